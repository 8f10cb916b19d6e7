/*
 * Renders a table row describing a schema Attribute, which the model keeps in column 0. Column 1
 * shows the attribute's name, columns 2 and 3 show their cell value (italic blue when it is a
 * String), and columns 4 and 5 show the value's text. Column 5 is also bold and coloured by
 * whether its text reads SAFE or NOT SAFE.
 */
package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.view.graph.details;

import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.Attribute;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class SchemaEntityTableRenderer extends DefaultTableCellRenderer {

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		// The super call resets foreground, background and font from the table and selection
		// state, so the styling below starts from table defaults on every call.
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		
		// Cleared first so a null value renders as an empty cell.
		setText("");
		
		if (value != null) {
			
			boolean inSafety = false;
			
			// Reads column 0 whatever column is being drawn, so the model must keep an Attribute
			// there; column 1 shows this attribute's name rather than the cell value.
			Attribute attribute = (Attribute) table.getModel().getValueAt(row, 0);
		
			String text = "";
			
			switch (column) {
				case 1:
					text = attribute.getName();
				break;
				case 2:
					if (value instanceof String) { 
						setFont(new Font(null, Font.ITALIC, 12));
						setForeground(Color.BLUE);
						
						text = (String) value;
					} else {
						text = value.toString();
					}
				break;
				case 3:
					if (value instanceof String) { 
						setFont(new Font(null, Font.ITALIC, 12));
						setForeground(Color.BLUE);
						
						text = (String) value;
					} else {
						text = value.toString(); 
					}
				break;
				case 4:
					text = value.toString(); 
				break;
				case 5:
					inSafety = true;
					text = value.toString(); 
					break;
			}
			
			
			// Only column 5 reaches here: bold always, red with the fix icon for exactly "NOT
			// SAFE", blue for exactly "SAFE", default colour for any other text (comparison is
			// case-sensitive).
			if (inSafety) {
				setFont(new Font(null, Font.BOLD, 12));
				
				if (text.equals("NOT SAFE")) {
					setForeground(Color.RED);
					setIcon(GuiAbstractManager.getIcon("FIX_ICON"));
				}
				
				if (text.equals("SAFE")) {
					setForeground(Color.BLUE);
				}
				
			}
			setText(text);
		}
		return this;
	}

}
