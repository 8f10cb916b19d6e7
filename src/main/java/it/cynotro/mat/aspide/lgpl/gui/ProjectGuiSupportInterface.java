package it.cynotro.mat.aspide.lgpl.gui;

/**
 * This Plugin interface defines all the operations necessary to support
 * the GUI in the support of the visualization of the dependency graph.
 */
public interface ProjectGuiSupportInterface {
	/**
	 * This method is invoked to notify that the dependency graph has been
	 * changed. In this method the plugin must reset and recreate its internal
	 * representation of dependency graph. If the graph is visible, the graph
	 * will must be resized redraw.
	 */
	public void refreshDependencyGraph();

	/**
	 * Return the visibility status of the dependency graph
	 * 
	 * @return true if the dependency graph is visible
	 */
	public boolean isDependencyGraphVisible();

	/**
	 * Unloads the GUI support of the project
	 */
	public void unLoadProjectGuiSupport();
}
