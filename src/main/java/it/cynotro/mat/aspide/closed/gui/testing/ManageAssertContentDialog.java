/*
 * Shows a modal dialog where the user edits one assertion's expected content (a single constraint
 * or a list of atoms) and, for some assertion kinds, a number of answer sets. The constructor
 * builds the content panel, enables or disables the number field from the assertion's name, and
 * then blocks in setVisible until the dialog closes. Each key release in the content field
 * re-parses it to show or clear a live error. OK first runs getErrorMessage over both fields, then
 * writes the number and the parsed program back into the assertion and marks the dialog confirmed.
 * Cancel closes it and leaves the assertion untouched.
 */
package it.cynotro.mat.aspide.closed.gui.testing;

import it.cynotro.mat.asp.testing.Assert;
import it.cynotro.mat.asp.testing.ParameterContent;
import it.cynotro.mat.aspide.closed.GuiUtil;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.InfoPanel;
import it.cynotro.mat.dlv.parser.ParseException;
import it.cynotro.mat.dlv.program.Program;
import it.cynotro.mat.dlv.program.Rule;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ManageAssertContentDialog extends JDialog {
	
	/**
	 * Width and height of the dialog; the panels below also size themselves from the width.
	 */
	int XFrameSize=470;
	int YFrameSize=280;
	
	Assert assertion;
	ManageAssertContentPanel panel;
	
	/**
	 * Set only by a successful OK; callers read it through isConfirmed once the constructor has
	 * returned.
	 */
	boolean isConfirmed=false;
	boolean isConstraint=false;

	public ManageAssertContentDialog(JDialog container, Assert assertion, boolean isConstraint) {
		// Modal, so the setVisible(true) call in initialize does not return until closeWindow
		// disposes the dialog.
		super(container, true);
		this.assertion=assertion;
		this.isConstraint=isConstraint;
		initialize();
	}

	private void initialize() {
		
		if(isConstraint)
			setTitle("Insert Constraint for the Assert");
		else
			setTitle("Insert Atom List for the Assert");
		
		setSize(XFrameSize, YFrameSize);
		centreFrame();
		
		panel = new ManageAssertContentPanel();
		
		setContentPane(panel);
		
		setResizable(false);
		// Must run after the panel exists, because it toggles the panel's number label and field.
		panel.updateEnabledComponents();
		setVisible(true);
	}

	class ManageAssertContentPanel extends JPanel {
		
		JButton butOk;
		JButton butCancel;
		
		JLabel lblNumber;
		JTextField txtNumber;
		
		JLabel lblContent;
		JTextField txtContent;
		
		JLabel lblAssertTypeTitle;
		JLabel lblAssertType;
		
		InfoPanel infoPanel;

		public ManageAssertContentPanel() {
			initialize();
			addEvents();
		}

		private void initialize() {
			// With no layout manager, every child panel is placed by its own setLocation and
			// setSize calls, so the sizes and y offsets (120, 160, 200) below fix the layout.
			this.setLayout(null);
			setBackground(GuiAbstractManager.getPanelsColor());
			ManageAssertContentDialog.this.setResizable(false);
		
			// The assertion's current expected output, as text, pre-fills the content field so
			// that editing starts from the existing value.
			String program=assertion.getExpectedOutput().getContent().toString();
			
			if(isConstraint)
				infoPanel=new InfoPanel("Manage Constraint", "Insert Constraint for the Assert");
			else
				infoPanel=new InfoPanel("Manage Atom List", "Insert Atom List for the Assert");
			
			infoPanel.setSize(new Dimension(XFrameSize, 100));
			add(infoPanel);
			
			JPanel pnlContent=new JPanel();
			pnlContent.setBackground(GuiAbstractManager.getPanelsColor());
			
			lblAssertTypeTitle = new JLabel("Assert: ");
			
			pnlContent.add(lblAssertTypeTitle);
			
			lblAssertType = new JLabel(assertion.getName());
			lblAssertType.setFont(new Font("b", Font.BOLD, 12));
			
			pnlContent.add(lblAssertType);
			
			pnlContent.add(new JLabel("    "));
			
			lblNumber=new JLabel("Number models");
			
			pnlContent.add(lblNumber);
			
			txtNumber = new JTextField(5);
	
			// A negative count, such as the -1 stored for kinds without a count, leaves the field
			// blank.
			if(assertion.getNumberModels()>=0)
				txtNumber.setText(assertion.getNumberModels()+"");
			
			txtNumber.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY, 1));
			pnlContent.setLocation(0, 120);
			pnlContent.setSize(XFrameSize-10,30);
			pnlContent.add(txtNumber);
			
			add(pnlContent);
				
			JPanel pnlContent2=new JPanel();
			pnlContent2.setBackground(GuiAbstractManager.getPanelsColor());
			
			if(isConstraint)
				lblContent=new JLabel("Constraint");
			else
				lblContent=new JLabel("Atom List");
			
			pnlContent2.add(lblContent);
			
			txtContent = new JTextField(30);
			txtContent.setText(program);
			txtContent.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY, 1));
			pnlContent2.add(txtContent);
			
			pnlContent2.setLocation(5, 160);
			pnlContent2.setSize(XFrameSize-10,30);
			
			add(pnlContent2);
			
			JPanel pnlContent3=new JPanel();
			pnlContent3.setBackground(GuiAbstractManager.getPanelsColor());
			
			butOk = new JButton("OK");
			butOk.setSize(140, 30);
			butOk.setIcon(GuiAbstractManager.getIcon("OK_BUTTON_ICON"));
			butOk.setLocation(120,195);
			
			pnlContent3.add(butOk);
			
			// Makes Enter in either text field trigger OK.
			ManageAssertContentDialog.this.getRootPane().setDefaultButton(butOk);
			
			butCancel = new JButton("Cancel");
			butCancel.setSize(140, 30);
			butCancel.setIcon(GuiAbstractManager.getIcon("CANCEL_BUTTON_ICON"));
			butCancel.setLocation(290, 195);
			
			pnlContent3.add(butCancel);
			
			pnlContent3.setLocation(5, 200);
			pnlContent3.setSize(XFrameSize-10,50);
			
			add(pnlContent3);
		}
		
		private void addEvents() {
			
			ManageAssertContentDialog.this.addWindowListener(new WindowAdapter() {
				@Override
				public void windowOpened(WindowEvent e) {
					// Focuses the content field and selects its text, so that typing replaces the
					// old content.
					if (txtContent.isEnabled()) {
						txtContent.requestFocus();
						txtContent.selectAll();
					}
				}
			});

			
			txtContent.addKeyListener(new KeyAdapter() {
				@Override
				public void keyReleased(KeyEvent event) {
					try {
						// Only checks that the text parses; the one-constraint and is-a-constraint
						// rules are checked only when OK is pressed.
						parseContent();
						infoPanel.clearError();
					
					} catch (UnsupportedEncodingException e) {
						infoPanel.setError(e.getMessage());
						
					} catch (ParseException e) {
						infoPanel.setError(e.getMessage());
					}
					
				}
			});

			butOk.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					String errorMessage = getErrorMessage();	
					if (errorMessage == null) {
						// getErrorMessage has already parsed the number whenever this field is
						// enabled, so parseInt cannot fail here; a disabled field stores -1
						// instead.
						if(txtNumber.isEnabled())
							assertion.setNumberModels(Integer.parseInt(txtNumber.getText().trim()));
						else
							assertion.setNumberModels(-1);
						
						Program parsedConstr;
						try {
							// Parsed again because getErrorMessage keeps its parsed program to
							// itself.
							parsedConstr = parseContent();
							
							assertion.setExpectedOutput(new ParameterContent<Program>(parsedConstr));
							isConfirmed = true;
							closeWindow();
						} catch (ParseException parseError) {
							JOptionPane.showMessageDialog(ManageAssertContentDialog.this, "Syntax Error on the Assert Content", "Syntax Error", JOptionPane.ERROR_MESSAGE);
							return;
						
						} catch (UnsupportedEncodingException encodingError) {
							JOptionPane.showMessageDialog(ManageAssertContentDialog.this, "Syntax Error on the Assert Content", "Syntax Error", JOptionPane.ERROR_MESSAGE);
							return;
						}
							
					} else {
						JOptionPane.showMessageDialog(ManageAssertContentDialog.this, errorMessage, "Error in assertion", JOptionPane.ERROR_MESSAGE);
					}
				}
		
			});

			
			
			butCancel.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					closeWindow();
				}
			});

		}
		
		private void updateEnabledComponents() {
			// Only these nine assertion kinds take a number of answer sets; the enabled state then
			// decides both whether the number is validated and whether -1 is stored.
			if(assertion.getName().equals("assertConstraintIn")
			|| assertion.getName().equals("assertConstraintInAtLeast")
			|| assertion.getName().equals("assertConstraintInAtMost")
			|| assertion.getName().equals("assertFalseIn")
			|| assertion.getName().equals("assertFalseInAtLeast")
			|| assertion.getName().equals("assertFalseInAtMost")
			|| assertion.getName().equals("assertTrueIn")
			|| assertion.getName().equals("assertTrueInAtLeast")
			|| assertion.getName().equals("assertTrueInAtMost")) {
				this.lblNumber.setEnabled(true);
				this.txtNumber.setEnabled(true);
			} else {
				this.lblNumber.setEnabled(false);
				this.txtNumber.setEnabled(false);
			}
		}
		
		/**
		 * Parses the trimmed field text with arithmetic expressions allowed, using the same
		 * settings as getErrorMessage, so a text it accepts also parses here.
		 */
		private Program parseContent() throws UnsupportedEncodingException, ParseException {
			List<GuiUtil.ProgramNature> natures=new ArrayList<GuiUtil.ProgramNature>();
			natures.add(GuiUtil.ProgramNature.ARITHMETIC_EXPRESSION);
					
			return GuiUtil.getProgram(txtContent.getText().trim(), natures);
		}
	}

	private void centreFrame() {
		setLocationRelativeTo(GuiAbstractManager.getInstance().getMasterFrame());
	}

	public boolean isConfirmed() {
		return isConfirmed;
	}
	
	/**
	 * Hiding and then disposing releases the blocked constructor.
	 */
	public void closeWindow() {
		setVisible(false);
		dispose();
	}
	
	/**
	 * Returns the first problem found, or null when both fields are acceptable. Checks run in this
	 * order: empty content, syntax, more than one rule in constraint mode, first rule not a
	 * constraint, and then the number field only if it is enabled. For example "a. b." in
	 * constraint mode gives two rules and is rejected, while in atom-list mode it passes.
	 */
	private String getErrorMessage() {
		String programContent = panel.txtContent.getText().trim();
		if(programContent.equals(""))
			if(isConstraint)
				return "Empty constraint content. Please write a constraint.";
			else
				return "Empty atom list. Please write a list of atoms separated by dot (.)";
		
		Program parsedProgram;
		try {
			List<GuiUtil.ProgramNature> natures=new ArrayList<GuiUtil.ProgramNature>();
			natures.add(GuiUtil.ProgramNature.ARITHMETIC_EXPRESSION);
			parsedProgram = GuiUtil.getProgram(programContent, natures);
			if(parsedProgram.getRules().size()>1 && isConstraint)
				return "Please insert only one constraint.";
			// In atom-list mode any number of rules is accepted and only the first one is looked
			// at; its kind matters only in constraint mode.
			Rule constraint=parsedProgram.getRules().get(0);
			if(isConstraint && !constraint.isConstraint())
				return "The content is not a costraint. Please write a constraint.";
		} catch (ParseException parseError) {
			return "Syntax error on constraint content : " + parseError.getMessage();
		} catch (UnsupportedEncodingException encodingError) {
			return encodingError.getMessage();
		}
		
		// Kinds without a number of answer sets skip the count checks.
		if(!panel.txtNumber.isEnabled())
			return null;
		
		String contentNumber = panel.txtNumber.getText().trim();
		if(contentNumber.equals(""))
			return "Please insert the number of Answer Sets.";
	
		try {
			int number=Integer.parseInt(contentNumber);
			// "0" passes, "-2" is rejected, and text like "abc" falls into the
			// NumberFormatException branch.
			if(number<0)
				return "The number of Answer Sets must be greater than 0";
		} catch (NumberFormatException nfe) {
			return "Please insert the number of Answer Sets (an integer greater than 0)";
		}
		
		return null;
	}

}
