package it.cynotro.mat.aspide.lgpl;

import java.io.File;

import org.tmatesoft.svn.core.SVNDepth;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.internal.io.dav.DAVRepositoryFactory;
import org.tmatesoft.svn.core.internal.io.fs.FSRepositoryFactory;
import org.tmatesoft.svn.core.internal.io.svn.SVNRepositoryFactoryImpl;
import org.tmatesoft.svn.core.io.SVNRepository;
import org.tmatesoft.svn.core.io.SVNRepositoryFactory;
import org.tmatesoft.svn.core.wc.ISVNEventHandler;
import org.tmatesoft.svn.core.wc.SVNClientManager;
import org.tmatesoft.svn.core.wc.SVNRevision;
import org.tmatesoft.svn.core.wc.SVNUpdateClient;

/**
 * Gets the plugin list and the plugin files from the SVN repository of the plugin site, into a
 * local folder. connect must be called before the files are asked for.
 */
public class SvnManagePlugins {

	private static SvnManagePlugins instance = null;

	public static SvnManagePlugins getInstance() {
		if (instance == null)
			instance = new SvnManagePlugins();
		return instance;
	}

	/**
	 * The plugin site offered to the user, who may type another address.
	 */
	public static String getDefaultPluginsSvnAddress() {
		return "https://aspide.example/svn/plugins";
	}

	private String localFolderPath = System.getProperty("java.io.tmpdir");

	private String svnAddress = getDefaultPluginsSvnAddress();

	private String pluginListName = "pluginList.xml";

	private SVNUpdateClient updateClient = null;

	/**
	 * Sets the local folder that receives the files, the repository address and the name of the
	 * plugin list in it.
	 */
	public void setPaths(String localFolderPath, String svnAddress, String pluginListName) {
		this.localFolderPath = localFolderPath;
		setSvnAddress(svnAddress);
		this.pluginListName = pluginListName;
	}

	public void setSvnAddress(String svnAddress) {
		this.svnAddress = svnAddress.trim();
	}

	public String getSvnAddress() {
		return svnAddress;
	}

	public String getPluginsSvnAddress() {
		return svnAddress;
	}

	public String getPluginListName() {
		return pluginListName;
	}

	public void setUpdateClientHandler(ISVNEventHandler handler) {
		if (updateClient != null)
			updateClient.setEventHandler(handler);
	}

	/**
	 * Checks that the repository answers; an unreachable host or a wrong address gives an
	 * SVNException.
	 */
	public void connect() throws SVNException {
		FSRepositoryFactory.setup();
		DAVRepositoryFactory.setup();
		SVNRepositoryFactoryImpl.setup();
		SVNRepository repository = SVNRepositoryFactory.create(SVNURL.parseURIEncoded(svnAddress));
		try {
			repository.testConnection();
		} finally {
			repository.closeSession();
		}
		updateClient = SVNClientManager.newInstance().getUpdateClient();
	}

	public File getPluginsListFile() throws SVNException {
		return getRemoteFile(pluginListName);
	}

	/**
	 * Exports the file at the given path of the repository into the local folder.
	 */
	public File getRemoteFile(String path) throws SVNException {
		File file = new File(localFolderPath, new File(path).getName());
		new File(localFolderPath).mkdirs();
		updateClient.doExport(SVNURL.parseURIEncoded(svnAddress).appendPath(path, false), file, SVNRevision.HEAD,
				SVNRevision.HEAD, null, true, SVNDepth.FILES);
		return file;
	}
}
