/*
 * Builds a modal dialog where the user picks a project and two run configurations (slot 1 for
 * nodes, slot 2 for relations), writes them into an XML configuration file and launches an
 * external jar on that file. Combo box listeners feed the choice into setRunConfigurations, which
 * fills empty slots and records each slot through the static setLastRunConfiguration, so a later
 * dialog can reopen with the same pair. The Run button calls createARVisXmlFile, which builds one
 * element per slot through createProgramElement and generateFilesByRewriters. runArvis then starts
 * the process, reports early stderr output and hands stdout to ReadSavedElements, which imports
 * each file path the process prints. The dialog registers itself in openedDialogs and implements
 * the invoker callbacks, so the run configuration editor can push its result back into the slot
 * that opened it.
 */
package it.cynotro.mat.aspide.closed.gui.execution.results;

import it.cynotro.mat.aspide.closed.GuiInvocator;
import it.cynotro.mat.aspide.closed.PreferencesSettings;
import it.cynotro.mat.aspide.closed.gui.GuiSetting;
import it.cynotro.mat.aspide.closed.model.Project;
import it.cynotro.mat.aspide.closed.model.RunConfiguration;
import it.cynotro.mat.aspide.closed.model.RunConfigurationManager;
import it.cynotro.mat.aspide.closed.model.RunConfigurationMemorySupport;
import it.cynotro.mat.aspide.closed.model.Workspace;
import it.cynotro.mat.aspide.lgpl.AppUtils;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.environment.ExecutableInfo;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.RunConfigurationInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.PluginException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ProjectFileConfigurationException;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.InfoPanel;
import it.cynotro.mat.aspide.lgpl.gui.controller.GuiController;
import it.cynotro.mat.aspide.lgpl.model.TestFileNotInTestSuiteFolderException;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.RewritingPlugin;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Window to execute ARVis program. It comes out the arvis configuration file
 * and (async) launch ARVis. As a results it return some ASP file to import (some or 
 * all of the files include in the arvis configuration file).
 * A particular panel to edit the information on ASP Solver execution is present.
 */
public class ARVisExecutionDialog extends JDialog implements RunConfigurationDialogInvoker{

	/**
	 * Website address of ARVis 
	 */
	public static final String ARVIS_WEBSITE = "http://www.dbai.tuwien.ac.at/research/project/arvis/";
	
	/**
	 * Key of the last used project in the last used elements
	 */
	public static final String ARVIS_LAST_PROJECT_KEY = "arvisLastProject";
	
	/**
	 * Key of the last used first run configuration in the last used elements
	 */
	public static final String ARVIS_LAST_FIRST_RUN_CONF_KEY = "arvisLastFirstRunConfiguration";
	
	/**
	 * Key of the last used second run configuration in the last used elements
	 */
	public static final String ARVIS_LAST_SECOND_RUN_CONF_KEY = "arvisLastSecondRunConfiguration";
	
	/**
	 * Preferences settings and last used GUI elements
	 */
	static PreferencesSettings preferencesSettings =  ((GuiSetting) GuiAbstractManager.getInstance().getSetting()).getPreferencesSettings();
	/**
	 * Both static fields are read once, when the class is loaded, so the GUI manager and its
	 * settings must exist before this class is first used.
	 */
	static Properties lastUsedElements = ((GuiSetting) GuiAbstractManager.getInstance().getSetting()).getLastSettedGuiElements();
	
	// Stores the run configuration and its keys in the last used elements
	static void setLastRunConfiguration(RunConfigurationInterface runConf, boolean first) {
		
		// The session field changes even when runConf is null, so null clears the in-memory choice
		// while the stored properties below keep their previous values.
		if(first)
			lastFirstRunConfiguration = runConf;
		else
			lastSecondRunConfiguration=runConf;
		
		if(runConf!=null) {
			// The single project key is overwritten by whichever slot was set last, so the stored
			// pair is taken to belong to one project.
			lastUsedElements.setProperty(ARVIS_LAST_PROJECT_KEY, runConf.getProject().getName());
			if(first)
				lastUsedElements.setProperty(ARVIS_LAST_FIRST_RUN_CONF_KEY, runConf.getName());
			else
				lastUsedElements.setProperty(ARVIS_LAST_SECOND_RUN_CONF_KEY, runConf.getName());
		}
		
	}
	
	// Returns the last used run configuration, from the session or from the last used elements
	static RunConfigurationInterface getLastRunConfiguration(boolean first) {
		RunConfigurationInterface runConf=null;
		
		// Lookup order: the in-memory choice of this session wins; otherwise the stored names are
		// used only when all three keys are present, so a stored first name without a stored
		// second name yields null for both slots.
		if(first && lastFirstRunConfiguration!=null) {
			runConf = lastFirstRunConfiguration;
		}
		else if(!first && lastSecondRunConfiguration!=null) {
			runConf = lastSecondRunConfiguration;
		}
		// case the Dialog is opened the first time in the session
		else if(lastUsedElements.containsKey(ARVIS_LAST_PROJECT_KEY) 
				&& lastUsedElements.containsKey(ARVIS_LAST_FIRST_RUN_CONF_KEY)
				&& lastUsedElements.containsKey(ARVIS_LAST_SECOND_RUN_CONF_KEY)) {
			// If the stored project name matches no project in the workspace, null is returned and
			// the constructor falls back to its defaults.
			ProjectInterface project = Workspace.getWorkspace().getProject(lastUsedElements.getProperty(ARVIS_LAST_PROJECT_KEY));
			if(project!=null) {
				
				String key;
				// The flag picks which stored configuration name to look up for the requested
				// slot.
				if(first)
					key = ARVIS_LAST_FIRST_RUN_CONF_KEY;
				else
					key = ARVIS_LAST_SECOND_RUN_CONF_KEY;
				
				runConf = project.getRunConfiguration(lastUsedElements.getProperty(key));

						
				
				
			}
			
		}
		
		return runConf;
		
	}
	
	// Values of the last parameters that the user has edited
	
	static RunConfigurationInterface lastFirstRunConfiguration = null;
	/**
	 * Session memory shared by every instance of the dialog; written only through
	 * setLastRunConfiguration and read first by getLastRunConfiguration.
	 */
	static RunConfigurationInterface lastSecondRunConfiguration = null;
	

	/**
	 * Initial dialog size in pixels; XFrameSize also sets the header's preferred width (650) and
	 * its maximum width (3 × 650 = 1950).
	 */
	int XFrameSize = 650;
	int YFrameSize = 500;

	ARVisExecutionPanel pnlArvis;
	
	/**
	 * Reopens with the previous pair, taken from this session or from the stored properties;
	 * either may be null.
	 */
	public ARVisExecutionDialog() {
		this(getLastRunConfiguration(true), getLastRunConfiguration(false));		
	}
	
	public ARVisExecutionDialog(RunConfigurationInterface firstRunConfiguration, RunConfigurationInterface secondRunConfiguration) {
		
		// Modal child of the master frame, so making it visible blocks the caller until the dialog
		// is closed.
		super(GuiAbstractManager.getInstance().getMasterFrame(),true);
		
		// Must run before setRunConfigurations below, because it creates pnlArvis.
		initialize();
		
		ProjectInterface project=null;
		
		// The project comes from the first configuration, else from the second; when both are null
		// it stays null and setRunConfigurations picks the first project in the combo.
		if(firstRunConfiguration!=null)
			project = firstRunConfiguration.getProject();
		else
			if(secondRunConfiguration!=null)
				project = secondRunConfiguration.getProject();
		
		pnlArvis.setRunConfigurations(project, firstRunConfiguration, secondRunConfiguration);
		
	}
	
	/**
	 * Initialize dialog
	 */
	private void initialize(){
		
		setSize(XFrameSize, YFrameSize);
		setTitle(GuiAbstractManager.getText("RUN_ARVIS_COMMAND"));
		// Called after setSize, so centring uses the final dialog size.
		centreFrame();
		
		this.pnlArvis = new ARVisExecutionPanel();
		
		setContentPane(this.pnlArvis);
		setModal(true);
		
		// The dialog stays in openedDialogs while open. It is removed both on user closing and on
		// dispose, so either way of closing unregisters it.
		openedDialogs.add(this);
		
		this.addWindowListener( new WindowAdapter() {
			
			@Override
			public void windowClosing(WindowEvent e) {
				openedDialogs.remove(ARVisExecutionDialog.this);
			}
			
			@Override
			public void windowClosed(WindowEvent e) {
				openedDialogs.remove(ARVisExecutionDialog.this);
			}
			
		});
		
	}
	
	/**
	 * set centre of the main frame
	 */
	private void centreFrame() {
		setLocationRelativeTo(GuiAbstractManager.getInstance().getMasterFrame());
	}
	
	// The main panel of ARVisExecutionDialog
	class ARVisExecutionPanel extends JPanel {
		
		InfoPanel infoPanel;
		InfoLinkPanel infoLinkPanel;
		
		JLabel lblProjectTitle;
		JComboBox cmbProject;
		JLabel lblRunConfigurationTitle1;
		JComboBox cmbRunConfiguration1;
		JButton butInvert;
		JLabel lblRunConfigurationTitle2;
		JComboBox cmbRunConfiguration2;
		
		JButton butRun, butCancel;
		
		/**
		 * The current choice of each slot; these fields, not the combo selections, are what Run
		 * uses.
		 */
		RunConfigurationInterface firstRunConfiguration, secondRunConfiguration;
		/**
		 * Record which slot last opened the run configuration editor, so the dialog's
		 * setRunConfiguration knows which slot gets the result.
		 */
		RunConfigurationInterface currentRunConfig;
		boolean isFirstSelected;
		
		public ARVisExecutionPanel() {
			
			initialize();
			
		}
		
		
	
		/**
		 * Initialize panel
		 */
		private void initialize(){
			
			setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
			
			JPanel headerPanel = new JPanel();
			headerPanel.setLayout(new BoxLayout(headerPanel, BoxLayout.Y_AXIS));
			headerPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
			// Caps the header height at 100 pixels so the vertical BoxLayout does not stretch it
			// when the dialog grows.
			headerPanel.setMaximumSize(new Dimension(XFrameSize*3, 100));
			
			infoPanel = new InfoPanel(GuiAbstractManager.getText("RUN_ARVIS_COMMAND"),GuiAbstractManager.getText("ARVIS_INFO"));
			infoPanel.setIconLabel(GuiAbstractManager.getIcon("ARVIS_ICON"));
			infoPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
			infoPanel.setPreferredSize(new Dimension(XFrameSize,100));
			headerPanel.add(infoPanel);
			
			infoLinkPanel = new InfoLinkPanel();
			infoLinkPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
			headerPanel.add(infoLinkPanel);
			
			add(headerPanel);
			
			this.add(Box.createVerticalStrut(10));
			
			JPanel pnlProject =new JPanel();
			pnlProject.setAlignmentX(Component.LEFT_ALIGNMENT);
			lblProjectTitle = new JLabel(GuiAbstractManager.getText("PROJECT_TITLE")+" : ");
			// An unknown family name such as this one makes Java fall back to its default logical
			// font, so only the bold style and size matter.
			lblProjectTitle.setFont(new Font("big",Font.BOLD, 13));
			pnlProject.add(lblProjectTitle);
			
			cmbProject = new JComboBox();
			cmbProject.setMaximumSize(new Dimension(150,25));
			pnlProject.add(cmbProject);
	    	
			add(pnlProject);
			
			JPanel pnlPrograms =new JPanel();
			pnlPrograms.setLayout(new BoxLayout(pnlPrograms,BoxLayout.X_AXIS));
			pnlPrograms.setAlignmentX(Component.LEFT_ALIGNMENT);
			
			// Fill cmbProject
			for(ProjectInterface project:Workspace.getWorkspace().getProjectList())
				cmbProject.addItem(project);
			
			// Two passes build the nodes panel (1) and the relations panel (2). Each pass creates
			// its own combo box and editor button, and its listeners capture programNumber to know
			// their slot.
			for(int i=1;i<=2;i++){
				
				final int programNumber = i; // these 2 actions are done to use an Inner class in the listener
				
				JPanel pnlProgram =new JPanel();
				pnlProgram.setLayout(new BoxLayout(pnlProgram,BoxLayout.Y_AXIS));
				
				if(i==1)
					pnlProgram.setBorder(new TitledBorder("ASP Program 1 (Nodes)"));
				else
					pnlProgram.setBorder(new TitledBorder("ASP Program 2 (Relations)"));

				JLabel lblRunConfiguration = new JLabel(GuiAbstractManager.getText("RUN_TITLE_INFO")+" : ");
				lblRunConfiguration.setFont(new Font("big",Font.BOLD, 13));
				lblRunConfiguration.setAlignmentX(Component.LEFT_ALIGNMENT);
				pnlProgram.add(lblRunConfiguration);
				
				pnlProgram.add(Box.createVerticalStrut(20));
				
				final JComboBox cmbRunConfiguration = new JComboBox();
				cmbRunConfiguration.setMaximumSize(new Dimension(150,25));
				cmbRunConfiguration.setAlignmentX(Component.LEFT_ALIGNMENT);
				pnlProgram.add(cmbRunConfiguration);
				
				pnlProgram.add(Box.createVerticalStrut(20));

				JButton butShowRunConfig = new JButton(GuiAbstractManager.getText("RUN_CONFIGURATIONS_TITLE"));
				butShowRunConfig.setToolTipText(GuiAbstractManager.getText("QUERY_RUN_CONFIGURATION_DESCRIPTION"));
				butShowRunConfig.setAlignmentX(Component.LEFT_ALIGNMENT);
				
				pnlProgram.add(butShowRunConfig);
				
				// Adds listeners
				
				cmbProject.addItemListener( new ItemListener() {
						// Each pass adds its own listener to the single project combo, so a
						// project change runs two listeners. Each replaces only its own slot and
						// passes the other slot's field unchanged into setRunConfigurations.
						public void itemStateChanged(ItemEvent e) {
							ProjectInterface curProject=null;
							RunConfigurationInterface firstRunConfig=firstRunConfiguration, secondRunConfig=secondRunConfiguration;
							
							if(programNumber==1) {
								if(firstRunConfiguration!=null)
									curProject = firstRunConfiguration.getProject();
							}
							else {
								if(secondRunConfiguration!=null)
									curProject = secondRunConfiguration.getProject();
							}
							
							// Identity check against the project of the slot's current
							// configuration. Choosing the project that configuration already
							// belongs to leaves the slot alone; a deselect event is ignored too.
							if( (e.getStateChange() == ItemEvent.SELECTED) && (e.getItem() != curProject) ) {
					
								Project p = (Project) e.getItem();
								
								if(programNumber==1) {
									// The new project's last run configuration, as kept by the
									// manager, replaces this slot's choice.
									firstRunConfig = RunConfigurationManager.getInstance().getLastRunConfiguration(p);
								}
								
								else {
									secondRunConfig = RunConfigurationManager.getInstance().getLastRunConfiguration(p);
								}
								
								setRunConfigurations(p, firstRunConfig, secondRunConfig);
							}
						}		
					});
				
				cmbRunConfiguration.addItemListener( new ItemListener() {
					// Only SELECTED events for a different object change the slot. Refilling the
					// list through setRunConfigurationListsByProject selects an item and also
					// reaches this listener, so a refill can update the slot and its stored name.
					public void itemStateChanged(ItemEvent e) {

						if(programNumber==1) {
							if( (e.getStateChange() == ItemEvent.SELECTED) && (e.getItem() != firstRunConfiguration) ) {
								firstRunConfiguration = (RunConfigurationInterface) e.getItem();
								setLastRunConfiguration(firstRunConfiguration, true);
								// The tooltip shows the full name, since the combo is at most 150
								// pixels wide.
								cmbRunConfiguration.setToolTipText(firstRunConfiguration.getName());
							}
						}
							
						else {
							if( (e.getStateChange() == ItemEvent.SELECTED) && (e.getItem() != secondRunConfiguration) ) {
								secondRunConfiguration = (RunConfigurationInterface) e.getItem();
								setLastRunConfiguration(secondRunConfiguration, false);
								cmbRunConfiguration.setToolTipText(secondRunConfiguration.getName());
							}
						}
						
					}
				});
				
				butShowRunConfig.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent event){
						
						// Records the slot before opening the editor, because the editor later
						// calls back setRunConfiguration, which reads isFirstSelected.
						if(programNumber==1) {
							currentRunConfig = firstRunConfiguration;
							isFirstSelected = true;
						}
						else {
							currentRunConfig = secondRunConfiguration;
							isFirstSelected = false;
						}
						
						// An empty slot falls back to the selected project's default
						// configuration; with no project selected the click does nothing.
						if(currentRunConfig!=null)
							((GuiInvocator) GuiAbstractManager.getInstance().getGuiInvocator()).showRunConfiguration(currentRunConfig.getProject(), currentRunConfig, getOutputTitle());
						else if(cmbProject.getSelectedItem()!=null)
							((GuiInvocator) GuiAbstractManager.getInstance().getGuiInvocator()).showRunConfiguration((Project) cmbProject.getSelectedItem(), ((Project) cmbProject.getSelectedItem()).getDefaultRunConfiguration(), getOutputTitle());
					}
				});
				
				// End of listeners
				
				pnlPrograms.add(pnlProgram);
				
				// Internal buttons
				if(i == 1){
					// Created only in the first pass, so the swap button sits between the two
					// program panels.
					butInvert = new JButton(GuiAbstractManager.getIcon("INVERT_ICON"));
					butInvert.setToolTipText("Switch ASP Programs");
					pnlPrograms.add(butInvert);
					
					butInvert.addActionListener(new ActionListener(){
						public void actionPerformed(ActionEvent event){
							// Passes the pair in reverse order. With first A and second B, the
							// result is first B and second A, and both stored names are updated.
							setRunConfigurations( (Project) cmbProject.getSelectedItem(), secondRunConfiguration, firstRunConfiguration);
						}
					});
					
					// Keeps references so later methods can reach each slot's combo by number.
					lblRunConfigurationTitle1 = lblRunConfiguration;
					cmbRunConfiguration1 = cmbRunConfiguration;
				}
				else {
					pnlPrograms.add(Box.createHorizontalStrut(30));
					
					lblRunConfigurationTitle2 = lblRunConfiguration;
					cmbRunConfiguration2 = cmbRunConfiguration;
				}
				
				
			}
			
			
			
			add(pnlPrograms);
			
			JPanel pnlButtons = new JPanel();
			pnlButtons.setAlignmentX(Component.LEFT_ALIGNMENT);
			
			butRun = new JButton(GuiAbstractManager.getText("RUN_COMMAND"));
			butRun.setToolTipText("Launch ARVis with selected Run Configurations");
			butRun.setIcon(GuiAbstractManager.getIcon("RUN_ICON"));
			butRun.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e) {						
					
					// Run does nothing, and shows nothing, unless both slots hold a configuration.
					if(firstRunConfiguration!=null && secondRunConfiguration!=null) {
						// Create ARVis configuration file
						File arvisFile = null;
						try {
							// Any failure while writing the file is shown and leaves arvisFile
							// null, so no process is started.
							arvisFile = createARVisXmlFile(firstRunConfiguration, secondRunConfiguration);
						} catch (Exception e1) {
							JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), e1.getMessage(), "Problem on ARVis configuration file", JOptionPane.ERROR_MESSAGE);
						}
						
						if(arvisFile!=null) {
							
							// try to run arvis
							try {
								
								// runArvis holds this event thread for about two seconds while it
								// collects early error output. A missing executable path arrives
								// here as an IOException.
								int exitValue = runArvis(arvisFile);
								
								if(exitValue!=0)
									JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "Process executed with exit value "+exitValue, "ARVis execution", JOptionPane.WARNING_MESSAGE);
								
							} catch (IOException e1) {
								JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), e1.getMessage(), "ARVis execution problem", JOptionPane.ERROR_MESSAGE);
							}
							
						}
							
					}
					
					
				}
				
			});
			pnlButtons.add(butRun);
			
			butCancel = new JButton(GuiAbstractManager.getText("CLOSE_COMMAND"));
			butCancel.setIcon(GuiAbstractManager.getIcon("CANCEL_BUTTON_ICON"));
			butCancel.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent event){
					// closeWindow hides and disposes the dialog, which triggers the windowClosed
					// handler that unregisters it.
					closeWindow();
				}
			});
			pnlButtons.add(butCancel);
			
			add(pnlButtons);
			
		}
		
		/**
		 * Get the current Project in Program selection
		 * @return The program
		 */
		public Project getProject() {
			// Null when the workspace has no projects.
			return (Project)this.cmbProject.getSelectedItem();
		}
		
		/**
		 * Fill the run configuration list by the selected project list
		 * @param toASPProgram1 {@code true} If we want refresh the first asp program run configuration list,
		 *  {@code false} for refresh the second one
		 */
		public void setRunConfigurationListsByProject(boolean toASPProgram1) {
			
			JComboBox cmbRunConfiguration;
			
			if(toASPProgram1)
				cmbRunConfiguration = cmbRunConfiguration1;
			else
				cmbRunConfiguration = cmbRunConfiguration2;

			// The previous selection is remembered so it can be restored after the list is
			// rebuilt. The cast requires every item to be a RunConfigurationMemorySupport.
			RunConfigurationMemorySupport curRunConf = (RunConfigurationMemorySupport) cmbRunConfiguration.getSelectedItem();
			// Clearing and refilling fires the item listener; adding the first item into the empty
			// combo makes it selected.
			cmbRunConfiguration.removeAllItems();
			Project project = (Project) this.cmbProject.getSelectedItem();

			// With no project selected the list stays empty.
			if(project != null){
				for(RunConfigurationInterface runConf : project.getRunConfigurations())
					cmbRunConfiguration.addItem(runConf);

				// On a non-editable combo, an item not in the new list is ignored by
				// setSelectedItem, leaving the first added item selected; a null previous
				// selection clears the selection.
				cmbRunConfiguration.setSelectedItem(curRunConf);
			}
			
		}
		
		// Selects the project and the two run configurations, filling in missing ones
		public void setRunConfigurations(ProjectInterface project, RunConfigurationInterface firstRunConfiguration, RunConfigurationInterface secondRunConfiguration) {

			// The project parameter is reassigned in the first pass and reused in the second. With
			// project null and the first configuration from P, P is also used to fill the second
			// slot.
			for(int i=1;i<=2;i++){
				
				JComboBox cmbRunConfiguration;
				RunConfigurationInterface runConfig;
				
				if(i==1) {
					cmbRunConfiguration = cmbRunConfiguration1;
					runConfig = firstRunConfiguration;
				}
				else {
					cmbRunConfiguration = cmbRunConfiguration2;
					runConfig = secondRunConfiguration;
				}

				// Resolution order for a missing project: the slot's configuration's project, then
				// the first project in the combo.
				if(project==null){
					if(runConfig!=null)
						project = runConfig.getProject();
					else if(this.cmbProject.getItemCount() > 0 )
						project = (Project) this.cmbProject.getItemAt(0);
				}
				
				if(project != null){
					this.cmbProject.setToolTipText(project.getName());
					// Identity check so the project listeners do not fire when the project is
					// already selected.
					if(this.cmbProject.getSelectedItem() != project)
						this.cmbProject.setSelectedItem(project);
					
					// Fill run configuration list
					setRunConfigurationListsByProject(i==1);
					
					// An empty slot takes the project's last configuration from the manager, so
					// both slots can end up with the same configuration.
					if(runConfig == null)
						runConfig = RunConfigurationManager.getInstance().getLastRunConfiguration(project);
					
				}
				else
					this.cmbProject.setToolTipText("");

				

				if(runConfig != null){
					// If runConfig is not in the combo's list the selection does not change, but
					// the field below still takes runConfig.
					if(cmbRunConfiguration.getSelectedItem() != runConfig)
						cmbRunConfiguration.setSelectedItem(runConfig);
					cmbRunConfiguration.setToolTipText(runConfig.getName());
				}
				else
					cmbRunConfiguration.setToolTipText("");


				// Both the panel field and the session and stored values are written, so Run, the
				// editor and a reopened dialog all see the same choice.
				if(i==1) {
					this.firstRunConfiguration = runConfig;
					setLastRunConfiguration(runConfig, true);
				}
				else {
					this.secondRunConfiguration = runConfig;
					setLastRunConfiguration(runConfig, false);
				}
			}

			

		}
		
	}
	
	/**
	 * Provide information when moving on web site link
	 */
	class InfoLinkPanel extends JPanel {
		
		/**
		 * A plain text label and a clickable label, shown side by side on a white background.
		 */
		JLabel lblWebSiteInfo = new JLabel();
		JLabel linkWebSite= new JLabel();
		
		public InfoLinkPanel() {
			setLayout(new BorderLayout());
			
			lblWebSiteInfo.setText("For more information please visit ");;
			lblWebSiteInfo.setOpaque(true);
			lblWebSiteInfo.setBackground(Color.WHITE);
			
			// HTML only styles the text as a link; the click is handled by the mouse listener
			// below, not by the anchor.
			linkWebSite.setText("<HTML><a href=\""+ARVIS_WEBSITE+"\">"+ARVIS_WEBSITE+ "</a></i></HTML>");
			linkWebSite.setOpaque(true);
			linkWebSite.setBackground(Color.WHITE);
			
			Box boxWebSite = Box.createHorizontalBox();
	        boxWebSite.add(lblWebSiteInfo);
	        boxWebSite.add(linkWebSite); 
	        
	        add(boxWebSite);
	        
	        linkWebSite.addMouseMotionListener(new MouseMotionListener(){
	            public void mouseDragged(MouseEvent event){}
	            public void mouseMoved(MouseEvent event){
	                // Sets the hand cursor on the first mouse move; it then stays for the label.
	                linkWebSite.setCursor(new Cursor(Cursor.HAND_CURSOR));
	            }
	        });
	        linkWebSite.addMouseListener(new MouseAdapter(){
	            public void mouseClicked(MouseEvent event){
	            	// Opens the system browser on the tool's site through AppUtils.
	            	AppUtils.openBrowser(ARVIS_WEBSITE);
	            }
	        });

		}
				
	}

	@Override
	public RunConfigurationInterface getRunConfiguration() {
		// The configuration of the slot that last opened the editor; null until one of the editor
		// buttons has been used.
		return pnlArvis.currentRunConfig;
	}

	@Override
	public void setRunConfigurationListsByProject() {
		// Rebuilds both lists, so configurations added or removed in the editor appear in both
		// slots.
		pnlArvis.setRunConfigurationListsByProject(true);
		pnlArvis.setRunConfigurationListsByProject(false);
	}

	@Override
	public void setRunConfiguration(RunConfigurationInterface runConfiguration) {
		
		RunConfigurationInterface firstRunConfig = pnlArvis.firstRunConfiguration;
		RunConfigurationInterface secondRunConfig = pnlArvis.secondRunConfiguration;
		
		// isFirstSelected defaults to false, so a callback that arrives before any editor button
		// has been used goes to the second slot.
		if(pnlArvis.isFirstSelected)
			firstRunConfig = runConfiguration;
		else
			secondRunConfig=runConfiguration;
		pnlArvis.currentRunConfig = runConfiguration;
		// The returned configuration's project becomes the selected project, and the other slot is
		// kept as it was.
		pnlArvis.setRunConfigurations(runConfiguration.getProject(), firstRunConfig, secondRunConfig);
		
	}

	@Override
	public void closeWindow() {
		// Hiding first and then disposing frees the window resources and fires windowClosed.
		this.setVisible(false);
		this.dispose();

	}

	@Override
	public String getOutputTitle() {
		// Localized label passed to the run configuration editor as its output title.
		return GuiAbstractManager.getText("SHOW_IN_ARVIS_PANEL");
	}

	
	// ================ FUNCTIONS ===================
	
	/**
	 * Create the ARVIs configuration xml file according to the selected run configuration
	 * @param firstRunConfig The ASP Program Run Configuration relative to the nodes of the graph
	 * @param secondRunConfig The ASP Program Run Configuration relative to the edges of the graph
	 * @return The xml file
	 * @throws IOException When an I/O error happens
	 * @throws Exception If the file doesn't exists and could not created
	 */
	public static File createARVisXmlFile(RunConfigurationInterface firstRunConfig, RunConfigurationInterface secondRunConfig) throws IOException, Exception{
		
		// Resulting document: root arvis with programs1, programs2 and aspideProjectPath children,
		// pretty-printed by JDOM.
		Element root = new Element("arvis");
		
		// For each run configuration an element is added
		root.addContent(createProgramElement(firstRunConfig, "programs1"));
		root.addContent(createProgramElement(secondRunConfig, "programs2"));
		
		// Add project path (the same for first and second program)
		Element aspideProject = new Element("aspideProjectPath");
		String projectAbsolutePath;
		try{
			// The project path comes only from the first configuration; if canonical resolution
			// fails, the absolute path is written instead.
			projectAbsolutePath = new File(firstRunConfig.getProject().getAbsolutePath()).getCanonicalPath();
		}catch(IOException e){
			projectAbsolutePath = firstRunConfig.getProject().getAbsolutePath();
			e.printStackTrace();
		}
		aspideProject.setText(projectAbsolutePath);
		root.addContent(aspideProject);
		
		Document doc = new Document(root);

		XMLOutputter outputter = new XMLOutputter();

		//generating a pretty format output and writing into a file
		outputter.setFormat(Format.getPrettyFormat());
		
		// A fixed file in a hidden folder under the user's home, so each run overwrites the same
		// file. createNewFile throws an IOException if that folder is missing.
		String appHomePath = System.getProperty("user.home")+"/."+"ASPIDE".toLowerCase()+"/";
		File arvisXmlFile=new File(appHomePath+"aspideArvisConfig.xml");
		
		if(!arvisXmlFile.exists()){
			boolean created = arvisXmlFile.createNewFile();
			if(!created)
				throw new Exception("Could not create ARVis configuration file: "+arvisXmlFile.getAbsolutePath() +"\n"+
									"If the problem persists contact the "+"ASPIDE"+" development team");
		}
		// The file is removed when the JVM exits, not after the launched process reads it.
		arvisXmlFile.deleteOnExit();
		
		PrintStream output=null;
		
		try {
			// Opening a PrintStream on an existing file truncates it before the new document is
			// written.
			output = new PrintStream(arvisXmlFile);
			outputter.output(doc, output);
			output.close();
		} catch (IOException e) {
			if(output!=null)
				output.close();
			e.printStackTrace();
			throw new IOException("Problem on defining the ARVis configuration file: "+arvisXmlFile.getAbsolutePath()+e.getMessage());
		}
		
		// Closing a PrintStream that is already closed has no effect, so this second close is
		// harmless.
		if(output!=null)
			output.close();
		
		return arvisXmlFile;
		
	}
	
	/**
	 * Create xml Element to add into ARVis configuration xml file
	 * @param runConfiguration The program Run Configuration
	 * @param name The name of the Element, it should be programs1 or programs2
	 * @return The Element
	 */
	private static Element createProgramElement(RunConfigurationInterface runConfiguration, String name) {
		// Options and included files come from the executable configuration returned by the
		// manager, while solver data and the model count are read from the configuration passed
		// in. The cast requires a RunConfigurationMemorySupport.
		RunConfiguration runConfig = RunConfigurationManager.getInstance().getExecutableRunConfiguration((RunConfigurationMemorySupport) runConfiguration);

		Element program = new Element(name);
		
		Element solver = new Element("solver");
		// The type attribute is written only when an executable name is set; the path is always
		// written as text.
		if(!runConfiguration.getExecutableName().equals(""))
			solver.setAttribute("type", runConfiguration.getExecutableName());
		solver.setText(runConfiguration.getExecutablePath());
		
		program.addContent(solver);
		
		// A negative count leaves out maxmodeln; for 0 the element text is "0".
		if(runConfiguration.getMaxModelNumber()>=0){
			Element maxModel=new Element("maxmodeln");
			maxModel.setText(""+ runConfiguration.getMaxModelNumber());
			program.addContent(maxModel);
		}
		
		// Add the options of ASP solver
		for(String param:runConfig.getOptions()) {
			// We want to be set the max model number from max model number parameter
			if(!param.startsWith("-n="))
			{
				Element parameter = new Element("parameter");
				parameter.setText(param);
				program.addContent(parameter);
			}
		}
		
		// A copy, because generateFilesByRewriters removes the rewritten inputs from it. With
		// inputs a.lp and b.lp and a rewriter on [b.lp], the files are a.lp, then the rewritten
		// output's path.
		List<String> pathsWithNoRewriters=new ArrayList<String>(runConfig.getIncludedFilePaths());
		List<String> pathsWithRewriters=generateFilesByRewriters(runConfig, pathsWithNoRewriters);
		
		// Add the input files
		for(String path: pathsWithNoRewriters){
			Element file = new Element("file");
			file.setText(path);
			program.addContent(file);
		}
		
		// The files derived by a re-writer are added in the end
		for(String path:pathsWithRewriters){
			Element file = new Element("file");
			file.setText(path);
			program.addContent(file);
		}
		

		return program;
	}
	
	/**
	 * Return the files Path of the input files processed by a rewriter 
	 * (the e-rewriting of them is done by this function)
	 * @param runConfiguration The run configuration of an ASP program
	 * @param pathsWithNoRewriters The path of the input files 
	 * @return The list of paths of all the files derived by the re-writer
	 */
	private static List<String> generateFilesByRewriters(RunConfiguration runConfiguration, List<String> pathsWithNoRewriters){
		
		// Each map key is a group of input paths rewritten together into one output file.
		List<String> rewrittenFilePaths = new ArrayList<String>();
		
		HashMap<List<String>, RewritingPlugin> rewriters = runConfiguration.getExecutionRewritersOfFiles();
		for(List<String> filesPath: rewriters.keySet()) {
			
			RewritingPlugin rewriter = rewriters.get(filesPath);
			// A null rewriter skips its group, so those paths stay in the plain input list.
			if(rewriter!=null) {
				
				try {
					List<File> filesWithRew = new ArrayList<File>();
					for(String filePath:filesPath) {
						
						File fileWithRewriter = new File(filePath);
						
						// A missing input is created empty so the rewriter always receives
						// existing files.
						if(!fileWithRewriter.exists())
							fileWithRewriter.createNewFile();
						
						filesWithRew.add(fileWithRewriter);
						// Removal uses string equality and drops only the first matching path.
						// Inputs removed before a failure stay removed even if the group then adds
						// no output.
						pathsWithNoRewriters.remove(filePath);
					}
					
					
					// A PluginException or IOException from rewrite is printed, and this group
					// contributes no file.
					File rewrittenFile = rewriter.rewrite(filesWithRew);
					
					// The rewritten file is moved to a dot-prefixed name in the same directory.
					// For example, /p/out.lp becomes /p/.out.lp. That new path is the one listed (or
					// the original one if the move fails), and it is deleted when the JVM exits.
					File newFile = new File(rewrittenFile.getParentFile().getAbsolutePath()+"/."+rewrittenFile.getName());
					// A stale file of the target name is deleted first, because renameTo may fail
					// when the target exists.
					newFile.delete();
					if(rewrittenFile.renameTo(newFile))
						rewrittenFile.delete();
					else
						newFile = rewrittenFile;
					newFile.deleteOnExit();
					
					String absoluteFilePath;
					try{
						// The canonical path is listed when it can be resolved, otherwise the
						// absolute path.
						absoluteFilePath = newFile.getCanonicalPath();
					}catch(IOException e){
						absoluteFilePath = newFile.getAbsolutePath();
						e.printStackTrace();
					}
					rewrittenFilePaths.add(absoluteFilePath);
					
					
				} catch (PluginException e) {
					e.printStackTrace();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}
		
		
		return rewrittenFilePaths;
	}
	
	/**
	 * Run ARVis asynchronously
	 * @param arvisXmlFile The ARVis configuration file
	 * @return Always 0, the process is not waited for
	 * @throws IOException
	 */
	public static int runArvis(File arvisXmlFile) throws IOException{
		
		// Get the default ARVis executable
		String arvisPath=null;
		for(ExecutableInfo exec:preferencesSettings.getExecutablesSolvers()){
			// The body runs only while no path has been found and the entry is a default one. The
			// result is the location of the first default executable named ARVIS_NAME; non-default
			// entries are never used.
			if(!(arvisPath!=null || !exec.isDefault()))
				if(exec.getName().equals(PreferencesSettings.ARVIS_NAME))
					arvisPath=exec.getLocation();
		}
		
		// A blank or missing location throws FileNotFoundException, an IOException that the Run
		// button shows in an error dialog.
		if(arvisPath==null || arvisPath.trim().equals(""))
			throw new FileNotFoundException("The location of ARVis is not specified.\nPlease specify the path of ARVis using the Preferences menu.");
		
		File arvisExecFile = new File(arvisPath);
		if(!arvisExecFile.exists())
			throw new FileNotFoundException("Path of ARVis "+ arvisExecFile.getCanonicalPath()+" not found.\nPlease specify the correct path "+"using the Preferences menu.");
			
		
		// Array form passes each path as one argument, so spaces in paths are not split. The
		// command is the current JVM's java binary, -jar, the jar path, a flag and the config
		// path.
		final String[] arvisCall = new String[5];

		// Use the java of the current runtime
		arvisCall[0] = System.getProperty("java.home") + "/bin/java";
		arvisCall[1] = "-jar";
		arvisCall[2] = arvisExecFile.getCanonicalPath();
		arvisCall[3] = "--aspide";	
		arvisCall[4] = arvisXmlFile.getCanonicalPath(); // ARVis configuration file

		final Process arvisProcess = Runtime.getRuntime().exec(arvisCall);
		
		// Catch errors
		final BufferedReader errorReader = new BufferedReader(new InputStreamReader(arvisProcess.getErrorStream()));
		final StringBuffer errorBuffer = new StringBuffer();
		new Thread() {
			@Override
			public void run() {
				try {
					String errorLine;
					while ((errorLine = errorReader.readLine()) != null)
						errorBuffer.append(errorLine + "\n");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
		
		try {
			// A fixed two-second wait; error output arriving later is collected but never shown.
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	
		
		// The buffer is not empty only if something has already arrived on stderr. The error
		// text collected so far goes into one message.
		if(errorBuffer.length()>0){
			String error = errorBuffer.toString();

			Component comp = GuiAbstractManager.getInstance().getMasterFrame();
			// The parent is the last ARVisExecutionDialog found in openedDialogs, else the master
			// frame.
			for(RunConfigurationDialogInvoker dialog: openedDialogs)
				if(dialog instanceof ARVisExecutionDialog)
					comp=(Component) dialog;
			
			JOptionPane.showMessageDialog(comp, 
					"Problem on executing ARVis:\n"+ error,
					"ARVis Execution Problem", JOptionPane.ERROR_MESSAGE);

		}
		
		// Waits off the calling thread: it starts the stdout reader, blocks until the process
		// ends, then stops the reader.
		new Thread() {
			@Override
			public void run() {
				try {
					
					ReadSavedElements readThread = new ReadSavedElements(arvisProcess.getInputStream());
					readThread.start();
					
					arvisProcess.waitFor();
					
					// Sets the reader's stop flag; the reader also ends on its own once readLine
					// reaches end of stream.
					readThread.interrupt();
					
				} catch (InterruptedException e) {
					// This message is shown from the waiting thread, not the event thread.
					JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), 
							"ARVis was interrupted in an unexpected way.\n"+ e.getMessage(),
							"ARVis interruption", JOptionPane.ERROR_MESSAGE);
					e.printStackTrace();
					
				}
			}
		}.start();
			
		
		// The process is not awaited, so the result is 0 whenever launching succeeds.
		return 0;
		
	}
	
	/**
	 * Read text file path to import inside project
	 */
	public static class ReadSavedElements extends Thread{
		
		BufferedReader reader;
		/**
		 * Volatile, because it is written by the waiting thread through interrupt and read by this
		 * reader thread.
		 */
		volatile boolean stop = false;
		
		public ReadSavedElements(InputStream inputStream) {
			reader = new BufferedReader(new InputStreamReader(inputStream));
		}
		
		@Override
		public void run() {
				
			// The inner loop reads until end of stream and then the break ends the thread. The
			// outer loop only repeats after an IOException, and stops once stop is set.
			while(!stop){
				
				try {
					
					String line = reader.readLine();
					
					while(line != null){
						
						// Lines are trimmed, then matched by prefix. "savedImage=/a/g.png" gives
						// "/a/g.png"; lines with neither prefix are ignored.
						line = line.trim();
						String importFilePath = null;
						
						if(line.startsWith("savedImage=")){
							importFilePath = line.substring("savedImage=".length());
						}else if(line.startsWith("savedText=")){
							importFilePath = line.substring("savedText=".length());
						}
						
						if(importFilePath!=null){
							
							File file = new File(importFilePath);
							// Paths that do not exist are skipped. Import failures are printed and
							// reading goes on with the next line.
							if(file.exists()) {
								try {
									// Importing ASP graphics file
									GuiController.getInstance().importInternalFile(file);
								} catch (ProjectFileConfigurationException e) {
									e.printStackTrace();
								} catch (TestFileNotInTestSuiteFolderException e) {
									e.printStackTrace();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
								
						}
						
						line = reader.readLine();
					}
					break;
					
					
				} catch (IOException e) {
					e.printStackTrace();
				}

				
			}
		}
		
		@Override
		public void interrupt() {
			// The flag is set before the normal Thread interrupt, so the outer loop ends even if
			// readLine does not react to the interrupt.
			stop=true;
			super.interrupt();
		}
		
	}
	
	@Override
	public Project getProject() {
		// Delegates to the panel's project combo; null when no project is selected.
		return this.pnlArvis.getProject();
	}

	

}
