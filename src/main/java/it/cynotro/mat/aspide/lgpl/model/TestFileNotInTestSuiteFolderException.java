/*
 * Checked exception for a test file that is in no test suite; it keeps that file and names it in
 * the message.
 */
package it.cynotro.mat.aspide.lgpl.model;

import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;

public class TestFileNotInTestSuiteFolderException extends Exception {
	
	StorageSupport testFile;

	public TestFileNotInTestSuiteFolderException(StorageSupport testFile) {
		// The leading-slash test runs on a copy with backslashes turned into slashes, so one
		// leading separator of either kind is dropped from the URI: "\p\a.test" gives "p\a.test"
		// and "/p/a.test" gives "p/a.test". Other separators stay as they are.
		super("Test File '" + (testFile.getURI().replaceAll("\\\\", "/").startsWith("/") ? testFile.getURI().substring(1) : testFile.getURI())
				 + "' is not contained in any Test Suite.");
		this.testFile = testFile;
	}
	
	public StorageSupport getTestFile(){
		return testFile;
	}
}
