/*
 * Shows a modal licence dialog: the user either accepts the licence or ends the application. The
 * dialog sizes and centres itself, then installs a panel with three parts stacked top to bottom:
 * an information header, a contact and licence area, and a row of buttons. The licence area takes
 * its text from the static getLicence. Accept records acceptance in the shared settings and saves
 * them. Close application terminates the JVM.
 */
package it.cynotro.mat.aspide.lgpl.gui;

import it.cynotro.mat.aspide.lgpl.AppUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class LicenceDialog extends JDialog {

	/**
	 * Reads the open licence folder first, then the closed one, and appends each regular file
	 * directly inside them; subfolders fail the isFile test and are skipped. Every line gets a
	 * trailing <br/>, and each file ends with a blank line, a dashed rule and another blank line,
	 * so a file with lines A and B adds A<br/>B<br/><br/>--------------------<br/><br/>. A missing
	 * folder adds nothing, and a read error is thrown to the caller.
	 */
	public static String getLicence() throws IOException {
		StringBuffer licenceBuffer = new StringBuffer();
		licenceBuffer.append("<HTML>");
		File licencesOpenPath = new File(GuiSettingInterface.LICENCE_PATH_OPEN);
		File licencesClosedPath = new File(
				GuiSettingInterface.LICENCE_PATH_CLOSED);

		List<File> licencesFiles = new ArrayList<File>();
		if (licencesOpenPath.isDirectory()) {
			licencesFiles.addAll(Arrays.asList(licencesOpenPath.listFiles()));
		}
		if (licencesClosedPath.isDirectory()) {
			licencesFiles
					.addAll(Arrays.asList(licencesClosedPath.listFiles()));
		}
		for (File licFile : licencesFiles) {
			if (licFile.isFile()) {
				BufferedReader reader = new BufferedReader(new FileReader(
						licFile));
				String line = reader.readLine();
				while (line != null) {
					licenceBuffer.append(line);
					licenceBuffer.append("<br/>");
					line = reader.readLine();
				}
				licenceBuffer.append("<br/>");
				licenceBuffer.append("--------------------");
				licenceBuffer.append("<br/>");
				licenceBuffer.append("<br/>");
			}
		}
		licenceBuffer.append("</HTML>");
		return licenceBuffer.toString();
	}

	/**
	 * Dialog width and height in pixels; the centring arithmetic and the header width in
	 * LicencePanel also use them, so changing these values keeps all three in step.
	 */
	int XFrameSize = 600;
	int YFrameSize = 450;

	public LicenceDialog(JFrame containerFrame) {
		super(containerFrame, true);
		initialize();
	}

	/**
	 * this method initializes the frame, sets all properties and adds
	 * components and listeners
	 */
	private void initialize() {
		String message = "About ASPIDE 1.47";
		message += "-beta";
		setTitle(message);
		setSize(XFrameSize, YFrameSize);
		// The top-left corner is the screen size minus the dialog size, halved: on a 1920x1080
		// screen it lands at (660, 315).
		Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
		// centring the frame on the screen
		setLocation((dimension.width - XFrameSize) / 2,
				(dimension.height - YFrameSize) / 2);
		setContentPane(new LicencePanel());
		// The dialog was made modal by passing true to super, so this call blocks until the dialog
		// is hidden; the constructor returns only after that.
		setVisible(true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	class LicencePanel extends JPanel {
		InfoPanel infoPanel;

		public LicencePanel() {
			setLayout(new BorderLayout());

			String infoContent = "<HTML>Version: 1.47";

			infoContent += "-beta";

			infoContent += "<br/>" + "(c) Copyright " + "2017"
					+ " " + "Alice Example, Bob Example and Carol Example" + ".<br/></HTML>";

			infoPanel = new InfoPanel("ASPIDE", infoContent);
			// The preferred width is the dialog width minus five (595 by default). In the north
			// slot, BorderLayout uses only the height of 100 and stretches the width.
			infoPanel.setPreferredSize(new Dimension(XFrameSize - 5, 100));
			
			infoPanel.setIconLabel(GuiAbstractManager.getIcon("LOGO_MIDDLE"));
			add(infoPanel, BorderLayout.NORTH);

			add(new ContentPanel(), BorderLayout.CENTER);

			add(new buttonsPanel(), BorderLayout.SOUTH);
		}
	}

	// web site link
	class ContentPanel extends JPanel {
		JLabel lblWebSiteInfo = new JLabel(), linkWebSite = new JLabel(), lblEmailInfo = new JLabel(), linkEmail = new JLabel(), lblLicence = new JLabel();

		public ContentPanel() {
			setLayout(new BorderLayout());
			// web site link
			lblWebSiteInfo.setText("For more information please visit ");
			// A JLabel draws the anchor as styled text but does not follow it; the mouse listeners
			// in addEvents open the target.
			linkWebSite
					.setText("<HTML><a href=\""
							+ "https://aspide.example/"
							+ "\">"
							+ "https://aspide.example/"
							+ "</a></HTML>");

			lblWebSiteInfo.setOpaque(true);
			lblWebSiteInfo.setBackground(Color.WHITE);
			linkWebSite.setOpaque(true);
			linkWebSite.setBackground(Color.WHITE);

			Box boxContacts = Box.createVerticalBox();

			Box boxWebSite = Box.createHorizontalBox();
			boxWebSite.add(lblWebSiteInfo);
			boxWebSite.add(linkWebSite);
			boxContacts.add(boxWebSite);

			lblEmailInfo.setText("or contact us at ");
			linkEmail.setText("<HTML><a href=\"mailto:"
					+ "info@aspide.example" + "\">"
					+ "info@aspide.example" + "</a></HTML>");
			lblEmailInfo.setOpaque(true);
			lblEmailInfo.setBackground(Color.WHITE);
			linkEmail.setOpaque(true);
			linkEmail.setBackground(Color.WHITE);

			Box boxEmail = Box.createHorizontalBox();
			boxEmail.add(lblEmailInfo);
			boxEmail.add(linkEmail);
			boxContacts.add(boxEmail);
			add(boxContacts, BorderLayout.NORTH);

			// add the Licences panel
			lblLicence.setBackground(Color.WHITE);
			lblLicence.setOpaque(true);
			// If getLicence throws, setText is never reached, so the label stays empty and the
			// dialog still opens.
			try {
				lblLicence.setText("<HTML><b>Licence</b><br/><br/>"
						+ getLicence());
			} catch (IOException e) {
			}
			add(new JScrollPane(lblLicence), BorderLayout.CENTER);

			addEvents();
		}

		private void addEvents() {
			// Each mouse move over the link sets a hand cursor to mark it as clickable; dragging
			// does nothing.
			linkWebSite.addMouseMotionListener(new MouseMotionListener() {

				@Override
				public void mouseDragged(MouseEvent event) {

				}

				@Override
				public void mouseMoved(MouseEvent event) {
					linkWebSite.setCursor(new Cursor(Cursor.HAND_CURSOR));

				}
			});

			linkWebSite.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent event) {
					AppUtils.openBrowser("https://aspide.example/");
				}
			});

			linkEmail.addMouseMotionListener(new MouseMotionListener() {
				@Override
				public void mouseDragged(MouseEvent event) {

				}

				@Override
				public void mouseMoved(MouseEvent event) {
					linkEmail.setCursor(new Cursor(Cursor.HAND_CURSOR));

				}
			});

			linkEmail.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent event) {
					// Passes a mailto: address to the same helper that the site link uses.
					AppUtils.openBrowser("mailto:"
							+ "info@aspide.example");
				}
			});

		}
	}

	class buttonsPanel extends JPanel {
		JButton closeButton = new JButton("Close application");
		JButton butOk = new JButton("Accept");

		public buttonsPanel() {
			Box butBox = Box.createHorizontalBox();
			
			// Accept becomes the root pane's default button, so Enter triggers it.
			LicenceDialog.this.getRootPane().setDefaultButton(butOk);
			butOk.setIcon(GuiAbstractManager.getIcon("OK_BUTTON_ICON"));
			butBox.add(butOk);

			butBox.add(Box.createHorizontalStrut(20));

			closeButton
					.setIcon(GuiAbstractManager.getIcon("CANCEL_BUTTON_ICON"));
			butBox.add(closeButton);

			add(butBox);

			addEvents();
		}

		private void addEvents() {
			closeButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent event) {
					// Refusing ends the whole JVM with status 0, and nothing is saved.
					System.exit(0);
				}
			});

			butOk.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent event) {
					// The flag is set in memory before saving. A failed save only prints the stack
					// trace: the flag stays true for this run and the dialog still closes.
					GuiAbstractManager.getInstance().getSetting()
							.setLicenceAccepted(true);
					try {
						GuiAbstractManager.getInstance().getSetting()
								.saveSettings();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// Hiding the dialog releases the blocked setVisible call in initialize, and
					// dispose then frees the window.
					setVisible(false);
					dispose();
				}
			});
		}
	}
}
