/*
 * Checks the safety of a rule and collects every violation as a SafetyError rather than stopping
 * at the first. Head variables must be bound by the body or be existential, and existential terms
 * must be variables found in the head and not bound by the body. Aggregate terms must be bound
 * inside the aggregate, and unsafe body variables must be bound by a positive body literal. Arity
 * is not checked.
 */
package it.cynotro.mat.aspcore2.program;

import it.cynotro.mat.dlv.program.AggregateAtom;
import it.cynotro.mat.dlv.program.Atom;
import it.cynotro.mat.dlv.program.Conjunction;
import it.cynotro.mat.dlv.program.ExistentialAtom;
import it.cynotro.mat.dlv.program.Literal;
import it.cynotro.mat.dlv.program.NormalAtom;
import it.cynotro.mat.dlv.program.Rule;
import it.cynotro.mat.dlv.program.SimpleTerm;
import it.cynotro.mat.dlv.program.Term;
import it.cynotro.mat.dlv.program.error.ArityError;
import it.cynotro.mat.dlv.program.error.SafetyError;

import java.util.ArrayList;
import java.util.List;

public class AspCore2Rule extends Rule {

	public AspCore2Rule(Conjunction body) {
		super(body);
	}

	public AspCore2Rule(AspCore2Disjunction head, Conjunction body) {
		super(head, body);
	}


	@Override
	public List<SafetyError> getSafetyErrors() {
		List<SafetyError> errors = new ArrayList<SafetyError>();
		List<Term> positiveTermsInBody = getSafeTermsInBody();

		for (Atom atom : getHead()) {
			List<SimpleTerm> terms = getAllTermsInAtom((NormalAtom)atom);
			for (Term term : terms) {
				if (((SimpleTerm)term).isVariable()) {
					// A head variable is safe when it is among the body's safe terms or the rule's
					// existential terms; in p(X,Y) :- q(X). Y is reported unless it is
					// existential.
					if (!positiveTermsInBody.contains(term) && !getExistentialTerms().contains(term)) {
						String message = "In the Rule '" + this.toString() + "' the variable '" + ((SimpleTerm) term).getContent() + "' used in the head is not safe";

						SafetyError error = new SafetyError(message, this, term, true, false);
						errors.add(error);
					}
				}
				else
				if (((SimpleTerm)term).getContent().equals("_")) {
					String message = "In the Rule '" + this.toString() + "' the term '_" + "' used in the head is not safe";
				
					SafetyError error = new SafetyError(message, this, term, true, false);
					errors.add(error);
				}
			}

			// existential terms must be variables that occur in the head but not in the body
			if (atom instanceof ExistentialAtom) {
				List<Term> existsTerms = ((ExistentialAtom) atom).getExist().getTerms();
				// varsInHead covers the whole head, so an existential variable passes if it occurs
				// in any head atom, not only in this one.
				List<Term> varsInHead = getHead().getVariables();
				
				for (Term existsTerm: existsTerms) {
					//check if not a variable
					if (!existsTerm.isVariable()){
						String message = "In the Rule '" + this.toString() + "' the exixtential term '" + existsTerm + "' can't be a ground term"; 

						SafetyError error = new SafetyError(message, this, existsTerm, true, false);
						errors.add(error);
					}else{
						if(positiveTermsInBody.contains(existsTerm)) {
							String message = "In the Rule '" + this.toString() + "' the exixtential variable '" + existsTerm + "' can't appear in the body of the rule";

							SafetyError error = new SafetyError(message, this, existsTerm, true, false);
							errors.add(error);
						}
						
						if(!varsInHead.contains(existsTerm)) {
							String message = "In the Rule '" + this.toString() + "' the exixtential variable '" + existsTerm + "' must be appear in the head of the rule";
							SafetyError error = new SafetyError(message, this, existsTerm, true, false);
							errors.add(error);
						}
					} 
				}			
			}
		}
		
		// Safe Aggregates
		 for (Literal literal: getBody()) {
			 if (literal.getAtom() instanceof AggregateAtom) {
				 AggregateAtom aggregate = (AggregateAtom) literal.getAtom();
				 // localVariables holds, as text, the variables of the positive normal atoms in
				 // the aggregate body; #count{V : a(V)} passes the later check while #count{W :
				 // a(V)} reports W.
				 List<String> localVariables = new ArrayList<String>();

				 // For an AspCore2AggregateAtom, getBody and getVars merge all its elements, so
				 // the elements are checked together and a term of one element counts as bound by
				 // a positive atom of another.
				 for (Literal l : aggregate.getBody()){
					 if (l.isPositive()){
						 Atom atom = l.getAtom();

						 if (atom instanceof NormalAtom) {
							 List<SimpleTerm> terms = getAllTermsInAtom((NormalAtom) atom);

							 for (Term term : terms) {
								 if (((SimpleTerm) term).isVariable()) {
									 localVariables.add(((SimpleTerm) term).getContent());
								 }
							 }
						 }
					 }
				 }
				 
				 List<Term> unsafeTerms = aggregate.getBody().getUnsafeTerms();
				 List<Term> safeTerms = aggregate.getBody().getSafeTerms(true);
				 for (Term unsafeTerm : unsafeTerms) {
					 // A variable that the rule's body binds is global to the aggregate, hence safe.
					 if (!safeTerms.contains(unsafeTerm) && !positiveTermsInBody.contains(unsafeTerm)) {
						 String message = "In the Rule '" + this.toString() + "' the local variable '" + unsafeTerm.toString() + "' in the aggregate '" + aggregate.toString() + "' is not safe";

						 SafetyError error = new SafetyError(message, this, unsafeTerm, false, true);
						 errors.add(error);
					 }
				 }

				 // Aggregated terms are matched by text against localVariables, which holds only
				 // the positive atoms, so a term bound only by a negated literal is reported.
				 for (Term aggrTerm : aggregate.getVars()){
					 if (!localVariables.contains(aggrTerm.toString())) {
						 String message = "In the Rule '" + this.toString() + "' the local variable '" + aggrTerm.toString() + "' in the aggregate '" + aggregate.toString() +"' is undefined in the aggregate body";

						 SafetyError error = new SafetyError(message, this, aggrTerm, false, true);
						 errors.add(error);
					 }
				 }
			 }
		}

		// Safe Terms in the Body
		List<Term> unsafeTerm = getUnsafeTermsInBody();

		// Body terms are reported unless a positive body literal binds them, and "_" gets its own
		// message; these errors carry false, false, unlike head errors (true, false) and aggregate
		// errors (false, true).
		for (Term negativeTerm : unsafeTerm) {
			if (!positiveTermsInBody.contains(negativeTerm)) {			
				String message = "In the Rule '" + this.toString() + "' the variable '" + negativeTerm + "' used in the body is not safe";
				if (negativeTerm.toString().equals("_")) {
					message = "In the Rule '" + this.toString() + "' the underscore used in the body is not safe";
				}
				SafetyError error = new SafetyError(message, this, negativeTerm, false, false);
				errors.add(error);
			}
		}
		return errors;
	}
	
	@Override
	public List<ArityError> getArityErrors() {
		// Arity is not checked for these rules; the result is always an empty list.
		return new ArrayList<ArityError>();
	}
}
