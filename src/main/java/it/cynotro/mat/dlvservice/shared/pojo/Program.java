package it.cynotro.mat.dlvservice.shared.pojo;

import it.cynotro.mat.fentaLin.pojoSupport.RestPojoObject;

import java.util.ArrayList;

/**
 * A program of the service: the paths of its files, relative to the user's Files folder.
 */
public class Program implements RestPojoObject {

	ArrayList<String> filesPaths = new ArrayList<String>();

	public ArrayList<String> getFilesPaths() {
		return filesPaths;
	}

	public void addFilePath(String filePath) {
		filesPaths.add(filePath);
	}

	public void removeFilePath(String filePath) {
		filesPaths.remove(filePath);
	}

	public void clearFilePaths() {
		filesPaths.clear();
	}
}
