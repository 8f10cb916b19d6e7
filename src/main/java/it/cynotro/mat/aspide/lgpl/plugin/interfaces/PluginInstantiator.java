package it.cynotro.mat.aspide.lgpl.plugin.interfaces;

import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.PluginInstantiationException;

import java.util.List;

/**
 * This interface provides an interface through which AspIDE can request new instances of 
 * {@link Plugin}s.
 * <p>
 * This interface allows AspIDE to obtain the 
 * list of Plugins associated with a PluginInstantiator implementing
 * class and the name of the instantiator.
 */
public interface PluginInstantiator {
	/**
	 * This method returns all the new instances of the {@link Plugin}s 
	 * defined in this PluginInstantiator class.
	 * 
	 * @return a list of plugins associated with this particular PluginInstantiator
	 * 
	 * @throws PluginInstantiationException if the plugins cannot be instantiated
	 */
	public List<Plugin> instantiate() throws PluginInstantiationException;
	
	/**
	 * This method returns the name of the PluginInstantiator. 
	 * The method allows a class to provide a more user friendly name
	 * than the simple ClassName.
	 * 
	 * @return the name of the PluginInstantiator
	 */
	public String getPluginInstanceName();
}
