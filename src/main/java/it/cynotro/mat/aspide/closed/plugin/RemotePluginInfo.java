package it.cynotro.mat.aspide.closed.plugin;

import java.util.LinkedList;
import java.util.List;

/**
 * A plug-in pack offered for download, with its libraries and a cached install status.
 */
public class RemotePluginInfo {

	/**
	 * Status texts returned by getInfoIfInstalledPack.
	 */
	public static final String isNewVersionInstalledMessage = "New version already installed";
	public static final String isAlreadyInstalledMessage = "Installed";
	public static final String isOldVersionInstalledMessage = "Old version already installed";
	public static final String isNotInstalledMessage = "Not installed";	
	
	String jar = null;
	String name = null;
	String version = null;
	String author = null;
	String type = null;
	String description = null;
	String libs = null;
	String licence = null;
	String url = null;
	boolean isSvnUri = false;
	
	List<String> urlLibs = new LinkedList<String>();
	List<ExternalLib> externalUrlLibs = new LinkedList<ExternalLib>();
	
	boolean checkedAlreadyInstalled = false;
	String alreadyInstalledMessage = null;

	
	public static class ExternalLib{
		
		private String name;
		private String url;
		private boolean isSvnUri;
		private String message;
		private String destinationFolder;
		
		public ExternalLib(String name, String url, boolean isSvnUri, String message, String destinationFolder){			
			this.name = name;
			this.url = url;
			this.isSvnUri = isSvnUri;
			this.message = message;
			this.destinationFolder = destinationFolder;
		}
		
		public String getName(){
			return name;
		}
		
		public String getMessage(){
			return message;
		}
		
		public String getUrl(){
			return url;
		}
		
		public boolean isSvnUri(){
			return isSvnUri;
		}
		
		public void setSvnUri(boolean isSvnUri){
			this.isSvnUri = isSvnUri;
		}
		
		public String getDestinationFolder(){
			return destinationFolder;
		}
	}
	
	/**
	 * @return the jar
	 */
	public String getJar() {
		return jar;
	}
	/**
	 * @param jar the jar to set
	 */
	public void setJar(String jar) {
		this.jar = jar;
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
	/**
	 * @return the version
	 */
	public String getVersion() {
		return version;
	}
	/**
	 * @param version the version to set
	 */
	public void setVersion(String version) {
		this.version = version;
	}
	/**
	 * @return the author
	 */
	public String getAuthor() {
		return author;
	}
	/**
	 * @param author the author to set
	 */
	public void setAuthor(String author) {
		this.author = author;
	}
	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}
	/**
	 * @param type the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}
	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}
	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}
	/**
	 * @return the libs
	 */
	public String getLibs() {
		return libs;
	}
	/**
	 * @param libs the libs to set
	 */
	public void setLibs(String libs) {
		this.libs = libs;
	}
	/**
	 * @return the licence
	 */
	public String getLicence() {
		return licence;
	}
	/**
	 * @param licence the licence to set
	 */
	public void setLicence(String licence) {
		this.licence = licence;
	}
	/**
	 * @return the url
	 */
	public String getURL() {
		return url;
	}
	/**
	 * @param url the url to set
	 */
	public void setURL(String url) {
		this.url = url;
	}
	
	public boolean isSvnUri() {
		return isSvnUri;
	}

	public void setSvnUri(boolean isSvnUri) {
		this.isSvnUri = isSvnUri;
	}

	/**
	 * Libraries are kept as one comma-joined string. For example, addLib("a") then addLib("b")
	 * gives "a,b".
	 */
	public void addLib(String lib) {
		if (libs == null)
			libs = lib;
		else
			libs = libs+","+lib;
	}
	
	public List<String> getUrlLibs() {
		return urlLibs;
	}

	/**
	 * @param urlLib the url of the lib
	 */
	public void addUrlLib(String urlLib) {
		urlLibs.add(urlLib);
	}

	public List<ExternalLib> getExternalUrlLibs() {
		return externalUrlLibs;
	}
	
	/**
	 * @param urlLib the external lib
	 */
	public void addExternalUrlLib(ExternalLib urlLib) {
		externalUrlLibs.add(urlLib);
	}
	
	/**
	 * Marks the status as checked, so getInfoIfInstalledPack returns this text without looking up
	 * installed packs.
	 */
	public void setInfoIfInstalledPack(String info) {
		alreadyInstalledMessage = info;
		checkedAlreadyInstalled = true;
	}
	
	/**
	 * Computed on the first call and cached. Later installs or removals are not reflected unless
	 * setInfoIfInstalledPack is called.
	 */
	public String getInfoIfInstalledPack() {
		if (!checkedAlreadyInstalled) {
			PluginPackSupport alreadyInstalled = PluginManager.getInstance().getPluginPack(name);
			if (alreadyInstalled != null) {
				// Temporary pack without a jar, built only so the versions can be compared.
				PluginPackSupport pack = new PluginPackSupport(null, name, author, version);
				int compareVersion = PluginManager.comparePackVersions(pack, alreadyInstalled);
				// A negative result means the installed pack is newer, zero means the same
				// version, and a positive result means the installed pack is older.
				if (compareVersion < 0)
					alreadyInstalledMessage = isNewVersionInstalledMessage;
				else if (compareVersion == 0)
					alreadyInstalledMessage = isAlreadyInstalledMessage;
				else
					alreadyInstalledMessage = isOldVersionInstalledMessage;
			} else
				alreadyInstalledMessage = isNotInstalledMessage;
			checkedAlreadyInstalled = true;
		}
		return alreadyInstalledMessage;
	}
}
