/*
 * Forwards every ProjectInterface call to a wrapped ProjectInterface held in the protected project
 * field, returning its result and letting its exceptions propagate unchanged. Subclasses can
 * override single methods to change one behaviour while the rest still reach the wrapped project.
 * The wrapped project is given at construction or later through setProject and can be swapped at
 * any time, so each call goes to whichever project is set at that moment. Until a project is set,
 * every call throws NullPointerException, because no method checks the field.
 */
package it.cynotro.mat.aspide.lgpl.bridgePlugin.model;

import it.cynotro.mat.aspide.closed.model.DLVFile;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.OpenChoice;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.CreationFolderException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ExistingDLVFileException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ExistingDLVFilesException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ExistingPluginFileException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ExistingTestFileException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ExistingTestSuiteException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ExistingTypFileException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ProjectFileConfigurationException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.RemovalDLVFileException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.RemovalStorageSupportException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.RemovalTestFileException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.RemovalTestSuiteException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.RemovalTypFileException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.RemovalWorkflowFileException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.RenameFileException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.StorageFilesNotFoundException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.WorkspaceConfigurationFileException;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.InputPlugin;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.InputStorageHandler;

import java.io.IOException;
import java.util.Collection;
import java.util.List;

import org.jdom.JDOMException;

public class ProjectAdapter implements ProjectInterface {

	/**
	 * Protected so subclasses can reach the delegate directly; null until set, and read by every
	 * forwarding method below.
	 */
	protected ProjectInterface project = null;

	/**
	 * Leaves the delegate null, so setProject must be called before any other method.
	 */
	public ProjectAdapter() {
	}

	/**
	 * Wraps the given project; passing null behaves like the no-argument constructor.
	 */
	public ProjectAdapter(ProjectInterface project) {
		this.project = project;
	}

	/**
	 * Replaces the delegate without moving any state across; calls after this reach only the new
	 * project.
	 */
	public void setProject(ProjectInterface project) {
		this.project = project;
	}

	/**
	 * The deleteFile flag is passed through as given; its meaning and the boolean result come
	 * entirely from the wrapped project.
	 */
	@Override
	public boolean removeAspCore2File(String uri, boolean deleteFile)
			throws StorageFilesNotFoundException, RemovalDLVFileException,
			ProjectFileConfigurationException {
		return project.removeAspCore2File(uri, deleteFile);
	}

	/**
	 * Returns the delegate's list itself, with no copy made in this adapter.
	 */
	@Override
	public List<? extends StorageSupport> getDLVFileList() {
		return project.getDLVFileList();
	}

	@Override
	public List<? extends StorageSupport> getTestFileList() {
		return project.getTestFileList();
	}

	@Override
	public String getAbsolutePath() {
		return project.getAbsolutePath();
	}

	@Override
	public boolean isEnabled() {
		return project.isEnabled();
	}

	/**
	 * Runs on the delegate; any error state it refreshes lives there, since this adapter holds
	 * nothing besides the delegate.
	 */
	@Override
	public void updateGlobalErrors() {
		project.updateGlobalErrors();
	}

	@Override
	public String getName() {
		return project.getName();
	}

	@Override
	public void addConfiguration(RunConfigurationInterface runConfiguration) {
		project.addConfiguration(runConfiguration);
	}

	/**
	 * JDOM, I/O and configuration exceptions from the delegate pass through unchanged; the adapter
	 * neither catches nor wraps them.
	 */
	@Override
	public boolean disable() throws JDOMException, IOException,
			ProjectFileConfigurationException {
		return project.disable();
	}

	/**
	 * Declares Exception besides the specific types, so callers must handle the general case as
	 * well.
	 */
	@Override
	public void addNewEmptyDLVFile(String URI) throws ExistingDLVFileException,
			ExistingDLVFilesException, CreationFolderException,
			ProjectFileConfigurationException, Exception {
		project.addNewEmptyDLVFile(URI);
	}

	/**
	 * Returns the StorageSupport the delegate returns for this URI, or passes on the delegate's
	 * exception.
	 */
	@Override
	public StorageSupport addNewEmptyTypFile(String URI)
			throws ExistingTypFileException, CreationFolderException,
			ProjectFileConfigurationException, Exception {
		return project.addNewEmptyTypFile(URI);
	}

	@Override
	public void addNewEmptyTestFile(String URI)
			throws ExistingTestFileException, CreationFolderException,
			ProjectFileConfigurationException, Exception {
		project.addNewEmptyTestFile(URI);
	}

	@Override
	public void addNewEmptyTestSuite(String URI)
			throws ExistingTestSuiteException, CreationFolderException,
			ProjectFileConfigurationException, Exception {
		project.addNewEmptyTestSuite(URI);
	}

	/**
	 * Unlike the DLV, typ, test, test suite and ASP-Core-2 variants, declares no Exception
	 * catch-all, only folder creation and configuration failures.
	 */
	@Override
	public StorageSupport addNewEmptyWorkflowFile(String URI)
			throws CreationFolderException, ProjectFileConfigurationException {
		return project.addNewEmptyWorkflowFile(URI);
	}

	/**
	 * Declares DLV file and folder creation exceptions on top of the JDOM, I/O and configuration
	 * ones that disable declares.
	 */
	@Override
	public boolean enable() throws JDOMException, IOException,
			ProjectFileConfigurationException, ExistingDLVFileException,
			ExistingDLVFilesException, CreationFolderException {
		return project.enable();
	}

	@Override
	public Collection<? extends StorageSupport> getTypFileList() {
		return project.getTypFileList();
	}

	@Override
	public Collection<? extends StorageSupport> getWorkflowFileList() {
		return project.getWorkflowFileList();
	}

	/**
	 * The only method here that can throw WorkspaceConfigurationFileException; it and the JDOM and
	 * I/O failures pass straight through.
	 */
	@Override
	public void rename(String newName) throws RenameFileException,
			JDOMException, IOException, WorkspaceConfigurationFileException {
		project.rename(newName);
	}

	@Override
	public RunConfigurationInterface getRunConfiguration(String invocationName) {
		return project.getRunConfiguration(invocationName);
	}

	@Override
	public boolean removeDLVFile(String uri, boolean deleteFile)
			throws RemovalDLVFileException, StorageFilesNotFoundException,
			ProjectFileConfigurationException {
		return project.removeDLVFile(uri, deleteFile);
	}

	@Override
	public boolean removeStorageSupport(String URI, boolean deleteFile)
			throws ProjectFileConfigurationException,
			RemovalStorageSupportException, StorageFilesNotFoundException {
		return project.removeStorageSupport(URI, deleteFile);
	}

	/**
	 * Forwards the URI unchanged; no existence check happens in the adapter.
	 */
	@Override
	public void removeDLVFileInRunConfigurations(String uRI) {
		project.removeDLVFileInRunConfigurations(uRI);
	}

	@Override
	public void updateDefaultRunConfiguration() {
		project.updateDefaultRunConfiguration();
	}

	@Override
	public boolean removeTypFile(String uri, boolean deleteFile)
			throws RemovalTypFileException, StorageFilesNotFoundException,
			ProjectFileConfigurationException {
		return project.removeTypFile(uri, deleteFile);
	}

	@Override
	public boolean removeTestFile(String uri, boolean deleteFile)
			throws RemovalTestFileException, StorageFilesNotFoundException,
			ProjectFileConfigurationException {
		return project.removeTestFile(uri, deleteFile);
	}

	@Override
	public boolean removeTestSuite(String uri, boolean deleteFile)
			throws RemovalTestSuiteException, StorageFilesNotFoundException,
			ProjectFileConfigurationException {
		return project.removeTestSuite(uri, deleteFile);
	}

	@Override
	public boolean removeWorkflowFile(String uri, boolean deleteFile)
			throws RemovalWorkflowFileException, StorageFilesNotFoundException,
			ProjectFileConfigurationException {
		return project.removeWorkflowFile(uri, deleteFile);
	}

	@Override
	public boolean removeInputStorageHandler(String uri, boolean deleteFile)
			throws StorageFilesNotFoundException,
			RemovalStorageSupportException, ProjectFileConfigurationException {
		return project.removeInputStorageHandler(uri, deleteFile);
	}

	/**
	 * Passes the old URI first and the new one second, in the same order the delegate declares
	 * them.
	 */
	@Override
	public void renameFileInRunConfigurations(String oldURI, String URI) {
		project.renameFileInRunConfigurations(oldURI, URI);
	}

	/**
	 * The second argument, named bridgePlugin, is passed through as is.
	 */
	@Override
	public void addInternalDlvFile(String URI, String bridgePlugin)
			throws ProjectFileConfigurationException {
		project.addInternalDlvFile(URI, bridgePlugin);
	}

	@Override
	public void addInternalDlvFileProxy(String URI, String bridgePlugin)
			throws ProjectFileConfigurationException {
		project.addInternalDlvFileProxy(URI, bridgePlugin);
	}

	/**
	 * The only addInternal method that also declares Exception, so callers need a general handler
	 * here.
	 */
	@Override
	public void addInternalTestFile(String URI, String bridgePlugin)
			throws ProjectFileConfigurationException, Exception {
		project.addInternalTestFile(URI, bridgePlugin);
	}

	@Override
	public void addInternalTypFile(String URI, String bridgePlugin)
			throws ProjectFileConfigurationException {
		project.addInternalTypFile(URI, bridgePlugin);
	}

	@Override
	public String getPath() {
		return project.getPath();
	}

	/**
	 * Returns the delegate's InputStorageHandler, or passes on its ExistingPluginFileException
	 * when the file is already there.
	 */
	@Override
	public InputStorageHandler addNewEmptyInputStorageFile(String URI,
			String pluginName) throws CreationFolderException,
			ProjectFileConfigurationException, ExistingPluginFileException {
		return project.addNewEmptyInputStorageFile(URI, pluginName);
	}

	/**
	 * The only storage list getter typed List<StorageSupport> rather than a wildcard, so callers
	 * can add entries if the delegate's list allows it.
	 */
	@Override
	public List<StorageSupport> getStorageSupportList() {
		return project.getStorageSupportList();
	}

	@Override
	public List<? extends StorageSupport> getInputStorageHandlerList() {
		return project.getInputStorageHandlerList();
	}

	@Override
	public void addNewRunConfiguration(
			RunConfigurationInterface runConfigurationInterface)
			throws ProjectFileConfigurationException {
		project.addNewRunConfiguration(runConfigurationInterface);
	}

	/**
	 * This getter and getRunConfigurations below differ only in return type; both are answered
	 * entirely by the delegate.
	 */
	@Override
	public List<RunConfigurationInterface> getRunConfigurationInterfaces() {
		return project.getRunConfigurationInterfaces();
	}

	/**
	 * Lookups by URI and by absolute path are separate delegate methods; the adapter does no
	 * conversion between the two forms.
	 */
	@Override
	public StorageSupport getDLVFileByURI(String URI) {
		return project.getDLVFileByURI(URI);
	}

	@Override
	public StorageSupport getDLVFileByAbsolutePath(String path) {
		return project.getDLVFileByAbsolutePath(path);
	}

	@Override
	public StorageSupport getAspCore2FileByURI(String URI) {
		return project.getAspCore2FileByURI(URI);
	}

	@Override
	public StorageSupport getAspCore2FileByAbsolutePath(String path) {
		return project.getAspCore2FileByAbsolutePath(path);
	}

	@Override
	public StorageSupport getTYPFileByURI(String URI) {
		return project.getTYPFileByURI(URI);
	}

	@Override
	public StorageSupport getTYPFileByAbsolutePath(String path) {
		return project.getTYPFileByAbsolutePath(path);
	}

	@Override
	public StorageSupport getTestFileByURI(String URI) {
		return project.getTestFileByURI(URI);
	}

	@Override
	public StorageSupport getTestFileByAbsolutePath(String path) {
		return project.getTestFileByAbsolutePath(path);
	}

	@Override
	public InputStorageHandler getInputStorageHandlerByURI(String URI) {
		return project.getInputStorageHandlerByURI(URI);
	}

	@Override
	public InputStorageHandler getInputStorageHandlerByAbsolutePath(String path) {
		return project.getInputStorageHandlerByAbsolutePath(path);
	}

	@Override
	public void addNewEmptyAspCore2File(String uRI)
			throws ExistingDLVFileException, ExistingDLVFilesException,
			CreationFolderException, ProjectFileConfigurationException,
			Exception {
		project.addNewEmptyAspCore2File(uRI);
	}

	/**
	 * Compares the wrapped project with o, so ordering depends only on the delegate's compareTo;
	 * the adapter adds nothing to it.
	 */
	@Override
	public int compareTo(ProjectInterface o) {
		return project.compareTo(o);
	}

	@Override
	public List<? extends StorageSupport> getAspCore2FileList() {
		return project.getAspCore2FileList();
	}

	@Override
	public RunConfigurationInterface getDefaultRunConfiguration() {
		return project.getDefaultRunConfiguration();
	}

	@Override
	public StorageSupport getStorageSupportByAbsolutePath(String path) {
		return project.getStorageSupportByAbsolutePath(path);
	}

	@Override
	public String getNewRunConfigurationName() {
		return project.getNewRunConfigurationName();
	}

	@Override
	public List<? extends RunConfigurationInterface> getRunConfigurations() {
		return project.getRunConfigurations();
	}

	/**
	 * Reports the delegate's state, since the adapter has none of its own.
	 */
	@Override
	public ProjectInterface.ProjectStates getState() {
		return project.getState();
	}

	@Override
	public StorageSupport getStorageSupportByURI(String URI) {
		return project.getStorageSupportByURI(URI);
	}

	@Override
	public StorageSupport getWorkflowFile(String URI) {
		return project.getWorkflowFile(URI);
	}

	@Override
	public List<? extends StorageSupport> getTestSuiteList() {
		return project.getTestSuiteList();
	}

	@Override
	public StorageSupport getTestSuiteByURI(String URI) {
		return project.getTestSuiteByURI(URI);
	}

	@Override
	public StorageSupport getTestSuiteByName(String name) {
		return project.getTestSuiteByName(name);
	}

	@Override
	public boolean containsError() {
		return project.containsError();
	}

	@Override
	public void addInternalTestSuite(String URI, String bridgePlugin)
			throws ProjectFileConfigurationException {
		project.addInternalTestSuite(URI, bridgePlugin);
	}

	@Override
	public void addInternalASPCore2File(String URI, String name)
			throws ProjectFileConfigurationException {
		project.addInternalASPCore2File(URI, name);
	}

	/**
	 * Unlike the other addInternal methods, takes an InputPlugin object rather than a string for
	 * its second argument.
	 */
	@Override
	public void addInternalInputStorageHandler(String URI,
			InputPlugin inputPlugin) throws ProjectFileConfigurationException {
		project.addInternalInputStorageHandler(URI, inputPlugin);
	}

	@Override
	public boolean containsDLVFile(String URI) {
		return project.containsDLVFile(URI);
	}

	/**
	 * Sets the value on the delegate, and getDefaultRunConfiguration reads it back from there, so
	 * the adapter keeps no copy.
	 */
	@Override
	public void setDefaultRunConfiguration(
			RunConfigurationInterface defaultRunConfiguration) {
		project.setDefaultRunConfiguration(defaultRunConfiguration);
	}

	/**
	 * Raw List, returned as the delegate gives it; element types are not checked here.
	 */
	@Override
	public List getExternalPredicates() {
		return project.getExternalPredicates();
	}

	@Override
	public List<? extends StorageSupport> getTestFilesNotInTestSuiteFolders() {
		return project.getTestFilesNotInTestSuiteFolders();
	}

	@Override
	public void removeRunConfiguration(RunConfigurationInterface configuration) {
		project.removeRunConfiguration(configuration);
	}

	/**
	 * Takes a repository URI and name; unlike addNewEmptyDLVFile it declares no configuration
	 * exception.
	 */
	@Override
	public boolean addNewDLVFile(String repositoryURI, String repositoryName)
			throws ExistingDLVFileException, ExistingDLVFilesException,
			CreationFolderException {
		return project.addNewDLVFile(repositoryURI, repositoryName);
	}

	/**
	 * DLVFile here is the type imported from the closed model package, not the DLVFile in this
	 * module's environment package.
	 */
	@Override
	public boolean addNewDLVFileXMLtag(String relativePath,
			String repositoryName, DLVFile.DLVFileType type)
			throws ProjectFileConfigurationException {
		return project.addNewDLVFileXMLtag(relativePath, repositoryName, type);
	}

	/**
	 * Declares no checked exceptions, so any failure can only surface from the delegate as an
	 * unchecked exception.
	 */
	@Override
	public void addExistingDlvFile(String URI, DLVFile.DLVFileType type,
			boolean enabled, OpenChoice openChoice) {
		project.addExistingDlvFile(URI, type, enabled, openChoice);
	}

	/**
	 * Forwards to the delegate without clearing the project field, so later calls still reach the
	 * same project.
	 */
	@Override
	public void finalizeProject() {
		project.finalizeProject();

	}

}
