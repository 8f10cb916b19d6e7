/*
 * Loads the folder tree and the run configuration list from two JSON files when built, keeps both
 * in memory, and rewrites the whole file after each change. Every public method except the
 * constructor is synchronized on the instance, so a change and the save that follows it are never
 * interleaved with another call. Additions find the target folder by its uuid through root.find.
 * Updates and deletions find the folder whose children include a node with that uuid, and then act
 * inside that folder's child list.
 */
package it.cynotro.mat.aspwide.service.files;

import it.cynotro.mat.aspwide.service.model.execution.RunConfiguration;
import it.cynotro.mat.aspwide.service.model.files.LogicFolder;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Repository;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Keeps the folder tree and the run configurations as JSON files in the storage folder
 * (aspwide.storage). The tree's root has uuid "root"; a file or folder is added under the folder
 * with the given uuid, and updated or deleted where the node with that uuid stands.
 */
@Repository
public class FileDaoImpl implements FileDao {
    
    private final ObjectMapper mapper = new ObjectMapper();
    private final File filesFile;
    private final File configurationsFile;
    private LogicFolder root;
    private List<RunConfiguration> runConfigurations;
    
    /**
     * mkdirs creates the storage folder if it is missing. A missing JSON file gives an empty tree
     * rooted at "root", or an empty configuration list, while unreadable JSON throws from the
     * constructor.
     */
    public FileDaoImpl(@Value("${aspwide.storage}") File storage) throws IOException {
        storage.mkdirs();
        this.filesFile = new File(storage, "files.json");
        this.configurationsFile = new File(storage, "configurations.json");
        this.root = filesFile.exists() ? mapper.readValue(filesFile, LogicFolder.class) : new LogicFolder("root");
        this.runConfigurations = configurationsFile.exists()
                ? mapper.readValue(configurationsFile, new TypeReference<List<RunConfiguration>>() {})
                : new ArrayList<RunConfiguration>();
    }
    
    /**
     * Wrapped as unchecked so the public methods need no throws clause. The in-memory change made
     * before the write stays even if the write fails.
     */
    private void save(File file, Object value) {
        try {
            mapper.writeValue(file, value);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
    
    private LogicFolder parentOf(String uuid) {
        return root.find(f -> f.getChildren().stream().anyMatch(c -> uuid.equals(c.getUuid())));
    }
    
    public synchronized LogicFolder getFiles() {
        try {
            // Writing to JSON and reading it back gives a deep copy, so callers cannot alter the
            // stored tree.
            return mapper.readValue(mapper.writeValueAsBytes(root), LogicFolder.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
    
    public synchronized void addFile(LogicFolder file, String uuid) {
        // Here uuid is the folder that receives the file, not the file's own.
        root.find(f -> uuid.equals(f.getUuid())).getChildren().add(file);
        save(filesFile, root);
    }
    
    public synchronized void updateFile(LogicFolder file, String uuid) {
        List<LogicFolder> siblings = parentOf(uuid).getChildren();
        // Replacing in place keeps the node's position among its siblings.
        siblings.replaceAll(f -> uuid.equals(f.getUuid()) ? file : f);
        save(filesFile, root);
    }
    
    public synchronized void deleteFile(LogicFolder file, String uuid) {
        // Removing the node also drops its whole subtree from the saved tree.
        parentOf(uuid).getChildren().removeIf(f -> uuid.equals(f.getUuid()));
        save(filesFile, root);
    }
    
    public synchronized List<RunConfiguration> getRunConfigurations() {
        return runConfigurations;
    }
    
    public synchronized void updateRunConfigurations(List<RunConfiguration> runConfigurations) {
        // Keeps the given list itself and replaces the whole file with it.
        this.runConfigurations = runConfigurations;
        save(configurationsFile, runConfigurations);
    }
}
