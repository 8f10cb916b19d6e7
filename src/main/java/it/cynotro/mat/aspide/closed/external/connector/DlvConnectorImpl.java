package it.cynotro.mat.aspide.closed.external.connector;

import it.cynotro.mat.aspide.closed.exceptions.CannotResetConnectorException;
import it.cynotro.mat.aspide.closed.external.visual.building.aspSupport.AspModel;
import it.cynotro.mat.aspide.closed.external.visual.building.aspSupport.AspModelConcrete;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.DLVSolverPlugin;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.SolverPlugin;
import it.cynotro.mat.dlv.program.Expression;
import it.cynotro.mat.dlv.program.Program;
import it.cynotro.mat.dlv.program.Query;
import it.cynotro.mat.wrapper.DLVError;
import it.cynotro.mat.wrapper.DLVInputProgram;
import it.cynotro.mat.wrapper.DLVInputProgramImpl;
import it.cynotro.mat.wrapper.DLVInvocation;
import it.cynotro.mat.wrapper.DLVInvocationException;
import it.cynotro.mat.wrapper.DLVWrapper;
import it.cynotro.mat.wrapper.DlvFinishedHandler;
import it.cynotro.mat.wrapper.Model;
import it.cynotro.mat.wrapper.ModelHandler;
import it.cynotro.mat.wrapper.ModelResult;
import it.cynotro.mat.wrapper.NoStableModelFoundError;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Runs DLV through one DLVInvocation. Each setter keeps the value in a field and also forwards it
 * to the invocation or to its input program, so both views stay in step.
 */
public class DlvConnectorImpl extends DlvConnector {

	// Options
	boolean isBrave = false;
	int nModels = -1;
	int maxInt = -1;
	List<String> filters = new ArrayList<String>();
	List<String> options = new ArrayList<String>();
	
	// DlvPlugin
	SolverPlugin solverPlugin = null;
	
	// Files
	List<File> dlvFiles = new ArrayList<File>();
	List<File> temporaryFiles = new ArrayList<File>();
	Program attachedProgram = null;
	
	// Query
	Query dlvQuery = null;
	
	// DLV data structures
	DLVInvocation inputInvocation = null;
	DLVInputProgram inputProgram = null;
	
	// Ignore no stable model state
	boolean ignoreNoStableModelError = false;
	
	// Dlv location on plugin support
	String solverLocation = null;

	/**
	 * The invocation comes from the plugin here, so super gets no system path.
	 */
	public DlvConnectorImpl(SolverPlugin solverPlugin, String solverLocation)
			throws FileNotFoundException {
		super(null);
		this.solverPlugin = solverPlugin;
		this.solverLocation = solverLocation;
		initialize();
	}

	/**
	 * Creates a DlvConnectorImpl where system path refers to the actual location
	 * of DLV
	 * 
	 * @param systemPath
	 */
	public DlvConnectorImpl(String systemPath) {
		super(systemPath);
		initialize();
	}

	/**
	 * Creates a DlvConnectorImpl where system path refers to the actual location
	 * of DLV
	 * 
	 * @param systemPath
	 * @param refuseIfCannotExecute
	 * @throws FileNotFoundException
	 */
	public DlvConnectorImpl(String systemPath, boolean refuseIfCannotExecute)
			throws FileNotFoundException {
		super(systemPath, refuseIfCannotExecute);
		initialize();
	}
	
	/**
	 * Only a DLVSolverPlugin supplies an invocation. Any other plugin leaves inputInvocation null,
	 * and initialize() needs it to be set.
	 */
	protected void initializeInputInvocation() {
		if(solverPlugin != null) {
			if(solverPlugin instanceof DLVSolverPlugin)
				inputInvocation = ((DLVSolverPlugin)solverPlugin).getDLVInvocation(solverLocation);
		} else {
			// Build DLvInvocation
			inputInvocation = DLVWrapper.getInstance().createInvocation(getSystemPath());
		}
	}

	/**
	 * Initialize data for DLV
	 */
	private void initialize() {

		// Initialize dlv
		initializeInputInvocation();

		// Build DLVInputProgram
		inputProgram = new DLVInputProgramImpl();

		// Attach inputProgram to invocation
		try {
			// The input program is attached only here. Later file and expression changes alter
			// this same object and never replace it.
			inputInvocation.setInputProgram(inputProgram);
		} catch (DLVInvocationException e) {
			// Can't happen
			e.printStackTrace();
		}

		// Create output handler
		ModelHandler modelHandler = new it.cynotro.mat.wrapper.ModelHandler() {
			// Models are collected only while getGeneratedModels() is non-null. Results that are
			// not a Model are dropped.
			@Override
			public void handleResult(DLVInvocation obsd, ModelResult res) {
				// Result of invocation is not an error and all previous models
				// have been read
				if (res instanceof Model
						&& getGeneratedModels() != null) {
					Model model = (Model) res;
					AspModel aspObj = new AspModelConcrete(model);
					getGeneratedModels().add(aspObj);
				}
			}
		};

		// Create exit handler
		DlvFinishedHandler dlvFinishedHandler = new DlvFinishedHandler() {

			// Runs when DLV stops. Errors are copied first, then the empty-result flag is set,
			// then the state: 3 for FINISHED, 2 for KILLED. Any other invocation state leaves the
			// connector state as it was.
			@Override
			public void dlvFinished(DLVInvocation observed, List<DLVError> list) {

				if (getConnectorState() != null) {
					// Scan potential generated errors
					if (list != null) {
						for (DLVError dlvErr : list){
							// NoStableModelFoundError is skipped only after
							// setIgnoreNoStableModelError(true). Every other error always reaches
							// the state.
							if(dlvErr instanceof NoStableModelFoundError && ignoreNoStableModelError)
								continue;
							getConnectorState().addError(dlvErr.getText());
						}
					}

					// Set result state as empty if models list is empty
					if(getGeneratedModels() == null)
						getConnectorState().setEmptyResult(true);
					else if(getGeneratedModels().isEmpty())
						getConnectorState().setEmptyResult(true);
					
					// Accounts also for  problems with p priority
					if (observed.getState() == DLVInvocation.DLVInvocationState.FINISHED) {
						getConnectorState().setState(ConnectorState.FINISHED);
					} else if (observed.getState() == DLVInvocation.DLVInvocationState.KILLED) {
						// Parse exceptions on output are forwarded only when the run was killed.
						if (observed.getParseExceptionOnOutput() != null) {
							addExceptionsOfTheSystem(observed.getParseExceptionOnOutput());
						}
						getConnectorState().setState(ConnectorState.KILLED);
					}
				}
			}
		};

		try {
			inputInvocation.subscribe(modelHandler);
			inputInvocation.subscribe(dlvFinishedHandler);
		} catch (DLVInvocationException e) {
			// Can't happen
			e.printStackTrace();
		}

	}

	/**
	 * The flag is read when dlvFinished runs, not when the run starts.
	 */
	public void setIgnoreNoStableModelError(boolean ignoreNoStableModelError) {
		this.ignoreNoStableModelError = ignoreNoStableModelError;
	}

	/**
	 * Get dlv files attached to this invocation
	 * 
	 * @return dlv files list
	 */
	public List<File> getDlvFiles() {
		return dlvFiles;
	}

	/**
	 * Actually executes dlv
	 */
	@Override
	public void executeSystem() throws DLVInvocationException, IOException {
		// executeDlvProgram already sets state 0 before rethrowing, so the state is 0 on either
		// path.
		try {
			executeDlvProgram();
		} catch (DLVInvocationException ex) {
			getConnectorState().setState(ConnectorState.NULL_STATE);
			throw ex;
		} catch (IOException ex) {
			getConnectorState().setState(ConnectorState.NULL_STATE);
			throw ex;
		}

	}
	
	/**
	 * The buffer is cleaned first, so repeated calls replace the program and do not add up.
	 */
	public void executeDlvProgram(Program program) throws DLVInvocationException, IOException {
		// Clean dlvProgramBuffer...
		inputProgram.cleanProgram();
		// ...Include default program...
		inputProgram.includeProgram(program);
		// ...And execute
		executeDlvProgram();
	}

	/**
	 * Actually executes dlv
	 */
	private void executeDlvProgram() throws DLVInvocationException, IOException {
		// On either exception the state is set to 0 before rethrowing, so callers see the failure
		// both ways.
		try {
			inputInvocation.run();
		} catch (DLVInvocationException ex) {
			getConnectorState().setState(ConnectorState.NULL_STATE);
			throw ex;
		} catch (IOException ex) {
			getConnectorState().setState(ConnectorState.NULL_STATE);
			throw ex;
		}
	}

	/**
	 * Kill running process
	 */
	@Override
	public void killSystem() {
		// KILLED is set before killDlv, so it already reads as killed before the finished handler
		// runs.
		if (inputInvocation != null) {
			try {
				getConnectorState().setState(ConnectorState.KILLED);
				inputInvocation.killDlv();
			} catch (DLVInvocationException e) {
				// Can't happen
				e.printStackTrace();
			}
		}
	}

	/**
	 * Set all otpions to dlv
	 * 
	 * @param options
	 */
	public void setOptions(List<String> options) {
		// The list is kept by reference, so later addOption calls append to the caller's list.
		// resetOptions first, so the invocation holds exactly these options.
		this.options = options;
		try {
			inputInvocation.resetOptions();
			for (String opt : options) {
				inputInvocation.addOption(opt);
			}
		} catch (DLVInvocationException e) {
			// Can't happen
			e.printStackTrace();
		}
	}

	/**
	 * Add an option to dlv. Calls the real interface offered by DLV in the
	 * basecode
	 * 
	 * @param option
	 */
	public void addOption(String option) {
		options.add(option);
		try {
			inputInvocation.addOption(option);
		} catch (DLVInvocationException e) {
			// Can't happen
			e.printStackTrace();
		}
	}

	/**
	 * Reset dlv file list to be performed by dlv
	 * 
	 * @param dlvFiles
	 *            : dlv files list
	 */
	public void setFiles(List<File> dlvFiles) {
		// Earlier files are removed from inputProgram before the dlvFiles list is replaced. An
		// IOException stops the loop, so the files before it remain added.
		for (File oldFile : this.dlvFiles) {
			try {
				inputProgram.removeFile(oldFile.getCanonicalPath());
			} catch (IOException e) {
				// Can't happen
				e.printStackTrace();
			}
		}
		this.dlvFiles = dlvFiles;
		try {
			for (File dlvFile : dlvFiles) {
				inputProgram.addFile(dlvFile.getCanonicalPath());
			}
		} catch (IOException e) {
			// Can't happen
			e.printStackTrace();
		}
	}

	/**
	 * Sets temporary files
	 * 
	 * @param tmpFiles
	 *            : list of temporary files
	 */
	public void setTemporaryFiles(List<File> tmpFiles) {
		// Earlier temporary files are removed from inputProgram before the list is replaced.
		for (File oldFile : temporaryFiles) {
			try {
				inputProgram.removeFile(oldFile.getCanonicalPath());
			} catch (IOException e) {
				// Can't happen
				e.printStackTrace();
			}
		}
		temporaryFiles = tmpFiles;
		try {
			for (File tmpFile : tmpFiles) {
				inputProgram.addFile(tmpFile.getCanonicalPath());
			}
		} catch (IOException e) {
			// Can't happen
			e.printStackTrace();
		}
	}

	/**
	 * Get temporary files
	 * 
	 * @return temporary files list
	 */
	public List<File> getTemporaryFiles() {
		return temporaryFiles;
	}

	/**
	 * Add a temporary file to dlv
	 * 
	 * @param tmpFile
	 *            : temporary dlv file
	 */
	public void addTemporaryFile(File tmpFile) {
		// The list is updated only after the path resolved and was added, so a failing
		// getCanonicalPath changes neither.
		try {
			inputProgram.addFile(tmpFile.getCanonicalPath());
			temporaryFiles.add(tmpFile);
		} catch (IOException e) {
			// Can't happen
			e.printStackTrace();
		}
	}

	/**
	 * Add file to get executed by dlv and set it peristent on the system
	 * 
	 * @param dlvFile
	 */
	public void addFile(File dlvFile) {
		try {
			// The list is updated only after inputProgram accepted the path, so a failing
			// getCanonicalPath changes neither.
			inputProgram.addFile(dlvFile.getCanonicalPath());
			dlvFiles.add(dlvFile);
		} catch (IOException e) {
			// Can't happen
			e.printStackTrace();
		}
	}

	/**
	 * Remove dlv file to do not be executed again by dlv
	 * 
	 * @param dlvFile
	 */
	public void removeFile(File dlvFile) {
		try {
			// The file leaves the list only after its path resolved, so a failing lookup changes
			// neither.
			inputProgram.removeFile(dlvFile.getCanonicalPath());
			dlvFiles.remove(dlvFile);
		} catch (IOException e) {
			// Can't happen
			e.printStackTrace();
		}
	}

	/**
	 * Clear all files and temporary files into dlv list
	 */
	public void clear() {
		// Files and expressions are removed one by one while the lists still name them, and only
		// then is the input program cleaned.
		clearFiles();
		clearTemporaryFiles();
		clearAttachedProgram();
		inputProgram.clean();
	}

	/**
	 * Clear all files into dlv list
	 */
	public void clearFiles() {
		// One IOException ends the whole removal loop, yet dlvFiles is still cleared below.
		try {
			for (File f : dlvFiles)
				inputProgram.removeFile(f.getCanonicalPath());
		} catch (IOException e) {
			// Can't happen
			e.printStackTrace();
		}
		dlvFiles.clear();
	}

	/**
	 * Clear temporary files into dlv list
	 */
	public void clearTemporaryFiles() {
		// Each file has its own try, so one bad path does not stop removal of the rest.
		for (File f : temporaryFiles) {
			try {
				inputProgram.removeFile(f.getCanonicalPath());
			} catch (IOException e) {
				// Can't happen
				e.printStackTrace();
			}
		}
		temporaryFiles.clear();
	}

	/**
	 * Deletes temporary files
	 */
	public void deleteTemporaryFiles() {
		for (File f : temporaryFiles) {
			try {
				// Each file leaves the input program before it is deleted from disk. The delete
				// result is not checked, and the list is cleared either way.
				inputProgram.removeFile(f.getCanonicalPath());
				f.delete();
			} catch (IOException e) {
				// Can't happen
				e.printStackTrace();
			}
		}
		temporaryFiles.clear();
	}

	/**
	 * Attached a program written into AspRulesBag to the dlv execution The
	 * program is attached by removing from dlv the old attached program and
	 * adding the new program
	 * 
	 * @param program
	 *            : program to be nailed
	 */
	public void setAttachedProgram(Program program) {
		// The old expressions must go before the reference is replaced. Otherwise they could not
		// be found again and would stay in the input program. A null program only detaches.
		clearAttachedProgram();
		attachedProgram = program;
		if(program != null) {
			for (Expression expr : attachedProgram) {
				inputProgram.addExpression(expr);
			}
		}
	}

	/**
	 * Clear the attached program
	 */
	public void clearAttachedProgram() {
		// Removal walks the attached Program itself, so its expressions must not change between
		// set and clear.
		if (attachedProgram != null) {
			for (Expression expr : attachedProgram) {
				inputProgram.removeExpression(expr);
			}
		}
		attachedProgram = null;
	}

	/**
	 * Sets the actual query to the DlvConnector
	 * 
	 * @param dlvQuery
	 *            : actual dlv query
	 */
	public void setDlvQuery(Query dlvQuery) {
		this.dlvQuery = dlvQuery;
		try {
			inputInvocation.setQuery(dlvQuery);
		} catch (DLVInvocationException e) {
			// can't happen
			e.printStackTrace();
		}
	}

	public void setBrave(boolean isBrave) {
		this.isBrave = isBrave;
		try {
			// False selects cautious. No call here leaves both modes unset.
			if (isBrave)
				inputInvocation.setBrave();
			else
				inputInvocation.setCautious();
		} catch (DLVInvocationException e) {
			e.printStackTrace();
			// non può accadere
		}
	}

	public DLVInvocation getInputInvocation() {
		return inputInvocation;
	}

	/**
	 * The field keeps the last value passed. The invocation changes only when this setter runs.
	 */
	public void setNModels(int models) {
		this.nModels = models;

		try {
			inputInvocation.setNumberOfModels(nModels);
		} catch (DLVInvocationException e) {
			e.printStackTrace();
		}
	}

	public void setMaxInt(int maxInt) {
		this.maxInt = maxInt;
		try {
			inputInvocation.setMaxint(maxInt);
		} catch (DLVInvocationException e) {
			e.printStackTrace();
		}
	}

	public void setFilter(String filter) {
		// Replaces every existing filter with this one.
		List<String> filts = new LinkedList<String>();
		filts.add(filter);
		setFilters(filts);
	}

	public void setFilters(List<String> filters) {
		// this.filters holds a copy, but the invocation gets the caller's list itself.
		this.filters.clear();
		this.filters.addAll(filters);
		try {
			inputInvocation.setFilter(filters, false);
		} catch (DLVInvocationException e) {
			// can't happen
			e.printStackTrace();
		}
	}

	/**
	 * Resets the invocation state and then the connector
	 * @throws CannotResetConnectorException 
	 */
	@Override
	public void reset() throws CannotResetConnectorException {
		// If the invocation reset fails, super.reset() is skipped and the connector keeps its
		// state.
		try {
			inputInvocation.resetState();
		} catch (DLVInvocationException e) {
			throw new CannotResetConnectorException(e.getMessage());
		}
		super.reset();
	}

	/**
	 * Adds a list of options to DLV connector
	 * 
	 * @param opts
	 */
	public void addOptions(List<String> opts) {
		// Unlike setOptions, this appends to the existing options and resets nothing.
		for(String option : opts){
			options.add(option);
			try {
				inputInvocation.addOption(option);
			} catch (DLVInvocationException e) {
				// Can't happen
				e.printStackTrace();
			}
		}
	}

}
