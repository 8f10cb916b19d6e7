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
 * Service of base operations to be used by different invoking mechanisms.
 *
 */
public interface DlvServiceCore {
	// ---------------------------------------------- Running functions ----------------------------------------------------------
	/**
	 * Runs a program through the REST service
	 * @throws RestServiceException 
	 */
	public Run executeProgram(String username, Program program) throws RestServiceException;
	
	/**
	 * Runs a program through the REST service, specifying also the solver
	 * @throws RestServiceException
	 */
	public Run executeProgramWithSolver(String username, Program program, Solver solverType) throws RestServiceException;
	
	/**
	 * Runs a program through the REST service, specifying also additional options
	 * @throws RestServiceException
	 */
	public Run executeProgramWithOptions(String username, Program program, String options) throws RestServiceException;
	
	/**
	 * Runs the given execution settings through the REST service
	 * @throws RestServiceException
	 */
	public Run executeConfiguration(String username, ExecutionSettings settings) throws RestServiceException;

	
	/**
	 * Runs a program through the REST service
	 * @throws RestServiceException 
	 */
	public Run executeNewProgram(String username, String path, String content) throws RestServiceException;

	/**
	 * Runs a program through the REST service, specifying also additional options
	 * @throws RestServiceException
	 */
	public Run executeNewProgramWithOptions(String username, String path, String content, String options) throws RestServiceException;
	
	/**
	 * Runs a program through the REST service
	 * @throws RestServiceException 
	 */
	public Run executeNewProgramDirectly(String username, String content) throws RestServiceException;
	
	/**
	 * Runs a program through the REST service, specifying also additional options
	 * @throws RestServiceException
	 */
	public Run executeNewProgramDirectlyWithOptions(String username, String content, String options) throws RestServiceException;
	
	
	// ------------------------------------------------------- Settings functions -----------------------------------------------------
	/**
	 * Creates an execution configuration for the given program.
	 * @param name The name of the execution configuration
	 * @param program The program to be executed
	 * @throws RestServiceException
	 */
	public ExecutionSettings createExecutionSettings(String username, String name, Program program) throws RestServiceException;

	/**
	 * Creates an execution configuration for the given program and the provided settings.
	 * @param name The name of the execution configuration
	 * @param program The program to be executed
	 * @param solver The solver for the execution
	 * @param execution The options for program running
	 * @throws RestServiceException
	 */
	public ExecutionSettings createExecutionSettingsWithSolver(String username, String name, Program program, Solver solver, Options execution) throws RestServiceException;
	
	/**
	 * Returns the complete list of stored execution settings
	 * @throws RestServiceException
	 */
	public ArrayList<ExecutionSettings> getAllExecutionSettings(String username) throws RestServiceException;
	
	/**
	 * Returns the last execution settings used (if any)
	 * @throws RestServiceException
	 */
	public ExecutionSettings getLastExecutionSettings(String username) throws RestServiceException;
	
	/**
	 * Removes the given configuration (if any)
	 * @param config
	 * @throws RestServiceException
	 */
	public Boolean removeExecutionSettings(String username, ExecutionSettings config) throws RestServiceException;
	
	/**
	 * Removes all stored execution configuration
	 * @throws RestServiceException
	 */
	public void clearExecutionSettings(String username) throws RestServiceException;
	
	/**
	 * Saves or updates the given execution settings
	 * @param config
	 * @throws RestServiceException
	 */
	public void saveExecutionSettings(String username, ExecutionSettings config) throws RestServiceException;
	
	/**
	 * Retrieves the results of the last execution
	 */
	public Run getLastExecutionResults(String username) throws RestServiceException;
	
	/**
	 * Retrieves the results of the last execution of the specified configuration
	 * @param config The configuration that has originated the run
	 */
	public Run getLastExecutionResultsOfSettings(String username, ExecutionSettings config) throws RestServiceException;
	
	/**
	 * Retrieves all the execution results for a given solver configuration
	 * @param config The configuration that has originated the programs runs
	 * @return The list of results for config solver configuration already executed
	 * @throws RestServiceException
	 */
	public ArrayList<Run> getExecutionResultsOfSettings(String username, ExecutionSettings config) throws RestServiceException;
	
	/**
	 * Frees all the previous executed results for programs executed
	 * @throws RestServiceException
	 */
	public void clearResults(String username) throws RestServiceException;
	
	/**
	 * Frees all the previous executed results for programs executed with the settings options
	 * @param settings Settings with program and options
	 * @throws RestServiceException
	 */
	public void clearResultsOfSettings(String username, ExecutionSettings settings) throws RestServiceException;
	
	// ------------------------------------------------------------ Program functions ----------------------------------------------------------------------------
	/**
	 * The given program is specified to the server, with a name of its own, for which we will call it from now onwards
	 * and will retrieve it directly when required in the user workspace
	 * @param name Name of program to register
	 * @param programInput The input content for the program. It is to be executed and accepted by a specific solver (such as DLV)
	 */
	public Program registerProgram(String username, String name, String programInput, boolean overwrite) throws RestServiceException;
	
	 /**
	  * Removes the specified program
	  * @param program The program to remove
	  * @throws RestServiceException 
	  */
	public void removeProgram(String username, Program program) throws RestServiceException;
	
	/**
	 * Loads the specified program
	 * @param path Path of the program
	 * @throws RestServiceException 
	 */
	public Program getProgram(String username, ArrayList<String> path) throws RestServiceException;
	
	/**
	 * Loads the content of the specified program
	 * @param program The program
	 * @throws RestServiceException 
	 * @return The content of the program
	 */
	public String getProgramContent(String username, Program program) throws RestServiceException;
	
	/**
	 * With the specified program configuration, adds the program or the group/folder to it.
	 * @param config The configuration of the program to be executed
	 * @param program The program to be added
	 */
	public ExecutionSettings addProgramPart(String username, ExecutionSettings config, Program program) throws RestServiceException;
	
	/**
	 * With the specified program configuration, removes the program or the group/folder from it.
	 * @param config The configuration of the program to be executed
	 * @param program The program to be removed
	 */
	public ExecutionSettings removeProgramPart(String username, ExecutionSettings config, Program program) throws RestServiceException;
	
	/**
	 * With the specified program configuration, clears the whole program.
	 * @param config The configuration of the program to be executed
	 */
	public ExecutionSettings clearProgram(String username, ExecutionSettings config) throws RestServiceException;
	
	// ------------------------------------------------------------- Recursive files functions -------------------------------------------------------------------
	/**
	 * Returns the structure of the workspace programs registered, together with their full names (without contents)
	 * @throws RestServiceException 
	 */
	public ArrayList<String> getProgramFilesStructure(String username) throws RestServiceException;
	
	/**
	 * Create a folder into the FS at the given path, starting from the base
	 * @param path Path of the folder to create in the FS
	 */
	public void createFolder(String username, String path) throws RestServiceException;
	
	/**
	 * Delete a folder into the FS at the given path, starting from the base
	 * @param path
	 * @param recursive If specified the program will delete folders and files from subdirectories
	 */
	public void deleteFolder(String username, String path, boolean recursive) throws RestServiceException;
	
	/**
	 * Renames a file and thus, implicitly, its extension
	 * @param path
	 * @param name New name of the file
	 */
	public void renameFile(String username, String path, String name, boolean recursive) throws RestServiceException;
	
	// ------------------------------------------------------------- RDBMS functions -------------------------------------------------------------------
	/**
	 * Registers a connection string item to the database
	 * @param conf Configuration item to be used with the database
	 */
	public void createODBCConnection(String username, ODBCConfiguration conf) throws RestServiceException;
	
	/**
	 * Checks the given ODBC connection
	 * @param conf Configuration item to be used with the database
	 */
	public boolean checkODBCConnection(String username, ODBCConfiguration conf) throws RestServiceException;
	
	/**
	 * Get the list of data source names as ODBC connections of the server
	 */
	public ArrayList<String> getODBCSourcesNames(String username) throws RestServiceException;
	
	/**
	 * Get the ODBC configuration of the given data source name
	 * @param dsn The data source name
	 */
	public ODBCConfiguration getODBCConfigurationByDSN(String username, String dsn) throws RestServiceException;
}
