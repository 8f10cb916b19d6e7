/*
 * Drives DLVServerAPIImpl against a server process in three set-ups: console mode on the
 * executable, a TCP connection to a process started on a free port, and the plain constructor for
 * OWL ontologies with SPARQL queries. listen adds every output answer to answers and every result
 * line starting with ERROR to errors, and the assertions read these lists after each call. The
 * order the calls follow is load, run, then reset or exit, with data between startLoadData and
 * endLoadData in the labelled job.
 */
package it.cynotro.mat.dlvserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the jobs of the solver server API on the server named by the property dlvserver.path
 * (stubs/dlvserver/server when it is not set), through its console and over TCP.
 */
public class DLVServerAPITest {

	/**
	 * The server path comes from dlvserver.path or the default relative path, made absolute so the
	 * process can start from any working directory.
	 */
	static final String SERVER = new File(System.getProperty("dlvserver.path", "stubs/dlvserver/server")).getAbsolutePath();

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * JUnit creates a new instance for each test method, so both lists start empty in every test.
	 */
	List<String> answers = new ArrayList<>(), errors = new ArrayList<>();

	/**
	 * Writes the text to a new file in the temporary folder and returns its path, which the load
	 * calls take.
	 */
	String file(String name, String text) throws IOException {
		return Files.write(folder.newFile(name).toPath(), text.getBytes()).toString();
	}

	void listen(DLVServerAPIImpl api) {
		api.addResultsOutputHandler(answers::add);
		api.addResultsHandler(line -> { if (line.startsWith("ERROR")) errors.add(line); });
	}

	/** Loads a program, data and a query labelled l1; runs l1, then the program; resets and exits. */
	void job(DLVServerAPIImpl api) throws Exception {
		listen(api);
		api.loadDatalogProgram(file("program.dlv", "reach(X,Y) :- edge(X,Y).\nreach(X,Z) :- reach(X,Y), edge(Y,Z).\n"));
		api.startLoadData();
		api.loadData(file("data.dlv", "edge(a,b). edge(b,c). edge(c,d).\n"));
		api.endLoadData();
		api.loadDatalogQuery(file("query.dlv", "reach(a,X)?\n"), "l1");
		// reach(a,X) over the chain a-b-c-d has the answers b, c and d, so run reports 3.
		assertEquals(3, api.run("l1", false));
		// Sorting makes the comparison independent of the order in which answers arrive.
		Collections.sort(answers);
		assertEquals(Arrays.asList("b", "c", "d"), answers);
		api.run();
		// The whole program adds 3 edge facts and 6 reach atoms (ab, ac, ad, bc, bd, cd) to the 3
		// earlier answers, 12 entries.
		assertTrue(answers.toString(), answers.contains("reach(a,d)") && answers.size() == 3 + 9);
		assertEquals(Collections.emptyList(), errors);
		api.reset();
		// reset drops the query, so running l1 again gives -1 and exactly one error line.
		assertEquals(-1, api.run("l1"));
		assertEquals(Arrays.asList("ERROR: no query labelled l1"), errors);
		api.exit();
	}

	@Test(timeout = 60000)
	public void consoleServerLoadsRunsByLabelResetsAndExits() throws Exception {
		job(new DLVServerAPIImpl(SERVER, true));
	}

	@Test(timeout = 60000)
	public void tcpServerLoadsRunsByLabelResetsAndExits() throws Exception {
		// --port=0 lets the server choose a free port, which it prints as its first line on
		// standard output.
		Process server = new ProcessBuilder(SERVER, "--port=0").start();
		try {
			int port = Integer.parseInt(new BufferedReader(new InputStreamReader(server.getInputStream())).readLine());
			job(new DLVServerAPIImpl(new DLVServerConnection("localhost", port)));
		} finally {
			// The process is destroyed even when the job fails, so no server is left running.
			server.destroy();
		}
	}

	@Test(timeout = 60000)
	public void owlOntologyAndSparqlQueriesAreRewrittenLoadedAndRun() throws Exception {
		String owl = file("univ.owl", "<rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\""
				+ " xmlns:rdfs=\"http://www.w3.org/2000/01/rdf-schema#\" xmlns:owl=\"http://www.w3.org/2002/07/owl#\">\n"
				+ "<owl:Class rdf:ID=\"GraduateStudent\"><rdfs:subClassOf rdf:resource=\"#Student\"/></owl:Class>\n"
				+ "<owl:ObjectProperty rdf:ID=\"headOf\"><rdfs:subPropertyOf rdf:resource=\"#worksFor\"/></owl:ObjectProperty>\n"
				+ "</rdf:RDF>\n");
		String data = file("univ.data", "graduatestudent(\"u/s1\"). student(\"u/s2\"). student(\"u/s3\").\n"
				+ "takescourse(\"u/s1\",\"u/c0\"). takescourse(\"u/s2\",\"u/c0\"). headof(\"u/p\",\"u/d\").\n");
		DLVServerAPIImpl api = new DLVServerAPIImpl(SERVER);
		listen(api);
		api.loadOWLOntology(owl);
		api.loadSPARQLQuery("PREFIX rdf: <http://www.w3.org/1999/02/22-rdf-syntax-ns#>\nPREFIX ub: <http://u/o#>\n"
				+ "SELECT ?X\nWHERE\n{?X rdf:type ub:Student .\n  ?X ub:takesCourse\n<u/c0>}", "query1");
		// Both queries are loaded under the one label "all", so running it counts their answers
		// together.
		api.loadSPARQLQueries(Arrays.asList("SELECT ?X ?Y WHERE {?X ub:worksFor ?Y}", "SELECT ?X ?Y WHERE {?X ub:takesCourse ?Y}"), "all");
		// Queries are rewritten after all of them are loaded, and building and loading data
		// follow.
		api.rewriteQueries();
		api.build(data);
		api.build(data, DLVServerAPI.BUILD_POLICY.OPTIMIZE_MEMORY);
		api.loadData(data);
		// s2 is a student and s1 a graduate student, a subclass of Student, and both take c0, so 2
		// answers; s3 takes no course.
		assertEquals(2, api.run("query1", false));
		// headOf is a subproperty of worksFor, giving 1 answer, and takesCourse gives 2, so 3 in
		// all.
		assertEquals(3, api.run("all", false));
		assertEquals(Collections.emptyList(), errors);
		api.exit();
	}

	@Test(timeout = 60000)
	public void queriesAddedAfterTheOntologyIsLoadedAgainAreTheOnesRewritten() throws Exception {
		String owl = file("univ.owl", "<rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\""
				+ " xmlns:rdfs=\"http://www.w3.org/2000/01/rdf-schema#\" xmlns:owl=\"http://www.w3.org/2002/07/owl#\">\n"
				+ "<owl:Class rdf:ID=\"GraduateStudent\"><rdfs:subClassOf rdf:resource=\"#Student\"/></owl:Class>\n"
				+ "</rdf:RDF>\n");
		String data = file("univ.data", "graduatestudent(\"u/s1\"). student(\"u/s2\"). takescourse(\"u/s1\",\"u/c0\").\n");
		DLVServerAPIImpl api = new DLVServerAPIImpl(SERVER);
		listen(api);
		api.loadOWLOntology(owl);
		api.loadSPARQLQuery("SELECT ?X ?Y WHERE {?X ub:takesCourse ?Y}", "query1");
		api.loadOWLOntology(owl);
		api.loadSPARQLQuery("PREFIX rdf: <http://www.w3.org/1999/02/22-rdf-syntax-ns#>\nPREFIX ub: <http://u/o#>\n"
				+ "SELECT ?X WHERE {?X rdf:type ub:Student}", "query1");
		api.rewriteQueries();
		api.loadData(data);
		// Two answers, s1 and s2 as students, show that the second query1 replaced the first;
		// takesCourse would give only 1 here.
		assertEquals(2, api.run("query1", false));
		assertEquals(Collections.emptyList(), errors);
		api.exit();
	}
}
