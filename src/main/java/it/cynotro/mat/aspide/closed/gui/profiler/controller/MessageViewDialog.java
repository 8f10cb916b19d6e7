/*
 * Modal message box owned by a frame or a dialog: one label with the given text and an Ok button
 * that disposes it. MessageDetailMask uses it to report bad input.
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

public class MessageViewDialog extends JDialog {

	private JPanel contentPane;
	private JLabel detailLabel;
	private JButton ok;

	public MessageViewDialog(JFrame cw, String message) {
		super(cw, true);
		init(message);
	}
	
	public MessageViewDialog(JDialog d,String message){
		super(d,true);
		init(message);
	}
	
	public void init(String message){
		contentPane = new JPanel();
		detailLabel = new JLabel(message);
		ok = new JButton("Ok");

		contentPane.setLayout(new GridLayout(2, 1));

		/* Message */
		JPanel messagePanel = new JPanel();
		messagePanel.add(detailLabel);
		contentPane.add(messagePanel);

		/* Button */
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(ok);
		contentPane.add(buttonPanel);
		/* End Button */

		setContentPane(contentPane);
		// Width is 10 px per character of the message, e.g. 25 characters give 250 by 100.
		setSize(message.length() * 10, 100);
		setResizable(false);
		setTitle("Message:");

		ok.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				MessageViewDialog.this.dispose();
			}
		});

		// Being modal, this blocks the constructor until the user presses Ok.
		setVisible(true);
	}
	

}
