/*
 * Event for an association just created between two entities, holding both endpoints and the
 * association itself, each returned unchanged by its getter.
 */
package it.cynotro.mat.aspide.closed.visual.controller.events;

import it.cynotro.mat.aspide.closed.visual.model.program.Association;
import it.cynotro.mat.aspide.closed.visual.model.program.Entity;

public class NewAssociationEvent implements Event {

	private Entity firstEntity;
	private Entity secondEntity;
	private Association association;

	/**
	 * Entities are stored in the order given, so first and second keep the caller's orientation.
	 */
	public NewAssociationEvent(Entity firstEntity, Entity secondEntity,Association association) {
		super();
		this.firstEntity = firstEntity;
		this.secondEntity = secondEntity;
		this.association = association;
	}

	public Entity getFirstEntity() {
		return firstEntity;
	}

	public Entity getSecondEntity() {
		return secondEntity;
	}

	public Association getAssociation() {
		return association;
	}

	
	

}
