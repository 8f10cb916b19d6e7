/*
 * Turns an ExecutionSettings into a solver command line, runs it as an external process, and
 * records the outcome on a Run. The solver path is resolved if blank, and any silent flag in the
 * user's options is replaced by the one that matches the solver type. Each program file is then
 * added under the user's Files folder. The Run, and its results file, are created through the
 * workspace manager before the process starts. The exit state, end date and parsed results are
 * saved afterward.
 */
package it.cynotro.mat.dlvservice.engine;

import it.cynotro.mat.dlvservice.serverManager.ServerManagerInternal;
import it.cynotro.mat.dlvservice.shared.pojo.ExecutionSettings;
import it.cynotro.mat.dlvservice.shared.pojo.Options;
import it.cynotro.mat.dlvservice.shared.pojo.Run;
import it.cynotro.mat.dlvservice.shared.pojo.Solver;
import it.cynotro.mat.dlvservice.shared.pojo.exceptions.ExecutionException;
import it.cynotro.mat.dlvservice.shared.pojo.exceptions.WorkspaceException;
import it.cynotro.mat.dlvservice.utils.OptionsUtils;
import it.cynotro.mat.dlvservice.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Execute {

  /**
   * Execute the program
   * 
   * @param executionSettings is the settings with which the user wants
   * to execute the program
   * @return the run of the execution
   */
  public Run execute(ExecutionSettings executionSettings)
          throws ExecutionException, WorkspaceException {
    String userId = executionSettings.getUserId();

    // Only a null Program is rejected; a program with an empty file list still runs.
    if (executionSettings.getProgram() == null)
      throw new ExecutionException("No program set for execution settings '" + executionSettings.getName() 
              + "'. Please specify a program.");

    String solverPath = executionSettings.getSolver().getPath();
    // If path was not set, find it by type
    if (solverPath.trim().equals("")) {
      // A failed lookup is ignored here and reported by the blank-path check that follows.
      try {
        Solver.setSolverPathByName(executionSettings.getSolver());
      } catch (FileNotFoundException e) {
      }
      solverPath = executionSettings.getSolver().getPath();
      if (solverPath.trim().equals("")) {
        throw new ExecutionException("No solver corresponding to " + 
                executionSettings.getSolver().getName() + 
                " set for execution settings '" + executionSettings.getName() 
                + "'. Please specify a program.");
      }
    }

    List<String> command = new ArrayList<String>();
    
    // Format path for Windows
    if (Utils.isWindows())
      solverPath = solverPath.replaceAll("/", "\\\\");

    // Quotes are stripped because ProcessBuilder passes each list element as one argument, without
    // shell quote handling.
    command.add(solverPath.replace("\"", "").trim());
    
    // Add Options, without any silent flag (added below)
    Options opts = executionSettings.getOptions();
    if (!OptionsUtils.isEmpty(opts)) {
      // "--silent" is removed first; removing "-silent" first would leave a stray "-" from
      // "--silent". For example, "-n=2 --silent" becomes "-n=2".
      String optionsString = opts.getOptions().replaceAll("--silent", "").replaceAll("-silent", "").trim();
      for (String opt : optionsString.split("\\s+")) {
        if (!opt.isEmpty())
          command.add(opt);
      }
    }


    // DLV2 gets "--silent", and every other solver name gets "-silent".
    boolean isDLV2 = executionSettings.getSolver().getName().equals(Solver.SolverType.DLV2.toString());
    if (isDLV2) {
      command.add("--silent");
    } else {
      command.add("-silent");
    }
    
    // Path to Input files
    for (String f : executionSettings.getProgram().getFilesPaths()) {
      command.add(ServerManagerInternal.getWorkspaceManager().getUserWorkspacePath(userId)
              + "/" + "Files/" + f);
    }

    // Add file for results
    Run run = ServerManagerInternal.getWorkspaceManager().createRun(executionSettings);

    // createRun must already have produced this file; if it is missing, the run stops before any
    // process starts.
    File resultsFile = new File(ServerManagerInternal.getWorkspaceManager().getUserWorkspacePath(userId)
            + "/" + run.getResultsObject().getResultsFilePath());

    if (!resultsFile.exists())
      throw new WorkspaceException("File \"" + resultsFile.getName()
              + "\" does not exists in Run '" + run.getRunId() + "' "
              + "folder for user '" + userId + "'");

    System.out.println(command);

    Process p;
    try {
      ProcessBuilder processBuilder = new ProcessBuilder(command);
      // Solver stdout becomes the results file, and stderr goes to the server's own error stream.
      processBuilder.redirectOutput(resultsFile.getAbsoluteFile());
      processBuilder.redirectError(ProcessBuilder.Redirect.INHERIT);
      p = processBuilder.start();
      // The call blocks until the solver exits. Exit code 0 marks the run FINISHED and parses the
      // results using the DLV2 flag; any other code marks it ERROR and skips parsing.
      if (p.waitFor() == 0) {
        run.setRunState(run.new RunState("FINISHED"));

        // Populate Results
        Utils.populateResults(userId, run.getResultsObject(), isDLV2);

      } else {
        run.setRunState(run.new RunState("ERROR"));
      }

      // The end date is set for both outcomes, and it is what the last-run lookups compare.
      run.setRunEndDate(new Date());
      ServerManagerInternal.getWorkspaceManager().saveRunProperties(run);

      return run;

    } catch (IOException e) {
      throw new ExecutionException(e);
    } catch (InterruptedException e) {
      throw new ExecutionException(e);
    }
  }
}
