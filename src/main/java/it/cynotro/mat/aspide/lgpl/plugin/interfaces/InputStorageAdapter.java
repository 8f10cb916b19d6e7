/*
 * Keeps a file's location as a URI relative to its project, with forward slashes, and rebuilds the
 * absolute path and File on each request by prefixing the project's absolute path. State and the
 * enabled flag are plain mutable fields that only change through their setters or enable/disable.
 * Many StorageSupport hooks are no-ops or return null or true, so subclasses override the ones
 * they support.
 */
package it.cynotro.mat.aspide.lgpl.plugin.interfaces;

import it.cynotro.mat.aspide.lgpl.bridgePlugin.OpenChoice;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.RenameFileException;
import it.cynotro.mat.aspide.lgpl.plugin.environment.AspideProject;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.List;

public class InputStorageAdapter implements InputStorageHandler {

    private String URI;
    private AspideProject project;
    private State state = State.FILE_OK;
    private boolean enabled = true;
    private String aliasAbsolutePath = null;
    private EditorView view;

    public InputStorageAdapter(File file, AspideProject project) {

        // The project has to be set before setFile, because setFile strips the project's absolute
        // path from the file's path.
        this.project = project;
        setFile(file);
    }

    @Override
    public String getAliasAbsolutePath() {

        return aliasAbsolutePath;
    }

    @Override
    public void setAliasAbsolutePath(String aliasAbsolutePath) {

        this.aliasAbsolutePath = aliasAbsolutePath;
    }

    @Override
    public void setURI(String URI) {

        this.URI = URI;
    }

    @Override
    public String getURI() {

        return URI;
    }

    @Override
    public String getFileName() {

        // Returns the text after the last "/"; for example "/src/a.dl" gives "a.dl", and a URI
        // with no slash is returned whole.
        return URI.substring(URI.lastIndexOf("/") + 1, URI.length());
    }

    @Override
    public String getAbsolutePath() {

        // The two parts are joined with no separator; for example project "/home/p" and URI
        // "/src/a.dl" give "/home/p/src/a.dl".
        return project.getAbsolutePath() + getURI();
    }

    public State getState() {

        return state;
    }

    @Override
    public AspideProject getProject() {

        return project;
    }

    @Override
    public void setState(State state) {

        this.state = state;
    }

    @Override
    public boolean isEnabled() {

        return enabled;
    }

    public void setEnabled(boolean enabled) {

        this.enabled = enabled;
    }

    @Override
    public void disable() {

        enabled = false;
    }

    @Override
    public void enable() {

        enabled = true;
        // Enabling does not set the state back to FILE_OK when the file exists; it only marks
        // FILE_MISSING when the path is not a regular file.
        File file = getFile();
        if (!file.isFile()) {
            state = State.FILE_MISSING;
        }
    }

    @Override
    public boolean delete(boolean deleteFileFromDisk) {

        return true;
    }

    @Override
    public boolean rename(String newName, boolean overwriteIfExists) throws RenameFileException {

        return true;
    }

    @Override
    public String getIconName() {

        return null;
    }

    @Override
    public String getErrorIconName() {

        return getIconName();
    }

    @Override
    public String getWarningIconName() {

        return getIconName();
    }

    @Override
    public String toString() {

        return getFileName();
    }

    @Override
    public int compareTo(StorageSupport o) {

        // Compares file names only, ignoring case, so equal names in different folders compare as
        // equal.
        return getFileName().compareToIgnoreCase(o.getFileName());
    }

    @Override
    @Deprecated
    public void save(String content) throws Exception {

        File file = new File(getAbsolutePath());
        // Writes only over an existing file; println adds a line separator after the content, and
        // closing the PrintWriter also closes the writers it wraps.
        if (file.isFile()) {
            FileWriter fw = new FileWriter(file);
            BufferedWriter bw = new BufferedWriter(fw);
            PrintWriter outFile = new PrintWriter(bw);
            outFile.println(content);
            outFile.flush();
            outFile.close();
        } else {
            throw new FileNotFoundException();
        }
    }

    @Override
    public void updateErrors() {

        return;
    }

    @Override
    public long getFileLenght() {

        // File.length returns 0 when the file does not exist.
        return new File(getAbsolutePath()).length();
    }

    @Override
    public OpenChoice getOpenChoicePreference() {

        return null;
    }

    @Override
    public void setOpenChoicePreference(OpenChoice openChoicePreference) {

    }

    @Override
    public void setFile(File file) {

        String absolutePath = file.getAbsolutePath();
        // Turns backslashes into "/" so that lastIndexOf("/") also finds the folder in Windows
        // paths.
        absolutePath = absolutePath.replaceAll("\\\\", "/");
        String folder = absolutePath.substring(0, absolutePath.lastIndexOf("/"));
        String newURI = folder + "/" + file.getName();
        // Cuts the project path's length off the front, so the file should sit under the project
        // folder; for example "/home/p/src/a.dl" with project "/home/p" gives "/src/a.dl".
        String fileURI = newURI.substring(getProject().getAbsolutePath().length());
        setURI(fileURI);
    }

    @Override
    public File getFile() {

        return new File(getAbsolutePath());
    }

    @Override
    public List<GenericError> getErrors() {

        return null;
    }

    @Override
    public void setView(EditorView view) {

        // The view must not be null; if it has an outline, the outline is linked back to this same
        // view.
        this.view = view;
        if (view.getEditorOutline() != null)
            view.getEditorOutline().setEditorView(view);
    }

    @Override
    public EditorView getView() {

        return view;
    }

    @Override
    public void refresh() {

    }

    @Override
    public void switchView(EditorView view, int coordinate) {

    }

    @Override
    public RewritingPlugin getDefaultRewriter() {

        return null;
    }

    @Override
    public String getFileContent() {

        return null;
    }
}
