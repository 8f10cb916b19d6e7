/*
 * Edits the syntax editor's font and color preferences in a grid of rows, each with a title label,
 * a control and a live preview. The constructor copies every value from the shared preferences
 * settings into working fields, and initialize builds the rows from them. Each control writes its
 * field, calls updateComponents to redraw all previews, and enables Save. Save copies the working
 * fields back into the settings object, persists them, reloads the editor configuration and
 * refreshes open editors. Reset loads built-in defaults into the working fields only, and Cancel
 * just hides the dialog, leaving the working fields as edited.
 */
package it.cynotro.mat.aspide.closed.gui;

import it.cynotro.mat.aspide.closed.PreferencesSettings;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.DLVSyntaxKit;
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

/**
 * Panel belonging to the preferences dialog passed to its constructor; the
 * PreferencesPanelInterface methods near the end supply its texts and icon.
 */
public class DLVPreferencesPanel extends JPanel implements PreferencesPanelInterface {
	/**
	 * Resolved when the panel is created, before the constructor body runs, so the constructor can
	 * read from it. The cast requires the manager's setting object to be a GuiSetting, otherwise
	 * construction fails with a ClassCastException. This panel writes to it only in
	 * updateDlvSyntaxPreferences, so the shared settings do not change until Save.
	 */
	PreferencesSettings dlvSetting = ((GuiSetting)(GuiAbstractManager.getInstance().getSetting())).getPreferencesSettings();
	
	/**
	 * Working copies of the settings: these fields, not the widgets, are the source of truth,
	 * since updateComponents redraws every widget from them and updateDlvSyntaxPreferences writes
	 * them back.
	 */
	int fontSize;
	String fontFamily;
	JPanel mainPanel = new JPanel();
	/**
	 * Each color field holds a string that Color.decode must accept, for example "0x339933",
	 * because updateComponents decodes every one on each call and a null or malformed value makes
	 * it throw.
	 */
	String commentFontColor;
	String directiveFontColor;
	String keyWordFontColor;
	String numberFontColor;
	String stringFontColor;
	String sourceFontColor;
	String warningFontColor;
	String selectionColor;
	String pairMarkerColors;
	String tokenMarkerColor;
	String sameRuleMarkerColor;
	String errorHighlighterColor;
	String involvedConstrainthigHlighterColor;
	String warningHighlighterColor;
	
	
	
	/**
	 * The widgets come in triples of title label, control and preview label, one triple per row of
	 * mainPanel; the color controls are buttons whose background shows the chosen color.
	 */
	JLabel fontFamilyStyle = new JLabel(" Font family style");
	JLabel fontFamilyStylePrev = new JLabel();
	JComboBox fontFamilyChooser = new JComboBox();
	JLabel fontSizeTitle = new JLabel(" Font size");
	JComboBox fontSizeChooser = new JComboBox();
	JLabel fontSizePrev = new JLabel();
	JLabel keyWordFontColorTitle = new JLabel(" KeyWord Font color");
	JButton keyWordFontColorBut = new JButton();
	JLabel keyWordFontColorPrev = new JLabel();
	JLabel commentFontColorTitle = new JLabel(" Comment Font color");
	JButton commentFontColorBut = new JButton();
	JLabel commentFontColorPrev = new JLabel();
	JLabel directiveFontColorTitle = new JLabel(" Directive Font color");
	JButton directiveFontColorBut = new JButton();
	JLabel directiveFontColorPrev = new JLabel();
	JLabel stringFontColorTitle = new JLabel(" String Font color");
	JButton stringFontColorBut = new JButton();
	JLabel stringFontColorPrev = new JLabel();
	JLabel sourceFontColorTitle = new JLabel(" Source Font color");
	JButton sourceFontColorBut = new JButton();
	JLabel sourceFontColorPrev = new JLabel();
	JLabel numberFontColorTitle = new JLabel(" Number Font color");
	JButton numberFontColorBut = new JButton();
	JLabel numberFontColorPrev = new JLabel();
	JLabel warningFontColorTitle = new JLabel(" Warning Font color");
	JButton warningFontColorBut = new JButton();
	JLabel warningFontColorPrev = new JLabel();
	JLabel textSelectionColorTitle = new JLabel(" Text selection color");
	JButton textSelectionColorBut = new JButton();
	JLabel textSelectionColorPrev = new JLabel();
	JLabel pairMarkersColorTitle = new JLabel(" Pair markers color");
	JButton pairMarkersColorBut = new JButton();
	JLabel pairMarkersColorPrev = new JLabel();
	JLabel tokenMarkersColorTitle = new JLabel(" Token markers color");
	JButton tokenrMarkersColorBut = new JButton();
	JLabel tokenMarkersColorPrev = new JLabel();
	JLabel sameRuleMarkersColorTitle = new JLabel(" Same rule token markers color");
	JButton sameRuleMarkersColorBut = new JButton();
	JLabel sameRuleMarkersColorPrev = new JLabel();
	JLabel errorHighlighterTitle = new JLabel(" Error highlighter color");
	JButton errorHighlighterBut = new JButton();
	JLabel errorHighlighterPrev = new JLabel();
	/**
	 * The three highlighter rows use a panel instead of a preview label in the third column,
	 * because updateComponents places both a text sample and a small colored label inside it.
	 */
	JPanel errorHighlighterPanel = new JPanel();
	JLabel warningHighlighterTitle = new JLabel(" Warning highlighter color");
	JButton warningHighlighterBut = new JButton();
	JLabel warningHighlighterPrev = new JLabel();
	JPanel warningHighlighterPanel = new JPanel();
	JLabel involvedConstraintHighlighterTitle = new JLabel(" Involved constraint highlighter color");
	JButton involvedConstraintHighlighterBut = new JButton();
	JLabel involvedConstraintHighlighterPrev = new JLabel();
	JPanel involvedConstraintHighlighterPanel = new JPanel();
	/**
	 * Bottom row holding Save, Reset and Cancel between spacer labels.
	 */
	JPanel commanPanel = new JPanel();
	
	
	JButton saveButton = new JButton("Save");
	JButton cancelButton = new JButton("Cancel");
	JButton resetButton = new JButton("Reset");
	
	/**
	 * Owning dialog; Cancel only hides it.
	 */
	PreferencesDialog preferencesDialog;
	
	public DLVPreferencesPanel(PreferencesDialog preferencesDialog){
		// Three stacked cells, filled in order by the settings grid here, then the button row and
		// a bottom spacer at the end of initialize.
		this.setLayout(new FlexGridLayout(3,1));
		this.preferencesDialog = preferencesDialog;
		// Sized for 23 rows of 3 columns; initialize adds 16 rows (font family, font size and 14
		// color rows), each as three components in title, control, preview order, so adding a
		// component out of order shifts every later cell.
		mainPanel.setLayout(new FlexGridLayout(23, 3));
		this.add(mainPanel);
		//set current options
		fontSize = dlvSetting.getFontSize();
		fontFamily = dlvSetting.getFontFamily();
		commentFontColor = dlvSetting.getCommentFontColor();
		directiveFontColor = dlvSetting.getDirectiveFontColor();
		keyWordFontColor = dlvSetting.getKeyWordFontColor();
		numberFontColor = dlvSetting.getNumberFontColor();
		stringFontColor = dlvSetting.getStringFontColor();
		sourceFontColor = dlvSetting.getSourceFontColor();
		warningFontColor = dlvSetting.getWarningFontColor();
		selectionColor = dlvSetting.getSelectionColor();
		pairMarkerColors = dlvSetting.getPairMarkerColors();
		tokenMarkerColor = dlvSetting.getTokenMarkerColor();
		sameRuleMarkerColor = dlvSetting.getSameRuleMarkerColor();
		errorHighlighterColor = dlvSetting.getErrorHighlighterColor();
		involvedConstrainthigHlighterColor = dlvSetting.getInvolvedConstrainthigHlighterColor();
		warningHighlighterColor = dlvSetting.getWarningHighlighterColor();
		// Must run after the fields above are loaded: initialize decodes the stored colors for the
		// buttons and ends with updateComponents, which reads every working field.
		initialize();
	}
	
	private void initialize() {
		// Light grey shared by the borders of the title and preview labels.
		Color borderColor = new Color(200, 200, 200);
		cancelButton.setIcon(GuiAbstractManager.getIcon("CANCEL_BUTTON_ICON"));
		
		// Cancel reverts nothing: it hides the dialog, the working fields keep any unsaved edits,
		// and the shared settings stay as they were.
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				preferencesDialog.setVisible(false);
			}
		});
		// Save starts disabled and each listener that changes a working field enables it; only a
		// successful save disables it again.
		saveButton.setEnabled(false);
		saveButton.setIcon(GuiAbstractManager.getIcon("SAVE_BUTTON_ICON"));
		saveButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The order matters: the working fields go into the settings object first so that
				// the following save persists them, and editors are refreshed last. If any step
				// throws IOException, the later steps are skipped and Save stays enabled for a
				// retry, although the in-memory settings already hold the new values.
				try {
					updateDlvSyntaxPreferences();
					GuiAbstractManager.getInstance().getSetting().savePreferencesSettings();
					DLVSyntaxKit.uploadConfig();
					// Disabled only on success, marking the current values as saved.
					saveButton.setEnabled(false);
					GuiAbstractManager.getInstance().updateEditors();
				} catch (IOException e1) {
					e1.printStackTrace();
					// The stack trace goes to standard error, and a modal error message over the
					// main window shows the exception text.
					JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "The preferences could not be saved: " + e1.getMessage(), "Save", JOptionPane.ERROR_MESSAGE);
				}
		}});
		resetButton.setIcon(GuiAbstractManager.getIcon("RESTORE_COMMAND_ICON"));
		// Reset replaces only the working fields with defaults and redraws; nothing is persisted
		// until Save is pressed, which is why Save is enabled here.
		resetButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				restoreDefaultSettings();
				saveButton.setEnabled(true);
		}});
		
		// Gets the local graphics environnment
		String[] fonts = GraphicsEnvironment.getLocalGraphicsEnvironment().
		  getAvailableFontFamilyNames();
		// Offers every installed font family, in the order the graphics environment returns them.
		for(int i=0; i<fonts.length; i++){
			fontFamilyChooser.addItem(fonts[i]);
		}
		// Called before the listener is attached, so this initial selection marks nothing as
		// changed. If the stored family isn't installed it isn't in the list, and the combo keeps
		// its first entry while fontFamily keeps the stored name.
		fontFamilyChooser.setSelectedItem(dlvSetting.getFontFamily());
		fontFamilyChooser.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The combo's current item becomes the working family, and every preview is then
				// redrawn with it.
				fontFamily = (String)fontFamilyChooser.getSelectedItem();
				updateComponents();
				saveButton.setEnabled(true);
		}});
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
		// Only even sizes from 10 to 20 are offered; a stored size outside this list, for example
		// 13, leaves the combo on "10" while fontSize stays 13 until the user picks a size.
		fontSizeChooser.addItem("10");
		fontSizeChooser.addItem("12");
		fontSizeChooser.addItem("14");
		fontSizeChooser.addItem("16");
		fontSizeChooser.addItem("18");
		fontSizeChooser.addItem("20");
		// The int is turned into a string so it can match the string items, for example 14 becomes
		// "14"; like the family combo, this runs before the listener is attached.
		fontSizeChooser.setSelectedItem(dlvSetting.getFontSize()+"");
		fontSizeChooser.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// parseInt cannot fail here, because every item is a digit string added above.
				fontSize = Integer.parseInt((String)(fontSizeChooser.getSelectedItem()));
				updateComponents();
				saveButton.setEnabled(true);
		}});
		fontSizeChooser.setPreferredSize(new Dimension(110, 20));
		fontSizePrev.setOpaque(true);
		fontSizePrev.setBackground(Color.WHITE);
		fontSizePrev.setBorder(BorderFactory.createLineBorder(borderColor));
		mainPanel.add(fontSizeTitle);
		mainPanel.add(fontSizeChooser);
		mainPanel.add(fontSizePrev);
		keyWordFontColorBut.setOpaque(true);
		// The button shows the stored color at start; updateComponents later sets it again from
		// the working field, so the button and the field stay in step.
		keyWordFontColorBut.setBackground(Color.decode(dlvSetting.getKeyWordFontColor()));
		keyWordFontColorBut.setPreferredSize(new Dimension(100, 20));
		keyWordFontColorBut.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The chooser opens on the button's current color. showDialog returns null when
				// the user cancels, and then the field, the previews and Save all stay as they
				// were.
				Color newColor = JColorChooser.showDialog(GuiAbstractManager.getInstance().getMasterFrame(), "Choose Background Color", keyWordFontColorBut.getBackground());
					if (newColor != null) {
						keyWordFontColorBut.setBackground(newColor);
						// Stored as a string that updateComponents passes straight back to
						// Color.decode, so whatever colorToHex returns must be decodable.
						keyWordFontColor = GuiAbstractManager.colorToHex(newColor);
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
		// Same pattern as the keyword row: stored color on the button, chooser on click, and field
		// update plus redraw on a non-null choice.
		commentFontColorBut.setBackground(Color.decode(dlvSetting.getCommentFontColor()));
		commentFontColorBut.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Color newColor = JColorChooser.showDialog(GuiAbstractManager.getInstance().getMasterFrame(), "Choose Background Color", commentFontColorBut.getBackground());
					if (newColor != null) {
						commentFontColorBut.setBackground(newColor);
						commentFontColor = GuiAbstractManager.colorToHex(newColor);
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
		
		directiveFontColorBut.setOpaque(true);
		directiveFontColorBut.setBackground(Color.decode(dlvSetting.getDirectiveFontColor()));
		directiveFontColorBut.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Color newColor = JColorChooser.showDialog(GuiAbstractManager.getInstance().getMasterFrame(), "Choose Background Color", directiveFontColorBut.getBackground());
					if (newColor != null) {
						directiveFontColorBut.setBackground(newColor);
						directiveFontColor = GuiAbstractManager.colorToHex(newColor);
						updateComponents();
						saveButton.setEnabled(true);
					}
			}
		});
		directiveFontColorTitle.setOpaque(true);
		directiveFontColorTitle.setBackground(Color.WHITE);
		directiveFontColorTitle.setBorder(BorderFactory.createLineBorder(borderColor));
		directiveFontColorPrev.setOpaque(true);
		directiveFontColorPrev.setBackground(Color.WHITE);
		directiveFontColorPrev.setBorder(BorderFactory.createLineBorder(borderColor));
		mainPanel.add(directiveFontColorTitle);
		mainPanel.add(directiveFontColorBut);
		mainPanel.add(directiveFontColorPrev);
		
		stringFontColorBut.setOpaque(true);
		stringFontColorBut.setBackground(Color.decode(dlvSetting.getStringFontColor()));
		stringFontColorBut.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Color newColor = JColorChooser.showDialog(GuiAbstractManager.getInstance().getMasterFrame(), "Choose Background Color", stringFontColorBut.getBackground());
				if (newColor != null) {
					stringFontColorBut.setBackground(newColor);
					stringFontColor = GuiAbstractManager.colorToHex(newColor);
					updateComponents();
					saveButton.setEnabled(true);
				}
			}
		});
		stringFontColorPrev.setOpaque(true);
		stringFontColorPrev.setBackground(Color.WHITE);
		stringFontColorPrev.setBorder(BorderFactory.createLineBorder(borderColor));
		mainPanel.add(stringFontColorTitle);
		mainPanel.add(stringFontColorBut);
		mainPanel.add(stringFontColorPrev);
		
		sourceFontColorBut.setOpaque(true);
		sourceFontColorBut.setBackground(Color.decode(dlvSetting.getSourceFontColor()));
		sourceFontColorBut.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Color newColor = JColorChooser.showDialog(GuiAbstractManager.getInstance().getMasterFrame(), "Choose source font Color", sourceFontColorBut.getBackground());
					if (newColor != null) {
						sourceFontColorBut.setBackground(newColor);
						sourceFontColor = GuiAbstractManager.colorToHex(newColor);
						updateComponents();
						saveButton.setEnabled(true);
					}
			}
		});
		sourceFontColorPrev.setOpaque(true);
		sourceFontColorPrev.setBackground(Color.WHITE);
		sourceFontColorPrev.setBorder(BorderFactory.createLineBorder(borderColor));
		mainPanel.add(sourceFontColorTitle);
		mainPanel.add(sourceFontColorBut);
		mainPanel.add(sourceFontColorPrev);
		
		
		numberFontColorBut.setOpaque(true);
		numberFontColorBut.setBackground(Color.decode(dlvSetting.getNumberFontColor()));
		numberFontColorBut.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Color newColor = JColorChooser.showDialog(GuiAbstractManager.getInstance().getMasterFrame(), "Choose Background Color", numberFontColorBut.getBackground());
					if (newColor != null) {
						numberFontColorBut.setBackground(newColor);
						numberFontColor = GuiAbstractManager.colorToHex(newColor);
						updateComponents();
						saveButton.setEnabled(true);
					}
			}
		});
		numberFontColorTitle.setOpaque(true);
		numberFontColorTitle.setBackground(Color.WHITE);
		numberFontColorTitle.setBorder(BorderFactory.createLineBorder(borderColor));
		numberFontColorPrev.setOpaque(true);
		numberFontColorPrev.setBackground(Color.WHITE);
		numberFontColorPrev.setBorder(BorderFactory.createLineBorder(borderColor));
		mainPanel.add(numberFontColorTitle);
		mainPanel.add(numberFontColorBut);
		mainPanel.add(numberFontColorPrev);
		
		
		warningFontColorBut.setOpaque(true);
		warningFontColorBut.setBackground(Color.decode(dlvSetting.getWarningFontColor()));
		warningFontColorBut.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Color newColor = JColorChooser.showDialog(GuiAbstractManager.getInstance().getMasterFrame(), "Choose Background Color", warningFontColorBut.getBackground());
					if (newColor != null) {
						warningFontColorBut.setBackground(newColor);
						warningFontColor = GuiAbstractManager.colorToHex(newColor);
						updateComponents();
						saveButton.setEnabled(true);
					}
			}
		});
		warningFontColorPrev.setOpaque(true);
		warningFontColorPrev.setBackground(Color.WHITE);
		warningFontColorPrev.setBorder(BorderFactory.createLineBorder(borderColor));
		mainPanel.add(warningFontColorTitle);
		mainPanel.add(warningFontColorBut);
		mainPanel.add(warningFontColorPrev);
		
		textSelectionColorBut.setOpaque(true);
		textSelectionColorBut.setBackground(Color.decode(dlvSetting.getSelectionColor()));
		textSelectionColorBut.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Color newColor = JColorChooser.showDialog(GuiAbstractManager.getInstance().getMasterFrame(), "Choose Background Color", textSelectionColorBut.getBackground());
					if (newColor != null) {
						textSelectionColorBut.setBackground(newColor);
						// This row writes selectionColor, whose preview updateComponents draws as
						// a background behind the sample text rather than as its text color.
						selectionColor = GuiAbstractManager.colorToHex(newColor);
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
		pairMarkersColorBut.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
			Color newColor = JColorChooser.showDialog(GuiAbstractManager.getInstance().getMasterFrame(), "Choose Background Color", pairMarkersColorBut.getBackground());
				if (newColor != null) {
					pairMarkersColorBut.setBackground(newColor);
					pairMarkerColors = GuiAbstractManager.colorToHex(newColor);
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
		tokenrMarkersColorBut.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Color newColor = JColorChooser.showDialog(GuiAbstractManager.getInstance().getMasterFrame(), "Choose Background Color", tokenrMarkersColorBut.getBackground());
				if (newColor != null) {
					tokenrMarkersColorBut.setBackground(newColor);
					tokenMarkerColor = GuiAbstractManager.colorToHex(newColor);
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
		
		sameRuleMarkersColorBut.setOpaque(true);
		sameRuleMarkersColorBut.setBackground(Color.decode(dlvSetting.getSameRuleMarkerColor()));
		sameRuleMarkersColorBut.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Color newColor = JColorChooser.showDialog(GuiAbstractManager.getInstance().getMasterFrame(), "Choose Background Color", sameRuleMarkersColorBut.getBackground());
				if (newColor != null) {
					sameRuleMarkersColorBut.setBackground(newColor);
					sameRuleMarkerColor = GuiAbstractManager.colorToHex(newColor);
					updateComponents();
					saveButton.setEnabled(true);
				}
			}
		});
		sameRuleMarkersColorPrev.setOpaque(true);
		sameRuleMarkersColorPrev.setBackground(Color.WHITE);
		sameRuleMarkersColorPrev.setBorder(BorderFactory.createLineBorder(borderColor));
		mainPanel.add(sameRuleMarkersColorTitle);
		mainPanel.add(sameRuleMarkersColorBut);
		mainPanel.add(sameRuleMarkersColorPrev);
		
		errorHighlighterBut.setOpaque(true);
		// The highlighter rows follow the same chooser pattern, but their third cell is a panel
		// that updateComponents empties and refills.
		errorHighlighterBut.setBackground(Color.decode(dlvSetting.getErrorHighlighterColor()));
		errorHighlighterBut.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Color newColor = JColorChooser.showDialog(GuiAbstractManager.getInstance().getMasterFrame(), "Choose Background Color", errorHighlighterBut.getBackground());
					if (newColor != null) {
						errorHighlighterBut.setBackground(newColor);
						errorHighlighterColor = GuiAbstractManager.colorToHex(newColor);
						updateComponents();
						saveButton.setEnabled(true);
					}
			}
		});
		errorHighlighterTitle.setOpaque(true);
		errorHighlighterTitle.setBackground(Color.WHITE);
		errorHighlighterTitle.setBorder(BorderFactory.createLineBorder(borderColor));
		errorHighlighterPanel.setOpaque(true);
		errorHighlighterPanel.setBackground(Color.WHITE);
		errorHighlighterPanel.setBorder(BorderFactory.createLineBorder(borderColor));
		// Two by two grid that updateComponents fills with the sample text, a spacer, a small
		// label in the chosen color and an empty label.
		errorHighlighterPanel.setLayout(new FlexGridLayout(2, 2));
		mainPanel.add(errorHighlighterTitle);
		mainPanel.add(errorHighlighterBut);
		mainPanel.add(errorHighlighterPanel);
		
		warningHighlighterBut.setOpaque(true);
		warningHighlighterBut.setBackground(Color.decode(dlvSetting.getWarningHighlighterColor()));
		warningHighlighterBut.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Color newColor = JColorChooser.showDialog(GuiAbstractManager.getInstance().getMasterFrame(), "Choose Background Color", warningHighlighterBut.getBackground());
					if (newColor != null) {
						warningHighlighterBut.setBackground(newColor);
						warningHighlighterColor = GuiAbstractManager.colorToHex(newColor);
						updateComponents();
						saveButton.setEnabled(true);
					}
			}
		});
		warningHighlighterPanel.setOpaque(true);
		warningHighlighterPanel.setBackground(Color.WHITE);
		warningHighlighterPanel.setBorder(BorderFactory.createLineBorder(borderColor));
		warningHighlighterPanel.setLayout(new FlexGridLayout(2, 2));
		mainPanel.add(warningHighlighterTitle);
		mainPanel.add(warningHighlighterBut);
		mainPanel.add(warningHighlighterPanel);
		
		involvedConstraintHighlighterBut.setOpaque(true);
		involvedConstraintHighlighterBut.setBackground(Color.decode(dlvSetting.getInvolvedConstrainthigHlighterColor()));
		involvedConstraintHighlighterBut.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Color newColor = JColorChooser.showDialog(GuiAbstractManager.getInstance().getMasterFrame(), "Choose Background Color", involvedConstraintHighlighterBut.getBackground());
					if (newColor != null) {
						involvedConstraintHighlighterBut.setBackground(newColor);
						involvedConstrainthigHlighterColor = GuiAbstractManager.colorToHex(newColor);
						updateComponents();
						saveButton.setEnabled(true);
					}
			}
		});
		involvedConstraintHighlighterTitle.setOpaque(true);
		involvedConstraintHighlighterTitle.setBackground(Color.WHITE);
		involvedConstraintHighlighterTitle.setBorder(BorderFactory.createLineBorder(borderColor));
		involvedConstraintHighlighterPanel.setOpaque(true);
		involvedConstraintHighlighterPanel.setBackground(Color.WHITE);
		involvedConstraintHighlighterPanel.setBorder(BorderFactory.createLineBorder(borderColor));
		involvedConstraintHighlighterPanel.setLayout(new FlexGridLayout(2, 2));
		mainPanel.add(involvedConstraintHighlighterTitle);
		mainPanel.add(involvedConstraintHighlighterBut);
		mainPanel.add(involvedConstraintHighlighterPanel);
		
		// Draws all previews from the loaded fields once every row exists.
		updateComponents();
		// The combos fire their listeners on every setSelectedItem, so Save is disabled again.
		saveButton.setEnabled(false);
		
		// Seven cells, added left to right below: spacer, Save, spacer, Reset, spacer, Cancel,
		// spacer.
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
		
		// Fills the third cell of the outer layout with a small empty space below the button row.
		JLabel ultimateSeparator = new JLabel();
		ultimateSeparator.setPreferredSize(new Dimension(5, 10));
		add(ultimateSeparator);
	}
		

	/**
	 * Redraws every widget from the working fields; it runs once at the end of initialize, after
	 * each change in a listener, and from restoreDefaultSettings. Each color field is decoded for
	 * its button and turned into an HTML color for its preview.
	 */
	private void updateComponents() {
		// Each setSelectedItem of a listed value fires the combo's action listener, even when the
		// value is already selected. That listener re-enters this method and enables Save, for
		// example after Reset.
		fontFamilyChooser.setSelectedItem(fontFamily);
		// All previews except the font size row use a fixed 14 pt, so each of them varies only in
		// family or color.
		fontFamilyStylePrev.setText("<HTML><p style=\"font:" +14+ "pt " +fontFamily + ";\">Font family example</p></HTML>");
		fontSizeChooser.setSelectedItem(fontSize+"");
		// Example: fontSize 16 and fontFamily "Courier New" give the style "font:16pt Courier
		// New;" and the text "Font size example 16".
		fontSizePrev.setText("<HTML><p style=\"font:" +fontSize+ "pt " +fontFamily + ";\">Font size example " +fontSize + " </p></HTML>");
		keyWordFontColorBut.setBackground(Color.decode(keyWordFontColor));
		// Color.decode accepts the "0x" prefix but HTML colors use "#", so "0x3333ee" is written
		// as color:#3333ee; a value stored with another prefix passes through unchanged.
		keyWordFontColorPrev.setText("<HTML><p style=\"font:" +14+ "pt " +fontFamily + "; color:"+keyWordFontColor.replace("0x", "#")+";\">Keyword Font color example </p></HTML>");
		commentFontColorBut.setBackground(Color.decode(commentFontColor));
		commentFontColorPrev.setText("<HTML><p style=\"font:" +14+ "pt " +fontFamily + "; color:"+commentFontColor.replace("0x", "#")+";\">%Comment Font color example </p></HTML>");
		directiveFontColorBut.setBackground(Color.decode(directiveFontColor));
		directiveFontColorPrev.setText("<HTML><p style=\"font:" +14+ "pt " +fontFamily + "; color:"+directiveFontColor.replace("0x", "#")+";\"><b>%@ Directive Font color example </b></p></HTML>");
		stringFontColorBut.setBackground(Color.decode(stringFontColor));
		stringFontColorPrev.setText("<HTML><p style=\"font:" +14+ "pt " +fontFamily + "; color:"+stringFontColor.replace("0x", "#")+";\">\"String Font color example\" </p></HTML>");
		sourceFontColorBut.setBackground(Color.decode(sourceFontColor));
		sourceFontColorPrev.setText("<HTML><p style=\"font:" +14+ "pt " +fontFamily + "; color:"+sourceFontColor.replace("0x", "#")+";\"><b>%Source Font color example </b></p></HTML>");
		numberFontColorBut.setBackground(Color.decode(numberFontColor));
		numberFontColorPrev.setText("<HTML><p style=\"font:" +14+ "pt " +fontFamily + "; color:"+numberFontColor.replace("0x", "#")+";\"><b>Number Font color example 1,2,..</b> </p></HTML>");
		warningFontColorBut.setBackground(Color.decode(warningFontColor));
		warningFontColorPrev.setText("<HTML><p style=\"font:" +14+ "pt " +fontFamily + "; color:"+warningFontColor.replace("0x", "#")+";\"><b>Warning Font color example </b></p></HTML>");
		textSelectionColorBut.setBackground(Color.decode(selectionColor));
		// Selection, pair, token and same-rule colors are shown as backgrounds, so their previews
		// set bgcolor on the sample text instead of its color.
		textSelectionColorPrev.setText("<HTML><p bgcolor=\""+selectionColor.replace("0x", "#")+"\"; style=\"font:" +(14)+ "pt " +fontFamily + ";\">Text selelection color example </p></HTML>");
		pairMarkersColorBut.setBackground(Color.decode(pairMarkerColors));
		// Both brackets get the pair color, so the sample reads like a matched pair of marked
		// brackets.
		pairMarkersColorPrev.setText("<HTML><p style=\"font:" +14+ "pt " +fontFamily + "; \">Pair marker color <a bgcolor=\""+pairMarkerColors.replace("0x", "#")+"\";>(</a> example <a bgcolor=\""+pairMarkerColors.replace("0x", "#")+"\";>)</a></p></HTML>");		
		tokenrMarkersColorBut.setBackground(Color.decode(tokenMarkerColor));
		tokenMarkersColorPrev.setText("<HTML><p style=\"font:" +14+ "pt " +fontFamily + ";\"><a bgcolor=\""+tokenMarkerColor.replace("0x", "#")+"\";>Token</a> marker color example <a bgcolor=\""+tokenMarkerColor.replace("0x", "#")+"\";>Token</a></p></HTML>");		
		sameRuleMarkersColorBut.setBackground(Color.decode(sameRuleMarkerColor));
		sameRuleMarkersColorPrev.setText("<HTML><p style=\"font:" +14+ "pt " +fontFamily + ";\"><a bgcolor=\""+sameRuleMarkerColor.replace("0x", "#")+"\";>Token</a> marker color ex same rule <a bgcolor=\""+sameRuleMarkerColor.replace("0x", "#")+"\";>Token</a></p></HTML>");		
		errorHighlighterBut.setBackground(Color.decode(errorHighlighterColor));
		errorHighlighterPrev.setText("<HTML><p style=\"font:" +14+ "pt " +fontFamily + ";\">Error Highlighter example</p></HTML>");
		// Small opaque label of 2 by 2 pixels filled with the error color, placed in the
		// highlighter panel beside the sample text and the spacer.
		JLabel lErr = new JLabel();
		lErr.setPreferredSize(new Dimension(2, 2));
		lErr.setOpaque(true);
		lErr.setBackground(Color.decode(errorHighlighterColor));
		lErr.updateUI();
		// The panel is emptied before its four components are added, so repeated calls replace its
		// contents instead of piling up new labels.
		errorHighlighterPanel.removeAll();
		errorHighlighterPanel.add(errorHighlighterPrev);
		JLabel nErr = new JLabel();
		// Spacer whose width is chosen per row (140 here, 120 and 65 in the next two rows); only
		// its 2 pixel height matches the colored label.
		nErr.setPreferredSize(new Dimension(140, 2));
		errorHighlighterPanel.add(nErr);
		errorHighlighterPanel.add(lErr);
		errorHighlighterPanel.add(new JLabel());
		// Same rebuild for the warning highlighter panel, with its own color and spacer width.
		warningHighlighterBut.setBackground(Color.decode(warningHighlighterColor));
		warningHighlighterPrev.setText("<HTML><p style=\"font:" +14+ "pt " +fontFamily + ";\">Warning Highlighter example</p></HTML>");
		JLabel lWar = new JLabel();
		lWar.setPreferredSize(new Dimension(2, 2));
		lWar.setOpaque(true);
		lWar.updateUI();
		lWar.setBackground(Color.decode(warningHighlighterColor));
		warningHighlighterPanel.removeAll();
		warningHighlighterPanel.add(warningHighlighterPrev);
		JLabel nWar = new JLabel();
		nWar.setPreferredSize(new Dimension(120, 2));
		warningHighlighterPanel.add(nWar);
		warningHighlighterPanel.add(lWar);
		warningHighlighterPanel.add(new JLabel());
		// Same rebuild for the involved constraint panel, with its own color and spacer width.
		involvedConstraintHighlighterBut.setBackground(Color.decode(involvedConstrainthigHlighterColor));
		involvedConstraintHighlighterPrev.setText("<HTML><p style=\"font:" +14+ "pt " +fontFamily + ";\">Involved constraint Highlighter ex</p></HTML>");
		JLabel lInv = new JLabel();
		lInv.setPreferredSize(new Dimension(2, 2));
		lInv.setOpaque(true);
		lInv.updateUI();
		lInv.setBackground(Color.decode(involvedConstrainthigHlighterColor));
		involvedConstraintHighlighterPanel.removeAll();
		involvedConstraintHighlighterPanel.add(involvedConstraintHighlighterPrev);
		JLabel nInv = new JLabel();
		nInv.setPreferredSize(new Dimension(65, 2));
		involvedConstraintHighlighterPanel.add(nInv);
		involvedConstraintHighlighterPanel.add(lInv);
		involvedConstraintHighlighterPanel.add(new JLabel());
		// updateUI reinstalls this panel's look-and-feel delegate, which also revalidates and
		// repaints it, so the rebuilt highlighter panels are laid out again.
		updateUI();
	}
	
	/**
	 * The four methods below supply this panel's texts and icon through PreferencesPanelInterface,
	 * each looked up by key in GuiAbstractManager; the tab title and the title info share one text
	 * key.
	 */
	@Override
	public String getTabTitle() {
		return GuiAbstractManager.getText("DLV_PREFERENCES");
	}
	
	@Override
	public String getTitleInfo() {
		return GuiAbstractManager.getText("DLV_PREFERENCES");
	}
	
	/**
	 * Longer description text, kept under its own key.
	 */
	@Override
	public String getInfo() {
		return GuiAbstractManager.getText("DLV_PREFERENCES_INFO");
	}
	
	/**
	 * Icon looked up by key, like the button icons in initialize.
	 */
	@Override
	public ImageIcon getIcon() {
		return GuiAbstractManager.getIcon("SETTINGS_PANEL_ICON");
	}
	

	
	/**
	 * Copies all 16 working values into the shared settings object in one go. Only the Save
	 * listener calls it, just before the settings are persisted, so between a change and the next
	 * successful Save the fields and the settings differ.
	 */
	private void updateDlvSyntaxPreferences() {
		dlvSetting.setCommentFontColor(commentFontColor);
		dlvSetting.setDirectiveFontColor(directiveFontColor);
		dlvSetting.setErrorHighlighterColor(errorHighlighterColor);
		dlvSetting.setFontFamily(fontFamily);
		dlvSetting.setFontSize(fontSize);
		dlvSetting.setInvolvedConstrainthigHlighterColor(involvedConstrainthigHlighterColor);
		dlvSetting.setKeyWordFontColor(keyWordFontColor);
		dlvSetting.setNumberFontColor(numberFontColor);
		dlvSetting.setPairMarkerColors(pairMarkerColors);
		dlvSetting.setSameRuleMarkerColor(sameRuleMarkerColor);
		dlvSetting.setSelectionColor(selectionColor);
		dlvSetting.setStringFontColor(stringFontColor);
		dlvSetting.setSourceFontColor(sourceFontColor);
		dlvSetting.setTokenMarkerColor(tokenMarkerColor);
		dlvSetting.setWarningFontColor(warningFontColor);
		dlvSetting.setWarningHighlighterColor(warningHighlighterColor);
	}		
	
	
	
	/**
	 * Public, so it can be called from outside the panel as well; it sets the working fields to
	 * built-in defaults and redraws, but saves nothing and does not enable Save itself, which the
	 * Reset listener does. Every color default is a "0x" string so that Color.decode accepts it.
	 */
	public void restoreDefaultSettings(){
		// 14 is one of the size combo's entries, so the combo can show it as selected.
		fontSize = 14;
		// If this family isn't installed, the family combo keeps its current selection while the
		// previews still name this family.
		fontFamily = "Courier New";
		commentFontColor = "0x339933";
		directiveFontColor = "0x81A7B2";
		keyWordFontColor = "0x3333ee";
		numberFontColor = "0x999933";
		stringFontColor = "0xcc6600";
		warningFontColor = "0xFFC334";
		sourceFontColor = "0x646886";
		selectionColor = "0x99CCFF";
		pairMarkerColors = "0xffbb77";
		tokenMarkerColor = "0xffeeaa";
		sameRuleMarkerColor =  "0x2cc8ee";
		errorHighlighterColor = "0xff0000";
		involvedConstrainthigHlighterColor = "0xff";
		warningHighlighterColor = "0xFFC334";
		updateComponents();
	}
		
}
