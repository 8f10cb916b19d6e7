/*
 * Shows a TYP file as a Swing tree inside a scroll pane, using TypFileExplorerTreeModel for
 * structure and TypFileExplorerTreeIconRenderer for labels and icons. While it is being built, the
 * panel registers itself with the GuiController for a list of project, file, folder and storage
 * events. Any event it is notified of only redraws the whole tree. Other code can read the user
 * objects of the current selection and check tree focus, and can attach a VisualSourceController
 * that the panel merely stores.
 */
package it.cynotro.mat.aspide.closed.gui.explorerPanel;

import it.cynotro.mat.aspide.closed.gui.MyNode;
import it.cynotro.mat.aspide.closed.gui.visual.SourceView;
import it.cynotro.mat.aspide.closed.model.TYPFile;
import it.cynotro.mat.aspide.closed.visual.controller.VisualSourceController;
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
import it.cynotro.mat.aspide.lgpl.gui.controller.event.CreateTYPFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DeleteDLVFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DeleteFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DeleteFolderEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DeleteInputPluginFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DeleteProjectEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DeleteTYPFileEvent;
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
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

public class TypFileExplorerPanel extends JPanel implements Observer, SourceView {

	JTree typExplorerTree;
	MyNode root;
	TYPFile typFile;
	VisualSourceController sourceController = null;

	/**
	 * typFile must be assigned before initialize runs, because the tree model is built from it
	 * there.
	 */
	public TypFileExplorerPanel(TYPFile typFile) {
		this.typFile = typFile;
		initialize();
	}

	public void refreshTree() {
		// updateUI reinstalls the tree's UI delegate, which makes the tree query the model and
		// renderer again; this is the only refresh this panel performs.
		typExplorerTree.updateUI();
	}

	private void initialize() {
		setLayout(new BorderLayout(3, 3));

		typExplorerTree = new JTree();

		typExplorerTree.setModel(new TypFileExplorerTreeModel(typFile));
		typExplorerTree.setCellRenderer(new TypFileExplorerTreeIconRenderer());
		typExplorerTree.updateUI();
		// A toggle click count of zero means no number of clicks on a node expands or collapses
		// it; only the expand handle does.
		typExplorerTree.setToggleClickCount(0);

		typExplorerTree.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				// Taking focus on a press makes hasTreeFocus report true after the user clicks the
				// tree.
				typExplorerTree.requestFocus();
			}
		});
		typExplorerTree.setDragEnabled(true);

		JScrollPane scroll = new JScrollPane(typExplorerTree);
		this.add(scroll);

		// Subscribing comes last, after the tree exists, because any notification calls
		// refreshTree, which uses typExplorerTree.
		subscriveEvent();
	}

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
		eventList.add(new CreateTYPFileEvent());
		eventList.add(new DeleteTYPFileEvent());
		eventList.add(new DeleteInputPluginFileEvent());
		eventList.add(new CreateInputStorageFileEvent());

		// Registers this panel as an observer for the listed event instances; the notifications
		// arrive in update(Event).
		GuiController.getInstance().subscribe(this, eventList);
	}

	@Override
	public void update(Event event) {
		// The event type is ignored: every notification causes a full redraw.
		refreshTree();
	}

	/**
	 * The result is never null; with no selection it is an empty list.
	 */
	public List<Object> getSelectedTreeObjects() {
		List<Object> selectedObjs = new ArrayList<Object>();
		TreePath[] paths = typExplorerTree.getSelectionPaths();
		// no selection yields null paths
		if (paths == null)
			return selectedObjs;
		for (TreePath path : paths) {
			// The last component of each selected path is cast to MyNode, so any other node type
			// throws ClassCastException. The node's user object is collected, not the node itself.
			selectedObjs.add(((MyNode) path.getLastPathComponent()).getUserObject());
		}
		return selectedObjs;
	}

	/**
	 * True only while the tree itself holds keyboard focus, not another child of the panel.
	 */
	public boolean hasTreeFocus() {
		return typExplorerTree.hasFocus();
	}

	@Override
	public void update(Object object) {

	}

	@Override
	public VisualSourceController getSourceController() {
		// Stays null until setSourceController is called.
		return sourceController;
	}

	@Override
	public void setSourceController(VisualSourceController controller) {
		this.sourceController = controller;
	}

}
