/*
 * Builds an outline panel whose single "Expressions" tab is a predicates tree view over the given
 * model, and turns every update notification into a UI refresh of that tree. The controller setter
 * and refresh do nothing, and the controller getter always returns null, so callers cannot reach a
 * controller through this view.
 */
package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.view;

import it.cynotro.mat.aspide.closed.gui.outline.asp.OutlineProgramPanel;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.controller.VisualProgramController;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.VisualProgramModel;

/**
 * Implementa la vista di programVisualEditor per Outline.
 * 
 */
public class OutlineView implements ProgramView {

	OutlineProgramPanel outlinePanel;
	VisualProgramModel visualModel;
	ProgramTreePanelView2 predicatesPanel;

	public OutlineView(VisualProgramModel visualModel) {
		this.visualModel = visualModel;
		this.outlinePanel = new OutlineProgramPanel();
		predicatesPanel = new ProgramTreePanelView2(visualModel, ProgramTreePanelView2.VIEW_PREDICATES);
		outlinePanel.addTab("Expressions", predicatesPanel);
	}

	public OutlineProgramPanel getOutlinePanel() {
		return outlinePanel;
	}

	@Override
	public void update(Object event) {
		// Any event, whatever its type, just redraws the tree; updateUI on the panel re-runs the
		// tree's updateUI, which re-expands its first row.
		predicatesPanel.updateUI();
	}

	public ProgramTreePanelView2 getPredicatesPanel() {
		return predicatesPanel;
	}

	@Override
	public void setVisualController(VisualProgramController veController) {
	
	}

	@Override
	public VisualProgramController getVisualController() {
		
		return null;
	}

	@Override
	public VisualProgramModel getVisualProgramModel() {
		return visualModel;
	}

	@Override
	public void setVisualProgramModel(VisualProgramModel visualModel) {
		this.visualModel=visualModel;
		
	}

	@Override
	public void refresh() {
		
	}

}
