package it.cynotro.mat.aspide.lgpl.plugin.interfaces;

import javax.swing.JPanel;

/**
 * This interface allows plugin to import a project into the GUI.
 */
public interface GuiProjectImporter {

	/**
	 * Returns the panel used to import the project into the GUI.
	 */
	public JPanel getImportProjectPanel();
}
