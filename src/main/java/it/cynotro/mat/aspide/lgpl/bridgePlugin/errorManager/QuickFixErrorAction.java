/*
 * Combines a runnable action with a message string it exposes.
 */
package it.cynotro.mat.aspide.lgpl.bridgePlugin.errorManager;

public interface QuickFixErrorAction extends Runnable {
	public String getMessage();
}
