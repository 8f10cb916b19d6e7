package it.cynotro.mat.aspwide.service.validation.aspcore2.annotations;

public class AC2wA_Terms extends SimpleNode {
	public AC2wA_Terms(int id) {
		super(id);
	}

	public AC2wA_Terms(AspCore2wAnnotationsParser p, int id) {
		super(p, id);
	}

	@Override
	public Object jjtAccept(AspCore2wAnnotationsParserVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}

	/**
	 * Each child is one argument of the atom; every Term node holds one child, so p(a, f(X), 1)
	 * raises the arity by three.
	 */
	public void acceptTermsForCountingArity(AspCore2wAnnotationsParserVisitor visitor, AC2wA_Atom atom) {
		for (int i = 0; i < children.length; i++)
			((AC2wA_Term) children[i]).acceptTermForCountingArity(visitor, atom);
	}
}
