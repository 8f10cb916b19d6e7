/*
 * Draws every cell of the structure table with one reused JLabel, reset on each call. For a
 * non-null value, it reads the row's Attribute from model column 0 and picks the text by column.
 * String datatype and static values are shown in blue italic. Safety cells are shown in bold: red
 * with the fix icon for "NOT SAFE", blue for "SAFE". A null value leaves the label blank on a
 * white background.
 */
package it.cynotro.mat.aspide.closed.gui.visual.programPanels.detailsEntityPanel;

import it.cynotro.mat.aspide.closed.gui.GuiSetting;
import it.cynotro.mat.aspide.closed.visual.model.program.Attribute;
import it.cynotro.mat.aspide.closed.visual.model.program.CompareEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.ComposedEntity;
import it.cynotro.mat.aspide.closed.visual.model.utilities.ProgramUtilities;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/*
 * StructureEntityTableRenderer ha il compito di:
 * 
 * 1)	- visualizzare il testo delle celle
 * 		- evidenziare i valori di tipo stringa (datatype e valore statico)
 * 		- evidenziare la safety degli attributi, con icona per quelli NOT SAFE
 * 
 */
public class StructureEntityTableRenderer implements TableCellRenderer {
    /**
     * This one label is returned for all cells, so each call must reset opacity, colours, font,
     * text and icon. Otherwise styling from the previous cell would leak into the next one.
     */
    private JLabel lblCell;
    public StructureEntityTableRenderer() {
        lblCell = new JLabel();
    }
                                  
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
        lblCell.setOpaque(true);
        lblCell.setBackground(Color.WHITE);
        lblCell.setFont(table.getFont());
        lblCell.setForeground(table.getForeground());
        //trivialmente azzero etichette e icone
        lblCell.setText(null);
        lblCell.setIcon(null);
        
        if(value != null){
        	boolean inSafety = false;
            // Column 0 of the model holds the Attribute itself, so its name and owning entity are
            // available whatever column is being drawn.
            Attribute attribute = (Attribute)table.getModel().getValueAt(row, 0);	
            String text = "";
            
            switch(column) {
            // The name comes from the Attribute, not from value.
            case 1: //ATTRIBUTE
                text = attribute.getName();
                break;
            case 2: //DATATYPE
                if(value instanceof String){
                    lblCell.setFont(new Font(null, Font.ITALIC, 12)); //evidenzio i valori di tipo dati
                    lblCell.setForeground(Color.BLUE);
                    text = (String)value;
                }else
                    text   = value.toString();
                break;
            case 3: //VAL or SAFETY
                // This is the same condition under which the model heads column 3 "Safety". The
                // cell is first styled like a static value, and the safety styling below then
                // overrides the font and colour.
                if (attribute.getMyEntity().isNotForBody() && !ProgramUtilities.isCollapsedEntity(attribute.getMyEntity() ))
                    inSafety = true;
                if(value instanceof String){
                    lblCell.setFont(new Font(null, Font.ITALIC, 12));
                    lblCell.setForeground(Color.BLUE);
                    text = (String)value;
                }else
                    text   = value.toString();
                
                break;
            case 4: //BINDING
            {
                // Composed entities recompute their bindings from the entity instead of using
                // value. For not-for-body non-collapsed or compare entities the value's text is
                // shown. Any other entity leaves the text empty.
                if (attribute.getMyEntity() instanceof ComposedEntity)
                {
                    boolean isIdentify = ((GuiSetting) GuiAbstractManager.getInstance().getSetting()).getPreferencesSettings().isIdentifyPredicates();
                    ComposedEntity compEntity = (ComposedEntity) attribute.getMyEntity();
                    text = compEntity.getCommaBindings(attribute, isIdentify);
                }
                else if (attribute.getMyEntity().isNotForBody() && !ProgramUtilities.isCollapsedEntity(attribute.getMyEntity()))
                    text = value.toString();
                else if (attribute.getMyEntity() instanceof CompareEntity)
                {
                    text = value.toString();
                }
                break;
            }
            case 5: //SAFETY
                inSafety = true;
                text = value.toString();
                break;
            default:
                break;
            }

            // Only the exact strings "SAFE" and "NOT SAFE" get a colour. Any other text in a
            // safety cell keeps only the bold font.
            if (inSafety)
            {
                lblCell.setFont(new Font(null, Font.BOLD, 12));
                if (text.equals("NOT SAFE"))
                {
                    lblCell.setForeground(Color.RED);
                    lblCell.setIcon(GuiAbstractManager.getIcon("FIX_ICON"));

                }
                if (text.equals("SAFE"))
                    lblCell.setForeground(Color.BLUE);
            }
            lblCell.setText(text);            
        }
        
        return lblCell;
    }
   
}
