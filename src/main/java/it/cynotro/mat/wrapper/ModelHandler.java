package it.cynotro.mat.wrapper;

/**
 * Called once per model of a run.
 */
public interface ModelHandler extends DLVInvocationHandler {

	public void handleResult(DLVInvocation observed, ModelResult result);

}
