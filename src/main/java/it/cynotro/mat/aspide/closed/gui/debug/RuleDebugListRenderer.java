/*
 * Draws each entry of a rule-debugging list as a checkbox. The tick mirrors the entry's selected
 * flag, and the HTML label colours the rule's name and expression by its RuleDebugSupport state.
 * The same checkbox instance is returned for every cell, so each call resets the properties it
 * uses before applying state-specific values.
 */
package it.cynotro.mat.aspide.closed.gui.debug;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class RuleDebugListRenderer extends JCheckBox implements ListCellRenderer {

	public RuleDebugListRenderer() {
		super();		
	}

    public Component getListCellRendererComponent(
                        JList list,
                        Object value,            // value to display
                        int index,               // cell index
                        boolean isSelected,      // is the cell selected
                        boolean hasFocus)        // the list and the cell have the focus
    {
     	// These are reset from the list on every call because the shared checkbox may still be
     	// disabled from a previous UNSUPPORTED or WITH_ERROR cell.
     	setEnabled(list.isEnabled());
      setFont(list.getFont());
      setBackground(list.getBackground());
      setForeground(list.getForeground());

      if (value instanceof RuleDebugSupport) {
          RuleDebugSupport rule = (RuleDebugSupport) value;
          this.setSelected(rule.isSelected());
          // These are the default title and body colours, replaced below by state. The checks are
          // independent, but a rule has one state, so at most one applies.
          String titleColor = "#404FA8";
          String bodyColor = "#000000";
          if (rule.getState() == RuleDebugSupport.RuleDebugState.ABNORMAL) {
          	titleColor = "#DB111F";
          }
          if (rule.getState() == RuleDebugSupport.RuleDebugState.PASSED) {
          	titleColor = "#5E9F18";
          }
          if (rule.getState() == RuleDebugSupport.RuleDebugState.UNSUPPORTED) {
        		bodyColor = "#969696";
        		titleColor = "#969696";
        		setEnabled(false);
        	}
          
          
          
          if (rule.getState() == RuleDebugSupport.RuleDebugState.WITH_ERROR) {
          	bodyColor = "#FA0A1E";
        		titleColor = "#FA0A1E";
        		setEnabled(false);
        	}
          if (rule.getState() == RuleDebugSupport.RuleDebugState.NO_ATOM_IN_PROGRAM) {
	          bodyColor = "#FF8141";
	      		titleColor = "#FF8141";
          }
          
          
          
          String text = "<HTML><FONT size=\"4\" color=\"" + titleColor + "\">" + escapeHtml(rule.getName()) + ":  " + 
          							"</FONT>" + 
          							"<FONT size=\"3\" color=\"" + bodyColor + "\">" + escapeHtml(rule.getExpression().toString()) + 
          							"</FONT>";
          
          
          // Applicability and blocking markers are appended only once the rule has left the CLEAR
          // state.
          if (rule.getState() != RuleDebugSupport.RuleDebugState.CLEAR) {
          	if (rule.isApplicable()) {
          		text += " ----- APPLICABLE";
          	}
          	if (rule.isBlocked()) {
          		text += " ----- BLOCKED";
          	}
          }
          
          if (rule.getState() == RuleDebugSupport.RuleDebugState.ABNORMAL) {
          	text += "<br> ----- " + rule.getAbnormalMotivation();
          }
          
          text += "</HTML>";
          
          setText(text);

      } else {
      	// Values of any other type are shown as plain text with the box unticked.
      	setText(value.toString());
      	this.setSelected(false);
      }

      return this;
  }

  /**
   * Escapes & first so that the entities added afterwards are not escaped again. For example,
   * "a<b" becomes "a&lt;b" and is shown literally instead of being read as a tag by the label.
   */
  private static String escapeHtml(Object value) {
      return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }
}
