package it.cynotro.mat.wrapper;

/**
 * Called once per literal of each model of a run.
 */
public interface FactHandler extends DLVInvocationHandler {

	public void handleResult(DLVInvocation observed, FactResult result);

}
