/*
 * A Swing panel shows the workspace directory as a tree, sorted by three buttons, and acts on the
 * projects and files in it. It deletes the selection on the Delete key, shows context menus on
 * right-click and opens files on double-click. Dragging a file onto a project copies it there and
 * imports the copy by its kind of storage. The drag listener keeps the dragged file, captured in
 * dragEnter, for use in dragOver and drop. The panel subscribes to controller events, and every
 * event just redraws the tree.
 */
package it.cynotro.mat.aspide.closed.gui.explorerPanel;

import it.cynotro.mat.aspide.closed.GuiUtil;
import it.cynotro.mat.aspide.closed.gui.FlatButton;
import it.cynotro.mat.aspide.closed.gui.MyNode;
import it.cynotro.mat.aspide.closed.gui.TreePopupMenu;
import it.cynotro.mat.aspide.closed.gui.testing.TestSuiteStorageSupport;
import it.cynotro.mat.aspide.closed.model.DLVFile;
import it.cynotro.mat.aspide.closed.model.Project;
import it.cynotro.mat.aspide.closed.model.TYPFile;
import it.cynotro.mat.aspide.closed.model.TestFile;
import it.cynotro.mat.aspide.closed.model.WorkflowFile;
import it.cynotro.mat.aspide.closed.model.Workspace;
import it.cynotro.mat.aspide.closed.plugin.PluginManager;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.gui.FlexGridLayout;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;
import it.cynotro.mat.aspide.lgpl.gui.ExplorerPanel;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.controller.GuiController;
import it.cynotro.mat.aspide.lgpl.gui.controller.Observer;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.ChangeDLVFileAttributeEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.ChangeProjectAttributeEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.CreateDLVFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.CreateInputStorageFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.CreateProjectEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.CreateTYPFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.CreateTestFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DeleteDLVFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DeleteFolderEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DeleteInputPluginFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DeleteProjectEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DeleteTYPFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DeleteTestFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.Event;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.RenameDLVFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.RenameProjectEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.SaveDLVFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.SaveInputStorageHandlerEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.SaveTYPFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.SaveTestFileEvent;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.EditorView;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.InputPlugin;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.InputStorageHandler;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.Plugin;

import java.awt.BorderLayout;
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
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * The Class ProjectExplorerPanel manages the projects' and files' structure tree
 */
public class ProjectExplorerPanel extends ExplorerPanel implements Observer {

	/**
	 * Shared by every listener below; its model is rooted at the workspace directory when the
	 * panel is built.
	 */
	JTree projectsTree;
	MyNode root;

	JPanel commandPanel;

	JButton orderByNameAZ;
	JButton orderByNameZA;
	JButton orderByType;

	/**
	 * Registers the tree as a drop target for the copy-by-drag handling defined in
	 * buildProjectsTree.
	 */
	DropTarget dropTarget;

	public ProjectExplorerPanel() {

		initialize();

	}

	/**
	 * Reinstalls the tree's UI delegate, which rebuilds its row layout from the model; used after
	 * a sort change and for every controller event.
	 */
	@Override
	public void refreshTree() {
		projectsTree.updateUI();
	}

	/**
	 * The tree is built before subscribing, because update() calls refreshTree, which needs
	 * projectsTree to exist.
	 */
	private void initialize() {
		this.setLayout(new BorderLayout(3, 3));

		buildProjectsTree();

		subscriveEvent();
		projectsTree.updateUI();

	}

	private void buildProjectsTree() {

		projectsTree = new JTree();

		// The workspace path, wrapped in a File, becomes the model root, so the tree mirrors that
		// directory.
		projectsTree.setModel(new ProjectExplorerTreeModel(new File(
				Workspace.getWorkspace().getPath())));
		projectsTree.setCellRenderer(new ProjectExplorerTreeIconRenderer());

		// Lets a selected node start a drag; the DropTarget below decides which drops are
		// accepted.
		projectsTree.setDragEnabled(true);

		// A count of 0 stops clicks from expanding or collapsing nodes, so a double-click only
		// opens files in the mouse handler.
		projectsTree.setToggleClickCount(0);

		projectsTree.addKeyListener(new KeyListener() {

			@Override
			public void keyTyped(KeyEvent e) {

			}

			// Delete acts on every selected node, one at a time, through
			// GuiUtil.deleteWorkspaceObject; with no selection it does nothing.
			@Override
			public void keyReleased(KeyEvent e) {
				if(e.getKeyCode() == KeyEvent.VK_DELETE) {
					TreePath paths[] = projectsTree.getSelectionPaths();
					if (paths != null) {
						for (int i = 0; i < paths.length; i++) {
							Object obj = paths[i].getLastPathComponent();
							GuiUtil.deleteWorkspaceObject(obj);
						}
					}
					
				}
			}

			@Override
			public void keyPressed(KeyEvent e) {

			}

		});
		
		// sourceFileTreePath and source persist across the callbacks of one drag: set in
		// dragEnter, read in dragOver and drop.
		dropTarget = new DropTarget(projectsTree, new DropTargetListener() {
			TreePath sourceFileTreePath;
			File source;

			@Override
			public void dragEnter(DropTargetDragEvent dropEvent) {

				// Both fields are reset first, so a stale value from an earlier drag is never
				// reused.
				sourceFileTreePath = null;
				source = null;
				if (projectsTree.getSelectionPath() != null
						&& projectsTree.getSelectionPath()
								.getLastPathComponent() instanceof StorageSupport) {
					source = new File(((StorageSupport) (projectsTree
							.getSelectionPath().getLastPathComponent()))
							.getAbsolutePath());
					sourceFileTreePath = projectsTree.getSelectionPath();

				}
				// Only a selection that is a StorageSupport backed by an existing regular file may
				// be dragged; projects and folders are rejected.
				if (source != null && source.isFile() && source.exists())
					return;
				dropEvent.rejectDrag();

			}

			@Override
			public void dragExit(DropTargetEvent dropEvent) {
			}

			@Override
			public void dragOver(DropTargetDragEvent dropEvent) {
				// Hovering changes the selection to the row under the cursor, and the source path
				// is added back so both stay highlighted.
				TreePath treePath = projectsTree.getPathForLocation(
						dropEvent.getLocation().x, dropEvent.getLocation().y);

				if (treePath != null) {
					if (source != null) {
						projectsTree.setSelectionPath(treePath);
						projectsTree.addSelectionPath(sourceFileTreePath);
					}
					if (treePath.getLastPathComponent() instanceof Project) {
						File destination = new File(
								((Project) treePath.getLastPathComponent())
										.getAbsolutePath());
						// A copy is accepted only over a Project whose path is a directory that
						// the workspace knows as a project or as lying inside one.
						if (destination.isDirectory()
								&& (Workspace.getWorkspace()
										.getProjectContainsFile(destination) != null 
										|| Workspace.getWorkspace()
										.getProject(destination) != null)
								) {// the destination is a project
							dropEvent.acceptDrag(DnDConstants.ACTION_COPY);
							// When the drag carries no regular file, control falls through to
							// rejectDrag even after the accept.
							if (source != null && source.isFile())
								return;
						}
					}
				}

				dropEvent.rejectDrag();

			}

			@Override
			public void drop(DropTargetDropEvent dropEvent) {

				// Copies the source into the project under the cursor, asking for a new name on a
				// clash, then imports the copy into the model by the kind of the source.
				File destination = null;
				// 1: copy, -1: cancelled, -10: still asking for a new name
				int option = 1;
				boolean copied = false;
				// The drop is accepted up front; the result is reported later through
				// dropComplete(copied).
				dropEvent.acceptDrop(DnDConstants.ACTION_COPY);
				// The same checks as dragEnter are repeated, because drop relies only on the
				// fields captured then.
				if (source != null && source.isFile() && source.exists()) {

					TreePath treePath = projectsTree.getPathForLocation(
							dropEvent.getLocation().x,
							dropEvent.getLocation().y);
					projectsTree.setSelectionPath(treePath);

					if (treePath != null
							&& treePath.getLastPathComponent() instanceof Project) {
						destination = new File(
								((Project) treePath.getLastPathComponent())
										.getAbsolutePath());

						if (destination.isDirectory()) {
							// the destination is a project
							File destinationFile = new File(destination
									.getAbsolutePath()
									+ "/"
									+ source.getName());
							String newFileName = null;
							// On a name clash the loop re-prompts until the name is unused and
							// valid (option 1) or the dialog is cancelled (option -1).
							if (destinationFile.exists()) {

								option = -10;
								while (option == -10) {
									newFileName = null;
									newFileName = JOptionPane
											.showInputDialog(
													GuiAbstractManager
															.getInstance()
															.getMasterFrame(),
													"Insert new file name");
									if (new File(
											destination.getAbsolutePath()
													+ "/" + newFileName)
											.exists()) {
										JOptionPane
												.showMessageDialog(
														GuiAbstractManager
																.getInstance()
																.getMasterFrame(),
														"The file selected already exist. Please select another name!",
														"The file already exist!",
														JOptionPane.WARNING_MESSAGE);
										// Keeps option at -10, so the dialog is shown again.
										continue;
									}
									// showInputDialog returns null on cancel; option -1 ends the
									// loop and skips the copy.
									if (newFileName == null) {
										option = -1;
										continue;
									}

									// The name must start with a letter, followed only by letters,
									// digits, '.', '-' or '_'; "data_2.dl" passes, "2data" and "my
									// file" do not.
									if (newFileName
											.matches("([A-Z]|[a-z])([A-Z]|[a-z]|[0-9]|\\.|-|_)*")) {
										option = 1;
									} else {
										JOptionPane
												.showMessageDialog(
														GuiAbstractManager
																.getInstance()
																.getMasterFrame(),
														GuiAbstractManager
																.getText("REPOSITRY_NAME_ERROR"),
														"New file name error",
														JOptionPane.WARNING_MESSAGE);
									}
								}

							} else
								newFileName = source.getName();

							// Reached with option 1 either when the original name was free or when
							// a valid new name was given.
							if (option == 1) {

								destinationFile = new File(destination
										.getAbsolutePath()
										+ "/"
										+ newFileName);

								ProjectInterface project = Workspace
										.getWorkspace().getProject(destination);
								if (project == null)
									project = Workspace.getWorkspace()
											.getProjectContainsFile(destination);

								// The source's StorageSupport type chooses the import call below;
								// a type matching none is copied but not imported.
								StorageSupport storageSupport = Workspace
										.getWorkspace().getStorageSupport(
												source);
								try {

									// copied becomes true only after the file copy succeeds;
									// import failures are only printed and do not change it.
									GuiUtil.copyFile(source, destinationFile);
									copied = true;
									// add new elements in the model
									if (storageSupport instanceof DLVFile) {

										try {
											GuiController.getInstance()
													.importInternalFileAsDLVFile(
															destinationFile);
										} catch (Exception e) {
											e.printStackTrace();
										}

									}

									else if (storageSupport instanceof TYPFile) {

										try {
											GuiController.getInstance()
													.importInternalFileAsTYPFile(
															destinationFile);
										} catch (Exception e) {
											e.printStackTrace();
										}

									} else if (storageSupport instanceof TestFile) {

										try {
											GuiController.getInstance()
													.importInternalFileAsTestFile(
															destinationFile);
										} catch (Exception e) {
											e.printStackTrace();
										}

									}

									else if (storageSupport instanceof InputStorageHandler) {
										// The copy is imported with the plugin currently mapped to
										// the source file, cast to InputPlugin.
										Plugin plugin = PluginManager
												.getInstance()
												.getFileCurrentPluginMap()
												.get(((InputStorageHandler) storageSupport)
														.getFile());

										try {
											GuiController.getInstance()
													.importInternalFileAsInputStorageFile(
															destinationFile,
															(InputPlugin) plugin);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								} catch (IOException e1) {
									e1.printStackTrace();
									JOptionPane.showMessageDialog(
											GuiAbstractManager.getInstance()
													.getMasterFrame(),
											"The file could not be copied.",
											"Copy error",
											JOptionPane.ERROR_MESSAGE);
								}

							}

						}
					}

				}
				// Reports false when nothing was copied, including a cancelled name prompt or a
				// drop outside a project.
				dropEvent.dropComplete(copied);

			}

			@Override
			public void dropActionChanged(DropTargetDragEvent dropEvent) {

			}

		});

		projectsTree.addMouseListener(new MouseAdapter() {

			// Taking focus on press lets the Delete key listener and hasTreeFocus work after a
			// mouse click.
			public void mousePressed(MouseEvent e) {
				projectsTree.requestFocus();
			}

			public void mouseClicked(MouseEvent e) {

				if (e.getButton() == MouseEvent.BUTTON3) {

					if (e.getSource() instanceof JTree) {
						TreePath treePath = ((JTree) (e.getSource()))
								.getPathForLocation(e.getX(), e.getY());

						// A right-click with nothing selected, or on a row outside the
						// selection, selects the clicked row. A right-click on a selected row
						// keeps the selection, so the menu acts on every selected item.
						if(((JTree) (e.getSource())).getSelectionCount() == 0
								|| (treePath != null && !((JTree) (e.getSource())).isPathSelected(treePath))) 
							((JTree) (e.getSource())).setSelectionPath(treePath);
							
						// The last component of each selected path is handed to the popup, so menu
						// actions can apply to the whole selection.
						List<Object> selectedItems = new ArrayList<Object>();
						TreePath paths[] = ((JTree) (e.getSource()))
								.getSelectionPaths();

						// paths is null when the selection is empty, for example after a
						// right-click on empty space with nothing selected; a generic menu is then
						// shown.
						if (paths != null) {
							for (int i = 0; i < paths.length; i++) {
								selectedItems.add(paths[i]
										.getLastPathComponent());
							}
						} else {
							showPopupMenu(e.getX(), e.getY(), null,
									projectsTree, selectedItems);
							return;
						}

						// A right-click beside the rows with a selection present gives a null
						// object but still passes the selected items.
						if (treePath != null)
							showPopupMenu(e.getX(), e.getY(),
									treePath.getLastPathComponent(),
									projectsTree, selectedItems);

						else {
							showPopupMenu(e.getX(), e.getY(), null,
									projectsTree, selectedItems);

						}

					}
				}

				else if (e.getButton() == MouseEvent.BUTTON1
						&& e.getClickCount() == 2) {

					// A double-click selects the row under it; on empty space
					// setSelectionPath(null) clears the selection.
					TreePath treePath = ((JTree) (e.getSource()))
							.getPathForLocation(e.getX(), e.getY());

					projectsTree.setSelectionPath(treePath);

					if (treePath != null) {

						Object object = treePath.getLastPathComponent();

						if (object != null) {

							// Plain File nodes are opened only when they are regular files;
							// double-clicking a directory does nothing.
							if (object instanceof File) {

								if (((File) object).isFile())

									GuiAbstractManager.getInstance().openFile(
											(File) object, -1, true);

							} else if (object instanceof StorageSupport) {

								// The plugin mapped to the handler's file gives the view: its
								// default view if set, otherwise its first view. The view and the
								// handler are linked both ways before the controller opens it.
								if (object instanceof InputStorageHandler) {

									InputStorageHandler storageFile = (InputStorageHandler) object;
									InputPlugin plugin = (InputPlugin) PluginManager
											.getInstance()
											.getFileCurrentPluginMap()
											.get(new File(storageFile
													.getAbsolutePath()));

									EditorView openWith = null;

									if (plugin.getDefaultView() != null)
										openWith = plugin.getDefaultView();
									else if (!plugin.getViews().isEmpty())
										openWith = plugin.getViews().get(0);

									if (openWith != null) {
										storageFile.setView(openWith);
										openWith.setInputStorageHandler(storageFile);

										GuiController.getInstance()
												.openInputHandlerFile(
														storageFile, -1, true);
									} else {
										// With no view available, the handler's file is opened as
										// a plain file instead.
										GuiAbstractManager
												.getInstance()
												.openFile(
														new File(
																((StorageSupport) object)
																		.getAbsolutePath()),
														-1, true);
									}

								} else {

									GuiAbstractManager
											.getInstance()
											.openFile(
													new File(
															((StorageSupport) object)
																	.getAbsolutePath()),
													-1, true);
								}
							}
						}
					}
				}
			}
		});

		// Each sort button stores its order in GuiAbstractManager and redraws the tree so the new
		// order is shown.
		orderByNameAZ = new FlatButton(
				GuiAbstractManager.getIcon("SORT_AZ_ICON"));

		orderByNameAZ.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				GuiAbstractManager.getInstance().setProjectExplorerSortMethod(
						GuiAbstractManager.SortMethod.FILE_NAME_AZ);
				projectsTree.updateUI();
			}
		});

		orderByNameZA = new FlatButton(
				GuiAbstractManager.getIcon("SORT_ZA_ICON"));

		orderByNameZA.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				GuiAbstractManager.getInstance().setProjectExplorerSortMethod(
						GuiAbstractManager.SortMethod.FILE_NAME_ZA);
				projectsTree.updateUI();
			}
		});

		orderByType = new FlatButton(
				GuiAbstractManager.getIcon("SORT_TYPE_ICON"));

		orderByType.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				GuiAbstractManager.getInstance().setProjectExplorerSortMethod(
						GuiAbstractManager.SortMethod.FILE_TYPE);
				projectsTree.updateUI();
			}
		});

		// One row of seven cells: the empty labels act as spacers around the Z-A, A-Z and by-type
		// buttons, in that order.
		commandPanel = new JPanel();
		commandPanel.setLayout(new FlexGridLayout(1, 7));

		JLabel l = new JLabel();
		commandPanel.add(l);

		commandPanel.add(orderByNameZA);

		l = new JLabel();
		commandPanel.add(l);

		commandPanel.add(orderByNameAZ);

		l = new JLabel();
		commandPanel.add(l);

		commandPanel.add(orderByType);

		l = new JLabel();
		commandPanel.add(l);

		// The tree scrolls in the center, with the sort buttons below it.
		JScrollPane scroll = new JScrollPane(projectsTree);

		add(scroll, BorderLayout.CENTER);
		add(commandPanel, BorderLayout.SOUTH);

	}

	private void subscriveEvent() {
		// The list covers the creation, deletion, rename, attribute-change and save events of
		// projects and file types; update() treats them all alike.
		List<Event> eventList = new ArrayList<Event>();

		eventList.add(new ChangeProjectAttributeEvent());
		eventList.add(new CreateDLVFileEvent());
		eventList.add(new CreateProjectEvent());
		eventList.add(new DeleteProjectEvent());
		eventList.add(new ChangeDLVFileAttributeEvent());
		eventList.add(new DeleteDLVFileEvent());
		eventList.add(new DeleteInputPluginFileEvent());
		eventList.add(new RenameProjectEvent());
		eventList.add(new RenameDLVFileEvent());
		eventList.add(new DeleteFolderEvent());

		eventList.add(new SaveDLVFileEvent());
		eventList.add(new SaveTYPFileEvent());
		eventList.add(new SaveTestFileEvent());
		eventList.add(new SaveInputStorageHandlerEvent());
		eventList.add(new CreateTYPFileEvent());
		eventList.add(new DeleteTYPFileEvent());
		eventList.add(new DeleteTestFileEvent());
		eventList.add(new CreateTestFileEvent());
		eventList.add(new DeleteInputPluginFileEvent());
		eventList.add(new CreateInputStorageFileEvent());

		GuiController.getInstance().subscribe(this, eventList);

	}

	/**
	 * Reads the file line by line in the platform default charset and joins the lines with '\n',
	 * without a trailing newline; "a\nb\n" gives "a\nb". An empty file or an IOException gives "".
	 */
	private String getText(File file) {
		BufferedReader br;
		try {
			br = new BufferedReader(new InputStreamReader(new FileInputStream(
					file)));

			String str = "";
			String txt = "";

			while (str != null) {
				str = br.readLine();
				if (str != null) {
					txt += str;

					// readLine strips line terminators, so this test always holds and exactly one
					// '\n' follows each line.
					if (!str.contains("\n"))
						txt += '\n';
				}
			}
			// Drops the separator added after the last line.
			if (txt.length() > 0)
				txt = txt.substring(0, txt.length() - 1);

			br.close();

			return txt;
		} catch (IOException e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * The event is not inspected: every subscribed event triggers a full redraw.
	 */
	@Override
	public void update(Event event) {
		refreshTree();
	}

	/**
	 * Picks the TreePopupMenu constructor from the runtime type of the clicked object; the first
	 * matching branch wins. A null object gets the generic menu, and any other type gets no menu.
	 */
	public void showPopupMenu(int x, int y, Object object, JComponent component,
			List<Object> selectedObject) {

		if (object == null) {
			JPopupMenu menu = new TreePopupMenu();
			menu.show(component, x, y);
		}

		if (object instanceof Project) {

			JPopupMenu menu = new TreePopupMenu((Project) object,
					selectedObject);
			menu.show(component, x, y);
		} else if (object instanceof DLVFile) {

			JPopupMenu menu = new TreePopupMenu((DLVFile) object, selectedObject);
			menu.show(component, x, y);
		} else if (object instanceof TestFile) {

			JPopupMenu menu = new TreePopupMenu((TestFile) object, selectedObject);
			menu.show(component, x, y);
		} else if (object instanceof TestSuiteStorageSupport) {

			JPopupMenu menu = new TreePopupMenu((TestSuiteStorageSupport) object,
					selectedObject);
			menu.show(component, x, y);
		} else if (object instanceof TYPFile) {
			JPopupMenu menu = new TreePopupMenu((TYPFile) object, selectedObject);
			menu.show(component, x, y);
		} else if (object instanceof WorkflowFile) {
			JPopupMenu menu = new TreePopupMenu((WorkflowFile) object,
					selectedObject);
			menu.show(component, x, y);
		} else if (object instanceof InputStorageHandler) {
			JPopupMenu menu = new TreePopupMenu((InputStorageHandler) object,
					selectedObject);
			menu.show(component, x, y);
		} else if (object instanceof File) {
			JPopupMenu menu = new TreePopupMenu((File) object, selectedObject);
			menu.show(component, x, y);
		}

	}

	/**
	 * Tree nodes that are DefaultMutableTreeNode are unwrapped to their user objects; any other
	 * node is returned as is. With no selection the list is empty.
	 */
	@Override
	public List<Object> getSelectedTreeObjects() {
		List<Object> selectedObjs = new ArrayList<Object>();

		TreePath[] paths = projectsTree.getSelectionPaths();
		if (paths != null)
		for (TreePath p : paths) {
			Object obj = p.getLastPathComponent();

			if (obj instanceof DefaultMutableTreeNode)
				selectedObjs.add(((DefaultMutableTreeNode) obj).getUserObject());
			else
				selectedObjs.add(obj);
		}
		
		return selectedObjs;
	}

	/**
	 * Returns the raw node, without unwrapping, or null when nothing is selected.
	 */
	@Override
	public Object getLastSelectedTreeObject() {
		return projectsTree.getLastSelectedPathComponent();

	}

	@Override
	public boolean hasTreeFocus() {
		return projectsTree.hasFocus();

	}

}
