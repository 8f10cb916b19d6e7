/*
 * Lets the user edit, as one line of text, a Program object that the caller passes in, by changing
 * that object in place. On open, the panel fills a text area with the program text with its
 * newlines removed, keeps a copy of its expressions and empties it. Each key release parses the
 * text through GuiUtil.getProgram and, on success, replaces the program's contents with the
 * result. Create just hides the dialog, leaving the last good parse in place. Cancel puts the
 * copied expressions back.
 */
package it.cynotro.mat.aspide.closed.gui;

import it.cynotro.mat.aspide.closed.GuiUtil;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.InfoPanel;
import it.cynotro.mat.dlv.program.Expression;
import it.cynotro.mat.dlv.program.Program;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class InsertProgramDialog extends JDialog{
		
	int XFrameSize = 450;
	int YFrameSize = 270;
	/**
	 * Shared with the caller and changed in place; the caller sees the edits once the modal dialog
	 * returns.
	 */
	Program program;
	
	/**
	 * This is the default constructor
	 */
	public InsertProgramDialog(Program program) {
		super(GuiAbstractManager.getInstance().getMasterFrame(),true);
		this.program = program;
		initialize();
	}

	private void initialize() {
        this.setTitle("New input");
        this.setSize(XFrameSize,YFrameSize);
        centreFrame();
        this.setContentPane(new NewRepositoryPanel());
        this.setVisible(true);
        this.setResizable(false);
       
    }
	
	private void centreFrame(){
                this.setLocationRelativeTo(GuiAbstractManager.getInstance().getMasterFrame());
    }
	
	class NewRepositoryPanel extends JPanel {
		JTextArea projectName;
		JButton createButton;
		JButton cancelButton;
		ButtonGroup buttonGroup;
		JLabel name;
		JLabel info;
		JLabel titleInfo;
		InfoPanel infoPanel;
		/**
		 * Snapshot of the program's expressions taken before it is cleared; cancel restores from
		 * it.
		 */
		List<Expression> originalProgram;
		
		
		public NewRepositoryPanel(){
			initialize();
		}

		private void initialize(){
			setLayout(null);
			setBackground(GuiAbstractManager.getPanelsColor());
			InsertProgramDialog.this.setResizable(false);

			
			infoPanel = new InfoPanel("New Input","Please write the input");
			infoPanel.setSize(new Dimension(XFrameSize, 100));
			infoPanel.setIconLabel(GuiAbstractManager.getIcon("PROJECT_INSERT_PANEL"));
			add(infoPanel);
			
			projectName = new JTextArea();
			projectName.setSize(XFrameSize - 50, 60);
			projectName.setLocation(20, 120);
			projectName.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY,1));
			
			projectName.addKeyListener(new KeyListener(){
				public void keyPressed(KeyEvent e) {}

				public void keyReleased(KeyEvent e) {
					checkState();
				}

				public void keyTyped(KeyEvent e) {}
			});
			
			add(projectName);
			
			
			createButton = new JButton(GuiAbstractManager.getText("CREATE_PROJECT"));
			createButton.setSize(100, 30);
			createButton.setIcon(GuiAbstractManager.getIcon("OK_BUTTON_ICON"));
			createButton.setLocation(150, 195);
			createButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent arg0) {	
						// Nothing to apply here: checkState has already copied the parsed
						// expressions into program.
						InsertProgramDialog.this.setVisible(false);
				}});
			add(createButton);
			InsertProgramDialog.this.getRootPane().setDefaultButton(createButton);
			
			cancelButton = new JButton(GuiAbstractManager.getText("CANCEL_BUTTON"));
			cancelButton.setSize(100, 30);
			cancelButton.setIcon(GuiAbstractManager.getIcon("CANCEL_BUTTON_ICON"));
			cancelButton.setLocation(260, 195);
			cancelButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent arg0) {	
					// The Program passed in is given back its original contents, then this
					// dialog's reference is dropped.
					program.clear();
					program.addAll(originalProgram);
					program = null;
					InsertProgramDialog.this.setVisible(false);
				}});
			add(cancelButton);
			
			// Order matters: the text and the snapshot must be read before program.clear() empties
			// the object they come from.
			projectName.setText(program.toString().replaceAll("\n",""));
			originalProgram = new ArrayList<Expression>(program);
			program.clear();
			
			checkState();
		}
	
		private boolean checkState(){
			createButton.setEnabled(false);
			// Empty text disables create but leaves in program whatever was last parsed.
			if(projectName.getText().equals("")){
				infoPanel.setError("Specify a program");
				return false;
			}else {
				try{
					// program is cleared only after parsing succeeds, so a parse error leaves the
					// previous good contents in place.
					Program tmpProgram = GuiUtil.getProgram(projectName.getText(), new ArrayList<String>());
					program.clear();
					program.addAll(tmpProgram);
				}catch(Exception e){
					infoPanel.setError("Errors in program encoding");
					return false;
				}
			
				infoPanel.clearError();
				createButton.setEnabled(true);
				return true;
			}
		}	
	}
}
