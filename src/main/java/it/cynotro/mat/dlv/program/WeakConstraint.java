/*
 * Represents a weak constraint: a body conjunction plus optional cost and level terms, printed as
 * ":~ body. [cost:level]". Most structural queries, such as predicates, renaming, term lookup and
 * arithmetic expansion, are passed straight to the Conjunction. Validation builds lists of
 * ArityError and SafetyError from the body: arity checks group atoms by name through
 * getClassifiedAtoms, and safety checks combine the conjunction's safe and unsafe term lists with
 * extra checks on aggregate local variables. Source positions are plain ints that callers set, and
 * equality, hashing and cloning consider only body, cost and level.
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
     * Starts as an empty Conjunction, but every constructor that takes a body replaces it, so it
     * can end up null; equals and hashCode handle that case.
     */
    private Conjunction conjunction = new Conjunction();

    /**
     * Term.NO_TERM marks an absent cost or level, and toString tests for it by identity, so an
     * unset value must be this exact instance.
     */
    private Term cost = Term.NO_TERM;
    private Term level = Term.NO_TERM;

    /**
     * Comment and name are metadata only and take no part in equals, hashCode or clone.
     */
    private SimpleComment comment;
    private String name;

    /**
     * The line field also serves as the begin line, because setLine and setBeginLine both write
     * it.
     */
    private int line, endLine, beginColumn, endColumn;

    /**
     * The parameter order is level then cost, which is the reverse of the printed "[cost:level]"
     * order.
     */
    public WeakConstraint(Conjunction body, Term level, Term cost) {
        this.conjunction = body;
        this.level = level;
        this.cost = cost;
    }

    /**
     * The cost keeps the Term.NO_TERM default.
     */
    public WeakConstraint(Conjunction body, Term level) {
        this.conjunction = body;
        this.level = level;
    }

    /**
     * Cost and level both keep Term.NO_TERM, so toString prints no bracket.
     */
    public WeakConstraint(Conjunction body) {
        this.conjunction = body;
    }

    public WeakConstraint() {
    }

    /**
     * @return the body of the constraint
     */
    public Conjunction body() {
        return conjunction;
    }

    public int bodySize() {
        return body().size();
    }

    /**
     * @return the COST
     */
    public Term getCost() {
        return cost;
    }

    /**
     * @return the LEVEL
     */
    public Term getLevel() {
        return level;
    }

    /**
     * @param cost the COST to set
     */
    public void setCost(Term cost) {
        this.cost = cost;
    }

    /**
     * @param level the LEVEL to set
     */
    public void setLevel(Term level) {
        this.level = level;
    }

    @Override
    public void setComment(SimpleComment comment) {
        this.comment = comment;
    }

    @Override
    public SimpleComment getComment() {
        return this.comment;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isGround() {
        // Stops at the first non-ground literal, then checks cost and level; the result is true
        // only when all three parts are ground.
        for (final Literal lit : body()) {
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

    public void setLine(final int line) {
        this.line = line;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append(":~ ");
        builder.append(body());
        builder.append('.');

        // The bracket appears if either value is set, and a missing side is left empty: cost 3
        // with no level gives " [3:]", and level 2 with no cost gives " [:2]".
        if ((level != Term.NO_TERM) || (cost != Term.NO_TERM)) {
            builder.append(" [");
            if (cost != Term.NO_TERM) {
                builder.append(cost);
            }
            builder.append(':');
            if (level != Term.NO_TERM) {
                builder.append(level);
            }
            builder.append(']');
        }
        return builder.toString();
    }

    @Override
    public List<ArityError> getArityErrors() {
        // Atoms are compared pairwise within each name group, and the earlier atom in body order
        // sets the expected arity. For p(X), p(X,Y), p(Z), the pair (0,1) reports p(X,Y) expecting
        // 1, the pair (0,2) matches, and the pair (1,2) reports p(Z) expecting 2.
        final List<ArityError> errors = new ArrayList<>();
        final HashMap<String, List<Atom>> atoms = getClassifiedAtoms();

        for (final String name : atoms.keySet()) {
            for (int i = 0; i < atoms.get(name).size() - 1; i++) {
                final Atom first = atoms.get(name).get(i);
                for (int j = i + 1; j < atoms.get(name).size(); j++) {
                    final Atom actual = atoms.get(name).get(j);

                    // Only pairs where both atoms are NormalAtom are compared, so other atom kinds
                    // under the same name raise no error.
                    if (first instanceof NormalAtom && actual instanceof NormalAtom) {
                        if (((NormalAtom) first).arity() != ((NormalAtom) actual).arity()) {
                            String explanation = "The atom '";
                            explanation += actual.toString() + "' in the rule '" + toString();
                            explanation += "' expected arity " + (((NormalAtom) first).arity());
                            final ArityError ae = new ArityError(explanation, this, actual, ((NormalAtom) first).arity());
                            errors.add(ae);
                        }
                    }
                }
            }
        }

        return errors;
    }

    @Override
    public List<ProgramPredicate> getPredicates() {
        // A weak constraint has only a body, so its full predicate list and its body predicate
        // list are the same.
        return conjunction.getPredicates();
    }

    @Override
    public List<ProgramPredicate> getPredicatesInBody() {
        return conjunction.getPredicates();
    }

    @Override
    public List<ProgramPredicate> getPredicatesInHead() {
        // There is no head, so a new empty list is returned on each call.
        return new ArrayList<>();
    }

    @Override
    public List<SafetyError> getSafetyErrors() {
        final List<SafetyError> violations = new ArrayList<>();

        final List<Term> safeties = getSafeTermsInBody();

        // Each aggregate local variable gets three independent checks, so one variable can add up
        // to three errors.
        for (final Literal l : conjunction) {
            if (l.getAtom() instanceof AggregateAtom) {
                final AggregateAtom a = (AggregateAtom) l.getAtom();
                // These are the variable names bound inside the aggregate, collected as strings
                // and later matched against each local variable's toString.
                final List<String> freeVars = new ArrayList<>();
                for (final Literal in : a.getBody()) {
                    // Only positive literals count, so a variable that appears only in a negated
                    // literal inside the aggregate is reported as undefined.
                    if (in.isPositive()) {
                        final Atom inside = in.getAtom();
                        if (inside instanceof NormalAtom) {
                            final List<Term> ts = ((NormalAtom) inside).getVariables();
                            for (final Term lt : ts) {
                                if (lt instanceof SimpleTerm) {
                                    if (((SimpleTerm) lt).isVariable()) {
                                        freeVars.add(((SimpleTerm) lt).getContent());
                                    }
                                }
                            }
                        }
                    }
                }

                for (final Term lv : a.getVars()) {
                    if (!freeVars.contains(lv.toString())) {
                        final String string = "In the Weak-Constraint '" + toString() + "' the local variable '" + lv.toString() + "' in the aggregate '" + a.toString() + "' is undefined in the aggregate body";
                        final SafetyError se = new SafetyError(string, this, lv, false, true);
                        violations.add(se);
                    }
                    // The local variable must not coincide with the cost or the level, and the
                    // conjunction must report it as free.
                    if (!isFreeOutsideLevelAndCost(lv)) {
                        final String string = "In the Weak-Constraint '" + toString() + "' the local variable '" + lv.toString() + "' in the aggregate '" + a.toString() + "' is not free";
                        final SafetyError se = new SafetyError(string, this, lv, false, true);
                        violations.add(se);
                    }
                    if (conjunction.isUsedInAggregates(lv, a)) {
                        final String string = "In the Weak-Constraint '" + toString() + "' the local variable '" + lv.toString() + "' used in the aggregate '" + a.toString() + "' can not match in others aggregate atom";
                        final SafetyError se = new SafetyError(string, this, lv, false, true);
                        violations.add(se);
                    }

                }
            }
        }

        // Afterwards, any body term the conjunction lists as unsafe is reported, unless the
        // safe-term list contains it.
        for (final Term t : getUnsafeTermsInBody()) {
            if (!safeties.contains(t)) {
                String ex = "In the Weak-Constraint '" + toString() + "' the variable '" + t + "' used in the body is not safe";
                if (t.toString().equals("_")) {
                    ex = "In the Rule '" + toString() + "' the underscore used in the body is not safe";
                }
                final SafetyError se = new SafetyError(ex, this, t, false, false);
                violations.add(se);
            }
        }

        return violations;
    }

    private boolean isFreeOutsideLevelAndCost(final Term lv) {
        // The comparison is textual. With cost X and an aggregate local variable X, this returns
        // false and produces the "is not free" error, whatever conjunction.isFree would say.
        return getLevel().toString().equals(lv.toString()) || getCost().toString().equals(lv.toString()) ? false : conjunction.isFree(lv);
    }

    @Override
    public List<Term> getUnsafeTerms() {
        // The body's unsafe terms are added to a new list, so callers may change the result
        // without touching the conjunction's list.
        final List<Term> terms = new LinkedList<>();
        terms.addAll(getUnsafeTermsInBody());
        return terms;
    }

    @Override
    public List<Term> getUnsafeTermsInBody() {
        return conjunction.getUnsafeTerms();
    }

    @Override
    public List<Term> getSafeTermsInBody() {
        return conjunction.getSafeTerms(true);
    }

    @Override
    public boolean isSafe() {
        // This uses only the conjunction's unsafe-term list; the aggregate checks in
        // getSafetyErrors do not affect it.
        return getUnsafeTermsInBody().isEmpty();
    }

    @Override
    public boolean isTermSafe(final Term lt) {
        // Terms are matched with the list's contains, so this depends on Term equality.
        return !getUnsafeTermsInBody().contains(lt);
    }

    @Override
    public HashMap<String, List<Atom>> getClassifiedAtoms() {
        // Groups atoms by name in body order. For an aggregate literal, the aggregate itself is
        // skipped and only the NormalAtom entries of its inner body are added; for any other
        // literal, the atom is added whatever its type.
        final HashMap<String, List<Atom>> result = new HashMap<>();

        for (final Literal l : conjunction) {
            if (l.isAggregate()) {
                final AggregateAtom a = (AggregateAtom) l.getAtom();
                for (final Literal lit : a.getBody()) {
                    final Atom ca = lit.getAtom();
                    if (ca instanceof NormalAtom) {
                        if (!result.containsKey(ca.getName())) {
                            result.put(ca.getName(), new ArrayList<Atom>());
                        }
                        result.get(ca.getName()).add(ca);
                    }
                }
            } else {
                final Atom a = l.getAtom();
                if (!result.containsKey(a.getName())) {
                    result.put(a.getName(), new ArrayList<Atom>());
                }
                result.get(a.getName()).add(a);
            }
        }

        return result;
    }

    @Override
    public int getBeginLine() {
        // This reads the same field that setLine and setBeginLine write.
        return getLine();
    }

    @Override
    public void setBeginLine(int line) {
        this.line = line;
    }

    @Override
    public void setEndLine(int endline) {
        this.endLine = endline;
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
        return endColumn;
    }

    @Override
    public void setEndColumn(int column) {
        this.endColumn = column;
    }

    @Override
    public Conjunction getBody() {
        return conjunction;
    }

    @Override
    public WeakConstraint clone() {
        // The body is cloned through Conjunction.clone, while the same level and cost objects are
        // passed to the copy, and comment, name and positions are not carried over.
        return new WeakConstraint(conjunction.clone(), level, cost);
    }

    @Override
    public void renamePredicate(String oldName, final String newName) {
        conjunction.renamePredicate(oldName, newName);
    }

    @Override
    public boolean containsPredicate(String name) {
        return conjunction.containsPredicate(name);
    }

    @Override
    public Atom getFirstAtomUsingPredicate(String name) {
        return conjunction.getFirstAtomUsingPredicate(name);
    }

    /**
     * Collects every SimpleTerm occurrence in the body: NormalAtom arguments, aggregate variables
     * and atoms inside aggregate bodies. Occurrences are keyed by content. Any variable name seen
     * exactly once, and not equal to the cost or the level, has that occurrence's content set to
     * str.
     */
    @Override
    public void renameUnusedVariables(final String str) {
        // Occurrences are keyed by content string, so the same name in different atoms, or inside
        // and outside an aggregate, counts toward one total.
        final HashMap<String, List<SimpleTerm>> vars = new HashMap<>();
        for (final Literal l : conjunction) {
            final Atom a = l.getAtom();
            if (a instanceof NormalAtom) {
                for (final Term t : ((NormalAtom) a).getVariables()) {
                    if (t instanceof SimpleTerm) {
                        final String v = ((SimpleTerm) t).getContent();
                        if (!vars.containsKey(v)) {
                            vars.put(v, new ArrayList<SimpleTerm>());
                        }
                        vars.get(v).add((SimpleTerm) t);
                    }
                }
            } else if (a instanceof AggregateAtom) {
                // The aggregate's own variables are counted too, so a local variable used once in
                // its body and once as an aggregate variable is seen twice and stays unchanged.
                for (final Term t : ((AggregateAtom) a).getVars()) {
                    if (t instanceof SimpleTerm) {
                        final String v = ((SimpleTerm) t).getContent();
                        if (!vars.containsKey(v)) {
                            vars.put(v, new ArrayList<SimpleTerm>());
                        }
                        vars.get(v).add((SimpleTerm) t);
                    }
                }
                for (final Literal in : ((AggregateAtom) a).getBody()) {
                    final Atom i = in.getAtom();
                    if (i instanceof NormalAtom) {
                        for (final Term t : ((NormalAtom) i).getVariables()) {
                            if (t instanceof SimpleTerm) {
                                final String v = ((SimpleTerm) t).getContent();
                                if (!vars.containsKey(v)) {
                                    vars.put(v, new ArrayList<SimpleTerm>());
                                }
                                vars.get(v).add((SimpleTerm) t);
                            }
                        }
                    }
                }
            }
        }

        for (final String key : vars.keySet()) {
            // A name is renamed only if it occurs once, is a variable and is not the cost or level
            // text. For example, with body p(X,Y), q(Y) and cost Y, X occurs once and becomes str,
            // while Y occurs twice and is kept.
            if (vars.get(key).size() == 1 && vars.get(key).get(0).isVariable() && !key.equals(getCost().toString()) && !key.equals(getLevel().toString())) {
                vars.get(key).get(0).setContent(str);
            }
        }
    }

    @Override
    public boolean containsAggregate() {
        return conjunction.containsAggregate();
    }

    @Override
    public int compareTo(final Expression arg0) {
        // Ordering is by printed text, so two constraints that print the same compare as 0 even if
        // equals would tell them apart.
        return this.toString().compareTo(arg0.toString());
    }

    @Override
    public boolean containsTerm(String name) {
        return body().containsTerm(name);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, which keeps the two consistent,
        // including when a field is null.
        final int prime = 31;
        int result = 1;
        result = (prime * result) + ((conjunction == null) ? 0 : conjunction.hashCode());
        result = (prime * result) + ((cost == null) ? 0 : cost.hashCode());
        result = (prime * result) + ((level == null) ? 0 : level.hashCode());

        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class matching means an instance of a subclass never equals a WeakConstraint.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final WeakConstraint other = (WeakConstraint) obj;
        if (conjunction == null) {
            if (other.conjunction != null) {
                return false;
            }
        } else if (!conjunction.equals(other.conjunction)) {
            return false;
        }
        if (cost == null) {
            if (other.cost != null) {
                return false;
            }
        } else if (!cost.equals(other.cost)) {
            return false;
        }
        if (level == null) {
            if (other.level != null) {
                return false;
            }
        } else if (!level.equals(other.level)) {
            return false;
        }

        return true;
    }

    @Override
    public void expandArithmeticExpression() {
        // Expansion is done entirely by the body, and cost and level are left untouched.
        body().expandArithmeticExpression(0);
    }

    @Override
    public boolean containsArithmeticExpression() {

        // Only the body is inspected, so arithmetic in the cost or level is not detected here.
        return body().containsArithmeticExpression();
    }
}
