/*
 * Shows one test file's suites in a JTree built from TestSuitesTreeModel and drawn with
 * TestSuitesTreeRenderer. Right-clicks open a TreePopupMenu for the row under the cursor and the
 * current selection. The panel registers with GuiController as an observer, and each subscribed
 * event simply re-lays out the tree. Other code can query the selected user objects and whether
 * the tree has focus.
 */
package it.cynotro.mat.aspide.closed.gui.explorerPanel;

import it.cynotro.mat.aspide.closed.gui.MyNode;
import it.cynotro.mat.aspide.closed.gui.TreePopupMenu;
import it.cynotro.mat.aspide.closed.gui.testing.TestSuitesTreeModel;
import it.cynotro.mat.aspide.closed.gui.testing.TestSuitesTreeRenderer;
import it.cynotro.mat.aspide.closed.model.TestFile;
import it.cynotro.mat.aspide.closed.model.Workspace;
import it.cynotro.mat.aspide.lgpl.gui.controller.GuiController;
import it.cynotro.mat.aspide.lgpl.gui.controller.Observer;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.ChangeDLVFileAttributeEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.ChangeProjectAttributeEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.ChangeTYPFileAttributeEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.CreateDLVFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.CreateFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.CreateFolderEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.CreateInputStorageFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.CreateProjectEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DeleteDLVFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DeleteFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DeleteFolderEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DeleteInputPluginFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DeleteProjectEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.Event;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.RenameDLVFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.RenameFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.RenameProjectEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.SaveDLVFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.SaveInputStorageHandlerEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.SaveTYPFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.SaveTestFileEvent;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

public class TestFileExplorerPanel extends JPanel implements Observer {

	JTree filesProjectTree;
	MyNode root;
	TestFile testFile;

	public TestFileExplorerPanel(TestFile testFile) {
		// Must be assigned before initialize, because the tree model is built from this test file.
		this.testFile = testFile;
		initialize();
	}

	/**
	 * Called for every observed event. updateUI reinstalls the tree's UI delegate, so rows are
	 * laid out again from the model.
	 */
	public void refreshTree() {
		filesProjectTree.updateUI();
	}

	/**
	 * This method initializes this
	 * 
	 */

	private void initialize() {
		setLayout(new BorderLayout(3, 3));
		filesProjectTree = new JTree();
		filesProjectTree.setModel(new TestSuitesTreeModel(testFile));
		filesProjectTree.setCellRenderer(new TestSuitesTreeRenderer());
		filesProjectTree.updateUI();
		// Pressing any button moves focus to the tree, which hasTreeFocus reports.
		filesProjectTree.addMouseListener(new MouseAdapter() {

			@Override
			public void mousePressed(MouseEvent e) {
				filesProjectTree.requestFocus();
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				// Only button 3 opens a menu; other clicks just go through the default tree
				// handling.
				if (e.getButton() == MouseEvent.BUTTON3
						&& e.getSource() instanceof JTree) {
					TreePath treePath = ((JTree) (e.getSource()))
							.getPathForLocation(e.getX(), e.getY());

					// A right-click with nothing selected, or on a row outside the current
					// selection, selects the row under the cursor. Clicking a row already in the
					// selection keeps the whole selection.
					if (((JTree) (e.getSource())).getSelectionCount() == 0
							|| (treePath != null && !((JTree) (e.getSource()))
									.isPathSelected(treePath)))
						((JTree) (e.getSource())).setSelectionPath(treePath);

					// Collects the raw node objects of every selected path, not their user
					// objects, and passes them to the menu together with the clicked node.
					TreePath[] treePaths = ((JTree) (e.getSource()))
							.getSelectionPaths();
					List<Object> selectedItems = new ArrayList<Object>();
					if (treePaths != null) {
						for (int i = 0; i < treePaths.length; i++) {
							selectedItems
									.add(treePaths[i].getLastPathComponent());
						}
					}

					// A click on empty space passes a null object, which shows the generic menu.
					if (treePath != null) {
						showPopupMenu(e.getX(), e.getY(),
								treePath.getLastPathComponent(), filesProjectTree, selectedItems);
					} else {
						showPopupMenu(e.getX(), e.getY(), null,
								filesProjectTree, selectedItems);
					}
				}
			}
		});

		filesProjectTree.setDragEnabled(true);
		JScrollPane scroll = new JScrollPane(filesProjectTree);
		this.add(scroll);
		// Subscribes last, so the tree already exists before any update can call refreshTree.
		subscriveEvent();
	}

	/**
	 * Each event instance in the list names an event type to subscribe to; update reacts the same
	 * way to all of them.
	 */
	public void subscriveEvent() {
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
		eventList.add(new CreateFolderEvent());
		eventList.add(new DeleteFolderEvent());
		eventList.add(new CreateFileEvent());
		eventList.add(new RenameFileEvent());
		eventList.add(new SaveDLVFileEvent());
		eventList.add(new SaveTYPFileEvent());
		eventList.add(new SaveTestFileEvent());
		eventList.add(new SaveInputStorageHandlerEvent());
		eventList.add(new DeleteFileEvent());
		eventList.add(new DeleteInputPluginFileEvent());
		eventList.add(new CreateInputStorageFileEvent());
		GuiController.getInstance().subscribe(this, eventList);
	}

	/**
	 * A null object shows the no-argument menu. A File is looked up in the workspace as a project,
	 * then a DLV file, then a TYP file, and the first match chooses the menu constructor;
	 * otherwise the plain File menu is used. Objects of any other type open no menu.
	 */
	public void showPopupMenu(int x, int y, Object object,
			JComponent component, List<Object> selectedItem) {

		if (object == null) {
			JPopupMenu menu = new TreePopupMenu();
			menu.show(component, x, y);
		} else if (object instanceof File) {
			if (Workspace.getWorkspace().getProject((File) object) != null) {
				JPopupMenu menu = new TreePopupMenu(Workspace.getWorkspace()
						.getProject((File) object), selectedItem);
				menu.show(component, x, y);
			} else if (Workspace.getWorkspace().getDLVFile((File) object) != null) {
				JPopupMenu menu = new TreePopupMenu(Workspace.getWorkspace()
						.getDLVFile((File) object), selectedItem);
				menu.show(component, x, y);
			} else if (Workspace.getWorkspace().getTypFile((File) object) != null) {
				JPopupMenu menu = new TreePopupMenu(Workspace.getWorkspace()
						.getTypFile((File) object), selectedItem);
				menu.show(component, x, y);
			} else {
				JPopupMenu menu = new TreePopupMenu((File) object, selectedItem);
				menu.show(component, x, y);
			}
		}

	}

	/**
	 * Ignores which event arrived and always refreshes.
	 */
	@Override
	public void update(Event event) {
		refreshTree();
	}

	/**
	 * Returns an empty list when nothing is selected, since getSelectionPaths returns null then.
	 * Every selected node must be a MyNode, otherwise the cast throws ClassCastException.
	 */
	public List<Object> getSelectedTreeObjects() {
		List<Object> selectedObjs = new ArrayList<Object>();
		TreePath[] paths = filesProjectTree.getSelectionPaths();
		if (paths == null)
			return selectedObjs;
		for (TreePath p : paths) {
			selectedObjs.add(((MyNode) p.getLastPathComponent()).getUserObject());
		}
		return selectedObjs;
	}

	/**
	 * True only while the JTree itself, not the panel or the scroll pane, holds keyboard focus.
	 */
	public boolean hasTreeFocus() {
		return filesProjectTree.hasFocus();
	}
}
