package it.cynotro.mat.aspide.closed.visual.model.program;

import java.util.LinkedList;
import java.util.List;

/**
 * The Class CompareEntity to model a binary comparison between two operands.
 */
public class CompareEntity extends Entity {

	/**
	 * The operator constants are the literal symbols shown to the user. getName returns the
	 * operator, so it doubles as this entity's name.
	 */
	public final static String EQUAL = "=";
	public final static String NOT_EQUAL = "!=";
	public final static String GREATER = ">";
	public final static String GREATER_EQUAL = ">=";
	public final static String LOWER = "<";
	public final static String LOWER_EQUAL = "<=";

	
	/** The comparison operator. */
	String compare;
	
	/** The left attribute. */
	Attribute leftAttribute;
	
	/** The right attribute. */
	Attribute rightAttribute;

	private boolean checkingSafety = false;
		
	/**
	 * Instantiates a new compare entity.
	 *
	 * @param com the compare
	 */
	public CompareEntity(String com) {
		// Both operands are created owned by this entity, so getAttributes always holds exactly
		// two attributes: left first, then right.
		this.compare = com;	
		leftAttribute = new Attribute(this);
		rightAttribute = new Attribute(this);
		leftAttribute.setName("Left Operand");
		rightAttribute.setName("Right Operand");
	}
	
	/**
	 * Gets the compare.
	 *
	 * @return the compare
	 */
	public String getCompare() {
		return compare;
	}
	
	/**
	 * Sets the compare.
	 *
	 * @param compare the new compare
	 */
	public void setCompare(String compare) {
		this.compare = compare;
	}
	
	/**
	 * Gets the left attribute.
	 *
	 * @return the left attribute
	 */
	public Attribute getLeftAttribute() {
		return leftAttribute;
	}
	
	/**
	 * Sets the left attribute.
	 *
	 * @param leftAttribute the new left attribute
	 */
	public void setLeftAttribute(Attribute leftAttribute) {
		this.leftAttribute = leftAttribute;
	}
	
	/**
	 * Gets the right attribute.
	 *
	 * @return the right attribute
	 */
	public Attribute getRightAttribute() {
		return rightAttribute;
	}
	
	/**
	 * Sets the right attribute.
	 *
	 * @param rightAttribute the new right attribute
	 */
	public void setRightAttribute(Attribute rightAttribute) {
		this.rightAttribute = rightAttribute;
	}
	
	@Override
	public String getName() {
		
			return compare;
	
	}

	

	@Override
	public List<Attribute> getAttributes() {
		
		// A new list is built on each call. Replacing an operand through a setter changes which
		// attribute the constant-value methods accept.
		List<Attribute> attrs=new LinkedList<Attribute>();
		
		attrs.add(leftAttribute);
		attrs.add(rightAttribute);
		
		return attrs;
	}
	
	@Override
	public List<Attribute> getLocalAttributes() {
		return getAttributes();
		
	}
	
	public boolean isSetConstant(Attribute operand) {
		if(getConstantValue(operand)!=null) {
			return true;
		}
		return false;
	}

	public String getConstantValue(Attribute operand) {

		// Constants live in the parent's group table, not here. The parent is only read when the
		// operand belongs to this comparison; any other operand gives null.
		if (getAttributes().contains(operand) && getParentEntity().getGroupsAttributes().hasConstantValue(operand)) {
			return getParentEntity().getGroupsAttributes().getConstantValue(operand);
		} else {
			return null;
		}
	}

	public void setConstantValue(Attribute operand, int value) {
		if (getAttributes().contains(operand)) {
			// The int is stored as its decimal text, so 5 is kept as "5".
			getParentEntity().getGroupsAttributes().setConstantValue(operand, "" + value);
		}
	}


	public void setConstantValue(Attribute operand, String value) {
		if (getAttributes().contains(operand)) {
			getParentEntity().getGroupsAttributes().setConstantValue(operand, value);
		}
	}
	
	public void clearConstantValue(Attribute operand) {
		if(getAttributes().contains(operand)) {
			getParentEntity().getGroupsAttributes().removeConstantValue(operand);
		}
	}

	@Override
	public String getIdentityName() {
		return getName();
	}
}
