/*
 * Renders table cells as centred text in one JTextField, which is reused and returned for every
 * cell. Text and font are reset on each call for a non-null value. Selection and focus do not
 * change how the cell looks.
 */
package it.cynotro.mat.aspide.closed.gui.visual.programPanels.detailsBodyPanel;

import it.cynotro.mat.aspide.closed.gui.visual.utilities.ViewUtilities;
import it.cynotro.mat.aspide.closed.visual.model.program.Attribute;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellRenderer;

public class AttributeCellRenderer implements TableCellRenderer{

    private JTextField txtAttributes = new JTextField();    
    
    @Override
    public Component getTableCellRendererComponent(JTable table,
            Object value, boolean isSelected, boolean hasFocus, int row,
            int column) {
    	Font f = null;
        txtAttributes.setHorizontalAlignment(JTextField.CENTER);
        
        // A null value only clears the text. The font and colour stay as the previous call left
        // them.
        if (value != null){
        	    
            // Stays a single space when the wrapped element is null.
            String valueView = " ";
            txtAttributes.setForeground(Color.BLACK);                    
            f = new Font ("f1" , Font.BOLD , 11);  

            // For a TableCellValue, an Attribute shows its name in bold and a String shows in
            // italic. Any other non-null element shows its toString in bold.
            if (value instanceof ViewUtilities.TableCellValue) {
				ViewUtilities.TableCellValue v = (ViewUtilities.TableCellValue) value;
				
				if(v.getElement() instanceof Attribute){
					valueView = ((Attribute)v.getElement()).getName();
				}else if(v.getElement() instanceof String){
					f = new Font ("f1" , Font.ITALIC , 11);
					valueView = (String) v.getElement();
				}else if(v.getElement()!=null){
					valueView = v.getElement().toString();
				}	
				
			}else{
				// Values that are not wrapped show their toString in bold.
				valueView = value.toString();
			}

            txtAttributes.setFont(f);
            txtAttributes.setText(valueView);
              	
	    }else 
	    	txtAttributes.setText(null);
	            
	    return txtAttributes;
	    
    }
    
    
}
