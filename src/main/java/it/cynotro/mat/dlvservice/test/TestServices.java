/*
 * Integration tests that drive a remote answer-set reasoning service through the DlvServiceCore
 * client API and check what it sends back. JUnit's Parameterized runner builds one test instance
 * per row returned by data() and injects that row's client into dlvService before each test. Each
 * test first creates the server state it needs, by registering program files or running programs,
 * and then reads that state back and asserts on it. JUnit 4 fixes no order among tests, so no test
 * relies on another. All tests share server-side state under the same user ids, so files and
 * settings made by one test may still exist when another runs.
 */
package it.cynotro.mat.dlvservice.test;

import it.cynotro.mat.dlvservice.client.DlvServiceCore;
import it.cynotro.mat.dlvservice.client.DlvServiceStandardInvoker;
import it.cynotro.mat.dlvservice.shared.pojo.AnswerSet;
import it.cynotro.mat.dlvservice.shared.pojo.ExecutionSettings;
import it.cynotro.mat.dlvservice.shared.pojo.Options;
import it.cynotro.mat.dlvservice.shared.pojo.Program;
import it.cynotro.mat.dlvservice.shared.pojo.Run;
import it.cynotro.mat.dlvservice.shared.pojo.Solver;
import it.cynotro.mat.dlvservice.shared.pojo.database.MySQLODBCConfiguration;
import it.cynotro.mat.dlvservice.shared.pojo.database.ODBCConfiguration;
import it.cynotro.mat.dlvservice.shared.pojo.exceptions.ExecutionException;
import it.cynotro.mat.fentaLin.client.exceptions.RestServiceConnectionException;
import it.cynotro.mat.fentaLin.client.exceptions.RestServiceException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.restlet.resource.ClientResource;
import org.restlet.resource.ResourceException;

@RunWith(Parameterized.class)
public class TestServices {

	static String valsaVoIP="203.0.113.34";
	
	@Parameterized.Parameters
	public static List<DlvServiceCore[]> data() {
		// Each inner array is one parameter row, and its single element becomes dlvService. With
		// one row, every test runs once against this invoker; adding another row would run the
		// whole suite again against a second client.
		DlvServiceCore[][] targetTest = { 
				 { new DlvServiceStandardInvoker("userD","passD","http://service.example/ReasoningService/DLVService") }
	    };
	    // Arrays.asList over the outer array yields a List of DlvServiceCore[], which matches the
	    // declared return type the runner reads rows from.
	    return Arrays.asList(targetTest);
	}
	
	/**
	 * With no index given, the field receives element 0 of the row. JUnit 4 field injection needs
	 * the field to be public.
	 */
	@Parameterized.Parameter
	public DlvServiceCore dlvService;
	
	
	
	//add @Test if you need to test the wadl
	public void wadlTest() throws ResourceException, IOException{
		ClientResource app;
		app = new ClientResource("http://localhost:8080/ASPWebService/DLVService");
		// options() sends an HTTP OPTIONS request to a fixed localhost address rather than the
		// invoker's URL, and writes the returned description to standard output.
		app.options().write(System.out);
	}
	
	@Test
	public void callExecuteDirectly() throws RestServiceException, RestServiceConnectionException{
		
		String userId="userD";
		// "b." makes b a fact, and the disjunctive rule then needs exactly one of a or c. That
		// gives two minimal answer sets, {a,b} and {b,c}, which the loop below accepts in either
		// order.
		Run returnedRun=dlvService.executeNewProgramDirectly(userId, "b. a | c :- b." );	
		Assert.assertNotNull(returnedRun);
		Assert.assertEquals(returnedRun.getUserId(),userId);
		
		// Each returned answer set is matched against its toString form, so the check depends on
		// that method printing the sorted atoms in braces with no spaces.
		for(AnswerSet ans:returnedRun.getResultsObject().getAnswerSets()){
			String res=ans.toString();
			Assert.assertTrue((res.equals("{b,c}") || res.equals("{a,b}")));
		}
	}	
	
	@Test
	public void callExecuteProgram() throws RestServiceException, RestServiceConnectionException{
		
		
		String userId="sampleUser";
		
		// The same program as in callExecuteDirectly, with "v" as the disjunction, is first stored
		// as a file and then run by reference, so it yields the same two answer sets.
		Program program=dlvService.registerProgram(userId,"simple1.dl","b. a v c :- b.",true);
		Assert.assertNotNull(program);
		
		Run returnedRun=dlvService.executeProgram(userId, program);	
		Assert.assertNotNull(returnedRun);
		Assert.assertEquals(returnedRun.getUserId(),userId);
		
		for(AnswerSet ans:returnedRun.getResultsObject().getAnswerSets()){
			String res=ans.toString();
			Assert.assertTrue((res.equals("{b,c}") || res.equals("{a,b}")));
		}
	}	
	
	@Test
	public void callRegisterProgram() throws RestServiceException, RestServiceConnectionException{
		
		String userId="sampleUser";
		
		String toWrite = "b. a v c :- b.";
		// The path includes folders, so registration must accept nested relative paths.
		Program program=dlvService.registerProgram(userId,"aTest/folder1/simple1.dl",toWrite,true);
		Assert.assertNotNull(program);
		
		ArrayList<String> programFilesNames=new ArrayList<>();
		programFilesNames.add("aTest/folder1/simple1.dl");
		
		Program returnedProgram=dlvService.getProgram(userId, programFilesNames);
		
		Assert.assertNotNull(returnedProgram);
		Assert.assertTrue(returnedProgram.getFilesPaths().size()==1);
		
		// Only the suffix is compared, so any prefix the service adds to the stored path does not
		// break the check.
		Assert.assertTrue(returnedProgram.getFilesPaths().get(0).endsWith("aTest/folder1/simple1.dl"));
		
	}	
	
	
	@Test
	public void removeProgram() throws RestServiceException, RestServiceConnectionException{
		
		
		String userId="sampleUser";
		String programPath="aTest/folder1/simple1.dl";
		
		String toWrite = "b. a v c :- b.";
		Program program=dlvService.registerProgram(userId,programPath,toWrite,true);
		Assert.assertNotNull(program);
		
		
		ArrayList<String> programFilesNames=new ArrayList<>();
		programFilesNames.add("aTest/folder1/simple1.dl");
		
		Program returnedProgram=dlvService.getProgram(userId, programFilesNames);
		
		Assert.assertNotNull(returnedProgram);
		
		// The Program handle returned by getProgram identifies the files to delete.
		dlvService.removeProgram(userId, returnedProgram);
		
		// After removal, getProgram for the same name must throw RestServiceException. The empty
		// catch is the passing path, and reaching fail means the file could still be read.
		try{
			returnedProgram=dlvService.getProgram(userId, programFilesNames);
			Assert.fail("A WorkspaceException was not thrown");
		}catch(RestServiceException e){

		}
	}
	
	
	@Test
	public void getFilesStructureTest() throws RestServiceException, RestServiceConnectionException{
		String userId="sampleUser";

		String toWrite = "b. a v c :- b.";
		
		// Four files are registered across three folders. The assertions below only require that
		// three of them appear in the structure list, in the same relative form they were
		// registered with.
		dlvService.registerProgram(userId,"aTest/folder1/simple1.dl",toWrite,true);
		
		dlvService.registerProgram(userId,"aTest/folder1/simple2.dl",toWrite,true);

		dlvService.registerProgram(userId,"aTest/folder2/simple.dl",toWrite,true);

		dlvService.registerProgram(userId,"folder/simple.dl",toWrite,true);
		
		List<String> filesList=dlvService.getProgramFilesStructure(userId);
		
		Assert.assertTrue(filesList.contains("aTest/folder1/simple2.dl"));
		Assert.assertTrue(filesList.contains("aTest/folder2/simple.dl"));
		Assert.assertTrue(filesList.contains("folder/simple.dl"));
	}
	
	@Test
	public void callExecuteProgramWithSolver() throws RestServiceException, RestServiceConnectionException{
		
		
		String userId="sampleUser";
		
		String toWrite = "b. a v c :- b.";
		
		Program program=dlvService.registerProgram(userId,"simple1.dl",toWrite,true);
		Assert.assertNotNull(program);
		
		boolean thrownEx=false;
		// A Solver named "CLASP" with an empty second argument is expected to raise
		// ExecutionException. The flag records whether it did, because a normal return must fail
		// the test.
		try{
			dlvService.executeProgramWithSolver(userId, program, new Solver("CLASP",""));
		}catch(ExecutionException e){
			thrownEx=true;
		}
		if (!thrownEx){
			Assert.fail("Espected no clasp solver found exception");
		}
		
		// A default-constructed Solver must then run the same program successfully.
		Run returnedRun=dlvService.executeProgramWithSolver(userId, program, new Solver());	
		Assert.assertNotNull(returnedRun);
		Assert.assertEquals(returnedRun.getUserId(),userId);
		
		for(AnswerSet ans:returnedRun.getResultsObject().getAnswerSets()){
			String res=ans.toString();
			Assert.assertTrue((res.equals("{b,c}") || res.equals("{a,b}")));
		}
	}	

	
	
	
	
	
	@Test
	public void callGetLastRun() throws RestServiceException, RestServiceConnectionException{
		
		String userId="sampleUser";
		
		String toWrite = "b. a v c :- b.";
		// The returned Run is ignored; getLastExecutionResults must hand back the run this call
		// made.
		dlvService.executeNewProgram(userId,"simple.dl",toWrite);
		
		
		Run returnedRun=dlvService.getLastExecutionResults(userId);	
		Assert.assertNotNull(returnedRun);
		Assert.assertEquals(returnedRun.getUserId(),userId);
		
		for(AnswerSet ans:returnedRun.getResultsObject().getAnswerSets()){
			String res=ans.toString();
			Assert.assertTrue((res.equals("{b,c}") || res.equals("{a,b}")));
		}
	}	
	
	
	
	@Test
	public void executeLastSettings() throws RestServiceException, RestServiceConnectionException{
		String userId="sampleUser";
		String toWrite = "b. a v c :- b.";
		Run newRun=dlvService.executeNewProgram(userId,"simple.dl", toWrite);
		
		ExecutionSettings returnedSetts=dlvService.getLastExecutionSettings(userId);
		Assert.assertNotNull(returnedSetts);
		Assert.assertEquals(returnedSetts.getUserId(),userId);

		// Re-running the fetched settings must reproduce the same answer sets. The date check
		// below requires that executing settings again leaves their last-edit date unchanged.
		Run returnedRun=dlvService.executeConfiguration(userId,returnedSetts);
		
		Assert.assertNotNull(returnedRun);
		Assert.assertEquals(returnedRun.getUserId(),userId);
		for(AnswerSet ans:returnedRun.getResultsObject().getAnswerSets()){
			String res=ans.toString();
			Assert.assertTrue((res.equals("{b,c}") || res.equals("{a,b}")));
		}
		Assert.assertEquals(newRun.getExecutionSettings().getDateLastEdit(), returnedRun.getExecutionSettings().getDateLastEdit());
	}
	
	@Test
	public void clearResults() throws RestServiceException, RestServiceConnectionException{
		
		String userId="sampleUser";
		
		String toWrite = "b. a v c :- b.";
		dlvService.executeNewProgram(userId,"simple.dl", toWrite);
		
		
		Run returnedRun=dlvService.getLastExecutionResults(userId);	
		Assert.assertNotNull(returnedRun);
		
		// After clearing, the last-results lookup is expected to return null rather than throw.
		dlvService.clearResults(userId);
		
		returnedRun=dlvService.getLastExecutionResults(userId);	
		Assert.assertNull(returnedRun);
	}
	
	@Test
	public void clearResultsOfSettings() throws RestServiceException, RestServiceConnectionException{
		
		String userId="sampleUser";
		
		String toWrite = "b. a v c :- b.";
		Run returnedRun1=dlvService.executeNewProgram(userId,"simple.dl", toWrite);
		
		Assert.assertNotNull(returnedRun1);
			
		ExecutionSettings returnedExecSettings=dlvService.getLastExecutionSettings(userId);
		Assert.assertNotNull(returnedExecSettings);
		
		// The same settings are executed three more times. Together with the run from
		// executeNewProgram, that makes the four runs the count below expects. This only holds if
		// the settings returned as last are the ones that call made.
		Run returnedRun2=dlvService.executeConfiguration(userId,returnedExecSettings);
		Assert.assertNotNull(returnedRun2);
		
		Run returnedRun3=dlvService.executeConfiguration(userId,returnedExecSettings);
		Assert.assertNotNull(returnedRun3);
		
		Run returnedRun4=dlvService.executeConfiguration(userId,returnedExecSettings);
		Assert.assertNotNull(returnedRun4);
		
		
		List<Run> runs=dlvService.getExecutionResultsOfSettings(userId,returnedExecSettings);
		
		Assert.assertEquals(runs.size(),4);
		
		//upToDate setts
		dlvService.clearResultsOfSettings(userId, returnedExecSettings);
				
		runs=dlvService.getExecutionResultsOfSettings(userId,returnedExecSettings);
		Assert.assertEquals(runs.size(),0);
	}
	
	
	
	@Test
	public void clearExecutionSettings() throws RestServiceException, RestServiceConnectionException{
		
		String userId="sampleUser";
		
		String toWrite = "b. a v c :- b.";
		dlvService.executeNewProgram(userId,"simple.dl", toWrite);
		
		
		ExecutionSettings returnedExecSettings=dlvService.getLastExecutionSettings(userId);	
		Assert.assertNotNull(returnedExecSettings);
		
		// Clearing execution settings makes getLastExecutionSettings return null, in the same way
		// clearResults does for runs.
		dlvService.clearExecutionSettings(userId);
		
		returnedExecSettings=dlvService.getLastExecutionSettings(userId);	
		Assert.assertNull(returnedExecSettings);
	}
	
	
	@Test
	public void getExecutionResultsOfSettings() throws RestServiceException, RestServiceConnectionException{
		String userId="sampleUser";
		// Results left by other tests are cleared first, so the runs listed below come only from
		// this test.
		dlvService.clearResults(userId);
		
		String toWrite = "b. a v c :- b.";
		dlvService.executeNewProgram(userId,"simple.dl", toWrite);
		
		ExecutionSettings returnedSetts=dlvService.getLastExecutionSettings(userId);
		dlvService.executeConfiguration(userId,returnedSetts);
		dlvService.executeConfiguration(userId,returnedSetts);
		dlvService.executeConfiguration(userId,returnedSetts);

		List<Run> runs=dlvService.getExecutionResultsOfSettings(userId,returnedSetts);
		Assert.assertNotNull(runs);
		Assert.assertTrue(runs.size()>0);
		
		for(Object r : runs){
			// Every run listed for the settings must carry settings equal to returnedSetts by
			// equals().
			Assert.assertEquals(((Run)r).getExecutionSettings(), returnedSetts);
		}
	}

	
	@Test
	public void getLastExecutionResultsOfSettings() throws RestServiceException, RestServiceConnectionException{
		String userId="sampleUser";
		dlvService.clearResults(userId);
		
		String toWrite = "b. a v c :- b.";
		dlvService.executeNewProgram(userId,"simple.dl", toWrite);
		
		ExecutionSettings returnedSetts=dlvService.getLastExecutionSettings(userId);
		
		// The runs are declared outside the try so they stay in scope for the assertions after it.
		Run run1 = null, run2 = null, run3 = null;
		try{
			run1 = dlvService.executeConfiguration(userId,returnedSetts);
			// The one-second pauses make each run end at least about a second after the previous
			// one, so the strict millisecond comparisons below can tell them apart.
			Thread.sleep(1000);
			run2 = dlvService.executeConfiguration(userId,returnedSetts);
			Thread.sleep(1000);
			run3 = dlvService.executeConfiguration(userId,returnedSetts);
			Thread.sleep(1000);
		}catch (InterruptedException e){
			e.printStackTrace();
		}
		
		Run lastRun = dlvService.getLastExecutionResultsOfSettings(userId, returnedSetts);
		Assert.assertNotNull(lastRun);
		Assert.assertTrue(lastRun.getRunEndDate().getTime() > run1.getRunEndDate().getTime());
		Assert.assertTrue(lastRun.getRunEndDate().getTime() > run2.getRunEndDate().getTime());
		// An equal end time with run3 and a later time than run1 and run2 identify the latest run
		// as the last one executed.
		Assert.assertTrue(lastRun.getRunEndDate().getTime() == run3.getRunEndDate().getTime());
	}
	
	
	@Test
	public void addRemoveProgramInSettingsTest() throws RestServiceException, RestServiceConnectionException{
		String userId="sampleUser";
		
		String filePath1 = "simple1.dl";
		String fileContent1 = "b. a v c :- b.";
		Program program = dlvService.registerProgram(userId, filePath1, fileContent1, true);
		Assert.assertNotNull(program);
		
		String newNameExecution = "newExec";
		// New settings built from one registered program start with exactly one file path.
		ExecutionSettings returnedExecSet = dlvService.createExecutionSettings(userId, newNameExecution, program);
		Assert.assertNotNull(returnedExecSet);
		Assert.assertEquals(returnedExecSet.getUserId(), userId);
		
		Assert.assertEquals(returnedExecSet.getProgram().getFilesPaths().size(), 1);
		
		
		
		filePath1 = "program2.dl";
		fileContent1 = "b. a v c :- b. d.";
		program = dlvService.registerProgram(userId, filePath1, fileContent1, true);
		Assert.assertNotNull(program);
		// addProgramPart returns the updated settings, and the variable is reassigned so later
		// calls send the two-file version.
		returnedExecSet = dlvService.addProgramPart(userId, returnedExecSet, program);
		
		Assert.assertEquals(returnedExecSet.getProgram().getFilesPaths().size(), 2);
		
		
		Run returnedRun = dlvService.executeConfiguration(userId,returnedExecSet);
		for(AnswerSet ans:returnedRun.getResultsObject().getAnswerSets()){
			String res=ans.toString();
			System.out.println(res);
			// program2 adds the fact d, so each answer set is one of the two base sets plus d, for
			// example {a,b,d}.
			Assert.assertTrue((res.equals("{b,c,d}") || res.equals("{a,b,d}")));
		}
		
		filePath1 = "program4.dl";
		fileContent1 = "b. k. a v c :- b. d.";
		program = dlvService.registerProgram(userId, filePath1, fileContent1, true);
		// Here program holds program4. Its extra fact k grows every answer set by k, and the same
		// reference is what removeProgramPart takes out later.
		returnedExecSet = dlvService.addProgramPart(userId, returnedExecSet, program);
		
		Assert.assertEquals(returnedExecSet.getProgram().getFilesPaths().size(), 3);
		
		
		returnedRun = dlvService.executeConfiguration(userId,returnedExecSet);
		for(AnswerSet ans:returnedRun.getResultsObject().getAnswerSets()){
			String res=ans.toString();
			System.out.println(res);
			Assert.assertTrue((res.equals("{b,c,d,k}") || res.equals("{a,b,d,k}")));
		}
		
		// Removing program4 brings the path count back to 2 and the answer sets back to the form
		// with d only.
		returnedExecSet = dlvService.removeProgramPart(userId, returnedExecSet, program);
		Assert.assertEquals(returnedExecSet.getProgram().getFilesPaths().size(), 2);
		
		returnedRun = dlvService.executeConfiguration(userId, returnedExecSet);
		for(AnswerSet ans:returnedRun.getResultsObject().getAnswerSets()){
			String res=ans.toString();
			System.out.println(res);
			Assert.assertTrue((res.equals("{b,c,d}") || res.equals("{a,b,d}")));
		}
		
		// clearProgram returns settings whose program has no file paths left.
		returnedExecSet=dlvService.clearProgram(userId,returnedExecSet);
		Assert.assertEquals(returnedExecSet.getProgram().getFilesPaths().size(), 0);
		
	}

	
	@Test
	public void getProgramTest() throws RestServiceException, RestServiceConnectionException{
		String userId="sampleUser";
		
		String filePath1 = "program1.dl";
		String fileContent1 = "b. a v c :- b.";
		dlvService.registerProgram(userId, filePath1, fileContent1, true);
		
		
		filePath1 = "program2.dl";
		fileContent1 = "b. a v c :- b. d.";
		dlvService.registerProgram(userId, filePath1, fileContent1, true);

		filePath1 = "program4.dl";
		fileContent1 = "b. k. a v c :- b. d.";
		dlvService.registerProgram(userId, filePath1, fileContent1, true);
		
		
		ArrayList<String> programFilesNames=new ArrayList<>();
		programFilesNames.add("program1.dl");
		programFilesNames.add("program4.dl");
		
		// Two of the three registered files are requested. The assertions below require the paths
		// to come back in the order they were requested.
		Program returnedProgram=dlvService.getProgram(userId, programFilesNames);
		
		Assert.assertNotNull(returnedProgram);
		Assert.assertTrue(returnedProgram.getFilesPaths().size()==2);
		Assert.assertTrue(returnedProgram.getFilesPaths().get(0).endsWith("program1.dl"));
		Assert.assertTrue(returnedProgram.getFilesPaths().get(1).endsWith("program4.dl"));
		
	}
	
	
	@Test
	public void createExecutionSettings() throws RestServiceException, RestServiceConnectionException{
		String userId="sampleUser";
		
		Program program=dlvService.registerProgram(userId,"NewProject2/simple1.dl","b. a v c :- b.",true);
		Assert.assertNotNull(program);
		
		ExecutionSettings returnedExecSet=dlvService.createExecutionSettings(userId,"newExec",program);
		Assert.assertNotNull(returnedExecSet);
		Assert.assertEquals(returnedExecSet.getUserId(),userId);
		
		Run returnedRun=dlvService.executeConfiguration(userId,returnedExecSet);
		Assert.assertNotNull(returnedRun);
		Assert.assertEquals(returnedRun.getUserId(),userId);
		
		for(AnswerSet ans:returnedRun.getResultsObject().getAnswerSets()){
			String res=ans.toString();
			Assert.assertTrue((res.equals("{b,c}") || res.equals("{a,b}")));
		}
	}
	
	
	@Test
	public void createExecutionSettingsWithSolver() throws RestServiceException, RestServiceConnectionException{
		String userId="sampleUser";
		
		Program program=dlvService.registerProgram(userId,"simple1.dl","b. a v c :- b.",true);
		
		Options options=new Options();
		// With this option in place, the loop still checks each returned set against both forms,
		// so it passes whether one answer set or both come back.
		options.setOptions("-n=1");
		
		// The solver and options are fixed in the settings when they are created, instead of being
		// passed at execution time as in callExecuteProgramWithSolver.
		ExecutionSettings returnedExecSet=dlvService.createExecutionSettingsWithSolver(userId,"newExec",program,new Solver("DLV",""),options);
		Assert.assertNotNull(returnedExecSet);
		Assert.assertEquals(returnedExecSet.getUserId(),userId);
		
		Run returnedRun=dlvService.executeConfiguration(userId,returnedExecSet);
		Assert.assertNotNull(returnedRun);
		Assert.assertEquals(returnedRun.getUserId(),userId);
		
		for(AnswerSet ans:returnedRun.getResultsObject().getAnswerSets()){
			String res=ans.toString();
			System.out.println(res);
			Assert.assertTrue((res.equals("{b,c}") || res.equals("{a,b}")));
		}
	}
	
	
	@Test
	public void removeExecutionSettings() throws RestServiceException, RestServiceConnectionException{
		String userId="sampleUser";
		
		dlvService.executeNewProgram(userId,"simple.dl","b. a v c :- b.");
		dlvService.executeNewProgram(userId,"simple2.dl","b. a v c :- b. d.");
		
		ExecutionSettings returnedSetts1=dlvService.getLastExecutionSettings(userId);
		// Two lookups with no change in between must return equal settings, which makes
		// returnedSetts1 a stable reference for the removal below.
		ExecutionSettings returnedSetts2=dlvService.getLastExecutionSettings(userId);
		Assert.assertEquals(returnedSetts1,returnedSetts2);
		
		// removeExecutionSettings reports success as a Boolean, and the assertion compares it with
		// Boolean.TRUE.
		Boolean deleted=dlvService.removeExecutionSettings(userId,returnedSetts1);
		Assert.assertEquals(deleted,Boolean.valueOf(true));
		
		returnedSetts2=dlvService.getLastExecutionSettings(userId);
		// Once the latest settings are removed, the last-settings lookup must return something
		// other than the removed settings.
		Assert.assertFalse(returnedSetts1.equals(returnedSetts2));
	}
	
	
	@Test
	public void odbcConnectionTest() throws RestServiceException, RestServiceConnectionException{
		String userId="sampleUser";
		
		ODBCConfiguration conf=new ODBCConfiguration();
		conf.setDataSourceName("mysql_dns");
		conf.setUsername("root");
		conf.setPassword("<mysql-password>");
		
		// The first data source name is expected to connect, so checkODBCConnection must return
		// true.
		Assert.assertTrue(dlvService.checkODBCConnection(userId, conf));
		
		
		
		// A MySQLODBCConfiguration is stored through the base ODBCConfiguration type, so the same
		// setters and the same check call apply to it.
		conf=new MySQLODBCConfiguration();
		conf.setDataSourceName("mysql_dnsssss");
		conf.setUsername("root");
		conf.setPassword("<mysql-password>");
		
		try{
			dlvService.checkODBCConnection(userId, conf);
		}catch(RestServiceException e){
			// A failed connection is reported as a RestServiceException, and its message is
			// expected to contain "ERROR:".
			Assert.assertTrue(e.getMessage().contains("ERROR:"));
		}
	}
	
	
	@Test
	public void odbcGetExistingODBCByDSN() throws RestServiceException, RestServiceConnectionException{
		String userId="sampleUser";
		// The returned configuration is not inspected, so the test only requires that the lookup
		// does not throw.
		dlvService.getODBCConfigurationByDSN(userId, "mysql_dns");
		
	}
	
	
	@Test
	public void odbcCreateDSNsTest() throws RestServiceException, RestServiceConnectionException{
		String userId="sampleUser";
		List<String> odbcSourceNames=dlvService.getODBCSourcesNames(userId);
		for(String odbcSN:odbcSourceNames){
			System.out.println(odbcSN);
		}
		
		int counterDSN=1;
		// counterDSN ends at the first unused "TestMySQL" suffix. For example, if TestMySQL1 and
		// TestMySQL2 exist, it stops at 3.
		while(odbcSourceNames.contains("TestMySQL"+counterDSN))
			counterDSN++;
		
	}
	
	
}
