/*
 * Lets the user edit the font family, font size and seven colours of the test-file syntax editor,
 * with a preview of each choice before saving. The constructor copies the current test values from
 * the shared PreferencesSettings into the panel's own fields. Every chooser, colour button and
 * Reset writes only to those fields, then calls updateComponents to redraw the controls and the
 * HTML preview labels, and enables Save. Only the Save handler copies the fields back into the
 * settings object, persists them, reloads TestSyntaxKit's configuration and asks the manager to
 * refresh the editors.
 */
package it.cynotro.mat.aspide.closed.gui;

import it.cynotro.mat.aspide.closed.PreferencesSettings;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.TestSyntaxKit;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.gui.FlexGridLayout;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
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

/**
 * The Class TestPreferencesPanel is used to manage test file editor's preferences  
 */
public class TestPreferencesPanel extends JPanel implements PreferencesPanelInterface {

	/**
	 * Shared settings object taken from the GUI manager. The field initializer runs before the
	 * constructor body, so it is already set when the constructor reads the test values from it.
	 * Saving writes into this same object, not into a copy held by the panel.
	 */
	PreferencesSettings dlvSetting = ((GuiSetting)GuiAbstractManager.getInstance().getSetting()).getPreferencesSettings();

	/**
	 * Working copies of the test editor settings. They move away from dlvSetting while the user
	 * edits and are written back only by updateTestSyntaxPreferences.
	 */
	int testFontSize;
	String testFontFamily;

	JPanel mainPanel = new JPanel();

	/**
	 * Colours are kept as strings. updateComponents passes them to Color.decode and turns them
	 * into HTML colours by replacing "0x" with "#", so each one must be a hex form that decode
	 * accepts. For example, "0x339933" becomes "#339933".
	 */
	String testCommentFontColor;
	String testKeyWordFontColor;
	String testNumberFontColor;
	String testStringFontColor;
	String testSelectionColor;
	String testPairMarkerColors;
	String testTokenMarkerColor;

	JLabel  fontFamilyStyle = new JLabel(" Font family style");
	JLabel  fontFamilyStylePrev = new JLabel();
	JComboBox fontFamilyChooser = new JComboBox();
	JLabel fontSizeTitle = new JLabel(" Font size");
	JComboBox fontSizeChooser = new JComboBox();
	JLabel  fontSizePrev = new JLabel();

	JLabel  keyWordFontColorTitle = new JLabel(" KeyWord Font color");
	JButton keyWordFontColorBut = new JButton();
	JLabel  keyWordFontColorPrev = new JLabel();

	JLabel  commentFontColorTitle = new JLabel(" Comment Font color");
	JButton commentFontColorBut = new JButton();
	JLabel  commentFontColorPrev = new JLabel();

	JLabel  stringFontColorTitle = new JLabel(" String Font color");
	JButton stringFontColorBut = new JButton();
	JLabel  stringFontColorPrev = new JLabel();

	JLabel  numberFontColorTitle = new JLabel(" Number Font color");
	JButton numberFontColorBut = new JButton();
	JLabel  numberFontColorPrev = new JLabel();

	JLabel  textSelectionColorTitle = new JLabel(" Text selection color");
	JButton textSelectionColorBut = new JButton();
	JLabel  textSelectionColorPrev = new JLabel();

	JLabel  pairMarkersColorTitle = new JLabel(" Pair markers color");
	JButton pairMarkersColorBut = new JButton();
	JLabel  pairMarkersColorPrev = new JLabel();

	JLabel  tokenMarkersColorTitle = new JLabel(" Token markers color");
	JButton tokenrMarkersColorBut = new JButton();
	JLabel  tokenMarkersColorPrev = new JLabel();

	JPanel commanPanel = new JPanel();
	JButton saveButton = new JButton("Save"); 
	JButton cancelButton = new JButton("Cancel");
	JButton resetButton = new JButton("Reset");

	PreferencesDialog preferencesDialog;
	/**
	 * Set while updateComponents selects combo items in code, so the combo listeners skip those
	 * selections instead of treating them as user edits and calling updateComponents again.
	 */
	private boolean updatingCombos;


	/**
	 * Instantiates a new test preferences panel and init values.
	 *
	 * @param preferencesDialog the preferences dialog
	 */
	public TestPreferencesPanel(PreferencesDialog preferencesDialog) {

		// Three rows: the settings grid, the command buttons and a bottom spacer, added in that
		// order.
		setLayout(new FlexGridLayout(3, 1));
		this.preferencesDialog = preferencesDialog;

		// Ten rows of three cells: nine title/control/preview rows (font family, font size and
		// seven colours), then a row of three spacer labels.
		mainPanel.setLayout(new FlexGridLayout(10, 3));
		this.add(mainPanel);

		// These must be loaded before initialize runs, because initialize ends with
		// updateComponents, which reads every one of these fields.
		testFontSize = dlvSetting.getTestFontSize();
		testFontFamily = dlvSetting.getTestFontFamily();

		testCommentFontColor = dlvSetting.getTestCommentFontColor();
		testKeyWordFontColor = dlvSetting.getTestKeyWordFontColor();
		testNumberFontColor = dlvSetting.getTestNumberFontColor();
		testStringFontColor = dlvSetting.getTestStringFontColor();
		testSelectionColor = dlvSetting.getTestSelectionColor();
		testPairMarkerColors = dlvSetting.getTestPairMarkerColors();
		testTokenMarkerColor = dlvSetting.getTestTokenMarkerColor();
		
		initialize();
	}

	private void initialize() {

		Color borderColor = new Color(200, 200, 200);

		// Cancel only hides the dialog. dlvSetting and the working fields are left as they are, so
		// unsaved edits remain in this panel.
		cancelButton.setIcon(GuiAbstractManager.getIcon("CANCEL_BUTTON_ICON"));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				preferencesDialog.setVisible(false);
			}
		});

		// Save starts disabled. Any chooser change or Reset enables it, and a successful save
		// disables it again.
		saveButton.setEnabled(false);
		saveButton.setIcon(GuiAbstractManager.getIcon("SAVE_BUTTON_ICON"));
		saveButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					// The order matters. Working values are copied into dlvSetting first, then
					// persisted, then the syntax kit reloads its configuration, and only after
					// that are the editors refreshed. If savePreferencesSettings throws,
					// dlvSetting already holds the new values in memory, uploadConfig and the
					// refresh are skipped, and Save stays enabled so the user can try again.
					updateTestSyntaxPreferences();
					GuiAbstractManager.getInstance().getSetting().savePreferencesSettings();
					TestSyntaxKit.uploadConfig();
					saveButton.setEnabled(false);
					// Queued on the event thread, so the editor refresh runs after this click
					// handler has returned.
					EventQueue.invokeLater(new Runnable() {
						public void run() {
							GuiAbstractManager.getInstance().updateEditors();
						}
					});
				} catch (IOException e1) {
					e1.printStackTrace();
					JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), e1.getMessage(), "Save", JOptionPane.ERROR_MESSAGE);
				}
			}
		});  

		resetButton.setIcon(GuiAbstractManager.getIcon("RESTORE_COMMAND_ICON"));
		resetButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Reset changes only the working fields and the preview. Nothing is stored until
				// Save is pressed.
				restoreDefaultSettings();
			}
		});

		
		// The family list comes from the fonts installed on the running machine, so its contents
		// differ between systems.
		String fonts[] = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
		for(int i = 0; i < fonts.length; i++) {
			fontFamilyChooser.addItem(fonts[i]);
		}
		// This item is selected before the listener is attached, so the first choice does not
		// enable Save. updateComponents later replaces it with testFontFamily.
		fontFamilyChooser.setSelectedItem(dlvSetting.getFontFamily());
		fontFamilyChooser.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Selections made by updateComponents stop here, so only user choices change
				// testFontFamily and enable Save.
				if (updatingCombos) {
					return;
				}
				testFontFamily = (String) fontFamilyChooser.getSelectedItem();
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


		// Offers the even sizes "10" to "20" as strings. A stored size that is not one of them,
		// such as 13, matches no item, so this non-editable combo keeps its current selection.
		for(int i = 10; i <= 20; i += 2) fontSizeChooser.addItem(i + "");
		fontSizeChooser.setSelectedItem(dlvSetting.getTestFontSize() + "");
		fontSizeChooser.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (updatingCombos) {
					return;
				}
				// Parsing cannot fail, because every item was built from an int in the loop above.
				testFontSize = Integer.parseInt((String) fontSizeChooser.getSelectedItem()); 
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

		keyWordFontColorBut.setOpaque(true);
		// The starting colour here comes from the general editor's keyword setting.
		// updateComponents, at the end of initialize, repaints every colour button from the test
		// fields, so the test colour is what the user sees.
		keyWordFontColorBut.setBackground(Color.decode(dlvSetting.getKeyWordFontColor()));
		keyWordFontColorBut.setPreferredSize(new Dimension(100, 20));
		keyWordFontColorBut.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent arg0) {
				// The dialog opens on the button's current colour. It returns null when the user
				// cancels, and then nothing changes and Save is not enabled.
				Color newColor = JColorChooser.showDialog(
						GuiAbstractManager.getInstance().getMasterFrame(),
						"Choose Background Color",
						keyWordFontColorBut.getBackground());
				if(newColor != null) {
					keyWordFontColorBut.setBackground(newColor);
					// Stored as a hex string so updateComponents can decode it again and build the
					// preview HTML from it.
					testKeyWordFontColor = GuiAbstractManager.colorToHex(newColor);
					updateComponents();
					saveButton.setEnabled(true);
				}
			}
		});
		keyWordFontColorTitle.setOpaque(true);
		keyWordFontColorTitle.setBackground(Color.WHITE);
		keyWordFontColorTitle.setBorder(BorderFactory.createLineBorder(borderColor));
		keyWordFontColorPrev.setOpaque(true);
		keyWordFontColorPrev.setBackground(Color.WHITE);
		keyWordFontColorPrev.setBorder(BorderFactory.createLineBorder(borderColor));
		mainPanel.add(keyWordFontColorTitle);
		mainPanel.add(keyWordFontColorBut);
		mainPanel.add(keyWordFontColorPrev);

		commentFontColorBut.setOpaque(true);
		commentFontColorBut.setBackground(Color.decode(dlvSetting.getCommentFontColor()));
		commentFontColorBut.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent arg0) {
				Color newColor = JColorChooser.showDialog(
						GuiAbstractManager.getInstance().getMasterFrame(),
						"Choose Background Color",
						commentFontColorBut.getBackground());
				if(newColor != null) {
					commentFontColorBut.setBackground(newColor);
					testCommentFontColor = GuiAbstractManager.colorToHex(newColor);
					updateComponents();
					saveButton.setEnabled(true);
				}
			}
		});
		commentFontColorPrev.setOpaque(true);
		commentFontColorPrev.setBackground(Color.WHITE);
		commentFontColorPrev.setBorder(BorderFactory.createLineBorder(borderColor));
		mainPanel.add(commentFontColorTitle);
		mainPanel.add(commentFontColorBut);
		mainPanel.add(commentFontColorPrev);

		stringFontColorBut.setOpaque(true);
		stringFontColorBut.setBackground(Color.decode(dlvSetting.getStringFontColor()));
		stringFontColorBut.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent arg0) {
				Color newColor = JColorChooser.showDialog(
						GuiAbstractManager.getInstance().getMasterFrame(),
						"Choose Background Color",
						stringFontColorBut.getBackground());
				if(newColor != null) {
					stringFontColorBut.setBackground(newColor);
					testStringFontColor = GuiAbstractManager.colorToHex(newColor);
					updateComponents();
					saveButton.setEnabled(true);
				}
			}
		});
		stringFontColorTitle.setOpaque(true);
		stringFontColorTitle.setBackground(Color.WHITE);
		stringFontColorTitle.setBorder(BorderFactory.createLineBorder(borderColor));
		stringFontColorPrev.setOpaque(true);
		stringFontColorPrev.setBackground(Color.WHITE);
		stringFontColorPrev.setBorder(BorderFactory.createLineBorder(borderColor));
		mainPanel.add(stringFontColorTitle);
		mainPanel.add(stringFontColorBut);
		mainPanel.add(stringFontColorPrev);

		numberFontColorBut.setOpaque(true);
		numberFontColorBut.setBackground(Color.decode(dlvSetting.getNumberFontColor()));
		numberFontColorBut.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent arg0) {
				Color newColor = JColorChooser.showDialog(
						GuiAbstractManager.getInstance().getMasterFrame(),
						"Choose Background Color",
						numberFontColorBut.getBackground());
				if(newColor != null) {
					numberFontColorBut.setBackground(newColor);
					testNumberFontColor = GuiAbstractManager.colorToHex(newColor);
					updateComponents();
					saveButton.setEnabled(true);
				}
			}
		});
		numberFontColorPrev.setOpaque(true);
		numberFontColorPrev.setBackground(Color.WHITE);
		numberFontColorPrev.setBorder(BorderFactory.createLineBorder(borderColor));
		mainPanel.add(numberFontColorTitle);
		mainPanel.add(numberFontColorBut);
		mainPanel.add(numberFontColorPrev);

		textSelectionColorBut.setOpaque(true);
		textSelectionColorBut.setBackground(Color.decode(dlvSetting.getSelectionColor()));
		textSelectionColorBut.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent arg0) {
				Color newColor = JColorChooser.showDialog(
						GuiAbstractManager.getInstance().getMasterFrame(),
						"Choose Background Color",
						textSelectionColorBut.getBackground());
				if(newColor != null) {
					textSelectionColorBut.setBackground(newColor);
					testSelectionColor = GuiAbstractManager.colorToHex(newColor);
					updateComponents();
					saveButton.setEnabled(true);
				}
			}
		});
		textSelectionColorTitle.setOpaque(true);
		textSelectionColorTitle.setBackground(Color.WHITE);
		textSelectionColorTitle.setBorder(BorderFactory.createLineBorder(borderColor));
		textSelectionColorPrev.setOpaque(true);
		textSelectionColorPrev.setBackground(Color.WHITE);
		textSelectionColorPrev.setBorder(BorderFactory.createLineBorder(borderColor));
		mainPanel.add(textSelectionColorTitle);
		mainPanel.add(textSelectionColorBut);
		mainPanel.add(textSelectionColorPrev);

		pairMarkersColorBut.setOpaque(true);
		pairMarkersColorBut.setBackground(Color.decode(dlvSetting.getPairMarkerColors()));
		pairMarkersColorBut.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent arg0) {
				Color newColor = JColorChooser.showDialog(
						GuiAbstractManager.getInstance().getMasterFrame(),
						"Choose Background Color",
						pairMarkersColorBut.getBackground());
				if(newColor != null) {
					pairMarkersColorBut.setBackground(newColor);
					testPairMarkerColors = GuiAbstractManager.colorToHex(newColor);
					updateComponents();
					saveButton.setEnabled(true);
				}
			}
		});
		pairMarkersColorPrev.setOpaque(true);
		pairMarkersColorPrev.setBackground(Color.WHITE);
		pairMarkersColorPrev.setBorder(BorderFactory.createLineBorder(borderColor));
		mainPanel.add(pairMarkersColorTitle);
		mainPanel.add(pairMarkersColorBut);
		mainPanel.add(pairMarkersColorPrev);

		tokenrMarkersColorBut.setOpaque(true);
		tokenrMarkersColorBut.setBackground(Color.decode(dlvSetting.getTokenMarkerColor()));
		tokenrMarkersColorBut.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent arg0) {
				Color newColor = JColorChooser.showDialog(
						GuiAbstractManager.getInstance().getMasterFrame(),
						"Choose Background Color",
						tokenrMarkersColorBut.getBackground());
				if(newColor != null) {
					tokenrMarkersColorBut.setBackground(newColor);
					testTokenMarkerColor = GuiAbstractManager.colorToHex(newColor);
					updateComponents();
					saveButton.setEnabled(true);
				}
			}
		});
		tokenMarkersColorTitle.setOpaque(true);
		tokenMarkersColorTitle.setBackground(Color.WHITE);
		tokenMarkersColorTitle.setBorder(BorderFactory.createLineBorder(borderColor));
		tokenMarkersColorPrev.setOpaque(true);
		tokenMarkersColorPrev.setBackground(Color.WHITE);
		tokenMarkersColorPrev.setBorder(BorderFactory.createLineBorder(borderColor));
		mainPanel.add(tokenMarkersColorTitle);
		mainPanel.add(tokenrMarkersColorBut);
		mainPanel.add(tokenMarkersColorPrev);

		// First full redraw: sets both combos and all colour buttons from the working fields and
		// fills every preview label.
		updateComponents();

		// Three tall empty labels fill the tenth row of the three-column grid and add vertical
		// space below the settings.
		JLabel commandSeparator1 = new JLabel();
		commandSeparator1.setPreferredSize(new Dimension(5, 150));
		mainPanel.add(commandSeparator1);
		JLabel commandSeparator2 = new JLabel();
		commandSeparator2.setPreferredSize(new Dimension(5, 150));
		mainPanel.add(commandSeparator2);
		JLabel commandSeparator3 = new JLabel();
		commandSeparator3.setPreferredSize(new Dimension(5, 150));
		mainPanel.add(commandSeparator3);

		// Seven cells: spacer, Save, spacer, Reset, spacer, Cancel, spacer.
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

		this.add(commanPanel);



		// Bottom spacer that fills the third row of this panel's own layout.
		JLabel ultimateSeparator1 = new JLabel();
		ultimateSeparator1.setPreferredSize(new Dimension(5, 60));
		this.add(ultimateSeparator1);

	}

	/**
	 * Update panel components and show new settings.
	 */
	private void updateComponents() {

		// Each setSelectedItem here fires that chooser's action listener even when the item is
		// unchanged; the listeners ignore the selections made here.
		updatingCombos = true;
		// Both combos are set inside the guarded block. The flag is cleared before the labels are
		// updated, because only the combo selections here fire listeners.
		fontFamilyChooser.setSelectedItem(testFontFamily);
		// The previews use Swing's HTML rendering with the CSS font shorthand. Every preview
		// except the font-size row uses a fixed 14pt size with the chosen family.
		fontFamilyStylePrev.setText("<HTML><p style=\"font:14pt " + testFontFamily + ";\">Font family example</p></HTML>");

		fontSizeChooser.setSelectedItem(testFontSize + "");
		updatingCombos = false;
		// Only this preview uses testFontSize. For example, size 18 with the default family gives
		// "font:18pt Courier New".
		fontSizePrev.setText("<HTML><p style=\"font:" + testFontSize + "pt " + testFontFamily + ";\">Font size example " + testFontSize + " </p></HTML>");

		// Repainting the button from the field keeps it in step after Reset and after the initial
		// load, not just after a colour pick.
		keyWordFontColorBut.setBackground(Color.decode(testKeyWordFontColor));
		keyWordFontColorPrev.setText("<HTML><p style=\"font:14pt " + testFontFamily + "; color:" + testKeyWordFontColor.replace("0x", "#") + ";\">Keyword Font color example </p></HTML>");

		commentFontColorBut.setBackground(Color.decode(testCommentFontColor));
		commentFontColorPrev.setText("<HTML><p style=\"font:14pt " + testFontFamily + "; color:" + testCommentFontColor.replace("0x", "#") + ";\">%Comment Font color example </p></HTML>");

		stringFontColorBut.setBackground(Color.decode(testStringFontColor));
		stringFontColorPrev.setText("<HTML><p style=\"font:14pt " + testFontFamily + "; color:" + testStringFontColor.replace("0x", "#") + ";\">\"String Font color example\" </p></HTML>");

		numberFontColorBut.setBackground(Color.decode(testNumberFontColor));
		numberFontColorPrev.setText("<HTML><p style=\"font:14pt " + testFontFamily + "; color:" + testNumberFontColor.replace("0x", "#") + ";\"><b>Number Font color example 1,2,..</b> </p></HTML>");

		textSelectionColorBut.setBackground(Color.decode(testSelectionColor));
		// The selection colour is shown as the paragraph background, not as the text colour.
		textSelectionColorPrev.setText("<HTML><p bgcolor=\"" + testSelectionColor.replace("0x", "#") + "\"; style=\"font:" + 14 + "pt " + testFontFamily + ";\">Text selelection color example </p></HTML>");

		pairMarkersColorBut.setBackground(Color.decode(testPairMarkerColors));
		// The pair marker colour is shown as the background of the two bracket characters around
		// the word "example".
		pairMarkersColorPrev.setText("<HTML><p style=\"font:14pt " + testFontFamily + "; \">Pair marker color <a bgcolor=\"" + testPairMarkerColors.replace("0x", "#") + "\";>(</a>"+ " example <a bgcolor=\"" + testPairMarkerColors.replace("0x", "#") + "\";>)</a></p></HTML>");

		tokenrMarkersColorBut.setBackground(Color.decode(testTokenMarkerColor));
		// The token marker colour is shown as the background of both "Token" words.
		tokenMarkersColorPrev.setText("<HTML><p style=\"font:14pt " + testFontFamily + ";\"><a bgcolor=\"" + testTokenMarkerColor.replace("0x", "#") + "\";>Token</a> marker color example <a bgcolor=\"" + testTokenMarkerColor.replace("0x", "#") + "\";>Token</a></p></HTML>");

		// Refreshes this panel after its texts and colours have changed.
		this.updateUI();
	}

	/**
	 * The tab title and the title info both return the localized text for the key
	 * TEST_PREFERENCES.
	 */
	@Override
	public String getTabTitle() {
		return GuiAbstractManager.getText("TEST_PREFERENCES");

	}

	@Override
	public String getTitleInfo() {
		return GuiAbstractManager.getText("TEST_PREFERENCES");
	}

	@Override
	public String getInfo() {
		return GuiAbstractManager.getText("TEST_PREFERENCES_INFO");
	}

	@Override
	public ImageIcon getIcon() {
		return GuiAbstractManager.getIcon("SETTINGS_PANEL_ICON");
	}
	
	/**
	 * Update test file syntax preferences.
	 */
	private void updateTestSyntaxPreferences(){

		// Copies all nine working values into the shared settings object. Persisting them is left
		// to the Save handler, which calls this first.
		dlvSetting.setTestCommentFontColor(testCommentFontColor);
		dlvSetting.setTestFontFamily(testFontFamily);
		dlvSetting.setTestFontSize(testFontSize);
		dlvSetting.setTestKeyWordFontColor(testKeyWordFontColor);
		dlvSetting.setTestNumberFontColor(testNumberFontColor);
		dlvSetting.setTestPairMarkerColors(testPairMarkerColors);
		dlvSetting.setTestSelectionColor(testSelectionColor);
		dlvSetting.setTestStringFontColor(testStringFontColor);
		dlvSetting.setTestTokenMarkerColor(testTokenMarkerColor);
		
	}
	
	/**
	 * Restore default test file editor's settings
	 */
	public void restoreDefaultSettings() {

		// Size 14 is one of the chooser's sizes. If "Courier New" is not installed, the family
		// combo keeps its previous selection, while testFontFamily still holds this default and is
		// what Save stores.
		testFontSize = 14;
		testFontFamily = "Courier New";

		// Same 0x-prefixed hex form that Color.decode reads and that updateComponents rewrites as
		// "#339933" and so on for the HTML previews.
		testCommentFontColor = "0x339933";
		testKeyWordFontColor = "0x3333ee";
		testNumberFontColor = "0x999933";
		testStringFontColor = "0xcc6600";
		testSelectionColor = "0x99CCFF";
		testPairMarkerColors = "0xffbb77";
		testTokenMarkerColor = "0xffeeaa";

		updateComponents();
		// Save is enabled even when the values already equal these defaults, because this method
		// does not compare old and new values.
		saveButton.setEnabled(true);
	}

}
