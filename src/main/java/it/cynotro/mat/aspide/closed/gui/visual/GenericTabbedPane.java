/*
 * Shows scroll panes as tabs that each carry a CloseTabIcon; a click inside that icon closes the
 * tab, and a right click elsewhere on a tab offers Close and Close All. Closing only hides a tab,
 * through closeAction, which subclasses may override. scrollPanesLoaded keeps every pane added by
 * addScrollPaneTab, so such a pane can be shown again.
 */
package it.cynotro.mat.aspide.closed.gui.visual;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

public class GenericTabbedPane extends JTabbedPane implements MouseListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Panes registered by addScrollPaneTab, in registration order; only removeScrollPaneTab takes
	 * them out, and closing a tab does not.
	 */
	protected List<JScrollPane> scrollPanesLoaded;

	public GenericTabbedPane() {

		super();
		scrollPanesLoaded = new LinkedList<JScrollPane>();
		this.addMouseListener(this);

	}

	public void addTab(String title, Component component) {
		addTab(title, component, null);
	}

	/**
	 * A pane not yet registered is added to the list, and the method then calls itself once,
	 * taking the registered branch that shows the tab with the given title.
	 */
	public void addScrollPaneTab(String title, JScrollPane scrollPane) {
		if (scrollPanesLoaded.contains(scrollPane))
			setVisibleTab(scrollPane, title, true);
		else {
			scrollPanesLoaded.add(scrollPane);

			// now registered, so this call shows the tab
			addScrollPaneTab(title, scrollPane);

		}

	}

	/**
	 * Only forgets the pane; a tab already showing it stays open.
	 */
	public void removeScrollPaneTab(JScrollPane scrollPane) {
		scrollPanesLoaded.remove(scrollPane);
	}

	public void closeTab(JScrollPane scrollPane) {
		int pos = getTabPosition(scrollPane);
		closeTab(pos);
	}

	/**
	 * A negative index, as getTabPosition returns for a pane with no tab, does nothing.
	 */
	public void closeTab(int tabNumber) {
		if (tabNumber >= 0) {
			List<JScrollPane> panesToClose = new ArrayList<JScrollPane>();
			panesToClose.add((JScrollPane) getComponentAt(tabNumber));
			closeAction(panesToClose);
		}

	}

	/**
	 * Targets every registered pane, shown or not; panes with no tab get position -1 and are
	 * skipped when hiding.
	 */
	public void closeAllTabs() {
		List<JScrollPane> panesToClose = new ArrayList<JScrollPane>();
		panesToClose.addAll(scrollPanesLoaded);
		closeAction(panesToClose);
	}

	public List<JScrollPane> getAllScrollPaneTabs() {
		return scrollPanesLoaded;
	}

	public void setVisibleTab(JScrollPane scrollPane, String paneTitle,
			boolean visible) {
		if (visible) {

			if (scrollPane != null) {
				addTab(paneTitle, scrollPane);
			}
		} else {
			int pos = getTabPosition(scrollPane);
			if (pos >= 0)

				removeTabAt(getTabPosition(scrollPane));
		}

	}

	/**
	 * Every tab component must be a JScrollPane, or the cast throws; returns -1 when the pane has
	 * no tab.
	 */
	public int getTabPosition(JScrollPane scrollPane) {
		for (int i = 0; i < this.getComponentCount(); i++) {
			JScrollPane scrollPane1 = (JScrollPane) getComponentAt(i);
			if (scrollPane1 == scrollPane)
				return i;
		}
		return -1;
	}

	public boolean isVisibleTab(JScrollPane scrollPane) {
		for (Component c : this.getComponents()) {
			if (c == scrollPane) {
				return true;
			}
		}
		return false;

	}

	public void addTab(String title, Component component, Icon extraIcon) {
		super.addTab(title, new CloseTabIcon(extraIcon), component);
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		int tabNumber = getUI().tabForCoordinate(this, e.getX(), e.getY());
		if (tabNumber < 0)
			return;
		// Assumes the tab's icon is a CloseTabIcon, which holds for tabs added through this
		// class's addTab overloads.
		Rectangle rect = ((CloseTabIcon) getIconAt(tabNumber)).getBounds();

		if (rect.contains(e.getX(), e.getY())) {

			closeTab((JScrollPane) getComponentAt(tabNumber));
		} else if (e.getButton() == MouseEvent.BUTTON3) {
			JPopupMenu menu = new JPopupMenu();
			JMenuItem mnuCloseThis = new JMenuItem("Close");
			mnuCloseThis.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					GenericTabbedPane.this
							.closeTab((JScrollPane) getComponentAt(tabNumber));
				}
			});
			JMenuItem mnuCloseAll = new JMenuItem("Close All");
			mnuCloseAll.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					GenericTabbedPane.this.closeAllTabs();
				}
			});
			menu.add(mnuCloseThis);
			menu.add(mnuCloseAll);
			menu.show((Component) e.getSource(), e.getX(), e.getY());
		}

	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	/**
	 * Hides each pane's tab; the title is ignored when hiding, so null is passed.
	 */
	protected void closeAction(List<JScrollPane> tabsClosing) {
		for (JScrollPane scrollPane : tabsClosing) {
			setVisibleTab(scrollPane, null, false);
		}
	}

}
