package it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception;

/**
 *         Exception launched when associated storage support files do not
 *         exist.
 */
public class StorageFilesNotFoundException extends Exception
{
	/**
	 * Only a fixed message. Which files are missing is not recorded.
	 */
	public StorageFilesNotFoundException()
	{
		super("Impossible to find the files");
	}
}
