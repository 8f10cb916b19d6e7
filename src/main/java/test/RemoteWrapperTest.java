/*
 * Runs small logic programs through the wrapper's invocation object and checks what comes back:
 * facts, predicates, models, query results, errors, options and states. Before each test, a fresh
 * input program and a remote invocation are created, and two scratch files are opened under a test
 * folder. A typical test fills the input program with text, files or rule objects, attaches it
 * with setInputProgram, subscribes handlers, calls run, then waitUntilExecutionFinishes before
 * checking what the handlers collected. Subscribing, setting options and calling run again are
 * expected to fail while an execution is still running.
 */
package test;

import it.cynotro.mat.dlv.parser.ParseException;
import it.cynotro.mat.dlv.program.Atom;
import it.cynotro.mat.dlv.program.Literal;
import it.cynotro.mat.dlv.program.NormalAtom;
import it.cynotro.mat.dlv.program.Program;
import it.cynotro.mat.dlv.program.Query;
import it.cynotro.mat.dlv.program.Rule;
import it.cynotro.mat.dlv.program.SimpleTerm;
import it.cynotro.mat.dlv.program.Term;
import it.cynotro.mat.dlv.typ.TypDirectives;
import it.cynotro.mat.dlv.typ.parser.TypParser;
import it.cynotro.mat.wrapper.DLVError;
import it.cynotro.mat.wrapper.DLVInputProgram;
import it.cynotro.mat.wrapper.DLVInputProgramImpl;
import it.cynotro.mat.wrapper.DLVInvocation;
import it.cynotro.mat.wrapper.DLVInvocation.DLVInvocationState;
import it.cynotro.mat.wrapper.DLVInvocationException;
import it.cynotro.mat.wrapper.DLVInvocationHandler;
import it.cynotro.mat.wrapper.DLVInvocationImpl;
import it.cynotro.mat.wrapper.DLVWrapper;
import it.cynotro.mat.wrapper.FactHandler;
import it.cynotro.mat.wrapper.FactResult;
import it.cynotro.mat.wrapper.Model;
import it.cynotro.mat.wrapper.ModelBufferedHandler;
import it.cynotro.mat.wrapper.ModelHandler;
import it.cynotro.mat.wrapper.ModelResult;
import it.cynotro.mat.wrapper.Predicate;
import it.cynotro.mat.wrapper.PredicateHandler;
import it.cynotro.mat.wrapper.PredicateHandlerWithName;
import it.cynotro.mat.wrapper.PredicateResult;
import it.cynotro.mat.wrapper.QueryResultHandler;
import it.cynotro.mat.wrapper.QueryTupleHandler;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import static org.hamcrest.CoreMatchers.equalTo;
import static org.hamcrest.CoreMatchers.is;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * Each test gets a new input program, invocation and pair of files from initializeTest, and
 * finishTest tears them down. The only state shared across tests is the static paths.
 */
public class RemoteWrapperTest {

    /**
     * Cleared or refilled inside a test with addText, addFile, addExpression or includeProgram.
     * The invocation reads it on each run after setInputProgram.
     */
    private DLVInputProgram inputProgram;
	/**
	 * Replaced in DLVDBInvocationTest by a differently built invocation, so finishTest checks and
	 * kills whichever one the test left behind.
	 */
	private DLVInvocation invocation;
    /**
     * Relative to the working directory. It is created in initializeTest and deleted recursively
     * in finishTest, so nothing written here outlasts a test.
     */
    private static String folder = "files/test";
    /**
     * Written through printStream_A. Tests that read it add this path to the input program only
     * after printing into it.
     */
    private static String FILE_A = folder + "/fileA.dl";
    private static String FILE_B = folder + "/fileB.dl";
    /**
     * Set by the fact handler in resultTrueNegatedTest. The handler overwrites it each time it is
     * called, so it holds the last fact delivered.
     */
    private String resFact;
    /**
     * Holds the text form of the last model seen by the model handler in resultTrueNegatedTest.
     */
    private String resModel;
    /**
     * Holds the text form of the last predicate seen by the predicate handler in
     * resultTrueNegatedTest.
     */
    private String resPredicate;
    /**
     * Overwritten on each model callback in the weak constraint tests, so after
     * waitUntilExecutionFinishes it holds the last model delivered.
     */
    private ModelResult modelResult = null;

    /**
     * Each FileOutputStream truncates or creates its file at open time, so every test starts with
     * empty fileA and fileB.
     */
    private FileOutputStream fileOS_A;
    private PrintStream printStream_A;
    private FileOutputStream fileOS_B;
    private PrintStream printStream_B;
    
    /**
     * Runs before every test method. It must create the folder before opening the streams, because
     * FileOutputStream cannot create missing parent directories.
     */
    @Before
    public void initializeTest() throws FileNotFoundException {
    	inputProgram = new DLVInputProgramImpl();
    	// The credentials are passed straight to createRemoteInvocation. A new invocation per test
    	// starts in the READY state that invocationStateTest checks.
    	invocation = DLVWrapper.getInstance().createRemoteInvocation("username", "password");
    	
        File file = new File(folder);
        file.mkdirs();

    	fileOS_A = new FileOutputStream(FILE_A);
    	printStream_A = new PrintStream(fileOS_A);

    	fileOS_B = new FileOutputStream(FILE_B);
    	printStream_B = new PrintStream(fileOS_B);
    }
    
    /**
     * Closes the streams before deleting the folder, so the files are no longer held open when
     * deleteFile removes them. The kill then stops executions left running by tests that end right
     * after run, such as the expected-exception tests.
     */
    @After
    public void finishTest() throws DLVInvocationException{
    	printStream_A.close();
    	printStream_B.close();
    	deleteFile(new File(folder));
    	
    	// Several tests end without waiting for completion, so a still-running execution is killed
    	// here instead of leaking into the next test.
    	if(invocation.getState() == DLVInvocationState.RUNNING)
    		invocation.killDlv();
    }
    
    /**
     * Counts facts across successive runs of the same invocation while the input program is edited
     * in place. Traced: a(1..5), b(1..5) and c(1..5) give 15 facts. Without the text, 10. Five
     * copied facts give 5. With c(X,Y):-a(X),b(Y) the count is 5+5+25=35. Dropping the 25 c facts
     * leaves 10. Removing three a facts leaves 7.
     */
    @Test
    public void programTest() throws DLVInvocationException, IOException{
    	//Creo i files
    	printStream_A.print("a(1..5).");
    	// Both files are written before addFile, and their content is read only when run executes.
    	printStream_B.print("b(1..5).");
    	
    	// Files and text are kept apart: getFiles reports the two paths, while getCompleteText
    	// holds only the text added with addText.
    	inputProgram.addFile(FILE_A);
    	inputProgram.addFile(FILE_B);
    	Assert.assertThat(inputProgram.getFiles().size(), is(equalTo(2)));

    	inputProgram.addText("c(1..5).");
    	Assert.assertThat(inputProgram.getCompleteText(), is(equalTo("c(1..5).")));

    	// Final so the anonymous handler can capture it. Each delivered fact is appended, so the
    	// list size is the fact count for the run.
    	final List<FactResult> literals = new ArrayList<>();
    	
    	FactHandler factHandler = new FactHandler(){
			public void handleResult(DLVInvocation obsd,FactResult res) {
				literals.add(res);
			}
    	};
    	
    	// The program is attached and the handler subscribed before run, because subscribe is
    	// expected to throw once an execution is running (see invocationRunningExceptionTest3).
    	invocation.setInputProgram(inputProgram);
    	invocation.subscribe(factHandler);
    	
    	// run starts the execution and returns while it is still RUNNING. Without
    	// waitUntilExecutionFinishes, the size check could see only part of the facts.
    	invocation.run();
    	invocation.waitUntilExecutionFinishes();
    	
    	// 5 a facts + 5 b facts + 5 c facts from the text = 15.
    	Assert.assertThat(literals.size(), is(equalTo(15)));
    	
    	//Rimuovo il testo, restano i files
    	inputProgram.cleanText();
    	// Cleared before each rerun, because the same handler keeps appending across runs.
    	literals.clear();
    	
    	invocation.run();
    	invocation.waitUntilExecutionFinishes();
    	
    	// cleanText dropped only c(1..5), so the two files give 5 + 5 = 10.
    	Assert.assertThat(literals.size(), is(equalTo(10)));
    	
    	// Resets the invocation and empties the program. The literals list still holds the 10
    	// facts of the last run, and the loop below reuses the first five as rules.
    	invocation.reset();
    	inputProgram.clean();
    	
    	//Aggiungo le regole
    	for(int i=0;i<5;i++)
    		inputProgram.addExpression(new Rule(literals.get(i).toString()+"."));
    	// Reattached after reset and clean. The expected count of 5 below shows the fact handler
    	// still receives results.
    	invocation.setInputProgram(inputProgram);
    	literals.clear();
    	
    	invocation.run();
    	invocation.waitUntilExecutionFinishes();
    	
    	//Rimuovo programma precedentemente inserito e aggiungo il programma composto da files e regole
    	Assert.assertThat(literals.size(), is(equalTo(5)));
    	// Rebuilds the program from both files plus a rule that joins them. 5 a facts, 5 b facts
    	// and 5x5 = 25 c pairs give 35 facts.
    	inputProgram.clean();
    	inputProgram.addFile(FILE_A);
    	inputProgram.addFile(FILE_B);
    	inputProgram.addText("c(X,Y):-a(X),b(Y).");
    	
    	literals.clear();
    	
    	invocation.run();
    	invocation.waitUntilExecutionFinishes();
    	
    	Assert.assertThat(literals.size(), is(equalTo(35)));
    	
    	//Creo un programma con c,a,b e vedo se ottengo tutti i risultati
    	Program a = new Program();
    	Program b = new Program();
    	Program c = new Program();
    	Program all = new Program();
    	
    	// Each fact is rebuilt as a Rule from its text plus a period and grouped by the name of
    	// its first head atom: a, b, or anything else into c. Every fact also goes into all, so
    	// all holds the 35 facts, a and b hold 5 each, and c holds 25.
    	for(FactResult literal : literals){
    		Rule fact = new Rule(literal.toString() + ".");
    		if(fact instanceof Rule){
    			if(fact.head().get(0).getName().equals("a"))
    				a.add(fact);
    			else if(fact.head().get(0).getName().equals("b"))
    				b.add(fact);
    			else
    				c.add(fact);
    		}
    		all.add(fact);
    	}
    	
    	//Invio tutto il programma
    	inputProgram.clean();
    	// Sending all as rule objects instead of files and text should give the same 35 facts.
    	inputProgram.includeProgram(all);
    	
    	literals.clear();
    	
    	invocation.run();
    	invocation.waitUntilExecutionFinishes();
    	
    	Assert.assertThat(literals.size(), is(equalTo(35)));
    	
    	//Rimuovo c
    	inputProgram.removeProgram(c);
    	
    	literals.clear();
    	
    	invocation.run();
    	invocation.waitUntilExecutionFinishes();
    	
    	Assert.assertThat(literals.size(), is(equalTo(10)));
    	
    	//Rimuovo alcune regole di a
    	for(int i=0;i<3;i++)
    		inputProgram.removeExpression(a.get(i));
    	
    	literals.clear();
    	
    	invocation.run();
    	invocation.waitUntilExecutionFinishes();
    	
    	Assert.assertThat(literals.size(), is(equalTo(7)));

    }
    
    /**
     * Checks the state sequence READY, then RUNNING right after run, then FINISHED after waiting,
     * then KILLED after a second run is killed. a(1..100) joined with b(1..100) yields 10,000 c
     * facts, which keeps the execution busy long enough to be seen as RUNNING.
     */
    @Test
    public void invocationStateTest() throws Exception{
    	Assert.assertTrue(invocation.getState() == DLVInvocationState.READY);
    	
    	inputProgram.addText("a(1..100).");
    	inputProgram.addText("b(1..100).");
    	inputProgram.addText("c(X,Y):-a(X), b(Y).");
    	invocation.setInputProgram(inputProgram);
    	
    	//Preparo l'invocazione
    	invocation.run();
    	
    	//Controllo se ora e' in running
    	Assert.assertTrue(invocation.getState() == DLVInvocationState.RUNNING);
    	invocation.waitUntilExecutionFinishes();

    	//Controllo se ha finito
    	Assert.assertTrue(invocation.getState() == DLVInvocationState.FINISHED);

    	// A second run is accepted only because the first execution has FINISHED. A run issued
    	// while still RUNNING is expected to throw (invocationRunningExceptionTest1).
    	invocation.run(); //Preparo una seconda invocazione
    	invocation.killDlv(); //Killo la seconda invocazione
    	//Controllo se ora e' in killed
    	Assert.assertTrue(invocation.getState() == DLVInvocationState.KILLED);
    }
    
    /**
     * Same state sequence as invocationStateTest, but the input is a single file at a fixed path
     * outside the scratch folder. The file is not created here.
     */
    @Test
    public void badFileTest() throws Exception{
    	Assert.assertTrue(invocation.getState() == DLVInvocationState.READY);
    	
    	inputProgram.addFile("files/parseErrorFile.dl");
    	invocation.setInputProgram(inputProgram);
    	
    	//Preparo l'invocazione
    	invocation.run();
    	
    	//Controllo se ora e' in running
    	Assert.assertTrue(invocation.getState() == DLVInvocationState.RUNNING);
    	invocation.waitUntilExecutionFinishes();

    	//Controllo se ha finito
    	Assert.assertTrue(invocation.getState() == DLVInvocationState.FINISHED);

    	invocation.run(); //Preparo una seconda invocazione
    	invocation.killDlv(); //Killo la seconda invocazione
    	//Controllo se ora e' in killed
    	Assert.assertTrue(invocation.getState() == DLVInvocationState.KILLED);
    }
    
    /**
     * For this invocation, stopExecution is expected to throw UnsupportedOperationException.
     * finishTest then kills the execution that is still running.
     */
    @Test(expected=UnsupportedOperationException.class)
    public void stopExecutionExceptionTest() throws UnsupportedOperationException, DLVInvocationException, IOException{
    	inputProgram.addText("a(1..100).");
    	inputProgram.addText("b(1..100).");
    	inputProgram.addText("c(X,Y):-a(X), b(Y).");
    	invocation.setInputProgram(inputProgram);
    	
    	//Preparo l'invocazione
    	invocation.run();
    	
    	invocation.stopExecution(); //Interrompo l'esecuzione
    }
    
    /**
     * No handler is subscribed. The raw output is read one char at a time from getInputReader and
     * echoed to standard output until read returns a value that is not positive.
     */
    @Test
    public void streamOutputTest() throws UnsupportedOperationException, DLVInvocationException, IOException{
    	inputProgram.addText("a(1..10).");
    	inputProgram.addText("b(1..10).");
    	inputProgram.addText("c(X,Y) v d(X):-a(X), b(Y).");
    	invocation.setInputProgram(inputProgram);
    	
    	invocation.run();
    	
    	// Reading starts right after run, without waitUntilExecutionFinishes, so output is
    	// consumed while the execution produces it.
    	BufferedReader buffer = invocation.getInputReader();
    	int readed = buffer.read();
    	while(readed > 0){
    		System.out.print((char)readed);
    		readed = buffer.read();
    	}
    	
    }
    
    /**
     * resumeExecution is likewise expected to throw UnsupportedOperationException on this
     * invocation.
     */
    @Test(expected=UnsupportedOperationException.class)
    public void resumeExecutionExceptionTest() throws UnsupportedOperationException, DLVInvocationException, IOException{
    	inputProgram.addText("a(1..100).");
    	inputProgram.addText("b(1..100).");
    	inputProgram.addText("c(X,Y):-a(X), b(Y).");
    	invocation.setInputProgram(inputProgram);
    	
    	//Preparo l'invocazione
    	invocation.run();
    	invocation.resumeExecution(); //Riprendo l'esecuzione
    }
    
    /**
     * Options are kept as a list of normalized strings. setMaxint and setNumberOfModels add
     * -N=value and -n=value, and each reset removes its own entry, so the list returns to empty.
     */
    @Test
    public void invocationOptionsTest() throws DLVInvocationException{
    	invocation.setMaxint(10);
    	Assert.assertTrue(invocation.getOptions().size() == 1);
    	Assert.assertTrue(invocation.getOptions().get(0).equals("-N=10"));
    	invocation.resetMaxint();
    	Assert.assertTrue(invocation.getOptions().size() == 0);
    	
    	invocation.setNumberOfModels(10);
    	Assert.assertTrue(invocation.getOptions().size() == 1);
    	Assert.assertTrue(invocation.getOptions().get(0).equals("-n=10"));
    	invocation.resetNumberOfModels();
    	Assert.assertTrue(invocation.getOptions().size() == 0);
    	
    	// The spaced and tabbed text "-N   = 10\t" is stored as one -N option. setMaxint(20) then
    	// replaces it instead of adding another, so the size stays 1 with value "-N=20".
    	invocation.addOption("-N   = 10\t");
    	invocation.setMaxint(20);
    	Assert.assertTrue(invocation.getOptions().size() == 1);
    	Assert.assertTrue(invocation.getOptions().get(0).equals("-N=20"));
    	invocation.resetOptions();
    	
    	// One string carrying two options is split into two entries. setNumberOfModels(20)
    	// replaces the -n entry, which then sits at index 1, after -N=100.
    	invocation.addOption("-n= 10 -N=100 ");
    	invocation.setNumberOfModels(20);
    	Assert.assertTrue(invocation.getOptions().size() == 2);
    	Assert.assertTrue(invocation.getOptions().get(1).equals("-n=20"));
    	// A comma-separated list is matched despite extra spaces. "-fact" is absent and has no
    	// effect, so removing -n=20 and -N=100 empties the list.
    	invocation.removeOptions(" -n=20  ,  -fact, -N=  100");
    	Assert.assertTrue(invocation.getOptions().size() == 0);
    	
    }
    
    /**
     * A second run issued before the first has finished is expected to throw
     * DLVInvocationException.
     */
    @Test(expected=DLVInvocationException.class)
    public void invocationRunningExceptionTest1() throws DLVInvocationException, IOException{
    	inputProgram.addText("a(1..100).");
    	inputProgram.addText("b(1..100).");
    	inputProgram.addText("c(X,Y):-a(X), b(Y).");
    	invocation.setInputProgram(inputProgram);
    	
    	//Preparo l'invocazione
    	invocation.run();
    	
    	invocation.run(); //Richiedo di eseguire l'invocazione prima che sia terminata
    	
    }
    
    /**
     * Options are frozen while running: setMaxint right after run is expected to throw.
     */
    @Test(expected=DLVInvocationException.class)
    public void invocationRunningExceptionTest2() throws DLVInvocationException, IOException{
    	inputProgram.addText("a(1..100).");
    	inputProgram.addText("b(1..100).");
    	inputProgram.addText("c(X,Y):-a(X), b(Y).");
    	invocation.setInputProgram(inputProgram);
    	
    	//Preparo l'invocazione
    	invocation.run();
    	
    	invocation.setMaxint(20); //Tento di settare un'opzione prima che sia terminata l'esecuzione
    	
    }
    
    /**
     * Subscribing after run, while the execution is still running, is expected to throw. The
     * handler is never called.
     */
    @Test(expected=DLVInvocationException.class)
    public void invocationRunningExceptionTest3() throws DLVInvocationException, IOException{
    	inputProgram.addText("a(1..100).");
    	inputProgram.addText("b(1..100).");
    	inputProgram.addText("c(X,Y):-a(X), b(Y).");
    	invocation.setInputProgram(inputProgram);
    	
    	//Preparo l'invocazione
    	invocation.run();
    	
    	FactHandler factHandler = new FactHandler(){
			public void handleResult(DLVInvocation obsd,FactResult res) {
				System.out.println(res.toString());
			}
    	};
    	
    	invocation.subscribe(factHandler); //Tento di fare la subscribe dopo che eseguo l'invocazione
    	
    }
    
    /**
     * A strongly negated fact yields one fact, one predicate and one model. The fact prints
     * without a period, while predicate and model print each fact with a period and a newline.
     */
    @Test
    public void resultTrueNegatedTest() throws DLVInvocationException, IOException{

    	inputProgram.addText("-a(1).");
    	invocation.setInputProgram(inputProgram);
    	
    	FactHandler factHandler = new FactHandler(){
			public void handleResult(DLVInvocation obsd,FactResult res) {
				resFact = res.toString();
			}
    	};
    	
    	PredicateHandler predicateHandler = new PredicateHandler(){
    		public void handleResult(DLVInvocation observed, PredicateResult result) {
    			resPredicate = result.toString();
    		}
    	};
    	
    	ModelHandler modelHandler = new ModelHandler(){
    		public void handleResult(DLVInvocation observed, ModelResult result) {
    			resModel = result.toString();
    		}
    	};
    	
    	// All three handlers are subscribed before run. Each one stores the text of what it
    	// receives in its own field.
    	invocation.subscribe(modelHandler);
    	invocation.subscribe(factHandler);
    	invocation.subscribe(predicateHandler);
    	
    	invocation.run();
    	invocation.waitUntilExecutionFinishes();
    	Assert.assertTrue(resFact.equals("-a(1)"));
    	Assert.assertTrue(resPredicate.equals("-a(1).\n"));
    	Assert.assertTrue(resModel.equals("-a(1).\n"));
    	
    }
    
    /**
     * With a v b, b:-a and a:-b, both a and b are true, so :~a.[1:1] is violated and the level 1
     * cost is 1. Choosing d over c avoids :~c.[2:2], so the level 2 cost is 0. The last model
     * received is expected to be marked best.
     */
    @Test
    public void resultWeakConstraintTest() throws DLVInvocationException, IOException{

    	inputProgram.addText("a v b.c v d.e v f.b:-a.a:-b.:~a.[1:1]:~c.[2:2]");
    	invocation.setInputProgram(inputProgram);
    	
    	ModelHandler modelHandler = new ModelHandler(){
    		public void handleResult(DLVInvocation observed, ModelResult result) {
    			modelResult = result;
    		}
    	};
    	invocation.subscribe(modelHandler);
    	
    	invocation.run();
    	invocation.waitUntilExecutionFinishes();
    	// modelResult holds the last model the handler received. It is cast to Model to reach
    	// isBest and getCost.
    	Assert.assertTrue(((Model)modelResult).isBest());
    	Assert.assertTrue(((Model)modelResult).getCost(1) == 1);
    	Assert.assertTrue(((Model)modelResult).getCost(2) == 0);
    	System.out.println(modelResult);    	
    }
    
    /**
     * A clique-style program with weak constraints but no node or edge facts. The only check is
     * that the last model delivered is marked best.
     */
    @Test
    public void resultWeakConstraint2Test() throws DLVInvocationException, IOException{

    	inputProgram.addText("inClique(X1) v outClique(X1) :- node(X1).uedge(X1,X2) :- edge(X1,X2), X1 < X2.uedge(X2,X1) :- edge(X1,X2), X2 < X1.:- inClique(X1), outClique(X2), not uedge(X1,X2), X1 < X2.:~ outClique(X2).");
    	invocation.setInputProgram(inputProgram);
    	
    	ModelHandler modelHandler = new ModelHandler(){
    		public void handleResult(DLVInvocation observed, ModelResult result) {
    			modelResult = result;
    		}
    	};
    	
    	invocation.subscribe(modelHandler);
    	
    	invocation.run();
    	invocation.waitUntilExecutionFinishes();
    	Assert.assertTrue(((Model)modelResult).isBest());
    	System.out.println(modelResult);    	
    }
    
    /**
     * Unsubscribing while the execution is running is also expected to throw. The handler was
     * never subscribed.
     */
    @Test(expected=DLVInvocationException.class)
    public void invocationRunningExceptionTest4() throws DLVInvocationException, IOException{
    	inputProgram.addText("a(1..100).");
    	inputProgram.addText("b(1..100).");
    	inputProgram.addText("c(X,Y):-a(X), b(Y).");
    	invocation.setInputProgram(inputProgram);
    	
    	//Preparo l'invocazione
    	invocation.run();
    	
    	FactHandler factHandler = new FactHandler(){
			public void handleResult(DLVInvocation obsd,FactResult res) {
				System.out.println(res.toString());
			}
    	};
    	
    	invocation.unSubscribe(factHandler); //Tento di fare una unSubscribe dopo che eseguo l'invocazione
    	
    }
    
    /**
     * No input program was set, so run alone is expected to throw DLVInvocationException.
     */
    @Test(expected=DLVInvocationException.class)
    public void invocationRunningExceptionTest5() throws DLVInvocationException, IOException{
    	invocation.run();
    }
    
    /**
     * getErrors is called right after run, with no wait, and the test then expects FINISHED. The
     * valid program is expected to report no errors.
     */
    @Test
    public void invocationGetErrorTest() throws DLVInvocationException, IOException{
    	inputProgram.addText("a(1..50).");
    	inputProgram.addText("b(1..50).");
    	inputProgram.addText("c(X,Y):-a(X), b(Y).");
    	invocation.setInputProgram(inputProgram);
    	
    	invocation.run();
    	
    	List<DLVError> errors = invocation.getErrors();

    	Assert.assertTrue(errors.size() == 0); //Non c'e' alcun errore
    	Assert.assertTrue(invocation.getState() == DLVInvocationState.FINISHED);
    }
    
    /**
     * a(1..5) and b(1..5) give 10 facts, so the fact handler should be called once per fact, 10
     * times.
     */
    @Test
    public void invocationFactHandlerTest() throws DLVInvocationException, IOException{
    	inputProgram.addText("a(1..5).");
    	inputProgram.addText("b(1..5).");
    	
    	final List<FactResult> literals = new ArrayList<>();
    	
    	FactHandler factHandler = new FactHandler(){
			public void handleResult(DLVInvocation obsd,FactResult res) {
				literals.add(res);
			}
    	};
    	
    	invocation.subscribe(factHandler);
    	invocation.setInputProgram(inputProgram);
    	
    	invocation.run();
    	invocation.waitUntilExecutionFinishes(); //Attendo la terminazione
    	
    	Assert.assertTrue(literals.size() == 10); //Il metodo handleResult deve essere invocato 10 volte      	    	    	
    }
    
    /**
     * Predicate results are grouped per predicate name: a, b and c give 3 calls, whatever the
     * number of facts in each.
     */
    @Test
    public void invocationPredicateHandlerTest() throws DLVInvocationException, IOException{
    	inputProgram.addText("a(1..5).");
    	inputProgram.addText("b(1..5).");
    	inputProgram.addText("c(1..5).");
    	
    	final List<PredicateResult> predicates = new ArrayList<>();
    	
    	PredicateHandler predicateHandler = new PredicateHandler(){
			public void handleResult(DLVInvocation obsd,PredicateResult res) {
				predicates.add(res);
			}
    	};
    	
    	invocation.subscribe(predicateHandler);
    	invocation.setInputProgram(inputProgram);
    	
    	invocation.run();
    	invocation.waitUntilExecutionFinishes(); //Attendo la terminazione
    	
    	Assert.assertTrue(predicates.size() == 3); //Il metodo handleResult deve essere invocato 3 volte      	    	    	
    }
    
    /**
     * getPredicateNames restricts delivery to the listed names, so only a and b are reported and c
     * is skipped: 2 calls.
     */
    @Test
    public void invocationPredicateHandlerWithNameTest() throws DLVInvocationException, IOException{
    	inputProgram.addText("a(1..5).");
    	inputProgram.addText("b(1..5).");
    	inputProgram.addText("c(1..5).");
    	
    	final List<PredicateResult> predicates = new ArrayList<>();
    	
    	PredicateHandlerWithName predicateHandler = new PredicateHandlerWithName(){
			public void handleResult(DLVInvocation obsd,PredicateResult res) {
				predicates.add(res);
			}
			
			public List<String> getPredicateNames(){
				List<String> pred = new ArrayList<String>();
				pred.add("a");
				pred.add("b");
				
				return pred;
			}
    	};
    	
    	invocation.subscribe(predicateHandler);
    	invocation.setInputProgram(inputProgram);
    	
    	invocation.run();
    	invocation.waitUntilExecutionFinishes(); //Attendo la terminazione
    	
    	Assert.assertTrue(predicates.size() == 2); //Il metodo handleResult deve essere invocato 2 volte      	    	    	
    }
    
    /**
     * Each of the 10 a facts forces a choice between b(X) and c(X), giving 2^10 = 1024 models. The
     * handler is called once per model.
     */
    @Test
    public void invocationModelHandlerTest() throws DLVInvocationException, IOException{
    	inputProgram.addText("a(1..10).");
    	inputProgram.addText("b(X) v c(X):- a(X).");
    	
    	final List<ModelResult> models = new ArrayList<>();
    	ModelHandler modelHandler = new ModelHandler(){
    		public void handleResult(DLVInvocation obsd, ModelResult res ) {
				models.add(res);
			}
    	};
    	
    	invocation.subscribe(modelHandler);
    	invocation.setInputProgram(inputProgram);
    	
    	invocation.run();
    	invocation.waitUntilExecutionFinishes();
    	// haveModel is checked after waiting, when at least one model has been produced.
    	Assert.assertTrue(invocation.haveModel()); //Ci sono modelli
    	
    	invocation.waitUntilExecutionFinishes(); //Attendo la terminazione
    	Assert.assertTrue(models.size() == Math.pow(2, 10)); //Il metodo handleResult deve essere invocato 2^10 volte

    }
    
    /**
     * Ten weak-constraint violations for a(1..10). The handler reads the cost of every level of
     * each model it receives, and the test checks only that a model exists.
     */
    @Test
    public void costModelTest() throws DLVInvocationException, IOException{
    	inputProgram.addText("a(1..10).");
    	inputProgram.addText(":~a(X).");
    	
    	ModelHandler modelHandler = new ModelHandler(){
    		public void handleResult(DLVInvocation obsd, ModelResult res ) {
				for(Integer level : ((Model)res).getLevels())
					((Model)res).getCost(level);
					
			}
    	};
    	
    	invocation.subscribe(modelHandler);
    	invocation.setInputProgram(inputProgram);
    	
    	invocation.run();
    	invocation.waitUntilExecutionFinishes();
    	Assert.assertTrue(invocation.haveModel()); //Ci sono modelli
    	
    	invocation.waitUntilExecutionFinishes(); //Attendo la terminazione		

    }
    
    /**
     * Six handler kinds are subscribed at once through a list, then removed one at a time and then
     * all together. Counts are checked after each run: 30 facts, 1 model, 3 predicates, 2 named
     * predicates, and nothing for the query handlers because the program has no query.
     */
    @Test
    public void subscribeUnsubscribeInvocationTest() throws DLVInvocationException, IOException{
    	inputProgram.addText("a(1..10).");
    	inputProgram.addText("b(1..10).");
    	inputProgram.addText("c(1..10).");
    	
    	//Costruisco sei liste attraverso cui raccolgo gli output di DLV
    	final List<ModelResult> models = new ArrayList<>();
    	final List<PredicateResult> predicates = new ArrayList<>();
    	final List<PredicateResult> predicatesWithName = new ArrayList<>();
    	final List<FactResult> literals = new ArrayList<>();
    	final List<Predicate> queryResults = new ArrayList<>();
    	final List<FactResult> queryTuple = new ArrayList<>();
    	
    	QueryTupleHandler queryTupleHandler = new QueryTupleHandler(){
    		public void handleResult(DLVInvocation obsd,FactResult res) {
    			queryTuple.add(res);
    		}
    	};
    	
    	QueryResultHandler queryResultHandler = new QueryResultHandler(){
    		public void handleResult(DLVInvocation obsd,PredicateResult res) {
    			queryResults.add((Predicate)res);
    		}
    	};
    	
    	ModelHandler modelHandler = new ModelHandler(){
    		public void handleResult(DLVInvocation obsd, ModelResult res ) {
				models.add(res);
			}
    	};
    	
    	PredicateHandler predicateHandler = new PredicateHandler(){
			public void handleResult(DLVInvocation obsd,PredicateResult res) {
				predicates.add(res);
			}
    	};
    	
    	PredicateHandlerWithName predicateHandlerWithName = new PredicateHandlerWithName(){
			public void handleResult(DLVInvocation obsd,PredicateResult res) {
				predicatesWithName.add(res);
			}
			
			public List<String> getPredicateNames(){
				List<String> pred = new ArrayList<String>();
				pred.add("a");
				pred.add("b");
				
				return pred;
			}
    	};
    	
    	FactHandler factHandler = new FactHandler(){
			public void handleResult(DLVInvocation obsd,FactResult res) {
				literals.add(res);
			}
    	};
    	
    	invocation.setInputProgram(inputProgram);
    	
    	// subscribe and unSubscribe also accept a list of handlers, which the test uses to
    	// register and later drop all six in one call.
    	List<DLVInvocationHandler> handlers = new ArrayList<>();
    	handlers.add(modelHandler);
    	handlers.add(factHandler);
    	handlers.add(predicateHandler);
    	handlers.add(predicateHandlerWithName);
    	handlers.add(queryResultHandler);
    	handlers.add(queryTupleHandler);
    	
    	//Eseguo l'invocazione con tutti gli handlers
    	invocation.subscribe(handlers);
    	invocation.run();
    	invocation.waitUntilExecutionFinishes();
    	
    	Assert.assertTrue(literals.size() == 30);
    	Assert.assertTrue(models.size() == 1);
    	Assert.assertTrue(predicates.size() == 3);
    	Assert.assertTrue(predicatesWithName.size() == 2);
    	Assert.assertTrue(queryResults.size() == 0);
    	Assert.assertTrue(queryTuple.size() == 0);
    	
    	models.clear();
    	predicates.clear();
    	predicatesWithName.clear();
    	literals.clear();
    	
    	// Only predicateHandler is dropped. The other handlers keep their counts on the next run,
    	// and the predicates list stays empty.
    	invocation.unSubscribe(predicateHandler); //Rimuovo predicateHandler
    	
    	invocation.run();
    	invocation.waitUntilExecutionFinishes();
    	
    	Assert.assertTrue(literals.size() == 30);
    	Assert.assertTrue(models.size() == 1);
    	Assert.assertTrue(predicates.size() == 0); //predicateHandler non viene piu' invocato
    	Assert.assertTrue(predicatesWithName.size() == 2);
    	
    	models.clear();
    	predicates.clear();
    	predicatesWithName.clear();
    	literals.clear();
    	
    	// Removes every handler in the list, including predicateHandler, which is already gone.
    	// After the rerun, every collecting list stays empty.
    	invocation.unSubscribe(handlers); //Rimuovo tutti gli handlers
    	
    	invocation.run();
    	invocation.waitUntilExecutionFinishes();
    	
    	Assert.assertTrue(literals.size() == 0);
    	Assert.assertTrue(models.size() == 0);
    	Assert.assertTrue(predicates.size() == 0);
    	Assert.assertTrue(predicatesWithName.size() == 0);
    	
    }
    
    /**
     * b(X):- a(X,Y) uses a with two arguments, while the facts give it one. The test expects
     * exactly two errors from this run, and none once the rule uses one argument.
     */
    @Test
    public void invocationErrorsTest() throws DLVInvocationException, IOException{
    	inputProgram.addText("a(1..10).");
    	inputProgram.addText("b(X):- a(X,Y).");
    	invocation.setInputProgram(inputProgram);

    	invocation.run();
    	
    	System.out.println(invocation.getErrors());
    	
    	System.out.println(invocation.getErrors().size());
    	// getErrors is read without a wait. The second run below is accepted, which relies on the
    	// first execution having finished by then.
    	Assert.assertTrue(invocation.getErrors().size() == 2);
    	
    	// Only the text is replaced, and the program is already attached, so no new
    	// setInputProgram call is needed before rerunning.
    	inputProgram.cleanText();
    	inputProgram.addText("a(1..10).");
    	inputProgram.addText("b(X):- a(X).");
    	
    	invocation.run();
    	Assert.assertTrue(invocation.getErrors().size() == 0); //Nessun Errore
    }
    
    /**
     * A ground query is answered as a special predicate named QueryGroundResult with a true or
     * false argument. With -cautious and a(1) a fact, one tuple with argument true is expected.
     */
    @Test
    public void invocationQueryGroundTest() throws DLVInvocationException, IOException{   
    	inputProgram.addText("a(1..2).");
    	inputProgram.addText("b(1..2).");
    	inputProgram.addText("a(1)?");
    	
    	final List<FactResult> literals = new ArrayList<>();
    	
    	QueryTupleHandler queryTupleHandler = new QueryTupleHandler(){
    		public void handleResult(DLVInvocation obsd,FactResult res) {
    			literals.add(res);
    		}
    	};

    	invocation.subscribe(queryTupleHandler);
    	// A mode option must be set before run, since options are rejected while running.
    	invocation.addOption("-cautious"); //a(1) e' verita in tutti i modelli
    	
    	invocation.setInputProgram(inputProgram);
    	
    	invocation.run();
    	invocation.waitUntilExecutionFinishes(); //Attendo la terminazione
    	
    	Assert.assertTrue(literals.size() == 1); //Il metodo handleResult deve essere invocato 1 volta;'
    	Assert.assertTrue(((Literal)literals.get(0)).getName().equals("QueryGroundResult")); //QueryGroundResults e' un predicato vero
    	
    	// The single tuple's first attribute holds the query outcome, read here as a SimpleTerm.
    	List<Term> terms = ((Literal)literals.get(0)).attributes();
    	SimpleTerm term = (SimpleTerm)terms.get(0);
    	
    	Assert.assertTrue(term.toString().equals("true")); //L'esito della query e' true
    	
    	final List<Predicate> predicates = new ArrayList<>();
    	final List<Predicate> queryResults = new ArrayList<>();
    	
    	PredicateHandler predicateHandler = new PredicateHandler(){
    		public void handleResult(DLVInvocation obsd, PredicateResult res){
    			predicates.add((Predicate)res);
    		}
    	};
    	
    	QueryResultHandler queryResultHandler = new QueryResultHandler(){
    		public void handleResult(DLVInvocation obsd, PredicateResult res){
    			queryResults.add((Predicate)res);
    		}
    	};
    	
    	// Clears the text and the options but keeps queryTupleHandler subscribed. Then adds a
    	// predicate handler and a query result handler for a second, brave run.
    	inputProgram.cleanText();
    	invocation.resetOptions();
    	
    	invocation.subscribe(predicateHandler);
    	invocation.subscribe(queryResultHandler);
    	
    	inputProgram.addText("a(1..2).");
    	inputProgram.addText("b(1..2).");
    	inputProgram.addText("a(3)?");
    	// Under -brave, a(3)? is asked, but only a(1) and a(2) are facts.
    	invocation.addOption("-brave");
    	
    	invocation.run();
    	invocation.waitUntilExecutionFinishes();
    	
    	Assert.assertTrue(predicates.size() == 1); //Il metodo handlePredicate deve essere invocato 1 volta;
    	Assert.assertTrue(queryResults.size() == 1); //Il metodo handleQuery deve essere invocato 1 volta;
    	
    	// Reference equality: both handlers are expected to receive the same Predicate object, not
    	// two copies.
    	Assert.assertTrue(queryResults.get(0) == predicates.get(0)); //handleQuery e handlePredicate devono riferirsi allo stesso predicato

    	Assert.assertTrue(predicates.get(0).name().equals("QueryGroundResult")); //L'esito deve essere QueryGroundResult
    	Literal literal = predicates.get(0).getLiterals().nextElement();
    	Assert.assertTrue(literal.getName().equals("QueryGroundResult")); //Il letterale e' QueryGroundResult
    }
    
    /**
     * A non-ground query c(X,Y)? over a(1..2) and b(1..2) matches 2x2 = 4 pairs. They are reported
     * as one predicate named QueryResult, delivered to both the predicate and query-result
     * handlers, and then tuple by tuple to the tuple handler, 4 times.
     */
    @Test
    public void invocationQueryNonGroundTest1() throws DLVInvocationException, IOException{   
    	inputProgram.addText("a(1..2).");
    	inputProgram.addText("b(1..2).");
    	inputProgram.addText("c(X,Y):-a(X),b(Y).");
    	inputProgram.addText("c(X,Y)?");
    	
    	final List<PredicateResult> predicates = new ArrayList<>();
    	final List<Predicate> queryResults = new ArrayList<>();
    	final List<FactResult> queryTuple = new ArrayList<>();
    	
    	QueryTupleHandler queryTupleHandler = new QueryTupleHandler(){
    		public void handleResult(DLVInvocation obsd,FactResult res) {
    			queryTuple.add(res);
    		}
    	};
    	
    	QueryResultHandler queryResultHandler = new QueryResultHandler(){
    		public void handleResult(DLVInvocation obsd,PredicateResult res) {
    			queryResults.add((Predicate)res);
    		}
    	};
    	
    	PredicateHandler predicateHandler = new PredicateHandler(){
    		public void handleResult(DLVInvocation obsd, PredicateResult res){
    			predicates.add(res);
    		}
    	};
    	
    	invocation.setInputProgram(inputProgram);

    	invocation.subscribe(predicateHandler);
    	invocation.subscribe(queryResultHandler);
    	invocation.subscribe(queryTupleHandler);

    	invocation.addOption("-cautious");
    	
    	invocation.run();
    	invocation.waitUntilExecutionFinishes(); //Attendo la terminazione
    	
    	Assert.assertTrue(predicates.size() == 1); //Il metodo handlePredicate deve essere invocato 1 volta
    	Assert.assertTrue(((Predicate)predicates.get(0)).name().equals("QueryResult")); //Il nome del predicato e' QueryResult
    	Assert.assertTrue(((Predicate)predicates.get(0)).size() == 4); //La tabella contiene 4 tuple (con 2 attributi ciascuna)
    	
    	Assert.assertTrue(predicates.get(0) == queryResults.get(0)); //handleQuery e handlePredicate devono operare sullo stesso predicato
    	
    	Assert.assertTrue(queryTuple.size() == 4); //Sono state invocate 4 volte (una per ciascuna tupla) del predicato QueryResult
    	
    	
    	//Inserisco un vincolo fallito di default
    	inputProgram.addText(":- not k.");
    	invocation.addOption("-cautious");
    	
    	invocation.run();
    	Assert.assertTrue(invocation.getErrors().size() == 1);
    	
    	invocation.resetOptions();
    	
    	invocation.run();
    	Assert.assertTrue(invocation.getErrors().size() == 2);
    }
    
    /**
     * The text holds a(X)? and the file holds b(X)?, and setQuery adds a Query object built as
     * c(X,Y). The result expected is one QueryResult with 4 tuples, the 2x2 answers for c(X,Y).
     */
    @Test
    public void invocationQueryObjectTest() throws DLVInvocationException, IOException{   
    	inputProgram.addText("a(1..2).");
    	inputProgram.addText("b(1..2).");
    	inputProgram.addText("c(X,Y):-a(X),b(Y).");
    	inputProgram.addText("a(X)?");
    	printStream_A.print("b(X)?");
    	inputProgram.addFile(FILE_A);
    	

    	//Queste istruzioni servono per generare una query c(X,Y)?
    	Query q = new Query();
        ArrayList<Term> t = new ArrayList<>();
        t.add(new SimpleTerm("X"));
        t.add(new SimpleTerm("Y"));
        Atom a = new NormalAtom(false, "c", t);
        Literal literal = new Literal(true, a);
        q.body().add(literal);
        invocation.setQuery(q);
    	
    	final List<PredicateResult> predicates = new ArrayList<>();
    	final List<Predicate> queryResults = new ArrayList<>();
    	final List<FactResult> queryTuple = new ArrayList<>();
    	
    	QueryTupleHandler queryTupleHandler = new QueryTupleHandler(){
    		public void handleResult(DLVInvocation obsd,FactResult res) {
    			queryTuple.add(res);
    		}
    	};
    	
    	QueryResultHandler queryResultHandler = new QueryResultHandler(){
    		public void handleResult(DLVInvocation obsd,PredicateResult res) {
    			queryResults.add((Predicate)res);
    		}
    	};
    	
    	PredicateHandler predicateHandler = new PredicateHandler(){
    		public void handleResult(DLVInvocation obsd, PredicateResult res){
    			predicates.add(res);
    		}
    	};
    	
    	invocation.setInputProgram(inputProgram);

    	invocation.subscribe(predicateHandler);
    	invocation.subscribe(queryResultHandler);
    	invocation.subscribe(queryTupleHandler);
    	
    	invocation.addOption("-cautious");
    	
    	invocation.run();
    	invocation.waitUntilExecutionFinishes(); //Attendo la terminazione
    	
    	System.out.println(predicates.size());
    	Assert.assertTrue(predicates.size() == 1); //Il metodo handlePredicate deve essere invocato 1 volta
    	Assert.assertTrue(((Predicate)predicates.get(0)).name().equals("QueryResult")); //Il nome del predicato e' QueryResult
    	Assert.assertTrue(((Predicate)predicates.get(0)).size() == 4); //La tabella contiene 4 tuple (con 2 attributi ciascuna)
    	
    	Assert.assertTrue(predicates.get(0) == queryResults.get(0)); //handleQuery e handlePredicate devono operare sullo stesso predicato
    	
    	Assert.assertTrue(queryTuple.size() == 4); //Sono state invocate 4 volte (una per ciascuna tupla) del predicato QueryResult    	
    	
    }
    
    /**
     * ModelBufferedHandler is created before run, the same point where other tests subscribe.
     * Models are then pulled with hasMoreModels and nextModel. a(1..4) with b v c gives 2^4 = 16
     * models, each with 4 a facts and 4 b or c facts = 8.
     */
    @Test
    public void modelBufferedHandlerTest() throws DLVInvocationException, IOException{
    	inputProgram.addText("a(1..4).");
    	inputProgram.addText("b(X) v c(X):- a(X).");

    	ModelBufferedHandler modelBufferedHandler = new ModelBufferedHandler(invocation);
    	
    	invocation.setInputProgram(inputProgram);
    	
    	invocation.run();
    	Model model;
    	Predicate predicate;
    	Literal rule;
    	
    	int count = 0;
    	
    	// Literals are grouped by model ID. factCount starts at 8 so the first change of ID passes
    	// the check. After that, each change asserts that the previous model had 8 facts before
    	// the counter restarts.
    	int oldModel = -1, currentModel = -2;
    	int factCount = 8;
    	while (modelBufferedHandler.hasMoreModels()) {
    		count++;
    		model = modelBufferedHandler.nextModel();
    		while (model.hasMorePredicates()) {
    			predicate = model.nextPredicate();
    			while (predicate.hasMoreLiterals()) {
    				rule = predicate.nextLiteral();
    				System.out.println("MODEL"+rule.getModelID()+" "+rule.toString());
    				currentModel = rule.getModelID();
    				if(currentModel != oldModel){
    					Assert.assertTrue(factCount == 8); //Ogni modello ha 8 fatti
    					factCount = 0;
    					oldModel = currentModel;
    				}
    				factCount++;
    			}
    		}
    	}
    	
    	Assert.assertTrue(count == 16); //I modelli totali sono 16

    }
    
    /**
     * With a brave query, the buffered handler is expected to provide at least one model, checked
     * right after run without waiting.
     */
    @Test
    public void modelBufferedHandlerWithQueryTest() throws DLVInvocationException, IOException{
    	inputProgram.addText("a(true).");
    	inputProgram.addText("b(X,1) v c(X):- a(X).");
    	inputProgram.addText("a(X)?");

    	ModelBufferedHandler modelBufferedHandler = new ModelBufferedHandler(invocation);
    	
    	invocation.setInputProgram(inputProgram);
    	invocation.addOption("-brave");
    	
    	invocation.run();
    	
    	Assert.assertTrue(modelBufferedHandler.hasMoreModels()); //C'e' almeno un modello

    }
    
    /**
     * A rule built from text prints back exactly the same text. A rule with an empty body is
     * reported as a fact.
     */
    @Test
    public void ruleMethodTest() throws DLVInvocationException, IOException{

    	//COSTRUTTORE CON STRINGA#1;
    	String ruleCode = "a(X) :- B(X).";
    	Rule rule = new Rule(ruleCode);
    	
    	Assert.assertTrue(rule.toString().equals(ruleCode));
    	
    	ruleCode = "a(1).";
    	rule = new Rule(ruleCode);
    	
    	Assert.assertTrue(rule.isFact());

    }
    
    /**
     * A predicate name in double quotes with inner spaces is passed through. Every buffered model
     * is printed, with no assertion.
     */
    @Test
    public void programApiciTest() throws DLVInvocationException, IOException{

    	String ruleCode = "\"bb    a\"(X) :- b(X). b(1..4).";
    	
    	inputProgram.addText(ruleCode);
    	
    	invocation.setInputProgram(inputProgram);
    	ModelBufferedHandler b = new ModelBufferedHandler(invocation);
    	invocation.run();
    	
    	while(b.hasMoreModels()){
    		System.out.println(b.nextModel());
    	}

    }
    
    /**
     * Checks only that the version string reported by the wrapper singleton starts with "DLV".
     */
    @Test
    public void versionExecutableTest() throws DLVInvocationException{

    	Assert.assertTrue(DLVWrapper.getInstance().getVersion().startsWith("DLV"));

    }

   
    
    /**
     * In a(newid(X,Y)), the function term newid(1,2) is expected to come back as a NormalAtom in
     * attribute 0 of the a atom, not as a simple term.
     */
    @Test
    public void symbolFunctionOutputTest() throws DLVInvocationException, IOException{

    	String ruleCode = "a(newid(X,Y)) :- b(X,Y).\nb(1,2).";
    	
    	inputProgram.addText(ruleCode);
    	
    	invocation.setInputProgram(inputProgram);
    	ModelBufferedHandler b = new ModelBufferedHandler(invocation);
    	invocation.run();
    	
    	Model model;
    	Predicate predicate;
    	Literal literal;
    		
    	while (b.hasMoreModels()) {
			model = b.nextModel();
			
			// beforeFirst rewinds the model's and each predicate's cursor, so iteration starts at
			// their first entries.
			model.beforeFirst();
    		while (model.hasMorePredicates()) {
    			predicate = model.nextPredicate();
    			predicate.beforeFirst();
    			while (predicate.hasMoreLiterals()) {
    				literal = predicate.nextLiteral();
    				if(literal.getAtom().getName().equals("a")){
    					Assert.assertTrue(((NormalAtom)literal.getAtom()).getAttributeAt(0) instanceof NormalAtom); //La funzione e' una complex term
    				}	
    			}
    		}
		}

    }
    
    /**
     * A list term [X] in a rule head. Each model is printed for inspection, with no assertion.
     */
    @Test
    public void listOutputTest() throws ParseException, DLVInvocationException, IOException{
    	
    	String ruleCode="a(1..10).\nlista([X]) :- a(X).";
    	
    	inputProgram.addText(ruleCode);
    	
    	invocation.setInputProgram(inputProgram);
    	ModelBufferedHandler b = new ModelBufferedHandler(invocation);
    	invocation.run();
    	
    	while(b.hasMoreModels()){
    		System.out.println(b.nextModel());
    	}
    	
    }
    
    /**
     * Same as listOutputTest, but with a set term {X} in the head.
     */
    @Test
    public void multiSetOutputTest() throws ParseException, DLVInvocationException, IOException{
    	
    	String ruleCode="a(1..10).\nlista({X}) :- a(X).";
    	
    	inputProgram.addText(ruleCode);
    	
    	invocation.setInputProgram(inputProgram);
    	ModelBufferedHandler b = new ModelBufferedHandler(invocation);
    	invocation.run();
    	
    	while(b.hasMoreModels()){
    		System.out.println(b.nextModel());
    	}
    	
    }
    
    /**
     * Builds an ordered list of ids by value. aNext links consecutive values, and aMax finds the
     * largest. partialAList starts from the max and prepends earlier ids. Traced: a(x,1), a(y,2)
     * gives aNext(1,2) and aMax(2), so partialAList(2,[y]), then partialAList(1,[x|[y]]) is [x,y].
     */
    @Test
    public void example1ListTest() throws DLVInvocationException, IOException{
    	
    	StringBuffer ruleCode=new StringBuffer();

    	ruleCode.append("a( x, 1)."); ruleCode.append("\n");
    	ruleCode.append("a( y, 2).");ruleCode.append("\n");;
    	ruleCode.append("aNext(X,Y) :- a(_,X), a(_,Y), X<Y, not aNotNext(X,Y).");ruleCode.append("\n");
    	ruleCode.append("aNotNext(X,Y) :- a(_,X), a(_,Z), a(_,Y), X<Z, Z<Y.");ruleCode.append("\n");
    	ruleCode.append("aNotMin(X) :- aNext(_,X).");ruleCode.append("\n");                                     
    	ruleCode.append("aMin(X) :- a(_,X), not aNotMin(X).");     ruleCode.append("\n");                             
    	ruleCode.append("aNotMax(X) :- aNext(X,_).");ruleCode.append("\n");
    	ruleCode.append("aMax(X) :- a(_,X), not aNotMax(X).");ruleCode.append("\n");
    	ruleCode.append("partialAList(X,[Id]) :- aMax(X),a(Id,X).");ruleCode.append("\n");
    	ruleCode.append("partialAList(X,[Id|YL]) :- partialAList(Y,YL), aNext(X,Y), a(Id,X).");ruleCode.append("\n");

    	
    	inputProgram.addText(ruleCode.toString());
    	
    	invocation.setInputProgram(inputProgram);
    	
    	// -N=10 bounds integers to 10, and -nofdcheck is passed as a raw option. Both are set
    	// before run.
    	invocation.setMaxint(10);
    	invocation.addOption("-nofdcheck");
    	
    	ModelBufferedHandler b = new ModelBufferedHandler(invocation);
    	invocation.run();
    	invocation.waitUntilExecutionFinishes();
    	
    	while(b.hasMoreModels()){
    		System.out.println(b.nextModel());
    	}
    	
    }
    
    /**
     * The last rule has no final period, and the raw error stream is read line by line until
     * readLine returns null. getErrorReader is reached through a cast to DLVInvocationImpl, since
     * the test uses it only through that class.
     */
    @Test
    public void standardErrorTest() throws DLVInvocationException, IOException{
    	
    	String ruleCode="a(1..10).\nlista(X) :- a(X)"; //Manca il '.'
    	
    	inputProgram.addText(ruleCode);
    	
    	invocation.setInputProgram(inputProgram);
    	
    	invocation.run();
    	
    	BufferedReader errReader = ((DLVInvocationImpl)invocation).getErrorReader();
    	
    	String line = errReader.readLine();
    	
    	while(line != null){
        	System.out.println(line);
    		line = errReader.readLine();
    	}
    	
    }
    
    /**
     * Same program as example1ListTest without the recursive rule, so only the one-element list
     * partialAList(2,[y]) for the max value can be derived.
     */
    @Test
    public void example2ListTest() throws DLVInvocationException, IOException{
    	
    	StringBuffer ruleCode=new StringBuffer();

    	ruleCode.append("a( x, 1)."); ruleCode.append("\n");
    	ruleCode.append("a( y, 2).");ruleCode.append("\n");;
    	ruleCode.append("aNext(X,Y) :- a(_,X), a(_,Y), X<Y, not aNotNext(X,Y).");ruleCode.append("\n");
    	ruleCode.append("aNotNext(X,Y) :- a(_,X), a(_,Z), a(_,Y), X<Z, Z<Y.");ruleCode.append("\n");
    	ruleCode.append("aNotMin(X) :- aNext(_,X).");ruleCode.append("\n");                                     
    	ruleCode.append("aMin(X) :- a(_,X), not aNotMin(X).");     ruleCode.append("\n");                             
    	ruleCode.append("aNotMax(X) :- aNext(X,_).");ruleCode.append("\n");
    	ruleCode.append("aMax(X) :- a(_,X), not aNotMax(X).");ruleCode.append("\n");
    	ruleCode.append("partialAList(X,[Id]) :- aMax(X),a(Id,X).");ruleCode.append("\n");
    	
    	inputProgram.addText(ruleCode.toString());
    	
    	invocation.setInputProgram(inputProgram);
    	
    	invocation.setMaxint(10);
    	invocation.addOption("-nofdcheck");
    	
    	ModelBufferedHandler b = new ModelBufferedHandler(invocation);
    	invocation.run();
    	invocation.waitUntilExecutionFinishes();
    	
    	while(b.hasMoreModels()){
    		System.out.println(b.nextModel());
    	}
    	
    }
    
    /**
     * A brave query a(X,3)? has no match among a(x,1) and a(y,2). It is expected to yield one
     * model whose first predicate is EmptyQueryResult, and one tuple for the query tuple handler.
     */
    @Test
    public void emptyQueryResultTest() throws DLVInvocationException, IOException{
    	
    	StringBuffer ruleCode = new StringBuffer();
    	ruleCode.append("a( x, 1)."); ruleCode.append("\n");
    	ruleCode.append("a( y, 2).");ruleCode.append("\n");
    	ruleCode.append("a( X, 3)?"); ruleCode.append("\n");
    	
    	inputProgram.addText(ruleCode.toString());
    	invocation.setInputProgram(inputProgram);
    	invocation.addOption("-brave");
    	
    	final List<Model> models = new ArrayList<>();
    	final List<Literal> literals = new ArrayList<>();
    	
    	QueryTupleHandler qtHandler = new QueryTupleHandler() {
    		public void handleResult(DLVInvocation observed, FactResult result) {
    			literals.add((Literal)result);
    		}
    	};
    	
    	ModelHandler modelHandler = new ModelHandler(){
    		public void handleResult(DLVInvocation observed, ModelResult result) {
    			models.add((Model)result);
    		}
    	};
    	
    	invocation.subscribe(modelHandler);
    	invocation.subscribe(qtHandler);
    	
    	invocation.run();
    	invocation.waitUntilExecutionFinishes();
    	
    	Assert.assertTrue(models.size() == 1);
    	Assert.assertTrue(models.get(0).firstPredicate().name().equals("EmptyQueryResult"));
    	Assert.assertTrue(literals.size() == 1);
    	
    }
    
    
    /**
     * Builds a Program of two facts and attaches typ directives parsed from text. Then the
     * invocation from initializeTest is replaced by one created from an executable path, and run
     * is called with no wait or assertion.
     */
    @Test
    public void DLVDBInvocationTest() throws DLVInvocationException, IOException, it.cynotro.mat.dlv.typ.parser.ParseException{
    	Program program = new Program();
    	program.add(new Rule("a."));
    	program.add(new Rule("b."));
    	
    	// Directive text parsed by getTypDirectives. Quoted names contain spaces, and each
    	// predicate is mapped to column types.
    	String typContent = "USEDB dlvdb:postgres:postgres LIKE POSTGRES.\n\nUSE \"edge complex\"(X,Y)\nMAPTO \"edge complex\"(VARCHAR(20),VARCHAR(90)).\n\nCREATE reachable(X,Y)\nMAPTO \"reachable complex\"(varchar(33),varchar(44,66,77))\nKEEP_AFTER_EXECUTION.";
    	
    	program.setTypDirectives(getTypDirectives(typContent));
    	
    	inputProgram.includeProgram(program);
    	invocation = DLVWrapper.getInstance().createDLVDBInvocation("files/dlv.exe");

    	invocation.setInputProgram(inputProgram);
    	invocation.run();

    }
    
    /**
     * Encodes the directive text as UTF-8 bytes, wraps them in a stream for TypParser, and returns
     * the result of start. Parse failures propagate as the typ parser's ParseException.
     */
    private TypDirectives getTypDirectives(String code) throws it.cynotro.mat.dlv.typ.parser.ParseException, UnsupportedEncodingException {
		TypParser typParser = new TypParser(new ByteArrayInputStream(code.getBytes("UTF-8")));
		
		return typParser.start();
	}
    
  //Cancella corricorsivamente tutti i files di una cartella
    private static boolean deleteFile(File path) {
        // For a directory, regular files are deleted and subdirectories are handled by recursion.
        // The results of those inner deletes are ignored.
        if(path.exists() && path.isDirectory()) {
            File[] files = path.listFiles();
            for(int i=0; i<files.length; i++) {
                if(files[i].isDirectory())
                    deleteFile(files[i]);
                else
                    files[i].delete();
            }
        }
        // Deletes the path itself last, because a directory must be empty before delete can
        // succeed. The returned boolean reflects only this final delete.
        return(path.delete());
    }
    
}
