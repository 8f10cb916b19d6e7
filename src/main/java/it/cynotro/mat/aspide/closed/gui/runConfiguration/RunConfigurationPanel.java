/*
 * Builds the right-hand editor of the Run Configurations dialog, which shows one run configuration
 * as form fields: the executable and output choice, numeric limits, extra options, filters, and a
 * table of input files with their rewriting plugins. initialize creates every widget once and
 * finishes by calling update, which copies the held configuration into the widgets and into the
 * working lists fileRewriteMap and rewriteCollector. getCurrentRunConfiguration reads the widgets
 * back into a new RunConfigurationMemorySupport. Apply, Run and Close compare that object with the
 * held one through strictEquals and save through saveRunConfiguration, which copies values onto
 * the held object. The table model, the rewriter colouring and the popup actions all index rows
 * through getReorderedRewriteFiles, so grouped files come first.
 */
package it.cynotro.mat.aspide.closed.gui.runConfiguration;

import it.cynotro.mat.aspide.closed.PreferencesSettings;
import it.cynotro.mat.aspide.closed.errorManager.ErrorDescriptorManager;
import it.cynotro.mat.aspide.closed.gui.GuiSetting;
import it.cynotro.mat.aspide.closed.gui.execution.results.RunConfigurationDialogInvoker;
import it.cynotro.mat.aspide.closed.model.DLVFile;
import it.cynotro.mat.aspide.closed.model.RewriteFile;
import it.cynotro.mat.aspide.closed.model.RewriteFileCollector;
import it.cynotro.mat.aspide.closed.model.RunConfiguration;
import it.cynotro.mat.aspide.closed.model.RunConfigurationManager;
import it.cynotro.mat.aspide.closed.model.RunConfigurationMemorySupport;
import it.cynotro.mat.aspide.closed.model.TYPFile;
import it.cynotro.mat.aspide.closed.model.Workspace;
import it.cynotro.mat.aspide.closed.plugin.PluginManager;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.Features;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.OpenChoice;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.environment.ExecutableInfo;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.gui.FlexGridLayout;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.RunConfigurationInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.MissingSystemException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.MissingValuesOnRunConfigurationException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.PluginException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.WrongSystemException;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.InfoPanel;
import it.cynotro.mat.aspide.lgpl.plugin.defaultElements.MenuItemSeparator;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.InputStorageHandler;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.OutputPlugin;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.Plugin;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.RewritingPlugin;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.RewritingPluginCollector;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.RewritingPluginItem;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.RunConfigurationForPlugin;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.event.ListDataListener;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

/**
 * This class implements the panel on the right of the Run Configurations Dialog. It contains
 * these main parts:
 * <br>Execution: the choice of the executable and related information
 * <br>Execution options: the choice of options for the selected executable
 * <br>Files: The choice of the file to be considered for the execution and related information
 */
public class RunConfigurationPanel extends JPanel{

	/**
	 * Read once when the panel is created; initialize seeds solverPaths from its executable list.
	 * The cast presumes the GUI manager's setting is a GuiSetting.
	 */
	PreferencesSettings preferencesSettings = ((GuiSetting)GuiAbstractManager.getInstance().getSetting()).getPreferencesSettings();
	
	InfoPanel infoPanel;
	/**
	 * The configuration being edited. update replaces it, and saveRunConfiguration writes edited
	 * values onto this same object. Listeners read the field at event time, so after update they
	 * act on the newly shown configuration.
	 */
	RunConfigurationInterface runConfiguration;
	JPanel titlePanel, executionPanel, pathPanel, optionsPanel, northOptionsPanel, middleOptionsPanel,
		filtersPanel, filesPanel, filesButtonPanel, confirmAbortPanel;
	JLabel lblProjectNameTitle, lblProjectName, lblRunConfigurationNameTitle, lblRunConfigurationName, lblExecutableNameTitle;
	JComboBox cmbExecutableSelector;
	JButton butExecutableChooser;
	JLabel lblOutputTitle;
	JComboBox cmbOutput;
	JCheckBox chkSaveResults;
	JTable tblFiles;
	JButton  butAddFile, butRemoveFile,  butBrowseFiles;
	JCheckBox  chkMaxModelNumber;
	JTextField txtMaxModelNumber;
	JCheckBox chkMaxInt;
	JTextField txtMaxInt;
	JCheckBox chkMoreOptions;
	JTextField txtMoreOptions;
	JButton  butMoreOptions;
	JCheckBox chkFilters;
	JTextField txtFilters;
	JButton butAddFilter;
	JButton  butApply, butRun, butClose;
	/**
	 * Backing list of the executable combo, read live by SolverPathComboBoxModel. It grows when
	 * the user browses for an executable or when update meets one not yet listed.
	 * ExecutableElement.equals keeps duplicates out.
	 */
	List<ExecutableElement> solverPaths = new ArrayList<ExecutableElement>();
	List<SelectedFile> selectedFiles = new ArrayList<SelectedFile>();
	/**
	 * Working copies of the configuration's files, each with its own rewriter name. A null
	 * rewriter means the file's default rewriter is used, and "---" means no rewriter. update
	 * refills this list with new RewriteFile objects, so edits touch only these copies until a
	 * save.
	 */
	List<RewriteFile> fileRewriteMap = new ArrayList<RewriteFile>();
	/**
	 * Groups of files that share one rewriter. For a grouped file, the group's rewriter takes
	 * precedence over the file's own. Removing files discards any group left with one file or
	 * none.
	 */
	List<RewriteFileCollector> rewriteCollector = new ArrayList<RewriteFileCollector>();

	JScrollPane filesPanelScroll;
	JLabel allFilesLabel;
	RunConfigurationsDialog dialog;
	
	
	/**
	 * Built once in initialize; update removes all children and re-adds this panel, so the same
	 * widgets serve every configuration shown.
	 */
	JPanel contentPanel = null;
	
	/**
	 * The Constructor of this class. It requires the run configuration on which the panel is based.
	 * 
	 * @param dialog It is needed for closing the {@link RunConfigurationsDialog}
	 * @param infoPanel Messages from the {@link InfoPanel} are published to that object.
	 */
	public RunConfigurationPanel(InfoPanel infoPanel, RunConfigurationInterface runConfiguration, RunConfigurationsDialog dialog){
		this.infoPanel = infoPanel;
		this.runConfiguration = runConfiguration;
		this.dialog = dialog;
		// initialize ends by calling update, which reads runConfiguration and calls
		// dialog.setRunConfiguration, so both fields must be assigned before it runs.
		initialize();
	}

	/**
	 * Realizes the main components of RunConfigurationPanel for showing a content panel based on
	 * the run configuration parameter
	 */
	private void initialize() {
		
		this.setLayout(new FlexGridLayout(1,2));
		
		contentPanel = new JPanel();
		// Seven rows, top to bottom: title, spacer, execution, options, files, spacer, buttons.
		contentPanel.setLayout(new FlexGridLayout(7, 1));
		
		titlePanel = new JPanel();
		titlePanel.setLayout(new FlexGridLayout(2, 1));
		
		JPanel runConfigurationNamePanel = new JPanel();
		runConfigurationNamePanel.setLayout(new BoxLayout(runConfigurationNamePanel, BoxLayout.X_AXIS));
		// lblRunConfigurationName label
		lblRunConfigurationNameTitle = new JLabel(GuiAbstractManager.getText("CONFIGURATION_NAME")+" : ");
		lblRunConfigurationNameTitle.setFont(new Font("big",Font.BOLD, 15));
		lblRunConfigurationNameTitle.setPreferredSize(new Dimension(150, 30));
		// lblRunConfigurationName
		lblRunConfigurationName = new JLabel("configurationName");
		lblRunConfigurationName.setFont(new Font("big",Font.PLAIN, 15));
		lblRunConfigurationName.setPreferredSize(new Dimension(150, 30));
		runConfigurationNamePanel.add(lblRunConfigurationNameTitle);
		runConfigurationNamePanel.add(lblRunConfigurationName);
		
		JPanel projectNamePanel = new JPanel();
		projectNamePanel.setLayout(new BoxLayout(projectNamePanel, BoxLayout.X_AXIS));
		// lblProjectNameTitle
		lblProjectNameTitle = new JLabel(GuiAbstractManager.getText("PROJECT_NAME_TITLE")+" : ");
		lblProjectNameTitle.setFont(new Font("big",Font.BOLD, 15));
		lblProjectNameTitle.setPreferredSize(new Dimension(150, 30));
		// lblProjectName
		lblProjectName = new JLabel("project1");
		// The placeholder text of lblProjectName is replaced by update with the project's name.
		// getCurrentRunConfiguration reads this label back as the project name of the
		// configuration it builds.
		lblProjectName.setFont(new Font("big",Font.PLAIN, 15));
		lblProjectName.setPreferredSize(new Dimension(150, 30));
		
		projectNamePanel.add(lblProjectNameTitle);
		projectNamePanel.add(lblProjectName);
		
		titlePanel.add(projectNamePanel);
		
		titlePanel.add(runConfigurationNamePanel);
		
		contentPanel.add(titlePanel);
		contentPanel.add(new JPanel());
		
		executionPanel = new JPanel();
		executionPanel.setLayout(new FlexGridLayout(2, 1));
		executionPanel.setBorder(BorderFactory.createTitledBorder("Execution"));
		// pathPanel
		pathPanel = new JPanel();
		pathPanel.setLayout(new FlexGridLayout(1, 6));
		
		// lblExecutableNameTitle
		lblExecutableNameTitle = new JLabel(GuiAbstractManager.getText("EXECUTABLE_PATH")+":");
		lblExecutableNameTitle.setPreferredSize(new Dimension(90, 25));

		// Rebuilds the list from preferences, copying only SOLVER and PLUGIN entries, both in the
		// same way, in preference order.
		solverPaths = new ArrayList<ExecutableElement>();
		Iterator<ExecutableInfo> it = preferencesSettings.getExecutablesSolvers().iterator();
		ExecutableInfo exec;
		while(it.hasNext()){
			exec = it.next();
			switch(exec.getTypeExecutable()){
			case SOLVER : 
				solverPaths.add(new ExecutableElement(exec.getName(), exec.getLocation(), exec.getTypeExecutable()));
				break;
			case PLUGIN:
				solverPaths.add(new ExecutableElement(exec.getName(), exec.getLocation(), exec.getTypeExecutable()));
				break;
			}

		}
		
		// cmbExecutableSelector
		cmbExecutableSelector = new JComboBox();
		cmbExecutableSelector.setToolTipText(GuiAbstractManager.getText("RUN_CONFIGURATION_EXECUTABLE_DESCRIPTION"));
		cmbExecutableSelector.setModel(new SolverPathComboBoxModel());
		cmbExecutableSelector.setPreferredSize(new Dimension(290, 25));
		// Selecting index 0 presumes the preferences yield at least one executable; update later
		// moves the selection to the configuration's own executable.
		cmbExecutableSelector.setSelectedIndex(0);
		cmbExecutableSelector.setRenderer(new ExecutableComboBoxRenderer());

		// When the entry named DLV_DB_NAME is chosen, More options is ticked and each of two flags
		// is appended only if the text lacks it, so choosing the entry again adds nothing. For
		// example, "-x" becomes "-x -DBSupport -ORdr-".
		cmbExecutableSelector.addItemListener(new ItemListener(){

			public void itemStateChanged(ItemEvent e) {
				if(e.getStateChange() == ItemEvent.SELECTED){
					ExecutableElement item = (ExecutableElement) e.getItem();
					if(item.getName().equals(PreferencesSettings.DLV_DB_NAME)){
						chkMoreOptions.setSelected(true);
						if(!txtMoreOptions.getText().contains("-DBSupport"))
							txtMoreOptions.setText(txtMoreOptions.getText()+" -DBSupport");
						if(!txtMoreOptions.getText().contains("-ORdr-"))
							txtMoreOptions.setText(txtMoreOptions.getText()+" -ORdr-");

					}
				}
				
			}
			
		});
		
		// butExecutableChooser
		butExecutableChooser = new JButton("...");
		butExecutableChooser.setPreferredSize(new Dimension(25, 25));
		butExecutableChooser.setToolTipText(GuiAbstractManager.getText("RUN_CONFIGURATION_EXECUTABLE_BUTTON_DESCRIPTION"));
		// A browsed file becomes an unnamed SOLVER entry. Because equality covers name, path and
		// type, picking the same file twice adds it once. updateUI is called because the combo
		// model signals no list changes.
		butExecutableChooser.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				JFileChooser dlvFileChooser = new JFileChooser();
				dlvFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
				int response = dlvFileChooser.showOpenDialog(GuiAbstractManager.getInstance().getMasterFrame());
				if(response == JFileChooser.APPROVE_OPTION){
					File file = dlvFileChooser.getSelectedFile();
					ExecutableElement exec = new ExecutableElement("", file.getAbsolutePath(), ExecutableInfo.TypeExecutable.SOLVER);
					if(!solverPaths.contains(exec))
						solverPaths.add(exec);
					cmbExecutableSelector.updateUI();
					cmbExecutableSelector.setSelectedItem(exec);
				}
			}
		});
		
		//lblOutputTitle
		lblOutputTitle = new JLabel("Output:");
		lblOutputTitle.setAlignmentX(Component.RIGHT_ALIGNMENT);
		lblOutputTitle.setPreferredSize(new Dimension(60, 25));
		
		// cmbOutput
		cmbOutput = new JComboBox();
		cmbOutput.setToolTipText(GuiAbstractManager.getText("RUN_CONFIGURATION_OUTPUT_DESCRIPTION"));
		// Five fixed localized choices come first, then one name per output plugin. The choice is
		// saved as its string and restored with setSelectedItem, and Run compares it with the
		// localized query-panel and ARVIS strings.
		cmbOutput.addItem(GuiAbstractManager.getText("SHOW_IN_TAB"));
		cmbOutput.addItem(GuiAbstractManager.getText("SHOW_IN_QUERY_PANEL"));
		cmbOutput.addItem(GuiAbstractManager.getText("SHOW_IN_VISUALIZATOR"));
		cmbOutput.addItem(GuiAbstractManager.getText("SHOW_IN_ARVIS_PANEL"));
		cmbOutput.addItem(GuiAbstractManager.getText("SHOW_IN_CONSOLE"));
		
		for (OutputPlugin plugin : PluginManager.getInstance().getOutputPlugins()) {
			cmbOutput.addItem(PluginManager.getInstance().getPluginName(plugin));
		}
		
		cmbOutput.setPreferredSize(new Dimension(180, 25));
		pathPanel.add(lblExecutableNameTitle);
		pathPanel.add(cmbExecutableSelector);
		pathPanel.add(butExecutableChooser);
		pathPanel.add(new JPanel());
		pathPanel.add(lblOutputTitle);
		pathPanel.add(cmbOutput);
		executionPanel.add(pathPanel);
		
		// chkSaveResults
		chkSaveResults = new JCheckBox(GuiAbstractManager.getText("SAVE_RESULTS_CB"));
		chkSaveResults.setToolTipText(GuiAbstractManager.getText("RUN_CONFIGURATION_SAVE_OUTPUT_DESCRIPTION"));
		executionPanel.add(chkSaveResults);
		
		contentPanel.add(executionPanel);
		
		optionsPanel = new JPanel();
		optionsPanel.setLayout(new FlexGridLayout(5, 1));
		optionsPanel.setBorder(BorderFactory.createTitledBorder("Execution options"));
		northOptionsPanel = new JPanel();
		northOptionsPanel.setLayout(new FlexGridLayout(1, 5));
		
		// chkMaxModelNumber
		chkMaxModelNumber  = new JCheckBox(GuiAbstractManager.getText("MAX_MODEL_NUMBER"));
		chkMaxModelNumber.setToolTipText(GuiAbstractManager.getText("RUN_CONFIGURATION_MAX_MODEL_NUMBER_DESCRIPTION"));
		chkMaxModelNumber.setPreferredSize(new Dimension(80, 25));
		// For plugin configurations, the box re-ticks itself at once, so the limit cannot be
		// switched off; otherwise the text field's enabled state follows the box.
		chkMaxModelNumber.addActionListener(new ActionListener() {
				
				public void actionPerformed(ActionEvent e) {
					if(runConfiguration instanceof RunConfigurationForPlugin)
						chkMaxModelNumber.setSelected(true);
					txtMaxModelNumber.setEnabled(chkMaxModelNumber.isSelected());
				}
			});
		
		// txtMaxModelNumber
		txtMaxModelNumber = new JTextField(5);
		txtMaxModelNumber.setToolTipText(GuiAbstractManager.getText("RUN_CONFIGURATION_MAX_MODEL_NUMBER_DESCRIPTION"));
		txtMaxModelNumber.setPreferredSize(new Dimension(50, 25));
		// On each key release, both numeric fields are validated through checkState to update the
		// info panel, and the box is then ticked exactly when the field is non-empty.
		txtMaxModelNumber.addKeyListener(new KeyListener(){

			public void keyPressed(KeyEvent e) {
				
			}

			public void keyReleased(KeyEvent e) {
				checkState();
				if(txtMaxModelNumber.getText().equals("")){
					chkMaxModelNumber.setSelected(false);
				}else{
					chkMaxModelNumber.setSelected(true);
				}
			}

			public void keyTyped(KeyEvent e) {
			}
			
		});
		// A click on the field enables it and ticks the box, so typing into a disabled limit needs
		// no prior tick.
		txtMaxModelNumber.addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent e) {
				super.mouseClicked(e);
				txtMaxModelNumber.setEnabled(true);
				chkMaxModelNumber.setSelected(true);
				
			}
		});

		// chkMaxInt
		chkMaxInt  = new JCheckBox(GuiAbstractManager.getText("MAX_INT"));
		chkMaxInt.setToolTipText(GuiAbstractManager.getText("RUN_CONFIGURATION_MAX_INT_DESCRIPTION"));
		chkMaxInt.setPreferredSize(new Dimension(80, 25));
		chkMaxInt.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				if(runConfiguration instanceof RunConfigurationForPlugin)
					chkMaxInt.setSelected(true);
				txtMaxInt.setEnabled(chkMaxInt.isSelected());
				
			}
		});

		// txtMaxInt
		txtMaxInt = new JTextField(5);
		txtMaxInt.setToolTipText(GuiAbstractManager.getText("RUN_CONFIGURATION_MAX_INT_DESCRIPTION"));
		txtMaxInt.setPreferredSize(new Dimension(50, 25));
		txtMaxInt.addKeyListener(new KeyListener(){

			public void keyPressed(KeyEvent e) {
				
			}

			public void keyReleased(KeyEvent e) {
				checkState();
				if(txtMaxInt.getText().equals("")){
					chkMaxInt.setSelected(false);
				}else{
					chkMaxInt.setSelected(true);
				}
				
			}

			public void keyTyped(KeyEvent e) {
				
			}
			
		});
		txtMaxInt.addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent e) {
				super.mouseClicked(e);
				txtMaxInt.setEnabled(true);
				chkMaxInt.setSelected(true);
				
			}
		});

		middleOptionsPanel = new JPanel();
		middleOptionsPanel.setLayout(new FlexGridLayout(1, 3));
		
		//chkMoreOptions
		chkMoreOptions = new JCheckBox("More options");
		chkMoreOptions.setToolTipText(GuiAbstractManager.getText("RUN_CONFIGURATION_MORE_OPTIONS_DESCRIPTION"));
		chkMoreOptions.setPreferredSize(new Dimension(80, 25));
		// For non-plugin configurations, ticking the box while the text is blank opens the options
		// dialog. invokeLater defers the modal dialog until the current click event has been
		// handled. For plugin configurations, the box is simply forced back on.
		chkMoreOptions.addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent e) {
				if(runConfiguration instanceof RunConfigurationForPlugin)
					chkMoreOptions.setSelected(true);
				else{
					if(chkMoreOptions.isSelected() && txtMoreOptions.getText().trim().equals("")){
						EventQueue.invokeLater(new Runnable(){

							public void run() {
								selectOption();
							}
						});
					}
				}
			}
		});
		// Keeps the text field's enabled state in step with the box. The listener also caches the
		// configuration and its selection; when update has swapped runConfiguration, the cache is
		// reloaded from the new configuration before the current state is recorded.
		chkMoreOptions.addItemListener(new ItemListener(){

			// These initializers run while initialize builds the widgets, so they read the
			// configuration passed to the constructor, which must be non-null here.
			RunConfigurationInterface currentRunConf = runConfiguration;
			boolean isSelected = currentRunConf.isMoreOptionsChecked();
			
			public void itemStateChanged(ItemEvent e) {
				//refreshing new selected Run Configuration values
				if(currentRunConf != runConfiguration){
					currentRunConf = runConfiguration;
					isSelected = currentRunConf.isMoreOptionsChecked();
				}
				
				txtMoreOptions.setEnabled(chkMoreOptions.isSelected());
				isSelected = chkMoreOptions.isSelected();
			}
			
		});
				
		// txtMoreOptions
		txtMoreOptions = new JTextField(25);
		txtMoreOptions.setToolTipText(GuiAbstractManager.getText("RUN_CONFIGURATION_MORE_OPTIONS_DESCRIPTION"));
		txtMoreOptions.setMaximumSize(new Dimension(150, 25));
		txtMoreOptions.addKeyListener(new KeyListener(){

			public void keyPressed(KeyEvent e) {
				
			}

			// Same rule as the numeric fields: after validation, the box follows whether the text
			// is empty.
			public void keyReleased(KeyEvent e) {
				checkState();
				if(txtMoreOptions.getText().equals("")){
					chkMoreOptions.setSelected(false);
				}else{
					chkMoreOptions.setSelected(true);
				}
				
			}

			public void keyTyped(KeyEvent e) {
				
			}
			
		});
		// Clicking the field while the box is unticked and the text is blank opens the options
		// dialog after the click; the box is ticked in either case.
		txtMoreOptions.addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent e) {
				super.mouseClicked(e);
				txtMoreOptions.setEnabled(true);
				if(!chkMoreOptions.isSelected() && txtMoreOptions.getText().trim().equals("")){
					EventQueue.invokeLater(new Runnable(){

						public void run() {
							selectOption();
						}
					});
				}
				chkMoreOptions.setSelected(true);
				
			}
		});

		// butMoreOptions
		butMoreOptions = new JButton("...");
		butMoreOptions.setToolTipText(GuiAbstractManager.getText("RUN_CONFIGURATION_MORE_OPTIONS_BUTTON_DESCRIPTION"));
		butMoreOptions.setPreferredSize(new Dimension(25, 25));
		// Always opens the options dialog; selectOption appends the chosen options to the existing
		// text instead of replacing it.
		butMoreOptions.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				selectOption();
			}
		});
		
		
		middleOptionsPanel.add(chkMoreOptions);
		middleOptionsPanel.add(txtMoreOptions);
		middleOptionsPanel.add(butMoreOptions);
		northOptionsPanel.add(chkMaxModelNumber);
		northOptionsPanel.add(txtMaxModelNumber);
		northOptionsPanel.add(new JPanel());
		northOptionsPanel.add(chkMaxInt);
		northOptionsPanel.add(txtMaxInt);
		optionsPanel.add(northOptionsPanel);
		optionsPanel.add(new JPanel());
		optionsPanel.add(middleOptionsPanel);
		
		optionsPanel.add(new JPanel());
		
		filtersPanel = new JPanel();
		filtersPanel.setLayout(new FlexGridLayout(1, 3));
		
		// chkFilters
		chkFilters = new JCheckBox(GuiAbstractManager.getText("FILTER"));
		chkFilters.setToolTipText(GuiAbstractManager.getText("RUN_CONFIGURATION_FILTER_DESCRIPTION"));
		chkFilters.setPreferredSize(new Dimension(80, 25));
		chkFilters.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				if(runConfiguration instanceof RunConfigurationForPlugin)
					chkFilters.setSelected(true);
				txtFilters.setEnabled(chkFilters.isSelected());
			}
		});

		// txtFilters
		txtFilters = new JTextField(25);
		txtFilters.setToolTipText(GuiAbstractManager.getText("RUN_CONFIGURATION_FILTER_DESCRIPTION"));
		txtFilters.setMaximumSize(new Dimension(150, 25));
		txtFilters.addKeyListener(new KeyListener(){

			public void keyPressed(KeyEvent e) {
				
			}

			public void keyReleased(KeyEvent e) {
				checkState();
				if(txtFilters.getText().equals("")){
					chkFilters.setSelected(false);
				}else{
					chkFilters.setSelected(true);
				}
				
			}

			public void keyTyped(KeyEvent e) {
				
			}
			
		});
		txtFilters.addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent e) {
				super.mouseClicked(e);
				txtFilters.setEnabled(true);
				chkFilters.setSelected(true);
				
			}
		});
		
		// butAddFilter
		butAddFilter = new JButton("+");
		butAddFilter.setToolTipText(GuiAbstractManager.getText("RUN_CONFIGURATION_FILTER_BUTTON_DESCRIPTION"));
		butAddFilter.setPreferredSize(new Dimension(25, 25));
		// The code reads the list right after constructing SelectPredicatesDialog, so the dialog
		// must fill it before its constructor returns. The chosen predicates are appended
		// comma-separated: starting from "p" and choosing a and b gives "p,a,b"; starting from
		// blank gives "a,b".
		butAddFilter.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				List<String> selectedPredicates = new ArrayList<String>();
				new SelectPredicatesDialog(selectedPredicates, runConfiguration.getProject());
				Iterator<String> it = selectedPredicates.iterator();
				String option;
				while(it.hasNext()){
					option = it.next();
					if(!txtFilters.getText().trim().equals(""))
						txtFilters.setText(txtFilters.getText()+",");
					txtFilters.setText(txtFilters.getText()+option);
				}
				if(!txtFilters.getText().equals("")){
					chkFilters.setSelected(true);
				}
			}
		});
		
		filtersPanel.add(chkFilters);
		filtersPanel.add(txtFilters);
		filtersPanel.add(butAddFilter);
		optionsPanel.add(filtersPanel);
		contentPanel.add(optionsPanel);
		
		
		filesPanel = new JPanel();		
		filesPanel.setBorder(BorderFactory.createTitledBorder(GuiAbstractManager.getText("FILES_TITLE")));
		filesPanel.setLayout(new FlexGridLayout(1,3));
		
		// Column 0 shows the file path and column 1 the resolved rewriter, each through its own
		// renderer below.
		tblFiles = new JTable(new SelectedFilesTableModel());
		tblFiles.setFillsViewportHeight(true);
		tblFiles.getColumnModel().getColumn(0).setCellRenderer(new FileNameTableRenderer());
		tblFiles.getColumnModel().getColumn(1).setCellRenderer(new RewriterTableRenderer());
		// A right-click opens a grouping menu for the selected rows; any other click on column 1
		// opens the rewriter menu for the clicked row. reorderedFiles is computed once per click
		// and captured by the menu actions, because table row indices refer to that ordering, not
		// to fileRewriteMap.
		tblFiles.addMouseListener(new MouseAdapter(){

			public void mouseClicked(MouseEvent e) {
				final List<RewriteFile> reorderedFiles = getReorderedRewriteFiles();
				final int row = tblFiles.rowAtPoint(e.getPoint());
				int col = tblFiles.columnAtPoint(e.getPoint());			
				if(row>=0){
					if(e.getButton()==MouseEvent.BUTTON3){
						boolean canShow = false;
						JPopupMenu menu = new JPopupMenu();
						// Grouping is offered only when more than one row is selected.
						if(tblFiles.getSelectedRowCount()>1){
							canShow = true;
							JMenuItem itemGroupRewriters = new JMenuItem("Rewrite Group");
							itemGroupRewriters.addActionListener(new ActionListener(){
								public void actionPerformed(ActionEvent e) {
									boolean assigned = false;
									// First pass: if any selected file already belongs to a group,
									// an error is shown and no group is created.
									for (int i = 0; i<tblFiles.getSelectedRows().length && !assigned; i++) {
										RewriteFile currentFile = reorderedFiles.get(tblFiles.getSelectedRows()[i]);
										for(RewriteFileCollector rc : rewriteCollector){
											if(rc.getRewriteFiles().contains(currentFile)){
												assigned = true;
												JOptionPane.showMessageDialog(null, currentFile.getFilePath()+" is already grouped in " +
														"some rewriting. Remove from group before the " +
														"execution.", "Group Problem", JOptionPane.ERROR_MESSAGE);
											}
										}
									}
									// The new group's rewriter is the first selected file's own
									// rewriter that is neither null nor "---", and each member's
									// own rewriter is reset to null. For example, members with
									// rewriters null, X and Y give a group rewriter of X, and all
									// three are left at null.
									if(!assigned){
										RewriteFileCollector newColl = new RewriteFileCollector();
										String firstRewrite = null;
										for (int i=0; i<tblFiles.getSelectedRows().length; i++) {
											RewriteFile currentFile = reorderedFiles.get(tblFiles.getSelectedRows()[i]);
											newColl.addRewriteFile(currentFile);
											if(firstRewrite == null && currentFile.getRewritePlugin() != null && !currentFile.getRewritePlugin().equals("---"))
												firstRewrite = currentFile.getRewritePlugin();
											currentFile.setRewritePlugin(null);
										}
										if(firstRewrite == null)
											firstRewrite = "---";
										newColl.setRewriter(firstRewrite);
										rewriteCollector.add(newColl);
										tblFiles.clearSelection();
										tblFiles.updateUI();
									}
								}
								
							});
							menu.add(itemGroupRewriters);
						}
						// Removal is offered as soon as one selected file is found in a group;
						// foundAssigned stops the scan there.
						if(tblFiles.getSelectedRowCount()>0){
							boolean foundAssigned = false;
							for (int i = 0; i<tblFiles.getSelectedRows().length && !foundAssigned; i++) {
								RewriteFile currentFile = reorderedFiles.get(tblFiles.getSelectedRows()[i]);
								for(RewriteFileCollector rc : rewriteCollector)
									if(rc.getRewriteFiles().contains(currentFile)){
										foundAssigned = true;
										canShow = true;
										JMenuItem itemRemoveGroupRewriters = new JMenuItem("Remove Rewrite Group");
										itemRemoveGroupRewriters.addActionListener(new ActionListener(){
											// Each selected file is taken out of every group, and
											// groups left with at most one file are discarded. For
											// example, removing a from group {a, b} drops the
											// group, and b falls back to its own rewriter, which
											// grouping had set to null, meaning the default.
											public void actionPerformed(ActionEvent e) {
												for (int i=0; i<tblFiles.getSelectedRows().length; i++) {
													RewriteFile currentFile = reorderedFiles.get(tblFiles.getSelectedRows()[i]);
													List<RewriteFileCollector> canRemoveCollectors = new ArrayList<RewriteFileCollector>();
													for(RewriteFileCollector rc : rewriteCollector){
														rc.removeRewriteFile(currentFile);
														if(rc.getRewriteFiles().size()<=1)
															canRemoveCollectors.add(rc);
													}
													rewriteCollector.removeAll(canRemoveCollectors);
												}
												tblFiles.clearSelection();
												tblFiles.updateUI();
											}
										});
										menu.add(itemRemoveGroupRewriters);								
									}
							}
						}
						// The popup appears only if at least one item was added, so a right-click
						// on ungrouped rows with a single selection shows nothing.
						if(canShow)	menu.show(tblFiles, e.getX(), e.getY());
					}else if(col == 1){
						// The rewriter menu lists, in order: "---" for no rewriter, the file's
						// default rewriter if it has one, a separator, then every other rewriting
						// plugin, with collectors shown as submenus.
						List<RewritingPlugin> rewriters = PluginManager.getInstance().getRewritingPlugins();
						if(!rewriters.isEmpty()){
							JPopupMenu rewriteMenu = new JPopupMenu();
							JMenuItem noRewriter = new JMenuItem("---");
							noRewriter.addActionListener(new ActionListener(){
								public void actionPerformed(ActionEvent e) {
									setRewritingPlugin(reorderedFiles.get(row), "---");
									tblFiles.updateUI();
								}									
							});
							rewriteMenu.add(noRewriter);

							// The default is resolved the same way as in the table model. An input
							// storage handler supplies its own default; a DLV file whose
							// open-choice preference does not exclude the arithmetic-term feature
							// gets the plugin registered as "Arithmetic Expression".
							StorageSupport storageFile = runConfiguration.getProject().getStorageSupportByAbsolutePath(reorderedFiles.get(row).getFilePath());
							RewritingPlugin defaultRewriter = null;
							if(storageFile instanceof InputStorageHandler)
								defaultRewriter = ((InputStorageHandler) storageFile).getDefaultRewriter();
							else if(storageFile instanceof DLVFile){
								OpenChoice openChoice = ((DLVFile) storageFile).getOpenChoicePreference(); 
								if(openChoice!=null && !openChoice.getExcludeFeatures().contains(Features.FEATURE_ARITHMETIC_TERM))
									defaultRewriter = (RewritingPlugin) PluginManager.getInstance().getPlugin("Arithmetic Expression");
							}
							if(defaultRewriter!=null){
								final String pluginName = PluginManager.getInstance().getPluginName(defaultRewriter);
								JMenuItem defaultRewriterItem = new JMenuItem(pluginName);
								defaultRewriterItem.addActionListener(new ActionListener(){
									public void actionPerformed(ActionEvent e) {
										// Choosing the default stores null rather than the plugin
										// name, so the value keeps following whatever the default
										// resolves to.
										setRewritingPlugin(reorderedFiles.get(row), null);
										tblFiles.updateUI();
									}									
								});
								rewriteMenu.add(defaultRewriterItem);
							}

							rewriteMenu.addSeparator();

							// Final copy so the loop can skip the default rewriter, which is
							// already listed above the separator.
							final RewritingPlugin defaultRewrPlugin = defaultRewriter;
							for(final RewritingPlugin rewriter : rewriters){
								if(rewriter != defaultRewrPlugin){
									final String rewriterName = PluginManager.getInstance().getPluginName(rewriter);
									if(rewriter instanceof RewritingPluginCollector){
										JMenu menuRewriter = new JMenu(PluginManager.getInstance().getPluginName(rewriter));
										for(final RewritingPluginItem item : ((RewritingPluginCollector) rewriter).getRewritingItems()){
											// MenuItemSeparator items become separators; every
											// other item becomes a selectable entry.
											if(item instanceof MenuItemSeparator)
												menuRewriter.addSeparator();
											else{
												JMenuItem itemRewriter = new JMenuItem(item.getItemName());
												itemRewriter.addActionListener(new ActionListener(){
													public void actionPerformed(ActionEvent e) {
														RewritingPlugin innerPlugin = item.getRewritingPlugin();
														if(innerPlugin instanceof RewritingPlugin){
															String rewritingPluginRef = rewriterName+" : "+item.getItemName();
															setRewritingPlugin(reorderedFiles.get(row), rewritingPluginRef);
															tblFiles.updateUI();
														}else{
															item.callBack();	
															GuiAbstractManager.getInstance().updateEditors();
														}
													}
												});
												menuRewriter.add(itemRewriter);
											}
										}
										rewriteMenu.add(menuRewriter);
									}else{
										JMenuItem itemRewriter = new JMenuItem(PluginManager.getInstance().getPluginName(rewriter));
										itemRewriter.addActionListener(new ActionListener(){
											public void actionPerformed(ActionEvent e) {
												setRewritingPlugin(reorderedFiles.get(row), rewriterName);
												tblFiles.updateUI();
											}
										});
										rewriteMenu.add(itemRewriter);
									}
								}
							}

							// The popup is placed at the pointer's current position over the table
							// rather than at the event's coordinates.
							Point p = tblFiles.getMousePosition();
							rewriteMenu.show(tblFiles, (int)p.getX(), (int)p.getY());			
						}
					}
				}
			}
		});
		filesPanelScroll = new JScrollPane(tblFiles);
		filesPanelScroll.setPreferredSize(new Dimension(300, 150));
		filesPanel.add(filesPanelScroll);
		
		// butAddFile
		butAddFile = new JButton(GuiAbstractManager.getIcon("ADD_BUTTON_ICON"));
		butAddFile.setToolTipText(GuiAbstractManager.getText("RUN_CONFIGURATION_ADD_FILE_DESCRIPTION"));
		butAddFile.setPreferredSize(new Dimension(25, 25));
		// SelectProjectFilesDialog fills the passed list before its constructor returns. A file
		// inside this configuration's project is stored relative, by cutting the project path
		// prefix, so /w/p/a.dl in project /w/p becomes "/a.dl"; files elsewhere keep their
		// absolute path. Each new file starts with a null rewriter.
		butAddFile.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				List<File> fileOutputList = new ArrayList<File>();
				new SelectProjectFilesDialog(fileOutputList, runConfiguration.getProject());
				Iterator<File> it = fileOutputList.iterator();
				File file;
				ProjectInterface project;
				while(it.hasNext()){
					file = it.next();
					project = Workspace.getWorkspace().getProjectContainsFile(file);
					String filePath = null;
					if(project == runConfiguration.getProject())
						filePath = file.getAbsolutePath().substring(project.getAbsolutePath().length());
					else
						filePath = file.getAbsolutePath();
					if(filePath!=null)
						fileRewriteMap.add(new RewriteFile(filePath, null));
				}
				// The explanatory label replaces the table whenever the list is empty, and the
				// table returns once a file exists.
				if(fileRewriteMap.isEmpty())
					filesPanelScroll.setViewportView(allFilesLabel);
				else{
					filesPanelScroll.setViewportView(tblFiles);
					tblFiles.updateUI();
				}
			}
		});
	
		// butRemoveFile
		butRemoveFile = new JButton(GuiAbstractManager.getIcon("REMOVE_BUTTON_ICON"));
		butRemoveFile.setToolTipText(GuiAbstractManager.getText("RUN_CONFIGURATION_REMOVE_FILE_DESCRIPTION"));
		butRemoveFile.setPreferredSize(new Dimension(25, 25));
		butRemoveFile.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Selected rows are indices into the reordered list, so they are mapped to
				// RewriteFile objects through it before anything is removed.
				List<RewriteFile> reorderedFiles = getReorderedRewriteFiles();
				int[] selectedRows = tblFiles.getSelectedRows();
				List<RewriteFile> files = new LinkedList<RewriteFile>();
				for (int i = 0; i < selectedRows.length; i++) {
					files.add(reorderedFiles.get(selectedRows[i]));
				}
				fileRewriteMap.removeAll(files);
				// After the files are removed, they are also taken out of every group, and any
				// group left with at most one file is dropped, as in Remove Rewrite Group.
				for(RewriteFile f : files){
					List<RewriteFileCollector> canRemoveCollectors = new ArrayList<RewriteFileCollector>();
					for(RewriteFileCollector rc : rewriteCollector){
						rc.removeRewriteFile(f);
						if(rc.getRewriteFiles().size()<=1)
							canRemoveCollectors.add(rc);
					}
					rewriteCollector.removeAll(canRemoveCollectors);
				}
				tblFiles.updateUI();
				tblFiles.clearSelection();
				if(fileRewriteMap.isEmpty())
					filesPanelScroll.setViewportView(allFilesLabel);
				else{
					filesPanelScroll.setViewportView(tblFiles);
					tblFiles.updateUI();
				}
			}
		});
		
		// butBrowseFiles
		butBrowseFiles = new JButton("...");
		butBrowseFiles.setToolTipText(GuiAbstractManager.getText("RUN_CONFIGURATION_ADD_EXTERNAL_FILE_DESCRIPTION"));
		butBrowseFiles.setPreferredSize(new Dimension(25, 25));
		butBrowseFiles.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JFileChooser dlvFileChooser = new JFileChooser();
				dlvFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
				// Multiple files can be picked, and each one follows the same relative-or-absolute
				// path rule as the project file dialog.
				dlvFileChooser.setMultiSelectionEnabled(true);
				int response = dlvFileChooser.showOpenDialog(GuiAbstractManager.getInstance().getMasterFrame());
				if(response == JFileChooser.APPROVE_OPTION){
					ProjectInterface project;
					for(File file: dlvFileChooser.getSelectedFiles()){
						project = Workspace.getWorkspace().getProjectContainsFile(file);
						if(project == runConfiguration.getProject())
							fileRewriteMap.add(new RewriteFile(file.getAbsolutePath().substring(project.getAbsolutePath().length()), null));
						else
							fileRewriteMap.add(new RewriteFile(file.getAbsolutePath(), null));
					}					
					filesPanelScroll.setViewportView(tblFiles);
					tblFiles.updateUI();
				}
			}
		});
		
		//filesButtonPanel
		filesButtonPanel = new JPanel();
		filesButtonPanel.setLayout(new FlexGridLayout(5, 1));
		filesButtonPanel.add(butAddFile);
		filesButtonPanel.add(new JPanel());
		filesButtonPanel.add(butRemoveFile);
		filesButtonPanel.add(new JPanel());
		filesButtonPanel.add(butBrowseFiles);
		filesPanel.add(new JPanel());
		filesPanel.add(filesButtonPanel);
		contentPanel.add(filesPanel);
		contentPanel.add(new JPanel());
		
		confirmAbortPanel = new JPanel();
		confirmAbortPanel.setLayout(new FlexGridLayout(1, 7));
		// butApply
		butApply = new JButton(GuiAbstractManager.getText("APPLY_COMMAND"));
		butApply.setToolTipText(GuiAbstractManager.getText("RUN_CONFIGURATION_APPLY_DESCRIPTION"));
		butApply.setPreferredSize(new Dimension(100, 30));
		butApply.setIcon(GuiAbstractManager.getIcon("SAVE_BUTTON_ICON"));
		// Saves only when the form differs from the held configuration.
		butApply.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent event) {
				final RunConfigurationInterface previousRunConf = runConfiguration;
				saveCurrentConfiguration();
			}
		});
		
		// butRun
		butRun = new JButton(GuiAbstractManager.getText("RUN_COMMAND"));
		butRun.setToolTipText(GuiAbstractManager.getText("RUN_CONFIGURATION_EXECUTE_DESCRIPTION"));
		butRun.setIcon(GuiAbstractManager.getIcon("RUN_ICON"));
		butRun.setPreferredSize(new Dimension(100, 30));
		butRun.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try{
					boolean changedRunConf = false;
					//Save current Run Configuration if it has been modified
					RunConfigurationInterface tmpcConfiguration = getCurrentRunConfiguration();
					// If the form differs from the held configuration, it is saved before
					// execution so the run uses the edited values. A save failure is reported, and
					// execution is still attempted.
					try {
						if(!tmpcConfiguration.strictEquals(runConfiguration)){
							changedRunConf = true;
							saveRunConfiguration(tmpcConfiguration);
						}
					} catch (IOException excp) {
						GuiAbstractManager.getInstance().showGenericExceptionMessage("Error on Run Configuration save", excp, false);
					}
					
					RunConfiguration execRunConf = null;
					// The manager resolves an executable configuration from the held object.
					// Configurations of any other type leave execRunConf null, and nothing runs.
					if(runConfiguration instanceof RunConfigurationMemorySupport) 
						execRunConf = RunConfigurationManager.getInstance().getExecutableRunConfiguration((RunConfigurationMemorySupport) runConfiguration);
					else if(runConfiguration instanceof RunConfigurationForPlugin){
						execRunConf = RunConfigurationManager.getInstance().getExecutableRunConfiguration((RunConfigurationForPlugin) runConfiguration);
					}
					
					if( execRunConf != null) {
						// Only SOLVER executables must exist on disk; plugin executables skip the
						// file check.
						if(execRunConf.getExecutableType() != ExecutableInfo.TypeExecutable.SOLVER || new File(execRunConf.getExecutablePath()).exists()){
							dialog.setVisible(false);
							dialog.dispose();
							
							// For each open results dialog: with query-panel or ARVIS output, the
							// dialog is pointed at this configuration and normal execution is
							// suppressed; with any other output, the dialog is closed. With no
							// open dialogs, execution proceeds for every output type.
							boolean executeNormally = true;
							// The user has executed another run configuration when there is an opened dialog
							for(RunConfigurationDialogInvoker openedDialog : RunConfigurationDialogInvoker.openedDialogs){
								if(cmbOutput.getSelectedItem().equals(GuiAbstractManager.getText("SHOW_IN_QUERY_PANEL")) ||
										cmbOutput.getSelectedItem().equals(GuiAbstractManager.getText("SHOW_IN_ARVIS_PANEL"))){
									if(openedDialog.getRunConfiguration() != runConfiguration){
										openedDialog.setRunConfiguration(runConfiguration);
									}
									executeNormally = false;
								}else{
									if(openedDialog!=null)
										openedDialog.closeWindow();
								}
							} //end For
							
							//Checks if there are some files opened and not saved, in case of unsaved files ask user on save opened files
							List<File> notSavedFiles = GuiAbstractManager.getInstance().getGuiInvocator().extractNotSavedFiles(execRunConf.getIncludedFilePaths());							
							// Included files that are open and unsaved trigger a prompt. Yes saves
							// them, No runs with the saved versions, and any other reply, such as
							// cancel, aborts the run.
							boolean canExecute = true;
							int reply;
							if(!notSavedFiles.isEmpty()){
								reply = GuiAbstractManager.getInstance().getGuiInvocator().askSaving(notSavedFiles);
								if(reply == JOptionPane.YES_OPTION){
									for(File file : notSavedFiles)
										GuiAbstractManager.getInstance().getGuiInvocator().save(file);
								}else if(reply != JOptionPane.NO_OPTION){
									canExecute = false;
								}
							}
							if(executeNormally && canExecute)
								GuiAbstractManager.getInstance().getGuiInvocator().executeConfiguration(runConfiguration);
						}else{
							GuiAbstractManager.getInstance().showGenericExceptionMessage("Cannot run. The executable is missing.", null, false);
						}
					}
				}catch (MissingValuesOnRunConfigurationException missingValuesException) {
					// A missing-values error gets a message only when the configuration includes
					// no files; otherwise it ends the attempt without a message.
					if(missingValuesException.getRunConfiguration().getIncludedFilePaths().size() == 0)
						GuiAbstractManager.getInstance().showNoFileToExecuteExceptionMessage();
				} catch (WrongSystemException wrongSystemException) {
					GuiAbstractManager.getInstance().showWrongSystemExceptionMessage(true);
				} catch (IOException ioException) {
					ioException.printStackTrace(); 
					GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem with the execution : ", ioException, false);
				} catch (MissingSystemException missingSystemException) {
					GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem with the execution : ", missingSystemException, false);
				} catch (PluginException pluginException) {
					GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem with the execution : ", pluginException, false);
				} catch (Exception exception) {
					exception.printStackTrace(); 
					GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem with the execution : ", exception, false);
				}
				// Runs after every attempt, including failed ones, so the recent-configurations
				// list is refreshed either way.
				GuiAbstractManager.getInstance().getGuiInvocator().updateRecentRunConfiguration();
			}
		});
		
		// butClose
		butClose = new JButton(GuiAbstractManager.getText("CLOSE_COMMAND"));
		butClose.setToolTipText(GuiAbstractManager.getText("RUN_CONFIGURATION_CLOSE_DESCRIPTION"));
		butClose.setIcon(GuiAbstractManager.getIcon("CANCEL_BUTTON_ICON"));
		butClose.setPreferredSize(new Dimension(100, 30));
		butClose.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// The prompt appears only when the form differs from the held configuration. Yes
				// saves and closes, No closes without saving, and Cancel leaves the dialog open.
				if(!runConfiguration.strictEquals(getCurrentRunConfiguration())){
					int choice = JOptionPane.showConfirmDialog(dialog, "Run configuration has been modified. Do you want to save?", "Save Run configuration", JOptionPane.YES_NO_CANCEL_OPTION);
					if (choice == JOptionPane.YES_OPTION) {
						final RunConfigurationInterface previousRunConf = runConfiguration;
						saveCurrentConfiguration();
						dialog.setVisible(false);
						dialog.dispose();
					} else if (choice == JOptionPane.NO_OPTION) {
						dialog.setVisible(false);
						dialog.dispose();
					}
				}else{
					dialog.setVisible(false);
					dialog.dispose();
				}
			}
		});
	
		confirmAbortPanel.add(new JPanel());
		confirmAbortPanel.add(butApply);
		confirmAbortPanel.add(new JPanel());
		confirmAbortPanel.add(butRun);
		confirmAbortPanel.add(new JPanel());
		confirmAbortPanel.add(butClose);
		confirmAbortPanel.add(new JPanel());
		contentPanel.add(confirmAbortPanel);
		
		// Shown instead of the table whenever fileRewriteMap is empty.
		allFilesLabel = new JLabel("<HTML>This configuration executes all Dlv Files, Typ Files and Plugin Files enabled in this project</HTML>");
		// Must come last, because update writes into every widget created above.
		update(runConfiguration);
		
	}
	
	/**
	 * If the file belongs to a group, the name goes to the first group containing it, which
	 * changes the rewriter for all its members; otherwise it goes to the file itself. null selects
	 * the default and "---" selects none.
	 */
	private void setRewritingPlugin(RewriteFile rewriteFile, String pluginName) {
		boolean ok = false;
		for(Iterator iterator = rewriteCollector.iterator();iterator.hasNext()
				&& !ok;) {
			RewriteFileCollector coll = (RewriteFileCollector) iterator.next();
			if(coll.getRewriteFiles().contains(rewriteFile)) {
				coll.setRewriter(pluginName);
				ok = true;
			}
		}
		if(!ok) {
			rewriteFile.setRewritePlugin(pluginName);
		}
	}

	/**
	 * Saves the current configuration shown in the panel. The execution parameters set by the 
	 * user are considered (for example the executable path, the execution options and so on)
	 * <br>
	 * This method is invoked when the user presses the apply button or confirms saving on close.
	 * <br>
	 */
	public void saveCurrentConfiguration(){
		try {
			RunConfigurationInterface currentRunConf = getCurrentRunConfiguration();
			// getCurrentRunConfiguration returns a RunConfigurationMemorySupport, so the type test
			// passes, and saving happens only when strictEquals finds a difference.
			if((currentRunConf instanceof RunConfigurationMemorySupport || currentRunConf instanceof RunConfigurationForPlugin) && 
					!currentRunConf.strictEquals(runConfiguration))
				saveRunConfiguration(currentRunConf);
		} catch (IOException e) {
			GuiAbstractManager.getInstance().showGenericExceptionMessage("Error during RunConfiguration save", e, false);
		}
	}

	private void saveRunConfiguration(RunConfigurationInterface tmpcConfiguration) throws IOException {
		// The project's default configuration is treated specially when its file list changes.
		// Lists of different sizes, or the same paths in a different order, count as changed; for
		// example, [a, b] edited to [b, a] takes the else branch.
		boolean isDefault = (runConfiguration.getProject().getDefaultRunConfiguration() == runConfiguration);
		boolean saveNormally = true;
		if(isDefault){
			if(tmpcConfiguration.getIncludedFilePaths().size() != runConfiguration.getIncludedFilePaths().size())
				saveNormally = false;
			else{
				Iterator<String> itTmpFile = tmpcConfiguration.getIncludedFilePaths().iterator();
				Iterator<String> itFile = runConfiguration.getIncludedFilePaths().iterator();
				String tmpFile;
				String file;
				// Both iterators advance together; the sizes were checked equal, so itFile always
				// has a next element here.
				while(itTmpFile.hasNext() && saveNormally){
					tmpFile = itTmpFile.next();
					file = itFile.next();
					if(!tmpFile.equals(file))
						saveNormally = false;
				}
			}
		}//end isDefault check
		if(saveNormally){
			// Values are copied onto the held object rather than replacing it, so other holders of
			// that object see the edit, and the manager then persists it.
			if(tmpcConfiguration instanceof RunConfigurationMemorySupport || tmpcConfiguration instanceof RunConfigurationForPlugin){
				updateRunConfigurationObject(runConfiguration, tmpcConfiguration);
				
				RunConfigurationManager.getInstance().saveRunConfiguration(runConfiguration, false);
			}
			// Every open results dialog that has a configuration is pointed at the held one.
			for (RunConfigurationDialogInvoker openedDialog : RunConfigurationDialogInvoker.openedDialogs) {
				if (openedDialog.getRunConfiguration() != null) {
					openedDialog.setRunConfiguration(runConfiguration);
				}
			}
		}else{ //different default configuration and file
			// An empty file list is passed on as null.
			List<RewriteFile> files = new ArrayList<RewriteFile>();
			if(tmpcConfiguration.getRewriteFileList().isEmpty())
				files = null;
			else
				files.addAll(tmpcConfiguration.getRewriteFileList());
			updateRunConfigurationObject(runConfiguration, tmpcConfiguration);
			
			// The manager stores the files for the project's default configuration; the name
			// label, the tree and the recent list are then refreshed.
			RunConfigurationManager.getInstance().setFilesInDefaultRunConfiguration(runConfiguration.getProject(), files);
			
			lblRunConfigurationName.setText(runConfiguration.getName());
			dialog.treeRunConfigurations.updateUI();
			
			GuiAbstractManager.getInstance().getGuiInvocator().updateRecentRunConfiguration();
		}
	}
	
	/**
	 * Sets the output type of the current run configuration. The output type is relative to
	 * the results visualization options.
	 * 
	 * @param outputType new output type 
	 */
	public void setOutputType(String outputType){
		cmbOutput.setSelectedItem(outputType);
	}

	/**
	 * Works like the filter button but separates options with spaces; for example, "-a" plus b and
	 * c gives "-a b c". The box is ticked if any text results.
	 */
	private void selectOption() {
		List<String> selectedOptions = new ArrayList<String>();
		// The dialog fills selectedOptions before its constructor returns, which is why the list
		// is read right after.
		new SelectOptionsDialog(selectedOptions);
		Iterator<String> it = selectedOptions.iterator();
		String option;
		while(it.hasNext()){
			option = it.next();
			if(!txtMoreOptions.getText().trim().equals(""))
				txtMoreOptions.setText(txtMoreOptions.getText()+" ");
			txtMoreOptions.setText(txtMoreOptions.getText()+option);
		}
		if(!txtMoreOptions.getText().equals(""))
			chkMoreOptions.setSelected(true);
	}
	
	/**
	 * Returns the current run configuration based on the executable info set.
	 * @return the current run configuration
	 */
	protected RunConfigurationInterface getCurrentRunConfiguration() {
		// The name comes from the held configuration and the project name from the label set by
		// update.
		RunConfigurationMemorySupport runConf = new RunConfigurationMemorySupport(runConfiguration.getName(), lblProjectName.getText());
		ExecutableElement exec = (ExecutableElement) cmbExecutableSelector.getSelectedItem();
		runConf.setExecutableName(exec.getName());
		runConf.setExecutablePath(exec.getPath());
		runConf.setExecutableType(exec.getExecutableType());
		runConf.setSaveAutomatically(chkSaveResults.isSelected());
		runConf.setOutputType(cmbOutput.getSelectedItem().toString());

		runConf.setMaxModelNumberChecked(chkMaxModelNumber.isSelected());
		// -1 stands for no limit. Only digit strings without a leading zero are parsed, and 1 is
		// kept only when the box is ticked. For example, "5" unticked gives 5, "1" unticked gives
		// -1, and "07" gives -1.
		runConf.setMaxModelNumber(-1);
		if (txtMaxModelNumber.getText().matches("[1-9][0-9]*")) {
			int max = Integer.parseInt(txtMaxModelNumber.getText());
			if (max > 0 && (max != 1 || chkMaxModelNumber.isSelected()))
				runConf.setMaxModelNumber(max);
		}

		runConf.setMaxIntChecked(chkMaxInt.isSelected());
		// Same parsing as the model limit, without the special case for 1: any positive value is
		// kept whether or not the box is ticked.
		runConf.setMaxInt(-1);
		if (txtMaxInt.getText().matches("[1-9][0-9]*")) {
			int max = Integer.parseInt(txtMaxInt.getText());
			if (max > 0)
				runConf.setMaxInt(max);
		}

		runConf.setMoreOptionsChecked(chkMoreOptions.isSelected());
		// Options are stored trimmed, and filters untrimmed; blank text leaves the new object's
		// own value.
		if (!txtMoreOptions.getText().trim().equals(""))
			runConf.setMoreOptions(txtMoreOptions.getText().trim());

		runConf.setFiltersChecked(chkFilters.isSelected());
		if (!txtFilters.getText().trim().equals(""))
			runConf.setFilters(txtFilters.getText());

		// The new lists hold the panel's own RewriteFile and collector objects;
		// updateRunConfigurationObject copies them before they reach the held configuration.
		runConf.setRewriteFileList(new ArrayList<RewriteFile>());
		runConf.getRewriteFileList().addAll(fileRewriteMap);
		runConf.getRewriteCollector().addAll(rewriteCollector);
		return runConf;
	}
	
	/**
	 * Updates the panel with the values of the given run configuration
	 */
	public void update(RunConfigurationInterface runConfig) {
		// The branch tests the currently held configuration; only after it passes is the new one
		// assigned and displayed.
		if(runConfiguration != null) {
			this.removeAll();
			this.add(contentPanel);
			
			runConfiguration = runConfig;
			// Keeps the dialog's notion of the selected configuration in step with this panel.
			dialog.setRunConfiguration(runConfiguration);
			lblRunConfigurationName.setText(runConfiguration.getName());
			lblProjectName.setText(runConfiguration.getProject().getName());
			
			
			// The executable is restored only if its path is non-null and its name or path is
			// non-empty; it is added to solverPaths first if it is new.
			if(runConfiguration.getExecutablePath() != null && (!runConfiguration.getExecutableName().equals("") ||
					!runConfiguration.getExecutablePath().equals(""))){
				String path = runConfig.getExecutablePath();
				ExecutableElement exec = new ExecutableElement(runConfig.getExecutableName(), path, runConfig.getExecutableType());
				if(!solverPaths.contains(exec))
					solverPaths.add(exec);
				cmbExecutableSelector.updateUI();
				cmbExecutableSelector.setSelectedItem(exec);
			}
			
			cmbOutput.setSelectedItem(runConfiguration.getOutputType()); 
			
			chkSaveResults.setSelected(runConfiguration.isSaveAutomatically());
			
			chkMaxModelNumber.setSelected(runConfiguration.isMaxModelNumberChecked());
			txtMaxModelNumber.setEnabled(runConfiguration.isMaxModelNumberChecked());
			// A positive limit is shown as is. Otherwise the field shows "1" when unticked and
			// stays empty when ticked. The pairing round-trips: a stored -1 with the box unticked
			// shows "1", and getCurrentRunConfiguration turns that back into -1.
			if(runConfiguration.getMaxModelNumber()>0)
				txtMaxModelNumber.setText(""+runConfiguration.getMaxModelNumber());	
			else{
				if(!runConfiguration.isMaxModelNumberChecked())
					txtMaxModelNumber.setText("1");
				else
					txtMaxModelNumber.setText("");
			}
			
			chkMaxInt.setSelected(runConfiguration.isMaxIntChecked());
			txtMaxInt.setEnabled(runConfiguration.isMaxIntChecked());
			if(runConfiguration.getMaxInt()>0)
				txtMaxInt.setText(""+runConfiguration.getMaxInt());
			else
				txtMaxInt.setText("");

			chkMoreOptions.setSelected(runConfiguration.isMoreOptionsChecked());
			txtMoreOptions.setEnabled(runConfiguration.isMoreOptionsChecked());
			if(runConfiguration.getMoreOptions()!=null)
				txtMoreOptions.setText(runConfiguration.getMoreOptions());
			else
				txtMoreOptions.setText("");
			
			chkFilters.setSelected(runConfiguration.isFiltersChecked());
			txtFilters.setEnabled(runConfiguration.isFiltersChecked());
			if(runConfiguration.getFilters()!=null)
				txtFilters.setText(runConfiguration.getFilters());
			else
				txtFilters.setText("");
			
			// Both working lists are emptied and refilled with new objects, so editing the table
			// never changes the held configuration directly.
			fileRewriteMap.clear();
			rewriteCollector.clear();
			
			if(runConfiguration.getRewriteFileList()!= null){
				for(Object rewFile : runConfiguration.getRewriteFileList()){
					fileRewriteMap.add(new RewriteFile(((RewriteFile)rewFile).getFilePath(), ((RewriteFile)rewFile).getRewritePlugin()));
				}
				if(runConfiguration.getRewriteCollector()!=null){
					for(Object coll : runConfiguration.getRewriteCollector()){
						RewriteFileCollector newColl = new RewriteFileCollector();
						newColl.setRewriter(((RewriteFileCollector) coll).getRewriter());
						for(RewriteFile newRewFile : ((RewriteFileCollector)coll).getRewriteFiles())
							newColl.addRewriteFile(new RewriteFile(newRewFile.getFilePath(), newRewFile.getRewritePlugin()));
						rewriteCollector.add(newColl);
					}
				}
			}
			
			// The table or the explanatory label is shown depending on whether any file was
			// loaded.
			if(fileRewriteMap.isEmpty())
				filesPanelScroll.setViewportView(allFilesLabel);
			else{
				filesPanelScroll.setViewportView(tblFiles);
				tblFiles.updateUI();
			}
		}else{
			this.removeAll();
			this.add(new JLabel("Select a valid runConfiguration"));
		}
	}
	
	private void updateRunConfigurationObject(RunConfigurationInterface oldConfiguration, RunConfigurationInterface newConfiguration) {
		// For memory-backed configurations, each field is copied, and files and groups are copied
		// into new objects so later panel edits cannot reach the saved configuration. Plugin
		// configurations copy through their own update. newConfiguration must be a
		// RunConfigurationMemorySupport, as getCurrentRunConfiguration produces.
		if(!(oldConfiguration instanceof RunConfigurationForPlugin)) {
			RunConfigurationMemorySupport oldC = ((RunConfigurationMemorySupport) oldConfiguration);
			RunConfigurationMemorySupport newC = ((RunConfigurationMemorySupport) newConfiguration);
			oldC.setName(newC.getName());
			oldC.setExecutableName(newC.getExecutableName());
			oldC.setExecutableType(newC.getExecutableType());
			oldC.setExecutablePath(newC.getExecutablePath());
			oldC.setFilters(newC.getFilters());
			oldC.setFiltersChecked(newC.isFiltersChecked());
			oldC.setMaxInt(newC.getMaxInt());
			oldC.setMaxIntChecked(newC.isMaxIntChecked());
			oldC.setMaxModelNumber(newC.getMaxModelNumber());
			oldC.setMaxModelNumberChecked(newC.isMaxModelNumberChecked());
			oldC.setMoreOptions(newC.getMoreOptions());
			oldC.setMoreOptionsChecked(newC.isMoreOptionsChecked());
			oldC.setName(newC.getName());
			oldC.setOutputType(newC.getOutputType());
			oldC.setProjectName(newC.getProjectName());
			List<RewriteFile> tmpList = new ArrayList<RewriteFile>();
			for(RewriteFile rewFile : newC.getRewriteFileList()){
				tmpList.add(new RewriteFile(rewFile.getFilePath(), rewFile.getRewritePlugin()));
			}
			oldC.setRewriteFileList(tmpList);
			List<RewriteFileCollector> tmpCollectorList = new ArrayList<RewriteFileCollector>();
			if(newC.getRewriteCollector()!=null){
				for(RewriteFileCollector coll : newC.getRewriteCollector()){
					RewriteFileCollector newColl = new RewriteFileCollector();
					newColl.setRewriter(coll.getRewriter());
					for(RewriteFile newRewFile : coll.getRewriteFiles())
						newColl.addRewriteFile(new RewriteFile(newRewFile.getFilePath(), newRewFile.getRewritePlugin()));
					tmpCollectorList.add(newColl);
				}
			}
			oldC.setRewriteCollector(tmpCollectorList);
			oldC.setSaveAutomatically(newC.isSaveAutomatically());
		}else
			((RunConfigurationForPlugin)oldConfiguration).update(newConfiguration);
	}

	private boolean checkState() {
		// Empty text or a positive number without a leading zero passes. The max-int field is
		// checked first, and only the first failure is reported; when both pass, any shown error
		// is cleared.
		if(!txtMaxInt.getText().matches("([1-9])([0-9])*") && !txtMaxInt.getText().equals("")){
			infoPanel.setError(GuiAbstractManager.getText("MAX_INT_ERROR"));
			return false;
		}
		if(!txtMaxModelNumber.getText().matches("([1-9])([0-9])*") && !txtMaxModelNumber.getText().equals("")){
			infoPanel.setError(GuiAbstractManager.getText("MAX_MODEL_NUMBER_ERROR"));
			return false;
		}
		infoPanel.clearError();
		return true;
	}

	/**
	 * Lists grouped files first, group by group in collector order, followed by ungrouped files in
	 * fileRewriteMap order; removal relies on RewriteFile equality. For example, files [a, b, c,
	 * d] with one group {c, a} give [c, a, b, d].
	 */
	public List<RewriteFile> getReorderedRewriteFiles() {
		List<RewriteFile> orderedRewriteFiles = new ArrayList<RewriteFile>();
		List<RewriteFile> tmpRewriteFiles = new ArrayList<RewriteFile>(fileRewriteMap);
		for(RewriteFileCollector collector : rewriteCollector){
			orderedRewriteFiles.addAll(collector.getRewriteFiles());
			tmpRewriteFiles.removeAll(collector.getRewriteFiles());
		}
		orderedRewriteFiles.addAll(tmpRewriteFiles);
		return orderedRewriteFiles;
	}

	/**
	 * A single label is reused for every combo cell, and its colours follow the list's selection
	 * state.
	 */
	public class ExecutableComboBoxRenderer extends JLabel
	  implements ListCellRenderer {
		/**
		 * Derived lazily from the list font on first use and then kept.
		 */
		private Font uhOhFont;
    
		public ExecutableComboBoxRenderer(){
			setOpaque(true);
			setHorizontalAlignment(LEFT);
			setVerticalAlignment(CENTER);
			setAutoscrolls(false);
		}
    
		/*
		 * Builds the text describing the given executable and returns
		 * the label set up to display it.
		 */
		public Component getListCellRendererComponent(
				JList list,
				Object value,
				int index,
				boolean isSelected,
				boolean cellHasFocus){
    	
			if (isSelected) {
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			} else {
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}

			ExecutableElement exec = (ExecutableElement) value;
			
			// A named entry shows its bold name followed by either its path or a red "not
			// specified" when the path is empty. An unnamed entry, such as a browsed executable,
			// shows only its path.
			if(!exec.getName().trim().equals("")){
				if (exec.getPath().equals(""))
					setUhOhText("<HTML><nobr><b>"+exec.getName()+"</b>: <font color=\"red\">not specified</font></nobr></HTML>", list.getFont());
				else
					setUhOhText("<HTML><nobr><b>"+exec.getName()+"</b>: <font color=\"blue\">"+exec.getPath()+"</font></nobr></HTML>", list.getFont());
			}else
				setUhOhText(exec.getPath(), list.getFont());
			return this;
		}
		//Sets the given text using an italic version of the given font.
		protected void setUhOhText(String uhOhText, Font normalFont) {

			if (uhOhFont == null) { //lazily create this font
				uhOhFont = normalFont.deriveFont(Font.ITALIC);
			}
			setFont(uhOhFont);
			setText(uhOhText);
		}
	}
	
	/**
	 * Value type for one combo entry. Equality and hashing cover the enclosing panel, type, name
	 * and path, so the same file under a different name counts as a different entry.
	 */
	public class ExecutableElement{
		String name="";
		String path;
		ExecutableInfo.TypeExecutable executableType;
		boolean isDefault;
		
		/**
		 * name defaults to "" but is overwritten here, and the renderer then calls trim on it.
		 */
		public ExecutableElement(String name, String path, ExecutableInfo.TypeExecutable executableType) {
			super();
			this.name = name;
			this.path = path;
			this.executableType = executableType;
		}
		public String getName() {
			return name;
		}
		public String getPath() {
			return path;
		}
		public ExecutableInfo.TypeExecutable getExecutableType() {
			return executableType;
		}
		
		
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			// Includes the enclosing panel, so elements built by different panels never compare
			// equal.
			result = prime * result + getOuterType().hashCode();
			result = prime
					* result
					+ ((executableType == null) ? 0 : executableType.hashCode());
			result = prime * result + ((name == null) ? 0 : name.hashCode());
			result = prime * result + ((path == null) ? 0 : path.hashCode());
			return result;
		}
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			ExecutableElement other = (ExecutableElement) obj;
			if (!getOuterType().equals(other.getOuterType()))
				return false;
			if (executableType != other.executableType)
				return false;
			if (name == null) {
				if (other.name != null)
					return false;
			} else if (!name.equals(other.name))
				return false;
			if (path == null) {
				if (other.path != null)
					return false;
			} else if (!path.equals(other.path))
				return false;
			return true;
		}
		private RunConfigurationPanel getOuterType() {
			return RunConfigurationPanel.this;
		}
		
		
	}
	
	/**
	 * Reads solverPaths live, while DefaultComboBoxModel still holds the selection. Listener
	 * registration does nothing, so code that changes solverPaths calls updateUI on the combo to
	 * refresh it.
	 */
	class SolverPathComboBoxModel extends DefaultComboBoxModel{

		
		@Override
		public void addListDataListener(ListDataListener arg0) {
		}

		@Override
		public Object getElementAt(int index) {
			return solverPaths.get(index);
		}

		@Override
		public int getSize() {
			return solverPaths.size();
		}

		@Override
		public void removeListDataListener(ListDataListener arg0) {
		}
		
	}

	class SelectedFile{
		File file;
		String rewrite;
	}
	
	/**
	 * Rows come from fileRewriteMap in the order given by getReorderedRewriteFiles, with two fixed
	 * columns and no editable cells.
	 */
	class SelectedFilesTableModel implements TableModel{

		public void addTableModelListener(TableModelListener l) {
		}
		@Override
		public Class<?> getColumnClass(int columnIndex) {
			return getValueAt(0, columnIndex).getClass();
		}
		public int getColumnCount() {
			return 2;
		}
		public String getColumnName(int columnIndex) {
			if(columnIndex == 0)
				return "File";
			else
				return "Rewrite";
		}
		public int getRowCount() {
			return fileRewriteMap.size();
		}
		/**
		 * The reordered list is rebuilt on every call, once per cell painted.
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {
			List<RewriteFile> fileRewrites = getReorderedRewriteFiles();
			RewriteFile currentRewriteFile = fileRewrites.get(rowIndex);
			if(columnIndex == 0)
				return currentRewriteFile.getFilePath();
			else if(columnIndex == 1){
				// Rewriter resolution: the containing group's rewriter first, then the file's own
				// name, then a default derived from the file's storage type.
				String pluginName = null;
				for(Iterator iterator = rewriteCollector.iterator();
						iterator.hasNext() && (pluginName==null);) {
					RewriteFileCollector collector = (RewriteFileCollector) iterator
							.next();
					if(collector.getRewriteFiles().contains(currentRewriteFile))
						pluginName = collector.getRewriter();
				}
				if(pluginName==null)
					pluginName = currentRewriteFile.getRewritePlugin();
				if(pluginName != null)	return pluginName;
				
				StorageSupport storageFile = runConfiguration.getProject().getStorageSupportByAbsolutePath(fileRewrites.get(rowIndex).getFilePath());
				RewritingPlugin defaultPlugin = null;
				if(storageFile instanceof InputStorageHandler)
					defaultPlugin = ((InputStorageHandler) storageFile).getDefaultRewriter();
				else if(storageFile instanceof DLVFile){
					OpenChoice openChoice = ((DLVFile) storageFile).getOpenChoicePreference(); 
					if(openChoice!=null && !openChoice.getExcludeFeatures().contains(Features.FEATURE_ARITHMETIC_TERM))
						defaultPlugin = (RewritingPlugin) PluginManager.getInstance().getPlugin("Arithmetic Expression");
				}else{
					// A file whose storage is neither an input handler nor a DLV file gets "---"
					// written into it, so later lookups stop at the file's own name.
					fileRewrites.get(rowIndex).setRewritePlugin("---");
					return "---";
				}
				
				// A found default is shown by plugin name without being stored, so null stays in
				// the file and the default is re-derived on each paint. With no default, "---" is
				// stored and shown.
				if(defaultPlugin != null){
					// It is a rewriting plugin not an item!
					return PluginManager.getInstance().getPluginName(defaultPlugin);
				}else{
					fileRewrites.get(rowIndex).setRewritePlugin("---");
					return "---";
				}
			}else
				return null;
			}
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}
		public void removeTableModelListener(TableModelListener l) {}
		/**
		 * Indexes fileRewriteMap directly, whereas getValueAt indexes the reordered list.
		 */
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			fileRewriteMap.get(rowIndex).setRewritePlugin((String)aValue);
		}
		
	}
	
	public class FileNameTableRenderer extends DefaultTableCellRenderer{
		
		/**
		 * Resolves the stored path to a project storage entry and picks the text and icon from its
		 * type and state.
		 */
		public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus, int row,
                int column) {
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			ProjectInterface project = runConfiguration.getProject();
			StorageSupport storageSupport = project.getStorageSupportByURI(value.toString());
			ProjectInterface projOfFile;
			boolean ofAnotherProject = false;
			String pathFile = value.toString();
			if(storageSupport == null){
				projOfFile = Workspace.getWorkspace().getProjectContainsFile(new File(value.toString()));
				// A relative path stored for this project, such as "/a.dl", is resolved under the
				// project directory and shown without its leading separators, as "a.dl".
				if(projOfFile == null && new File(project.getAbsolutePath()+"/"+value.toString()).exists()){
					projOfFile = project;
					while(pathFile.startsWith("/") || pathFile.startsWith("\\"))
						pathFile = pathFile.substring(1);
				}
				// A file belonging to another project is looked up there by absolute path and
				// keeps its full path as text.
				if ((projOfFile!=null) && (project != projOfFile)){
					storageSupport = projOfFile.getStorageSupportByAbsolutePath(value.toString());
					ofAnotherProject = true;
				}
			}
			if(storageSupport != null){
				File file = new File(storageSupport.getAbsolutePath());
				if(!ofAnotherProject)
					while(pathFile.startsWith("/") || pathFile.startsWith("\\"))
						pathFile = pathFile.substring(1);
				setText(pathFile);
				if(storageSupport instanceof DLVFile){
					DLVFile dlvFile = (DLVFile) storageSupport;
					if(!dlvFile.isEnabled())
						setIcon(GuiAbstractManager.getIcon("DISABLED_REPOSITORY_FILE_TREE_ICON"));
					else if(dlvFile.getState() == StorageSupport.State.FILE_FAKE){
						// A fake-state DLV file gets the warning icon when the error manager lists
						// only warnings for it, and the fake icon otherwise.
						if(ErrorDescriptorManager.getInstance().containsOnlyWarnings(dlvFile))
							setIcon(GuiAbstractManager.getIcon("REPOSITORY_WARNING_TREE_ICON"));
						else
							setIcon(GuiAbstractManager.getIcon("REPOSITORY_FILE_FAKE_TREE_ICON"));
					}else if(dlvFile.getState() == StorageSupport.State.FILE_MISSING){
						setIcon(GuiAbstractManager.getIcon("REPOSITORY_FILE_MISSING_TREE_ICON"));
						setText("<HTML>"+pathFile+"<font color=\"#7D7D7D\"> - FILE MISSING - </font></HTML>");
					}else
						setIcon(GuiAbstractManager.getIcon("REPOSITORY_FILE_TREE_ICON"));
				}
				else if(storageSupport instanceof TYPFile){
					TYPFile typFile = (TYPFile) storageSupport;
					if(!typFile.isEnabled())
						setIcon(GuiAbstractManager.getIcon("DISABLED_TYP_FILE_TREE_ICON"));
					else if(typFile.getState() == StorageSupport.State.FILE_FAKE)
						setIcon(GuiAbstractManager.getIcon("TYP_FILE_FAKE_TREE_ICON"));
					else if(typFile.getState() == StorageSupport.State.FILE_MISSING){
						setIcon(GuiAbstractManager.getIcon("TYP_FILE_MISSING_TREE_ICON"));
						setText("<HTML>"+pathFile+"<font color=\"#7D7D7D\"> - FILE MISSING - </font></HTML>");
					}else                                                     	
						setIcon(GuiAbstractManager.getIcon("TYP_FILE_TREE_ICON"));  
				}
				else if(storageSupport instanceof InputStorageHandler){
					InputStorageHandler inputStorageFile = (InputStorageHandler) storageSupport;
					String iconName = inputStorageFile.getIconName();
					if(inputStorageFile.getState() == StorageSupport.State.FILE_MISSING)
						setText("<HTML>"+pathFile+"<font color=\"#7D7D7D\"> - FILE MISSING - </font></HTML>");
					// The icon comes from the plugin currently mapped to this file, found through
					// the file's absolute path.
					setIcon(PluginManager.getInstance().getIcon(PluginManager.getInstance().getFileCurrentPluginMap().get(file), iconName));
				}
			}else{
				// Paths that match no storage entry get the generic file icon and plain text.
				setIcon(GuiAbstractManager.getIcon("FILE_TREE_ICON"));
				setText(pathFile);
			}
			return this;
		}
	}
	
	/**
	 * Colours rewriter cells by group, relying on grouped rows coming first in collector order, as
	 * getReorderedRewriteFiles arranges.
	 */
	public class RewriterTableRenderer extends DefaultTableCellRenderer{
		Color defaultColor = null;
		
		public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus, int row,
                int column) {
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			int counter=0;
			boolean firstColor = false;
			boolean reached = false;
			// Base colour is the selection colour or white; a grouped row's group colour then
			// overrides it, even when the row is selected.
			if (isSelected) {
				setBackground(table.getSelectionBackground());
			} else {
				setBackground(Color.WHITE);
			} 
			// rows of the same rewriting group share a background color, alternating between groups
			for (Iterator iterator = rewriteCollector.iterator();
					iterator.hasNext() && !reached;) {
				RewriteFileCollector coll = (RewriteFileCollector) iterator
						.next();
				// counter is the first row index of the current group. With groups of sizes 2 and
				// 3, rows 0 to 1 take the first colour, rows 2 to 4 the second, and row 5 onward
				// keeps the base colour.
				if(row<counter+coll.getRewriteFiles().size()){
					if(firstColor)
						setBackground(new Color(208, 175, 174));
					else
						setBackground(new Color(202, 218, 186));
					reached = true;
				}
				firstColor=!firstColor;
				counter += coll.getRewriteFiles().size();
			}
			return this;
		}
		
	}
	
}
