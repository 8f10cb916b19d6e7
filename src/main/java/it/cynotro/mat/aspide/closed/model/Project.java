/*
 * Models one workspace project as a list of storage supports (ASP program files, type files, test
 * files and suites, workflow files, plugin-handled files) plus its run configurations, mirrored in
 * the XML descriptor .visualaspproject inside the project folder. The descriptor-reading
 * constructor parses that file, builds each support and queues test files, which reach the list
 * only when processOldTestFiles runs afterwards. Each add or remove operation changes the disk,
 * the descriptor and storageSupportList in a fixed order, and each lookup scans that shared list
 * by type, URI or canonical path. Enable, disable and rename instead rewrite the workspace-level
 * .visualaspworkspace file, finding this project by its NAME attribute.
 */
package it.cynotro.mat.aspide.closed.model;

import it.cynotro.mat.asp.testing.TestInvocation;
import it.cynotro.mat.asp.testing.exceptions.TestSuiteException;
import it.cynotro.mat.aspide.closed.errorManager.ErrorDescriptorManager;
import it.cynotro.mat.aspide.closed.gui.testing.TestSuiteStorageSupport;
import it.cynotro.mat.aspide.closed.gui.testing.utils.TestingUtils;
import it.cynotro.mat.aspide.closed.plugin.PluginManager;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.OpenChoice;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.RunConfigurationInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageAspSupport;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupportAdapter;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.CreationFolderException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.DLVFileNotFoundException;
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
import it.cynotro.mat.aspide.lgpl.model.TestFileNotInTestSuiteFolderException;
import it.cynotro.mat.aspide.lgpl.plugin.environment.AspideProject;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.ASPInputStorageHandler;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.InputPlugin;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.InputStorageHandler;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.Plugin;
import it.cynotro.mat.dlv.program.ProgramPredicate;
import it.cynotro.mat.dlv.typ.UseDefinition;
import it.cynotro.mat.dlv.typ.parser.ParseException;
import it.cynotro.mat.wrapper.DLVInvocationException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * This class implements the concept of Project listed in the Workspace.
 */
public class Project implements ProjectInterface {

    //The workspace relative path of the project
    private String path;

    //the name of the project
    private String name;

    //state variable of the project
    private boolean enabled;

    //the state of the project
    private ProjectStates state;

    //the storage supports (files, test suites, ...) of the project
    private java.util.List<StorageSupport> storageSupportList = new ArrayList<StorageSupport>();

    //the default run configuration for the Project
    private RunConfigurationInterface defaultRunConfiguration = null;

    //the list with stored RunConfigurationMemorySupport
    private java.util.List<RunConfigurationMemorySupport> configurations = new ArrayList();


    //Version of the xml configuration of the file .visualaspproject
    public static final int xmlConfigurationVersion = 2;

    //test files that are not placed inside a test suite folder
    List<TestFile> testFilesNotInTestSuiteFolders;

    //test file URIs read at load time, processed later by processOldTestFiles
    List<String> testFilesURIToProcess;
    /**
     * Holds URIs of visualasptestfile entries whose ENABLED attribute was not "true";
     * processOldTestFiles builds them as disabled test files after the enabled queue has been
     * processed.
     */
    List<String> testFilesURIToProcessDisabled;


    /**
     * Constructor used for initialize the Project object.
     * @param name the name of the Project
     * @param state the state of the Project
     */
    public Project(String name, ProjectStates state) {
        // Builds a project without reading any descriptor, so the storage list starts empty and
        // the path comes from the name: name "Demo" gives path "/Demo". The three test-file lists
        // are left null here; only the descriptor-reading constructor creates them.
        this.name = name;
        this.state = state;
        enabled = true;
        path = "/" + name;
    }

    /**
     *
     * constructor to build a project
     * @param path the workspace relative path of the project
     * @param name the name of the Project
     * @param enabled the state of the Project. If enabled=true the project is enabled.
     * @throws ProjectFileConfigurationException
     */
    public Project(String path, String name, boolean enabled) throws ProjectFileConfigurationException {

        // The path is workspace-relative, so the descriptor read below is at workspace path + path
        // + "/.visualaspproject"; with workspace "/ws" and path "/Demo" that is
        // "/ws/Demo/.visualaspproject". A missing or unreadable file surfaces as IOException and
        // ends in FILE_NOT_FOUND.
        this.path = path;
        this.name = name;
        this.enabled = enabled;
        this.storageSupportList = new ArrayList();
        this.testFilesNotInTestSuiteFolders = new ArrayList<TestFile>();
        this.testFilesURIToProcess = new ArrayList<String>();
        this.testFilesURIToProcessDisabled = new ArrayList<String>();
        // State starts as PROJECT_OK and is only lowered below to FILE_FAKE or FILE_NOT_FOUND; a
        // version mismatch is not stored in state but escapes the constructor as
        // ProjectFileConfigurationException.
        this.state = ProjectStates.PROJECT_OK;


        SAXBuilder builder = new SAXBuilder();
        try {

            Document docXMLworkspace = builder.build(new File(Workspace.getWorkspace().getPath() + this.path + "/" + ".visualaspproject"));

            Element root = docXMLworkspace.getRootElement();
            // A root with any other name marks the project FILE_FAKE and skips every entry, so the
            // storage list stays empty.
            if(!root.getName().equals("visualaspproject")){
                this.state = ProjectStates.FILE_FAKE;
            }else{
                // The version attribute must equal xmlConfigurationVersion exactly: with the
                // constant at 2, a file at version 1 or with no version throws ObsoleteProject and
                // one at version 3 throws OlderApp. A non-numeric value makes Integer.parseInt
                // throw NumberFormatException, which neither catch block below handles.
                String version = root.getAttributeValue("version");
                if(version!=null){
                    int oldVersion = Integer.parseInt(version);
                    if(xmlConfigurationVersion>oldVersion){
                        throw new ProjectFileConfigurationException("ObsoleteProject",true);
                    }
                    if(xmlConfigurationVersion<Integer.parseInt(version)){
                        throw new ProjectFileConfigurationException("OlderApp",true);
                    }
                }else{
                    throw new ProjectFileConfigurationException("ObsoleteProject",true);
                }

                //open all file storage
                List<Element> elements = root.getChildren();


                // Children are handled in document order, so supports enter storageSupportList in
                // the order their tags appear in the descriptor, and every later lookup returns
                // the first match in that order.
                Iterator<Element> elementIterator = elements.iterator();

                while(elementIterator.hasNext()){

                    Element storageSupportElement = elementIterator.next();

                    // Both program-file tags share the attribute handling below; the tag name is
                    // tested again at the end to pick the add method.
                    if(storageSupportElement.getName().equals("visualaspdlvfile") || storageSupportElement.getName().equals("visualaspcore2file")){

                        String URI = storageSupportElement.getAttributeValue("URI");
                        // getDLVFileType maps TYPE to the enum, and a missing or unknown TYPE
                        // becomes FILE_DLV.
                        DLVFile.DLVFileType type = this.getDLVFileType(storageSupportElement.getAttributeValue("TYPE"));
                        // ENABLED must be present on every storage tag handled here: a missing
                        // attribute makes equals throw NullPointerException, and any value other
                        // than exactly "true" counts as disabled.
                        boolean enabledDLVFile = storageSupportElement.getAttributeValue("ENABLED").equals("true");

                        //open choice
                        OpenChoice openChoice = null;
                        // LAZY is optional: when absent openChoice stays null at this point,
                        // "true" selects Lazy and any other value selects Normal.
                        String lazyValue = storageSupportElement.getAttributeValue("LAZY");
                        if(lazyValue!=null){
                            //get lazy
                            boolean lazyDLVFile = lazyValue.equals("true");
                            if(lazyDLVFile){
                                openChoice = new OpenChoice("Lazy");
                            }
                            else{
                                openChoice = new OpenChoice("Normal");
                            }
                        }
                        // EXCLUDE_FEATURES holds feature names joined by "%%"; for "a%%%%b" the
                        // split yields "a", "" and "b", and only the two non-blank names are
                        // added. When LAZY was absent, the first non-blank name creates a Normal
                        // choice to hold them.
                        String excludeFeaturesValue = storageSupportElement.getAttributeValue("EXCLUDE_FEATURES");
                        if(excludeFeaturesValue !=null && !excludeFeaturesValue.trim().equals("")){
                            //get list of features separated by %%
                            String [] features = excludeFeaturesValue.split("%%");
                            for(String f:features){
                                if(!f.trim().equals("")){
                                    if(openChoice==null){
                                        openChoice = new OpenChoice("Normal");
                                    }
                                    // The name is added as split, without trimming; trim is only
                                    // used to decide whether it is blank.
                                    openChoice.addExcludeFeature(f);
                                }
                            }
                        }
                        // Only a choice rebuilt from LAZY or a non-blank exclusion is marked
                        // remembered; an entry with neither passes a null choice on to the file
                        // object.
                        if(openChoice!=null){
                            openChoice.setRememberChoice(true);
                        }

                        if(storageSupportElement.getName().equals("visualaspdlvfile")){
                            // Each add method accepts only its own type, so a tag whose TYPE does
                            // not fit its name adds nothing: a visualaspcore2file entry without
                            // TYPE gets FILE_DLV and is not registered, and neither is a
                            // visualaspdlvfile entry with TYPE "db".
                            this.addExistingDlvFile(URI, type, enabledDLVFile,openChoice);
                        }
                        else if(storageSupportElement.getName().equals("visualaspcore2file")){
                            this.addExistingAspCore2File(URI, type, enabledDLVFile,openChoice);
                        }


                    }else if(storageSupportElement.getName().equals("visualasptypfile")){

                        String URI = storageSupportElement.getAttributeValue("URI");
                        boolean enabledFileTyp = storageSupportElement.getAttributeValue("ENABLED").equals("true");

                        // Type files carry no TYPE, LAZY or exclusion attributes; only URI and
                        // ENABLED are read.
                        this.addExistingTypFile(URI, enabledFileTyp);

                    }else if(storageSupportElement.getName().equals("visualasptestfile")){

                        String URI = storageSupportElement.getAttributeValue("URI");
                        boolean enabledTestFile = storageSupportElement.getAttributeValue("ENABLED").equals("true");

                        //test files are added later by processOldTestFiles
                        if (enabledTestFile) {
                            // Deferring test files lets testSuite tags that appear later in the
                            // document enter storageSupportList before any TestFile is built and
                            // checked against the suite folders; splitting the queue by flag keeps
                            // the ENABLED value for that later build.
                            testFilesURIToProcess.add(URI);
                        } else {
                            testFilesURIToProcessDisabled.add(URI);
                        }

                    }else if(storageSupportElement.getName().equals("testSuite")){

                        String URI = storageSupportElement.getAttributeValue("URI");
                        boolean enabledTestSuite = storageSupportElement.getAttributeValue("ENABLED").equals("true");

                        this.addExistingTestSuite(URI, enabledTestSuite);

                    }else if(storageSupportElement.getName().equals("visualaspWorkflowfile")){


                        String URI = storageSupportElement.getAttributeValue("URI");
                        // Workflow entries are always registered as enabled; their ENABLED
                        // attribute is not read.
                        this.addExistingWorkflowFile(URI, true);

                    }else if(storageSupportElement.getName().equals("inputPluginStorageFile")){
                        String URI = storageSupportElement.getAttributeValue("URI");
                        boolean enabledFile = storageSupportElement.getAttributeValue("ENABLED").equals("true");
                        String pluginName = storageSupportElement.getAttributeValue("PLUGIN");

                        // PLUGIN names the input plugin that owns the file; when PluginManager
                        // knows no plugin by that name the entry is skipped without any state
                        // change.
                        this.addExistingInputPluginFile(URI, enabledFile, pluginName);

                    }
                    else if(storageSupportElement.getName().equals("runconfiguration")){
                        //ignore at the moment
                    }else{
                        // Any unrecognised tag marks the project FILE_FAKE, but the loop
                        // continues, so valid entries after it are still loaded; runconfiguration
                        // tags are recognised and skipped.
                        this.state = ProjectStates.FILE_FAKE;
                    }
                }

            }


        } catch (JDOMException e) {
            // Parse failures are recorded in state rather than thrown, so callers inspect getState
            // to tell a malformed descriptor (FILE_FAKE) from a missing one (FILE_NOT_FOUND); only
            // the malformed case prints a stack trace.
            state = ProjectStates.FILE_FAKE;
            e.printStackTrace();
        } catch (IOException e) {
            state = ProjectStates.FILE_NOT_FOUND;
        }
    }

    @Override
    public List<TestFile> getTestFilesNotInTestSuiteFolders() {
        // Returns the live list that processOldTestFiles fills; for a project made with the
        // name-and-state constructor it is null.
        return testFilesNotInTestSuiteFolders;
    }

    /**
     * It processes those TestFile which couldn't be created at boot time since Project
     * has not TestSuite at that moment
     */
    public void processOldTestFiles() {

        // Each queued URI goes through addExistingTestFile, which appends the TestFile to
        // storageSupportList before checking its folder, so a file outside every suite folder ends
        // up both registered and recorded in testFilesNotInTestSuiteFolders. The queues are not
        // cleared afterwards, so a second call would register every file again.
        for (String testFileURI : testFilesURIToProcess) {
            try {
                addExistingTestFile(testFileURI, true);
            } catch (TestFileNotInTestSuiteFolderException e) {
                testFilesNotInTestSuiteFolders.add((TestFile) e.getTestFile());
            }
        }
        for (String testFileURI : testFilesURIToProcessDisabled) {
            try {
                addExistingTestFile(testFileURI, false);
            } catch (TestFileNotInTestSuiteFolderException e) {
                testFilesNotInTestSuiteFolders.add((TestFile) e.getTestFile());
            }
        }
    }

    @Override
    public RunConfigurationInterface getDefaultRunConfiguration() {
        // The default configuration is created lazily on first request through
        // RunConfigurationManager; if creation throws IOException the field stays null, the error
        // is printed and the next call tries again.
        if(defaultRunConfiguration==null){
            try {
                defaultRunConfiguration = RunConfigurationManager.getInstance().createDefaultRunConfiguration(this);
             } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return defaultRunConfiguration;
    }

    @Override
    public void setDefaultRunConfiguration(RunConfigurationInterface defaultRunConfiguration) {
        this.defaultRunConfiguration = defaultRunConfiguration;
    }

    @Override
    public void addConfiguration(RunConfigurationInterface configuration){
        // The cast requires a RunConfigurationMemorySupport and throws ClassCastException for any
        // other implementation. The configuration is only kept in memory here;
        // addNewRunConfiguration is the variant that also hands it to RunConfigurationManager.
        this.configurations.add((RunConfigurationMemorySupport)configuration);
    }

    /**
     * Remove the RunConfigurationInterface
     * If this value is the default RunConfigurationInterface the default
     * configuration is set to null
     * (so that a new default can be created).
     * @param configuration
     */
    @Override
    public void removeRunConfiguration(RunConfigurationInterface configuration){
        // The test uses identity, so only the very object held as default clears the field; an
        // equal but distinct configuration does not.
        if(configuration == defaultRunConfiguration)
            defaultRunConfiguration=null;
        this.configurations.remove(configuration);
    }

    /**
     * Get the run configuration with the name specified
     * by configurationName
     * @param configurationName configuration name
     * @return the run configuration
     */
    @Override
    public RunConfigurationInterface getRunConfiguration(String configurationName) {
        // Searches the default configuration first and then stored ones in insertion order,
        // returning the first exact, case-sensitive name match or null. Because
        // getRunConfigurations is used, this call may create the default configuration as a side
        // effect.
        java.util.List<RunConfigurationInterface> runConfs = this.getRunConfigurations();
        for(RunConfigurationInterface config:runConfs){
            if(config.getName().equals(configurationName))
                return config;
        }
        return null;
    }

    /**
     * Get the list of all files inside the project except folders
     * @return
     */
    public java.util.List<File> getAllFiles(){
        // Scans the project folder on disk rather than storageSupportList, so files never
        // registered in the descriptor are listed too.
        File folder = new File(this.getAbsolutePath());
        return this.getFilesOfFolder(folder);
    }

    public java.util.List<File> getFilesOfFolder(File folder){
        List<File> files = new ArrayList<File>();
        // Walks the tree recursively and skips any entry whose name starts with ".", so the
        // .visualaspproject descriptor and each dot-folder with all its contents are left out.
        // listFiles returns null when the folder does not exist or cannot be read, and the loop
        // then throws NullPointerException.
        for (final File file : folder.listFiles()) {
            if(file.getName().startsWith(".")){
                continue;
            }
            if (file.isDirectory()) {
                files.addAll(getFilesOfFolder(file));
            } else {
                files.add(file);
            }
        }
        return files;
    }

    /**
     * Get the new available configuration name for this project
     * e.g. Run_Proj1
     *      Run_Proj2
     * @return the new configuration name for this project
     */
    @Override
    public String getNewRunConfigurationName() {
        // Only stored configurations are checked, not the default one. With project "Proj" and
        // stored names Run_Proj1 and Run_Proj2, the counter goes 1, 2, 3 and Run_Proj3 is
        // returned; the number follows the project name with no separator.
        List<String> runNames = new ArrayList<String>();
        for(RunConfigurationMemorySupport runConf:this.configurations){
            runNames.add(runConf.getName());
        }
        int counterName = 1;
        String newName = "Run_" + this.getName() + counterName;
        while(runNames.contains(newName)){
            counterName++;
            newName = "Run_" + this.getName() + counterName;
        }
        return newName;
    }

    /**
     * Get all the configuration of this project (plus the default one)
     * @return the configurations of this project
     */
    @Override
    public java.util.List<RunConfigurationInterface> getRunConfigurations() {
        java.util.List<RunConfigurationInterface> runConfs = new ArrayList<RunConfigurationInterface>();
        // The default is first in the list; it is left out when its creation failed.
        RunConfigurationInterface defaultConf = this.getDefaultRunConfiguration();
        if (defaultConf != null)
            runConfs.add(defaultConf);
        runConfs.addAll(this.configurations);
        return runConfs;
    }

    @Override
    public java.util.List<RunConfigurationInterface> getRunConfigurationInterfaces() {
        // Copies the result into a further new list, so callers can change the returned list
        // without touching this project's configurations.
        List<RunConfigurationInterface> runConfs = new ArrayList<RunConfigurationInterface>();
        runConfs.addAll(this.getRunConfigurations());
        return runConfs;
    }


    @Override
    public ProjectStates getState() {
        return state;
    }

    /**
     * Set the state of the project.
     * @param state
     */
    public void setState(ProjectStates state){

        this.state = state;
    }

    /**
     * Reads back the TYPE strings written by the XML-tag writers: "dlvFile", "aspCore2File" and
     * "db". A null or any other string falls back to FILE_DLV.
     */
    private DLVFile.DLVFileType getDLVFileType(String type) {
        if(type!=null){
            if(type.equals("dlvFile")){
                return DLVFile.DLVFileType.FILE_DLV;
            }else if(type.equals("aspCore2File")){
                return DLVFile.DLVFileType.FILE_ASPCORE2;
            }else if(type.equals("db")){
                return DLVFile.DLVFileType.DB_REPOSITORY;
            }

        }
        return DLVFile.DLVFileType.FILE_DLV;
    }

    public void addExistingDlvFile(String URI, DLVFile.DLVFileType type, boolean enabled) {
        // Convenience overload that registers the file with no open-choice preference.
        this.addExistingDlvFile(URI, type, enabled, null);
    }

    @Override
    public void addExistingDlvFile(String URI, DLVFile.DLVFileType type, boolean enabled, OpenChoice openChoice) {
        // Only FILE_DLV registers a file; FILE_ASPCORE2 and DB_REPOSITORY return without adding or
        // reporting anything. No duplicate check is made, so the same URI can be registered twice,
        // and the descriptor is left untouched.
        if(type==DLVFile.DLVFileType.FILE_DLV){

            DLVFile dlvFile = new DLVFile(URI, enabled, this);

            dlvFile.setOpenChoicePreference(openChoice);
            storageSupportList.add(dlvFile);
        }

    }

    public void addExistingAspCore2File(String URI, DLVFile.DLVFileType type, boolean enabled, OpenChoice openChoice) {
        // Counterpart of addExistingDlvFile for ASP-Core-2 files: only FILE_ASPCORE2 registers a
        // file, other types return without effect, and the descriptor is left untouched.
        if(type==DLVFile.DLVFileType.FILE_ASPCORE2){

            AspCore2File aspCore2File = new AspCore2File(URI, enabled, this);
            aspCore2File.setOpenChoicePreference(openChoice);
            storageSupportList.add(aspCore2File);
        }

    }

    private void addExistingTypFile(String URI, boolean enabled){

        // Registers in memory only; the descriptor tag is written separately by
        // addNewTypFileXMLTag, as addInternalTypFile does after calling this.
        TYPFile typFile = new TYPFile(URI, this, enabled);
        storageSupportList.add(typFile);

    }

    private void addExistingInputPluginFile(String URI, boolean enabled, String pluginName){
        // The plugin is looked up by name and cast to InputPlugin, so a registered plugin of
        // another kind throws ClassCastException.
        Plugin plugin = PluginManager.getInstance().getPlugin(pluginName);
        if(plugin!=null){
            InputPlugin inputPlugin = (InputPlugin) plugin;
            // The handler receives the file at project absolute path + URI, which expects URI to
            // begin with "/", e.g. "/ws/Demo" + "/data.csv", plus a wrapper around this project.
            // Its errors are refreshed at once, and it is entered in PluginManager's
            // file-to-plugin map under its own absolute path, the mapping that
            // removeInputStorageHandler later drops.
            InputStorageHandler storageFile = inputPlugin.createFileHandler(new File(this.getAbsolutePath() + URI), new AspideProject(this));
            storageFile.updateErrors();
            PluginManager.getInstance().getFileCurrentPluginMap().put(new File(storageFile.getAbsolutePath()), inputPlugin);
            storageSupportList.add(storageFile);
        }
    }


    /**
     * Add existing test file to the storage support list
     * @param URI the path of the test file
     * @param enabled true if the test file is enabled, false otherwise
     */
    private void addExistingTestFile(String URI, boolean enabled) throws TestFileNotInTestSuiteFolderException{

        // The test file is appended before the folder check, so when
        // TestFileNotInTestSuiteFolderException is thrown the file is still registered; callers
        // catch the exception to record the file, not to roll it back.
        TestFile testFile = new TestFile(URI, this, enabled);
        storageSupportList.add(testFile);

        boolean isInTestSuiteFolder = TestingUtils.isTestFileInTestSuiteFolder(testFile);
        if (!isInTestSuiteFolder) {
            throw new TestFileNotInTestSuiteFolderException(testFile);
        }
    }

    private void addExistingTestSuite(String URI, boolean enabled) {


        // Registers the suite in memory only; addNewTestSuiteXMLTag writes its descriptor tag when
        // needed.
        TestSuiteStorageSupport testSuite = new TestSuiteStorageSupport(URI, this, enabled);
        storageSupportList.add(testSuite);


    }


    @Override
    public TYPFile addNewEmptyTypFile(String URI) throws ExistingTypFileException, CreationFolderException, ProjectFileConfigurationException{

        // The file name is the text after the last "/", e.g. "/types/a.typ" gives "a.typ".
        // Creation runs in three gated steps, file on disk, then descriptor tag, then in-memory
        // entry; a false result at any step returns null and leaves the earlier steps in place.
        String typFileName = URI.substring(URI.lastIndexOf("/")+1);
        if(this.addNewTypFile(URI, typFileName)){

            boolean result = this.addNewTypFileXMLTag(URI, typFileName);
            if(result){

                TYPFile typFile = new TYPFile(URI, this);
                storageSupportList.add(typFile);

                return typFile;
            }
        }

        return null;
    }


    @Override
    public void addNewEmptyTestFile(String URI) throws ExistingTestFileException, CreationFolderException, ProjectFileConfigurationException, TestSuiteException, DLVInvocationException {

        // Follows the same disk, descriptor and memory sequence as addNewEmptyTypFile, but the new
        // file is first filled with a test suite whose invocation is named TestInvocation and uses
        // DLV, serialised through toString. Save errors are only printed, and the file is
        // registered anyway.
        String testFileName = URI.substring(URI.lastIndexOf("/")+1);
        if(this.addNewTestFile(URI, testFileName)){

            boolean result = this.addNewTestFileXMLTag(URI, testFileName);
            if(result){

                TestFile testFile = new TestFile(URI, this);

                //add the default test suite invocation
                TestInvocation testInvocation = new TestInvocation("TestInvocation", "DLV", null);
                testFile.getTestSuite().setInvocation(testInvocation);

                //save
                try {
                    testFile.saveTestFileContent(testFile.getTestSuite().toString());
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (DLVFileNotFoundException e) {
                    e.printStackTrace();
                }

                storageSupportList.add(testFile);
            }
        }

    }

    @Override
    public void addNewEmptyTestSuite(String URI) throws ExistingTestSuiteException, CreationFolderException, ProjectFileConfigurationException {

        // Creates a folder rather than a file: addNewTestSuite uses mkdir, then a testSuite tag is
        // appended to the descriptor, and only after both succeed is the TestSuiteStorageSupport
        // registered.
        String testSuiteName = URI.substring(URI.lastIndexOf("/")+1);
        if(this.addNewTestSuite(URI, testSuiteName)){

            boolean result = this.addNewTestSuiteXMLTag(URI, testSuiteName);
            if(result){
                TestSuiteStorageSupport testSuite = new TestSuiteStorageSupport(URI, this);
                storageSupportList.add(testSuite);
            }
        }

    }

    public java.util.List<ProgramPredicate> getPredicates() {
       // Collects predicates from enabled supports only, by kind: ASP program supports give their
       // program predicates, type files give the predicate of each use directive, and ASP input
       // handlers give their own list. A failure in one program or type file is printed or skipped
       // so the others still contribute, and duplicates across files are kept.
       java.util.List<ProgramPredicate> predicates = new ArrayList<ProgramPredicate>();

        for(StorageSupport storageFile: this.getStorageSupportList()){
            if(storageFile.isEnabled()){
                if(storageFile instanceof StorageAspSupport){
                    StorageAspSupport storageAspFile = (StorageAspSupport) storageFile;
                    try {
                        predicates.addAll(storageAspFile.getProgramPredicates());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else if(storageFile instanceof TYPFile){
                    TYPFile typFIle = (TYPFile)storageFile;
                    try {

                        java.util.List<UseDefinition> uses = typFIle.getDirectives().getUseDefinitions();
                        for (UseDefinition use : uses) {
                            ProgramPredicate pred = use.getPredicate();
                            predicates.add(pred);
                        }

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (ParseException e) {

                        // A type file that fails to parse contributes nothing; the loop moves on
                        // to the next support without printing.
                        continue;

                    } catch (Exception e){

                        continue;
                    }
                }else if(storageFile instanceof ASPInputStorageHandler){
                    // Exceptions from a plugin handler are not caught here, so one failing handler
                    // aborts the whole collection.
                    predicates.addAll(((ASPInputStorageHandler)storageFile).getPredicates());
                }

            }
        }

        return predicates;

    }

    @Override
    public java.util.List<ProgramPredicate> getExternalPredicates() {
        // Walks the supports like getPredicates, but program and handler predicates are kept only
        // when isExternal is true, while every use-directive predicate from type files is added
        // without that filter. Null lists are skipped here, and exceptions from program files are
        // swallowed without printing.
        java.util.List<ProgramPredicate> predicates = new ArrayList<ProgramPredicate>();

        for(StorageSupport storageFile: this.getStorageSupportList()){
            if(storageFile.isEnabled()){
                if(storageFile instanceof StorageAspSupport){
                    StorageAspSupport storageAspFile = (StorageAspSupport) storageFile;
                    try {

                        java.util.List<ProgramPredicate> preds = storageAspFile.getProgramPredicates();
                        if(preds!=null)
                        {
                            for(ProgramPredicate p:preds)
                            {
                                if(p.isExternal())
                                    predicates.add(p);
                            }
                        }
                    } catch (Exception e) {
                    }
                }else if(storageFile instanceof TYPFile){
                    TYPFile typFIle = (TYPFile)storageFile;
                    try {

                        java.util.List<UseDefinition> uses = typFIle.getDirectives().getUseDefinitions();
                        if(uses!=null)
                        {
                            for (UseDefinition use : uses) {
                                ProgramPredicate pred = use.getPredicate();
                                predicates.add(pred);
                            }
                        }

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (ParseException e) {

                        continue;

                    } catch (Exception e){

                        continue;
                    }
                }else if(storageFile instanceof ASPInputStorageHandler){
                    java.util.List<ProgramPredicate> preds = ((ASPInputStorageHandler)storageFile).getPredicates();
                    if(preds!=null)
                    {
                        for(ProgramPredicate p:preds)
                        {
                            if(p.isExternal())
                                predicates.add(p);
                        }
                    }
                }

            }
        }

        return predicates;

    }

    private boolean addNewTypFile(String typURI, String typName) throws ExistingTypFileException, CreationFolderException {

        // Throws ExistingTypFileException when the URI is already registered or the file already
        // exists on disk. The parent folder is the part before the last "/", e.g. "/types/a.typ"
        // gives "/types", and is created with mkdirs when missing, a failure there giving
        // CreationFolderException. A URI with no "/" makes substring throw
        // StringIndexOutOfBoundsException.
        if(!this.containsTypFile(typURI)){

            String folder = typURI.substring(0,typURI.lastIndexOf("/"));

            if(!(new File(Workspace.getWorkspace().getPath() + this.getPath() + "/" + folder)).isDirectory()){

                if(!(new File(Workspace.getWorkspace().getPath() + this.getPath() + folder)).mkdirs()){
                    throw new CreationFolderException();
                }
            }

            if(!(new File(Workspace.getWorkspace().getPath() + "/" + this.getName() + "/" + typURI)).isFile()){

                try {
                    // createNewFile returns false if the file already exists at that moment; an
                    // IOException is printed and the method falls through to return false.
                    return (new File(Workspace.getWorkspace().getPath() + this.getPath() + "/" + typURI)).createNewFile();

                } catch (IOException e) {

                    e.printStackTrace();
                }

            }else{
                throw new ExistingTypFileException();
            }

        }else{
            throw new ExistingTypFileException();
        }

        return false;
    }

    /**
     * Add a new Test file to the Project
     * @param typURI the URI of the new Test file that has to be created
     * @param typName the name of the new Test file that has to be created
     * @return true if the Test file has been created
     * @throws ExistingTestFileException
     * @throws CreationFolderException
     */
    private boolean addNewTestFile(String typURI, String typName) throws ExistingTestFileException, CreationFolderException {

        // Mirrors addNewTypFile for test files, throwing ExistingTestFileException for an already
        // registered URI or a file already on disk; the typ-named parameters here carry the test
        // file's URI and name.
        if(!this.containsTestFile(typURI)){

            String folder = typURI.substring(0,typURI.lastIndexOf("/"));

            if(!(new File(Workspace.getWorkspace().getPath() + this.getPath() + "/" + folder)).isDirectory()){

                if(!(new File(Workspace.getWorkspace().getPath() + this.getPath() + folder)).mkdirs()){
                    throw new CreationFolderException();
                }
            }

            if(!(new File(Workspace.getWorkspace().getPath() + "/" + this.getName() + "/" + typURI)).isFile()){

                try {
                    return (new File(Workspace.getWorkspace().getPath() + this.getPath() + "/" + typURI)).createNewFile();

                } catch (IOException e) {

                    e.printStackTrace();
                }

            }else{
                throw new ExistingTestFileException();
            }

        }else{
            throw new ExistingTestFileException();
        }

        return false;

    }


    /**
     * Add a new Test Suite to the Project
     * @param testSuiteURI the URI of the new Test Suite that has to be created
     * @param testSuiteName the name of the new Test Suite that has to be created
     * @return true if the Test Suite has been created
     * @throws ExistingTestSuiteException
     * @throws CreationFolderException
     */
    private boolean addNewTestSuite(String testSuiteURI, String testSuiteName) throws ExistingTestSuiteException, CreationFolderException {

        // Same folder-creating preamble as addNewTypFile, but the final step creates the suite
        // directory with mkdir, which needs its parent to exist, hence the mkdirs step first. An
        // existing directory at that location throws ExistingTestSuiteException, and mkdir's own
        // result is returned.
        if(!this.containsTestSuite(testSuiteURI)){

            String folder = testSuiteURI.substring(0,testSuiteURI.lastIndexOf("/"));

            if(!(new File(Workspace.getWorkspace().getPath() + this.getPath() + "/" + folder)).isDirectory()){

                if(!(new File(Workspace.getWorkspace().getPath() + this.getPath() + folder)).mkdirs()){
                    throw new CreationFolderException();
                }
            }

            if(!(new File(Workspace.getWorkspace().getPath() + "/" + this.getName() + "/" + testSuiteURI)).isDirectory()){
                return (new File(Workspace.getWorkspace().getPath() + this.getPath() + "/" + testSuiteURI)).mkdir();
                
            }else{
                throw new ExistingTestSuiteException();
            }

        }else{
            throw new ExistingTestSuiteException();
        }

        
    }

    /**
     * Add a new TYP file to project tag in the XML file of the Project
     * @param relativePath the URI of the TYP file
     * @return true if the tag has been written in the XML file
     */
    private boolean addNewTypFileXMLTag(String relativePath, String typName) throws ProjectFileConfigurationException{

        // Read-modify-write of the descriptor: the whole file is parsed, a visualasptypfile tag
        // with URI and ENABLED "true" is appended at the end of the root, and the document is
        // rewritten in pretty format. Every failure ends in ProjectFileConfigurationException,
        // with state set to FILE_FAKE or FILE_NOT_FOUND for parse and read errors, so the method
        // either returns true or throws. No check prevents a second tag for the same URI.
        SAXBuilder builder = new SAXBuilder();

        try {
            Document docXMLworkspace = builder.build(new File(Workspace.getWorkspace().getPath() + this.getPath() + "/" + ".visualaspproject"));
            Element root = docXMLworkspace.getRootElement();
            if(!root.getName().equals("visualaspproject")){
                this.state = ProjectStates.FILE_FAKE;
                throw new ProjectFileConfigurationException();
            }else{
                Element repository = new Element("visualasptypfile");

                repository.setAttribute("URI",relativePath);
                repository.setAttribute("ENABLED","true");

                root.addContent(repository);

                try {
                    XMLOutputter outputter = new XMLOutputter();
                    outputter.setFormat(org.jdom.output.Format.getPrettyFormat());

                    FileOutputStream file = new FileOutputStream(Workspace.getWorkspace().getPath() + this.getPath() + "/" + ".visualaspproject");

                    PrintStream output = new PrintStream(file);

                    outputter.output(docXMLworkspace, output);
                    output.close();
                    file.close();

                    return true;

                } catch (IOException e) {
                    e.printStackTrace();
                    throw new ProjectFileConfigurationException();
                }
            }

        } catch (JDOMException e) {
            state = ProjectStates.FILE_FAKE;
            e.printStackTrace();
            throw new ProjectFileConfigurationException();
        } catch (IOException e) {
            state = ProjectStates.FILE_NOT_FOUND;
            e.printStackTrace();
            throw new ProjectFileConfigurationException();
        }

    }

    /**
     * Add a new Test file to project tag in the XML file of the Project
     * @param relativePath the URI of the Test file
     * @return true if the tag has been written in the XML file
     */
    private boolean addNewTestFileXMLTag(String relativePath, String typName) throws ProjectFileConfigurationException{

        // Same read-modify-write as addNewTypFileXMLTag, appending a visualasptestfile tag that
        // the constructor later queues for processOldTestFiles.
        SAXBuilder builder = new SAXBuilder();

        try {
            Document docXMLworkspace = builder.build(new File(Workspace.getWorkspace().getPath() + this.getPath() + "/" + ".visualaspproject"));
            Element root = docXMLworkspace.getRootElement();
            if(!root.getName().equals("visualaspproject")){
                this.state = ProjectStates.FILE_FAKE;
                throw new ProjectFileConfigurationException();
            }else{
                Element repository = new Element("visualasptestfile");

                repository.setAttribute("URI",relativePath);
                repository.setAttribute("ENABLED","true");

                root.addContent(repository);

                try {
                    XMLOutputter outputter = new XMLOutputter();
                    outputter.setFormat(org.jdom.output.Format.getPrettyFormat());

                    FileOutputStream file = new FileOutputStream(Workspace.getWorkspace().getPath() + this.getPath() + "/" + ".visualaspproject");

                    PrintStream output = new PrintStream(file);

                    outputter.output(docXMLworkspace, output);
                    output.close();
                    file.close();

                    return true;

                } catch (IOException e) {
                    e.printStackTrace();
                    throw new ProjectFileConfigurationException();
                }
            }

        } catch (JDOMException e) {
            state = ProjectStates.FILE_FAKE;
            e.printStackTrace();
            throw new ProjectFileConfigurationException();
        } catch (IOException e) {
            state = ProjectStates.FILE_NOT_FOUND;
            e.printStackTrace();
            throw new ProjectFileConfigurationException();
        }

    }


    /**
     * Add a new Test Suite to project tag in the XML file of the Project
     * @param relativePath the URI of the Test Suite
     * @return true if the tag has been written in the XML file
     */
    private boolean addNewTestSuiteXMLTag(String relativePath, String typName) throws ProjectFileConfigurationException{

        // Same read-modify-write as addNewTypFileXMLTag, appending a testSuite tag;
        // removeTestSuiteXMLtag removes it together with the test file tags under the suite
        // folder.
        SAXBuilder builder = new SAXBuilder();

        try {
            Document docXMLworkspace = builder.build(new File(Workspace.getWorkspace().getPath() + this.getPath() + "/" + ".visualaspproject"));
            Element root = docXMLworkspace.getRootElement();
            if(!root.getName().equals("visualaspproject")){
                this.state = ProjectStates.FILE_FAKE;
                throw new ProjectFileConfigurationException();
            }else{
                Element repository = new Element("testSuite");

                repository.setAttribute("URI",relativePath);
                repository.setAttribute("ENABLED","true");

                root.addContent(repository);

                try {
                    XMLOutputter outputter = new XMLOutputter();
                    outputter.setFormat(org.jdom.output.Format.getPrettyFormat());

                    FileOutputStream file = new FileOutputStream(Workspace.getWorkspace().getPath() + this.getPath() + "/" + ".visualaspproject");

                    PrintStream output = new PrintStream(file);

                    outputter.output(docXMLworkspace, output);
                    output.close();
                    file.close();

                    return true;

                } catch (IOException e) {
                    e.printStackTrace();
                    throw new ProjectFileConfigurationException();
                }
            }

        } catch (JDOMException e) {
            state = ProjectStates.FILE_FAKE;
            e.printStackTrace();
            throw new ProjectFileConfigurationException();
        } catch (IOException e) {
            state = ProjectStates.FILE_NOT_FOUND;
            e.printStackTrace();
            throw new ProjectFileConfigurationException();
        }

    }

    /**
     * Add a new storage based on input plugin to project tag in the XML file of the Project
     * @param relativePath the URI of the Storage
     * @return true if the tag has been written in the XML file
     */
    private boolean addNewInputStorageHandlerXMLTag(String relativePath, String pluginName) throws ProjectFileConfigurationException{

        // Same read-modify-write as the other tag writers, but the appended inputPluginStorageFile
        // tag also stores PLUGIN, which the constructor reads back to find the owning plugin.
        SAXBuilder builder = new SAXBuilder();

        try {
            Document docXMLworkspace = builder.build(new File(Workspace.getWorkspace().getPath() + this.getPath() + "/" + ".visualaspproject"));
            Element root = docXMLworkspace.getRootElement();
            if(!root.getName().equals("visualaspproject")){
                this.state = ProjectStates.FILE_FAKE;
                throw new ProjectFileConfigurationException();
            }else{
                Element repository = new Element("inputPluginStorageFile");

                repository.setAttribute("URI",relativePath);
                repository.setAttribute("ENABLED","true");
                repository.setAttribute("PLUGIN",pluginName);

                root.addContent(repository);

                try {
                    XMLOutputter outputter = new XMLOutputter();
                    outputter.setFormat(org.jdom.output.Format.getPrettyFormat());

                    FileOutputStream file = new FileOutputStream(Workspace.getWorkspace().getPath() + this.getPath() + "/" + ".visualaspproject");

                    PrintStream output = new PrintStream(file);

                    outputter.output(docXMLworkspace, output);
                    output.close();
                    file.close();

                    return true;

                } catch (IOException e) {
                    e.printStackTrace();
                    throw new ProjectFileConfigurationException();
                }
            }

        } catch (JDOMException e) {
            state = ProjectStates.FILE_FAKE;
            e.printStackTrace();
            throw new ProjectFileConfigurationException();
        } catch (IOException e) {
            state = ProjectStates.FILE_NOT_FOUND;
            e.printStackTrace();
            throw new ProjectFileConfigurationException();
        }

    }

    @Override
    public void addNewEmptyDLVFile(String URI) throws ExistingDLVFileException, ExistingDLVFilesException, CreationFolderException, ProjectFileConfigurationException{
        // The same three gated steps as addNewEmptyTypFile: addNewDLVFile creates the file, a
        // visualaspdlvfile tag with TYPE "dlvFile" is written, then a new DLVFile is registered.
        // Nothing is returned, and a false from the first step ends the method silently.
        String dlvFileName = URI.substring(URI.lastIndexOf("/")+1);
        if(this.addNewDLVFile(URI,dlvFileName)){

            boolean result = this.addNewDLVFileXMLtag(URI,dlvFileName,DLVFile.DLVFileType.FILE_DLV);
            if(result){

                DLVFile dlvFile = new DLVFile(URI,this);
                storageSupportList.add(dlvFile);

            }

        }
    }


    @Override
    public void addNewEmptyAspCore2File(String URI) throws ExistingDLVFileException, ExistingDLVFilesException, CreationFolderException, ProjectFileConfigurationException{
        // Counterpart of addNewEmptyDLVFile for ASP-Core-2 files, writing a visualaspcore2file tag
        // with TYPE "aspCore2File" and registering an AspCore2File.
        String aspCore2FileName = URI.substring(URI.lastIndexOf("/")+1);
        if(this.addNewAspCore2File(URI,aspCore2FileName)){

            boolean result = this.addNewAspCore2FileXMLtag(URI,aspCore2FileName,DLVFile.DLVFileType.FILE_ASPCORE2);
            if(result){

                AspCore2File aspCore2File = new AspCore2File(URI,this);
                storageSupportList.add(aspCore2File);

            }

        }
    }


    private boolean addNewAspCore2File(String repositoryURI, String repositoryName)throws ExistingDLVFileException, ExistingDLVFilesException, CreationFolderException {
        // A URI already registered as an ASP-Core-2 file throws ExistingDLVFileException and a
        // file already on disk throws ExistingDLVFilesException; the folder preamble and creation
        // follow addNewTypFile.
        if(!this.containsAspCore2File(repositoryURI)){
            String folder = repositoryURI.substring(0,repositoryURI.lastIndexOf("/"));
            if(!(new File(Workspace.getWorkspace().getPath() + this.getPath() + "/" + folder)).isDirectory()){
                if(!(new File(Workspace.getWorkspace().getPath() + this.getPath() + folder)).mkdirs()){
                    throw new CreationFolderException();
                }
            }
            if(!(new File(Workspace.getWorkspace().getPath() + "/" + this.getName() + "/" + repositoryURI)).isFile()){
                try {
                    return (new File(Workspace.getWorkspace().getPath() + this.getPath() + "/" + repositoryURI)).createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }else{
                throw new ExistingDLVFilesException();
            }
        }else{
            throw new ExistingDLVFileException();
        }

        return false;
    }

    @Override
    public boolean addNewDLVFile(String repositoryURI, String repositoryName) throws ExistingDLVFileException, ExistingDLVFilesException, CreationFolderException{

        // containsDLVFile looks only at plain DLV files, so an ASP-Core-2 file registered under
        // the same URI does not raise ExistingDLVFileException here; the on-disk check still
        // applies and raises ExistingDLVFilesException when the file exists.
        if(!this.containsDLVFile(repositoryURI)){

            String folder = repositoryURI.substring(0,repositoryURI.lastIndexOf("/"));

            if(!(new File(Workspace.getWorkspace().getPath() + this.getPath() + "/" + folder)).isDirectory()){

                if(!(new File(Workspace.getWorkspace().getPath() + this.getPath() + folder)).mkdirs()){
                    throw new CreationFolderException();
                }
            }


            if(!(new File(Workspace.getWorkspace().getPath() + "/" + this.getName() + "/" + repositoryURI)).isFile()){

                try {
                    return (new File(Workspace.getWorkspace().getPath() + this.getPath() + "/" + repositoryURI)).createNewFile();
                } catch (IOException e) {

                    e.printStackTrace();
                }

            }else{

                throw new ExistingDLVFilesException();
            }

        }else{

            throw new ExistingDLVFileException();
        }

        return false;
    }

    /**
     * TYPE is written only for FILE_ASPCORE2 ("aspCore2File") and DB_REPOSITORY ("db"); any other
     * type leaves TYPE absent, and getDLVFileType reads an absent TYPE back as FILE_DLV.
     */
    private boolean addNewAspCore2FileXMLtag(String relativePath, String repositoryName, DLVFile.DLVFileType type) throws ProjectFileConfigurationException{

        SAXBuilder builder = new SAXBuilder();

        try {
            Document docXMLworkspace = builder.build(new File(Workspace.getWorkspace().getPath() + this.getPath() + "/" + ".visualaspproject"));
            Element root = docXMLworkspace.getRootElement();
            if(!root.getName().equals("visualaspproject")){
                this.state = ProjectStates.FILE_FAKE;
                throw new ProjectFileConfigurationException();
            }else{
                Element repository = new Element("visualaspcore2file");

                repository.setAttribute("URI",relativePath);
                repository.setAttribute("ENABLED","true");

                if(type.equals(DLVFile.DLVFileType.FILE_ASPCORE2)){
                    repository.setAttribute("TYPE","aspCore2File");
                }else if(type.equals(DLVFile.DLVFileType.DB_REPOSITORY)){
                    repository.setAttribute("TYPE","db");
                }


                root.addContent(repository);

                try {
                    XMLOutputter outputter = new XMLOutputter();
                    outputter.setFormat(org.jdom.output.Format.getPrettyFormat());

                    FileOutputStream file = new FileOutputStream(Workspace.getWorkspace().getPath() + this.getPath() + "/" + ".visualaspproject");

                    PrintStream output = new PrintStream(file);

                    outputter.output(docXMLworkspace, output);
                    output.close();
                    file.close();

                    return true;

                } catch (IOException e) {
                    e.printStackTrace();
                    throw new ProjectFileConfigurationException();
                }
            }

        } catch (JDOMException e) {
            state = ProjectStates.FILE_FAKE;
            e.printStackTrace();
            throw new ProjectFileConfigurationException();
        } catch (IOException e) {
            state = ProjectStates.FILE_NOT_FOUND;
            e.printStackTrace();
            throw new ProjectFileConfigurationException();
        }

    }

    @Override
    public boolean addNewDLVFileXMLtag(String relativePath, String repositoryName, DLVFile.DLVFileType type) throws ProjectFileConfigurationException{

        // TYPE mirrors getDLVFileType: FILE_DLV writes "dlvFile" and DB_REPOSITORY writes "db",
        // while FILE_ASPCORE2 writes no TYPE. Otherwise this is the same read-modify-write as the
        // other tag writers, returning true or throwing.
        SAXBuilder builder = new SAXBuilder();

        try {
            Document docXMLworkspace = builder.build(new File(Workspace.getWorkspace().getPath() + this.getPath() + "/" + ".visualaspproject"));
            Element root = docXMLworkspace.getRootElement();
            if(!root.getName().equals("visualaspproject")){
                this.state = ProjectStates.FILE_FAKE;
                throw new ProjectFileConfigurationException();
            }else{
                Element repository = new Element("visualaspdlvfile");

                repository.setAttribute("URI",relativePath);
                repository.setAttribute("ENABLED","true");

                if(type.equals(DLVFile.DLVFileType.FILE_DLV)){
                    repository.setAttribute("TYPE","dlvFile");
                }else if(type.equals(DLVFile.DLVFileType.DB_REPOSITORY)){
                    repository.setAttribute("TYPE","db");
                }


                root.addContent(repository);

                try {
                    XMLOutputter outputter = new XMLOutputter();
                    outputter.setFormat(org.jdom.output.Format.getPrettyFormat());

                    FileOutputStream file = new FileOutputStream(Workspace.getWorkspace().getPath() + this.getPath() + "/" + ".visualaspproject");

                    PrintStream output = new PrintStream(file);

                    outputter.output(docXMLworkspace, output);
                    output.close();
                    file.close();

                    return true;

                } catch (IOException e) {
                    e.printStackTrace();
                    throw new ProjectFileConfigurationException();
                }
            }

        } catch (JDOMException e) {
            state = ProjectStates.FILE_FAKE;
            e.printStackTrace();
            throw new ProjectFileConfigurationException();
        } catch (IOException e) {
            state = ProjectStates.FILE_NOT_FOUND;
            e.printStackTrace();
            throw new ProjectFileConfigurationException();
        }

    }



    @Override
    public boolean disable() throws JDOMException, IOException, ProjectFileConfigurationException {

        // The in-memory flag changes only after the workspace file has been rewritten; when no
        // project tag matches, the flag keeps its value and false is returned.
        if(this.changeStateProjectInXMLFile(false)){
            this.enabled = false;
            return true;
        }
        return false;
    }


    public File getProjectStorageFileByAbsolutePath(String filePath) {
        File file = null;
        // Resolves through the registered supports, so a path not in storageSupportList gives null
        // even if the file exists; the returned File is built from the support's own absolute
        // path, not from the argument.
        StorageSupport storageFile = this.getStorageSupportByAbsolutePath(filePath);
        if(storageFile!=null){
            file = new File(storageFile.getAbsolutePath());

        }
        return file;
    }

    @Override
    public boolean containsError() {

        // A project counts as erroneous when ErrorDescriptorManager's error map holds this project
        // object as a key, whatever the value stored for it.
        return (ErrorDescriptorManager.getInstance().getErrors().containsKey(this));
    }

    private boolean changeStateProjectInXMLFile(boolean enable) throws JDOMException, IOException, ProjectFileConfigurationException{


        SAXBuilder builder = new SAXBuilder();


        // Edits the workspace descriptor in the workspace root, not the project descriptor. The
        // first visualaspproject child whose NAME equals this project's name gets ENABLED set to
        // "true" or "false" and the file is rewritten; with no match nothing is written and false
        // is returned. A root with another name sets FILE_FAKE and throws, while parse and I/O
        // errors propagate unchanged.
        Document docXMLworkspace = builder.build(new File(Workspace.getWorkspace().getPath() + "/" + ".visualaspworkspace"));
        Element root = docXMLworkspace.getRootElement();
        if(root.getName().equals("visualaspworkspace")){


            //searchs the tag projects
            java.util.List<Element> projects = root.getChildren();
            Iterator<Element> repositoryIterator = projects.iterator();
            Element tmpElement;
            while(repositoryIterator.hasNext()){
                tmpElement = repositoryIterator.next();
                if(tmpElement.getName().equals("visualaspproject") && tmpElement.getAttributeValue("NAME").equals(this.getName())){
                    String enableString = "false";
                    if(enable)
                        enableString = "true";
                    tmpElement.setAttribute("ENABLED",enableString);

                    XMLOutputter outputter = new XMLOutputter();
                    outputter.setFormat(org.jdom.output.Format.getPrettyFormat());

                    FileOutputStream file = new FileOutputStream(Workspace.getWorkspace().getPath() + "/" + ".visualaspworkspace");

                    PrintStream output = new PrintStream(file);

                    outputter.output(docXMLworkspace, output);
                    output.close();
                    file.close();
                    return true;


                }
            }


        }else{

            this.state=ProjectStates.FILE_FAKE;
            throw new ProjectFileConfigurationException();
        }

        return false;
    }

    @Override
    public boolean enable() throws JDOMException, IOException, ProjectFileConfigurationException {

        // Mirror of disable: the flag becomes true only after the workspace tag has been updated.
        if(this.changeStateProjectInXMLFile(true)){
            this.enabled = true;
            return true;
        }
        return false;
    }

    @Override
    public boolean isEnabled(){
        return this.enabled;
    }

    @Override
    public String getName(){

        return this.name;
    }

    @Override
    public String getPath(){
        return this.path;
    }

    @Override
    public java.util.List<DLVFile> getDLVFileList() {
        // Entries that are AspCore2File instances are excluded even when they are also DLVFile
        // instances, so this list and getAspCore2FileList never share an entry. Like the other
        // typed getters it builds a new list on each call, so adding to it registers nothing.
        List<DLVFile> dlvFileList = new ArrayList<DLVFile>();
        for(StorageSupport f:storageSupportList){
            if((f instanceof DLVFile) && !(f instanceof AspCore2File))
                dlvFileList.add((DLVFile)f);
        }
        return dlvFileList;
    }

    @Override
    public java.util.List<AspCore2File> getAspCore2FileList() {
        List<AspCore2File> dlvFileList = new ArrayList<AspCore2File>();
        for(StorageSupport f:storageSupportList){
            if((f instanceof AspCore2File))
                dlvFileList.add((AspCore2File)f);
        }
        return dlvFileList;
    }

    @Override
    public List<InputStorageHandler> getInputStorageHandlerList() {
        List<InputStorageHandler> inputPluginFileList = new ArrayList<InputStorageHandler>();
        for(StorageSupport f:storageSupportList){
            if((f instanceof InputStorageHandler))
                inputPluginFileList.add((InputStorageHandler)f);
        }
        return inputPluginFileList;
    }

    @Override
    public void rename(String newName) throws RenameFileException,
                                       JDOMException,
                                       IOException,
                                       WorkspaceConfigurationFileException{

        // Order matters: the folder is renamed on disk first, then the workspace descriptor is
        // edited, and only if both succeed are name and path updated. changeProjectNameXML finds
        // the tag by the old name, so setName must come after it. For newName "B" the folder moves
        // to workspace path + "/B" and the path becomes "/B"; if the descriptor step returns
        // false, the folder is renamed but the model keeps the old name.
        File projectFolder = new File(this.getAbsolutePath());
        if(projectFolder.renameTo(new File(Workspace.getWorkspace().getPath() + "/" + newName))){

            boolean result = this.changeProjectNameXML(newName);
            if(result){
                this.setName(newName);
                this.setPath("/" + newName);
            }
        }else{
            throw new RenameFileException();
        }

    }

    private void setPath(String newPath) {
        this.path = newPath;

    }

    private void setName(String newName) {
        this.name = newName;

    }

    private boolean changeProjectNameXML(String newName)throws JDOMException, IOException, WorkspaceConfigurationFileException{

        SAXBuilder builder = new SAXBuilder();

        // Unlike changeStateProjectInXMLFile, every child of the workspace root met before the
        // match must be a visualaspproject tag; the first other tag throws
        // WorkspaceConfigurationFileException. The matching tag gets both NAME and PATH rewritten,
        // PATH as "/" plus the new name, and a name with no match returns false without writing.
        Document docXMLworkspace = builder.build(new File(Workspace.getWorkspace().getPath() + "/" + ".visualaspworkspace"));
        Element root = docXMLworkspace.getRootElement();
        if(root.getName().equals("visualaspworkspace")){


            //searchs the tag projects
            java.util.List<Element> projects = root.getChildren();
            Iterator<Element> projectIterator = projects.iterator();
            Element tmpElement;
            while(projectIterator.hasNext()){
                tmpElement = projectIterator.next();
                if(tmpElement.getName().equals("visualaspproject")){
                    if(tmpElement.getAttributeValue("NAME").equals(this.getName())){

                        tmpElement.setAttribute("NAME",newName);
                        tmpElement.setAttribute("PATH","/" + newName);

                        XMLOutputter outputter = new XMLOutputter();
                        outputter.setFormat(org.jdom.output.Format.getPrettyFormat());

                        FileOutputStream file = new FileOutputStream(Workspace.getWorkspace().getPath() + "/" + ".visualaspworkspace");

                        PrintStream output = new PrintStream(file);

                        outputter.output(docXMLworkspace, output);
                        output.close();
                        file.close();

                        return true;
                    }
                }else{
                    throw new WorkspaceConfigurationFileException();
                }

            }


        }else{


            throw new WorkspaceConfigurationFileException();
        }

        return false;
    }

    @Override
    public DLVFile getDLVFileByURI(String URI){

        // Returns the first DLVFile whose URI equals the argument exactly, with no separator
        // conversion, unlike getStorageSupportByURI; a null argument throws NullPointerException.
        StorageSupport storageTMP;
        for(Iterator iterator = this.getStorageSupportList().iterator(); iterator.hasNext();){
            storageTMP= (StorageSupport) iterator.next();
            if(storageTMP instanceof DLVFile){
                if(URI.equals(storageTMP.getURI())){
                    return (DLVFile)storageTMP;
                }
            }
        }

        return null;
    }

    @Override
    public DLVFile getDLVFileByAbsolutePath(String path) {
        try {
            // Both sides are canonicalised, so "/ws/Demo/./a.dl" and "/ws/Demo/a.dl" match and
            // symbolic links resolve to their targets. An IOException from either canonicalisation
            // ends the whole search with null.
            String canonicaPath = (new File(path)).getCanonicalPath();
            for(StorageSupport storageTMP:this.getStorageSupportList()){
                if(storageTMP instanceof DLVFile){
                    String storageCanonicalPath = (new File(storageTMP.getAbsolutePath())).getCanonicalPath();
                    if(canonicaPath.equals(storageCanonicalPath)){
                        return (DLVFile)storageTMP;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Get input storage handler from its URI
     * @param URI relative path of the storage file
     * @return a InputStorageHandler
     */
    @Override
    public InputStorageHandler getInputStorageHandlerByURI(String URI){

        // Exact URI match over input storage handlers only, as in getDLVFileByURI.
        StorageSupport storageTMP;
        for(Iterator iterator = this.getStorageSupportList().iterator(); iterator.hasNext();){
            storageTMP= (StorageSupport) iterator.next();
            if(storageTMP instanceof InputStorageHandler){
                if(URI.equals(storageTMP.getURI())){
                    return (InputStorageHandler)storageTMP;
                }
            }
        }
        return null;
    }

    @Override
    public InputStorageHandler getInputStorageHandlerByAbsolutePath(String path) {
        try {
            // Canonical-path match over input storage handlers, with the same IOException handling
            // as getDLVFileByAbsolutePath.
            String canonicaPath = (new File(path)).getCanonicalPath();
            for(StorageSupport storageTMP:this.getStorageSupportList()){
                if(storageTMP instanceof InputStorageHandler){
                    String storageCanonicalPath = (new File(storageTMP.getAbsolutePath())).getCanonicalPath();
                    if(canonicaPath.equals(storageCanonicalPath)){
                        return (InputStorageHandler)storageTMP;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public boolean containsDLVFile(String URI){
        // Compares against plain DLV files only, by exact URI; ASP-Core-2 files are covered by
        // containsAspCore2File.
        for(DLVFile repositoryTMP:this.getDLVFileList()){
            if(repositoryTMP.getURI().equals(URI)){
                return true;
            }
        }

        return false;
    }

    public boolean containsAspCore2File(String URI){
        for(AspCore2File repositoryTMP:this.getAspCore2FileList()){
            if(repositoryTMP.getURI().equals(URI)){
                return true;
            }
        }

        return false;
    }

    public boolean containsInputPluginFile(String URI){

        for(InputStorageHandler inputPluginFileTMP:this.getInputStorageHandlerList()){
            if(inputPluginFileTMP.getURI().equals(URI)){
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean removeTypFile(String URI, boolean deleteFile) throws StorageFilesNotFoundException, RemovalTypFileException, ProjectFileConfigurationException   {
        // Three gated steps: descriptor tag, then the file object's delete with the deleteFile
        // flag, then the list entry. A false at any step returns false and leaves later steps
        // undone, e.g. the tag removed while the file stays registered; an unregistered URI
        // returns false without an exception.
        boolean result = false;

        if(this.containsTypFile(URI)){
            if(this.removeTypFileXMLtag(URI)){
                if(this.getTYPFileByURI(URI).delete(deleteFile)){
                    this.removeFileFromList(URI);
                    return true;
                }
            }
        }

        return result;
    }


    /**
     * Remove a Test file.
     * Remove the tag that contains the Test file then delete the storage file.
     * @param URI the relative path of the resource
     * @param deleteFile true if the Test file has to be deleted, otherwise false
     * @return always false
     * @throws StorageFilesNotFoundException
     * @throws RemovalTestFileException
     * @throws ProjectFileConfigurationException
     */
    @Override
    public boolean removeTestFile(String URI, boolean deleteFile) throws StorageFilesNotFoundException, RemovalTestFileException, ProjectFileConfigurationException   {
        boolean result = false;

        // Same gated order as removeTypFile: descriptor tag, then delete with the deleteFile flag,
        // then the list entry.
        if (containsTestFile(URI)){
            if (removeTestFileXMLtag(URI)){
                if (getTestFileByURI(URI).delete(deleteFile)) {
                    removeFileFromList(URI);
                    return result;
                }
            }
        }

        return result;
    }


    @Override
    public boolean removeTestSuite(String URI, boolean deleteFolder) throws StorageFilesNotFoundException, RemovalTestSuiteException, ProjectFileConfigurationException   {
        boolean result = false;

        // Removing the suite tag also strips the tags of test files under the suite folder, but
        // only the suite's own entry leaves storageSupportList here; TestFile objects inside the
        // folder stay registered in memory.
        if(this.containsTestSuite(URI)){

            if(this.removeTestSuiteXMLtag(URI)){
                if(this.getTestSuiteByURI(URI).delete(deleteFolder)){
                    this.removeFileFromList(URI);
                    return result;
                }
            }
        }

        return result;
    }

    /**
     * Remove a DLV file.
     * Remove the tag that contains the DLV file then delete the storage file.
     * @param URI the relative path of the resource
     * @param deleteFile true if the DLV file has to be deleted, otherwise false
     * @return true if the DLV file has been removed
     * @throws StorageFilesNotFoundException
     * @throws RemovalDLVFileException
     * @throws ProjectFileConfigurationException
     */
	@Override
	public boolean removeDLVFile(String URI, boolean deleteFile) throws StorageFilesNotFoundException, RemovalDLVFileException, ProjectFileConfigurationException   {
		boolean result = false;

		// Same gated order as the other removals, but any exception from delete is wrapped in
		// RemovalDLVFileException carrying its message, and completion sets the result to true.
		if(containsDLVFile(URI)){
			if(removeRepositoryXMLtag(URI)){

				try {
					if(getDLVFileByURI(URI).delete(deleteFile)){
						this.removeFileFromList(URI);
						result=true;
					}else{
						result=false;
					}
				} catch (Exception e) {
					throw new RemovalDLVFileException(e.getMessage());
				}
			}
		}

		return result;
    }


    public boolean removeStorageSupportTagXML(String URI) throws StorageFilesNotFoundException, RemovalDLVFileException, ProjectFileConfigurationException {

        // Tries each tag kind in turn and stops at the first remover that returns true, through ||
        // short-circuiting, so at most one tag is removed and each attempt reparses the
        // descriptor. Test suite tags are not among the kinds tried, and neither disk nor
        // storageSupportList is changed here.
        if(
            this.removeRepositoryXMLtag(URI) ||
            this.removeAspCore2XMLtag(URI) ||
            this.removeTypFileXMLtag(URI) ||
            this.removeTestFileXMLtag(URI) ||
            this.removeWorkflowFileXMLtag(URI) ||
            this.removeInputPluginFileXMLtag(URI)
          )
        return true;
        else return false;
    }

    /**
     * Remove an Aspcore 2 file.
     * Remove the tag that contains the file then delete the storage file.
     * @param URI the relative path of the resource
     * @param deleteFile true if the file has to be deleted, otherwise false
     * @return always false
     * @throws StorageFilesNotFoundException
     * @throws RemovalDLVFileException
     * @throws ProjectFileConfigurationException
     */
    @Override
    public boolean removeAspCore2File(String URI, boolean deleteFile) throws StorageFilesNotFoundException, RemovalDLVFileException, ProjectFileConfigurationException   {
        boolean result = false;

        // Deletion goes through getStorageSupportByURI, which converts backslashes in the argument
        // to "/", whereas the contains and tag checks before it compare the URI exactly as given.
        if(this.containsAspCore2File(URI)){
            if(this.removeAspCore2XMLtag(URI)){

                try {
                    if(this.getStorageSupportByURI(URI).delete(deleteFile)){
                        this.removeFileFromList(URI);
                        return result;
                    }
                } catch (Exception e) {
                    throw new RemovalDLVFileException(e.getMessage());
                }
            }
        }

        return result;
    }


    @Override
    public boolean removeInputStorageHandler(String URI, boolean deleteFile) throws StorageFilesNotFoundException, RemovalStorageSupportException, ProjectFileConfigurationException   {
        boolean result = false;

        // The file-to-plugin mapping is dropped as soon as the tag is gone, before the handler's
        // own delete runs. With deleteFile set, the file at absolute path + URI is then also
        // deleted here; a false from File.delete raises RemovalStorageSupportException inside the
        // try, so the catch below rethrows it as a new exception with the same message.
        if(this.containsInputPluginFile(URI)){
            if(this.removeInputPluginFileXMLtag(URI)){
                PluginManager.getInstance().getFileCurrentPluginMap().remove(new File(this.getAbsolutePath() + URI));
                try {
                    if(this.getInputStorageHandlerByURI(URI).delete(deleteFile)){
                        this.removeFileFromList(URI);
                        if(deleteFile){
                            File file = new File(this.getAbsolutePath() + URI);
                            boolean del = file.delete();
                            if(!del){
                                throw new RemovalStorageSupportException("Could not totally delete the file.\nSome Java file stream might not be closed correctly on the plugin.\nIf the problem persists please contact the author of the plugin.");
                            }
                            return del;
                        }

                        return result;
                    }
                } catch (Exception e) {
                    throw new RemovalStorageSupportException(e.getMessage());
                }
            }
        }

        return result;
    }

	/**
     * Remove a file from the storage support
     * @param repositoryURI URI of the file to remove
     */
    private void removeFileFromList(String repositoryURI) {

        // Removes only the first entry whose URI matches exactly; setting i to the list size ends
        // the loop right after that removal, so later entries with the same URI stay.
        for (int i = 0; i < storageSupportList.size(); i++) {
            if(this.storageSupportList.get(i).getURI().equals(repositoryURI)){
                this.storageSupportList.remove(i);
                i= storageSupportList.size();
            }
        }

    }

    /**
     * Remove from the XML configuration file of the project the reference to a storage.
     * @param URI relative path of the storage file
     * @return true if the storage file reference has been removed.
     * @throws ProjectFileConfigurationException
     */
    public boolean removeInputPluginFileXMLtag(String URI) throws ProjectFileConfigurationException{

        // Only this remover converts backslashes in the argument to "/" before comparing, so
        // "\data\f.csv" matches a tag with URI "/data/f.csv". No match returns false; a wrong root
        // or a parse or I/O error throws ProjectFileConfigurationException without touching state.
        SAXBuilder builder = new SAXBuilder();

        try {
            Document docXMLworkspace = builder.build(new File(Workspace.getWorkspace().getPath() + this.getPath() + "/" + ".visualaspproject"));
            Element root = docXMLworkspace.getRootElement();
            if(root.getName().equals("visualaspproject")){
                //searchs the tag repositories
                java.util.List<Element> repositories = root.getChildren();
                Iterator<Element> repositoryIterator = repositories.iterator();
                Element tmpElement;
                while(repositoryIterator.hasNext()){
                    tmpElement = repositoryIterator.next();
                    if(tmpElement.getName().equals("inputPluginStorageFile")){
                        if(tmpElement.getAttributeValue("URI").equals(URI.replaceAll("\\\\", "/"))){
                            // Content is removed through the root while iterating, which is
                            // tolerated only because the method returns immediately after writing
                            // and never advances the iterator again.
                            root.removeContent(tmpElement);
                            try {
                                XMLOutputter outputter = new XMLOutputter();
                                outputter.setFormat(org.jdom.output.Format.getPrettyFormat());

                                FileOutputStream file = new FileOutputStream(Workspace.getWorkspace().getPath() + "/" + this.getPath() + "/" + ".visualaspproject");

                                PrintStream output = new PrintStream(file);

                                outputter.output(docXMLworkspace, output);
                                output.close();
                                file.close();

                                return true;

                            } catch (IOException e) {
                                e.printStackTrace();
                                throw new ProjectFileConfigurationException();
                            }
                        }
                    }
                }
            }else{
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
     * Remove from the XML configuration file of the project the reference to a DLV file.
     * @param URI relative path of the DLV file
     * @return true if the DLV file reference has been removed.
     * @throws ProjectFileConfigurationException
     */
	private boolean removeRepositoryXMLtag(String URI) throws ProjectFileConfigurationException{

		// Searches only visualaspdlvfile tags with exact URI comparison, removing the first match;
		// the return and error rules follow removeInputPluginFileXMLtag.
		SAXBuilder builder = new SAXBuilder();
		
		try {
			Document docXMLworkspace = builder.build(new File(Workspace.getWorkspace().getPath() + this.getPath() + "/" + ".visualaspproject"));
			Element root = docXMLworkspace.getRootElement();
			if(root.getName().equals("visualaspproject")){
				//searchs the tag repositories
				java.util.List<Element> repositories = root.getChildren();
				Iterator<Element> repositoryIterator = repositories.iterator();
				Element tmpElement;
				while(repositoryIterator.hasNext()){
					tmpElement = repositoryIterator.next();
					if(tmpElement.getName().equals("visualaspdlvfile")){
						if(tmpElement.getAttributeValue("URI").equals(URI)){
							root.removeContent(tmpElement);
							try {
					            XMLOutputter outputter = new XMLOutputter();
					            outputter.setFormat(org.jdom.output.Format.getPrettyFormat());

					            FileOutputStream file = new FileOutputStream(Workspace.getWorkspace().getPath() + "/" + this.getPath() + "/" + ".visualaspproject");

					            PrintStream output = new PrintStream(file);

					            outputter.output(docXMLworkspace, output);
					            output.close();
					            file.close();

					            return true;

							} catch (IOException e) {
								e.printStackTrace();
								throw new ProjectFileConfigurationException();
							}
						}
					}
				}
			}else{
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
     * Remove from the XML configuration file of the project the reference to an Aspcore 2 file.
     * @param URI relative path of the file
     * @return true if file reference has been removed.
     * @throws ProjectFileConfigurationException
     */
    private boolean removeAspCore2XMLtag(String URI) throws ProjectFileConfigurationException{

        // Same single-removal pattern as removeRepositoryXMLtag, limited to visualaspcore2file
        // tags.
        SAXBuilder builder = new SAXBuilder();

        try {
            Document docXMLworkspace = builder.build(new File(Workspace.getWorkspace().getPath() + this.getPath() + "/" + ".visualaspproject"));
            Element root = docXMLworkspace.getRootElement();
            if(root.getName().equals("visualaspproject")){
                //searchs the tag repositories
                java.util.List<Element> repositories = root.getChildren();
                Iterator<Element> repositoryIterator = repositories.iterator();
                Element tmpElement;
                while(repositoryIterator.hasNext()){
                    tmpElement = repositoryIterator.next();
                    if(tmpElement.getName().equals("visualaspcore2file")){
                        if(tmpElement.getAttributeValue("URI").equals(URI)){
                            root.removeContent(tmpElement);
                            try {
                                XMLOutputter outputter = new XMLOutputter();
                                outputter.setFormat(org.jdom.output.Format.getPrettyFormat());

                                FileOutputStream file = new FileOutputStream(Workspace.getWorkspace().getPath() + "/" + this.getPath() + "/" + ".visualaspproject");

                                PrintStream output = new PrintStream(file);

                                outputter.output(docXMLworkspace, output);
                                output.close();
                                file.close();

                                return true;

                            } catch (IOException e) {
                                e.printStackTrace();
                                throw new ProjectFileConfigurationException();
                            }
                        }
                    }
                }
            }else{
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
     * Remove from the XML configuration file of the project the reference to a TYP file.
     * @param URI relative path of the TYP file
     * @return true if TYP file reference has been removed.
     * @throws ProjectFileConfigurationException
     */
    private boolean removeTypFileXMLtag(String URI) throws ProjectFileConfigurationException{

        // Same single-removal pattern as removeRepositoryXMLtag, limited to visualasptypfile tags.
        SAXBuilder builder = new SAXBuilder();

        try {
            Document docXMLworkspace = builder.build(new File(Workspace.getWorkspace().getPath() + this.getPath() + "/" + ".visualaspproject"));
            Element root = docXMLworkspace.getRootElement();
            if(root.getName().equals("visualaspproject")){
                //searchs the tag repositories
                java.util.List<Element> repositories = root.getChildren();
                Iterator<Element> repositoryIterator = repositories.iterator();
                Element tmpElement;
                while(repositoryIterator.hasNext()){
                    tmpElement = repositoryIterator.next();
                    if(tmpElement.getName().equals("visualasptypfile")){
                        if(tmpElement.getAttributeValue("URI").equals(URI)){
                            root.removeContent(tmpElement);
                            try {
                                XMLOutputter outputter = new XMLOutputter();
                                outputter.setFormat(org.jdom.output.Format.getPrettyFormat());

                                FileOutputStream file = new FileOutputStream(Workspace.getWorkspace().getPath() + "/" + this.getPath() + "/" + ".visualaspproject");

                                PrintStream output = new PrintStream(file);

                                outputter.output(docXMLworkspace, output);
                                output.close();
                                file.close();

                                return true;

                            } catch (IOException e) {
                                e.printStackTrace();
                                throw new ProjectFileConfigurationException();
                            }
                        }
                    }
                }
            }else{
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
     * Remove from the XML configuration file of the project the reference to a Test file.
     * @param URI relative path of the Test file
     * @return true if Test file reference has been removed.
     * @throws ProjectFileConfigurationException
     */
    private boolean removeTestFileXMLtag(String URI) throws ProjectFileConfigurationException{

        // Same single-removal pattern as removeRepositoryXMLtag, limited to visualasptestfile
        // tags; the tags of files inside a removed suite are handled by removeTestSuiteXMLtag
        // instead.
        SAXBuilder builder = new SAXBuilder();

        try {
            Document docXMLworkspace = builder.build(new File(Workspace.getWorkspace().getPath() + this.getPath() + "/" + ".visualaspproject"));
            Element root = docXMLworkspace.getRootElement();
            if(root.getName().equals("visualaspproject")){
                //searchs the tag repositories
                java.util.List<Element> repositories = root.getChildren();
                Iterator<Element> repositoryIterator = repositories.iterator();
                Element tmpElement;
                while(repositoryIterator.hasNext()){
                    tmpElement = repositoryIterator.next();
                    if(tmpElement.getName().equals("visualasptestfile")){
                        if(tmpElement.getAttributeValue("URI").equals(URI)){
                            root.removeContent(tmpElement);
                            try {
                                XMLOutputter outputter = new XMLOutputter();
                                outputter.setFormat(org.jdom.output.Format.getPrettyFormat());

                                FileOutputStream file = new FileOutputStream(Workspace.getWorkspace().getPath() + "/" + this.getPath() + "/" + ".visualaspproject");

                                PrintStream output = new PrintStream(file);

                                outputter.output(docXMLworkspace, output);
                                output.close();
                                file.close();

                                return true;

                            } catch (IOException e) {
                                e.printStackTrace();
                                throw new ProjectFileConfigurationException();
                            }
                        }
                    }
                }
            }else{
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
         * Remove from the XML configuration file of the project the test suite
         * and the test files contained in its folder.
         */
        private boolean removeTestSuiteXMLtag(String URI) throws ProjectFileConfigurationException{

            // Unlike the single-tag removers, this removes every matching tag through the
            // iterator, which keeps the live child list consistent during the walk. A test file
            // tag matches when its URI starts with the suite URI plus "/": for suite "/suiteA",
            // "/suiteA/t1.test" matches but "/suiteAB/t.test" does not. The file is rewritten once
            // and only when something was removed; otherwise false is returned.
            SAXBuilder builder = new SAXBuilder();

            boolean xmlEdited;
            try {
                Document docXMLworkspace = builder.build(new File(Workspace.getWorkspace().getPath() + this.getPath() + "/" + ".visualaspproject"));
                Element root = docXMLworkspace.getRootElement();
                if(root.getName().equals("visualaspproject")){
                    //searchs the tag repositories
                    java.util.List<Element> repositories = root.getChildren();
                    Iterator<Element> repositoryIterator = repositories.iterator();
                    Element tmpElement;
                    xmlEdited = false;
                    while(repositoryIterator.hasNext()){
                        tmpElement = repositoryIterator.next();
                        boolean canRemove = false;

                        if(tmpElement.getName().equals("testSuite")){
                            if(tmpElement.getAttributeValue("URI").equals(URI)){
                                canRemove = true;
                            }
                        }else if(tmpElement.getName().equals("visualasptestfile")){
                            if(tmpElement.getAttributeValue("URI").startsWith(URI + "/")){
                                canRemove = true;
                            }
                        }

                        if(canRemove) {
                            repositoryIterator.remove();
                            xmlEdited = true;
                        }
                    }


                    if (xmlEdited) {
                        try {
                            XMLOutputter outputter = new XMLOutputter();
                            outputter.setFormat(org.jdom.output.Format.getPrettyFormat());

                            FileOutputStream file = new FileOutputStream(Workspace.getWorkspace().getPath() + "/" + this.getPath() + "/" + ".visualaspproject");

                            PrintStream output = new PrintStream(file);

                            outputter.output(docXMLworkspace, output);
                            output.close();
                            file.close();

                            return true;

                        } catch (IOException e) {
                            e.printStackTrace();
                            throw new ProjectFileConfigurationException();
                        }
                    }
                }else{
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


	@Override
	public String getAbsolutePath() {
		// Workspace path plus workspace-relative path, e.g. "/ws" + "/Demo" gives "/ws/Demo"; the
		// workspace is asked on each call, so the result follows the current Workspace instance
		// and this project's current path.
		return Workspace.getWorkspace().getPath() + this.getPath();
	}

    public boolean containsTypFile(String URI){
        // Exact URI comparison over the type files in the list; the test-file and test-suite
        // variants below work the same way over their own kinds.
        for(TYPFile typFile: this.getTypFileList()){

            if(typFile.getURI().equals(URI)){
                return true;
            }

        }
        return false;
    }

    public boolean containsTestFile(String URI){
        for(TestFile testFile: this.getTestFileList()){

            if(testFile.getURI().equals(URI)){
                return true;
            }

        }
        return false;
    }

    public boolean containsTestSuite(String URI){
        for(TestSuiteStorageSupport testSuite: this.getTestSuiteList()){

            if(testSuite.getURI().equals(URI)){
                return true;
            }

        }
        return false;
    }

    @Override
    public TYPFile getTYPFileByURI(String URI){

        StorageSupport storageTMP;
        // Returns the first TYPFile whose URI equals the argument exactly, in storage-list order.
        for(Iterator iterator = this.getStorageSupportList().iterator(); iterator.hasNext();){
            storageTMP= (StorageSupport) iterator.next();
            if(storageTMP instanceof TYPFile){
                if(URI.equals(storageTMP.getURI())){
                    return (TYPFile)storageTMP;
                }
            }
        }

        return null;
    }

    @Override
    public TYPFile getTYPFileByAbsolutePath(String path) {
        try {
            // Canonical-path match over type files, with the same IOException handling as
            // getDLVFileByAbsolutePath.
            String canonicaPath = (new File(path)).getCanonicalPath();
            for(StorageSupport storageTMP:this.getStorageSupportList()){
                if(storageTMP instanceof TYPFile){
                    String storageCanonicalPath = (new File(storageTMP.getAbsolutePath())).getCanonicalPath();
                    if(canonicaPath.equals(storageCanonicalPath)){
                        return (TYPFile)storageTMP;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }



    /**
     * Get Test file from its URI
     * @param URI relative path of the Test file
     * @return a TestFile
     */
    @Override
    public TestFile getTestFileByURI(String URI){

        StorageSupport storageTMP;
        for(Iterator iterator = this.getStorageSupportList().iterator(); iterator.hasNext();){
            storageTMP= (StorageSupport) iterator.next();
            if(storageTMP instanceof TestFile){
                if(URI.equals(storageTMP.getURI())){
                    return (TestFile)storageTMP;
                }
            }
        }

        return null;
    }


    @Override
    public TestFile getTestFileByAbsolutePath(String path) {
        try {
        	String canonicaPath = (new File(path)).getCanonicalPath();
        	for(StorageSupport storageTMP:this.getStorageSupportList()){
        		if(storageTMP instanceof TestFile){
        			String storageCanonicalPath = (new File(storageTMP.getAbsolutePath())).getCanonicalPath();
        			if(canonicaPath.equals(storageCanonicalPath)){
        				return (TestFile)storageTMP;
        			}
        		}
        	}
		} catch (IOException e) {
			e.printStackTrace();
		}
    	
        return null;
    }

    @Override
    public TestSuiteStorageSupport getTestSuiteByName(String name) {
      // Assumes the suite sits directly in the project root: name "suiteA" is looked up as URI
      // "/suiteA", so a nested suite cannot be found by name.
      return getTestSuiteByURI("/" + name);
    }

    /**
     * Get Test Suite from its URI
     * @param URI relative path of the Test Suite
     * @return a TestSuiteStorageSupport
     */
    @Override
    public TestSuiteStorageSupport getTestSuiteByURI(String URI){

        StorageSupport storageTMP;
        // Returns the first suite whose URI equals the argument exactly; removeTestSuite uses this
        // after the contains check to reach the object whose delete it calls.
        for(Iterator iterator = this.getStorageSupportList().iterator(); iterator.hasNext();){
            storageTMP= (StorageSupport) iterator.next();
            if(storageTMP instanceof TestSuiteStorageSupport){
                if(URI.equals(storageTMP.getURI())){
                	return (TestSuiteStorageSupport)storageTMP;
                }
            }
        }

        return null;
    }

    /**
     * Get Test Suite from its absolute path
     * @param path absolute path of the Test Suite
     * @return a TestSuiteStorageSupport
     */
    public TestSuiteStorageSupport getTestSuiteByAbsolutePath(String path) {
        try {
        	// Canonical-path match over test suites, so a path naming the suite folder finds it
        	// regardless of "." segments or links.
        	String canonicaPath = (new File(path)).getCanonicalPath();
        	for(StorageSupport storageTMP:this.getStorageSupportList()){
        		if(storageTMP instanceof TestSuiteStorageSupport){
        			String storageCanonicalPath = (new File(storageTMP.getAbsolutePath())).getCanonicalPath();
        			if(canonicaPath.equals(storageCanonicalPath)){
        				return (TestSuiteStorageSupport)storageTMP;
        			}
        		}
        	}
		} catch (IOException e) {
			e.printStackTrace();
		}
    	
        return null;
    }

    /**
     * Get Aspcore2 file from its URI
     * @param URI relative path of the Aspcore 2 file
     * @return a AspCore2File
     */
    @Override
    public AspCore2File getAspCore2FileByURI(String URI){
        StorageSupport storageTMP;
        // Exact URI match over ASP-Core-2 files only; these entries are not returned by
        // getDLVFileByURI's plain-DLV filter in the list getters but are by its instanceof test if
        // they are DLVFile instances.
        for(Iterator iterator = this.getStorageSupportList().iterator(); iterator.hasNext();){
            storageTMP= (StorageSupport) iterator.next();
            if(storageTMP instanceof AspCore2File){
                if(URI.equals(storageTMP.getURI())){
                    return (AspCore2File)storageTMP;
                }
            }
        }

        return null;
    }


    @Override
    public AspCore2File getAspCore2FileByAbsolutePath(String path) {
        try {
        	String canonicaPath = (new File(path)).getCanonicalPath();
        	for(StorageSupport storageTMP:this.getStorageSupportList()){
        		if(storageTMP instanceof AspCore2File){
        			String storageCanonicalPath = (new File(storageTMP.getAbsolutePath())).getCanonicalPath();
        			if(canonicaPath.equals(storageCanonicalPath)){
        				return (AspCore2File)storageTMP;
        			}
        		}
        	}
		} catch (IOException e) {
			e.printStackTrace();
		}
    	
        return null;
    }


    @Override
    public java.util.List<TYPFile> getTypFileList() {
        // Builds a new filtered list on each call, so adding to it registers nothing.
        java.util.List<TYPFile> typFileList = new ArrayList<TYPFile>();
        
        for(StorageSupport f:storageSupportList){
            if(f instanceof TYPFile)
                typFileList.add((TYPFile)f);
        }
        return typFileList;
    }

    

	@Override
	public List<StorageSupport> getStorageSupportList() {
		// Returns the live list itself, not a copy; every lookup and typed getter reads it, and
		// changes made by callers alter the project model directly.
		return storageSupportList;
	}

    /**
     * Get a list of Test File from the storage support
     * @return a the list of TestFile
     */
    @Override
    public List<TestFile> getTestFileList() {
        java.util.List<TestFile> testFileList = new ArrayList<TestFile>();

        for(StorageSupport f:storageSupportList){
            if(f instanceof TestFile)
            	testFileList.add((TestFile)f);
        }
        return testFileList;
    }


    @Override
    public List<TestSuiteStorageSupport> getTestSuiteList() {
        java.util.List<TestSuiteStorageSupport> testSuiteList = new ArrayList<TestSuiteStorageSupport>();

        for(StorageSupport f:storageSupportList){
            if(f instanceof TestSuiteStorageSupport)
                testSuiteList.add((TestSuiteStorageSupport)f);
        }
        return testSuiteList;
    }


    /**
     * Check if there are typ files for the project
     * @return true if there is at lest one typ for the project, false otherwise.
     */
    public boolean hasTypFiles() {

        return !this.getTypFileList().isEmpty();

    }


	/**
	 * Compares with File.equals, which compares path strings without canonicalising, so the
	 * argument must use the same form as the type file's absolute path to match.
	 */
	public boolean isTypFile(File file) {
		for(TYPFile typFile: this.getTypFileList()){
			
			File typ = new File(typFile.getAbsolutePath());
			if(typ.equals(file)){
				return true;
			}
			
		}
		return false;
	}


	public void updateGlobalErrorsWithSources() {
		
	}


	@Override
	public void updateGlobalErrors() {
		// For each plain DLV file, clears its warnings for this project, then sets FILE_OK when
		// the file exists on disk and has either no errors or only warnings. In any other case the
		// state is left as it was; nothing here sets an error state.
		for (DLVFile file : this.getDLVFileList()) {
    		ErrorDescriptorManager.getInstance().removeWarnings(this, file);
    		if (ErrorDescriptorManager.getInstance()
    			.getErrorsFromStorageSupport(file).isEmpty()
    			&& new File(file.getAbsolutePath()).exists()) {
    			file.setState(StorageSupport.State.FILE_OK);
    		} else if (ErrorDescriptorManager.getInstance().containsOnlyWarnings(file)
    					&& new File(file.getAbsolutePath()).exists()) {
    			file.setState(StorageSupport.State.FILE_OK);
    		}
    	}
		updateGlobalErrorsWithSources();
	}
	
	@Override
	public String toString(){
		return name;
	}

	@Override
	public int compareTo(ProjectInterface o) {
		// Orders projects by name ignoring case, so "alpha" sorts before "Beta" and names that
		// differ only in case compare as equal.
		return getName().compareToIgnoreCase(o.getName());
	}

	@Override
	public void addInternalDlvFile(String URI, String name) throws ProjectFileConfigurationException {
		// Registers a file that already exists: memory entry first, then the descriptor tag.
		// Nothing is created on disk and no duplicate check runs, so calling it twice adds two
		// entries and two tags.
		addExistingDlvFile(URI, DLVFile.DLVFileType.FILE_DLV, true);
		addNewDLVFileXMLtag(URI, name, DLVFile.DLVFileType.FILE_DLV);
	}

	@Override
	public void addInternalDlvFileProxy(String URI, String name) throws ProjectFileConfigurationException {
	        // Registers in memory only; without a descriptor tag the entry is not reloaded the
	        // next time the descriptor-reading constructor builds this project.
	        this.addExistingDlvFile(URI, DLVFile.DLVFileType.FILE_DLV, true);
	}

	@Override
	public void addInternalTypFile(String URI, String name) throws ProjectFileConfigurationException {
        addExistingTypFile(URI, true);
        addNewTypFileXMLTag(URI, name);
	}

	@Override
	public void addInternalTestFile(String URI, String name) throws ProjectFileConfigurationException, TestFileNotInTestSuiteFolderException {
        // The tag is written in both branches because addExistingTestFile has already registered
        // the file before throwing; the exception is then rethrown so the caller learns the file
        // lies outside every test suite folder.
        try {
            addExistingTestFile(URI, true);
            addNewTestFileXMLTag(URI, name);
        } catch (TestFileNotInTestSuiteFolderException e) {
            addNewTestFileXMLTag(URI, name);
            throw e;
        }
	}

	@Override
	public void addInternalTestSuite(String URI, String name) throws ProjectFileConfigurationException {
		addExistingTestSuite(URI, true);
		addNewTestSuiteXMLTag(URI, name);
	}

	@Override
	public void addInternalASPCore2File(String URI, String name) throws ProjectFileConfigurationException {
        // Registers an existing ASP-Core-2 file with no open-choice preference, then appends its
        // descriptor tag with TYPE "aspCore2File".
        this.addExistingAspCore2File(URI, DLVFile.DLVFileType.FILE_ASPCORE2, true,null);
        addNewAspCore2FileXMLtag(URI, name, DLVFile.DLVFileType.FILE_ASPCORE2);
	}

	@Override
	public void addInternalInputStorageHandler(String URI, InputPlugin plugin) throws ProjectFileConfigurationException {
		String pluginName = PluginManager.getInstance().getPluginName(plugin);
	    // The project's own enabled flag is passed as the file's enabled state. If the plugin name
	    // is not known to PluginManager nothing is registered, but the descriptor tag is still
	    // written.
	    this.addExistingInputPluginFile(URI, enabled, pluginName);
        this.addNewInputStorageHandlerXMLTag(URI, pluginName);
	}
	
	@Override
	public List<WorkflowFile> getWorkflowFileList() {

	java.util.List<WorkflowFile> workflowFileList = new ArrayList<WorkflowFile>();
	
	// Builds a new filtered list on each call; containsWorkflowFile relies on it for its exact URI
	// check.
	for(StorageSupport f:storageSupportList){
	    if(f instanceof WorkflowFile)
	        workflowFileList.add((WorkflowFile)f);
	}
	return workflowFileList;
	}
	
	@Override
	public WorkflowFile getWorkflowFile(String URI){
		//normalize windows separators
		String URIfirstType = URI.replaceAll("\\\\", "/");
		for(StorageSupport storageTMP:this.getStorageSupportList()){
			if(storageTMP instanceof WorkflowFile){
				String uriFile = storageTMP.getURI().replaceAll("\\\\", "/");
				String absoluteFile = storageTMP.getAbsolutePath().replaceAll("\\\\", "/");
				
				if(uriFile.equals(URIfirstType) || absoluteFile.equals(URIfirstType)){
					return (WorkflowFile)storageTMP;
				}
			}
		}
		return null;
	}
	
    public boolean containsWorkflowFile(String URI){
        for(WorkflowFile workflowFile: this.getWorkflowFileList()){

            if(workflowFile.getURI().equals(URI)){
                return true;
            }

        }
        return false;
    }
    
    @Override
    public boolean removeWorkflowFile(String URI, boolean deleteFile)throws StorageFilesNotFoundException, RemovalWorkflowFileException, ProjectFileConfigurationException{

    	// Every failure here throws: an unregistered URI gives StorageFilesNotFoundException and a
    	// failed tag or delete step gives RemovalWorkflowFileException. A completed removal also
    	// returns false, so callers detect failure by exception, not by the result.
    	if(this.containsWorkflowFile(URI)){
    		
    		if(this.removeWorkflowFileXMLtag(URI)){
    			if(this.getWorkflowFile(URI).delete(deleteFile)){
    				this.removeFileFromList(URI);
    			}else{
    				throw new RemovalWorkflowFileException();
    			}
    		}else{
    			throw new RemovalWorkflowFileException();
    		}
    	}else{
    		throw new StorageFilesNotFoundException();
    	}
    	
			

    	return false;
  
    }
    
    /**
     * Same single-removal pattern as removeRepositoryXMLtag, limited to visualaspWorkflowfile
     * tags.
     */
    private boolean removeWorkflowFileXMLtag(String URI)throws ProjectFileConfigurationException{

        SAXBuilder builder = new SAXBuilder();

        try {
            Document docXMLworkspace = builder.build(new File(Workspace.getWorkspace().getPath() + this.getPath() + "/" + ".visualaspproject"));
            Element root = docXMLworkspace.getRootElement();
            if(root.getName().equals("visualaspproject")){
                //searchs the tag repositories
                java.util.List<Element> repositories = root.getChildren();
                Iterator<Element> repositoryIterator = repositories.iterator();
                Element tmpElement;
                while(repositoryIterator.hasNext()){
                    tmpElement = repositoryIterator.next();
                    if(tmpElement.getName().equals("visualaspWorkflowfile")){
                        if(tmpElement.getAttributeValue("URI").equals(URI)){
                            root.removeContent(tmpElement);
                            try {
                                XMLOutputter outputter = new XMLOutputter();
                                outputter.setFormat(org.jdom.output.Format.getPrettyFormat());

                                FileOutputStream file = new FileOutputStream(Workspace.getWorkspace().getPath() + "/" + this.getPath() + "/" + ".visualaspproject");

                                PrintStream output = new PrintStream(file);

                                outputter.output(docXMLworkspace, output);
                                output.close();
                                file.close();

                                return true;

                            } catch (IOException e) {
                                e.printStackTrace();
                                throw new ProjectFileConfigurationException();
                            }
                        }
                    }
                }
            }else{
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
     * Same append as the other tag writers with tag visualaspWorkflowfile; ENABLED is written
     * although the constructor does not read it for workflow entries.
     */
    private boolean addNewWorkflowFileXMLTag(String relativePath, String typName) throws ProjectFileConfigurationException{

        SAXBuilder builder = new SAXBuilder();

        try {
            Document docXMLworkspace = builder.build(new File(Workspace.getWorkspace().getPath() + this.getPath() + "/" + ".visualaspproject"));
            Element root = docXMLworkspace.getRootElement();
            if(!root.getName().equals("visualaspproject")){
                this.state = ProjectStates.FILE_FAKE;
                throw new ProjectFileConfigurationException();
            }else{
                Element element = new Element("visualaspWorkflowfile");

                element.setAttribute("URI",relativePath);
                element.setAttribute("ENABLED","true");

                root.addContent(element);

                try {
                    XMLOutputter outputter = new XMLOutputter();
                    outputter.setFormat(org.jdom.output.Format.getPrettyFormat());

                    FileOutputStream file = new FileOutputStream(Workspace.getWorkspace().getPath() + this.getPath() + "/" + ".visualaspproject");

                    PrintStream output = new PrintStream(file);

                    outputter.output(docXMLworkspace, output);
                    output.close();
                    file.close();

                    return true;

                } catch (IOException e) {
                    e.printStackTrace();
                    throw new ProjectFileConfigurationException();
                }
            }

        } catch (JDOMException e) {
            state = ProjectStates.FILE_FAKE;
            e.printStackTrace();
            throw new ProjectFileConfigurationException();
        } catch (IOException e) {
            state = ProjectStates.FILE_NOT_FOUND;
            e.printStackTrace();
            throw new ProjectFileConfigurationException();
        }

    }
    

    private void addExistingWorkflowFile(String URI, boolean enabled) {

        // Registers in memory only; the constructor passes true here whatever the descriptor
        // holds.
        WorkflowFile workflowFile = new WorkflowFile(URI, this, enabled);
        storageSupportList.add(workflowFile);

    }


    private boolean addNewWorkflowFile(String workflowURI, String workflowName)throws CreationFolderException {
        // Unlike the other creators, an already registered URI or an existing file returns true
        // instead of throwing, leaving addNewEmptyWorkflowFile to decide through its own contains
        // check. False comes only from an IOException during createNewFile, whose own result is
        // not used.
        if(!this.containsWorkflowFile(workflowURI)){
            String folder = workflowURI.substring(0,workflowURI.lastIndexOf("/"));

            if(!(new File(Workspace.getWorkspace().getPath() + this.getPath() + "/" + folder)).isDirectory()){

                if(!(new File(Workspace.getWorkspace().getPath() + this.getPath() + "/" + folder)).mkdirs()){
                    throw new CreationFolderException();
                }
            }
            if(!(new File(Workspace.getWorkspace().getPath() + "/" + this.getName() + "/" + workflowURI)).isFile()){
                try {
                    (new File(Workspace.getWorkspace().getPath() + "/" + this.getName() + "/" + workflowURI)).createNewFile();
                    return true;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }else{
                return true;
            }
        }else{
            return true;
        }

        return false;
    }



	@Override
	public WorkflowFile addNewEmptyWorkflowFile(String URI)throws CreationFolderException, ProjectFileConfigurationException{

	    String workflowFileName = URI.substring(URI.lastIndexOf("/")+1);
	    if(this.addNewWorkflowFile(URI, workflowFileName)){

	
	    	WorkflowFile workflowFile = new WorkflowFile(URI,this);
	    	
	    	// The duplicate test relies on WorkflowFile's equals; when an equal entry is already
	    	// present, null is returned and no tag is written.
	    	if(!storageSupportList.contains(workflowFile)){
	    		boolean result = this.addNewWorkflowFileXMLTag(URI, workflowFileName);
		        if(result){
		            storageSupportList.add(workflowFile);
		            return workflowFile;
		        }
	    	}
	
	    }
	
	    return null;
	}

    private boolean addNewInputStorageFile(String storageFileURI, String storageFileName)throws ExistingPluginFileException, CreationFolderException {
        // Registered URI or existing file throws ExistingPluginFileException, parent folders are
        // made first, and true means createNewFile ran without an IOException, whatever it
        // returned.
        if(!this.containsInputPluginFile(storageFileURI)){
            String folder = storageFileURI.substring(0,storageFileURI.lastIndexOf("/"));

            if(!(new File(Workspace.getWorkspace().getPath() + this.getPath() + "/" + folder)).isDirectory()){

                if(!(new File(Workspace.getWorkspace().getPath() + this.getPath() + "/" + folder)).mkdirs()){
                    throw new CreationFolderException();
                }
            }
            if(!(new File(Workspace.getWorkspace().getPath() + "/" + this.getName() + "/" + storageFileURI)).isFile()){
                try {
                    (new File(Workspace.getWorkspace().getPath() + "/" + this.getName() + "/" + storageFileURI)).createNewFile();
                    return true;
                } catch (IOException e) {
                    e.printStackTrace();
                    
                }
            }else{
                throw new ExistingPluginFileException();
            }
        }else{
            throw new ExistingPluginFileException();
        }

        return false;
    }
	
	@Override
	public InputStorageHandler addNewEmptyInputStorageFile(String URI, String pluginName) throws ExistingPluginFileException, CreationFolderException, ProjectFileConfigurationException{
	    InputStorageHandler storageFile = null;
		String storageFileName = URI.substring(URI.lastIndexOf("/")+1);
	    // Order differs from the other creators: the handler is registered in memory before the
	    // descriptor tag is written, and is fetched by URI because addExistingInputPluginFile
	    // returns nothing. With an unknown plugin name the lookup yields null, yet the empty file
	    // and the tag are still created and null is returned.
	    if(this.addNewInputStorageFile(URI,storageFileName)){
	    	this.addExistingInputPluginFile(URI, true, pluginName);
	        storageFile  = this.getInputStorageHandlerByURI(URI);
	        
            boolean result = this.addNewInputStorageHandlerXMLTag(URI,pluginName);
            if(result){
            	return storageFile;
            }
	    }
	    return null;
	}


    @Override
    public void removeDLVFileInRunConfigurations(String URI) {
        // Builds the file as project path + "/" + URI, e.g. "/ws/Demo" + "/" + "/a.dl";
        // java.io.File collapses the doubled separator, and RunConfigurationManager removes that
        // file from this project's configurations.
        File file = new File(this.getAbsolutePath()+"/"+URI);
        RunConfigurationManager.getInstance().removeFilesInRunConfigurations(this,file);
    }

    @Override
    public void renameFileInRunConfigurations(String oldURI, String newURI) {
        // Both files are built the same way as in removeDLVFileInRunConfigurations, so the
        // configurations see absolute paths for the old and new names.
        File oldFile = new File(this.getAbsolutePath() + "/" + oldURI);
        File newFile = new File(this.getAbsolutePath() + "/" + newURI);
        RunConfigurationManager.getInstance().renameFilesInRunConfigurations(this,oldFile, newFile);
    }

    public void addRunConfiguration(RunConfigurationMemorySupport runConfiguration){
    }

    //is valid when the project is not contained in the workspace in real space
    //but it is simulated in the model in the light project
    public boolean isLight(){
        // The light project is recognised only by its path ending in "[Default Project]" after
        // either a forward or a back slash.
        if(this.getPath().endsWith("/[Default Project]") ||
                this.getPath().endsWith("\\[Default Project]"))
            return true;
        return false;
    }

    @Override
    public void updateDefaultRunConfiguration(){
        for (TestFile testFile : this.getTestFileList()) {
            testFile.isEnabled();
        }

    }

    public boolean hasDlvFiles() {
        return !this.getDLVFileList().isEmpty();
    }

    @Override
    public StorageSupport getStorageSupportByURI(String URI) {
        for(StorageSupport storageTMP:this.getStorageSupportList()){
            // Only the argument is converted: backslashes become "/" before the exact comparison
            // with stored URIs, so "\a.dl" finds an entry stored as "/a.dl". The first match
            // across all kinds of support is returned.
            if(URI.replaceAll("\\\\", "/").equals(storageTMP.getURI())){
                return storageTMP;
            }
        }
        return null;
    }

    @Override
    public StorageSupport getStorageSupportByAbsolutePath(String path) {
        try {
            // Compares canonical paths across every kind of support in list order; an IOException
            // during canonicalisation returns null for the whole search.
            String canonicaPath = (new File(path)).getCanonicalPath();
            for(StorageSupport storageTMP:this.getStorageSupportList()){
                String storageCanonicalPath = (new File(storageTMP.getAbsolutePath())).getCanonicalPath();
                if(canonicaPath.equals(storageCanonicalPath)){
                    return storageTMP;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean removeStorageSupport(String URI, boolean deleteFile) throws ProjectFileConfigurationException, RemovalStorageSupportException, StorageFilesNotFoundException {
        // Dispatches on the runtime class in a fixed order, so the first matching branch wins. An
        // unregistered URI or a test suite matches no branch and returns false, and the
        // StorageSupportAdapter branch removes only a descriptor tag, ignoring deleteFile and
        // leaving storageSupportList unchanged.
        StorageSupport storageFile = getStorageSupportByURI(URI);

        if (storageFile instanceof DLVFile) {

            return removeDLVFile(URI, deleteFile);

        } else if (storageFile instanceof TYPFile) {

            return removeTypFile(URI, deleteFile);

        } else if (storageFile instanceof TestFile) {

            return removeTestFile(URI, deleteFile);

        }else if (storageFile instanceof AspCore2File) {

            return removeAspCore2File(URI, deleteFile);

        }else if (storageFile instanceof WorkflowFile) {
            return removeWorkflowFile(URI, deleteFile);

        }else if (storageFile instanceof InputStorageHandler) {

            return removeInputStorageHandler(URI, deleteFile);

        } else if (storageFile instanceof StorageSupportAdapter) {

            return removeStorageSupportTagXML(URI);

        }


        return false;

    }

    @Override
    public void addNewRunConfiguration(RunConfigurationInterface runConfigurationInterface) throws ProjectFileConfigurationException {
        try {
            // The configuration joins the in-memory list before RunConfigurationManager stores it;
            // an IOException from storing is printed and the configuration stays in the list.
            this.configurations.add((RunConfigurationMemorySupport) runConfigurationInterface);
            RunConfigurationManager.getInstance().createRunConfiguration((RunConfigurationMemorySupport) runConfigurationInterface,this);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finalizeProject() {
    }

}
