package it.cynotro.mat.wrapper;

/**
 * Makes the invocations of the solver.
 */
public class DLVWrapper {

	private static DLVWrapper instance;

	private DLVWrapper() {
	}

	public static synchronized DLVWrapper getInstance() {
		if (instance == null)
			instance = new DLVWrapper();
		return instance;
	}

	/** An invocation of the solver at path. */
	public DLVInvocation createInvocation(String path) {
		return new DLVInvocationImpl(path);
	}

	/** An invocation of the database-backed solver at path, with the options it needs. */
	public DLVInvocation createDLVDBInvocation(String path) throws DLVInvocationException {
		DLVInvocation invocation = createInvocation(path);
		invocation.addOption("-DBSupport -ORdr-");
		return invocation;
	}

	public String getVersion() {
		return "DLV Wrapper";
	}

}
