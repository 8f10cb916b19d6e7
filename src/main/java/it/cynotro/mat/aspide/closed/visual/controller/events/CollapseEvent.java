package it.cynotro.mat.aspide.closed.visual.controller.events;

import it.cynotro.mat.aspide.closed.visual.model.program.ComposedEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.Entity;

import java.util.List;

/**
 * The collapsing entities become the event's entity list. The superclass computes associations
 * from the parent's current direct sub-entities.
 */
public class CollapseEvent extends GroupsAttributesEditedEvent {

	
	private Entity collapsedEntity;

	/**
	 * 
	 * @param entity il ComposedEntity che sta collassando
	 * @param entities List di entita' che collassano
	 * @param collapsed Entity risultante dal collasso
	 */
	public CollapseEvent(ComposedEntity entity, List<Entity> entities, Entity collapsed) {
		super(entity,entities);
		
		collapsedEntity = collapsed;
		
	}

	public ComposedEntity getEntityWhereCollapsing() {
		return getComposedEntity();
	}

	

	public Entity getCollapsedEntity() {
		return collapsedEntity;
	}
	
	/**
	 * Accepts only a ComposedEntity, though the getter returns any Entity.
	 */
	public void setCollapsedEntity(ComposedEntity c) {
		collapsedEntity=c;
	}

	

}
