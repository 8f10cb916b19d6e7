package it.cynotro.mat.wrapper;

import it.cynotro.mat.dlv.program.Expression;
import it.cynotro.mat.dlv.program.Program;

import java.util.List;

/**
 * The input of a DLVInvocation: program text, files and expressions (rules, queries ...).
 */
public interface DLVInputProgram {

	public void addText(String text);

	public void cleanText();

	public String getText();

	public void addFile(String file);

	public void removeFile(String file);

	/** The files, a list the caller may change. */
	public List<String> getFiles();

	public void addExpression(Expression expression);

	public void removeExpression(Expression expression);

	public void includeProgram(Program program);

	public void removeProgram(Program program);

	public void cleanProgram();

	/** The expressions added and included. */
	public Program getProgram();

	/** Removes text, files and expressions. */
	public void clean();

	/** The text followed by the expressions, one a line; the files' contents are not in it. */
	public String getCompleteText();

	/** The id of a program stored on a REST solver service, null for a local one. */
	public Long getRemoteProgramId();

}
