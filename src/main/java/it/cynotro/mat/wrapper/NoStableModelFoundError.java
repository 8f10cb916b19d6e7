package it.cynotro.mat.wrapper;

/**
 * The answer of a query on a program that has no stable model.
 */
public class NoStableModelFoundError extends DLVError {

	public NoStableModelFoundError() {
		super("No stable model found.");
	}

}
