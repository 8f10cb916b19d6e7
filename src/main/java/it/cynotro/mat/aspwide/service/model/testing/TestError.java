package it.cynotro.mat.aspwide.service.model.testing;

/**
 * Why a test, or the whole suite when testName is null, could not be run.
 */
public class TestError {
	
	private String testName;
	private String message;
	
	public TestError() {
		
	}
	
	public TestError(String testName, String message) {
		this.testName = testName;
		this.message = message;
	}
	
	public String getTestName() {
		return testName;
	}
	
	public String getMessage() {
		return message;
	}
}
