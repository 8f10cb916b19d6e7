/*
 * Renders TYP directives in a JList as one-line labels. The superclass call first sets the
 * selection colours and default text, and then the text is replaced by type: "table : predicate"
 * for use and create definitions, "predicate : alias" or just the predicate for outputs, and the
 * database name for DB outputs. Any other value keeps the superclass text.
 */
package it.cynotro.mat.aspide.closed.gui.visual.typ;

import it.cynotro.mat.dlv.typ.CreateDefinition;
import it.cynotro.mat.dlv.typ.DBOutput;
import it.cynotro.mat.dlv.typ.Output;
import it.cynotro.mat.dlv.typ.UseDefinition;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class TypDirectiveListRenderer extends DefaultListCellRenderer {
	
	@Override
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		
		super.getListCellRendererComponent(list, value, index, isSelected,
				cellHasFocus);
		
		if (value instanceof UseDefinition) {
			UseDefinition use = (UseDefinition) value;
			this.setText(use.getTableName() + " : "	+ use.getPredicateName());
		} else if (value instanceof CreateDefinition) {
			CreateDefinition create = (CreateDefinition) value;
			this.setText(create.getTableName() + " : " + create.getPredicateName());
		} else if (value instanceof Output) {
			Output output = (Output) value;
			if (output.getAliasTableName() != null)
				this.setText(output.getPredicateName() + " : " + output.getAliasTableName());
			else
				this.setText(output.getPredicateName());
		} else if (value instanceof DBOutput) {
			DBOutput dbOutput = (DBOutput) value;
			this.setText(dbOutput.getDatabaseName());
		}
		
		// The same label instance is returned for every cell.
		return this;
	}
}
