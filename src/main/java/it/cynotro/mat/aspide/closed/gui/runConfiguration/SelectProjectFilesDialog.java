/*
 * Shows a modal dialog over the master frame that lets the user pick files from a tree of the
 * current project, and returns the choice through a list the caller passes in. The constructor
 * builds the panel and shows the dialog, and a modal dialog blocks until it is hidden, so the
 * caller can read the list as soon as the constructor returns. OK fills the list with the selected
 * non-directory files and Cancel empties it. The class also holds a lazily built static catalog of
 * DLV command-line options, plus a renderer and a tree model that show that catalog as leaves
 * under the workspace root.
 */
package it.cynotro.mat.aspide.closed.gui.runConfiguration;

import it.cynotro.mat.aspide.closed.gui.explorerPanel.WorkspaceExplorerTreeIconRenderer;
import it.cynotro.mat.aspide.closed.gui.explorerPanel.WorkspaceExplorerTreeModel;
import it.cynotro.mat.aspide.closed.model.Workspace;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.gui.FlexGridLayout;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.InfoPanel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class SelectProjectFilesDialog extends JDialog {

	/**
	 * Used for the dialog size, and the width also sizes the info panel so it fits inside the
	 * dialog.
	 */
	int XFrameSize = 350;
	int YFrameSize = 550;

	/**
	 * Shared by all instances and filled on the first call to getOptions.
	 */
	static List<DlvOption> options = null;

	/**
	 * Owned by the caller; the dialog only clears it and appends to it, so the caller sees the
	 * result in the same list object.
	 */
	List<File> fileOutputList;

	ProjectInterface project;

	/**
	 * The caller gets control back only after OK or Cancel hides the dialog, because initialize
	 * shows a modal dialog.
	 */
	public SelectProjectFilesDialog(List<File> fileOutputList, ProjectInterface project) {
		super(GuiAbstractManager.getInstance().getMasterFrame(), true);
		this.project = project;
		this.fileOutputList = fileOutputList;
		initialize();
	}

	private void initialize() {
		this.setTitle("Select DLV options");
		this.setSize(XFrameSize, YFrameSize);
		// The size is set before centreFrame because setLocationRelativeTo centres using the
		// dialog's current size.
		this.setContentPane(new SelectOptionsPanel());
		centreFrame();
		this.setVisible(true);
	}

	private void centreFrame() {
		this.setLocationRelativeTo(GuiAbstractManager.getInstance().getMasterFrame());
	}

	class SelectOptionsPanel extends JPanel {

		JTree optionsList;
		InfoPanel infoPanel;
		JPanel contentPanel;
		JButton okButton;
		JButton cancelButton;

		public SelectOptionsPanel() {
			// Five rows, top to bottom: info panel, tree scroll pane, spacer, button row, spacer.
			this.setLayout(new FlexGridLayout(5, 1));
			this.setBackground(GuiAbstractManager.getPanelsColor());
			infoPanel = new InfoPanel("Select DLV options", "Select DLV options from list"); //$NON-NLS-1$
			infoPanel.setPreferredSize(new Dimension(XFrameSize - 5, 100));
			this.add(infoPanel);

			optionsList = new JTree();
			// The tree shows the file system under the project's absolute path, so selected nodes
			// are File objects.
			WorkspaceExplorerTreeModel treeModel = new WorkspaceExplorerTreeModel(new File(project.getAbsolutePath()), false);
			optionsList.setModel(treeModel);
			optionsList.setCellRenderer(new WorkspaceExplorerTreeIconRenderer());
			JScrollPane optionsScroll = new JScrollPane(optionsList);
			this.add(optionsScroll);

			final JPanel commandPanel = new JPanel();
			commandPanel.setLayout(new FlexGridLayout(1, 5));
			okButton = new JButton("OK"); //$NON-NLS-1$
			okButton.setPreferredSize(new Dimension(120, 25));
			okButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					// The list is cleared first, so an earlier result never mixes with the new
					// selection, even when the handler returns early below.
					fileOutputList.clear();

					TreePath[] selectionPaths = optionsList.getSelectionPaths();
					// With nothing selected the list stays empty and the dialog stays open.
					if (selectionPaths == null)
						return;

					for (TreePath treePath : selectionPaths) {
						Object selectedObject = treePath.getLastPathComponent();
						// Only plain files are collected and directories are skipped. The dialog
						// is hidden once the first file is added, and the loop still gathers the
						// rest. If only directories are selected, the list stays empty and the
						// dialog stays open.
						if (selectedObject instanceof File) {
							if (!((File) selectedObject).isDirectory()) {
								fileOutputList.add((File) selectedObject);
								SelectProjectFilesDialog.this.setVisible(false);
							}
						}
					}
				}
			});

			cancelButton = new JButton("Cancel"); //$NON-NLS-1$
			cancelButton.setPreferredSize(new Dimension(120, 25));
			cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Cancel reports "no files" by leaving the caller's list empty before hiding
					// the dialog.
					fileOutputList.clear();
					SelectProjectFilesDialog.this.setVisible(false);
				}
			});

			// Empty panels between and around the buttons act as spacers in the five-column row.
			commandPanel.add(new JPanel());
			commandPanel.add(cancelButton);
			commandPanel.add(new JPanel());
			commandPanel.add(okButton);
			commandPanel.add(new JPanel());

			this.add(new JPanel());
			this.add(commandPanel);
			this.add(new JPanel());
		}
	}

	/**
	 * The first call builds the catalog. Later calls return the same list object, so every caller
	 * shares it, including any change one of them makes.
	 */
	public static List<DlvOption> getOptions() {
		if (options == null) {
			options = new ArrayList<>();
			options.add(new DlvOption("-brave", "Perform brave reasoning"));
			options.add(new DlvOption("-cautious", "Perform cautious reasoning"));
			// The two string parts are joined with no space between them.
			options.add(new DlvOption("-costbound=<N,..,N>", "Compute the models with cost <= <N,..,N> (N=_ indicates that"
					+ "no bound is required)."));
			options.add(new DlvOption("-det", "Compute the deterministic consequences."));
			options.add(new DlvOption("-wf,", "Compute the well-founded model."));
			options.add(new DlvOption("-instantiate", "Only ground and print the instantiation."));
			options.add(new DlvOption("-n=<n>", "Compute at most <n> stable models (-n=0 and -n=all give all)."));
			options.add(new DlvOption("-N=<N>", "Limit integers to [0,<N>]."));
			options.add(new DlvOption("-wait", "Before terminating, wait until Return is pressed."));
			options.add(new DlvOption("-finitecheck", "Perform finite domain check."));
			options.add(new DlvOption("-nofinitecheck", "Skip finite domain check."));
			options.add(new DlvOption("-maxfuncnesting=<N>", "Maximum nesting level for function terms. Default is 0 (no limits)."));
			options.add(new DlvOption("-FD", "Abductive diagnosis"));
			options.add(new DlvOption("-FDmin", "Abductive diagnosis, subset minimal"));
			options.add(new DlvOption("-FDsingle", "Abductive diagnosis, single error"));
			options.add(new DlvOption("-FDmincost", "Abductive diagnosis with Penalization"));
			options.add(new DlvOption("-FR", "Reiter's diagnosis"));
			options.add(new DlvOption("-FRmin", "Reiter's diagnosis, subset minimal"));
			options.add(new DlvOption("-FRsingle", "Reiter's diagnosis, single error"));
			options.add(new DlvOption("-FP", "Planning with \"K\" Action Language"));
			options.add(new DlvOption("-FPopt", "...find optimistic plans in batch mode"));
			options.add(new DlvOption("-FPsec", ".find secure plans in batch mode"));
			options.add(new DlvOption("-FPc", "Planning with \"C\" Action Language"));
			options.add(new DlvOption("-FPcheck=<n>", "Secure Check method <n>. Currently implemented: 1,2"));
			options.add(new DlvOption("-FPsoundcheck=<n>", "A sound secure check method."));
			options.add(new DlvOption("-FPcompletecheck=<n>", "A complete secure check method."));
			options.add(new DlvOption("-planlength=<N>", "Maximum plan length for planning frontend"));
			options.add(new DlvOption("-planminactions=<N>", "Minimum number of actions per time"));
			options.add(new DlvOption("-planmaxactions=<N>", "Maximum number of actions per time"));
			options.add(new DlvOption("-plancache=<N>", "Size of the plan cache (number of plans, defaults to 10000)"));
			options.add(new DlvOption("-FS", "SQL3"));
			options.add(new DlvOption("-filter=X[,Y[,...]", "Output only instances of the specified predicate(s)."));
			options.add(new DlvOption("-pfilter=X[,Y[,...]", "Output only positive instances of the specified predicate(s)."));
			options.add(new DlvOption("-facts", "Include facts as part of the output."));
			options.add(new DlvOption("-nofacts", "Don't include facts as part of the output."));
			options.add(new DlvOption("-license", "Print the license of this program."));
			options.add(new DlvOption("-silent", "Suppress the startup banner and blank lines."));
			options.add(new DlvOption("-stats", "Print statistics and timings regarding the computation."));
			options.add(new DlvOption("-v", "Be a bit more verbose than usual."));
			options.add(new DlvOption("-wctrace", "Print all (possibly not optimal) models during computation of weak constraints."));
			options.add(new DlvOption("--witness", "Print a (possibly incomplete) witness when answering a query."));
		}
		return options;
	}

	/**
	 * Renders catalog entries as HTML: the keyword in the default colour, then the description in
	 * blue.
	 */
	class OptionsTreeIconRenderer extends DefaultTreeCellRenderer {
		public OptionsTreeIconRenderer() {
		}

		public Component getTreeCellRendererComponent(JTree tree, Object nodeObj, boolean sel, boolean expanded, boolean leaf, int row,
				boolean hasFocus) {

			super.getTreeCellRendererComponent(tree, nodeObj, sel, expanded, leaf, row, hasFocus);
			// Icon and text are cleared after the default rendering, so any node that is not a
			// DlvOption, such as the root, shows blank.
			this.setIcon(null);
			this.setText(null);
			if (nodeObj instanceof DlvOption) {
				DlvOption option = ((DlvOption) nodeObj);
				this.setText("<HTML>" + option.getKeyword() + " - <font color=\"blue\">" + option.getDescription() + "</font></HTML>");
			}
			return this;
		}
	}

	/**
	 * Presents a two-level tree: the workspace is the root, and every catalog option is a leaf
	 * directly under it.
	 */
	class ProjectFilesTreeModel implements TreeModel {

		/**
		 * Listeners are only stored and removed here.
		 */
		private Vector<TreeModelListener> treeModelListeners = new Vector<>();

		public void addTreeModelListener(TreeModelListener tml) {
			this.treeModelListeners.add(tml);
		}

		/**
		 * The index goes straight into the catalog, so an index outside 0 to size minus 1 makes
		 * the list throw. Parents other than the workspace have no children.
		 */
		public Object getChild(Object parent, int index) {
			if (parent instanceof Workspace)
				return getOptions().get(index);
			return null;
		}

		public int getChildCount(Object parent) {
			if (parent instanceof Workspace)
				return getOptions().size();
			return 0;
		}

		/**
		 * Returns -1 both for a non-workspace parent and for a child that is not in the catalog.
		 */
		public int getIndexOfChild(Object parent, Object child) {
			if (parent instanceof Workspace)
				return getOptions().indexOf(child);
			return -1;
		}

		public Object getRoot() {
			return Workspace.getWorkspace();

		}

		/**
		 * Everything except the workspace root counts as a leaf, which matches getChildCount
		 * returning 0 for those nodes.
		 */
		public boolean isLeaf(Object node) {
			if (node instanceof Workspace)
				return false;
			return true;
		}

		public void removeTreeModelListener(TreeModelListener listener) {
			this.treeModelListeners.remove(listener);
		}

		/**
		 * Only prints the path and the new value; the model keeps no editable state.
		 */
		public void valueForPathChanged(TreePath path, Object newValue) {
			System.out.println("*** valueForPathChanged : " + path + " --> " + newValue);
		}
	}
}
