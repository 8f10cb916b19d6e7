/*
 * Holds a choice atom: an optional bound term and operator on each side of a list of elements,
 * printed as "L op {e1;e2} op R". getUnsafeTerms collects the variables of the element atoms and
 * of negated literals, then drops those bound by any positive literal; getAllVariablesInAtom
 * gathers them, including those of nested atoms.
 */
package it.cynotro.mat.aspcore2.program;

import it.cynotro.mat.dlv.parser.expression.ExpressionTerm;
import it.cynotro.mat.dlv.program.Atom;
import it.cynotro.mat.dlv.program.Literal;
import it.cynotro.mat.dlv.program.NormalAtom;
import it.cynotro.mat.dlv.program.SimpleTerm;
import it.cynotro.mat.dlv.program.Term;

import java.util.ArrayList;
import java.util.List;

public class Choice {

	/**
	 * A null leftTerm or rightTerm means no bound on that side, and toString prints an operator
	 * only when its term is set.
	 */
	Term leftTerm=null;
	String leftOperator;
	List<ChoiceElement> elements;
	Term rightTerm;
	String rightOperator;
	
	public Choice()
	{
		elements = new ArrayList<ChoiceElement>();
		rightTerm=null;
	}
	
	@Override
	public Choice clone() {
		Choice choice = new Choice();
		choice.setLeftOperator(leftOperator);
		choice.setLeftTerm(leftTerm != null ? leftTerm.clone() : null);
		// Unlike leftTerm, rightTerm is passed to the copy by reference, not cloned; the elements
		// are cloned one by one.
		choice.setRightTerm(rightTerm);
		choice.setRightOperator(rightOperator);
		for(ChoiceElement element : elements)
			choice.addElement(element.clone());
		return choice;
	}
	
	// variables of the choice atoms and negated literals that are not bound by the positive
	// literals of any element
	public List<Term> getUnsafeTerms()
	{
		List<Term> unsafeTerms = new ArrayList<Term>();
		List<Term> safeTerms = new ArrayList<Term>();
		
		for(ChoiceElement element : elements) {
			unsafeTerms.addAll(getAllVariablesInAtom(element.getAtom()));
			for(Literal literal : element.getLiterals())
				if(literal.isPositive())
					safeTerms.addAll(getAllVariablesInAtom(literal.getAtom()));
				else
					unsafeTerms.addAll(getAllVariablesInAtom(literal.getAtom()));
		}
		
		// removeAll drops every occurrence and keeps duplicates otherwise, so {a(X) : b(X); c(Y) :
		// not d(Y)} leaves Y twice.
		unsafeTerms.removeAll(safeTerms);
		
		return unsafeTerms;
	}
	
	private List<SimpleTerm> getAllVariablesInAtom(Atom atom) {
		List<SimpleTerm> simpleTermList = new ArrayList<SimpleTerm>();
		
		List<Atom> toVisit = new ArrayList<Atom>();
		toVisit.add(atom);
		while (!toVisit.isEmpty())
		{
			// toVisit is a queue: remove(0) takes the oldest atom, and NormalAtom terms are queued
			// so nested atoms are searched too.
			Atom a = toVisit.remove(0);
			List<Term> terms = a.getVariables();
			for(Term term:terms) {
				// An expression's SimpleTerm attributes are collected; the checks below are
				// separate ifs, so the expression itself is then tested as SimpleTerm or
				// NormalAtom too.
				if (term instanceof ExpressionTerm)
				{
					for(Term tmpTerm : ((ExpressionTerm) term).attributes()){
						if (tmpTerm instanceof SimpleTerm)
							simpleTermList.add((SimpleTerm)tmpTerm);
					}
				}
				
				if(term instanceof SimpleTerm)
					simpleTermList.add((SimpleTerm)term);
				else if(term instanceof NormalAtom)
					toVisit.add((NormalAtom)term);
			}
		}
		
		return simpleTermList;
	}
	
	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		
		if(leftTerm!=null) {
			result.append(leftTerm.toString() + " " + leftOperator + " " );
		}
		
		result.append("{");
		for(int i=0; i<elements.size(); i++) {
			if(i>0)
				result.append(";");
			result.append(elements.get(i).toString());
		}
		result.append("}");
		
		if(rightTerm!=null) {
			result.append(" " + rightOperator + " " + rightTerm.toString());
		}
		
		return result.toString();
	}
	
	/**
	 * Gives the atoms of each element in turn, its choice atom first and then its literals' atoms,
	 * whatever their sign.
	 */
	List<Atom> getAtomList() {
		List<Atom> atomList = new ArrayList<Atom>();
		for(ChoiceElement element : elements)
		{
			atomList.add(element.getAtom());
			for(Literal literal : element.getLiterals())
				atomList.add(literal.getAtom());
		}
		return atomList;
	}
	
	public Term getLeftTerm() {
		return leftTerm;
	}

	public void setLeftTerm(Term leftTerm) {
		this.leftTerm = leftTerm;
	}

	public String getLeftOperator() {
		return leftOperator;
	}

	public void setLeftOperator(String leftOperator) {
		this.leftOperator = leftOperator;
	}

	public List<ChoiceElement> getElements() {
		return elements;
	}

	public void setElements(List<ChoiceElement> elements) {
		this.elements = elements;
	}
	
	public void addElement(ChoiceElement choiceElement) {
		elements.add(choiceElement);
	}

	public String getRightOperator() {
		return rightOperator;
	}

	public void setRightOperator(String rightOperator) {
		this.rightOperator = rightOperator;
	}
	
	public Term getRightTerm() {
		return rightTerm;
	}

	public void setRightTerm(Term rightTerm) {
		this.rightTerm = rightTerm;
	}
	
}
