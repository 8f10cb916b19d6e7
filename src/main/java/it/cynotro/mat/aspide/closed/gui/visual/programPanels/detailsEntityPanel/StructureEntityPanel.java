/*
 * Swing panel that shows one program entity: its name, its Not, True Not and Enabled flags, and a
 * table of its attributes. It sends every user edit to the VisualProgramController together with
 * the VisualModel. The constructor builds the layout for the entity's kind in initialize, which
 * creates the table in buildAttributesTable and then wires listeners in addEvents. Every handler
 * ends by calling setEnabledComponents, which recomputes which controls are usable. As a
 * ProgramView the panel also receives events in update(), which re-syncs the name field, the table
 * and the checkboxes. An entity in the head of a disjunction shows, and toggles, the name and
 * enabled state of its disjunctive entity rather than its own.
 */
package it.cynotro.mat.aspide.closed.gui.visual.programPanels.detailsEntityPanel;

import it.cynotro.mat.aspide.closed.gui.visual.ProgramView;
import it.cynotro.mat.aspide.closed.visual.controller.VisualProgramController;
import it.cynotro.mat.aspide.closed.visual.controller.events.ChangeEntityEvent;
import it.cynotro.mat.aspide.closed.visual.controller.events.GroupsAttributesEditedEvent;
import it.cynotro.mat.aspide.closed.visual.model.VisualModel;
import it.cynotro.mat.aspide.closed.visual.model.program.AggregateEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.Attribute;
import it.cynotro.mat.aspide.closed.visual.model.program.CompareEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.ComposedEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.Constraint;
import it.cynotro.mat.aspide.closed.visual.model.program.Entity;
import it.cynotro.mat.aspide.closed.visual.model.program.NormalEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.Predicate;
import it.cynotro.mat.aspide.closed.visual.model.program.SchemaEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.WeakConstraint;
import it.cynotro.mat.aspide.closed.visual.model.utilities.ProgramUtilities;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.dlv.metainfo.datatype.Datatype;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Box;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * This panel contains details about an Entity: its name, its flags and its attributes.
 */

public class StructureEntityPanel extends JPanel implements ProgramView {

    /**
     * Passed to every controller call, and asked whether the entity is a query, is in the program
     * or is a disjunctive head predicate.
     */
    private VisualModel veModel;
    private VisualProgramController veController;

    /**
     * The entity on display; every listener and setEnabledComponents read this field at the time
     * they run.
     */
    private Entity entity;
    /**
     * The selected states of the three checkboxes are written in initialize, setEnabledComponents
     * and update so they mirror the entity's flags.
     */
    private JCheckBox chkNot = new JCheckBox("Not");
    private JCheckBox chkTrueNot = new JCheckBox("True Not");
    private JCheckBox chkEnabled = new JCheckBox("Enabled");
    private JTextField txtNameEntity = new JTextField(12);
    /**
     * Built once by buildAttributesTable; the handlers read an Attribute object from column 0 of
     * each row.
     */
    private EntityTable tblAttributes;
    private JButton butInsertInTheProgram = new JButton("Insert in the Program");
    private JButton butAddAttribute = new JButton("Add Attribute");
    private JButton butRemoveAttribute = new JButton("Remove Attribute");
    /**
     * The up and down buttons carry only icons, set in initialize.
     */
    private JButton butUp = new JButton();
    private JButton butDown = new JButton();

    /**
     * The fields must be assigned before initialize, which queries veModel, and
     * setEnabledComponents must follow initialize because it reads the attribute table.
     */
    public StructureEntityPanel(VisualModel veModel, VisualProgramController veController, Entity entity) {
        this.veModel = veModel;
        this.veController = veController;
        initialize(entity);
        setEnabledComponents();
    }

    /**
     * The entity is stored first because buildAttributesTable reads the field rather than the
     * parameter.
     */
    private void initialize(Entity entity) {
        this.entity = entity;

        setLayout(new BorderLayout());

        ImageIcon iconUp = GuiAbstractManager.getIcon("UP_ARROW");
        ImageIcon iconDown = GuiAbstractManager.getIcon("DOWN_ARROW");

        butUp.setIcon(iconUp);
        butDown.setIcon(iconDown);

        // Caps each arrow button's width at its icon width so the vertical Box does not stretch
        // it, while keeping the preferred height.
        butUp.setMaximumSize(new Dimension(iconUp.getIconWidth(), (int) butUp.getPreferredSize().getHeight()));
        butDown.setMaximumSize(new Dimension(iconDown.getIconWidth(), (int) butDown.getPreferredSize().getHeight()));

        butUp.setToolTipText("Move Up selected attribute");
        butDown.setToolTipText("Move Down selected attribute");

        // The label comes from the most specific kind, checked in order: a NormalEntity is a query
        // or a rule, and WeakConstraint is tested inside Constraint. For example, a WeakConstraint
        // gets "Weak Constraint Name " and a plain Constraint gets "Constraint Name ".
        String name;
        if (entity instanceof NormalEntity) {
            if (veModel.getProgram().isQuery(entity)) {
                name = "Query Name ";
            } else {
                name = "Rule Name ";
            }
        } else if (entity instanceof Constraint) {
            if (entity instanceof WeakConstraint) {
                name = "Weak Constraint Name ";
            } else {
                name = "Constraint Name ";
            }
        } else if (entity instanceof Predicate) {
            name = "Predicate Name ";
        } else if (entity instanceof SchemaEntity) {
            name = "Schema Name ";
        } else {
            name = "Entity Name ";
        }
        JLabel lblEntityName = new JLabel(name);
        // Setting maximum equal to preferred keeps the box layout from widening the 12-column
        // field.
        txtNameEntity.setMaximumSize(txtNameEntity.getPreferredSize());
        // Aggregates show their inner entity name, predicates and schemas their name, and others
        // their assigned name, replaced by the disjunctive entity's assigned name when one is set;
        // update() repeats this same rule.
        String entName;
        if (entity instanceof AggregateEntity) {
            entName = ((AggregateEntity) entity).getInnerEntityName();
        } else if (entity instanceof Predicate) {
            entName = entity.getName();
        } else if (entity instanceof SchemaEntity) {
            entName = entity.getName();
        } else {
            entName = entity.getAssignedName();
            if (entity instanceof NormalEntity && ((NormalEntity) entity).getMyDisjunctiveEntity() != null) {
                entName = ((NormalEntity) entity).getMyDisjunctiveEntity().getAssignedName();
            }
        }

        txtNameEntity.setText(entName);

        // bBigHor holds bVerTable, which stacks the name row bHor1 above bTableHor, and bTableHor
        // holds the table with the up/down and add/remove columns.
        Box bVerTable = Box.createVerticalBox();
        Box bTableHor = Box.createHorizontalBox();
        Box bBigHor = Box.createHorizontalBox();
        Box bVerProjAttributes = Box.createVerticalBox();
        Box bVerBut = Box.createVerticalBox();
        Box bVerUpDown = Box.createVerticalBox();

        tblAttributes = buildAttributesTable();
        JScrollPane pane = new JScrollPane(tblAttributes);
        // Sizes the scroll pane to the table's own preferred size so the table shows without extra
        // space.
        pane.setPreferredSize(new Dimension(tblAttributes.getPreferredSize().width, tblAttributes.getPreferredSize().height));

        // Plain constraints get no table in the layout, and only weak constraints add the scroll
        // pane; neither kind gets up/down buttons, because bVerUpDown is filled only in the else
        // branch.
        if (entity instanceof Constraint) {

            if (entity instanceof WeakConstraint) {
                bTableHor.add(pane);
            }

            chkEnabled.setSelected(entity.isEnabled());
        } else {
            Entity entityToUse = entity;

            // For an entity in the head of a disjunction, the enabled flag is read from the
            // disjunctive entity that owns it.
            if (ProgramUtilities.isEntityInHeadOfDisjunction(getVeModel().getProgram(), entity)) {
                entityToUse = ((NormalEntity) entity).getMyDisjunctiveEntity();
            }

            chkEnabled.setSelected(entityToUse.isEnabled());

            bBigHor.add(Box.createHorizontalStrut(10));
            bBigHor.add(bVerProjAttributes);
            bBigHor.add(Box.createHorizontalStrut(10));
            bBigHor.add(Box.createHorizontalStrut(10));
            bVerUpDown.add(butUp);
            bVerUpDown.add(Box.createVerticalStrut(5));
            bVerUpDown.add(butDown);


            if (veModel.getProgram().isAPredicateInADisjunctiveHead(entity)) {
                veModel.getProgram().getDisjunctiveEntityByHeadPredicate((NormalEntity) entity);

                Box bHorPrev = Box.createHorizontalBox();

                bVerTable.add(bHorPrev);
            }

            bTableHor.add(pane);
        }

        bBigHor.add(bVerTable);
        bBigHor.add(Box.createHorizontalStrut(10));

        Box bHor1 = Box.createHorizontalBox();
        bHor1.add(Box.createHorizontalStrut(25));
        bHor1.add(lblEntityName);
        bHor1.add(txtNameEntity);

        // Not, True Not and Insert are offered only for non-constraints, and Insert is left out
        // for aggregated entities.
        if (!(entity instanceof Constraint)) {

            bHor1.add(Box.createHorizontalStrut(10));
            bHor1.add(chkNot);
            bHor1.add(Box.createHorizontalStrut(20));
            bHor1.add(chkTrueNot);

            bHor1.add(Box.createHorizontalStrut(50));
            if (!ProgramUtilities.isAggregatedEntity(entity)) {
                bHor1.add(butInsertInTheProgram);
                bHor1.add(Box.createHorizontalStrut(10));
            }
        }

        // The Enabled checkbox appears for every kind of entity.
        bHor1.add(chkEnabled);

        bHor1.add(Box.createHorizontalStrut(50));
        bHor1.add(Box.createHorizontalStrut(50));

        bVerTable.add(Box.createVerticalStrut(10));
        bVerTable.add(bHor1);
        bVerTable.add(Box.createVerticalStrut(10));

        bVerTable.add(bTableHor);

        // The pane was added to bTableHor earlier, so these items follow the table on its right.
        bTableHor.add(Box.createHorizontalStrut(10));
        bTableHor.add(bVerUpDown);
        bTableHor.add(bVerBut);
        bTableHor.add(Box.createHorizontalStrut(10));

        // Add and Remove Attribute appear only for entities that are neither constraints nor
        // aggregated.
        if (!(entity instanceof Constraint)) {
            if (!ProgramUtilities.isAggregatedEntity(entity)) {
                bVerBut.add(butAddAttribute);
                bVerBut.add(Box.createVerticalStrut(10));
                bVerBut.add(butRemoveAttribute);
                bVerBut.add(Box.createVerticalStrut(10));
            }
        }

        add(bBigHor);

        // Listeners are wired last because some attach to tblAttributes, which exists only after
        // buildAttributesTable.
        addEvents();
    }

    /**
     * Each flag handler toggles from the model's current value, not from the checkbox state, and
     * then calls setEnabledComponents to resync the controls.
     */
    private void addEvents() {

        chkNot.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The new Not value is the negation of entity.isNotForBody(), so the click flips
                // the model flag whatever the checkbox shows.
                getVeController().setNotForBody(getVeModel(), entity, !entity.isNotForBody());

                setEnabledComponents();
            }
        });


        chkTrueNot.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                getVeController().setTrueNegated(getVeModel(), entity, !entity.isTrueNegated());

                setEnabledComponents();
            }
        });


        chkEnabled.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {

                // For a predicate, the list holds the predicate looked up by name plus the normal
                // entities the program returns for that name, and switchEntitiesEnabled toggles
                // them together. For example, predicate p with two matching normal entities gives
                // a list of three.
                if (entity instanceof Predicate) {
                    List<Entity> ents = new LinkedList<Entity>();
                    List<NormalEntity> predicatesRelated = getVeModel().getProgram().getNormalEntitiesByName(entity.getName(), false);
                    ents.add(getVeModel().getProgram().getPredicate(entity.getName()));
                    if (predicatesRelated != null && predicatesRelated.size() > 0) {
                        ents.addAll(predicatesRelated);
                    }
                    getVeController().switchEntitiesEnabled(getVeModel(), ents);
                } else {
                    // Other entities toggle their own flag, or the disjunctive entity's flag when
                    // they sit in the head of a disjunction.
                    Entity entityToUse = entity;
                    if (ProgramUtilities.isEntityInHeadOfDisjunction(getVeModel().getProgram(), entity)) {
                        entityToUse = ((NormalEntity) entity).getMyDisjunctiveEntity();
                    }
                    getVeController().setEntityEnabled(getVeModel(), entityToUse, !entityToUse.isEnabled());
                }

                setEnabledComponents();
            }
        });


        txtNameEntity.addKeyListener(new KeyListener() {
            @Override
            public void keyPressed(KeyEvent e) {
                // Nothing to do here
            }

            @Override
            public void keyReleased(KeyEvent e) {
                // Nothing to do here
            }

            // Of the keys typed, only Enter has an effect here: it moves focus away, which fires
            // focusLost below and commits the name.
            @Override
            public void keyTyped(KeyEvent e) {
                JTextField text = (JTextField) e.getSource();
                String newName = text.getText().trim();

                if (e.getKeyChar() != (char) KeyEvent.VK_BACK_SPACE && e.getKeyChar() != (char) KeyEvent.VK_ENTER && e.getKeyChar() != (char) KeyEvent.VK_SPACE && e.getKeyChar() != (char) KeyEvent.VK_ESCAPE) {
                    newName += e.getKeyChar();
                }
                if (e.getKeyChar() == (char) KeyEvent.VK_ENTER) {
                    text.transferFocus();
                }
            }
        });


        txtNameEntity.addFocusListener(new FocusListener() {
            @Override
            public void focusGained(FocusEvent e) {
                // Nothing to do here
            }

            // Commits the name: the text is trimmed and written back, and the controller is called
            // only when the result differs from getName() of the entity, or of its disjunctive
            // entity when it has one.
            @Override
            public void focusLost(FocusEvent e) {
                JTextField text = (JTextField) e.getSource();
                String newName = text.getText().trim();
                text.setText(newName);
                Entity entityToUse = entity;
                if (entity instanceof NormalEntity && ((NormalEntity) entity).getMyDisjunctiveEntity() != null)
                    entityToUse = ((NormalEntity) entity).getMyDisjunctiveEntity();
                if (!entityToUse.getName().equals(newName)) {
                    // Predicates and schemas have their own rename calls; any other kind goes
                    // through changeEntityName.
                    if (entityToUse instanceof Predicate) {
                        getVeController().changePredicateName(getVeModel(), (Predicate) entityToUse, newName, true);
                    } else if (entityToUse instanceof SchemaEntity) {
                        getVeController().changeSchemaName(getVeModel(), (SchemaEntity) entityToUse, newName, true);
                    } else {
                        getVeController().changeEntityName(getVeModel(), entityToUse, newName);
                    }
                }
            }
        });


        butAddAttribute.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // A fresh Attribute built on the current entity is handed to the controller along
                // with the entity.
                getVeController().addAttributeAsking(getVeModel(), entity, new Attribute(getEntity()), true);

                setEnabledComponents();
            }
        });


        butRemoveAttribute.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                removeSelectedAttributes();
            }
        });


        // The selection listener is attached only when a table is shown, that is for
        // non-constraints and weak constraints, so the button states follow the selected rows.
        if (!(entity instanceof Constraint) || entity instanceof WeakConstraint) {
            tblAttributes.getColumnModel();

            tblAttributes.getSelectionModel().addListSelectionListener(
                    new ListSelectionListener() {
                        public void valueChanged(ListSelectionEvent e) {
                            setEnabledComponents();
                        }
                    });

        }


        butInsertInTheProgram.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Cancel returns null, and both null and an empty string keep the current name;
                // the entity is inserted either way.
                String newName = JOptionPane.showInputDialog(null, "Please insert the name of the new entity", "Inserting in the Program", JOptionPane.INFORMATION_MESSAGE);

                // setEnabledComponents enables this button only for collapsed entities, which this
                // handler treats as ComposedEntity.
                ComposedEntity compEntity = (ComposedEntity) entity;

                if (newName != null && !newName.equals("")) {
                    compEntity.setName(newName);
                }

                // The entity is inserted as a new rule under its parent entity.
                getVeController().insertCollapsedEntityAsANewRule(veModel, compEntity.getParentEntity(), compEntity);
                setEnabledComponents();
            }
        });


        butUp.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Only a single selected row moves: it is swapped with the row above and the
                // selection follows it. For example, with row 2 selected the attributes in rows 1
                // and 2 swap and row 1 becomes selected, so repeated clicks keep moving the same
                // attribute. Several rows produce a message, and no selection does nothing.
                if (getTblAttributes().getSelectedRowCount() == 1) {
                    int row = getTblAttributes().getSelectedRow();
                    if (row > 0) {
                        Attribute current = (Attribute) getTblAttributes().getValueAt(row, 0);
                        if (current != null) {
                            Attribute previous = (Attribute) getTblAttributes().getValueAt(row - 1, 0);
                            if (previous != null) {
                                getVeController().switchAttributes(getVeModel(), entity, previous, current, true);

                                getTblAttributes().changeSelection(row - 1, 0, false, false);

                                setEnabledComponents();
                            }
                        }
                    }
                } else if (getTblAttributes().getSelectedRowCount() > 1)
                    JOptionPane.showMessageDialog(null, "Cannot move multiple attributes. Please, select just one Attribute", "Moving Multiple Attributes", JOptionPane.INFORMATION_MESSAGE);

            }
        });


        butDown.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (getTblAttributes().getSelectedRowCount() == 1) {
                    int row = getTblAttributes().getSelectedRow();
                    // The mirror of the up handler: the row must be above the last index, and the
                    // selection moves to row + 1.
                    if (row < getTblAttributes().getRowCount() - 1) {
                        Attribute current = (Attribute) getTblAttributes().getValueAt(row, 0);
                        if (current != null) {
                            Attribute next = (Attribute) getTblAttributes().getValueAt(row + 1, 0);
                            if (next != null) {
                                // Both handlers pass the upper attribute first and the lower one
                                // second to switchAttributes.
                                getVeController().switchAttributes(getVeModel(), entity, current, next, true);

                                getTblAttributes().changeSelection(row + 1, 0, false, false);

                                setEnabledComponents();
                            }
                        }
                    }
                } else if (getTblAttributes().getSelectedRowCount() > 1)
                    JOptionPane.showMessageDialog(null, "Cannot move multiple attributes. Please, select just one Attribute", "Moving Multiple Attributes", JOptionPane.INFORMATION_MESSAGE);

            }
        });
    }


    /**
     * All Attribute objects are collected before any removal, because each removal shifts the row
     * indices. For example, with rows 1 and 3 selected, removing row 1 first would move the second
     * attribute to row 2. setEnabledComponents runs even when nothing was selected.
     */
    private void removeSelectedAttributes() {
        TableModel t = tblAttributes.getModel();

        if (tblAttributes.getSelectedRow() >= 0) {

            int[] rows = tblAttributes.getSelectedRows();
            Attribute[] toRemove = new Attribute[rows.length];

            for (int i = 0; i < rows.length; i++) {
                Attribute attribute = (Attribute) t.getValueAt(rows[i], 0);
                toRemove[i] = attribute;
            }

            for (int i = 0; i < toRemove.length; i++) {
                getVeController().removeAttributeAsking(getVeModel(), entity, toRemove[i], true);

            }

            // Clearing the selection keeps stale indices from pointing at rows that moved after
            // the removals.
            tblAttributes.clearSelection();
        }

        setEnabledComponents();
    }


    public Entity getEntity() {
        return entity;
    }


    /**
     * Only the entity the listeners and setEnabledComponents act on changes; the label, name text
     * and table model built in initialize stay as they are.
     */
    public void setEntity(Entity entity) {
        this.entity = entity;

        setEnabledComponents();
    }


    private JTable getTblAttributes() {
        return tblAttributes;
    }


    /**
     * Weak constraints get a StructureWeakConstraintTableModel and every other entity an editable
     * StructureEntityTableModel; the choice reads the entity field, which must already be set.
     */
    public EntityTable buildAttributesTable() {
        TableModel tableModel;

        boolean canEdit = true;

        if (entity instanceof WeakConstraint) {
            tableModel = new StructureWeakConstraintTableModel(getVeModel(), (WeakConstraint) entity);
        } else {
            tableModel = new StructureEntityTableModel(getVeModel(), getEntity(), canEdit);
        }


        final EntityTable tableAttributes = new EntityTable(tableModel, entity, veModel, veController);

        tableAttributes.addKeyListener(new KeyListener() {
            public void keyPressed(KeyEvent arg0) {
            }

            public void keyReleased(KeyEvent arg0) {
            }

            // Pressing Delete while the table has focus removes the selected attributes, the same
            // as the Remove button.
            public void keyTyped(KeyEvent event) {
                if (event.getKeyChar() == KeyEvent.VK_DELETE) {
                    removeSelectedAttributes();
                }
            }
        });


        TableColumnModel columnModel = tableAttributes.getColumnModel();

        TableColumn column;

        // Column 0 is fixed at 15 pixels; update() applies this again after a structure change,
        // because rebuilding the structure recreates the columns.
        column = columnModel.getColumn(0);

        column.setMinWidth(15);
        column.setMaxWidth(15);
        column.setResizable(false);


        //Attribute Name
        column = columnModel.getColumn(1);
        column.setResizable(true);

        // The name column's editor selects all of its text on focus, so typing replaces the old
        // name.
        JTextField textCell = new JTextField();
        final TableCellEditor editorAttribute = new DefaultCellEditor(textCell);

        column.setCellEditor(editorAttribute);

        textCell.addFocusListener(new FocusListener() {

            public void focusGained(FocusEvent e) {
                JTextField text = (JTextField) e.getSource();
                text.select(0, text.getText().length());
            }

            public void focusLost(FocusEvent e) {
            }
        });

        editorAttribute.addCellEditorListener(new CellEditorListener() {

            public void editingCanceled(ChangeEvent e) {
            }

            // On commit, the attribute is taken from column 0 of the selected row, so this relies
            // on the selected row being the edited one; the trimmed text is sent as the new name.
            public void editingStopped(ChangeEvent e) {
                DefaultCellEditor editor = (DefaultCellEditor) e.getSource();

                Object element = tableAttributes.getModel().getValueAt(tableAttributes.getSelectedRow(), 0);

                Attribute attribute = (Attribute) element;
                String newName = ((String) editor.getCellEditorValue()).trim();

                getVeController().changeAttributeName(getVeModel(), attribute, newName, true);
            }
        });


        //Attribute Datatype
        column = columnModel.getColumn(2);
        column.setResizable(true);

        textCell = new JTextField();
        final TableCellEditor editorDatatype = new DefaultCellEditor(textCell);

        column.setCellEditor(editorDatatype);

        textCell.addFocusListener(new FocusListener() {

            public void focusGained(FocusEvent e) {
                JTextField text = (JTextField) e.getSource();
                text.select(0, text.getText().length());
            }

            public void focusLost(FocusEvent e) {
            }
        });


        editorDatatype.addCellEditorListener(new CellEditorListener() {

            public void editingCanceled(ChangeEvent e) {
            }

            // On commit, the editor value for the datatype column is sent to changeAttributeType
            // with the attribute from column 0 of the selected row.
            public void editingStopped(ChangeEvent e) {
                DefaultCellEditor editor = (DefaultCellEditor) e.getSource();

                Object element = tableAttributes.getModel().getValueAt(tableAttributes.getSelectedRow(), 0);

                Attribute attribute = (Attribute) element;
                Datatype newDatatype = (Datatype) editor.getCellEditorValue();

                getVeController().changeAttributeType(getVeModel(), attribute, newDatatype, false, true);
            }
        });


        if (columnModel.getColumnCount() > 3) {
            column = columnModel.getColumn(3);
        }

        // A fifth column exists only when the model supplies it; it gets its own renderer and a
        // select-all text editor.
        if (columnModel.getColumnCount() > 4) {
            column = columnModel.getColumn(4);

            textCell = new JTextField();
            column.setCellRenderer(new StructureEntityTableRenderer());
            final TableCellEditor editor4 = new DefaultCellEditor(textCell);
            column.setCellEditor(editor4);
            column.setResizable(true);

            textCell.addFocusListener(new FocusListener() {

                public void focusGained(FocusEvent e) {
                    JTextField text = (JTextField) e.getSource();
                    text.select(0, text.getText().length());
                }

                public void focusLost(FocusEvent e) {
                    // Stops editing when the field loses focus, so clicking elsewhere commits the
                    // typed value instead of leaving the cell open.
                    editor4.stopCellEditing();
                }
            });
        }

        return tableAttributes;
    }

    /**
     * Recomputes every control's state from the entity and the table selection; all handlers call
     * it after acting. Non-constraints fall into two branches: entities that stand on their own
     * (in the program, a disjunctive head predicate, a predicate without parent, a query or a
     * schema) and nested entities.
     */
    private void setEnabledComponents() {

        if (!(entity instanceof Constraint)) {

            // Standalone entities can be renamed and toggled for Enabled, schemas excepted. Not is
            // always off for them, True Not applies only to kinds other than predicates and
            // schemas, and Insert is never available.
            if (veModel.getProgram().isEntityInProgram(entity) || veModel.getProgram().isAPredicateInADisjunctiveHead(entity) || (entity instanceof Predicate && entity.getParentEntity() == null) || veModel.getProgram().isQuery(entity) || entity instanceof SchemaEntity) {
                txtNameEntity.setEditable(true);
                chkNot.setEnabled(false);
                chkEnabled.setEnabled(true);

                if (entity instanceof Predicate) {
                    chkTrueNot.setEnabled(false);
                } else if (entity instanceof SchemaEntity) {
                    chkTrueNot.setEnabled(false);
                    chkEnabled.setEnabled(false);
                } else {
                    chkTrueNot.setEnabled(true);
                }


                butInsertInTheProgram.setEnabled(false);
            } else {
                // Nested entities cannot be toggled for Enabled and are read-only by name unless
                // collapsed or aggregated; Insert is enabled only for collapsed ones.
                txtNameEntity.setEditable(false);
                chkEnabled.setEnabled(false);

                // Compare entities lock Not, True Not and Insert; for other nested entities, Not
                // is usable only when isNegable(), with its selection synced to isNotForBody().
                if (entity instanceof CompareEntity) {
                    chkNot.setEnabled(false);
                    chkTrueNot.setEnabled(false);
                    butInsertInTheProgram.setEnabled(false);
                } else {
                    if (entity.isNegable()) {
                        chkNot.setEnabled(true);
                        if (entity.isNotForBody()) {
                            chkNot.setSelected(true);
                        } else {
                            chkNot.setSelected(false);
                        }
                    } else {
                        chkNot.setEnabled(false);
                    }
                    if (ProgramUtilities.isCollapsedEntity(entity)) {
                        butInsertInTheProgram.setEnabled(true);
                    } else
                        butInsertInTheProgram.setEnabled(false);

                    if (ProgramUtilities.isCollapsedEntity(entity) || ProgramUtilities.isAggregatedEntity(entity)) {
                        txtNameEntity.setEditable(true);
                    }
                    chkTrueNot.setEnabled(true);

                    // True Not stays off for aggregates even though the line above turns it on.
                    if (entity instanceof AggregateEntity) {
                        chkTrueNot.setEnabled(false);
                    }
                }

                // The selection check below then sets the final state of Remove, Up and Down for
                // every non-constraint.
                butAddAttribute.setEnabled(true);
                butRemoveAttribute.setEnabled(true);
                butUp.setEnabled(true);
                butDown.setEnabled(true);
            }

            butAddAttribute.setEnabled(true);


            // Up is off when row 0 is among the selected rows, and Down is off when the last row
            // is. For example, with 3 rows and row 2 selected, Up is on and Down off. With no
            // selection or no attributes all three are off.
            if (tblAttributes.getSelectedRow() >= 0 && entity.getAttributes().size() > 0) {
                butRemoveAttribute.setEnabled(true);

                if (tblAttributes.getSelectionModel().isSelectedIndex(0)) {
                    butUp.setEnabled(false);
                } else {
                    butUp.setEnabled(true);
                }

                if (tblAttributes.getSelectionModel().isSelectedIndex(tblAttributes.getRowCount() - 1)) {
                    butDown.setEnabled(false);
                } else {
                    butDown.setEnabled(true);
                }
            } else {
                butRemoveAttribute.setEnabled(false);
                butUp.setEnabled(false);
                butDown.setEnabled(false);
            }
        }


        // The True Not selection is synced for every entity, constraints included.
        if (entity.isTrueNegated()) {
            chkTrueNot.setSelected(true);
        } else {
            chkTrueNot.setSelected(false);
        }

    }


    public VisualModel getVeModel() {
        return veModel;
    }


    public void setVeModel(VisualModel veModel) {
        this.veModel = veModel;
    }


    private StructureEntityPanel getThisPanel() {
        return this;
    }


    public void refresh() {

    }


    /**
     * Reacts only to ChangeEntityEvents that list this exact entity object, compared by identity,
     * and to GroupsAttributesEditedEvents.
     */
    @Override
    public void update(Object event) {

        if (event instanceof ChangeEntityEvent) {
            ChangeEntityEvent entEvent = (ChangeEntityEvent) event;

            for (Entity ent : entEvent.getEntities()) {

                if (ent == entity) {
                    if (ent instanceof AggregateEntity) {
                        txtNameEntity.setText(((AggregateEntity) ent).getInnerEntityName());
                    } else if (ent instanceof Predicate) {
                        txtNameEntity.setText(ent.getName());
                    } else if (ent instanceof SchemaEntity) {
                        txtNameEntity.setText(ent.getName());
                    } else {
                        txtNameEntity.setText(ent.getAssignedName());
                        if (ent instanceof NormalEntity && ((NormalEntity) ent).getMyDisjunctiveEntity() != null)
                            txtNameEntity.setText(((NormalEntity) ent).getMyDisjunctiveEntity().getAssignedName());
                    }


                    // Repaints the table only for kinds that have one shown, that is
                    // non-constraints and weak constraints.
                    if (!(entity instanceof Constraint) || entity instanceof WeakConstraint) {
                        tblAttributes.updateUI();
                    }

                    // A Not change rebuilds the table structure, which resets the columns, so the
                    // width of column 0 is fixed again.
                    if (entEvent.getWhatChanged() == ChangeEntityEvent.CHANGE_NOT) {
                        ((StructureEntityTableModel) tblAttributes.getModel()).fireTableStructureChanged();

                        TableColumn column;
                        column = tblAttributes.getColumnModel().getColumn(0);

                        column.setMinWidth(15);
                        column.setMaxWidth(15);
                        column.setResizable(false);
                    }

                    if (entEvent.getWhatChanged() == ChangeEntityEvent.SWITCHED_ATTRIBUTES) {
                        tblAttributes.clearEditors();
                    }

                    // Both checkboxes are resynced from the model, using the disjunctive entity
                    // for an entity in the head of a disjunction.
                    Entity entityToUse = entity;

                    if (ProgramUtilities.isEntityInHeadOfDisjunction(getVeModel().getProgram(), entity)) {
                        entityToUse = ((NormalEntity) entity).getMyDisjunctiveEntity();
                    }


                    chkEnabled.setSelected(entityToUse.isEnabled());
                    chkNot.setSelected(entityToUse.isNotForBody());

                }
            }
        } else if (event instanceof GroupsAttributesEditedEvent) {
            // Group attribute edits repaint the table without checking which entity they touched.
            tblAttributes.updateUI();
        }
    }


    public VisualProgramController getVeController() {
        return veController;
    }


    /**
     * The listeners call getVeController() each time they run, so a replaced controller takes
     * effect for later events; the EntityTable keeps the controller it was given at construction.
     */
    public void setVeController(VisualProgramController veController) {
        this.veController = veController;
    }
}
