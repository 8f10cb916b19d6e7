/*
 * Provides a workspace that only remembers a path, with a single instance created on first use and
 * kept in the shared static field workspaceInstance. Both inizializeWorkspace overloads store the
 * path through setPath, and getPath returns it. Every other operation does nothing or returns
 * null, false or an empty map, so callers find no projects, files, storage supports or errors. The
 * four typed file getters all delegate to getStorageSupport and so also return null.
 */
package it.cynotro.mat.aspide.lgpl.model;

import it.cynotro.mat.aspide.lgpl.bridgePlugin.OpenChoice;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.errorManager.GuiErrorDescriptor;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.CreationFileException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.CreationFolderException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ExistingDLVFileException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ExistingDLVFilesException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ExistingProjectException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ExistingProjectFolderException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ProjectFileConfigurationException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.RemovalProjectException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.RenameFileException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.WorkspaceConfigurationFileException;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.InputPlugin;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.ProjectPlugin;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.jdom.JDOMException;

public class WorkspaceOpen extends WorkspaceInterface {

    /**
     * Lazily creates the shared instance on the first call and returns that same object
     * afterwards. If workspaceInstance was already set to a different subclass, the cast throws
     * ClassCastException.
     */
    public static WorkspaceOpen getWorkspace() {
        if (workspaceInstance == null) {
            workspaceInstance = new WorkspaceOpen();
        }
        return (WorkspaceOpen) workspaceInstance;
    }

    /**
     * Private so that getWorkspace is the only way to obtain an instance.
     */
    private WorkspaceOpen() {

    }

    @Override
    protected void setPath(String path) {
        ((WorkspaceOpen) workspaceInstance).path = path;
    }

    @Override
    public HashMap<? extends ProjectInterface, List<GuiErrorDescriptor>> getErrors() {
        // A new empty map is built on each call, so changes a caller makes to it are never seen by
        // later callers.
        return new HashMap<ProjectInterface, List<GuiErrorDescriptor>>();
    }

    @Override
    public String getFileConfigurationProject() {
        return null;
    }

    @Override
    public List<? extends ProjectInterface> getProjectList() {
        // Returns null, not an empty list.
        return null;
    }

    @Override
    public boolean containsOnlyWarnings() {
        return false;
    }

    @Override
    public void importInternalFileAsDlvFile(File file)
            throws ProjectFileConfigurationException {

    }

    @Override
    public void inizializeWorkspace(String path) throws ProjectFileConfigurationException,
            WorkspaceConfigurationFileException, CreationFolderException {
        // Initialization only records the path; no folders or configuration files are read or
        // created, so none of the declared exceptions is thrown here.
        setPath(path);
    }

    @Override
    public ProjectInterface getProject(String projectName) {
        return null;
    }

    @Override
    public void removeProject(String projectName, boolean fileSystemRemoval)
            throws RemovalProjectException, JDOMException, IOException {

    }

    @Override
    public void createNewFolder(String relativePath)
            throws CreationFolderException {

    }

    @Override
    public void createFile(String relativePath) throws IOException, CreationFileException {

    }

    @Override
    public File renameFile(File file, String newName, boolean winSys)
            throws RenameFileException {
        // No rename takes place and the result is null rather than a File.
        return null;
    }

    @Override
    public void importInternalFileAsAspCore2File(File file)
            throws ProjectFileConfigurationException {

    }

    @Override
    public void exportWorkspace(String path) throws IOException {

    }

    @Override
    public String getPath() {
        // Holds the value last stored by inizializeWorkspace, or null if it has not been called on
        // the shared instance.
        return path;
    }

    @Override
    public void refreshWorkspace() throws ProjectFileConfigurationException,
            WorkspaceConfigurationFileException {

    }

    @Override
    public StorageSupport getStorageSupport(File file) {
        return null;
    }

    @Override
    public void addNewProject(String projectName) throws CreationFolderException,
            ExistingProjectException, ExistingProjectFolderException,
            WorkspaceConfigurationFileException,
            ProjectFileConfigurationException, JDOMException, IOException {

    }

    @Override
    public StorageSupport getDLVFile(File file) {
        // Every typed getter funnels through getStorageSupport, so changing that one method
        // changes all four.
        return getStorageSupport(file);
    }

    @Override
    public StorageSupport getAspCore2File(File file) {
        return getStorageSupport(file);
    }

    @Override
    public StorageSupport getTestFile(File file) {
        return getStorageSupport(file);
    }

    @Override
    public StorageSupport getTypFile(File file) {
        return getStorageSupport(file);
    }

    @Override
    public boolean containsProject(String name) {
        // Always reports the project as absent, consistent with getProject returning null.
        return false;
    }

    @Override
    public void exportProject(ProjectInterface project, String name, String path)
            throws IOException {

    }

    @Override
    public ProjectInterface getProjectContainsFile(File file) {
        return null;
    }

    @Override
    public boolean deleteFile(File file) {

        // Nothing is deleted and false is reported.
        return false;
    }

    @Override
    public void importInternalFileAsInputStorageHandlerFile(File file,
            InputPlugin plugin) throws ProjectFileConfigurationException, FileNotFoundException {

    }

    @Override
    public boolean changeStateInTagXML(StorageSupport file, boolean state)
            throws ProjectFileConfigurationException {
        return false;
    }

    @Override
    public boolean renameStorageSupportXML(StorageSupport file, String newName,
            String name) throws ProjectFileConfigurationException,
            JDOMException, IOException {
        return false;
    }

    @Override
    public boolean changeOpenChoicePreferenceXML(StorageSupport file,
            OpenChoice choice) throws ProjectFileConfigurationException,
            JDOMException, IOException {
        return false;
    }

    @Override
    public void importInternalFileAsDlvFileProxy(File file)
            throws ProjectFileConfigurationException {

    }

    @Override
    public void importInternalFileAsTypFile(File file)
            throws ProjectFileConfigurationException {


    }

    @Override
    public StorageSupport getInputStorageHandler(File file) {
        return null;
    }

    @Override
    public void importInternalFileAsTestFile(File file)
            throws ProjectFileConfigurationException {


    }

    @Override
    public void inizializeWorkspace(String path,
            boolean UpdateProjectFileConfiguration)
            throws ProjectFileConfigurationException,
            WorkspaceConfigurationFileException, CreationFolderException {
        // The update flag is ignored; the call behaves exactly like the one-argument form.
        this.inizializeWorkspace(path);
    }

    @Override
    public boolean updateProjectConfigurationFileVersion(
            String actualConfigurationpath, String originalProjectPath)
            throws ProjectFileConfigurationException {

        // Reports that no configuration file version update happened.
        return false;

    }

    @Override
    public void importInternalFolderAsTestSuite(File file)
            throws ProjectFileConfigurationException {

    }

    @Override
    public boolean renameStorageSupportInFolderXML(File xmlFolder,
            String oldFolderPath, String newName)
            throws ProjectFileConfigurationException, JDOMException,
            IOException {
        return false;
    }

    @Override
    public boolean deleteFolder(File folder) throws Exception {
        // Although declared to throw Exception, this body never throws and simply returns false.
        return false;
    }

    @Override
    public void addNewPluginProject(String name, ProjectPlugin plugin,
            HashMap<String, String> properties)
            throws CreationFolderException, ExistingProjectException,
            ExistingProjectFolderException,
            WorkspaceConfigurationFileException,
            ProjectFileConfigurationException, JDOMException, IOException,
            ExistingDLVFileException, ExistingDLVFilesException, Exception {

    }

    @Override
    public void importPluginProject(String name, ProjectPlugin plugin)
            throws ExistingProjectException, ExistingProjectFolderException,
            WorkspaceConfigurationFileException, JDOMException, IOException,
            CreationFolderException, ExistingDLVFileException,
            ExistingDLVFilesException, ProjectFileConfigurationException,
            Exception {

    }

}
