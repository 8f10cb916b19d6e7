/*
 * Manages tabs of ScrollGraphPane instances, each found by comparing its composed entity by
 * reference against the inherited scrollPanesLoaded list or the visible tabs.
 */
package it.cynotro.mat.aspide.closed.gui.visual.programPanels.graphPanel;

import it.cynotro.mat.aspide.closed.gui.visual.GenericTabbedPane;
import it.cynotro.mat.aspide.closed.visual.model.program.ComposedEntity;

import java.util.List;

import javax.swing.JScrollPane;

public class TabbedBodyGraphsPane extends GenericTabbedPane {

	private static final long serialVersionUID = 1L;

	/**
	 * Closes the visible tab if one shows this entity, then always drops the pane from the loaded
	 * list.
	 */
	public void removeGraphTab(ScrollGraphPane scrollGraph) {
		int position = getTabPosition(scrollGraph.getComposedEntity());
		if (position >= 0)
			closeTab(position);
		removeScrollPaneTab(scrollGraph);
	}

	public ScrollGraphPane getScrollGraph(ComposedEntity entity) {
		for (JScrollPane scrollPane : scrollPanesLoaded)
			if (((ScrollGraphPane) scrollPane).getComposedEntity() == entity)
				return (ScrollGraphPane) scrollPane;
		return null;
	}

	public List<ScrollGraphPane> getScrollGraphs() {
		// This unchecked cast returns the same inherited list typed as ScrollGraphPane, not a
		// copy, so it relies on every loaded pane being one.
		return (List<ScrollGraphPane>) (List<?>) scrollPanesLoaded;
	}

	/**
	 * Returns the index of the first component whose entity is this exact object, or -1 when none
	 * matches. Each component is cast to ScrollGraphPane.
	 */
	public int getTabPosition(ComposedEntity entity) {
		for (int i = 0; i < this.getComponentCount(); i++) {
			ScrollGraphPane scrollGraph = (ScrollGraphPane) this
					.getComponentAt(i);
			if (scrollGraph.getComposedEntity() == entity)
				return i;
		}
		return -1;
	}
}
