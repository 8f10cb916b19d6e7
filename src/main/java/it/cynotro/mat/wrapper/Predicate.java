package it.cynotro.mat.wrapper;

import it.cynotro.mat.dlv.program.Literal;
import it.cynotro.mat.dlv.program.NormalAtom;
import it.cynotro.mat.dlv.program.Rule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * The literals of one predicate (name and arity) in a model, walked with beforeFirst,
 * hasMoreLiterals and nextLiteral.
 */
public class Predicate implements PredicateResult {

	private String name;
	private int arity;
	private boolean dlv2;
	private Model model;
	List<Literal> literals = new ArrayList<Literal>();
	private int cursor = -1;

	public Predicate(String name, int arity) {
		this(name, arity, false);
	}

	public Predicate(String name, int arity, boolean dlv2) {
		this.name = name;
		this.arity = arity;
		this.dlv2 = dlv2;
	}

	public Predicate(String name, int arity, Model model) {
		this(name, arity, model.isDLV2());
		this.model = model;
	}

	/** The model the predicate belongs to, once it is set. */
	public Model getModel() {
		return model;
	}

	public void setModel(Model model) {
		this.model = model;
	}

	public String name() {
		return name;
	}

	public int arity() {
		return arity;
	}

	public int size() {
		return literals.size();
	}

	public void addLiteral(Literal literal) {
		literals.add(literal);
	}

	/** Adds the head of a fact. */
	public void addLiteral(Rule fact) {
		literals.add(new Literal(true, fact.head().get(0)));
	}

	public boolean containsLiteral(Literal literal) {
		return literals.contains(literal);
	}

	public int indexOf(Literal literal) {
		return literals.indexOf(literal);
	}

	public void beforeFirst() {
		cursor = -1;
	}

	public boolean hasMoreLiterals() {
		return cursor + 1 < literals.size();
	}

	public Literal nextLiteral() {
		return literals.get(++cursor);
	}

	public Enumeration<Literal> getLiterals() {
		return Collections.enumeration(literals);
	}

	public ResultLiteral getLiteral(int index) {
		return new ResultLiteral(literals.get(index));
	}

	/** Each literal as a fact, one a line: "-a(1).\n". */
	@Override
	public String toString() {
		StringBuilder text = new StringBuilder();
		for (Literal literal : literals)
			text.append(literal).append(".\n");
		return text.toString();
	}

	/**
	 * A literal of the predicate as a result table shows it: its sign and its terms.
	 */
	public static class ResultLiteral {

		private Literal literal;

		public ResultLiteral(Literal literal) {
			this.literal = literal;
		}

		/** False for a true-negated literal, e.g. -a(1). */
		public boolean isPositive() {
			return !((NormalAtom) literal.getAtom()).isNeg();
		}

		public String getTermAt(int index) {
			return literal.getAttributeAt(index).toString();
		}

		/** The literal as a fact, e.g. "-a(1).". */
		@Override
		public String toString() {
			return literal + ".";
		}
	}

}
