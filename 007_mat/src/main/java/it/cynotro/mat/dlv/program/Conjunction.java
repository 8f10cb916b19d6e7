package it.cynotro.mat.dlv.program;

import it.cynotro.mat.dlv.parser.expression.ExpressionTerm;
import it.cynotro.mat.dlv.parser.expression.ExpressionUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Ordered list of literals, normally one rule body; all queries walk it in insertion order and
 * also look inside aggregate bodies where noted.
 */
public class Conjunction extends ArrayList<Literal> {
	private static final long	serialVersionUID	= 3L;

	public Conjunction() {
		super();
	}

	public Conjunction(Literal literal) {
		super();
		this.add(literal);
	}

	/**
	 * Creates a conjunction holding the literals of the given list
	 * 
	 * @param l
	 *            Literals to add
	 */
	public Conjunction(List<Literal> l) {
		super();

		for (Literal literal : l) {
			this.add(literal);
		}
	}

	public boolean isGround() {
		for (Literal literal : this) {
			if (!literal.isGround()) {
				return false;
			}
		}
		return true;
	}

	public void addAtom(Atom atom) {
		this.add(new Literal(true, atom));
	}

	public void addNegatedAtom(Atom atom) {
		this.add(new Literal(false, atom));
	}

	/**
	 * Returns if the given variable is not used in any elements of this list. This method is used when a program is compacting to verify the
	 * compactability of a rule
	 * 
	 * @param v
	 *            Variable
	 * @return True if the given variable is not used in this list
	 */
	public boolean isFree(Term v) {
		// Only a SimpleTerm can be found in use; any other term is reported free. Aggregate
		// literals are not scanned.
		if (v instanceof SimpleTerm) {
			Atom a;
			for (Literal literal : this) {
				if ((a = literal.getAtom()) instanceof NormalAtom) {
					List<Term> varList = ((NormalAtom) a).getVariables();
					Term t;
					for (Term variable : varList) {
						// Match is by content string, and only against variables, so constants
						// never make v non-free.
						if ((t = variable) instanceof SimpleTerm && ((SimpleTerm) t).isVariable() && ((SimpleTerm) v).getContent().equals(((SimpleTerm) t).getContent())) {
							return false;
						}
					}
				}
			}
		}
		return true;
	}

	/**
	 * Returns if the given variable is used inside any aggregate atom other than the given one
	 * 
	 * @param v
	 *            Variable
	 * @param exception
	 *            Aggregate atom to skip
	 * @return True if the given variable is used in another aggregate atom, false otherwise
	 */
	public boolean isUsedInAggregates(Term v, AggregateAtom exception) {
		Atom a;
		AggregateAtom a2;
		for (Literal literal : this) {
			if ((a = literal.getAtom()) instanceof AggregateAtom) {
				// Identity comparison: only that exact instance is skipped, not an equal one.
				if (a != exception) {
					a2 = (AggregateAtom) a;

					for (Literal l : a2.getBody()) {
						for (Term t : l.getAtom().getVariables()) {

							if (((SimpleTerm) t).isVariable() && ((SimpleTerm) v).getContent().equals(((SimpleTerm) t).getContent())) {
								return true;
							}

						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Distinct non-builtin predicates by name and arity, including those inside aggregate bodies,
	 * in first-seen order; duplicate detection relies on ProgramPredicate.equals.
	 */
	public List<ProgramPredicate> getPredicates() {
		List<ProgramPredicate> prs = new ArrayList<ProgramPredicate>();
		ProgramPredicate predicate;
		Atom a1, a2;
		AggregateAtom aggregateAtom;

		for (Literal literal : this) {
			if ((a1 = literal.getAtom()) instanceof NormalAtom) {
				if (!((NormalAtom) a1).isBuiltin()) {
					predicate = new ProgramPredicate(a1.getName(), ((NormalAtom) a1).arity());
					if (!prs.contains(predicate)) {
						prs.add(predicate);
					}
				}
			} else if (a1 instanceof AggregateAtom) {
				aggregateAtom = (AggregateAtom) literal.getAtom();
				for (Literal literal2 : aggregateAtom.getBody()) {
					if ((a2 = literal2.getAtom()) instanceof NormalAtom) {
						if (!((NormalAtom) a2).isBuiltin()) {
							predicate = new ProgramPredicate(a2.getName(), ((NormalAtom) a2).arity());
							if (!prs.contains(predicate)) {
								prs.add(predicate);
							}
						}
					}
				}
			}
		}
		return prs;
	}

	public List<Term> getVariables() {
		List<Term> variables = new ArrayList<Term>();

		for (Literal literal : this) {
			variables.addAll(literal.getVariables());
		}

		return variables;
	}

	@Override
	public Conjunction clone() {
		// Built element by element with Literal.clone rather than ArrayList.clone, so the result
		// is a Conjunction holding cloned literals.
		Conjunction result = new Conjunction();
		for (Literal literal : this) {
			result.add(literal.clone());
		}
		return result;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// After the increment, counter is the position of the next literal plus one, so ", " goes
		// between items only: three literals give "a, b, c", one gives "a", none gives "".
		int counter = 1;
		for (Literal literal : this) {
			sb.append(literal);
			counter++;
			if (!(this.size() == 1) && this.size() >= counter) {
				sb.append(", ");
			}
		}

		return sb.toString();
	}

	/**
	 * Breadth-first walk through nested function terms: p(X, f(Y, g(Z))) yields X, Y, Z. Simple
	 * and expression terms are kept; nested atoms are only descended into.
	 */
	private static List<Term> collectAttributeTerms(NormalAtom aNormalAtom) {
		List<Term> toReturn = new ArrayList<Term>();
		List<NormalAtom> toVisit = new ArrayList<NormalAtom>();
		toVisit.add(aNormalAtom);

		while (!toVisit.isEmpty()) {
			NormalAtom aKeptNormalAtom = toVisit.remove(0);

			for (Term aKeptAttrs : aKeptNormalAtom.getAttrs()) {
				Term t;
				if ((t = aKeptAttrs) instanceof SimpleTerm) {
					toReturn.add(t);
				}

				if (t instanceof ExpressionTerm) {
					toReturn.add(t);
				} else if (t instanceof NormalAtom) {
					toVisit.add((NormalAtom) t);
				}
			}
		}

		return toReturn;
	}

	/**
	 * Extracts list of not covered variables from conjunction
	 */
	public List<Term> getUnsafeTerms() {
		List<Term> in = new ArrayList<Term>();
		Atom a;

		for (Literal literal : this) {
			if ((literal).isAggregate()) {
				AggregateAtom aggregateAtom = ((AggregateAtom) literal.getAtom());
				// An "=" guard binds its variable, and "" means that side has no guard, so only
				// comparison guards make candidates.
				if (!aggregateAtom.getUpOp().equals("=") && !aggregateAtom.getUpOp().equals("")) {
					if (aggregateAtom.getUpperGuard().isVariable()) {
						in.add(aggregateAtom.getUpperGuard());
					}
				}

				if (!aggregateAtom.getLowOp().equals("=") && !aggregateAtom.getLowOp().equals("")) {
					if (aggregateAtom.getLowerGuard().isVariable()) {
						in.add(aggregateAtom.getLowerGuard());
					}
				}
			}

			// A positive plain atom binds its simple variables, so only variables inside
			// arithmetic expressions become candidates.
			if (literal.isPositive()) {
				if (!(literal).isAggregate()) {

					if ((a = literal.getAtom()) instanceof NormalAtom) {

						List<Term> aListOfAttributeTerms = collectAttributeTerms((NormalAtom) a);
						Term aKeptTerm;

						for (Term keptTerm : aListOfAttributeTerms) {
							if ((aKeptTerm = keptTerm) instanceof ExpressionTerm) {
								List<Term> terms = ((ExpressionTerm) aKeptTerm).getVariables();

								for (Term aTerm : terms) {
									if (!in.contains(aTerm)) {
										in.add(aTerm);
									}

								}
							}
						}

					}
				}
			}

			// Negation binds nothing, so plain variables, expression variables and "_" are all
			// candidates here.
			if (!literal.isPositive()) {
				if (!(literal).isAggregate()) {
					if ((a = literal.getAtom()) instanceof NormalAtom) {

						List<Term> aListOfAttributeTerms = collectAttributeTerms((NormalAtom) a);
						Term aKeptTerm;

						for (Term keptTerm : aListOfAttributeTerms) {
							if ((aKeptTerm = keptTerm) instanceof ExpressionTerm) {
								List<Term> terms = ((ExpressionTerm) aKeptTerm).getVariables();

								for (Term aTerm : terms) {
									if (!in.contains(aTerm)) {
										in.add(aTerm);
									}

								}
							}

							if (aKeptTerm.isVariable() && ((SimpleTerm) aKeptTerm).isVariable()) {
								if (!in.contains(aKeptTerm)) {
									in.add(aKeptTerm);
								}
							}

							if (aKeptTerm instanceof SimpleTerm && ((SimpleTerm) aKeptTerm).getContent().trim().equals("_")) {
								if (!in.contains(aKeptTerm)) {
									in.add(aKeptTerm);
								}
							}

						}

					}
				}
			}

			if ((literal).isPositive()) {
				if (!(literal).isAggregate()) {
					if ((a = literal.getAtom()) instanceof NormalAtom) {
						if (((NormalAtom) a).isBuiltin()) {
							// this is a builtin-substitute (#int un #succ)
							List<Term> attrs = ((NormalAtom) a).attributes();
							if (attrs.size() == 2) {
								Term f = ((NormalAtom) a).attributes().get(0);
								Term s = ((NormalAtom) a).attributes().get(1);
								if (((NormalAtom) a).getName().equals("=")) {
									// bothOperands are unsafe if they are both variables
									if (f.isVariable() && s.isVariable()) {
										List<Term> safeTermsInBuiltIn = getSafeTermsInBuiltIn(null);
										boolean firstIsSafe = safeTermsInBuiltIn.contains(f);
										if (!firstIsSafe)
											in.add(s);
										boolean secondIsSafe = safeTermsInBuiltIn.contains(s);
										if (!secondIsSafe)
											in.add(f);
									}
								} else {
									// not an equality. if it's a variable, then it's unsafe
									if (f.isVariable()) {
										in.add(f);
									}
									if (s.isVariable()) {
										in.add(s);
									}
								}
							} else if (attrs.size() == 3) {
								List<Term> safeVars = new ArrayList<Term>();
								// add safe variables coming from other literals
								safeVars.addAll(this.getSafeTerms(false));
								boolean isUnsafe = true;
								// if the second parameter is ground
								if (attrs.get(1).isGround()) {
									if (attrs.get(2).isGround()) {
										isUnsafe = false;
									} else if (attrs.get(2).isVariable()) {
										if (safeVars.contains(attrs.get(2))) {
											isUnsafe = false;
										}
									}
								} else {
									if (attrs.get(1).isVariable()) {
										if (safeVars.contains(attrs.get(1))) {
											if (attrs.get(2).isGround()) {
												isUnsafe = false;
											} else if (attrs.get(2).isVariable()) {
												if (safeVars.contains(attrs.get(2))) {
													isUnsafe = false;
												}
											}
										}
									}
								}
								// The first argument is unsafe unless the second and third are
								// each ground or bound by another literal.
								if (isUnsafe)
									in.add(attrs.get(0));
							}

						}

					}
				}
			}

		}

		// Removing through the iterator avoids a ConcurrentModificationException while filtering
		// in place.
		List<Term> safeTerms = this.getSafeTerms(true);
		for (Iterator<Term> iterator = in.iterator(); iterator.hasNext();) {
			Term aTerm = iterator.next();
			if (safeTerms.contains(aTerm)) {
				iterator.remove();
			}
		}
		return in;
	}

	/**
	 * Given a safe "=" expression, it finds out if all the variables are safe. i.e. L1 = X + P, L2 = L1 + 1
	 */
	protected List<Term> getSafeTermsInBuiltIn(List<Atom> exceptions) {
		List<Atom> exceptions0 = new ArrayList<Atom>();
		if (exceptions != null)
			exceptions0.addAll(exceptions);

		Atom a;
		List<Term> out = new ArrayList<Term>();

		for (Literal literal : this) {
			if (!(literal).isAggregate() && literal.isPositive()) {
				if ((a = literal.getAtom()) instanceof NormalAtom) { // AGGIUNTO ((VAR = BASE)||(VAR =
																		// EXPR(BASE)))
					if (!exceptions0.contains(a)) {
						if (((NormalAtom) a).isBuiltin()) {
							List<Term> attrs = ((NormalAtom) a).getAttrs();
							if (attrs.size() == 2) {
								if (attrs.get(0).isVariable() && ((NormalAtom) a).getName().equals("=") && attrs.get(1).isGround()) {
									out.add(attrs.get(0));
								}
								if (attrs.get(1).isVariable() && ((NormalAtom) a).getName().equals("=") && attrs.get(0).isGround()) {
									out.add(attrs.get(1));
								}
							} else if (attrs.size() == 3) {
								// #int(X, 1, N) case
								if (attrs.get(1).isGround()) {
									if (attrs.get(2).isGround()) {
										out.add(attrs.get(0));
									} else if (attrs.get(2).isVariable()) {
										// since there are more than one builtins, the "exceptions"
										// here is used to disable variables that will not be "safe"
										// getSafeTermsInBuiltIn (and getSafeTermsInBuiltin) will be
										// called recursively by exploring the (instantiated) variables.
										// If there is another atom with the same variable instantiated
										// and if it a safe variable, then X, forced to be != from *, is safe as well
										exceptions0.add(a);
										// Chained case: for #int(X, 1, N) with N = 5 elsewhere, N
										// is found safe by the recursive call, so X is safe too.
										if (getSafeTermsInBuiltIn(exceptions0).contains(attrs.get(2)))
											out.add(attrs.get(0));
									}
								}
							}
						}
					}
				}
			}
		}

		return out;
	}

	/**
	 * Returns the first argument of each ternary builtin whose other arguments are ground or contained in safeVars
	 * 
	 * @param safeVars
	 *            Variables already known to be safe
	 * @return The safe terms within the builtins of the conjunction
	 */
	protected List<Term> getSafeTermsInBuiltin(List<Term> safeVars) {
		Atom a;
		List<Term> out = new ArrayList<Term>();

		for (Literal literal : this) {
			if (!literal.isAggregate() && literal.isPositive()) {
				if ((a = literal.getAtom()) instanceof NormalAtom) {
					if (((NormalAtom) a).isBuiltin()) {
						List<Term> attrs = ((NormalAtom) a).getAttrs();
						if (attrs.size() == 3) {
							if (attrs.get(1).isGround()) {
								if (attrs.get(2).isGround()) {
									out.add(attrs.get(0));
								} else if (attrs.get(2).isVariable()) {
									if (safeVars.contains(attrs.get(2))) {
										out.add(attrs.get(0));
									}
								}
							} else if (attrs.get(1).isVariable()) {
								if (safeVars.contains(attrs.get(1))) {
									if (attrs.get(2).isGround()) {
										out.add(attrs.get(0));
									} else if (attrs.get(2).isVariable()) {
										if (safeVars.contains(attrs.get(2))) {
											out.add(attrs.get(0));
										}
									}
								}
							}
						}

					}
				}
			}
		}
		return out;
	}

	/**
	 * Returns the safe variables of this conjunction; builtins are considered only if includeEq is true.
	 */
	public List<Term> getSafeTerms(boolean includeEq) {
		List<Term> out = new ArrayList<Term>();
		Atom a;
		for (Literal literal : this) {
			if (literal.isPositive()) {
				if (!(literal).isAggregate()) {
					if ((a = literal.getAtom()) instanceof NormalAtom) {
						if (!((NormalAtom) a).isBuiltin()) {

							List<Term> aListOfAttributeTerms = collectAttributeTerms((NormalAtom) a);
							Term t;

							for (Term keptTerm : aListOfAttributeTerms) {
								if ((t = keptTerm) instanceof SimpleTerm && ((SimpleTerm) t).isVariable()) {
									out.add(t);
								}

							}

						} else if (((NormalAtom) a).isBuiltin() && includeEq) {
							// =============== we allow for instance: X=Y, Y=X, X=1,
							// 1=X, etc.

							// safe terms are all those that are in 'out' at the moment
							List<Term> safeTerms = new ArrayList<Term>();
							// ...plus the original ones
							// EXAMPLE: a(1).b(X,Y) :- a(Y), Y = X +
							// prima esamina a(Y) ->solo Y, poi valuta X
							safeTerms.addAll(getSafeTerms(false));
							safeTerms.addAll(out);
							safeTerms.addAll(getSafeTermsInBuiltin(out));// vedi l'esempio
																			// a(1).b(X,Y) :- a(Y), Y =
																			// X +
							List<Atom> exceptions = new ArrayList<Atom>();
							exceptions.add(a);
							safeTerms.addAll(getSafeTermsInBuiltIn(exceptions));

							List<Term> attrs = ((NormalAtom) a).getAttrs();
							// if it's 'id OP id', and 'id' is unbound, then 'id' is addded
							// if OP is =, and other 'id' is bound, then 'id' is added
							if (attrs.size() == 2) {
								if (attrs.get(0).isVariable() && ((NormalAtom) a).getName().equals("=")) {
									if (attrs.get(1).isGround()) { // caso X = 1, aggiungo
																	// X
										out.add(attrs.get(0));
									} else if (attrs.get(1).isVariable()) {
										// EXAMPLE: a(1, 2).b(X) :- a(X, Y), X = Y.
										// quando esamina b(X) la conoscenza di a(X,Y) l'ha già aggiunta
										// perché X è safe nel senso che appare in una
										// positiv literal con funzioni
										if (safeTerms.contains(attrs.get(1))) {
											out.add(attrs.get(0));
										}
									}
								}
								if (attrs.get(1).isVariable() && ((NormalAtom) a).getName().equals("=")) {
									if (attrs.get(0).isGround()) { // caso 1 = X, aggiungo
																	// X
										out.add(attrs.get(1));
									} else if (attrs.get(0).isVariable()) {
										if (safeTerms.contains(attrs.get(0))) {
											out.add(attrs.get(1));
										}
									}
								}
							} else
							// ternary
							if (attrs.size() == 3) {
								if (attrs.get(1).isGround()) {
									if (attrs.get(2).isGround()) {
										out.add(attrs.get(0));
									} else if (attrs.get(2).isVariable()) {
										if (safeTerms.contains(attrs.get(2))) {
											out.add(attrs.get(0));
											// qui deve essere incluso N AND/OR L1 (gli elementi non
											// aggiunti inizialmente a safeTerms
										}
									}
								} else if (attrs.get(1).isVariable()) {
									if (safeTerms.contains(attrs.get(1))) {
										if (attrs.get(2).isGround()) { // M,N
											out.add(attrs.get(0));
										} else if (attrs.get(2).isVariable()) { // M,N
											if (safeTerms.contains(attrs.get(2))) {
												out.add(attrs.get(0));
											}
										}
									}
								}
							}
						}
					}
				} else {
					AggregateAtom aggregate = (AggregateAtom) literal.getAtom();
					if (aggregate.getLowOp().equals("=") && aggregate.getLowerGuard().isVariable()) {
						out.add(aggregate.getLowerGuard());
					}
					if (aggregate.getUpOp().equals("=") && aggregate.getUpperGuard().isVariable()) {
						out.add(aggregate.getUpperGuard());
					}
				}
			}
		}
		return out;
	}

	/**
	 * Returns if at least one atom in this conjunction contains the given predicate
	 * 
	 * @param predicateToSearch
	 *            Name of the predicate
	 * @return True if there is at least one atom in this body which contains the given predicate, false otherwise
	 */
	public boolean containsPredicate(String predicateToSearch) {
		// Names starting with "#" are builtins, which are never matched, so false is returned at
		// once.
		if (!predicateToSearch.startsWith("#")) {

			Atom a2;
			for (Literal literal : this) {
				if (((a2 = literal.getAtom()) instanceof NormalAtom)) {
					if (!((NormalAtom) a2).isBuiltin() && literal.getAtom().getName().equals(predicateToSearch)) {
						return true;
					}
				} else if (a2 instanceof AggregateAtom) {
					AggregateAtom aggregateAtom = (AggregateAtom) literal.getAtom();
					for (Literal literal2 : aggregateAtom.getBody()) {
						if ((a2 = literal2.getAtom()) instanceof NormalAtom) {
							if (!((NormalAtom) a2).isBuiltin() && a2.getName().equals(predicateToSearch)) {
								return true;
							}
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Renames every non-builtin atom of this conjunction, also inside aggregates, from the first name to the second one
	 * 
	 * @param oldName
	 *            Current name of the predicate
	 * @param newName
	 *            New name of the predicate
	 */
	public void renamePredicate(String oldName, String newName) {
		Atom a2;

		for (Literal literal : this) {
			if ((a2 = literal.getAtom()) instanceof NormalAtom) {
				if (!((NormalAtom) a2).isBuiltin() && literal.getAtom().getName().equals(oldName)) {
					// Renames the atom in place, so every holder of this atom object sees the new
					// name.
					a2.setName(newName);
				}
			} else if (a2 instanceof AggregateAtom) {
				AggregateAtom aggregateAtom = (AggregateAtom) literal.getAtom();
				for (Literal literal2 : aggregateAtom.getBody()) {
					if ((a2 = literal2.getAtom()) instanceof NormalAtom) {
						if (!((NormalAtom) a2).isBuiltin() && a2.getName().equals(oldName)) {
							a2.setName(newName);
						}
					}
				}
			}
		}
	}

	/**
	 * Returns null when no non-builtin atom uses the predicate.
	 */
	public Atom getFirstAtomUsingPredicate(String predicate) {
		Atom a;
		for (Literal literal : this) {
			if ((a = literal.getAtom()) instanceof NormalAtom) {
				if (!((NormalAtom) a).isBuiltin() && (literal.getAtom().getName().equals(predicate))) {
					return a;
				}
			} else if (a instanceof AggregateAtom) {
				AggregateAtom aggregateAtom = (AggregateAtom) literal.getAtom();
				for (Literal literal2 : aggregateAtom.getBody()) {
					Atom a2;
					if ((a2 = literal2.getAtom()) instanceof NormalAtom) {
						if (!((NormalAtom) a2).isBuiltin() && a2.getName().equals(predicate)) {
							// Returns the enclosing aggregate atom, not the inner atom that uses
							// the predicate.
							return a;
						}
					}
				}
			}
		}
		return null;
	}

	public boolean containsAggregate() {
		Atom a;
		for (Literal literal : this) {
			if ((a = literal.getAtom()) instanceof AggregateAtom) {
				return true;
			}
		}
		return false;
	}

	public boolean containsTerm(String terms) {
		Atom a;
		for (Literal literal : this) {

			if ((a = literal.getAtom()) instanceof NormalAtom) {
				if (((NormalAtom) a).containsTerm(terms)) {
					return true;
				}
			} else if (literal.getAtom() instanceof AggregateAtom) {
				AggregateAtom aggregateAtom = (AggregateAtom) literal.getAtom();
				if (aggregateAtom.getUpperGuard() instanceof SimpleTerm
						&& ((SimpleTerm) aggregateAtom.getUpperGuard()).getContent().equals(terms)) {
					return true;
				}
				if (aggregateAtom.getLowerGuard() instanceof SimpleTerm
						&& ((SimpleTerm) aggregateAtom.getLowerGuard()).getContent().equals(terms)) {
					return true;
				}

				if (aggregateAtom.getBody().containsTerm(terms)) {
					return true;
				}

			}
		}
		return false;
	}

	/**
	 * i is the first index for generated EXP_ variables. Each top-level expression attribute of a
	 * plain atom becomes EXP_k, where k is the last index its expansion used: counter 0 and two
	 * added literals give EXP_1, and the next expression starts at 2. Appended literals are not
	 * expanded again.
	 */
	public void expandArithmeticExpression(int i) {
		Conjunction newConjunction = new Conjunction();
		int counter = i;
		Atom a;
		NormalAtom b;
		for (Literal literal : this) {
			if ((a = literal.getAtom()) instanceof NormalAtom) {
				b = (NormalAtom) a;
				int p = 0;
				for (Term aKeptAttrs : b.getAttrs()) {
					Term t;
					if ((t = aKeptAttrs) instanceof ExpressionTerm) {
						Conjunction toAdd = new Conjunction();
						ExpressionUtil.expandExpression((ExpressionTerm) t, null, toAdd, counter);

						b.setAttributeAt(p, new SimpleTerm("EXP_" + (counter + toAdd.size() - 1)));
						counter += toAdd.size();
						newConjunction.addAll(toAdd);

					}
					p++;
				}
			}

		}
		// Added after the loop, because adding while iterating this list would throw
		// ConcurrentModificationException.
		this.addAll(newConjunction);
	}

	public boolean containsArithmeticExpression() {
		Atom a;
		for (Literal literal : this) {
			if ((a = literal.getAtom()) instanceof NormalAtom) {
				if (((NormalAtom) a).containsArithmeticExpression()) {
					return true;
				}
			}
		}
		return false;
	}



}
