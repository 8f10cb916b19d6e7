/*
 * Builds a preferences tab for the default editor that lets the user pick a font family, a font
 * size and five colors (strings, numbers, selection, pair markers, token markers), with a live
 * HTML preview beside each control. The constructor copies the current values from the shared
 * PreferencesSettings into pending fields. Each control's listener edits only those fields, calls
 * updateComponents to redraw every preview and enables Save. Save pushes the pending fields into
 * the settings, writes them, reloads the syntax kit config and refreshes the open editors; Reset
 * loads built-in values into the pending fields, and Cancel only hides the host dialog.
 */
package it.cynotro.mat.aspide.closed.gui;

import it.cynotro.mat.aspide.closed.PreferencesSettings;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.DefaultSyntaxKit;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.gui.FlexGridLayout;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class DefaultEditorPreferencesPanel extends JPanel implements PreferencesPanelInterface {

	/**
	 * Settings object shared through the GUI manager, fetched once per panel instance; the cast
	 * requires the manager's setting to be a GuiSetting. It is read at construction and written
	 * only by updateDefaultEditorSyntaxPreferences, so edits made in this panel reach it only
	 * through Save.
	 */
	PreferencesSettings dlvSetting = ((GuiSetting) (GuiAbstractManager
			.getInstance().getSetting())).getPreferencesSettings();


	/**
	 * Pending font size and family chosen in the panel; they drive the previews and are copied
	 * into the settings only on Save.
	 */
	int testFontSize; 
	String testFontFamily; // test that show the possibile final image
	
	
	
	JPanel mainPanel = new JPanel();
	/**
	 * Pending colors held as hex strings such as "0x999933"; each must stay in a form Color.decode
	 * accepts, because updateComponents decodes all of them on every refresh.
	 */
	String defaultEditorNumberFontColor;
	String defaultEditorStringFontColor;
	String defaultEditorSelectionColor;
	String defaultEditorPairMarkerColors;
	String defaultEditorTokenMarkerColor;


	JLabel fontFamilyStyle = new JLabel(" Font family style");
	JLabel fontFamilyStylePrev = new JLabel(); // for live preview
	JComboBox fontFamilyChooser = new JComboBox(); // possible fonts

	JLabel fontSizeTitle = new JLabel(" Font size");
	JComboBox fontSizeChooser = new JComboBox();
	JLabel fontSizePrev = new JLabel(); // for live preview

	JLabel keyWordFontColorTitle = new JLabel(" KeyWord Font color");
	JButton keyWordFontColorBut = new JButton();
	JLabel keyWordFontColorPrev = new JLabel(); // for live preview

	JLabel commentFontColorTitle = new JLabel(" Comment Font color");
	JButton commentFontColorBut = new JButton();
	JLabel commentFontColorPrev = new JLabel(); // for live preview

	JLabel stringFontColorTitle = new JLabel(" String Font color");
	JButton stringFontColorBut = new JButton();
	JLabel stringFontColorPrev = new JLabel(); // for live preview

	JLabel numberFontColorTitle = new JLabel(" Number Font color");
	JButton numberFontColorBut = new JButton();
	JLabel numberFontColorPrev = new JLabel(); // for live preview

	JLabel textSelectionColorTitle = new JLabel(" Text selection color");
	JButton textSelectionColorBut = new JButton();
	JLabel textSelectionColorPrev = new JLabel(); // for live preview

	JLabel pairMarkersColorTitle = new JLabel(" Pair markers color");
	JButton pairMarkersColorBut = new JButton();
	JLabel pairMarkersColorPrev = new JLabel(); // for live preview

	JLabel tokenMarkersColorTitle = new JLabel(" Token markers color");
	JButton tokenrMarkersColorBut = new JButton();
	JLabel tokenMarkersColorPrev = new JLabel(); // for live preview

	
	JPanel commanPanel = new JPanel();
	JButton saveButton = new JButton("Save");
	JButton cancelButton = new JButton("Cancel");
	JButton resetButton = new JButton("Reset");

	PreferencesDialog preferencesDialog;

	/**
	 * This is the constructor of DefaultEditorPreferencesPanel.
	 * 
	 * @param preferencesDialog the dialog hosting this panel.
	 */

	public DefaultEditorPreferencesPanel(PreferencesDialog preferencesDialog) {
		
		// The panel stacks three rows: the grid of settings, the command buttons and a bottom
		// spacer.
		setLayout(new FlexGridLayout(3, 1));
		this.preferencesDialog = preferencesDialog;
		// Components are added to this grid in triples per setting row: a title label, the control
		// and its preview label.
		mainPanel.setLayout(new FlexGridLayout(9, 3));
		add(mainPanel);
		// The pending fields are loaded before initialize because updateComponents, run at the end
		// of initialize, decodes and renders all of them.
		testFontSize = dlvSetting.getDefaultEditorFontSize();
		testFontFamily = dlvSetting.getDefaultEditorFontFamily();
		defaultEditorNumberFontColor = dlvSetting.getDefaultEditorNumberFontColor();
		defaultEditorStringFontColor = dlvSetting.getDefaultEditorStringFontColor();
		defaultEditorSelectionColor = dlvSetting.getDefaultEditorSelectionColor();
		defaultEditorPairMarkerColors = dlvSetting.getDefaultEditorPairMarkerColors();
		defaultEditorTokenMarkerColor = dlvSetting.getDefaultEditorTokenMarkerColor();
		
		initialize();
		
	}

	/**
	 * This method initializes the preferences Panel.
	 */
	private void initialize() {

		Color borderColor = new Color(200, 200, 200);

		// cancel button
		cancelButton.setIcon(GuiAbstractManager.getIcon("CANCEL_BUTTON_ICON"));
		// Hides the dialog without touching the settings; pending values stay in this panel's
		// fields, since nothing here resets them.
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				preferencesDialog.setVisible(false);
			}
		});

		// save button
		saveButton.setEnabled(false);
		saveButton.setIcon(GuiAbstractManager.getIcon("SAVE_BUTTON_ICON"));
		// Save is enabled by the control listeners and disabled again after a successful write.
		saveButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				try {

					// The pending values must be copied into the settings object before
					// savePreferencesSettings runs, or the old values would be written.
					updateDefaultEditorSyntaxPreferences(); // update variable

					GuiAbstractManager.getInstance().getSetting().savePreferencesSettings();
					// Reloads the syntax kit configuration so that the editors refreshed below
					// pick up the saved values.
					DefaultSyntaxKit.uploadConfig();
					saveButton.setEnabled(false);

					GuiAbstractManager.getInstance().updateEditors();
				} catch (IOException e1) {
					// On an IOException the Save button stays enabled and the pending values are
					// kept, so the user can retry after the error dialog.
					e1.printStackTrace();
					JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "The preferences could not be saved: " + e1.getMessage(), "Save", JOptionPane.ERROR_MESSAGE);
				}
			}
		});

		// restore defaults button
		resetButton.setIcon(GuiAbstractManager.getIcon("RESTORE_COMMAND_ICON"));
		resetButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				restoreDefaultSettings();
			}
		});

		// get all fonts
		String[] fonts = GraphicsEnvironment.getLocalGraphicsEnvironment()
				.getAvailableFontFamilyNames();
		// Fills the family list with every font family the local graphics environment reports.
		for (int i = 0; i < fonts.length; i++) {
			fontFamilyChooser.addItem(fonts[i]);
		}

		fontFamilyChooser.setSelectedItem(dlvSetting.getFontFamily());
		fontFamilyChooser.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Only the pending family changes here; the full refresh then redraws every
				// preview in the new family.
				testFontFamily = ((String) fontFamilyChooser.getSelectedItem());
				updateComponents();
				saveButton.setEnabled(true);

			}
		});
		fontFamilyChooser.setPreferredSize(new Dimension(110, 20));
		fontFamilyStyle.setOpaque(true);
		fontFamilyStyle.setBackground(Color.WHITE);
		fontFamilyStyle.setBorder(BorderFactory.createLineBorder(borderColor));
		fontFamilyStylePrev.setOpaque(true);
		fontFamilyStylePrev.setBackground(Color.WHITE);
		fontFamilyStylePrev.setBorder(BorderFactory.createLineBorder(borderColor));

		mainPanel.add(fontFamilyStyle);
		mainPanel.add(fontFamilyChooser);
		mainPanel.add(fontFamilyStylePrev);

		// Only these six sizes are offered, so the size listener's Integer.parseInt always
		// receives a numeric string. A stored size not in the list, for example 13, selects
		// nothing here, because a non-editable combo box ignores items it does not contain.
		fontSizeChooser.addItem("10");
		fontSizeChooser.addItem("12");
		fontSizeChooser.addItem("14");
		fontSizeChooser.addItem("16");
		fontSizeChooser.addItem("18");
		fontSizeChooser.addItem("20");
		fontSizeChooser.setSelectedItem(dlvSetting.getDefaultEditorFontSize()+"");
		fontSizeChooser.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				testFontSize = Integer.parseInt(((String) fontSizeChooser
						.getSelectedItem()));
				updateComponents();
				saveButton.setEnabled(true);
			}
		});

		fontSizeChooser.setPreferredSize(new Dimension(110, 20));
		fontSizePrev.setOpaque(true);
		fontSizePrev.setBackground(Color.WHITE);
		fontSizePrev.setBorder(BorderFactory.createLineBorder(borderColor));

		mainPanel.add(fontSizeTitle);
		mainPanel.add(fontSizeChooser);
		mainPanel.add(fontSizePrev);

		
		stringFontColorBut.setOpaque(true);
		// This starting background is replaced when initialize ends, since updateComponents sets
		// every color button from the pending default-editor fields.
		stringFontColorBut.setBackground(Color
				.decode(dlvSetting.getStringFontColor()));
		stringFontColorBut.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {

				// showDialog returns null when the user cancels, which the null check below turns
				// into a no-op that leaves the pending color and the Save state unchanged.
				Color newColor = JColorChooser.showDialog(
						GuiAbstractManager.getInstance().getMasterFrame(),
						"Choose Background Color",
						stringFontColorBut.getBackground());
				if (newColor != null) {
					stringFontColorBut.setBackground(newColor);
					// The chosen color is stored as a hex string so that it has the same form as
					// the values read from the settings and can be decoded again by
					// updateComponents.
					defaultEditorStringFontColor = GuiAbstractManager
							.colorToHex(newColor);
					updateComponents();
					saveButton.setEnabled(true);
				}
			}
		});

		stringFontColorTitle.setOpaque(true);
		stringFontColorTitle.setBackground(Color.WHITE);
		stringFontColorTitle.setBorder(BorderFactory
				.createLineBorder(borderColor));

		stringFontColorPrev.setOpaque(true);
		stringFontColorPrev.setBackground(Color.WHITE);
		stringFontColorPrev.setBorder(BorderFactory
				.createLineBorder(borderColor));
		
		mainPanel.add(stringFontColorTitle);
		mainPanel.add(stringFontColorBut);
		mainPanel.add(stringFontColorPrev);

		
		numberFontColorBut.setOpaque(true);
		numberFontColorBut.setBackground(Color
				.decode(dlvSetting.getNumberFontColor()));
		// Same pattern as the string color button: pick, store as hex, refresh the previews,
		// enable Save.
		numberFontColorBut.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {

				Color newColor = JColorChooser.showDialog(
						GuiAbstractManager.getInstance().getMasterFrame(),
						"Choose Background Color",
						numberFontColorBut.getBackground());
				if (newColor != null) {
					numberFontColorBut.setBackground(newColor);
					defaultEditorNumberFontColor = GuiAbstractManager
							.colorToHex(newColor);
					updateComponents();
					saveButton.setEnabled(true);
				}
			}
		});

		numberFontColorPrev.setOpaque(true);
		numberFontColorPrev.setBackground(Color.WHITE);
		numberFontColorPrev.setBorder(BorderFactory
				.createLineBorder(borderColor));

		mainPanel.add(numberFontColorTitle);
		mainPanel.add(numberFontColorBut);
		mainPanel.add(numberFontColorPrev);
		
		
		textSelectionColorBut.setOpaque(true);
		textSelectionColorBut.setBackground(Color
				.decode(dlvSetting.getSelectionColor()));
		// Same pattern as the string color button, writing the pending selection color.
		textSelectionColorBut.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {

				Color newColor = JColorChooser.showDialog(
						GuiAbstractManager.getInstance().getMasterFrame(),
						"Choose Background Color",
						textSelectionColorBut.getBackground());
				if (newColor != null) {
					textSelectionColorBut.setBackground(newColor);
					defaultEditorSelectionColor = GuiAbstractManager
							.colorToHex(newColor);
					updateComponents();
					saveButton.setEnabled(true);
				}
			}
		});

		textSelectionColorTitle.setOpaque(true);
		textSelectionColorTitle.setBackground(Color.WHITE);
		textSelectionColorTitle.setBorder(BorderFactory
				.createLineBorder(borderColor));

		textSelectionColorPrev.setOpaque(true);
		textSelectionColorPrev.setBackground(Color.WHITE);
		textSelectionColorPrev.setBorder(BorderFactory
				.createLineBorder(borderColor));
		mainPanel.add(textSelectionColorTitle);
		mainPanel.add(textSelectionColorBut);
		mainPanel.add(textSelectionColorPrev);
		
		
		pairMarkersColorBut.setOpaque(true);
		pairMarkersColorBut.setBackground(Color
				.decode(dlvSetting.getPairMarkerColors()));
		// Same pattern as the string color button, writing the pending pair marker color.
		pairMarkersColorBut.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {

				Color newColor = JColorChooser.showDialog(
						GuiAbstractManager.getInstance().getMasterFrame(),
						"Choose Background Color",
						pairMarkersColorBut.getBackground());
				if (newColor != null) {
					pairMarkersColorBut.setBackground(newColor);
					defaultEditorPairMarkerColors = GuiAbstractManager
							.colorToHex(newColor);
					updateComponents();
					saveButton.setEnabled(true);
				}
			}
		});

		pairMarkersColorPrev.setOpaque(true);
		pairMarkersColorPrev.setBackground(Color.WHITE);
		pairMarkersColorPrev.setBorder(BorderFactory
				.createLineBorder(borderColor));

		
		mainPanel.add(pairMarkersColorTitle);
		mainPanel.add(pairMarkersColorBut);
		mainPanel.add(pairMarkersColorPrev);

		
		
		tokenrMarkersColorBut.setOpaque(true);
		tokenrMarkersColorBut.setBackground(Color
				.decode(dlvSetting.getTokenMarkerColor()));
		// Same pattern as the string color button, writing the pending token marker color.
		tokenrMarkersColorBut.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {

				Color newColor = JColorChooser.showDialog(
						GuiAbstractManager.getInstance().getMasterFrame(),
						"Choose Background Color",
						tokenrMarkersColorBut.getBackground());
				if (newColor != null) {
					tokenrMarkersColorBut.setBackground(newColor);
					defaultEditorTokenMarkerColor = GuiAbstractManager
							.colorToHex(newColor);
					updateComponents();
					saveButton.setEnabled(true);
				}
			}
		});

		tokenMarkersColorTitle.setOpaque(true);
		tokenMarkersColorTitle.setBackground(Color.WHITE);
		tokenMarkersColorTitle.setBorder(BorderFactory
				.createLineBorder(borderColor));

		tokenMarkersColorPrev.setOpaque(true);
		tokenMarkersColorPrev.setBackground(Color.WHITE);
		tokenMarkersColorPrev.setBorder(BorderFactory
				.createLineBorder(borderColor));

		mainPanel.add(tokenMarkersColorTitle);
		mainPanel.add(tokenrMarkersColorBut);
		mainPanel.add(tokenMarkersColorPrev);
				

		// The first refresh draws every preview from the values loaded in the constructor.
		updateComponents();
		// Disabling again after the first refresh keeps Save off until the user changes something,
		// even if combo selections set during the refresh reached the listeners that enable it.
		saveButton.setEnabled(false);

		// Three empty labels of height 150 fill one extra grid row and give the settings area its
		// vertical spacing.
		JLabel commandSeparator1 = new JLabel();
		commandSeparator1.setPreferredSize(new Dimension(5, 150));
		mainPanel.add(commandSeparator1);
		JLabel commandSeparator2 = new JLabel();
		commandSeparator2.setPreferredSize(new Dimension(5, 150));
		mainPanel.add(commandSeparator2);
		JLabel commandSeparator3 = new JLabel();
		commandSeparator3.setPreferredSize(new Dimension(5, 150));
		mainPanel.add(commandSeparator3);

		// Seven cells in one row: spacers of 100 and 30 pixels wide alternate with Save, Reset and
		// Cancel.
		commanPanel.setLayout(new FlexGridLayout(1, 7));

		JLabel separator1 = new JLabel();
		separator1.setPreferredSize(new Dimension(100, 20));
		commanPanel.add(separator1);
		commanPanel.add(saveButton);
		JLabel separator2 = new JLabel();
		separator2.setPreferredSize(new Dimension(30, 20));
		commanPanel.add(separator2);
		commanPanel.add(resetButton);
		JLabel separator3 = new JLabel();
		separator3.setPreferredSize(new Dimension(30, 20));
		commanPanel.add(separator3);
		commanPanel.add(cancelButton);
		JLabel separator4 = new JLabel();
		separator4.setPreferredSize(new Dimension(100, 20));
		commanPanel.add(separator4);
		add(commanPanel);

		JLabel ultimateSeparator = new JLabel();
		ultimateSeparator.setPreferredSize(new Dimension(5, 60));
		add(ultimateSeparator);

	}

	// update all live previews
	private void updateComponents() {

		// Rebuilds every preview and color button from the pending fields alone, so any listener
		// can call it after changing a single field. Previews are HTML in JLabels; all except the
		// size preview use a fixed 14pt so that only the size row shows the chosen size.
		fontFamilyChooser.setSelectedItem(testFontFamily);
		fontFamilyStylePrev.setText("<HTML><p style=\"font:" + 14 + "pt "
				+ testFontFamily + ";\">Font family example</p></HTML>");
		// The size is matched as a string because the combo items are strings; with testFontSize
		// 16 and family "Courier New" the style becomes "font:16pt Courier New".
		fontSizeChooser.setSelectedItem(testFontSize + "");
		fontSizePrev.setText("<HTML><p style=\"font:" + testFontSize + "pt "
				+ testFontFamily + ";\">Font size example " + testFontSize
				+ " </p></HTML>");

		// Color.decode throws NumberFormatException on a malformed string, so every pending color
		// must hold a valid hex value before this refresh runs.
		stringFontColorBut.setBackground(
				Color.decode(defaultEditorStringFontColor));
		// HTML needs a "#" prefix, so "0xcc6600" is rendered as color "#cc6600".
		stringFontColorPrev.setText("<HTML><p style=\"font:" + 14 + "pt "
				+ testFontFamily + "; color:"
				+ defaultEditorStringFontColor.replace("0x", "#")
				+ ";\">\"String Font color example\" </p></HTML>");

		numberFontColorBut.setBackground(
				Color.decode(defaultEditorNumberFontColor));
		numberFontColorPrev.setText("<HTML><p style=\"font:" + 14 + "pt "
				+ testFontFamily + "; color:"
				+ defaultEditorNumberFontColor.replace("0x", "#")
				+ ";\"><b>Number Font color example 1,2,..</b> </p></HTML>");

		textSelectionColorBut.setBackground(
				Color.decode(defaultEditorSelectionColor));
		// The selection color is shown as the paragraph background instead of a text color.
		textSelectionColorPrev.setText("<HTML><p bgcolor=\""
				+ (defaultEditorSelectionColor.replace("0x", "#"))
				+ "\"; style=\"font:" + (14) + "pt " + testFontFamily
				+ ";\">"+"Text selelection color example </p></HTML>");

		pairMarkersColorBut.setBackground(
				Color.decode(defaultEditorPairMarkerColors));
		// The pair marker color is shown as the background of both bracket characters, and the
		// token marker color below as the background of both "Token" words.
		pairMarkersColorPrev.setText("<HTML><p style=\"font:" + 14 + "pt "
				+ testFontFamily + "; \">" + "Pair marker color <a bgcolor=\""
				+ (defaultEditorPairMarkerColors.replace("0x", "#"))+ "\";>(</a>"
				+ " example <a bgcolor=\""
				+ (defaultEditorPairMarkerColors.replace("0x", "#"))
				+ "\";>)</a></p></HTML>");


		tokenrMarkersColorBut.setBackground(
				Color.decode(defaultEditorTokenMarkerColor));		
		tokenMarkersColorPrev.setText("<HTML><p style=\"font:" + 14 + "pt "
				+ testFontFamily + ";\">"+"<a bgcolor=\""
				+ (defaultEditorTokenMarkerColor.replace("0x", "#"))
				+ "\";>Token</a> marker color example <a bgcolor=\""
				+ (defaultEditorTokenMarkerColor.replace("0x", "#"))
				+ "\";>Token</a></p></HTML>");
	

		this.updateUI();
	}

	@Override
	public String getTabTitle() {
		// The tab title and the title info return the same localized text key.
		return GuiAbstractManager.getText("FILE_EDITOR_PREFERENCES");
	}

	@Override
	public String getTitleInfo() {
		return GuiAbstractManager.getText("FILE_EDITOR_PREFERENCES");
	}

	@Override
	public String getInfo() {
		return GuiAbstractManager.getText("FILE_EDITOR_PREFERENCES_INFO");
	}

	@Override
	public ImageIcon getIcon() {
		return GuiAbstractManager.getIcon("SETTINGS_PANEL_ICON");
	}

	/**
	 * Copies all seven pending values into the shared settings object without writing them; the
	 * Save listener writes them afterwards.
	 */
	private void updateDefaultEditorSyntaxPreferences() {

		dlvSetting.setDefaultEditorFontFamily(testFontFamily);
		dlvSetting.setDefaultEditorFontSize(testFontSize);
		dlvSetting.setDefaultEditorNumberFontColor(defaultEditorNumberFontColor);
		dlvSetting.setDefaultEditorPairMarkerColors(defaultEditorPairMarkerColors);
		dlvSetting.setDefaultEditorSelectionColor(defaultEditorSelectionColor);
		dlvSetting.setDefaultEditorStringFontColor(defaultEditorStringFontColor);
		dlvSetting.setDefaultEditorTokenMarkerColor(defaultEditorTokenMarkerColor);
		
	}

	/**
	 * Loads built-in values into the pending fields and redraws the previews only; the settings
	 * are not changed until Save copies and writes them.
	 */
	public void restoreDefaultSettings() {

		testFontSize = 14;
		testFontFamily = "Courier New";
		
		defaultEditorNumberFontColor = "0x999933";
		defaultEditorStringFontColor = "0xcc6600";
		defaultEditorSelectionColor = "0x99CCFF";
		defaultEditorPairMarkerColors = "0xffbb77";
		defaultEditorTokenMarkerColor = "0xffeeaa";
		
		updateComponents();
	}
}
