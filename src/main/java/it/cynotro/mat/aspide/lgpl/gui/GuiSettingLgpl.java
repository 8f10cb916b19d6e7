/*
 * Keeps GUI preferences in memory and stores some of them as XML in a settings file under the
 * user's home directory. loadSettings parses that file with JDOM and passes the licence,
 * update-rejection, timestamp, e-mail and skip-download values through the setters. saveSettings
 * builds a new document from the same fields plus nextLanguageFile and overwrites the file. Both
 * create the application folder and call GuiAbstractManager.moveSettingFileIfNotExists on the
 * settings path first. Many interface methods here do nothing or return fixed values such as null,
 * an empty list or true.
 */
package it.cynotro.mat.aspide.lgpl.gui;

import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.RunConfigurationInterface;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class GuiSettingLgpl implements GuiSettingInterface {

	/**
	 * Both start as ".ENGLISH". getLanguageFilePath reads currentLanguageFile, while saveSettings
	 * writes nextLanguageFile.
	 */
	String currentLanguageFile;
	String nextLanguageFile;

	boolean solversSet = false;

	boolean licenceAccepted = false;

	boolean rejectedSimpleUpdate = false;
	String rejectedSimpleUpdateTimestamp = "";

	String userEmail = "";

	boolean skipDownload = false;

	public GuiSettingLgpl() {
		currentLanguageFile = "ENGLISH";
		// With the dot prefixed the value is ".ENGLISH", so getLanguageFilePath yields
		// LANGUAGE_FILES_DIRECTORY followed by ".ENGLISH".
		currentLanguageFile = "." + currentLanguageFile;

		nextLanguageFile = currentLanguageFile;
	}

	@Override
	public String getUserHomeApp() {

		// Example: with user.home set to /home/u this returns /home/u/.aspide, and getFileSetting
		// appends /.settings.xml to it.
		return System.getProperty("user.home") + "/." + "ASPIDE".toLowerCase();

	}

	@Override
	public String getFileSetting() {
		return getUserHomeApp() + "/.settings.xml";
	}

	@Override
	public void loadSettings() {

		SAXBuilder builder = new SAXBuilder();

		try {

			File userHomeAppDir = new File(getUserHomeApp());
			if (!userHomeAppDir.exists()) {
				// mkdir creates only the last path segment, so this depends on the home directory
				// already existing.
				userHomeAppDir.mkdir();
			}

			String setting = getFileSetting();

			GuiAbstractManager.moveSettingFileIfNotExists(setting);

			// A missing file or malformed XML throws here and lands in the empty catch, so every
			// field keeps its previous value.
			Document docXMLsettings = builder.build(new File(getFileSetting()));

			Element root = docXMLsettings.getRootElement();

			// Values are read only when the root element is named settings; any other root leaves
			// all fields untouched.
			if (root.getName().equals(tagXMLsettings)) {
				Element licenceAcceptedElement = root.getChild(tagXMLlicenceAccepted);
				if (licenceAcceptedElement != null) {
					String value = licenceAcceptedElement.getValue();
					// Boolean.parseBoolean returns true only for "true" in any letter case, so an
					// empty or misspelled value sets the flag to false.
					setLicenceAccepted(Boolean.parseBoolean(value));
				}

				Element rejectSimpleUpdateElement = root.getChild(tagXMLrejectSimpleUpdate);
				if (rejectSimpleUpdateElement != null) {
					String value = rejectSimpleUpdateElement.getValue();
					setRejectedSimpleUpdate(Boolean.parseBoolean(value));
				}

				Element rejectSimpleUpdateTimestampElement = root.getChild(tagXMLrejectSimpleUpdateTimestamp);
				if (rejectSimpleUpdateTimestampElement != null) {
					String value = rejectSimpleUpdateTimestampElement.getValue();
					setRejectedSimpleUpdateTimestamp(value);
				}

				Element userEmailElement = root.getChild(tagXMLuserEmail);
				if (userEmailElement != null) {
					String value = userEmailElement.getValue().trim();
					setUserEmail(value);
				} else {
					// Unlike the other tags, a missing userEmail element resets the address to the
					// empty string instead of keeping the earlier value.
					setUserEmail("");
				}

				Element skipDownloadElement = root.getChild(tagXMLskipDownload);
				if (skipDownloadElement != null) {
					String value = skipDownloadElement.getValue();
					setSkipDownload(Boolean.parseBoolean(value));
				}

				Element recentWorkspaceElement = root.getChild(tagXMLrecentWorkspacesPaths);
				List<Element> recentWorkspaceList = recentWorkspaceElement != null ? recentWorkspaceElement.getChildren() : null; // not used.

			}

		} catch (JDOMException | IOException e) {
		}

	}

	@Override
	public boolean isLicenceAccepted() {
		return licenceAccepted;
	}

	@Override
	public boolean isRejectedSimpleUpdate() {
		return rejectedSimpleUpdate;
	}

	@Override
	public String getRejectedSimpleUpdateTimestamp() {
		return rejectedSimpleUpdateTimestamp;

	}

	@Override
	public void setRejectedSimpleUpdateTimestamp(String rejectedSimpleUpdateTimestamp) {
		this.rejectedSimpleUpdateTimestamp = rejectedSimpleUpdateTimestamp;
	}

	public void loadRunConfigurations() {
	}

	@Override
	public void loadTemplates() throws Exception {
	}

	@Override
	public String getProfilerDefaultPath() {
		return null;
	}

	@Override
	public List<String> getLanguagesFile() {
		List<String> languagesFile = new ArrayList<>();
		File languagesDir = new File(LANGUAGE_FILES_DIRECTORY);
		File[] files = languagesDir.listFiles();
		// listFiles returns null when the directory is missing or unreadable; that case gives an
		// empty list instead of an exception.
		if (files == null) {
			return languagesFile;
		}
		for (File file : files) {
			// Only regular files are listed, so subdirectories are skipped; the order is whatever
			// listFiles returns.
			if (file.isFile()) {
				languagesFile.add(file.getName());
			}
		}
		return languagesFile;
	}

	public static String getJavaExecutable() {
		File file = new File(JAVA_VM_FILE);
		try (BufferedReader fileReader = new BufferedReader(new InputStreamReader(new FileInputStream(file)))) {
			String line = fileReader.readLine();
			// Reads only the first line and removes every double quote, so a quoted
			// "/opt/jdk/bin/java" becomes /opt/jdk/bin/java. An empty file makes readLine return
			// null, and the method returns null.
			return line == null ? null : line.replaceAll("\"", "");
		} catch (FileNotFoundException e) {
			// On a missing file or a read error, a message is shown through the GuiAbstractManager
			// instance and control falls through to return null.
			GuiAbstractManager.getInstance().showGenericExceptionMessage("Java Path File not found", e, false);
		} catch (IOException e) {
			GuiAbstractManager.getInstance().showGenericExceptionMessage("Error on getting the Java path", e, false);
		}
		return null;
	}

	@Override
	public String getLanguageFileName() {
		return currentLanguageFile;
	}

	@Override
	public void setLanguageFile(String languageName) {
	}

	public RunConfigurationInterface getDefaultRunConfiguration(ProjectInterface project) {
		return null;
	}

	public List<? extends RunConfigurationInterface> getRecentRunConfiguration() {
		return new ArrayList<RunConfigurationInterface>();
	}

	public RunConfigurationInterface getDefaultRunConfiguration() {
		return null;
	}

	@Override
	public void setRejectedSimpleUpdate(boolean rejectedSimpleUpdate) {
		this.rejectedSimpleUpdate = rejectedSimpleUpdate;
	}

	public void savePreferences() throws IOException {
	}

	@Override
	public void savePreferencesSettings() throws IOException {
	}

	@Override
	public void setLicenceAccepted(boolean licenceAccepted) {
		this.licenceAccepted = licenceAccepted;
	}

	@Override
	public String getDltDefaultPath() {
		return null;
	}

	@Override
	public void saveLastSettedGuiElements() {
	}

	@Override
	public void saveSettings() throws IOException {

		File userHomeAppDir = new File(getUserHomeApp());
		if (!userHomeAppDir.exists()) {
			userHomeAppDir.mkdir();
		}

		Element root = new Element(tagXMLsettings);

		Element languageElement = new Element(tagXMLlanguageFile);
		// The language is written as an attribute of this element, not as its text.
		languageElement.setAttribute(attributeXMLlanguageFileName, nextLanguageFile);

		Element licenceAcceptedElement = new Element(tagXMLlicenceAccepted);
		// Concatenating with "" gives "true" or "false", the form Boolean.parseBoolean reads back
		// in loadSettings.
		licenceAcceptedElement.setText(isLicenceAccepted() + "");

		Element rejectedSimpleUpdateElement = new Element(tagXMLrejectSimpleUpdate);
		rejectedSimpleUpdateElement.setText(isRejectedSimpleUpdate() + "");

		Element rejectedSimpleUpdateTimestampElement = new Element(tagXMLrejectSimpleUpdateTimestamp);
		rejectedSimpleUpdateTimestampElement.setText(getRejectedSimpleUpdateTimestamp());

		Element userEmailElement = new Element(tagXMLuserEmail);
		userEmailElement.setText(getUserEmail());

		Element skipDownloadElement = new Element(tagXMLskipDownload);
		skipDownloadElement.setText(isSkipDownload() + "");

		// These two elements are written empty, so any entries they held in an earlier file are
		// dropped on every save.
		Element recentWorkspaceElement = new Element(tagXMLrecentWorkspacesPaths);
		Element recentExecutableElement = new Element(tagXMLrecentExecutablePaths);

		root.addContent(languageElement);
		root.addContent(licenceAcceptedElement);
		root.addContent(rejectedSimpleUpdateElement);
		root.addContent(rejectedSimpleUpdateTimestampElement);
		root.addContent(userEmailElement);
		root.addContent(skipDownloadElement);
		root.addContent(recentWorkspaceElement);
		root.addContent(recentExecutableElement);

		Document doc = new Document(root);
		XMLOutputter outputter = new XMLOutputter();
		outputter.setFormat(Format.getPrettyFormat());
		GuiAbstractManager.moveSettingFileIfNotExists(getFileSetting());
		// FileOutputStream truncates the existing file, so the full document must be rebuilt from
		// the fields on each save.
		FileOutputStream file = new FileOutputStream(getFileSetting());
		PrintStream output = new PrintStream(file);
		outputter.output(doc, output);
		output.close();
		file.close();
	}

	@Override
	public String getProjectLightName() {
		return projectLightName;
	}

	@Override
	public String getWorkspaceLightName() {
		return workspaceLightName;
	}

	public String getDefaultRunConfigurationName() {
		return null;
	}

	@Override
	public String getLanguageFilePath() {
		return LANGUAGE_FILES_DIRECTORY + getLanguageFileName();
	}

	@Override
	public List<String> getRecentWorkspace() {
		List<String> homeDir = new LinkedList<String>();
		// Returns a new one-element list holding the process working directory from user.dir, not
		// a stored history.
		homeDir.add(System.getProperty("user.dir"));
		return homeDir;
	}

	@Override
	public boolean isSolversSet() {
		// Always reports the solvers as set; setSolversSet discards its argument, so this value
		// never changes.
		return true;
	}

	@Override
	public void setSolversSet(boolean solversSet) {
	}

	@Override
	public boolean isSkipDownload() {
		return skipDownload;
	}

	@Override
	public void setSkipDownload(boolean skipDownload) {
		this.skipDownload = skipDownload;
	}

	@Override
	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	@Override
	public String getUserEmail() {
		return userEmail;
	}

}
