/*
 * Renders list entries: a template becomes an HTML label with its name and, in grey, its
 * predicates and return arity, plus an icon. Anything else shows its string form. The same label
 * is reused for every cell, so each call resets text, icon and colours.
 */
package it.cynotro.mat.aspide.closed.gui.codeTemplates;

import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Draws a template as its name with its parameters and output arity in grey, for example
 * "max  -  p(1) : 1", with the templates' icon.
 */
public class TemplatesListCellRenderer extends JLabel implements ListCellRenderer {

	public TemplatesListCellRenderer() {
		// A JLabel is not opaque by default, and without this the background set for selection
		// would not be painted.
		setOpaque(true);
	}

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		if (value instanceof Template) {
			Template template = (Template) value;
			StringBuffer parameters = new StringBuffer();
			for (Template.PredicateArity predicate : template.getPredicates()) {
				// A comma goes before every predicate but the first, so p arity 1 and q arity 2
				// give "p(1), q(2)".
				parameters.append(parameters.length() == 0 ? "" : ", ").append(predicate.getPredicateName()).append("(")
						.append(predicate.getArity()).append(")");
			}
			setText("<HTML>" + template.getName() + "<font color=\"#808080\">  -  " + parameters + " : "
					+ template.getArityReturn() + "</font></HTML>");
			setIcon(GuiAbstractManager.getIcon("TEMPLATE_TAB_ICON"));
		} else {
			setText(value == null ? "" : value.toString());
			// The icon must be cleared because the label is reused, so an icon from an earlier
			// template cell would otherwise remain.
			setIcon(null);
		}
		setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
		setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
		return this;
	}
}
