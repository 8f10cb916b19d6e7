/*
 * A modal dialog shows the project's test files and their test cases as a tree, and lets the user
 * add new test cases to the selected files and apply execution options to the selected test cases.
 * ProjectTreeModel supplies the tree from the project, and ProjectTreeIconRenderer draws its
 * nodes. Every selection change runs checkState, which enables the confirm button only while at
 * least one test case is selected. On confirm, the selected suites and cases are copied into the
 * dialog's lists, each selected case gets the rule names and options, and each test file holding
 * such a case is saved. Because the dialog is modal and shown from the constructor, callers read
 * the lists after the constructor returns.
 */
package it.cynotro.mat.aspide.closed.gui;

import it.cynotro.mat.asp.testing.Filter;
import it.cynotro.mat.asp.testing.TestCase;
import it.cynotro.mat.asp.testing.TestInvocation;
import it.cynotro.mat.asp.testing.TestSuite;
import it.cynotro.mat.aspide.closed.model.Project;
import it.cynotro.mat.aspide.closed.model.TestFile;
import it.cynotro.mat.aspide.closed.model.Workspace;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.InfoPanel;
import it.cynotro.mat.aspide.lgpl.gui.controller.GuiController;
import it.cynotro.mat.dlv.program.Expression;
import it.cynotro.mat.dlv.program.Program;
import it.cynotro.mat.dlv.program.Rule;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class AddTestCaseDialog extends JDialog {
    /**
     * Dialog width and height in pixels; the panel uses absolute positions, and the info panel and
     * tree scroll pane are sized from XFrameSize - 5.
     */
    int XFrameSize = 400;
    int YFrameSize = 560;
    Project project;
    /**
     * Filled only by the confirm button, from the TestFile nodes selected at that moment; it stays
     * empty if the dialog is cancelled.
     */
    List<TestSuite> testSuiteList = new ArrayList<TestSuite>();
    /**
     * Filled only by the confirm button with the selected TestCase nodes; these are the cases that
     * receive the rules and options.
     */
    List<TestCase> testCaseList = new ArrayList<TestCase>();
    /**
     * Only its Rule expressions are used: their names are added to every selected test case on
     * confirm.
     */
    Program selectedRules;


    /**
     * The parent frame and the modal flag true are passed to JDialog, so the setVisible call in
     * initialize blocks and this constructor returns only after the dialog is hidden.
     */
    public AddTestCaseDialog(Project project, Program selectedRules) {
        super(GuiAbstractManager.getInstance().getMasterFrame(), true);
        this.project = project;
        this.selectedRules = selectedRules;
        initialize();
    }



    /**
     * The content pane must be built before setVisible, because setVisible blocks on a modal
     * dialog; the calls after it run only once the dialog has been closed.
     */
    private void initialize() {
        setSize(XFrameSize, YFrameSize);
        setTitle(GuiAbstractManager.getText("TEST_CASE_DEFINITION_TITLE_INFO"));
        centreFrame();
        setContentPane(new AddTestCaseDialog.NewFilePanel());
        setVisible(true);
        setResizable(false);
        setModal(true);
    }

    private void centreFrame() {
        setLocationRelativeTo(GuiAbstractManager.getInstance().getMasterFrame());
    }


    /**
     * Meaningful only after the constructor returns; it holds the test cases selected when the
     * confirm button was pressed.
     */
    public List<TestCase> getTestCaseList() {
        return testCaseList;
    }



    /**
     * Holds the suites of the TestFile nodes selected at confirm time; a selected case's own suite
     * is not added unless its file node was also selected.
     */
    public List<TestSuite> getTestSuiteList() {
        return testSuiteList;
    }


    /**
     * The dialog's content, laid out with a null layout and fixed pixel positions: info panel at
     * the top, the tree from y 100 to 300, then buttons, options and confirm or cancel below.
     */
    class NewFilePanel extends JPanel {

        JButton createButton;
        JButton cancelButton;
        JLabel info;
        JLabel titleInfo;
        InfoPanel infoPanel;
        JRadioButton selectedRulesRButton;
        JRadioButton executeSplitRButton;
        JRadioButton executeProgramRButton;
        JCheckBox addRulesAutomatically;
        JCheckBox filterAtomsAutomatically;
        JButton newTestCaseButton;
        JTree testTree;
        DefaultMutableTreeNode root = null;

        public NewFilePanel() {
            initialize();
        }

        /**
         * The tree is created by buildFolderTree near the end, which is fine because listeners
         * that read testTree only run after user actions. checkState must come last since it uses
         * both createButton and testTree.
         */
        private void initialize() {
            setLayout(null);
            setBackground(GuiAbstractManager.getPanelsColor());
            AddTestCaseDialog.this.setResizable(false);

            infoPanel = new InfoPanel(GuiAbstractManager.getText("TEST_CASE_DEFINITION_TITLE_INFO"), GuiAbstractManager.getText("TEST_CASE_DEFINITION_TITLE"));

            infoPanel.setSize(new Dimension(XFrameSize - 5, 100));
            infoPanel.setIconLabel(GuiAbstractManager.getIcon("TEST_FILE_ICON_50"));


            add(infoPanel);

            newTestCaseButton = new JButton(GuiAbstractManager.getText("CREATE_TEST_CASE_COMMAND"));
            newTestCaseButton.setSize(150, 25);
            newTestCaseButton.setLocation(230, 300);


            // Adds one new test case to every selected test file. Only TestFile nodes count;
            // selected TestCase nodes are ignored, and with no file selected the user is told so.
            newTestCaseButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    List<TestFile> testFileSelected = new ArrayList<TestFile>();
                    TreePath[] selectedItems = testTree.getSelectionPaths();

                    if (selectedItems != null)
                        for (int i = 0; i < selectedItems.length; i++) {
                            if (selectedItems[i].getLastPathComponent() instanceof TestFile)
                                testFileSelected.add((TestFile) selectedItems[i].getLastPathComponent());
                        }
                    if (!testFileSelected.isEmpty()) {
                        TestCase testCase = new TestCase();
                        // modal dialog that fills in the test case
                        new NewTestCaseDialog(testCase, false);
                        // An empty or null name means the new test case dialog produced no test
                        // case, so nothing is added.
                        if (testCase != null && testCase.getName() != null && !testCase.getName().equals("")) {
                            for (TestFile testFile : testFileSelected) {
                                TestSuite testSuite = testFile.getTestSuite();
                                // The same TestCase instance is added to each selected suite, so
                                // it is shared between them and later changes show up in all.
                                testSuite.addTestCase(testCase);
                                // A suite without an invocation gets one named after the project's
                                // default run configuration.
                                if (testSuite.getInvocation() == null)
                                    testSuite.setInvocation(new TestInvocation(project.getDefaultRunConfiguration().getName()));

                            }
                            // The tree model never fires change events, so updateUI is what makes
                            // the new children appear.
                            testTree.updateUI();

                        }
                    } else {
                        JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(),
                                "Select a test file to add the new test case!",
                                "Select a test file",
                                JOptionPane.INFORMATION_MESSAGE);
                    }

                }
            });

            add(newTestCaseButton);

            selectedRulesRButton = new JRadioButton(GuiAbstractManager.getText("EXECUTE_SELECTED_RULES_RB"));
            selectedRulesRButton.setSize(200, 20);
            selectedRulesRButton.setLocation(20, 350);
            selectedRulesRButton.setOpaque(false);
            selectedRulesRButton.setSelected(true);

            // Only the selected-rules option enables the automatic-rules check box; the split and
            // whole-program options disable it. This button is set selected before the listener is
            // attached, so no event fires at start and the box keeps its default enabled state.
            selectedRulesRButton.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    if (e.getStateChange() == ItemEvent.SELECTED) {
                        addRulesAutomatically.setEnabled(true);

                    }
                }
            });
            add(selectedRulesRButton);

            executeSplitRButton = new JRadioButton(GuiAbstractManager.getText("EXECUTE_SPLIT_RB"));
            executeSplitRButton.setSize(200, 20);
            executeSplitRButton.setLocation(20, 380);
            executeSplitRButton.setOpaque(false);
            executeSplitRButton.setSelected(false);
            executeSplitRButton.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    if (e.getStateChange() == ItemEvent.SELECTED) {
                        addRulesAutomatically.setEnabled(false);
                    }
                }
            });

            add(executeSplitRButton);

            executeProgramRButton = new JRadioButton(GuiAbstractManager.getText("EXECUTE_PROGRAM_RB"));
            executeProgramRButton.setSize(200, 20);
            executeProgramRButton.setLocation(20, 410);
            executeProgramRButton.setOpaque(false);
            executeProgramRButton.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    if (e.getStateChange() == ItemEvent.SELECTED) {
                        addRulesAutomatically.setEnabled(false);
                    }
                }
            });


            add(executeProgramRButton);

            // The group makes the three options exclusive; since selectedRulesRButton starts
            // selected, exactly one stays selected.
            ButtonGroup group = new ButtonGroup();
            group.add(selectedRulesRButton);
            group.add(executeSplitRButton);
            group.add(executeProgramRButton);

            addRulesAutomatically = new JCheckBox(GuiAbstractManager.getText("ADD_NEEDED_RULES_CB"));
            addRulesAutomatically.setSize(200, 20);
            addRulesAutomatically.setLocation(20, 450);
            addRulesAutomatically.setOpaque(false);
            add(addRulesAutomatically);

            filterAtomsAutomatically = new JCheckBox(GuiAbstractManager.getText("FILTER_ATOM_CB"));
            filterAtomsAutomatically.setSize(200, 20);
            filterAtomsAutomatically.setLocation(180, 450);
            filterAtomsAutomatically.setOpaque(false);

            add(filterAtomsAutomatically);



            createButton = new JButton(GuiAbstractManager.getText("CREATE_REPOSITORY"));
            createButton.setSize(100, 30);
            createButton.setIcon(GuiAbstractManager.getIcon("OK_BUTTON_ICON"));
            createButton.setLocation(80, 490);
            createButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    // Both lists are rebuilt from the current selection, so earlier contents never
                    // leak into the result.
                    testSuiteList.clear();
                    testCaseList.clear();
                    TreePath[] treePaths = testTree.getSelectionPaths();
                    if (treePaths != null)
                        for (int i = 0; i < treePaths.length; i++) {
                            // File and case nodes can both be selected at once; file nodes go to
                            // the suite list, case nodes to the case list.
                            if (treePaths[i].getLastPathComponent() instanceof TestFile)
                                testSuiteList.add(((TestFile) treePaths[i].getLastPathComponent()).getTestSuite());
                            else if (treePaths[i].getLastPathComponent() instanceof TestCase)
                                testCaseList.add((TestCase) treePaths[i].getLastPathComponent());
                        }
                    List<TestFile> toSave = new ArrayList<TestFile>();
                    // For each selected case, rules and options are set, then the test files whose
                    // suites contain that case are marked for saving.
                    for (TestCase testCase : testCaseList) {
                        // Every Rule in selectedRules is added as a selected rule. The chosen
                        // options are applied even when there is none. A null selectedRules
                        // throws here.
                        for (Expression exp : selectedRules) {
                            if (exp instanceof Rule) {
                                testCase.addSelectedRule(((Rule) exp).getName());
                            }

                        }

                        // The ButtonGroup guarantees that one of the three is selected, so each
                        // case gets exactly one ExecuteOn value.
                        if (executeProgramRButton.isSelected())
                            testCase.setExecuteOn(TestCase.ExecuteOn.PROGRAM);
                        else if (executeSplitRButton.isSelected())
                            testCase.setExecuteOn(TestCase.ExecuteOn.SPLIT_PROGRAM);
                        else if (selectedRulesRButton.isSelected())
                            testCase.setExecuteOn(TestCase.ExecuteOn.SELECTED_RULES);

                        // When ticked, each case gets a POSITIVE filter built with the flag true.
                        if (filterAtomsAutomatically.isSelected())
                            testCase.setFilter(new Filter(Filter.TypeFilter.POSITIVE, true));

                        // The automatic-rules flag is only ever set to true here; an unticked box
                        // leaves the case's current value unchanged.
                        if (addRulesAutomatically.isSelected())
                            testCase.setIncludeComponentRulesInSlice(true);

                        // collect the test files that contain the modified test case
                        for (TestFile testFile : project.getTestFileList()) {
                            for (TestCase tmpTestCase : testFile.getTestSuite().getTestCases()) {
                                if (tmpTestCase.equals(testCase) && !toSave.contains(testFile)) {
                                    toSave.add(testFile);
                                }
                            }
                        }

                    }

                    // Each file is saved with its whole suite serialised by toString. A save that
                    // throws is reported to the user, the remaining files are still saved, and the
                    // dialog closes anyway.
                    for (TestFile testFile : toSave)
                        try {
                            // The file content passed to the controller is the suite's toString
                            // text.
                            GuiController.getInstance().saveTestFileContent(testFile, testFile.getTestSuite().toString());
                        } catch (Exception ex) {
                            JOptionPane.showMessageDialog(AddTestCaseDialog.this,
                                    "Could not save test file " + testFile.getFileName() + ": " + ex.getMessage(),
                                    "Save error",
                                    JOptionPane.ERROR_MESSAGE);
                        }

                    AddTestCaseDialog.this.setVisible(false);
                }
            });
            add(createButton);
            // Enter triggers the confirm button, but only while checkState has left it enabled.
            AddTestCaseDialog.this.getRootPane().setDefaultButton(createButton);
            cancelButton = new JButton(GuiAbstractManager.getText("CANCEL_BUTTON"));
            cancelButton.setSize(100, 30);
            cancelButton.setIcon(GuiAbstractManager.getIcon("CANCEL_BUTTON_ICON"));
            cancelButton.setLocation(220, 490);
            cancelButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    AddTestCaseDialog.this.setVisible(false);
                }
            });
            add(cancelButton);

            buildFolderTree();

            checkState();
        }

        /**
         * Returns true only when the selection holds at least one TestCase node. The button is
         * disabled first so every false return leaves it disabled. Example: two TestFile nodes and
         * no case selected gives an empty list, an error message and a disabled button.
         */
        private boolean checkState() {
            createButton.setEnabled(false);

            TreePath[] treePaths = testTree.getSelectionPaths();
            if (treePaths == null) {
                infoPanel.setError(GuiAbstractManager.getText("SELECT_TEST_CASE_ERROR"));
                return false;
            } else if (treePaths.length <= 0) {
                infoPanel.setError(GuiAbstractManager.getText("SELECT_TEST_CASE_ERROR"));
                return false;
            } else {
                // This local list shadows the dialog's testCaseList field, which is left untouched
                // here.
                List<TestCase> testCaseList = new ArrayList<TestCase>();
                for (int i = 0; i < treePaths.length; i++) {
                    if (treePaths[i].getLastPathComponent() instanceof TestCase) {
                        testCaseList.add((TestCase) treePaths[i].getLastPathComponent());
                    }
                }
                if (testCaseList.size() == 0) {
                    infoPanel.setError(GuiAbstractManager.getText("SELECT_TEST_CASE_ERROR"));
                    return false;
                }
            }
            infoPanel.clearError();
            createButton.setEnabled(true);

            return true;
        }


        /**
         * Builds the tree on ProjectTreeModel, so its root is the project, and places it in a
         * scroll pane from y 100 to 300, just above the new test case button.
         */
        private void buildFolderTree() {
            testTree = new JTree();

            testTree.setCellRenderer(new ProjectTreeIconRenderer());
            testTree.setModel(new ProjectTreeModel());

            testTree.setSize(380, 300);

            JScrollPane scroll = new JScrollPane(testTree);
            scroll.setLocation(0, 100);
            scroll.setSize(new Dimension(XFrameSize - 5, 200));

            testTree.addTreeSelectionListener(new TreeSelectionListener() {
                public void valueChanged(TreeSelectionEvent e) {
                    checkState();
                }
            });
            add(scroll);
        }
    }

    /**
     * Finds the workspace project for a file by trying the file itself and then each parent
     * directory in turn. Example: for p/tests/a.test it tries a.test, then tests, then p, and so
     * on, returning the first project found, or null once the top directory has been passed.
     */
    private ProjectInterface getProject(File file) {
        ProjectInterface project = Workspace.getWorkspace().getProject(file);
        if (project == null) {
            File parentFile = file.getParentFile();
            while (parentFile != null) {
                project = Workspace.getWorkspace().getProject(parentFile);
                if (project != null)
                    return project;
                parentFile = parentFile.getParentFile();
            }
            return null;
        }
        return project;


    }

    /**
     * Draws project tree nodes: the project root with no text or icon, test files with an icon
     * chosen by their state, and test cases with a sub-test icon.
     */
    public class ProjectTreeIconRenderer extends DefaultTreeCellRenderer {

        public ProjectTreeIconRenderer() {
            super();
        }

        public Component getTreeCellRendererComponent(JTree tree, Object value,
                                                      boolean sel, boolean expanded, boolean leaf, int row,
                                                      boolean hasFocus) {

            // The superclass call sets the selection colours and default text; the branches below
            // then replace the text and icon.
            super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

            if (value instanceof Project) {
                setText(null);
                setIcon(null);
            } else if (value instanceof TestFile) {
                // A disabled file takes the disabled icon even when its storage state is fake or
                // missing.
                if (!((TestFile) value).isEnabled()) {
                    setIcon(GuiAbstractManager.getIcon("DISABLED_TEST_FILE_TREE_ICON"));
                } else if (((TestFile) value).getState() == StorageSupport.State.FILE_FAKE ||
                        ((TestFile) value).getState() == StorageSupport.State.FILE_MISSING)
                    setIcon(GuiAbstractManager.getIcon("TEST_FILE_FAKE_TREE_ICON"));
                else
                    setIcon(GuiAbstractManager.getIcon("TEST_FILE_TREE_ICON"));
                setText(((TestFile) value).getFileName());
            } else if (value instanceof TestCase) {
                setIcon(GuiAbstractManager.getIcon("SUB_TEST_TREE_ICON"));
                setText(((TestCase) value).getName());
            }
            return this;
        }
    }

    /**
     * A three-level tree of project, test files and test cases, read live from the project on
     * every call. No other node types have children.
     */
    class ProjectTreeModel implements TreeModel {

        /**
         * Listeners are stored and removed, but no event is ever sent to them, so the tree has to
         * be repainted to show changes.
         */
        private Vector<TreeModelListener> treeModelListeners = new Vector<TreeModelListener>();

        public void addTreeModelListener(TreeModelListener l) {
            treeModelListeners.add(l);
        }

        /**
         * An index out of range throws from the list's get; parents other than Project and
         * TestFile give null.
         */
        public Object getChild(Object parent, int index) {
            if (parent instanceof Project)
                return ((Project) parent).getTestFileList().get(index);
            else if (parent instanceof TestFile)
                return (((TestFile) parent).getTestSuite().getTestCases().get(index));
            return null;
        }

        public int getChildCount(Object parent) {
            if (parent instanceof Project)
                return ((Project) parent).getTestFileList().size();
            else if (parent instanceof TestFile)
                return (((TestFile) parent).getTestSuite().getTestCases().size());
            return 0;
        }

        /**
         * Returns -1 when the child is not in the list or the parent is neither a Project nor a
         * TestFile.
         */
        public int getIndexOfChild(Object parent, Object child) {
            if (parent instanceof Project)
                return ((Project) parent).getTestFileList().indexOf(child);
            else if (parent instanceof TestFile)
                return (((TestFile) parent).getTestSuite().getTestCases().indexOf(child));
            return -1;
        }

        public Object getRoot() {
            return project;
        }

        /**
         * A project or file with no children is a leaf; test cases and any other node are always
         * leaves.
         */
        public boolean isLeaf(Object node) {

            if (node instanceof Project)
                if (((Project) node).getTestFileList().size() == 0)
                    return true;
                else return false;
            else if (node instanceof TestFile)
                if (((TestFile) node).getTestSuite().getTestCases().size() == 0)
                    return true;
                else return false;
            return true;
        }

        public void removeTreeModelListener(TreeModelListener l) {
            treeModelListeners.remove(l);
        }

        /**
         * Edits made through the tree are not applied to the model; they are only printed to
         * standard output.
         */
        public void valueForPathChanged(TreePath path, Object newValue) {
            System.out.println("*** valueForPathChanged : " + path + " --> " + newValue);
        }

    }

}
