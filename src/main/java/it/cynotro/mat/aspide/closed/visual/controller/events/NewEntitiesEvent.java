/*
 * Event announcing created entities, tagged with a kind code from the TYPE_ constants, an optional
 * parent composed entity and a load flag.
 */
package it.cynotro.mat.aspide.closed.visual.controller.events;

import it.cynotro.mat.aspide.closed.visual.model.program.ComposedEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.Entity;

import java.util.List;

public class NewEntitiesEvent extends EntitiesEvent {
	public static final int TYPE_NEW_PROGRAM_ENTITY = 0;
	public static final int TYPE_NEW_SUB_ENTITY = 1;
	public static final int TYPE_NEW_COLLAPSED_ENTITY = 2;
	public static final int TYPE_NEW_CONSTRAINT = 3;
	public static final int TYPE_NEW_QUERY = 4;
	public static final int TYPE_NEW_PREDICATE = 5;

	private int newEntityType;
	
	/**
	 * Null until setParentEntity is called; the constructors never set it.
	 */
	private ComposedEntity parentEntity = null;

	/**
	 * True by default; only setLoad changes it.
	 */
	private boolean load = true;

	/**
	 * The type is not checked, so any int outside 0 to 5 is stored as given.
	 */
	public NewEntitiesEvent(Entity entity, int newEntityType) {
		super(entity);
		this.newEntityType = newEntityType;
	}

	/**
	 * The caller's list is kept as is by the superclass.
	 */
	public NewEntitiesEvent(List<Entity> entities, int newEntityType) {
		super(entities);
		this.newEntityType = newEntityType;
	}

	public ComposedEntity getParentEntity() {
		return parentEntity;
	}

	public void setParentEntity(ComposedEntity parentEntity) {
		this.parentEntity = parentEntity;
	}

	public int getNewEntityType() {
		return newEntityType;
	}

	public void setNewEntityType(int newEntityType) {
		this.newEntityType = newEntityType;
	}

	public boolean isLoad() {
		return load;
	}

	public void setLoad(boolean load) {
		this.load = load;
	}

}
