/*
 * Lets the user pick a folder in a workspace project and type a name, then asks the GUI controller
 * to create a TYP file there and opens it in the editor. The modal dialog builds a NewFilePanel
 * whose folder tree is filled by walking the workspace directory recursively. Below the root, the
 * walk keeps only folders that resolve through getProject to an enabled project in the OK state
 * that is not a plugin project. Each key release in the name field and each tree selection runs
 * checkState. checkState enables the create button only when the name matches the allowed pattern,
 * a project folder is selected and no file of that name exists there. The start file, if it
 * appears in the tree, is preselected.
 */
package it.cynotro.mat.aspide.closed.gui;

import it.cynotro.mat.aspide.closed.model.Workspace;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.CreationFolderException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ExistingDLVFileException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ExistingTypFileException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ProjectFileConfigurationException;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.InfoPanel;
import it.cynotro.mat.aspide.lgpl.gui.controller.GuiController;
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

public class NewTypFileDialog extends JDialog  {
	/**
	 * Fixed dialog width and height in pixels; the panel sizes its info panel and tree scroll pane
	 * from XFrameSize minus 5, and places its other components at fixed coordinates.
	 */
	int XFrameSize = 400;
	int YFrameSize = 530;
	/**
	 * File to preselect in the folder tree; it is matched by File.equals against the tree nodes,
	 * so a file that is not a listed folder selects nothing and only the root is expanded.
	 */
	File startFile;
	
	
	public NewTypFileDialog(File startFile) {
		// Modal dialog owned by the master frame, so it blocks input to that frame while open.
		super(GuiAbstractManager.getInstance().getMasterFrame(),true);
		this.startFile = startFile;
		initialize();
	}
	
	private void initialize() {
		
		setSize(XFrameSize, YFrameSize);
		setTitle(GuiAbstractManager.getText("NEW_TYP_FILE_FRAME_TITLE"));
		centreFrame();
		setContentPane(new NewFilePanel());
		// The dialog is already modal, so setVisible blocks here until the create or cancel action
		// disposes it; the two calls after it run only then.
		setVisible(true);
		setResizable(false);
		setModal(true);
	}
	

	
	/**
	 * Centre Frame  on the master frame.
	 */
	private void centreFrame() {
		setLocationRelativeTo(GuiAbstractManager.getInstance().getMasterFrame());
	}

	
	
	class NewFilePanel extends JPanel {

		JTextField typFileName;
		JButton createButton;
		JButton cancelButton;
		JLabel name;
		JLabel info;
		JLabel titleInfo;
		InfoPanel infoPanel;
		JTree folderTree;
		/**
		 * Stays null until buildFolder creates it from the workspace directory, or until
		 * buildFolderTree falls back to a single node.
		 */
		DefaultMutableTreeNode root = null;

		public  NewFilePanel() {
			initialize();
		}
		
		
		private void initialize  () {
			// Absolute layout: every child below is placed with explicit setLocation and setSize
			// against the fixed dialog size.
			setLayout(null);
			setBackground(GuiAbstractManager.getPanelsColor());
			// JPanel has no setResizable, so this call resolves to the enclosing dialog.
			setResizable(false);

			
			infoPanel = new InfoPanel(GuiAbstractManager.getText("NEW_TYP_FILE_TITLE_INFO"), GuiAbstractManager.getText("NEW_TYP_FILE_INFO"));
			infoPanel.setSize(new Dimension(XFrameSize-5,100));
			infoPanel.setIconLabel(GuiAbstractManager.getIcon("TYP_FILE_ICON_50"));
			add(infoPanel);
			
			

			typFileName = new JTextField();
			typFileName.setSize(230,20);
			typFileName.setLocation(140, 400);
			typFileName.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY, 1));
			typFileName.setText(GuiAbstractManager.getText("NEW_TYP_FILE_DEFAULT_NAME"));
			typFileName.addKeyListener(new KeyListener() {
				
				@Override
				public void keyTyped(KeyEvent arg0) {}
				
				@Override
				public void keyReleased(KeyEvent arg0) {
					// Revalidates on every key release so that the create button follows the typed
					// name.
					checkState();
				}
				
				@Override
				public void keyPressed(KeyEvent arg0) {}
			});
			
			add(typFileName);
			
			
			
			name = new JLabel(GuiAbstractManager.getText("TYP_FILE_URI_LABEL"));
			name.setLocation(20,400);
			name.setSize(100,20);
			add(name);
			

			createButton = new JButton(GuiAbstractManager.getText("CREATE_REPOSITORY"));
			createButton.setSize(100,30);
			createButton.setIcon(GuiAbstractManager.getIcon("OK_BUTTON_ICON"));
			createButton .setLocation(80,440);
			createButton.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent arg0) {
					// Re-derives the folder and project from the current selection rather than
					// relying on checkState; if any step finds nothing, the click does nothing.
					TreePath treePath = folderTree.getSelectionPath();
					if (treePath != null) {
						DefaultMutableTreeNode node = (DefaultMutableTreeNode)treePath.getLastPathComponent();
						if(node.getUserObject() instanceof File) {
							File folder = (File)node.getUserObject();
							ProjectInterface project = getProject (folder);
							if(project != null) {
								
								// The URI is the absolute path with the project's path cut off the
								// front, e.g. project /ws/p, folder /ws/p/src and name a.typ give
								// /ws/p/src/a.typ and then /src/a.typ; this relies on the project
								// path being a prefix of the folder path.
								String fileAbsolutePath = folder.getAbsolutePath()+"/"+typFileName.getText();
								String repositoryURI = fileAbsolutePath.substring(project.getAbsolutePath().length());	
								
								try {
									GuiController.getInstance().createNewTYPFile(project, repositoryURI);
									// On any exception the trace is printed, the error is shown
									// and the dialog stays open.
									NewTypFileDialog.this.dispose();
									GuiAbstractManager.getInstance().openFile(new File(fileAbsolutePath),-1,true);
								} catch (ExistingDLVFileException e) {
									e.printStackTrace();
									infoPanel.setError(e.toString());
								} catch (ExistingTypFileException e) {
									e.printStackTrace();
									infoPanel.setError(e.toString());
								} catch (CreationFolderException e) {
									e.printStackTrace();
									infoPanel.setError(e.toString());
								} catch (ProjectFileConfigurationException e) {
									e.printStackTrace();
									infoPanel.setError(e.toString());
								}
								catch (Exception e) {
									e.printStackTrace();
									infoPanel.setError(e.toString());
								}
								

							}
						}
					} 
					
				}
			});
			add(createButton);
			// Enter in the dialog triggers create; while checkState keeps the button disabled,
			// Enter does nothing.
			NewTypFileDialog.this.getRootPane().setDefaultButton(createButton);
			
			
			cancelButton = new JButton(GuiAbstractManager.getText("CANCEL_BUTTON"));
			cancelButton.setSize(100,30);
			cancelButton.setIcon(GuiAbstractManager.getIcon("CANCEL_BUTTON_ICON"));
			cancelButton .setLocation(220,440);
			cancelButton.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent arg0) {
					// Closes without creating anything.
					NewTypFileDialog.this.dispose();
					
				}
			});
			add(cancelButton);
			// Must run before checkState, which reads folderTree. folderTree and root are created
			// there.
			buildFolderTree ();
			checkState();
			
		}

		private boolean checkState () {
			// Disabling first means every early return below leaves the button off; only the
			// success branch turns it back on.
			createButton.setEnabled(false);
			//Check the file name
			
			if (!typFileName.getText().matches("([A-Z]|[a-z])([A-Z]|[a-z]|[0-9]|\\.|-|_)*")){
				infoPanel.setError(GuiAbstractManager.getText("FILE_NAME_ERROR"));
				return false;
			} 
			
			// No selection, a node without a File, or a folder with no owning project all give the
			// same select-folder error.
			TreePath treePath = folderTree.getSelectionPath();
			if (treePath != null) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode)treePath.getLastPathComponent();
				if(node.getUserObject() instanceof File) {
					File folder = (File)node.getUserObject();
					ProjectInterface project = getProject (folder);
					if(project != null) {
						String fileAbsolutePath = folder.getAbsolutePath()+"/"+typFileName.getText();
						// Only an existing regular file blocks creation; a directory of the same
						// name does not.
						if(new File(fileAbsolutePath).isFile()) {
							infoPanel.setError(GuiAbstractManager.getText("EXISTING_FILE_ERROR"));
							return false;
						}else {
							infoPanel.clearError();
							createButton.setEnabled(true);
							return true;
						}
						
					} else {
						infoPanel.setError(GuiAbstractManager.getText("SELECT_FOLDER_ERROR"));
						return false;
					}
				} else {
					infoPanel.setError(GuiAbstractManager.getText("SELECT_FOLDER_ERROR"));
					return false;
				}
			} else {
				infoPanel.setError(GuiAbstractManager.getText("SELECT_FOLDER_ERROR"));
				return false;
			}
				
		}
		
		

		private void buildFolderTree () {
			
			File workspacePath = new File(Workspace.getWorkspace().getPath());
			if (workspacePath.isDirectory()) {
				// Called with a null parent, buildFolder creates root and folderTree and attaches
				// the selection listener that reruns checkState.
				buildFolder(root, workspacePath);
			}
			// Fallback when the workspace path is missing, is not a directory or has a name
			// starting with a dot: a one-node tree with no selection listener, so selecting in it
			// never reruns checkState.
			if (root == null) {
				root = new DefaultMutableTreeNode(workspacePath);
				folderTree = new JTree(root);
			}
			folderTree.setCellRenderer(new CustomIconRenderer());
			folderTree.setSize(380,300);
			JScrollPane scroll = new JScrollPane(folderTree);
			scroll.setLocation(0, 100);
			scroll.setSize(new Dimension(XFrameSize-5,290));
			add (scroll);
	
			// Setting the selection fires the tree listener, so checkState already runs here;
			// createButton and infoPanel exist by now because this method is called after they are
			// built.
			DefaultMutableTreeNode node = getInterestedNode(root,startFile);
			if (node != null) {
				TreePath path = new TreePath(node.getPath());
				folderTree.setSelectionPath(path);
				DefaultMutableTreeNode nodeParent = (DefaultMutableTreeNode)node.getParent();
				if(nodeParent != null) {
					TreePath pathParent = new TreePath(nodeParent.getPath());
					folderTree.expandPath(pathParent);
				} else{
					folderTree.expandPath(new TreePath(root.getPath()));
				}
					
			} else {
				folderTree.expandPath(new TreePath(root.getPath()));
			}
				
			
		}
		
		/**
		 * Breadth-first search from startNode; returns the first node in level order whose user
		 * object equals object, or null, and a null object never matches because File.equals(null)
		 * is false.
		 */
		private DefaultMutableTreeNode getInterestedNode(DefaultMutableTreeNode startNode, Object object) {
			if (startNode.getUserObject().equals(object)) {
				return startNode;
			}
			// children() is not typed as DefaultMutableTreeNode, hence the raw cast; every node in
			// this tree is one.
			Enumeration<DefaultMutableTreeNode> children = (Enumeration)startNode.children();
			List<DefaultMutableTreeNode> listChildren = new ArrayList<>();
			while (children.hasMoreElements()) {
				listChildren.add(children.nextElement());
			}
			
			// listChildren works as a FIFO queue: nodes are taken from the front and their
			// children are appended at the back.
			while (listChildren.size() > 0) {
				DefaultMutableTreeNode node = listChildren.remove(0);
				if (node.getUserObject().equals(object)) {
					return node;
				}
				Enumeration<DefaultMutableTreeNode> nodeChildren = (Enumeration)node.children();
				while (nodeChildren.hasMoreElements()) {
					listChildren.add(nodeChildren.nextElement());
				}
			}
			
			return null;
		}
		
		/**
		 * Adds path as a node under parent and recurses into its subfolders; with a null parent,
		 * path becomes the root and the tree is created.
		 */
		private void buildFolder(DefaultMutableTreeNode parent, File path) {
			if(!path.exists())
				return;

			if(!path.isDirectory())
				return;
			
			// A folder whose name starts with a dot is left out together with its whole subtree.
			if(path.getName().startsWith("."))
				return;

			DefaultMutableTreeNode newChild = new DefaultMutableTreeNode(path);

			if (parent == null) {
				parent = newChild;
				root = newChild;
				folderTree = new JTree(parent);
				folderTree.addTreeSelectionListener(new TreeSelectionListener() {
					
					@Override
					public void valueChanged(TreeSelectionEvent arg0) {
						checkState();
						
					}
				});
			} else {
				parent.add(newChild);
			}

			// listFiles returns null on an I/O error or for an unreadable directory; the loop
			// condition treats that as no children.
			File[] files = path.listFiles();

			for (int i = 0; files != null && i < files.length; i++) {
				if (files[i].isDirectory()) {
					// Under the workspace only folders mapping to a qualifying project appear;
					// folders inside such a project resolve to it through the ancestor walk unless
					// they map to a project themselves.
					if (getProject(files[i]) != null) {
						ProjectInterface project = getProject(files[i]);
						if (project.isEnabled() && project.getState() == ProjectInterface.ProjectStates.PROJECT_OK) {
							//   is not a plugin folder
							if(!(project instanceof ProjectPlugin)) {
								buildFolder(newChild, files[i]);				
							}
						}
					}
				}

			}
		}
	
	
	}
	
	
	/**
	 * Shows the workspace root with no icon or text, project root folders with the project icon
	 * and other folders with the folder icon, each labelled with the folder name.
	 */
	class CustomIconRenderer extends DefaultTreeCellRenderer {
		public CustomIconRenderer() {}
		
		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf,
			            int row, boolean hasFocus) {

			// Lets the default renderer set colours and selection state first; the code below only
			// overrides the icon and text.
			super.getTreeCellRendererComponent(tree, value,sel,expanded,leaf,row,hasFocus);
			Object nodeObj = ((DefaultMutableTreeNode)value).getUserObject();
			if(nodeObj instanceof File) {
				if (((File)nodeObj).isDirectory()) {
					//if root
					if(new File(Workspace.getWorkspace().getPath()).equals(nodeObj)) {
						setIcon(null);
						setText(null);
					} else {
						// Only a folder registered as a project gets the project icon; its
						// subfolders get the folder icon.
						if (Workspace.getWorkspace().getProject((File)nodeObj) != null) {
							setIcon(GuiAbstractManager.getIcon("PROJECT_TREE_ICON"));
							setText(((File)nodeObj).getName());
						} else {
							setIcon(GuiAbstractManager.getIcon("FOLDER_TREE_ICON"));
							setText(((File)nodeObj).getName());
						}
						
					}
				}				
			}
			return this;

		}


	}
	
	
	/**
	 * Asks the workspace for currentDir and then each ancestor in turn, stopping at the first
	 * match: e.g. /ws/p/src/x tries /ws/p/src/x, /ws/p/src, then /ws/p. Returns null once the
	 * filesystem root has been passed with no match.
	 */
	private ProjectInterface getProject (File currentDir) {
		File lastFile = currentDir;
		ProjectInterface proj = Workspace.getWorkspace().getProject(currentDir);

		if(proj==null) {
			File parent = currentDir.getParentFile();
			while(parent!=null) {
				lastFile = parent;
				proj = Workspace.getWorkspace().getProject(lastFile);
				if(proj!=null)
					break;
				parent = lastFile.getParentFile();
			}
			if(proj==null) {
				return null;
			}
		}
		return proj;
	}

}
