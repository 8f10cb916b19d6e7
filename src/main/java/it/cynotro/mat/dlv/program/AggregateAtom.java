package it.cynotro.mat.dlv.program;

import java.util.ArrayList;
import java.util.List;

/**
 * An aggregate atom.
 */
public class AggregateAtom implements Atom {

    private String name = "";

    /**
     * Guard terms start as Term.NO_TERM. An empty lowOp or upOp means that guard is absent, and
     * toString omits it.
     */
    private Term lowerGuard;

    private String lowOp = "";

    private Term upperGuard;

    private String upOp = "";

    private ArrayList<SimpleTerm> vars;

    private Conjunction body;

    /**
     * Positions stay 0 until set, and clone() does not copy them.
     */
    private int atomBeginColumn = 0;

    private int atomBeginLine = 0;

    private int atomEndLine = 0;

    private int atomEndColumn = 0;

    /**
     * Constructs an aggregate atom with the given data.
     *
     * @param name name of the aggregate function
     * @param vars a list of variables
     * @param body a body
     */
    public AggregateAtom(String name, ArrayList<SimpleTerm> vars, Conjunction body) {
        // These defaults are overwritten just below. The vars list and body passed in are stored
        // as given, not copied.
        this.lowerGuard = Term.NO_TERM;
        this.upperGuard = Term.NO_TERM;
        this.vars = new ArrayList<SimpleTerm>();
        this.body = new Conjunction();

        this.name = name;
        this.vars = vars;
        this.body = body;
    }

    /**
     * Default constructor.
     */
    public AggregateAtom() {
        this.lowerGuard = Term.NO_TERM;
        this.upperGuard = Term.NO_TERM;
        this.vars = new ArrayList<SimpleTerm>();
        this.body = new Conjunction();
    }

    /**
     * Returns the number of the line in which the atom ends.
     *
     * @return the number of the line in which the atom ends
     */
    public int getAtomEndLine() {
        return atomEndLine;
    }

    /**
     * Sets the number of the line in which the atom ends.
     *
     * @param atomEndLine the number of the line in which the atom ends
     */
    public void setAtomEndLine(int atomEndLine) {
        this.atomEndLine = atomEndLine;
    }

    /**
     * Returns the number of the column in which the atom ends.
     *
     * @return the number of the column in which the atom ends
     */
    public int getAtomEndColumn() {
        return atomEndColumn;
    }

    /**
     * Sets the column in which the atom ends.
     *
     * @param atomEndColumn the number of the column in which the atom ends
     */
    public void setAtomEndColumn(int atomEndColumn) {
        this.atomEndColumn = atomEndColumn;
    }

    /**
     * Returns the name of the aggregate.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the first term of the aggregate atom.
     *
     * @return a term
     */
    public Term getLowerGuard() {
        return lowerGuard;
    }

    /**
     * Returns the second term of the aggregate atom.
     *
     * @return a term
     */
    public Term getUpperGuard() {
        return upperGuard;
    }

    /**
     * Returns the list of variables.
     *
     * @return the list of variables
     */
    public ArrayList<SimpleTerm> getVars() {
        return vars;
    }

    /**
     * Returns the aggregate atom body.
     *
     * @return the aggregate atom body
     */
    public Conjunction getBody() {
        return body;
    }

    /**
     * Sets the name of the aggregate.
     *
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Sets a term.
     *
     * @param lowerGuard the term to set
     */
    public void setLowerGuard(Term lowerGuard) {
        this.lowerGuard = lowerGuard;
    }

    /**
     * Sets a term.
     *
     */
    public void setUpperGuard(Term upperGuard) {
        this.upperGuard = upperGuard;
    }

    /**
     * Sets the list of variables.
     *
     * @param vars the list to set
     */
    public void setVars(ArrayList<SimpleTerm> vars) {
        this.vars = vars;
    }

    /**
     * Sets the aggregate atom body.
     *
     */
    public void setBody(Conjunction body) {
        this.body = body;
    }

    /**
     * Returns the operator of the first term of the aggregate atom.
     *
     * @return the relational operator
     */
    public String getLowOp() {
        return lowOp;
    }

    /**
     * Returns the operator of the second term of the aggregate atom.
     *
     * @return the relational operator
     */
    public String getUpOp() {
        return upOp;
    }

    /**
     * Sets the operator of the first term of the aggregate atom.
     *
     * @param lowOp the operator to set
     */
    public void setLowOp(String lowOp) {
        this.lowOp = lowOp;
    }

    /**
     * Sets the operator of the second term of the aggregate atom.
     *
     * @param upOp the operator to set
     */
    public void setUpOp(String upOp) {
        this.upOp = upOp;
    }

    /**
     * Returns a list with all variables of the atom.
     *
     * @return a list with all variables of the atom
     */
    public List<Term> getVariables() {
        // Collects from vars first, then from body literals. Duplicates are not removed.
        List<Term> result = new ArrayList<Term>();

        for (Term t : getVars()) {
            result.addAll(t.getVariables());
        }

        for (Literal l : getBody()) {
            result.addAll(l.getVariables());
        }

        return result;
    }

    /**
     * get all atom attributes.
     */
    public List<Term> getAttributes() {
        // Unlike the body, vars contribute only their variables, not all their attributes.
        List<Term> result = new ArrayList<Term>();

        for (Term t : getVars()) {
            result.addAll(t.getVariables());
        }

        for (Literal l : getBody()) {
            result.addAll(l.getAttributes());
        }

        return result;
    }

    /**
     * Always reports non-ground, whatever the guards, vars and body hold.
     */
    public boolean isGround() {
        return false;
    }

    public String toString() {
        StringBuilder result = new StringBuilder();

        // The lower guard prints only when its operator is non-empty. The guard term itself is not
        // checked.
        if (!getLowOp().equals("")) {
            result.append(getLowerGuard()).append(' ').append(getLowOp()).append(' ');
        }

        result.append(name).append('{');

        // i is one past the index of the item just printed, so the comma is skipped only after the
        // last item. Example: vars X,Y,Z give "X,Y,Z". No vars give "{ : ".
        int i = 1;
        for (SimpleTerm t : vars) {
            result.append(t);
            i++;
            if (vars.size() == 1 || vars.size() < i) {
                continue;
            }

            result.append(',');
        }
        // Always emitted, even with no vars.
        result.append(" : ");

        result.append(body);

        result.append('}');

        if (!getUpOp().equals("")) {
            result.append(' ').append(getUpOp()).append(' ').append(getUpperGuard());
        }

        return result.toString();
    }

    /**
     * Deep copy of vars, body literals and both guards. Begin and end positions are reset to 0.
     */
    public AggregateAtom clone() {
        Conjunction body = new Conjunction();
        ArrayList<SimpleTerm> vars = new ArrayList<SimpleTerm>();
        for (SimpleTerm t : this.vars) {
            vars.add(t.clone());
        }

        for (Literal lit : this.body) {
            body.add(lit.clone());
        }
        AggregateAtom result = new AggregateAtom(name, vars, body);
        result.lowerGuard = lowerGuard.clone();
        result.lowOp = lowOp;
        result.upperGuard = upperGuard.clone();
        result.upOp = upOp;

        return result;
    }

    @Override
    public int getAtomBeginColumn() {
        return atomBeginColumn;
    }

    public void setAtomBeginColumn(int atomBeginColumn) {
        this.atomBeginColumn = atomBeginColumn;
    }

    @Override
    public int getAtomBeginLine() {
        return atomBeginLine;
    }

    public void setAtomBeginLine(int atomBeginLine) {
        this.atomBeginLine = atomBeginLine;
    }
}
