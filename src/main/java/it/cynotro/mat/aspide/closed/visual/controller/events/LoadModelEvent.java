/*
 * Event carrying a VisualModel to load; unlike NewModelEvent, the model can be swapped later
 * through its setter.
 */
package it.cynotro.mat.aspide.closed.visual.controller.events;

import it.cynotro.mat.aspide.closed.visual.model.VisualModel;

public class LoadModelEvent implements Event {
	VisualModel veModel;

	public LoadModelEvent(VisualModel veModel) {
		this.veModel = veModel;
	}

	public VisualModel getVeModel() {
		return veModel;
	}

	public void setVeModel(VisualModel veModel) {
		this.veModel = veModel;
	}
	
}
