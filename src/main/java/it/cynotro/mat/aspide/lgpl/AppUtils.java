package it.cynotro.mat.aspide.lgpl;

import it.cynotro.mat.aspide.closed.GuiUtil;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.installer.Utils;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.List;

/**
 * Helpers of the application: the browser and mail client, the platform, the Java executable, the
 * names of its jars and file copies (these last hand on to GuiUtil).
 */
public class AppUtils {

	/**
	 * Opens an address in the default browser, or a "mailto:" address in the mail client.
	 */
	public static void openBrowser(String url) {
		try {
			if (url.startsWith("mailto:"))
				Desktop.getDesktop().mail(new URI(url));
			else
				Desktop.getDesktop().browse(new URI(url));
		} catch (Exception e) {
			GuiAbstractManager.getInstance().showGenericExceptionMessage(
					"Some problem occurred during the opening of " + url, e, false);
		}
	}

	public static boolean isMac() {
		return Utils.isMacOsX();
	}

	/**
	 * The java command of the running virtual machine, or "java" from the path.
	 */
	public static String getJavaExecutable(boolean fromJavaHome) {
		return fromJavaHome ? System.getProperty("java.home") + "/bin/java" : "java";
	}

	/**
	 * Names of the jars that the application keeps in its lib and plugins folders.
	 */
	public static String getAspideAddOnJarName() {
		return "aspideAddOn.jar";
	}

	public static String getDLVWrapperJarName() {
		return "dlvWrapper.jar";
	}

	public static String getBuiltinPluginsJarName() {
		return "builtinPlugins.jar";
	}

	public static void copyFile(File src, File dst) throws IOException {
		GuiUtil.copyFile(src, dst);
	}

	public static void copyDirectory(String sDir, String dDir) throws IOException {
		GuiUtil.copyDirectory(sDir, dDir);
	}

	public static boolean deleteFile(File path) {
		return GuiUtil.deleteFile(path);
	}

	public static List<File> getFilesOfFolder(File folder) {
		return GuiUtil.getFilesOfFolder(folder);
	}
}
