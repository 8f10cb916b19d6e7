/*
 * Links a left and a right entity through Association and labels the link with a TypeConnective,
 * which defaults to NOTHING. Two static helpers convert between operator text and connectives, and
 * toString shows the connective's text, so a link reads as its symbol.
 */
package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model;

import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.VisualUtils;

/**
 * 
 * this represents an association between a leftEntity and a RightEntity in the
 * context of the creating of a rule
 * 
 *
 */
public class BindAssociation extends Association {

	/**
	 * The types of connective associations between two entities.
	 * 
	 */
	
	public enum TypeConnective {
		/**
		 * NOTHING is the fallback of resolveOperator and prints as empty text.
		 */
		NOTHING, OR, AND, JOIN, IF, WEAK_IF, THEN, IF_AND_ONLY_IF, EQUALS, NOT_EQUALS, GREATER_EQUALS, LOWER_EQUALS, GREATER, LOWER, PLUS, MINUS, MULTIPLY, DIVIDE
	}

	/**
	 * Maps comparison and arithmetic symbols by exact match; both "!=" and "<>" give NOT_EQUALS,
	 * and any other text, including "and", gives NOTHING. op must be non-null.
	 */
	public static TypeConnective resolveOperator(String op) {
		if (op.equals("="))
			return TypeConnective.EQUALS;
		if (op.equals("!=") || op.equals("<>"))
			return TypeConnective.NOT_EQUALS;
		if (op.equals(">="))
			return TypeConnective.GREATER_EQUALS;
		if (op.equals(">"))
			return TypeConnective.GREATER;
		if (op.equals("<"))
			return TypeConnective.LOWER;
		if (op.equals("<="))
			return TypeConnective.LOWER_EQUALS;
		if (op.equals("+"))
			return TypeConnective.PLUS;
		if (op.equals("-"))
			return TypeConnective.MINUS;
		if (op.equals("*"))
			return TypeConnective.MULTIPLY;
		if (op.equals("/"))
			return TypeConnective.DIVIDE;

		return TypeConnective.NOTHING;
	}

	/**
	 * Reverses resolveOperator for most values. NOTHING, THEN and IF_AND_ONLY_IF have no case and
	 * yield "", so "<>" comes back as "!=". JOIN, IF and WEAK_IF take their symbols from
	 * VisualUtils.
	 */
	public static String resolveConnective(TypeConnective connective) {
		switch (connective) {
		case OR:
			return "OR";
		case AND:
			return "AND";
		case JOIN:
			return VisualUtils.SYMBOL_JOIN;
		case IF:
			return VisualUtils.SYMBOL_IF;
		case WEAK_IF:
			return VisualUtils.SYMBOL_WEAK_IF;
		case EQUALS:
			return "=";
		case NOT_EQUALS:
			return "!=";
		case GREATER_EQUALS:
			return ">=";
		case LOWER_EQUALS:
			return "<=";
		case GREATER:
			return ">";
		case LOWER:
			return "<";

		case PLUS:
			return "+";
		case MINUS:
			return "-";
		case MULTIPLY:
			return "*";
		case DIVIDE:
			return "/";
		}

		return "";
	}

	/**
	 * Types of connectives of an association
	 */
	TypeConnective typeConnective = TypeConnective.NOTHING;

	/**
	 * Puts no attribute constraint on bind links.
	 */
	@Override
	public boolean checkAttributesIntegrity() {
		return true;
	}

	/**
	 * Constructor. Sets default values.
	 * 
	 */
	public BindAssociation() {

	}

	public BindAssociation(Entity left, Entity right) {
		super(left, right);
	}

	public BindAssociation(Entity left, Entity right,
			TypeConnective typConnective) {
		super(left, right);
		this.typeConnective = typConnective;

	}

	/**
	 * 
	 * @return this association's type
	 */
	public TypeConnective getTypeAssociation() {
		return typeConnective;
	}

	/**
	 * Checks for null first because the switch in resolveConnective would throw on it.
	 */
	@Override
	public String toString() {
		if (typeConnective != null)
			return resolveConnective(typeConnective);
		else
			return "";
	}

	/**
	 * Limits equality to BindAssociation before handing off to Association.equals; the connective
	 * itself is not compared here.
	 */
	@Override
	public boolean equals(Object object) {

		if (object instanceof BindAssociation)
			return super.equals(object);

		return false;
	}

}
