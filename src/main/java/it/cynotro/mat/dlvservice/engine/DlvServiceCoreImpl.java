/*
 * Runs logic programs for registered users and manages their stored programs, execution settings
 * and runs. Most operations first ask the workspace manager whether the user exists and throw
 * NotRegisteredUserException when it does not. The execute methods build an ExecutionSettings,
 * attach a solver and program files, save the settings, then pass them to executeConfiguration,
 * which hands them to a new Execute. Query methods load every stored run or setting for the user
 * and scan them in memory. File, folder and ODBC calls delegate to the workspace manager or
 * DatabaseManager, which hold all shared state, so this class keeps only its own lazily created
 * instance.
 */
package it.cynotro.mat.dlvservice.engine;

import it.cynotro.mat.dlvservice.core.DlvServiceCore;
import it.cynotro.mat.dlvservice.engine.exceptions.DatabaseConfigurationException;
import it.cynotro.mat.dlvservice.serverManager.ServerManagerInternal;
import it.cynotro.mat.dlvservice.shared.pojo.ExecutionSettings;
import it.cynotro.mat.dlvservice.shared.pojo.Options;
import it.cynotro.mat.dlvservice.shared.pojo.Program;
import it.cynotro.mat.dlvservice.shared.pojo.Run;
import it.cynotro.mat.dlvservice.shared.pojo.Solver;
import it.cynotro.mat.dlvservice.shared.pojo.database.ODBCConfiguration;
import it.cynotro.mat.dlvservice.shared.pojo.exceptions.ExecutionException;
import it.cynotro.mat.dlvservice.shared.pojo.exceptions.NotRegisteredUserException;
import it.cynotro.mat.dlvservice.shared.pojo.exceptions.WorkspaceException;
import it.cynotro.mat.fentaLin.client.exceptions.RestServiceException;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Single shared implementation, obtained through getInstance because the constructor is private.
 */
public class DlvServiceCoreImpl implements DlvServiceCore {

  /**
   * Stays null until the first getInstance call creates it.
   */
  private static DlvServiceCoreImpl instance = null;

  /**
   * Creates the instance on the first call and returns that same object on every later call.
   */
  public static DlvServiceCoreImpl getInstance() {
    if (instance == null)
      instance = new DlvServiceCoreImpl();
    return instance;
  }

  private DlvServiceCoreImpl() {

  }

  @Override
  public Run executeProgram(String userId, Program program) 
          throws ExecutionException, NotRegisteredUserException, WorkspaceException {
    // Delegates with a Solver built from the "default_dlv" server property;
    // executeProgramWithSolver looks up its path by name if that Solver has no path.
    return executeProgramWithSolver(userId, program, new Solver(
            (String) ServerManagerInternal.getInstance().getServerProperties().get("default_dlv")));
  }

  @Override
  public Run executeProgramWithSolver(String userId, Program program, Solver solver) 
          throws ExecutionException, NotRegisteredUserException, WorkspaceException {
    // An unregistered user skips this block and reaches the NotRegisteredUserException below, so
    // nothing is created or saved for them.
    if (ServerManagerInternal.getInstance().getWorkspaceManager().existsUser(userId)) {
      ExecutionSettings execSettings = new ExecutionSettings(userId);
      execSettings.setProgram(program);
      
      // A path the caller already set is kept; only a null path triggers lookup by name, and a
      // missing solver file is rethrown as WorkspaceException.
      if (solver.getPath() == null) {
        try {
          Solver.setSolverPathByName(solver);
        } catch (FileNotFoundException e) {
          throw new WorkspaceException(e);
        }
      }
      
      execSettings.setSolver(solver);

      // Saving before execution means the settings stay stored even if the run that follows fails.
      ServerManagerInternal.getInstance().getWorkspaceManager().saveExecutionSettings(execSettings);

      return executeConfiguration(userId, execSettings);
    }
    throw new NotRegisteredUserException(userId);
  }

  @Override
  public Run executeProgramWithOptions(String userId, Program program, String options) 
          throws ExecutionException, NotRegisteredUserException, WorkspaceException {
    if (ServerManagerInternal.getInstance().getWorkspaceManager().existsUser(userId)) {
      ExecutionSettings execSettings = new ExecutionSettings(userId);
      execSettings.setProgram(program);
      
      // The default solver's path is looked up by name unconditionally here, unlike
      // executeProgramWithSolver, which looks it up only when the path is null.
      Solver solver = new Solver((String) ServerManagerInternal.getInstance().getServerProperties().get("default_dlv"));
      try {
        Solver.setSolverPathByName(solver);
      } catch (FileNotFoundException e) {
        throw new WorkspaceException(e);
      }
      
      execSettings.setSolver(solver);
      
      // Options that are empty or only whitespace leave the settings without options; otherwise
      // the trimmed text is stored, e.g. "  --a  " becomes "--a".
      if (!options.trim().equals("")) { //If options contained in the string
        Options opts = new Options();
        opts.setOptions(options.trim());
        execSettings.setOptions(opts);
      }

      ServerManagerInternal.getInstance().getWorkspaceManager().saveExecutionSettings(execSettings);
      return executeConfiguration(userId, execSettings);
    }
    throw new NotRegisteredUserException(userId);
  }

  /**
   * Runs the given settings as they are, without checking the user or saving them first; a
   * WorkspaceException raised during execution is printed and rethrown wrapped in an
   * ExecutionException.
   */
  @Override
  public Run executeConfiguration(String userId, ExecutionSettings executionSettings)
          throws ExecutionException {
    try {
      return new Execute().execute(executionSettings);
    } catch (WorkspaceException e) {
      e.printStackTrace();
      throw new ExecutionException(e);
    }
  }

  @Override
  public Boolean removeExecutionSettings(String userId, ExecutionSettings executionSettings)
          throws WorkspaceException {
    // Removal is keyed by the settings' name alone, so only that field of the passed object
    // affects which entry is removed.
    return ServerManagerInternal.getInstance().getWorkspaceManager().removeExecutionSettings(userId, executionSettings.getName());
  }

  @Override
  public void clearExecutionSettings(String userId) 
          throws NotRegisteredUserException, WorkspaceException {
    ServerManagerInternal.getInstance().getWorkspaceManager().clearExecutionSettings(userId);
  }

  @Override
  public Run getLastExecutionResults(String userId) 
          throws NotRegisteredUserException, WorkspaceException {
    // All runs are loaded and scanned, so the cost grows with the number of stored runs.
    List<Run> runs = ServerManagerInternal.getInstance().getWorkspaceManager().loadAllRuns(userId);
    Run lastRun = null;
    for (Run run : runs) {
      //lastRun is set as the first run, then it is compared with all the other runs
      if (lastRun == null) {
        lastRun = run;
      } else {
        //if run occurred after lastRun, update lastRun
        if (run.getRunEndDate().getTime() > lastRun.getRunEndDate().getTime()) {
          lastRun = run;
        }
      }
    }
    return lastRun;
  }

  /**
   * Applies the same newest-end-date scan, but only to runs whose settings equal the given ones;
   * it returns null when none match.
   */
  @Override
  public Run getLastExecutionResultsOfSettings(String userId, ExecutionSettings executionSettings)
          throws NotRegisteredUserException, WorkspaceException {
    List<Run> runs = getExecutionResultsOfSettings(userId, executionSettings);
    Run lastRun = null;
    for (Run run : runs) {
      //lastRun is set as the first run, then it is compared with all the other runs
      if (lastRun == null) {
        lastRun = run;
      } else {
        //if run occurred after lastRun, update lastRun
        if (run.getRunEndDate().getTime() > lastRun.getRunEndDate().getTime()) {
          lastRun = run;
        }
      }
    }
    return lastRun;
  }

  @Override
  public ArrayList<Run> getExecutionResultsOfSettings(String userId, ExecutionSettings executionSettings) 
          throws NotRegisteredUserException, WorkspaceException {
    List<Run> runs = ServerManagerInternal.getInstance().getWorkspaceManager().loadAllRuns(userId);
    ArrayList<Run> toReturn = new ArrayList<Run>();
    for (Run run : runs) {
      // Matching relies on ExecutionSettings.equals, and the result keeps the order returned by
      // loadAllRuns.
      if (run.getExecutionSettings().equals(executionSettings)) {
        toReturn.add(run);
      }
    }
    return toReturn;
  }

  @Override
  public void clearResults(String userId) 
          throws NotRegisteredUserException, WorkspaceException {
    ServerManagerInternal.getInstance().getWorkspaceManager().clearRuns(userId);
  }

  @Override
  public void clearResultsOfSettings(String userId, ExecutionSettings executionSettings)
          throws NotRegisteredUserException, WorkspaceException {
    ServerManagerInternal.getInstance().getWorkspaceManager().clearRunsOfSettings(userId, executionSettings);
  }

  /**
   * Picks the settings with the latest last-edit time, keeping the first in list order on equal
   * times, and returns null when the user has none.
   */
  @Override
  public ExecutionSettings getLastExecutionSettings(String userId) throws WorkspaceException {
    List<ExecutionSettings> execSettings = ServerManagerInternal.getInstance().getWorkspaceManager().loadAllExecutionSettings(userId);
    ExecutionSettings lastExecSettings = null;
    for (ExecutionSettings execSet : execSettings) {
      //lastExecSettings is set as the first execSet, then it is compared with all the others
      if (lastExecSettings == null) {
        lastExecSettings = execSet;
      } else {
        //if execSet is the most recent, update lastExecSettings
        if (execSet.getDateLastEdit().getTime() > lastExecSettings.getDateLastEdit().getTime()) {
          lastExecSettings = execSet;
        }
      }
    }
    return lastExecSettings;
  }

  @Override
  public ArrayList<ExecutionSettings> getAllExecutionSettings(String userId)
          throws WorkspaceException {
    return ServerManagerInternal.getInstance().getWorkspaceManager().loadAllExecutionSettings(userId);
  }

  @Override
  public Program getProgram(String userId, ArrayList<String> programFilesUri) throws WorkspaceException {
    return ServerManagerInternal.getInstance().getWorkspaceManager().loadProgram(userId, programFilesUri);
  }

  /**
   * Writes the content as a program file and returns a new Program holding only the relative path
   * reported by the workspace manager. That is the form Execute later resolves under the user's
   * Files folder.
   */
  @Override
  public Program registerProgram(String userId, String programFileUri, String programContent, boolean overwriteIfExisting) 
          throws WorkspaceException, NotRegisteredUserException {
    
    if (ServerManagerInternal.getInstance().getWorkspaceManager().existsUser(userId)) {
      String relativeProgramFile = ServerManagerInternal.getInstance().getWorkspaceManager()
                                .createProgramFile(userId, programFileUri, programContent, overwriteIfExisting);
      Program program = new Program();
      program.addFilePath(relativeProgramFile);
      return program;
    }
    throw new NotRegisteredUserException(userId);
  }

  @Override
  public void removeProgram(String userId, Program program) 
          throws WorkspaceException, NotRegisteredUserException {
    
    if (ServerManagerInternal.getInstance().getWorkspaceManager().existsUser(userId)) {
      // Files are removed one at a time, so an exception partway through leaves the files removed
      // before it already gone.
      for (String fileUri : program.getFilesPaths())
        ServerManagerInternal.getInstance().getWorkspaceManager().removeProgramFile(userId, fileUri);
    } else
      throw new NotRegisteredUserException(userId);
  }
  
  @Override
  public ArrayList<String> getProgramFilesStructure(String userId) 
          throws WorkspaceException, NotRegisteredUserException {
    
    // The empty relative path asks for the listing from the root of the user's program folder.
    if (ServerManagerInternal.getInstance().getWorkspaceManager().existsUser(userId))
      return ServerManagerInternal.getInstance().getWorkspaceManager().getAllProgramFolderContents(userId, "");
    else
      throw new NotRegisteredUserException(userId);
    
  }

  @Override
  public Run executeNewProgramDirectly(String userId, String programContent) throws RestServiceException {
    // The three Directly variants write the content to the fixed file URI "[default.dl]". Because
    // the executeNewProgram methods create files with overwrite enabled, each call replaces the
    // previous content of that file.
    return executeNewProgram(userId, "[default.dl]", programContent);
  }
  
  @Override
  public Run executeNewProgramDirectlyWithSolver(String userId, String programContent, Solver solver) throws RestServiceException {
    return executeNewProgramWithSolver(userId, "[default.dl]", programContent, solver);
  }
  
  @Override
  public Run executeNewProgramDirectlyWithOptions(String userId, String programContent, String options) throws RestServiceException {
    return executeNewProgramWithOptions(userId, "[default.dl]", programContent, options);
  }
  
  @Override
  public Run executeNewProgram(String userId, String programFileUri, String programContent)
          throws ExecutionException, NotRegisteredUserException {
    // An empty options string makes executeNewProgramWithOptions leave the settings without
    // options, so this runs the default solver with the program alone.
    return executeNewProgramWithOptions(userId, programFileUri, programContent, "");
  }

  @Override
  public Run executeNewProgramWithSolver(String userId, String programFileUri, String programContent, Solver solver)
          throws RestServiceException {
    
    if (ServerManagerInternal.getInstance().getWorkspaceManager().existsUser(userId)) {
      try {
        // The file is written, with overwrite on, before the solver is resolved, so a later
        // failure such as a missing solver still leaves the file in place.
        String relativeProgramFile = ServerManagerInternal.getInstance().getWorkspaceManager().createProgramFile(userId, programFileUri, programContent, true);
        ExecutionSettings execSettings = new ExecutionSettings(userId);
        
        // Follows the same rule as executeProgramWithSolver: the solver is looked up by name only
        // when the caller gave no path.
        if (solver.getPath() == null) {
          try {
            Solver.setSolverPathByName(solver);
          } catch (FileNotFoundException e) {
            throw new WorkspaceException(e);
          }
        }
        execSettings.setSolver(solver);
        // The file is appended to the Program that the new ExecutionSettings already carries,
        // rather than being stored as a new Program.
        execSettings.getProgram().addFilePath(relativeProgramFile);
        ServerManagerInternal.getInstance().getWorkspaceManager().saveExecutionSettings(execSettings);
        
        return executeConfiguration(userId, execSettings);
      } catch (WorkspaceException e) {
        e.printStackTrace();
        throw new ExecutionException(e);
      }
    }
    throw new NotRegisteredUserException(userId);
  }
  
  @Override
  public Run executeNewProgramWithOptions(String userId, String programFileUri, String programContent, String options)
          throws ExecutionException, NotRegisteredUserException {
    
    if (ServerManagerInternal.getInstance().getWorkspaceManager().existsUser(userId)) {
      try {
        String relativeProgramFile = ServerManagerInternal.getInstance().getWorkspaceManager()
                                  .createProgramFile(userId, programFileUri, programContent, true);
        ExecutionSettings execSettings = new ExecutionSettings(userId);
        
        // Uses the default solver from the "default_dlv" server property and always resolves its
        // path by name.
        Solver solver = new Solver((String) ServerManagerInternal.getInstance().getServerProperties().get("default_dlv"));
        try {
          Solver.setSolverPathByName(solver);
        } catch (FileNotFoundException e) {
          throw new WorkspaceException(e);
        }
        
        execSettings.setSolver(solver);
        execSettings.getProgram().addFilePath(relativeProgramFile);
        
        // Options that are empty or only whitespace are not stored; any other value is stored
        // trimmed.
        if (!options.trim().equals("")) {
          Options opts = new Options();
          opts.setOptions(options.trim());
          execSettings.setOptions(opts);
        }

        ServerManagerInternal.getInstance().getWorkspaceManager().saveExecutionSettings(execSettings);

        return executeConfiguration(userId, execSettings);
      } catch (WorkspaceException e) {
        e.printStackTrace();
        throw new ExecutionException(e);
      }
    }
    throw new NotRegisteredUserException(userId);
  }
  
  
  @Override
  public ExecutionSettings createExecutionSettings(String userId, String executionSettingsName, Program programToExecute)
          throws WorkspaceException, NotRegisteredUserException {
    if (ServerManagerInternal.getInstance().getWorkspaceManager().existsUser(userId)) {
      try {
        // Creates named settings that use the default solver and the program exactly as passed,
        // saves them, and returns them without running anything.
        ExecutionSettings execSettings = new ExecutionSettings(userId, executionSettingsName);
        Solver solver = new Solver((String) ServerManagerInternal.getInstance().getServerProperties().get("default_dlv"));
        Solver.setSolverPathByName(solver);

        execSettings.setSolver(solver);
        execSettings.setProgram(programToExecute);

        ServerManagerInternal.getInstance().getWorkspaceManager().saveExecutionSettings(execSettings);

        return execSettings;
      } catch (WorkspaceException e) {
        e.printStackTrace();
        throw e;
      } catch (FileNotFoundException e) {
        throw new WorkspaceException(e);
      }
    }
    throw new NotRegisteredUserException(userId);
  }
  
  @Override
  public void saveExecutionSettings(String userId, ExecutionSettings executionSettings)
          throws RestServiceException {
    if (ServerManagerInternal.getInstance().getWorkspaceManager().existsUser(userId)) {
      try {
        // The userId only gates the call; the settings object is saved exactly as passed.
        ServerManagerInternal.getInstance().getWorkspaceManager().saveExecutionSettings(executionSettings);
      } catch (WorkspaceException e) {
        e.printStackTrace();
        throw e;
      }
    }
    else
      throw new NotRegisteredUserException(userId);
  }

  @Override
  public ExecutionSettings createExecutionSettingsWithSolver(String userId, String executionSettingsName, 
          Program programToExecute, Solver solver, Options options)
          throws WorkspaceException, NotRegisteredUserException {
    
    if (ServerManagerInternal.getInstance().getWorkspaceManager().existsUser(userId)) {
      try {
        ExecutionSettings execSettings = new ExecutionSettings(userId, executionSettingsName);
        // The caller's solver path is always replaced by a lookup on the solver's name, even when
        // a path was already set.
        Solver.setSolverPathByName(solver);
        execSettings.setSolver(solver);
        // The options object is stored as given, with no trimming or empty-string check like the
        // execute methods apply.
        execSettings.setOptions(options);
        execSettings.setProgram(programToExecute);

        ServerManagerInternal.getInstance().getWorkspaceManager().saveExecutionSettings(execSettings);

        return execSettings;
      } catch (WorkspaceException e) {
        e.printStackTrace();
        throw e;
      } catch (FileNotFoundException e) {
        throw new WorkspaceException(e);
      }
    }
    throw new NotRegisteredUserException(userId);
  }

  @Override
  public ExecutionSettings addProgramPart(String userId, ExecutionSettings executionSettings, Program program) 
          throws WorkspaceException {
    
    // No user check is made; each path is appended to the passed settings' program, and that same
    // object is saved and returned, so the caller's instance is changed.
    for (String filePath : program.getFilesPaths()) {
      executionSettings.getProgram().addFilePath(filePath);
    }
    ServerManagerInternal.getInstance().getWorkspaceManager().saveExecutionSettings(executionSettings);
    return executionSettings;
  }

  @Override
  public ExecutionSettings removeProgramPart(String userId, ExecutionSettings executionSettings, Program program) 
          throws WorkspaceException {
    
    // Mirrors addProgramPart: each listed path is removed from the passed settings' program, then
    // the changed object is saved and returned.
    for (String filePath : program.getFilesPaths()) {
      executionSettings.getProgram().removeFilePath(filePath);
    }
    ServerManagerInternal.getInstance().getWorkspaceManager().saveExecutionSettings(executionSettings);
    return executionSettings;
  }
  
  @Override
  public ExecutionSettings clearProgram(String userId, ExecutionSettings executionSettings) 
          throws WorkspaceException {
    
    // Leaves an empty file list rather than a null Program, so Execute still accepts these
    // settings and runs the solver with no input files.
    executionSettings.getProgram().clearFilePaths();
    ServerManagerInternal.getInstance().getWorkspaceManager().saveExecutionSettings(executionSettings);
    return executionSettings;
  }
  
  @Override
  public String getProgramContent(String userId, Program program) 
          throws WorkspaceException, NotRegisteredUserException {
    
    if (ServerManagerInternal.getInstance().getWorkspaceManager().existsUser(userId))
      return ServerManagerInternal.getInstance().getWorkspaceManager().readProgramContent(userId, program);
    else
      throw new NotRegisteredUserException(userId);
  }

  @Override
  public void createFolder(String userId, String folderPath)
          throws WorkspaceException, NotRegisteredUserException {
    
    if (ServerManagerInternal.getInstance().getWorkspaceManager().existsUser(userId))
      ServerManagerInternal.getInstance().getWorkspaceManager().createFolderInProgramsFolder(userId, folderPath);
    else
      throw new NotRegisteredUserException(userId);
  }

  @Override
  public void deleteFolder(String userId, String folderPath, boolean cascade) 
          throws WorkspaceException, NotRegisteredUserException {
    
    if (ServerManagerInternal.getInstance().getWorkspaceManager().existsUser(userId))
      ServerManagerInternal.getInstance().getWorkspaceManager().deleteFolder(userId, folderPath, cascade);
    else
      throw new NotRegisteredUserException(userId);
  }

  @Override
  public void renameFile(String userId, String filePath, String newName, boolean overwriteIfExists) 
          throws WorkspaceException, NotRegisteredUserException {
    
    if (ServerManagerInternal.getInstance().getWorkspaceManager().existsUser(userId))
      ServerManagerInternal.getInstance().getWorkspaceManager().renameFile(userId, filePath, newName, overwriteIfExists);
    else
      throw new NotRegisteredUserException(userId);
  }

  @Override
  public boolean checkODBCConnection(String userId, ODBCConfiguration databaseConfiguration) 
          throws RestServiceException {
    try {
      // DatabaseConfigurationException is rewrapped as RestServiceException, the only exception
      // type this method declares.
      return DatabaseManager.getInstance().checkODBCConnection(databaseConfiguration);
    } catch (DatabaseConfigurationException e) {
      throw new RestServiceException(e);
    }
  }

  @Override
  public ODBCConfiguration getODBCConfigurationByDSN(String userId, String dsn) throws RestServiceException {
    try {
      // Looks up an existing ODBC configuration by its DSN and rewraps configuration failures the
      // same way.
      return DatabaseManager.getInstance().getExistingODBCConfiguration(dsn);
    } catch (DatabaseConfigurationException e) {
      throw new RestServiceException(e);
    }
  }
}
