/*
 * Turns a choice rule into disjunctive rules plus a count constraint. It also prints the rule,
 * groups its atoms by predicate name and lists its safety errors. expand() reads the Choice's
 * elements and guards together with the inherited body and builds a new Program, numbering helper
 * predicates through the counter field that it resets on entry. getSafetyErrors() tests the choice
 * terms, both guards, the body aggregates and the remaining body terms against the terms the body
 * makes safe.
 */
package it.cynotro.mat.aspcore2.program;

import it.cynotro.mat.dlv.program.AggregateAtom;
import it.cynotro.mat.dlv.program.Atom;
import it.cynotro.mat.dlv.program.Conjunction;
import it.cynotro.mat.dlv.program.Disjunction;
import it.cynotro.mat.dlv.program.Literal;
import it.cynotro.mat.dlv.program.NormalAtom;
import it.cynotro.mat.dlv.program.Program;
import it.cynotro.mat.dlv.program.Rule;
import it.cynotro.mat.dlv.program.SimpleTerm;
import it.cynotro.mat.dlv.program.Term;
import it.cynotro.mat.dlv.program.error.SafetyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChoiceRule extends AspCore2Rule {

	/**
	 * The head; its elements, guard terms and guard operators drive expand, toString and the
	 * safety checks.
	 */
	Choice choice;
	/**
	 * Prefix for every helper predicate that expand generates; the suffix is the element index or,
	 * for the collector, the element count.
	 */
	String newPredicateName = "newPredicate";
	/**
	 * Numbers the per-element helper predicates. expand() resets it on each call, and clone() does
	 * not copy it.
	 */
	int newPredicateCounter = 0;

	public ChoiceRule(Choice choice, Conjunction conjunction) {
		super(conjunction);
		this.choice = choice;
	}

	/**
	 * @return the choice
	 */
	public Choice getChoice() {
		return choice;
	}

	/**
	 * For each element it emits "atom | newPredicateI(args) :- body, conditions." and
	 * "newPredicateN(atom) :- body, conditions, atom.". It then adds a headless rule with the body
	 * and a #count over newPredicateN that carries the guards. With 3 elements, on every call,
	 * the elements use newPredicate0..2 and the collector uses newPredicate3.
	 */
	public Program expand() {
		Program program = new Program();
		newPredicateCounter = 0;
		for (ChoiceElement choiceElement : getChoice().getElements()) {
			Disjunction disjunctionR1 = new Disjunction();
			Conjunction conjunctionR1 = new Conjunction();
			Disjunction disjunctionR2 = new Disjunction();
			Conjunction conjunctionR2 = new Conjunction();

			// Each element atom is cast to NormalAtom, so any other kind of atom ends expand with
			// a ClassCastException.
			NormalAtom elementAtom = (NormalAtom) choiceElement.getAtom();
			disjunctionR1.add(elementAtom.clone());

			Atom supportAtom = new NormalAtom(newPredicateName + newPredicateCounter);
			disjunctionR1.add(supportAtom);
			// The helper atom copies the element atom's arguments as clones, so it has the same
			// arity and variables; for example, a(X,Y) pairs with newPredicate0(X,Y).
			for (Term term : elementAtom.getAttributes()) {
				supportAtom.getAttributes().add(term.clone());
			}

			// Body literals and element conditions are cloned separately into each rule, so the
			// two rules share no Literal objects.
			for (Literal literal : getBody()) {
				conjunctionR1.add(literal.clone());
				conjunctionR2.add(literal.clone());
			}
			for (Literal literal : choiceElement.getLiterals()) {
				conjunctionR1.add(literal.clone());
				conjunctionR2.add(literal.clone());
			}

			program.add(new Rule(disjunctionR1, conjunctionR1));

			// Every element's second rule uses the same collector name, newPredicate plus the
			// element count, so all chosen atoms land in one predicate.
			NormalAtom supportAtomR2 = new NormalAtom(newPredicateName + getChoice().getElements().size());
			supportAtomR2.addAttribute((Term) choiceElement.getAtom());
			disjunctionR2.add(supportAtomR2);
			// Adding the element atom to the body makes the collector atom hold only when that
			// atom was chosen.
			conjunctionR2.add(new Literal(choiceElement.getAtom().clone()));
			program.add(new Rule(disjunctionR2, conjunctionR2));
			newPredicateCounter++;
		}

		// The closing constraint gets only the rule body and no element condition, so it applies
		// once per body match.
		Conjunction conjunctionR3 = new Conjunction();
		for (Literal literal : getBody()) {
			conjunctionR3.add(literal.clone());
		}

		// VARIABLE IS "VAR"
		ArrayList<SimpleTerm> aggrVars = new ArrayList<SimpleTerm>();
		aggrVars.add(new SimpleTerm("VAR"));
		// The count ranges over the single argument of the collector atom, which uses the same VAR
		// that is listed as the aggregate variable.
		Conjunction aggregateSetConjunction = new Conjunction();
		NormalAtom tmpAggregateAtom = new NormalAtom(newPredicateName + getChoice().getElements().size());
		tmpAggregateAtom.addAttribute(new SimpleTerm("VAR"));
		aggregateSetConjunction.add(new Literal(tmpAggregateAtom));
		AggregateAtom aggregateAtom = new AggregateAtom("#count", aggrVars, aggregateSetConjunction);
		// The literal wraps this same AggregateAtom object, so the guards set on it below still
		// take effect after it is added.
		conjunctionR3.add(new Literal(false, aggregateAtom));
		// A null guard term leaves that side of the count unbounded; with only a right term such
		// as 2, the count gets an upper guard alone.
		if (getChoice().getLeftTerm() != null) {
			aggregateAtom.setLowOp(getChoice().getLeftOperator());
			aggregateAtom.setLowerGuard(getChoice().getLeftTerm());
		}
		if (getChoice().getRightTerm() != null) {
			aggregateAtom.setUpOp(getChoice().getRightOperator());
			aggregateAtom.setUpperGuard(getChoice().getRightTerm());
		}

		program.add(new Rule(conjunctionR3));

		return program;

	}

	public static void main(String[] args) {
		NormalAtom at = new NormalAtom("ciccio");
	}

	/**
	 * An empty body prints just the choice followed by a period; otherwise the output takes the
	 * form "choice :- body.".
	 */
	@Override public String toString() {
		if (getBody().isEmpty()) {
			return choice.toString() + ".";
		} else {
			return choice.toString() + " :- " + getBody().toString() + ".";
		}
	}

	/**
	 * Groups atoms by predicate name from the choice's atom list, the non-aggregate body literals
	 * and the literals inside body aggregates, expanding each atom with getAllAtomInAtom. Atoms
	 * that are not NormalAtoms are skipped, and when a name appears twice, both atoms are appended
	 * to its list.
	 */
	@Override public HashMap<String, List<Atom>> getClassifiedAtoms() {
		HashMap<String, List<Atom>> atoms = new HashMap<String, List<Atom>>();
		for (Atom atomTmp : choice.getAtomList()) {
			if (atomTmp instanceof NormalAtom) {
				for (NormalAtom atom : getAllAtomInAtom((NormalAtom) atomTmp)) {
					if (!atoms.containsKey(atom.getName())) {
						atoms.put(atom.getName(), new ArrayList<Atom>());
					}
					atoms.get(atom.getName()).add(atom);
				}
			}
		}
		for (Literal literal : getBody()) {
			if (!literal.isAggregate()) {
				Atom tmpAtom = literal.getAtom();
				if (tmpAtom instanceof NormalAtom) {
					for (Atom atom : getAllAtomInAtom((NormalAtom) tmpAtom)) {
						if (!atoms.containsKey(atom.getName())) {
							atoms.put(atom.getName(), new ArrayList<Atom>());
						}
						atoms.get(atom.getName()).add(atom);
					}
				}

			} else {
				AggregateAtom aggregate = (AggregateAtom) literal.getAtom();
				for (Literal l : aggregate.getBody()) {
					Atom aTmp = l.getAtom();
					if (aTmp instanceof NormalAtom) {
						for (Atom a : getAllAtomInAtom((NormalAtom) aTmp)) {
							if (!atoms.containsKey(a.getName())) {
								atoms.put(a.getName(), new ArrayList<Atom>());
							}
							atoms.get(a.getName()).add(a);
						}
					}
				}
			}
		}
		return atoms;
	}

	/**
	 * The two flags passed to SafetyError follow a fixed pattern: true,false for choice and guard
	 * terms, false,true for aggregate variables, and false,false for body terms.
	 */
	@Override public List<SafetyError> getSafetyErrors() {
		List<SafetyError> errors = new ArrayList<SafetyError>();
		// The membership tests below use List.contains, so a term counts as bound when it equals
		// one of these body terms.
		List<Term> positiveTermsInBody = getSafeTermsInBody();
		List<Term> unsafeTermInChoice = getChoice().getUnsafeTerms();
		for (Term term : unsafeTermInChoice) {
			// Only SimpleTerms are checked. A variable is reported if the body does not bind it,
			// and a non-variable term whose content is "_" is always reported.
			if (term instanceof SimpleTerm) {
				if (((SimpleTerm) term).isVariable()) {
					if (!positiveTermsInBody.contains(term)) {
						String message = "In the Rule '" + toString() + "' the variable '"
								+ ((SimpleTerm) term).getContent() + "' used in the choice is not safe";
						SafetyError error = new SafetyError(message, this, term, true, false);
						errors.add(error);
					}
				} else if (((SimpleTerm) term).getContent().equals("_")) {
					String message = "In the Rule '" + toString() + "' the term '_' used in the head is not safe";
					SafetyError error = new SafetyError(message, this, term, true, false);
					errors.add(error);
				}
			}
		}

		Term guardTerm = getChoice().getRightTerm();
		// Only variable guards need binding; a constant guard such as 3 passes.
		if (guardTerm != null && guardTerm.isVariable()) {
			if (!positiveTermsInBody.contains(guardTerm)) {
				String message = "In the Rule '" + toString() + "' the variable '" + ((SimpleTerm) guardTerm).getContent()
						+ "' used in the choice as guard is not safe";
				SafetyError error = new SafetyError(message, this, guardTerm, true, false);
				errors.add(error);
			}
		}

		guardTerm = getChoice().getLeftTerm();
		if (guardTerm != null && guardTerm.isVariable()) {
			if (!positiveTermsInBody.contains(guardTerm)) {
				String message = "In the Rule '" + toString() + "' the variable '" + ((SimpleTerm) guardTerm).getContent()
						+ "' used in the choice as guard is not safe";
				SafetyError error = new SafetyError(message, this, guardTerm, true, false);
				errors.add(error);
			}
		}

		// AGGREGATE CHECK
		for (Literal literal : getBody()) {
			if (literal.getAtom() instanceof AggregateAtom) {
				AggregateAtom aggregate = (AggregateAtom) literal.getAtom();
				// Collects the names of variables in positive NormalAtom literals of the aggregate
				// body; each aggregate variable must appear among these names.
				List<String> localVariables = new ArrayList<String>();
				for (Literal l : aggregate.getBody()) {
					if (l.isPositive()) {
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
						String message = "In the Rule '" + toString() + "' the local variable '" + unsafeTerm.toString()
								+ "' in the aggregate '" + aggregate.toString() + "' is not safe";
						SafetyError error = new SafetyError(message, this, unsafeTerm, false, true);
						errors.add(error);
					}
				}

				// Each aggregate variable is matched by its string form against the collected
				// names and is checked separately with isFree, so one variable can yield two
				// errors.
				for (Term aggrTerm : aggregate.getVars()) {
					if (!localVariables.contains(aggrTerm.toString())) {
						String message = "In the Rule '" + toString() + "' the local variable '" + aggrTerm.toString()
								+ "' in the aggregate '" + aggregate.toString() + "' is undefined in the aggregate body";
						SafetyError error = new SafetyError(message, this, aggrTerm, false, true);
						errors.add(error);
					}
					if (!isFree(aggrTerm)) {
						String message = "In the Rule '" + toString() + "' the local variable '" + aggrTerm.toString()
								+ "' in the aggregate '" + aggregate.toString() + "' is not free";
						SafetyError error = new SafetyError(message, this, aggrTerm, false, true);
						errors.add(error);
					}

				}
			}
		}

		// Remaining body terms that need binding are reported when no positive body literal binds
		// them; an underscore gets its own message.
		List<Term> unsafeTerm = getUnsafeTermsInBody();
		for (Term negativeTerm : unsafeTerm) {
			if (!positiveTermsInBody.contains(negativeTerm)) {
				String message = "In the Rule '" + toString() + "' the variable '" + negativeTerm + "' used in the body is not safe";
				if (negativeTerm.toString().equals("_")) {
					message = "In the Rule '" + toString() + "' the underscore used in the body is not safe";
				}
				SafetyError error = new SafetyError(message, this, negativeTerm, false, false);
				errors.add(error);
			}
		}

		return errors;
	}

	/**
	 * The copy is built from clones of the choice and body rather than the originals themselves.
	 */
	@Override public ChoiceRule clone() {
		return new ChoiceRule(getChoice().clone(), getBody().clone());
	}

}
