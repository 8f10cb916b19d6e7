/*
 * Represents one test file of a project, located by a URI that is appended to the project's
 * absolute path. The file keeps a parsed TestSuite plus a state flag that marks it as OK, missing
 * or fake. reloadTestFile and saveTestFileContent parse the file with TestParser and then call
 * updateErrors, which checks the suite's invocation and input files and reports problems to the
 * shared ErrorDescriptorManager. Each path that parses the file first clears the errors previously
 * recorded for this file, and updateErrors finally asks the enclosing test suite folder, if there
 * is one, to refresh its own errors.
 */
package it.cynotro.mat.aspide.closed.model;

import it.cynotro.mat.asp.testing.InputTest;
import it.cynotro.mat.asp.testing.TestCase;
import it.cynotro.mat.asp.testing.TestSuite;
import it.cynotro.mat.asp.testing.exceptions.ExecutableNotFoundInTestSuiteException;
import it.cynotro.mat.asp.testing.exceptions.FileNotFoundInTestSuiteException;
import it.cynotro.mat.asp.testing.exceptions.NoInvocationSetException;
import it.cynotro.mat.asp.testing.execution.TestSuiteExecutor;
import it.cynotro.mat.asp.testing.parser.ParseException;
import it.cynotro.mat.asp.testing.parser.TestParser;
import it.cynotro.mat.aspide.closed.GuiUtil;
import it.cynotro.mat.aspide.closed.errorManager.ErrorDescriptorManager;
import it.cynotro.mat.aspide.closed.errorManager.SimpleError;
import it.cynotro.mat.aspide.closed.errorManager.SyntaxError;
import it.cynotro.mat.aspide.closed.gui.testing.TestSuiteStorageSupport;
import it.cynotro.mat.aspide.closed.gui.testing.utils.TestingUtils;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.OpenChoice;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.DLVFileNotFoundException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.RenameFileException;
import it.cynotro.mat.aspide.lgpl.model.TestFileInterface;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.GenericError;
import it.cynotro.mat.wrapper.DLVInvocationException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class TestFile implements TestFileInterface{

	/**
	 * Project-relative path, joined to the project path with no separator added, so it carries its
	 * own leading slash; for example "/proj" plus "/tests/a.test".
	 */
	private String URI;
	/**
	 * Starts as an empty suite and is replaced only by setTest, which clears the executor.
	 */
	private TestSuite test;
	private TestSuiteExecutor testExecutor;

	private Project project;

	/**
	 * OK by default; lowered to FILE_MISSING or FILE_FAKE by the constructors, loading, saving and
	 * updateErrors.
	 */
	private StorageSupport.State state = StorageSupport.State.FILE_OK;
	private boolean enabled = true;
	private String aliasAbsolutePath=null;
	
	
	
	


	@Override
	public String getAliasAbsolutePath() {
		return aliasAbsolutePath;
	}


	@Override
	public void setAliasAbsolutePath(String aliasAbsolutePath) {
		this.aliasAbsolutePath = aliasAbsolutePath;
	}


	public String getFileContent() {
		return null;
	}


	/**
	 * Does not parse the file; only checks whether it exists and marks the state missing if not,
	 * leaving parsing to reloadTestFile or enable.
	 */
	public TestFile(String URI, Project project) {
		test = new TestSuite();
		this.project = project;
		this.URI = URI;
		File file = new File(this.getAbsolutePath());

		if (!file.isFile())
			state = StorageSupport.State.FILE_MISSING;
	}
	
	public TestFile(String URI, Project project, boolean enabled) {
		test = new TestSuite();
		this.project = project;
		this.URI = URI;
		this.enabled = enabled;
		File file = new File(this.getAbsolutePath());

		if (!file.isFile())
			state = StorageSupport.State.FILE_MISSING;
	}
	
	/**
	 * Returns the test suite storage only when the file's parent directory is recognised as a test
	 * suite folder, otherwise null.
	 */
	public TestSuiteStorageSupport getTestSuiteStorageSupport() {
		
		File parentDir=new File(getAbsolutePath()).getParentFile();
		if(TestingUtils.isTestSuiteFolder(parentDir))
			return getProject().getTestSuiteByAbsolutePath(parentDir.getAbsolutePath());

		return null;
	}

	public TestSuite getTestSuite() {
		return test;
	}

	public TestSuiteExecutor getTestExecutor() {
		return testExecutor;
	}

	public void setURI(String URI) {
		this.URI = URI;
	}

	public String getURI() {
		return URI;
	}

	/**
	 * Takes the text after the last slash, e.g. "/tests/a.test" gives "a.test"; with no slash,
	 * lastIndexOf returns -1, so the whole URI is returned.
	 */
	public String getFileName() {
		return URI.substring(URI.lastIndexOf("/") + 1, URI.length());
	}

	public String getAbsolutePath() {
		return project.getAbsolutePath() + getURI();
	}

	public State getState() {
		return state;
	}
	 
	public Project getProject() {
		return project;
	}

	public void setState(State state) {
		this.state = state;
	}

	public boolean isEnabled() {
		return enabled;
	}
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public void disable() {
		this.enabled = false;
		ErrorDescriptorManager.getInstance().deleteErrors(this);
	}
	
	/**
	 * Clears this file's errors before parsing so errors from an earlier load do not remain; the
	 * state is set OK first and lowered by the catch blocks.
	 */
	public void reloadTestFile() {
		ErrorDescriptorManager.getInstance().removeAllErrors(project,this);
		
		File file = new File(this.getAbsolutePath());
		if (file.isFile()) {
			try {
				
				// load the test file
				state = StorageSupport.State.FILE_OK;
				FileInputStream inS = new FileInputStream(file);
				try {
					TestParser parser = new TestParser(inS);
					// On a parse failure this line is not reached, so the previously loaded suite
					// is kept.
					setTest(parser.start());
				} finally {
					try {
						inS.close();
					} catch (IOException e) {
					}
				}
				
				// Runs only after a successful parse.
				updateErrors();
				

			} catch ( FileNotFoundException e) {
				state = StorageSupport.State.FILE_MISSING;
			} catch (ParseException e) {
				ErrorDescriptorManager.getInstance().addSyntaxError(new SyntaxError(this, e.getMessage()));
				state = StorageSupport.State.FILE_FAKE;

			} catch (UnsupportedEncodingException e) {
				ErrorDescriptorManager.getInstance().addSyntaxError(new SyntaxError(this, e.getMessage()));
				state = StorageSupport.State.FILE_FAKE;

			}

		} else
			state = StorageSupport.State.FILE_MISSING;
	}
	
	@Override
	public void enable() {		
		enabled = true;
		reloadTestFile();
	}

	/**
	 * Returns false only when deletion of the file on disk was requested and failed.
	 */
	public boolean delete(boolean deleteFile) {
		if (deleteFile)
			return new File(this.getAbsolutePath()).delete();
		return true;
	}

	/**
	 * Renames within the same folder and recomputes the URI by cutting the project prefix: project
	 * "/proj", file "/proj/tests/a.test" and newName "b.test" give "/proj/tests/b.test" and so the
	 * URI "/tests/b.test".
	 */
	public boolean rename(String newName, boolean overwriteIfExists)
			throws RenameFileException, IOException {

		String absolutePath = getAbsolutePath();
		String folder = absolutePath.substring(0, absolutePath.lastIndexOf("/"));
		String newURI = folder + "/" + newName;
		File destFile = new File(folder + "/" + newName);

		if (destFile.exists()) {
			if (!overwriteIfExists)
				throw new RenameFileException("The destination file already exists", RenameFileException.DESTINATION_FILE_EXISTS);
			// An existing destination is removed only when overwriting is allowed; otherwise the
			// exception above is thrown first.
			destFile.delete();
		}
		if (new File(absolutePath).renameTo(destFile)) {
			String testFileURI = newURI.substring(getProject().getAbsolutePath().length());
			setURI(testFileURI);
			return true;
		} else
			throw new RenameFileException();
	}


	/**
	 * Requires an executor to have been set; setTest clears it to null.
	 */
	public void stopExecution() throws DLVInvocationException {

		testExecutor.stopExecution();
	}
	
	/**
	 * Identity is the URI alone, matching equals, so renaming changes the hash of an instance
	 * already stored in a hash-based collection.
	 */
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((URI == null) ? 0 : URI.hashCode());
		return result;
	}

	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		TestFile other = (TestFile) obj;
		if (URI == null) {
			if (other.URI != null)
				return false;
		} else if (!URI.equals(other.URI))
			return false;
		return true;
	}

	/**
	 * Writes only over an existing file and throws DLVFileNotFoundException otherwise; the string
	 * is encoded with the platform default charset.
	 */
	public void saveTestFileContent(String content) throws IOException, DLVFileNotFoundException {
		File file = new File(this.getAbsolutePath());
		if (file.isFile()) {
			
			FileOutputStream outStreamFile = new FileOutputStream(file);
			outStreamFile.write(content.getBytes());
			outStreamFile.flush();
			outStreamFile.close();
			// reload file
			ErrorDescriptorManager.getInstance().removeAllErrors(project,this);
			try {
				state = StorageSupport.State.FILE_OK;
				FileInputStream inS = new FileInputStream(file);
				try {
					TestParser parser = new TestParser(inS);
					setTest(parser.start());
				} finally {
					inS.close();
				}
				
				updateErrors();
				
			} catch (ParseException e) {
				state = StorageSupport.State.FILE_FAKE;
				ErrorDescriptorManager.getInstance().addSyntaxError(new SyntaxError(this, e.getMessage()));
				updateErrors();
			}
			

		} else
			throw new DLVFileNotFoundException();
	}

	public void setTestExecutor(TestSuiteExecutor testExec) {
		this.testExecutor = testExec;
	}

	/**
	 * Drops the executor so it cannot keep running against a suite that has been replaced.
	 */
	public void setTest(TestSuite test) {
		this.test = test;
		testExecutor = null;
	}

	public String toString() {
		return getFileName();
	}

	/**
	 * Orders files by name, ignoring case.
	 */
	public int compareTo(StorageSupport o) {
		return getFileName().compareToIgnoreCase(o.getFileName());
	}

	public void save(String content) throws Exception{
		this.saveTestFileContent(content);
	}

	/**
	 * Gives an empty string when there is no suite or no invocation.
	 */
	public String getInvocationName() {
		if(getTestSuite()!=null && getTestSuite().getInvocation()!=null)
			return getTestSuite().getInvocation().getName();
		
		return "";
	}
	
	
	/**
	 * Does nothing for the suite itself unless an invocation is set, and never raises the state
	 * back to OK, so callers set FILE_OK before calling it. A missing executable gives a
	 * non-warning error. Failures while building the executor or setting its program input are
	 * added as warnings, and each of these cases marks the file fake.
	 */
	@Override
	public void updateErrors() {
		
		if(test.getInvocation() != null) {
			
			TestSuite usingTest=test;
			
			usingTest.getInvocation().getName();
	
			if(usingTest.getInvocation().getExecutable()==null) {
				setState(StorageSupport.State.FILE_FAKE);
				GenericError error=new SimpleError(this, "Run Configuration specification is deprecated");
				ErrorDescriptorManager.getInstance().addGenericError(error);
			} else {
				
				TestSuiteExecutor tempTestExecutor=null;
				try {
					tempTestExecutor=GuiUtil.getTestExecutor(project, this);
					if(tempTestExecutor!=null)
						tempTestExecutor.setProgramInput();
					
				} catch (FileNotFoundInTestSuiteException e) {
					
					setState(StorageSupport.State.FILE_FAKE);
					GenericError error=new SimpleError(this,e.getMessage());
					error.setWarning(true);
					ErrorDescriptorManager.getInstance().addGenericError(error);
				} catch (ExecutableNotFoundInTestSuiteException e) {
					setState(StorageSupport.State.FILE_FAKE);

					GenericError error=new SimpleError(this,e.getMessage());
					error.setWarning(true);
					ErrorDescriptorManager.getInstance().addGenericError(error);
				} catch (DLVInvocationException e) {
					setState(StorageSupport.State.FILE_FAKE);
					GenericError error=new SimpleError(this,e.getMessage());
					error.setWarning(true);
					ErrorDescriptorManager.getInstance().addGenericError(error);
				} catch (NoInvocationSetException e) {
					
					setState(StorageSupport.State.FILE_FAKE);
					GenericError error=new SimpleError(this,e.getMessage());
					error.setWarning(true);
					ErrorDescriptorManager.getInstance().addGenericError(error);
				}
				
			}
			
			// Each file-based input is resolved against this test file's directory; a missing file
			// marks the state fake and adds a non-warning error.
			for(TestCase testCase: test.getTestCases()){
				
				for(InputTest inputTest: testCase.getInputList()){
				
					Object content=inputTest.getInputContent().getContent();
					if(content instanceof InputTest.FileInputId){
						
						File programFile=((InputTest.FileInputId)content).getFile(new File(getAbsolutePath()).getParent());
					
						if(!programFile.exists()){
							setState(StorageSupport.State.FILE_FAKE);
							FileNotFoundInTestSuiteException except=new FileNotFoundInTestSuiteException(test, content.toString());
							GenericError error=new SimpleError(this,except.getMessage());
							ErrorDescriptorManager.getInstance().addGenericError(error);
						}
					}
				}
			}
		}
		
		
		// Propagates to the enclosing test suite folder so its error view reflects this file.
		if(getTestSuiteStorageSupport()!=null)
			getTestSuiteStorageSupport().updateErrors();
	}

	@Override
	public long getFileLenght() {
		// File.length gives 0 when the file does not exist.
		return new File(this.getAbsolutePath()).length() ;
	}

	@Override
	public OpenChoice getOpenChoicePreference() {
		return null;
	}

	@Override
	public void setOpenChoicePreference(OpenChoice openChoicePreference) {
	}



	

}
