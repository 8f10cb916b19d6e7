package it.cynotro.mat.dlv.program;

import it.cynotro.mat.wrapper.exception.BadSplittingSetException;
import it.cynotro.mat.wrapper.util.dependencygraph.StronglyConnectedComponentGraph;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A program indexed by the predicate.
 */
public class IndexedProgram extends Program {

    /**
     * Indexes hold every rule but the constraints, so constraints are in the list but never
     * reachable through the lookups below.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * Mapping between the atom's signature and the rules indexed by the atom in the head.
     * */
    HashMap<String,List<Rule>> headRulesAtomMap = new HashMap<String,List<Rule>>();
    
    /**
     * Mapping between the atom's signature and the rules indexed by the atom in the body.
     * */
    HashMap<String,List<Rule>> bodyRulesAtomMap = new HashMap<String,List<Rule>>();
    
    /**
     * Mapping between the predicate name and the rules indexed by the predicate in the head.
     * */
    HashMap<String,List<Rule>> headRulesPredicateMap = new HashMap<String,List<Rule>>();
    
    /**
     * Mapping between the predicate name and the rules indexed by the predicate in the body.
     * */
    HashMap<String,List<Rule>> bodyRulesPredicateMap = new HashMap<String,List<Rule>>();
    
    /**
     * Mapping between the atom's signature and the atom (with the variable's names
     * depending on the first use in the program).
     */
    HashMap<String,Atom> atomMap = new HashMap<String, Atom>();
    
    /**
     * Mapping between the predicate name and the atom using this predicate (with the variable's names
     * depending on the first use in the program).
     */
    HashMap<String,Atom> predicateMap = new HashMap<String, Atom>();
    
    /**
     * Create a new IndexedProgram starting from a Program.
     * @param program
     */
    public IndexedProgram(Program program) {
	// The source program is read and left unchanged; its expressions are not copied, so both
	// programs share the same objects.
	super();
	// Each expression goes through the overridden add, so the indexes are built as the list is
	// filled.
	for (Expression exp : program) {
	    add(exp);
	}
    }

    /**
     * Return a list of rules having an atom with the same predicate of atom
     * as head. 
     * @param atom
     * @return
     */
    public List<Rule> getRulesWithPredicateInHead(Atom atom) {
	// Keyed by name only, so p(X) and p(a) share one list under "p".
	return getRulesWithPredicateInHead(atom.getName());
    }

    /**
     * Return a list of rules having a predicate, represented by predicatoName, in the head.
     * @param predicatoName the predicate name.
     * @return the list of rules indexed by the predicate as a head.
     */
    public List<Rule> getRulesWithPredicateInHead(String predicatoName) {
	// Returns null, not an empty list, when no indexed rule has the predicate in its head.
	return headRulesPredicateMap.get(predicatoName);
    }

    /**
     * Return a list of rules having an atom with the same signature of atom
     * as head. 
     * @param atom
     * @return
     */
    public List<Rule> getRulesWithAtomInHead(Atom atom) {
	// Keyed by the atom's text, so p(X) and p(Y) are separate keys.
	return getRulesWithAtomInHead(atom.toString());
    }

    /**
     * Return a list of rules having an atom with the same signature of atomName
     * as head. 
     * @param atomName the signature of the atom.
     * @return the list of rules indexed by the atom (by signature) as a head.
     */
    public List<Rule> getRulesWithAtomInHead(String atomName) {
	return headRulesAtomMap.get(atomName);
    }

    public List<Rule> getRulesWithAtomInBody(Atom atom) {
	return getRulesWithAtomInBody(atom.toString());
    }

    public List<Rule> getRulesWithPredicateInBody(Atom atom) {
	return getRulesWithPredicateInBody(atom.getName());
    }

    /**
     * Return a list of rules having an atom with the same taken from an atom signature.
     * @param atomName the signature of the atom.
     * @return the list of rules using the atom in the body.
     */
	public List<Rule> getRulesWithAtomInBody(String atomName) {
		// Returns null when the signature never appears in an indexed body.
		return this.bodyRulesAtomMap.get(atomName);
	}

	public List<Rule> getRulesWithPredicateInBody(String predicateName) {
	return bodyRulesPredicateMap.get(predicateName);
    }
    
    /*
     * (non-Javadoc)
     * @see java.util.ArrayList#add(java.lang.Object)
     */
    @Override
    public boolean add(Expression expression) {
	// The expression is stored first; indexing only runs when the list accepted it.
	boolean add = super.add(expression);
	if (add && expression instanceof Rule) {
	    Rule rule = (Rule) expression;
	    if (rule.isConstraint())
		return add;
	    // A rule is appended once per head atom, so a head like p(1) v p(2) puts the rule twice
	    // under "p".
	    for (Atom headAtom : rule.head()) {
		String atomName = headAtom.getName();
		String atomSignature = headAtom.toString();
		if (!headRulesPredicateMap.containsKey(atomName))
		    headRulesPredicateMap.put(atomName, new ArrayList<Rule>());
		if (!headRulesAtomMap.containsKey(atomSignature))
		    headRulesAtomMap.put(atomSignature, new ArrayList<Rule>());
		// The first atom seen for a signature is kept; later atoms with the same text never
		// replace it.
		if (!atomMap.containsKey(atomSignature)) {
			atomMap.put(atomSignature, headAtom);
		}
		// The first atom seen for a name, from a head or a body, becomes the representative for
		// the predicate.
		if (!predicateMap.containsKey(atomName)) {
			predicateMap.put(atomName, headAtom);
		}
		headRulesPredicateMap.get(atomName).add(rule);
		headRulesAtomMap.get(atomSignature).add(rule);

	    }
	    for (Literal literal : rule.body()) {
		// Only the atom is used, so "not p(X)" and "p(X)" share the same index entries.
		Atom bodyAtom = literal.getAtom();
		String atomName = bodyAtom.getName();
		String atomSignature = bodyAtom.toString();
		if (!bodyRulesAtomMap.containsKey(atomSignature)) {
		    bodyRulesAtomMap.put(atomSignature, new ArrayList<Rule>());
		}
		if (!atomMap.containsKey(atomSignature)) {
			atomMap.put(atomSignature, bodyAtom);
		}
		// An aggregate is itself indexed by its signature, but only its inner atoms are indexed by
		// predicate.
		bodyRulesAtomMap.get(atomSignature).add(rule);
		
		/*
		 * If the atom is an aggregate, we add indexes for all predicates and atoms inside 
		 * the aggregate.
		 */
		if (bodyAtom instanceof AggregateAtom) {
		    AggregateAtom aggregate = (AggregateAtom) bodyAtom;
		    // Inner atoms are indexed as body atoms of the enclosing rule, so queries on them
		    // return the rule holding the aggregate.
		    for (Literal litInAggr : aggregate.getBody()) {
			Atom atomInAggr = litInAggr.getAtom();
			String atomName2 = atomInAggr.getName();
			String atomSignature2 = atomInAggr.toString();
			if (!bodyRulesAtomMap.containsKey(atomSignature2)) {
			    bodyRulesAtomMap.put(atomSignature2, new ArrayList<Rule>());
			}
			if (!atomMap.containsKey(atomSignature2)) {
				atomMap.put(atomSignature2, atomInAggr);
			}
			bodyRulesAtomMap.get(atomSignature2).add(rule);
			if (!bodyRulesPredicateMap.containsKey(atomName2)) {
			    bodyRulesPredicateMap.put(atomName2, new ArrayList<Rule>());
			}
			if (!predicateMap.containsKey(atomName2)) {
				predicateMap.put(atomName2, atomInAggr);
			}
			bodyRulesPredicateMap.get(atomName2).add(rule);
		    }
		} else {
		    if (!bodyRulesPredicateMap.containsKey(atomName)) {
			bodyRulesPredicateMap.put(atomName, new ArrayList<Rule>());
		    }
			if (!predicateMap.containsKey(atomName)) {
				predicateMap.put(atomName, bodyAtom);
			}
		    bodyRulesPredicateMap.get(atomName).add(rule);
		}
		
	    }
	}
	return add;
    }

    /**
     * @return the atomMap
     */
    public HashMap<String, Atom> getAtomMap() {
	// The internal map is returned, not a copy; changes made through it alter the index.
	return atomMap;
    }

    /**
     * @return the predicateMap
     */
    public HashMap<String,Atom> getPredicateMap() {
        return predicateMap;
    }
    
    /**
     * @return the headRulesAtomMap
     */
    public HashMap<String, List<Rule>> getHeadRulesAtomMap() {
	return headRulesAtomMap;
    }

    /**
     * @return the bodyRulesAtomMap
     */
    public HashMap<String, List<Rule>> getBodyRulesAtomMap() {
	return bodyRulesAtomMap;
    }

    /**
     * @return the headRulesPredicateMap
     */
    public HashMap<String, List<Rule>> getHeadRulesPredicateMap() {
	return headRulesPredicateMap;
    }

    /**
     * @return the bodyRulesPredicateMap
     */
    public HashMap<String, List<Rule>> getBodyRulesPredicateMap() {
	return bodyRulesPredicateMap;
    }

    /**
     * @return the atoms of the indexed rules, one for each signature
     */
    public Set<Atom> getAtoms() {
	return new HashSet<Atom>(atomMap.values());
    }

    /**
     * @return the names of the predicates of the indexed rules
     */
    public Set<String> getPredicateSymbols() {
	return new HashSet<String>(predicateMap.keySet());
    }

    /**
     * The smallest splitting set containing the predicates of atoms: for every rule whose head has
     * a predicate of the set, all the predicates of that rule are in the set too. Predicates are
     * given as atoms built from the name alone, as getPredicateSymbolsAsAtoms does.
     * @param atoms the atoms whose predicates the splitting set must contain.
     * @return the splitting set.
     */
    public Set<Atom> getSplittingSet(Set<Atom> atoms) {
	Set<Atom> splittingSet = new HashSet<Atom>();
	List<String> toVisit = new ArrayList<String>();
	for (Atom atom : atoms)
	    toVisit.add(atom.getName());
	while (!toVisit.isEmpty()) {
	    String predicate = toVisit.remove(toVisit.size() - 1);
	    if (!splittingSet.add(new NormalAtom(predicate)))
		continue;
	    for (Expression exp : this)
		if (exp instanceof Rule)
		    for (Atom headAtom : ((Rule) exp).head())
			if (headAtom.getName().equals(predicate))
			    toVisit.addAll(getPredicateNames((Rule) exp));
	}
	return splittingSet;
    }

    /**
     * The bottom of the program for a splitting set: the rules whose head has a predicate of the set.
     * @param splittingSet predicates as atoms built from the name alone.
     * @return the bottom program.
     * @throws BadSplittingSetException if such a rule uses a predicate outside the set.
     */
    public Program getSplitBottom(Set<Atom> splittingSet) throws BadSplittingSetException {
	Program bottom = new Program();
	for (Expression exp : this) {
	    if (!(exp instanceof Rule))
		continue;
	    boolean inBottom = false;
	    for (Atom headAtom : ((Rule) exp).head())
		inBottom |= splittingSet.contains(new NormalAtom(headAtom.getName()));
	    if (!inBottom)
		continue;
	    for (String name : getPredicateNames((Rule) exp))
		if (!splittingSet.contains(new NormalAtom(name)))
		    throw new BadSplittingSetException();
	    bottom.add(exp);
	}
	return bottom;
    }

    /**
     * The rules defining a predicate of the strongly connected components (of the dependency graph
     * of this program) that hold the predicates of subProgram.
     * @param subProgram the program whose predicates select the components.
     * @return the rules of the components.
     */
    public Program getComponentsSubProgram(Program subProgram) {
	StronglyConnectedComponentGraph graph = new StronglyConnectedComponentGraph(this);
	Set<Atom> components = new HashSet<Atom>();
	for (Atom atom : subProgram.getPredicateSymbolsAsAtoms()) {
	    Set<Atom> component = graph.getConnectedComponentContains(atom);
	    if (component != null)
		components.addAll(component);
	}
	Program componentRules = new Program();
	for (Expression exp : this) {
	    if (exp instanceof Rule) {
		for (Atom headAtom : ((Rule) exp).head()) {
		    if (components.contains(new NormalAtom(headAtom.getName()))) {
			componentRules.add(exp);
			break;
		    }
		}
	    }
	}
	return componentRules;
    }

    /**
     * @param predicate the predicate name.
     * @return the expressions using the predicate, in program order.
     */
    public List<ProgramExpression> getExpressionWithPredicates(String predicate) {
	List<ProgramExpression> expressions = new ArrayList<ProgramExpression>();
	for (Expression exp : this)
	    if (exp instanceof ProgramExpression && ((ProgramExpression) exp).containsPredicate(predicate))
		expressions.add((ProgramExpression) exp);
	return expressions;
    }

    private static List<String> getPredicateNames(Rule rule) {
	List<String> names = new ArrayList<String>();
	for (ProgramPredicate predicate : rule.getPredicates())
	    names.add(predicate.getName());
	return names;
    }

}
