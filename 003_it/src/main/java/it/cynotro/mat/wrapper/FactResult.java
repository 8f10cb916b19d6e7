package it.cynotro.mat.wrapper;

/**
 * One literal of a model, handed to a FactHandler; it knows the number of its model.
 */
public interface FactResult {

	public int getModelID();

	public void setModelID(int modelID);

}
