/*
 * Fills an outline tree on buildTree and hands that tree out through getBuiltTree.
 */
package it.cynotro.mat.aspide.closed.gui.outline.asp;

import it.cynotro.mat.aspide.closed.gui.outline.OutlineTree;

public interface ProgramTreeBuilder {
	public void buildTree();
	
	public OutlineTree getBuiltTree();
}
