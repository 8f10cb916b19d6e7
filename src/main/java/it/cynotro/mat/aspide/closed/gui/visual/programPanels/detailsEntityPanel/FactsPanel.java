/*
 * Edits the facts of one Predicate. A predicate with attributes gets a table with one text column
 * per fact column, a trailing "~" check column for true negation, and add, remove and
 * enable/disable buttons. A predicate without attributes gets two checkboxes instead. User actions
 * go through the VisualProgramController, and the table model and renderer read live from the
 * predicate. update rebuilds the panel through initialize when the predicate's attribute state no
 * longer matches the layout shown.
 */
package it.cynotro.mat.aspide.closed.gui.visual.programPanels.detailsEntityPanel;

import it.cynotro.mat.aspide.closed.gui.visual.ProgramView;
import it.cynotro.mat.aspide.closed.visual.controller.VisualProgramController;
import it.cynotro.mat.aspide.closed.visual.controller.events.ChangeEntityEvent;
import it.cynotro.mat.aspide.closed.visual.controller.events.ChangeFactsEvent;
import it.cynotro.mat.aspide.closed.visual.model.VisualModel;
import it.cynotro.mat.aspide.closed.visual.model.program.Entity;
import it.cynotro.mat.aspide.closed.visual.model.program.Fact;
import it.cynotro.mat.aspide.closed.visual.model.program.Predicate;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class FactsPanel extends JPanel implements ProgramView {
    private VisualProgramController veController;
    /**
     * The predicate shown here is shared by the table model, the renderer and every listener, so
     * all of them always read the same facts.
     */
    private Predicate predicate;
    /**
     * Null while the checkbox layout is shown; update uses this to tell which layout is active.
     */
    private JTable tblFacts;
    private JButton butAddFact = new JButton("Add Fact"), //
            butRemoveFact = new JButton("Remove Fact");
    private JButton butEnableDisableFacts = new JButton("Enable/Disable");
    private JCheckBox chkTrueFact = new JCheckBox();
    /**
     * Enabled only while chkTrueFact is selected, both in initialize and in the chkTrueFact
     * listener.
     */
    private JCheckBox chkTrueNegated = new JCheckBox();

    /**
     * initialize runs before addEvents and addEvents runs only here, so a later rebuild through
     * initialize reuses the same buttons and checkboxes without registering their listeners twice.
     */
    public FactsPanel(Predicate facts, VisualProgramController veController) {
        initialize(facts, veController);
        addEvents();
    }

    public VisualProgramController getVeController() {
        return this.veController;
    }

    public void setVeController(VisualProgramController veController) {
        this.veController = veController;
    }

    /**
     * removeAll lets this method run again from update and replace the whole layout.
     */
    private void initialize(Predicate facts, VisualProgramController veController) {
        this.predicate = facts;
        this.veController = veController;
        chkTrueFact.setText("Insert Fact " + facts.getTrueNegatedName());
        chkTrueNegated.setText("Set as True Negated");
        this.removeAll();
        // The number of attributes decides the layout: at least one gives the table view, zero
        // gives the checkbox view.
        if (facts.getAttributes().size() > 0) {
            this.setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
            final JLabel lblpredicateName = new JLabel("Facts for Predicate :  " + facts.getName());

            buildFactsTable();
            JScrollPane pane = new JScrollPane(tblFacts);
            // The scroll pane is 1.5 times as wide as the table's preferred width, for example 200
            // px becomes 300 px, with the same height.
            pane.setPreferredSize(new Dimension((int) (tblFacts.getPreferredSize().width * (1.5)), tblFacts.getPreferredSize().height));

            // The outer horizontal box holds an empty vertical box, the table column and the
            // button column, separated by 10 px struts.
            Box bBigHor = Box.createHorizontalBox();
            Box bVerUpDown = Box.createVerticalBox();
            Box bVerTable = Box.createVerticalBox();
            Box bVerBut = Box.createVerticalBox();
            bBigHor.add(Box.createHorizontalStrut(10));
            bBigHor.add(bVerUpDown);

            bBigHor.add(bVerTable);
            bBigHor.add(Box.createHorizontalStrut(10));
            bBigHor.add(bVerBut);
            bBigHor.add(Box.createHorizontalStrut(10));
            Box bHor1 = Box.createHorizontalBox();
            bHor1.add(new JLabel("Facts Panel"));

            bHor1.add(Box.createHorizontalStrut(50));
            bHor1.add(lblpredicateName);
            bHor1.add(Box.createHorizontalStrut(50));
            bVerTable.add(Box.createVerticalStrut(10));
            bVerTable.add(bHor1);
            bVerTable.add(Box.createVerticalStrut(10));
            bVerTable.add(Box.createVerticalStrut(10));

            bVerTable.add(pane);
            bVerBut.add(butAddFact);
            bVerBut.add(Box.createVerticalStrut(10));
            bVerBut.add(butRemoveFact);
            bVerBut.add(Box.createVerticalStrut(30));
            bVerBut.add(butEnableDisableFacts);
            bVerBut.add(Box.createVerticalStrut(10));
            add(bBigHor);
        } else {
            // No table is shown any more, so update syncs the checkboxes instead of a dropped table.
            tblFacts = null;
            setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
            // BoxLayout ignores the BorderLayout constraints, so the order of the add calls puts
            // chkTrueFact above chkTrueNegated.
            add(chkTrueFact, BorderLayout.NORTH);
            add(chkTrueNegated, BorderLayout.CENTER);

            // The checkbox states are copied from the predicate so the view starts in step with
            // the model.
            if (facts.isTrueFact()) {
                chkTrueFact.setSelected(true);
                chkTrueNegated.setEnabled(true);

            } else {
                chkTrueFact.setSelected(false);
                chkTrueNegated.setEnabled(false);
            }
            if (facts.isTrueNegatedFact()) {
                chkTrueNegated.setSelected(true);
            } else {
                chkTrueNegated.setSelected(false);
            }

        }

        setEnabledComponents();
    }

    private void addEvents() {
        butAddFact.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                getVeController().addNewFact(getVeModel(), predicate);

                setEnabledComponents();
            }
        });

        butRemoveFact.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // JTable returns an empty array when nothing is selected, so removeFacts can
                // receive zero indices. The view indices are used directly as fact indices because
                // no sorter is installed.
                int r[] = getFactsTable().getSelectedRows();
                if (r != null) {
                    getVeController().removeFacts(getVeModel(), predicate, r);
                }
                getFactsTable().clearSelection();

                setEnabledComponents();
            }
        });

        chkTrueFact.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JCheckBox source = (JCheckBox) e.getSource();
                boolean isSimpleFact;
                // Unselecting clears and disables true negation and sends that reset to the
                // controller before setTrueFact(false).
                if (source.isSelected()) {
                    isSimpleFact = true;
                    FactsPanel.this.chkTrueNegated.setEnabled(true);
                } else {
                    isSimpleFact = false;
                    FactsPanel.this.chkTrueNegated.setEnabled(false);
                    // reset dei fatti veri negati
                    FactsPanel.this.chkTrueNegated.setSelected(false);
                    getVeController().setTrueNegatedFact(getVeModel(), predicate, false);
                    // The label is read again after the controller call, so it reflects the new
                    // negation state.
                    chkTrueFact.setText("Insert Fact " + predicate.getTrueNegatedName());
                }
                getVeController().setTrueFact(getVeModel(), predicate, isSimpleFact);
            }
        });
        chkTrueNegated.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JCheckBox source = (JCheckBox) e.getSource();
                boolean isTrueNegated;
                if (source.isSelected()) {
                    isTrueNegated = true;
                } else {
                    isTrueNegated = false;
                }
                getVeController().setTrueNegatedFact(getVeModel(), predicate, isTrueNegated);
                chkTrueFact.setText("Insert Fact " + predicate.getTrueNegatedName());

            }
        });
        butEnableDisableFacts.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int r[] = getFactsTable().getSelectedRows();
                if (r != null) {
                    List<Fact> toEnableDisable = new LinkedList<Fact>();
                    // Each selected row index becomes predicate.getFact(index), and the whole list
                    // is sent in one setFactsEnabled call.
                    for (int index : r) {
                        toEnableDisable.add(predicate.getFact(index));
                    }
                    getVeController().setFactsEnabled(getVeModel(), predicate, toEnableDisable);
                }

                setEnabledComponents();
            }
        });
    }

    public VisualModel getVeModel() {
        return null;
    }

    public void setVeModel(VisualModel veModel) {

    }

    /**
     * Builds one editable text column for each fact column, plus a check column at index
     * getFactsColumnCount. With zero fact columns no table is built and tblFacts keeps its
     * previous value.
     */
    private void buildFactsTable() {
        if (predicate.getFactsColumnCount() > 0) {
            final boolean canEdit = true;
            tblFacts = new JTable(new FactsTableModel(canEdit));
            TableColumnModel columnModel = tblFacts.getColumnModel();
            for (int col = 0; col < predicate.getFactsColumnCount(); col++) {
                TableColumn column = columnModel.getColumn(col);
                // imposto lo smallest cellSize possibile
                column.setMinWidth(15);
                // The second DefaultCellEditor shares this text field and replaces the first; only
                // that second editor gets the listener.
                JTextField txtEditor = new JTextField();
                column.setCellEditor(new DefaultCellEditor(txtEditor));
                column.setCellRenderer(new FactsRenderer());
                final DefaultCellEditor editor = new DefaultCellEditor(txtEditor);
                column.setCellEditor(editor);
                editor.addCellEditorListener(new CellEditorListener() {
                    // if it cancel we do nothing
                    public void editingCanceled(ChangeEvent e) {
                    }

                    // on stop editing the edited value is stored in the fact
                    public void editingStopped(ChangeEvent e) {
                        // The edited cell is taken from the table selection. For example, editing
                        // row 2, column 1 calls setFactAt with r=2, c=1 and the editor's text.
                        int r = getFactsTable().getSelectedRow();
                        int c = getFactsTable().getSelectedColumn();
                        String value = (String) ((DefaultCellEditor) e.getSource()).getCellEditorValue();
                        getVeController().setFactAt(getVeModel(), predicate, r, c, value);
                        setEnabledComponents();
                    }
                });
            }

            // The check column index equals the fact column count: with 3 fact columns it is index
            // 3, the fourth column, capped at 20 px wide.
            TableColumn column = columnModel.getColumn(predicate.getFactsColumnCount());
            column.setMaxWidth(20);
            column.setCellRenderer(new FactsRenderer());
            JCheckBox chkTrueNegated = new JCheckBox();

            column.setCellEditor(new DefaultCellEditor(chkTrueNegated));

            final DefaultCellEditor editor = new DefaultCellEditor(chkTrueNegated);
            column.setCellEditor(editor);
            editor.addCellEditorListener(new CellEditorListener() {
                // if it cancel we do nothing
                public void editingCanceled(ChangeEvent e) {

                }

                // on stop editing we do simply the setTrueNegatedFact(...)
                public void editingStopped(ChangeEvent e) {
                    // The fact's current flag is flipped rather than read from the checkbox, so
                    // the stored value alone decides the new state.
                    int row = getFactsTable().getSelectedRow();
                    Fact fact = predicate.getFact(row);
                    getVeController().setTrueNegatedFact(getVeModel(), predicate, fact, !fact.isTrueNegated());
                }
            });
        }

        else {
            return;
        }

    }

    public JTable getFactsTable() {
        return tblFacts;
    }

    public void refresh() {

    }

    private void setEnabledComponents() {
        butAddFact.setEnabled(true);
        butRemoveFact.setEnabled(true);
        butEnableDisableFacts.setEnabled(true);
    }

    /**
     * Reads every value from the predicate at call time and holds no copy of the facts. canEdit is
     * true as built here, so every cell is editable, including the check column.
     */
    private class FactsTableModel extends AbstractTableModel {
        boolean canEdit;

        public FactsTableModel(boolean canEdit) {

            this.canEdit = canEdit;
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            if (!canEdit) {
                return false;
            }

            return true;
        }

        /**
         * Fact columns take the attribute names, and the extra last column is titled "~".
         */
        public String getColumnName(int column) {
            if (column < predicate.getFactsColumnCount()) {
                return (predicate.getAttributes().get(column)).getName();
            } else {
                return "~";
            }

        }

        public int getColumnCount() {
            // The +1 is the true-negation check column.
            return predicate.getFactsColumnCount() + 1;
        }

        public int getRowCount() {
            return predicate.getFactsRowCount();
        }

        /**
         * The check column has no model value; the renderer draws it from fact.isTrueNegated
         * instead.
         */
        public Object getValueAt(int rowIndex, int columnIndex) {
            if (columnIndex < predicate.getFactsColumnCount()) {
                return predicate.getFactValueAt(rowIndex, columnIndex);
            }
            // Non c'e' valore perche' e' una checkCell
            else {
                return null;

            }

        }
    }

    /**
     * Greys disabled facts in italic and shows enabled ones in black bold, all at size 12. Fact
     * columns render on this label, while the last column gets a new JCheckBox on every paint.
     */
    private class FactsRenderer extends DefaultTableCellRenderer {

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                int row, int column) {
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            /*
             * set enabled/disabled fact
             */
            Fact fact = predicate.getFact(row);
            if (!fact.isEnabled()) {
                setForeground(Color.GRAY);
                setFont(new Font(null, Font.ITALIC, 12));
            } else {
                setForeground(Color.BLACK);
                setFont(new Font(null, Font.BOLD, 12));
            }

            if (column < predicate.getFactsColumnCount()) {
                setText((String) value);
                return this;
            } else {
                JCheckBox chkValue = new JCheckBox();
                chkValue.setSelected(fact.isTrueNegated());
                return chkValue;
            }
        }

    }

    /**
     * Reacts only to entity events whose entities include this exact predicate object, compared by
     * identity.
     */
    public void update(Object event) {
        if (event instanceof ChangeEntityEvent) {
            ChangeEntityEvent entEvent = (ChangeEntityEvent) event;
            for (Entity ent : entEvent.getEntities()) {
                if (ent == predicate) {
                    boolean canUpdate;
                    // canUpdate is true when the layout still fits: a table with non-empty
                    // attributes, or no table with no attributes. For example, removing the last
                    // attribute while the table is shown gives false and forces a rebuild.
                    if (tblFacts != null) {
                        canUpdate = predicate.getAttributes().isEmpty() ? false : true;
                    } else {
                        canUpdate = predicate.getAttributes().isEmpty() ? true : false;
                    }
                    if (canUpdate) {
                        if (predicate.hasAttributes()) {
                            // When the number or order of attributes changed, the model signals a
                            // whole-table change before the refresh.
                            if (entEvent.getWhatChanged() == ChangeEntityEvent.NUM_ATTRIBUTES
                                    || entEvent.getWhatChanged() == ChangeEntityEvent.SWITCHED_ATTRIBUTES) {
                                ((FactsTableModel) tblFacts.getModel()).fireTableChanged(null);
                            }
                            // updateUI reapplies the look and feel to the table and repaints it
                            // with the current facts.
                            tblFacts.updateUI();
                        } else {
                            chkTrueFact.setSelected(predicate.isTrueFact());
                        }
                    } else {
                        // the panel layout no longer matches the predicate, rebuild it and lay it out again
                        initialize(predicate, getVeController());
                        // revalidate recomputes the layout for the new components, and repaint
                        // clears the old ones from the screen.
                        revalidate();
                        repaint();
                    }
                    setEnabledComponents(); // update vis
                }
            }
        }
        // Fact events are not filtered by predicate, so any facts change refreshes whichever view
        // is active.
        if (event instanceof ChangeFactsEvent) {
            if (tblFacts != null)
                tblFacts.updateUI();
            else
                chkTrueFact.setSelected(predicate.isTrueFact());

            setEnabledComponents(); // update vis
        }
    }

}
