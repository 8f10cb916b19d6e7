/*
 * Builds a fixed ten-node directed graph and asks the DLV answer-set solver for one 3-coloring of
 * it, printing the result. The constructor fills the node and arc sets and then calls
 * compute3Coloring. That method turns both sets into facts, appends a guess rule and a constraint,
 * runs one solver invocation, and loads the returned col atoms back as Colored objects. Nodes and
 * arcs must be added before compute3Coloring runs, because the facts are read from the sets at
 * that moment.
 */
package graphTest;

import it.cynotro.mat.jdlv.program.JDLV_Logger;
import it.cynotro.mat.jdlv.program.TypeSolver;
import it.cynotro.mat.jdlv.util.JdlvProperties;
import it.cynotro.mat.wrapper.DLVInputProgram;
import it.cynotro.mat.wrapper.DLVInputProgramImpl;
import it.cynotro.mat.wrapper.DLVInvocation;
import it.cynotro.mat.wrapper.DLVWrapper;
import it.cynotro.mat.wrapper.Model;
import it.cynotro.mat.wrapper.ModelBufferedHandler;

import java.util.HashSet;
import java.util.Set;

public class Graph {
	private Set<Arc> arcs = new HashSet<Arc>();
	private Set<String> nodes = new HashSet<String>();
	
	public Graph() {
		super();
		
		// Creates nodes n1 to n10; n1 has no outgoing arcs and is reached only from n9 and n10.
		for (int i = 1; i <= 10; i++) {
			addNode("n" + i);
		}
		
		addArc(new Arc("n2", "n4"));
		addArc(new Arc("n2", "n3"));
		addArc(new Arc("n3", "n5"));
		addArc(new Arc("n4", "n6"));
		addArc(new Arc("n4", "n5"));
		addArc(new Arc("n5", "n7"));
		addArc(new Arc("n6", "n8"));
		addArc(new Arc("n6", "n7"));
		addArc(new Arc("n7", "n9"));
		addArc(new Arc("n8", "n10"));
		addArc(new Arc("n8", "n9"));
		addArc(new Arc("n9", "n1"));
		addArc(new Arc("n10", "n1"));
		
		// Constructing a Graph runs the solver, so main needs nothing beyond the constructor.
		for (Colored col : this.compute3Coloring()) {
			System.out.println(col);
		}
	}
	
	public void addNode(String id) {
		nodes.add(id);
	}
	
	public void addArc(Arc arc) {
		arcs.add(arc);
	}
	
	@SuppressWarnings("rawtypes")
	public Set<Colored> compute3Coloring() {
		Set<Colored> res = new HashSet<Colored>();
		
		JDLV_Logger.getInstance().logInfoMessage("Creation program JDLV module.");
		DLVInputProgram program = new DLVInputProgramImpl();
		program.cleanText();
		StringBuffer buffer = new StringBuffer();
		
		{
			// The translation is computed once for the program and again for the log message.
			program.addText(TypeSolver.getNameTranslation(arcs, "arc"));
			JDLV_Logger.getInstance().logInfoMessage("Add in-mapping 'arcs::arc' in module program:" + JDLV_Logger.getInstance().getPrettyCode(TypeSolver.getNameTranslation(arcs, "arc"), 0));
		}
		
		{
			program.addText(TypeSolver.getNameTranslation(nodes, "node"));
			JDLV_Logger.getInstance().logInfoMessage("Add in-mapping 'nodes::node' in module program:" + JDLV_Logger.getInstance().getPrettyCode(TypeSolver.getNameTranslation(nodes, "node"), 0));
		}
		
		JDLV_Logger.getInstance().logInfoMessage("Add out-mapping 'res::col' in module program.");
		
		try {
			DLVInvocation invocation = DLVWrapper.getInstance().createInvocation(JdlvProperties.getInstance().getDlvExecutablePath());
			
			{
				program.addText(buffer.toString());
			}
			
			// Each node gets at least one of three colors; because answer sets are minimal, a
			// model keeps exactly one color per node.
			program.addText("col(X, red) v col(X, green) v col(X, blue) :- node(X).\n");
			// Rejects any model in which an arc's endpoints share a color, so an arc such as n2 to
			// n4 rules out coloring both nodes red.
			program.addText(":- col(X, C), col(Y, C), arc(X, Y).\n");
			program.getFiles().clear();
			
			// Only the first answer set is requested, so res holds one coloring, or stays empty if
			// no coloring exists.
			invocation.setNumberOfModels(1);
			buffer.append("");
			
			invocation.setInputProgram(program);
			ModelBufferedHandler handler = new ModelBufferedHandler(invocation);
			JDLV_Logger.getInstance().logInfoMessage("Start execution program program: executablePath='"+JdlvProperties.getInstance().getDlvExecutablePath()+"', options='"+invocation.getOptionsString()+"'\n"+"Code execution: "+JDLV_Logger.getInstance().getPrettyCode(invocation.getInputProgram().getCompleteText(), 0));
			invocation.run();
			
			while(handler.hasMoreModels()) {
				Model model = handler.nextModel();
				TypeSolver.loadPredicate(res, "col", model, Colored.class);
				JDLV_Logger.getInstance().logInfoMessage("Process new answer_set"+"\nResults:\n"+"res "+res.size()+" elements"+'\n'+JDLV_Logger.getInstance().getPrettyObject(res, 0));
			}
			
			invocation.haveModel();
			// Solver errors surface as a RuntimeException carrying the first error's text.
			if (invocation.getErrors().isEmpty() == false) {
				throw new RuntimeException(invocation.getErrors().get(0).getText());
			}
			
		} catch (Throwable exception) {
			// Any failure, including the one thrown above, is logged and wrapped again, so solver
			// errors arrive doubly wrapped.
			JDLV_Logger.getInstance().logErrorMessage(exception.getMessage());
			throw new RuntimeException(exception.getMessage(), exception);
		}
		
		// Reached only on success; after a failure the program text is not cleared.
		program.cleanText();
		return res;
	}
	
	
	public static void main(String[] args) {
		new Graph();
	}
}
