/*
 * Reports an entity whose arity differs from an expected value and gives a fallback message that
 * states that arity.
 */
package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.error;

import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.Entity;
import it.cynotro.mat.dlv.program.ProgramExpression;
import it.cynotro.mat.dlv.program.error.ArityError;

public class ArityEntityError extends EntityError<ArityError> {
	
	int expectedArity;
	
	public ArityEntityError(Entity entity, int expectedArity, ArityError errorInstance) {
		this(entity,expectedArity,errorInstance,null,null);
	}
	
	public ArityEntityError(Entity entity, int expectedArity, ArityError errorInstance, ProgramExpression dlvBuilder, Entity entityBuilt) {
		super(entity, errorInstance, dlvBuilder, entityBuilt);
		this.expectedArity=expectedArity;
	}

	public int getExpectedArity() {
		return expectedArity;
	}
	
	/**
	 * When the wrapped ArityError's message is not a String (including null), the text is built
	 * here, for example "Expected arity 2 for the Entity 'p'" for an entity named p.
	 */
	public String getMessage() {
		String message;
		if(getErrorInstance().getMessage() instanceof String) {
			message=super.getMessage();
		} else {
			message="Expected arity "+expectedArity+" for the Entity '"+getBadElement().getName()+"'";
		}
		return message;
	}
	
}
