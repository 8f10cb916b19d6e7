/*
 * Wraps a StorageSupport of the given subtype and forwards each interface call to it, adding no
 * behaviour. setStorageElement must be called first. getStorageElement hands back the element with
 * its concrete type, so callers can reach methods that the plain interface lacks.
 */
package it.cynotro.mat.aspide.lgpl.bridgePlugin.model;

import it.cynotro.mat.aspide.lgpl.bridgePlugin.OpenChoice;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.RenameFileException;

import java.io.IOException;

public class StorageSupportAdapter<StorageType extends StorageSupport>  implements StorageSupport{


	/**
	 * Null until setStorageElement runs; every forwarded call dereferences it with no check, so an
	 * early call throws NullPointerException.
	 */
	StorageType storageElement;

	/**
	 * The bound StorageType extends StorageSupport lets the compiler reject a wrapped element of
	 * the wrong subtype.
	 */
	public void setStorageElement(StorageType storageElement) {
		this.storageElement=storageElement;

	}

	public StorageType getStorageElement() {

		return storageElement;
	}

	/**
	 * Ordering is decided only by the wrapped element, so sorting adapters gives the same order as
	 * sorting their wrapped elements.
	 */
	@Override
	public int compareTo(StorageSupport arg0) {

		return storageElement.compareTo(arg0);
	}

	@Override
	public it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport.State getState() {

		return storageElement.getState();
	}

	@Override
	public boolean isEnabled() {
		return storageElement.isEnabled();
	}

	@Override
	public String getFileName() {
		return storageElement.getFileName();
	}

	@Override
	public ProjectInterface getProject() {
		return storageElement.getProject();
	}

	@Override
	public String getAbsolutePath() {
		return storageElement.getAbsolutePath();
	}

	@Override
	public String getURI() {
		return storageElement.getURI();
	}

	@Override
	public long getFileLenght() {
		return storageElement.getFileLenght();
	}

	@Override
	public String getAliasAbsolutePath() {
		return storageElement.getAliasAbsolutePath();
	}

	@Override
	public void save(String input) throws Exception {
		storageElement.save(input);

	}

	/**
	 * Returns the wrapped element's result and passes its RenameFileException and IOException
	 * straight through.
	 */
	@Override
	public boolean rename(String newName, boolean overwrite)throws RenameFileException, IOException {
		return storageElement.rename(newName, overwrite);
	}

	@Override
	public void disable() {
		storageElement.disable();

	}

	@Override
	public void enable() {
		storageElement.enable();

	}

	@Override
	public void updateErrors() {
		storageElement.updateErrors();

	}

	@Override
	public void setURI(String URI) {
		storageElement.setURI(URI);
	}

	@Override
	public void setState(State state) {
		storageElement.setState(state);
	}

	@Override
	public void setAliasAbsolutePath(String absolutePath) {
		storageElement.setAliasAbsolutePath(absolutePath);
	}

	/**
	 * Whether file contents are also removed is left to the wrapped element, chosen by
	 * removeContents.
	 */
	@Override
	public boolean delete(boolean removeContents) throws Exception {
		return storageElement.delete(removeContents);
	}

	@Override
	public OpenChoice getOpenChoicePreference() {
		return storageElement.getOpenChoicePreference();
	}

	@Override
	public void setOpenChoicePreference(OpenChoice c) {
		storageElement.setOpenChoicePreference(c);
	}

	@Override
	public String getFileContent() throws Exception {
		return storageElement.getFileContent();
	}

}
