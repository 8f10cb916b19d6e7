/*
 * Shows and edits the details of one entity of a visual program in a Swing panel: a name field, or
 * a combo box for operations and aggregates, the Not and True Not check boxes, an attribute table
 * with add, remove and move buttons, and sub-panels for set-like and facts entities. The
 * constructor builds the layout by the entity's type and then wires listeners that pass each user
 * edit to the controller instead of changing the entity directly. After each edit,
 * setEnabledComponents reads the entity's state back to decide which controls are enabled, visible
 * and checked. The update method receives change events, refreshes the controls when the event
 * concerns the shown entity, and forwards every event to the sub-panels.
 */
package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.view.graph.details;

import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.VisualUtils;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.controller.VisualProgramController;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.controller.event.ChangeEntityEvent;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.AggregateEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.AggregateEntityElement;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.ArithmeticOperationEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.Attribute;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.BindAssociation;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.ChoiceEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.ChoiceEntityElement;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.Entity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.FactsEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.LogicTopBottomEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.OperationEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.PredicateEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.QueryElementEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.RuleEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.SetEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.SetEntityElement;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.StructureEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.VisualProgramModel;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.WeakConstraintEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.view.ProgramView;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.view.SetEntityView;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * As a ProgramView the panel exposes its model and controller through getters and setters and
 * receives change events through update; refresh does nothing here.
 */
@SuppressWarnings("serial")
public class DetailsEntityPanel extends JPanel implements ProgramView {

	private VisualProgramModel veModel;
	private VisualProgramController veController;

	/**
	 * The entity whose details are shown; every listener reads this field when it fires, so after
	 * setEntity they act on the new entity while the layout and table stay those built for the
	 * constructor's entity.
	 */
	private Entity entity;

	private JCheckBox chkNot = new JCheckBox("Not");
	private JCheckBox chkTrueNot = new JCheckBox("True Not");
	private JTextField txtNameEntity = new JTextField(12);

	/**
	 * Filled and added to the layout only when the entity is an OperationEntity; for other
	 * entities it stays empty and off screen.
	 */
	private JComboBox cmbOperationName = new JComboBox();

	/**
	 * Built in initialize by buildAttributesTable and shown only when the add and remove buttons
	 * are shown.
	 */
	private EntityTable tblAttributes;

	private JButton butAddAttribute = new JButton("Add Attribute");
	private JButton butRemoveAttribute = new JButton("Remove Attribute");

	private JButton butUp = new JButton();
	private JButton butDown = new JButton();

	SetEntityView setEntityPanel = null; // used when the entity is a ChoiceEntity
											// or a AggregateEntityElement

	FactsPanel factsPanel = null ; 
	
	/**
	 * initialize must run before setEnabledComponents, because that method reads tblAttributes and
	 * setEntityPanel, which initialize creates.
	 */
	public DetailsEntityPanel(VisualProgramModel veModel, VisualProgramController veController, Entity entity) {
		this.veModel = veModel;
		this.veController = veController;
		initialize(entity);
		setEnabledComponents();
	}

	/**
	 * Chooses the label, name editor, check boxes and sub-panels from the entity's runtime type,
	 * lays them out in nested boxes, and registers all listeners last.
	 */
	private void initialize(Entity entity) {

		this.entity = entity;

		setLayout(new BorderLayout());
		ImageIcon iconUp = GuiAbstractManager.getIcon("UP_ARROW");
		ImageIcon iconDown = GuiAbstractManager.getIcon("DOWN_ARROW");
		butUp.setIcon(iconUp);
		butDown.setIcon(iconDown);
		// The width is capped at the icon's width so the arrow buttons do not stretch to fill the
		// vertical box.
		butUp.setMaximumSize(new Dimension(iconUp.getIconWidth(), (int) butUp.getPreferredSize().getHeight()));
		butDown.setMaximumSize(new Dimension(iconDown.getIconWidth(), (int) butDown.getPreferredSize().getHeight()));
		butUp.setToolTipText("Move Up selected attribute");
		butDown.setToolTipText("Move Down selected attribute");
		
		// The first matching type wins, so an AggregateEntityElement gets "Aggregate Type " and
		// any type not tested keeps "Entity Name ".
		String name = "Entity Name ";

		if (entity instanceof PredicateEntity) {
			name = "Predicate Name ";
		} else if (entity instanceof RuleEntity) {
			name = "Rule Name ";
		}
		// in case of a AggregateEntityElement, the panel shows a combo box
		// containing the possible aggregate types
		else if (entity instanceof AggregateEntityElement) {
			name = "Aggregate Type ";
		}else if(entity instanceof StructureEntity){
			name = "Name " ;
		}else if(entity instanceof OperationEntity){
			name="Operation " ;
		}

		JLabel lblEntityName = new JLabel(name);

		// used for putting the name Entity above the table of attributes
		Box bVerTable = Box.createVerticalBox();
		Box bTableHor = Box.createHorizontalBox();

		Box bBigHor = Box.createHorizontalBox();
		Box bVerProjAttributes = Box.createVerticalBox();

		Box bVerAttributes = Box.createVerticalBox();
		tblAttributes = buildAttributesTable();
		JScrollPane pane = new JScrollPane(tblAttributes);
		// The scroll pane is sized to the table's own preferred size so the box layout does not
		// enlarge it.
		pane.setPreferredSize(new Dimension(tblAttributes.getPreferredSize().width, tblAttributes.getPreferredSize().height));

		bBigHor.add(Box.createHorizontalStrut(10));
		bBigHor.add(bVerProjAttributes);
		bBigHor.add(Box.createHorizontalStrut(10));
		// Together with the earlier strut this leaves a 20-pixel gap after the projection box.
		bBigHor.add(Box.createHorizontalStrut(10));

		boolean isWeakConstraint = VisualUtils.isWeakConstraint(entity);
		
		// The table and its buttons appear for every entity except LogicTopBottomEntity and
		// QueryElementEntity, but a weak constraint gets them in any case, with the buttons
		// relabelled to terms.
		if (!((entity instanceof LogicTopBottomEntity) || (entity instanceof QueryElementEntity)) || isWeakConstraint) {
			bVerAttributes.add(butAddAttribute);
			bVerAttributes.add(Box.createVerticalStrut(10));
			bVerAttributes.add(butRemoveAttribute);

			bVerAttributes.add(Box.createVerticalStrut(10));
			bVerAttributes.add(butUp);
			bVerAttributes.add(Box.createVerticalStrut(5));
			bVerAttributes.add(butDown);
			bTableHor.add(pane);
			
			if(isWeakConstraint){
				butAddAttribute.setText("Add Term") ;
				butRemoveAttribute.setText("Remove Term");
			}
		}

		bBigHor.add(bVerTable);
		bBigHor.add(Box.createHorizontalStrut(10));

		Box bHor1 = Box.createHorizontalBox();
		bHor1.add(Box.createHorizontalStrut(25));
		bHor1.add(lblEntityName);
		
		// Fixing the maximum size at the 12-column preferred size keeps the box layout from
		// widening the name field.
		txtNameEntity.setMaximumSize(txtNameEntity.getPreferredSize());
		String entName = entity.getName() ;
		txtNameEntity.setText(entName);
		

		SetEntityElement useEnt;
		
		// For a SetEntity the sub-panel edits its current element; for a SetEntityElement it edits
		// that element itself.
		if ((entity instanceof SetEntity) || (entity instanceof SetEntityElement)) {
			if(entity instanceof SetEntity){
				useEnt = ((SetEntity)entity).getCurrentSetElement() ;
			}else{
				 useEnt = (SetEntityElement)entity ;
			}
			// Aggregates show a type combo box taken from the aggregate sub-panel in place of the
			// name field; any other set-like entity is cast to a choice element and keeps the name
			// field.
			if (((entity instanceof AggregateEntity) || (entity instanceof AggregateEntityElement))) {
				setEntityPanel = new AggregateEntityPanel((AggregateEntityElement) useEnt, getVisualController(),
						getVisualProgramModel());
				bHor1.add(((AggregateEntityPanel) setEntityPanel).getCmbAggregateType());
			} else {
				setEntityPanel = new ChoiceEntityPanel((ChoiceEntityElement) useEnt, getVisualController(), getVisualProgramModel());
				bHor1.add(txtNameEntity);
			}
		}else if(entity instanceof FactsEntity){
			factsPanel = new FactsPanel((FactsEntity)entity, getVisualController()) ;
			bHor1.add(txtNameEntity);
		}else if(entity instanceof OperationEntity){
			
			// Arithmetic operations offer the four arithmetic connectives; any other operation
			// entity gets the six comparison connectives.
			if(entity instanceof ArithmeticOperationEntity){
				cmbOperationName.addItem(BindAssociation.TypeConnective.PLUS);
				cmbOperationName.addItem(BindAssociation.TypeConnective.MINUS);
				cmbOperationName.addItem(BindAssociation.TypeConnective.MULTIPLY);
				cmbOperationName.addItem(BindAssociation.TypeConnective.DIVIDE) ;
			}else{
				cmbOperationName.addItem(BindAssociation.TypeConnective.EQUALS) ;
				cmbOperationName.addItem(BindAssociation.TypeConnective.NOT_EQUALS) ;
				cmbOperationName.addItem(BindAssociation.TypeConnective.GREATER_EQUALS) ;
				cmbOperationName.addItem(BindAssociation.TypeConnective.GREATER) ;
				cmbOperationName.addItem(BindAssociation.TypeConnective.LOWER_EQUALS) ;
				cmbOperationName.addItem(BindAssociation.TypeConnective.LOWER) ;
			}
			
			// The current operation is selected before addEvents registers the item listener, so
			// this initial selection sends nothing to the controller.
			cmbOperationName.setSelectedItem(((OperationEntity)entity).getOperation()) ;
			
			// The renderer shows the text from BindAssociation.resolveConnective for each
			// connective instead of the item's own string form.
			cmbOperationName.setRenderer(new DefaultListCellRenderer() {

			      @Override
			      public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

			        BindAssociation.TypeConnective clRule = (BindAssociation.TypeConnective) value ;
			        String nameRule = BindAssociation.resolveConnective(clRule) ;
			        setText(nameRule);
			       return this;
			      }
			});
			
			bHor1.add(cmbOperationName);
		}else {
			bHor1.add(txtNameEntity);
		}

		
		
		// Negation and set-element controls are skipped for top/bottom and query entities, which
		// have no such properties here.
		if (!(entity instanceof LogicTopBottomEntity) && !(entity instanceof QueryElementEntity)) {

			bHor1.add(Box.createHorizontalStrut(10));

			// Plain entities get both negation boxes; set-like entities get no True Not box, Not
			// only when they are aggregates, and the add and remove set-element buttons.
			if (!((entity instanceof SetEntity) || (entity instanceof SetEntityElement))) {
				bHor1.add(chkNot);
				bHor1.add(Box.createHorizontalStrut(20));
				bHor1.add(chkTrueNot);
			}else{
				if((entity instanceof AggregateEntity) || (entity instanceof AggregateEntityElement)){
					bHor1.add(chkNot);
					bHor1.add(Box.createHorizontalStrut(20));
				}
				// A Swing component has only one parent, so adding these same buttons again to the
				// vertical button panel further down moves them out of this row.
				bHor1.add(setEntityPanel.getButAddSetElement()) ; 
				bHor1.add(setEntityPanel.getButRemoveSetElement()) ;
			}

			
		}

		bHor1.add(Box.createHorizontalStrut(50));
				
		bVerTable.add(Box.createVerticalStrut(10));
		bVerTable.add(bHor1);
		bVerTable.add(Box.createVerticalStrut(10));
		bVerTable.add(bTableHor);

		// When the table was added, this row already holds the scroll pane, so the attribute
		// buttons end up to its right.
		bTableHor.add(Box.createHorizontalStrut(10));
		bTableHor.add(bVerAttributes);
		
		if ((entity instanceof SetEntity) || (entity instanceof SetEntityElement)) {
			Box bVerBut = Box.createVerticalBox() ;
			bTableHor.add(bVerBut);
			bTableHor.add(Box.createHorizontalStrut(10));
			bVerBut.add((JPanel)setEntityPanel) ;
			
			JPanel pnlAddRemoveAggregateElement = new JPanel() ;
			pnlAddRemoveAggregateElement.setLayout(new BoxLayout(pnlAddRemoveAggregateElement,BoxLayout.Y_AXIS)) ;
			pnlAddRemoveAggregateElement.add(setEntityPanel.getButAddSetElement()) ;
			pnlAddRemoveAggregateElement.add(Box.createVerticalStrut(10)) ;
			pnlAddRemoveAggregateElement.add(setEntityPanel.getButRemoveSetElement())  ;
			bTableHor.add(pnlAddRemoveAggregateElement);
		}
		
		if(entity instanceof FactsEntity){
			bTableHor.add(factsPanel) ;
		}
				
		add(bBigHor);
		// Listeners are registered only after every component has its starting value, so building
		// the panel sends no changes to the controller.
		addEvents();
	}

	/**
	 * Adds event on Components
	 */
	private void addEvents() {

		// A ChangeListener also fires on rollover and press, so the comparison with the entity
		// limits controller calls to real toggles, and it stops the loop when setEnabledComponents
		// sets the box again.
		chkNot.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				if (entity.hasNegationAsFailure() != chkNot.isSelected()) {

					getVisualController().setNegationAsFailure(entity, chkNot.isSelected());

					setEnabledComponents();
				}
			}
		});
		
		// An ActionListener fires only on user clicks, not when setEnabledComponents calls
		// setSelected, so programmatic sync does not reach the controller.
		chkTrueNot.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				PredicateEntity pred = (PredicateEntity)entity ; 
				if (pred.isTrueNegated() != chkTrueNot.isSelected()) {
					getVisualController().setTrueNegated(pred, chkTrueNot.isSelected());
					setEnabledComponents();
				}
			}
		});
		

		txtNameEntity.addKeyListener(new KeyListener() {
			public void keyTyped(KeyEvent e) {
				JTextField text = ((JTextField) e.getSource());
				// Enter moves the focus away, which fires focusLost below and so commits the typed
				// name.
				if (e.getKeyChar() == '\n') {
					text.transferFocus();
				}
			}

			public void keyReleased(KeyEvent e) {
			}

			public void keyPressed(KeyEvent e) {
			}
		});

		// when the name field loses focus the entity name is changed
		txtNameEntity.addFocusListener(new FocusListener() {

			@Override
			public void focusLost(FocusEvent e) {
				JTextField text = (JTextField) e.getSource();
				// The trimmed name is written back to the field, and the controller is called only
				// when it differs from the entity's current name.
				String newName = text.getText().trim();
				text.setText(newName);
				if(!entity.getName().equals(newName)){
					getVisualController().changeEntityName(getVisualProgramModel(), entity, newName);
				}
			}

			@Override
			public void focusGained(FocusEvent e) {
			}
		});
		
		cmbOperationName.addItemListener(new ItemListener() {
			
			@Override
			public void itemStateChanged(ItemEvent e) {
				// An ItemListener fires for both the deselected and the selected item; the
				// identity check skips the call whenever the selection already matches the
				// entity's connective.
				if(cmbOperationName.getSelectedItem() != entity.getRightConnective()){
					getVisualController().changeEntityTypeOperation((OperationEntity)entity, (BindAssociation.TypeConnective)cmbOperationName.getSelectedItem()) ;
				}
			}
		});

		butAddAttribute.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// Inside a rule the new attribute is created with the rule's attribute groups;
				// otherwise null is passed for them.
				RuleEntity ruleEntity = VisualUtils.getRuleEntity(entity);
				if (ruleEntity != null) {
					getVisualController().newAttribute(veModel, ruleEntity.getGroupsAttributes(), entity);
				} else {
					getVisualController().newAttribute(veModel, null,entity);
				}
				setEnabledComponents();
			}
		});

		butRemoveAttribute.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				removeSelectedAttributes();
			}
		});

		tblAttributes.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				setEnabledComponents();
			}
		});

		butUp.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// Moving needs exactly one selected row; for example, with row 2 selected the
				// attributes of rows 1 and 2 are switched and the selection follows to row 1.
				if (getTblAttributes().getSelectedRowCount() == 1) {
					int row = getTblAttributes().getSelectedRow();
					if (row > 0) {
						Attribute current = (Attribute) getTblAttributes().getValueAt(row, 0);
						if (current != null) {
							Attribute previous = (Attribute) getTblAttributes().getValueAt(row - 1, 0);
							if (previous != null) {
								getVisualController().switchAttributes((PredicateEntity)entity, previous, current);
								getTblAttributes().changeSelection(row - 1, 0, false, false);
								setEnabledComponents();
							}
						}
					}
				} else if (getTblAttributes().getSelectedRowCount() > 1) {
					JOptionPane.showMessageDialog(null, "Cannot move multiple attributes. Please, select just one Attribute",
							"Moving Multiple Attributes", JOptionPane.INFORMATION_MESSAGE);
				}
			}

		});

		butDown.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				if (getTblAttributes().getSelectedRowCount() == 1) {
					int row = getTblAttributes().getSelectedRow();
					// The last row cannot move down: with four rows, only rows 0 to 2 pass this
					// check.
					if (row < getTblAttributes().getRowCount() - 1) {
						Attribute current = (Attribute) getTblAttributes().getValueAt(row, 0);
						if (current != null) {
							Attribute next = (Attribute) getTblAttributes().getValueAt(row + 1, 0);
							if (next != null) {
								getVisualController().switchAttributes((PredicateEntity)entity, current, next);
								getTblAttributes().changeSelection(row + 1, 0, false, false);
								setEnabledComponents();
							}
						}
					}
				} else if (getTblAttributes().getSelectedRowCount() > 1) {
					JOptionPane.showMessageDialog(null, "Cannot move multiple attributes. Please, select just one Attribute",
							"Moving Multiple Attributes", JOptionPane.INFORMATION_MESSAGE);
				}
			}
		});
	}

	/**
	 * Remove selected attributes from table of attributes
	 */
	private void removeSelectedAttributes() {
		TableModel t = tblAttributes.getModel();

		// getSelectedRow is -1 when nothing is selected; all selected attributes are collected
		// before any removal because each removal shifts the row indices of the others.
		if (tblAttributes.getSelectedRow() >= 0) {
			int rows[] = tblAttributes.getSelectedRows();
			Attribute toRemove[] = new Attribute[rows.length];
			for (int i = 0; i < rows.length; i++) {
				toRemove[i] = (Attribute) t.getValueAt(rows[i], 0);

			}
			for (int i = 0; i < toRemove.length; i++) {
				// The rule entity passed here is null when the entity is not inside a rule.
				getVisualController().removeAttributeAsking(VisualUtils.getRuleEntity(entity), entity, toRemove[i]);
			}
			// The old selection indices no longer match the shrunken table, so they are dropped
			// before the buttons are recomputed.
			tblAttributes.clearSelection();
		}
		setEnabledComponents();
	}

	public Entity getEntity() {
		return entity;
	}

	/**
	 * Only the field and control states change; the layout, table model and sub-panels are not
	 * rebuilt.
	 */
	public void setEntity(Entity entity) {
		this.entity = entity;
		setEnabledComponents();
	}

	private JTable getTblAttributes() {
		return tblAttributes;
	}

	/**
	 * Create components relative to attributes table.
	 * 
	 * @return the attributes table
	 */
	public EntityTable buildAttributesTable() {
		// The table model is always created editable; column 0 of the model holds the Attribute
		// object and column 1 its name.
		boolean canEdit = true;
		TableModel tableModel = new SchemaEntityTableModel(getVisualProgramModel(), getEntity(), canEdit);
		final EntityTable tableAttributes = new EntityTable(tableModel, entity, veModel, veController);

		// When DELETE key is typed, the attribute is about to be removed.
		tableAttributes.addKeyListener(new KeyListener() {

			public void keyTyped(KeyEvent event) {
				// VK_DELETE has the value 127, the same as the DEL character that keyTyped
				// delivers, so pressing Delete removes the selected attributes.
				if (event.getKeyChar() == KeyEvent.VK_DELETE) {
					removeSelectedAttributes();
				}
			}

			public void keyPressed(KeyEvent arg0) {
			}

			public void keyReleased(KeyEvent arg0) {
			}

		});

		TableColumnModel columnModel = tableAttributes.getColumnModel();
		// formatting column of symbols
		TableColumn column = columnModel.getColumn(0);
		column.setMinWidth(15);
		column.setMaxWidth(15);
		column.setResizable(false);

		// formatting column of attribute names
		column = columnModel.getColumn(1);
		column.setResizable(true);
		{
			// Name Attribute is editable
			JTextField textCell = new JTextField();

			// One shared text-field editor edits every cell of the name column.
			TableCellEditor editorAttribute = new DefaultCellEditor(textCell);
			column.setCellEditor(editorAttribute);

			// adds events to the text field
			textCell.addFocusListener(new FocusListener() {

				public void focusLost(FocusEvent e) {
				}

				// select all the text when the textfield is focused gained
				public void focusGained(FocusEvent e) {
					JTextField text = ((JTextField) e.getSource());
					// Selecting the whole text on focus lets typing replace the old name at once.
					text.select(0, text.getText().length());
				}
			});

			editorAttribute.addCellEditorListener(new CellEditorListener() {

				public void editingCanceled(ChangeEvent e) {
				}

				// after cell editing the attribute name is changed
				public void editingStopped(ChangeEvent e) {
					DefaultCellEditor editor = (DefaultCellEditor) e.getSource();

					// The edited row is taken to be the selected row, and the Attribute object is
					// read from column 0 of that row.
					Object element = tableAttributes.getModel()
							.getValueAt(tableAttributes.getSelectedRow(), 0);

					Attribute attribute = (Attribute) element;
					// The trimmed text goes to the controller even when it equals the old name.
					String newName = ((String) editor.getCellEditorValue()).trim();

					getVisualController().changeAttributeName(attribute, newName);
				}
			});

		}

		return tableAttributes;
	}

	/**
	 * This method defines when components are enabled.
	 */
	private void setEnabledComponents() {
		
		// Every control is first reset to enabled, and the cases below then disable some of them;
		// without this reset a control disabled for one state would stay disabled after the state
		// changes.
		txtNameEntity.setEditable(true);
		chkNot.setEnabled(true);
		chkTrueNot.setEnabled(true);
		
		butAddAttribute.setEnabled(true);
		butRemoveAttribute.setEnabled(true);
		butUp.setEnabled(true);
		butDown.setEnabled(true);

		if ((entity instanceof SetEntity) || (entity instanceof SetEntityElement) ) {
			
			chkTrueNot.setEnabled(false);
		
			SetEntity setEnt ;
			if(entity instanceof SetEntity){
				setEnt = (SetEntity)entity ;
			}else{
				// An element reaches its set through getStructureEntity, which is cast to
				// SetEntity.
				setEnt = (SetEntity)entity.getStructureEntity() ;
			}
			
			// The remove-element button is shown only with more than one element, so the last
			// element cannot be removed: with 2 elements it is visible, with 1 it is hidden.
			if(setEnt.getEntities().size()>1){
				setEntityPanel.getButRemoveSetElement().setVisible(true);
			}else{
				setEntityPanel.getButRemoveSetElement().setVisible(false);
			}
						
			// Choice entities allow neither Not nor renaming.
			if(setEnt instanceof ChoiceEntity){
				chkNot.setEnabled(false);
				txtNameEntity.setEditable(false);
			}
		}else if (entity instanceof OperationEntity) {
			chkNot.setEnabled(false);
			chkTrueNot.setEnabled(false);
		}else if ((entity instanceof LogicTopBottomEntity) || (entity instanceof QueryElementEntity)) {
			chkNot.setEnabled(false);
			chkTrueNot.setEnabled(false);
			txtNameEntity.setEditable(false);
		}else if (entity instanceof FactsEntity){
			chkNot.setEnabled(false);
			chkTrueNot.setEnabled(true);
		}else {
			
			RuleEntity ruleEntity = VisualUtils.getRuleEntity(entity);
			
			// An atom in the head of its rule cannot take Not, but it can still take True Not.
			if(ruleEntity != null ){
				
				Entity visibleEntity = VisualUtils.getVisibleEntity(entity) ;
				
				if(ruleEntity.getHead().containsEntity(visibleEntity)){
					chkNot.setEnabled(false);
					chkTrueNot.setEnabled(true); // also a positive atom can be negated
				}
			}
		}

		// if entity is a Predicate, it is possible to perform Add/Remove/Move
		// of attributes
		if ((entity instanceof PredicateEntity) || (entity instanceof WeakConstraintEntity)) {
			if (!tblAttributes.getSelectionModel().isSelectionEmpty()) {
				List<Integer> selected = new ArrayList<Integer>();
				for (int r : tblAttributes.getSelectedRows()) {
					selected.add(r);
				}
				if (selected.contains(0)) {
					butUp.setEnabled(false);
				}
				if (selected.contains(tblAttributes.getModel().getRowCount() - 1)) {
					butDown.setEnabled(false);
				}
			} else {
				butUp.setEnabled(false);
				butDown.setEnabled(false);
				butRemoveAttribute.setEnabled(false);
			}
		} else {
			butAddAttribute.setEnabled(false);
			butRemoveAttribute.setEnabled(false);
			butUp.setEnabled(false);
			butDown.setEnabled(false);
		}

		// The check boxes are set from the entity's state so they match the model after each
		// controller change.
		if (entity.hasNegationAsFailure()) {
			chkNot.setSelected(true);
		} else {
			chkNot.setSelected(false);
		}
		
		if (entity instanceof PredicateEntity) {
			if (((PredicateEntity) entity).isTrueNegated()) {
				chkTrueNot.setSelected(true);
			} else {
				chkTrueNot.setSelected(false);
			}
		}

	}

	@Override
	public VisualProgramModel getVisualProgramModel() {
		return veModel;
	}

	@Override
	public void setVisualProgramModel(VisualProgramModel veModel) {
		this.veModel = veModel;
	}

	@Override
	public void update(Object event) {

		// Only ChangeEntityEvents that list this panel's entity refresh the name field, the symbol
		// column and the Not box.
		if (event instanceof ChangeEntityEvent) {

			ChangeEntityEvent entEvent = (ChangeEntityEvent) event;

			for (Entity ent : entEvent.getEntities()) {
				if (ent == entity) {

					txtNameEntity.setText(ent.getName());

					// The fixed 15-pixel width from buildAttributesTable is applied to column 0
					// again on each such event.
					TableColumn column = tblAttributes.getColumnModel().getColumn(0);
					column.setMinWidth(15);
					column.setMaxWidth(15);
					column.setResizable(false);
					
					// The table's editors are cleared only when the event's change code is 2.
					if (entEvent.getWhatChanged() == 2) {
						tblAttributes.clearEditors();
					}
					
					chkNot.setSelected(entity.hasNegationAsFailure());
				}
			}
		}
		
		// used for updating the structureEntityPanel ( it means ChoiceEntityPanel or AggregateEntityPanel ) 
		if(setEntityPanel != null ){
			setEntityPanel.update(event);
		}
		
		if(factsPanel != null ){
			factsPanel.update(event);
		}
	}

	/**
	 * No refresh work is done; updates arrive through update.
	 */
	@Override
	public void refresh() {
	}

	@Override
	public VisualProgramController getVisualController() {
		return veController;
	}

	@Override
	public void setVisualController(VisualProgramController veController) {
		this.veController = veController;
	}
}
