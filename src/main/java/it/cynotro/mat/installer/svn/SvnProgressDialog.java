/*
 * Shows a modal progress dialog for one SVN action, owned by the installer's main dialog. Both
 * constructors store the action, and optionally a release, then build the progress panel and call
 * initialize. initialize sets the title, centres the window, registers a completion handler and
 * then starts the operation. When an operation on a release finishes, the handler records its
 * version in a marker file, marks the release installed and refreshes the release list before
 * closing. Cancelling just closes the dialog.
 */
package it.cynotro.mat.installer.svn;

import it.cynotro.mat.installer.InstallationManager;
import it.cynotro.mat.installer.Release;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class SvnProgressDialog extends JDialog {
	public static enum SVNAction {
		CHECK_NEW_RELEASE, INSTALL, INSTALL_PREVIOUS_VERSION, PREVIOUS_VERSIONS_LIST, SWITCH_TO_TAG
	};

	/**
	 * XFrameSize is also read by SvnProgressPanel for its widths, so changing it resizes the
	 * contents as well.
	 */
	public static int XFrameSize = 500;
	public static int YFrameSize = 180;
	SVNAction svnAction;

	SvnProgressPanel progressPanel;

	/**
	 * Stays null with the one-argument constructor, in which case the done handler skips the file
	 * and status updates.
	 */
	Release release = null;

	/*
	 * Generate a Dialog for svn Actions.
	 */
	public SvnProgressDialog(SVNAction svnAction) {
		super(InstallationManager.getMainInstallationDialog(), true);
		this.svnAction = svnAction;
		progressPanel = new SvnProgressPanel(svnAction);
		initialize();
	}

	/*
	 * Generate a Dialog for svn Actions on the given release.
	 */
	public SvnProgressDialog(Release release, SVNAction svnAction) {
		super(InstallationManager.getMainInstallationDialog(), true);
		this.svnAction = svnAction;
		this.release = release;
		progressPanel = new SvnProgressPanel(release, svnAction);
		initialize();
	}

	private void initialize() {
		setSize(XFrameSize, YFrameSize);

		// INSTALL_PREVIOUS_VERSION has no case here, so it falls to default and the title stays
		// unset.
		switch (svnAction) {
		case CHECK_NEW_RELEASE:
			setTitle(InstallationManager.APP_NAME + ". Checking for new release");
			break;
		case INSTALL:
			setTitle("Installation");
			break;
		case PREVIOUS_VERSIONS_LIST:
			setTitle("Getting previous versions");
			break;
		case SWITCH_TO_TAG:
			setTitle("Checking selected previous version");
			break;
		default:
			break;
		}

		centreFrame();
		setContentPane(progressPanel);

		progressPanel.panelStatusProgress.addProgressOperationHandler(
				new SvnStatusProgressPanel.ProgressOperationHandler() {

					@Override
					public void done(String message) {
						if (release != null) {
							String version = null;
							boolean isUpdated = false;
							if (release.getStatus() == Release.ReleaseStatus.NEW) {
								version = release.getVersion();
								isUpdated = true;
							} else if (release.getStatus() == Release.ReleaseStatus.NOT_INSTALLED) {
								version = release.getVersion();
								isUpdated = false;
							}

							// Only NEW and NOT_INSTALLED set a version, so any other status writes
							// no file, yet the release is still marked INSTALLED below. For
							// example, a NEW release whose getVersion returns 2.1 writes the lines
							// "2.1" and "isUpdated=true".
							if (version != null)
								try {
									File isUpdateFile = new File(InstallationManager.IS_UPDATED_ASPIDE_FILE);
									if (!isUpdateFile.exists())
										isUpdateFile.createNewFile();

									// FileOutputStream truncates any existing content, so the file
									// holds only the latest values.
									FileOutputStream outStream = new FileOutputStream(isUpdateFile);
									try {
										outStream.write(new String(version + "\n").getBytes());
										outStream.write(new String("isUpdated=" + isUpdated + "\n").getBytes());
										outStream.flush();
									} finally {
										outStream.close();
									}
								} catch (IOException e) {
									// A write failure is only printed, and the status update and
									// closing still go ahead.
									e.printStackTrace();
								}

							release.setStatus(Release.ReleaseStatus.INSTALLED);
							InstallationManager.getMainInstallationDialog().getInstallationPanel().releasePanel
									.updateReleaseStatus();
						}
						// A null, blank or whitespace-only message skips the information popup.
						if (message != null && !message.trim().equals(""))
							JOptionPane.showMessageDialog(SvnProgressDialog.this, message, "Process done",
									JOptionPane.INFORMATION_MESSAGE);

						
						SvnProgressDialog.this.setVisible(false);
						SvnProgressDialog.this.dispose();
					}

					@Override
					public void progressStatus(String message) {
					}

					@Override
					public void cancelled(String message) {
						SvnProgressDialog.this.setVisible(false);
						SvnProgressDialog.this.dispose();
					}
				});
		startUpdate();
	}

	/**
	 * place the frame in the screen centre
	 */
	private void centreFrame() {
		Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
		// This uses the constant sizes rather than the window's current size. On a 1920 by 1080
		// screen it gives (1920-500)/2 = 710 and (1080-180)/2 = 450.
		setLocation((dimension.width - XFrameSize) / 2, (dimension.height - YFrameSize) / 2);
	}

	public void startUpdate() {
		progressPanel.startUpdate();
	}

	public List<Release> getPreviousReleases() {
		return this.progressPanel.getPreviousReleases();
	}
}
