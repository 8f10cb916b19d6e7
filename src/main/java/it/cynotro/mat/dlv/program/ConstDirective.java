package it.cynotro.mat.dlv.program;

/**
 * The Class ConstDirective.
 * 
 */
public class ConstDirective extends Directive {

	/** The named constant. */
	String namedConstant;

	/** The constant. */
	String constant;

	/**
	 * Instantiates a new const directive.
	 * 
	 * @param namedConstant
	 *            the named constant
	 * @param constant
	 *            the constant
	 */
	public ConstDirective(String namedConstant, String constant) {
		// The value passed to super is not updated by the setters below, so getValue can diverge
		// from the fields.
		super("const", namedConstant + " = " + constant);
		this.namedConstant = namedConstant;
		this.constant = constant;
	}

	/**
	 * To string.
	 * 
	 * @return the string
	 */
	@Override
	public String toString() {
		// Output is built from the fields, not from the name and value held by Directive.
		return "#const " + namedConstant + " = " + constant + ".";
	}

	/**
	 * Gets the named constant.
	 * 
	 * @return the namedConstant
	 */
	public String getNamedConstant() {
		return namedConstant;
	}

	/**
	 * Sets the named constant.
	 * 
	 * @param namedConstant
	 *            the namedConstant to set
	 */
	public void setNamedConstant(String namedConstant) {
		this.namedConstant = namedConstant;
	}

	/**
	 * Sets the constant.
	 * 
	 * @param constant
	 *            the constant to set
	 */
	public void setConstant(String constant) {
		this.constant = constant;
	}

	/**
	 * Gets the constant.
	 * 
	 * @return the constant
	 */
	public String getConstant() {
		return constant;
	}

	/**
	 * Clone.
	 * 
	 * @return the const directive
	 */
	@Override
	public ConstDirective clone() {
		ConstDirective directive = null;
		// super.clone already copies the fields and position data; the setters reassign the same
		// strings.
		directive = (ConstDirective) super.clone();
		directive.setNamedConstant(namedConstant);
		directive.setConstant(constant);
		return directive;
	}

}
