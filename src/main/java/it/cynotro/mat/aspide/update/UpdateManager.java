/*
 * Entry point of a standalone updater. It finds the installation folder from where its own classes
 * were loaded and sets the per-user plugin folder. It then runs an UpdateDialog download. Both
 * static paths are filled before the dialog is created. An installation failure shows an error
 * dialog that explains how to restore the previous version, then ends the process with status -1.
 */
package it.cynotro.mat.aspide.update;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import javax.swing.JOptionPane;

public class UpdateManager {

	public static String UPDATE_VERSION = "1.40";
	// The setting aspide.update.url points the updater at another update site.
	public static String UPDATE_SITE = System.getProperty("aspide.update.url", "https://aspide.example/updates/update_get_file.php");

	public static String PLUGIN_ELEMENT_ATTRIBUTE_NAME = "name";
	public static String PLUGIN_ELEMENT_ATTRIBUTE_VERSION = "version";
	public static String PLUGIN_ELEMENT_ATTRIBUTE_ASPIDE_SDK_VERSION = "sdk_version";
	public static String XML_ENTRY_NAME = "plugin.xml";
	public static String EXECUTABLE_PATH = null;
	public static String PLUGIN_FOLDER_PATH = null;
	/**
	 * Both error dialogs put this after "To ", so it starts in lowercase and continues that
	 * sentence.
	 */
	public static String reverseVersionMessage = "recover ASPIDE to the version before the installation, \n"
			+ " make the following operations:\n"
			+ "  - open folder containing ASPIDE;\n"
			+ "  - open folder 'update';\n"
			+ "  - open folder 'previousVersion';\n"
			+ "  - cut all element contained in the folder and past them to the root folder of ASPIDE.\n";

	public static void main(String[] args) {
		File classLocation = new File(UpdateManager.class
				.getProtectionDomain().getCodeSource().getLocation().getPath());
		if (classLocation != null) {
			// The location path is URL-encoded, so every escape is decoded back to its
			// character. The result is the parent of the class location.
			String parentPath = classLocation.getParentFile().getAbsolutePath();
			try {
				// '+' is escaped first because URLDecoder turns a literal plus into a space; a
				// folder named a+b stays a+b instead of becoming "a b".
				EXECUTABLE_PATH = URLDecoder.decode(parentPath.replace("+", "%2B"), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				// Every Java platform must support UTF-8, so this branch only satisfies the
				// checked exception; it restores encoded spaces and nothing else.
				EXECUTABLE_PATH = parentPath.replaceAll("%20", " ");
			}
			// Goes up one more level: for classes in /x/y/z.jar, the decoded parent is /x/y and
			// EXECUTABLE_PATH becomes /x.
			EXECUTABLE_PATH = new File(EXECUTABLE_PATH).getParent();
		}
		PLUGIN_FOLDER_PATH = System.getProperty("user.home") + "/.aspide/plugins";
		UpdateDialog updateDialog = new UpdateDialog();
		try {
			updateDialog.startDownload();
		} catch (MissingInstallFileException ex) {
			JOptionPane.showMessageDialog(updateDialog, ex.getMessage()
					+ "\nMaybe you need to reset the " + "update operations done until now.\nTo "
					+ reverseVersionMessage, "Installation Error",
					JOptionPane.ERROR_MESSAGE);
			System.exit(-1);
		} catch (InstallationException ex) {
			JOptionPane.showMessageDialog(updateDialog, ex.getMessage()
					+ "\nMaybe you need to reset the " + "update operations done until now.\nTo "
					+ reverseVersionMessage, "Installation Error",
					JOptionPane.ERROR_MESSAGE);
			System.exit(-1);
		}
	}
}
