/*
 * Shows a modal dialog that copies an external file into a folder of a workspace project. The
 * panel builds a tree of the workspace's directories and preselects the node whose File equals the
 * start file. On every key release, browse choice or tree selection it revalidates through
 * checkState. That method enables the create button only when the source is an existing file, the
 * selected folder lies inside a project, and that project holds no file at the same relative path.
 * Pressing create repeats these tests and passes the file and folder to the GUI controller's
 * importFile.
 */
package it.cynotro.mat.aspide.closed.gui;

import it.cynotro.mat.aspide.closed.model.Workspace;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ProjectFileConfigurationException;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.InfoPanel;
import it.cynotro.mat.aspide.lgpl.gui.controller.GuiController;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class ImportFileDialog extends JDialog {

	/**
	 * Dialog width in pixels; the header and the scroll pane are sized to this width minus 5.
	 */
	int XFrameSize = 500;

	int YFrameSize = 530;

	/**
	 * Folder to preselect in the tree; a node is selected only if its user object equals this
	 * File, so null or an unmatched path leaves the selection empty.
	 */
	File startFile;

	NewFilePanel filePanel;

	/**
	 * Because the dialog is modal, setVisible(true) blocks, so the constructor returns only after
	 * create or cancel hides the dialog.
	 */
	public ImportFileDialog(final File startFile) {
		super(GuiAbstractManager.getInstance().getMasterFrame(), true);
		this.startFile = startFile;
		initialize();
		setVisible(true);
	}

	/**
	 * setText fires no key event, so checkState is called by hand; the field and browse button are
	 * then disabled so the given source path cannot be changed.
	 */
	public ImportFileDialog(final File startFile, String fileToImportPath) {
		super(GuiAbstractManager.getInstance().getMasterFrame(), true);
		this.startFile = startFile;
		initialize();
		filePanel.fileName.setText(fileToImportPath);
		filePanel.checkState();
		filePanel.fileName.setEnabled(false);
		filePanel.browseFileButton.setEnabled(false);
		setVisible(true);
	}

	private void initialize() {
		// The size is set before centreFrame because setLocationRelativeTo centres using the
		// dialog's current size.
		setSize(XFrameSize, YFrameSize);
		setTitle(GuiAbstractManager.getText("IMPORT_REPOSITORY_FRAME_TITLE"));
		centreFrame();
		filePanel = new ImportFileDialog.NewFilePanel();
		setContentPane(filePanel);
		setResizable(false);
		setModal(true);
	}

	private void centreFrame() {
		setLocationRelativeTo(GuiAbstractManager.getInstance().getMasterFrame());
	}

	class NewFilePanel extends JPanel {

		JTextField fileName;

		JButton createButton;

		JButton cancelButton;

		JButton browseFileButton;

		JLabel name;

		JLabel info;

		JLabel titleInfo;

		InfoPanel infoPanel;

		JTree folderTree;

		DefaultMutableTreeNode root;

		public NewFilePanel() {
			initialize();
		}

		private void initialize() {
			// With no layout manager, every component is placed by its own setSize and setLocation
			// calls.
			setLayout(null);
			setBackground(GuiAbstractManager.getPanelsColor());
			ImportFileDialog.this.setResizable(false);
			// header
			infoPanel = new InfoPanel(GuiAbstractManager.getText("IMPORT_REPOSITORY_TITLE_INFO"),
					GuiAbstractManager.getText("IMPORT_REPOSITORY_INFO"));
			infoPanel.setSize(new Dimension(XFrameSize - 5, 100));
			infoPanel.setIconLabel(GuiAbstractManager.getIcon("FILE_INSERT_PANEL"));
			add(infoPanel);
			fileName = new JTextField();
			fileName.setSize(230, 20);
			fileName.setLocation(170, 400);
			fileName.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY, 1));
			fileName.addKeyListener(new KeyListener() {
				@Override
				public void keyPressed(KeyEvent e) {

				}

				@Override
				public void keyReleased(KeyEvent e) {
					// Revalidating after each released key keeps the create button in step with
					// the typed path.
					checkState();
				}

				@Override
				public void keyTyped(KeyEvent e) {
				}
			});
			add(fileName);
			browseFileButton = new JButton("...");
			browseFileButton.setSize(20, 20);
			browseFileButton.setLocation(400, 400);
			browseFileButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					JFileChooser dlvFileChooser = new JFileChooser();
					dlvFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
					int response = dlvFileChooser.showOpenDialog(ImportFileDialog.this);
					if (response == JFileChooser.APPROVE_OPTION) {
						String newPath = dlvFileChooser.getSelectedFile().getAbsolutePath();
						fileName.setText(newPath);
						checkState();
					}
				}
			});
			add(browseFileButton);
			name = new JLabel(GuiAbstractManager.getText("REPOSITORY_URI_LABEL"));
			name.setLocation(20, 400);
			name.setSize(100, 20);
			add(name);

			// This is the part that handles the "create" button
			createButton = new JButton(GuiAbstractManager.getText("CREATE_REPOSITORY"));
			createButton.setSize(100, 30);
			createButton.setIcon(GuiAbstractManager.getIcon("OK_BUTTON_ICON"));
			createButton.setLocation(130, 440);
			createButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// These tests repeat those in checkState; if any fails, nothing is imported,
					// no message is shown and the dialog stays open.
					TreePath treePath = folderTree.getSelectionPath();
					if (treePath != null) {
						DefaultMutableTreeNode node = (DefaultMutableTreeNode) treePath.getLastPathComponent();
						if (node.getUserObject() instanceof File) {
							File folder = (File) node.getUserObject();
							ProjectInterface project = getProject(folder);
							if (project != null) {
								File selectedFile = new File(fileName.getText());
								if (selectedFile.isFile() && folder.isDirectory()) {
									try {
										GuiController.getInstance().importFile(selectedFile, folder);
										// The dialog is hidden only after a successful import; on
										// an exception it stays open behind the error message.
										ImportFileDialog.this.setVisible(false);
									} catch (ProjectFileConfigurationException e1) {
										JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(),
												e1.getMessage(), "Import File Error", JOptionPane.ERROR_MESSAGE);
									} catch (IOException e1) {
										JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(),
												e1.getMessage(), "Import File Error", JOptionPane.ERROR_MESSAGE);
									} catch (Exception e1) {
										JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(),
												"Problems while the system import the external file", "Import File Error",
												JOptionPane.ERROR_MESSAGE);
										e1.printStackTrace();
									}
								}
							}
						}
					}
				}
			});
			add(createButton);
			// Pressing Enter in the dialog fires the create button, which does nothing while it is
			// disabled.
			ImportFileDialog.this.getRootPane().setDefaultButton(createButton);

			// This is the cancel button
			cancelButton = new JButton(GuiAbstractManager.getText("CANCEL_BUTTON"));
			cancelButton.setSize(100, 30);
			cancelButton.setIcon(GuiAbstractManager.getIcon("CANCEL_BUTTON_ICON"));
			cancelButton.setLocation(270, 440);
			cancelButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					ImportFileDialog.this.setVisible(false);
				}
			});
			add(cancelButton);

			// The tree must exist before checkState, which reads its selection; the root is
			// expanded only when it has children.
			buildFolderTree();
			checkState();
			if (root.getChildCount() > 0) {
				folderTree.expandPath(new TreePath(root));
			}
		}

		/**
		 * Returns true only when every test passes, and each failure writes its own error text to
		 * the info panel.
		 */
		private boolean checkState() {
			// Disabled up front so that every false return leaves the button off, and only the
			// success path turns it back on.
			createButton.setEnabled(false);
			if (fileName.getText().equals("")) {
				infoPanel.setError(GuiAbstractManager.getText("SELECT_SOURCE_FILE"));
				return false;
			} else {
				File sourceFile = new File(fileName.getText());
				if (!sourceFile.isFile()) {
					infoPanel.setError(GuiAbstractManager.getText("SELECT_SOURCE_FILE"));
					return false;
				}
			}
			TreePath treePath = folderTree.getSelectionPath();
			if (treePath != null) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) treePath.getLastPathComponent();
				if (node.getUserObject() instanceof File) {
					File folder = (File) node.getUserObject();
					ProjectInterface project = getProject(folder);
					if (project != null) {
						File sourceFile = new File(fileName.getText());
						// Example: folder /ws/proj/src, source /tmp/a.lp and project path /ws/proj
						// give /ws/proj/src/a.lp; cutting the first 8 characters leaves /src/a.lp,
						// which is then looked up in the project.
						String repositoryURI = folder.getAbsolutePath() + "/" + sourceFile.getName();
						repositoryURI = repositoryURI.substring(project.getAbsolutePath().length());
						if (project.containsDLVFile(repositoryURI)) {
							infoPanel.setError(GuiAbstractManager.getText("EXISTING_REPOSITORY_ERROR"));
							return false;
						}
						infoPanel.clearError();
						createButton.setEnabled(true);
						return true;
					} else {
						infoPanel.setError(GuiAbstractManager.getText("SELECT_FOLDER_ERROR"));
						return false;
					}
				} else {
					infoPanel.setError(GuiAbstractManager.getText("SELECT_FOLDER_ERROR"));
					return false;
				}
			} else {
				infoPanel.setError(GuiAbstractManager.getText("SELECT_FOLDER_ERROR"));
				return false;
			}
		}

		private void buildFolderTree() {
			// root is still null here, so buildFolder turns the workspace directory into the root
			// and creates the tree; a workspace path that is not a directory gives a one-node tree
			// instead.
			File workspacePath = new File(Workspace.getWorkspace().getPath());
			if (workspacePath.isDirectory()) {
				buildFolder(root, workspacePath);
			} else {
				root = new DefaultMutableTreeNode(workspacePath);
				folderTree = new JTree(root);
			}
			folderTree.setCellRenderer(new CustomTreeIconRenderer());
			folderTree.setSize(380, 300);
			JScrollPane scroll = new JScrollPane(folderTree);
			scroll.setLocation(0, 100);
			scroll.setSize(new Dimension(XFrameSize - 5, 290));
			this.add(scroll);
			DefaultMutableTreeNode node = getInterestedNode(root, startFile);
			if (node != null) {
				TreePath path = new TreePath(node.getPath());
				// In a tree built by buildFolder, this selection fires the listener, which runs
				// checkState.
				folderTree.setSelectionPath(path);
				DefaultMutableTreeNode nodeParent = (DefaultMutableTreeNode) node.getParent();
				if (nodeParent != null) {
					TreePath pathParent = new TreePath(nodeParent.getPath());
					// Expanding the parent makes the preselected node visible.
					folderTree.expandPath(pathParent);
				}
			}
		}

		@SuppressWarnings("unchecked")
		private DefaultMutableTreeNode getInterestedNode(DefaultMutableTreeNode startNode, Object object) {
			if (startNode.getUserObject().equals(object)) {
				return startNode;
			} else {
				// The raw cast is needed because children() yields TreeNode elements; every node
				// in this tree is a DefaultMutableTreeNode.
				Enumeration<DefaultMutableTreeNode> e = (Enumeration)startNode.children();
				List<DefaultMutableTreeNode> listChildren = new ArrayList<DefaultMutableTreeNode>();
				while (e.hasMoreElements()) {
					listChildren.add(e.nextElement());
				}

				// Taking from the front and appending children at the back visits the tree level
				// by level, so the shallowest match wins.
				while (listChildren.size() > 0) {
					DefaultMutableTreeNode node = listChildren.remove(0);
					if (node.getUserObject().equals(object)) {
						return node;
					} else {
						Enumeration<DefaultMutableTreeNode> nodeChildren = (Enumeration)node.children();
						while (nodeChildren.hasMoreElements()) {
							listChildren.add(nodeChildren.nextElement());
						}
					}
				}
				return null;

			}

		}

		/**
		 * Recursively adds a node for the directory and then for each qualifying subdirectory; a
		 * missing path or a non-directory adds nothing.
		 */
		private void buildFolder(DefaultMutableTreeNode parent, File path) {
			if (!path.exists() || !path.isDirectory()) {
				return;
			}

			DefaultMutableTreeNode newChild = new DefaultMutableTreeNode(path);
			// A null parent marks the first call: the new node becomes the root, and the tree and
			// its selection listener are created around it.
			if (parent == null) {
				parent = newChild;
				root = newChild;
				folderTree = new JTree(parent);
				folderTree.addTreeSelectionListener(new TreeSelectionListener() {
					@Override
					public void valueChanged(TreeSelectionEvent e) {
						checkState();
					}
				});
			} else {
				parent.add(newChild);
			}
			File[] files = path.listFiles();
			// unreadable directories have no listing
			if (files == null) {
				return;
			}
			// Only directories become nodes. A subfolder that is itself a project is descended
			// into only when that project is enabled and in PROJECT_OK state; any other subfolder
			// is always descended into.
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					if (Workspace.getWorkspace().getProject(files[i]) != null) {
						if (Workspace.getWorkspace().getProject(files[i]).isEnabled() == true && Workspace
								.getWorkspace().getProject(files[i]).getState() == ProjectInterface.ProjectStates.PROJECT_OK) {
							buildFolder(newChild, files[i]);
						}
					} else {
						buildFolder(newChild, files[i]);
					}
				}
			}
		}
	}

	/**
	 * Walks from the file up through its parents and returns the first project the workspace maps
	 * to a path. For /ws/proj/src it asks about /ws/proj/src, then /ws/proj, and so on; it returns
	 * null once it passes the filesystem root.
	 */
	private ProjectInterface getProject(final File file) {
		ProjectInterface project = Workspace.getWorkspace().getProject(file);
		if (project == null) {
			File parentFile = file.getParentFile();
			while (parentFile != null) {
				project = Workspace.getWorkspace().getProject(parentFile);
				if (project != null) {
					return project;
				}
				parentFile = parentFile.getParentFile();
			}
			return null;
		} else {
			return project;
		}
	}

	/**
	 * Recupera il testo in un file passato
	 * 
	 * @param file
	 *            file da leggere
	 * @return stringa con il contenuto letto
	 */
	private String getText(final File file) {
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
			String str = "";
			String txt = "";
			while (str != null) {
				str = br.readLine();
				if (str != null) {
					txt += str;
					if (!str.contains("\n"))
						txt += "\n";
				}
			}
			if (txt.length() > 0)
				txt = txt.substring(0, txt.length() - 1);
			br.close();
			return txt;
		} catch (IOException ec) {
			ec.printStackTrace();
			return "";
		}
	}
}
