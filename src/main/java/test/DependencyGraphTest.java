/*
 * Parses small disjunctive logic programs written as strings and checks the dependency graphs
 * built from them. Each test turns source text into a Program with getProgram, asks a
 * DependencyGraph factory method for one kind of graph, casts it to the concrete class, and
 * asserts which edges exist between predicates named by plain strings. The asserted edges run from
 * a body predicate to a head predicate, and aggregate literals are reported through separate
 * aggregate edge queries. The last tests check how the strongly connected component graph groups
 * atoms and whether it calls a program stratified. main parses one file from disk and prints
 * whether that program is stratified.
 */
package test;

import it.cynotro.mat.dlv.parser.Builder;
import it.cynotro.mat.dlv.parser.Director;
import it.cynotro.mat.dlv.parser.ParseException;
import it.cynotro.mat.dlv.program.Atom;
import it.cynotro.mat.dlv.program.Program;
import it.cynotro.mat.wrapper.DLVInvocationImpl;
import it.cynotro.mat.wrapper.util.dependencygraph.CompleteGraph;
import it.cynotro.mat.wrapper.util.dependencygraph.DependencyGraph;
import it.cynotro.mat.wrapper.util.dependencygraph.PositiveGraph;
import it.cynotro.mat.wrapper.util.dependencygraph.StronglyConnectedComponentGraph;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.junit.Assert;
import org.junit.Test;

public class DependencyGraphTest {

	boolean trace = false;
	
	/**
	 * Checks the positive graph for five rules. Edges go from body to head: c(X) :- d(X) gives d
	 * to c and never c to d. A body literal under "not" gives no positive edge either way, while
	 * the strongly negated -f(X) still gives f to e. In the disjunctive rule, every head predicate
	 * a_d, b_d, c_d gets an edge from each positive body predicate a and u, and none from the
	 * negated ciccio. In the aggregate rule, a sits outside the aggregate and gives a plain edge
	 * to aggrHead.
	 */
	@Test
	public void positiveGraphTest() throws UnsupportedEncodingException, ParseException {
		// The same program text is used by the next two tests, so the three graph kinds can be
		// compared on identical edge queries.
		String code = "a(X) :- not b(X)." + 
				"e(X) :- -f(X)." +
				"a_d v b_d v c_d :- a(X), u(X,Y), not ciccio(Y,X)." + 
				"aggrHead :- 44 = #count {X1: inAggregate(X1, X2), inAggregate2(X1), not inAggregate3(X1)}, a(X)." +
				"c(X) :- d(X).";
		Program p = getProgram(code);
		// The factory's declared return type is DependencyGraph, so the cast expects a
		// PositiveGraph; any other class would throw ClassCastException and fail the test.
		PositiveGraph graph = (PositiveGraph) DependencyGraph.createPositiveGraph(p);
		Assert.assertTrue(!graph.hasPositiveEdge("a", "b"));
		Assert.assertTrue(!graph.hasPositiveEdge("b", "a"));
		Assert.assertTrue(!graph.hasPositiveEdge("c", "d"));
		Assert.assertTrue(graph.hasPositiveEdge("d", "c"));
		Assert.assertTrue(!graph.hasPositiveEdge("e", "f"));
		Assert.assertTrue(graph.hasPositiveEdge("f", "e"));
		
		Assert.assertTrue(!graph.hasPositiveEdge("a_d", "a"));
		Assert.assertTrue(graph.hasPositiveEdge("a", "a_d"));
		Assert.assertTrue(!graph.hasPositiveEdge("b_d", "a"));
		Assert.assertTrue(graph.hasPositiveEdge("a", "b_d"));
		Assert.assertTrue(!graph.hasPositiveEdge("c_d", "a"));
		Assert.assertTrue(graph.hasPositiveEdge("a", "c_d"));
		
		Assert.assertTrue(!graph.hasPositiveEdge("a_d", "u"));
		Assert.assertTrue(graph.hasPositiveEdge("u", "a_d"));
		Assert.assertTrue(!graph.hasPositiveEdge("b_d", "u"));
		Assert.assertTrue(graph.hasPositiveEdge("u", "b_d"));
		Assert.assertTrue(!graph.hasPositiveEdge("c_d", "u"));
		Assert.assertTrue(graph.hasPositiveEdge("u", "c_d"));
		
		Assert.assertTrue(!graph.hasPositiveEdge("a_d", "ciccio"));
		Assert.assertTrue(!graph.hasPositiveEdge("ciccio", "a_d"));
		Assert.assertTrue(!graph.hasPositiveEdge("b_d", "ciccio"));
		Assert.assertTrue(!graph.hasPositiveEdge("ciccio", "b_d"));
		Assert.assertTrue(!graph.hasPositiveEdge("c_d", "ciccio"));
		Assert.assertTrue(!graph.hasPositiveEdge("ciccio", "c_d"));
		
		Assert.assertTrue(graph.hasPositiveEdge("a", "aggrHead"));
		Assert.assertTrue(!graph.hasPositiveEdge("aggrHead", "a"));
		Assert.assertTrue(!graph.hasPositiveEdge("inAggregate", "aggrHead"));
		Assert.assertTrue(!graph.hasPositiveEdge("aggrHead", "inAggregate"));
		
		// Predicates inside the #count set are answered only by hasAggregatePositiveEdge and never
		// by hasPositiveEdge, so the two queries are kept separate.
		Assert.assertTrue(graph.hasAggregatePositiveEdge("inAggregate", "aggrHead"));
		Assert.assertTrue(!graph.hasAggregatePositiveEdge("aggrHead", "inAggregate")); 
		
		Assert.assertTrue(!graph.hasPositiveEdge("inAggregate2", "aggrHead"));
		Assert.assertTrue(!graph.hasPositiveEdge("aggrHead", "inAggregate2"));
		
		Assert.assertTrue(graph.hasAggregatePositiveEdge("inAggregate2", "aggrHead"));
		Assert.assertTrue(!graph.hasAggregatePositiveEdge("aggrHead", "inAggregate2")); 
		
		Assert.assertTrue(!graph.hasPositiveEdge("inAggregate3", "aggrHead"));  //it is negative
		Assert.assertTrue(!graph.hasPositiveEdge("aggrHead", "inAggregate3"));
		
		Assert.assertTrue(!graph.hasAggregatePositiveEdge("inAggregate3", "aggrHead"));  //it is negative
		Assert.assertTrue(!graph.hasAggregatePositiveEdge("aggrHead", "inAggregate3")); 
	}
	
	/**
	 * Runs the same program through the complete graph. It gives the same answers to the positive
	 * and aggregate-positive queries as the positive graph, and in addition records negated
	 * literals inside an aggregate.
	 */
	@Test
	public void completeGraphTest() throws UnsupportedEncodingException, ParseException {
		String code = "a(X) :- not b(X)." + 
				"e(X) :- -f(X)." +
				"a_d v b_d v c_d :- a(X), u(X,Y), not ciccio(Y,X)." + 
				"aggrHead :- 44 = #count {X1: inAggregate(X1, X2), inAggregate2(X1), not inAggregate3(X1)}, a(X)." +
				"c(X) :- d(X).";
		Program p = getProgram(code);
		CompleteGraph graph = (CompleteGraph) DependencyGraph.createCompleteGraph(p);
		Assert.assertTrue(!graph.hasPositiveEdge("a", "b"));
		Assert.assertTrue(!graph.hasPositiveEdge("b", "a"));
		Assert.assertTrue(!graph.hasPositiveEdge("c", "d"));
		Assert.assertTrue(graph.hasPositiveEdge("d", "c"));
		Assert.assertTrue(!graph.hasPositiveEdge("e", "f"));
		Assert.assertTrue(graph.hasPositiveEdge("f", "e"));
		
		Assert.assertTrue(!graph.hasPositiveEdge("a_d", "a"));
		Assert.assertTrue(graph.hasPositiveEdge("a", "a_d"));
		Assert.assertTrue(!graph.hasPositiveEdge("b_d", "a"));
		Assert.assertTrue(graph.hasPositiveEdge("a", "b_d"));
		Assert.assertTrue(!graph.hasPositiveEdge("c_d", "a"));
		Assert.assertTrue(graph.hasPositiveEdge("a", "c_d"));
		
		Assert.assertTrue(!graph.hasPositiveEdge("a_d", "u"));
		Assert.assertTrue(graph.hasPositiveEdge("u", "a_d"));
		Assert.assertTrue(!graph.hasPositiveEdge("b_d", "u"));
		Assert.assertTrue(graph.hasPositiveEdge("u", "b_d"));
		Assert.assertTrue(!graph.hasPositiveEdge("c_d", "u"));
		Assert.assertTrue(graph.hasPositiveEdge("u", "c_d"));
		
		Assert.assertTrue(!graph.hasPositiveEdge("a_d", "ciccio"));
		Assert.assertTrue(!graph.hasPositiveEdge("ciccio", "a_d"));
		Assert.assertTrue(!graph.hasPositiveEdge("b_d", "ciccio"));
		Assert.assertTrue(!graph.hasPositiveEdge("ciccio", "b_d"));
		Assert.assertTrue(!graph.hasPositiveEdge("c_d", "ciccio"));
		Assert.assertTrue(!graph.hasPositiveEdge("ciccio", "c_d"));
		
		Assert.assertTrue(graph.hasPositiveEdge("a", "aggrHead"));
		Assert.assertTrue(!graph.hasPositiveEdge("aggrHead", "a"));
		Assert.assertTrue(!graph.hasPositiveEdge("inAggregate", "aggrHead"));
		Assert.assertTrue(!graph.hasPositiveEdge("aggrHead", "inAggregate"));
		
		Assert.assertTrue(graph.hasAggregatePositiveEdge("inAggregate", "aggrHead"));
		Assert.assertTrue(!graph.hasAggregatePositiveEdge("aggrHead", "inAggregate")); 
		
		Assert.assertTrue(!graph.hasPositiveEdge("inAggregate2", "aggrHead"));
		Assert.assertTrue(!graph.hasPositiveEdge("aggrHead", "inAggregate2"));
		
		Assert.assertTrue(graph.hasAggregatePositiveEdge("inAggregate2", "aggrHead"));
		Assert.assertTrue(!graph.hasAggregatePositiveEdge("aggrHead", "inAggregate2")); 
		
		Assert.assertTrue(!graph.hasPositiveEdge("inAggregate3", "aggrHead")); 
		Assert.assertTrue(!graph.hasPositiveEdge("aggrHead", "inAggregate3"));
		
		Assert.assertTrue(!graph.hasAggregatePositiveEdge("inAggregate3", "aggrHead")); 
		Assert.assertTrue(!graph.hasAggregatePositiveEdge("aggrHead", "inAggregate3")); 
		
		// The negated aggregate literal not inAggregate3(X1) shows up only here, as an aggregate
		// negative edge from inAggregate3 to aggrHead, and not in the reverse direction.
		Assert.assertTrue(graph.hasAggregateNegativeEdge("inAggregate3", "aggrHead")); 
		Assert.assertTrue(!graph.hasAggregateNegativeEdge("aggrHead", "inAggregate3")); 
	}
	
	/**
	 * The strongly connected component graph must answer every edge query exactly as the complete
	 * graph does, including the aggregate negative edge.
	 */
	@Test
	public void connectedComponentGraphTest() throws UnsupportedEncodingException, ParseException {
		String code = "a(X) :- not b(X)." + 
				"e(X) :- -f(X)." +
				"a_d v b_d v c_d :- a(X), u(X,Y), not ciccio(Y,X)." + 
				"aggrHead :- 44 = #count {X1: inAggregate(X1, X2), inAggregate2(X1), not inAggregate3(X1)}, a(X)." +
				"c(X) :- d(X).";
		Program p = getProgram(code);
		StronglyConnectedComponentGraph graph = (StronglyConnectedComponentGraph) DependencyGraph.createStronglyConnectedComponentGraph(p);
		Assert.assertTrue(!graph.hasPositiveEdge("a", "b"));
		Assert.assertTrue(!graph.hasPositiveEdge("b", "a"));
		Assert.assertTrue(!graph.hasPositiveEdge("c", "d"));
		Assert.assertTrue(graph.hasPositiveEdge("d", "c"));
		Assert.assertTrue(!graph.hasPositiveEdge("e", "f"));
		Assert.assertTrue(graph.hasPositiveEdge("f", "e"));
		
		Assert.assertTrue(!graph.hasPositiveEdge("a_d", "a"));
		Assert.assertTrue(graph.hasPositiveEdge("a", "a_d"));
		Assert.assertTrue(!graph.hasPositiveEdge("b_d", "a"));
		Assert.assertTrue(graph.hasPositiveEdge("a", "b_d"));
		Assert.assertTrue(!graph.hasPositiveEdge("c_d", "a"));
		Assert.assertTrue(graph.hasPositiveEdge("a", "c_d"));
		
		Assert.assertTrue(!graph.hasPositiveEdge("a_d", "u"));
		Assert.assertTrue(graph.hasPositiveEdge("u", "a_d"));
		Assert.assertTrue(!graph.hasPositiveEdge("b_d", "u"));
		Assert.assertTrue(graph.hasPositiveEdge("u", "b_d"));
		Assert.assertTrue(!graph.hasPositiveEdge("c_d", "u"));
		Assert.assertTrue(graph.hasPositiveEdge("u", "c_d"));
		
		Assert.assertTrue(!graph.hasPositiveEdge("a_d", "ciccio"));
		Assert.assertTrue(!graph.hasPositiveEdge("ciccio", "a_d"));
		Assert.assertTrue(!graph.hasPositiveEdge("b_d", "ciccio"));
		Assert.assertTrue(!graph.hasPositiveEdge("ciccio", "b_d"));
		Assert.assertTrue(!graph.hasPositiveEdge("c_d", "ciccio"));
		Assert.assertTrue(!graph.hasPositiveEdge("ciccio", "c_d"));
		
		Assert.assertTrue(graph.hasPositiveEdge("a", "aggrHead"));
		Assert.assertTrue(!graph.hasPositiveEdge("aggrHead", "a"));
		Assert.assertTrue(!graph.hasPositiveEdge("inAggregate", "aggrHead"));
		Assert.assertTrue(!graph.hasPositiveEdge("aggrHead", "inAggregate"));
		
		Assert.assertTrue(graph.hasAggregatePositiveEdge("inAggregate", "aggrHead"));
		Assert.assertTrue(!graph.hasAggregatePositiveEdge("aggrHead", "inAggregate")); 
		
		Assert.assertTrue(!graph.hasPositiveEdge("inAggregate2", "aggrHead"));
		Assert.assertTrue(!graph.hasPositiveEdge("aggrHead", "inAggregate2"));
		
		Assert.assertTrue(graph.hasAggregatePositiveEdge("inAggregate2", "aggrHead"));
		Assert.assertTrue(!graph.hasAggregatePositiveEdge("aggrHead", "inAggregate2")); 
		
		Assert.assertTrue(!graph.hasPositiveEdge("inAggregate3", "aggrHead")); 
		Assert.assertTrue(!graph.hasPositiveEdge("aggrHead", "inAggregate3"));
		
		Assert.assertTrue(!graph.hasAggregatePositiveEdge("inAggregate3", "aggrHead")); 
		Assert.assertTrue(!graph.hasAggregatePositiveEdge("aggrHead", "inAggregate3")); 
		
		Assert.assertTrue(graph.hasAggregateNegativeEdge("inAggregate3", "aggrHead")); 
		Assert.assertTrue(!graph.hasAggregateNegativeEdge("aggrHead", "inAggregate3")); 
	}
	
	/**
	 * getVertices returns a list of components, and each component is a collection of Atom. Rules
	 * a(1) :- b(1) and b(1) :- a(1) make a and b depend on each other, so they form one component
	 * with two atoms.
	 */
	@Test
	public void connectedComponentGraphTest2() throws UnsupportedEncodingException, ParseException {
		String code = "a(1) :- b(1)." + 
				"b(1) :- a(1).";
		Program p = getProgram(code);
		StronglyConnectedComponentGraph graph = (StronglyConnectedComponentGraph) DependencyGraph.createStronglyConnectedComponentGraph(p);
		Assert.assertTrue(graph.getVertices().size() == 1);
		Assert.assertTrue(graph.getVertices().get(0).size() == 2);
		for(Atom atom : graph.getVertices().get(0)) {
			Assert.assertTrue(atom.getName().equals("a") || atom.getName().equals("b"));
		}
		
		// The link from b back to a now passes through "not", yet the full component graph still
		// merges a and b into one component. This shows that negative edges count when components
		// are built here.
		code = "a(1) :- not b(1)." + 
				"b(1) :- a(1).";
		p = getProgram(code);
		graph = (StronglyConnectedComponentGraph) DependencyGraph.createStronglyConnectedComponentGraph(p);
		Assert.assertTrue(graph.getVertices().size() == 1);
		Assert.assertTrue(graph.getVertices().get(0).size() == 2);
		for(Atom atom : graph.getVertices().get(0)) {
			Assert.assertTrue(atom.getName().equals("a") || atom.getName().equals("b"));
		}
		
		code = "a(1) :- not b(1)." + 
				"b(1) :- a(1)." +
				"a(1) :- c(1)." +
				"c(1) :- a(1).";
		p = getProgram(code);
		// The positive variant counts only positive edges. a and c reach each other positively,
		// which forms component {a, c}. b depends on a, but a reaches b only through "not", so b
		// stays alone, which gives two components.
		graph = (StronglyConnectedComponentGraph) DependencyGraph.createPositiveStronglyConnectedComponentGraph(p);
		Assert.assertTrue(graph.getVertices().size() == 2);
		// The order of the components in the list is not fixed, so either the pair or the single
		// atom may come first.
		boolean correct = ((graph.getVertices().get(0).size() == 2) && (graph.getVertices().get(1).size() == 1))
				|| ((graph.getVertices().get(0).size() == 1) && (graph.getVertices().get(1).size() == 2));
		Assert.assertTrue(correct);
		// Each component's contents are checked according to its size: the size-2 component must
		// hold only a and c, and the size-1 component only b.
		if(graph.getVertices().get(0).size() == 2) {
			for(Atom atom : graph.getVertices().get(0)) {
				Assert.assertTrue(atom.getName().equals("a") || atom.getName().equals("c"));
			}
		} 
		else {
			for(Atom atom : graph.getVertices().get(0)) {
				Assert.assertTrue(atom.getName().equals("b"));
			}
		}
		if(graph.getVertices().get(1).size() == 2) {
			for(Atom atom : graph.getVertices().get(1)) {
				Assert.assertTrue(atom.getName().equals("a") || atom.getName().equals("c"));
			}
		} else {
			for(Atom atom : graph.getVertices().get(1)) {
				Assert.assertTrue(atom.getName().equals("b"));
			}
		}
	}
	
	/**
	 * A program counts as not stratified when a cycle in its dependencies passes through a negated
	 * literal. a :- not b with b :- a forms such a cycle, so isStratified must be false.
	 */
	@Test
	public void stratifiedProgramTest() throws UnsupportedEncodingException, ParseException {
		String code = "a :- not b." + 
				"b :- a.";
		Program p = getProgram(code);
		StronglyConnectedComponentGraph graph = (StronglyConnectedComponentGraph) DependencyGraph.createStronglyConnectedComponentGraph(p);
		Assert.assertTrue(!graph.isStratified());
		
		// b depends on c through "not", and c depends on b positively, so the cycle passes through
		// negation even though the head is disjunctive.
		code = "a v b :- not c." + 
				"c :- b.";
		p = getProgram(code);
		graph = (StronglyConnectedComponentGraph) DependencyGraph.createStronglyConnectedComponentGraph(p);
		Assert.assertTrue(!graph.isStratified());
		
		// With no rule defining c there is no cycle, so the negation alone does not break
		// stratification.
		code = "a v b :- not c.";
		p = getProgram(code);
		graph = (StronglyConnectedComponentGraph) DependencyGraph.createStronglyConnectedComponentGraph(p);
		Assert.assertTrue(graph.isStratified());
		
		code = "a v b :- c.";
		p = getProgram(code);
		graph = (StronglyConnectedComponentGraph) DependencyGraph.createStronglyConnectedComponentGraph(p);
		Assert.assertTrue(graph.isStratified());
		
		// A purely positive cycle between a and b is allowed, so the program stays stratified.
		code = "a :- b." + 
				"b :- a.";
		p = getProgram(code);
		graph = (StronglyConnectedComponentGraph) DependencyGraph.createStronglyConnectedComponentGraph(p);
		Assert.assertTrue(graph.isStratified());
		
		// In rule two, t gives p a positive edge, and rule three gives p to t, so p and t share a
		// component. Rule one adds a negated edge from t to p inside that component, so the
		// program is not stratified. q and a lie outside the cycle and play no part in the result.
		code = "p(X,Y):-q(X),q(Y),not t(X,Y)." + 
			   "p(X,Y):-r(X),t(X,Y)." +
			   "t(X,Y):-p(X,Y),s(Y)." +
			   "q(X):-a(X).";
		p = getProgram(code);
		graph = (StronglyConnectedComponentGraph) DependencyGraph.createStronglyConnectedComponentGraph(p);
		Assert.assertTrue(!graph.isStratified());
	}
	
	/**
	 * The text is encoded as UTF-8 bytes, which every Java platform supports, so
	 * UnsupportedEncodingException is only declared. configureBuilder must run before start so
	 * that the builder receives what the parser reads, and the builder's product is then cast to
	 * Program. A syntax error propagates as ParseException and fails the calling test.
	 */
	private static Program getProgram(String code) throws UnsupportedEncodingException, ParseException {
		Director director = new Director(new ByteArrayInputStream(code.getBytes("UTF-8")));
		Builder builder = new it.cynotro.mat.dlv.program.SimpleProgramBuilder();
		director.configureBuilder(builder);
		director.start();
		return (Program) builder.getProductHandler();
	}
	
	/**
	 * Parses the same way as getProgram but reads from a file. A missing file throws
	 * FileNotFoundException before the try block, so there is no stream to close. Once the stream
	 * is open, the finally block closes it whether parsing returns or throws.
	 */
	private static Program getProgramFromFile(String path) throws UnsupportedEncodingException, ParseException, FileNotFoundException {
		FileInputStream in = new FileInputStream(new File(path));
		try {
			Director director = new Director(in);
			Builder builder = new it.cynotro.mat.dlv.program.SimpleProgramBuilder();
			director.configureBuilder(builder);
			director.start();
			return (Program) builder.getProductHandler();
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				// nothing more to do once parsing has ended
			}
		}
	}
	
	private Program getOutput(String code) throws UnsupportedEncodingException, ParseException {
		Director director = new Director(new ByteArrayInputStream(code.getBytes("UTF-8")));
		DLVInvocationImpl invocation = new DLVInvocationImpl();
		director.configureDlvInvocation(invocation);
		director.startOutput();
		return null;
	}
	
	/**
	 * Parses one encoding file from a fixed path and prints the result of Program.isStratified,
	 * which is asked of the Program itself rather than of a graph.
	 */
	public static void main(String[] args) {
		String path = "C:/Users/sampleuser/ASPIDE_ASPCompEncodings/NP/Labyrinth/encoding.dl";
		try {
			Program p = getProgramFromFile(path);
			System.out.println(p.isStratified());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} 
	}
}
