/*
 * Starts the Spring Boot AspWideBackendService once for the class, on a port the server picks and
 * with its storage in a class-wide temporary folder. Each request goes over HTTP through one
 * shared RestTemplate, and JSON replies are read as maps and lists. The helper atoms turns the
 * models of an execution result into a set of answer sets, each a set of strings, so the order of
 * models and atoms does not matter. The helper verdicts lists the passed flag of each test result
 * in order. The server and its storage are shared, so files and run configurations that one test
 * writes stay for the others.
 */
package it.cynotro.mat.aspwide.service;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.boot.SpringApplication;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.web.client.RestTemplate;

/**
 * The routes of the web back end, each through the running service on a free port.
 */
public class AspWideBackendServiceTest {

	@ClassRule
	public static TemporaryFolder storage = new TemporaryFolder();
	private static ConfigurableApplicationContext service;
	private static String url;
	private static final RestTemplate rest = new RestTemplate();

	@BeforeClass
	public static void start() {
		// With port 0 the server picks a free port, which it then publishes as local.server.port.
		service = SpringApplication.run(AspWideBackendService.class, "--server.port=0", "--aspwide.storage=" + storage.getRoot());
		url = "http://localhost:" + service.getEnvironment().getProperty("local.server.port");
	}

	@AfterClass
	public static void stop() {
		// Closing the context also stops the embedded server.
		service.close();
	}

	private static Map<?, ?> post(String path, Object body) {
		// The reply is read as a Map; with its default error handler, RestTemplate throws on a 4xx
		// or 5xx status.
		return rest.postForObject(url + path, body, Map.class);
	}

	private static Set<?> atoms(Map<?, ?> executionResult) {
		// Each atom becomes its name followed by the list form of its terms: an atom c with terms
		// 1 and f(1,"s t") gives "c[1, f(1,\"s t\")]", and b with no terms gives "b[]".
		return ((List<?>) executionResult.get("models")).stream().map(m -> ((List<?>) ((Map<?, ?>) m).get("atoms")).stream()
				.map(a -> ((Map<?, ?>) a).get("name") + "" + ((Map<?, ?>) a).get("terms")).collect(Collectors.toSet())).collect(Collectors.toSet());
	}

	private static List<?> verdicts(Map<?, ?> testSuiteResult) {
		// In the last test 15 entries come back for 13 + 2 assertions, so there is one entry per
		// assertion.
		return ((List<?>) testSuiteResult.get("testResults")).stream().map(r -> ((Map<?, ?>) r).get("passed")).collect(Collectors.toList());
	}

	@Test
	public void validateGivesTheErrorsOfAWrongProgramAndNoneForARightOne() {
		// X is bound by the positive literal b(X), so this program has no errors.
		assertEquals(List.of(), post("/development/validate", Map.of("content", "a(X) :- b(X), not c(X).")).get("errors"));
		assertEquals(List.of("line 1, column 1: variable X is not safe in a(X) :- not c(X)."),
				post("/development/validate", Map.of("content", "a(X) :- not c(X).")).get("errors"));
	}

	@Test
	public void testRunsAnAnnotatedSuite() {
		// With input item(1), the answer sets are {in(1)} and {out(1)}: trueInExactly(1, {in(1)})
		// holds and noAnswerSet does not, giving true then false.
		String suite = "%** @rule(name = \"guess\") **%\nin(X) | out(X) :- item(X).\n"
				+ "%** @test(name = \"t\", scope = [\"guess\"], input = \"item(1).\", assert = [@trueInExactly(1, {in(1)}), @noAnswerSet()]) **%\n";
		Map<?, ?> result = post("/development/test", Map.of("content", suite));
		assertEquals(List.of(), result.get("testErrors"));
		assertEquals(List.of(true, false), verdicts(result));
	}

	@Test
	public void executeReturnsTheAnswerSetsOfEachSolver() {
		String program = "a(1) | b. c(X, f(X, \"s t\")) :- a(X).";
		// The disjunction gives two answer sets, and c is derived only in the one holding a(1).
		Set<?> answerSets = Set.of(Set.of("a[1]", "c[1, f(1,\"s t\")]"), Set.of("b[]"));
		assertEquals(answerSets, atoms(post("/execution/execute", Map.of("content", program))));
		// The same answer sets are expected from the default solver and from CLINGO.
		assertEquals(answerSets, atoms(post("/execution/execute", Map.of("content", program, "solverType", "CLINGO"))));
	}

	@Test
	public void filesKeepTheFolderTreeAndRunConfigurationsRunTheirFiles() {
		// Creates folder lib under the root; the following calls address a parent or a file by its
		// uuid.
		rest.postForLocation(url + "/files/root", Map.of("uuid", "lib", "name", "lib", "path", "lib"));
		rest.postForLocation(url + "/files/lib", Map.of("uuid", "p", "name", "p.lp", "path", "lib/p.lp", "content", "p(1)."));
		// Replaces the content of file p, so later runs see p(2) and its test annotation, not
		// p(1).
		rest.put(url + "/files/p", Map.of("uuid", "p", "name", "p.lp", "path", "lib/p.lp",
				"content", "p(2).\n%** @test(name = \"t\", assert = [@trueInAll({p(2)})]) **%"));
		Map<?, ?> config = Map.of("name", "run", "files", List.of("lib/p.lp"), "solverType", "CLINGO");
		// The configurations are posted as a list and must read back equal.
		rest.postForLocation(url + "/files/configurations", List.of(config));
		assertEquals(List.of(config), rest.getForObject(url + "/files/configurations", List.class));
		// The run configuration runs lib/p.lp as last saved, so the only answer set is {p(2)}.
		assertEquals(Set.of(Set.of("p[2]")), atoms(post("/execution/execute/runconfig", config)));
		assertEquals(List.of(true), verdicts(post("/development/test/runconfig", config)));
		// Deleting folder lib by its uuid removes its file too, leaving the root with no children.
		rest.exchange(url + "/files/delete/lib", HttpMethod.PUT, new HttpEntity<>(Map.of()), Void.class);
		assertEquals(List.of(), rest.getForObject(url + "/files", Map.class).get("children"));
	}

	@Test
	public void stopEndsTheRunningExecutions() throws Exception {
		// pigeonhole: 13 pigeons in 12 holes takes the solvers far longer than this test waits
		String hard = "p(1..13). h(1..12). 1 {in(P,H) : h(H)} 1 :- p(P). :- in(P1,H), in(P2,H), P1 < P2.";
		// Each request blocks until its run ends, so both are sent from other threads.
		CompletableFuture<Map<?, ?>> dlv2 = CompletableFuture.supplyAsync(() -> post("/execution/execute", Map.of("content", hard)));
		CompletableFuture<Map<?, ?>> clingo = CompletableFuture.supplyAsync(() -> post("/execution/execute", Map.of("content", hard, "solverType", "CLINGO")));
		// stop again until both have answered, in case a run had not started yet
		for(long end = System.currentTimeMillis() + 20000; !(dlv2.isDone() && clingo.isDone()) && System.currentTimeMillis() < end;) {
			Thread.sleep(1000);
			// Posted once a second, for at most 20 s.
			rest.postForLocation(url + "/execution/execute/stop", null);
		}
		// A stopped run reports UNKNOWN; get waits at most one more second for the reply.
		assertEquals("UNKNOWN", dlv2.get(1, TimeUnit.SECONDS).get("result"));
		assertEquals("UNKNOWN", clingo.get(1, TimeUnit.SECONDS).get("result"));
	}

	@Test
	public void aTestThatCannotRunGivesItsError() {
		// The first test names a missing file; the second gives an input whose run fails in the
		// solver, so only its test name is checked.
		String suite = "%** @test(name = \"file\", programFiles = [\"none.lp\"], assert = [@noAnswerSet()])"
				+ " @test(name = \"solver\", input = \"a(X).\", assert = [@noAnswerSet()]) **%";
		List<?> errors = (List<?>) post("/development/test", Map.of("content", suite)).get("testErrors");
		assertEquals(Map.of("testName", "file", "message", "file none.lp not found"), errors.get(0));
		assertEquals("solver", ((Map<?, ?>) errors.get(1)).get("testName"));
	}

	/**
	 * Answer sets {a, c} and {b}; the second test adds a weak constraint, so {b} is optimal.
	 */
	@Test
	public void eachAssertionKindGivesItsVerdict() {
		// Trace over {a, c} and {b}: noAnswerSet false, trueInAll c false, trueInAtLeast 1 of a,c
		// true, trueInAtMost 0 of b false, trueInExactly 1 of b true, falseInAll d true,
		// falseInAtLeast 2 of a false, falseInAtMost 1 of c true, falseInExactly 1 of a,c true.
		// Then constraintForAll ":- a, b." is true, constraintInAtLeast 2 ":- c." false,
		// constraintInAtMost 1 true, and constraintInExactly 1 ":- b." true. With {b} the optimum,
		// bestModelCost 0 is true and 2 is false.
		String suite = "a | b. c :- a.\n%** @test(name = \"kinds\", assert = [@noAnswerSet(), @trueInAll({c}), @trueInAtLeast(1, {a, c}),"
				+ " @trueInAtMost(0, {b}), @trueInExactly(1, {b}), @falseInAll({d}), @falseInAtLeast(2, {a}), @falseInAtMost(1, {c}),"
				+ " @falseInExactly(1, {a, c}), @constraintForAll(\":- a, b.\"), @constraintInAtLeast(2, \":- c.\"),"
				+ " @constraintInAtMost(1, \":- c.\"), @constraintInExactly(1, \":- b.\")])\n"
				+ " @test(name = \"cost\", input = \":~ a. [2@1]\", assert = [@bestModelCost(0, 1), @bestModelCost(2, 1)]) **%";
		Map<?, ?> result = post("/development/test", Map.of("content", suite));
		assertEquals(List.of(false, false, true, false, true, true, false, true, true, true, false, true, true, true, false), verdicts(result));
	}
}
