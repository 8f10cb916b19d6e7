/*
 * Reports which entities left which structure entity. The single-entity constructor wraps its
 * entity in a new list and delegates to the list constructor, so both paths set the same two
 * fields.
 */
package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.controller.event;

import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.Entity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.StructureEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Entities removed from a structure entity; null for entities of the program itself, such as
 * facts and directives.
 */
public class RemoveEntitiesEvent implements Event {

	private StructureEntity structureEntity;
	private List<Entity> entities;

	public RemoveEntitiesEvent(StructureEntity structureEntity, Entity entity) {
		this(structureEntity, new ArrayList<Entity>());
		entities.add(entity);
	}

	/**
	 * Keeps the caller's list object with no copy and no null check, so a null list comes back
	 * from getEntities as null.
	 */
	public RemoveEntitiesEvent(StructureEntity structureEntity, List<Entity> entities) {
		this.structureEntity = structureEntity;
		this.entities = entities;
	}

	public StructureEntity getStructureEntity() {
		return structureEntity;
	}

	public List<Entity> getEntities() {
		return entities;
	}
}
