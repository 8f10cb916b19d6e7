/*
 * Lays out the editor for a test suite: a titled "Test Suite" box with invocation name, solver
 * path and solver options fields and two global action buttons, stacked above an embedded
 * TestCaseDefinitionPanel titled "Test Case". The constructor keeps the suite and tree references
 * and then builds the controls. setTestCaseDetails is the route by which a selected test case
 * reaches the embedded form.
 */
package it.cynotro.mat.aspide.closed.gui.testing;

import it.cynotro.mat.asp.testing.TestCase;
import it.cynotro.mat.asp.testing.TestSuite;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.gui.FlexGridLayout;

import java.awt.Component;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.border.TitledBorder;

public class TestSuiteDefinitionPanel extends JPanel {

    /**
     * Suite and tree passed to the constructor; they are only stored here, and the controls built
     * in initialize are not filled from them.
     */
    TestSuite testSuite;
    JPanel pnlMain;
    
    JPanel pnlGlobal;
    JLabel lblInvocationName;
    JTextField txtInvocationName;
    JLabel lblExecutable;
    JTextField txtExecutable;
    JLabel lblOptions;
    JTextField txtOptions;
    JPanel pnlTestCaseActions;

    TestCaseDefinitionPanel pnlTestCaseDefinition;
    JButton butAddGlobalInput;
    JButton butAddGlobalAssert;
    JTree treeTestSuite;

    public TestSuiteDefinitionPanel(TestSuite testSuite, JTree treeTestSuite) {
        this.testSuite = testSuite;
        this.treeTestSuite = treeTestSuite;
        initialize();
    }

    /**
     * All content goes into pnlMain, a vertical BoxLayout, which is then added as the single child
     * of this panel.
     */
    private void initialize() {
        pnlMain = new JPanel();
        pnlMain.setLayout(new BoxLayout(pnlMain, BoxLayout.Y_AXIS));

        pnlGlobal = new JPanel();
        pnlGlobal.setLayout(new BoxLayout(pnlGlobal, BoxLayout.Y_AXIS));
        pnlGlobal.setBorder(new TitledBorder("Test Suite"));
        pnlGlobal.setAlignmentX(Component.LEFT_ALIGNMENT);

            // Three label/field rows in two columns: invocation name, solver path and solver
            // options.
            JPanel pnlInvocation = new JPanel(new FlexGridLayout(3, 2));
            pnlInvocation.setAlignmentX(Component.LEFT_ALIGNMENT);
                
            lblInvocationName = new JLabel("Invocation Name");
            pnlInvocation.add(lblInvocationName);
            txtInvocationName = new JTextField(10);
            pnlInvocation.add(txtInvocationName);
            
            lblExecutable = new JLabel("Solver Path");
            pnlInvocation.add(lblExecutable);
            txtExecutable = new JTextField(10);
            pnlInvocation.add(txtExecutable);

            lblOptions = new JLabel("Solver Options");
            pnlInvocation.add(lblOptions);
            txtOptions = new JTextField(10);
            pnlInvocation.add(txtOptions);
            
            pnlGlobal.add(pnlInvocation);
            pnlGlobal.add(new JSeparator());
            
            JPanel pnlGlobalButtons = new JPanel();
            pnlGlobalButtons.setAlignmentX(Component.LEFT_ALIGNMENT);
            butAddGlobalInput = new JButton("New Global Input");
            pnlGlobalButtons.add(butAddGlobalInput);
            butAddGlobalAssert = new JButton("Add Global Assert");
            pnlGlobalButtons.add(butAddGlobalAssert);

            pnlGlobal.add(pnlGlobalButtons);

            pnlMain.add(pnlGlobal);
            pnlMain.add(Box.createVerticalStrut(5));
            
            // Created without a test case, so its text fields and checkboxes start empty until
            // setTestCaseDetails supplies one.
            pnlTestCaseDefinition = new TestCaseDefinitionPanel();
            pnlTestCaseDefinition.setBorder(new TitledBorder("Test Case"));
            pnlTestCaseDefinition.setAlignmentX(Component.LEFT_ALIGNMENT);
            pnlMain.add(pnlTestCaseDefinition);
        
        add(pnlMain);

        addEvents();
    }

    private void addEvents() {}

    public void setEnabledComponents(Object testElement) {
    }
    
    /**
     * Forwards to the embedded panel; null resets its fields to defaults, and the panel keeps the
     * reference, so its buildTestCase writes into this same object.
     */
    public void setTestCaseDetails(TestCase testCase) {
        pnlTestCaseDefinition.setTestCase(testCase);
    }
}
