/*
 * Holds a project's storage files in an array and looks them up by exact absolute path, with
 * equality and hashing based on that array alone.
 */
package it.cynotro.mat.aspide.lgpl.bridgePlugin.environment;

import java.util.Arrays;

public class ProjectStructure extends WorkspaceElement {

	private StorageFile[] storageFiles;
	/**
	 * Uses only storageFiles, so a null array hashes to 31 (31*1+0) and the path kept by the
	 * superclass plays no part.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + Arrays.hashCode(storageFiles);
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ProjectStructure other = (ProjectStructure) obj;
		if (!Arrays.equals(storageFiles, other.storageFiles))
			return false;
		return true;
	}
	public ProjectStructure(String absolutePath) {
		super(absolutePath);
	}
	public StorageFile[] getStorageFiles() {
		return storageFiles;
	}
	public boolean isStorageFile(String absolutePath){
		if (getStorageFile(absolutePath) != null)
			return true;
		return false;
	}
	/**
	 * A missing path gives null, which is never an instance of DLVFile, so the result is false.
	 */
	public boolean isDLVFile(String absolutePath){		
		return getStorageFile(absolutePath)instanceof DLVFile;
	}
	/**
	 * Scans in array order with exact string comparison and returns the first match or null;
	 * setStorageFiles must run first, since a null array throws NullPointerException.
	 */
	public StorageFile getStorageFile(String absolutePath){
		for(StorageFile f: storageFiles)
			if(f.getAbsolutePath().equals(absolutePath))
				return f;
		return null;
	}
	public void setStorageFiles(StorageFile[] storageFiles) {
		this.storageFiles = storageFiles;
	}
	
}
