package it.cynotro.mat.wrapper;

/**
 * Called with the answer of a brave or cautious query: a predicate named QueryResult (one literal a
 * tuple), QueryGroundResult (true or false) or EmptyQueryResult.
 */
public interface QueryResultHandler extends DLVInvocationHandler {

	public void handleResult(DLVInvocation observed, PredicateResult result);

}
