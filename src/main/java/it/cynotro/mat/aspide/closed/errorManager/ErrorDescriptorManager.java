/*
 * Keeps the IDE's diagnostics for every project in one shared instance. Syntax, semantic and
 * generic error descriptors are stored per project, and the getters return filtered copies that
 * leave out disabled projects, disabled files and files no longer listed in their project. The
 * instance subscribes to file and project events on the GUI controller when it is created. The
 * update method reacts to each event by dropping a file's errors or re-running that file's check,
 * then re-running the project-wide pass. Per-file checks parse one file and record its own errors
 * and state, while updateProjectErrors compares each file from getDLVFileList and
 * getAspCore2FileList with the other enabled files of its project and adds cross-file warnings.
 * The per-file pass has to run first, because the project pass reads the errors it left to decide
 * which files go back to FILE_OK.
 */
package it.cynotro.mat.aspide.closed.errorManager;

import it.cynotro.mat.asp.testing.TestSuite;
import it.cynotro.mat.asp.testing.parser.TestParser;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.QuickFixAction;
import it.cynotro.mat.aspide.closed.model.DLVFile;
import it.cynotro.mat.aspide.closed.model.Project;
import it.cynotro.mat.aspide.closed.model.TYPFile;
import it.cynotro.mat.aspide.closed.model.TestFile;
import it.cynotro.mat.aspide.closed.model.Workspace;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.Features;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.OpenChoice;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.errorManager.GuiErrorDescriptor;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageAspSupport;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;
import it.cynotro.mat.aspide.lgpl.gui.controller.GuiController;
import it.cynotro.mat.aspide.lgpl.gui.controller.Observer;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.CreateDLVFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.CreateInputStorageFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.CreateTYPFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.CreateTestFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DeleteDLVFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DeleteInputPluginFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DeleteTYPFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DeleteTestFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DisableDLVFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DisableProjectEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DisableTYPFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DisableTestFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.EnableDLVFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.EnableProjectEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.EnableTYPFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.EnableTestFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.Event;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.SaveDLVFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.SaveInputStorageHandlerEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.SaveTYPFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.SaveTestFileEvent;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.ASPInputStorageHandler;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.GenericError;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.InputStorageHandler;
import it.cynotro.mat.dlv.metainfo.Schema;
import it.cynotro.mat.dlv.parser.ParseException;
import it.cynotro.mat.dlv.program.Expression;
import it.cynotro.mat.dlv.program.Program;
import it.cynotro.mat.dlv.program.ProgramExpression;
import it.cynotro.mat.dlv.program.ProgramPredicate;
import it.cynotro.mat.dlv.program.ShynessCalculator;
import it.cynotro.mat.dlv.program.error.ArityError;
import it.cynotro.mat.dlv.program.error.AritySchemaError;
import it.cynotro.mat.dlv.program.error.AttributeNameSchemaError;
import it.cynotro.mat.dlv.program.error.SchemaError;
import it.cynotro.mat.dlv.typ.TypDirectives;
import it.cynotro.mat.dlv.typ.UseDefinition;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Implements Observer so that GuiController can deliver the events registered in subscriveEvent to
 * update. All error state lives in the single object returned by getInstance.
 */
public class ErrorDescriptorManager implements Observer{

	/**
	 * Map containing syntax errors of every file.
	 */
	HashMap<ProjectInterface, List<GuiErrorDescriptor>> syntaxErrors = new HashMap<ProjectInterface, List<GuiErrorDescriptor>>();

	/**
	 * Map containing semantic errors of every file.
	 */
	HashMap<ProjectInterface, List<GuiErrorDescriptor>> semanticErrors = new HashMap<ProjectInterface, List<GuiErrorDescriptor>>();
	
	/**
	 * Map containing generic errors of every file.
	 */
	HashMap<ProjectInterface, List<GuiErrorDescriptor>> genericErrors = new HashMap<ProjectInterface, List<GuiErrorDescriptor>>();
	
	/**
	 * Map of the predicates in the head of every open file.
	 */
	HashMap<StorageSupport, List<ProgramPredicate>> headPredicatesMap = new HashMap<StorageSupport, List<ProgramPredicate>>();

	/**
	 * Map of the predicates in the body of every open file.
	 */
	HashMap<StorageSupport, List<ProgramPredicate>> bodyPredicatesMap = new HashMap<StorageSupport, List<ProgramPredicate>>();

	
	/**
	 * Created on the first getInstance call. Every check method below calls back through
	 * getInstance, so all errors land in this one object.
	 */
	private static ErrorDescriptorManager instance;
	
	public static ErrorDescriptorManager getInstance()
	{
		// Builds the instance lazily. The constructor subscribes it to the controller, so the
		// first call also starts event delivery.
		if(instance == null)
		{
			instance = new ErrorDescriptorManager();
		}
		return instance;
	}
	
	/**
	 * Empties all three error maps for every project. headPredicatesMap and bodyPredicatesMap are
	 * left untouched.
	 */
	public void clearErrors() {
		syntaxErrors.clear();
		semanticErrors.clear();
		genericErrors.clear();
	}
	
	/**
	 * Drops the project's whole entry from each map. The argument must equal the key that the add
	 * methods stored, which is the ProjectInterface that Workspace.getProject returns for the
	 * project's name.
	 */
	public void removeAllErrors(Project project){
		removeSemanticErrors(project);
		removeSyntaxErrors(project);
		removeGenericErrors(project);
	}
	
	public void removeSemanticErrors(Project project){
		semanticErrors.remove(project);
	}
	
	public void removeSyntaxErrors(Project project){
		syntaxErrors.remove(project);
	}
	
	public void removeGenericErrors(Project project){
		genericErrors.remove(project);
	}
	
	/**
	 * Removes one file's errors in each category and keeps the lists of the project's other files.
	 * A project with no entry in a map is skipped for that map.
	 */
	public void removeAllErrors(Project project, StorageSupport storageSupport){
		removeSemanticErrors(project, storageSupport);
		removeSyntaxErrors(project, storageSupport);
		removeGenericErrors(project, storageSupport);
	}
	
	public void removeSemanticErrors(Project project, StorageSupport storageSupport){
		if(semanticErrors.containsKey(project)){
			List<GuiErrorDescriptor> errors = semanticErrors.get(project);
			// An explicit Iterator is used so matching descriptors can be removed while the list
			// is walked, which a for-each loop would reject with ConcurrentModificationException.
			Iterator<GuiErrorDescriptor> iterator = errors.iterator();
			while(iterator.hasNext()){
				GuiErrorDescriptor guiErrorDescriptor = iterator.next();
				// Files are matched by reference (==) here, while deleteErrors and
				// getErrorsFromStorageSupport match with equals.
				if(guiErrorDescriptor.getStorageSupport()==storageSupport){
					iterator.remove();
				}
			}
		}
	}

	/**
	 * Same reference-based removal as removeSemanticErrors(Project, StorageSupport), applied to
	 * the syntax map.
	 */
	public void removeSyntaxErrors(Project project, StorageSupport storageSupport){
		if(syntaxErrors.containsKey(project)){
			List<GuiErrorDescriptor> errors = syntaxErrors.get(project);
			Iterator<GuiErrorDescriptor> iterator = errors.iterator();
			while(iterator.hasNext()){
				GuiErrorDescriptor guiErrorDescriptor = iterator.next();
				if(guiErrorDescriptor.getStorageSupport()==storageSupport){
					iterator.remove();
				}
			}
		}
	}

	/**
	 * Same reference-based removal, applied to the generic map.
	 */
	public void removeGenericErrors(Project project, StorageSupport storageSupport){
		if(genericErrors.containsKey(project)){
			List<GuiErrorDescriptor> errors = genericErrors.get(project);
			Iterator<GuiErrorDescriptor> iterator = errors.iterator();
			while(iterator.hasNext()){
				GuiErrorDescriptor guiErrorDescriptor = iterator.next();
				if(guiErrorDescriptor.getStorageSupport()==storageSupport){
					iterator.remove();
				}
			}
		}
	}

	/**
	 * Add a syntax error to the error collection.
	 * @param error
	 */
	public void addSyntaxError(SyntaxError error){
		StorageSupport repository = error.getStorageSupport();
		// The project key is looked up again through the Workspace by the project's name. Every
		// map is therefore keyed by the workspace's ProjectInterface object, and errors from all
		// files of one project share one list.
		ProjectInterface project = Workspace.getWorkspace().getProject(repository.getProject().getName());
		if(project == null){
			System.out.println("bcc");
		}
		// The list for a project is created on first use, so later adds and lookups can call get
		// without a null check.
		if(!syntaxErrors.containsKey(project)){
			syntaxErrors.put(project, new ArrayList<GuiErrorDescriptor>());
		}
		// contains uses the descriptor's equals. Re-running a check that yields an equal error
		// keeps one copy instead of adding a second.
		if(!syntaxErrors.get(project).contains(error)){
			syntaxErrors.get(project).add(error);
		}
	}

	/**
	 * Add a semantic error to the error collection.
	 * @param error
	 */
	public void addSemanticError(SemanticError error){
		StorageSupport repository = error.getStorageSupport();
		// Resolved by project name as in addSyntaxError, so semantic errors use the same keys as
		// the other two maps.
		ProjectInterface project = Workspace.getWorkspace().getProject(repository.getProject().getName());
		if(!semanticErrors.containsKey(project)){
			semanticErrors.put(project, new ArrayList<GuiErrorDescriptor>());
		}
		if(!semanticErrors.get(project).contains(error)){
			semanticErrors.get(project).add(error);
		}
	}
	
	/**
	 * Add a generic error to the error collection.
	 * @param error
	 */
	public void addGenericError(GenericError error){
		StorageSupport repository = error.getStorageSupport();
		// GenericError descriptors from input storage handlers are keyed the same way as syntax
		// and semantic errors.
		ProjectInterface project = Workspace.getWorkspace().getProject(repository.getProject().getName());
		if(!genericErrors.containsKey(project)){
			genericErrors.put(project, new ArrayList<GuiErrorDescriptor>());
		}
		if(!genericErrors.get(project).contains(error)){
			genericErrors.get(project).add(error);
		}
	}

	/**
	 * Private constructor for the singleton pattern.
	 */
	private ErrorDescriptorManager(){
		// The maps exist before subscriveEvent runs, so an event delivered to update right after
		// subscription finds them ready.
		syntaxErrors = new HashMap<ProjectInterface, List<GuiErrorDescriptor>>();
		semanticErrors = new HashMap<ProjectInterface, List<GuiErrorDescriptor>>();
		genericErrors = new HashMap<ProjectInterface, List<GuiErrorDescriptor>>();
		subscriveEvent();
	}

	/**
	 * Return all the syntax errors of the Workspace.
	 * @return
	 */
	public HashMap<ProjectInterface, List<GuiErrorDescriptor>> getSyntaxErrors(){
		// Builds a new map on every call. A project is included only if it is enabled and at least
		// one of its errors belongs to a file that is both enabled and still in the project's
		// storage list. The descriptors are the stored objects; only the map and lists are new, so
		// editing the returned lists leaves the stored ones unchanged.
		HashMap<ProjectInterface, List<GuiErrorDescriptor>> mapError = new HashMap<ProjectInterface, List<GuiErrorDescriptor>>();
		for(ProjectInterface project : syntaxErrors.keySet()){
			if(project.isEnabled()){
				mapError.put(project, new ArrayList<GuiErrorDescriptor>());
				for(GuiErrorDescriptor error : syntaxErrors.get(project)){
					// Example: a descriptor whose file was removed from the project fails the
					// contains check and is hidden here, although
					// containsOnlyWarnings(ProjectInterface) still counts it because it reads the
					// raw map.
					if(error.getStorageSupport().isEnabled() && project.getStorageSupportList().contains(error.getStorageSupport())){
						mapError.get(project).add(error);
					}
				}
				// A project left with an empty list is removed, so a caller can treat containsKey
				// as "has visible errors".
				if(mapError.get(project).size()==0){
					mapError.remove(project);
				}
			}
		}
		return mapError;
	}
	
	/**
	 * Return all the semantic errors of the Workspace.
	 * @return
	 */
	public HashMap<ProjectInterface, List<GuiErrorDescriptor>> getSemanticErrors(){
		HashMap<ProjectInterface, List<GuiErrorDescriptor>> mapError = new HashMap<ProjectInterface, List<GuiErrorDescriptor>>();
		// Same filter as getSyntaxErrors, written with continue instead of a nested block.
		for(ProjectInterface project : semanticErrors.keySet()){
			if(!project.isEnabled()){
				continue;
			}
			mapError.put(project, new ArrayList<GuiErrorDescriptor>());
			for(GuiErrorDescriptor error : semanticErrors.get(project)){
				if(error.getStorageSupport().isEnabled() && project.getStorageSupportList().contains(error.getStorageSupport())){
					mapError.get(project).add(error);
				}
			}
			if(mapError.get(project).size()==0){
				mapError.remove(project);
			}
		}
		return mapError;
	}
	
	/**
	 * Return all the generic errors of the Workspace.
	 * @return
	 */
	public HashMap<ProjectInterface, List<GuiErrorDescriptor>> getGenericErrors(){
		HashMap<ProjectInterface, List<GuiErrorDescriptor>> mapError = new HashMap<ProjectInterface, List<GuiErrorDescriptor>>();
		// Same visibility filter as the other two getters, applied to handler-reported errors.
		for(ProjectInterface project : genericErrors.keySet()){
			if(project.isEnabled()){
				mapError.put(project, new ArrayList<GuiErrorDescriptor>());
				for(GuiErrorDescriptor error : genericErrors.get(project)){
					if(error.getStorageSupport().isEnabled() && project.getStorageSupportList().contains(error.getStorageSupport())){
						mapError.get(project).add(error);
					}
				}
				if(mapError.get(project).size()==0){
					mapError.remove(project);
				}
			}
		}
		return mapError;
	}
	
	/**
	 * Return all the errors relative to a source file.
	 * @return
	 */
	public List<GuiErrorDescriptor> getErrorsFromStorageSupport(StorageSupport storageSupport){
		// Reads through getErrors, so only visible errors come back: a disabled file or a file of
		// a disabled project gets an empty list. Files are matched with equals. The result is
		// never null.
		List<GuiErrorDescriptor> errors = new ArrayList<GuiErrorDescriptor>();
		ProjectInterface project = Workspace.getWorkspace().getProject(storageSupport.getProject().getName());
		if(getErrors().containsKey(project)){
			for(GuiErrorDescriptor error : getErrors().get(project)){
				if(error.getStorageSupport().equals(storageSupport)){
					errors.add(error);
				}
			}
			return errors;
		}
		return errors;
	}

	/**
	 * Return the SyntaxError relative to a source file
	 * @param storageSupport
	 * @return
	 */
	public List<GuiErrorDescriptor> getSyntaxErrorsFromStorageSupport(StorageSupport storageSupport){
		// Keeps only SyntaxError instances among the file's visible errors; semantic and generic
		// descriptors are dropped by the instanceof test.
		List<GuiErrorDescriptor> allErrors = getErrorsFromStorageSupport(storageSupport);
		List<GuiErrorDescriptor> syntaxErrors = new ArrayList<GuiErrorDescriptor>();
		for (GuiErrorDescriptor errorDescriptor : allErrors) {
			if(errorDescriptor instanceof SyntaxError){
				syntaxErrors.add(errorDescriptor);
			}
		}
		return syntaxErrors;
		
	}
	
	

	/**
	 * Return all diagnostic errors of the Workspace.
	 * @return
	 */
	public HashMap<ProjectInterface, List<GuiErrorDescriptor>> getErrors(){
		// Merges the three filtered views into one list per project, with syntax errors first,
		// then semantic, then generic. Each getter is called twice per project, once for keySet
		// and once for get, and rebuilds its filtered map on each call.
		HashMap<ProjectInterface, List<GuiErrorDescriptor>> tmpMap = new HashMap<ProjectInterface, List<GuiErrorDescriptor>>();

		for(ProjectInterface p : getSyntaxErrors().keySet()){
			if(!tmpMap.containsKey(p)){
				tmpMap.put(p, new ArrayList<GuiErrorDescriptor>());
			}
			tmpMap.get(p).addAll(getSyntaxErrors().get(p));
		}

		for(ProjectInterface p : getSemanticErrors().keySet()){
			if(!tmpMap.containsKey(p)){
				tmpMap.put(p, new ArrayList<GuiErrorDescriptor>());
			}
			tmpMap.get(p).addAll(getSemanticErrors().get(p));
		}
		for(ProjectInterface p : getGenericErrors().keySet()){
			if(!tmpMap.containsKey(p)){
				tmpMap.put(p, new ArrayList<GuiErrorDescriptor>());
			}
			tmpMap.get(p).addAll(getGenericErrors().get(p));
		}
		return tmpMap;
	}

	/**
	 * Remove all the errors of the corresponding file.
	 * @param storageSupport
	 */
	public void deleteErrors(StorageSupport storageSupport){
		// Matching descriptors are collected first and removed with removeAll after each loop,
		// because removing inside a for-each over the same list would throw
		// ConcurrentModificationException.
		List<GuiErrorDescriptor> toRemove = new ArrayList<GuiErrorDescriptor>();
		// The project is resolved by name through the Workspace so the lookup uses the same key
		// the add methods stored.
		ProjectInterface project = Workspace.getWorkspace().getProject(storageSupport.getProject().getName());
		if(syntaxErrors.containsKey(project)){
			for(GuiErrorDescriptor error : syntaxErrors.get(project)){
				if(error.getStorageSupport().equals(storageSupport)){
					toRemove.add(error);
				}
			}
			syntaxErrors.get(project).removeAll(toRemove);
		}
		if(semanticErrors.containsKey(project)){
			for(GuiErrorDescriptor error : semanticErrors.get(project)){
				if(error.getStorageSupport().equals(storageSupport)){
					toRemove.add(error);
				}
			}
			semanticErrors.get(project).removeAll(toRemove);
		}
		if(genericErrors.containsKey(project)){
			for(GuiErrorDescriptor error : genericErrors.get(project)){
				if(error.getStorageSupport().equals(storageSupport)){
					toRemove.add(error);
				}
			}
			genericErrors.get(project).removeAll(toRemove);
		}
	}
	
	/**
	 * Remove all the errors of the corresponding project.
	 * @param project
	 */
	public void deleteErrors(Project project){
		// Drops the project's entries outright, with the same effect as removeAllErrors(Project).
		syntaxErrors.remove(project);
		semanticErrors.remove(project);
		genericErrors.remove(project);
	}
	
	
	/**
	 * Return true if there are only warnings in the project,
	 * else return false.
	 * @param project
	 * @return
	 */
	public boolean containsOnlyWarnings(ProjectInterface project){
		
		// Reads the raw maps rather than the filtered getters, so errors of disabled files or
		// files no longer in the project still count. Returns false at the first descriptor that
		// is not a warning, and true when the project has no entries.
		if(semanticErrors.containsKey(project)){
			for(GuiErrorDescriptor error : semanticErrors.get(project)){
				if(!error.isWarning()){
					return false;
				}
			}
		}
		if(syntaxErrors.containsKey(project)){
			for(GuiErrorDescriptor error : syntaxErrors.get(project)){
				if(!error.isWarning()){
					return false;
				}
			}
		}
		if(genericErrors.containsKey(project)){
			for(GuiErrorDescriptor error : genericErrors.get(project)){
				if(!error.isWarning()){
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Return true if there are only warnings in the workspace,
	 * else return false.
	 * @return
	 */
	public boolean containsOnlyWarnings(){
		
		// Scans every project in all three raw maps, enabled or not. It returns false at the first
		// non-warning and true when every map is empty.
		for(ProjectInterface project : semanticErrors.keySet()){
			if(semanticErrors.containsKey(project)){
				for(GuiErrorDescriptor error : semanticErrors.get(project)){
					if(!error.isWarning()){
						return false;
					}
				}
			}
		}
		for(ProjectInterface project : syntaxErrors.keySet()){
			if(syntaxErrors.containsKey(project)){
				for(GuiErrorDescriptor error : syntaxErrors.get(project)){
					if(!error.isWarning()){
						return false;
					}
				}
			}
		}
		for(ProjectInterface project : genericErrors.keySet()){
			if(genericErrors.containsKey(project)){
				for(GuiErrorDescriptor error : genericErrors.get(project)){
					if(!error.isWarning()){
						return false;
					}
				}
			}
		}
		return true;
	}
	
	/**
	 * Return true if there are only warnings in the source file,
	 * else return false.
	 * @param storageSupport
	 * @return
	 */
	public boolean containsOnlyWarnings(StorageSupport storageSupport){
		// Uses the file's visible errors, so a disabled file, a file of a disabled project or a
		// file with no errors gives true.
		for (GuiErrorDescriptor error : getErrorsFromStorageSupport(storageSupport)) {
			if(!error.isWarning()){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Return true if there are only warnings in the files of the folder
	 * @param folder
	 * @return
	 */
	public boolean containsOnlyWarnings(File folder){
		// Walks the folder tree depth first: subfolders recurse, and each regular file is mapped
		// to the StorageSupport the Workspace holds for it. Files the Workspace returns null for
		// are skipped. The walk stops at the first file with a real error, and a folder that does
		// not exist counts as holding only warnings.
		if(folder.exists()){
			File[] files = folder.listFiles();
			for( int i=0; i<files.length; i++ ) {
				if(files[i].isDirectory()){
					if(!containsOnlyWarnings(files[i])){
						return false;
					}
				}
				else if(files[i].isFile()){
					StorageSupport storageSupport = Workspace.getWorkspace().getStorageSupport(files[i]);
					if(storageSupport != null){
						if(!getInstance().containsOnlyWarnings(storageSupport)){
							return false;
						}
					}
				}
			}	
			return true;
		}
		return true;
	}
	
	/**
	 * Deletes warnings only and keeps real errors, either for one file or, when storageSupport is
	 * null, for every file of the project. The raw maps are edited directly, so disabled files are
	 * affected too.
	 */
	public void removeWarnings(ProjectInterface project, StorageSupport storageSupport){
		List<GuiErrorDescriptor> toRemove = new ArrayList<GuiErrorDescriptor>();
		if(syntaxErrors.keySet().contains(project)){
			for(GuiErrorDescriptor error : syntaxErrors.get(project)){
				// Example: with storageSupport null, a warning on any file of the project matches.
				// With a.dlv given, a warning on b.dlv is kept, and so is a non-warning error on
				// a.dlv.
				if((storageSupport==null || error.getStorageSupport().equals(storageSupport)) && error.isWarning()){
					toRemove.add(error);
				}
			}
			syntaxErrors.get(project).removeAll(toRemove);
		}
		// toRemove is emptied between maps so each removeAll call only gets descriptors collected
		// from its own list.
		toRemove.clear();
		if(semanticErrors.keySet().contains(project)){
			for(GuiErrorDescriptor error : semanticErrors.get(project)){
				if((storageSupport==null || error.getStorageSupport().equals(storageSupport)) && error.isWarning()){
					toRemove.add(error);
				}
			}
			semanticErrors.get(project).removeAll(toRemove);
		}
		toRemove.clear();
		if(genericErrors.keySet().contains(project)){
			for(GuiErrorDescriptor error : genericErrors.get(project)){
				if((storageSupport==null || error.getStorageSupport().equals(storageSupport)) && error.isWarning()){
					toRemove.add(error);
				}
			}
			genericErrors.get(project).removeAll(toRemove);
		}
	}
	
	public void removeWarnings(Project project){
		// Passing null selects the warnings of every file in the project.
		removeWarnings(project, null);
	}

	/**
	 * Recomputes a project's cross-file warnings in two passes over the files from getDLVFileList
	 * and getAspCore2FileList. The first pass removes their old warnings and sets files that have
	 * no real errors left back to FILE_OK. The second pass checks each file's program against the
	 * project's other enabled files and adds new warnings, each of which marks the checked file
	 * FILE_FAKE. Only warnings are produced here; errors recorded by the per-file update methods
	 * stay in place.
	 */
	public void updateProjectErrors(ProjectInterface project){
		List<StorageSupport> dlvFiles = new ArrayList<StorageSupport>();
		dlvFiles.addAll(project.getDLVFileList());
		dlvFiles.addAll(project.getAspCore2FileList());
		for (StorageSupport file : dlvFiles) {
			getInstance().removeWarnings(project, file);
			// The first branch covers a file with no visible errors left, and the second a file
			// whose remaining visible errors are all warnings. In either case a file missing on
			// disk keeps the state its per-file check gave it, such as FILE_MISSING.
			if(getInstance().getErrorsFromStorageSupport(file).isEmpty() && new File(file.getAbsolutePath()).exists()){
				file.setState(StorageSupport.State.FILE_OK);
			}
			else if(getInstance().containsOnlyWarnings(file) && new File(file.getAbsolutePath()).exists()){
				file.setState(StorageSupport.State.FILE_OK);
			}
		}
		// fileList is the whole project list, including TYP, test and input files. The scans below
		// skip disabled files and the file being checked.
		List<StorageSupport> fileList = project.getStorageSupportList();
		
		for (StorageSupport dlvFile : dlvFiles) {
			Program tmpProgram = null;
			// Warning detection is on unless the file's open preference excludes
			// FEATURE_WARNING_DETECTION. When it is off the file gets no new warnings from this
			// pass, though its old ones were still removed in the first pass.
			boolean isEnabledWarning = true;
			OpenChoice choice = dlvFile.getOpenChoicePreference();
			if(choice!=null && choice.getExcludeFeatures().contains(Features.FEATURE_WARNING_DETECTION)){
				isEnabledWarning  = false;
			}
			// The try covers the whole analysis of one file. A missing file or a parse exception
			// ends that file's checks silently, any other exception is printed, and the loop then
			// moves on to the next file.
			try {
				// Only a StorageAspSupport can supply a program. For any other type tmpProgram
				// stays null and the file is skipped.
				if(dlvFile instanceof StorageAspSupport){
					tmpProgram = ((StorageAspSupport)dlvFile).getProgram();
				}
				if(tmpProgram!=null){
					// The ShynessCalculator check runs only for a DLVFile whose
					// FEATURE_EXISTENTIAL_TERMS feature is enabled. getShynessError returns one
					// error or null, so a file gets at most one such warning per run.
					if(dlvFile instanceof DLVFile && ((StorageAspSupport)dlvFile).isEnabledFeature(Features.FEATURE_EXISTENTIAL_TERMS) && isEnabledWarning){
						ShynessCalculator shynessCalculator = new ShynessCalculator(tmpProgram);
						it.cynotro.mat.dlv.error.Error<ProgramExpression> error = shynessCalculator.getShynessError();
						if(error != null){
							// The warning points at the target expression of the returned error
							// and is attached to this file as a semantic warning.
							QuickFixAction.ShynessWarning warning = new QuickFixAction.ShynessWarning("The rule is not Shy", error.getTarget());
							SemanticError semanticError = new SemanticError(dlvFile, warning);
							semanticError.setWarning(true);
							getInstance().addSemanticError(semanticError);
							dlvFile.setState(StorageSupport.State.FILE_FAKE);
						}
					}
					if(isEnabledWarning){
						// The predicates and schemas of this program are kept for the arity and
						// schema comparisons further down.
						List<ProgramPredicate> predicates = tmpProgram.getPredicates();
						List<Schema> schemas = tmpProgram.getAllSchemas();
						// Example: a predicate p that getUnusedPredicate reports for a.dlv is
						// accepted if another enabled file of the project defines it. That can be
						// a head predicate or source schema of another ASP program, the predicate
						// of a UseDefinition in a TYP file, or one of the defined predicates of an
						// ASP input handler.
						List<ProgramPredicate> unusedPredicates = tmpProgram.getUnusedPredicate();
						if(!unusedPredicates.isEmpty()){
							for (ProgramPredicate predicate : unusedPredicates) {
								boolean foundPredicate = false;
								// The file loop stops at the first file that defines the
								// predicate. Inside one ASP program every head predicate and
								// schema is still scanned before the flag is read.
								for (Iterator<StorageSupport> iterator = fileList.iterator(); iterator.hasNext() && !foundPredicate;) {
									StorageSupport file = iterator.next();
									if(file.isEnabled() && dlvFile!=file){
										if(file instanceof StorageAspSupport){
											// A file whose program cannot be read or parsed counts
											// as not defining the predicate, and the search
											// continues with the next file.
											try {
												Program program = ((StorageAspSupport)file).getProgram();
												if(program != null){
													for(ProgramPredicate predicateInHead : program.getPredicatesInHead()){
														if(predicateInHead.getName().equals(predicate.getName()))
														{
															foundPredicate = true;
														}
													}
													for(Schema schema : program.getSourceSchemas()){
														if(schema.getName().equals(predicate.getName()))
														{
															foundPredicate = true;
														}
													}
												}
											} catch (Exception e) {
												//Don't semantic analyze the fake files
											}
										}
										else if(file instanceof TYPFile){
											if(!foundPredicate){
												TypDirectives directives;
												try {
													directives = ((TYPFile)file).getDirectives();
													// A TYP file that fails to parse is treated the same
													// way as an unreadable program: it defines nothing.
													for(Iterator<UseDefinition> iterator2 = directives.getUseDefinitions().iterator(); iterator2.hasNext() && !foundPredicate;) {
														UseDefinition use = iterator2.next();
														if(use.getPredicate().getName().equals(predicate.getName()))
														{
															foundPredicate = true;
														}
													}
												} catch (it.cynotro.mat.dlv.typ.parser.ParseException e) {
												}
											}
										}
										else if(file instanceof ASPInputStorageHandler){
											// Input handlers are searched through
											// getDefinedPredicates; a null list means the handler
											// defines nothing.
											List<ProgramPredicate> preds = ((ASPInputStorageHandler)file).getDefinedPredicates();
											if(preds!=null){
												for(Iterator<ProgramPredicate> iterator2 = preds.iterator(); iterator2.hasNext() && !foundPredicate;) {
													ProgramPredicate programPredicate = iterator2.next();
													if(programPredicate.getName().equals(predicate.getName())){
														foundPredicate = true;
													}
												}
											}
										}
									}
								}
								// When no file defines p, every expression of this program that
								// contains p gets its own warning. A predicate used in three rules
								// therefore yields three warnings and marks the file FILE_FAKE.
								if(!foundPredicate){
									for (Expression exp : tmpProgram) {
										if(exp instanceof ProgramExpression && ((ProgramExpression)exp).containsPredicate(predicate.getName())){
											QuickFixAction.UnusedPredicateWarning warning = new QuickFixAction.UnusedPredicateWarning("The predicate '" + predicate.getName() + "' used in this rule " +
													"never appears in the head of any rule, in any #import directive or in any TYP file or other file" +
													" in this project.", (ProgramExpression) exp, predicate.getName(), tmpProgram);
											SemanticError semanticError = new SemanticError(dlvFile, warning);
											semanticError.setWarning(true);
											getInstance().addSemanticError(semanticError);
											dlvFile.setState(StorageSupport.State.FILE_FAKE);
										}
									}
								}
							}
						}
						/*Arity and attribute schema check*/
						for (StorageSupport storageFile2 : project.getStorageSupportList()) {
							// Second check: every enabled file other than this one is compared
							// with this program's predicates and schemas, using the branch for the
							// other file's type.
							if(storageFile2.isEnabled() && dlvFile != storageFile2){
								if(storageFile2 instanceof StorageAspSupport){
									for (ProgramPredicate currentPredicate : predicates) {
										// A failure while reading the other file's predicates ends
										// the comparison for this predicate only; the next
										// predicate is still tried.
										try {
											// Example: this file uses q with arity 2 and the other
											// program uses q with arity 3. A warning is built on
											// the first expression here that uses q, expecting
											// arity 3. It is attached to the other file, while
											// this file is the one set to FILE_FAKE.
											for (ProgramPredicate otherFilePredicate : ((StorageAspSupport)storageFile2).getProgramPredicates()) {
												if(otherFilePredicate.getName().equals(currentPredicate.getName()) &&
														otherFilePredicate.getArity() != currentPredicate.getArity()){
													ProgramExpression exp = tmpProgram.getFirstExpressionWithPredicate(currentPredicate.getName());
													// If no expression is found, no warning is added
													// even though the arities differ.
													if(exp != null){
														String message = 
																"The predicate " + otherFilePredicate.getName() + " has a different arity of the same predicate used in the DLV file '" + storageFile2.getFileName() + "'";
														ArityError arityError = new ArityError(message, exp, exp.getFirstAtomUsingPredicate(otherFilePredicate.getName()), otherFilePredicate.getArity());
														SemanticError semanticError = new SemanticError(storageFile2, arityError);
														semanticError.setWarning(true);
														getInstance().addSemanticError(semanticError);
														dlvFile.setState(StorageSupport.State.FILE_FAKE);
													}
												}
											}
										} catch (Exception e) {
											//Ignored
										}
									}
									// The other program is read again for the schema comparison.
									// If that fails, otherProgram stays null and only the schema
									// check is skipped.
									Program otherProgram = null;
									try {
										otherProgram = ((StorageAspSupport)storageFile2).getProgram();
									} catch (Exception e) {
										//Don't semantic analyze the fake files
									}
									if(otherProgram != null){
										// Schemas are paired by name only. Each SchemaError
										// returned by getAritySchemaErrors and
										// getAttributeNameSchemaErrors becomes a warning on this
										// file, with the other file's name appended to the
										// message.
										for (Schema schemaInFile : otherProgram.getAllSchemas()) {
											for (Schema schema : schemas) {
												if(schema.getName().equals(schemaInFile.getName())){
													List<SchemaError> schemaErrors = new ArrayList<SchemaError>();
													schemaErrors.addAll(Schema.getAritySchemaErrors(schemaInFile, schema));
													schemaErrors.addAll(Schema.getAttributeNameSchemaErrors(schemaInFile, schema));
													for (SchemaError warning : schemaErrors) {
														String message = warning.getMessage() + " used in the DLV file '" + storageFile2.getFileName() + "'";
														// An arity difference carries the expected schema
														// from the other file, and an attribute difference
														// carries the expected and bad attribute. Any other
														// SchemaError subtype adds no warning but still
														// marks the file FILE_FAKE.
														if(warning instanceof AritySchemaError){
															SemanticError semanticWarning = new SemanticError(dlvFile,
																	new QuickFixAction.AritySchemaWarning(message, ((AritySchemaError)warning).getExpectedSchema(), schema));
															semanticWarning.setWarning(true);
															getInstance().addSemanticError(semanticWarning);
														}
														else if(warning instanceof AttributeNameSchemaError){
															SemanticError semanticWarning = new SemanticError(dlvFile, 
																	new QuickFixAction.AttributeNameSchemaWarning(message, schema, 
																			((AttributeNameSchemaError)warning).getExpectedAttribute(), 
																			((AttributeNameSchemaError)warning).getBadAttribute(), 
																			((AttributeNameSchemaError)warning).isSameNameInSchema()));
															semanticWarning.setWarning(true);
															getInstance().addSemanticError(semanticWarning);
														}
														dlvFile.setState(StorageSupport.State.FILE_FAKE);
													}
												}
											}
										}//end for
									}
								}
								else if(storageFile2 instanceof TYPFile){
									// A TYP file that fails to parse is skipped as a whole. For a
									// file that parses, each UseDefinition is paired by predicate
									// name, and the size of its type list serves as the arity.
									TypDirectives directives;
									try {
										directives = ((TYPFile)storageFile2).getDirectives();
										for (ProgramPredicate currentPredicate : predicates) {
											for (UseDefinition use : directives.getUseDefinitions()) {
												// Example: a UseDefinition of p with two types
												// against p used with arity 3 here gives a warning
												// expecting arity 2, attached to the TYP file.
												if(use.getPredicateName().equals(currentPredicate.getName()) &&
														use.getPredicateTypes().size() != currentPredicate.getArity()){
													ProgramExpression exp = tmpProgram.getFirstExpressionWithPredicate(currentPredicate.getName());
													if(exp != null){
														String message = 
																"The predicate " + currentPredicate.getName() + " has a different arity of the same mapped predicate used in the TYP file '" + storageFile2.getFileName() + "'";
														ArityError arityError = new ArityError(message, exp, exp.getFirstAtomUsingPredicate(use.getPredicateName()), use.getPredicateTypes().size());
														SemanticError semanticError = new SemanticError(storageFile2, arityError);
														semanticError.setWarning(true);
														getInstance().addSemanticError(semanticError);
														dlvFile.setState(StorageSupport.State.FILE_FAKE);
													}
												}
											}
										}
										// Schema comparison against the schema carried by each
										// UseDefinition with the same name. Unlike the arity
										// warnings, these warnings are attached to this file.
										for (Schema schema : schemas) {
											for (UseDefinition use : directives.getUseDefinitions()) {
												if(use.getPredicateName().equals(schema.getName())){
													Schema schemaInFile = use.getSchema();
													List<SchemaError> schemaErrors = new ArrayList<SchemaError>();
													schemaErrors.addAll(Schema.getAritySchemaErrors(schemaInFile, schema));
													schemaErrors.addAll(Schema.getAttributeNameSchemaErrors(schemaInFile, schema));
													for (SchemaError warning : schemaErrors) {
														String message = warning.getMessage() + " used in the TYP file '" + storageFile2.getFileName() + "'";
														if(warning instanceof AritySchemaError){
															SemanticError semanticWarning = new SemanticError(dlvFile, 
																	new QuickFixAction.AritySchemaWarning(message, ((AritySchemaError)warning).getExpectedSchema(), schema));
															semanticWarning.setWarning(true);
															getInstance().addSemanticError(semanticWarning);
														}
														else if(warning instanceof AttributeNameSchemaError){
															SemanticError semanticWarning = new SemanticError(dlvFile, 
																	new QuickFixAction.AttributeNameSchemaWarning(message, schema,
																			((AttributeNameSchemaError)warning).getExpectedAttribute(),
																			((AttributeNameSchemaError)warning).getBadAttribute(),
																			((AttributeNameSchemaError)warning).isSameNameInSchema()));
															semanticWarning.setWarning(true);
															getInstance().addSemanticError(semanticWarning);
														}
														dlvFile.setState(StorageSupport.State.FILE_FAKE);
													}
												}
											}
										}//end for
									} 
									catch (it.cynotro.mat.dlv.typ.parser.ParseException e) {
									}
								}
								else if(storageFile2 instanceof ASPInputStorageHandler){
									// For an ASP input handler, the predicates from getPredicates
									// feed both checks, whereas the unused-predicate search uses
									// getDefinedPredicates. A null list skips the file.
									List<ProgramPredicate> inFilePredicates = ((ASPInputStorageHandler)storageFile2).getPredicates();
									if(inFilePredicates != null){
										for (ProgramPredicate currentPredicate : predicates) {
											for (ProgramPredicate inFilePred : inFilePredicates) {
												if(inFilePred.getName().equals(currentPredicate.getName()) &&
														inFilePred.getArity() != currentPredicate.getArity()){
													ProgramExpression exp = tmpProgram.getFirstExpressionWithPredicate(currentPredicate.getName());
													if(exp != null){
														String message = 
																"The predicate " + currentPredicate.getName() + " has a different arity of the same mapped predicate used in the file '" + storageFile2.getFileName() + "'";
														ArityError arityError = new ArityError(message, exp, exp.getFirstAtomUsingPredicate(inFilePred.getName()), inFilePred.getArity());
														SemanticError semanticError = new SemanticError(storageFile2, arityError);
														semanticError.setWarning(true);
														getInstance().addSemanticError(semanticError);
														dlvFile.setState(StorageSupport.State.FILE_FAKE);
													}
												}
											}
										}
										for (Schema schema : schemas) {
											for (ProgramPredicate inFilePred : inFilePredicates) {
												// Input predicates without a schema are left out of
												// the schema comparison.
												Schema schemaInFile = inFilePred.getSchema();
												if(schemaInFile!=null && inFilePred.getName().equals(schema.getName())){
													List<SchemaError> schemaErrors = new ArrayList<SchemaError>();
													schemaErrors.addAll(Schema.getAritySchemaErrors(schemaInFile, schema));
													schemaErrors.addAll(Schema.getAttributeNameSchemaErrors(schemaInFile, schema));
													for (SchemaError warning : schemaErrors) {
														String message = warning.getMessage() + " used in the TYP file '" + storageFile2.getFileName() + "'";
														if(warning instanceof AritySchemaError){
															SemanticError semanticWarning = new SemanticError(dlvFile, 
																	new QuickFixAction.AritySchemaWarning(message, ((AritySchemaError)warning).getExpectedSchema(), schema));
															semanticWarning.setWarning(true);
															getInstance().addSemanticError(semanticWarning);
														}
														else if(warning instanceof AttributeNameSchemaError){
															SemanticError semanticWarning = new SemanticError(dlvFile, 
																	new QuickFixAction.AttributeNameSchemaWarning(message, schema,
																			((AttributeNameSchemaError)warning).getExpectedAttribute(),
																			((AttributeNameSchemaError)warning).getBadAttribute(),
																			((AttributeNameSchemaError)warning).isSameNameInSchema()));
															semanticWarning.setWarning(true);
															getInstance().addSemanticError(semanticWarning);
														}
														dlvFile.setState(StorageSupport.State.FILE_FAKE);
													}
												}
											}
										}//end for
									}
								}
							}
						}
					}
				}
			} catch (FileNotFoundException e1) {
				// do nothing
			} catch (ParseException e) {
				//Don't semantic analyze the fake files
			}  catch (it.cynotro.mat.aspcore2.parser.ParseException e) {
				//Don't semantic analyze the fake files
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Re-checks one ASP file. Its state starts at FILE_OK; a disabled file stops there, and so
	 * does a file whose open preference excludes FEATURE_ERROR_DETECTION, without any parsing.
	 */
	public void updateStorageAspFileErrors(StorageAspSupport storageFile){
		storageFile.setState(StorageSupport.State.FILE_OK);
		if(storageFile.isEnabled()){	
			boolean canContinue = true;
			if(storageFile.getOpenChoicePreference()!=null && 
					storageFile.getOpenChoicePreference().getExcludeFeatures().contains(Features.FEATURE_ERROR_DETECTION)){
				canContinue = false;
			}
			if(canContinue){
				// The cached head and body predicate lists are dropped before parsing and refilled
				// only when the file ends with no errors, so a file that fails has no entry in
				// either map.
				if(headPredicatesMap.containsKey(storageFile)){
					headPredicatesMap.remove(storageFile);
				}
				if(bodyPredicatesMap.containsKey(storageFile)){
					bodyPredicatesMap.remove(storageFile);
				}
				try {
					Program p = storageFile.getProgram();
					// Arity, safety and schema-arity errors of the parsed program are stored as
					// semantic errors without the warning flag, and any one of them marks the file
					// FILE_FAKE. An error equal to one already stored is not added again, because
					// addSemanticError checks contains.
					for (it.cynotro.mat.dlv.error.Error error : p.getArityErrors()) {
						SemanticError semanticError = new SemanticError(storageFile, error);
						getInstance().addSemanticError(semanticError);
						storageFile.setState(StorageSupport.State.FILE_FAKE);
					}					
					for (it.cynotro.mat.dlv.error.Error error : p.getSafetyErrors()) {
						SemanticError semanticError = new SemanticError(storageFile, error);
						getInstance().addSemanticError(semanticError);
						storageFile.setState(StorageSupport.State.FILE_FAKE);
					}
					for (it.cynotro.mat.dlv.error.Error error : p.getAritySchemaErrors()) {
						SemanticError semanticError = new SemanticError(storageFile, error);
						getInstance().addSemanticError(semanticError);
						storageFile.setState(StorageSupport.State.FILE_FAKE);
					}
					// A state still at FILE_OK means none of the three loops added an error.
					if(storageFile.getState() == StorageSupport.State.FILE_OK){
						headPredicatesMap.put(storageFile, p.getPredicatesInHead());
						bodyPredicatesMap.put(storageFile, p.getPredicatesInBody());
					}
				} catch (FileNotFoundException e) {
					// A missing file is marked FILE_MISSING and gets no error entry.
					storageFile.setState(StorageSupport.State.FILE_MISSING);
				} catch (ParseException e) {
					// A parse failure is recorded as a syntax error carrying the parser's message.
					// Any other exception below is handled the same way.
					storageFile.setState(StorageSupport.State.FILE_FAKE);
					getInstance().addSyntaxError(new SyntaxError(storageFile, e.getMessage()));
				}
				catch (Exception e) {
					storageFile.setState(StorageSupport.State.FILE_FAKE);
					getInstance().addSyntaxError(new SyntaxError(storageFile, e.getMessage()));
				}
			}
		}
	}
	
	/**
	 * Parses the TYP file through getFileContent and discards the result. Only a ParseException
	 * thrown by that call matters: it records a syntax error and sets FILE_FAKE. A missing file
	 * becomes FILE_MISSING, and a disabled file stays FILE_OK.
	 */
	public void updateTYPFileErrors(TYPFile typFile){
		typFile.setState(StorageSupport.State.FILE_OK);
		if(typFile.isEnabled()){
			InputStream inputStream = null;
			try {
				typFile.getFileContent();

			} catch (FileNotFoundException e) {
				typFile.setState(StorageSupport.State.FILE_MISSING);
			} catch (it.cynotro.mat.dlv.typ.parser.ParseException e) {
				if(inputStream!=null){
					try {
						inputStream.close();
					} catch (IOException e1) {
					}
				}
				typFile.setState(StorageSupport.State.FILE_FAKE);
				getInstance().addSyntaxError(new SyntaxError(typFile, e.getMessage()));
			}
		}
	}
	
	/**
	 * Parses the test file from disk with TestParser, stores the resulting TestSuite on the file
	 * and lets the file update its own errors. The stream is closed in the finally block on every
	 * path, and close failures are ignored.
	 */
	public void updateTestFileErrors(TestFile testFile){
		testFile.setState(StorageSupport.State.FILE_OK);
		if(testFile.isEnabled()){
			FileInputStream inS = null;
			try {
				inS = new FileInputStream(new File(testFile.getAbsolutePath()));
				TestParser parser = new TestParser(inS);
				TestSuite test = null;
				test = parser.start();
				testFile.setTest(test);
				testFile.updateErrors();
			} catch (FileNotFoundException e) {
				// A missing file is marked FILE_MISSING without adding an error.
				testFile.setState(StorageSupport.State.FILE_MISSING);
			} catch (it.cynotro.mat.asp.testing.parser.ParseException e) {
				// A parse failure or an encoding failure is recorded as a syntax error with the
				// exception's message and marks the file FILE_FAKE.
				testFile.setState(StorageSupport.State.FILE_FAKE);
				getInstance().addSyntaxError(new SyntaxError(testFile, e.getMessage()));
			} catch (UnsupportedEncodingException e) {
				getInstance().addSyntaxError(new SyntaxError(testFile, e.getMessage()));
				testFile.setState(StorageSupport.State.FILE_FAKE);
			} finally {
				if(inS != null){
					try {
						inS.close();
					} catch (IOException e) {
					}
				}
			}
		}
	}
	
	/**
	 * Input files are checked through the handler's own getErrors. Errors and warnings can each be
	 * excluded by the open preference; with both excluded nothing is read and the state stays
	 * FILE_OK.
	 */
	public void updateInputStorageHandlerErrors(InputStorageHandler inputStorageFile){
		inputStorageFile.setState(StorageSupport.State.FILE_OK);
		if(inputStorageFile.isEnabled()){
			boolean isEnabledError = true;
			boolean isEnabledWarning = true;
			OpenChoice choice = inputStorageFile.getOpenChoicePreference();
			boolean canContinue = true;
			if(choice!=null){
				if(choice.getExcludeFeatures().contains(Features.FEATURE_ERROR_DETECTION)){
					isEnabledError = false;
				}
				if(choice.getExcludeFeatures().contains(Features.FEATURE_WARNING_DETECTION)){
					isEnabledWarning = false;
				}
			}
			if(isEnabledError || isEnabledWarning){
				// The path must be a regular file; a directory or a missing path sets
				// FILE_MISSING.
				if(new File(inputStorageFile.getAbsolutePath()).isFile()){
					List<GenericError> errors = inputStorageFile.getErrors();
					if(errors != null && errors.size()>0){
						// FILE_FAKE is set as soon as the handler reports any item, before the
						// preference filter runs. Example: with warning detection excluded and two
						// warnings returned, neither is stored, yet the file becomes FILE_FAKE.
						inputStorageFile.setState(StorageSupport.State.FILE_FAKE);
						for (GenericError error : errors) {
							if(error.isWarning() && isEnabledWarning){
								getInstance().addGenericError(error);
							}else if(!error.isWarning() && isEnabledError){
								getInstance().addGenericError(error);
							}
						}
					}
				}
				else{
					inputStorageFile.setState(StorageSupport.State.FILE_MISSING);
				}
			}
		}
	}
	
	/**
	 * Full rebuild for every enabled project. Each file is checked by the update method for its
	 * type, then updateProjectErrors runs once per project after all of its files, so its state
	 * resets and cross-file checks see fresh per-file results. The error maps are not emptied
	 * here.
	 */
	public void updateWorkspaceErrors(){
		for (ProjectInterface project : Workspace.getWorkspace().getProjectList()) {
			if(project.isEnabled()){ 

				for (StorageSupport storageFile: project.getStorageSupportList()) {

					// StorageAspSupport is tested first, so a file that matches several of these
					// types takes only the first matching branch.
					if(storageFile instanceof StorageAspSupport){
						updateStorageAspFileErrors((StorageAspSupport)storageFile);
					}
					else if(storageFile instanceof TYPFile){
						updateTYPFileErrors((TYPFile)storageFile);
					}
					else if(storageFile instanceof TestFile){
						updateTestFileErrors((TestFile)storageFile);
					}
					else if(storageFile instanceof InputStorageHandler){
						updateInputStorageHandlerErrors((InputStorageHandler)storageFile);
					}
				}

				updateProjectErrors(project);

			}
		}
	}

	/**
	 * Dispatches GUI events in three independent if-chains: DLV file events, TYP file events, then
	 * test file, input storage and project events. Disable and Delete events drop the file's
	 * errors, while Enable, Save and Create events re-run the per-file check. Each file event then
	 * re-runs updateProjectErrors so cross-file warnings follow the change.
	 */
	@Override
	public void update(Event event) {
		if(event instanceof DisableDLVFileEvent){
			if(event.getObserved() instanceof StorageAspSupport){
				StorageAspSupport dlvFile = (StorageAspSupport) event.getObserved();
				// Errors are dropped rather than recomputed, so a disabled or deleted file shows
				// nothing. The project pass then re-derives warnings for the remaining files.
				this.deleteErrors(dlvFile);
				updateProjectErrors(dlvFile.getProject());
			}
		}else if(event instanceof EnableDLVFileEvent || event instanceof SaveDLVFileEvent){
			if(event.getObserved() instanceof StorageAspSupport){
				StorageAspSupport dlvFile = (StorageAspSupport) event.getObserved();
				// Enable and Save follow the same path as Create below: parse the file again, then
				// recompute the project.
				updateStorageAspFileErrors(dlvFile);
				updateProjectErrors(dlvFile.getProject());
			}
		}else if(event instanceof CreateDLVFileEvent){
			if(event.getObserved() instanceof StorageAspSupport){
				StorageAspSupport dlvFile = (StorageAspSupport) event.getObserved();
				updateStorageAspFileErrors(dlvFile);
				updateProjectErrors(dlvFile.getProject());
			}
		}else if(event instanceof DeleteDLVFileEvent){
			if(event.getObserved() instanceof StorageAspSupport){
				StorageAspSupport dlvFile = (StorageAspSupport) event.getObserved();
				this.deleteErrors(dlvFile);
				updateProjectErrors(dlvFile.getProject());
			}
		}

		if(event instanceof DisableTYPFileEvent){
			if(event.getObserved() instanceof TYPFile){
				TYPFile dlvFile = (TYPFile) event.getObserved();
				this.deleteErrors(dlvFile);
				updateProjectErrors(dlvFile.getProject());
			}
		}else if(event instanceof EnableTYPFileEvent || event instanceof SaveTYPFileEvent){
			if(event.getObserved() instanceof TYPFile){
				TYPFile typFile = (TYPFile) event.getObserved();
				// TYP changes can change the arity and schema warnings of ASP files in the
				// project, which is why the project pass follows the per-file check.
				updateTYPFileErrors(typFile);
				updateProjectErrors(typFile.getProject()); 
			}
		}else if(event instanceof CreateTYPFileEvent){
			if(event.getObserved() instanceof TYPFile){
				TYPFile typFile = (TYPFile) event.getObserved();
				updateTYPFileErrors(typFile);
				updateProjectErrors(typFile.getProject()); 
			}
		}else if(event instanceof DeleteTYPFileEvent){
			if(event.getObserved() instanceof TYPFile){
				TYPFile typFile = (TYPFile) event.getObserved();
				this.deleteErrors(typFile);
				updateProjectErrors(typFile.getProject());
			}
		}

		if(event instanceof DisableTestFileEvent){
			if(event.getObserved() instanceof TestFile){
				TestFile testFile = (TestFile) event.getObserved();
				this.deleteErrors(testFile);
				updateProjectErrors(testFile.getProject()); 
			}
		}else if(event instanceof EnableTestFileEvent || event instanceof SaveTestFileEvent){
			if(event.getObserved() instanceof TestFile){
				TestFile testFile = (TestFile) event.getObserved();
				// The per-file check stores a new TestSuite on the file before the project pass
				// runs.
				updateTestFileErrors(testFile);
				updateProjectErrors(testFile.getProject());
			}
		}else if(event instanceof CreateTestFileEvent){
			if(event.getObserved() instanceof TestFile){
				TestFile testFile = (TestFile) event.getObserved();
				updateTestFileErrors(testFile);
				updateProjectErrors(testFile.getProject());
			}
		}else if(event instanceof DeleteTestFileEvent){
			if(event.getObserved() instanceof TestFile){
				TestFile testFile = (TestFile) event.getObserved();
				this.deleteErrors(testFile);
				updateProjectErrors(testFile.getProject());
			}
		}else if(event instanceof SaveInputStorageHandlerEvent){
			if(event.getObserved() instanceof InputStorageHandler){
				InputStorageHandler inputStorageFile = (InputStorageHandler) event.getObserved();
				updateInputStorageHandlerErrors(inputStorageFile);
				// The handler's project is resolved again through the Workspace by name, to obtain
				// the ProjectInterface that updateProjectErrors takes.
				updateProjectErrors(Workspace.getWorkspace().getProject(inputStorageFile.getProject().getName()));
			}
		}else if(event instanceof CreateInputStorageFileEvent){
			if(event.getObserved() instanceof InputStorageHandler){
				InputStorageHandler inputStorageFile = (InputStorageHandler) event.getObserved();
				updateInputStorageHandlerErrors(inputStorageFile);
				updateProjectErrors(Workspace.getWorkspace().getProject(inputStorageFile.getProject().getName()));
			}
		}else if(event instanceof DeleteInputPluginFileEvent){
			if(event.getObserved() instanceof InputStorageHandler){
				InputStorageHandler inputStorageFile = (InputStorageHandler) event.getObserved();
				this.deleteErrors(inputStorageFile);
				updateProjectErrors(Workspace.getWorkspace().getProject(inputStorageFile.getProject().getName()));
			}
		}
		else if(event instanceof DisableProjectEvent){
			if(event.getObserved() instanceof Project){
				Project project = (Project) event.getObserved();
				// Disabling a project only drops its entries and runs no project pass; the getters
				// already hide disabled projects.
				this.deleteErrors(project);
			}
		}
		else if(event instanceof EnableProjectEvent){
			if(event.getObserved() instanceof Project){
				Project project = (Project) event.getObserved();
				// Enabling re-runs every per-file check and then the project pass, in the same
				// order as updateWorkspaceErrors, but without testing whether the project is
				// enabled.
				for(StorageSupport storageFile : project.getStorageSupportList()){
					if(storageFile instanceof StorageAspSupport){
						updateStorageAspFileErrors((StorageAspSupport)storageFile);
					}
					else if(storageFile instanceof TYPFile){
						updateTYPFileErrors((TYPFile)storageFile);
					}
					else if(storageFile instanceof TestFile){
						updateTestFileErrors((TestFile)storageFile);
					}
					else if(storageFile instanceof InputStorageHandler){
						updateInputStorageHandlerErrors((InputStorageHandler)storageFile);
					}
				}
				updateProjectErrors(project);
			}
		}
	}

	/**
	 * Registers this observer for twenty event types by passing GuiController.subscribe a list of
	 * new event instances together with this object. Every event type handled in update appears in
	 * the list. It is called from the constructor, so the singleton subscribes once unless this
	 * method is called again.
	 */
	public void subscriveEvent() {
		List<Event> eventList = new ArrayList<Event>();
		eventList.add(new DisableDLVFileEvent());
		eventList.add(new EnableDLVFileEvent());
		eventList.add(new CreateDLVFileEvent());
		eventList.add(new DeleteDLVFileEvent());
		eventList.add(new SaveDLVFileEvent());
		eventList.add(new DisableTYPFileEvent());
		eventList.add(new EnableTYPFileEvent());
		eventList.add(new CreateTYPFileEvent());
		eventList.add(new DeleteTYPFileEvent());
		eventList.add(new SaveTYPFileEvent());
		eventList.add(new DisableTestFileEvent());
		eventList.add(new EnableTestFileEvent());
		eventList.add(new CreateTestFileEvent());
		eventList.add(new DeleteTestFileEvent());
		eventList.add(new SaveTestFileEvent());
		eventList.add(new CreateInputStorageFileEvent());
		eventList.add(new DeleteInputPluginFileEvent());
		eventList.add(new SaveInputStorageHandlerEvent());
		eventList.add(new DisableProjectEvent());
		eventList.add(new EnableProjectEvent());
		
		GuiController.getInstance().subscribe(this, eventList);
	}

}
