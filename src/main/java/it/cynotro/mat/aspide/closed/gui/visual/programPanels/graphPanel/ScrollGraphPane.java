/*
 * Wraps a jgraph graph for one composed entity in a scroll pane and computes a display name for it
 * once, at construction.
 */
package it.cynotro.mat.aspide.closed.gui.visual.programPanels.graphPanel;

import it.cynotro.mat.aspide.closed.gui.GuiSetting;
import it.cynotro.mat.aspide.closed.visual.model.program.ComposedEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.Constraint;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;

import java.awt.Component;

import javax.swing.JScrollPane;

import org.jgraph.JGraph;

public class ScrollGraphPane extends JScrollPane {

	private ComposedEntity entity;

	private JGraph graph;

	private String graphName = "";

	public ScrollGraphPane(Component view, ComposedEntity composedEntity) {
		super(view);
		// The view must be a JGraph; anything else throws ClassCastException.
		graph = (JGraph) view;
		entity = composedEntity;
		// The name is chosen only here. A constraint uses its assigned name, any other entity uses
		// its identity name when the identify preference is on and its plain name otherwise, and a
		// null entity keeps "". setEntity and later preference changes leave it unchanged; only
		// setGraphName replaces it.
		if (composedEntity != null) {
			boolean isIdentify = ((GuiSetting) GuiAbstractManager.getInstance()
					.getSetting()).getPreferencesSettings()
					.isIdentifyPredicates();
			if (composedEntity instanceof Constraint)
				graphName = composedEntity.getAssignedName();
			else if (isIdentify)
				graphName = composedEntity.getIdentityName();
			else
				graphName = composedEntity.getName();
		}
	}

	public ComposedEntity getComposedEntity() {
		return entity;
	}

	public void setEntity(ComposedEntity entity) {
		this.entity = entity;
	}

	public JGraph getGraph() {
		return graph;
	}

	public void setGraph(JGraph graph) {
		this.graph = graph;
	}

	public String getGraphName() {
		return this.graphName;
	}

	public void setGraphName(String graphName) {
		this.graphName = graphName;
	}
}
