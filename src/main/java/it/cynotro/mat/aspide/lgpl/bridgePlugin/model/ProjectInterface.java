/*
 * Declares the project contract: a project keeps its storage files grouped by kind (DLV,
 * ASP-Core-2, typ, test, test suite, workflow and input storage handlers), and callers can list
 * them, look them up by URI or absolute path, create empty ones, register existing ones and remove
 * them. It also owns run configurations, one of which can be marked as default. Projects are
 * Comparable, so collections of them can be sorted. Most changes declare
 * ProjectFileConfigurationException, so any call that alters the file set can fail on the
 * project's configuration and callers must handle that.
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

public interface ProjectInterface extends Comparable<ProjectInterface>{

	/**
	 * The file-list getters return wildcard lists, so the compiler lets callers read elements as
	 * StorageSupport but never add to them.
	 */
	List<? extends StorageSupport> getDLVFileList();
	List<? extends StorageSupport> getTestFileList();
	List<? extends StorageSupport> getInputStorageHandlerList();
	List<? extends StorageSupport> getAspCore2FileList();

	String getAbsolutePath();

	boolean isEnabled();
	void updateGlobalErrors();

	String getName();
	void addConfiguration(RunConfigurationInterface rc);

	/**
	 * Declaring JDOMException and IOException forces callers of disable and enable to handle XML
	 * parsing and I/O failures as well as configuration errors.
	 */
	boolean disable() throws JDOMException, IOException,ProjectFileConfigurationException;
	/**
	 * Because Exception is also declared, callers must catch Exception itself; the specific types
	 * listed before it show which failures are expected but are not needed for the code to
	 * compile.
	 */
	void addNewEmptyDLVFile(String fileType) throws ExistingDLVFileException,
			ExistingDLVFilesException, CreationFolderException,
			ProjectFileConfigurationException, Exception;

	void addNewEmptyAspCore2File(String fileType)
			throws ExistingDLVFileException, ExistingDLVFilesException,
			CreationFolderException, ProjectFileConfigurationException,
			Exception ;

	/**
	 * Unlike the DLV, ASP-Core-2, test and test-suite creators, which return void, this returns
	 * the new element, so the caller gets it without a later lookup.
	 */
	StorageSupport addNewEmptyTypFile(String fileType)throws ExistingTypFileException,
			CreationFolderException, ProjectFileConfigurationException,
			Exception;

	void addNewEmptyTestFile(String fileType) throws ExistingTestFileException,
			CreationFolderException, ProjectFileConfigurationException,
			Exception;

	void addNewEmptyTestSuite(String fileType)
			throws ExistingTestSuiteException, CreationFolderException,
			ProjectFileConfigurationException, Exception ;

	/**
	 * No duplicate-file exception is declared here, unlike the other creators, so a name clash
	 * cannot be reported through a dedicated checked type.
	 */
	StorageSupport addNewEmptyWorkflowFile(String fileType)
			throws CreationFolderException,
			ProjectFileConfigurationException;

	/**
	 * Returns an InputStorageHandler rather than a plain StorageSupport, and takes fullExtName
	 * besides the file type.
	 */
	InputStorageHandler addNewEmptyInputStorageFile(String fileType,
			String fullExtName) throws ExistingPluginFileException,
			CreationFolderException, ProjectFileConfigurationException;

	/**
	 * enable declares the DLV-file creation exceptions as well, so enabling a project can fail
	 * while it creates files.
	 */
	boolean enable() throws JDOMException, IOException, ProjectFileConfigurationException, ExistingDLVFileException, ExistingDLVFilesException, CreationFolderException;

	Collection<? extends StorageSupport> getTypFileList();

	Collection<? extends StorageSupport> getWorkflowFileList();

	/**
	 * Renaming can fail on the workspace configuration too, not only on the file rename, so both
	 * kinds of failure must be handled.
	 */
	void rename(String newName) throws RenameFileException, JDOMException, IOException, WorkspaceConfigurationFileException;

	/**
	 * Each file kind has a URI lookup and an absolute-path lookup, matching the getURI and
	 * getAbsolutePath pair on StorageSupport.
	 */
	StorageSupport getDLVFileByURI(String uri);

	StorageSupport getDLVFileByAbsolutePath(String absoluteName);

	StorageSupport getAspCore2FileByURI(String uri);

	StorageSupport getAspCore2FileByAbsolutePath(String absoluteName);

	StorageSupport getTYPFileByURI(String uri);

	StorageSupport getTYPFileByAbsolutePath(String absoluteName);

	StorageSupport getTestFileByURI(String uri);

	StorageSupport getTestFileByAbsolutePath(String absoluteName);

	InputStorageHandler getInputStorageHandlerByURI(String uri);

	InputStorageHandler getInputStorageHandlerByAbsolutePath(String absoluteName);

	/**
	 * Unlike the kind-specific getters, this returns List<StorageSupport> with no wildcard, so
	 * callers can call add on it at compile time.
	 */
	List<StorageSupport> getStorageSupportList();

	RunConfigurationInterface getRunConfiguration(String name);

	/**
	 * removeAspCore2File below reports removal failures with the same RemovalDLVFileException type
	 * as this method.
	 */
	boolean removeDLVFile(String absoluteFileName, boolean b)
			throws StorageFilesNotFoundException, RemovalDLVFileException,
			ProjectFileConfigurationException;

	boolean removeAspCore2File(String absoluteFileName, boolean b)
			throws StorageFilesNotFoundException, RemovalDLVFileException,
			ProjectFileConfigurationException;

	boolean removeStorageSupport(String absoluteFileName, boolean b)
			throws ProjectFileConfigurationException,
			RemovalStorageSupportException, StorageFilesNotFoundException;

	/**
	 * Run configurations keep their included files as String paths (see getIncludedFilePaths), so
	 * this takes the same absolute path that was used to remove the file.
	 */
	void removeDLVFileInRunConfigurations(String absoluteFileName);

	void updateDefaultRunConfiguration();

	boolean removeTypFile(String typeFileName, boolean deletePhysical)
			throws StorageFilesNotFoundException, RemovalTypFileException,
			ProjectFileConfigurationException;

	boolean removeTestFile(String fileName, boolean deletePhysical)
			throws StorageFilesNotFoundException, RemovalTestFileException,
			ProjectFileConfigurationException;

	boolean removeTestSuite(String testSuiteName, boolean deletePhysical)
			throws StorageFilesNotFoundException, RemovalTestSuiteException,
			ProjectFileConfigurationException;

	boolean removeWorkflowFile(String workflowName, boolean deletePhysical)
			throws StorageFilesNotFoundException, RemovalWorkflowFileException,
			ProjectFileConfigurationException;

	boolean removeInputStorageHandler(String absolutePath, boolean deletePhysical)
			throws StorageFilesNotFoundException,
			RemovalStorageSupportException, ProjectFileConfigurationException;
	/**
	 * Same three outcomes as StorageSupport.State, but listed in a different order, so ordinals of
	 * the two enums must never be mixed.
	 */
	enum ProjectStates{PROJECT_OK ,FILE_NOT_FOUND,FILE_FAKE};
	/**
	 * Takes the old and the new absolute path, so run configurations can swap one string for the
	 * other after a file is renamed.
	 */
	void renameFileInRunConfigurations(String absolutePathOld, String absoluteFileName);

	/**
	 * The addInternal methods pass the file type as a String; only addInternalInputStorageHandler
	 * takes an InputPlugin instead.
	 */
	void addInternalDlvFile(String absolutePath, String DLVFileType) throws ProjectFileConfigurationException;

	void addInternalTestFile(String absolutePath, String TestFileType) throws ProjectFileConfigurationException, Exception;

	void addInternalTypFile(String absolutePath, String TypFileType) throws ProjectFileConfigurationException;

	String getPath();

	void addInternalDlvFileProxy(String absolutePath, String DLVFileType) throws ProjectFileConfigurationException;

	/**
	 * Unlike addConfiguration, this declares ProjectFileConfigurationException.
	 */
	void addNewRunConfiguration(RunConfigurationInterface runConfigurationInterface) throws ProjectFileConfigurationException;


	/**
	 * Two run-configuration getters exist: this one with a concrete element type, and
	 * getRunConfigurations with a wildcard type.
	 */
	List<RunConfigurationInterface> getRunConfigurationInterfaces();

	RunConfigurationInterface getDefaultRunConfiguration();

	StorageSupport getStorageSupportByAbsolutePath(String absolutePath);

	String getNewRunConfigurationName();

	List<? extends RunConfigurationInterface> getRunConfigurations();

	ProjectInterface.ProjectStates getState();

	StorageSupport getStorageSupportByURI(String uri);
	
	StorageSupport getWorkflowFile(String name);

	public List<? extends StorageSupport> getTestSuiteList();

	StorageSupport getTestSuiteByURI(String uri);

	StorageSupport getTestSuiteByName(String name);

	boolean containsError();

	void addInternalTestSuite(String absolutePath, String TestSuiteType) throws ProjectFileConfigurationException;

	void addInternalASPCore2File(String absolutePath, String ASPCore2FileType) throws ProjectFileConfigurationException;

	void addInternalInputStorageHandler(String absolutePath, InputPlugin inputPlugin) throws ProjectFileConfigurationException;
	
	boolean containsDLVFile(String absolutePath);

	void setDefaultRunConfiguration(RunConfigurationInterface runConfigurationInterface);

	/**
	 * Returns a raw List, so elements come back as Object and must be cast by the caller.
	 */
	List getExternalPredicates();

	List<? extends StorageSupport> getTestFilesNotInTestSuiteFolders();
	
	void removeRunConfiguration(RunConfigurationInterface runConfigurationInterface);

	/**
	 * Returns a boolean result, while addNewEmptyDLVFile returns void.
	 */
	public boolean addNewDLVFile(String fileName, String fullExtName) throws ExistingDLVFileException, ExistingDLVFilesException, CreationFolderException;

	/**
	 * Takes the file kind as the DLVFile.DLVFileType enum instead of a String like the other
	 * creators.
	 */
	public boolean addNewDLVFileXMLtag(String printName, String fileName,
			DLVFile.DLVFileType dlvFileExtension) throws ProjectFileConfigurationException;


	/**
	 * Declares no checked exceptions, so any failure cannot reach the caller as a checked type.
	 */
	public void addExistingDlvFile(String absolutePath, DLVFile.DLVFileType dlvFileType, boolean isMainFile, OpenChoice openChoice);

	public void finalizeProject();
}
