package it.cynotro.mat.aspide.closed.gui;

import javax.swing.ImageIcon;

/**
 * Interface implemented by the classes that 
 * want to be added as panels to the preferences view.
 *
 */
public interface PreferencesPanelInterface {
	/**
	 * Tab label. The other three values fill the shared info panel when this tab is selected.
	 */
	public String getTabTitle();
	public String getTitleInfo();
	public String getInfo();
	public ImageIcon getIcon();

}
