/*
 * Event for an association removed between two entities, identified only by its two endpoints
 * rather than by an Association object.
 */
package it.cynotro.mat.aspide.closed.visual.controller.events;

import it.cynotro.mat.aspide.closed.visual.model.program.Entity;

public class RemoveAssociationEvent implements Event {
	
	private Entity firstEntity;
	private Entity secondEntity;
	
	
	public RemoveAssociationEvent(Entity firstEntity, Entity secondEntity) {
		super();
		this.firstEntity = firstEntity;
		this.secondEntity = secondEntity;
	}


	public Entity getFirstEntity() {
		return firstEntity;
	}


	public Entity getSecondEntity() {
		return secondEntity;
	}
	
	

}
