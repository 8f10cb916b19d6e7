package it.cynotro.mat.embasp.base;

import java.util.ArrayList;
import java.util.List;

/**
 * A program for the solver: program texts and the paths of program files.
 */
public class InputProgram {
	List<String> programs = new ArrayList<String>();
	List<String> filesPaths = new ArrayList<String>();

	public void addProgram(String program) {
		programs.add(program);
	}

	public void addFilesPath(String filePath) {
		filesPaths.add(filePath);
	}

	/**
	 * Drops the texts; the files stay.
	 */
	public void clearPrograms() {
		programs.clear();
	}

	public List<String> getPrograms() {
		return programs;
	}

	public List<String> getFilesPaths() {
		return filesPaths;
	}
}
