package it.cynotro.mat.aspide.closed.gui;
import it.cynotro.mat.aspide.closed.GuiInvocator;
import it.cynotro.mat.aspide.closed.GuiUtil;
import it.cynotro.mat.aspide.closed.gui.testing.utils.TestSuitesMenus;
import it.cynotro.mat.aspide.closed.model.Project;
import it.cynotro.mat.aspide.closed.plugin.PluginManager;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.MissingSystemException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.MissingValuesOnRunConfigurationException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ProjectFileConfigurationException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.WorkspaceConfigurationFileException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.WrongSystemException;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.controller.GuiController;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.InputPlugin;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.ProjectPlugin;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

/*
 * The constructor builds the context menu for a project tree node: the new,
 * import, enable/disable, rename, delete, run and export entries.
 */
public class TreePopupMenu extends JPopupMenu {

	/**
	 * The selectedObjects list is read when an item is clicked, not when the menu is built, and
	 * must not be null because the handlers call isEmpty and size on it.
	 */
	public TreePopupMenu(final ProjectInterface project,
			final List<Object> selectedObjects) {

		JMenuItem newRepositoryItem = new JMenuItem(GuiAbstractManager
				.getText("NEW_REPOSITORY_COMMAMD"));
		newRepositoryItem.addActionListener(new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) {
				// The target directory is resolved from project.getAbsolutePath() at click time,
				// so every New action uses the project's current path.
				new NewDLVFileDialog(new File(project.getAbsolutePath()));
			}
		});

		JMenuItem newDLVFileEx = new JMenuItem("DLV File with Existential Expressions");
		newDLVFileEx.addActionListener(new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) {
				// A single nature is passed, so the dialog creates the file for existential terms
				// only.
				final List<GuiUtil.ProgramNature> natures = new ArrayList<GuiUtil.ProgramNature>();
				natures.add(GuiUtil.ProgramNature.EXISTENTIAL_TERMS);
				new NewDLVFileDialog(new File(project.getAbsolutePath()), natures);
			}
		});

		JMenuItem newDLVFileArith = new JMenuItem("DLV File with Arithmetic Expressions");
		newDLVFileArith.addActionListener(new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) {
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
				new NewTypFileDialog(new File(project.getAbsolutePath()));
			}
		});
		

		// The test file item is built by TestSuitesMenus with the master frame as its parent.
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
		
		JMenu newFileMenu = new JMenu(GuiAbstractManager.getText("NEW_FILE_COMMAND"));
		
		JMenuItem newSimpleFileItem = new JMenuItem(GuiAbstractManager.getText("NEW_SIMPLE_FILE_COMMAND"));
		newSimpleFileItem.addActionListener(new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) {
				new NewFileDialog(new File(project.getAbsolutePath()));
			}
		});
		
		// The order of these calls is the order shown in the New File submenu.
		newFileMenu.add(newRepositoryItem);
		newFileMenu.add(newDLVFileEx);
		newFileMenu.add(newDLVFileArith);
		newFileMenu.add(newAspCore2File);		
		newFileMenu.add(newTypFileItem);
		newFileMenu.add(newTestFileItem);
		// Aggiungiamo i plugin al menu dei New File
		List<InputPlugin> inputPlugins = PluginManager.getInstance().getInputPlugins();
		// Each input plugin adds one item labelled with its name plus " File". These come after
		// the built-in file types and before the separator, so the simple file item is always
		// last.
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
		newMenu.add(newFileMenu);
		newMenu.add(newProjectItem);
		
		// Aggiungiamo i plugin al menu dei New Project
				List<ProjectPlugin> projectPlugins = PluginManager.getInstance().getProjectPlugins();
				// Project plugin items are inserted between New Project and New Folder in the New
				// menu.
				for(final ProjectPlugin plugin: projectPlugins) {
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

		// Shown only for a Project instance that is light while the workspace itself is not light;
		// it opens RenameProjectDialog with true, unlike the plain rename item, which passes
		// false.
		if (project instanceof Project && ((Project)project).isLight() && !GuiUtil.isLightWorkspace()) {
			JMenuItem importAsDefaultProject = new JMenuItem(GuiAbstractManager.getText("IMPORT_DEFAULT_PROJECT"));
			importAsDefaultProject.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					new RenameProjectDialog(project, true);
				}
			});

			add(importAsDefaultProject);
		}

		JMenuItem importRepositoryItem = new JMenuItem(GuiAbstractManager
				.getText("IMPORT_FILE_COMMAND"));
		importRepositoryItem.addActionListener(new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) {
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


		add(importProjectItem);
		add(importRepositoryItem);		
		addSeparator();

		// Only one of Enable or Disable is added, chosen from the project state when the menu is
		// built.
		if (!project.isEnabled()) {
			JMenuItem enableMI = new JMenuItem(GuiAbstractManager
					.getText("ENABLE_COMMAND"));
			enableMI.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Any exception from enabling is reported to the user and printed; the menu
					// itself is left unchanged.
					try {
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
			// The item stays visible but is greyed out unless the project state is PROJECT_OK.
			enableMI.setEnabled(project.getState() == ProjectInterface.ProjectStates.PROJECT_OK);
			add(enableMI);
		} else {
			JMenuItem disableMI = new JMenuItem(GuiAbstractManager
					.getText("DISABLE_COMMAND"));
			disableMI.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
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
				new RenameProjectDialog(project, false);
			}
		});
		// Renaming is allowed only while the project state is PROJECT_OK, the same condition as
		// the enable and disable items.
		renameProject.setEnabled(project.getState() == ProjectInterface.ProjectStates.PROJECT_OK);
		add(renameProject);
		
		
		JMenuItem deleteProject = new JMenuItem(GuiAbstractManager
				.getText("DELETE_COMMAND"));
		deleteProject.addActionListener(new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) {
				// A non-empty selection is deleted object by object through
				// GuiUtil.deleteWorkspaceObject without opening any dialog here; only an empty
				// selection opens DeleteProjectDialog for the node's project.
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

				// Every failure, checked or not, ends in the same message through
				// showGenericExceptionMessage, so the item never throws out of the listener.
				try {
					// Exactly one selected object passes null instead of the list; the list is
					// forwarded only when it is empty or holds two or more entries. The query and
					// debug items below follow the same rule.
					if (selectedObjects.size() == 1) {
						((GuiInvocator)GuiAbstractManager.getInstance().getGuiInvocator()).executeQuickly(project, null);
					} else {
						((GuiInvocator)GuiAbstractManager.getInstance().getGuiInvocator()).executeQuickly(project, selectedObjects);
					}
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
				// Only the two configuration file exceptions are caught here, each with its own
				// message.
				try {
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
				// Export acts on this node's project and ignores the other selected objects.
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

}
