package it.cynotro.mat.aspide.lgpl.gui;

import it.cynotro.mat.aspide.lgpl.bridgePlugin.gui.GuiComponent;

import javax.swing.JPanel;

/**
 * GUI component supplying a profiler run-time graph panel and a way to stop its clock.
 */
public interface ProfilerInterface extends GuiComponent{

	/**
	 * Returns the Jpanel that contains the profiler run time graph
	 * */
	public JPanel getProfilerPanel();
	
	/**
	 * Stops the profiler clock
	 * */
	public void stop();
}
