/*
 * Builds the plugin tab of the preferences dialog: a table of plugins, a list of extra jar
 * libraries, and buttons that create, delete, enable, disable or edit them through the
 * PluginManager singleton. The table and list models hold no data of their own and read the
 * manager's collections on every call, so each action ends with updateComponents to relayout and
 * repaint both views from the manager's new state. Any action that changes plugins or libraries
 * sets the static editedPlugins flag. Closing the dialog or pressing Close then asks whether to
 * restart the application. Six children are added to this panel in order: the table, the plugin
 * buttons, the library list, the library buttons, a spacer and the Close row.
 */
package it.cynotro.mat.aspide.closed.gui;

import it.cynotro.mat.aspide.closed.GuiUtil;
import it.cynotro.mat.aspide.closed.plugin.LibPluginSupport;
import it.cynotro.mat.aspide.closed.plugin.PluginManager;
import it.cynotro.mat.aspide.closed.plugin.PluginSupport;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.gui.FlexGridLayout;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

/**
 * Fills a tab of PreferencesDialog; the four PreferencesPanelInterface getters at the end supply
 * its title, info text and icon.
 */
public class PluginPreferencesPanel extends JPanel  implements PreferencesPanelInterface {

	JPanel mainPanel = new JPanel();
	JPanel commandLibsPanel = new JPanel();
	JPanel sharedLibsPanel = new JPanel();
	/**
	 * A placeholder until initialize replaces it with a list backed by JarListModel; the Remove
	 * button reads the selection of that replacement.
	 */
	JList libsList = new JList();

	JPanel commandPluginPanel = new JPanel();
	JButton newPluginButton = new JButton("New Plugin");
	JButton deletePluginButton = new JButton("Delete");
	/**
	 * The "Disable" label is only an initial value: the button starts disabled, and the table's
	 * selection listener sets its text and enables it according to the selected plugin's state.
	 */
	JButton enablePluginButton = new JButton("Disable");
	JButton addLibsButton = new JButton("Add Libraries");
	JButton removeLibsButton = new JButton("Remove");

	JButton resetButton = new JButton("Reset");

	// this variable highlights if there are changes in the plugins
	public static boolean editedPlugins = false;

	JTable table;

	/**
	 * Owner dialog; initialize registers a closing listener on it and the Close button hides it,
	 * so it must be set before initialize runs.
	 */
	PreferencesDialog preferencesDialog;

	public PluginPreferencesPanel(PreferencesDialog preferencesDialog) {
		super();
		this.preferencesDialog = preferencesDialog;
		initialize();
	}

	private void initialize() {
		setLayout(new FlexGridLayout(6,0));

		// The flag is static, so a change made through any instance of this panel in the same JVM
		// triggers the restart question here.
		preferencesDialog.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {	
				if (editedPlugins){
					int reply =JOptionPane.showConfirmDialog(
							GuiAbstractManager.getInstance().getMasterFrame(), 
							GuiAbstractManager.getText("CONFIRM_DIALOG_ASK_CLOSE_FOR_PLUGIN"), 
							"Plugin Editing", 
							JOptionPane.YES_NO_OPTION);
					if (reply == JOptionPane.YES_OPTION){
						// On "no" nothing else happens; this listener does not veto the close, so
						// the window still closes normally.
						GuiAbstractManager.getInstance().restartApplication();
					}				 
				}
			}

		});

		mainPanel = new JPanel();	
		mainPanel.setLayout(new GridLayout(2,0));

		table = new JTable(new MyTableModel());
		table.setTableHeader(table.getTableHeader());
		table.setPreferredScrollableViewportSize(new Dimension(500, 70));

		table.addMouseListener(new MouseAdapter(){  
			public void mouseClicked(MouseEvent event) {
				// Only double-clicks act, and only on the State column (index 4) or the Properties
				// column (index 6).
				if (event.getClickCount() == 2) {
					int col = table.columnAtPoint( event.getPoint() );
					int row = table.rowAtPoint( event.getPoint() );
					// The State column shows every plugin-pack load error the manager reports,
					// whichever row was clicked; with an empty error list no dialog appears.
					if(col == 4){
						StringBuilder stringBuilder = new StringBuilder();
						boolean showMessage = false;
						for(String s : PluginManager.getInstance().getLoadPluginPackError()){
							stringBuilder.append(s + "\n");
							showMessage = true;
						}
						if(showMessage){
							JOptionPane.showMessageDialog(PluginPreferencesPanel.this, stringBuilder.toString() , "ERROR",JOptionPane.ERROR_MESSAGE);
						}
						return;
					}
					// The Properties column opens a small popup editor for the clicked row's
					// Properties, shown at the click point.
					if(col == 6){
						final PluginSupport pluginSupport = PluginManager.getInstance().getPluginList().get(row);
						final JPopupMenu popup = new JPopupMenu();
						popup.setLayout(new BorderLayout());
						
						ByteArrayOutputStream outS = new ByteArrayOutputStream();
						PrintWriter writer = new PrintWriter(outS);				
						// Properties.list writes a header line before the key=value lines; it is
						// removed below so only editable entries reach the text area.
						pluginSupport.getProperties().list(writer);
						writer.flush();
						writer.close();
						
						String content = new String(outS.toByteArray());
						// Keeps everything after the first newline. If the output had no newline,
						// indexOf gives -1 and substring(0) keeps the whole text.
						content = content.substring(content.indexOf("\n")+1);
						JLabel lblDescr = new JLabel("<html>Please insert properties values in the following format:<br/>key=value</html>");
						lblDescr.setAlignmentX(Component.LEFT_ALIGNMENT);	
						final JTextArea txtProperties = new JTextArea(content);
						txtProperties.setAlignmentX(Component.LEFT_ALIGNMENT);		
						JScrollPane pane = new JScrollPane(txtProperties);
						pane.setAlignmentX(Component.LEFT_ALIGNMENT);	
						JButton butConfirm = new JButton("Confirm");
						butConfirm.setAlignmentX(Component.LEFT_ALIGNMENT);
						JPanel popupPanel = new JPanel();
						popupPanel.add(lblDescr);
						popupPanel.add(pane);
						popupPanel.add(butConfirm);
						popupPanel.setLayout(new BoxLayout(popupPanel, BoxLayout.Y_AXIS));
						popup.add(popupPanel);
						// Fixed popup size of 210 by 200 pixels; longer property text scrolls
						// inside the JScrollPane.
						popup.setPopupSize(210,200);
						butConfirm.addActionListener(new ActionListener(){

							@Override
							public void actionPerformed(ActionEvent e) {
								try {
									// Clearing first means keys the user deleted from the text
									// area are also removed, not just overwritten. The manager is
									// then told that this plugin's properties changed.
									pluginSupport.getProperties().clear();
									pluginSupport.getProperties().load(new ByteArrayInputStream(txtProperties.getText().getBytes()));
									PluginManager.getInstance().fireEditedProperties(pluginSupport);
								} catch (IOException e1) {
									// On an I/O failure only the stack trace is printed; the popup
									// still closes below.
									e1.printStackTrace();
								}								
								popup.setVisible(false);
							}
						});
						popup.show(PluginPreferencesPanel.this.table,event.getX(),event.getY());
					}
				}
			}  
		});

		// Single selection means getSelectedPlugins returns at most one plugin, and the enable and
		// delete actions each see at most one row.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			public void valueChanged(ListSelectionEvent selectionListener) {					
				// A cleared selection reports row -1; returning early leaves both buttons as they
				// were.
				if (table.getSelectedRow() < 0){
					return;
				}
				// The view row is used directly as an index into getPluginList; no sorter is
				// installed, so view and model rows match.
				PluginSupport pluginSupport = PluginManager.getInstance().getPluginList().get(table.getSelectedRow());
				if (pluginSupport != null){
					// The button is disabled first and re-enabled only for ACTIVE or DISABLED. Any
					// other state leaves it disabled and keeps its previous label.
					enablePluginButton.setEnabled(false);
					if (pluginSupport.getState() == PluginManager.PluginState.ACTIVE){
						enablePluginButton.setText("Disable");						
						enablePluginButton.setEnabled(true);
					}
					else if (pluginSupport.getState() == PluginManager.PluginState.DISABLED){
						enablePluginButton.setText("Enable");
						enablePluginButton.setEnabled(true);
					}

					// Only BUILT_IN plugins cannot be deleted; every other state enables the
					// Delete button.
					if (pluginSupport.getState() == PluginManager.PluginState.BUILT_IN){
						deletePluginButton.setEnabled(false);
					}else{
						deletePluginButton.setEnabled(true);
					}	
				}
			}
		});
		JScrollPane scrollPane = new JScrollPane(table);

		mainPanel.add( scrollPane );
		// A Swing component has one parent, so adding the scroll pane here moves it out of
		// mainPanel and into this panel.
		add(scrollPane);
		deletePluginButton.setIcon(GuiAbstractManager.getIcon("CANCEL_BUTTON_ICON"));
		deletePluginButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				int choice;
				// An empty selection skips the confirmation and shows an information message
				// instead. The components are still refreshed afterwards.
				List<PluginSupport> pluginSupports = getSelectedPlugins();
				if(pluginSupports.size() > 0){
				StringBuilder builder = new StringBuilder();
				builder.append("Are you sure you want to delete the selected plug-ins? (");
				builder.append(pluginSupports.get(0).getName());
				for (int i = 1; i < pluginSupports.size(); i++) {
					builder.append(", " + pluginSupports.get(0).getName());
				}
				builder.append(")");
				choice = JOptionPane.showConfirmDialog(PluginPreferencesPanel.this, builder.toString(), "Plugin elimination",
						JOptionPane.YES_NO_OPTION);

				if(choice == JOptionPane.YES_OPTION){
					// The selection is read again after the modal confirmation, and each selected
					// plugin is removed from the manager.
					for (PluginSupport pluginSupport : getSelectedPlugins()) {
						PluginManager.getInstance().removePlugin(pluginSupport);						
					}
					editedPlugins = true;
					table.updateUI();
				}
				}else{
					JOptionPane.showMessageDialog(PluginPreferencesPanel.this, "Select a plugin for elimination", "Plugin elimination",
							JOptionPane.INFORMATION_MESSAGE);
				}

				updateComponents();	
			}
		});

		newPluginButton.setEnabled(true);
		newPluginButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				newPlugin();
			}
		});

		enablePluginButton.setEnabled(false);	
		enablePluginButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				// The action calls the manager's disablePlugin for an ACTIVE plugin and
				// enablePlugin for a DISABLED one, each after a yes/no confirmation. Plugins in
				// other states are ignored.
				PluginSupport pluginSupport = PluginManager.getInstance().getPluginList().get(table.getSelectedRow());
				if(pluginSupport != null){
					if (pluginSupport.getState() == PluginManager.PluginState.ACTIVE){					
						int choice;
						StringBuilder builder = new StringBuilder();
						builder.append("Are you sure to disable ");
						builder.append(pluginSupport.getName());
						builder.append(" plugin?");
						choice = JOptionPane.showConfirmDialog(PluginPreferencesPanel.this, builder.toString(), "Disable plugin",
								JOptionPane.YES_NO_OPTION);

						if(choice == JOptionPane.YES_OPTION){
							PluginManager.getInstance().disablePlugin(pluginSupport);
							editedPlugins = true;
							// After a state change the button stays disabled until a new selection
							// event re-evaluates the plugin's state and sets the matching label.
							enablePluginButton.setEnabled(false);
						}
					}else if (pluginSupport.getState() == PluginManager.PluginState.DISABLED){					
						int choice;
						StringBuilder builder = new StringBuilder();
						builder.append("Are you sure to enable ");
						builder.append(pluginSupport.getName());
						builder.append(" plugin?");
						choice = JOptionPane.showConfirmDialog(PluginPreferencesPanel.this, builder.toString(), "Enable plugin",
								JOptionPane.YES_NO_OPTION);

						if(choice == JOptionPane.YES_OPTION){
							PluginManager.getInstance().enablePlugin(pluginSupport);
							editedPlugins = true;
							enablePluginButton.setEnabled(false);
						}
					}
				}
				updateComponents();
			}
		});		

		// At this point libsList is still the initial empty JList; the list backed by JarListModel
		// is created further down.
		updateComponents();

		JLabel commandSeparator1 = new JLabel();
		commandSeparator1.setPreferredSize(new Dimension(5, 150));
		mainPanel.add(commandSeparator1);		
		JLabel commandSeparator2 = new JLabel();
		commandSeparator2.setPreferredSize(new Dimension(5, 150));
		mainPanel.add(commandSeparator2);		
		JLabel commandSeparator3 = new JLabel();
		commandSeparator3.setPreferredSize(new Dimension(5, 150));
		mainPanel.add(commandSeparator3);


		// One row holds spacer labels around the New Plugin, Delete and Enable/Disable buttons;
		// the spacers set the gaps through their preferred sizes.
		commandPluginPanel.setLayout(new FlexGridLayout(1,7));

		JLabel separator1 = new JLabel();
		separator1.setPreferredSize(new Dimension(100, 20));
		commandPluginPanel.add(separator1);
		commandPluginPanel.add(newPluginButton);	
		JLabel separator3 = new JLabel();
		separator3.setPreferredSize(new Dimension(30, 20));
		commandPluginPanel.add(separator3);
		commandPluginPanel.add(deletePluginButton);	
		JLabel separator4 = new JLabel();
		separator4.setPreferredSize(new Dimension(30, 20));
		commandPluginPanel.add(separator4);
		commandPluginPanel.add(enablePluginButton);	
		JLabel separator5 = new JLabel();
		separator5.setPreferredSize(new Dimension(100, 20));
		commandPluginPanel.add(separator5);

		JLabel ultimateSeparator1 = new JLabel();
		ultimateSeparator1.setPreferredSize(new Dimension(5, 60));
		add(commandPluginPanel);

		addLibsButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {				
				JFileChooser pluginFileChooser = new JFileChooser();
				pluginFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY );
				pluginFileChooser.setMultiSelectionEnabled(true);
				int response = pluginFileChooser.showOpenDialog(PluginPreferencesPanel.this);
				// The flag is set only when a jar is copied and registered. Cancelling, or a
				// selected file whose name already exists, leaves it as it was.
				if (response == JFileChooser.APPROVE_OPTION){
					// Each chosen file is handled on its own, so one duplicate or copy failure
					// does not stop the others.
					for(File file : pluginFileChooser.getSelectedFiles()){

						String fileName = file.getName();
						// The copy keeps the original file name inside the manager's libs folder,
						// and that name is what the duplicate checks compare.
						File newFile = new File(PluginManager.libsFolderPath +"/"+ fileName);
						// A name already present in the plugin libs folder is rejected with a
						// message instead of being overwritten.
						if(!newFile.exists()){
							//check if the lib exists in App lib dir
							File inAppLib = new File(GuiAbstractManager.getExecutablePath() + "/lib/" + newFile.getName());
							if(! inAppLib.exists()){
								try {
									// An empty target file is created and then filled. The new
									// library is registered in the TO_ACTIVATE state.
									newFile.createNewFile();
									GuiUtil.copyFile(file,newFile);		
									PluginManager.getInstance().addJarLib(new LibPluginSupport(newFile,PluginManager.LibState.TO_ACTIVATE));
									editedPlugins = true;
								} catch (IOException e) {								
									e.printStackTrace();
									// Deleting the partial copy on failure keeps a retry from
									// being rejected by the exists check above.
									newFile.delete();
									GuiAbstractManager.getInstance().showGenericExceptionMessage("Jar library '" + newFile.getName() + "' could not be copied into the plugin folder" , null, false);
								}
							}else{
								GuiAbstractManager.getInstance().showGenericExceptionMessage("Jar library '" + newFile.getName() + "' already exists in the libraries folder of ASPIDE" , null, false);
							}
						}else{
							GuiAbstractManager.getInstance().showGenericExceptionMessage("Jar library '"+ newFile.getName() + "' already exists in the plugin folder" , null, false);
						}					
					}					
				}
				updateComponents();
			}

		});

		removeLibsButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {
				// Each selected element comes from JarListModel.getElementAt. The flag is set for
				// every selected element, even one that is not a LibPluginSupport; an empty
				// selection leaves it unchanged.
				for(Object jarObject : libsList.getSelectedValues()){
					editedPlugins = true;				
					// The instanceof test also skips the null that getElementAt returns for an
					// out-of-range index.
					if(jarObject instanceof LibPluginSupport){
						LibPluginSupport currentJarlibSupport = (LibPluginSupport) jarObject;						
						PluginManager.getInstance().removeLibSupport(currentJarlibSupport);				
					}
				}			
				updateComponents();
			}
		});

		JLabel commandLibSeparator1 = new JLabel();
		commandLibSeparator1.setPreferredSize(new Dimension(5, 150));
		mainPanel.add(commandLibSeparator1);		
		JLabel commandLibSeparator2 = new JLabel();
		commandLibSeparator2.setPreferredSize(new Dimension(5, 150));
		mainPanel.add(commandLibSeparator2);		
		JLabel commandLibSeparator3 = new JLabel();
		commandLibSeparator3.setPreferredSize(new Dimension(5, 150));
		mainPanel.add(commandLibSeparator3);


		commandLibsPanel.setLayout(new FlexGridLayout(1,7));

		JLabel separatorLib1 = new JLabel();
		separatorLib1.setPreferredSize(new Dimension(100, 20));
		commandLibsPanel.add(separatorLib1);
		commandLibsPanel.add(addLibsButton);	
		JLabel separatorLib3 = new JLabel();
		separatorLib3.setPreferredSize(new Dimension(30, 20));
		commandLibsPanel.add(separatorLib3);
		commandLibsPanel.add(removeLibsButton);	
		JLabel separatorLib4 = new JLabel();
		separatorLib4.setPreferredSize(new Dimension(100, 20));
		commandLibsPanel.add(separatorLib4);

		JLabel ultimateLibSeparator1 = new JLabel();
		ultimateLibSeparator1.setPreferredSize(new Dimension(5, 60));

		JPanel jarListPanel = new JPanel();
		jarListPanel.setLayout(new GridLayout(1,0));			

		// Replaces the placeholder list. Its model reads the manager's library map on every call,
		// so updateComponents is enough to show additions and removals.
		libsList = new JList(new JarListModel());
		JScrollPane scrollList = new JScrollPane(libsList);
		// The preferred size gives the library list a 300-pixel-high scroll area inside its
		// one-cell grid.
		scrollList.setPreferredSize(new Dimension(100,300));
		jarListPanel.add(scrollList);
		add(jarListPanel);
		add(commandLibsPanel);

		JPanel commandPanel = new JPanel();
		commandPanel.setLayout(new FlexGridLayout(1,5));

		JLabel separator11 = new JLabel();
		separator11.setPreferredSize(new Dimension(100, 20));
		commandPanel.add(separator11);

		JButton closeButton = new JButton(GuiAbstractManager.getText("CLOSE_COMMAND"));
		closeButton.setIcon(GuiAbstractManager.getIcon("CANCEL_BUTTON_ICON"));
		closeButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				// The same restart question as the window-closing listener, for the Close button.
				if (editedPlugins){
					int reply =JOptionPane.showConfirmDialog(
							GuiAbstractManager.getInstance().getMasterFrame(), 
							GuiAbstractManager.getText("CONFIRM_DIALOG_ASK_CLOSE_FOR_PLUGIN"), 
							"Plugin Editing", 
							JOptionPane.YES_NO_OPTION);
					if (reply == JOptionPane.YES_OPTION){
						GuiAbstractManager.getInstance().restartApplication();
					}				 
				}	
				// The dialog is hidden whether the user accepted the restart or not.
				preferencesDialog.setVisible(false);			
			}
		});
		commandPanel.add(closeButton);
		JLabel separator44 = new JLabel();
		separator44.setPreferredSize(new Dimension(100, 20));
		commandPanel.add(separator44);

		JLabel ultimateSeparator = new JLabel();
		ultimateSeparator.setPreferredSize(new Dimension(5, 20));
		add(ultimateSeparator);
		add(commandPanel);

	}

	/**
	 * Marks plugins as edited only if the dialog's operationDone is true when setVisible returns,
	 * then refreshes the views either way.
	 */
	public void newPlugin(){
		InsertPluginDialog dialog = new InsertPluginDialog();
		dialog.setVisible(true);
		if(dialog.operationDone){
			editedPlugins = true;
		}
		updateComponents();
	}	

	/**
	 * The models fire no change events. Resetting the UI delegates forces a relayout and repaint,
	 * which query the models again and show the manager's current plugins and libraries.
	 */
	private void updateComponents() {
		updateUI();
		table.updateUI();
		libsList.updateUI();
	}

	/**
	 * The tab title and the title info use the same text key; getInfo and getIcon read other keys
	 * from GuiAbstractManager.
	 */
	public String getTabTitle() {
		return GuiAbstractManager.getText("PLUGIN_PREFERENCES");
	}

	public String getTitleInfo() {
		return GuiAbstractManager.getText("PLUGIN_PREFERENCES");
	}

	public String getInfo() {
		return GuiAbstractManager.getText("PLUGIN_PREFERENCES_INFO");
	}

	public ImageIcon getIcon() {
		return GuiAbstractManager.getIcon("SETTINGS_PANEL_ICON");
	}

	/**
	 * Only getElementAt and getSize are overridden, so the DefaultListModel's own storage is never
	 * filled. The list mirrors the manager's library map through these two methods.
	 */
	class JarListModel extends DefaultListModel{

		@Override
		public Object getElementAt(int index) {
			// Walks the map's values in iteration order until the counter reaches index; for index
			// 2 it returns the third value. An index at or past the size returns null.
			int counter = 0;
			for(LibPluginSupport plugin : PluginManager.getInstance().getLibList().values()){
				if(counter == index){
					return plugin;
				}
				counter++;
			}		
			return null;
		}

		@Override
		public int getSize() {
			return PluginManager.getInstance().getLibList().size();
		}		
	}

	/**
	 * Rows are the manager's stored plugin list, read again on every call, and there are seven
	 * fixed columns.
	 */
	class MyTableModel extends AbstractTableModel {

		private String[] columnNames =  {"Plug-in Name", "Author" , "Version" , "Type" , "State" , "Libraries", "Properties"};

		public int getColumnCount() {
			return columnNames.length;
		}

		public int getRowCount() {
			return PluginManager.getInstance().getStoredPluginList().size();
		}

		public String getColumnName(int col) {
			return columnNames[col];
		}

		/**
		 * Columns 0 to 6 map to name, author, version, types, state, jar names and the properties'
		 * toString text. A null plugin or any other column yields "ND".
		 */
		public Object getValueAt(int row, int col) {
			PluginSupport pluginSupport = PluginManager.getInstance().getStoredPluginList().get(row);
			if (pluginSupport != null){
				if(col == 0){
					return pluginSupport.getName();
				}else if(col == 1){
					return pluginSupport.getAuthor();
				}else if(col == 2){
					return pluginSupport.getVersion();
				}else if(col == 3){
					return pluginSupport.getTypes();
				}else if(col == 4){
					return pluginSupport.getState();
				}else if(col == 5){
					return pluginSupport.getJarNameList();
				}else if(col == 6){
					return pluginSupport.getProperties().toString();
				}
			}			
			return "ND";
		}

		/*
		 * JTable uses this method to determine the default renderer/
		 * editor for each cell.
		 */
		public Class getColumnClass(int c) {
			// Takes the class of row 0's value for the column, and JTable uses it to choose that
			// column's renderer.
			return getValueAt(0, c).getClass();
		}

		/**
		 * No cell is editable in place; properties are edited only through the double-click popup.
		 */
		public boolean isCellEditable(int row, int col) {
			return false;
		}

		/**
		 * Left empty because no cell can be edited, so JTable never passes a new value here.
		 */
		public void setValueAt(Object value, int row, int col) {
		}

	}

	/**
	 * Maps each selected view row to the stored plugin list by index. With single selection the
	 * result has zero or one entry.
	 */
	private List<PluginSupport> getSelectedPlugins() {
		List<PluginSupport> selectedPluginSupports = new ArrayList<PluginSupport>();
		for(int i=0;i<table.getSelectedRows().length;i++) {
			selectedPluginSupports.add(PluginManager.getInstance().getStoredPluginList().get(table.getSelectedRows()[i]));
		}
		return selectedPluginSupports;
	}


}
