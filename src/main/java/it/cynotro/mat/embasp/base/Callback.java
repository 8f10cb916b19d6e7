package it.cynotro.mat.embasp.base;

/**
 * Gets the output of a solver's run that was started asynchronously.
 */
public interface Callback {
	public void callback(Output o);
}
