/*
 * Names the entities whose attribute bindings were edited, given either as one entity or as a
 * whole list.
 */
package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.controller.event;

import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.Entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The bindings of the attributes of these entities changed.
 */
public class GroupsAttributesEditedEvent implements Event {

	private List<Entity> entities;

	/**
	 * Wraps the single entity in a fresh mutable list.
	 */
	public GroupsAttributesEditedEvent(Entity entity) {
		entities = new ArrayList<Entity>();
		entities.add(entity);
	}

	/**
	 * Keeps the caller's list itself, not a copy.
	 */
	public GroupsAttributesEditedEvent(List<Entity> entities) {
		this.entities = entities;
	}

	public List<Entity> getEntities() {
		return entities;
	}
}
