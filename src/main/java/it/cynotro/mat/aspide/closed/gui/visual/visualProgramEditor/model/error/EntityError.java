/*
 * Narrows the error's element to an Entity and can also carry the ProgramExpression and Entity
 * involved in building it.
 */
package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.error;

import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.Entity;
import it.cynotro.mat.dlv.program.ProgramExpression;

public class EntityError<TypeError> extends ElementError<Entity, TypeError> {

	Entity entityBuilt;
	ProgramExpression dlvBuilder;
	
	/**
	 * Leaves dlvBuilder and entityBuilt null; getters then return null.
	 */
	public EntityError(Entity badEntity, TypeError errorInstance) {
		this(badEntity, errorInstance, null, null);
	}
	
	public EntityError(Entity badEntity, TypeError errorInstance, ProgramExpression dlvBuilder, Entity entityBuilt) {
		super(badEntity, errorInstance);
		this.entityBuilt=entityBuilt;
		this.dlvBuilder=dlvBuilder;
	}

	public Entity getBadElement() {
		return super.getBadElement();
	}

	public void setBadElement(Entity entity) {
		super.setBadElement(entity);
	}

	public ProgramExpression getDlvBuilder() {
		return dlvBuilder;
	}

	public Entity getEntityBuilt() {
		return entityBuilt;
	}

}
