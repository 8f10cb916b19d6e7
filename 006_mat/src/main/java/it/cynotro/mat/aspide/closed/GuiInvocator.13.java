package it.cynotro.mat.aspide.closed;

import it.cynotro.mat.asp.testing.TestCase;
import it.cynotro.mat.aspide.closed.gui.FeedbackDialog;
import it.cynotro.mat.aspide.closed.gui.GuiSetting;
import it.cynotro.mat.aspide.closed.gui.RenameAspCore2FileDialog;
import it.cynotro.mat.aspide.closed.gui.RenameDLVFileDialog;
import it.cynotro.mat.aspide.closed.gui.RenameFileDialog;
import it.cynotro.mat.aspide.closed.gui.RenameInputStorageHandlerDialog;
import it.cynotro.mat.aspide.closed.gui.RenameProjectDialog;
import it.cynotro.mat.aspide.closed.gui.RenameTestFileDialog;
import it.cynotro.mat.aspide.closed.gui.RenameTestSuiteFolderDialog;
import it.cynotro.mat.aspide.closed.gui.RenameTypFileDialog;
import it.cynotro.mat.aspide.closed.gui.SurveyDialog;
import it.cynotro.mat.aspide.closed.gui.testing.TestSuiteStorageSupport;
import it.cynotro.mat.aspide.closed.gui.testing.utils.TestingUtils;
import it.cynotro.mat.aspide.closed.model.AspCore2File;
import it.cynotro.mat.aspide.closed.model.DLVFile;
import it.cynotro.mat.aspide.closed.model.Project;
import it.cynotro.mat.aspide.closed.model.RunConfiguration;
import it.cynotro.mat.aspide.closed.model.RunConfigurationManager;
import it.cynotro.mat.aspide.closed.model.RunConfigurationMemorySupport;
import it.cynotro.mat.aspide.closed.model.TYPFile;
import it.cynotro.mat.aspide.closed.model.TestFile;
import it.cynotro.mat.aspide.closed.model.Workspace;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.RunConfigurationInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.MissingSystemException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.MissingValuesOnRunConfigurationException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.WrongSystemException;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.GuiInvocatorInterface;
import it.cynotro.mat.aspide.lgpl.gui.ToolBarButton;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.InputStorageHandler;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.RunConfigurationForPlugin;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;

/**
 * Builds the editor toolbar and routes rename requests to the dialog that matches the kind of
 * file, project or storage item.
 */
public class GuiInvocator implements GuiInvocatorInterface {
	
	/**
	 * Kept as a field, unlike the other buttons, so it can still be reached after getEditorToolbar
	 * returns.
	 */
	ToolBarButton executeConfigurationButton;

	@Override
	public JToolBar getEditorToolbar() {
		JToolBar toolBar=new JToolBar();
//		SAVE		
		ToolBarButton save=new ToolBarButton(GuiAbstractManager.getIcon("SAVE_MENU_ICON"));
		save.setToolTipText(GuiAbstractManager.getText("SAVE_COMMAND"));		
		save.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					// Save errors are shown in a dialog and are not propagated out of the
					// listener.
					GuiAbstractManager.getInstance().save();
				} catch (Exception e1) {
					GuiAbstractManager.getInstance().showGenericExceptionMessage("Could not save because of the following problem:\n", e1, false);
				}
			}
		});
		toolBar.add(save);			
		toolBar.addSeparator();
//		UNDO/REDO
		ToolBarButton undo=new ToolBarButton(GuiAbstractManager.getIcon("UNDO_MENU_ICON"));			
		undo.setToolTipText(GuiAbstractManager.getText("UNDO_COMMAND"));
		undo.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				GuiAbstractManager.getInstance().undo();
			}
		});
		toolBar.add(undo);
				
		ToolBarButton redo=new ToolBarButton(GuiAbstractManager.getIcon("REDO_MENU_ICON"));			
		redo.setToolTipText(GuiAbstractManager.getText("REDO_COMMAND"));
		redo.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				GuiAbstractManager.getInstance().redo();
			}
		});
		toolBar.add(redo);
		toolBar.addSeparator();
//		COPY/CUT/PASTE
		ToolBarButton copy=new ToolBarButton(GuiAbstractManager.getIcon("COPY_MENU_ICON"));			
		copy.setToolTipText(GuiAbstractManager.getText("COPY_COMMAND"));
		copy.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				GuiAbstractManager.getInstance().copy();
			}
		});
		toolBar.add(copy);
		
		ToolBarButton cut=new ToolBarButton(GuiAbstractManager.getIcon("CUT_MENU_ICON"));			
		cut.setToolTipText(GuiAbstractManager.getText("CUT_COMMAND"));
		cut.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				GuiAbstractManager.getInstance().cut();
			}
		});
		toolBar.add(cut);
		
		ToolBarButton paste=new ToolBarButton(GuiAbstractManager.getIcon("PASTE_MENU_ICON"));			
		paste.setToolTipText(GuiAbstractManager.getText("PASTE_COMMAND"));
		paste.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				GuiAbstractManager.getInstance().paste();
			}
		});
		toolBar.add(paste);		
		toolBar.addSeparator();
//		FIND
		ToolBarButton find=new ToolBarButton(GuiAbstractManager.getIcon("FIND_MENU_ICON"));			
		find.setToolTipText(GuiAbstractManager.getText("FIND_COMMAND"));
		find.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				GuiAbstractManager.getInstance().find();
			}
		});
		toolBar.add(find);
		
		ToolBarButton findNext=new ToolBarButton(GuiAbstractManager.getIcon("FIND_NEXT_MENU_ICON"));			
		findNext.setToolTipText(GuiAbstractManager.getText("FIND_NEXT_COMMAND"));
		findNext.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				GuiAbstractManager.getInstance().findNext();
			}
		});
		toolBar.add(findNext);
		toolBar.addSeparator();
//		QUICK AUTOCOMPLETION
		final ToolBarButton enable_disable_quick_completion=new ToolBarButton(GuiAbstractManager.getIcon("QUICK_AUTOCOMPLETION_MENU_ICON"));	
		GuiAbstractManager.getIcon("QUICK_AUTOCOMPLETION_DISABLED_MENU_ICON");
		GuiSetting setting = (GuiSetting) GuiAbstractManager.getInstance().getSetting();
		// The initial icon follows the stored setting, so the button matches the current state
		// before it is ever clicked.
		if(setting.isQuickAutocompletionDisabled())
		{
			enable_disable_quick_completion.setIcon(GuiAbstractManager.getIcon("QUICK_AUTOCOMPLETION_DISABLED_MENU_ICON"));
		}
		enable_disable_quick_completion.setToolTipText("Enable/Disable Quick Auto-completion");
		enable_disable_quick_completion.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				GuiSetting setting = (GuiSetting) GuiAbstractManager.getInstance().getSetting();
				// The setting is flipped first, and the icon is then chosen from the new value.
				setting.setQuickAutocompletionDisabled(!setting.isQuickAutocompletionDisabled());
				if(setting.isQuickAutocompletionDisabled()){
					enable_disable_quick_completion.setIcon(GuiAbstractManager.getIcon("QUICK_AUTOCOMPLETION_DISABLED_MENU_ICON"));
				}
				else{
					enable_disable_quick_completion.setIcon(GuiAbstractManager.getIcon("QUICK_AUTOCOMPLETION_MENU_ICON"));
				}
			}
		});
		toolBar.add(enable_disable_quick_completion);
		toolBar.addSeparator();
//		CLOSE TABS
		ToolBarButton closeTab=new ToolBarButton(GuiAbstractManager.getIcon("CLOSE_TAB"));			
		closeTab.setToolTipText(GuiAbstractManager.getText("CLOSE_COMMAND"));
		closeTab.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				GuiAbstractManager.getInstance().closeCurrentTab();
			}
		});
		toolBar.add(closeTab);
		
		ToolBarButton closeOthersTab=new ToolBarButton(GuiAbstractManager.getIcon("CLOSE_OTHERS_TAB"));			
		closeOthersTab.setToolTipText(GuiAbstractManager.getText("CLOSE_OTHERS_COMMAND"));
		closeOthersTab.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				GuiAbstractManager.getInstance().closeOthersTab();
			}
		});
		toolBar.add(closeOthersTab);
		
		
		ToolBarButton closeAllTab=new ToolBarButton(GuiAbstractManager.getIcon("CLOSE_ALL_TAB"));			
		closeAllTab.setToolTipText(GuiAbstractManager.getText("CLOSE_ALL_COMMAND"));
		closeAllTab.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				GuiAbstractManager.getInstance().closeAllTab();
			}
		});
		toolBar.add(closeAllTab);		
		toolBar.addSeparator();
//		SWITCH
		ToolBarButton switchTextVisual=new ToolBarButton(GuiAbstractManager.getIcon("SWITCH_MENU_ICON"));			
		switchTextVisual.setToolTipText(GuiAbstractManager.getText("SWITCH_COMMAND"));
		switchTextVisual.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				switchEditor();
			}
		});
		toolBar.add(switchTextVisual);
		toolBar.addSeparator();
		ToolBarButton openDependencyGraph=new ToolBarButton(GuiAbstractManager.getIcon("DEPENDENCY_GRAPH_ICON"));			
		openDependencyGraph.setToolTipText(GuiAbstractManager.getText("SHOW_DEPENDENCY_GRAPH"));
		openDependencyGraph.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				GuiAbstractManager.getInstance().showDependencyGraph();
			}
		});
		toolBar.add(openDependencyGraph);
		toolBar.addSeparator();
		
		ToolBarButton arvis=new ToolBarButton(GuiAbstractManager.getIcon("RUN_ARVIS_ICON"));			
		arvis.setToolTipText(GuiAbstractManager.getText("RUN_ARVIS_COMMAND"));
		arvis.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				showARVisDialog();
			}
		});
		toolBar.add(arvis);
		
		ToolBarButton profileRunConfiguration=new ToolBarButton(GuiAbstractManager.getIcon("RUN_PROFILER_ICON"));			
		profileRunConfiguration.setToolTipText(GuiAbstractManager.getText("RUN_PROFILER_COMMAND"));
		profileRunConfiguration.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				RunConfigurationInterface runConfig = GuiAbstractManager.getInstance().getSelectedRunConfiguration();
				GuiAbstractManager.getInstance().openProfiler(runConfig,0);
			}
		});
		toolBar.add(profileRunConfiguration);
		
		
		ToolBarButton testCommand=new ToolBarButton(GuiAbstractManager.getIcon("EXECUTE_TEST_ICON"));			
		testCommand.setToolTipText("Show Test Suites");
		testCommand.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				GuiAbstractManager.getInstance().showTestSuite();
			}
		});
		toolBar.add(testCommand);
		
		ToolBarButton lastTestCommand=new ToolBarButton(GuiAbstractManager.getIcon("TEST_INVOCATION_TREE_ICON"));			
		lastTestCommand.setToolTipText("Execute Last Test Suite");
		lastTestCommand.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				executeLastTest();
			}
		});
		toolBar.add(lastTestCommand);
		
		ToolBarButton debugRunConfiguration=new ToolBarButton(GuiAbstractManager.getIcon("RUN_DEBUGGER_COMMAND"));			
		debugRunConfiguration.setToolTipText(GuiAbstractManager.getText("DEBUG_RUN_COMMAND_TTT"));
		debugRunConfiguration.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				GuiAbstractManager.getInstance().showDebuggerDialog();
			}
		});
		toolBar.add(debugRunConfiguration);
		
		ToolBarButton showQueryButton=new ToolBarButton(GuiAbstractManager.getIcon("RUN_QUERY_ICON"));			
		showQueryButton.setToolTipText(GuiAbstractManager.getText("EXECUTE_QUERIES_COMMAND"));
		showQueryButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Queries use the last run configuration of the current project, while the
				// profiler button uses the selected configuration.
				RunConfigurationInterface currentRunConf = RunConfigurationManager.getInstance().getLastRunConfiguration(GuiAbstractManager.getInstance().getCurrentProject());
				showQueryDialog(currentRunConf);
			}
		});
		toolBar.add(showQueryButton);
		
		ToolBarButton showRunConfigurationButton=new ToolBarButton(GuiAbstractManager.getIcon("RUN_ICON"));			
		showRunConfigurationButton.setToolTipText(GuiAbstractManager.getText("SHOW_RUN_CONFIGURATIONS_COMMAND"));
		showRunConfigurationButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				GuiAbstractManager.getInstance().showRunConfiguration();
			}
		});
		toolBar.add(showRunConfigurationButton);
		
		executeConfigurationButton=new ToolBarButton(GuiAbstractManager.getIcon("RUN_ICON"),"NONE");			
		executeConfigurationButton.setToolTipText(GuiAbstractManager.getText("RUN_COMMAND"));
		executeConfigurationButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				RunConfigurationInterface currentRunConf = RunConfigurationManager.getInstance().getLastRunConfiguration(GuiAbstractManager.getInstance().getCurrentProject());
				// With no last configuration for the current project, the configuration dialog
				// opens instead of running anything.
				if(currentRunConf==null){
					GuiAbstractManager.getInstance().showRunConfiguration();
				}else if(currentRunConf!=null){
					// A configuration set to show its output in the query panel is switched to tab
					// output before running from this button. The change is made on the returned
					// configuration object and is not reverted afterwards.
					if(currentRunConf.getOutputType().equals(GuiAbstractManager.getText("SHOW_IN_QUERY_PANEL"))){
						currentRunConf.setOutputType(GuiAbstractManager.getText("SHOW_IN_TAB"));
					}
					try {
						RunConfiguration runConfig = null;
						// Plugin configurations and in-memory ones go through different overloads.
						// Any other implementation fails the cast, and the resulting
						// ClassCastException ends up in the generic catch below.
						if(currentRunConf instanceof RunConfigurationForPlugin){
							runConfig = RunConfigurationManager.getInstance().getExecutableRunConfiguration((RunConfigurationForPlugin)currentRunConf);
						} else {
							runConfig = RunConfigurationManager.getInstance().getExecutableRunConfiguration((RunConfigurationMemorySupport)currentRunConf);
						}
						
						GuiAbstractManager.getInstance();
						// runConfig is used only to find the included files with unsaved edits.
						// The configuration actually executed below is currentRunConf.
						List<File> notSavedFiles = GuiAbstractManager.getGuiInvocator().extractNotSavedFiles(runConfig.getIncludedFilePaths());
						boolean canExecute=true;
						if(!notSavedFiles.isEmpty()){
							// Yes saves every listed file and then runs. No runs with what is on
							// disk. Any other reply, such as cancel or closing the dialog, aborts
							// the run.
							int reply=askSaving(notSavedFiles);
							if (reply == JOptionPane.YES_OPTION){
								for (File file : notSavedFiles) {
									save(file);
								}
							} else if (reply == JOptionPane.NO_OPTION){
								// do nothing
							}else{
								canExecute = false;
							}
						}
						if(canExecute){
							GuiAbstractManager.getGuiInvocator().executeConfiguration(currentRunConf);
						}
					}
					catch(MissingValuesOnRunConfigurationException ex2){
						// A message is shown only when the configuration has no included files.
						// Other missing values end here with nothing shown.
						if(ex2.getRunConfiguration().getIncludedFilePaths().size()==0){
							GuiAbstractManager.getInstance().showNoFileToExecuteExceptionMessage();
						}
					}
					catch(WrongSystemException ex2){
						GuiAbstractManager.getInstance().showWrongSystemExceptionMessage(true);
					}
					catch(IOException ex2){
						ex2.printStackTrace();
						GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem with the execution : ", ex2, false);
					}
					catch (MissingSystemException ex2) {
						ex2.printStackTrace();
						GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem with the execution : ", ex2, false);
					}
					catch (Exception ex2) {
						ex2.printStackTrace();
						GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem with the execution : ", ex2, false);
					}
					// Runs after every attempt, including cancelled and failed ones.
					GuiAbstractManager.getInstance().getGuiInvocator().updateRecentRunConfiguration();
				}
			}
		});
		toolBar.add(executeConfigurationButton);
		// Non-opaque, so the toolbar background shows through this spacer.
		JPanel panel=new JPanel();
		panel.setOpaque(false);
		// Called only after executeConfigurationButton has been assigned. On the first build the
		// field would still be null if this call came earlier.
		updateRecentRunConfiguration();
		toolBar.add(panel);
		toolBar.addSeparator();
		
		ToolBarButton sendFeedback=new ToolBarButton(GuiAbstractManager.getIcon("SIGNAL_BUG_ICON"),GuiAbstractManager.getText("SEND_FEEDBACK"));			
		FontMetrics metrics = sendFeedback.getFontMetrics(sendFeedback.getFont());
		// The feedback button has a fixed text width of 100, so its size is 140 wide by the font
		// height plus 10. For example, a font height of 15 gives 140x25.
		int width = 100;
		int height = metrics.getHeight();
		Dimension newDimension = new Dimension(width+40, height+10);
		sendFeedback.setPreferredSize(newDimension);
		sendFeedback.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				showSuggestionDialog();
			}
		});
		sendFeedback.setToolTipText(GuiAbstractManager.getText("SEND_FEEDBACK_INFO"));
		toolBar.add(sendFeedback);

		ToolBarButton survey=new ToolBarButton(GuiAbstractManager.getIcon("SURVEY_ICON"), "Survey");			
		// The survey button is sized from its own text. For example, a text width of 42 and a font
		// height of 15 give 82x25.
		metrics = sendFeedback.getFontMetrics(survey.getFont());
		width = metrics.stringWidth(survey.getText());
		height = metrics.getHeight();
		newDimension = new Dimension(width+40, height+10);
		survey.setPreferredSize(newDimension);
		survey.setToolTipText(GuiAbstractManager.getText("SEND_FEEDBACK_START_SURVEY_INFO"));
		survey.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				SurveyDialog dialog = new SurveyDialog(GuiAbstractManager.getInstance().getMasterFrame());
				// Pauses the flashing thread, if one is running, while the survey dialog is open.
				if(FeedbackDialog.feedbackFlashThread != null)
					FeedbackDialog.feedbackFlashThread.setPause(true);
				dialog.setVisible(true);
			}
		});
		// Flashing starts only when no feedback has been sent yet and the start count has reached
		// the threshold. Each toolbar build that meets this replaces the static thread reference
		// with a new thread.
		if(setting.isFeedbackSent() == false && 
				setting.getAppNumberStart()>=FeedbackDialog.FeedbackFlashThread.getStartAskFeedBack()) {
			FeedbackDialog.feedbackFlashThread = new FeedbackDialog.FeedbackFlashThread(survey);
			FeedbackDialog.feedbackFlashThread.start();
		}
		toolBar.add(survey);
		return toolBar;
	}
	
	public void executeLastTest()
	{
		// A null result means there is no last test suite, and nothing runs.
		TestSuiteStorageSupport testSuite = TestingUtils.getLastTestSuite(); 
		if(testSuite != null)
		{		
			List<TestSuiteStorageSupport> testSuites = new ArrayList<TestSuiteStorageSupport>();
            // The file and case lists are passed empty. Only the suite list carries an entry.
            List<TestFile> testFiles = new ArrayList<TestFile>();
            List<HashMap<TestFile,List<TestCase>>> testCases = new ArrayList<HashMap<TestFile,List<TestCase>>>();
            
            testSuites.add(testSuite);
			executeTests(testSuites, testFiles, testCases);
		}
	}
	@Override
	public void renameFile(File file) {
		// Resolution order: a known storage item first, then a directory that belongs to a
		// project, and otherwise the generic rename dialog.
		StorageSupport storageFile=Workspace.getWorkspace().getStorageSupport(file);
		if (storageFile!=null)
			renameStorageSupport(storageFile);
		else{
			// Plain files and directories with no matching project both fall back to the generic
			// dialog.
			if(file.isDirectory()){
				//it is the file of a project..
				ProjectInterface project=Workspace.getWorkspace().getProject(file);
				if(project!=null){
					renameProject(project);
				}else{
					new RenameFileDialog(file);
				}
			}else{
				new RenameFileDialog(file);
			}
		}
		
	}

	@Override
	public void renameProject(ProjectInterface project) {
		new RenameProjectDialog((Project)project, false);
		
	}

	@Override
	public void renameStorageSupport(StorageSupport storageSupport) {
		// Exact model types are checked before the plugin-provided InputStorageHandler. A storage
		// item matching none of these types gets no dialog at all.
		if(storageSupport instanceof DLVFile)
			new RenameDLVFileDialog((DLVFile)storageSupport);
		else if(storageSupport instanceof AspCore2File)
			new RenameAspCore2FileDialog((AspCore2File)storageSupport);
		else if(storageSupport instanceof TYPFile)
			new RenameTypFileDialog((TYPFile)storageSupport);
		else if(storageSupport instanceof TestFile)
			new RenameTestFileDialog((TestFile)storageSupport);
		else if(storageSupport instanceof TestSuiteStorageSupport)
			new RenameTestSuiteFolderDialog((TestSuiteStorageSupport)storageSupport);
		else if(storageSupport instanceof InputStorageHandler)
			new RenameInputStorageHandlerDialog((InputStorageHandler)storageSupport);
		
	}
}
