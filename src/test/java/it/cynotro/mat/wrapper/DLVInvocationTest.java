/*
 * Runs programs through DLV invocations from end to end. Each test builds an invocation with the
 * `invocation` helper and adds text, files, expressions, queries or options. It then subscribes
 * handlers, runs the solver and checks what the handlers, the models or the invocation's state and
 * errors report. The static helpers `models` and `literals` are also used by the other wrapper
 * tests. `models` subscribes a ModelHandler, starts the run and blocks until it ends. `literals`
 * flattens a model into a sorted set of literal strings. Several tests run one invocation more
 * than once, so they rely on a finished invocation accepting a new run after its program or
 * options change.
 */
package it.cynotro.mat.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import it.cynotro.mat.dlv.program.Literal;
import it.cynotro.mat.dlv.program.NormalAtom;
import it.cynotro.mat.dlv.program.Program;
import it.cynotro.mat.dlv.program.Query;
import it.cynotro.mat.dlv.program.Rule;
import it.cynotro.mat.dlv.program.SimpleTerm;
import it.cynotro.mat.dlv.program.Term;
import it.cynotro.mat.wrapper.DLVInvocation.DLVInvocationState;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs programs through DLVWrapper's invocations on the solver named by the property dlv.path
 * (stubs/solver/dlv when it is not set).
 */
public class DLVInvocationTest {

	/**
	 * Gives each test a fresh directory for its program files. The annotation is fully qualified
	 * because the simple name Rule already refers to the imported program class.
	 */
	@org.junit.Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Resolves the solver path to an absolute path, with the property dlv.path taking precedence
	 * over the default. Callers can add more to getInputProgram() after this returns, because the
	 * program object stays attached to the invocation.
	 */
	static DLVInvocation invocation(String text) throws DLVInvocationException {
		DLVInvocation invocation = DLVWrapper.getInstance()
				.createInvocation(new File(System.getProperty("dlv.path", "stubs/solver/dlv")).getAbsolutePath());
		DLVInputProgram program = new DLVInputProgramImpl();
		program.addText(text);
		invocation.setInputProgram(program);
		return invocation;
	}

	/** The literals of a model, walked as the callers walk them. */
	static Set<String> literals(Model model) {
		// A TreeSet sorts the strings and merges duplicates, so its toString gives the "[a, b]"
		// form that the tests compare against.
		Set<String> literals = new TreeSet<String>();
		// Rewinds the model's cursor, so a model that a caller has already walked to its end is
		// counted again from the start.
		model.beforeFirst();
		while (model.hasMorePredicates()) {
			Predicate predicate = model.nextPredicate();
			predicate.beforeFirst();
			while (predicate.hasMoreLiterals())
				literals.add(predicate.nextLiteral().toString());
		}
		return literals;
	}

	/**
	 * The handler is subscribed before run, so no model can arrive unobserved; the list is final
	 * so the anonymous class can add to it.
	 */
	static List<Model> models(DLVInvocation invocation) throws Exception {
		final List<Model> models = new ArrayList<Model>();
		invocation.subscribe(new ModelHandler() {
			public void handleResult(DLVInvocation observed, ModelResult result) {
				models.add((Model) result);
			}
		});
		invocation.run();
		// Blocks until the solver ends, so the list returned is complete and is not still being
		// filled by the handler.
		invocation.waitUntilExecutionFinishes();
		return models;
	}

	@Test
	public void runsTextAndFilesAndGivesEveryAnswerSet() throws Exception {
		File facts = folder.newFile("facts.dl");
		try (FileWriter writer = new FileWriter(facts)) {
			// The facts come from a file and the disjunctive rule from text, so the answer sets
			// prove that both sources reach the solver together.
			writer.write("a(1..2). -d(f(1,g(x))).");
		}
		DLVInvocation invocation = invocation("b(X) v c(X) :- a(X).");
		invocation.getInputProgram().addFile(facts.getPath());
		// A set of sets ignores the order in which the models arrive.
		Set<Set<String>> answerSets = new HashSet<Set<String>>();
		for (Model model : models(invocation))
			answerSets.add(literals(model));
		Set<Set<String>> expected = new HashSet<Set<String>>();
		// With two a facts, each choosing b or c, there are 2 × 2 = 4 answer sets.
		for (String choice : new String[] { "b(1) b(2)", "b(1) c(2)", "c(1) b(2)", "c(1) c(2)" }) {
			Set<String> answerSet = new TreeSet<String>(Arrays.asList(choice.split(" ")));
			// Literals print with a space after each comma, so the input -d(f(1,g(x))) comes back
			// as -d(f(1, g(x))).
			answerSet.addAll(Arrays.asList("a(1)", "a(2)", "-d(f(1, g(x)))"));
			expected.add(answerSet);
		}
		assertEquals(expected, answerSets);
		assertEquals(DLVInvocationState.FINISHED, invocation.getState());
		assertTrue(invocation.haveModel());
	}

	@Test
	public void expressionsAndIncludedProgramsGoToTheSolver() throws Exception {
		DLVInvocation invocation = invocation("c(1..2).");
		Program ab = new Program();
		ab.add(new Rule("a(1)."));
		ab.add(new Rule("b(X) :- a(X)."));
		invocation.getInputProgram().includeProgram(ab);
		invocation.getInputProgram().addExpression(new Rule("d."));
		assertEquals("[a(1), b(1), c(1), c(2), d]", literals(models(invocation).get(0)).toString());
		// Removes ab.get(0), the fact a(1), and cleanText then drops c(1..2). The rule for b
		// stays, but with no a facts it derives nothing, so only d remains.
		invocation.getInputProgram().removeExpression(ab.get(0));
		invocation.getInputProgram().cleanText();
		assertEquals("[d]", literals(models(invocation).get(0)).toString());
	}

	@Test
	public void numberOfModelsAndFilterGoToTheSolver() throws Exception {
		DLVInvocation invocation = invocation("a(1..3). b(X) v c(X) :- a(X).");
		// The program has 2^3 = 8 answer sets, and this cap asks for only 2 of them.
		invocation.setNumberOfModels(2);
		invocation.setFilter(Arrays.asList("a", "c"), false);
		List<Model> models = models(invocation);
		assertEquals(2, models.size());
		for (Model model : models) {
			// Predicate b is not in the filter, so the model has no entry for it.
			assertNull(model.getPredicate("b"));
			assertEquals(3, model.getPredicate("a", 1).size());
		}
	}

	@Test
	public void optionsAreNormalised() throws Exception {
		DLVInvocation invocation = invocation("");
		// Whitespace is removed, so this is stored as -N=10; setMaxint then replaces it with -N=20
		// instead of adding a second -N.
		invocation.addOption("-N   = 10\t");
		invocation.setMaxint(20);
		assertEquals(Arrays.asList("-N=20"), invocation.getOptions());
		invocation.resetOptions();
		// One string can hold several options separated by whitespace; setNumberOfModels then
		// replaces -n=10 with -n=20.
		invocation.addOption("-n= 10 -N=100 ");
		invocation.setNumberOfModels(20);
		assertEquals(Arrays.asList("-N=100", "-n=20"), invocation.getOptions());
		// Removal takes a comma-separated list and compares the entries after normalising them, so
		// "-N=  100" matches. The entry -fact is not present, and the call still succeeds.
		invocation.removeOptions(" -n=20  ,  -fact, -N=  100");
		assertTrue(invocation.getOptions().isEmpty());
	}

	@Test
	public void factPredicateAndNamedPredicateHandlersGetTheirParts() throws Exception {
		DLVInvocation invocation = invocation("a(1..10). b(1..10). c(1..10).");
		final List<FactResult> facts = new ArrayList<FactResult>();
		final List<String> predicates = new ArrayList<String>();
		final List<String> named = new ArrayList<String>();
		List<DLVInvocationHandler> handlers = new ArrayList<DLVInvocationHandler>();
		handlers.add(new FactHandler() {
			public void handleResult(DLVInvocation observed, FactResult result) {
				facts.add(result);
			}
		});
		handlers.add(new PredicateHandler() {
			public void handleResult(DLVInvocation observed, PredicateResult result) {
				predicates.add(((Predicate) result).name());
			}
		});
		handlers.add(new PredicateHandlerWithName() {
			public void handleResult(DLVInvocation observed, PredicateResult result) {
				named.add(((Predicate) result).name());
			}

			public List<String> getPredicateNames() {
				return Arrays.asList("a", "b");
			}
		});
		invocation.subscribe(handlers);
		invocation.run();
		invocation.waitUntilExecutionFinishes();
		// 3 predicates × 10 facts = 30 facts, each passed to the FactHandler on its own.
		assertEquals(30, facts.size());
		assertEquals(new HashSet<String>(Arrays.asList("a", "b", "c")), new HashSet<String>(predicates));
		// Only the predicates named by getPredicateNames reach the named handler, so c is left
		// out.
		assertEquals(new HashSet<String>(Arrays.asList("a", "b")), new HashSet<String>(named));

		// After the whole list is unsubscribed, a second run makes no callbacks.
		invocation.unSubscribe(handlers);
		facts.clear();
		invocation.run();
		invocation.waitUntilExecutionFinishes();
		assertTrue(facts.isEmpty());
	}

	@Test
	public void modelBufferedHandlerGivesEachModelWithItsNumber() throws Exception {
		DLVInvocation invocation = invocation("a(1..4). b(X) v c(X) :- a(X).");
		// The buffer is given the invocation at construction and is not subscribed separately
		// here.
		ModelBufferedHandler buffer = new ModelBufferedHandler(invocation);
		invocation.run();
		Set<Integer> numbers = new HashSet<Integer>();
		while (buffer.hasMoreModels()) {
			Model model = buffer.nextModel();
			Set<Integer> ofModel = new HashSet<Integer>();
			// Each literal carries the number of its model; all literals of one model must share a
			// single number.
			while (model.hasMorePredicates()) {
				Predicate predicate = model.nextPredicate();
				while (predicate.hasMoreLiterals())
					ofModel.add(predicate.nextLiteral().getModelID());
			}
			// literals() rewinds the already walked model. Each of the 4 a facts adds one b or c,
			// giving 8 literals.
			assertEquals(8, literals(model).size());
			assertEquals(1, ofModel.size());
			numbers.addAll(ofModel);
		}
		// Four independent b-or-c choices give 2^4 = 16 models, each with a distinct number.
		assertEquals(16, numbers.size());
	}

	@Test
	public void dlvFinishedHandlerGetsTheErrorsOfAWrongProgram() throws Exception {
		// The second rule has no closing period, so the solver reports a syntax error.
		DLVInvocation invocation = invocation("a(1..10).\nlista(X) :- a(X)");
		final List<DLVError> errors = new ArrayList<DLVError>();
		invocation.subscribe(new DlvFinishedHandler() {
			public void dlvFinished(DLVInvocation observed, List<DLVError> list) {
				errors.addAll(list);
			}
		});
		assertTrue(models(invocation).isEmpty());
		assertFalse(errors.isEmpty());
		assertTrue(errors.get(0).getText(), errors.get(0).getText().contains("syntax error"));
		// The errors passed to the finished handler are the same ones getErrors returns
		// afterwards.
		assertEquals(errors, invocation.getErrors());
	}

	@Test(timeout = 30000)
	public void aWrongProgramWithMoreErrorsThanAPipeHoldsFinishes() throws Exception {
		// the solver repeats each unsafe rule in its error, here more text than a pipe holds
		StringBuilder note = new StringBuilder();
		for (int i = 0; i < 300; i++)
			note.append("some long note ");
		StringBuilder text = new StringBuilder();
		// X occurs only in the head, so each of the 20 rules is unsafe; 20 rules × 4500 note
		// characters give 90,000 characters of error text.
		for (int rule = 0; rule < 20; rule++)
			text.append("p").append(rule).append("(X) :- note(\"").append(note).append("\").\n");
		DLVInvocation invocation = invocation(text.toString());
		assertTrue(models(invocation).isEmpty());
		assertEquals(DLVInvocationState.FINISHED, invocation.getState());
		assertTrue(invocation.getErrors().get(0).getText(), invocation.getErrors().get(0).getText().contains("unsafe"));
	}

	@Test
	public void weakConstraintsGiveTheBestModelAndItsCosts() throws Exception {
		// a and b imply each other, so every model holds both and pays 1 at level 1. Choosing d
		// over c avoids cost 2 at level 2. No g facts exist, so level 3 costs nothing. The free
		// choice of e or f leaves 2 models.
		List<Model> models = models(invocation("a v b.c v d.e v f.b:-a.a:-b.:~a.[1:1]:~c.[2:2]\n:~ e(X), g(X). [X:3]"));
		assertEquals(2, models.size());
		for (Model model : models) {
			assertTrue(model.isBest());
			assertEquals(Arrays.asList(1, 2, 3), model.getLevels());
			assertEquals(1, model.getCost(1));
			assertEquals(0, model.getCost(2));
			assertTrue(literals(model).containsAll(Arrays.asList("a", "b", "d")));
		}
		// every ground instance of a weak constraint counts
		assertEquals(10, models(invocation("a(1..10).\n:~a(X).")).get(0).getCost(1));
	}

	@Test
	public void braveAndCautiousQueriesReachTheQueryHandlers() throws Exception {
		DLVInvocation invocation = invocation("a(1..2). b(1..2). c(X,Y):-a(X),b(Y). d v e. c(X,Y)?");
		final List<Predicate> results = new ArrayList<Predicate>();
		final List<FactResult> tuples = new ArrayList<FactResult>();
		invocation.subscribe(new QueryResultHandler() {
			public void handleResult(DLVInvocation observed, PredicateResult result) {
				results.add((Predicate) result);
			}
		});
		invocation.subscribe(new QueryTupleHandler() {
			public void handleResult(DLVInvocation observed, FactResult result) {
				tuples.add(result);
			}
		});
		// Cautious reasoning on c(X,Y)? gives the four pairs from a × b, all as tuples of one
		// QueryResult predicate.
		invocation.setCautious();
		invocation.run();
		invocation.waitUntilExecutionFinishes();
		assertEquals(1, results.size());
		assertEquals("QueryResult", results.get(0).name());
		Set<String> answers = new TreeSet<String>();
		for (FactResult tuple : tuples)
			answers.add(tuple.toString());
		assertEquals("[QueryResult(1, 1), QueryResult(1, 2), QueryResult(2, 1), QueryResult(2, 2)]", answers.toString());

		// Ground queries answer true or false: d holds in some model but not in all, a(1) is a
		// fact, and a(3) never holds.
		for (String[] query : new String[][] { { "d?", "-brave", "true" }, { "d?", "-cautious", "false" },
				{ "a(1)?", "-cautious", "true" }, { "a(3)?", "-brave", "false" } }) {
			results.clear();
			tuples.clear();
			invocation.getInputProgram().cleanText();
			invocation.getInputProgram().addText("a(1..2). d v e. " + query[0]);
			invocation.setOptions(query[1]);
			invocation.run();
			invocation.waitUntilExecutionFinishes();
			assertEquals("QueryGroundResult", results.get(0).name());
			assertEquals(query[0] + query[1], query[2], ((Literal) tuples.get(0)).getAttributeAt(0).toString());
		}

		results.clear();
		invocation.getInputProgram().cleanText();
		// No a value exceeds 5, so the query has no answers and the result is named
		// EmptyQueryResult.
		invocation.getInputProgram().addText("a(1..2). a(X), X > 5?");
		invocation.setBrave();
		invocation.run();
		invocation.waitUntilExecutionFinishes();
		assertEquals("EmptyQueryResult", results.get(0).name());

		// The constraint forbids the fact a(1), so no answer set exists and the run reports
		// NoStableModelFoundError.
		invocation.getInputProgram().addText(":- a(1).");
		invocation.run();
		assertTrue(invocation.getErrors().get(0) instanceof NoStableModelFoundError);
	}

	@Test
	public void theQueryObjectIsTheOneAnswered() throws Exception {
		File file = folder.newFile("query.dl");
		try (FileWriter writer = new FileWriter(file)) {
			writer.write("b(X)?");
		}
		// The text holds a(X)? and the file holds b(X)?, but the answer is only to the query
		// object set below: c pairs from 1..2 with X < Y give just (1, 2).
		DLVInvocation invocation = invocation("a(1..2). b(3). c(X,Y) :- a(X), a(Y), X < Y. a(X)?");
		invocation.getInputProgram().addFile(file.getPath());
		ArrayList<Term> terms = new ArrayList<Term>(Arrays.asList(new SimpleTerm("X"), new SimpleTerm("Y")));
		Query query = new Query();
		query.body().add(new Literal(true, new NormalAtom(false, "c", terms)));
		invocation.setQuery(query);
		invocation.setBrave();
		assertEquals("[QueryResult(1, 2)]", literals(models(invocation).get(0)).toString());
	}

	@Test
	public void aRunningInvocationRefusesChangesAndCanBeKilled() throws Exception {
		// pigeon hole: 13 pigeons in 12 holes keeps the solver busy
		DLVInvocation invocation = invocation("p(1..13). h(1..12). in(P,H) v out(P,H) :- p(P), h(H)."
				+ ":- in(P,H), in(P,H2), H<H2. ok(P) :- in(P,H). :- p(P), not ok(P). :- in(P,H), in(P2,H), P<P2.");
		final List<DLVInvocationState> finished = new ArrayList<DLVInvocationState>();
		invocation.subscribe(new DlvFinishedHandler() {
			public void dlvFinished(DLVInvocation observed, List<DLVError> errors) {
				finished.add(observed.getState());
			}
		});
		// run returns while the solver is still working, so the state can be checked and changes
		// tried during the run.
		invocation.run();
		assertEquals(DLVInvocationState.RUNNING, invocation.getState());
		try {
			invocation.setMaxint(20);
			fail();
		} catch (DLVInvocationException e) {
		}
		try {
			invocation.run();
			fail();
		} catch (DLVInvocationException e) {
		}
		invocation.killDlv();
		invocation.waitUntilExecutionFinishes();
		// The finished handler is called once and sees the state KILLED.
		assertEquals(Arrays.asList(DLVInvocationState.KILLED), finished);

		// the same invocation runs again
		invocation.getInputProgram().cleanText();
		invocation.getInputProgram().addText("q.");
		assertEquals("[q]", literals(models(invocation).get(0)).toString());
	}

	@Test
	public void aRunNeedsAnInputProgramAndASolver() throws Exception {
		try {
			// The invocation has no input program, so run refuses to start.
			DLVWrapper.getInstance().createInvocation("stubs/solver/dlv").run();
			fail();
		} catch (DLVInvocationException e) {
		}
		// The solver path names a file that does not exist in the empty temporary folder, so
		// starting the process fails with an IOException and the state stays READY.
		DLVInvocation invocation = DLVWrapper.getInstance().createInvocation(folder.getRoot() + "/none");
		invocation.setInputProgram(new DLVInputProgramImpl());
		try {
			invocation.run();
			fail();
		} catch (java.io.IOException e) {
		}
		assertEquals(DLVInvocationState.READY, invocation.getState());
		// This invocation gets no solver path, so run refuses to start.
		invocation = new DLVInvocationImpl(true);
		invocation.setInputProgram(new DLVInputProgramImpl());
		try {
			invocation.run();
			fail();
		} catch (DLVInvocationException e) {
		}
	}

	@Test
	public void theSecondDialectRunsOnItsSolver() throws Exception {
		DLVInvocation invocation = new DLVInvocationImpl(new File("stubs/solver/dlv2").getAbsolutePath(), true);
		DLVInputProgram program = new DLVInputProgramImpl();
		// This dialect writes disjunction as |. Since X > 1 holds only for 2, a(2) is the only
		// fact that chooses, which gives two answer sets.
		program.addText("a(1..2). b(X) | c(X) :- a(X), X > 1.");
		invocation.setInputProgram(program);
		Set<String> answerSets = new TreeSet<String>();
		for (Model model : models(invocation))
			answerSets.add(literals(model).toString());
		assertEquals("[[a(1), a(2), b(2)], [a(1), a(2), c(2)]]", answerSets.toString());
	}

	@Test
	public void functionTermsBecomeAtomsInsideTheLiteral() throws Exception {
		Model model = models(invocation("a(newid(X,Y)) :- b(X,Y).\nb(1,2).")).get(0);
		Literal literal = model.getPredicate("a").nextLiteral();
		// The function term newid(1,2) comes back as a NormalAtom nested inside the literal's
		// atom, not as a plain term.
		assertTrue(((NormalAtom) literal.getAtom()).getAttributeAt(0) instanceof NormalAtom);
		assertNotNull(model.getPredicate("b", 2));
		// Lookup with an arity separates b/2 from a b/1 that does not exist.
		assertNull(model.getPredicate("b", 1));
	}

}
