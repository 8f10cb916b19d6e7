package it.cynotro.mat.aspide.lgpl.bridgePlugin.gui;

/**
 * A portion of text from a begin line and column to an end line and column.
 */
public interface TextPortionPosition {

	public int getBeginLine();

	public int getBeginColumn();

	public int getEndLine();

	public int getEndColumn();
}
