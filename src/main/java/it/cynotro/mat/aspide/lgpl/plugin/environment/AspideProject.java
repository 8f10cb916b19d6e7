/*
 * Gives plugins a narrowed view of a ProjectInterface that reads the project's identity and run
 * configurations but cannot change or list its files. Six overrides pass straight to the wrapped
 * project: name, path, absolute path, enabled flag, run configuration by invocation name, and the
 * run configuration interface list. compareTo builds on the forwarded name. Every other override
 * shown throws a RuntimeException when called, so plugin code that calls one compiles but fails at
 * run time. The wrapped project, set once in the constructor, is the only state, and no call order
 * is required.
 */
package it.cynotro.mat.aspide.lgpl.plugin.environment;

import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectAdapter;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.RunConfigurationInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.CreationFolderException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ProjectFileConfigurationException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.RemovalDLVFileException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.StorageFilesNotFoundException;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.InputPlugin;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.InputStorageHandler;

import java.util.Collection;
import java.util.List;

/**
 * Wrapper del ProjectInterface. Questa classe elimina i metodi di accesso e
 * modifica all'oggetto di tipo project esistente, evidenziando quei metodi che
 * possono essere utilizzati dai plugin senza comportare problemi di sicurezza o
 * coerenza interna dei dati.
 */
public final class AspideProject extends ProjectAdapter {

	/**
	 * The project every allowed read is forwarded to; it is assigned only in the constructor and
	 * never replaced, so all forwarded values come from the same project.
	 */
	private ProjectInterface protectedProject;

	/**
	 * @param project A ProjectInterface
	 */
	public AspideProject(ProjectInterface project) {
		// The argument is stored without a null check; with null, construction succeeds but the
		// first forwarded call, such as getName, throws a NullPointerException.
		this.protectedProject = project;
	}

	/**
	 * Although this signature declares checked storage exceptions, the body throws an unchecked
	 * RuntimeException, so a caller's catch blocks for the declared types will not catch it. The
	 * same holds for the other blocked methods that declare checked exceptions.
	 */
	@Override
	public boolean removeAspCore2File(String URI, boolean removefromexternalSource) throws
			StorageFilesNotFoundException, RemovalDLVFileException, ProjectFileConfigurationException {
		throw new RuntimeException("You cannot call this method from a Plugin.");
	}

	/**
	 * Listing methods like this one are blocked as well, so a plugin cannot reach the project's
	 * StorageSupport objects through this wrapper, even read-only.
	 */
	@Override
	public List<? extends StorageSupport> getDLVFileList() {
		throw new RuntimeException("You cannot call this method from a Plugin.");
	}

	@Override
	public List<? extends StorageSupport> getTestFileList() {
		throw new RuntimeException("You cannot call this method from a Plugin.");
	}

	/**
	 * Pure pass-through: the result is whatever the wrapped project returns, with no change or
	 * caching here.
	 */
	@Override
	public String getAbsolutePath() {
		return protectedProject.getAbsolutePath();
	}

	/**
	 * Reports the wrapped project's enabled flag, while enable and disable below are blocked, so a
	 * plugin can see this state but not set it.
	 */
	@Override
	public boolean isEnabled() {
		return protectedProject.isEnabled();
	}

	/**
	 * Error recomputation on the project is blocked, and so is containsError further down, so
	 * plugins get neither the trigger nor the result.
	 */
	@Override
	public void updateGlobalErrors() {
		throw new RuntimeException("You cannot call this method from a Plugin.");
	}

	@Override
	public String getName() {
		return protectedProject.getName();
	}

	/**
	 * Blocked; run configurations can be looked up through this wrapper but not added, set as
	 * default or removed.
	 */
	@Override
	public void addConfiguration(RunConfigurationInterface runConfiguration) {
		throw new RuntimeException("You cannot call this method from a Plugin.");
	}

	@Override
	public boolean disable() {
		throw new RuntimeException("You cannot call this method from a Plugin.");
	}

	@Override
	public void addNewEmptyDLVFile(String solverFileAbsolutePath) {
		throw new RuntimeException("You cannot call this method from a Plugin.");
	}

	@Override
	public StorageSupport addNewEmptyTypFile(String typFileAbsolutePath) {
		throw new RuntimeException("You cannot call this method from a Plugin.");
	}

	@Override
	public void addNewEmptyTestFile(String testFileAbsolutePath) {
		throw new RuntimeException("You cannot call this method from a Plugin.");
	}

	@Override
	public void addNewEmptyTestSuite(String testSuiteAbsolutePath) {
		throw new RuntimeException("You cannot call this method from a Plugin.");
	}

	@Override
	public StorageSupport addNewEmptyWorkflowFile(String workflowFileAbsolutePath) {
		throw new RuntimeException("You cannot call this method from a Plugin.");
	}

	/**
	 * Blocked together with disable above, so the enabled flag read by isEnabled stays under the
	 * IDE's control.
	 */
	@Override
	public boolean enable() {
		throw new RuntimeException("You cannot call this method from a Plugin.");
	}

	@Override
	public Collection<? extends StorageSupport> getTypFileList() {
		throw new RuntimeException("You cannot call this method from a Plugin.");
	}

	@Override
	public Collection<? extends StorageSupport> getWorkflowFileList() {
		throw new RuntimeException("You cannot call this method from a Plugin.");
	}

	/**
	 * Blocked; getName and compareTo keep returning and comparing whatever name the wrapped
	 * project holds.
	 */
	@Override
	public void rename(String string) {
		throw new RuntimeException("You cannot call this method from a Plugin.");
	}

	/**
	 * Forwarded as is: the wrapped project decides what is returned for an unknown invocation
	 * name, and the object returned is the project's own run configuration, not a wrapped view of
	 * it.
	 */
	@Override
	public RunConfigurationInterface getRunConfiguration(String invocationName) {
		return protectedProject.getRunConfiguration(invocationName);
	}

	/**
	 * Blocked, like every remove method in this class, whatever the value of
	 * removefromexternalSource.
	 */
	@Override
	public boolean removeDLVFile(String URI, boolean removefromexternalSource) {
		throw new RuntimeException("You cannot call this method from a Plugin.");
	}

	@Override
	public boolean removeStorageSupport(String URI, boolean removefromexternalSource) {
		throw new RuntimeException("You cannot call this method from a Plugin.");
	}

	@Override
	public void removeDLVFileInRunConfigurations(String URI) {
		throw new RuntimeException("You cannot call this method from a Plugin.");
	}

	@Override
	public void updateDefaultRunConfiguration() {
		throw new RuntimeException("You cannot call this method from a Plugin.");
	}

	@Override
	public boolean removeTypFile(String URI, boolean removefromexternalSource) {
		throw new RuntimeException("You cannot call this method from a Plugin.");
	}

	@Override
	public boolean removeTestFile(String URI, boolean removefromexternalSource) {
		throw new RuntimeException("You cannot call this method from a Plugin.");
	}

	@Override
	public boolean removeTestSuite(String URI, boolean removefromexternalSource) {
		throw new RuntimeException("You cannot call this method from a Plugin.");
	}

	@Override
	public boolean removeWorkflowFile(String URI, boolean removefromexternalSource) {
		throw new RuntimeException("You cannot call this method from a Plugin.");
	}

	@Override
	public boolean removeInputStorageHandler(String URI, boolean removefromexternalSource) {
		throw new RuntimeException("You cannot call this method from a Plugin.");
	}

	@Override
	public void renameFileInRunConfigurations(String oldfileabsolutePath, String newfileabsolutePath) {
		throw new RuntimeException("You cannot call this method from a Plugin.");
	}

	@Override
	public void addInternalDlvFile(String URI, String name) {
		throw new RuntimeException("You cannot call this method from a Plugin.");
	}

	/**
	 * This blocked method declares ProjectFileConfigurationException, but the body throws a
	 * RuntimeException instead of it.
	 */
	@Override
	public void addInternalDlvFileProxy(String URI, String name) throws ProjectFileConfigurationException {
		throw new RuntimeException("You cannot call this method from a Plugin.");
	}

	@Override
	public void addInternalTestFile(String URI, String name) {
		throw new RuntimeException("You cannot call this method from a Plugin.");
	}

	@Override
	public void addInternalTypFile(String URI, String name) {
		throw new RuntimeException("You cannot call this method from a Plugin.");
	}

	/**
	 * Forwarded unchanged; getPath and getAbsolutePath are separate calls on the wrapped project,
	 * and neither is derived from the other here.
	 */
	@Override
	public String getPath() {
		return protectedProject.getPath();
	}

	/**
	 * Blocked, so a plugin cannot create input storage files or handlers through the project view,
	 * despite the declared creation exceptions.
	 */
	@Override
	public InputStorageHandler addNewEmptyInputStorageFile(String inputStorageAbsolutePath, String handlerName)
			throws CreationFolderException, ProjectFileConfigurationException {
		throw new RuntimeException("You cannot call this method from a Plugin.");

	}


	@Override
	public List<StorageSupport> getStorageSupportList() {
		throw new RuntimeException("You cannot call this method from a Plugin.");
	}

	@Override
	public List<? extends StorageSupport> getInputStorageHandlerList() {
		throw new RuntimeException("You cannot call this method from a Plugin.");

	}

	@Override
	public void addNewRunConfiguration(RunConfigurationInterface runConfigurationInterface) throws ProjectFileConfigurationException {
		throw new RuntimeException("You cannot call this method from a Plugin.");
	}

	/**
	 * The one list allowed through this wrapper; it returns the wrapped project's result directly,
	 * so whether later changes show up depends on that project.
	 */
	@Override
	public List<RunConfigurationInterface> getRunConfigurationInterfaces() {
		return protectedProject.getRunConfigurationInterfaces();
	}

	@Override
	public StorageSupport getDLVFileByURI(String URI) {
		throw new RuntimeException("You cannot call this method from a Plugin.");
	}

	@Override
	public StorageSupport getDLVFileByAbsolutePath(String name) {
		throw new RuntimeException("You cannot call this method from a Plugin.");
	}

	@Override
	public StorageSupport getAspCore2FileByURI(String URI) {
		throw new RuntimeException("You cannot call this method from a Plugin.");
	}

	@Override
	public StorageSupport getAspCore2FileByAbsolutePath(String name) {
		throw new RuntimeException("You cannot call this method from a Plugin.");
	}

	@Override
	public StorageSupport getTYPFileByURI(String URI) {
		throw new RuntimeException("You cannot call this method from a Plugin.");
	}

	@Override
	public StorageSupport getTYPFileByAbsolutePath(String name) {
		throw new RuntimeException("You cannot call this method from a Plugin.");
	}

	@Override
	public StorageSupport getTestFileByURI(String URI) {
		throw new RuntimeException("You cannot call this method from a Plugin.");
	}

	@Override
	public StorageSupport getTestFileByAbsolutePath(String name) {
		throw new RuntimeException("You cannot call this method from a Plugin.");
	}

	@Override
	public InputStorageHandler getInputStorageHandlerByURI(String URI) {
		throw new RuntimeException("You cannot call this method from a Plugin.");
	}

	@Override
	public InputStorageHandler getInputStorageHandlerByAbsolutePath(String name) {
		throw new RuntimeException("You cannot call this method from a Plugin.");
	}


	@Override
	public void addNewEmptyAspCore2File(String aspCoreAbsolutePath) {
    	throw new RuntimeException("You cannot call this method from a Plugin.");

	}

	/**
	 * Orders projects by name ignoring case via String.compareToIgnoreCase on the forwarded name:
	 * "alpha" against "Beta" gives a negative value, and "Demo" against "demo" gives 0. A null
	 * otherProject, or a null name on either side, throws a NullPointerException.
	 */
	@Override
	public int compareTo(ProjectInterface otherProject) {
		return getName().compareToIgnoreCase(otherProject.getName());
	}

	@Override
	public List<? extends StorageSupport> getAspCore2FileList() {
		throw new RuntimeException("You cannot call this method from a Plugin.");
	}

	
	
	/**
	 * Blocked; a plugin can fetch a run configuration by invocation name but cannot ask which one
	 * is the default.
	 */
	@Override
	public RunConfigurationInterface getDefaultRunConfiguration() {
		throw new RuntimeException("You cannot call this method from a Plugin.");
	}

	@Override
	public StorageSupport getStorageSupportByAbsolutePath(String fileName) {
		throw new RuntimeException("You cannot call this method from a Plugin.");
	}

	@Override
	public String getNewRunConfigurationName() {
    	throw new RuntimeException("You cannot call this method from a Plugin.");
	}

	/**
	 * Blocked, unlike getRunConfigurationInterfaces above, which forwards; plugins must use that
	 * method to list run configurations.
	 */
	@Override
	public List<? extends RunConfigurationInterface> getRunConfigurations() {
    	throw new RuntimeException("You cannot call this method from a Plugin.");
	}

    /**
     * Blocked; the project's state is not exposed here, only the enabled flag through isEnabled.
     */
    @Override
    public ProjectInterface.ProjectStates getState() {
    	throw new RuntimeException("You cannot call this method from a Plugin.");
    }

	@Override
	public StorageSupport getStorageSupportByURI(String path) {
		throw new RuntimeException("You cannot call this method from a Plugin.");
	}

	@Override
	public StorageSupport getWorkflowFile(String URI) {
		throw new RuntimeException("You cannot call this method from a Plugin.");
	}

	@Override
	public List<? extends StorageSupport> getTestSuiteList() {
		throw new RuntimeException("You cannot call this method from a Plugin.");
	}

	@Override
	public StorageSupport getTestSuiteByURI(String URI) {
		throw new RuntimeException("You cannot call this method from a Plugin.");
	}

	@Override
	public StorageSupport getTestSuiteByName(String name) {
		throw new RuntimeException("You cannot call this method from a Plugin.");
	}

	@Override
	public boolean containsError() {
		throw new RuntimeException("You cannot call this method from a Plugin.");
	}

	@Override
	public void addInternalTestSuite(String URI, String name) throws ProjectFileConfigurationException {
		throw new RuntimeException("You cannot call this method from a Plugin.");
	}

	@Override
	public void addInternalASPCore2File(String URI, String name) throws ProjectFileConfigurationException {
		throw new RuntimeException("You cannot call this method from a Plugin.");
	}

	@Override
	public void addInternalInputStorageHandler(String URI, InputPlugin ioPlugin) throws ProjectFileConfigurationException {
		throw new RuntimeException("You cannot call this method from a Plugin.");
	}

	@Override
	public boolean containsDLVFile(String path) {
		throw new RuntimeException("You cannot call this method from a Plugin.");
	}

	@Override
	public void setDefaultRunConfiguration(RunConfigurationInterface run) {
		throw new RuntimeException("You cannot call this method from a Plugin.");
	}

	/**
	 * Blocked; it returns a raw List, so callers in other code that override this method get no
	 * element type checking from the signature.
	 */
	@Override
	public List getExternalPredicates() {
		throw new RuntimeException("You cannot call this method from a Plugin.");
	}

	
	@Override
	public List<? extends StorageSupport> getTestFilesNotInTestSuiteFolders() {
		throw new RuntimeException("You cannot call this method from a Plugin.");
	}

	/**
	 * Blocked, like addNewRunConfiguration and setDefaultRunConfiguration, so the run
	 * configuration set a plugin sees can be read but not edited through this wrapper.
	 */
	@Override
	public void removeRunConfiguration(RunConfigurationInterface run) {
		throw new RuntimeException("You cannot call this method from a Plugin.");
	}
	
}
