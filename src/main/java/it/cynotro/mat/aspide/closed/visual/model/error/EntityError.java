/*
 * Narrows the element error to visual-model entities and adds two optional context values, a
 * DlvBuilder and the entity built, which stay null when the two-argument constructor is used.
 */
package it.cynotro.mat.aspide.closed.visual.model.error;

import it.cynotro.mat.aspide.closed.external.visual.building.builders.DlvBuilder;
import it.cynotro.mat.aspide.closed.visual.model.program.Entity;

public class EntityError<TypeError> extends ElementError<Entity,TypeError> {

	Entity entityBuilt = null;
	DlvBuilder dlvBuilder = null;
	
	public EntityError(Entity badEntity, TypeError errorInstance) {
		this(badEntity,errorInstance,null,null);
	}
	
	public EntityError(Entity badEntity, TypeError errorInstance, DlvBuilder dlvBuilder, Entity entityBuilt) {
		super(badEntity, errorInstance);
		this.entityBuilt = entityBuilt;
		this.dlvBuilder = dlvBuilder;
	}

	/**
	 * Both overrides delegate unchanged to ElementError.
	 */
	@Override
	public Entity getBadElement() {
		return super.getBadElement();
	}

	@Override
	public void setBadElement(Entity badEntity) {
		super.setBadElement(badEntity);
	}

	public DlvBuilder getDlvBuilder() {
		return dlvBuilder;
	}

	public Entity getEntityBuilt() {
		return entityBuilt;
	}
	
	
}
