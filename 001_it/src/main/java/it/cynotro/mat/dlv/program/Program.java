package it.cynotro.mat.dlv.program;

import it.cynotro.mat.dlv.metainfo.ProgramComment;
import it.cynotro.mat.dlv.program.error.ArityError;
import it.cynotro.mat.dlv.program.error.SafetyError;
import it.cynotro.mat.dlv.typ.TypDefinitionInterface;
import it.cynotro.mat.dlv.typ.TypDirectiveCreators;
import it.cynotro.mat.dlv.typ.TypDirectives;
import it.cynotro.mat.wrapper.exception.NullUseDbDefinitionException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements a generic program in DLV syntax.
 * 
 * 
 */
public class Program extends ArrayList<Expression> implements DLVProductHandler {

	private static final long serialVersionUID = 1L;

	private TypDirectives typDirectives = null;

	private ProgramComment programComment = null;

	/**
	 * Schema directives parsed from the program's comment.
	 * */
	private HashMap<String, String> schemaDirectives = new HashMap<String, String>();

	/**
	 * Return the last query in the program
	 * 
	 * @return the last query in the program (null if no query)
	 */
	public Query getLastQuery() {
		if (this.size() > 0) {
			// Scans from the end, so when there are several queries the last one wins.
			for (int i = this.size() - 1; i >= 0; i--) {
				Expression expr = this.get(i);
				if (expr instanceof Query)
					return (Query) expr;
			}
			return null;
		} else
			return null;
	}

	public TypDirectives getTypDirectives() {
		return typDirectives;
	}

	/**
	 * Returns this program converted as an ASP program.
	 * 
	 * @return a string containing the program with proper syntax for ASP
	 *         programs.
	 */
	public String toString() {

		StringBuilder sb = new StringBuilder();
		for (Expression e : this) {
			sb.append(e);
			// Every expression, the last included, is followed by a newline.
			sb.append('\n');
		}

		return sb.toString();
	}

	/**
	 * Gets the predicates used in some body but never defined in a rule head.
	 * 
	 * @return the predicates appearing only in bodies.
	 */
	public List<PredicateProgram> getUnusedPredicate() {

		// Membership uses contains, so duplicates are judged by PredicateProgram.equals; the cost
		// grows with the square of the predicate count.
		List<PredicateProgram> predicatesInHead = new ArrayList<PredicateProgram>();
		List<PredicateProgram> predicatesInBody = new ArrayList<PredicateProgram>();
		List<PredicateProgram> unusedPredicates = new ArrayList<PredicateProgram>();

		for (Expression exp : this) {
			if (exp instanceof ProgramExpression) {
				// Only rules contribute head predicates, facts included; other program expressions
				// add only body predicates.
				if (exp instanceof Rule) {
					List<PredicateProgram> tmpPredicates = ((Rule) exp)
							.getHead().getPredicates();
					if (tmpPredicates != null) {
						for (PredicateProgram predicate : tmpPredicates) {
							if (!predicatesInHead.contains(predicate)) {
								predicatesInHead.add(predicate);
							}

						}
					}
				}
				List<PredicateProgram> tmpPredicates = ((ProgramExpression) exp)
						.getBody().getPredicates();
				if (tmpPredicates != null) {
					for (PredicateProgram predicate : tmpPredicates) {
						if (!predicatesInBody.contains(predicate)) {
							predicatesInBody.add(predicate);
						}
					}
				}
			}
		}

		// The result keeps the order in which predicates were first seen in bodies.
		for (PredicateProgram bodyPredicate : predicatesInBody) {
			if (!predicatesInHead.contains(bodyPredicate)) {
				unusedPredicates.add(bodyPredicate);
			}
		}

		return unusedPredicates;
	}

	/**
	 * Gets all the safety errors of the expressions in the program.
	 * 
	 * @return <code>List<SafetyError></code> The list of SafetyErrors of the
	 *         expressions in the program.
	 */
	public List<SafetyError> getSafetyErrors() {
		List<SafetyError> errors = new ArrayList<SafetyError>();
		for (Expression expression : this) {
			if (expression instanceof ProgramExpression) {
				errors.addAll(((ProgramExpression) expression)
						.getSafetyErrors());
			}
		}
		return errors;
	}

	/**
	 * Checks if the program is ground.
	 * 
	 * @return <code>true</code> if the program is ground, <code>false</code>
	 *         otherwise.
	 */
	public boolean isGround() {
		// Comments, queries and other non-program expressions are skipped, so an empty program is
		// ground.
		for (Expression expr : this)
			if (expr instanceof ProgramExpression) {
				if (!((ProgramExpression) expr).isGround())
					return false;
			}
		return true;
	}

	/**
	 * Gets all the arity errors of the expressions in the program.
	 * 
	 * @return <code>List<ArityError></code> the arity errors of the program
	 *         (empty if there are none)
	 */
	public List<ArityError> getArityErrors() {

		List<ArityError> errors = new ArrayList<ArityError>();
		// The first arity recorded for a name is the reference for every later expression, e.g.
		// p(a,b) then p(c) reports p(c) as expecting 2.
		HashMap<String, Integer> firstArityAtomName = new HashMap<String, Integer>();

		for (Expression expression : this) {
			if (expression instanceof ProgramExpression) {
				errors.addAll(((ProgramExpression) expression)
						.getArityErrors());
				HashMap<String, List<Atom>> atoms = ((ProgramExpression) expression)
						.getClassifiedAtoms();
				for (String atomName : atoms.keySet()) {
					// Atoms of the expression that first records a name are not compared with each
					// other here.
					if (!firstArityAtomName.containsKey(atomName)) {
						// memorizzo il primo arity degli atomi per questo nome
						if (atoms.get(atomName).get(0) instanceof NormalAtom) {
							firstArityAtomName.put(atomName,
									((NormalAtom) atoms.get(atomName).get(0))
											.arity());
						}
					} else {
						// controllo se vi sono discordanze
						int arity = firstArityAtomName.get(atomName);
						for (Atom atom : atoms.get(atomName)) {
							if (atom instanceof NormalAtom) {
								if (((NormalAtom) atom).arity() != arity) {
									String errorText = new StringBuilder(
											"The atom '").append(atom.toString())
											.append("' in the rule ")
											.append("'").
											append(expression.toString())
											.append("' expected arity ")
											.append(arity).toString();

									ArityError error = new ArityError(
											errorText, (ProgramExpression) expression,
											atom, arity);

									errors.add(error);
								}
							}
						}
					}
				}
			}
		}

		return errors;
	}

	/**
	 * Give all the predicates in the program.
	 * 
	 * @return the predicates in the program.
	 */
	public List<PredicateProgram> getPredicates() {
		List<PredicateProgram> predicates = new ArrayList<PredicateProgram>();
		for (Expression exp : this) {
			if (exp instanceof ProgramExpression) {
				List<PredicateProgram> tmpPredicates = ((ProgramExpression) exp)
						.getPredicates();
				if (tmpPredicates != null) {
					for (PredicateProgram predicate : tmpPredicates) {
						if (!predicates.contains(predicate)) {
							predicates.add(predicate);
						}

					}
				}
			}
		}
		return predicates;
	}

	/**
	 * Get all the facts in the program
	 * 
	 * @return the facts in the program
	 */
	public List<Rule> getFacts() {
		List<Rule> facts = new ArrayList<Rule>();
		for (Expression expr : this) {
			if (expr instanceof Rule) {
				Rule rule = (Rule) expr;
				if (rule.isFact()) {
					facts.add(rule);
				}
			}
		}
		return facts;
	}

	public void generateTypDirectives() throws NullUseDbDefinitionException {
		TypDirectiveCreators obj = new TypDirectiveCreators();
		for (Expression exp : this) {
			// Only comment expressions can carry directives; getDefinition returning null means
			// the comment holds none.
			if (exp instanceof Comment) {
				TypDefinitionInterface temp = null;
				if ((temp = (DirectiveAnalyzer.getDefinition(exp.toString())) != null)) {
					obj.addTypDirective((TypDefinitionInterface) temp);
					temp = null;
				}

			}
		}

		// Each call replaces the directives from any earlier call.
		this.typDirectives = obj.getTypDirectives();

	}

	public ProgramComment getProgramComment() {
		return programComment;
	}

	public void setProgramComment(ProgramComment programComment) {
		this.programComment = programComment;
	}

	public void setSchemaDirectives(HashMap<String, String> schemaDirectives) {
		// The map passed in is stored as is, so later changes by the caller show through.
		this.schemaDirectives = schemaDirectives;
	}

	public HashMap<String, String> getSchemaDirectives() {
		return schemaDirectives;
	}

	/**
	 * Retrieve the first rule, constraint or optimization where the predicate
	 * appears.
	 * 
	 * @param predicate
	 *            to look for.
	 * @return the first occurrence of the predicate in the program.
	 */
	public ProgramExpression getFirstExpressionWithPredicate(String predicate) {
		// Follows program order and returns null when no expression uses the predicate.
		for (Expression exp : this) {
			if (exp instanceof ProgramExpression) {
				if (((ProgramExpression) exp).containsPredicate(predicate)) {
					return (ProgramExpression) exp;
				}
			}
		}
		return null;
	}

}
