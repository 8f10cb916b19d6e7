/*
 * A disjunction is a list of atoms that renders as its atoms joined by " v ". It offers queries
 * over the list: variable freeness, groundness, the predicates used, terms, existential atoms and
 * arithmetic. It also offers in-place predicate renaming and a deep clone. Most checks look only
 * at NormalAtom elements and skip builtins where predicate names matter.
 */
package it.cynotro.mat.dlv.program;

import java.util.ArrayList;
import java.util.List;

public class Disjunction extends ArrayList<Atom> {

	private static final long serialVersionUID = 2L;
	

	// default constructor
	public Disjunction() {
		super();
	}// end Disjunction()


	/**
	 * Each atom is cast to NormalAtom, so any other Atom subtype throws ClassCastException.
	 * ExistentialAtom passes the cast because it extends NormalAtom.
	 */
	public Disjunction(Atom a) {
		super();
		this.add((NormalAtom)a);
	}// end Disjunction()


	public Disjunction(List<Atom> lst) {
		super();
		for(Atom a: lst)
			this.add((NormalAtom)a);
	}// end Disjunction()



	/**
	 * Returns false only when t2 is a SimpleTerm whose content equals that of a variable
	 * SimpleTerm in some atom. A t2 that is not a SimpleTerm, or an empty disjunction, always
	 * yields true.
	 */
	public boolean isFree(Term t2){ 
		if(t2 instanceof SimpleTerm) {
			for(Atom a: this) {
				List<Term> v2 = ((NormalAtom)a).getVariables(); 
				for(Term t: v2) { 
					if(t instanceof SimpleTerm && ((SimpleTerm)t).isVariable() &&
							((SimpleTerm)t2).getContent().equals(((SimpleTerm)t).getContent())) {
						return false;
					} 
				} 
			} 
		}  
		return true;
	}// end isFree()


	public boolean isGround(){
		for(Atom a: this) {
			if(!a.isGround()) return false;
		}
		return true;
	}// end isGround()


	/**
	 * Builds predicates from name and arity, in order of first appearance. Duplicates are removed
	 * with contains, so this depends on ProgramPredicate.equals.
	 */
	public List<ProgramPredicate> getPredicates(){
		List<ProgramPredicate> lst = new ArrayList<ProgramPredicate>();
		for(Atom a: this) {
			if(a instanceof NormalAtom) {
				ProgramPredicate pp = new ProgramPredicate(a.getName(), ((NormalAtom)a).arity());
				if(!lst.contains(pp)) lst.add(pp);
			}
		}
		return lst;
	} // end getPredicates()


	public boolean hasExistentialTerms(){
		for(Atom a: this){
			if(a instanceof ExistentialAtom) return true;
		}
		return false;
	}// end hasExistentialTerms

	/**
	 * count runs one ahead of the atoms written so far. For three atoms, the separator is added
	 * after atoms one and two (3>=2, 3>=3) but not after atom three (3>=4 fails). A single atom
	 * gets no separator, and an empty list gives "".
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		int count = 1;
		for(Atom a: this) {
			sb.append(a);
			count++;
			if(this.size() != 1 && this.size() >= count)
				sb.append(" v ");
		} 
		return sb.toString();
	}// end toString()


	/**
	 * Each atom is cloned, so renaming in the copy leaves the original untouched.
	 */
	public Disjunction clone(){
		Disjunction nd = new Disjunction();
		for(Atom a: this){
			nd.add(a.clone());
		}
		return nd;
	}// end clone()


	public void renamePredicate(String oldName,String newName){
		for(Atom a: this){
			if(a instanceof NormalAtom && !((NormalAtom)a).isBuiltin() && a.getName().equals(oldName))
				a.setName(newName);
		}
	}// end renamePredicate()


	/**
	 * A name starting with "#" always gives false. Builtin atoms are never matched.
	 */
	public boolean containsPredicate(String pred){
		if(!pred.startsWith("#")){
			for(Atom a: this){
				if(a instanceof NormalAtom && !((NormalAtom)a).isBuiltin() && a.getName().equals(pred)){
					return true;
				}
			}
		}
		return false;
	}// end containsPredicate


	public Atom getFirstAtomUsingPredicate(String pred){
		for(Atom a: this){
			if(a instanceof NormalAtom && !((NormalAtom)a).isBuiltin() && a.getName().equals(pred)){
				return a;
			}
		}
		return null;
	}// end getFirstAtomUsingPredicate()


	public boolean containsTerm(String value){
		for(Atom a: this){
			if(a instanceof NormalAtom && ((NormalAtom)a).containsTerm(value)) return true;
		}
		return false;
	}// containsTerm()


	/**
	 * Variables are concatenated atom by atom; duplicates across atoms are kept.
	 */
	public List<Term> getVariables(){
		List<Term> result = new ArrayList<Term>();
		for(Atom a: this){
			result.addAll(a.getVariables());
		}
		return result;
	}// end getVariables()


	/**
	 * Check if an Atom of the disjunction contains an arithmetic expression
	 */
	public boolean containsArithmeticExpression() {
		for(Atom a: this) {
			if(a instanceof NormalAtom) 
				if(((NormalAtom)a).containsArithmeticExpression()) return true;
		}
		return false;
	}// end containsArithmeticExpression()


	public boolean containsExistentialTerms(){
		for(Atom a: this){
			if(a instanceof ExistentialAtom) return true;
		}
		return false;
	}// end containsExistentialTerms()


}// end class Disjunction
