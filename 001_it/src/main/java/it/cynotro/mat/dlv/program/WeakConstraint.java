/*
 * Models a weak constraint of a DLV program: a body conjunction with optional cost and level
 * terms, printed in ':~ body. [cost:level]' form. Most queries (predicates, renaming, aggregate
 * presence, safe and unsafe terms) are passed on to the body Conjunction. The arity checks,
 * aggregate safety checks and unused-variable renaming instead walk the body literals themselves,
 * including the literals inside aggregate atoms. The source position fields are only stored and
 * returned.
 */
package it.cynotro.mat.dlv.program;

import it.cynotro.mat.dlv.metainfo.SimpleComment;
import it.cynotro.mat.dlv.program.error.ArityError;
import it.cynotro.mat.dlv.program.error.SafetyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class WeakConstraint implements ProgramExpression {
    /**
     * Starts as an empty conjunction; every constructor except the no-argument one replaces it
     * with the conjunction passed in.
     */
    private Conjunction body = new Conjunction();
    /**
     * Term.NO_TERM marks an absent cost or level. toString tests for it by reference (==), so
     * absence must be given as that shared instance, not as an equal copy.
     */
    private Term cost = Term.NO_TERM;
    private Term level = Term.NO_TERM;

    SimpleComment comment;

    String name; // name of the weak constraint
    int line;
    int endLine;
    int beginColumn;
    int endColumn;


    /**
     * Arguments come level first, then cost, while toString prints cost first; clone passes its
     * values in this same order.
     */
    public WeakConstraint(Conjunction q, Term l, Term c) {
        body = q;
        level = l;
        cost = c;
    }

    /**
     * Cost stays Term.NO_TERM.
     */
    public WeakConstraint(Conjunction q, Term l) {
        body = q;
        level = l;
    }

    public WeakConstraint(Conjunction q) {
        body = q;
    }

    public WeakConstraint(){

    }

    public Conjunction body() {
        return body;
    }

    public int bodySize() {
        return body().size();
    }

    public Term getCost() {
        return cost;
    }

    public Term getLevel() {
        return level;
    }

    public void setCost(Term cost){
        this.cost = cost;
    }

    public void setLevel(Term level){
        this.level = level;
    }

    @Override
    public void setComment(SimpleComment sc) {
        comment = sc;
    }

    @Override
    public SimpleComment getComment() {
        return comment;
    }

    @Override
    public void setName(String s) {
        name = s;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Ground only when every body literal, the cost and the level all report ground; the first
     * non-ground one ends the check.
     */
    @Override
    public boolean isGround() {
        for (Literal lit : body()) {
            if (!lit.isGround()) {
                return false;
            }
        }

        if (!getCost().isGround()) {
            return false;
        }
        if (!getLevel().isGround()) {
            return false;
        }
        return true;
    }

    @Override
    public int getLine() {
        return line;
    }

    public void setLine(int l) {
        line = l;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder(":~ ");
        result.append(body());
        result.append('.');
        // The bracket part is written whenever either term is present, and an absent side is left
        // empty. Cost C alone gives ':~ body. [C:]' and level 1 alone gives ':~ body. [:1]'.
        if(!(level == Term.NO_TERM && cost ==Term.NO_TERM)){
            result.append(" "+"[");
            if(cost != Term.NO_TERM){
                result.append(cost);
            }
            result.append(':');
            if(level != Term.NO_TERM){
                result.append(level);
            }
            result.append(']');
        }
        return result.toString();
    }


    /**
     * Groups atoms by name through getClassifiedAtoms, then compares every pair (i<j) within a
     * group. Each pair of NormalAtoms whose arities differ yields one error naming the earlier
     * atom and the later atom's arity. With p(X), p(X,Y), p(Z), the pairs (0,1) and (1,2) differ
     * and (0,2) does not, giving two errors.
     */
    @Override
    public List<ArityError> getArityErrors() {
        List<ArityError> errors = new ArrayList<ArityError>();
        HashMap<String, List<Atom>> atoms = getClassifiedAtoms();
        for (String key : atoms.keySet()) {
                // A group holding a single atom skips this loop because the bound is size - 1.
                for (int i = 0; i < atoms.get(key).size() - 1; ++i) {
                    Atom a1 = atoms.get(key).get(i);
                    for (int j = i + 1; j < atoms.get(key).size(); ++j) {
                        Atom a2 = atoms.get(key).get(j);
                        if (a1 instanceof NormalAtom && a2 instanceof NormalAtom) {
                            if (((NormalAtom)a1).arity() != ((NormalAtom)a2).arity()) {
                                String error = new StringBuilder().append("The atom '").append(a1.toString()).append("' in the rule ")
                                        .append("'").append(this.toString()).append("' expected arity ").append(((NormalAtom)a2).arity()).toString();
                                errors.add(new ArityError(error, this, a1,((NormalAtom)a2).arity()));
                            }
                        }
                    }
                }
        }
        return errors;
    }

    @Override
    public List<PredicateProgram> getPredicates() {
        return body.getPredicates();
    }

    /**
     * Collects two kinds of error: problems with each aggregate's local variables, then body
     * variables that the Conjunction lists as unsafe but not as safe.
     */
    @Override
    public List<SafetyError> getSafetyErrors() {
        List<SafetyError> errors = new ArrayList<SafetyError>();
        List<Term> safeBody = getSafeTermsInBody();

        for(Literal l : this.body ) {
            if(l.getAtom() instanceof AggregateAtom) {
                AggregateAtom aggr = (AggregateAtom) l.getAtom();
                //control local variable
                List<String> internalVars = new ArrayList<>();
                // initialize internal vars
                for(Literal lAggr : aggr.getBody()) {
                    // Only positive NormalAtom literals in the aggregate body define a local
                    // variable; negated literals and other atom kinds add nothing.
                    if(lAggr.isPositive()){
                        Atom a = lAggr.getAtom();
                        if (a instanceof NormalAtom) {
                            List<Term> vars = ((NormalAtom)a).getVariables();
                            for(Term v : vars) {
                                if(v instanceof SimpleTerm && ((SimpleTerm)v).isVariable() ){
                                    internalVars.add(((SimpleTerm) v).getContent());
                                }
                            }
                        }
                    }
                }
                // Each aggregate variable is matched by its toString against the collected names.
                // It can produce two errors: one when no positive body atom defines it, and one
                // when body.isFree rejects it.
                for(Term t : aggr.getVars()) {
                    if(!internalVars.contains(t.toString()))
                    {
                        String error = new StringBuilder().append("In the Weak-Constraint '").append(this.toString()).append("' the local variable '")
                                .append(t.toString()).append("' in the aggregate '").append(aggr.toString()).append("' is undefined in the aggregate body").toString();
                        SafetyError err = new SafetyError(error, this, t, false, true);
                        errors.add(err);
                    }
                    if(!isFree(t)) {
                        String error = new StringBuilder().append("In the Weak-Constraint '").append(this.toString()).append("' the local variable '")
                                .append(t.toString()).append("' in the aggregate '").append(aggr.toString()).append("' is not free").toString();
                        SafetyError err = new SafetyError(error, this, t, false, true);
                        errors.add(err);
                    }

                }

            }
        }
        // Both lists come from the body Conjunction, so whether a term is reported depends on Term
        // equality in contains.
        for(Term t : getUnsafeTermsInBody()) {
            if(!safeBody.contains(t)) {
                String error = new StringBuilder().append("In the Weak-Constraint '").append(this.toString()).append("' the variable '")
                        .append(t).append("' used in the body is not safe").toString();
                SafetyError err = new SafetyError(error, this, t,false, false);
                errors.add(err);
            }
        }

        return errors;
    }

    private boolean isFree(Term t) {
        return body.isFree(t);
    }

    /**
     * Holds the same terms as getUnsafeTermsInBody in a new LinkedList, so adding to the result
     * does not change that list.
     */
    @Override
    public List<Term> getUnsafeTerms() {
        List<Term> terms = new LinkedList<Term>();
        terms.addAll(getUnsafeTermsInBody());
        return terms;
    }

    @Override
    public List<Term> getUnsafeTermsInBody() {
        return body.getUnsafeTerms();
    }

    @Override
    public List<Term> getSafeTermsInBody() {
        return body.getSafeTerms(true);
    }

    @Override
    public boolean isSafe() {
        return getUnsafeTermsInBody().isEmpty();
    }

    @Override
    public boolean isTermSafe(Term t) {
        return getUnsafeTermsInBody().isEmpty();
    }

    /**
     * Maps each predicate name to its atoms in body order: the atom of each non-aggregate literal,
     * plus the NormalAtoms inside each aggregate's body. The aggregate atom itself is never added.
     * Duplicates are kept, so p(X) written twice gives [p(X), p(X)].
     */
    @Override
    public HashMap<String, List<Atom>> getClassifiedAtoms() {
        HashMap<String, List<Atom>> atoms = new HashMap<String, List<Atom>>();
        for (Literal l : this.body) {
            if (!l.isAggregate()) {
                Atom a = l.getAtom();
                if (!atoms.containsKey(a.getName())) {
                    atoms.put(a.getName(), new ArrayList<Atom>());
                }
                // add new atom to atoms
                atoms.get(a.getName()).add(a);
            } else {
                //AGGREGATE: collect the normal atoms of its body
                AggregateAtom aggr = ((AggregateAtom) l.getAtom());
                for (Literal lAtom : aggr.getBody())
                {
                    Atom a = lAtom.getAtom();
                    if (a instanceof NormalAtom)
                    {
                        if (!atoms.containsKey(a.getName()))
                        {
                            atoms.put(a.getName(), new ArrayList<Atom>());
                        }
                        atoms.get(a.getName()).add(a);
                    }
                }
            }
        }
        return atoms;
    }


    /**
     * Begin line and line share one field, so setLine and setBeginLine overwrite each other.
     */
    @Override
    public int getBeginLine() {
        return getLine();
    }

    @Override
    public void setBeginLine(int s) {
        line=s;

    }

    @Override
    public void setEndLine(int s) {
        endLine = s;

    }

    @Override
    public int getEndLine() {
        return endLine;
    }

    @Override
    public void setBeginColumn(int s) {
        beginColumn = s;
    }

    @Override
    public int getBeginColumn() {
        return beginColumn;
    }

    @Override
    public int getEndColumn() {
        return endColumn;
    }

    @Override
    public void setEndColumn(int s) {
        endColumn = s;

    }

    @Override
    public Conjunction getBody() {
        return body;
    }

    /**
     * Only the body is cloned; level and cost are passed as the same references, and name, comment
     * and position fields are not carried over.
     */
    @Override
    public WeakConstraint clone() {
        return new WeakConstraint(body.clone(), level, cost);
    }

    @Override
    public void renamePredicate(String oldName, String newName) {
        body.renamePredicate(oldName, newName);
    }

    @Override
    public boolean containsPredicate(String name) {
        return body.containsPredicate(name);
    }

    @Override
    public Atom getFirstAtomUsingPredicate(String name) {
        return body.getFirstAtomUsingPredicate(name);
    }

    /**
     * Counts each SimpleTerm content across normal atoms, aggregate variables and the normal atoms
     * inside aggregate bodies. Any content seen exactly once has that term's content set to
     * newName in place. For p(X,Y), q(Y) only X is renamed.
     */
    @Override
    public void renameUnusedVariables(String newName) {
        HashMap<String, List<SimpleTerm>> atoms = new HashMap<String, List<SimpleTerm>>();
        for (Literal l : body) {
            Atom a = l.getAtom(); // a contains the current atoms
            if (a instanceof NormalAtom) {
                // Collect all terms in a
                for (Term t1 : ((NormalAtom) a).getVariables()) {
                    if (t1 instanceof SimpleTerm) {
                        String name = ((SimpleTerm) t1).getContent();
                        if (!atoms.containsKey(name)) {
                            atoms.put(name, new ArrayList<SimpleTerm>());
                        }
                        atoms.get(name).add((SimpleTerm) t1);
                    }
                }
            } else if (a instanceof AggregateAtom) {
                // Collect all vars in a
                for (Term t1 : ((AggregateAtom) a).getVars()) {
                    if (t1 instanceof SimpleTerm) {
                        String name = ((SimpleTerm) t1).getContent();
                        if (!atoms.containsKey(name)) {
                            atoms.put(name, new ArrayList<SimpleTerm>());
                        }
                        atoms.get(name).add((SimpleTerm) t1);
                    }
                }

                // Collect all terms in a
                for (Literal litAggr : ((AggregateAtom) a).getBody()) {
                    Atom atomAggr = litAggr.getAtom();
                    if (atomAggr instanceof NormalAtom)
                    {
                        for (Term t1 : ((NormalAtom) atomAggr).getVariables()) {
                            if (t1 instanceof SimpleTerm) {
                                String name = ((SimpleTerm) t1).getContent();
                                if (!atoms.containsKey(name)) {
                                    atoms.put(name, new ArrayList<SimpleTerm>());
                                }
                                atoms.get(name).add((SimpleTerm) t1);
                            }
                        }
                    }
                }
            }
        }
        // All counting ends before any renaming, so a renamed term cannot change another name's
        // count.
        for (String name : atoms.keySet()) {
            if (atoms.get(name).size() == 1) {
                atoms.get(name).get(0).setContent(newName);
            }
        }
    }


    @Override
    public boolean containsAggregate() {
        return body.containsAggregate();
    }

}
