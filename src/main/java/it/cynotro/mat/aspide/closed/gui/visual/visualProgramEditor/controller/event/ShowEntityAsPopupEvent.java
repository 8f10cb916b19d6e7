package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.controller.event;

import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.Entity;

/**
 * An entity to show as a popup over the entity that holds it, to edit it.
 */
public class ShowEntityAsPopupEvent implements Event {

	private Entity entity;
	private Entity onEntity;

	public ShowEntityAsPopupEvent(Entity entity, Entity onEntity) {
		this.entity = entity;
		this.onEntity = onEntity;
	}

	public Entity getEntity() {
		return entity;
	}

	public Entity getOnEntity() {
		return onEntity;
	}
}
