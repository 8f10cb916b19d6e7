/*
 * Event replacing program entities: the old ones form the superclass's entity list and the single
 * replacement is held separately.
 */
package it.cynotro.mat.aspide.closed.visual.controller.events;

import it.cynotro.mat.aspide.closed.visual.model.program.Entity;

import java.util.List;

public class SubstituteProgramEntityEvent extends EntitiesEvent {
	
	private Entity newEntity;
	




	public SubstituteProgramEntityEvent(List<Entity> oldEntities, Entity newVisualElement) {
		super(oldEntities);
		newEntity=newVisualElement;
	}
	public Entity getNewEntity() {
		return newEntity;
	}
	


}
