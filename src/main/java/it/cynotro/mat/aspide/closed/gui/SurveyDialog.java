/*
 * Shows a modal three-row dialog (info header, message, buttons) that invites the user to give
 * feedback. Dismiss closes it. Quick Survey opens a FeedbackDialog on the master frame. Web Survey
 * fetches a survey address over HTTPS, opens it in the browser, marks feedback as sent, stops
 * FeedbackDialog's flashing thread and closes the dialog; if no address comes back, an error
 * message is shown and the dialog stays open. Closing the window resumes that flashing thread
 * unless a feedback request was already sent.
 */
package it.cynotro.mat.aspide.closed.gui;

import it.cynotro.mat.aspide.lgpl.AppUtils;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.gui.FlexGridLayout;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.InfoPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SurveyDialog extends JDialog {
	public static final String SURVEY_LOCATOR = "/scripts/surveyLink.php";
	int XFrameSize = 600;
	int YFrameSize = 300;

	InfoPanel infoPanel;
	JLabel lblMessage;
	JButton butDismiss;
	JButton butQuickSurvey;
	JButton butWebSurvey;

	public SurveyDialog(JFrame owner) {

		super(owner, GuiAbstractManager.getText("SEND_FEEDBACK_COMMAND"), true);
		setSize(XFrameSize, YFrameSize);

		// Centers the dialog on its owner: a 1000x800 owner at (0,0) puts the 600x300 dialog at
		// (200, 250). With no owner, the default location is kept.
		if (owner != null) {
			int x = owner.getX() + (owner.getWidth() - getWidth()) / 2;
			int y = owner.getY() + (owner.getHeight() - getHeight()) / 2;
			setLocation(x, y);
		}

		drawPanel();
		addEvents();
	}

	private void drawPanel() {
		// The layout has three rows and one column; the order of the add calls below decides which
		// row each part fills.
		setLayout(new FlexGridLayout(3, 1));

		infoPanel = new InfoPanel(
				GuiAbstractManager.getText("SEND_FEEDBACK_START_SURVEY_TITLE"),
				GuiAbstractManager
						.getText("SEND_FEEDBACK_START_SURVEY_INFO"));

		// The header is 595 pixels wide and one eighth of the dialog height, 37 pixels for 300.
		infoPanel
				.setPreferredSize(new Dimension(XFrameSize - 5, YFrameSize / 8));
		infoPanel.setIconLabel(GuiAbstractManager.getIcon("LOGO_MIDDLE"));
		add(infoPanel);
		lblMessage = new JLabel();
		lblMessage.setOpaque(true);
		lblMessage.setBackground(Color.WHITE);

		lblMessage.setText(GuiAbstractManager
				.getText("SEND_FEEDBACK_START_SURVEY_INFO_CONTENT"));

		JPanel panel = new JPanel(new BorderLayout());
		panel.setBackground(Color.WHITE);
		panel.add(lblMessage, BorderLayout.CENTER);
		add(panel);

		butDismiss = new JButton("Dismiss");
		butQuickSurvey = new JButton("Quick Survey");
		butWebSurvey = new JButton("Web Survey");

		JPanel panelButtons = new JPanel();
		panelButtons.add(butDismiss);
		panelButtons.add(butQuickSurvey);
		panelButtons.add(butWebSurvey);

		add(panelButtons);

	}

	private void addEvents() {
		butDismiss.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				close();
			}
		});
		butQuickSurvey.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				FeedbackDialog suggDialog = new FeedbackDialog(GuiAbstractManager.getInstance().getMasterFrame(), true);
				suggDialog.setVisible(true);
			}
		});
		butWebSurvey.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				String surveyLink = getSurveyLink();
				// On success, feedback is recorded as sent in the GuiSetting and the flashing
				// thread is interrupted, because the web survey counts as having given feedback.
				if (surveyLink != null) {
					AppUtils.openBrowser(getSurveyLink());
					((GuiSetting) GuiAbstractManager.getInstance().getSetting()).setFeedbackSent(true);
					if (FeedbackDialog.feedbackFlashThread != null) {
						FeedbackDialog.feedbackFlashThread.interrupt();
					}
					close();
				} else {
					GuiAbstractManager.getInstance()
							.showGenericExceptionMessage(
									"Could not detect survey link. Please check your connection.", null, false);
				}
			}
		});
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				// Both hooks resume flashing. The window's close control raises windowClosing,
				// while dispose() through close() raises windowClosed, so each way of closing is
				// covered.
				if (FeedbackDialog.feedbackFlashThread != null && !FeedbackDialog.isRequestSent())
					FeedbackDialog.feedbackFlashThread.setPause(false);
			}

			@Override
			public void windowClosed(WindowEvent e) {
				if (FeedbackDialog.feedbackFlashThread != null && !FeedbackDialog.isRequestSent())
					FeedbackDialog.feedbackFlashThread.setPause(false);
			}
		});
	}

	/**
	 * Hiding and then disposing frees the dialog's native resources and fires windowClosed, which
	 * lets the flashing thread resume.
	 */
	public void close() {
		setVisible(false);
		dispose();
	}

	/**
	 * Returns the first line of the response body as the link. It returns null when the body is
	 * empty or when any TLS setup, URL or connection error occurs, which the Web Survey button
	 * reports to the user.
	 */
	private String getSurveyLink() {
		try {
			SSLContext sc = SSLContext.getInstance("SSL");
			// default trust managers validate the server certificate chain
			sc.init(null, null, new java.security.SecureRandom());
			URL url = new URL("https://updates.example/aspide/scripts/surveyLink.php");

			HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
			conn.setSSLSocketFactory(sc.getSocketFactory());
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			try (BufferedReader rd = new BufferedReader(new InputStreamReader(
					conn.getInputStream()))) {
				String line;
				String link = "";
				if ((line = rd.readLine()) != null) {
					return line;
				}
				rd.close();
			}
		} catch (KeyManagementException | NoSuchAlgorithmException | MalformedURLException e1) {
		} catch (IOException io) {

		}
		return null;
	}

}
