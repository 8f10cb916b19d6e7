/*
 * Shows a modal dialog in which the user picks a folder inside an enabled, healthy workspace
 * project and types a name, then asks GuiController to create an ASP core 2 file there and opens
 * it. NewFilePanel builds the folder tree from the workspace directory, preselects the node for
 * startFile, and re-validates through checkState on every key release and tree selection change,
 * enabling the create button only when the input is valid. CustomIconRenderer draws project,
 * plugin and folder icons for the tree. getProject walks up parent folders to find the owning
 * project and is shared by validation, tree building and creation.
 */
package it.cynotro.mat.aspide.closed.gui;

import it.cynotro.mat.aspide.closed.model.Workspace;
import it.cynotro.mat.aspide.closed.plugin.PluginManager;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.CreationFolderException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ExistingDLVFileException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ExistingDLVFilesException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ProjectFileConfigurationException;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.InfoPanel;
import it.cynotro.mat.aspide.lgpl.gui.controller.GuiController;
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

public class NewAspCore2FileDialog extends JDialog {
	int XFrameSize = 400;
	int YFrameSize = 530;
	
	File startFile;
	File createdFile;
	boolean withArithmetic;
	
	/**
	 * The dialog is modal from the super call, so the constructor returns only after the dialog
	 * has been hidden by a button; getCreatedFile can be read right after construction.
	 */
	public NewAspCore2FileDialog(File file)
	{
		super(GuiAbstractManager.getInstance().getMasterFrame(),true);
		startFile = file;
		withArithmetic = false;
		initialize();
	}
	
	public NewAspCore2FileDialog(File file, boolean withArithmetic)
	{
		super(GuiAbstractManager.getInstance().getMasterFrame(),true);
		startFile = file;
		this.withArithmetic = withArithmetic;
		initialize();
	}
	
	/**
	 * Stays null unless the create action succeeded, so a null result means the user cancelled or
	 * creation failed.
	 */
	public File getCreatedFile()
	{
		return this.createdFile;
	}
	
	
	/*
	 * Inizializza la Dialog
	 */
	private void initialize() {
		setSize(XFrameSize,YFrameSize);
		setTitle("New ASP core 2 File");
		centreFrame();
		setContentPane(new NewFilePanel());
		// Because the dialog is already modal, this call blocks until a button hides the dialog;
		// the two calls after it run only then.
		setVisible(true);
		setResizable(false);
		setModal(true);
	}

	/*
	 * Centra il frame
	 */
	private void centreFrame() {
		setLocationRelativeTo(GuiAbstractManager.getInstance().getMasterFrame());
	}
	
	/**
	 * Uses a null layout, so every component is placed with fixed sizes and coordinates that fit
	 * the 400 by 530 dialog.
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
		DefaultMutableTreeNode root=null;
		
		public NewFilePanel()
		{
			super();
			initialize();
		}

		/*
		 * Inizializza il pannello di inserimento
		 */
		private void initialize() {
			setLayout(null);
			setBackground(GuiAbstractManager.getPanelsColor());
			// JPanel has no setResizable, so this resolves to the enclosing dialog's method.
			setResizable(false);
			
			infoPanel= new InfoPanel("Create new ASP core 2 File","Select the name and the destination to create a new ASP core 2 File in the project.");
			infoPanel.setSize(new Dimension(XFrameSize-5,100));
			infoPanel.setIconLabel(GuiAbstractManager.getIcon("REPOSITORY_INSERT_PANEL"));
			add(infoPanel);  
			
			//TEXTFIELD RELATIVO AL NOME DEL FILE DA CREARE
			
			repositoryName= new JTextField();
			repositoryName.setSize(230,20);
			repositoryName.setLocation(140,400);
			repositoryName.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY,1));
			repositoryName.setText("newAspFile.asp");
			repositoryName.addKeyListener(new KeyListener() {
				
				@Override
				public void keyTyped(KeyEvent e) {}
				
				@Override
				public void keyReleased(KeyEvent e) {
					checkState();
				}
				
				@Override
				public void keyPressed(KeyEvent e) {}
			});
			add(repositoryName);
			
			//LABEL DEL NOME DEL FILE DA CREARE
			
			name= new JLabel(GuiAbstractManager.getText("REPOSITORY_URI_LABEL"));
			name.setLocation(20,400);
			name.setSize(100,20);
			add(name);
			
			// BOTTONE CREA FILE
			
			createButton= new JButton(GuiAbstractManager.getText("CREATE_REPOSITORY"));
			createButton.setSize(100,30);
			createButton.setIcon(GuiAbstractManager.getIcon("OK_BUTTON_ICON"));
			createButton.setLocation(80,440);
			// Repeats the selection and project checks from checkState, since the button may still
			// be reached through the default-button key binding; with no folder node or no owning
			// project it does nothing.
			createButton.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					TreePath treePath= folderTree.getSelectionPath();
					if (treePath!=null)
					{
						DefaultMutableTreeNode node= (DefaultMutableTreeNode) treePath.getLastPathComponent();
						if (node.getUserObject() instanceof File)
						{
							File folder= (File) node.getUserObject();
							ProjectInterface project= getProject(folder);
							if (project!=null)
							{
								String absolutePath= folder.getAbsolutePath()+"/"+(repositoryName.getText());
								// Strips the project's absolute path prefix to get a
								// project-relative URI; for project /ws/proj, folder /ws/proj/src
								// and name a.asp, absolutePath is /ws/proj/src/a.asp and the URI
								// is /src/a.asp.
								String repositoryURI= absolutePath.substring(project.getAbsolutePath().length());
								
								//INVOCA LA CREAZIONE DEL FILE ASP CORE 2
								
								try{									
									
									GuiController.getInstance().createNewAspCore2File(project, repositoryURI);
									
									// The dialog is hidden before the file is opened, which also
									// releases the blocked constructor; createdFile is set only on
									// this success path.
									NewAspCore2FileDialog.this.setVisible(false);
									createdFile= new File(absolutePath);
									GuiAbstractManager.getInstance().openFile(createdFile, -1, true);
								}catch(ExistingDLVFileException ede){
									
									// Every failure shows the same message with the exception text
									// and leaves the dialog open so the user can change the name
									// or folder; only the generic catch also prints the stack
									// trace.
									JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "Could not create ASP Core 2 File: "+ede.getMessage(), "Creation Problem", JOptionPane.ERROR_MESSAGE);
								}catch(ExistingDLVFilesException ede){
									
									JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "Could not create ASP Core 2 File: "+ede.getMessage(), "Creation Problem", JOptionPane.ERROR_MESSAGE);
								}catch(CreationFolderException cfe){
									
									JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "Could not create ASP Core 2 File: "+cfe.getMessage(), "Creation Problem", JOptionPane.ERROR_MESSAGE);
								}catch(ProjectFileConfigurationException pcfe){
									
									JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "Could not create ASP Core 2 File: "+pcfe.getMessage(), "Creation Problem", JOptionPane.ERROR_MESSAGE);
								}catch(JDOMException jdome){
									
									JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "Could not create ASP Core 2 File: "+jdome.getMessage(), "Creation Problem", JOptionPane.ERROR_MESSAGE);
								}catch (IOException ioe) {
									
									JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "Could not create ASP Core 2 File: "+ioe.getMessage(), "Creation Problem", JOptionPane.ERROR_MESSAGE);
								}catch(Exception ex){
									
									JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "Could not create ASP Core 2 File: "+ex.getMessage(), "Creation Problem", JOptionPane.ERROR_MESSAGE);
									ex.printStackTrace();
								}
																
							}
						}
					}
				}
			});
			add(createButton);
			// Pressing Enter fires the create action, but only while checkState keeps the button
			// enabled.
			NewAspCore2FileDialog.this.getRootPane().setDefaultButton(createButton);
			
			//BOTTONE ANNULLA
			
			cancelButton= new JButton(GuiAbstractManager.getText("CANCEL_BUTTON"));
			cancelButton.setSize(100,30);
			cancelButton.setIcon(GuiAbstractManager.getIcon("CANCEL_BUTTON_ICON"));
			cancelButton.setLocation(220,440);
			cancelButton.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					NewAspCore2FileDialog.this.setVisible(false);
				}
			});
			add(cancelButton);
			
			
			//ALBERO DELLE CARTELLE
			
			buildFolderTree();
			// Sets the initial enabled state and error text for the default name and any
			// preselected folder.
			checkState();
		}
		private boolean checkState()
		{
			// Disabling first means every failing branch below leaves the button disabled without
			// further work; only the success branch enables it.
			createButton.setEnabled(false);
			// The name must start with a letter, followed by letters, digits, dots, hyphens or
			// underscores: newAspFile.asp passes, while 1a.asp, my file.asp or an empty field
			// fail.
			if (!repositoryName.getText().matches("([A-Z]|[a-z])([A-Z]|[a-z]|[0-9]|\\.|-|_)*"))
			{
				infoPanel.setError(GuiAbstractManager.getText("REPOSITRY_NAME_ERROR"));
				return false;
			}
			else{
				TreePath treePath= folderTree.getSelectionPath();
				if (treePath!=null)
				{
					DefaultMutableTreeNode node= (DefaultMutableTreeNode) treePath.getLastPathComponent();
					if (node.getUserObject() instanceof File)
					{
						File folder= (File) node.getUserObject();
						ProjectInterface project= getProject(folder);
						if (project!=null)
						{
							String absolutePath= folder.getAbsolutePath()+"/"+(repositoryName.getText());
							
							// Only an existing regular file blocks creation; a folder with the
							// same name does not trigger this error.
							if (new File(absolutePath).isFile())
							{
								infoPanel.setError(GuiAbstractManager.getText("EXISTING_FILE_ERROR"));
								return false;
							}
							else{
								infoPanel.clearError();
								createButton.setEnabled(true);
								return true;
							}
						}
						else
						{
							infoPanel.setError(GuiAbstractManager.getText("SELECT_FOLDER_ERROR"));
							return false;
						}
					}
					else{
						infoPanel.setError(GuiAbstractManager.getText("SELECT_FOLDER_ERROR"));
						return false;
					}
				}
				else {
					infoPanel.setError(GuiAbstractManager.getText("SELECT_FOLDER_ERROR"));
					return false;
				}				
			}
		}

		private void  buildFolderTree() {
			// root is still null here, so buildFolder treats the workspace directory as the root,
			// creating folderTree and attaching the selection listener.
			File sourceFile= new File(Workspace.getWorkspace().getPath());		
			if (sourceFile.isDirectory())
			{
				buildFolder(root, sourceFile);
			}
			// If the workspace path is not a usable directory, or its name starts with a dot,
			// buildFolder creates nothing, so a tree with only the workspace node is built here
			// instead.
			if (root==null)
			{
				root= new DefaultMutableTreeNode(sourceFile);
				folderTree= new JTree(root);
			}

			CustomIconRenderer iconRenderer= new CustomIconRenderer();
			folderTree.setCellRenderer(iconRenderer);

			folderTree.setSize(380,300);

			JScrollPane scroll= new JScrollPane(folderTree);
			scroll.setLocation(0,100);
			scroll.setSize(new Dimension(XFrameSize-5,290));

			add(scroll);
			
			// Selecting the node for startFile fires checkState; if startFile is not in the tree,
			// nothing is selected and only the root is expanded.
			DefaultMutableTreeNode node=getInterestedNode(root, startFile);
			if (node!=null)
			{
				TreePath path= new TreePath(node.getPath());
				folderTree.setSelectionPath(path);
				// Expanding the parent makes the selected node visible without expanding the node
				// itself.
				DefaultMutableTreeNode nodeParent= (DefaultMutableTreeNode) node.getParent();
				if (nodeParent!=null)
				{
					TreePath pathParent= new TreePath(nodeParent.getPath());
					folderTree.expandPath(pathParent);
				}
				else
					folderTree.expandPath(new TreePath(root.getPath()));
			}
			else
				folderTree.expandPath(new TreePath(root.getPath()));
			
		}
		
		/**
		 * Breadth-first search comparing user objects with equals, using the list as a FIFO queue;
		 * it returns the first match or null when no node matches.
		 */
		private DefaultMutableTreeNode getInterestedNode(
				DefaultMutableTreeNode startNode, Object object) {
			if (startNode.getUserObject().equals(object))
				return startNode;
			Enumeration<DefaultMutableTreeNode> children= (Enumeration)startNode.children();
			List<DefaultMutableTreeNode> listChildren= new ArrayList<DefaultMutableTreeNode>();
			while (children.hasMoreElements())
				listChildren.add(children.nextElement());
			while (listChildren.size()>0)
			{
				DefaultMutableTreeNode node= listChildren.remove(0);
				if (node.getUserObject().equals(object))
					return node;
				Enumeration<DefaultMutableTreeNode> nodeChildren= (Enumeration)node.children();
				while (nodeChildren.hasMoreElements())
					listChildren.add(nodeChildren.nextElement());
			}
			return null;
		}

		/**
		 * Funzione utilizzata per costruire il TreeView
		 * @param parent
		 * @param path
		 */
		private void buildFolder(DefaultMutableTreeNode parent, File path)
		{
			// Missing paths, plain files and dot-prefixed directories are left out of the tree,
			// including their whole subtree.
			if (!path.exists() || !path.isDirectory() || path.getName().startsWith("."))
				return;
			DefaultMutableTreeNode newChild= new DefaultMutableTreeNode(path);
			// A null parent marks the first call, whose directory becomes both the root node and
			// the tree's model.
			if (parent==null){
				parent=newChild;
				root=newChild;
				folderTree= new JTree(parent);
				
				folderTree.addTreeSelectionListener(new TreeSelectionListener() {
					
					@Override
					public void valueChanged(TreeSelectionEvent e) {
						checkState();
					}
				});
			}
			else{
				parent.add(newChild);
			}
			File[] files = path.listFiles();
			// listFiles returns null on an I/O error, in which case the node stays without
			// children.
			if (files==null)
				return;
			for (int i=0; i<files.length; i++)
			{
				// Recursion enters a subdirectory only if getProject finds an owning project,
				// directly or through an ancestor, that is enabled and in the PROJECT_OK state;
				// the workspace root itself skips this check.
				if (files[i].isDirectory() && getProject(files[i])!=null 
						&& getProject(files[i]).isEnabled() 
						&& getProject(files[i]).getState()==ProjectInterface.ProjectStates.PROJECT_OK)
				{
					buildFolder(newChild, files[i]);
				}
			}
		}
	}

	class CustomIconRenderer extends DefaultTreeCellRenderer {

		public CustomIconRenderer() {
		}

		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value,
				boolean sel, boolean expanded, boolean leaf, int row,
				boolean hasFocus) {
			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf,
					row, hasFocus);
			
			// Assuming all the values are of type DefaultMutableTreeNode
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
			Object nodeObj= node.getUserObject();
			// Nodes whose user object is not an existing directory keep the default icon and text
			// set by the super call.
			if (nodeObj instanceof File && ((File) nodeObj).isDirectory())
			{
				// The workspace root node is drawn blank, with no icon and no text.
				if (new File(Workspace.getWorkspace().getPath()).equals(nodeObj)){
					setIcon(null);
					setText(null);
				}
				else{
					if (Workspace.getWorkspace().getProject((File) nodeObj)!=null){
						ProjectInterface project= Workspace.getWorkspace().getProject((File) nodeObj);
						if (project instanceof InputProjectHandler){
							// The plugin is looked up by the project's directory in the plugin
							// manager's file-to-plugin map, and the icon name comes from the
							// project itself.
							ProjectPlugin plugin=(ProjectPlugin) PluginManager.getInstance().getFileCurrentPluginMap().get(new File(project.getAbsolutePath()));
							setIcon(PluginManager.getInstance().getIcon(plugin, ((InputProjectHandler) project).getIconName()));
						}
						else
							setIcon(GuiAbstractManager.getIcon("PROJECT_TREE_ICON"));
						setText(((File) nodeObj).getName());			
					}
					else{
						setIcon(GuiAbstractManager.getIcon("FOLDER_TREE_ICON"));
						setText(((File) nodeObj).getName());
					}
				}
			}

			return this;
		}
	}
	
	/**
	 * Asks the workspace for a project at the file and then at each ancestor in turn, returning
	 * the first match; for /ws/proj/src/sub it checks sub, then src, then proj, and it returns
	 * null once the filesystem root is passed with no match.
	 */
	private ProjectInterface getProject(File file) {
		ProjectInterface project = Workspace.getWorkspace().getProject(file);
		if (project == null) {
			
			File fileToExamine = file.getParentFile();
			
			while( fileToExamine != null) {
			
				project = Workspace.getWorkspace().getProject(fileToExamine);
				if( project != null) {
					
					return project;
				} else {
					
					fileToExamine = fileToExamine.getParentFile();
				}
			}
			
			return null;
		} else {
			
			return project;
		}
		
	}
}
