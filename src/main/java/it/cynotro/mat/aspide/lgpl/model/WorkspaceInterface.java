/*
 * Defines the workspace model that holds projects and their files, together with static helpers
 * that sort file names by extension. Each helper builds a fresh extension array and checks the
 * name's suffix against every entry. One shared instance is reached through getWorkspace after a
 * subclass stores it in workspaceInstance. The abstract methods cover setting up the workspace and
 * creating, importing, renaming, exporting and removing projects, files and folders. They also map
 * a File to its storage wrapper and edit XML configuration entries.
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

public abstract class WorkspaceInterface {

	/**
	 * Workspace location, left to subclasses; no code in this class reads or writes it.
	 */
	protected String path;

	/**
	 * A new array is built on each call, so a caller that changes it affects no other caller.
	 * ".asp" also appears in aspCore2FileExtensions.
	 */
	public static String[] dlvFileExtensions() {
		String[] ext = { ".dlv", ".dl", ".asp" };
		return ext;
	}

	/**
	 * One-entry list that hasTYPFileExtension checks against.
	 */
	public static String[] typFileExtensions() {
		String[] ext = { ".typ" };
		return ext;
	}

	/**
	 * One-entry list that hasTestFileExtension checks against.
	 */
	public static String[] testFileExtensions() {
		String[] ext = { ".test" };
		return ext;
	}
	
	/**
	 * Its only entry is also in dlvFileExtensions, so a ".asp" name belongs to both groups.
	 */
	public static String[] aspCore2FileExtensions() {
		String[] ext = { ".asp" };
		return ext;
	}

	/**
	 * Case-sensitive suffix match: "rules.dl" and "x.asp" return true, while "RULES.DLV" returns
	 * false. A null name throws NullPointerException.
	 */
	public static boolean hasDLVFileExtension(String fileName) {
		for (String ext : dlvFileExtensions()) {
			if (fileName.endsWith(ext)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Same suffix test as hasDLVFileExtension, run against typFileExtensions.
	 */
	public static boolean hasTYPFileExtension(String fileName) {
		for (String ext : typFileExtensions()) {
			if (fileName.endsWith(ext)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Same suffix test as hasDLVFileExtension, run against testFileExtensions.
	 */
	public static boolean hasTestFileExtension(String fileName) {
		for (String ext : testFileExtensions()) {
			if (fileName.endsWith(ext)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * A name such as "p.asp" returns true here and in hasDLVFileExtension, so a caller that tests
	 * both must pick an order.
	 */
	public static boolean hasASPCore2FileExtension(String fileName) {
		for (String ext : aspCore2FileExtensions()) {
			if (fileName.endsWith(ext)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Shared instance; it stays null until a subclass assigns it, and getWorkspace returns null
	 * before then.
	 */
	protected static WorkspaceInterface workspaceInstance = null;

	/**
	 * Returns the stored instance and never creates one.
	 */
	public static WorkspaceInterface getWorkspace() {
		return workspaceInstance;
	}

	
	/**
	 * Update the workspace path to another path
	 * 
	 * @param workspacePath
	 *            the new workspace path
	 */
	protected abstract void setPath(String workspacePath);

	
	/**
	 * Returns the list of all the projects contained in the workspace.
	 * 
	 * @return the list of all the projects contained in the workspace.
	 */
	public abstract List<? extends ProjectInterface> getProjectList();

	
	/**
	 * Returns the project with the name <code>projectName</code>.
	 * 
	 * @return the project with the name <code>projectName</code>.
	 */
	public abstract ProjectInterface getProject(String projectName);

	/**
	 * Read counterpart of the protected setPath.
	 */
	public abstract String getPath();

	/**
	 * Sets up the workspace at the given path; the overload below takes an extra force flag whose
	 * effect is up to the implementation.
	 */
	public abstract void inizializeWorkspace(String workspacePath)
			throws ProjectFileConfigurationException,
			WorkspaceConfigurationFileException, CreationFolderException;

	public abstract void inizializeWorkspace(String workspacePath, boolean force)
			throws ProjectFileConfigurationException,
			WorkspaceConfigurationFileException, CreationFolderException;

	public abstract void addNewProject(String projectName)
			throws CreationFolderException, ExistingProjectException,
			ExistingProjectFolderException,
			WorkspaceConfigurationFileException,
			ProjectFileConfigurationException, JDOMException, IOException;

	/**
	 * Each of these getters maps a File to the StorageSupport for one kind of file.
	 */
	public abstract StorageSupport getDLVFile(File file);
	public abstract StorageSupport getAspCore2File(File file);

	public abstract StorageSupport getTestFile(File file);

	public abstract StorageSupport getTypFile(File file);
	
	public abstract StorageSupport getInputStorageHandler(File file);

	public abstract StorageSupport getStorageSupport(File file);

	/**
	 * Returns the project that holds the given file.
	 */
	public abstract ProjectInterface getProjectContainsFile(File file);

	/**
	 * Errors are grouped by project, each project with its own list of descriptors.
	 */
	public abstract HashMap<? extends ProjectInterface, List<GuiErrorDescriptor>> getErrors();

	public abstract boolean containsOnlyWarnings();

	/**
	 * Imports an existing file into the workspace as the kind named by the method.
	 */
	public abstract void importInternalFileAsDlvFile(File file)
			throws ProjectFileConfigurationException;
	
	public abstract void importInternalFileAsDlvFileProxy(File file)
		throws ProjectFileConfigurationException;

	public abstract void importInternalFileAsTypFile(File file)
			throws ProjectFileConfigurationException;

	/**
	 * Only the test-file import declares TestFileNotInTestSuiteFolderException.
	 */
	public abstract void importInternalFileAsTestFile(File file)
			throws ProjectFileConfigurationException,
			TestFileNotInTestSuiteFolderException;
	
	public abstract void importInternalFileAsAspCore2File(File file)
	throws ProjectFileConfigurationException;
	
	/**
	 * Takes the InputPlugin to link to the file, and may fail with FileNotFoundException.
	 */
	public abstract void importInternalFileAsInputStorageHandlerFile(File file, InputPlugin plugin)
	throws ProjectFileConfigurationException, FileNotFoundException;
	
	
	public abstract void importInternalFolderAsTestSuite(File folder)
			throws ProjectFileConfigurationException;

	/**
	 * The deleteFiles flag is passed with the project name.
	 */
	public abstract void removeProject(String projectName, boolean deleteFiles)
			throws RemovalProjectException, JDOMException, IOException;

	public abstract void createNewFolder(String folderPath)
			throws CreationFolderException;

	/**
	 * Declares plain Exception as well as the specific ones, so callers must handle Exception.
	 */
	public abstract void createFile(String filePath) throws IOException,
			CreationFileException, Exception;

	/**
	 * Returns the File under its new name; removeOriginalFile is handed to the implementation.
	 */
	public abstract File renameFile(File originalFile, String fileName,
			boolean removeOriginalFile) throws RenameFileException;

	public abstract boolean deleteFile(File file) throws Exception;

	public abstract void refreshWorkspace()
			throws ProjectFileConfigurationException,
			WorkspaceConfigurationFileException;

	public abstract void exportWorkspace(String exportPath) throws IOException;

	public abstract boolean containsProject(String projectName);

	public abstract String getFileConfigurationProject();

	public abstract void exportProject(ProjectInterface projectName,
			String exportPath, String destinationPath) throws IOException;

	/**
	 * This method and the XML methods below return a boolean result and may throw
	 * ProjectFileConfigurationException.
	 */
	public abstract boolean updateProjectConfigurationFileVersion(
			String filePath, String version)
			throws ProjectFileConfigurationException;

	public abstract boolean changeStateInTagXML(StorageSupport storageSupport,
			boolean stateDefined)
			throws ProjectFileConfigurationException;

	
	public abstract boolean renameStorageSupportXML(StorageSupport storageSupport, String oldName, String newName)
			throws ProjectFileConfigurationException, JDOMException,
			IOException;

	public abstract boolean changeOpenChoicePreferenceXML(
			StorageSupport storageSupport, OpenChoice openChoice)
			throws ProjectFileConfigurationException, JDOMException,
			IOException;

	/**
	 * Creates a project through a ProjectPlugin with named string arguments; like the import
	 * below, it also declares plain Exception.
	 */
	public abstract void addNewPluginProject(String projectPath, ProjectPlugin projectPlugin, HashMap<String, String> arguments)
			throws CreationFolderException, ExistingProjectException,
			ExistingProjectFolderException,
			WorkspaceConfigurationFileException,
			ProjectFileConfigurationException, JDOMException, IOException, ExistingDLVFileException, ExistingDLVFilesException, Exception;

	public abstract void importPluginProject(String projectPath, ProjectPlugin projectPlugin) throws ExistingProjectException,
	ExistingProjectFolderException,
	WorkspaceConfigurationFileException, JDOMException,
	IOException, CreationFolderException, ExistingDLVFileException, ExistingDLVFilesException, ProjectFileConfigurationException, Exception;

	public abstract boolean deleteFolder(File file) throws Exception;

	/**
	 * Folder-level form of renameStorageSupportXML, given a folder, a path and the new text.
	 */
	public abstract boolean renameStorageSupportInFolderXML(File folder,
			String path, String newText)
			throws ProjectFileConfigurationException, JDOMException,
			IOException;

}
