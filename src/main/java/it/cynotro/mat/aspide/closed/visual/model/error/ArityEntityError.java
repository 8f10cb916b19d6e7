/*
 * Error for an entity whose arity differs from an expected one; it stores the expected arity and
 * hands the entity, error instance and optional builder context to EntityError.
 */
package it.cynotro.mat.aspide.closed.visual.model.error;

import it.cynotro.mat.aspide.closed.external.visual.building.builders.DlvBuilder;
import it.cynotro.mat.aspide.closed.visual.model.program.Entity;

public class ArityEntityError<TypeError> extends EntityError<TypeError>{

	int expectedArity;
	
	public ArityEntityError(Entity entity, int expectedArity, TypeError errorInstance) {
		this(entity,expectedArity,errorInstance,null,null);
	}
	
	public ArityEntityError(Entity entity, int expectedArity, TypeError errorInstance, DlvBuilder dlvBuilder, Entity entityBuilt) {
		super(entity, errorInstance, dlvBuilder, entityBuilt);
		this.expectedArity = expectedArity;
	}
	
	/**
	 * @return the expectedArity
	 */
	public int getExpectedArity() {
		return expectedArity;
	}

	@Override
	public String getMessage(){
		// A String error instance is taken as a ready message for the superclass; any other
		// instance yields generated text, e.g. arity 2 on entity p gives "Expected arity 2 for the
		// Entity 'p'".
		if(getErrorInstance() instanceof String) return super.getMessage();
		else return "Expected arity "+expectedArity+" for the Entity '"+getBadElement().getName()+"'";
	}
}
