/*
 * Records one library jar, its load state and the plug-in supports that use it. The display name
 * starts as the jar's file name. toString joins the jar name, the user list (if any) and the
 * state, e.g. "lib.jar[p1] - STATE".
 */
package it.cynotro.mat.aspide.closed.plugin;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LibPluginSupport {
	
	private File jarFile;
	private PluginManager.LibState state;	
	private String name;
	
	/**
	 * getUsedInPlugin returns this list itself, so callers share the collection that addPlugin
	 * appends to; duplicates are not filtered.
	 */
	List<PluginSupport> usedInPlugin = new ArrayList<PluginSupport>();
	
	public LibPluginSupport(File jarFile, PluginManager.LibState state){
		this.jarFile = jarFile;
		this.state = state;
		this.setName(jarFile.getName());
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	public void setState(PluginManager.LibState state) {
		this.state = state;
	}

	public PluginManager.LibState getState() {
		return state;
	}

	public void setJarFile(File jarFile) {
		this.jarFile = jarFile;
	}

	public File getJarFile() {
		return jarFile;
	}

	public void addPlugin(PluginSupport pluginSupport){
		this.usedInPlugin.add(pluginSupport);
	}	
	
	public String toString(){
		String tos = jarFile.getName();
		if (!usedInPlugin.isEmpty())
			tos += usedInPlugin.toString();
		
		tos += " - "+state;
		return tos;
	}
	
	public List<PluginSupport> getUsedInPlugin() {
		return this.usedInPlugin;
	}
	
}
