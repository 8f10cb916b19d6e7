/*
 * Decides whether each rule of a program is shy. It first computes, for every argument position, a
 * set of ids of the existential variables whose nulls may reach that position, and then checks how
 * body variables share those sets. The constructor keeps only non-fact rules, followed by the
 * queries, so index i of the local program, of nullSets and of every ruleIndex refer to the same
 * expression. getShynessError builds empty sets and repeats propagation passes until nothing grows
 * or the pass budget in counter runs out. It then scans the rules and returns an error for the
 * first one that fails, or null when none does.
 */
package it.cynotro.mat.dlv.program;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ShynessCalculator {
	/**
	 * One body position of a variable. It records the expression index, the literal index in the
	 * nullSets layout (head atoms first, then body literals shifted by the head size) and the
	 * argument index.
	 */
	final class Occurrence {
		Integer ruleIndex;
		Integer literalIndex;
		Integer attributeIndex;
		/**
		 * Enclosing calculator, kept so that copy and clone can build new inner instances with the
		 * qualified owner.new form.
		 */
		private ShynessCalculator owner;

		public Occurrence(Integer ruleIndex, Integer literalIndex,
				Integer attributeIndex) {
			this.owner = ShynessCalculator.this;
			this.ruleIndex = ruleIndex;
			this.literalIndex = literalIndex;
			this.attributeIndex = attributeIndex;
		}

		private Occurrence copy() {
			return owner.new Occurrence(ruleIndex, literalIndex, attributeIndex);
		}

		@Override
		public final String toString() {

			// Prints the three indices separated by spaces, for example 2 3 0 for expression 2,
			// literal 3, argument 0.
			return "" + ruleIndex + " " + literalIndex + " " + attributeIndex;

		}

		@Override
		public final Object clone() throws CloneNotSupportedException {
			return owner.new Occurrence(this.ruleIndex, this.literalIndex, this.attributeIndex);

		}
	}

	/**
	 * Non-fact rules followed by queries; position i here is position i in nullSets.
	 */
	private Program program;
	/**
	 * Tally of expressions, literals and argument positions made by initNullSets; it serves as the
	 * upper bound on propagation passes.
	 */
	private int counter = 0;
	/**
	 * Gives each distinct term a dense id in first-seen order. Terms equal under equals share one
	 * id, and these ids are what the null sets store.
	 */
	private HashMap<Term, Integer> termIds = new HashMap<Term, Integer>();
	/**
	 * Indexed as nullSets[expression][literal][argument]; each set holds the ids of existential
	 * variables whose nulls may appear at that position.
	 */
	private List<List<List<Set<Integer>>>> nullSets = new ArrayList<List<List<Set<Integer>>>>();

	/**
	 * Writes one line per position as NS [r] [l] [a] = {ids}, walking the three levels in order;
	 * an empty set prints as {}.
	 */
	public void printNullSet() {
		StringBuilder bld = new StringBuilder();
		int ruleId = 0;
		for (List<List<Set<Integer>>> ruleEntry : nullSets) {
			int literalId = 0;
			for (List<Set<Integer>> literalEntry : ruleEntry) {
				int attrId = 0;
				for (Set<Integer> attrEntry : literalEntry) {
					bld.append("NS [" + ruleId + "] [" + literalId + "] ["
							+ attrId + "] = {");
					for (Integer i : attrEntry) {
						bld.append(i + "  ");
					}
					bld.append("}\n");
					attrId++;
				}
				literalId++;
			}
			ruleId++;
		}
		System.out.print(bld.toString());
	}

	public ShynessCalculator(Program program) {
		List<Query> queries = new ArrayList<Query>();
		this.program = new Program();

		// The program without facts, with the queries moved to the end

		for (Expression expr : program) {
			// Facts and any expression that is neither Rule nor Query are dropped here.
			if (expr instanceof Rule) {
				Rule rule = (Rule) expr;
				if (!rule.isFact()) {
					this.program.add(expr);
				}
			} else if (expr instanceof Query) {
				queries.add((Query) expr);
			}
		}
		// Appending queries after every rule keeps each rule index pointing at a Rule, which
		// occursInHead relies on when it casts.
		this.program.addAll(queries);
	}

	/**
	 * On first sight a term gets the current map size as its id, so ids run 0, 1, 2 without gaps;
	 * X, Y, X yields 0, 1, 0.
	 */
	private int getTermId(Term t) {
		if (!termIds.containsKey(t))
			termIds.put(t, termIds.size());
		return termIds.get(t);
	}

	/**
	 * Creates one empty set per head and body argument, heads first, so body literal b sits at
	 * index b plus head size, and adds to counter as it goes. For p(X,Y) :- q(X). the entry holds
	 * two literals with 2 and 1 sets, and counter grows by 1 + 1 + 2 + 1 + 1 = 6.
	 */
	private void initNullSets() {
		for (Expression expr : this.program) {
			counter++;
			if (expr instanceof Rule) {
				Rule rule = (Rule) expr;
				List<List<Set<Integer>>> ruleEntry = new ArrayList<List<Set<Integer>>>();
				nullSets.add(ruleEntry);

				for (int h = 0; h < rule.getHead().size(); h++) {
					counter++;
					List<Set<Integer>> headLiteralEntry = new ArrayList<Set<Integer>>();
					ruleEntry.add(headLiteralEntry);

					Atom ha = rule.getHead().get(h);
					for (int hTerm = 0; hTerm < ha.getAttributes().size(); hTerm++) {
						counter++;
						Set<Integer> headAttrEntry = new HashSet<Integer>();
						headLiteralEntry.add(headAttrEntry);
						counter += headAttrEntry.size();
					}
				}

				if (rule.getBody() != null) {
					for (int b = 0; b < rule.getBody().size(); b++) {
						counter++;
						Literal l = rule.getBody().get(b);
						Atom ba = l.getAtom();
						List<Set<Integer>> bodyLiteralEntry = new ArrayList<Set<Integer>>();
						ruleEntry.add(bodyLiteralEntry);

						for (int bTerm = 0; bTerm < ba.getAttributes().size(); bTerm++) {
							counter++;
							Set<Integer> bodyAttrEntry = new HashSet<Integer>();
							bodyLiteralEntry.add(bodyAttrEntry);
							counter += bodyAttrEntry.size();
						}
					}
				}
			}
			if (expr instanceof Query) {

				List<List<Set<Integer>>> queryEntry = new ArrayList<List<Set<Integer>>>();
				nullSets.add(queryEntry);

				Query query = (Query) expr;
				Iterator<Literal> it = query.getBody().iterator();
				while (it.hasNext()) {
					counter++;
					Literal l = it.next();
					Atom ba = l.getAtom();
					for (int bTerm = 0; bTerm < query.getBody().size(); bTerm++) {
						counter++;
						List<Set<Integer>> bodyLiteralEntry = new ArrayList<Set<Integer>>();
						queryEntry.add(bodyLiteralEntry);

						for (int aTerm = 0; aTerm < query.getBody().get(bTerm).getAtom().getAttributes().size(); aTerm++) {
							counter++;
							Set<Integer> bodyAttrEntry = new HashSet<Integer>();
							bodyLiteralEntry.add(bodyAttrEntry);
							counter += bodyAttrEntry.size();
						}
					}
				}
			}
		}
	}

	/**
	 * Runs propagation to a fixed point and then checks each rule. The first rule that is not shy
	 * yields an Error carrying that rule's source range; null means every rule passed.
	 */
	public it.cynotro.mat.dlv.error.Error<ProgramExpression> getShynessError() {
		this.initNullSets();
		boolean fixPointReached = false;
		int iteration = 0;
		// A pass sets fixPointReached to false whenever any set grows. The loop ends after a pass
		// with no growth, or after counter passes.
		while (!fixPointReached && iteration < counter) {
			fixPointReached = true;
			iteration++;
			int ruleIndex = 0;
			for (Expression expr : this.program) {
				if (expr instanceof Rule) {
					Rule rule = (Rule) expr;
					if (!rule.isFact()) {
						// Phase 1: for any variable T which occurs in some atom
						// A on position p:
						// add p to NS and propagate
						// from T to any other occurrences and from A to any
						// other atoms occurrrences

						for (int h = 0; h < rule.getHead().size(); h++) {
							Atom ha = rule.getHead().get(h);

							for (int hTerm = 0; hTerm < ha.getAttributes()
									.size(); hTerm++) {
								Term term = ha.getAttributes().get(hTerm);
								Integer id = getTermId(term);
								// An existential variable in a head atom puts its own id into that
								// head position; this is the only place ids enter the sets, and
								// propagation then spreads them.
								if (ha instanceof ExistentialAtom
										&& ((ExistentialAtom) ha).getExistentialVariables()
												.contains(term)) {
									if (!nullSets.get(ruleIndex).get(h)
											.get(hTerm).contains(id)) {
										fixPointReached = false;
									}
									nullSets.get(ruleIndex).get(h).get(hTerm)
											.add(id);
								} else if (term.isVariable()) {

									// propagateFromTerm runs before fixPointReached is read, so
									// every position is updated in each pass.
									fixPointReached = propagateFromTerm(ruleIndex, h,
													hTerm, term)
											&& fixPointReached;
								}
							}

						}

						if (rule.getBody() != null) {
							for (int b = 0; b < rule.getBody().size(); b++) {
								Literal l = rule.getBody().get(b);
								Atom ba = l.getAtom();
								for (int bTerm = 0; bTerm < ba.getAttributes()
										.size(); bTerm++) {
									// The body literal index is shifted by the head size to fit
									// the nullSets layout; every position is updated in each pass.
									fixPointReached = propagateFromAtom(
													ruleIndex,
													b
															+ rule.getHead()
																	.size(),
													bTerm, ba)
											&& fixPointReached;
								}

							}
						}
					}
					ruleIndex++;
				}
				// Query literals are not shifted, because a query entry has no head literals in
				// front of them.
				if (expr instanceof Query) {
					Query query = (Query) expr;
					if (query.getBody() != null) {
						for (int b = 0; b < query.getBody().size(); b++) {
							Literal l = query.getBody().get(b);
							Atom ba = l.getAtom();
							for (int bTerm = 0; bTerm < ba.getAttributes()
									.size(); bTerm++) {
								fixPointReached = propagateFromAtom(ruleIndex, b,
												bTerm, ba)
										&& fixPointReached;
							}

						}
					}
					ruleIndex++;
				}
			}
		}

		// Second phase: with the sets fixed, each rule's body variables are checked for shared
		// nulls.
		int ruleIndex = 0;
		for (Expression rule : this.program) {
			if (rule instanceof Rule) {

				/*
				 * It maps each variable ID to its occurrences in the
				 * corresponding rule
				 */
				HashMap<Integer, List<Occurrence>> matchings = new HashMap<Integer, List<Occurrence>>();

				Rule r = (Rule) rule;
				if (r.getBody() != null) {
					for (int b = 0; b < r.getBody().size(); b++) {
						Literal l = r.getBody().get(b);
						Atom ba = l.getAtom();
						for (int bTerm = 0; bTerm < ba.getAttributes().size(); bTerm++) {

							Term t = ba.getAttributes().get(bTerm);
							if (t.isVariable()) {

								if (!matchings.containsKey(getTermId(t))) {
									List<Occurrence> occurrences = new ArrayList<Occurrence>();
									matchings.put(getTermId(t), occurrences);
								}
								// The shifted literal index makes each occurrence address the body
								// part of the rule's nullSets entry.
								matchings.get(getTermId(t)).add(
										new Occurrence(ruleIndex, b
												+ r.getHead().size(), bTerm));
							}
						}
					}
				}

				// t is removed from remainingTerms before its partners are checked, so each pair
				// of variables is examined only once, from whichever comes first in key order.
				List<Integer> remainingTerms = new ArrayList<Integer>();
				remainingTerms.addAll(matchings.keySet());
				// Go through all variables

				for (Integer t : matchings.keySet()) {
					remainingTerms.remove(t);
					List<Occurrence> occurrences = matchings.get(t);
					// Counts the distinct body literals holding t; repeated positions inside one
					// literal count once.
					int numberOfLiteralsWithTheSameVariable = 0;
					Set<Integer> lletterals = new HashSet<Integer>();
					for (int i = 0; i < occurrences.size(); i++) {
						if (!lletterals.contains(occurrences.get(i).literalIndex)) {
							lletterals.add(occurrences.get(i).literalIndex);
							numberOfLiteralsWithTheSameVariable++;
						}
					}
					Set<Integer> commonE = new HashSet<Integer>();
					// commonE receives the ids present at every body position of t; intersection
					// is true when there is at least one.
					boolean intersection = collectCommon(occurrences, commonE);
					if (intersection) {

						// A variable spread over two or more body literals whose positions can all
						// hold the same null makes the rule fail.
						if (numberOfLiteralsWithTheSameVariable > 1) {
							return new it.cynotro.mat.dlv.error.Error<ProgramExpression>(
									"This rule is not Shy",
									r,
									r.getBeginLine(),
									r.getEndLine(),
									r.getBeginColumn(),
									r.getEndColumn());
						} else {

							// When t sits in a single literal, the rule can still fail if t and
							// another head variable lying in a different literal can carry a
							// common null.
							boolean condition = occursInHead(t, ruleIndex);

							if (condition) {
								// Go through all common variables which have
								// different positions from the
								// current variable (t) in the literals of R

								for (Integer commonVar : remainingTerms) {
									// Check whether this variable have this
									// situation with t

									Set<Integer> commonE1 = new HashSet<Integer>();
									if (hasDifferentPositions(
											matchings.get(t),
											matchings.get(commonVar))) {
										if (occursInHead(commonVar, ruleIndex)) {
											if (collectCommon(
													matchings.get(commonVar),
													commonE1)) {
												if (intersects(commonE, commonE1)) {
													return new it.cynotro.mat.dlv.error.Error<ProgramExpression>(
															"This rule is not Shy",
															r,
															r.getBeginLine(),
															r.getEndLine(),
															r.getBeginColumn(),
															r.getEndColumn());
												}

											}
										}
									}
								}
							}
						}
					}
				}
			}

			// Incremented for queries as well, so ruleIndex keeps matching the program position.
			ruleIndex++;
		}

		return null;
	}

	/**
	 * Compares the literal indices of every pair of occurrences taken from the two lists, and
	 * returns at the first pair that differs.
	 */
	private static boolean hasDifferentPositions(List<Occurrence> l1,
			List<Occurrence> l2) {
		for (Occurrence o1 : l1)
			for (Occurrence o2 : l2) {
				if (o1.literalIndex != o2.literalIndex)
					return true;
			}
		return false;
	}

	private Term getTermById(Integer i) {
		for (Term t : termIds.keySet()) {
			if (termIds.get(t).equals(i))
				return t;
		}
		return null;
	}

	/**
	 * True when the two sets share at least one id.
	 */
	private static boolean intersects(Set<Integer> a, Set<Integer> b) {
		if (!Collections.disjoint(a, b))
			return true;
		return false;
	}

	/**
	 * Scans every head argument of the rule at ruleIndex for a variable with this id. The int and
	 * Integer comparison unboxes, so it compares values.
	 */
	private boolean occursInHead(Integer termId, int ruleIndex) {
		Rule r = (Rule) this.program.get(ruleIndex);

		for (int h = 0; h < r.getHead().size(); h++) {
			Atom ha = r.getHead().get(h);
			for (int hTerm = 0; hTerm < ha.getAttributes().size(); hTerm++) {
				Term term = ha.getAttributes().get(hTerm);
				if (term.isVariable() && getTermId(term) == termId) {
					return true;
				}
			}

		}
		return false;

	}

	/**
	 * Takes the first occurrence's set as candidates and keeps each id that is also in every other
	 * occurrence's set, adding the survivors to commonE. For {1,2}, {2,3} and {2} it adds 2 and
	 * returns true. A single occurrence copies its whole set, and the list must not be empty.
	 */
	private boolean collectCommon(List<Occurrence> occurrences,
			Set<Integer> commonE) {

		boolean found = false;

		for (Integer i : nullSets.get(occurrences.get(0).ruleIndex)
				.get(occurrences.get(0).literalIndex)
				.get(occurrences.get(0).attributeIndex)) {
			boolean isCommon = true;
			for (int k = 1; k < occurrences.size(); k++) {
				if (!(nullSets.get(occurrences.get(k).ruleIndex)
						.get(occurrences.get(k).literalIndex)
						.get(occurrences.get(k).attributeIndex).contains(i))) {
					isCommon = false;
				}
			}
			if (isCommon) {
				found = true;
				commonE.add(i);
			}
		}

		return found;
	}

	/**
	 * Builds the sets and runs the same propagation loop as getShynessError, without the rule
	 * checks that follow it there.
	 */
	private void computeNullSets() {
		for (Expression expr : this.program) {
			counter++;
			if (expr instanceof Rule) {
				Rule rule = (Rule) expr;
				List<List<Set<Integer>>> ruleEntry = new ArrayList<List<Set<Integer>>>();
				nullSets.add(ruleEntry);

				for (int h = 0; h < rule.getHead().size(); h++) {
					counter++;
					List<Set<Integer>> headLiteralEntry = new ArrayList<Set<Integer>>();
					ruleEntry.add(headLiteralEntry);

					Atom ha = rule.getHead().get(h);
					for (int hTerm = 0; hTerm < ha.getAttributes().size(); hTerm++) {
						counter++;
						Set<Integer> headAttrEntry = new HashSet<Integer>();
						headLiteralEntry.add(headAttrEntry);
						counter += headAttrEntry.size();
					}
				}

				if (rule.getBody() != null) {
					for (int b = 0; b < rule.getBody().size(); b++) {
						counter++;
						Literal l = rule.getBody().get(b);
						Atom ba = l.getAtom();
						List<Set<Integer>> bodyLiteralEntry = new ArrayList<Set<Integer>>();
						ruleEntry.add(bodyLiteralEntry);

						for (int bTerm = 0; bTerm < ba.getAttributes().size(); bTerm++) {
							counter++;
							Set<Integer> bodyAttrEntry = new HashSet<Integer>();
							bodyLiteralEntry.add(bodyAttrEntry);
							counter += bodyAttrEntry.size();
						}
					}
				}
			}
			if (expr instanceof Query) {

				List<List<Set<Integer>>> queryEntry = new ArrayList<List<Set<Integer>>>();
				nullSets.add(queryEntry);

				Query query = (Query) expr;
				Iterator<Literal> it = query.getBody().iterator();
				while (it.hasNext()) {
					counter++;
					Literal l = it.next();
					Atom ba = l.getAtom();
					for (int bTerm = 0; bTerm < query.getBody().size(); bTerm++) {
						counter++;
						List<Set<Integer>> bodyLiteralEntry = new ArrayList<Set<Integer>>();
						queryEntry.add(bodyLiteralEntry);

						for (int aTerm = 0; aTerm < query.getBody().get(bTerm).getAtom().getAttributes().size(); aTerm++) {
							counter++;
							Set<Integer> bodyAttrEntry = new HashSet<Integer>();
							bodyLiteralEntry.add(bodyAttrEntry);
							counter += bodyAttrEntry.size();
						}
					}
				}
			}
		}

		boolean fixPointReached = false;
		int iteration = 0;
		while (!fixPointReached && iteration < counter) {
			fixPointReached = true;
			iteration++;
			int ruleIndex = 0;
			for (Expression expr : this.program) {
				if (expr instanceof Rule) {
					Rule rule = (Rule) expr;
					if (!rule.isFact()) {
						// Phase 1: for any variable T which occurs in some atom
						// A on position p:
						// add p to NS and propagate
						// from T to any other occurrences and from A to any
						// other atoms occurrrences

						for (int h = 0; h < rule.getHead().size(); h++) {
							Atom ha = rule.getHead().get(h);

							for (int hTerm = 0; hTerm < ha.getAttributes()
									.size(); hTerm++) {
								Term term = ha.getAttributes().get(hTerm);
								Integer id = getTermId(term);
								if (ha instanceof ExistentialAtom
										&& ((ExistentialAtom) ha).getExistentialVariables()
												.contains(term)) {
									if (!nullSets.get(ruleIndex).get(h)
											.get(hTerm).contains(id)) {
										fixPointReached = false;
									}
									nullSets.get(ruleIndex).get(h).get(hTerm)
											.add(id);
								} else if (term.isVariable()) {

									fixPointReached = propagateFromTerm(ruleIndex, h,
													hTerm, term)
											&& fixPointReached;
								}
							}

						}

						if (rule.getBody() != null) {
							for (int b = 0; b < rule.getBody().size(); b++) {
								Literal l = rule.getBody().get(b);
								Atom ba = l.getAtom();
								for (int bTerm = 0; bTerm < ba.getAttributes()
										.size(); bTerm++) {
									fixPointReached = propagateFromAtom(
													ruleIndex,
													b
															+ rule.getHead()
																	.size(),
													bTerm, ba)
											&& fixPointReached;
								}

							}
						}
					}
					ruleIndex++;
				}
				if (expr instanceof Query) {
					Query query = (Query) expr;
					if (query.getBody() != null) {
						for (int b = 0; b < query.getBody().size(); b++) {
							Literal l = query.getBody().get(b);
							Atom ba = l.getAtom();
							for (int bTerm = 0; bTerm < ba.getAttributes()
									.size(); bTerm++) {
								fixPointReached = propagateFromAtom(ruleIndex, b,
												bTerm, ba)
										&& fixPointReached;
							}

						}
					}
					ruleIndex++;
				}
			}
		}
	}

	/**
	 * Unions into the given body position each set found at the same argument index of every head
	 * atom, in any rule, whose predicate name equals the body atom's. It returns false if the
	 * target grew; for example, a body q(Y) and a head q(Z) whose first set is {4} add 4 to the
	 * body set.
	 */
	private Boolean propagateFromAtom(int ruleIndex, int literalIndex,
			int attrIndex, Atom a) {
		Boolean done = true;
		for (int ruleId = 0; ruleId < this.program.size(); ruleId++) {
			if (this.program.get(ruleId) instanceof Rule) {
				Rule r = (Rule) this.program.get(ruleId);

				for (int h = 0; h < r.getHead().size(); h++) {
					Atom ha = r.getHead().get(h);
					// Size is measured around each head atom, so growth from any single head is
					// caught.
					int nBefore = nullSets.get(ruleIndex).get(literalIndex)
							.get(attrIndex).size();
					if (ha.getName().equals(a.getName())) {
						nullSets.get(ruleIndex).get(literalIndex)
								.get(attrIndex)
								.addAll(nullSets.get(ruleId).get(h).get(attrIndex));

					}
					int nAfter = nullSets.get(ruleIndex).get(literalIndex)
							.get(attrIndex).size();
					if (nBefore != nAfter)
						done = false;
				}
			}
		}
		return done;

	}

	/**
	 * Gathers every body position of t in the same rule and adds the ids that all of those
	 * positions share to the given head position. It returns false when that head set grew; a
	 * variable absent from the body leaves the set as it is and returns true.
	 */
	private Boolean propagateFromTerm(int ruleIndex, int literalIndex,
			int attributeIndex, Term t) {

		List<Occurrence> allOccurrences = new ArrayList<Occurrence>();
		Boolean done = true;

		Rule r = (Rule) this.program.get(ruleIndex);
		if (r.getBody() != null) {
			for (int b = 0; b < r.getBody().size(); b++) {
				Literal l = r.getBody().get(b);
				Atom ba = l.getAtom();
				for (int bTerm = 0; bTerm < ba.getAttributes().size(); bTerm++) {
					if (t.equals(ba.getAttributes().get(bTerm)))
						allOccurrences.add(new Occurrence(ruleIndex, b
								+ r.getHead().size(), bTerm));
				}
			}
		}

		if (allOccurrences.size() == 0)
			return done;

		Integer ruleIndexOc = allOccurrences.get(0).ruleIndex;
		Integer literalIndexOc = allOccurrences.get(0).literalIndex;
		Integer attributeIndexOc = allOccurrences.get(0).attributeIndex;

		// For each set NS[oc]

		Set<Integer> intersection = new HashSet<Integer>(nullSets.get(ruleIndexOc).get(literalIndexOc)
				.get(attributeIndexOc));

		// Example: body sets {3,5} and {5,7} narrow the intersection to {5}, so only 5 is added to
		// the head position.
		for (int i = 1; i < allOccurrences.size(); i++) {
			// for each other occurrence collect all elements
			Integer currRuleIndex = allOccurrences.get(i).ruleIndex;
			Integer currLiteralIndex = allOccurrences.get(i).literalIndex;
			Integer currAttributeIndex = allOccurrences.get(i).attributeIndex;
			Set<Integer> currentSet = nullSets.get(currRuleIndex)
					.get(currLiteralIndex).get(currAttributeIndex);
			intersection.retainAll(currentSet);
		}

		// add intersection to the current atom term (oldsize != newSize ->
		// done=false)
		int nBefore = nullSets.get(ruleIndex).get(literalIndex)
				.get(attributeIndex).size();

		nullSets.get(ruleIndex).get(literalIndex).get(attributeIndex)
				.addAll(intersection);
		int nAfter = nullSets.get(ruleIndex).get(literalIndex)
				.get(attributeIndex).size();
		if (nBefore != nAfter)
			done = false;
		return done;
	}
}
