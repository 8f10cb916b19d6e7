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

	/** An invocation of the restdlv server, as user. */
	public DLVInvocation createRemoteInvocation(String username, String password) {
		return new RestDlvInvocation(username, password);
	}

	/** An invocation of the solver service named by a "user:password@url" string. */
	public DLVInvocation createServiceInvocation(String connectionString) {
		return new it.cynotro.mat.wrapper.dlvservice.DLVServiceInvocationImpl(connectionString);
	}

	public String getVersion() {
		return "DLV Wrapper";
	}

}
