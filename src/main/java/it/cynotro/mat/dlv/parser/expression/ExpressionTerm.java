/*
 * Narrows Term for expression nodes so that clone returns an ExpressionTerm and expression trees
 * stay copyable as expressions.
 */
package it.cynotro.mat.dlv.parser.expression;

import it.cynotro.mat.dlv.program.Term;

import java.util.List;

public interface ExpressionTerm extends Term {

	@Override
	abstract public ExpressionTerm clone();

	@Override
	public abstract List<Term> attributes();

	@Override
	public abstract List<Term> getVariables();
}
