package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.controller.event;

import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.Entity;

/**
 * An entity, such as a rule, was cloned into the program.
 */
public class ClonedEntityEvent implements Event {

	private Entity clonedEntity;

	public ClonedEntityEvent(Entity clonedEntity) {
		this.clonedEntity = clonedEntity;
	}

	public Entity getClonedEntity() {
		return clonedEntity;
	}
}
