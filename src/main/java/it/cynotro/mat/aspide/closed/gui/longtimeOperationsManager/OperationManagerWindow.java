/*
 * Callbacks a background worker calls when its operation starts and when it finishes.
 */
package it.cynotro.mat.aspide.closed.gui.longtimeOperationsManager;

public interface OperationManagerWindow {
	public abstract void started();
	public abstract void stopped();
}
