/*
 * Builds a dependency graph over the atoms of an indexed logic program, with an edge from each
 * atom used positively in a rule body to every atom in that rule's head. Two adjacency maps share
 * one vertex set: one for plain positive body occurrences and one for occurrences inside an
 * aggregate's body. Each constructor stores the program and flags and then calls buildGraph, which
 * maps each atom id (full ground text or predicate name) to a single cached Atom, so edges and
 * lookups always compare the same instance. Head atoms of one fact are always linked both ways,
 * those of one rule only when disjunction links are shown. All negative-edge queries report no
 * edge.
 */
package it.cynotro.mat.wrapper.util.dependencygraph;

import it.cynotro.mat.dlv.program.AggregateAtom;
import it.cynotro.mat.dlv.program.Atom;
import it.cynotro.mat.dlv.program.IndexedProgram;
import it.cynotro.mat.dlv.program.Literal;
import it.cynotro.mat.dlv.program.NormalAtom;
import it.cynotro.mat.dlv.program.Rule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class PositiveGraph extends DependencyGraph {

    /**
     * Key is a vertex, value its successors; every vertex has a list, possibly empty, and an atom
     * missing from the keys is not a vertex.
     */
    HashMap<Atom,List<Atom>> positiveConnections=new HashMap<>();
    /**
     * Holds the same keys as positiveConnections; successors here come from atoms found inside an
     * aggregate body.
     */
    HashMap<Atom,List<Atom>> positiveAggregateConnections=new HashMap<>();


    public PositiveGraph(final IndexedProgram program){
        super();
        graphProgram = program;
        buildGraph();
    }

    /**
     * The ground flag is set before buildGraph because buildGraph reads it to choose between
     * atom-text and predicate-name ids; changing it later only matters after refresh.
     */
    public PositiveGraph(final boolean ground, final IndexedProgram program){
        super();
        graphProgram = program;
        this.setGround(ground);
        buildGraph();
    }
    public PositiveGraph(final IndexedProgram program, final boolean showDisjunctionLinks){
        super();
        graphProgram = program;
        this.setShowDisjunctionLinks(showDisjunctionLinks);
        buildGraph();
    }
    public PositiveGraph(final boolean ground, final IndexedProgram program, final boolean showDisjunctionLinks){
        super();
        graphProgram = program;
        this.setShowDisjunctionLinks(showDisjunctionLinks);
        this.setGround(ground);
        buildGraph();
    }

    private void buildGraph() {
        final boolean isProgramGround = ground;
        final HashMap<String, Atom> atomMap= new HashMap<String, Atom>();

        // Ground ids are whole atoms such as p(1) and p(2); non-ground ids are predicate names
        // such as p, so one vertex stands for the whole predicate.
        List<String> nodesNamesBody= new ArrayList<>();
        if (isProgramGround)
            nodesNamesBody.addAll(this.getProgram().getBodyRulesAtomMap().keySet());
        else
            nodesNamesBody.addAll(getProgram().getBodyRulesPredicateMap().keySet());

        Iterator<String> it = nodesNamesBody.iterator();
        while (it.hasNext()) {
            Atom atom;
            final String atomId = it.next();

            // Caching by id keeps one Atom per id, so a head atom met later resolves to the vertex
            // already created for the same id.
            if (!atomMap.containsKey(atomId)) {
                if (isProgramGround)
                    atom = getProgram().getAtomMap().get(atomId);
                else
                    atom = generateAtom(atomId);

                atomMap.put(atomId, atom);
            }

            final Atom bodyAtom = atomMap.get(atomId);
            if (!containsVertex(bodyAtom)) {
                addVertex(bodyAtom);
            }

            List<Rule> rulesWithAtomInBody;

            if (isProgramGround) {            //caso del programma grounded
                rulesWithAtomInBody = getProgram().getBodyRulesAtomMap().get(atomId);
            } else {                        //caso del programma non grounded
                rulesWithAtomInBody = getProgram().getBodyRulesPredicateMap().get(atomId);
            }

            for (final Rule rule : rulesWithAtomInBody) {
                boolean isPositive = false;
                boolean inAggregate = false;
                Iterator<Literal> itx = rule.getBody().iterator();

                while (itx.hasNext()) {
                    final Literal literal = itx.next();
                    if (literal.isPositive()) {
                        final boolean literalGround = literal.getAtom().isGround();
                        // In a ground program a ground literal matches on its full text, so p(2)
                        // does not count for id p(1); otherwise only the predicate name is
                        // compared.
                        if (literalGround && isProgramGround) {
                            if (literal.getAtom().toString().equals(atomId)) {
                                isPositive = true;
                            }
                        } else if (literal.getAtom().getName().equals(atomId)) {
                            isPositive = true;
                        }
                    }

                    // This check is independent of isPositive: the outer aggregate literal may be
                    // negated, and only positive literals inside the aggregate body are matched,
                    // by name.
                    if (literal.getAtom() instanceof AggregateAtom) {
                        final AggregateAtom ag = (AggregateAtom) literal.getAtom();
                        final Iterator<Literal> itxx = ag.getBody().iterator();
                        while (itxx.hasNext()) {
                            final Literal l = itxx.next();
                            if (l.isPositive()) {
                                final Atom a = l.getAtom();
                                if (a.getName().equals(atomId)) {
                                    inAggregate = true;
                                }
                            }
                        }
                    }
                }

                // Facts add no edges here; their head atoms become vertices in the loop after this
                // one.
                if (!rule.isFact() && !rule.isConstraint()) {
                    final List<Atom> visitedHeadAtom = new LinkedList<Atom>();

                    for (final Atom headAtom : rule.head()) {
                        String atomId2;
                        Atom atom2=headAtom;

                        if (isProgramGround) {
                            atomId2 = atom2.toString();
                        } else {
                            // The fresh NormalAtom is used only if the name is not cached yet;
                            // otherwise the cached instance replaces it below.
                            atom2 = generateAtom(headAtom.getName());
                            atomId2 = headAtom.getName();
                        }
                        if (!atomMap.containsKey(atomId2)) {
                            atomMap.put(atomId2, atom2);
                        }
                        atom2 = atomMap.get(atomId2);

                        if (!containsVertex(atom2)) {
                            addVertex(atom2);
                        }
                        // Checking first keeps successor lists free of duplicates, since addEdge
                        // appends without checking.
                        if (isPositive && !this.hasPositiveEdge(bodyAtom, atom2)) {
                            addEdge(bodyAtom, atom2);
                        }
                        if (inAggregate && !this.hasAggregatePositiveEdge(bodyAtom, atom2)) {
                            addAggregateEdge(bodyAtom, atom2); //TODO: fare anche una collezione che rappresenta gli edge negativi in aggregato
                        }
                        // For a head a | b, when b is handled visitedHeadAtom holds a, which
                        // yields a->b and b->a.
                        if (isShowDisjunctionLinks()) {
                            for (Atom a : visitedHeadAtom) {
                                if (!this.hasPositiveEdge(a, atom2))
                                    addEdge(a, atom2);
                                if (!this.hasPositiveEdge(atom2, a))
                                    addEdge(atom2, a);
                            }
                        }
                        visitedHeadAtom.add(atom2);
                    }
                }
            }
        }

        //infine controllo se ho nella testa fatti che facciano riferimento ad un predicato che non compare in alcun corpo
        for (final Rule fact : getProgram().getFacts(true)) {
            // Unlike rules, fact heads are linked pairwise in both directions whatever
            // isShowDisjunctionLinks returns; a one-atom fact only becomes a vertex.
            final List<Atom> visitedHeadAtom = new LinkedList<Atom>();

            Atom atom2=null;
            for (final Atom headAtom : fact.head()) {
                String atomId2;

                if (isProgramGround) {
                    atom2 = headAtom;
                    atomId2 = headAtom.toString();
                } else {
                    atom2 = generateAtom(headAtom.getName());
                    atomId2 = atom2.getName();
                }

                if (!atomMap.containsKey(atomId2)) {
                    atomMap.put(atomId2, atom2);
                }
                atom2 = atomMap.get(atomId2);

                if (!containsVertex(atom2)) {
                    addVertex(atom2);
                }

                for (final Atom a : visitedHeadAtom) {
                    if (!this.hasPositiveEdge(a, atom2))
                        addEdge(a, atom2);
                    if (!this.hasPositiveEdge(atom2, a))
                        addEdge(atom2, a);
                }

                visitedHeadAtom.add(atom2);
            }
        }
    }


    @Override
    public boolean hasPositiveEdge(final Atom source, final Atom dest) {
        // A source that is not a vertex has no list, so the answer is false.
        if(positiveConnections.containsKey(source))
            return positiveConnections.get(source).contains(dest);
        else
           return false;
    }

    @Override
    public boolean hasAggregatePositiveEdge(final Atom source, final Atom dest) {
        if(positiveAggregateConnections.containsKey(source))
            return positiveAggregateConnections.get(source).contains(dest);
        else
            return false;
    }

    public boolean hasAggregateNegativeEdge(final Atom source, final Atom dest) {
        return false;
    }

    /**
     * Names are resolved by scanning every key and successor list, and the last match wins; when
     * several vertices share a name, as p(1) and p(2) do, the one met last in HashMap order is
     * used. Either name missing gives false.
     */
    public boolean hasPositiveEdge(final String sourceAtomName, final String destAtomName) {
        Atom sourceAtom=null;
        Atom destAtom=null;
        for(Atom a: positiveConnections.keySet()) {
            if(a.getName().equals(sourceAtomName))
                sourceAtom=a;
            if(a.getName().equals(destAtomName))
                destAtom=a;
            for(Atom atom:positiveConnections.get(a)) {
                if(atom.getName().equals(sourceAtomName))
                    sourceAtom=atom;
                if(atom.getName().equals(destAtomName))
                    destAtom=atom;
            }
        }
        if(sourceAtom!=null && destAtom!=null)
            return hasPositiveEdge(sourceAtom,destAtom);
        else
            return false;

    }

    public boolean hasAggregatePositiveEdge(final String sourceAtomName, final String destAtomName) {
        Atom sourceAtom=null;
        Atom destAtom=null;
        for(Atom a: positiveAggregateConnections.keySet()) {
            if(a.getName().equals(sourceAtomName))
                sourceAtom=a;
            if(a.getName().equals(destAtomName))
                destAtom=a;
            for(Atom atom:positiveAggregateConnections.get(a)) {
                if(atom.getName().equals(sourceAtomName))
                    sourceAtom=atom;
                if(atom.getName().equals(destAtomName))
                    destAtom=atom;
            }
        }
        if(sourceAtom!=null && destAtom!=null)
            return hasAggregatePositiveEdge(sourceAtom,destAtom);
        else
            return false;

    }

    /**
     * An unknown source is ignored silently; buildGraph adds both endpoints as vertices before
     * linking them.
     */
    private void addEdge(final Atom source, final Atom dest){
        if(positiveConnections.containsKey(source)) {
            positiveConnections.get(source).add(dest);
        }
    }
    private void addAggregateEdge(final Atom source, final Atom dest){
        if(positiveAggregateConnections.containsKey(source)) {
            positiveAggregateConnections.get(source).add(dest);
        }
    }
    /**
     * getVertices builds a new list on each call, so this check costs time linear in the vertex
     * count.
     */
    private boolean containsVertex(final Atom atom){
        return getVertices().contains(atom);
    }

    /**
     * Putting fresh lists replaces any existing ones and drops their edges, which is why
     * buildGraph calls containsVertex first.
     */
    private void addVertex(final Atom atom) {
        positiveConnections.put(atom,new ArrayList<Atom>());
        positiveAggregateConnections.put(atom,new ArrayList<Atom>());
    }

    private static Atom generateAtom(final String name) {
        return new NormalAtom(name);
    }

    @Override
    public void refresh() {
        // buildGraph only adds, so both maps are replaced before rebuilding; otherwise old
        // vertices and edges would remain.
        positiveConnections=new HashMap<>();
        positiveAggregateConnections=new HashMap<>();
        buildGraph();
    }

    @Override
    public boolean isStratified() {
        // Stratification is decided on the component graph built from getProgram().
        StronglyConnectedComponentGraph graph = (StronglyConnectedComponentGraph) createStronglyConnectedComponentGraph(getProgram());
        return graph.isStratified();
    }

    @Override
    public String toString(){
        final StringBuffer buffer =new StringBuffer();

        // A vertex a with successors b and c prints as "a -> (b.c.)"; a vertex with none prints
        // just "a".
        for(Atom source : positiveConnections.keySet()){
            buffer.append(source.toString());
            if(! positiveConnections.get(source).isEmpty()){
                buffer.append(" -> (");
                for(Atom dest: positiveConnections.get(source)) {
                    buffer.append(dest.toString() + ".");
                }
                buffer.append(")");
            }
            buffer.append("\n");
        }
        return buffer.toString();
    }


    @Override
    public List<Atom> getVertices() {
        List<Atom> nodes=new ArrayList<>();
        // Union of both key sets without duplicates; addVertex fills both maps, so they normally
        // hold the same keys.
        nodes.addAll(positiveConnections.keySet());
        for(Atom a:positiveAggregateConnections.keySet())
            if(!nodes.contains(a))
                nodes.add(a);
        return nodes;
    }

    public List<Atom> getPositiveConnectionsWithNode(Atom source) {
        // Returns the stored list itself, so changes to it change the graph; null when source is
        // not a vertex.
        return positiveConnections.get(source);
    }
    public List<Atom> getAggregatePositiveConnectionsWithNode(Atom source) {
        return positiveAggregateConnections.get(source);
    }
    @Override
    public void removeVertex(Atom v){
        positiveConnections.remove(v);
        positiveAggregateConnections.remove(v);
        // List.remove(Object) drops only the first occurrence, so each list is emptied of v by
        // looping until it returns false.
        for (List<Atom> l : positiveConnections.values()) while (l.remove(v));
        for (List<Atom> l : positiveAggregateConnections.values()) while (l.remove(v));
    }

    @Override
    public List getPositiveConnectionsWithNode(Object source) {
        return positiveConnections.get(source);
    }

    @Override
    public List getNegativeConnectionsWithNode(Object source) {
        // No negative edges are stored, and the result is null rather than an empty list.
        return null;
    }

    @Override
    public boolean hasNegativeEdge(Object sourceAtom, Object targetAtom) {
        return false;
    }

    @Override
    public boolean hasAggregateNegativeEdge(Object source, Object dest) {
        return false;
    }

}
