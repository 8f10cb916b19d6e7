/*
 * On each visit this node reads its name from the first child, counts its arity once over its
 * AC2wA_Terms children, registers itself with the visitor implementation, and then dispatches to
 * the visitor. atomName is set only inside jjtAccept, so getAtomName and equalsName depend on an
 * earlier visit.
 */
package it.cynotro.mat.aspwide.service.validation.aspcore2.annotations;

public class AC2wA_Atom extends SimpleNode {

    private String atomName;
    private int arity;
    private boolean isArityCalculated = false;

    public AC2wA_Atom(int id) {
        super(id);
    }

    public AC2wA_Atom(AspCore2wAnnotationsParser parser, int id) {
        super(parser, id);
    }

    @Override
    public Object jjtAccept(AspCore2wAnnotationsParserVisitor visitor, Object data) {

        // The first child must be an AC2wA_AtomName, or the cast fails; the name is re-read on
        // every visit, not only the first.
        atomName = ((AC2wA_AtomName) children[0]).value.toString();

        // the terms are walked only on the first visit to count the arity
        if (!isArityCalculated) {
            isArityCalculated = true;
            // The count restarts at zero before the Terms children are walked, so each counting
            // pass begins from a clean value.
            arity = 0;
            for (int i = 0; i < children.length; i++) {
                // Only Terms children take part in counting, and each receives this atom as the
                // target of its count.
                if (children[i] instanceof AC2wA_Terms) {
                    ((AC2wA_Terms) children[i]).acceptTermsForCountingArity(visitor, this);
                }
            }
        }

        ((AspCore2wAnnotationsParserVisitorImpl) visitor).addAtom(this);
        // The preceding cast requires the visitor to be an AspCore2wAnnotationsParserVisitorImpl,
        // and addAtom runs on every visit, so an atom visited twice is registered twice.
        return visitor.visit(this, data);
    }

    public String getAtomName() {
        return atomName;
    }

    public int getArity() {
        return arity;
    }

    public void setArity(int arity) {
        this.arity = arity;
    }

    /**
     * Compares names only and ignores arity; both atoms must already have been visited, since a
     * null atomName here throws.
     */
    public boolean equalsName(AC2wA_Atom atom) {
        return atomName.equals(atom.getAtomName());
    }
}
