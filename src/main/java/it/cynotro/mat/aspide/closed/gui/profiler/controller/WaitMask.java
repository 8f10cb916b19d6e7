/*
 * Modal dialog that reads an integer detail and grain, checks that detail lies in 1..3 and grain
 * in 0..2, and on success submits an sbs_w command with both values to the controller window's
 * interpreter, then closes. The constructor builds and shows the dialog itself, so creating the
 * object runs it. Cancel closes it without sending anything.
 */
package it.cynotro.mat.aspide.closed.gui.profiler.controller;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class WaitMask extends JDialog {
	
	private JPanel contentPane=new JPanel();
	
	private JLabel detailLabel = new JLabel("Insert the detail: ");
	
	private JLabel grainLabel = new JLabel("Insert the grain: ");
	
	private JTextField detailField=new JTextField("1", 2);
	
	private JTextField grainField=new JTextField("1", 2);
	
	private JButton ok=new JButton("Ok");
	
	private JButton cancel=new JButton("Cancel");
	
	public WaitMask(JFrame frame, final ControllerWindow cw) {
		
		// Passing true makes the dialog modal, so the closing setVisible call blocks the caller
		// until the dialog is disposed.
		super(frame, true);
		contentPane.setLayout(new GridLayout(3,1));
		JPanel detailPanel=new JPanel();
		detailPanel.add(detailLabel);
		detailPanel.add(detailField);
		contentPane.add(detailPanel);
		JPanel grainPanel=new JPanel();
		grainPanel.add(grainLabel);
		grainPanel.add(grainField);
		contentPane.add(grainPanel);
		JPanel buttonPanel=new JPanel();
		buttonPanel.add(ok);
		buttonPanel.add(cancel);
		contentPane.add(buttonPanel);
		this.setContentPane(contentPane);
		this.setSize(200, 120);
		this.setResizable(false);
		this.setTitle("Sbs_Wait");
		ok.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				Integer detail;
				Integer grain;
				try {
					detail=Integer.valueOf(WaitMask.this.detailField.getText());
					grain=Integer.valueOf(WaitMask.this.grainField.getText());
				} catch (NumberFormatException ex) {
					// Non-numeric or empty input ends here, and the dialog stays open for
					// correction.
					new MessageViewDialog(frame, "The values of detail and grain must be integers");
					return;
				}
				// Example: detail 2 and grain 0 send <sbs_w grain="0" detail="2"/>, while detail 4
				// shows the range message and keeps the dialog open.
				if(detail>=1 && detail<=3 && grain>=0 && grain<=2) {
					cw.getInterpreter().submitCommand("<sbs_w grain=\""+grain+"\" "+"detail=\""+detail+"\"/>");	
					WaitMask.this.dispose();
				} else {
					new MessageViewDialog(frame, "The value of detail must be included between 1 and 3, "
							+"while the value of grain between 0 and 2");
				}
			}
			
		});
		cancel.addActionListener(new ActionListener(){
			
			@Override
			public void actionPerformed(ActionEvent e) {
				WaitMask.this.dispose();
			}
			
		});
		// This must stay last, because a modal dialog returns from this call only after dispose,
		// so the listeners have to be attached first.
		this.setVisible(true);
	}
	
	@SuppressWarnings("unused")
	private WaitMask getWaitMask() {
		return this;
	}

}
