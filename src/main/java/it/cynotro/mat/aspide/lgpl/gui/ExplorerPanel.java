/*
 * Abstract explorer panel that gives callers a tree refresh, a focus test and access to the
 * current selection.
 */
package it.cynotro.mat.aspide.lgpl.gui;

import java.util.List;

import javax.swing.JPanel;

public abstract class ExplorerPanel extends JPanel {

	public abstract void refreshTree();

	public abstract boolean hasTreeFocus();

	public abstract List<Object> getSelectedTreeObjects();

	public abstract Object getLastSelectedTreeObject();

}
