/*
 * Edits a table cell that holds an attribute by offering a combo box of the attributes in the same
 * entity that have the same datatype. getTableCellEditorComponent refills the combo for each cell,
 * and getCellEditorValue returns whatever is selected in it. Listener registration, cancel and
 * stop do nothing, and every cell counts as editable.
 */
package it.cynotro.mat.aspide.closed.gui.visual.programPanels.detailsBodyPanel;

import it.cynotro.mat.aspide.closed.visual.model.program.Association;
import it.cynotro.mat.aspide.closed.visual.model.program.Attribute;

import java.awt.Component;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;

public class OtherAssociationTableEditor implements TableCellEditor{
	private JComboBox comboAttributes = new JComboBox();
	
	private Association association;
	private int rowIndex;

	private int columnIndex;

	public OtherAssociationTableEditor(Association association) {
		super();
		this.association = association;
	}

	@Override
	public void addCellEditorListener(CellEditorListener l) {}

	@Override
	public void cancelCellEditing() {}

	@Override
	public Object getCellEditorValue() {
		return comboAttributes.getSelectedItem();
	}

	
	@Override
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		// Row and column are recorded on each call even when the value is not an attribute.
		this.rowIndex = row;
		this.columnIndex = column;
		// For a value that is not an Attribute, the combo is returned unchanged with the items
		// from the previous edit.
		if (value instanceof Attribute){
			comboAttributes.removeAllItems();
			Attribute attr = (Attribute) value;
			List<Attribute> attrs  = attr.getMyEntity().getAttributes();
			for (Iterator<Attribute> attrIterator = attrs.listIterator(); attrIterator.hasNext();) {
				Attribute other = attrIterator.next();
				// The edited attribute matches its own datatype, so it always appears in the list.
				// For example, an int attribute a in an entity with int a, string b and int c gets
				// the choices a and c.
				if (attr.getDatatype().equals(other.getDatatype())){
					comboAttributes.addItem(other);
				}
			}
			comboAttributes.setSelectedItem(attr);
		}
		return comboAttributes;
	}

	@Override
	public boolean isCellEditable(EventObject anEvent) {
		return true;
	}

	@Override
	public void removeCellEditorListener(CellEditorListener l) {}

	@Override
	public boolean shouldSelectCell(EventObject anEvent) {
		return true;
	}

	@Override
	public boolean stopCellEditing() {
		return true;
	}

	private Association getAssociation() {
		return association;
	}
	
}
