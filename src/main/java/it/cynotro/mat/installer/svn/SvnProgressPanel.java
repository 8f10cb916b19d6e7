/*
 * Lays out the dialog's content as a vertical stack, with an info panel on top and a
 * status-progress panel below. The action chosen at construction picks the info panel's texts. The
 * action is also passed, with the optional release, to the status panel, and startUpdate and
 * getPreviousReleases delegate to that panel.
 */
package it.cynotro.mat.installer.svn;

import it.cynotro.mat.installer.InfoPanel;
import it.cynotro.mat.installer.InstallationManager;
import it.cynotro.mat.installer.Release;

import java.awt.Dimension;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class SvnProgressPanel extends JPanel {

	InfoPanel infoPanel;

	SvnStatusProgressPanel panelStatusProgress;

	Release release;
	SvnProgressDialog.SVNAction svnAction;

	String baseDir = "";

	/**
	 * Creates the progress panel for the given action
	 * 
	 * @param svnAction
	 *            the action to be done
	 */
	public SvnProgressPanel(SvnProgressDialog.SVNAction svnAction) {
		this.svnAction = svnAction;
		panelStatusProgress = new SvnStatusProgressPanel(svnAction);
		initialize();
	}


	public SvnProgressPanel(Release release, SvnProgressDialog.SVNAction svnAction) {
		this.release = release;
		this.svnAction = svnAction;
		panelStatusProgress = new SvnStatusProgressPanel(release, svnAction);
		initialize();
	}

	private void initialize() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		JPanel topPanel = new JPanel();
		topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.Y_AXIS));
		topPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
		topPanel.setMinimumSize(new Dimension(SvnProgressDialog.XFrameSize, 300));

		// Only these five actions create infoPanel, and the code below uses it without a null
		// check.
		if (svnAction == SvnProgressDialog.SVNAction.INSTALL)
			infoPanel = new InfoPanel(InstallationManager.APP_NAME + " installation", "<HTML>" + InstallationManager.APP_NAME + " installation in progress...</HTML>");
		else if (svnAction == SvnProgressDialog.SVNAction.CHECK_NEW_RELEASE)
			infoPanel = new InfoPanel("Connected to server", "Checking for new release...");
		else if (svnAction == SvnProgressDialog.SVNAction.PREVIOUS_VERSIONS_LIST)
			infoPanel = new InfoPanel("Connected to server", "Getting previous versions list...");
		else if (svnAction == SvnProgressDialog.SVNAction.SWITCH_TO_TAG)
			infoPanel = new InfoPanel("Connected to server", "Checking for the selected release...");
		else if (svnAction == SvnProgressDialog.SVNAction.INSTALL_PREVIOUS_VERSION)
			infoPanel = new InfoPanel(InstallationManager.APP_NAME + " installation", "<HTML>" + InstallationManager.APP_NAME + " previous version installation in progress...</HTML>");


		infoPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
		// The width follows the dialog's XFrameSize so the info text spans the window. The 150
		// height leaves the rest of the 180-pixel dialog for the status panel.
		infoPanel.setPreferredSize(new Dimension(SvnProgressDialog.XFrameSize, 150));
		add(infoPanel);

		// The panel is 60 pixels narrower than the dialog to leave a margin, so a 500-pixel dialog
		// gives 440.
		panelStatusProgress.setSize(SvnProgressDialog.XFrameSize - 60, 50);
		panelStatusProgress.setAlignmentX(JPanel.LEFT_ALIGNMENT);
		add(panelStatusProgress);
	}

	/**
	 * This only starts the status panel's operation, and the dialog calls it at the end of its
	 * initialize.
	 */
	public void startUpdate() {
		panelStatusProgress.startOperation();
	}

	/**
	 * The list comes straight from the status panel, so it holds whatever that panel has collected
	 * when this is called.
	 */
	public List<Release> getPreviousReleases() {
		return this.panelStatusProgress.getPreviousReleases();
	}
}
