/*
 * Represents one ASP-Core-2 program kept on a remote DLV service while wrapping a local storage
 * element. Content is fetched by asking the service for the program stored under the project path
 * joined with this file's URI, for the connection's username, and it is parsed lazily into a
 * cached Program. Saving re-registers the content remotely and clears that cache, so the next read
 * parses the fresh text. Delete and rename act on the server first and only then fall through to
 * the superclass's local handling. Predicates and the lazy flag come from the wrapped storage
 * element.
 */
package it.cynotro.mat.aspide.closed.plugin.dlvservice;

import it.cynotro.mat.aspcore2.parser.AspCore2Parser;
import it.cynotro.mat.aspcore2.parser.ParseException;
import it.cynotro.mat.aspcore2.program.AspCore2Builder;
import it.cynotro.mat.aspcore2.program.AspCore2ProgramBuilder;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageAspSupport;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupportAdapter;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.DLVFileNotFoundException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.RemovalDLVFileException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.RenameFileException;
import it.cynotro.mat.dlv.program.Program;
import it.cynotro.mat.dlv.program.ProgramPredicate;
import it.cynotro.mat.dlvservice.client.ConnectionStructure;
import it.cynotro.mat.dlvservice.client.DlvServiceCore;
import it.cynotro.mat.fentaLin.client.exceptions.RestServiceConnectionException;
import it.cynotro.mat.fentaLin.client.exceptions.RestServiceException;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class RemoteAspCore2File<StorageType extends StorageAspSupport> extends StorageSupportAdapter<StorageType> implements StorageAspSupport{

	/**
	 * Cached parse result; null means the content has not been parsed yet or a save has
	 * invalidated it.
	 */
	Program program = null;
	/**
	 * Supplies the connection details, the service client and the path prefix for every remote
	 * call.
	 */
	RemoteProject project;

	public RemoteAspCore2File (StorageType storageElement, RemoteProject project) {
		this.setStorageElement(storageElement);
		this.project = project;
	}

	@Override
	public RemoteProject getProject() {
		return project;
	}

	/**
	 * The first call fetches the remote content and parses it; later calls return the cached
	 * Program until a save clears it. Service and parse exceptions propagate and leave the cache
	 * null, so the next call tries again.
	 */
	public Program getProgram(boolean suppressParseException) throws FileNotFoundException,ParseException, Exception {
		if (program == null) {
			program = getAspCore2Program(getProgramContent());
		}
		return this.program;	
	}

	private static Program getAspCore2Program(String code) throws ParseException,UnsupportedEncodingException {
		// The text is encoded as UTF-8 bytes because the parser reads from a stream rather than
		// from a String.
		AspCore2Parser director = new AspCore2Parser(new ByteArrayInputStream(code.getBytes("UTF-8")));
		AspCore2Builder builder = new AspCore2ProgramBuilder();
		director.configureBuilder(builder);	
		// start() runs the parse that fills the builder, so the product can only be read after it
		// returns.
		director.start();
		return (Program) builder.getProductHandler();
	}

	public String getProgramContent() throws RestServiceException,RestServiceConnectionException {		
		ConnectionStructure connectionStructure = getProject().getConnectionStructure();
		DlvServiceCore service = this.getProject().getService();
		ArrayList<String> filePath = new ArrayList<>();
		// The remote key is plain concatenation: a project path "proj" and a URI "/a.asp" give
		// "proj/a.asp".
		filePath.add(this.getProject().getPath()+getURI());
		it.cynotro.mat.dlvservice.shared.pojo.Program returnedProgram = service.getProgram(connectionStructure.getUsername(),filePath);
		// A missing program is turned into a RestServiceException, so callers see an absent remote
		// file the same way as a service failure.
		if (returnedProgram==null){
			throw new RestServiceException("No program found to the server with file path '"+ filePath+"'");
		}
		return service.getProgramContent(connectionStructure.getUsername(), returnedProgram);
	}

	public void saveDLVFileContent(String content) throws DLVFileNotFoundException, IOException, Exception {
		ConnectionStructure connectionStructure = getProject().getConnectionStructure();
		DlvServiceCore service = this.getProject().getService();
		// Registering under the same key stores the new content for this file on the server.
		it.cynotro.mat.dlvservice.shared.pojo.Program program = service.registerProgram(connectionStructure.getUsername(), this.getProject().getPath()+ getURI(), content, true);
		if (program==null){
			throw new Exception("Could not save the program remotely.");
		}
		
		// These steps run only after the remote save returned a program, so a failed save leaves
		// the state, the errors and the cached parse unchanged.
		setState(StorageSupport.State.FILE_OK);
		updateErrors();
		clearProgram();
	}

	private void clearProgram() {
		this.program=null;
	}

	/**
	 * A missing program, or a service failure during lookup, becomes a RemovalDLVFileException
	 * before anything is removed. After removal the program is looked up again; if it is still
	 * there, false is returned and the local element is kept. If removal or the second lookup
	 * fails with a service error, the local delete still runs but false is returned; a failure of
	 * that local delete is reported with the service error's message.
	 */
	@Override
	public boolean delete(boolean deleteFile) throws RemovalDLVFileException {
		ConnectionStructure connectionStructure = getProject().getConnectionStructure();
		DlvServiceCore service = this.getProject().getService();
		ArrayList<String> filePath = new ArrayList<>();
		filePath.add(this.getProject().getPath()+getURI());
		it.cynotro.mat.dlvservice.shared.pojo.Program returnedProgram;
		try {
			returnedProgram = service.getProgram(connectionStructure.getUsername(),filePath);
			if (returnedProgram==null){
				throw new RemovalDLVFileException("No program found to the server with file path '"+ filePath+"'");
			}
		} catch (RestServiceConnectionException e1) {
			throw new RemovalDLVFileException(e1.getMessage());
		} catch (RestServiceException e1) {
			throw new RemovalDLVFileException(e1.getMessage());
		}
		try {
			service.removeProgram(connectionStructure.getUsername(), returnedProgram);
			// This second lookup confirms the removal, because removeProgram's own outcome is not
			// inspected.
			returnedProgram = service.getProgram(connectionStructure.getUsername(),filePath);
			if (returnedProgram!=null){
				return false;
			}
			try{
				return super.delete(deleteFile);
			}
			catch (Exception e){
				throw new RemovalDLVFileException(e.getMessage());
			}
		} catch (RestServiceConnectionException e) {
			try{
				super.delete(deleteFile);
				return false;
			}
			catch (Exception e1){
				throw new RemovalDLVFileException(e.getMessage());
			}
		} catch (RestServiceException e) {
			try{
				super.delete(deleteFile);
				return false;
			}
			catch (Exception e1){
				throw new RemovalDLVFileException(e.getMessage());
			}
		}
	}

	/**
	 * The remote rename runs first, and the local rename happens only if it did not throw; service
	 * errors are rewrapped as RenameFileException with the same message.
	 */
	@Override
	public boolean rename(String newName, boolean overwriteIfExists) throws RenameFileException, IOException {
		ConnectionStructure connectionStructure = getProject().getConnectionStructure();
		DlvServiceCore service = this.getProject().getService();
		ArrayList<Object> params = new ArrayList<>();
		params.add(connectionStructure.getUsername());
		params.add(this.getProject().getPath()+ getURI());
		params.add(newName);
		params.add(overwriteIfExists);
		try {
			service.renameFile(connectionStructure.getUsername(), this.getProject().getPath()+ getURI(), newName, overwriteIfExists);
			return super.rename(newName, overwriteIfExists);
		} catch (RestServiceConnectionException e) {
			throw new RenameFileException(e.getMessage());
		} catch (RestServiceException e) {
			throw new RenameFileException(e.getMessage());
		}
	}

	@Override
	public String getEncodingType() {
		return "AspCore2";
	}
	@Override
	public Program getProgram() throws Exception {
		return getProgram(false);
	}

	@Override
	public List<ProgramPredicate> getProgramPredicates() throws Exception {
		// Predicates come from the wrapped storage element, not from the cached Program.
		return getStorageElement().getProgramPredicates();
	}

	@Override
	public boolean isEnabledFeature(String feature) {
		return getStorageElement().isLazy();
	}

	@Override
	public boolean isLazy() {
		return getStorageElement().isLazy();
	}

}
