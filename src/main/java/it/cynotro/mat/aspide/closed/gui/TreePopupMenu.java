package it.cynotro.mat.aspide.closed.gui;
import it.cynotro.mat.asp.testing.TestCase;
import it.cynotro.mat.asp.testing.exceptions.TestSuiteException;
import it.cynotro.mat.aspide.closed.GuiInvocator;
import it.cynotro.mat.aspide.closed.GuiUtil.ProgramNature;
import it.cynotro.mat.aspide.closed.GuiUtil;
import it.cynotro.mat.aspide.closed.NewFeaturesDisablingManagement;
import it.cynotro.mat.aspide.closed.gui.testing.NewTestCaseDialog;
import it.cynotro.mat.aspide.closed.gui.testing.TestSuiteStorageSupport;
import it.cynotro.mat.aspide.closed.gui.testing.utils.TestSuitesMenus;
import it.cynotro.mat.aspide.closed.gui.testing.utils.TestingUtils;
import it.cynotro.mat.aspide.closed.model.AspCore2File;
import it.cynotro.mat.aspide.closed.model.DLVFile;
import it.cynotro.mat.aspide.closed.model.Project;
import it.cynotro.mat.aspide.closed.model.TYPFile;
import it.cynotro.mat.aspide.closed.model.TestFile;
import it.cynotro.mat.aspide.closed.model.WorkflowFile;
import it.cynotro.mat.aspide.closed.model.Workspace;
import it.cynotro.mat.aspide.closed.plugin.PluginManager;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.Features;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.OpenChoice;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.gui.GuiComponent;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageAspSupport;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport.State;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.MissingSystemException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.MissingValuesOnRunConfigurationException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.PluginException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ProjectFileConfigurationException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.RemovalDLVFileException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.RenameFileException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.StorageFilesNotFoundException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.WorkspaceConfigurationFileException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.WrongSystemException;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.controller.GuiController;
import it.cynotro.mat.aspide.lgpl.model.ProxyFileSupport;
import it.cynotro.mat.aspide.lgpl.model.TestFileNotInTestSuiteFolderException;
import it.cynotro.mat.aspide.lgpl.model.WorkspaceInterface;
import it.cynotro.mat.aspide.lgpl.plugin.defaultElements.MenuItemSeparator;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.CustomMenuItem;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.EditorView;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.InputPlugin;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.InputStorageHandler;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.Plugin;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.ProjectPlugin;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.RewritingPlugin;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.RewritingPluginCollector;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.RewritingPluginItem;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.RewritingToASPPlugin;
import it.cynotro.mat.wrapper.DLVInvocationException;
import org.jdom.JDOMException;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.tree.TreePath;

/**
 * The popup menu shown over the tree: the new-file, new-project and new-folder
 * entries, the import entries, and the workspace commands.
 */
public class TreePopupMenu extends JPopupMenu {

	/**
	 * Menu tied to no node at all: every location-based creation item targets the workspace root
	 * directory (the TYP item is the exception, see below), and the rest of the menu offers only
	 * the import commands and the workspace-wide refresh, export and switch commands. There are no
	 * open, run, rename or delete entries here, because there is no clicked object for them to act
	 * on.
	 */
	public TreePopupMenu() {

		// ************** Create New ***************//

		// Create DLV File
		JMenuItem newDLVFileItem = new JMenuItem(GuiAbstractManager.getText("NEW_REPOSITORY_COMMAMD"));
		// The workspace path is read inside the listener, so the dialog is created for whatever
		// the workspace root is at the moment of the click rather than when the menu was built.
		newDLVFileItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				new NewDLVFileDialog(new File(Workspace.getWorkspace().getPath()));
			}
		});

		// Create DLV File with Existential Terms
		JMenuItem newDLVFileEx = new JMenuItem("DLV File with Existential Expressions");
		newDLVFileEx.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Same dialog as the plain DLV item, but handed a list of program natures; this
				// list holds the single entry EXISTENTIAL_TERMS and is built fresh on each click.
				List<GuiUtil.ProgramNature> natures = new ArrayList<GuiUtil.ProgramNature>();
				natures.add(GuiUtil.ProgramNature.EXISTENTIAL_TERMS);
				new NewDLVFileDialog(new File(Workspace.getWorkspace().getPath()), natures);
			}
		});

		// Create DLV File with Arithmetic Expressions
		JMenuItem newDLVFileArith = new JMenuItem("DLV File with Arithmetic Expressions");
		newDLVFileArith.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Twin of the existential item above; the only difference is the single nature
				// ARITHMETIC_EXPRESSION placed in the list given to the dialog.
				List<GuiUtil.ProgramNature> natures = new ArrayList<GuiUtil.ProgramNature>();
				natures.add(GuiUtil.ProgramNature.ARITHMETIC_EXPRESSION);
				new NewDLVFileDialog(new File(Workspace.getWorkspace().getPath()), natures);
			}
		});

		// Create Asp Core 2 File

		JMenuItem newAspCore2File = new JMenuItem("ASP core 2 File");
		newAspCore2File.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// The ASP Core 2 dialog is also created on the workspace root directory, read at
				// click time.
				new NewAspCore2FileDialog(new File(Workspace.getWorkspace().getPath()));
			}
		});

		// Create Typ File
		JMenuItem newTypFileItem = new JMenuItem(GuiAbstractManager.getText("NEW_TYPFILE_COMMAND"));
		newTypFileItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// The TYP dialog receives null as its directory, where every sibling creation item
				// in this menu passes the workspace root.
				new NewTypFileDialog(null);
			}
		});

		// TestSuitesMenus builds the complete test-file creation item, listener included; this
		// overload receives only the master frame, since this menu has no project to pass along.
		TestSuitesMenus menusManager = new TestSuitesMenus();
		JMenuItem newTestFileItem = menusManager.getMenuItemTestFileCreation(GuiAbstractManager.getInstance().getMasterFrame());

		// Create Project
		JMenuItem newProjectItem = new JMenuItem(GuiAbstractManager.getText("NEW_PROJECT_COMMAMD"));
		newProjectItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Project creation needs no location argument, so this item behaves the same in
				// every menu of this class.
				new NewProjectDialog();
			}
		});

		// Create Folder
		JMenuItem newFolderItem = new JMenuItem(GuiAbstractManager.getText("NEW_FOLDER_COMMAND"));
		newFolderItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// The new folder is created relative to the workspace root directory.
				new NewFolderDialog(new File(Workspace.getWorkspace().getPath()));
			}
		});

		// The New File submenu gathers every typed file kind, then the plugin file kinds, then a
		// separator and the untyped simple file.
		JMenu newFileMenu = new JMenu(GuiAbstractManager.getText("NEW_FILE_COMMAND"));

		JMenuItem newSimpleFileItem = new JMenuItem(GuiAbstractManager.getText("NEW_SIMPLE_FILE_COMMAND"));
		newSimpleFileItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// The untyped simple file dialog is also rooted at the workspace directory.
				new NewFileDialog(new File(Workspace.getWorkspace().getPath()));
			}
		});

		// Fixed order of the built-in file kinds in the submenu: plain DLV, DLV with existential
		// terms, DLV with arithmetic, ASP Core 2, TYP and test file.
		newFileMenu.add(newDLVFileItem);
		newFileMenu.add(newDLVFileEx);
		newFileMenu.add(newDLVFileArith);
		newFileMenu.add(newAspCore2File);
		newFileMenu.add(newTypFileItem);
		newFileMenu.add(newTestFileItem);
		// Every registered input plugin gets a creation entry, not only those matching a file; the
		// label is the plugin name plus " File", so a plugin named Foo yields "Foo File".
		List<InputPlugin> inputPlugins = PluginManager.getInstance().getInputPlugins();
		for (final InputPlugin plugin : inputPlugins) {

			JMenuItem newFileItem = new JMenuItem(PluginManager.getInstance().getPluginName(plugin) + " File");
			newFileItem.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// The plugin is a final loop variable, so each anonymous listener keeps its
					// own plugin rather than the last one of the loop.
					new NewPluginFileDialog(new File(Workspace.getWorkspace().getPath()), plugin);
				}
			});

			newFileMenu.add(newFileItem);
		}
		// The separator isolates the untyped simple file at the bottom of the submenu, below all
		// typed and plugin kinds.
		newFileMenu.addSeparator();
		newFileMenu.add(newSimpleFileItem);

		// In this menu the New menu is ordered project, plugin projects, folder and finally the
		// file submenu; the node menus further down put the file submenu first instead.
		JMenu newMenu = new JMenu(GuiAbstractManager.getText("NEW_COMMAND"));
		newMenu.add(newProjectItem);

		List<ProjectPlugin> projectPlugins = PluginManager.getInstance().getProjectPlugins();
		for (final ProjectPlugin plugin : projectPlugins) {
			// Project plugins that refuse new projects are skipped outright, so no greyed-out
			// entry appears for them.
			if (!plugin.isNewProjectAllowed())
				continue;
			JMenuItem newPluginProjectItem = new JMenuItem(PluginManager.getInstance().getPluginName(plugin) + " Project");
			newPluginProjectItem.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// Each plugin project entry creates its dialog with the captured plugin.
					new NewPluginProjectDialog(plugin);
				}
			});
			newMenu.add(newPluginProjectItem);
		}
		newMenu.add(newFolderItem);
		newMenu.add(newFileMenu);

		// Separators split the menu into the New section, the Import section and the workspace
		// section.
		add(newMenu);
		addSeparator();

		// ************** Import from ***************//

		// Import File
		JMenuItem importRepositoryItem = new JMenuItem(GuiAbstractManager.getText("IMPORT_FILE_COMMAND"));
		importRepositoryItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Imported files go into the workspace root directory, read at click time.
				new ImportFileDialog(new File(Workspace.getWorkspace().getPath()));
			}
		});
		add(importRepositoryItem);

		// Import Project
		JMenuItem importProjectItem = new JMenuItem(GuiAbstractManager.getText("IMPORT_PROJECT_TITLE_INFO"));
		importProjectItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Project import takes no location and is identical in every menu here.
				new ImportProjectDialog();
			}
		});
		add(importProjectItem);

		addSeparator();

		// ************** Refresh Workspace ***************//

		/**
		 * This item refresh the structure of the workspace
		 */
		JMenuItem refreshWorkspace = new JMenuItem(GuiAbstractManager.getText("REFRESH_COMMAND"));
		refreshWorkspace.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					// Both configuration exceptions are reported in a modal error box on the
					// master frame and then printed; runtime exceptions are not caught by this
					// listener.
					GuiController.getInstance().refreshWorkspace();
				} catch (ProjectFileConfigurationException e1) {
					JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "The configuration file of the Project is corrupted",
							"Configuration File Error", JOptionPane.ERROR_MESSAGE);

					e1.printStackTrace();
				} catch (WorkspaceConfigurationFileException e1) {
					JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "The configuration file of the Workspace is corrupted",
							"Configuration File Error", JOptionPane.ERROR_MESSAGE);

					e1.printStackTrace();
				}
			}
		});
		add(refreshWorkspace);

		/**
		 * This item allow the user to export the workspace.
		 */
		JMenuItem exportWorkspace = new JMenuItem("Export Workspace");
		exportWorkspace.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Exports the whole workspace; no project or file is involved.
				GuiController.getInstance().exportWorkspace();

			}
		});
		add(exportWorkspace);

		/**
		 * This item allow the user to switch the workspace.
		 */
		JMenuItem switchWorkspace = new JMenuItem(GuiAbstractManager.getText("SWITCH_WOKSPACE_COMMAND"));
		switchWorkspace.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Switching the workspace is delegated to the manager singleton without arguments.
				GuiAbstractManager.getInstance().switchWorkspace();
			}
		});
		add(switchWorkspace);

	}

	/*
	 * The constructor builds the context menu for a project tree node: the new,
	 * import, enable/disable, rename, delete, run and export entries.
	 */
	public TreePopupMenu(final ProjectInterface project,
			final List<Object> selectedObjects) {

		// Items in the project menu target the project's own directory, which each listener reads
		// from getAbsolutePath at click time.
		JMenuItem newRepositoryItem = new JMenuItem(GuiAbstractManager
				.getText("NEW_REPOSITORY_COMMAMD"));
		newRepositoryItem.addActionListener(new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) {
				new NewDLVFileDialog(new File(project.getAbsolutePath()));
			}
		});

		JMenuItem newDLVFileEx = new JMenuItem("DLV File with Existential Expressions");
		newDLVFileEx.addActionListener(new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) {
				// A fresh one-element list with EXISTENTIAL_TERMS is built per click and handed to
				// the dialog together with the project directory.
				final List<GuiUtil.ProgramNature> natures = new ArrayList<GuiUtil.ProgramNature>();
				natures.add(GuiUtil.ProgramNature.EXISTENTIAL_TERMS);
				new NewDLVFileDialog(new File(project.getAbsolutePath()), natures);
			}
		});

		JMenuItem newDLVFileArith = new JMenuItem("DLV File with Arithmetic Expressions");
		newDLVFileArith.addActionListener(new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) {
				// Same as the existential item, with ARITHMETIC_EXPRESSION as the only nature in
				// the list.
				final List<GuiUtil.ProgramNature> natures = new ArrayList<GuiUtil.ProgramNature>();
				natures.add(GuiUtil.ProgramNature.ARITHMETIC_EXPRESSION);
				new NewDLVFileDialog(new File(project.getAbsolutePath()), natures);
			}
		});

		JMenuItem newAspCore2File = new JMenuItem("ASP core 2 File");
		newAspCore2File.addActionListener(new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) {
				new NewAspCore2FileDialog(new File(project.getAbsolutePath()));
			}
		});

		JMenuItem newTypFileItem = new JMenuItem(GuiAbstractManager
				.getText("NEW_TYPFILE_COMMAND"));
		newTypFileItem.addActionListener(new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) {
				// Unlike the workspace-level menu, the TYP dialog here receives the project
				// directory.
				new NewTypFileDialog(new File(project.getAbsolutePath()));
			}
		});
		

		// This overload of getMenuItemTestFileCreation also receives the project, besides the
		// master frame.
		final TestSuitesMenus menusManager = new TestSuitesMenus();
		JMenuItem newTestFileItem = menusManager.getMenuItemTestFileCreation(
				GuiAbstractManager.getInstance().getMasterFrame(), project);
		
		JMenuItem newProjectItem = new JMenuItem(GuiAbstractManager
				.getText("NEW_PROJECT_COMMAMD"));
		newProjectItem.addActionListener(new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) {
				new NewProjectDialog();
			}
		});

		JMenuItem newFolderItem = new JMenuItem(GuiAbstractManager
				.getText("NEW_FOLDER_COMMAND"));
		newFolderItem.addActionListener(new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) {
				new NewFolderDialog(new File(project.getAbsolutePath()));
			}
		});
		
		// The file submenu is filled in the same order as in the workspace-level menu, but every
		// dialog here targets the project directory.
		JMenu newFileMenu = new JMenu(GuiAbstractManager.getText("NEW_FILE_COMMAND"));
		
		JMenuItem newSimpleFileItem = new JMenuItem(GuiAbstractManager.getText("NEW_SIMPLE_FILE_COMMAND"));
		newSimpleFileItem.addActionListener(new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) {
				new NewFileDialog(new File(project.getAbsolutePath()));
			}
		});
		
		newFileMenu.add(newRepositoryItem);
		newFileMenu.add(newDLVFileEx);
		newFileMenu.add(newDLVFileArith);
		newFileMenu.add(newAspCore2File);		
		newFileMenu.add(newTypFileItem);
		newFileMenu.add(newTestFileItem);
		// Aggiungiamo i plugin al menu dei New File
		List<InputPlugin> inputPlugins = PluginManager.getInstance().getInputPlugins();
		// One creation entry per registered input plugin, each bound to the project directory and
		// to its own captured plugin.
		for(final InputPlugin plugin: inputPlugins) {
			JMenuItem newFileItem = new JMenuItem(PluginManager.getInstance().getPluginName(plugin) + " File");
			newFileItem.addActionListener(new ActionListener() {
				@Override public void actionPerformed(ActionEvent e) {
					new NewPluginFileDialog(new File(project.getAbsolutePath()), plugin);
				}
			});
			newFileMenu.add(newFileItem);			
		}
		
		newFileMenu.addSeparator();
		newFileMenu.add(newSimpleFileItem);
		
		JMenu newMenu = new JMenu(GuiAbstractManager.getText("NEW_COMMAND"));
		// In the project menu the file submenu comes first in New, followed by project creation,
		// the plugin projects and the folder item.
		newMenu.add(newFileMenu);
		newMenu.add(newProjectItem);
		
		// Aggiungiamo i plugin al menu dei New Project
				List<ProjectPlugin> projectPlugins = PluginManager.getInstance().getProjectPlugins();
				// Plugin projects are offered under the same rule as elsewhere: plugins that do
				// not allow new projects are skipped.
				for(final ProjectPlugin plugin: projectPlugins) {
					if (!plugin.isNewProjectAllowed())
						continue;
					JMenuItem newPluginProjectItem = new JMenuItem(PluginManager.getInstance().getPluginName(plugin)+" Project");
					newPluginProjectItem.addActionListener(new ActionListener() {
						@Override public void actionPerformed(ActionEvent e) {
							new NewPluginProjectDialog(plugin);
						}
					});
					newMenu.add(newPluginProjectItem);			
				}
		
		newMenu.add(newFolderItem);	
		add(newMenu);

		addSeparator();

		// Offered only for a light Project shown in a workspace that is not itself light;
		// ProjectInterface implementations other than Project never get this entry.
		if (project instanceof Project && ((Project)project).isLight() && !GuiUtil.isLightWorkspace()) {
			JMenuItem importAsDefaultProject = new JMenuItem(GuiAbstractManager.getText("IMPORT_DEFAULT_PROJECT"));
			importAsDefaultProject.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// RenameProjectDialog created with true serves this import-as-default action;
					// the Rename entry further down creates the same dialog with false.
					new RenameProjectDialog(project, true);
				}
			});

			add(importAsDefaultProject);
		}

		JMenuItem importRepositoryItem = new JMenuItem(GuiAbstractManager
				.getText("IMPORT_FILE_COMMAND"));
		importRepositoryItem.addActionListener(new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) {
				// The file import here targets the project directory instead of the workspace
				// root.
				new ImportFileDialog(new File(project.getAbsolutePath()));
			}
		});

		JMenuItem importProjectItem = new JMenuItem(GuiAbstractManager
				.getText("IMPORT_PROJECT_TITLE_INFO"));
		importProjectItem.addActionListener(new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) {
				new ImportProjectDialog();
			}
		});


		// Import Project is added before Import File in this menu, the reverse of the
		// workspace-level order.
		add(importProjectItem);
		add(importRepositoryItem);		
		addSeparator();

		// A single toggle item: a disabled project is offered Enable, an enabled one Disable, and
		// either way the item is clickable only while the project state is PROJECT_OK.
		if (!project.isEnabled()) {
			JMenuItem enableMI = new JMenuItem(GuiAbstractManager
					.getText("ENABLE_COMMAND"));
			enableMI.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						// Any exception from the state change is shown in an error box naming the
						// project, then printed.
						GuiController.getInstance().enableProject(project);
					} catch (Exception e1) {
						JOptionPane
								.showMessageDialog(
										GuiAbstractManager.getInstance()
												.getMasterFrame(),
										"Problems to change state at the Project: "
												+ project.getName(),
										"Update Project Error",
										JOptionPane.ERROR_MESSAGE);
						e1.printStackTrace();
					}

				}
			});
			enableMI.setEnabled(project.getState() == ProjectInterface.ProjectStates.PROJECT_OK);
			add(enableMI);
		} else {
			JMenuItem disableMI = new JMenuItem(GuiAbstractManager
					.getText("DISABLE_COMMAND"));
			disableMI.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						// Disabling uses the same error handling as enabling, with the project
						// name in the message.
						GuiController.getInstance().disableProject(project);
					} catch (Exception e1) {
						JOptionPane
								.showMessageDialog(
										GuiAbstractManager.getInstance()
												.getMasterFrame(),
										"Problems to change state at the Project: "
												+ project.getName(),
										"Update Project Error",
										JOptionPane.ERROR_MESSAGE);
						e1.printStackTrace();
					}
				}
			});
			
			disableMI.setEnabled(project.getState() == ProjectInterface.ProjectStates.PROJECT_OK);
			add(disableMI);
		}
		
		JMenuItem renameProject = new JMenuItem(GuiAbstractManager
				.getText("RENAME_COMMAND"));
		renameProject.addActionListener(new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) {
				// The same dialog class as the import-as-default entry above, created with false
				// for a plain rename.
				new RenameProjectDialog(project, false);
			}
		});
		// Renaming also requires PROJECT_OK; the Delete entry below is enabled regardless of the
		// project state.
		renameProject.setEnabled(project.getState() == ProjectInterface.ProjectStates.PROJECT_OK);
		add(renameProject);
		
		
		JMenuItem deleteProject = new JMenuItem(GuiAbstractManager
				.getText("DELETE_COMMAND"));
		deleteProject.addActionListener(new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) {
				// With a non-empty selection every selected object is deleted through GuiUtil and
				// no project dialog is shown; with an empty selection only this project is offered
				// for deletion through DeleteProjectDialog.
				if (!selectedObjects.isEmpty()) {
					for (Object obj : selectedObjects) {
						GuiUtil.deleteWorkspaceObject(obj);
					}
				} else {
					new DeleteProjectDialog(project);
				}
			}
		});
		add(deleteProject);

		addSeparator();

		//====== RUN ITEM

		JMenu menuRun = new JMenu(GuiAbstractManager.getText("RUN_COMMAND"));

		JMenuItem runQuickly = new JMenuItem(GuiAbstractManager.getText("RUN_QUICKLY_COMMAND"));
		runQuickly.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				try {
					// With exactly one selected object the invocator receives null instead of the
					// selection list; with none or with two and more the list is passed as is, so
					// a project plus two files gives a list of three.
					if (selectedObjects.size() == 1) {
						((GuiInvocator)GuiAbstractManager.getInstance().getGuiInvocator()).executeQuickly(project, null);
					} else {
						((GuiInvocator)GuiAbstractManager.getInstance().getGuiInvocator()).executeQuickly(project, selectedObjects);
					}
				} catch (MissingValuesOnRunConfigurationException e1) {
					// All four named exceptions and the final Exception catch show the same
					// generic message with the exception, so every checked failure ends in the one
					// dialog.
					GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem with the execution.", e1, false);
				} catch (WrongSystemException e1) {
					GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem with the execution.", e1, false);
				} catch (IOException e1) {
					GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem with the execution.", e1, false);
				} catch (MissingSystemException e1) {
					GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem with the execution.", e1, false);
				} catch (Exception e1) {
					GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem with the execution.", e1, false);

				}
			}
		});
		menuRun.add(runQuickly);

		JMenuItem queryQuickly = new JMenuItem(GuiAbstractManager.getText("QUERY_QUICKLY_COMMAND"));
		queryQuickly.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Query follows the same rule as run: a single selected object turns into a null
				// list argument.
				if (selectedObjects.size() == 1) {
					((GuiInvocator)GuiAbstractManager.getInstance().getGuiInvocator()).queryQuickly(project, null);
				} else {
					((GuiInvocator)GuiAbstractManager.getInstance().getGuiInvocator()).queryQuickly(project, selectedObjects);
				}
			}
		});
		menuRun.add(queryQuickly);

		JMenuItem debugQuickly = new JMenuItem(GuiAbstractManager.getText("DEBUG_QUICKLY_COMMAND"));
		debugQuickly.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Debug follows the same rule: one selected object means null, otherwise the list.
				if (selectedObjects.size() == 1) {
					((GuiInvocator)GuiAbstractManager.getInstance().getGuiInvocator()).debugQuickly(project, null);
				} else {
					((GuiInvocator)GuiAbstractManager.getInstance().getGuiInvocator()).debugQuickly(project, selectedObjects);
				}
			}
		});
		menuRun.add(debugQuickly);

		menuRun.addSeparator();

		
		JMenuItem createRunConfiguration = new JMenuItem(GuiAbstractManager.getText("CREATE_RUN_CONFIGURATION_QUICKLY_COMMAND"));
		createRunConfiguration.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {		
					((GuiInvocator)GuiAbstractManager.getInstance().getGuiInvocator()).createRunConfigurationQuickly(project, selectedObjects);

			}
		});
		menuRun.add(createRunConfiguration);

		add(menuRun);

		addSeparator();

		JMenuItem refreshWorkspace = new JMenuItem(GuiAbstractManager
				.getText("REFRESH_COMMAND"));
		refreshWorkspace.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					// Configuration errors of the refresh are shown in a modal box and printed, as
					// in every refresh entry of this class.
					GuiController.getInstance().refreshWorkspace();
				} catch (ProjectFileConfigurationException e1) {
					JOptionPane
							.showMessageDialog(
									GuiAbstractManager.getInstance()
											.getMasterFrame(),
									"The configuration file of the Project is corrupted",
									"Configuration File Error",
									JOptionPane.ERROR_MESSAGE);
					e1.printStackTrace();
				} catch (WorkspaceConfigurationFileException e1) {
					JOptionPane
							.showMessageDialog(
									GuiAbstractManager.getInstance()
											.getMasterFrame(),
									"The configuration file of the Workspace is corrupted",
									"Configuration File Error",
									JOptionPane.ERROR_MESSAGE);
					e1.printStackTrace();
				}
			}
		});

		add(refreshWorkspace);

		JMenuItem exportProject = new JMenuItem("Export Project");
		exportProject.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Exports only this project; the next entry exports the whole workspace.
				GuiController.getInstance().exportProject(project);
			}
		});
		add(exportProject);
		JMenuItem exportWorkspace = new JMenuItem("Export Workspace");
		exportWorkspace.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				GuiController.getInstance().exportWorkspace();
			}
		});
		add(exportWorkspace);

		//====== WORKSPACE ITEM
		JMenuItem switchWorkspace = new JMenuItem(GuiAbstractManager
				.getText("SWITCH_WOKSPACE_COMMAND"));
		switchWorkspace.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				GuiAbstractManager.getInstance().switchWorkspace();
			}
		});
		add(switchWorkspace);

	}

	/**
	 * Menu for a TYP file node. The Open and Open With entries exist only for an enabled file;
	 * rewriting, creation, Import As, import and export, the enable toggle, rename, delete, run
	 * and workspace items are always built, with several of them disabled while the file state is
	 * FILE_MISSING.
	 */
	public TreePopupMenu(TYPFile typFile, List<Object> selectedObjects) {
		// The java.io.File form of the node supplies the name for the extension checks below and
		// is the target handed to every rewriting call.
		File file = new File(typFile.getAbsolutePath());
		
		// The whole open block, including its closing separator, is skipped for a disabled TYP
		// file.
		if(typFile.isEnabled()) {	

			JMenuItem open = new JMenuItem(GuiAbstractManager.getText("OPEN_COMMAND"));
			open.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Plain Open and the textual entry under Open With both call openTYPTextFile
					// with the same arguments.
					GuiController.getInstance().openTYPTextFile(typFile, -1);
				}
			});
			// A file whose state is FILE_MISSING keeps the item visible but greyed out.
			open.setEnabled(typFile.getState() != StorageSupport.State.FILE_MISSING);
			this.add(open);
			// Open With holds the TYP group first; groups for other file types follow only when
			// the file name also matches their extension, as the checks below decide.
			JMenu openWithMenu = new JMenu(
					GuiAbstractManager.getText("OPEN_WITH_COMMAND"));

			JMenu openWithTYPMenu = new JMenu(
					GuiAbstractManager.getText("OPEN_WITH_TYP_COMMAND"));
			JMenuItem openTextual = new JMenuItem(
					GuiAbstractManager.getText("OPEN_TEXTUAL_COMMAND"));
			openTextual.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					GuiController.getInstance().openTYPTextFile(typFile, -1);
				}
			});
			openTextual.setEnabled(typFile.getState() != StorageSupport.State.FILE_MISSING);
			openWithTYPMenu.add(openTextual);
			
			// The separator divides the textual from the visual TYP editor inside the TYP group.
			openWithTYPMenu.addSeparator();
			JMenuItem openVisual = new JMenuItem(
					GuiAbstractManager.getText("OPEN_VISUAL_COMMAND"));
			openVisual.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The visual TYP editor opens the node directly, with no type change, since it
					// already is a TYP file.
					GuiController.getInstance().openTYPVisual(typFile, -1);
				}
			});
			openVisual.setEnabled(typFile.getState() != StorageSupport.State.FILE_MISSING);
			openWithTYPMenu.add(openVisual);
			openWithMenu.add(openWithTYPMenu);

			// Ensures at most one separator between the TYP group and the first extra group,
			// whichever of the DLV, ASP Core 2, test or plugin groups is added first.
			boolean separatorAdded = false;

			// A TYP file whose name also carries a DLV extension can be converted and opened as a
			// DLV file from here.
			if (WorkspaceInterface.hasDLVFileExtension(file.getName())) {
				if (!separatorAdded) {
					openWithMenu.addSeparator();
					separatorAdded = true;
				}
				JMenu openWithDLVMenu = new JMenu(
						GuiAbstractManager.getText("OPEN_WITH_DLV_COMMAND"));

				JMenuItem openDLVTextual = new JMenuItem(
						GuiAbstractManager.getText("OPEN_TEXTUAL_COMMAND"));
				openDLVTextual.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						try {
							// The conversion runs first: after changeFileTypeInDLVFile the project
							// is asked for a DLVFile under the same URI, and that entry is what
							// gets opened.
							GuiController.getInstance()
									.changeFileTypeInDLVFile(typFile);
							DLVFile dlvFile = (DLVFile) typFile
									.getProject().getDLVFileByURI(
											typFile.getURI());
							GuiController.getInstance().openDLVTextFile(dlvFile,
									-1, true);
						}
						catch (Exception e1) {
							// Failures of either the conversion or the opening are shown in one
							// generic dialog and are not printed.
							GuiAbstractManager
									.getInstance()
									.showGenericExceptionMessage(
											"Problem on opening the editor.",
											e1, false);
						}
					}
				});
				openDLVTextual.setEnabled(typFile.getState() != StorageSupport.State.FILE_MISSING);
				openWithDLVMenu.add(openDLVTextual);
				// The separator divides the textual and the visual DLV editor entries.
				openWithDLVMenu.addSeparator();

				JMenuItem openDLVVisual = new JMenuItem(
						GuiAbstractManager.getText("OPEN_VISUAL_COMMAND"));
				openDLVVisual.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						try {
							// The visual DLV entry converts the same way before opening the
							// program editor.
							GuiController.getInstance()
									.changeFileTypeInDLVFile(typFile);
							DLVFile dlvFile = (DLVFile) typFile
									.getProject().getDLVFileByURI(
											typFile.getURI());
							GuiController.getInstance().openFileInVisualProgramEditor(
									dlvFile, null, -1);
						}
						catch (Exception e1) {
							GuiAbstractManager
									.getInstance()
									.showGenericExceptionMessage(
											"Problem on opening the editor.",
											e1, false);
						}
					}
				});
				
				openDLVVisual.setEnabled(typFile.getState() != StorageSupport.State.FILE_MISSING);
				openWithDLVMenu.add(openDLVVisual);
				
				// Visual Editor 2 entries exist only while that feature flag is on; the flag is
				// read when the menu is built, not when an item is clicked.
				if(NewFeaturesDisablingManagement.isEnabledVisualProgramEditor2) {
					JMenuItem openVisualProgramEditor2 = new JMenuItem("Visual Editor 2");
					openVisualProgramEditor2.addActionListener(new ActionListener() {
						
						@Override
						public void actionPerformed(ActionEvent e) {
							try {
								GuiController.getInstance()
								.changeFileTypeInDLVFile(typFile);
						// After the DLV conversion the new entry is looked up by URI and opened in
						// Visual Editor 2.
						DLVFile dlvFile = (DLVFile) typFile.getProject().getDLVFileByURI(typFile.getURI());
						GuiController.getInstance().openFileInVisualProgramEditor2(dlvFile, -1);
					}
					catch (Exception e1) {
						GuiAbstractManager
								.getInstance()
								.showGenericExceptionMessage(
										"Problem on opening the editor.",
										e1, false);
					}

						}
					});
					
					openVisualProgramEditor2.setEnabled(typFile.getState() != StorageSupport.State.FILE_MISSING);
					openWithDLVMenu.add(openVisualProgramEditor2);
					
				}
				
				openWithMenu.add(openWithDLVMenu);

			}
			// A TYP file whose name also has an ASP Core 2 extension gets an ASP Core 2 editor
			// group.
			if (WorkspaceInterface.hasASPCore2FileExtension(file.getName())) {
				if (!separatorAdded) {
					openWithMenu.addSeparator();
					separatorAdded = true;
				}
				JMenu openWithASPCore2Menu = new JMenu(
						"ASP Core 2 Editor");

				JMenuItem openTextualEditor = new JMenuItem(
						GuiAbstractManager.getText("OPEN_TEXTUAL_COMMAND"));
				openTextualEditor.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						try {
							// Conversion to an ASP Core 2 file precedes the lookup, which asks the
							// project for an AspCore2File under the same URI.
							GuiController.getInstance()
									.changeFileTypeInAspCore2File(typFile);
							AspCore2File aspFile = (AspCore2File) typFile
									.getProject().getAspCore2FileByURI(
											typFile.getURI());
							// The ASP Core 2 file is opened through openDLVTextFile, the same
							// textual editor call used for DLV files.
							GuiController.getInstance().openDLVTextFile(aspFile,
									-1, true);
						}
						catch (Exception e1) {
							GuiAbstractManager
									.getInstance()
									.showGenericExceptionMessage(
											"Problem on opening the editor.",
											e1, false);
						}
					}
				});
				
				openTextualEditor.setEnabled(typFile.getState() != StorageSupport.State.FILE_MISSING);
				openWithASPCore2Menu.add(openTextualEditor);
				openWithMenu.add(openWithASPCore2Menu);
				
				// The separator and Visual Editor 2 are appended after the ASP Core 2 submenu is
				// already in Open With; a JMenu still shows items added later.
				if(NewFeaturesDisablingManagement.isEnabledVisualProgramEditor2){
					openWithASPCore2Menu.addSeparator();
					JMenuItem openVisualProgramEditor2 = new JMenuItem("Visual Editor 2");
					openVisualProgramEditor2.addActionListener(new ActionListener() {
						
						@Override
						public void actionPerformed(ActionEvent e) {
							try {
								GuiController.getInstance()
								.changeFileTypeInAspCore2File(typFile);
						AspCore2File aspFile = (AspCore2File) typFile.getProject().getAspCore2FileByURI(typFile.getURI());
						GuiController.getInstance().openFileInVisualProgramEditor2(aspFile, -1);
					}
					catch (Exception e1) {
						GuiAbstractManager
								.getInstance()
								.showGenericExceptionMessage(
										"Problem on opening the editor.",
										e1, false);
					}

						}
					});
					
					openVisualProgramEditor2.setEnabled(typFile.getState() != StorageSupport.State.FILE_MISSING);
					openWithASPCore2Menu.add(openVisualProgramEditor2);
				}
			}

			// A TYP file whose name also matches the test extension gets a test editor group.
			if (WorkspaceInterface.hasTestFileExtension(file.getName())) {
				if (!separatorAdded) {
					openWithMenu.addSeparator();
					separatorAdded = true;
				}
				JMenu openWithTestMenu = new JMenu(
						GuiAbstractManager.getText("OPEN_WITH_TEST_COMMAND"));

				JMenuItem openTestTextual = new JMenuItem(
						GuiAbstractManager.getText("OPEN_TEXTUAL_COMMAND"));
				openTestTextual.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						try {
							// The file is converted into a test file first, then the TestFile
							// under the same URI is opened in the textual test editor.
							GuiController.getInstance()
									.changeFileTypeInTestFile(typFile);
							TestFile testFile = (TestFile) typFile
									.getProject().getTestFileByURI(
											typFile.getURI());
							GuiController.getInstance().openTestTextFile(
									testFile, -1);
						}
						catch (Exception e1) {
							GuiAbstractManager
									.getInstance()
									.showGenericExceptionMessage(
											"Problem on opening the editor.",
											e1, false);
						}
					}
				});
				openTextual.setEnabled(typFile.getState() != StorageSupport.State.FILE_MISSING);
				openWithTestMenu.add(openTestTextual);

				openWithMenu.add(openWithTestMenu);
			}

			// PluginManager is asked only for input plugins accepting this file; a plugin without
			// editor views gets no Open With entry.
			for (final InputPlugin plugin : PluginManager.getInstance()
					.getInputPlugins(file)) {
				if (plugin.getViews().size() > 0) {
					JMenu pluginEditorMenu = new JMenu(PluginManager
							.getInstance().getPluginName(plugin));
					boolean fatto = false;
					// Views are matched by editor name, not identity, when the default is removed
					// from the rest: views A, B, C with default B become B, A, C, and any second
					// view also named B is dropped.
					EditorView defaultView = plugin.getDefaultView();
					List<EditorView> views = plugin.getViews();
					List<EditorView> orderedViews = new ArrayList<EditorView>();
					// The default view comes first, followed by the remaining views
					if (defaultView != null) {
						orderedViews.add(defaultView);
						for (EditorView view : views) {
							if (!view.getEditorName().equals(
									defaultView.getEditorName()))
								orderedViews.add(view);
						}
					}
					else {
						// Without a default view the plugin's own view order is kept unchanged.
						orderedViews.addAll(plugin.getViews());
					}
					for (final EditorView view : orderedViews) {
						JMenuItem editorItem = new JMenuItem(view.getEditorName());
						editorItem.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								try {
									// The listener converts the file to this plugin's type,
									// fetches the new storage handler by URI, binds handler and
									// view to each other, and then opens the handler.
									GuiController.getInstance()
											.changeFileType(typFile, plugin);
									InputStorageHandler storageFile = typFile
											.getProject()
											.getInputStorageHandlerByURI(
													typFile.getURI());
									storageFile.setView(view);
									view.setInputStorageHandler(storageFile);
									GuiController.getInstance()
											.openInputHandlerFile(storageFile,
													-1, true);
								}
								catch (Exception e1) {
									GuiAbstractManager
											.getInstance()
											.showGenericExceptionMessage(
													"Problem on opening the editor.",
													e1, false);
								}
							}
						});
						pluginEditorMenu.add(editorItem);
						// fatto makes the separator appear once, after the first item, and only
						// for two or more views: with B, A, C the submenu reads B, separator, A,
						// C.
						if (!fatto && orderedViews.size() > 1) {
							pluginEditorMenu.addSeparator();
							fatto = true;
						}
					}
					// The group separator is added here only when a plugin submenu is the first
					// extra group after the TYP group.
					if (!separatorAdded) {
						openWithMenu.addSeparator();
						separatorAdded = true;
					}
					openWithMenu.add(pluginEditorMenu);
				}
			}

			// The whole Open With menu is greyed out for a missing file, in addition to the
			// per-item checks.
			openWithMenu.setEnabled(typFile.getState() != StorageSupport.State.FILE_MISSING);
			this.add(openWithMenu);

			this.addSeparator();
		
		}

		// Rewrite and Rewrite As are built side by side; each entry in one has a twin in the other
		// that differs only in the boolean passed to rewriteFile, true for Rewrite and false for
		// Rewrite As.
		JMenu rewriteMenu = new JMenu(GuiAbstractManager.getText("REWRITE_COMMAND"));
		JMenu rewriteAsMenu = new JMenu(GuiAbstractManager.getText("REWRITE_AS_COMMAND"));

		// Becomes true as soon as any rewriting plugin exists; the two menus are added only then,
		// even when a collector plugin contributes no items.
		boolean canShowRewrite = false;
		for (final RewritingPlugin plugin : PluginManager.getInstance()
				.getRewritingPlugins()) {		
			canShowRewrite = true;
			// A collector plugin gets one submenu in each of the two menus, named after the plugin
			// and listing its items in order.
			if (plugin instanceof RewritingPluginCollector) {
				JMenu menuRewriter = new JMenu(PluginManager.getInstance()
						.getPluginName(plugin));
				JMenu menuRewriterAs = new JMenu(PluginManager.getInstance()
						.getPluginName(plugin));
				for (final RewritingPluginItem item1 : ((RewritingPluginCollector) plugin)
						.getRewritingItems()) {	
					// MenuItemSeparator items turn into separators at the same position in both
					// submenus.
					if (item1 instanceof MenuItemSeparator) {
						menuRewriter.addSeparator();
						menuRewriterAs.addSeparator();
					}
					else {
						JMenuItem itemRewriter = new JMenuItem(
								item1.getItemName());
						itemRewriter.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								// The item's own plugin is resolved at click time: a non-null
								// plugin rewrites the file, while a null plugin means the item
								// acts through its callBack, after which the editors are updated.
								RewritingPlugin innerPlugin = item1
										.getRewritingPlugin();
								if (innerPlugin != null) {
									try {
										// rewriteFile receives the file, the item's plugin and the
										// whole selection list; each failure type maps to its own
										// message, and the configuration, storage, removal and
										// rename failures are also printed.
										GuiAbstractManager.getGuiInvocator().rewriteFile(file,
												innerPlugin, selectedObjects, true);
									}
									catch (IOException e1) {
										GuiAbstractManager
												.getInstance()
												.showGenericExceptionMessage(
														"Problem on the rewriting process.",
														e1, false);
									}
									catch (ProjectFileConfigurationException e1) {
										GuiAbstractManager
												.getInstance()
												.showGenericExceptionMessage(
														"Problem on the creating the rewritten file.",
														e1, false);
									}
									catch (JDOMException e1) {
										GuiAbstractManager
												.getInstance()
												.showGenericExceptionMessage(
														"Problem on the project configuration.",
														e1, false);
										e1.printStackTrace();
									}
									catch (StorageFilesNotFoundException e1) {
										GuiAbstractManager
												.getInstance()
												.showGenericExceptionMessage(
														"Problem on the creating the rewritten file.",
														e1, false);
										e1.printStackTrace();
									}
									catch (RemovalDLVFileException e1) {
										GuiAbstractManager
												.getInstance()
												.showGenericExceptionMessage(
														"Problem on the creating the rewritten file.",
														e1, false);
										e1.printStackTrace();
									}
									catch (RenameFileException e1) {
										GuiAbstractManager
												.getInstance()
												.showGenericExceptionMessage(
														"Problem on the creating the rewritten file.",
														null, false);
										e1.printStackTrace();
									}
									catch (PluginException e1) {
										GuiAbstractManager
												.getInstance()
												.showGenericExceptionMessage(
														"Problem rewriting process.",
														e1, false);
									}
								}
								else {
									// Items without a plugin run their own callBack; updateEditors
									// follows so open editors reflect what the callback did.
									item1.callBack();
									// Refresh and Update Editors
									GuiAbstractManager.getInstance()
											.updateEditors();
								}
							}
						});
						menuRewriter.add(itemRewriter);

						JMenuItem itemRewriterAs = new JMenuItem(item1
								.getItemName());
						itemRewriterAs.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								RewritingPlugin innerPlugin = item1
										.getRewritingPlugin();
								if (innerPlugin != null) {
									try {
										// The Rewrite As twin of the item above, passing false as
										// the last argument.
										GuiAbstractManager.getGuiInvocator().rewriteFile(file,
												innerPlugin, selectedObjects, false);
									}
									catch (IOException e1) {
										GuiAbstractManager
												.getInstance()
												.showGenericExceptionMessage(
														"Problem on the rewriting process.",
														e1, false);
									}
									catch (ProjectFileConfigurationException e1) {
										GuiAbstractManager
												.getInstance()
												.showGenericExceptionMessage(
														"Problem on the creating the rewritten file.",
														e1, false);
									}
									catch (JDOMException e1) {
										GuiAbstractManager
												.getInstance()
												.showGenericExceptionMessage(
														"Problem on the project configuration.",
														e1, false);
										e1.printStackTrace();
									}
									catch (StorageFilesNotFoundException e1) {
										GuiAbstractManager
												.getInstance()
												.showGenericExceptionMessage(
														"Problem on the creating the rewritten file.",
														e1, false);
										e1.printStackTrace();
									}
									catch (RemovalDLVFileException e1) {
										GuiAbstractManager
												.getInstance()
												.showGenericExceptionMessage(
														"Problem on the creating the rewritten file.",
														e1, false);
										e1.printStackTrace();
									}
									catch (RenameFileException e1) {
										GuiAbstractManager
												.getInstance()
												.showGenericExceptionMessage(
														"Problem on the creating the rewritten file.",
														null, false);
										e1.printStackTrace();
									}
									catch (PluginException e1) {
										GuiAbstractManager
												.getInstance()
												.showGenericExceptionMessage(
														"Problem rewriting process.",
														e1, false);
									}
								}
								else {
									item1.callBack();
									// Refresh and Update Editors
									GuiAbstractManager.getInstance()
											.updateEditors();
								}
							}
						});
						menuRewriterAs.add(itemRewriterAs);

					}
				}
				// Both collector submenus are attached only after all items are in place.
				rewriteMenu.add(menuRewriter);
				rewriteAsMenu.add(menuRewriterAs);
			}
			else {
				// A plugin that is not a collector becomes one item named after the plugin in each
				// of the two menus.
				JMenuItem itemRewriter = new JMenuItem(PluginManager
						.getInstance().getPluginName(plugin));
				itemRewriter.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						try {
							// The captured plugin itself is passed to rewriteFile, with true for
							// the Rewrite menu.
							GuiAbstractManager.getGuiInvocator().rewriteFile(file,
									plugin, selectedObjects, true);
						}
						catch (IOException e1) {
							GuiAbstractManager.getInstance()
									.showGenericExceptionMessage(
											"Problem on the rewriting process.",
											e1, false);
						}
						catch (ProjectFileConfigurationException e1) {
							GuiAbstractManager
									.getInstance()
									.showGenericExceptionMessage(
											"Problem on the creating the rewritten file.",
											e1, false);
						}
						catch (JDOMException e1) {
							GuiAbstractManager
									.getInstance()
									.showGenericExceptionMessage(
											"Problem on the project configuration.",
											e1, false);
							e1.printStackTrace();
						}
						catch (StorageFilesNotFoundException e1) {
							GuiAbstractManager
									.getInstance()
									.showGenericExceptionMessage(
											"Problem on the creating the rewritten file.",
											e1, false);
							e1.printStackTrace();
						}
						catch (RemovalDLVFileException e1) {
							GuiAbstractManager
									.getInstance()
									.showGenericExceptionMessage(
											"Problem on the creating the rewritten file.",
											e1, false);
							e1.printStackTrace();
						}
						catch (RenameFileException e1) {
							GuiAbstractManager
									.getInstance()
									.showGenericExceptionMessage(
											"Problem on the creating the rewritten file.",
											e1, false);
							e1.printStackTrace();
						}
						catch (PluginException e1) {
							GuiAbstractManager.getInstance()
									.showGenericExceptionMessage(
											"Problem rewriting process.", e1,
											false);
						}
					}
				});
				rewriteMenu.add(itemRewriter);

				JMenuItem itemRewriterAs = new JMenuItem(PluginManager
						.getInstance().getPluginName(plugin));
				itemRewriterAs.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						try {
							// Same call for Rewrite As, with false as the last argument and the
							// same per-exception messages.
							GuiAbstractManager.getGuiInvocator().rewriteFile(file,
									plugin, selectedObjects, false);
						}
						catch (IOException e1) {
							GuiAbstractManager.getInstance()
									.showGenericExceptionMessage(
											"Problem on the rewriting process.",
											e1, false);
						}
						catch (ProjectFileConfigurationException e1) {
							GuiAbstractManager
									.getInstance()
									.showGenericExceptionMessage(
											"Problem on the creating the rewritten file.",
											e1, false);
						}
						catch (JDOMException e1) {
							GuiAbstractManager
									.getInstance()
									.showGenericExceptionMessage(
											"Problem on the project configuration.",
											e1, false);
							e1.printStackTrace();
						}
						catch (StorageFilesNotFoundException e1) {
							GuiAbstractManager
									.getInstance()
									.showGenericExceptionMessage(
											"Problem on the creating the rewritten file.",
											e1, false);
							e1.printStackTrace();
						}
						catch (RemovalDLVFileException e1) {
							GuiAbstractManager
									.getInstance()
									.showGenericExceptionMessage(
											"Problem on the creating the rewritten file.",
											e1, false);
							e1.printStackTrace();
						}
						catch (RenameFileException e1) {
							GuiAbstractManager
									.getInstance()
									.showGenericExceptionMessage(
											"Problem on the creating the rewritten file.",
											null, false);
							e1.printStackTrace();
						}
						catch (PluginException e1) {
							GuiAbstractManager.getInstance()
									.showGenericExceptionMessage(
											"Problem rewriting process.", e1,
											false);
						}
					}
				});
				rewriteAsMenu.add(itemRewriterAs);
			}
		}

		// For a missing file the rewrite menus are disabled rather than hidden; they are hidden
		// only when no rewriting plugin exists.
		rewriteMenu.setEnabled(typFile.getState() != StorageSupport.State.FILE_MISSING);
		rewriteAsMenu.setEnabled(typFile.getState() != StorageSupport.State.FILE_MISSING);
		if (canShowRewrite) {
			this.add(rewriteMenu);
			this.add(rewriteAsMenu);
			this.addSeparator();
		}

		// New items in a file menu target the directory that contains the file, resolved from the
		// absolute path at click time.
		JMenuItem newDLVFileItem = new JMenuItem(
				GuiAbstractManager.getText("NEW_REPOSITORY_COMMAMD"));
		newDLVFileItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new NewDLVFileDialog(new File(typFile.getAbsolutePath()).getParentFile());
			}
		});
		JMenuItem newDLVFileEx = new JMenuItem("DLV File with Existential Expressions");
		
		newDLVFileEx.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				List<GuiUtil.ProgramNature> natures = new ArrayList<GuiUtil.ProgramNature>();
				natures.add(GuiUtil.ProgramNature.EXISTENTIAL_TERMS);
				// The existential-terms DLV file is created next to the TYP file.
				new NewDLVFileDialog(new File(typFile.getAbsolutePath()).getParentFile(), natures);
			}
		});
		
		JMenuItem newDLVFileArith = new JMenuItem("DLV File with Arithmetic Expressions");
		
		newDLVFileArith.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				List<GuiUtil.ProgramNature> natures = new ArrayList<GuiUtil.ProgramNature>();
				natures.add(GuiUtil.ProgramNature.ARITHMETIC_EXPRESSION);
				new NewDLVFileDialog(new File(typFile.getAbsolutePath()).getParentFile(), natures);
			}
		});
		
		
		JMenuItem newAspCore2File = new JMenuItem("ASP core 2 File");
		newAspCore2File.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				new NewAspCore2FileDialog(new File(typFile.getAbsolutePath()).getParentFile());
			}
		});
		
		
		JMenuItem newTypFileItem = new JMenuItem(
				GuiAbstractManager.getText("NEW_TYPFILE_COMMAND"));
		newTypFileItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The TYP creation dialog also receives the parent directory of the clicked TYP
				// file.
				new NewTypFileDialog(new File(typFile.getAbsolutePath()).getParentFile());
			}
		});

		TestSuitesMenus menusManager = new TestSuitesMenus();
		// The test-file creation item is tied to the TYP file's project.
		JMenuItem newTestFileItem = menusManager
				.getMenuItemTestFileCreation(GuiAbstractManager
						.getInstance().getMasterFrame(),
						typFile.getProject());

		JMenuItem newProjectItem = new JMenuItem(
				GuiAbstractManager.getText("NEW_PROJECT_COMMAMD"));
		newProjectItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new NewProjectDialog();
			}
		});

		JMenuItem newFolderItem = new JMenuItem(
				GuiAbstractManager.getText("NEW_FOLDER_COMMAND"));
		newFolderItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new NewFolderDialog(new File(typFile.getAbsolutePath()).getParentFile());
			}
		});

		JMenu newFileMenu = new JMenu(
				GuiAbstractManager.getText("NEW_FILE_COMMAND"));
		JMenuItem newSimpleFileItem = new JMenuItem(
				GuiAbstractManager.getText("NEW_SIMPLE_FILE_COMMAND"));
		newSimpleFileItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new NewFileDialog(new File(typFile.getAbsolutePath()).getParentFile());
			}
		});

		newFileMenu.add(newDLVFileItem);
		newFileMenu.add(newDLVFileEx);
		newFileMenu.add(newDLVFileArith);
		newFileMenu.add(newAspCore2File);
		newFileMenu.add(newTypFileItem);
		newFileMenu.add(newTestFileItem);
		List<InputPlugin> inputPlugins = PluginManager.getInstance()
				.getInputPlugins();
		for (final InputPlugin plugin : inputPlugins) {
			JMenuItem newFileItem = new JMenuItem(PluginManager.getInstance()
					.getPluginName(plugin)
					+ " File");
			newFileItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					new NewPluginFileDialog(new File(typFile.getAbsolutePath()).getParentFile(), plugin);
				}
			});
			newFileMenu.add(newFileItem);
		}
		newFileMenu.addSeparator();
		newFileMenu.add(newSimpleFileItem);

		// The file submenu comes first in New, followed by project creation, plugin projects and
		// the folder item.
		JMenu newMenu = new JMenu(GuiAbstractManager.getText("NEW_COMMAND"));
		newMenu.add(newFileMenu);
		newMenu.add(newProjectItem);
		List<ProjectPlugin> projectPlugins = PluginManager.getInstance()
				.getProjectPlugins();
		for (final ProjectPlugin plugin : projectPlugins) {
			if (!plugin.isNewProjectAllowed())
				continue;
			JMenuItem newPluginProjectItem = new JMenuItem(PluginManager
					.getInstance().getPluginName(plugin)
					+ " Project");
			newPluginProjectItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					new NewPluginProjectDialog(plugin);
				}
			});
			newMenu.add(newPluginProjectItem);
		}

		newMenu.add(newFolderItem);
		this.add(newMenu);
		this.addSeparator();
		
		// Import As offers the conversions suggested by the file name; the submenu and its
		// separator appear only when at least one conversion applies.
		boolean isSomeFileType = false;

		JMenu importAsMenu = new JMenu(
				GuiAbstractManager.getText("IMPORT_AS_COMMAND"));

		// Unlike the Open With entries, these items only change the file type and open nothing.
		if (WorkspaceInterface.hasDLVFileExtension(file.getName())) {
			JMenuItem importAsDlvFile = new JMenuItem(
					GuiAbstractManager.getText("NEW_DLV_FILE_COMMAND"));
			importAsDlvFile.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {

					try {
						// A failed conversion is shown in a generic dialog and printed.
						GuiController.getInstance().changeFileTypeInDLVFile(
								typFile);
					}
					catch (Exception e1) {
						GuiAbstractManager.getInstance()
								.showGenericExceptionMessage(
										"Problem on changing the file type.",
										e1, false);
						e1.printStackTrace();
					}

				}
			});
			importAsMenu.add(importAsDlvFile);
			isSomeFileType = true;
		}
		// The ASP Core 2 conversion is offered under the same extension rule as its Open With
		// group.
		if (WorkspaceInterface.hasASPCore2FileExtension(file.getName())) {
			JMenuItem importAsAspCore2File = new JMenuItem(
					"ASP Core 2 File");
			importAsAspCore2File.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {

					try {
						GuiController.getInstance()
								.changeFileTypeInAspCore2File(typFile);
					}
					catch (Exception e1) {
						GuiAbstractManager
								.getInstance()
								.showGenericExceptionMessage(
										"Problem on changing the file type.",
										e1, false);
						e1.printStackTrace();
					}
				}
			});
			isSomeFileType = true;
			importAsMenu.add(importAsAspCore2File);
		}

		// The test conversion has its own error handling with separate messages for configuration
		// and missing-file failures.
		if (WorkspaceInterface.hasTestFileExtension(file.getName())) {
			JMenuItem importAsTestFile = new JMenuItem(
					GuiAbstractManager.getText("NEW_TEST_FILE_COMMAND"));
			importAsTestFile.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						GuiController.getInstance()
								.changeFileTypeInTestFile(typFile);
					}
					catch (ProjectFileConfigurationException e1) {
						// A corrupted project configuration is reported with the exception message
						// appended on a new line.
						JOptionPane
								.showMessageDialog(
										GuiAbstractManager
												.getInstance().getMasterFrame(),
										"The configuration file of the Project is corrupted. \n"
												+ e1.getMessage(),
										"Configuration File Error",
										JOptionPane.ERROR_MESSAGE);
					}
					catch (FileNotFoundException e1) {
						JOptionPane.showMessageDialog(GuiAbstractManager
								.getInstance().getMasterFrame(),
								e1.getMessage(), "Import File Error",
								JOptionPane.ERROR_MESSAGE);
					}
					catch (Exception e1) {
						// DLVInvocationException and TestSuiteException get no dialog and no trace
						// here; any other exception is shown with its message and printed.
						if (!(e1 instanceof DLVInvocationException)
								&& !(e1 instanceof TestSuiteException)) {
							JOptionPane
									.showMessageDialog(GuiAbstractManager
											.getInstance().getMasterFrame(),
											e1.getMessage(),
											"Import File Error",
											JOptionPane.ERROR_MESSAGE);
							e1.printStackTrace();
						}
					}
				}
			});
			isSomeFileType = true;
			importAsMenu.add(importAsTestFile);
		}

		// Every plugin accepting the file gets an Import As entry, whether or not it has editor
		// views.
		for (final InputPlugin plugin : PluginManager.getInstance()
				.getInputPlugins(file)) {
			JMenuItem pluginItem = new JMenuItem(PluginManager.getInstance()
					.getPluginName(plugin));
			pluginItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						// The plugin conversion changes the type only; errors go to the generic
						// dialog without a trace.
						GuiController.getInstance()
								.changeFileType(typFile, plugin);
					}
					catch (Exception e1) {
						GuiAbstractManager
								.getInstance()
								.showGenericExceptionMessage(
										"Problem on changing the file type.",
										e1, false);
					}
				}
			});
			isSomeFileType = true;
			importAsMenu.add(pluginItem);
		}
		if (isSomeFileType) {
			this.add(importAsMenu);
			this.addSeparator();
		}

		JMenuItem importRepositoryItem = new JMenuItem(
				GuiAbstractManager.getText("IMPORT_FILE_COMMAND"));
		importRepositoryItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Import File targets the project root, not the folder holding this TYP file.
				new ImportFileDialog(new File(typFile.getProject().getAbsolutePath()));
			}
		});
		this.add(importRepositoryItem);

		JMenuItem importProjectItem = new JMenuItem(
				GuiAbstractManager.getText("IMPORT_PROJECT_TITLE_INFO"));
		importProjectItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new ImportProjectDialog();
			}
		});
		this.add(importProjectItem);

		JMenuItem exportInFile = new JMenuItem(GuiAbstractManager.getText("EXPORT_IN_EXTERNAL_FILE_COMMAND"));
		exportInFile.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Exports this single file through the manager, using a File built from the
				// absolute path.
				GuiAbstractManager.getInstance().exportFile(new File(typFile.getAbsolutePath()));
			}
		});
		exportInFile.setEnabled(typFile.getState() != StorageSupport.State.FILE_MISSING);
		this.add(exportInFile);
		
		this.addSeparator();
		// The toggle shows Disable for an enabled file and Enable otherwise; here the variable
		// enableMI carries the Disable label.
		if(typFile.isEnabled()) {

			JMenuItem enableMI = new JMenuItem(
					GuiAbstractManager.getText("DISABLE_COMMAND"));
			enableMI.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						GuiController.getInstance().disableTYPFile(typFile);
					}
					catch (ProjectFileConfigurationException e1) {
						// A configuration failure while disabling is only printed; no dialog is
						// shown.
						e1.printStackTrace();
					}
				}
			});
			enableMI.setEnabled(typFile.getState() != StorageSupport.State.FILE_MISSING);
			this.add(enableMI);
		
		} 
		else {

			JMenuItem disableMI = new JMenuItem(
					GuiAbstractManager.getText("ENABLE_COMMAND"));
			disableMI.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						GuiController.getInstance().enableTYPFile(typFile);
					}
					catch (ProjectFileConfigurationException e1) {
						// The same print-only handling applies when enabling fails.
						e1.printStackTrace();
					}
				}
			});
			disableMI.setEnabled(typFile.getState() != StorageSupport.State.FILE_MISSING);
			this.add(disableMI);
		}

		JMenuItem renameRepository = new JMenuItem(
				GuiAbstractManager.getText("RENAME_COMMAND"));
		renameRepository.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				GuiAbstractManager.getInstance();
				// Renaming is handed to the invocator with the TYP file as storage support.
				GuiAbstractManager.getGuiInvocator().renameStorageSupport(typFile);
			}
		});
		renameRepository.setEnabled(typFile.getState() != StorageSupport.State.FILE_MISSING);
		this.add(renameRepository);

		JMenuItem deleteRepository = new JMenuItem(
				GuiAbstractManager.getText("DELETE_COMMAND"));
		deleteRepository.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				// With a selection each selected object is deleted through GuiUtil; only an empty
				// selection leads to the TYP-specific delete dialog.
				if (!selectedObjects.isEmpty()) {
					for (Object obj : selectedObjects) {
						GuiUtil.deleteWorkspaceObject(obj);
					}
				}
				else {
					new DeleteTypFileDialog(typFile);
				}

			}
		});
		this.add(deleteRepository);

		this.addSeparator();

		JMenu menuRun = new JMenu(GuiAbstractManager.getText("RUN_COMMAND"));
		JMenuItem runQuickly = new JMenuItem(GuiAbstractManager.getText("RUN_QUICKLY_COMMAND"));
		runQuickly.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The project is taken from the TYP file at click time, and the selection list is
				// always passed, with no single-selection special case as in the project menu.
				ProjectInterface project = typFile.getProject();
				try {
					GuiAbstractManager.getInstance();
					((GuiInvocator) GuiAbstractManager.getGuiInvocator())
							.executeQuickly(project, selectedObjects);
				}
				catch (MissingValuesOnRunConfigurationException e1) {
					// Every checked failure of the quick run is shown in the generic dialog and
					// printed.
					GuiAbstractManager.getInstance()
							.showGenericExceptionMessage(
									"Problem with the execution.", e1, false);
					e1.printStackTrace();
				}
				catch (WrongSystemException e1) {
					GuiAbstractManager.getInstance()
							.showGenericExceptionMessage(
									"Problem with the execution.", e1, false);
					e1.printStackTrace();
				}
				catch (IOException e1) {
					GuiAbstractManager.getInstance()
							.showGenericExceptionMessage(
									"Problem with the execution.", e1, false);
					e1.printStackTrace();
				}
				catch (MissingSystemException e1) {
					GuiAbstractManager.getInstance()
							.showGenericExceptionMessage(
									"Problem with the execution.", e1, false);
					e1.printStackTrace();
				} catch (Exception e1) {
					GuiAbstractManager.getInstance()
							.showGenericExceptionMessage(
									"Problem with the execution.", e1, false);
					e1.printStackTrace();
				}
			}
		});
		menuRun.add(runQuickly);
		
		JMenuItem queryQuickly = new JMenuItem(
				GuiAbstractManager.getText("QUERY_QUICKLY_COMMAND"));
		queryQuickly.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Query uses the same project and selection as the quick run.
				ProjectInterface project = typFile.getProject();
				GuiAbstractManager.getInstance();
				((GuiInvocator) GuiAbstractManager.getGuiInvocator())
						.queryQuickly(project, selectedObjects);
			}
		});
		menuRun.add(queryQuickly);

		JMenuItem debugQuickly = new JMenuItem(GuiAbstractManager.getText("DEBUG_QUICKLY_COMMAND"));
		debugQuickly.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Debug uses the same project and selection as the quick run.
				ProjectInterface project = typFile.getProject();
				GuiAbstractManager.getInstance();
				((GuiInvocator) GuiAbstractManager.getGuiInvocator())
						.debugQuickly(project, selectedObjects);
			}
		});
		menuRun.add(debugQuickly);

		// Adds the Arvis entry only when the selection qualifies; see showArvisItem for the rules.
		showArvisItem(menuRun, selectedObjects);

		menuRun.addSeparator();
		JMenuItem createRunConfiguration = new JMenuItem(
				GuiAbstractManager.getText("CREATE_RUN_CONFIGURATION_QUICKLY_COMMAND"));
		createRunConfiguration.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Run-configuration creation receives the TYP file's project and the full
				// selection.
				ProjectInterface project = typFile.getProject();
				GuiAbstractManager.getInstance();
				((GuiInvocator) GuiAbstractManager.getGuiInvocator())
						.createRunConfigurationQuickly(project, selectedObjects);
			}
		});
		menuRun.add(createRunConfiguration);
		this.add(menuRun);

		this.addSeparator();

		JMenuItem refreshWorkspace = new JMenuItem(GuiAbstractManager.getText("REFRESH_COMMAND"));
		refreshWorkspace.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					// Refresh errors are shown in a modal box and printed, as elsewhere in this
					// class.
					GuiController.getInstance().refreshWorkspace();
				}
				catch (ProjectFileConfigurationException e1) {
					JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(),
									"The configuration file of the Project is corrupted", "Configuration File Error", JOptionPane.ERROR_MESSAGE);
					e1.printStackTrace();
				}
				catch (WorkspaceConfigurationFileException e1) {
					JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(),
									"The configuration file of the Workspace is corrupted", "Configuration File Error",JOptionPane.ERROR_MESSAGE);
					e1.printStackTrace();
				}
			}
		});
		this.add(refreshWorkspace);
		
		JMenuItem exportWorkspace = new JMenuItem("Export Workspace");
		exportWorkspace.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				GuiController.getInstance().exportWorkspace();
			}
		});
		this.add(exportWorkspace);

		JMenuItem switchWorkspace = new JMenuItem(GuiAbstractManager.getText("SWITCH_WOKSPACE_COMMAND"));
		switchWorkspace.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				GuiAbstractManager.getInstance().switchWorkspace();
			}
		});
		this.add(switchWorkspace);

	}
	

	/**
	 * Menu for a single test case node, holding only Execute Test and Reset Test. Both listeners
	 * recompute the set of tests at click time from the case, its test file and the selected tree
	 * objects, so the set reflects the selection the menu was built with.
	 */
	public TreePopupMenu(TestCase testCase, TestFile testFile, List selectedTreePathObjects){

		JMenuItem executeTest = new JMenuItem(GuiAbstractManager.getText("EXECUTE_TEST_COMMAND"));
		executeTest.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent arg0) {

				// Three buckets for the invocator: whole test suites, whole test files, and maps
				// from a test file to the chosen cases of that file.
				List<TestSuiteStorageSupport> testSuites = new ArrayList<TestSuiteStorageSupport>();
				List<TestFile> testFiles = new ArrayList<TestFile>();
				List<HashMap<TestFile, List<TestCase>>> testCases = new ArrayList<HashMap<TestFile, List<TestCase>>>();

				// collectTests gets the case as the clicked test and its file as reference, so the
				// case is grouped under that file unless the whole file is selected as well.
				for(Object test : collectTests(testFile.getProject(), testCase, testFile, selectedTreePathObjects)) {

					// The collected list holds suites, files and at most one map, which is always
					// its last element; the raw HashMap is cast to the typed map when sorted into
					// its bucket.
					if(test instanceof TestSuiteStorageSupport)
						testSuites.add((TestSuiteStorageSupport) test);
					else if(test instanceof TestFile)
						testFiles.add((TestFile) test);
					else if(test instanceof HashMap<?, ?>)
						testCases.add((HashMap<TestFile, List<TestCase>>) test);

				}

				// All three buckets go to executeTests in one call, even when some of them are
				// empty.
				GuiAbstractManager.getInstance();
				((GuiInvocator) GuiAbstractManager.getGuiInvocator()).executeTests(testSuites, testFiles, testCases);

			}

		});
		add(executeTest);

		JMenuItem resetTest = new JMenuItem("Reset Test");
		resetTest.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent arg0) {

				// Reset uses the same collected set: whole test files are reset completely, while
				// map entries reset only their listed cases; suite entries need no handling
				// because collectTests already added each of their files.
				for(Object test : collectTests(testFile.getProject(), testCase, testFile, selectedTreePathObjects)) {

					if(test instanceof TestFile)
						TestingUtils.resetTestFile((TestFile)test);
					else if(test instanceof HashMap<?,?>) {
						HashMap<TestFile, List<TestCase>> testCases = (HashMap<TestFile, List<TestCase>>)test;
						// Each map key is a test file whose listed cases are reset together.
						for(TestFile testFile : testCases.keySet())
							TestingUtils.resetTestCases(testFile, testCases.get(testFile));
					}

				}
			}

		});
		add(resetTest);


	}

    /**
     * Menu for a test file. Execute, Reset, Open, Open With and the rewrite menus exist only for
     * an enabled file; Test Case creation, New, Import As, import and export, the enable toggle,
     * rename, delete and workspace items are always present, with several disabled while the file
     * is missing.
     */
    public TreePopupMenu(final TestFile testFile, final List<Object> selectedObjects) {
		if(testFile.isEnabled()) {
			//TEST FILE
			
			//RUN TEST
			
			JMenuItem executeTest = new JMenuItem(GuiAbstractManager.getText("EXECUTE_TEST_COMMAND"));
			
			executeTest.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent event) {
					List<TestSuiteStorageSupport> testSuites = new ArrayList<TestSuiteStorageSupport>();
					List<TestFile> testFiles = new ArrayList<TestFile>();
					List<HashMap<TestFile,List<TestCase>>> testCases = new ArrayList<HashMap<TestFile,List<TestCase>>>();
					
					//test selection
					for(Object test: collectTests(testFile.getProject(),testFile,null,selectedObjects)) {
						// Each collected element lands in exactly one bucket; continue skips the
						// remaining type checks once a match is found.
						if(test instanceof TestSuiteStorageSupport) {
							testSuites.add((TestSuiteStorageSupport) test);
							continue;
						}
						if(test instanceof TestFile) {
							testFiles.add((TestFile) test);
							continue;
						}
						if(test instanceof HashMap) {
							testCases.add((HashMap<TestFile, List<TestCase>>) test);
							continue;
						}
					}
					
					GuiAbstractManager.getInstance();
					((GuiInvocator) GuiAbstractManager.getGuiInvocator()).executeTests(testSuites,testFiles,testCases);
				}
			});
			// Running is disabled while the test file is missing on disk.
			executeTest.setEnabled(testFile.getState() != State.FILE_MISSING);
			
			add(executeTest);
		
				JMenuItem resetTest = new JMenuItem("Reset Test");
				
				resetTest.addActionListener(new ActionListener() {				
					@Override
					public void actionPerformed(ActionEvent arg0) {
						// Reset resets whole files completely and, for map entries, only the
						// listed cases of each file.
						for(Object test: collectTests(testFile.getProject(),testFile,null,selectedObjects)) {
							if(test instanceof TestFile) {
								TestingUtils.resetTestFile((TestFile) test);
								continue;
							}
							if(test instanceof HashMap) {
								HashMap<TestFile, List<TestCase>> testCases = (HashMap<TestFile, List<TestCase>>) test;
								for(TestFile testFile : testCases.keySet())
									TestingUtils.resetTestCases(testFile ,testCases.get(testFile));
								continue;
							}
						}
					}
				});
				
				// Reset is disabled for a missing file as well.
				resetTest.setEnabled(testFile.getState() != State.FILE_MISSING);
				
		        add(resetTest);
			addSeparator();
			
		    // The java.io.File form of the test file supplies the name for the extension checks
		    // and the target of the rewriting calls.
		    File file = new File(testFile.getAbsolutePath());
		    
		    //OPEN
		    
	    	JMenuItem open = new JMenuItem(GuiAbstractManager.getText("OPEN_COMMAND"));
                			
			open.addActionListener(new ActionListener() {						
				@Override
				public void actionPerformed(ActionEvent e) {
					// Plain Open and the textual test entry both open the test file directly in
					// the textual test editor.
					GuiController.getInstance().openTestTextFile(testFile,-1);
				}
			});
            
			open.setEnabled(testFile.getState() != State.FILE_MISSING);
			
			add(open);
			
			//OPEN AS
	    	JMenu openWithTestMenu =  new JMenu(GuiAbstractManager.getText("OPEN_WITH_TEST_COMMAND"));

	    	// Open With starts with the test group; other groups follow only when the file name
	    	// also matches their extension.
	    	JMenu openWithMenu = new JMenu(GuiAbstractManager.getText("OPEN_WITH_COMMAND"));
            
	    	//	Textual Editor
	    	
	    	JMenuItem openTextual = new JMenuItem(GuiAbstractManager.getText("OPEN_TEXTUAL_COMMAND"));
			
			openTextual.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					GuiController.getInstance().openTestTextFile(testFile,-1);
				}
			});
			
			openTextual.setEnabled(testFile.getState() != State.FILE_MISSING);
			
			openWithTestMenu.add(openTextual);
			

			// The test group is always the first entry of Open With for this node.
			openWithMenu.add(openWithTestMenu);
			
			// separatorAdded makes sure only one separator splits the test group from the first
			// extra group.
			boolean separatorAdded = false;
			
			
			// As the first possible extra group, the DLV group adds its separator unconditionally
			// and sets the flag for the later groups.
			if (WorkspaceInterface.hasDLVFileExtension(file.getName())) {
				
				openWithMenu.addSeparator();
				separatorAdded = true;

				JMenu openWithDLVMenu =  new JMenu(GuiAbstractManager.getText("OPEN_WITH_DLV_COMMAND"));
	    		
				
				//	Textual Editor
		    	
		    	JMenuItem openDLVTextual = new JMenuItem(GuiAbstractManager.getText("OPEN_TEXTUAL_COMMAND"));
				
				openDLVTextual.addActionListener(new ActionListener() {
					
					@Override
					public void actionPerformed(ActionEvent e) {
						try {
							// The test file is converted to a DLV file first, and only then is the
							// DLVFile looked up by the same URI and opened.
							GuiController.getInstance().changeFileTypeInDLVFile(testFile);
							DLVFile dlvFile = testFile.getProject().getDLVFileByURI(testFile.getURI());
							GuiController.getInstance().openDLVTextFile(dlvFile,-1,true);
						}
						catch(Exception e1) {
							GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on opening the editor.",e1,false);
						}
					}
				});
				
				openDLVTextual.setEnabled(testFile.getState() != State.FILE_MISSING);
				
				openWithDLVMenu.add(openDLVTextual);
				

				// The separator divides the textual and visual DLV editor entries.
				openWithDLVMenu.addSeparator();
				
				
				//	Visual Editor
		    	
		    	JMenuItem openDLVVisual = new JMenuItem(GuiAbstractManager.getText("OPEN_VISUAL_COMMAND"));
				
		    	openDLVVisual.addActionListener(new ActionListener() {
					
					@Override
					public void actionPerformed(ActionEvent e) {
						try {
							// The visual DLV entry converts the same way before opening the
							// program editor.
							GuiController.getInstance().changeFileTypeInDLVFile(testFile);
							DLVFile dlvFile = testFile.getProject().getDLVFileByURI(testFile.getURI());
							GuiController.getInstance().openFileInVisualProgramEditor(dlvFile,null,-1);
						}
						catch(Exception e1) {
							GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on opening the editor.",e1,false);
						}
					}
				});
				
		    	openDLVVisual.setEnabled(testFile.getState() != State.FILE_MISSING);
		    	
		    	openWithDLVMenu.add(openDLVVisual);
		    	
		    	//	Visual Editor 2
		    	
		    	if(NewFeaturesDisablingManagement.isEnabledVisualProgramEditor2) {
		    		
		    		// Visual Editor 2 is offered only while the feature flag is on when the menu
		    		// is built.
		    		JMenuItem openVisualProgramEditor22 = new JMenuItem("Visual Editor 2");
		    		
		    		openVisualProgramEditor22.addActionListener(new ActionListener() {
						
						@Override
						public void actionPerformed(ActionEvent e) {
							try {
								GuiController.getInstance().changeFileTypeInDLVFile(testFile);
								DLVFile dlvFile = testFile.getProject().getDLVFileByURI(testFile.getURI());
								GuiController.getInstance().openFileInVisualProgramEditor2(dlvFile,-1);
								}
							catch(Exception e1) {
								GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on opening the editor.",e1,false);
							}
						}
					});

			openVisualProgramEditor22.setEnabled(testFile.getState() != State.FILE_MISSING);
		    	
		    	openWithDLVMenu.add(openVisualProgramEditor22);
		    		
		    	}
		    	
		    	openWithMenu.add(openWithDLVMenu);
			}
	    			

			// An ASP Core 2 group appears when the test file's name also has that extension.
			if (WorkspaceInterface.hasASPCore2FileExtension(file.getName())) {
			
			if(!separatorAdded) {
				openWithMenu.addSeparator();
				separatorAdded = true;
			}
			
			JMenu openWithASPCore2Menu =  new JMenu("ASP Core 2 Editor");
    		
			
			//	Textual Editor
	    	
			JMenuItem openTextualEditor = new JMenuItem(GuiAbstractManager.getText("OPEN_TEXTUAL_COMMAND"));
			
			openTextualEditor.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
					// Conversion to an ASP Core 2 file comes first; the AspCore2File under the
					// same URI is then opened through the textual DLV opener.
					GuiController.getInstance().changeFileTypeInAspCore2File(testFile);
					AspCore2File aspFile = testFile.getProject().getAspCore2FileByURI(testFile.getURI());
					GuiController.getInstance().openDLVTextFile(aspFile,-1,true);
					}
					catch(Exception e1) {
						GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on opening the editor.",e1,false);
					}
				}
			});
			
			openTextualEditor.setEnabled(testFile.getState() != State.FILE_MISSING);
			
			openWithASPCore2Menu.add(openTextualEditor);
			
			openWithMenu.add(openWithASPCore2Menu);
				// The separator and Visual Editor 2 go into the ASP Core 2 submenu only while the
				// feature flag is on.
				if(NewFeaturesDisablingManagement.isEnabledVisualProgramEditor2) {
				openWithASPCore2Menu.addSeparator();
				JMenuItem openVisualProgramEditor22 = new JMenuItem("Visual Editor 2");
				
				openVisualProgramEditor22.addActionListener(new ActionListener() {
					
					@Override
					public void actionPerformed(ActionEvent e) {
					try {
						GuiController.getInstance().changeFileTypeInAspCore2File(testFile);
						AspCore2File aspFile = testFile.getProject().getAspCore2FileByURI(testFile.getURI());
						GuiController.getInstance().openFileInVisualProgramEditor2(aspFile,-1);
					}
					catch(Exception e1) {
						GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on opening the editor.",e1,false);
					}
					}
				});
				
				openVisualProgramEditor22.setEnabled(testFile.getState() != State.FILE_MISSING);
				
				
				openWithASPCore2Menu.add(openVisualProgramEditor22);
    		
				}
			
			}
			
			
			//TYP FILE
			
			if (WorkspaceInterface.hasTYPFileExtension(file.getName())) {
				
				if(!separatorAdded) {
					openWithMenu.addSeparator();
					separatorAdded = true;
				}
				
				// A TYP group appears when the name also has the TYP extension.
				JMenu openWithTYPMenu =  new JMenu(GuiAbstractManager.getText("OPEN_WITH_TYP_COMMAND"));
	    		
				
				//	Textual Editor
		    	
		    	JMenuItem openTYPTextual = new JMenuItem(GuiAbstractManager.getText("OPEN_TEXTUAL_COMMAND"));
				
				openTYPTextual.addActionListener(new ActionListener() {
					
					@Override
					public void actionPerformed(ActionEvent e) {
					}
				});
				
				openTYPTextual.setEnabled(testFile.getState() != State.FILE_MISSING);
				
				openWithTYPMenu.add(openTYPTextual);
				

				openWithTYPMenu.addSeparator();
				
				
				//	Visual Editor
		    	
		    	JMenuItem openTYPVisual = new JMenuItem(GuiAbstractManager.getText("OPEN_VISUAL_COMMAND"));
				
		    	openTYPVisual.addActionListener(new ActionListener() {
					
					@Override
					public void actionPerformed(ActionEvent e) {
						try {
							// The visual TYP entry converts the test file into a TYP file, looks
							// it up by URI and opens the visual TYP editor.
							GuiController.getInstance().changeFileTypeInTYPFile(testFile);
							TYPFile typFile = testFile.getProject().getTYPFileByURI(testFile.getURI());
							GuiController.getInstance().openTYPVisual(typFile,-1);
						}
						catch(Exception e1) {
							GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on opening the editor.",e1,false);
						}
					}
				});
				
		    	openTYPVisual.setEnabled(testFile.getState() != State.FILE_MISSING);
		    	
		    	openWithTYPMenu.add(openTYPVisual);
		    	
		    			    	
		    	openWithMenu.add(openWithTYPMenu);
			}			
			
			//PLUGIN
			
			List<InputPlugin> inputPlugins = PluginManager.getInstance().getInputPlugins(file);

			// Each plugin accepting this file gets a submenu of its editor views, if it has any.
			for(final InputPlugin plugin : inputPlugins) {
			
				if(plugin.getViews().size() > 0) {
			
					JMenu pluginEditorMenu = new JMenu(PluginManager.getInstance().getPluginName(plugin));	
					boolean fatto = false;
					
					EditorView defaultView = plugin.getDefaultView();
					List<EditorView> views = plugin.getViews();
					
					List<EditorView> orderedViews = new ArrayList<EditorView>();
					// The default view goes first and the others follow, skipping any view whose
					// editor name equals the default's.
					if(defaultView != null) {
						orderedViews.add(defaultView);
						for(EditorView view : views)
							if(!view.getEditorName().equals(defaultView.getEditorName()))
								orderedViews.add(view);
				    } else {
						orderedViews.addAll(plugin.getViews());
				    }
					
					for (final EditorView view : orderedViews) {
						
						JMenuItem editorItem = new JMenuItem(view.getEditorName());
			
						editorItem.addActionListener(new ActionListener() {
							
							@Override
							public void actionPerformed(ActionEvent e) {
								try {
									// Conversion to the plugin's type, lookup of the new handler
									// by URI, binding of view and handler, then opening.
									GuiController.getInstance().changeFileType(testFile,plugin);
									InputStorageHandler storageFile = testFile.getProject().getInputStorageHandlerByURI(testFile.getURI());
									storageFile.setView(view);
									view.setInputStorageHandler(storageFile);
									GuiController.getInstance().openInputHandlerFile(storageFile,-1,true);
								}
								catch(Exception e1) {
									GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on opening the editor.",e1,false);
								}
							}
						});
						
				
						
						pluginEditorMenu.add(editorItem);	
						
						// fatto adds a single separator after the first view, and only when the
						// plugin has two or more views.
						if(!fatto && orderedViews.size() > 1) {
							pluginEditorMenu.addSeparator();
							fatto = true;
						}
					}
					
					// The group separator is added here only when the plugin submenu is the first
					// extra group.
					if(!separatorAdded) {
					openWithMenu.addSeparator();
					separatorAdded = true;
					}
				
					openWithMenu.add(pluginEditorMenu);				
				}
			}		
			
			// The whole Open With menu is greyed out for a missing file.
			openWithMenu.setEnabled(testFile.getState() != State.FILE_MISSING);
			
			add(openWithMenu);
			
			addSeparator();				

			//REWRITE AND REWRITE AS
			
		    JMenu rewriteMenu = new JMenu(GuiAbstractManager.getText("REWRITE_COMMAND"));

		    // Rewrite As mirrors Rewrite, passing false to rewriteFile where Rewrite passes true.
		    JMenu rewriteAsMenu = new JMenu(GuiAbstractManager.getText("REWRITE_AS_COMMAND"));

			
			List<RewritingPlugin> rewritingPlugins = PluginManager.getInstance().getRewritingPlugins();
			
			// Set as soon as any rewriting plugin exists; the two menus and their separator are
			// added only then.
			boolean canShowRewrite = false;
			
			for(final RewritingPlugin plugin : rewritingPlugins) {
				
 				canShowRewrite = true;
 				
				// A collector plugin gets its own submenu in both menus, with one item per
				// rewriting item.
				if(plugin instanceof RewritingPluginCollector) {				
				    					
					JMenu menuRewriter = new JMenu(PluginManager.getInstance().getPluginName(plugin));
					JMenu menuRewriterAs = new JMenu(PluginManager.getInstance().getPluginName(plugin));
					
					for(final RewritingPluginItem rewritingItem : ((RewritingPluginCollector) plugin).getRewritingItems()) {
						// MenuItemSeparator entries become separators in both submenus at the same
						// position.
						if(rewritingItem instanceof MenuItemSeparator) {
							menuRewriter.addSeparator();
							menuRewriterAs.addSeparator();

						} else {
							JMenuItem itemRewriter = new JMenuItem(rewritingItem.getItemName());
							
							itemRewriter.addActionListener(new ActionListener() {
								@Override
								public void actionPerformed(ActionEvent e) {
									// A non-null inner plugin rewrites the file with the whole
									// selection; a null one leaves the work to the item's callBack
									// followed by an editor update.
									RewritingPlugin innerPlugin = rewritingItem.getRewritingPlugin();
									if(innerPlugin != null) {
										try {
											GuiAbstractManager.getGuiInvocator().rewriteFile(file,innerPlugin,selectedObjects,true);
										}
										catch (IOException e1) {
											GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the rewriting process.",e1,false);
										}
										catch (ProjectFileConfigurationException e1) {
											GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.",e1,false);
										}
										catch (JDOMException e1) {
											GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the project configuration.",e1,false);
											e1.printStackTrace();
										}
										catch (StorageFilesNotFoundException e1) {
											GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.",e1,false);
											e1.printStackTrace();

										}
										catch (RemovalDLVFileException e1) {
											GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.",e1,false);
											e1.printStackTrace();

										}
										catch (RenameFileException e1) {
											GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.",null,false);
											e1.printStackTrace();

										}
										catch (PluginException e1) {
											GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem rewriting process.",e1,false);
										}
									}
									else {
										// Items without a plugin run their own callBack, then the
										// open editors are updated.
										rewritingItem.callBack();
										GuiAbstractManager.getInstance().updateEditors();
									}
								}				
							});
							
							menuRewriter.add(itemRewriter);
							
							JMenuItem itemRewriterAs = new JMenuItem(rewritingItem.getItemName());
							
							itemRewriterAs.addActionListener(new ActionListener() {
								@Override
								public void actionPerformed(ActionEvent e) {
									RewritingPlugin innerPlugin = rewritingItem.getRewritingPlugin();
									if(innerPlugin != null) {
										try {
											// The Rewrite As twin, identical apart from the false
											// flag.
											GuiAbstractManager.getGuiInvocator().rewriteFile(file,innerPlugin,selectedObjects,false);
										}
										catch (IOException e1) {
											GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the rewriting process.",e1,false);
										}
										catch (ProjectFileConfigurationException e1) {
											GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.",e1,false);
										}
										catch (JDOMException e1) {
											GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the project configuration.",e1,false);
											e1.printStackTrace();
										}
										catch (StorageFilesNotFoundException e1) {
											GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.",e1,false);
											e1.printStackTrace();

										}
										catch (RemovalDLVFileException e1) {
											GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.",e1,false);
											e1.printStackTrace();

										}
										catch (RenameFileException e1) {
											GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.",null,false);
											e1.printStackTrace();

										}
										catch (PluginException e1) {
											GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem rewriting process.",e1,false);
										}
									}
									else {
										rewritingItem.callBack();
										GuiAbstractManager.getInstance().updateEditors();
									}
								}				
							});
							
							menuRewriterAs.add(itemRewriterAs);
						}
					}
					
					rewriteMenu.add(menuRewriter);						
					rewriteAsMenu.add(menuRewriterAs);

				} else {

					// A plain rewriting plugin becomes one item named after the plugin in each
					// menu.
					JMenuItem itemRewriter = new JMenuItem(PluginManager.getInstance().getPluginName(plugin));
					
					itemRewriter.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							try {
								// The captured plugin rewrites the file with the selection and
								// true for the Rewrite menu.
								GuiAbstractManager.getGuiInvocator().rewriteFile(file,plugin,selectedObjects,true);
							}
							catch (IOException e1) {
								GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the rewriting process.",e1,false);
							}
							catch (ProjectFileConfigurationException e1) {
								GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.",e1,false);
							}
							catch (JDOMException e1) {
								GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the project configuration.",e1,false);
								e1.printStackTrace();
							}
							catch (StorageFilesNotFoundException e1) {
								GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.",e1,false);
								e1.printStackTrace();

							}
							catch (RemovalDLVFileException e1) {
								GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.",e1,false);
								e1.printStackTrace();

							}
							catch (RenameFileException e1) {
								GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.",null,false);
								e1.printStackTrace();

							}
							catch (PluginException e1) {
								GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem rewriting process.",e1,false);
							}
						}				
					});
						
					rewriteMenu.add(itemRewriter);
					
					JMenuItem itemRewriterAs = new JMenuItem(PluginManager.getInstance().getPluginName(plugin));
					
					itemRewriterAs.addActionListener(new ActionListener() {
						
						@Override
						public void actionPerformed(ActionEvent e) {
							try {
								// Same call with false for Rewrite As.
								GuiAbstractManager.getGuiInvocator().rewriteFile(file,plugin,selectedObjects,false);
							}
							catch (IOException e1) {
								GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the rewriting process.",e1,false);
							}
							catch (ProjectFileConfigurationException e1) {
								GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.",e1,false);
							}
							catch (JDOMException e1) {
								GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the project configuration.",e1,false);
								e1.printStackTrace();
							}
							catch (StorageFilesNotFoundException e1) {
								GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.",e1,false);
								e1.printStackTrace();

							}
							catch (RemovalDLVFileException e1) {
								GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.",e1,false);
								e1.printStackTrace();

							}
							catch (RenameFileException e1) {
								GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.",null,false);
								e1.printStackTrace();

							}
							catch (PluginException e1) {
								GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem rewriting process.",e1,false);
							}
						}			
						
					});
					
					rewriteAsMenu.add(itemRewriterAs);
				}
			}
			
			// For a missing file both rewrite menus are disabled, not removed.
			rewriteMenu.setEnabled(testFile.getState() != State.FILE_MISSING);
			rewriteAsMenu.setEnabled(testFile.getState() != State.FILE_MISSING);

			if(canShowRewrite) {	
			    add(rewriteMenu);		
			    add(rewriteAsMenu);		
			    addSeparator();
			}
		
	    }
		
		//NEW SUB MENU
		
		//TEST CASE
		
		JMenuItem newTestCaseItem = new JMenuItem("Test Case");

		// Test Case creation is available even for a disabled test file, because it sits outside
		// the enabled block.
		newTestCaseItem.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				
				try {
					// NewTestCaseDialog is created for this file with true as its second argument.
					new NewTestCaseDialog(testFile,true);
				}
				catch(Exception e1) {
					// The dialog itself reports an open test file with unsaved changes.
					if (e1 instanceof RuntimeException)
						GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on creating the test case.",e1,false);
					// Every failure is printed, but only runtime exceptions also get a dialog.
					e1.printStackTrace();
					
				}
			}
			
		});
		
		//DLV FILE
		
		JMenuItem newDLVFileItem = new JMenuItem(GuiAbstractManager.getText("NEW_REPOSITORY_COMMAMD"));
		
		newDLVFileItem.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// All New items target the directory that contains the test file, resolved at
				// click time.
				new NewDLVFileDialog(new File(testFile.getAbsolutePath()).getParentFile());
			}
		});
		
		//DLV EX FILE
		
		JMenuItem newDLVFileEx = new JMenuItem("DLV File with Existential Expressions");

		newDLVFileEx.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				List<ProgramNature> natures = new ArrayList<ProgramNature>();
				natures.add(ProgramNature.EXISTENTIAL_TERMS);
				// The existential-terms DLV file is created next to the test file, with a
				// one-element nature list.
				new NewDLVFileDialog(new File(testFile.getAbsolutePath()).getParentFile(),natures);
			}
		});
		
		//DLV ARITHMETIC FILE
		
		JMenuItem newDLVFileArith = new JMenuItem("DLV File with Arithmetic Expressions");

		newDLVFileArith.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				List<ProgramNature> natures = new ArrayList<ProgramNature>();
				natures.add(ProgramNature.ARITHMETIC_EXPRESSION);
				// The arithmetic DLV file is created next to the test file with
				// ARITHMETIC_EXPRESSION as its only nature.
				new NewDLVFileDialog(new File(testFile.getAbsolutePath()).getParentFile(),natures);
			}
		});
		
		//ASP CORE 2 FILE
	
		JMenuItem newAspCore2File = new JMenuItem("ASP core 2 File");
	
		newAspCore2File.addActionListener(new ActionListener() {
		
			
			@Override
			public void actionPerformed(ActionEvent e) {
					new NewAspCore2FileDialog(new File(testFile.getAbsolutePath()).getParentFile());
			}
		});

		//TYP FILE
		
		JMenuItem newTypFileItem = new JMenuItem(GuiAbstractManager.getText("NEW_TYPFILE_COMMAND"));
		
		newTypFileItem.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// The TYP dialog receives the test file's parent directory.
				new NewTypFileDialog(new File(testFile.getAbsolutePath()).getParentFile());
			}
		});
		
		//TEST SUITE
		
		
		TestSuitesMenus menusManager = new TestSuitesMenus();
		
		// The test-file creation item is tied to this test file's project.
		JMenuItem newTestFileItem = menusManager.getMenuItemTestFileCreation(
			GuiAbstractManager.getInstance().getMasterFrame(),
			testFile.getProject());
		
		//PROJECT
		
		JMenuItem newProjectItem = new JMenuItem(GuiAbstractManager.getText("NEW_PROJECT_COMMAMD"));

		newProjectItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				new NewProjectDialog();
			}
		});
		
		//FOLDER
		
		JMenuItem newFolderItem = new JMenuItem(GuiAbstractManager.getText("NEW_FOLDER_COMMAND"));
		
		newFolderItem.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				new NewFolderDialog(new File(testFile.getAbsolutePath()).getParentFile());
			}
		});
		
		//SUB NEW FILE MENU
		
		JMenu newFileMenu = new JMenu(GuiAbstractManager.getText("NEW_FILE_COMMAND"));

		JMenuItem newSimpleFileItem = new JMenuItem(GuiAbstractManager.getText("NEW_SIMPLE_FILE_COMMAND"));
		
		newSimpleFileItem.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// The untyped simple file is also created in the test file's directory.
				new NewFileDialog(new File(testFile.getAbsolutePath()).getParentFile());
			}
		});
		
		newFileMenu.add(newDLVFileItem);
		
		newFileMenu.add(newDLVFileEx);
		
		newFileMenu.add(newDLVFileArith);
		
		newFileMenu.add(newAspCore2File);
		
		newFileMenu.add(newTypFileItem);

		newFileMenu.add(newTestFileItem);
		
		List<InputPlugin> inputPlugins = PluginManager.getInstance().getInputPlugins();

		// One creation entry per registered input plugin, each capturing its own plugin.
		for(final InputPlugin plugin : inputPlugins) {

			final JMenuItem newFileItem = new JMenuItem(PluginManager.getInstance().getPluginName(plugin) +" File");
			
			newFileItem.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					new NewPluginFileDialog(new File(testFile.getAbsolutePath()).getParentFile(),plugin);
				}
			});
					
			newFileMenu.add(newFileItem);
		}

		newFileMenu.addSeparator();
		
		newFileMenu.add(newSimpleFileItem);

		// This New menu leads with Test Case and a separator, followed by the file submenu,
		// project creation, plugin projects and the folder item.
		JMenu newMenu = new JMenu(GuiAbstractManager.getText("NEW_COMMAND"));
		
		newMenu.add(newTestCaseItem);	
		
		newMenu.addSeparator();
		
		newMenu.add(newFileMenu);
		
		newMenu.add(newProjectItem);
		
		List<ProjectPlugin> projectPlugins = PluginManager.getInstance().getProjectPlugins();
		
		for(final ProjectPlugin plugin : projectPlugins) {
			if (!plugin.isNewProjectAllowed())
				continue;
			
			JMenuItem newPluginProjectItem = new JMenuItem(PluginManager.getInstance().getPluginName(plugin) + " Project");
			
			newPluginProjectItem.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					new NewPluginProjectDialog(plugin);
				}
			});
					
			newMenu.add(newPluginProjectItem);
		}
		
		newMenu.add(newFolderItem);

		add(newMenu);	
		
		addSeparator();
		
	    //IMPORT AS
	
			boolean isSomeFileType = false;
			// A fresh File for the Import As checks, since the one above exists only inside the
			// enabled block.
			File file = new File(testFile.getAbsolutePath());
			
			JMenu importAsMenu =  new JMenu(GuiAbstractManager.getText("IMPORT_AS_COMMAND"));

			// Import As for a test file lists DLV, ASP Core 2 and TYP conversions and plugins, but
			// no test entry.
			if (WorkspaceInterface.hasDLVFileExtension(file.getName())) {

				JMenuItem importAsDlvFile = new JMenuItem(GuiAbstractManager.getText("NEW_DLV_FILE_COMMAND"));
				
				importAsDlvFile.addActionListener(new ActionListener() {
					
					@Override
					public void actionPerformed(ActionEvent e) {
						try {
							// The DLV conversion opens nothing; failures go to the generic dialog.
							GuiController.getInstance().changeFileTypeInDLVFile(testFile);
						}
						catch(Exception e1) {
							GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on changing the file type.",e1,false);
						}
					
					}
				});
				
				importAsMenu.add(importAsDlvFile);
				
				isSomeFileType = true;
			
	    					}
			
			if (WorkspaceInterface.hasASPCore2FileExtension(file.getName())) {

				JMenuItem importAsAspCore2File = new JMenuItem("ASP Core 2 File");
				
				importAsAspCore2File.addActionListener(new ActionListener() {
					
					@Override
					public void actionPerformed(ActionEvent e) {
						try {
							GuiController.getInstance().changeFileTypeInAspCore2File(testFile);
						}
						catch(Exception e1) {
							GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on changing the file type.",e1,false);
						e1.printStackTrace();
						}
					
					}
				});
				
				isSomeFileType = true;
				
				importAsMenu.add(importAsAspCore2File);
			
	    					}
			
			if (WorkspaceInterface.hasTYPFileExtension(file.getName())) {

				JMenuItem importAsTypFile = new JMenuItem(GuiAbstractManager.getText("NEW_TYP_FILE_COMMAND"));
				
				importAsTypFile.addActionListener(new ActionListener() {
					
					@Override
					public void actionPerformed(ActionEvent e) {
						try {
							// The TYP conversion follows the same pattern, with failures shown in
							// the generic dialog.
							GuiController.getInstance().changeFileTypeInTYPFile(testFile);
						}
						catch(Exception e1) {
							GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on changing the file type.",e1,false);
						}
					
					}
				});
				
				isSomeFileType = true;
				
				importAsMenu.add(importAsTypFile);
			
	    					}
			
	    	
			
			// Plugins accepting the file each get a conversion entry, whether or not they have
			// editor views.
			List<InputPlugin> plugins = PluginManager.getInstance().getInputPlugins(file);

			for(final InputPlugin plugin : plugins) {
	    		
		    	JMenuItem pluginItem = new JMenuItem(PluginManager.getInstance().getPluginName(plugin));
				
	    		pluginItem.addActionListener(new ActionListener() {
						
					@Override
					public void actionPerformed(ActionEvent e) {

						// The conversion is queued with EventQueue.invokeLater, so it runs in a
						// later event-dispatch cycle after this action handler has returned; its
						// errors still reach the generic dialog.
						EventQueue.invokeLater(new Runnable() {
					    	@Override
					        public void run() {
					    	try {
								GuiController.getInstance().changeFileType(testFile,plugin);
							}
							catch(Exception e1) {
								GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on changing the file type.",e1,false);
							}
					    	}
						});
					}
            	});
	    		
	    		isSomeFileType = true;
	    		
	    		importAsMenu.add(pluginItem);
	    	}
	    	
			
			// Import As and its separator appear only when at least one conversion applies.
			if(isSomeFileType) {
				add(importAsMenu);	
				addSeparator();
			}
	    	
	    	//IMPORT FILE
	    	
	    	JMenuItem importRepositoryItem = new JMenuItem(GuiAbstractManager.getText("IMPORT_FILE_COMMAND"));
	    	
	    	importRepositoryItem.addActionListener(new ActionListener() {						
				@Override
				public void actionPerformed(ActionEvent e) {
					// Import File targets the project root, not the test file's folder.
					new ImportFileDialog(new File(testFile.getProject().getAbsolutePath()));
				}
			});
	    	
	    	add(importRepositoryItem);
	    	
	    	//IMPORT PROJECT
	    	
	    	JMenuItem importProjectItem = new JMenuItem(GuiAbstractManager.getText("IMPORT_PROJECT_TITLE_INFO"));
	
	    	importProjectItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					new ImportProjectDialog();
				}
			});
	    	
	    	add(importProjectItem);
	    	
	    	//EXPORT
	    	
	    	JMenuItem exportInFile = new JMenuItem(GuiAbstractManager.getText("EXPORT_IN_EXTERNAL_FILE_COMMAND"));
	    	
	    	exportInFile.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					// Exports this single test file through the manager.
					GuiAbstractManager.getInstance().exportFile(new File(testFile.getAbsolutePath()));					
				}
			});
	    	
	    	exportInFile.setEnabled(testFile.getState() != State.FILE_MISSING);
	    	
	    	add(exportInFile);
	    	addSeparator();

			//ENABLE AND DISABLE
			
			if(testFile.isEnabled()) {
			
				// For an enabled test file the toggle offers Disable; enableMI carries that label.
				JMenuItem enableMI = new JMenuItem(GuiAbstractManager.getText("DISABLE_COMMAND"));
				
				enableMI.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						try {
							GuiController.getInstance().disableTestFile(testFile);
						}
						catch (ProjectFileConfigurationException e1) {
							// A configuration failure while disabling is only printed.
							e1.printStackTrace();
						}
					}				
				});
				
				enableMI.setEnabled(testFile.getState() != State.FILE_MISSING);
				
				add(enableMI);
			}
			else {
				JMenuItem disableMI = new JMenuItem(GuiAbstractManager.getText("ENABLE_COMMAND"));
				
				disableMI.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						
						// Every failure of enabling, whether configuration, missing file or any
						// other exception, is only printed to the console.
						try {
							GuiController.getInstance().enableTestFile(testFile);
						}
						catch (ProjectFileConfigurationException e1) {
							e1.printStackTrace();
						}
						catch (FileNotFoundException e1) {
							e1.printStackTrace();
							
						}catch (Exception e1) {
							e1.printStackTrace();
						}
					}				
				});
				
				disableMI.setEnabled(testFile.getState() != State.FILE_MISSING);
				
				add(disableMI);
			}
			
			//RENAME
	    	
	    	JMenuItem renameRepository = new JMenuItem(GuiAbstractManager.getText("RENAME_COMMAND"));
			
	    	renameRepository.addActionListener(new ActionListener() {				
				@Override
				public void actionPerformed(ActionEvent e) {
					GuiAbstractManager.getInstance();
					// Renaming is handed to the invocator with the test file as storage support.
					GuiAbstractManager.getGuiInvocator().renameStorageSupport(testFile);
				}
			});
	    	
	    	renameRepository.setEnabled(testFile.getState() != State.FILE_MISSING);
	    	
	    	add(renameRepository);
	    	
	    	//DELETE
	    	
	    	JMenuItem deleteRepository = new JMenuItem(GuiAbstractManager.getText("DELETE_COMMAND"));
	    	
	    	deleteRepository.addActionListener(new ActionListener() {				
				@Override
				public void actionPerformed(ActionEvent e) {
					// With a selection each selected object is deleted and the handler returns;
					// only an empty selection creates the single-file delete dialog.
					if(!selectedObjects.isEmpty()) {
						for(Object obj : selectedObjects)
							GuiUtil.deleteWorkspaceObject(obj);
						return;
					}
					new DeleteTestFileDialog(testFile);
				}
			});
	    	
	    	add(deleteRepository);
			
	    	addSeparator();
	    	
	    	//REFRESH
	    	
	    	JMenuItem refreshWorkspace = new JMenuItem(GuiAbstractManager.getText("REFRESH_COMMAND"));
			
	    	refreshWorkspace.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						// Refresh errors are shown in a modal box and printed.
						GuiController.getInstance().refreshWorkspace();
					} catch (ProjectFileConfigurationException e1) {
						JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "The configuration file of the Project is corrupted", "Configuration File Error", JOptionPane.ERROR_MESSAGE);
						e1.printStackTrace();
					} catch (WorkspaceConfigurationFileException e1) {
						JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "The configuration file of the Workspace is corrupted", "Configuration File Error", JOptionPane.ERROR_MESSAGE);
						e1.printStackTrace();
					}
					
				}
			});
	    	
	    	add(refreshWorkspace);
			
	    	
	    	JMenuItem exportWorkspace = new JMenuItem("Export Workspace");
			
	    	exportWorkspace.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					// Exports the whole workspace, independent of the clicked test file.
					GuiController.getInstance().exportWorkspace();
				}
			});
	    	
	    	add(exportWorkspace);
	    	

	    	//SWITCH WORKSPACE
			
	    	JMenuItem switchWorkspace = new JMenuItem(GuiAbstractManager.getText("SWITCH_WOKSPACE_COMMAND"));
			
	    	switchWorkspace.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					GuiAbstractManager.getInstance().switchWorkspace();
				}
			});
	    	
	    	add(switchWorkspace);
    }

	/**
	 * Menu for a test-suite folder. Execute and Reset Test are offered only while the folder is
	 * enabled; New holds just a test-file item for this folder, and there is no Open, Import As,
	 * enable toggle or Run menu.
	 */
	public TreePopupMenu(TestSuiteStorageSupport testSuiteFolder, List<Object> selectedObjects) {
		
		if(testSuiteFolder.isEnabled()) {
			JMenuItem executeTest = new JMenuItem("Execute Test");
			executeTest.addActionListener(new ActionListener() {
								
				public void actionPerformed(ActionEvent arg0) {
					List<TestSuiteStorageSupport> testSuites = new ArrayList<TestSuiteStorageSupport>();
					List<TestFile> testFiles = new ArrayList<TestFile>();
					List<HashMap<TestFile, List<TestCase>>> testCases = new ArrayList<HashMap<TestFile, List<TestCase>>>();
					
					// With the folder as the clicked test, collectTests lists every test file in
					// it and then the folder itself before merging the selection, so executeTests
					// receives both the folder and its files.
					for(Object test: collectTests(testSuiteFolder.getProject(), testSuiteFolder, null, selectedObjects)) {
						if(test instanceof TestSuiteStorageSupport) {
							testSuites.add((TestSuiteStorageSupport)test);
						}
						else if(test instanceof TestFile) {
							testFiles.add((TestFile)test);
						}
						else if(test instanceof HashMap) {
							testCases.add((HashMap<TestFile, List<TestCase>>)test);
						}
					}
					
					GuiAbstractManager.getInstance();
					((GuiInvocator)GuiAbstractManager.getGuiInvocator()).executeTests(testSuites, testFiles, testCases);
				}	
			});
			// Running is disabled while the folder is missing.
			executeTest.setEnabled(testSuiteFolder.getState() != StorageSupport.State.FILE_MISSING);
			add(executeTest);	

			JMenuItem resetTest = new JMenuItem("Reset Test");
			resetTest.addActionListener(new ActionListener() {
								
				public void actionPerformed(ActionEvent arg0) {					
					// Reset walks the same collected set; folder entries themselves need nothing,
					// since their files are already listed individually.
					for(Object test: collectTests(testSuiteFolder.getProject(), testSuiteFolder, null, selectedObjects)) {
						if(test instanceof TestFile) {
							TestingUtils.resetTestFile((TestFile)test);
						}
						else if(test instanceof HashMap) {
							HashMap<TestFile, List<TestCase>> testCases = (HashMap<TestFile, List<TestCase>>)test;
							for(TestFile testFile: testCases.keySet()) {
								TestingUtils.resetTestCases(testFile, testCases.get(testFile));
							}
						}
					}					
				}
			});
			// Reset is disabled for a missing folder too.
			resetTest.setEnabled(testSuiteFolder.getState() != StorageSupport.State.FILE_MISSING);
			add(resetTest);
			
			addSeparator();	
		}
		
		TestSuitesMenus menusManager = new TestSuitesMenus();
		
		// This overload of the creation item receives both the project and this folder.
		JMenuItem newTestFileItem = menusManager.getMenuItemTestFileCreation(GuiAbstractManager.getInstance().getMasterFrame(), testSuiteFolder.getProject(), testSuiteFolder);
		
		JMenu newMenu = new JMenu(GuiAbstractManager.getText("NEW_COMMAND"));
		newMenu.add(newTestFileItem);
		
		add(newMenu);
		
		addSeparator();	
		
		JMenuItem importRepositoryItem = new JMenuItem(GuiAbstractManager.getText("IMPORT_FILE_COMMAND"));
		importRepositoryItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Import File targets the project root, not the suite folder.
				new ImportFileDialog(new File(testSuiteFolder.getProject().getAbsolutePath()));
			}
		});
		add(importRepositoryItem);	
		
		JMenuItem importProjectItem = new JMenuItem(GuiAbstractManager.getText("IMPORT_PROJECT_TITLE_INFO"));
		importProjectItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				new ImportProjectDialog();
			}
		});
		add(importProjectItem);	
		
		addSeparator();

		JMenuItem renameStorageSupport = new JMenuItem(GuiAbstractManager.getText("RENAME_COMMAND"));
		renameStorageSupport.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				GuiAbstractManager.getInstance();
				// Renaming is handed to the invocator with the folder as storage support.
				GuiAbstractManager.getGuiInvocator().renameStorageSupport(testSuiteFolder);
			}
		});
		// Rename is disabled for a missing folder; Delete below is not.
		renameStorageSupport.setEnabled(testSuiteFolder.getState() != StorageSupport.State.FILE_MISSING);
		add(renameStorageSupport);	
		
		JMenuItem deleteTestSuite = new JMenuItem(GuiAbstractManager.getText("DELETE_COMMAND"));
		deleteTestSuite.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// With a selection each selected object is deleted; an empty selection leads to
				// the folder-specific delete dialog.
				if(!selectedObjects.isEmpty()) {
					for(Object obj: selectedObjects) {
						GuiUtil.deleteWorkspaceObject(obj);
					}
				}
				else {
					new DeleteTestSuiteFolderDialog(testSuiteFolder);
				}
			}
		});
		add(deleteTestSuite);	
		
		addSeparator();	
		
		JMenuItem refreshWorkspace = new JMenuItem(GuiAbstractManager.getText("REFRESH_COMMAND"));
		refreshWorkspace.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					// Refresh errors are shown in a modal box and printed.
					GuiController.getInstance().refreshWorkspace();
				} catch (ProjectFileConfigurationException e1) {
					JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(),
						    "The configuration file of the Project is corrupted",
						    "Configuration File Error",
						    JOptionPane.ERROR_MESSAGE);
					e1.printStackTrace();
				} catch (WorkspaceConfigurationFileException e1) {
					JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(),
						    "The configuration file of the Workspace is corrupted",
						    "Configuration File Error",
						    JOptionPane.ERROR_MESSAGE);
					e1.printStackTrace();
				}
			}
		});
		add(refreshWorkspace);
		
		JMenuItem exportWorkspace = new JMenuItem("Export Workspace");
		exportWorkspace.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				GuiController.getInstance().exportWorkspace();
			}
		});
		add(exportWorkspace);
		
		JMenuItem switchWorkspace = new JMenuItem(GuiAbstractManager.getText("SWITCH_WOKSPACE_COMMAND"));
		switchWorkspace.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				GuiAbstractManager.getInstance().switchWorkspace();
			}
		});
		add(switchWorkspace);
	}

	/**
	 * A workflow file gets exactly the plain-file menu: the constructor delegates to the File
	 * overload with the workflow's absolute path, so the selection list is passed along unchanged.
	 */
	public TreePopupMenu(WorkflowFile workflowFile, List<Object> selectedObjects) {
		this(new File(workflowFile.getAbsolutePath()), selectedObjects);
	}

	/**
	 * Class that represents the popup menu shown for the objects selected in the workspace tree.
	 */
	// The popUpMenu is differentiated for each different selected  object
	public TreePopupMenu(final DLVFile dlvFile, final List<Object> selectedObjects ) {
		// The java.io.File form of the DLV file feeds the extension checks, the rewrite calls and
		// the properties handler's lookups in the invocator's view maps.
		File file = new File(dlvFile.getAbsolutePath());
		// Open and Open With are built only for an enabled DLV file.
		if(dlvFile.isEnabled()) {
			// Open elements.
			//****************
			JMenuItem open = new JMenuItem(GuiAbstractManager.getText("OPEN_COMMAND"));
			open.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Open and the textual DLV entry both open the text editor directly, with no
					// type change, since the node already is a DLV file.
					GuiController.getInstance().openDLVTextFile(dlvFile, -1, true);
				}
			});
			open.setEnabled(dlvFile.getState() != State.FILE_MISSING);
			add(open);

			JMenu openWithMenu = new JMenu(GuiAbstractManager.getText("OPEN_WITH_COMMAND"));

			// The DLV group is always present and always first; unlike the other file menus, no
			// extension check guards it.
			JMenu openWithDLVMenu = new JMenu(GuiAbstractManager.getText("OPEN_WITH_DLV_COMMAND"));
			// Textual Editor.
			JMenuItem openDLVTextual = new JMenuItem(GuiAbstractManager.getText("OPEN_TEXTUAL_COMMAND"));
			openDLVTextual.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					GuiController.getInstance().openDLVTextFile(dlvFile, -1, true);
				}
			});
			openDLVTextual.setEnabled(dlvFile.getState() != State.FILE_MISSING);
			openWithDLVMenu.add(openDLVTextual);

			// The separator divides the textual and the visual DLV editors.
			openWithDLVMenu.addSeparator();

			// Visual Editor.
			JMenuItem openVisualProgramEditor = new JMenuItem(GuiAbstractManager.getText("OPEN_VISUAL_COMMAND"));
			openVisualProgramEditor.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// The visual program editor receives null as its second argument here.
					GuiController.getInstance().openFileInVisualProgramEditor(dlvFile, null, -1);
				}
			});
			openVisualProgramEditor.setEnabled(dlvFile.getState() != State.FILE_MISSING);
			openWithDLVMenu.add(openVisualProgramEditor);

			// Visual Editor 2.
			if (NewFeaturesDisablingManagement.isEnabledVisualProgramEditor2) {
				// Visual Editor 2 appears only while the feature flag is on when the menu is
				// built.
				JMenuItem openVisualProgramEditor2 = new JMenuItem("Visual Editor 2");
				openVisualProgramEditor2.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent e) {
						GuiController.getInstance().openFileInVisualProgramEditor2(dlvFile, -1);
					}
				});
				openVisualProgramEditor2.setEnabled(dlvFile.getState() != State.FILE_MISSING);
				openWithDLVMenu.add(openVisualProgramEditor2);
			}

			openWithMenu.add(openWithDLVMenu);

			// separator guards a single divider between the DLV group and whichever further group
			// comes first.
			boolean separator = false;

			// ASP Core 2 Editor.
			if (WorkspaceInterface.hasASPCore2FileExtension(file.getName())) {
				if (!separator) {
					openWithMenu.addSeparator();
					separator = true;
				}

				// A DLV file whose name also has an ASP Core 2 extension can be converted and
				// opened in the ASP Core 2 editor.
				JMenu openWithASPCore2Menu = new JMenu("ASP Core 2 Editor");

				// Textual Editor.
				JMenuItem openTextualEditor = new JMenuItem(GuiAbstractManager.getText("OPEN_TEXTUAL_COMMAND"));
				openTextualEditor.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent e) {
						try {
							// The conversion runs first; the project is then asked for the
							// AspCore2File at the same URI, which is opened through the textual
							// DLV opener.
							GuiController.getInstance().changeFileTypeInAspCore2File(dlvFile);
							AspCore2File aspFile = (AspCore2File) dlvFile.getProject().getAspCore2FileByURI(dlvFile.getURI());
							GuiController.getInstance().openDLVTextFile(aspFile, -1, true);
						} catch (Exception ex) {
							GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on opening the editor.", ex, false);
						}
					}
				});
				openTextualEditor.setEnabled(dlvFile.getState() != State.FILE_MISSING);
				openWithASPCore2Menu.add(openTextualEditor);

				openWithMenu.add(openWithASPCore2Menu);

				// Visual Editor 2.
				if (NewFeaturesDisablingManagement.isEnabledVisualProgramEditor2) {
					// The separator and Visual Editor 2 are added to the ASP Core 2 submenu only
					// while the feature flag is on.
					openWithASPCore2Menu.addSeparator();

					JMenuItem openVisualProgramEditor2 = new JMenuItem("Visual Editor 2");
					openVisualProgramEditor2.addActionListener(new java.awt.event.ActionListener() {
						public void actionPerformed(java.awt.event.ActionEvent e) {
							try {
								GuiController.getInstance().changeFileTypeInAspCore2File(dlvFile);
								AspCore2File aspFile = (AspCore2File) dlvFile.getProject().getAspCore2FileByURI(dlvFile.getURI());
								GuiController.getInstance().openFileInVisualProgramEditor2(aspFile, -1);
							} catch (Exception ex) {
								GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on opening the editor.", ex, false);
							}
						}
					});
					openVisualProgramEditor2.setEnabled(dlvFile.getState() != State.FILE_MISSING);
					openWithASPCore2Menu.add(openVisualProgramEditor2);
				}
			}

			// TYP Editor.
			if (WorkspaceInterface.hasTYPFileExtension(file.getName())) {
				if (!separator) {
					openWithMenu.addSeparator();
					separator = true;
				}

				// A TYP group appears when the DLV file's name also has the TYP extension.
				JMenu openWithTYPMenu = new JMenu(GuiAbstractManager.getText("OPEN_WITH_TYP_COMMAND"));

				JMenuItem openTextual = new JMenuItem(GuiAbstractManager.getText("OPEN_TEXTUAL_COMMAND"));
				openTextual.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent e) {
						try {
							// The DLV file is converted into a TYP file, then the TYPFile under
							// the same URI is opened textually.
							GuiController.getInstance().changeFileTypeInTYPFile(dlvFile);
							TYPFile typFile = (TYPFile) dlvFile.getProject().getTYPFileByURI(dlvFile.getURI());
							GuiController.getInstance().openTYPTextFile(typFile, -1);
						} catch (Exception exc) {
							exc.printStackTrace();
							GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on opening the editor.", exc, false);
						}
					}
				});
				openTextual.setEnabled(dlvFile.getState() != State.FILE_MISSING);
				openWithTYPMenu.add(openTextual);

				openWithTYPMenu.addSeparator();

				JMenuItem openVisual = new JMenuItem(GuiAbstractManager.getText("OPEN_VISUAL_COMMAND"));
				openVisual.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent e) {
						try {
							// The visual TYP entry performs the same conversion before opening the
							// visual TYP editor.
							GuiController.getInstance().changeFileTypeInTYPFile(dlvFile);
							TYPFile typFile = (TYPFile) dlvFile.getProject().getTYPFileByURI(dlvFile.getURI());
							GuiController.getInstance().openTYPVisual(typFile, -1);
						} catch (Exception ex) {
							GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on opening the editor.", ex, false);
						}
					}
				});
				openVisual.setEnabled(dlvFile.getState() != State.FILE_MISSING);
				openWithTYPMenu.add(openVisual);

				openWithMenu.add(openWithTYPMenu);
			}

			// Testing Editor.
			if (WorkspaceInterface.hasTestFileExtension(file.getName())) {
				if (!separator) {
					openWithMenu.addSeparator();
					separator = true;
				}

				// A test group appears when the name also matches the test extension.
				JMenu openWithTestMenu = new JMenu(GuiAbstractManager.getText("OPEN_WITH_TEST_COMMAND"));

				JMenuItem openTextual = new JMenuItem(GuiAbstractManager.getText("OPEN_TEXTUAL_COMMAND"));
				openTextual.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent e) {
						try {
							// The DLV file is converted into a test file before the TestFile at
							// the same URI is opened.
							GuiController.getInstance().changeFileTypeInTestFile(dlvFile);
							TestFile testFile = (TestFile) dlvFile.getProject().getTestFileByURI(dlvFile.getURI());
							GuiController.getInstance().openTestTextFile(testFile, -1);
						} catch (Exception ex) {
							GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on opening the editor.", ex, false);
						}
					}
				});
				openTextual.setEnabled(dlvFile.getState() != State.FILE_MISSING);
				openWithTestMenu.add(openTextual);

				openWithMenu.add(openWithTestMenu);
			}

			// plugin.
			for (InputPlugin plugin : PluginManager.getInstance().getInputPlugins(file)) {
				if (plugin.getViews().size() > 0) {
					final JMenu pluginEditorMenu = new JMenu(PluginManager.getInstance().getPluginName(plugin));

					boolean fatto = false;
					EditorView defaultView = plugin.getDefaultView();
					List<EditorView> views = plugin.getViews();
					// Ordered views: the default view first, then every view whose editor name
					// differs from the default's; without a default the plugin's order is kept.
					List<EditorView> orderedViews = new ArrayList<>();
					if (defaultView != null) {
						orderedViews.add(defaultView);
						for (EditorView view : views) {
							if (!view.getEditorName().equals(defaultView.getEditorName()))
								orderedViews.add(view);
						}
					}
					else
						orderedViews.addAll(plugin.getViews());

					for (EditorView view : orderedViews) {
						final JMenuItem editorItem = new JMenuItem(view.getEditorName());
						// finalView is the per-iteration copy the anonymous listener captures.
						final EditorView finalView = view;
						editorItem.addActionListener(new java.awt.event.ActionListener() {
							public void actionPerformed(java.awt.event.ActionEvent e) {
								try {
									// Conversion to this plugin's type, lookup of the new handler
									// by URI, binding of view and handler in both directions, then
									// opening.
									GuiController.getInstance().changeFileType(dlvFile, plugin);
									InputStorageHandler storageFile = dlvFile.getProject().getInputStorageHandlerByURI(dlvFile.getURI());
									storageFile.setView(finalView);
									finalView.setInputStorageHandler(storageFile);
									GuiController.getInstance().openInputHandlerFile(storageFile, -1, true);
								} catch (Exception exc) {
									GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on opening the editor.", exc, false);
								}
							}
						});
						pluginEditorMenu.add(editorItem);
						// fatto lets a single separator follow the first view, only when there are
						// at least two views.
						if (!fatto && orderedViews.size() > 1) {
							pluginEditorMenu.addSeparator();
							fatto = true;
						}
					}

					// The group separator is added only if no earlier extra group has added one.
					if (!separator) {
						openWithMenu.addSeparator();
						separator = true;
					}
					openWithMenu.add(pluginEditorMenu);
				}
			}

			// The whole Open With menu is disabled for a missing file.
			openWithMenu.setEnabled(dlvFile.getState() != State.FILE_MISSING);
			add(openWithMenu);

			addSeparator();
		}

		// Rewriting.
		//------------

		JMenu rewrite = new JMenu(GuiAbstractManager.getText("REWRITE_COMMAND"));
		// Rewrite As mirrors Rewrite item for item; the only difference is the false flag passed
		// to rewriteFile.
		JMenu rewriteAs = new JMenu(GuiAbstractManager.getText("REWRITE_AS_COMMAND"));

		// insertSeparator only records that a rewriting plugin exists; it gates adding both menus
		// and the divider after them.
		boolean insertSeparator = false;
		for (RewritingPlugin plugin : PluginManager.getInstance().getRewritingPlugins()) {
			insertSeparator = true;
			// Collector plugins get a named submenu in both menus, one entry per rewriting item.
			if (plugin instanceof RewritingPluginCollector) {
				JMenu menuRewriter = new JMenu(PluginManager.getInstance().getPluginName(plugin));
				JMenu menuRewriterAs = new JMenu(PluginManager.getInstance().getPluginName(plugin));
				for (RewritingPluginItem item : ((RewritingPluginCollector)plugin).getRewritingItems()) {
					if (item instanceof MenuItemSeparator) {
						menuRewriter.addSeparator();
						menuRewriterAs.addSeparator();
					}
					else {
						// item1 is the final copy the two listeners of this item capture.
						final RewritingPluginItem item1 = item;
						JMenuItem itemRewriter = new JMenuItem(item.getItemName());
						itemRewriter.addActionListener(new java.awt.event.ActionListener() {
							public void actionPerformed(java.awt.event.ActionEvent e) {
								// This local plugin shadows the loop variable: it is the item's
								// own plugin, resolved at click time, and a null value sends the
								// item to its callBack instead.
								RewritingPlugin plugin = item1.getRewritingPlugin();
								if (plugin != null) {
									try {
										// Each failure type maps to its own message; the
										// configuration, storage, removal and rename failures are
										// also printed.
										GuiAbstractManager.getGuiInvocator().rewriteFile(file, plugin, selectedObjects, true);
									} catch (java.io.IOException exc) {
										GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the rewriting process.", exc, false);
									} catch (ProjectFileConfigurationException exc) {
										GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", exc, false);
									} catch (JDOMException exc) {
										GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the project configuration.", exc, false);
										exc.printStackTrace();
									} catch (StorageFilesNotFoundException exc) {
										GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", exc, false);
										exc.printStackTrace();
									} catch (RemovalDLVFileException exc) {
										GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", exc, false);
										exc.printStackTrace();
									} catch (RenameFileException exc) {
										GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", null, false);
										exc.printStackTrace();
									} catch (PluginException exc) {
										GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem rewriting process.", exc, false);
									}
								} else {
									// Without a plugin the item runs its callBack, and the editors
									// are then updated.
									item1.callBack();
									GuiAbstractManager.getInstance().updateEditors();
								}
							}
						});
						menuRewriter.add(itemRewriter);

						JMenuItem itemRewriterAs = new JMenuItem(item.getItemName());
						itemRewriterAs.addActionListener(new java.awt.event.ActionListener() {
							public void actionPerformed(java.awt.event.ActionEvent e) {
								RewritingPlugin plugin = item1.getRewritingPlugin();
								if (plugin != null) {
									try {
										// The Rewrite As twin, passing false where Rewrite passes
										// true.
										GuiAbstractManager.getGuiInvocator().rewriteFile(file, plugin, selectedObjects, false);
									} catch (java.io.IOException exc) {
										GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the rewriting process.", exc, false);
									} catch (ProjectFileConfigurationException exc) {
										GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", exc, false);
									} catch (JDOMException exc) {
										GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the project configuration.", exc, false);
										exc.printStackTrace();
									} catch (StorageFilesNotFoundException exc) {
										GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", exc, false);
										exc.printStackTrace();
									} catch (RemovalDLVFileException exc) {
										GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", exc, false);
										exc.printStackTrace();
									} catch (RenameFileException exc) {
										GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", null, false);
										exc.printStackTrace();
									} catch (PluginException exc) {
										GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem rewriting process.", exc, false);
									}
								} else {
									item1.callBack();
									GuiAbstractManager.getInstance().updateEditors();
								}
							}
						});
						menuRewriterAs.add(itemRewriterAs);
					}
				}
				rewrite.add(menuRewriter);
				rewriteAs.add(menuRewriterAs);
			}
			else {
				// plugin1 is the final copy that both single-plugin listeners capture.
				final RewritingPlugin plugin1 = plugin;
				JMenuItem itemRewriter = new JMenuItem(PluginManager.getInstance().getPluginName(plugin));
				itemRewriter.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent e) {
					    try {
					        // The plugin itself rewrites this DLV file with the whole selection,
					        // true for Rewrite.
					        GuiAbstractManager.getGuiInvocator().rewriteFile(file, plugin1, selectedObjects, true);
					    } catch (java.io.IOException exc) {
					        GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the rewriting process.", exc, false);
					    } catch (ProjectFileConfigurationException exc) {
					        GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", exc, false);
					    } catch (JDOMException exc) {
					        GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the project configuration.", exc, false);
					        exc.printStackTrace();
					    } catch (StorageFilesNotFoundException exc) {
					        GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", exc, false);
					        exc.printStackTrace();
					    } catch (RemovalDLVFileException exc) {
					        GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", exc, false);
					        exc.printStackTrace();
					    } catch (RenameFileException exc) {
					        GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", null, false);
					        exc.printStackTrace();
					    } catch (PluginException exc) {
					        GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem rewriting process.", exc, false);
					    }
					}
				});
				rewrite.add(itemRewriter);

				JMenuItem itemRewriterAs = new JMenuItem(PluginManager.getInstance().getPluginName(plugin));
				itemRewriterAs.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent e) {
						try {
							// Same call for Rewrite As, with false.
							GuiAbstractManager.getGuiInvocator().rewriteFile(file, plugin1, selectedObjects, false);
						} catch (java.io.IOException exc) {
							GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the rewriting process.", exc, false);
						} catch (ProjectFileConfigurationException exc) {
							GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", exc, false);
						} catch (JDOMException exc) {
							GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the project configuration.", exc, false);
							exc.printStackTrace();
						} catch (StorageFilesNotFoundException exc) {
							GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", exc, false);
							exc.printStackTrace();
						} catch (RemovalDLVFileException exc) {
							GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", exc, false);
							exc.printStackTrace();
						} catch (RenameFileException exc) {
							GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", null, false);
							exc.printStackTrace();
						} catch (PluginException exc) {
							GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem rewriting process.", exc, false);
						}
					}
				});
				rewriteAs.add(itemRewriterAs);
			}
		}

		// The rewrite menus stay visible but disabled for a missing file, provided any rewriting
		// plugin exists.
		rewrite.setEnabled(dlvFile.getState() != State.FILE_MISSING);
		rewriteAs.setEnabled(dlvFile.getState() != State.FILE_MISSING);
		if (insertSeparator) {
			add(rewrite);
			add(rewriteAs);
			addSeparator();
		}

		// New repository.
		//----------------
		JMenuItem newDLVFileItem = new JMenuItem(GuiAbstractManager.getText("NEW_REPOSITORY_COMMAMD"));
		// All New items target the directory that contains this DLV file, resolved at click time.
		newDLVFileItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				NewDLVFileDialog newGraphFile = new NewDLVFileDialog(new File(dlvFile.getAbsolutePath()).getParentFile());
			}
		});


		// New repository with natures.

		JMenuItem newDLVFileEx = new JMenuItem("DLV File with Existential Expressions");
		newDLVFileEx.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				// A one-element list with EXISTENTIAL_TERMS is handed to the dialog together with
				// the parent directory.
				List<ProgramNature> natures = new ArrayList<>();
				natures.add(ProgramNature.EXISTENTIAL_TERMS);

				NewDLVFileDialog newGraphFile = new NewDLVFileDialog(new File(dlvFile.getAbsolutePath()).getParentFile(), natures);
			}
		});

		JMenuItem newDLVFileArith = new JMenuItem("DLV File with Arithmetic Expressions");
		newDLVFileArith.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				// Same as the existential item, with ARITHMETIC_EXPRESSION as the only nature.
				List<ProgramNature> natures = new ArrayList<>();
				natures.add(ProgramNature.ARITHMETIC_EXPRESSION);

				NewDLVFileDialog newGraphFile = new NewDLVFileDialog(new File(dlvFile.getAbsolutePath()).getParentFile(), natures);
			}
		});

		JMenuItem newAspCore2File = new JMenuItem("ASP core 2 File");
		newAspCore2File.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				NewAspCore2FileDialog dialog = new NewAspCore2FileDialog(new File(dlvFile.getAbsolutePath()).getParentFile());
			}
		});

		// New typ file.
		JMenuItem newTypFileItem = new JMenuItem(GuiAbstractManager.getText("NEW_TYPFILE_COMMAND"));
		newTypFileItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				NewTypFileDialog newTypFile = new NewTypFileDialog(new File(dlvFile.getAbsolutePath()).getParentFile());
			}
		});

		// New test file.
		TestSuitesMenus menusManager = new TestSuitesMenus();
		// The test-file creation item is tied to this DLV file's project.
		JMenuItem newTestFileItem = menusManager.getMenuItemTestFileCreation(GuiAbstractManager.getInstance().getMasterFrame(), dlvFile.getProject());

		// New project.
		//-------------
		JMenuItem newProjectItem = new JMenuItem(GuiAbstractManager.getText("NEW_PROJECT_COMMAMD"));
		newProjectItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				NewProjectDialog newProjectDialog = new NewProjectDialog();
			}
		});

		// New folder.
		//------------
		JMenuItem newFolderItem = new JMenuItem(GuiAbstractManager.getText("NEW_FOLDER_COMMAND"));
		newFolderItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				NewFolderDialog newFolder = new NewFolderDialog(new File(dlvFile.getAbsolutePath()).getParentFile());
			}
		});

		// New file.
		JMenu newFileMenu = new JMenu(GuiAbstractManager.getText("NEW_FILE_COMMAND"));
		JMenuItem newSimpleFileItem = new JMenuItem(GuiAbstractManager.getText("NEW_SIMPLE_FILE_COMMAND"));
		newSimpleFileItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				NewFileDialog newDLVFile = new NewFileDialog(new File(dlvFile.getAbsolutePath()).getParentFile());
			}
		});

		newFileMenu.add(newDLVFileItem);
		newFileMenu.add(newDLVFileEx);
		newFileMenu.add(newDLVFileArith);
		newFileMenu.add(newAspCore2File);
		newFileMenu.add(newTypFileItem);
		newFileMenu.add(newTestFileItem);

		List<InputPlugin> inputPlugins = PluginManager.getInstance().getInputPlugins();
		for (InputPlugin plugin: inputPlugins) {
			JMenuItem newFileItem = new JMenuItem(PluginManager.getInstance().getPluginName(plugin) + " File");
			// pluginFinal is the per-iteration copy each creation listener captures.
			final InputPlugin pluginFinal = plugin;
			newFileItem.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					NewPluginFileDialog newPluginFile = new NewPluginFileDialog(new File(dlvFile.getAbsolutePath()).getParentFile(), pluginFinal);
				}
			});
			newFileMenu.add(newFileItem);
		}

		newFileMenu.addSeparator();
		newFileMenu.add(newSimpleFileItem);

		JMenu newMenu = new JMenu(GuiAbstractManager.getText("NEW_COMMAND"));
		newMenu.add(newFileMenu);
		newMenu.add(newProjectItem);

		List<ProjectPlugin> projectPlugins = PluginManager.getInstance().getProjectPlugins();
		for (ProjectPlugin plugin: projectPlugins) {
			if (!plugin.isNewProjectAllowed())
				continue;
			// projectPluginFinal is the per-iteration copy each plugin-project listener captures.
			final ProjectPlugin projectPluginFinal = plugin;
			JMenuItem newPluginProjectItem = new JMenuItem(PluginManager.getInstance().getPluginName(plugin) + " Project");
			newPluginProjectItem.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					NewPluginProjectDialog op = new NewPluginProjectDialog(projectPluginFinal);
				}
			});
			newMenu.add(newPluginProjectItem);
		}

		newMenu.add(newFolderItem);

		add(newMenu);

		addSeparator();

		// Test menu item
		List<StorageAspSupport> aspFiles = new ArrayList<>();
		// The clicked DLV file always heads the list handed to the Test menu items.
		aspFiles.add(dlvFile);

		// Selected DLV and ASP Core 2 files join the list when they belong to the same project and
		// are not already in it; raw File nodes count only if the workspace maps them to DLV or
		// ASP Core 2 entries. Clicking A with A, B and C selected, where C lies in another
		// project, gives [A, B].
		for (Object obj : selectedObjects) {
			if (obj instanceof DLVFile) {
				DLVFile tmpDLVfile = (DLVFile)obj;
				// Projects are compared by reference with ==, so both entries must come from the
				// same project object.
				if (dlvFile.getProject() == tmpDLVfile.getProject() &&
						!aspFiles.contains(tmpDLVfile))
					aspFiles.add(tmpDLVfile);
			}
			else if (obj instanceof AspCore2File) {
				AspCore2File tmpAspCore2file = (AspCore2File)obj;
				if (dlvFile.getProject() == tmpAspCore2file.getProject() &&
						!aspFiles.contains(tmpAspCore2file))
					aspFiles.add(tmpAspCore2file);
			}
			else if (obj instanceof File) {
				File tmpFile = (File)obj;
				// getStorageSupport maps a raw File back to its workspace entry; entries of other
				// types are ignored.
				StorageSupport tmpStorageSupport = Workspace.getWorkspace().getStorageSupport(tmpFile);
				if (tmpStorageSupport instanceof DLVFile || tmpStorageSupport instanceof AspCore2File)
					if (dlvFile.getProject() == tmpStorageSupport.getProject() &&
							!aspFiles.contains(tmpStorageSupport))
						aspFiles.add((StorageAspSupport)tmpStorageSupport);
			}
		}

		// The Test submenu holds three items from getMenuItemAddInputFiles, all for the same
		// project and collected files, differing only in their two flags: false/false, true/false
		// and true/true.
		JMenu testMenu = new JMenu(GuiAbstractManager.getText("TEST_MENU_ITEM"));

		TestSuitesMenus menus = new TestSuitesMenus();
		// A separate TestSuitesMenus instance builds each of the three items.
		JMenuItem inputTestInTestFileItem = menus.getMenuItemAddInputFiles(GuiAbstractManager.getInstance().getMasterFrame(),
																				dlvFile.getProject(), aspFiles, false, false);
		testMenu.add(inputTestInTestFileItem);

		TestSuitesMenus testSuitesMenus = new TestSuitesMenus();
		JMenuItem inputTestInTestCaseItem = testSuitesMenus.getMenuItemAddInputFiles(GuiAbstractManager.getInstance().getMasterFrame(),
																				dlvFile.getProject(), aspFiles, true, false);
		testMenu.add(inputTestInTestCaseItem);
		
		TestSuitesMenus exTestSuitesMenus = new TestSuitesMenus();
		JMenuItem excludeInputTestItem = exTestSuitesMenus.getMenuItemAddInputFiles(GuiAbstractManager.getInstance().getMasterFrame(),
				dlvFile.getProject(), aspFiles, true, true);
        testMenu.add(excludeInputTestItem);
        
		// The whole Test submenu is disabled for a missing file.
		testMenu.setEnabled(dlvFile.getState() != State.FILE_MISSING);
		add(testMenu);

		addSeparator();

		// Import as.
		//-----------

		boolean isSomeFileType = false;

		// Import As for a DLV file lists ASP Core 2, TYP and test conversions and plugins, but no
		// DLV entry.
		JMenu importAsMenu = new JMenu(GuiAbstractManager.getText("IMPORT_AS_COMMAND"));
		if (WorkspaceInterface.hasASPCore2FileExtension(file.getName())) {
			JMenuItem importAsAspCore2File = new JMenuItem("ASP Core 2 File");
			importAsAspCore2File.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					try {
						// The conversion changes the type only; failures go to the generic dialog
						// and are printed.
						GuiController.getInstance().changeFileTypeInAspCore2File(dlvFile);
					} catch (Exception exc) {
						GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on changing the file type.", exc, false);
						exc.printStackTrace();
					}
				}
			});
			isSomeFileType = true;
			importAsMenu.add(importAsAspCore2File);
		}

		if (WorkspaceInterface.hasTYPFileExtension(file.getName())) {
			JMenuItem importAsTypFile = new JMenuItem(GuiAbstractManager.getText("NEW_TYP_FILE_COMMAND"));
			importAsTypFile.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					try {
						GuiController.getInstance().changeFileTypeInTYPFile(dlvFile);
					} catch (Exception exc) {
						GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on changing the file type.", exc, false);
						exc.printStackTrace();
					}
				}
			});
			isSomeFileType = true;
			importAsMenu.add(importAsTypFile);
		}

		if (WorkspaceInterface.hasTestFileExtension(file.getName())) {
			JMenuItem importAsTestFile = new JMenuItem(GuiAbstractManager.getText("NEW_TEST_FILE_COMMAND"));
			importAsTestFile.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					try {
						// The test conversion reports configuration and missing-file failures in
						// their own boxes.
						GuiController.getInstance().changeFileTypeInTestFile(dlvFile);
					} catch (ProjectFileConfigurationException exc) {
						JOptionPane.showMessageDialog(
								GuiAbstractManager.getInstance().getMasterFrame(),
								"The configuration file of the Project is corrupted. \n" + exc.getMessage(),
								"Configuration File Error",
								JOptionPane.ERROR_MESSAGE);
					} catch (FileNotFoundException exc) {
						JOptionPane.showMessageDialog(
								GuiAbstractManager.getInstance().getMasterFrame(),
								exc.getMessage(),
								"Import File Error",
								JOptionPane.ERROR_MESSAGE);
					} catch (Exception exc) {
						// DLVInvocationException and TestSuiteException produce no box and no
						// trace; other exceptions are shown with their message and printed.
						if (!(exc instanceof DLVInvocationException) && !(exc instanceof TestSuiteException)) {
							JOptionPane.showMessageDialog(
									GuiAbstractManager.getInstance().getMasterFrame(),
									exc.getMessage(),
									"Import File Error",
									JOptionPane.ERROR_MESSAGE);
							exc.printStackTrace();
						}
					}
				}
			});
			isSomeFileType = true;
			importAsMenu.add(importAsTestFile);
		}

		// Other import as.
		for (final InputPlugin plugin : PluginManager.getInstance().getInputPlugins(file)) {
			// Every plugin accepting the file gets a conversion entry, named after the plugin.
			final JMenuItem pluginItem = new JMenuItem(PluginManager.getInstance().getPluginName(plugin));
			pluginItem.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					try {
						GuiController.getInstance().changeFileType(dlvFile, plugin);
					} catch (Exception exc) {
						GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on changing the file type.", exc, false);
					}
				}
			});
			isSomeFileType = true;
			importAsMenu.add(pluginItem);
		}

		// Import As and its separator are added only when at least one conversion applies.
		if (isSomeFileType) {
			add(importAsMenu);
			addSeparator();
		}

		// Import file.
		//-------------
		JMenuItem importRepositoryItem = new JMenuItem(GuiAbstractManager.getText("IMPORT_FILE_COMMAND"));
		importRepositoryItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				// Import File targets the project root, not the DLV file's folder.
				ImportFileDialog importDLVFile = new ImportFileDialog(new File(dlvFile.getProject().getAbsolutePath()));
			}
		});
		add(importRepositoryItem);

		// Import project.
		//--------------
		JMenuItem importProjectItem = new JMenuItem(GuiAbstractManager.getText("IMPORT_PROJECT_TITLE_INFO"));
		importProjectItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				ImportProjectDialog oiw = new ImportProjectDialog();
			}
		});
		add(importProjectItem);

		// Export in file.
		//----------------
		JMenuItem exportInFile = new JMenuItem(GuiAbstractManager.getText("EXPORT_IN_EXTERNAL_FILE_COMMAND"));
		exportInFile.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				// Exports this single file through the manager.
				GuiAbstractManager.getInstance().exportFile(new File(dlvFile.getAbsolutePath()));
			}
		});
		exportInFile.setEnabled(dlvFile.getState() != State.FILE_MISSING);
		add(exportInFile);

		addSeparator();

		// Enable - disable file.
		//-----------------------
		if(dlvFile.isEnabled()) {
			// For an enabled file the toggle offers Disable; enableMI carries that label.
			JMenuItem enableMI = new JMenuItem(GuiAbstractManager.getText("DISABLE_COMMAND"));
			enableMI.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					try {
						// A configuration failure is only printed, with no dialog.
						GuiController.getInstance().disableDLVFile(dlvFile);
					} catch (ProjectFileConfigurationException e1) {
						e1.printStackTrace();
					}
				}
			});
			enableMI.setEnabled(dlvFile.getState() != State.FILE_MISSING);
			add(enableMI);
		}
		else {
			JMenuItem disableMI = new JMenuItem(GuiAbstractManager.getText("ENABLE_COMMAND"));
			disableMI.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					try {
						GuiController.getInstance().enableDLVFile(dlvFile);
					} catch (ProjectFileConfigurationException e1) {
						e1.printStackTrace();
					}
				}
			});
			disableMI.setEnabled(dlvFile.getState() != State.FILE_MISSING);
			add(disableMI);
		}

		// Rename repository.
		//-------------------
		JMenuItem renameRepository = new JMenuItem(GuiAbstractManager.getText("RENAME_COMMAND"));
		renameRepository.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				// Renaming is handed to the invocator with the DLV file as storage support.
				GuiAbstractManager.getInstance().getGuiInvocator().renameStorageSupport(dlvFile);
			}
		});
		renameRepository.setEnabled(dlvFile.getState() != State.FILE_MISSING);
		add(renameRepository);

		// Delete repository.
		//-------------------
		JMenuItem deleteRepository = new JMenuItem(GuiAbstractManager.getText("DELETE_COMMAND"));
		deleteRepository.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				// With a selection every selected object is deleted and the handler returns; only
				// an empty selection creates the DLV-specific delete dialog.
				if (!selectedObjects.isEmpty()) {
					// Multiple selection.
					for (Object obj : selectedObjects)
						GuiUtil.deleteWorkspaceObject(obj);
					return;
				}

				DeleteDLVFileDialog deleteDLVFile = new DeleteDLVFileDialog(dlvFile);
			}
		});
		add(deleteRepository);

		addSeparator();

		// Run.
		//-----
		JMenu menuRun = new JMenu(GuiAbstractManager.getText("RUN_COMMAND"));

		JMenuItem runQuickly = new JMenuItem(GuiAbstractManager.getText("RUN_QUICKLY_COMMAND"));
		runQuickly.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				// As in the other file menus, the project comes from the file at click time and
				// the whole selection is passed.
				ProjectInterface project = dlvFile.getProject();
				try {
					((GuiInvocator)GuiAbstractManager.getInstance().getGuiInvocator()).executeQuickly(project, selectedObjects);
				} catch (MissingValuesOnRunConfigurationException exc) {
					GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem with the execution.", exc, false);
				} catch (WrongSystemException exc) {
					GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem with the execution.", exc, false);
				} catch (IOException exc) {
					GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem with the execution.", exc, false);
				} catch (MissingSystemException exc) {
					GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem with the execution.", exc, false);
				} catch (Exception exc) {
					// Only the catch-all prints the stack trace before showing the generic
					// message.
					exc.printStackTrace();
					GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem with the execution.", exc, false);
				}
			}
		});
		menuRun.add(runQuickly);

		JMenuItem queryQuickly = new JMenuItem(GuiAbstractManager.getText("QUERY_QUICKLY_COMMAND"));
		queryQuickly.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				// Query receives the same project and selection as the quick run.
				ProjectInterface project = dlvFile.getProject();
				((GuiInvocator)GuiAbstractManager.getInstance().getGuiInvocator()).queryQuickly(project, selectedObjects);
			}
		});
		menuRun.add(queryQuickly);

		JMenuItem debugQuickly = new JMenuItem(GuiAbstractManager.getText("DEBUG_QUICKLY_COMMAND"));
		debugQuickly.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				// Debug receives the same project and selection as the quick run.
				ProjectInterface project = dlvFile.getProject();
				((GuiInvocator)GuiAbstractManager.getInstance().getGuiInvocator()).debugQuickly(project, selectedObjects);
			}
		});
		menuRun.add(debugQuickly);
		
		// Adds the Arvis entry only when exactly two qualifying objects of one project are
		// selected.
		showArvisItem(menuRun, selectedObjects);
		
		menuRun.addSeparator();

		JMenuItem createRunConfiguration = new JMenuItem(GuiAbstractManager.getText("CREATE_RUN_CONFIGURATION_QUICKLY_COMMAND"));
		createRunConfiguration.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				// Run-configuration creation also receives the whole selection.
				ProjectInterface project = dlvFile.getProject();
				((GuiInvocator)GuiAbstractManager.getInstance().getGuiInvocator()).createRunConfigurationQuickly(project, selectedObjects);
			}
		});
		menuRun.add(createRunConfiguration);

		add(menuRun);

		addSeparator();

		// Refresh workspace.
		//-------------------
		JMenuItem refreshWorkspace = new JMenuItem(GuiAbstractManager.getText("REFRESH_COMMAND"));
		refreshWorkspace.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				try {
					// Refresh errors are shown in a modal box and printed.
					GuiController.getInstance().refreshWorkspace();
				} catch (ProjectFileConfigurationException exc) {
					JOptionPane.showMessageDialog(
							GuiAbstractManager.getInstance().getMasterFrame(),
							"The configuration file of the Project is corrupted",
							"Configuration File Error",
							JOptionPane.ERROR_MESSAGE);
					exc.printStackTrace();
				} catch (WorkspaceConfigurationFileException exc) {
					JOptionPane.showMessageDialog(
							GuiAbstractManager.getInstance().getMasterFrame(),
							"The configuration file of the Workspace is corrupted",
							"Configuration File Error",
							JOptionPane.ERROR_MESSAGE);
					exc.printStackTrace();
				}
			}
		});
		add(refreshWorkspace);

		// Export workspace.
		//------------------
		JMenuItem exportWorkspace = new JMenuItem("Export Workspace");
		exportWorkspace.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				GuiController.getInstance().exportWorkspace();
			}
		});
		add(exportWorkspace);

		// Switch workspace.
		//------------------
		JMenuItem switchWorkspace = new JMenuItem(GuiAbstractManager.getText("SWITCH_WOKSPACE_COMMAND"));
		switchWorkspace.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				GuiAbstractManager.getInstance().switchWorkspace();
			}
		});
		add(switchWorkspace);

		// The Natures and Properties entries are built only for an enabled file.
		if(dlvFile.isEnabled()) {
			
			addSeparator();

			JMenu itemNatures = new JMenu("Natures");
			// The nature candidates are all natures minus those the file already has; one "Add ...
			// nature" item is built per candidate, e.g. "Add arithmetic nature" when
			// ARITHMETIC_EXPRESSION is not among the file's natures.
			List<ProgramNature> natures = GuiUtil.getAllNatures();
			natures.removeAll(GuiUtil.getNatures(dlvFile));
			for (ProgramNature nature : natures) {
				JMenuItem itemNature = new JMenuItem("Add " + toStringNature(nature) + " nature");
			
				itemNatures.add(itemNature);			
			}
		
			// Properties edits the file's open choice through a dialog whose OK button decides,
			// below, whether the change can be applied.
			JMenuItem itemProperties = new JMenuItem("Properties");
			itemProperties.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
				// The stored open choice may be null; the OK handler treats a missing previous
				// choice as a separate case.
				OpenChoice openChoice = dlvFile.getOpenChoicePreference();
				// A new PropertiesFileDialog per click, seeded with the current choice; its
				// visibility is set only at the end of this listener.
				final PropertiesFileDialog waitDialog = new PropertiesFileDialog("File Properties", GuiAbstractManager.getText("FILE_PROPERTIES_INFO"), openChoice, true);
				// NO_EXCLUDE leaves the dialog blocked like any other window while a modal dialog
				// is showing.
				waitDialog.setModalExclusionType(java.awt.Dialog.ModalExclusionType.NO_EXCLUDE);
				waitDialog.getButOk().addActionListener(new java.awt.event.ActionListener() {
					@Override
					public void actionPerformed(java.awt.event.ActionEvent e) {
						// The choice is read from the dialog when OK is pressed.
						OpenChoice choice = waitDialog.getChoice();
						// An unchanged choice skips all checks and falls through to closing the
						// dialog.
						if (!choice.equals(openChoice)) {
							// canConclude turns false when the user refuses to save or the save
							// fails; the refresh, editor update and closing then do not happen.
							boolean canAsk = false;
							boolean needSaving = false;
							boolean needWorkspaceRefresh = false;
							boolean canConclude = true;
							// A feature needing saving counts when its exclusion status differs
							// between the old and the new choice and the file is open in a view;
							// with no previous choice, any excluded such feature counts, open or
							// not. Old choice excludes F, new one does not, file open: needSaving
							// becomes true.
							for (String featureNeedingSaving : Features.getFeaturesNeedingSaving()) {
								if (openChoice != null) {
									if ((openChoice.getExcludeFeatures().contains(featureNeedingSaving) && !choice.getExcludeFeatures().contains(featureNeedingSaving)) ||
											(!openChoice.getExcludeFeatures().contains(featureNeedingSaving) && choice.getExcludeFeatures().contains(featureNeedingSaving))) {
										if (GuiAbstractManager.getGuiInvocator().getViewFileMap().containsKey(file))
											needSaving = true;
									}
								}
								else if (choice.getExcludeFeatures().contains(featureNeedingSaving))
									needSaving = true;
							}
							// The refresh check mirrors the save check but counts a changed
							// feature only while the file is not open in a view; with no previous
							// choice, any excluded feature needing refresh counts.
							for (String featureNeedingRefresh : Features.getFeaturesNeedingWorkspaceRefresh()) {
								if (openChoice != null) {
									if ((openChoice.getExcludeFeatures().contains(featureNeedingRefresh) && !choice.getExcludeFeatures().contains(featureNeedingRefresh)) ||
											(!openChoice.getExcludeFeatures().contains(featureNeedingRefresh) && choice.getExcludeFeatures().contains(featureNeedingRefresh))) {
										if (!GuiAbstractManager.getGuiInvocator().getViewFileMap().containsKey(file))
											needWorkspaceRefresh = true;
									}
								}
								else if (choice.getExcludeFeatures().contains(featureNeedingRefresh))
									needWorkspaceRefresh = true;
							}
							// canAsk requires the open view to map to a GuiComponent that reports
							// unsaved changes; an unmodified open file still needs saving but is
							// not asked about.
							if (needSaving) {
								JPanel window = GuiAbstractManager.getGuiInvocator().getViewFileMap().get(file);
								if (GuiAbstractManager.getGuiInvocator().getViewGuiComponentMap().get(window) instanceof GuiComponent) {
									if (GuiAbstractManager.getGuiInvocator().getViewGuiComponentMap().get(window).isModified()) {
										canAsk = true;
									}
								}
							}
							// Only when saving is needed and the editor has unsaved changes is the
							// user asked; a No answer shows a warning and keeps the properties
							// unchanged.
							if (needSaving && canAsk) {
								int reply = JOptionPane.showConfirmDialog(waitDialog, "The file must be saved to confirm the new properties. Do you want to save the file?", "Save File", JOptionPane.YES_NO_OPTION);
								if (reply != JOptionPane.YES_OPTION) {
									JOptionPane.showMessageDialog(waitDialog, "Properties not changed.", "Properties", JOptionPane.WARNING_MESSAGE);
									canConclude = false;
								}
							}
							if (canConclude) {
								// The new choice is applied through manageBigFileOpening before
								// the save, so a failed save reports its error after the choice
								// has already been passed on.
								GuiAbstractManager.getGuiInvocator().manageBigFileOpening(file, choice);
								if (needSaving) {
									try {
										// A save failure shows a generic message and stops the
										// refresh, editor update and closing.
										GuiAbstractManager.getGuiInvocator().save(file);
									} catch (Exception exc) {
										GuiAbstractManager.getInstance().showGenericExceptionMessage("Could not save the file. Properties not changed.\n", exc, false);
										canConclude = false;
									}
								}
							}
							if (canConclude) {
								// The workspace refresh runs only after a successful apply; its
								// configuration errors are printed and do not stop the editor
								// update or the closing.
								if (needWorkspaceRefresh) {
									try {
										GuiController.getInstance().refreshWorkspace();
									} catch (ProjectFileConfigurationException exc) {
										exc.printStackTrace();
									} catch (WorkspaceConfigurationFileException exc) {
										exc.printStackTrace();
									}
								}
							    ((GuiInvocator)GuiAbstractManager.getInstance().getGuiInvocator()).updateDLVEditor(dlvFile, false);
								// After the editor update the dialog is hidden and disposed; it
								// stays open on the paths where canConclude is false.
								waitDialog.setVisible(false);
								waitDialog.dispose();
							}
							// The dialog stays open when the new properties were not applied.
							return;
						}
					// Reached only for an unchanged choice, which simply closes the dialog.
					waitDialog.setVisible(false);
					waitDialog.dispose();
					}
				});
				// The dialog is made visible last, after the OK listener is attached.
				waitDialog.setVisible(true);
				}
			});
			
			add(itemProperties);
		}
	}

	/**
	 * Menu for an ASP Core 2 file, laid out like the DLV file menu: the ASP Core 2 group first
	 * under Open With, then DLV, TYP, test and plugin groups by file name, then rewriting, New,
	 * Test, Import As, file commands, Run, workspace items and, for an enabled file, Natures and
	 * Properties.
	 */
	public TreePopupMenu(AspCore2File aspFile,
			List<Object> selectedObjects) {
		// The java.io.File form supplies the name for the extension checks and the target of the
		// rewriting calls.
		File file = new File(aspFile.getAbsolutePath());

		// Open command
		if (aspFile.isEnabled()) {
			JMenuItem open = new JMenuItem(GuiAbstractManager
					.getText("OPEN_COMMAND"));
			open.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// The ASP Core 2 file is opened through openDLVTextFile, the textual opener
					// shared with DLV files.
					GuiController.getInstance().openDLVTextFile(aspFile, -1,
							true);
				}
			});
			open.setEnabled(aspFile.getState() != StorageSupport.State.FILE_MISSING);
			add(open);

			// Open with command
			JMenu openWithMenu = new JMenu(GuiAbstractManager
					.getText("OPEN_WITH_COMMAND"));
			{
				// isSomethingAdded guards a single separator between the ASP Core 2 group and the
				// first extra group.
				boolean isSomethingAdded = false;

				// The ASP Core 2 group is always present and first, with no extension check.
				JMenu openWithASPCore2Menu = new JMenu("ASP Core 2 Editor");
				{
					JMenuItem openTextualEditor = new JMenuItem(
							GuiAbstractManager.getText("OPEN_TEXTUAL_COMMAND"));
					openTextualEditor.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							GuiController.getInstance().openDLVTextFile(aspFile,
									-1, true);
						}
					});
					openTextualEditor.setEnabled(aspFile.getState() != StorageSupport.State.FILE_MISSING);
					openWithASPCore2Menu.add(openTextualEditor);

					// Visual Editor 2 joins the ASP Core 2 group only while the feature flag is
					// on.
					if (NewFeaturesDisablingManagement.isEnabledVisualProgramEditor2) {
						openWithASPCore2Menu.addSeparator();

						JMenuItem openVisualProgramEditor2 = new JMenuItem(
								"Visual Editor 2");
						openVisualProgramEditor2
								.addActionListener(new ActionListener() {

									@Override
									public void actionPerformed(ActionEvent e) {
										GuiController.getInstance()
												.openFileInVisualProgramEditor2(
														aspFile, -1);
									}
								});
						openVisualProgramEditor2
								.setEnabled(aspFile.getState() != StorageSupport.State.FILE_MISSING);

						openWithASPCore2Menu.add(openVisualProgramEditor2);
					}
				}
				openWithMenu.add(openWithASPCore2Menu);

				// A DLV group appears when the ASP Core 2 file's name also has a DLV extension.
				if (WorkspaceInterface.hasDLVFileExtension(file.getName())) {
					if (!isSomethingAdded) {
						openWithMenu.addSeparator();
						isSomethingAdded = true;
					}

					JMenu openWithDLVMenu = new JMenu(GuiAbstractManager
							.getText("OPEN_WITH_DLV_COMMAND"));
					{
						final JMenuItem openDLVTextual = new JMenuItem(
								GuiAbstractManager.getText("OPEN_TEXTUAL_COMMAND"));
						openDLVTextual.addActionListener(new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent e) {
								try {
									// The ASP Core 2 file is converted into a DLV file, then the
									// DLVFile under the same URI is opened textually.
									GuiController.getInstance()
									.changeFileTypeInDLVFile(aspFile);
									DLVFile dlvFile = (DLVFile) aspFile
											.getProject().getDLVFileByURI(
													aspFile.getURI());

									GuiController.getInstance().openDLVTextFile(
											dlvFile, -1, true);
								} catch (Exception ex) {
									GuiAbstractManager.getInstance()
											.showGenericExceptionMessage(
													"Problem on opening the editor.",
													ex, false);
								}
							}
						});
						openDLVTextual.setEnabled(aspFile.getState() != StorageSupport.State.FILE_MISSING);
						openWithDLVMenu.add(openDLVTextual);
					}
					{
						// The separator divides the textual from the visual DLV editor.
						openWithDLVMenu.addSeparator();

						final JMenuItem openDLVVisual = new JMenuItem(
								GuiAbstractManager.getText("OPEN_VISUAL_COMMAND"));
						openDLVVisual.addActionListener(new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent e) {
								try {
									// The visual DLV entry performs the same conversion before
									// opening the program editor with null as second argument.
									GuiController.getInstance()
											.changeFileTypeInDLVFile(aspFile);
									DLVFile dlvFile = (DLVFile) aspFile
											.getProject().getDLVFileByURI(
													aspFile.getURI());

									GuiController.getInstance()
											.openFileInVisualProgramEditor(
													dlvFile, null, -1);
								} catch (Exception ex) {
									GuiAbstractManager.getInstance()
											.showGenericExceptionMessage(
													"Problem on opening the editor.",
													ex, false);
								}
							}
						});
						openDLVVisual.setEnabled(aspFile.getState() != StorageSupport.State.FILE_MISSING);
						openWithDLVMenu.add(openDLVVisual);
					}
					// Visual Editor 2 for the DLV group depends on the same feature flag.
					if (NewFeaturesDisablingManagement.isEnabledVisualProgramEditor2) {
						final JMenuItem openDLVVisualProgramEditor2 = new JMenuItem(
								"Visual Editor 2");
						openDLVVisualProgramEditor2
								.addActionListener(new ActionListener() {
									@Override
									public void actionPerformed(ActionEvent e) {
										try {
											GuiController
													.getInstance()
													.changeFileTypeInDLVFile(
															aspFile);
											DLVFile dlvFile = (DLVFile) aspFile
													.getProject()
													.getDLVFileByURI(
															aspFile.getURI());

											GuiController.getInstance()
													.openFileInVisualProgramEditor2(
															dlvFile, -1);
										} catch (Exception ex) {
											GuiAbstractManager.getInstance()
													.showGenericExceptionMessage(
															"Problem on opening the editor.",
															ex, false);
										}
									}
								});
						openDLVVisualProgramEditor2
								.setEnabled(aspFile.getState() != StorageSupport.State.FILE_MISSING);
						openWithDLVMenu.add(openDLVVisualProgramEditor2);
					}
					openWithMenu.add(openWithDLVMenu);
				}

				// A TYP group appears when the name also has the TYP extension.
				if (WorkspaceInterface.hasTYPFileExtension(file.getName())) {
					if (!isSomethingAdded) {
						openWithMenu.addSeparator();
						isSomethingAdded = true;
					}

					JMenu openWithTYPMenu = new JMenu(GuiAbstractManager
							.getText("OPEN_WITH_TYP_COMMAND"));
					{
						final JMenuItem openTextual = new JMenuItem(
								GuiAbstractManager.getText("OPEN_TEXTUAL_COMMAND"));
						openTextual.addActionListener(new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent e) {
								try {
									// The file is converted into a TYP file first, and the TYPFile
									// under the same URI is then opened textually.
									GuiController.getInstance()
											.changeFileTypeInTYPFile(aspFile);
									TYPFile typFile = (TYPFile) aspFile
											.getProject().getTYPFileByURI(
													aspFile.getURI());

									GuiController.getInstance().openTYPTextFile(
											typFile, -1);
								} catch (Exception ex) {
									ex.printStackTrace();
									GuiAbstractManager.getInstance()
											.showGenericExceptionMessage(
													"Problem on opening the editor.",
													ex, false);
								}
							}
						});
						openTextual.setEnabled(aspFile.getState() != StorageSupport.State.FILE_MISSING);
						openWithTYPMenu.add(openTextual);
					}
					{
						openWithTYPMenu.addSeparator();

						final JMenuItem openVisual = new JMenuItem(
								GuiAbstractManager.getText("OPEN_VISUAL_COMMAND"));
						openVisual.addActionListener(new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent e) {
								try {
									GuiController.getInstance()
											.changeFileTypeInTYPFile(aspFile);
									TYPFile typFile = (TYPFile) aspFile
											.getProject().getTYPFileByURI(
													aspFile.getURI());

									GuiController.getInstance().openTYPVisual(
											typFile, -1);
								} catch (Exception ex) {
									GuiAbstractManager.getInstance()
											.showGenericExceptionMessage(
													"Problem on opening the editor.",
													ex, false);
								}
							}
						});
						openVisual.setEnabled(aspFile.getState() != StorageSupport.State.FILE_MISSING);
						openWithTYPMenu.add(openVisual);
					}
					openWithMenu.add(openWithTYPMenu);
				}

				// A test group appears when the name also matches the test extension.
				if (WorkspaceInterface.hasTestFileExtension(file.getName())) {
					if (!isSomethingAdded) {
						openWithMenu.addSeparator();
						isSomethingAdded = true;
					}

					JMenu openWithTestMenu = new JMenu(GuiAbstractManager
							.getText("OPEN_WITH_TEST_COMMAND"));
					{
						final JMenuItem openTextual = new JMenuItem(
								GuiAbstractManager.getText("OPEN_TEXTUAL_COMMAND"));
						openTextual.addActionListener(new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent e) {
								try {
									// The file is converted into a test file, then the TestFile
									// under the same URI is opened.
									GuiController.getInstance()
											.changeFileTypeInTestFile(aspFile);
									TestFile testFile = (TestFile) aspFile
											.getProject().getTestFileByURI(
													aspFile.getURI());

									GuiController.getInstance()
											.openTestTextFile(testFile, -1);
								} catch (Exception ex) {
									GuiAbstractManager.getInstance()
											.showGenericExceptionMessage(
													"Problem on opening the editor.",
													ex, false);
								}
							}
						});
						openTextual.setEnabled(aspFile.getState() != StorageSupport.State.FILE_MISSING);
						openWithTestMenu.add(openTextual);
					}
					openWithMenu.add(openWithTestMenu);
				}

				// Plugins accepting the file each get a submenu of their editor views, if any.
				for(final InputPlugin plugin : PluginManager.getInstance().getInputPlugins(file)) {
					if (plugin.getViews().size() > 0) {
						JMenu pluginEditorMenu = new JMenu(PluginManager
								.getInstance().getPluginName(plugin));
						boolean fatto = false;

						EditorView view = null;
						EditorView defView = plugin.getDefaultView();
						List<EditorView> views = plugin.getViews();
						// Ordered views: the default view first, then every view whose editor name
						// differs from the default's.
						List<EditorView> orderedViews = new ArrayList<EditorView>();

						// The default view comes first, followed by the others
						if (defView != null) {
							orderedViews.add(defView);

							for(EditorView editorView : views) {
								if (!editorView.getEditorName().equals(defView.getEditorName())) {
									orderedViews.add(editorView);
								}
							}
						} else {
							orderedViews.addAll(plugin.getViews());
						}

						// The iterator loop reuses view for each element; tmpView below is the
						// per-iteration copy the listener captures.
						for(Iterator<EditorView> iter = orderedViews.iterator(); iter.hasNext(); ) {
							view = iter.next();
							JMenuItem editorItem = new JMenuItem(view.getEditorName());

							final EditorView tmpView = view;
							editorItem.addActionListener(new ActionListener() {
								@Override
								public void actionPerformed(ActionEvent e) {
									try {
										// Conversion to the plugin's type, lookup of the new
										// handler by URI, binding of view and handler, then
										// opening.
										GuiController.getInstance()
												.changeFileType(aspFile, plugin);
										InputStorageHandler storageFile = aspFile
												.getProject()
												.getInputStorageHandlerByURI(
														aspFile.getURI());

										storageFile.setView(tmpView);
										tmpView.setInputStorageHandler(storageFile);

										GuiController.getInstance()
												.openInputHandlerFile(storageFile,
														-1, true);
									} catch (Exception ex) {
										GuiAbstractManager.getInstance()
												.showGenericExceptionMessage(
														"Problem on opening the editor.",
														ex, false);
									}
								}
							});
							pluginEditorMenu.add(editorItem);

							// fatto adds one separator after the first view, only when there are
							// at least two views.
							if (!fatto && orderedViews.size() > 1) {
								pluginEditorMenu.addSeparator();
								fatto = true;
							}
						}

						// The group separator is added only if no earlier extra group has added
						// one.
						if (!isSomethingAdded) {
							openWithMenu.addSeparator();
							isSomethingAdded = true;
						}

						openWithMenu.add(pluginEditorMenu);
					}
				}
			}

			// The whole Open With menu is disabled for a missing file.
			openWithMenu.setEnabled(aspFile.getState() != StorageSupport.State.FILE_MISSING);
			add(openWithMenu);
			addSeparator();
		}

		// Rewrite commands
		
		final JMenu rewriteMenu = new JMenu(GuiAbstractManager.getText("REWRITE_COMMAND"));
		// Rewrite As mirrors Rewrite, differing only in the false flag passed to rewriteFile.
		final JMenu rewriteAsMenu = new JMenu(GuiAbstractManager.getText("REWRITE_AS_COMMAND"));
		// isContentAdded becomes true with the first rewriting plugin and gates adding both menus
		// and their separator.
		boolean isContentAdded=false;
		
        for(final RewritingPlugin plugin : PluginManager.getInstance().getRewritingPlugins()) {
        	isContentAdded=true;
			// Collector plugins get a named submenu in both menus, with separators where the
			// plugin lists MenuItemSeparator items.
			if (plugin instanceof RewritingPluginCollector) {
				final JMenu menuRewriter = new JMenu(PluginManager.getInstance().getPluginName(plugin));
				final JMenu menuRewriterAs = new JMenu(PluginManager.getInstance().getPluginName(plugin));

				for(final RewritingPluginItem rewritingItem : ((RewritingPluginCollector) plugin).getRewritingItems()) {
					if (rewritingItem instanceof MenuItemSeparator) {
						menuRewriter.addSeparator();
						menuRewriterAs.addSeparator();
					} else {
						JMenuItem itemRewriter = new JMenuItem(rewritingItem.getItemName());
						itemRewriter.addActionListener(new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent e) {
								// The item's plugin is resolved at click time; null means the item
								// acts through its callBack, followed by an editor update.
								RewritingPlugin innerPlugin = rewritingItem.getRewritingPlugin();

								if (innerPlugin != null) {
									try {
										// Each failure type maps to its own message;
										// configuration, storage, removal and rename failures are
										// also printed.
										GuiAbstractManager.getGuiInvocator().rewriteFile(file, innerPlugin, selectedObjects, true);
									} catch (IOException ex) {
										GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the rewriting process.", ex, false);
									} catch (ProjectFileConfigurationException ex) {
										GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", ex, false);
									} catch (JDOMException ex) {
										GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the project configuration.", ex, false);
										ex.printStackTrace();
									} catch (StorageFilesNotFoundException ex) {
										GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", ex, false);
										ex.printStackTrace();
									} catch (RemovalDLVFileException ex) {
										GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", ex, false);
										ex.printStackTrace();
									} catch (RenameFileException ex) {
										GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", null, false);
										ex.printStackTrace();
									} catch (PluginException ex) {
										GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem rewriting process.", ex, false);
									}
								} else {
									rewritingItem.callBack();
									GuiAbstractManager.getInstance().updateEditors();
								}
							}
						});
						menuRewriter.add(itemRewriter);

						JMenuItem itemRewriterAs = new JMenuItem(rewritingItem.getItemName());
						itemRewriterAs.addActionListener(new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent e) {
								RewritingPlugin innerPlugin = rewritingItem.getRewritingPlugin();

								if (innerPlugin != null) {
									try {
										// The Rewrite As twin of the item above, passing false.
										GuiAbstractManager.getGuiInvocator().rewriteFile(file, innerPlugin, selectedObjects, false);
									} catch (IOException ex) {
										GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the rewriting process.", ex, false);
									} catch (ProjectFileConfigurationException ex) {
										GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", ex, false);
									} catch (JDOMException ex) {
										GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the project configuration.", ex, false);
										ex.printStackTrace();
									} catch (StorageFilesNotFoundException ex) {
										GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", ex, false);
										ex.printStackTrace();
									} catch (RemovalDLVFileException ex) {
										GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", ex, false);
										ex.printStackTrace();
									} catch (RenameFileException ex) {
										GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", null, false);
										ex.printStackTrace();
									} catch (PluginException ex) {
										GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem rewriting process.", ex, false);
									}
								} else {
									rewritingItem.callBack();
									GuiAbstractManager.getInstance().updateEditors();
								}
							}
						});
						menuRewriterAs.add(itemRewriterAs);
					}
				}

				rewriteMenu.add(menuRewriter);
				rewriteAsMenu.add(menuRewriterAs);
			} else {
				// A plain rewriting plugin becomes one item named after the plugin in each menu.
				JMenuItem itemRewriter = new JMenuItem(PluginManager.getInstance().getPluginName(plugin));
				itemRewriter.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						try {
							// The captured plugin rewrites this file with the whole selection,
							// true for Rewrite.
							GuiAbstractManager.getGuiInvocator().rewriteFile(file, plugin, selectedObjects, true);
						} catch (IOException ex) {
							GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the rewriting process.", ex, false);
						} catch (ProjectFileConfigurationException ex) {
							GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", ex, false);
						} catch (JDOMException ex) {
							GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the project configuration.", ex, false);
							ex.printStackTrace();
						} catch (StorageFilesNotFoundException ex) {
							GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", ex, false);
							ex.printStackTrace();
						} catch (RemovalDLVFileException ex) {
							GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", ex, false);
							ex.printStackTrace();
						} catch (RenameFileException ex) {
							GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", null, false);
							ex.printStackTrace();
						} catch (PluginException ex) {
							GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem rewriting process.", ex, false);
						}
					}
				});
				rewriteMenu.add(itemRewriter);

				JMenuItem itemRewriterAs = new JMenuItem(PluginManager.getInstance().getPluginName(plugin));
				itemRewriterAs.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						try {
							// Same call for Rewrite As, with false.
							GuiAbstractManager.getGuiInvocator().rewriteFile(file, plugin, selectedObjects, false);
						} catch (IOException ex) {
							GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the rewriting process.", ex, false);
						} catch (ProjectFileConfigurationException ex) {
							GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", ex, false);
						} catch (JDOMException ex) {
							GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the project configuration.", ex, false);
							ex.printStackTrace();
						} catch (StorageFilesNotFoundException ex) {
							GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", ex, false);
							ex.printStackTrace();
						} catch (RemovalDLVFileException ex) {
							GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", ex, false);
							ex.printStackTrace();
						} catch (RenameFileException ex) {
							GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", null, false);
							ex.printStackTrace();
						} catch (PluginException ex) {
							GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem rewriting process.", ex, false);
						}
					}
				});
				rewriteAsMenu.add(itemRewriterAs);
			}
		}

		// For a missing file the rewrite menus are disabled rather than hidden.
		rewriteMenu.setEnabled(aspFile.getState() != StorageSupport.State.FILE_MISSING);
		rewriteAsMenu.setEnabled(aspFile.getState() != StorageSupport.State.FILE_MISSING);

		if (isContentAdded) {
			add(rewriteMenu);
			add(rewriteAsMenu);
			addSeparator();
		}

		// New command
		final JMenuItem newDLVFileItem = new JMenuItem(GuiAbstractManager
				.getText("NEW_REPOSITORY_COMMAMD"));
		// All New items target the directory that contains the ASP Core 2 file, resolved at click
		// time.
		newDLVFileItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				new NewDLVFileDialog(new File(aspFile.getAbsolutePath())
						.getParentFile());
			}
		});
		
		final JMenuItem newDLVFileEx = new JMenuItem("DLV File with Existential Expressions");
		newDLVFileEx.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				
				// A fresh one-element nature list with EXISTENTIAL_TERMS is handed to the DLV
				// dialog.
				List<GuiUtil.ProgramNature> list = new ArrayList<GuiUtil.ProgramNature>();
				list.add(GuiUtil.ProgramNature.EXISTENTIAL_TERMS);				
				new NewDLVFileDialog(new File(aspFile.getAbsolutePath()).getParentFile(), list);
				
				
			}});
		
		final JMenuItem newDLVFileArith = new JMenuItem(
				"DLV File with Arithmetic Expressions");
		newDLVFileArith.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The arithmetic variant uses ARITHMETIC_EXPRESSION as the only nature.
				List<GuiUtil.ProgramNature> list = new ArrayList<GuiUtil.ProgramNature>();
				list.add(GuiUtil.ProgramNature.ARITHMETIC_EXPRESSION);

				new NewDLVFileDialog(new File(aspFile.getAbsolutePath())
						.getParentFile(), list);
			}
		});

		JMenuItem newAspCore2File = new JMenuItem("ASP core 2 File");
		newAspCore2File.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				new NewAspCore2FileDialog(new File(
						aspFile.getAbsolutePath()).getParentFile());
			}
		});
		
		final JMenuItem newTypFileItem = new JMenuItem(GuiAbstractManager
				.getText("NEW_TYPFILE_COMMAND"));
		newTypFileItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				new NewTypFileDialog(new File(aspFile.getAbsolutePath())
						.getParentFile());
			}
		});

		TestSuitesMenus menusManager= new TestSuitesMenus();
        // The test-file creation item is tied to this file's project.
        JMenuItem newTestFileItem=menusManager.getMenuItemTestFileCreation(GuiAbstractManager.getInstance().getMasterFrame(), aspFile.getProject());

		final JMenuItem newProjectItem = new JMenuItem(GuiAbstractManager
				.getText("NEW_PROJECT_COMMAMD"));
		newProjectItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				new NewProjectDialog();
			}
		});
		JMenuItem newFolderItem = new JMenuItem(GuiAbstractManager
				.getText("NEW_FOLDER_COMMAND"));
		newFolderItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				new NewFolderDialog(new File(aspFile.getAbsolutePath())
						.getParentFile());
			}
		});
		final JMenu newFileMenu = new JMenu(GuiAbstractManager
				.getText("NEW_FILE_COMMAND"));
		final JMenuItem newSimpleFileItem = new JMenuItem(GuiAbstractManager
				.getText("NEW_SIMPLE_FILE_COMMAND"));
		newSimpleFileItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				new NewFileDialog(new File(aspFile.getAbsolutePath())
						.getParentFile());
			}
		});

		newFileMenu.add(newDLVFileItem);
		newFileMenu.add(newDLVFileEx);
		newFileMenu.add(newDLVFileArith);
		newFileMenu.add(newAspCore2File);
		newFileMenu.add(newTypFileItem);
		newFileMenu.add(newTestFileItem);
		for (InputPlugin plugin : PluginManager.getInstance().getInputPlugins()) {
			// tmpPlugin is the per-iteration copy each creation listener captures.
			final InputPlugin tmpPlugin = plugin;
			JMenuItem newFileItem = new JMenuItem(PluginManager
					.getInstance().getPluginName(plugin)
					+ " File");
			newFileItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					new NewPluginFileDialog(new File(aspFile
							.getAbsolutePath()).getParentFile(), tmpPlugin);
				}
			});
			newFileMenu.add(newFileItem);
		}
		newFileMenu.addSeparator();
		newFileMenu.add(newSimpleFileItem);

		JMenu newMenu = new JMenu(GuiAbstractManager
				.getText("NEW_COMMAND"));
		newMenu.add(newFileMenu);
		newMenu.add(newProjectItem);
		for (ProjectPlugin plugin : PluginManager.getInstance().getProjectPlugins()) {
			if (!plugin.isNewProjectAllowed())
				continue;
			// tmpPlugin here is the per-iteration copy each plugin-project listener captures.
			final ProjectPlugin tmpPlugin = plugin;
			JMenuItem newPluginProjectItem = new JMenuItem(PluginManager
					.getInstance().getPluginName(plugin)
					+ " Project");
			newPluginProjectItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					new NewPluginProjectDialog(tmpPlugin);
				}
			});
			newMenu.add(newPluginProjectItem);
		}
		newMenu.add(newFolderItem);

		add(newMenu);
		addSeparator();

		// Collect the selected ASP files belonging to the same project
		final List<StorageAspSupport> aspFiles = new ArrayList<StorageAspSupport>();
		// The clicked ASP Core 2 file always heads the list; the loop below appends same-project
		// DLV and ASP Core 2 files from the selection, each at most once.
		aspFiles.add(aspFile);

		// Project identity is compared with ==, so only entries of the same project object are
		// collected.
		for (Iterator<?> iter = selectedObjects.iterator(); iter.hasNext();) {
			Object obj = iter.next();
			if (obj instanceof DLVFile) {
				DLVFile tmpDLVfile = (DLVFile) obj;
				if (aspFile.getProject() == tmpDLVfile.getProject() && !aspFiles.contains(tmpDLVfile))
					aspFiles.add(tmpDLVfile);
			} else if (obj instanceof AspCore2File) {
				AspCore2File tmpAspCore2file = (AspCore2File) obj;
				if (aspFile.getProject() == tmpAspCore2file.getProject() && !aspFiles.contains(tmpAspCore2file))
					aspFiles.add(tmpAspCore2file);
			} else if (obj instanceof File) {
				File tmpFile = (File) obj;
				// A raw File is mapped back to its workspace entry and kept only if it is a DLV or
				// ASP Core 2 file.
				Object tmpObj= Workspace.getWorkspace().getStorageSupport(tmpFile);
				if(tmpObj instanceof DLVFile || tmpObj instanceof AspCore2File){
					StorageAspSupport tmpDlvObj=(StorageAspSupport)tmpObj;
					if (aspFile.getProject() == tmpDlvObj.getProject() && !aspFiles.contains(tmpDlvObj))
						aspFiles.add(tmpDlvObj);
				}
			}
		}

        // The Test submenu holds three items built by getMenuItemAddInputFiles for the same
        // project and files, differing only in their flag pairs false/false, true/false and
        // true/true.
        JMenu testMenu=new JMenu(GuiAbstractManager.getText("TEST_MENU_ITEM"));

        TestSuitesMenus menusInputFiles= new TestSuitesMenus();
        JMenuItem inputTestInTestFileItem=menusInputFiles.getMenuItemAddInputFiles(GuiAbstractManager.getInstance().getMasterFrame(), aspFile.getProject(), aspFiles, false,false);
        testMenu.add(inputTestInTestFileItem);

        TestSuitesMenus menusTestCase= new TestSuitesMenus();
        JMenuItem inputTestInTestCaseItem=menusTestCase.getMenuItemAddInputFiles(GuiAbstractManager.getInstance().getMasterFrame(), aspFile.getProject(), aspFiles, true,false);
        testMenu.add(inputTestInTestCaseItem);

        TestSuitesMenus menusExcludeInput= new TestSuitesMenus();
        JMenuItem excludeInputTestItem=menusExcludeInput.getMenuItemAddInputFiles(GuiAbstractManager.getInstance().getMasterFrame(), aspFile.getProject(), aspFiles, true,true);
        testMenu.add(excludeInputTestItem);

        // The whole Test submenu is disabled for a missing file.
        testMenu.setEnabled(aspFile.getState() != StorageSupport.State.FILE_MISSING);
        add(testMenu);

        addSeparator();

        // Import As for an ASP Core 2 file lists DLV, TYP and test conversions and plugins, but no
        // ASP Core 2 entry.
        boolean isSomeFileType = false;
        JMenu importAsMenu = new JMenu(GuiAbstractManager.getText("IMPORT_AS_COMMAND"));
        if (WorkspaceInterface.hasDLVFileExtension(file.getName())) {
			JMenuItem importAsDlvFile = new JMenuItem(GuiAbstractManager.getText("NEW_DLV_FILE_COMMAND"));
			importAsDlvFile.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						// The DLV conversion opens nothing; failures are shown and printed.
						GuiController.getInstance().changeFileTypeInDLVFile(aspFile);
					} catch (Exception ex) {
						GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on changing the file type.", ex, false);
						ex.printStackTrace();
					}
				}});
            importAsMenu.add(importAsDlvFile);
            isSomeFileType = true;
        }

        if (WorkspaceInterface.hasTYPFileExtension(file.getName())) {
			JMenuItem importAsTypFile = new JMenuItem(GuiAbstractManager.getText("NEW_TYP_FILE_COMMAND"));
            importAsTypFile.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						GuiController.getInstance().changeFileTypeInTYPFile(aspFile);
					} catch (Exception ex) {
						GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on changing the file type.", ex, false);
						ex.printStackTrace();
					}
				}
            
            });
            isSomeFileType = true;
            importAsMenu.add(importAsTypFile);
        }
        
        if (WorkspaceInterface.hasTestFileExtension(file.getName())) {
			JMenuItem importAsTestFile = new JMenuItem(GuiAbstractManager.getText("NEW_TEST_FILE_COMMAND"));
            importAsTestFile.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						GuiController.getInstance().changeFileTypeInTestFile(aspFile);
					} catch (ProjectFileConfigurationException ex) {
						JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(),
								new StringBuilder("The configuration file of the Project is corrupted. \n")
								.append(ex.getMessage()).toString(), "Configuration File Error", JOptionPane.ERROR_MESSAGE);
					} catch (FileNotFoundException ex) {
						JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(),
								ex.getMessage(), "Import File Error", JOptionPane.ERROR_MESSAGE);
					} catch (Exception ex) {
						// DLVInvocationException and TestSuiteException end the handler with no
						// message and no trace; other exceptions are shown with their message and
						// printed.
						if(ex instanceof DLVInvocationException || ex instanceof TestSuiteException)
							return;
						JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(),
								ex.getMessage(), "Import File Error", JOptionPane.ERROR_MESSAGE);
						ex.printStackTrace();
					}
				}
            
            });
            isSomeFileType = true;
            importAsMenu.add(importAsTestFile);
        }

		// Every plugin accepting the file gets a conversion entry; tmpPlugin is the captured copy.
		for(InputPlugin plugin : PluginManager.getInstance().getInputPlugins(file)) {
			final InputPlugin tmpPlugin = plugin;
			JMenuItem pluginItem = new JMenuItem(PluginManager.getInstance().getPluginName(plugin));
			pluginItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						GuiController.getInstance().changeFileType(aspFile, tmpPlugin);
					} catch (Exception ex) {
						GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on changing the file type.", ex, false);
					}
				}
			});
			importAsMenu.add(pluginItem);
			isSomeFileType = true;
		}

		// Import As and its separator are added only when at least one conversion applies.
		if (isSomeFileType) {
			add(importAsMenu);
			addSeparator();
		}

		JMenuItem importRepositoryItem = new JMenuItem(
				GuiAbstractManager.getText("IMPORT_FILE_COMMAND"));
		importRepositoryItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Import File targets the project root.
				new ImportFileDialog(new File(aspFile.getProject()
						.getAbsolutePath()));
			}
		});
		add(importRepositoryItem);

		JMenuItem importProjectItem = new JMenuItem(GuiAbstractManager
				.getText("IMPORT_PROJECT_TITLE_INFO"));
		importProjectItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				new ImportProjectDialog();
			}
		});
		add(importProjectItem);
		JMenuItem exportInFile = new JMenuItem(GuiAbstractManager
				.getText("EXPORT_IN_EXTERNAL_FILE_COMMAND"));
		exportInFile.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				GuiAbstractManager.getInstance().exportFile(
						new File(aspFile.getAbsolutePath()));
			}
		});
		exportInFile.setEnabled(aspFile.getState() != StorageSupport.State.FILE_MISSING);
		add(exportInFile);
		addSeparator();

		// For an enabled file the toggle offers Disable; enableMI carries that label.
		if (aspFile.isEnabled()) {
			JMenuItem enableMI = new JMenuItem(
					GuiAbstractManager.getText("DISABLE_COMMAND"));
			enableMI.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						// The DLV controller methods enable and disable this ASP Core 2 file as
						// well; failures are only printed.
						GuiController.getInstance().disableDLVFile(aspFile);
					} catch (ProjectFileConfigurationException ex) {
						ex.printStackTrace();
					}
				}
			});
			enableMI.setEnabled(aspFile.getState() != StorageSupport.State.FILE_MISSING);
			add(enableMI);
		} else {
			JMenuItem disableMI = new JMenuItem(
					GuiAbstractManager.getText("ENABLE_COMMAND"));
			disableMI.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						GuiController.getInstance().enableDLVFile(aspFile);
					} catch (ProjectFileConfigurationException ex) {
						ex.printStackTrace();
					}
				}
			});
			disableMI.setEnabled(aspFile.getState() != StorageSupport.State.FILE_MISSING);
			add(disableMI);
		}

		JMenuItem renameAspCore2File = new JMenuItem(
				GuiAbstractManager.getText("RENAME_COMMAND"));
		renameAspCore2File.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Renaming is handed to the invocator with the ASP Core 2 file as storage support.
				GuiAbstractManager.getInstance()
				.getGuiInvocator().renameStorageSupport(aspFile);
			}
		});
		renameAspCore2File.setEnabled(aspFile.getState() != StorageSupport.State.FILE_MISSING);
		add(renameAspCore2File);

		JMenuItem deleteRepository = new JMenuItem(GuiAbstractManager
				.getText("DELETE_COMMAND"));
		deleteRepository.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// With a selection each selected object is deleted and the handler returns; only
				// an empty selection creates the ASP Core 2 delete dialog.
				if(!selectedObjects.isEmpty()){
					for(Object obj:selectedObjects){
						GuiUtil.deleteWorkspaceObject(obj);
					}
					return;
				}
				
				new DeleteAspCore2FileDialog(aspFile);
			}
		});
		add(deleteRepository);
		addSeparator();

		JMenu menuRun = new JMenu(GuiAbstractManager
				.getText("RUN_COMMAND"));
		JMenuItem runQuickly = new JMenuItem(GuiAbstractManager
				.getText("RUN_QUICKLY_COMMAND"));
		runQuickly.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The project comes from the file at click time and the whole selection is passed
				// to the quick run.
				ProjectInterface project = aspFile.getProject();

				try {
					((GuiInvocator) GuiAbstractManager.getInstance().getGuiInvocator()).executeQuickly(project, selectedObjects);
				} catch (MissingValuesOnRunConfigurationException ex) {
					GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem with the execution.", ex, false);
				} catch (WrongSystemException ex) {
					GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem with the execution.", ex, false);
				} catch (IOException ex) {
					GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem with the execution.", ex, false);
				} catch (MissingSystemException ex) {
					GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem with the execution.", ex, false);
				} catch (Exception ex) {
					GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem with the execution.", ex, false);
				}
			}
		});
		menuRun.add(runQuickly);
		JMenuItem queryQuickly = new JMenuItem(GuiAbstractManager
				.getText("QUERY_QUICKLY_COMMAND"));
		queryQuickly.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				ProjectInterface project = aspFile.getProject();

				((GuiInvocator) GuiAbstractManager.getInstance().getGuiInvocator()).queryQuickly(project, selectedObjects);
			}
		});
		menuRun.add(queryQuickly);
		JMenuItem debugQuickly = new JMenuItem(GuiAbstractManager
				.getText("DEBUG_QUICKLY_COMMAND"));
		debugQuickly.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				ProjectInterface project = aspFile.getProject();

				((GuiInvocator) GuiAbstractManager.getInstance().getGuiInvocator()).debugQuickly(project, selectedObjects);
			}
		});
		menuRun.add(debugQuickly);

		// Adds the Arvis entry only for exactly two qualifying objects of one project.
		showArvisItem(menuRun, selectedObjects);

		menuRun.addSeparator();
		JMenuItem createRunConfiguration = new JMenuItem(GuiAbstractManager
				.getText("CREATE_RUN_CONFIGURATION_QUICKLY_COMMAND"));
		createRunConfiguration.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				ProjectInterface project = aspFile.getProject();

				((GuiInvocator) GuiAbstractManager.getInstance().getGuiInvocator()).createRunConfigurationQuickly(project, selectedObjects);
			}
		});
		menuRun.add(createRunConfiguration);

		add(menuRun);

		addSeparator();

		JMenuItem refreshWorkspace = new JMenuItem(GuiAbstractManager
				.getText("REFRESH_COMMAND"));
		refreshWorkspace.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					// Refresh errors are shown in a modal box and printed.
					GuiController.getInstance().refreshWorkspace();
				} catch (ProjectFileConfigurationException ex) {
					JOptionPane.showMessageDialog(
							GuiAbstractManager.getInstance()
									.getMasterFrame(),
							"The configuration file of the Project is corrupted",
							"Configuration File Error",
							JOptionPane.ERROR_MESSAGE);
					ex.printStackTrace();
				} catch (WorkspaceConfigurationFileException ex) {
					JOptionPane.showMessageDialog(
							GuiAbstractManager.getInstance()
									.getMasterFrame(),
							"The configuration file of the Workspace is corrupted",
							"Configuration File Error",
							JOptionPane.ERROR_MESSAGE);
					ex.printStackTrace();
				}
			}
		});
		add(refreshWorkspace);

		JMenuItem exportWorkspace = new JMenuItem("Export Workspace");
		exportWorkspace.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				GuiController.getInstance().exportWorkspace();
			}
		});
		add(exportWorkspace);

		JMenuItem switchWorkspace = new JMenuItem(GuiAbstractManager
				.getText("SWITCH_WOKSPACE_COMMAND"));
		switchWorkspace.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				GuiAbstractManager.getInstance().switchWorkspace();
			}
		});
		add(switchWorkspace);

		// Natures and Properties are built only for an enabled ASP Core 2 file.
		if (aspFile.isEnabled()) {
			addSeparator();

			final JMenu itemNatures = new JMenu("Natures");

			// Candidates are all natures minus the file's own; each gets an "Add ... nature" item
			// labeled through toStringNature.
			List<GuiUtil.ProgramNature> natures = GuiUtil.getAllNatures();
			natures.removeAll(GuiUtil.getNatures(aspFile));
			for (final GuiUtil.ProgramNature nature : natures) {
				JMenuItem itemNature = new JMenuItem("Add "
						+ toStringNature(nature) + " nature");
				itemNatures.add(itemNature);
			}

			// Properties follows the same flow as in the DLV menu: compare choices, decide on
			// saving and refreshing, optionally ask, apply, save, refresh, update the editor and
			// close.
			JMenuItem itemProperties = new JMenuItem("Properties");
			itemProperties.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {

					// The stored open choice may be null, which the checks below handle
					// separately.
					final OpenChoice openChoice = aspFile
							.getOpenChoicePreference();

					final PropertiesFileDialog waitDialog = new PropertiesFileDialog(
							"File Properties", GuiAbstractManager
									.getText("FILE_PROPERTIES_INFO"),
							openChoice, true);

					// NO_EXCLUDE leaves the dialog blocked like any other window while a modal
					// dialog is showing.
					waitDialog
							.setModalExclusionType(Dialog.ModalExclusionType.NO_EXCLUDE);
					waitDialog.getButOk().addActionListener(
							new ActionListener() {
								@Override
								public void actionPerformed(ActionEvent e) {
									final OpenChoice choice = waitDialog
											.getChoice();

									// An unchanged choice goes straight to the else branch, which
									// closes the dialog.
									if (!choice.equals(openChoice)) {
										// Check if the features in exclusion
										// need a save or a refresh
										boolean needSaving = false;
										boolean needWorkspaceRefresh = false;
										// Check if it must be asked to save the
										// file
										boolean canAsk = false;
										boolean canConclude = true;

										// Same rule as the DLV properties handler, written as one
										// condition: a feature whose exclusion status flips counts
										// only while the file is open in a view.
										for (String featureNeedingSaving : Features
												.getFeaturesNeedingSaving()) {
											if (openChoice == null) {
												// Without a previous choice
												// every excluded feature counts
												if (choice
														.getExcludeFeatures()
														.contains(
																featureNeedingSaving)) {
													needSaving = true;
												}
											} else if (((openChoice
													.getExcludeFeatures()
													.contains(
															featureNeedingSaving) 
																	&& !choice
																			.getExcludeFeatures()
																			.contains(
																					featureNeedingSaving)) || (!openChoice
													.getExcludeFeatures()
													.contains(
															featureNeedingSaving) && choice
													.getExcludeFeatures()
													.contains(
															featureNeedingSaving)))
													&& GuiAbstractManager
															.getGuiInvocator()
															.getViewFileMap()
															.containsKey(file)) {
												needSaving = true;
											}
										}

										// A flipped refresh feature counts only while the file is
										// not open in a view, the opposite of the save check.
										for (String featureNeedingRefresh : Features
												.getFeaturesNeedingWorkspaceRefresh()) {
											if (openChoice == null) {
												// Without a previous choice
												// every excluded feature counts
												if (choice
														.getExcludeFeatures()
														.contains(
																featureNeedingRefresh)) {
													needWorkspaceRefresh = true;
												}
											} else if (((openChoice
													.getExcludeFeatures()
													.contains(
															featureNeedingRefresh) 
																	&& !choice
																			.getExcludeFeatures()
																			.contains(
																					featureNeedingRefresh)) || (!openChoice
													.getExcludeFeatures()
													.contains(
															featureNeedingRefresh) && choice
													.getExcludeFeatures()
													.contains(
															featureNeedingRefresh)))
													&& !GuiAbstractManager
															.getGuiInvocator()
															.getViewFileMap()
															.containsKey(file)) {
												needWorkspaceRefresh = true;
											}
										}

										if (needSaving) {
											JPanel window = GuiAbstractManager
													.getGuiInvocator()
													.getViewFileMap().get(file);

											// Asking is possible only when the open view maps to a
											// GuiComponent reporting unsaved changes.
											if (GuiAbstractManager
													.getGuiInvocator()
													.getViewGuiComponentMap()
													.get(window) instanceof GuiComponent
													&& (GuiAbstractManager
															.getGuiInvocator()
															.getViewGuiComponentMap()
															.get(window))
															.isModified()) {
												// Ask only when the open editor
												// has unsaved changes
												canAsk = true;
											}
										}

										if (needSaving && canAsk) {
											// Needs to save the file
											int reply = JOptionPane
													.showConfirmDialog(
															waitDialog,
															"The file must be saved to confirm the new properties. Do you want to save the file?",
															"Save File",
															JOptionPane.YES_NO_OPTION);

											// Anything but Yes shows a warning and keeps
											// canConclude false, so the dialog stays open.
											if (reply != JOptionPane.YES_OPTION) {
												JOptionPane
														.showMessageDialog(
																waitDialog,
																"Properties not changed.",
																"Properties",
																JOptionPane.WARNING_MESSAGE);
												canConclude = false;
											}
										}

										// The choice is applied through manageBigFileOpening
										// before any save, so a failed save is reported after the
										// choice was already passed on.
										if (canConclude) {
											// Save preferences
											GuiAbstractManager
													.getGuiInvocator()
													.manageBigFileOpening(file,
															choice);

											if (needSaving) {
												try {
													GuiAbstractManager
															.getGuiInvocator()
															.save(file);
												} catch (Exception ex) {
													GuiAbstractManager
															.getInstance()
															.showGenericExceptionMessage(
																	"Could not save the file. Properties not changed.\n",
																	ex, false);
													// A failed save stops the refresh, the editor update
													// and the closing.
													canConclude = false;
												}
											}
										}

										if (canConclude) {
											// The refresh runs only after a successful apply; its
											// errors are printed without stopping the rest.
											if (needWorkspaceRefresh) {
												try {
													GuiController
															.getInstance()
															.refreshWorkspace();
												} catch (ProjectFileConfigurationException ex) {
													ex.printStackTrace();
												} catch (WorkspaceConfigurationFileException ex) {
													ex.printStackTrace();
												}
											}

												((GuiInvocator) GuiAbstractManager
														.getGuiInvocator())
														.updateDLVEditor(
																aspFile, false);

											// Closing happens only after the editor update on the
											// successful path.
											waitDialog.setVisible(false);
											waitDialog.dispose();
										}
									} else {
										// An unchanged choice closes the dialog without any
										// further work.
										waitDialog.setVisible(false);
										waitDialog.dispose();
									}
								}
							});
					waitDialog.setVisible(true);
				}
			});
			add(itemProperties);
		}
	}

    /**
     * Instantiates a new tree popup menu.
     *
     * @param storageFile     the storage file
     * @param selectedObjects the selected objects
     */

    public TreePopupMenu(InputStorageHandler storageFile, List<Object> selectedObjects) {
        // Menu for a file handled by an input plugin. The project is looked up again in the
        // workspace by the name of the handler's project, and that instance is what the listeners
        // below query for converted entries.
        ProjectInterface project = Workspace.getWorkspace().getProject(storageFile.getProject().getName());

        // Everything from Open through the plugin commands and the rewrite menus exists only for
        // an enabled handler; the creation and file commands after that are always built.
        if (storageFile.isEnabled()) {
            File file = new File(storageFile.getAbsolutePath());

            if (storageFile.isEnabled()) {
                // plugin management --------------------------------
                Plugin currentPlugin = PluginManager.getInstance().getFileCurrentPluginMap().get(file);
                JMenuItem open = new JMenuItem(GuiAbstractManager.getText("OPEN_COMMAND"));
                open.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // Open picks the plugin's default view, otherwise its first view, and
                        // binds handler and view before opening; a plugin with no views falls back
                        // to GuiAbstractManager.openFile on the raw path.
                        EditorView openWith = null;
                        if (((InputPlugin) currentPlugin).getDefaultView() != null)
                            openWith = ((InputPlugin) currentPlugin).getDefaultView();
                        else if (!((InputPlugin) currentPlugin).getViews().isEmpty())
                            openWith = ((InputPlugin) currentPlugin).getViews().get(0);

                        if (openWith != null) {
                            storageFile.setView(openWith);
                            openWith.setInputStorageHandler(storageFile);
                            GuiController.getInstance().openInputHandlerFile(storageFile, -1, true);
                        } else
                            GuiAbstractManager.getInstance().openFile(new File(storageFile.getAbsolutePath()), -1,
                                    true);

                        GuiAbstractManager.getInstance().openInputHandlerFile(storageFile, 0, true);
                    }
                });
                open.setEnabled(storageFile.getState() != StorageSupport.State.FILE_MISSING);
                add(open);

                // Open with
                JMenu openWithMenu = new JMenu(GuiAbstractManager.getText("OPEN_WITH_COMMAND"));
                boolean separatorAdded = false;
                // The current plugin is moved to the front of the supported plugins: removed
                // wherever it was and reinserted at index 0, so [P1, Cur, P2] becomes [Cur, P1,
                // P2]; it is inserted even if the lookup by file did not list it.
                List<InputPlugin> supportedPlugins = new ArrayList<InputPlugin>();
                supportedPlugins.addAll(PluginManager.getInstance().getInputPlugins(file));
                supportedPlugins.remove((InputPlugin) currentPlugin);
                supportedPlugins.add(0, (InputPlugin) currentPlugin);
                for (final InputPlugin plugin : supportedPlugins) {
                    // The views list is checked for null before its size, unlike in the other file
                    // menus.
                    if (plugin.getViews() != null && plugin.getViews().size() > 0) {
                        JMenu pluginEditorMenu = new JMenu(PluginManager.getInstance().getPluginName(plugin));
                        boolean fatto = false;
                        EditorView defaultView = plugin.getDefaultView();
                        List<EditorView> views = plugin.getViews();
                        List<EditorView> orderedViews = new ArrayList<EditorView>();
                        if (defaultView != null) {
                            // The default view goes first and any view with the same editor name
                            // is left out of the rest.
                            orderedViews.add(defaultView);

                            for (EditorView view : views)
                                if (!view.getEditorName().equals(defaultView.getEditorName()))
                                    orderedViews.add(view);
                        } else
                            orderedViews.addAll(plugin.getViews());

                        for (final EditorView view : orderedViews) {
                            JMenuItem editorItem = new JMenuItem(view.getEditorName());
                            editorItem.addActionListener(new ActionListener() {
                                @Override
                                public void actionPerformed(ActionEvent e) {
                                    try {
                                        InputStorageHandler storageFile2 = storageFile;
                                        // Conversion happens only when the chosen plugin is not
                                        // the file's current one at click time; after it the
                                        // project is asked again for the handler under the same
                                        // URI, and that handler gets the view.
                                        if (PluginManager.getInstance().getFileCurrentPluginMap()
                                                .get(file) != plugin) {
                                            GuiController.getInstance().changeFileType(storageFile, plugin);
                                            storageFile2 = project
                                                    .getInputStorageHandlerByURI(storageFile.getURI());
                                        }

                                        storageFile2.setView(view);
                                        view.setInputStorageHandler(storageFile2);
                                        GuiController.getInstance().openInputHandlerFile(storageFile2, -1,
                                                true);
                                    } catch (Exception e1) {
                                        GuiAbstractManager.getInstance().showGenericExceptionMessage(
                                                "Problem on opening the editor.", e1, false);
                                    }
                                }
                            });
                            pluginEditorMenu.add(editorItem);

                            // fatto adds one separator after the first view, only when there are
                            // at least two views.
                            if (!fatto && orderedViews.size() > 1) {
                                pluginEditorMenu.addSeparator();
                                fatto = true;
                            }
                        }

                        // The separator goes after the current plugin's submenu and before the
                        // first other plugin: with [Cur, P1] it sits between them; if the current
                        // plugin has no views, it goes before the first plugin submenu added.
                        if (currentPlugin != plugin && !separatorAdded) {
                            openWithMenu.addSeparator();
                            separatorAdded = true;
                        }
                        openWithMenu.add(pluginEditorMenu);
                    }
                }

                // The enabled state is set before the built-in groups are added, and it applies to
                // the whole menu regardless of what is added later.
                openWithMenu.setEnabled(storageFile.getState() != StorageSupport.State.FILE_MISSING);

                // Open with DLV files
                if (WorkspaceInterface.hasDLVFileExtension(file.getName())) {
                    if (!separatorAdded) {
                        openWithMenu.addSeparator();
                        separatorAdded = true;
                    }

                    // A DLV group appears when the file name has a DLV extension; it converts the
                    // handler into a DLV file before opening.
                    JMenu openWithDLVMenu = new JMenu(GuiAbstractManager.getText("OPEN_WITH_DLV_COMMAND"));
                    JMenuItem openDLVTextual = new JMenuItem(GuiAbstractManager.getText("OPEN_TEXTUAL_COMMAND"));
                    openDLVTextual.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            try {
                                // The conversion runs first, then the workspace's project instance
                                // is asked for the DLVFile at the same URI.
                                GuiController.getInstance().changeFileTypeInDLVFile(storageFile);
                                DLVFile dlvFile = (DLVFile) project.getDLVFileByURI(storageFile.getURI());
                                GuiController.getInstance().openDLVTextFile(dlvFile, -1, true);
                            } catch (Exception e1) {
                                GuiAbstractManager.getInstance().showGenericExceptionMessage(
                                        "Problem on opening the editor.", e1, false);
                            }
                        }
                    });
                    openDLVTextual.setEnabled(storageFile.getState() != StorageSupport.State.FILE_MISSING);
                    openWithDLVMenu.add(openDLVTextual);
                    // The separator divides the textual and visual DLV editors.
                    openWithDLVMenu.addSeparator();

                    JMenuItem openDLVVisual = new JMenuItem(GuiAbstractManager.getText("OPEN_VISUAL_COMMAND"));
                    openDLVVisual.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            try {
                                GuiController.getInstance().changeFileTypeInDLVFile(storageFile);
                                DLVFile dlvFile = (DLVFile) project.getDLVFileByURI(storageFile.getURI());
                                GuiController.getInstance().openFileInVisualProgramEditor(dlvFile, null, -1);
                            } catch (Exception e1) {
                                GuiAbstractManager.getInstance().showGenericExceptionMessage(
                                        "Problem on opening the editor.", e1, false);
                            }
                        }
                    });
                    openDLVVisual.setEnabled(storageFile.getState() != StorageSupport.State.FILE_MISSING);
                    openWithDLVMenu.add(openDLVVisual);
                    // The DLV submenu is attached to Open With before Visual Editor 2 is appended
                    // to it.
                    openWithMenu.add(openWithDLVMenu);

                    // Visual Editor 2 joins the DLV group only while the feature flag is on.
                    if (NewFeaturesDisablingManagement.isEnabledVisualProgramEditor2) {
                        JMenuItem openVisualProgramEditor2 = new JMenuItem("Visual Editor 2");
                        openVisualProgramEditor2.addActionListener(new ActionListener() {

                            public void actionPerformed(ActionEvent e) {
                                try {
                                    GuiController.getInstance().changeFileTypeInDLVFile(storageFile);
                                    DLVFile dlvFile = (DLVFile) project.getDLVFileByURI(storageFile.getURI());
                                    GuiController.getInstance().openFileInVisualProgramEditor2(dlvFile, -1);
                                } catch (Exception e1) {

                                    GuiAbstractManager.getInstance().showGenericExceptionMessage(
                                            "Problem on opening the editor.", e1, false);
                                }
                            }
                        });
                        openVisualProgramEditor2
                                .setEnabled(storageFile.getState() != StorageSupport.State.FILE_MISSING);
                        openWithDLVMenu.add(openVisualProgramEditor2);
                    }
                }

                if (WorkspaceInterface.hasASPCore2FileExtension(file.getName())) {
                    if (!separatorAdded) {
                        openWithMenu.addSeparator();
                        separatorAdded = true;
                    }

                    // An ASP Core 2 group appears when the name has that extension.
                    JMenu openWithASPCore2Menu = new JMenu("ASP Core 2 Editor");
                    JMenuItem openTextualEditor = new JMenuItem(
                            GuiAbstractManager.getText("OPEN_TEXTUAL_COMMAND"));
                    openTextualEditor.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            try {
                                // The handler is converted into an ASP Core 2 file, which is then
                                // opened through the textual DLV opener.
                                GuiController.getInstance().changeFileTypeInAspCore2File(storageFile);
                                AspCore2File aspFile = (AspCore2File) project
                                        .getAspCore2FileByURI(storageFile.getURI());
                                GuiController.getInstance().openDLVTextFile(aspFile, -1, true);
                            } catch (Exception e1) {
                                GuiAbstractManager.getInstance().showGenericExceptionMessage(
                                        "Problem on opening the editor.", e1, false);
                            }
                        }
                    });

                    openTextualEditor.setEnabled(storageFile.getState() != StorageSupport.State.FILE_MISSING);
                    openWithASPCore2Menu.add(openTextualEditor);
                    openWithMenu.add(openWithASPCore2Menu);

                    // The separator and Visual Editor 2 join the ASP Core 2 group only while the
                    // feature flag is on.
                    if (NewFeaturesDisablingManagement.isEnabledVisualProgramEditor2) {
                        openWithASPCore2Menu.addSeparator();

                        JMenuItem openVisualProgramEditor2 = new JMenuItem("Visual Editor 2");
                        openVisualProgramEditor2.addActionListener(new ActionListener() {

                            public void actionPerformed(ActionEvent e) {
                                try {
                                    GuiController.getInstance().changeFileTypeInAspCore2File(storageFile);
                                    AspCore2File aspFile = (AspCore2File) project
                                            .getAspCore2FileByURI(storageFile.getURI());
                                    GuiController.getInstance().openFileInVisualProgramEditor2(aspFile, -1);
                                } catch (Exception e1) {

                                    GuiAbstractManager.getInstance().showGenericExceptionMessage(
                                            "Problem on opening the editor.", e1, false);
                                }
                            }
                        });
                        openVisualProgramEditor2
                                .setEnabled(storageFile.getState() != StorageSupport.State.FILE_MISSING);
                        openWithASPCore2Menu.add(openVisualProgramEditor2);
                    }
                }

                // Open with TYP files
                if (WorkspaceInterface.hasTYPFileExtension(file.getName())) {
                    if (!separatorAdded) {
                        openWithMenu.addSeparator();
                        separatorAdded = true;
                    }

                    // A TYP group appears when the name has the TYP extension.
                    JMenu openWithTYPMenu = new JMenu(GuiAbstractManager.getText("OPEN_WITH_TYP_COMMAND"));
                    JMenuItem openTextual = new JMenuItem(GuiAbstractManager.getText("OPEN_TEXTUAL_COMMAND"));
                    openTextual.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            try {
                                // The handler is converted into a TYP file before the TYPFile at
                                // the same URI is opened.
                                GuiController.getInstance().changeFileTypeInTYPFile(storageFile);
                                TYPFile typFile = (TYPFile) project.getTYPFileByURI(storageFile.getURI());
                                GuiController.getInstance().openTYPTextFile(typFile, -1);
                            } catch (Exception e1) {
                                GuiAbstractManager.getInstance().showGenericExceptionMessage(
                                        "Problem on opening the editor.", e1, false);
                            }
                        }
                    });
                    openTextual.setEnabled(storageFile.getState() != StorageSupport.State.FILE_MISSING);
                    openWithTYPMenu.add(openTextual);
                    openWithTYPMenu.addSeparator();

                    JMenuItem openVisual = new JMenuItem(GuiAbstractManager.getText("OPEN_VISUAL_COMMAND"));
                    openVisual.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            try {
                                GuiController.getInstance().changeFileTypeInTYPFile(storageFile);
                                TYPFile typFile = (TYPFile) project.getTYPFileByURI(storageFile.getURI());
                                GuiController.getInstance().openTYPVisual(typFile, -1);
                            } catch (Exception e1) {
                                GuiAbstractManager.getInstance().showGenericExceptionMessage(
                                        "Problem on opening the editor.", e1, false);
                            }
                        }
                    });

                    openVisual.setEnabled(storageFile.getState() != StorageSupport.State.FILE_MISSING);
                    openWithTYPMenu.add(openVisual);
                    openWithMenu.add(openWithTYPMenu);
                }

                // Open with TEST files
                if (WorkspaceInterface.hasTestFileExtension(file.getName())) {
                    if (!separatorAdded) {
                        openWithMenu.addSeparator();
                        separatorAdded = true;
                    }

                    // A test group appears when the name matches the test extension.
                    JMenu openWithTestMenu = new JMenu(GuiAbstractManager.getText("OPEN_WITH_TEST_COMMAND"));
                    JMenuItem openTextual = new JMenuItem(GuiAbstractManager.getText("OPEN_TEXTUAL_COMMAND"));
                    openTextual.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            try {
                                // The handler is converted into a test file before the TestFile at
                                // the same URI is opened textually.
                                GuiController.getInstance().changeFileTypeInTestFile(storageFile);
                                TestFile dlvFile = (TestFile) project.getTestFileByURI(storageFile.getURI());
                                GuiController.getInstance().openTestTextFile(dlvFile, -1);
                            } catch (Exception e1) {
                                GuiAbstractManager.getInstance().showGenericExceptionMessage(
                                        "Problem on opening the editor.", e1, false);
                            }
                        }
                    });

                    openTextual.setEnabled(storageFile.getState() != StorageSupport.State.FILE_MISSING);
                    openWithTestMenu.add(openTextual);
                    openWithMenu.add(openWithTestMenu);
                }

                add(openWithMenu);

                // A current plugin that can rewrite to ASP gets an Open in ASP submenu, which
                // works on a proxy DLV file derived from this file.
                if (currentPlugin instanceof RewritingToASPPlugin) {
                    JMenu openInASPMenu = new JMenu(GuiAbstractManager.getText("OPEN_IN_ASP_COMMAND"));
                    JMenuItem openInASPTextual = new JMenuItem(
                            GuiAbstractManager.getText("OPEN_TEXTUAL_COMMAND"));
                    openInASPTextual.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            try {
                                // ProxyFileSupport derives the proxy file from the original. If
                                // the project has no proxy yet, the proxy DLV entry is created and
                                // the plugin's rewrite of the original content is written into it;
                                // an existing proxy is opened as is, without running the rewrite
                                // again.
                                ProxyFileSupport proxyFileSupport = new ProxyFileSupport(file);
                                File proxyFile = proxyFileSupport.getProxyFile();

                                if (!proxyFileSupport.existsProxyFile(project)) {
                                    GuiController.getInstance().createProxyDLVFile(proxyFileSupport, project);
                                    RewritingToASPPlugin toASPPlugin = (RewritingToASPPlugin) currentPlugin;

                                    // Both streams close automatically at the end of the try
                                    // block, including when the rewrite throws.
                                    try (PrintWriter writer = new PrintWriter(proxyFile);
                                            FileInputStream input = new FileInputStream(file)) {
                                        writer.write(toASPPlugin.rewrite(input).toString());
                                        writer.flush();
                                        writer.close();
                                    }

                                }

                                // The proxy is found by its absolute path and opened through the
                                // proxy-aware text opener, which also receives the
                                // ProxyFileSupport.
                                DLVFile dlvFile = (DLVFile) project
                                        .getDLVFileByAbsolutePath(proxyFileSupport.getProxyFile().getAbsolutePath());

                                GuiController.getInstance().openProxyDLVTextFile(proxyFileSupport, dlvFile, -1, true);
                            } catch (Exception e1) {
                                // Any failure in creating, writing or opening the proxy is printed
                                // and shown in the generic dialog.
                                e1.printStackTrace();
                                GuiAbstractManager.getInstance().showGenericExceptionMessage(
                                        "Problem on opening the editor.", e1, false);
                            }
                        }
                    });

                    openInASPTextual.setEnabled(storageFile.getState() != StorageSupport.State.FILE_MISSING);
                    openInASPMenu.add(openInASPTextual);

                    JMenuItem openInASPVisual = new JMenuItem(GuiAbstractManager.getText("OPEN_VISUAL_COMMAND"));
                    openInASPVisual.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            try {
                                // The visual entry builds or reuses the proxy in the same way.
                                ProxyFileSupport proxyFileSupport = new ProxyFileSupport(file);
                                File proxyFile = proxyFileSupport.getProxyFile();

                                if (!proxyFileSupport.existsProxyFile(project)) {
                                    GuiController.getInstance().createProxyDLVFile(proxyFileSupport, project);
                                    RewritingToASPPlugin toASPPlugin = (RewritingToASPPlugin) currentPlugin;

                                    try (PrintWriter writer = new PrintWriter(proxyFile);
                                            FileInputStream input = new FileInputStream(file)) {
                                        writer.write(toASPPlugin.rewrite(input).toString());
                                        writer.flush();
                                        writer.close();
                                    }

                                }

                                // The proxy DLV file is looked up by absolute path and opened in
                                // the proxy-aware visual opener.
                                DLVFile dlvFile = (DLVFile) project
                                        .getDLVFileByAbsolutePath(proxyFileSupport.getProxyFile().getAbsolutePath());
                                GuiController.getInstance().openProxyDLVVisualFile(proxyFileSupport, dlvFile, -1,
                                        true);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                GuiAbstractManager.getInstance().showGenericExceptionMessage(
                                        "Problem on opening the editor.", e1, false);
                            }
                        }
                    });

                    openInASPVisual.setEnabled(storageFile.getState() != StorageSupport.State.FILE_MISSING);
                    openInASPMenu.add(openInASPVisual);
                    add(openInASPMenu);
                }
                addSeparator();

                // Plugin-specific commands: the current plugin supplies menu items for this
                // handler, and the submenu is added only when that list is non-null and non-empty.
                if (currentPlugin instanceof InputPlugin) {
                    List<CustomMenuItem> menuItems = ((InputPlugin) currentPlugin).getFileMenuItems(storageFile);
                    if (menuItems != null && menuItems.size() > 0) {
                        JMenu pluginCommandsMenu = new JMenu(GuiAbstractManager.getText("PLUGIN_COMMAND"));

                        for (final CustomMenuItem menuItem : menuItems) {
                            JMenuItem menuCommand = new JMenuItem(menuItem.getLabel());
                            menuCommand.addActionListener(new ActionListener() {
                                @Override
                                public void actionPerformed(ActionEvent e) {
                                    // Each custom command's callBack receives the handler this
                                    // menu was built for.
                                    menuItem.callBack(storageFile);
                                }
                            });
                            pluginCommandsMenu.add(menuCommand);
                        }

                        add(pluginCommandsMenu);
                    }
                }

            }
            // Rewrite--------------------
            JMenu rewriteMenu = new JMenu(GuiAbstractManager.getText("REWRITE_COMMAND"));
            // Rewrite As mirrors Rewrite, differing only in the false flag passed to rewriteFile.
            JMenu rewriteAsMenu = new JMenu(GuiAbstractManager.getText("REWRITE_AS_COMMAND"));
            // canShowRewrite becomes true with the first rewriting plugin and gates adding both
            // menus and their separator.
            boolean canShowRewrite = false;
            for (final RewritingPlugin plugin : PluginManager.getInstance().getRewritingPlugins()) {
                canShowRewrite = true;
                // Collector plugins get a named submenu in both menus, with separators for
                // MenuItemSeparator items.
                if (plugin instanceof RewritingPluginCollector) {
                    JMenu menuRewriter = new JMenu(PluginManager.getInstance().getPluginName(plugin));
                    JMenu menuRewriterAs = new JMenu(PluginManager.getInstance().getPluginName(plugin));
                    for (final RewritingPluginItem item1 : ((RewritingPluginCollector) plugin).getRewritingItems()) {
                        if (item1 instanceof MenuItemSeparator) {
                            menuRewriter.addSeparator();
                            menuRewriterAs.addSeparator();
                        } else {
                            JMenuItem itemRewriter = new JMenuItem(item1.getItemName());
                            itemRewriter.addActionListener(new ActionListener() {
                                public void actionPerformed(ActionEvent e) {
                                    // The item's plugin is resolved at click time; a null plugin
                                    // leaves the work to the item's callBack followed by an editor
                                    // update.
                                    RewritingPlugin innerPlugin = item1.getRewritingPlugin();
                                    if (innerPlugin != null) {
                                        try {
                                            // Each failure type maps to its own message;
                                            // configuration, storage, removal and rename failures
                                            // are also printed.
                                            GuiAbstractManager.getGuiInvocator().rewriteFile(file, innerPlugin,
                                                    selectedObjects, true);
                                        } catch (IOException e1) {
                                            GuiAbstractManager.getInstance().showGenericExceptionMessage(
                                                    "Problem on the rewriting process.", e1, false);
                                        } catch (ProjectFileConfigurationException e1) {
                                            GuiAbstractManager.getInstance().showGenericExceptionMessage(
                                                    "Problem on the creating the rewritten file.", e1, false);
                                        } catch (JDOMException e1) {
                                            GuiAbstractManager.getInstance().showGenericExceptionMessage(
                                                    "Problem on the project configuration.", e1, false);
                                            e1.printStackTrace();
                                        } catch (StorageFilesNotFoundException e1) {
                                            GuiAbstractManager.getInstance().showGenericExceptionMessage(
                                                    "Problem on the creating the rewritten file.", e1, false);
                                            e1.printStackTrace();
                                        } catch (RemovalDLVFileException e1) {
                                            GuiAbstractManager.getInstance().showGenericExceptionMessage(
                                                    "Problem on the creating the rewritten file.", e1, false);
                                            e1.printStackTrace();
                                        } catch (RenameFileException e1) {
                                            GuiAbstractManager.getInstance().showGenericExceptionMessage(
                                                    "Problem on the creating the rewritten file.", null, false);
                                            e1.printStackTrace();
                                        } catch (PluginException e1) {
                                            GuiAbstractManager.getInstance().showGenericExceptionMessage(
                                                    "Problem rewriting process.", e1, false);
                                        }
                                    } else {
                                        item1.callBack();
                                        GuiAbstractManager.getInstance().updateEditors();
                                    }
                                }
                            });
                            menuRewriter.add(itemRewriter);

                            JMenuItem itemRewriterAs = new JMenuItem(item1.getItemName());
                            itemRewriterAs.addActionListener(new ActionListener() {
                                public void actionPerformed(ActionEvent e) {
                                    RewritingPlugin innerPlugin = item1.getRewritingPlugin();
                                    if (innerPlugin != null) {
                                        try {
                                            // The Rewrite As twin of the item above, passing
                                            // false.
                                            GuiAbstractManager.getGuiInvocator().rewriteFile(file, innerPlugin,
                                                    selectedObjects, false);
                                        } catch (IOException e1) {
                                            GuiAbstractManager.getInstance().showGenericExceptionMessage(
                                                    "Problem on the rewriting process.", e1, false);
                                        } catch (ProjectFileConfigurationException e1) {
                                            GuiAbstractManager.getInstance().showGenericExceptionMessage(
                                                    "Problem on the creating the rewritten file.", e1, false);
                                        } catch (JDOMException e1) {
                                            GuiAbstractManager.getInstance().showGenericExceptionMessage(
                                                    "Problem on the project configuration.", e1, false);
                                            e1.printStackTrace();
                                        } catch (StorageFilesNotFoundException e1) {
                                            GuiAbstractManager.getInstance().showGenericExceptionMessage(
                                                    "Problem on the creating the rewritten file.", e1, false);
                                            e1.printStackTrace();
                                        } catch (RemovalDLVFileException e1) {
                                            GuiAbstractManager.getInstance().showGenericExceptionMessage(
                                                    "Problem on the creating the rewritten file.", e1, false);
                                            e1.printStackTrace();
                                        } catch (RenameFileException e1) {
                                            GuiAbstractManager.getInstance().showGenericExceptionMessage(
                                                    "Problem on the creating the rewritten file.", null, false);
                                            e1.printStackTrace();
                                        } catch (PluginException e1) {
                                            GuiAbstractManager.getInstance().showGenericExceptionMessage(
                                                    "Problem rewriting process.", e1, false);
                                        }
                                    } else {
                                        item1.callBack();
                                        GuiAbstractManager.getInstance().updateEditors();
                                    }
                                }
                            });
                            menuRewriterAs.add(itemRewriterAs);
                        }
                    }

                    rewriteMenu.add(menuRewriter);
                    rewriteAsMenu.add(menuRewriterAs);
                } else {
                    // A plain rewriting plugin becomes one item named after the plugin in each
                    // menu.
                    JMenuItem itemRewriter = new JMenuItem(PluginManager.getInstance().getPluginName(plugin));
                    itemRewriter.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            try {
                                // The captured plugin rewrites this file with the whole selection,
                                // true for Rewrite.
                                GuiAbstractManager.getGuiInvocator().rewriteFile(file, plugin, selectedObjects,
                                        true);
                            } catch (IOException e1) {
                                GuiAbstractManager.getInstance().showGenericExceptionMessage(
                                        "Problem on the rewriting process.", e1, false);
                            } catch (ProjectFileConfigurationException e1) {
                                GuiAbstractManager.getInstance().showGenericExceptionMessage(
                                        "Problem on the creating the rewritten file.", e1, false);
                            } catch (JDOMException e1) {
                                GuiAbstractManager.getInstance().showGenericExceptionMessage(
                                        "Problem on the project configuration.", e1, false);
                                e1.printStackTrace();
                            } catch (StorageFilesNotFoundException e1) {
                                GuiAbstractManager.getInstance().showGenericExceptionMessage(
                                        "Problem on the creating the rewritten file.", e1, false);
                                e1.printStackTrace();
                            } catch (RemovalDLVFileException e1) {
                                GuiAbstractManager.getInstance().showGenericExceptionMessage(
                                        "Problem on the creating the rewritten file.", e1, false);
                                e1.printStackTrace();
                            } catch (RenameFileException e1) {
                                GuiAbstractManager.getInstance().showGenericExceptionMessage(
                                        "Problem on the creating the rewritten file.", null, false);
                                e1.printStackTrace();
                            } catch (PluginException e1) {
                                GuiAbstractManager.getInstance().showGenericExceptionMessage(
                                        "Problem rewriting process.", e1, false);
                            }
                        }
                    });
                    rewriteMenu.add(itemRewriter);

                    JMenuItem itemRewriterAs = new JMenuItem(PluginManager.getInstance().getPluginName(plugin));
                    itemRewriterAs.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            try {
                                // Same call for Rewrite As, with false; here an I/O failure is
                                // printed as well.
                                GuiAbstractManager.getGuiInvocator().rewriteFile(file, plugin, selectedObjects,
                                        false);
                            } catch (IOException e1) {
                                GuiAbstractManager.getInstance().showGenericExceptionMessage(
                                        "Problem on the rewriting process.", e1, false);
                                e1.printStackTrace();
                            } catch (ProjectFileConfigurationException e1) {
                                GuiAbstractManager.getInstance().showGenericExceptionMessage(
                                        "Problem on the creating the rewritten file.", e1, false);
                            } catch (JDOMException e1) {
                                GuiAbstractManager.getInstance().showGenericExceptionMessage(
                                        "Problem on the project configuration.", e1, false);
                                e1.printStackTrace();
                            } catch (StorageFilesNotFoundException e1) {
                                GuiAbstractManager.getInstance().showGenericExceptionMessage(
                                        "Problem on the creating the rewritten file.", e1, false);
                                e1.printStackTrace();
                            } catch (RemovalDLVFileException e1) {
                                GuiAbstractManager.getInstance().showGenericExceptionMessage(
                                        "Problem on the creating the rewritten file.", e1, false);
                                e1.printStackTrace();
                            } catch (RenameFileException e1) {
                                GuiAbstractManager.getInstance().showGenericExceptionMessage(
                                        "Problem on the creating the rewritten file.", null, false);
                                e1.printStackTrace();
                            } catch (PluginException e1) {
                                GuiAbstractManager.getInstance().showGenericExceptionMessage(
                                        "Problem rewriting process.", e1, false);
                            }
                        }
                    });
                    rewriteAsMenu.add(itemRewriterAs);

                }

            }
            // For a missing file the rewrite menus are disabled rather than hidden.
            rewriteMenu.setEnabled(storageFile.getState() != StorageSupport.State.FILE_MISSING);
            rewriteAsMenu.setEnabled(storageFile.getState() != StorageSupport.State.FILE_MISSING);

            if (canShowRewrite) {
                add(rewriteMenu);
                add(rewriteAsMenu);
                addSeparator();
            }
        }

        // New DLV File
        JMenuItem newDLVFileItem = new JMenuItem(GuiAbstractManager.getText("NEW_REPOSITORY_COMMAMD"));
        // All New items target the directory that contains the handled file, resolved at click
        // time.
        newDLVFileItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                NewDLVFileDialog newFileDialog = new NewDLVFileDialog(
                        new File(storageFile.getAbsolutePath()).getParentFile());
            }
        });

        JMenuItem newDLVFileEx = new JMenuItem("DLV File with Existential Expressions");
        newDLVFileEx.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A one-element nature list with EXISTENTIAL_TERMS is handed to the DLV dialog.
                List<GuiUtil.ProgramNature> natures = new ArrayList<GuiUtil.ProgramNature>();
                natures.add(GuiUtil.ProgramNature.EXISTENTIAL_TERMS);
                NewDLVFileDialog newFileDialog = new NewDLVFileDialog(
                        new File(storageFile.getAbsolutePath()).getParentFile(), natures);
            }
        });

        JMenuItem newDLVFileArith = new JMenuItem("DLV File with Arithmetic Expressions");
        newDLVFileArith.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The arithmetic variant uses ARITHMETIC_EXPRESSION as the only nature.
                List<GuiUtil.ProgramNature> natures = new ArrayList<GuiUtil.ProgramNature>();
                natures.add(GuiUtil.ProgramNature.ARITHMETIC_EXPRESSION);
                NewDLVFileDialog newFileDialog = new NewDLVFileDialog(
                        new File(storageFile.getAbsolutePath()).getParentFile(), natures);
            }
        });

        JMenuItem newAspCore2File = new JMenuItem("ASP core 2 File");
        newAspCore2File.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                NewAspCore2FileDialog newFileDialog = new NewAspCore2FileDialog(
                        new File(storageFile.getAbsolutePath()).getParentFile());
            }
        });

        // New TYP File
        JMenuItem newTypFileItem = new JMenuItem(GuiAbstractManager.getText("NEW_TYPFILE_COMMAND"));
        newTypFileItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                NewTypFileDialog newFileDialog = new NewTypFileDialog(
                        new File(storageFile.getAbsolutePath()).getParentFile());
            }
        });

        // New TEST File
        TestSuitesMenus menusManager = new TestSuitesMenus();
        // The test-file creation item gets the workspace's project looked up by name, the same way
        // as at the top of this constructor.
        JMenuItem newTestFileItem = menusManager.getMenuItemTestFileCreation(
                GuiAbstractManager.getInstance().getMasterFrame(),
                Workspace.getWorkspace().getProject(storageFile.getProject().getName()));
        // New Project
        JMenuItem newProjectItem = new JMenuItem(GuiAbstractManager.getText("NEW_PROJECT_COMMAMD"));
        newProjectItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                NewProjectDialog newProjectDialog = new NewProjectDialog();
            }
        });
        // New folder
        JMenuItem newFolderItem = new JMenuItem(GuiAbstractManager.getText("NEW_FOLDER_COMMAND"));
        newFolderItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                NewFolderDialog newFolderDialog = new NewFolderDialog(
                        new File(storageFile.getAbsolutePath()).getParentFile());
            }
        });
        // New file
        JMenu newFileMenu = new JMenu(GuiAbstractManager.getText("NEW_FILE_COMMAND"));
        JMenuItem newSimpleFileItem = new JMenuItem(GuiAbstractManager.getText("NEW_SIMPLE_FILE_COMMAND"));
        newSimpleFileItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                NewFileDialog newFolderDialog = new NewFileDialog(
                        new File(storageFile.getAbsolutePath()).getParentFile());
            }
        });
        newFileMenu.add(newDLVFileItem);
        newFileMenu.add(newDLVFileEx);
        newFileMenu.add(newDLVFileArith);
        newFileMenu.add(newAspCore2File);
        newFileMenu.add(newTypFileItem);
        newFileMenu.add(newTestFileItem);
        // Every registered input plugin gets a creation entry in the file's directory.
        List<InputPlugin> inputPlugins = PluginManager.getInstance().getInputPlugins();
        for (final InputPlugin plugin : inputPlugins) {
            JMenuItem newFileItem = new JMenuItem(
                    PluginManager.getInstance().getPluginName(plugin) + " File");
            newFileItem.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    NewPluginFileDialog newFileDialog = new NewPluginFileDialog(
                            new File(storageFile.getAbsolutePath()).getParentFile(), plugin);
                }
            });
            newFileMenu.add(newFileItem);
        }
        newFileMenu.addSeparator();
        newFileMenu.add(newSimpleFileItem);
        // The file submenu comes first in New, followed by project creation, plugin projects and
        // the folder item.
        JMenu newMenu = new JMenu(GuiAbstractManager.getText("NEW_COMMAND"));
        newMenu.add(newFileMenu);

        newMenu.add(newProjectItem);
        List<ProjectPlugin> projectPlugins = PluginManager.getInstance().getProjectPlugins();
        for (final ProjectPlugin plugin : projectPlugins) {
            if (!plugin.isNewProjectAllowed())
                continue;
            JMenuItem newPluginProjectItem = new JMenuItem(
                    PluginManager.getInstance().getPluginName(plugin) + " Project");
            newPluginProjectItem.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    NewPluginProjectDialog newProjectDialog = new NewPluginProjectDialog(plugin);
                }
            });
            newMenu.add(newPluginProjectItem);
        }

        newMenu.add(newFolderItem);
        add(newMenu);
        addSeparator();

        // Import As offers the conversions suggested by the file name plus the other accepting
        // plugins.
        boolean isSomeFileType = false;
        JMenu importAsMenu = new JMenu(GuiAbstractManager.getText("IMPORT_AS_COMMAND"));
        // A new File is built here because the one above exists only inside the enabled block.
        File file = new File(storageFile.getAbsolutePath());
        if (WorkspaceInterface.hasDLVFileExtension(file.getName())) {
            JMenuItem importAsDlvFile = new JMenuItem(GuiAbstractManager.getText("NEW_DLV_FILE_COMMAND"));
            importAsDlvFile.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    try {
                        // The DLV conversion changes the type only; failures are shown and
                        // printed.
                        GuiController.getInstance().changeFileTypeInDLVFile(storageFile);
                    } catch (Exception e1) {
                        GuiAbstractManager.getInstance().showGenericExceptionMessage(
                                "Problem on changing the file type.", e1, false);
                        e1.printStackTrace();
                    }
                }
            });
            importAsMenu.add(importAsDlvFile);
            isSomeFileType = true;
        }

        if (WorkspaceInterface.hasASPCore2FileExtension(file.getName())) {
            JMenuItem importAsAspCore2File = new JMenuItem("ASP Core 2 File");
            importAsAspCore2File.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    try {
                        GuiController.getInstance().changeFileTypeInAspCore2File(storageFile);
                    } catch (Exception e1) {
                        GuiAbstractManager.getInstance().showGenericExceptionMessage(
                                "Problem on changing the file type.", e1, false);
                        e1.printStackTrace();
                    }
                }
            });

            isSomeFileType = true;
            importAsMenu.add(importAsAspCore2File);
        }

        if (WorkspaceInterface.hasTYPFileExtension(file.getName())) {
            JMenuItem importAsTypFile = new JMenuItem(GuiAbstractManager.getText("NEW_TYP_FILE_COMMAND"));
            importAsTypFile.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    try {
                        GuiController.getInstance().changeFileTypeInTYPFile(storageFile);
                    } catch (Exception e1) {
                        GuiAbstractManager.getInstance().showGenericExceptionMessage(
                                "Problem on changing the file type.", e1, false);
                        e1.printStackTrace();
                    }
                }
            });
            isSomeFileType = true;
            importAsMenu.add(importAsTypFile);
        }

        if (WorkspaceInterface.hasTestFileExtension(file.getName())) {
            JMenuItem importAsTestFile = new JMenuItem(GuiAbstractManager.getText("NEW_TEST_FILE_COMMAND"));
            importAsTestFile.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    try {
                        GuiController.getInstance().changeFileTypeInTestFile(storageFile);

                    } catch (ProjectFileConfigurationException e1) {
                        JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(),
                                "The configuration file of the Project is corrupted. \n" + e1.getMessage(),
                                "Configuration File Error", JOptionPane.ERROR_MESSAGE);

                    } catch (FileNotFoundException e1) {
                        JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(),
                                e1.getMessage(), "Import File Error", JOptionPane.ERROR_MESSAGE);
                    } catch (Exception e1) {

                        // DLVInvocationException and TestSuiteException produce no box and no
                        // trace; other exceptions are shown with their message and printed.
                        if (!(e1 instanceof DLVInvocationException) && !(e1 instanceof TestSuiteException)) {
                            JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(),
                                    e1.getMessage(), "Import File Error", JOptionPane.ERROR_MESSAGE);
                            e1.printStackTrace();
                        }

                    }

                }
            });
            isSomeFileType = true;
            importAsMenu.add(importAsTestFile);
        }
        // Plugins accepting the file are offered for conversion except the file's current one, as
        // read at build time; if that leaves nothing and no extension matches, Import As is
        // omitted.
        for (final InputPlugin plugin : PluginManager.getInstance().getInputPlugins(file)) {
            if (PluginManager.getInstance().getFileCurrentPluginMap().get(file) != plugin) {
                JMenuItem pluginItem = new JMenuItem(PluginManager.getInstance().getPluginName(plugin));
                pluginItem.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        try {
                            GuiController.getInstance().changeFileType(storageFile, plugin);
                        } catch (Exception e1) {
                            GuiAbstractManager.getInstance().showGenericExceptionMessage(
                                    "Problem on changing the file type.", e1, false);
                            e1.printStackTrace();
                        }
                    }
                });
                isSomeFileType = true;
                importAsMenu.add(pluginItem);
            }
        }
        if (isSomeFileType) {
            add(importAsMenu);
            addSeparator();
        }
        // Import menu
        JMenuItem importRepositoryItem = new JMenuItem(GuiAbstractManager.getText("IMPORT_FILE_COMMAND"));
        importRepositoryItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Import File targets the project root of the workspace's project instance.
                ImportFileDialog importFileDialog = new ImportFileDialog(new File(project.getAbsolutePath()));
            }
        });
        add(importRepositoryItem);
        JMenuItem importProjectItem = new JMenuItem(GuiAbstractManager.getText("IMPORT_PROJECT_TITLE_INFO"));
        importProjectItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ImportProjectDialog importFileDialog = new ImportProjectDialog();
            }
        });
        add(importProjectItem);
        // import export
        JMenuItem exportInFile = new JMenuItem(GuiAbstractManager.getText("EXPORT_IN_EXTERNAL_FILE_COMMAND"));
        exportInFile.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Exports this single handled file through the manager.
                GuiAbstractManager.getInstance().exportFile(new File(storageFile.getAbsolutePath()));
            }
        });
        exportInFile.setEnabled(storageFile.getState() != StorageSupport.State.FILE_MISSING);
        add(exportInFile);
        addSeparator();
        // Rename
        JMenuItem rename = new JMenuItem(GuiAbstractManager.getText("RENAME_COMMAND"));
        // Plugin-handled files have no enable toggle; Rename follows the export entry directly.
        rename.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                GuiAbstractManager.getInstance().getGuiInvocator().renameStorageSupport(storageFile);
            }
        });
        rename.setEnabled(storageFile.getState() != StorageSupport.State.FILE_MISSING);
        add(rename);
        // Delete
        JMenuItem deleteRepository = new JMenuItem(GuiAbstractManager.getText("DELETE_COMMAND"));
        deleteRepository.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // With a selection every selected object is deleted; an empty selection creates
                // the plugin-file delete dialog.
                if (!selectedObjects.isEmpty()) {
                    for (Object obj : selectedObjects)
                        GuiUtil.deleteWorkspaceObject(obj);
                } else {
                    DeleteInputPluginFileDialog deleteRepositoryDialog = new DeleteInputPluginFileDialog(
                            storageFile);
                }
            }
        });
        add(deleteRepository);
        addSeparator();

        JMenu menuRun = new JMenu(GuiAbstractManager.getText("RUN_COMMAND"));
        // Run
        JMenuItem runQuickly = new JMenuItem(GuiAbstractManager.getText("RUN_QUICKLY_COMMAND"));
        runQuickly.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The project is looked up by name again at click time, not taken from the
                // instance fetched when the menu was built.
                ProjectInterface project = Workspace.getWorkspace().getProject(storageFile.getProject().getName());
                try {
                    ((GuiInvocator) GuiAbstractManager.getInstance().getGuiInvocator()).executeQuickly(project,
                            selectedObjects);
                } catch (MissingValuesOnRunConfigurationException e1) {
                    GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem with the execution.",
                            e1, false);
                } catch (WrongSystemException e1) {
                    GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem with the execution.",
                            e1, false);
                } catch (IOException e1) {
                    GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem with the execution.",
                            e1, false);
                } catch (MissingSystemException e1) {
                    GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem with the execution.",
                            e1, false);
                } catch (Exception e1) {
                    GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem with the execution.",
                            e1, false);
                }
            }
        });
        menuRun.add(runQuickly);
        JMenuItem queryQuickly = new JMenuItem(GuiAbstractManager.getText("QUERY_QUICKLY_COMMAND"));
        queryQuickly.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Query repeats the lookup by name at click time.
                ProjectInterface project = Workspace.getWorkspace().getProject(storageFile.getProject().getName());
                ((GuiInvocator) GuiAbstractManager.getInstance().getGuiInvocator()).queryQuickly(project,
                        selectedObjects);
            }
        });
        menuRun.add(queryQuickly);
        JMenuItem debugQuickly = new JMenuItem(GuiAbstractManager.getText("DEBUG_QUICKLY_COMMAND"));
        debugQuickly.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ProjectInterface project = Workspace.getWorkspace().getProject(storageFile.getProject().getName());
                ((GuiInvocator) GuiAbstractManager.getInstance().getGuiInvocator()).debugQuickly(project,
                        selectedObjects);
            }
        });
        menuRun.add(debugQuickly);
        // Arvis
        this.showArvisItem(menuRun, selectedObjects);

        menuRun.addSeparator();
        // Call Dialog for creating new run
        JMenuItem createRunConfiguration = new JMenuItem(
                GuiAbstractManager.getText("CREATE_RUN_CONFIGURATION_QUICKLY_COMMAND"));
        createRunConfiguration.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Run-configuration creation also looks the project up by name at click time and
                // passes the whole selection.
                ProjectInterface project = Workspace.getWorkspace().getProject(storageFile.getProject().getName());
                ((GuiInvocator) GuiAbstractManager.getInstance().getGuiInvocator())
                        .createRunConfigurationQuickly(project, selectedObjects);
            }
        });
        menuRun.add(createRunConfiguration);
        add(menuRun);
        addSeparator();

        // Refresh workspace
        JMenuItem refreshWorkspace = new JMenuItem(GuiAbstractManager.getText("REFRESH_COMMAND"));
        refreshWorkspace.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    // Refresh errors are shown in a modal box and printed.
                    GuiController.getInstance().refreshWorkspace();
                } catch (ProjectFileConfigurationException e1) {
                    JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(),
                            "The configuration file of the Project is corrupted", "Configuration File Error",
                            JOptionPane.ERROR_MESSAGE);
                    e1.printStackTrace();
                } catch (WorkspaceConfigurationFileException e1) {
                    JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(),
                            "The configuration file of the Workspace is corrupted", "Configuration File Error",
                            JOptionPane.ERROR_MESSAGE);
                    e1.printStackTrace();
                }
            }
        });
        add(refreshWorkspace);

        // Export the workspace
        JMenuItem exportWorkspace = new JMenuItem("Export Workspace");
        exportWorkspace.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                GuiController.getInstance().exportWorkspace();

            }
        });

        add(exportWorkspace);

        JMenuItem switchWorkspace = new JMenuItem(GuiAbstractManager.getText("SWITCH_WOKSPACE_COMMAND"));
        switchWorkspace.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                GuiAbstractManager.getInstance().switchWorkspace();
            }
        });
        add(switchWorkspace);
    }

	/**
	 * Popup menu for a selected file or folder in the workspace tree: the open,
	 * rewrite, new, import, delete and run entries.
	 */
	public TreePopupMenu(File file, List<Object> selectedObjects) {
		// Open, Open With and the rewrite menus appear only for a regular file; a directory, or a
		// path that does not exist, gets only the creation, import, rename, run and workspace
		// items, and Delete only when the path exists.
		if (file.isFile())
		{
			JMenuItem open = new JMenuItem(GuiAbstractManager.getText("OPEN_COMMAND"));
			open.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					// Open hands the raw file to GuiAbstractManager.openFile; the textual entry
					// under Open With does the same.
					GuiAbstractManager.getInstance().openFile(file, -1, true);
				}
			});
			this.add(open);

			JMenu openWithMenu = new JMenu(GuiAbstractManager.getText("OPEN_WITH_COMMAND"));

			JMenuItem openTextual = new JMenuItem(GuiAbstractManager.getText("OPEN_TEXTUAL_COMMAND"));
			openTextual.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					GuiAbstractManager.getInstance().openFile(file, -1, true);
				}
			});
			openWithMenu.add(openTextual);

			boolean separatorAdded = false;

			// The file's current plugin and containing project are read once, when the menu is
			// built, and reused by every open-as listener below.
			Plugin currentPlugin = PluginManager.getInstance().getFileCurrentPluginMap().get(file);
			final ProjectInterface project = Workspace.getWorkspace().getProjectContainsFile(file);

			// Each open-as listener first detaches the file from its current plugin, then imports
			// it under the new type and opens it.
			if (WorkspaceInterface.hasDLVFileExtension(file.getName())) {
				if (!separatorAdded) {
					openWithMenu.addSeparator();
					separatorAdded = true;
				}

				JMenu openWithDLVMenu = new JMenu(GuiAbstractManager.getText("OPEN_WITH_DLV_COMMAND"));

				JMenuItem openDLVTextual = new JMenuItem(GuiAbstractManager.getText("OPEN_TEXTUAL_COMMAND"));
				openDLVTextual.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent e) {
						try {
							// If a plugin currently owns the file, its configuration entry for "/"
							// plus the file name is removed when the project is a Project, and the
							// file leaves PluginManager's map, so the import below starts from an
							// unowned file.
							if (currentPlugin != null) {
								if (project instanceof Project) {
									((Project) project).removeInputPluginFileXMLtag("/" + file.getName());
								}
								PluginManager.getInstance().getFileCurrentPluginMap().remove(file);
							}
							// After the import the entry is fetched under the URI "/" plus the
							// file name, so a file named prog.dlv is looked up as "/prog.dlv".
							GuiController.getInstance().importInternalFileAsDLVFile(file);
							DLVFile dlvFile = (DLVFile) Workspace.getWorkspace().getProjectContainsFile(file).getDLVFileByURI("/" + file.getName());
							GuiController.getInstance().openDLVTextFile(dlvFile, -1, true);
						} catch (Exception e1) {
							GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on opening the editor.", e1, false);
						}
					}
				});
				openWithDLVMenu.add(openDLVTextual);

				// The separator divides the textual and visual DLV editors.
				openWithDLVMenu.addSeparator();

				JMenuItem openDLVVisual = new JMenuItem(GuiAbstractManager.getText("OPEN_VISUAL_COMMAND"));
				openDLVVisual.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent e) {
						try {
							if (currentPlugin != null) {
								if (project instanceof Project) {
									((Project) project).removeInputPluginFileXMLtag("/" + file.getName());
								}
								PluginManager.getInstance().getFileCurrentPluginMap().remove(file);
							}
							GuiController.getInstance().importInternalFileAsDLVFile(file);
							DLVFile dlvFile = (DLVFile) Workspace.getWorkspace().getProjectContainsFile(file).getDLVFileByURI("/" + file.getName());
							// The visual DLV entry runs the same detach and import steps before
							// opening the program editor.
							GuiController.getInstance().openFileInVisualProgramEditor(dlvFile, null, -1);
						} catch (Exception e1) {
							GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on opening the editor.", e1, false);
						}
					}
				});
				openWithDLVMenu.add(openDLVVisual);
				// The DLV submenu is attached before Visual Editor 2 is appended to it, here with
				// no separator in front of that item.
				openWithMenu.add(openWithDLVMenu);

				if(NewFeaturesDisablingManagement.isEnabledVisualProgramEditor2){
					JMenuItem openVisualProgramEditor2 = new JMenuItem("Visual Editor 2");
					openVisualProgramEditor2.addActionListener(new ActionListener() {

						@Override
						public void actionPerformed(ActionEvent e) {
							try {
								if (currentPlugin != null) {
									if (project instanceof Project) {
										((Project) project).removeInputPluginFileXMLtag("/" + file.getName());
									}
									PluginManager.getInstance().getFileCurrentPluginMap().remove(file);
								}
								GuiController.getInstance().importInternalFileAsDLVFile(file);
								DLVFile dlvFile = (DLVFile) Workspace.getWorkspace().getProjectContainsFile(file).getDLVFileByURI("/" + file.getName());
								GuiController.getInstance().openFileInVisualProgramEditor2(dlvFile,-1);
							} catch (Exception e1) {
								GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on opening the editor.", e1, false);
							}
						}
					});
					openWithDLVMenu.add(openVisualProgramEditor2);
				}
			}

			// An ASP Core 2 group appears when the file name has that extension.
			if(WorkspaceInterface.hasASPCore2FileExtension(file.getName())){
				if (!separatorAdded) {
					openWithMenu.addSeparator();
					separatorAdded = true;
				}

				JMenu openWithASPCore2Menu = new JMenu("ASP Core 2 Editor");

				JMenuItem openTextualEditor = new JMenuItem(GuiAbstractManager.getText("OPEN_TEXTUAL_COMMAND"));
				openTextualEditor.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent e) {
						try {
							if (currentPlugin != null) {
								if (project instanceof Project) {
									((Project) project).removeInputPluginFileXMLtag("/" + file.getName());
								}
								PluginManager.getInstance().getFileCurrentPluginMap().remove(file);
							}
							// The file is imported as an ASP Core 2 file, looked up under "/" plus
							// its name, and opened through the textual DLV opener.
							GuiController.getInstance().importInternalFileAsASPCore2File(file);
							AspCore2File aspFile = (AspCore2File) Workspace.getWorkspace().getProjectContainsFile(file).getAspCore2FileByURI("/" + file.getName());
							GuiController.getInstance().openDLVTextFile(aspFile, -1, true);
						} catch (Exception e1) {
							GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on opening the editor.", e1, false);
						}
					}
				});
				openWithASPCore2Menu.add(openTextualEditor);

				openWithMenu.add(openWithASPCore2Menu);

				// The separator and Visual Editor 2 join the ASP Core 2 group only while the
				// feature flag is on.
				if(NewFeaturesDisablingManagement.isEnabledVisualProgramEditor2){
					openWithASPCore2Menu.addSeparator();

					JMenuItem openVisualProgramEditor2 = new JMenuItem("Visual Editor 2");
					openVisualProgramEditor2.addActionListener(new ActionListener() {

						@Override
						public void actionPerformed(ActionEvent e) {
							try {
								if (currentPlugin != null) {
									if (project instanceof Project) {
										((Project) project).removeInputPluginFileXMLtag("/" + file.getName());
									}
									PluginManager.getInstance().getFileCurrentPluginMap().remove(file);
								}
								GuiController.getInstance().importInternalFileAsASPCore2File(file);
								AspCore2File aspFile = (AspCore2File) Workspace.getWorkspace().getProjectContainsFile(file).getAspCore2FileByURI("/" + file.getName());
								GuiController.getInstance().openFileInVisualProgramEditor2(aspFile,-1);
							} catch (Exception e1) {
								GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on opening the editor.", e1, false);
							}
						}
					});
					openWithASPCore2Menu.add(openVisualProgramEditor2);
				}
			}

			// A TYP group appears when the name has the TYP extension.
			if (WorkspaceInterface.hasTYPFileExtension(file.getName())) {
				if (!separatorAdded) {
					openWithMenu.addSeparator();
					separatorAdded = true;
				}
				JMenu openWithTYPMenu = new JMenu(GuiAbstractManager.getText("OPEN_WITH_TYP_COMMAND"));

				JMenuItem openTYPTextual = new JMenuItem(GuiAbstractManager.getText("OPEN_TEXTUAL_COMMAND"));
				openTYPTextual.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent e) {
						try {
							if (currentPlugin != null) {
								if (project instanceof Project) {
									((Project) project).removeInputPluginFileXMLtag("/" + file.getName());
								}
								PluginManager.getInstance().getFileCurrentPluginMap().remove(file);
							}
							// The file is imported as a TYP file, then looked up under "/" plus
							// its name and opened textually.
							GuiController.getInstance().importInternalFileAsTYPFile(file);
							TYPFile typFile = (TYPFile) Workspace.getWorkspace().getProjectContainsFile(file).getTYPFileByURI("/" + file.getName());
							GuiController.getInstance().openTYPTextFile(typFile, -1);
						} catch (Exception e1) {
							GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on opening the editor.", e1, false);
						}
					}
				});
				openWithTYPMenu.add(openTYPTextual);

				openWithTYPMenu.addSeparator();

				JMenuItem openVisual = new JMenuItem(GuiAbstractManager.getText("OPEN_VISUAL_COMMAND"));
				openVisual.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent e) {
						try {
							if (currentPlugin != null) {
								if (project instanceof Project) {
									((Project) project).removeInputPluginFileXMLtag("/" + file.getName());
								}
								PluginManager.getInstance().getFileCurrentPluginMap().remove(file);
							}
							// The visual TYP entry imports the same way before opening the visual
							// editor.
							GuiController.getInstance().importInternalFileAsTYPFile(file);
							TYPFile typFile = (TYPFile) Workspace.getWorkspace().getProjectContainsFile(file).getTYPFileByURI("/" + file.getName());
							GuiController.getInstance().openTYPVisual(typFile, -1);
						} catch (Exception e1) {
							GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on opening the editor.", e1, false);
						}
					}
				});
				openWithTYPMenu.add(openVisual);

				openWithMenu.add(openWithTYPMenu);
			}

			// A test group appears when the name matches the test extension.
			if (WorkspaceInterface.hasTestFileExtension(file.getName())) {
				if (!separatorAdded) {
					openWithMenu.addSeparator();
					separatorAdded = true;
				}

				JMenu openWithTestMenu = new JMenu(GuiAbstractManager.getText("OPEN_WITH_TEST_COMMAND"));

				JMenuItem openTestTextual = new JMenuItem(GuiAbstractManager.getText("OPEN_TEXTUAL_COMMAND"));
				openTestTextual.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent e) {
						try {
							if (currentPlugin != null) {
								if (project instanceof Project) {
									((Project) project).removeInputPluginFileXMLtag("/" + file.getName());
								}
								PluginManager.getInstance().getFileCurrentPluginMap().remove(file);
							}
							// The file is imported as a test file, then looked up under "/" plus
							// its name and opened.
							GuiController.getInstance().importInternalFileAsTestFile(file);
							TestFile testFile = (TestFile) Workspace.getWorkspace().getProjectContainsFile(file).getTestFileByURI("/" + file.getName());
							GuiController.getInstance().openTestTextFile(testFile, -1);
						} catch (Exception e1) {
							GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on opening the editor.", e1, false);
						}
					}
				});
				openWithTestMenu.add(openTestTextual);

				openWithMenu.add(openWithTestMenu);
			}

			// Plugins accepting the file each get a submenu of their editor views.
			List<InputPlugin> inputPlugins = PluginManager.getInstance().getInputPlugins(file);

			if (inputPlugins.size() > 0) {
				openWithMenu.addSeparator();
			}


			for (final InputPlugin plugin : inputPlugins) {
				// A plugin with a null or empty view list gets no submenu.
				if (plugin.getViews() != null && plugin.getViews().size() > 0) {

					JMenu pluginEditorMenu = new JMenu(PluginManager.getInstance().getPluginName(plugin));
					boolean fatto = false;

					EditorView defaultView = plugin.getDefaultView();

					List<EditorView> orderedViews = new ArrayList<>();

					List<EditorView> views = plugin.getViews();

					// The default view comes first, followed by the other views
					if(defaultView != null){

						orderedViews.add(defaultView);

						for(EditorView view: views){
							if(!view.getEditorName().equals(defaultView.getEditorName())){
								orderedViews.add(view);
							}
						}

					}else{
						orderedViews.addAll(plugin.getViews());
					}

					// One item per ordered view: the default view first, then the views whose
					// editor names differ from it.
					for (final EditorView view : orderedViews) {

						JMenuItem editorItem = new JMenuItem(view.getEditorName());
						editorItem.addActionListener(new ActionListener() {

							@Override
							public void actionPerformed(ActionEvent e) {

								try {
									if (currentPlugin != null) {
										if (project instanceof Project) {
											((Project) project).removeInputPluginFileXMLtag("/" + file.getName());
										}
										PluginManager.getInstance().getFileCurrentPluginMap().remove(file);
									}
									// Plugin editors use the same detach step, then import the
									// file as an input-storage file for this plugin and open it
									// with the chosen view.
									GuiController.getInstance().importInternalFileAsInputStorageFile(file, plugin);
									InputStorageHandler storageFile = Workspace.getWorkspace().getProjectContainsFile(file).getInputStorageHandlerByURI("/" + file.getName());
									storageFile.setView(view);
									view.setInputStorageHandler(storageFile);
									GuiController.getInstance().openInputHandlerFile(storageFile, -1, true);
								} catch (Exception e1) {
									GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on opening the editor.", e1, false);
								}
							}
						});
						pluginEditorMenu.add(editorItem);

						// fatto adds one separator after the first view, only when there are at
						// least two views.
						if(!fatto && orderedViews.size() > 1){
							pluginEditorMenu.addSeparator();
							fatto = true;
						}

					}



					if(!separatorAdded){
						openWithMenu.addSeparator();
						separatorAdded = true;
					}

					openWithMenu.add(pluginEditorMenu);

				}
			}

			// Open With is added without any FILE_MISSING check, since a raw file node carries no
			// storage state.
			this.add(openWithMenu);

			// Rewriting File (if necessary)
			{
				// Inside the regular-file branch a separator always precedes the rewrite area,
				// even when no rewriting plugin adds menus.
				this.addSeparator();

				JMenu rewriteMenu = new JMenu(GuiAbstractManager.getText("REWRITE_COMMAND"));
				JMenu rewriteAsMenu = new JMenu(GuiAbstractManager.getText("REWRITE_AS_COMMAND"));

				// canShowRewrite becomes true with the first rewriting plugin and gates adding
				// both menus and their trailing separator.
				boolean canShowRewrite = false;

				for (final RewritingPlugin plugin : PluginManager.getInstance().getRewritingPlugins()) {

					canShowRewrite = true;

					// Collector plugins get a named submenu in both menus, mirroring their items
					// and separators.
					if (plugin instanceof RewritingPluginCollector) {
						JMenu menuRewriter = new JMenu(PluginManager.getInstance().getPluginName(plugin));
						JMenu menuRewriterAs = new JMenu(PluginManager.getInstance().getPluginName(plugin));

						for (final RewritingPluginItem item : ((RewritingPluginCollector) plugin).getRewritingItems()) {
							if (item instanceof MenuItemSeparator) {
								menuRewriter.addSeparator();
								menuRewriterAs.addSeparator();
							} else {
								JMenuItem itemRewriter = new JMenuItem(item.getItemName());
								itemRewriter.addActionListener(new ActionListener() {

									@Override
									public void actionPerformed(ActionEvent e) {

										// The item's plugin is resolved at click time; null leaves
										// the work to the item's callBack followed by an editor
										// update.
										RewritingPlugin innerPlugin = item.getRewritingPlugin();

										if (innerPlugin != null) {
											try {
												// The raw file is rewritten with the whole
												// selection; each failure type gets its own message,
												// and configuration, storage, removal and rename
												// failures are also printed.
												GuiAbstractManager.getGuiInvocator().rewriteFile(file, innerPlugin, selectedObjects, true);
											} catch (IOException e1) {
												GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the rewriting process.", e1, false);
											} catch (ProjectFileConfigurationException e1) {
												GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", e1, false);
											} catch (JDOMException e1) {
												GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the project configuration.", e1, false);
												e1.printStackTrace();
											} catch (StorageFilesNotFoundException e1) {
												GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", e1, false);
												e1.printStackTrace();
											} catch (RemovalDLVFileException e1) {
												GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", e1, false);
												e1.printStackTrace();
											} catch (RenameFileException e1) {
												GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", null, false);
												e1.printStackTrace();
											} catch (PluginException e1) {
												GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem rewriting process.", e1, false);
											}
										} else {
											item.callBack();
											GuiAbstractManager.getInstance().updateEditors();
										}
									}
								});

								menuRewriter.add(itemRewriter);

								JMenuItem itemRewriterAs = new JMenuItem(item.getItemName());
								itemRewriterAs.addActionListener(new ActionListener() {

									@Override
									public void actionPerformed(ActionEvent e) {

										RewritingPlugin innerPlugin = item.getRewritingPlugin();

										if (innerPlugin != null) {
											try {
												// The Rewrite As twin, passing false.
												GuiAbstractManager.getGuiInvocator().rewriteFile(file, innerPlugin, selectedObjects, false);
											} catch (IOException e1) {
												GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the rewriting process.", e1, false);
											} catch (ProjectFileConfigurationException e1) {
												GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", e1, false);
											} catch (JDOMException e1) {
												GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the project configuration.", e1, false);
												e1.printStackTrace();
											} catch (StorageFilesNotFoundException e1) {
												GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", e1, false);
												e1.printStackTrace();
											} catch (RemovalDLVFileException e1) {
												GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", e1, false);
												e1.printStackTrace();
											} catch (RenameFileException e1) {
												GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", null, false);
												e1.printStackTrace();
											} catch (PluginException e1) {
												GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem rewriting process.", e1, false);
											}
										} else {
											item.callBack();
											GuiAbstractManager.getInstance().updateEditors();
										}
									}
								});

								menuRewriterAs.add(itemRewriterAs);
							}
						}

						rewriteMenu.add(menuRewriter);
						rewriteAsMenu.add(menuRewriterAs);
					} else {
						// A plain rewriting plugin becomes one item named after the plugin in each
						// menu.
						JMenuItem itemRewriter = new JMenuItem(PluginManager.getInstance().getPluginName(plugin));
						itemRewriter.addActionListener(new ActionListener() {

							@Override
							public void actionPerformed(ActionEvent e) {
								try {
									// The captured plugin rewrites the raw file with the
									// selection, true for Rewrite.
									GuiAbstractManager.getGuiInvocator().rewriteFile(file, plugin, selectedObjects, true);
								} catch (IOException e1) {
									GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the rewriting process.", e1, false);
								} catch (ProjectFileConfigurationException e1) {
									GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", e1, false);
								} catch (JDOMException e1) {
									GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the project configuration.", e1, false);
									e1.printStackTrace();
								} catch (StorageFilesNotFoundException e1) {
									GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", e1, false);
									e1.printStackTrace();
								} catch (RemovalDLVFileException e1) {
									GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", e1, false);
									e1.printStackTrace();
								} catch (RenameFileException e1) {
									GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", null, false);
									e1.printStackTrace();
								} catch (PluginException e1) {
									GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem rewriting process.", e1, false);
								}
							}
						});

						rewriteMenu.add(itemRewriter);

						JMenuItem itemRewriterAs = new JMenuItem(PluginManager.getInstance().getPluginName(plugin));
						itemRewriterAs.addActionListener(new ActionListener() {

							@Override
							public void actionPerformed(ActionEvent e) {
								try {
									// Same call for Rewrite As, with false.
									GuiAbstractManager.getGuiInvocator().rewriteFile(file, plugin, selectedObjects, false);
								} catch (IOException e1) {
									GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the rewriting process.", e1, false);
								} catch (ProjectFileConfigurationException e1) {
									GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", e1, false);
								} catch (JDOMException e1) {
									GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the project configuration.", e1, false);
									e1.printStackTrace();
								} catch (StorageFilesNotFoundException e1) {
									GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", e1, false);
									e1.printStackTrace();
								} catch (RemovalDLVFileException e1) {
									GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", e1, false);
									e1.printStackTrace();
								} catch (RenameFileException e1) {
									GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", null, false);
									e1.printStackTrace();
								} catch (PluginException e1) {
									GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem rewriting process.", e1, false);
								}
							}
						});

						rewriteAsMenu.add(itemRewriterAs);
					}
				}

				if (canShowRewrite) {
					this.add(rewriteMenu);
					this.add(rewriteAsMenu);
					this.addSeparator();	
				}

			}


		}

		// New items accept both cases: a clicked directory is the target itself, a clicked file
		// redirects to its parent, so /p/src gives /p/src and /p/src/a.txt gives /p/src too.
		JMenuItem newRepositoryItem = new JMenuItem(GuiAbstractManager.getText("NEW_REPOSITORY_COMMAMD"));
		newRepositoryItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if (file.isDirectory()) {
					new NewDLVFileDialog(file);
				} else {
					new NewDLVFileDialog(file.getParentFile());
				}
			}
		});

		// Existential terms
		JMenuItem newDLVFileEx = new JMenuItem("DLV File with Existential Expressions");
		newDLVFileEx.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Existential terms
				if (file.isDirectory()) {

					// The nature list is built in both branches; only the target directory
					// differs.
					List<GuiUtil.ProgramNature> natures = new ArrayList<>();
					natures.add(GuiUtil.ProgramNature.EXISTENTIAL_TERMS);

					new NewDLVFileDialog(file, natures);
				} else {
					List<GuiUtil.ProgramNature> natures = new ArrayList<>();
					natures.add(GuiUtil.ProgramNature.EXISTENTIAL_TERMS);

					new NewDLVFileDialog(file.getParentFile(), natures);
				}
			}
		});

		// Arithmetic expressions
		JMenuItem newDLVFileArith = new JMenuItem("DLV File with Arithmetic Expressions");
		newDLVFileArith.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Arithmetic expressions
				if (file.isDirectory()) {

					List<GuiUtil.ProgramNature> natures = new ArrayList<>();
					natures.add(GuiUtil.ProgramNature.ARITHMETIC_EXPRESSION);

					new NewDLVFileDialog(file, natures);
				} else {

					List<GuiUtil.ProgramNature> natures = new ArrayList<>();
					natures.add(GuiUtil.ProgramNature.ARITHMETIC_EXPRESSION);

					new NewDLVFileDialog(file.getParentFile(), natures);
				}
			}
		});

		// ASPCore2 file
		JMenuItem newAspCore2File = new JMenuItem("ASP core 2 File");
		newAspCore2File.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if (file.isDirectory()) {
					new NewAspCore2FileDialog(file);
				} else {
					new NewAspCore2FileDialog(file.getParentFile());
				}
			}
		});

		JMenuItem newProjectItem = new JMenuItem(GuiAbstractManager.getText("NEW_PROJECT_COMMAMD"));
		newProjectItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				new NewProjectDialog();
			}
		});

		JMenuItem newFolderItem = new JMenuItem(GuiAbstractManager.getText("NEW_FOLDER_COMMAND"));
		newFolderItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if (file.isDirectory()) {
					new NewFolderDialog(file);
				} else {
					new NewFolderDialog(file.getParentFile());
				}
			}
		});

		// The TYP dialog follows the same directory-or-parent rule.
		JMenuItem newTypFileItem = new JMenuItem(GuiAbstractManager.getText("NEW_TYPFILE_COMMAND"));
		newTypFileItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if (file.isDirectory()) {
					new NewTypFileDialog(file);
				} else {
					new NewTypFileDialog(file.getParentFile());
				}
			}
		});

		TestSuitesMenus menusManager = new TestSuitesMenus();
		// The test-file creation item is tied to the project that contains the clicked path.
		JMenuItem newTestFileItem = menusManager.getMenuItemTestFileCreation(
				GuiAbstractManager.getInstance().getMasterFrame(), Workspace
				.getWorkspace().getProjectContainsFile(file));


		JMenu newFileMenu = new JMenu(GuiAbstractManager.getText("NEW_FILE_COMMAND"));
		JMenuItem newSimpleFileItem = new JMenuItem(GuiAbstractManager.getText("NEW_SIMPLE_FILE_COMMAND"));
		newSimpleFileItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if (file.isDirectory()) {
					new NewFileDialog(file);
				} else {
					new NewFileDialog(file.getParentFile());
				}
			}
		});

		newFileMenu.add(newRepositoryItem);
		newFileMenu.add(newDLVFileEx);
		newFileMenu.add(newDLVFileArith);
		newFileMenu.add(newAspCore2File);
		newFileMenu.add(newTypFileItem);
		newFileMenu.add(newTestFileItem);

		List<InputPlugin> inputPlugins = PluginManager.getInstance().getInputPlugins();

		// Every registered input plugin gets a creation entry that follows the directory-or-parent
		// rule.
		for (InputPlugin plugin : inputPlugins) {
			JMenuItem newFileItem = new JMenuItem(PluginManager.getInstance().getPluginName(plugin) + " File");
			newFileItem.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					if (file.isDirectory()) {
						new NewPluginFileDialog(file, plugin);
					} else {
						new NewPluginFileDialog(file.getParentFile(), plugin);
					}
				}
			});
			newFileMenu.add(newFileItem);
		}

		newFileMenu.addSeparator();

		newFileMenu.add(newSimpleFileItem);

		JMenu newMenu = new JMenu(GuiAbstractManager.getText("NEW_COMMAND"));
		newMenu.add(newFileMenu);
		newMenu.add(newProjectItem);

		List<ProjectPlugin> projectPlugins = PluginManager.getInstance().getProjectPlugins();

		// Project plugins that do not allow new projects are skipped.
		for (final ProjectPlugin plugin : projectPlugins) {
			if (!plugin.isNewProjectAllowed())
				continue;
			JMenuItem newPluginProjectItem = new JMenuItem(PluginManager.getInstance().getPluginName(plugin) + " Project");
			newPluginProjectItem.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					new NewPluginProjectDialog(plugin);					
				}
			});

			newMenu.add(newPluginProjectItem);
		}

		newMenu.add(newFolderItem);
		this.add(newMenu);
		this.addSeparator();

		// Import As for a plain file registers it under the chosen type through the
		// importInternalFileAs calls and opens nothing.
		boolean isSomeFileType = false;
		JMenu importAsMenu = new JMenu(GuiAbstractManager.getText("IMPORT_AS_COMMAND"));

		if (WorkspaceInterface.hasDLVFileExtension(file.getName())) {
			JMenuItem importAsDlvFile = new JMenuItem(GuiAbstractManager.getText("NEW_DLV_FILE_COMMAND"));
			importAsDlvFile.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						// For the DLV conversion only a corrupted project configuration is caught,
						// shown and printed.
						GuiController.getInstance().importInternalFileAsDLVFile(file);
					} catch (ProjectFileConfigurationException e1) {
						JOptionPane.showMessageDialog(
								GuiAbstractManager.getInstance().getMasterFrame(),
								"The configuration file of the Project is corrupted",
								"Configuration File Error", JOptionPane.ERROR_MESSAGE);
						e1.printStackTrace();
					}
				}
			});
			importAsMenu.add(importAsDlvFile);
			isSomeFileType = true;
		}

		if(WorkspaceInterface.hasASPCore2FileExtension(file.getName())){
			JMenuItem importAsAspCore2File = new JMenuItem("ASP Core 2 File");

			importAsAspCore2File.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						// The ASP Core 2 import additionally reports a missing file with the
						// exception message.
						GuiController.getInstance().importInternalFileAsASPCore2File(file);
					} catch (ProjectFileConfigurationException e1) {
						JOptionPane.showMessageDialog(
								GuiAbstractManager.getInstance().getMasterFrame(),
								"The configuration file of the Project is corrupted",
								"Configuration File Error", JOptionPane.ERROR_MESSAGE);
						e1.printStackTrace();
					} catch (FileNotFoundException e1) {
						JOptionPane.showMessageDialog(
								GuiAbstractManager.getInstance().getMasterFrame(),
								"Problem on changing the type:\n"
										+ e1.getMessage(), "Error occurred", JOptionPane.ERROR_MESSAGE);
						e1.printStackTrace();
					}
				}
			});

			isSomeFileType = true;
			importAsMenu.add(importAsAspCore2File);
		}

		if (WorkspaceInterface.hasTYPFileExtension(file.getName())) {
			JMenuItem importAsTypFile = new JMenuItem(GuiAbstractManager.getText("NEW_TYP_FILE_COMMAND"));
			importAsTypFile.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						// The TYP import catches only the configuration error, shown and printed.
						GuiController.getInstance().importInternalFileAsTYPFile(file);
					} catch (ProjectFileConfigurationException e1) {
						JOptionPane.showMessageDialog(
								GuiAbstractManager.getInstance().getMasterFrame(),
								"The configuration file of the Project is corrupted", 
								"Configuration File Error", JOptionPane.ERROR_MESSAGE);
						e1.printStackTrace();
					}
				}
			});

			isSomeFileType = true;
			importAsMenu.add(importAsTypFile);
		}

		if(WorkspaceInterface.hasTestFileExtension(file.getName())){
			JMenuItem importAsTestFile = new JMenuItem(GuiAbstractManager.getText("NEW_TEST_FILE_COMMAND"));
			importAsTestFile.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						// The test import reports configuration errors, missing files and a test
						// file outside a test-suite folder in separate boxes.
						GuiController.getInstance().importInternalFileAsTestFile(file);
					} catch (ProjectFileConfigurationException e1) {
						JOptionPane.showMessageDialog(
								GuiAbstractManager.getInstance().getMasterFrame(),
								"The configuration file of the Project is corrupted. \n" + e1.getMessage(),
								"Configuration File Error", JOptionPane.ERROR_MESSAGE);
					} catch (FileNotFoundException e1) {
						JOptionPane.showMessageDialog(
								GuiAbstractManager.getInstance().getMasterFrame(),
								e1.getMessage(),
								"Import File Error", JOptionPane.ERROR_MESSAGE);						
					} catch (TestFileNotInTestSuiteFolderException e1) {
						JOptionPane.showMessageDialog(
								GuiAbstractManager.getInstance().getMasterFrame(),
								e1.getMessage(),
								"Import File Error", JOptionPane.ERROR_MESSAGE);
					} catch (Exception e1){
						// DLVInvocationException and TestSuiteException produce no box and no
						// trace; other exceptions are shown with their message and printed.
						if(!(e1 instanceof DLVInvocationException) && !(e1 instanceof TestSuiteException)){
							JOptionPane.showMessageDialog(
									GuiAbstractManager.getInstance().getMasterFrame(),
									e1.getMessage(),
									"Import File Error", JOptionPane.ERROR_MESSAGE);
							e1.printStackTrace();
						}
					}
				}
			});
			isSomeFileType = true;
			importAsMenu.add(importAsTestFile);
		}

		// Every plugin accepting the file gets an import entry that registers it as an
		// input-storage file for that plugin.
		List<InputPlugin> pluginOfCurrentFile = PluginManager.getInstance().getInputPlugins(file);

		for (final InputPlugin plugin : pluginOfCurrentFile) {
			JMenuItem pluginItem = new JMenuItem(PluginManager.getInstance().getPluginName(plugin));
			pluginItem.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						GuiController.getInstance().importInternalFileAsInputStorageFile(file, plugin);
					} catch (Exception e1) {
						GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on changing the file type.", e1, false);
					}
				}
			});
			isSomeFileType = true;
			importAsMenu.add(pluginItem);
		}

		// Import As and its separator are added only when at least one entry applies.
		if(isSomeFileType){
			this.add(importAsMenu);
			this.addSeparator();
		}

		JMenuItem importRepositoryItem = new JMenuItem(GuiAbstractManager.getText("IMPORT_FILE_COMMAND"));
		importRepositoryItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Import File passes the clicked path itself as target, whether it is a file or a
				// folder.
				new ImportFileDialog(file);
			}
		});
		this.add(importRepositoryItem);

		JMenuItem importProjectItem = new JMenuItem(GuiAbstractManager.getText("IMPORT_PROJECT_TITLE_INFO"));
		importProjectItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				new ImportProjectDialog();
			}
		});
		this.add(importProjectItem);

		// Export is offered for anything that is not a directory.
		if (!file.isDirectory()) {
			JMenuItem exportInFile = new JMenuItem(GuiAbstractManager.getText("EXPORT_IN_EXTERNAL_FILE_COMMAND"));
			exportInFile.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					GuiAbstractManager.getInstance().exportFile(file);
				}
			});
			this.add(exportInFile);
		}

		this.addSeparator();


		JMenuItem rename = new JMenuItem(GuiAbstractManager.getText("RENAME_COMMAND"));
		rename.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Raw files and folders are renamed through RenameFileDialog, not through the
				// invocator.
				new RenameFileDialog(file);
			}
		});
		this.add(rename);

		// Delete appears for a directory or a regular file, with the same handler in both
		// branches; a path that is neither, such as one that no longer exists, gets no Delete
		// entry.
		if(file.isDirectory())
		{
			JMenuItem delete = new JMenuItem(GuiAbstractManager.getText("DELETE_COMMAND"));
			delete.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// With a selection every selected object is deleted; otherwise only the
					// clicked path is deleted, through the same GuiUtil call.
					if(!selectedObjects.isEmpty()){
						for(Object obj: selectedObjects){
							GuiUtil.deleteWorkspaceObject(obj);
						}
					}else{
						// Deletes only the clicked node
						GuiUtil.deleteWorkspaceObject(file);
					}
				}
			});
			this.add(delete);
		}
		else if (file.isFile())
		{
			JMenuItem delete = new JMenuItem(GuiAbstractManager.getText("DELETE_COMMAND"));
			delete.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					if(!selectedObjects.isEmpty()){
						for(Object obj: selectedObjects){
							GuiUtil.deleteWorkspaceObject(obj);
						}
					}else{
						// Deletes only the clicked node
						GuiUtil.deleteWorkspaceObject(file);
					}
				}
			});
			this.add(delete);
		}

		this.addSeparator();

		JMenu menuRun = new JMenu(GuiAbstractManager.getText("RUN_COMMAND"));	

		JMenuItem runQuickly = new JMenuItem(GuiAbstractManager.getText("RUN_QUICKLY_COMMAND"));
		runQuickly.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// The project that contains the path is resolved at click time and passed with the
				// whole selection.
				ProjectInterface project = Workspace.getWorkspace().getProjectContainsFile(file);

				try {
					GuiAbstractManager.getInstance();
					((GuiInvocator) GuiAbstractManager.getGuiInvocator()).executeQuickly(project, selectedObjects);
				} catch (MissingValuesOnRunConfigurationException e1) {
					GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem with the execution.", e1, false);
				} catch (WrongSystemException e1) {
					GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem with the execution.", e1, false);
				} catch (IOException e1) {
					GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem with the execution.", e1, false);
				} catch (MissingSystemException e1) {
					GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem with the execution.", e1, false);
				} catch (Exception e1) {
					GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem with the execution.", e1, false);
				}
			}
		});

		menuRun.add(runQuickly);

		JMenuItem queryQuickly = new JMenuItem(GuiAbstractManager.getText("QUERY_QUICKLY_COMMAND"));
		queryQuickly.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				ProjectInterface project = Workspace.getWorkspace().getProjectContainsFile(file);
				GuiAbstractManager.getInstance();
				((GuiInvocator) GuiAbstractManager.getGuiInvocator()).queryQuickly(project, selectedObjects);
			}
		});
		
		menuRun.add(queryQuickly);

		JMenuItem debugQuickly = new JMenuItem(GuiAbstractManager.getText("DEBUG_QUICKLY_COMMAND"));
		debugQuickly.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				ProjectInterface project = Workspace.getWorkspace().getProjectContainsFile(file);
				GuiAbstractManager.getInstance();
				((GuiInvocator) GuiAbstractManager.getGuiInvocator()).debugQuickly(project, selectedObjects);
			}
		});
		
		menuRun.add(debugQuickly);

		// Adds the Arvis entry only for exactly two qualifying objects of one project.
		showArvisItem(menuRun, selectedObjects);

		menuRun.addSeparator();

		JMenuItem createRunConfiguration = new JMenuItem(GuiAbstractManager.getText("CREATE_RUN_CONFIGURATION_QUICKLY_COMMAND"));
		createRunConfiguration.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				ProjectInterface project = Workspace.getWorkspace().getProjectContainsFile(file);
				GuiAbstractManager.getInstance();
				((GuiInvocator) GuiAbstractManager.getGuiInvocator()).createRunConfigurationQuickly(project, selectedObjects);
			}
		});

		menuRun.add(createRunConfiguration);

		this.add(menuRun);	

		this.addSeparator();
		JMenuItem refreshWorkspace = new JMenuItem(GuiAbstractManager.getText("REFRESH_COMMAND"));
		refreshWorkspace.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					// Refresh errors are shown in a modal box and printed.
					GuiController.getInstance().refreshWorkspace();
				} catch (ProjectFileConfigurationException e1) {
					JOptionPane.showMessageDialog(
							GuiAbstractManager.getInstance().getMasterFrame(),
							"The configuration file of the Project is corrupted",
							"Configuration File Error", JOptionPane.ERROR_MESSAGE);
					e1.printStackTrace();
				} catch (WorkspaceConfigurationFileException e1) {
					JOptionPane.showMessageDialog(
							GuiAbstractManager.getInstance().getMasterFrame(),
							"The configuration file of the Workspace is corrupted",
							"Configuration File Error", JOptionPane.ERROR_MESSAGE);
					e1.printStackTrace();
				}
			}
		});
		this.add(refreshWorkspace);

		JMenuItem exportWorkspace = new JMenuItem("Export Workspace");
		exportWorkspace.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				GuiController.getInstance().exportWorkspace();
			}
		});
		this.add(exportWorkspace);

		JMenuItem switchWorkspace = new JMenuItem(GuiAbstractManager.getText("SWITCH_WOKSPACE_COMMAND"));
		switchWorkspace.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				GuiAbstractManager.getInstance().switchWorkspace();
			}
		});
		this.add(switchWorkspace);

	}

	/**
	 * Popup menu for tree nodes.
	 */
	/** Returns a label for the given program nature. */	
	public String toStringNature(GuiUtil.ProgramNature nature) {
		// Only the two known natures have a label; any other nature yields the empty string, so
		// its Natures item would read "Add  nature".
		if (nature.equals(GuiUtil.ProgramNature.ARITHMETIC_EXPRESSION))
			return "arithmetic";
		if (nature.equals(GuiUtil.ProgramNature.EXISTENTIAL_TERMS))
			return "existential";

		return "";
	}

	/** Shows the item that invokes Arvis for two selected objects of the same project. */
	private void showArvisItem(JMenu menu, final List<Object> selectedObjects) {
		// The entry needs exactly two selected objects; any other count adds nothing to the menu.
		if (selectedObjects.size() == 2) {
			ProjectInterface project = null;
			// canShow starts true and only ever turns false; once false, the remaining objects no
			// longer affect the project check.
			boolean canShow = true;
			for (Object selectedObject : selectedObjects) {
				ProjectInterface p = null;
				// Each object must be an existing, non-directory File or a workspace
				// StorageSupport; a folder, a missing path or any other object type hides the
				// entry.
				if (selectedObject instanceof File) {
					File f = (File) selectedObject;
					if (f.exists() && !f.isDirectory()) {
						p = Workspace.getWorkspace().getProjectContainsFile(
								(File) selectedObject);
					} else {
						canShow = false;
					}
				} else if (!(selectedObject instanceof StorageSupport)) {
					canShow = false;
				}
				// Only File objects contribute a project; the first one found is remembered, and a
				// second File from a project with a different name hides the entry. Two files of
				// project A show it, one file of A and one of B hide it.
				if (canShow && (p != null)) {
					if (project == null) {
						project = p;
					} else if (!project.getName().equals(p.getName())) {
						// Projects are compared by name here, not by reference as in the other
						// collectors of this class.
						canShow = false;
					}
				}
			}

			if (canShow) {
				JMenuItem arvis = new JMenuItem(
						GuiAbstractManager.getText("SHOW_IN_ARVIS_PANEL"));
				// proj is the final copy the listener captures; it stays null when both selected
				// objects are StorageSupport entries, since those contribute no project.
				final ProjectInterface proj = project;
				arvis.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						GuiAbstractManager.getInstance();
						((GuiInvocator) GuiAbstractManager.getGuiInvocator())
								.runArvisQuickly(proj,
										selectedObjects);
					}
				});

				menu.add(arvis);
			}
		}
	}

	/** Collect the test files and test cases based on selected objects. */
	@SuppressWarnings("unchecked")
	private List<Object> collectTests(Project project, Object aTest,
			TestFile testFileRef, List<Object> selectedObjects) {
		// The result list mixes suites, test files and, as its last element, at most one map from
		// a test file to its selected test cases.
		List<Object> tests = new ArrayList<Object>();
		TestSuiteStorageSupport testSuiteFolder = null;
		// Cases are grouped per test file in this map and appended as one element at the end, only
		// if any case remains.
		HashMap<TestFile, List<TestCase>> testFileTestCases = new HashMap<TestFile, List<TestCase>>();

		// A clicked suite folder contributes each of its test files first, then the folder itself.
		if (aTest instanceof TestSuiteStorageSupport) {
			testSuiteFolder = (TestSuiteStorageSupport) aTest;
			for (TestFile testFile : testSuiteFolder.getTestFiles()) {
				if (!tests.contains(testFile))
					tests.add(testFile);
			}

			if (!tests.contains(testSuiteFolder))
				tests.add(testSuiteFolder);

		} else {
			// A clicked test file is added as a whole.
			if (aTest instanceof TestFile) {
				if (!tests.contains(aTest))
					tests.add(aTest);
			} else if (aTest instanceof TestCase) {
				// A clicked test case is filed under the reference test file given by the caller,
				// creating that file's case list on first use.
				List<TestCase> testCases;
				if (testFileTestCases.containsKey(testFileRef))
					testCases = testFileTestCases
							.get(testFileRef);
				else {
					testCases = new ArrayList<TestCase>();
					testFileTestCases.put(testFileRef, testCases);
				}

				testCases.add((TestCase) aTest);
			} // if object instanceof testcase

		} // aTest

		// The selection is merged next; suites, test files and file nodes count only when they
		// belong to the same project object, compared with ==.
		for (Object obj : selectedObjects) {
			if (obj instanceof TestSuiteStorageSupport) {
				TestSuiteStorageSupport tmpTestSuiteFolder = (TestSuiteStorageSupport) obj;
				// The clicked suite is skipped here, as its files are already in the list.
				if (tmpTestSuiteFolder == testSuiteFolder)
					continue;
				if (project == tmpTestSuiteFolder.getProject()) {
					for (TestFile tmpTestFile : tmpTestSuiteFolder.getTestFiles()) {
						if (!tests.contains(tmpTestFile)) {
							// Adding a whole test file drops any partial case list for it, since
							// the whole file supersedes its individual cases.
							testFileTestCases.remove(tmpTestFile);
							tests.add(tmpTestFile);
						}
					}
					if (!tests.contains(tmpTestSuiteFolder))
						tests.add(tmpTestSuiteFolder);
				}
			} else if (obj instanceof TestFile) {
				TestFile tmpTestFile = (TestFile) obj;
				if (project == tmpTestFile.getProject()
						&& !tests.contains(tmpTestFile)) {
					testFileTestCases.remove(tmpTestFile);
					tests.add(tmpTestFile);
				}
			} else if (obj instanceof File) {
				// Raw File nodes are mapped to workspace entries and treated like selected test
				// files or suites.
				File tmpFile = (File) obj;
				StorageSupport curStorage = Workspace.getWorkspace()
						.getStorageSupport(tmpFile);
				if (curStorage instanceof TestFile) {
					TestFile tmpTestFile = (TestFile) curStorage;
					if (project == tmpTestFile.getProject()
							&& !tests.contains(tmpTestFile)) {
						testFileTestCases.remove(tmpTestFile);
						tests.add(tmpTestFile);
					}
				} else if (curStorage instanceof TestSuiteStorageSupport) {
					TestSuiteStorageSupport tmpTestSuiteFolder = (TestSuiteStorageSupport) curStorage;
					if (tmpTestSuiteFolder == testSuiteFolder)
						continue;
					if (project == tmpTestSuiteFolder.getProject()) {
						for (TestFile tmpTestFile : tmpTestSuiteFolder.getTestFiles()) {
							if (!tests.contains(tmpTestFile)) {
								testFileTestCases.remove(tmpTestFile);
								tests.add(tmpTestFile);
							}
						}
						if (!tests.contains(tmpTestSuiteFolder))
							tests.add(tmpTestSuiteFolder);
					}
				}
			} else if (obj instanceof TreePath) {
				// A tree path to a test case: its last component is the TestCase and its parent's
				// last component is the test file's File, mapped back to a TestFile through the
				// workspace.
				TreePath treePath = (TreePath) obj;
				TestCase testCase = (TestCase) treePath.getLastPathComponent();
				File testF = (File) treePath.getParentPath()
						.getLastPathComponent();
				TestFile testFile = Workspace.getWorkspace().getTestFile(testF);
				// The case is added only while its file is not included whole. Clicked case c1 of
				// T1 with the selection holding the path of case c2 of T1 and test file T2 gives
				// [T2, {T1: [c1, c2]}]; selecting T1 as well gives T1 whole, in either order.
				if (!tests.contains(testFile)) {
					List<TestCase> testCases;
					if (testFileTestCases.containsKey(testFile))
						testCases = testFileTestCases
								.get(testFile);
					else {
						testCases = new ArrayList<TestCase>();
						testFileTestCases.put(testFile, testCases);
					}
					testCases.add(testCase);
				}
			}
		} // for

		// The map is appended only when some test file still has selected cases.
		if (!testFileTestCases.isEmpty())
			tests.add(testFileTestCases);

		return tests;
	}

}
