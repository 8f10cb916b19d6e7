/*
 * Represents a query, a conjunction of body literals with no head, printed with a trailing
 * question mark. Most methods delegate to the held Conjunction, while arity and safety checks are
 * computed here from the literals, including atoms nested inside aggregate bodies.
 * getClassifiedAtoms groups atoms by predicate name and feeds getArityErrors, and the
 * conjunction's safe and unsafe term lists feed getSafetyErrors and isSafe. Source positions, name
 * and comment are plain state set by whoever builds the query.
 */
package it.cynotro.mat.dlv.program;

import it.cynotro.mat.dlv.metainfo.SimpleComment;
import it.cynotro.mat.dlv.program.error.ArityError;
import it.cynotro.mat.dlv.program.error.SafetyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * A body only rule
 * 
 *  
 */

public class Query implements ProgramExpression {
	
	/**
	 * Starts as an empty conjunction, so the no-argument constructor yields a query with an empty
	 * body; equals, hashCode and clone depend on this field alone.
	 */
	private Conjunction conjunction = new Conjunction();

	/**
	 * Begin line: getLine, setLine, getBeginLine and setBeginLine all read or write this one
	 * field.
	 */
	private int line;
	private int endLine;
	private int beginColumn;
	private int endColumn;
	SimpleComment comment;

	String name;
	
	public Query() {
		
	}
	/**
	 * Keeps the given conjunction itself rather than a copy, so later changes to that object show
	 * up in this query.
	 */
	public Query(Conjunction conjunction) {
		this.conjunction = conjunction;
	}
	
	public Conjunction body() {
		return conjunction;
	}
	
	public int bodySize() {
		return body().size();
	}

	@Override
	public int getLine() {
		return line;
	}
	public void setLine(int line) {
		this.line=line;
	}
	/** returns true if every literal of the conjunction is ground;
	 * @return true if every literal of the conjunction is ground, false otherwise */
	@Override
	public boolean isGround() {
		// An empty body has no literal that can fail the test, so it counts as ground.
		for (Literal lit:body()) {
			if(!lit.isGround())
				return false;
		}
		return true;
	}

	public String toString() {
		// The question mark suffix is part of the text used by compareTo and by every error
		// message.
		return conjunction.toString() + '?';
	}

	public String getName() {
		return name;
	}
	public String getNameAsAnnotation() {
	    // Returns null when no name is set, so callers must check before emitting; for the name q
	    // the result is %@name = q.
	    if(getName()!=null){
	        return "%@name = " + getName();
		}

	    return null;
	  }
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public List<ArityError> getArityErrors() {
		List<ArityError> errors = new ArrayList<ArityError>();
		
		HashMap<String, List<Atom>> atoms = getClassifiedAtoms();
		// Compares every pair i < j within a predicate-name group, taking the earlier atom's arity
		// as expected; for p(X), p(X,Y), p(Z) the pairs (0,1) and (1,2) mismatch, reporting p(X,Y)
		// expecting 1 and p(Z) expecting 2, while (0,2) agrees. Only pairs of two NormalAtom
		// instances are checked.
		for(String key : atoms.keySet()) {
			for(int i = 0; i < atoms.get(key).size() - 1; i++) {
				Atom a1 = atoms.get(key).get(i);
				
				for(int j = i + 1; j < atoms.get(key).size(); j++) {
					Atom a2 = atoms.get(key).get(j);
		
					if(a1 instanceof NormalAtom && a2 instanceof NormalAtom) {
						if(((NormalAtom)a1).arity() != ((NormalAtom)a2).arity()) {
							String errorText = "The atom '" + a2.toString() + "' in the rule " +
									"'"+toString()+"' expected arity " + ((NormalAtom)a1).arity(); 
							
							errors.add(new ArityError(errorText, this, a2, ((NormalAtom)a1).arity()));
						}
					}
				}
			}
		}
		
		return errors;
	}

	@Override
	public List<SafetyError> getSafetyErrors() {
		List<SafetyError> errors = new ArrayList<SafetyError>();
		
		// A body term from getUnsafeTermsInBody is reported at the end only when it is missing
		// from this list.
		List<Term> positiveVariableInBody = getSafeTermsInBody();
		
		for(Literal literal : conjunction){
			// An existential atom's quantified terms must each be a variable that also occurs
			// among the body's variables; any non-variable term is reported whether or not it
			// occurs elsewhere.
			if(literal.getAtom() instanceof ExistentialAtom){
				List<Term> existsTerms=((ExistentialAtom)literal.getAtom()).getExist().getTerms();
				List<Term> varsInHead=getBody().getVariables();
				for(Term existsTerm:existsTerms){
					if(existsTerm.isVariable()){
						if(!varsInHead.contains(existsTerm)){
							String message="In the Query '"+toString()+"' the exixtential variable '"+existsTerm+"' must be appear in the body of the query";
							SafetyError error=new SafetyError(message,this,existsTerm,true,false);
							errors.add(error);
						}
					}else{
						String message="In the Rule '"+toString()+"' the exixtential term '"+existsTerm+"' can't be a ground term";
						SafetyError error=new SafetyError(message,this,existsTerm,true,false);
						errors.add(error);
					}
				}
			}
			else if (literal.getAtom() instanceof AggregateAtom) {
				//Verifico che le variabili locali siano utilizzate all'interno dell'aggregato
				AggregateAtom aggregate = (AggregateAtom)literal.getAtom();
				
				//Estraggo le variabili locali dell'aggregato
				List<String> localVariables = new ArrayList<String>();
				// Collects variable names from positive NormalAtom literals of the aggregate body
				// only, so a variable appearing just in a negative literal counts as undefined.
				for (Literal l : aggregate.getBody()) {
					if (l.isPositive()) {
						Atom atom = l.getAtom();
						if (atom instanceof NormalAtom) {
							List<Term> terms = ((NormalAtom)atom).getVariables();
							for (Term term : terms) {
								if (term instanceof SimpleTerm && ((SimpleTerm)term).isVariable())
									localVariables.add(((SimpleTerm)term).getContent());
							}
						}
					}
				}
				
				// Each aggregate variable goes through three independent checks, so one variable
				// can yield up to three errors: undefined in the aggregate body, not free, and
				// shared with another aggregate.
				for (Term aggrTerm: aggregate.getVars()) {
					//Controllo che la variabile locale sia presente nelle variabili locali
					if (!localVariables.contains(aggrTerm.toString())) {
						String message="In the Query '"+toString()+"' the local variable '"+
						aggrTerm.toString()+"' in the aggregate '"+aggregate.toString()+"' is undefined in the aggregate body";
						SafetyError error=new SafetyError(message,this,aggrTerm,false, true);
						errors.add(error);
					}
					
					//Controllo che la variabile sia libera
					if (!isFree(aggrTerm)) {
						String message="In the Query '"+toString()+"' the local variable '"+
						aggrTerm.toString()+"' in the aggregate '"+aggregate.toString()+"' is not free";
						SafetyError error=new SafetyError(message,this,aggrTerm,false, true);
						errors.add(error);
					}
					
					if(conjunction.isUsedInAggregates(aggrTerm, aggregate)) {
						String message="In the Query '"+toString()+"' the local variable '"+
						aggrTerm.toString()+"' used in the aggregate '"+aggregate.toString()+"' can not match in others aggregate atom";
						SafetyError error = new SafetyError(message, this, aggrTerm, false, true);
						errors.add(error);
					}
				}
			}
		}

		// Each unsafe body term absent from the safe list becomes one error; the anonymous
		// variable _ gets its own message.
		for (Term negativeTerm : getUnsafeTermsInBody()) {
			if (!positiveVariableInBody.contains(negativeTerm)) {
				String message="In the Query '"+toString()+
				"' the variable '"+negativeTerm+"' used in the body is not safe";
				
				if(negativeTerm.toString().equals("_")) {
					message="In the Rule '"+toString()+"' the underscore used in the body is not safe";
				}
				
				SafetyError error=new SafetyError(message,this,negativeTerm,false, false);
				errors.add(error);
			}
		}
		
		return errors;
	}

	@Override
	public List<Term> getSafeTermsInBody() {
		return conjunction.getSafeTerms(true);
	}
	
	@Override
	public List<Term> getUnsafeTerms() {
		// With no head, the unsafe terms are just the body's, gathered into a fresh LinkedList.
		List<Term> terms = new LinkedList<Term>();
		
		terms.addAll(getUnsafeTermsInBody());
		
		return terms;
	}
	
	@Override
	public List<Term> getUnsafeTermsInBody() {
		return conjunction.getUnsafeTerms();
	}
	
	@Override
	public boolean isSafe() {
		// Depends only on the conjunction's unsafe-term list; the existential, aggregate and
		// safe-list checks of getSafetyErrors are not applied here.
		return getUnsafeTermsInBody().isEmpty();
	}
	
	@Override
	public boolean isTermSafe(Term a) {
		return !getUnsafeTermsInBody().contains(a);
	}

	@Override
	public void setComment(SimpleComment comment) {
		this.comment = comment;
	}
	
	@Override
	public SimpleComment getComment() {
		return comment;
	}

	@Override
	public List<ProgramPredicate> getPredicates() {
		return conjunction.getPredicates();
	}
	
	@Override
	public List<ProgramPredicate> getPredicatesInBody() {
		return conjunction.getPredicates();
	}
	
	@Override
	public List<ProgramPredicate> getPredicatesInHead() {
		// A query has no head, so this list is empty and getPredicates equals getPredicatesInBody.
		return new ArrayList<ProgramPredicate>();
	}
	
	@Override
	public HashMap<String, List<Atom>> getClassifiedAtoms() {
		// Groups atoms by predicate name, descending into aggregate bodies but keeping only their
		// NormalAtom literals; for a(X), #count{Y : b(Y)}, a(Z) the map holds a to [a(X), a(Z)]
		// and b to [b(Y)], and the aggregate atom itself is never added.
		HashMap<String, List<Atom>> atoms = new HashMap<String, List<Atom>>();
		
		for (Literal literal : conjunction) {
			if (!literal.isAggregate()) {
				Atom atom = literal.getAtom();
			
				if(!atoms.containsKey(atom.getName()))
					atoms.put(atom.getName(), new ArrayList<Atom>());
				
				atoms.get(atom.getName()).add(atom);
			} else {
				AggregateAtom aggregate = (AggregateAtom)literal.getAtom();
				
				for (Literal l : aggregate.getBody()) {
					Atom a = l.getAtom();
					if (a instanceof NormalAtom) {
						if(!atoms.containsKey(a.getName()))
							atoms.put(a.getName(), new ArrayList<Atom>());
						
						atoms.get(a.getName()).add(a);
					}
				}
			}
		}
		
		return atoms;
	}
	
	private boolean isFree(Term t) {
		return conjunction.isFree(t);
	}
	

	/**
	 * Same value as getLine, since both read the one begin-line field.
	 */
	public int getBeginLine() {
		return getLine();
	}
	@Override
	public void setBeginLine(int line) {
		this.line = line;
	}
	@Override
	public void setEndLine(int endLine) {
		this.endLine = endLine;

	}
	
	public int getEndLine() {
		return endLine;
	}
	@Override
	public void setBeginColumn(int beginColumn) {
		this.beginColumn = beginColumn;
	}
	@Override
	public int getBeginColumn() {
		return beginColumn;
	}

	public int getEndColumn() {
		return endColumn;
	}
	@Override
	public void setEndColumn(int endColumn) {
		this.endColumn = endColumn;
	}
	@Override
	public Conjunction getBody() {
		return conjunction;
	}
	@Override
	public Query clone() {
		// The copy carries only a cloned conjunction; positions keep their default of zero and
		// name and comment stay null.
		return new Query(conjunction.clone());
	}
	@Override
	public boolean containsPredicate(String predicateName) {
		return conjunction.containsPredicate(predicateName);
	}
	@Override
	public Atom getFirstAtomUsingPredicate(String predicateName) {
		return conjunction.getFirstAtomUsingPredicate(predicateName);
	}
	@Override
	public void renamePredicate(String oldName, String newName) {
		conjunction.renamePredicate(oldName, newName);
	}
	
	public void renameUnusedVariables(String newName) {
		// Counts occurrences of each simple-term name across body atoms, aggregate variables and
		// aggregate body atoms, whatever the literal's sign.
		HashMap<String, List<SimpleTerm>> occurrences=new HashMap<String, List<SimpleTerm>>();
		for(Literal l :this.conjunction) {
			Atom a=l.getAtom();
			if(a instanceof NormalAtom) {
				for(Term t: ((NormalAtom)a).getVariables()) {
					if(t instanceof SimpleTerm) {
						String name=((SimpleTerm)t).getContent();
						if(!occurrences.containsKey(name)) {
							occurrences.put(name, new ArrayList<SimpleTerm>());
						}
						occurrences.get(name).add((SimpleTerm)t);
					}
				}
			}else if(a instanceof AggregateAtom) {
				for(Term t: ((AggregateAtom)a).getVars()) {
					if(t instanceof SimpleTerm) {
						String name=((SimpleTerm)t).getContent();
						if(!occurrences.containsKey(name)) {
							occurrences.put(name, new ArrayList<SimpleTerm>());
						}
						occurrences.get(name).add((SimpleTerm)t);
					}
				}
				for(Literal litAggr: ((AggregateAtom)a).getBody()) {
					Atom atomAggr=litAggr.getAtom();
					if(atomAggr instanceof NormalAtom) {
						for(Term termAggr: ((NormalAtom)atomAggr).getVariables()) {
							if(termAggr instanceof SimpleTerm) {
								String name=((SimpleTerm)termAggr).getContent();
								if(!occurrences.containsKey(name)) {
									occurrences.put(name, new ArrayList<SimpleTerm>());
								}
								occurrences.get(name).add((SimpleTerm)termAggr);
							}
						}
					}
				}
			}
		}
		for(String variableName: occurrences.keySet()) {
			// Names seen exactly once are renamed in place; for p(X,Y), q(Y) only X occurs once,
			// so it becomes newName while both Y terms stay.
			if(occurrences.get(variableName).size()==1) {
				occurrences.get(variableName).get(0).setContent(newName);
			}
		}
	}
	
	public boolean containsAggregate() {
		return conjunction.containsAggregate();
	}
	@Override
	public int compareTo(Expression o) {
		// Orders by printed text, so the ordering is lexicographic on toString, question mark
		// included.
		return toString().compareTo(o.toString());
	}
	@Override
	public boolean containsTerm(String termValue) {
		return body().containsTerm(termValue);
	}
	
	
	@Override
	public int hashCode() {
		// Hashes only the conjunction, matching equals, so name, comment and source positions play
		// no part in equality or hashing.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((conjunction == null) ? 0 : conjunction.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Query other = (Query) obj;
		if (conjunction == null) {
			if (other.conjunction != null)
				return false;
		} else if (!conjunction.equals(other.conjunction))
			return false;
		return true;
	}
	
	@Override
	public void expandArithmeticExpression() {
		body().expandArithmeticExpression(0);
		
	}
	@Override
	public boolean containsArithmeticExpression() {		
		return body().containsArithmeticExpression();
	}

}
