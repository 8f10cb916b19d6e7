/*
 * Declares the setup, drawing, event-wiring and closing steps a settings panel implements.
 */
package it.cynotro.mat.aspide.closed.gui;

public interface SettingPanel {

	public void initializeDataStructures();

	public void drawPanel();

	public void initializeSwingProperties();

	public void addEvents();

	public void close();
}
