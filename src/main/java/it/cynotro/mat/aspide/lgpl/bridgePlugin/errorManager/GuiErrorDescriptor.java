/*
 * Describes an error or warning tied to a storage support, located by line and column, with a
 * settable message and warning flag.
 */
package it.cynotro.mat.aspide.lgpl.bridgePlugin.errorManager;

import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;

public interface GuiErrorDescriptor extends Error {
	public StorageSupport getStorageSupport();
	public String getMessage();
	public int getLine();
	public int getColumn();
	public void setWarning(boolean warning);
	public boolean isWarning();
	public void setMessage(String s);
}
