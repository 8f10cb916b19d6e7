/*
 * Shows a modal dialog where the user picks a folder inside a workspace project and types a name,
 * then creates a DLV file there and opens it in the editor. The inner panel builds a folder tree
 * of the workspace's enabled, healthy projects and preselects the node for the start file.
 * checkState re-validates the name and selection after every key release and tree selection, and
 * enables the create button only when both are acceptable. On create, the controller makes the
 * file, open-choice preferences are derived from the requested program natures and persisted, and
 * the file is opened. getProject maps any folder to its owning project by walking up its parents.
 */
package it.cynotro.mat.aspide.closed.gui;

import it.cynotro.mat.aspide.closed.GuiUtil.ProgramNature;
import it.cynotro.mat.aspide.closed.model.Workspace;
import it.cynotro.mat.aspide.closed.plugin.PluginManager;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.Features;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.OpenChoice;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.CreationFolderException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ExistingDLVFileException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ExistingDLVFilesException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ProjectFileConfigurationException;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.InfoPanel;
import it.cynotro.mat.aspide.lgpl.gui.controller.GuiController;
import it.cynotro.mat.aspide.lgpl.model.WorkspaceInterface;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.InputProjectHandler;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.ProjectPlugin;

import java.awt.Color;
import java.awt.Component;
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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

import org.jdom.JDOMException;

@SuppressWarnings("serial")
public class NewDLVFileDialog extends JDialog {
	/**
	 * Dialog size in pixels; the panel also uses the width, minus 5, for the info panel and the
	 * tree's scroll pane.
	 */
	int XFrameSize = 400;
	int YFrameSize = 530;
	/**
	 * File whose tree node is preselected and revealed when the tree is built.
	 */
	File startFile;
	/**
	 * Set only after the controller created the file without error, so it stays null after cancel
	 * or a failed creation.
	 */
	File createdFile;
	/**
	 * Requested program natures; they hide plugin projects from the tree and decide which
	 * open-choice preference the new file receives.
	 */
	List<ProgramNature> natures = new ArrayList<ProgramNature>();
	/**
	 * The default constructor
	 * 
	 * @param file
	 */
	public NewDLVFileDialog(File file) {
		super(GuiAbstractManager.getInstance().getMasterFrame(), true);
		startFile = file;
		initialize();
	}
	
	/**
	 * The default constructor
	 * 
	 * @param file
	 */
	public NewDLVFileDialog(File file, List<ProgramNature> natures) {
		super(GuiAbstractManager.getInstance().getMasterFrame(), true);
		startFile = file;
		// Copies the caller's list, so later changes to it do not affect this dialog.
		this.natures.addAll(natures);
		initialize();
	}

	/**
	 * 
	 * @return The File Created
	 */
	public File getCreatedFile() {
		return createdFile;
	}

	/**
	 * Initialize the dialog
	 */
	private void initialize() {
		this.setSize(XFrameSize, YFrameSize);
		this.setTitle(GuiAbstractManager.getText("NEW_REPOSITORY_FRAME_TITLE"));
		centreFrame();

		// The panel builds every widget and the tree here, before setVisible, because the modal
		// setVisible call blocks until a button hides the dialog.
		this.setContentPane(new NewFilePanel());
		// The super call already made the dialog modal, so this blocks, and the constructor
		// returns only once the user has finished; getCreatedFile can then be read.
		this.setVisible(true);
		this.setResizable(false);
		this.setModal(true);
	}

	/**
	 * Centre the frame.
	 */
	private void centreFrame() {
		this.setLocationRelativeTo(GuiAbstractManager.getInstance().getMasterFrame());
	}

	/**
	 * The panel Class
	 */
	class NewFilePanel extends JPanel {
		JTextField repositoryName;
		JButton createButton;
		JButton cancelButton;
		JLabel name;
		JLabel info;
		JLabel titleInfo;
		InfoPanel infoPanel;
		JTree folderTree;
		DefaultMutableTreeNode root = null;

		/**
		 * The default constructor
		 */
		public NewFilePanel() {
			initialize();
		}

		/**
		 * Initialize the Panel
		 */
		private void initialize() {
					
			// With no layout manager, every component is placed solely by its own setSize and
			// setLocation calls below.
			this.setLayout(null);
			this.setBackground(GuiAbstractManager.getPanelsColor());
			NewDLVFileDialog.this.setResizable(false);

			infoPanel = new InfoPanel(GuiAbstractManager.getText("NEW_REPOSITORY_TITLE_INFO"), GuiAbstractManager.getText("NEW_REPOSITORY_INFO"));
			infoPanel.setSize(new Dimension(XFrameSize - 5, 100));
			infoPanel.setIconLabel(GuiAbstractManager.getIcon("REPOSITORY_INSERT_PANEL")); 
			this.add(infoPanel);


			repositoryName = new JTextField();
			repositoryName.setSize(230, 20);
			repositoryName.setLocation(140, 400);
			repositoryName.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY, 1));
			repositoryName.setText(GuiAbstractManager.getText("NEW_REPOSITORY_DEFAULT_NAME"));
			// Only keyReleased does work, so validation sees the text after the keystroke has been
			// applied.
			repositoryName.addKeyListener(new KeyListener() {

				
				@Override
				public void keyTyped(KeyEvent e) {
					
				}

				
				@Override
				public void keyReleased(KeyEvent e) {
					checkState();
				}

				
				@Override
				public void keyPressed(KeyEvent e) {
					
				}
			});

			this.add(repositoryName);

			name = new JLabel(GuiAbstractManager.getText("REPOSITORY_URI_LABEL"));
			name.setLocation(20, 400);
			name.setSize(100, 20);
			this.add(name);

			createButton = new JButton(GuiAbstractManager.getText("CREATE_REPOSITORY"));
			createButton.setSize(100, 30);
			createButton.setIcon(GuiAbstractManager.getIcon("OK_BUTTON_ICON"));
			createButton.setLocation(80, 440);
			createButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {

					// The selection is re-resolved at click time; nothing happens if no folder
					// node is selected or the folder belongs to no project.
					TreePath treePath = folderTree.getSelectionPath();
					if ( treePath!= null) {
						DefaultMutableTreeNode node = (DefaultMutableTreeNode) treePath.getLastPathComponent();
						if(node.getUserObject() instanceof File){

							File folder = (File) node.getUserObject();
							ProjectInterface project = getProject(folder);
							if(project != null){
								// Example: folder /ws/proj/src, name a.dl and project path
								// /ws/proj give absolutePath /ws/proj/src/a.dl and URI /src/a.dl;
								// this relies on the project path being a prefix of the folder
								// path.
								String absolutePath = folder.getAbsolutePath() +"/"+ repositoryName.getText();										
								String repositoryURI = absolutePath.substring(project.getAbsolutePath().length());
								try {

									GuiController.getInstance().createNewDLVFile(project, repositoryURI);
									// The dialog is hidden only after creation succeeded; on any
									// exception it stays open so the user can change the name or
									// folder.
									NewDLVFileDialog.this.setVisible(false);								
									createdFile = new File(absolutePath);
									
									boolean arithmeticSet = false;
									// Looks up the storage entry the controller just registered
									// for the new file, which receives the open-choice preference.
									StorageSupport dlvFile = project.getDLVFileByAbsolutePath(createdFile.getAbsolutePath());
									
									OpenChoice openChoice = null;
									// An arithmetic nature gives a choice named "Normal" that
									// excludes existential terms.
									if (natures.contains(ProgramNature.ARITHMETIC_EXPRESSION))
									{
										openChoice = new OpenChoice("Normal");
										openChoice.addExcludeFeature(Features.FEATURE_EXISTENTIAL_TERMS);
										dlvFile.setOpenChoicePreference(openChoice);
										arithmeticSet = true;
									}
									boolean existentialSet = false;
									if (natures.contains(ProgramNature.EXISTENTIAL_TERMS))
									{
										// When the arithmetic branch already stored a choice,
										// existential terms are added to that same stored object
										// instead of replacing it; otherwise a default choice
										// excluding arithmetic terms is stored.
										if (arithmeticSet)
										{
											openChoice = dlvFile.getOpenChoicePreference();
											openChoice.addFeature(Features.FEATURE_EXISTENTIAL_TERMS);
										}
										else
										{
											openChoice = new OpenChoice();
											openChoice.addExcludeFeature(Features.FEATURE_ARITHMETIC_TERM);
											dlvFile.setOpenChoicePreference(openChoice);
										}
										existentialSet = true;
									}
									
									// Persists the preference only when a nature applied, which is
									// also the only case where openChoice is non-null.
									if (arithmeticSet || existentialSet)
									{										
										WorkspaceInterface.getWorkspace().changeOpenChoicePreferenceXML(dlvFile, openChoice);
									}
									
									GuiAbstractManager.getInstance().openFile(createdFile, -1, true);
								} catch (ExistingDLVFileException ex) {									
									JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "Could not create DLV File: " + ex.getMessage(), "Creation Problem", JOptionPane.ERROR_MESSAGE);
								} catch (ExistingDLVFilesException ex) {
									
									JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "Could not create DLV File: " + ex.getMessage(), "Creation Problem", JOptionPane.ERROR_MESSAGE);
								} catch (CreationFolderException ex) {
									
									JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "Could not create DLV File: " + ex.getMessage(), "Creation Problem", JOptionPane.ERROR_MESSAGE);
								} catch (ProjectFileConfigurationException ex) {
									
									JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "Could not create DLV File: " + ex.getMessage(), "Creation Problem", JOptionPane.ERROR_MESSAGE);
								} catch (JDOMException ex) {
									
									JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "Could not create DLV File: " + ex.getMessage(), "Creation Problem", JOptionPane.ERROR_MESSAGE);
								} catch (IOException ex) {
									
									JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "Could not create DLV File: " + ex.getMessage(), "Creation Problem", JOptionPane.ERROR_MESSAGE);
								} catch (Exception ex) {
									
									JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "Could not create DLV File: " + ex.getMessage(), "Creation Problem", JOptionPane.ERROR_MESSAGE);
									ex.printStackTrace();
								}
							}
						}
					}
				}
			});
			this.add(createButton);
			// Enter in the dialog triggers the create button, which does nothing while checkState
			// keeps it disabled.
			NewDLVFileDialog.this.getRootPane().setDefaultButton(createButton);

			cancelButton = new JButton(GuiAbstractManager.getText("CANCEL_BUTTON"));
			cancelButton.setSize(100, 30);
			cancelButton.setIcon(GuiAbstractManager.getIcon("CANCEL_BUTTON_ICON"));
			cancelButton.setLocation(220, 440);
			cancelButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					NewDLVFileDialog.this.setVisible(false);				
				}
			});
			this.add(cancelButton);

			//The Tree
			this.buildFolderTree();

			// Initial validation, so the button starts enabled only if the default name and the
			// preselected folder already pass.
			checkState();

		}

		/**
		 * Disables the button first, so every failing path leaves it disabled; checks run in
		 * order: name, selection, node type, owning project, existing file. The result is true
		 * exactly when the button ends up enabled.
		 */
		private boolean checkState() {
			createButton.setEnabled(false);

			// The name must start with an ASCII letter followed by letters, digits, '.', '-' or
			// '_': "my-file.dl" passes, while "1file", "a b" and the empty string fail.
			if(!repositoryName.getText().matches("([A-Z]|[a-z])([A-Z]|[a-z]|[0-9]|\\.|-|_)*")){
				infoPanel.setError(GuiAbstractManager.getText("REPOSITRY_NAME_ERROR"));
				return false;
			}

			TreePath treePath = folderTree.getSelectionPath();
			if ( treePath != null) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) treePath.getLastPathComponent();
				if(!(node.getUserObject() instanceof File)){
					infoPanel.setError(GuiAbstractManager.getText("SELECT_FOLDER_ERROR"));
					return false;
				}

				File folder = (File) node.getUserObject();
				ProjectInterface project = getProject(folder);
				if( project != null){
					String absolutePath = folder.getAbsolutePath() +"/"+ repositoryName.getText();				
					// Only an existing regular file blocks creation; a directory with the same
					// name does not.
					if(new File(absolutePath).isFile()){					
						infoPanel.setError(GuiAbstractManager.getText("EXISTING_FILE_ERROR"));
						return false;
					}
					else{
						infoPanel.clearError();
						createButton.setEnabled(true);
						return true;						
					}
				}
				else{					
					infoPanel.setError(GuiAbstractManager.getText("SELECT_FOLDER_ERROR"));
					return false;
				}
			}
			else{
			infoPanel.setError(GuiAbstractManager.getText("SELECT_FOLDER_ERROR"));
			return false;				
			}
		}



		/**
		 * Builds the tree and its scroll pane and selects the start file's node.
		 */
		private void buildFolderTree(){

			// root and folderTree are created by the first buildFolder call, or below when the
			// workspace path is not a directory buildFolder accepts.
			File workspacePath = new File(Workspace.getWorkspace().getPath());
			// buildFolder creates root and folderTree only for a directory whose name does not
			// start with "."; otherwise the fallback below makes a bare root, and that tree has no
			// selection listener, so checkState then runs only on key release.
			if(workspacePath.isDirectory()){
				this.buildFolder(root,workspacePath);
			}
			if(root == null){
				root = new DefaultMutableTreeNode(workspacePath);
				folderTree = new JTree(root);
			}

			folderTree.setCellRenderer(new CustomIconRenderer());
			folderTree.setSize(380,300);

			JScrollPane scroll = new JScrollPane(folderTree);
			scroll.setLocation(0, 100);
			scroll.setSize(new Dimension(XFrameSize - 5, 290));
			this.add(scroll);

			// Matching uses File.equals on abstract pathnames, so startFile must have the same
			// path form as the tree's File objects to be found.
			DefaultMutableTreeNode node = getInterestedNode(root,startFile);
			if(node != null){
				TreePath path = new TreePath(node.getPath());
				folderTree.setSelectionPath(path);
				// Expanding the parent reveals the selected node; the root has no parent, so the
				// root path is expanded instead.
				DefaultMutableTreeNode nodeParent = (DefaultMutableTreeNode) node.getParent();
				if(nodeParent != null){
					TreePath pathParent = new TreePath(nodeParent.getPath());				
					folderTree.expandPath(pathParent);
				} else { 

					folderTree.expandPath(new TreePath(root.getPath()));
				}        	
			} else {    //No file selected	
				folderTree.expandPath(new TreePath(root.getPath()));
			}
		}


		@SuppressWarnings("unchecked")
		private DefaultMutableTreeNode getInterestedNode(DefaultMutableTreeNode startNode, Object object){
			if (startNode.getUserObject().equals(object)){
				return startNode;
			}
			DefaultMutableTreeNode node;
			Enumeration<DefaultMutableTreeNode> children = (Enumeration)startNode.children();
			List<DefaultMutableTreeNode> listChildren = new ArrayList<DefaultMutableTreeNode>();
			while (children.hasMoreElements()) {
				listChildren.add(children.nextElement());
			}        	
			while(listChildren.size() > 0){
				node = listChildren.remove(0);
				if (node.getUserObject().equals(object)){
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
		 * Recursively adds path as a node under parent, or makes it the root and creates
		 * folderTree with its selection listener when parent is null. Hidden (dot-named), missing
		 * or non-directory paths add nothing.
		 */
		private void buildFolder(DefaultMutableTreeNode parent, File path){
			if (path.exists() && path.isDirectory() && !path.getName().startsWith(".")) { 

				DefaultMutableTreeNode iduNode = new DefaultMutableTreeNode(path);
				if (parent == null){
					parent=iduNode;
					root = iduNode;
					folderTree = new JTree(parent);
					folderTree.addTreeSelectionListener(new TreeSelectionListener() {

						
						@Override
						public void valueChanged(TreeSelectionEvent e) {
							checkState();
						}
					});
				}
				else {

					parent.add(iduNode);
				}

				// listFiles returns null on an I/O error or for a non-directory, which the loop
				// condition treats as no children.
				File[] files = path.listFiles();
				for(int i=0;files != null && i<files.length;i++){

					// A subdirectory is kept only when it or an ancestor belongs to a project that
					// is enabled and in PROJECT_OK state, so plain folders inside a project are
					// listed too.
					if ( files[i].isDirectory() && getProject( files[i]) != null){

						ProjectInterface project =  getProject( files[i]);
						if(project.isEnabled() && project.getState() == ProjectInterface.ProjectStates.PROJECT_OK)
						{
							if (project instanceof ProjectPlugin)
							{
								// Plugin projects are left out entirely when either the arithmetic
								// or existential nature was requested.
								if (!natures.contains(ProgramNature.ARITHMETIC_EXPRESSION) && !natures.contains(ProgramNature.EXISTENTIAL_TERMS))
									buildFolder( iduNode, files[i]);
							} else
							{
								buildFolder( iduNode, files[i]);
							}
						}
					}
				}
		}
		}
	}

	/**
	 * 
	 *Inner Class for IDU custom icons
	 */
	class CustomIconRenderer extends DefaultTreeCellRenderer {


		public CustomIconRenderer() {
			super();
		}

		
		/**
		 * Nodes that are not existing directories keep the default rendering; the workspace root
		 * shows neither icon nor text; project folders get the plugin's or the generic project
		 * icon; other folders get the folder icon, all labelled with the folder name.
		 */
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf,row, hasFocus);

			DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
			Object nodeObj = node.getUserObject();
			if(nodeObj instanceof File && ((File)nodeObj).isDirectory()){
				if(new File(Workspace.getWorkspace().getPath()).equals(nodeObj)){
					this.setIcon(null);
					this.setText(null);
				}
				else{
					if(Workspace.getWorkspace().getProject((File)nodeObj) != null){
						ProjectInterface project = Workspace.getWorkspace().getProject((File)nodeObj);
						if (project instanceof InputProjectHandler) {
							// The plugin is looked up by the project's root path and cast to
							// ProjectPlugin before its icon is fetched.
							ProjectPlugin plugin = (ProjectPlugin) PluginManager.getInstance().getFileCurrentPluginMap().get(new File(project.getAbsolutePath()));
							this.setIcon(PluginManager.getInstance().getIcon(plugin, ((InputProjectHandler)project).getIconName()));
						} else {
							this.setIcon(GuiAbstractManager.getIcon("PROJECT_TREE_ICON"));
						}
						this.setText(((File)nodeObj).getName());						
					}
					else{
						this.setIcon(GuiAbstractManager.getIcon("FOLDER_TREE_ICON"));
						this.setText(((File)nodeObj).getName());
					}
				}
			}
			return this;
		}
	}


	/**
	 * Returns the project owning the file itself or the nearest ancestor, walking up to the
	 * filesystem root; null if none does. Example: for /ws/proj/src/sub it checks sub, then src,
	 * then proj, where a match stops the walk.
	 */
	private ProjectInterface getProject(File file) {
		ProjectInterface project = Workspace.getWorkspace().getProject(file);
	    if (project == null) {
	        File parentFile = file.getParentFile();
	        while (parentFile != null) {
	            project = Workspace.getWorkspace().getProject(parentFile);
	            if (project != null) return project;
	            parentFile = parentFile.getParentFile();            
	        }
	    } else {
	    	return project;
	    }
		return null;
		
	}
}
