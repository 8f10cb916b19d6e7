package it.cynotro.mat.jdlv.util;

/**
 * Stand-in for the settings of the JDLV library (outside code): the solver's path comes from the
 * system property dlv.path (default "dlv", found on the PATH).
 */
public class JdlvProperties {

	private static final JdlvProperties instance = new JdlvProperties();

	public static JdlvProperties getInstance() {
		return instance;
	}

	public String getDlvExecutablePath() {
		return System.getProperty("dlv.path", "dlv");
	}

}
