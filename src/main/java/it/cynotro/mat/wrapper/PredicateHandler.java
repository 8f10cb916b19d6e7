package it.cynotro.mat.wrapper;

/**
 * Called once per predicate of each model of a run.
 */
public interface PredicateHandler extends DLVInvocationHandler {

	public void handleResult(DLVInvocation observed, PredicateResult result);

}
