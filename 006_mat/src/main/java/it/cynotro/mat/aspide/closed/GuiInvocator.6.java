package it.cynotro.mat.aspide.closed;

import it.cynotro.mat.aspide.closed.external.visual.loading.LoadVisualModel;
import it.cynotro.mat.aspide.closed.external.visual.loading.LoadVisualProgramModel;
import it.cynotro.mat.aspide.closed.gui.DependencyGraphPanel;
import it.cynotro.mat.aspide.closed.gui.FileGuiTypSupport;
import it.cynotro.mat.aspide.closed.gui.FileSupportVisualProgramEditor;
import it.cynotro.mat.aspide.closed.gui.FileSupportVisualProgramEditor2;
import it.cynotro.mat.aspide.closed.gui.GuiSetting;
import it.cynotro.mat.aspide.closed.gui.ImportFileDialog;
import it.cynotro.mat.aspide.closed.gui.ManualPanel;
import it.cynotro.mat.aspide.closed.gui.PreferencesDialog;
import it.cynotro.mat.aspide.closed.gui.ProjectGuiSupport;
import it.cynotro.mat.aspide.closed.gui.debug.DebuggerDialog;
import it.cynotro.mat.aspide.closed.gui.debug2.DebugUtils;
import it.cynotro.mat.aspide.closed.gui.execution.results.ARVisExecutionDialog;
import it.cynotro.mat.aspide.closed.gui.execution.results.DlvResultsDialog;
import it.cynotro.mat.aspide.closed.gui.execution.results.QueryDialog;
import it.cynotro.mat.aspide.closed.gui.execution.results.QueryPanel;
import it.cynotro.mat.aspide.closed.gui.execution.results.ResultsDialog;
import it.cynotro.mat.aspide.closed.gui.execution.results.ResultsDialogFactoryMaker;
import it.cynotro.mat.aspide.closed.gui.explorerPanel.CodeTemplatesPanel;
import it.cynotro.mat.aspide.closed.gui.runConfiguration.RunConfigurationsDialog;
import it.cynotro.mat.aspide.closed.model.DLVFile;
import it.cynotro.mat.aspide.closed.model.Project;
import it.cynotro.mat.aspide.closed.model.RunConfiguration;
import it.cynotro.mat.aspide.closed.model.RunConfigurationManager;
import it.cynotro.mat.aspide.closed.model.RunConfigurationMemorySupport;
import it.cynotro.mat.aspide.closed.model.TYPFile;
import it.cynotro.mat.aspide.closed.model.Workspace;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.RunConfigurationInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageAspSupport;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupportAdapter;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.MissingSystemException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.WrongSystemException;
import it.cynotro.mat.aspide.lgpl.gui.FileGuiSupport;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.GuiInvocatorInterface;
import it.cynotro.mat.aspide.lgpl.gui.LoadVisualModelInterface;
import it.cynotro.mat.aspide.lgpl.gui.controller.GuiController;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.CheckInstancesEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.CreateDLVFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.CreateProjectEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.CreateTYPFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.CreateTestFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DeleteDLVFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DeleteFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DeleteInputPluginFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DeleteProjectEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DeleteTYPFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DeleteTestFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DisableDLVFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DisableProjectEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DisableTYPFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DisableTestFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.EnableDLVFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.EnableProjectEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.EnableTYPFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.Event;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.RenameDLVFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.RenameFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.RenameProjectEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.SaveDLVFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.SaveInputStorageHandlerEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.SaveTYPFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.SaveTestFileEvent;
import it.cynotro.mat.dlv.program.Expression;
import it.cynotro.mat.dlv.program.Program;
import it.cynotro.mat.dlv.program.ProgramPredicate;
import it.cynotro.mat.dlv.program.Query;
import it.cynotro.mat.dlv.program.Rule;
import it.cynotro.mat.dlv.program.WeakConstraint;
import it.cynotro.mat.wrapper.DLVInvocationException;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * This class allows to modify elements or show graphics in open part of ASPIDE
 */
public class GuiInvocator implements GuiInvocatorInterface {

	
	/**
	 * Opens the debugger for the given run configuration. If the debugger is not installed, the
	 * user is only offered the preferences page, and the method returns without debugging.
	 * Otherwise DebugUtils decides between the DWasp and the Spock debugger.
	 */
	public void showDebuggerDialog(
			RunConfigurationInterface runConfigurationMemorySupport) {
		
		if(!DebugUtils.isInstalledDebugger()){
			int reply = JOptionPane
					.showConfirmDialog(
							GuiAbstractManager.getInstance().getMasterFrame(),
							"The DWasp GUI debugger is not installed.\nDo you want to install it?",
							"DWasp not installed",
							JOptionPane.YES_NO_OPTION);
			
			if (reply == JOptionPane.YES_OPTION) {
				GuiAbstractManager.getInstance().showPreferenceDialog(DebugUtils.class);
			}
			
			return;
		}
		
		boolean isSpockSelected = false;
		try {
			// If the selection cannot be read, DWasp is used.
			isSpockSelected = DebugUtils.isSpockSelected();
		} catch (IOException e2) {
			isSpockSelected = false;
			e2.printStackTrace();
		}
		
		if(!isSpockSelected){

			//dwasp
			if(runConfigurationMemorySupport != null) {
				// In DWasp mode a null run configuration does nothing. The project path of the
				// configuration is used as the working directory given to generateXml.
				try {
					File xmlFile = DebugUtils.generateXml(null, (RunConfigurationMemorySupport)runConfigurationMemorySupport, null, null, new File(runConfigurationMemorySupport.getProject().getAbsolutePath()), null,null);
					DebugUtils.startDebug(xmlFile);

				} catch(Exception e1) {

					javax.swing.JOptionPane.showMessageDialog(
							GuiAbstractManager.getInstance().getMasterFrame(),
							"Error on starting the debugger:\n"
									+ e1.getMessage(),
									"Start Debugger Error",
									javax.swing.JOptionPane.ERROR_MESSAGE);

					e1.printStackTrace();
				}
			}
		
		} else{
			//spock
			
			// if a run configuration is selected

			if(runConfigurationMemorySupport != null) {
				
				// The checks below use the run configuration currently selected in the manager,
				// not the parameter. The parameter is only tested for null and passed on to
				// DebuggerDialog.
				RunConfiguration runConfig = RunConfigurationManager.getInstance().getExecutableRunConfiguration((RunConfigurationMemorySupport) GuiAbstractManager.getInstance().getSelectedRunConfiguration());
				
				boolean showMessage = false;
				boolean showErrorMessage = false;
				
				HashMap<String, Integer> arityAtoms = new HashMap<String, Integer>();
				// for each file check all the expression and the structure of
				// the rules
				for (Iterator<String> itFiles = (Iterator<String>) runConfig
						.getIncludedFilePaths().iterator(); itFiles.hasNext()
						&& !showMessage && !showErrorMessage;) {
					// The file loop and the expression loop both stop as soon as either flag is
					// set. So at most one of the two flags is ever true, and at most one of the
					// two dialogs below is shown.
					String filePath = itFiles.next();

					// load the file
					DLVFile dlvFile = ((DLVFile) runConfig.getProject()
							.getDLVFileByAbsolutePath(filePath));
					Program tmpProgram;
					try {
						// Files not known to the project are parsed from disk, with arithmetic
						// expressions and existential terms enabled.
						if (dlvFile == null) {
							List<GuiUtil.ProgramNature> natures = new ArrayList<GuiUtil.ProgramNature>();
							natures.add(GuiUtil.ProgramNature.ARITHMETIC_EXPRESSION);
							natures.add(GuiUtil.ProgramNature.EXISTENTIAL_TERMS);

							tmpProgram = GuiUtil.getProgram(new File(filePath),
									natures);
						} else {
							tmpProgram = dlvFile.getProgram();
						}

						// Checks run in this order for each rule: non-ground or aggregate
						// (warning), safety errors (error), then arity. The continue statements
						// skip the remaining checks for that rule, and the loop condition then
						// ends the scan.
						for (Iterator iterator = tmpProgram.iterator(); iterator
								.hasNext() && !showMessage && !showErrorMessage;) {
							Expression exp = (Expression) iterator
									.next();

							if (exp instanceof Rule) {
								if (!((Rule) exp).isGround()) {
									showMessage = true;
									continue;
								}

								if (((Rule) exp).containsAggregate()) {
									showMessage = true;
									continue;
								}

								if (((Rule) exp).getSafetyErrors().size() != 0) {
									showErrorMessage = true;
									continue;
								}

								for (ProgramPredicate predicate : ((Rule) exp)
										.getPredicates()) {
									// arityAtoms spans all included files. The first arity seen
									// for a predicate name is recorded, and any later use of that
									// name with a different arity is an error. For example, p/2 in
									// one file and p/3 in another.
									if (!arityAtoms.containsKey(predicate
											.getName())) {
										arityAtoms.put(predicate.getName(),
												predicate.getArity());
									} else {
										if (!(arityAtoms.get(predicate.getName()) == predicate
												.getArity())) {
											showErrorMessage = true;
										}
									}
								}
							} else if (((exp instanceof Query))
									|| (exp instanceof WeakConstraint)) {
								showMessage = true;

							}
						}
					} catch (Exception e) {

						// One unreadable file aborts the whole debug session after the message.
						JOptionPane
								.showMessageDialog(
										GuiAbstractManager.getInstance()
												.getMasterFrame(),
										"Impossible to load the file '"
												+ filePath + "'!",
										"Loading File Error",
										javax.swing.JOptionPane.ERROR_MESSAGE);
						e.printStackTrace();
						return;

					}
				}

				if (showMessage) {
					int reply = JOptionPane
							.showConfirmDialog(
									GuiAbstractManager.getInstance()
											.getMasterFrame(),
									"<HTML>The selected files contain expressions"
											+ " incompatible with the debugger <br/>(non-ground rules, aggregate terms, queries or weak constraints). <br/>They will be ignored in the debugging process. <br/>"
											+ "Do you want to continue?.",
									"Incompatible expression",
									JOptionPane.YES_NO_OPTION);

					// Declining either dialog cancels the debug session.
					if (reply != JOptionPane.YES_OPTION) {
						return;

					}
				}

				if (showErrorMessage) {
					int reply = JOptionPane
							.showConfirmDialog(
									GuiAbstractManager.getInstance()
											.getMasterFrame(),
									"<HTML>The selected files contain semantic errors (arity or safety errors). <br/>"
											+ "They will be ignored in the debugging process. <br/>"
											+ "Do you want to continue?.",
									"Program Errors",
									JOptionPane.YES_NO_OPTION);

					if (reply != JOptionPane.YES_OPTION) {
						return;

					}
				}
				
				try {
					
					// The result is discarded. The call comes before the dialog is built, so a
					// wrong or missing system stops the launch before any DebuggerDialog exists.
					runConfig.getRunConnector();
					
					DebuggerDialog dd = new DebuggerDialog(runConfig.getProject(), runConfigurationMemorySupport, runConfig);
					
				} catch (WrongSystemException e) {
					GuiAbstractManager.getInstance()
							.showWrongSystemExceptionMessage(true);
				} catch (IOException e) {
					e.printStackTrace();
					GuiAbstractManager
							.getInstance()
							.showGenericExceptionMessage(
									"Problem with the execution : ", e, false);
				} catch (MissingSystemException e) {
					e.printStackTrace();
					GuiAbstractManager
							.getInstance()
							.showGenericExceptionMessage(
									"Problem with the execution : ", e, false);
				} catch (DLVInvocationException e) {
					e.printStackTrace();
					GuiAbstractManager
							.getInstance()
							.showGenericExceptionMessage(
									"Problem with the execution : ", e, false);
				}
			
			} else {
				// Without a run configuration, Spock opens an unconfigured dialog. Failures here
				// are only printed, not shown to the user.
				DebuggerDialog dd;
				try {
					dd = new DebuggerDialog();
				} catch (WrongSystemException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (MissingSystemException e) {
					e.printStackTrace();
				}	
			}
		}
	}
	
	
	
	/**
	 * This method initialize the HashMap of descriptions of the labels
	 */
	@Override
	public HashMap<String, String> initializeText() {
		// Reads the language file, where each line has the form key%%value. Lines that do not
		// split into exactly two parts are skipped: "a%%b%%c" gives three parts, and "key%%" gives
		// one part because split drops trailing empty strings. A repeated key keeps its last
		// value. If the file cannot be opened, null is returned.
		String linea;
		BufferedReader br;
		HashMap<String, String> text=null;
		try {
			 br = new BufferedReader(new InputStreamReader(
					new FileInputStream(new File(((GuiSetting)GuiAbstractManager.getInstance().getSetting()).getLanguageFilePath()))));
			 linea = br.readLine();
			 text = new HashMap<String,String>();
			while (linea != null) {
				String[] split = linea.split("%%");
				
				if (split.length==2)
					text.put(split[0],split[1]);
				linea = br.readLine();
			}
			br.close();
		 
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return text;
	}

	/**
	 * Returns the cached editor support for the file in slot 0, creating it if needed. The
	 * two-slot array is shared with getFileGuiSupport2, which uses slot 1, and it is created by
	 * whichever method is called first for the file.
	 */
	@Override
	public FileGuiSupport getFileGuiSupport(File file) {
		FileGuiSupport fileGuiSupport = null;
		boolean create = true;
		if (getFileSupportMap().containsKey(file)) {
			if (getFileSupportMap().get(file)[0] != null) {
				fileGuiSupport = getFileSupportMap().get(file)[0];
				create = false;
			}
		} else
			getFileSupportMap().put(file, new FileGuiSupport[2]);

		if (create) {
			StorageSupport storageSupport = Workspace.getWorkspace()
					.getStorageSupport(file);
			if (storageSupport != null) {
				if (GuiUtil.isStorageAspSupport(storageSupport)) {
					StorageAspSupport dlvFile = null;
					// An adapter wraps the real ASP storage element, so it is unwrapped before
					// building the editor.
					if (storageSupport instanceof StorageSupportAdapter) {
						dlvFile = (StorageAspSupport) ((StorageSupportAdapter) storageSupport)
								.getStorageElement();
					} else
						dlvFile = (StorageAspSupport) storageSupport;

					fileGuiSupport = new FileSupportVisualProgramEditor(
							dlvFile);
					ProjectInterface project = dlvFile.getProject();
					ProjectGuiSupport support = getProjectSupportMap()
							.get(project);

				} else if (storageSupport instanceof TYPFile) {
					TYPFile typFile = (TYPFile) storageSupport;
					fileGuiSupport = new FileGuiTypSupport(typFile);

				}
			}
			// Nothing is cached when no support could be built, so a later call tries again.
			if (fileGuiSupport != null)
				getFileSupportMap().get(file)[0] = fileGuiSupport;
		}

		return fileGuiSupport;

	}

	@Override
	public FileGuiSupport getFileGuiSupport2(File file) {
		FileGuiSupport fileGuiSupport = null;
		boolean create = true;

		if (getFileSupportMap().containsKey(file)) {
			if (getFileSupportMap().get(file)[1] != null) {
				fileGuiSupport = getFileSupportMap().get(file)[1];
				create = false;
			}
		} else
			getFileSupportMap().put(file, new FileGuiSupport[2]);

		if (create) {
			StorageSupport storageSupport = Workspace.getWorkspace()
					.getStorageSupport(file);
			if (storageSupport != null) {
				// Unlike getFileGuiSupport, this method neither unwraps adapters nor handles TYP
				// files. Any other storage leaves slot 1 empty, and the method returns null.
				if (storageSupport instanceof StorageAspSupport) {
					StorageAspSupport dlvFile = (StorageAspSupport) storageSupport;
					fileGuiSupport = new FileSupportVisualProgramEditor2(
							dlvFile);
					ProjectInterface project = dlvFile.getProject();
					ProjectGuiSupport support = getProjectSupportMap()
							.get(project);

				}
			}

			if (fileGuiSupport != null)
				getFileSupportMap().get(file)[1] = fileGuiSupport;

		}
		return fileGuiSupport;
	}

	@Override
	public LoadVisualModelInterface getNewLoadVisualModel() {
		return new LoadVisualModel();
	}
	
	@Override
	public LoadVisualModelInterface getNewLoadVisualProgramModel() {
		return new LoadVisualProgramModel();
	}

	

	@Override
	public void closeApplication() {
		GuiController.getInstance().closeApplication();
		
	}
	
	@Override
	public JPanel getCodeTemplatePanel() {
		
		return new CodeTemplatesPanel(((GuiSetting) GuiAbstractManager.getInstance().getSetting()).getTemplates());
		
	}
	@Override
	public JPanel getDependencyGraphPanel(ProjectInterface project){
		return new DependencyGraphPanel((Project)project); 
	}
	
	@Override
	public JPanel getManualPanel(){
		return new ManualPanel();
		
	}

	/**
	 * Chooses the project in this order: the argument; otherwise the project of the last run
	 * configuration; otherwise the current project; otherwise the first project in the workspace.
	 * Returns null when no project can be found.
	 */
	@Override
	public DlvResultsDialog showTestSuiteDialog(ProjectInterface project) {
		ProjectInterface proj = null;

		if (GuiAbstractManager.getInstance().getCurrentProject() instanceof Project) {
			proj = (Project) GuiAbstractManager.getInstance().getCurrentProject();
		}

		if (project != null) {
			proj = (Project) project;
		} else{

			RunConfigurationMemorySupport runConf = RunConfigurationManager
					.getInstance().getLastRunConfiguration();
			if (runConf != null) {
				proj = runConf.getProject();
			}

		}

		if (proj == null && !Workspace.getWorkspace().getProjectList().isEmpty())
		{
			proj = Workspace.getWorkspace().getProjectList().get(0);
		}

		DlvResultsDialog resultDialog = null;

		if (proj != null) {
			// An open DLV results dialog is reused. A results dialog of any other type is closed
			// first, because ResultsDialog keeps a single instance.
			if (ResultsDialog.getInstance() instanceof DlvResultsDialog) {
				resultDialog = (DlvResultsDialog) ResultsDialog.getInstance();
			} else{
				if (ResultsDialog.getInstance() != null) {
					ResultsDialog.getInstance().closeWindow();
				}

				resultDialog = (DlvResultsDialog) ResultsDialogFactoryMaker
						.createFactory(ResultsDialogFactoryMaker.ResultsDialogType.DLV)
						.createResultDialog(
								GuiAbstractManager.getInstance().getMasterFrame(),
								null, proj);
			}

			// Testing mode is switched on before the dialog becomes visible.
			resultDialog.startTestingMode();
			resultDialog.setVisible(true);
			
			return resultDialog;
		}
		
		return null;
	}
	
	@Override
	public void showRunConfiguration(ProjectInterface project,
			RunConfigurationInterface selectedRunConfiguration){
		// The project argument is not used. The dialog is built only from the selected run
		// configuration.
		new RunConfigurationsDialog(selectedRunConfiguration);
	}
	
	public void showRunConfiguration(ProjectInterface project,
			RunConfigurationInterface selectedRunConfiguration,
			String outputType) {

		new RunConfigurationsDialog(selectedRunConfiguration, outputType);

	}
	
	@Override
	public void showQueryDialog(
			RunConfigurationInterface selectedRunConfiguration) {
		QueryDialog qd = new QueryDialog((RunConfigurationMemorySupport)selectedRunConfiguration);
	}
	
	public void showARVisDialog() {
		ARVisExecutionDialog arVisDialog = new ARVisExecutionDialog();
		arVisDialog.setVisible(true);
	}
	
	public void showARVisDialog(RunConfigurationInterface runConfig1, RunConfigurationInterface runConfig2) {
		ARVisExecutionDialog arVisDialog = new ARVisExecutionDialog(runConfig1, runConfig2);
		arVisDialog.setVisible(true);
	}
	
	public void showQueryDialog(
			RunConfigurationInterface selectedRunConfiguration, Query query) {
		QueryDialog qd = new QueryDialog(
				(RunConfigurationMemorySupport) selectedRunConfiguration,query);
		
	}

	public void showQueryDialog(
			RunConfigurationInterface selectedRunConfiguration,
			int queryPositionInQueryFile) {
		QueryDialog qd = new QueryDialog(
				(RunConfigurationMemorySupport) selectedRunConfiguration,
				queryPositionInQueryFile);

	}

	@Override
	public void showPreferenceDialog(Class<? extends Object> clazz) {
		PreferencesDialog prefDialog = new PreferencesDialog(clazz);	
	}


	@Override
	public void showImportDlvFileDialog(File startFile, String fileToImportPath) {
		 
		ImportFileDialog importDialog = new ImportFileDialog(startFile, fileToImportPath);
	}

	@Override
	public FileGuiSupport getFileGuiTypSupport(StorageSupport typFile) {
		// The storage must be a TYPFile; any other type fails on the cast.
		return new FileGuiTypSupport((TYPFile) typFile);
	}

	@Override
	public void subscribeEvent() {
		// Registers this object with the controller for every event listed below. An event not
		// added here is never delivered to it.
		List<Event> eventList = new ArrayList<Event>();

		// events on file or dir
		eventList.add(new DeleteFileEvent());
		eventList.add(new DeleteDLVFileEvent());
		eventList.add(new DeleteTYPFileEvent());
		eventList.add(new DeleteTestFileEvent());
		eventList.add(new DeleteInputPluginFileEvent());

		eventList.add(new RenameFileEvent());
		eventList.add(new CheckInstancesEvent());
		eventList.add(new RenameDLVFileEvent());

		eventList.add(new DisableDLVFileEvent());
		eventList.add(new DisableProjectEvent());
		eventList.add(new DisableTYPFileEvent());
		eventList.add(new DisableTestFileEvent());

		eventList.add(new EnableProjectEvent());
		eventList.add(new EnableDLVFileEvent());
		eventList.add(new EnableTYPFileEvent());

		// events on just project
		eventList.add(new CreateProjectEvent());
		eventList.add(new DeleteProjectEvent());

		// events on just file
		eventList.add(new CreateDLVFileEvent());
		eventList.add(new CreateTYPFileEvent());
		eventList.add(new CreateTestFileEvent());

		// events on just file
		eventList.add(new SaveDLVFileEvent());
		eventList.add(new SaveTYPFileEvent());
		eventList.add(new SaveTestFileEvent());
		
		eventList.add(new SaveInputStorageHandlerEvent());
		
		eventList.add(new RenameProjectEvent());

		GuiController.getInstance().subscribe(this, eventList);
	}
	
	/**
	 * Deletes the brave and cautious query cache files of every run configuration that includes
	 * the given file. Only projects of type Project are scanned.
	 */
	private void updateChangedFileInRunConfigurations(File file) {
		for (ProjectInterface p : Workspace.getWorkspace().getProjectList()) {
			if (p instanceof Project) {
				for (RunConfigurationInterface runConf : p
						.getRunConfigurations()) {
					boolean found = false;
					for (Iterator iterator = runConf.getIncludedFilePaths()
							.iterator(); iterator.hasNext() && !found;) {
						String path = (String) iterator.next();

						// File.equals compares the paths as written, so the same file reached
						// through a differently spelled path is not matched.
						if (file.equals(new File(path))) {
							File cacheBrave = QueryPanel.getCacheFile(runConf,
									true);
							File cacheCautious = QueryPanel.getCacheFile(
									runConf, false);

							if (cacheBrave.exists()) {
								cacheBrave.delete();
							}

							if (cacheCautious.exists()) {
								cacheCautious.delete();
							}
							// One match is enough to clear the caches of this configuration, so
							// the rest of its paths are not scanned.
							found = true;
						}

					}

				}
			}
		}
	}
	
}
