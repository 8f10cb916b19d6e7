package it.cynotro.mat.jdlv.program;

import java.util.Collection;
import java.util.logging.Logger;

/**
 * Stand-in for the logger of the JDLV library (outside code): messages go to java.util.logging.
 */
public class JDLV_Logger {

	private static final JDLV_Logger instance = new JDLV_Logger();
	private final Logger logger = Logger.getLogger("jdlv");

	public static JDLV_Logger getInstance() {
		return instance;
	}

	public void logInfoMessage(String message) {
		logger.info(message);
	}

	public void logErrorMessage(String message) {
		logger.severe(message);
	}

	/** The code on new lines, each indented by indent tabs. */
	public String getPrettyCode(String code, int indent) {
		return ("\n" + code).replace("\n", "\n" + "\t".repeat(indent));
	}

	/** The object, or each element of a collection, on a line of its own. */
	public String getPrettyObject(Object object, int indent) {
		if (!(object instanceof Collection))
			return getPrettyCode(String.valueOf(object), indent);
		StringBuilder text = new StringBuilder();
		for (Object element : (Collection<?>) object)
			text.append(getPrettyObject(element, indent));
		return text.toString();
	}

}
