/*
 * Adapts execution settings stored on the remote service to the IDE's run-configuration interface,
 * so the GUI can read and edit a configuration that lives on the server. The model limit, integer
 * limit, filters and extra options are parsed back out of the settings' option list, and update
 * writes another configuration's values in as options. File edits change the program's file list
 * and send the whole settings object to the service at once; execute sends a clone and returns the
 * raw text results. Paths in the remote program are prefixed with the project name.
 */
package it.cynotro.mat.aspide.closed.plugin.dlvservice;

import it.cynotro.mat.aspide.closed.model.RewriteFile;
import it.cynotro.mat.aspide.closed.model.Workspace;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.environment.ExecutableInfo;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.RunConfigurationAdapter;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.RunConfigurationInterface;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.RunConfigurationForPlugin;
import it.cynotro.mat.dlvservice.shared.pojo.ExecutionSettings;
import it.cynotro.mat.dlvservice.shared.pojo.Options;
import it.cynotro.mat.dlvservice.shared.pojo.Results;
import it.cynotro.mat.dlvservice.shared.pojo.Run;
import it.cynotro.mat.dlvservice.utils.OptionsUtils;
import it.cynotro.mat.fentaLin.client.exceptions.RestServiceException;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RemoteRunConfiguration extends RunConfigurationAdapter implements
        RunConfigurationForPlugin {

    RemoteProject project;
    ExecutionSettings executionSettings;
    String outputType;

    public RemoteRunConfiguration(RemoteProject project, ExecutionSettings executionSettings) {
        this.project = project;
        this.executionSettings = executionSettings;
        // The output type defaults to the localized "SHOW_IN_TAB" text and is held only in this
        // object, not in the execution settings sent to the service.
        outputType = GuiAbstractManager.getText("SHOW_IN_TAB");
    }

    public ExecutionSettings getExecutionSettings() {
        return executionSettings;
    }

    public void setExecutionSettings(ExecutionSettings executionSettings) {
        this.executionSettings = executionSettings;
    }

    public String getName() {
        return executionSettings.getName();
    }

    public RemoteProject getProject() {
        return project;
    }

    /**
     * Strips the project name and the one character after it from each stored path, e.g.
     * "proj/a.dl" with project "proj" gives "a.dl"; every path is assumed to start that way.
     */
    public List<String> getIncludedFilePaths() {

        List<String> filePaths = new ArrayList<String>();
        for (String filePath : executionSettings.getProgram().getFilesPaths()) {
            filePaths.add(filePath.substring(project.getName().length() + 1));
        }

        return filePaths;
    }

    public String getExecutableName() {
        return getProject().getConnectionStructure().getName();
    }

    public ExecutableInfo.TypeExecutable getExecutableType() {
        return ExecutableInfo.TypeExecutable.PLUGIN;
    }

    public String getExecutablePath() {
        return getProject().getConnectionStructure().getConnectionString();
    }

    public String getOutputType() {
        return outputType;
    }

    /**
     * The checked flags are constant, so callers always read the matching value getter.
     */
    public boolean isMaxModelNumberChecked() {
        return true;
    }

    /**
     * Returns -1 when no "-n=" option is found, otherwise the integer after "=", e.g. "-n=5" gives
     * 5; a non-numeric value throws NumberFormatException.
     */
    public int getMaxModelNumber() {
        Options opts = executionSettings.getOptions();
        // The substring test on the raw option string, with its leading space, filters cheaply
        // before the option list is built.
        if (opts.getOptions().contains(" -n=")) {
            for (String opt : OptionsUtils.getOptionsAsList(opts)) {
                if (opt.startsWith("-n=")) {
                    return Integer.parseInt(opt.split("=")[1]);
                }
            }
        }

        return -1;
    }

    public boolean isMaxIntChecked() {
        return true;
    }

    /**
     * Same lookup as getMaxModelNumber but for the case-sensitive "-N=" prefix, so "-n=" options
     * are not matched here.
     */
    public int getMaxInt() {
        Options opts = executionSettings.getOptions();
        if (opts.getOptions().contains(" -N=")) {
            for (String opt : OptionsUtils.getOptionsAsList(opts)) {
                if (opt.startsWith("-N=")) {
                    return Integer.parseInt(opt.split("=")[1]);
                }
            }
        }

        return -1;
    }

    public boolean isMoreOptionsChecked() {
        return true;
    }

    /**
     * Joins every option except "-n=" and "-N=" with single spaces and no trailing space, e.g.
     * ["-n=3", "-silent", "-filter=p"] gives "-silent -filter=p"; the filter option stays in this
     * string.
     */
    public String getMoreOptions() {
        StringBuffer strOptions = new StringBuffer();
        Options opts = executionSettings.getOptions();
        boolean started = false;
        for (String opt : OptionsUtils.getOptionsAsList(opts)) {
            if (!(opt.startsWith("-n=") || opt.startsWith("-N="))) {
                if (started)
                    strOptions.append(" ");
                else
                    started = true;

                strOptions.append(opt);
            }
        }

        return strOptions.toString();
    }

    public boolean isFiltersChecked() {
        return true;
    }

    /**
     * Returns the text between the first and second "=", e.g. "-filter=p" gives "p", or "" when no
     * filter option is present.
     */
    public String getFilters() {
        Options opts = executionSettings.getOptions();
        if (opts.getOptions().contains(" -filter=")) {
            for (String opt : OptionsUtils.getOptionsAsList(opts)) {
                if (opt.startsWith("-filter=")) {
                    return opt.split("=")[1];
                }
            }
        }

        return "";
    }

    public List<String> getOptions() {
        return OptionsUtils.getOptionsAsList(executionSettings.getOptions());
    }

    public String extractRewriterOfFile(String filePath) {
        return null;
    }

    public void setOutputType(String outputType) {
        this.outputType = outputType;
    }

    /**
     * The list is cleared locally before the save, so if the service call fails the error is only
     * printed and the local list stays empty.
     */
    public void clearRewriteFileList() {
        executionSettings.getProgram().clearFilePaths();
        try {
            getProject().getService().saveExecutionSettings(
                    getProject().getConnectionStructure().getUsername(),
                    executionSettings);
        } catch (RestServiceException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps only paths under "projectName/" and cuts at the first "/", keeping the slash, e.g.
     * "proj/dir/a.dl" gives "/dir/a.dl"; the rewriter is always null.
     */
    public List getRewriteFileList() {
        List rewFiles = new ArrayList();
        for (String filePath : executionSettings.getProgram().getFilesPaths()) {
            if (filePath.startsWith(project.getName() + "/")) {
                rewFiles.add(new RewriteFile(filePath.substring(filePath.indexOf("/")), null));
            }
        }

        return rewFiles;
    }

    public List getRewriteCollector() {
        return null;
    }

    public boolean strictEquals(Object obj) {
        return false;
    }

    public boolean isSaveAutomatically() {
        return false;
    }

    /**
     * Backslashes become forward slashes and "//" pairs are collapsed before the workspace lookup.
     */
    public void addFile(String absoluteFilePath, String rewriteType) {

        absoluteFilePath = absoluteFilePath.replaceAll("\\\\", "/").replaceAll(
                "//", "/");

        ProjectInterface projectOfFile = Workspace.getWorkspace()
                .getProjectContainsFile(new File(absoluteFilePath));
        String filePath = null;
        
        // Reference comparison: for a file in this project the project's absolute path is cut off
        // and a leading separator remains, e.g. "/ws/proj/a.dl" under "/ws/proj" is stored as
        // "proj/a.dl"; other files keep their full path after the project name.
        if (projectOfFile == getProject()) 
        	filePath = absoluteFilePath.substring(projectOfFile
				.getAbsolutePath().length());
        else
        	filePath = absoluteFilePath;

        executionSettings.getProgram().addFilePath(getProject().getName() + filePath);

        // Each added file triggers its own save to the service.
        try {
            getProject().getService().saveExecutionSettings(
                    getProject().getConnectionStructure().getUsername(),
                    executionSettings);
        } catch (RestServiceException e) {
            e.printStackTrace();
        }
    }

    public void setName(String name) {
        executionSettings.setName(name);
    }

    /**
     * Returns the current time on every call, not a stored run time.
     */
    public Date getLastRun() {
        return new Date();
    }

    /**
     * No-op; the executable path always comes from the project's connection structure.
     */
    public void setExecutablePath(String executablePath) {
    }

    /**
     * Adds the source's values to the current options through OptionsUtils.addOption and then
     * replaces the file list.
     */
    public void update(RunConfigurationInterface fromRunConfiguration) {

        ExecutionSettings execSettings = getExecutionSettings();

        setExecutablePath(fromRunConfiguration.getExecutablePath());
        setOutputType(fromRunConfiguration.getOutputType());

        int max = fromRunConfiguration.getMaxModelNumber();
        // A positive model limit is copied only when the source marks it as checked.
        if (max > 0)
            if (fromRunConfiguration.isMaxModelNumberChecked())
                OptionsUtils.addOption(execSettings.getOptions(), "-n=" + max);

        // Here the checked flag is read before the value, and only positive limits are added.
        if (fromRunConfiguration.isMaxIntChecked()) {
            max = fromRunConfiguration.getMaxInt();
            if (max > 0)
                OptionsUtils.addOption(execSettings.getOptions(), "-N=" + max);
        }

        if (fromRunConfiguration.isMoreOptionsChecked()
                && !fromRunConfiguration.getMoreOptions().trim().equals("")) {
            // Extra options are split on single spaces and added one by one.
            for (String o : fromRunConfiguration.getMoreOptions().split(" ")) {
                OptionsUtils.addOption(
                        execSettings.getOptions(), o);
            }

        }

        if (fromRunConfiguration.isFiltersChecked()
                && !fromRunConfiguration.getFilters().trim().equals(""))
            OptionsUtils.addOption(execSettings.getOptions(), "-filter="
                    + fromRunConfiguration.getFilters().trim());

        // Files are re-added as absolute paths under this project so addFile recognizes them and
        // stores them relative again; this costs one save for the clear plus one per file.
        clearRewriteFileList();
        for (String filePath : fromRunConfiguration.getIncludedFilePaths())
            addFile(getProject().getAbsolutePath() + "/" + filePath, null);
    }

    /**
     * Sends the current settings under the connection's username; failures are only printed.
     */
    public void save() {
        try {
            project.getService().saveExecutionSettings(
                    project.getConnectionStructure().getUsername(),
                    getExecutionSettings());
        } catch (RestServiceException e) {
            e.printStackTrace();
        }
    }

    /**
     * A clone is sent, so the service call cannot change this configuration's settings; the user
     * id comes from the settings, not the connection. Returns null when there is no result object
     * or the service call fails.
     */
    public String execute() {
        ExecutionSettings execSettings = getExecutionSettings().clone();
        try {
            Run run = project.getService().executeConfiguration(
                    execSettings.getUserId(), execSettings);
            
            Results results = run.getResultsObject();
            if (results == null)
                return null;
            else
                return results.getRawTextResults();
            
        } catch (RestServiceException e) {
            e.printStackTrace();
        }

        return null;
    }

}
