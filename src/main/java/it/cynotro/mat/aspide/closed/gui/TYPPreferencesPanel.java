/*
 * Builds the Swing preferences tab where the user edits the TYP editor's font family, font size
 * and seven syntax colors, previews each choice and writes them back to the shared preferences
 * settings. The constructor copies the stored values once into the typ* fields, which then serve
 * as the working copy. Each combo or color button updates its field, calls updateComponents to
 * redraw the button colors and HTML previews, and enables Save. Save pushes the fields into the
 * settings object, persists them, reloads the syntax kit and queues an editor refresh; Reset loads
 * fixed defaults without saving; Cancel only hides the dialog. The updatingCombos flag keeps the
 * combo listeners from reacting to selections that updateComponents makes itself.
 */
package it.cynotro.mat.aspide.closed.gui;

import it.cynotro.mat.aspide.closed.PreferencesSettings;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.TYPSyntaxKit;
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

public class TYPPreferencesPanel extends JPanel implements
		PreferencesPanelInterface {

	/**
	 * Settings object fetched from the global manager when the panel is created. The constructor
	 * reads the typ* values from it and updateDlvSyntaxPreferences writes them back. The cast
	 * means construction throws ClassCastException if the manager's setting is not a GuiSetting.
	 */
	PreferencesSettings dlvSetting = ((GuiSetting) GuiAbstractManager
			.getInstance().getSetting()).getPreferencesSettings();

	/**
	 * Working copy of the font size and family, changed by the combos and by reset. It reaches
	 * dlvSetting only when Save is pressed.
	 */
	int typFontSize;
	String typFontFamily;

	JPanel mainPanel = new JPanel();

	/**
	 * Colors are kept as strings such as "0x339933". updateComponents passes each one to
	 * Color.decode and also rewrites "0x" to "#" for HTML, so every value must be in a form
	 * Color.decode accepts, or the redraw throws NumberFormatException.
	 */
	String typCommentFontColor;
	String typKeyWordFontColor;
	String typNumberFontColor;
	String typStringFontColor;
	String typSelectionColor;
	String typPairMarkerColors;
	String typTokenMarkerColor;

	/**
	 * Each color row is a title label, a button whose background shows the current color and opens
	 * a chooser, and a label that previews the color in sample text.
	 */
	JLabel keyWordFontColorTitle = new JLabel(
			" KeyWord Font color");
	JButton keyWordFontColorBut = new JButton();
	JLabel keyWordFontColorPrev = new JLabel();

	JLabel commentFontColorTitle = new JLabel(
			" Comment Font color");
	JButton commentFontColorBut = new JButton();
	JLabel commentFontColorPrev = new JLabel();

	JLabel stringFontColorTitle = new JLabel(
			" String Font color");
	JButton stringFontColorBut = new JButton();
	JLabel stringFontColorPrev = new JLabel();

	JLabel numberFontColorTitle = new JLabel(
			" Number Font color");
	JButton numberFontColorBut = new JButton();
	JLabel numberFontColorPrev = new JLabel();

	JLabel textSelectionColorTitle = new JLabel(
			" Text selection color");
	JButton textSelectionColorBut = new JButton();
	JLabel textSelectionColorPrev = new JLabel();

	JLabel pairMarkersColorTitle = new JLabel(
			" Pair markers color");
	JButton pairMarkersColorBut = new JButton();
	JLabel pairMarkersColorPrev = new JLabel();

	JLabel tokenMarkersColorTitle = new JLabel(
			" Token markers color");
	JButton tokenrMarkersColorBut = new JButton();
	JLabel tokenMarkersColorPrev = new JLabel();

	JLabel fontFamilyStyle = new JLabel(" Font family style");
	JLabel fontFamilyStylePrev = new JLabel();

	JComboBox fontFamilyChooser = new JComboBox();

	JLabel fontSizeTitle = new JLabel(" Font size");
	JComboBox fontSizeChooser = new JComboBox();
	JLabel fontSizePrev = new JLabel();

	/**
	 * Command row holding Save, Reset and Cancel, with empty labels as spacers.
	 */
	JPanel commanPanel = new JPanel();

	JButton saveButton = new JButton("Save");
	JButton cancelButton = new JButton("Cancel");
	JButton resetButton = new JButton("Reset");
	PreferencesDialog preferencesDialog;
	/**
	 * True only while updateComponents sets the combo selections. setSelectedItem can fire the
	 * combos' ActionListeners, and without this guard those listeners would call updateComponents
	 * again and enable Save even though the user changed nothing.
	 */
	private boolean updatingCombos;

	
	/**
	 * The fields must be loaded before initialize runs, because initialize ends in
	 * updateComponents, which decodes every color field. A null color from the settings would
	 * throw there.
	 */
	public TYPPreferencesPanel(PreferencesDialog preferencesDialog) {
		// Three stacked parts: the settings grid, the command row and a bottom spacer, added in
		// that order.
		this.setLayout(new FlexGridLayout(3, 1));
		this.preferencesDialog = preferencesDialog;
		// Cells are added three at a time (title, control, preview): nine setting rows followed by
		// one row of three spacer labels, thirty cells in all.
		mainPanel.setLayout(new FlexGridLayout(10, 3));
		this.add(mainPanel);

		typFontSize = dlvSetting.getTypFontSize();
		typFontFamily = dlvSetting.getTypFontFamily();
		typCommentFontColor = dlvSetting.getTypCommentFontColor();
		typKeyWordFontColor = dlvSetting.getTypKeyWordFontColor();
		typNumberFontColor = dlvSetting.getTypNumberFontColor();
		typStringFontColor = dlvSetting.getTypStringFontColor();
		typSelectionColor = dlvSetting.getTypSelectionColor();
		typPairMarkerColors = dlvSetting.getTypPairMarkerColors();
		typTokenMarkerColor = dlvSetting.getTypTokenMarkerColor();

		initialize();

	}

	private void initialize() {

		Color borderColor = new Color(200, 200, 200);

		cancelButton.setIcon(GuiAbstractManager
				.getIcon("CANCEL_BUTTON_ICON"));
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Only hides the dialog. The typ* fields and previews keep any unsaved edits, and
				// the Save button keeps its enabled state, so reopening the dialog shows those
				// edits.
				preferencesDialog.setVisible(false);
			}
		});

		// Save starts disabled. Every edit and reset enables it, and a save that completes without
		// an exception disables it again.
		saveButton.setEnabled(false);
		saveButton.setIcon(GuiAbstractManager
				.getIcon("SAVE_BUTTON_ICON"));
		saveButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					// The fields are copied into the settings object before it is persisted, so
					// the write includes them. uploadConfig and the button reset run only if
					// savePreferencesSettings returns without an IOException.
					updateDlvSyntaxPreferences();
					GuiAbstractManager.getInstance().getSetting()
							.savePreferencesSettings();
					TYPSyntaxKit.uploadConfig();
					saveButton.setEnabled(false);
					// The editor refresh is queued on the event thread, so it runs after this
					// listener returns.
					EventQueue.invokeLater(new Runnable() {
						@Override
						public void run() {
							GuiAbstractManager.getInstance().updateEditors();
						}
					});
				} catch (IOException e1) {
					// When persisting fails, dlvSetting already holds the new values in memory.
					// Save stays enabled, so the user can retry.
					e1.printStackTrace();
					JOptionPane.showMessageDialog(GuiAbstractManager.getInstance()
							.getMasterFrame(), "The preferences could not be saved: "
							+ e1.getMessage(), "Save", JOptionPane.ERROR_MESSAGE);
				}

			}
		});

		resetButton.setIcon(GuiAbstractManager
				.getIcon("RESTORE_COMMAND_ICON"));
		resetButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				restoreDefaultSettings();
			}
		});

		// The family combo lists only fonts installed on the local machine. On a non-editable
		// combo, setSelectedItem with a name that is not listed leaves the previous selection in
		// place, while typFontFamily still keeps that name for the previews and for saving.
		String[] fonts = GraphicsEnvironment.getLocalGraphicsEnvironment()
				.getAvailableFontFamilyNames();

		for (int i = 0; i < fonts.length; i++) {
			fontFamilyChooser.addItem(fonts[i]);
		}

		fontFamilyChooser.setSelectedItem(dlvSetting.getFontFamily());
		fontFamilyChooser.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (updatingCombos) {
					return;
				}
				// Runs only for user selections because of the guard above. It stores the chosen
				// name and redraws every preview, since all of them use the family.
				typFontFamily = (String) fontFamilyChooser.getSelectedItem();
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
		fontFamilyStylePrev
				.setBorder(BorderFactory.createLineBorder(borderColor));

		mainPanel.add(fontFamilyStyle);
		mainPanel.add(fontFamilyChooser);
		mainPanel.add(fontFamilyStylePrev);

		// Fixed sizes from 10 to 20 in steps of 2. A stored size outside this list leaves the
		// combo's selection unchanged, but typFontSize keeps the stored value.
		fontSizeChooser.addItem("10");
		fontSizeChooser.addItem("12");
		fontSizeChooser.addItem("14");
		fontSizeChooser.addItem("16");
		fontSizeChooser.addItem("18");
		fontSizeChooser.addItem("20");

		fontSizeChooser.setSelectedItem("" + dlvSetting.getTypFontSize());
		fontSizeChooser.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				if (updatingCombos) {
					return;
				}
				// The items are all numeric strings, so parseInt always succeeds here.
				typFontSize = Integer.parseInt((String) fontSizeChooser
						.getSelectedItem());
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
		keyWordFontColorBut.setBackground(Color
				.decode(dlvSetting.getKeyWordFontColor()));
		keyWordFontColorBut.setPreferredSize(new Dimension(100, 20));
		keyWordFontColorBut.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {

				// The chooser is modal and returns null on cancel, which skips the update below.
				// colorToHex must produce a string that Color.decode accepts, because
				// updateComponents decodes it again.
				Color newColor = JColorChooser
						.showDialog(GuiAbstractManager.getInstance()
								.getMasterFrame(), "Choose Background Color",
								keyWordFontColorBut.getBackground());
				if (newColor != null) {
					keyWordFontColorBut.setBackground(newColor);
					typKeyWordFontColor = GuiAbstractManager
							.colorToHex(newColor);
					updateComponents();
					saveButton.setEnabled(true);
				}
			}
		});

		keyWordFontColorTitle.setOpaque(true);
		keyWordFontColorTitle.setBackground(Color.WHITE);
		keyWordFontColorTitle.setBorder(BorderFactory
				.createLineBorder(borderColor));

		keyWordFontColorPrev.setOpaque(true);
		keyWordFontColorPrev.setBackground(Color.WHITE);
		keyWordFontColorPrev.setBorder(BorderFactory
				.createLineBorder(borderColor));

		mainPanel.add(keyWordFontColorTitle);
		mainPanel.add(keyWordFontColorBut);
		mainPanel.add(keyWordFontColorPrev);

		commentFontColorBut.setOpaque(true);
		commentFontColorBut.setBackground(Color.decode(dlvSetting
				.getCommentFontColor()));
		// Same pattern as the keyword button, but it writes typCommentFontColor.
		commentFontColorBut.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {

				Color newColor = JColorChooser
						.showDialog(GuiAbstractManager.getInstance()
								.getMasterFrame(), "Choose Background Color",
								commentFontColorBut.getBackground());
				if (newColor != null) {
					commentFontColorBut.setBackground(newColor);
					typCommentFontColor = GuiAbstractManager
							.colorToHex(newColor);
					updateComponents();
					saveButton.setEnabled(true);
				}
			}
		});

		commentFontColorPrev.setOpaque(true);
		commentFontColorPrev.setBackground(Color.WHITE);
		commentFontColorPrev.setBorder(BorderFactory
				.createLineBorder(borderColor));

		mainPanel.add(commentFontColorTitle);
		mainPanel.add(commentFontColorBut);
		mainPanel.add(commentFontColorPrev);

		stringFontColorBut.setOpaque(true);
		stringFontColorBut.setBackground(Color.decode(dlvSetting
				.getStringFontColor()));
		// Same pattern, but it writes typStringFontColor.
		stringFontColorBut.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {

				Color newColor = JColorChooser.showDialog(GuiAbstractManager
						.getInstance().getMasterFrame(),
						"Choose Background Color",
						stringFontColorBut.getBackground());
				if (newColor != null) {
					stringFontColorBut.setBackground(newColor);
					typStringFontColor = GuiAbstractManager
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
		numberFontColorBut.setBackground(Color.decode(dlvSetting
				.getNumberFontColor()));
		// Same pattern, but it writes typNumberFontColor.
		numberFontColorBut.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {

				Color newColor = JColorChooser
						.showDialog(GuiAbstractManager.getInstance()
								.getMasterFrame(), "Choose Background Color",
								numberFontColorBut.getBackground());
				if (newColor != null) {
					numberFontColorBut.setBackground(newColor);
					typNumberFontColor = GuiAbstractManager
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
		textSelectionColorBut.setBackground(Color.decode(dlvSetting
				.getSelectionColor()));
		// Same pattern, but it writes typSelectionColor, which the preview uses as a background
		// rather than a text color.
		textSelectionColorBut.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {

				Color newColor = JColorChooser
						.showDialog(GuiAbstractManager.getInstance()
								.getMasterFrame(), "Choose Background Color",
								textSelectionColorBut.getBackground());
				if (newColor != null) {
					textSelectionColorBut.setBackground(newColor);
					typSelectionColor = GuiAbstractManager.colorToHex(newColor);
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
		pairMarkersColorBut.setBackground(Color.decode(dlvSetting
				.getPairMarkerColors()));
		// Same pattern, but it writes typPairMarkerColors.
		pairMarkersColorBut.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {

				Color newColor = JColorChooser
						.showDialog(GuiAbstractManager.getInstance()
								.getMasterFrame(), "Choose Background Color",
								pairMarkersColorBut.getBackground());
				if (newColor != null) {
					pairMarkersColorBut.setBackground(newColor);
					typPairMarkerColors = GuiAbstractManager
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
		tokenrMarkersColorBut.setBackground(Color.decode(dlvSetting
				.getTokenMarkerColor()));
		// Same pattern, but it writes typTokenMarkerColor.
		tokenrMarkersColorBut.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {

				Color newColor = JColorChooser
						.showDialog(GuiAbstractManager.getInstance()
								.getMasterFrame(), "Choose Background Color",
								tokenrMarkersColorBut.getBackground());
				if (newColor != null) {
					tokenrMarkersColorBut.setBackground(newColor);
					typTokenMarkerColor = GuiAbstractManager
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

		// This sets every button background and both combo selections from the typ* fields,
		// replacing the colors decoded from the other settings getters above. The combo
		// listeners registered above ignore the selections made here.
		updateComponents();

		// These three 150-pixel-tall empty labels fill the tenth grid row and leave vertical space
		// below the settings rows.
		JLabel commandSeparator1 = new JLabel();
		commandSeparator1.setPreferredSize(new Dimension(5, 150));
		mainPanel.add(commandSeparator1);

		JLabel commandSeparator2 = new JLabel();
		commandSeparator2.setPreferredSize(new Dimension(5, 150));
		mainPanel.add(commandSeparator2);

		JLabel commandSeparator3 = new JLabel();
		commandSeparator3.setPreferredSize(new Dimension(5, 150));
		mainPanel.add(commandSeparator3);

		// Seven cells in this order: spacer, Save, spacer, Reset, spacer, Cancel, spacer. The
		// 100-pixel outer spacers push the buttons toward the middle.
		commanPanel.setLayout(new FlexGridLayout(1, 7));
		JLabel separator1 = new JLabel();
		separator1.setPreferredSize(new Dimension(100, 20));
		commanPanel.add(separator1);
		commanPanel.add((saveButton));

		JLabel separator2 = new JLabel();
		separator2.setPreferredSize(new Dimension(30, 20));
		commanPanel.add(separator2);

		commanPanel.add((resetButton));

		JLabel separator3 = new JLabel();
		separator3.setPreferredSize(new Dimension(30, 20));
		commanPanel.add(separator3);
		commanPanel.add((cancelButton));
		JLabel separator4 = new JLabel();
		separator4.setPreferredSize(new Dimension(100, 20));
		commanPanel.add(separator4);

		this.add(commanPanel);
		
		// Third part of the outer layout: blank space under the command row.
		JLabel ultimateSeparator1 = new JLabel();
		ultimateSeparator1 .setPreferredSize(new Dimension(5, 60));
		add(ultimateSeparator1);


	}

	/**
	 * Redraws every control from the typ* fields and is the only place the previews are built.
	 * Every editing path calls it after changing a field, so the button colors, combo selections
	 * and preview labels always match the working values.
	 */
	private void updateComponents() {

		// The flag covers only the two setSelectedItem calls. It is cleared before the previews so
		// that later user selections are handled normally.
		updatingCombos = true;
		fontFamilyChooser.setSelectedItem(typFontFamily);
		// The preview uses the CSS font shorthand. With family "Courier New" it produces
		// "font:14pt Courier New", so the sample is drawn in the chosen family.
		fontFamilyStylePrev
				.setText("<HTML><p style=\"font:14pt " + typFontFamily
						+ ";\">Font family example</p></HTML>");

		fontSizeChooser.setSelectedItem("" + typFontSize);
		updatingCombos = false;
		// Example: with size 16 and family "Courier New", the style becomes "font:16pt Courier
		// New" and the text reads "Font size example 16".
		fontSizePrev.setText("<HTML><p style=\"font:" + typFontSize + "pt "
				+ typFontFamily + ";\">Font size example " + typFontSize
				+ " </p></HTML>");

		keyWordFontColorBut.setBackground(Color.decode(typKeyWordFontColor));
		// HTML needs "#" colors, so "0x3333ee" becomes "#3333ee" for the preview's color
		// attribute, while the button gets the decoded Color directly.
		keyWordFontColorPrev.setText("<HTML><p style=\"font:14pt "+ typFontFamily+ "; color:"+typKeyWordFontColor.replace("0x", "#")+";\">Keyword Font color example </p></HTML>");
		
		commentFontColorBut.setBackground(Color.decode(typCommentFontColor));
		// The sample text starts with "%" so it looks like a comment line.
		commentFontColorPrev.setText("<HTML><p style=\"font:14pt "+ typFontFamily+ "; color:"+typCommentFontColor.replace("0x", "#")+";\">%Comment Font color example </p></HTML>");

		stringFontColorBut.setBackground(Color.decode(typStringFontColor));
		stringFontColorPrev.setText("<HTML><p style=\"font:14pt "+ typFontFamily+ "; color:"+typStringFontColor.replace("0x", "#")+";\">\"String Font color example\"" +" </p></HTML>");

		numberFontColorBut.setBackground(Color.decode(typNumberFontColor));
		numberFontColorPrev.setText("<HTML><p style=\"font:14pt "+ typFontFamily+ "; color:"+typNumberFontColor.replace("0x", "#")+";\"><b>Number Font color example 1,2,..</b> </p></HTML>");

		textSelectionColorBut.setBackground(Color.decode(typSelectionColor));
		// The selection color is shown as a paragraph background through bgcolor, at a fixed 14pt,
		// instead of as a text color.
		textSelectionColorPrev.setText("<HTML><p bgcolor=\""+ typSelectionColor.replace("0x", "#")+"\"; style=\"font:" + 14 + "pt "+ typFontFamily+ ";\">Text selelection color example </p></HTML>");

		pairMarkersColorBut.setBackground(Color.decode(typPairMarkerColors));
		// Only the two parentheses get the marker color as their background; the rest of the
		// sentence is unmarked.
		pairMarkersColorPrev.setText("<HTML><p style=\"font:14pt "+ typFontFamily+ "; \">Pair marker color "+"<a bgcolor=\""+ typPairMarkerColors.replace("0x", "#")+"\";>(</a>"+" example " +"<a bgcolor=\""+ typPairMarkerColors.replace("0x", "#")+"\";>)</a></p></HTML>");

		tokenrMarkersColorBut.setBackground(Color.decode(typTokenMarkerColor));
		// Both "Token" words get the token marker color as their background, to show how repeated
		// tokens are highlighted.
		tokenMarkersColorPrev.setText("<HTML><p style=\"font:14pt "+ typFontFamily+ ";\">"+"<a bgcolor=\""+typTokenMarkerColor.replace("0x", "#")+"\";>Token</a> marker color example "+"<a bgcolor=\""+typTokenMarkerColor.replace("0x", "#")+"\";>Token</a></p></HTML>");
	
		updateUI();
	}

	@Override
	public String getTabTitle() {
		// The tab title and the title info both come from the same text key.
		return GuiAbstractManager.getText("TYP_PREFERENCES");
	}

	@Override
	public String getTitleInfo() {
		return GuiAbstractManager.getText("TYP_PREFERENCES");
	}

	@Override
	public String getInfo() {
		return GuiAbstractManager.getText("TYP_PREFERENCES_INFO");
	}

	@Override
	public ImageIcon getIcon() {
		return GuiAbstractManager
				.getIcon("SETTINGS_PANEL_ICON");
	}

	/**
	 * Copies all nine working values into the settings object in memory only. The save listener
	 * persists them afterwards through savePreferencesSettings.
	 */
	private void updateDlvSyntaxPreferences() {
		dlvSetting.setTypCommentFontColor(typCommentFontColor);
		dlvSetting.setTypFontFamily(typFontFamily);
		dlvSetting.setTypFontSize(typFontSize);
		dlvSetting.setTypKeyWordFontColor(typKeyWordFontColor);
		dlvSetting.setTypNumberFontColor(typNumberFontColor);
		dlvSetting.setTypPairMarkerColors(typPairMarkerColors);
		dlvSetting.setTypSelectionColor(typSelectionColor);
		dlvSetting.setTypStringFontColor(typStringFontColor);
		dlvSetting.setTypTokenMarkerColor(typTokenMarkerColor);

	}

	/**
	 * Loads hard-coded defaults into the working fields and redraws. Nothing is stored until Save
	 * is pressed, so Cancel after a reset leaves the saved settings unchanged.
	 */
	public void restoreDefaultSettings() {
		typFontSize = 14;
		// If this family is not installed, the family combo keeps its previous selection, but the
		// previews and the next save still use "Courier New".
		typFontFamily = "Courier New";

		typCommentFontColor = "0x339933";
		typKeyWordFontColor = "0x3333ee";
		typNumberFontColor = "0x999933";
		typStringFontColor = "0xcc6600";
		typSelectionColor = "0x99CCFF";
		typPairMarkerColors = "0xffbb77";
		typTokenMarkerColor = "0xffeeaa";

		updateComponents();
		// Save is enabled even when the defaults equal the current values, because no comparison
		// is made.
		saveButton.setEnabled(true);
	}
}
