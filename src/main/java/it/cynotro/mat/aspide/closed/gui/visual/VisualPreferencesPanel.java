/*
 * Preferences page for the visual editor: three checkboxes are preselected from the shared
 * PreferencesSettings, toggling any of them enables Save, and Cancel only hides the dialog. Save
 * copies the checkbox states into the settings and clears cached predicates of every DLV file in
 * the workspace. It then makes each open visual program editor recompute its links and redraw, and
 * finally writes the settings to storage. A failed write is reported in a dialog and leaves Save
 * enabled.
 */
package it.cynotro.mat.aspide.closed.gui.visual;

import it.cynotro.mat.aspide.closed.PreferencesSettings;
import it.cynotro.mat.aspide.closed.gui.FileSupportVisualProgramEditor;
import it.cynotro.mat.aspide.closed.gui.GuiSetting;
import it.cynotro.mat.aspide.closed.gui.PreferencesDialog;
import it.cynotro.mat.aspide.closed.gui.PreferencesPanelInterface;
import it.cynotro.mat.aspide.closed.model.DLVFile;
import it.cynotro.mat.aspide.closed.model.Workspace;
import it.cynotro.mat.aspide.closed.visual.controller.VisualProgramController;
import it.cynotro.mat.aspide.closed.visual.model.VisualModel;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.gui.FlexGridLayout;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;
import it.cynotro.mat.aspide.lgpl.gui.FileGuiSupport;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class VisualPreferencesPanel extends JPanel implements
		PreferencesPanelInterface {
	/**
	 * Shared settings object taken from the manager; the Save action changes it in place before
	 * persisting it.
	 */
	PreferencesSettings preferencesSetting;
	JPanel mainPanel = new JPanel();
	JPanel commanPanel = new JPanel();
	JButton saveButton = new JButton("Save");
	JButton cancelButton = new JButton("Cancel");
	JCheckBox allLinks = new JCheckBox(
			GuiAbstractManager.getText("SHOW_ALL_BODY_LINKS_PREFERENCE"));
	JCheckBox headLinks = new JCheckBox(
			GuiAbstractManager.getText("SHOW_LINKS_TO_HEAD_IN_GRAPH_PREFERENCE"));
	JCheckBox identifyEntities = new JCheckBox(
			GuiAbstractManager.getText("IDENTIFY_ENTITIES_PREFERENCE"));
	JCheckBox userChoice = new JCheckBox(
			GuiAbstractManager.getText("PRIORITY_TO_USER_CHOISE_PREFERENCE"));

	PreferencesDialog preferencesDialog;

	public VisualPreferencesPanel(PreferencesDialog preferencesDialog) {
		// The manager's setting must be a GuiSetting, otherwise this cast throws.
		preferencesSetting = ((GuiSetting) GuiAbstractManager.getInstance()
				.getSetting()).getPreferencesSettings();
		this.setLayout(new FlexGridLayout(3, 1));
		this.preferencesDialog = preferencesDialog;
		mainPanel.setLayout(new FlexGridLayout(6, 1));
		// Added before initialize, so the outer layout holds the checkboxes first, then the button
		// row and the trailing spacer.
		this.add(mainPanel);
		initialize();

	}

	private void initialize() {

		Color background = new Color(200, 200, 200);

		cancelButton.setIcon(GuiAbstractManager.getIcon("CANCEL_BUTTON_ICON"));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Hides the dialog without restoring the checkboxes to the stored values.
				preferencesDialog.setVisible(false);
			}
		});
		// Starts disabled; setSelected below fires no ActionEvent, so loading the stored values
		// does not enable it.
		saveButton.setEnabled(false);
		saveButton.setIcon(GuiAbstractManager.getIcon("SAVE_BUTTON_ICON"));
		saveButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					// Settings are changed in memory and editors refreshed before the write, so a
					// failed write still leaves the in-memory values and views changed.
					updateVisualPreferences();
					GuiAbstractManager.getInstance().getSetting()
							.savePreferencesSettings();
					saveButton.setEnabled(false);
				} catch (IOException e1) {
					e1.printStackTrace();
					JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "The preferences could not be saved: " + e1.getMessage(), "Save", JOptionPane.ERROR_MESSAGE);
				}

			}
		});
		allLinks.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				saveButton.setEnabled(true);

			}
		});

		allLinks.setSelected(preferencesSetting.isAllBodyLinks());

		headLinks.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				saveButton.setEnabled(true);

			}
		});
		headLinks.setSelected(preferencesSetting.isLinksToHead());

		identifyEntities.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				saveButton.setEnabled(true);

			}
		});
		identifyEntities.setSelected(preferencesSetting.isIdentifyPredicates());

		mainPanel.add(allLinks);
		mainPanel.add(headLinks);
		mainPanel.add(identifyEntities);
		mainPanel.add(userChoice);

		// Separatore dei comandi
		JLabel commandSeparator1 = new JLabel();
		// Blank labels with preferred sizes act as spacers in the grids.
		commandSeparator1.setPreferredSize(new Dimension(5, 100));
		mainPanel.add(commandSeparator1);

		// pannello bottoni

		commanPanel.setLayout(new FlexGridLayout(1, 5));

		JLabel separator1 = new JLabel();
		separator1.setPreferredSize(new Dimension(100, 20));
		commanPanel.add(separator1);

		commanPanel.add(saveButton);

		JLabel separator3 = new JLabel();
		separator3.setPreferredSize(new Dimension(30, 20));
		commanPanel.add(separator3);

		commanPanel.add(cancelButton);

		JLabel separator4 = new JLabel();
		separator4.setPreferredSize(new Dimension(100, 20));
		commanPanel.add(separator4);

		this.add(commanPanel);

		JLabel ultimateSeparator = new JLabel();
		ultimateSeparator.setPreferredSize(new Dimension(5, 150));
		add(ultimateSeparator);

		// userChoice takes its slot in mainPanel but is hidden, and the save path does not read
		// it.
		userChoice.setVisible(false);
	}

	private void updateVisualPreferences() {
		preferencesSetting.setAllBodyLinks(allLinks.isSelected());
		preferencesSetting.setLinksToHead(headLinks.isSelected());
		// identifyPredicates is stored here but not passed to the editor refresh below.
		preferencesSetting.setIdentifyPredicates(identifyEntities
				.isSelected());

		String schemaPreferences = "";

		for (ProjectInterface project : Workspace.getWorkspace()
				.getProjectList()) {
			// Every stored file must be a DLVFile; the predicate caches are cleared before any
			// editor refresh.
			for(StorageSupport dlvFile: project.getDLVFileList()){
				((DLVFile)dlvFile).clearPredicates();
			}
			
		}
		for (FileGuiSupport guiSupport : GuiAbstractManager.getInstance()
				.getFileGuiSupportsLoaded()) {
			// Only loaded file views that are visual program editors are refreshed; each gets the
			// new link flags and then redraws all its views.
			if (guiSupport instanceof FileSupportVisualProgramEditor) {
				VisualProgramController vController = ((FileSupportVisualProgramEditor) guiSupport)
						.getVisualController();
				VisualModel vModel = ((FileSupportVisualProgramEditor) guiSupport)
						.getVisualModel();
					vController.refreshLinkCompares(vModel,
							preferencesSetting.isAllBodyLinks(),
							preferencesSetting.isLinksToHead());
					vController.refreshAllView();

			}
		}

	}

	@Override
	public ImageIcon getIcon() {
		// No icon is supplied for this page.
		return null;
	}

	@Override
	public String getInfo() {
		return GuiAbstractManager.getText("VISUAL_PREFERENCES_INFO");
	}

	@Override
	public String getTabTitle() {
		return GuiAbstractManager.getText("VISUAL_PREFERENCES");
	}

	@Override
	public String getTitleInfo() {
		return GuiAbstractManager.getText("VISUAL_PREFERENCES");
	}

}
