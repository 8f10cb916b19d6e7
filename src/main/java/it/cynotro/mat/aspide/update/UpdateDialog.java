/*
 * Runs an installer window that applies a line-based update script. The frame first shows a
 * placeholder. startDownload then reads the script under the executable path: it carries out
 * removals, moves and directory creations at once, and queues each file to fetch on an embedded
 * DownloadStatusPanel. Plugin commands read the descriptor inside each plugin jar and either queue
 * a replacement download or rewrite the jar in place to list an extra SDK version. When the queued
 * downloads finish, or at once if none were queued, notifyUpdateFinished shows the collected
 * messages and ends the JVM; Cancel also ends it.
 */
package it.cynotro.mat.aspide.update;

import it.cynotro.mat.aspide.lgpl.gui.DownloadStatusPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipFile;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class UpdateDialog extends JFrame {
	/**
	 * Frame width and height in pixels; the inner panels also size their labels to this width, so
	 * changing it affects both.
	 */
	int XFrameSize = 500;
	int YFrameSize = 170;

	UpdatePanel updatePanel;
	/**
	 * Set by Cancel just before exiting; notifyUpdateFinished checks it so that an aborted run
	 * shows no completion dialogs.
	 */
	boolean installationAborted = false;
	/**
	 * Collects the finish messages of UPDATE_PLUGIN_AND_LIB commands, one per line; it starts
	 * empty so notifyUpdateFinished can tell whether any were collected.
	 */
	String finalMessage;

	/**
	 * Building the dialog also shows it; the caller then runs startDownload to do the actual work.
	 */
	public UpdateDialog() {
		initialize();
	}

	private void initialize() {
		setTitle("ASPIDE - Updates");
		setSize(XFrameSize, YFrameSize);
		centreFrame();
		// Built now but installed only by startDownload; its download panel receives every queued
		// file.
		updatePanel = new UpdatePanel();
		finalMessage = "";

		// Fake panel until downloads starts
		setContentPane(new StartingPanel());

		// Closing the window ends the whole JVM, including any transfer still running.
		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		setResizable(false);
		setVisible(true);
	}

	private void centreFrame() {
		final Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		// Example: a 1920x1080 screen gives (1920-500)/2 = 710 and (1080-170)/2 = 455, so the
		// frame's top-left corner sits at 710,455.
		setLocation((d.width - XFrameSize) / 2, (d.height - YFrameSize) / 2);
	}

	/**
	 * Placeholder content shown from construction until startDownload swaps in UpdatePanel.
	 */
	private class StartingPanel extends JPanel {
		JLabel lblStarting;

		public StartingPanel() {
			setLayout(new BorderLayout());
			setOpaque(true);
			setBackground(Color.WHITE);

			lblStarting = new JLabel("Starting Installation...");
			lblStarting.setOpaque(true);
			lblStarting.setBackground(Color.WHITE);
			lblStarting.setPreferredSize(new Dimension(XFrameSize, 100));
			lblStarting.setAlignmentX(Component.CENTER_ALIGNMENT);

			// A blank label on the west edge acts as a left margin for the text.
			add(new JLabel("    "), BorderLayout.WEST);
			add(lblStarting, BorderLayout.CENTER);
		}
	}

	/**
	 * Progress view with a heading, the DownloadStatusPanel that performs the queued transfers,
	 * and a Cancel button, stacked vertically.
	 */
	private class UpdatePanel extends JPanel {
		JLabel lblDownloadLib;
		DownloadStatusPanel downloadPanel;
		JButton butCancel;

		public UpdatePanel() {
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			setOpaque(true);
			setBackground(Color.WHITE);

			lblDownloadLib = new JLabel("Download libraries in progress...");
			lblDownloadLib.setOpaque(true);
			lblDownloadLib.setBackground(Color.WHITE);
			lblDownloadLib.setPreferredSize(new Dimension(XFrameSize, 100));
			lblDownloadLib.setAlignmentX(Component.LEFT_ALIGNMENT);
			// Blank labels give vertical spacing around the heading in the BoxLayout.
			add(new JLabel(" "));
			add(lblDownloadLib);
			add(new JLabel(" "));

			downloadPanel = new DownloadStatusPanel();
			// Capping the maximum size keeps BoxLayout from stretching the download panel over the
			// frame's remaining height.
			downloadPanel.setMaximumSize(new Dimension(XFrameSize, 60));
			downloadPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
			downloadPanel.setCheckVersion(false);

			// When all queued downloads are done, the final dialogs are shown and the program
			// exits.
			downloadPanel.addDownloadFinishedHandler(new DownloadStatusPanel.DownloadFinishedHandler() {
				@Override
				public void done() {
					notifyUpdateFinished();
				}
			});
			add(downloadPanel);

			butCancel = new JButton("Cancel");
			butCancel.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Only a Yes reply aborts; any other answer leaves the installation running.
					int reply = JOptionPane.showConfirmDialog(UpdateDialog.this,
							"Are you sure you want to abort the installation?", "Aborting installation",
							JOptionPane.YES_NO_OPTION);
					if (reply == JOptionPane.YES_OPTION) {
						JOptionPane.showMessageDialog(UpdateDialog.this,
								"Installation aborted. To " + UpdateManager.reverseVersionMessage, "Installation Error",
								JOptionPane.INFORMATION_MESSAGE);
						// The flag is set before exiting so that a download finishing meanwhile
						// does not report success.
						installationAborted = true;
						System.exit(0);
					}
				}
			});
			JPanel butPanel = new JPanel();
			butPanel.add(butCancel);
			add(butPanel);
		}
	}

	/**
	 * Executes the update script. It throws MissingInstallFileException when the script is absent,
	 * and InstallationException when a step fails or the script cannot be read; steps that ran
	 * before a failure are not undone.
	 */
	public void startDownload() throws MissingInstallFileException, InstallationException {
		try {
			// The placeholder stays on screen for five seconds; an interrupt only ends the wait
			// early.
			Thread.sleep(5000);
		} catch (InterruptedException e) {
		}

		setContentPane(updatePanel);
		updatePanel.updateUI();

		// One command per line: a keyword, a space, then double-quoted arguments separated by
		// single spaces. Lines with any other keyword are ignored.
		File installationSteps = new File(UpdateManager.EXECUTABLE_PATH + "/update/aspide_update.txt");
		if (installationSteps.exists()) {
			BufferedReader reader = null;
			try {
				FileReader fileReader = new FileReader(installationSteps);
				reader = new BufferedReader(fileReader);
				String line;
				line = reader.readLine();
				// Becomes true once any file is queued, and decides whether the download panel
				// starts or the run finishes immediately.
				boolean download = false;
				while (line != null) {
					// The trailing space in each keyword keeps ADD apart from ADD_IN_MAC, REMOVE
					// apart from REMOVE_DIR_CONTENT and MOVE apart from MOVE_IF_EXISTS, because
					// the longer keywords continue with an underscore.
					if (line.startsWith("ADD ")) {
						// Skips the keyword and the opening quote. Example: ADD "a.jar"
						// "lib/a.jar" leaves a.jar" "lib/a.jar", so firstCut is 5 and the server
						// name is a.jar. Skipping three more characters (quote, space, quote)
						// leaves lib/a.jar", and the text before its quote is the client path.
						line = line.substring(5);
						int firstCut = line.indexOf("\"");
						String serverFileName = line.substring(0, firstCut);
						String serverFilePath = UpdateManager.UPDATE_SITE;
						line = line.substring(firstCut + 3);
						int secondCut = line.indexOf("\"");
						String clientFilePath = line.substring(0, secondCut);
						clientFilePath = resolveInBase(UpdateManager.EXECUTABLE_PATH, clientFilePath);
						// Both query values are URL-encoded, so a server name such as my lib.jar
						// is sent as file=my+lib.jar; the request has the form
						// UPDATE_SITE?file=...&version=....
						String parameterFileUrl = String.format("file=%s", URLEncoder.encode(serverFileName, "UTF-8"));
						String parameterVersionUrl = String.format("version=%s",
								URLEncoder.encode(UpdateManager.UPDATE_VERSION, "UTF-8"));
						String url = serverFilePath + "?" + parameterFileUrl + "&" + parameterVersionUrl;
						// Only queues the transfer; nothing is fetched until the whole script has
						// been read.
						updatePanel.downloadPanel.addDownloadFile("update_get_file", url, clientFilePath, false);
						download = true;
					} else if (line.startsWith("ADD_IN_MAC ")) {
						String osName = System.getProperty("os.name");
						osName = osName.toLowerCase();
						// On any other system the line is skipped entirely.
						boolean isMacOs = osName.startsWith("mac os x");
						if (isMacOs) {
							line = line.substring(12);
							int firstCut = line.indexOf("\"");
							String serverFileName = line.substring(0, firstCut);
							String serverFilePath = UpdateManager.UPDATE_SITE;
							line = line.substring(firstCut + 3);
							int secondCut = line.indexOf("\"");
							String clientFilePath = line.substring(0, secondCut);
							clientFilePath = resolveInBase(UpdateManager.EXECUTABLE_PATH, clientFilePath);
							String parameterFileUrl = String.format("file=%s",
									URLEncoder.encode(serverFileName, "UTF-8"));
							String parameterVersionUrl = String.format("version=%s",
									URLEncoder.encode(UpdateManager.UPDATE_VERSION, "UTF-8"));
							String url = serverFilePath + "?" + parameterFileUrl + "&" + parameterVersionUrl;
							updatePanel.downloadPanel.addDownloadFile("update_get_file", url, clientFilePath, false);
							download = true;
						}
					} else if (line.startsWith("REMOVE ")) {
						// Skips "REMOVE " plus the opening quote; the path runs up to the next
						// quote.
						line = line.substring(8);
						int cut = line.indexOf("\"");
						String clientFilePath = line.substring(0, cut);
						clientFilePath = resolveInBase(UpdateManager.EXECUTABLE_PATH, clientFilePath);
						File clientFile = new File(clientFilePath);
						// A missing target is not an error, but a target that exists and cannot be
						// deleted stops the script.
						if (clientFile.exists()) {
							if (clientFile.isDirectory()) {
								if (!deleteDirectory(clientFile))
									throw new InstallationException("Could not remove directory '" + clientFile.getName()
											+ "'. " + "Try to use the administration privileges or contact the ASPIDE team.");
							} else if (!clientFile.delete())
								throw new InstallationException("Could not remove file '" + clientFile.getName() + "'. "
										+ "Try to use the administration privileges or contact the ASPIDE team.");
						}
					} else if (line.startsWith("REMOVE_DIR_CONTENT ")) {
						line = line.substring(20);
						int cut = line.indexOf("\"");
						String clientFilePath = line.substring(0, cut);
						clientFilePath = resolveInBase(UpdateManager.EXECUTABLE_PATH, clientFilePath);
						File clientFile = new File(clientFilePath);
						// Deletes only what is inside the directory; a missing path or a plain
						// file is left alone without error.
						if (clientFile.exists() && clientFile.isDirectory()) {
							if (!deleteDirectoryContent(clientFile))
								throw new InstallationException("Could not remove directory '" + clientFile.getName()
										+ "'. " + "Try to use the administration privileges or contact the ASPIDE team.");
						}
					} else if (line.startsWith("CREATE_DIR ")) {
						line = line.substring(12);
						int cut = line.indexOf("\"");
						String clientPath = line.substring(0, cut);
						clientPath = resolveInBase(UpdateManager.EXECUTABLE_PATH, clientPath);
						File clientFile = new File(clientPath);
						// mkdir creates only the last path element, so its parent must already
						// exist, for instance from an earlier CREATE_DIR line.
						if (!clientFile.exists() && !clientFile.mkdir())
							throw new InstallationException("Could not create directory '" + clientFile.getName()
									+ "'. " + "Try to use the administration privileges or contact the ASPIDE team.");
					} else if (line.startsWith("CREATE_EMPTY_FILE ")) {
						line = line.substring(19);
						int cut = line.indexOf("\"");
						String clientPath = line.substring(0, cut);
						clientPath = resolveInBase(UpdateManager.EXECUTABLE_PATH, clientPath);
						File clientFile = new File(clientPath);
						// An existing file is kept as it is, not emptied.
						if (!clientFile.exists() && !clientFile.createNewFile())
							throw new InstallationException("Could not create directory '" + clientFile.getName()
									+ "'. " + "Try to use the administration privileges or contact the ASPIDE team.");
					} else if (line.startsWith("MOVE ")) {
						line = line.substring(6);
						int firstCut = line.indexOf("\"");
						String clientFilePath = line.substring(0, firstCut);
						clientFilePath = resolveInBase(UpdateManager.EXECUTABLE_PATH, clientFilePath);
						File clientFile = new File(clientFilePath);
						line = line.substring(firstCut + 3);
						int secondCut = line.indexOf("\"");
						String newName = line.substring(0, secondCut);
						File newNameFile = new File(resolveInBase(UpdateManager.EXECUTABLE_PATH, newName));
						// Unlike MOVE_IF_EXISTS, a missing source is an error here.
						if (!clientFile.exists())
							throw new InstallationException("Could not rename local file '" + clientFile.getName() + "' "
									+ "because it does not exist. Contact the ASPIDE team.");
						if (!clientFile.renameTo(newNameFile))
							throw new InstallationException("Could not rename local file '" + clientFile.getName() + "'. "
									+ "Try to use the administration privileges or contact the ASPIDE team.");
					} else if (line.startsWith("MOVE_IF_EXISTS ")) {
						line = line.substring(16);
						int firstCut = line.indexOf("\"");
						String clientFilePath = line.substring(0, firstCut);
						clientFilePath = resolveInBase(UpdateManager.EXECUTABLE_PATH, clientFilePath);
						File clientFile = new File(clientFilePath);
						line = line.substring(firstCut + 3);
						int secondCut = line.indexOf("\"");
						String newName = line.substring(0, secondCut);
						File newNameFile = new File(resolveInBase(UpdateManager.EXECUTABLE_PATH, newName));
						// A missing source is skipped silently.
						if (clientFile.exists()) {
							if (!clientFile.renameTo(newNameFile))
								throw new InstallationException(
										"Could not rename local file '" + clientFile.getName() + "'. "
												+ "Try to use the administration privileges or contact the ASPIDE team.");
						}
					} else if (line.startsWith("UPDATE_PLUGIN ") || line.startsWith("UPDATE_PLUGIN_AND_LIB ")) {
						// True for UPDATE_PLUGIN_AND_LIB, whose line carries three more quoted
						// fields: library name, destination folder and finish message.
						boolean addLibs;
						if (line.startsWith("UPDATE_PLUGIN ")) {
							line = line.substring(15);
							addLibs = false;
						} else {
							line = line.substring(23);
							addLibs = true;
						}

						// new parameters
						int firstCut = line.indexOf("\"");
						String remotePluginPackName = line.substring(0, firstCut);
						line = line.substring(firstCut + 3);
						firstCut = line.indexOf("\"");
						String remotePluginVersion = line.substring(0, firstCut);
						line = line.substring(firstCut + 3);
						firstCut = line.indexOf("\"");
						String remotePluginSdkVersion = line.substring(0, firstCut);
						line = line.substring(firstCut + 3);
						firstCut = line.indexOf("\"");
						String serverFileName = line.substring(0, firstCut);
						String serverFilePath = UpdateManager.UPDATE_SITE;
						boolean update = false;
						// Every jar in the plugin folder is examined, and each one whose
						// descriptor names the same pack is handled.
						File pluginFolder = new File(UpdateManager.PLUGIN_FOLDER_PATH);
						if (pluginFolder.exists() && pluginFolder.isDirectory()) {
							for (File plugin : pluginFolder.listFiles()) {
								if (plugin.getName().toLowerCase().endsWith(".jar")) {
									JarFile jarFile = null;
									try {
										jarFile = new JarFile(plugin, true, ZipFile.OPEN_READ);
										// Jars without the descriptor entry are skipped.
										JarEntry jarEntry = jarFile.getJarEntry(UpdateManager.XML_ENTRY_NAME);
										if (jarEntry != null) {
											SAXBuilder builder = new SAXBuilder();
											// do not resolve external entities of the plugin descriptor
											builder.setFeature("http://xml.org/sax/features/external-general-entities",
													false);
											builder.setFeature(
													"http://xml.org/sax/features/external-parameter-entities", false);
											InputStream docStream = jarFile.getInputStream(jarEntry);
											Document docXMLworkspace = builder.build(docStream);
											docStream.close();
											Element pluginPackElement = docXMLworkspace.getRootElement();
											Attribute attribute = pluginPackElement
													.getAttribute(UpdateManager.PLUGIN_ELEMENT_ATTRIBUTE_NAME);
											String pluginPackName = attribute.getValue();
											// If the name matches, an equal version only has its
											// SDK list checked, while a different version is
											// replaced by a download.
											if (pluginPackName.equals(remotePluginPackName)) {
												// check plugin version
												attribute = pluginPackElement
														.getAttribute(UpdateManager.PLUGIN_ELEMENT_ATTRIBUTE_VERSION);
												String pluginVersion = attribute.getValue();
												if (pluginVersion.equals(remotePluginVersion)) {
													// if all ok check plugin sdk version
													attribute = pluginPackElement.getAttribute(
															UpdateManager.PLUGIN_ELEMENT_ATTRIBUTE_ASPIDE_SDK_VERSION);
													String pluginSDKVersion = attribute.getValue();

													String[] sdkVersions;
													// The SDK attribute is a comma-separated list
													// compared by exact string match, without trimming.
													// Example: 1.0,1.1 with a remote 1.2 becomes
													// 1.0,1.1,1.2, while a remote 1.1 leaves the jar
													// unchanged.
													if (pluginSDKVersion.contains(",")) {
														sdkVersions = pluginSDKVersion.split(",");
													} else {
														sdkVersions = new String[] { pluginSDKVersion };
													}
													if (!Arrays.asList(sdkVersions).contains(remotePluginSdkVersion)) {
														// install new plugin sdk version

														// create temporary xml file with modified
														// attributes
														File tmpPluginXMLFile = new File(
																plugin.getParent() + "/" + UpdateManager.XML_ENTRY_NAME);

														// modify only the Sdk Version attribute
														attribute = pluginPackElement.getAttribute(
																UpdateManager.PLUGIN_ELEMENT_ATTRIBUTE_ASPIDE_SDK_VERSION);
														pluginSDKVersion = pluginSDKVersion + ","
																+ remotePluginSdkVersion;
														attribute.setValue(pluginSDKVersion);

														// The rebuilt jar goes to a temporary file in the
														// same folder, so the final rename stays within one
														// directory.
														File tempJar = File.createTempFile(plugin.getName(), null,
																plugin.getParentFile());
														// Becomes true only after every entry has been
														// copied; it decides whether the temporary jar
														// replaces the plugin or is discarded.
														boolean delFlag = false;
														JarOutputStream newJar;
														try {
															newJar = new JarOutputStream(new FileOutputStream(tempJar));
															byte[] buffer = new byte[1024];
															try {
																int bytesRead;
																// Copies every entry in jar order and swaps in new
																// content only for the descriptor.
																Enumeration entries = jarFile.entries();
																while (entries.hasMoreElements()) {
																	JarEntry entry = (JarEntry) entries.nextElement();
																	InputStream is;
																	// rebuilding the jar file
																	// as the original
																	// except for the
																	// xml file, which is rewritten

																	if (entry.getName().equals(jarEntry.getName())) {
																		// if the jar entry to modify refers to the xml
																		// file update with the new informations
																		XMLOutputter outputter = new XMLOutputter();
																		outputter.setFormat(Format.getPrettyFormat());
																		PrintWriter writer = new PrintWriter(
																				tmpPluginXMLFile);
																		outputter.output(docXMLworkspace, writer);
																		writer.flush();
																		writer.close();

																		// A fresh entry is used because the descriptor's
																		// length changes, and the old entry's recorded size
																		// and checksum would not match the new bytes.
																		JarEntry newEntry = new JarEntry(entry.getName());
																		newJar.putNextEntry(newEntry);
																		is = new FileInputStream(tmpPluginXMLFile);
																	} else {
																		newJar.putNextEntry(entry);
																		is = jarFile.getInputStream(entry);
																	}
																	while ((bytesRead = is.read(buffer)) != -1)
																		newJar.write(buffer, 0, bytesRead);
																	is.close();
																}
																delFlag = true;
																// The descriptor written beside the plugin is only
																// scratch space for the copy and is removed once the
																// copy is done.
																tmpPluginXMLFile.delete();
															} catch (IOException ex) {
																System.err.println(
																		"Operation aborted due to : " + ex);
															} finally {
																try {
																	newJar.close();
																} catch (IOException ex) {
																}
															}
														} catch (IOException ex) {
															System.err.println("Can't access new file");
														} finally {
															try {
																// The plugin jar is closed before it is deleted and
																// replaced below.
																jarFile.close();
															} catch (IOException ex) {
															}
															if (!delFlag)
																tempJar.delete();
														}
														// The old plugin is deleted and the rebuilt jar
														// takes its name.
														if (delFlag) {
															boolean ok = plugin.delete();
															ok = tempJar.renameTo(plugin);
														}
													}
												} else {
													// download the new version and delete the old one
													update = true;
													// The replacement is saved in the plugin folder
													// under its server file name, which may differ from
													// the old jar's name.
													String clientFilePath = resolveInBase(UpdateManager.PLUGIN_FOLDER_PATH,
															serverFileName);
													String parameterFileUrl = String.format("file=%s",
															URLEncoder.encode(serverFileName, "UTF-8"));
													String parameterVersionUrl = String.format("version=%s",
															URLEncoder.encode(UpdateManager.UPDATE_VERSION, "UTF-8"));
													String url = serverFilePath + "?" + parameterFileUrl + "&"
															+ parameterVersionUrl;
													updatePanel.downloadPanel.addDownloadFile("update_get_file", url,
															clientFilePath, false);
													// The old jar is closed and then deleted; the new
													// version arrives only when the queued downloads
													// run.
													jarFile.close();
													plugin.delete();
													download = true;
												}
												if (update && addLibs) {
													// get library informations
													line = line.substring(firstCut + 3);
													firstCut = line.indexOf("\"");
													String serverLibName = line.substring(0, firstCut);
													line = line.substring(firstCut + 3);
													firstCut = line.indexOf("\"");
													String destinationFolder = line.substring(0, firstCut);

													String clientLibPath;
													// HOME_DIR places the library under the user's home
													// folder; any other value places it in the plugin
													// folder.
													if (destinationFolder.equals("HOME_DIR")) {
														clientLibPath = resolveInBase(System.getProperty("user.home"),
																serverLibName);
													} else {
														clientLibPath = resolveInBase(UpdateManager.PLUGIN_FOLDER_PATH,
																serverLibName);
													}
													String parameterFileUrl = String.format("file=%s",
															URLEncoder.encode(serverLibName, "UTF-8"));
													String parameterVersionUrl = String.format("version=%s",
															URLEncoder.encode(UpdateManager.UPDATE_VERSION, "UTF-8"));
													String url = serverFilePath + "?" + parameterFileUrl + "&"
															+ parameterVersionUrl;
													updatePanel.downloadPanel.addDownloadFile("update_get_file", url,
															clientLibPath, false);

													// get library finish message
													line = line.substring(firstCut + 3);
													firstCut = line.indexOf("\"");
													String message = line.substring(0, firstCut);
													// Blank messages are not collected.
													if (!message.trim().equals(""))
														finalMessage = finalMessage + message + "\n";
												}
											} else {
												// A jar for another plugin pack is closed right
												// away.
												jarFile.close();
											}
										}
									} catch (IOException e) {
										// A jar that cannot be read or parsed is reported and
										// skipped, and the loop goes on with the next file.
										e.printStackTrace();
									} catch (JDOMException e) {
										e.printStackTrace();
									} finally {
										if (jarFile != null) {
											try {
												jarFile.close();
											} catch (IOException ex) {
											}
										}
									}
								}
							}
						}
					}
					line = reader.readLine();
				}

				// With nothing queued the run finishes at once; otherwise the download panel's
				// finish handler does that later.
				if (download)
					updatePanel.downloadPanel.startDownload();
				else
					notifyUpdateFinished();

			} catch (IOException e) {
				// Any I/O failure while reading the script or running a step is reported as a
				// failed start, after whatever steps already ran.
				throw new InstallationException("Could not start installation."
						+ " Try to use the administration privileges or contact the ASPIDE team.");
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException ex) {
					}
				}
			}
		} else
			throw new MissingInstallFileException();
	}

	/**
	 * Deletes each child of the directory and stops with false at the first one that cannot be
	 * deleted; children deleted before that stay deleted. A missing path or a non-directory counts
	 * as success.
	 */
	public static boolean deleteDirectoryContent(File path) {
		if (path.exists() && path.isDirectory()) {
			File[] files = path.listFiles();
			for (int i = 0; i < files.length; i++) {
				boolean deleted;
				if (files[i].isDirectory()) {
					deleted = deleteDirectory(files[i]);
				} else {
					deleted = files[i].delete();
				}
				if (!deleted)
					return false;
			}
			return true;
		}
		return true;
	}

	/**
	 * Deletes children depth-first without checking their results, then deletes the directory
	 * itself. The return value reflects only that last delete, which fails when anything inside
	 * remained; a missing path returns false.
	 */
	public static boolean deleteDirectory(File path) {
		if (path.exists()) {
			File[] files = path.listFiles();
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					deleteDirectory(files[i]);
				} else {
					files[i].delete();
				}
			}
		}
		return (path.delete());
	}

	/**
	 * Joins the script path to the base and rejects it when its canonical form is neither the base
	 * nor inside it; the joined, non-canonical path is returned. Example: with base /opt/app,
	 * ../etc/x resolves to /opt/etc/x and is rejected, while lib/a.jar resolves to
	 * /opt/app/lib/a.jar and is accepted.
	 */
	private static String resolveInBase(String basePath, String relativePath)
			throws IOException, InstallationException {
		String path = basePath + "/" + relativePath;
		String base = new File(basePath + "/").getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		// Comparing against the base plus a separator stops a sibling such as /opt/app2 from
		// passing as inside /opt/app.
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		if (!target.equals(base) && !target.startsWith(prefix))
			throw new InstallationException("Invalid path '" + relativePath
					+ "' in the installation steps. Contact the ASPIDE team.");
		return path;
	}

	/**
	 * Called from the download panel's finish handler, or directly when nothing was downloaded.
	 * Unless the run was aborted, it shows the collected messages, then a fixed notice, and exits.
	 */
	private void notifyUpdateFinished() {
		if (!installationAborted) {
			if (!finalMessage.equals("")) {
				JOptionPane.showMessageDialog(this, finalMessage, "Updating", JOptionPane.INFORMATION_MESSAGE);
			}
			JOptionPane.showMessageDialog(this,
					"The new release of ASPIDE is a very major release because the Automatic Updater of ASPIDE was re-implemented.\n"
							+ "To get the new version of ASPIDE you must uninstall manually the current\n"
							+ "version and download the new package from the ASPIDE website.\n",
					"Automatic update not allowed", JOptionPane.INFORMATION_MESSAGE);
			// The JVM ends here whether or not any collected messages were shown.
			System.exit(0);
		}
	}
}
