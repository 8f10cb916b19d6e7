/*
 * Marks a RootPaneContainer that also takes a no-argument escapePressed callback.
 */
package it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.gui;

import javax.swing.RootPaneContainer;

public interface EscapeListener extends RootPaneContainer{
	
	void escapePressed();

}
