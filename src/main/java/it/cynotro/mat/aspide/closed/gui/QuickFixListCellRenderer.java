package it.cynotro.mat.aspide.closed.gui;

import it.cynotro.mat.aspide.closed.errorManager.QuickFixSuggestion;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Draws a quick-fix suggestion with the fix icon and its message: the visual editors' wording when
 * made for a visual editor, the text editors' one otherwise.
 */
public class QuickFixListCellRenderer extends JLabel implements ListCellRenderer {

	boolean visual;

	public QuickFixListCellRenderer(boolean visual) {
		this.visual = visual;
		setOpaque(true);
	}

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		if (value instanceof QuickFixSuggestion) {
			QuickFixSuggestion suggestion = (QuickFixSuggestion) value;
			setText(visual ? suggestion.getMessageVisual() : suggestion.getMessageTextual());
			setIcon(GuiAbstractManager.getIcon("FIX_ICON"));
		} else {
			setText(String.valueOf(value));
			setIcon(null);
		}
		setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
		setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
		return this;
	}
}
