/*
 * A ProgramView that forwards program events to whichever nested GraphPanel was registered last,
 * and hands its own controller and model to each panel as it is registered. Body panels register
 * themselves here while they are built, so one instance serves every expanded entity.
 */
package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.view.graph;

import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.controller.VisualProgramController;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.controller.event.EditInternalEntityContentEvent;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.VisualProgramModel;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.view.ProgramView;

public class InternalGraphView implements ProgramView {
	
	GraphPanel currentGraphPanel=null;
    VisualProgramController visualController;
    VisualProgramModel visualModel;
    
    public InternalGraphView() {}
    
    /**
     * The controller and model are copied only at registration. Call setVisualController and
     * setVisualProgramModel first, because later changes do not reach a panel that is already
     * registered.
     */
    public void setCurrentGraphPanel(GraphPanel currentGraphPanel) {
		this.currentGraphPanel = currentGraphPanel;
        currentGraphPanel.setVisualController(visualController);
        currentGraphPanel.setVisualProgramModel(visualModel);
	}

	@Override
	public void update(Object event) {
		// EditInternalEntityContentEvent is never forwarded, and with no panel registered, every
		// event is dropped.
		if(!(event instanceof EditInternalEntityContentEvent)) {
			if (currentGraphPanel != null) {
				currentGraphPanel.update(event);
			}
		}
	}

	@Override
	public void refresh() {
		
	}

	@Override
	public void setVisualController(VisualProgramController visualController) {
        this.visualController=visualController;
	}

	@Override
	public VisualProgramController getVisualController() {
		return visualController;
	}

	@Override
	public VisualProgramModel getVisualProgramModel() {
		return visualModel;
	}

	@Override
	public void setVisualProgramModel(VisualProgramModel visualProgramModel) {
        this.visualModel=visualProgramModel;
	}


}
