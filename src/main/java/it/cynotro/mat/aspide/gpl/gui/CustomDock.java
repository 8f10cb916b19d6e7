/*
 * Builds and runs the main application window: a docking root window whose fixed views (project
 * and workspace explorers, errors, outline, home page and templates) sit in five tab windows laid
 * out by nested splits, with editor views opened later as tabs beside the home view. The
 * constructor first subscribes to delete and save events, then creates the tab windows, builds the
 * views and root window, applies the default layout and finally shows the frame with its toolbar
 * and menus. Two root-window listeners keep the View menu items, the outline panel and the recent
 * run configurations in step as windows are added, removed, shown, hidden or closed. The views
 * array, the view-menu items and the dynamic-view map are the state shared between these steps.
 */
package it.cynotro.mat.aspide.gpl.gui;

import it.cynotro.mat.aspide.lgpl.bridgePlugin.gui.GuiComponent;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;
import it.cynotro.mat.aspide.lgpl.gui.CustomDockInterface;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.ProfilerInterface;
import it.cynotro.mat.aspide.lgpl.gui.VisualProgramEditorComponent;
import it.cynotro.mat.aspide.lgpl.gui.controller.GuiController;
import it.cynotro.mat.aspide.lgpl.gui.controller.Observer;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DeleteDLVFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DeleteFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DeleteFolderEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DeleteInputPluginFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DeleteProjectEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DeleteTYPFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DeleteTestFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.Event;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.SaveDLVFileEvent;
import it.cynotro.mat.aspide.lgpl.model.WorkspaceInterface;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.SoftBevelBorder;

import net.infonode.docking.DockingWindow;
import net.infonode.docking.DockingWindowAdapter;
import net.infonode.docking.drop.RejectAllDropFilter;
import net.infonode.docking.OperationAbortedException;
import net.infonode.docking.RootWindow;
import net.infonode.docking.SplitWindow;
import net.infonode.docking.TabWindow;
import net.infonode.docking.View;
import net.infonode.docking.ViewSerializer;
import net.infonode.docking.WindowBar;
import net.infonode.docking.mouse.DockingWindowActionMouseButtonListener;
import net.infonode.docking.properties.RootWindowProperties;
import net.infonode.docking.theme.DockingWindowsTheme;
import net.infonode.docking.theme.ShapedGradientDockingTheme;
import net.infonode.docking.util.DockingUtil;
import net.infonode.docking.util.MixedViewHandler;
import net.infonode.docking.util.ViewMap;
import net.infonode.util.Direction;

public class CustomDock implements CustomDockInterface, Observer {

	private RootWindow rootWindow;// root

	/**
	 * Fixed slots filled in createRootWindow: 0 project explorer, 1 workspace explorer, 2 errors,
	 * 3 outline, 4 home page, 5 templates; the View menu and getErrorView rely on these indexes.
	 */
	protected View views[] = new View[6];

	private ViewMap viewMap = new ViewMap();// map of the static views
	/**
	 * Holds dynamic views keyed by their Integer id while they are inside the root window;
	 * updateViews adds and removes the entries and getDynamicView reads them when a layout is read
	 * back.
	 */
	private HashMap dynamicViews = new HashMap();// mappa per salvare le view
													// quando vengo inserite

	private DockingWindowsTheme currentTheme = new ShapedGradientDockingTheme();// per
																				// fare
																				// il
																				// colorito...

	private RootWindowProperties properties = new RootWindowProperties();// per
																			// fare
																			// il
																			// colorito
																			// della
																			// radice

	private MyFrame frame = new MyFrame("ASPIDE");// frame di default

	JComboBox fontSize;// combo box font size

	/**
	 * One slot per entry of views, so index i is the View menu item for views[i]; a slot stays
	 * null for a view with an empty title, which is why updateViews checks for null.
	 */
	private JMenuItem[] viewItems = new JMenuItem[views.length];

	/**
	 * Holds the home view and every editor view; addTab, getSelectedModifierView and
	 * getChildWindowIndex all work on this tab window.
	 */
	TabWindow fileModifierTab;

	TabWindow explorerPanelsTab;

	TabWindow errorTab;

	TabWindow outlineTabWindow;

	TabWindow templatesTabWindow;

	/**
	 * Checks the five tab windows in turn and returns true as soon as the selected window of one
	 * of them holds the given component. For the editor tab the selected window's first child is
	 * compared directly; for the other four that first child is cast to JPanel and its own first
	 * child is compared. Each tab window needs a selected window for these calls to succeed.
	 */
	public boolean isSelectedWindow(Component component) {
		if (fileModifierTab.getSelectedWindow().getComponent(0) == component) {
			return true;
		}

		if (((JPanel) explorerPanelsTab.getSelectedWindow().getComponent(0))
				.getComponent(0) == component) {
			return true;
		}

		if (((JPanel) errorTab.getSelectedWindow().getComponent(0))
				.getComponent(0) == component) {
			return true;
		}

		if (((JPanel) outlineTabWindow.getSelectedWindow().getComponent(0))
				.getComponent(0) == component) {
			return true;
		}
		
		if (((JPanel) templatesTabWindow.getSelectedWindow().getComponent(0))
				.getComponent(0) == component) {
			return true;
		}

		return false;

	}

	/**
	 * Dock constructor
	 */
	public CustomDock() {
		// Only these event types reach update; each one is checked there with instanceof.
		List<Event> events = new ArrayList<Event>();
		events.add(new DeleteFolderEvent());
		events.add(new DeleteDLVFileEvent());
		events.add(new DeleteTYPFileEvent());
		events.add(new DeleteTestFileEvent());
		events.add(new DeleteInputPluginFileEvent());
		events.add(new DeleteFileEvent());
		events.add(new SaveDLVFileEvent());
		events.add(new DeleteProjectEvent());
		GuiController.getInstance().subscribe(this, events);
		// The tab windows must exist before createRootWindow and setDefaultLayout, which fill and
		// arrange them.
		fileModifierTab = new TabWindow();
		explorerPanelsTab = new TabWindow();
		errorTab = new TabWindow();
		outlineTabWindow = new TabWindow();
		templatesTabWindow=new TabWindow();
		// Order matters: the views and root window must exist before the layout places them, and
		// showFrame runs last because the View menu it builds enables each item from whether its
		// view already sits in a root window.
		createRootWindow();
		setDefaultLayout();
		showFrame();
	}

	/**
	 * @return JFrame
	 * the frame containing all the gui part (Editors, Consoles...)
	 */
	public JFrame getFrame() {
		return frame;
	}

	/**
	 * @return a gradient spatial tab 
	 * that is a special kind of container that can contain the different docking window like editors, and so on; 
	 * don't confuse this with the other tab visible ontop of every editor that are the different opened editors
	 */
	public JPanel getFileModifierTab() {
		return fileModifierTab;
	}

	/**
	 * the interface of the frame
	 * it has all the interface of the main software part
	 */
	private void showFrame() {
		// The toolbar goes north and the docking root window fills the centre, so all views resize
		// with the frame.
		frame.getContentPane().add(GuiAbstractManager.getInstance().createEditorToolbar(), BorderLayout.NORTH);
		frame.getContentPane().add(rootWindow, BorderLayout.CENTER);
		frame.setJMenuBar(createMenuBar());
		frame.setSize(920, 690);
		// Closing the frame is handled only by MyFrame's windowClosing, which calls closeApplication.
		frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		//qua setta l'icona principale
		frame.setIconImage(GuiAbstractManager.getIcon("LOGO_SMALL").getImage());
		frame.setVisible(true);

	}

	/**
	 * in this method is generated the menubar
	 * one method for every main menu's part
	 * @return JMenuBar
	 */
	private JMenuBar createMenuBar() {
		// Each menu from GuiAbstractManager is added only when it is not null, so a missing menu
		// is skipped rather than failing; the View menu is always built here.
		JMenuBar menu = new JMenuBar();
		JMenu tmpMenu = GuiAbstractManager.getInstance().createFileMenu();
		if (tmpMenu != null)
			menu.add(tmpMenu);
		tmpMenu = GuiAbstractManager.getInstance().createEditMenu();
		if (tmpMenu != null)
			menu.add(tmpMenu);
		menu.add(createViewMenu());
		tmpMenu = GuiAbstractManager.getInstance().createProgramMenu();
		if (tmpMenu != null)
			menu.add(tmpMenu);
		tmpMenu = GuiAbstractManager.getInstance().createProfilerCommandsMenu();
		if (tmpMenu != null)
			menu.add(tmpMenu);
		tmpMenu = GuiAbstractManager.getInstance()
				.createExecuteProgramMenu();
		if (tmpMenu != null)
			menu.add(tmpMenu);

		tmpMenu = GuiAbstractManager.getInstance().createMenuHelp();
		if (tmpMenu != null)
			menu.add(tmpMenu);
		
		return menu;
	}

	/**
	 * method that return the bottom panel with all errors and problems (third panel)
	 * @return View view
	 */
	public View getErrorView() {
		return views[2];
	}

	/**
	 * Create the root window:
	 * all panels must be added to here
	 * this is the reason of every DockingWindow's listener
	 */
	private void createRootWindow() {

		// Each static view is also registered in viewMap under the same number as its array index,
		// and that id is what the mixed view handler uses for it.
		views[0] = new View(
				GuiAbstractManager.getText("PROJECT_EXPLORER_PANEL_TITLE"),
				GuiAbstractManager.getIcon("PROJECT_EXPLORER_ICON"),
				GuiAbstractManager.getInstance().getProjectExplorerPanel());
		viewMap.addView(0, views[0]);

		views[1] = new View(GuiAbstractManager.getText("WORKSPACE_EXPLORER_PANEL_TITLE"),
				GuiAbstractManager.getIcon("WORKSPACE_EXPLORER_ICON"),
				GuiAbstractManager.getInstance().getWorkspaceExplorerPanel());
		viewMap.addView(1, views[1]);

		views[2] = new View(GuiAbstractManager.getText("ERROR_PANEL_TITLE"),
				GuiAbstractManager.getIcon("NO_ERROR_TAB_PANE_ICON"),
				GuiAbstractManager.getInstance().getErrorExplorerPanel());
		// The error tab starts with the no-error icon; if the workspace already holds problems it
		// becomes the warning icon when they are all warnings, otherwise the error icon.
		if (WorkspaceInterface.getWorkspace().getErrors().size() > 0) {
			if (WorkspaceInterface.getWorkspace().containsOnlyWarnings()) {
				views[2].getViewProperties().setIcon(
						GuiAbstractManager.getIcon("WARNING_TAB_ICON"));
			} else {
				views[2].getViewProperties().setIcon(
						GuiAbstractManager.getIcon("ERROR_TAB_PANE_ICON"));
			}
		}

		viewMap.addView(2, views[2]);

		JPanel outlinePanel = new JPanel();
		views[3] = new View(GuiAbstractManager.getText("OUTLINE_TAB_TITLE"),
				GuiAbstractManager.getIcon("OUTLINE_ICON"), outlinePanel);
		viewMap.addView(3, views[3]);

		// The home view has an empty title, which keeps it out of both View menus, and rejecting
		// interior and split drops stops other windows from being dropped into or beside it.
		views[4] = new View("",
				GuiAbstractManager.getIcon("EDIT_TAB_PANE_ICON"),
				GuiAbstractManager.getInstance().getHomePanel());
		views[4].getWindowProperties().getDropFilterProperties().setInteriorDropFilter(RejectAllDropFilter.INSTANCE).setSplitDropFilter(RejectAllDropFilter.INSTANCE);
		viewMap.addView(4, views[4]);

		views[5] = new View(GuiAbstractManager.getText("TEMPLATES_TAB_TITLE"),
				GuiAbstractManager.getIcon("TEMPLATE_TAB_ICON"),
				GuiAbstractManager.getInstance().getTemplatesPanel());
		viewMap.addView(5, views[5]);
		// Create a mixed view factory that creates dynamic views if no matching
		// view was found:
		MixedViewHandler handler = new MixedViewHandler(viewMap,
				new ViewSerializer() {
					// Views not found in viewMap are handled by this serializer, so the cast
					// assumes every such view is a DynamicView; only its int id is written.
					public void writeView(View view, ObjectOutputStream out)
							throws IOException {
						out.writeInt(((DynamicView) view).getId());
					}

					public View readView(ObjectInputStream in)
							throws IOException {
						// Reading gives back the live dynamic view with that id, or a new empty
						// one when none is registered.
						return getDynamicView(in.readInt());
					}
				});

		// Create the root window:
		rootWindow = DockingUtil.createRootWindow(viewMap, handler, true);

		// Set the root window properties from the current theme and other
		// properties:
		properties.addSuperObject(currentTheme.getRootWindowProperties());

		// Properties are layered so the theme supplies defaults and anything set on properties
		// overrides them for the whole root window.
		rootWindow.getRootWindowProperties().addSuperObject(properties);

		rootWindow.getWindowBar(Direction.DOWN).setEnabled(true);

		// Adding or removing a window toggles the matching View menu items and dynamic-view
		// entries, and every add, remove or close refreshes the recent run configurations.
		rootWindow.addListener(new DockingWindowAdapter() {
			@Override
			public void windowAdded(
			DockingWindow addedToWindow, DockingWindow addedWindow) {
				updateViews(addedWindow, true);
				updateRecentRunConfiguration();
			}

			public void windowRemoved(
			DockingWindow removedFromWindow, DockingWindow removedWindow) {
				updateViews(removedWindow, false);
				updateRecentRunConfiguration();
			}

			// Lets GuiAbstractManager handle the closing window with saving asked for; any
			// exception is only printed, so closing is not stopped here.
			public void windowClosing(DockingWindow window) {
				try {
					GuiAbstractManager.getInstance().closingWindow(window, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
				updateRecentRunConfiguration();
			}
		});
		rootWindow
				.addTabMouseButtonListener(DockingWindowActionMouseButtonListener.MIDDLE_BUTTON_CLOSE_LISTENER);

		rootWindow.addListener(new DockingWindowAdapter() {

			public void viewFocusChanged(View oldView, View newView) {
			}

			public void windowAdded(DockingWindow addedToWindow,
					DockingWindow addedWindow) {
			}

			// When a view closes, unless it belongs to a profiler component, the outline is
			// refreshed from whichever editor view is now selected, which may be null.
			public void windowClosed(DockingWindow window) {
				if (window instanceof View) {
					GuiComponent guiComp = GuiAbstractManager
							.getGuiInvocator().getViewGuiComponentMap()
							.get((View) window);
					if (!(guiComp instanceof ProfilerInterface)) {
						GuiAbstractManager.getInstance()
								.updateOutlineAndSource(
										getSelectedModifierView());
						updateRecentRunConfiguration();
					}
				}
			}

			public void windowClosing(DockingWindow window)
					throws OperationAbortedException {
			}

			public void windowHidden(DockingWindow window) {
				
				if (window instanceof View) {
					GuiComponent guiComp = GuiAbstractManager
							.getGuiInvocator().getViewGuiComponentMap()
							.get((View) window);
					// Popups of a visual program editor are hidden when its view is hidden, so
					// they do not stay on screen over other tabs.
					if (guiComp instanceof VisualProgramEditorComponent){
						((VisualProgramEditorComponent)guiComp).hidePopups();
					
					}
				}
			}

			public void windowRemoved(DockingWindow removedFromWindow,
					DockingWindow removedWindow) {
			}

			// Showing any non-profiler view refreshes the outline from the selected editor view
			// and updates the recent run configurations.
			public void windowShown(DockingWindow window) {
				if (window instanceof View) {
					if (!(GuiAbstractManager.getGuiInvocator()
							.getViewGuiComponentMap().get((View) window) instanceof ProfilerInterface)) {
						GuiAbstractManager.getInstance()
								.updateOutlineAndSource(
										getSelectedModifierView());
						updateRecentRunConfiguration();
					}
				}
			}

		});

	}

	/**
	 * Any exception, including from closingWindow or from a window that is not a View, is printed,
	 * and close() is then skipped.
	 */
	public void closeWindow(JPanel window) {
		try {
			GuiAbstractManager.getInstance().closingWindow(window, true);
			((View) window).close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * closes the window, asking to save it only if askSaving is set
	 */
	public void closeWindow(JPanel window, boolean askSaving) {
		try {
			GuiAbstractManager.getInstance()
					.closingWindow(window, askSaving);
			((View) window).close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Replaces the content of the outline view, slot 3, with the given panel.
	 */
	public void updateOutlineTab(JPanel panel) {
		views[3].setComponent(panel);
	}

	public JPanel[] getViews() {
		return views;
	}

	/**
	 * default gui layout
	 */
	private void setDefaultLayout() {
		// Create the spatial layout:
		fileModifierTab.getWindowProperties().setDragEnabled(false);
		fileModifierTab.getWindowProperties().setCloseEnabled(false);
		views[4].getWindowProperties().setDragEnabled(false);
		views[4].getWindowProperties().setCloseEnabled(false);
		views[4].getWindowProperties().setMaximizeEnabled(false);
		views[4].getWindowProperties().setMinimizeEnabled(false);
		explorerPanelsTab.addTab(views[0]);
		explorerPanelsTab.addTab(views[1]);
		outlineTabWindow.addTab(views[3]);
		errorTab.addTab(views[2]);
		fileModifierTab.addTab(views[4]);
		templatesTabWindow.addTab(views[5]);
		// The horizontal split gives 0.2 of the width to explorers over errors (0.8 and 0.2 of
		// that height) and 0.8 to the rest; the editor tab gets 0.7 of that, that is 0.8 × 0.7 =
		// 0.56 of the whole width, and outline over templates share the last part half and half.
		rootWindow
				.setWindow(new SplitWindow(
						true,
						0.2f,
						new SplitWindow(false, 0.8f, explorerPanelsTab,
								errorTab),
						new SplitWindow(true, 0.7f, fileModifierTab,
								new SplitWindow(false, 0.5f, outlineTabWindow,
										templatesTabWindow))));

		WindowBar windowBar = rootWindow.getWindowBar(Direction.DOWN);
		// Closing a window removes it from the bottom bar, so index 0 is closed each time until
		// the count reaches zero and the bar starts empty.
		while (windowBar.getChildWindowCount() > 0)
			windowBar.getChildWindow(0).close();
	}

	/**
	 * return the selected windows in the gradient spatial tab
	 * thus the selected windows of the editors
	 */
	public JPanel getSelectedModifierView() {
		// Returns null when the editor tab has no selected window or the selected window is not a
		// View.
		if (fileModifierTab.getSelectedWindow() instanceof View) {
			return (View) fileModifierTab.getSelectedWindow();
		}
		return null;
	}

	/**
	 * A view created here is not stored in dynamicViews; it is added only when the root window
	 * reports it as added through updateViews. For id 7 the new view is titled "Dynamic View 7".
	 */
	private View getDynamicView(int id) {
		View view = (View) dynamicViews.get(new Integer(id));

		if (view == null) {
			view = new DynamicView("Dynamic View " + id, new ImageIcon(),
					new JPanel(), id);
		}

		return view;
	}

	/**
	 * Non-View windows such as splits and tabs are walked recursively so every View inside them is
	 * handled. For a static view the matching menu item is disabled while it is in the root window
	 * and enabled again once removed; for example removing views[2] enables viewItems[2].
	 */
	private void updateViews(DockingWindow window, boolean added) {
		if (!(window instanceof View)) {
			for (int i = 0; i < window.getChildWindowCount(); i++)
				updateViews(window.getChildWindow(i), added);

			return;
		}

		if (!(window instanceof DynamicView)) {

			for (int i = 0; i < views.length; i++)
				if (views[i] == window && viewItems[i] != null)
					viewItems[i].setEnabled(!added);

			return;
		}

		// Dynamic views are tracked by id only; a second view with the same id replaces the first
		// entry.
		if (added)
			dynamicViews.put(new Integer(((DynamicView) window).getId()),
					window);
		else
			dynamicViews.remove(new Integer(((DynamicView) window).getId()));

		GuiAbstractManager.getInstance().updateOutlineAndSource(
				getSelectedModifierView());
	}

	/**
	 * A view carrying the int id that the layout serializer writes and reads.
	 */
	private static class DynamicView extends View {
		private int id;

		DynamicView(String title, Icon icon, Component component, int id) {
			super(title, icon, component);

			this.id = id;
		}

		public int getId() {
			return id;
		}
	}

	/**
	 * View menu, this is for all items in View menu
	 * thus for the dependency graph, for languages and for focus on panels
	 * return JMenu
	 */
	public JMenu createViewMenu() {
		// Built from showFrame, after the layout is set, so each view item starts disabled for a
		// view already placed in the root window.
		JMenu viewMenu = new JMenu(GuiAbstractManager.getText("VIEW_MENU_TITLE"));
		
		JMenuItem depGraph = new JMenuItem("Show Dependency Graph");
		
		depGraph.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {				
				GuiAbstractManager.getInstance().showDependencyGraph();				
			}
		});
		
		viewMenu.add(depGraph);
		
		viewMenu.add(createLanguagesMenu());
		viewMenu.addSeparator();
		viewMenu.add(createFocusViewMenu());
		viewMenu.addSeparator();
		for (int i = 0; i < views.length; i++) {
			final View view = views[i];
			if (!view.getTitle().equals("")) {
				viewItems[i] = new JMenuItem(view.getTitle());
				viewItems[i].setEnabled(views[i].getRootWindow() == null);
				viewMenu.add(viewItems[i]).addActionListener(
						new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								// A view already in a root window is only focused; a removed view
								// is added back to this root window.
								if (view.getRootWindow() != null)
									view.restoreFocus();
								else
									DockingUtil.addWindow(view, rootWindow);
							}
						});
			}
		}
		return viewMenu;
	}

	/**
	 * Focus View Menu: moduled for single menu action
	 * @return jmenu
	 */
	private JMenu createFocusViewMenu() {
		JMenu viewsMenu = new JMenu(
				GuiAbstractManager.getText("FOCUS_VIEW_MENU_TITLE"));
		// Unlike the View menu items, these entries are always enabled; the add and focus run
		// later on the event thread, and the view is added back if it had been removed.
		for (int i = 0; i < views.length; i++) {
			final View view = views[i];
			if (!view.getTitle().equals("")) {
				viewsMenu.add(view.getTitle()).addActionListener(
						new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								SwingUtilities.invokeLater(new Runnable() {
									public void run() {
										DockingUtil.addWindow(view, rootWindow);
										view.restoreFocus();
									}
								});
							}
						});
			}
		}
		return viewsMenu;
	}

	/**
	 * Create languages menu
	 * @return a jmenu
	 */
	private JMenu createLanguagesMenu() {
		JMenu languagesMenu = new JMenu(
				GuiAbstractManager.getText("LANGUAGES_MENU_TITLE"));
		// The button group makes the language items mutually exclusive, and only the item equal to
		// the current language file name starts selected.
		final ButtonGroup group = new ButtonGroup();
		for (final String languageName : GuiAbstractManager.getInstance()
				.getSetting().getLanguagesFile()) {
			final JRadioButtonMenuItem item = new JRadioButtonMenuItem(
					languageName);
			languagesMenu.add(item);
			group.add(item);
			if (languageName.equals(GuiAbstractManager.getInstance()
					.getSetting().getLanguageFileName())) {
				item.setSelected(true);
			}
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Selecting an item only changes the language setting; this method builds no
					// other menu text.
					GuiAbstractManager.getInstance().getSetting()
							.setLanguageFile(languageName);
				}
			});
		}
		return languagesMenu;
	}

	/**
	 * set the panel as focus
	 * @param view the view to focus
	 */
	public void setFocusTab(JPanel view) {
		// The panel must be a View; it is added to the root window if needed and then given focus.
		DockingUtil.addWindow((View) view, rootWindow);
		((View) view).restoreFocus();

	}

	/**
	 * refresh function, for update some items
	 */
	@Override
	public void update(Event event) {
		// A DeleteFolderEvent is ignored as a whole, and a SaveDLVFileEvent matches none of the
		// branches, so neither changes anything here.
		if (!(event instanceof DeleteFolderEvent)) {
			if (event instanceof DeleteDLVFileEvent
					|| event instanceof DeleteTYPFileEvent
					|| event instanceof DeleteTestFileEvent
					|| event instanceof DeleteInputPluginFileEvent) {
				// For these file types the observed object is cast to StorageSupport and the
				// editor for its absolute path is closed.
				GuiManager.getInstance()
						.closeFileModifier(
								new File(((StorageSupport) event.getObserved())
										.getAbsolutePath()));
			} else if (event instanceof DeleteFileEvent) {
				// A generic file deletion may carry either a StorageSupport or a plain File, so
				// both forms are turned into a File before closing its editor.
				if (event.getObserved() instanceof StorageSupport) {
					GuiManager.getInstance()
							.closeFileModifier(
									new File(
											((StorageSupport) event
													.getObserved())
													.getAbsolutePath()));
				} else {
					GuiManager.getInstance().closeFileModifier(
							(File) event.getObserved());
				}
			}
			
			else if(event instanceof DeleteProjectEvent){
				// Only a deleted ProjectInterface refreshes the recent run configurations.
				if (event.getObserved() instanceof ProjectInterface) {
					updateRecentRunConfiguration();
				}
			}
		}
	}

	/**
	 * A label with an icon whose border shows hover and press: empty when idle, a grey line while
	 * the mouse is over it, lowered bevel while pressed, back to the line on release.
	 */
	class ButtonToolBar extends JLabel {
		ImageIcon icon;
		EmptyBorder initialBorder = new EmptyBorder(new Insets(3, 3, 3, 3));
		LineBorder enteredBorder = new LineBorder(new Color(200, 200, 200), 3);
		SoftBevelBorder pressedBorder = new SoftBevelBorder(
				SoftBevelBorder.LOWERED);

		public ButtonToolBar(ImageIcon icon) {
			super(icon);
			setBorder(initialBorder);
			this.icon = icon;
			addMouseListener(new MouseListener() {
				public void mouseClicked(MouseEvent e) {

				}

				public void mouseEntered(MouseEvent e) {
					setBorder(enteredBorder);
				}

				public void mouseExited(MouseEvent e) {
					setBorder(initialBorder);
				}

				public void mousePressed(MouseEvent e) {
					setBorder(pressedBorder);
				}

				public void mouseReleased(MouseEvent e) {
					setBorder(enteredBorder);
				}
			});
		}

	}
	
	
	public void updateRecentRunConfiguration() {
		GuiAbstractManager.getInstance();
		GuiAbstractManager.getGuiInvocator().updateRecentRunConfiguration();
	}

	class MyFrame extends JFrame {
		
		public MyFrame(String title) {
			super(title);
			addWindowListener(new WindowListener() {

				@Override
				public void windowActivated(WindowEvent e) {
				}

				@Override
				public void windowClosed(WindowEvent e) {
				}

				@Override
				public void windowClosing(WindowEvent e) {
					// Closing is handed over to the controller, which decides whether and how the
					// application exits.
					GuiController.getInstance().closeApplication();
				}

				@Override
				public void windowDeactivated(WindowEvent e) {
				}

				@Override
				public void windowDeiconified(WindowEvent e) {
				}

				@Override
				public void windowIconified(WindowEvent e) {
				}

				@Override
				public void windowOpened(WindowEvent e) {
				}

			});

			String osName = System.getProperty("os.name").toLowerCase();
			boolean isMacOs = osName.startsWith("mac os x");
			if (isMacOs) {
				// on Mac OS X a ctrl+click is re-dispatched as a right-button popup trigger
				long eventMask = AWTEvent.MOUSE_EVENT_MASK;
				// The listener is registered with the default toolkit, so it sees mouse events
				// from every component of the application, not just this frame.
				Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener() {
							public void eventDispatched(AWTEvent e) {
								boolean dispached=false;
								// The cast holds because the listener is registered with only the
								// mouse event mask.
								MouseEvent event = (MouseEvent) e;
								Component c = (Component) event.getSource();
								// Only a single ctrl+click with the left button is translated; the
								// new event keeps source, id, time, position and click count but
								// uses the right button with popupTrigger set.
								if (event.getButton() == MouseEvent.BUTTON1 && event.isControlDown()&&event.getClickCount()==1) {
									MouseEvent newEvent = new MouseEvent(c, event.getID(), event.getWhen(),
											InputEvent.BUTTON3_DOWN_MASK, event.getX(), event.getY(),
											event.getClickCount(), true, MouseEvent.BUTTON3);
									
									
									c.dispatchEvent(newEvent);
								}
							}
						}, eventMask);
			}

		}

	}
	
	 /**
     * custom mouse event
     */
    private class Ciao extends MouseEvent{

		public Ciao(Component source, int id, long when, int modifiers,
				int x, int y, int clickCount, boolean popupTrigger, int button) {
			super(source, id, when, modifiers, x, y, clickCount, popupTrigger, button);
			
		}
    	
    }

	/**
	 * Builds a view around the scroll pane that cannot be dragged and accepts no drops into or
	 * beside it; the caller must add it, for example with addTab.
	 */
	@Override
	public JPanel createViewTab(String tabName, ImageIcon icon,
			JScrollPane scrollPane) {

		View tmpView = new View(tabName,
				icon,
				scrollPane);
		
		tmpView.getWindowProperties().getDropFilterProperties().setInteriorDropFilter(RejectAllDropFilter.INSTANCE).setSplitDropFilter(RejectAllDropFilter.INSTANCE);
		tmpView.getWindowProperties().setDragEnabled(false);
		tmpView.addListener(
			new DockingWindowAdapter() {
				
				public void viewFocusChanged(View oldView, View newView) {
				}
				
				public void windowAdded(DockingWindow addedToWindow,
						DockingWindow addedWindow) {
				}
				
				public void windowClosed(DockingWindow window) {
				}
	
				public void windowClosing(DockingWindow window)
						throws OperationAbortedException {
					
				}

				public void windowHidden(DockingWindow window) {
					
				}

				public void windowRemoved(DockingWindow removedFromWindow,
						DockingWindow removedWindow) {
					
				}

				public void windowShown(DockingWindow window) {
					
				}

			});
		return tmpView;
	}
	
	
	/**
	 * @param view view to add
	 * add a tab to gradient spatial view
	 */
	@Override
	public void addTab(JPanel view) {
		((TabWindow) getFileModifierTab()).addTab((View) view);

	}
	
	/**
	 * @param view view to add
	 * @param position position of the new tab
	 * add a tab to gradient spatial view in a precise position
	 */
	@Override
	public void addTab(JPanel view, int position) {
		((TabWindow) getFileModifierTab()).addTab((View) view,
				position);

	}

	/**
	 *@return the index of a particular tab
	 */
	@Override
	public int getChildWindowIndex(JPanel currentView) {
		// The panel must be a View in the editor tab; the index is the one addTab(view, position)
		// takes.
		return ((TabWindow) getFileModifierTab()).getChildWindowIndex((View) currentView);
	}

	/**
	 * updates the icon of the error tab
	 */
	public void setViewIcon (ImageIcon icon){
		// Sets the icon of the error view in slot 2, the same icon createRootWindow chose at
		// start-up.
		getErrorView().getViewProperties().setIcon((icon));
	}
	
}
