/*
 * Presents one TestCase as a Swing form and copies values both ways between the form and that
 * object. setTestCase fills every control from a TestCase, or resets them to defaults when given
 * null, and remembers the object. buildTestCase later reads the controls back into that same
 * object, creating a new TestCase only if none was set. The testCase field is the state the two
 * methods share, so edits made through the form change the instance passed in, which getTestCase
 * then returns. The controls are grouped into sections: name and options, where the test runs,
 * modularity checks and the predicate filter.
 */
package it.cynotro.mat.aspide.closed.gui.testing;

import it.cynotro.mat.asp.testing.Filter;
import it.cynotro.mat.asp.testing.Filter.TypeFilter;
import it.cynotro.mat.asp.testing.TestCase;
import it.cynotro.mat.asp.testing.TestCase.ExecuteOn;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.gui.FlexGridLayout;

import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;

public class TestCaseDefinitionPanel extends JPanel {
    JTextField txtTestCaseName;
    JLabel lblTestCaseName;
    JTextField txtNewOptions;
    JLabel lblNewOptions;
    JLabel lblUnitProperties;
    JRadioButton radioProgram;
    JRadioButton radioSplitProgram;
    JRadioButton radioSelectedRules;
    JCheckBox chkSelectedRulesInSCC;
    JLabel lblCheckModularity;
    JCheckBox chkSplittingSet;
    JCheckBox chkDLPFunction;
    JLabel lblFilter;
    JLabel lblFilterPredicates;
    JTextField txtFilterPredicates;
    JRadioButton radioNormalFilter;
    JRadioButton radioPositiveFilter;
    JRadioButton radioNegativeFilter;
    JCheckBox chkFilterSelectedRules;

    /**
     * Instance last given to setTestCase and updated in place by buildTestCase; it stays null
     * until one of them supplies or builds a test case.
     */
    TestCase testCase = null;


    public TestCaseDefinitionPanel() {
        initialize();
    }


    /**
     * The controls are built first because setTestCase writes into them and would hit null fields
     * if it ran before initialize.
     */
    public TestCaseDefinitionPanel(TestCase newTestCase) {
        initialize();
        setTestCase(newTestCase);
    }


    /**
     * Stacks the sections vertically; each child sets LEFT_ALIGNMENT because BoxLayout lines
     * children up by their X alignment, and mixed values would shift sections sideways.
     */
    private void initialize() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        // Holds the name and solver options label/field pairs in a two-column grid.
        JPanel panel1 = new JPanel(new FlexGridLayout(2, 2));
        panel1.setAlignmentX(Component.LEFT_ALIGNMENT);

        lblTestCaseName = new JLabel("Name");
        panel1.add(lblTestCaseName);
        txtTestCaseName = new JTextField(15);
        panel1.add(txtTestCaseName);

        lblNewOptions = new JLabel("New Solver Options");
        panel1.add(lblNewOptions);
        txtNewOptions = new JTextField(15);
        panel1.add(txtNewOptions);

        add(panel1);

        // A strut followed by a separator closes each section; the same pair repeats before the
        // modularity and filter sections.
        add(Box.createVerticalStrut(10));
        add(new JSeparator());

        lblUnitProperties = new JLabel("Unit Properties");
        lblUnitProperties.setAlignmentX(Component.LEFT_ALIGNMENT);
        add(lblUnitProperties);

        add(Box.createVerticalStrut(5));

        JPanel pnlSlice = new JPanel();
        pnlSlice.setAlignmentX(Component.LEFT_ALIGNMENT);

        radioSelectedRules = new JRadioButton("SELECTED RULES");
        radioSelectedRules.setToolTipText("Execute test on selected rules");
        radioSelectedRules.setOpaque(false);
        radioSelectedRules.setAlignmentX(Component.LEFT_ALIGNMENT);
        radioSelectedRules.setSelected(false);
        pnlSlice.add(radioSelectedRules);

        radioSplitProgram = new JRadioButton("SPLIT PROGRAM");
        radioSplitProgram.setToolTipText("Execute test on the splitting set containing the atoms of the selected rules");
        radioSplitProgram.setOpaque(false);
        radioSplitProgram.setAlignmentX(Component.LEFT_ALIGNMENT);
        radioSplitProgram.setSelected(false);
        pnlSlice.add(radioSplitProgram);

        radioProgram = new JRadioButton("PROGRAM");
        radioProgram.setToolTipText("Execute test on the entire program");
        radioProgram.setOpaque(false);
        radioProgram.setSelected(true);
        radioProgram.setAlignmentX(Component.LEFT_ALIGNMENT);
        radioProgram.setSelected(false);
        pnlSlice.add(radioProgram);

        // Makes the three execution targets mutually exclusive, so the if/else chain in
        // buildTestCase reads a single choice.
        ButtonGroup executeOnGroup = new ButtonGroup();
        executeOnGroup.add(radioProgram);
        executeOnGroup.add(radioSplitProgram);
        executeOnGroup.add(radioSelectedRules);

        add(pnlSlice);
        // buildTestCase stores this flag on the test case whichever execution target is chosen.
        chkSelectedRulesInSCC = new JCheckBox("Include rules of same SCC");
        chkSelectedRulesInSCC.setToolTipText("On selected rules, include rules of the same Strongly Connected Components");
        chkSelectedRulesInSCC.setAlignmentX(Component.LEFT_ALIGNMENT);
        add(chkSelectedRulesInSCC);

        add(Box.createVerticalStrut(10));
        add(new JSeparator());

        lblCheckModularity = new JLabel("Check Modularity");
        lblCheckModularity.setAlignmentX(Component.LEFT_ALIGNMENT);
        add(lblCheckModularity);

        add(Box.createVerticalStrut(5));

        JPanel pnlCheckModularity = new JPanel();
        pnlCheckModularity.setAlignmentX(Component.LEFT_ALIGNMENT);

        chkSplittingSet = new JCheckBox("Splitting Set");
        chkSplittingSet.setToolTipText("Check whether the unit corresponds to a Splitting Set");
        pnlCheckModularity.add(chkSplittingSet);

        chkDLPFunction = new JCheckBox("DLP-Function");
        chkDLPFunction.setToolTipText("Check whether the unit corresponds to a DLP-Function");
        pnlCheckModularity.add(chkDLPFunction);

        add(pnlCheckModularity);

        add(Box.createVerticalStrut(10));
        add(new JSeparator());

        lblFilter = new JLabel("Filter");
        lblFilter.setAlignmentX(Component.LEFT_ALIGNMENT);
        add(lblFilter);

        add(Box.createVerticalStrut(5));

        JPanel pnlPredicates = new JPanel();
        pnlPredicates.setAlignmentX(Component.LEFT_ALIGNMENT);

        lblFilterPredicates = new JLabel("Predicates Names");
        pnlPredicates.add(lblFilterPredicates);

        txtFilterPredicates = new JTextField(15);
        pnlPredicates.add(txtFilterPredicates);

        add(pnlPredicates);

        JPanel pnlFilterType = new JPanel();
        pnlFilterType.setAlignmentX(Component.LEFT_ALIGNMENT);

        radioNormalFilter = new JRadioButton("Normal");
        pnlFilterType.add(radioNormalFilter);
        radioPositiveFilter = new JRadioButton("Positive");
        pnlFilterType.add(radioPositiveFilter);
        radioNegativeFilter = new JRadioButton("Negative");
        pnlFilterType.add(radioNegativeFilter);

        // Makes the filter types mutually exclusive; until setTestCase runs none of them is
        // selected, and buildTestCase then falls back to NORMAL.
        ButtonGroup group = new ButtonGroup();
        group.add(radioNormalFilter);
        group.add(radioPositiveFilter);
        group.add(radioNegativeFilter);

        add(pnlFilterType);

        chkFilterSelectedRules = new JCheckBox("Filter predicates of the selected rules");
        chkFilterSelectedRules.setAlignmentX(Component.LEFT_ALIGNMENT);
        add(chkFilterSelectedRules);

        add(Box.createVerticalStrut(10));
        JPanel pnlTestCaseActions = new JPanel();
        pnlTestCaseActions.setLayout(new GridLayout(3, 2));
        pnlTestCaseActions.setAlignmentX(Component.LEFT_ALIGNMENT);
        add(pnlTestCaseActions);

    }


    /**
     * Passing null clears every field and picks PROGRAM and Normal, which buildTestCase would read
     * back as an unnamed test case with no filter.
     */
    public void setTestCase(TestCase testCase) {
        this.testCase = testCase;
        if (testCase != null) {
            txtTestCaseName.setText(testCase.getName());
            txtNewOptions.setText(testCase.getOptions().getOptionsAsString());
            // SELECTED_RULES and SPLIT_PROGRAM have their own buttons; PROGRAM and any other
            // ExecuteOn value fall through to the PROGRAM button.
            switch (testCase.getExecuteOn()) {
            case SELECTED_RULES:
                radioSelectedRules.setSelected(true);
                break;
            case SPLIT_PROGRAM:
                radioSplitProgram.setSelected(true);
                break;
            default:
                radioProgram.setSelected(true);
            }
            chkSelectedRulesInSCC.setSelected(testCase.isIncludeComponentRulesInSlice());
            chkSplittingSet.setSelected(testCase.isCheckSplittingSet());
            chkDLPFunction.setSelected(testCase.isCheckDLPFunction());

            Filter filter = testCase.getFilter();
            if (filter != null) {
                txtFilterPredicates.setText(filter.getPredicatesString());
                chkFilterSelectedRules.setSelected(filter.isOnSelectedRules());
                // POSITIVE and NEGATIVE map to their own buttons; any other type, NORMAL included,
                // selects Normal.
                switch (filter.getTypeFilter()) {
                case POSITIVE:
                    radioPositiveFilter.setSelected(true);
                    break;
                case NEGATIVE:
                    radioNegativeFilter.setSelected(true);
                    break;
                default:
                    radioNormalFilter.setSelected(true);
                }
            } else {
                txtFilterPredicates.setText("");
                chkFilterSelectedRules.setSelected(false);
                radioPositiveFilter.setSelected(false);
                radioNegativeFilter.setSelected(false);
                // Selecting Normal last leaves it as the group's single selection.
                radioNormalFilter.setSelected(true);
            }
        } else {
            txtTestCaseName.setText("");
            txtNewOptions.setText("");
            radioSelectedRules.setSelected(false);
            radioSplitProgram.setSelected(false);
            radioProgram.setSelected(true);
            chkSelectedRulesInSCC.setSelected(false);
            chkSplittingSet.setSelected(false);
            chkDLPFunction.setSelected(false);

            txtFilterPredicates.setText("");
            chkFilterSelectedRules.setSelected(false);
            radioPositiveFilter.setSelected(false);
            radioNegativeFilter.setSelected(false);
            radioNormalFilter.setSelected(true);
        }
    }


    public TestCase getTestCase() {
        return testCase;
    }


    /**
     * Writes the form back into the held test case; call it before getTestCase whenever the user's
     * edits must be picked up, because nothing else reads the controls.
     */
    public void buildTestCase() {
        // Creating the object here means getTestCase returns non-null after the first build even
        // when the panel started without a test case.
        if (testCase == null)
            testCase = new TestCase();

        // Name and options are trimmed, so "  t1 " is stored as "t1", and an all-blank options
        // field clears the options instead of setting an empty string.
        testCase.setName(txtTestCaseName.getText().trim());
        if (txtNewOptions.getText().trim().equals(""))
            testCase.getOptions().clearOptions();
        else
            testCase.getOptions().setOptions(txtNewOptions.getText().trim());
        if (radioSelectedRules.isSelected())
            testCase.setExecuteOn(ExecuteOn.SELECTED_RULES);
        else if (radioSplitProgram.isSelected())
            testCase.setExecuteOn(ExecuteOn.SPLIT_PROGRAM);
        else
            testCase.setExecuteOn(ExecuteOn.PROGRAM);

        testCase.setIncludeComponentRulesInSlice(chkSelectedRulesInSCC.isSelected());
        testCase.setCheckSplittingSet(chkSplittingSet.isSelected());
        testCase.setCheckDLPFunction(chkDLPFunction.isSelected());

        // An empty or blank predicates field yields no filter at all, whatever the type buttons
        // and checkbox show; for "  p, q " the filter receives "p, q".
        Filter filter;
        if (txtFilterPredicates.getText().trim().equals(""))
            filter = null;
        else {
            TypeFilter typeFilter;
            // Checked in this order, with NORMAL as the fallback, which also covers the case where
            // no type button was ever selected.
            if (radioPositiveFilter.isSelected())
                typeFilter = TypeFilter.POSITIVE;
            else if (radioNegativeFilter.isSelected())
                typeFilter = TypeFilter.NEGATIVE;
            else
                typeFilter = TypeFilter.NORMAL;

            filter = new Filter(typeFilter, chkFilterSelectedRules.isSelected());
            filter.setPredicates(txtFilterPredicates.getText().trim());
        }

        testCase.setFilter(filter);
    }

}
