/*
 * Adds clearing, access to the backing storage and the visual editor component to popup hiding.
 */
package it.cynotro.mat.aspide.lgpl.gui;

import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;

import java.awt.Component;

public interface FileGuiTypSupportInterface extends FileGuiSupport {

	void clear();

	StorageSupport getTypFile();

	Component getVisualEditorTYP();

}
