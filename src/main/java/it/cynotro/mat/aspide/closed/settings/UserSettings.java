/*
 * Holds the user's profile fields as a lazily created singleton that fills them from a key=value
 * file when first requested and writes them back on saveSettings. Fields start with placeholder
 * defaults. A field keeps its default when its key is absent or loading fails, since the
 * constructor only prints the IOException.
 */
package it.cynotro.mat.aspide.closed.settings;

import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class UserSettings {
	
	public String NAME = "---";
	public String AFFILIATION = "---";
	public String EMAIL = "---";
	public boolean NEWSLETTER_SUBSCRIBE = true;
	public String AUTHENTICATION_CODE = "0";

	private static UserSettings instance = null;
	
	public static UserSettings getInstance() {
		if (instance == null)
			instance = new UserSettings();
		return instance;
	}
	
	private UserSettings () {
		try {
			loadSettings();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	// Moves the settings file from its old location when the new one does not exist yet
	private File getUserSettingsFile () throws IOException {
		File oldUserSettingFile = new File(GuiAbstractManager.getExecutablePath()+"/setting/"+".userInfo.conf");
		// Both paths are relative to the executable directory; when neither file exists an empty
		// one is created, so a first load reads nothing and every default stays.
		File userSettingFile = new File(GuiAbstractManager.getExecutablePath()+"/../../"+".userInfo.conf");
		if (!userSettingFile.exists()){
			if (oldUserSettingFile.exists())
				oldUserSettingFile.renameTo(userSettingFile);
			else
				userSettingFile.createNewFile();
		}
		return userSettingFile;
	}
	
	private void loadSettings() throws IOException {
		File propertiesFile = getUserSettingsFile();
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(propertiesFile)));
		String property;
		// Each line is matched by its key prefix and the part after the = is trimmed, so
		// affiliation= Lab yields Lab; unknown lines are ignored and a repeated key keeps its last
		// value.
		while ((property = reader.readLine()) != null) {
			if (property.startsWith("name=")) {
				final String[] value = property.split("=");
				NAME = value[1].trim();
			} else {
				if (property.startsWith("affiliation=")) {
					final String[] value = property.split("=");
					AFFILIATION = value[1].trim();
				} else {
					if (property.startsWith("email=")) {
						final String[] value = property.split("=");
						EMAIL = value[1].trim();
					} else {
						if (property.startsWith("newsletter_subscribe=")) {
							final String[] value = property.split("=");
							// Any value other than true, in any letter case, reads as false.
							NEWSLETTER_SUBSCRIBE = Boolean.parseBoolean(value[1].trim());
						} else {
							if (property.startsWith("auth_code=")) {
								final String[] value = property.split("=");
								AUTHENTICATION_CODE = value[1].trim();
							}
						}
					}
				}
			}
		}
		reader.close();		
	}
	public void saveSettings() throws IOException {
		File propFile = getUserSettingsFile();
		FileOutputStream outputStream;
		// Opening the stream truncates the file, and the five lines written below use exactly the
		// keys loadSettings recognises, so a save followed by a load restores the same values.
		outputStream = new FileOutputStream(propFile);
		try {
			outputStream.write(("name="+NAME+"\n").getBytes());
			outputStream.write(("affiliation="+AFFILIATION+"\n").getBytes());
			outputStream.write(("email="+EMAIL+"\n").getBytes());
			outputStream.write(("newsletter_subscribe="+NEWSLETTER_SUBSCRIBE+"\n").getBytes());
			outputStream.write(("auth_code="+AUTHENTICATION_CODE+"\n").getBytes());
			outputStream.flush();
		} finally {
			outputStream.close();
		}
	}
	
}
