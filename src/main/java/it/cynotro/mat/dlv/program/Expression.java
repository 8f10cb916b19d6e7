package it.cynotro.mat.dlv.program;

/**
 * Source-position accessors and a clone contract for comparable program expressions.
 */
public interface Expression extends Comparable<Expression> {
	
	public int getLine();
	public int getBeginColumn();
	public int getBeginLine();
	public int getEndLine();
	public int getEndColumn();
	
	public void setBeginColumn(int col);
	public void setBeginLine(int beginLine);
	public void setEndLine(int endLine);
	public void setEndColumn(int endColumn);
	
	public Expression clone();

}
