/*
 * Declares the editing contract for a file-backed GUI component: file binding, undo and redo,
 * clipboard, search, selection of lines or text portions, refresh and a modified flag.
 */
package it.cynotro.mat.aspide.lgpl.bridgePlugin.gui;

import java.io.File;
import java.util.List;

public interface GuiComponent {

	public File getFile();
	public void setFile(File file);
	public void undo();
	public void redo();
	public void copy();
	public void cut();
	public void selectLine(int lineno);
	public void selectPortion(TextPortionPosition highlightPosition);
	public void selectMultiple(List<TextPortionPosition> poss);
	public void paste();
	public void find();
	public void findNext();
	public void refresh();
	public boolean isModified();
	public void setModified(boolean modified);
	
}
