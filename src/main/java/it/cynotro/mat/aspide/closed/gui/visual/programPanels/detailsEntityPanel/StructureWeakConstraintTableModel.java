/*
 * Backs a fixed two-by-four table for one weak constraint: row 0 is its weight and row 1 its
 * level. Column 0 holds the attribute object, column 1 its name, column 2 its static value and
 * column 3 its comma-joined bindings. Columns 0 and 1 are read-only, and all later columns are
 * editable.
 */
package it.cynotro.mat.aspide.closed.gui.visual.programPanels.detailsEntityPanel;

import it.cynotro.mat.aspide.closed.gui.GuiSetting;
import it.cynotro.mat.aspide.closed.visual.model.VisualModel;
import it.cynotro.mat.aspide.closed.visual.model.program.WeakConstraint;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;

import javax.swing.table.AbstractTableModel;

/*
 * StructureWeakConstraintTableModel ha il compito di:
 * 
 * 1)	- riempire la tabella con i valori di weight e level del weak constraint
 * 		- tener conto (isCellEditable) dell'abilitazione al quale e' sottoposta la cella
 * 
 */
public class StructureWeakConstraintTableModel extends AbstractTableModel {

	public static final String COL_ATTRIBUTE 	= "Weak Attributes";
	public static final String COL_VALUE 		= "Static Value";
	public static final String COL_BINDING 		= "Binding";

	/**
	 * These indexes pick weight or level in getValueAt. They match the fixed row count of 2.
	 */
	public static final int ROW_WEIGHT 	= 0;
	public static final int ROW_LEVEL	= 1;

	private VisualModel veModel;
	private WeakConstraint constraint;

	public StructureWeakConstraintTableModel(VisualModel veModel, WeakConstraint constraint) {
		this.veModel 	= veModel;
		this.constraint = constraint;
	}

	@Override
	public boolean isCellEditable(int row, int col) {

		//di default non edito
		if (col==0 || col==1)
			return false;

		//value -> editable
		return true;

	}

	@Override
	public int getColumnCount() {
		// Column 0 is counted, but getColumnName gives it an empty header through its default
		// case.
		return 4;
	}

	@Override
	public int getRowCount() {
		return 2;
	}

	@Override
	public String getColumnName(int column) {
		switch (column) {
		case 1:
			return COL_ATTRIBUTE;

		case 2:
			return COL_VALUE;

		case 3:
			return COL_BINDING; 

		default:
			return "";
		}
	}

	@Override
	public Object getValueAt(int row, int col) {

		switch (col) {
		case 0: 
		{
			if (row == ROW_WEIGHT)
				return this.constraint.getWeight();
			else if (row == ROW_LEVEL)
				return this.constraint.getLevel();
			// A row other than 0 or 1 breaks out and falls to the final empty-string return.
			break;
		}

		case 1: 
		{
			if (row == ROW_WEIGHT)
				return this.constraint.getWeight().getName();
			else if (row == ROW_LEVEL)
				return this.constraint.getLevel().getName();
			break;
		}

		case 2: 
		{
			if (row == ROW_WEIGHT)
				return this.constraint.getWeightValue();
			else if (row == ROW_LEVEL)
				return this.constraint.getLevelValue();
			break;
		}

		case 3: 
		{
			// The identify-predicates preference is read on each call. A row other than weight or
			// level leaves the binding as "".
			boolean isIdentify = ((GuiSetting) GuiAbstractManager.getInstance().getSetting()).getPreferencesSettings().isIdentifyPredicates();
			String bindingValue = "";
			if (row == ROW_WEIGHT)
				bindingValue = this.constraint.getCommaBindings(constraint.getWeight(), isIdentify);

			if (row == ROW_LEVEL)
				bindingValue = this.constraint.getCommaBindings(constraint.getLevel(), isIdentify);

			return bindingValue;

		}
		} // END SWITCH 

		// Unknown columns and rows give an empty string rather than null.
		return "";
	}
}
