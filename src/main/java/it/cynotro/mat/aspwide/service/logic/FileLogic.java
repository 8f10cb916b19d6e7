/*
 * Spring component between FilesController and FileDao. Each method forwards its arguments
 * unchanged to the DAO method of the same name and returns the DAO's result, adding no validation
 * or transformation of its own.
 */
package it.cynotro.mat.aspwide.service.logic;

import it.cynotro.mat.aspwide.service.files.FileDao;
import it.cynotro.mat.aspwide.service.model.execution.RunConfiguration;
import it.cynotro.mat.aspwide.service.model.files.LogicFolder;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class FileLogic {
	
    /**
     * Assigned only in the constructor, so every method uses the same DAO instance that Spring
     * injected.
     */
    private FileDao fileDao;
    
    public FileLogic(FileDao fileDao) {
        this.fileDao = fileDao;
    }
	
	public LogicFolder getFiles() {
        return fileDao.getFiles();
    }
    
    public void addFile(LogicFolder file, String uuid) {
        fileDao.addFile(file, uuid);
    }
    
    public void updateFile(LogicFolder file, String uuid) {
        fileDao.updateFile(file, uuid);
    }
    
    public void deleteFile(LogicFolder file, String uuid) {
        fileDao.deleteFile(file, uuid);
    }

    public List<RunConfiguration> getRunConfigurations() {
        return fileDao.getRunConfigurations();
    }

    public void updateRunConfigurations(List<RunConfiguration> runConfigurations) {
        fileDao.updateRunConfigurations(runConfigurations);
    }
}
