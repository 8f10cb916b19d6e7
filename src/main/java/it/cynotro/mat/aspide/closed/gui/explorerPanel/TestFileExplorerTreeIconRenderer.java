/*
 * Renders each node of the test-file explorer tree. The default renderer first sets colours and a
 * default text and icon. A TestFile then gets an icon chosen from its enabled flag and storage
 * state, and shows its file name. A TestCase gets the sub-test icon and its name. Any other value
 * keeps the defaults.
 */
package it.cynotro.mat.aspide.closed.gui.explorerPanel;

import it.cynotro.mat.asp.testing.TestCase;
import it.cynotro.mat.aspide.closed.model.TestFile;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class TestFileExplorerTreeIconRenderer extends DefaultTreeCellRenderer {

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		// Called first so selection and focus colours are applied, and then the icon and text
		// below override its defaults.
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		if (value instanceof TestFile) {
			// The disabled check runs before the state checks, so a disabled file that is also
			// missing shows the disabled icon.
			if(!((TestFile)value).isEnabled())
				setIcon(GuiAbstractManager.getIcon("DISABLED_TEST_FILE_TREE_ICON"));
			else if (((TestFile)value).getState() == StorageSupport.State.FILE_FAKE || ((TestFile)value).getState() == StorageSupport.State.FILE_MISSING)
				setIcon(GuiAbstractManager.getIcon("TEST_FILE_FAKE_TREE_ICON"));
			else 
				setIcon(GuiAbstractManager.getIcon("TEST_FILE_TREE_ICON"));
			setText(((TestFile) value).getFileName());
		} else if (value instanceof TestCase) {
			setIcon(GuiAbstractManager.getIcon("SUB_TEST_TREE_ICON"));
			setText(((TestCase) value).getName());
		}
		// The same renderer component is reconfigured and returned for every row.
		return this;
	}

}
