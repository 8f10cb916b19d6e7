/*
 * Edits a caller-supplied TestCase in a modal dialog: its name and the ExecuteOn mode chosen by
 * radio buttons. Because the dialog is modal and shown during construction, the constructor
 * returns only once Create or Cancel has hidden it. Create writes the name and selected mode into
 * the same TestCase object. Cancel writes nothing and sets the dialog's own testCase field to
 * null. The name is checked on each key release, and Create stays disabled until the name matches
 * the allowed pattern.
 */
package it.cynotro.mat.aspide.closed.gui;

import it.cynotro.mat.asp.testing.TestCase;
import it.cynotro.mat.asp.testing.TestCase.ExecuteOn;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.InfoPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class NewTestCaseDialog extends JDialog {

	int XFrameSize = 450;
	int YFrameSize = 300;
	TestCase testCase;
	/**
	 * When false, the execute-on radio buttons are still built, grouped and selected from the test
	 * case, but they are not added to the panel. The user cannot change the mode, and Create still
	 * writes back whichever button the group holds.
	 */
	boolean visibleOptions = true;
	

	public NewTestCaseDialog(TestCase testCase) {
		super(GuiAbstractManager.getInstance().getMasterFrame(), true);
		this.testCase = testCase;
		initialize();
	}

	/**
	 * testCase must not be null, because initialize reads its name and its executeOn.
	 */
	public NewTestCaseDialog(TestCase testCase, boolean visibleOptions) {
		super(GuiAbstractManager.getInstance().getMasterFrame(), true);
		this.testCase = testCase;
		this.visibleOptions = visibleOptions;
		initialize();
	}

	
	/**
	 * The panel must exist before setVisible, because showing the modal dialog blocks until a
	 * button hides it.
	 */
	private void initialize() {
		setTitle("Test case");
		setSize(XFrameSize, YFrameSize);
		centreFrame();
		NewRepositoryPanel panel = new NewRepositoryPanel();
		setContentPane(panel);

		setVisible(true);
		setResizable(false);
	}

	private void centreFrame() {
		setLocationRelativeTo(GuiAbstractManager.getInstance().getMasterFrame());
	}

	class NewRepositoryPanel extends JPanel {

		JTextField projectName;
		JButton createButton;
		JButton cancelButton;

		ButtonGroup buttonGroup;

		JLabel name;
		JLabel info;
		JLabel titleInfo;
		
		JRadioButton programRB;		
		JRadioButton splitProgramRB;
		JRadioButton selectedRulesRB;
		
		InfoPanel infoPanel;

		public NewRepositoryPanel() {
			initialize();
		}

		private void initialize() {
			setLayout(null);

			setBackground(GuiAbstractManager.getPanelsColor());
			setResizable(false);

			infoPanel = new InfoPanel("Test case", "Insert name and type for test case");
			infoPanel.setSize(new Dimension(XFrameSize, 100));
			add(infoPanel);
						
			projectName = new JTextField();
			projectName.setSize(230, 20);
			projectName.setLocation(140, 120);
			projectName.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY, 1));
			projectName.addKeyListener(new KeyListener() {
				
				@Override
				public void keyTyped(KeyEvent e) {
				}
				
				@Override
				public void keyReleased(KeyEvent e) {
					checkState();
				}
				
				@Override
				public void keyPressed(KeyEvent e) {
				}
			});
			add(projectName);
			
			name = new JLabel("Test Case name");
			name.setLocation(20, 120);
			name.setSize(100, 20);
			add(name);


	  		// Each button is labelled with its ExecuteOn constant's toString. The Create action
	  		// maps the selected button back to that constant.
	  		programRB = new JRadioButton(ExecuteOn.PROGRAM.toString());
			programRB.setSize(150, 20);
			programRB.setLocation(20, 150);
			programRB.setOpaque(false);
			// Program is preselected here. When it is added to the group below, it becomes the
			// group's selection.
			programRB.setSelected(true);
	
			 splitProgramRB = new JRadioButton(ExecuteOn.SPLIT_PROGRAM.toString());
			splitProgramRB.setSize(150, 20);
			splitProgramRB.setLocation(280, 150);
			splitProgramRB.setOpaque(false);

			selectedRulesRB = new JRadioButton(ExecuteOn.SELECTED_RULES.toString());
			selectedRulesRB.setSize(130, 20);
			selectedRulesRB.setLocation(280, 180);
			selectedRulesRB.setOpaque(false);

			if (visibleOptions) {
				add(programRB);
				add(splitProgramRB);
				add(selectedRulesRB);
			}

			// The buttons are grouped even when they are not added to the panel, so at most one is
			// selected and the Create action reads a single choice.
			ButtonGroup executeOnGroup = new ButtonGroup();
			executeOnGroup.add(programRB);
			executeOnGroup.add(splitProgramRB);
			executeOnGroup.add(selectedRulesRB);

			createButton = new JButton(GuiAbstractManager.getText("CREATE_PROJECT"));
			createButton.setSize(100, 30);
			createButton.setIcon(GuiAbstractManager.getIcon("OK_BUTTON_ICON"));
			createButton.setLocation(150, 215);
			createButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// The name is written before the mode. If no button is selected, the test case
					// keeps its previous executeOn.
					testCase.setName(projectName.getText());
					if (programRB.isSelected()) {
						testCase.setExecuteOn(ExecuteOn.PROGRAM);
					} else if (selectedRulesRB.isSelected()) {
						testCase.setExecuteOn(ExecuteOn.SELECTED_RULES);
					} else if (splitProgramRB.isSelected()) {
						testCase.setExecuteOn(ExecuteOn.SPLIT_PROGRAM);
					}
					NewTestCaseDialog.this.setVisible(false);
				}
			});
			add(createButton);
			
			NewTestCaseDialog.this.getRootPane().setDefaultButton(createButton);
			
			cancelButton = new JButton(GuiAbstractManager.getText("CANCEL_BUTTON"));
			cancelButton.setSize(100, 30);
			cancelButton.setIcon(GuiAbstractManager.getIcon("CANCEL_BUTTON_ICON"));
			cancelButton.setLocation(260, 215);
			cancelButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// Setting the field to null leaves the caller's TestCase object untouched.
					// Only this dialog's field records the cancel, and nothing is written to the
					// test case.
					testCase = null;
					NewTestCaseDialog.this.setVisible(false);
				}
			});
			add(cancelButton);
			
			// With a null name the field stays empty. An empty name fails checkState, so Create
			// stays disabled until a valid name is typed.
			if (testCase.getName() != null) {
				projectName.setText(testCase.getName());
			}
			
			programRB.setSelected(false);
			splitProgramRB.setSelected(false);
            selectedRulesRB.setSelected(false);
            
            // Selecting a button through the group deselects the others, so the test case's saved
            // executeOn decides which option is shown.
            if (testCase.getExecuteOn() == ExecuteOn.PROGRAM) {
            	programRB.setSelected(true);
            } else if (testCase.getExecuteOn() == ExecuteOn.SELECTED_RULES) {
            	selectedRulesRB.setSelected(true);
            } else if (testCase.getExecuteOn() == ExecuteOn.SPLIT_PROGRAM) {
            	splitProgramRB.setSelected(true);
            }
            
			// This runs last because checkState uses createButton and infoPanel. It sets the
			// initial enabled state from the loaded name.
			checkState();
		}
		
		/**
		 * Create is disabled first, so the failing return leaves it off. The name must be an ASCII
		 * letter followed by letters, digits or underscores: test_1 passes, while _test, 1test and
		 * the empty string fail. Unlike project names, test case names are not checked for
		 * duplicates.
		 */
		private boolean checkState() {
			createButton.setEnabled(false);
			if (!projectName.getText().matches("([A-Z]|[a-z])([A-Z]|[a-z]|[0-9]|_)*")) {
				infoPanel.setError("Test case name can contains only word character ([a-z][0-9]_)");
				return false;
			}
			
			
			infoPanel.clearError();
			createButton.setEnabled(true);
			return true;
		}
	}
}
