/*
 * Builds a Swing panel in which the user picks two predicates and, for each one, the attribute
 * positions that take part, and keeps a text area filled with the rule text derived from that
 * choice. Both combos list only predicates of positive arity. Each new selection rebuilds that
 * side's row of A1..An checkboxes, with the first one checked, and moves the other combo off the
 * same predicate. Every checkbox toggle and every combo change calls getKeyConstraint and
 * overwrites the text area. Enter on a checkbox, or on a combo whose popup is closed, asks the
 * completion dialog to apply.
 */
package it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.gui;

import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.InclusionTemplate;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.gui.FlexGridLayout;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.dlv.program.ProgramPredicate;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * This Panel is showed for create Inclusion dependency for a specific key
 * attribute
 */
public class InclusionTemplatePanel extends JPanel {

	/**
	 * Preferred panel width and height in pixels, passed to setPreferredSize in the constructor.
	 */
	int xSize = 450;
	int ySize = 60;

	// Combo for select the first predicate in inclusion dependency
	JComboBox predicate1;
	// Combo for select the second predicate in inclusion dependency
	JComboBox predicate2;
	JLabel predicateLabel;
	JLabel attributeKeyLabel;

	/**
	 * Source of the predicates listed in both combos; it is read only in the constructor.
	 */
	InclusionTemplate inclusionTemplate;
	/**
	 * Receives the generated rule text, which is replaced as a whole on every change.
	 */
	JTextArea textArea;
	/**
	 * Dialog that Enter applies and that is re-packed when a side's checkbox count changes.
	 */
	ComboCompletionDialog dialog;

	/**
	 * Rows of attribute checkboxes under each combo. They stay null until the constructor builds
	 * them, and the combo listeners do nothing while they are null.
	 */
	JPanel selectAttributePanel1;
	JPanel selectAttributePanel2;

	// CheckboxList for subordinate key in comparison
	List<JCheckBox> checks1 = new ArrayList<JCheckBox>();
	/**
	 * Index i of each list is the checkbox for attribute i+1 of the predicate selected on that
	 * side. getKeyConstraint reads checked state from these lists, not from the panels.
	 */
	List<JCheckBox> checks2 = new ArrayList<JCheckBox>();

	/**
	 * Builds the initial checkboxes directly, because the combo listeners skip their work until
	 * both attribute panels exist.
	 */
	public InclusionTemplatePanel(InclusionTemplate inclusionTemplate,
			JTextArea txtArea, ComboCompletionDialog dialog) {

		this.dialog = dialog;
		this.textArea = txtArea;
		this.inclusionTemplate = inclusionTemplate;
		setLayout(new FlexGridLayout(2, 1));
		setPreferredSize(new Dimension(xSize, ySize));
		setBackground(Color.WHITE);
		setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY, 1));
		// Construct Intestation Panel
		JPanel intestationPanel = new JPanel();
		intestationPanel.setLayout(new FlexGridLayout(1, 2));
		intestationPanel.setOpaque(false);
		predicateLabel = new JLabel(
				"Select predicated and attributes to create inclusion template");
		intestationPanel.add(predicateLabel);
		attributeKeyLabel = new JLabel("");
		intestationPanel.add(attributeKeyLabel);
		add(intestationPanel);
		// Construct commAnd panel----------------------------------------------
		JPanel commanPanel = new JPanel();
		// Two rows by three columns: combo, contains icon, combo, then the two checkbox rows with
		// a blank cell between them.
		commanPanel.setLayout(new FlexGridLayout(2, 3));
		commanPanel.setOpaque(false);
		//Construct First Predicate
		predicate1 = new JComboBox();
		// Predicates of arity zero are left out because they have no attribute to check. The first
		// item added to an empty combo becomes selected, so predicate1 starts at index 0.
		for (ProgramPredicate p : inclusionTemplate.getPredicates()) {
			if(p.getArity()>0)
				predicate1.addItem(p);
		}
		predicate1.setPreferredSize(new Dimension(210, 20));
		predicate1.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				// The attribute panel exists only once the constructor has built it
				if (selectAttributePanel1 != null) {
					selectAttributePanel1.removeAll();

					if (predicate1.getSelectedItem() instanceof ProgramPredicate) {
						//Select new Predicate, now you need to change attribute select
						ProgramPredicate predicateProgram = (ProgramPredicate) predicate1
								.getSelectedItem();
						//Check if in other predicates exists a same predicate, in case you need to change selected predicate
						if (predicate2.getSelectedItem().equals(
								predicateProgram)) {
							// If the right combo shows the same predicate, move it to the next
							// item, or back one when it is on the last item. With 4 items at index
							// 3, 4 is out of range, so 4-2 gives 2. This change fires predicate2's
							// own listener, which rebuilds its checkboxes and finds the two sides
							// differ, so the swap does not bounce back.
							int selectedIndex = predicate2
									.getSelectedIndex();
							selectedIndex++;
							if (selectedIndex >= predicate2.getItemCount()) {
								selectedIndex = selectedIndex - 2;
							}
							predicate2.setSelectedIndex(selectedIndex);
						}

						if (predicateProgram.getArity() > 0) {

							selectAttributePanel1.removeAll();
							selectAttributePanel1
									.setLayout(new FlexGridLayout(1, predicateProgram.getArity()));
							// Old checkboxes are dropped so getKeyConstraint sees only the new
							// predicate's attributes.
							checks1.clear();
							for (int i = 0; i < predicateProgram.getArity(); i++) {
								JCheckBox checkBox = new JCheckBox("A"
										+ (i + 1));
								checkBox.setOpaque(false);
								// The first attribute starts checked, so a freshly selected side
								// has one checked attribute.
								if (i == 0) {
									checkBox.setSelected(true);
								}

								checkBox.addKeyListener(new KeyListener() {

									@Override
									public void keyTyped(KeyEvent e) {

									}

									@Override
									public void keyReleased(KeyEvent e) {
									}

									@Override
									public void keyPressed(KeyEvent e) {
										if (e.getKeyCode() == KeyEvent.VK_ENTER) {
											dialog.applyCompletion();
										}
									}

								});
								checkBox.addActionListener(new ActionListener() {

									@Override
									public void actionPerformed(ActionEvent e) {
										// Toggling any attribute regenerates the whole text.
										textArea.setText(getKeyConstraint());
									}
								});
								checks1.add(checkBox);
								selectAttributePanel1.add(checkBox);
								selectAttributePanel1.repaint();
							}

						}
					}
					// Runs even when the selection is not a predicate, so the text follows the
					// current combos.
					textArea.setText(getKeyConstraint());
					// Resizes the dialog to fit the new number of checkboxes.
					dialog.pack();

				}

			}
		});
		predicate1.addKeyListener(new KeyListener() {

			@Override
			public void keyTyped(KeyEvent e) {

			}

			@Override
			public void keyReleased(KeyEvent e) {
			}

			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					// While the popup is open, Enter only picks the highlighted item; the
					// completion is applied only when the popup is closed.
					if (!predicate1.isPopupVisible())
						dialog.applyCompletion();
				}
			}

		});
		
		//Construct Second Predicate
		predicate2 = new JComboBox();
		for (ProgramPredicate p : inclusionTemplate.getPredicates()) {
			if(p.getArity()>0)
				predicate2.addItem(p);
		}
		predicate2.setPreferredSize(new Dimension(210, 20));
		// Mirror of predicate1's listener for the right side.
		predicate2.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if (selectAttributePanel2 != null) {
					selectAttributePanel2.removeAll();
					if (predicate2.getSelectedItem() instanceof ProgramPredicate) {
						//Select new Predicate, now you need to change attribute select
						ProgramPredicate predicateProgram = (ProgramPredicate) predicate2
								.getSelectedItem();
						//Check if in other predicates exists a same predicate, in case you need to change selected predicate
						if (predicate1.getSelectedItem().equals(
								predicateProgram)) {
							// Same neighbour step as on the left, applied to predicate1, so the
							// two sides do not show one predicate.
							int selectedIndex = predicate1
									.getSelectedIndex();
							selectedIndex++;
							if (selectedIndex >= predicate1.getItemCount()) {
								selectedIndex = selectedIndex - 2;
							}
							predicate1.setSelectedIndex(selectedIndex);

						}
						if (predicateProgram.getArity() > 0) {

							selectAttributePanel2.removeAll();
							selectAttributePanel2
									.setLayout(new FlexGridLayout(1, predicateProgram.getArity()));
							checks2.clear();
							for (int i = 0; i < predicateProgram.getArity(); i++) {
								JCheckBox checkBox = new JCheckBox("A"
										+ (i + 1));
								checkBox.setOpaque(false);
								if (i == 0) {
									checkBox.setSelected(true);
								}
								checkBox.addKeyListener(new KeyListener() {

									@Override
									public void keyTyped(KeyEvent e) {

									}

									@Override
									public void keyReleased(KeyEvent e) {
									}

									@Override
									public void keyPressed(KeyEvent e) {
										if (e.getKeyCode() == KeyEvent.VK_ENTER) {
											dialog.applyCompletion();
										}
									}

								});
								checkBox.addActionListener(new ActionListener() {

									@Override
									public void actionPerformed(ActionEvent e) {
										textArea.setText(getKeyConstraint());
									}
								});
								checks2.add(checkBox);
								selectAttributePanel2.add(checkBox);
								selectAttributePanel2.repaint();
							}

						}
					}

					textArea.setText(getKeyConstraint());
					dialog.pack();

				}

			}
		});
		predicate2.addKeyListener(new KeyListener() {

			@Override
			public void keyTyped(KeyEvent e) {

			}

			@Override
			public void keyReleased(KeyEvent e) {
			}

			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					if (!predicate2.isPopupVisible())
						dialog.applyCompletion();
				}
			}

		});
		// Starts the right side on the second item so the two sides differ. The listener fires but
		// does nothing, because selectAttributePanel2 is still null. JComboBox rejects index 1
		// with IllegalArgumentException when fewer than two predicates of positive arity exist.
		predicate2.setSelectedIndex(1);
		
		JLabel cont = new JLabel(GuiAbstractManager.getIcon("CONTAINS_SYMBOL"));
		cont.setPreferredSize(new Dimension(25, 20));

		//Construct checkbox panels

		if (predicate1.getSelectedItem() != null) {
			// Same checkbox rules as the listeners, but without repaint or pack, since nothing is
			// shown yet.
			selectAttributePanel1 = new JPanel();
			selectAttributePanel1.setOpaque(false);
			if (predicate1.getSelectedItem() instanceof ProgramPredicate) {
				ProgramPredicate predicateProgram = (ProgramPredicate) predicate1
						.getSelectedItem();
				if (predicateProgram.getArity() > 0) {
					selectAttributePanel1.setLayout(new FlexGridLayout(1,
							((ProgramPredicate) predicate1.getSelectedItem()).getArity()));
					checks1.clear();
					for (int i = 0; i < predicateProgram.getArity(); i++) {
						JCheckBox checkBox = new JCheckBox("A" + (i + 1));
						checkBox.setOpaque(false);
						if (i == 0) {
							checkBox.setSelected(true);
						}
						checkBox.addKeyListener(new KeyListener() {

							@Override
							public void keyTyped(KeyEvent e) {

							}

							@Override
							public void keyReleased(KeyEvent e) {
							}

							@Override
							public void keyPressed(KeyEvent e) {
								if (e.getKeyCode() == KeyEvent.VK_ENTER) {
									dialog.applyCompletion();
								}
							}

						});
						checkBox.addActionListener(new ActionListener() {

							@Override
							public void actionPerformed(ActionEvent e) {
								textArea.setText(getKeyConstraint());
							}
						});
						checks1.add(checkBox);
						selectAttributePanel1.add(checkBox);

					}
				}
			}
		}
		if (predicate2.getSelectedItem() != null) {
			selectAttributePanel2 = new JPanel();
			selectAttributePanel2.setOpaque(false);
			if (predicate2.getSelectedItem() instanceof ProgramPredicate) {
				ProgramPredicate predicateProgram = (ProgramPredicate) predicate2.getSelectedItem();
				if (predicateProgram.getArity() > 0) {
					selectAttributePanel2.setLayout(new FlexGridLayout(1, ((ProgramPredicate) predicate2.getSelectedItem()).getArity()));
					checks2.clear();
					for (int i = 0; i < predicateProgram.getArity(); i++) {
						JCheckBox checkBox = new JCheckBox("A" + (i + 1));
						checkBox.setOpaque(false);
						if (i == 0) {
							checkBox.setSelected(true);
						}
						checkBox.addKeyListener(new KeyListener() {

							@Override
							public void keyTyped(KeyEvent e) {

							}

							@Override
							public void keyReleased(KeyEvent e) {
							}

							@Override
							public void keyPressed(KeyEvent e) {
								if (e.getKeyCode() == KeyEvent.VK_ENTER) {
									dialog.applyCompletion();
								}
							}

						});
							checkBox.addActionListener(new ActionListener() {

								@Override
								public void actionPerformed(ActionEvent e) {
									textArea.setText(getKeyConstraint());
								}
							});
						checks2.add(checkBox);
						selectAttributePanel2.add(checkBox);

					}
				}
			}
		}
	commanPanel.add(predicate1);
	commanPanel.add(cont);
	commanPanel.add(predicate2);
	commanPanel.add(selectAttributePanel1);
	// The spacer under the contains icon keeps each checkbox row under its own combo.
	commanPanel.add(new JLabel());
	commanPanel.add(selectAttributePanel2);
	// Fills the text once for the initial selection, since no listener has run for it.
	textArea.setText(getKeyConstraint());
	add(commanPanel);
	}

	/**
	 * Returns an empty string when the two sides check different numbers of attributes. Otherwise
	 * it writes the left predicate with Y for checked positions and X for the rest. The right side
	 * is then written directly when all its attributes are checked, or through a _SUP helper
	 * predicate projected onto its checked positions.
	 */
	private String getKeyConstraint() {
		StringBuffer buffer = new StringBuffer();
		StringBuffer predicate2Buffer = new StringBuffer();
		int countAttributeSelected1 = 0;
		int countAttributeSelected2 = 0;
		List<String> matches1 = new ArrayList<String>();
		List<String> matches2 = new ArrayList<String>();
		
		// These counts only decide whether to build anything; they are reset below and counted
		// again while writing.
		for (JCheckBox cb : checks1) {
			if (cb.isSelected())
				countAttributeSelected1++;
		}
		for (JCheckBox cb : checks2) {
			if (cb.isSelected())
				countAttributeSelected2++;
		}
		//Check the same number of attribute selected on two predicates
			
		if (countAttributeSelected1 == countAttributeSelected2) {
			countAttributeSelected1 = 0;
			countAttributeSelected2 = 0;
			
			// Example: with a left item printing as p, arity 3, and A1 and A3 checked, this loop
			// gives :-p(Y1,X2,Y3), not .
			buffer.append(":-" + predicate1.getSelectedItem().toString() + "(");
			// Every position is written, so the i==0 test alone yields a comma-separated list.
			// matches1 keeps the Y names of checked positions in order.
			for (int i = 0; i < checks1.size(); i++) {
				JCheckBox cb = checks1.get(i);
				if (cb.isSelected()) {
					countAttributeSelected1++;
					matches1.add("Y" + (i + 1));
					if (i == 0)
						buffer.append("Y" + (1));
					else
						buffer.append(",Y" + (i + 1));
				} else {
					if (i == 0)
						buffer.append("X" + (1));
					else
						buffer.append(",X" + (i + 1));
				}

			}
			buffer.append("), not ");
			// Used only in the helper branch below; it pairs the checked right positions, in
			// order, with the left Y variables.
			predicate2Buffer.append(predicate2.getSelectedItem().toString()
					+ "_SUP(");
			for (int i = 0; i < checks2.size(); i++) {
				JCheckBox cb = checks2.get(i);
				if (cb.isSelected()) {
					// Equal counts guarantee that matches1 has an entry for each checked attribute
					// read in order here.
					if (countAttributeSelected2 == 0)
						predicate2Buffer.append(matches1.get(countAttributeSelected2));
					else
						predicate2Buffer.append("," + matches1.get(countAttributeSelected2));
					// Keeps the right predicate's own X names for its checked positions, which
					// become the head arguments of the helper rule.
					matches2.add("X" + (i + 1));
					countAttributeSelected2++;
				}
			}
			
			predicate2Buffer.append(").\n");
			
			// With no attribute checked on either side, the text ends right after the word not.
			if (countAttributeSelected1 > 0) {
				// All right attributes checked: if the right item prints as q, has arity 2 and
				// both are checked, the example above ends as not q(Y1,Y3).
				if (countAttributeSelected2 == ((ProgramPredicate) predicate2
						.getSelectedItem()).getArity()) {
					buffer.append(predicate2.getSelectedItem().toString() + "(");
					for (int i = 0; i < countAttributeSelected2; i++) {
						if (i == 0)
							buffer.append(matches1.get(0));
						else
							buffer.append("," + matches1.get(i));
					}
					buffer.append(").");
				} else {
					// Partial case: with a left p of arity 3 and only A1 checked, and q of arity 3
					// with only A2 checked, this gives :-p(Y1,X2,X3), not q_SUP(Y1). then a new
					// line and q_SUP(X2):- followed by q's getNameWithAttributes text and a
					// period.
					buffer.append(predicate2Buffer.toString());
					buffer.append(predicate2.getSelectedItem().toString()
							+ "_SUP(");
					for (int i = 0; i < countAttributeSelected2; i++) {
						if (i == 0)
							buffer.append(matches2.get(0));
						else
							buffer.append("," + matches2.get(i));
					}
					buffer.append("):-");
					buffer.append(((ProgramPredicate) predicate2
							.getSelectedItem()).getNameWithAttributes());
					buffer.append(".");
				}
			}
		}

		return buffer.toString();
	}
}
