package it.cynotro.mat.programmodel;

/**
 * A term of the IDE's program model, kept as its text. Terms with the same text are equal.
 */
public class GuiTerm {

	private String name;

	public GuiTerm(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * A variable starts with an upper-case letter or is the anonymous variable "_".
	 */
	public boolean isVariable() {
		return Character.isUpperCase(name.charAt(0)) || name.equals("_");
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof GuiTerm && name.equals(((GuiTerm) obj).name);
	}

	@Override
	public String toString() {
		return name;
	}
}
