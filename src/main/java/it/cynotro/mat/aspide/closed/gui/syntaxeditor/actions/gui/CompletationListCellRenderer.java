/*
 * Draws each completion entry in the list as a single label: the entry text in black, its
 * description in gray after a dash when it has one, and the entry's icon or a general icon. The
 * same label is reused for every row, so each call sets the text, icon and colours again for the
 * value being drawn.
 */
package it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.gui;

import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.CompletationObject;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class CompletationListCellRenderer extends JLabel implements ListCellRenderer {

	 public CompletationListCellRenderer() {
	        // A JLabel paints no background unless it is opaque, which the selection colours below
	        // need.
	        setOpaque(true);
	        setIconTextGap(12);
	 }
	
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        if (value instanceof CompletationObject) {
        	CompletationObject completation = (CompletationObject) value;
            // HTML text lets one label show the two colours; toString supplies the entry text.
            String text = "<HTML><font color=\"#000000\">" + completation.toString() + "</font>";
            if (completation.getDescription() != null && !completation.getDescription().equals("")) {
            	text += "<font color=\"#808080\">  -  " + completation.getDescription() + "</font>";
            }
            text += "</HTML>";
            setText(text);
            
            
            // Entries without their own icon get the shared general completion icon.
            if (completation.getIcon() != null) {
            	setIcon(completation.getIcon());
            }else{
            	setIcon(GuiAbstractManager.getIcon("COMPLETATION_GENERAL_ICON"));
            }
           
            // The list's own colours are used, so selected rows look like those of any other
            // JList.
            if (isSelected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            } else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }
        }
        return this;
    }
}
