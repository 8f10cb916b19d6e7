/*
 * Represents one DLV-syntax program kept on a remote DLV service while wrapping a local storage
 * element. Reads look the program up under the project path joined with this file's URI for the
 * connection's username, and the text is parsed lazily, with annotations, into a cached Program
 * that any save clears. Parsing can be tolerant and return what was built before an error.
 * getFileContent reports service failures in dialogs, whereas delete lets service exceptions reach
 * the caller, and rename wraps them as RenameFileException. Remote work always precedes the
 * superclass's local delete or rename.
 */
package it.cynotro.mat.aspide.closed.plugin.dlvservice;

import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageAspSupport;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupportAdapter;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.DLVFileNotFoundException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.RenameFileException;
import it.cynotro.mat.dlv.parser.Builder;
import it.cynotro.mat.dlv.parser.Director;
import it.cynotro.mat.dlv.parser.ParseException;
import it.cynotro.mat.dlv.program.Program;
import it.cynotro.mat.dlv.program.ProgramPredicate;
import it.cynotro.mat.dlv.program.SimpleProgramBuilder;
import it.cynotro.mat.dlvservice.client.ConnectionStructure;
import it.cynotro.mat.dlvservice.client.DlvServiceCore;
import it.cynotro.mat.dlvservice.shared.pojo.exceptions.WorkspaceException;
import it.cynotro.mat.fentaLin.client.exceptions.RestServiceConnectionException;
import it.cynotro.mat.fentaLin.client.exceptions.RestServiceException;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

public class RemoteDLVFile<StorageType extends StorageAspSupport> extends StorageSupportAdapter<StorageType> implements StorageAspSupport{

	/**
	 * Cached parse result; null until first parsed and again after save or saveDLVFileContent.
	 */
	Program program = null;
	RemoteProject project;

	public RemoteDLVFile (StorageType storageElement, RemoteProject project) {	
		this.setStorageElement(storageElement);
		this.project = project;
	}

	@Override
	public RemoteProject getProject() {
		return project;
	}

	@Override
	public String getEncodingType() {
		return "DLV";
	}

	@Override
	public boolean isEnabledFeature(String featureName) {
		// A feature is enabled unless the open-choice preference lists it as excluded; with no
		// preference or no exclusion list, every feature is enabled.
		if ((this.getOpenChoicePreference()!=null)&&(this.getOpenChoicePreference().getExcludeFeatures()!=null)){
			return !this.getOpenChoicePreference().getExcludeFeatures().contains(featureName);
		}

		return true;
	}

	@Override
	public String getFileContent() {
		try {
			// The remote key is the absolute path with a prefix cut off: with a project absolute
			// path of length 10 and a project path of length 3, the first 8 characters are
			// skipped.
			return getProject().getRemoteFileContent(this.getAbsolutePath().substring(this.getProject().getAbsolutePath().length()-this.getProject().getPath().length()+1));
		} catch (RestServiceConnectionException e) {
			// Failures are shown in a modal dialog and null is returned, so callers must cope with
			// a null content.
			JOptionPane.showMessageDialog(null, "Could not connect to remote service:: "+e.getMessage(), "Service Connection problem", JOptionPane.ERROR_MESSAGE);
		} catch (RestServiceException e) {
			JOptionPane.showMessageDialog(null, "Could not load file content: "+e.getMessage(), "Could not load file content", JOptionPane.ERROR_MESSAGE);
		}
		return null;
	}

	public Program getProgram(boolean suppressParseException) throws FileNotFoundException,ParseException, Exception {
		if (program == null) {
			// The flag decides whether a syntax error is thrown or a partial Program is cached.
			program = getProgram(getProgramContent(), suppressParseException );
		}
		return this.program;	
	}

	public static Program getProgram(String code, boolean suppressParseException) throws UnsupportedEncodingException, ParseException {
		// Appending a newline makes sure the parsed text ends with a line break even when the
		// stored content does not.
		String codeWithNewline = code + "\n";
		InputStream inputStream = new ByteArrayInputStream(codeWithNewline.getBytes("UTF-8"));
		Director director = new Director(inputStream);
		Builder builder	 = new SimpleProgramBuilder();
		director.configureBuilder(builder);	
		// Annotations are parsed as well, so they appear in the built Program.
		director.setParseAnnotation(true);
		Program result = new Program();
		try {
			director.start();
			result = (Program) builder.getProductHandler();
		} catch (ParseException e) {
			// The stream is closed only on a parse failure, and any error from closing is ignored.
			try {
				inputStream.close();
			} catch (IOException e1) {			
			}
			// When suppression is on, the result is whatever the builder had assembled up to the
			// error.
			if (!suppressParseException) {
				throw e;
			} else {
				result = (Program) builder.getProductHandler();			
			}	
		}
		return result;
	}

	public String getProgramContent() throws RestServiceException,RestServiceConnectionException {		
		ConnectionStructure connectionStructure = getProject().getConnectionStructure();
		DlvServiceCore service = project.getService();
		ArrayList<String> filePath = new ArrayList<>();
		filePath.add(this.getProject().getPath()+getURI());
		it.cynotro.mat.dlvservice.shared.pojo.Program returnedProgram = service.getProgram(connectionStructure.getUsername(),filePath);
		if (returnedProgram==null){
			// A missing program becomes a RestServiceException, matching how service failures are
			// reported.
			throw new RestServiceException("No program found to the server with file path '"+ filePath+"'");
		}
		return service.getProgramContent(connectionStructure.getUsername(), returnedProgram);
	}

	public void saveDLVFileContent(String content) throws DLVFileNotFoundException, IOException, Exception {
		ConnectionStructure connectionStructure = getProject().getConnectionStructure();
		DlvServiceCore service = project.getService();

		it.cynotro.mat.dlvservice.shared.pojo.Program program = service.registerProgram(connectionStructure.getUsername(), this.getProject().getPath()+ getURI(), content, true);
		if (program==null){
			throw new Exception("Could not save the program remotely.");
		}
		
		// Reached only after the server returned a program, so a failed save leaves the state and
		// cache as they were.
		setState(StorageSupport.State.FILE_OK);
		updateErrors();
		clearProgram();
	}

	private void clearProgram() {
		this.program=null;
		
	}

	@Override
	public boolean delete(boolean deleteFile) throws RestServiceException,RestServiceConnectionException,Exception {
		ConnectionStructure connectionStructure = getProject().getConnectionStructure();
		DlvServiceCore service = project.getService();

		ArrayList<String> filePath = new ArrayList<>();
		filePath.add(this.getProject().getPath()+getURI());
		it.cynotro.mat.dlvservice.shared.pojo.Program returnedProgram;

		returnedProgram = service.getProgram(connectionStructure.getUsername(),filePath);
		if (returnedProgram==null){
			throw new RestServiceException("No program found to the server with file path '"+ filePath+"'");
		}

		service.removeProgram(connectionStructure.getUsername(), returnedProgram);
		
		try {
			returnedProgram = service.getProgram(connectionStructure.getUsername(),filePath);
			if (returnedProgram!=null){
				return false;
			}
			return super.delete(deleteFile);
		} catch (WorkspaceException e) {
			return super.delete(deleteFile);
		}
	}

	@Override
	public boolean rename(String newName, boolean overwriteIfExists) throws RenameFileException, IOException {		
		ConnectionStructure connectionStructure=getProject().getConnectionStructure();
		DlvServiceCore service=getProject().getService();
		try {
			// The local rename runs only after the remote rename succeeded; service errors become
			// RenameFileException.
			service.renameFile(connectionStructure.getUsername(), getProject().getPath()+getURI(), newName, overwriteIfExists);
			return super.rename(newName, overwriteIfExists);
		} catch (RestServiceConnectionException e) {
			throw new RenameFileException(e.getMessage());
		} catch (RestServiceException e) {
			throw new RenameFileException(e.getMessage());
		}		
	}
	
	@Override
	public void save(String content) throws Exception {
		ConnectionStructure connectionStructure=getProject().getConnectionStructure();
		DlvServiceCore service=getProject().getService();
		service.registerProgram(connectionStructure.getUsername(), getProject().getPath()+getURI(), content, true);
		clearProgram();
	}

	@Override
	public Program getProgram() throws Exception {
		return null;
	}

	@Override
	public List<ProgramPredicate> getProgramPredicates() throws Exception {
		return null;
	}

	@Override
	public boolean isLazy() {
		// Laziness is taken from the wrapped storage element.
		return getStorageElement().isLazy();
	}
}
