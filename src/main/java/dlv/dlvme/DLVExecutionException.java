/*
 * Carries the solver's stderr text or a failure message as its message.
 */
package dlv.dlvme;

public class DLVExecutionException extends Exception {

	public DLVExecutionException(String errors) {
		super(errors);
	}

}
