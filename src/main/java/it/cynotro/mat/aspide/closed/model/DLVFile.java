/*
 * Models one logic program file inside a project: it finds the file on disk from the project's
 * absolute path plus its URI, saves, renames and deletes it, and parses it into a cached Program
 * from which a predicate list is derived and cached too. The two caches, program and
 * programPredicates, are built on first use and dropped by clearProgram, which runs on disable,
 * after each save and whenever the open choice preference changes, so the next read reparses the
 * file. The open choice preference lists the excluded features, and those decide which program
 * natures the parser gets. getProgram parses lazily when the file is larger than 120000 bytes and
 * lazy opening is allowed.
 */
package it.cynotro.mat.aspide.closed.model;

import it.cynotro.mat.aspide.closed.GuiUtil;
import it.cynotro.mat.aspide.closed.PreferencesSettings;
import it.cynotro.mat.aspide.closed.gui.FileSupportVisualProgramEditor;
import it.cynotro.mat.aspide.closed.gui.GuiSetting;
import it.cynotro.mat.aspide.closed.visual.model.program.SchemaEntity;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.Features;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.OpenChoice;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageAspSupport;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.DLVFileNotFoundException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ProjectFileConfigurationException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.RemovalStorageSupportException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.RenameFileException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.StorageFilesNotFoundException;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.dlv.parser.ParseException;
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

/**
 * Class to describe the main features of a logic program file.
 *
 */
public class DLVFile implements StorageAspSupport{
	public enum DLVFileType{FILE_DLV,DB_REPOSITORY,FILE_ASPCORE2};
	
	/**
	 * Consulted by getProgram only; setProgramLazy builds a lazy program without checking it.
	 */
	private boolean canLazy = true;//true if this dlv program system can be opened as lazy
	private ProjectInterface project;// file project
	/**
	 * Relative to the project; getAbsolutePath appends it to the project's absolute path with no
	 * separator added, and getFileName keeps what follows its last "/".
	 */
	private String URI = null;		//the URI associated with the file with respect to the project
	private State state;
	/**
	 * When not null, each save also writes the content here, but only if this path already names a
	 * regular file.
	 */
	private String aliasAbsolutePath = null;//the path associated with the file in another format
	private boolean enabled; 		//true if the file is currently enabled
	/**
	 * Cache derived from program; null means not yet built, and it is rebuilt from program on the
	 * next getProgramPredicates call.
	 */
	List<ProgramPredicate> programPredicates = null;//list of predicates found in the file content
	Program program = null;
	/**
	 * Never null once a constructor has run, because every constructor passes null to
	 * setOpenChoicePreference, which installs a default.
	 */
	private OpenChoice openChoicePreference;


	/**
	 * Allows you to create a new DB repository external file.
	 * 
	 * @param URI the URI of the file
	 * @param enabled if the file is enabled
	 * @param project the project that includes the file
	 */
	public DLVFile(String URI, boolean enabled, Project project) {
		super();
		this.URI = URI;
		this.enabled = enabled;
		this.project = project;
		// Only this constructor sets a state; the other two leave it null, so isStateOK returns
		// false until setState or a save sets FILE_OK.
		this.state = State.FILE_OK;
		// Installs the default "Normal" choice, which excludes arithmetic and existential terms,
		// and clears the caches.
		this.setOpenChoicePreference(null);
	}
	
	/**
	 * Allows you to create a new logic program file.
	 */
	public DLVFile() {
		this.setOpenChoicePreference(null);
	}

	 public String getEncodingType() {
		 	return "DLV";
	 }
	
	/**
	 * Allows you to create a new enabled logic program file.
	 * 
	 * @param URI the URI of the file
	 * @param project the project that includes the file
	 */
	public DLVFile(String URI, ProjectInterface project) {
		this.URI = URI;
		this.project = project;
		this.enabled = true;
		this.setOpenChoicePreference(null);
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public void enable() {
		this.enabled = true;
	}

	@Override
	public void disable() {
		this.enabled = false;
		// Dropping the parsed program means a file enabled again is reparsed from disk rather than
		// served stale.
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

	public String toString() {
		return getFileName();
	}
	
	/**
	 * Allows you to delete the DLVFile from the HD.
	 */
	public boolean delete(boolean deleteFile) throws Exception {
		if (deleteFile){
			// Builds the path from the workspace path and project path rather than
			// project.getAbsolutePath; with deleteFile false the disk is untouched and true is
			// returned.
			File file = new File(Workspace.getWorkspace().getPath() + this.getProject().getPath() + URI);
			return file.delete();
		}
		return true;
	}

	@Override
	public String getAbsolutePath() {
		return project.getAbsolutePath() + this.getURI();
	}

	@Override
	public boolean rename(String newName, boolean overwriteIfExists) throws RenameFileException,IOException {

		String absolutePath=getAbsolutePath();
		// Assumes "/" separators: for absolute path "/ws/p/src/a.dl" and newName "b.dl", folder is
		// "/ws/p/src" and newURI is "/ws/p/src/b.dl".
		String folder=absolutePath.substring(0, absolutePath.lastIndexOf("/"));
		String newURI=folder + "/" + newName;
		File destFile= new File(folder + "/" + newName);
		if (destFile.exists()){
			if (!overwriteIfExists){
				throw new RenameFileException("The destination file already exists", RenameFileException.DESTINATION_FILE_EXISTS);
			}else{
				StorageSupport supportExistingFile;
				// The existing destination is looked up by its project-relative path; if the
				// project tracks it, it is removed through the project and any of the three
				// failures is rethrown as RenameFileException, otherwise the bare file is deleted.
				supportExistingFile = getProject().getStorageSupportByURI(destFile.getAbsolutePath().substring(getProject().getAbsolutePath().length()));
				if (supportExistingFile!=null){
					try {
						getProject().removeStorageSupport(supportExistingFile.getURI(), true);
					} catch (StorageFilesNotFoundException e) {			
						throw new RenameFileException(e.getMessage());
					} catch (RemovalStorageSupportException e) {
						throw new RenameFileException(e.getMessage());
					} catch (ProjectFileConfigurationException e) {
						throw new RenameFileException(e.getMessage());
					}
				}else {
					destFile.delete();
				}
			}
		}
		File file= new File(absolutePath);
		if (file.renameTo(destFile)){
			// Strips the project's absolute path, so with project path "/ws/p" the URI becomes
			// "/src/b.dl"; the URI changes only after a successful renameTo.
			String dlvFileURI=newURI.substring(this.getProject().getAbsolutePath().length());
			setURI(dlvFileURI);
		}else{
			throw new RenameFileException();
		}
		return true;
	}

	@Override
	public void setURI(String newURI) {
		this.URI = newURI;	
	}

	@Override
	public String getFileName() {
		// With no "/" in the URI, lastIndexOf gives -1 and the whole URI is returned.
		return URI.substring(URI.lastIndexOf("/") + 1, URI.length());
	}

	@Override
	public void setState(State state) {
		this.state = state;
	}

	private void saveAliasFileContent(String content) throws IOException{
		File file = new File(this.getAliasAbsolutePath());
		if (file.isFile()){
			// FileWriter uses the platform default charset, and println adds a line separator that
			// the main save does not write.
			FileWriter fw = new FileWriter(file);
			BufferedWriter bw = new BufferedWriter(fw);
			PrintWriter outFile = new PrintWriter(bw);
			outFile.println(content);
			outFile.flush();
			outFile.close();
		}

	}


	/**
	 * Allows you to save the content of the dlv file in the HD.
	 * @param content the new content of the dlv file
	 */
	public void saveDLVFileContent(String content) throws DLVFileNotFoundException, IOException,Exception{
		// The file must already exist; otherwise DLVFileNotFoundException is thrown before the
		// caches are cleared.
		File file = new File(this.getAbsolutePath());
		if (file.isFile()){
			// The state is reset to FILE_OK before writing, so a failed write still leaves
			// FILE_OK.
			setState(State.FILE_OK);
			java.io.FileOutputStream outStreamFile;
			outStreamFile = new java.io.FileOutputStream(file);
			try {
				// getBytes encodes with the platform default charset; the finally block closes the
				// stream even when write or flush fails.
				outStreamFile.write(content.getBytes());
				outStreamFile.flush();
			} finally {
				outStreamFile.close();
			}
			updateErrors();
			if (aliasAbsolutePath!=null){
				saveAliasFileContent(content);
			}
		}else{
			throw new DLVFileNotFoundException();
		}
		// The caches must go because they describe the old content; the next getProgram reparses
		// the saved file.
		clearProgram();
	}
	
	public void updateErrors() {
	}


	public String getFileContent(){
		return null;
	}

	@Override
	public List<ProgramPredicate> getProgramPredicates() throws FileNotFoundException,ParseException, Exception {
		if (programPredicates == null){
			if (program == null){
				// Parses with parse exceptions not suppressed, so a syntax error propagates from
				// here.
				this.getProgram(false);
			}

			PreferencesSettings preferencesSetting= ((GuiSetting)GuiAbstractManager.getInstance().getSetting()).getPreferencesSettings();
			List<Program.SchemaChoice> schemaPriority= new LinkedList<Program.SchemaChoice>();
			// The preference is a comma-separated order; for "#import, @schema" the list becomes
			// [IMPORT, SCHEMA], since trim absorbs the spaces and unknown tokens are skipped.
			String [] priority=preferencesSetting.getSchemaPriorityOrderInFile().split(",");
			for (int i=0; i<priority.length; i++) {
				if (priority[i].trim().equals("@schema")){
					schemaPriority.add(Program.SchemaChoice.SCHEMA);
				}else if (priority[i].trim().equals("#import")){
					schemaPriority.add(Program.SchemaChoice.IMPORT);
				}else if (priority[i].trim().equals("@useTable")){
					schemaPriority.add(Program.SchemaChoice.USE_TABLE);
				}
			}
			List<ProgramPredicate> predicates = new ArrayList<ProgramPredicate>();
			
			List<ProgramPredicate> preds=  program.getPredicates(schemaPriority);
			// The cast requires the GUI support registered for this file to be a
			// FileSupportVisualProgramEditor.
			FileSupportVisualProgramEditor fileSupport=(FileSupportVisualProgramEditor)GuiAbstractManager.getInstance().getFileGuiSupport(new File(this.getAbsolutePath()));
			for(ProgramPredicate pred:preds){
				// A schema defined in the visual model overrides the one parsed from the file;
				// predicates without one are kept as parsed.
				SchemaEntity schemaEnt =fileSupport.getVisualModel().getSchemaOfPredicate(pred.getName());
				if (schemaEnt!=null){
					predicates.add(new ProgramPredicate(pred.getName(), schemaEnt.getSchema(), schemaEnt.isExternal()));
				}else{
					predicates.add(pred);
				}
			}
			programPredicates = predicates;
		}
		return programPredicates ;
	}
	
	/**
	 * Allows you to get the predicate in the file called predicateName with highest priority.
	 * 
	 * @param predicateName predicate to search
	 * @return the predicate or null if not exists in the file
	 * @throws FileNotFoundException
	 * @throws ParseException
	 * @throws Exception
	 */
	public ProgramPredicate getProgramPredicate(String predicateName) throws FileNotFoundException,ParseException, Exception {
		// Returns the first match, so when names repeat, the order built by getProgramPredicates
		// decides which predicate wins.
		for(ProgramPredicate p:getProgramPredicates()){
			if (p.getName().equals(predicateName)){
				return p;
			}
		}
		return null;
	}
	
	@Override
	public State getState() {
		return state;
	}

	public boolean isStateOK() {		
		if (getState()==State.FILE_OK){
			return true;
		}
		return false;
	}

	@Override
	public int compareTo(StorageSupport o) {
		// Compares file names ignoring case only, so files with the same name in different folders
		// compare as equal.
		return this.getFileName().compareToIgnoreCase(o.getFileName());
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
	public void save(String content) throws DLVFileNotFoundException,
	IOException, Exception {
		this.saveDLVFileContent(content);
	}
	
	public void clearProgram(){

		programPredicates=null;
		program=null;
	}
	
	public void clearPredicates(){
		// Keeps the parsed program but forces the schema merge to run again on the next
		// getProgramPredicates call.
		programPredicates=null;
	}

	public void setProgramLazy() throws FileNotFoundException,ParseException{

		// An existing lazy program is kept; a non-lazy one is discarded and reparsed, with true
		// passed where getProgram passes its suppressParseException flag.
		if (program==null){
			File file = new File(this.getAbsolutePath());
			this.program= GuiUtil.getLazyProgram(file, true,GuiUtil.getNatures(this));
		}else if(! (program instanceof LazyProgram)){
			clearProgram();
			File file = new File(this.getAbsolutePath());
			this.program= GuiUtil.getLazyProgram(file, true,GuiUtil.getNatures(this));
		}
	}
	
	
	public void setProgramNotLazy() throws FileNotFoundException,ParseException{
		// With the default open choice both features are excluded, so this list stays empty.
		List<GuiUtil.ProgramNature> natures= new ArrayList<GuiUtil.ProgramNature>();
		if (this.isEnabledFeature(Features.FEATURE_ARITHMETIC_TERM)){
			natures.add(GuiUtil.ProgramNature.ARITHMETIC_EXPRESSION);
		}
		if (this.isEnabledFeature(Features.FEATURE_EXISTENTIAL_TERMS)){
			natures.add(GuiUtil.ProgramNature.EXISTENTIAL_TERMS);
		}

		// An existing non-lazy program is kept as is; only a missing or lazy program is reparsed.
		if (program==null){
			File file = new File(this.getAbsolutePath());
			this.program= GuiUtil.getProgram(file,natures);
		}else if(program instanceof LazyProgram){
			clearProgram();
			File file = new File(this.getAbsolutePath());
			this.program= GuiUtil.getProgram(file,natures);
		}
	}

	/**Allows you to create a Program corresponding to this file. If the content of this file is changed, to get the new content call methode updateUI in the Program, 
	 * or getProgram method on this class and then on the program called getPredicates. 
	 * 
	 */
	@Override
	public Program getProgram() throws FileNotFoundException,ParseException,Exception {
		return getProgram(false);
	}

	public Program getProgram(boolean suppressParseException) throws FileNotFoundException,ParseException, Exception {
		if (program ==null){
			File file = new File(this.getAbsolutePath());
			// A missing file fails here, before getFileLenght, which would report 0 for it.
			if (!file.exists()){ 
				throw new FileNotFoundException("File " + this.getAbsolutePath() + " not found");
			}
			// For example, a 150000-byte file with canLazy true gets a lazy program whose natures
			// come from GuiUtil.getNatures; a 50000-byte file takes the else branch.
			if (this.getFileLenght() > 120000 && this.canLazy()){
				program = GuiUtil.getLazyProgram(file,suppressParseException,GuiUtil.getNatures(this));
			}else{
				List<GuiUtil.ProgramNature> natures= new ArrayList<GuiUtil.ProgramNature>();
				if (this.isEnabledFeature(Features.FEATURE_ARITHMETIC_TERM)){
					natures.add(GuiUtil.ProgramNature.ARITHMETIC_EXPRESSION);
				}
				if (this.isEnabledFeature(Features.FEATURE_EXISTENTIAL_TERMS)){
					natures.add(GuiUtil.ProgramNature.EXISTENTIAL_TERMS);
				}
				program = GuiUtil.getProgram(file,suppressParseException,natures);
			}
		}
		return program;
	}

	public long getFileLenght(){
		// File.length returns 0 when the file does not exist.
		return new File(this.getAbsolutePath()).length();
	}

	public boolean canLazy() {
		return canLazy ;
	}

	public void setCanLazy(boolean canLazy) {
		this.canLazy = canLazy;
	}

	public boolean isLazy(){
		return program instanceof LazyProgram;
	}

	@Override
	public OpenChoice getOpenChoicePreference() {
		return openChoicePreference;
	}

	@Override
	public void setOpenChoicePreference(OpenChoice openChoicePreference) {
		// Clearing first matters because the excluded features change how the file is parsed.
		clearProgram();
		if (openChoicePreference==null){
			this.openChoicePreference= new OpenChoice("Normal");
			this.openChoicePreference.addExcludeFeature(Features.FEATURE_ARITHMETIC_TERM);
			this.openChoicePreference.addExcludeFeature(Features.FEATURE_EXISTENTIAL_TERMS);
		}else{
			this.openChoicePreference = openChoicePreference;
		}		
	}

	@Override
	public boolean isEnabledFeature(String featureName) {
		// Without any exclusion list every feature counts as enabled; otherwise a feature is
		// enabled unless it is listed.
		if (getOpenChoicePreference()==null || getOpenChoicePreference().getExcludeFeatures()==null){
			return true;	
		}
		return !getOpenChoicePreference().getExcludeFeatures().contains(featureName);
	}
}
