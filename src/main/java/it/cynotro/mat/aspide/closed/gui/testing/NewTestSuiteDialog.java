/*
 * Shows a modal dialog where the user picks a folder inside a workspace project and types a name,
 * then asks the GUI controller to create a test suite there. The constructor builds the content
 * panel, which walks the workspace directory into a folder tree and preselects the node for the
 * starting file. Every key release in the name field and every tree selection calls checkState,
 * which enables the create button only for a valid name in a project folder. When creation
 * succeeds, the dialog hides and records the new file, which the caller reads through
 * getCreatedFile.
 */
package it.cynotro.mat.aspide.closed.gui.testing;

import it.cynotro.mat.aspide.closed.model.Workspace;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.CreationFolderException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ExistingTestSuiteException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ProjectFileConfigurationException;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.InfoPanel;
import it.cynotro.mat.aspide.lgpl.gui.controller.GuiController;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.FileNotFoundException;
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

public class NewTestSuiteDialog extends JDialog {
	
	/**
	 * Width and height of the dialog; the width also sizes the info panel and the scroll pane,
	 * which are 5 pixels narrower.
	 */
	int XFrameSize = 400;
	int YFrameSize = 530;
	File startFile;
	/**
	 * Stays null when the dialog is cancelled or creation fails, so callers must check for null.
	 */
	File createdFile; //FILE dell'oggetto creato

	
	/**
	 * Because the dialog is modal, setVisible(true) inside initialize blocks, so this constructor
	 * returns only after the dialog has been hidden.
	 */
	public NewTestSuiteDialog(File file) {
		super(GuiAbstractManager.getInstance().getMasterFrame(),true);
		startFile = file;
		initialize();
	}
	
	public File getCreatedFile() {
		return createdFile;
	}
	
	private void initialize() {
		setSize(XFrameSize,YFrameSize);
		setTitle("New Test Suite");
		centreFrame();
		setContentPane(new NewTestSuitePanel());
		// Blocks here until Create succeeds or Cancel is pressed; the calls after it run only once
		// the dialog is hidden.
		setVisible(true);
		setResizable(false);
		setModal(true);		
	}
	
	private void centreFrame() {
		setLocationRelativeTo(GuiAbstractManager.getInstance().getMasterFrame());
	}
	
	/**
	 * Content panel using absolute positioning, so every component is given an explicit size and
	 * location in pixels.
	 */
	class NewTestSuitePanel extends JPanel {
		JTextField repositoryName;
		JButton createButton;
		JButton cancelButton;
		JLabel name, info, titleInfo;
		InfoPanel infoPanel;
		JTree folderTree;
		DefaultMutableTreeNode root = null;
		
		public NewTestSuitePanel() {
			initialize();
		}
		
		private void initialize() {
			setLayout(null);
			
			setBackground(GuiAbstractManager.getPanelsColor());
			// JPanel has no setResizable, so this call resolves to the enclosing dialog's method.
			setResizable(false);
		
			//titulo della pagina
			infoPanel = new InfoPanel("New Test Suite", "<html>Select the destination project and insert the Test Suite name</html>");
			infoPanel.setSize(new Dimension(NewTestSuiteDialog.this.XFrameSize - 5, 100));
			infoPanel.setIconLabel(GuiAbstractManager.getIcon("TEST_SUITE_ICON_50"));
			add(infoPanel);
		

			repositoryName = new JTextField();
			repositoryName.setSize(230,20);
			repositoryName.setLocation(140,400);
			repositoryName.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY,1));
			repositoryName.setText("newTestSuite");
			//Aggiungo un listener
			repositoryName.addKeyListener(new KeyListener() {
				public void keyPressed(KeyEvent e) {}
				// keyReleased is used so the field text already includes the character just typed
				// when it is validated.
				public void keyReleased(KeyEvent e) {
					checkState();
				}
				public void keyTyped(KeyEvent e) {
				}
			});
			add(repositoryName);
		
			name = new JLabel("Test Suite Name");
			name.setLocation(20,400);
			name.setSize(120,20);
			add(name);
		
			createButton = new JButton(GuiAbstractManager.getText("CREATE_REPOSITORY"));
			createButton.setSize(100,30);
			createButton.setIcon(GuiAbstractManager.getIcon("OK_BUTTON_ICON"));
			createButton.setLocation(80,440);
			
			//Aggiungo un action listener per fare qualcosa quando clicco sul pulsante
			createButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Repeats the selection checks of checkState because the button can still be
					// triggered through the Enter default-button binding.
					TreePath treePath = folderTree.getSelectionPath();
					if (treePath != null) {
						DefaultMutableTreeNode node = (DefaultMutableTreeNode) treePath.getLastPathComponent();
						if (node.getUserObject() instanceof File) {
							File folder = (File)node.getUserObject();
							ProjectInterface project = NewTestSuiteDialog.this.getProject(folder);
							if (project != null) {
								String absolutePath = folder.getAbsolutePath() + "/" + repositoryName.getText();
								// Strips the project root to get a project-relative path, e.g.
								// folder /ws/proj/tests, name suite1 and project /ws/proj give
								// /ws/proj/tests/suite1 and /tests/suite1.
								String repositoryURI = absolutePath.substring(project.getAbsolutePath().length());
								try {
									GuiController.getInstance().createNewTestSuite(project, repositoryURI);
									NewTestSuiteDialog.this.setVisible(false);
									NewTestSuiteDialog.this.createdFile = new File(absolutePath);
								} catch (FileNotFoundException e1) {
									e1.printStackTrace();
									infoPanel.setError(e1.toString());
								} catch (ExistingTestSuiteException e1) {
									e1.printStackTrace();
									infoPanel.setError(GuiAbstractManager.getText("EXISTING_FILE_ERROR"));
								} catch (CreationFolderException e1) {
									e1.printStackTrace();
									infoPanel.setError(e1.toString());
								} catch (ProjectFileConfigurationException e1) {
									e1.printStackTrace();
									infoPanel.setError(e1.toString());
								} catch (Exception e1) {
									e1.printStackTrace();
									infoPanel.setError(e1.toString());
								}
							}
						}
					}
				}
			});
			add(createButton);
		
			//rendo il bottone col colore di sfondo blu 
			NewTestSuiteDialog.this.getRootPane().setDefaultButton(createButton);
		
			cancelButton = new JButton(GuiAbstractManager.getText("CANCEL_BUTTON"));
			cancelButton.setSize(100,30);
			cancelButton.setIcon(GuiAbstractManager.getIcon("CANCEL_BUTTON_ICON"));
			cancelButton.setLocation(220,440);
		
			cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					NewTestSuiteDialog.this.setVisible(false);
				}
			});
			add(cancelButton);
		
			// Must run before checkState, which reads folderTree from the selection.
			buildFolderTree();
		
			//check dei vari stati del dialog
			checkState();
		}
	
		/**
		 * Disables the button first and re-enables it only when every check passes. The name must
		 * start with a letter and continue with letters, digits, dots, hyphens or underscores:
		 * newTestSuite passes, while 1suite and my suite fail.
		 */
		private boolean checkState() {
			createButton.setEnabled(false);
			if(repositoryName.getText().matches("([A-Z]|[a-z])([A-Z]|[a-z]|[0-9]|\\.|-|_)*"))
			{
				//CONTROLLO LO STATO DEL FOLDER TREE
				//SE NON È SELEZIONATO UN ALBERO ALLORA ECCO L'ERRORE
				TreePath treePath = folderTree.getSelectionPath();
				if (treePath != null) {
					DefaultMutableTreeNode node = (DefaultMutableTreeNode) treePath.getLastPathComponent();
					if (node.getUserObject() instanceof File) {
						File folder = (File)node.getUserObject();
						ProjectInterface project = getProject(folder);
						if (project != null) {
							String absolutePath = folder.getAbsolutePath() + "/" + repositoryName.getText();
							// Only an existing regular file with that name is rejected here; an
							// existing directory passes this check.
							if (new File(absolutePath).isFile()) {
								infoPanel.setError(GuiAbstractManager.getText("EXISTING_FILE_ERROR"));
								return false;
							}
							else {
								infoPanel.clearError();
								createButton.setEnabled(true);
								return true;
							}
						} else {
							infoPanel.setError(GuiAbstractManager.getText("SELECT_FOLDER_ERROR"));
							return false;
						}
					}
					else {
						infoPanel.setError(GuiAbstractManager.getText("SELECT_FOLDER_ERROR"));
						return false;
					}
				} else {
					infoPanel.setError(GuiAbstractManager.getText("SELECT_FOLDER_ERROR"));
					return false;
				}
			} else {
				infoPanel.setError(GuiAbstractManager.getText("REPOSITRY_NAME_ERROR"));
				return false;
			}
		}
		
		/**
		 * root starts null and buildFolder fills in root and folderTree when the workspace is a
		 * non-hidden directory. Otherwise the fallback creates a single-node tree that has no
		 * selection listener.
		 */
		private void buildFolderTree() {
			File workspacePath = new File(Workspace.getWorkspace().getPath());
			if (workspacePath.isDirectory()) {
				buildFolder(root, workspacePath);
			}
			if (root == null) {
				root = new DefaultMutableTreeNode(workspacePath);
				folderTree = new JTree(root);
			}
			//Metto in ordine l'albero
			folderTree.setCellRenderer(new CustomIconRenderer());
			folderTree.setSize(380, 300);
			//Aggiungo la scroll wall
			JScrollPane scroll = new JScrollPane(folderTree);
			scroll.setLocation(0,100);
			scroll.setSize(new Dimension(NewTestSuiteDialog.this.XFrameSize - 5, 290));
		
			add(scroll);
			//Mi posiziono sul file attualmente selezionato
			DefaultMutableTreeNode node = getInterestedNode(root, startFile);
			if (node != null) {
				TreePath path = new TreePath(node.getPath());
				folderTree.setSelectionPath(path);
				DefaultMutableTreeNode nodeParent = (DefaultMutableTreeNode)node.getParent();
				if (nodeParent != null) {
					TreePath pathParent = new TreePath(nodeParent.getPath());
					folderTree.expandPath(pathParent);	
				} else {
					folderTree.expandPath(new TreePath(root.getPath()));
				}
			} else {
				folderTree.expandPath(new TreePath(root.getPath()));
			}
		}
		
		/**
		 * Breadth-first search that uses listChildren as a queue, returning the first node whose
		 * user object equals object, or null. It checks startNode before its descendants.
		 */
		private DefaultMutableTreeNode getInterestedNode(DefaultMutableTreeNode startNode, Object object) {
			if (startNode.getUserObject().equals(object)) {
				return startNode;
			} else {
				Enumeration<DefaultMutableTreeNode> children = (Enumeration)startNode.children();
				List<DefaultMutableTreeNode> listChildren = new ArrayList<DefaultMutableTreeNode>();
				while (children.hasMoreElements()) {
					listChildren.add(children.nextElement());
				}
				while (listChildren.size() > 0) {
					DefaultMutableTreeNode node = listChildren.remove(0);
					if (node.getUserObject().equals(object)) {
						return node;
					} else {
						Enumeration<DefaultMutableTreeNode> nodeChildren = (Enumeration)node.children();
						while (nodeChildren.hasMoreElements()) {
							listChildren.add(nodeChildren.nextElement());
						}
					}
				}
				return null;
			}
		}
		
		/**
		 * Skips missing paths, non-directories and names starting with a dot. The first call, with
		 * a null parent, creates the root, the tree and its selection listener. It recurses only
		 * into subdirectories that resolve, directly or through an ancestor, to an enabled project
		 * in state PROJECT_OK. So non-project workspace folders are left out, while every
		 * non-hidden folder inside such a project is kept.
		 */
		private void buildFolder(DefaultMutableTreeNode parent, File path) {
			if (path.exists() && path.isDirectory() && !path.getName().startsWith(".")) {
				DefaultMutableTreeNode newChild = new DefaultMutableTreeNode(path);
				if (parent == null) {
					parent = newChild;
					root = newChild;
					folderTree = new JTree(parent);
					folderTree.addTreeSelectionListener(new TreeSelectionListener() {
						public void valueChanged(TreeSelectionEvent e) {
							checkState();
						}
					});
				} else {
					parent.add(newChild);
				}
				File[] files = path.listFiles();
				// listFiles returns null when the directory cannot be read, which this loop
				// condition treats as having no children.
				for(int i = 0; files != null && i<files.length; i++) {
					if (files[i].isDirectory()) {
						if (NewTestSuiteDialog.this.getProject(files[i]) != null
								&& NewTestSuiteDialog.this.getProject(files[i]).isEnabled()
								&& NewTestSuiteDialog.this.getProject(files[i]).getState() == ProjectInterface.ProjectStates.PROJECT_OK) {
							buildFolder(newChild, files[i]);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Shows the workspace root with no icon and no text, project folders with the project icon,
	 * and other folders with the folder icon. Nodes that do not hold a directory keep the default
	 * rendering.
	 */
	class CustomIconRenderer extends DefaultTreeCellRenderer {
		public CustomIconRenderer() {
		}

		public Component getTreeCellRendererComponent(
				JTree tree,
				Object value,
				boolean sel,
				boolean expanded,
				boolean leaf,
				int row,
				boolean hasFocus) {

			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

			Object nodeObj = ((DefaultMutableTreeNode)value).getUserObject(); 
			
			if (nodeObj instanceof File) {
				if (((File)nodeObj).isDirectory()) {
					if (new File(Workspace.getWorkspace().getPath()).equals(nodeObj)) {
						setIcon(null);
						setText(null);
					} else if (Workspace.getWorkspace().getProject((File)nodeObj) != null) {
						setIcon(GuiAbstractManager.getIcon("PROJECT_TREE_ICON"));
						setText(((File)nodeObj).getName());
					} else {
						setIcon(GuiAbstractManager.getIcon("FOLDER_TREE_ICON"));
						setText(((File)nodeObj).getName());
					}
				}
			}
			return this;
		}
	}
	
	/**
	 * Walks from file up through its ancestors and returns the first project the workspace maps
	 * to, or null if none is found before the filesystem root. For example, /ws/proj/tests/unit is
	 * not a project, so the walk reaches /ws/proj.
	 */
	private ProjectInterface getProject(File file) {
		ProjectInterface project = Workspace.getWorkspace().getProject(file);
		if (project == null) {
			File parentFile = file.getParentFile();
			while (parentFile != null) {
				project = Workspace.getWorkspace().getProject(parentFile);
				if (project != null)
					return project;
				parentFile = parentFile.getParentFile();
			}
			return null;
		} else {
			return project;
		}
	}
}
