package it.cynotro.mat.aspide.closed.gui.visual.dialogs;

import it.cynotro.mat.aspide.closed.visual.model.VisualModel;
import it.cynotro.mat.aspide.closed.visual.model.program.ComposedEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.DisjunctiveEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.Entity;
import it.cynotro.mat.aspide.closed.visual.model.program.NormalEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.Predicate;
import it.cynotro.mat.aspide.closed.visual.model.utilities.ProgramUtilities;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * Modal dialog that edits the head of a disjunctive rule. After it is hidden, the caller reads
 * getRule, getRemovedHeadPredicates and isRemoveDisjunctiveEntity to apply the result to the
 * program.
 */
public class DialogDisjunctiveRule extends JDialog {

	JLabel lblAvailable = new JLabel("Predicates you can insert in the head");
	JLabel lblInserted = new JLabel("Predicates inserted in the head");
	JButton butMoveToRight = new JButton(" > ");
	JButton butRemove = new JButton("Remove");
	JList lstAvailable = new JList();
	JList lstInserted = new JList();
	JTextField txtNewHeadPredicate = new JTextField();
	JButton butInsert = new JButton("Insert");
	JButton butOk = new JButton("OK");
	JButton butCancel = new JButton("Cancel");

	private List<NormalEntity> removed = new ArrayList();
	private ComposedEntity rule = null;

	private VisualModel veModel;
	private List<Predicate> predicatesCanAdd = new ArrayList();
	private List<NormalEntity> predicatesAdded = new ArrayList();

	boolean removeDisjunctiveEntity = false;

	/**
	 * The constructor with this implementation should be used to create an new
	 * entity
	 * 
	 * @param owner
	 * @param veModel
	 */
	public DialogDisjunctiveRule(JFrame owner, VisualModel veModel) {
		super(owner, "New Disjunctive Rule", true);
		this.veModel = veModel;
		// The size must be set before centering, because centering reads getWidth and getHeight.
		// For an owner of 1000x700 at (0,0): x = (1000-550)/2 = 225 and y = (700-350)/2 = 175.
		setSize(550, 350);

		if (owner != null) {
			int x = owner.getX() + (owner.getWidth() - this.getWidth()) / 2;
			int y = owner.getY() + (owner.getHeight() - this.getHeight()) / 2;
			this.setLocation(x, y);
		}
		initializeDataStructures();
		drawWindow();
		setProperties();
		addEvents();
	}

	/**
	 * The constructor with this implementation should be used to edit an
	 * existing rule
	 * 
	 * @param owner
	 * @param veModel
	 * @param rule
	 */
	public DialogDisjunctiveRule(JFrame owner, VisualModel veModel, ComposedEntity rule) {
		// The delegating constructor has already bound the list models to predicatesAdded, so
		// filling that list afterwards still shows up in the dialog.
		this(owner, veModel);
		// A disjunctive rule contributes its head predicates. Any other rule is taken as the
		// single head predicate itself, so it must be a NormalEntity or the cast fails.
		if (ProgramUtilities.isADisjuntiveEntity(rule)) {
			predicatesAdded.addAll(((DisjunctiveEntity) rule).getHead());
		} else {
			predicatesAdded.add((NormalEntity) rule);
		}
		this.rule = rule;
	}

	/******************************************************************
	 * ABOUT THE DATA STRUCTURES AND OTHER BASIC FUNCTIONALITIES
	 *******************************************************************/

	/**
	 * This method initialize the data structures that is required in this
	 * dialog.
	 */
	private void initializeDataStructures() {
		predicatesCanAdd.addAll(veModel.getProgram().getPredicates(true));
	}

	/******************************************************************
	 * ABOUT THE ACTIONS TO DRAW THE WINDOW
	 *******************************************************************/

	private void drawWindow() {
		Box mainBox = Box.createVerticalBox();

		Box hor1 = Box.createHorizontalBox();

		Box firstVer = Box.createVerticalBox();
		Box middleVer = Box.createVerticalBox();
		Box secondVer = Box.createVerticalBox();

		Box smallHor = Box.createHorizontalBox();

		Box buttonBox = Box.createHorizontalBox();

		mainBox.add(Box.createVerticalStrut(5));

		mainBox.add(hor1);
		hor1.add(firstVer);
		firstVer.add(lblAvailable);
		firstVer.add(new JScrollPane(lstAvailable));
		hor1.add(Box.createHorizontalStrut(5));
		hor1.add(middleVer);
		middleVer.add(butMoveToRight);
		middleVer.add(Box.createVerticalStrut(5));
		middleVer.add(butRemove);
		hor1.add(Box.createHorizontalStrut(5));
		hor1.add(secondVer);
		secondVer.add(lblInserted);
		secondVer.add(new JScrollPane(lstInserted));
		secondVer.add(smallHor);
		smallHor.add(txtNewHeadPredicate);
		smallHor.add(Box.createHorizontalStrut(5));
		smallHor.add(butInsert);
		smallHor.add(butRemove);

		mainBox.add(Box.createVerticalStrut(5));

		mainBox.add(buttonBox);
		buttonBox.add(butOk);
		buttonBox.add(Box.createHorizontalStrut(5));
		buttonBox.add(butCancel);

		mainBox.add(Box.createVerticalStrut(5));

		this.add(mainBox);
	}

	private void setProperties() {
		lstAvailable.setModel(new PredicatesListModel(predicatesCanAdd));
		lstInserted.setModel(new PredicatesListModel(predicatesAdded));
		// Caps the field at three Insert-button widths and 20 pixels high so the box layout cannot
		// stretch it.
		txtNewHeadPredicate.setMaximumSize(new Dimension((int) butInsert.getPreferredSize().getWidth() * 3, 20));
		this.getRootPane().setDefaultButton(butOk);
		addCancelAction();
	}

	private void addCancelAction() {
		// Hacemos que pulsando la tecla escape se cierre el dialogo (como
		// cancelar)
		this.getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "CANCEL");
		this.getRootPane().getActionMap().put("CANCEL", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				// The rule is changed only by OK, so cancelling leaves it as it was and reports
				// nothing removed.
				removed.clear();
				setVisible(false);
				dispose();
			}
		});
	}

	/******************************************************************
	 * ABOUT THE EVENTS WITHIN THE DIALOG
	 *******************************************************************/

	private void addEvents() {
		// butMoveToRight
		butMoveToRight.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (lstAvailable.isSelectionEmpty()) // Si no se ha
														// seleccionado ninguno
														// sale
					return;

				Object[] selected = lstAvailable.getSelectedValues();
				for (int i = 0; i < selected.length; i++) {
					String predName = ((Entity) selected[i]).getName();
					// The selected entry is looked up again by name so the new head entity wraps
					// the program's Predicate. Selecting the same predicate twice adds it twice.
					Predicate factsEntity = veModel.getProgram().getPredicate(predName);

					predicatesAdded.add(new NormalEntity(factsEntity));
				}
				lstAvailable.clearSelection();
				lstInserted.updateUI();
			}
		});
		butRemove.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (lstInserted.isSelectionEmpty()) // Si no se ha
													// seleccionado ninguno
													// sale
					return;

				Object[] selected = lstInserted.getSelectedValues();
				for (int i = 0; i < selected.length; i++) {
					// Removed entries are kept so the caller can drop them. Cancel clears this
					// list.
					predicatesAdded.remove(selected[i]);
					removed.add((NormalEntity) selected[i]);
				}
				lstInserted.clearSelection();
				lstInserted.updateUI();
			}
		});
		butInsert.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Blank or whitespace-only text is ignored. An unknown name still becomes a head
				// predicate, built from the bare name.
				if (!txtNewHeadPredicate.getText().trim().equals("")) {
					NormalEntity newPred;
					String predName = txtNewHeadPredicate.getText().trim();

					Predicate factsEntity = veModel.getProgram().getPredicate(predName);
					if (factsEntity != null)
						newPred = new NormalEntity(factsEntity);
					else
						newPred = new NormalEntity(predName);

					predicatesAdded.add(newPred);
					lstInserted.updateUI();
				}
			}
		});
		butOk.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				boolean canCloseWindow;
				if (predicatesAdded.size() > 0) {
					// A normal rule whose head was removed is substituted by the caller, not deleted.
					removed.remove(rule);
					// Two or more head predicates give a disjunctive rule. A normal rule is
					// rebuilt as a new DisjunctiveEntity that takes over its body (aggregates
					// unfolded) and its group attributes. An existing disjunctive rule is reused
					// in place.
					if (predicatesAdded.size() != 1) {
						// Transformation process
						if (rule == null)
							rule = new DisjunctiveEntity();
						else {
							if (rule instanceof NormalEntity) {
								ComposedEntity newDisj = new DisjunctiveEntity();
								newDisj.setEntities(
										ProgramUtilities.unfoldAggregateEntities(rule.getSubEntities(false)));
								newDisj.setGroupsAttributes(rule.getGroupsAttributes());
								rule = newDisj;
							}
						}
						DisjunctiveEntity disEnt = (DisjunctiveEntity) rule;
						// The head is cleared and rebuilt, so it ends up in the same order as the
						// inserted list.
						disEnt.clearHeadPredicates();

						for (NormalEntity pred : predicatesAdded) {
							disEnt.addHeadPredicate(pred);
						}
					} else { // predicadosAdded.size()==1
						if (rule == null)
							rule = predicatesAdded.get(0);
						else {
							// Undo the transformation process into a
							// normalrule, or give a normal rule its new head
							if (ProgramUtilities.isADisjuntiveEntity(rule) || predicatesAdded.get(0) != rule) {
								NormalEntity newPredicate = predicatesAdded.get(0);
								newPredicate
										.setEntities(ProgramUtilities.unfoldAggregateEntities(rule.getSubEntities(false)));
								newPredicate.setGroupsAttributes(rule.getGroupsAttributes());
								rule = newPredicate;
							}
						}
					}
					canCloseWindow = true;
				} else {
					// An empty head on an existing rule only sets the removal flag and leaves the
					// rule object untouched; the caller must do the removal. Answering no keeps
					// the dialog open. A new rule with an empty head closes with the rule still
					// null.
					if (rule != null) {
						int reply = JOptionPane.showConfirmDialog(null,
								"There are no predicates in head. If you continue, the Rule will be removed from the Program.\nDo you want to continue?",
								"Confirm", JOptionPane.YES_NO_OPTION);
						if (reply == JOptionPane.YES_OPTION) {
							removeDisjunctiveEntity = true;
							canCloseWindow = true;
						} else
							canCloseWindow = false;
					} else {
						canCloseWindow = true;
					}
				}
				// The dialog is only hidden, so the caller can still read the results.
				if (canCloseWindow)
					setVisible(false);

			}
		});
		butCancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				removed.clear();
				setVisible(false);
			}
		});
	}

	/**
	 * POST: returns the rule that was created or edited.
	 * 
	 * @return the rule that was created or edited
	 */
	public ComposedEntity getRule() {
		// Null if a new rule was cancelled or confirmed with an empty head.
		return rule;
	}

	/**
	 * POST: returns the removed predicates in the head of the rule
	 * 
	 * @return the removed predicates in the head of the rule
	 */
	public List<NormalEntity> getRemovedHeadPredicates() {
		return removed;
	}

	/**
	 * POST: returns true if the user desires to remove the disjunctiveEntity
	 * from Program.
	 * 
	 * @return true if the user desires to remove the disjunctiveEntity from
	 *         Program, false otherwise.
	 */
	public boolean isRemoveDisjunctiveEntity() {
		return removeDisjunctiveEntity;
	}

	/******************************************************************
	 * Auxiliary model for list checked
	 *******************************************************************/
	private class PredicatesListModel extends DefaultListModel {
		/**
		 * Reads the wrapped list directly and fires no change events. Every change to the list
		 * must therefore be followed by updateUI on the JList.
		 */
		List<Entity> predicates;

		public PredicatesListModel(List predicates) {
			super();
			this.predicates = predicates;
		}

		public Object getElementAt(int arg0) {
			return predicates.get(arg0);
		}

		public int getSize() {
			return predicates.size();
		}
	}

}
