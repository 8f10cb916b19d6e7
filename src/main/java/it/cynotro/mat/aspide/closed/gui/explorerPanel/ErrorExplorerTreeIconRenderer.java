/*
 * Draws each node of the error tree with a label and an icon that reflect the current contents of
 * ErrorDescriptorManager: the workspace root, the projects with problems, and single errors or
 * warnings. The state is read on every paint, so a repaint is enough to show new icons.
 */
package it.cynotro.mat.aspide.closed.gui.explorerPanel;

import it.cynotro.mat.aspide.closed.errorManager.ErrorDescriptorManager;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.errorManager.GuiErrorDescriptor;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;

import java.awt.Color;
import java.awt.Component;
import java.io.File;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class ErrorExplorerTreeIconRenderer extends DefaultTreeCellRenderer {

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean sel, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {
		// The superclass call resets the text, icon and colours for this cell. Since one renderer
		// paints every row, the overrides below then apply only to the current value.
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf,
				row, hasFocus);

		if (value instanceof File) {
			if (((File) value).isDirectory()) {
				// Only a directory File gets the workspace label. When errors exist, the warning
				// icon requires all entries to be warnings.
				this.setText(GuiAbstractManager.getText("ROOT_FILES_PROJECT"));
				//settare l'icona dell'errore se contiene almeno un errore 
				if (ErrorDescriptorManager.getInstance().getErrors().size() > 0) {
					//tutti warning
					if(ErrorDescriptorManager.getInstance().containsOnlyWarnings())
						this.setIcon(GuiAbstractManager.getIcon("WORKSPACE_WARNING_TREE_ICON"));
					else 
						this.setIcon(GuiAbstractManager.getIcon("WORKSPACE_ERROR_TREE_ICON"));
				} else {
					this.setIcon(GuiAbstractManager.getIcon("WORKSPACE_CORRECT_TREE_ICON"));
				}
			}
		} else if (value instanceof ProjectInterface) {

			//Contiene solo warnings
			if(ErrorDescriptorManager.getInstance().containsOnlyWarnings((ProjectInterface) value)){
				// A project is shown with the warning icon only if all its entries are warnings;
				// otherwise it gets the error icon.
				this.setIcon(GuiAbstractManager.getIcon("PROJECT_WARNING_TREE_ICON"));
			}
			else
				this.setIcon(GuiAbstractManager.getIcon("PROJECT_ERROR_TREE_ICON"));
		}
		else if (value instanceof GuiErrorDescriptor) {
			GuiErrorDescriptor error = (GuiErrorDescriptor) value;
			// Builds the label as the upper-case file name, a separator, then the message. For
			// file a.dl and message m it reads "A.DL  :   m".
			String s = new StringBuilder(error.getStorageSupport().getFileName().toUpperCase()).append("  :  ").toString();
			s += " " +error.getMessage();
			this.setText(s);
			if(((GuiErrorDescriptor)value).isWarning()){
				this.setIcon(GuiAbstractManager.getIcon("WARNING_TREE_ICON"));
				this.setForeground(Color.ORANGE);
			}
			else {
				this.setIcon(GuiAbstractManager.getIcon("ERROR_TREE_ICON"));
				this.setForeground(Color.red);
			}
		}
		return this;
	}

}
