/*
 * Model that fills itself from parsed expressions: the parser's builder hands each expression to
 * add, which keeps only facts with one ground NormalAtom head as literals grouped by predicate
 * name and arity. A directive is parsed again from its text, minus its first character, with a
 * nested builder whose predicates and literals are merged into this model. Any other expression,
 * or a parse failure inside a directive, sets noModel, which callers read through isNoModel to
 * reject the input. The queryResult flag is handed on to each nested parse.
 */
package it.cynotro.mat.wrapper.util.parseModel;

import it.cynotro.mat.dlv.parser.Director;
import it.cynotro.mat.dlv.parser.ParseException;
import it.cynotro.mat.dlv.program.Directive;
import it.cynotro.mat.dlv.program.Expression;
import it.cynotro.mat.dlv.program.Literal;
import it.cynotro.mat.dlv.program.NormalAtom;
import it.cynotro.mat.dlv.program.ProductHandler;
import it.cynotro.mat.dlv.program.Rule;
import it.cynotro.mat.wrapper.Model;
import it.cynotro.mat.wrapper.Predicate;

import java.io.ByteArrayInputStream;

/** Una classe che consente di modificare i protocci di Model al fine
 * di consentirne il parsing
 * 
 */
public class ParsedModel extends Model implements ProductHandler<Expression>{

	/**
	 * Once set it is never reset, since clear does nothing.
	 */
	private boolean noModel=false;
	private boolean queryResult = false;

	public ParsedModel() {
		super();
	}
	
	public ParsedModel(boolean dlv2) {
		super(false,dlv2);
	}
	
	public void setQueryResult(boolean queryResult) {
		this.queryResult = queryResult;
	}

	public boolean isQueryResult() {
		return queryResult;
	}

	
	@Override
	public boolean add(Expression expr) {
		if (expr instanceof Directive) {
			Director d = new Director(new ByteArrayInputStream(expr.toString()
					.substring(1).getBytes()));

			// The nested builder inherits the dialect flag and the query-result setting so the
			// inner model parses the same way.
			ModelProductBuilder m1pb = new ModelProductBuilder(isDLV2());
			m1pb.setQueryOutput(queryResult);

			m1pb.setTrace(false);

			d.configureBuilder(m1pb);

			try {

				d.start();

				// Cast holds because ModelProductBuilder installs a ParsedModel as its handler;
				// matching predicates are found by name and arity, created when absent, and get
				// all inner literals appended.
				ParsedModel m2 = (ParsedModel) (m1pb).getProductHandler();
				m2.beforeFirst();
				while (m2.hasMorePredicates()) {
					Predicate p1predicate = m2.nextPredicate();
					Predicate p2predicate = getPredicate(p1predicate.name(),
							p1predicate.arity());
					if (p2predicate == null) {
						p2predicate = new Predicate(p1predicate.name(),
								p1predicate.arity(), isDLV2());
						addPredicate(p2predicate);
					}
					p1predicate.beforeFirst();
					while (p1predicate.hasMoreLiterals()) {
						Literal l = p1predicate.nextLiteral();
						p2predicate.addLiteral(l);
					}
				}

				return true;
			} catch (ParseException ex) {
				noModel = true;
				return false;
			}
		} else if (expr instanceof Rule) {
			Rule r = (Rule)expr;
			// Only a fact with exactly one ground NormalAtom in its head is kept; a disjunctive
			// head such as "a | b." or a non-ground "p(X)." falls through and sets noModel.
			if(r.isFact() && r.head().size() == 1 && r.head().get(0).isGround() && r.head().get(0) instanceof NormalAtom){
				
				NormalAtom atom = (NormalAtom)r.head().get(0);
				
					Predicate p = getPredicate(atom.getName(), atom.arity());
					if (p == null) {
						p = new Predicate(atom.getName(), atom.arity(),isDLV2());
						addPredicate(p);
					}
					p.addLiteral(r);
					return true;
				
			} 
		}
		noModel = true;
		return false;
	}

	@Override
	public void clear() {
	}
	
	
	@Override
	public boolean isNoModel() {
		return noModel;
	}
	

}
