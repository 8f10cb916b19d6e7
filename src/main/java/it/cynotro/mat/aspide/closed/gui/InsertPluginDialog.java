/*
 * Modal dialog that collects a plugin JAR and its support libraries, checks them and installs them
 * into the plugin manager's folders. The panel's listeners keep pluginFile and isURL in step with
 * the location field, and each change reruns checkState, which enables Finish only when every
 * check passes. Finish copies local files at once and queues URL or SVN sources on the download
 * panel. Once the downloads end, or straight away if there are none, the files are registered as
 * TO_ACTIVATE, a remote service is notified, operationDone becomes true and the dialog hides.
 * Callers use the setters before showing the dialog and read isOperationDone after it closes.
 */
package it.cynotro.mat.aspide.closed.gui;

import it.cynotro.mat.aspide.closed.GuiUtil;
import it.cynotro.mat.aspide.closed.exceptions.RemoteServiceException;
import it.cynotro.mat.aspide.closed.plugin.LibPluginSupport;
import it.cynotro.mat.aspide.closed.plugin.PluginManager;
import it.cynotro.mat.aspide.closed.plugin.PluginManager.LibState;
import it.cynotro.mat.aspide.closed.plugin.RemotePluginInfo.ExternalLib;
import it.cynotro.mat.aspide.closed.settings.UserSettings;
import it.cynotro.mat.aspide.lgpl.AppUtils;
import it.cynotro.mat.aspide.lgpl.SvnManagePlugins;
import it.cynotro.mat.aspide.lgpl.gui.DownloadStatusPanel;
import it.cynotro.mat.aspide.lgpl.gui.DownloadStatusPanel.DownloadFile;
import it.cynotro.mat.aspide.lgpl.gui.DownloadStatusPanel.DownloadFinishedHandler;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.InfoPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public class InsertPluginDialog extends JDialog {
	int XFrameSize = 550;
	int YFrameSize = 490;

	/**
	 * Absolute paths of local library JARs chosen by the user; the list model shows them first,
	 * ahead of externalLibFiles.
	 */
	List<String> localLibFiles = new ArrayList<String>();
	List<ExternalLib> externalLibFiles = new ArrayList<ExternalLib>();
	
	/**
	 * Local plugin JAR picked from disk or typed as a path; null when the location field is empty
	 * or holds an http/https address.
	 */
	File pluginFile = null;
	boolean isURL = true;
	/**
	 * Once true, typing a location no longer overwrites the name field with the last path segment,
	 * and focusing the name field no longer selects all of it.
	 */
	boolean editedFileName = false;
	
	String svnURL = null;
	boolean isSvnUrl = false;
	
	InsertPluginPanel pluginPanel;
	
	/**
	 * Set to true only when Finish ends with nothing to download, or when the download-finished
	 * handler completes; Cancel leaves it false.
	 */
	boolean operationDone = false;

	public InsertPluginDialog() {
		// Passing true makes the dialog modal over the application's master frame, so
		// setVisible(true) blocks the caller until the dialog hides.
		super(GuiAbstractManager.getInstance().getMasterFrame(), true);
		initialize();
	}

	private void initialize() {
		this.setTitle(GuiAbstractManager.getText("INSERT_PLUGIN_TITLE"));
		this.setSize(XFrameSize, YFrameSize);
		centreFrame();

		pluginPanel = new InsertPluginPanel();
		this.setContentPane(pluginPanel);
		setResizable(false);
	}

	private void centreFrame() {
		this.setLocationRelativeTo(GuiAbstractManager.getInstance().getMasterFrame());
	}
	
	

	public boolean isOperationDone() {
		return operationDone;
	}

	/**
	 * Null clears the SVN text field rather than passing null to setText; the field value is read
	 * again when Finish is pressed.
	 */
	public void setSvnURL(String svnURL) {
		this.svnURL = svnURL;
		if(svnURL != null)
			pluginPanel.txtSvnAddress.setText(svnURL);
		else
			pluginPanel.txtSvnAddress.setText("");
	}

	/**
	 * Changing the checkbox fires its item listener, which also enables the SVN field and reruns
	 * checkState.
	 */
	public void setSvnUrl(boolean isSvnUrl) {
		this.isSvnUrl = isSvnUrl;
		pluginPanel.chkIsSvnAddress.setSelected(isSvnUrl);
	}

	/**
	 * Marking the name as edited stops later location changes from replacing this name with one
	 * derived from the path.
	 */
	public void setPluginJarName(String pluginJarName){
		pluginPanel.pluginFileName.setText(pluginJarName);
		editedFileName = true;
		pluginPanel.checkState();
	}
	
	public void setPluginJarLocation(String pluginJarLocation){
		pluginPanel.pluginFilePath.setText(pluginJarLocation);
	}

	/**
	 * The list model reads localLibFiles directly, so only a repaint is needed; it is scheduled on
	 * the event dispatch thread.
	 */
	public void addLocalLib(String libLocation) {
		localLibFiles.add(libLocation);

		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				pluginPanel.libList.updateUI();
			}
		});
	}

	public void addLocalLibs(List<String> libLocations) {
		localLibFiles.addAll(libLocations);
		
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				pluginPanel.libList.updateUI();
			}
		});
	}
	
	public void addExternalLib(ExternalLib lib){
		externalLibFiles.add(lib);
	}
	
	public void addExternalLibs(List<ExternalLib> libs){
		externalLibFiles.addAll(libs);
	}

	/**
	 * Content pane with absolute positioning (null layout); its listeners write the outer dialog's
	 * fields and call checkState after each change.
	 */
	class InsertPluginPanel extends JPanel {
		JTextField pluginFileName;
		JTextField pluginFilePath;
		JCheckBox chkIsSvnAddress;
		JTextField txtSvnAddress;
		JButton finishButton;
		JButton cancelButton;
		JLabel name, location, info, titleInfo;
		JButton browsePluginJarFile;
		JButton addLibButton, addRemoteLibButton, addSvnUriLibButton, removeSelectedLibs;
		JList libList;

		InfoPanel infoPanel;
		
		DownloadStatusPanel downloadStatusPanel;

		public InsertPluginPanel() {
			initialize();
		}

		private void initialize() {
			setLayout(null);
			setBackground(GuiAbstractManager.getPanelsColor());
			InsertPluginDialog.this.setResizable(false);

			infoPanel = new InfoPanel(
					GuiAbstractManager.getText("INSERT_PLUGIN_TITLE"), 
					GuiAbstractManager.getText("INSERT_PLUGIN_INFO")
					);
			infoPanel.setSize(new Dimension(XFrameSize - 5, 100));
			add(infoPanel);
			
			pluginFileName = new JTextField();
			pluginFileName.setSize(300, 20);
			pluginFileName.setLocation(140, 120);
			pluginFileName.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY, 1));
			// On every key release the name is marked as edited, and pluginFile and isURL are
			// rederived from the location field (not from the name) before revalidating.
			pluginFileName.addKeyListener(new KeyListener() {
				@Override
				public void keyTyped(KeyEvent event) {}
				@Override
				public void keyReleased(KeyEvent event) {
					editedFileName = true;
					
					String textContent = pluginFilePath.getText().trim();
					if(textContent.equals("")){
						pluginFile = null;
						isURL = false;
					}else if(isURL(textContent)){
						pluginFile = null;
						isURL = true;
					}else{
						pluginFile = new File(pluginFilePath.getText());
						isURL = false;
					}
					
					checkState();
				}
				@Override
				public void keyPressed(KeyEvent event) {}
			});
			pluginFileName.addFocusListener(new FocusListener() {
				@Override
				public void focusLost(FocusEvent event) {}
				@Override
				public void focusGained(FocusEvent event) {
					if(!editedFileName){
						InsertPluginPanel.this.pluginFileName.selectAll();
					}
				}
			});
			add(pluginFileName);
			
			pluginFilePath = new JTextField("http://");
			pluginFilePath.setSize(300, 20);
			pluginFilePath.setLocation(140, 150);
			pluginFilePath.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY, 1));
			// Caret updates fire on typing and on setText, so the browse button and
			// setPluginJarLocation also pass through this classification.
			pluginFilePath.addCaretListener(new CaretListener() {
				@Override
				public void caretUpdate(CaretEvent event) {
					String textContent = pluginFilePath.getText().trim();
					if(textContent.equals("")){
						pluginFile = null;
						isURL = false;
					}else if(isURL(textContent)){
						pluginFile = null;
						isURL = true;
					}else{
						pluginFile = new File(pluginFilePath.getText());
						isURL = false;
					}
					
					if(!editedFileName){
						// Backslashes become slashes so Windows paths split too; for example
						// "C:\\dir\\a.jar" becomes "a.jar", and a location ending in "/" gives an
						// empty name that fails the .jar check.
						String jarName = pluginFilePath.getText().replaceAll("\\\\", "/");
						jarName = jarName.substring(jarName.lastIndexOf("/") + 1);
						pluginFileName.setText(jarName);
					}
					checkState();
				}
			});
			add(pluginFilePath);
			
			chkIsSvnAddress = new JCheckBox("SVN Address");
			chkIsSvnAddress.setSize(120, 20);
			chkIsSvnAddress.setLocation(20, 180);
			chkIsSvnAddress.setOpaque(false);
			chkIsSvnAddress.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent event) {
					// The flag lets checkState accept a plugin path that does not exist locally,
					// since the file is fetched from SVN.
					isSvnUrl = event.getStateChange() == ItemEvent.SELECTED;
					txtSvnAddress.setEnabled(isSvnUrl);
					checkState();
				}
			});
			chkIsSvnAddress.setSelected(isSvnUrl);
			add(chkIsSvnAddress);
			
			txtSvnAddress = new JTextField();
			txtSvnAddress.setSize(300, 20);
			txtSvnAddress.setLocation(140, 180);
			txtSvnAddress.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY, 1));
			if(svnURL != null) txtSvnAddress.setText(svnURL);
			txtSvnAddress.setEnabled(isSvnUrl);
			add(txtSvnAddress);

			browsePluginJarFile = new JButton("Local...");
			browsePluginJarFile.setSize(80, 20);
			browsePluginJarFile.setLocation(445, 150);
			browsePluginJarFile.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent event) {
					final JFileChooser pluginFileChooser = new JFileChooser();
					pluginFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
					final int response = pluginFileChooser.showOpenDialog(InsertPluginDialog.this);
					// Setting the text fires the caret listener, which already sets pluginFile to
					// the same file and may rename the JAR; the assignments here repeat that
					// result.
					if (response == JFileChooser.APPROVE_OPTION) {
						pluginFile = pluginFileChooser.getSelectedFile();
						pluginFilePath.setText(pluginFile.getAbsolutePath());
						isURL = false;
						checkState();
					}
				}
			});
			add(browsePluginJarFile);
			
			name = new JLabel(GuiAbstractManager.getText("PLUGIN_JAR_FILE_NAME_LABEL"));
			name.setLocation(20, 120);
			name.setSize(120, 20);
			add(name);
			
			location = new JLabel(GuiAbstractManager.getText("PLUGIN_JAR_FILE_LABEL"));
			location.setLocation(20, 150);
			location.setSize(120, 20);
			add(location);
			
			
			

			// The model is backed by the two outer lists instead of its own storage, so every
			// change to them is followed by updateUI to repaint.
			libList = new JList(new LibListModel());
			libList.setCellRenderer(new LibListRenderer());
			JScrollPane scrollLib = new JScrollPane(libList);
			scrollLib.setSize(300, 150);
			scrollLib.setLocation(20, 210);
			add(scrollLib);
			
			addLibButton = new JButton("Add Local...");
			addLibButton.setSize(120, 25);
			addLibButton.setLocation(340, 210);
			addLibButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					final JFileChooser pluginFileChooser = new JFileChooser();
					pluginFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
					pluginFileChooser.setMultiSelectionEnabled(true);
					final int response = pluginFileChooser.showOpenDialog(InsertPluginDialog.this);
					if (response == JFileChooser.APPROVE_OPTION) {
						for(File file : pluginFileChooser.getSelectedFiles()){
							String path = file.getAbsolutePath();
							// Duplicates are compared by absolute path string; each duplicate
							// shows a message and is skipped, while the other selected files are
							// still added.
							if(!localLibFiles.contains(path)){
								localLibFiles.add(path);
							}else{
								//already added
								GuiAbstractManager.getInstance().showGenericExceptionMessage("Jar library already included", null, true);
							}
						}
						libList.updateUI();
					}
					checkState();
				}
			});
			add(addLibButton);

			addRemoteLibButton = new JButton("Add Remote...");
			addRemoteLibButton.setSize(120, 25);
			addRemoteLibButton.setLocation(340, 250);
			addRemoteLibButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {

					String url = JOptionPane.showInputDialog(InsertPluginDialog.this, "Please insert the URL of the remote jar library.", "http://");
					if (url != null) {
						url = url.trim();
						if (!url.equals("")) {
							if (isURL(url)) {
								// Nothing to do.
							} else {
								url = "http://" + url;
							}
							
							String libName = url.replaceAll("\\\\", "/");
							libName = libName.substring(libName.lastIndexOf("/") + 1);
							ExternalLib extLib = new ExternalLib(libName, url, false, null, PluginManager.libsFolderPath);
							externalLibFiles.add(extLib);
							libList.updateUI();
						}
					}
					checkState();
				}
			});
			add(addRemoteLibButton);
			
			addSvnUriLibButton = new JButton("Add SVN URI...");
			addSvnUriLibButton.setSize(120, 25);
			addSvnUriLibButton.setLocation(340, 290);
			addSvnUriLibButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {

					// SVN URIs keep the text exactly as typed (default prefix "plugins/") and are
					// flagged as SVN so Finish queues them as SVN downloads.
					String url = JOptionPane.showInputDialog(InsertPluginDialog.this, "Please insert the SVN URI of the remote jar library.", "plugins/");
					if (url != null) {
						url = url.trim();
						if (!url.equals("")) {							
							
							String libName = url.replaceAll("\\\\", "/");
							libName = libName.substring(libName.lastIndexOf("/") + 1);
							ExternalLib extLib = new ExternalLib(libName, url, true, null, PluginManager.libsFolderPath);
							externalLibFiles.add(extLib);
							libList.updateUI();
						}
					}
					checkState();
				}
			});
			add(addSvnUriLibButton);
			
			removeSelectedLibs = new JButton("Remove");
			removeSelectedLibs.setSize(120, 25);
			removeSelectedLibs.setLocation(340, 330);
			removeSelectedLibs.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Each selected value is either a path String or an ExternalLib; removing it
					// from both lists deletes it from whichever list holds it.
					for(Object obj : libList.getSelectedValues()){
						localLibFiles.remove(obj);
						externalLibFiles.remove(obj);
					}
					
					libList.updateUI();
					
					checkState();
				}
			});
			add(removeSelectedLibs);

			finishButton = new JButton(GuiAbstractManager.getText("CREATE_FOLDER_COMMAND"));
			finishButton.setSize(100, 30);
			finishButton.setLocation(130, 380);
			finishButton.setIcon(GuiAbstractManager.getIcon("OK_BUTTON_ICON"));
			finishButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent event) {
					// The SVN address is read from the field at this point, so edits made after
					// setSvnURL are used.
					svnURL = txtSvnAddress.getText().trim();
					downloadStatusPanel.setCheckVersion(false);
					// Clearing first keeps files queued by an earlier press of Finish from being
					// downloaded twice.
					downloadStatusPanel.clearDownloadFiles();
					// Inserisco un plugin.
					String location = pluginFilePath.getText().trim();
					// With SVN checked, the address becomes the SVN manager's global address, and
					// the location field's text is the path downloaded into the plugin folder
					// under the chosen name.
					if (chkIsSvnAddress.isSelected()) {
						SvnManagePlugins.getInstance().setSvnAddress(svnURL);
						downloadStatusPanel.addDownloadFile(pluginFileName.getText(), pluginFilePath.getText().trim(), 
								PluginManager.pluginFolderPath+"/"+pluginFileName.getText(), true);
					} else {
						if (isURL(location)) {
							downloadStatusPanel.addDownloadFile(pluginFileName.getText(), location, PluginManager.pluginFolderPath+"/"+pluginFileName.getText(), false);
						// Aggiungo da una emplice posizione su Hard Disk.
						} else {
							File newFile = new File(PluginManager.pluginFolderPath+"/"+pluginFileName.getText());
							// The copy only runs when no file of that name exists; checkState
							// already disables Finish in that case, so normally the copy happens
							// and the JAR is registered, licence-checked and reported.
							if (!newFile.exists()) {
								try {
									AppUtils.copyFile(pluginFile, newFile);
									LibPluginSupport libPluginSupport = new LibPluginSupport(newFile, LibState.TO_ACTIVATE);
									PluginManager.getInstance().addJarLib(libPluginSupport);

									checkPluginLicenceJarFile(newFile);

									notifyPluginInstallToTeam();
								} catch (IOException e) {
									GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on importing the plugin", e, false);
									e.printStackTrace();
								}
							}
						}
					}
					
					// Each local library is copied into the libs folder under its own file name; a
					// failed copy skips registration for that library, while an existing target is
					// registered without copying.
					for(String libPath : localLibFiles){
						File libFile = new File(libPath);
						File newFile = new File(PluginManager.libsFolderPath + "/" + libFile.getName());
						
						if(!newFile.exists()){
							// Inseriamo ora i jar di supporto esterni.
							try {
								AppUtils.copyFile(libFile, newFile);
							} catch (IOException e) {
								GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on importing the external libraries", e, false);
								e.printStackTrace();
								continue;
							}
						}
						LibPluginSupport libPluginSupport = new LibPluginSupport(newFile, LibState.TO_ACTIVATE);
						PluginManager.getInstance().addJarLib(libPluginSupport);
					}
					
					// External libraries with no URL are skipped; SVN and http/https ones are
					// queued for download, and any other value is treated as a local path and
					// copied into its destination folder.
					for(ExternalLib externalLib : externalLibFiles){
						if (externalLib.getUrl() == null) {
							// Nothing to do.
						} else if (externalLib.isSvnUri()) {
							downloadStatusPanel.addDownloadFile(externalLib.getName(), externalLib.getUrl(), 
									externalLib.getDestinationFolder() + "/" + externalLib.getName(), true);
						} else if (isURL(externalLib.getUrl())) {
							downloadStatusPanel.addDownloadFile(externalLib.getName(), externalLib.getUrl(), 
									externalLib.getDestinationFolder() + "/" + externalLib.getName(), false);
						} else {
							File libFile = new File(externalLib.getUrl());
							File newFile = new File(externalLib.getDestinationFolder() + "/" + libFile.getName());
							if (!newFile.exists()) {
								try {
									AppUtils.copyFile(libFile, newFile);
								} catch (IOException e) {
									GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on importing the external libraries", e, false);
									e.printStackTrace();
								}
							}
						}
					}
					
					// With downloads queued the dialog stays open and registration waits for the
					// finished handler; otherwise everything is already installed and the dialog
					// closes.
					if(downloadStatusPanel.hasDownloadFiles()){
						downloadStatusPanel.startDownload();
						downloadStatusPanel.setVisible(true);
					}else{
						InsertPluginDialog.this.setVisible(false);
						operationDone = true;
					}
				}

			});
			add(finishButton);
			// Making Finish the default button lets Enter trigger it, but only while checkState
			// has it enabled.
			InsertPluginDialog.this.getRootPane().setDefaultButton(finishButton);
			
			cancelButton = new JButton(GuiAbstractManager.getText("CANCEL_BUTTON"));
			cancelButton.setSize(100, 30);
			cancelButton.setIcon(GuiAbstractManager.getIcon("CANCEL_BUTTON_ICON"));
			cancelButton.setLocation(300, 380);
			cancelButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Closing leaves operationDone false, so the caller can tell a cancel from a
					// completed install.
					InsertPluginDialog.this.setVisible(false);
				}
			});
			add(cancelButton);
			
			downloadStatusPanel = new DownloadStatusPanel();
			downloadStatusPanel.setSize(XFrameSize-60, 50);
			downloadStatusPanel.setLocation(20, 410);
			downloadStatusPanel.setVisible(false);
			// Runs after the queued downloads finish: every downloaded file is registered as
			// TO_ACTIVATE and licence-checked, including libraries as well as the plugin.
			downloadStatusPanel.addDownloadFinishedHandler(new DownloadFinishedHandler() {
				@Override
				public void done() {
					JOptionPane.showMessageDialog(
							InsertPluginDialog.this,
							"Download finished successfully", "Plug-ins download",
							JOptionPane.INFORMATION_MESSAGE);
					for(DownloadFile dFile : downloadStatusPanel.getDownloadFiles()){
						File gotFile = new File(dFile.getLocalPath());
						LibPluginSupport libPluginSupport = new LibPluginSupport(gotFile, LibState.TO_ACTIVATE);
						PluginManager.getInstance().addJarLib(libPluginSupport);
						checkPluginLicenceJarFile(gotFile);
					}
					
					String libsMessage = "";
					// Non-blank messages from all external libraries are joined one per line and
					// shown once in a single dialog.
					for(ExternalLib lib : externalLibFiles){
						if (lib.getMessage() != null && !lib.getMessage().trim().equals("")) {
							libsMessage += lib.getMessage() + "\n";
						}
					}
					if (!libsMessage.equals("")) {
						JOptionPane.showMessageDialog(InsertPluginDialog.this, libsMessage, "External libraries", JOptionPane.INFORMATION_MESSAGE);
					}
					
					notifyPluginInstallToTeam();
					
					InsertPluginDialog.this.setVisible(false);
					operationDone = true;
				}
			});
			add(downloadStatusPanel);

			// Initial validation disables Finish, because the name field starts empty and fails
			// the .jar check.
			checkState();
		}
		
		/**
		 * Disables Finish and clears the error, then runs checks in order and stops at the first
		 * failure, setting its message and returning false; the name is checked first, then the
		 * plugin source, then each library. Finish is enabled again only when everything passes.
		 */
		private boolean checkState() {
			finishButton.setEnabled(false);
			infoPanel.clearError();
			
			String jarFileName = pluginFileName.getText().trim();
			// The name becomes a single path segment in the plugin folder, so separators are
			// rejected; a clash with the application's own lib folder is also refused.
			if (jarFileName.contains("/") || jarFileName.contains("\\")) {
				infoPanel.setError("You cannot use special chars in file names");
				return false;
			}else if(!jarFileName.endsWith(".jar")){
				infoPanel.setError("The file name must end with .jar");
				return false;
			}else{
				File inAppLib = new File(GuiAbstractManager.getExecutablePath()+"/lib/"+jarFileName);
				if(inAppLib.exists()){
					infoPanel.setError("Jar library '" + jarFileName + "' already exists");
					return false;
				}
			}
			
			// No local file means either an empty location (rejected) or a URL, where only a bare
			// scheme is refused and the target name must not already exist in the plugin folder.
			if(pluginFile == null){
				if(!isURL){
					infoPanel.setError("Select a plugin JAR file");
					return false;
				}
				else if(pluginFilePath.getText().trim().equals("http://") || pluginFilePath.getText().trim().equals("https://")){
					infoPanel.setError("Select a valid location");
					return false;
				}else{
					File jarFile = new File(PluginManager.pluginFolderPath+"/"+jarFileName);
					if(jarFile.exists()){
						infoPanel.setError("A Jar file with with name " + jarFileName + " already exists");
						return false;
					}
				}
			}
			else if(!pluginFile.exists()){
				if(!isSvnUrl){
					infoPanel.setError("Selected plugin JAR file does not exist");
					return false;
				}
			}
			else if(pluginFile.isDirectory()){
				infoPanel.setError("Select a valid plugin JAR file");
				return false;
			}
			else if(!pluginFile.getName().toLowerCase().endsWith(".jar")){
				infoPanel.setError("Select a valid plugin JAR file");
				return false;
			}
			else{
				String jarName = jarFileName;
				File jarFile = new File(PluginManager.pluginFolderPath+"/"+jarName);
				if(jarFile.exists()){
					infoPanel.setError("A Jar file with name " + jarName + " already exists");
					return false;
				}
				
				// The JAR is opened with verification and must contain the plugin descriptor
				// entry; any error while opening, such as a non-ZIP file, counts as an invalid
				// plugin.
				try (JarFile jar = new JarFile(pluginFile, true, JarFile.OPEN_READ)) {
					JarEntry entry = jar.getJarEntry(PluginManager.xmlEntryName);
					if(entry == null){
						infoPanel.setError("Selected plugin file does not contain " + PluginManager.xmlEntryName + " file");
						return false;
					}
				} catch (Exception e) {
					e.printStackTrace();
					infoPanel.setError("Select a valid plugin JAR file");
					return false;
				}
			}
			
			// A local library is rejected if its file name already exists in the libs folder or in
			// the application's lib folder, so copying it would never overwrite one.
			for(String libPath : localLibFiles){
				String libName = libPath.replaceAll("\\\\", "/");
				libName = libName.substring(libName.lastIndexOf("/") + 1);
				File jarFile = new File(PluginManager.libsFolderPath+"/"+libName);
				if(jarFile.exists()){
					infoPanel.setError("A Jar file with name " + libName + " already exists");
					return false;
				}
				
				File inAppLib = new File(GuiAbstractManager.getExecutablePath()+"/lib/"+libName);
				if(inAppLib.exists()){
					infoPanel.setError("Jar library '" + libName + "' already exists");
					return false;
				}
			}
			
			// Only non-URL entries are checked against their destination and the application's lib
			// folder; this includes SVN URIs, since they do not start with http.
			for(ExternalLib extLib : externalLibFiles){
				if (!isURL(extLib.getUrl())) {
					File destFolder = new File(extLib.getDestinationFolder() + "/" + extLib.getName());
					if(destFolder.exists()){
						infoPanel.setError("Jar library '" + extLib.getName() + "' already exists");
						return false;
					}
					
					File inAppLib = new File(GuiAbstractManager.getExecutablePath() + "/lib/" + extLib.getName());
					if(inAppLib.exists()){
						infoPanel.setError("Jar library '" + extLib.getName() + "' already exists");
						return false;
					}
				}
			}
			
			finishButton.setEnabled(true);
			return true;
		}

	}
	
	private boolean isURL(String url){
		return url.trim().startsWith("http://") || url.trim().startsWith("https://");
	}

	/**
	 * Presents both lists as one sequence with local paths first; for example with 2 local and 3
	 * external entries, index 3 maps to external entry 1, and the size is 5.
	 */
	class LibListModel extends DefaultListModel {
		public Object getElementAt(int index) {
			if(index < localLibFiles.size()){
				return localLibFiles.get(index);
			}
			else{
				return externalLibFiles.get(index - localLibFiles.size());
			}
		}
		public int getSize() {
			return localLibFiles.size() + externalLibFiles.size();
		}
	}
	
	/**
	 * Posts the user's name, affiliation and email with the plugin name to a registration service
	 * whose address can be overridden by the aspide.registration.url system property; all errors
	 * are ignored so the install is never interrupted.
	 */
	private void notifyPluginInstallToTeam(){
		// The setting aspide.registration.url points the registration at another service.
		String remoteUrl = System.getProperty("aspide.registration.url", "https://aspide.example/scripts/registerUserUpdateAspide.php");
		// The single visible parameter flags the call as a plugin download; the hidden parameters
		// carry the user details read from UserSettings.
		String[][] urlParameters = null;
		urlParameters = new String[1][];
		urlParameters[0] = new String[2];
		urlParameters[0][0] = "isPluginDownload";
		urlParameters[0][1] = "true";
		
		String[][] hiddenParameters = new String[4][];
		hiddenParameters[0] = new String[2];
		hiddenParameters[0][0] = "username";
		hiddenParameters[0][1] = UserSettings.getInstance().NAME;
		hiddenParameters[1] = new String[2];
		hiddenParameters[1][0] = "affiliation";
		hiddenParameters[1][1] = UserSettings.getInstance().AFFILIATION;
		hiddenParameters[2] = new String[2];
		hiddenParameters[2][0] = "userEmail";
		hiddenParameters[2][1] = UserSettings.getInstance().EMAIL;
		hiddenParameters[3] = new String[2];
		hiddenParameters[3][0] = "pluginName";
		// Read from the name field at call time, so it reports the name the plugin was saved under
		// in the plugin folder.
		hiddenParameters[3][1] = pluginPanel.pluginFileName.getText().trim();
		
		try {
			GuiUtil.callRemoteService(remoteUrl, urlParameters, hiddenParameters, true);
		} catch (KeyManagementException | NoSuchAlgorithmException | IOException | RemoteServiceException e) {}
	}
	
	/**
	 * Delegates to the GUI manager, which performs the licence check for a newly installed plugin
	 * JAR.
	 */
	private void checkPluginLicenceJarFile(File pluginJarFile){
		GuiAbstractManager.getInstance().checkPluginLicenceJarFile(pluginJarFile);
	}
	
	/**
	 * Shows plain strings as the stored local path; external libraries show their URL, tagged
	 * "[SVN URI] " when SVN, plus their destination when that differs from the default libs
	 * folder.
	 */
	class LibListRenderer extends DefaultListCellRenderer {
		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			if(value instanceof ExternalLib){
				ExternalLib extLib = (ExternalLib)value;
				String text = extLib.getUrl();
				if (extLib.isSvnUri()) {
					text = "[SVN URI] " + text;
				}
				// Backslashes are normalised on both sides so Windows and slash forms of the same
				// folder compare equal and the default destination is not shown.
				if(!extLib.getDestinationFolder().replaceAll("\\\\", "/").equals(PluginManager.libsFolderPath.replaceAll("\\\\", "/"))){
					text += " - " + extLib.getDestinationFolder() + "/" + extLib.getName();
				}
				setText(text);
			}else{
				setText((String)value);
			}
			return this;
		}

	}

}
