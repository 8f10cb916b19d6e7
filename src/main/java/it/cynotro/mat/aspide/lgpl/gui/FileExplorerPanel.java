/*
 * Explorer panel backed by a JList in a scroll pane rather than a tree; each tree method maps onto
 * the list's UI refresh, focus or selection. It subscribes to GuiController with an empty event
 * list, and update ignores whatever event it receives.
 */
package it.cynotro.mat.aspide.lgpl.gui;

import it.cynotro.mat.aspide.lgpl.gui.controller.GuiController;
import it.cynotro.mat.aspide.lgpl.gui.controller.Observer;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.Event;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;
import javax.swing.JScrollPane;

public class FileExplorerPanel extends ExplorerPanel implements Observer {

	JList lstOpenFiles;

	public FileExplorerPanel() {
		initialize();
	}

	@Override
	public void update(Event event) {
	}

	@Override
	public void refreshTree() {
		lstOpenFiles.updateUI();
	}

	@Override
	public boolean hasTreeFocus() {
		return lstOpenFiles.hasFocus();
	}

	@Override
	public List<Object> getSelectedTreeObjects() {
		List<Object> selectedObjs = new ArrayList<Object>();
		// getSelectedValues returns items in index order. With no selection the loop adds nothing,
		// so the result is an empty list, never null.
		for (Object obj : lstOpenFiles.getSelectedValues()) {
			selectedObjs.add(obj);
		}
		return selectedObjs;
	}

	@Override
	public Object getLastSelectedTreeObject() {
		// JList.getSelectedValue returns the selected item with the lowest index, or null when
		// nothing is selected.
		return lstOpenFiles.getSelectedValue();
	}

	private void initialize() {
		setLayout(new BorderLayout(3, 3));
		buildOpenFileList();
		subscriveEvent();
		lstOpenFiles.updateUI();
	}

	private void buildOpenFileList() {
		lstOpenFiles = new JList();
		JScrollPane scroll = new JScrollPane(lstOpenFiles);
		add(scroll, BorderLayout.CENTER);
	}

	private void subscriveEvent() {
		List<Event> eventList = new ArrayList<Event>();		
		GuiController.getInstance().subscribe(this, eventList);
	}
}
