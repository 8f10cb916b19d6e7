package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.controller.event;

import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.Entity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.StructureEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * New entities. The type tells where: 0 a new rule of the program, 1 entities added to a structure
 * entity (after an entity of it, or at its end when that is null), 2 a new facts entity or
 * directive of the program.
 */
public class NewEntitiesEvent implements Event {

	private StructureEntity structureEntity;
	private List<Entity> entities;
	private Entity afterEntity;
	private int newEntityType;

	public NewEntitiesEvent(StructureEntity structureEntity, Entity newEntity, Entity afterEntity) {
		this(structureEntity, new ArrayList<Entity>(), 1);
		entities.add(newEntity);
		this.afterEntity = afterEntity;
	}

	public NewEntitiesEvent(StructureEntity structureEntity, Entity newEntity, int newEntityType) {
		this(structureEntity, new ArrayList<Entity>(), newEntityType);
		entities.add(newEntity);
	}

	public NewEntitiesEvent(StructureEntity structureEntity, List<Entity> entities) {
		this(structureEntity, entities, 1);
	}

	private NewEntitiesEvent(StructureEntity structureEntity, List<Entity> entities, int newEntityType) {
		this.structureEntity = structureEntity;
		this.entities = entities;
		this.newEntityType = newEntityType;
	}

	public StructureEntity getStructureEntity() {
		return structureEntity;
	}

	public List<Entity> getEntities() {
		return entities;
	}

	public Entity getAfterEntity() {
		return afterEntity;
	}

	public int getNewEntityType() {
		return newEntityType;
	}
}
