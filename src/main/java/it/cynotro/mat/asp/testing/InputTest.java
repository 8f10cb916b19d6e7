package it.cynotro.mat.asp.testing;

import it.cynotro.mat.dlv.program.Program;

import java.io.File;

/**
 * An input of a suite or of a test case: a Program written in the test, or a file named by a
 * FileInputId.
 */
public class InputTest implements Cloneable {

	/**
	 * The path of an input file, resolved against the folder of the suite when relative.
	 */
	public class FileInputId {

		String path;

		public FileInputId(String path) {
			this.path = path;
		}

		public File getFile(String baseDir) {
			File file = new File(path);
			if (file.isAbsolute() || baseDir == null)
				return file;
			return new File(baseDir, path);
		}

		@Override
		public String toString() {
			return path;
		}
	}

	boolean containsRules;
	ParameterContent<Object> inputContent = new ParameterContent<Object>(null);

	public InputTest(boolean containsRules) {
		this.containsRules = containsRules;
	}

	public InputTest(Program program) {
		this(true);
		inputContent.setContent(program);
	}

	public InputTest(String path) {
		this(false);
		inputContent.setContent(new FileInputId(path));
	}

	public ParameterContent<Object> getInputContent() {
		return inputContent;
	}

	public boolean containsRules() {
		return containsRules;
	}

	@Override
	public InputTest clone() throws CloneNotSupportedException {
		InputTest copy = (InputTest) super.clone();
		copy.inputContent = inputContent.clone();
		return copy;
	}

	@Override
	public String toString() {
		if (inputContent.getContent() instanceof FileInputId)
			return "inputFile(\"" + inputContent.getContent() + "\");";
		return "input(\"" + String.valueOf(inputContent.getContent()).trim() + "\");";
	}
}
