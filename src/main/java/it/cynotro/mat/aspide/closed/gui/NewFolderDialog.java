/*
 * Shows a modal dialog for creating a new folder inside a workspace folder. It works like the
 * new-file dialog: a filtered tree of workspace folders, a preselected start folder, and name
 * checks after each key release and selection change. The create button calls
 * GuiController.createFolder. The dialog closes only if that call returns without a
 * CreationFolderException.
 */
package it.cynotro.mat.aspide.closed.gui;

import it.cynotro.mat.aspide.closed.model.Workspace;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.CreationFolderException;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.InfoPanel;
import it.cynotro.mat.aspide.lgpl.gui.controller.GuiController;

import java.awt.Color;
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
import javax.swing.tree.TreePath;

public class NewFolderDialog extends JDialog {

	/**
	 * Dialog size in pixels; XFrameSize also sets the width of the info panel and the tree scroll
	 * pane.
	 */
	int XFrameSize = 400;
	int YFrameSize = 530;

	/**
	 * Folder to preselect; it is compared with File.equals against the File objects stored in the
	 * tree nodes.
	 */
	File startFile;

	/**
	 * Default Constructor
	 *
	 * @param file cartella da selezionare all'apertura
	 */
	public NewFolderDialog(File file) {

		// Modal dialog owned by the main frame.
		super(GuiAbstractManager.getInstance().getMasterFrame(), true);
		startFile = file;
		initialize();
	}

	private void initialize() {

		setTitle(GuiAbstractManager.getText("NEW_FOLDER_FRAME_TITLE"));
		setSize(XFrameSize, YFrameSize);
		centreFrame();
		setContentPane(new NewRepositoryPanel());
		// Blocks until the dialog is hidden, because the dialog is modal, so setResizable runs
		// only after it closes.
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
	 *         Pannello per la creazione di una nuova cartella
	 *
	 */
	class NewRepositoryPanel extends JPanel {

		JTree folderTree;
		DefaultMutableTreeNode root;

		JTextField folderName;
		JButton createButton;
		JButton cancelButton;
		JLabel name;
		JLabel info;
		JLabel titleInfo;

		InfoPanel infoPanel;

		/**
		 * Default Constructor
		 */
		public NewRepositoryPanel() {

			initialize();
		}

		private void initialize() {

			// Null layout, so each component is placed with absolute coordinates.
			setLayout(null);
			setBackground(GuiAbstractManager.getPanelsColor());
			NewFolderDialog.this.setResizable(false);
			
			infoPanel = new InfoPanel(
					GuiAbstractManager.getText("NEW_FOLDER_TITLE_INFO"),
					GuiAbstractManager.getText("NEW_FOLDER_INFO"));
			infoPanel.setSize(new Dimension(XFrameSize-5, 100));
			infoPanel.setIconLabel(GuiAbstractManager.getIcon("FOLDER_INSERT_PANEL"));
			add(infoPanel);

			folderName = new JTextField();
			folderName.setSize(230, 20);
			folderName.setLocation(120, 400);
			folderName.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY,1));
			folderName.setText(GuiAbstractManager.getText("NEW_FOLDER_DEFAULT_NAME"));
			// Validates on key release, when the field already holds the new text.
			folderName.addKeyListener(new KeyListener() {

				@Override
				public void keyTyped(KeyEvent e) { }

				@Override
				public void keyReleased(KeyEvent e) {
					
					checkState();
				}

				@Override
				public void keyPressed(KeyEvent e) { }
			});
			add(folderName);

			// Label nome cartella
			name = new JLabel(GuiAbstractManager.getText("FOLDER_NAME_LABEL"));
			name.setLocation(20, 400);
			name.setSize(100, 20);
			add(name);

			// Bottone Crea cartella
			createButton = new JButton(GuiAbstractManager.getText("CREATE_FOLDER_COMMAND"));
			createButton.setSize(100, 30);
			createButton.setLocation(80, 440);
			createButton.setIcon(GuiAbstractManager.getIcon("OK_BUTTON_ICON"));
			createButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {

					// The selection is read again at click time.
					TreePath treePath = folderTree.getSelectionPath();

					if (treePath != null) {

						DefaultMutableTreeNode node = (DefaultMutableTreeNode)
								treePath.getLastPathComponent();
						
						// The selected node must be an existing directory, which checkState does
						// not require.
						if(node.getUserObject() instanceof File && ((File) node.getUserObject()).isDirectory()) {
							
							try {
								
								// On success the dialog closes. On CreationFolderException it
								// stays open and the error is shown in the info panel.
								GuiController.getInstance().createFolder(((File) node.getUserObject()), folderName.getText());
								NewFolderDialog.this.setVisible(false);
								
							} catch (CreationFolderException e1) {

								e1.printStackTrace();
								// String.valueOf turns a null message into the text "null" instead
								// of failing. Only CreationFolderException is caught here.
								infoPanel.setError(String.valueOf(e1.getMessage()));
							}
						}
					}
				}
			});
			add(createButton);
			// Enter triggers creation while the button is enabled.
			NewFolderDialog.this.getRootPane().setDefaultButton(createButton);
			// Bottone cancel

			cancelButton = new JButton(GuiAbstractManager.getText("CANCEL_BUTTON"));
			cancelButton.setSize(100, 30);
			cancelButton.setLocation(220, 440);
			cancelButton.setIcon(GuiAbstractManager.getIcon("CANCEL_BUTTON_ICON"));
			cancelButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {

					NewFolderDialog.this.setVisible(false);
				}
			});
			add(cancelButton);
			
			// Must follow creation of the buttons and the info panel, because selecting the start
			// node fires checkState. No explicit checkState call follows, so the first validation
			// happens on that selection event or on the first key release.
			buildFolderTree();
			
			// Expands the root so that the top-level folders are visible at once.
			if(root.getChildCount()>0) {
				
				folderTree.expandPath(new TreePath(root));
			}
		}

		private void buildFolderTree(){

			File workspacePath = new File(Workspace.getWorkspace().getPath());

			if(workspacePath.isDirectory()){

					buildFolder(root, workspacePath);
			}

			// Fallback when buildFolder created no root, because the workspace path is hidden or
			// not a directory. This single-node tree has no selection listener.
			if(root == null){

				root = new DefaultMutableTreeNode(workspacePath);
				folderTree = new JTree(root);
			}

			folderTree.setCellRenderer(new CustomTreeIconRenderer());
			folderTree.setSize(380, 300);

			JScrollPane scroll = new JScrollPane(folderTree);
			scroll.setLocation(0, 100);
			scroll.setSize(new Dimension(XFrameSize-5, 290));

			add (scroll);

			// A null or unmatched startFile leaves the tree without a selection.
			DefaultMutableTreeNode node = getInterestedNode(root,startFile);

			if(node!=null) {

				TreePath path = new TreePath(node.getPath());

				folderTree.setSelectionPath(path);

				// Expands the parent of the match so that the selected node is visible.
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

			// Breadth-first search with the list used as a FIFO queue. Children are appended after
			// their parent is removed, so shallower nodes are checked first.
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
		 * e i progetti disabilitati o non validi.
		 */
		private void buildFolder(DefaultMutableTreeNode parent, File path) {

			// Hidden directories, whose names start with ".", are left out together with
			// everything under them.
			if(path.exists() && path.isDirectory() && !(path.getName().startsWith(".")))
			{

				DefaultMutableTreeNode newChild = new DefaultMutableTreeNode(path);
				// The first call passes a null parent, which creates root, the JTree and the
				// selection listener that runs checkState.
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

				// A null result from listFiles, for example on an I/O error, ends the loop at
				// once.
				for(int i = 0; files != null && i < files.length; i++)
				{
					if(files[i].isDirectory())
					{

						// A project folder is walked only if it is enabled and in state
						// PROJECT_OK. Plugin projects are not excluded here, unlike in the
						// new-file dialog.
						if(Workspace.getWorkspace().getProject(files[i]) != null){

							if(Workspace.getWorkspace().getProject(files[i]).isEnabled()&&
									Workspace.getWorkspace().getProject(files[i]).getState()==ProjectInterface.ProjectStates.PROJECT_OK)
								buildFolder(newChild, files[i]);
						}
						else buildFolder(newChild, files[i]);

					}
				}
			}
		}
		
		/**
		 * Disables the button first, so every false return leaves it disabled.
		 */
		private boolean checkState() {
			
			createButton.setEnabled(false);
			
			// The name must be an ASCII letter followed only by letters or digits. For example
			// "src2" passes, while "my-dir", "a.b" and the empty string fail.
			if (!folderName.getText().matches("([A-Z]|[a-z])([A-Z]|[a-z]|[0-9])*")) {
				
				infoPanel.setError(GuiAbstractManager.getText("FOLDER_NAME_ERROR"));
				
				return false;
			}
			
			TreePath treePath = folderTree.getSelectionPath();

			if (treePath != null) {

				DefaultMutableTreeNode node = (DefaultMutableTreeNode)
						treePath.getLastPathComponent();
				
				if(node.getUserObject() instanceof File) {

					
					// Blocks the name if either a file or a directory with that name already
					// exists in the selected folder.
					if((new File(((File)(node.getUserObject())).getAbsolutePath()+"/"+folderName.getText())).isFile() ||
					(new File(((File)(node.getUserObject())).getAbsolutePath()+"/"+folderName.getText())).isDirectory()) {

						infoPanel.setError(GuiAbstractManager.getText("EXISTING_FOLDER_ERROR"));
						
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

	}
}
