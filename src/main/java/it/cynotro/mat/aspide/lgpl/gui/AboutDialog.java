/*
 * Builds and shows a modal About box for the application. The constructor passes the owner frame
 * to JDialog and calls initialize, which sizes the window, centres it on the screen, installs an
 * AboutPanel as content and makes it visible. AboutPanel stacks three parts: an InfoPanel header
 * with the logo icon, a ContentPanel with two labels that act as links plus the licence text in a
 * scroll pane, and a buttonsPanel. The inner classes are non-static, so they read the frame size
 * fields and reach the dialog through AboutDialog.this.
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
import java.io.IOException;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class AboutDialog extends JDialog {

	/**
	 * Window size in pixels. initialize reads it for sizing and centring, and AboutPanel reads it
	 * for the header width (600 - 5 = 595).
	 */
	int XFrameSize = 600;
	int YFrameSize = 450;

	public AboutDialog(JFrame containerFrame) {
		super(containerFrame, true);

		initialize();
	}

	private void initialize() {
		String message = "About ASPIDE 1.47";
		message = message + "-beta";
		setTitle(message);
		setSize(XFrameSize, YFrameSize);

		// Centratura frame
		Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the window by halving the free space on each axis: a 1920x1080 screen gives
		// (1920-600)/2 = 660 and (1080-450)/2 = 315, and a screen smaller than the window gives a
		// negative position.
		setLocation((dimension.width - XFrameSize) / 2, (dimension.height - YFrameSize) / 2);
		setContentPane(new AboutPanel());

		// Because the dialog is modal, setVisible(true) blocks until the dialog is hidden or
		// disposed, so the constructor returns only after the user closes it.
		setVisible(true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	class AboutPanel extends JPanel {
		InfoPanel infoPanel;

		public AboutPanel() {
			setLayout(new BorderLayout());
			String infoContent = "<HTML>Version: 1.47";
			infoContent = infoContent + "-beta";
			infoContent += "<br/>";
			infoContent += "(c) Copyright " + "2017" + " " + "Mario Rossi, Anna Bianchi and Luca Verdi"
					+ ".<br/></HTML>";

			infoPanel = new InfoPanel("ASPIDE", infoContent);
			// BorderLayout.NORTH uses only the preferred height of 100 pixels; the header is
			// stretched to the panel's full width.
			infoPanel.setPreferredSize(new Dimension(XFrameSize - 5, 100));
			// getIcon returns an empty icon instead of null when the key is missing, so the header
			// still builds without the logo.
			infoPanel.setIconLabel(GuiAbstractManager.getIcon("LOGO_MIDDLE"));

			add(infoPanel, BorderLayout.NORTH);
			add(new ContentPanel(), BorderLayout.CENTER);
			add(new buttonsPanel(), BorderLayout.SOUTH);
		}
	}

	class ContentPanel extends JPanel {
		JLabel lblWebSiteInfo;
		JLabel linkWebSite;

		JLabel lblEmailInfo;
		JLabel linkEmail;
		JLabel lblLicence;

		public ContentPanel() {
			lblWebSiteInfo = new JLabel();
			linkWebSite = new JLabel();
			lblEmailInfo = new JLabel();
			linkEmail = new JLabel();
			lblLicence = new JLabel();

			setLayout(new BorderLayout());

			lblWebSiteInfo.setText("For more information please visit ");
			// A JLabel is transparent by default, so setOpaque(true) is needed for the white
			// background to be painted; every label here repeats the same pair of calls.
			lblWebSiteInfo.setOpaque(true);
			lblWebSiteInfo.setBackground(Color.WHITE);
			// Swing only renders the anchor markup as styled text and does not follow the link
			// itself, so the mouse listeners in addEvents handle clicks.
			linkWebSite.setText("<HTML><a href=\"https://aspide.example/\">https://aspide.example/</a></HTML>");
			linkWebSite.setOpaque(true);
			linkWebSite.setBackground(Color.WHITE);
			Box boxContacts = Box.createVerticalBox();
			Box boxWebSite = Box.createHorizontalBox();
			boxWebSite.add(lblWebSiteInfo);
			boxWebSite.add(linkWebSite);
			boxContacts.add(boxWebSite);
			lblEmailInfo.setText("or contact us at ");
			linkEmail.setText("<HTML><a href=\"mailto:contact@aspide.example\">contact@aspide.example</a></HTML>");
			lblEmailInfo.setOpaque(true);
			lblEmailInfo.setBackground(Color.WHITE);
			linkEmail.setOpaque(true);
			linkEmail.setBackground(Color.WHITE);
			Box boxEmail = Box.createHorizontalBox();
			boxEmail.add(lblEmailInfo);
			boxEmail.add(linkEmail);
			boxContacts.add(boxEmail);
			add(boxContacts, BorderLayout.NORTH);

			lblLicence.setBackground(Color.WHITE);
			lblLicence.setOpaque(true);
			// If the licence cannot be read, an error message is shown without taking focus and
			// the label stays empty, but it is still added inside the scroll pane below.
			try {
				lblLicence.setText(LicenceDialog.getLicence());
			} catch (IOException e) {
				GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on getting the Licence. \n Please check the existance of the LICENCE.txt file", e, false);
			}
			// The JScrollPane lets long licence text scroll inside the CENTER area instead of
			// making the dialog larger.
			add(new JScrollPane(lblLicence), BorderLayout.CENTER);
			addEvents();
		}

		private void addEvents() {
			linkWebSite.addMouseMotionListener(new MouseMotionListener() {
				@Override
				public void mouseDragged(MouseEvent arg0) {
				}

				@Override
				public void mouseMoved(MouseEvent arg0) {
					// The hand cursor is set on the label itself, and a component cursor applies
					// only while the pointer is over that component, so it needs no reset on exit.
					linkWebSite.setCursor(new Cursor(Cursor.HAND_CURSOR));
				}

			});
			linkWebSite.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent arg0) {
					// Any click anywhere on the label opens the site address through AppUtils, not
					// only a click on the underlined text.
					AppUtils.openBrowser("https://aspide.example/");
				}
			});
			linkEmail.addMouseMotionListener(new MouseMotionListener() {
				@Override
				public void mouseDragged(MouseEvent arg0) {
				}

				@Override
				public void mouseMoved(MouseEvent arg0) {
					linkEmail.setCursor(new Cursor(Cursor.HAND_CURSOR));
				}

			});
			linkEmail.addMouseListener(new MouseAdapter() {

				@Override
				public void mouseClicked(MouseEvent arg0) {
					// Uses the same helper as the site link, but passes a mailto address instead
					// of a web address.
					AppUtils.openBrowser("mailto:contact@aspide.example");

				}
			});
		}
	}

	class buttonsPanel extends JPanel {

		JButton butSuggest;
		JButton butOk;

		public buttonsPanel() {
			butSuggest = new JButton("Feedback");
			butOk = new JButton("OK");

			Box butBox= Box.createHorizontalBox();
			butBox.add(butSuggest);
			// A 20-pixel strut keeps the two buttons apart inside the horizontal box.
			butBox.add(Box.createHorizontalStrut(20));

			// Makes OK the dialog's default button, so pressing Enter in the dialog runs the OK
			// listener below.
			AboutDialog.this.getRootPane().setDefaultButton(butOk);
			butOk.setIcon(GuiAbstractManager.getIcon("OK_BUTTON_ICON"));
			butBox.add(butOk);
			add(butBox);
			
			
			addEvents();
		}

		private void addEvents() {
			butSuggest.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent arg0) {
					// Feedback hands off to the GUI manager and leaves this dialog open.
					GuiAbstractManager.getInstance().showSuggestionDialog();
				}
			});

			butOk.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent arg0) {
					// Hides the button panel, then disposes the dialog. This closes it and returns
					// control from the blocking setVisible call.
					buttonsPanel.this.setVisible(false);
					AboutDialog.this.dispose();
				}
			});
		}

	}

}
