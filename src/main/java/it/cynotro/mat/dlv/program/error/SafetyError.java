package it.cynotro.mat.dlv.program.error;

import it.cynotro.mat.dlv.program.ProgramExpression;
import it.cynotro.mat.dlv.program.Term;

/**
 * An unsafe variable error of a rule or constraint.
 */
public class SafetyError extends it.cynotro.mat.dlv.error.Error<ProgramExpression> {

	/**
	 * Bad term.
	 */
	Term unsafeTerm;
	
	/**
	 * True if bad term is in head.
	 */
	boolean inHead;
	
	/**
	 * True if bad term is in an aggregate.
	 */
	boolean inAggregate;
	
	
	/**
	 * Costructs a new safety error.
	 * @param message Error message.
	 * @param expression Program expression.
	 * @param unsafeTerm Bad term.
	 * @param inHead True if bad term is in head.
	 * @param inAggregate True if bad term is in an aggregate.
	 */
	public SafetyError(String message, ProgramExpression expression, Term unsafeTerm, boolean inHead, boolean inAggregate) {
		// The expression must be non-null, since its positions are read here; the error spans the
		// whole rule or constraint.
		super(message, expression, expression.getBeginLine(), expression.getEndLine(), expression.getBeginColumn(), expression.getEndColumn());
		
		this.unsafeTerm = unsafeTerm;
		this.inHead = inHead;
		this.inAggregate = inAggregate;
	}
	
	/**
	 * Returns true if bad term is in an aggregate.
	 * @return True if bad term is in an aggregate.
	 */
	public boolean isInAggregate() {
		return inAggregate;
	}

	/**
	 * Returns true if bad term is in head.
	 * @return True if bad term is in head.
	 */
	public boolean isInHead() {
		return inHead;
	}

	/**
	 * Returns the bad term.
	 * @return Bad term.
	 */
	public Term getUnsafeTerm() {
		return unsafeTerm;
	}

	/**
	 * Returns the bad variable.
	 * @return Bad variable.
	 */
	public String getUnsafeVariable() {
		// Uses the term's string form as the variable name; throws NullPointerException if the
		// error was built with a null term.
		return unsafeTerm.toString();
	}
}
