/*
 * Shows a modal dialog centred on the screen, with a title that defaults to About, a scrollable
 * white label showing the given text as HTML, and an OK button that closes it. initialize builds
 * the content pane from PluginInfoPanel, which stacks ContentPanel over buttonsPanel. Both inner
 * panels read the enclosing dialog's fields, so dialogContent must be set before initialize runs,
 * as both constructors do.
 */
package it.cynotro.mat.aspide.closed.gui;

import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Dialog that contains information about the plugin.
 */
public class PluginInfoDialog extends JDialog {

	/**
	 * Default title, kept when the two-argument constructor is used.
	 */
	String dialogTitle = "About";
	String dialogContent = "";

	int XFrameSize = 600;
	int YFrameSize= 250;

	public PluginInfoDialog(JFrame containerFrame, String dialogContent) {
		super(containerFrame,true);
		this.dialogContent = dialogContent;
		initialize();
	}

	public PluginInfoDialog (JFrame containerFrame, String dialogTitle,String dialogContent) {
		super(containerFrame,true);
		this.dialogTitle = dialogTitle;
		this.dialogContent = dialogContent;
		initialize();
	}

	/**
	 * initialize the dialog
	 */
	private void initialize() {
		setTitle(dialogTitle);
		setSize(XFrameSize, YFrameSize);
		Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres on the screen, not on the owner frame, e.g. a 1920x1080 screen gives the
		// position (660, 415).
		setLocation((dimension.width - XFrameSize) / 2, (dimension.height - YFrameSize) / 2);
		setContentPane(new PluginInfoPanel());
		// The dialog is modal, so setVisible blocks until it is disposed; the close operation on
		// the next line is set only after that.
		setVisible(true);
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	}

	class PluginInfoPanel extends JPanel {
		public PluginInfoPanel() {
			setLayout(new BorderLayout());
			add(new ContentPanel(), BorderLayout.CENTER);
			add(new buttonsPanel(), BorderLayout.SOUTH);
		}
	}


	class ContentPanel extends JPanel {
		JLabel lblContent = new JLabel();
		public ContentPanel () {
			setLayout(new BorderLayout());
			lblContent.setBackground(Color.WHITE);
			lblContent.setOpaque(true);
			// Only newlines are converted; the rest of the text goes into the HTML unescaped, so
			// tags in it are rendered, and a null dialogContent throws here.
			lblContent.setText("<HTML>"+dialogContent.replaceAll("\n", "<br/>")+"</HTML>");
			add(new JScrollPane(lblContent), BorderLayout.CENTER);
		}
	}


	/**
	 * buttons panel: contains ok button
	 */
	class buttonsPanel extends JPanel {

		JButton butOk = new JButton("OK");

		public buttonsPanel () {
			Box butBox = Box.createHorizontalBox();
			// Enter activates OK.
			PluginInfoDialog.this.getRootPane().setDefaultButton(butOk);
			butOk.setIcon(GuiAbstractManager.getIcon("OK_BUTTON_ICON"));
			butBox.add(butOk);
			add(butBox);
			addEvents();
		}

		private void addEvents () {

			butOk.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent arg0) {
					// Inside the listener, setVisible resolves to the buttons panel, not the
					// dialog; dispose is what closes the dialog.
					setVisible(false);
					PluginInfoDialog.this.dispose();
				}
			});

		}

	}


}
