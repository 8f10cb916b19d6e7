/*
 * Shows the current errors and warnings as a tree under the workspace directory and lets the user
 * open each one in an editor. The tree reads its content live from ErrorExplorerTreeModel, which
 * queries ErrorDescriptorManager on every call, and is drawn by ErrorExplorerTreeIconRenderer. The
 * panel subscribes itself to project and file events in the GuiController. Each notification
 * re-lays out the tree and resets the dock tab icon to match the error state. Mouse listeners
 * select the node under the pointer and then, depending on the button and click count, show a
 * popup, open the error, or show its message as a tooltip.
 */
package it.cynotro.mat.aspide.closed.gui.explorerPanel;

import it.cynotro.mat.aspide.closed.errorManager.ErrorDescriptorManager;
import it.cynotro.mat.aspide.closed.errorManager.SemanticError;
import it.cynotro.mat.aspide.closed.errorManager.SyntaxError;
import it.cynotro.mat.aspide.closed.gui.MyNode;
import it.cynotro.mat.aspide.closed.model.Workspace;
import it.cynotro.mat.aspide.lgpl.gui.CustomDockInterface;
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
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DeleteDLVFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DeleteFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DeleteFolderEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DeleteInputPluginFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DeleteProjectEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DeleteTYPFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DeleteTestFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.Event;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.RenameDLVFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.RenameFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.RenameProjectEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.SaveDLVFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.SaveInputStorageHandlerEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.SaveTYPFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.SaveTestFileEvent;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.GenericError;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

/**
 * Drawn the tree of the error.
 *
 */
public class ErrorExplorerPanel extends ExplorerPanel implements Observer {

	/**
	 * Holds the error tree. The mouse listeners, the popup action and the selection queries all
	 * read it, so initialize must build it before any of them run.
	 */
	JTree filesProjectTree;
	MyNode root;

	/**
	 * Constructor.
	 */
	public ErrorExplorerPanel() {
		// Builds the tree and registers with the GuiController, so the panel receives updates from
		// construction on.
		initialize();
	}

	@Override
	public void refreshTree() {
		// updateUI re-creates the tree UI, which queries the model again. Because the model caches
		// nothing and fires no change events, this is how added or removed errors become visible.
		// The tooltip is cleared because its message may belong to an error that is gone.
		filesProjectTree.updateUI();
		filesProjectTree.setToolTipText(null);
	}

	private void initialize() {
		setLayout(new BorderLayout(3, 3));

		filesProjectTree = new JTree();
		// The root is a File for the workspace path. The model only gives children to a File equal
		// to that same path, so both must come from Workspace.getWorkspace().
		filesProjectTree.setModel(new ErrorExplorerTreeModel(new File(Workspace
				.getWorkspace().getPath())));
		filesProjectTree.setCellRenderer(new ErrorExplorerTreeIconRenderer());
		filesProjectTree.updateUI();
		
		filesProjectTree.addMouseListener(new MouseAdapter() {

			// On a right click, the path under the pointer is selected first so that the popup
			// action can read the clicked node through getSelectionPath. Clicking empty space
			// gives a null path, which clears the selection and shows no menu.
			public void mouseReleased(MouseEvent e) {

				// gestione del tasto destro
				if (e.getButton() == MouseEvent.BUTTON3) {

					if (e.getSource() instanceof JTree) {

						TreePath treePath = ((JTree) e.getSource())
								.getPathForLocation(e.getX(), e.getY());

						filesProjectTree.setSelectionPath(treePath);
						if (treePath != null) {
							showPopupMenu(e.getX(), e.getY(),
									treePath.getLastPathComponent(),
									filesProjectTree);
						}
					}
				}
			}
		});

		filesProjectTree.addMouseListener(new MouseAdapter() {

			public void mouseReleased(MouseEvent e) {
				// A double left click opens the error under the pointer. Each error type is
				// checked in turn, and the first match is passed with its storage support to
				// GuiAbstractManager.openError. Other nodes, such as projects or the root, do
				// nothing.
				if (SwingUtilities.isLeftMouseButton(e)
						&& e.getClickCount() == 2) {
				
					if (e.getSource() instanceof JTree) {

						TreePath treePath = ((JTree) e.getSource())
								.getPathForLocation(e.getX(), e.getY());

						filesProjectTree.setSelectionPath(treePath);
						Object node;
						if (treePath != null) {
							node = treePath.getLastPathComponent();
							if (node instanceof SyntaxError) {
								GuiAbstractManager.getInstance().openError(
										((SyntaxError) node).getStorageSupport(),
										(SyntaxError) node);
							}
							else if (node instanceof SemanticError) {
								GuiAbstractManager.getInstance().openError(
										((SemanticError) node).getStorageSupport(),
										(SemanticError) node);
							}
							else if (node instanceof GenericError) {
								GuiAbstractManager.getInstance().openError(
										((GenericError) node).getStorageSupport(),
										(GenericError) node);
							}
						}
					}
				}
				else if (SwingUtilities.isLeftMouseButton(e)
						&& e.getClickCount() == 1) {
					// A single left click shows the clicked error's message as the tree tooltip.
					// Clicking empty space sets the tooltip to an empty string, while clicking a
					// project or the root leaves the previous tooltip in place.
					if (e.getSource() instanceof JTree) {
						TreePath treePath = ((JTree) e.getSource())
								.getPathForLocation(e.getX(), e.getY());
						Object node;
						filesProjectTree.setSelectionPath(treePath);
						if (treePath != null) {
							node = treePath.getLastPathComponent();
							if (node instanceof SyntaxError) {
								filesProjectTree.setToolTipText(((SyntaxError)node).getMessage());
							} 
							else if (node instanceof SemanticError) {
								filesProjectTree.setToolTipText(((SemanticError)node).getMessage());
							} 
							else if (node instanceof GenericError) {
								filesProjectTree.setToolTipText(((GenericError)node).getMessage());
							} 
						}
						else
							filesProjectTree.setToolTipText("");
					}
				}
			}
		});
		
		filesProjectTree.setDragEnabled(true);
		
		JScrollPane scroll = new JScrollPane(filesProjectTree);

		add(scroll);

		// Subscription comes last, after the tree exists, because update calls refreshTree on
		// filesProjectTree.
		subscriveEvent();

	}

	public void subscriveEvent() {
		// Lists the event types after which the error tree may be stale. The controller receives a
		// new instance of each, and any of them triggers update.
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
		eventList.add(new DeleteTestFileEvent());
		eventList.add(new DeleteInputPluginFileEvent());
		eventList.add(new CreateTestFileEvent());
		eventList.add(new CreateInputStorageFileEvent());
		eventList.add(new ChangeTestFileAttributeEvent());
		GuiController.getInstance().subscribe(this, eventList);
	}

	/**
	 * The position and the clicked object are not passed to the menu. Its action works on the
	 * tree's current selection instead.
	 */
	public void showPopupMenu(int x, int y, Object object, JComponent component) {
		JPopupMenu menu = new TreePopupMenuError();
		menu.show(component, x, y);
	}

	/**
	 * One-item context menu whose action opens the selected error, just as a double click does.
	 */
	class TreePopupMenuError extends JPopupMenu {

		public TreePopupMenuError() {
			JMenuItem open = new JMenuItem("Open with text editor");
			open.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					Object node;
					
					// Reads the selection that the right-click handler set just before the menu
					// was shown.
					node = filesProjectTree.getSelectionPath().getLastPathComponent();
					if (node instanceof SyntaxError) {
						GuiAbstractManager.getInstance().openError(
								((SyntaxError) node).getStorageSupport(),
								(SyntaxError) node);
					}
					else if (node instanceof SemanticError) {
						GuiAbstractManager.getInstance().openError(
								((SemanticError) node).getStorageSupport(),
								(SemanticError) node);
					}
					else if (node instanceof GenericError) {
						GuiAbstractManager.getInstance().openError(
								((GenericError) node).getStorageSupport(),
								(GenericError) node);
					}
				}
			});
			add(open);
		}
	}

	@Override
	public void update(Event event) {
		// Every subscribed event is handled the same way, whatever its type: the tree is re-laid
		// out and the tab icon is recomputed.
		refreshTree();
		updateTab();
	}

	/**
	 * Updates the icons on the tab referment this panel.
	 */
	public void updateTab(){
		//setta l'icona dell'errore se contiene almeno un errore 
		if (ErrorDescriptorManager.getInstance().getErrors().size() > 0) {
			// If no dock is present, the icon is left unchanged. When errors exist, the warning
			// icon is chosen only if every entry is a warning; otherwise the error icon is used.
			CustomDockInterface customDock = GuiAbstractManager.getInstance().getCustomDock();
			if(customDock != null){
				//tutti warning
				if(ErrorDescriptorManager.getInstance().containsOnlyWarnings())
					customDock.setViewIcon(GuiAbstractManager.getIcon("WARNING_TAB_ICON"));
				else
					customDock.setViewIcon(GuiAbstractManager.getIcon("ERROR_TAB_PANE_ICON"));
			}
		} 
		else {
			// With no errors, the tab shows the no-error icon.
			CustomDockInterface customDock = GuiAbstractManager.getInstance().getCustomDock();
			if(customDock != null)
				customDock.setViewIcon(GuiAbstractManager.getIcon("NO_ERROR_TAB_PANE_ICON"));
		}
	}

	@Override
	public List<Object> getSelectedTreeObjects() {
		// Returns an empty list, never null, when nothing is selected.
		List<Object> selectedObjs = new ArrayList<Object>();

		MyNode node;
		if (filesProjectTree.getSelectionPaths() == null)
			return selectedObjs;
		for (TreePath p : filesProjectTree.getSelectionPaths()) {
			// Error tree nodes are projects, descriptors or the root File rather than MyNode, so
			// they are returned as they are. Only MyNode entries are unwrapped to their user
			// object.
			if (!(p.getLastPathComponent() instanceof MyNode)) {
				selectedObjs.add(p.getLastPathComponent());
				continue;
			}
			node = (MyNode) p.getLastPathComponent();

			selectedObjs.add(node.getUserObject());
		}
		return selectedObjs;
	}

	@Override
	public Object getLastSelectedTreeObject() {
		// Returns the raw node, unlike getSelectedTreeObjects, which unwraps MyNode.
		return filesProjectTree.getLastSelectedPathComponent();
	}

	@Override
	public boolean hasTreeFocus() {
		return filesProjectTree.hasFocus();
	}

}
