/*
 * Shows a modal dialog where the user picks a folder inside a workspace project and types a file
 * name, then creates that file for the given input plugin and opens it in the plugin's default
 * editor view. The constructor looks up the plugin's name and first file type, then builds a
 * NewFilePanel. That panel builds a folder tree from the workspace directory and preselects the
 * node matching the start file. checkState runs after every key release, tree selection change and
 * at startup, and the create button is enabled only when that check passes. getProject finds the
 * project that owns a folder by walking up its parent directories; validation, creation and tree
 * building all use it.
 */
package it.cynotro.mat.aspide.closed.gui;

import it.cynotro.mat.aspide.closed.model.Workspace;
import it.cynotro.mat.aspide.closed.plugin.PluginManager;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.InfoPanel;
import it.cynotro.mat.aspide.lgpl.gui.controller.GuiController;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.EditorView;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.InputPlugin;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.InputStorageHandler;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.ProjectPlugin;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

public class NewPluginFileDialog extends JDialog {
	/**
	 * Fixed dialog size in pixels; the panel places components absolutely against these values,
	 * e.g. the info panel is XFrameSize - 5 wide and the tree's scroll pane is YFrameSize - 240
	 * tall.
	 */
	int XFrameSize = 400;
	int YFrameSize = 530;

	File startFile;
	InputPlugin plugin;
	String pluginName;
	/**
	 * Extension added to the default name; it stays empty when the plugin declares no file types,
	 * so the name field then starts with no extension.
	 */
	String defaultFileType = "";

	public NewPluginFileDialog(File start, InputPlugin plugin) {
		super(GuiAbstractManager.getInstance().getMasterFrame(), true);
		this.startFile = start;
		this.plugin = plugin;
		pluginName = PluginManager.getInstance().getPluginName(plugin);
		List<String> fileTypes = PluginManager.getInstance().getFileTypeList(plugin);

		// Only the first declared type is used, e.g. a list ["abc", "xyz"] gives ".abc".
		if (!fileTypes.isEmpty())
			defaultFileType = "." + fileTypes.get(0);
		
		initialize();
	}

	/**
	 * Initialize all the objects for the creation of a new file
	 * 
	 */
	private void initialize() {
		setSize(XFrameSize, YFrameSize);
		setTitle("New '" + pluginName + "' file");
		centreFrame();

		NewFilePanel mainPanel = new NewFilePanel();
		setContentPane(mainPanel);
		// The dialog is modal (the super call passes true), so this call blocks until the create
		// or cancel button hides it; the following lines run only after that.
		setVisible(true);
		setResizable(false);
		setModal(true);
	}

	/**
	 * Centre the settings frame with respect to the master frame
	 */
	private void centreFrame() {
		setLocationRelativeTo(GuiAbstractManager.getInstance().getMasterFrame());
	}

	/**
	 * Represent the panel with all the graphic components for the settings of
	 * the file.
	 * 
	 */
	class NewFilePanel extends JPanel {
		JTextField pluginFileName; //Text Field gathering the file name
		JButton createButton, cancelButton; //Ok and Cancel Button

		JLabel name, info, titleInfo; //JLabels
		InfoPanel infoPanel; //Informative panel 

		JTree folderTree; //JTree to show the structure of the workspace
		DefaultMutableTreeNode root = null; //Root node 

		public NewFilePanel() {
			initialize();
		}

		private void initialize() {
			// Null layout: every component below must get an explicit setLocation and setSize or
			// it will not appear.
			setLayout(null);
			setBackground(GuiAbstractManager.getPanelsColor());

			NewPluginFileDialog.this.setResizable(false);

			infoPanel = new InfoPanel("Create new '" + pluginName + "' file",
					GuiAbstractManager.getText("NEW_PLUGIN_FILE_INFO"));
			infoPanel.setSize(new Dimension(XFrameSize - 5, 100));
			add(infoPanel);

			pluginFileName = new JTextField();
			pluginFileName.setSize(230, 20);
			pluginFileName.setLocation(140, 400);
			pluginFileName.setBorder(BorderFactory.createLineBorder(
					Color.DARK_GRAY, 1));
			// The default name plus extension is validated by the checkState call at the end of
			// initialize, so the button starts in the right state.
			pluginFileName.setText(GuiAbstractManager.getText("NEW_FILE_DEFAULT_NAME") + defaultFileType);
			
			//Add listeners
			pluginFileName.addKeyListener(new KeyListener() {
				@Override
				public void keyPressed(KeyEvent arg0) {}

				@Override
				public void keyReleased(KeyEvent arg0) {
					// Revalidates on every key release so the create button and error text follow
					// the current field contents.
					checkState();
				}

				@Override
				public void keyTyped(KeyEvent arg0) {}
			});

			add(pluginFileName);

			name = new JLabel(GuiAbstractManager.getText("FILE_NAME_LABEL"));
			name.setLocation(20, 400);
			name.setSize(100, 20);
			add(name);

			createButton = new JButton(GuiAbstractManager.getText("CREATE_REPOSITORY"));
			createButton.setSize(100, 30);
			createButton.setIcon(GuiAbstractManager.getIcon("OK_BUTTON_ICON"));
			createButton.setLocation(80, 440);
			
			//Add listeners
			createButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					// Repeats checkState's selection and project lookup; if no folder node is
					// selected or no project owns it, pressing create does nothing.
					TreePath selPath = folderTree.getSelectionPath();

					if (selPath != null) {
						DefaultMutableTreeNode selNode = (DefaultMutableTreeNode) selPath
								.getLastPathComponent();

						if (selNode.getUserObject() instanceof File) {
							File sFile = (File) selNode.getUserObject();
							ProjectInterface selP = getProject(sFile);

							if (selP != null) {
								String absoluteFileName = sFile
										.getAbsolutePath()
										+ "/"
										+ pluginFileName.getText();

								// Makes the path relative to the project root: project /ws/P,
								// folder /ws/P/src and name a.x give "/ws/P/src/a.x", and cutting
								// off the length of "/ws/P" leaves "/src/a.x". A file in the
								// project root itself gives "/a.x".
								String fileURI = absoluteFileName.substring(selP
										.getAbsolutePath().length());
								// The regex "\\\\" matches one backslash, so Windows separators
								// become "/" and match the "/" appended above.
								fileURI = fileURI.replaceAll("\\\\", "/");

								try {
									// create a new handler
									GuiController.getInstance().createNewInputStorageHandler(selP, fileURI, PluginManager.getInstance().getPluginName(plugin));

									// If createNewInputStorageHandler throws, this line is skipped
									// and the dialog stays open; exceptions after it are only
									// printed.
									NewPluginFileDialog.this.setVisible(false);

									// open editor and set the text into it
									InputStorageHandler storageHandler = selP
											.getInputStorageHandlerByURI(fileURI);

									EditorView view = plugin.getDefaultView();
									
									// When the plugin has no default view, the file is still
									// created but no editor is opened.
									if (view != null) {
										view.setInputStorageHandler(
												storageHandler);
										storageHandler.setView(view);
										GuiAbstractManager.getInstance().openFile(new File(absoluteFileName), -1, true);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
			});
			add(createButton);
			// Enter in the dialog activates the create button through the root pane's default
			// button.
			NewPluginFileDialog.this.getRootPane().setDefaultButton(createButton);

			cancelButton = new JButton(GuiAbstractManager.getText("CANCEL_BUTTON"));
			cancelButton.setSize(100, 30);
			cancelButton.setIcon(GuiAbstractManager.getIcon("CANCEL_BUTTON_ICON"));
			cancelButton.setLocation(220, 440);
			
			//Add listeners
			cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					NewPluginFileDialog.this.setVisible(false);
				}
			});
			add(cancelButton);

			// build the folder tree
			buildFolderTree();

			// check the state to validate all the input field
			checkState();
		}

		/**
		 * Disables create first and re-enables it only on the single success path, so every other
		 * branch leaves it disabled. Checks run in order: name format, selection, owning project,
		 * then whether the file already exists.
		 */
		private boolean checkState() {
			createButton.setEnabled(false);

			// matches() tests the whole text: it must start with an ASCII letter followed by
			// letters, digits, '.', '-' or '_'. "a-b.x" passes; "1a", "a b" and the empty string
			// fail.
			if (!pluginFileName
					.getText()
					.matches(
							"([A-Z]|[a-z])([A-Z]|[a-z]|[0-9]|\\.|-|_)*"))
			{
				infoPanel.setError(GuiAbstractManager.getText("FILE_NAME_ERROR"));
				return false;
			}
			else {
				TreePath selPath = folderTree.getSelectionPath();

				if (selPath != null) {
					DefaultMutableTreeNode selNode = (DefaultMutableTreeNode) selPath
							.getLastPathComponent();

					if (selNode.getUserObject() instanceof File) {
						File sFile = (File) selNode.getUserObject();

						ProjectInterface selP = getProject(sFile);

						if (selP != null) {
							String absoluteFileName = sFile.getAbsolutePath()
									+ "/" + pluginFileName.getText();

							// Only an existing regular file blocks creation; a name equal to an
							// existing directory passes this test.
							if (new File(absoluteFileName).isFile()) {
								infoPanel.setError(GuiAbstractManager.getText("EXISTING_FILE_ERROR"));
							} else {
								infoPanel.clearError();
								createButton.setEnabled(true);
								return true;
							}
						} else {
							infoPanel
									.setError(GuiAbstractManager.getText("SELECT_FOLDER_ERROR"));
						}
					} else {
						infoPanel.setError(GuiAbstractManager.getText("SELECT_FOLDER_ERROR"));
					}
				} else {
					infoPanel.setError(GuiAbstractManager.getText("SELECT_FOLDER_ERROR"));
				}
			}

			return false;
		}

		/**
		 * Build the JTree for the graphical view of project tree
		 */
		private void buildFolderTree() {		
			// root and folderTree are still null here, so buildFolder creates both, plus the
			// selection listener, when the workspace path is a visible directory.
			File pFile = new File(Workspace.getWorkspace().getPath());

			if (pFile.isDirectory())
				buildFolder(root, pFile);

			// Fallback when buildFolder created nothing: a single root node for the workspace
			// path. This tree gets no selection listener, so only key releases rerun checkState.
			if (folderTree == null) {
				root = new DefaultMutableTreeNode(pFile);
				folderTree = new JTree(root);
			}

			folderTree.setCellRenderer(new CustomIconRenderer());
			folderTree.setSize(XFrameSize - 20, YFrameSize - 230);

			JScrollPane scroll = new JScrollPane(folderTree);
			scroll.setLocation(0, 100);
			scroll.setSize(new Dimension(XFrameSize - 5, YFrameSize - 240));
			add(scroll);

			// search a node that representing the file-start
			DefaultMutableTreeNode interested = getInterestedNode(root,
					startFile);

			// The tree holds only directories, so a start file that is a regular file matches no
			// node and nothing is preselected. Selecting a node here fires the selection listener
			// and thus checkState.
			if (interested != null) {
				TreePath treePath = new TreePath(interested.getPath());
				folderTree.setSelectionPath(treePath);
				
				// add tree path parent

				DefaultMutableTreeNode interestedParent = (DefaultMutableTreeNode) interested.getParent();

				// Expanding the parent makes the selected node visible; the root has no parent, so
				// the root path is expanded instead.
				if (interestedParent != null) {
					TreePath treePathParent = new TreePath(interestedParent.getPath());
					folderTree.expandPath(treePathParent);
				} else {
					folderTree.expandPath(new TreePath(root.getPath()));
				}
			} else 
				folderTree.expandPath(new TreePath(root.getPath()));
		}


		/**
		 * Search inside the startNode for an object = object
		 * @param startNode
		 * @param object
		 * @return the node holding the object, or null if none is found
		 */
		private DefaultMutableTreeNode getInterestedNode(
				DefaultMutableTreeNode startNode, Object object) {

			// Breadth-first search: listChildren works as a queue, taking from the front and
			// appending children at the back. Matching uses equals on the user objects (File
			// compares paths), so a null object matches nothing and the method returns null.
			if (startNode.getUserObject().equals(object))
				return startNode;
			else {
				Enumeration<DefaultMutableTreeNode> children = (Enumeration) startNode
						.children();

				List<DefaultMutableTreeNode> listChildren = new ArrayList<DefaultMutableTreeNode>();
				while (children.hasMoreElements()) {
					listChildren.add(children.nextElement());
				}

				while (listChildren.size() > 0) {
					DefaultMutableTreeNode node = listChildren.remove(0);

					if (node.getUserObject().equals(object))
						return node;
					else {
						Enumeration<DefaultMutableTreeNode> nodeChildren = (Enumeration) node
								.children();
						while (nodeChildren.hasMoreElements())
							listChildren.add(nodeChildren.nextElement());
					}
				}
			}

			return null;
		}

		/**
		 * Build a Node in JTree representing a folder and then add the relative
		 * subfolder that contains
		 * 
		 * @param currentNode
		 *            father of the current node
		 * @param pFile
		 *            folder represented by the current node
		 */
		private void buildFolder(DefaultMutableTreeNode currentNode, File pFile) {
			// Skips missing paths, non-directories and names starting with "." together with
			// everything below them.
			if (pFile.exists() && pFile.isDirectory()
					&& !pFile.getName().startsWith(".")) {
				DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(
						pFile);

				// Only the first call (null parent) creates the root and the JTree, so the
				// selection listener is attached once.
				if (currentNode == null) {
					currentNode = newNode;
					root = newNode;

					folderTree = new JTree(currentNode);

					// Add tree Listener
					folderTree.addTreeSelectionListener(new TreeSelectionListener() {

						@Override
						public void valueChanged(TreeSelectionEvent arg0) {
							checkState();
						}
					});

				} else {
					currentNode.add(newNode);
				}

				File[] pFileList = pFile.listFiles();

				// listFiles returns null when the directory cannot be read; such a folder stays a
				// leaf.
				if (pFileList != null)
				for (int s = 0; s < pFileList.length; s++) {
					if (pFileList[s].isDirectory()) {
						// A subdirectory is added only if it or an ancestor is a project that is
						// enabled, in state PROJECT_OK and not a ProjectPlugin. Other folders are
						// skipped along with their subtrees.
						if (getProject(pFileList[s]) != null) {
							ProjectInterface currentProject = getProject(pFileList[s]);

							if (currentProject.isEnabled() &&
									currentProject.getState() == ProjectInterface.ProjectStates.PROJECT_OK &&
									!(currentProject instanceof ProjectPlugin))
								buildFolder(newNode, pFileList[s]);
						}
					}
				}
			}
		}
	}
	
	/**
	 * The workspace root is drawn with no icon and no text, project folders with the project icon
	 * and other directories with the folder icon. Anything else keeps the default rendering from
	 * super.
	 */
	class CustomIconRenderer extends DefaultTreeCellRenderer {
		public CustomIconRenderer() {
			super();
		}

		public Component getTreeCellRendererComponent(JTree tree, Object value,
				boolean sel, boolean expanded, boolean leaf, int row,
				boolean hasFocus) {
			super.getTreeCellRendererComponent(tree, value, sel, expanded,
					leaf, row, hasFocus);

			Object nodeObj = ((DefaultMutableTreeNode) value).getUserObject();

			if ((nodeObj instanceof File) && ((File) nodeObj).isDirectory()) {
				// Compares a File built from the workspace path with the node's File by path
				// equality.
				if (new File(Workspace.getWorkspace().getPath()).equals(nodeObj)) {
					setIcon(null);
					setText(null);
				} else if (Workspace.getWorkspace().getProject(
						(File) nodeObj) != null) {
					setIcon(GuiAbstractManager.getIcon("PROJECT_TREE_ICON"));
					setText(((File) nodeObj).getName());
				} else {
					setIcon(GuiAbstractManager.getIcon("FOLDER_TREE_ICON"));
					setText(((File) nodeObj).getName());
				}
			}

			return this;
		}
	}

	/**
	 * Returns the nearest owning project: for /ws/P/src it tries /ws/P/src, then /ws/P, then /ws,
	 * up to the filesystem root. It returns null if none of these is a project.
	 */
	private ProjectInterface getProject(File sFile) {
		ProjectInterface selP = Workspace.getWorkspace().getProject(sFile);

		if (selP == null) {
			sFile = sFile.getParentFile();

			while (sFile != null) {
				selP = Workspace.getWorkspace().getProject(sFile);

				if (selP != null) {
					return selP;
				}

				sFile = sFile.getParentFile();
			}

			return null;
		}

		return selP;
	}
}
