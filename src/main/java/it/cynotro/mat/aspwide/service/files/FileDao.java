/*
 * Storage contract for the file tree, rooted at one LogicFolder, and for the list of run
 * configurations. FileLogic forwards every call to the FileDao bean that Spring injects into it.
 */
package it.cynotro.mat.aspwide.service.files;

import it.cynotro.mat.aspwide.service.model.execution.RunConfiguration;
import it.cynotro.mat.aspwide.service.model.files.LogicFolder;

import java.util.List;

public interface FileDao {
    
    public LogicFolder getFiles();
    
    public void addFile(LogicFolder file, String uuid);
    
    public void updateFile(LogicFolder file, String uuid);
    
    public void deleteFile(LogicFolder file, String uuid);

    public List<RunConfiguration> getRunConfigurations();

    public void updateRunConfigurations(List<RunConfiguration> runConfigurations);
    
}
