/*
 * Shows a modal tree of the given files, with each file's program predicates beneath it, lets the
 * user pick one predicate, and hands it to a subclass through setPredicate. The constructor stores
 * the file list before building the panel, because buildTree reads that list. The select and
 * cancel buttons both call setPredicate and hide the dialog, and the chosen value travels through
 * the shared predicateSelected field. A selection listener on the tree reruns checkState, which
 * keeps the select button enabled only while a Predicate node is selected.
 */
package it.cynotro.mat.aspide.closed.gui;

import it.cynotro.mat.aspide.closed.GuiUtil;
import it.cynotro.mat.aspide.closed.model.DLVFile;
import it.cynotro.mat.aspide.closed.model.Workspace;
import it.cynotro.mat.aspide.closed.visual.model.program.Predicate;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.InfoPanel;
import it.cynotro.mat.dlv.parser.ParseException;
import it.cynotro.mat.dlv.program.ProgramPredicate;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public abstract class SelectPredicateDialog extends JDialog {

	/**
	 * Dialog width and height in pixels; the inner panel derives component widths from XFrameSize,
	 * e.g. 400 - 5 = 395 for the info panel and the tree scroll pane.
	 */
	int XFrameSize = 400;
	int YFrameSize = 530;
	/**
	 * Set by the select button just before setPredicate is called, so subclasses read it there;
	 * cleared to null after a cancel.
	 */
	Predicate predicateSelected;
	List<File> files;

	/**
	 * Opens the dialog at once: the dialog is created modal, so setVisible(true) inside initialize
	 * blocks until a button hides it, and the constructor returns only after the user has chosen
	 * or cancelled.
	 */
	public SelectPredicateDialog(List<File> files) {
		super(GuiAbstractManager.getInstance().getMasterFrame(), true);
		this.files = files;
		initialize();
	}

	private void initialize() {
		setTitle(GuiAbstractManager.getText("SELECT_CLASS_FRAME_TITLE"));
		setSize(XFrameSize, YFrameSize);
		centreFrame();
		setContentPane(new SelectRepositoryPanel());
		setVisible(true);
		// Runs only after the dialog has been hidden, since the preceding setVisible(true) blocks
		// while the dialog is modal.
		setModal(false);
	}

	private void centreFrame() {
		setLocationRelativeTo(GuiAbstractManager.getInstance().getMasterFrame());
	}

	/**
	 * Callback run by both buttons; after select, predicateSelected holds the chosen predicate,
	 * after cancel it holds whatever value the field had at that moment.
	 */
	public abstract void setPredicate();

	class SelectRepositoryPanel extends JPanel {

		JTree projectTree;

		DefaultMutableTreeNode root;

		JButton selectButton;

		JButton cancelButton;

		JLabel info;

		JLabel titleInfo;

		InfoPanel infoPanel;

		public SelectRepositoryPanel() {
			initialize();
		}

		private void initialize() {
			// Absolute positioning for the 400 by 530 dialog: info panel at the top with height
			// 100, tree scroll pane at y 100 with height 290, buttons at y 440.
			setLayout(null);
			setBackground(GuiAbstractManager.getPanelsColor());

			SelectPredicateDialog.this.setResizable(false);

			infoPanel = new InfoPanel(GuiAbstractManager.getText("SELECT_PREDICATE_TITLE_INFO"),
					GuiAbstractManager.getText("SELECT_PREDICATE_INFO"));
			infoPanel.setSize(new Dimension(XFrameSize - 5, 100));
			add(infoPanel);

			selectButton = new JButton(GuiAbstractManager.getText("SELECT_COMMAND"));
			selectButton.setSize(100, 30);
			selectButton.setLocation(80, 440);
			selectButton.setIcon(GuiAbstractManager.getIcon("OK_BUTTON_ICON"));
			selectButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// Reachable only while checkState has enabled the button, that is while a node
					// is selected; if that node does not hold a Predicate nothing happens and the
					// dialog stays open.
					Object object = ((DefaultMutableTreeNode) projectTree.getSelectionPath().getLastPathComponent()).getUserObject();
					if (object instanceof Predicate) {
						predicateSelected = (Predicate) object;
						setPredicate();
						SelectPredicateDialog.this.setVisible(false);
					}
				}
			});
			add(selectButton);
			// Enter triggers the select button, but only while it is enabled.
			SelectPredicateDialog.this.getRootPane().setDefaultButton(selectButton);

			cancelButton = new JButton(GuiAbstractManager.getText("CANCEL_BUTTON"));
			cancelButton.setSize(100, 30);
			cancelButton.setLocation(220, 440);
			cancelButton.setIcon(GuiAbstractManager.getIcon("CANCEL_BUTTON_ICON"));
			cancelButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// setPredicate runs before the field is cleared, so the subclass sees the
					// field's current value here rather than null.
					setPredicate();
					SelectPredicateDialog.this.setVisible(false);
					predicateSelected = null;
				}
			});
			add(cancelButton);

			buildTree();

			// No node is selected yet, so this first call disables select and shows the error text
			// until the user picks a predicate.
			checkState();
		}

		/**
		 * Returns true and enables select only when the selected node's user object is a
		 * Predicate; with no selection, or with the root or a file node selected, it shows the
		 * selection error and leaves the button disabled.
		 */
		private boolean checkState() {

			// Disabled first so every false path below leaves it off.
			selectButton.setEnabled(false);

			TreePath treePath = projectTree.getSelectionPath();
			if (treePath != null) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) treePath.getLastPathComponent();
				if (!(node.getUserObject() instanceof Predicate)) {
					infoPanel.setError(GuiAbstractManager.getText("SELECT_PREDICATE_ERROR"));
					return false;
				} else {
					infoPanel.clearError();
					selectButton.setEnabled(true);
					return true;
				}
			} else {
				infoPanel.setError(GuiAbstractManager.getText("SELECT_PREDICATE_ERROR"));
				return false;
			}

		}

		private void buildTree() {

			// Root wraps the workspace directory as a File; each file node is added directly under
			// it.
			root = new DefaultMutableTreeNode(new File(Workspace.getWorkspace().getPath()));
			projectTree = new JTree(root);

			projectTree.addTreeSelectionListener(new TreeSelectionListener() {

				@Override
				public void valueChanged(TreeSelectionEvent e) {

					checkState();

				}
			});

			// Only regular files get nodes; directories and paths that do not exist are skipped.
			for (File file : files) {
				if (file.isFile()) {

					DLVFile dlvFile = Workspace.getWorkspace().getDLVFile(file);
					DefaultMutableTreeNode newFileNode = null;

					if (dlvFile != null) {
						newFileNode = new DefaultMutableTreeNode(dlvFile);
						// The file node is attached before its predicates are read, so a file that
						// fails to load still appears, with no children or only those added before
						// the failure.
						root.add(newFileNode);

						// A file known to the workspace supplies its predicates from its DLVFile;
						// any exception is reported in a dialog titled with the file name.
						try {
							List<ProgramPredicate> predicates = dlvFile.getProgramPredicates();
							for (ProgramPredicate predicate : predicates) {
								DefaultMutableTreeNode newClassNode = new DefaultMutableTreeNode(predicate);
								newFileNode.add(newClassNode);
							}

						} catch (FileNotFoundException e1) {
							e1.printStackTrace();
							GuiAbstractManager.getInstance().showFileNotFoundExceptionMessage(file);
						} catch (ParseException e1) {
							e1.printStackTrace();
							JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), e1.getMessage(), file.getName(), JOptionPane.ERROR_MESSAGE);
						} catch (Exception e1) {
							e1.printStackTrace();
							JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), e1.getMessage(), file.getName(), JOptionPane.ERROR_MESSAGE);
						}
					} else {
						newFileNode = new DefaultMutableTreeNode(file);
						root.add(newFileNode);

						try {
							List<GuiUtil.ProgramNature> natures = new ArrayList<GuiUtil.ProgramNature>();
							natures.add(GuiUtil.ProgramNature.ARITHMETIC_EXPRESSION);
							natures.add(GuiUtil.ProgramNature.EXISTENTIAL_TERMS);
							// Files with no DLVFile in the workspace are parsed directly with
							// arithmetic expressions and existential terms allowed; only
							// missing-file and parse errors are caught here.
							List<ProgramPredicate> predicates = GuiUtil.getProgram(file, natures).getPredicates();
							for (ProgramPredicate predicate : predicates) {
								DefaultMutableTreeNode newClassNode = new DefaultMutableTreeNode(predicate);
								newFileNode.add(newClassNode);
							}

						} catch (FileNotFoundException e1) {
							GuiAbstractManager.getInstance().showFileNotFoundExceptionMessage(file);
						} catch (ParseException e) {
							e.printStackTrace();
							JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), e.getMessage(), file.getName(), JOptionPane.ERROR_MESSAGE);
						}
					}
				}
			}

			projectTree.setCellRenderer(new CustomTreeIconRenderer());

			projectTree.setSize(380, 300);
			JScrollPane scroll = new JScrollPane(projectTree);
			scroll.setLocation(0, 100);
			scroll.setSize(new Dimension(XFrameSize - 5, 290));
			add(scroll);
			// Expands the root so the file nodes show; their predicate children stay collapsed.
			projectTree.expandPath(new TreePath(root.getPath()));
		}
	}
}
