/*
 * Builds the label and icon for each node of a TYP file tree. A first if-chain handles TYP
 * directives: the text is the directive keyword plus a table or predicate name, and the icon
 * matches the directive. A second check handles java.io.File nodes by looking them up in the
 * Workspace to choose a folder, project, configuration, DLV or TYP file icon. Predicate nodes get
 * a predicate icon.
 */
package it.cynotro.mat.aspide.closed.gui.explorerPanel;

import it.cynotro.mat.aspide.closed.model.DLVFile;
import it.cynotro.mat.aspide.closed.model.TYPFile;
import it.cynotro.mat.aspide.closed.model.Workspace;
import it.cynotro.mat.aspide.closed.visual.model.program.Predicate;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.dlv.typ.CreateDefinition;
import it.cynotro.mat.dlv.typ.DBOutput;
import it.cynotro.mat.dlv.typ.Output;
import it.cynotro.mat.dlv.typ.QueryDefinition;
import it.cynotro.mat.dlv.typ.UseDB;
import it.cynotro.mat.dlv.typ.UseDefinition;

import java.awt.Component;
import java.io.File;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class TypFileExplorerTreeIconRenderer extends DefaultTreeCellRenderer {

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

		// Clears the icon set by super, so values no branch handles, such as TYPFile and
		// TreeStringSupport nodes, show no icon.
		setIcon(null);

		if (value instanceof TYPFile) {
			// The TYPFile root shows neither text nor icon.
			setText(null);
		} else if (value instanceof UseDB) {
			setText("USEDB");
			setIcon(GuiAbstractManager.getIcon("USEDB_TYP_DIRECTIVE_TREE_ICON"));
		} else if (value instanceof UseDefinition) {
			setText("USE " + ((UseDefinition) value).getTableName());
			setIcon(GuiAbstractManager.getIcon("USE_TYP_DIRECTIVE_TREE_ICON"));
		} else if (value instanceof CreateDefinition) {
			setText("CREATE " + ((CreateDefinition) value).getTableName());
			setIcon(GuiAbstractManager.getIcon("CREATE_TYP_DIRECTIVE_TREE_ICON"));
		} else if (value instanceof TreeStringSupport) {
			setText(((TreeStringSupport) value).getTitle());
		} else if (value instanceof DBOutput) {
			setText("DBOUTPUT");
			setIcon(GuiAbstractManager.getIcon("DBOUTPUT_TYP_DIRECTIVE_TREE_ICON"));
		} else if (value instanceof Output) {
			// For example, write option w and predicate p give "OUTPUT w p", and a null write
			// option gives "OUTPUT p".
			String text = "OUTPUT ";
			if (((Output) value).getWriteOption() != null) {
				text += ((Output) value).getWriteOption() + " ";
			}
			text += ((Output) value).getPredicateName();
			setText(text);
			// Output nodes use the same icon key as DBOUTPUT.
			setIcon(GuiAbstractManager.getIcon("DBOUTPUT_TYP_DIRECTIVE_TREE_ICON"));
		} else if (value instanceof QueryDefinition) {
			setText("QUERY " + ((QueryDefinition) value).getTableName());
			setIcon(GuiAbstractManager.getIcon("QUERYB_TYP_DIRECTIVE_TREE_ICON"));
		}

		// This is a separate check after the directive chain; a File keeps the text from super
		// unless a branch below sets its own.
		if (value instanceof File) {
			File nodeObj = (File) value;

			if (nodeObj.isDirectory()) {
				// The workspace root directory itself shows neither text nor icon.
				if (nodeObj.equals(new File(Workspace.getWorkspace().getPath()))) {
					setIcon(null);
					setText(null);
				} else {

					// The folder icon and name are set only when the directory is not a DLV file.
					// If it is a DLV file and not a project, it keeps super's text and no icon.
					if (Workspace.getWorkspace().getDLVFile(nodeObj) == null) {
						setIcon(GuiAbstractManager.getIcon("FOLDER_TREE_ICON"));
						setText(nodeObj.getName());
					}
					// A project directory overrides the folder icon but keeps the folder-name text
					// set just above.
					if (Workspace.getWorkspace().getProject(nodeObj) != null) {
						ProjectInterface project = Workspace.getWorkspace().getProject(nodeObj);
						if (project.isEnabled())
							setIcon(GuiAbstractManager.getIcon("PROJECT_TREE_ICON"));
						else
							setIcon(GuiAbstractManager.getIcon("DISABLED_PROJECT_TREE_ICON"));
					}
				}
			} else {
				// Files with either of these two configuration names get the configuration icon,
				// and every other file gets the plain file icon; the DLV and TYP lookups below may
				// still replace it.
				if (nodeObj.getName().equals(".visualaspproject") || nodeObj.getName().equals(".visualaspworkspace")) {
					setIcon(GuiAbstractManager.getIcon("CONFIGURATION_FILE_TREE_ICON"));
					setText(nodeObj.getName());
				} else {
					setIcon(GuiAbstractManager.getIcon("FILE_TREE_ICON"));
					setText(nodeObj.getName());
				}
				// The DLV lookup runs before the TYP lookup, so a file known as both is drawn as
				// DLV, with the text from getFileName instead of the File name.
				DLVFile dlvFile = Workspace.getWorkspace().getDLVFile(nodeObj);
				if (dlvFile != null) {
					// Disabled is checked first. For DLV files only FILE_FAKE picks the fake icon,
					// so other states of an enabled file show the normal repository icon.
					if (!dlvFile.isEnabled())
						setIcon(GuiAbstractManager.getIcon("DISABLED_REPOSITORY_FILE_TREE_ICON"));
					else if (dlvFile.getState() == StorageSupport.State.FILE_FAKE)
						setIcon(GuiAbstractManager.getIcon("REPOSITORY_FILE_FAKE_TREE_ICON"));
					else if (dlvFile.isEnabled())
						setIcon(GuiAbstractManager.getIcon("REPOSITORY_FILE_TREE_ICON"));
					setText(dlvFile.getFileName());
				} else {
					TYPFile typFile = Workspace.getWorkspace().getTypFile(nodeObj);
					if (typFile != null) {
						// Disabled wins over state; FILE_FAKE and FILE_MISSING both choose the
						// fake icon.
						if (!typFile.isEnabled())
							setIcon(GuiAbstractManager.getIcon("DISABLED_TYP_FILE_TREE_ICON"));
						else if (typFile.getState() == StorageSupport.State.FILE_FAKE || typFile.getState() == StorageSupport.State.FILE_MISSING)
							setIcon(GuiAbstractManager.getIcon("TYP_FILE_FAKE_TREE_ICON"));
						else
							setIcon(GuiAbstractManager.getIcon("TYP_FILE_TREE_ICON"));
						setText(nodeObj.getName());
					}
				}
			}
		} else if (value instanceof Predicate) {
			// Only the icon is set for a Predicate; its text remains what super produced.
			setIcon(GuiAbstractManager.getIcon("PREDICATE_TREE_ICON"));
		}

		return this;
	}

}
