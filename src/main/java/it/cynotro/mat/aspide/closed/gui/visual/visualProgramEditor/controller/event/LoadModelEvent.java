package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.controller.event;

import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.VisualProgramModel;

/**
 * A visual model was loaded, so the views show it from scratch.
 */
public class LoadModelEvent implements Event {

	private VisualProgramModel visualModel;

	public LoadModelEvent(VisualProgramModel visualModel) {
		this.visualModel = visualModel;
	}

	public VisualProgramModel getVisualModel() {
		return visualModel;
	}
}
