/*
 * Builds a preferences tab where the user reorders two schema priority lists, one for files and
 * one for projects, each stored in the shared PreferencesSettings as a comma-separated string. The
 * constructor fetches the settings, then initialize splits each stored string into a
 * SchemaPriorityPanel and adds the Save and Cancel row. Moving an entry up or down enables Save.
 * Save runs updatePreferences, which joins each list back into a string in the settings, clears
 * predicates on every DLVFile of every workspace project and refreshes open visual program
 * editors, and only then persists the settings to storage.
 */
package it.cynotro.mat.aspide.closed.gui;

import it.cynotro.mat.aspide.closed.PreferencesSettings;
import it.cynotro.mat.aspide.closed.model.DLVFile;
import it.cynotro.mat.aspide.closed.model.Workspace;
import it.cynotro.mat.aspide.closed.visual.controller.VisualProgramController;
import it.cynotro.mat.aspide.closed.visual.model.VisualModel;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.gui.FlexGridLayout;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;
import it.cynotro.mat.aspide.lgpl.gui.FileGuiSupport;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The Class SchemaPreferencesPanel.
 * 
 */
public class SchemaPreferencesPanel extends JPanel implements PreferencesPanelInterface {

    /** The preferences settings. */
    PreferencesSettings preferencesSetting;

    /** The main panel. */
    JPanel mainPanel = new JPanel();

    /** The schema priority in the project panel. */
    SchemaPriorityPanel schemaPriorityInProjectPanel;

    /** The schema priority in the file panel. */
    SchemaPriorityPanel schemaPriorityInFilePanel;

    /** The coman panel. */
    JPanel commanPanel = new JPanel();

    /** The save button. */
    JButton saveButton;

    /** The cancel button. */
    JButton cancelButton;

    /** The preferences dialog. */
    PreferencesDialog preferencesDialog;

    /**
     * Instantiates a new schema preferences panel.
     * @param preferencesDialog
     */
    public SchemaPreferencesPanel(PreferencesDialog preferencesDialog) {
        // preferencesSetting must be assigned before initialize runs, because initialize reads
        // both stored orders from it; the cast requires the manager's setting to be a GuiSetting.
        preferencesSetting = ((GuiSetting) GuiAbstractManager.getInstance().getSetting()).getPreferencesSettings();
        saveButton = new JButton("Save");
        cancelButton = new JButton("Cancel");
        // The outer grid has three rows, filled in order by mainPanel here, the command row and a
        // bottom spacer at the end of initialize.
        this.setLayout(new FlexGridLayout(3, 1));
        this.preferencesDialog = preferencesDialog;
        // Only two children go into this grid: the row of priority lists and a spacer label.
        mainPanel.setLayout(new FlexGridLayout(6, 1));
        this.add(mainPanel);
        this.initialize();

    }

    /**
     * Initialize.
     */
    private void initialize() {
        Color buttonColor = new Color(200, 200, 200);

        cancelButton.setIcon(GuiAbstractManager.getIcon("CANCEL_BUTTON_ICON"));

        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Cancel only hides the dialog; it neither reverts the reordered lists nor touches
                // the settings.
                preferencesDialog.setVisible(false);
            }
        });

        // Save starts disabled, and only an actual move in either list enables it.
        saveButton.setEnabled(false);
        saveButton.setIcon(GuiAbstractManager.getIcon("SAVE_BUTTON_ICON"));

        saveButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                try {
                    // The in-memory settings are updated and files and views refreshed before the
                    // write to storage; if the write throws, those changes stay in place, Save
                    // remains enabled, and the user sees an error dialog and can retry.
                    updatePreferences();
                    GuiAbstractManager.getInstance().getSetting().savePreferencesSettings();
                    saveButton.setEnabled(false);
                } catch (IOException e1) {
                    e1.printStackTrace();
                    JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "The preferences could not be saved: " + e1.getMessage(), "Save", JOptionPane.ERROR_MESSAGE);
                }
            }
        });

        // Priorities Panel

        JPanel prioritiesPanel = new JPanel();
        prioritiesPanel.setLayout(new BoxLayout(prioritiesPanel, BoxLayout.X_AXIS));

        // In File Priority Panel
        schemaPriorityInFilePanel = new SchemaPriorityPanel(true);
        // The stored order is split on commas, so "a,b,c" gives three rows in that order; an empty
        // string yields one empty row, and trailing commas produce no rows.
        for (String element : preferencesSetting.getSchemaPriorityOrderInFile().split(",")) {
            schemaPriorityInFilePanel.addElement(element);
        }
        // Left alignment keeps both lists lined up inside the horizontal BoxLayout.
        schemaPriorityInFilePanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        prioritiesPanel.add(schemaPriorityInFilePanel);

        // In Project priority Panel
        schemaPriorityInProjectPanel = new SchemaPriorityPanel(false);
        for (String element : preferencesSetting.getSchemaPriorityOrderInProject().split(",")) {
            schemaPriorityInProjectPanel.addElement(element);
        }
        schemaPriorityInProjectPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        prioritiesPanel.add(schemaPriorityInProjectPanel);

        mainPanel.add(prioritiesPanel);

        // Separator command panel

        JLabel project_template_separator = new JLabel();
        // Invisible label used only as a 100-pixel vertical gap below the lists.
        project_template_separator.setPreferredSize(new Dimension(5, 100));
        mainPanel.add(project_template_separator);

        // One row of five cells: spacer, Save, spacer, Cancel, spacer, which puts the two buttons
        // roughly in the middle.
        commanPanel.setLayout(new FlexGridLayout(1, 5));
        JLabel commandSeparator1 = new JLabel();
        commandSeparator1.setPreferredSize(new Dimension(100, 20));
        commanPanel.add(commandSeparator1);
        commanPanel.add(saveButton);
        JLabel commandSeparator2 = new JLabel();
        commandSeparator2.setPreferredSize(new Dimension(30, 20));
        commanPanel.add(commandSeparator2);
        commanPanel.add(cancelButton);
        JLabel commandSeparator3 = new JLabel();
        commandSeparator3.setPreferredSize(new Dimension(100, 20));
        commanPanel.add(commandSeparator3);

        this.add(commanPanel);
        JLabel ultimateSeparator = new JLabel();
        ultimateSeparator.setPreferredSize(new Dimension(5, 150));
        this.add(ultimateSeparator);
    }

    /**
     * Update preferences.
     */
    private void updatePreferences() {
        // Set the backend preferences
        schemaPriorityInProjectPanel.updatePreferences();
        // Both orders are written to the shared settings before any file or view is touched below.
        schemaPriorityInFilePanel.updatePreferences();
        // update all DLVFile
        for (ProjectInterface project : Workspace.getWorkspace().getProjectList()) {
            // Each entry of the project's file list is cast to DLVFile, so the list must contain
            // only DLVFile objects.
            for (StorageSupport dlvFile : project.getDLVFileList()) {
                ((DLVFile) dlvFile).clearPredicates();
            }
        }

        // refresh syntax
        for (FileGuiSupport guiSupport : GuiAbstractManager.getInstance().getFileGuiSupportsLoaded()) {
            // Only visual program editors are refreshed; other kinds of loaded file support are
            // left as they are.
            if (guiSupport instanceof FileSupportVisualProgramEditor) {
                VisualProgramController vController = ((FileSupportVisualProgramEditor) guiSupport).getVisualController();
                VisualModel vModel = ((FileSupportVisualProgramEditor) guiSupport).getVisualModel();
                // refresh the schema sintax
                vModel.refreshSchemaMap();
                // refresh the view
                vController.refreshAllView();
            }
        }

    }

    /**
     * Gets the icon.
     * 
     * @return the icon
     */
    public ImageIcon getIcon() {
        // The tab supplies no icon.
        return null;
    }

    /**
     * Gets the info.
     * 
     * @return the info
     */
    public String getInfo() {
        return GuiAbstractManager.getText("SCHEMA_PREFERENCES_INFO");
    }

    /**
     * Gets the tab title.
     * 
     * @return the tab title
     */
    public String getTabTitle() {
        // The tab title and the title info both come from the same text key.
        return GuiAbstractManager.getText("SCHEMA_PREFERENCES");
    }

    /**
     * Gets the title info.
     * 
     * @return the title info
     */
    public String getTitleInfo() {
        return GuiAbstractManager.getText("SCHEMA_PREFERENCES");
    }
    // ************** inner Defanition**************

    /**
     * The Class SchemaPriorityPanel.
     */
    private class SchemaPriorityPanel extends JPanel {

        /** The lbl schema priority. */
        JLabel lblSchemaPriority;

        /** The lst schema priority. */
        JList lstSchemaPriority = new JList();

        /** The but schema up. */
        JButton butSchemaUp = new JButton(GuiAbstractManager.getIcon("UP_ARROW"));

        /** The but schema down. */
        JButton butSchemaDown = new JButton(GuiAbstractManager.getIcon("DOWN_ARROW"));

        /**
         * Chooses both the label text and which setting updatePreferences writes, in-file when
         * true and in-project when false.
         */
        boolean inFilePriority;

        /**
         * Instantiates a new schema priority panel.
         * 
         * @param inFilePriority
         */
        public SchemaPriorityPanel(boolean inFilePriority) {
            this.inFilePriority = inFilePriority;
            if (inFilePriority) {
                lblSchemaPriority = new JLabel(GuiAbstractManager.getText("SCHEMA_PREFERENCES_PRIORITY_IN_FILE"));
            } else {
                lblSchemaPriority = new JLabel(GuiAbstractManager.getText("SCHEMA_PREFERENCES_PRIORITY_IN_PROJECT"));
            }

            this.setLayout(new BorderLayout());
            // The list gets a DefaultListModel here because addElement and both move handlers cast
            // the model to that type.
            lstSchemaPriority.setModel(new DefaultListModel());
            JScrollPane pane = new JScrollPane(lstSchemaPriority);

            JPanel mainPanel = new JPanel();
            mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
            mainPanel.add(lblSchemaPriority);

            JPanel priorityPanel = new JPanel();
            // Only the up button gets a maximum size; both buttons get the same 25x25 preferred
            // size below.
            butSchemaUp.setMaximumSize(new Dimension(50, 50));
            JPanel butPanel = new JPanel(new FlexGridLayout(2, 1));
            butPanel.add(butSchemaUp);
            butPanel.add(butSchemaDown);
            butSchemaDown.setPreferredSize(new Dimension(25, 25));
            butSchemaUp.setPreferredSize(new Dimension(25, 25));
            priorityPanel.add(pane);
            priorityPanel.add(butPanel);

            mainPanel.add(priorityPanel);
            this.add(mainPanel, BorderLayout.CENTER);

            butSchemaUp.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    if (!lstSchemaPriority.isSelectionEmpty()) { // check Chosen
                        // file in List
                        DefaultListModel lstModel = (DefaultListModel) lstSchemaPriority.getModel();
                        // Moves the selection up by swapping it with the previous entry: in
                        // [A,B,C] with C (index 2) selected, indexes 1 and 2 swap to give [A,C,B]
                        // and the selection follows to index 1. At index 0 nothing changes and
                        // Save stays as it was.
                        int pos = lstSchemaPriority.getSelectedIndex();
                        if (pos > 0) { // Chosen Schema > first element
                            Object currentObject = lstModel.getElementAt(pos);
                            Object previousObject = lstModel.getElementAt(pos - 1);
                            lstModel.setElementAt(currentObject, pos - 1);
                            lstModel.setElementAt(previousObject, pos);
                            // set the selection in the right position
                            lstSchemaPriority.setSelectedIndex(pos - 1);
                            saveButton.setEnabled(true);
                        }
                    }
                }

            });

            butSchemaDown.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    if (!lstSchemaPriority.isSelectionEmpty()) { // check Chosen
                        // file in List
                        DefaultListModel lstModel = (DefaultListModel) lstSchemaPriority.getModel();
                        int pos = lstSchemaPriority.getSelectedIndex();
                        // Mirror of the up move: in [A,B,C] with A selected the list becomes
                        // [B,A,C]; with the last entry selected pos equals size-1, so nothing
                        // happens.
                        if (pos < lstModel.getSize() - 1) { // Chosen Schema <
                            // last element
                            Object currentObject = lstModel.getElementAt(pos);
                            Object nextObject = lstModel.getElementAt(pos + 1);
                            lstModel.setElementAt(currentObject, pos + 1);
                            lstModel.setElementAt(nextObject, pos);
                            // set the selection in the right position
                            lstSchemaPriority.setSelectedIndex(pos + 1);
                            saveButton.setEnabled(true);
                        }
                    }

                }
            });
        }

        public void updatePreferences() {
            // set the backend preferences
            String schemaPreferences = "";
            // Joins the rows in display order with a comma before every row except the first, so
            // [A,B,C] becomes "A,B,C" and an empty list becomes "".
            for (int i = 0; i < lstSchemaPriority.getModel().getSize(); i++) {
                if (i > 0) {
                    schemaPreferences += ",";
                }
                schemaPreferences += lstSchemaPriority.getModel().getElementAt(i);
            }
            // The same inFilePriority flag set in the constructor picks the target setting, so
            // each panel only ever writes its own order.
            if (inFilePriority) {
                preferencesSetting.setSchemaPriorityOrderInFile(schemaPreferences);
            } else {
                preferencesSetting.setSchemaPriorityOrderInProject(schemaPreferences);
            }
        }

        /**
         * Appends at the end, so rows appear in the order they were added, which is the order
         * parsed from the settings.
         */
        public void addElement(String element) {
            ((DefaultListModel) lstSchemaPriority.getModel()).addElement(element);
        }
    }
}
