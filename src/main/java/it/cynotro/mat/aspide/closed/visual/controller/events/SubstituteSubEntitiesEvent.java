/*
 * Event replacing sub-entities of a composed entity: old ones go to the superclass, new ones into
 * a list owned here, covering many-to-one, one-to-many and one-to-one swaps.
 */
package it.cynotro.mat.aspide.closed.visual.controller.events;

import it.cynotro.mat.aspide.closed.visual.model.program.ComposedEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.Entity;

import java.util.LinkedList;
import java.util.List;

public class SubstituteSubEntitiesEvent extends GroupsAttributesEditedEvent {

	
	/**
	 * Set to the same parent as the superclass field, which it hides, and returned by
	 * getParentEntity.
	 */
	private ComposedEntity parentEntity;
	private List<Entity> newEntities = new LinkedList<Entity>();


	public SubstituteSubEntitiesEvent(ComposedEntity p, List<Entity> lve, Entity newEntity) {
		super(p,lve);
		this.parentEntity = p;
		this.newEntities.add(newEntity);
	}

	public SubstituteSubEntitiesEvent(ComposedEntity p, Entity entity, List<Entity> newList) {
		super(p,entity);
		this.parentEntity = p;
		// Copies the elements of newList, so later changes to newList do not affect the event.
		newEntities.addAll(newList);
	}

	
	public SubstituteSubEntitiesEvent(ComposedEntity p, Entity oldEntity, Entity newEntity) {
		super(p,oldEntity);
		this.parentEntity = p;
		this.newEntities.add(newEntity);
	}

	public ComposedEntity getParentEntity() {
		return parentEntity;
	}

	

	

	public List<Entity> getNewEntities() {
		return newEntities;
	}


}
