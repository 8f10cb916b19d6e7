package it.cynotro.mat.aspide.lgpl.bridgePlugin.model;

import it.cynotro.mat.aspide.lgpl.bridgePlugin.OpenChoice;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.RenameFileException;

import java.io.IOException;

/**
 * Model of a stored DLV/ASPCORE program file.
 */
public interface StorageSupport extends Comparable<StorageSupport>{
	/**
	 * The order here differs from ProjectInterface.ProjectStates, so never compare ordinals across
	 * the two enums.
	 */
	public enum State {FILE_MISSING,FILE_FAKE,FILE_OK};
	/**
	 * This is a path kept apart from getAbsolutePath and set through setAliasAbsolutePath. The two
	 * can differ.
	 */
	public String getAliasAbsolutePath();
	public State getState();
	/**
	 *
	 * @return the name of the file
	 */
	public String getFileName();

	/**
	 *
	 * @return the string content of the file
	 */
	public String getFileContent() throws Exception;

	/**
	 *
	 * @return the project in which file belongs
	 */
	public ProjectInterface getProject();

	/**
	 *
	 * @return the absolute path of the file
	 */
	public String getAbsolutePath();
	/**
	 *
	 * @return the URI of the file
	 */
	public String getURI();
	/**
	 * The method name is spelled "Lenght"; implementations must override it under that spelling.
	 */
	public long getFileLenght();

	/**
	 * overwrite the content of the file
	 * @param input: the content to write in the file
	 */
	public void save(String input)throws Exception;

	/**
	 * enables a file
	 */
	public void enable();

	public void updateErrors();

	/**
	 *
	 * @return true if the file is enabled false otherwise
	 */
	public boolean isEnabled();

	/**
	 * Method that is used to rename a StorageSupport
	 * @param newName
	 * @throws RenameFileException
	 */
	public boolean rename(String newName,boolean overwrite ) throws RenameFileException,IOException;
	/**
	 * Declares Exception, so callers must handle a failed delete.
	 */
	public boolean delete(boolean removeContents) throws Exception;
	/**
	 * Despite the parameter name, this accepts any State.
	 */
	public void setState(State missing);
	public void setAliasAbsolutePath(String absolutePath);
	public void disable();
	public void setURI(String URI);
	public OpenChoice getOpenChoicePreference();
	public void setOpenChoicePreference(OpenChoice c);
}
