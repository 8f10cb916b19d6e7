/*
 * Hosts outline panels as named tabs in a scrolling-tab pane that fills the panel; each addTab
 * call appends one tab.
 */
package it.cynotro.mat.aspide.closed.gui.outline.asp;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class OutlineProgramPanel extends JPanel {
	public enum TabType {
		EXPRESSIONS,
		RULES,
		SCHEMAS
	}
	
	private JTabbedPane programPanes = new JTabbedPane();
	
	public OutlineProgramPanel()  {		
		setLayout(new BorderLayout());
		
		add(programPanes);
		programPanes.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
	}
	
	public void addTab(String name, JPanel panel) {
		programPanes.addTab(name, panel);
	}
}
