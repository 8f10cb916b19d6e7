/*
 * Shows the workspace folder as a Swing tree and keeps it in step with workspace events, which it
 * subscribes to as an observer; each event refreshes the tree and keeps the selection. Files reach
 * the tree through drag and drop, from the tree itself or from outside, and are copied into
 * project folders and then imported by their storage type. Rules selected in a focused DLV editor
 * can also be dropped onto a test case node. The drop listener's fields carry state from
 * dragEnter, which clears and fills them, to dragOver and drop, which read them, so a drop relies
 * on dragEnter having run for the same drag. Right clicks build a popup menu chosen by node kind,
 * double clicks open files or jump to a test case, and three buttons change the sort order.
 */
package it.cynotro.mat.aspide.closed.gui.explorerPanel;

import it.cynotro.mat.asp.testing.TestCase;
import it.cynotro.mat.aspide.closed.GuiUtil;
import it.cynotro.mat.aspide.closed.gui.FlatButton;
import it.cynotro.mat.aspide.closed.gui.TreePopupMenu;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.DLVSyntaxEditor;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.TestSyntaxEditor;
import it.cynotro.mat.aspide.closed.gui.testing.TestSuiteStorageSupport;
import it.cynotro.mat.aspide.closed.gui.testing.utils.TestFileTestCase;
import it.cynotro.mat.aspide.closed.gui.testing.utils.TestingUtils;
import it.cynotro.mat.aspide.closed.model.AspCore2File;
import it.cynotro.mat.aspide.closed.model.DLVFile;
import it.cynotro.mat.aspide.closed.model.TYPFile;
import it.cynotro.mat.aspide.closed.model.TestFile;
import it.cynotro.mat.aspide.closed.model.WorkflowFile;
import it.cynotro.mat.aspide.closed.model.Workspace;
import it.cynotro.mat.aspide.closed.plugin.AspideCommandsFacadeImpl;
import it.cynotro.mat.aspide.closed.plugin.PluginManager;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.environment.AspideChangedWorkspaceEvent;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.gui.FlexGridLayout;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.gui.GuiComponent;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageAspSupport;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ProjectFileConfigurationException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.WorkspaceConfigurationFileException;
import it.cynotro.mat.aspide.lgpl.gui.ExplorerPanel;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.controller.GuiController;
import it.cynotro.mat.aspide.lgpl.gui.controller.Observer;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.ChangeDLVFileAttributeEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.ChangeProjectAttributeEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.ChangeTYPFileAttributeEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.ChangeTestFileAttributeEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.CreateDLVFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.CreateFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.CreateFolderEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.CreateInputStorageFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.CreateProjectEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.CreateTYPFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.CreateTestFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.CreateTestSuiteEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.CreateWorkflowFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DeleteDLVFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DeleteFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DeleteFolderEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DeleteInputPluginFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DeleteProjectEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DeleteTYPFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DeleteTestFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DeleteTestSuiteEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DeleteWorkflowFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.Event;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.RenameDLVFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.RenameFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.RenameProjectEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.RenameTestSuiteFolderEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.SaveDLVFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.SaveInputStorageHandlerEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.SaveTYPFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.SaveTestFileEvent;
import it.cynotro.mat.aspide.lgpl.model.TestFileNotInTestSuiteFolderException;
import it.cynotro.mat.aspide.lgpl.model.WorkspaceInterface;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.EditorView;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.InputPlugin;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.InputStorageHandler;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.Plugin;
import it.cynotro.mat.dlv.TextPosition;
import it.cynotro.mat.dlv.parser.ParseException;
import it.cynotro.mat.dlv.program.Program;

import java.awt.BorderLayout;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

public class WorkspaceExplorerPanel extends ExplorerPanel implements Observer {
    /**
     * The tree whose model is rooted at the workspace folder; every selection query and drag
     * decision in this panel reads it.
     */
    JTree filesProjectTree;
    /**
     * Bottom strip holding the three sort buttons between empty labels used as spacers.
     */
    JPanel commandPanel;
    JButton orderByNameAZ;
    JButton orderByNameZA;
    JButton orderByType;
    /**
     * Kept so the drop listener, with its per-drag state, stays attached to the tree.
     */
    DropTarget dropTarget;



    public WorkspaceExplorerPanel() {
	initialize();
    }

    @Override
    public void refreshTree() {
	// updateUI reinstalls the tree's look-and-feel delegate, so rows are laid out again from the
	// model; each refresh path in this panel goes through it.
	filesProjectTree.updateUI();
    }

    private void initialize(){
	setLayout(new BorderLayout(2,1));
	filesProjectTree = new JTree();
	// The workspace path is read once here, so the tree root is fixed for the life of the panel.
	filesProjectTree.setModel(new WorkspaceExplorerTreeModel(new File(Workspace.getWorkspace().getPath())));
	filesProjectTree.setCellRenderer(new WorkspaceExplorerTreeIconRenderer());
	filesProjectTree.updateUI();
	// A toggle click count of zero stops clicks from expanding or collapsing nodes, which leaves
	// double click free to open files.
	filesProjectTree.setToggleClickCount(0);
	filesProjectTree.setDragEnabled(true);

	filesProjectTree.addKeyListener(new KeyListener(){
	    @Override
	    public void keyTyped(KeyEvent e) {

	    }

	    @Override
	    public void keyReleased(KeyEvent e) {
		// Delete acts on key release and passes each selected node, whatever its kind, to GuiUtil
		// for deletion; with no selection nothing happens.
		if(e.getKeyCode() == KeyEvent.VK_DELETE){
		    TreePath [] paths = filesProjectTree.getSelectionPaths();
		    if(paths == null)
			return;
		    for(int i=0; i<paths.length; i++){
			Object obj = paths[i].getLastPathComponent();
			GuiUtil.deleteWorkspaceObject(obj);
		    }
		    return;
		}
	    }

	    @Override
	    public void keyPressed(KeyEvent e) {

	    }
	});

	dropTarget = new DropTarget(filesProjectTree,new DropTargetListener(){
	    // Per-drag state: the tree paths and files being dragged, the rules captured from a DLV
	    // editor with the file they came from, and a flag set when those rules could not be read.
	    TreePath[] sourceFileTreePaths = null;
	    List<File> sourceFiles = new ArrayList<File>();
	    Program selectedExpressions = null;
	    StorageAspSupport programFile = null;
	    boolean errorSelectedRules = false;
	    @Override
	    public void dragEnter(DropTargetDragEvent dropEvent) {
		// The same listener instance serves every drag, so all state left from the previous drag
		// is cleared first.
		sourceFileTreePaths = null;
		sourceFiles.clear();
		selectedExpressions = null;
		programFile = null;
		errorSelectedRules = false;
		GuiComponent guiComponent = GuiAbstractManager.getInstance().getCurrentGuiComponent();
		// A drag that starts from a focused DLV editor carries rules, not files: the editor's
		// selected expressions are read now, while the editor still has focus.
		if (guiComponent instanceof DLVSyntaxEditor) {
		    DLVSyntaxEditor dlvEditor = (DLVSyntaxEditor) guiComponent;
		    if (dlvEditor.hasFocus()){
			List<Program> programs = null;
			try{
			    programs = dlvEditor.getSelectedExpressions();
			}catch(UnsupportedEncodingException exc){
			    // Encoding and parse failures both end up as a null list, which sets
			    // errorSelectedRules so drop can report syntax errors.
			    programs = null;
			}catch(ParseException exc){
			    programs = null;
			}
			if(programs!=null){
			    // Keeps the element at index 1 of the returned list, and the editor's file, for
			    // drop to add into a test case.
			    selectedExpressions = programs.get(1);
			    programFile = (StorageAspSupport)dlvEditor.getDlvFile();
			}
			else
			    errorSelectedRules = true;

		    }
		}
		// A drag counts as internal only if the tree has focus and the lead selected node is a
		// File. Every selected File path is then taken as a source.
		if(filesProjectTree.hasFocus()){
		    if(filesProjectTree.getSelectionPath()!=null){
			Object selObj = filesProjectTree.getSelectionPath().getLastPathComponent();
			if(selObj instanceof File){
			    sourceFileTreePaths = filesProjectTree.getSelectionPaths();
			}
		    }
		}
		// For an internal drag only paths ending in an existing regular file are kept, so selected
		// folders are skipped.
		if(sourceFileTreePaths!=null){
		    for(TreePath path: sourceFileTreePaths){
			if(!(path.getLastPathComponent() instanceof File))
			    continue;
			File sourceFile = (File) path.getLastPathComponent();
			if(sourceFile.isFile()&&sourceFile.exists())
			    sourceFiles.add(sourceFile);
		    }
		    if(!sourceFiles.isEmpty()){
			return;
		    }
		}else{
		    // For an external drag the sources come from the transferable's Java file list,
		    // keeping files and skipping directories.
		    try {
			List<File> list = (List<File>) dropEvent.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
			for (File file : list) {
			    if(file.isFile()){
				sourceFiles.add(file);
			    }
			}	
			if(!sourceFiles.isEmpty()){
			    return;
			}
		    } catch (Exception ex) {
		    }
		}
		// Reached whenever no source file was found, including when only editor rules were
		// captured.
		dropEvent.rejectDrag();
	    }

	    @Override
	    public void dragExit(DropTargetEvent arg0) {
	    }

	    @Override
	    public void dragOver(DropTargetDragEvent dropEvent) {
		// The row under the cursor is the candidate target; it is null over empty space below the
		// last row.
		TreePath treePath =  filesProjectTree.getPathForLocation(dropEvent.getLocation().x,dropEvent.getLocation().y);
		if(!sourceFiles.isEmpty()){
		    // Selects the target row and adds back the dragged rows so the user sees both the
		    // sources and where they will land.
		    filesProjectTree.setSelectionPath(treePath);
		    filesProjectTree.addSelectionPaths(sourceFileTreePaths);
		    if(treePath!=null){
			if(treePath.getLastPathComponent() instanceof File){
			    File destination = (File)treePath.getLastPathComponent();
			    if((destination).isDirectory()){
				// A file drop is accepted only onto a directory that is itself a project root or
				// lies inside a project, so plain workspace folders refuse it.
				if((Workspace.getWorkspace().getProjectContainsFile(destination)!=null ||
					Workspace.getWorkspace().getProject(destination)!=null)){
				    dropEvent.acceptDrag(DnDConstants.ACTION_COPY);
				    return;
				}
			    }
			}
		    }
		}
		// Rules from the editor, or a failed attempt to read them, are accepted only over a test
		// case node; the failed case is still accepted so drop can show the syntax error message.
		if(selectedExpressions!=null || errorSelectedRules){
		    
		    filesProjectTree.setSelectionPath(treePath);
		    if(treePath!=null){
			if(treePath.getLastPathComponent() instanceof TestFileTestCase){
			    dropEvent.acceptDrag(DnDConstants.ACTION_COPY);
			    return;
			}
		    }
		}
		dropEvent.rejectDrag();
	    }

	    @SuppressWarnings("static-access")
	    @Override
	    public void drop(DropTargetDropEvent dropEvent) {
		File destination = null;
		// -10: ask again for a name, 1: copy the file, -1: skip the file
		int option = 1;
		// The drop is accepted as a copy before any checks, and dropComplete(true) is always
		// called at the end, even when nothing was copied.
		dropEvent.acceptDrop(DnDConstants.ACTION_COPY);
		TreePath treePath =  filesProjectTree.getPathForLocation(dropEvent.getLocation().x,dropEvent.getLocation().y);
		if(sourceFiles!=null){
		    filesProjectTree.setSelectionPath(treePath);
		    if(treePath!=null){
			if(treePath.getLastPathComponent() instanceof File){
			    destination = (File)treePath.getLastPathComponent();
			    // Files are copied only when the node under the drop point is a directory;
			    // dropping elsewhere copies nothing.
			    if(destination.isDirectory()){
				String newFileName = null;
				boolean needRefreshWorkspace = false;
				for(File sourceFile : sourceFiles){

				    // Destination name is the target folder path plus "/" plus the source name,
				    // for example folder /ws/p/src and source a.dl give /ws/p/src/a.dl.
				    File destinationFile = new File(destination.getAbsolutePath()+"/"+sourceFile.getName());
				    if(destinationFile.exists()){
					// On a name clash the user is asked for a new name until a free, valid one is
					// given or the dialog is cancelled.
					option = -10;
					while(option == -10){
					    newFileName = null;
					    // Cancelling the dialog returns null, which sets option to -1 so this
					    // source is skipped and the loop moves to the next one.
					    newFileName = JOptionPane.showInputDialog(GuiAbstractManager.getInstance().getMasterFrame(), "Insert new file name");
					    if(new File(destination.getAbsolutePath()+"/"+newFileName).exists()){
						JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "The file selected already exists. Please select another name!", "The file already exists!", JOptionPane.WARNING_MESSAGE);
					    }
					    else if(newFileName == null)
						option = -1;
					    else if(newFileName.matches("([A-Z]|[a-z])([A-Z]|[a-z]|[0-9]|\\.|-|_)*"))
						option = 1;
					    else
						JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), GuiAbstractManager.getText("REPOSITRY_NAME_ERROR"), "New file name error", JOptionPane.WARNING_MESSAGE);
					}
				    }
				    else{
					// Without a clash the source name is reused unchanged and the copy goes ahead.
					newFileName = sourceFile.getName();
					option = 1;
				    }
				    if(option == 1){
					destinationFile = new File(destination.getAbsolutePath()+"/"+newFileName);
					// The project is looked up first with the folder as its root and then as the
					// project that contains the folder.
					ProjectInterface project =  Workspace.getWorkspace().getProject(destination);
					if(project == null)
					    project = Workspace.getWorkspace().getProjectContainsFile(destination);
					String URI = "";
					if(project != null){
					    // URI is the folder path relative to the project plus the new name:
					    // project /ws/p, folder /ws/p/src and name a.dl give /src/a.dl.
					    URI = destination.getAbsolutePath().substring(project.getAbsolutePath().length());
					    URI+= "/"+newFileName;
					}
					// The import kind follows the source file's storage type, not the destination,
					// so a DLV source is imported as a DLV file wherever it lands.
					StorageSupport storageSupport = Workspace.getWorkspace().getStorageSupport(sourceFile);
					try {
					    // The copy happens before import; if the import then fails, its exception
					    // is printed and the copied file stays on disk.
					    GuiUtil.copyFile(sourceFile,destinationFile);
					    if(storageSupport instanceof DLVFile){
						try {
						    GuiController.getInstance().importInternalFileAsDLVFile(destinationFile);
						} catch (Exception e) {
						    e.printStackTrace();
						}
					    }else if(storageSupport instanceof AspCore2File){
						try {
						    GuiController.getInstance().importInternalFileAsASPCore2File(destinationFile);
						} catch (Exception e) {
						    e.printStackTrace();
						}
					    }else if(storageSupport instanceof TYPFile){
						try {
						    GuiController.getInstance().importInternalFileAsTYPFile(destinationFile);
						} catch (Exception e) {
						    e.printStackTrace();
						}
					    }else if(storageSupport instanceof TestFile){
						try {
						    GuiController.getInstance().importInternalFileAsTestFile(destinationFile);
						} catch (ProjectFileConfigurationException e) {
						    e.printStackTrace();
						}catch (TestFileNotInTestSuiteFolderException e) {
						    JOptionPane.showMessageDialog(
							    GuiAbstractManager.getInstance().getMasterFrame(),
							    "Cannot import/move File.\n"+ e.getMessage(),
							    "Error Occurred", JOptionPane.ERROR_MESSAGE);
						}
					    }else if(storageSupport instanceof InputStorageHandler){
						// The plugin is found through the source handler's file in the plugin map
						// and given to the import so the copy gets the same input plugin.
						Plugin plugin = PluginManager.getInstance().getFileCurrentPluginMap().get(((InputStorageHandler) storageSupport).getFile());
						try {
						    GuiController.getInstance().importInternalFileAsInputStorageFile(destinationFile, (InputPlugin) plugin);
						} catch (Exception e) {
						    e.printStackTrace();
						}
					    }else{
						// Files with no known storage type are only copied; a single workspace
						// refresh after the loop makes them show up.
						needRefreshWorkspace = true;
					    }
					} catch (IOException ioException) {
					    ioException.printStackTrace();
					    JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "The file could not be copied.", "Copy error", JOptionPane.ERROR_MESSAGE);
					    // A failed copy is reported and the loop goes on with the next source
					    // file, skipping its import.
					    continue;
					}

				    }
				}
				if(needRefreshWorkspace)
				    try {
					GuiController.getInstance().refreshWorkspace();
				    } catch (ProjectFileConfigurationException e) {
					e.printStackTrace();
				    } catch (WorkspaceConfigurationFileException e) {
					e.printStackTrace();
				    }
			    }
			}
		    }
		}
		// Rule drops are handled after file copies: a read failure shows a syntax error message,
		// otherwise the rules go into the test case under the cursor.
		if(errorSelectedRules){
		    JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(),
			    "There are syntax errors to the Program.\nPlease resolve the syntax errors in order to retrieve the selected rule(s).",
			    "Syntax Error on the Program", JOptionPane.ERROR_MESSAGE);
		}else if(selectedExpressions!=null){
		    filesProjectTree.setSelectionPath(treePath);
		    if(treePath!=null){
			if(treePath.getLastPathComponent() instanceof TestFileTestCase){
			    TestFileTestCase testCase = (TestFileTestCase)treePath.getLastPathComponent();
			    // The captured rules are added to the test case together with the program file
			    // they were selected from.
			    TestingUtils.addSelectedRulesInTestCase(testCase.testFile,testCase.testCase,programFile, selectedExpressions);
			}
		    }
		}
		dropEvent.dropComplete(true);
	    }

	    @Override
	    public void dropActionChanged(DropTargetDragEvent dropEvent) {
	    }

	});


	filesProjectTree.addMouseListener(new MouseAdapter() {
	    @Override
	    public void mousePressed(MouseEvent e) {
		// Pressing a mouse button gives the tree focus; dragEnter treats a drag as internal only
		// while the tree has focus.
		filesProjectTree.requestFocus();
	    }
	    @Override
	    public void mouseClicked(MouseEvent e) {
		// On a right click, the clicked row is selected when nothing is selected or the row lies
		// outside the selection, so a multi-selection survives for the popup only when the click
		// lands on one of its rows. Test case nodes are passed as their
		// whole TreePath and other nodes as the node itself.
		if(e.getButton()==MouseEvent.BUTTON3){
		    if(e.getSource() instanceof JTree){
			TreePath treePath = ((JTree)e.getSource()).getPathForLocation(e.getX(), e.getY());
			// The clicked row replaces the selection only when nothing is selected or the row is
			// outside the current selection.
			if(((JTree)e.getSource()).getSelectionCount()==0
				|| (treePath!=null && !((JTree)e.getSource()).isPathSelected(treePath)))
			    ((JTree)e.getSource()).setSelectionPath(treePath);
			TreePath[] treePaths = ((JTree)e.getSource()).getSelectionPaths();
			List<Object> selectedItems = new ArrayList<Object>();
			if(treePaths!=null){
			    for(int i=0; i<treePaths.length; i++){
				Object selObj = treePaths[i].getLastPathComponent();
				if(selObj instanceof TestCase)
				    selectedItems.add(treePaths[i]);
				else
				    selectedItems.add(selObj);
			    }
			}
			// treePath may be null for a click on empty space, which makes showPopupMenu fall back
			// to the generic menu.
			showPopupMenu(e.getX(), e.getY(),treePath, filesProjectTree, selectedItems);
		    }
		}
		else if(e.getButton()==MouseEvent.BUTTON1 && e.getClickCount()==2){
		    TreePath treePath = ((JTree)e.getSource()).getPathForLocation(e.getX(), e.getY());
		    // A double click first selects the row under the cursor, or clears the selection when
		    // there is none.
		    filesProjectTree.setSelectionPath(treePath);
		    if(treePath!=null){
			Object object = treePath.getLastPathComponent();
			if(object != null){
			    if(object instanceof File){
				// A File node is opened through its storage support when the workspace knows one,
				// otherwise as the raw file.
				StorageSupport fileSupport = WorkspaceInterface.getWorkspace().getStorageSupport((File)object);
				if(fileSupport!=null){
				    if(fileSupport instanceof InputStorageHandler){
					InputStorageHandler storageFile = (InputStorageHandler)fileSupport;
					// The input plugin is looked up by the handler's absolute path, then its
					// default view is chosen, falling back to its first view.
					InputPlugin plugin = (InputPlugin) PluginManager.getInstance().getFileCurrentPluginMap().get(new File(storageFile.getAbsolutePath()));
					EditorView openWith = null;
					if (plugin.getDefaultView()!=null)
					{
					    openWith = plugin.getDefaultView();
					}
					else if (plugin.getViews()!=null && !plugin.getViews().isEmpty())
					{
					    openWith = plugin.getViews().get(0);
					}
					if (openWith!=null)
					{

					    // The handler and the view are linked both ways before opening, so the
					    // handler is opened with that view.
					    storageFile.setView(openWith);
					    openWith.setInputStorageHandler(storageFile);
					    GuiController.getInstance().openInputHandlerFile(storageFile, -1, true);
					}
					else{
					    // A plugin with no default view and no views opens the file as a plain
					    // file instead.
					    GuiAbstractManager.getInstance().openFile(new File(fileSupport.getAbsolutePath()), -1,true);
					}

				    }
				    else
					GuiAbstractManager.getInstance().openFile(new File(fileSupport.getAbsolutePath()), -1,true);}
				else{
				    GuiAbstractManager.getInstance().openFile((File)object, -1,true);
				}
			    }else if(object instanceof TestFileTestCase){
				TestFileTestCase testCaseS = (TestFileTestCase)object;
				// A test case node opens its test file and moves the caret to where the test case
				// starts in that file.
				File file = new File(testCaseS.testFile.getAbsolutePath());
				GuiAbstractManager.getInstance().openFile(file, -1, true);
				// The editor is found through the view opened for the file just above, so openFile
				// must run first.
				TestSyntaxEditor testEditor = (TestSyntaxEditor)GuiAbstractManager.getInstance().getEditorInView(GuiAbstractManager.getInstance().getView(file));
				TextPosition position;
				// A local test case is located by its own position; a global one by the position
				// of the test suite's first global assertion.
				if(!TestingUtils.isGlobalTestCase(testCaseS.testCase))
				    position = testCaseS.testFile.getTestSuite().getLocalizer().get(testCaseS.testCase);
				else
				    position = testCaseS.testFile.getTestSuite().getLocalizer().get(testCaseS.testFile.getTestSuite().getGlobalAssertList().get(0));
				// Only the begin line of the found position is used to select a line in the
				// editor.
				testEditor.selectLine(position.getBeginLine());
			    }
			}
		    }
		}
	    }
	});
	filesProjectTree.setDragEnabled(true);
	JScrollPane scroll= new JScrollPane(filesProjectTree);
	orderByNameAZ = new FlatButton(GuiAbstractManager.getIcon("SORT_AZ_ICON"));


	// Each sort button stores its sort method and rebuilds the tree display so the new order
	// shows.
	orderByNameAZ.addActionListener(new ActionListener(){

	    @Override
	    public void actionPerformed(ActionEvent event) {
		GuiAbstractManager.getInstance().setWorkspaceExplorerSortMethod(GuiAbstractManager.SortMethod.FILE_NAME_AZ);
		filesProjectTree.updateUI();
	    }

	});
	orderByNameZA = new FlatButton(GuiAbstractManager.getIcon("SORT_ZA_ICON"));

	orderByNameZA.addActionListener(new ActionListener(){

	    @Override
	    public void actionPerformed(ActionEvent event) {
		GuiAbstractManager.getInstance().setWorkspaceExplorerSortMethod(GuiAbstractManager.SortMethod.FILE_NAME_ZA);
		filesProjectTree.updateUI();
	    }

	});

	orderByType = new FlatButton(GuiAbstractManager.getIcon("SORT_TYPE_ICON"));

	orderByType.addActionListener(new ActionListener(){

	    @Override
	    public void actionPerformed(ActionEvent event) {
		GuiAbstractManager.getInstance().setWorkspaceExplorerSortMethod(GuiAbstractManager.SortMethod.FILE_TYPE);
		filesProjectTree.updateUI();
	    }

	});
	commandPanel = new JPanel();
	// A one-row, seven-cell grid: spacer, Z-A, spacer, A-Z, spacer, type, spacer, filled by the
	// add calls below in that order.
	commandPanel.setLayout(new FlexGridLayout(1, 7));
	JLabel separator1 = new JLabel();

	commandPanel.add(separator1);
	commandPanel.add(orderByNameZA);


	JLabel separator2 = new JLabel();

	commandPanel.add(separator2);
	commandPanel.add(orderByNameAZ);


	JLabel separator3 = new JLabel();

	commandPanel.add(separator3);

	commandPanel.add(orderByType);

	JLabel separator4 = new JLabel();
	commandPanel.add(separator4);
	// Subscription happens only after the tree exists, because update reads and changes the tree's
	// selection.
	subscriveEvent();
	add(scroll, BorderLayout.CENTER);
	add(commandPanel, BorderLayout.SOUTH);
    }


    private String getText(File file) {
	try {
	    // The reader uses the platform's default charset, since no charset is given.
	    BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
	    String str = "";
	    String txt = "";
	    // Lines are joined with a newline after each one; readLine strips line endings, so every
	    // line gets one and the check below never holds.
	    while(str!=null){
		str = br.readLine();
		if(str!=null){
		    txt+=str;
		    if(!str.contains("\n"))
			txt+="\n";
		}
	    }
	    // Drops the last newline, so a file holding "a\nb\n" gives "a\nb"; an empty file gives ""
	    // and skips this step.
	    if(txt.length()>0)
		txt = txt.substring(0, txt.length()-1);
	    br.close();
	    return txt;
	} catch (IOException e) {

	    e.printStackTrace();
	}
	// Returned after a read error, which has already been printed, so callers cannot tell a
	// failure from an empty file.
	return "";
    }


    /**
     * Registers this panel with the GUI controller for each event kind added below, one instance
     * per kind; the controller then calls update for them.
     */
    public void subscriveEvent(){
	List<Event> eventList = new ArrayList<Event>();
	eventList.add(new ChangeProjectAttributeEvent());
	eventList.add(new ChangeTYPFileAttributeEvent());
	eventList.add(new CreateDLVFileEvent());
	eventList.add(new CreateProjectEvent());
	eventList.add(new DeleteProjectEvent());
	eventList.add(new ChangeDLVFileAttributeEvent());
	eventList.add(new DeleteDLVFileEvent());
	eventList.add(new DeleteInputPluginFileEvent());
	eventList.add(new RenameProjectEvent());
	eventList.add(new RenameDLVFileEvent());

	eventList.add(new RenameTestSuiteFolderEvent());
	eventList.add(new CreateTestSuiteEvent());

	eventList.add(new CreateFolderEvent());
	eventList.add(new DeleteFolderEvent());

	eventList.add(new CreateFileEvent());
	eventList.add(new RenameFileEvent());

	eventList.add(new SaveDLVFileEvent());
	eventList.add(new SaveTYPFileEvent());
	eventList.add(new SaveTestFileEvent());
	eventList.add(new SaveInputStorageHandlerEvent());
	eventList.add(new DeleteFileEvent());

	eventList.add(new CreateTYPFileEvent());
	eventList.add(new DeleteTYPFileEvent());
	eventList.add(new DeleteTestFileEvent());
	eventList.add(new DeleteTestSuiteEvent());

	eventList.add(new CreateTestFileEvent());
	eventList.add(new ChangeTestFileAttributeEvent());

	eventList.add(new CreateWorkflowFileEvent());
	eventList.add(new DeleteWorkflowFileEvent());
	
	eventList.add(new CreateInputStorageFileEvent());

	GuiController.getInstance().subscribe(this, eventList);
    }

    public void showPopupMenu(int x, int y, TreePath treePath,
	    JComponent component, List<Object> selectedItem) {
	// A click on empty space gets the generic menu, with no selected items passed on.
	if (treePath == null) {
	    JPopupMenu menu = new TreePopupMenu();
	    menu.show(component, x, y);
	} else {
	    Object object = treePath.getLastPathComponent();
	    if(object== null){
		JPopupMenu menu = new TreePopupMenu();
		menu.show(component, x, y);
	    }
	    else if (object instanceof File) {
		// A project root is checked first, so a project folder always gets the project menu
		// whatever its storage type.
		if (Workspace.getWorkspace().getProject((File)object) != null) {
		    JPopupMenu menu = new TreePopupMenu(
			    Workspace.getWorkspace().getProject((File)object), 
			    selectedItem);
		    menu.show(component, x, y);
		} else {
		    StorageSupport storageFile = Workspace.getWorkspace().getStorageSupport((File)object);
		    // Storage types are tried in this order and the first match picks the menu; files with
		    // no known type get the plain File menu.
		    if (storageFile instanceof DLVFile) {
			JPopupMenu menu = new TreePopupMenu((DLVFile)storageFile, selectedItem);
			menu.show(component, x, y);
		    }
		    else if (storageFile instanceof AspCore2File) {
			JPopupMenu menu = new TreePopupMenu((AspCore2File)storageFile, selectedItem);
			menu.show(component, x, y);
		    }
		    else if (storageFile instanceof TYPFile) {
			JPopupMenu menu = new TreePopupMenu((TYPFile)storageFile, selectedItem);
			menu.show(component, x, y);
		    }
		    else if (storageFile instanceof TestFile) {
			JPopupMenu menu = new TreePopupMenu((TestFile)storageFile, selectedItem);
			menu.show(component, x, y);
		    }
		    else if(storageFile instanceof TestSuiteStorageSupport){
			JPopupMenu menu = new TreePopupMenu((TestSuiteStorageSupport)storageFile, selectedItem);
			menu.show(component, x, y);
		    }else if(storageFile instanceof WorkflowFile){
			JPopupMenu menu = new TreePopupMenu((WorkflowFile) storageFile, selectedItem);
			menu.show(component, x, y);
		    }else if(storageFile instanceof InputStorageHandler){
			JPopupMenu menu = new TreePopupMenu((InputStorageHandler) storageFile,selectedItem);
			menu.show(component, x, y);
		    }
		    else{
			JPopupMenu menu = new TreePopupMenu((File)object,selectedItem);
			menu.show(component, x, y);
		    }
		}
	    }else if(object instanceof TestFileTestCase){
		JPopupMenu menu = new TreePopupMenu(((TestFileTestCase) object).testCase,((TestFileTestCase) object).testFile,selectedItem);
		menu.show(component, x, y);
	    }
	}
    }


    @Override
    public void update(Event event) {
	// The selection is read before refreshing, because rebuilding the tree can drop it.
	TreePath selTreePath = filesProjectTree.getSelectionPath();
	if(event instanceof RenameFileEvent && selTreePath != null){
	    // After a rename, the old selected path is rebuilt with its last component replaced by the
	    // element at index 1 of the event's observed list, so the renamed node stays selected.
	    Object objPath[] = new Object[selTreePath.getPathCount()];
	    for(int i=0; i<selTreePath.getPathCount()-1; i++)
		objPath[i] = selTreePath.getPathComponent(i);
	    objPath[objPath.length-1] = ((List) event.getObserved()).get(1);
	    selTreePath = new TreePath(objPath);
	}
	refreshTree();
	filesProjectTree.setSelectionPath(selTreePath);
	// Other listeners are told the workspace changed after the tree has been refreshed and
	// reselected.
	AspideCommandsFacadeImpl.getInstance().notifyObservers(new AspideChangedWorkspaceEvent());
    }

    @Override
    public List<Object> getSelectedTreeObjects() {
	List<Object> selectedObjs = new ArrayList<Object>();
	TreePath[] paths = filesProjectTree.getSelectionPaths();
	// With nothing selected an empty list is returned, never null.
	if (paths == null)
	    return selectedObjs;
	for (TreePath p: paths)
	    selectedObjs.add(p.getLastPathComponent());
	return selectedObjs;
    }

    @Override
    public Object getLastSelectedTreeObject() {
	// May return null when nothing is selected.
	return filesProjectTree.getLastSelectedPathComponent();
    }

    @Override
    public boolean hasTreeFocus() {
	return filesProjectTree.hasFocus();
    }

    public boolean isSelectedPanel() {
	return true;
    }

    public void selectProject(ProjectInterface project) {
	// The path has only two parts, root then project folder, so it matches only a project folder
	// placed directly under the tree root.
	File root = (File) filesProjectTree.getModel().getRoot();
	File projectFile = new File(project.getAbsolutePath());
	filesProjectTree.setSelectionPath(new TreePath(new Object[] {root, projectFile}));
    }

}
