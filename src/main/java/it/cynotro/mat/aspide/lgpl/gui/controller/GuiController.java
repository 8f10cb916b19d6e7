/*
 * Runs workspace, project and file operations for the Swing GUI and publishes a matching event
 * after each one so that subscribed observers can react. A lazily created singleton builds, on the
 * first getInstance call, a static map from event class to one registered Event. Each registered
 * Event is linked to a parent through addParentEvent, which forms a hierarchy rooted at a plain
 * Event. Observers subscribe by passing event objects whose class selects the map entry, and
 * notify hands each new event to the entry registered for its class. Most operations run in the
 * same order: close editors or clear errors through GuiAbstractManager, change the workspace or
 * project model, update run configurations and global errors, then notify.
 */
package it.cynotro.mat.aspide.lgpl.gui.controller;

import it.cynotro.mat.aspide.lgpl.AppUtils;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.Features;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.OpenChoice;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.PluginManagerInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.RunConfigurationInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.CreationFileException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.CreationFolderException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ExistingDLVFileException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ExistingDLVFilesException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ExistingPluginFileException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ExistingProjectException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ExistingProjectFolderException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ExistingTestFileException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ExistingTestSuiteException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ExistingTypFileException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.PluginException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ProjectFileConfigurationException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.RemovalDLVFileException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.RemovalProjectException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.RemovalStorageSupportException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.RemovalTestFileException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.RemovalTestSuiteException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.RemovalTypFileException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.RemovalWorkflowFileException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.RenameFileException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.StorageFilesNotFoundException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.WorkspaceConfigurationFileException;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.ProjectGuiSupportInterface;
import it.cynotro.mat.aspide.lgpl.gui.SupportVisualProgramEditor;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.ChangeDLVFileAttributeEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.ChangeProjectAttributeEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.ChangeTYPFileAttributeEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.ChangeTestFileAttributeEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.CheckInstancesEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.CreateDLVFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.CreateFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.CreateFolderEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.CreateInputStorageFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.CreateProjectEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.CreateRunConfigurationEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.CreateTYPFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.CreateTestFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.CreateTestSuiteEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.CreateWorkflowFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DeleteDLVFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DeleteFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DeleteFolderEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DeleteInputPluginFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DeleteProjectEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DeleteRunConfigurationEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DeleteTYPFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DeleteTestFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DeleteTestSuiteEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DeleteWorkflowFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DisableDLVFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DisableProjectEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DisableTYPFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DisableTestFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.EnableDLVFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.EnableProjectEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.EnableTYPFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.EnableTestFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.Event;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.ModifyRunConfigurationEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.OpenDLVFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.OpenInputHandlerEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.OpenTYPFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.ProjectEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.RenameDLVFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.RenameFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.RenameProjectEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.RenameTYPFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.RenameTestSuiteFolderEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.SaveDLVFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.SaveInputStorageHandlerEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.SaveTYPFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.SaveTestFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.WorkspaceEvent;
import it.cynotro.mat.aspide.lgpl.model.ProxyFileSupport;
import it.cynotro.mat.aspide.lgpl.model.TestFileInterface;
import it.cynotro.mat.aspide.lgpl.model.TestFileNotInTestSuiteFolderException;
import it.cynotro.mat.aspide.lgpl.model.WorkspaceInterface;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.EditorView;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.InputPlugin;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.InputProjectHandler;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.InputStorageHandler;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.ProjectPlugin;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.jdom.JDOMException;

/**
 * Single entry point that GUI actions call to change the workspace. Every mutating method ends
 * with notify, so listeners see an event only after the model change has returned without
 * throwing.
 */
public class GuiController {


	/**
	 * One registered Event per concrete class, filled once by createEventStructure. Lookups use
	 * the exact runtime class, so an event subclass that is not registered here has no entry.
	 * subscribe and unsubscribeEventList dereference the lookup without a check and so need a
	 * registered class, while notify silently skips unregistered classes.
	 */
	static HashMap<Class,Event> eventMap;
	/**
	 * Callbacks run by closeApplication, in the order they were added, after settings are saved
	 * and before the JVM exits. Because this is a list, the same handler added twice runs twice,
	 * and remove drops only its first occurrence.
	 */
	List<PreClosingHandler> preclosingHandlers = new ArrayList<PreClosingHandler>();
	private static GuiController instance;
	/**
	 * Top of the event hierarchy. It is registered under the plain Event class, so subscribing
	 * with a bare Event object attaches the observer to this root.
	 */
	static Event rootEvent;
	/**
	 * Private so that getInstance is the only way to obtain the controller.
	 */
	private GuiController(){
	}
	/**
	 * The first call creates the instance and then fills the static event map. Later calls return
	 * the same object without rebuilding the map, because instance is no longer null.
	 */
	public static GuiController getInstance(){
		if(instance==null){
			instance = new GuiController();
			initialize();
		}
		return instance;
	}
	
	/**
	 * Replaces the event map with a new empty one and fills it. It is only reached from the first
	 * getInstance call.
	 */
	private static void initialize(){
		eventMap = new HashMap<Class, Event>();
		createEventStructure();
	}
	
	
	
	/**
	 * Builds the event hierarchy. Each event is created, attached to an already created parent
	 * with addParentEvent, and stored under its class. A parent must therefore be built before its
	 * children. Root sits at the top, workspace below root, and project and file-level events
	 * below workspace.
	 */
	private static void createEventStructure(){
		rootEvent = new Event();
		// livello padre
		eventMap.put(rootEvent.getClass(),rootEvent);
		// The workspace event is the common parent of all file, folder and project events
		// registered below.
		WorkspaceEvent workspaceEvent = new WorkspaceEvent();
		workspaceEvent.addParentEvent(rootEvent);
		eventMap.put(workspaceEvent.getClass(),workspaceEvent);
		// eliminazione file
		DeleteFileEvent deleteFileEvent = new DeleteFileEvent();
		// Generic file and folder create, rename and delete events hang directly off the workspace
		// event.
		deleteFileEvent.addParentEvent(workspaceEvent);
		eventMap.put(deleteFileEvent.getClass(), deleteFileEvent);
		// rinomina file
		RenameFileEvent renameFileEvent = new RenameFileEvent();
		renameFileEvent.addParentEvent(workspaceEvent);
		eventMap.put(renameFileEvent.getClass(), renameFileEvent);
		// creazione file
		CreateFileEvent createFileEvent = new CreateFileEvent();
		createFileEvent.addParentEvent(workspaceEvent);
		eventMap.put(createFileEvent.getClass(), createFileEvent);
		// eliminazione folder
		DeleteFolderEvent deleteFolderEvent = new DeleteFolderEvent();
		deleteFolderEvent.addParentEvent(workspaceEvent);
		eventMap.put(deleteFolderEvent.getClass(), deleteFolderEvent);
		// creazione folder
		CreateFolderEvent createFolderEvent = new CreateFolderEvent();
		createFolderEvent.addParentEvent(workspaceEvent);
		eventMap.put(createFolderEvent.getClass(),createFolderEvent);
		// ProjectEvent
		ProjectEvent projectEvent = new ProjectEvent();
		// The project event is the parent of every run configuration, project file and project
		// attribute event that follows.
		projectEvent.addParentEvent(workspaceEvent);
		eventMap.put(projectEvent.getClass(), projectEvent);
		// cancellazione
		DeleteRunConfigurationEvent deleteRunConfigurationEvent = new DeleteRunConfigurationEvent();
		// Run configuration create, modify and delete events are children of the project event.
		deleteRunConfigurationEvent.addParentEvent(projectEvent);
		eventMap.put(deleteRunConfigurationEvent.getClass(), deleteRunConfigurationEvent);
		// modifica
		ModifyRunConfigurationEvent modifyRunConfigurationEvent= new ModifyRunConfigurationEvent();
		modifyRunConfigurationEvent.addParentEvent(projectEvent);
		eventMap.put(modifyRunConfigurationEvent.getClass(), modifyRunConfigurationEvent);
		// creazione
		CreateRunConfigurationEvent createRunConfigurationEvent = new CreateRunConfigurationEvent();
		createRunConfigurationEvent.addParentEvent(projectEvent);
		eventMap.put(createRunConfigurationEvent.getClass(),createRunConfigurationEvent);
		// eliminazione di un repository file
		DeleteDLVFileEvent deleteRepositoryEvent = new DeleteDLVFileEvent();
		deleteRepositoryEvent.addParentEvent(projectEvent);
		eventMap.put(deleteRepositoryEvent.getClass(), deleteRepositoryEvent);
		// eliminazione file typ
		DeleteTYPFileEvent deleteTypFileEvent = new DeleteTYPFileEvent();
		deleteTypFileEvent.addParentEvent(projectEvent);
		eventMap.put(deleteTypFileEvent.getClass(),deleteTypFileEvent);
		// eliminazione test file
		DeleteTestFileEvent deleteTestFileEvent = new DeleteTestFileEvent();
		deleteTestFileEvent.addParentEvent(projectEvent);
		eventMap.put(deleteTestFileEvent.getClass(),deleteTestFileEvent);
		// eliminazione della test suite
		DeleteTestSuiteEvent deleteTestSuiteEvent = new DeleteTestSuiteEvent();
		deleteTestSuiteEvent.addParentEvent(projectEvent);
		eventMap.put(deleteTestSuiteEvent.getClass(),deleteTestSuiteEvent);
		// eliminazione input storage
		DeleteInputPluginFileEvent deleteInputStorageFileEvent = new DeleteInputPluginFileEvent();
		deleteInputStorageFileEvent.addParentEvent(projectEvent);
		eventMap.put(deleteInputStorageFileEvent.getClass(),deleteInputStorageFileEvent);
		// cambio dell'attributo di un repository file
		ChangeDLVFileAttributeEvent changeRepositoryAttributeEvent = new ChangeDLVFileAttributeEvent();
		// Attribute-change events for DLV, TYP and test files. They are intermediate parents for
		// the save, rename, enable and disable events below.
		changeRepositoryAttributeEvent.addParentEvent(projectEvent);
		eventMap.put(changeRepositoryAttributeEvent.getClass(), changeRepositoryAttributeEvent);
		// cambio dell'attributo di un typ file
		ChangeTYPFileAttributeEvent changeTypFileAttributeEvent = new ChangeTYPFileAttributeEvent();
		changeTypFileAttributeEvent.addParentEvent(projectEvent);
		eventMap.put(changeTypFileAttributeEvent.getClass(),changeTypFileAttributeEvent);
		// cambio dell'attributo di un test file
		ChangeTestFileAttributeEvent changeTestFileAttributeEvent = new ChangeTestFileAttributeEvent();
		changeTestFileAttributeEvent.addParentEvent(projectEvent);
		eventMap.put(changeTestFileAttributeEvent.getClass(),changeTestFileAttributeEvent);
		// salvataggio di un repository file
		SaveDLVFileEvent saveRepositoryEvent = new SaveDLVFileEvent();
		// Save, rename, enable and disable of DLV files, renaming of test suites, and enable,
		// disable and rename of TYP files are attached under the TYP attribute-change event. Only
		// the test-file enable and disable events use the test-file attribute-change event as
		// parent.
		saveRepositoryEvent.addParentEvent(changeTypFileAttributeEvent);
		eventMap.put(saveRepositoryEvent.getClass(), saveRepositoryEvent);
		// rinominazione di un repository file
		RenameDLVFileEvent renameRepositoryEvent = new RenameDLVFileEvent();
		renameRepositoryEvent.addParentEvent(changeTypFileAttributeEvent);
		eventMap.put(renameRepositoryEvent.getClass(),renameRepositoryEvent);
		//rinominazione di una test suite
		RenameTestSuiteFolderEvent renameTestSuiteFolderEvent = new RenameTestSuiteFolderEvent();
		renameTestSuiteFolderEvent.addParentEvent(changeTypFileAttributeEvent);
		eventMap.put(renameTestSuiteFolderEvent.getClass(),renameTestSuiteFolderEvent);
		// abilitazione di un repository file
		EnableDLVFileEvent enableRepositoryEvent = new EnableDLVFileEvent();
		enableRepositoryEvent.addParentEvent(changeTypFileAttributeEvent);
		eventMap.put(enableRepositoryEvent.getClass(), enableRepositoryEvent);
		// disabilitazione di un repository file
		DisableDLVFileEvent disableRepositoryEvent = new DisableDLVFileEvent();
		disableRepositoryEvent.addParentEvent(changeTypFileAttributeEvent);
		eventMap.put(disableRepositoryEvent.getClass(),disableRepositoryEvent);
		// disabilitazione di un typ file
		DisableTYPFileEvent disableTypFileEvent = new DisableTYPFileEvent();
		disableTypFileEvent.addParentEvent(changeTypFileAttributeEvent);
		eventMap.put(disableTypFileEvent.getClass(), disableTypFileEvent);
		// disabilitazione di un test file
		DisableTestFileEvent disableTestFileEvent = new DisableTestFileEvent();
		disableTestFileEvent.addParentEvent(changeTestFileAttributeEvent);
		eventMap.put(disableTestFileEvent.getClass(), disableTestFileEvent);
		// abilitazione di un typ file
		EnableTYPFileEvent enableTypFileEvent = new EnableTYPFileEvent();
		enableTypFileEvent.addParentEvent(changeTypFileAttributeEvent);
		eventMap.put(enableTypFileEvent.getClass(), enableTypFileEvent);
		// abilitazione di un test file
		EnableTestFileEvent enableTestFileEvent = new EnableTestFileEvent();
		enableTestFileEvent.addParentEvent(changeTestFileAttributeEvent);
		eventMap.put(enableTestFileEvent.getClass(), enableTestFileEvent);
		// rinominazione di un typ file
		RenameTYPFileEvent renameTypFileEvent = new RenameTYPFileEvent();
		renameTypFileEvent.addParentEvent(changeTypFileAttributeEvent);
		eventMap.put(renameTypFileEvent.getClass(), renameTypFileEvent);
		// creazione repository file
		CreateDLVFileEvent createRepositoryEvent = new CreateDLVFileEvent();
		// Creation events for DLV, TYP and test files and test suites, and save events for TYP and
		// test files, are direct children of the project event.
		createRepositoryEvent.addParentEvent(projectEvent);
		eventMap.put(createRepositoryEvent.getClass(), createRepositoryEvent);
		// creazione typ file
		CreateTYPFileEvent createTypFileEvent = new CreateTYPFileEvent();
		createTypFileEvent.addParentEvent(projectEvent);
		eventMap.put(createTypFileEvent.getClass(),createTypFileEvent);
		// creazione test suite
		CreateTestSuiteEvent createTestSuiteEvent = new CreateTestSuiteEvent();
		createTestSuiteEvent.addParentEvent(projectEvent);
		eventMap.put(createTestSuiteEvent.getClass(),createTestSuiteEvent);
		// save typ file
		SaveTYPFileEvent saveTYPFileEvent = new SaveTYPFileEvent();
		saveTYPFileEvent.addParentEvent(projectEvent);
		eventMap.put(saveTYPFileEvent.getClass(),saveTYPFileEvent);
		// save test file
		SaveTestFileEvent saveTestFileEvent = new SaveTestFileEvent();
		saveTestFileEvent.addParentEvent(projectEvent);
		eventMap.put(saveTestFileEvent.getClass(),saveTestFileEvent);
		// creazione test file
		CreateTestFileEvent createTestFileEvent = new CreateTestFileEvent();
		createTestFileEvent.addParentEvent(projectEvent);
		eventMap.put(createTestFileEvent.getClass(),createTestFileEvent);
		// cambio nel progetto
		ChangeProjectAttributeEvent changeProjectAttributeEvent = new ChangeProjectAttributeEvent();
		// Project attribute changes are grouped under their own event, with rename, disable and
		// enable as its children.
		changeProjectAttributeEvent.addParentEvent(projectEvent);
		eventMap.put(changeProjectAttributeEvent.getClass(),changeProjectAttributeEvent);
		// rinominazione di progetto
		RenameProjectEvent renameProjectEvent = new RenameProjectEvent();
		renameProjectEvent.addParentEvent(changeProjectAttributeEvent);
		eventMap.put(renameProjectEvent.getClass(),renameProjectEvent);
		// disabilitazione di progetto
		DisableProjectEvent disableProjectEvent = new DisableProjectEvent();
		disableProjectEvent.addParentEvent(changeProjectAttributeEvent);
		eventMap.put(disableProjectEvent.getClass(), disableProjectEvent);
		// abilitazione di progetto
		EnableProjectEvent enableProjectEvent = new EnableProjectEvent();
		enableProjectEvent.addParentEvent(changeProjectAttributeEvent);
		eventMap.put(enableProjectEvent.getClass(), enableProjectEvent);
		// cancellazione di progetto
		DeleteProjectEvent deleteProjectEvent = new DeleteProjectEvent();
		// Project creation and deletion, instance checks, file opening, and workflow and input
		// storage notifications are direct children of the workspace event, outside the project
		// subtree.
		deleteProjectEvent.addParentEvent(workspaceEvent);
		eventMap.put(deleteProjectEvent.getClass(), deleteProjectEvent);
		// creazione di progetto
		CreateProjectEvent createProjectEvent = new CreateProjectEvent();
		createProjectEvent.addParentEvent(workspaceEvent);
		eventMap.put(createProjectEvent.getClass(), createProjectEvent);
		// controllo istanze
		CheckInstancesEvent checkInstancesEvent = new CheckInstancesEvent();
		checkInstancesEvent.addParentEvent(workspaceEvent);
		eventMap.put(checkInstancesEvent.getClass(), checkInstancesEvent);
		// apertura file
		OpenDLVFileEvent openDLVFileEvent = new OpenDLVFileEvent();
		openDLVFileEvent.addParentEvent(workspaceEvent);
		eventMap.put(openDLVFileEvent.getClass(), openDLVFileEvent);
		// notifica creazione workflow file
		CreateWorkflowFileEvent createWorkflowFileEvent = new CreateWorkflowFileEvent();
		createWorkflowFileEvent.addParentEvent(workspaceEvent);
		eventMap.put(createWorkflowFileEvent.getClass(),createWorkflowFileEvent);
		// notifica eliminazione workflow file
		DeleteWorkflowFileEvent deleteWorkflowFileEvent = new DeleteWorkflowFileEvent();
		deleteWorkflowFileEvent.addParentEvent(workspaceEvent);
		eventMap.put(deleteWorkflowFileEvent.getClass(),deleteWorkflowFileEvent);
		// notifica creazione di un input storage
		CreateInputStorageFileEvent createInputStorageFileEvent = new CreateInputStorageFileEvent();
		createInputStorageFileEvent.addParentEvent(workspaceEvent);
		eventMap.put(createInputStorageFileEvent.getClass(),createInputStorageFileEvent);
		// notifica eliminazione di un input storage
		DeleteInputPluginFileEvent deleteInputPluginFileEvent = new DeleteInputPluginFileEvent();
		deleteInputPluginFileEvent.addParentEvent(workspaceEvent);
		eventMap.put(deleteInputPluginFileEvent.getClass(),deleteInputPluginFileEvent);
		// notifica salvataggio di un input storage
		SaveInputStorageHandlerEvent saveInputStorageHandlerEvent = new SaveInputStorageHandlerEvent();
		saveInputStorageHandlerEvent.addParentEvent(workspaceEvent);
		eventMap.put(saveInputStorageHandlerEvent.getClass(),saveInputStorageHandlerEvent);
		
		
		
	}
	/**
	 * Only the class of each event object is used to find the registered Event. The objects passed
	 * in are not stored, so fresh instances built just for subscribing are enough.
	 */
	public void subscribe(Observer observer,List<Event> eventList){
		for(Event eventObject: eventList){
			Class event = eventObject.getClass();	
			eventMap.get(event).addObserver(observer);
		}
	}
	/**
	 * Attaches the observer to the single registered Event for this event's class.
	 */
	public void subscribe(Observer observer,Event event){
		Class eventClass = event.getClass();
		eventMap.get(eventClass).addObserver(observer);
	}
	/**
	 * Reverse of the list form of subscribe. The observer is removed from each registered Event
	 * whose class appears in the list.
	 */
	public void unsubscribeEventList(Observer observer,List<Event> eventList){
		for(Event eventObject: eventList){
			Class event = eventObject.getClass();	
			eventMap.get(event).removeObserver(observer);
		}
	}
	/**
	 * Removes the observer from every registered event. This is the way to detach it completely
	 * without knowing what it subscribed to.
	 */
	public void unsubscribe(Observer observer){
		for(Class event: eventMap.keySet()){
			eventMap.get(event).removeObserver(observer);
		}
	}
	/**
	 * Dispatch happens by runtime class. The caller's event, which carries the payload such as a
	 * project or file, is passed to notifyEvent of the registered Event for that class. An event
	 * class with no registered entry is ignored.
	 */
	public void notify(Event event){
		if(eventMap.containsKey(event.getClass()) )
			eventMap.get(event.getClass()).notifyEvent(event);
	}
	

	/**
	 * A run configuration without a project is skipped entirely: nothing is added and no event is
	 * sent.
	 */
	public void createRunConfiguration(RunConfigurationInterface runConfiguration) throws ProjectFileConfigurationException{
		ProjectInterface project = runConfiguration.getProject();
		if(project!=null){
			project.addNewRunConfiguration(runConfiguration);
			notify(new CreateRunConfigurationEvent(runConfiguration.getProject()));
		}
	}
	/**
	 * The project's open editors are closed before the project is disabled, so no editor is left
	 * showing files of a disabled project.
	 */
	public void disableProject(ProjectInterface project) throws JDOMException, IOException, ProjectFileConfigurationException{
		GuiAbstractManager.getInstance().closeProjectModifier(project);
		project.disable();
		notify(new DisableProjectEvent(project));
	}
	/**
	 * Creates an empty DLV file at the project-relative URI. The event carries the project, not
	 * the new file.
	 */
	public void createNewDLVFile(ProjectInterface project, String URI) throws ExistingDLVFileException,ExistingDLVFilesException,CreationFolderException,ProjectFileConfigurationException,Exception{
		project.addNewEmptyDLVFile(URI);	
		notify(new CreateDLVFileEvent(project));
	}
	/**
	 * ASP-Core-2 files reuse CreateDLVFileEvent, so DLV-file observers also see their creation.
	 */
	public void createNewAspCore2File(ProjectInterface project, String URI) throws ExistingDLVFileException,ExistingDLVFilesException,CreationFolderException,ProjectFileConfigurationException,Exception{
		project.addNewEmptyAspCore2File(URI);
		notify(new CreateDLVFileEvent(project));
	}
	/**
	 * Registers an existing file inside a project as a DLV file. A file outside every project is
	 * ignored. Any editor on the file is closed first, and the event carries the storage support
	 * that the workspace returns for the file after the import.
	 */
	public void importInternalFileAsDLVFile(File file) throws ProjectFileConfigurationException{
		ProjectInterface project = WorkspaceInterface.getWorkspace().getProjectContainsFile(file);
		if(project!=null){
			GuiAbstractManager.getInstance().closeFileModifier(file);
			WorkspaceInterface.getWorkspace().importInternalFileAsDlvFile(file);
			notify(new CreateDLVFileEvent(WorkspaceInterface.getWorkspace().getStorageSupport(file)));
		}

	}
	/**
	 * Same as importInternalFileAsDLVFile, but the workspace registers the file as a proxy DLV
	 * file. createProxyDLVFile calls it once the proxy file has been written.
	 */
	public void importInternalFileAsDLVFileProxy(File file) throws ProjectFileConfigurationException{

		ProjectInterface project = WorkspaceInterface.getWorkspace().getProjectContainsFile(file);
		if(project!=null){
			GuiAbstractManager.getInstance().closeFileModifier(file);
			WorkspaceInterface.getWorkspace().importInternalFileAsDlvFileProxy(file);
			notify(new CreateDLVFileEvent(WorkspaceInterface.getWorkspace().getStorageSupport(file)));
		}
	}
	/**
	 * Registers an in-project file as a TYP file after closing its editor. The event carries the
	 * project.
	 */
	public void importInternalFileAsTYPFile(File file) throws ProjectFileConfigurationException{
		ProjectInterface project = WorkspaceInterface.getWorkspace().getProjectContainsFile(file);
		if(project!=null){
			GuiAbstractManager.getInstance().closeFileModifier(file);
			WorkspaceInterface.getWorkspace().importInternalFileAsTypFile(file);;
			notify(new CreateTYPFileEvent(project));
		}
	}
	/**
	 * Registers an in-project file as a test file. The declared
	 * TestFileNotInTestSuiteFolderException can come from the workspace import when the file's
	 * location does not suit a test file.
	 */
	public void importInternalFileAsTestFile(File file) throws ProjectFileConfigurationException, FileNotFoundException, TestFileNotInTestSuiteFolderException{
		ProjectInterface project = WorkspaceInterface.getWorkspace().getProjectContainsFile(file);
		if(project!=null){
			GuiAbstractManager.getInstance().closeFileModifier(file);
			WorkspaceInterface.getWorkspace().importInternalFileAsTestFile(file);
			notify(new CreateTestFileEvent(project));
		}
	}

	/**
	 * Registers an in-project file as an ASP-Core-2 file. The event is a CreateDLVFileEvent
	 * carrying the new storage support.
	 */
	public void importInternalFileAsASPCore2File(File file) throws ProjectFileConfigurationException, FileNotFoundException{
		ProjectInterface project = WorkspaceInterface.getWorkspace().getProjectContainsFile(file);
		if(project!=null){
			GuiAbstractManager.getInstance().closeFileModifier(file);
			WorkspaceInterface.getWorkspace().importInternalFileAsAspCore2File(file);
			notify(new CreateDLVFileEvent(WorkspaceInterface.getWorkspace().getStorageSupport(file)));
		}
	}
	/**
	 * Registers an in-project file as a storage file handled by the given input plugin.
	 * changeFileType uses it to reassign an existing file.
	 */
	public void importInternalFileAsInputStorageFile(File file,InputPlugin plugin) throws ProjectFileConfigurationException, FileNotFoundException{
		ProjectInterface project = WorkspaceInterface.getWorkspace().getProjectContainsFile(file);
		if(project!=null){
			GuiAbstractManager.getInstance().closeFileModifier(file);
			WorkspaceInterface.getWorkspace().importInternalFileAsInputStorageHandlerFile(file, plugin);
			notify(new CreateInputStorageFileEvent(project));
		}
	}
	/**
	 * No editor is closed here because the argument is a folder. The event carries the storage
	 * support registered for the folder.
	 */
	public void importInternalFolderAsTestSuite(File file) throws ProjectFileConfigurationException{
		ProjectInterface project = WorkspaceInterface.getWorkspace().getProjectContainsFile(file);
		if(project!=null){
			WorkspaceInterface.getWorkspace().importInternalFolderAsTestSuite(file);;
			notify(new CreateTestSuiteEvent(WorkspaceInterface.getWorkspace().getStorageSupport(file)));
		}
	}
	/**
	 * Reclassifies a registered file. The current registration is removed with deleteFile false,
	 * so the file stays on disk and can be imported again from the same absolute path. Observers
	 * receive a DeleteFileEvent followed by the create event of the new type.
	 */
	public void changeFileType(StorageSupport storageFile, InputPlugin pluginToAssign) throws Exception {
		
		deleteStorageSupport(storageFile, false);
		importInternalFileAsInputStorageFile(new File(storageFile.getAbsolutePath()), pluginToAssign);
		
	}
	
	/**
	 * Reclassifies a registered file as a DLV file, keeping the file on disk, in the same way as
	 * changeFileType.
	 */
	public void changeFileTypeInDLVFile(StorageSupport storageFile) throws Exception {
		
		deleteStorageSupport(storageFile, false);
		importInternalFileAsDLVFile(new File(storageFile.getAbsolutePath()));
		
	}
	/**
	 * Registered handlers run during closeApplication, just before a possible System.exit.
	 */
	public void addPreclosingHandler(PreClosingHandler handler){
		this.preclosingHandlers.add(handler);
	}
	public void removePreclosingHandler(PreClosingHandler handler){
		this.preclosingHandlers.remove(handler);
	}
	

	/**
	 * Regenerates the proxy file from scratch: any existing proxy file is deleted, and the result
	 * of that delete is not checked. The proxy is then rebuilt for the project and registered as a
	 * DLV proxy.
	 */
	public void createProxyDLVFile(ProxyFileSupport proxyFileSupport, ProjectInterface project) throws Exception {

		File proxyFile = proxyFileSupport.getProxyFile();

		if(proxyFile.exists()){
			proxyFile.delete();

		}
		proxyFileSupport.createProxyFile(project);
		importInternalFileAsDLVFileProxy(proxyFile);


	}
	/**
	 * Reclassifies a registered file as a TYP file, keeping the file on disk.
	 */
	public void changeFileTypeInTYPFile(StorageSupport storageFile) throws Exception {
		
		deleteStorageSupport(storageFile, false);
		importInternalFileAsTYPFile(new File(storageFile.getAbsolutePath()));
		
	}
	/**
	 * Reclassifies a registered file as a test file, keeping the file on disk.
	 */
	public void changeFileTypeInTestFile(StorageSupport storageFile) throws Exception {
		
		deleteStorageSupport(storageFile, false);
		importInternalFileAsTestFile(new File(storageFile.getAbsolutePath()));
		
	}
	/**
	 * Reclassifies a registered file as an ASP-Core-2 file, keeping the file on disk.
	 */
	public void changeFileTypeInAspCore2File(StorageSupport storageFile) throws Exception {

		deleteStorageSupport(storageFile, false);
		importInternalFileAsASPCore2File(new File(storageFile.getAbsolutePath()));

	}
	/**
	 * Unlike the DLV variant, the event carries the newly created storage support returned by the
	 * project, not the project.
	 */
	public void createNewTYPFile(ProjectInterface project, String URI) throws ExistingDLVFileException,CreationFolderException,ProjectFileConfigurationException,ExistingTypFileException,Exception{
		StorageSupport typFile = project.addNewEmptyTypFile(URI);	
		notify(new CreateTYPFileEvent(typFile));
	}
	/**
	 * Joins the suite URI and the file name with a slash, for example "/suite1" and "a.test" give
	 * "/suite1/a.test", then delegates.
	 */
	public void createNewTestFile(ProjectInterface project, String testSuiteURI,String testFileName) throws ExistingTestFileException,CreationFolderException,ProjectFileConfigurationException,Exception{
		createNewTestFile(project, testSuiteURI+"/"+testFileName);
	}
	public void createNewTestFile(ProjectInterface project,String URI) throws ExistingTestFileException,CreationFolderException,ProjectFileConfigurationException,Exception{
		project.addNewEmptyTestFile(URI);	
		notify(new CreateTestFileEvent(project));
	}
	/**
	 * The new workflow storage support is returned, after the event has been sent, so the caller
	 * can open it.
	 */
	public StorageSupport createNewWorkflowFile(ProjectInterface project, String URI) throws ExistingPluginFileException,CreationFolderException,ProjectFileConfigurationException{
		StorageSupport workflowFile = project.addNewEmptyWorkflowFile(URI);
		notify(new CreateWorkflowFileEvent(project));
		return workflowFile;
	}
	/**
	 * The plugin name selects which input plugin handles the new empty storage file.
	 */
	public void createNewInputStorageHandler(ProjectInterface project, String URI, String pluginName) throws ExistingTestFileException, CreationFolderException, ProjectFileConfigurationException, FileNotFoundException, Exception{
		project.addNewEmptyInputStorageFile(URI, pluginName);
		notify(new CreateInputStorageFileEvent(project));
	}
	/**
	 * Enables the project before notifying. Exceptions from project.enable propagate, and no event
	 * is sent in that case.
	 */
	public void enableProject(ProjectInterface project) throws JDOMException, IOException, ProjectFileConfigurationException, ExistingDLVFileException, ExistingDLVFilesException, CreationFolderException{
		project.enable();
		notify(new EnableProjectEvent(project));
	}
	/**
	 * The event carries the project looked up by name after the workspace has created it.
	 */
	public void addNewProject(String projectName) throws CreationFolderException, ExistingProjectException, ExistingProjectFolderException, WorkspaceConfigurationFileException, ProjectFileConfigurationException, JDOMException, IOException{
		WorkspaceInterface.getWorkspace().addNewProject(projectName);
		notify(new CreateProjectEvent(WorkspaceInterface.getWorkspace().getProject(projectName)));

	}
	/**
	 * Creates a project through the given project plugin with its properties, then sends the same
	 * CreateProjectEvent as addNewProject.
	 */
	public void addNewPluginProject(String projectName,ProjectPlugin projectPlugin,HashMap<String, String> properties) throws ExistingDLVFileException, ExistingDLVFilesException, CreationFolderException, ExistingProjectException, ExistingProjectFolderException, WorkspaceConfigurationFileException, ProjectFileConfigurationException, JDOMException, IOException, Exception{
		WorkspaceInterface.getWorkspace().addNewPluginProject(projectName, projectPlugin, properties);
		notify(new CreateProjectEvent(WorkspaceInterface.getWorkspace().getProject(projectName)));
	}
	/**
	 * Deletes a project in stages. Every registered storage support is removed first, each sending
	 * its own event. When deleteFiles is true, the remaining plain files and folders listed for
	 * the project folder are then deleted one by one. Only after that is the project removed from
	 * the workspace. With deleteFiles false, files on disk are kept and only registrations are
	 * dropped.
	 */
	public void deleteProject(String projectName,boolean deleteFiles) throws RemovalProjectException,JDOMException,IOException,Exception{
		ProjectInterface project = WorkspaceInterface.getWorkspace().getProject(projectName);
		File projectFolder =new File(project.getAbsolutePath());
		List<File> files = AppUtils.getFilesOfFolder(projectFolder);
		// rimozione degli storage support
		List<StorageSupport> copyStorageSupport = new ArrayList<StorageSupport>(project.getStorageSupportList());
		for(StorageSupport storageFile:copyStorageSupport){
			// Registered files are taken out of the plain-file list so that the deleteFiles pass
			// below does not handle them a second time.
			files.remove(new File(storageFile.getAbsolutePath()));
			deleteStorageSupport(storageFile,deleteFiles);
		}
		if(deleteFiles){
			for(File f:files){
				if(f.isDirectory())
					deleteFolder(f);
				else
					deleteFile(f);
			}
		}
		// DeleteProjectEvent is sent whether the workspace removal succeeds or throws. On failure
		// the exception is rethrown after observers have been told.
		try {
			WorkspaceInterface.getWorkspace().removeProject(projectName,deleteFiles);
			notify(new DeleteProjectEvent(project));
		} catch (Exception e) {
			notify(new DeleteProjectEvent(project));
			throw e;
		}
		
	}
	
	/**
	 * Converts the new folder path to a workspace-relative one by removing the workspace path
	 * prefix. For workspace "/ws", parent "/ws/p1/src" and name "lib": "/ws/p1/src/lib" becomes
	 * "/p1/src/lib". The parent must lie inside the workspace path for the prefix removal to be
	 * meaningful.
	 */
	public void createFolder(File parentFolder, String folderName) throws CreationFolderException{
		String absolutePath = parentFolder.getAbsolutePath()+"/"+folderName;
		String workspaceRlativePath = absolutePath.substring(WorkspaceInterface.getWorkspace().getPath().length()); 
		WorkspaceInterface.getWorkspace().createNewFolder(workspaceRlativePath);
		notify(new CreateFolderEvent(new File(parentFolder.getAbsolutePath()+"/"+folderName)));
	}
	/**
	 * Creates an empty test suite at the given URI in the project. The event carries the project.
	 */
	public void createNewTestSuite(ProjectInterface project,String URI) throws ExistingTestSuiteException,CreationFolderException,ProjectFileConfigurationException, Exception{
		project.addNewEmptyTestSuite(URI);	
		notify(new CreateTestSuiteEvent(project));
	}
	/**
	 * Uses the same workspace-relative path conversion as createFolder. The event carries the new
	 * file's absolute path.
	 */
	public void createFile(File parentFolder,String fileName) throws IOException, CreationFileException, Exception{
		String absolutePath = parentFolder.getAbsolutePath()+"/"+fileName;
		String workspaceRlativePath = absolutePath.substring(WorkspaceInterface.getWorkspace().getPath().length()); 
		WorkspaceInterface.getWorkspace().createFile(workspaceRlativePath);
		notify(new CreateFileEvent(new File(parentFolder.getAbsolutePath()+"/"+fileName)));
	}
	/**
	 * The old name is read before renaming, because afterwards the project reports only the new
	 * one. The event carries both names.
	 */
	public void renameProject(ProjectInterface project,String newName) throws RenameFileException, JDOMException, IOException, WorkspaceConfigurationFileException{
		String oldName = project.getName();
		project.rename(newName);
		notify(new RenameProjectEvent(oldName,project));
	}
	/**
	 * Enables the file in the model, persists the enabled state in the workspace XML, recomputes
	 * the project's global errors, and then notifies.
	 */
	public void enableDLVFile(StorageSupport repository) throws ProjectFileConfigurationException{
		repository.enable();
		WorkspaceInterface.getWorkspace().changeStateInTagXML(repository, true);
		repository.getProject().updateGlobalErrors(); 
		notify(new EnableDLVFileEvent(repository));

	}
	
	/**
	 * A project that is an InputProjectHandler saves the content itself. Any other case, including
	 * a file in no project (instanceof is false for null), writes the text directly. The file is
	 * truncated, and println appends a line separator after the text.
	 */
	public void saveFileContent(File file,String text) throws Exception{
		ProjectInterface project = WorkspaceInterface.getWorkspace().getProjectContainsFile(file);
		if(project instanceof InputProjectHandler)
			((InputProjectHandler)project).saveFileOfProject(file, text);
		else{
			FileWriter fw = new FileWriter(file);
			BufferedWriter bw= new BufferedWriter(fw);
			PrintWriter outFile = new PrintWriter(bw);
			outFile.println(text);
			outFile.flush();
			outFile.close();
		}
	}
	/**
	 * Errors are cleared before saving so that stale markers for the old text are dropped. The GUI
	 * refresh below runs only if the workspace still has a storage support for this path. Global
	 * errors are recomputed and the event is sent in every case.
	 */
	public void saveDLVFileContent(StorageSupport dlvFile,String text,boolean updateOutline) throws Exception{
		
		GuiAbstractManager.getInstance().deleteErrors(dlvFile);
		
		dlvFile.save(text);
		
		SupportVisualProgramEditor guiSupport;
		
		// Checks that the workspace still has a storage support for this path before touching its
		// GUI panels.
		if(WorkspaceInterface.getWorkspace().getStorageSupport(new File(dlvFile.getAbsolutePath()))!=null){
			
			File file = new File(dlvFile.getAbsolutePath());
			if(updateOutline){
				// The outline is reloaded unless the file's open-choice preference lists
				// FEATURE_LOAD_PROGRAM_OUTLINE among its excluded features, in which case it is
				// unloaded. A null preference counts as allowed.
				boolean canLoadOutline = true;
				OpenChoice openChoice = dlvFile.getOpenChoicePreference();
				if(openChoice!=null){
					if(openChoice.getExcludeFeatures().contains(Features.FEATURE_LOAD_PROGRAM_OUTLINE))
						canLoadOutline = false;
				}
				// The cast requires the GUI support registered for this file to be a
				// SupportVisualProgramEditor whenever updateOutline is true.
				guiSupport = (SupportVisualProgramEditor)GuiAbstractManager.getInstance().getFileGuiSupport(file);
				if(canLoadOutline){
					guiSupport.updateGuiPanel();
				}
				else 
					guiSupport.unloadOutline();
			}
			
			ProjectGuiSupportInterface projectSupport = GuiAbstractManager.getInstance().getProjectGuiSupport(dlvFile);
			// The dependency graph is recomputed only when it is currently visible, which avoids
			// the cost for hidden graphs.
			if(projectSupport!=null){
				if(projectSupport.isDependencyGraphVisible())
					projectSupport.refreshDependencyGraph();
			}
		}	
		dlvFile.getProject().updateGlobalErrors(); 
		notify(new SaveDLVFileEvent(dlvFile));

	}

	/**
	 * Deletes a folder depth-first. Each file is classified in this order: DLV, test, TYP, input
	 * storage handler, and otherwise a plain file. It is removed through the matching delete
	 * method, so every registration and its event is handled before the folder itself goes.
	 * Returns true only when the workspace reports that the folder was deleted, and only then is
	 * DeleteFolderEvent sent.
	 */
	public boolean deleteFolder(File folder) throws StorageFilesNotFoundException, ProjectFileConfigurationException, RemovalStorageSupportException,Exception{

		if(folder.exists() && folder.isDirectory())
		{
			File[] files = folder.listFiles();		
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					// The return value of the recursive call is not used. A subfolder that fails
					// to delete only surfaces when the parent folder's own delete fails.
					deleteFolder(files[i]);
				} else {
					StorageSupport repository = WorkspaceInterface.getWorkspace().getDLVFile(files[i]);
					if(repository == null){
						StorageSupport testFile = WorkspaceInterface.getWorkspace().getTestFile(files[i]);
						if(testFile != null){
							getInstance().deleteTestFile(testFile, true);
						}else{
							StorageSupport typFile = WorkspaceInterface.getWorkspace().getTypFile(files[i]);
							if(typFile != null){
								getInstance().deleteTYPFile(typFile, true);
							}else{
								StorageSupport inputStorageFile = WorkspaceInterface.getWorkspace().getInputStorageHandler(files[i]);
								if(inputStorageFile != null){
									getInstance().deleteInputStorageHandler(inputStorageFile, true);
								}else{
									// Any failure deleting a plain file is rethrown as
									// RemovalStorageSupportException with the same message, which
									// stops the rest of the loop.
									try {
										getInstance().deleteFile(files[i]);
									} catch (Exception e) {
										throw new RemovalStorageSupportException(e.getMessage());
									}
								}
							}
						}
					}else{
						getInstance().deleteDLVFile(repository, true);
					}

				}
			}
		}
		// Reached even when the folder did not exist or was not a directory. The workspace's
		// answer alone decides the result and whether an event is sent.
		if(WorkspaceInterface.getWorkspace().deleteFolder(folder)){
			notify(new DeleteFolderEvent(folder));
			return true;
		}
		return false;

	}
	/**
	 * Errors are cleared before saving the TYP text, then SaveTYPFileEvent is sent.
	 */
	public void saveTYPFileContent(StorageSupport typFile,String text) throws Exception{
		GuiAbstractManager.getInstance().deleteErrors(typFile);
		typFile.save(text);
		notify(new SaveTYPFileEvent(typFile));
	}
	/**
	 * Errors are cleared before saving the test file text, then SaveTestFileEvent is sent.
	 */
	public void saveTestFileContent(TestFileInterface testFile,String text) throws Exception{
		GuiAbstractManager.getInstance().deleteErrors(testFile);
		testFile.save(text);
		notify(new SaveTestFileEvent(testFile));
	}
	/**
	 * The editor writes the content. Errors for the handler are then cleared and recomputed before
	 * the save event is sent.
	 */
	public void saveInputStorageHandler(InputStorageHandler storageHandler, EditorView editor) throws IOException, PluginException{
		GuiAbstractManager.getInstance().deleteErrors(storageHandler);
		editor.save();
		storageHandler.updateErrors();
		notify(new SaveInputStorageHandlerEvent(storageHandler));
	}
	/**
	 * Same error refresh and event as saveInputStorageHandler, but without asking an editor to
	 * save, for content that has already been written.
	 */
	public void notifySavedInputStorageHandler(InputStorageHandler storageHandler) {
		GuiAbstractManager.getInstance().deleteErrors(storageHandler);
		storageHandler.updateErrors();
		notify(new SaveInputStorageHandlerEvent(storageHandler));
	}
	/**
	 * Besides removing the file, its URI is removed from every run configuration of the project,
	 * and the GUI's recent run configurations are updated so none of them points at the deleted
	 * file.
	 */
	public void deleteDLVFile(StorageSupport dlvFile, boolean deleteFiles) throws StorageFilesNotFoundException, RemovalDLVFileException, ProjectFileConfigurationException{
		GuiAbstractManager.getInstance().deleteErrors(dlvFile);
		dlvFile.getProject().removeDLVFile(dlvFile.getURI(), deleteFiles);
		dlvFile.getProject().removeDLVFileInRunConfigurations(dlvFile.getURI());
		GuiAbstractManager.getGuiInvocator().updateRecentRunConfiguration();
		notify(new DeleteDLVFileEvent(dlvFile));
		
	}
	/**
	 * ASP-Core-2 files are removed from run configurations through the DLV method and reported
	 * with DeleteDLVFileEvent.
	 */
	public void deleteAspCore2File(StorageSupport aspCore2File, boolean deleteFiles) throws StorageFilesNotFoundException, RemovalDLVFileException, ProjectFileConfigurationException{
		GuiAbstractManager.getInstance().deleteErrors(aspCore2File);
		aspCore2File.getProject().removeAspCore2File(aspCore2File.getURI(), deleteFiles);
		aspCore2File.getProject().removeDLVFileInRunConfigurations(aspCore2File.getURI());
		GuiAbstractManager.getGuiInvocator().updateRecentRunConfiguration();
		notify(new DeleteDLVFileEvent(aspCore2File));
	}


	/**
	 * deleteFiles decides whether the TYP file is also removed from disk or only unregistered.
	 */
	public void deleteTYPFile(StorageSupport typFile, boolean deleteFiles) throws StorageFilesNotFoundException, RemovalTypFileException, ProjectFileConfigurationException{
		
		typFile.getProject().removeTypFile(typFile.getURI(), deleteFiles);
		notify(new DeleteTYPFileEvent(typFile));
	}
	/**
	 * Removes the test file registration, and its file when deleteFiles is true, then notifies.
	 */
	public void deleteTestFile(StorageSupport testFile, boolean deleteFiles) throws StorageFilesNotFoundException, RemovalTestFileException, ProjectFileConfigurationException{
		testFile.getProject().removeTestFile(testFile.getURI(), deleteFiles);
		notify(new DeleteTestFileEvent(testFile));
	}
	/**
	 * When files are kept on disk, the workspace is re-read and the GUI panel refreshed after the
	 * event is sent.
	 */
	public void deleteTestSuite(StorageSupport testSuite, boolean deleteFiles) throws StorageFilesNotFoundException, RemovalTestSuiteException, ProjectFileConfigurationException, WorkspaceConfigurationFileException{
		testSuite.getProject().removeTestSuite(testSuite.getURI(), deleteFiles);
		notify(new DeleteTestSuiteEvent(testSuite));
		if(!deleteFiles)
			refreshWorkspace();
	}


	public void deleteWorkflowFile(StorageSupport workflowFile, boolean deleteFiles) throws StorageFilesNotFoundException, RemovalWorkflowFileException, ProjectFileConfigurationException{
		workflowFile.getProject().removeWorkflowFile(workflowFile.getURI(), deleteFiles);
		notify(new DeleteWorkflowFileEvent(workflowFile));
	}
	
	public void deleteInputStorageHandler(StorageSupport inputPluginFile, boolean deleteFiles) throws StorageFilesNotFoundException, RemovalStorageSupportException, ProjectFileConfigurationException{
		// The project is fetched again from the workspace by name, not through the storage
		// support's own project reference, before the handler is removed.
		ProjectInterface project = WorkspaceInterface.getWorkspace().getProject(inputPluginFile.getProject().getName());
		project.removeInputStorageHandler(inputPluginFile.getURI(), deleteFiles);
		notify(new DeleteInputPluginFileEvent(inputPluginFile));
		
	}
	/**
	 * Generic removal used by deleteProject and the changeFileType methods. It always sends
	 * DeleteFileEvent, whatever the kind of storage support.
	 */
	public void deleteStorageSupport(StorageSupport storageFile, boolean deleteFile) throws StorageFilesNotFoundException, RemovalStorageSupportException, ProjectFileConfigurationException{
		ProjectInterface project = WorkspaceInterface.getWorkspace().getProject(storageFile.getProject().getName());
		project.removeStorageSupport(storageFile.getURI(), deleteFile);
		notify(new DeleteFileEvent(storageFile));
		
	}
	/**
	 * The old absolute path and URI are captured before rename, because afterwards the storage
	 * support reports the new ones. The XML mapping and the run configurations are then moved from
	 * the old URI to the new one. The event gets the old parent folder and the list of old file
	 * then new file, in that order.
	 */
	public void renameDLVFile(ProjectInterface project,StorageSupport dlvFile,String newName,boolean overwriteFileIfExists) throws RenameFileException, ProjectFileConfigurationException, IOException, JDOMException{
	
		File oldFile = new File(dlvFile.getAbsolutePath());
		String oldURI = dlvFile.getURI();
		dlvFile.rename(newName,overwriteFileIfExists);
		
		String newURI = dlvFile.getURI();
		WorkspaceInterface.getWorkspace().renameStorageSupportXML(dlvFile,oldURI,newURI);
		
		File newFile = new File (dlvFile.getAbsolutePath());
		List<File> oldAndNewFile = new ArrayList<File>();
		oldAndNewFile.add(oldFile);
		oldAndNewFile.add(newFile);
		
		project.renameFileInRunConfigurations(oldURI,newURI);
		GuiAbstractManager.getGuiInvocator().updateRecentRunConfiguration();
		project.updateGlobalErrors(); 
		notify(new RenameFileEvent(oldFile.getParentFile(),oldAndNewFile));
	}
	/**
	 * Same sequence as renameDLVFile, applied to an ASP-Core-2 file.
	 */
	public void renameAspCore2File(ProjectInterface project, StorageSupport aspFile, String newName,
			boolean overwriteFileIfExists) throws RenameFileException, ProjectFileConfigurationException, IOException, JDOMException{
		File oldFile = new File(aspFile.getAbsolutePath());
		String oldURI = aspFile.getURI();
		aspFile.rename(newName,overwriteFileIfExists);
		
		String newURI = aspFile.getURI();
		WorkspaceInterface.getWorkspace().renameStorageSupportXML(aspFile,oldURI,newURI);
		
		File newFile = new File(aspFile.getAbsolutePath());
		List<File> oldAndNewFile = new ArrayList<File>();
		oldAndNewFile.add(oldFile);
		oldAndNewFile.add(newFile);
		
		project.renameFileInRunConfigurations(oldURI,newURI);
		GuiAbstractManager.getGuiInvocator().updateRecentRunConfiguration();
		project.updateGlobalErrors(); 
		notify(new RenameFileEvent(oldFile.getParentFile(),oldAndNewFile));
	}
	/**
	 * Same sequence as renameDLVFile for any kind of storage support: capture old path and URI,
	 * rename, update XML and run configurations, recompute errors, notify.
	 */
	public void renameStorageSupport(ProjectInterface project,StorageSupport storageSupport,String newName,boolean overwriteFileIfExists) throws RenameFileException, ProjectFileConfigurationException, JDOMException, IOException{
		File oldFile = new File(storageSupport.getAbsolutePath());
		String oldURI = storageSupport.getURI();
		storageSupport.rename(newName, overwriteFileIfExists);
		
		String newURI = storageSupport.getURI();
		WorkspaceInterface.getWorkspace().renameStorageSupportXML(storageSupport,oldURI,newURI);
		
		File newFile = new File (storageSupport.getAbsolutePath());
		List<File> oldAndNewFile = new ArrayList<File>();
		oldAndNewFile.add(oldFile);
		oldAndNewFile.add(newFile);
		
		project.renameFileInRunConfigurations(oldURI,newURI);
		GuiAbstractManager.getGuiInvocator().updateRecentRunConfiguration();
		project.updateGlobalErrors(); 
		notify(new RenameFileEvent(oldFile.getParentFile(),oldAndNewFile));
	}
	/**
	 * Same sequence as renameDLVFile for a TYP file.
	 */
	public void renameTYPFile(ProjectInterface project,StorageSupport typFile,String newName,boolean overwriteFileIfExists) throws RenameFileException, ProjectFileConfigurationException, JDOMException, IOException{
		File oldFile = new File(typFile.getAbsolutePath());
		String oldURI = typFile.getURI();
		typFile.rename(newName, overwriteFileIfExists);
		
		String newURI = typFile.getURI();
		WorkspaceInterface.getWorkspace().renameStorageSupportXML(typFile,oldURI,newURI);
		
		File newFile = new File (typFile.getAbsolutePath());
		List<File> oldAndNewFile = new ArrayList<File>();
		oldAndNewFile.add(oldFile);
		oldAndNewFile.add(newFile);
		
		project.renameFileInRunConfigurations(oldURI,newURI);
		GuiAbstractManager.getGuiInvocator().updateRecentRunConfiguration();
		project.updateGlobalErrors();
		notify(new RenameFileEvent(oldFile.getParentFile(),oldAndNewFile));
	}
	/**
	 * Renames the test file and updates its XML mapping, then sends the old and new file pair. Run
	 * configurations and global errors are not touched here.
	 */
	public void renameTestFile(ProjectInterface project, StorageSupport testFile,String newName,boolean overwriteFileIfExists) throws RenameFileException, ProjectFileConfigurationException, JDOMException, IOException{
		File oldFile = new File(testFile.getAbsolutePath());
		String oldURI = testFile.getURI();
		testFile.rename(newName, overwriteFileIfExists);
		
		String newURI = testFile.getURI();
		WorkspaceInterface.getWorkspace().renameStorageSupportXML(testFile,oldURI,newURI);
		
		File newFile = new File (testFile.getAbsolutePath());
		List<File> oldAndNewFile = new ArrayList<File>();
		oldAndNewFile.add(oldFile);
		oldAndNewFile.add(newFile);
		
		notify(new RenameFileEvent(oldFile.getParentFile(),oldAndNewFile));
	}
	/**
	 * After RenameTestSuiteFolderEvent is sent, the whole workspace is re-read and the GUI panel
	 * refreshed.
	 */
	public void renameTestSuiteFolder(ProjectInterface project, StorageSupport testSuiteFolder, String newName, boolean overwriteFileIfExists) throws RenameFileException, ProjectFileConfigurationException, JDOMException, IOException, WorkspaceConfigurationFileException{
		File oldFile = new File(testSuiteFolder.getAbsolutePath());
		String oldURI = testSuiteFolder.getURI();
		testSuiteFolder.rename(newName, overwriteFileIfExists);
		
		String newURI = testSuiteFolder.getURI();
		WorkspaceInterface.getWorkspace().renameStorageSupportXML(testSuiteFolder,oldURI,newURI);
		
		File newFile = new File (testSuiteFolder.getAbsolutePath());
		List<File> oldAndNewFile = new ArrayList<File>();
		oldAndNewFile.add(oldFile);
		oldAndNewFile.add(newFile);
		
		notify(new RenameTestSuiteFolderEvent(oldFile.getParentFile(),oldAndNewFile));
		refreshWorkspace();
	}
	
	/**
	 * Nothing happens unless the handler's own rename returns true. The controller then moves the
	 * file on disk itself. For project "/ws/p", file "/ws/p/data/a.in" and new name "b.in": folder
	 * "/ws/p/data", destination "/ws/p/data/b.in", new URI "/data/b.in".
	 */
	public void renameInputStorageHandler(ProjectInterface project, InputStorageHandler inputStorageFile, String newName, boolean overwriteFileIfExists) throws RenameFileException, ProjectFileConfigurationException, JDOMException, IOException{
		File oldFile = new File(inputStorageFile.getAbsolutePath());
		String oldURI = inputStorageFile.getURI();
		if(inputStorageFile.rename(newName, overwriteFileIfExists)){
			// The folder is taken up to the last "/", so paths must use "/" as the separator for
			// the destination to land beside the original.
			String folder = inputStorageFile.getAbsolutePath().substring(0,inputStorageFile.getAbsolutePath().lastIndexOf("/"));
			String absoluteURI = folder+"/"+newName;		
			File destFile = new File (folder+"/"+newName);
			// An existing destination is an error unless overwriting is allowed, in which case it
			// is deleted before the move.
			if(destFile.exists()){
				if(!overwriteFileIfExists)
					throw new RenameFileException("The destination file already exists", RenameFileException.DESTINATION_FILE_EXISTS);
				destFile.delete();	
			}
			// spostamento del file nel file system
			if(!new File(inputStorageFile.getAbsolutePath()).renameTo(destFile))
				throw new RenameFileException();
			// The new URI is the absolute destination path minus the project's absolute path, the
			// same project-relative form that the XML and run configurations use.
			String newURI = absoluteURI.substring(inputStorageFile.getProject().getAbsolutePath().length());
			inputStorageFile.setURI(newURI);
			
			WorkspaceInterface.getWorkspace().renameStorageSupportXML(inputStorageFile,oldURI, newURI);
			
			File newFile = new File (inputStorageFile.getAbsolutePath());
			List<File> oldAndNewFile = new ArrayList<File>();
			oldAndNewFile.add(oldFile);
			oldAndNewFile.add(newFile);
			
			project.renameFileInRunConfigurations(oldURI,newURI);
			GuiAbstractManager.getGuiInvocator().updateRecentRunConfiguration();
			project.updateGlobalErrors();		
			notify(new RenameFileEvent(oldFile.getParentFile(),oldAndNewFile));	
		}
	}
	/**
	 * Renames a plain file or folder inside a project; the file must belong to a project, because
	 * project is dereferenced right away. The parent plus the new name gives the new path sent in
	 * the event. For a folder, every contained file's old URI is rebuilt and moved in the run
	 * configurations. For a plain file, the old and new URIs are used directly.
	 */
	public void renameFile(File file, String newName,boolean overwriteIfExists) throws RenameFileException,ProjectFileConfigurationException,JDOMException,IOException{

		String oldName = file.getName();
		boolean isDirectory = file.isDirectory();
		
		ProjectInterface project = WorkspaceInterface.getWorkspace().getProjectContainsFile(file);
		List<File> oldAndNewFile = new ArrayList<File>();
		oldAndNewFile.add(file);
		String oldURI = file.getAbsolutePath().substring(project.getAbsolutePath().length());
		File newFile = WorkspaceInterface.getWorkspace().renameFile(file,newName,overwriteIfExists);
		String newURI = newFile.getAbsolutePath().substring(project.getAbsolutePath().length());
		File parentFile = file.getParentFile();
		File fileNew = new File (parentFile.getAbsolutePath()+"/"+newName);
		oldAndNewFile.add(fileNew);

		if(isDirectory){
			// rinomina gli storage files all'interno della cartella
			WorkspaceInterface.getWorkspace().renameStorageSupportInFolderXML(fileNew,file.getName(),newName);
			// sulla base dei file nuovi all'interno della cartella rinominati devo conteggiare
			// le vecchie uri che devono essere in relazione con i nuovi file contenuti 
			List<File> containingFiles = AppUtils.getFilesOfFolder(fileNew);
			for(File newContainingFile:containingFiles){
				// Rebuilds each contained file's old path by swapping the new folder name for the
				// old one. With parent "/ws/p/src", old name "a", new name "b": "/ws/p/src/b/x.dl"
				// loses its first 9+2=11 characters, leaving "/x.dl", and becomes
				// "/ws/p/src/a/x.dl". For project "/ws/p" the URIs are "/src/a/x.dl" and
				// "/src/b/x.dl".
				File oldContainingFile = new File (parentFile.getAbsolutePath()+"/"+oldName+newContainingFile.getAbsolutePath().substring(parentFile.getAbsolutePath().length()+("/"+newName).length()));
				String oldURIF = oldContainingFile.getAbsolutePath().substring(project.getAbsolutePath().length());
				String newURIF = newContainingFile.getAbsolutePath().substring(project.getAbsolutePath().length());
				project.renameFileInRunConfigurations(oldURIF, newURIF);
			}
			GuiAbstractManager.getGuiInvocator().updateRecentRunConfiguration();
			project.updateGlobalErrors(); 
		}
		else{
			project.renameFileInRunConfigurations(oldURI,newURI);
			GuiAbstractManager.getGuiInvocator().updateRecentRunConfiguration();
			project.updateGlobalErrors(); 
		}
		notify(new RenameFileEvent(file.getParentFile(),oldAndNewFile));

	}


	/**
	 * The event is sent only when the workspace reports that the file was actually deleted.
	 */
	public void deleteFile(File file) throws Exception{
		
		if(WorkspaceInterface.getWorkspace().deleteFile(file))
			notify(new DeleteFileEvent(file));
	}
	
	/**
	 * Errors are cleared before disabling, so a disabled file no longer shows markers. The
	 * disabled state is then written to the workspace XML and the project errors are recomputed.
	 */
	public void disableDLVFile(StorageSupport repository) throws ProjectFileConfigurationException{
		GuiAbstractManager.getInstance().deleteErrors(repository);

		repository.disable();
		WorkspaceInterface.getWorkspace().changeStateInTagXML(repository, false);
		repository.getProject().updateGlobalErrors(); 
		notify(new DisableDLVFileEvent(repository));
	}
	/**
	 * Disables the TYP file, stores the disabled state in the workspace XML, and notifies.
	 */
	public void disableTYPFile(StorageSupport typFile) throws ProjectFileConfigurationException{
		typFile.disable();
		WorkspaceInterface.getWorkspace().changeStateInTagXML(typFile, false);
		notify(new DisableTYPFileEvent(typFile));
	}
	/**
	 * Disables the test file, stores the disabled state in the workspace XML, and notifies.
	 */
	public void disableTestFile(StorageSupport testFile) throws ProjectFileConfigurationException{
		testFile.disable();
		WorkspaceInterface.getWorkspace().changeStateInTagXML(testFile, false);
		notify(new DisableTestFileEvent(testFile));
	}
	/**
	 * Enables the TYP file, stores the enabled state in the workspace XML, and notifies.
	 */
	public void enableTYPFile(StorageSupport typFile) throws ProjectFileConfigurationException{
		typFile.enable();
		WorkspaceInterface.getWorkspace().changeStateInTagXML(typFile, true);
		notify(new EnableTYPFileEvent(typFile));
	}
	/**
	 * Enables the test file, stores the enabled state in the workspace XML, and notifies.
	 */
	public void enableTestFile(TestFileInterface testFile) throws ProjectFileConfigurationException, FileNotFoundException{
		testFile.enable();
		WorkspaceInterface.getWorkspace().changeStateInTagXML(testFile, true);
		notify(new EnableTestFileEvent(testFile));
	}

	/**
	 * Opens the file as text at the given tab position. reload is passed through to the GUI
	 * manager, and observers then receive OpenDLVFileEvent.
	 */
	public void openDLVTextFile(StorageSupport dlvFile,int tabPosition, boolean reload){
		GuiAbstractManager.getInstance().openFile(new File(dlvFile.getAbsolutePath()), tabPosition, reload);
		notify(new OpenDLVFileEvent(dlvFile));
	}
	/**
	 * Opens the file in the visual program editor at the given tab, passing composedEntityToOpen
	 * through, then sends OpenDLVFileEvent.
	 */
	public void openFileInVisualProgramEditor(StorageSupport dlvFile,Object composedEntityToOpen,int tabPosition){
		GuiAbstractManager.getInstance().openFileInVisualProgramEditor(new File(dlvFile.getAbsolutePath()), tabPosition, composedEntityToOpen,true);
		notify(new OpenDLVFileEvent(dlvFile));
	}
	
	/**
	 * Opens an ASP-Core-2 file in the second visual editor and reports it with OpenDLVFileEvent.
	 */
	public void openFileInVisualProgramEditor2(StorageSupport aspFile, int tabPosition) {
		GuiAbstractManager.getInstance().openASPFileInVisualEditor2(new File(aspFile.getAbsolutePath()), tabPosition, true);
		notify(new OpenDLVFileEvent(aspFile));
		
	}
	/**
	 * The GUI opens the proxy file, but the event carries the DLV storage support, so observers
	 * see the DLV file as opened.
	 */
	public void openProxyDLVTextFile(ProxyFileSupport proxyFileSupport,StorageSupport dlvFile,int tabPosition, boolean reload){
		GuiAbstractManager.getInstance().openProxyFile(proxyFileSupport, tabPosition, reload);
		notify(new OpenDLVFileEvent(dlvFile));

	}

	/**
	 * Visual counterpart of openProxyDLVTextFile. The event again carries the DLV storage support,
	 * not the proxy.
	 */
	public void openProxyDLVVisualFile(ProxyFileSupport proxyFileSupport,StorageSupport dlvFile,int tabPosition, boolean reload) {

		GuiAbstractManager.getInstance().openProxyFileVisual(proxyFileSupport, tabPosition, reload);
		notify(new OpenDLVFileEvent(dlvFile));

	}

	/**
	 * Opens the TYP file as text with reload always true.
	 */
	public void openTYPTextFile(StorageSupport typFile,int tabPosition){
		GuiAbstractManager.getInstance().openFile(new File(typFile.getAbsolutePath()),tabPosition, true);
		notify(new OpenTYPFileEvent(typFile));
	}
	/**
	 * Opens the TYP file in the visual editor with no entity to focus.
	 */
	public void openTYPVisual(StorageSupport typFile,int tabPosition){
		GuiAbstractManager.getInstance().openFileInVisualProgramEditor(new File(typFile.getAbsolutePath()),tabPosition, null,true);
		notify(new OpenTYPFileEvent(typFile));
	}
	/**
	 * Test files are opened as text and reported with OpenTYPFileEvent.
	 */
	public void openTestTextFile(StorageSupport testFile,int tabPosition){
		GuiAbstractManager.getInstance().openFile(new File(testFile.getAbsolutePath()),tabPosition, true);
		notify(new OpenTYPFileEvent(testFile));
	}
	/**
	 * Visual counterpart of openTestTextFile, also reported with OpenTYPFileEvent.
	 */
	public void openTestVisual(StorageSupport testFile,int tabPosition){
		GuiAbstractManager.getInstance().openFileInVisualProgramEditor(new File(testFile.getAbsolutePath()),tabPosition,null,true);
		notify(new OpenTYPFileEvent(testFile));
	}
	/**
	 * Opens the input storage file in its plugin handler at the given tab, then sends
	 * OpenInputHandlerEvent.
	 */
	public void openInputHandlerFile(InputStorageHandler storageFile,int tabPosition,boolean reload){
		GuiAbstractManager.getInstance().openInputHandlerFile(storageFile, tabPosition, reload);
		notify(new OpenInputHandlerEvent(storageFile));
	}



	/**
	 * Re-reads the workspace model first, then redraws the GUI panel, so the panel shows the
	 * refreshed model.
	 */
	public void refreshWorkspace() throws ProjectFileConfigurationException, WorkspaceConfigurationFileException{
		WorkspaceInterface.getWorkspace().refreshWorkspace();
		GuiAbstractManager.getInstance();
		GuiAbstractManager.getGuiInvocator().refreshPanel();

	}
	
	/**
	 * Only notifies. The visual editor is expected to have written the content already, so no
	 * error refresh or save happens here.
	 */
	public void saveDLVFileVisualMode(StorageSupport dlvFile){
		notify(new SaveDLVFileEvent(dlvFile));
	}
	
	
	
	/**
	 * Closes and ends the JVM through System.exit once closing proceeds.
	 */
	public void closeApplication(){
		closeApplication(false);
	}

	/**
	 * Returns false when the user cancels. With checkClosing true it returns true instead of
	 * exiting. The default project named in the settings is handled first: if it holds files whose
	 * alias path is null, the user is asked whether to export it. Yes exports it, and closing
	 * continues only if exportProject returns true; No continues; Cancel or closing the dialog
	 * aborts. When continuing, the default project is removed without deleting files.
	 */
	public boolean closeApplication(boolean checkClosing){

		boolean canContinue=true;
		// Delete Project Light Configuration File

		ProjectInterface lightProject = WorkspaceInterface.getWorkspace().getProject(GuiAbstractManager.getInstance().getSetting().getProjectLightName());
		if(lightProject != null){
			List<StorageSupport> notSavedFiles = new ArrayList<StorageSupport>();
			for(StorageSupport dlvFile:lightProject.getDLVFileList()){
				// A file without an alias absolute path is counted as not present in the file
				// system and is listed in the prompt.
				if(dlvFile.getAliasAbsolutePath()==null)
					notSavedFiles.add(dlvFile);
			}
			for(StorageSupport typFile:lightProject.getTypFileList()){
				if(typFile.getAliasAbsolutePath()==null)
					notSavedFiles.add(typFile);
			}
			for(StorageSupport testFile:lightProject.getTestFileList()){
				if(testFile.getAliasAbsolutePath()==null)
					notSavedFiles.add(testFile);
			}
			if(!notSavedFiles.isEmpty()){
				String message = "The following files are not in the File System : \n";
				for(StorageSupport file:notSavedFiles){
					message+=file.getFileName()+"\n";
				}
				message+="Do you want to export the Default Project before exit?";
				int n = JOptionPane.showConfirmDialog(GuiAbstractManager.getInstance().getMasterFrame(),
						message, "Default Project",JOptionPane.YES_NO_CANCEL_OPTION);
				if(n==JOptionPane.YES_OPTION) 
					canContinue=exportProject(lightProject);
				else{
					// JOptionPane also returns CLOSED_OPTION when the dialog is dismissed. Any
					// answer other than No and Yes stops the close.
					if(!(n==JOptionPane.NO_OPTION))
						canContinue=false;
				}
			}

			if(canContinue){
				// Failures while removing the default project are only printed; closing continues.
				try {
					getInstance().deleteProject(lightProject.getName(),false);
				} catch (RemovalProjectException e1) {
					e1.printStackTrace();
				} catch (JDOMException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}else{
			// Without a default project, hidden files are deleted instead. A failure is reported
			// to the user but does not stop closing.
			try {
				GuiAbstractManager.getInstance();
					GuiAbstractManager.getGuiInvocator().deleteHiddenFiles();
			} catch (IOException e) {
				GuiAbstractManager.getInstance().showGenericExceptionMessage("There were some problems on deleting hidden files. Please delete them manually", e, true);
			} 
		}
		if(canContinue){
			GuiAbstractManager.getInstance().closeAllTab();
			// These steps share one try block, so an IOException or JDOMException from saving
			// settings skips the finalization of projects and plugins that follows. The exception
			// is then printed.
			try {
				GuiAbstractManager.getInstance().getSetting().saveSettings();
				GuiAbstractManager.getInstance().getSetting().saveLastSettedGuiElements();
				GuiAbstractManager.getInstance();
					GuiAbstractManager.getGuiInvocator().finalizeProjects();
				GuiAbstractManager.getInstance();
					GuiAbstractManager.getGuiInvocator().finalizePlugins();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JDOMException e) {
				e.printStackTrace();
			}
			for(PreClosingHandler handler:preclosingHandlers){
				handler.run();
			}
			// Exits with status 0 only when no check was requested. Otherwise the caller receives
			// true and decides what to do next.
			if(!checkClosing)
				System.exit(0);
			else 
				return true;
		}
		return false;
	}



	/**
	 * Lets the user pick a target directory; a cancelled dialog does nothing. An IOException
	 * during export is shown in an error dialog and printed.
	 */
	public void exportWorkspace(){
		JFileChooser workspaceChooser = new JFileChooser();
		workspaceChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

		int response=workspaceChooser.showOpenDialog(GuiAbstractManager.getInstance().getMasterFrame());
		if(response==JFileChooser.APPROVE_OPTION){
			String newPath = workspaceChooser.getSelectedFile().getAbsolutePath();
			try {
				WorkspaceInterface.getWorkspace().exportWorkspace(newPath);
			} catch (IOException e1) {
				JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "Error during export workspace, impossible to create destination files","Export workspace error",JOptionPane.ERROR_MESSAGE);
				e1.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Does nothing unless the folder exists and is a directory, and throws
	 * ExistingProjectException if the name is taken. A folder without the workspace's project
	 * configuration file becomes a new project whose entries are copied in and registered one by
	 * one. A folder that has it is copied wholesale into the new project's folder. The workspace
	 * is re-read in both cases.
	 */
	public void importFolderAsProject(String projectName,File folder) throws ExistingProjectException, CreationFolderException, ExistingProjectFolderException, WorkspaceConfigurationFileException, ProjectFileConfigurationException, JDOMException, IOException, ExistingDLVFileException, ExistingDLVFilesException, ExistingTypFileException, ExistingTestFileException, Exception{
		if(folder.exists() && folder.isDirectory()){
			if(WorkspaceInterface.getWorkspace().containsProject(projectName))
				throw new ExistingProjectException();
			// is not a project folder
			if(!(new File(folder.getAbsolutePath()+"/"+WorkspaceInterface.getWorkspace().getFileConfigurationProject())).exists()){
				// create project	
				this.addNewProject(projectName);
				File projectFolder = new File(WorkspaceInterface.getWorkspace().getProject(projectName).getAbsolutePath());
				// Copies top-level entries only: subfolders go through importFolder, which
				// recurses, and files go through importFile, which also registers each file by its
				// extension.
				for(File file:folder.listFiles()){
					if(file.exists()){
						if (file.isDirectory()) {
							importFolder(file,projectFolder);
						} else if(file.isFile()){
							this.importFile(file, projectFolder);
						}
					}
				}
				this.refreshWorkspace();
			}else{// is a project folder
				this.addNewProject(projectName);		
				AppUtils.copyDirectory(folder.getAbsolutePath(), WorkspaceInterface.getWorkspace().getProject(projectName).getAbsolutePath());
				this.refreshWorkspace();
			}
		}
	}
	/**
	 * Mirrors the folder under the destination, creating the directory only when absent, then
	 * copies and registers each file and recurses into each subfolder.
	 */
	private  void importFolder(File folder,File destinationFolder) throws ExistingDLVFileException, ExistingDLVFilesException, CreationFolderException, ProjectFileConfigurationException, IOException, ExistingTypFileException, ExistingTestFileException, Exception{	
		File newDestFolder = new File (destinationFolder.getAbsolutePath()+"/"+folder.getName());
		if(!newDestFolder.exists())
			newDestFolder.mkdir();
		for(File file:folder.listFiles()){
			if(file.exists()){
				if (file.isDirectory()) {
					importFolder(file,newDestFolder);
				} else if(file.isFile()){
					this.importFile(file, newDestFolder);
				}
			}
		}
	}
	
	/**
	 * Moves a test file into a suite: it is copied into the suite folder and registered there
	 * first, then the original registration and file are deleted. A
	 * TestFileNotInTestSuiteFolderException is printed, not propagated.
	 */
	public void importTestFileInTestSuite(File testSuite,StorageSupport testFile) throws ProjectFileConfigurationException, RemovalTestFileException, StorageFilesNotFoundException, IOException{
		try {
			importFile(new File(testFile.getAbsolutePath()), testSuite);
			deleteTestFile(testFile, true);
		} catch (TestFileNotInTestSuiteFolderException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Copies the file into the destination folder and then registers the copy by its extension.
	 * Registration errors are printed, not thrown, so a copy that fails to register stays on disk.
	 */
	public void importFile(File file,File destinationFolder) throws  ProjectFileConfigurationException, TestFileNotInTestSuiteFolderException, IOException{
		File destFile = new File(destinationFolder+"/"+file.getName());
		AppUtils.copyFile(file, new File(destinationFolder.getAbsolutePath()+"/"+file.getName()));
		try {
			this.importInternalFile(destFile);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Extensions are tested in a fixed order, with ASP-Core-2 first, so a name matching both the
	 * ASP-Core-2 and DLV checks is imported as ASP-Core-2. Files matching no known extension are
	 * offered to the plugin manager. If no plugin takes the file, CreateFileEvent is sent with the
	 * containing project, which is null for a file outside every project.
	 */
	public void importInternalFile(File file) throws  ProjectFileConfigurationException, FileNotFoundException, TestFileNotInTestSuiteFolderException, Exception{	
		if(WorkspaceInterface.hasASPCore2FileExtension(file.getName()))
			importInternalFileAsASPCore2File(file);
		else if(WorkspaceInterface.hasDLVFileExtension(file.getName()))
			importInternalFileAsDLVFile(file);
		else if(WorkspaceInterface.hasTYPFileExtension(file.getName()))
			importInternalFileAsTYPFile(file);
		else if(WorkspaceInterface.hasTestFileExtension(file.getName()))
			importInternalFileAsTestFile(file);
		else{
			boolean importedAsPlugin = PluginManagerInterface.getInstance().importAsPluginFileIfNeeded(file);
			if(!importedAsPlugin){
				ProjectInterface project = WorkspaceInterface.getWorkspace().getProjectContainsFile(file);
				notify(new CreateFileEvent(project));
			}
		}
	}
	/**
	 * Asks for an export name, then a target directory. Cancelling either dialog returns false. A
	 * name that is blank after trimming falls back to the project's own name. Once a directory is
	 * approved the result is true, including when the export threw an IOException that was
	 * reported in a dialog.
	 */
	public boolean exportProject(ProjectInterface project){
		JFileChooser projectChooser = new JFileChooser();
		projectChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		String newName="";
		 newName = JOptionPane.showInputDialog(GuiAbstractManager.getInstance().getMasterFrame(), "Please give a name to the Project", project.getName());
		 if(newName != null){
			 newName = newName.trim();
			 if(newName.equals(""))
				 newName = project.getName();
			}
		 else
			 return false;
		int response=projectChooser.showOpenDialog(GuiAbstractManager.getInstance().getMasterFrame());
		if(response==JFileChooser.APPROVE_OPTION){
			String newPath = projectChooser.getSelectedFile().getAbsolutePath();
			try {
				WorkspaceInterface.getWorkspace().exportProject(project,newName,newPath);
			} catch (IOException e1) {
				JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "Error during export project, impossible to create destination files","Export workspace error",JOptionPane.ERROR_MESSAGE);
				e1.printStackTrace();
			}
		}else
			return false;
		
		return true;
	}

	/**
	 * Marker type that limits addPreclosingHandler to Runnables meant to run at application close.
	 */
	public interface PreClosingHandler extends Runnable{};
}
