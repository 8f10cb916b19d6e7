package it.cynotro.mat.asp.testing.execution;

import it.cynotro.mat.asp.testing.Assert;
import it.cynotro.mat.asp.testing.Filter;
import it.cynotro.mat.asp.testing.InputTest;
import it.cynotro.mat.asp.testing.TestCase;
import it.cynotro.mat.asp.testing.TestSuite;
import it.cynotro.mat.asp.testing.exceptions.BadInputInTestException;
import it.cynotro.mat.asp.testing.exceptions.ExecutableNotFoundInTestSuiteException;
import it.cynotro.mat.asp.testing.exceptions.FileNotFoundInTestSuiteException;
import it.cynotro.mat.asp.testing.exceptions.TestSuiteException;
import it.cynotro.mat.dlv.parser.Builder;
import it.cynotro.mat.dlv.parser.Director;
import it.cynotro.mat.dlv.program.AggregateAtom;
import it.cynotro.mat.dlv.program.Atom;
import it.cynotro.mat.dlv.program.DLPFunction;
import it.cynotro.mat.dlv.program.IndexedProgram;
import it.cynotro.mat.dlv.program.Literal;
import it.cynotro.mat.dlv.program.NormalAtom;
import it.cynotro.mat.dlv.program.Program;
import it.cynotro.mat.dlv.program.Rule;
import it.cynotro.mat.dlv.program.SimpleProgramBuilder;
import it.cynotro.mat.wrapper.DLVError;
import it.cynotro.mat.wrapper.DLVInputProgram;
import it.cynotro.mat.wrapper.DLVInputProgramImpl;
import it.cynotro.mat.wrapper.DLVInvocation;
import it.cynotro.mat.wrapper.DLVInvocation.DLVInvocationState;
import it.cynotro.mat.wrapper.DLVInvocationException;
import it.cynotro.mat.wrapper.DLVWrapper;
import it.cynotro.mat.wrapper.DlvFinishedHandler;
import it.cynotro.mat.wrapper.Model;
import it.cynotro.mat.wrapper.ModelHandler;
import it.cynotro.mat.wrapper.ModelResult;
import it.cynotro.mat.wrapper.Predicate;
import it.cynotro.mat.wrapper.exception.BadDLPFunctionCompositionException;
import it.cynotro.mat.wrapper.exception.BadInputAtomInDLPFunctionException;
import it.cynotro.mat.wrapper.exception.BadSplittingSetException;
import it.cynotro.mat.wrapper.exception.NotMutuallyIndependentDLPFunctionsException;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs a test suite: each test case, then the global asserts, one solver run each on the same
 * invocation. Models are judged by the TestCaseExecutors; a constraint assert is judged through the
 * predicate of getConstraintPredName, derived where its constraint is violated.
 */
public class TestSuiteExecutor implements ModelHandler, DlvFinishedHandler {

	public enum TestState {READY, RUNNING, PASSED, FAILED, NOT_READY};

	/**
	 * The verdict of one assert so far, with the number of models in which it holds.
	 */
	public static class AssertState {

		Assert assertion;
		TestState state = TestState.RUNNING;
		int models = 0;

		public AssertState(Assert assertion) {
			this.assertion = assertion;
		}

		public Assert getAssert() {
			return assertion;
		}

		public TestState getState() {
			return state;
		}
	}

	TestSuite testSuite;
	String basePath;
	int tabSize;
	String solverPath;
	DLVInvocation invocation;
	DLVInputProgram inputProgram;
	TestState testSuiteState = TestState.NOT_READY;
	List<TestCaseExecutor> testCaseExecutors = new ArrayList<TestCaseExecutor>();
	TestCaseExecutor globalExecutor;
	/**
	 * Null while the global asserts run.
	 */
	TestCaseExecutor currentTestCaseExecution;
	boolean executedGlobalTestCase = false;
	boolean stopped = false;
	Thread runner;
	long executionTime = 0;
	List<TestSuiteException> errors = new ArrayList<TestSuiteException>();
	Map<TestCaseExecutor, List<Exception>> testCasesExceptions = new HashMap<TestCaseExecutor, List<Exception>>();
	List<DLVExceptionHandler> exceptionHandlers = new ArrayList<DLVExceptionHandler>();

	public TestSuiteExecutor(TestSuite testSuite, String basePath) {
		this(testSuite, basePath, 0);
	}

	public TestSuiteExecutor(TestSuite testSuite, String basePath, int tabSize) {
		this.testSuite = testSuite;
		this.basePath = basePath;
		this.tabSize = tabSize;
		if (testSuite.getInvocation() != null)
			solverPath = testSuite.getInvocation().getExecutable();
		for (TestCase testCase : testSuite.getTestCases())
			testCaseExecutors.add(new TestCaseExecutor(this, testCase));
		globalExecutor = new TestCaseExecutor(this, testSuite.getGlobalTestCase());
	}

	public String getSolverPath() {
		return solverPath;
	}

	public void setSolverPath(String solverPath) {
		this.solverPath = solverPath;
	}

	/**
	 * Checks that every input file of the suite and of its test cases exists.
	 */
	public void setProgramInput() throws FileNotFoundInTestSuiteException {
		List<InputTest> inputs = new ArrayList<InputTest>(testSuite.getInputList());
		for (TestCase testCase : testSuite.getTestCases()) {
			inputs.addAll(testCase.getInputList());
			inputs.addAll(testCase.getExcludeInputList());
		}
		for (InputTest input : inputs)
			if (input.getInputContent().getContent() instanceof InputTest.FileInputId
					&& !((InputTest.FileInputId) input.getInputContent().getContent()).getFile(basePath).isFile())
				throw new FileNotFoundInTestSuiteException(testSuite, input.getInputContent().getContent().toString());
	}

	/**
	 * Creates the invocation of the solver and subscribes the executor to it.
	 */
	public void setInvocation() throws ExecutableNotFoundInTestSuiteException, DLVInvocationException {
		if (solverPath == null || !new File(solverPath).isFile())
			throw new ExecutableNotFoundInTestSuiteException(testSuite, String.valueOf(solverPath));
		invocation = DLVWrapper.getInstance().createInvocation(solverPath);
		inputProgram = new DLVInputProgramImpl();
		invocation.setInputProgram(inputProgram);
		invocation.subscribe(this);
		testSuiteState = TestState.READY;
	}

	public DLVInvocation getInvocation() {
		return invocation;
	}

	public DLVInputProgram getInputProgram() {
		return inputProgram;
	}

	/**
	 * Puts on the invocation the program of the test case (the suite's inputs when null, for the
	 * global asserts) with the rules that find constraint violations, and its options. The rules of
	 * the suite's inputs are those selected for SELECTED_RULES, with what they depend on for
	 * SPLIT_PROGRAM; the test case's inputs are added, the excluded ones taken away from both.
	 */
	public void buildInputProgram(TestCase testCase) throws TestSuiteException, DLVInvocationException {
		Program program = new Program();
		for (InputTest input : testSuite.getInputList())
			program.addAll(getProgram(input, testCase));
		List<Assert> asserts = testSuite.getGlobalTestCase().getAssertList();
		invocation.resetOptions();
		if (testSuite.getInvocation() != null && testSuite.getInvocation().getOptions() != null)
			for (String option : testSuite.getInvocation().getOptions().getOptionsList())
				invocation.addOption(option);
		if (testCase != null) {
			Program caseInput = new Program();
			for (InputTest input : testCase.getInputList())
				caseInput.addAll(getProgram(input, testCase));
			for (InputTest input : testCase.getExcludeInputList()) {
				program.removeAll(getProgram(input, testCase));
				caseInput.removeAll(getProgram(input, testCase));
			}
			Program selected = getSelectedRules(program, testCase);
			checkModularity(program, selected, caseInput, testCase);
			if (testCase.getFilter() != null)
				testCase.getFilter().setSelectedRulesPredicates(selected.getPredicateSymbolsAsAtoms());
			try {
				if (testCase.getExecuteOn() == TestCase.ExecuteOn.SELECTED_RULES)
					program = selected;
				else if (testCase.getExecuteOn() == TestCase.ExecuteOn.SPLIT_PROGRAM) {
					IndexedProgram indexed = new IndexedProgram(program);
					program = indexed.getSplitBottom(indexed.getSplittingSet(selected.getPredicateSymbolsAsAtoms()));
				}
			} catch (BadSplittingSetException e) {
				throw new TestSuiteException(testSuite, testCase, e.getMessage());
			}
			program.addAll(caseInput);
			asserts = testCase.getAssertList();
			if (testCase.getOptions() != null)
				for (String option : testCase.getOptions().getOptionsList())
					invocation.addOption(option);
		}
		for (Assert assertion : asserts)
			if (assertion.isConstraintType())
				program.addAll(generateTestConstraint(assertion.getExpectedOutput().getContent().getRules().get(0),
						assertion.getConstraintPredName()));
		inputProgram.cleanText();
		inputProgram.addText(program.toString());
	}

	/**
	 * The rules of the program named by selectRule or having a selected predicate in the head, the
	 * body (positive or negative), the positive body, the negative body or the aggregates; with
	 * SELECT_RULES_IN_SCC, also the rules of their strongly connected components.
	 */
	static Program getSelectedRules(Program program, TestCase testCase) {
		Program selected = new Program();
		for (Rule rule : program.getRules()) {
			boolean select = rule.getName() != null && testCase.getSelectedRules().contains(rule.getName());
			for (Atom atom : rule.getHead())
				select |= testCase.getSelectedRulesWithPredicatesInHead().contains(atom.getName());
			for (Literal literal : rule.getBody()) {
				if (literal.getAtom() instanceof AggregateAtom) {
					for (Literal inAggregate : ((AggregateAtom) literal.getAtom()).getBody())
						select |= testCase.getSelectedRulesWithPredicatesInAggregates().contains(inAggregate.getAtom().getName());
					continue;
				}
				String name = literal.getAtom().getName();
				select |= testCase.getSelectedRulesWithPredicatesInBody().contains(name)
						|| (literal.isPositive() ? testCase.getSelectedRulesWithPredicatesInPositiveBody()
								: testCase.getSelectedRulesWithPredicatesInNegativeBody()).contains(name);
			}
			if (select)
				selected.add(rule);
		}
		if (testCase.isIncludeComponentRulesInSlice())
			return new IndexedProgram(program).getComponentsSubProgram(selected);
		return selected;
	}

	/**
	 * checkModularity: the splitting set (the atoms given, else the predicates of the selected
	 * rules) must split the program; the selected rules must form a DLP-function, with the input
	 * atoms given, joinable with the program and the test case's input, which may only be on its
	 * input atoms.
	 */
	void checkModularity(Program program, Program selected, Program caseInput, TestCase testCase) throws TestSuiteException {
		try {
			if (testCase.isCheckSplittingSet()) {
				Set<Atom> splittingSet = selected.getPredicateSymbolsAsAtoms();
				if (!testCase.getSplittingSet().isEmpty()) {
					splittingSet = new HashSet<Atom>();
					for (Atom atom : testCase.getSplittingSet())
						splittingSet.add(new NormalAtom(atom.getName()));
				}
				new IndexedProgram(program).getSplitBottom(splittingSet);
			}
			if (testCase.isCheckDLPFunction()) {
				DLPFunction function = new DLPFunction(selected);
				for (Atom atom : testCase.getInputAtomsDLPFunction())
					function.addInput(atom);
				Program whole = new Program();
				whole.addAll(program);
				whole.addAll(caseInput);
				DLPFunction.makeDLPFunctionsComposible(function, new DLPFunction(whole), true,
						!testCase.getInputAtomsDLPFunction().isEmpty(), false);
				for (Rule fact : caseInput.getRules())
					for (Atom atom : fact.getHead())
						if (!function.getInputSignature().contains(atom))
							throw new BadInputInTestException(testSuite, testCase, "The input atom " + atom
									+ " of the test case is not an input atom of the DLP-function of the selected rules.");
			}
		} catch (BadSplittingSetException | BadInputAtomInDLPFunctionException | BadDLPFunctionCompositionException
				| NotMutuallyIndependentDLPFunctionsException e) {
			throw new TestSuiteException(testSuite, testCase, e.getMessage());
		}
	}

	Program getProgram(InputTest input, TestCase testCase) throws TestSuiteException {
		Object content = input.getInputContent().getContent();
		if (content == null)
			return new Program();
		if (content instanceof Program)
			return (Program) content;
		File file = ((InputTest.FileInputId) content).getFile(basePath);
		try (FileInputStream in = new FileInputStream(file)) {
			Director director = new Director(in);
			Builder builder = new SimpleProgramBuilder();
			director.configureBuilder(builder);
			director.start();
			return (Program) builder.getProductHandler();
		} catch (java.io.FileNotFoundException e) {
			throw new FileNotFoundInTestSuiteException(testSuite, content.toString());
		} catch (Exception e) {
			throw new BadInputInTestException(testSuite, testCase, "Input File '" + content + "': " + e.getMessage());
		}
	}

	/**
	 * For the constraint ":- body." the rules "predName :- body." and, for each atom of the body,
	 * "predNameP(terms) :- body." (predNameNot_P for a negated one), which tell where and why the
	 * constraint is violated.
	 */
	public static List<Rule> generateTestConstraint(Rule constraint, String predName) {
		List<Rule> rules = new ArrayList<Rule>();
		Rule violation = new Rule(constraint.getBody().clone());
		violation.addInHead(new NormalAtom(predName));
		rules.add(violation);
		for (Literal literal : constraint.getBody())
			if (literal.getAtom() instanceof NormalAtom && !((NormalAtom) literal.getAtom()).isBuiltin()) {
				NormalAtom atom = ((NormalAtom) literal.getAtom()).clone();
				atom.setName(predName + (literal.isPositive() ? "" : "Not_") + atom.getName());
				Rule rule = new Rule(constraint.getBody().clone());
				rule.addInHead(atom);
				rules.add(rule);
			}
		return rules;
	}

	/**
	 * The model without the predicates added to find constraint violations.
	 */
	public static Model getCleanedModel(Model model) {
		Model cleaned = new Model();
		model.beforeFirst();
		while (model.hasMorePredicates()) {
			Predicate predicate = model.nextPredicate();
			if (!predicate.name().startsWith(Assert.CONSTRAINT_PREDICATE_PREFIX))
				cleaned.addPredicate(predicate);
		}
		cleaned.setBest(model.isBest());
		for (int level : model.getLevels())
			cleaned.setCost(level, model.getCost(level));
		return cleaned;
	}

	/**
	 * The literals of the model that pass the filter, as text without blanks, e.g. "-d(1)".
	 */
	static List<String> getLiterals(Model model, Filter filter) {
		List<String> literals = new ArrayList<String>();
		model.beforeFirst();
		while (model.hasMorePredicates()) {
			Predicate predicate = model.nextPredicate();
			predicate.beforeFirst();
			while (predicate.hasMoreLiterals()) {
				String literal = predicate.nextLiteral().toString().replaceAll("\\s", "");
				if (filter == null || filter.keeps(literal.replaceFirst("^-", "").split("\\(")[0], literal.startsWith("-")))
					literals.add(literal);
			}
		}
		return literals;
	}

	/**
	 * Whether some literal matches the atom, whose variables match any term: "a(X,X)" matches
	 * "a(1,1)" but not "a(1,2)".
	 */
	static boolean contains(List<String> literals, Atom atom) {
		StringBuilder regex = new StringBuilder();
		List<String> variables = new ArrayList<String>();
		Matcher token = Pattern.compile("\"[^\"]*\"|[A-Z_][A-Za-z0-9_]*|[^\"A-Z_]+").matcher(atom.toString().replaceAll("\\s", ""));
		while (token.find()) {
			String text = token.group();
			if (text.equals("_"))
				regex.append(".+?");
			else if (Character.isUpperCase(text.charAt(0)) || text.charAt(0) == '_') {
				if (variables.contains(text))
					regex.append("\\" + (variables.indexOf(text) + 1));
				else {
					variables.add(text);
					regex.append("(.+?)");
				}
			} else
				regex.append(Pattern.quote(text));
		}
		Pattern pattern = Pattern.compile(regex.toString());
		for (String literal : literals)
			if (pattern.matcher(literal).matches())
				return true;
		return false;
	}

	/**
	 * Whether the assert holds in the model: all its atoms true (false for the assertFalse kinds),
	 * or its constraint satisfied.
	 */
	static boolean holds(Assert assertion, Model model, Filter filter) {
		if (assertion.isConstraintType())
			return !getLiterals(model, null).contains(assertion.getConstraintPredName());
		boolean truth = !assertion.getName().contains("False");
		List<String> literals = getLiterals(model, filter);
		for (Rule fact : assertion.getExpectedOutput().getContent().getRules())
			for (Atom atom : fact.getHead())
				if (contains(literals, atom) != truth)
					return false;
		return true;
	}

	/**
	 * Judges the assert on one more model (null when there is none), modelsSoFar being the number
	 * of models seen. A failure is recorded with its reason; an assert that needs all the models
	 * stays RUNNING until managePendingAsserts.
	 */
	public static void assertion(AssertState assertState, IdentityHashMap<Assert, AssertFailureMotivation> failedAsserts,
			Model model, int modelsSoFar, Filter filter) {
		if (assertState.state == TestState.FAILED)
			return;
		Assert assertion = assertState.assertion;
		String name = assertion.getName();
		int n = assertion.getNumberModels();
		String failure = null;
		if (assertion.isWeakConstraintType()) {
			if (model == null)
				failure = "No answer set.";
			else if (model.isBest()) {
				assertBestModelCost(assertState, model);
				if (assertState.state == TestState.FAILED)
					failure = "The best model has cost " + costs(model) + ".";
			}
		} else if (assertion.isNumberModelsType()) {
			assertState.state = modelsSoFar == n ? TestState.PASSED : TestState.RUNNING;
			if (modelsSoFar > n)
				failure = "More than " + n + " answer sets.";
		} else if (assertion.isNoModelsType()) {
			assertState.state = TestState.PASSED;
			if (model != null)
				failure = "The program has an answer set.";
		} else {
			boolean holds = model != null && holds(assertion, model, filter);
			if (holds)
				assertState.models++;
			int models = assertState.models;
			if (name.endsWith("InAtLeast"))
				assertState.state = models >= n ? TestState.PASSED : TestState.RUNNING;
			else if (name.endsWith("InAtMost") || name.endsWith("In")) {
				assertState.state = models == n || name.endsWith("InAtMost") ? TestState.PASSED : TestState.RUNNING;
				if (models > n)
					failure = "Satisfied in more than " + n + " answer sets.";
			} else if (name.startsWith("assertBravely"))
				assertState.state = models > 0 ? TestState.PASSED : TestState.RUNNING;
			else {
				assertState.state = TestState.PASSED;
				if (model != null && !holds)
					failure = "Not satisfied in the answer set {" + String.join(", ", getLiterals(getCleanedModel(model), null)) + "}.";
			}
		}
		if (failure != null) {
			assertState.state = TestState.FAILED;
			failedAsserts.put(assertion, new AssertFailureMotivation(failure));
		}
	}

	/**
	 * The asserts still RUNNING when the models are over fail: too few models satisfied them.
	 */
	public static void managePendingAsserts(List<Assert> pendingAsserts,
			IdentityHashMap<Assert, AssertFailureMotivation> failedAsserts) {
		for (Assert assertion : pendingAsserts) {
			if (assertion.isNumberModelsType())
				failedAsserts.put(assertion, new AssertFailureMotivation("Fewer than " + assertion.getNumberModels() + " answer sets."));
			else if (assertion.getName().startsWith("assertBravely"))
				failedAsserts.put(assertion, new AssertFailureMotivation("Satisfied in no answer set."));
			else
				failedAsserts.put(assertion, new AssertFailureMotivation("Satisfied in fewer than " + assertion.getNumberModels() + " answer sets."));
		}
	}

	/**
	 * Passes when the best model has the cost at the level of the assert, or at some level when
	 * no level is given.
	 */
	public static void assertBestModelCost(AssertState assertState, Model model) {
		Assert assertion = assertState.assertion;
		boolean passed = false;
		if (assertion.getBestModelLevel() >= 0)
			passed = model.getLevels().contains(assertion.getBestModelLevel())
					? model.getCost(assertion.getBestModelLevel()) == assertion.getBestModelCost()
					: assertion.getBestModelCost() == 0;
		else
			for (int level : model.getLevels())
				passed |= model.getCost(level) == assertion.getBestModelCost();
		assertState.state = passed ? TestState.PASSED : TestState.FAILED;
	}

	static String costs(Model model) {
		String costs = "";
		for (int level : model.getLevels())
			costs += (costs.isEmpty() ? "" : ", ") + model.getCost(level) + " at level " + level;
		return costs;
	}

	@Override
	public void handleResult(DLVInvocation observed, ModelResult result) {
		if (currentTestCaseExecution != null)
			currentTestCaseExecution.processModel((Model) result);
		else
			processModelGlobal((Model) result);
	}

	@Override
	public void dlvFinished(DLVInvocation observed, List<DLVError> errors) {
		if (stopped)
			return;
		if (!errors.isEmpty())
			reportError(currentTestCaseExecution, new TestSuiteException(testSuite, currentTestCaseExecution == null ? null
					: currentTestCaseExecution.getTestCase(), "The solver failed: " + errors));
		else if (currentTestCaseExecution != null)
			currentTestCaseExecution.executionFinished();
		else
			executionOnlyGlobalFinished();
	}

	public void processModelGlobal(Model model) {
		globalExecutor.processModel(model);
	}

	public void processModelGlobalInAssert(Model model, Assert assertion) {
		globalExecutor.processModelInAssert(model, assertion);
	}

	public void executionOnlyGlobalFinished() {
		globalExecutor.executionFinished();
		executedGlobalTestCase = true;
		if (globalExecutor.getTestCaseState() == TestState.FAILED)
			testSuiteState = TestState.FAILED;
	}

	public void startTestSuiteExecution() {
		start(testCaseExecutors, !testSuite.getGlobalAssertList().isEmpty());
	}

	public void startTestCaseExecution(TestCaseExecutor testCaseExecutor) {
		List<TestCaseExecutor> executors = new ArrayList<TestCaseExecutor>();
		executors.add(testCaseExecutor);
		start(executors, false);
	}

	public void startTestSuiteExecutionOnlyGlobal() {
		start(new ArrayList<TestCaseExecutor>(), true);
	}

	/**
	 * Runs the test cases one after the other, then the global asserts, in a thread of its own.
	 */
	void start(final List<TestCaseExecutor> executors, final boolean global) {
		stopped = false;
		testSuiteState = TestState.RUNNING;
		final long start = System.currentTimeMillis();
		runner = new Thread() {
			@Override
			public void run() {
				List<TestCaseExecutor> toRun = new ArrayList<TestCaseExecutor>(executors);
				if (global)
					toRun.add(null);
				for (TestCaseExecutor executor : toRun) {
					if (stopped)
						break;
					currentTestCaseExecution = executor;
					try {
						buildInputProgram(executor == null ? null : executor.getTestCase());
						synchronized (TestSuiteExecutor.this) {
							if (stopped)
								break;
							invocation.resetState();
							invocation.run();
						}
						invocation.waitUntilExecutionFinishes();
					} catch (Exception e) {
						reportError(executor, e instanceof TestSuiteException ? (TestSuiteException) e
								: new TestSuiteException(testSuite, executor == null ? null : executor.getTestCase(), e));
					}
				}
				if (testSuiteState == TestState.RUNNING)
					testSuiteState = stopped ? TestState.READY : errors.isEmpty() && getNumberFailedTestCases() == 0 ? TestState.PASSED : TestState.FAILED;
				executionTime = System.currentTimeMillis() - start;
			}
		};
		runner.start();
	}

	/**
	 * The test case (null for the global asserts) could not be run: it fails, and the handlers hear
	 * of the error.
	 */
	void reportError(TestCaseExecutor executor, TestSuiteException exception) {
		errors.add(exception);
		if (executor != null) {
			if (!testCasesExceptions.containsKey(executor))
				testCasesExceptions.put(executor, new ArrayList<Exception>());
			testCasesExceptions.get(executor).add(exception);
			executor.setTestCaseState(TestState.FAILED);
		}
		List<TestSuiteException> exceptions = new ArrayList<TestSuiteException>();
		exceptions.add(exception);
		for (DLVExceptionHandler handler : exceptionHandlers)
			handler.handle(exceptions);
	}

	public void waitUntilTestExecutionFinishes() {
		try {
			if (runner != null)
				runner.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * No more runs start; the solver is killed if it is running.
	 */
	public void stopExecution() throws DLVInvocationException {
		synchronized (this) {
			stopped = true;
		}
		if (invocation != null && invocation.getState() == DLVInvocationState.RUNNING)
			invocation.killDlv();
	}

	/**
	 * Back to READY, the results of the last run forgotten.
	 */
	public void resetTestSuite() {
		for (TestCaseExecutor executor : testCaseExecutors)
			executor.resetTest();
		globalExecutor.resetTest();
		executedGlobalTestCase = false;
		errors.clear();
		testCasesExceptions.clear();
		currentTestCaseExecution = null;
		executionTime = 0;
		testSuiteState = invocation == null ? TestState.NOT_READY : TestState.READY;
	}

	/**
	 * Checks the inputs and makes the invocation again, then resets the suite.
	 */
	public void reInitTestCaseExecution() throws FileNotFoundInTestSuiteException, DLVInvocationException {
		setProgramInput();
		try {
			setInvocation();
		} catch (TestSuiteException e) {
			throw new DLVInvocationException(e.getMessage());
		}
		resetTestSuite();
	}

	public TestState getTestSuiteState() {
		return testSuiteState;
	}

	public void setTestSuiteState(TestState testSuiteState) {
		this.testSuiteState = testSuiteState;
	}

	public List<TestCaseExecutor> getTestCaseExecutors() {
		return testCaseExecutors;
	}

	public TestCaseExecutor getTestCaseExecutor(TestCase testCase) {
		for (TestCaseExecutor executor : testCaseExecutors)
			if (executor.getTestCase() == testCase)
				return executor;
		return null;
	}

	public TestCaseExecutor getCurrentTestCaseExecution() {
		return currentTestCaseExecution;
	}

	public boolean isExecutedGlobalTestCase() {
		return executedGlobalTestCase;
	}

	public IdentityHashMap<Assert, AssertFailureMotivation> getFailedGlobalAsserts() {
		return globalExecutor.getFailedAsserts();
	}

	public int getNumberPassedTestCases() {
		int passed = 0;
		for (TestCaseExecutor executor : testCaseExecutors)
			if (executor.getTestCaseState() == TestState.PASSED)
				passed++;
		return passed;
	}

	public int getNumberFailedTestCases() {
		int failed = 0;
		for (TestCaseExecutor executor : testCaseExecutors)
			if (executor.getTestCaseState() == TestState.FAILED)
				failed++;
		return failed;
	}

	/**
	 * The reasons of the failed test cases, unless onlyGlobal, then of the failed global asserts.
	 */
	public String getFailedMotivation(boolean onlyGlobal) {
		StringBuffer reasons = new StringBuffer();
		if (!onlyGlobal)
			for (TestCaseExecutor executor : testCaseExecutors)
				if (executor.getTestCaseState() == TestState.FAILED)
					reasons.append(executor.getFailedMotivation());
		if (globalExecutor.getTestCaseState() == TestState.FAILED)
			reasons.append(globalExecutor.getFailedMotivation());
		return reasons.toString();
	}

	public long getExecutionTime() {
		return executionTime;
	}

	public List<TestSuiteException> getErrors() {
		return errors;
	}

	public Map<TestCaseExecutor, List<Exception>> getTestCasesExceptions() {
		return testCasesExceptions;
	}

	public void subscribeDLVExceptionHandler(DLVExceptionHandler handler) {
		exceptionHandlers.add(handler);
	}
}
