package it.cynotro.mat.aspide.closed;

import it.cynotro.mat.aspide.closed.gui.AvailablePluginsDialog;
import it.cynotro.mat.aspide.closed.gui.ExportPluginProjectDialog;
import it.cynotro.mat.aspide.closed.gui.ImportFileDialog;
import it.cynotro.mat.aspide.closed.gui.ImportProjectDialog;
import it.cynotro.mat.aspide.closed.model.Project;
import it.cynotro.mat.aspide.closed.model.RunConfigurationManager;
import it.cynotro.mat.aspide.closed.model.RunConfigurationMemorySupport;
import it.cynotro.mat.aspide.closed.model.Workspace;
import it.cynotro.mat.aspide.closed.plugin.PluginManager;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.RunConfigurationInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.GuiInvocatorInterface;
import it.cynotro.mat.aspide.lgpl.gui.ToolBarButton;
import it.cynotro.mat.aspide.lgpl.gui.controller.GuiController;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.InputProjectHandler;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.ProjectPlugin;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.List;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Supplies the application's File menu and keeps the toolbar button for the last run configuration
 * labelled.
 */
public class GuiInvocator implements GuiInvocatorInterface{
  

	/**
	 * May be null. Label updates are skipped until it is assigned.
	 */
	ToolBarButton executeConfigurationButton;
	

	public JMenu createFileMenu() {
		JMenu fileMenu = new JMenu(GuiAbstractManager.getText("FILE_MENU_TITLE"));
		
		// Enables the menu items according to the current explorer selection
		fileMenu.addMenuListener(new MenuListener() {
			public void menuCanceled(MenuEvent e) {}
			public void menuDeselected(MenuEvent e) {}
			
			// Runs every time the menu opens, so the enabled state always follows the current
			// explorer selection and needs no other listeners.
			public void menuSelected(MenuEvent e) {
				JMenu fMenu = (JMenu) e.getSource();

				for (Component item : fMenu.getMenuComponents()) {
					if(item instanceof JMenuItem){
						JMenuItem menuItem = (JMenuItem) item;
						
						// Items are recognised by comparing their label with the localized text.
						// Changing a label or its resource key without changing this check leaves
						// that item's enabled state untouched.
						if(menuItem.getText().equals(GuiAbstractManager.getText("RENAME_COMMAND")) || 
								menuItem.getText().equals(GuiAbstractManager.getText("DELETE_COMMAND"))){
							Object selectedObject = null;
							// The workspace explorer wins when both could apply. If neither
							// explorer window is selected, the selection stays null and the item
							// is disabled.
							if(GuiAbstractManager.getInstance().isSelectedWindow(GuiAbstractManager.getInstance().getWorkspaceExplorerPanel()))
								selectedObject = GuiAbstractManager.getInstance().getWorkspaceExplorerPanel().getLastSelectedTreeObject();
							else if(GuiAbstractManager.getInstance().isSelectedWindow(GuiAbstractManager.getInstance().getProjectExplorerPanel()))
								selectedObject = GuiAbstractManager.getInstance().getProjectExplorerPanel().getLastSelectedTreeObject();
							
							if (selectedObject == null)
								item.setEnabled(false);
							else {
								// Enable first, then narrow it for rename. A selection that
								// resolves to no StorageSupport, such as a Project, keeps rename
								// enabled.
								item.setEnabled(true);
								if(menuItem.getText().equals(GuiAbstractManager.getText("RENAME_COMMAND"))){
									StorageSupport storageSupport = null;
									if(selectedObject instanceof StorageSupport)
										storageSupport = (StorageSupport) selectedObject;
									else if(selectedObject instanceof File)
										storageSupport = Workspace.getWorkspace().getStorageSupport((File) selectedObject);


									// Rename is refused for storage whose backing file is missing
									// on disk. Delete stays enabled so such entries can still be
									// removed.
									if(storageSupport != null)
										menuItem.setEnabled(storageSupport.getState() != StorageSupport.State.FILE_MISSING);
								}
							}
						} else if (menuItem.getText().equals("Export Project") || 
								menuItem.getText().equals(GuiAbstractManager.getText("IMPORT_FILE_COMMAND"))) {
							Object selectedObject = null;
							if(GuiAbstractManager.getInstance().isSelectedWindow(GuiAbstractManager.getInstance().getWorkspaceExplorerPanel()))
								selectedObject = GuiAbstractManager.getInstance().getWorkspaceExplorerPanel().getLastSelectedTreeObject();
							else if(GuiAbstractManager.getInstance().isSelectedWindow(GuiAbstractManager.getInstance().getProjectExplorerPanel()))
								selectedObject= GuiAbstractManager.getInstance().getProjectExplorerPanel().getLastSelectedTreeObject();

							// A selection counts as belonging to a project if it is a storage (its
							// owning project), a project itself, or a file inside a workspace
							// project. The same resolution is repeated in the import and export
							// actions below.
							ProjectInterface project = null;
							if(selectedObject instanceof StorageSupport)
								project = (Project) ((StorageSupport) selectedObject).getProject();
							else if (selectedObject instanceof Project) 
								project = (Project) selectedObject;
							else if(selectedObject instanceof File)
								project = Workspace.getWorkspace().getProjectContainsFile((File) selectedObject);

							// Import and export need a target project, so they are enabled only
							// when the selection resolves to one.
							if(project != null)
								item.setEnabled(true);
							else
								item.setEnabled(false);

						}
					
					}
				}
			}
		});

		fileMenu.add(createNewFileMenu());
		
		fileMenu.addSeparator();
		JMenuItem saveMenu = new JMenuItem(GuiAbstractManager.getText("SAVE_COMMAND"));
		saveMenu.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					GuiAbstractManager.getInstance().save();
				} catch (Exception e1) {
					// A failed save is reported in a dialog and the stack trace is printed. The
					// exception does not escape the event handler.
					GuiAbstractManager.getInstance().showGenericExceptionMessage("Could not save because of the following problem:\n", e1, false);
					e1.printStackTrace();
				} 
			}
		});
		// The platform shortcut mask makes this Ctrl+S or Cmd+S, depending on the system.
		saveMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));

		fileMenu.add(saveMenu);

		fileMenu.addSeparator();
		
		JMenuItem renameMenuItem = new JMenuItem(GuiAbstractManager.getText("RENAME_COMMAND"));
		renameMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Object selectedObject = null;
				if(GuiAbstractManager.getInstance().isSelectedWindow(GuiAbstractManager.getInstance().getWorkspaceExplorerPanel()))
					selectedObject = GuiAbstractManager.getInstance().getWorkspaceExplorerPanel().getLastSelectedTreeObject();
				else if(GuiAbstractManager.getInstance().isSelectedWindow(GuiAbstractManager.getInstance().getProjectExplorerPanel()))
					selectedObject = GuiAbstractManager.getInstance().getProjectExplorerPanel().getLastSelectedTreeObject();

				// Each selection type has its own rename routine. Any other selection, including
				// null, does nothing.
				if(selectedObject instanceof StorageSupport)
					renameStorageSupport((StorageSupport) selectedObject);
				else if(selectedObject instanceof Project)
					renameProject((Project) selectedObject);
				else if(selectedObject instanceof File)
					renameFile((File) selectedObject);
			}
		});

		JMenuItem deleteMenuItem = new JMenuItem(GuiAbstractManager.getText("DELETE_COMMAND"));
		deleteMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				List<Object> selectedObjects = null;
				
				if(GuiAbstractManager.getInstance().isSelectedWindow(GuiAbstractManager.getInstance().getWorkspaceExplorerPanel()))
					selectedObjects = GuiAbstractManager.getInstance().getWorkspaceExplorerPanel().getSelectedTreeObjects();
				else if(GuiAbstractManager.getInstance().isSelectedWindow(GuiAbstractManager.getInstance().getProjectExplorerPanel()))
					selectedObjects = GuiAbstractManager.getInstance().getProjectExplorerPanel().getSelectedTreeObjects();

				if(!selectedObjects.isEmpty()) {
					for (Object obj : selectedObjects) {
						GuiUtil.deleteWorkspaceObject(obj);
					}
				} else return;
			}
		});
		// Delete is added before rename, which fixes their order in the menu.
		fileMenu.add(deleteMenuItem);
		fileMenu.add(renameMenuItem);

		fileMenu.addSeparator();
		JMenuItem importFileItem = new JMenuItem(GuiAbstractManager.getText("IMPORT_FILE_COMMAND"));
		importFileItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				Object selectedObject = null;
				
				if(GuiAbstractManager.getInstance().isSelectedWindow(GuiAbstractManager.getInstance().getWorkspaceExplorerPanel()))
					selectedObject = GuiAbstractManager.getInstance().getWorkspaceExplorerPanel().getLastSelectedTreeObject();
				else if(GuiAbstractManager.getInstance().isSelectedWindow(GuiAbstractManager.getInstance().getProjectExplorerPanel()))
					selectedObject = GuiAbstractManager.getInstance().getProjectExplorerPanel().getLastSelectedTreeObject();

				ProjectInterface project = null;
				if(selectedObject instanceof StorageSupport)
					project = (Project) ((StorageSupport) selectedObject).getProject();
				else if (selectedObject instanceof Project) 
					project = (Project) selectedObject;
				else if(selectedObject instanceof File)
					project = Workspace.getWorkspace().getProjectContainsFile((File) selectedObject);

				// The import dialog is rooted at the project's directory. Without a resolvable
				// project, the action does nothing.
				if (project != null)
					new ImportFileDialog(new File(project.getAbsolutePath()));
				
				
			}
		});
		fileMenu.add(importFileItem);

		JMenuItem importProjectItem = new JMenuItem(GuiAbstractManager.getText("IMPORT_PROJECT_TITLE_INFO"));
		importProjectItem.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				new ImportProjectDialog();
			}
		});
		fileMenu.add(importProjectItem);
		
		fileMenu.addSeparator();

		GuiAbstractManager.getInstance();
		String appName=GuiAbstractManager.getText("APP_NAME");
		
		JMenu exportProjectMenu =  new JMenu(GuiAbstractManager.getText("EXPORT_AS_MENU"));
		JMenuItem exportAspideProject = new JMenuItem(appName + " Project");
		exportAspideProject.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				Object selectedObject = null;
				
				if(GuiAbstractManager.getInstance().isSelectedWindow(GuiAbstractManager.getInstance().getWorkspaceExplorerPanel()))
					selectedObject = GuiAbstractManager.getInstance().getWorkspaceExplorerPanel().getLastSelectedTreeObject();
				else if(GuiAbstractManager.getInstance().isSelectedWindow(GuiAbstractManager.getInstance().getProjectExplorerPanel()))
					selectedObject = GuiAbstractManager.getInstance().getProjectExplorerPanel().getLastSelectedTreeObject();

				ProjectInterface project = null;
				if(selectedObject instanceof StorageSupport)
					project = (Project) ((StorageSupport) selectedObject).getProject();
				else if (selectedObject instanceof Project) 
					project = (Project) selectedObject;
				else if(selectedObject instanceof File)
					project = Workspace.getWorkspace().getProjectContainsFile((File) selectedObject);

				if (project != null)
					GuiController.getInstance().exportProject(project);
			}
		});
		exportProjectMenu.add(exportAspideProject);

		List<ProjectPlugin> projectPlugins = PluginManager.getInstance().getProjectPlugins();
		if (!projectPlugins.isEmpty()) {
			// The separator goes in only once, just before the first plugin that allows export. If
			// no plugin allows export, the menu has only the built-in entry and no separator.
			boolean addedSeparator = false;

			// plugin is final because each item's listener captures its own plugin.
			for (final ProjectPlugin plugin : projectPlugins) {
				if (plugin.isExportAllowed()){

					if (!addedSeparator) {
						exportProjectMenu.addSeparator();
						addedSeparator = true;
					}

					String pluginName = PluginManager.getInstance().getPluginName(plugin);
					JMenuItem exportPluginProject = new JMenuItem(pluginName + " Project");
					exportPluginProject.addActionListener(new ActionListener() {

						@Override
						public void actionPerformed(ActionEvent e) {
							Object selectedObject = null;

							if(GuiAbstractManager.getInstance().isSelectedWindow(GuiAbstractManager.getInstance().getWorkspaceExplorerPanel()))
								selectedObject = GuiAbstractManager.getInstance().getWorkspaceExplorerPanel().getLastSelectedTreeObject();
							else if(GuiAbstractManager.getInstance().isSelectedWindow(GuiAbstractManager.getInstance().getProjectExplorerPanel()))
								selectedObject = GuiAbstractManager.getInstance().getProjectExplorerPanel().getLastSelectedTreeObject();

							ProjectInterface project = null;
							if(selectedObject instanceof StorageSupport)
								project = (Project) ((StorageSupport) selectedObject).getProject();
							else if (selectedObject instanceof Project) 
								project = (Project) selectedObject;
							else if(selectedObject instanceof File)
								project = Workspace.getWorkspace().getProjectContainsFile((File) selectedObject);

							if (project != null) {
								InputProjectHandler projectH = plugin.createProjectHandler(project, null);
								new ExportPluginProjectDialog(projectH, plugin);
							}
						}
					});
					exportProjectMenu.add(exportPluginProject);
				}
			}
		}
		fileMenu.add(exportProjectMenu);

		JMenuItem exportWorkspace = new JMenuItem("Export Workspace");
		exportWorkspace.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				GuiController.getInstance().exportWorkspace();
			}
		});
		fileMenu.add(exportWorkspace);
		// JMenu.add(String) creates and returns the JMenuItem, so the listener can be attached
		// inline.
		fileMenu.add(GuiAbstractManager.getText("SWITCH_WOKSPACE_COMMAND")).addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				GuiAbstractManager.getInstance().switchWorkspace();
			}
		});

		fileMenu.addSeparator();

		JMenu mnuPlugins = new JMenu(GuiAbstractManager.getText("PLUGINS_MENU_TITLE"));

		mnuPlugins.add(GuiAbstractManager.getText("MANAGE_PLUGINS_COMMAND")).addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Passing PluginManager.class selects which preferences to show. The Preferences
				// item below passes null instead.
				GuiAbstractManager.getInstance().showPreferenceDialog(PluginManager.class);
			}
		});

		mnuPlugins.add(GuiAbstractManager.getText("PLUGINS_UPDATE_SITE_COMMAND")).addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				new AvailablePluginsDialog();
			}
		});

		fileMenu.add(mnuPlugins);



		fileMenu.add(GuiAbstractManager.getText("PREFERENCES_COMMAND")).addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				GuiAbstractManager.getInstance().showPreferenceDialog(null);
			}
		});

		fileMenu.addSeparator();

		fileMenu.add(GuiAbstractManager.getText("EXIT_COMMAND")).addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				GuiController.getInstance().closeApplication();
			}
		});

		return fileMenu;
	}
	

	
	
	/**
	 * Sets the run button to "project:configuration" or "NONE". The current project's last
	 * configuration takes precedence. Without a current project, the most recent configuration
	 * overall is used.
	 */
	public void updateRecentRunConfiguration(){
		if (executeConfigurationButton != null) {
			ProjectInterface project = GuiAbstractManager.getInstance().getCurrentProject();
			if (project != null) {
				RunConfigurationInterface runConf = RunConfigurationManager.getInstance().getLastRunConfiguration(project);
				if (runConf != null) 
					executeConfigurationButton.setText(project.getName() + ":" + runConf.getName());
				else 
					executeConfigurationButton.setText("NONE");
			} else {
				RunConfigurationMemorySupport runConf = RunConfigurationManager.getInstance().getLastRunConfiguration();
				if (runConf != null) {
					// The configuration refers to a project that no longer resolves. The user is
					// asked whether to delete it, and in this branch the button text is left as it
					// was.
					if(runConf.getProject() == null){
						// Modal confirmation owned by the main frame. It blocks the caller until
						// the user answers.
						int reply = JOptionPane.showConfirmDialog(GuiAbstractManager.getInstance().getMasterFrame(),
								"The project '" + runConf.getProjectName() + "' of the Run Configuration '" + runConf.getName() + "' does not exist." + 
								"\nDo you want to delete the Run Configuration?", "Project not found",
								JOptionPane.YES_NO_OPTION);
						if (reply == JOptionPane.YES_OPTION) 
							RunConfigurationManager.getInstance().deleteRunConfiguration(runConf);
					} else {
						executeConfigurationButton.setText(runConf.getProject().getName() + ":" + runConf.getName());
					}
				} else 
					executeConfigurationButton.setText("NONE");
			}		
		}
	}
}
