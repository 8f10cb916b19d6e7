package it.cynotro.mat.dlvservice.core;

import it.cynotro.mat.dlvservice.shared.pojo.ExecutionSettings;
import it.cynotro.mat.dlvservice.shared.pojo.Options;
import it.cynotro.mat.dlvservice.shared.pojo.Program;
import it.cynotro.mat.dlvservice.shared.pojo.Run;
import it.cynotro.mat.dlvservice.shared.pojo.Solver;
import it.cynotro.mat.dlvservice.shared.pojo.database.ODBCConfiguration;
import it.cynotro.mat.fentaLin.client.exceptions.RestServiceException;

import java.util.ArrayList;

/**
 * Interface of the functions performable by DlvService.
 * 
 */
public interface DlvServiceCore {

	/**
	 * Execute the program 'p' on remote IDLVServiceCore, using a
	 * multiple-solver call.
	 * 
	 * @param p
	 *            the program to run.
	 * @return the results.
	 */
	public Run executeProgram(String user, Program p)
			throws RestServiceException;

	/**
	 * Execute the program 'p' on remote IDLVServiceCore, using a single solver
	 * 
	 * @param p
	 *            the program to run.
	 * @param solver
	 *            the solver to use.
	 * @return the results.
	 */
	public Run executeProgramWithSolver(String user, Program p, Solver solver)
			throws RestServiceException;

	/**
	 * Execute the program 'p' on remote IDLVServiceCore, using optional
	 * parameters 'options'.
	 * 
	 * @param p
	 *            the program to run.
	 * @param options
	 *            the optional parameters.
	 * @return the results.
	 */
	public Run executeProgramWithOptions(String user, Program p, String options)
			throws RestServiceException;

	/**
	 * Execute a configuration on remote IDLVServiceCore .
	 * 
	 * @param settings
	 *            the configuration.
	 * @return the results.
	 */
	public Run executeConfiguration(String user, ExecutionSettings settings)
			throws RestServiceException;

	/**
	 * Create a new Program from 'name' and 'content' and run it on remote
	 * IDLVServiceCore.
	 * 
	 * @param name
	 *            the name of the program
	 * @param content
	 *            the content of the program.
	 * @return the results.
	 */
	public Run executeNewProgram(String user, String name, String content)
			throws RestServiceException;

	/**
	 * Create a new Program from 'name' and 'content', then set the solver to
	 * use with to 'solver'.
	 * 
	 * @param name
	 *            the name of the program
	 * @param content
	 *            the content of the program.
	 * @param solver
	 *            the solver to use with the program.
	 * @return the results.
	 */
	public Run executeNewProgramWithSolver(String user, String name,
			String content, Solver solver) throws RestServiceException;

	/**
	 * Create a new Program from 'name' and 'content' and run it with optional
	 * parameters 'options'.
	 * 
	 * @param name
	 *            the name of the program
	 * @param content
	 *            the content of the program.
	 * @param options
	 *            the optional parameters to use with the program.
	 * @return the results.
	 */
	public Run executeNewProgramWithOptions(String user, String name,
			String content, String options) throws RestServiceException;

	/**
	 * Create a new Program from 'content' and run it.
	 * 
	 * @param content
	 *            the content of the program.
	 * @return the results.
	 */
	public Run executeNewProgramDirectly(String user, String content)
			throws RestServiceException;

	/**
	 * Create a new Program from 'content' and run it with optional parameters
	 * 'options'.
	 * 
	 * @param content
	 *            the content of the program.
	 * @param options
	 *            the optional parameters to use with the program.
	 * @return the results.
	 */
	public Run executeNewProgramDirectlyWithOptions(String user,
			String content, String options) throws RestServiceException;

	/**
	 * Create a new Program from 'content' and run it with the given solver.
	 * 
	 * @param content
	 *            the content of the program.
	 * @param solver
	 *            the solver to use.
	 * @return the results.
	 */
	public Run executeNewProgramDirectlyWithSolver(String user,
			String content, Solver solver) throws RestServiceException;

	/**
	 * Create a new empty configuration
	 * 
	 * @param name
	 *            the configuration name, unique for the program.
	 * @param program
	 *            the program to associate the configuration with.
	 * @return the configuration
	 */
	public ExecutionSettings createExecutionSettings(String user, String name,
			Program program) throws RestServiceException;

	/**
	 * Create and save the specified configuration
	 * 
	 * @param name
	 *            the configuration name, unique for the program.
	 * @param program
	 *            the program to associate the configuration with.
	 * @param solver
	 *            the solver to associate the configuration with.
	 * @param options
	 *            the optional parameters to associate the configuration with.
	 * @return the configuration
	 */
	public ExecutionSettings createExecutionSettingsWithSolver(String user,
			String name, Program program, Solver solver, Options options)
			throws RestServiceException;

	/**
	 * Return all the configurations.
	 * 
	 * @return the configurations.
	 */
	public ArrayList<ExecutionSettings> getAllExecutionSettings(String user)
			throws RestServiceException;

	/**
	 * Return the last changed configuration.
	 * 
	 * @return the last changed configuration.
	 */
	public ExecutionSettings getLastExecutionSettings(String user)
			throws RestServiceException;

	/**
	 * Remove the given configuration.
	 * 
	 * @param settings
	 *            the configuration to delete, if exists
	 * @return false if 'settings' is not among the configurations.
	 */
	public Boolean removeExecutionSettings(String user,
			ExecutionSettings settings) throws RestServiceException;

	/**
	 * Remove all execution settings.
	 */
	public void clearExecutionSettings(String user) throws RestServiceException;

	/**
	 * Persist the execution settings.
	 * 
	 * @param settings
	 *            the settings to save
	 */
	public void saveExecutionSettings(String user, ExecutionSettings settings)
			throws RestServiceException;

	/**
	 * Returns the last execution results.
	 * 
	 * @return the last execution results.
	 */
	public Run getLastExecutionResults(String user)
			throws RestServiceException;

	/**
	 * Returns the last results obtained by executing the given settings.
	 * 
	 * @param settings
	 *            the settings to process.
	 * 
	 * @return the last results of the settings.
	 */
	public Run getLastExecutionResultsOfSettings(String user,
			ExecutionSettings settings) throws RestServiceException;

	/**
	 * Returns all runs of the given settings.
	 * 
	 * @param settings
	 *            the settings to process.
	 * 
	 * @return the runs of the settings.
	 */
	public ArrayList<Run> getExecutionResultsOfSettings(String user,
			ExecutionSettings settings) throws RestServiceException;

	/**
	 * Remove all results.
	 */
	public void clearResults(String user) throws RestServiceException;

	/**
	 * Remove all results associated with 'settings'.
	 * 
	 * @param settings
	 *            the settings to process.
	 */
	public void clearResultsOfSettings(String user, ExecutionSettings settings)
			throws RestServiceException;

	/**
	 * It registers the program presents at the specified path and it defines
	 * the program with the specified name.
	 * 
	 * @param name
	 *            the program name.
	 * @param path
	 *            the program path.
	 * @return the new program.
	 * @throws RestServiceException
	 */
	public Program registerProgram(String user, String name, String path,
			boolean isDir) throws RestServiceException;

	/**
	 * Removes a program.
	 * 
	 * @param program
	 *            the program.
	 * @throws RestServiceException
	 */
	public void removeProgram(String user, Program program)
			throws RestServiceException;

	/**
	 * Returns a program, once the associated files are known.
	 * 
	 * @param files
	 *            the list of the program files.
	 * @return the program.
	 * @throws RestServiceException
	 */
	public Program getProgram(String user, ArrayList<String> files)
			throws RestServiceException;

	/**
	 * Returns the content of all the program files.
	 * 
	 * @param program
	 *            the program.
	 * @return the program content.
	 * @throws RestServiceException
	 */
	public String getProgramContent(String user, Program program)
			throws RestServiceException;

	/**
	 * Add the program into the execution settings.
	 * 
	 * @param settings
	 *            the execution settings.
	 * @param program
	 *            the program to add.
	 * @return the updated execution settings.
	 * @throws RestServiceException
	 */
	public ExecutionSettings addProgramPart(String user,
			ExecutionSettings settings, Program program)
			throws RestServiceException;

	/**
	 * Remove the program from the execution settings.
	 * 
	 * @param settings
	 *            the execution settings.
	 * @param program
	 *            the program to remove.
	 * @return the updated execution settings.
	 * @throws RestServiceException
	 */
	public ExecutionSettings removeProgramPart(String user,
			ExecutionSettings settings, Program program)
			throws RestServiceException;

	/**
	 * Remove every program from the execution settings.
	 * 
	 * @param settings
	 *            the execution settings to update.
	 * @return the updated execution settings.
	 * @throws RestServiceException
	 */
	public ExecutionSettings clearProgram(String user,
			ExecutionSettings settings) throws RestServiceException;

	/**
	 * Return the file structure defined within the Workspace. The representation
	 * uses comma (,) to divide the directory and file names, and slash (/) to
	 * represent a subfile/subdirectory of the current one.
	 * 
	 * @throws RestServiceException
	 */
	public ArrayList<String> getProgramFilesStructure(String user)
			throws RestServiceException;

	/**
	 * Create a folder within the Workspace.
	 * 
	 * @param folder
	 * @throws RestServiceException
	 */
	public void createFolder(String user, String folder)
			throws RestServiceException;

	/**
	 * Delete the specified folder within the Workspace.
	 * 
	 * @param folder
	 * @throws RestServiceException
	 */
	public void deleteFolder(String user, String folder, boolean recursive)
			throws RestServiceException;

	/**
	 * Rename the file/folder in the given path with the new specified name.
	 * 
	 * @param oldPath
	 * @param newName
	 * @param isDirectory
	 * @throws RestServiceException
	 */
	public void renameFile(String user, String oldPath, String newName,
			boolean isDirectory) throws RestServiceException;

	/**
	 * Check if the given ODBC settings are valid and if they establish a
	 * successful connection.
	 * 
	 * @param configuration
	 * @return boolean
	 * @throws RestServiceException
	 */
	public boolean checkODBCConnection(String user, ODBCConfiguration configuration)
			throws RestServiceException;

	/**
	 * Given the Data Source Name, the corresponding configuration is returned.
	 * If not already available,it creates a (tentative) new configuration.
	 * 
	 * @param dataSourceName
	 * @return ODBCConfiguration
	 * @throws RestServiceException
	 */
	public ODBCConfiguration getODBCConfigurationByDSN(String user,
			String dataSourceName) throws RestServiceException;

}
