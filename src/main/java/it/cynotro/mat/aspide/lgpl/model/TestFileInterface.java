/*
 * StorageSupport for a test file that also exposes its test suite and an invocation name.
 */
package it.cynotro.mat.aspide.lgpl.model;

import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;

public interface TestFileInterface extends StorageSupport {

	public Object getTestSuite();

	public String getInvocationName();

}
