package it.cynotro.mat.wrapper;

/**
 * Called once per literal of the answer of a brave or cautious query.
 */
public interface QueryTupleHandler extends DLVInvocationHandler {

	public void handleResult(DLVInvocation observed, FactResult result);

}
