/*
 * Shows one release's version, status and description in a bordered vertical panel, and keeps the
 * enclosing dialog's install controls in step with it. setRelease stores the release, enables or
 * blanks the widgets, toggles the install and previous-versions buttons on whether a release is
 * set, then calls updateReleaseStatus for a non-null release. updateReleaseStatus reads the shared
 * InstallationManager.NOT_FINISHED_INSTALLATION flag and the release status to choose the status
 * text, its colour, the install button caption and whether the do-not-ask checkbox is enabled. The
 * dialog's installation panel must already exist when either method runs, since both dereference
 * it.
 */
package it.cynotro.mat.installer;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The Panel that displays the chosen Release information in the InstallationDialog
 *
 */
public class ReleasePanel extends JPanel {

	JLabel lblIsLastOrPrevious;
	JLabel lblVersionLabel;
	JLabel lblVersion;
	JLabel lblStatus;
	JTextArea txtDescription;
	
	/**
	 * Stays null until setRelease is given a release; null means nothing is chosen and the release
	 * widgets are disabled.
	 */
	Release release = null;
	
	InstallationDialog installationDialog;

	/**
	 * Constructor
	 * @param installationDialog The InstallationDialog which contains this panel
	 */
	public ReleasePanel(InstallationDialog installationDialog) {

		this.installationDialog = installationDialog;		
		// Width follows the dialog's frame width less 30 pixels, so an XFrameSize of 600 gives a
		// preferred size of 570 by 200.
		setPreferredSize(new Dimension(InstallationDialog.XFrameSize-30, 200));
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setBorder(BorderFactory.createLineBorder(Color.black));
		setBackground(new Color(239, 239, 239));
		
		// One-space labels serve as vertical gaps between rows, and LEFT_ALIGNMENT on every child
		// keeps the Y_AXIS BoxLayout from offsetting rows against each other.
		JLabel lblSpacer = new JLabel(" ");
		lblSpacer.setAlignmentX(LEFT_ALIGNMENT);
		add(lblSpacer);

		JPanel pnlIsLastOrPrevious = new JPanel();
		pnlIsLastOrPrevious.setAlignmentX(LEFT_ALIGNMENT);
		pnlIsLastOrPrevious.setLayout(new BoxLayout(pnlIsLastOrPrevious, BoxLayout.X_AXIS));

		lblIsLastOrPrevious = new JLabel();
		lblIsLastOrPrevious.setText("Latest Release");
		lblIsLastOrPrevious.setAlignmentX(LEFT_ALIGNMENT);
		pnlIsLastOrPrevious.add(lblIsLastOrPrevious);
		add(pnlIsLastOrPrevious);
		
		lblSpacer = new JLabel(" ");
		lblSpacer.setAlignmentX(LEFT_ALIGNMENT);
		add(lblSpacer);

		JPanel pnlVersion = new JPanel();
		pnlVersion.setAlignmentX(LEFT_ALIGNMENT);
		pnlVersion.setLayout(new BoxLayout(pnlVersion, BoxLayout.X_AXIS));

		lblVersionLabel = new JLabel("Version : ");
		lblVersionLabel.setAlignmentX(LEFT_ALIGNMENT);
		// The version row starts disabled and is enabled only when setRelease receives a non-null
		// release.
		lblVersionLabel.setEnabled(false);
		pnlVersion.add(lblVersionLabel);

		lblVersion = new JLabel();
		lblVersion.setEnabled(false);
		lblVersion.setAlignmentX(LEFT_ALIGNMENT);
		pnlVersion.add(lblVersion);

		lblStatus = new JLabel();
		lblStatus.setForeground(Color.BLUE);
		lblStatus.setEnabled(false);
		lblStatus.setAlignmentX(LEFT_ALIGNMENT);
		pnlVersion.add(lblStatus);
		
		add(pnlVersion);

		lblSpacer = new JLabel(" ");
		lblSpacer.setAlignmentX(LEFT_ALIGNMENT);
		add(lblSpacer);
		
		txtDescription = new JTextArea();
		txtDescription.setMinimumSize(new Dimension(50, 80));
		txtDescription.setEditable(false);
		JScrollPane paneDescription = new JScrollPane(txtDescription);
		paneDescription.setMinimumSize(new Dimension(50, 100));
		paneDescription.setAlignmentX(LEFT_ALIGNMENT);
		add(paneDescription);

		lblSpacer = new JLabel(" ");
		lblSpacer.setAlignmentX(LEFT_ALIGNMENT);
		add(lblSpacer);
		
		addEvents();
	}

	public void setRelease(Release release) {
		this.release=release;

		lblVersionLabel.setEnabled(release!=null);
		lblVersion.setEnabled(release!=null);
		lblStatus.setEnabled(release!=null);
		txtDescription.setEnabled(release!=null);
		
		// Install and previous-versions buttons follow the same null check, so they cannot be
		// pressed while no release is shown.
		installationDialog.getInstallationPanel().butInstall.setEnabled(release!=null);
		installationDialog.getInstallationPanel().butPreviousVersions.setEnabled(release!=null);
		
		if (release!=null) {
			lblVersion.setText(release.getVersion());
			txtDescription.setText(release.getDescription());
			// Moves the caret back to the start so the scroll pane shows the top of the
			// description instead of its end.
			txtDescription.setCaretPosition(0);
			updateReleaseStatus();
		} 
		else {
			// Only version and description are blanked; the status label keeps its last text but
			// is disabled.
			lblVersion.setText("");
			txtDescription.setText("");
		}

	}

	/**
	 * Gets the Release displayed
	 */
	public Release getRelease() {
		return release;
	}

	/**
	 * Updates the information concerning the Release displayed.
	 * This function should be called each time the Release displayed is chosen (rather the latest or not)
	 */
	public void updateReleaseStatus() {

		// The checkbox and colour are reset first so each call starts from defaults and only the
		// branches below disable the checkbox or turn the text red.
		installationDialog.installationPanel.chkDoNotAskUpdate.setEnabled(true);
		lblStatus.setForeground(Color.BLUE);
		// An unfinished installation overrides any release status, and is shown even when no
		// release is set.
		if (InstallationManager.NOT_FINISHED_INSTALLATION) {
			lblStatus.setForeground(Color.RED);
			lblStatus.setText(" --- Installation not completed. Retry to install");
			installationDialog.installationPanel.chkDoNotAskUpdate.setEnabled(false);
		}
		else if (release!=null) {

			switch (release.getStatus()) {
				case NEW:
					// A critical new release gets dark red text instead of the default blue.
					if (release.isCritical()) {
						lblStatus.setText(" --- New Major Release - Installation strongly recommended");
						lblStatus.setForeground(new Color(200, 8, 21));
					}
					else lblStatus.setText(" --- New Release");
					installationDialog.getInstallationPanel().butInstall.setText("Install");
					break;
	
				case NOT_INSTALLED:
					lblStatus.setText(" --- Not Installed");
					installationDialog.getInstallationPanel().butInstall.setText("Install");
					installationDialog.installationPanel.chkDoNotAskUpdate.setEnabled(false);
					break;
	
				case INSTALLED:
					// An installed application whose add-on folder is missing is offered as an
					// install rather than an update.
					if (Utils.isAddOnInstalled()) {
						lblStatus.setText(" --- Installed");
						installationDialog.getInstallationPanel().butInstall.setText("Update");
					}
					else {
						lblStatus.setText(" --- Installed --- "+ InstallationManager.APP_NAME+" Add On is not installed");
						installationDialog.getInstallationPanel().butInstall.setText("Install");
						lblStatus.setForeground(new Color(200, 8, 21));
					}

					break;
			}
		}
	}

	/**
	 * Called last in the constructor; its body is empty, so no listeners are registered here.
	 */
	public void addEvents() {

	}

}
