/*
 * Parse-tree node for a term that dispatches to its visitor overload and can also add to an atom's
 * arity.
 */
package it.cynotro.mat.aspwide.service.validation.aspcore2.annotations;

public class AC2wA_Term extends SimpleNode {
	public AC2wA_Term(int id) {
		super(id);
	}

	public AC2wA_Term(AspCore2wAnnotationsParser p, int id) {
		super(p, id);
	}

	@Override
	public Object jjtAccept(AspCore2wAnnotationsParserVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}
	
	/**
	 * Adds one to the atom's arity per child, so an atom at arity 1 whose term has 2 children ends
	 * at 3; children must be non-null, since the loop reads its length.
	 */
	public void acceptTermForCountingArity(AspCore2wAnnotationsParserVisitor visitor, AC2wA_Atom atom){
		for (int i = 0; i < children.length; i++) 
			atom.setArity(atom.getArity() + 1);
	}
}
