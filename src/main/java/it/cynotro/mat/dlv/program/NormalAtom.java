package it.cynotro.mat.dlv.program;

import it.cynotro.mat.dlv.parser.expression.ExpressionTerm;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implements a normal DLV atom.
 * 
 */
public class NormalAtom implements Atom, Term {

	/** True if the atom is negated */
	private boolean neg = false;
	/** True if the atom is a built-in */
	boolean builtin = false;
	/** Name of the atom */
	private String name = "";
	/** Attributes of the atom */
	private ArrayList<Term> attrs = new ArrayList<Term>();

	/**
	 * Source positions stay 0 unless the parser sets them; clone does not copy them.
	 */
	private int atomBeginColumn = 0, atomBeginLine = 0, atomEndLine = 0,
			atomEndColumn = 0;

	/**
	 * Create a new Atom.
	 * 
	 * @param name
	 *            atom's name
	 */
	public NormalAtom(String name) {
		this.name = name;
	}

	/**
	 * Create a new Atom.
	 * 
	 * @param trueNegated
	 *            true if the atom is negated
	 * @param name
	 *            atom's name
	 */
	public NormalAtom(boolean trueNegated, String name) {
		this.neg = trueNegated;
		this.name = name;
	}

	/**
	 * Create a new Atom.
	 * 
	 * @param trueNegated
	 *            true if the atom is negated
	 * @param name
	 *            atom's name
	 * @param att
	 *            atom's attributes
	 */
	public NormalAtom(boolean trueNegated, String name, List<Term> att) {
		this.neg = trueNegated;
		this.name = name;
		// The elements are copied into this atom's own list, so later changes to att do not affect
		// it, though the Term objects are shared.
		for (Term term : att) {
			this.attrs.add(term);
		}
	}

	/**
	 * Create a new Atom.
	 * 
	 * @param name
	 *            atom's name
	 * @param att
	 *            atom's attributes
	 */
	public NormalAtom(String name, ArrayList<SimpleTerm> att) {
		this.name = name;
		for (SimpleTerm term : att) {
			this.attrs.add(term);
		}
	}

	/**
	 * Check if the attributes have the form "n .. m", as the parser gives them, before the builder
	 * joins them into one term; a bound may be a number or a constant declared by #const.
	 * 
	 * @return true if the atom is a facts shortcut not yet joined, false otherwise
	 */
	public boolean isTempFactsShortcut() {

		// A facts shortcut is exactly three attributes with ".." in the middle, e.g. p(1..5)
		// stored as [1, .., 5].
		if (this.attrs.size() == 3)
			if (this.attrs.get(1).toString().equals("..")) {
				return true;
			} else
				return false;
		else
			return false;
	}

	/**
	 * Check if the atom is a facts shortcut joined by the builder: one term "n..m", e.g. p(1..5).
	 * 
	 * @return true if the atom is a facts shortcut, false otherwise
	 */
	public boolean isFactsShortcut() {
		return this.attrs.size() == 1 && !this.attrs.get(0).isComplex()
				&& this.attrs.get(0).toString().matches("[^\"]+\\.\\.[^\"]+");
	}

	/**
	 * Create a new builtin Atom.
	 * 
	 * @param sx
	 *            first built-in's attribute
	 * @param op
	 *            operator of the built-in
	 * @param dx
	 *            second built-in's attribute
	 */
	public NormalAtom(String sx, String op, String dx) {
		// For a built-in the operator is kept as the name, e.g. X < Y gives name "<" and
		// attributes [X, Y].
		this.name = op;
		this.attrs.add(new SimpleTerm(sx));
		this.attrs.add(new SimpleTerm(dx));
		this.setBuiltin(true);
	}

	/**
	 * Create a new builtin Atom.
	 * 
	 * @param sx
	 *            first built-in's attribute
	 * @param op
	 *            operator of the built-in
	 * @param dx
	 *            second built-in's attribute
	 */
	public NormalAtom(Term sx, String op, Term dx) {
		this.name = op;
		this.attrs.add(sx);
		this.attrs.add(dx);
		this.setBuiltin(true);
	}

	/**
	 * Create a new builtin Atom.
	 * 
	 * @param op
	 *            operator of the built-in
	 * @param sx
	 *            first built-in's attribute
	 * @param dx
	 *            second built-in's attribute
	 */
	public NormalAtom(String op, Term sx, Term dx) {
		this(sx, op, dx);
	}

	/**
	 * Create a new builtin Atom as assignament
	 * 
	 * @param op
	 *            operator of the built-in
	 * @param sx
	 *            result of the assignament
	 * @param dx1
	 *            first operand
	 * @param dx2
	 *            second operand
	 */
	public NormalAtom(String op, String sx, String dx1, String dx2) {
		// Assignment form: Z = X + Y gives name "+" and attributes [Z, X, Y], the result first.
		this.name = op;
		this.attrs.add(new SimpleTerm(sx));
		this.attrs.add(new SimpleTerm(dx1));
		this.attrs.add(new SimpleTerm(dx2));
		this.setBuiltin(true);
	}

	/**
	 * Create a new builtin Atom as assignament
	 * 
	 * @param op
	 *            operator of the built-in
	 * @param sx
	 *            result of the assignament
	 * @param dx1
	 *            first operand
	 * @param dx2
	 *            second operand
	 */
	public NormalAtom(String op, Term sx, Term dx1, Term dx2) {
		this.name = op;
		this.attrs.add(sx);
		this.attrs.add(dx1);
		this.attrs.add(dx2);
		this.setBuiltin(true);
	}

	/**
	 * Verify if this atom contains a term
	 * 
	 * @param t1
	 *            the term to search
	 * @return true if contains the term t1, false otherwise
	 */
	public boolean containsTerm(Term t1) {
		Iterator<Term> iterator = this.attrs.iterator();
		Term t;
		while (iterator.hasNext()) {
			t = iterator.next();
			if (t.isComplex()) {
				if (((NormalAtom) t).containsTerm(t1))
					return true;
				continue;
			}
			if (t.toString().equals(t1.toString()))
				return true;
		}
		return false;
	}

	/**
	 * Verify if this atom contains a term
	 * 
	 * @param t1
	 *            the string representation of the term to search
	 * @return true if contains the term t1, false otherwise
	 */
	public boolean containsTerm(String t1) {
		Iterator<Term> iterator = this.attrs.iterator();
		Term t;
		while (iterator.hasNext()) {
			t = iterator.next();
			if (t.isComplex()) {
				if (((NormalAtom) t).containsTerm(t1))
					return true;
				continue;
			}
			// Terms are matched by their text, not by equals.
			if (t.toString().equals(t1))
				return true;
		}
		return false;
	}

	/**
	 * Retrieve the attribute at a given position
	 * 
	 * @param i
	 *            attribute's position
	 * @return the attribute at a given position
	 */
	public Term getAttributeAt(int i) {
		return this.attrs.get(i);
	}

	/**
	 * Check if an attribute is an arithmetic expression, such as X+1 in p(X+1)
	 * 
	 * @return true if an attribute is an arithmetic expression, false otherwise
	 */
	public boolean containsArithmeticExpression() {
		for (Term t : this.attrs)
			if (t instanceof ExpressionTerm)
				return true;
		return false;
	}

	/**
	 * Retrieve the name of the atom
	 * 
	 * @return the name of the atom
	 */
	public String getName() {
		return name;
	}

	/**
	 * Check if the atom is negated or not
	 * 
	 * @return true if the atom is negated, false otherwise
	 */
	public boolean isTrueNegated() {
		return neg;
	}

	/**
	 * Set the atom as positive/negative
	 * 
	 * @param trueNegated
	 *            true if the atom has to be set as negated, false otherwise
	 */
	public void setTrueNegated(boolean trueNegated) {
		this.neg = trueNegated;
	}

	/**
	 * Retrieve the atom's attributes
	 * 
	 * @return atom's attributes
	 */
	public List<Term> attributes() {
		return this.attrs;
	}

	/**
	 * Check if the atom is true-negated, as in -p(X)
	 * 
	 * @return true if the atom is true-negated
	 */
	public boolean isNeg() {
		return neg;
	}

	/**
	 * Retrieve the atom's arity
	 * 
	 * @return the atom's arity
	 */
	public int arity() {
		// p(1..5) holds three attributes but counts as one argument.
		if (this.isTempFactsShortcut())
			return 1;
		else
			return this.attrs.size();
	}

	/**
	 * Check if the atom is builtin or not
	 * 
	 * @return true if the atom is builtin, false otherwise
	 */
	public boolean isBuiltin() {
		return builtin;
	}

	/**
	 * Set the atom's name
	 * 
	 * @param s
	 *            the atom's name
	 */
	public void setName(String s) {
		this.name = s;
	}

	/**
	 * Add an attribute to the atom's attribute list
	 * 
	 * @param t
	 */
	public void addAttribute(Term t) {
		this.attrs.add(t);
	}

	/**
	 * Replace the attribute at a given position
	 * 
	 * @param pos
	 * @param term
	 */
	public void setAttributeAt(int pos, Term term) {
		this.attrs.set(pos, term);
	}

	/**
	 * Remove an attribute from the atom's attribute list
	 * 
	 * @param t
	 */
	public void removeAttribute(Term t) {
		// Removes only the first attribute equal to t.
		this.attrs.remove(t);
	}

	/**
	 * Remove an attribute from the atom's attribute list
	 * 
	 * @param pos
	 */
	public void removeAttributeAt(int pos) {
		this.attrs.remove(pos);
	}

	/**
	 * Check if the atom is complex
	 */
	public boolean isComplex() {
		// Always true, so containsTerm treats any atom held as an attribute as a nested term.
		return true;
	}

	/**
	 * Check if the atom is completely instantiated
	 * 
	 * @return true if it contains only constants, false if there are some variables
	 */
	public boolean isGround() {
		// An atom with no attributes counts as ground.
		Term t;
		Iterator<Term> iterator = this.attrs.iterator();
		while (iterator.hasNext()) {
			t = iterator.next();
			if (!t.isGround())
				return false;
		}
		return true;
	}

	/**
	 * Check if the atom is a constant
	 */
	public boolean isNumericConstant() {
		return false;
	}

	/**
	 * Check if the atom is a variable
	 */
	public boolean isVariable() {
		return false;
	}

	/**
	 * Collect the variables of all the attributes
	 */
	public List<Term> getVariables() {
		ArrayList<Term> ris = new ArrayList<Term>();
		for (Term t : this.attrs) {
			ris.addAll(t.getVariables());
		}
		return ris;
	}

	/**
	 * Check if there is a variable matching another one
	 */
	public boolean existsMatch(Term t) {
		return false;
	}

	/**
	 * Set or remove builtin status for the atom
	 * 
	 * @param b
	 *            true if the atom has to be set as builtin, false otherwise
	 */
	public void setBuiltin(boolean b) {
		builtin = b;
	}

	/**
	 * Retrieve atom's attributes
	 * 
	 * @return atom's attributes
	 */
	public ArrayList<Term> getAttrs() {
		return this.attrs;
	}

	public List<Term> getAttributes() {
		return this.attrs;
	}

	/**
	 * Replace the atom's attributes
	 * 
	 * @param attrs
	 *            the new attributes
	 */
	public void setAttrs(ArrayList<Term> attrs) {
		this.attrs = attrs;
	}

	/**
	 * Clones a NormalAtom.
	 * 
	 * @return an exact clone of the NormalAtom.
	 */
	@Override
	public NormalAtom clone() {
		// Terms are cloned one by one, so the copy can be edited without changing this atom.
		NormalAtom newAtom = new NormalAtom(this.neg, name);
		newAtom.setBuiltin(builtin);
		for (Term term : this.attrs)
			newAtom.addAttribute(term.clone());
		return newAtom;
	}

	public int getAtomBeginColumn() {
		return atomBeginColumn;
	}

	public void setAtomBeginColumn(int atomBeginColumn) {
		this.atomBeginColumn = atomBeginColumn;
	}

	public int getAtomBeginLine() {
		return atomBeginLine;
	}

	public void setAtomBeginLine(int atomBeginLine) {
		this.atomBeginLine = atomBeginLine;
	}

	public int getAtomEndLine() {
		return atomEndLine;
	}

	public void setAtomEndLine(int atomEndLine) {
		this.atomEndLine = atomEndLine;
	}

	public int getAtomEndColumn() {
		return atomEndColumn;
	}

	public void setAtomEndColumn(int atomEndColumn) {
		this.atomEndColumn = atomEndColumn;
	}

	public boolean equals(Object obj) {
		if (obj instanceof NormalAtom) {
			NormalAtom other = (NormalAtom) obj;
			// Names are compared after trimming, so surrounding spaces do not break equality;
			// source positions are ignored.
			if (this.neg == other.neg && this.builtin == other.builtin
					&& this.name.trim().equals(other.name.trim())
					&& this.attrs.equals(other.attrs)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Hash consistent with equals: negation, built-in status, trimmed name and attributes.
	 */
	@Override
	public int hashCode() {
		return java.util.Objects.hash(neg, builtin, name.trim(), attrs);
	}

	/**
	 * Retrieve string representation for the atom.
	 * 
	 * @return string representation for the atom
	 */
	public String toString() {
		// count runs one ahead of the terms printed, so a separator follows every term but the
		// last: with three terms, count reaches 2 and 3 (separator) and then 4 (none).
		int count = 1;
		StringBuilder res = new StringBuilder();

		if (this.isTempFactsShortcut()) {
			res.append(name);
			res.append("(");
			res.append(this.attrs.get(0));
			res.append("..");
			res.append(this.attrs.get(2));
			res.append(")");

		} else if (!builtin) {
			// '-' is written when neg is true.
			if (this.isTrueNegated())
				res.append('-');
			res.append(this.getName());
			// With no attributes only the name is printed, e.g. "q", without parentheses.
			if (this.arity() > 0)
				res.append('(');
			for (Term t : this.attrs) {
				res.append(t);

				count++;
				if (this.attrs.size() != 1 && this.attrs.size() >= count)
					res.append(", ");
			}
			if (this.arity() > 0)
				res.append(')');
		} else {
			// Two attributes print as "X < Y", three as "Z = X + Y"; a built-in of any other size
			// prints as an empty string.
			if (this.attrs.size() == 2) {
				res.append(this.attrs.get(0));
				res.append(' ');
				res.append(name);
				res.append(' ');
				res.append(this.attrs.get(this.attrs.size() - 1));
			} else if (this.attrs.size() == 3) {
				res.append(this.attrs.get(0));
				res.append(' ');
				res.append('=');
				res.append(' ');
				res.append(this.attrs.get(1));
				res.append(' ');
				res.append(name);
				res.append(' ');
				res.append(this.attrs.get(2));
			}
		}
		return res.toString();
	}

}
