/*
 * Runs SVN operations (install, update check, listing previous releases, restoring an older
 * release) on a background thread and shows their progress in a Swing panel with a bar, a Cancel
 * button and a status label. startOperation starts a DownloadProcess thread, which branches on
 * svnAction and calls SvnManager. The ISVNEventHandler registered during construction turns SVNKit
 * events into setState calls, collects licence files and a macOS Info.plist, and decides when an
 * install is complete. setState always applies its changes on the event dispatch thread and
 * notifies the registered handlers on FINISHED, GENERIC_ERROR and CANCELED. Cancelling clears the
 * worker's running flag; checkCancelled sees this and aborts SVNKit with an SVNCancelException.
 */
package it.cynotro.mat.installer.svn;

import it.cynotro.mat.installer.InstallationManager;
import it.cynotro.mat.installer.LicenceManager;
import it.cynotro.mat.installer.Release;
import it.cynotro.mat.installer.Utils;
import it.cynotro.mat.installer.exceptions.TagsNotAvailableException;
import it.cynotro.mat.installer.svn.SvnProgressDialog.SVNAction;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import org.tmatesoft.svn.core.SVNCancelException;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNNodeKind;
import org.tmatesoft.svn.core.wc.ISVNEventHandler;
import org.tmatesoft.svn.core.wc.SVNEvent;

public class SvnStatusProgressPanel extends JPanel {
	/**
	 * Each state picks its own label text, progress-bar mode and Cancel-button enablement in
	 * setState.
	 */
	public enum DownloadState {
		READY, CONNECTING, GETTING_FILE, DOWNLOADING, FINISHED, GENERIC_ERROR, CANCELED,
		CANCEL_REQUESTED, DELETING_CURRENT_REALEASE, GENERIC;
	}

	/**
	 * Implementations are called on the event dispatch thread from setState: done for FINISHED,
	 * cancelled for GENERIC_ERROR and CANCELED.
	 */
	public interface ProgressOperationHandler {
		void done(String message);

		void progressStatus(String message);

		void cancelled(String message);
	}

	/**
	 * Written only inside setState on the event dispatch thread.
	 */
	DownloadState state = DownloadState.READY;

	/**
	 * Null until startOperation. Cancel is disabled in READY, so the button cannot reach
	 * stopOperation before a process exists.
	 */
	DownloadProcess process;

	List<ProgressOperationHandler> handlers = new LinkedList<ProgressOperationHandler>();

	/**
	 * Filled by the PREVIOUS_VERSIONS_LIST run before FINISHED is set, so a done handler can
	 * already read it.
	 */
	List<Release> previousReleases = new ArrayList<Release>();

	JLabel lblDownloadStatus;

	JProgressBar progressBar;

	JButton butCancel;

	/**
	 * Null with the one-argument constructor. In that case the event handler skips its
	 * install-completion branch, while the INSTALL and SWITCH_TO_TAG runs dereference it.
	 */
	Release release = null;

	/**
	 * The worker changes this value partway through a run, and the event handler reads it on every
	 * event. This is how end-of-operation events are interpreted phase by phase.
	 */
	SvnProgressDialog.SVNAction svnAction;

	public SvnStatusProgressPanel(SvnProgressDialog.SVNAction svnAction) {
		super();
		// initialize only registers the event handler, which reads svnAction when events arrive,
		// so assigning it afterwards is harmless here.
		initialize();
		this.svnAction = svnAction;
	}

	public SvnStatusProgressPanel(Release release, SvnProgressDialog.SVNAction svnAction) {
		super();
		this.release = release;
		this.svnAction = svnAction;
		initialize();
	}

	public void addProgressOperationHandler(ProgressOperationHandler handler) {
		handlers.add(handler);
	}

	/**
	 * Lays out the bar and Cancel button in one row with the status label below. It then shows
	 * READY and registers the SVN event handler.
	 */
	private void initialize() {
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		JPanel barPanel = new JPanel();
		barPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		progressBar = new JProgressBar();
		progressBar.setAlignmentX(Component.LEFT_ALIGNMENT);
		// Bar width is half of the dialog's XFrameSize, height 20.
		progressBar.setPreferredSize(new Dimension(SvnProgressDialog.XFrameSize / 2, 20));
		butCancel = new JButton("Cancel");
		butCancel.setAlignmentX(Component.LEFT_ALIGNMENT);
		butCancel.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				stopOperation();
			}
		});
		barPanel.add(progressBar);
		barPanel.add(butCancel);
		lblDownloadStatus = new JLabel();
		lblDownloadStatus.setAlignmentX(Component.LEFT_ALIGNMENT);
		this.add(barPanel);
		this.add(lblDownloadStatus);
		this.add(new JLabel());
		setState(DownloadState.READY);
		setSvnHandlers();
	}

	/**
	 * Shows msg verbatim as a GENERIC state.
	 */
	public void setState(String msg) {
		setState(DownloadState.GENERIC, msg, "");
	}

	public DownloadState getState() {
		return state;
	}

	void setState(DownloadState downState) {
		setState(downState, "", "");
	}

	void setState(DownloadState downState, String msg) {
		setState(downState, msg, "");
	}

	/**
	 * From a worker thread, the call is re-posted to the event dispatch thread with invokeAndWait
	 * and returns afterwards. On that thread it sets the state, label and controls, then notifies
	 * the handlers for terminal states.
	 */
	void setState(final DownloadState downState, final String msg, final String fileName) {
		if (!EventQueue.isDispatchThread()) {
			// The caller waits, so the handlers have run before it goes on (e.g. done before the
			// install's end hides the main dialog).
			try {
				EventQueue.invokeAndWait(new Runnable() {

					@Override
					public void run() {
						setState(downState, msg, fileName);
					}
				});
			} catch (InterruptedException e) {
				// stopDownload interrupts the worker; the cancel is seen through isRunning.
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			return;
		}
		state = downState;
		lblDownloadStatus.setForeground(Color.BLACK);
		String personalizedMsg = "";
		// Example: DOWNLOADING with fileName "lib/a.jar" shows "Updating file 'lib/a.jar' in
		// progress..." with an indeterminate bar and Cancel enabled.
		switch (state) {
		case READY:
			personalizedMsg = "Ready";
			progressBar.setIndeterminate(false);
			butCancel.setEnabled(false);
			break;
		case CONNECTING:
			personalizedMsg = "Connecting to Server...";
			progressBar.setIndeterminate(true);
			butCancel.setEnabled(true);
			break;
		case GETTING_FILE:
			personalizedMsg = "Getting file '" + fileName + "'";
			progressBar.setIndeterminate(true);
			butCancel.setEnabled(true);
			break;
		case DOWNLOADING:
			personalizedMsg = "Updating file '" + fileName + "' in progress...";
			progressBar.setIndeterminate(true);
			butCancel.setEnabled(true);
			break;
		case FINISHED:
			personalizedMsg = "Done";
			progressBar.setIndeterminate(false);
			butCancel.setEnabled(false);
			// Handlers run synchronously, so a worker that called setState stays blocked until
			// every done callback returns.
			for (ProgressOperationHandler pgh : handlers) {
				pgh.done(msg);
			}
			break;
		case GENERIC_ERROR:
			personalizedMsg = "Process failed : " + msg;
			lblDownloadStatus.setForeground(Color.RED);
			progressBar.setIndeterminate(false);
			butCancel.setEnabled(false);
			for (ProgressOperationHandler pgh : handlers) {
				pgh.cancelled(msg);
			}
			break;
		case CANCELED:
			personalizedMsg = "Download canceled";
			lblDownloadStatus.setForeground(Color.RED);
			progressBar.setIndeterminate(false);
			butCancel.setEnabled(false);
			for (ProgressOperationHandler pgh : handlers) {
				pgh.cancelled(msg);
			}
			break;
		// The bar is left as it was and no handler is notified. The terminal CANCELED state comes
		// later from checkCancelled.
		case CANCEL_REQUESTED:
			personalizedMsg = "--- Cancel requested ---";
			lblDownloadStatus.setForeground(new Color(123, 27, 2));
			butCancel.setEnabled(false);
			break;
		// The later assignments win: the bar ends indeterminate and Cancel ends enabled.
		case DELETING_CURRENT_REALEASE:
			progressBar.setIndeterminate(false);
			butCancel.setEnabled(false);
			personalizedMsg = "Deleting current release in progress...";
			progressBar.setIndeterminate(true);
			butCancel.setEnabled(true);
			break;
		case GENERIC:
			personalizedMsg = msg;
			progressBar.setIndeterminate(true);
			butCancel.setEnabled(true);
			break;
		default:
			personalizedMsg = "Ready";
			progressBar.setIndeterminate(false);
			butCancel.setEnabled(false);
			break;
		}
		lblDownloadStatus.setText(personalizedMsg);
	}

	/**
	 * Each call creates a fresh thread and replaces the reference to any earlier one.
	 */
	public void startOperation() {
		process = new DownloadProcess();
		process.start();
	}

	/**
	 * Cancel button path: the worker is flagged and interrupted, and the label shows the request
	 * until SVNKit polls checkCancelled.
	 */
	private void stopOperation() {
		process.stopDownload();
		setState(DownloadState.CANCEL_REQUESTED);

	}

	private void stopOperation(DownloadState state) {
		process.stopDownload();
		setState(state);
	}

	private void stopOperation(DownloadState state, String message) {
		process.stopDownload();
		setState(state, message);
	}

	/**
	 * Resets to READY only when no operation is running, and returns whether it did.
	 */
	public boolean clear() {
		if (!this.isRunning()) {
			setState(DownloadState.READY);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * False before any operation has started.
	 */
	public boolean isRunning() {
		if (process == null)
			return false;
		else
			return process.isRunning();
	}

	private class DownloadProcess extends Thread {
		boolean killed = false;
		/**
		 * Volatile because stopDownload writes it from the event dispatch thread while SVNKit
		 * callbacks read it through isRunning.
		 */
		volatile boolean running = false;
		List<Exception> exceps = new ArrayList<Exception>();

		public DownloadProcess() {
			super();
		}

		@Override
		public void run() {
			running = true;
			boolean canceledByUser = false;

			if (exceps.isEmpty()) {
				try {
					// During moveToTrunk, svnAction is temporarily SWITCH_TO_TAG. The handler
					// therefore neither reports FINISHED nor finalizes the install at that phase's
					// end. INSTALL is restored for installUpdateRelease.
					if (svnAction == SvnProgressDialog.SVNAction.INSTALL) {
						// INSTALLAZIONE UPDATE
						setState(DownloadState.GENERIC, "Preparing installation...");
						svnAction = SvnProgressDialog.SVNAction.SWITCH_TO_TAG;
						SvnManager.getInstance().moveToTrunk();
						svnAction = SvnProgressDialog.SVNAction.INSTALL;
						SvnManager.getInstance().installUpdateRelease(release);
					} else if (svnAction == SvnProgressDialog.SVNAction.CHECK_NEW_RELEASE) {
						// CONTROLLO AGGIORNAMENTI
						setState(DownloadState.GENERIC, "Checking for new release...");
						// The latest release is shown in the release panel. If the main dialog is
						// hidden, its status decides between opening the installer and starting
						// the application.
						Release latestRelease = SvnManager.getInstance().getLatestReleaseInfo();

						InstallationManager.getMainInstallationDialog().getInstallationPanel().releasePanel
								.setRelease(latestRelease);

						if (!InstallationManager.getMainInstallationDialog().isVisible()) {
							if (latestRelease.getStatus() == Release.ReleaseStatus.NOT_INSTALLED) {
								if (!InstallationManager.IS_OPEN_FROM_ASPIDE) {
									InstallationManager.openInstaller();
								}
							} else if (latestRelease.getStatus() == Release.ReleaseStatus.NEW) {
								// Example: a NEW, non-critical release with IS_SKIP_UPDATE set and
								// IS_OPEN_INSTALLER_FORCED unset starts the application without
								// updating.
								if (InstallationManager.IS_SKIP_UPDATE && !latestRelease.isCritical()) {
									// aggiornamento trovato ma skippato
									// startare l'app, o aprire l'installer se
									// richiesto da aspide
									if (InstallationManager.IS_OPEN_INSTALLER_FORCED) {
										InstallationManager.openInstaller();
									} else {
										InstallationManager.startApplication();
									}

								} else {
									// aggiornamento trovato
									// aprire l'interfaccia installer
									if (!InstallationManager.IS_OPEN_FROM_ASPIDE) {
										InstallationManager.openInstaller();
									}
								}
							} else {
								if (InstallationManager.IS_OPEN_INSTALLER_FORCED) {
									// aprire l'interfaccia installer
									// (scelta presa da aspide)
									InstallationManager.openInstaller();
								} else {
									// startare l'app perché siamo aggiornati
									InstallationManager.startApplication();
								}
							}
						}
					} else if (svnAction == SvnProgressDialog.SVNAction.PREVIOUS_VERSIONS_LIST) {
						setState(DownloadState.CONNECTING);
						// Assigned before FINISHED so done handlers see the list.
						previousReleases = SvnManager.getInstance().getPreviousReleases();
						setState(DownloadState.FINISHED);
					} else if (svnAction == SvnProgressDialog.SVNAction.SWITCH_TO_TAG) {
						// RIPRISTINO RELEASE PRECEDENTE
						setState(DownloadState.DELETING_CURRENT_REALEASE);
						// While SWITCH_TO_TAG is active, the handler suppresses FINISHED. Under
						// INSTALL_PREVIOUS_VERSION, the install is finalized but FINISHED is not
						// set and the dialog stays visible.
						SvnManager.getInstance().moveToTag(release.getVersion());
						svnAction = SvnProgressDialog.SVNAction.INSTALL_PREVIOUS_VERSION;
						setState(DownloadState.DOWNLOADING);
						SvnManager.getInstance().installUpdateRelease(release);
						svnAction = SvnProgressDialog.SVNAction.CHECK_NEW_RELEASE;
						setState(DownloadState.GENERIC, "Finalizing process...");
						Release latestRelease = SvnManager.getInstance().getLatestReleaseInfo();
						InstallationManager.getMainInstallationDialog().getInstallationPanel().releasePanel
								.setRelease(latestRelease);
					}
				} catch (SVNCancelException e) {
					// checkCancelled has already set CANCELED and notified the handlers.
				} catch (SVNException e) {
					// Matched on the message text. A message containing E200030 is treated as a
					// user abort and ends in CANCELED rather than GENERIC_ERROR.
					if (e.getMessage().contains("E155004")) {
						exceps.add(new Exception("SVN Error occurred. Please retry the update process.\n" + e.getMessage()));
					} else if (e.getMessage().contains("E200030")) {
						exceps.add(new Exception("Operation aborted by user."));
						canceledByUser = true;
					} else {
						exceps.add(e);
					}
				} catch (FileNotFoundException e) {
					exceps.add(e);
				} catch (IOException e) {
					exceps.add(e);
				} catch (TagsNotAvailableException e) {
					exceps.add(e);
				}
			}

			if (!exceps.isEmpty()) {
				// Example: one IOException with message "disk full" gives "Problems occurred:\n -
				// disk full\n".
				final StringBuffer message = new StringBuffer();
				message.append("Problems occurred:");
				message.append("\n");
				for (Exception e : exceps) {
					message.append(" - " + e.getMessage());
					message.append("\n");
				}
				// Queued with invokeLater, so the worker is not blocked by the modal dialog before
				// it sets the final state.
				EventQueue.invokeLater(new Runnable() {

					@Override
					public void run() {
						JOptionPane.showMessageDialog(InstallationManager.getMainInstallationDialog(), message.toString(),
								"Error occurred", JOptionPane.ERROR_MESSAGE);
						if (!InstallationManager.getMainInstallationDialog().isVisible()) {
							if (!InstallationManager.IS_OPEN_FROM_ASPIDE) {
								InstallationManager.openInstaller();
							}
						}
					}
				});
				if (canceledByUser) {
					setState(DownloadState.CANCELED);
					canceledByUser = false;
				} else {
					setState(DownloadState.GENERIC_ERROR, message.toString());
				}
			}
			// Cleared only at the end, so isRunning stays true across every handler callback of
			// the run.
			running = false;
		}

		/**
		 * running is cleared first so the next checkCancelled aborts SVNKit. An interrupted
		 * invokeAndWait in setState returns without waiting.
		 */
		public void stopDownload() {
			running = false;
			killed = true;
			this.interrupt();
		}

		public boolean isRunning() {
			return running;
		}
	}

	public List<Release> getPreviousReleases() {
		return previousReleases;
	}

	private void setSvnHandlers() {

		// The anonymous handler's fields carry state from event to event across all operations
		// started from this panel.
		SvnManager.getInstance().setUpdateClientHandler(new ISVNEventHandler() {

			// Events with progress -1 mark boundaries. With finished true, a -1 marks a start and
			// clears it; the next -1 marks an end and sets it again. Any content event clears it.
			boolean finished = true;

			// Set by any content event; it selects the FINISHED message and is reset when an
			// install completes.
			boolean changed = false;

			boolean updatedOpenFolder = false; // true if after cleaning open
												// licences... needs to update
												// again the closed licences,
												// else false

			File gotInfoPlistFile = null;

			// File events whose parent equals one of these two folders are collected as licences
			// to accept. File.equals compares pathnames, so the forms must match.
			final File licencesOpenFolder = new File(InstallationManager.EXECUTABLE_PATH + "/" +
					InstallationManager.APPLICATION_FOLDER_NAME + "/" +
					InstallationManager.ASPIDE_FOLDER_NAME + "/" +
					InstallationManager.LICENCES_FOLDER_NAME);

			final File licencesClosedFolder = new File(InstallationManager.EXECUTABLE_PATH + "/" +
					InstallationManager.APPLICATION_FOLDER_NAME + "/" +
					InstallationManager.ASPIDE_ADD_ON_FOLDER_NAME + "/" +
					InstallationManager.LICENCES_FOLDER_NAME);

			// Accumulates across both the open and the closed update, then is handed to
			// LicenceManager and cleared when the install completes.
			final List<File> licencesToAccept = new ArrayList<File>();

			@Override
			public void checkCancelled() throws SVNCancelException {
				if (!SvnStatusProgressPanel.this.isRunning()) {
					updatedOpenFolder = false;
					InstallationManager.getMainInstallationDialog().getInstallationPanel().releasePanel.updateReleaseStatus();
					setState(DownloadState.CANCELED, "Operation aborted by user.");
					throw new SVNCancelException();
				}
			}

			@Override
			public void handleEvent(SVNEvent event, double progress) throws SVNException {
				// An Info.plist captured by an earlier event is copied to a path relative to
				// EXECUTABLE_PATH on the next event. It is then forgotten, so each capture is
				// copied once.
				if (Utils.isMacOsX()) {
					if (gotInfoPlistFile != null && gotInfoPlistFile.exists()) { // salvato il plist corretto
						try {
							Utils.copyFile(gotInfoPlistFile, new File(InstallationManager.EXECUTABLE_PATH + "/../../Info.plist"));
						} catch (IOException e) {
							JOptionPane.showMessageDialog(InstallationManager.getMainInstallationDialog(),
									"Problem on substituting the Info.plist file:\n" + e.getMessage(), "Info.plist update problem",
									JOptionPane.ERROR_MESSAGE);
						}
						gotInfoPlistFile = null;
					}
				}
				if (progress == -1) {
					if (!finished) {
						if (release != null && (svnAction == SVNAction.INSTALL
								|| svnAction == SVNAction.INSTALL_PREVIOUS_VERSION)) {
							// Toggles at each install end. Example: with canUpdateClosed true, the
							// first end sets it true and waits for the closed update; the second
							// sets it false and finalizes.
							updatedOpenFolder = !updatedOpenFolder;
							if (updatedOpenFolder && release.canUpdateClosed()) {
								// not finished yet: the closed part is updated next
							} else {
								// Cleared and persisted at completion; it was set and persisted at
								// the start of an INSTALL, so an interrupted install leaves it
								// true.
								InstallationManager.NOT_FINISHED_INSTALLATION = false;
								try {
									Utils.setProperties();
								} catch (IOException e1) {
									e1.printStackTrace();
								}
								if (svnAction != SVNAction.INSTALL_PREVIOUS_VERSION) {
									if (changed) {
										setState(DownloadState.FINISHED, "Download finished successfully.");
									} else {
										setState(DownloadState.FINISHED, "No updates found to the server.");
									}
								}
								changed = false;
								if (!licencesToAccept.isEmpty()) {
									try {
										LicenceManager.getInstance().addLicencesToAccept(licencesToAccept);
									} catch (IOException e) {
										e.printStackTrace();
									}
									licencesToAccept.clear();
								}
								if (svnAction != SVNAction.INSTALL_PREVIOUS_VERSION) {
									// The done handlers have already returned, because setState
									// blocked until they ran, before the main dialog is hidden.
									InstallationManager.setCanStartApplication(true);
									InstallationManager.getMainInstallationDialog().setVisible(false);
								}
							}
						} else {
							// PREVIOUS_VERSIONS_LIST is excluded because run sets FINISHED itself
							// after the list is fetched.
							if (svnAction != SVNAction.SWITCH_TO_TAG && svnAction != SVNAction.PREVIOUS_VERSIONS_LIST) {
								setState(DownloadState.FINISHED);
							}
						}
						finished = true;
					} else {
						finished = false;
						// Only INSTALL marks the installation unfinished at start, not
						// INSTALL_PREVIOUS_VERSION.
						if (release != null && svnAction == SVNAction.INSTALL) {
							InstallationManager.NOT_FINISHED_INSTALLATION = true;
							try {
								Utils.setProperties();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				} else {
					changed = true;
					finished = false;
					if (event.getNodeKind() == SVNNodeKind.FILE) {
						File file = event.getFile();
						// The label shows the parent folder and the name. Example: /x/lib/a.jar
						// shows "lib/a.jar".
						setState(DownloadState.DOWNLOADING, "", file.getParentFile().getName() + "/" + file.getName());
						if (licencesOpenFolder.exists()) {
							if (file.getParentFile().equals(licencesOpenFolder)) {
								licencesToAccept.add(file);
							}
						}
						if (licencesClosedFolder.exists()) {
							if (file.getParentFile().equals(licencesClosedFolder)) {
								licencesToAccept.add(file);
							}
						}
						if (Utils.isMacOsX()) {
							// Only an Info.plist whose parent folder is named MacInfo is captured
							// for the later copy.
							if (file.getName().equals("Info.plist") && file.getParentFile().getName().equals("MacInfo")) {
								gotInfoPlistFile = file;
							}
						}
					}
				}
			}
		});

	}
}
