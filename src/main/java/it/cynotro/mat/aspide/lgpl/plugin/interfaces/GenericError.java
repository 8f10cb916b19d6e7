package it.cynotro.mat.aspide.lgpl.plugin.interfaces;

import it.cynotro.mat.aspide.lgpl.bridgePlugin.errorManager.GuiErrorDescriptor;

/**
 * This interface represents the interface which has to be implemented
 * in order to describe an error or a warning of a file. An instance of
 * this interface must be returned by the call on the method
 * {@link InputStorageHandler#getErrors()} in order to signal errors and
 * warning of an input file to AspIDE.
 */
public interface GenericError extends GuiErrorDescriptor{

}
