/*
 * Exercises the DLVServer API end to end with JUnit 4 tests that make no assertions, so a test
 * fails only when a call throws. SimpleTest reaches an already running server over TCP through a
 * DLVServerConnection. The two SPARQL tests start from a server executable path and go ontology,
 * queries, rewrite, build, data, run. The last test loads data, declares indexes, loads fourteen
 * Datalog encodings and runs each one by label. All four tests share the dlvserver field, but
 * JUnit builds a fresh LubmTest instance for each test method, so nothing set in one test is seen
 * by another.
 */
package it.cynotro.mat.dlvserver.test;

import it.cynotro.mat.dlvserver.DLVServerAPI;
import it.cynotro.mat.dlvserver.DLVServerAPIImpl;
import it.cynotro.mat.dlvserver.DLVServerConnection;
import it.cynotro.mat.dlvserver.exceptions.ConnectionException;
import it.cynotro.mat.dlvserver.exceptions.DLVServerException;
import it.cynotro.mat.dlvserver.exceptions.QueryException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * Integration tests. Each one needs a reachable server or a local server executable, plus the
 * input files it names.
 */
public class LubmTest {
	
	DLVServerAPI dlvserver;
	/**
	 * Read from the dlvserver.host system property, given on the command line as
	 * -Ddlvserver.host=..., and falling back to localhost when the property is absent; only
	 * SimpleTest uses it.
	 */
	String hostName = System.getProperty("dlvserver.host", "localhost");
	/**
	 * Fixed port with no property override; SimpleTest pairs it with hostName.
	 */
	int portNumber = 4790;
	
	/**
	 * Runs before each test but does nothing; all connection and process setup is written in the
	 * test bodies.
	 */
	@Before public void init() throws ConnectionException {
	}

	/**
	 * Steps go in order: program, query under label "l1", data, then a run by that label.
	 */
	@Test public void SimpleTest() throws FileNotFoundException, ConnectionException, DLVServerException {
		
		// The constructor opens the socket at once and throws ConnectionException if the server
		// cannot be reached, before any API call is made; command replies and error lines then
		// arrive on that one socket.
		DLVServerConnection conn = new DLVServerConnection(hostName, portNumber);
		dlvserver = new DLVServerAPIImpl(conn);
		// These absolute Windows paths tie the test to one checkout location, while the other
		// tests use absolute Unix paths or paths relative to the working directory.
		dlvserver.loadDatalogProgram("C:/Users/user/git/DLVServerAPIGitHub2/DLVServerAPI/testFiles/simpleTest/program.dlv");
		dlvserver.loadDatalogQuery("C:/Users/user/git/DLVServerAPIGitHub2/DLVServerAPI/testFiles/simpleTest/query.dlv", "l1");
		dlvserver.loadData("C:/Users/user/git/DLVServerAPIGitHub2/DLVServerAPI/testFiles/simpleTest/data.dlv");
		// The label must match the one given to loadDatalogQuery two lines up character for
		// character.
		dlvserver.run("l1", false);
		// Only this test and LubmTest end their session with exit.
		dlvserver.exit();
	}
	
	/**
	 * The ontology comes first, then each SPARQL query under its own label. rewriteQueries comes
	 * after all queries are loaded and before build.
	 */
	@Test public void QuerySingleQueriesTest() throws QueryException, IOException, DLVServerException {
		// A relative path like this one resolves against the working directory the tests run in,
		// as with the relative paths in LubmTest.
		dlvserver = new DLVServerAPIImpl("Executables/idlv-server-05-12-2018");
		
		dlvserver.loadOWLOntology("/home/user/git/DLVServerAPI/DLVServerAPI/testFiles/lubm/univ-bench.owl");
		
		// Selects graduate students who take one given course; the course IRI sits on its own
		// line, which SPARQL reads as plain whitespace.
		String query1 = "PREFIX rdf: <http://www.w3.org/1999/02/22-rdf-syntax-ns#>\n" + 
				"PREFIX ub: <http://swat.cse.lehigh.edu/onto/univ-bench.owl#>\n" + 
				"SELECT ?X\n" + 
				"WHERE\n" + 
				"{?X rdf:type ub:GraduateStudent .\n" + 
				"  ?X ub:takesCourse\n" + 
				"<http://www.Department0.University0.edu/GraduateCourse0>}";
		
		dlvserver.loadSPARQLQuery(query1, "query1");
		
		// The tabs after each newline are only whitespace to SPARQL; the three variables X, Y and
		// Z are joined through memberOf, subOrganizationOf and undergraduateDegreeFrom.
		String query2 = "PREFIX rdf: <http://www.w3.org/1999/02/22-rdf-syntax-ns#>\n" + 
				"	PREFIX ub: <http://swat.cse.lehigh.edu/onto/univ-bench.owl#>\n" + 
				"	SELECT ?X ?Y ?Z\n" + 
				"	WHERE\n" + 
				"	{?X rdf:type ub:GraduateStudent .\n" + 
				"	  ?Y rdf:type ub:University .\n" + 
				"	  ?Z rdf:type ub:Department .\n" + 
				"	  ?X ub:memberOf ?Z .\n" + 
				"	  ?Z ub:subOrganizationOf ?Y .\n" + 
				"	  ?X ub:undergraduateDegreeFrom ?Y}";
		
		dlvserver.loadSPARQLQuery(query2, "query2");
				
				// Finds publications by one given author; the trailing empty string adds nothing
				// to the query text.
				String query3 = "PREFIX rdf: <http://www.w3.org/1999/02/22-rdf-syntax-ns#>\n" + 
						"	PREFIX ub: <http://swat.cse.lehigh.edu/onto/univ-bench.owl#>\n" + 
						"	SELECT ?X\n" + 
						"	WHERE\n" + 
						"	{?X rdf:type ub:Publication .\n" + 
						"	 ?X ub:publicationAuthor \n" + 
						"	<http://www.Department0.University0.edu/AssistantProfessor0>}\n" + 
						"";
				dlvserver.loadSPARQLQuery(query3, "query3");
				
				dlvserver.rewriteQueries();
				
				// build and the loadData call below receive the same data file path.
				dlvserver.build("/home/user/git/DLVServerAPI/DLVServerAPI/testFiles/lubm/univ_5.data");
				
				dlvserver.loadData("/home/user/git/DLVServerAPI/DLVServerAPI/testFiles/lubm/univ_5.data");
				// Queries run by label in any order. query2 is loaded but never run.
				dlvserver.run("query3", false);
				dlvserver.run("query1", false);
	}

	/**
	 * The same three queries are loaded together under one label, "all", and run in a single call.
	 */
	@Test public void QueryMultiplesQueriesTest() throws QueryException, IOException, DLVServerException {
		dlvserver = new DLVServerAPIImpl("Executables/idlv-server-05-12-2018");
		
		dlvserver.loadOWLOntology("/home/user/git/DLVServerAPI/DLVServerAPI/testFiles/lubm/univ-bench.owl");
		
		String query1 = "PREFIX rdf: <http://www.w3.org/1999/02/22-rdf-syntax-ns#>\n" + 
				"PREFIX ub: <http://swat.cse.lehigh.edu/onto/univ-bench.owl#>\n" + 
				"SELECT ?X\n" + 
				"WHERE\n" + 
				"{?X rdf:type ub:GraduateStudent .\n" + 
				"  ?X ub:takesCourse\n" + 
				"<http://www.Department0.University0.edu/GraduateCourse0>}";
		
		String query2 = "PREFIX rdf: <http://www.w3.org/1999/02/22-rdf-syntax-ns#>\n" + 
				"	PREFIX ub: <http://swat.cse.lehigh.edu/onto/univ-bench.owl#>\n" + 
				"	SELECT ?X ?Y ?Z\n" + 
				"	WHERE\n" + 
				"	{?X rdf:type ub:GraduateStudent .\n" + 
				"	  ?Y rdf:type ub:University .\n" + 
				"	  ?Z rdf:type ub:Department .\n" + 
				"	  ?X ub:memberOf ?Z .\n" + 
				"	  ?Z ub:subOrganizationOf ?Y .\n" + 
				"	  ?X ub:undergraduateDegreeFrom ?Y}";
		
		String query3 = "PREFIX rdf: <http://www.w3.org/1999/02/22-rdf-syntax-ns#>\n" + 
						"	PREFIX ub: <http://swat.cse.lehigh.edu/onto/univ-bench.owl#>\n" + 
						"	SELECT ?X\n" + 
						"	WHERE\n" + 
						"	{?X rdf:type ub:Publication .\n" + 
						"	 ?X ub:publicationAuthor \n" + 
						"	<http://www.Department0.University0.edu/AssistantProfessor0>}\n" + 
						"";
				
		// Unlike the single-query test, query2 is part of the run here, since all three queries
		// sit under the one label "all".
		List<String> queries = new ArrayList<String>();
		queries.add(query1);
		queries.add(query2);
		queries.add(query3);
		
		dlvserver.loadSPARQLQueries(queries, "all");
				
				dlvserver.rewriteQueries();
				
				dlvserver.build("/home/user/git/DLVServerAPI/DLVServerAPI/testFiles/lubm/univ_5.data");
				
				dlvserver.loadData("/home/user/git/DLVServerAPI/DLVServerAPI/testFiles/lubm/univ_5.data");
				dlvserver.run("all", false);
	}
	
	/**
	 * Declared void, so this is a test method that merely shares the class name, not a
	 * constructor.
	 */
	@Test public void LubmTest() throws DLVServerException {
		
		// Relative paths resolve against the working directory the tests run in.
		dlvserver.loadData("../testFiles/lubm/univ_5.data", true);
		
		// For predicates given 1, the last argument is always "0". For those given 2 it is "0" or
		// "1", and memberof, suborganizationof and worksfor get both.
		dlvserver.createIndex("course", 1, "0");
		dlvserver.createIndex("department", 1, "0");
		dlvserver.createIndex("emailaddress", 2, "0");
		dlvserver.createIndex("graduatestudent", 1, "0");
		dlvserver.createIndex("memberof", 2, "0");
		dlvserver.createIndex("memberof", 2, "1");
		dlvserver.createIndex("name", 2, "0");
		dlvserver.createIndex("publication", 1, "0");
		dlvserver.createIndex("publicationauthor", 2, "1");
		dlvserver.createIndex("researchgroup", 1, "0");
		// Here "1" is declared before "0", the reverse of the order used for memberof and
		// worksfor.
		dlvserver.createIndex("suborganizationof", 2, "1");
		dlvserver.createIndex("suborganizationof", 2, "0");
		dlvserver.createIndex("takescourse", 2, "1");
		dlvserver.createIndex("teacherof", 2, "0");
		dlvserver.createIndex("teachingassistant", 1, "0");
		dlvserver.createIndex("telephone", 2, "0");
		dlvserver.createIndex("university", 1, "0");
		dlvserver.createIndex("worksfor", 2, "0");
		dlvserver.createIndex("worksfor", 2, "1");
		dlvserver.createIndex("undergraduatedegreefrom", 2, "0");
		
		// Each label qN points at the encoding in folder queryN, and run uses the same labels.
		dlvserver.loadDatalogQuery("../testFiles/problems/lubm_uba/query1/encoding.clipper.simulazione.no-ann-idx.asp", "q1");
		dlvserver.loadDatalogQuery("../testFiles/problems/lubm_uba/query2/encoding.clipper.simulazione.no-ann-idx.asp", "q2");
		dlvserver.loadDatalogQuery("../testFiles/problems/lubm_uba/query3/encoding.clipper.simulazione.no-ann-idx.asp", "q3");
		dlvserver.loadDatalogQuery("../testFiles/problems/lubm_uba/query4/encoding.clipper.simulazione.no-ann-idx.asp", "q4");
		dlvserver.loadDatalogQuery("../testFiles/problems/lubm_uba/query5/encoding.clipper.simulazione.no-ann-idx.asp", "q5");
		dlvserver.loadDatalogQuery("../testFiles/problems/lubm_uba/query6/encoding.clipper.simulazione.no-ann-idx.asp", "q6");
		dlvserver.loadDatalogQuery("../testFiles/problems/lubm_uba/query7/encoding.clipper.simulazione.no-ann-idx.asp", "q7");
		dlvserver.loadDatalogQuery("../testFiles/problems/lubm_uba/query8/encoding.clipper.simulazione.no-ann-idx.asp", "q8");
		dlvserver.loadDatalogQuery("../testFiles/problems/lubm_uba/query9/encoding.clipper.simulazione.no-ann-idx.asp", "q9");
		dlvserver.loadDatalogQuery("../testFiles/problems/lubm_uba/query10/encoding.clipper.simulazione.no-ann-idx.asp", "q10");
		dlvserver.loadDatalogQuery("../testFiles/problems/lubm_uba/query11/encoding.clipper.simulazione.no-ann-idx.asp", "q11");
		dlvserver.loadDatalogQuery("../testFiles/problems/lubm_uba/query12/encoding.clipper.simulazione.no-ann-idx.asp", "q12");
		dlvserver.loadDatalogQuery("../testFiles/problems/lubm_uba/query13/encoding.clipper.simulazione.no-ann-idx.asp", "q13");
		dlvserver.loadDatalogQuery("../testFiles/problems/lubm_uba/query14/encoding.clipper.simulazione.no-ann-idx.asp", "q14");

		// Runs go one at a time from q1 to q14 in numeric order, each naming a label loaded in the
		// block above.
		dlvserver.run("q1",false);
		dlvserver.run("q2", false);
		dlvserver.run("q3", false);
		dlvserver.run("q4", false);
		dlvserver.run("q5", false);
		dlvserver.run("q6", false);
		dlvserver.run("q7", false);
		dlvserver.run("q8", false);
		dlvserver.run("q9", false);
		dlvserver.run("q10", false);
		dlvserver.run("q11", false);
		dlvserver.run("q12", false);
		dlvserver.run("q13", false);
		dlvserver.run("q14", false);
	
		// reset comes before exit, which is the last call on the server.
		dlvserver.reset();
		dlvserver.exit();
	}
	
}
