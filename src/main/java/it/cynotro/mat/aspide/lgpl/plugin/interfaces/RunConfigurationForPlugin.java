package it.cynotro.mat.aspide.lgpl.plugin.interfaces;

import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.RunConfigurationInterface;

/**.
 * Extends (no more, no less) RunConfigurationInterface
 * adding methods to update() data related and to execute()
 * the solver of reference.
 *
 *
 */
public interface RunConfigurationForPlugin extends RunConfigurationInterface {

	/**
	 * Provides to refresh the data related at that object
	 * with the same data related to the parameter object.
	 *
	 * @param rcNew is the new RunConfiguration object.
	 */
	public void update(RunConfigurationInterface rcNew);

	/**
	 * Provides to save data related at that object.
	 *
	 */
	public void save();

	/**
	 * Starting the execution of the solver associated at that object.
	 *
	 * @return executed solver.
	 */
	public String execute();

}
