package it.cynotro.mat.aspide.closed;
import it.cynotro.mat.aspide.closed.external.connector.Connector;
import it.cynotro.mat.aspide.closed.external.connector.ConnectorState;
import it.cynotro.mat.aspide.closed.external.connector.ConsoleResultsConnector;
import it.cynotro.mat.aspide.closed.external.connector.DlvConnectorForPlugin;
import it.cynotro.mat.aspide.closed.external.connector.DlvConnectorImpl;
import it.cynotro.mat.aspide.closed.external.connector.ExecutablePipingConnector;
import it.cynotro.mat.aspide.closed.external.connector.ExecutePluginConnector;
import it.cynotro.mat.aspide.closed.gui.execution.results.ExecutableResultsDialog;
import it.cynotro.mat.aspide.closed.gui.execution.results.ResultsDialog;
import it.cynotro.mat.aspide.closed.gui.execution.results.ResultsDialogFactoryMaker;
import it.cynotro.mat.aspide.closed.model.DLVFile;
import it.cynotro.mat.aspide.closed.model.RewriteFile;
import it.cynotro.mat.aspide.closed.model.RunConfiguration;
import it.cynotro.mat.aspide.closed.model.RunConfigurationManager;
import it.cynotro.mat.aspide.closed.model.RunConfigurationMemorySupport;
import it.cynotro.mat.aspide.closed.plugin.PluginManager;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.Features;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.OpenChoice;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.environment.ExecutableInfo;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.RunConfigurationInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.BadOutputDestinationException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ExecutionException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.MissingSystemException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.MissingValuesOnRunConfigurationException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.PluginException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ProjectFileConfigurationException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.WrongSystemException;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.GuiInvocatorInterface;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.InputStorageHandler;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.RewritingPlugin;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.RunConfigurationForPlugin;
import it.cynotro.mat.dlv.program.Expression;
import it.cynotro.mat.dlv.program.Program;
import it.cynotro.mat.dlv.program.ProgramPredicate;
import it.cynotro.mat.wrapper.DLVInvocationException;
import java.awt.EventQueue;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import javax.swing.JOptionPane;

public class GuiInvocator implements GuiInvocatorInterface {

	public void runArvisQuickly( final ProjectInterface project, List<Object> elementsToRun ){
		final String firstConfigName = "[ARVis 1]";
		final String secondConfigName = "[ARVis 2]";
		
		RunConfigurationInterface firstConfiguration = project.getRunConfiguration(firstConfigName);
		RunConfigurationInterface secondConfiguration = project.getRunConfiguration(secondConfigName);
		
		List<File> files= GuiUtil.getAllContainedFiles(project, elementsToRun);
		boolean canContinue= true;
		try {
			//create the first run configuration for Arvis
			if( firstConfiguration==null ){ //create new run configuration for ARVis
				firstConfiguration = RunConfigurationManager.getInstance().getNewQuickRunConfiguration(project, firstConfigName);
			} 
			// The output type is set even on an existing configuration, so a reused one is always
			// routed to the ARVis panel.
			firstConfiguration.setOutputType(GuiAbstractManager.getText("SHOW_IN_ARVIS_PANEL") );
			
			//create the second run configuration for Arvis
			if( secondConfiguration==null ){ //create new run configuration for ARVis
				secondConfiguration = RunConfigurationManager.getInstance().getNewQuickRunConfiguration(project, secondConfigName);
			}
			secondConfiguration.setOutputType(GuiAbstractManager.getText("SHOW_IN_ARVIS_PANEL") );
			
			// An empty selection stops here. A null list does not: the configurations are still
			// saved and the dialog is shown without new files.
			if( files!=null && files.isEmpty() ){
				GuiAbstractManager.getInstance().showGenericExceptionMessage("No files were selected for execution", null, false);
				canContinue=false;
			}
		} catch ( ProjectFileConfigurationException e ) {
			e.printStackTrace();
			JOptionPane.showMessageDialog( GuiAbstractManager.getInstance().getMasterFrame(), "Problem on creating Run " +
					"Configurations for ARVis.\n" + "Details:\n" + e.getMessage(), 
				"Run Configurations problem for ARVis", JOptionPane.ERROR_MESSAGE );
			canContinue=false;
		}
	
		if(canContinue){
			if( files!=null ){
				// Reused configurations keep their old file lists, so they are emptied before the
				// new files are added.
				firstConfiguration.clearRewriteFileList();
				secondConfiguration.clearRewriteFileList();
				
				// Only the first two files are read: file 0 goes to the first ARVis configuration
				// and file 1 to the second. Any further files are ignored.
				for (int i=0; i<=1; i++){
					File f = files.get(i);
					// The path is stored relative to the project by cutting off the project's
					// absolute path. For example, project "/home/p" and file "/home/p/src/a.dl"
					// give "/src/a.dl". The rewriter name starts as "---" and stays that way when
					// no default rewriter is found below.
					RewriteFile rewF = new RewriteFile( f.getAbsolutePath().substring(project.getAbsolutePath().length()), "---");
					StorageSupport storageFile = project.getStorageSupportByAbsolutePath(f.getAbsolutePath());
					RewritingPlugin defaultRewriter = null;
	
					// Default rewriter choice: an input storage handler supplies its own. A DLV
					// file gets the "Arithmetic Expression" plugin unless its open preference
					// excludes arithmetic terms. A DLV file with no open preference gets no
					// rewriter.
					if (storageFile instanceof InputStorageHandler) {
						defaultRewriter = ((InputStorageHandler)storageFile).getDefaultRewriter();
					} else if (storageFile instanceof DLVFile) {
						OpenChoice openChoice = storageFile.getOpenChoicePreference();
						if (openChoice != null &&  (
								!openChoice.getExcludeFeatures().contains(Features.FEATURE_ARITHMETIC_TERM))) {
							defaultRewriter = (RewritingPlugin) PluginManager.getInstance().getPlugin("Arithmetic Expression");
						}
					}
					if( defaultRewriter!=null ){
						rewF.setRewritePlugin( PluginManager.getInstance().getPluginName(defaultRewriter) );
					}
					if(i==0)
						firstConfiguration.addFile(rewF.getFilePath(), rewF.getRewritePlugin());
					else
						secondConfiguration.addFile(rewF.getFilePath(), rewF.getRewritePlugin());
				}
			}
				
			try{
				//save the run configurations
				RunConfigurationManager.getInstance().saveRunConfiguration(firstConfiguration,false );
				RunConfigurationManager.getInstance().saveRunConfiguration(secondConfiguration,false );
				
				showARVisDialog(firstConfiguration, secondConfiguration);
			} catch ( IOException e1 ) {
				JOptionPane.showMessageDialog( GuiAbstractManager.getInstance().getMasterFrame(), "Problem on creating Run " +
						"Configurations for ARVis.\n" + "Details:\n" + e1.getMessage(), 
					"Run Configurations problem for ARVis", JOptionPane.ERROR_MESSAGE );
			}
		}
	}
	
	public void createRunConfigurationQuickly( ProjectInterface project, List<Object> elementsToRun, String runConfigurationName ) {
		try {
			RunConfigurationInterface configuration = RunConfigurationManager.getInstance().getNewQuickRunConfiguration( project, runConfigurationName );
			List<File> files = GuiUtil.getAllContainedFiles(project, elementsToRun);
			if( files!=null ){
				for( File f : files ){
					RewriteFile rewF = new RewriteFile( f.getAbsolutePath().substring(project.getAbsolutePath().length()), "---");
					StorageSupport storageFile = project.getStorageSupportByAbsolutePath( f.getAbsolutePath() );
					RewritingPlugin defaultRewriter = null;
					if (storageFile instanceof InputStorageHandler) {
						defaultRewriter = ((InputStorageHandler)storageFile).getDefaultRewriter();
					} else if (storageFile instanceof DLVFile) {
						OpenChoice openChoice = storageFile.getOpenChoicePreference();
						if (openChoice != null &&  (
								!openChoice.getExcludeFeatures().contains(Features.FEATURE_ARITHMETIC_TERM))) {
							defaultRewriter = (RewritingPlugin) PluginManager.getInstance().getPlugin("Arithmetic Expression");
						}
					}
					if( defaultRewriter!=null ){
						rewF.setRewritePlugin( PluginManager.getInstance().getPluginName(defaultRewriter) );
					}

					// Unlike the ARVis path, files are added here by absolute path. The relative
					// path only serves to build the RewriteFile.
					configuration.addFile( f.getAbsolutePath(), rewF.getRewritePlugin() );
				}
			}

			showRunConfiguration( project, configuration );
		} catch ( ProjectFileConfigurationException e ) {
			e.printStackTrace();
			JOptionPane.showMessageDialog( GuiAbstractManager.getInstance().getMasterFrame(), "Problem on creating the Run " +
					"Configuration.\n" + "Details:\n" + e.getMessage(), 
				"Run Configuration problem", JOptionPane.ERROR_MESSAGE );
		}
	}
	
	public void createRunConfigurationQuickly( ProjectInterface project, List<Object> elementsToRun ) {
		String newRunName = project.getNewRunConfigurationName();
		String runConfigurationName =  JOptionPane.showInputDialog( 
				GuiAbstractManager.getInstance().getMasterFrame(), "Insert Run Configuration name", newRunName );
		// Keeps prompting while the name is taken. The name is validated only after this loop, so
		// a badly formed name ends the action instead of prompting again.
		while( project.getRunConfiguration( runConfigurationName ) != null ){
			runConfigurationName =  JOptionPane.showInputDialog( 
					GuiAbstractManager.getInstance().getMasterFrame(), "Insert Run Configuration name", runConfigurationName );
			if( project.getRunConfiguration( runConfigurationName ) != null ){
				JOptionPane.showMessageDialog( 
						GuiAbstractManager.getInstance().getMasterFrame(), "A Run Configuration with the same name " +
								"already exists.\nPlease insert a different name.", "Existing Run Configuration", JOptionPane.ERROR_MESSAGE );
			}
		}
		// A null name means the dialog was cancelled, and nothing is created.
		if( runConfigurationName != null ){
			// The name must start with a letter, followed only by letters, digits or underscores.
			// For example, "run_1" passes, while "1run" and "my run" are rejected.
			if(!runConfigurationName.matches("([a-z]|[A-Z])([a-z]|[A-Z]|[0-9]|_)*") ) {
				JOptionPane.showMessageDialog( GuiAbstractManager.getInstance().getMasterFrame(),
						"Bad characters contained in the name." ,
						"Bad name", JOptionPane.ERROR_MESSAGE );
				return;
			} 
			this.createRunConfigurationQuickly( project, elementsToRun, runConfigurationName );			
		}
	}
	
	@Override
	public void executeConfiguration(RunConfigurationInterface runConfig) 
			throws MissingValuesOnRunConfigurationException, WrongSystemException, 
			IOException, MissingSystemException, 
			PluginException, Exception {
		// Runs without extra rules.
		executeConfiguration(runConfig,null);
	}

	public void executeConfiguration(RunConfigurationInterface runConfigInterface, Program moreRules) 
			throws 
			MissingValuesOnRunConfigurationException, 
			WrongSystemException, 
			IOException, 
			MissingSystemException, 
			DLVInvocationException, 
			PluginException, 
			BadOutputDestinationException 
	{
		// The last run is recorded before any of the checks below, so a configuration rejected
		// with an exception still counts as the last run.
		if (runConfigInterface instanceof RunConfigurationMemorySupport) {
			RunConfigurationManager.getInstance().updateLastRun((RunConfigurationMemorySupport)runConfigInterface);
		}
		if( runConfigInterface.getOutputType().equals( GuiAbstractManager.getText("SHOW_IN_VISUALIZATOR") ) && 
				runConfigInterface.getExecutableType() == ExecutableInfo.TypeExecutable.PLUGIN) {
			// The visualizer output cannot be fed by a plugin solver, so this combination is
			// refused before any dispatch.
			throw new BadOutputDestinationException("Cannot execute: it is not possible for now to execute IDPDraw"
					+ " by calling a plugin solver.", runConfigInterface);
		}
		if( runConfigInterface.getOutputType().equals( GuiAbstractManager.getText("SHOW_IN_QUERY_PANEL") )) {
			showQueryDialog(runConfigInterface);
		} else if(  runConfigInterface.getOutputType().equals( GuiAbstractManager.getText("SHOW_IN_ARVIS_PANEL") )){
			if (runConfigInterface.getExecutableType() == ExecutableInfo.TypeExecutable.PLUGIN) {
				throw new BadOutputDestinationException("Cannot execute: ARVis in currently not configurated for executing programs by calling a plugin solver", runConfigInterface);
			}
			showARVisDialog(runConfigInterface, null);
		} else {
			ResultsDialog resultDialog = null;
			Connector connector = null;
			
			if( runConfigInterface instanceof RunConfigurationForPlugin ){
				// Only one results dialog is kept open; the previous one is closed before a new
				// one is built.
				if( ResultsDialog.getInstance()!=null ){
					ResultsDialog.getInstance().closeWindow();
				}
				connector = new DlvConnectorForPlugin((RunConfigurationForPlugin)runConfigInterface);
				resultDialog = ResultsDialogFactoryMaker.createFactory(ResultsDialogFactoryMaker.ResultsDialogType.DLV).createResultDialog(
						GuiAbstractManager.getInstance().getMasterFrame(), null, runConfigInterface, (DlvConnectorForPlugin)connector, null);
			} else {
				// Any configuration that is not a plugin configuration is treated as a
				// RunConfigurationMemorySupport here.
				RunConfiguration runConfig = RunConfigurationManager.getInstance().getExecutableRunConfiguration((RunConfigurationMemorySupport)runConfigInterface);
	
				if( runConfig.getIncludedFilePaths().size()==0 ){
					throw new MissingValuesOnRunConfigurationException(runConfig);
				}
				
				connector = runConfig.getRunConnector();
				if( connector!=null ){
					List<ProgramPredicate> programPredicatesOfFiles = runConfig.getPredicatesOfFiles();
					HashMap<List<String>, RewritingPlugin> rewriters = runConfig.getExecutionRewritersOfFiles();
					// Each key groups the files that share one rewriter. Those files are taken off
					// the connector so only the rewritten output is passed to the solver in their
					// place.
					for(List<String> filesPath : rewriters.keySet()){						
						RewritingPlugin rewriter = rewriters.get(filesPath);
						if( rewriter!=null ){
							List<File> filesWithRew = new ArrayList<File>();
							for(String filePath : filesPath) {
								// Paths are first resolved against the project directory; a path
								// that does not exist there is used as given.
								File fileWithRewriter = new File(runConfigInterface.getProject().getAbsolutePath() + "/" + filePath);
								// fall back to the path as given when it does not resolve inside the project
								if (!fileWithRewriter.exists()) {
									fileWithRewriter = new File(filePath);
								}
								filesWithRew.add( fileWithRewriter );
								if( connector instanceof DlvConnectorImpl ){
									((DlvConnectorImpl)connector).removeFile(fileWithRewriter);
								} else if( connector instanceof ConsoleResultsConnector ) {
									((ConsoleResultsConnector)connector).removeFile(fileWithRewriter);
								} else if (connector instanceof ExecutePluginConnector) {
									DlvConnectorImpl dlvConn = ((ExecutePluginConnector)connector).getDlvConnector();
									dlvConn.removeFile(fileWithRewriter);
								}
							}
							File rewrittenFile = null;
							try{
								rewrittenFile = rewriter.rewrite(filesWithRew);
							} catch (PluginException e) {
								throw e;
							}
							
							//move the rewritten file to a hidden file in the same directory
							File newFile = new File(rewrittenFile.getParentFile().getAbsolutePath() + "/." + rewrittenFile.getName() );
							// The rewritten output is renamed to a hidden file in the same
							// directory. For example, "/tmp/out.dl" becomes "/tmp/.out.dl". That
							// file is registered as a temporary file of the connector and deleted
							// when the JVM exits.
							rewrittenFile.renameTo(newFile);
							rewrittenFile.delete();
							newFile.deleteOnExit();
							if( connector instanceof DlvConnectorImpl ){
								((DlvConnectorImpl)connector).addTemporaryFile( newFile );
							} else if( connector instanceof ConsoleResultsConnector ) {
								((ConsoleResultsConnector)connector).addTemporaryFile( newFile );
							} else if( connector instanceof ExecutePluginConnector ) {
								DlvConnectorImpl dlvConn = ((ExecutePluginConnector)connector).getDlvConnector();
								dlvConn.addTemporaryFile( newFile );
							}
						}
					}
					
					if( connector instanceof DlvConnectorImpl ){					
		                DlvConnectorImpl dlvConnector = (DlvConnectorImpl) connector;
		                dlvConnector.setAttachedProgram( moreRules );
		                
		                if( ResultsDialog.getInstance()!=null ){
			                ResultsDialog.getInstance().closeWindow();
		                }
		                
		                resultDialog = ResultsDialogFactoryMaker.createFactory(ResultsDialogFactoryMaker.ResultsDialogType.DLV).createResultDialog(
		                		GuiAbstractManager.getInstance().getMasterFrame(), programPredicatesOfFiles, runConfigInterface, dlvConnector, null);
		                
					} else if (connector instanceof ExecutePluginConnector){
						ExecutePluginConnector pluginConnector = (ExecutePluginConnector) connector;
						
						// For plugin execution, errors are reported when the connector enters
						// state 2. The message is assembled first, and the dialog is shown later
						// on the Swing event thread.
						pluginConnector.setConnectorState( new ConnectorState(){
							@Override
							public void setState(int state) {
								super.setState(state);
								
								boolean error = getErrors().size()>0;
								
								if(error && state==2){
									final StringBuffer message = new StringBuffer();
									for(String line: getErrors()){
										message.append(line);
										message.append("\n");
									}
									EventQueue.invokeLater(new Runnable(){
										@Override
										public void run(){
											GuiAbstractManager.getInstance().showGenericExceptionMessage(message.toString(), null, false);
										}
									});
									return;
								}								
							}
							
						});
						
						// A dialog is made only when the plugin has a console view. Otherwise
						// resultDialog stays null and the connector is run directly further down.
						if (pluginConnector.getPlugin().getConsoleView()!=null) {
							resultDialog = new ExecutableResultsDialog(GuiAbstractManager.getInstance().getMasterFrame(), 
									programPredicatesOfFiles, runConfigInterface , pluginConnector); 
							PluginManager.getInstance().getResultsDialogPluginMap().put(
									pluginConnector.getPlugin(), (ExecutableResultsDialog)resultDialog);
						}	
					} else {
						ConsoleResultsConnector execConnector = (ConsoleResultsConnector)connector;
						
						if (moreRules != null){
							
							// The extra rules go to ".tmpMoreRules" in the working directory. Each
							// rule's text is written back to back with no separator, and the
							// file's path is passed to the executable as an option.
							File tmpFile = new File(".tmpMoreRules");
							tmpFile.deleteOnExit();
							try{
								PrintWriter printer = new PrintWriter(tmpFile);
								
								if (moreRules != null) {
									for(Expression mRule : moreRules){
										printer.write(mRule.toString());
									}
								}
								printer.flush();
								printer.close();
							}catch (FileNotFoundException e ){
								e.printStackTrace();
							}
							execConnector.addOption(tmpFile.getPath());
						
						}
						// Piping connectors get no results dialog. Errors are shown as soon as the
						// state becomes 2 or 3, and execution falls through to the direct run
						// below.
						if (execConnector instanceof ExecutablePipingConnector){
							execConnector.setConnectorState( new ConnectorState(){
								@Override
								public void setState(int state) {
									super.setState(state);
									
									boolean error = getErrors().size()>0;
									
									if(error && (state==3 || state==2)){
										StringBuffer message = new StringBuffer();										
										for(String line: getErrors()){
											message.append(line);
											message.append("\n");
										}
										GuiAbstractManager.getInstance().showGenericExceptionMessage(message.toString(), null, false);										
										return;
									}
								}
							});
						}
						else{
							resultDialog = new ExecutableResultsDialog(GuiAbstractManager.getInstance().getMasterFrame(), 
									programPredicatesOfFiles, runConfigInterface , execConnector);
						}
					
					}
				}
			}
			if( resultDialog!=null ){				
				try {
					// The dialog is made visible before execution starts. A failure hides it
					// again.
					resultDialog.setVisible(true);
					resultDialog.startExecution();
				} catch (ExecutionException e) {
					e.printStackTrace();
					String message;
					// Only DLV invocation and I/O causes produce a user message. Any other cause
					// is only printed.
					if (e.getRealException() instanceof DLVInvocationException) {
						message = "An error occurred while calling DLV.";
						GuiAbstractManager.getInstance().showGenericExceptionMessage(message, e.getRealException(), false);
					} else if (e.getRealException() instanceof IOException) {
						message = "An error occurred while executing DLV.";
						GuiAbstractManager.getInstance().showGenericExceptionMessage(message, e.getRealException(), false);
					}
					resultDialog.setVisible(false);
				}
				
			}else {
				try {
					// This path is taken when no dialog was created. Failures here are only
					// printed and never reach the caller.
					connector.executeSystem();
				} catch (Exception e){
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	public void showDebuggerDialog(){
		// Uses the run configuration currently selected in the GUI.
		this.showDebuggerDialog(GuiAbstractManager.getInstance().getSelectedRunConfiguration());
	}
}
