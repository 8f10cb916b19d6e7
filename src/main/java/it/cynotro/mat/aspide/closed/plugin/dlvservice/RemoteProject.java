/*
 * Mirrors a project kept on a remote program service into a local folder and routes project
 * operations through that service. On enable, updateRemoteFolder wipes the local copy and rebuilds
 * it from the user's remote file listing. Create, rename, delete and save calls go to the service
 * first and only then change local files or the storage list. The connection, its service invoker,
 * a small status object and a lazily built default run configuration are shared by all methods.
 * Run configurations are backed by remote execution settings, and many other project features
 * return empty lists, null or false, or do nothing.
 */
package it.cynotro.mat.aspide.closed.plugin.dlvservice;

import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectAdapter;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.RunConfigurationInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageAspSupport;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.CreationFolderException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ExistingDLVFileException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ExistingDLVFilesException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ExistingPluginFileException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ExistingTestFileException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ExistingTestSuiteException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ExistingTypFileException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ProjectFileConfigurationException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.RemovalStorageSupportException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.RemovalTestFileException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.RemovalTestSuiteException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.RemovalWorkflowFileException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.RenameFileException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.StorageFilesNotFoundException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.WorkspaceConfigurationFileException;
import it.cynotro.mat.aspide.lgpl.gui.controller.GuiController;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.InputPlugin;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.InputProjectHandler;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.InputStorageHandler;
import it.cynotro.mat.dlvservice.client.ConnectionStructure;
import it.cynotro.mat.dlvservice.client.DlvServiceCore;
import it.cynotro.mat.dlvservice.client.DlvServiceInvokerFactory;
import it.cynotro.mat.dlvservice.shared.pojo.ExecutionSettings;
import it.cynotro.mat.dlvservice.shared.pojo.Program;
import it.cynotro.mat.dlvservice.shared.pojo.Solver;
import it.cynotro.mat.dlvservice.shared.pojo.exceptions.WorkspaceException;
import it.cynotro.mat.fentaLin.client.exceptions.RestServiceConnectionException;
import it.cynotro.mat.fentaLin.client.exceptions.RestServiceException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JOptionPane;

import org.jdom.JDOMException;

public class RemoteProject extends ProjectAdapter implements InputProjectHandler{
	/**
	 * Its username is passed as the first argument of every service call in this class.
	 */
	ConnectionStructure connectionStructure;
	/**
	 * Built from connectionStructure in setConnectionStructure, so the two always change together.
	 */
	DlvServiceCore service;
	/**
	 * Filled lazily by getDefaultRunConfiguration and never cleared here, so the first instance is
	 * reused.
	 */
	RunConfigurationInterface defaultRunConfiguration = null;
	
	
	/**
	 * Holds the project state plus flags; setSuperState clears both flags, so a later state
	 * change, such as a successful updateRemoteFolder, also removes a not-connected mark.
	 */
	public class RemoteProjectState{
		private ProjectStates superState = null;
		public void setSuperState( ProjectStates state){
			superState = state;
			
			REMOTE_PROJECT_CONFLICT = false;
			REMOTE_PROJECT_NOT_CONNECTED = false;
		}
		
		boolean REMOTE_PROJECT_CONFLICT = false;//false by default
		/**
		 * Set only when updateRemoteFolder fails to connect; getIconName reads it to pick the
		 * disconnected icon.
		 */
		boolean REMOTE_PROJECT_NOT_CONNECTED = false;
	}
	private RemoteProjectState state;
	
	/**
	 * setConnectionStructure must run here because it creates the service that every remote method
	 * uses; the state starts as PROJECT_OK with both flags clear.
	 */
	public RemoteProject(ProjectInterface realProject,ConnectionStructure connectionStructure) {
		setProject(realProject);
		setConnectionStructure(connectionStructure);
		state = new RemoteProjectState();
		state.setSuperState(ProjectStates.PROJECT_OK);
	}
	
	public void setConnectionStructure(ConnectionStructure connectionStructure) {
		this.connectionStructure = connectionStructure;
		service = DlvServiceInvokerFactory.createInvoker(connectionStructure);
	}

	/**
	 * Deletes the local copy, then recreates each remote entry under "<name>/" through
	 * GuiController. With name "p", the entry "p/a/b.asp" passes "/a/b.asp" to
	 * createNewAspCore2File, and the folder entry "p/a/" passes "a/" to createFolder. The
	 * catch-all means none of the declared exceptions reach the caller; failures show only through
	 * getState and getIconName.
	 */
	public void updateRemoteFolder() throws ExistingDLVFileException, ExistingDLVFilesException, CreationFolderException, ProjectFileConfigurationException{
		try {
			// Cleaning first removes local entries whose remote counterpart no longer exists.
			cleanProjectLocally();
			List<String> returnedListFiles = service.getProgramFilesStructure(connectionStructure.getUsername());
			for (String filePath : returnedListFiles) {
				if(filePath.startsWith(getName()+"/")){
					// Skips entries such as "p/../q/x" whose canonical path falls outside the
					// project folder.
					if(!isInsideProject(filePath.substring(getName().length())))
						continue;
					if(filePath.endsWith("/")){
						// The project's own root entry "p/" is skipped because its local folder
						// already exists.
						if(!filePath.equals(getName()+"/"))
							GuiController.getInstance().createFolder(new File(getAbsolutePath()), filePath.substring(getName().length()+1));
							
					}else if(filePath.endsWith(".asp")){
						GuiController.getInstance().createNewAspCore2File(this, filePath.substring(getName().length()));
					}
					else if(filePath.endsWith(".typ")){
						GuiController.getInstance().createNewTYPFile(this, filePath.substring(getName().length()));
					}
					else if(filePath.endsWith(".dlv") || filePath.endsWith(".dl")){ 
						GuiController.getInstance().createNewDLVFile(this, filePath.substring(getName().length()));
					}else{
						// Any other extension becomes a plain file; the extra +1 drops the leading
						// slash, as for folders.
						GuiController.getInstance().createFile(new File(getAbsolutePath()), filePath.substring(getName().length()+1));
					}
				}
			}
			// Reached only when every entry was processed; resetting the state also clears the
			// not-connected flag.
			state.setSuperState(ProjectStates.PROJECT_OK);
		} catch (RestServiceConnectionException e) {
			// A connection failure leaves the previous state value as it was and only raises the
			// flag.
			state.REMOTE_PROJECT_NOT_CONNECTED = true;
		} catch (RestServiceException e) {
			state.setSuperState(ProjectStates.FILE_FAKE);
			e.printStackTrace();
		} catch (Exception e) {
			state.setSuperState(ProjectStates.FILE_FAKE);
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Canonicalizes both paths so ".." and links are resolved before comparing. The separator in
	 * the prefix stops a sibling from matching: with base /w/p, "/../p2/x" gives /w/p2/x, which
	 * starts with "/w/p" but not "/w/p/", so it is rejected. An IOException from canonicalization
	 * ends up as FILE_FAKE in updateRemoteFolder.
	 */
	private boolean isInsideProject(String relativePath) throws IOException {
		File base = new File(getAbsolutePath()).getCanonicalFile();
		File target = new File(base, relativePath).getCanonicalFile();
		String basePath = base.getPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return target.getPath().equals(basePath) || target.getPath().startsWith(prefix);
	}
	
	@Override
	public void deleteProject(boolean askConfirm) throws Exception {
		// false: the workspace only drops the project before reading it again (refreshWorkspace)
		if (!askConfirm)
			return;
		// Only a YES answer deletes the project, both remotely and locally; NO leaves it
		// untouched.
		int reply = JOptionPane.showConfirmDialog(null, "You are deleting a Remote Project. Confirm and decide whether you \"\r\n\t\t\t\t//\t+ \"want to remote the Project also remotely.", "Delete Project", JOptionPane.YES_NO_OPTION);
		if (reply == JOptionPane.YES_OPTION) 
			deleteRemotely();
		
	}
	
	public List<File> getAllFiles(){
		return getFilesOfFolder(new File(getAbsolutePath()));
	}
	
	/**
	 * Returns a depth-first list in which a folder's contents come before the folder itself, so
	 * deleting in list order empties each folder before it is deleted. Names starting with "." are
	 * skipped along with everything under them. The folder must be a readable directory, because
	 * listFiles returns null otherwise.
	 */
	public List<File> getFilesOfFolder(File folder){
		List<File> files = new ArrayList<>();
		for(File file: folder.listFiles()){
			if(file.getName().startsWith("."))continue;
			if(file.isDirectory())
				files.addAll(getFilesOfFolder(file));
			files.add(file);
		}
		return files;
	}
	
	public boolean deleteFileRemotely(File file) throws RestServiceException, RestServiceConnectionException{
		ArrayList<String> files = new ArrayList<String>();
		// Keeps the tail that starts with the project path: with absolute path /ws/p and getPath()
		// /p the cut is at 3, so /ws/p/a.dlv becomes /p/a.dlv.
		String remoteRelativePath = file.getAbsolutePath().substring(getAbsolutePath().length()-getPath().length());
		files.add(remoteRelativePath);
		Program p = service.getProgram(connectionStructure.getUsername(), files );
		// A missing remote program throws before anything is removed on either side.
		if(p == null)
			throw new RestServiceException("File "+remoteRelativePath+" does not exists remotely.");
		service.removeProgram(connectionStructure.getUsername(), p);
		// Runs only after the remote removal succeeded; the result reports the local delete alone.
		return file.delete();
	}
	
	public boolean renameFileRemotely(File file,String newName,boolean overwriteIfExists) throws RestServiceException, RestServiceConnectionException{
		String remoteRelativePath = file.getAbsolutePath().substring(getAbsolutePath().length()-getPath().length());
		// Only the remote name changes; the local file is left as it is, and true is returned
		// whenever no exception is thrown.
		service.renameFile(connectionStructure.getUsername(),remoteRelativePath, newName,overwriteIfExists);
		return true;
	}
	
	public boolean deleteFolderRemotely(File file,boolean cascade) throws RestServiceException, RestServiceConnectionException{
		String remoteRelativePath = file.getAbsolutePath().substring(getAbsolutePath().length()-getPath().length());
		service.deleteFolder(connectionStructure.getUsername(), remoteRelativePath,cascade);
		// Without cascade, File.delete fails on a non-empty folder, so false is returned even
		// though the remote call already ran.
		return cascade ? deleteRecursively(file) : file.delete();
	}
	
	/**
	 * Deletes children before their parent; the result reflects only whether f itself was removed.
	 */
	private boolean deleteRecursively(File f){
		File[] children = f.listFiles();
		if(children != null)
			for(File child: children)
				deleteRecursively(child);
		return f.delete();
	}
	
	public boolean deleteRemotely() throws RestServiceException, RestServiceConnectionException{
		
		// Cascades over the whole project folder, removing it both remotely and locally.
		return deleteFolderRemotely(new File(getAbsolutePath()), true);
	}
	
	/**
	 * Takes two calls: the path is first resolved to a Program, then that Program's content is
	 * fetched; the path is sent exactly as given.
	 */
	public String getRemoteFileContent(String path) throws RestServiceException, RestServiceConnectionException{
		ArrayList<String> filePath = new ArrayList<String>();
		filePath.add(path);
		Program returnedProgram = service.getProgram(connectionStructure.getUsername(), filePath);
		if(returnedProgram == null)
			throw new RestServiceException("No program found to the server with file path '"+filePath+"'");
		
		return service.getProgramContent(connectionStructure.getUsername(), returnedProgram);
	}
	
	public ConnectionStructure getConnectionStructure() {
		return connectionStructure;
	}
	
	public DlvServiceCore getService() {
		return service;
	}
	
	
	
	@Override
	public List<? extends StorageSupport> getTestFileList() {
		// In this moment doesn't support Test File management.
		return new ArrayList<StorageSupport>();
	}

	@Override
	public List<? extends StorageSupport> getInputStorageHandlerList() {
		// In this moment doesn't support InputStorageHandler management.
		return new ArrayList<StorageSupport>();
	}

	@Override
	public void updateGlobalErrors() {
		// Does nothing
	}

	@Override
	public void addConfiguration(RunConfigurationInterface runConfiguration) {
		// Does nothing
		
	}

	/**
	 * The remote path is getPath()+repositoryURI. A WorkspaceException from the lookup counts as a
	 * missing file, while other service errors propagate. An existing program yields true without
	 * changes; otherwise an empty program is registered, and the result tells whether the service
	 * returned one.
	 */
	public boolean createNewFileRemotely(String repositoryURI,String repositoryName) throws ExistingDLVFileException, ExistingDLVFilesException, CreationFolderException, RestServiceException, RestServiceConnectionException{
		repositoryURI.substring(0, repositoryURI.lastIndexOf("/"));
		
		ArrayList<String> files = new ArrayList<String>();
		files.add(getPath()+repositoryURI);
		Program p = null;
		try {
			
			p = service.getProgram(connectionStructure.getUsername(), files);
		} catch (RestServiceException e) {
			if(e instanceof WorkspaceException){
				p = null; //File Does not exists remotely
			}
			else throw e;
		}
		if(p == null){
			//creazione file
			p = service.registerProgram(connectionStructure.getUsername(), getPath()+repositoryURI,
					"",
					false);
			if(p != null){
				
				return true;
			}
			else return false;
		}else{
			return true;
		}
	}
	
	/**
	 * Creates the remote folder only when the listing lacks it; with getPath() "/p" and folderURI
	 * "/a" the listing is checked for "p/a". Service errors become CreationFolderException. The
	 * remote folder is created before the local one, so a failed mkdir leaves it only on the
	 * server.
	 */
	public boolean createNewFolderRemotely(String folderURI,String folderName) throws CreationFolderException{
		File newFolder = new File(getAbsolutePath()+"/"+folderURI);
		
		try {
			List<String> p;
			p = service.getProgramFilesStructure(connectionStructure.getUsername());
			if(!p.contains(getPath().substring(1)+folderURI))
				service.createFolder(connectionStructure.getUsername(), getPath()+folderURI);
			
		} catch (RestServiceConnectionException e) {
			
			throw new CreationFolderException(e.getMessage());
		} catch (RestServiceException e) {
			throw new CreationFolderException(e.getMessage());
		}
		// mkdir also fails when the folder already exists locally or its parent is missing.
		if(newFolder.mkdir())
			return true;
		else
			throw new CreationFolderException("Could not create a local view of the new folder.");
	}

	/**
	 * After the remote file exists, the superclass adds the local entry, which is then looked up
	 * by URI and replaced in the storage list by a RemoteAspCore2File wrapper. When
	 * createNewFileRemotely returns false, nothing changes locally and no error is raised.
	 */
	@Override
	public void addNewEmptyAspCore2File(String URI)
			throws ExistingDLVFileException, ExistingDLVFilesException,
			CreationFolderException, ProjectFileConfigurationException,
			Exception {
		String aspCore2FileName = URI.substring(URI.lastIndexOf("/") + 1);
		if (createNewFileRemotely(URI, aspCore2FileName)){
			super.addNewEmptyAspCore2File(URI);
			StorageAspSupport aspCore2File = (StorageAspSupport)getAspCore2FileByURI(URI);
			getStorageSupportList().remove(aspCore2File);
			RemoteAspCore2File remoteAspCore2File = new RemoteAspCore2File<>(aspCore2File, this);
			getStorageSupportList().add(remoteAspCore2File);
		}
	}
	
	/**
	 * Same sequence as addNewEmptyAspCore2File, but the entry is wrapped as a RemoteDLVFile, which
	 * getDLVFileByAbsolutePath relies on.
	 */
	@Override
	public void addNewEmptyDLVFile(String URI)
			throws ExistingDLVFileException, ExistingDLVFilesException,
			CreationFolderException, ProjectFileConfigurationException,
			Exception {
		String dlvFileName = URI.substring(URI.lastIndexOf("/") + 1);
		if (createNewFileRemotely(URI, dlvFileName)){
			super.addNewEmptyDLVFile(URI);
			StorageAspSupport dlvFile = (StorageAspSupport)getDLVFileByURI(URI);
			getStorageSupportList().remove(dlvFile);
			RemoteDLVFile remoteDlvFile = new RemoteDLVFile<>(dlvFile, this);
			getStorageSupportList().add(remoteDlvFile);
		}
	}

	/**
	 * Same remote-then-wrap sequence; it returns the wrapper, or null when remote creation
	 * returned false, and maps the DLV "existing" exceptions to ExistingTypFileException.
	 */
	@Override
	public StorageSupport addNewEmptyTypFile(String URI)
			throws ExistingTypFileException, CreationFolderException,
			ProjectFileConfigurationException, Exception {
		String typFileName = URI.substring(URI.lastIndexOf("/") + 1);
		try {
			if (createNewFileRemotely(URI, typFileName)){
				super.addNewEmptyTypFile(URI);
				StorageSupport typFile = getTYPFileByURI(URI);
				getStorageSupportList().remove(typFile);
				RemoteTypFile remoteTypFile = new RemoteTypFile<>(typFile, this);
				getStorageSupportList().add(remoteTypFile);
				return remoteTypFile;
			}else return null;
		} catch (ExistingDLVFileException e) {
			throw new ExistingTypFileException();
		} catch (ExistingDLVFilesException e) {
			throw new ExistingTypFileException();
		}
	}

	/**
	 * Test files, test suites, workflows and input storage are not created; these overrides leave
	 * the project unchanged.
	 */
	@Override
	public void addNewEmptyTestFile(String uRI)
			throws ExistingTestFileException, CreationFolderException,
			ProjectFileConfigurationException, Exception {
		
	}

	@Override
	public void addNewEmptyTestSuite(String URI)
			throws ExistingTestSuiteException, CreationFolderException,
			ProjectFileConfigurationException, Exception {
		
	}

	@Override
	public StorageSupport addNewEmptyWorkflowFile(String uRI)
			throws CreationFolderException, ProjectFileConfigurationException {
		return null;
	}

	@Override
	public InputStorageHandler addNewEmptyInputStorageFile(String URI,
			String pluginName) throws ExistingPluginFileException,
			CreationFolderException, ProjectFileConfigurationException {
		return null;
	}

	/**
	 * The remote sync runs only after the superclass enables the project; sync failures never turn
	 * the result into false.
	 */
	@Override
	public boolean enable() throws JDOMException,
			IOException,ProjectFileConfigurationException,
			ExistingDLVFileException, ExistingDLVFilesException,
			CreationFolderException {
		boolean ris = super.enable();
		if(ris){
			updateRemoteFolder();
			return true;
		}
		else {
			return false;
		}
	}

	@Override
	public Collection<? extends StorageSupport> getWorkflowFileList() {
		// In this moment doesn't support Workflow managment.
		return new ArrayList<StorageSupport>(); 
	}
	
	@Override
	public void rename(String newName) throws RenameFileException,
			JDOMException, IOException, WorkspaceConfigurationFileException {
		try {
			// The remote rename runs first, so a service error leaves the local name unchanged; a
			// failure in super.rename comes after the remote name has already changed.
			service.renameFile(connectionStructure.getUsername(), getPath(), newName, false);
			super.rename(newName);
		} catch (RestServiceException e) {
			throw new RenameFileException(e.getMessage());
		}
		
	}
	
	/**
	 * Returns the first storage entry with an equal URI, whatever its kind; the ASP-Core-2 and TYP
	 * lookups below scan the same list the same way.
	 */
	@Override
	public StorageSupport getDLVFileByURI(String URI) {
		for (StorageSupport storageTMP : getStorageSupportList()) {
			if (URI.equals(storageTMP.getURI()))
				return storageTMP;
		}
		return null;
	}

	/**
	 * Compares canonical paths and considers only RemoteDLVFile entries; an IOException is printed
	 * and yields null.
	 */
	@Override
	public StorageSupport getDLVFileByAbsolutePath(String path) {
		try {
			String canonicaPath = new File(path).getCanonicalPath();
			for (StorageSupport storageTMP : getStorageSupportList()) {
				if(storageTMP instanceof RemoteDLVFile){
					String storageCanonicalPath = new File(storageTMP.getAbsolutePath()).getCanonicalPath();
					if(canonicaPath.equals(storageCanonicalPath))
						return (RemoteDLVFile)storageTMP;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public StorageSupport getAspCore2FileByURI(String URI) {
		for (StorageSupport storageTMP : getStorageSupportList()) {
			if (URI.equals(storageTMP.getURI()))
				return storageTMP;
		}
		return null;
	}

	@Override
	public StorageSupport getAspCore2FileByAbsolutePath(String path) {
		// Not supported
		return null;
	}

	@Override
	public StorageSupport getTYPFileByURI(String URI) {
		for (StorageSupport storageTMP : getStorageSupportList()) {
			if (URI.equals(storageTMP.getURI()))
				return storageTMP;
		}
		return null;
	}

	@Override
	public StorageSupport getTYPFileByAbsolutePath(String path) {
		// Not supported
		return null;
	}

	@Override
	public StorageSupport getTestFileByURI(String URI) {
		// Not supported
		return null;
	}

	@Override
	public StorageSupport getTestFileByAbsolutePath(String path) {
		// Not supported
		return null;
	}
	
	@Override
	public InputStorageHandler getInputStorageHandlerByURI(String URI) {
		// Not supported
		return null;
	}

	@Override
	public InputStorageHandler getInputStorageHandlerByAbsolutePath(
			String path) {
		// Not supported
		return null;
	}

	@Override
	public void removeDLVFileInRunConfigurations(String uri) {
		// Does nothing
	}
	@Override
	public void updateDefaultRunConfiguration() {
		// Does nothing
	}

	@Override
	public boolean removeTestFile(String uri,
			boolean deleteFiles) throws StorageFilesNotFoundException,
			RemovalTestFileException, ProjectFileConfigurationException {
		return false;
	}

	@Override
	public boolean removeTestSuite(String URI, boolean deleteFolder)
			throws StorageFilesNotFoundException, RemovalTestSuiteException,
			ProjectFileConfigurationException {
		return false;
	}

	@Override
	public boolean removeWorkflowFile(String uri, boolean deleteFiles)
			throws StorageFilesNotFoundException,
			RemovalWorkflowFileException, ProjectFileConfigurationException {
		return false;
	}

	@Override
	public boolean removeInputStorageHandler(String uri,
			boolean deleteFiles)
			throws StorageFilesNotFoundException, RemovalStorageSupportException,
			ProjectFileConfigurationException {
		return false;
	}

	@Override
	public void renameFileInRunConfigurations(String oldURI, String newURI) {
		// Does nothing
	}

	@Override
	public void addInternalTestFile(String URI, String name)
			throws ProjectFileConfigurationException, Exception {
		// Does nothing
	}

	@Override
	public void addInternalDlvFileProxy(String URI, String name)
			throws ProjectFileConfigurationException {
		// Does nothing
	}

	/**
	 * Registers new remote execution settings with an empty Program; the wrapper is discarded and
	 * service errors become unchecked.
	 */
	@Override
	public void addNewRunConfiguration(
			RunConfigurationInterface runConfigurationInterface)
			throws ProjectFileConfigurationException {
		try {
			createRemoteRunConfiguration(runConfigurationInterface.getName(), this);
		} catch (RestServiceException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}
	
	
	private RemoteRunConfiguration createRemoteRunConfiguration(String runConfigName,RemoteProject project) throws RestServiceException {
		ExecutionSettings execSettings = project.getService().createExecutionSettings(project.getConnectionStructure().getUsername(), runConfigName,new Program());
		return new RemoteRunConfiguration(project, execSettings);
	}

	/**
	 * Reports every project as equal to this one.
	 */
	@Override
	public int compareTo(ProjectInterface o) {
		return 0;
	}

	@Override
	public List<? extends StorageSupport> getAspCore2FileList() {
		return new ArrayList<>();
	}

	/**
	 * Built on first use without any service call and then reused.
	 */
	@Override
	public RunConfigurationInterface getDefaultRunConfiguration() {
		if(defaultRunConfiguration == null)
			defaultRunConfiguration = createDefaultRemoteRunConfiguration();
		
		return defaultRunConfiguration;
	}
	/**
	 * Uses the "DLV2" solver and the "Show in Table" output type; the settings exist only locally
	 * until something else registers them.
	 */
	private RunConfigurationInterface createDefaultRemoteRunConfiguration() {
		ExecutionSettings execSettings = new ExecutionSettings(getConnectionStructure().getUsername());
		execSettings.setSolver(new Solver("DLV2"));
		RemoteRunConfiguration runConfiguration = new RemoteRunConfiguration(this, execSettings);
		runConfiguration.setOutputType("Show in Table");
		
		return runConfiguration;
	}
	@Override
	public String getNewRunConfigurationName() {
		return null;
	}

	@Override
	public ProjectStates getState() {
		// Returns the state value alone; the not-connected flag is exposed only through
		// getIconName.
		return state.superState;
	}

	@Override
	public StorageSupport getWorkflowFile(String URI) {
		return null;
	}

	@Override
	public List<? extends StorageSupport> getTestSuiteList() {
		return new ArrayList<>();
	}

	@Override
	public StorageSupport getTestSuiteByURI(String URI) {
		return null;
	}

	@Override
	public StorageSupport getTestSuiteByName(String name) {
		return null;
	}

	@Override
	public void addInternalTestSuite(String URI, String name)
			throws ProjectFileConfigurationException {
		
	}

	@Override
	public void addInternalASPCore2File(String URI, String name)
			throws ProjectFileConfigurationException {
		
	}
	@Override
	public void addInternalInputStorageHandler(String URI,
			InputPlugin plugin) throws ProjectFileConfigurationException {
		
	}
	@Override
	public boolean containsDLVFile(String URI) {
		return false;
	}
	
	@Override
	public void setDefaultRunConfiguration(
			RunConfigurationInterface defaultRunConfiguration) {
		// Always throws; the default comes only from getDefaultRunConfiguration.
		throw new RuntimeException("The method setDefaultRunConfiguration is not used in a RemoteProject");
	}

	@Override
	public List<? extends StorageSupport> getTestFilesNotInTestSuiteFolders() {
		return null;
	}

	/**
	 * The configuration must be a RemoteRunConfiguration, or the cast throws ClassCastException;
	 * service errors are printed and ignored.
	 */
	@Override
	public void removeRunConfiguration(RunConfigurationInterface configuration) {
		try {
			service.removeExecutionSettings(connectionStructure.getUsername(), ((RemoteRunConfiguration)configuration).getExecutionSettings());
		} catch (RestServiceException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Each call fetches the settings from the service and wraps each one in a new
	 * RemoteRunConfiguration; a service failure returns an empty list.
	 */
	@Override
	public List<RunConfigurationInterface> getRunConfigurations() {
		List<RunConfigurationInterface> runConfs = new ArrayList<>();
		try {
			List<ExecutionSettings> execSettings = service.getAllExecutionSettings(connectionStructure.getUsername());
			for(ExecutionSettings execSet: execSettings)
				runConfs.add(new RemoteRunConfiguration(this, execSet));
			
			return runConfs;
		} catch (RestServiceConnectionException e) {
			return runConfs;
		} catch (RestServiceException e) {
			return runConfs;
		}
	}
	@Override
	public void saveFileOfProject(File file,String content) {
		
		ConnectionStructure connectionStructure = getConnectionStructure();
		
		DlvServiceCore service = getService();
		
		try {
			// The +1 also drops the leading separator: with /ws/p, /p and file /ws/p/a/b.asp this
			// yields "p/a/b.asp"; backslashes then become "/" so the path has the remote form.
			String remotePath = file.getAbsolutePath().substring(getAbsolutePath().length()-getPath().length()+1);
			remotePath = remotePath.replaceAll("\\\\", "/");
			
			Program program = service.registerProgram(connectionStructure.getUsername(), remotePath, content,true);
			// A null result is reported to the caller as a failed save.
			if(program==null) 
				throw new RuntimeException("Could not save the program remotely.");
		} catch (RestServiceException e) {
			// Service failures reach the caller as unchecked exceptions.
			throw new RuntimeException(e.getMessage(), e);
		}
	}
	@Override
	public String getIconName() {
		// Reflects only the flag set by updateRemoteFolder, which any state change clears.
		if(state.REMOTE_PROJECT_NOT_CONNECTED)
			return "projectRemoteTreeIconNotConnected.png";
		else 
			return "projectRemoteTreeIcon.png";
	}
	@Override
	public String getErrorIconName() {
		return "projectRemoteTreeIconError.png";
	}
	@Override
	public String getWarningIconName() {
		return "projectRemoteTreeIconWarning.png";
	}
	
	@Override
	public ProjectInterface getRealProject() {
		return project;
	}
	
	/**
	 * Iterates over a copy because removeStorageSupport changes the list; each failure is printed
	 * and the loop continues. Files are then deleted in getAllFiles order, children before their
	 * folder, while dot-named entries stay.
	 */
	private void cleanProjectLocally() {
		for(StorageSupport storageFile: new ArrayList<>(getStorageSupportList())){
			try {
				removeStorageSupport(storageFile.getURI(), false);
			} catch (ProjectFileConfigurationException e) {
				e.printStackTrace();
			} catch (RemovalStorageSupportException e) {
				e.printStackTrace();
			} catch (StorageFilesNotFoundException e) {
				e.printStackTrace();
			}
		}
		for(File f: getAllFiles())
			f.delete();
	}
	/**
	 * Removes only the local copy; nothing is sent to the service.
	 */
	@Override
	public void finalizeProject() {
		cleanProjectLocally();
	}
}
