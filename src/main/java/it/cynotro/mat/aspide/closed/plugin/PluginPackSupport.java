package it.cynotro.mat.aspide.closed.plugin;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A plugin pack: its jar (none for a built-in pack), name, author, version, the SDK versions it
 * declares to work with (comma separated), and its plugins.
 */
public class PluginPackSupport {

	private File jarFile;
	private String name;
	private String author;
	private String version;
	private String compatibleSdkVersions;
	private List<PluginSupport> pluginList = new ArrayList<PluginSupport>();

	public PluginPackSupport(File jarFile, String name, String author, String version) {
		this.jarFile = jarFile;
		this.name = name;
		this.author = author;
		this.version = version;
	}

	public File getJarFile() {
		return jarFile;
	}

	public String getName() {
		return name;
	}

	public String getVersion() {
		return version;
	}

	public String getCompatibleSdkVersions() {
		return compatibleSdkVersions;
	}

	public void setCompatibleSdkVersions(String compatibleSdkVersions) {
		this.compatibleSdkVersions = compatibleSdkVersions;
	}

	public void addPlugin(PluginSupport pluginSupport) {
		pluginList.add(pluginSupport);
	}

	public List<PluginSupport> getPluginList() {
		return pluginList;
	}
}
