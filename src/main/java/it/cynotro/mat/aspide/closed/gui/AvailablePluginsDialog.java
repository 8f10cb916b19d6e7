/*
 * Fetches a remote XML plugin list, over SVN or as a plain file download, and shows its entries in
 * a table from which a plugin can be installed or updated. Pressing the fetch button queues one
 * download in the status panel and keeps the buffer it will fill in xmlReadList. When a download
 * round finishes, the panel's done handler calls parseXML, which turns each buffer into
 * RemotePluginInfo entries in remotePlugins; the table model reads that list directly. Any
 * externalPluginList URLs found while parsing are downloaded in a further round, which calls
 * parseXML again, so nested lists are followed until none are left. A successful install sets a
 * shared edited flag, and closing the dialog then offers a restart.
 */
package it.cynotro.mat.aspide.closed.gui;

import it.cynotro.mat.aspide.closed.GuiUtil;
import it.cynotro.mat.aspide.closed.plugin.PluginManager;
import it.cynotro.mat.aspide.closed.plugin.PluginPackSupport;
import it.cynotro.mat.aspide.closed.plugin.PluginSupport;
import it.cynotro.mat.aspide.closed.plugin.RemotePluginInfo;
import it.cynotro.mat.aspide.lgpl.SvnManagePlugins;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.gui.FlexGridLayout;
import it.cynotro.mat.aspide.lgpl.gui.DownloadStatusPanel;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.InfoPanel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import org.jdom.Content;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

public class AvailablePluginsDialog extends JDialog {
	
	/**
	 * Frame size in pixels; it also sizes the URL field and the download status panel.
	 */
	int XFrameSize = 830;
	int YFrameSize = 500;
	
	AvailablePluginsPanel pluginsPanel;
	
	/**
	 * Buffers handed out by the download panel and filled by its download; parseXML reads them all
	 * and then empties the list.
	 */
	List<ByteArrayOutputStream> xmlReadList = new ArrayList<ByteArrayOutputStream>();
	/**
	 * Rows of the table, in display order. Rows build up across nested-list rounds and are reset
	 * only by the fetch button.
	 */
	List<RemotePluginInfo> remotePlugins = new ArrayList<RemotePluginInfo>();
	/**
	 * Nested plugin-list URLs found during one parse, waiting for the next download round.
	 */
	List<String> remotePluginsXML = new ArrayList<String>();
	
	/**
	 * The owner is the master frame and the dialog is modal, so setVisible(true) blocks and the
	 * constructor returns only once the dialog is closed.
	 */
	public AvailablePluginsDialog() {
		super(GuiAbstractManager.getInstance().getMasterFrame(), true);
		initialize();
		setVisible(true);
	}
	
	private void initialize() {
		setSize(XFrameSize, YFrameSize);
		setTitle(GuiAbstractManager.getText("IMPORT_REPOSITORY_FRAME_TITLE"));
		centreFrame();
		
		pluginsPanel = new AvailablePluginsPanel();
		
		// windowClosed runs after dispose, whether it comes from the Finish button or the window's
		// close button; editedPlugins is set by a completed install below.
		addWindowListener(new WindowAdapter() {
			/**
			 * we advise the user to restart aspide
			 */
			public void windowClosed(WindowEvent e) {
				if(PluginPreferencesPanel.editedPlugins) {
					int reply = JOptionPane.showConfirmDialog(GuiAbstractManager.getInstance().getMasterFrame(),
							GuiAbstractManager.getText("CONFIRM_DIALOG_ASK_CLOSE_FOR_PLUGIN"), "Plugin Editing", JOptionPane.YES_NO_OPTION);
					if (reply == JOptionPane.YES_OPTION) {
						GuiAbstractManager.getInstance().restartApplication();
					}
				}
			}
		});
		
		// DISPOSE_ON_CLOSE makes the close button dispose the dialog, which is what makes the
		// windowClosed prompt fire.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setContentPane(pluginsPanel);
		
		setResizable(true);
		setModal(true);
	}
	
	private void centreFrame() {
		setLocationRelativeTo(GuiAbstractManager.getInstance().getMasterFrame());
	}
	
	class AvailablePluginsPanel extends JPanel {
		InfoPanel infoPanel;
		JLabel lblUrlPlugins;
		JTextField txtUrlPlugins;
		JCheckBox chkIsSvnAddress;
		JButton butGetPlugins;
		JTable tablePlugins;
		JButton butOk;
		JButton butViewPlugins;
		DownloadStatusPanel downloadStatusPanel;
		
		public AvailablePluginsPanel() {
			// Five rows, added in order: info text, URL row, table, command buttons and download
			// status.
			setLayout(new FlexGridLayout(5, 1));
			
			infoPanel = new InfoPanel(GuiAbstractManager.getText("AVAILABLE_PLUGINS_TITLE_INFO"), GuiAbstractManager.getText("AVAILABLE_PLUGINS_INFO"));
			infoPanel.setPreferredSize(new Dimension(20, 40));
			add(infoPanel);
			
			JPanel getPluginsPanel = new JPanel();
			getPluginsPanel.setLayout(new BoxLayout(getPluginsPanel, BoxLayout.X_AXIS));
			butGetPlugins = new JButton("Get Plug-ins");
			butGetPlugins.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Old rows are dropped before a new fetch; xmlReadList is not cleared here
					// because parseXML empties it after each round.
					AvailablePluginsDialog.this.remotePlugins.clear();
					downloadStatusPanel.clearDownloadFiles();
					// In SVN mode the SVN manager is given the folder, the typed address and the
					// list name before the reader is added. Either way the returned stream stays
					// empty until startDownload runs.
					if(chkIsSvnAddress.isSelected()) {
						SvnManagePlugins.getInstance().setPaths(PluginManager.pluginSvnFolderPath,
								txtUrlPlugins.getText(), PluginManager.pluginListName);
						AvailablePluginsDialog.this.xmlReadList.add(
								downloadStatusPanel.addRemoteSvnFileReader(txtUrlPlugins.getText().trim()));
					}
					else
						AvailablePluginsDialog.this.xmlReadList.add(
								downloadStatusPanel.addRemoteFileReader(txtUrlPlugins.getText().trim()));
					
					downloadStatusPanel.setVisible(true);
					downloadStatusPanel.startDownload();
				}
			});
			lblUrlPlugins = new JLabel(GuiAbstractManager.getText("PLUGIN_LIST_URL"));
			
			JPanel urlPanel = new JPanel();
			urlPanel.setLayout(new BoxLayout(urlPanel, BoxLayout.X_AXIS));
			lblUrlPlugins.setAlignmentX(Component.LEFT_ALIGNMENT);
			urlPanel.add(lblUrlPlugins);
			
			getPluginsPanel.add(urlPanel);
			
			chkIsSvnAddress = new JCheckBox(GuiAbstractManager.getText("IS_SVN_ADDRESS_MESSAGE"));
			chkIsSvnAddress.setSelected(true);
			// The field starts with the default SVN address, which matches the checkbox being
			// selected by default.
			txtUrlPlugins = new JTextField(SvnManagePlugins.getDefaultPluginsSvnAddress());
			txtUrlPlugins.setAlignmentX(Component.LEFT_ALIGNMENT);
			// Width is half the frame (830 / 2 = 415 px); height is the label's preferred height
			// plus 10.
			txtUrlPlugins.setMaximumSize(new Dimension(XFrameSize/2,
					(int)lblUrlPlugins.getPreferredSize().getHeight()+10));
			urlPanel.add(txtUrlPlugins);
			
			getPluginsPanel.add(chkIsSvnAddress);
			getPluginsPanel.add(butGetPlugins);
			
			add(getPluginsPanel);
			
			tablePlugins = new JTable(new TablePluginsModel());
			
			tablePlugins.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			
			// Description (5) and Licence (7) cells are drawn as "..." buttons, and Installation
			// (10) as Install or Update. These renderers only draw; clicks are handled by the
			// mouse listener below.
			tablePlugins.getColumnModel().getColumn(5).setCellRenderer(new TablePluginsButtonRenderer(false));
			tablePlugins.getColumnModel().getColumn(7).setCellRenderer(new TablePluginsButtonRenderer(false));
			tablePlugins.getColumnModel().getColumn(10).setCellRenderer(new TablePluginsButtonRenderer(true));
			
			tablePlugins.addMouseListener( new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					// The clicked cell is read from the table's selection, which is limited to one
					// row, and the row index maps straight onto remotePlugins.
					int row = tablePlugins.getSelectedRow();
					int col = tablePlugins.getSelectedColumn();
					RemotePluginInfo pluginInfo = remotePlugins.get(row);

					switch(col) {
						case 5 :
							if(pluginInfo.getDescription() != null)
								new PluginInfoDialog(GuiAbstractManager.getInstance().getMasterFrame(),
										"Description of " + pluginInfo.getName(), pluginInfo.getDescription());
							break;
						case 7 :
							if(pluginInfo.getLicence() != null)
								new PluginInfoDialog(GuiAbstractManager.getInstance().getMasterFrame(),
										"Licence of " + pluginInfo.getName(), pluginInfo.getLicence());
							break;
						case 10 :
							// Reacts only to the two statuses for which the renderer draws Install
							// or Update, so clicking any other status does nothing.
							if(pluginInfo.getInfoIfInstalledPack().equals("Not installed")
									|| pluginInfo.getInfoIfInstalledPack().equals("Old version already installed") ) {
								InsertPluginDialog dialog = new InsertPluginDialog();
								if(pluginInfo.getURL() != null) {
									String url;
									// Both branches pass the same URL; the SVN case also gives the
									// dialog the current SVN plugins address and marks the source
									// as SVN.
									if(pluginInfo.isSvnUri()) {
										url = pluginInfo.getURL();
										dialog.setSvnURL(SvnManagePlugins.getInstance().getPluginsSvnAddress());
										dialog.setSvnUrl(true);
									}
									else
										url = pluginInfo.getURL();
									dialog.setPluginJarLocation(url);
								}
								// Plugin-relative libs and external libs are handed over only when
								// the parsed entry has any.
								dialog.setPluginJarName(pluginInfo.getJar());
								if(!pluginInfo.getUrlLibs().isEmpty())
									dialog.addLocalLibs(pluginInfo.getUrlLibs());
								if(!pluginInfo.getExternalUrlLibs().isEmpty())
									dialog.addExternalLibs(pluginInfo.getExternalUrlLibs());
								dialog.setVisible(true);
								
								if(dialog.operationDone) {
									// For an update, every plugin of the installed pack with this
									// name has its jar deleted and is removed from the manager, so
									// the old version does not stay next to the new one.
									if(pluginInfo.getInfoIfInstalledPack().equals("Old version already installed")) {
										PluginPackSupport alreadyInstalled = PluginManager.getInstance().getPluginPack(pluginInfo.getName());
										for(PluginSupport pluginSupport : alreadyInstalled.getPluginList()) {
											GuiUtil.deleteFile(pluginSupport.getJarFile());
											PluginManager.getInstance().removePlugin(pluginSupport);
										}
									}
									
									// Marking the row "Downloaded" removes its button and keeps a
									// second click from matching the install branch; the repaint
									// is queued on the event thread.
									pluginInfo.setInfoIfInstalledPack("Downloaded");
									EventQueue.invokeLater(new Runnable() {
										public void run() {
											AvailablePluginsDialog.this.pluginsPanel.tablePlugins.updateUI();
										}
									});
									// Makes closing the dialog offer an application restart.
									PluginPreferencesPanel.editedPlugins = true;
								}
							}
							break;
					}
					
				}
			} );
			
			JPanel tablePanel = new JPanel(new FlexGridLayout(2, 1));
			JScrollPane pane = new JScrollPane(tablePlugins);
			pane.setPreferredSize(new Dimension(20, 100));
			tablePanel.add(pane);
			
			add(tablePanel);
			
			butViewPlugins = new JButton(GuiAbstractManager.getText("VIEW_PLUGINS_COMMAND"));
			butViewPlugins.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					GuiAbstractManager.getInstance().showPreferenceDialog(PluginManager.class);
				}
			});
			
			// Finish hides and disposes the dialog, which fires the restart prompt in
			// windowClosed.
			butOk = new JButton("Finish", GuiAbstractManager.getIcon("OK_BUTTON_ICON"));
			butOk.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					AvailablePluginsDialog.this.setVisible(false);
					AvailablePluginsDialog.this.dispose();
				}
			});
			
			JPanel commandPanel = new JPanel();
			commandPanel.add(butViewPlugins);
			commandPanel.add(new JLabel());
			commandPanel.add(butOk);
			
			add(commandPanel);
			
			// Hidden until the first download starts. Version checking is turned off because the
			// downloads are list files.
			downloadStatusPanel = new DownloadStatusPanel(true);
			downloadStatusPanel.setCheckVersion(false);
			downloadStatusPanel.setPreferredSize(new Dimension(XFrameSize - 60, 20));
			downloadStatusPanel.setVisible(false);
			// This handler is the only link from a finished download to parsing, and each finished
			// round, nested ones included, re-enters parseXML.
			downloadStatusPanel.addDownloadFinishedHandler(new DownloadStatusPanel.DownloadFinishedHandler() {
				
				@Override
				public void done() {
					parseXML(AvailablePluginsDialog.this.xmlReadList);
				}
			});
			
			add(downloadStatusPanel);
		}
		
	}
	
	/**
	 * Parses every downloaded buffer in turn. The root must be pluginlist; each plugin child
	 * becomes one row and each externalPluginList child queues a URL. Wrong tags and parse errors
	 * are reported in a message and do not stop the loop over the other buffers, and a table
	 * refresh is queued for each buffer.
	 */
	private void parseXML(List<ByteArrayOutputStream> xmlReadList){
		for(ByteArrayOutputStream outStream : xmlReadList) {
			JDOMException toThrow = null;
			IOException toThrow2 = null;
			
			// Each buffer is read from a byte copy of the downloaded content.
			ByteArrayInputStream xmlStream = new ByteArrayInputStream(outStream.toByteArray());
			
			SAXBuilder builder = new SAXBuilder();
			// the plugin lists come from remote sources: external entities are not resolved
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			try{
				Document pluginDoc = builder.build(xmlStream);
				Element root = pluginDoc.getRootElement();
				if(root.getName().equals("pluginlist")){
					Iterator<Element> plugins = root.getChildren().iterator();
					while(plugins.hasNext()){
						Element pluginElement = plugins.next();
						if(pluginElement.getName().equals("plugin")){
							
							RemotePluginInfo remotePlugin = new RemotePluginInfo();
							// The entry joins the table before its children are read. An unknown
							// child tag removes it again; later children are still read into the
							// removed object, but it does not return to the table.
							remotePlugins.add(remotePlugin);
							
							Iterator<Element> elements = pluginElement.getChildren().iterator();
							while(elements.hasNext()){
								Element element = elements.next();
								if(element.getName().equals("jar")){
									List<Content> content = element.getContent();
									// XMLOutputter serialises the element's content, so nested
									// markup stays as text and the result is trimmed: <jar> a.jar
									// </jar> gives "a.jar".
									String value = new XMLOutputter().outputString(content).trim();
									remotePlugin.setJar(value);
								} else if(element.getName().equals("url")){
									List<Content> content = element.getContent();
									String value = new XMLOutputter().outputString(content).trim();
									remotePlugin.setURL(value);
								} else if(element.getName().equals("svn_uri")){
									List<Content> content = element.getContent();
									String value = new XMLOutputter().outputString(content).trim();
									remotePlugin.setURL(value);
									remotePlugin.setSvnUri(true);
								} else if(element.getName().equals("name")){
									List<Content> content = element.getContent();
									String value = new XMLOutputter().outputString(content).trim();
									remotePlugin.setName(value);
								} else if(element.getName().equals("version")){
									List<Content> content = element.getContent();
									String value = new XMLOutputter().outputString(content).trim();
									remotePlugin.setVersion(value);
								} else if(element.getName().equals("author")){
									List<Content> content = element.getContent();
									String value = new XMLOutputter().outputString(content).trim();
									remotePlugin.setAuthor(value);
								} else if(element.getName().equals("type")){
									List<Content> content = element.getContent();
									String value = new XMLOutputter().outputString(content).trim();
									remotePlugin.setType(value);
								} else if(element.getName().equals("licence")){
									List<Content> content = element.getContent();
									String value = new XMLOutputter().outputString(content).trim();
									remotePlugin.setLicence(value);
								} else if(element.getName().equals("description")){
									List<Content> content = element.getContent();
									String value = new XMLOutputter().outputString(content).trim();
									remotePlugin.setDescription(value);
								} else if(element.getName().equals("lib")){
									if(element.getAttributeValue("url")!=null)
										remotePlugin.addUrlLib(element.getAttributeValue("url"));
									
									List<Content> content = element.getContent();
									String value = new XMLOutputter().outputString(content).trim();
									remotePlugin.addLib(value);
								} else if(element.getName().equals("externalLib")) {
									String name = null, url = null;
									boolean isSvnUri = false;
									String destinationFolder = null;
									
									// A missing or blank attribute is left null. When both are
									// present, svn_uri replaces url and marks the lib as SVN.
									if(element.getAttributeValue("name")!=null
											&& !element.getAttributeValue("name").trim().equals(""))
										name = element.getAttributeValue("name");
									
									if(element.getAttributeValue("url")!=null
											&& !element.getAttributeValue("url").trim().equals(""))
										url = element.getAttributeValue("url");
									
									if(element.getAttributeValue("svn_uri")!=null
											&& !element.getAttributeValue("svn_uri").trim().equals("")) {
										url = element.getAttributeValue("svn_uri");
										isSvnUri = true;
									}
									
									if(element.getAttributeValue("dest")!=null
											&& !element.getAttributeValue("dest").trim().equals(""))
										destinationFolder = element.getAttributeValue("dest");
									
									// The dest value HOME_DIR maps to the user.home property and
									// PLUGIN_HOME_DIR to the plugin folder; any other value is
									// used as given, and no dest means the libs folder.
									if(destinationFolder != null) {
										if(destinationFolder.trim().equals("HOME_DIR"))
											destinationFolder = System.getProperty("user.home");
										else if(destinationFolder.trim().equals("PLUGIN_HOME_DIR"))
											destinationFolder = PluginManager.pluginFolderPath;
									}
									else
										destinationFolder = PluginManager.libsFolderPath;
									
									List<Content> content = element.getContent();
									String value = new XMLOutputter().outputString(content).trim();
									remotePlugin.addExternalUrlLib(new RemotePluginInfo.ExternalLib(name, url, isSvnUri, value, destinationFolder));
								} else {
									remotePlugins.remove(remotePlugin);
									GuiAbstractManager.getInstance().showGenericExceptionMessage(
											"Unexpected tag '"+ element.getName() + "'. ",
											null, false);
								}
							}
							
						} else if(pluginElement.getName().equals("externalPluginList")){
							// Only the URL is kept here; the nested list is fetched once this
							// whole round has been parsed.
							if(pluginElement.getAttributeValue("url")!=null) {
								String url = pluginElement.getAttributeValue("url");
								remotePluginsXML.add(url);
							}
							else
								GuiAbstractManager.getInstance().showGenericExceptionMessage(
										"Missing attribute 'url' to tag 'externalPluginList' '",
										null, false);
						}
						else
							GuiAbstractManager.getInstance().showGenericExceptionMessage(
									"Encountered tag '"+ pluginElement.getName() + "'. " +
									"Expected tag 'plugin' or 'externalPluginList'",
									null, false);
					}
				} 
				else
					GuiAbstractManager.getInstance().showGenericExceptionMessage(
							"Encountered tag '"+ root.getName() + "'. " +
							"Expected tag 'pluginlist'",
							null, false);
			} catch (JDOMException e) {
				// Errors are held and reported after the try, so a refresh is still queued and the
				// next buffer is still parsed.
				toThrow = e;
			} catch (IOException e) {
					toThrow2 = e;
			}
			if(toThrow!=null){
				GuiAbstractManager.getInstance().showGenericExceptionMessage("Reading XML Error.", toThrow, false);
			}
			else if(toThrow2!=null){
				GuiAbstractManager.getInstance().showGenericExceptionMessage("Reading XML Error.", toThrow2, false);
			}
			// One repaint is queued for each buffer on the event thread, since the model fires no
			// change events.
			EventQueue.invokeLater(new Runnable() {
				
				@Override
				public void run() {
					AvailablePluginsDialog.this.pluginsPanel.tablePlugins.updateUI();
				}
			});
		}
		
		// Emptying the list makes the next round parse only its own nested downloads; otherwise
		// earlier buffers would be parsed again and their rows added twice.
		xmlReadList.clear();
		
		// chiamata ricorsiva in profondità se ci sono liste di plugin da scaricare
		if(!remotePluginsXML.isEmpty()){
			// The pending URLs are copied and then cleared, so URLs found in the next round start
			// a fresh queue. Nested lists are always fetched as plain files, not through SVN.
			List<String> tmpRemotePluginsXML = new ArrayList<String>(remotePluginsXML);
			remotePluginsXML.clear();
			
			pluginsPanel.downloadStatusPanel.clearDownloadFiles();
			for(String remoteXMLUrl : tmpRemotePluginsXML) {
				xmlReadList.add(pluginsPanel.downloadStatusPanel.addRemoteFileReader(remoteXMLUrl.trim()));
			}
			pluginsPanel.downloadStatusPanel.setVisible(true);
			pluginsPanel.downloadStatusPanel.startDownload();
			// Parsing of this round's downloads is started by the done handler, not here.
			return;
		}
	}
	
	/**
	 * Rows come straight from remotePlugins, and no change events are fired, so callers refresh
	 * the view with updateUI.
	 */
	private class TablePluginsModel extends DefaultTableModel {
		
		@Override
		public int getRowCount() {
			return remotePlugins.size();
		}

		@Override
		public int getColumnCount() {
			// The column indices must stay in step with the renderer columns and the click switch
			// (5, 7 and 10).
			return 11;
		}
		
		@Override
		public String getColumnName(int columnIndex) {
			switch(columnIndex) {
			case 0: return "Jar";
			case 1: return "Name";
			case 2: return "Version";
			case 3: return "Author";
			case 4: return "Type";
			case 5: return "Description";
			case 6: return "Libs";
			case 7: return "Licence";
			case 8: return "URL/SVN URI";
			case 9: return "Status";
			case 10: return "Installation";
			}
			
			return "";
		}
		
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			RemotePluginInfo pluginInfo = remotePlugins.get(rowIndex);
			switch(columnIndex) {
			case 0: return pluginInfo.getJar();
			case 1: return pluginInfo.getName();
			case 2: return pluginInfo.getVersion();
			case 3: return pluginInfo.getAuthor();
			case 4: return pluginInfo.getType();
			case 5: return pluginInfo.getDescription();
			case 6: return pluginInfo.getLibs();
			case 7: return pluginInfo.getLicence();
			case 8: return pluginInfo.getURL();
			// Status and Installation return the same value; column 10's renderer turns it into a
			// button or a blank cell.
			case 9: return pluginInfo.getInfoIfInstalledPack();
			case 10: return pluginInfo.getInfoIfInstalledPack();
			}
			return "";
		}
		
	}
	
	private class TablePluginsButtonRenderer extends DefaultTableCellRenderer {
		
		boolean isInstall = false;
		
		public TablePluginsButtonRenderer(boolean isInstall) {
			this.isInstall = isInstall;
		}
		
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {
			
			// The super call sets up the default label; button cells then return a new JButton
			// that is drawn in place of the label.
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			
			if(isInstall) {
				// The label text is blanked, so statuses other than the two handled below show an
				// empty cell.
				setText("");
				if(value!=null) {
					if(value.equals("Not installed")) {
						JButton button = new JButton("Install");
						button.setMaximumSize(new Dimension(1, 1));
						return button;
					}
					else if(value.equals("Old version already installed")) {
						JButton button = new JButton("Update");
						button.setMaximumSize(new Dimension(1, 1));
						return button;
					}
				}
			} else {
				// Any non-null value gets a "..." button; a null Description or Licence stays a
				// plain empty label, which matches the null checks in the click handler.
				if(value!=null) {
					JButton button = new JButton("...");
					button.setMaximumSize(new Dimension(1, 1));
					return button;
				}
			}
			
			return this;
		}
		
	}
	
}
