/*
 * Minimal contract that lets callers ask an implementation to hide its popups.
 */
package it.cynotro.mat.aspide.lgpl.gui;

public interface FileGuiSupport {
	public void hidePopups();
}
