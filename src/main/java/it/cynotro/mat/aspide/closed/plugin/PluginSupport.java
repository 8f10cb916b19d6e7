/*
 * Holds the data read for one plugin and turns its class into plugin objects on demand. Setters
 * fill the descriptive fields, and getPluginInstances creates the instances once and keeps them.
 * getPluginInstanceName and getPluginInstance both go through it, so either call creates the
 * instances first and may throw the same exceptions.
 */
package it.cynotro.mat.aspide.closed.plugin;

import it.cynotro.mat.aspide.closed.plugin.PluginManager.PluginState;
import it.cynotro.mat.aspide.closed.plugin.PluginManager.PluginType;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.PluginInstantiationException;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.Plugin;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.PluginInstantiator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * One plugin declared in a plugin pack: what its plugin.xml says, its state, and its instances.
 * The plugin class is a Plugin, or a PluginInstantiator giving several instances under its own
 * name; the instances are made on the first request and kept.
 */
public class PluginSupport {

	private String name;
	private String className;
	private Class<?> pluginClass;
	private String author;
	private String version;
	private File jarFile;
	private PluginState state;
	private List<PluginType> types = new ArrayList<PluginType>();
	private List<String> fileTypeList = new ArrayList<String>();
	private List<String> jarNameList = new ArrayList<String>();
	private Properties properties = new Properties();

	/**
	 * Null until an instance list is assigned, and then reused by every later call.
	 */
	private List<Plugin> pluginInstances;
	private String instanceName;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public void setPluginClass(Class<?> pluginClass) {
		this.pluginClass = pluginClass;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public File getJarFile() {
		return jarFile;
	}

	public void setJarFile(File jarFile) {
		this.jarFile = jarFile;
	}

	public PluginState getState() {
		return state;
	}

	public void setState(PluginState state) {
		this.state = state;
	}

	public List<PluginType> getTypes() {
		return types;
	}

	public void addType(PluginType type) {
		types.add(type);
	}

	public List<String> getFileTypeList() {
		return fileTypeList;
	}

	public void addFileTypeList(String fileType) {
		fileTypeList.add(fileType);
	}

	public List<String> getJarNameList() {
		return jarNameList;
	}

	public void addJarNameList(String jarName) {
		jarNameList.add(jarName);
	}

	public Properties getProperties() {
		return properties;
	}

	public void setProperties(Properties properties) {
		this.properties = properties;
	}

	/**
	 * The instances of the plugin class, loaded by name through the plugin class loader unless the
	 * class was given.
	 */
	public List<Plugin> getPluginInstances()
			throws PluginInstantiationException, InstantiationException, IllegalAccessException {
		// A call that throws before pluginInstances is assigned leaves it null, so the next call
		// tries again.
		if (pluginInstances == null) {
			try {
				// A class given through setPluginClass wins over className. Otherwise the class is
				// loaded and initialized with PluginManager.pluginClassLoader.
				Class<?> clazz = pluginClass != null ? pluginClass
						: Class.forName(className, true, PluginManager.pluginClassLoader);
				// The class needs an accessible no-argument constructor. A missing one ends up as
				// the wrapped exception below.
				Object instance = clazz.getDeclaredConstructor().newInstance();
				// The instantiator test comes first, so a class implementing both interfaces is
				// used as an instantiator.
				if (instance instanceof PluginInstantiator) {
					pluginInstances = ((PluginInstantiator) instance).instantiate();
					instanceName = ((PluginInstantiator) instance).getPluginInstanceName();
				} else if (instance instanceof Plugin) {
					pluginInstances = new ArrayList<Plugin>();
					pluginInstances.add((Plugin) instance);
					instanceName = name;
				} else
					throw new PluginInstantiationException(className + " is not a plugin");
			} catch (ReflectiveOperationException | LinkageError e) {
				// LinkageError also covers classes that fail to load or link, so those failures
				// are reported as PluginInstantiationException too, naming both the plugin and its
				// class.
				throw new PluginInstantiationException(name + ": could not instantiate " + className + " (" + e + ")");
			}
		}
		return pluginInstances;
	}

	public String getPluginInstanceName(Plugin plugin)
			throws PluginInstantiationException, InstantiationException, IllegalAccessException {
		// All instances share one name. For an object that is not in the list, the result is null.
		return getPluginInstances().contains(plugin) ? instanceName : null;
	}

	public Plugin getPluginInstance(String pluginName)
			throws PluginInstantiationException, InstantiationException, IllegalAccessException {
		List<Plugin> instances = getPluginInstances();
		// Only the first instance is returned. Example: an instantiator named X that gave three
		// plugins answers X with the first one and any other name with null.
		return pluginName.equals(instanceName) && !instances.isEmpty() ? instances.get(0) : null;
	}

	public String toString() {
		return name;
	}
}
