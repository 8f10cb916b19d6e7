/*
 * Chooses the icon and label that a Swing tree shows for each node, based on the runtime type of
 * the node's user object. Swing calls getTreeCellRendererComponent for each row it paints; the
 * superclass first applies default colors, text and icon, then a chain of instanceof checks
 * overrides the icon and sometimes the text for plain files and folders, DLV and TYP files,
 * plugin-handled storage files, projects, named folders, string labels, run configurations and
 * predicates. The showCompletePath flag, fixed at construction, decides whether plain and DLV file
 * labels show the bare name or the path relative to the owning project. Workspace,
 * ErrorDescriptorManager and PluginManager singletons supply the state behind these choices.
 */
package it.cynotro.mat.aspide.closed.gui;

import it.cynotro.mat.aspide.closed.errorManager.ErrorDescriptorManager;
import it.cynotro.mat.aspide.closed.model.DLVFile;
import it.cynotro.mat.aspide.closed.model.Project;
import it.cynotro.mat.aspide.closed.model.RunConfigurationMemorySupport;
import it.cynotro.mat.aspide.closed.model.TYPFile;
import it.cynotro.mat.aspide.closed.model.Workspace;
import it.cynotro.mat.aspide.closed.plugin.PluginManager;
import it.cynotro.mat.aspide.closed.visual.model.program.Predicate;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.InputPlugin;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.InputStorageHandler;

import java.awt.Component;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public class CustomTreeIconRenderer extends DefaultTreeCellRenderer {

	/**
	 * When true, plain and DLV file nodes are labeled with their project-relative path instead of
	 * their bare name; the no-argument constructor keeps it true.
	 */
	boolean showCompletePath = true;

	public CustomTreeIconRenderer() {
		super();
	}

	public CustomTreeIconRenderer(boolean showCompletePath) {
		super();
		this.showCompletePath = showCompletePath;
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		// Sets selection colors, the default icon and the text from the user object's toString, so
		// branches that set no text keep that label.
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

		// Every node is assumed to be a DefaultMutableTreeNode; any other node type fails with
		// ClassCastException here.
		Object nodeObj = ((DefaultMutableTreeNode)value).getUserObject();

		if (nodeObj instanceof File) {
			if (((File)nodeObj).isDirectory()) {
				// the workspace root itself is shown without icon and text
				if (!((File)nodeObj).equals(new File(Workspace.getWorkspace().getPath()))) {
					setIcon(GuiAbstractManager.getIcon("FOLDER_TREE_ICON"));
					setText(((File)nodeObj).getName());
				} else {
					setIcon(null);
					setText(null);
				}
			} else if (((File)nodeObj).isFile()) {
				// The two workspace and project descriptor files get a separate configuration
				// icon, while every other regular file gets the generic file icon.
				if (!((File)nodeObj).getName().equals(".visualaspproject") && !((File)nodeObj).getName().equals(".visualaspworkspace")) {
					setIcon(GuiAbstractManager.getIcon("FILE_TREE_ICON"));
					setText(((File)nodeObj).getName());
				} else {
					setIcon(GuiAbstractManager.getIcon("CONFIGURATION_FILE_TREE_ICON"));
					setText(((File)nodeObj).getName());
				}
				// show the path relative to the containing project, with forward slashes
				if (showCompletePath) {
					// Replaces the name set above: for /ws/proj/src/a.dlv in project /ws/proj
					// (length 8), substring(9) gives "src/a.dlv"; the +1 skips the separator after
					// the project folder.
					setText(((File)nodeObj).getAbsolutePath().substring(Workspace.getWorkspace().getProjectContainsFile((File)nodeObj).getAbsolutePath().length() + 1).replaceAll("\\\\", "/"));
				}
			}
		} else if (nodeObj instanceof DLVFile) {
			// Disabled is checked first, so a disabled file shows the disabled icon even when its
			// state is FILE_FAKE.
			if (!((DLVFile)nodeObj).isEnabled())
				setIcon(GuiAbstractManager.getIcon("DISABLED_REPOSITORY_FILE_TREE_ICON"));
			else if (((DLVFile)nodeObj).getState() == StorageSupport.State.FILE_FAKE) {
				// A FILE_FAKE file whose recorded errors are all warnings gets the warning icon
				// instead of the fake-file icon.
				if (ErrorDescriptorManager.getInstance().containsOnlyWarnings((DLVFile)nodeObj))
					setIcon(GuiAbstractManager.getIcon("REPOSITORY_WARNING_TREE_ICON"));
				else
					setIcon(GuiAbstractManager.getIcon("REPOSITORY_FILE_FAKE_TREE_ICON"));
			} else if (((DLVFile)nodeObj).isEnabled()) {
				setIcon(GuiAbstractManager.getIcon("REPOSITORY_FILE_TREE_ICON"));
			}

			setText(((DLVFile)nodeObj).getFileName());
			if (showCompletePath) {
				setText(((DLVFile)nodeObj).getAbsolutePath().substring(((DLVFile)nodeObj).getProject().getAbsolutePath().length() + 1).replaceAll("\\\\", "/"));
			}
		} else if (nodeObj instanceof TYPFile) {
			if (!((TYPFile)nodeObj).isEnabled())
				setIcon(GuiAbstractManager.getIcon("DISABLED_TYP_FILE_TREE_ICON"));
			else if (((TYPFile)nodeObj).getState() == StorageSupport.State.FILE_FAKE) {
				setIcon(GuiAbstractManager.getIcon("TYP_FILE_FAKE_TREE_ICON"));
			} else if (((TYPFile)nodeObj).isEnabled()) {
				setIcon(GuiAbstractManager.getIcon("TYP_FILE_TREE_ICON"));
			}
			// TYP files always show their bare file name; showCompletePath does not apply here.
			setText(((TYPFile)nodeObj).getFileName());
		} else if (nodeObj instanceof InputStorageHandler) {
			InputStorageHandler storageFile = (InputStorageHandler)nodeObj;
			if (storageFile.getState() == StorageSupport.State.FILE_FAKE) {
				// The icon comes from the input plugin currently mapped to this file, using the
				// handler's error icon name when the state is FILE_FAKE and its normal icon name
				// otherwise.
				ImageIcon icon = PluginManager.getInstance().getIcon((InputPlugin)PluginManager.getInstance().getFileCurrentPluginMap().get(storageFile.getFile()), storageFile.getErrorIconName());
				setIcon(icon);
			} else {
				ImageIcon icon = PluginManager.getInstance().getIcon((InputPlugin)PluginManager.getInstance().getFileCurrentPluginMap().get(storageFile.getFile()), storageFile.getIconName());
				setIcon(icon);
			}
			setText(storageFile.getFileName());
		} else if (nodeObj instanceof Project) {
			// Only the icon changes; the label remains the text set by the superclass.
			if (((Project)nodeObj).isEnabled())
				setIcon(GuiAbstractManager.getIcon("PROJECT_TREE_ICON"));
			else
				setIcon(GuiAbstractManager.getIcon("DISABLED_PROJECT_TREE_ICON"));
		} else if (nodeObj instanceof String) {
			// No else follows, so the folder-title checks below still run; these two literals mark
			// primitive type nodes.
			if (nodeObj.equals("string") || nodeObj.equals("integer")) {
				setIcon(GuiAbstractManager.getIcon("PRIMITIVE_TYPE_TREE_ICON"));
			}
			if (nodeObj.equals(GuiAbstractManager.getText("TREE_MODULES_TITLE"))) {
				setIcon(GuiAbstractManager.getIcon("MODULES_FOLDER_TREE_ICON"));
			} else if (nodeObj.equals(GuiAbstractManager.getText("TREE_AXIOMS_TITLE"))) {
				setIcon(GuiAbstractManager.getIcon("AXIOM_FOLDER_TREE_ICON"));
			}
		} else if (nodeObj instanceof FolderTree) {
			// Only these two folder names get special icons; any other FolderTree keeps the
			// superclass default icon.
			if (((FolderTree)nodeObj).getName().equals("Configurations")) {
				setIcon(GuiAbstractManager.getIcon("CONFIGURATION_FOLDER_TREE_ICON"));
			} else if (((FolderTree)nodeObj).getName().equals("Files")) {
				setIcon(GuiAbstractManager.getIcon("FILES_FOLDER_TREE_ICON"));
			}

		} else if (nodeObj instanceof RunConfigurationMemorySupport) {
			setIcon(GuiAbstractManager.getIcon("RUN_CONFIGURATION_TREE_ICON"));
		} else if (nodeObj instanceof Predicate) {
			setIcon(GuiAbstractManager.getIcon("PREDICATE_TREE_ICON"));
		}

		// The same renderer instance is returned and reused for every row, which is why the
		// superclass call at the top must run first to reset what the previous row set.
		return this;
	}
}
