/*
 * Renders every row of the explorer tree by choosing an icon and a label from the runtime type of
 * the node object. The superclass call sets up the selection and focus look. Icon and font are
 * then cleared and the text is set to the node's toString, and one branch of an instanceof chain
 * overrides them; the first matching type wins. Workspace files are drawn by their enabled flag,
 * storage state, error or warning status and, for DLV files, the existential-terms feature. Plugin
 * storage handlers and their subnodes get their icons and labels from the plugin side.
 */
package it.cynotro.mat.aspide.closed.gui.explorerPanel;

import it.cynotro.mat.asp.testing.TestCase;
import it.cynotro.mat.aspide.closed.errorManager.ErrorDescriptorManager;
import it.cynotro.mat.aspide.closed.model.AspCore2File;
import it.cynotro.mat.aspide.closed.model.DLVFile;
import it.cynotro.mat.aspide.closed.model.Project;
import it.cynotro.mat.aspide.closed.model.RunConfigurationMemorySupport;
import it.cynotro.mat.aspide.closed.model.TYPFile;
import it.cynotro.mat.aspide.closed.model.TestFile;
import it.cynotro.mat.aspide.closed.model.Workspace;
import it.cynotro.mat.aspide.closed.plugin.PluginManager;
import it.cynotro.mat.aspide.closed.visual.model.program.Predicate;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.Features;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.GenericError;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.InputStorageHandler;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.InputStorageHandlerWithTree;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.SubNodeRenderer;
import it.cynotro.mat.dlv.program.ProgramPredicate;
import it.cynotro.mat.dlv.typ.CreateDefinition;
import it.cynotro.mat.dlv.typ.DBOutput;
import it.cynotro.mat.dlv.typ.Output;
import it.cynotro.mat.dlv.typ.QueryDefinition;
import it.cynotro.mat.dlv.typ.UseDB;
import it.cynotro.mat.dlv.typ.UseDefinition;

import java.awt.Component;
import java.io.File;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeNode;

/**
 * Creates and modifies the icon of Object's tree.
 * 
 */
public class ProjectExplorerTreeIconRenderer extends DefaultTreeCellRenderer {

	/**
	 * Returns this same label, reconfigured on each call, so nothing from a previously painted row
	 * may leak into the next one.
	 */
	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object nodeObj,
			boolean sel, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {
		// Runs first so it sets the selection colours and a default icon, which the branches below
		// then replace.
		super.getTreeCellRendererComponent(tree, nodeObj, sel, expanded, leaf,
				row, hasFocus);

		// The renderer is shared by all rows, so icon, font and text are reset here; a node
		// matching no branch shows its toString text with no icon. A null font lets the JTree's
		// own font show through in DefaultTreeCellRenderer.
		this.setIcon(null);
		this.setFont(null);
		this.setText(nodeObj.toString());
		if (nodeObj instanceof File) {
			if (((File) nodeObj).isDirectory()) {

				// The workspace root directory is drawn with neither icon nor text.
				if (((File) nodeObj).equals(new File(Workspace.getWorkspace()
						.getPath()))) {
					this.setIcon(null);
					this.setText(null);

				} else {
					this.setIcon(GuiAbstractManager
							.getIcon("FOLDER_TREE_ICON"));
					this.setText(((File) nodeObj).getName());

				}

			} else {
				// A File that is neither a directory nor a regular file, for example one that no
				// longer exists, keeps its toString text and no icon.
				if (((File) nodeObj).isFile()) {
					// Only these two exact names get the configuration icon; every other regular
					// file gets the generic file icon.
					if (((File) nodeObj).getName().equals(".visualaspproject")
							|| ((File) nodeObj).getName().equals(
									".visualaspworkspace")) {
						this.setIcon(GuiAbstractManager
								.getIcon("CONFIGURATION_FILE_TREE_ICON"));
						this.setText(((File) nodeObj).getName());

					} else {
						this.setIcon(GuiAbstractManager
								.getIcon("FILE_TREE_ICON"));
						this.setText(((File) nodeObj).getName());

					}

				}
			}
		} else if (nodeObj instanceof DLVFile) {
			String URI = ((DLVFile) nodeObj).getURI();
			// Drops the first character of the URI, so a URI of "/prog.dl" is shown as "prog.dl";
			// an empty URI would throw StringIndexOutOfBoundsException.
			URI = URI.substring(1);
			this.setText(URI);

			// The disabled check comes before any state or error check, so a disabled file always
			// shows the disabled icon whatever its state.
			if (!((DLVFile) nodeObj).isEnabled())
				this.setIcon(GuiAbstractManager
						.getIcon("DISABLED_REPOSITORY_FILE_TREE_ICON"));
			else {
				// In the FILE_FAKE state ErrorDescriptorManager decides between the warning icon
				// and the FILE_FAKE icon. The existential-terms feature selects the EX_ variant in
				// each case.
				if (((DLVFile) nodeObj).getState() == StorageSupport.State.FILE_FAKE) {
					if (ErrorDescriptorManager.getInstance()
							.containsOnlyWarnings((DLVFile) nodeObj)) {
						if (((DLVFile) nodeObj)
								.isEnabledFeature(Features.FEATURE_EXISTENTIAL_TERMS))
							this.setIcon(GuiAbstractManager
									.getIcon("EX_REPOSITORY_WARNING_TREE_ICON"));
						else
							this.setIcon(GuiAbstractManager
									.getIcon("REPOSITORY_WARNING_TREE_ICON"));
					} else {
						if (((DLVFile) nodeObj)
								.isEnabledFeature(Features.FEATURE_EXISTENTIAL_TERMS))
							this.setIcon(GuiAbstractManager
									.getIcon("EX_REPOSITORY_FILE_FAKE_TREE_ICON"));
						else
							this.setIcon(GuiAbstractManager
									.getIcon("REPOSITORY_FILE_FAKE_TREE_ICON"));
					}

				} else {
					if (((DLVFile) nodeObj).getState() == StorageSupport.State.FILE_MISSING) {
						if (((DLVFile) nodeObj)
								.isEnabledFeature(Features.FEATURE_EXISTENTIAL_TERMS))
							this.setIcon(GuiAbstractManager
									.getIcon("EX_REPOSITORY_FILE_MISSING_TREE_ICON"));
						else
							this.setIcon(GuiAbstractManager
									.getIcon("REPOSITORY_FILE_MISSING_TREE_ICON"));
						// JLabel renders text that starts with <HTML> as HTML, which is how the
						// grey " - FILE MISSING - " suffix is drawn after the name.
						this.setText("<HTML>" + URI
								+ "<font color=\"#7D7D7D\"> - FILE MISSING - </font></HTML>");
					} else {
						this.setText(URI);
						if (((DLVFile) nodeObj)
								.isEnabledFeature(Features.FEATURE_EXISTENTIAL_TERMS))
							this.setIcon(GuiAbstractManager
									.getIcon("EX_REPOSITORY_FILE_TREE_ICON"));
						else
							this.setIcon(GuiAbstractManager
									.getIcon("REPOSITORY_FILE_TREE_ICON"));
					}
				}
			}
		} else if (nodeObj instanceof AspCore2File) {
			// AspCore2File follows the same precedence as DLVFile (disabled, then FILE_FAKE with a
			// warnings check, then FILE_MISSING) but has no existential-terms variants.
			String URI = ((AspCore2File) nodeObj).getURI();
			URI = URI.substring(1);
			this.setText(URI);

			if (!((AspCore2File) nodeObj).isEnabled())
				this.setIcon(GuiAbstractManager
						.getIcon("ASP_CORE_2_FILE_DISABLED_ICON"));
			else {
				if (((AspCore2File) nodeObj).getState() == StorageSupport.State.FILE_FAKE) {
					if (ErrorDescriptorManager.getInstance()
							.containsOnlyWarnings((AspCore2File) nodeObj)) {
						this.setIcon(GuiAbstractManager
								.getIcon("ASP_CORE_2_WARNING_ICON"));
					} else
						this.setIcon(GuiAbstractManager
								.getIcon("ASP_CORE_2_ERROR_FILE_ICON"));

				} else {
					if (((AspCore2File) nodeObj).getState() == StorageSupport.State.FILE_MISSING) {
						this.setIcon(GuiAbstractManager
								.getIcon("ASP_CORE_2_FILE_MISSING_ICON"));
						this.setText("<HTML>" + URI
								+ "<font color=\"#7D7D7D\"> - FILE MISSING - </font></HTML>");
					} else {
						this.setText(URI);
						this.setIcon(GuiAbstractManager
								.getIcon("ASP_CORE_2_FILE_ICON"));

					}
				}
			}
		} else if (nodeObj instanceof TYPFile) {
			// TYP files use the same precedence, but FILE_FAKE always maps to one icon with no
			// warnings check.
			TYPFile typFile = (TYPFile) nodeObj;
			String URI = typFile.getURI();
			URI = URI.substring(1);
			this.setText(URI);

			if (!typFile.isEnabled())
				this.setIcon(GuiAbstractManager
						.getIcon("DISABLED_TYP_FILE_TREE_ICON"));
			else {
				if (typFile.getState() == StorageSupport.State.FILE_FAKE) {
					this.setIcon(GuiAbstractManager
							.getIcon("TYP_FILE_FAKE_TREE_ICON"));

				} else {
					if (typFile.getState() == StorageSupport.State.FILE_MISSING) {
						this.setIcon(GuiAbstractManager
								.getIcon("TYP_FILE_MISSING_TREE_ICON"));
						this.setText("<HTML>" + URI
								+ "<font color=\"#7D7D7D\"> - FILE MISSING - </font></HTML>");
					} else {
						this.setIcon(GuiAbstractManager
								.getIcon("TYP_FILE_TREE_ICON"));

					}
				}
			}
		} else if (nodeObj instanceof TestFile) {
			// Test files use the same scheme as TYP files.
			TestFile testFile = (TestFile) nodeObj;
			String URI = testFile.getURI();
			URI = URI.substring(1);
			this.setText(URI);

			if (testFile == null) {
			} else {
				if (!testFile.isEnabled())
					this.setIcon(GuiAbstractManager
							.getIcon("DISABLED_TEST_FILE_TREE_ICON"));
				else {
					if (testFile.getState() == StorageSupport.State.FILE_FAKE) {
						this.setIcon(GuiAbstractManager
								.getIcon("TEST_FILE_FAKE_TREE_ICON"));

					} else {
						if (testFile.getState() == StorageSupport.State.FILE_MISSING) {
							this.setIcon(GuiAbstractManager
									.getIcon("TEST_FILE_MISSING_TREE_ICON"));
							this.setText("<HTML>" + URI
									+ "<font color=\"#7D7D7D\"> - FILE MISSING - </font></HTML>");
						} else {
							this.setIcon(GuiAbstractManager
									.getIcon("TEST_FILE_TREE_ICON"));

						}
					}
				}
			}
		} else if (nodeObj instanceof InputStorageHandler) {
			// Plugin-provided storage: the icon comes from the owning plugin, not from
			// GuiAbstractManager.
			InputStorageHandler inputStorageFile = (InputStorageHandler) nodeObj;

			String URI = inputStorageFile.getURI();
			URI = URI.substring(1);
			this.setText(URI);

			// This File is the key into PluginManager's file-to-plugin map at the icon lookup
			// below, so it must match the path the plugin was registered under.
			File file = new File(((InputStorageHandler) nodeObj)
					.getAbsolutePath());

			// The default icon name is replaced only if the handler offers a non-null alternative.
			// Any non-warning error selects the error icon name; otherwise any warning selects the
			// warning icon name. For errors [warning, error], hasError is true and the error icon
			// name wins.
			String iconName = ((InputStorageHandler) nodeObj).getIconName();

			List<GenericError> errors = inputStorageFile.getErrors();

			// A null error list keeps the default icon name; an empty list has the same effect
			// because both flags stay false.
			if (errors != null) {

				boolean hasWarning = false;
				boolean hasError = false;

				for (GenericError error : ((InputStorageHandler) nodeObj)
						.getErrors()) {
					if (error.isWarning())
						hasWarning = true;
					else
						hasError = true;
				}

				if (hasError) {
					if (((InputStorageHandler) nodeObj).getErrorIconName() != null)
						iconName = ((InputStorageHandler) nodeObj)
								.getErrorIconName();
				} else {
					if (hasWarning) {
						if (((InputStorageHandler) nodeObj)
								.getWarningIconName() != null)
							iconName = ((InputStorageHandler) nodeObj)
									.getWarningIconName();

					}
				}
			}

			// Unlike the other file types, a missing handler file only gets the grey text suffix;
			// its icon still comes from iconName.
			if (inputStorageFile.getState() == StorageSupport.State.FILE_MISSING) {
				this.setText("<HTML>" + URI
						+ "<font color=\"#7D7D7D\"> - FILE MISSING - </font></HTML>");
			}

			this.setIcon(PluginManager.getInstance().getIcon(
					PluginManager.getInstance()
							.getFileCurrentPluginMap().get(file), iconName));

		} else if (nodeObj instanceof Project) {
			// A disabled project gets the disabled icon and keeps its toString text. An enabled
			// project in any state other than PROJECT_OK is drawn as corrupted with its name and a
			// grey suffix.
			if (((Project) nodeObj).isEnabled()) {

				if (((Project) nodeObj).getState() == ProjectInterface.ProjectStates.PROJECT_OK) {

					// containsError covers warnings too, so ErrorDescriptorManager separates
					// warnings-only projects from projects with real errors.
					if (((Project) nodeObj).containsError()) {
						if (ErrorDescriptorManager.getInstance()
								.containsOnlyWarnings((Project) nodeObj)) {
							this.setIcon(GuiAbstractManager
									.getIcon("PROJECT_TREE_ICON_WARNING"));
						} else {
							this.setIcon(GuiAbstractManager
									.getIcon("PROJECT_WITH_ERROR_TREE_ICON"));
						}
					} else {
						this.setIcon(GuiAbstractManager
								.getIcon("PROJECT_TREE_ICON"));
					}
				} else {
					this.setIcon(GuiAbstractManager
							.getIcon("PROJECT_CORRUPTED_TREE_ICON"));
					this.setText("<HTML>"
							+ ((Project) nodeObj).getName()
							+ "<font color=\"#7D7D7D\"> - CORRUPTED - </font></HTML>");

				}

			} else {
				this.setIcon(GuiAbstractManager
						.getIcon("DISABLED_PROJECT_TREE_ICON"));
			}

		} else if (nodeObj instanceof String) {
			// Primitive type names are matched literally. The title checks below are a separate
			// if, so a title match would replace this icon.
			if (nodeObj.equals("string") || nodeObj.equals("integer")) {
				this.setIcon(GuiAbstractManager
						.getIcon("PRIMITIVE_TYPE_TREE_ICON"));
			}
			// Titles are compared with localised texts from GuiAbstractManager, so these folder
			// icons depend on the current text resources.
			if (nodeObj.equals(GuiAbstractManager.getText("TREE_MODULES_TITLE"))) {
				this.setIcon(GuiAbstractManager
						.getIcon("MODULES_FOLDER_TREE_ICON"));
			} else if (nodeObj.equals(GuiAbstractManager
					.getText("TREE_AXIOMS_TITLE")))
				this.setIcon(GuiAbstractManager
						.getIcon("AXIOM_FOLDER_TREE_ICON"));
		} else if (nodeObj instanceof RunConfigurationMemorySupport) {
			this.setIcon(GuiAbstractManager.getIcon("RUN_CONFIGURATION_TREE_ICON"));			
		} else if (nodeObj instanceof Predicate) {
			this.setIcon(GuiAbstractManager.getIcon("PREDICATE_TREE_ICON"));
		} else if (nodeObj instanceof UseDB) {
			// TYP directive nodes get a fixed keyword label, followed by the table name where the
			// directive has one.
			this.setText("USEDB");
			this.setIcon(GuiAbstractManager.getIcon("USEDB_TYP_DIRECTIVE_TREE_ICON"));
		} else if (nodeObj instanceof UseDefinition) {
			this.setText("USE " + ((UseDefinition)nodeObj).getTableName());
			this.setIcon(GuiAbstractManager.getIcon("USE_TYP_DIRECTIVE_TREE_ICON"));
		} else if (nodeObj instanceof CreateDefinition) {
			this.setText("CREATE " + ((CreateDefinition)nodeObj).getTableName());
			this.setIcon(GuiAbstractManager.getIcon("CREATE_TYP_DIRECTIVE_TREE_ICON"));
		} else if (nodeObj instanceof TreeStringSupport) {
			// Only the title is set, so these nodes have no icon.
			this.setText(((TreeStringSupport)nodeObj).getTitle());
		} else if (nodeObj instanceof DBOutput) {
			this.setText("DBOUTPUT");
			this.setIcon(GuiAbstractManager.getIcon("DBOUTPUT_TYP_DIRECTIVE_TREE_ICON"));
		} else if (nodeObj instanceof Output) {
			// Builds "OUTPUT [option ]predicate". With no write option and predicate p the label
			// is "OUTPUT p"; with option X it is "OUTPUT X p". It shares the DBOUTPUT icon.
			String text = "OUTPUT ";
			
			if (((Output)nodeObj).getWriteOption() != null) {
				text += ((Output)nodeObj).getWriteOption() + " ";
			}
			
			text += ((Output)nodeObj).getPredicateName();
			
			this.setText(text);
			this.setIcon(GuiAbstractManager.getIcon("DBOUTPUT_TYP_DIRECTIVE_TREE_ICON"));
		} else if (nodeObj instanceof QueryDefinition) {
			this.setText("QUERY " + ((QueryDefinition)nodeObj).getTableName());
			this.setIcon(GuiAbstractManager.getIcon("QUERYB_TYP_DIRECTIVE_TREE_ICON"));
		} else if (nodeObj instanceof TestCase) {
			this.setIcon(GuiAbstractManager.getIcon("SUB_TEST_TREE_ICON"));
			// The label is the test case name, not its toString.
			this.setText(((TestCase) nodeObj).getName());
		} else if (nodeObj instanceof ProgramPredicate) {
			this.setIcon(GuiAbstractManager.getIcon("PREDICATE_TREE_ICON"));
		} else if (nodeObj instanceof TreeNode) {
			InputStorageHandlerWithTree parent = WorkspaceExplorerTreeIconRenderer
					.getInputStorageHandlerIfSubnode(tree.getModel(),
							(TreeNode) nodeObj);
			if (parent != null) {
				SubNodeRenderer renderer = parent.getTreeCellRenderer(nodeObj,
						sel, expanded, leaf, row, hasFocus);
				if (renderer.getFont() != null)
					this.setFont(renderer.getFont());
				if (renderer.getText() != null)
					this.setText(renderer.getText());
				if (renderer.getIcon() != null)
					this.setIcon(renderer.getIcon());
			}
		}

		// Returned even when no branch matched, so such rows show plain text.
		return this;
	}
}
