package it.cynotro.mat.dlv.program;

public class ConstDirective extends Directive {
	private String namedConstant, constant;

	public ConstDirective(String namedConstant, String constant) {
		// The directive content is the same "name = value" text that toString prints.
		super("const", namedConstant + " = " + constant);
		this.namedConstant = namedConstant;
		this.constant = constant;
	}

	@Override
	public String toString() {
		// Produces, for example, "#const n = 3." for name n and value 3.
		return "#const " + this.namedConstant + " = " + this.constant + ".";
	}

	/**
	 * Returns the name of the named constant
	 * 
	 * @return The name of the named constant
	 */
	public String getNamedConstant() {
		return this.namedConstant;
	}

	/**
	 * Sets the name of the named constant
	 * 
	 * @param namedConstant
	 *            the name of the named constant
	 */
	public void setNamedConstant(String namedConstant) {
		this.namedConstant = namedConstant;
	}

	/**
	 * Sets the value of the named constant
	 * 
	 * @param constant
	 *            the value of the named constant
	 */
	public void setConstant(String constant) {
		this.constant = constant;
	}

	/**
	 * Returns the value of the named constant
	 * 
	 * @return The value of the named constant
	 */
	public String getConstant() {
		return this.constant;
	}

	/**
	 * Returns a copy of this directive
	 */
	@Override
	public ConstDirective clone() {
		ConstDirective result = (ConstDirective) super.clone();
		// Both fields are immutable Strings, so sharing them with the copy is enough.
		result.setNamedConstant(this.namedConstant);
		result.setConstant(this.constant);
		return result;
	}

}
