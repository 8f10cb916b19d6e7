package it.cynotro.mat.dlv.testing;

import it.cynotro.mat.wrapper.DLVError;
import it.cynotro.mat.wrapper.DLVInvocation;
import it.cynotro.mat.wrapper.DLVInvocationException;
import it.cynotro.mat.wrapper.DLVInvocationHandler;
import it.cynotro.mat.wrapper.DlvFinishedHandler;
import it.cynotro.mat.wrapper.ModelHandler;
import it.cynotro.mat.wrapper.ModelResult;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This class represents a Dlv Test
 * A Dlv Test is composed by a Invocation Dlv and several SubTest ({@link SubTestInterface})
 * The SubTest class receive al the models computed by dlv during the test 
 * a SubTest fails or succeds. If a SubTest fails the DLVTest is considered failed also
 *
 */
public class DlvTest extends ArrayList<SubTestInterface> implements ModelHandler,DlvFinishedHandler  {

	/**
	 * The possible states of a Test
	 */
	public static enum TestState{
		/**
		 * Test ready to be executed
		 */
		READY, 
		/**
		 * SubTest failed
		 */
		FAILED,
		/**
		 * SubTest passed
		 */
		PASSED, 
		/**
		 * SubTest running
		 */
		RUNNING,
		/**
		 * SubTest have to be add before run 
		 */
		NOT_READY
	}

	/**
	 * Maps a prefix to a subtest class. addSubTest builds instances reflectively, so every
	 * registered class needs a public (List, String[]) constructor.
	 */
	private HashMap<String,Class<? extends SubTestInterface>> testMap=new HashMap<String,Class<? extends SubTestInterface>>();
	private DLVInvocation invocation;
	/**
	 * Starts NOT_READY, so executeTest does nothing until prepareTest has run.
	 */
	private TestState state=TestState.NOT_READY;
	private long executionTime=0;
	private long start;

	public DlvTest(){
		testMap.put("IN_N_MODELS", LiteralsIn_N_Models.class);
		testMap.put("IN_ALL_MODELS", FactsInAllModels.class);
		testMap.put("NUMBER_OF_MODELS",NumberOfModels.class);
	}

	/**
	 * @return A map containing the distinct test handled by the DlvTest class
	 */
	public HashMap<String,Class<? extends SubTestInterface>> getTestMap() {
		return testMap;
	}

	/**
	 * Use the {@link DLVInvocation} passed as parameter to prepare to execute the test.
	 * @param invocation
	 * @throws DLVInvocationException
	 * @throws IOException
	 */
	public void prepareTest(DLVInvocation invocation) throws DLVInvocationException, IOException{
		this.invocation=invocation;
		// Registers this test for the invocation's model and finish callbacks before any run can
		// start.
		this.invocation.subscribe((DLVInvocationHandler)this);
		state=TestState.READY;
	}

	/**
	 * Execute the Test
	 */
	public void executeTest() throws DLVInvocationException, IOException{
		// Calls in any other state are ignored. A finished test must go through resetTest before
		// it can run again.
		if(state==TestState.READY){
			start=System.currentTimeMillis();
			state=TestState.RUNNING;
			try{
				this.invocation.run();
			}catch(DLVInvocationException e){
				state=TestState.READY;
				throw e;
			}catch(IOException e){
				state=TestState.READY;
				throw e;
			}
		}
	}
	
	/**
	 * Reset the test
	 */
	public void resetTest(){
		// Returns to READY rather than NOT_READY, keeping the invocation and subscription from
		// prepareTest.
		state=TestState.READY;
		executionTime=0;
		start=0;
		for(SubTestInterface test:this){
			test.resetTest();
		}
	}

	/**
	 * @return Number of total SubTests
	 */
	public int getSubTestNumber(){
		return size();
	}

	/**
	 * @return Number of failed SubTests
	 */
	public int getFailedSubTestNumber(){
		int counter=0;
		for(SubTestInterface test:this){
			if(test.getState()==TestState.FAILED){
				counter++;
			}
		}
		return counter;
	}

	/**
	 * @return Number of passed SubTests
	 */
	public int getPassedSubTestNumber(){
		int counter=0;
		for(SubTestInterface test:this){
			if(test.getState()==TestState.PASSED){
				counter++;
			}
		}
		return counter;
	}
	
	@Override
	public void handleResult(DLVInvocation source, ModelResult result)
	{
		// Process current model for tests
		for(SubTestInterface subTest:this){
			// A subtest that has failed receives no more models, so its failure reason stays the
			// first one recorded.
			if(subTest.getState()!=TestState.FAILED){
				subTest.processModel(result);
			}
		}
	}

	@Override
	public void dlvFinished(DLVInvocation source,
			List<DLVError> errors) {
		// Notify at sub test that the test is finished
		for(SubTestInterface subTest:this){
			// Every subtest is told the run ended before the overall result is settled. Any FAILED
			// subtest fails the whole test; otherwise RUNNING becomes PASSED.
			subTest.executionFinished();
			if(subTest.getState()==TestState.FAILED){
				state=TestState.FAILED;
			}
		}
		if(state==TestState.RUNNING){
			state=TestState.PASSED;
		}
		// Elapsed milliseconds since start was recorded in executeTest.
		executionTime=System.currentTimeMillis()-start;
	}

	/**
	 * @return Time in millisecond to execute the test
	 */
	public long getExecutionTime() {
		return executionTime;
	}

	/**
	 * @return Test state 
	 */
	public TestState getState() {
		return state;
	}

	/**
	 * @return {@link DLVInvocation} Dlv invocation used during the test execution
	 */
	public DLVInvocation getInvocation() {
		return invocation;
	}

	/**
	 * Wait until the test will finish the execution
	 * @throws DLVInvocationException
	 */
	public void waitUntilTestExecutionFinishes() throws DLVInvocationException {
		invocation.waitUntilExecutionFinishes();
	}

	/**
     * Insert a new sub test in the map
     */
	public void extendTest(String prefix,Class<? extends SubTestInterface> subTestClass) {
		getTestMap().put(prefix, subTestClass);
	}

	/**
     * Add an instantiated {@link SubTestInterface}
     */
	public void addSubTest(String prefix,List<String> args,String[] models ){
		// A sub-test constructor's exception (e.g. atoms that are not a model) is rethrown as an
		// IllegalArgumentException. An unknown prefix is ignored and other reflection failures are
		// only printed. In both cases no subtest is added, so getSubTestNumber can be lower than
		// the number of calls.
		if(testMap.containsKey(prefix)){
			@SuppressWarnings("unchecked")
			Class<SubTestInterface> clazz =(Class<SubTestInterface>) testMap.get(prefix);
			try {
				final Class<?>[] partypes = {List.class,String[].class};
				Constructor<? extends SubTestInterface> constructor=clazz.getConstructor(partypes);
				SubTestInterface test=constructor.newInstance(args,models);
				add(test);
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				throw new IllegalArgumentException(e.getCause());
			}
		}
	}

}
