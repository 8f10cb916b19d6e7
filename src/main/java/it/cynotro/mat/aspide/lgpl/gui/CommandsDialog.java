/*
 * Shows a modal dialog with an HTML message above a row of buttons that callers add through
 * addButton. The constructors convert the message and call initialize, which builds the
 * CommandsPanel, places the dialog relative to the master frame and sizes it; showing the dialog
 * is left to the caller. Closing through the window control is blocked, so only the added button
 * listeners can make the dialog go away.
 */
package it.cynotro.mat.aspide.lgpl.gui;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class CommandsDialog extends JDialog {

	static int XFrameSize = 500;
	/**
	 * This field is static, so every instance's initialize overwrites the same shared height
	 * value.
	 */
	static int YFrameSize = 100;
	CommandsPanel panel;
	String message;

	public CommandsDialog(JFrame parent, String title, String message) {
		super(parent, title, true);
		// Newlines become <br> inside an html wrapper so the JLabel shows several lines, e.g.
		// "Save?\nChanges lost" becomes "<html>Save?<br>Changes lost</html>". A null message
		// throws NullPointerException here.
		this.message = "<html>" + message.replaceAll("\n", "<br>") + "</html>";
		initialize();
	}

	public CommandsDialog(JDialog parent, String title, String message) {
		super(parent, title, true);
		this.message = "<html>" + message.replaceAll("\n", "<br>") + "</html>";

		initialize();
	}

	private void initialize() {
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		centreFrame();
		panel = new CommandsPanel();
		setContentPane(panel);
		// The height is twice the panel's preferred height, measured before any addButton call, so
		// buttons added later do not resize the dialog.
		YFrameSize = (int) panel.getPreferredSize().getHeight() * 2;
		setSize(XFrameSize, YFrameSize);
	}

	private void centreFrame() {
		setLocationRelativeTo(GuiAbstractManager.getInstance().getMasterFrame());
	}

	private class CommandsPanel extends JPanel {
		JLabel lblMessage;
		List<JButton> butCommands;
		JPanel pnlButCommands;

		public CommandsPanel() {
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			butCommands = new ArrayList<JButton>();
			lblMessage = new JLabel(message);
			lblMessage.setAlignmentX(Component.LEFT_ALIGNMENT);

			JPanel pnlMessage = new JPanel();
			pnlMessage.setAlignmentX(Component.LEFT_ALIGNMENT);
			pnlMessage.add(lblMessage);
			add(pnlMessage);
			JLabel blank1 = new JLabel(" ");
			blank1.setAlignmentX(Component.LEFT_ALIGNMENT);
			add(blank1);
			pnlButCommands = new JPanel();
			pnlButCommands.setAlignmentX(Component.LEFT_ALIGNMENT);
			add(pnlButCommands);
			CommandsDialog.this.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent e) {
					JOptionPane.showMessageDialog(CommandsDialog.this, "Please choose one operation", "Canno close manually", JOptionPane.ERROR_MESSAGE);
				}
			});
		}
	}

	/**
	 * The listener passed here must hide or dispose the dialog itself, because the window close
	 * control only shows an error.
	 */
	public void addButton(String text, ActionListener actionListener) {
		JButton newButton = new JButton(text);
		newButton.addActionListener(actionListener);
		panel.butCommands.add(newButton);
		panel.pnlButCommands.add(newButton);
	}
}
