/*
 * Builds the workflow window: a dialog whose content is a null-layout panel holding a header, a
 * project selector, a tree of the chosen project's workflow files and an Editor that does the
 * workflow editing. The outer field project is shared state. The panel, the combo listener and the
 * tree model's getRoot all read it, so changing the selection and then calling updateUI on the
 * tree makes the tree show the new project. The Editor is handed the panel itself and keeps its
 * own project and numWorkflow fields, which the panel overwrites whenever the selected project
 * changes.
 */
package it.cynotro.mat.aspide.closed.gui.execution.EditorWorkflow.view;

import it.cynotro.mat.aspide.closed.gui.execution.EditorWorkflow.model.Editor;
import it.cynotro.mat.aspide.closed.gui.execution.EditorWorkflow.model.Workflow;
import it.cynotro.mat.aspide.closed.model.Project;
import it.cynotro.mat.aspide.closed.model.WorkflowFile;
import it.cynotro.mat.aspide.closed.model.Workspace;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.InfoPanel;
import it.cynotro.mat.wrapper.DlvFinishedHandler;
import it.cynotro.mat.wrapper.ModelHandler;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class WorkFlowDialog extends JDialog {

	private static final long serialVersionUID = -8782139898995741983L;

	/**
	 * Dialog size in pixels; the panel sizes its header and editor from these, e.g. editor width
	 * 1000 - 250 = 750 and height 700 - 200 = 500.
	 */
	int XFrameSize = 1000;
	int YFrameSize = 700;

	/**
	 * Must be set before initialize builds the panel, since the Editor and the tree model read it
	 * there.
	 */
	ProjectInterface project;
	/**
	 * Set by the Workflow constructor and cleared to null whenever a different project is
	 * selected.
	 */
	Workflow includedWorkflowFile;
	ModelHandler modelHandler;
	DlvFinishedHandler finishedHandler;

	/**
	 * Modeless variant: it takes the first project of the workspace list and shows itself at once,
	 * while the two modal constructors leave setVisible to the caller.
	 */
	public WorkFlowDialog() {
		super(GuiAbstractManager.getInstance().getMasterFrame(), false);
		project = Workspace.getWorkspace().getProjectList().get(0);
		initialize();
		setVisible(true);
	}

	public WorkFlowDialog(Workflow workflow) {
		super(GuiAbstractManager.getInstance().getMasterFrame(), true);
		// The project is looked up by the workflow's project name before initialize, so the panel
		// opens on that workflow's project.
		project = Workspace.getWorkspace().getProject(workflow.getProjectName());
		includedWorkflowFile = workflow;
		initialize();
	}

	public WorkFlowDialog(Project project) {
		super(GuiAbstractManager.getInstance().getMasterFrame(), true);
		this.project = project;
		initialize();
	}

	private void initialize() {
		setTitle("Workflow");
		setSize(XFrameSize, YFrameSize);
		centreFrame();
		// The panel is built after sizing and centring, and reads project and XFrameSize from this
		// dialog.
		setContentPane(new WorkflowPanel());
		setResizable(false);
	}

	private void centreFrame() {
		setLocationRelativeTo(GuiAbstractManager.getInstance().getMasterFrame());
	}

	/**
	 * Every child gets an explicit size and location, because the panel uses no layout manager.
	 */
	public class WorkflowPanel extends JPanel {
		private static final long serialVersionUID = 1L;
		JButton closeButton;
		InfoPanel infoPanel;
		public JTree projectTree;
		JComboBox projectSelector;
		JTextArea outlineTest;
		JLabel lblNameDescriptor = new JLabel(
				"Current Workflow : ");
	
		JLabel lblName = new JLabel("NONE");
		int executedTest = 0;
		public JScrollPane scroll;
		public DefaultMutableTreeNode root;
		Editor editor;
		WorkflowFile workflowFile = null;

		public WorkflowPanel() {
			initialize();
		}

		/**
		 * Keeps lblName in step with the field, showing NONE for null, so the file should be set
		 * through here rather than directly.
		 */
		public void setWorkflowFile(WorkflowFile workflowFile) {
			this.workflowFile = workflowFile;
			if (workflowFile == null) {
				lblName.setText("NONE");
			} else
				lblName.setText(workflowFile.getFileName());
		}

		public WorkflowFile getWorkflowFile() {
			return this.workflowFile;
		}

		private void initialize() {
			setLayout(null);
			this.setBackground(GuiAbstractManager.getPanelsColor());
			setResizable(false);

			infoPanel = new InfoPanel("Workflow", "Create, manage and run workflows");
			infoPanel.setIconLabel(GuiAbstractManager.getIcon("WORKFLOW_50"));
			infoPanel.setSize(new Dimension(XFrameSize - 5, 100));
			add(infoPanel);

			// The Editor must exist before refresh, which reads editor.project. refresh must also
			// run before the mouse listener below, because it is what creates projectTree.
			editor = new Editor(project, this);
			refresh();

			// A left double-click anywhere on the tree asks the Editor's toolbar to open; the
			// clicked node is not passed along.
			projectTree.addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					if (e.getButton() == MouseEvent.BUTTON1) {
						if (e.getClickCount() == 2) {
							editor.menuToolBar.open();
						}
					}
				}
			});

			closeButton = new JButton("Close");
			closeButton.setSize(100, 30);
			closeButton.setIcon(GuiAbstractManager.getIcon("CANCEL_BUTTON_ICON"));
			closeButton.setLocation(200, 620);
			closeButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Only hides the dialog without disposing it, so the same instance can be
					// shown again.
					WorkFlowDialog.this.setVisible(false);
				}
			});
			add(closeButton);

			JLabel projectName = new JLabel(
					GuiAbstractManager.getText("PROJECT_NAME_TITLE"));
			projectName.setSize(new Dimension(150, 20));
			projectName.setLocation(10, 110);
			add(projectName);

			projectSelector = new JComboBox();
			projectSelector.setOpaque(false);
			projectSelector.setSize(new Dimension(150, 25));
			projectSelector.setLocation(10, 140);
			// Only enabled projects are offered, and the first item added becomes the selection.
			for (ProjectInterface project : Workspace.getWorkspace()
					.getProjectList())
				if (project.isEnabled())
					projectSelector.addItem(project);
			projectSelector.setSelectedItem(project);
			// A project that is not listed (not enabled) gives way to the one the selector shows.
			if (projectSelector.getSelectedItem() != null && projectSelector.getSelectedItem() != project) {
				project = (ProjectInterface) projectSelector.getSelectedItem();
				editor.project = project;
				projectTree.updateUI();
				includedWorkflowFile = null;
			}
			// Attached after the items and the initial selection are set, so filling the combo
			// does not run it. On a change it repoints the shared project, refreshes the tree view
			// and sets numWorkflow to the file count plus one, e.g. 3 workflows give 4.
			projectSelector.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					project = (Project) projectSelector.getSelectedItem();
					editor.project = project;
					projectTree.updateUI();
					includedWorkflowFile = null;
					editor.numWorkflow = project.getWorkflowFileList().size()
							+ 1;
				}
			});

			add(projectSelector);

			editor.setSize(new Dimension(XFrameSize - 250,
					YFrameSize - 200));
			editor.setLocation(200, 120);

			lblNameDescriptor.setSize(new Dimension(150, 20));
			lblNameDescriptor.setLocation(200, 100);
			lblName.setSize(new Dimension(XFrameSize - 250, 20));
			lblName.setLocation(350, 100);
			add(lblNameDescriptor);
			add(lblName);
			add(editor);

	}

		/**
		 * Rebuilds from editor.project: the root gets one child per workflow file holding its
		 * absolute path, and numWorkflow becomes the file count. With no files the root stays
		 * empty and numWorkflow is unchanged. Each call creates a new JTree in a new scroll pane
		 * at (10, 170).
		 */
		public void refresh() {
			root = null;
			if (editor.project.getWorkflowFileList().toArray().length > 0) {

				root = new DefaultMutableTreeNode();
				ArrayList<WorkflowFile> s = (ArrayList<WorkflowFile>) editor.project
						.getWorkflowFileList();
				for (int i = 0; i < s.size(); i++)
					root.add(new DefaultMutableTreeNode(s.get(i)
							.getAbsolutePath()));
				editor.numWorkflow = s.size();

			} else {
				root = new DefaultMutableTreeNode();
			}
			projectTree = new JTree();
			projectTree.setShowsRootHandles(true);
			projectTree.setModel(new ProjectTreeModel(root));
			projectTree.setCellRenderer(new ProjectTreeIconRenderer());
			scroll = new JScrollPane(projectTree);
			scroll.setSize(new Dimension(150, 310));
			scroll.setLocation(10, 170);
			add(scroll);
			scroll.setVisible(true);
			this.repaint();
		}

		/**
		 * Same switch as the combo listener, but numWorkflow gets the plain file count, e.g. 3
		 * rather than 4.
		 */
		public void refresh1() {
			project = (Project) projectSelector.getSelectedItem();
			editor.project = project;
			projectTree.updateUI();
			includedWorkflowFile = null;
			editor.numWorkflow = project.getWorkflowFileList().size();
		}
	}

	/**
	 * Answers from the outer project rather than from the node given to the constructor. Its root
	 * is that project, and the root's children are the file names of the project's workflow files.
	 */
	public class ProjectTreeModel extends DefaultTreeModel {

		public ProjectTreeModel(TreeNode root) {
			super(root);
		}

		/**
		 * Listeners are kept in this vector, not in the superclass's own listener list.
		 */
		private Vector<TreeModelListener> treeModelListeners = new Vector<TreeModelListener>();

		public void addTreeModelListener(TreeModelListener l) {
			treeModelListeners.add(l);
		}

		/**
		 * Only a Project has children; index i gives the file name of its i-th workflow file, and
		 * any other parent gives null.
		 */
		public Object getChild(Object parent, int index) {

			if (parent instanceof Project) {
				return (((Project) parent).getWorkflowFileList()
						.get(index)).getFileName();
			}
			return null;
		}

		public int getChildCount(Object parent) {
			if (parent instanceof Project) {
				return ((Project) parent).getWorkflowFileList().size();
			}
			return 0;

		}

		/**
		 * Linear search over file names; with duplicate names the first index wins, and -1 means
		 * no match or a non-Project parent.
		 */
		public int getIndexOfChild(Object parent, Object child) {

			if (parent instanceof Project) {
				for (int i = 0; i < ((Project) parent).getWorkflowFileList().size(); i++)
					if ((((Project) parent).getWorkflowFileList()
							.get(i)).getFileName().equals(child))
						return i;
			}

			return -1;
		}

		public Object getRoot() {

			return project;
		}

		/**
		 * A Project is a leaf only when it has no workflow files; the file name strings below it
		 * are always leaves.
		 */
		public boolean isLeaf(Object node) {

			if (node instanceof Project) {
				if (((Project) node).getWorkflowFileList().size() == 0)

					return true;
				else
					return false;
			}
			return true;

		}

		public void removeTreeModelListener(TreeModelListener l) {
			treeModelListeners.remove(l);
		}

		/**
		 * Edits made through the tree are only printed to standard output, and no workflow file is
		 * renamed.
		 */
		public void valueForPathChanged(TreePath path, Object newValue) {
			System.out.println("*** valueForPathChanged : " + path + " --> "
					+ newValue);
		}

	}

	/**
	 * Keeps the label set up by the default renderer and only swaps its icon: projects get one by
	 * enabled state, and every other node gets the workflow icon.
	 */
	public class ProjectTreeIconRenderer extends DefaultTreeCellRenderer {
		public Component getTreeCellRendererComponent(JTree tree, Object value,
				boolean sel, boolean expanded, boolean leaf, int row,
				boolean hasFocus) {

			super.getTreeCellRendererComponent(tree, value, sel, expanded,
					leaf, row, hasFocus);
			if (value instanceof Project) {
				if (((Project) value).isEnabled())
					setIcon(GuiAbstractManager.getIcon("PROJECT_TREE_ICON"));
				else
					setIcon(GuiAbstractManager.getIcon("DISABLED_PROJECT_TREE_ICON"));
			} else
				setIcon(GuiAbstractManager.getIcon("WORKFLOW"));

			return this;
		}
	}

}
