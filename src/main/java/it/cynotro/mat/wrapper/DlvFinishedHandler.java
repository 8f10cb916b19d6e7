package it.cynotro.mat.wrapper;

import java.util.List;

/**
 * Called when a run is FINISHED or KILLED, with the errors of the run.
 */
public interface DlvFinishedHandler extends DLVInvocationHandler {

	public void dlvFinished(DLVInvocation observed, List<DLVError> errors);

}
