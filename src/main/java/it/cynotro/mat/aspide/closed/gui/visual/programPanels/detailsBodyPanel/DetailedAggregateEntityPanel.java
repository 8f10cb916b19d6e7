/*
 * Swing panel for editing one aggregate entity of a visual program: its aggregation type, its
 * lower and upper guards, the attribute it aggregates, and its group-by attributes. The type combo
 * and the group-by list hold no copy of their own, because their models read the entity each time
 * they are asked. Edits go through the controller, with one exception: the aggregated-attribute
 * combo writes the entity directly. Items can be dragged from the inherited attribute list onto
 * the group-by list or onto that combo. update repaints from the entity when a ChangeEntityEvent
 * names it, and it relies on the widgets that initialize builds, so initialize must run first.
 */
package it.cynotro.mat.aspide.closed.gui.visual.programPanels.detailsBodyPanel;

import it.cynotro.mat.aspide.closed.gui.visual.programPanels.DetailsBodyPanel;
import it.cynotro.mat.aspide.closed.visual.controller.VisualProgramController;
import it.cynotro.mat.aspide.closed.visual.controller.events.ChangeEntityEvent;
import it.cynotro.mat.aspide.closed.visual.model.VisualModel;
import it.cynotro.mat.aspide.closed.visual.model.program.AggregateEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.Attribute;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Box;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.event.ListDataListener;

/**
 * Reuses the inherited attribute list as a drag source, hides the inherited compares panel, and
 * adds the aggregate-specific controls around them.
 */
public class DetailedAggregateEntityPanel extends DetailedEntityPanel {


    private static final long serialVersionUID = 1L;
    private JLabel lblAggregateType;
    private JComboBox cmbAggregateType;

    private JLabel lblUpperGuard;
    private JLabel lblLowerGuard;
    private JTextField txtUpperGuard;
    private JTextField txtLowerGuard;

    private JLabel lblTheAggregationAttribute;
    private JComboBox cmbTheAggregationAttribute;

    private JLabel lblGroupByAttributes;
    private JList lstGroupByAttributes;
    private JScrollPane paneAggregationAttributes;

    /**
     * The same object as getEntity(), held under its aggregate type; the combo model, the list
     * model and every listener read this field.
     */
    private AggregateEntity entity;

    /**
     * Only hands the arguments to the superclass; no widget of this class exists until initialize
     * is called.
     */
    public DetailedAggregateEntityPanel(VisualModel veModel, VisualProgramController veController,
                                        DetailsBodyPanel panelQbeDetails, AggregateEntity aggregatedEntity) {
        super(veModel, veController, panelQbeDetails, aggregatedEntity);

    }

    /**
     * Builds the widgets, fills them from the entity, lays them out, and only then attaches
     * listeners and the popup menu, because those refer to the widgets created here.
     */
    @Override
    public void initialize(String entityName) {

        // The field is set before anything below reads it, since the models, renderers and
        // listeners created in this method all use it rather than getEntity().
        entity = (AggregateEntity) super.getEntity();

        super.initialize(entityName);

        Box mainBox = Box.createVerticalBox();

        lblAggregateType = new JLabel("Aggregation Type");
        // The items are not listed in the order of the type codes. Selection and the item listener
        // both match on the name, so reordering this array changes only what the user sees.
        cmbAggregateType = new JComboBox(new String[]{AggregateEntity.getAggregateName(AggregateEntity.COUNT),
                AggregateEntity.getAggregateName(AggregateEntity.SUM),
                AggregateEntity.getAggregateName(AggregateEntity.TIMES),
                AggregateEntity.getAggregateName(AggregateEntity.MIN),
                AggregateEntity.getAggregateName(AggregateEntity.MAX)});

        // Any other type, such as NOTHING, changes nothing here, so the combo keeps its default
        // first item (the name of COUNT) while the entity's type stays as it is.
        switch (entity.getAggregateType()) {

            case AggregateEntity.COUNT:
                cmbAggregateType.setSelectedItem(AggregateEntity.getAggregateName(AggregateEntity.COUNT));
                break;

            case AggregateEntity.TIMES:
                cmbAggregateType.setSelectedItem(AggregateEntity.getAggregateName(AggregateEntity.TIMES));
                break;

            case AggregateEntity.SUM:
                cmbAggregateType.setSelectedItem(AggregateEntity.getAggregateName(AggregateEntity.SUM));
                break;

            case AggregateEntity.MAX:
                cmbAggregateType.setSelectedItem(AggregateEntity.getAggregateName(AggregateEntity.MAX));
                break;

            case AggregateEntity.MIN:
                cmbAggregateType.setSelectedItem(AggregateEntity.getAggregateName(AggregateEntity.MIN));
                break;

            default:
                break;
        }

        lblUpperGuard = new JLabel("Upper Guard");
        lblLowerGuard = new JLabel("Lower Guard");

        txtUpperGuard = new JTextField();
        txtLowerGuard = new JTextField();

        // Both fields show whatever text the entity gives for each guard; focusLost later parses
        // them back into integers.
        txtUpperGuard.setText(entity.getValueOfGuard(entity.getUpperGuard()));
        txtLowerGuard.setText(entity.getValueOfGuard(entity.getLowerGuard()));

        lblGroupByAttributes = new JLabel("Group By");
        // The model reads the entity's group-by list on every call and registers no listeners, so
        // the list shows changes only when updateUI is called on it.
        lstGroupByAttributes = new JList(new GroupByModel());
        lstGroupByAttributes.setCellRenderer(new DefaultListCellRenderer() {


            // Every value is cast to Attribute, which holds because GroupByModel returns only
            // entries of the entity's group-by list.
            public Component getListCellRendererComponent(JList list,
                                                          Object value, int index, boolean isSelected,
                                                          boolean cellHasFocus) {
                super.getListCellRendererComponent(list, value, index,
                        isSelected, cellHasFocus);

                Attribute attribute = (Attribute) value;

                // The five trailing spaces add width to each cell's text.
                setText(attribute.getNameWithHeadEntityName() + "     ");

                return this;
            }
        });
        // Fixes the preferred size once, at four times the initial width and the initial height,
        // and keeps the scroll pane at the size this gives. The list then drops the fixed size, so
        // it grows with its contents and can scroll.
        lstGroupByAttributes.setPreferredSize(new Dimension((int) lstGroupByAttributes.getPreferredSize().getWidth() * 4,
                (int) lstGroupByAttributes.getPreferredSize().getHeight()));

        paneAggregationAttributes = new JScrollPane(lstGroupByAttributes);
        paneAggregationAttributes.setPreferredSize(paneAggregationAttributes.getPreferredSize());
        lstGroupByAttributes.setPreferredSize(null);

        lblTheAggregationAttribute = new JLabel("Aggregate By");
        // The selected item is the entity's aggregate attribute, and the choices are its
        // aggregatable attributes, both read live. No listeners are kept, so the combo repaints
        // only through the updateUI calls made elsewhere in this class.
        cmbTheAggregationAttribute = new JComboBox(new ComboBoxModel() {

            @Override
            public void addListDataListener(ListDataListener l) {
                // nothing to do here

            }

            @Override
            public Object getSelectedItem() {
                return entity.getAggregateAttribute();
            }

            @Override
            public void setSelectedItem(Object anItem) {
                // Picking an item in the combo, or dropping onto it, stores the attribute in the
                // entity directly, without going through the controller. The group-by list is then
                // repainted, since its rendering may depend on the new choice.
                entity.setAggregateAttribute((Attribute) anItem);
                lstGroupByAttributes.updateUI();

            }

            @Override
            public void removeListDataListener(ListDataListener l) {
                // nothing to do here

            }

            @Override
            public Object getElementAt(int index) {
                // Indexes into the entity's current aggregatable list, so the index must be below
                // getSize() at the moment of the call.
                return entity.getAggregatableAttributes().get(index);
            }

            @Override
            public int getSize() {
                return entity.getAggregatableAttributes().size();
            }

        });

        cmbTheAggregationAttribute.setRenderer(new DefaultListCellRenderer() {

            @Override
            public Component getListCellRendererComponent(JList list,
                                                          Object value, int index, boolean isSelected,
                                                          boolean cellHasFocus) {
                super.getListCellRendererComponent(list, value, index,
                        isSelected, cellHasFocus);
                // The value is null when the entity has no aggregate attribute; the text set by
                // the default renderer is then left as it is.
                if (value != null) {
                    Attribute attribute = (Attribute) value;
                    setText(attribute.getNameWithHeadEntityName());
                }

                return this;

            }
        });

        // Detaches the inherited attribute list and compares panel. The list is re-added further
        // down inside its own scroll pane beside the group-by list, and the compares panel is not
        // shown for aggregates.
        remove(getLstAttributes());
        remove(getComparesPanel());

        // Rows from top to bottom: aggregation type, the lower then the upper guard, the
        // aggregated attribute, and finally the two attribute lists side by side, each separated
        // by a 5-pixel strut.
        mainBox.add(Box.createVerticalStrut(5));

        Box aggregateTypeBox = Box.createHorizontalBox();
        aggregateTypeBox.add(lblAggregateType);
        aggregateTypeBox.add(Box.createHorizontalStrut(5));
        aggregateTypeBox.add(cmbAggregateType);
        mainBox.add(aggregateTypeBox);
        mainBox.add(Box.createVerticalStrut(5));

        Box guardBox = Box.createHorizontalBox();
        guardBox.add(lblLowerGuard);
        guardBox.add(Box.createHorizontalStrut(5));
        guardBox.add(txtLowerGuard);
        guardBox.add(Box.createHorizontalStrut(5));
        guardBox.add(lblUpperGuard);
        guardBox.add(Box.createHorizontalStrut(5));
        guardBox.add(txtUpperGuard);
        mainBox.add(guardBox);

        mainBox.add(Box.createVerticalStrut(5));

        Box aggregatedAttrBox = Box.createHorizontalBox();
        aggregatedAttrBox.add(lblTheAggregationAttribute);
        aggregatedAttrBox.add(Box.createHorizontalStrut(5));
        aggregatedAttrBox.add(cmbTheAggregationAttribute);
        mainBox.add(aggregatedAttrBox);

        mainBox.add(Box.createVerticalStrut(5));

        // The left column holds the group-by list with its label, and the right column holds the
        // entity's full attribute list, which acts as the drag source for both drop targets.
        Box attributesBox = Box.createHorizontalBox();
        Box headAttributesBox = Box.createVerticalBox();
        headAttributesBox.add(lblGroupByAttributes);
        headAttributesBox.add(Box.createVerticalStrut(5));
        headAttributesBox.add(paneAggregationAttributes);

        Box innerAttributesBox = Box.createVerticalBox();
        innerAttributesBox.add(new JScrollPane(getLstAttributes()));
        attributesBox.add(headAttributesBox);
        attributesBox.add(innerAttributesBox);
        mainBox.add(attributesBox);

        getLstAttributes().setBackground(Color.WHITE);

        add(mainBox);

        // Listeners are attached last, once every widget they refer to exists.
        addEvents();
        addMenu();
    }

    /**
     * Installs the right-click menu on the group-by list and the commit logic for both guard
     * fields.
     */
    private void addMenu() {

        lstGroupByAttributes.addMouseListener(new MouseListener() {

            @Override
            public void mouseClicked(MouseEvent e) {
                // The popup is built anew on every right click, so its items always follow the
                // selection at the moment of the click.
                if (e.getButton() == MouseEvent.BUTTON3) {
                    final JList list = (JList) e.getSource();
                    final JPopupMenu popup = new JPopupMenu();

                    // Setting the aggregated attribute needs exactly one selected row; with two or
                    // more selected rows this item is left out.
                    if (list.getSelectedValues().length == 1) {
                        JMenuItem doAggregationAttribute = new JMenuItem("Set as Aggregated");

                        doAggregationAttribute.addActionListener(new ActionListener() {

                            @Override
                            public void actionPerformed(ActionEvent arg0) {
                                // The value is read when the item is chosen, not when the menu
                                // opened; the two moments are the same unless the selection
                                // changed in between.
                                getVeController().setAggregateAttribute(getVeModel(), entity, (Attribute) list.getSelectedValue());
                            }
                        });
                        popup.add(doAggregationAttribute);
                    }

                    // Inserting is offered whatever the selection, even on an empty list.
                    JMenuItem doInsertGroupByAttribute = new JMenuItem("Insert Attribute");
                    popup.add(doInsertGroupByAttribute);
                    doInsertGroupByAttribute.addActionListener(new ActionListener() {

                        @Override
                        public void actionPerformed(ActionEvent arg0) {
                            getVeController().newGroupByAttributeInAggregatedEntity(getVeModel(), entity, getThisPanel());
                        }
                    });

                    // Removing is offered when at least one row is selected.
                    if (list.getSelectedValues().length > 0) {
                        JMenuItem doRemoveGroupByAttribute = new JMenuItem("Remove Attributes");
                        popup.add(doRemoveGroupByAttribute);
                        doRemoveGroupByAttribute.addActionListener(new ActionListener() {

                            @Override
                            public void actionPerformed(ActionEvent arg0) {
                                // The selection is copied into an array before the loop, so the
                                // controller calls inside it work through a fixed set of
                                // attributes even if the list changes while they run.
                                Object attrs[] = list.getSelectedValues();
                                for (int i = 0; i < attrs.length; i++) {
                                    getVeController().removeGroupByAttributeInAggregatedEntity(getVeModel(), entity, (Attribute) attrs[i]);
                                }
                            }
                        });
                    }

                    popup.show(list, e.getX(), e.getY());
                }
            }

            @Override
            public void mouseEntered(MouseEvent e) {

            }

            @Override
            public void mouseExited(MouseEvent e) {

            }

            @Override
            public void mousePressed(MouseEvent e) {

            }

            @Override
            public void mouseReleased(MouseEvent e) {

            }
        });

        txtLowerGuard.addFocusListener(new FocusListener() {

            @Override
            public void focusGained(FocusEvent e) {

            }

            @Override
            public void focusLost(FocusEvent e) {
                // Without a controller nothing is committed, and the typed text stays in the
                // field.
                if (getVeController() == null)
                    return;

                JTextField textGuard = (JTextField) e.getSource();
                // Text that is blank after trimming clears the guard by passing null. Any other
                // text must parse as an int: " 12 " trims to "12", parses to 12 and is sent as 12.
                if (!textGuard.getText().trim().equals("")) {
                    Integer value = null;
                    try {
                        String valueString = Integer.parseInt(textGuard.getText().trim()) + "";
                        value = new Integer(valueString);
                        getVeController().setAttributeGuardOnAggregate(getVeModel(), entity, entity.getLowerGuard(), value);
                    } catch (NumberFormatException nE) {
                        // Text that does not parse, such as "abc" or "2147483648" (past the int
                        // range), is replaced by the entity's current guard text, so the field
                        // never keeps a value that was refused.
                        String valueString = entity.getValueOfGuard(entity.getLowerGuard()) + "";
                        textGuard.setText(valueString);
                    }
                } else {
                    // Blank input sends null for the lower guard, which the controller receives as
                    // "no value".
                    getVeController().setAttributeGuardOnAggregate(getVeModel(), entity, entity.getLowerGuard(), null);
                }

            }
        });

        txtUpperGuard.addFocusListener(new FocusListener() {

            @Override
            public void focusGained(FocusEvent e) {

            }

            @Override
            public void focusLost(FocusEvent e) {
                if (getVeController() == null)
                    return;

                JTextField textGuard = (JTextField) e.getSource();
                // Same rules as the lower guard, applied to the upper guard: blank clears it, an
                // int commits it, and anything else reverts the text.
                if (!textGuard.getText().trim().equals("")) {
                    Integer value = null;
                    try {
                        String valueString = Integer.parseInt(textGuard.getText().trim()) + "";
                        value = new Integer(valueString);
                        getVeController().setAttributeGuardOnAggregate(getVeModel(), entity, entity.getUpperGuard(), value);
                    } catch (NumberFormatException nE) {
                        String valueString = entity.getValueOfGuard(entity.getUpperGuard()) + "";
                        textGuard.setText(valueString);
                    }
                } else {
                    getVeController().setAttributeGuardOnAggregate(getVeModel(), entity, entity.getUpperGuard(), null);
                }
            }
        });
        // One listener instance serves both guard fields, and it finds the field it works on from
        // the event source.
        KeyListener keyGuardListener = new KeyListener() {

            @Override
            public void keyPressed(KeyEvent e) {

            }

            @Override
            public void keyReleased(KeyEvent e) {

            }

            @Override
            public void keyTyped(KeyEvent e) {

                JTextField text = (JTextField) e.getSource();

                String newName = text.getText().trim();

                // Backspace, Enter, Space and Escape are not appended; any other typed character
                // is.
                if (e.getKeyChar() == KeyEvent.VK_BACK_SPACE || e.getKeyChar() == KeyEvent.VK_ENTER || e.getKeyChar() == KeyEvent.VK_SPACE || e.getKeyChar() == KeyEvent.VK_ESCAPE)
                    ;
                else
                    newName += e.getKeyChar();

                // Enter moves the focus on, which commits the guard value
                if (e.getKeyChar() == KeyEvent.VK_ENTER) {
                    text.transferFocus();
                }

            }
        };
        // Both fields share the same Enter handling.
        txtLowerGuard.addKeyListener(keyGuardListener);
        txtUpperGuard.addKeyListener(keyGuardListener);

    }

    /**
     * Wires the type combo to the controller, makes the inherited attribute list a drag source,
     * and sets up drop handling on the group-by list and on the aggregated-attribute combo.
     */
    private void addEvents() {

        cmbAggregateType.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                int aggregateType;

                // Maps the displayed name back to its type, and any unmatched item gives NOTHING.
                // A JComboBox item listener fires for the deselected item as well as the selected
                // one, so only the selection event is passed on to the controller.
                if (e.getStateChange() != ItemEvent.SELECTED)
                    return;
                if (e.getItem().equals(AggregateEntity.getAggregateName(AggregateEntity.COUNT))) {
                    aggregateType = AggregateEntity.COUNT;
                } else if (e.getItem().equals(AggregateEntity.getAggregateName(AggregateEntity.TIMES))) {
                    aggregateType = AggregateEntity.TIMES;
                } else if (e.getItem().equals(AggregateEntity.getAggregateName(AggregateEntity.SUM))) {
                    aggregateType = AggregateEntity.SUM;
                } else if (e.getItem().equals(AggregateEntity.getAggregateName(AggregateEntity.MAX))) {
                    aggregateType = AggregateEntity.MAX;
                } else if (e.getItem().equals(AggregateEntity.getAggregateName(AggregateEntity.MIN))) {
                    aggregateType = AggregateEntity.MIN;
                } else
                    aggregateType = AggregateEntity.NOTHING;

                // The chosen type, or NOTHING for an unmatched name, goes to the controller, not
                // straight to the entity.
                getVeController().setAggregateType(getVeModel(), entity, aggregateType);
            }
        });

        // Drag'n Drop abilitato tra la lista degli attributi e quella sinistra
        getLstAttributes().setDragEnabled(true);
        // Drag handling here never reads the dragged data; both drop targets read the list's
        // selected value. Pressing the mouse therefore selects the row under the pointer first, so
        // a drag that starts on an unselected row carries that row.
        getLstAttributes().addMouseListener(new MouseListener() {

            @Override
            public void mouseClicked(MouseEvent e) {

            }

            @Override
            public void mouseEntered(MouseEvent e) {

            }

            @Override
            public void mouseExited(MouseEvent e) {

            }

            @Override
            public void mousePressed(MouseEvent e) {
                getLstAttributes().setSelectedIndex(getLstAttributes().locationToIndex(e.getPoint()));

            }

            @Override
            public void mouseReleased(MouseEvent e) {

            }
        });

        new DropTarget(lstGroupByAttributes, new DropTargetListener() {

            @Override
            public void dragEnter(DropTargetDragEvent dtde) {

            }

            @Override
            public void dragExit(DropTargetEvent dte) {

            }

            @Override
            public void dragOver(DropTargetDragEvent dtde) {
                // When the selected value is not an Attribute, including when nothing is selected,
                // none of the checks below run and the drag is not rejected here.
                if (getLstAttributes().getSelectedValue() instanceof Attribute) {

                    Attribute attribute = (Attribute) getLstAttributes().getSelectedValue();

                    if (getLstAttributes().isSelectionEmpty())
                        dtde.rejectDrag();

                    // A drag is refused for an attribute that is already grouped, is the
                    // aggregated attribute, is a guard, is a result attribute, or is neither
                    // aggregatable nor groupable. Every check that fails calls rejectDrag.
                    if (entity.getGroupByAttributes().contains(attribute))
                        dtde.rejectDrag();

                    if (entity.getAggregateAttribute() == attribute)
                        dtde.rejectDrag();

                    if (entity.isGuard(attribute))
                        dtde.rejectDrag();

                    if (entity.isResultAttribute(attribute))
                        dtde.rejectDrag();

                    if (!entity.isAggregatableOrGroupByAttribute(attribute))
                        dtde.rejectDrag();

                }
            }

            @Override
            public void drop(DropTargetDropEvent dtde) {
                if (getLstAttributes().getSelectedValue() instanceof Attribute) {
                    Attribute attribute = (Attribute) getLstAttributes().getSelectedValue();

                    // the first entry stands for all attributes
                    if (getLstAttributes().getSelectedIndex() == 0) {
                        // Walks every attribute of the entity and leaves out the aggregated
                        // attribute, guards and result attributes. Each remaining attribute is
                        // sent to the controller one by one, in list order.
                        for (Iterator<Attribute> iterator = getEntity().getAttributes().listIterator(); iterator.hasNext(); ) {
                            Attribute candidate = iterator.next();
                            if (candidate == entity.getAggregateAttribute() ||
                                    entity.isGuard(candidate) ||
                                    entity.isResultAttribute(candidate))
                                continue;
                            getVeController().insertGroupByAttributeInAggregatedEntity(getVeModel(), entity, candidate);
                        }
                    } else
                        getVeController().insertGroupByAttributeInAggregatedEntity(getVeModel(), entity, attribute);

                }
            }

            @Override
            public void dropActionChanged(DropTargetDragEvent dtde) {

            }
        });

        // Dropping onto the combo makes the dragged attribute the aggregated one.
        new DropTarget(cmbTheAggregationAttribute, new DropTargetListener() {

            @Override
            public void dragEnter(DropTargetDragEvent dtde) {

            }

            @Override
            public void dragExit(DropTargetEvent dte) {

            }

            @Override
            public void dragOver(DropTargetDragEvent dtde) {
                // The first row is refused because it stands for all attributes at once. Guards,
                // result attributes, and attributes that are neither aggregatable nor groupable
                // are refused as well.
                Attribute attribute = (Attribute) getLstAttributes().getSelectedValue();

                if (getLstAttributes().getSelectedIndex() == 0)
                    dtde.rejectDrag();

                if (entity.isGuard(attribute) || entity.isResultAttribute(attribute)) {
                    dtde.rejectDrag();
                } else if (!entity.isAggregatableOrGroupByAttribute(attribute)) {
                    dtde.rejectDrag();
                }

            }

            @Override
            public void drop(DropTargetDropEvent dtde) {
                Attribute attribute = (Attribute) getLstAttributes().getSelectedValue();

                // The attribute goes through the combo model's setSelectedItem, which writes it
                // into the entity. updateUI then repaints the combo, since the model notifies no
                // listeners.
                cmbTheAggregationAttribute.setSelectedItem(attribute);
                cmbTheAggregationAttribute.updateUI();

            }

            @Override
            public void dropActionChanged(DropTargetDragEvent dtde) {

            }
        });

    }

    /**
     * Read-only list view of the entity's group-by attributes, fetched afresh on each call.
     * Listener registration is ignored, so callers refresh the list with updateUI after the entity
     * changes.
     */
    private class GroupByModel implements ListModel {

        @Override
        public void addListDataListener(ListDataListener l) {

        }

        @Override
        public Object getElementAt(int index) {
            // The index must be below the current size of the entity's group-by list.
            return entity.getGroupByAttributes().get(index);
        }

        @Override
        public int getSize() {
            return entity.getGroupByAttributes().size();
        }

        @Override
        public void removeListDataListener(ListDataListener l) {

        }

        private java.util.List<Attribute> getCleanedAttributes() {

            List<Attribute> attrs = new LinkedList<Attribute>(entity.getAttributes());
            attrs.removeAll(entity.getGroupByAttributes());
            return attrs;
        }

    }

    @Override
    public void update(Object event) {
        // The superclass handles the event first. After that, only a ChangeEntityEvent that
        // includes this entity triggers a refresh here.
        super.update(event);

        if (event instanceof ChangeEntityEvent) {
            ChangeEntityEvent entityEvent = (ChangeEntityEvent) event;

            if (entityEvent.getEntities().contains(entity)) {
                // The type combo is matched by name, as in initialize. If the name differs from
                // the current item, the combo fires its item listener, which passes that type to
                // the controller.
                cmbAggregateType.setSelectedItem(AggregateEntity.getAggregateName(entity.getAggregateType()));
                // Both views read the entity directly, so a repaint is enough to show the changed
                // aggregated attribute and group-by list.
                cmbTheAggregationAttribute.updateUI();
                lstGroupByAttributes.updateUI();


            }
        }

    }

}
