package it.cynotro.mat.aspide.lgpl.plugin.interfaces;

/**
 * The Plugin Interface provides the base interface from which all 
 * AspIDE base interfaces are being derived.
 *<p>
 * Instances of Plugins are provided to AspIDE through
 * a {@link PluginInstantiator}.
 */
public interface Plugin
{
	
}
