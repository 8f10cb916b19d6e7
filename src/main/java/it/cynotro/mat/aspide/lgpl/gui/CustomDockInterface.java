/*
 * Contract for the tabbed dock that holds editor views as JPanels. It builds a tab from a file
 * name, icon and scroll pane, then adds, focuses, indexes, lists and closes tabs, optionally
 * saving when closing.
 */
package it.cynotro.mat.aspide.lgpl.gui;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public interface CustomDockInterface {



	JPanel createViewTab(String fileName, ImageIcon iconGuiComponent, JScrollPane panel);

	void addTab(JPanel tab, int index);

	void addTab(JPanel tab);

	void setFocusTab(JPanel focus);
	
	JPanel getSelectedModifierView();

	void updateOutlineTab(JPanel tab);

	JPanel getFileModifierTab();

	int getChildWindowIndex(JPanel tab);

	void closeWindow(JPanel selectedTab);

	void closeWindow(JPanel selectedTab, boolean save);

	void setViewIcon(ImageIcon icon);

	JPanel[] getViews();



}
