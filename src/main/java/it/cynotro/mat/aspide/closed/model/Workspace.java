/*
 * Holds the one in-memory model of a workspace folder: its path and its list of projects. It loads
 * that list from an XML workspace file with one project element per project, then reads each
 * project's own XML file, upgrading old-format files on request. Plugin projects are built by
 * their ProjectPlugin; the others become plain Project objects. Each change (add or remove a
 * project, enable a file, rename, open choice, plugin name) re-parses the matching XML file with
 * createSaxBuilder, edits the JDOM tree and rewrites the whole file pretty-printed. Lookups map an
 * absolute File to a project or storage item by joining the project's absolute path with the
 * item's URI. Most methods read projectsList, so inizializeWorkspace must run before them.
 */
package it.cynotro.mat.aspide.closed.model;

import it.cynotro.mat.aspide.closed.PreferencesSettings;
import it.cynotro.mat.aspide.closed.errorManager.ErrorDescriptorManager;
import it.cynotro.mat.aspide.closed.gui.GuiSetting;
import it.cynotro.mat.aspide.closed.gui.testing.TestSuiteStorageSupport;
import it.cynotro.mat.aspide.closed.gui.testing.utils.TestingUtils;
import it.cynotro.mat.aspide.closed.plugin.AspideCommandsFacadeImpl;
import it.cynotro.mat.aspide.closed.plugin.PluginManager;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.OpenChoice;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.environment.AspideChangedWorkspaceEvent;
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
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.model.ProxyFileSupport;
import it.cynotro.mat.aspide.lgpl.model.TestFileNotInTestSuiteFolderException;
import it.cynotro.mat.aspide.lgpl.model.WorkspaceInterface;
import it.cynotro.mat.aspide.lgpl.plugin.environment.AspideProject;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.InputPlugin;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.InputProjectHandler;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.InputStorageHandler;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.Plugin;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.ProjectPlugin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Singleton kept in the workspaceInstance field inherited from WorkspaceInterface and created on
 * the first getWorkspace call. Methods below often call getWorkspace() instead of using this, but
 * both refer to the same object once it exists.
 */
public class Workspace extends WorkspaceInterface {

	//XML
	public static final String tagXMLworkspace = "visualaspworkspace";
	/**
	 * tagXMLproject has two uses: it names each child of the workspace root, and it is the root
	 * element of every project configuration file; the checks on both files compare against it.
	 */
	public static final String tagXMLproject = "visualaspproject";
	/**
	 * Element names for the kinds of storage items listed inside a project file;
	 * changeStateInTagXML and renameStorageSupportXML pick one of these from the item's runtime
	 * type.
	 */
	public static final String tagXMLDLVFile = "visualaspdlvfile";
	public static final String tagXMLAspCore2File = "visualaspcore2file";
	public static final String tagXMLTypFile = "visualasptypfile";
	public static final String tagXMLTestFile = "visualasptestfile";
	public static final String tagXMLInputPluginStorageFile = "inputPluginStorageFile";
	public static final String tagXMLTestSuite = "testSuite";
	public static final String tagXMLWorkflowFile = "visualaspWorkflowfile";

	public static final String attributeXMLWorkflowFileURI = "URI";
	public static final String attributeXMLWorkflowFileEnabled = "ENABLED";
	
	/**
	 * New project files get "2"; updateProjectConfigurationFileVersion treats any other number, or
	 * a missing attribute, as an older format to rewrite.
	 */
	public static final String attributeXMLProjectVersion = "version";
	
	/**
	 * Optional project attribute naming a plugin. When it resolves to a loaded ProjectPlugin, the
	 * project is built by that plugin, and every attribute other than PATH, NAME, ENABLED and this
	 * one is handed to it.
	 */
	public static final String attributeXMLProjectPluginName = "PROJECT_PLUGIN";
	public static final String attributeXMLProjectPath = "PATH";
	public static final String attributeXMLProjectEnabled = "ENABLED";
	public static final String attributeXMLProjectName = "NAME";
	/**
	 * Several URI attribute constants share the value "URI", and the ENABLED ones below share
	 * "ENABLED", so one element can be matched through whichever constant the item's type selects.
	 */
	public static final String attributeXMLDLVFileURI = "URI";
	public static final String attributeXMLTypFileURI = "URI";
	public static final String attributeXMLTestFileURI = "URI";
	public static final String attributeXMLTestSuiteURI = "URI";
	public static final String attributeXMLInputPluginFileURI = "URI";
	
	public static final String attributeXMLDLVFileEnabled = "ENABLED";
	public static final String attributeXMLTypFileEnabled = "ENABLED";
	public static final String attributeXMLTestFileEnabled = "ENABLED";
	public static final String attributeXMLTestSuiteEnabled = "ENABLED";
	public static final String attributeXMLInputPluginFileEnabled = "ENABLED";
	
	/**
	 * Attribute holding the registered plugin name of an input storage file, set by
	 * setPluginNameFileXML.
	 */
	public static final String attributeXMLInputPluginFilePluginName = "PLUGIN";
	
	/**
	 * LAZY and EXCLUDE_FEATURES are written by changeOpenChoicePreferenceXML; excluded features
	 * are stored joined by "%%".
	 */
	public static final String attributeXMLDLVFileType = "TYPE";
	public static final String attributeXMLDLVFileLazy = "LAZY";
	public static final String attributeXMLDLVFileExcludeFeatures = "EXCLUDE_FEATURES";


	/**
	 * The workspace folder holds this file directly. inizializeWorkspace loads a workspace only
	 * when this file exists; otherwise it creates a new one.
	 */
	public static final String fileConfigurationWorkspace = ".visualaspworkspace";
	/**
	 * Each project folder holds this file directly; a normal project is loaded only when both the
	 * folder and this file exist.
	 */
	public static final String fileConfigurationProject = ".visualaspproject";
	
	//OLD XML NAMES
	public static final String oldTagXMLRunConfiguration = "runconfiguration";
	/**
	 * Attribute names of runconfiguration elements found in project files older than version 2;
	 * they are read only while upgrading, after which those elements are removed from the file.
	 */
	public static final String oldTagAttributeXMLConfigurationPaths = "PATHS";
	public static final String oldTagAttributeXMLConfigurationFilters = "FILTERS";
	public static final String oldTagAttributeXMLConfigurationInstantiationOnly = "INST_ONLY";
	public static final String oldTagAttributeXMLConfigurationSaveResults = "SAVE_RESULTS";
	public static final String oldTagAttributeXMLConfigurationMaxInt = "MAX_INT";
	public static final String oldTagAttributeXMLConfigurationMaxModel = "MAX_MODEL";
	public static final String oldTagAttributeXMLConfigurationName = "NAME";
	public static final String oldTagAttributeXMLConfigurationTypeSolver = "TYPE_SOLVER";
	public static final String oldTagAttributeXMLConfigurationOptions = "OPTIONS";
	public static final String oldTagAttributeXMLConfigurationExecutable = "EXECUTABLE";
	
	
	public static final String runConfigurationFolder = ".runconfigurations";
	public static final String defaultRunConfigurationFolder = "default";


	/**
	 * Projects in the order their elements appear in the workspace file, followed by projects
	 * added at runtime. Loading and empty-workspace creation replace it with a new list, so a list
	 * obtained earlier from getProjectList no longer reflects the workspace.
	 */
	private List<ProjectInterface> projectsList;

	/**
	 * Private so that getWorkspace is the only way to obtain an instance.
	 */
	private Workspace() {
		initializeSolver();
	}

	/**
	 * Creates the shared instance on first use and casts the inherited field back to this class.
	 */
	public static Workspace getWorkspace() {
		if (workspaceInstance == null) {
			workspaceInstance = new Workspace();
		}
		return (Workspace)workspaceInstance;
	}

	private void initializeSolver() {
	}

	// SAX builder that does not resolve external entities
	private static SAXBuilder createSaxBuilder() {
		// A new builder for every parse, with external general and parameter entities switched
		// off, so an entity declared outside the parsed file is not loaded into the tree; every
		// XML read in this class comes through here.
		SAXBuilder builder = new SAXBuilder();
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		return builder;
	}

	@Override
	public void inizializeWorkspace(String workspacePath) throws ProjectFileConfigurationException, WorkspaceConfigurationFileException, CreationFolderException {
		// Loads or creates the workspace without upgrading old project files.
		inizializeWorkspace(workspacePath, false);
	}
	
	@Override
	public void inizializeWorkspace(String workspacePath, boolean updateProjectConfigurationVersion) throws ProjectFileConfigurationException, WorkspaceConfigurationFileException, CreationFolderException {
		// Backslashes become forward slashes so the "/"-joined paths built later match, e.g.
		// "C:\ws" becomes "C:/ws".
		workspacePath = workspacePath.replaceAll("\\\\", "/");
		// An existing folder without .visualaspworkspace goes to createEmptyWorkspace too, which
		// then writes a fresh empty workspace file into that folder rather than scanning it for
		// projects.
		if (new File(workspacePath).isDirectory() && new File(workspacePath + "/" + fileConfigurationWorkspace).isFile()) {
			initializeExistingWorkspace(workspacePath, updateProjectConfigurationVersion);
		}
		else {
			createEmptyWorkspace(workspacePath);
		}
		// Runs after either branch so projects are listed before test files are checked, and
		// observers are notified only once the new state is in place.
		TestingUtils.moveTestFilesInTestSuiteFoldersAsking();
		AspideCommandsFacadeImpl.getInstance().notifyObservers(new AspideChangedWorkspaceEvent());
	}

	@Override
	public void refreshWorkspace() throws ProjectFileConfigurationException, WorkspaceConfigurationFileException {
		// Each plugin handler gets deleteProject(false) before the list is dropped; removeProject
		// passes true instead. A failure is printed and the refresh continues with the next
		// project.
		for (ProjectInterface proj : getProjectList()){
			if (proj instanceof InputProjectHandler) {
				try {
					((InputProjectHandler) proj).deleteProject(false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Clearing the list and the stored errors first keeps projects and errors from the
		// previous load from showing up during the reload.
		projectsList.clear();
		ErrorDescriptorManager.getInstance().clearErrors();
		// Reloads from the current path without upgrading project files; errors are recomputed
		// only after test files have been moved.
		initializeExistingWorkspace(getPath());
		TestingUtils.moveTestFilesInTestSuiteFoldersAsking();
		ErrorDescriptorManager.getInstance().updateWorkspaceErrors();

	}

	private void initializeExistingWorkspace(String workspacePath) throws ProjectFileConfigurationException, WorkspaceConfigurationFileException {
		initializeExistingWorkspace(workspacePath, false);
	}
	
	/**
	 * Run configurations extracted from an old-format project file by
	 * updateProjectConfigurationFileVersion. The loader creates them for the project it just built
	 * and then clears the list, so each batch goes to exactly one project.
	 */
	List<RunConfigurationMemorySupport> updatingOldRunConfigurations = new ArrayList<RunConfigurationMemorySupport>();
	
	@SuppressWarnings("unchecked")
	private void initializeExistingWorkspace(String workspacePath, boolean updateProjectConfiguration) throws ProjectFileConfigurationException, WorkspaceConfigurationFileException {
		SAXBuilder builder = createSaxBuilder();
		Element root;
		boolean XMLworkspaceIsOK = true; //true if the workspace configuration file is ok, false elsewhere 
		projectsList = new ArrayList<ProjectInterface>();
		setPath(workspacePath);

		try {
			Document docXMLworkspace = builder.build(new File(workspacePath + "/" + fileConfigurationWorkspace));
			root = docXMLworkspace.getRootElement();
			if (root.getName().equals(tagXMLworkspace)) {
				// First pass: every child must be a project element. Any other element throws
				// before any project is added, although the path has already been set.
				List<Element> projects = root.getChildren();
				Iterator<Element> projectIterator = projects.iterator();
				Element tmpElement;
				while (projectIterator.hasNext()) {
					tmpElement = projectIterator.next();
					if (!tmpElement.getName().equals(tagXMLproject)) {
						XMLworkspaceIsOK = false;
						throw new WorkspaceConfigurationFileException();
					}
				}
				if (XMLworkspaceIsOK) {
					getWorkspace().setPath(workspacePath); 
					projectIterator = projects.iterator();
					while (projectIterator.hasNext()) {
						tmpElement = projectIterator.next();
						// PATH is relative to the workspace and starts with "/", e.g. "/proj",
						// because it is appended directly to getPath() below.
						String path = tmpElement.getAttributeValue(attributeXMLProjectPath);
						String name = tmpElement.getAttributeValue(attributeXMLProjectName);
						String enabled = tmpElement.getAttributeValue(attributeXMLProjectEnabled);
						String pluginName = tmpElement.getAttributeValue(attributeXMLProjectPluginName);
						boolean continueNormally = true;
						// A PROJECT_PLUGIN naming a loaded ProjectPlugin takes the plugin branch.
						// A name resolving to another kind of plugin rejects the file. A missing
						// name, or one no plugin answers to, falls through to the normal folder
						// project below.
						if (pluginName != null) {
							Plugin projectPlugin = PluginManager.getInstance().getPlugin(pluginName);
							if (projectPlugin != null) {
								if (projectPlugin instanceof ProjectPlugin) {
									continueNormally = false;
									// then the project is a plugin project
									HashMap<String,String> moreAttributes = new HashMap<String,String>();
									// Every non-standard attribute goes into the map, e.g. PATH,
									// NAME, ENABLED, PROJECT_PLUGIN plus db="x" yields {db=x};
									// these are the properties addNewProjectXMLTag stored for the
									// plugin.
									for (Object obj : tmpElement.getAttributes()) {
										Attribute attr = (Attribute)obj;
										if (!attr.getName().equals(attributeXMLProjectPath) && 
												!attr.getName().equals(attributeXMLProjectName) && 
												!attr.getName().equals(attributeXMLProjectEnabled) &&
												!attr.getName().equals(attributeXMLProjectPluginName)) {
											moreAttributes.put(attr.getName(), attr.getValue());
										}
									}

									// ENABLED counts as enabled only for the exact text "true".
									Project project = new Project(path, name, enabled.equals("true"));

									ProjectPlugin plugin = (ProjectPlugin)projectPlugin;
									// The folder-to-plugin mapping is recorded before the handler
									// is created. The handler, not the plain Project, is what gets
									// listed.
									PluginManager.getInstance().getFileCurrentPluginMap().put(new File (project.getAbsolutePath()), plugin);

									InputProjectHandler pluginProject = plugin.createProjectHandler(project, moreAttributes);
									getWorkspace().addProject(pluginProject);
								}
								else {
									XMLworkspaceIsOK = false;
									throw new WorkspaceConfigurationFileException();
								}
							}
						}
						if (continueNormally) {
							// Without the folder and its project file, a FILE_NOT_FOUND
							// placeholder is listed and loading stops with an exception, so
							// projects after this element are not loaded.
							if (new File(getPath() + path).isDirectory() && new File(getPath() + path + "/" + fileConfigurationProject).isFile()) {
								// The upgrade rewrites the project file before the Project object
								// for it is created, and fills updatingOldRunConfigurations for
								// the loop below.
								if (updateProjectConfiguration) {
									updateProjectConfigurationFileVersion(getPath() + path, name);
								}
								Project project = new Project(path, name, enabled.equals("true"));
								getWorkspace().addProject(project);

									project.processOldTestFiles();

								// Saved run configurations are loaded first; then any extracted
								// from the old format are created for this project.
								RunConfigurationManager.getInstance().loadRunConfigurations(project);
								
								for (RunConfigurationMemorySupport updatingOldRunConf : updatingOldRunConfigurations) {
									RunConfigurationManager.getInstance().createRunConfiguration(updatingOldRunConf, project);
								}
								updatingOldRunConfigurations.clear();
							}
							else {
								getWorkspace().addProject(new Project(name, ProjectInterface.ProjectStates.FILE_NOT_FOUND));
								throw new WorkspaceConfigurationFileException();
							}
						}
					}
				}
			}
			else {
				XMLworkspaceIsOK = false;
				throw new WorkspaceConfigurationFileException();
			}
		} catch (JDOMException e) {
			// Parse and read failures both surface as WorkspaceConfigurationFileException;
			// projectsList keeps whatever was added before the failure.
			XMLworkspaceIsOK = false;
			throw new WorkspaceConfigurationFileException();
		} catch (IOException e) {
			XMLworkspaceIsOK = false;
			throw new WorkspaceConfigurationFileException();
		}
	}
	
	@Override
	public void addNewPluginProject(String projectName, ProjectPlugin projectPlugin, HashMap<String,String> properties) throws CreationFolderException, ExistingProjectException, ExistingProjectFolderException, WorkspaceConfigurationFileException, ProjectFileConfigurationException, JDOMException, IOException, ExistingDLVFileException, ExistingDLVFilesException {
		// Creates a plugin project with the given properties; importPluginProject runs the same
		// steps with null properties.
		insertPluginProject(projectName, projectPlugin, properties, true);
	}

	@Override
	public void importPluginProject(String projectName, ProjectPlugin projectPlugin) throws ExistingProjectException, ExistingProjectFolderException, WorkspaceConfigurationFileException, JDOMException, IOException, CreationFolderException, ExistingDLVFileException, ExistingDLVFilesException, ProjectFileConfigurationException, Exception {
		insertPluginProject(projectName, projectPlugin, null, false);
	}
	
	private void insertPluginProject(String projectName, ProjectPlugin projectPlugin, HashMap<String,String> properties, boolean isNew) throws ExistingProjectException, ExistingProjectFolderException, WorkspaceConfigurationFileException, JDOMException, IOException, CreationFolderException, ExistingDLVFileException, ExistingDLVFilesException,  ProjectFileConfigurationException {
		// The name must not be listed and the folder must not already exist; each failed check
		// throws its own exception.
		if (getProject(projectName) == null) {
			File projectFile = new File(getWorkspace().getPath() + "/" + projectName);
			if (!projectFile.isDirectory()) {
				boolean success = true;
				if (!projectFile.isDirectory()) {
					File projectDir = new File(getWorkspace().getPath() + "/" + projectName);
					// mkdir creates only the last folder level, so the workspace folder must
					// already exist.
					success = projectDir.mkdir();
					projectDir.deleteOnExit();
				}

				if (success) {
					// The project file is written first. If that write fails, the method returns
					// without listing the project or recording a plugin.
					if (createNewProjectConfigurationFile(getWorkspace().getPath() + "/" + projectName)) {
						// Path "/name" makes getPath() + path equal the folder just created.
						Project standardProject = new Project("/" + projectName, projectName, true);
						InputProjectHandler tmpProject = projectPlugin.createProjectHandler(standardProject, properties);
						
						// The handler is listed only if its element reached the workspace file,
						// but the folder-to-plugin mapping is recorded either way.
						if (addNewProjectXMLTag(projectName, projectPlugin, tmpProject)) {
							getWorkspace().addProject(tmpProject);
						}

						PluginManager.getInstance().getFileCurrentPluginMap().put(projectFile, projectPlugin);
					}
				}
				else
					throw new CreationFolderException();
			}
			else 
				throw new ExistingProjectFolderException();
		}
		else 
			throw new ExistingProjectException();
	}
	
	@Override
	public void addNewProject(String projectName) throws CreationFolderException, ExistingProjectException, ExistingProjectFolderException, WorkspaceConfigurationFileException, ProjectFileConfigurationException, JDOMException, IOException {
		// Same checks and order as insertPluginProject, for a plain project: create the folder,
		// write the project file, add the workspace element, then list the project.
		if (getProject(projectName) == null) {
			if (!new File(getWorkspace().getPath() + "/" + projectName).isDirectory()) {
				boolean success = true;
				if (!new File(getWorkspace().getPath() + "/" + projectName).isDirectory())
					success = new File(getWorkspace().getPath() + "/" + projectName).mkdir();

				if (success) {
					if (createNewProjectConfigurationFile(getWorkspace().getPath() + "/" + projectName)) {
						if (addNewProjectXMLTag(projectName)) {
							Project tmpProject = new Project("/" + projectName, projectName, true);
							getWorkspace().addProject(tmpProject);
							tmpProject.processOldTestFiles();
							
						}
						
					}
				}
				else
					throw new CreationFolderException();
			}
			else 
				throw new ExistingProjectFolderException();
		}
		else 
			throw new ExistingProjectException();
	}

	@SuppressWarnings("unchecked")
	private boolean addNewProjectXMLTag(String projectName) throws WorkspaceConfigurationFileException, JDOMException, IOException {
		return addNewProjectXMLTag(projectName, null, null);
	}
		
	/**
	 * Appends a project element and rewrites the workspace file. Returns true on a successful
	 * write, false if the write fails, and throws when the root or any child element is wrong.
	 */
	@SuppressWarnings("unchecked")
	private boolean addNewProjectXMLTag(String projectName, ProjectPlugin plugin, InputProjectHandler project) throws WorkspaceConfigurationFileException, JDOMException, IOException {
		SAXBuilder builder = createSaxBuilder();
		Element root;
		boolean XMLworkspaceIsOK = true; //true if the workspace configuration file is ok, false elsewhere 

		Document docXMLworkspace = builder.build(new File(getWorkspace().getPath() + "/" + fileConfigurationWorkspace));
		root = docXMLworkspace.getRootElement();
		// The same rule as loading applies: a workspace file containing any non-project child is
		// rejected before anything is appended.
		if (root.getName().equals(tagXMLworkspace)) {
			List<Element> projects = root.getChildren();
			Iterator<Element> projectIterator = projects.iterator();
			Element tmpElement;
			while (projectIterator.hasNext()) {
				tmpElement = projectIterator.next();
				if (!tmpElement.getName().equals(tagXMLproject)) {
					XMLworkspaceIsOK = false;
					throw new WorkspaceConfigurationFileException();
				}
			}
			if (XMLworkspaceIsOK) {
				Element projectElem = new Element(tagXMLproject);
				// Written as PATH "/name", ENABLED "true", NAME name. Plugin projects also get the
				// plugin's registered name and the properties it reports, which
				// initializeExistingWorkspace later hands back as moreAttributes.
				projectElem.setAttribute(attributeXMLProjectPath, "/" + projectName);
				projectElem.setAttribute(attributeXMLProjectEnabled, "true");
				projectElem.setAttribute(attributeXMLProjectName, projectName);
				if (project != null) {
					// the plugin that reads the project back at the next start
					projectElem.setAttribute(attributeXMLProjectPluginName, PluginManager.getInstance().getPluginName(plugin));
					HashMap<String, String> pairs = plugin.getProjectProperties(project);
					if (pairs != null) {
						for (String attribute : pairs.keySet()) {
							projectElem.setAttribute(attribute, pairs.get(attribute));
						}						
					}
				}
				root.addContent(projectElem);

				try {
					XMLOutputter outputter = new XMLOutputter();
					outputter.setFormat(Format.getPrettyFormat());
					// The whole document replaces the file. The inner finally closes the stream
					// even if output fails, and an IOException here gives false rather than an
					// exception.
					FileOutputStream file = new FileOutputStream(getWorkspace().getPath() + "/" + fileConfigurationWorkspace);
					try {
						PrintStream output = new PrintStream(file);
						outputter.output(docXMLworkspace, output);
						output.close();
					} finally {
						file.close();
					}
					return true;
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}
			}
			return false;
		}
		else {
			XMLworkspaceIsOK = false;
			throw new WorkspaceConfigurationFileException();
		}

	}

	/**
	 * A new project file holds only a root element with version "2", so it never needs upgrading.
	 * A failed write is printed and reported as false.
	 */
	private boolean createNewProjectConfigurationFile(String path) {
		Element root;
		root = new Element(tagXMLproject);
		root.setAttribute(attributeXMLProjectVersion, "2");
		Document doc = new Document(root);
		try {
			XMLOutputter outputter = new XMLOutputter();
			outputter.setFormat(Format.getPrettyFormat());
			FileOutputStream file = new FileOutputStream(path + "/" + fileConfigurationProject);
			PrintStream output = new PrintStream(file);
			outputter.output(doc, output);
			output.close();
			file.close();

			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

	}

	/**
	 * Returns true when the file was rewritten at version 2. Returns false when the file was
	 * already at version 2 or the write failed. A missing version counts as 0, e.g. version "1"
	 * gives oldVersion 1 and extracts run configurations; "2" leaves oldVersion at -1 and writes
	 * nothing.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public boolean updateProjectConfigurationFileVersion(String projectPath, String projectName) throws ProjectFileConfigurationException {
		SAXBuilder builder = createSaxBuilder();
		Document docXMLproject;
		try {
			docXMLproject = builder.build(new File(projectPath + "/" + fileConfigurationProject));
		} catch (JDOMException e1) {
			throw new ProjectFileConfigurationException();
		} catch (IOException e1) {
			throw new ProjectFileConfigurationException();
		}
		Element root = docXMLproject.getRootElement();
		String version = root.getAttributeValue(attributeXMLProjectVersion);

		int oldVersion = -1;

		if (version != null) {
			// A non-numeric version makes parseInt throw NumberFormatException, which is not
			// caught here.
			int tmpVersion = Integer.parseInt(version);
			if (2 != tmpVersion) {
				root.setAttribute(attributeXMLProjectVersion, "2");
				oldVersion = tmpVersion;
			}
		}
		else {
			root.setAttribute(attributeXMLProjectVersion, "2");
			oldVersion = 0; 
		}

		// Only formats 0 and 1 carry runconfiguration elements. Any other old number, e.g. "3", is
		// just reset to "2" and written with nothing extracted.
		if (oldVersion >= 0) {

			/*GET OLD PROJECT PROPERTIES*/
			if (oldVersion <= 1) {
				List<Element> elements = root.getChildren();
				Iterator<Element> elementIterator = elements.iterator();
				while (elementIterator.hasNext()) {
					Element element = elementIterator.next();
					if (element.getName().equals(oldTagXMLRunConfiguration)) {
						List<String> includedFiles = new ArrayList<String>();
						List<String> filters = new ArrayList<String>();

						String name = element.getAttributeValue(oldTagAttributeXMLConfigurationName); 
						String options = element.getAttributeValue(oldTagAttributeXMLConfigurationOptions);
						String executablePath = element.getAttributeValue(oldTagAttributeXMLConfigurationExecutable);
						// INST_ONLY and SAVE_RESULTS are true only for the exact text "true";
						// MAX_INT and MAX_MODEL must parse as integers.
						boolean showInConsole = element.getAttributeValue(oldTagAttributeXMLConfigurationInstantiationOnly).equals("true");
						boolean saveResults = element.getAttributeValue(oldTagAttributeXMLConfigurationSaveResults).equals("true");

						int maxInt = Integer.parseInt(element.getAttributeValue(oldTagAttributeXMLConfigurationMaxInt));
						int maxModelNumber = Integer.parseInt(element.getAttributeValue(oldTagAttributeXMLConfigurationMaxModel));
						String typeSolver = element.getAttributeValue(oldTagAttributeXMLConfigurationTypeSolver);

						String path = "";
						String pathsString = element.getAttributeValue(oldTagAttributeXMLConfigurationPaths);
						// PATHS is split on "|", e.g. "a.dl|b/c.dl" gives two entries; without a
						// bar the whole string, even an empty one, is one entry.
						if (pathsString.contains("|")) {
							String[] paths = pathsString.split("\\|");
							for (int i=0;i<paths.length;i++) {
								path = paths[i];
								includedFiles.add(path);
							}
						}
						else {
							includedFiles.add(pathsString);
						}

						// FILTERS is split the same way, but a blank string adds no filter at all.
						String filtersString = element.getAttributeValue(oldTagAttributeXMLConfigurationFilters);
						if (filtersString.contains("|")) {
							String[] paths = filtersString.split("\\|");
							for (int i=0;i<paths.length;i++) {
								filters.add(paths[i]);
							}
						}
						else if (!filtersString.trim().equals("")) {
							filters.add(filtersString);
						}
						

						RunConfigurationMemorySupport newRunConf = new RunConfigurationMemorySupport(name, projectName);
						
						// The more-options box is checked only for non-blank OPTIONS text, while
						// the text itself is stored either way.
						if (options.trim().equals("")) {
							newRunConf.setMoreOptionsChecked(false);
						}
						else {
							newRunConf.setMoreOptionsChecked(true);
						}
						newRunConf.setMoreOptions(options);
						
						GuiSetting settings = (GuiSetting)GuiAbstractManager.getInstance().getSetting();
						// The three fixed solver labels map to named executables whose paths come
						// from the current GUI settings; any other value is kept as a literal path
						// with no executable name.
						if (executablePath.equals("SOLVER 1")) {
							newRunConf.setExecutableName(PreferencesSettings.DLV_NAME);
							newRunConf.setExecutablePath(settings.getDlvDefaultPath());
						}
						else if (executablePath.equals("SOLVER 2")) {
							newRunConf.setExecutableName(PreferencesSettings.DLV_ODBC_NAME);
							newRunConf.setExecutablePath(settings.getDlvOdbcDefaultPath());							
						}
						else if (executablePath.equals("SOLVER 3")) {
							newRunConf.setExecutableName(PreferencesSettings.DLV_DB_NAME);
							newRunConf.setExecutablePath(settings.getDlvDbDefaultPath());							
						}
						else {
							newRunConf.setExecutablePath(executablePath);
						}
						
						if (showInConsole)
							newRunConf.setOutputType(GuiAbstractManager.getText("SHOW_IN_CONSOLE"));
						
						newRunConf.setSaveAutomatically(saveResults);
						
						// A negative limit means it was off: MAX_INT "-1" leaves the box unchecked
						// but still stores -1, while "0" checks it.
						if (maxInt >= 0)
							newRunConf.setMaxIntChecked(true);
						newRunConf.setMaxInt(maxInt);
						if (maxModelNumber >= 0)
							newRunConf.setMaxModelNumberChecked(true);
						newRunConf.setMaxModelNumber(maxModelNumber);
					
						for (String includedFile : includedFiles) {
							// Relative entries resolve against the project folder, e.g. "a.dl" in
							// "/ws/p" becomes "/ws/p/a.dl"; every migrated file gets "---" as its
							// second argument.
							File f = new File(includedFile);
							if (!f.isAbsolute()) {
								f = new File(projectPath + "/" + includedFile);
							}
							newRunConf.addFile(f.getAbsolutePath(), "---");
						}
						
						String newFilters = null;
						// Filters are joined with commas, e.g. ["p","q"] gives "p,q" and checks
						// the filter box; with no filters neither setter is called.
						for (String filt : filters) {
							if (newFilters == null) {
								newFilters = filt;
							}
							else {
								newFilters = newFilters + "," + filt;
							}
						}
						if (newFilters != null) {
							newRunConf.setFiltersChecked(true);
							newRunConf.setFilters(newFilters);
						}
						
						

						// Only queued here; the loader creates the run configuration once the
						// Project object exists.
						updatingOldRunConfigurations.add(newRunConf);
					}
				}
				// Removing the old elements before the write keeps a later upgrade from extracting
				// them a second time.
				root.removeChildren(oldTagXMLRunConfiguration);
			}

			/*END - GET OLD PROJECT PROPERTIES*/

			try {
				XMLOutputter outputter = new XMLOutputter();
				outputter.setFormat(Format.getPrettyFormat());
				FileOutputStream file = new FileOutputStream(projectPath + "/" + fileConfigurationProject);
				try {
					PrintStream output = new PrintStream(file);
					outputter.output(docXMLproject, output);
					output.close();
				} finally {
					file.close();
				}
				return true;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
		else {
			return false;
		}
	}
	
	
	/**
	 * Writes a workspace file with an empty root, i.e. no projects. A failed write is only
	 * printed, so createEmptyWorkspace goes on as if it had succeeded.
	 */
	private void createNewWorkspaceConfigurationFile(String absolutePath) {
		Element root = new Element(tagXMLworkspace);
		Document doc = new Document(root);
		try {
			XMLOutputter outputter = new XMLOutputter();
			outputter.setFormat(Format.getPrettyFormat());
			FileOutputStream file = new FileOutputStream(absolutePath + "/" + fileConfigurationWorkspace);
			PrintStream output = new PrintStream(file);
			outputter.output(doc, output);
			output.close();
			file.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Assigns the field of the shared instance, so the singleton's path changes whichever
	 * reference the call is made through.
	 */
	@Override
	protected void setPath(String path) {
		((Workspace)workspaceInstance).path = path;
	}

	/**
	 * Proxy files of the project are removed before it is listed; an IOException from that step is
	 * ignored and the project is still added. The list is created here if no load has created it
	 * yet.
	 */
	private void addProject(ProjectInterface project) {
		try {
			ProxyFileSupport.removeProxyFiles(project);
		} catch (IOException e) {

		}
		if (projectsList == null) 
			projectsList = new ArrayList<ProjectInterface>();
		projectsList.add(project);

	}

	/**
	 * Reuses an existing folder or creates it along with any missing parents; only a failed mkdirs
	 * throws.
	 */
	private void createEmptyWorkspace(String absolutePath) throws CreationFolderException {
		boolean success = false;
		if (new File(absolutePath).isDirectory()) {
			success = true;
		}
		else {
			success = new File(absolutePath).mkdirs();
		}

		if (success) {
			createNewWorkspaceConfigurationFile(absolutePath);
			getWorkspace().setPath(absolutePath);
			projectsList = new ArrayList<ProjectInterface>();
		}
		else {
			throw new CreationFolderException();
		}
	}

	@Override
	public String getPath() {
		return path;
	}
	
	@Override
	public List<ProjectInterface> getProjectList() {
		// Returns the live list, not a copy; removeProjectFromList removes entries through this
		// getter.
		return projectsList;
	}

	/**
	 * Names that are not listed are ignored. The order is: delete files on disk, let a plugin
	 * handler delete its project, remove the workspace-file element, then remove the list entry. A
	 * name with no element in the file leaves the list unchanged without error.
	 */
	@Override
	public void removeProject(String projectName, boolean deleteFiles) throws RemovalProjectException, JDOMException, IOException {

		if (containsProject(projectName)) {
			try {
				ProjectInterface project = getProject(projectName);
				if (deleteFiles)
					deleteFiles(new File(getWorkspace().getPath() + "/" + projectName));
				if (project instanceof InputProjectHandler) {
					try {
						((InputProjectHandler) project).deleteProject(true);
					} catch (Exception e) {
						// When the handler fails, the workspace is reloaded from disk and the
						// cause's message (or the exception's own) becomes the
						// RemovalProjectException message. A WorkspaceConfigurationFileException
						// from that reload goes to the outer handler instead.
						try {
							refreshWorkspace();
						} catch (ProjectFileConfigurationException e1) {
						}
						throw new RemovalProjectException(e.getCause() != null ? e.getCause().getMessage() : e.getMessage());
					}
				}
				if (deleteProjectXMLTag(projectName)) {
					if (!removeProjectFromList(projectName)) {
						throw new RemovalProjectException();
					}
				}
			} catch (WorkspaceConfigurationFileException e) {
				e.printStackTrace();
				throw new RemovalProjectException();
			}
		}
	}

	/**
	 * Depth-first because File.delete removes only empty folders. Failures inside are ignored, and
	 * only the result of deleting the top path is returned.
	 */
	private boolean deleteFiles(File path) {
		if( path.exists() && path.isDirectory() ) {
			File[] files = path.listFiles();
			for(int i=0; i<files.length; i++) {
				if(files[i].isDirectory()) {
					deleteFiles(files[i]);
				}
				else {
					files[i].delete();
				}
			}
		}
		return( path.delete() );
	}

	/**
	 * Removes the first project element whose NAME matches and rewrites the file; returns false
	 * when none matches. A non-project element found before the match throws, while elements after
	 * the match are never checked.
	 */
	@SuppressWarnings("unchecked")
	private boolean deleteProjectXMLTag(String projectName) throws WorkspaceConfigurationFileException, JDOMException, IOException {
		SAXBuilder builder = createSaxBuilder();
		Element root;
		Document docXMLworkspace = builder.build(new File(getWorkspace().getPath() + "/" + fileConfigurationWorkspace));
		root = docXMLworkspace.getRootElement();
		if (root.getName().equals(tagXMLworkspace)) {
			List<Element> projects = root.getChildren();
			Iterator<Element> projectIterator = projects.iterator();
			Element tmpElement;
			while(projectIterator.hasNext()){
				tmpElement = projectIterator.next();
				if (tmpElement.getName().equals(tagXMLproject)) {
					if (tmpElement.getAttributeValue(attributeXMLProjectName).equals(projectName)) {
						// Returning right after removeContent means the iterator is never advanced
						// after the list has changed.
						root.removeContent(tmpElement);
						XMLOutputter outputter = new XMLOutputter();
						outputter.setFormat(Format.getPrettyFormat());
						FileOutputStream file = new FileOutputStream(getWorkspace().getPath() + "/" + fileConfigurationWorkspace);
						PrintStream output = new PrintStream(file);
						outputter.output(docXMLworkspace, output);
						output.close();
						file.close();
						return true;
					}
				}
				else {
					throw new WorkspaceConfigurationFileException();
				}
			}
			return false;
		}
		else {
			throw new WorkspaceConfigurationFileException();
		}
	}

	@Override
	public ProjectInterface getProject(String projectName) {
		// Linear search by name; the first match wins.
		for (int i=0; i<getWorkspace().getProjectList().size(); i++) {
			if ((getWorkspace().getProjectList().get(i)).getName().equals(projectName)) 
				return getWorkspace().getProjectList().get(i);
		}
		return null;
	}

	/**
	 * A project matches when the file equals either the workspace path plus its stored PATH or its
	 * absolute path. File.equals compares path strings, not files on disk, so a form such as
	 * "/ws/./p" does not match "/ws/p".
	 */
	public ProjectInterface getProject(File path) {
		ProjectInterface project;
		Iterator iterator = projectsList.iterator();
		while (iterator.hasNext()) {
			project = (ProjectInterface)iterator.next();
			if (path.equals(new File(getPath() + project.getPath()))) {
				return project;
			}
			else if (path.equals(new File(project.getAbsolutePath()))) {
				return project;
			}
		}
		return null;
	}

	/**
	 * Returns the first DLV file, across all projects in list order, whose project absolute path
	 * plus URI equals the file. URIs start with "/", as the import methods build them, e.g.
	 * "/ws/p" + "/src/a.dl".
	 */
	@Override
	public DLVFile getDLVFile(File path) {
		StorageSupport repository;
		ProjectInterface project;
		Iterator iterator = projectsList.iterator();
		while (iterator.hasNext()) {
			project = (ProjectInterface)iterator.next();
			Iterator itemIterator = project.getDLVFileList().iterator();
			while (itemIterator.hasNext()) {
				repository = (StorageSupport)itemIterator.next();
				if (path.equals(new File(project.getAbsolutePath() + repository.getURI()))) {
					return (DLVFile)repository;
				}

			}
		}
		return null;
	}

	/**
	 * Same scan as getDLVFile over each project's ASP-Core-2 file list.
	 */
	@Override
	public AspCore2File getAspCore2File(File path) {
		StorageSupport repository;
		ProjectInterface project;
		Iterator iterator = projectsList.iterator();
		while (iterator.hasNext()) {
			project = (ProjectInterface)iterator.next();
			Iterator itemIterator = project.getAspCore2FileList().iterator();
			while (itemIterator.hasNext()) {
				repository = (StorageSupport)itemIterator.next();
				if (path.equals(new File(project.getAbsolutePath() + repository.getURI()))) {
					return (AspCore2File)repository;
				}
			}
		}
		return null;
	}

	/**
	 * Same scan over each project's TYP file list.
	 */
	@Override
	public TYPFile getTypFile(File path) {
		StorageSupport typFile;
		ProjectInterface project;
		Iterator iterator = projectsList.iterator();
		while (iterator.hasNext()) {
			project = (ProjectInterface)iterator.next();
			Iterator itemIterator = project.getTypFileList().iterator();
			while (itemIterator.hasNext()) {
				typFile = (StorageSupport)itemIterator.next();
				if (path.equals(new File(project.getAbsolutePath() + typFile.getURI()))) {
					return (TYPFile)typFile;
				}
			}
		}
		return null;
	}
	
	/**
	 * Same scan over each project's input storage handler list, returning the item without a cast.
	 */
	@Override
	public StorageSupport getInputStorageHandler(File path) {
		StorageSupport storageHandler;
		ProjectInterface project;
		Iterator iterator = projectsList.iterator();
		while (iterator.hasNext()) {
			project = (ProjectInterface)iterator.next();
			Iterator itemIterator = project.getInputStorageHandlerList().iterator();
			while (itemIterator.hasNext()) {
				storageHandler = (StorageSupport)itemIterator.next();
				if (path.equals(new File(project.getAbsolutePath() + storageHandler.getURI()))) {
					return storageHandler;
				}
			}
		}
		return null;
	}

	/**
	 * Same scan over each project's test file list.
	 */
	@Override
	public TestFile getTestFile(File path) {
		StorageSupport testFile;
		ProjectInterface project;
		Iterator iterator = projectsList.iterator();
		while (iterator.hasNext()) {
			project = (ProjectInterface)iterator.next();
			Iterator itemIterator = project.getTestFileList().iterator();
			while (itemIterator.hasNext()) {
				testFile = (StorageSupport)itemIterator.next();
				if (path.equals(new File(project.getAbsolutePath() + testFile.getURI()))) {
					return (TestFile)testFile;
				}
			}
		}
		return null;
	}
	
	/**
	 * Same scan over each project's test suite list; a suite's URI is its folder relative to the
	 * project.
	 */
	public TestSuiteStorageSupport getTestSuite(File path) {
		StorageSupport testSuite;
		ProjectInterface project;
		Iterator iterator = projectsList.iterator();
		while (iterator.hasNext()) {
			project = (ProjectInterface)iterator.next();
			Iterator itemIterator = project.getTestSuiteList().iterator();
			while (itemIterator.hasNext()) {
				testSuite = (StorageSupport)itemIterator.next();
				if (path.equals(new File(project.getAbsolutePath() + testSuite.getURI()))) {
					return (TestSuiteStorageSupport)testSuite;
				}
			}
		}
		return null;
	}
	
	/**
	 * Same scan over each project's workflow file list.
	 */
	public WorkflowFile getWorkflowFile(File path) {
		StorageSupport workflowFile;
		ProjectInterface project;
		Iterator iterator = projectsList.iterator();
		while (iterator.hasNext()) {
			project = (ProjectInterface)iterator.next();
			Iterator itemIterator = project.getWorkflowFileList().iterator();
			while (itemIterator.hasNext()) {
				workflowFile = (StorageSupport)itemIterator.next();
				if (path.equals(new File(project.getAbsolutePath() + workflowFile.getURI()))) {
					return (WorkflowFile)workflowFile;
				}
			}
		}
		return null;
	}

	/**
	 * Unlike the scans above, this one compares against the item's own absolute path instead of
	 * joining the project path and URI.
	 */
	public InputStorageHandler getInputStorageFile(File path) {
		StorageSupport inputStorageFile;
		ProjectInterface project;
		Iterator iterator = projectsList.iterator();
		while (iterator.hasNext()) {
			project = (ProjectInterface)iterator.next();
			Iterator itemIterator = project.getInputStorageHandlerList().iterator();
			while (itemIterator.hasNext()) {
				inputStorageFile = (StorageSupport)itemIterator.next();
				if (path.equals(new File(inputStorageFile.getAbsolutePath()))) {
					return (InputStorageHandler)inputStorageFile;
				}
			}
		}
		return null;
	}

	/**
	 * Removes only the first project with that name, by index, through the live list.
	 */
	private boolean removeProjectFromList(String projectName) {
		for (int i=0; i<getWorkspace().getProjectList().size(); i++) {
			if ((getWorkspace().getProjectList().get(i)).getName().equals(projectName)) {
				getWorkspace().getProjectList().remove(i);
				return true;
			}
		}
		return false;
	}

	/**
	 * Same name match as getProject(String), but reads projectsList directly.
	 */
	@Override
	public boolean containsProject(String projectName) {
		for (int i=0; i<projectsList.size(); i++) {
			if ((projectsList.get(i)).getName().equals(projectName)) 
				return true;
		}
		return false;
	}

	/**
	 * relativePath is appended to the workspace path as is, so it must start with "/". mkdir
	 * creates one level and fails if the folder already exists.
	 */
	@Override
	public void createNewFolder(String relativePath) throws CreationFolderException {
		File newFolder = new File(getPath() + relativePath);
		getProjectContainsFile(newFolder);
		if (!newFolder.mkdir())
			throw new CreationFolderException();

	}

	/**
	 * Both this and deleteFolder use File.delete, so a folder is removed only when it is empty.
	 */
	@Override
	public boolean deleteFile(File file) throws Exception {
		getProjectContainsFile(file);
		return file.delete();
	}

	@Override
	public boolean deleteFolder(File file) throws Exception {
		getProjectContainsFile(file);
		return file.delete();
	}

	/**
	 * createNewFile returns false when the file already exists, which becomes
	 * CreationFileException.
	 */
	@Override
	public void createFile(String relativePath) throws IOException, CreationFileException, ExistingDLVFileException, ExistingDLVFilesException, CreationFolderException {
		File newFile = new File(getPath() + relativePath);
		getProjectContainsFile(newFile);
		if (!newFile.createNewFile())
			throw new CreationFileException();
	}

	@Override
	public StorageSupport getStorageSupport(File file) {
		StorageSupport storageFile;
		ProjectInterface tmpProject;
		Iterator iterator = projectsList.iterator();
		while (iterator.hasNext()) {
			tmpProject = (ProjectInterface)iterator.next();
			Iterator itemIterator = tmpProject.getStorageSupportList().iterator();
			while (itemIterator.hasNext()) {
				storageFile = (StorageSupport)itemIterator.next();
				// Project path, "/" and a URI that already starts with "/" give a doubled slash,
				// which java.io.File collapses on construction, e.g. "/ws/p" + "/" + "/a.dl"
				// matches "/ws/p/a.dl".
				if (file.equals(new File(tmpProject.getAbsolutePath() + "/" + storageFile.getURI()))) {
					return storageFile;
				}
			}
		}
		return null;
	}

	/**
	 * Recursive and depth-first, returning true at the first listed storage item with any stored
	 * error. A missing path or a non-folder gives false, and files that are not storage items are
	 * skipped.
	 */
	public boolean folderContainsError(File folder) {
		if (!folder.exists() || !folder.isDirectory())
			return false;
		else {
			File[] files = folder.listFiles();
			for (int i=0; i<files.length; i++) {
				if (files[i].isDirectory()) {
					if (folderContainsError(files[i]))
						return true;
				}
				else if (files[i].isFile()) {
					StorageSupport storageSupport = getStorageSupport(files[i]);
					if (storageSupport != null) {
						if (!ErrorDescriptorManager.getInstance().getErrorsFromStorageSupport(storageSupport).isEmpty())
							return true;
					}
				}
			}
			return false;
		}
	}

	/**
	 * The new name is resolved in the file's own parent folder. An existing target is deleted
	 * first only when overwriting is allowed. A failed renameTo throws a plain
	 * RenameFileException.
	 */
	@Override
	public File renameFile(File file, String newName, boolean overwriteFileIfExists) throws RenameFileException {
		getProjectContainsFile(file);
		File destFile = new File(file.getParentFile().getAbsolutePath() + "/" + newName);
		if (destFile.exists()) {
			if (!overwriteFileIfExists) 
				throw new RenameFileException("The destination file already exists", RenameFileException.DESTINATION_FILE_EXISTS);
			else {
				destFile.delete();
			}
		}
		if (!file.renameTo(destFile))
			throw new RenameFileException();
		else 
			return destFile;

	}

	/**
	 * The element name is chosen by runtime type in the order shown. Any other type, test suites
	 * included, leaves it empty, so no element matches and false is returned. Only the first
	 * element with matching tag and URI gets ENABLED "true" or "false".
	 */
	@Override
	@SuppressWarnings("unchecked")
	public boolean changeStateInTagXML(StorageSupport fileSupport, boolean enable) throws ProjectFileConfigurationException {
		String tagXMLFile ="";
		String attributeXMLFileURI = "";
		String attributeXMLFileEnabled ="";
		String enableString;
		if (fileSupport instanceof DLVFile) {
			tagXMLFile = tagXMLDLVFile;
			attributeXMLFileURI = attributeXMLDLVFileURI;
			attributeXMLFileEnabled = attributeXMLDLVFileEnabled;
		}
		else if (fileSupport instanceof AspCore2File) {
			tagXMLFile = tagXMLAspCore2File;
			attributeXMLFileURI = attributeXMLDLVFileURI;
			attributeXMLFileEnabled = attributeXMLDLVFileEnabled;
		}
		else if (fileSupport instanceof TYPFile) {
			tagXMLFile = tagXMLTypFile;
			attributeXMLFileURI = attributeXMLTypFileURI;
			attributeXMLFileEnabled = attributeXMLTypFileEnabled;
		}
		else if (fileSupport instanceof TestFile) {
			tagXMLFile = tagXMLTestFile;
			attributeXMLFileURI = attributeXMLTestFileURI;
			attributeXMLFileEnabled = attributeXMLTestFileEnabled;
		}

		else if (fileSupport instanceof InputStorageHandler) {
			tagXMLFile = tagXMLInputPluginStorageFile;
			attributeXMLFileURI = attributeXMLInputPluginFileURI;
			attributeXMLFileEnabled = attributeXMLInputPluginFileEnabled;
		}

		// The project file is found at workspace path + project PATH + "/.visualaspproject"; a
		// wrong root marks the item FILE_FAKE before throwing.
		SAXBuilder builder = createSaxBuilder();
		Element root;
		try {
			Document docXMLworkspace = builder.build(new File(getPath() + fileSupport.getProject().getPath() + "/" + fileConfigurationProject));
			root = docXMLworkspace.getRootElement();
			if (root.getName().equals(tagXMLproject)) {
				List<Element> repositories = root.getChildren();
				Iterator<Element> repositoryIterator = repositories.iterator();
				Element tmpElement;
				while(repositoryIterator.hasNext()){
					tmpElement = repositoryIterator.next();
					if (tmpElement.getName().equals(tagXMLFile)) {
						if (tmpElement.getAttributeValue(attributeXMLFileURI).equals(fileSupport.getURI())) {
							enableString = "false";
							if (enable)
								enableString = "true";
							tmpElement.setAttribute(attributeXMLFileEnabled, enableString);
							try {
								XMLOutputter outputter = new XMLOutputter();
								outputter.setFormat(Format.getPrettyFormat());
								FileOutputStream file = new FileOutputStream(getPath() + "/" + fileSupport.getProject().getPath() + "/" + fileConfigurationProject);
								PrintStream output = new PrintStream(file);
								outputter.output(docXMLworkspace, output);
								output.close();
								file.close();
							} catch (IOException e) {
								e.printStackTrace();
								throw new ProjectFileConfigurationException();
							}
							return true;
						}
					}
				}
			}
			else {
				fileSupport.setState(StorageSupport.State.FILE_FAKE);
				throw new ProjectFileConfigurationException();
			}
		} catch (JDOMException e) {
			e.printStackTrace();
			throw new ProjectFileConfigurationException();
		} catch (IOException e) {
			e.printStackTrace();
			throw new ProjectFileConfigurationException();
		}
		return false;
	}

	/**
	 * After a folder rename, each item of the containing project whose URI began with the old
	 * folder's project-relative path plus "/" gets the new prefix, both in memory and in the
	 * project file.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public boolean renameStorageSupportInFolderXML(File folder, String oldFolderName, String newFolderName) throws ProjectFileConfigurationException, JDOMException, IOException {

		ProjectInterface project = getProjectContainsFile(folder);
		// A folder outside every project has nothing to update, which counts as success.
		if (project == null) {
			return true;
		}
		// Example: project "/ws/p", folder now "/ws/p/new", old name "old". oldFolder is
		// "/ws/p/old" and the prefix is "/old/", so an item at "/ws/p/old/a.dl" gets URI
		// "/new/a.dl".
		String oldFolder = folder.getParentFile() + "/" + oldFolderName;

		boolean ok = true;
		StorageSupport storageSupport;
		Iterator<StorageSupport> repositoryIterator = project. getStorageSupportList().iterator();
		while (repositoryIterator.hasNext()) {
			storageSupport = repositoryIterator.next();
			String oldURI = storageSupport.getURI();
			if (oldURI.startsWith(oldFolder.substring(project.getAbsolutePath().length()) + "/")) {
				String newURI = folder.getAbsolutePath().substring(project.getAbsolutePath().length()) + storageSupport.getAbsolutePath().substring(oldFolder.length());
				storageSupport.setURI(newURI);
				// A failure on one item makes the result false, but the remaining items are still
				// updated.
				if (!renameStorageSupportXML(storageSupport, oldURI, newURI))
					ok = false;
			}
		}

		return ok;
	}

	/**
	 * Unlike changeStateInTagXML this handles test suites, and it updates every matching element,
	 * not just the first. Nothing is written and false is returned when no element changed.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public boolean renameStorageSupportXML(StorageSupport fileSupport, String oldURI, String newURI) throws ProjectFileConfigurationException, JDOMException, IOException {
		String tagXMLFile ="";
		String attributeXMLFileURI = "";
		if (fileSupport instanceof DLVFile) {
			tagXMLFile = tagXMLDLVFile;
			attributeXMLFileURI = attributeXMLDLVFileURI;
		}
		else if (fileSupport instanceof AspCore2File) {
			tagXMLFile = tagXMLAspCore2File;
			attributeXMLFileURI = attributeXMLDLVFileURI;
		}
		else if (fileSupport instanceof TYPFile) {
			tagXMLFile = tagXMLTypFile;
			attributeXMLFileURI = attributeXMLTypFileURI;
		}
		else if (fileSupport instanceof TestFile) {
			tagXMLFile = tagXMLTestFile;
			attributeXMLFileURI = attributeXMLTestFileURI;
		}
		else if (fileSupport instanceof TestSuiteStorageSupport) {
			tagXMLFile = tagXMLTestSuite;
			attributeXMLFileURI = attributeXMLTestSuiteURI;
		}
		else if (fileSupport instanceof InputStorageHandler) {
			tagXMLFile = tagXMLInputPluginStorageFile;
			attributeXMLFileURI = attributeXMLInputPluginFileURI;
		}

		SAXBuilder builder = createSaxBuilder();
		Element root;
		Document docXMLworkspace = builder.build(new File(getPath() + fileSupport.getProject().getPath() + "/" + fileConfigurationProject));
		root = docXMLworkspace.getRootElement();
		if (root.getName().equals(tagXMLproject)) {
			List<Element> repositories = root.getChildren();
			Iterator<Element> repositoryIterator = repositories.iterator();
			Element tmpElement;
			boolean xmlEdited = false;
			while(repositoryIterator.hasNext()){
				tmpElement = repositoryIterator.next();
				// Backslashes in oldURI become "/" so a Windows-style URI matches the stored
				// forward-slash form.
				oldURI = oldURI.replaceAll("\\\\", "/");
				if (tmpElement.getName().equals(tagXMLFile)) {
					if (tmpElement.getAttributeValue(attributeXMLFileURI).equals(oldURI)) {
						tmpElement.setAttribute(attributeXMLFileURI, newURI);
						xmlEdited = true;
					}
				}
				// For a suite, test file elements under the old suite folder move with it, e.g.
				// suite "/t1" renamed "/t2" turns test "/t1/x.test" into "/t2/x.test".
				if ((fileSupport instanceof TestSuiteStorageSupport)) {
					if (tmpElement.getName().equals(tagXMLTestFile)) {
						String  attributeValue = tmpElement.getAttributeValue(attributeXMLTestFileURI);
						if (attributeValue.startsWith(oldURI + "/")) {
							tmpElement.setAttribute(attributeXMLTestFileURI, newURI + "/" + attributeValue.substring(oldURI.length()+1));
							xmlEdited = true;
						}
					}
				}
			}
			if (xmlEdited) {
				try {
					XMLOutputter outputter = new XMLOutputter();
					outputter.setFormat(Format.getPrettyFormat());
					FileOutputStream file = new FileOutputStream(getPath() + "/" + fileSupport.getProject().getPath() + "/" + fileConfigurationProject);
					PrintStream output = new PrintStream(file);
					outputter.output(docXMLworkspace, output);
					output.close();
					file.close();
				} catch (IOException e) {
					e.printStackTrace();
					throw new ProjectFileConfigurationException();
				}
			}
			else
				return false;

			return true;
		}
		else {
			fileSupport.setState(StorageSupport.State.FILE_FAKE);
			throw new ProjectFileConfigurationException();
		}
	}

	/**
	 * Only DLV file elements are matched. Open type "Lazy" writes LAZY "true", "Normal" writes
	 * "false", and any other type leaves LAZY as it was.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public boolean changeOpenChoicePreferenceXML(StorageSupport fileSupport, OpenChoice choice) 
			throws ProjectFileConfigurationException, JDOMException, IOException {

		SAXBuilder builder = createSaxBuilder();
		Element root;

		try {
			Document docXMLworkspace = builder.build(new File(getPath() + fileSupport.getProject().getPath() + "/" + fileConfigurationProject));
			root = docXMLworkspace.getRootElement();
			if (root.getName().equals(tagXMLproject)) {
				List<Element> repositories = root.getChildren();
				Iterator<Element> repositoryIterator = repositories.iterator();
				Element tmpElement;
				while(repositoryIterator.hasNext()){
					tmpElement = repositoryIterator.next();
					if (tmpElement.getName().equals(tagXMLDLVFile)) {
						if (tmpElement.getAttributeValue(attributeXMLDLVFileURI).equals(fileSupport.getURI())) {
							if (choice != null) {
								if (choice.getOpenType().equals("Lazy")) {
									tmpElement.setAttribute(attributeXMLDLVFileLazy, "true");
								}
								else if (choice.getOpenType().equals("Normal")) {
									tmpElement.setAttribute(attributeXMLDLVFileLazy, "false");
								}
								// Features are joined with "%%", e.g. ["a","b"] gives "a%%b"; an
								// empty list writes an empty attribute.
								StringBuffer exclude = new StringBuffer();
								for (String feature : choice.getExcludeFeatures()) {
									if (exclude.length() > 0) {
										exclude.append("%%");
									}
									exclude.append(feature);
								}
								tmpElement.setAttribute(attributeXMLDLVFileExcludeFeatures, exclude.toString());
							}
							else {
								// A null choice removes both attributes from the element.
								tmpElement.removeAttribute(attributeXMLDLVFileLazy);
								tmpElement.removeAttribute(attributeXMLDLVFileExcludeFeatures);
							}
							
							try {
								XMLOutputter outputter = new XMLOutputter();
								outputter.setFormat(Format.getPrettyFormat());
								FileOutputStream file = new FileOutputStream(getPath() + "/" + fileSupport.getProject().getPath() + "/" + Workspace.fileConfigurationProject);
								PrintStream output = new PrintStream(file);
								outputter.output(docXMLworkspace, output);
								output.close();
								file.close();
							} catch (IOException e) {
								e.printStackTrace();
								throw new ProjectFileConfigurationException();
							}
							return true;
						}
					}
				}
			}
			else {
				fileSupport.setState(StorageSupport.State.FILE_FAKE);
				throw new ProjectFileConfigurationException();
			}
		} catch (JDOMException e) {
			e.printStackTrace();
			throw new ProjectFileConfigurationException();
		} catch (IOException e) {
			e.printStackTrace();
			throw new ProjectFileConfigurationException();
		}
		return false;
	}


	/**
	 * Sets the registered plugin name on the first input storage element whose URI matches and
	 * rewrites the project file; returns false when no element matches.
	 */
	@SuppressWarnings("unchecked")
	private boolean setPluginNameFileXML(InputStorageHandler storageFile, InputPlugin plugin) 
			throws ProjectFileConfigurationException, JDOMException, IOException {

		SAXBuilder builder = createSaxBuilder();
		Element root;

		Document docXMLworkspace = builder.build(new File(getPath() + storageFile.getProject().getPath() + "/" + fileConfigurationProject));
		root = docXMLworkspace.getRootElement();
		if (root.getName().equals(tagXMLproject)) {
			List<Element> repositories = root.getChildren();
			Iterator<Element> repositoryIterator = repositories.iterator();
			Element tmpElement;
			while(repositoryIterator.hasNext()){
				tmpElement = repositoryIterator.next();
				if (tmpElement.getName().equals(tagXMLInputPluginStorageFile)) {
					if (tmpElement.getAttributeValue(attributeXMLInputPluginFileURI).equals(storageFile.getURI())) {
						tmpElement.setAttribute(attributeXMLInputPluginFilePluginName, PluginManager.getInstance().getPluginName(plugin));
						try {
							XMLOutputter outputter = new XMLOutputter();
							outputter.setFormat(Format.getPrettyFormat());
							FileOutputStream file = new FileOutputStream(getPath() + "/" + storageFile.getProject().getPath() + "/" + fileConfigurationProject);
							PrintStream output = new PrintStream(file);
							outputter.output(docXMLworkspace, output);
							output.close();
							file.close();
						} catch (IOException e) {
							e.printStackTrace();
							throw new ProjectFileConfigurationException();
						}
						return true;
					}
				}
			}
		}
		else {
			storageFile.setState(StorageSupport.State.FILE_FAKE);
			throw new ProjectFileConfigurationException();
		}
		return false;
	}

	/**
	 * The URI is the file's absolute path minus the project's, with "/" separators, e.g.
	 * "/ws/p/src/a.dl" in "/ws/p" gives "/src/a.dl". A file that does not exist is ignored. The
	 * other import methods derive the URI the same way.
	 */
	@Override
	public void importInternalFileAsDlvFile(File file) throws ProjectFileConfigurationException {
		if (file.exists()) {
			ProjectInterface project = getProjectContainsFile(file);
			String URI = file.getAbsolutePath().substring(project.getAbsolutePath().length());
			URI = URI.replaceAll("\\\\", "/");
			String name = file.getName();
			project.addInternalDlvFile(URI, name);
		}
	}
	

	@Override
	public void importInternalFileAsDlvFileProxy(File file) throws ProjectFileConfigurationException {
		if (file.exists()) {
			ProjectInterface project = getProjectContainsFile(file);
			String URI = file.getAbsolutePath().substring(project.getAbsolutePath().length());
			URI = URI.replaceAll("\\\\", "/");
			String name = file.getName();
			project.addInternalDlvFileProxy(URI, name);
		}
	}

	@Override
	public void importInternalFileAsTypFile(File file) throws ProjectFileConfigurationException {
		if (file.exists()) {
			ProjectInterface project = getProjectContainsFile(file);
			String URI = file.getAbsolutePath().substring(project.getAbsolutePath().length());
			URI = URI.replaceAll("\\\\", "/");
			String name = file.getName();
			project.addInternalTypFile(URI, name);
		}

	}
	/**
	 * Only TestFileNotInTestSuiteFolderException reaches the caller; any other exception from
	 * adding the test file is printed and dropped.
	 */
	@Override
	public void importInternalFileAsTestFile(File file) throws ProjectFileConfigurationException, TestFileNotInTestSuiteFolderException {
		if (file.exists()) {
			ProjectInterface project = getProjectContainsFile(file);
			String URI = file.getAbsolutePath().substring(project.getAbsolutePath().length());
			URI = URI.replaceAll("\\\\", "/");
			String name = file.getName();
			try {
				project.addInternalTestFile(URI, name);
			} catch (Exception e) {
				if (e instanceof TestFileNotInTestSuiteFolderException) {
					throw (TestFileNotInTestSuiteFolderException)e;
				} else {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Only a directory can become a test suite; other paths are ignored.
	 */
	@Override
	public void importInternalFolderAsTestSuite(File file) throws ProjectFileConfigurationException {
		if (file.isDirectory()) {
			ProjectInterface project = getProjectContainsFile(file);
			String URI = file.getAbsolutePath().substring(project.getAbsolutePath().length());
			URI = URI.replaceAll("\\\\", "/");
			String name = file.getName();
			project.addInternalTestSuite(URI, name);
		}
	}

	@Override
	public void importInternalFileAsAspCore2File(File file) throws ProjectFileConfigurationException {
		if (file.exists()) {
			ProjectInterface project = getProjectContainsFile(file);
			String URI = file.getAbsolutePath().substring(project.getAbsolutePath().length());
			URI = URI.replaceAll("\\\\", "/");
			String name = file.getName();
			project.addInternalASPCore2File(URI, name);
		}
	}
	
	/**
	 * Same URI derivation as the other imports; the plugin is passed along so the project can
	 * record which input plugin reads the file.
	 */
	@Override
	public void importInternalFileAsInputStorageHandlerFile(File file, InputPlugin plugin) throws ProjectFileConfigurationException, FileNotFoundException {
		if (file.exists()) {
			ProjectInterface project = getProjectContainsFile(file);
			String URI = file.getAbsolutePath().substring(project.getAbsolutePath().length());
			URI = URI.replaceAll("\\\\", "/");
			project.addInternalInputStorageHandler(URI, plugin);
		}
	}

	/**
	 * Walks up from the file itself until a project folder matches, e.g. "/ws/p/src/a.dl" to
	 * "/ws/p/src" to "/ws/p". Returns null once the filesystem root has been passed without a
	 * match.
	 */
	@Override
	public ProjectInterface getProjectContainsFile(File file) {
		ProjectInterface project;
		project = getProject(file);
		if (project != null)
			return project;

		while (true) {
			if (file.getParent() == null)
				return null;

			file = new File(file.getParent());
			if (getProject(file) != null) {
				return getProject(file);
			}
		}
	}

	/**
	 * Copies the workspace under its own folder name, e.g. "/ws" exported to "/backup" gives
	 * "/backup/ws"; nothing happens when the workspace folder is missing.
	 */
	@Override
	public void exportWorkspace(String newPath) throws IOException {
		File workspaceDirectory = new File(getWorkspace().getPath());
		if (workspaceDirectory.exists() && workspaceDirectory.isDirectory())
			copyDirectory(getWorkspace().getPath(), newPath + "/" + workspaceDirectory.getName());	
	}

	/**
	 * Copies the project folder to newPath under newName; nothing happens when the project folder
	 * is missing.
	 */
	@Override
	public void exportProject(ProjectInterface project, String newName, String newPath) throws IOException {
		File projectDirectory = new File(project.getAbsolutePath());
		if (projectDirectory.exists() && projectDirectory.isDirectory())
			copyDirectory(project.getAbsolutePath(), newPath + "/" + newName);	
	}

	/**
	 * A directory copies each child recursively; anything else is copied as a file. Destination
	 * folders are created with mkdir one level at a time, so the parent of dDir must exist.
	 * Existing files are overwritten.
	 */
	public void copyDirectory(String sDir, String dDir) throws IOException {
		File srcDir = new File(sDir);
		File dstDir = new File(dDir);

		if (srcDir.isDirectory()) {
			if (!dstDir.exists()) {
				dstDir.mkdir();
			}

			String[] children = srcDir.list();
			for (int i=0; i<children.length; i++) {
				copyDirectory(sDir + "/" + children[i], dDir + "/" + children[i]);
			}
		}
		else {
			copyFile(srcDir, dstDir);
		}
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1. The nested finally blocks close the output
	 * and then the input even when a write fails.
	 */
	public void copyFile(File src, File dst) throws IOException {
		InputStream in = new FileInputStream(src);
		try {
			OutputStream out = new FileOutputStream(dst);
			try {
				byte[] buf = new byte[1024];
				int len;
				while ((len = in.read(buf)) > 0){
					out.write(buf, 0, len);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	/**
	 * Errors are stored per project in ErrorDescriptorManager; this and containsOnlyWarnings only
	 * delegate to it.
	 */
	@Override
	public HashMap<ProjectInterface, List<GuiErrorDescriptor>> getErrors() {
		return ErrorDescriptorManager.getInstance().getErrors();
	}

	@Override
	public boolean containsOnlyWarnings() {
		return ErrorDescriptorManager.getInstance().containsOnlyWarnings();
	}

	@Override
	public String getFileConfigurationProject() {
		return fileConfigurationProject;
	}

	/**
	 * Matches an AspideProject to a listed project by name only; returns null when no listed
	 * project has that name.
	 */
	public ProjectInterface getRealProject(AspideProject aspideProject) {
		return getProject(aspideProject.getName());
	}
}
