/*
 * Represents a type-definition file whose content lives on the remote service rather than on disk:
 * reads fetch the program by project path plus URI, and saves register the content again. Delete
 * and rename act on the service first and then on local storage through the superclass. Parsed
 * directives are cached in a field that getDirectives fills lazily and saveTYPFileContent replaces
 * after a save that parses cleanly. A parse error on save marks the file FILE_FAKE and registers a
 * syntax error.
 */
package it.cynotro.mat.aspide.closed.plugin.dlvservice;

import it.cynotro.mat.aspide.closed.errorManager.ErrorDescriptorManager;
import it.cynotro.mat.aspide.closed.errorManager.SyntaxError;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupportAdapter;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.DLVFileNotFoundException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.RemovalTypFileException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.RenameFileException;
import it.cynotro.mat.dlv.typ.TypDirectives;
import it.cynotro.mat.dlv.typ.parser.ParseException;
import it.cynotro.mat.dlv.typ.parser.TypParser;
import it.cynotro.mat.dlvservice.client.ConnectionStructure;
import it.cynotro.mat.dlvservice.client.DlvServiceCore;
import it.cynotro.mat.dlvservice.shared.pojo.Program;
import it.cynotro.mat.fentaLin.client.exceptions.RestServiceConnectionException;
import it.cynotro.mat.fentaLin.client.exceptions.RestServiceException;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class RemoteTypFile<StorageType extends StorageSupport> extends
		StorageSupportAdapter<StorageType> {

	/**
	 * Null until the first getDirectives call or clean save; a failed parse on save leaves the
	 * previous directives in place.
	 */
	TypDirectives directives = null;
	RemoteProject project;
	
	public RemoteTypFile(StorageType storageElement,
			RemoteProject project) {
		this.setStorageElement(storageElement);
		this.project = project;
	}

	/**
	 * Parses only on the first call, so later calls return the cache even if the remote content
	 * changed, unless a save refreshed it; the bytes use the platform default charset.
	 */
	public TypDirectives getDirectives() throws FileNotFoundException,ParseException,Exception 
	{
		if(directives==null)
		{
			TypParser parser = new TypParser(new ByteArrayInputStream(getTypContent().getBytes()));
			directives = parser.parse();
		}
		return directives;
	}

	@Override
	public RemoteProject getProject() {
		return (RemoteProject) super.getProject();
	}

	/**
	 * Looks the program up by a one-element path list built from project path plus URI, throws
	 * RestServiceException when none is found, and then fetches its content.
	 */
	public String getTypContent() throws
			RestServiceException, RestServiceConnectionException {

		ConnectionStructure connectionStructure = getProject()
				.getConnectionStructure();
		DlvServiceCore service = getProject().getService();

		ArrayList<String> filePath = new ArrayList<String>();
		filePath.add(getProject().getPath() + getURI());

		Program returnedProgram = service.getProgram(
				connectionStructure.getUsername(), filePath);

		if (returnedProgram == null)
			throw new RestServiceException(
					"No program found to the server with file path '"
							+ filePath + "'");

		return service.getProgramContent(
				connectionStructure.getUsername(), returnedProgram);

	}

	/**
	 * Wraps a RestServiceException in a plain Exception for the adapter's signature.
	 */
	@Override
	public String getFileContent() throws Exception {

		try {
			return getTypContent();
		} catch (RestServiceException e) {
			throw new Exception(e);
		}

	}

	/**
	 * A null result from registering the content throws before any local state changes; after
	 * that, a clean parse sets FILE_OK and new directives, a failed one sets FILE_FAKE and records
	 * a syntax error, and updateErrors runs in both cases.
	 */
	public void saveTYPFileContent(String content)
			throws IOException, DLVFileNotFoundException,
			RestServiceConnectionException, RestServiceException, Exception {

		ConnectionStructure connectionStructure = getProject()
				.getConnectionStructure();
		DlvServiceCore service = getProject().getService();

		Program program = service.registerProgram(
				connectionStructure.getUsername(), getProject().getPath()
						+ getURI(), content, true);

		if (program == null)
			throw new Exception("Could not save the program remotely.");

		ByteArrayInputStream inS = null;
		try {
			setState(StorageSupport.State.FILE_OK);
			inS = new ByteArrayInputStream(content.getBytes());
			TypParser parser = new TypParser(inS);
			directives = parser.parse();
			setState(StorageSupport.State.FILE_OK);
		} catch (ParseException e) {
			e.printStackTrace();
			try {
				inS.close();
			} catch (IOException e1) {
			}
			setState(StorageSupport.State.FILE_FAKE);
			ErrorDescriptorManager.getInstance().addSyntaxError(
					new SyntaxError(this, e.getMessage()));
		}
		updateErrors();

	}

	/**
	 * Lookup failures, including a missing program, become RemovalTypFileException. After removal
	 * the program is queried again: if it is still found, false is returned and the local file is
	 * kept; otherwise the superclass deletes locally. If the service throws, the local delete
	 * still runs but false is returned.
	 */
	public boolean delete(boolean deleteFile) throws RemovalTypFileException {

		ConnectionStructure connectionStructure = getProject()
				.getConnectionStructure();
		DlvServiceCore service = getProject().getService();

		ArrayList<String> filePath = new ArrayList<String>();
		filePath.add(getProject().getPath() + getURI());

		Program returnedProgram;
		try {
			returnedProgram = service.getProgram(
					connectionStructure.getUsername(), filePath);

			if (returnedProgram == null)
				throw new RemovalTypFileException(
						"No program found to the server with file path '"
								+ filePath + "'");
		} catch (RestServiceConnectionException e1) {
			
			throw new RemovalTypFileException(e1.getMessage());
		} catch (RestServiceException e1) {
			
			throw new RemovalTypFileException(e1.getMessage());
		}

		try {
			service.removeProgram(connectionStructure.getUsername(),
					returnedProgram);
			returnedProgram = service.getProgram(
					connectionStructure.getUsername(), filePath);
			if (returnedProgram != null)
				return false;
			else
			try {
				return super.delete(deleteFile);
			} catch (Exception e) {
				throw new RemovalTypFileException(e.getMessage());
			}
		} catch (RestServiceException e) {
			try {
				super.delete(deleteFile);
				return false;
			} catch (Exception e1) {
				throw new RemovalTypFileException(e1.getMessage());
			}
		}

	}

	/**
	 * The superclass rename runs only after the service rename succeeds; a service failure becomes
	 * RenameFileException and leaves the local name unchanged.
	 */
	@Override
	public boolean rename(String newName, boolean overwriteIfExists)
			throws RenameFileException, IOException {
		ConnectionStructure connectionStructure = getProject()
				.getConnectionStructure();
		DlvServiceCore service = getProject().getService();

		try {
			service.renameFile(connectionStructure.getUsername(),
					getProject().getPath() + getURI(), newName,
					overwriteIfExists);
			return super.rename(newName, overwriteIfExists);
		} catch (RestServiceException e) {
			throw new RenameFileException(e.getMessage());
		}

	}

}
