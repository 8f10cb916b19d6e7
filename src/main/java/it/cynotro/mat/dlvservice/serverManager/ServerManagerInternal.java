/*
 * Lazily created singleton that fixes the application home path, configures log4j from
 * config/log4j.properties under it and, on first request, loads config/server.properties from the
 * same path. Whichever getInstance call runs first chooses the path. Later calls return the
 * existing instance unchanged. It also hands out one shared WorkspaceManager created on first use.
 */
package it.cynotro.mat.dlvservice.serverManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.PropertyConfigurator;

public class ServerManagerInternal {
	public static String APP_PATH = "./WEB-INF";

	private static ServerManagerInternal instance = null;

	public static ServerManagerInternal getInstance() {
		if (instance == null) {
			instance = new ServerManagerInternal();
		}
		return instance;
	}
	
	/**
	 * Once an instance exists, homePath is ignored, so a later call cannot move the configuration
	 * directory.
	 */
	public static ServerManagerInternal getInstance(String homePath) {
		if (instance == null) {
			instance = new ServerManagerInternal(homePath);
		}
		return instance;
	}

	private ServerManagerInternal(String homePath) {
		// A null homePath falls back to ./WEB-INF, the same default the no-argument constructor
		// uses.
		if (homePath == null) {
			ServerManagerInternal.APP_PATH = "./WEB-INF";
			
		} else {
			ServerManagerInternal.APP_PATH = homePath;
		}
		PropertyConfigurator.configure(APP_PATH + "/config/log4j.properties");
	}

	private ServerManagerInternal() {
		this(null);
	}

	private static WorkspaceManager workspaceManager = null;
	private Properties serverProperties = null;

	public static WorkspaceManager getWorkspaceManager() {
		if (workspaceManager == null)
			workspaceManager = new WorkspaceManager();
		return workspaceManager;
	}
	
	public Properties getServerProperties() {
		// If loading fails, the RuntimeException propagates and serverProperties stays null, so
		// the next call tries the file again.
		if (serverProperties == null)
			try {
				serverProperties = loadServerProperties();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		return serverProperties;
	}
	
	private static Properties loadServerProperties()
			throws FileNotFoundException, IOException {
		Properties prop = new Properties();
		File propFile = new File(ServerManagerInternal.APP_PATH + "/config/server.properties");
		System.out.println(propFile.getCanonicalPath());
		InputStream in = new FileInputStream(propFile);
		try {
			prop.load(in);
		} finally {
			in.close();
		}
		return prop;
	}

}
