/*
 * Modal dialog that edits which predicates form the body of a union or intersection set entity.
 * The right list shows a working copy of the body, and the left list shows the program's
 * predicates that fit with the first body entry. Add and Remove change only the working copy. OK
 * publishes it through getBodyEntities, while Cancel and Escape leave that result null. Split
 * hands the set to the controller instead. Both list models rebuild their contents on every query,
 * so calling updateUI is enough to refresh them after the working copy changes.
 */
package it.cynotro.mat.aspide.closed.gui.visual.dialogs;

import it.cynotro.mat.aspide.closed.visual.controller.VisualProgramController;
import it.cynotro.mat.aspide.closed.visual.model.VisualModel;
import it.cynotro.mat.aspide.closed.visual.model.program.Entity;
import it.cynotro.mat.aspide.closed.visual.model.program.Predicate;
import it.cynotro.mat.aspide.closed.visual.model.program.SetEntity;
import it.cynotro.mat.aspide.closed.visual.model.utilities.ProgramUtilities;

import java.awt.BorderLayout;
import java.awt.Font;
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
import javax.swing.KeyStroke;

public class DialogEditSetEntity extends JDialog {

    JLabel lblWhatEditHeader = new JLabel("Editing of ");
    JLabel lblWhatEdit = new JLabel();
    JLabel lblPredicatesCanAdd = new JLabel("Predicates can add");
    JLabel lblPredicatesAdded = new JLabel("Predicates added");
    JList listPredicatesCanAdd = new JList();
    JList listPredicatesAdded = new JList();
    JButton butAddPredicates = new JButton(">");
    JButton butRemovePredicates = new JButton("Remove");
    JButton butSplitSet = new JButton();
    JButton butOk = new JButton("OK");
    JButton butCancel = new JButton("Cancel");
    /**
     * Stays empty when the set type is neither UNION nor INTERSECTION, so the title becomes "Edit
     * " and the split button "Split ".
     */
    private String nameSet = "";

    private VisualModel veModel;
    private VisualProgramController veController;
    private SetEntity setEntity;
    /**
     * Working copy of the body, seeded from the set entity's sub-entities in the constructor; the
     * Add and Remove handlers mutate it and both list models read it directly.
     */
    private List<Entity> tempBodyEntities = new ArrayList();
    /**
     * Remains null unless OK is pressed, which lets the caller tell a confirmed edit from a
     * cancelled one.
     */
    private List<Entity> bodyEntities = null;

    /**
     * The constructor with this implementation should be used to edit an
     * existing set entity
     *
     * @param owner
     * @param veController
     *
     * @param veModel
     * @param setEntity
     */
    public DialogEditSetEntity(JFrame owner, VisualProgramController veController, VisualModel veModel,
            SetEntity setEntity) {
        super(owner, "Edit", true);
        this.veModel = veModel;
        this.veController = veController;
        this.setEntity = setEntity;

        /* Data initialize */
        tempBodyEntities.addAll(setEntity.getSubEntities(false));
        // Requires the set entity to have a parent entity; for a parent named r and a set named s
        // the label reads "r.s".
        lblWhatEdit.setText(setEntity.getParentEntity().getName() + "." + setEntity.getName());

        {
            if (setEntity.getSetEntityType() == SetEntity.UNION) {
                nameSet = "Union";
            }
            if (setEntity.getSetEntityType() == SetEntity.INTERSECTION) {
                nameSet = "Intersection";
            }
            this.setTitle("Edit " + nameSet);
        }

        // drawWindow sets the size, so it must run before centering, which reads getWidth and
        // getHeight; for an 800x600 owner at (100,50) the dialog lands at x = 100+(800-550)/2 =
        // 225, y = 50+(600-350)/2 = 175.
        drawWindow();
        if (owner != null) {
            int x = owner.getX() + (owner.getWidth() - this.getWidth()) / 2;
            int y = owner.getY() + (owner.getHeight() - this.getHeight()) / 2;
            this.setLocation(x, y);
        }
        // Runs after nameSet is computed above, because setProperties uses it for the split
        // button's text.
        setProperties();
        addEvents();
    }

    /**
     * ************************************************************
     */
    /* ABOUT THE ACTIONS TO DRAW THE WINDOW */
    /**
     * ************************************************************
     */
    private void drawWindow() {
        this.setSize(550, 350);
        this.setLayout(new BorderLayout());

        Box mainBox = Box.createVerticalBox();
        Box headerBox = Box.createHorizontalBox();

        headerBox.add(lblWhatEditHeader);
        headerBox.add(lblWhatEdit);

        mainBox.add(Box.createVerticalStrut(10));

        Box horBox = Box.createHorizontalBox();
        Box verBox1, verBox2;
        verBox1 = Box.createVerticalBox();
        verBox1.add(lblPredicatesCanAdd);
        verBox1.add(new JScrollPane(listPredicatesCanAdd));

        horBox.add(Box.createHorizontalStrut(5));
        horBox.add(verBox1);
        horBox.add(Box.createHorizontalStrut(5));
        horBox.add(butAddPredicates);
        horBox.add(Box.createHorizontalStrut(5));

        verBox2 = Box.createVerticalBox();
        verBox2.add(lblPredicatesAdded);
        verBox2.add(new JScrollPane(listPredicatesAdded));

        horBox.add(verBox2);
        horBox.add(Box.createHorizontalStrut(5));
        horBox.add(butRemovePredicates);
        horBox.add(Box.createHorizontalStrut(5));
        mainBox.add(horBox);

        Box horConfirm = Box.createHorizontalBox();
        horConfirm.add(butOk);
        horConfirm.add(Box.createHorizontalStrut(10));
        horConfirm.add(butCancel);
        horConfirm.add(Box.createHorizontalStrut(50));
        horConfirm.add(butSplitSet);
        mainBox.add(horConfirm);

        lblWhatEdit.setFont(new Font(null, Font.ITALIC, 13));
        this.add(headerBox, BorderLayout.NORTH);
        this.add(mainBox, BorderLayout.CENTER);
    }

    private void setProperties() {
        // Neither model stores elements; each is backed by live computations over tempBodyEntities
        // and the program.
        listPredicatesCanAdd.setModel(new SetCanAddListModel());
        listPredicatesAdded.setModel(new SetAddedListModel());
        butSplitSet.setText("Split " + nameSet);
        addCancelAction();
    }

    private void addCancelAction() {
        // Hacemos que pulsando la tecla escape se cierre el dialogo (como cancelar)
        this.getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "CANCEL");
        // Escape closes like Cancel: bodyEntities is not assigned, so getBodyEntities stays null.
        this.getRootPane().getActionMap().put("CANCEL", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
                dispose();
            }
        });
    }

    /**
     * ************************************************************
     */
    /* ABOUT THE EVENTS WITHIN THE DIALOG */
    /**
     * ************************************************************
     */
    private void addEvents() {
        // butAdd
        butAddPredicates.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Object[] sels = listPredicatesCanAdd.getSelectedValues();
                ArrayList<Entity> selectedPreds = new ArrayList();
                for (Object obj : sels) {
                    // Each selected predicate is cloned, so the body holds its own copy rather
                    // than the program's predicate object.
                    Predicate cloned = (Predicate) ((Predicate) obj).clone();
                    selectedPreds.add(cloned);
                }

                // The whole selection is checked as one group, so if the check fails, none of the
                // selected predicates are added.
                if (ProgramUtilities.checkAttributesCorrectForSetEntity(selectedPreds)) {
                    tempBodyEntities.addAll(selectedPreds);
                    listPredicatesAdded.updateUI();
                    listPredicatesCanAdd.updateUI();
                } else {
                    JOptionPane.showMessageDialog(null, "Sorry, the selected predicates are not consistent to insert in this " + nameSet,
                            "Adding Denied",
                            JOptionPane.ERROR_MESSAGE);
                }
                // Adding can shrink the left list, since it is filtered against the first added
                // entry, leaving the old selection index past the new end; the selection is
                // cleared in that case. With no selection the index is -1 and the test is false.
                if (listPredicatesCanAdd.getSelectedIndex() >= listPredicatesCanAdd.getModel().getSize()) {
                    listPredicatesCanAdd.clearSelection();
                }

            }
        });
        // butRemovePredicates
        butRemovePredicates.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Object[] sels = listPredicatesAdded.getSelectedValues();
                ArrayList<Entity> selectedPreds = new ArrayList();
                for (Object obj : sels) {
                    selectedPreds.add((Predicate) obj);

                }
                // removeAll drops every element equal to a selected one, not just the first match.
                tempBodyEntities.removeAll(selectedPreds);

                listPredicatesAdded.clearSelection();
                // The left list is cleared too, because its contents depend on the first added
                // entry, which a removal may have changed.
                listPredicatesCanAdd.clearSelection();
                listPredicatesAdded.updateUI();
                listPredicatesCanAdd.updateUI();
            }
        });
        // OK
        butOk.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Publishes the working list itself, not a copy, so the caller receives the same
                // list object.
                bodyEntities = tempBodyEntities;
                setVisible(false);
            }
        });
        // Cancel
        butCancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
                dispose();
            }
        });
        // SplitSet
        butSplitSet.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Splitting is carried out by the controller right away, and bodyEntities is not
                // assigned, so the caller sees no body edit from this path.
                veController.splitSetEntity(veModel, setEntity.getParentEntity(), setEntity);
                setVisible(false);
            }
        });
    }

    public List<Entity> getBodyEntities() {
        return bodyEntities;
    }

    /**
     * Auxiliary model for setCanadd list checked
     */
    private class SetCanAddListModel extends DefaultListModel {

        @Override
        public Object getElementAt(int index) {
            // Builds a fresh filtered list on every call, so each lookup scans all of the
            // program's predicates.
            return getPredicatesCanAdd().get(index);
        }

        @Override
        public int getSize() {
            return getPredicatesCanAdd().size();
        }

        /**
         * Returns the predicates of the program that are consistent with the
         * first predicate already added, or all of them if none was added yet.
         *
         * @return the predicates that can be added
         */
        private ArrayList<Predicate> getPredicatesCanAdd() {
            // With program predicates p, q and r and nothing added yet, all three are offered;
            // once one is added, only those passing the check against that first entry remain.
            ArrayList<Predicate> predsCanAdd = new ArrayList();
            for (Predicate pred : veModel.getProgram().getPredicates(true)) {
                if (listPredicatesAdded.getModel().getSize() > 0) {
                    // Only the first added entry is compared, which relies on the Add check
                    // keeping all entries consistent with one another.
                    if (ProgramUtilities.checkAttributesCorrectForSetEntity(pred, (Entity) listPredicatesAdded.getModel().getElementAt(0))) {
                        predsCanAdd.add(pred);
                    }
                } else {
                    predsCanAdd.add(pred);
                }
            }
            return predsCanAdd;
        }
    }

    /**
     * Auxiliary model for setAdded list checked
     */
    private class SetAddedListModel extends DefaultListModel {

        @Override
        public Object getElementAt(int index) {
            // Reads tempBodyEntities live, so additions and removals show up after updateUI
            // without copying anything into the model.
            return tempBodyEntities.get(index);
        }

        @Override
        public int getSize() {
            return tempBodyEntities.size();
        }
    }
}
