package it.cynotro.mat.dlv.program;

import it.cynotro.mat.dlv.parser.Builder;
import it.cynotro.mat.dlv.parser.Director;
import it.cynotro.mat.dlv.parser.ParseException;
import it.cynotro.mat.wrapper.FactResult;
import it.cynotro.mat.wrapper.Predicate;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * This class represents a Literal.
 * 
 */
public class Literal implements FactResult {

    /** The atom of this literal */
    private Atom atom = null;
    /** tells if the literal is negated */
    private boolean naf = false;
    /** The modelID */

    int modelID;

    /** Cursor used by the wrapper */
    int cursor = -1;

    /**
     * Constructor for the Literal class
     * 
     * @param positive
     *            to decide if the literal is positive or negative
     * @param a
     *            the atom of the literal
     */
    public Literal(boolean positive, Atom a) {
	atom = a;
	// Stored inverted: passing positive as true leaves naf false.
	naf = !positive;
    }

    /**
     * Constructor for a positive Literal
     * 
     * @param a
     *            the atom of the literal
     */
    public Literal(Atom a) {
	this(true, a);
    }

    /**
     * Creates a new Literal from the ResultLiteral obtained as result of a
     * query.
     * 
     * @param resultLit
     *            The result generated from a query.
     */
    public Literal(Predicate.ResultLiteral resultLit) {
	// The result text is parsed as a one-expression program and the first head atom is taken as
	// this literal's atom.
	Builder builder = new SimpleProgramBuilder();
	try {
	    String code = resultLit.toString();
	    Director dir = new Director(new ByteArrayInputStream(
		    code.getBytes("UTF-8")));
	    dir.configureBuilder(builder);
	    dir.parse();
	    Program program = (Program) builder.getProductHandler();
	    // If parsing fails or the first expression is not a Rule, atom stays null; naf stays false
	    // and modelID stays 0 either way.
	    if (program != null && program.get(0) instanceof Rule) {
		Rule rule = ((Rule) program.get(0));
		atom = rule.head().get(0);
	    }
	} catch (UnsupportedEncodingException e) {
	    e.printStackTrace();
	} catch (ParseException e) {
	    e.printStackTrace();
	}
    }

    /**
     * Constructor for the Literal class
     * 
     * @param positive
     *            to decide if the literal is positive or negative
     * @param a
     *            the atom of the literal
     * @param modelID
     */
    public Literal(boolean positive, Atom a, int modelID) {
	this.atom = a;
	this.naf = !positive;
	this.modelID = modelID;
    }

    /**
     * Returns the atom of the literal
     * 
     * @return the atom of the literal
     */
    public Atom getAtom() {
	return atom;
    }

    /**
     * Returns the predicate name of the literal
     * 
     * @return the predicate name of the literal
     */
    public String getName() {
	return this.getAtom().getName();
    }

    /**
     * Check if the literal is not negated
     * 
     * @return true if the literal is positive, false otherwise
     */
    public boolean isPositive() {
	return !naf;
    }

    /**
     * Sets the literal as positive or negated by default negation
     * 
     * @param positive
     *            true if the literal has to be positive, false otherwise
     */
    public void setPositive(boolean positive) {
	naf = !positive;
    }

    /**
     * Checks if the literal is ground
     * 
     * @return true if the literal is ground, false otherwise
     */
    public boolean isGround() {
	return this.getAtom().isGround();
    }

    /**
     * Checks if the literal is actually an aggregate
     * 
     * @return true if the literal is actually an aggregate, false otherwise
     */
    public boolean isAggregate() {
	return this.atom instanceof AggregateAtom;
    }

    /**
     * Returns the attributes of the predicate of the literal
     * 
     * @return the attributes of the literal
     */
    public List<Term> attributes() {
	// The cast works because NormalAtom implements both Atom and Term; aggregates are rejected
	// before it.
	if (!this.isAggregate())
	    return ((Term) this.getAtom()).attributes();
	else
	    throw new RuntimeException("Aggregates do not have attributes");
    }

    /**
     * Returns the attributes of the atom of the literal, also of an aggregate
     * 
     * @return the attributes of the atom
     */
    public List<Term> getAttributes() {
	return this.getAtom().getAttributes();
    }

    /**
     * Returns the arity of the predicate of the literal
     * 
     * @return the arity of the literal
     */
    public int arity() {
	if (!this.isAggregate()) {
	    // A facts shortcut such as p(1..5) reports arity 1 here, as NormalAtom.arity decides.
	    return ((NormalAtom) this.getAtom()).arity();
	} else
	    throw new RuntimeException("Aggregates do not have arity");
    }

    /**
     * Returns a string representation of the literal
     * 
     * @return a string representation of the literal
     */
    public String toString() {
	String result = this.getAtom().toString();

	// A negated literal prints as "not " plus the atom, e.g. "not p(a)".
	if (this.isPositive())
	    return result;
	else
	    return new StringBuilder("not ").append(result).toString();
    }

    /**
     * Returns the variables of the literal
     * 
     * @return <code>List<Term></code> variables of the literal
     */
    public List<Term> getVariables() {
	return this.getAtom().getVariables();
    }

    /*
     * (non-Javadoc)
     * 
     * @see it.cynotro.mat.wrapper.FactResult#getModelID()
     */
    public int getModelID() {
	return this.modelID;
    }

    /*
     * (non-Javadoc)
     * 
     * @see it.cynotro.mat.wrapper.FactResult#setModelID(int)
     */
    public void setModelID(int modelID) {
	this.modelID = modelID;
    }

    /**
     * Clones a Literal.
     * 
     * @return an exact clone of the Literal.
     */
    @Override
    public Literal clone() {
	// The atom is cloned, so changes to the copy's atom do not reach this literal; modelID is
	// kept.
	return new Literal(this.isPositive(), atom.clone(),
		modelID);
    }

    public Term getAttributeAt(int index) {
	// Any atom that is not a NormalAtom yields null.
	if (getAtom() instanceof NormalAtom)
	    return ((NormalAtom) getAtom()).getAttributeAt(index);
	else
	    try {
		throw new Exception(
			"The function getAttributeAt(int) "
				+ "cannot be called to the AggregateAtom");
	    } catch (Exception e) {
		e.printStackTrace();
	    }

	return null;
    }

    public boolean equals(Object obj) {
	if (obj instanceof Literal) {
	    Literal other = (Literal) obj;
	    // Only the atom and the negation take part; modelID and cursor are ignored.
	    if (this.atom.equals(other.atom) && this.naf == other.naf) {
		return true;
	    }
	}
	return false;
    }

}
