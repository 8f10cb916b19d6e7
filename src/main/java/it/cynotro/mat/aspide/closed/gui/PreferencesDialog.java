/*
 * Shows a modal preferences window over the master frame, with an info strip on top and one tab
 * per preferences panel below. initPanels appends nine panels through
 * TabbedPreferences.addPreferencePanel, which keeps the shared panels list and the tab pane in
 * step. The tab listener refreshes the info strip from the panels entry at the selected index. The
 * class passed to the constructor picks which tab opens first.
 */
package it.cynotro.mat.aspide.closed.gui;

import it.cynotro.mat.aspide.closed.gui.debug2.DebugPreferencesPanel;
import it.cynotro.mat.aspide.closed.gui.debug2.DebugUtils;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.DLVSyntaxEditor;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.DefaultSyntaxEditor;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.TYPSyntaxEditor;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.TestSyntaxEditor;
import it.cynotro.mat.aspide.closed.gui.visual.VisualPreferencesPanel;
import it.cynotro.mat.aspide.closed.plugin.PluginManager;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.InfoPanel;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PreferencesDialog extends JDialog{
	
	//Information to Frame creation
	int XFrameSize = 800;
	/**
	 * Dialog size in pixels; the inner panel reuses these for its null-layout bounds, so the info
	 * strip and the tabs are 795 pixels wide.
	 */
	int YFrameSize = 680;
	
	TabbedPreferences tabbedPreferences;	
	
	//The panel for general info
	InfoPanel infoPanel;
	
	//The list of panels
	List<PreferencesPanelInterface> panels = new ArrayList<PreferencesPanelInterface>();
	
	/**
	 * Matched by initPanels against known editor and manager classes to preselect a tab; null or
	 * an unmatched class keeps tab 0.
	 */
	Class<? extends Object> clazz; 
		
	public PreferencesDialog (Class<? extends Object> clazz)
	{
		super(GuiAbstractManager.getInstance().getMasterFrame(),true);
		this.clazz = clazz;
		initialize();
			
	}
	
	private void initialize ()
	{
		setTitle(GuiAbstractManager.getText("PREFERENCES_TITLE"));
		setSize(XFrameSize,YFrameSize);
		setResizable(false);
		centreFrame();
		
		tabbedPreferences = new TabbedPreferences();
		
		setContentPane(tabbedPreferences);
		
		initPanels();
		
		// For a modal dialog this call blocks until the dialog is closed, so every panel has to be
		// added before it.
		setVisible(true);	
		setResizable(false);	
	}
	
	private void centreFrame ()
	{
		setLocationRelativeTo(GuiAbstractManager.getInstance().getMasterFrame());
			
	}
	
	/**
	 * Initialize the preferences panels
	 *
	 */
	private void initPanels()
	{
		// Insertion order fixes the indices used below: 0 DLV, 1 TYP, 2 Test, 3 default editor, 4
		// visual, 5 debug, 6 solvers, 7 schema, 8 plugin.
		tabbedPreferences.addPreferencePanel(new DLVPreferencesPanel(this));
		tabbedPreferences.addPreferencePanel(new TYPPreferencesPanel(this));
		tabbedPreferences.addPreferencePanel(new TestPreferencesPanel(this));
		tabbedPreferences.addPreferencePanel(new DefaultEditorPreferencesPanel(this));
		tabbedPreferences.addPreferencePanel(new VisualPreferencesPanel(this));
		tabbedPreferences.addPreferencePanel(new DebugPreferencesPanel(this));
		tabbedPreferences.addPreferencePanel(new SolversPreferencesPanel(this, false));
		tabbedPreferences.addPreferencePanel(new SchemaPreferencesPanel(this));
		tabbedPreferences.addPreferencePanel(new PluginPreferencesPanel(this));
		if(clazz != null) {			
			if(clazz.equals(DLVSyntaxEditor.class)) {
				// Changing the selected index fires the tab listener, so the info strip follows
				// the preselected tab.
				tabbedPreferences.getTabbedPane().setSelectedIndex(0);
			} else if(clazz.equals(TYPSyntaxEditor.class)) {
				tabbedPreferences.getTabbedPane().setSelectedIndex(1);
			} else if(clazz.equals(TestSyntaxEditor.class)) {
				tabbedPreferences.getTabbedPane().setSelectedIndex(2);
			} else if(clazz.equals(DefaultSyntaxEditor.class)) {
				tabbedPreferences.getTabbedPane().setSelectedIndex(3);
			} else if(clazz.equals(DebugUtils.class)) {
				tabbedPreferences.getTabbedPane().setSelectedIndex(5);
			} else if(clazz.equals(PluginManager.class)) {
				tabbedPreferences.getTabbedPane().setSelectedIndex(8);
			}
		}
	}
	
	
	//The Main Panel - It contains a JTabbedPanel and a InfoPanel
	class TabbedPreferences extends JPanel
	{
		JTabbedPane tabbedPane;
		
		public TabbedPreferences()
		{
			tabbedPane = new JTabbedPane();
			// Absolute positioning: the info panel sits at the origin, 100 pixels high, and the
			// tab pane starts at y 100 with height 500.
			setLayout(null);
			setSize(XFrameSize,YFrameSize);
			
			
			//Create Info Panel
			infoPanel = new InfoPanel("", "");
			infoPanel.setSize(new Dimension(XFrameSize-5,100));
			add(infoPanel);
			
			
			
			
			tabbedPane.setSize(XFrameSize-5,500);
			tabbedPane.setLocation(0 ,100);
			add(tabbedPane);
			
			
			//Events to JTabbedPane
			tabbedPane.addChangeListener(new ChangeListener()
			{
				public void stateChanged(ChangeEvent e) 
				{
					// Tabs and panels entries are appended together, so tab i maps to panels entry
					// i; the check keeps the lookup within the list.
					if(tabbedPane.getSelectedIndex() < panels.size())
					{
						infoPanel.setInfo(panels.get(tabbedPane.getSelectedIndex()).getInfo());
						infoPanel.setTitleInfo(panels.get(tabbedPane.getSelectedIndex()).getTitleInfo());
						infoPanel.setIconLabel(panels.get(tabbedPane.getSelectedIndex()).getIcon());
					}
					
					
				}
				
			});
		}
		
		
		public void addPreferencePanel(PreferencesPanelInterface panel)
		{
			panels.add(panel);
			// Every implementation must also be a JPanel, or this cast throws ClassCastException.
			tabbedPane.addTab(panel.getTabTitle(), (JPanel) panel);
			
			// Resets the strip to the first panel after each addition, so while panels are added
			// it matches tab 0, which is selected by default.
			infoPanel.setInfo(panels.get(0).getInfo());
			infoPanel.setTitleInfo(panels.get(0).getTitleInfo());
			infoPanel.setIconLabel(panels.get(0).getIcon());
			
			
		}

		public JTabbedPane getTabbedPane() {
			return tabbedPane;
		}
		
		
		
	}
	

}
