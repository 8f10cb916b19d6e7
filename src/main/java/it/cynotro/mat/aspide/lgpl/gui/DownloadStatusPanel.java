/*
 * Shows and drives the download of a queue of files. The panel holds a list of DownloadFile
 * entries. startDownload runs a DownloadProcess thread that can first ask a server script whether
 * the running version is accepted, then fetches each entry over HTTP(S), through SvnManagePlugins,
 * or into an in-memory stream. The worker posts most visible changes back to setState with
 * EventQueue.invokeLater; setState updates the label, progress bar and cancel button and, once
 * every queued entry is marked done, calls the registered DownloadFinishedHandler callbacks.
 * Cancelling flips volatile flags that the worker polls between steps, and failures are collected
 * and reported together in one dialog at the end of the run.
 */
package it.cynotro.mat.aspide.lgpl.gui;

import it.cynotro.mat.aspide.lgpl.SvnManagePlugins;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.gui.FlexGridLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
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

/**
 * Callers queue files with the add methods, register handlers, then call startDownload. The lists
 * are read by the worker thread, and clear refuses to empty them while isRunning() is true.
 */
public class DownloadStatusPanel extends JPanel {
	
	/**
	 * Last state passed to setState. Because most calls arrive through invokeLater, getState may
	 * lag behind a change that is still queued on the event thread.
	 */
	DownloadState state = DownloadState.READY;
	/**
	 * Worker of the latest startDownload call. It is null until then, which isRunning treats as
	 * not running.
	 */
	DownloadProcess process;
	/**
	 * Callbacks run by setState(FINISHED), but only when every queued file has downloadDone set.
	 */
	List<DownloadFinishedHandler> handlers = new LinkedList<DownloadFinishedHandler>();
	/**
	 * Sent to the server as the isplugin query parameter on the named server-script requests.
	 */
	boolean isForPlugins = false;
	boolean checkVersion = true;

	public DownloadStatusPanel(boolean isForPlugins) {
		this.isForPlugins = isForPlugins;
		initialize();
	}

	public DownloadStatusPanel() {
		initialize();
	}

	/**
	 * Queues one non-SVN file before building the UI. This works because downloadFiles is
	 * initialized at its declaration, which runs before any constructor body.
	 */
	public DownloadStatusPanel(String libName, String urlFile, String localPath) {
		addDownloadFile(libName, urlFile, localPath, false);
		initialize();
	}
	
	/**
	 * If this option is true the current download version is checked
	 * before all the others (true default value). Otherwise it is not
	 * performed any version check.
	 * @param checkVersion
	 */
	public void setCheckVersion(boolean checkVersion) {
		this.checkVersion = checkVersion;
	}
	
	public void addDownloadFinishedHandler(DownloadFinishedHandler handler) {
		handlers.add(handler);
	}

	/**
	 * libName also acts as a switch in DownloadProcess.download: names such as wrapper or update
	 * change how the request is built. Entries with isSvn true are fetched through
	 * SvnManagePlugins and moved to localPath; the others are read from urlFile and written to
	 * localPath.
	 */
	public void addDownloadFile(String libName, String urlFile,
			String localPath, boolean isSvn) {
		DownloadFile dFile = new DownloadFile(libName, urlFile, localPath, isSvn);
		downloadFiles.add(dFile);
	}
	
	/**
	 * Add a new file to the download list.<br/>
	 * After download the file is written in an output stream that can be
	 * read with the returned {@link ByteArrayOutputStream}.<br/><br/>
	 * Example -><br/>
	 * <code>String remoteFileUrl = "https://example.com/remotefile";</code><br/>
	 * <code>ByteArrayOutputStream boas = downloadStatusPanel.addRemoteFileReader(
	 * remoteFileUrl);</code><br/>
	 * <code>(wait remote file downloading)</code><br/>
	 * <code>byte[] bytes = boas.toByteArray();</code>
	 * @param urlFile url of the remote file
	 * @return a {@link ByteArrayOutputStream} where the file is written
	 */
	public ByteArrayOutputStream addRemoteFileReader(String urlFile) {
		// This fixed name makes download copy the response into this entry's ByteArrayOutputStream
		// instead of a file. The stream is closed after writing, and its bytes are complete only
		// once the entry is marked done.
		DownloadFile dFile = new DownloadFile("writeToOutputStream", urlFile);
		downloadFiles.add(dFile);
		return dFile.getOutputStream();
	}
	
	public ByteArrayOutputStream addRemoteSvnFileReader(String urlFile) {
		// This name selects the branch that copies the plugin list file from SvnManagePlugins into
		// the returned stream, so no URL is stored for the entry.
		DownloadFile dFile = new DownloadFile("writeToOutputStreamSvn", null);
		downloadFiles.add(dFile);
		return dFile.getOutputStream();
	}
	
	public void clearDownloadFiles() {
		downloadFiles.clear();
	}

	/**
	 * Returns the live list, so changes made through it change the queue itself.
	 */
	public List<DownloadFile> getDownloadFiles() {
		return downloadFiles;
	}

	public boolean hasDownloadFiles() {
		return !downloadFiles.isEmpty();
	}

	List<DownloadFile> downloadFiles = new ArrayList<DownloadFile>();

	/**
	 * One queued item: where to read from, where to write, and whether it finished. downloadDone
	 * is set by the worker and read by setState(FINISHED).
	 */
	public class DownloadFile {
		String name;
		String urlFile;
		String localPath = "";
		boolean isSvn = false;
		boolean downloadDone = false;
		/**
		 * Target for the in-memory branches. It is created per entry, so each reader gets its own
		 * buffer.
		 */
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		
		public DownloadFile(String name, String urlFile) {
			this(name, urlFile, null, false);
		}

		public DownloadFile(String name, String urlFile,
				String localPath, boolean isSvn) {
			this.name = name;
			this.urlFile = urlFile;
			// A null path becomes the empty string, which the worker treats as having no file name
			// to show.
			if (localPath != null)
				this.localPath = localPath;
			this.isSvn = isSvn;
		}
		
		public ByteArrayOutputStream getOutputStream() {
			return outputStream;
		}
		
		public void setOutputStream(ByteArrayOutputStream outputStream) {
			this.outputStream = outputStream;
		}
		
		public boolean isHTTPS() {
			return urlFile.trim().toLowerCase().startsWith("https://");
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getUrlFile() {
			return urlFile;
		}

		public void setUrlFile(String urlFile) {
			this.urlFile = urlFile;
		}

		public String getLocalPath() {
			return localPath;
		}

		public void setLocalPath(String localPath) {
			if (localPath == null)
				this.localPath = "";
			else
				this.localPath = localPath;
		}

		public boolean isSvn() {
			return isSvn;
		}

		public void setSvn(boolean isSvn) {
			this.isSvn = isSvn;
		}
	}

	JLabel lblDownloadStatus;

	JProgressBar progressBar;
	JButton butCancel;

	/**
	 * FINISHED, the error states and CANCELED stop the bar and disable cancel, while the
	 * in-progress states do the reverse. PREVIOUS_VERSION only shows a warning dialog.
	 */
	public enum DownloadState {
		READY, CONNECTING, CHECKING_RIGHT_VERSION, GETTING_FILE, DOWNLOADING, UPDATING, 
		FINISHED, MALFORMED_URL, CANNOT_GET_FILE, PREVIOUS_VERSION, GENERIC_ERROR, 
		CANCELED, GENERIC
	}

	private void initialize() {
		// Components are placed in the order they are added: the bar and cancel button first, then
		// the status label, then an empty label as filler.
		setLayout(new FlexGridLayout(3, 2));

		lblDownloadStatus = new JLabel();
		// Keeps the label's natural width but fixes its height at 50.
		lblDownloadStatus.setPreferredSize(new Dimension((int) lblDownloadStatus.getPreferredSize().getWidth(), 50));
		progressBar = new JProgressBar();
		butCancel = new JButton("Cancel");
		butCancel.setPreferredSize(new Dimension(50, 50));
		// The button is enabled only in in-progress states. By then startDownload has set process,
		// so stopDownload finds it set.
		butCancel.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {
				stopDownload(DownloadState.CANCELED);
			}
		});
		add(progressBar);
		add(butCancel);
		add(lblDownloadStatus);
		add(new JLabel());

		setState(DownloadState.READY);
	}
	
	/**
	 * Public way to show free text. GENERIC shows the message with a busy bar and an enabled
	 * cancel button.
	 */
	public void setState(String message) {
		setState(DownloadState.GENERIC, message, "");
	}
	
	public DownloadState getState() {
		return state;
	}

	private void setState(DownloadState state) {
		setState(state, "", "");
	}
	
	private void setState(DownloadState state, String appendMessage) {
		setState(state, appendMessage, "");
	}

	/**
	 * Every state rewrites the label, and most states also set the bar mode and the cancel button.
	 * The worker reaches this method mostly through EventQueue.invokeLater.
	 */
	private void setState(DownloadState state, String appendMessage,
			String fileName) {
		this.state = state;

		String messageState = "";
		// Reset first, so red from an earlier error does not carry over into a normal message.
		lblDownloadStatus.setForeground(Color.BLACK);

		switch (state) {
		case READY:
			messageState = "Ready";
			progressBar.setIndeterminate(false);
			butCancel.setEnabled(false);
			break;
		case CONNECTING:
			messageState = "Connecting to Server...";
			progressBar.setIndeterminate(true);
			butCancel.setEnabled(true);
			break;
		case CHECKING_RIGHT_VERSION:
			messageState = "Checking version";
			progressBar.setIndeterminate(true);
			butCancel.setEnabled(true);
			break;
		case GETTING_FILE:
			messageState = "Getting file '" + fileName + "'";
			progressBar.setIndeterminate(true);
			butCancel.setEnabled(true);
			break;
		case DOWNLOADING:
			messageState = "Download of file '" + fileName + "' in progress...";
			progressBar.setIndeterminate(true);
			butCancel.setEnabled(true);
			break;
		case UPDATING:
			messageState = "Updating file '" + fileName + "' in progress...";
			progressBar.setIndeterminate(true);
			butCancel.setEnabled(true);
			break;
		case FINISHED:
			messageState = "Done";
			progressBar.setIndeterminate(false);
			butCancel.setEnabled(false);
			// The version-check entry is not in downloadFiles, so with an empty queue its FINISHED
			// fires the handlers at once. With two queued files, finishing the first shows Done,
			// but only the second one's FINISHED calls done().
			boolean canClose = true;
			for (DownloadFile dFile : downloadFiles) {
				if (!dFile.downloadDone) {
					canClose = false;
				}
			}
			if (canClose) {
				for (DownloadFinishedHandler handler : handlers) {
					handler.done();
				}
			}
			break;
		case MALFORMED_URL:
			messageState = "Malformed URL : " + appendMessage;
			lblDownloadStatus.setForeground(Color.RED);
			progressBar.setIndeterminate(false);
			butCancel.setEnabled(false);
			break;
		case CANNOT_GET_FILE:
			messageState = "Cannot get the file : " + appendMessage;
			lblDownloadStatus.setForeground(Color.RED);
			progressBar.setIndeterminate(false);
			butCancel.setEnabled(false);
			break;
		case PREVIOUS_VERSION:
			// Keeps the current label text and leaves the bar and button as they are.
			// appendMessage goes only into the warning dialog.
			messageState = lblDownloadStatus.getText();
			JOptionPane.showMessageDialog(null,
					appendMessage, 
					"Download",
					JOptionPane.WARNING_MESSAGE);
			break;
		case GENERIC_ERROR:
			messageState = "Failed Download : "
					+ appendMessage;
			lblDownloadStatus.setForeground(Color.RED);
			progressBar.setIndeterminate(false);
			butCancel.setEnabled(false);
			break;
		case CANCELED:
			messageState = "Download canceled";
			lblDownloadStatus.setForeground(Color.RED);
			progressBar.setIndeterminate(false);
			butCancel.setEnabled(false);
			break;
		case GENERIC:
			messageState = appendMessage;
			progressBar.setIndeterminate(true);
			butCancel.setEnabled(true);
			break;
		default:
			messageState = "Ready";
			progressBar.setIndeterminate(false);
			butCancel.setEnabled(false);
		}

		lblDownloadStatus.setText(messageState);
	}

	public void startDownload() {
		// Each call starts a fresh thread and replaces process, so isRunning and cancel refer only
		// to the newest run.
		process = new DownloadProcess();
		process.start();
	}

	/**
	 * Sets the flags first so the worker stops at its next check, then shows the given state
	 * immediately.
	 */
	private void stopDownload(DownloadState motivation) {
		process.stopDownload();
		setState(motivation);
	}
	
	/**
	 * Returns false and changes nothing while a download call is in progress. Otherwise it empties
	 * both lists and resets to READY.
	 */
	public boolean clear() {
		if (!isRunning()) {
			downloadFiles.clear();
			handlers.clear();
			setState(DownloadState.READY);
			return true;
		}
		return false;
	}
	
	public boolean isRunning() {
		if(process == null)
			return false;
		return process.isRunning();
	}

	/**
	 * Runs the version check and then the queue on its own thread. running is true only during one
	 * download call; killed stays true once set and makes the rest of the queue be skipped.
	 */
	private class DownloadProcess extends Thread {
		volatile boolean killed = false;
		volatile boolean running = false;
		
		/**
		 * Every failure is appended here. run() uses the list both to decide whether to go on and
		 * to build the final error dialog.
		 */
		List<Exception> exceps = new ArrayList<Exception>();
		
		@Override
		public void run() {
			// The check entry is built fresh on each run and never added to downloadFiles.
			if (checkVersion) {
				DownloadFile checkingVersion = new DownloadFile("checkRightVersion",
						"https://downloads.example/scripts/checkRightVersion.php");
				download(checkingVersion);
			}
			
			// Any failure of the check skips every queued file and goes straight to the report.
			// This includes the user declining at the PREVIOUS VERSION prompt.
			if (!exceps.isEmpty())
				;
			else {
				for (DownloadFile dFile : downloadFiles) {
					if (!killed)
						download(dFile);
					// Only a FileNotFoundException as the latest failure stops the queue. Other
					// failures still let later files be tried.
					if (!exceps.isEmpty())
						if (exceps.get(exceps.size()-1)
								instanceof FileNotFoundException) {
							stopDownload();
						}
				}
			}
			// Example: a check declined by the user leaves one exception, so the dialog shows the
			// abort line followed by " - Download aborted from user". Any FileNotFoundException
			// adds the hint about the remote file and the Administrator account.
			if (!exceps.isEmpty()) {
				boolean deniedAccess = false;
				StringBuffer message = new StringBuffer();
				message.append("Download process aborted. ");
				message.append("\n");
				for (Exception e : exceps) {
					if (e instanceof FileNotFoundException)
						deniedAccess = true;
					message.append(" - " + e.getMessage());
					message.append("\n");
				}
				if (deniedAccess) {
					message.append("Check if the remote file exists or "
							+ "try to use the Administrator account for the download.");
					message.append("\n");
				}
				JOptionPane.showMessageDialog(null,
						message.toString(),
						"Error",
						JOptionPane.ERROR_MESSAGE);
			}
		}

		/**
		 * Called by the cancel button on the event thread and by run() itself. Both flags are
		 * volatile, so the worker sees the change at its next isRunning or killed check.
		 */
		public void stopDownload() {
			running = false;
			killed = true;
		}
		
		public boolean isRunning() {
			return running;
		}

		/**
		 * Refuses to start while another call on this process is active. It picks one of three
		 * paths by the entry's name and isSvn flag, then resets running at the end.
		 */
		public void download(final DownloadFile dFile) {
			if (isRunning())
				return;
			
			if (dFile.name.equals("writeToOutputStreamSvn")) {
				running = true;
				try {
					EventQueue.invokeLater(new Runnable() {
						public void run() {
							setState(DownloadState.CONNECTING);
						}
					});
					// setSvnHandlers installs the handler that reports progress to this panel and
					// aborts the operation once running is cleared.
					SvnManagePlugins.getInstance().connect();
					
					setSvnHandlers();
					
					File file = SvnManagePlugins.getInstance().getPluginsListFile();
					FileInputStream in = new FileInputStream(file);
					// Copies byte by byte until read returns -1 at end of file.
					for (int i = in.read(); i >=0; i = in.read()) {
						dFile.getOutputStream().write(i);
					}
					dFile.getOutputStream().flush();
					dFile.getOutputStream().close();
					in.close();
					
					// A cancel during the copy clears running, so the entry stays not done and the
					// handlers do not fire.
					if (isRunning()) {
						dFile.downloadDone = true;
						EventQueue.invokeLater(new Runnable() {
							public void run() {
								setState(DownloadState.FINISHED);
							}
						});
					}
				}
				catch (FileNotFoundException e) {
					// A recorded FileNotFoundException makes run() stop the rest of the queue and
					// add the access hint to the final dialog.
					exceps.add(e);
					EventQueue.invokeLater(new Runnable() {
						public void run() {
							setState(DownloadState.GENERIC_ERROR,
									"Could not get the " + SvnManagePlugins.getInstance().getPluginListName() + " file.\n" +
									"If the problem persists please contact the " + "ASPIDE" + " development team.");
						}
					});
				}
				catch (SVNException e) {
					// The text shown is picked by which code appears in the SVN message. Any other
					// message falls through to the generic text with the details appended.
					if (e.getMessage().contains("E125002")) {
						exceps.add(e);
						EventQueue.invokeLater(new Runnable() {
							public void run() {
								setState(DownloadState.GENERIC_ERROR,
										"No SVN address is set.\n" +
										"Please set an SVN address in the ASPIDE Installer.\n" +
										"If the problem persists contact the ASPIDE development team.");
							}
						});
					}
					else if (e.getMessage().contains("E175002")) {
						exceps.add(e);
						EventQueue.invokeLater(new Runnable() {
							public void run() {
								setState(DownloadState.GENERIC_ERROR,
										"SVN host " + SvnManagePlugins.getInstance().getSvnAddress() + " unreachable.\n" +
										"Please check whether your internet connection is available in order " +
										"to check for plugins.\n" +
										"Error details:\n"+
										e.getMessage());
							}
						});
					}
					else {
						e.printStackTrace();
						exceps.add(e);
						EventQueue.invokeLater(new Runnable() {
							public void run() {
								setState(DownloadState.GENERIC_ERROR,
										"Error Occurred on getting plugins via SVN address " + SvnManagePlugins.getInstance().getSvnAddress() + ".\n" +
										"If the problem persists please contact the " + "ASPIDE" + " " +
										"development team.\n" + 
										"Error details:\n" +
										e.getMessage());
							}
						});
					}
				}
				catch (IOException e) {
					e.printStackTrace();
					exceps.add(e);
					EventQueue.invokeLater(new Runnable() {
						public void run() {
							setState(DownloadState.GENERIC_ERROR,
									"Could not read the " + SvnManagePlugins.getInstance().getPluginListName() + " file.\n" +
									"If the problem persists please contact the " + "ASPIDE" + " development team.\n\n" +
									"Error details:\n" +
									e.getMessage());
						}
					});
				}
			}
			else if (dFile.isSvn) {
				running = true;
				try {
					EventQueue.invokeLater(new Runnable() {
						public void run() {
							setState(DownloadState.CONNECTING);
						}
					});
					SvnManagePlugins.getInstance().connect();
					
					setSvnHandlers();
					
					EventQueue.invokeLater(new Runnable() {
						public void run() {
							// An empty localPath shows the state with an empty file name;
							// otherwise only the last path element is shown.
							if (dFile.localPath.trim().equals(""))
								setState(DownloadState.GETTING_FILE, "", "");
							else
								setState(DownloadState.GETTING_FILE, "",
										new File(dFile.localPath).getName());
						}
					});
					// The fetched file is renamed to localPath. renameTo returns false rather than
					// throwing when the move fails.
					File gotFile = SvnManagePlugins.getInstance().getRemoteFile(dFile.getUrlFile());
					boolean moved = gotFile.renameTo(new File(dFile.getLocalPath()));
					if (!moved) {
						EventQueue.invokeLater(new Runnable() {
							public void run() {
								setState(DownloadState.GENERIC_ERROR,
										"Could not move file " + gotFile.getName() + " in folder "+dFile.getLocalPath() + ".\nPlease retry.");
							}
						});
					}
					
					if (isRunning()) {
						dFile.downloadDone = true;
						EventQueue.invokeLater(new Runnable() {
							public void run() {
								setState(DownloadState.FINISHED);
							}
						});
					}
				}
				catch (SVNException e) {
					if (e.getMessage().contains("E125002")) {
						exceps.add(e);
						EventQueue.invokeLater(new Runnable() {
							public void run() {
								setState(DownloadState.GENERIC_ERROR,
										"No SVN address is set.\n" +
										"Please set an SVN address in the ASPIDE Installer.\n" +
										"If the problem persists contact the ASPIDE development team.");
							}
						});
					}
					else if (e.getMessage().contains("E175002")) {
						exceps.add(e);
						EventQueue.invokeLater(new Runnable() {
							public void run() {
								setState(DownloadState.GENERIC_ERROR,
										"SVN host " + SvnManagePlugins.getInstance().getSvnAddress() + " unreachable.\n" +
										"Please check whether your internet connection is available in order " +
										"to check for plugins.\n" +
										"Error details:\n"+
										e.getMessage());
							}
						});
					}
					else {
						e.printStackTrace();
						exceps.add(e);
						EventQueue.invokeLater(new Runnable() {
							public void run() {
								setState(DownloadState.GENERIC_ERROR,
										"Error Occurred on getting plugins via SVN address " + SvnManagePlugins.getInstance().getSvnAddress() + ".\n" +
										"If the problem persists please contact the " + "ASPIDE" + " " +
										"development team.\n" + 
										"Error details:\n" +
										e.getMessage());
							}
						});
					}
				}
			}
			else {
				running = true;

				try {
					if (!isRunning())
							;
					else {
						EventQueue.invokeLater(new Runnable() {
							public void run() {
								setState(DownloadState.CONNECTING);
							}
						});
						
						// init with null managers makes JSSE use its default key and trust
						// managers. For plain http the context is created but never applied.
						SSLContext sslContext = SSLContext.getInstance("SSL");
						if (dFile.isHTTPS())
							sslContext.init(null, null,
									new SecureRandom());
						
						HttpURLConnection conn;
						// These names are requests to server scripts. They get the version and
						// isplugin parameters, except update_get_file, whose URL is used
						// unchanged.
						if (dFile.name.equals("checkRightVersion") || 
								dFile.name.equals("addOn") || 
								dFile.name.equals("wrapper") || 
								dFile.name.equals("builtinPlugins") || 
								dFile.name.equals("update") || 
								dFile.name.equals("update_get_file")) {
							
							String charset = "UTF-8";

							// Says what the current version is
							String paramVersion;
							if (dFile.name.equals("wrapper"))
								paramVersion = "4.20";
							else if (dFile.name.equals("builtinPlugins"))
								paramVersion = "1.5";
							else
								paramVersion = "1.47";
									
									
							URL url;
							if (dFile.name.equals("update_get_file")) {
								url = new URL(dFile.getUrlFile());
							}
							else {
								// Example: name addOn with isForPlugins true gives urlFile +
								// "?version=1.47&isplugin=true". URLEncoder leaves these values
								// unchanged.
								String versionUrl = String.format("version=%s", URLEncoder.encode(paramVersion, charset));
								String isPluginUrl = String.format("isplugin=%s", URLEncoder.encode(isForPlugins+"", charset));
								url = new URL(dFile.urlFile + "?" + versionUrl + "&" + isPluginUrl);
							}
							
							conn = (HttpsURLConnection) url.openConnection();
							conn.setRequestProperty("Accept-Charset", charset);

							// The POST body is written here, before getInputStream is called
							// further down. Once the response has been read, the output stream can
							// no longer be written.
							if (dFile.name.equals("update")) {
								String email = GuiAbstractManager.getInstance().getSetting().getUserEmail();

								String query = "userEmail="+URLEncoder.encode(email,"UTF-8");
								conn.setRequestMethod("POST");
								conn.setRequestProperty("Content-Type",
										"application/x-www-form-urlencoded");
								conn.setRequestProperty("Content-Length",
										"" + Integer.toString(query.getBytes().length));
								conn.setUseCaches(false);
								conn.setDoOutput(true);
								DataOutputStream wr = new DataOutputStream(
										conn.getOutputStream());
								wr.writeBytes(query);
								wr.flush();
								wr.close();
							}
						} else {
							URL url = new URL(dFile.urlFile);
							if (dFile.isHTTPS())
								conn = (HttpsURLConnection) url.openConnection();
							else
								conn = (HttpURLConnection) url.openConnection();
						}
						// Applies the socket factory from the context initialised above, so the
						// handshake uses it instead of the default factory.
						if (dFile.isHTTPS()) {
							SSLSocketFactory sslSocketFactory = sslContext
									.getSocketFactory();
							((HttpsURLConnection) conn)
								.setSSLSocketFactory(sslSocketFactory);
						}
						
						// A cancel during setup skips the transfer entirely, and the entry stays
						// not done.
						if (isRunning()) {
							if(dFile.name.equals("checkRightVersion")) {
								EventQueue.invokeLater(new Runnable() {
									public void run() {
										setState(DownloadState.CHECKING_RIGHT_VERSION);
									}
								});
							} else {
								EventQueue.invokeLater(new Runnable() {
									public void run() {
										if (dFile.localPath.trim().equals(""))
											setState(DownloadState.GETTING_FILE, "", "");
										else
											setState(DownloadState.GETTING_FILE, "",
													new File(dFile.localPath).getName());
									}
								});
							}
							// getInputStream sends the request and throws an IOException when the
							// server refuses it; for a missing resource this is a
							// FileNotFoundException.
							BufferedInputStream in = new BufferedInputStream(
									conn.getInputStream());	
							
							try {
							if (isRunning()) {
								if (dFile.name.equals("checkRightVersion")) {
									StringBuffer line = new StringBuffer();
									StringBuffer text = new StringBuffer();
									// Reads only the first line. The newline ends the loop without
									// being appended or followed by another read, so the next read
									// starts at the character after it.
									boolean endLine = false;
									
									int read = in.read();
									while (read >= 0 && !endLine) {
										if ((char) read == '\n') {
											endLine = true;
										}
										else {
											line.append((char) read);
											read = in.read();
										}
									}
									// The first line selects the outcome. OK marks the check done,
									// ERROR turns the rest of the body into a recorded failure,
									// and PREVIOUS VERSION asks the user.
									if (line.toString().equals("OK")) {
										dFile.downloadDone = true;
										EventQueue.invokeLater(new Runnable() {
											public void run() {
												setState(DownloadState.FINISHED);
											}
										});
									} else if (line.toString().equals(
											"ERROR")) {
										
										read = in.read();
										while (read >= 0) {
											text.append((char) read);
											read = in.read();
										}
	
										final Exception e = new Exception(text
												.toString());
										exceps.add(e);
										EventQueue.invokeLater(new Runnable() {
											public void run() {
												setState(DownloadState.GENERIC_ERROR,
														e.getMessage());
											}
										});
									} else if (line.toString().equals(
											"PREVIOUS VERSION")) {
										read = in.read();
										while (read >= 0) {
											text.append((char) read);
											read = in.read();
										}
										// Blocks the worker until the user answers. Declining
										// records an exception, so run() skips the whole queue.
										int reply = JOptionPane.showConfirmDialog(
												DownloadStatusPanel.this.getParent(),
												text.toString()
														+ "\nDo you want to continue anyway?",
												"New version of ASPIDE available", JOptionPane.YES_NO_OPTION);
										if (reply == JOptionPane.YES_OPTION) {
											dFile.downloadDone = true;

											EventQueue.invokeLater(new Runnable() {
												public void run() {
													setState(DownloadState.FINISHED);
												}
											});
										} else {
											final Exception e = new Exception(
													"Download aborted from user");
											exceps.add(e);
											EventQueue.invokeLater(new Runnable() {
												public void run() {
													setState(DownloadState.CANCELED);
												}
											});
										}
									}
									in.close();
								} else {
									// In-memory entries copy the whole body into the entry's
									// stream and then close it. Readers should take its bytes only
									// after the entry is done.
									if (dFile.name.equals("writeToOutputStream")) {
										// Read the result from the server
										int read = in.read();
										while (read >= 0) {
											dFile.getOutputStream().write(read);
											read = in.read();
										}
										
										dFile.getOutputStream().flush();
										dFile.getOutputStream().close();
										in.close();
										
										if (isRunning()) {
											dFile.downloadDone = true;
											EventQueue.invokeLater(new Runnable() {
												public void run() {
													setState(DownloadState.FINISHED);
												}
											});
										}
									}
									else {
										// write the file byte by byte
										FileOutputStream fos = new FileOutputStream(
												dFile.localPath);
										// FileOutputStream creates or truncates localPath. The
										// finally below closes the buffered stream even if reading
										// fails, and that also closes fos.
										BufferedOutputStream bout = new BufferedOutputStream(
												fos);
										try {

										EventQueue.invokeLater(new Runnable() {
											public void run() {
												setState(DownloadState.DOWNLOADING, "",
														new File(dFile.localPath).getName());
											}
										});

										int read = in.read();
										while (read >= 0) {
											bout.write(read);
											read = in.read();
										}

										bout.flush();
										} finally {
											bout.close();
										}
										in.close();
										
										if (isRunning()) {
											dFile.downloadDone = true;
											EventQueue.invokeLater(new Runnable() {
												public void run() {
													setState(DownloadState.FINISHED);
												}
											});
										}
									}
								}
							}
							} finally {
								// Closes the response stream on every path. The earlier close
								// calls make this a second close, which has no effect on an
								// already closed BufferedInputStream.
								in.close();
							}
						}
					}
				} catch (KeyManagementException e) {
					exceps.add(e);
					EventQueue.invokeLater(new Runnable() {
						public void run() {
							setState(DownloadState.GENERIC_ERROR, e.getMessage(),
									new File(dFile.localPath).getName());
						}
					});
				} catch (NoSuchAlgorithmException e) {
					exceps.add(e);
					EventQueue.invokeLater(new Runnable() {
						public void run() {
							setState(DownloadState.GENERIC_ERROR, e.getMessage(),
									new File(dFile.localPath).getName());
						}
					});
				} catch (MalformedURLException e) {
					// MalformedURLException is an IOException, so it must be caught before the
					// IOException handler. Every other I/O failure, including
					// FileNotFoundException, shows CANNOT_GET_FILE.
					exceps.add(e);
					EventQueue.invokeLater(new Runnable() {
						public void run() {
							setState(DownloadState.MALFORMED_URL, e.getMessage(),
									new File(dFile.localPath).getName());
						}
					});
				} catch (IOException e) {
					exceps.add(e);
					EventQueue.invokeLater(new Runnable() {
						public void run() {
							setState(DownloadState.CANNOT_GET_FILE, e.getMessage(),
									new File(dFile.localPath).getName());
						}
					});
				}
			}
			// Cleared on every handled path, so the next download call on this process is not
			// refused by the isRunning check at the top.
			running = false;
		}
	}
	
	/**
	 * Installs a fresh handler on the shared SvnManagePlugins instance before each SVN operation.
	 * The handler calls setState directly rather than through invokeLater.
	 */
	private void setSvnHandlers() {
		SvnManagePlugins.getInstance().setUpdateClientHandler(new ISVNEventHandler() {
			
			// Starts true, so the first progress value of -1 is taken as the start of an
			// operation.
			boolean finished = true;
			
			@Override
			public void checkCancelled() throws SVNCancelException {
				// A cleared running flag, for example from the cancel button, makes the library
				// call end with SVNCancelException. CANCELED shows its fixed text, not the
				// appended one.
				if (!isRunning()) {
					setState(DownloadState.CANCELED, 
							"Operation aborted by user.");
					throw new SVNCancelException();
				}
			}
			
			@Override
			public void handleEvent(SVNEvent event, double progress) throws SVNException {
				// -1 events toggle finished: the first shows "Starting update...", and the next
				// resets the flag silently. Any other progress value marks the operation as
				// ongoing.
				if (progress == -1) {
					if (!finished)
						finished = true;
					else {
						finished = false;
						setState(DownloadState.GENERIC, "Starting update...");
					}
				}
				else {
					finished = false;
					if (event.getNodeKind() == SVNNodeKind.FILE) {
						File file = event.getFile();
						// Example: an event for /plugins/x/a.jar shows "x/a.jar".
						setState(DownloadState.UPDATING, "", file.getParentFile().getName()+"/"+file.getName());
					}
				}
			}
		});
	}
	
	/**
	 * Run by setState(FINISHED) on the thread that called it, once all queued files are done.
	 */
	public interface DownloadFinishedHandler {
		public void done();
	}
}
