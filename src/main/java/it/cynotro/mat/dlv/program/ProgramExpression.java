/*
 * Declares what a program element such as a query must offer: arity and safety checks, access to
 * its predicates, terms and body, and edits such as predicate renaming, renaming of variables used
 * once, and arithmetic expansion. It also carries an optional name and comment. Query implements
 * it over a single body conjunction and reports no head predicates.
 */
package it.cynotro.mat.dlv.program;

import it.cynotro.mat.dlv.metainfo.SimpleComment;
import it.cynotro.mat.dlv.program.error.ArityError;
import it.cynotro.mat.dlv.program.error.SafetyError;

import java.util.HashMap;
import java.util.List;

/**
 *  Interface for objects that can be contained in a program object.
 *  
 */
public interface ProgramExpression extends Expression {
	public List<ArityError> getArityErrors();
	
	public List<SafetyError> getSafetyErrors();
	
	public HashMap<String, List<Atom>> getClassifiedAtoms();
	
	public List<ProgramPredicate> getPredicates();
	
	public List<ProgramPredicate> getPredicatesInHead(); 

	public List<ProgramPredicate> getPredicatesInBody();
	
	public List<Term> getSafeTermsInBody();
	
	public List<Term> getUnsafeTerms();
	
	public List<Term> getUnsafeTermsInBody();
	
	public boolean isSafe();
	
	public boolean isTermSafe(Term a);
	
	public Conjunction getBody();
	public boolean isGround();
	/**
	 * Query narrows this return type to Query itself and copies only its body.
	 */
	public ProgramExpression clone();
	public void renamePredicate(String oldName, String newName);
	public String getName();
	public void setName(String name);
	public void setComment(SimpleComment comment);
	public SimpleComment getComment();
	public boolean containsPredicate(String predicateName);
	public boolean containsTerm(String termValue);
	public Atom getFirstAtomUsingPredicate(String predicateName);
	public void renameUnusedVariables(String newName);
	public boolean containsAggregate();
	public void expandArithmeticExpression();
	public boolean containsArithmeticExpression();

}
