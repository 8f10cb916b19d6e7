/*
 * A modal dialog that creates a new test file: the user picks a folder inside a project from a
 * tree of the workspace, types a file name and may choose a run configuration. Each constructor
 * resolves the project from the start file, builds the panel and then shows the dialog, and
 * setVisible(true) blocks until the dialog is hidden. While the dialog is open, checkState
 * re-validates the input on every key release and tree selection and enables the create button
 * only when the input is valid. The create action builds and saves a test suite, hides the dialog
 * and opens the new file, after which callers can read getTestFileCreated.
 */
package it.cynotro.mat.aspide.closed.gui;

import it.cynotro.mat.asp.testing.InputTest;
import it.cynotro.mat.asp.testing.TestInvocation;
import it.cynotro.mat.asp.testing.TestSuite;
import it.cynotro.mat.asp.testing.exceptions.ExecutableNotFoundInTestSuiteException;
import it.cynotro.mat.asp.testing.exceptions.FileNotFoundInTestSuiteException;
import it.cynotro.mat.asp.testing.exceptions.TestSuiteException;
import it.cynotro.mat.aspide.closed.GuiUtil;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.DefaultSyntaxEditor;
import it.cynotro.mat.aspide.closed.model.DLVFile;
import it.cynotro.mat.aspide.closed.model.RunConfigurationMemorySupport;
import it.cynotro.mat.aspide.closed.model.TestFile;
import it.cynotro.mat.aspide.closed.model.Workspace;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.RunConfigurationInterface;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.InfoPanel;
import it.cynotro.mat.aspide.lgpl.gui.controller.GuiController;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.ProjectPlugin;
import it.cynotro.mat.wrapper.DLVInvocationException;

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
import javax.swing.JComboBox;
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

public class NewTestFileDialog extends JDialog {

	/**
	 * Dialog width and height, also used to size the info panel and the tree's scroll pane.
	 */
	int XFrameSize = 400;
	int YFrameSize = 530;
	File startFile;
	ProjectInterface project;
	/**
	 * Stays null unless the list constructor is used; each entry becomes an input test of the new
	 * suite.
	 */
	List<DLVFile> includeFileList = null;
	NewFilePanel newFilePanel;
	/**
	 * Stays null if the user cancels; it is assigned as soon as the file is looked up, before the
	 * suite is saved.
	 */
	TestFile testFileCreated = null;

	/**
	 * After the panel is built, the tree, the combo box and the create-new button are disabled, so
	 * only the folder preselected from the start file can be used. The run configuration is
	 * selected only after the panel exists, because the combo box is created inside it.
	 */
	public NewTestFileDialog(File file, RunConfigurationMemorySupport selectRunConfig) {
		super(GuiAbstractManager.getInstance().getMasterFrame(), true);
		this.startFile = file;
		if(startFile!=null){
			// A start file that is itself a project root maps to that project; otherwise the
			// project containing the file is used.
			if(Workspace.getWorkspace().getProject(startFile)!=null){
				this.project = Workspace.getWorkspace().getProject(startFile);
			}else{
				this.project = Workspace.getWorkspace().getProjectContainsFile(startFile);
			}
		}
		if(project==null){
			// Falls back to the first project in the workspace; an empty project list makes get(0)
			// throw.
			project = Workspace.getWorkspace().getProjectList().get(0);
		}
		// The project must already be set here, because the panel fills its combo box from
		// project.getRunConfigurations().
		this.newFilePanel = new NewFilePanel();
		this.selectRunConfiguration(selectRunConfig);
		this.newFilePanel.folderTree.setEnabled(false);
		this.newFilePanel.recentConfigurations.setEnabled(false);
		this.newFilePanel.newRunConfiguration.setEnabled(false);
		initialize();
		setVisible(true);
	}
	
	public NewTestFileDialog(File file) {
		super(GuiAbstractManager.getInstance().getMasterFrame(), true);
		this.startFile = file;
		if(startFile!=null){
			if(Workspace.getWorkspace().getProject(file)!=null){
				this.project = Workspace.getWorkspace().getProject(file);
			}else{
				this.project = Workspace.getWorkspace().getProjectContainsFile(file);
			}
		}
		if(project==null){
			project = Workspace.getWorkspace().getProjectList().get(0);
		}
		this.newFilePanel = new NewFilePanel();
		initialize();
		setVisible(true);
	}

	public NewTestFileDialog(File file, List<DLVFile> includeFileList) {
		super(GuiAbstractManager.getInstance().getMasterFrame(), true);
		this.startFile = file;
		if(startFile!=null){
			if(Workspace.getWorkspace().getProject(file)!=null){
				this.project = Workspace.getWorkspace().getProject(file);
			}else{
				this.project = Workspace.getWorkspace().getProjectContainsFile(file);
			}
		}
		if(project==null){
			project = Workspace.getWorkspace().getProjectList().get(0);
		}
		this.includeFileList = includeFileList;
		this.newFilePanel = new NewFilePanel();
		initialize();
		setVisible(true);
	}

	private void initialize() {
		setSize(this.XFrameSize, this.YFrameSize);
		setTitle(GuiAbstractManager.getText("NEW_TEST_FILE_FRAME_TITLE"));
		this.centreFrame();
		setContentPane(this.newFilePanel);
		setResizable(false);
		setModal(true);
	}

	private void centreFrame() {
		this.setLocationRelativeTo(GuiAbstractManager.getInstance().getMasterFrame());
	}
	
	public TestFile getTestFileCreated(){
		return( this.testFileCreated );
	}
	
	/**
	 * The combo box is not editable, so an object that is not one of its items leaves the current
	 * selection unchanged.
	 */
	public void selectRunConfiguration(RunConfigurationMemorySupport runConfiguration){
		newFilePanel.recentConfigurations.setSelectedItem(runConfiguration);
	}

	class NewFilePanel extends JPanel {

		JTextField fileName;
		JButton createButton;
		JButton cancelButton;
		JButton newRunConfiguration;
		JLabel name;
		JLabel info;
		JLabel titleInfo;
		InfoPanel infoPanel;
		JTree folderTree;
		DefaultMutableTreeNode root = null;
		JComboBox recentConfigurations;

		public NewFilePanel() {
			initialize();
		}

		private void initialize() {
			// With a null layout, every component is placed with explicit setSize and setLocation
			// calls.
			setLayout(null);
			setBackground(GuiAbstractManager.getPanelsColor());
			// JPanel has no setResizable, so this call resolves to the enclosing dialog.
			setResizable(false);
			infoPanel = new InfoPanel(GuiAbstractManager.getText("NEW_TEST_FILE_TITLE_INFO"), GuiAbstractManager.getText("NEW_TEST_FILE_INFO"));
			infoPanel.setSize(new Dimension(XFrameSize - 5, 100));
			infoPanel.setIconLabel(GuiAbstractManager.getIcon("TEST_FILE_ICON_50"));
			add(infoPanel);

			
			JLabel runConfLabel = new JLabel("Select run configuration to execute test");
			runConfLabel.setSize(new Dimension(300, 20));
			runConfLabel.setLocation(20, 330);
			add(runConfLabel);

			recentConfigurations = new JComboBox();
			recentConfigurations.setSize(new Dimension(220, 25));
			recentConfigurations.setLocation(20, 350);
			// A String placeholder; the create action only uses a selected item that is a
			// RunConfigurationMemorySupport, so choosing it means no configuration.
			recentConfigurations.addItem("---");
			for(RunConfigurationInterface conf: project.getRunConfigurations()) {
				recentConfigurations.addItem(conf);
			}
			add(recentConfigurations);

			newRunConfiguration = new JButton("Create new");
			newRunConfiguration.setSize(130, 25);
			newRunConfiguration.setLocation(250, 350);
			newRunConfiguration.setIcon(GuiAbstractManager.getIcon("RUN_ICON"));
			newRunConfiguration.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					GuiAbstractManager.getInstance().showRunConfiguration();
					// The rebuilt list holds only the project's configurations, without the
					// placeholder.
					recentConfigurations.removeAllItems();
					for(RunConfigurationInterface conf: project.getRunConfigurations()) {
						recentConfigurations.addItem(conf);
					}
				}
			});
			add(newRunConfiguration);

			fileName = new JTextField();
			fileName.setSize(240, 20);
			fileName.setLocation(140, 400);
			fileName.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY, 1));
			fileName.setText(GuiAbstractManager.getText("NEW_TEST_FILE_DEFAULT_NAME"));
			fileName.addKeyListener(new KeyListener() {
				@Override
				public void keyTyped(KeyEvent e) {
				}
				@Override
				public void keyReleased(KeyEvent e) {
					// keyReleased is used so the text already includes the typed character when it
					// is validated.
					checkState();
				}
				@Override
				public void keyPressed(KeyEvent e) {
				}
			});
			add(fileName);
			name = new JLabel(GuiAbstractManager.getText("TEST_FILE_URI_LABEL"));
			name.setLocation(20, 400);
			name.setSize(100, 20);
			add(name);

			createButton = new JButton(GuiAbstractManager.getText("CREATE_REPOSITORY"));
			createButton.setSize(100, 30);
			createButton.setIcon(GuiAbstractManager.getIcon("OK_BUTTON_ICON"));
			createButton.setLocation(80, 440);
			createButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The same folder and project checks as in checkState are repeated here, at
					// click time.
					TreePath treePath = folderTree.getSelectionPath();
					if(treePath!=null){
						DefaultMutableTreeNode node = (DefaultMutableTreeNode)treePath.getLastPathComponent();
						if(node.getUserObject() instanceof File){
							File folder = (File)node.getUserObject();
							ProjectInterface project = getProject(folder);
							if( project != null){
								// The repository URI is the path relative to the project root,
								// e.g. project /ws/p1, folder /ws/p1/tests and name a.test give
								// /ws/p1/tests/a.test and the URI /tests/a.test.
								String absolutePath = folder.getAbsolutePath()+"/"+fileName.getText();
								String repositoryURI = absolutePath.substring(project.getAbsolutePath().length());
								try {
									try {
										// A TestSuiteException from creation is ignored, and the
										// file is then looked up by its absolute path; any
										// exception from the later steps reaches the outer catch.
										GuiController.getInstance().createNewTestFile(project, repositoryURI);
									} catch (TestSuiteException e2) { }
									testFileCreated = (TestFile) project.getTestFileByAbsolutePath(absolutePath);
									TestSuite suite = new TestSuite();
									testFileCreated.setTest(suite);
									String name = fileName.getText();
									// Strips the extension for the default invocation name, e.g.
									// "sample.test" becomes "sample".
									if(name.endsWith(".test")){
										name = name.substring(0, name.length()-5);
									}
									TestInvocation invocation = null;
									// A selected run configuration gives the invocation its name;
									// otherwise, including when the "---" placeholder is selected,
									// the name without extension is used.
									if(recentConfigurations.getSelectedItem()!=null && recentConfigurations.getSelectedItem() instanceof RunConfigurationMemorySupport) {
										RunConfigurationMemorySupport runConfiguration = (RunConfigurationMemorySupport) recentConfigurations.getSelectedItem();
										invocation = new TestInvocation(runConfiguration.getName());
										suite.setInvocation(invocation);
									}
									if(invocation==null){
										invocation = new TestInvocation(name);
										suite.setInvocation(invocation);
									}
									// Later additions go to the suite the test file now holds.
									suite = testFileCreated.getTestSuite();
									//We set the default TestExecutor.
									try {
										// Errors while building the executor are ignored, so the
										// file is still saved without one; the tab size comes from
										// a fresh DefaultSyntaxEditor.
										testFileCreated.setTestExecutor(GuiUtil.getTestExecutor(project, testFileCreated, new DefaultSyntaxEditor(null).getTabSize()));
									} catch (ExecutableNotFoundInTestSuiteException | DLVInvocationException
											| FileNotFoundInTestSuiteException e1) {  }
									if(includeFileList!=null){
										for(DLVFile includeFile: includeFileList){
											String uri = includeFile.getURI();
											// A URI that differs from the absolute path loses its
											// leading slash, e.g. "/lib/base.dl" becomes
											// "lib/base.dl".
											if(!uri.equals(includeFile.getAbsolutePath()) && uri.startsWith("/")){
												uri = uri.replaceFirst("/", "");
											}
											suite.addInputTest(new InputTest(uri));
										}
									}
									try {
										GuiController.getInstance().saveTestFileContent(testFileCreated, suite.toString());
									} catch (TestSuiteException e1) { throw e1; }
								} catch (Exception e2) {
									e2.printStackTrace();
									// Shows the message in the info panel (a null message shows as
									// "null") and returns, leaving the dialog open so the user can
									// retry.
									infoPanel.setError(String.valueOf(e2.getMessage()));
									return;
								}
								// Runs only when the steps above completed without throwing.
								NewTestFileDialog.this.setVisible(false);
								GuiAbstractManager.getInstance().openFile(new File(absolutePath), -1, true);
							}
						}
					}
				}
			});
			add(createButton);
			// Pressing Enter triggers the create action, but only while checkState keeps the
			// button enabled.
			NewTestFileDialog.this.getRootPane().setDefaultButton(createButton);

			cancelButton = new JButton(GuiAbstractManager.getText("CANCEL_BUTTON"));
			cancelButton.setSize(100, 30);
			cancelButton.setIcon(GuiAbstractManager.getIcon("CANCEL_BUTTON_ICON"));
			cancelButton.setLocation(220, 440);
			cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					NewTestFileDialog.this.setVisible(false);
				}
			});
			add(cancelButton);
			// The tree is created inside buildFolder, and checkState reads folderTree, so this
			// order is required.
			this.buildFolderTree();
			this.checkState();
		}

		private boolean checkState(){
			// Disabled first, so every early return leaves it disabled.
			createButton.setEnabled(false);
			// The name must start with a letter followed by letters, digits, '.', '-' or '_':
			// "my.test" passes, while "1a" and "a b" fail.
			if(!fileName.getText().matches("([A-Z]|[a-z])([A-Z]|[a-z]|[0-9]|\\.|-|_)*")){
				infoPanel.setError(GuiAbstractManager.getText("FILE_NAME_ERROR"));
				return(false);
			}
			TreePath treePath = folderTree.getSelectionPath();
			if(treePath!=null){
				DefaultMutableTreeNode node = (DefaultMutableTreeNode)treePath.getLastPathComponent();
				if(node.getUserObject() instanceof File){
					File folder = (File)node.getUserObject();
					ProjectInterface project = getProject(folder);
					if( project != null){
						String absolutePath = folder.getAbsolutePath()+"/"+fileName.getText();
						// Only an existing regular file blocks creation; a directory of the same
						// name does not.
						if( (new File(absolutePath)).isFile()) {
							infoPanel.setError(GuiAbstractManager.getText("EXISTING_FILE_ERROR"));
							return(false);
						}else{
							infoPanel.clearError();
						}
					}else{
						infoPanel.setError(GuiAbstractManager.getText("SELECT_FOLDER_ERROR"));
						return(false);
					}
				}else{
					infoPanel.setError(GuiAbstractManager.getText("SELECT_FOLDER_ERROR"));
					return(false);
				}
			}else{
				infoPanel.setError(GuiAbstractManager.getText("SELECT_FOLDER_ERROR"));
				return(false);
			}
			createButton.setEnabled(true);
			return(true);
		}

		private void buildFolderTree(){
			File workspacePath = new File(Workspace.getWorkspace().getPath());
			if(workspacePath.isDirectory()){
				this.buildFolder(root, workspacePath);
			}
			// If the workspace path is missing or its name starts with ".", buildFolder adds
			// nothing and this single-node tree is used; it has no selection listener.
			if(root == null){
				root = new DefaultMutableTreeNode(workspacePath);
				folderTree = new JTree(root);
			}
			folderTree.setCellRenderer(new CustomIconRenderer());
			folderTree.setSize(380, 200);
			JScrollPane scroll = new JScrollPane(folderTree);
			scroll.setLocation(0, 100);
			scroll.setSize(new Dimension(XFrameSize - 5, 200));
			add(scroll);
			// A null start file matches no node (equals(null) is false), so only the root gets
			// expanded.
			DefaultMutableTreeNode node = getInterestedNode(root, startFile);
			if( node != null ){
				TreePath path = new TreePath(node.getPath());
				folderTree.setSelectionPath(path);
				// The parent is expanded so that the selected node is visible.
				DefaultMutableTreeNode nodeParent = (DefaultMutableTreeNode) node.getParent();
				if(nodeParent!=null){
					TreePath pathParent = new TreePath(nodeParent.getPath());
					folderTree.expandPath(pathParent);
				}else{
					folderTree.expandPath(new TreePath(root.getPath()));
				}
			}else{
				folderTree.expandPath(new TreePath(root.getPath()));
			}
		}

		/**
		 * Breadth-first search using a list as a queue: the start node is checked first, then the
		 * remaining nodes level by level, and null is returned when nothing matches.
		 */
		private DefaultMutableTreeNode getInterestedNode(DefaultMutableTreeNode startNode, Object object){
			if(startNode.getUserObject().equals(object)){
				return( startNode );
			}else{
				Enumeration<DefaultMutableTreeNode> children = (Enumeration)startNode.children();
				List<DefaultMutableTreeNode> listChildren = new ArrayList<DefaultMutableTreeNode>();
				while(children.hasMoreElements()){
					listChildren.add(children.nextElement());
				}
				while(listChildren.size()>0){
					DefaultMutableTreeNode node = listChildren.remove(0);
					if(node.getUserObject().equals(object)){
						return( node );
					}else{
						Enumeration<DefaultMutableTreeNode> nodeChildren = (Enumeration)node.children();
						while(nodeChildren.hasMoreElements()){
							listChildren.add(nodeChildren.nextElement());
						}
					}
				}
			}
			return( null );
		}

		/**
		 * The first call, with a null parent, creates the root, the JTree and its selection
		 * listener. Missing entries, non-directories and names starting with "." are skipped.
		 */
		private void buildFolder(DefaultMutableTreeNode parent, File path) {
			if (!path.exists() || !path.isDirectory() || path.getName().startsWith(".")) {
				return;
			}
			DefaultMutableTreeNode newChild = new DefaultMutableTreeNode(path);
			if (parent == null) {
				parent = newChild;
				root = newChild;
				folderTree = new JTree(parent);
				folderTree.addTreeSelectionListener(new TreeSelectionListener() {
					@Override
					public void valueChanged(TreeSelectionEvent e) {
						checkState();
					}
				});
			} else {
				parent.add(newChild);
			}
			File[] files = path.listFiles();
			// listFiles returns null when the directory cannot be read.
			if (files == null) {
				return;
			}
			for (int i = 0; i < files.length; i++) {
				// Because getProject also walks up to parent folders, only project folders qualify
				// directly under the workspace, while inside a project every subfolder qualifies.
				// Projects that are disabled, not in the PROJECT_OK state or ProjectPlugin
				// instances are skipped.
				if (files[i].isDirectory() && getProject(files[i]) != null) {
					ProjectInterface project = getProject(files[i]);
					if (project.isEnabled() && project.getState() == ProjectInterface.ProjectStates.PROJECT_OK
							&& !(project instanceof ProjectPlugin)) {
						buildFolder(newChild, files[i]);
					}
				}
			}
		}
	}

	class CustomIconRenderer extends DefaultTreeCellRenderer{

		public CustomIconRenderer(){
		}

		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
				boolean leaf, int row, boolean hasFocus) {
			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			// Assumes every tree value is a DefaultMutableTreeNode; user objects that are not
			// directories keep the default rendering.
			Object nodeObj = ((DefaultMutableTreeNode) value).getUserObject();
			if( nodeObj instanceof File && ((File)nodeObj).isDirectory() ){
				// The workspace root is drawn with no icon and no text.
				if(new File(Workspace.getWorkspace().getPath()).equals(nodeObj)){
					this.setIcon(null);
					this.setText(null);
				}else{
					// Only an exact project root gets the project icon; any other folder gets the
					// folder icon.
					if(Workspace.getWorkspace().getProject((File)nodeObj)!=null){
						this.setIcon( GuiAbstractManager.getIcon("PROJECT_TREE_ICON") );
						this.setText(((File)nodeObj).getName());
					}else{
						setIcon( GuiAbstractManager.getIcon("FOLDER_TREE_ICON") );
						this.setText(((File)nodeObj).getName());
					}
				}
			}
			return( this );
		}
	}

	/**
	 * Returns the project rooted at the file, or else the nearest ancestor that is a project root,
	 * e.g. /ws/p1/tests/unit resolves to /ws/p1. Returns null when no ancestor up to the
	 * filesystem root is a project.
	 */
	private ProjectInterface getProject(File file){
		ProjectInterface project = Workspace.getWorkspace().getProject(file);
		if(project == null){
			file = file.getParentFile();
			while( file != null ){
				project = Workspace.getWorkspace().getProject(file);
				if(project != null ){
					return(project);
				}
				file = file.getParentFile();
			}
			return(null);
		}
		return( project );
	}

}
