/*
 * Keeps an input program in memory: appended text, a list of file names and a Program of
 * expressions, which getCompleteText joins into the one text a local run writes on the solver's
 * input.
 */
package it.cynotro.mat.wrapper;

import it.cynotro.mat.dlv.program.Expression;
import it.cynotro.mat.dlv.program.Program;

import java.util.ArrayList;
import java.util.List;

public class DLVInputProgramImpl implements DLVInputProgram {

	private StringBuilder text = new StringBuilder();
	/**
	 * Duplicates are kept; removeFile drops only the first equal name.
	 */
	private List<String> files = new ArrayList<String>();
	private Program program = new Program();

	public void addText(String text) {
		this.text.append(text);
	}

	public void cleanText() {
		text.setLength(0);
	}

	public String getText() {
		return text.toString();
	}

	public void addFile(String file) {
		files.add(file);
	}

	public void removeFile(String file) {
		files.remove(file);
	}

	public List<String> getFiles() {
		return files;
	}

	public void addExpression(Expression expression) {
		program.add(expression);
	}

	public void removeExpression(Expression expression) {
		program.remove(expression);
	}

	public void includeProgram(Program program) {
		this.program.addAll(program);
	}

	public void removeProgram(Program program) {
		this.program.removeAll(program);
	}

	public void cleanProgram() {
		program.clear();
	}

	public Program getProgram() {
		return program;
	}

	public void clean() {
		cleanText();
		files.clear();
		cleanProgram();
	}

	public String getCompleteText() {
		// Builds on a copy, so the stored text is unchanged; text "a." with expressions p and q
		// gives "a.\np\nq", and empty text starts with a newline.
		StringBuilder completeText = new StringBuilder(text);
		for (Expression expression : program)
			completeText.append('\n').append(expression);
		return completeText.toString();
	}

	public Long getRemoteProgramId() {
		// Always null, since this program is held locally.
		return null;
	}

}
