/*
 * Builds a modal dialog that shows a message above a row of command buttons, which callers add
 * with addButton, each wired to its own ActionListener. The constructors first turn the message
 * into HTML. initialize then installs a CommandsPanel, which reads that message, and sizes the
 * dialog from the panel's preferred height. Closing from the title bar only shows an error prompt,
 * so closing the dialog is left to the button listeners.
 */
package it.cynotro.mat.installer.svn;

import java.awt.Dimension;
import java.awt.Toolkit;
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

	/**
	 * Dialog width and height in pixels. They are static, so all dialogs share them, and each
	 * initialize call rewrites YFrameSize.
	 */
	static int XFrameSize = 500;
	static int YFrameSize = 100;

	CommandsPanel panel;
	String message;

	public CommandsDialog(JFrame parent, String title, String message) {
		super(parent, title, true);
		// Wrapping in html tags and turning newlines into <br> lets the JLabel show several lines;
		// for example, "a\nb" becomes "<html>a<br>b</html>". It must be set before initialize,
		// since CommandsPanel reads it.
		this.message = "<html>" + message.replaceAll("\n", "<br>") + "</html>";
		initialize();
	}

	public CommandsDialog(JDialog parent, String title, String message) {
		super(parent, title, true);
		this.message = "<html>" + message.replaceAll("\n", "<br>") + "</html>";
		initialize();
	}

	private void initialize() {
		// A title-bar close is ignored here; the window listener added in CommandsPanel shows a
		// warning instead.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

		// Centres using the width and height held before this dialog's height is recomputed below.
		centreFrame();

		panel = new CommandsPanel();
		setContentPane(panel);

		// The height is twice the panel's preferred height, measured before any button is added;
		// for example, a 60-pixel panel gives 120.
		YFrameSize = (int) panel.getPreferredSize().getHeight() * 2;

		setSize(XFrameSize, YFrameSize);
	}

	private void centreFrame() {
		Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation((dimension.width - XFrameSize) / 2, (dimension.height - YFrameSize) / 2);
	}

	/**
	 * Content pane that stacks the message, a blank spacer line and the button row vertically, all
	 * left aligned.
	 */
	private class CommandsPanel extends JPanel {
		JLabel lblMessage;

		List<JButton> butCommands;
		JPanel pnlButCommands;

		public CommandsPanel() {
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

			butCommands = new ArrayList<JButton>();

			// Message
			lblMessage = new JLabel(message);
			lblMessage.setAlignmentX(LEFT_ALIGNMENT);
			JPanel pnlMessage = new JPanel();
			pnlMessage.setAlignmentX(LEFT_ALIGNMENT);
			pnlMessage.add(lblMessage);
			add(pnlMessage);

			// Blank Space
			JLabel blank1 = new JLabel(" ");
			blank1.setAlignmentX(LEFT_ALIGNMENT);
			add(blank1);

			// Buttons (empty)
			pnlButCommands = new JPanel();
			pnlButCommands.setAlignmentX(LEFT_ALIGNMENT);
			add(pnlButCommands);

			// Avoid the user the manually close
			addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent e) {
					JOptionPane.showMessageDialog(CommandsDialog.this, "Please choose one operation", "Canno close manually", JOptionPane.ERROR_MESSAGE);
				}
			});
		}
	}

	/**
	 * Puts the button in the row and records it in butCommands; the given listener decides what
	 * choosing it does.
	 */
	public void addButton(String text, ActionListener actionListener) {
		JButton newButton = new JButton(text);
		newButton.addActionListener(actionListener);
		panel.butCommands.add(newButton);
		panel.pnlButCommands.add(newButton);
	}

}
