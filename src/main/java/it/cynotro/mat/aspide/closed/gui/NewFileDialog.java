/*
 * Shows a modal dialog for creating a new file inside a folder of the workspace. The panel builds
 * a tree of workspace folders and preselects the node whose File equals the start folder. It
 * checks the typed name and the selected folder again after each key release and each selection
 * change. The create button asks GuiController to make the file, then opens it through
 * GuiAbstractManager. Any failure keeps the dialog open and shows the exception text in the info
 * panel.
 */
package it.cynotro.mat.aspide.closed.gui;

import it.cynotro.mat.aspide.closed.model.Workspace;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.CreationFileException;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.InfoPanel;
import it.cynotro.mat.aspide.lgpl.gui.controller.GuiController;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.ProjectPlugin;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.IOException;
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
import javax.swing.tree.TreePath;

public class NewFileDialog extends JDialog {

	/**
	 * Dialog size in pixels; XFrameSize also sets the width of the info panel and the tree scroll
	 * pane (XFrameSize-5).
	 */
	int XFrameSize = 400;
	int YFrameSize = 530;

	/**
	 * Folder to preselect in the tree; it is matched with File.equals, so it must have the same
	 * path form as the tree's nodes.
	 */
	File startFile;

	/**
	 * Default Constructor
	 *
	 * @param file cartella da selezionare all'apertura
	 */
	public NewFileDialog(File file) {

		// Modal dialog owned by the main frame, so input to that frame is blocked while it is
		// shown.
		super(GuiAbstractManager.getInstance().getMasterFrame(), true);
		startFile = file;
		initialize();
	}

	private void initialize() {

		setTitle(GuiAbstractManager.getText("NEW_FILE_FRAME_TITLE"));
		setSize(XFrameSize, YFrameSize);
		centreFrame();
		setContentPane(new NewFilePanel());
		// For a modal dialog, setVisible(true) blocks until the dialog is hidden, so the
		// constructor returns only after create or cancel closes it, and setResizable runs after
		// that.
		setVisible(true);
		setResizable(false);
	}

	/**
	 * Centra il frame
	 */
	private void centreFrame() {

		setLocationRelativeTo(GuiAbstractManager.getInstance().getMasterFrame());
	}

	/**
	 *
	 *         Pannello per la creazione di un nuovo file
	 *
	 */
	class NewFilePanel extends JPanel {

		JTextField fileName;
		JButton createButton;
		JButton cancelButton;
		JLabel name;
		JLabel info;
		JLabel titleInfo;

		JTree folderTree;
		DefaultMutableTreeNode root;

		InfoPanel infoPanel;

		/**
		 * Default Constructor
		 */
		public NewFilePanel() {

			initialize();
		}

		private void initialize() {

			// With a null layout, every component needs the explicit setSize/setLocation calls
			// below.
			setLayout(null);
			setBackground(GuiAbstractManager.getPanelsColor());
			NewFileDialog.this.setResizable(false);

			infoPanel = new InfoPanel(
					GuiAbstractManager.getText("NEW_FILE_TITLE_INFO"),
					GuiAbstractManager.getText("NEW_FILE_INFO"));
			infoPanel.setSize(new Dimension(XFrameSize-5, 100));
			add(infoPanel);

			fileName = new JTextField();
			fileName.setSize(230, 20);
			fileName.setLocation(140, 400);
			fileName.setText(GuiAbstractManager.getText("NEW_FILE_DEFAULT_NAME"));
			fileName.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY,1));
			// Validates on key release, because by then the text field already contains the typed
			// character.
			fileName.addKeyListener(new KeyListener() {

				@Override
				public void keyPressed(KeyEvent e) {

				}

				@Override
				public void keyReleased(KeyEvent e) {

					checkState();
				}

				@Override
				public void keyTyped(KeyEvent e) {

				}
			});
			add(fileName);


			name = new JLabel(GuiAbstractManager.getText("FILE_NAME_LABEL"));
			name.setLocation(20, 400);
			name.setSize(100, 20);
			add(name);

			// Bottone Crea file
			createButton = new JButton(GuiAbstractManager.getText("CREATE_FOLDER_COMMAND"));
			createButton.setSize(100, 30);
			createButton.setLocation(80, 440);
			createButton.setIcon(GuiAbstractManager.getIcon("OK_BUTTON_ICON"));
			createButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {

					// Reads the selection again at click time instead of relying on the last
					// checkState result.
					TreePath treePath = folderTree.getSelectionPath();

					if (treePath != null) {

						DefaultMutableTreeNode node = (DefaultMutableTreeNode)
								treePath.getLastPathComponent();

						// Stricter than checkState: the selected File must exist as a directory
						// when the button is clicked.
						if(node.getUserObject() instanceof File && ((File) node.getUserObject()).isDirectory()) {

							// Builds the path of the new file as parent absolute path + "/" +
							// name; it is needed again to open the file after creation.
							String absolutePath = ((File)(node.getUserObject())).getAbsolutePath()+"/"+fileName.getText();
							try {

								// Creation must succeed before openFile is tried; if either
								// throws, the catches below stop the dialog from closing.
								GuiController.getInstance().createFile((File)(node.getUserObject()), fileName.getText());
								GuiAbstractManager.getInstance().openFile(new File(absolutePath),-1,true);

							} catch (IOException e1) {

								e1.printStackTrace();
								infoPanel.setError(e1.toString());
								return;
							} catch (CreationFileException e1) {

								e1.printStackTrace();
								infoPanel.setError(e1.toString());
								return;
							} catch (Exception e1) {

								e1.printStackTrace();
								infoPanel.setError(e1.toString());
								return;
							}

							// Reached only when creation and opening succeeded; on failure the
							// error is shown and the dialog stays open.
							NewFileDialog.this.setVisible(false);
						}
					}
				}
			});
			add(createButton);
			// Pressing Enter triggers the create button, but only while checkState has left it
			// enabled.
			NewFileDialog.this.getRootPane().setDefaultButton(createButton);
			// Bottone cancel

			cancelButton = new JButton(GuiAbstractManager.getText("CANCEL_BUTTON"));
			cancelButton.setSize(100, 30);
			cancelButton.setIcon(GuiAbstractManager.getIcon("CANCEL_BUTTON_ICON"));
			cancelButton.setLocation(220, 440);
			cancelButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {

					NewFileDialog.this.setVisible(false);
				}
			});
			add(cancelButton);

			// Runs after the fields, buttons and info panel exist, because selecting the start
			// node fires the selection listener, which calls checkState and uses them.
			buildFolderTree();
			// Sets the initial button state and message even when no start node matched and no
			// selection event fired.
			checkState();

			if(root.getChildCount()>0) {

				folderTree.expandPath(new TreePath(root));
			}
		}

		/**
		 * Disables the button first, so each false return leaves it disabled; only a valid name in
		 * a selected folder with no existing entry enables it.
		 */
		private boolean checkState() {

			createButton.setEnabled(false);

			// The name must start with an ASCII letter, followed by letters, digits, '.', '-' or
			// '_'. For example "main.lp" passes, while "1main", "a b" and the empty string fail.
			if (!fileName.getText().matches("([A-Z]|[a-z])([A-Z]|[a-z]|[0-9]|\\.|-|_)*")) {

				infoPanel.setError(GuiAbstractManager.getText("FILE_NAME_ERROR"));

				return false;
			}

			TreePath treePath = folderTree.getSelectionPath();

			if (treePath != null) {

				DefaultMutableTreeNode node = (DefaultMutableTreeNode)
						treePath.getLastPathComponent();

				if(node.getUserObject() instanceof File) {


					// Blocks the name if a file or a directory with that name already exists in
					// the selected folder.
					if((new File(((File)(node.getUserObject())).getAbsolutePath()+"/"+fileName.getText())).isFile() ||
					(new File(((File)(node.getUserObject())).getAbsolutePath()+"/"+fileName.getText())).isDirectory()) {

						infoPanel.setError(GuiAbstractManager.getText("EXISTING_FILE_ERROR"));

						return false;
					}
					else {

						createButton.setEnabled(true);
						infoPanel.clearError();
						return true;
					}
				}
				else {

					infoPanel.setError(GuiAbstractManager.getText("SELECT_FOLDER_ERROR"));

					return false;
				}
			}
			else{

				infoPanel.setError(GuiAbstractManager.getText("SELECT_FOLDER_ERROR"));

				return false;
			}
		}

		private void buildFolderTree(){

			File workspacePath = new File(Workspace.getWorkspace().getPath());

			if(workspacePath.isDirectory()){

					buildFolder(root, workspacePath);
			}

			// root is still null when the workspace path is not a directory or its name starts
			// with "."; the fallback tree has a single node and no selection listener.
			if(root == null){

				root = new DefaultMutableTreeNode(workspacePath);
				folderTree = new JTree(root);
			}

			folderTree.setCellRenderer(new CustomTreeIconRenderer());
			folderTree.setSize(380, 300);

			JScrollPane scroll = new JScrollPane(folderTree);
			scroll.setLocation(0, 100);
			scroll.setSize(new Dimension(XFrameSize-5, 290));

			add(scroll);

			// A null startFile matches no node, because equals(null) is false, so nothing is
			// preselected.
			DefaultMutableTreeNode node = getInterestedNode(root,startFile);

			if(node!=null) {

				TreePath path = new TreePath(node.getPath());

				folderTree.setSelectionPath(path);

				// Expands the parent so that the selected node is visible.
				DefaultMutableTreeNode nodeParent= (DefaultMutableTreeNode)node.getParent();

				if(nodeParent!=null) {

					TreePath pathParent = new TreePath(nodeParent.getPath());
					folderTree.expandPath(pathParent);
				}
			}
		}

		/**
		 * Ritorna il primo nodo di interesse, ricevendo un oggetto da cercare e un nodo come punto di partenza della ricerca, in particolare si ricevono
		 * compatibilità di tipi di tipo File.
		 *
		 * @param startNode
		 * @param object
		 * @return null se il nodo non viene trovato
		 */
		private DefaultMutableTreeNode getInterestedNode(DefaultMutableTreeNode startNode, Object object){

			if(startNode.getUserObject().equals(object))
				return startNode;

			Enumeration<DefaultMutableTreeNode> children = (Enumeration)startNode.children();
			List<DefaultMutableTreeNode> listChildren = new ArrayList<DefaultMutableTreeNode>();

			while(children.hasMoreElements())
				listChildren.add(children.nextElement());

			// Breadth-first search that uses the list as a FIFO queue. For root W with children A
			// and B, where A has A1, nodes are checked in the order W, A, B, A1.
			while(listChildren.size()>0){

				DefaultMutableTreeNode node = listChildren.remove(0);

				if(node.getUserObject().equals(object))
					return node;

				Enumeration<DefaultMutableTreeNode> nodeChildren = (Enumeration)node.children();

				while(nodeChildren.hasMoreElements())
					listChildren.add(nodeChildren.nextElement());
			}

			return null;
		}

		/**
		 * Costruisce ricorsivamente l'albero delle cartelle, escludendo quelle nascoste
		 * e i progetti disabilitati, non validi o di plugin.
		 */
		private void buildFolder(DefaultMutableTreeNode parent, File path) {

			// Skips hidden folders, whose names start with ".", and their whole subtree.
			if(path.exists() && path.isDirectory() && !(path.getName().startsWith(".")))
			{

				DefaultMutableTreeNode newChild = new DefaultMutableTreeNode(path);
				// The first call receives a null parent, so it creates root and the JTree here and
				// attaches the listener that runs checkState.
				if (parent == null) {

					root = parent = newChild;
					folderTree = new JTree(parent);
					folderTree.addTreeSelectionListener(new TreeSelectionListener() {
						@Override
						public void valueChanged(TreeSelectionEvent e) {

							checkState();
						}
					});
				}
				else
					parent.add(newChild);

				File[] files = path.listFiles();

				// listFiles returns null on an I/O error; the loop condition then treats the
				// folder as having no children.
				for(int i = 0; files != null && i < files.length; i++)
				{
					if(files[i].isDirectory())
					{

						ProjectInterface project = Workspace.getWorkspace().getProject(files[i]);

						// Folders that are not projects are always walked. A project folder is
						// walked only when it is enabled, in state PROJECT_OK and not a
						// ProjectPlugin.
						if(project == null)
							buildFolder(newChild, files[i]);
						else if(project.isEnabled() && project.getState() == ProjectInterface.ProjectStates.PROJECT_OK && !(project instanceof ProjectPlugin)){

							buildFolder(newChild, files[i]);
						}
					}
				}
			}
		}

	}

}
