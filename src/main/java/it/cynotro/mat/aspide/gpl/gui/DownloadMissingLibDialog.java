/*
 * Shows a modal dialog that offers to fetch seven files (library jars, a plugin bundle and a
 * licence text) into the running program's folder, or to skip that step. The dialog builds an
 * inner panel whose download status panel runs the transfers. The dialog's close handler and the
 * Skip button both read that panel's running state, so neither acts while a download runs. After a
 * confirmed Skip, the panel's continuing flag makes a later close hide the dialog instead of
 * exiting. A finished download resets some saved settings, saves them, tells the user and closes
 * the application.
 */
package it.cynotro.mat.aspide.gpl.gui;

import it.cynotro.mat.aspide.lgpl.AppUtils;
import it.cynotro.mat.aspide.lgpl.gui.DownloadStatusPanel;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.InfoPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/******************************************************************************************************/
/* MAIN WINDOW */
/******************************************************************************************************/

public class DownloadMissingLibDialog extends JDialog {
	/**
	 * Modal installer dialog; closing it without a confirmed skip ends the JVM.
	 */
	int XFrameSize = 600;
	/**
	 * Dialog size in pixels; the panel's absolute layout derives from it, e.g. child widths of
	 * XFrameSize - 60 = 540 with a 28 px left margin.
	 */
	int YFrameSize = 550;

	/**
	 * Content panel whose status panel and continuing flag the close handler reads.
	 */
	DownloadMissingLibPanel panel;

	public DownloadMissingLibDialog() {
		// Owned by the master frame and modal (true), so input to that frame is blocked while this
		// is shown.
		super(GuiManager.getInstance().getMasterFrame(),
				true);
		panel = new DownloadMissingLibPanel();
		initialize();
	}

	private void initialize() {
		setTitle("Download missing libraries");
		setSize(XFrameSize, YFrameSize);
		centreFrame();
		// This instance becomes the content pane and is the one the close handler and buttons act
		// on.
		panel = new DownloadMissingLibPanel();
		setContentPane(panel);
		// Closing is handed entirely to the listener below, which chooses between refusing, hiding
		// and exiting.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {

			@Override
			public void windowClosing(WindowEvent e) {

				// While transfers run, the window stays open and only a message is shown.
				if (panel.downloadStatusPanel.isRunning()) {

					GuiManager.getInstance().showGenericExceptionMessage("Cannot close the window during the download process.", null, false);
				} else {

					if (panel.continuing) {
						setVisible(false);
					} else {
						System.exit(0);
					}

				}

			}
		});
		// Because the dialog is modal, this call blocks until the dialog is hidden, so the next
		// line and the constructor's return wait for that.
		setVisible(true);
		setResizable(false);
	}

	private void centreFrame() {
		setLocationRelativeTo(GuiAbstractManager.getInstance().getMasterFrame());
	}

	/************************************************************************************/
	/* PANEL */
	/************************************************************************************/

	private class DownloadMissingLibPanel extends JPanel {

		/**
		 * Becomes true only after the user confirms Skip; the close handler reads it to choose
		 * between hiding and exiting.
		 */
		boolean continuing;

		JLabel lblInstruction;
		JLabel lblStartDownload;
		JCheckBox chkDoNotDownload;

		DownloadStatusPanel downloadStatusPanel;

		JButton downloadButton;
		JButton skipButton;

		InfoPanel infoPanel;

		public DownloadMissingLibPanel() {
			super();
			continuing = false;
			initialize();
		}

		private void initialize() {
			// Null layout means every child needs an explicit size and location; they stack down
			// the panel at y = 0 (info, default location), 120, 320, 360, 400 and 450 (buttons).
			setLayout(null);
			setBackground(GuiManager.getPanelsColor());
			// Inside the inner class this resolves to the enclosing dialog's setResizable, since
			// JPanel has no such method.
			setResizable(false);

			StringBuffer message = new StringBuffer();
			message.append("<HTML>");
			message.append("Follow the instructions to complete the installation of ASPIDE");
			message.append("</HTML>");

			infoPanel = new InfoPanel("ASPIDE installation", message.toString());
			infoPanel.setSize(new Dimension(XFrameSize, 100));
			add(infoPanel);

			lblInstruction = new JLabel();
			lblInstruction.setText(GuiManager.getText("INSTALLATION_INSTRUCTION"));
			lblInstruction.setOpaque(true);
			lblInstruction.setBackground(Color.WHITE);
			JScrollPane scrollPane = new JScrollPane(lblInstruction);
			// The scroll pane gives the possibly long instruction text 210 px of height with
			// scrolling.
			scrollPane.setSize(XFrameSize - 60, 210);
			scrollPane.setLocation(28, 120);
			add(scrollPane);

			chkDoNotDownload = new JCheckBox(GuiManager.getText("ASK_AGAIN_INSTALLATION"));

			chkDoNotDownload.setSize(XFrameSize - 60, 50);
			chkDoNotDownload.setLocation(28, 320);
			// The checkbox starts from the saved skip-download setting and is written back on
			// every Skip attempt.
			chkDoNotDownload.setSelected(GuiAbstractManager.getInstance().getSetting().isSkipDownload());
			add(chkDoNotDownload);

			lblStartDownload = new JLabel(GuiManager.getText("START_DOWNLOAD"));
			lblStartDownload.setSize(XFrameSize - 60, 50);
			lblStartDownload.setLocation(28, 360);
			add(lblStartDownload);

			// Download status panel
			downloadStatusPanel = new DownloadStatusPanel();
			// Each entry pairs a name and a source with a target under the executable path: jars
			// go to lib/, the plugin bundle goes to plugins, and the licence goes to the root.
			downloadStatusPanel.addDownloadFile(
					"jgraph",
					"https://downloads.example/app/scripts/downloadJGraph.php",
					GuiAbstractManager.getExecutablePath() + "/lib/" + "jgraph" + ".jar", false);

			downloadStatusPanel.addDownloadFile(
					"jgrapht",
					"https://downloads.example/app/scripts/downloadJGraphT.php",
					GuiAbstractManager.getExecutablePath() + "/lib/" + "jgrapht-jdk1.5" + ".jar", false);

			downloadStatusPanel.addDownloadFile(
					"xstream",
					"https://downloads.example/app/scripts/downloadXStream.php",
					GuiAbstractManager.getExecutablePath() + "/lib/" + "xstream-1.3.1" + ".jar", false);

			downloadStatusPanel.addDownloadFile("addOn",
					"https://downloads.example/app/scripts/downloadAspideAddOn.php",
					GuiAbstractManager.getExecutablePath() + "/lib/" + AppUtils.getAspideAddOnJarName(), false);

			downloadStatusPanel.addDownloadFile("wrapper",
					"https://downloads.example/app/scripts/downloadWrapperNew.php",
					GuiAbstractManager.getExecutablePath() + "/lib/" + AppUtils.getDLVWrapperJarName(), false);

			downloadStatusPanel.addDownloadFile("builtinPlugins",
					"https://downloads.example/app/scripts/downloadBuiltinPlugins.php",
					GuiAbstractManager.getExecutablePath() + "/" + "plugins/" + "/" + AppUtils.getBuiltinPluginsJarName(), false);

			downloadStatusPanel.addDownloadFile("licence",
					"https://downloads.example/app/scripts/downloadLicence.php",
					GuiAbstractManager.getExecutablePath() + "/LICENCE.txt", false);

			// Placed just above the button row at y = 450.
			downloadStatusPanel.setSize(XFrameSize - 60, 50);
			downloadStatusPanel.setLocation(28, 400);
			downloadStatusPanel.addDownloadFinishedHandler(new DownloadStatusPanel.DownloadFinishedHandler() {

				@Override
				public void done() {

					// On success, the licence acceptance and the update-rejection flag and
					// timestamp are reset before the settings are saved.
					GuiAbstractManager.getInstance().getSetting().setLicenceAccepted(false);
					GuiAbstractManager.getInstance().getSetting().setRejectedSimpleUpdate(false);
					GuiAbstractManager.getInstance().getSetting().setRejectedSimpleUpdateTimestamp("");

					try {
						// A failed save is only printed; the message and the application close
						// still follow.
						GuiAbstractManager.getInstance().getSetting().saveSettings();
					} catch (IOException e1) {
						e1.printStackTrace();
					}

					JOptionPane.showMessageDialog(DownloadMissingLibDialog.this, "Download process finished successfully. You can restart ASPIDE");

					// The dialog is never hidden here; the application is closed instead.
					GuiAbstractManager.getGuiInvocator().closeApplication();
				}
			});
			add(downloadStatusPanel);

			//
			// //////////////////////////////
			// Ok
			downloadButton = new JButton("Download");
			downloadButton.setSize(140, 30);
			downloadButton.setIcon(GuiManager.getIcon("OK_BUTTON_ICON"));
			downloadButton.setLocation(120, 450);
			downloadButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// Starts the seven transfers registered in the status panel; its isRunning
					// guards both Skip and closing.
					downloadStatusPanel.startDownload();
				}
			});
			add(downloadButton);
			// Pressing Enter in the dialog triggers Download.
			DownloadMissingLibDialog.this.getRootPane().setDefaultButton(downloadButton);

			//
			// //////////////////////////////
			// Skip
			skipButton = new JButton(GuiManager.getText("SKIP_INSTALLATION"));
			skipButton.setSize(140, 30);
			skipButton.setIcon(GuiManager.getIcon("CANCEL_BUTTON_ICON"));
			skipButton.setLocation(290, 450);
			skipButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {

					// Controllo se c'è il download in esecuzione

					if (downloadStatusPanel.isRunning()) {
						// Skipping is refused during transfers, matching the close handler.
						GuiAbstractManager.getInstance().showGenericExceptionMessage("Cannot Skip during the download process.", null, false);

					} else {

						boolean canSkip = true;

						canSkip = false;

						// Only a Yes answer sets canSkip to true; No or dismissing the prompt
						// leaves it false.
						int reply = JOptionPane.showConfirmDialog(DownloadMissingLibDialog.this,
								"You have chosen to do not download the ASPIDE ADD-ON library.\n"
										+ "If you want you can download it anyway using the About menu of ASPIDE.\n"
										+ "Do you really want to skip the download for now?", "Do not Download",
								JOptionPane.YES_NO_OPTION);

						if (reply == JOptionPane.YES_OPTION) {
							canSkip = true;
						}

						// The checkbox choice is saved whatever the user answers in the
						// confirmation.
						GuiAbstractManager.getInstance().getSetting().setSkipDownload(chkDoNotDownload.isSelected());
						try {
							GuiAbstractManager.getInstance().getSetting().saveSettings();
						} catch (IOException e1) {
							e1.printStackTrace();
						}

						// continuing is set before hiding so the close handler also hides rather
						// than exits; hiding releases the blocked setVisible call in initialize.
						if (canSkip) {
							continuing = true;
							DownloadMissingLibDialog.this.setVisible(false);
						}
					}
				}
			});
			add(skipButton);

		}

	}
}
