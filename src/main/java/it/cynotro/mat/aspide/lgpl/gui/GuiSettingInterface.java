/*
 * Declares the settings contract. It fixes file-system locations built from the executable path,
 * the names of the temporary workspace and default project, and the XML tag and attribute names
 * used in the settings file. It also declares accessors for licence, update, download, language
 * and user-email preferences.
 */
package it.cynotro.mat.aspide.lgpl.gui;

import java.io.IOException;
import java.util.List;

public interface GuiSettingInterface {
    /**
     * Interface fields are implicitly public static final. These five call
     * GuiAbstractManager.getExecutablePath() once, when the interface is initialized, so a later
     * change to that path does not reach them.
     */
    String SETTING_FOLDER_PATH = GuiAbstractManager.getExecutablePath() + "/" + "setting/";
    String LANGUAGE_FILES_DIRECTORY = GuiAbstractManager.getExecutablePath() + "/" + "setting/languageFiles/";
    String JAVA_VM_FILE = GuiAbstractManager.getExecutablePath() + "/" + "javaPath.txt";
    String LICENCE_PATH_OPEN = GuiAbstractManager.getExecutablePath() + "/Licences";
    /**
     * The ".." segment climbs one directory above the executable path and then descends into
     * aspideAddOn/Licences.
     */
    String LICENCE_PATH_CLOSED = GuiAbstractManager.getExecutablePath() + "/../aspideAddOn/Licences";

    String workspaceLightName = ".[temporary_workspace]";
    String projectLightName = "[Default Project]";

    /**
     * Names shared by whatever reads and writes the settings XML. Renaming one changes the file
     * format, so elements saved under the old name stop being found.
     */
    String tagXMLsettings = "settings";
    String tagXMLlanguageFile = "languageFile";
    String attributeXMLlanguageFileName = "filename";
    String tagXMLsolversSet = "solversSet";
    String tagXMLskipDownload = "skipDownload";
    String tagXMLlicenceAccepted = "licenceAccepted";
    String tagXMLrejectSimpleUpdate = "rejectedSimpleUpdate";
    String tagXMLrejectSimpleUpdateTimestamp = "rejectedSimpleUpdateTimestamp";
    String tagXMLuserEmail = "userEmail";
    String tagXMLappStartCounter = "appStartCounter";

    String tagXMLrecentWorkspacesPaths = "recentWorkspaces";
    String tagXMLpath = "workspacePath";

    String tagXMLrecentExecutablePaths = "recentExecutable";
    /**
     * Holds the same string as tagXMLrecentExecutablePaths, so both names match the same element.
     */
    String tagXMLrecentExecutable = "recentExecutable";

    boolean isSolversSet();

    boolean isLicenceAccepted();

    boolean isRejectedSimpleUpdate();

    boolean isSkipDownload();

    void setSkipDownload(boolean value);

    void setSolversSet(boolean solversSet);

    void loadTemplates() throws Exception;

    void loadSettings();

    String getProfilerDefaultPath();

    List<String> getLanguagesFile();

    String getLanguageFileName();

    void setLanguageFile(String languageFile);

    void setRejectedSimpleUpdate(boolean value);

    void setLicenceAccepted(boolean value);

    String getDltDefaultPath();

    void saveSettings() throws IOException;

    String getProjectLightName();

    String getWorkspaceLightName();

    String getLanguageFilePath();

    List<String> getRecentWorkspace();

    String getUserHomeApp();

    String getFileSetting();

    String getRejectedSimpleUpdateTimestamp();

    void setRejectedSimpleUpdateTimestamp(String rejectedSimpleUpdateTimestamp);

    void setUserEmail(String email);

    String getUserEmail();

    void savePreferencesSettings() throws IOException;

    void saveLastSettedGuiElements();
}
