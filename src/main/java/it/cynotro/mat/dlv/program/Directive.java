package it.cynotro.mat.dlv.program;

/**
 * The Class Directive.
 * 
 */
public class Directive implements Expression, Cloneable {

	/** The name. */
	private String name = "";

	/** The value. */
	private String value = "";

	/**
	 * Source positions stay 0 until the setters are called.
	 */
	int line;
	int endLine;
	int beginColumn;
	int endColumn;

	public Directive(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public Directive() {
	}

	/**
	 * To string.
	 * 
	 * @return the string
	 */
	@Override
	public String toString() {
		// Name and value are joined with no separator. For example, name "maxint" and value "=10"
		// give "#maxint=10.".
		return "#" + name + value + ".";
	}

	/**
	 * Gets the name.
	 * 
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the name.
	 * 
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Gets the value.
	 * 
	 * @return the value
	 */
	public String getValue() {
		return value;
	}

	/**
	 * Sets the value.
	 * 
	 * @param value
	 *            the value to set
	 */
	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public int getLine() {
		return line;
	}

	@Override
	public int getBeginLine() {
		// Begin line and line share one field.
		return getLine();
	}

	@Override
	public void setBeginLine(int line) {
		this.line = line;
	}

	@Override
	public void setEndLine(int endLine) {
		this.endLine = endLine;
	}

	@Override
	public int getEndLine() {
		return endLine;
	}

	@Override
	public void setBeginColumn(int beginColumn) {
		this.beginColumn = beginColumn;
	}

	@Override
	public int getBeginColumn() {
		return beginColumn;
	}

	@Override
	public int getEndColumn() {
		return endColumn;
	}

	@Override
	public void setEndColumn(int endColumn) {
		this.endColumn = endColumn;
	}

	@Override
	public int compareTo(Expression o) {
		// Ordering uses the printed form, so distinct directives with equal text compare as 0.
		return this.toString().compareTo(o.toString());
	}

	@Override
	public Directive clone() {
		Directive directive = null;
		try {
			// A shallow field copy. The class implements Cloneable, so the catch branch is not
			// expected to run; if it did, null would be returned.
			directive = (Directive) super.clone();
			directive.setName(name);
			directive.setValue(value);
			directive.setBeginColumn(beginColumn);
			directive.setBeginLine(line);
			directive.setEndColumn(endColumn);
			directive.setEndLine(endLine);

		} catch (CloneNotSupportedException e) {
			// do nothing
		}
		return directive;
	}

}
