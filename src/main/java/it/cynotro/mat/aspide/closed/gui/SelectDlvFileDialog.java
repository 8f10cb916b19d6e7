/*
 * Modal dialog that shows one project's DLV files as a two-level tree, with the project as root
 * and its files as leaves, and lets the user pick one or more of them. Results go into the list
 * passed by the caller, which is changed in place: OK clears it and adds each selected DLVFile
 * node, and Cancel just clears it. Because the dialog is modal, the constructor blocks at
 * setVisible until a button hides the dialog, so the list already holds the result when
 * construction returns. ProjectTreeModel reads the project's file list directly as tree nodes, and
 * ProjectTreeIconRenderer picks each file's icon from its enabled flag and state.
 */
package it.cynotro.mat.aspide.closed.gui;

import it.cynotro.mat.aspide.closed.errorManager.ErrorDescriptorManager;
import it.cynotro.mat.aspide.closed.model.DLVFile;
import it.cynotro.mat.aspide.closed.model.Project;
import it.cynotro.mat.aspide.closed.model.Workspace;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.InfoPanel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class SelectDlvFileDialog extends JDialog {

    /**
     * Fixed dialog size; the info panel and tree scroll pane widths are derived from XFrameSize
     * minus 5.
     */
    int XFrameSize = 400;
    int YFrameSize = 530;

    Project project;
    /**
     * The caller's list; it is cleared and refilled here, not copied, and getTestCaseList returns
     * the same object.
     */
    List<DLVFile> fileList;

    /**
     * Instantiates a new select DLV file dialog.
     * @param project
     * @param testSuite
     */
    public SelectDlvFileDialog(Project project, List<DLVFile> testSuite) {
        // Passing true makes the dialog modal to the master frame from the start, which is what
        // makes setVisible block in initialize.
        super(GuiAbstractManager.getInstance().getMasterFrame(), true);
        this.project = project;
        this.fileList = testSuite;
        initialize();
    }

    /**
     * Initialize.
     */
    private void initialize() {
        this.setSize(XFrameSize, YFrameSize);
        this.setTitle("Select DLV file");
        centreFrame();
        // The content pane must be in place before setVisible, because setVisible blocks until a
        // button closes the dialog; the calls after it run only once the dialog is hidden.
        this.setContentPane(new NewFilePanel());
        this.setVisible(true);
        this.setResizable(false);
        this.setModal(true);
    }

    /**
     * Centre frame.
     */
    private void centreFrame() {
        this.setLocationRelativeTo(GuiAbstractManager.getInstance().getMasterFrame());
    }

    /***************************************************************************
     * Get the selected DLV files
     * @return the test case list
     */
    public List<DLVFile> getTestCaseList() {
        // Returns the list passed to the constructor, now holding the selected files, or empty
        // after Cancel.
        return fileList;
    }

    class NewFilePanel extends JPanel {
        JButton createButton;
        JButton cancelButton;
        JLabel info;
        JLabel titleInfo;
        InfoPanel infoPanel;
        JTree folderTree;
        DefaultMutableTreeNode root = null;

        public NewFilePanel() {
            initialize();
        }

        private void initialize() {

            // Null layout: every child is placed by hand, with the info panel at y 0 to 100, the
            // tree at 100 to 390 and the buttons at y 440.
            this.setLayout(null);
            this.setBackground(GuiAbstractManager.getPanelsColor());
            SelectDlvFileDialog.this.setResizable(false);

            infoPanel = new InfoPanel("Select DLV file", "Select one or more DLV file");
            infoPanel.setSize(new Dimension(XFrameSize - 5, 100));
            infoPanel.setIconLabel(GuiAbstractManager.getIcon("REPOSITORY_INSERT_PANEL"));
            this.add(infoPanel);

            createButton = new JButton(GuiAbstractManager.getText("CREATE_REPOSITORY"));
            createButton.setSize(100, 30);
            createButton.setIcon(GuiAbstractManager.getIcon("OK_BUTTON_ICON"));
            createButton.setLocation(80, 440);
            createButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    // The list is cleared first so a reused list does not collect old entries.
                    // Only paths ending in a DLVFile are kept: selecting the root and two files
                    // yields two files, and selecting only the root yields an empty list, the same
                    // result as Cancel.
                    fileList.clear();
                    TreePath[] treePaths = folderTree.getSelectionPaths();
                    if (treePaths != null) {
                        for (int i = 0; i < treePaths.length; i++) {
                            if (treePaths[i].getLastPathComponent() instanceof DLVFile) {
                                fileList.add((DLVFile) treePaths[i].getLastPathComponent());
                            }
                        }
                    }
                    SelectDlvFileDialog.this.setVisible(false);
                }
            });

            this.add(createButton);
            // Makes Enter trigger the OK button.
            SelectDlvFileDialog.this.getRootPane().setDefaultButton(createButton);

            cancelButton = new JButton(GuiAbstractManager.getText("CANCEL_BUTTON"));
            cancelButton.setSize(100, 30);
            cancelButton.setIcon(GuiAbstractManager.getIcon("CANCEL_BUTTON_ICON"));
            cancelButton.setLocation(220, 440);
            cancelButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    fileList.clear();
                    SelectDlvFileDialog.this.setVisible(false);
                }
            });

            this.add(cancelButton);

            // The tree has to exist before checkState, which reads its selection.
            this.buildFolderTree();

            // With nothing selected yet, this disables OK and shows the selection error until the
            // user picks something.
            checkState();
        }

        /**
         * OK is disabled first and enabled again only when at least one path is selected, and it
         * is rechecked on every selection change; selecting only the root also enables it.
         */
        private boolean checkState() {
            createButton.setEnabled(false);
            TreePath[] treePaths = folderTree.getSelectionPaths();
            if (treePaths == null) {
                infoPanel.setError(GuiAbstractManager.getText("SELECT_REPOSITORY_ERROR"));
                return false;
            }
            // JTree returns null rather than an empty array when nothing is selected, so this
            // second check covers only an empty array.
            if (treePaths.length <= 0) {
                infoPanel.setError(GuiAbstractManager.getText("SELECT_REPOSITORY_ERROR"));
                return false;
            }
            infoPanel.clearError();
            createButton.setEnabled(true);
            return true;
        }

        private void buildFolderTree() {

            folderTree = new JTree();
            folderTree.setCellRenderer(new ProjectTreeIconRenderer());
            // The model's root is this dialog's project, so only that project's files are offered.
            folderTree.setModel(new ProjectTreeModel());
            folderTree.setSize(380, 300);
            JScrollPane scroll = new JScrollPane(folderTree);
            scroll.setLocation(0, 100);
            scroll.setSize(new Dimension(XFrameSize - 5, 290));
            folderTree.addTreeSelectionListener(new TreeSelectionListener() {

                public void valueChanged(TreeSelectionEvent e) {
                    checkState();
                }
            });

            this.add(scroll);
        }
    }

    /**
     * Gets the project.
     * 
     * @param file
     *            the file
     * 
     * @return the project
     */
    private ProjectInterface getProject(File file) {
        // Walks upward from the file until the workspace knows a project for a path: for
        // /w/p/src/a.dl it tries a.dl, then /w/p/src, then /w/p, and so on, returning the first
        // match or null after the filesystem root.
        ProjectInterface project = Workspace.getWorkspace().getProject(file);
        if (project == null) {
            File parentFile = file.getParentFile();
            while (parentFile != null) {
                project = Workspace.getWorkspace().getProject(parentFile);
                if (project != null) {
                    return project;
                } else {
                    parentFile = parentFile.getParentFile();
                }
            }
            return null;
        }
        return project;
    }

    // Classe implementativa dedicata per identificare il Nodo Root
    public class ProjectTreeIconRenderer extends DefaultTreeCellRenderer {
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            // The super call sets the default text, colours and icon from the value; the branches
            // below then change only the icon, or for missing files the text too.
            super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
            if (value instanceof Project) {
                // The project root is drawn with no text and no icon.
                setText(null);
                setIcon(null);
            } else if (value instanceof DLVFile) {
                DLVFile dlvFile = (DLVFile) value;
                // Checked in order: a disabled file gets the disabled icon whatever its state;
                // then a FILE_FAKE state, a FILE_MISSING state, and otherwise the normal icon.
                if (!dlvFile.isEnabled()) {
                    setIcon(GuiAbstractManager.getIcon("DISABLED_REPOSITORY_FILE_TREE_ICON"));
                } else if (dlvFile.getState() == StorageSupport.State.FILE_FAKE) {
                    // A FILE_FAKE file whose reported errors are only warnings gets the warning
                    // icon, and any other FILE_FAKE file gets the fake icon.
                    if (ErrorDescriptorManager.getInstance().containsOnlyWarnings(dlvFile)) {
                        setIcon(GuiAbstractManager.getIcon("REPOSITORY_WARNING_TREE_ICON"));
                    } else {
                        setIcon(GuiAbstractManager.getIcon("REPOSITORY_FILE_FAKE_TREE_ICON"));
                    }
                } else if (dlvFile.getState() == StorageSupport.State.FILE_MISSING) {
                    setIcon(GuiAbstractManager.getIcon("REPOSITORY_FILE_MISSING_TREE_ICON"));
                    // HTML label text: the file name followed by a grey " - FILE MISSING - "
                    // suffix.
                    String text = (new StringBuilder()).append("<HTML>").append(dlvFile.getFileName()).append("<font color=\"#7D7D7D\">").append(" - FILE MISSING - ").append("</font></HTML>").toString();
                    setText(text);
                } else {
                    setIcon(GuiAbstractManager.getIcon("REPOSITORY_FILE_TREE_ICON"));
                }
            }
            return this;
        }
    }

    // Classe implementativa dedicata per generazione del contenuto da tree dei files
    class ProjectTreeModel implements TreeModel {
        /**
         * Listeners are stored and removed but this model fires no events, so the tree does not
         * hear of later changes to the file list.
         */
        private Vector<TreeModelListener> treeModelListeners = new Vector<>();

        public void addTreeModelListener(TreeModelListener l) {
            treeModelListeners.add(l);
        }

        public Object getChild(Object parent, int index) {
            if (parent instanceof Project) {
                // Only a Project has children, taken by index from its file list; DLVFile nodes
                // have none.
                return ((Project) parent).getDLVFileList().get(index);
            }
            return null;
        }

        public int getChildCount(Object parent) {
            if (parent instanceof Project) {
                return ((Project) parent).getDLVFileList().size();
            }
            return 0;
        }

        public int getIndexOfChild(Object parent, Object child) {
            if (parent instanceof Project) {
                // indexOf gives -1 when the child is not in the project's list, the same value
                // returned for non-project parents.
                return ((Project) parent).getDLVFileList().indexOf(child);
            }
            return -1;
        }

        public Object getRoot() {
            return project;
        }

        /**
         * A project with no files is a leaf, and any other node is always a leaf.
         */
        public boolean isLeaf(Object node) {
            if (node instanceof Project) {
                if (((Project) node).getDLVFileList().size() == 0) {
                    return true;
                } else {
                    return false;
                }
            }
            return true;
        }

        public void removeTreeModelListener(TreeModelListener l) {
            treeModelListeners.remove(l);
        }

        public void valueForPathChanged(TreePath path, Object newValue) {
            // An edited value is only printed to standard output; the model keeps no change.
            System.out.println("*** valueForPathChanged : " + path + " --> " + newValue);
        }
    }
}
