package it.cynotro.mat.dlvservice.client;

import it.cynotro.mat.dlvservice.shared.pojo.ExecutionSettings;
import it.cynotro.mat.dlvservice.shared.pojo.Options;
import it.cynotro.mat.dlvservice.shared.pojo.Program;
import it.cynotro.mat.dlvservice.shared.pojo.Run;
import it.cynotro.mat.dlvservice.shared.pojo.Solver;
import it.cynotro.mat.dlvservice.shared.pojo.database.ODBCConfiguration;
import it.cynotro.mat.fentaLin.client.exceptions.RestServiceException;

import java.util.ArrayList;

/**
 * The DLV Core Services
 *
 */
public interface DlvServiceCore {
	/**
	 * Execute a program already created with all default settings.
	 *
	 * @param program
	 *                The program to be executed.
	 * @return The Run Object containing execution info and results
	 * @throws RestServiceException
	 */
	public Run executeProgram(String userId, Program program) throws RestServiceException;

	/**
	 * Execute a program already created with the default settings except the
	 * execution solver which is <strong>solver</strong>.
	 *
	 * @param program
	 *                The program to be executed.
	 * @param solver
	 *                The engine solver used to execute the program.
	 * @return The Run Object containing execution info and results.
	 * @throws RestServiceException
	 */
	public Run executeProgramWithSolver(String userId, Program program, Solver solver) throws RestServiceException;

	/**
	 * Execute a program already created with the default settings and append
	 * <strong>options</strong> to the <strong>executionOpt</strong> field of the
	 * ExecutionSettings object. NOTE: the Dlv execution command does not persist in
	 * the ExecutionSettings object.
	 *
	 * @param program
	 *                The program to be executed.
	 * @param options
	 *                The options that are appended to execution command of the
	 *                ExecutionSettings object.
	 * @return The Run Object containing execution info and results.
	 * @throws RestServiceException
	 */
	public Run executeProgramWithOptions(String userId, Program program, String options) throws RestServiceException;

	/**
	 * Execute the settings.
	 *
	 * @param settings
	 *                The ExecutionSettings to be executed.
	 * @return The Run Object containing execution info and results.
	 * @throws RestServiceException
	 */
	public Run executeConfiguration(String userId, ExecutionSettings settings) throws RestServiceException;

	/**
	 * Create and Register a new program and execute it with the default settings.
	 *
	 * @param programName
	 *                The program name of the new program to be created.
	 * @param programContent
	 *                The contents to be written in the program.
	 *
	 * @return The Run Object containing execution info and results.
	 * @throws RestServiceException
	 */
	public Run executeNewProgram(String userId, String programName, String programContent) throws RestServiceException;

	/**
	 * Create and Register a new program and execute it with the default settings
	 * with the appended execution <strong>options</strong>.
	 *
	 * @param programName
	 *                The program name of the new program to be created.
	 * @param programContent
	 *                The contents to be written in the program.
	 * @param options
	 *                The options that are appended to execution command of the
	 *                ExecutionSettings object.
	 * @return The Run Object containing execution info and results.
	 * @throws RestServiceException
	 */
	public Run executeNewProgramWithOptions(String userId, String programName, String programContent, String options)
			throws RestServiceException;

	/**
	 * Execute the content of <strong>programContent</strong> directly without the
	 * program being saved in workspace and use default settings.
	 *
	 * @param programContent
	 *                The content of the program to be executed.
	 * @return The Run Object containing execution info and results.
	 * @throws RestServiceException
	 */
	public Run executeNewProgramDirectly(String userId, String programContent) throws RestServiceException;

	/**
	 * Execute the content of <strong>programContent</strong> directly without the
	 * program being saved in workspace and use default settings with the appended
	 * execution <strong>options</strong>. NOTE: the Dlv execution command does not
	 * persist in the ExecutionSettings object.
	 *
	 * @param programContent
	 *                The content of the program to be executed.
	 * @param options
	 *                The options that are appended to execution command of the
	 *                ExecutionSettings object.
	 * @return The Run Object containing execution info and results.
	 * @throws RestServiceException
	 */
	public Run executeNewProgramDirectlyWithOptions(String userId, String programContent, String options)
			throws RestServiceException;

	/**
	 * Create a new ExecutionSettings object from a program.
	 *
	 * @param settingsName
	 *                The name of the settings.
	 * @param program
	 *                The program which the settings is made for.
	 * @return ExecutionSettings Object.
	 * @throws RestServiceException
	 */
	public ExecutionSettings createExecutionSettings(String userId, String settingsName, Program program)
			throws RestServiceException;

	/**
	 * Create a new ExecutionSettings object from a program with a specific solver
	 * and options.
	 *
	 * @param settingsName
	 *                The name of the settings.
	 * @param program
	 *                The program which the settings is made for.
	 * @param solver
	 *                The solver object to be added into the ExecutionSettings
	 *                object.
	 * @param options
	 *                The options to be added into the ExecutionSettings object.
	 * @return ExecutionSettings Object.
	 * @throws RestServiceException
	 */
	public ExecutionSettings createExecutionSettingsWithSolver(String userId, String settingsName, Program program,
			Solver solver, Options options) throws RestServiceException;

	/**
	 * Get all the execution settings related to this Service.
	 *
	 * @return An Array list of ExecutionSettings objects.
	 * @throws RestServiceException
	 */
	public ArrayList<ExecutionSettings> getAllExecutionSettings(String userId) throws RestServiceException;

	/**
	 * Get the last used Execution Settings.
	 *
	 * @return ExecutionSettings object.
	 * @throws RestServiceException
	 */
	public ExecutionSettings getLastExecutionSettings(String userId) throws RestServiceException;

	/**
	 * Get the execution settings that has <strong> settingsName </strong> name.
	 *
	 * @param settingsName
	 *                The settings name.
	 * @return ExecutionSettings object.
	 * @throws RestServiceException
	 */
	public ExecutionSettings getExecutionSettings(String userId, String settingsName) throws RestServiceException;

	/**
	 * Remove the execution settings <strong>settings</strong>.
	 *
	 * @param settings
	 *                The execution settings to be removed.
	 * @return Whether the settings were removed.
	 * @throws RestServiceException
	 */
	public Boolean removeExecutionSettings(String userId, ExecutionSettings settings) throws RestServiceException;

	/**
	 * Clear all the current ExecutionSettings that are registered
	 *
	 * @throws RestServiceException
	 */
	public void clearExecutionSettings(String userId) throws RestServiceException;

	/**
	 * Insert/Update the ExecutionSettings object
	 *
	 * @throws RestServiceException
	 */
	public void saveExecutionSettings(String userId, ExecutionSettings settings) throws RestServiceException;

	/**
	 * Return the last run result
	 *
	 * @return Run Object
	 * @throws RestServiceException
	 */
	public Run getLastExecutionResults(String userId) throws RestServiceException;

	/**
	 * Return the Last Execution Result of ExecutionSettings called
	 * <strong>settings</strong>
	 *
	 * @param settings
	 * @return Run Object
	 * @throws RestServiceException
	 */
	public Run getLastExecutionResultsOfSettings(String userId, ExecutionSettings settings) throws RestServiceException;

	/**
	 * Return the Execution Results of ExecutionSettings called
	 * <strong>settings</strong>.
	 *
	 * @param settings
	 * @return ArrayList of Run objects
	 * @throws RestServiceException
	 */
	public ArrayList<Run> getExecutionResultsOfSettings(String userId, ExecutionSettings settings)
			throws RestServiceException;

	/**
	 * Clears all of the past results
	 *
	 * @throws RestServiceException
	 */
	public void clearResults(String userId) throws RestServiceException;

	/**
	 * Clears the past execution results of the ExecutionSettings object called
	 * <strong>settings</strong>
	 *
	 * @param settings
	 * @throws RestServiceException
	 */
	public void clearResultsOfSettings(String userId, ExecutionSettings settings) throws RestServiceException;

	/**
	 * Register a new Dlv Program at <strong>programFileUri</strong>.
	 *
	 * @param programFileUri
	 *                The path of the program file.
	 * @param programContent
	 *                The text of the program.
	 * @param overwriteIfExisting
	 *                Whether a program already registered at that path is replaced.
	 */
	public Program registerProgram(String userId, String programFileUri, String programContent, boolean overwriteIfExisting)
			throws RestServiceException;

	/**
	 * Unregister a program.
	 *
	 * @param program
	 *                The program to be unregistered.
	 */
	public void removeProgram(String userId, Program program) throws RestServiceException;

	/**
	 * Return the program identified by the given tokens
	 *
	 * @param tokens
	 * @return Program Object
	 */
	public Program getProgram(String userId, ArrayList<String> tokens) throws RestServiceException;

	/**
	 * Return the file contents of the program
	 *
	 * @param program
	 * @return The contents of the program
	 * @throws RestServiceException
	 */
	public String getProgramContent(String userId, Program program) throws RestServiceException;

	/**
	 * Append a program to the program field of the ExecutionSettings
	 *
	 * @param settings
	 * @param program
	 * @throws RestServiceException
	 */
	public ExecutionSettings addProgramPart(String userId, ExecutionSettings settings, Program program)
			throws RestServiceException;

	/**
	 * Remove a program from the program field of the ExecutionSettings
	 *
	 * @param settings
	 * @param program
	 * @throws RestServiceException
	 */
	public ExecutionSettings removeProgramPart(String userId, ExecutionSettings settings, Program program)
			throws RestServiceException;

	/**
	 * Works on the whole program field of settings, like addProgramPart and removeProgramPart do
	 * for a single program, and returns the resulting ExecutionSettings.
	 */
	public ExecutionSettings clearProgram(String userId, ExecutionSettings settings) throws RestServiceException;

	/**
	 * Return the program file structure of the service.
	 *
	 * @return ArrayList<String> programFolders Each element within this array
	 *         contains file Structure info.
	 * @throws RestServiceException
	 */
	public ArrayList<String> getProgramFilesStructure(String userId) throws RestServiceException;

	/**
	 * Create A new Folder in the Workspace.
	 *
	 * @param folderName
	 *                The name of the new folder to be created.
	 */
	public void createFolder(String userId, String folderName) throws RestServiceException;

	/**
	 * Delete an existing Folder
	 *
	 * @param folderName
	 *                The name of the folder to be deleted.
	 * @param deleteFiles
	 *                Whether the files in the folder are deleted too.
	 */
	public void deleteFolder(String userId, String folderName, boolean deleteFiles) throws RestServiceException;

	/**
	 * Rename a file or a folder to a new name.
	 */
	public void renameFile(String userId, String target, String newName, boolean file) throws RestServiceException;

	/**
	 * Create a new ODBC connection to a database described by
	 * <strong>configuration</strong>.
	 *
	 * @param configuration
	 *                The ODBC configuration of the connection.
	 * @throws RestServiceException
	 */
	public void createODBCConnection(String userId, ODBCConfiguration configuration) throws RestServiceException;

	/**
	 * Check if a ODBCConnection Exists.
	 *
	 * @param config
	 *                The ODBC configuration to be checked.
	 * @return True if that connection exists.
	 * @throws RestServiceException
	 */
	public boolean checkODBCConnection(String userId, ODBCConfiguration config) throws RestServiceException;

	/**
	 * Get all of the ODBC sources from config.
	 *
	 * @return A list of ODBC sources.
	 * @throws RestServiceException
	 */
	public ArrayList<String> getODBCSourcesNames(String userId) throws RestServiceException;

	/**
	 * Return the ODBC information contained in a specific Data Source Name
	 *
	 * @param dsnName
	 *                The name of the specific Data source
	 * @return ODBCConfiguration Object containing the information related to
	 *         <strong>dsnName</strong>
	 * @throws RestServiceException
	 */
	public ODBCConfiguration getODBCConfigurationByDSN(String userId, String dsnName) throws RestServiceException;
}
