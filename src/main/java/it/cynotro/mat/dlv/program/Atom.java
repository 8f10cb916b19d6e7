package it.cynotro.mat.dlv.program;

import java.util.List;

/**
 * The common type of the atoms of a program: normal, aggregate and existential atoms.
 */
public interface Atom {

	public String getName();

	public void setName(String name);

	public boolean isGround();

	public List<Term> getVariables();

	public List<Term> getAttributes();

	public Atom clone();

	public int getAtomBeginLine();

	public void setAtomBeginLine(int atomBeginLine);

	public int getAtomBeginColumn();

	public void setAtomBeginColumn(int atomBeginColumn);

	public int getAtomEndLine();

	public void setAtomEndLine(int atomEndLine);

	public int getAtomEndColumn();

	public void setAtomEndColumn(int atomEndColumn);
}
