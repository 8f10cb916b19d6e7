/*
 * Holds the settings for one solver run (included files, model and integer limits, filter
 * predicates, free-form options, where results are shown, and which executable to call) and turns
 * them into connectors. getRunConnector picks the connector from showResultsIn and delegates to
 * getDlvConnector, getConsoleResultsConnector, getExecutePluginConnector or a two-stage pipe.
 * Every builder applies options in the same order: -n only when maxModelNumber >= 0, -N only when
 * maxInt >= 0, -filter only when filters is non-empty, then the user options. getPredicatesOfFiles
 * separately resolves each included path through the project's storage to collect its predicates.
 */
package it.cynotro.mat.aspide.closed.model;

import it.cynotro.mat.aspide.closed.GuiUtil;
import it.cynotro.mat.aspide.closed.external.connector.Connector;
import it.cynotro.mat.aspide.closed.external.connector.ConnectorState;
import it.cynotro.mat.aspide.closed.external.connector.ConsoleResultsConnector;
import it.cynotro.mat.aspide.closed.external.connector.DlvConnectorImpl;
import it.cynotro.mat.aspide.closed.external.connector.ExecutablePipingConnector;
import it.cynotro.mat.aspide.closed.external.connector.ExecutePluginConnector;
import it.cynotro.mat.aspide.closed.external.connector.ModelFactRewriter;
import it.cynotro.mat.aspide.closed.gui.GuiSetting;
import it.cynotro.mat.aspide.closed.plugin.PluginManager;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.environment.ExecutableInfo.TypeExecutable;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.RunConfigurationInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.MissingSystemException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.WrongSystemException;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.ASPInputStorageHandler;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.InputStorageHandler;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.OutputPlugin;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.RewritingPlugin;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.SolverOutput;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.SolverPlugin;
import it.cynotro.mat.dlv.program.Program;
import it.cynotro.mat.dlv.program.ProgramPredicate;
import it.cynotro.mat.wrapper.DLVInvocationException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class RunConfiguration implements RunConfigurationInterface
{
	/**
	 * Read only by getRunConnector: TABLE, VISUALIZATOR and OUTPUT_PLUGIN have their own branches,
	 * while CONSOLE, QUERY_PANEL and ARVIS all fall through to the plain console connector.
	 */
	public enum ShowIn {
		TABLE,
		CONSOLE,
		VISUALIZATOR,
		QUERY_PANEL,
		ARVIS,
		OUTPUT_PLUGIN
	};
	
	public static String OLD_SOLVER1_PATH_TITLE = "DLV";
	public static String OLD_SOLVER2_PATH_TITLE = "DLV+ODBC";
	public static String OLD_SOLVER3_PATH_TITLE = "DLVDB";

	/**
	 * Defaults to a single space, which is what toString and getName return until setName is
	 * called.
	 */
	String name = " ";
    ProjectInterface project;

    List<String> includedFilePaths = new ArrayList<String>();
    /**
     * Keyed by List, so lookups use the list's equals and hashCode; changing a key list after it
     * is inserted makes its entry unreachable.
     */
    HashMap<List<String>,RewritingPlugin> executionRewritersOfFiles = new HashMap<List<String>,RewritingPlugin>();
    /**
     * -1 means unset; any negative value keeps -N out of every option list and connector.
     */
    int maxInt = -1;
    int maxModelNumber = -1;
    List<String> userOptions = new ArrayList<String>();
    List<String> filters = new ArrayList<String>();
    /**
     * The default TABLE makes getRunConnector build a DlvConnectorImpl.
     */
    ShowIn showResultsIn = ShowIn.TABLE;
    /**
     * Must be non-null whenever showResultsIn is OUTPUT_PLUGIN, because getExecutePluginConnector
     * dereferences it without a check.
     */
    OutputPlugin outputPlugin = null;
    boolean saveResults = true;
    private String executableName = " ";
    /**
     * SOLVER makes getDlvConnector run executablePath directly; PLUGIN makes it look up a
     * SolverPlugin by executableName.
     */
    private TypeExecutable executableType = TypeExecutable.SOLVER;
    private String executablePath = " ";
	RunConfigurationInterface originalRunConfiguration;


    public RunConfiguration(ProjectInterface proj, RunConfigurationInterface runConf)
    {
        this.project = proj;
        originalRunConfiguration = runConf;
    }

    /**
     * Maps lists of file paths to the rewriting plugin applied to them.
     */
    public HashMap<List<String>, RewritingPlugin> getExecutionRewritersOfFiles() {
    	return executionRewritersOfFiles;
    }


	/**
	 * Stores the caller's map itself, so later changes made through either reference are seen by
	 * both.
	 */
	public void setExecutionRewritersOfFiles(
			HashMap<List<String>, RewritingPlugin> executionRewritersOfFiles) {
		this.executionRewritersOfFiles = executionRewritersOfFiles;
	}


	public List<String> getFiltersAsList()
    {
        return filters;
    }

	public boolean isSaveResults() {
		return saveResults;
	}

	public void setSaveResults(boolean saveResults) {
		this.saveResults = saveResults;
	}

    /**
     * Keeps the caller's list, so addFilter afterwards adds to that same list.
     */
    public void setFilters(List<String> filt)
    {
        this.filters = filt;
    }

    public void setMaxInt(int mi)
    {
        this.maxInt = mi;
    }

    public void setMaxModelNumber(int nModel)
    {
        this.maxModelNumber = nModel;
    }

    public void setIncludedFilePaths(List<String> includedFiles)
    {
        this.includedFilePaths = includedFiles;
    }

    public void setShowResultsIn(ShowIn showResIn)
    {
        this.showResultsIn = showResIn;
    }

    public ShowIn getShowResultsIn()
    {
        return showResultsIn;
    }

    public OutputPlugin getOutputPlugin() {
		return outputPlugin;
	}

	/**
	 * Sets the plugin and the display mode together, which keeps the non-null precondition for
	 * OUTPUT_PLUGIN.
	 */
	public void setShowResultsInOutputPlugin(OutputPlugin plug)
    {
		this.outputPlugin = plug;
		this.setShowResultsIn(ShowIn.OUTPUT_PLUGIN);
    }

	public String getExecutablePath() {
		return executablePath;
	}

	public void setExecutablePath(String executablePath) {
		this.executablePath = executablePath;
	}

	public ProjectInterface getProject() {
		return project;
	}



	public void setProject(ProjectInterface project) {
		this.project = project;
	}


	public String toString() {
		return name;
	}

	@Override
	public String getName() {
		return name;
	}


	@Override
	public void setName(String name) {
		this.name = name;
	}


	public List<String> getUserOptions() {
		return this.userOptions;
	}

	public void setUserOptions(List<String> options) {
		this.userOptions = options;
	}

	/**
	 * Splits on single spaces and refills the current list in place; "-a  -b" gives "-a", "",
	 * "-b", and an empty string gives one empty option.
	 */
	public void setUserOptions(String stringOptions) {
		String[] arrOpts = stringOptions.split(" ");
		this.userOptions.clear();
		for(String opt: arrOpts)
            this.userOptions.add(opt);
	}

	/**
	 * With maxModelNumber 3, maxInt -1, filters [p, q] and user options [-silent], the result is
	 * "-n=3 -filter=p,q -silent " with a trailing space.
	 */
	public String getOptionsAsString() {
		StringBuffer options = new StringBuffer();
        if(this.getMaxModelNumber() >= 0)
            options.append("-n="+this.getMaxModelNumber()+" ");
        if(this.getMaxInt() >= 0)
            options.append("-N="+this.getMaxInt()+" ");
        if(this.getFiltersAsList().size() > 0)
            options.append("-filter="+this.getFilterPredicatesAsString()+" ");
        for(String userOption: this.getUserOptions())
            options.append(userOption+" ");
		return options.toString();
	}

	/**
	 * Every option is followed by a space, so a non-empty result ends in a space and an empty list
	 * gives "".
	 */
	public String getUserOptionsAsString() {
		StringBuffer options = new StringBuffer();
        for(String userOption: this.getUserOptions())
            options.append(userOption+" ");
		return options.toString();
	}

	/**
	 * Same options in the same order as getOptionsAsString, but one element each and with no
	 * trailing spaces.
	 */
	public List<String> getOptions() {
		List<String> options = new LinkedList<String>();
        if(this.getMaxModelNumber() >= 0)
            options.add("-n="+this.getMaxModelNumber());
        if(this.getMaxInt() >= 0)
            options.add("-N="+this.getMaxInt());
        if(this.getFiltersAsList().size() > 0)
            options.add("-filter="+this.getFilterPredicatesAsString());
        for(String userOption: this.getUserOptions())
            options.add(userOption);
		return options;
	}


	public void addFilter(String filter) {
		this.filters.add(filter);
	}


	public void addIncludedFilePath(String path) {
		this.includedFilePaths.add(path);
	}

	public List<String> getIncludedFilePaths() {
		return this.includedFilePaths;
	}


	/**
	 * Joins filters with commas and no spaces: [a, b, c] gives "a,b,c", and an empty list gives
	 * "".
	 */
	public String getFilterPredicatesAsString() {
		StringBuffer buffer = new StringBuffer();
        if(this.filters.size() > 0)
            buffer.append(this.filters.get(0));
        for (int i = 1; i < this.filters.size(); i++)
            buffer.append(","+this.filters.get(i));
        return buffer.toString();
	}

	public int getMaxInt() {
		return this.maxInt;
	}

	public int getMaxModelNumber() {
		return this.maxModelNumber;
	}
	
	/**
	 * Fixed to null; setOutputType below ignores its argument, so no output type is stored.
	 */
	@Override
	public String getOutputType() {
		return null;
	}


	/**
	 * Each path is resolved first as a storage URI, then as an absolute path, and only then used
	 * as a raw file path. The storage type decides how predicates are read, and parse or read
	 * failures are swallowed, so a bad file adds nothing and the loop moves on to the next path.
	 */
	public List<ProgramPredicate> getPredicatesOfFiles() {
		List<ProgramPredicate> predicates = new ArrayList<ProgramPredicate>();
		for (String filePath : this.getIncludedFilePaths()) {
			StorageSupport fileSupport = this.project.getStorageSupportByURI(filePath);
			File file = null;
			if (fileSupport != null) {
				file = new File(fileSupport.getAbsolutePath());
			} else {
				fileSupport = this.project.getStorageSupportByAbsolutePath(filePath);
				if (fileSupport != null) {
					file = new File(fileSupport.getAbsolutePath());
				} else {
					file = new File(filePath);
				}
			}

			// A null fileSupport fails every instanceof test, so unresolved paths and storage of
			// any other type both reach the final parsing branch.
			if (fileSupport instanceof DLVFile) {
				try {
					DLVFile dlvFile = (DLVFile) fileSupport;
					predicates.addAll(dlvFile.getProgramPredicates());
				} catch (FileNotFoundException e) {
				} catch (it.cynotro.mat.dlv.parser.ParseException e) {
				} catch (Exception e) {
				}
			} else if (fileSupport instanceof TYPFile) {
				try {
					TYPFile typFile = (TYPFile) fileSupport;
					predicates.addAll(typFile.getPredicates());
				} catch (FileNotFoundException e) {
				} catch (it.cynotro.mat.dlv.typ.parser.ParseException e) {
				} catch (Exception e) {
				}
			} else if (fileSupport instanceof InputStorageHandler) {
				InputStorageHandler storageFile = (InputStorageHandler) fileSupport;
				// An InputStorageHandler that is not an ASPInputStorageHandler adds no predicates.
				if (storageFile instanceof ASPInputStorageHandler) {
					List<ProgramPredicate> filePredicates = ((ASPInputStorageHandler) storageFile).getPredicates();
					if (filePredicates != null) {
						predicates.addAll(filePredicates);
					}
				}
			} else {
			    try
			    {
			        Program program;
			        List<GuiUtil.ProgramNature> natures = new ArrayList<GuiUtil.ProgramNature>();
			        natures.add(GuiUtil.ProgramNature.ARITHMETIC_EXPRESSION);
			        natures.add(GuiUtil.ProgramNature.EXISTENTIAL_TERMS);
			        // The file is the resolved storage's absolute path when one was found,
			        // otherwise the raw path string.
			        program = GuiUtil.getLazyProgram(file, false, natures);
			        predicates.addAll(program.getPredicates());                
			    }
			    catch (FileNotFoundException e2)
			    {
			    	// Only this branch reports a missing file to the user; parse errors here are
			    	// dropped silently.
			    	GuiAbstractManager.getInstance().showFileNotFoundExceptionMessage(file);
			    }  
			    catch (it.cynotro.mat.dlv.parser.ParseException PE)
			    {
			    }
			}
		}
		return predicates;
	}


	/**
	 * Uses the included paths directly as Files, unlike getPredicatesOfFiles, which resolves them
	 * through storage. A FileNotFoundException raised while building the connector is rethrown as
	 * MissingSystemException.
	 */
	public DlvConnectorImpl getDlvConnector() throws WrongSystemException,
			MissingSystemException {
		try {
			DlvConnectorImpl dlvConnector;
	        String executablePath = this.getExecutablePath();	
			if (getExecutableType() == TypeExecutable.PLUGIN) {
	            SolverPlugin solverPlugin = PluginManager.getInstance().getSolverPlugin(getExecutableName());
            	dlvConnector = new DlvConnectorImpl(solverPlugin, executablePath);
			} else {
            	dlvConnector = new DlvConnectorImpl(executablePath, true);
			}
            List<File> files = new LinkedList<File>();
            for(String filePath: this.getIncludedFilePaths()) {
                File file = new File(filePath);
                files.add(file);
            }
            dlvConnector.setFiles(files);
            if(this.getMaxModelNumber() >= 0)
            	dlvConnector.setNModels(this.getMaxModelNumber());
            if(this.getMaxInt() >= 0)
            	dlvConnector.setMaxInt(this.getMaxInt());
            if(this.getFiltersAsList().size() > 0)
            	dlvConnector.setFilters(this.getFiltersAsList());
        	// User options are added after the limit and filter settings, matching the order used
        	// by getOptions.
        	dlvConnector.addOptions(this.getUserOptions());
            return dlvConnector;
        } catch (FileNotFoundException e) {
        	throw new MissingSystemException();
        }
	}

	/**
	 * Adds the options before the files, and each included path becomes a File unchanged; the
	 * caller receives a new connector on every call.
	 */
	public ConsoleResultsConnector getConsoleResultsConnector() throws WrongSystemException,
	IOException, MissingSystemException {
		String executablePath = this.getExecutablePath();
        ConsoleResultsConnector execConnector = new ConsoleResultsConnector(executablePath, true);
        if(this.getMaxModelNumber() >= 0)
            execConnector.addOption("-n="+this.getMaxModelNumber());
        if(this.getMaxInt() >= 0)
            execConnector.addOption("-N="+this.getMaxInt());
        if(this.getFiltersAsList().size() > 0)
            execConnector.addOption("-filter="+this.getFilterPredicatesAsString());
        for(String opt: this.getUserOptions())
            execConnector.addOption(opt);
        for(String filePath: this.getIncludedFilePaths()){
            File file = new File(filePath);
            execConnector.addFile(file);
        }
        return execConnector;
	}

	/**
	 * Attaches a console solver connector only when the plugin has a SolverOutput, and a DLV
	 * connector only when its DLVOutput has handlers, so either, both or neither may be set.
	 */
	public ExecutePluginConnector getExecutePluginConnector() throws WrongSystemException,
	IOException, MissingSystemException, DLVInvocationException {
        ExecutePluginConnector pluginConnector = new ExecutePluginConnector(this.getOutputPlugin());
        if (this.getOutputPlugin().getSolverOutput() != null) {
        	ConsoleResultsConnector execConnector = this.getConsoleResultsConnector();
        	// The anonymous state object calls super first so the state is still recorded, then
        	// reacts only to FINISHED.
        	execConnector.setConnectorState(new ConnectorState() {
        		public void setState(int s) {
        			super.setState(s);
        			// the solver execution has finished
        			if (s == ConnectorState.FINISHED) {
						// The solver output is fetched again at finish time rather than captured
						// earlier, so it may have become null and is checked again.
						SolverOutput solverPluginOutput = RunConfiguration.this.getOutputPlugin().getSolverOutput();
						if (solverPluginOutput != null) {
							solverPluginOutput.notifySolverExecutionFinished();
						}
        			}
				}
        	});
        	pluginConnector.setExecutableSolverConnector(execConnector);
        }
        if (this.getOutputPlugin().getDLVOutput() != null && this.getOutputPlugin().getDLVOutput().getHandlers() != null) {
        	DlvConnectorImpl dlvConnector = getDlvConnector();
        	pluginConnector.setDlvConnector(dlvConnector);
        }
        return pluginConnector;
	}

    /**
     * Returns the Connector matching where the results are shown.
     * @throws WrongSystemException 
     * @throws DLVInvocationException 
     * @throws MissingSystemException 
     * @throws IOException 
     */
    public Connector getRunConnector() throws WrongSystemException, IOException, MissingSystemException, DLVInvocationException
    {
        Connector connector;
        // Branches are tested in order, and any mode not listed gets the console connector.
        if (this.getShowResultsIn() == ShowIn.TABLE)
        {
            connector = getDlvConnector();
        }
        else if(this.getShowResultsIn() == ShowIn.VISUALIZATOR)
        {
            ConsoleResultsConnector solverConnector = getConsoleResultsConnector();
            // Appended after the user options built by getConsoleResultsConnector.
            solverConnector.addOption("-silent");
            solverConnector.addOption("-n=1"); // overwrite any other n option, so that
                                               // the diagram shows only the first model
            ConsoleResultsConnector idpdrawConnector = getIdpdrawFileConnector();

            // The solver connector is added before the idpdraw connector, so it is the first stage
            // of the pipe, and ModelFactRewriter is set as the pipe's output rewriter.
            ExecutablePipingConnector pipeConnector = new ExecutablePipingConnector();
            pipeConnector.addExecutableConnector(solverConnector);
            pipeConnector.addExecutableConnector(idpdrawConnector);
            pipeConnector.setOutputRewriter(new ModelFactRewriter());
            connector = pipeConnector;
        }
        else if(this.getShowResultsIn() == ShowIn.OUTPUT_PLUGIN)
        {
			ExecutePluginConnector pluginConnector = this.getExecutePluginConnector();
			connector = pluginConnector;
        }
        else
            connector = this.getConsoleResultsConnector();
        return connector;
    }

	/**
	 * Takes its path from the GUI settings rather than executablePath and gets only the -I option,
	 * with no included files; the cast needs the settings object to be a GuiSetting.
	 */
	private ConsoleResultsConnector getIdpdrawFileConnector() throws WrongSystemException,
			IOException, MissingSystemException {
		String executablePath = ((GuiSetting) GuiAbstractManager.getInstance().getSetting()).getIdpdrawDefaultPath();
        ConsoleResultsConnector execConnector = new ConsoleResultsConnector(executablePath, true);
        execConnector.setSystemPath(executablePath);
        execConnector.addOption("-I");
        return execConnector;
	}

	@Override
	public String getExecutableName() {
		return this.executableName;
	}

	@Override
	public TypeExecutable getExecutableType() {
		return this.executableType;
	}

	public void setOutputType(String type) {
	}

	/**
	 * This and the other interface flag and getter methods below return fixed values whatever
	 * fields are set; for example, this stays false even when maxModelNumber is 5.
	 */
	@Override
	public boolean isMaxModelNumberChecked() {
		return false;
	}

	@Override
	public boolean isMaxIntChecked() {
		return false;
	}

	@Override
	public boolean isMoreOptionsChecked() {
		return false;
	}

	@Override
	public String getMoreOptions() {
		return null;
	}

	@Override
	public boolean isFiltersChecked() {
		return false;
	}

	@Override
	public String getFilters() {
		return null;
	}

	/**
	 * Does nothing; executionRewritersOfFiles is not cleared.
	 */
	@Override
	public void clearRewriteFileList() {
		
	}

	@Override
	public List getRewriteFileList() {
		return null;
	}

	@Override
	public List getRewriteCollector() {
		return null;
	}

	/**
	 * Returns false even when obj is this same object.
	 */
	@Override
	public boolean strictEquals(Object obj) {
		return false;
	}


	public void setExecutableName(String executableName) {
		this.executableName  = executableName;
		
	}

	/**
	 * Decides which constructor getDlvConnector uses; setExecutableName must also be set for
	 * PLUGIN lookups.
	 */
	public void setExecutableType(TypeExecutable typeExecutable) {
		this.executableType  = typeExecutable;
		
	}
	
	@Override
	public boolean isSaveAutomatically() {
		return false;
	}

	/**
	 * Ignores both arguments; files reach the run only through addIncludedFilePath or
	 * setIncludedFilePaths.
	 */
	@Override
	public void addFile(String absoluteFilePath, String rewriteType) {
		
	}
	
	public Date getLastRun()
	{
		return null;
	}

	/**
	 * Returns null without consulting executionRewritersOfFiles.
	 */
	@Override
	public String extractRewriterOfFile(String name) {
		return null;
	}
}
