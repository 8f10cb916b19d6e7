/*
 * Shows a modal dialog where the user picks a folder inside a workspace project and types a file
 * name, then asks GuiController to create a new TYP file there. The constructor stores the start
 * file and builds a NewFilePanel. The panel fills a tree from the workspace directory and
 * preselects the start file's node. It then calls checkState, which runs again on every key
 * release in the name field and on every tree selection change. checkState enables Create only
 * when the name and folder are acceptable. getProject maps any folder to its project by walking up
 * its parents.
 */
package it.cynotro.mat.aspide.closed.gui.execution.EditorWorkflow.model;

import it.cynotro.mat.aspide.closed.model.Workspace;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.CreationFolderException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ExistingDLVFileException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ExistingTypFileException;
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

public class NewWorkflowFileDialog extends JDialog {

	/**
	 * Dialog width and height in pixels; the panel also uses XFrameSize to size the info panel and
	 * the tree's scroll pane.
	 */
	int XFrameSize = 400;
	int YFrameSize = 530;
	/**
	 * File whose tree node is preselected; it is matched with equals against the File user objects
	 * of the tree nodes.
	 */
	File startFile;
	
	/**
	 * The owner is the master frame, and passing true makes the dialog modal from the start.
	 */
	public NewWorkflowFileDialog(File file) {
		super(GuiAbstractManager.getInstance().getMasterFrame(), true);
		startFile = file;		
		initialize();
	}
	
	private void initialize() {
		setSize(XFrameSize, YFrameSize);
		setTitle(GuiAbstractManager.getText("NEW_TYP_FILE_FRAME_TITLE"));
		centreFrame();
		setContentPane(new NewFilePanel());
		// Because the dialog is already modal, setVisible(true) blocks here until Create succeeds
		// or Cancel hides the dialog, so the two calls below only run after that.
		setVisible(true);
		setResizable(false);
        setModal(true);
	}
	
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
		 * Set by buildFolder when it creates the workspace node, or by buildFolderTree if that
		 * never happened.
		 */
		DefaultMutableTreeNode root = null;
				
		public NewFilePanel() {
			initialize();
		}	
		
		private void initialize() {
			// With no layout manager, every child below needs an explicit size and location.
			setLayout(null);
			setBackground(GuiAbstractManager.getPanelsColor());
			// JPanel has no setResizable, so this call resolves to the enclosing dialog's method.
			setResizable(false);
			
			infoPanel = new InfoPanel(GuiAbstractManager.getText("NEW_TYP_FILE_TITLE_INFO"), GuiAbstractManager.getText("NEW_TYP_FILE_INFO"));
			infoPanel.setSize(new Dimension(XFrameSize-5, 100));
			infoPanel.setIconLabel(GuiAbstractManager.getIcon("TYP_FILE_ICON_50"));
			add(infoPanel);
			
			typFileName = new JTextField();
			typFileName.setSize(230,20);
			typFileName.setLocation(140, 400);
			typFileName.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY, 1));
			typFileName.setText(GuiAbstractManager.getText("NEW_TYP_FILE_DEFAULT_NAME"));
			// keyReleased is used because by then the field's text already holds the typed
			// character that checkState reads.
			typFileName.addKeyListener(new KeyListener() 
										{public void keyPressed(KeyEvent e) 
										{}
										public void keyReleased(KeyEvent e) 
										{checkState();}
										public void keyTyped(KeyEvent e) 
										{}
			});
			add(typFileName);
			
			name = new JLabel(GuiAbstractManager.getText("TYP_FILE_URI_LABEL"));
			name.setLocation(20,400);
			name.setSize(100,20);
			add(name);
			
			
			createButton = new JButton(GuiAbstractManager.getText("CREATE_REPOSITORY"));
			createButton.setSize(100,30);
			createButton.setIcon(GuiAbstractManager.getIcon("OK_BUTTON_ICON"));
			createButton.setLocation(80,440);
			createButton.addActionListener(new ActionListener(){
				
				// Repeats the folder-to-project lookup from checkState, then passes a path
				// relative to the project root. For project /ws/p1, folder /ws/p1/src and name
				// a.typ: absolute /ws/p1/src/a.typ, relative /src/a.typ.
				public void actionPerformed(ActionEvent e) {
					TreePath treePath = folderTree.getSelectionPath();
					if(treePath != null) {
						DefaultMutableTreeNode node = (DefaultMutableTreeNode)treePath.getLastPathComponent();
						if( node.getUserObject() instanceof File ) {
							File folder = (File)node.getUserObject();
							ProjectInterface project = getProject(folder);
							if(project!=null) {
								String absolutePath = folder.getAbsolutePath() + "/" + typFileName.getText();
								String relativePath = absolutePath.substring(project.getAbsolutePath().length());
								try {
									GuiController.getInstance().createNewTYPFile(project, relativePath);
									// The dialog hides only on success, so after a failure it
									// stays open with the error shown in the info panel.
									NewWorkflowFileDialog.this.setVisible(false);
								} catch (ExistingDLVFileException e1) {
									e1.printStackTrace();
									infoPanel.setError(GuiAbstractManager.getText("EXISTING_FILE_ERROR"));
								} catch (ExistingTypFileException e1) {
									e1.printStackTrace();
									infoPanel.setError(GuiAbstractManager.getText("EXISTING_FILE_ERROR"));
								} catch (CreationFolderException e1) {
									e1.printStackTrace();
									infoPanel.setError(e1.toString());
								} catch (ProjectFileConfigurationException e1) {
									e1.printStackTrace();
									infoPanel.setError(e1.toString());
								}catch (Exception e1) {
									e1.printStackTrace();
									infoPanel.setError(e1.toString());
								}
							}
						}
					}					
				}
			});
			add(createButton);
			// Makes Enter in the dialog trigger the Create button.
			NewWorkflowFileDialog.this.getRootPane().setDefaultButton(createButton);
			
			cancelButton = new JButton(GuiAbstractManager.getText("CANCEL_BUTTON"));
			cancelButton.setSize(100,30);
			cancelButton.setIcon(GuiAbstractManager.getIcon("CANCEL_BUTTON_ICON"));
			cancelButton.setLocation(220,440);
			cancelButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					NewWorkflowFileDialog.this.setVisible(false);
				}
			});
			add(cancelButton);
			
			// Must run before checkState, which reads folderTree, and after createButton exists,
			// which checkState enables or disables.
			buildFolderTree();
			
			checkState();
		}
		
		/**
		 * Disables Create first, so every path that returns false leaves it disabled. The name
		 * must start with an ASCII letter and continue with letters, digits, '.', '-' or '_'. For
		 * example, "rules.typ" passes, while "1rules" and "my file" fail. Returns true only when
		 * the selected node is a folder within a project and no regular file exists yet at
		 * folder/name.
		 */
		private boolean checkState(){
			createButton.setEnabled(false);
			if(! typFileName.getText().matches("([A-Z]|[a-z])([A-Z]|[a-z]|[0-9]|\\.|-|_)*")) {
				infoPanel.setError(GuiAbstractManager.getText("FILE_NAME_ERROR"));
				return false;
			}
			
			TreePath treePath = folderTree.getSelectionPath();
			if(treePath != null) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode)treePath.getLastPathComponent();
				if( node.getUserObject() instanceof File ) {
					File folder = (File)node.getUserObject();
					ProjectInterface project = getProject(folder);
					if(project!=null) {
						String absolutePath = folder.getAbsolutePath() + "/" + typFileName.getText();
						// isFile is false for a directory with the same name, so only an existing
						// regular file blocks creation here.
						if(new File(absolutePath).isFile()) {
							infoPanel.setError(GuiAbstractManager.getText("EXISTING_FILE_ERROR"));
							return false;
						}						
						infoPanel.clearError();
						createButton.setEnabled(true);
						return true;
					} else {
						infoPanel.setError(GuiAbstractManager.getText("SELECT_FOLDER_ERROR"));
					}
				} else {
					infoPanel.setError(GuiAbstractManager.getText("SELECT_FOLDER_ERROR"));
				}
			} else {
				infoPanel.setError(GuiAbstractManager.getText("SELECT_FOLDER_ERROR"));
			}
			return false;
		}
		
		/**
		 * If the workspace path is not a directory, buildFolder is skipped and the fallback below
		 * makes a one-node tree holding that path.
		 */
		private void buildFolderTree() {
			File workspacePath = new File(Workspace.getWorkspace().getPath());
			if (workspacePath.isDirectory())
				
				buildFolder(root, workspacePath);
			
			if (root == null) {
				root = new DefaultMutableTreeNode(workspacePath);
				folderTree = new JTree(root);
			}
			folderTree.setCellRenderer(new CustomIconRenderer());
			
			folderTree.setSize(380, 300);
			JScrollPane scroll = new JScrollPane(folderTree);
			scroll.setLocation(0, 100);
			scroll.setSize(new Dimension(XFrameSize-5, 290));
			add(scroll);
			
			//expand starting node
	        
	        DefaultMutableTreeNode node = getInterestedNode(root, startFile);
			if(node!=null) {
					TreePath path = new TreePath(node.getPath());
					folderTree.setSelectionPath(path);
					
					DefaultMutableTreeNode nodeParent = (DefaultMutableTreeNode) node.getParent();
					if(nodeParent!=null) {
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
		 * Breadth-first search that uses listChildren as a FIFO queue and returns the first node
		 * whose user object equals object, or null. For root ws with children p1 and p2, where p1
		 * has child src, the visit order is ws, p1, p2, src. File.equals compares pathnames, so
		 * object must use the same path form as the tree.
		 */
		private DefaultMutableTreeNode getInterestedNode(DefaultMutableTreeNode startNode, Object object ) {
			if (startNode.getUserObject().equals(object)) {
				return startNode;
			}
			Enumeration<DefaultMutableTreeNode> children = (Enumeration)startNode.children();
			List<DefaultMutableTreeNode> listChildren = new ArrayList<DefaultMutableTreeNode>();
			while(children.hasMoreElements()) {
				listChildren.add(children.nextElement());
			}
			while(listChildren.size()>0) {
				DefaultMutableTreeNode node = listChildren.remove(0);
				if(node.getUserObject().equals(object)) {
					return node;
				}
				Enumeration<DefaultMutableTreeNode> nodeChildren = (Enumeration)node.children();
				while(nodeChildren.hasMoreElements()) {
					listChildren.add(nodeChildren.nextElement());
				}
			}
			return null;
		}
		
		/**
		 * Recursive. The first call, with a null parent, creates the root node and the JTree and
		 * attaches the selection listener. Later calls append child nodes. Only subdirectories
		 * that resolve to an enabled project are descended; plain files and other folders never
		 * appear.
		 */
		private void buildFolder(DefaultMutableTreeNode parent, File path) {
			if (path.exists() == false) { return; }
			if (path.isDirectory()){
				DefaultMutableTreeNode newChild = new DefaultMutableTreeNode(path);
				if(parent==null){
					parent = newChild;
					root = newChild;
					folderTree = new JTree(parent);
					folderTree.setShowsRootHandles(true);
					folderTree.addTreeSelectionListener(new TreeSelectionListener(){

						public void valueChanged(TreeSelectionEvent e) {
							checkState();
						}
					});
				}
				else {
					parent.add(newChild);
				}
				File[] files = path.listFiles();
				// listFiles returns null when the directory cannot be read, which the loop
				// condition guards against.
				for (int i = 0; files != null && i < files.length; i++){
					if(files[i].isDirectory() && getProject(files[i])!=null && getProject(files[i]).isEnabled())
						buildFolder(newChild, files[i]);
				}
			}
		}		
	}
	
	 /**
	    * Custom icon Renderer of a TreeCell.
	    */
	   class CustomIconRenderer extends DefaultTreeCellRenderer {
	      public CustomIconRenderer() {
	      }

	      /**
	       * The workspace root is drawn with no icon or text. Project folders get the project
	       * icon, other folders get the folder icon, and both show the folder's name. Values that
	       * are not directories keep the default look from super.
	       */
	      public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
	         super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus );
	         Object nodeObj = ((DefaultMutableTreeNode)value).getUserObject();
	         if(nodeObj instanceof File && ((File)nodeObj).isDirectory()){	            
	            if (new File(Workspace.getWorkspace().getPath()).equals(nodeObj)){
	               setIcon(null);
	               setText(null);
	            }
	            else if (Workspace.getWorkspace().getProject((File)nodeObj) != null){
	               setIcon(GuiAbstractManager.getIcon("PROJECT_TREE_ICON"));
	               setText(((File)nodeObj).getName());
	            } else {
		           setIcon(GuiAbstractManager.getIcon("FOLDER_TREE_ICON"));
		           setText(((File)nodeObj).getName());
		        }
	         }
	         return this;
	      }
	   }
	   
	   /**
	    * Tries the file itself and then each ancestor up to the filesystem root, and returns the
	    * first project found, or null. For /ws/p1/src/sub it tries /ws/p1/src/sub, /ws/p1/src,
	    * then /ws/p1, and returns p1 if that is a project.
	    */
	   private ProjectInterface getProject(File file) {
		   ProjectInterface project = Workspace.getWorkspace().getProject(file);
		   if(project==null) { //the file could be in a subfolder
			   File parent = file.getParentFile();
			   while(parent!=null) {
				   project = Workspace.getWorkspace().getProject(parent);
				   if(project!=null)
					   return project;
				   parent = parent.getParentFile();
			   }
		   } else {
			   return project;
		   }
		   return null;
	   }
}
