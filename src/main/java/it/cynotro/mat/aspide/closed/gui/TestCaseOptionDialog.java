/*
 * Shows a modal dialog, owned by the application's master frame, where the user edits a test
 * case's options as one line of text. The constructor builds the layout and then shows the dialog.
 * Because a modal JDialog's setVisible call blocks, the constructor does not return until a button
 * hides the dialog. The text field starts with the test case's current options as a string. The
 * confirm button replaces the options with a new Options built from the field's text, and cancel
 * hides the dialog without changing them.
 */
package it.cynotro.mat.aspide.closed.gui;

import it.cynotro.mat.asp.testing.Options;
import it.cynotro.mat.asp.testing.TestCase;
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
import javax.swing.JTextField;

public class TestCaseOptionDialog extends JDialog {
	/**
	 * Dialog width and height in pixels. The width is also reused for the info panel so that the
	 * banner spans the full dialog.
	 */
	int XFrameSize = 450;
	int YFrameSize = 230;
	
	TestCase testCase;
	
	public TestCaseOptionDialog(TestCase testCase){
		// The true flag makes the dialog modal, centred over the same master frame that owns it.
		super(GuiAbstractManager.getInstance().getMasterFrame(),true);
		this.testCase=testCase;
		initialize();
	}
	
	private void initialize() {
		setTitle("Test case options");
		setSize(XFrameSize,YFrameSize);
		centreFrame();
		setContentPane(new NewRepositoryPanel());
		setVisible(true);
		setResizable( false );
		
	}
	
	private void centreFrame() {		
		setLocationRelativeTo(GuiAbstractManager.getInstance().getMasterFrame());
	}
	
	class NewRepositoryPanel  extends JPanel {

		JTextField optionsTX;
		JButton createButton;
		JButton cancelButton;
		
		ButtonGroup buttonGroup;
		
		
		JLabel name,info,titleInfo;
		InfoPanel infoPanel;
		
		public NewRepositoryPanel() {
			initialize();
		}
		
		private void initialize() {
			// With a null layout, each child is placed by explicit setSize and setLocation calls,
			// so the numbers below are pixel positions inside the 450 by 230 dialog.
			setLayout(null);
			setBackground(GuiAbstractManager.getPanelsColor());
			TestCaseOptionDialog.this.setResizable( false );
			infoPanel=new InfoPanel("Set options","Set test case options");    
			infoPanel.setSize(new Dimension(XFrameSize,100));
			add(infoPanel);
			
			optionsTX=new JTextField();
			optionsTX.setSize(230,20);
			optionsTX.setLocation(140,120);
	
			optionsTX.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY, 1));
			optionsTX.setText( testCase.getOptions().getOptionsAsString());
			// Only key releases matter here, so the field's contents are checked after each edit
			// has been applied.
			optionsTX.addKeyListener(new KeyListener() {
				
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
			add(optionsTX);
			
			
			
			name=new JLabel("Insert options");
			name.setLocation(20,120);
			name.setSize(100,20);
			add(name);
			
			createButton=new JButton(GuiAbstractManager.getText("CREATE_PROJECT"));
			createButton.setSize(100,30);
			createButton.setIcon(GuiAbstractManager.getIcon("OK_BUTTON_ICON"));
			createButton.setLocation(150,155);
			createButton.addActionListener(new ActionListener() {
				
				public void actionPerformed(ActionEvent e) {
				// The test case's Options object is replaced outright with one built from the raw
				// field text, not edited in place.
				testCase.setOptions(new Options(optionsTX.getText()));
				TestCaseOptionDialog.this.setVisible(false);	
				}
			});		
			add(createButton);
			
			// Pressing Enter anywhere in the dialog fires the confirm action, the same as clicking
			// the button.
			TestCaseOptionDialog.this.getRootPane().setDefaultButton(createButton);
				
			cancelButton=new JButton(GuiAbstractManager.getText("CANCEL_BUTTON"));
			cancelButton.setSize(100,30);
			cancelButton.setIcon(GuiAbstractManager.getIcon("CANCEL_BUTTON_ICON"));
			cancelButton.setLocation(260,155);
			cancelButton.addActionListener(new ActionListener() {
				
				public void actionPerformed(ActionEvent e) {
				TestCaseOptionDialog.this.setVisible(false);	
				}
			});		
			add(cancelButton);
			
			
			optionsTX.setText( testCase.getOptions().getOptionsAsString());
			
			checkState();
		}
		/**
		 * Clears any error shown in the info panel and enables the confirm button, then returns
		 * true. It runs once at setup and after every key release.
		 */
		private boolean checkState(){

			infoPanel.clearError();
			createButton.setEnabled(true);
			return true;
		}
	}
}
