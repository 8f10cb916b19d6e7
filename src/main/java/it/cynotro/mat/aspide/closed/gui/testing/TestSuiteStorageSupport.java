/*
 * Represents a project's test-suite folder as a StorageSupport entry. Its location is a URI
 * relative to the project path, and its state reflects whether the folder exists and whether its
 * test files are in order. The constructors set FILE_MISSING when the resolved path is not a
 * directory, and updateErrors later recomputes the state from the TestFile entries that point back
 * to this instance. rename moves the folder on disk and then rewrites the URI, so getAbsolutePath,
 * getFileName and compareTo follow the new name.
 */
package it.cynotro.mat.aspide.closed.gui.testing;

import it.cynotro.mat.aspide.closed.GuiUtil;
import it.cynotro.mat.aspide.closed.model.Project;
import it.cynotro.mat.aspide.closed.model.TestFile;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.OpenChoice;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.RenameFileException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TestSuiteStorageSupport implements StorageSupport {

    /**
     * Path relative to the project, appended to the project's absolute path with no separator
     * added, e.g. "/work/p" + "/tests/s1" gives "/work/p/tests/s1".
     */
    private String URI;
    private Project project;
    private State state = State.FILE_OK;
    private boolean enabled = true;

    private String aliasAbsolutePath = null;
    
    public String getAliasAbsolutePath() {
        return aliasAbsolutePath;
    }

    public void setAliasAbsolutePath(String aliasAbsolutePath) {
        this.aliasAbsolutePath = aliasAbsolutePath;
    }

    public TestSuiteStorageSupport(String URI, Project project) {
        super();

        this.project = project;
        this.URI = URI;

        File file = new File(getAbsolutePath());
        if (!file.isDirectory())
            this.state = State.FILE_MISSING;
    }

    public TestSuiteStorageSupport(String URI, Project project, boolean enabled) {
        super();

        this.project = project;
        this.URI = URI;
        this.enabled = enabled;

        File file = new File(getAbsolutePath());
        if (!file.isDirectory())
            this.state = State.FILE_MISSING;
    }

    /**
     * Matches by identity, so only TestFile entries that hold this exact instance count, not
     * entries of another support with the same URI.
     */
    public List<TestFile> getTestFiles() {
        List<TestFile> testFiles = new ArrayList<TestFile>();

        for (TestFile testFile : getProject().getTestFileList()) {
            if (testFile.getTestSuiteStorageSupport() == this)
                testFiles.add(testFile);
        }

        return testFiles;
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
        // Text after the last "/": "/tests/s1" gives "s1", and a URI without "/" is returned whole
        // because lastIndexOf yields -1.
        return URI.substring(URI.lastIndexOf("/") + 1, URI.length());
    }

    @Override
    public String getAbsolutePath() {
         return project.getAbsolutePath() + getURI();
    }

    @Override
    public State getState() {
        return state;
    }

    @Override
    public Project getProject() {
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
    }

    @Override
    public void enable() {
    }

    /**
     * With deleteFile false, nothing is touched on disk and the call reports success.
     */
    @Override
    public boolean delete(boolean deleteFile) {
        if (deleteFile)
            return GuiUtil.deleteFile(new File(getAbsolutePath()));
        else
            return true;
    }

    @Override
    public boolean rename(String newName, boolean overwriteIfExists)
            throws RenameFileException, IOException {
        String absolutePath = getAbsolutePath();
        // The destination is a sibling of the current folder: "/work/p/tests/s1" renamed to "s2"
        // targets "/work/p/tests/s2".
        String folder = absolutePath.substring(0, absolutePath
                .lastIndexOf("/"));
        String newURI = folder + "/" + newName;
        File destFile = new File(folder + "/" + newName);
        // An existing destination either aborts with DESTINATION_FILE_EXISTS or is deleted first
        // when overwriting is allowed.
        if (destFile.exists()) {
            if (!overwriteIfExists) {
                throw new RenameFileException(
                        "The destination file already exists",
                        RenameFileException.DESTINATION_FILE_EXISTS);
            } else
                destFile.delete();
        }

        if (new File(absolutePath).renameTo(destFile)) {
            // Strips the project path prefix to turn the new absolute path back into a
            // project-relative URI, "/tests/s2" in the example.
            String testFileURI = newURI.substring(getProject()
                    .getAbsolutePath().length());
            this.setURI(testFileURI);
            return true;
        } else
            throw new RenameFileException();
    }

    @Override
    public String toString() {
        return getFileName();
    }

    /**
     * Orders supports by file name, ignoring case.
     */
    @Override
    public int compareTo(StorageSupport o) {
        return getFileName().compareToIgnoreCase(o.getFileName());
    }

    @Override
    public void save(String content) throws Exception {
    }

    /**
     * Starts from FILE_OK, which also replaces a FILE_MISSING set by the constructor, then sets
     * FILE_FAKE at the first test file whose state is not FILE_OK.
     */
    @Override
    public void updateErrors() {
        setState(State.FILE_OK);

        for (TestFile testFile : getTestFiles()) {
            if (testFile.getState() != State.FILE_OK) {
                setState(State.FILE_FAKE);
                break;
            }
        }
    }

    @Override
    public long getFileLenght() {
        return new File(getAbsolutePath()).length();
    }

    @Override
    public String getFileContent() throws Exception {
        return null;
    }

    @Override
    public OpenChoice getOpenChoicePreference() {
        return null;
    }

    @Override
    public void setOpenChoicePreference(OpenChoice openChoicePreference) {
    }
}
