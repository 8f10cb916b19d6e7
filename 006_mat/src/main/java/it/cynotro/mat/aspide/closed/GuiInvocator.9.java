package it.cynotro.mat.aspide.closed;
import it.cynotro.mat.aspide.closed.gui.NewAspCore2FileDialog;
import it.cynotro.mat.aspide.closed.gui.NewDLVFileDialog;
import it.cynotro.mat.aspide.closed.gui.NewFileDialog;
import it.cynotro.mat.aspide.closed.gui.NewFolderDialog;
import it.cynotro.mat.aspide.closed.gui.NewPluginFileDialog;
import it.cynotro.mat.aspide.closed.gui.NewPluginProjectDialog;
import it.cynotro.mat.aspide.closed.gui.NewProjectDialog;
import it.cynotro.mat.aspide.closed.gui.NewTypFileDialog;
import it.cynotro.mat.aspide.closed.gui.execution.EditorWorkflow.view.WorkFlowDialog;
import it.cynotro.mat.aspide.closed.gui.testing.utils.TestSuitesMenus;
import it.cynotro.mat.aspide.closed.model.RunConfiguration;
import it.cynotro.mat.aspide.closed.model.RunConfigurationManager;
import it.cynotro.mat.aspide.closed.model.RunConfigurationMemorySupport;
import it.cynotro.mat.aspide.closed.model.Workspace;
import it.cynotro.mat.aspide.closed.plugin.PluginManager;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.MissingSystemException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.MissingValuesOnRunConfigurationException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.WrongSystemException;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.GuiInvocatorInterface;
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

public class GuiInvocator implements GuiInvocatorInterface {

	/**
	 * Builds the New menu: a file submenu with built-in file types, the test file entry, one entry
	 * per input plugin and a generic file entry last, then a project submenu and a folder entry.
	 */
	public JMenu createNewFileMenu() {
		JMenu newMenu = new JMenu(GuiAbstractManager.getText("NEW_FILE_MENU_TITLE"));

		// New File submenu
		JMenu newFileMenu = new JMenu(GuiAbstractManager.getText("NEW_FILE_COMMAND"));
		JMenuItem newDLVFileItem = new JMenuItem(GuiAbstractManager.getText("NEW_REPOSITORY_COMMAMD"));
		newDLVFileItem.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				new NewDLVFileDialog(null);
			}
		});

		JMenuItem newDLVFileEx = new JMenuItem("DLV File with Existential Expressions");
		newDLVFileEx.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// Each list carries one nature added to the base DLV file dialog.
				List<GuiUtil.ProgramNature> natures = new ArrayList<GuiUtil.ProgramNature>();
				// added extra nature DLV - DLVEX
				natures.add(GuiUtil.ProgramNature.EXISTENTIAL_TERMS);
				new NewDLVFileDialog(null, natures);
			}
		});

		JMenuItem newDLVFileArith = new JMenuItem("DLV File with Arithmetic Expressions");
		newDLVFileArith.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				List<GuiUtil.ProgramNature> natures = new ArrayList<GuiUtil.ProgramNature>();
				// added extra nature DLV - DLVARITH
				natures.add(GuiUtil.ProgramNature.ARITHMETIC_EXPRESSION);
				new NewDLVFileDialog(null, natures);
			}
		});

		JMenuItem newAspCore2FileItem = new JMenuItem("ASP Core 2 File");
		newAspCore2FileItem
				.addActionListener(new ActionListener() {

					public void actionPerformed(ActionEvent e) {
						new NewAspCore2FileDialog(null);
					}
				});

		JMenuItem newTypFileItem = new JMenuItem(GuiAbstractManager.getText("NEW_TYPFILE_COMMAND"));
		newTypFileItem.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				new NewTypFileDialog(null);
			}
		});
		
		JMenuItem newTestFileItem = null;

		newFileMenu.add(newDLVFileItem);
		newFileMenu.add(newDLVFileEx);
		newFileMenu.add(newDLVFileEx);
		newFileMenu.add(newDLVFileArith);
		newFileMenu.add(newAspCore2FileItem);
		newFileMenu.add(newTypFileItem);

		// Menu item for creating test files
		TestSuitesMenus menusManager = new TestSuitesMenus();
		newFileMenu.add(menusManager.getMenuItemTestFileCreation(GuiAbstractManager.getInstance().getMasterFrame()));

		// One entry per input plugin, in the order the plugin manager returns them; each listener
		// captures its own plugin through the final loop variable.
		for (final InputPlugin plugin : PluginManager.getInstance().getInputPlugins()) {
			JMenuItem newFileItem = new JMenuItem(PluginManager.getInstance().getPluginName(plugin) + " File");
			newFileItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					new NewPluginFileDialog(null, plugin);
				}
			});
			newFileMenu.add(newFileItem);
		}

		newFileMenu.addSeparator();
		// JMenu.add(String) returns the item it creates, so the listener is attached to that item
		// directly.
		newFileMenu.add(GuiAbstractManager.getText("NEW_FILE_COMMAND")).addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new NewFileDialog(null);
			}
		});

		newMenu.add(newFileMenu);

		// New Project submenu
		JMenu newProjectMenu = new JMenu(GuiAbstractManager.getText("NEW_PROJECT_COMMAMD"));
		newProjectMenu.add(GuiAbstractManager.getText("NEW_PROJECT_COMMAMD")).addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						new NewProjectDialog();
					}
				});
		// One entry per project plugin, after the generic project entry, each bound to its own
		// plugin.
		for (final ProjectPlugin plugin : PluginManager.getInstance().getProjectPlugins()) {
			JMenuItem newProjectPluginItem = new JMenuItem(PluginManager.getInstance().getPluginName(plugin) + " Project");
			newProjectPluginItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					new NewPluginProjectDialog(plugin);
				}
			});
			newProjectMenu.add(newProjectPluginItem);
		}

		newMenu.add(newProjectMenu);

		newMenu.add(GuiAbstractManager.getText("NEW_FOLDER_COMMAND")).addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new NewFolderDialog(null);
			}
		});

		return newMenu;
	}
	
	@Override
	public JMenu createExecuteProgramMenu() {
		JMenu executeProgramMenu = new JMenu(GuiAbstractManager.getText("EXECUTE_PROGRAM_MENU"));

		JMenuItem run = new JMenuItem(GuiAbstractManager.getText("RUN_COMMAND"));
		run.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// With no configuration selected, the configuration dialog opens instead of
				// running anything.
				if (GuiAbstractManager.getInstance().getSelectedRunConfiguration() == null) {
				    GuiAbstractManager.getInstance().showRunConfiguration();
				} else {
					// The selected configuration must be a RunConfigurationMemorySupport; the cast
					// throws otherwise, and that happens outside the try below.
					executeConfiguration((RunConfigurationMemorySupport) GuiAbstractManager.getInstance().getSelectedRunConfiguration());
				}
			}

			private void executeConfiguration(RunConfigurationMemorySupport runConfig) {
				// The output type is changed on the selected configuration object itself, not on a
				// copy, so a configuration set to show results in the query panel is switched to
				// tab output for this run and for any later use of that object.
				if (runConfig.getOutputType().equals(GuiAbstractManager.getText("SHOW_IN_QUERY_PANEL")))
					runConfig.setOutputType(GuiAbstractManager.getText("SHOW_IN_TAB"));
					
				RunConfiguration runConfig2;
				try {
					// The executable configuration is used only to list the included files to
					// check for unsaved edits; the original configuration is the one executed
					// below.
					runConfig2 = RunConfigurationManager.getInstance().getExecutableRunConfiguration(runConfig);
					List<File> notSavedFiles = GuiAbstractManager.getGuiInvocator().extractNotSavedFiles(runConfig2.getIncludedFilePaths());
					boolean canExecute = true;
					if (!notSavedFiles.isEmpty()) {
						int reply = GuiAbstractManager.getGuiInvocator().askSaving(notSavedFiles);
						// Reply 0 saves every listed file before running and reply 1 runs without
						// saving. Reply 2 and any other value cancel the run.
						switch (reply) {
						case 0 : // Save all files
							for (File file : notSavedFiles)
								GuiAbstractManager.getGuiInvocator().save(file);
							break;
						case 1 : // Do not save
							break;
						case 2 : // Cancel
						default :   /// DO NOT run the configuration
							canExecute = false;
						}					
					} 
					// The cast requires the registered invocator to be this class; otherwise the
					// ClassCastException is handled by the generic Exception branch below.
					if (canExecute)
						((GuiInvocator) GuiAbstractManager.getGuiInvocator()).executeConfiguration(runConfig);
					
				} catch (MissingValuesOnRunConfigurationException e1) {
					// A missing-values error produces a message only when the configuration
					// includes no files; for any other missing value nothing is shown.
					if (e1.getRunConfiguration().getIncludedFilePaths().size() == 0)
						GuiAbstractManager.getInstance().showNoFileToExecuteExceptionMessage();
				} catch (WrongSystemException e2) {					
					GuiAbstractManager.getInstance().showWrongSystemExceptionMessage(true);
				} catch (IOException e2) {
					e2.printStackTrace();
					GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem with the execution : ", e2, false);
				} catch (MissingSystemException e2) {
					GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem with the execution : ", e2, false);
				} catch (Exception e2) {
					e2.printStackTrace();
					GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem with the execution : ", e2, false);
				}
				// Runs after every attempt, including a cancelled save prompt and every caught
				// failure.
				GuiAbstractManager.getGuiInvocator().updateRecentRunConfiguration();
			}

		});
		executeProgramMenu.add(run);

		JMenuItem debug = new JMenuItem(GuiAbstractManager.getText("DEBUG_COMMAND"));
		debug.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				GuiAbstractManager.getInstance().showDebuggerDialog();
			}
		});
		executeProgramMenu.add(debug);

		JMenuItem query = new JMenuItem(GuiAbstractManager.getText("QUERY_COMMAND"));
		query.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Query uses the last run configuration of the current project, not the selected
				// one that Run uses.
				showQueryDialog(RunConfigurationManager.getInstance().getLastRunConfiguration(GuiAbstractManager.getInstance().getCurrentProject()));
			}
		});
		executeProgramMenu.add(query);

		JMenuItem openProfiler = new JMenuItem("Run in Profiler");
		openProfiler.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				RunConfigurationMemorySupport runConfig = (RunConfigurationMemorySupport)GuiAbstractManager.getInstance().getSelectedRunConfiguration();
		        GuiAbstractManager.getInstance().openProfiler(runConfig, 0);
			}

		});
		executeProgramMenu.add(openProfiler);

		executeProgramMenu.addSeparator();

		JMenuItem showRunConfiguration = new JMenuItem(GuiAbstractManager.getText("SHOW_RUN_CONFIGURATIONS_COMMAND"));
		showRunConfiguration.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			    GuiAbstractManager.getInstance().showRunConfiguration();
			}
		});
		executeProgramMenu.add(showRunConfiguration);

		JMenuItem showTestSuiteConfiguration = new JMenuItem("Show Test Suites");
		showTestSuiteConfiguration.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			    GuiAbstractManager.getInstance().showTestSuite();
			}
		});
		executeProgramMenu.add(showTestSuiteConfiguration);

		JMenuItem showWorkflow = new JMenuItem("Show Workflow");
		showWorkflow.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The workflow dialog opens only when the workspace holds at least one project;
				// otherwise a message is shown.
				if (Workspace.getWorkspace().getProjectList().size() > 0 )
					new WorkFlowDialog();
				else
					GuiAbstractManager.getInstance().showGenericExceptionMessage("No projects in the workspace", null, false);
			}
		});
		executeProgramMenu.add(showWorkflow);

		
		return executeProgramMenu;
	}

}
