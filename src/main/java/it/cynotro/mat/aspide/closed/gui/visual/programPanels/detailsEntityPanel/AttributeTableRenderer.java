/*
 * Renders attribute cells as a single reused JTextField whose font depends on the attribute in
 * column 0 of the same row: plain when that attribute has no entity or a ComposedEntity entity,
 * italic for any other entity.
 */
package it.cynotro.mat.aspide.closed.gui.visual.programPanels.detailsEntityPanel;

import it.cynotro.mat.aspide.closed.visual.model.program.Attribute;
import it.cynotro.mat.aspide.closed.visual.model.program.ComposedEntity;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellRenderer;

/**
 * The one text field is reused for every cell, so each call must first reset the text field's
 * state.
 */
public class AttributeTableRenderer implements TableCellRenderer {
    private JTextField txtCellAttribute;

    public AttributeTableRenderer() {
        txtCellAttribute = new JTextField();
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        // Clearing first keeps a blank cell from showing the text of the previously painted cell.
        txtCellAttribute.setText(null);
        txtCellAttribute.setEditable(true);
        if (value != null) {
            Attribute attribute = (Attribute) table.getValueAt(row, 0);
            // The cell value must be a String. The text is set only when the attribute is non-null
            // and the trimmed value is not empty.
            String nameAttribute = ((String) value).trim();
            if (attribute != null && !nameAttribute.equals("")) {
                if (attribute.getMyEntity() == null) {
                    txtCellAttribute.setFont(new Font(null, Font.PLAIN, 12));
                } else {

                    if (attribute.getMyEntity() instanceof ComposedEntity) {
                        ComposedEntity myEntity = (ComposedEntity) attribute.getMyEntity();
                        txtCellAttribute.setFont(new Font(null, Font.PLAIN, 12));

                    } else {
                        txtCellAttribute.setFont(new Font(null, Font.ITALIC, 12));
                    }
                }
                txtCellAttribute.setText(((String) value).trim());

            }
        }
        return txtCellAttribute;
    }

}
