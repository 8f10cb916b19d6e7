/*
 * Models a logic-program query: a conjunction of body literals with no head, printed as the body
 * text followed by '?'. Most predicate, term and rewriting operations pass straight to the body
 * Conjunction. The class itself groups body atoms by predicate name to find arity clashes, and
 * checks existential atoms, aggregate local variables and unsafe body variables to build safety
 * errors. It also holds source positions, an optional name and a comment, none of which take part
 * in equality, hashing or cloning.
 */
package it.cynotro.mat.dlv.program;

import it.cynotro.mat.dlv.metainfo.SimpleComment;
import it.cynotro.mat.dlv.program.error.ArityError;
import it.cynotro.mat.dlv.program.error.SafetyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Because a query has no head, every head-related answer is empty and the unsafe terms of the body
 * are all of its unsafe terms.
 */
public class Query  implements ProgramExpression {

    /**
     * Starts as an empty Conjunction, so a query built with no arguments has zero literals:
     * isGround then returns true and toString gives just the body text and '?'.
     */
    private Conjunction body = new Conjunction();

    /**
     * Serves as the begin line too: setLine and setBeginLine both write it, and getBeginLine reads
     * it through getLine.
     */
    private int line;

    private int endLine;

    private int beginColumn;

    private int endColumn;

    private SimpleComment comment;

    /**
     * Optional; while null, getNameAsAnnotation returns null instead of an annotation string.
     */
    private String name;

    public Query() {
       
    }

    /**
     * Keeps the given conjunction itself, so later changes to that object show through this query.
     */
    public Query(final Conjunction body) {
        super();
        this.body = body;
    }

    public Conjunction body() {
        return body;
    }

    public int bodySize() {
        return body().size();
    }

    @Override
    public int getLine() {
        return line;
    }
    
    public void setLine(int line) {
        this.line = line;
    }

    @Override
    public boolean isGround() {
        // The query is ground only if every body literal is ground; an empty body passes.
        for (final Literal l : body()) {
            if (!l.isGround()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        // This text is what error messages quote and what compareTo orders by.
        String res = body.toString();
        res = res + '?';
        return res;


    }
    @Override
    public String getName() {
        return name;
    }
    
    public String getNameAsAnnotation() {
        if(getName() != null) {
            return "%@name = "+getName();
        }
        return null;
    }
    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public List<ArityError> getArityErrors() {
        ArrayList<ArityError> errors=new ArrayList<ArityError>();
        HashMap<String, List<Atom>> atoms=getClassifiedAtoms();
        String msg;

        for(String arg0:atoms.keySet()) {
            for(int i=0;i<atoms.get(arg0).size()-1;i++) {
                Atom left=atoms.get(arg0).get(i);
                for(int j=i+1;j<atoms.get(arg0).size();j++) {
                    Atom right=atoms.get(arg0).get(j);
                    if(left instanceof NormalAtom && right instanceof NormalAtom && ((NormalAtom)left).arity()!=((NormalAtom)right).arity()) {

                        msg="The atom '"+right.toString()+"' in the rule '"+ toString()+"' expected arity "+((NormalAtom)left).arity();
                        errors.add(new ArityError(msg,this,right,((NormalAtom)left).arity()));
                    }
                }
            }
        }
        return errors;
    }

    @Override
    public List<SafetyError> getSafetyErrors() {
        List<SafetyError> errors = new ArrayList<SafetyError>();
        String msg;
        // Computed once before the loop and used only by the final unsafe-term check.
        final List<Term> sBody = getSafeTermsInBody();

        for(Literal l:body) {
            if(l.getAtom() instanceof ExistentialAtom){
                List<Term> terms=((ExistentialAtom) l.getAtom()).getExist().getTerms();
                // Recomputed for each existential literal; existential terms must be variables
                // contained in this list.
                List<Term> variable=getBody().getVariables();
                for(Term t:terms) {
                    if(t.isVariable()) {
                        if(!variable.contains(t)) {
                            msg = "In the Query '" + toString()+"' the exixtential variable '"+t+"' must be appear in the body of the query";
                            errors.add(new SafetyError(msg, this, t,true,false));
                        }
                    }else {
                        msg = "In the Rule '" + toString()+"' the exixtential term '"+t+"' can't be a ground term";
                        errors.add(new SafetyError(msg, this, t,true,false));
                    }
                }

            }else if(l.getAtom() instanceof AggregateAtom) {
                AggregateAtom agAt=(AggregateAtom) l.getAtom();
                // Holds plain variable names, so the check below matches the aggregate variable's
                // toString against these strings, not Term objects.
                List<String> vNamesInBody=new ArrayList<String>();
                for(Literal l2:agAt.getBody()) {
                    Atom agAtIn=l2.getAtom();
                    // Only positive NormalAtoms count, so a variable found only in a negated
                    // literal of the aggregate body is reported as undefined.
                    if(l2.isPositive() && agAtIn instanceof NormalAtom) {
                        List<Term> terms=((NormalAtom) agAtIn).getVariables();
                        for(Term varTerm:terms) {
                            if(varTerm instanceof SimpleTerm) {
                                if(((SimpleTerm)varTerm).isVariable()) {
                                    vNamesInBody.add(((SimpleTerm)varTerm).getContent());
                                }
                            }
                        }
                    }
                }

                List<Term> vars=agAt.getVars();
                for(Term t:vars) {
                    if(!vNamesInBody.contains(t.toString())) {
                        msg = "In the Query '" + toString()+"' the local variable '"+t.toString()+"' in the aggregate '"+agAt.toString()+"' is undefined in the aggregate body";
                        errors.add(new SafetyError(msg, this, t,false,true));
                    }
                    // The three checks run independently, so one aggregate variable can produce up
                    // to three errors.
                    if(!isTermFree(t)) {
                        msg = "In the Query '" + toString()+"' the local variable '"+t.toString()+"' in the aggregate '"+agAt.toString()+"' is not free";
                        errors.add(new SafetyError(msg, this, t,false,true));
                    }
                    if(getBody().isUsedInAggregates(t,agAt)) {
                        msg = "In the Query '" + toString()+"' the local variable '"+t.toString()+"' used in the aggregate '"+agAt.toString()+"' can not match in others aggregate atom";
                        errors.add(new SafetyError(msg, this, t,false,true));

                    }

                }
            }


        }
        // An unsafe term is reported only if it is also missing from the safe list computed
        // earlier.
        for (final Term t : getUnsafeTermsInBody()) {
            if (!sBody.contains(t)) {
                msg = "In the Query '" + toString()+"' the variable '"+t+"' used in the body is not safe";
                if(t.toString().equals("_"))
                    msg = "In the Rule '" + toString()+"' the underscore used in the body is not safe";
                errors.add(new SafetyError(msg, this, t,false,false));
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
        final List<Term> uTerms = new LinkedList<Term>();
        uTerms.addAll(getUnsafeTermsInBody());
        return uTerms;
    }

    @Override
    public List<Term> getUnsafeTermsInBody() {
        return body.getUnsafeTerms();
    }

    @Override
    public boolean isSafe() {
        return getUnsafeTermsInBody().isEmpty();
    }

    @Override
    public boolean isTermSafe(Term t) {
        if (!getUnsafeTermsInBody().contains(t)) {
            return true;
        }
        return false;
    }

    @Override
    public void setComment(SimpleComment c) {
        this.comment = c;
    }

    @Override
    public SimpleComment getComment() {
        return comment;
    }

    @Override
    public List<ProgramPredicate> getPredicates() {
        return body.getPredicates();
    }

    @Override
    public List<ProgramPredicate> getPredicatesInBody() {
        // Same result as getPredicates, since all predicates of a query are in its body.
        return body.getPredicates();
    }

    @Override
    public List<ProgramPredicate> getPredicatesInHead(){
        return new ArrayList<ProgramPredicate>();
    }

    @Override
    public HashMap<String, List<Atom>> getClassifiedAtoms() {
        HashMap<String, List<Atom>> atoms=new HashMap<String, List<Atom>>();
        for(Literal l:body) {
            if(!l.isAggregate()) {
                Atom a=l.getAtom();
                if(!atoms.containsKey(a.getName()))atoms.put(a.getName(), new ArrayList<Atom>());
                atoms.get(a.getName()).add(a);
            }else {
                AggregateAtom a=(AggregateAtom) l.getAtom();
                Conjunction c=a.getBody();
                for(Literal l2:c) {
                    Atom atom=l2.getAtom();
                    if(atom instanceof NormalAtom) {
                        if(!atoms.containsKey(atom.getName()))atoms.put(atom.getName(), new ArrayList<Atom>());
                        atoms.get(atom.getName()).add(atom);
                    }
                }
            }
        }
        return atoms;
    }
    /**
     * Decided entirely by the body's isFree; used for aggregate local variables in
     * getSafetyErrors.
     */
    private boolean isTermFree(Term t) {
        return body.isFree(t);
    }
    @Override
    public int getBeginLine() {
        return getLine();
    }
    @Override
    public void setBeginLine(int beginLine) {
        this.line=beginLine;
    }
    @Override
    public void setEndLine(int endLine) {
        this.endLine=endLine;
    }
    @Override
    public int getEndLine() {
        return this.endLine;
    }
    @Override
    public void setBeginColumn(int beginColumn) {
        this.beginColumn=beginColumn;
    }
    @Override
    public int getBeginColumn() {
        return this.beginColumn;
    }

    @Override
    public int getEndColumn() {
        return this.endColumn;
    }

    @Override
    public void setEndColumn(int endCol) {
        this.endColumn=endCol;

    }

    @Override
    public Conjunction getBody() {
        return this.body;
    }

    @Override
    public Query clone() {
        return new Query(body.clone());

    }

    @Override
    public boolean containsPredicate(String p) {
        return this.body.containsPredicate(p);
    }


    @Override
    public Atom getFirstAtomUsingPredicate(String predicateName) {
        return this.body.getFirstAtomUsingPredicate(predicateName);
    }

    @Override
    public void renamePredicate(String oldName, String newName){
        this.body.renamePredicate(oldName, newName);
    }

    @Override
    public void renameUnusedVariables(String newName) {
        HashMap<String, List<SimpleTerm>> varNameOcc=new HashMap<String, List<SimpleTerm>>();
        for(Literal l:body) {
            Atom at=l.getAtom();
            if(at instanceof NormalAtom) {
                List<Term> varList=((NormalAtom) at).getVariables();
                for(Term t:varList) {
                    if(t instanceof SimpleTerm) {
                        SimpleTerm st=(SimpleTerm)t;
                        String key=st.getContent();
                        if(!varNameOcc.containsKey(key))varNameOcc.put(key, new ArrayList<SimpleTerm>());
                        varNameOcc.get(key).add(st);
                    }
                }
            }else if(at instanceof AggregateAtom) {
                AggregateAtom aa=(AggregateAtom) at;
                for(Term t:aa.getVars()) {
                    if(t instanceof SimpleTerm) {
                        SimpleTerm st=(SimpleTerm)t;
                        String key=st.getContent();
                        if(!varNameOcc.containsKey(key))varNameOcc.put(key, new ArrayList<SimpleTerm>());
                        varNameOcc.get(key).add(st);
                    }
                }
                for(Literal l2:aa.getBody()) {
                    Atom atIn=l2.getAtom();
                    if(atIn instanceof NormalAtom) {
                        List<Term> varList=((NormalAtom)atIn).getVariables();
                        for(Term t:varList) {
                            if(t instanceof SimpleTerm) {
                                SimpleTerm st=(SimpleTerm)t;
                                String key=st.getContent();
                                if(!varNameOcc.containsKey(key))varNameOcc.put(key, new ArrayList<SimpleTerm>());
                                varNameOcc.get(key).add(st);
                            }
                        }
                    }
                }
            }
        }
        for(String key:varNameOcc.keySet()) {
            if(varNameOcc.get(key).size()==1) {
                // The single occurrence is changed in place through setContent, so the body's own
                // term object is altered.
                varNameOcc.get(key).get(0).setContent(newName);
            }
        }
    }

    @Override
    public boolean containsAggregate() {
        return body.containsAggregate();
    }

    @Override
    public int compareTo(Expression exp) {
        return toString().compareTo(exp.toString());
    }

    @Override
    public boolean containsTerm(String term) {
        return body().containsTerm(term);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((body == null) ? 0 : body.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        Query other = (Query) obj;
        if (body == null) {
            if (other.body != null) {
                return false;
            }
        } else if (!body.equals(other.body)) {
            return false;
        }
        return true;
    }

    @Override
    public void expandArithmeticExpression() {
        // Passes 0 to the body's expansion and rewrites this query's body in place.
        this.body().expandArithmeticExpression(0);
    }

    @Override
    public boolean containsArithmeticExpression() {
        return body().containsArithmeticExpression();
    }

}
