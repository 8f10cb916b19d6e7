package it.cynotro.mat.dlv.program;

import it.cynotro.mat.dlv.metainfo.SimpleComment;
import it.cynotro.mat.dlv.program.error.ArityError;
import it.cynotro.mat.dlv.program.error.SafetyError;

import java.util.HashMap;
import java.util.List;

/**
 * Rappresents an expression contained in a program. Indeed, a program program
 * can contains rules, constraints or optimization too.
 * 
 */
public interface ProgramExpression extends Expression {

    /**
     * Reports arity errors found within this one expression; Program.getArityErrors adds
     * mismatches across expressions, using getClassifiedAtoms to compare each name against the
     * first arity seen in the program. Implemented by rules, constraints and optimization
     * statements; Program leaves comments and queries out of every check declared here.
     */
    public List<ArityError> getArityErrors();

    /**
     * Gets the safety errors of the expression.
     * 
     * @return the list of all safety errors in the expression or empty list if
     *         is safe.
     */
    public List<SafetyError> getSafetyErrors();

    /**
     * Gets the atoms of the expression grouped by name.
     * 
     * @return a map from each name to the atoms using it.
     */
    public HashMap<String, List<Atom>> getClassifiedAtoms();

    /**
     * Gets all the predicates used in the expression.
     * 
     * @return the predicates contained in the expression
     */
    public List<PredicateProgram> getPredicates();

    /**
     * Returns all safe terms in the rule.
     * 
     * A term is considered as safe if it occurs in at least a Literal.
     * 
     * @return <code>List<Term></code> the safe terms in the rule.
     */
    public List<Term> getSafeTermsInBody();

    /**
     * Returns all unsafe terms in the rule.
     * 
     * An unsafe term is a term not considered as safe.
     * 
     * @return <code>List<Term></code> the unsafe terms in the rule.
     */
    public List<Term> getUnsafeTerms();

    /**
     * Retrieve a a list with the unsafe terms in the body.
     * 
     * @return the list of unsafe terms in the body.
     */
    public List<Term> getUnsafeTermsInBody();

    /**
     * Verifies if the rule is safe.
     * 
     * @return <code>true</code> if the rule is safe, <code>false</code>
     *         otherwise.
     */
    public boolean isSafe();

    /**
     * Returns the body of the expression.
     * 
     * @return a <code>Conjunction</code> representing the body of the
     *         expression.
     */
    public Conjunction getBody();

    /**
     * Determines if the expression is ground.
     * 
     * @return <code>true</code> if the expression is ground, <code>false</code>
     *         otherwise.
     */
    public boolean isGround();

    /**
     * Determines if a given term is safe.
     * 
     * A term is safe if it appears inside an at least a literal (in positive
     * part of the rule).
     * 
     * @param term
     *            to search
     * 
     * @return <code>true</code> if safe, <code>false</code> otherwise.
     */
    public boolean isTermSafe(Term term);

    /**
     * This method returns a copy of the expression that it is applied to.
     * 
     * The cloned headAtom are new objects, so there isn't an actual reference
     * between them and the corresponding headAtom as it could be read by
     * <code>head()</code>
     * 
     * @return A clone of the expression.
     */
    public ProgramExpression clone();

    /**
     * Renames all the predicates in the expression.
     * 
     * @param oldName
     *            name to be replaced.
     * @param newName
     *            the new name for the predicate.
     */
    public void renamePredicate(String oldName, String newName);

    /**
     * Get the name of the expression.
     * 
     * @return the name of the expression.
     */
    public String getName();

    /**
     * Set the name of the expression.
     * 
     * @param name the name of the expression.
     */
    public void setName(String name);

    /**
     * Set the comment associated to the expression.
     * 
     * @param comment
     *            the comment to set.
     * */
    public void setComment(SimpleComment comment);

    /**
     * Get the comment associated to the expression.
     * 
     * @return the comment associated to the expression.
     * */
    public SimpleComment getComment();

    /**
     * Verifies if the expression contains a certain predicate.
     * 
     * @param predicate
     *            the name of the predicate.
     * */
    public boolean containsPredicate(String predicate);

    /**
     * Retrieves the first atom which has the given predicate.
     * 
     * @param predicate
     *            to look for inside the expression.
     * @return the first atom with the given predicate or <code>null</code> if
     *         no atoms.
     */
    public Atom getFirstAtomUsingPredicate(String predicate);

    /**
     * Rename all unused variables in the expression, using the input prefix.
     * The unused variables are the variables used only one time in the
     * expression.
     * 
     * @param prefix
     *            the prefix used for the new variable names.
     */
    public void renameUnusedVariables(String prefix);
    
    /**
     * Aggregate atoms have no attributes or arity, and Literal throws when asked for them, so
     * callers can check this before treating body atoms as normal atoms.
     */
    public boolean containsAggregate();
}
