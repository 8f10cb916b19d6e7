/*
 * Shows a modal dialog, centred on the master frame, that announces new updates and lists their
 * features, offering to install or to skip them. The constructor stores the flag, feature text and
 * version that the inner panel reads when building its absolutely positioned components. Install
 * hands the hidden download status panel to the GUI invocator, and that panel's finished handler
 * re-enables both buttons. Skip records the rejection and today's date in the settings, saves
 * them, tells the user where to install later, and hides the dialog.
 */
package it.cynotro.mat.aspide.gpl.gui;

import it.cynotro.mat.aspide.lgpl.gui.DownloadStatusPanel;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.InfoPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class AvailableUpdateDialog extends JDialog {

	int XFrameSize = 550;
	int YFrameSize = 450;

	boolean isCriticalUpdate;
	String newFeatures;
	String version;

	public AvailableUpdateDialog(boolean isCriticalUpdate, String newFeatures, String version) {
		// Passing true makes the dialog modal, so setVisible(true) in initialize blocks the caller
		// until the dialog is hidden, for example by the Skip button.
		super(GuiAbstractManager.getInstance().getMasterFrame(), true);
		this.isCriticalUpdate = isCriticalUpdate;
		this.newFeatures = newFeatures;
		this.version = version;
		initialize();
	}

	private void initialize() {
		setTitle("ASPIDE Updates");
		setSize(XFrameSize, YFrameSize);
		// The size must be set before centring, because the placement relative to the master frame
		// depends on the dialog's own size.
		centreFrame();
		setContentPane(new AvailableUpdatePanel());
		setVisible(true);
		setResizable(false);
	}

	private void centreFrame() {
		setLocationRelativeTo(GuiAbstractManager.getInstance().getMasterFrame());
	}

	class AvailableUpdatePanel extends JPanel {

		JTextArea newFeatures;

		JButton downloadButton;
		JButton skipButton;

		ButtonGroup buttonGroup;

		JLabel info;
		JLabel titleInfo;

		InfoPanel infoPanel;
		DownloadStatusPanel downloadPanel;

		public AvailableUpdatePanel() {
			initialize();
		}

		private void initialize() {
			// With no layout manager, every child needs an explicit size and location; widths
			// follow XFrameSize, e.g. the scroll pane is 550 - 60 = 490 pixels wide.
			setLayout(null);
			setBackground(GuiAbstractManager.getPanelsColor());
			// JPanel has no setResizable, so this call reaches the enclosing dialog.
			setResizable(false);

			// Label info
			StringBuffer message = new StringBuffer();
			message.append("<HTML>New ");
			if (isCriticalUpdate)
				message.append("IMPORTANT ");
			message.append("updates of ASPIDE are available.");

			StringBuffer message2 = new StringBuffer();
			// The copy is taken before the closing tag is added, so both texts share the opening
			// sentence and only the second gains the version sentence; with critical set, the
			// first reads "<HTML>New IMPORTANT updates ... are available.</HTML>".
			message2.append(message.toString());
			message.append("</HTML>");
			message2.append(" A new version ( ").append(version).append(" ) of this software is available on the site.");

			message2.append("</HTML>");

			infoPanel = new InfoPanel(message.toString(), message2.toString());
			infoPanel.setSize(new Dimension(XFrameSize, 100));
			add(infoPanel);

			newFeatures = new JTextArea();
			newFeatures.setText(AvailableUpdateDialog.this.newFeatures);

			JScrollPane scrollPane = new JScrollPane(newFeatures);
			scrollPane.setSize(XFrameSize - 60, 190);
			scrollPane.setLocation(28, 120);
			newFeatures.setEditable(false);
			newFeatures.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY, 1));
			add(scrollPane);

			// Download status panel
			downloadPanel = new DownloadStatusPanel();
			downloadPanel.setSize(XFrameSize - 20, 40);
			downloadPanel.setLocation(10, 370);
			// Kept hidden and at y = 370, below the buttons, until an install uses it.
			downloadPanel.setVisible(false);
			downloadPanel.setCheckVersion(false);
			downloadPanel.addDownloadFinishedHandler(new DownloadStatusPanel.DownloadFinishedHandler() {

				@Override
				public void done() {
					// The handler reads the button fields only when it runs, so assigning them
					// further down in this method is enough.
					downloadButton.setEnabled(true);
					skipButton.setEnabled(true);
				}
			});
			add(downloadPanel);

			// //////////////////////////////
			// Install
			downloadButton = new JButton("Install");
			downloadButton.setSize(140, 30);
			downloadButton.setIcon(GuiAbstractManager.getIcon("OK_BUTTON_ICON"));
			downloadButton.setLocation(120, 325);
			downloadButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {

					// The install starts only when clear() returns true.
					if (downloadPanel.clear()) {
						GuiAbstractManager.getInstance().getGuiInvocator().installUpdates(downloadPanel);
					}
				}
			});
			add(downloadButton);
			AvailableUpdateDialog.this.getRootPane().setDefaultButton(downloadButton);

			// //////////////////////////////
			// Skip
			skipButton = new JButton("Skip");
			skipButton.setSize(140, 30);
			skipButton.setIcon(GuiAbstractManager.getIcon("CANCEL_BUTTON_ICON"));
			skipButton.setLocation(290, 325);
			skipButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// Remember that the update was skipped and when
					GuiAbstractManager.getInstance().getSetting().setRejectedSimpleUpdate(true);

					// The timestamp is stored as year-month-day text with no time part.
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

					Date currentDate = Calendar.getInstance().getTime();

					String strDate = formatter.format(currentDate);

					GuiAbstractManager.getInstance().getSetting().setRejectedSimpleUpdateTimestamp(strDate);

					try {
						// A failed save is only printed; the message and hiding still follow, so
						// the rejection may last only for this session.
						GuiAbstractManager.getInstance().getSetting().saveSettings();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					JOptionPane.showMessageDialog(AvailableUpdateDialog.this,
							"In the case where you want to install updates go to menu Help -> Install Updates.", "Update Skipped",
							JOptionPane.INFORMATION_MESSAGE);

					// Hiding the modal dialog ends the blocking setVisible call in the dialog's
					// initialize.
					AvailableUpdateDialog.this.setVisible(false);
				}
			});
			add(skipButton);
		}

	}
}
