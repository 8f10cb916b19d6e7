/*
 * Represents one ASP-Core-2 program file inside a project: it holds the file's project-relative
 * URI, an enabled flag, a state and an optional alias file path. It parses the file into a Program
 * on demand and caches it, along with the list of ProgramPredicates derived from it. Saving writes
 * the file, mirrors the content into the alias when one is set, then drops both caches so the next
 * read parses again; disabling drops them too. Paths on disk are formed by appending the URI to
 * the project's absolute path, and file names are split on "/".
 */
package it.cynotro.mat.aspide.closed.model;

import it.cynotro.mat.aspcore2.parser.ParseException;
import it.cynotro.mat.aspide.closed.GuiUtil;
import it.cynotro.mat.aspide.closed.PreferencesSettings;
import it.cynotro.mat.aspide.closed.gui.FileSupportVisualProgramEditor;
import it.cynotro.mat.aspide.closed.gui.GuiSetting;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.Features;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.OpenChoice;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageAspSupport;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.DLVFileNotFoundException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ProjectFileConfigurationException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.RemovalDLVFileException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.RemovalStorageSupportException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.RenameFileException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.StorageFilesNotFoundException;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.dlv.program.LazyProgram;
import it.cynotro.mat.dlv.program.Program;
import it.cynotro.mat.dlv.program.ProgramPredicate;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class AspCore2File implements StorageAspSupport {
	public enum DLVFileType {FILE_DLV, DB_REPOSITORY,FILE_ASPCORE2}; // associati alla qualificazione degli oggetti storage di File o DB Repository 
	private State state;
	private boolean enabled;
	private boolean canLazy = true;
	private ProjectInterface project;
	private String URI;
	private String aliasAbsolutePath = null; //serve se viene valorizzato prende il dlv_file dall'absolute path e lo salva sull alias
	/**
	 * Cached predicates; null means not yet computed. clearPredicates resets only this,
	 * clearProgram resets it together with the program.
	 */
	List<ProgramPredicate> programPredicates = null;
	/**
	 * Cached parse result; stays null while the file does not exist.
	 */
	Program program = null;
	private OpenChoice openChoicePreference;
	
	/**
	 * Only this constructor sets the state; the other two leave it null, so isStateOK is false
	 * until setState is called.
	 */
	public AspCore2File(String URI, boolean enabled, ProjectInterface project) {
		super();
		this.URI = URI;
		this.enabled = enabled;
		this.project = project;
		this.state = State.FILE_OK;
		setOpenChoicePreference(null);
	}

	public AspCore2File() {
		super();
		setOpenChoicePreference(null);
	}

	@Override
	public String getEncodingType() {
		return "AspCore2";
	}
	
	@Override
	public void updateErrors() {
		
	}
	
	public AspCore2File(String URI, Project project) {
		super();
		this.URI = URI;
		this.project = project;
		this.enabled = true;
		setOpenChoicePreference(null);
	}
	

	@Override
	public boolean isEnabled() {
		return enabled;
	}
	
	@Override
	public void enable() {
		enabled = true;
	}
	
	@Override
	public void disable() {
		enabled = false;
		clearProgram();
	}
	
	@Override
	public String getURI() {
		return URI;
	}

	@Override
	public ProjectInterface getProject() {
		return project;
	}
	
	@Override
	public String toString() {
		return getFileName();
	}
	

	
	
	/**
	 * With deleteFile false nothing on disk is touched and true is returned; otherwise the result
	 * of File.delete is returned, on a path built from workspace path, project path and URI.
	 */
	@Override
	public boolean delete(boolean deleteFile) throws RemovalDLVFileException {
		if (deleteFile) {
			return new File(Workspace.getWorkspace().getPath() + getProject().getPath() + URI).delete();
		}
		
		return true;
	}

	@Override
	public String getAbsolutePath() {
		// Plain concatenation with no separator added, e.g. project "/ws/p" and URI "/src/a.asp"
		// give "/ws/p/src/a.asp".
		return project.getAbsolutePath() + this.getURI();
	}

	@Override
	public boolean rename(String newName, boolean overwriteIfExists) throws RenameFileException, IOException {
		String    absolutePath = getAbsolutePath();
		// Example: absolute path "/ws/p/src/a.asp" and newName "b.asp" give folder "/ws/p/src" and
		// newURI "/ws/p/src/b.asp".
		String    folder       = absolutePath.substring(0, absolutePath.lastIndexOf("/"));
		String    newURI       = folder + "/" + newName;
		File      destFile     = new File(folder + "/" + newName);

		if (destFile.exists()) {
			if (!overwriteIfExists)
				throw new RenameFileException("The destination file already exists", RenameFileException.DESTINATION_FILE_EXISTS);

			// otherwise, delete the existing storage
			StorageSupport supportExistingFile = getProject().getStorageSupportByURI(
					destFile.getAbsolutePath().substring(getProject().getAbsolutePath().length()));

			// if the storage has been found, then remove all the files associated
			if (supportExistingFile != null) {
				try {
					// Removal goes through the project so that an existing storage entry at the
					// destination is dropped along with its files; its three checked exceptions
					// are rewrapped as RenameFileException.
					getProject().removeStorageSupport(supportExistingFile.getURI(), true);
				} catch (StorageFilesNotFoundException e) {
					throw new RenameFileException(e.getMessage());
				} catch (RemovalStorageSupportException e) {
					throw new RenameFileException(e.getMessage());
				} catch (ProjectFileConfigurationException e) {
					throw new RenameFileException(e.getMessage());
				}
			} else {
				destFile.delete();
			}
		}
		
		// rename the file
		if (new File(absolutePath).renameTo(destFile)) {
			// Strips the project's absolute path to get back a project-relative URI, e.g.
			// "/src/b.asp" in the example above.
			String dlvFileURI = newURI.substring(getProject().getAbsolutePath().length());
			setURI(dlvFileURI);
			return true;
		} else throw new RenameFileException();
	}

	@Override
	public void setURI(String newURI) {
		this.URI = newURI;
	}
	
	@Override
	public String getFileName() {
		// Text after the last "/", e.g. "/src/a.asp" gives "a.asp"; with no slash, lastIndexOf
		// returns -1, so the whole URI is returned.
		return URI.substring(URI.lastIndexOf("/")+1, URI.length());
	}

	@Override
	public void setState(State state) {
		this.state = state;
	}

	/**
	 * Writes only when the alias path names an existing regular file, and does nothing otherwise;
	 * println adds a line separator after the content.
	 */
	private void saveAliasFileContent(String content) throws IOException {
		
		
		File file = new File(getAliasAbsolutePath());
		FileWriter fw;  
		BufferedWriter bw;  
		PrintWriter outFile; 
		
		if (file.isFile()) {
			
			fw = new FileWriter(file);  
			bw = new BufferedWriter(fw);  
			outFile = new PrintWriter(bw);  
			outFile.println(content); 
			outFile.flush();
			outFile.close();
		}
	}

	/**
	 * Throws DLVFileNotFoundException, leaving the state unchanged, unless the path is an existing
	 * regular file. The order is: mark FILE_OK, write the bytes, update errors, mirror to the
	 * alias, drop the caches.
	 */
	public void saveDLVFileContent(String content) throws DLVFileNotFoundException, IOException, Exception {
		File file = new File(getAbsolutePath());
		
		if (file.isFile()) {
			setState(State.FILE_OK);
			FileOutputStream outStreamFile = new FileOutputStream(file);
			try {
				// getBytes uses the platform default charset.
				outStreamFile.write(content.getBytes());
				outStreamFile.flush();
			} finally {
				outStreamFile.close();
			}
			
			updateErrors();

			// there may be an alias associated with this storage support. If this is the case
			// the saved content must be reflected also in the alias file
			if (aliasAbsolutePath != null) {
				saveAliasFileContent(content);
			}
			
			//se salvo il file allora dovro risollevare la lista dei predicates
			clearProgram();
		} else {
			throw new DLVFileNotFoundException();
		}
	}

	@Override
	public List<ProgramPredicate> getProgramPredicates() throws FileNotFoundException, ParseException, Exception {
		//invece di eseguire il metodo getProgram(true) che mi darebbe tutto il programma prendo solo i predicates di quel file
		//l unico problema è che se viene cambiato il nome del progetto allora cio che rimane nelle lista non è più tutto corretto come prima
		if(programPredicates == null) {
		
			if(program == null) {
				program= getProgram(false);
			}
			
			PreferencesSettings preferencesSetting = ((GuiSetting) GuiAbstractManager.getInstance().getSetting()).getPreferencesSettings();
			List<Program.SchemaChoice> schemaPriority = new LinkedList<Program.SchemaChoice>();
			// Comma-separated list read from the GUI preferences.
			String[] priority = preferencesSetting.getSchemaPriorityOrderInFile().split(",");
			
			for(int i=0; i<priority.length; i++) {
				
				if(priority[i].trim().equals("@schema")) {
					schemaPriority.add(Program.SchemaChoice.SCHEMA);
				}
				else if(priority[i].trim().equals("#import")) {
					schemaPriority.add(Program.SchemaChoice.IMPORT);
				}
				else if(priority[i].trim().equals("@useTable")) {
					schemaPriority.add(Program.SchemaChoice.USE_TABLE);
				}

			}
			
			// A fresh list, so the cached result is a separate list object from the one the
			// program returned.
			List<ProgramPredicate> predicates = new ArrayList<ProgramPredicate>();
    		if(program!=null) {
    			List<ProgramPredicate> preds = program.getPredicates(schemaPriority);
    			FileSupportVisualProgramEditor fileSupport = (FileSupportVisualProgramEditor) GuiAbstractManager.getInstance().getFileGuiSupport(new File(getAbsolutePath()));
    			for(ProgramPredicate pred: preds) {
    				predicates.add(pred);
        		}
    		}
			programPredicates = predicates;
			
		}
		
		return programPredicates;
	}

	/**
	 * Linear search by exact name, returning the first match or null; it may trigger a parse
	 * through getProgramPredicates.
	 */
	public ProgramPredicate getProgramPredicate(String predicateName) throws FileNotFoundException, ParseException, Exception {
		
		for(ProgramPredicate p: getProgramPredicates()) {
			if(p.getName().equals(predicateName)) return p;
		}
		
		return null;
	}
	
	@Override
	public State getState() {
		return state;
	}

	public boolean isStateOK() {
		// A null state counts as not OK.
		if(getState() == State.FILE_OK) return true;
		else return false;
	}

	@Override
	public int compareTo(StorageSupport o) {
		// Case-insensitive ordering by file name only; the folder part of the URI is ignored.
		return getFileName().compareToIgnoreCase(o.getFileName());
	}
	
	@Override
	public void setAliasAbsolutePath(String aliasAbsolutePath) {
		this.aliasAbsolutePath = aliasAbsolutePath;
	}

	@Override
	public String getAliasAbsolutePath() {
		return aliasAbsolutePath;
	}

	@Override
	public void save(String content) throws DLVFileNotFoundException, IOException, Exception {
		saveDLVFileContent(content);
	}

	public void clearProgram() {
		program = null;
		programPredicates = null;
	}

	/**
	 * Keeps the parsed program, so the next getProgramPredicates rebuilds the list from it using
	 * the current schema priority setting.
	 */
	public void clearPredicates() {
		programPredicates = null;
		
	}

	@Override
	public String getFileContent() {
		return null;
	}

	
	
	@Override
	public Program getProgram() throws FileNotFoundException, ParseException, Exception {
		return getProgram(false);
	}
	
	/**
	 * Parses with GuiUtil.getAspCore2Program at most once while cached; if the file is missing it
	 * returns null and tries again on the next call.
	 */
	public Program getProgram(boolean suppressParseException) throws FileNotFoundException, ParseException, Exception {
		
		if (program == null) {
			File file = new File(getAbsolutePath());
			
			if (file.exists()) {
				program = GuiUtil.getAspCore2Program(file);
			}
			
		}
		
		return program;
		
	}

	@Override
	public long getFileLenght() {
		// Follows File.length, which gives 0 for a missing file.
		return new File(getAbsolutePath()).length();
	}

	public boolean canLazy() {
		return canLazy;
	}

	/**
	 * @param canLazy the canLazy to set
	 */
	public void setCanLazy(boolean canLazy) {
		this.canLazy = canLazy;
	}
	
	@Override
	public boolean isLazy() {
		// Depends on the runtime type of the cached program, so it is false while nothing is
		// cached.
		return program instanceof LazyProgram; 
	}

	/**
	 * @return the openChoicePreference
	 */
	@Override
	public OpenChoice getOpenChoicePreference() {
		return openChoicePreference;
	}

	/**
	 * @param openChoicePreference the openChoicePreference to set
	 */
	@Override
	public void setOpenChoicePreference(OpenChoice openChoicePreference) {
		// Null is replaced by a default "Normal" choice that excludes arithmetic terms; every
		// constructor passes null, so new instances start with this default.
		if(openChoicePreference==null) {
			this.openChoicePreference = new OpenChoice("Normal");
			this.openChoicePreference.addExcludeFeature(Features.FEATURE_ARITHMETIC_TERM);
		}
		else this.openChoicePreference = openChoicePreference;
	}
	
	@Override
	public boolean isEnabledFeature(String featureName) {
		// A feature counts as enabled unless it is listed as excluded, so under the default
		// preference FEATURE_ARITHMETIC_TERM reports disabled.
		if(getOpenChoicePreference()!=null && getOpenChoicePreference().getExcludeFeatures()!=null) 
			return !getOpenChoicePreference().getExcludeFeatures().contains(featureName);
		else return true;
	}
	
}
