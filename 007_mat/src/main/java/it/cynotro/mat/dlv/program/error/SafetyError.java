/*
 * Error for an unsafe term in a program expression, recording whether it occurs in the head and
 * whether it is inside an aggregate.
 */
package it.cynotro.mat.dlv.program.error;

import it.cynotro.mat.dlv.program.ProgramExpression;
import it.cynotro.mat.dlv.program.Term;

public class SafetyError extends it.cynotro.mat.dlv.error.Error<ProgramExpression> {
	private Term unsafeTerm;

	public SafetyError(String msg, ProgramExpression se, Term term, boolean inHead, boolean inAggregate) {
		// Position comes from se, which therefore cannot be null.
		super(msg, se, se.getBeginLine(), se.getEndLine(), se.getBeginColumn(), se.getEndColumn());

		unsafeTerm=term;
		this.inHead=inHead;
		this.inAggregate=inAggregate;
	}
	
	private boolean inAggregate;

	public boolean isInAggregate() {
		return inAggregate;
	}


	public boolean isInHead() {
		return inHead;
	}


	private boolean inHead;
	

	public Term getUnsafeTerm() {
		return unsafeTerm;
	}	
	
	/**
	 * The variable text is the term's toString output; a null term throws.
	 */
	public String getUnsafeVariable(){
		return unsafeTerm.toString();
	}
}
