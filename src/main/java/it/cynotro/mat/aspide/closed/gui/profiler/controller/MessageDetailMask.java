/*
 * Shows a modal dialog asking for a message detail level from 1 to 3, prefilled with 1. On Ok, a
 * valid number is sent to the ControllerWindow's interpreter wrapped in message_detail tags, and
 * the dialog closes. Bad input shows a MessageViewDialog over the owner frame and leaves this
 * dialog open for another try.
 */
package it.cynotro.mat.aspide.closed.gui.profiler.controller;

import it.cynotro.mat.aspide.closed.gui.profiler.interpreter.Interpreter;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class MessageDetailMask extends JDialog {

	private JPanel contentPane;
	private JLabel detailLabel;
	private JTextField detailField;
	private JButton ok;
	private JButton cancel;
	private Interpreter interpreter;

	public MessageDetailMask(JFrame frame, ControllerWindow cw) {
		super(frame, true);

		interpreter = cw.getInterpreter();

		contentPane = new JPanel();
		detailLabel = new JLabel("Insert the detail: ");
		// The field starts at "1", so pressing Ok at once sends the lowest level.
		detailField = new JTextField("1", 2);
		ok = new JButton("Ok");
		cancel = new JButton("Cancel");

		contentPane.setLayout(new GridLayout(2, 1));

		/* Detail input */
		JPanel detailPanel = new JPanel();
		detailPanel.add(detailLabel);
		detailPanel.add(detailField);
		contentPane.add(detailPanel);

		/* Button */
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(ok);
		buttonPanel.add(cancel);
		contentPane.add(buttonPanel);
		/* End Button */

		setContentPane(contentPane);
		setSize(200, 100);
		setResizable(false);
		setTitle("Set Message Detail");

		ok.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				Integer detail;
				try {
					// Text that is not a plain integer, including surrounding spaces like " 2",
					// throws here and shows the range message.
					detail = Integer.valueOf(detailField.getText());
				} catch (NumberFormatException ex) {
					new MessageViewDialog(frame,
							"The value of detail must be included between 1 and 3");
					return;
				}
				// A parsed number outside 1 to 3, such as 0 or -1, shows the same message; for 2
				// the command sent is <message_detail>"2"</message_detail>.
				if ((detail >= 1) && (detail <= 3)) {
					interpreter.submitCommand("<message_detail>\"" + detail
							+ "\"</message_detail>");
					/* Chiudo la finestra di dialog */
					MessageDetailMask.this.dispose();
				} else {
					new MessageViewDialog(frame,
							"The value of detail must be included between 1 and 3");
				}
			}
		});

		cancel.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				MessageDetailMask.this.dispose();

			}
		});

		setVisible(true);
	}

	private MessageDetailMask getMessageDetailMask() {
		return this;
	}

}
