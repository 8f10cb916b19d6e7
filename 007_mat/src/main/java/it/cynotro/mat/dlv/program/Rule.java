/*
 * Represents one logic-program rule as a disjunctive head and a conjunctive body, built from parts
 * or parsed from text through a Director and a SimpleProgramBuilder. Classification queries
 * (constraint, fact, Horn, ground) and collection queries (predicates, variables, classified
 * atoms) read both parts. Safety and arity checks walk head atoms, body literals, aggregate bodies
 * and atoms nested inside atoms, and return lists of errors instead of throwing. Transformations
 * such as renaming, shifting and arithmetic expansion change the held head and body objects in
 * place, while clone and shift build new rules from cloned parts.
 */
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
import java.util.LinkedList;
import java.util.List;

/**
 * head and body keep the very objects handed to the constructors, so changes made through
 * addInHead, renamePredicate or expandArithmeticExpression are also seen by any other holder of
 * those objects.
 */
public class Rule implements ProgramExpression {

	private Conjunction body;
	private Disjunction head;

	/**
	 * line backs both getLine and getBeginLine; setLine and setBeginLine both write it.
	 */
	private int line;
	private int endLine;
	private int beginColumn;
	private int endColumn;
	private int spare;
	private SimpleComment comment;
	/**
	 * name is set only through setName and takes no part in equals, hashCode or clone.
	 */
	private String name;

	/**
	 * The body always starts empty, so a rule built here with one variable-free atom is reported
	 * by isFact.
	 */
	public Rule(Disjunction head) {
		body = new Conjunction();
		this.head = new Disjunction();
		if (head != null)
			this.head = head;
	}

	/**
	 * The head always starts empty, so every rule built here reports isConstraint as true, even
	 * when the body is null or empty.
	 */
	public Rule(Conjunction body) {
		this.body = new Conjunction();
		head = new Disjunction();
		if (body != null)
			this.body = body;
	}

	@Override
	public void setComment(SimpleComment comment) {
		this.comment = comment;
	}

	@Override
	public SimpleComment getComment() {
		return comment;
	}

	/**
	 * Counts head atoms plus body literals; for example, a head of 2 atoms and a body of 3
	 * literals gives 5.
	 */
	public int size() {
		return body.size() + head.size();
	}

	/**
	 * Parses the text and keeps only the first parsed element, and only if it is a Rule. If the
	 * builder yields no program, head and body stay empty. An empty program or a bad encoding
	 * leaves both null; a ParseException is rethrown as an IllegalArgumentException. Only
	 * hashCode and equals handle null parts; the other methods dereference them.
	 */
	public Rule(String rule) {
		body = new Conjunction();
		head = new Disjunction();

		Builder b = new SimpleProgramBuilder();
		try {
			// A null rule string fails here with a NullPointerException, which neither catch block
			// handles.
			Director d = new Director(new ByteArrayInputStream(rule.getBytes("UTF-8")));
			d.configureBuilder(b);
			d.parse();
			// The product is cast to Program, so a builder that yields another type ends in a
			// ClassCastException.
			Program p = (Program) b.getProductHandler();

			if (p == null) {
				return;
			}

			if (!p.isEmpty()) {
				if (p.get(0) instanceof Rule) {
					Rule disjunction = (Rule) p.get(0);
					// The parsed rule's head and body objects are adopted as they are, not cloned.
					head = disjunction.head;
					body = disjunction.body;
				}
			} else {
				head = null;
				body = null;
			}

		} catch (UnsupportedEncodingException e) {
			head = null;
			body = null;
		} catch (ParseException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * Either argument may be null independently; each missing part is replaced by an empty one.
	 */
	public Rule(Disjunction head, Conjunction body) {

		this.body = new Conjunction();
		this.head = new Disjunction();
		if (head != null)
			this.head = head;
		if (body != null)
			this.body = body;
	}

	public Disjunction head() {
		return head;
	}

	public Conjunction body() {
		return body;
	}

	public void addInHead(Atom atom) {
		head.add(atom);
	}

	public void addInPositiveBody(Atom atom) {
		body.addAtom(atom);
	}

	public void addInNegativeBody(Atom atom) {
		body.addNegatedAtom(atom);
	}

	public void addInBody(Literal literal) {
		body.add(literal);
	}

	public int bodySize() {
		return body().size();
	}

	public int HeadSize() {
		return head().size();
	}

	/**
	 * Only the head is checked, so a rule with both parts empty is also a constraint.
	 */
	public boolean isConstraint() {
		if (head.size() == 0)
			return true;
		else
			return false;
	}

	/**
	 * Example: "p(a)." is a fact, "p(X)." is a nonground fact, and "p(a) | q(a)." is neither,
	 * because the head holds two atoms.
	 */
	public boolean isFact() {
		if (body.size() == 0 && head.size() == 1 && ((Atom) head.get(0)).getVariables().isEmpty())
			return true;
		else
			return false;
	}

	public boolean isNongroundFact() {
		if (body.size() == 0 && head.size() == 1 && (!((Atom) head.get(0)).getVariables().isEmpty()))
			return true;
		else
			return false;
	}

	@Override
	public String toString() {
		// The empty-body case is tested first, so a rule with empty head and empty body prints
		// through the head branch rather than as ":- .".
		if (body.isEmpty())
			return head() + ".";
		else if (isConstraint())
			return new StringBuilder(":- ").append(body()).append(".").toString();
		else
			return head() + " :- " + body() + ".";
	}

	
	public boolean hasExistentialTermsInHead(){
		return head.hasExistentialTerms();
	}
	@Override
	public int getLine() {
		return line;
	}

	public void setLine(int line) {
		this.line = line;
	}

	/**
	 * The check stops at the first non-ground atom or literal; a rule with empty head and body is
	 * ground.
	 */
	@Override
	public boolean isGround() {
		for (Atom atom : head()) {
			if (!atom.isGround())
				return false;
		}

		for (Literal literal : body()) {
			if (!literal.isGround())
				return false;
		}

		return true;
	}

	@Override
	public List<ArityError> getArityErrors() {
		// Atoms are grouped by name and every pair i < j in a group is compared, with the later
		// atom reported against the earlier one's arity. Example: p(X), p(X,Y), p(Z) gives an
		// error on p(X,Y) expecting 1 and one on p(Z) expecting 2. Only pairs of NormalAtoms are
		// compared, and the order of errors follows HashMap key order.
		List<ArityError> errors = new ArrayList<>();

		HashMap<String, List<Atom>> atoms = getClassifiedAtoms();

		for (String key : atoms.keySet()) {
			for (int i = 0; i < atoms.get(key).size() - 1; i++) {
				Atom atom1 = atoms.get(key).get(i);

				for (int j = i + 1; j < atoms.get(key).size(); j++) {
					Atom atom2 = atoms.get(key).get(j);
					if (atom1 instanceof NormalAtom && atom2 instanceof NormalAtom
							&& ((NormalAtom) atom1).arity() != ((NormalAtom) atom2).arity()) {
						String msg = new StringBuilder("The atom '").append(atom2.toString())
								.append("' in the rule '").append(this.toString()).append("' expected arity ")
								.append(((NormalAtom) atom1).arity()).toString();
						errors.add(new ArityError(msg, this, atom2, ((NormalAtom) atom1).arity()));
					}
				}

			}
		}

		return errors;
	}

	@Override
	public List<Term> getSafeTermsInBody() {
		return body.getSafeTerms(true);
	}

	@Override
	public List<Term> getUnsafeTerms() {
		// Head terms come first, then body terms; duplicates are kept.
		List<Term> unsafeTerms = new LinkedList<>();

		unsafeTerms.addAll(getUnsafeTermsInHead());
		unsafeTerms.addAll(getUnsafeTermsInBody());

		return unsafeTerms;
	}

	@Override
	public List<Term> getUnsafeTermsInBody() {
		return body.getUnsafeTerms();
	}

	public List<Term> getUnsafeTermsInHead() {
		// Every head atom is cast to NormalAtom, so any other atom type in the head throws a
		// ClassCastException. Only the head atom's own attributes are read, unlike
		// getSafetyErrors, which also visits atoms nested in them. Example: in p(X,Y) :- q(X).
		// only Y is returned.
		List<Term> unsafeTerms = new LinkedList<>();
		List<Term> safeTermsInBody = getSafeTermsInBody();
		List<Term> exits = getExistentialTerms();
		for (Atom atom : head) {
			for (Term term : ((NormalAtom) atom).getAttrs()) {
				if (term instanceof SimpleTerm && ((SimpleTerm) term).isVariable()) {
					// A variable is unsafe unless it is safe in the body or is an existential term
					// of the head.
					if (!safeTermsInBody.contains(term) && !exits.contains(term)) {
						unsafeTerms.add(term);
					}
				} else if (term instanceof SimpleTerm) {
					// A non-variable "_" in the head is always unsafe.
					if (((SimpleTerm) term).getContent().equals("_"))
						unsafeTerms.add(term);
				}
				if (term instanceof ExpressionTerm) {
					// Each variable inside an expression is tested like a plain variable.
					for (Term simpleTerm : ((ExpressionTerm) term).getVariables()) {
						if (!safeTermsInBody.contains(simpleTerm) && !exits.contains(simpleTerm)) {
							unsafeTerms.add(simpleTerm);
						}
					}
				}
			}
		}
		return unsafeTerms;
	}

	@Override
	public boolean isSafe() {
		// Both lists are recomputed on every call; the result equals getUnsafeTerms().isEmpty().
		if (getUnsafeTermsInHead().isEmpty() && getUnsafeTermsInBody().isEmpty()) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isTermSafe(Term term) {
		// A term that does not occur in the rule at all is reported as safe.
		if (!getUnsafeTermsInHead().contains(term) && !getUnsafeTermsInBody().contains(term)) {
			return true;
		}
		return false;
	}

	@Override
	public List<ProgramPredicate> getPredicates() {

		// Head predicates are kept as they come, including repeats; body predicates are added only
		// when not already present by equals.
		List<ProgramPredicate> predicates = new ArrayList<>();
		predicates.addAll(head.getPredicates());
		for (ProgramPredicate x : body.getPredicates()) {
			if (!predicates.contains(x)) {
				predicates.add(x);
			}
		}
		return predicates;
	}

	@Override
	public List<ProgramPredicate> getPredicatesInBody() {
		return body.getPredicates();
	}

	@Override
	public List<ProgramPredicate> getPredicatesInHead() {
		return head.getPredicates();
	}

	// Trova ricorsivamente i termini semplici dell'atomo
	protected List<SimpleTerm> getAllTermsInAtom(NormalAtom atom) {
		// atomList works as a FIFO queue (remove(0)), so nested atoms are visited breadth-first.
		// An ExpressionTerm contributes only its direct SimpleTerm attributes, and repeated terms
		// are kept.
		List<SimpleTerm> termList = new ArrayList<>();
		List<NormalAtom> atomList = new ArrayList<>();

		atomList.add(atom);
		while (!atomList.isEmpty()) {
			NormalAtom atomInList = atomList.remove(0);
			for (Term attr : atomInList.getAttrs()) {

				if (attr instanceof ExpressionTerm) {
					for (Term simpleTerm : ((ExpressionTerm) attr).attributes()) {
						if (simpleTerm instanceof SimpleTerm) {
							termList.add((SimpleTerm) simpleTerm);
						}
					}
				}

				if (attr instanceof SimpleTerm) {
					termList.add((SimpleTerm) attr);
				} else if (attr instanceof NormalAtom) {
					atomList.add((NormalAtom) attr);
				}
			}

		}
		return termList;

	}

	// Trova ricorsivamente gli atomi dell'atomo
	protected List<NormalAtom> getAllAtomInAtom(NormalAtom atom) {
		// The given atom comes first, followed by the nested atoms in breadth-first order; for
		// example, p(f(g(a)), h(b)), with f, g and h as atoms, yields p, f, h, g.
		List<NormalAtom> returnAtomList = new ArrayList<>();
		List<NormalAtom> atomList = new ArrayList<>();

		atomList.add(atom);
		returnAtomList.add(atom);
		while (!atomList.isEmpty()) {
			NormalAtom atomInList = atomList.remove(0);
			for (Term attr : atomInList.getAttrs()) {
				if (attr instanceof NormalAtom) {
					atomList.add((NormalAtom) attr);
					returnAtomList.add((NormalAtom) attr);
				}
			}

		}
		return returnAtomList;

	}

	// Verifica la safeness di tutti i termini contenuti nei letterali nella rule
	@Override
	public List<SafetyError> getSafetyErrors() {

		// lista di errori da restituire
		List<SafetyError> errors = new ArrayList<>();

		// Computed once and reused by the head, existential and body checks below. The two
		// booleans passed to SafetyError tell the kinds apart: true,false for head errors,
		// false,true for aggregate errors and false,false for body errors.
		List<Term> safeTermsInBody = getSafeTermsInBody();

		for (Atom atom : head) {
			// Each head atom is cast to NormalAtom; nested atoms are included through
			// getAllTermsInAtom.
			List<SimpleTerm> termsInAtom = getAllTermsInAtom((NormalAtom) atom);
			for (SimpleTerm term : termsInAtom) {
				if (term.isVariable()) {
					// The existential list is rebuilt for each variable tested.
					if (!safeTermsInBody.contains(term) && !getExistentialTerms().contains(term)) {
							

						String msg = new StringBuilder("In the Rule '").append(toString()).append("' the variable '")
								.append(term.getContent()).append("' used in the head is not safe").toString();
						errors.add(new SafetyError(msg, this, term, true, false));
					}
				} else if (term.getContent().equals("_")) {
					String msg = new StringBuilder("In the Rule '").append(toString())
							.append("' the term '_' used in the head is not safe").toString();
					errors.add(new SafetyError(msg, this, term, true, false));
				}
				
			}
			
			//esistenziali
			if(atom instanceof ExistentialAtom){
				// Each existential variable is tested twice, so one variable can yield two errors:
				// once if it is safe in the body, and once if it is absent from the variables of
				// the whole head.
				List<Term> existentialTerms=((ExistentialAtom) atom).getExist().getTerms();
				List<Term> headTerms=getHead().getVariables();
				
				for(Term term:existentialTerms){
					
					if(term.isVariable()){
						if(safeTermsInBody.contains(term)){
							String msg = new StringBuilder("In the Rule '").append(toString())
									.append("' the exixtential variable '").append(term).append("' can't appear in the body of the rule").toString();
							errors.add(new SafetyError(msg, this, term, true, false));
	
						}
						if(!headTerms.contains(term)){
							String msg = new StringBuilder("In the Rule '").append(toString())
									.append("' the exixtential variable '").append(term).append("' must be appear in the head of the rule").toString();
							errors.add(new SafetyError(msg, this, term, true, false));
							
						}
					}else{
						String msg = new StringBuilder("In the Rule '").append(toString())
								.append("' the exixtential term '").append(term).append("' can't be a ground term").toString();
						errors.add(new SafetyError(msg, this, term, true, false));
					}
				}
				
			}
			

		}

		// recupero i letterali che contengono aggregati
		for (Literal lit : body) {
			if (lit.getAtom() instanceof AggregateAtom) {

				AggregateAtom aggregate = (AggregateAtom) lit.getAtom();

				// Names are compared by string content here, while the other checks compare Term
				// objects with equals. Only positive literals over NormalAtoms feed this list.
				List<String> termsInAggregateBody = new ArrayList<>();
				// recupero i termini semplici contenuti nel body

				for (Literal literal : aggregate.getBody()) {
					if (literal.isPositive() && literal.getAtom() instanceof NormalAtom) {
						List<SimpleTerm> termList = getAllTermsInAtom((NormalAtom) literal.getAtom());
						for (Term term : termList) {
							if (((SimpleTerm) term).isVariable())
								termsInAggregateBody.add(((SimpleTerm) term).getContent());
						}
					}
				}

				List<Term> aggregateBodyUnsafeTerms = aggregate.getBody().getUnsafeTerms();
				List<Term> aggregateBodySafeTerms = aggregate.getBody().getSafeTerms(true);

				// A term unsafe in the aggregate body is reported only if the same body does not
				// also list it as safe.
				for (Term term : aggregateBodyUnsafeTerms) {
					if (!aggregateBodySafeTerms.contains(term)) {
						

						String msg = new StringBuilder("In the Rule '").append(toString())
								.append("' the local variable '").append(term.toString()).append("' in the aggregate '")
								.append(aggregate.toString()).append("' is not safe").toString();
						errors.add(new SafetyError(msg, this, term, false, true));
					}
				}

				// Each local variable goes through three independent checks, so one variable can
				// produce up to three errors.
				for (Term term : aggregate.getVars()) {
					// se le variabili locali nell'aggregato non sono presenti
					// nelle variabili del suo body

					if (!termsInAggregateBody.contains(term.toString())) {
						String msg = new StringBuilder("In the Rule '").append(toString())
								.append("' the local variable '").append(term.toString()).append("' in the aggregate '")
								.append(aggregate.toString()).append("' is undefined in the aggregate body").toString();
						errors.add(new SafetyError(msg, this, term, false, true));

					}
					// se non è free

					if (!isFree(term)) {
						String msg = new StringBuilder("In the Rule '").append(toString())
								.append("' the local variable '").append(term.toString()).append("' in the aggregate '")
								.append(aggregate.toString()).append("' is not free").toString();
						errors.add(new SafetyError(msg, this, term, false, true));
					}

					// se un termine e' usato in due aggregati distinti
					if (body.isUsedInAggregates(term, aggregate)) {
						String msg = new StringBuilder("In the Rule '").append(toString())
								.append("' the local variable '").append(term.toString())
								.append("' used in the aggregate '").append(aggregate.toString())
								.append("' can not match in others aggregate atom").toString();
						errors.add(new SafetyError(msg, this, term, false, true));
					}
				}
			}
		}

		// controllo i termini nel body
		List<Term> unsafeTerms = getUnsafeTermsInBody();
		for (Term term : unsafeTerms) {
			// Body-unsafe terms that are also listed as safe in the body are skipped; "_" gets its
			// own message.
			if (!safeTermsInBody.contains(term)) {
				String msg = new StringBuilder("In the Rule '").append(toString()).append("' the variable '")
						.append(term).append("' used in the body is not safe").toString();
				if (term.toString().equals("_"))
					msg = new StringBuilder("In the Rule '").append(toString())
							.append("' the underscore used in the body is not safe").toString();
				errors.add(new SafetyError(msg, this, term, false, false));
			}
		}

		return errors;
	}

	/**
	 * A term is free only when both head and body report it free.
	 */
	protected boolean isFree(Term lc) {
		if (head.isFree(lc) && body.isFree(lc))
			return true;
		return false;
	}

	@Override
	public HashMap<String, List<Atom>> getClassifiedAtoms() {
		// Keys are atom names, and each list holds every NormalAtom of that name, including atoms
		// nested inside atoms and atoms in aggregate bodies. Head atoms that are not NormalAtoms
		// are skipped. A list may mix arities, which is what getArityErrors looks for.
		HashMap<String, List<Atom>> atoms = new HashMap<>();
		// TESTA
		for (Atom atom : head) {
			if (atom instanceof NormalAtom)
				for (NormalAtom headAtom : getAllAtomInAtom((NormalAtom) atom)) {
					if (!atoms.containsKey(headAtom.getName()))
						atoms.put(headAtom.getName(), new ArrayList<Atom>());
					atoms.get(headAtom.getName()).add(headAtom);
				}

		}

		// CORPO
		for (Literal literal : this.body) {
			if (literal.isAggregate()) {
				AggregateAtom atom = (AggregateAtom) literal.getAtom();
				for (Literal literal2 : atom.getBody()) {
					Atom atom2 = literal2.getAtom();
					if (atom2 instanceof NormalAtom) {
						for (Atom bodyAtom : getAllAtomInAtom((NormalAtom) atom2)) {
							if (!atoms.containsKey(bodyAtom.getName()))
								atoms.put(bodyAtom.getName(), new ArrayList<Atom>());
							atoms.get(bodyAtom.getName()).add(bodyAtom);
						}
					}
				}

			} else {

				Atom atom = literal.getAtom();
				if (atom instanceof NormalAtom) {
					for (Atom bodyAtom : getAllAtomInAtom((NormalAtom) atom)) {
						if (!atoms.containsKey(bodyAtom.getName()))
							atoms.put(bodyAtom.getName(), new ArrayList<Atom>());
						atoms.get(bodyAtom.getName()).add(bodyAtom);
					}

				}
			}
		}

		return atoms;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;

	}

	@Override
	public int getBeginLine() {
		return getLine();
	}

	@Override
	public void setBeginLine(int line) {
		this.line = line;
	}

	@Override
	public void setEndLine(int line) {
		this.endLine = line;
	}

	@Override
	public int getEndLine() {
		return endLine;
	}

	@Override
	public void setBeginColumn(int column) {
		this.beginColumn = column;
	}

	@Override
	public int getBeginColumn() {
		return beginColumn;
	}

	@Override
	public int getEndColumn() {
		return this.endColumn;
	}

	@Override
	public void setEndColumn(int column) {
		this.endColumn = column;
	}

	@Override
	public Conjunction getBody() {
		return body;
	}

	public Disjunction getHead() {
		return head;
	}

	@Override
	public Rule clone() {
		// Only head and body are cloned; name, comment and position fields of the copy stay at
		// their defaults.
		Rule result = new Rule(head.clone(), body.clone());
		return result;
	}

	@Override
	public boolean containsPredicate(String predicateName) {
		if (head.containsPredicate(predicateName) || body.containsPredicate(predicateName)) {
			return true;
		}
		return false;
	}

	@Override
	public Atom getFirstAtomUsingPredicate(String predicateName) {
		// The head is searched first; the body is consulted only when the head returns null.
		Atom atom = head.getFirstAtomUsingPredicate(predicateName);
		if (atom != null) {
			return atom;
		}
		return body.getFirstAtomUsingPredicate(predicateName);
	}

	@Override
	public void renamePredicate(String oldName, String newName) {
		head.renamePredicate(oldName, newName);
		body.renamePredicate(oldName, newName);
	}

	@Override
	public void renameUnusedVariables(String newName) {
		// Variable occurrences are grouped by name over head atoms, body atoms, aggregate local
		// variables and atoms in aggregate bodies. Each name seen exactly once gets
		// setContent(newName) on its collected term. Example: in p(X) :- q(X,Y). only Y is
		// renamed.
		HashMap<String, List<SimpleTerm>> terms = new HashMap<>();
		for (Atom atom : head) {
			if (atom instanceof NormalAtom) {
				for (Term t : ((NormalAtom) atom).getVariables()) {
					if (t instanceof SimpleTerm) {
						String name = ((SimpleTerm) t).getContent();
						if (!terms.containsKey(name)) {
							terms.put(name, new ArrayList<SimpleTerm>());
						}
						terms.get(name).add((SimpleTerm) t);
					}
				}
			}
		}
		for (Literal literal : body) {
			Atom atom = literal.getAtom();
			if (atom instanceof NormalAtom) {
				for (Term t : ((NormalAtom) atom).getVariables()) {
					if (t instanceof SimpleTerm) {
						String name = ((SimpleTerm) t).getContent();
						if (!terms.containsKey(name)) {
							terms.put(name, new ArrayList<SimpleTerm>());
						}
						terms.get(name).add((SimpleTerm) t);
					}
				}
			} else if (atom instanceof AggregateAtom) {
				for (Term t : ((AggregateAtom) atom).getVars()) {
					if (t instanceof SimpleTerm) {
						String name = ((SimpleTerm) t).getContent();
						if (!terms.containsKey(name)) {
							terms.put(name, new ArrayList<SimpleTerm>());
						}
						terms.get(name).add((SimpleTerm) t);
					}
				}
				for (Literal literal2 : ((AggregateAtom) atom).getBody()) {
					Atom atom2 = literal2.getAtom();
					if (atom2 instanceof NormalAtom) {
						for (Term t : ((NormalAtom) atom2).getVariables()) {
							if (t instanceof SimpleTerm) {
								String name = ((SimpleTerm) t).getContent();
								if (!terms.containsKey(name)) {
									terms.put(name, new ArrayList<SimpleTerm>());
								}
								terms.get(name).add((SimpleTerm) t);
							}
						}
					}
				}
			}
		}
		// rinomina solo quelle variabili che compaiono una sola volta
		for (String variable : terms.keySet()) {
			if (terms.get(variable).size() == 1) {
				terms.get(variable).get(0).setContent(newName);
			}
		}
	}

	public List<Rule> shift() {
		// Example: a head of three atoms gives three rules, each keeping one head atom and a
		// cloned body extended with the two other head atoms, cloned, as literals built with
		// false. A head of size 0 or 1 yields a single clone of this rule.
		List<Rule> list = new ArrayList<>();
		if (this.getHead().size() > 1) {
			for (int i = 0; i < this.getHead().size(); i++) {
				Disjunction head = new Disjunction();
				Conjunction body = new Conjunction();
				head.add(this.getHead().get(i).clone());
				body = this.getBody().clone();
				for (int j = 0; j < this.getHead().size(); j++) {
					if (i != j) {
						body.add(new Literal(false, this.getHead().get(j).clone()));
					}
				}
				list.add(new Rule(head, body));
			}
		} else {
			list.add(this.clone());
		}
		return list;
	}

	@Override
	public boolean containsAggregate() {
		return body.containsAggregate();
	}

	public List<Term> getVariables() {
		// Duplicates are removed by equals, keeping first-seen order with head variables first.
		List<Term> terms = new ArrayList<>();
		for (Atom x : head()) {
			for (Term t : x.getVariables()) {
				if (!terms.contains(t)) {
					terms.add(t);
				}
			}
		}
		for (Literal l : body()) {
			for (Term t : l.getVariables()) {
				if (!terms.contains(t)) {
					terms.add(t);
				}
			}
		}
		return terms;
	}

	@Override
	public int compareTo(Expression o) {
		// Ordering uses the printed forms only, so two rules with identical text compare as 0.
		return this.toString().compareTo(o.toString());
	}

	@Override
	public int hashCode() {
		// Null-tolerant, because the String constructor can leave head and body null.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((body == null) ? 0 : body.hashCode());
		result = prime * result + ((head == null) ? 0 : head.hashCode());
		return result;
	}

	@Override
	public boolean containsTerm(String name) {
		if (head.containsTerm(name) || body.containsTerm(name)) {
			return true;
		}
		return false;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Rule other = (Rule) obj;
		if (body == null) {
			if (other.body != null)
				return false;
		} else if (!body.equals(other.body))
			return false;
		if (head == null) {
			if (other.head != null)
				return false;
		} else if (!head.equals(other.head))
			return false;
		return true;
	}

	public boolean isHorn() {
		// Constraints are excluded even when the body is all positive; for example, p :- q, not r.
		// is not Horn because of the negative literal.
		if (!isConstraint() && HeadSize() <= 1) {
			for (Literal lit : body) {
				if (!lit.isPositive()) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	@Override
	public void expandArithmeticExpression() {
		// id is shared across all head expressions and is then passed to the body, which keeps the
		// generated EXP_ names apart. Example: starting at 0, an expression expanding into 2
		// literals becomes EXP_1 and id becomes 2; a following one expanding into 1 literal
		// becomes EXP_2, and the body starts from 3.
		int id = 0;
		for (Atom head : head()) {
			if (head instanceof NormalAtom) {
				int j = 0;
				NormalAtom atom = (NormalAtom) head;
				for (Term term : atom.getAttrs()) {
					if (term instanceof ExpressionTerm) {
						Conjunction conjunction = new Conjunction();
						ExpressionUtil.expandExpression((ExpressionTerm) term, null, conjunction, id);
						atom.setAttributeAt(j, new SimpleTerm("EXP_" + (((conjunction.size() - 1) + id))));
						id += conjunction.size();

						// The literals that define the replacement variable are appended to the
						// body of this rule.
						this.body().addAll(conjunction);
					}
					j++;
				}
			}
		}
		body().expandArithmeticExpression(id);
	}

	public List<Term> getExistentialTerms() {
		// Existential terms of all existential head atoms are gathered in head order, duplicates
		// included.
		List<Term> variables = new ArrayList<>();
		for (Atom atom : getHead()) {
			if (atom instanceof ExistentialAtom) {
				variables.addAll(((ExistentialAtom) atom).getExist().getTerms());
			}
		}
		return variables;
	}

	@Override
	public boolean containsArithmeticExpression() {
		// Returns true when either the head or the body holds an arithmetic expression.
		if (!head.containsArithmeticExpression() && !body.containsArithmeticExpression()) {
			return false;
		}
		return true;
	}
	
	/**
	 * Delegates to head.containsExistentialTerms, a different method from the hasExistentialTerms
	 * used by hasExistentialTermsInHead.
	 */
	public boolean containsExistentialTerms(){
		return head.containsExistentialTerms() ;
	}
}
