package it.cynotro.mat.wrapper;

import it.cynotro.mat.dlv.program.Term;

import java.util.List;

/**
 * One literal of a model, handed to a FactHandler: its terms, and the number of its model.
 */
public interface FactResult {

	public List<Term> attributes();

	public int getModelID();

	public void setModelID(int modelID);

}
