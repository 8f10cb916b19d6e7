package it.cynotro.mat.dlv.program;

import it.cynotro.mat.dlv.metainfo.SimpleComment;
import it.cynotro.mat.dlv.parser.Builder;
import it.cynotro.mat.dlv.parser.Director;
import it.cynotro.mat.dlv.parser.ParseException;
import it.cynotro.mat.dlv.parser.expression.ExpressionTerm;
import it.cynotro.mat.dlv.parser.expression.ExpressionUtil;
import it.cynotro.mat.dlv.program.error.ArityError;
import it.cynotro.mat.dlv.program.error.SafetyError;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * The Class Rule.
 */
public class Rule implements ProgramExpression
{
	/** The body. */
	private Conjunction body = new Conjunction();

	/** The head. */
	private Disjunction head = new Disjunction();

	/** The line. */
	int line,
			
	/** The end line. */
	endLine,
			
	/** The begin column. */
	beginColumn,
			
	/** The end column. */
	endColumn;

	/** The model id. */
	private int modelID;

	/** The comment. */
	SimpleComment comment;

	/** The name. */
	String name;

	/**
	 * Instantiates a new rule.
	 *
	 * @param head the head
	 */
	public Rule(Disjunction head) {
		// A null argument keeps the empty default, so head and body are non-null after
		// construction.
		if (head != null){
			this.head = head;
		}
	}

	/**
	 * Instantiates a new rule.
	 *
	 * @param body the body
	 */
	public Rule(Conjunction body) {
		if (body != null) {
			this.body = body;
		}
	}

	/**
	 * Sets the comment.
	 *
	 * @param comment the new comment
	 */
	public void setComment(SimpleComment comment) {
		this.comment = comment;
	}

	/**
	 * Gets the comment.
	 *
	 * @return the comment
	 */
	public SimpleComment getComment() {
		return comment;
	}

	/**
	 * Size.
	 *
	 * @return the int
	 */
	public int size() {
		// The total count of head atoms plus body literals.
		return body.size() + head.size();
	}

	/**
	 * Instantiates a new rule.
	 *
	 * @param rule the rule
	 */
	public Rule(String rule) {
		Builder builder = new SimpleProgramBuilder();
		try {
			Director director = new Director(new ByteArrayInputStream(rule
					.getBytes("UTF-8")));
			director.configureBuilder(builder);
			director.parse();
			Program p = (Program) builder.getProductHandler();

			if (p != null) {
				// An empty parse result leaves both head and body null, not empty. equals and
				// hashCode tolerate that state. If p is null or its first element is not a Rule,
				// the empty defaults from the field initialisers stay.
				if (p.isEmpty()) // comments etc..
				{
					head = null;
					body = null;
				} else if (p.get(0) instanceof Rule) {
					// Only the first parsed element is used, and any further rules in the string
					// are ignored. The parsed rule's head and body objects are taken over
					// directly, not cloned.
					Rule r = (Rule) p.get(0);

					head = r.head;

					body = r.body;
				}
			}
		} catch (UnsupportedEncodingException e) {
			// An encoding failure also leaves head and body null, the same as an input with no
			// rule. A parse failure is rethrown as an IllegalArgumentException.
			head = null;
			body = null;
		} catch (ParseException e) {
			throw new IllegalArgumentException(e);
		}

	}

	/**
	 * Instantiates a new rule.
	 *
	 * @param head the head
	 * @param body the body
	 */
	public Rule(Disjunction head, Conjunction body) {
		if (head != null){
			this.head = head;
		}
		if (body != null){
			this.body = body;
		}
	}

	/**
	 * Head.
	 *
	 * @return the disjunction
	 */
	public Disjunction head() {
		return head;
	}

	/**
	 * Body.
	 *
	 * @return the conjunction
	 */
	public Conjunction body() {
		return body;
	}

	/**
	 * Adds the in head.
	 *
	 * @param atom the atom
	 */
	public void addInHead(Atom atom) {
		head.add(atom);
	}
	
	/**
	 * Adds the in positive body.
	 *
	 * @param atom the atom
	 */
	public void addInPositiveBody(Atom atom) {
		body.addAtom(atom);
	}

	/**
	 * Adds the in negative body.
	 *
	 * @param atom the atom
	 */
	public void addInNegativeBody(Atom atom) {
		body.addNegatedAtom(atom);
	}

	/**
	 * Adds the in body.
	 *
	 * @param literal the literal
	 */
	public void addInBody(Literal literal) {
		body.add(literal);
	}

	/**
	 * Body size.
	 *
	 * @return the int
	 */
	public int bodySize() {
		return body().size();
	}

	/**
	 * Head size.
	 *
	 * @return the int
	 */
	public int HeadSize() {
		return head().size();
	}

	/**
	 * Checks if is constraint.
	 *
	 * @return true, if is constraint
	 */
	public boolean isConstraint() {
		if (head.size() == 0) {
			return true;
		} else
			return false;
	}

	/**
	 * Checks if is fact.
	 *
	 * @return true, if is fact
	 */
	public boolean isFact() {
		// A fact has no body, exactly one head atom, and no variables in that atom.
		// isNongroundFact differs only in requiring variables.
		if (body.size() == 0 && head.size() == 1
				&& head.get(0).getVariables().isEmpty()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Checks if is nonground fact.
	 *
	 * @return true, if is nonground fact
	 */
	public boolean isNongroundFact() {
		if (body.size() == 0 && head.size() == 1
				&& !head.get(0).getVariables().isEmpty()) {
			return true;
		} else {
			return false;
		}
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// facts
		if (body.isEmpty()) {
			// The empty-body test comes before the constraint test, so a rule with an empty head
			// and an empty body prints as head() followed by ".".
			return head() + ".";
		}
		if (isConstraint()) {
			return new StringBuilder(":- ").append(body()).append(".").toString();
		} else {
			return head() + " :- " + body() + ".";
		}
	}

	/**
	 * Checks for existential terms in head.
	 *
	 * @return true, if successful
	 */
	public boolean hasExistentialTermsInHead() {
		return head.hasExistentialTerms();

	}

	/**
	 * Gets the line.
	 *
	 * @return the line
	 */
	public int getLine() {
		return line;
	}
	
	/**
	 * Sets the line.
	 *
	 * @param line the new line
	 */
	public void setLine(int line) {
		this.line = line;
	}

	/* (non-Javadoc)
	 * @see it.cynotro.mat.dlv.program.Expression#isGround()
	 */
	public boolean isGround() {
		for (Atom a : head()) {
			if (!a.isGround()) {
				return false;
			}
		}

		for (Literal l : body()) {
			if (!l.isGround()) {
				return false;
			}
		}
		return true;
	}

	/* (non-Javadoc)
	 * @see it.cynotro.mat.dlv.program.Expression#getArityErrors()
	 */
	public List<ArityError> getArityErrors() {
		List<ArityError> errors = new ArrayList<ArityError>();
		HashMap<String, List<Atom>> atoms = getClassifiedAtoms();

		// Iterate over all the atom with the same name of the model
		for (String key : atoms.keySet()) {

			// For each atom with a certain name...
			for (int i = 0; i < atoms.get(key).size() - 1; i++) {

				// Get the first atom
				Atom a1 = atoms.get(key).get(i);

				// Compare to all others atoms in the model
				for (int j = i + 1; j < atoms.get(key).size(); j++) {

					// Compare the i-th atom with the j-th
					Atom a2 = atoms.get(key).get(j);

					// Pairs that involve any atom other than a NormalAtom are never compared.
					if ((a1 instanceof NormalAtom && a2 instanceof NormalAtom)) {
						// Check the number of arguments
						if (((NormalAtom) a1).arity() != ((NormalAtom) a2)
								.arity()) {
							String errorText = new StringBuilder(
									"The atom '").append(a2.toString()).append("' in the rule ").append(
									"'").append(toString()).append("' expected arity ").append(
									((NormalAtom) a1).arity()).toString();
							errors.add(new ArityError(errorText, this, a2,
									((NormalAtom) a1).arity()));
						}
					}
				}
			}
		}
		return errors;

	}

	/* (non-Javadoc)
	 * @see it.cynotro.mat.dlv.program.Expression#getSafeTermsInBody()
	 */
	public List<Term> getSafeTermsInBody() {

		return body.getSafeTerms(true);
	}

	/* (non-Javadoc)
	 * @see it.cynotro.mat.dlv.program.ProgramExpression#getUnsafeTerms()
	 */
	public List<Term> getUnsafeTerms() {
		List<Term> terms = new LinkedList<Term>();
		terms.addAll(this.getUnsafeTermsInHead());
		// Head terms come first, and no duplicates are removed.
		terms.addAll(this.getUnsafeTermsInBody());
		return terms;
	}

	/**
	 * Gets the unsafe terms in body.
	 *
	 * @return the unsafe terms in body
	 */
	public List<Term> getUnsafeTermsInBody() {
		return body.getUnsafeTerms();
	}

	/**
	 * Gets the unsafe terms in head.
	 *
	 * @return the unsafe terms in head
	 */
	public List<Term> getUnsafeTermsInHead() {
		List<Term> unsafeHeadTerms = new LinkedList<Term>();
		List<Term> positiveTermsInBody = getSafeTermsInBody();
		List<Term> existentialTerms = getExistentialTerms();

		for (Atom atom : head) {
			// Every head atom is cast to NormalAtom, so a head atom of another kind fails here.
			List<Term> terms = ((NormalAtom) atom).getAttrs();
			for (Term term : terms) {
				// if a term is variable ..
				if (term instanceof SimpleTerm) {
					if (((SimpleTerm) term).isVariable()) {
						// .. it must appear in a positive literal of the body
						if (!positiveTermsInBody.contains(term)
								&& !existentialTerms.contains(term)) {
							unsafeHeadTerms.add(term);
						}
					} else if (((SimpleTerm) term).getContent().equals("_")) {
						unsafeHeadTerms.add(term);
					}
				}
				if (term instanceof ExpressionTerm) {
					List<Term> variables = ((ExpressionTerm) term)
							.getVariables();
					// Only the variables of an expression are checked, and "_" inside an
					// expression is not treated specially here.
					for (Term varTerm : variables) {
						if (!positiveTermsInBody.contains(varTerm)
								&& !existentialTerms.contains(varTerm)) {
							unsafeHeadTerms.add(varTerm);
						}
					}
				}
			}
		}
		return unsafeHeadTerms;
	}

	/* (non-Javadoc)
	 * @see it.cynotro.mat.dlv.program.Expression#isSafe()
	 */
	public boolean isSafe() {
		// Both lists are recomputed on every call.
		if (getUnsafeTermsInHead().isEmpty() && getUnsafeTermsInBody().isEmpty()) {
			return true;
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see it.cynotro.mat.dlv.program.ProgramExpression#isTermSafe(it.cynotro.mat.dlv.program.Term)
	 */
	public boolean isTermSafe(Term term) {
		// Membership relies on Term.equals, and both lists are rebuilt for each query.
		if (getUnsafeTermsInHead().contains(term) || getUnsafeTermsInBody().contains(term)) {
			return false;
		}
		return true;
	}

	/* (non-Javadoc)
	 * @see it.cynotro.mat.dlv.program.Expression#getPredicates()
	 */
	public List<ProgramPredicate> getPredicates() {
		List<ProgramPredicate> predicates = new ArrayList<ProgramPredicate>();
		
		// Head predicates are added as they come, so duplicates within the head are kept. Body
		// predicates are added only when not already present.
		predicates.addAll(head.getPredicates());
		for (ProgramPredicate predicate : body.getPredicates()) {
			if (!predicates.contains(predicate))
				predicates.add(predicate);
		}

		return predicates;
	}

	/* (non-Javadoc)
	 * @see it.cynotro.mat.dlv.program.ProgramExpression#getPredicatesInBody()
	 */
	public List<ProgramPredicate> getPredicatesInBody() {
		return body.getPredicates();
	}

	/* (non-Javadoc)
	 * @see it.cynotro.mat.dlv.program.ProgramExpression#getPredicatesInHead()
	 */
	public List<ProgramPredicate> getPredicatesInHead() {
		return head.getPredicates();
	}

	/**
	 * Gets the all terms in atom.
	 *
	 * @param atom the atom
	 * @return the all terms in atom
	 */
	protected List<SimpleTerm> getAllTermsInAtom(NormalAtom atom) {
		List<SimpleTerm> simpleTermList = new ArrayList<SimpleTerm>();
		
		// Breadth-first walk through atoms nested as terms. Each occurrence is visited, and
		// duplicate terms are kept. Of an expression, only its direct SimpleTerm attributes are
		// collected; deeper expressions are not descended.
		List<NormalAtom> toVisit = new ArrayList<NormalAtom>();
		toVisit.add(atom);
		
		while(!toVisit.isEmpty()) {
			NormalAtom a = toVisit.remove(0);
			
			List<Term> terms = a.getAttrs();
			
			for (Term term : terms) {
				if(term instanceof ExpressionTerm) {
					for (Term tmpTerm : ((ExpressionTerm)term).attributes()) {
						if(tmpTerm instanceof SimpleTerm) {
							simpleTermList.add((SimpleTerm)tmpTerm);
						}
					}
				}

				if(term instanceof SimpleTerm) {
					simpleTermList.add((SimpleTerm)term);
					// Skips the nested-atom check for a term already collected as simple.
					continue;
				}
				
				if(term instanceof NormalAtom) {
					toVisit.add((NormalAtom)term);
				}
			}
		}
	
		return simpleTermList;
	}
	
	/**
	 * Gets the all atom in atom.
	 *
	 * @param atom the atom
	 * @return the all atom in atom
	 */
	protected List<NormalAtom> getAllAtomInAtom(NormalAtom atom) {
		List<NormalAtom> toVisit = new ArrayList<NormalAtom>();
		List<NormalAtom> atomList = new ArrayList<NormalAtom>();
		// The atom itself is always first in the result, followed by nested atoms in breadth-first
		// order. The walk ends only if the nesting is finite.
		toVisit.add(atom);
		atomList.add(atom);
		
		while(!toVisit.isEmpty()) {
			NormalAtom a = toVisit.remove(0);
			List<Term> terms = a.getAttrs();
			
			for (Term term : terms) {				
				if(term instanceof NormalAtom) {
					toVisit.add((NormalAtom)term);
					atomList.add((NormalAtom)term);
				}
			}
		}
	
		return atomList;
	}
	
	/* (non-Javadoc)
	 * @see it.cynotro.mat.dlv.program.Expression#getSafetyErrors()
	 */
	public List<SafetyError> getSafetyErrors() {
		List<SafetyError> errors = new ArrayList<SafetyError>();

		// Computed once and shared by the head, existential and body checks below. The flag pair
		// passed to SafetyError is (true,false) for head errors, (false,true) for aggregate errors
		// and (false,false) for body errors.
		List<Term> positiveTermsInBody = getSafeTermsInBody();

		// check atom in head (normal or existential atoms)
		for (Atom atom : head) {
			// collect argument terms: all variables in the atoms
			List<SimpleTerm> terms = getAllTermsInAtom((NormalAtom)atom);
			for (SimpleTerm term : terms) {
				// if a term is variable ..
				if (term.isVariable()) {
					// .. it must appear in a positive literal of the body
					if (!positiveTermsInBody.contains(term)
							&& !getExistentialTerms().contains(term)) {
						String message = new StringBuilder("In the Rule '")
								.append(toString()).append("' the variable '")
								.append(term.getContent()).append(
										"' used in the head is not safe")
								.toString();
						SafetyError error = new SafetyError(message, this, term,
								true, false);
						errors.add(error);
					}
				} else if (term.getContent().equals("_")) {
					String message = new StringBuilder("In the Rule '")
							.append(toString()).append("' the term '_' used in the head is not safe")
							.toString();
					SafetyError error = new SafetyError(message, this, term,
							true, false);
					errors.add(error);
				}
			}
			// all the terms in the atom of head are safe
			// check particular expression: for existential atoms this
			// expression is the terms unified with exists

			if (atom instanceof ExistentialAtom) {
				// An exists-term must be a variable, must not be among the safe body terms, and
				// must occur among the head's variables. Each violated rule adds its own error.
				List<Term> existsTerms = ((ExistentialAtom) atom).getExist()
						.getTerms();
				List<Term> varsInHead = this.getHead().getVariables();
				for (Term existsTerm : existsTerms) {
					if (existsTerm.isVariable()) {
						// Check No Ground Term in body
						// --> the var must appear only in AtomExistential (and
						// in head)
						if (positiveTermsInBody.contains(existsTerm)) {
							String message = new StringBuilder("In the Rule '")
									.append(toString()).append(
											"' the exixtential variable '")
									.append(existsTerm).append(
											"' can't appear in the body of the rule")
									.toString();
							SafetyError error = new SafetyError(message, this,
									existsTerm, true, false);
							errors.add(error);
						}

						// The term in the ExistentialAtom expression must
						// appear in atom of rule head
						if (!varsInHead.contains(existsTerm)) {
							String message = new StringBuilder("In the Rule '")
									.append(toString()).append(
											"' the exixtential variable '")
									.append(existsTerm).append(
											"' must be appear in the head of the rule")
									.toString();
							SafetyError error = new SafetyError(message, this,
									existsTerm, true, false);
							errors.add(error);
						}
					} else {
						String message = new StringBuilder("In the Rule '")
								.append(toString()).append(
										"' the exixtential term '").append(
										existsTerm).append("' can't be a ground term").toString();
						SafetyError error = new SafetyError(message, this,
								existsTerm, true, false);
						errors.add(error);
					}
				}

			}
		}
		for (Literal literal : body) { 
			// an aggregate
			if (literal.getAtom() instanceof AggregateAtom) {
				AggregateAtom aggregate = (AggregateAtom) literal.getAtom();
				// create a list of variable aggregage
				List<String> localVariables = new ArrayList<String>();
				for (Literal l : aggregate.getBody()) {
					if(l.isPositive()) {
						Atom atom = l.getAtom();
						if(atom instanceof NormalAtom) {
							List<SimpleTerm> terms = getAllTermsInAtom((NormalAtom)atom);
							for (Term term : terms) {
								if (((SimpleTerm)term).isVariable()) {
									localVariables.add(((SimpleTerm)term).getContent());
								}
							}
						}
					}
				}
				
				// check if all aggregated terms are safe
				List<Term> unsafeTerms = aggregate.getBody().getUnsafeTerms();
				List<Term> safeTerms = aggregate.getBody().getSafeTerms(true);
				
				for (Term unsafeTerm : unsafeTerms) {
					// A term listed as unsafe in the aggregate body is reported only if that same
					// body does not also make it safe.
					if(!safeTerms.contains(unsafeTerm)) {
						String message = new StringBuilder("In the Rule '").append(toString()).append(
								"' the local variable '").append(
								unsafeTerm.toString())
								.append("' in the aggregate '").append(aggregate.toString()).append("' is not safe").toString();
						SafetyError error = new SafetyError(
								message,
								this,
								unsafeTerm, false, true);
						errors.add(error);
					}					
				}
				
				// Check if all aggregated variables appear in the aggregate and in the rule's body as aggregate variables
				// check all aggregated variables appear as local variables in aggregate
				for (Term aggrTerm : aggregate.getVars()) {
					if(!localVariables.contains(aggrTerm.toString())) {
						String message = new StringBuilder("In the Rule '").append(toString()).append(
								"' the local variable '").append(
								aggrTerm.toString())
								.append("' in the aggregate '").append(aggregate.toString()).append("' is undefined in the aggregate body").toString();
						SafetyError error = new SafetyError(
								message,
								this,
								aggrTerm, false, true);
						errors.add(error);
					}
					// check all aggregated variables appear as free variables in the rule
					if(!isFree(aggrTerm)) {
						String message = new StringBuilder("In the Rule '").append(toString()).append(
								"' the local variable '").append(
								aggrTerm.toString())
								.append("' in the aggregate '").append(aggregate.toString()).append("' is not free").toString();
						SafetyError error = new SafetyError(
								message,
								this,
								aggrTerm, false, true);
						errors.add(error);
					}
					// Check if aggregated variable is used in others aggregates
					// If yes aggregate variable cannot be matched
					if(body.isUsedInAggregates(aggrTerm, aggregate)) {
						String message = new StringBuilder("In the Rule '").append(toString()).append(
								"' the local variable '").append(
								aggrTerm.toString())
								.append("' used in the aggregate '").append(aggregate.toString()).append("' can not match in others aggregate atom").toString();
						SafetyError error = new SafetyError(
								message,
								this,
								aggrTerm, false, true);
						errors.add(error);
					}
				}
			}
		}
		// check expression in term of negative literal and builtin atom
		List<Term> unsafeTerm = getUnsafeTermsInBody();
		for (Term negativeTerm : unsafeTerm) {
			if (!positiveTermsInBody.contains(negativeTerm)) {
				String message = new StringBuilder("In the Rule '").append(toString()).append(
								"' the variable '").append(
								negativeTerm).append(
								"' used in the body is not safe").toString();
				if(negativeTerm.toString().equals("_")) {
					message = new StringBuilder("In the Rule '").append(toString()).append(
							"' the underscore used in the body is not safe").toString();
				}
				SafetyError error = new SafetyError(
						message,
						this,
						negativeTerm, false, false);
				errors.add(error);
			}
		}

		return errors;
	}
	
	/**
	 * Checks if is free.
	 *
	 * @param t the t
	 * @return true, if is free
	 */
	protected boolean isFree(Term t) {
		// term must appear free in the head and body
		if(head.isFree(t) && body.isFree(t)) {
			return true;
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see it.cynotro.mat.dlv.program.Expression#getClassifiedAtoms()
	 */
	public HashMap<String, List<Atom>> getClassifiedAtoms() {
		HashMap<String, List<Atom>> atoms = new HashMap<String, List<Atom>>();

		// Non-NormalAtom head atoms are skipped, and atoms nested as terms are grouped too. Keys
		// are predicate names, and lists keep every occurrence in head-then-body order.
		for (Atom a : head) {
			if(a instanceof NormalAtom) {
				for(NormalAtom atom : getAllAtomInAtom((NormalAtom)a)) {
					if (!atoms.containsKey(atom.getName())) {
						atoms.put(atom.getName(), new ArrayList<Atom>());
					}
					atoms.get(atom.getName()).add(atom);
				}
			}
		}
		
		for (Literal literal : body) {
			if(!literal.isAggregate()) {
				Atom tmpAtom =  literal.getAtom();
				if(tmpAtom instanceof NormalAtom) {
					for(Atom atom : getAllAtomInAtom((NormalAtom)tmpAtom)) {
						if (!atoms.containsKey(atom.getName())) {
							atoms.put(atom.getName(), new ArrayList<Atom>());
						}
						atoms.get(atom.getName()).add(atom);
					}
				}
			} else {
				// An aggregate literal contributes the atoms of its inner body, not the aggregate
				// atom itself.
				AggregateAtom aggregate = (AggregateAtom)literal.getAtom();
				for(Literal l : aggregate.getBody()) {
					Atom aTmp = l.getAtom();
					if(aTmp instanceof NormalAtom) {
						for(Atom a : getAllAtomInAtom((NormalAtom)aTmp)) {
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

	/* (non-Javadoc)
	 * @see it.cynotro.mat.dlv.program.Expression#getName()
	 */
	public String getName() {
		return name;
	}
	
	/* (non-Javadoc)
	 * @see it.cynotro.mat.dlv.program.Expression#setName(java.lang.String)
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	/* (non-Javadoc)
	 * @see it.cynotro.mat.dlv.program.Expression#getBeginLine()
	 */
	public int getBeginLine() {
		return getLine();
	}
	
	/* (non-Javadoc)
	 * @see it.cynotro.mat.dlv.program.Expression#setBeginLine(int)
	 */
	public void setBeginLine(int line) {
		this.line = line;
	}

	/* (non-Javadoc)
	 * @see it.cynotro.mat.dlv.program.Expression#setEndLine(int)
	 */
	public void setEndLine(int endLine) {
		this.endLine = endLine;
	}

	/* (non-Javadoc)
	 * @see it.cynotro.mat.dlv.program.Expression#getEndLine()
	 */
	public int getEndLine() {
		return endLine;
	}
	
	/* (non-Javadoc)
	 * @see it.cynotro.mat.dlv.program.Expression#setBeginColumn(int)
	 */
	public void setBeginColumn(int beginColumn) {
		this.beginColumn = beginColumn;
	}
	
	/* (non-Javadoc)
	 * @see it.cynotro.mat.dlv.program.Expression#getBeginColumn()
	 */
	public int getBeginColumn() {
		return beginColumn;
	}

	/* (non-Javadoc)
	 * @see it.cynotro.mat.dlv.program.Expression#getEndColumn()
	 */
	public int getEndColumn() {
		return endColumn;
	}

	/* (non-Javadoc)
	 * @see it.cynotro.mat.dlv.program.Expression#setEndColumn(int)
	 */
	public void setEndColumn(int endColumn) {
		this.endColumn = endColumn;
	}

	/* (non-Javadoc)
	 * @see it.cynotro.mat.dlv.program.Expression#getBody()
	 */
	public Conjunction getBody() {
		return body;
	}

	/**
	 * Gets the head.
	 *
	 * @return the head
	 */
	public Disjunction getHead() {
		return head;
	}
	
	/* (non-Javadoc)
	 * @see it.cynotro.mat.dlv.program.Expression#clone()
	 */
	public Rule clone() {
		// Only head and body are copied. Name, comment, positions and modelID are not carried
		// over.
		return new Rule(head.clone(), body.clone());
	}
	
	/* (non-Javadoc)
	 * @see it.cynotro.mat.dlv.program.Expression#containsPredicate(java.lang.String)
	 */
	public boolean containsPredicate(String predicateName) {
		if(head.containsPredicate(predicateName) || body.containsPredicate(predicateName)) {
			return true;
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see it.cynotro.mat.dlv.program.Expression#getFirstAtomUsingPredicate(java.lang.String)
	 */
	public Atom getFirstAtomUsingPredicate(String predicateName) {
		Atom atom;
		
		atom = head.getFirstAtomUsingPredicate(predicateName);
		// The head takes precedence over the body.
		if(atom != null) {
			return atom;
		}
		
		return body.getFirstAtomUsingPredicate(predicateName);
	}

	/* (non-Javadoc)
	 * @see it.cynotro.mat.dlv.program.Expression#renamePredicate(java.lang.String, java.lang.String)
	 */
	public void renamePredicate(String oldName, String newName) {
		head.renamePredicate(oldName, newName);
		body.renamePredicate(oldName, newName);
	}

	/* (non-Javadoc)
	 * @see it.cynotro.mat.dlv.program.Expression#renameUnusedVariables(java.lang.String)
	 */
	public void renameUnusedVariables(String newName) {
		// Occurrences are counted by variable name across head atoms, body atoms, aggregate
		// variables and aggregate bodies. Nested atoms are not descended.
		HashMap<String, List<SimpleTerm>> occurrences = new HashMap<String, List<SimpleTerm>>();

		for (Atom a : head) {
			if(a instanceof NormalAtom) {
				for(Term t : ((NormalAtom)a).getVariables()) {
					if(t instanceof SimpleTerm) {
						String name = ((SimpleTerm)t).getContent();
						if(!occurrences.containsKey(name)) {
							occurrences.put(name, new ArrayList<SimpleTerm>());
						}
						occurrences.get(name).add((SimpleTerm)t);
					}
				}
			}	
		}
		
		for (Literal l : body) {
			Atom a =  l.getAtom();
			if(a instanceof NormalAtom) {
				for(Term t : ((NormalAtom)a).getVariables()) {
					if(t instanceof SimpleTerm) {
						String name = ((SimpleTerm)t).getContent();
						if(!occurrences.containsKey(name)) {
							occurrences.put(name, new ArrayList<SimpleTerm>());
						}
						occurrences.get(name).add((SimpleTerm)t);
					}
				}
			} else if(a instanceof AggregateAtom) {
				for(Term t : ((AggregateAtom)a).getVars()) {
					if(t instanceof SimpleTerm) {
						String name = ((SimpleTerm)t).getContent();
						if(!occurrences.containsKey(name)) {
							occurrences.put(name, new ArrayList<SimpleTerm>());
						}
						occurrences.get(name).add((SimpleTerm)t);
					}
				}
				
				for (Literal litAggr : ((AggregateAtom)a).getBody()) {
					Atom atomAggr = litAggr.getAtom();
					if(atomAggr instanceof NormalAtom) {
						for(Term termAggr : ((NormalAtom)atomAggr).getVariables()) {
							if(termAggr instanceof SimpleTerm) {
								String name = ((SimpleTerm)termAggr).getContent();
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
		
		for (String variableName : occurrences.keySet()) {
			// A name seen exactly once has its single SimpleTerm renamed in place. For p(X) :-
			// q(X,Y), Y occurs once and becomes newName, while X occurs twice and is kept.
			if(occurrences.get(variableName).size() == 1) {
				occurrences.get(variableName).get(0).setContent(newName);
			}
		}
	}
	
	/**
	 * Shifts the disjunctive head into a list of rules with one head atom each.
	 *
	 * @return the shifted rules
	 */
	public List<Rule> shift() {
		List<Rule> shiftRules = new ArrayList<Rule>();

		// For a head of n > 1 atoms, this yields n rules. For a | b :- c, it yields one rule with
		// head a and body c plus a Literal built with false over b, and the mirror rule for b.
		if (getHead().size() > 1) {
			for (int i = 0; i < getHead().size(); i++) {
				Disjunction disjunction = new Disjunction();
				Conjunction conjunction = new Conjunction();

				disjunction.add(getHead().get(i).clone());

				// The body is cloned per rule so the generated rules never share a Conjunction.
				// This replaces the empty one created above.
				conjunction = getBody().clone();

				for (int j = 0; j < getHead().size(); j++) {
					if (i != j) {
						Literal literal = new Literal(false, getHead().get(j)
								.clone());
						conjunction.add(literal);
					}
				}

				shiftRules.add(new Rule(disjunction, conjunction));
			}

			return shiftRules;
		} else { // additional case for normal rules
			// Rules with zero or one head atom, including constraints, come back as a single
			// clone.
			shiftRules.add(clone());
			return shiftRules;
		}
	}

	/* (non-Javadoc)
	 * @see it.cynotro.mat.dlv.program.Expression#containsAggregate()
	 */
	public boolean containsAggregate() {
		return body.containsAggregate();
	}
	
	/**
	 * Gets the variables of head and body, without duplicates.
	 *
	 * @return the variables
	 */
	public List<Term> getVariables() {
		List<Term> variables = new ArrayList<Term>();
		
		// Head variables come first, and duplicates are dropped by Term.equals.
		for (Atom headAtom : head()) {
			for (Term var : headAtom.getVariables()) {
				if(!variables.contains(var)) {
					variables.add(var);
				}
			}
		}
		
		for (Literal bodyLiter : body()) {
			for (Term var : bodyLiter.getVariables()) {
				if(!variables.contains(var)) {
					variables.add(var);
				}
			}
		}
		return variables;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int compareTo(Expression o) {
		// Orders rules by their printed form, so this can return 0 for rules whose printed text
		// matches.
		return this.toString().compareTo(o.toString());
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Based only on body and head, null-tolerant because Rule(String) can leave both null.
		result = prime * result + ((body == null) ? 0 : body.hashCode());
		result = prime * result + ((head == null) ? 0 : head.hashCode());
		return result;
	}

	/* (non-Javadoc)
	 * @see it.cynotro.mat.dlv.program.Expression#containsTerm(java.lang.String)
	 */
	public boolean containsTerm(String termValue) {
		if(head.containsTerm(termValue) || body.containsTerm(termValue)) {
			return true;
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj){
			return true;
		}
		if (obj == null){
			return false;
		}
		// Exact class match, so a subclass instance never equals a Rule.
		if (getClass() != obj.getClass()){
			return false;
		}
		Rule other = (Rule) obj;
		if (body == null) {
			if (other.body != null){
				return false;
			}
		} else if (!body.equals(other.body)){
			return false;
		}
		if (head == null) {
			if (other.head != null){
				return false;
			}
		} else if (!head.equals(other.head)){
			return false;
		}
		return true;
	}
	
	/**
	 * Checks if is horn.
	 *
	 * @return true, if is horn
	 */
	public boolean isHorn() {
		// Requires exactly one head atom, since an empty head counts as a constraint. Every body
		// literal must also be positive.
		if(!isConstraint() && HeadSize()<=1) {
			for (Literal l : body) {
				if (!l.isPositive()) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see it.cynotro.mat.dlv.program.Expression#expandArithmeticExpression()
	 */
	public void expandArithmeticExpression() {
		// Necessario sia alla testa che al corpo
		int created_exp = 0;
		for (Atom atom : head()) {
			if(atom instanceof NormalAtom) {
				NormalAtom normalAtom = (NormalAtom)atom;
				//attributi dell'atomo
				int i = 0;
				// i tracks the attribute position and advances for every term, so the replacement
				// lands at the expression's own index.
				for (Term term : normalAtom.getAttrs()) {
					if(term instanceof ExpressionTerm) {
						Conjunction conjunction = new Conjunction();
						ExpressionUtil.expandExpression((ExpressionTerm)term, 
								null, 
								conjunction,
								created_exp);
						
						// The placeholder is numbered by the last index of this expansion plus the
						// running offset. If the first expression expands to 3 literals with
						// offset 0, it becomes EXP_2 and the offset becomes 3. A following
						// 2-literal expansion then becomes EXP_4, and the offset becomes 5.
						normalAtom.setAttributeAt(i, new SimpleTerm(new StringBuilder("EXP_").append((conjunction.size()-1+created_exp)).toString()));
						
						created_exp+= conjunction.size();
						
						// The generated literals are appended to the body, which is then expanded
						// too.
						body().addAll(conjunction);
					}
					i++;
				}
			}
		}
		
		// The body continues numbering from the head's offset, so names do not collide with head
		// placeholders.
		body().expandArithmeticExpression(created_exp);
	}

	/**
	 * Gets the existential terms.
	 *
	 * @return the existential terms
	 */
	public List<Term> getExistentialTerms() {
		List<Term> existentialTerms = new ArrayList<Term>();
		
		for (Atom atom : getHead()) {
			if(atom instanceof ExistentialAtom) {
				// The same term can appear more than once if several existential atoms bind it.
				existentialTerms.addAll(((ExistentialAtom)atom).getExist().getTerms());
			}
		}
			
		return existentialTerms;
	}
	
	/* (non-Javadoc)
	 * @see it.cynotro.mat.dlv.program.Expression#containsArithmeticExpression()
	 */
	public boolean containsArithmeticExpression() {
		if(head.containsArithmeticExpression() || body.containsArithmeticExpression()) {
			return true;
		}
		return false;
	}
	
	/**
	 * Contains existential terms.
	 *
	 * @return true, if successful
	 */
	public boolean containsExistentialTerms() {
		return head.containsExistentialTerms();
	}

}
