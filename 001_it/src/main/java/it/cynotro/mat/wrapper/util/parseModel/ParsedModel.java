/*
 * Collects parsed expressions into a Model, grouping facts that have one ground head atom by
 * predicate name and creating each Predicate the first time its name is seen, with that atom's
 * arity. Any other expression is refused and sets a flag that stays set, which callers read to
 * learn that the input was not a model.
 */
package it.cynotro.mat.wrapper.util.parseModel;

import it.cynotro.mat.dlv.program.Atom;
import it.cynotro.mat.dlv.program.Expression;
import it.cynotro.mat.dlv.program.NormalAtom;
import it.cynotro.mat.dlv.program.ProductHandler;
import it.cynotro.mat.dlv.program.Rule;
import it.cynotro.mat.wrapper.Model;
import it.cynotro.mat.wrapper.Predicate;

public class ParsedModel implements ProductHandler<Expression> {

	boolean noModel = false;
	Model model = new Model();

	@Override
	public boolean add(Expression e) {
		if (e instanceof Rule) {
			Rule rule = (Rule) e;
			if (rule.isFact() && rule.head().size() == 1) {
				Atom atom = rule.head().get(0);
				if (atom.isGround() && atom instanceof NormalAtom) {
					NormalAtom factAtom = (NormalAtom) atom;
					Predicate predicate = model.getPredicate(factAtom.getName());
					if (predicate == null) {
						predicate = new Predicate(factAtom.getName(), factAtom.arity());
						model.addPredicate(predicate);
					}
					predicate.addLiteral(rule);
					return true;
				}
			}
		}
		noModel = true;
		return false;
	}

	@Override
	public void clear() {
		// Only the model is replaced; the no-model flag keeps its value.
		model = new Model();
	}
	
	public Model getModel() {
		return model;
	}
	
	public boolean isNoModel() {
		return noModel;
	}

}
