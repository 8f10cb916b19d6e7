/*
 * Builds the Swing pieces of the visual program editor that show and edit comparisons between
 * attributes, plus the popup used to project an attribute into a head. buildComparesPanel gathers
 * the equalities, compares and constants stored in a ComposedEntity's attribute groups and puts
 * them in a ComparesTable, one AttributesCompare per row. setCellEditorProperties then gives each
 * of a row's three combo-box editors a listener. When editing stops, that listener undoes the old
 * relation through the VisualProgramController and applies the new one. Every data cell holds a
 * TableCellValue carrying its row's compare, so editors, listeners and the remove button all reach
 * and change the same object, and removing a row also drops its cached editors so the per-row
 * editor lists stay aligned with the model rows.
 */
package it.cynotro.mat.aspide.closed.gui.visual.utilities;

import it.cynotro.mat.aspide.closed.gui.GuiSetting;
import it.cynotro.mat.aspide.closed.gui.visual.programPanels.detailsBodyPanel.AttributeCellRenderer;
import it.cynotro.mat.aspide.closed.visual.controller.VisualProgramController;
import it.cynotro.mat.aspide.closed.visual.model.VisualModel;
import it.cynotro.mat.aspide.closed.visual.model.program.AggregateEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.ArithmeticEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.Attribute;
import it.cynotro.mat.aspide.closed.visual.model.program.AttributesCompare;
import it.cynotro.mat.aspide.closed.visual.model.program.CompareEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.ComposedEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.Constraint;
import it.cynotro.mat.aspide.closed.visual.model.program.Entity;
import it.cynotro.mat.aspide.closed.visual.model.program.NormalEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.support.CompareConstant;
import it.cynotro.mat.aspide.closed.visual.model.program.support.GroupsListAttributes;
import it.cynotro.mat.aspide.closed.visual.model.utilities.ProgramUtilities;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.LineBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListDataListener;
import javax.swing.plaf.basic.BasicComboBoxRenderer;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class ViewUtilities {
	
	/**
	 * Sentinel texts for popup entries. TEXT_NEW_ATTRIBUTE, TEXT_UNLINK and TEXT_MANAGE_LINK are
	 * appended after the attribute options in projectUnprojectAttribute, whose listener tells them
	 * apart with equals, so changing a text here changes both the label and the match.
	 */
	static public String TEXT_MORE =			"--- More ---";
	static public String TEXT_MANAGE_LINK =		"--- Manage Links ---";
	static public String TEXT_UNLINK =  		"--- Unlink ---";
	static public String TEXT_NEW_ATTRIBUTE = 	"--- New Attribute ---";
	
	/**
	 * Row height in pixels applied to every compares table built here.
	 */
	private static final int rowCompareHeight = 20;
	
	/**
	 * Returns a panel holding the compares table for two entities and the + and - buttons. When
	 * both arguments are the same entity, the table lists that entity's internal relations,
	 * including constants, and its second column accepts typed values; otherwise it is a join
	 * table whose column headers name the two sides.
	 */
	public static JPanel buildComparesPanel(ComposedEntity parentEntity, Entity firstEntity, Entity secondEntity, VisualProgramController veController, VisualModel veModel) {
		// Join mode is decided by identity: only the very same Entity object passed twice counts
		// as the single-entity case.
		boolean isJoin = (firstEntity != secondEntity);
		GroupsListAttributes groups = parentEntity.getGroupsAttributes();
		List<AttributesCompare> compares = new LinkedList<AttributesCompare>();
		
		// Every ordered pair of distinct attributes is tried, so in the single-entity case both
		// (a, b) and (b, a) are visited; each contains check adds a compare only if no equal one,
		// as decided by AttributesCompare.equals, is already listed.
		for (Attribute firstAttr : firstEntity.getAttributes()) {
			for (Attribute secondAttr : secondEntity.getAttributes()) {
				if (firstAttr == secondAttr) continue;
				
				// Attributes in the same binding group give an equality row, and an explicit
				// compare between the pair adds a further row carrying the stored operator.
				if (groups.areAttributesInSameGroup(firstAttr, secondAttr)) {
					AttributesCompare newComp = new AttributesCompare(firstAttr, AttributesCompare.COMPARE_EQUALS, secondAttr);
					if (compares.contains(newComp) == false) {
						compares.add(newComp);
					}
				}
												
				if (groups.existsCompare(firstAttr, secondAttr)) {
					AttributesCompare newComp = new AttributesCompare(firstAttr, groups.getCompareBetween(firstAttr, secondAttr), secondAttr);
					if (compares.contains(newComp) == false) {
						compares.add(newComp);
					}
				}				
			}
			
			// Constants are collected only for a single entity: a constant value gives an equality
			// row whose second element is the value string, and each constant compare gives a row
			// with its own operator.
			if (isJoin == false) {
				if (groups.hasConstantValue(firstAttr)) {
					AttributesCompare newComp = new AttributesCompare(firstAttr, AttributesCompare.COMPARE_EQUALS, groups.getConstantValue(firstAttr));
					if (compares.contains(newComp) == false) {
						compares.add(newComp);
					}
				}
				if (groups.hasConstantCompares(firstAttr)) {
					List<CompareConstant> comps = groups.getConstantCompares(firstAttr);
					for (CompareConstant comp : comps) {
						AttributesCompare newComp = new AttributesCompare(firstAttr, comp.compare, comp.constantValue);
						if (compares.contains(newComp) == false) {
							compares.add(newComp);
						}
					}
				}
			}
		}
		
		// The table always has at least one row; with no compares, a blank row backed by an empty
		// AttributesCompare is shown so there is something to edit.
		int numRows;
		if (compares == null) numRows = 1;
		else {
			if (compares.size() == 0) numRows = 1;
			else numRows = compares.size();
		}
		// Four columns: column 0 is a narrow unlabeled gutter, and columns 1 to 3 hold first
		// attribute, operator and second element.
		JTable tableCompares = new ComparesTable(numRows, 4);
		tableCompares.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// Empty compare behind the placeholder row used when nothing was collected.
		AttributesCompare comp = new AttributesCompare();
		
		// The left and right entities are the owners of each side's first attribute. Each stays
		// the given entity when its side has no attributes.
		Entity entityLeft = firstEntity;
		Entity entityRight = secondEntity;
		if (firstEntity.getAttributes() != null && firstEntity.getAttributes().size() > 0) {
			Attribute leftAttribute = firstEntity.getAttributes().get(0);
			entityLeft = leftAttribute.getMyEntity();
		}
		if (secondEntity.getAttributes() != null && secondEntity.getAttributes().size() > 0) {
			Attribute rightAttribute = secondEntity.getAttributes().get(0);
			entityRight = rightAttribute.getMyEntity();
		}
		
		DefaultCellEditor cellEditor;
		if (compares != null) {
			if (compares.size() > 0) {
				int counter = 0;
				ListIterator<AttributesCompare> it = compares.listIterator();
				while (it.hasNext()) {
					AttributesCompare tempComp = it.next();
					// A fresh compare is built per row, so reorienting never changes the
					// AttributesCompare objects collected above.
					AttributesCompare usingComp = new AttributesCompare(); 
					if (tempComp.getFirstAttribute() != null) {
						
						// A constant, or an attribute of the same entity, keeps the stored
						// direction; swapping a constant would cast its String to Attribute.
						boolean sameEntity = false;
						if (tempComp.getSecondElement() instanceof Attribute) {
							if (tempComp.getFirstAttribute().getMyEntity() == ((Attribute) tempComp.getSecondElement()).getMyEntity()) sameEntity = true;
						}
						else if (tempComp.getSecondElement() instanceof String) {
							sameEntity = true;
						}
						
						// orient the compare so that its first attribute belongs to the left entity
						if (tempComp.getFirstAttribute().getMyEntity() == entityLeft || tempComp.getFirstAttribute().getMyEntity().getMyAggregateEntity() == entityLeft || sameEntity) {
							usingComp.setFirstAttribute(tempComp.getFirstAttribute());
							usingComp.setType(tempComp.getType());
							usingComp.setSecondElement(tempComp.getSecondElement());
						}
						else {
							// Swap sides: the second attribute becomes the first and the operator
							// is passed through reverseCompareType, so the row expresses the same
							// relation read from the left entity.
							usingComp.setFirstAttribute((Attribute) tempComp.getSecondElement());
							usingComp.setType(AttributesCompare.reverseCompareType(tempComp.getType()));
							usingComp.setSecondElement(tempComp.getFirstAttribute());
						}
						
						// Table column i (1 to 3) is mapped to the AttributeItemModel constant
						// that setCellEditorProperties switches on, for example column 1 to
						// FIRST_ATTRIBUTE (0) and column 3 to SECOND_ELEMENT (2).
						for (int i=1; i <= 3; i++) {
							int typeColumn = AttributeItemModel.NO_ELEMENT;
							
							switch (i) {
							case 1:
								typeColumn = AttributeItemModel.FIRST_ATTRIBUTE;
								
								// Each cell wraps its part with usingComp: column 1 the first
								// attribute, column 2 the operator string, column 3 the attribute
								// or constant.
								tableCompares.getModel().setValueAt(new TableCellValue(usingComp.getFirstAttribute(), usingComp), counter, i);
								
								break;
							case 2:
								typeColumn = AttributeItemModel.TYPE;
								tableCompares.getModel().setValueAt(new TableCellValue(usingComp.getType(), usingComp), counter, i);
								
								break;
							case 3:
								typeColumn = AttributeItemModel.SECOND_ELEMENT;
								tableCompares.getModel().setValueAt(new TableCellValue(usingComp.getSecondElement(), usingComp), counter, i);
								
								break;
							}
							
							// ComparesTable creates this editor on first request and keeps it for
							// this row, so configuring it here fills the combo later used for this
							// exact cell.
							cellEditor = (DefaultCellEditor) tableCompares.getCellEditor(counter, i);
							
							setCellEditorProperties(usingComp, isJoin, tableCompares, cellEditor, parentEntity, entityLeft, entityRight, typeColumn, veController, veModel);
						}
					}
					// The counter advances even when a compare has no first attribute, leaving
					// that row's cells empty and keeping row indexes matched to list positions.
					++counter;
				}
			}
			else {
				// Placeholder row 0 is wired to the empty compare, and its cell listeners fill
				// that compare in as values are picked.
				int typeColumn = AttributeItemModel.NO_ELEMENT;
				for (int i=1; i <= 3; i++) {
					switch (i) {
					case 1:
						typeColumn = AttributeItemModel.FIRST_ATTRIBUTE;
						tableCompares.getModel().setValueAt(new TableCellValue(comp.getFirstAttribute(), comp), 0, i);
						
						break;
					case 2:
						typeColumn = AttributeItemModel.TYPE;
						tableCompares.getModel().setValueAt(new TableCellValue(comp.getType(), comp), 0, i);
						
						break;
					case 3:
						typeColumn = AttributeItemModel.SECOND_ELEMENT;
						tableCompares.getModel().setValueAt(new TableCellValue(comp.getSecondElement(), comp), 0, i);
						
						break;
					}
					
					cellEditor = (DefaultCellEditor) tableCompares.getCellEditor(0, i);
					
					setCellEditorProperties(comp, isJoin, tableCompares, cellEditor, parentEntity, entityLeft, entityRight, typeColumn, veController, veModel);
										
				}
			}
		}
		else {
			int typeColumn = AttributeItemModel.NO_ELEMENT;
			
			for (int i=1; i <= 3; i++) {
				switch (i) {
				case 1:
					typeColumn = AttributeItemModel.FIRST_ATTRIBUTE;
					tableCompares.getModel().setValueAt(new TableCellValue(comp.getFirstAttribute(), comp), 0, i);
					
					break;
				case 2:
					typeColumn = AttributeItemModel.TYPE;
					tableCompares.getModel().setValueAt(new TableCellValue(comp.getType(), comp), 0, i);
					
					break;
				case 3:
					typeColumn = AttributeItemModel.SECOND_ELEMENT;
					tableCompares.getModel().setValueAt(new TableCellValue(comp.getSecondElement(), comp), 0, i);
					
					break;
				}
				
				cellEditor = (DefaultCellEditor) tableCompares.getCellEditor(0, i);
				
				setCellEditorProperties(comp, isJoin, tableCompares, cellEditor, parentEntity, entityLeft, entityRight, typeColumn, veController, veModel);
								
			}
		}
		
		tableCompares.setRowHeight(rowCompareHeight);
		
		TableColumnModel columnModel = tableCompares.getColumnModel();
		
		// Column 0 is pinned to 15 pixels with an empty header; ComparesTable gives it no editor
		// and the default renderer.
		TableColumn column = columnModel.getColumn(0);
		column.setMinWidth(15);
		column.setMaxWidth(15);
		column.setResizable(false);
		column.setHeaderValue("");
		
		// In join mode, the side headers are the entity objects themselves, displayed through
		// their toString; single-entity tables keep the default headers.
		column = columnModel.getColumn(1);
		if (isJoin && (entityLeft != null)) column.setHeaderValue(entityLeft);		

		column = columnModel.getColumn(2);
		column.setPreferredWidth(40);
		column.setResizable(true);
		if (isJoin) column.setHeaderValue(" - ");
		
		column = columnModel.getColumn(3);
		column.setResizable(true);
		if (isJoin && (entityRight != null)) column.setHeaderValue(entityRight);
		
		tableCompares.addMouseListener(new MouseListener() {

			@Override
			public void mouseClicked(MouseEvent e) {}

			@Override
			public void mouseEntered(MouseEvent e) {}

			@Override
			public void mouseExited(MouseEvent e) {}

			@Override
			public void mousePressed(MouseEvent e) {}

			@Override
			public void mouseReleased(MouseEvent e) {}
			
		});
			
		// Both buttons override getInsets to get fixed padding of 5 pixels top and bottom and 8
		// left and right, whatever the look and feel supplies.
		JButton butAddCompare = new JButton("+") {
			@Override
		    public Insets getInsets() {
		        return new Insets(5, 8, 5, 8);
		    }
		};
		JButton butRemoveCompare = new JButton("-") {
			@Override
		    public Insets getInsets() {
		        return new Insets(5, 8, 5, 8);
		    }
		};
		// A new row gets a fresh compare; the entities passed here are the raw arguments, not the
		// owner-resolved left and right used above, and the parent comes from
		// firstEntity.getParentEntity().
		butAddCompare.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				addAttributeCompareInTable(firstEntity.getParentEntity(), firstEntity, secondEntity, isJoin, tableCompares, veController, veModel);
			}
		});		
		// Removing the last row immediately adds a blank one, so the table never stays empty; with
		// no selection, the remove step does nothing.
		butRemoveCompare.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				removeAttributeCompareInTable(firstEntity.getParentEntity(), firstEntity, secondEntity, isJoin, tableCompares, veController, veModel);
				if (tableCompares.getRowCount() == 0) {
					addAttributeCompareInTable(firstEntity.getParentEntity(), firstEntity, secondEntity, isJoin, tableCompares, veController, veModel);
				}
			}
		});
				
		butAddCompare.setToolTipText("Add Compare");
		butRemoveCompare.setToolTipText("Delete Compare");
		
		JPanel comparesPanel = new JPanel(new BorderLayout());
		Box box = Box.createHorizontalBox();
		// In join mode the table sits in a scroll pane, which is where a JTable shows its column
		// header, so the entity names appear; the single-entity table is added bare and shows no
		// header.
		if (isJoin) {
			box.add(new JScrollPane(tableCompares));
			tableCompares.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		}
		else box.add(tableCompares);
		
		
		box.add(butAddCompare);
		box.add(butRemoveCompare);
		
		comparesPanel.add(box);
		
		return comparesPanel;
	}
	
	/**
	 * JTable that keeps a separate combo-box editor for every row of columns 1 to 3, instead of
	 * one editor per column, so each row's combo holds its own items and a listener bound to that
	 * row's compare. The three lists are indexed by row and must shift together with the model
	 * rows, which removeAttributeCompareInTable does through setCellEditor(null, ...).
	 */
	@SuppressWarnings("serial")
	public static class ComparesTable extends JTable {
		
		/**
		 * Editors for columns 1, 2 and 3 respectively; a slot may hold null until its cell is
		 * first requested.
		 */
		List<TableCellEditor> cellsEditor1;
		List<TableCellEditor> cellsEditor2;
		List<TableCellEditor> cellsEditor3;
		
		
		/**
		 * Each constructor only adds the three empty editor lists to the matching JTable
		 * constructor.
		 */
		public ComparesTable() {
			cellsEditor1 = new LinkedList<TableCellEditor>();
			cellsEditor2 = new LinkedList<TableCellEditor>();
			cellsEditor3 = new LinkedList<TableCellEditor>();
		}
		
		public ComparesTable(int numRows, int numColumns) {
			super(numRows, numColumns);
			
			cellsEditor1 = new LinkedList<TableCellEditor>();
			cellsEditor2 = new LinkedList<TableCellEditor>();
			cellsEditor3 = new LinkedList<TableCellEditor>();
		}
		
		public ComparesTable(Object[][] rowData, Object[] columnNames) {
			super(rowData, columnNames);
			
			cellsEditor1 = new LinkedList<TableCellEditor>();
			cellsEditor2 = new LinkedList<TableCellEditor>();
			cellsEditor3 = new LinkedList<TableCellEditor>();
		}
		
		public ComparesTable(TableModel dm, TableColumnModel cm, ListSelectionModel sm) {
			super(dm, cm, sm);
			
			cellsEditor1 = new LinkedList<TableCellEditor>();
			cellsEditor2 = new LinkedList<TableCellEditor>();
			cellsEditor3 = new LinkedList<TableCellEditor>();
		}
		
		public ComparesTable(TableModel dm, TableColumnModel cm) {
			super(dm, cm);
			
			cellsEditor1 = new LinkedList<TableCellEditor>();
			cellsEditor2 = new LinkedList<TableCellEditor>();
			cellsEditor3 = new LinkedList<TableCellEditor>();
		}
		
		public ComparesTable(TableModel dm) {
			super(dm);
			
			cellsEditor1 = new LinkedList<TableCellEditor>();
			cellsEditor2 = new LinkedList<TableCellEditor>();
			cellsEditor3 = new LinkedList<TableCellEditor>();
		}
		
		public ComparesTable(Vector rowData, Vector columnNames) {
			super(rowData, columnNames);
			
			cellsEditor1 = new LinkedList<TableCellEditor>();
			cellsEditor2 = new LinkedList<TableCellEditor>();
			cellsEditor3 = new LinkedList<TableCellEditor>();
		}

		/**
		 * Column 0 keeps the JTable default renderer; every other cell gets a new
		 * AttributeCellRenderer on each call.
		 */
		@Override
		public TableCellRenderer getCellRenderer(int row, int column) {
			TableCellRenderer renderer = null;
			
			if (column == 0) {
				renderer = super.getCellRenderer(row, column);
			}
			else {
				renderer = new AttributeCellRenderer(); 
			}
			
			return renderer;
		}
		
		/**
		 * Editors are created lazily: the column's list is padded with nulls up to the row, and a
		 * null slot gets a new DefaultCellEditor over a combo with ComboRenderer. For row 3 on an
		 * empty list, four null slots are added and slot 3 is filled. Column 0 and any column
		 * above 3 return null.
		 */
		@Override
		public TableCellEditor getCellEditor(int row, int column) {
			TableCellEditor cellEditor = null;
			
			switch (column) {
			case 1:
				
				while(cellsEditor1.size() <= row) cellsEditor1.add(null);
				
				if (cellsEditor1.get(row) == null) {
					JComboBox newCombo = new JComboBox();
					newCombo.setRenderer(new ComboRenderer());
					cellsEditor1.set(row, new DefaultCellEditor(newCombo));
				}
				
				cellEditor = cellsEditor1.get(row);
				break;
				
			case 2:
				
				while(cellsEditor2.size() <= row) cellsEditor2.add(null);
				
				if (cellsEditor2.get(row) == null) {
					JComboBox newCombo = new JComboBox();
					newCombo.setRenderer(new ComboRenderer());
					cellsEditor2.set(row, new DefaultCellEditor(newCombo));
				}
				
				cellEditor = cellsEditor2.get(row);
				break;
				
			case 3:
				
				while(cellsEditor3.size() <= row) cellsEditor3.add(null);
				
				if (cellsEditor3.get(row) == null) {
					JComboBox newCombo = new JComboBox();
					newCombo.setRenderer(new ComboRenderer());
					cellsEditor3.set(row, new DefaultCellEditor(newCombo));
				}
				
				cellEditor = cellsEditor3.get(row);
				break;
			}
			
			return cellEditor;
		}
		
		/**
		 * A non-null editor replaces the stored one for the row; null removes the slot so the
		 * editors of later rows move up one index, matching DefaultTableModel.removeRow. Rows past
		 * the list end and columns other than 1 to 3 are ignored.
		 */
		public void setCellEditor(TableCellEditor anObject, int row, int column) {
			switch (column) {
			case 1:
				
				if (row < cellsEditor1.size()) {
					if (anObject == null) cellsEditor1.remove(row);
					else cellsEditor1.set(row, anObject);
				}
				
				break;
				
			case 2:
				
				if (row < cellsEditor2.size()) {
					if (anObject == null) cellsEditor2.remove(row);
					else cellsEditor2.set(row, anObject);
				}
				
				break;
				
			case 3:

				
				if (row < cellsEditor3.size()) {
					if (anObject == null) cellsEditor3.remove(row);
					else cellsEditor3.set(row, anObject);
				}
				
				break;
			}
		}

		/**
		 * Drops every cached editor; the next getCellEditor call builds fresh empty combos with no
		 * listeners.
		 */
		public void clearCellEditors() {
			cellsEditor1.clear();
			cellsEditor2.clear();
			cellsEditor3.clear();
		}
		
	}
	
	/**
	 * Finds the cell whose cached editor owns the given combo, scanning row by row from column 1,
	 * and returns {row, column}, or null if none matches. Because the scan goes through
	 * getCellEditor, it creates editors for cells that had none.
	 */
	private static int[] getPositionEditor(JTable table, Object editorComponent) {
		for (int i=0; i < table.getRowCount(); ++i) {
			for (int j=1; j < table.getColumnCount(); ++j) {
				DefaultCellEditor editor = (DefaultCellEditor) table.getCellEditor(i, j);
				if (editorComponent == editor.getComponent()) {
					int[] ris = new int[2];
					ris[0] = i;
					ris[1] = j;
					return ris;
				}
			}
		}
		
		return null;
	}
	

	/**
	 * Fills the combo of one cell editor, attaches the listener that turns an edit into controller
	 * calls, and returns the same editor. column is an AttributeItemModel constant, not a table
	 * index. The listeners capture the compare, so an editor always edits the compare of the row
	 * it was configured for; items are appended, so configuring the same editor twice lists them
	 * twice and adds a second listener.
	 */
	public static DefaultCellEditor setCellEditorProperties(final AttributesCompare compare, final boolean isJoin, final JTable tableConstraints, DefaultCellEditor cellEditor, final ComposedEntity parentEntity, final Entity entityLeft, final Entity entityRight, int column, final VisualProgramController veController, final VisualModel veModel) {
		JComboBox comboAttributes = (JComboBox) cellEditor.getComponent();
		List<Attribute> attrs = entityLeft.getAttributes();
		
		switch (column) {
		case AttributeItemModel.FIRST_ATTRIBUTE:
			// The filter runs on a copy rather than on the list returned by getAttributes; the
			// right side below does the same.
			attrs = new LinkedList<Attribute>(entityLeft.getAttributes());
			ProgramUtilities.removeNotJoinableAttributesOfEntity(entityLeft, attrs);
			
			ListIterator<Attribute> it1 = attrs.listIterator();
			while (it1.hasNext()) {
				Attribute attr = it1.next();
				comboAttributes.addItem(new TableCellValue(attr, compare));
			}
			
			cellEditor.addCellEditorListener(new CellEditorListener() {

				@Override
				public void editingCanceled(ChangeEvent e) {
				}

				// Editing the first attribute: when the compare already has an operator and a
				// second element and the choice differs, the old attribute's relation is undone
				// and rebuilt on the new attribute with the same operator and second element. The
				// selected item is cast to TableCellValue, which holds for this non-editable combo
				// filled above.
				@Override
				public void editingStopped(ChangeEvent e) {
					DefaultCellEditor editor = (DefaultCellEditor) e.getSource();
					JComboBox combo = (JComboBox) editor.getComponent();
					
					if (compare != null) {
						Object selectedElement = ((TableCellValue) combo.getSelectedItem()).getElement();
						if (compare.getType() != null && compare.getSecondElement() != null) {
							Attribute oldAttribute = compare.getFirstAttribute();
							Attribute newAttribute = (Attribute) selectedElement;
							
							if (oldAttribute != newAttribute) {
								// Equality is stored as group membership or as a constant value,
								// and other operators as explicit compares, so each kind is moved
								// with its own pair of remove and add calls.
								if (compare.getType().equals(AttributesCompare.COMPARE_EQUALS)) {		
									if (compare.getSecondElement() instanceof Attribute) {
										veController.separateAttributeFromBindingGroup(veModel, parentEntity, oldAttribute);
										veController.bindAttributes(veModel, parentEntity, newAttribute, (Attribute) compare.getSecondElement());
									}
									else if (compare.getSecondElement() instanceof String) {
										veController.removeConstantValueFromAttribute(veModel, parentEntity, oldAttribute);
										veController.setConstantValueToAttribute(veModel, parentEntity, newAttribute, (String) compare.getSecondElement());
									}
								}
								else {
									if (compare.getSecondElement() instanceof Attribute) {
										veController.removeCompareBetweenAttributes(veModel, parentEntity, oldAttribute, (Attribute) compare.getSecondElement());
										veController.setCompareToAttributes(veModel, parentEntity, newAttribute, compare.getType(), (Attribute) compare.getSecondElement());
									}
									else if (compare.getSecondElement() instanceof String) {
										veController.removeCompareConstant(veModel, parentEntity, oldAttribute, compare.getType(), (String) compare.getSecondElement());
										veController.addCompareConstant(veModel, parentEntity, newAttribute, compare.getType(), (String) compare.getSecondElement());
									} 
								}
							}
						}
						
						// Runs for complete and incomplete compares alike, so the row's other
						// listeners see the new first attribute.
						compare.setFirstAttribute((Attribute) selectedElement);
					}
				}
			});
			
			break;
			
		case AttributeItemModel.TYPE:
			for (String type: AttributesCompare.getCompareTypes()) {
				comboAttributes.addItem(new TableCellValue(type, compare));
			}
			
			cellEditor.addCellEditorListener(new CellEditorListener() {
				
				@Override
				public void editingCanceled(ChangeEvent e) {
				}
	
				// Changing the operator: for a compare with both sides set and a different
				// operator, the old relation is removed first, with nothing to remove when the
				// type was null, then recreated with the new operator. For example, switching an
				// attribute pair from COMPARE_EQUALS to another operator separates the first
				// attribute from its binding group, then calls setCompareToAttributes with the new
				// operator.
				@Override
				public void editingStopped(ChangeEvent e) {
					DefaultCellEditor editor = (DefaultCellEditor) e.getSource();
					JComboBox combo = (JComboBox) editor.getComponent();
					
					if (compare != null) {
						// This combo holds only strings from getCompareTypes wrapped in
						// TableCellValue, so both casts hold.
						String newCompareOp = (String) ((TableCellValue) combo.getSelectedItem()).getElement();
						
						if (compare.getFirstAttribute() != null && compare.getSecondElement() != null) {
							if (newCompareOp.equals(compare.getType()) == false) {
								if (compare.getType() != null) {
									if (compare.getType().equals(AttributesCompare.COMPARE_EQUALS)) {		
										if (compare.getSecondElement() instanceof Attribute) {
											veController.separateAttributeFromBindingGroup(veModel, parentEntity, compare.getFirstAttribute());
										}
										else if (compare.getSecondElement() instanceof String) {
											veController.removeConstantValueFromAttribute(veModel, parentEntity, compare.getFirstAttribute());
										}
									}
									else {
										if (compare.getSecondElement() instanceof Attribute) {
											veController.removeCompareBetweenAttributes(veModel, parentEntity, compare.getFirstAttribute(), (Attribute) compare.getSecondElement());
										}
										else if (compare.getSecondElement() instanceof String) {
											veController.removeCompareConstant(veModel, parentEntity, compare.getFirstAttribute(), compare.getType(), (String) compare.getSecondElement());
										} 
									}
								}
								
								if (newCompareOp.equals(AttributesCompare.COMPARE_EQUALS)) {
									if (compare.getSecondElement() instanceof Attribute) {
										veController.bindAttributes(veModel, parentEntity, compare.getFirstAttribute(), (Attribute) compare.getSecondElement());
									}
									else if (compare.getSecondElement() instanceof String) {
										veController.setConstantValueToAttribute(veModel, parentEntity, compare.getFirstAttribute(), (String) compare.getSecondElement());
									}
								}
								else {
									if (compare.getSecondElement() instanceof Attribute) {
										veController.setCompareToAttributes(veModel, parentEntity, compare.getFirstAttribute(), newCompareOp, (Attribute) compare.getSecondElement());
									}
									else if (compare.getSecondElement() instanceof String) {
										veController.addCompareConstant(veModel, parentEntity, compare.getFirstAttribute(), newCompareOp, (String) compare.getSecondElement());
									} 
								}
							}
						}

						// The new operator is recorded even when nothing was applied, so a later
						// edit of the second element uses it.
						compare.setType(newCompareOp);
					}
				}
			});
			
			break;
			
			
		case AttributeItemModel.SECOND_ELEMENT:
			
			// For a single entity the combo is editable, so a constant can be typed instead of an
			// attribute being picked; in join mode only attributes of the right entity can be
			// chosen.
			if (isJoin == false) comboAttributes.setEditable(true);
			
			attrs = new LinkedList<Attribute>(entityRight.getAttributes());
			ProgramUtilities.removeNotJoinableAttributesOfEntity(entityRight, attrs);
			
			for (Attribute attr: attrs) {
				comboAttributes.addItem(new TableCellValue(attr, compare));
			}
			
			cellEditor.addCellEditorListener(new CellEditorListener() {
				
				@Override
				public void editingCanceled(ChangeEvent e) {
				}
	
				// Changing the second element. The selection is an attribute when picked from the
				// list, or trimmed text when typed, so " 5 " becomes "5". The model changes only
				// when the first attribute and the operator are set and the selection is not the
				// same object as the old element.
				@Override
				public void editingStopped(ChangeEvent e) {
					DefaultCellEditor editor = (DefaultCellEditor) e.getSource();
					JComboBox combo = (JComboBox) editor.getComponent();
					
					getPositionEditor(tableConstraints, combo);
					
					if (compare != null) {
						Object element = combo.getSelectedItem();
						if (element != null) {
							Object selected = null;
							
							if (element instanceof TableCellValue) {
								TableCellValue cellElement = (TableCellValue) element;
								selected = cellElement.getElement();
							}
							else if (element instanceof String) {
								selected = ((String) element).trim();
							}
							else {
								selected = element.toString().trim();
							}
							
							if (compare.getFirstAttribute() != null && compare.getType() != null) {
								if (selected != compare.getSecondElement()) {
																		
									if (selected != null) {
										
										if (compare.getType().equals(AttributesCompare.COMPARE_EQUALS)) {
											// For equality, a typed constant on an
											// ArithmeticEntity, or on an aggregate's guard or
											// result attribute, must parse as an int; "abc" sets
											// canContinue to false, refreshAllView redraws, and
											// the model is left untouched.
											boolean canContinue = true;
											
											if (selected instanceof String && isJoin == false) {
												if (entityLeft instanceof ArithmeticEntity) {												
													try {
														Integer.parseInt((String) selected);
													}
													catch(NumberFormatException exc) {
														canContinue = false;
														
														veController.refreshAllView();
													}
												}
												else if (entityLeft instanceof AggregateEntity) {
													AggregateEntity aggrEnt = (AggregateEntity) entityLeft;
													if (aggrEnt.isGuard(compare.getFirstAttribute()) || aggrEnt.isResultAttribute(compare.getFirstAttribute())) {
														try {
															Integer.parseInt((String) selected);
														}
														catch(NumberFormatException exc) {
															canContinue = false;
															
															veController.refreshAllView();
														}
													}
												}													
											}
											
											// The old equality is undone by its kind. A bound
											// attribute leaves its binding group. A constant is
											// cleared from the CompareEntity operand, or reset
											// with null through setAttributeGuardOnAggregate for
											// an aggregate guard or result attribute, or else
											// removed as the first attribute's constant value.
											if (canContinue) {
												
												if (compare.getSecondElement() instanceof Attribute) {
													Attribute oldAttribute = (Attribute) compare.getSecondElement();
													veController.separateAttributeFromBindingGroup(veModel, parentEntity, oldAttribute);
												}
												else if (compare.getSecondElement() instanceof String && isJoin == false) {
													
													if (entityLeft instanceof CompareEntity) {
														veController.clearCompareValueInOperand(veModel, (CompareEntity) entityLeft, compare.getFirstAttribute());
													}
													else if (entityLeft instanceof AggregateEntity) {
														AggregateEntity aggrEnt = (AggregateEntity) entityLeft;
														if (aggrEnt.isGuard(compare.getFirstAttribute()) || aggrEnt.isResultAttribute(compare.getFirstAttribute())) {
															
															veController.setAttributeGuardOnAggregate(veModel, aggrEnt, compare.getFirstAttribute(), null);
														}
													}
													else {
														veController.removeConstantValueFromAttribute(veModel, parentEntity, compare.getFirstAttribute());
													}
												}
												// A chosen attribute is bound to the first
												// attribute; a typed constant goes to the same three
												// kinds of target as above.
												if (selected instanceof Attribute) {
													Attribute newAttribute = (Attribute) selected;
													veController.bindAttributes(veModel, parentEntity, newAttribute, compare.getFirstAttribute());
												}
												else if (selected instanceof String && isJoin == false) {
													if (entityLeft instanceof CompareEntity) {
														
														String value;
														// On an ArithmeticEntity the text is normalised
														// through Integer.parseInt, so "007" is stored as
														// "7"; the same parse succeeded in the check above,
														// so it does not throw here.
														if (entityLeft instanceof ArithmeticEntity) {
															value = String.valueOf(Integer.parseInt((String) selected));
														}
														else value = (String) selected; 
														
														veController.setCompareValueInOperand(veModel, (CompareEntity) entityLeft, compare.getFirstAttribute(), value);
													}
													else if (entityLeft instanceof AggregateEntity) {
														AggregateEntity aggrEnt = (AggregateEntity) entityLeft;
														// A guard receives the parsed int; a result
														// attribute, after the same int check, gets the text
														// as constant value on the aggregate's parent
														// entity; any other aggregate attribute gets
														// nothing.
														if (aggrEnt.isGuard(compare.getFirstAttribute())) {
															int value = Integer.parseInt((String) selected);
															veController.setAttributeGuardOnAggregate(veModel, aggrEnt, compare.getFirstAttribute(), value);
														}
														else if (aggrEnt.isResultAttribute(compare.getFirstAttribute())) {
															Integer.parseInt((String) selected);
															veController.setConstantValueToAttribute(veModel, aggrEnt.getParentEntity(), compare.getFirstAttribute(), (String) selected);
														}
													}
													else {
														veController.setConstantValueToAttribute(veModel, parentEntity, compare.getFirstAttribute(), (String) selected);
													}
												}
											}
										}
										else {
											// For other operators, the old compare with an
											// attribute or a constant is removed before the new
											// one is added with the unchanged operator. Here a
											// typed constant is applied with no number or isJoin
											// check.
											if (compare.getSecondElement() instanceof Attribute) {
												Attribute oldAttribute = (Attribute) compare.getSecondElement();
												veController.removeCompareBetweenAttributes(veModel, parentEntity, compare.getFirstAttribute(), oldAttribute);
											}
											else if (compare.getSecondElement() instanceof String) {
												veController.removeCompareConstant(veModel, parentEntity, compare.getFirstAttribute(), compare.getType(), (String) compare.getSecondElement());
											}
											
											if (selected instanceof Attribute) {
												Attribute newAttribute = (Attribute) selected;
												veController.setCompareToAttributes(veModel, parentEntity, compare.getFirstAttribute(), compare.getType(), newAttribute);
											}
											else if (selected instanceof String) {
												veController.addCompareConstant(veModel, parentEntity, compare.getFirstAttribute(), compare.getType(), (String) selected);
											}
										}
									}
								}
							}
							
							// The compare records the selection whenever the combo has one, also
							// after an equality constant was rejected above.
							compare.setSecondElement(selected);
						}
					}					
				}
				
			});
			
			break;
		}
		
		return cellEditor;
	}

	/**
	 * Appends a blank row backed by one new AttributesCompare shared by its three cells, then
	 * configures the editors that ComparesTable supplies for the new last row index. The given
	 * entities are used directly as the left and right sides.
	 */
	public static void addAttributeCompareInTable(final ComposedEntity parentEntity, final Entity firstEntity, final Entity secondEntity, final boolean isJoin, final JTable table, final VisualProgramController veController, final VisualModel veModel) {
		DefaultTableModel model = (DefaultTableModel) table.getModel();
		
		Object[] row = new Object[4];
		AttributesCompare compare = new AttributesCompare();
		
		// Column 0 stays null; it has no editor and shows no value.
		row[1] = new TableCellValue(compare.getFirstAttribute(), compare);
		row[2] = new TableCellValue(compare.getType(), compare);
		row[3] = new TableCellValue(compare.getSecondElement(), compare);
		
		
		model.addRow(row);
		
		int typeColumn;
		for (int i=1; i <= 3; i++) {
			typeColumn = AttributeItemModel.FIRST_ATTRIBUTE;
					
			switch (i) {
			case 1:
				typeColumn = AttributeItemModel.FIRST_ATTRIBUTE;
				break;
			case 2:
				typeColumn = AttributeItemModel.TYPE;
				break;
			case 3:
				typeColumn = AttributeItemModel.SECOND_ELEMENT;
				break;
			}
					
			DefaultCellEditor cellEditor = (DefaultCellEditor) table.getCellEditor(table.getRowCount() - 1, i);
			
			setCellEditorProperties(compare, isJoin, table, cellEditor, parentEntity, firstEntity, secondEntity, typeColumn, veController, veModel);
			
		}		
	}
	
	
	/**
	 * Deletes the selected row and undoes in the model the relation its compare held. The compare
	 * is read from column 1 before the row is removed, and the row's three cached editors are
	 * dropped so the editors of the rows below shift up with them. With no selection nothing
	 * happens.
	 */
	public static void removeAttributeCompareInTable(ComposedEntity parentEntity, Entity firstEntity, Entity secondEntity, boolean isAssociation, JTable table, VisualProgramController veController, VisualModel veModel) {
		if (table.getSelectedRow() >= 0) {
			int rowSelected = table.getSelectedRow();
			DefaultTableModel model = (DefaultTableModel) table.getModel();
			
			AttributesCompare compare = ((TableCellValue) model.getValueAt(table.getSelectedRow(), 1)).getCompare();
			
			model.removeRow(rowSelected);
			
			((ComparesTable) table).setCellEditor(null, rowSelected, 1);
			((ComparesTable) table).setCellEditor(null, rowSelected, 2);
			((ComparesTable) table).setCellEditor(null, rowSelected, 3);
			
			table.clearSelection();
			
			
			// Undo the relation in the model according to what the compare held. A compare with no
			// second element or no operator changes nothing here.
			if (compare.getType() != null && compare.getSecondElement() instanceof Attribute) {
				// An equality between attributes of two different entities is split with
				// splitAttributes; within one entity, the first attribute just leaves its binding
				// group.
				if (compare.getType().equals(AttributesCompare.COMPARE_EQUALS)) {
					if (firstEntity != secondEntity) {
						veController.splitAttributes(veModel, parentEntity, compare.getFirstAttribute(), (Attribute) compare.getSecondElement());
					}
					else {
						veController.separateAttributeFromBindingGroup(veModel, parentEntity, compare.getFirstAttribute());
					}
				}
				else {
					veController.removeCompareBetweenAttributes(veModel, parentEntity, compare.getFirstAttribute(), (Attribute) compare.getSecondElement());
				}
			}
			else if (compare.getType() != null && compare.getSecondElement() instanceof String) {
				if (compare.getType().equals(AttributesCompare.COMPARE_EQUALS)) {
					veController.removeConstantValueFromAttribute(veModel, parentEntity, compare.getFirstAttribute());
				}
				else {
					veController.removeCompareConstant(veModel, parentEntity, compare.getFirstAttribute(), compare.getType(), (String) compare.getSecondElement());
				}
			}			
					
		}
	}
	
	
	/**
	 * Cell and combo item type that pairs the value shown with the compare of its row, so any cell
	 * or picked item leads back to the compare it edits.
	 */
	public static class TableCellValue {
		private Object element;
		private AttributesCompare compare;
	
		public TableCellValue(Object element, AttributesCompare compare) {
			this.element = element;
			this.compare = compare;
		}
		
		public Object getElement() {
			return element;
		}
		
		public AttributesCompare getCompare() {
			return compare;
		}
		
		/**
		 * Shows an attribute's name or a string as it is; anything else, including the null
		 * element of a blank row, shows a single space.
		 */
		@Override
		public String toString() {
			if (element instanceof Attribute) return ((Attribute) element).getName(); 
			else if (element instanceof String) return (String) element;

			return " ";
		}
	}
	
	/**
	 * Combo list renderer that shows an attribute by its trimmed name and other values by trimmed
	 * text. The cast of the super result holds because DefaultListCellRenderer returns itself.
	 */
	@SuppressWarnings("serial")
	private static class ComboRenderer extends DefaultListCellRenderer {
	  @Override
	  public Component getListCellRendererComponent(JList list, Object value,
	      int index, boolean isSelected, boolean cellHasFocus) {
	    ComboRenderer parentRenderer = (ComboRenderer) super.getListCellRendererComponent(list, value, index,
	        isSelected, cellHasFocus);
	    
	    if (value instanceof TableCellValue) {
	    	TableCellValue v = (TableCellValue) value;
	    	if (v.getElement() instanceof Attribute) parentRenderer.setText(((Attribute) v.getElement()).getName().trim());
	    	else if (v.getElement() instanceof String) parentRenderer.setText(((String) v.getElement()).trim());
	    	else parentRenderer.setText(v.getElement().toString().trim());
	    }
	    else
	    	parentRenderer.setText(value.toString().trim());

	    return parentRenderer;
	  }
	}
	
	/**
	 * ComboBoxModel that reads items straight from the two entities' attribute lists, or from
	 * AttributesCompare.getCompareTypes, according to column, and reports the selection from the
	 * compare. Selection changes and data listeners are ignored, so no view is notified of
	 * changes. Its column constants are also what setCellEditorProperties switches on.
	 */
	public static class AttributeItemModel implements ComboBoxModel{
		
		/**
		 * Column kinds; NO_ELEMENT matches no case, so it gives a null selection, size 0 and
		 * element Integer 0.
		 */
		public final static int FIRST_ATTRIBUTE = 0;
		public final static int TYPE = 1;
		public final static int SECOND_ELEMENT = 2;
		public final static int NO_ELEMENT = 3;
		
		private Entity firstEntity;
		private Entity secondEntity;
		
		private AttributesCompare compare;
		private int column;
		
		public void setCompare(AttributesCompare compare) {
			this.compare = compare;
		}
		
		public AttributeItemModel(Entity firstEntity, Entity secondEntity, int column) {
			this.firstEntity = firstEntity;
			this.secondEntity = secondEntity;
			this.column = column;
		}
		
		@Override
		public Object getSelectedItem() {
			if (compare != null) {
				switch (column) {
				case FIRST_ATTRIBUTE:
					return compare.getFirstAttribute();
				case TYPE:
					return compare.getType();
				case SECOND_ELEMENT:
					return compare.getSecondElement();
				}
			}
			
			return null;
		}

		@Override
		public void setSelectedItem(Object anItem) {
		}

		@Override
		public void addListDataListener(ListDataListener l) {
		}

		@Override
		public Object getElementAt(int index) {
			switch (column) {
			case FIRST_ATTRIBUTE:
				return firstEntity.getAttributes().get(index);
				
			case TYPE:
				return AttributesCompare.getCompareTypes().get(index);
				
			case SECOND_ELEMENT:
				return secondEntity.getAttributes().get(index);
			}
			
			return 0;
		}

		
		@Override
		public int getSize() {
			switch (column) {
			case FIRST_ATTRIBUTE:
				return firstEntity.getAttributes().size();
			case TYPE:
				return AttributesCompare.getCompareTypes().size();
			case SECOND_ELEMENT:
				return secondEntity.getAttributes().size();
			}
			
			return 0;
		}

		@Override
		public void removeListDataListener(ListDataListener l) {
		}
	}
	
	/**
	 * Shows a popup list of elements under a header label at the given position on compForShow and
	 * returns its combo, to which callers attach their own action listener to act on the choice.
	 * positionX of -1 places the popup at (100, 50) and then ignores positionY.
	 */
	public static JComboBox createPopup(String header, Object[] elements, int positionX, int positionY, Component compForShow, final boolean isProjection, final boolean isAggregation) {
		
		final JComboBox combo = new JComboBox(elements);
		combo.setRenderer(new BasicComboBoxRenderer() {
			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				
				Object newValue = value;
				// The preference is read on every render, so a change shows the next time the list
				// is painted. Entities appear by identity name or name depending on it; attributes
				// use getNameWithHeadEntityIdentityName or getNameWithHeadEntityName when
				// isProjection or isAggregation is set, and otherwise the value is passed on
				// unchanged.
				boolean isIdentify = ((GuiSetting) GuiAbstractManager.getInstance().getSetting()).getPreferencesSettings().isIdentifyPredicates();
				
				if (value instanceof Entity) {
					if (isIdentify) newValue = ((Entity) value).getIdentityName();
					else newValue = ((Entity) value).getName();
				}
				else if (value instanceof Attribute) {
					Attribute attr = (Attribute) value;
					
					if (isProjection) {
						if (isIdentify) newValue = attr.getNameWithHeadEntityIdentityName();
						else newValue = attr.getNameWithHeadEntityName();
					}
					
					if (isAggregation) {
						attr.getMyEntity().getMyAggregateEntity();
						if (isIdentify) newValue = attr.getNameWithHeadEntityIdentityName();
						else newValue = attr.getNameWithHeadEntityName();
					}
				}
				
				return super.getListCellRendererComponent(list, newValue, index,
		                isSelected, cellHasFocus);
			}
		});
		
		combo.setBackground(new Color(250, 240, 250));
		final BasicComboPopup comboPopup = new BasicComboPopup(combo);
		
		JLabel lblPopup = new JLabel("  " + header + "  ");
		lblPopup.setAlignmentX(JLabel.CENTER_ALIGNMENT );
		lblPopup.setOpaque(true);
		lblPopup.setBackground(Color.BLUE);
		lblPopup.setForeground(Color.WHITE);
		lblPopup.setBorder(new LineBorder(Color.WHITE));
		// Index 0 puts the header label above the list inside the popup.
		comboPopup.add(lblPopup, 0);
		
		// This listener only hides the popup; the caller's listener applies the choice.
		combo.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				comboPopup.hide();
			}
		});
								
		// An exception from show is printed and the combo is still returned.
		try {
			if (positionX == -1) comboPopup.show(compForShow, 100, 50);
			else comboPopup.show(compForShow, positionX, positionY);
		}
		catch(Exception e){
			e.printStackTrace();
		}		
							
		return combo;
	}
	
	
	
	/**
	 * Swaps the label's icon and calls updateUI, which reinstalls the label's UI delegate from the
	 * current look and feel.
	 */
	public static void switchLabelColor(JLabel label, ImageIcon image) {
		label.setIcon(image);
		label.updateUI();
	}
	 
	
	/**
	 * Shows the project popup for an attribute of parentEntity and applies the choice through the
	 * controller: link to an existing parent attribute, project as a new attribute, unlink, or
	 * open link management. An attribute inside an aggregate may be linked only when
	 * canJoinWithExternal allows it; otherwise a denial message is shown and no popup appears.
	 */
	public static void projectUnprojectAttribute(final VisualModel veModel, final VisualProgramController veController, final ComposedEntity parentEntity, final Attribute attribute, JPanel panelUsing) {
		
			boolean canProject = true;
			List<Object> options = new LinkedList<Object>();
			String title = "Project in Head";
			
			List<Attribute> attrs;
			
			if (attribute.getMyEntity().getMyAggregateEntity() != null) {
				AggregateEntity aggrEnt = attribute.getMyEntity().getMyAggregateEntity();
				attrs = new LinkedList<Attribute>();
				if (aggrEnt.canJoinWithExternal(attribute)) {
					attrs.addAll(parentEntity.getAttributes());
				}
				else {
					canProject = false;
					veController.showOperationDenied("Sorry, you cannot link this attribute because is used as \nAggregate Attribute or as Group By Attribute.");
				}
			}
			else attrs = parentEntity.getAttributes();
			
			if (canProject) {
				for (Attribute attr: attrs) {
					
					// Parent attributes already in the attribute's binding group are left out of
					// the choices.
					if (! parentEntity.getGroupsAttributes().areAttributesInSameGroup(attribute, attr)) {
						options.add(attr);
					}
				}
				
				// A Constraint gets no new-attribute option; the unlink and manage entries are
				// offered in every case.
				if (! (parentEntity instanceof Constraint)) options.add(TEXT_NEW_ATTRIBUTE);
				
				options.add(TEXT_UNLINK);
		
				options.add(TEXT_MANAGE_LINK);
				
				// Opens at the default position, with attributes shown in projection form because
				// isProjection is true.
				JComboBox parentAttributes = ViewUtilities.createPopup(title, options.toArray(), -1, -1, panelUsing, true, false);	
				
				parentAttributes.addActionListener(new ActionListener() {
				
					@Override
					public void actionPerformed(ActionEvent e) {
						
						ComposedEntity parentToUse;
						// When the parent is a NormalEntity with a disjunctive entity, the chosen
						// operation is applied to that disjunctive entity instead.
						if ((parentEntity instanceof NormalEntity) && (((NormalEntity) parentEntity).getMyDisjunctiveEntity() != null)) {
							parentToUse = ((NormalEntity) parentEntity).getMyDisjunctiveEntity();
						}
						else parentToUse = parentEntity;
						
						Object object = ((JComboBox) e.getSource()).getSelectedItem();
						// An attribute links to that existing parent attribute; a sentinel string
						// picks one of the other actions by its text, and any other string does
						// nothing.
						if (object instanceof Attribute) {
							veController.projectAttribute(veModel, parentToUse, attribute, (Attribute) object);
						}
						else if (object instanceof String) {
							String value = (String) object;
							if (value.equals(ViewUtilities.TEXT_NEW_ATTRIBUTE)) {
								veController.projectAttribute(veModel, parentToUse, attribute);
							}
							else if (value.equals(ViewUtilities.TEXT_UNLINK)) {
								veController.unProjectAttribute(veModel, parentToUse, attribute);
							}
							else if (value.equals(ViewUtilities.TEXT_MANAGE_LINK)) {
								veController.manageLinksAsking(veModel, GuiAbstractManager.getInstance().getMasterFrame(), parentToUse, attribute);
							}
						}
					}
				});
			}
	}
}
