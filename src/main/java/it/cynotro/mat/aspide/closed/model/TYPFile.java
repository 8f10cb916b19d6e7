/*
 * Represents one .typ file of a project, located by appending its URI to the project's absolute
 * path. Parsed directives are cached. getDirectives parses only when nothing is cached, while
 * enable and saveTYPFileContent always reparse and set the state to FILE_OK, FILE_MISSING or
 * FILE_FAKE according to whether the file opened and parsed. Syntax errors from those parses go to
 * the ErrorDescriptorManager singleton, and disable and saving first clear this file's errors
 * there. Saving writes the content to the file and, when an alias path is set, to the alias file
 * as well.
 */
package it.cynotro.mat.aspide.closed.model;

import it.cynotro.mat.aspide.closed.errorManager.ErrorDescriptorManager;
import it.cynotro.mat.aspide.closed.errorManager.SyntaxError;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.OpenChoice;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.DLVFileNotFoundException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.RemovalTypFileException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.RenameFileException;
import it.cynotro.mat.dlv.program.ProgramPredicate;
import it.cynotro.mat.dlv.typ.CreateDefinition;
import it.cynotro.mat.dlv.typ.TypDefinitionInterface;
import it.cynotro.mat.dlv.typ.TypDirectives;
import it.cynotro.mat.dlv.typ.UseDefinition;
import it.cynotro.mat.dlv.typ.parser.ParseException;
import it.cynotro.mat.dlv.typ.parser.TypParser;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * This class represents a .typ file in the complete .solver configuration.
 *
 */
public class TYPFile implements StorageSupport {

    /**
     * The URI of the .typ file.
     */
    private String URI;

    /**
     * The directives
     */
    TypDirectives directives;

    /**
     * The project owner of this file
     */
    private ProjectInterface project;

    /**
     * The state of the file. It can be FILE_OK, FILE_MISSING or FILE_FAKE
     */
    State state = State.FILE_OK;

    /**
     * Starts true. disable sets it false and clears errors, while enable sets it true and reparses
     * the file.
     */
    private boolean enabled = true;

    /**
     * null means no alias; once set, saveTYPFileContent also writes every save to this path.
     */
    private String aliasAbsolutePath = null;

    /**
     * Checks only that the file exists as a regular file. Nothing is parsed here, so directives
     * stay null until getDirectives or enable runs.
     */
    public TYPFile(String URI, ProjectInterface project) {
        this.project = project;
        this.URI = URI;

        // project is assigned before this line because getAbsolutePath reads it.
        File file = new File(getAbsolutePath());
        if (!file.isFile()) {
            state = State.FILE_MISSING;
        }
    }

    public TYPFile(String URI, ProjectInterface project, boolean enabled) {
        this.project = project;
        this.URI = URI;
        this.enabled = enabled;
        File file = new File(getAbsolutePath());
        if (!file.isFile()) {
            state = State.FILE_MISSING;
        }
    }

    @Override
    public String getAliasAbsolutePath() {
        return aliasAbsolutePath;
    }

    @Override
    public void setAliasAbsolutePath(String aliasAbsolutePath) {
        this.aliasAbsolutePath = aliasAbsolutePath;
    }

    /**
     * @param URI The URI to set.
     */
    @Override
    public void setURI(String URI) {
        this.URI = URI;
    }

    /**
     * @return Returns the URI.
     */
    @Override
    public String getURI() {
        return URI;
    }

    /**
     * @return Returns the file name of .typ file.
     */
    @Override
    public String getFileName() {
        // Takes the text after the last "/", e.g. "/rules/t.typ" gives "t.typ"; with no "/" the
        // whole URI is returned, since -1 + 1 is 0.
        return URI.substring(URI.lastIndexOf("/") + 1, URI.length());
    }

    /**
     * @return Returns the absolute path of the file.
     */
    @Override
    public String getAbsolutePath() {
        // Plain concatenation, so the URI carries its own leading separator, e.g. "/ws/p" +
        // "/t.typ"; rename stores URIs in that form.
        return project.getAbsolutePath() + getURI();
    }

    /**
     * Parses only when nothing is cached. If parsing throws, directives stays null and the next
     * call tries again; state is not changed here.
     */
    public TypDirectives getDirectives() throws FileNotFoundException, ParseException, Exception {
        if (directives == null) {
            try (FileInputStream inputStream = new FileInputStream(new File(getAbsolutePath()))) {
                TypParser parser = new TypParser(inputStream);
                directives = parser.parse();
            }
        }
        return directives;
    }

    /**
     * Collects the predicate of each use and create definition in directive order, skipping other
     * definition kinds. It triggers the first parse if none happened yet.
     */
    public List<ProgramPredicate> getPredicates() throws FileNotFoundException, ParseException, Exception {
        List<ProgramPredicate> predicates = new ArrayList<ProgramPredicate>();
        TypDirectives directives = getDirectives();
        for (TypDefinitionInterface typDef : directives.getDirectives()) {
            if (typDef instanceof UseDefinition)
                predicates.add(((UseDefinition) typDef).getPredicate());
            else if (typDef instanceof CreateDefinition)
                predicates.add(((CreateDefinition) typDef).getPredicate());
        }
        return predicates;
    }

    public void setDirectives(TypDirectives directives) {
        this.directives = directives;
    }

    /**
     * @return Returns the state of the file. It can be FILE_OK, FILE_MISSING or FILE_FAKE
     */
    @Override
    public State getState() {
        return state;
    }

    @Override
    public ProjectInterface getProject() {
        return project;
    }

    @Override
    public void setState(State state) {
        this.state = state;
    }

    /**
     * @return Returns true if the file is enabled.
     */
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
        // Removes this file's reported errors; the cached directives are kept.
        ErrorDescriptorManager.getInstance().deleteErrors(this);
    }

    @Override
    public void enable() {
        enabled = true;
        File file = new File(getAbsolutePath());
        if (file.isFile()) {
            FileInputStream inS = null;
            try {
                inS = new FileInputStream(file);
                TypParser parser = new TypParser(inS);
                // Reparses even when directives are cached; on a ParseException the assignment
                // never happens and the earlier cache stays.
                directives = parser.parse();
                state = State.FILE_OK;
            } catch (FileNotFoundException e) {
                state = State.FILE_MISSING;
            } catch (ParseException e) {
                ErrorDescriptorManager.getInstance().addSyntaxError(new SyntaxError(this, e.getMessage()));
                // FILE_FAKE marks a file that exists but failed to parse; the message is recorded
                // as a syntax error first.
                state = State.FILE_FAKE;
            } finally {
                if (inS != null) {
                    try {
                        inS.close();
                    } catch (IOException e) {
                    }
                }
            }
        } else {
            state = State.FILE_MISSING;
        }

    }

    @Override
    public boolean delete(boolean deleteFile) throws RemovalTypFileException {

        // With false, nothing is touched on disk and the call only returns true. With true, the
        // result is that of File.delete.
        if (deleteFile) {
            return new File(getAbsolutePath()).delete();
        } else {
            return true;
        }
    }

    @Override
    public boolean rename(String newName, boolean overwriteIfExists) throws RenameFileException, IOException {
        String absolutePath = getAbsolutePath();

        // The new name is placed in the same folder as the current file, taken as everything
        // before the last "/".
        String folder = absolutePath.substring(0, absolutePath.lastIndexOf("/"));
        String newURI = folder + "/" + newName;
        File destFile = new File(folder + "/" + newName);
        // An existing destination causes an exception unless overwriting is allowed, in which case
        // it is deleted before the move.
        if (destFile.exists()) {
            if (!overwriteIfExists) {
                throw new RenameFileException("The destination file already exists", RenameFileException.DESTINATION_FILE_EXISTS);
            } else {
                destFile.delete();
            }
        }

        // If the move fails, an exception is thrown and the URI stays unchanged.
        if (new File(absolutePath).renameTo(destFile)) {

            // Turns the new absolute path back into a project-relative URI, e.g.
            // "/ws/p/rules/b.typ" with project "/ws/p" gives "/rules/b.typ". The cached directives
            // are not reparsed.
            String typFileURI = newURI.substring(getProject().getAbsolutePath().length());

            setURI(typFileURI);

            return true;
        } else {

            throw new RenameFileException();
        }
    }

    public void saveTYPFileContent(String content) throws IOException, DLVFileNotFoundException, Exception
    {
        File file = new File(getAbsolutePath());
        // The file must already exist as a regular file; otherwise nothing is written and
        // DLVFileNotFoundException is thrown.
        if (file.isFile()) {
            FileOutputStream outStreamFile = new FileOutputStream(file);
            // String.getBytes uses the platform default charset.
            outStreamFile.write(content.getBytes());
            outStreamFile.flush();
            outStreamFile.close();
            // Old errors are cleared before reparsing so that only errors from the new content
            // remain reported.
            ErrorDescriptorManager.getInstance().deleteErrors(this);
            FileInputStream inS = null;
            try {
                // Set before parsing and overwritten below if opening or parsing fails.
                state = State.FILE_OK;
                inS = new FileInputStream(file);
                TypParser parser = new TypParser(inS);
                directives = parser.parse();
                inS.close();
            } catch (FileNotFoundException e) {
                state = State.FILE_MISSING;
            } catch (ParseException e) {
                try {
                    inS.close();
                } catch (IOException e1) {
                }
                state = State.FILE_FAKE;
                ErrorDescriptorManager.getInstance().addSyntaxError(new SyntaxError(this, e.getMessage()));
            }
            // The alias is written even when the new content failed to parse.
            if (aliasAbsolutePath != null) {
                saveAliasFileContent(content);
            }
        } else {
            throw new DLVFileNotFoundException();
        }

    }

    private void saveAliasFileContent(String content) throws IOException {
        File file = new File(getAliasAbsolutePath());
        // The alias is written only if it already exists as a regular file. println adds a line
        // separator, so the alias gets the content plus one newline, unlike the main file.
        if (file.isFile()) {
            FileWriter fw = new FileWriter(file);
            BufferedWriter bw = new BufferedWriter(fw);

            PrintWriter outFile = new PrintWriter(bw);

            outFile.println(content);
            outFile.flush();
            outFile.close();
        }
    }

    @Override
    public String toString() {
        return getFileName();
    }

    @Override
    public int compareTo(StorageSupport o) {
        // Orders by file name only, ignoring case, so same-named files in different folders
        // compare as 0.
        return getFileName().compareToIgnoreCase(o.getFileName());
    }

    @Override
    public void save(String content) throws Exception {
        saveTYPFileContent(content);
    }

    /**
     * Does nothing for .typ files.
     */
    @Override
    public void updateErrors() {

    }

    @Override
    public long getFileLenght() {
        // File.length returns 0 when the file does not exist.
        File file = new File(getAbsolutePath());
        return file.length();
    }

    @Override
    public OpenChoice getOpenChoicePreference() {
        // No open preference is stored; the setter below ignores its argument.
        return null;
    }

    @Override
    public void setOpenChoicePreference(OpenChoice openChoicePreference) {

    }

    @Override
    public String getFileContent() throws FileNotFoundException, ParseException {
        // Parses the file fresh on every call and returns the parsed directives' string form, not
        // the raw text. The cached directives are not updated.
        FileInputStream inputStream = new FileInputStream(new File(getAbsolutePath()));
        try {
            TypParser parser = new TypParser(inputStream);
            return parser.parse().toString();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


}
