/*
 * Base for events that carry a list of entities: built with no list, from one entity wrapped in a
 * new list, or from a caller's list kept as is.
 */
package it.cynotro.mat.aspide.closed.visual.controller.events;

import it.cynotro.mat.aspide.closed.visual.model.program.Entity;

import java.util.LinkedList;
import java.util.List;

public abstract class EntitiesEvent implements Event {

	private List<Entity> entities;


	/**
	 * Leaves the entity list null.
	 */
	public EntitiesEvent(){}
	public EntitiesEvent(Entity entity) {
		List<Entity> lv = new LinkedList<Entity>();
		lv.add(entity);
		setEntities(lv);
	
	}
	
	public EntitiesEvent(List<Entity> lve) {
		entities = lve;
	
	}

	public List<Entity> getEntities() {
		return entities;
	}

	protected void setEntities(List<Entity> entities) {
		this.entities = entities;
	}
}
