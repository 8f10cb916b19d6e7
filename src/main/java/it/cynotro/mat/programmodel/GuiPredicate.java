package it.cynotro.mat.programmodel;

/**
 * A predicate of the IDE's program model: its name and the arity it was first seen with.
 */
public class GuiPredicate {

	private String name;
	private int arity;

	public GuiPredicate(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public int getArity() {
		return arity;
	}

	public void setArity(int arity) {
		this.arity = arity;
	}

	@Override
	public String toString() {
		return name;
	}
}
