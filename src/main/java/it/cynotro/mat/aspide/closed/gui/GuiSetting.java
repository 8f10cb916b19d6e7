/*
 * Keeps the IDE's user settings in memory and saves them to several files: an XML settings file
 * read and written with JDOM, a properties file of last-set GUI elements, an XStream-serialized
 * preferences object, and a code-templates file that is parsed when asked for. The constructor
 * loads the settings file, then the preferences, then the GUI elements, so every field starts from
 * disk or from its default. Each save method rewrites its whole file from the current fields. The
 * language choice is staged in nextLanguageFile and only written by saveSettings, while
 * currentLanguageFile keeps the language that was loaded. Solver path lookups scan the executables
 * list held by the preferences object.
 */
package it.cynotro.mat.aspide.closed.gui;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import it.cynotro.mat.aspide.closed.PreferencesSettings;
import it.cynotro.mat.aspide.closed.gui.codeTemplates.Template;
import it.cynotro.mat.aspide.closed.gui.codeTemplates.dlvTemplateParser.CodeTemplatesParser;
import it.cynotro.mat.aspide.closed.gui.codeTemplates.dlvTemplateParser.ParseException;
import it.cynotro.mat.aspide.closed.model.RunConfigurationMemorySupport;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.environment.ExecutableInfo;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.GuiSettingInterface;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.swing.JOptionPane;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * One instance owns all this state; the lists and Properties it hands out are the live objects, so
 * callers' changes are what the save methods write.
 */
public class GuiSetting implements GuiSettingInterface {

	/**
	 * Default preferencesSettings
	 */
	private PreferencesSettings preferencesSettings = new PreferencesSettings();

	/**
	 * Preferences settings file
	 */
	static String PREFERENCES_SETTINGS_FILE = SETTING_FOLDER_PATH
			+ "/.preferencesSettings";

	/*************************************************************************
	 * LAST SET GUI ELEMENTS
	 ************************************************************/
	static String LAST_SETTED_GUI_ELEMENTS_FILE = SETTING_FOLDER_PATH + "/."
			+ "lastSettedGuiElements";

	/**************************************************************************
	 * RECENT WORKSPACE
	 ***********************************************************/
	List<String> recentWorkspace;

	/**************************************************************************
	 * DEFAULT RUN CONFIGURATION
	 ***********************************************************/
	RunConfigurationMemorySupport defaultRunConfiguration;

	/**************************************************************************
	 * RECENT EXECUTABLES
	 ***********************************************************/
	List<String> recentExecutableFiles = new ArrayList<String>();

	/*************************************************************************
	 * TEMPLATES
	 ************************************************************/
	static String TEMPLATES_FILE = System.getProperty("user.home") + "/."
			+ "ASPIDE".toLowerCase() + "/" + ".dlvTemplates.dlt";
	/**
	 * Filled by loadTemplates, which clears it first; setTemplates swaps in another list reference
	 * instead of copying into this one.
	 */
	List<Template> templates = new ArrayList<Template>();

	/**************************************************************************
	 * SPOCK
	 ***********************************************************/
	public static final String SPOCK_PATH_INTERNAL = GuiAbstractManager
			.getExecutablePath() + "/" + "executables/spock.jar";

	/**************************************************************************
	 * DEBUG VIEW
	 ***********************************************************/
	public static String DEBUG_SETTINGS_FILE = SETTING_FOLDER_PATH
			+ "/.debugSettings";

	/**
	 * Language file
	 ******************************************************/
	String currentLanguageFile;
	/**
	 * Written by saveSettings, while getLanguageFileName returns currentLanguageFile, so a choice
	 * made through setLanguageFile becomes current only when loadSettings reads it back, as the
	 * constructor does.
	 */
	String nextLanguageFile;

	/**
	 * Last set GUI elements.
	 */
	Properties lastSettedGuiElements = new Properties();

	/**
	 * The attribute contains the path of an URL for users' suggestion.
	 */
	String suggestionUrl;

	/**
	 * The attribute has value "false" if the solvers and the solver compatibility layer have not been set yet, otherwise "true"
	 */
	boolean solversSet = false;

	/**
	 * The attribute has value "false" if the user has not accepted yet the terms of licence, otherwise "true"
	 */
	boolean licenceAccepted = false;

	/**
	 * The boolean flag indicating if the user has rejected the last simple update.
	 */
	boolean rejectedSimpleUpdate = false;

	/**
	 * The timestamp of user's rejection of last simple update.
	 */
	String rejectedSimpleUpdateTimestamp = "";

	/**
	 * User's email address.
	 */
	String userEmail = "";

	/**
	 * The number of application starts.
	 */
	int appNumberStart = 0;

	/**
	 * Has user sent feedback?
	 */
	boolean feedbackSent = false;

	/**
	 * XML attribute and tag names
	 */
	public final static String attributeXMLpath = "path";
	public final static String attributeXMLLicence = "licence";
	public final static String tagXMLfeedbackSent = "feedbackSent";

	/**
	 * Is Quick Autocompletion disabled?
	 */
	boolean quickAutocompletionDisabled = false;
	/**
	 * loadSettings looks the element up by this constant, but saveSettings writes the same name as
	 * a literal, so the two must be kept equal.
	 */
	public final static String tagXMLquickAutocompletionDisabled = "quickAutocompletionDisabled";

	/**
	 * Whether downloading is skipped
	 */
	boolean skipDownload = false;

	public GuiSetting() {
		// Default kept when the settings file names no language or names a file that is not in the
		// language directory.
		currentLanguageFile = ".ENGLISH";
		nextLanguageFile = currentLanguageFile;
		// Must exist before loadSettings runs, because addWorkspacePath inserts into it.
		recentWorkspace = new ArrayList<String>();
		loadSettings();
		loadPreferencesSettings();
		loadLastSettedGuiElements();
	}

	/**
	 * @return If necessary it create the user home app path and return it.
	 */
	@Override
	public String getUserHomeApp() {
		// Built with forward slashes; mkdir creates only the last directory and its result is not
		// checked, so the home directory has to exist already.
		String userHomeAppDir = System.getProperty("user.home") + "/."
				+ "ASPIDE".toLowerCase();
		File f = new File(userHomeAppDir);
		if (!f.exists()) {
			f.mkdir();
		}
		return userHomeAppDir;
	}

	@Override
	public String getFileSetting() {
		// Calls getUserHomeApp on every call, so the settings directory is created as a side
		// effect of asking for the path.
		return getUserHomeApp() + "/.settings.xml";
	}

	public Properties getLastSettedGuiElements() {
		return lastSettedGuiElements;
	}

	/**
	 * Saves the last set GUI elements to file
	 */
	@Override
	public void saveLastSettedGuiElements() {
		// The file is created first when missing; if creation fails or throws, the method returns
		// without writing anything.
		final File lastSettedGuiElementFile = new File(LAST_SETTED_GUI_ELEMENTS_FILE);
		if (!lastSettedGuiElementFile.exists()) {
			try {
				if (!lastSettedGuiElementFile.createNewFile()) {
					System.err.println("Could not create last setted gui elements file.");
					return;
				}
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(lastSettedGuiElementFile);
			lastSettedGuiElements.store(out, null);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Flushed and closed in finally, so the stream is released even when store throws.
			if (out != null) {
				try {
					out.flush();
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void loadLastSettedGuiElements() {
		final File lastSettedGuiElementFile = new File(LAST_SETTED_GUI_ELEMENTS_FILE);
		if (lastSettedGuiElementFile.exists()) {
			// A fresh object, so keys left over from an earlier load do not survive; when the file
			// is missing, the current object is kept unchanged.
			lastSettedGuiElements = new Properties();
			FileInputStream in = null;
			try {
				in = new FileInputStream(lastSettedGuiElementFile);
				lastSettedGuiElements.load(in);
				try {
					in.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			} catch (IOException e) {
				// On a read error, keys that were already loaded are dropped and an empty set is
				// used. Callers holding the old object from getLastSettedGuiElements are not
				// updated after any reload.
				lastSettedGuiElements = new Properties();
				if (in != null) {
					try {
						in.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
				e.printStackTrace();
			}
		}
	}

	@Override
	public List<String> getRecentWorkspace() {
		return recentWorkspace;
	}

	/**
	 * Loads the settings from the settings file
	 */
	@Override
	public void loadSettings() {
		// A missing or malformed file raises JDOMException or IOException, which are swallowed
		// below, so every field keeps its default and only the default workspace is added.
		SAXBuilder builder = new SAXBuilder();
		try {
			getUserHomeApp();
			GuiAbstractManager.moveSettingFileIfNotExists(getFileSetting());
			Document docXMLsettings = builder
					.build(new File(getFileSetting()));
			Element root = docXMLsettings.getRootElement();
			// Any other root name skips all elements, leaving the defaults.
			if (root.getName().equals("settings")) {
				Element languageElement = root.getChild("languageFile");
				if (languageElement != null) {
					final String languageFilePath = languageElement.getAttributeValue("filename");
					// The name is joined to the directory without adding a separator, the same way
					// getLanguageFilePath builds it.
					if (new File(LANGUAGE_FILES_DIRECTORY + languageFilePath).isFile()) {
						currentLanguageFile = languageFilePath;
						nextLanguageFile = languageFilePath;
					}
				}
				Element licenceAcceptedElement = root
						.getChild("licenceAccepted");
				if (licenceAcceptedElement != null) {
					// Boolean.parseBoolean returns true only for "true" in any case; any other
					// text, including an empty string, gives false.
					final String value = licenceAcceptedElement.getValue();
					setLicenceAccepted(Boolean.parseBoolean(value));
				}
				Element rejectSimpleUpdateElement = root
						.getChild("rejectedSimpleUpdate");
				if (rejectSimpleUpdateElement != null) {
					final String value = rejectSimpleUpdateElement.getValue();
					setRejectedSimpleUpdate(Boolean.parseBoolean(value));
				}
				Element rejectSimpleUpdateTimestampElement = root
						.getChild("rejectedSimpleUpdateTimestamp");
				if (rejectSimpleUpdateTimestampElement != null) {
					final String value = rejectSimpleUpdateTimestampElement.getValue();
					setRejectedSimpleUpdateTimestamp(value);
				}
				Element userEmailElement = root.getChild("userEmail");
				if (userEmailElement != null) {
					// Trimmed because pretty-printed XML may surround the text with whitespace; a
					// missing element resets the email to "".
					final String value = userEmailElement.getValue().trim();
					setUserEmail(value);
				} else {
					setUserEmail("");
				}
				Element appStartCounterElement = root
						.getChild("appStartCounter");
				if (appStartCounterElement != null) {
					// Text that is not a number makes parseInt throw NumberFormatException, which
					// neither catch below handles, so it leaves loadSettings and the elements
					// after it stay unread.
					final int value = Integer.parseInt(appStartCounterElement.getValue());
					setAppNumberStart(value);
				} else {
					setAppNumberStart(0);
				}
				Element feedbackSentElement = root.getChild("feedbackSent");
				if (feedbackSentElement != null) {
					final boolean value = Boolean.parseBoolean(feedbackSentElement.getValue());
					setFeedbackSent(value);
				} else {
					setFeedbackSent(false);
				}
				Element quickAutocompletionDisabledElement = root.getChild(tagXMLquickAutocompletionDisabled);
				if (quickAutocompletionDisabledElement != null) {
					final boolean value = Boolean.parseBoolean(quickAutocompletionDisabledElement.getValue());
					setQuickAutocompletionDisabled(value);
				} else {
					setQuickAutocompletionDisabled(false);
				}
				Element solverSetElement = root.getChild("solversSet");
				if (solverSetElement != null) {
					final String value = solverSetElement.getValue();
					this.setSolversSet(Boolean.parseBoolean(value));
				}
				Element recentWorkspaceElement = root
						.getChild("recentWorkspaces");
				// Empty by default so the loop simply runs zero times when the element is absent.
				List<Element> paths = new ArrayList<Element>();
				if (recentWorkspaceElement != null) {
					paths = recentWorkspaceElement.getChildren();
				}
				Iterator iterator = paths.iterator();
				while (iterator.hasNext()) {
					Element tmpElement = (Element) iterator.next();
					final String filepath = tmpElement.getAttributeValue("path");
					// Each path goes to the front, so reading in file order reverses it.
					// saveSettings writes in reverse, so the order round-trips: memory [A,B,C] is
					// saved as C,B,A and reloaded as [A,B,C].
					addWorkspacePath(filepath);
				}
				Element recentExecutableElement = root
						.getChild("recentExecutable");
				if (recentExecutableElement != null) {
					paths = recentExecutableElement.getChildren();
					// Walked backwards because addExecutablePath puts each entry in front: file
					// X,Y gives Y first, then X in front of it, so the list is [X,Y] again, the
					// order saveSettings wrote.
					for (int i = paths.size() - 1; i >= 0; i--) {
						Element tmpElement = paths.get(i);
						final String path = tmpElement.getAttributeValue("path");
						addExecutablePath(path);
					}
				}
			}
		} catch (JDOMException e) {
		} catch (IOException e) {
		}
		// Also reached after a swallowed parse or read error, so the list ends with at least one
		// entry, a default workspace folder under user.home.
		if (recentWorkspace.size() == 0) {
			final String defaultWP = System.getProperty("user.home") + "/"
					+ "ASPIDE-Workspace";
			addWorkspacePath(defaultWP);
		}
	}

	public void addWorkspacePath(String path) {
		// Backslashes become forward slashes before the duplicate check, so the two spellings of
		// one path are one entry. Removing then inserting at 0 moves an existing path to the
		// front: [a,b,c] plus b gives [b,a,c].
		final String p = path.replaceAll("\\\\", "/");
		recentWorkspace.remove(p);
		recentWorkspace.add(0, p);
	}

	public List<String> getRecentExecutableFiles() {
		return recentExecutableFiles;
	}

	public void addExecutablePath(String path) {
		// Null paths, for example an element without a path attribute, are ignored. Unlike
		// workspaces, separators are not normalised here.
		if (path != null) {
			recentExecutableFiles.remove(path);
			recentExecutableFiles.add(0, path);
		}
	}

	@Override
	public void loadTemplates() throws ParseException, FileNotFoundException {
		// Cleared first, so if the file cannot be opened or the parser throws ParseException, the
		// list stays empty rather than holding old templates.
		templates.clear();
		GuiAbstractManager.moveSettingFileIfNotExists(TEMPLATES_FILE);
		final File templateFile = new File(TEMPLATES_FILE);
		final FileInputStream templateStream = new FileInputStream(templateFile);
		try {
			final CodeTemplatesParser parser = new CodeTemplatesParser(
					templateStream);
			parser.parse();
			templates.addAll(parser.getCodeTemplates());
		} finally {
			try {
				templateStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void saveSettings() throws IOException {
		getUserHomeApp();
		Element root = new Element("settings");
		Element languageElement = new Element("languageFile");
		// nextLanguageFile is stored, which is how a language chosen through setLanguageFile
		// reaches the next load.
		languageElement.setAttribute("filename", nextLanguageFile);
		Element licenceAcceptedElement = new Element("licenceAccepted");
		licenceAcceptedElement.setText(isLicenceAccepted() + "");
		Element rejectedSimpleUpdateElement = new Element("rejectedSimpleUpdate");
		rejectedSimpleUpdateElement.setText(isRejectedSimpleUpdate() + "");
		Element rejectedSimpleUpdateTimestampElement = new Element("rejectedSimpleUpdateTimestamp");
		rejectedSimpleUpdateTimestampElement.setText(getRejectedSimpleUpdateTimestamp());
		Element userEmailElement = new Element("userEmail");
		userEmailElement.setText(getUserEmail());
		Element appStartCounterElement = new Element("appStartCounter");
		appStartCounterElement.setText(getAppNumberStart() + "");
		Element feedbackSentElement = new Element("feedbackSent");
		feedbackSentElement.setText(isFeedbackSent() + "");
		Element quickAutocompletionDisabledElement = new Element("quickAutocompletionDisabled");
		quickAutocompletionDisabledElement.setText(isQuickAutocompletionDisabled() + "");
		Element solversSetElement = new Element("solversSet");
		solversSetElement.setText(isSolversSet() + "");
		Element recentWorkspaceElement = new Element("recentWorkspaces");
		for (String s : recentWorkspace) {
			Element tmpElement = new Element("workspacePath");
			tmpElement.setAttribute("path", s);
			// Each entry is inserted at index 0, which reverses the list in the file; loadSettings
			// reverses it back.
			recentWorkspaceElement.addContent(0, tmpElement);
		}
		Element recentExecutableElement = new Element("recentExecutable");
		for (String sPath : recentExecutableFiles) {
			// The children share the container's name; loadSettings takes every child through
			// getChildren without checking names.
			Element tmpElement = new Element("recentExecutable");
			tmpElement.setAttribute("path", sPath);
			recentExecutableElement.addContent(tmpElement);
		}
		// The order of children does not matter to loadSettings, which finds each element by name
		// with getChild.
		root.addContent(languageElement);
		root.addContent(licenceAcceptedElement);
		root.addContent(rejectedSimpleUpdateElement);
		root.addContent(rejectedSimpleUpdateTimestampElement);
		root.addContent(userEmailElement);
		root.addContent(appStartCounterElement);
		root.addContent(feedbackSentElement);
		root.addContent(quickAutocompletionDisabledElement);
		root.addContent(solversSetElement);
		root.addContent(recentWorkspaceElement);
		root.addContent(recentExecutableElement);
		Document doc = new Document(root);
		XMLOutputter outputter = new XMLOutputter();
		outputter.setFormat(Format.getPrettyFormat());
		GuiAbstractManager.moveSettingFileIfNotExists(getFileSetting());
		// FileOutputStream truncates the existing file, so the document replaces all earlier
		// content.
		FileOutputStream file = new FileOutputStream(getFileSetting());
		PrintStream output = new PrintStream(file);
		outputter.output(doc, output);
		output.close();
		file.close();
	}

	@Override
	public List<String> getLanguagesFile() {
		// Only names of regular files are returned, not paths; listFiles gives null when the
		// directory is missing or unreadable, which yields an empty list.
		List<String> languagesFile = new ArrayList<String>();
		File languagesDir = new File(LANGUAGE_FILES_DIRECTORY);
		File[] files = languagesDir.listFiles();
		if (files == null) {
			return languagesFile;
		}
		for (File file : files) {
			if (file.isFile()) {
				languagesFile.add(file.getName());
			}
		}
		return languagesFile;
	}

	@Override
	public String getLanguageFileName() {
		return currentLanguageFile;
	}

	@Override
	public void setLanguageFile(String file) {
		nextLanguageFile = file;
	}

	@Override
	public String getLanguageFilePath() {
		return LANGUAGE_FILES_DIRECTORY + getLanguageFileName();
	}

	public String getSuggestionUrl() {
		return suggestionUrl;
	}

	public void setSuggestionUrl(String suggestionUrl) {
		this.suggestionUrl = suggestionUrl;
	}

	public String getCurrentTemplatesFile() {
		// The move helper is run on every call, before the path is handed back.
		GuiAbstractManager.moveSettingFileIfNotExists(TEMPLATES_FILE);
		return TEMPLATES_FILE;
	}

	public void setCurrentTemplatesFile(String currentTemplatesFile) {
		// The field is static, so this changes the path for every instance and for later
		// loadTemplates calls.
		TEMPLATES_FILE = currentTemplatesFile;
	}

	public List<Template> getTemplates() {
		return templates;
	}

	public void setTemplates(List<Template> templates) {
		this.templates = templates;
	}

	/**
	 * @return the preferencesSettings
	 */
	public PreferencesSettings getPreferencesSettings() {
		return preferencesSettings;
	}

	/**
	 * @throws IOException
	 *             If it fails to save preferencesSettings to file
	 */
	@Override
	public void savePreferencesSettings() throws IOException {
		// The whole preferences object is serialized and the file is overwritten; the file is
		// created first when it does not exist.
		getUserHomeApp();
		XStream xStream = new XStream();
		String xml = xStream.toXML(preferencesSettings);
		final File file = new File(PREFERENCES_SETTINGS_FILE);
		if (!file.exists()) {
			file.createNewFile();
		}
		final FileOutputStream fos = new FileOutputStream(file);
		final PrintStream output = new PrintStream(fos);
		output.print(xml);
		output.flush();
		output.close();
		fos.close();
	}

	public void loadPreferencesSettings() {
		XStream xStream = new XStream(new DomDriver());
		// Permits types under this package pattern when deserializing with XStream.
		xStream.allowTypesByWildcard(new String[] { "it.cynotro.mat.aspide.**" });
		final File file = new File(PREFERENCES_SETTINGS_FILE);
		try {
			// A missing file is created empty and the default preferences stay in use; a blank
			// file is also left as is.
			if (!file.exists()) {
				file.createNewFile();
			} else {
				String xml = getText(file);
				if (!xml.trim().equals("")) {
					try {
						PreferencesSettings tmp = (PreferencesSettings) xStream.fromXML(xml);
						// PreferencesSettings serialization version check
						if (tmp.getTagVersion() < preferencesSettings.getTagVersion()) {
							file.delete();
							file.createNewFile();
						} else if (tmp != null) {
							// The loaded object gets its default remote locations set up before it
							// replaces the default one.
							tmp.initDefaultRemoteLocations();
							preferencesSettings = tmp;
						} else {
							file.delete();
							file.createNewFile();
						}
					} catch (Exception e) {
						// Any failure while deserializing or casting, such as bad XML or a type
						// that is not allowed, empties the file and keeps the defaults.
						file.delete();
						file.createNewFile();
					}
				}
			}
		} catch (IOException e) {
			// Only IOException from creating or deleting the file reaches here; the dialog uses
			// the manager's master frame as its parent.
			JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "Could not create preferences file " + file.getName() + ".\n" + "Error details:\n" + e.getMessage(), "Error Occurred",
					JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		}
	}

	private String getText(File f) {
		BufferedReader br;
		try {
			br = new BufferedReader(new InputStreamReader(new FileInputStream(f)));
			String line = "";
			String txt = "";

			// readLine strips line terminators, so each line read gets exactly one '\n' appended;
			// the loop ends when readLine returns null at end of file.
			while (line != null) {
				line = br.readLine();
				if (line != null) {
					txt += line;

					if (!line.contains("\n")) {
						txt += '\n';
					}
				}
			}

			br.close();
			return txt;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// A read failure returns "", which loadPreferencesSettings treats like a blank file
			// and leaves the defaults.
			return "";
		} catch (IOException e) {
			e.printStackTrace();
			return "";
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
	public void setRejectedSimpleUpdate(boolean rejected) {
		rejectedSimpleUpdate = rejected;
	}

	@Override
	public String getRejectedSimpleUpdateTimestamp() {
		return rejectedSimpleUpdateTimestamp;
	}

	@Override
	public void setRejectedSimpleUpdateTimestamp(String timestamp) {
		rejectedSimpleUpdateTimestamp = timestamp;
	}

	@Override
	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	@Override
	public String getUserEmail() {
		return userEmail;
	}

	/**
	 * Loaded from and saved to the appStartCounter element; this class only stores the value.
	 */
	public void setAppNumberStart(int appNumberStart) {
		this.appNumberStart = appNumberStart;
	}

	public int getAppNumberStart() {
		return this.appNumberStart;
	}

	public void setFeedbackSent(boolean feedbackSent) {
		this.feedbackSent = feedbackSent;
	}

	public boolean isFeedbackSent() {
		return this.feedbackSent;
	}

	public void setQuickAutocompletionDisabled(boolean quickAutocompletionDisabled) {
		this.quickAutocompletionDisabled = quickAutocompletionDisabled;
	}

	public boolean isQuickAutocompletionDisabled() {
		return this.quickAutocompletionDisabled;
	}

	/**
	 * Only the first entry whose name matches is updated; when no entry matches, nothing changes
	 * and no entry is added. The change stays in memory until savePreferencesSettings runs.
	 */
	public void setExecutableSolverPath(final String name, final String path) {
		for (final ExecutableInfo exec : preferencesSettings
				.getExecutablesSolvers()) {
			if (exec.getName().equals(name)) {
				exec.setLocation(path);
				return;
			}
		}
	}

	/**
	 * Returns the location of the first entry with this name, or null when there is none.
	 */
	public String getExecutableSolverPath(final String name) {
		for (final ExecutableInfo exec : preferencesSettings
				.getExecutablesSolvers()) {
			if (exec.getName().equals(name)) {
				return exec.getLocation();
			}
		}
		return null;
	}

	@Override
	public String getProfilerDefaultPath() {
		// The same first-match scan as getExecutableSolverPath, with a fixed name; this and the
		// default-path getters below return null when the preferences hold no entry of that name.
		for (final ExecutableInfo exec : preferencesSettings
				.getExecutablesSolvers()) {
			if (exec.getName().equals(PreferencesSettings.PROFILER_NAME)) {
				return exec.getLocation();
			}
		}
		return null;
	}

	public String getIdpdrawDefaultPath() {
		for (final ExecutableInfo exec : preferencesSettings
				.getExecutablesSolvers()) {
			if (exec.getName().equals(PreferencesSettings.IDPDRAW_NAME)) {
				return exec.getLocation();
			}
		}
		return null;
	}

	public String getSpockDefaultPath() {
		for (final ExecutableInfo exec : preferencesSettings
				.getExecutablesSolvers()) {
			if (exec.getName().equals(PreferencesSettings.SPOCK_NAME)) {
				return exec.getLocation();
			}
		}
		return null;
	}

	@Override
	public void setLicenceAccepted(boolean accepted) {
		licenceAccepted = accepted;
	}

	@Override
	public boolean isSolversSet() {
		return solversSet;
	}

	public String getDlvDefaultPath() {
		for (final ExecutableInfo exec : preferencesSettings.getExecutablesSolvers()) {
			if (exec.getName().equals(PreferencesSettings.DLV_NAME)) {
				return exec.getLocation();
			}
		}
		return null;
	}
	
	public String getDlvOdbcDefaultPath() {
		for (final ExecutableInfo exec : preferencesSettings.getExecutablesSolvers()) {
			if (exec.getName().equals(PreferencesSettings.DLV_ODBC_NAME)) {
				return exec.getLocation();
			}
		}
		return null;
	}
	
	public String getDlvDbDefaultPath() {
		for (final ExecutableInfo exec : preferencesSettings.getExecutablesSolvers()) {
			if (exec.getName().equals(PreferencesSettings.DLV_DB_NAME)) {
				return exec.getLocation();
			}
		}
		return null;
	}

	public String getDlvExDefaultPath() {
		for (final ExecutableInfo exec : preferencesSettings.getExecutablesSolvers()) {
			if (exec.getName().equals(PreferencesSettings.DLVEx_NAME)) {
				return exec.getLocation();
			}
		}
		return null;
	}

	@Override
	public String getDltDefaultPath() {
		for (final ExecutableInfo exec : preferencesSettings.getExecutablesSolvers()) {
			if (exec.getName().equals(PreferencesSettings.DLT_NAME)) {
				return exec.getLocation();
			}
		}
		return null;
	}

	@Override
	public String getProjectLightName() {
		return "[Default Project]";
	}

	@Override
	public String getWorkspaceLightName() {
		return ".[temporary_workspace]";
	}
	
	@Override
	public void setSolversSet(boolean set) {
		solversSet = set;
	}

	@Override
	public boolean isSkipDownload() {
		return skipDownload;
	}
	
	@Override
	public void setSkipDownload(boolean skip) {
		// Neither saveSettings nor loadSettings covers this flag, so it lasts only as long as this
		// instance.
		skipDownload = skip;
	}

}
