/*
 * Turns the workflow drawn in the editor's graph into a Perl script named execute.pl and then runs
 * it. scan() collects the drawn cells and edges, rebuilds editor.grapht from them, rejects cycles,
 * and walks the graph breadth-first from the cell labelled START. A first pass, scan(iterator),
 * detaches the incoming edges of every cell labelled join and stores them by join order. A second
 * pass numbers each reached cell and emits its Perl through writeScript, and executeJoin then
 * re-attaches the stored edges and emits the cells from each join onward. Cells pass data through
 * Perl variables $outN and @errN keyed by the number set with setI, so a cell's number must be set
 * before any successor's code is written.
 */
package it.cynotro.mat.aspide.closed.gui.execution.EditorWorkflow.scan;

import it.cynotro.mat.aspide.closed.PreferencesSettings;
import it.cynotro.mat.aspide.closed.gui.execution.EditorWorkflow.model.Editor;
import it.cynotro.mat.aspide.closed.gui.execution.EditorWorkflow.model.Node;
import it.cynotro.mat.aspide.closed.gui.execution.EditorWorkflow.model.WorkflowCell;
import it.cynotro.mat.aspide.closed.gui.execution.EditorWorkflow.model.WorkflowEdge;
import it.cynotro.mat.aspide.closed.gui.execution.EditorWorkflow.view.ResultsVisualization;
import it.cynotro.mat.aspide.closed.gui.execution.EditorWorkflow.view.jGraph.GraphCell;
import it.cynotro.mat.aspide.closed.gui.execution.EditorWorkflow.view.jGraph.GraphEdge;
import it.cynotro.mat.aspide.closed.model.Project;
import it.cynotro.mat.aspide.closed.model.RunConfiguration;
import it.cynotro.mat.aspide.closed.model.RunConfigurationManager;
import it.cynotro.mat.aspide.closed.model.RunConfigurationMemorySupport;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.RunConfigurationInterface;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.jgraph.graph.DefaultPort;
import org.jgrapht.alg.CycleDetector;
import org.jgrapht.graph.DefaultDirectedGraph;
import org.jgrapht.traverse.BreadthFirstIterator;

/**
 * Every method reads or changes the held editor's graph, grapht, project or console area, so one
 * instance is tied to one editor.
 */
public class WriteScript {
	private Editor editor;

	public WriteScript(Editor editor) {
		this.editor=editor;
	}
	/**
	 * builds the graph, detects whether there are cycles in it, writes the Perl script and executes it
	 * @throws WorkflowException if the graph contains a cycle
	 */
	public void scan() throws WorkflowException{
		// The two calls below pass GraphLayoutCache.getCells flags for groups, vertices, ports and
		// edges, so the first returns only vertices and the second only edges.
		editor.graph.repaint();
		Object[] nodes = editor.graph.getGraphLayoutCache().getCells(false, true, false, false);
		Object[] edges = editor.graph.getGraphLayoutCache().getCells(false, false, false, true);
		// start keeps the last GraphCell whose label is exactly START, and stays null if no such
		// cell exists.
		GraphCell start=null;
		for(int i=0;i<nodes.length;i++){
			if (nodes[i] instanceof GraphCell) {    
				GraphCell celltmp = (GraphCell) nodes[i];
				if(celltmp.toString().compareTo("START")==0)
					start=celltmp;
			}
		}
		// A fresh graph is built on each run, because the join pass removes edges from grapht and
		// a reused graph would keep those removals.
		editor.grapht=new DefaultDirectedGraph<Node, GraphEdge>(GraphEdge.class);
		// The console is cleared before the cycle check, so a WorkflowException message, which the
		// exception's constructor appends itself, is the only text shown.
		editor.consoleArea.setText("");
		editor.createGrapht(nodes,edges,editor.grapht);
		// The breadth-first numbering and the join bookkeeping below assume an acyclic graph, so a
		// cycle stops the run before any script is written.
		CycleDetector<Node, GraphEdge> cycleDetector = new CycleDetector<Node, GraphEdge>(editor.grapht);
		if(cycleDetector.detectCycles())
			throw new WorkflowException("ERROR detect cycle in the graph");
		else{
			try {
				FileOutputStream out = new FileOutputStream("execute.pl"); 
				// The script text goes through this stream, which replaces any earlier execute.pl
				// in the working directory.
				PrintStream print = new PrintStream("execute.pl");
				// This first traversal must finish before gi is built: it removes the incoming
				// edges of join cells, so the second traversal stops at joins and leaves them to
				// executeJoin.
				BreadthFirstIterator<Node, GraphEdge> startIterator = new BreadthFirstIterator(editor.grapht,start);  
				HashMap<Integer,Set<GraphEdge>> join=scan(startIterator);
				BreadthFirstIterator<Node, GraphEdge> gi = new BreadthFirstIterator(editor.grapht,start);  
				int i=0;
				if(gi.hasNext()){
					// START is numbered 0 and produces no Perl; its successors recognise it by its
					// label instead.
					GraphCell startCell=(GraphCell)gi.next();
					startCell.getWorkflowCell().setI(0);
					while(gi.hasNext()) {
						// Numbers follow breadth-first order: for START -> A -> B, A gets 1 and B
						// gets 2, so B's code reads $out1.
						i++;
						GraphCell cell=(GraphCell)gi.next();
						cell.getWorkflowCell().setI(i);
						writeScript(cell,print);
						print.flush();
					}
					// i holds the last number handed out, so executeJoin continues numbering from
					// i+1.
					if(join.size()>0)
						executeJoin(join,print,i);
					out.close();
					print.close();
				}
			} 
			catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Runs the script written above and shows its output.
		execute();
	}
	/**
	 * restores the edges into the join nodes and writes the script for the nodes reachable from them
	 */
	public void executeJoin(HashMap<Integer,Set<GraphEdge>> join,PrintStream print,int j){
		// The join map's keys run 0 to size-1 with no gaps, as scan(iterator) builds them, so
		// join.get(i) finds an edge set for each i.
		GraphCell celltmp = null;
		for(int i=0; i<join.size();i++){
			for(GraphEdge edgetmp : join.get(i)){
				// Each stored copy is added back between its original source and target, restoring
				// the join's inputs now that the cells before it have numbers.
				editor.grapht.addEdge((Node)((DefaultPort)edgetmp.getSource()).getParent(),(GraphCell)((DefaultPort)edgetmp.getTarget()).getParent(),edgetmp);	
				// All edges in one set were taken from the incoming edges of a single join, so
				// celltmp ends up as that join cell.
				celltmp=(GraphCell)((DefaultPort)edgetmp.getTarget()).getParent();
			}
			// The traversal starts at the join itself, so the join and everything after it get
			// numbers after those already used. For example, if j is 4, the join becomes 5 and its
			// successor 6.
			BreadthFirstIterator<Node, GraphEdge> gi = new BreadthFirstIterator(editor.grapht,celltmp);  
		    while(gi.hasNext()){
				GraphCell cell=(GraphCell)gi.next();
				cell.getWorkflowCell().setI(++j);
				writeScript(cell,print);
				print.flush();
		    }
		}
	}
	/**
	 * generates the Perl script
	 */
	public void writeScript(GraphCell cell,PrintStream print){
		// Code is emitted once per incoming edge, so a cell with two predecessors writes its Perl
		// twice, each time reading a different predecessor's variables.
		Set<GraphEdge> edge=editor.grapht.incomingEdgesOf(cell);

		if(edge.size()>0){    	
			for(GraphEdge edgetmp : edge){
				GraphCell previousGraphCell=(GraphCell)((DefaultPort)edgetmp.getSource()).getParent();
				if(previousGraphCell.toString().compareTo("START")==0){
					if(cell.getWorkflowCell().getType().compareTo("executable")==0){
						// qx captures the command's standard output into $outN, while standard
						// error goes to test.txt and is read back into @errN. Backslashes are
						// doubled because qx interpolates like a double-quoted Perl string.
						print.print("$out"+cell.getWorkflowCell().getI()+"="+"qx{"+cell.getWorkflowCell().getComand().replace("\\","\\\\")+" "+cell.getWorkflowCell().getOption().replace("\\","\\\\")+" "+cell.getWorkflowCell().getFile().replace("\\","\\\\")+" 2>test.txt};\n");
						print.print("open(FILE,\"test.txt\");\n");
						print.print("@err"+cell.getWorkflowCell().getI()+"="+"<FILE>;\n");
						print.print("close(FILE);\n");
					}
					if(cell.getWorkflowCell().getType().compareTo("runconfiguration")==0){  				
						RunConfigurationInterface runConfigMemory = editor.project.getRunConfiguration(cell.toString());
						RunConfiguration runConfiguration = RunConfigurationManager.getInstance().getExecutableRunConfiguration((RunConfigurationMemorySupport) runConfigMemory);
						String execName = runConfigMemory.getExecutableName();
						String options = runConfiguration.getOptionsAsString();
						// For the DLV family of executables, -silent is appended unless the
						// options already contain it.
						if((execName.equals(PreferencesSettings.DLV_NAME) || execName.equals(PreferencesSettings.DLV_ODBC_NAME) || execName.equals(PreferencesSettings.DLV_DB_NAME) || execName.equals(PreferencesSettings.DLVEx_NAME)) && !options.contains("-silent")){
							options=options+" -silent";	
						}
						String path= runConfiguration.getExecutablePath();
						// Backslashes in the executable path become forward slashes, which keeps
						// them from being read as escapes inside qx.
						path=path.replace("\\", "/");
						String files = "";
						for (String s : runConfiguration.getIncludedFilePaths()) {
							// Included files are resolved through the project's storage when
							// possible; otherwise the path string is used as given. Each file is
							// then quoted and appended.
							File file = ((Project) editor.project).getProjectStorageFileByAbsolutePath(s);
							if (file == null)
								file = new File(s);
							String p = file.getAbsolutePath();
							files += " \"" + p + "\"";
						}
						files = files.replace("\\", "\\\\");
						print.print("$out"+cell.getWorkflowCell().getI()+"="+"qx{"+"\""+path+"\""+" "+options+" "+files+" 2>test.txt};\n");
						print.print("open(FILE,\"test.txt\");\n");
						print.print("@err"+cell.getWorkflowCell().getI()+"="+"<FILE>;\n");
						print.print("close(FILE);\n");
					}
				}
				else{
					if(cell.getWorkflowCell().getType().compareTo("executable")==0){
						// For a non-file predecessor, its output is written to out.txt and given
						// to the command as standard input.
						if(previousGraphCell.getWorkflowCell().getType().compareTo("file")!=0){
							// If an edge carries both OUT and ERR, the ERR assignment comes second
							// and is the one that reaches out.txt.
							if(edgetmp.getWorkflowEdge().getUtility().contains(WorkflowEdge.OUT))
								print.print("$out=$out"+previousGraphCell.getWorkflowCell().getI()+";\n");
							if(edgetmp.getWorkflowEdge().getUtility().contains(WorkflowEdge.ERR))
								print.print("$out=\"@err"+previousGraphCell.getWorkflowCell().getI()+"\";\n");
							print.print("open(FILE,\">out.txt\");\n");
							print.print("print FILE \"$out\";\n");
							print.print("close(FILE);\n");
							String comand="qx{"+cell.getWorkflowCell().getComand().replace("\\","\\\\")+" "+cell.getWorkflowCell().getOption().replace("\\","\\\\")+" "+cell.getWorkflowCell().getFile().replace("\\","\\\\")+" <out.txt 2>test.txt}";
							// ASP edges go through outASP, which runs the command once per line of
							// the predecessor's output instead of once overall.
							if(edgetmp.getWorkflowEdge().getUtility().contains(WorkflowEdge.ASP))
								outASP(previousGraphCell.getWorkflowCell(),cell.getWorkflowCell(),comand,print);
							else{
								print.print("$out"+cell.getWorkflowCell().getI()+"="+comand+";\n");
								print.print("open(FILE,\"test.txt\");\n");
								print.print("@err"+cell.getWorkflowCell().getI()+"="+"<FILE>;\n");
								print.print("close(FILE);\n");
							}
						}
						else{
							// For a file predecessor, the cell's label is used as the file name
							// and redirected straight to the command's standard input.
							if(previousGraphCell.getWorkflowCell().getType().compareTo("file")==0){
								print.print("$out"+cell.getWorkflowCell().getI()+"="+"qx{"+cell.getWorkflowCell().getComand().replace("\\","\\\\")+" "+cell.getWorkflowCell().getOption().replace("\\","\\\\")+" "+cell.getWorkflowCell().getFile().replace("\\","\\\\")+" <"+previousGraphCell.toString().replace("\\","\\\\")+" 2>test.txt};\n");
								print.print("open(FILE,\"test.txt\");\n");
								print.print("@err"+cell.getWorkflowCell().getI()+"="+"<FILE>;\n");
								print.print("close(FILE);\n");
							}
						}
					}
					if(cell.getWorkflowCell().getType().compareTo("runconfiguration")==0){
						// In this branch the included paths are quoted as stored, without the
						// project-storage lookup used after START.
						if(previousGraphCell.getWorkflowCell().getType().compareTo("file")!=0){
							RunConfigurationInterface runConfigMemory = editor.project.getRunConfiguration(cell.toString());
							RunConfiguration runConfiguration = RunConfigurationManager.getInstance().getExecutableRunConfiguration((RunConfigurationMemorySupport) editor.project.getRunConfiguration(cell.toString()));
							if(edgetmp.getWorkflowEdge().getUtility().contains(WorkflowEdge.OUT))
								print.print("$out=$out"+previousGraphCell.getWorkflowCell().getI()+";\n");
							if(edgetmp.getWorkflowEdge().getUtility().contains(WorkflowEdge.ERR))
								print.print("$out=\"@err"+previousGraphCell.getWorkflowCell().getI()+"\";\n");
							String path= runConfiguration.getExecutablePath().toString();
							String options = runConfiguration.getOptionsAsString();
							String optionStandardInput="";
							String execName = runConfigMemory.getExecutableName();
							if((execName.equals(PreferencesSettings.DLV_NAME) || execName.equals(PreferencesSettings.DLV_ODBC_NAME) || execName.equals(PreferencesSettings.DLV_DB_NAME) || execName.equals(PreferencesSettings.DLVEx_NAME)) && !options.contains("-silent")){
								options=options+" -silent";
							}
							path=path.replace("\\", "/");
							String files = " ";
							for (String s : runConfiguration.getIncludedFilePaths()) {
								files += " \"" + s + "\"";
							}
							files=files.replace("\\", "\\\\");
							files+=" ";
							print.print("open(FILE,\">out.txt\");\n");
							print.print("print FILE \"$out\";\n");
							print.print("close(FILE);\n");
							String comand="qx{\""+path+"\""+" "+options+optionStandardInput+"<out.txt"+files+"2>test.txt};";
							if(edgetmp.getWorkflowEdge().getUtility().contains(WorkflowEdge.ASP))
								outASP(previousGraphCell.getWorkflowCell(),cell.getWorkflowCell(),comand,print);
							else{
								print.print("$out"+cell.getWorkflowCell().getI()+"="+"qx{"+"\""+path+"\""+" "+options+optionStandardInput+"<out.txt"+files+"2>test.txt};\n");
								print.print("open(FILE,\"test.txt\");\n");
								print.print("@err"+cell.getWorkflowCell().getI()+"="+"<FILE>;\n");
								print.print("close(FILE);\n");
							}
						}
						else{
							if(previousGraphCell.getWorkflowCell().getType().compareTo("file")==0){
								RunConfigurationInterface runConfigMemory = editor.project.getRunConfiguration(cell.toString());
								RunConfiguration runConfiguration = RunConfigurationManager.getInstance().getExecutableRunConfiguration((RunConfigurationMemorySupport) runConfigMemory);
								String path = runConfiguration.getExecutablePath();
								String options = runConfiguration.getOptionsAsString();
								String execName = runConfigMemory.getExecutableName();
								if((execName.equals(PreferencesSettings.DLV_NAME) || execName.equals(PreferencesSettings.DLV_ODBC_NAME) || execName.equals(PreferencesSettings.DLV_DB_NAME) || execName.equals(PreferencesSettings.DLVEx_NAME)) && !options.contains("-silent")){
									options=options+" -silent";
								}
								path=path.replace("\\", "/");
								String files = " ";
								for (String s : runConfiguration.getIncludedFilePaths()) {
									files += " \"" + s + "\"";
								}
								files=files.replace("\\", "\\\\");
								files+=" ";
								print.print("$out"+cell.getWorkflowCell().getI()+"="+"qx{"+"\""+path+"\" "+options+" <"+previousGraphCell.toString().replace("\\","\\\\")+" "+"\""+files+"\"" +" "+" 2>test.txt};\n");
								print.print("open(FILE,\"test.txt\");\n");
								print.print("@err"+cell.getWorkflowCell().getI()+"="+"<FILE>;\n");
								print.print("close(FILE);\n");
							}
						}
					}
					else if(cell.getWorkflowCell().getType().compareTo("file")==0){
						// An edge labelled app opens the file with >> (append); any other edge
						// opens it with >, which truncates. The handle name carries the cell's
						// number, so several file cells keep separate handles.
						if(edgetmp.toString().compareTo("app")==0)
							print.print("open(FILE"+cell.getWorkflowCell().getI()+",\">>"+cell.toString().replace("\\","\\\\")+"\");\n");		
						else
							print.print("open(FILE"+cell.getWorkflowCell().getI()+",\">"+cell.toString().replace("\\","\\\\")+"\");\n");
						// Here OUT takes precedence: ERR is used only when the edge has no OUT.
						if(edgetmp.getWorkflowEdge().getUtility().contains(WorkflowEdge.OUT))
							print.print("$out=$out"+previousGraphCell.getWorkflowCell().getI()+";\n");
						else 
							if(edgetmp.getWorkflowEdge().getUtility().contains(WorkflowEdge.ERR))
								print.print("$out=\"@err"+previousGraphCell.getWorkflowCell().getI()+"\";\n");
						print.print("print FILE"+cell.getWorkflowCell().getI()+" \"$out\";\n");
						print.print("close(FILE"+cell.getWorkflowCell().getI()+");\n");		
					}

					else if(cell.getWorkflowCell().getType().compareTo("cons")==0){
						if(edgetmp.getWorkflowEdge().getUtility().contains(WorkflowEdge.OUT))
							print.print("$out=$out"+previousGraphCell.getWorkflowCell().getI()+";\n");
						else 
							if(edgetmp.getWorkflowEdge().getUtility().contains(WorkflowEdge.ERR))
								print.print("$out=\"@err"+previousGraphCell.getWorkflowCell().getI()+"\";\n"); 
						// Console cells print to the Perl process's standard output, which
						// execute() copies into the console area.
						print.print("print \"$out\";\n");
					}
					else if(cell.getWorkflowCell().getType().compareTo("tab")==0){
						// Table cells act only on OUT edges: they save the output to outtab.txt
						// and print a line containing "tab", which execute() takes as the signal
						// to call showInTables.
						if(edgetmp.getWorkflowEdge().getUtility().contains(WorkflowEdge.OUT)){
							print.print("$out=$out"+previousGraphCell.getWorkflowCell().getI()+";\n");
							print.print("open(FILE,\">outtab.txt\");\n");
							print.print("print FILE \"$out\";\n");
							print.print("close(FILE);\n");
							print.print("print \"tab \".\"\\n\";\n");
						}
					}
					else if(cell.toString().compareTo("fork")==0){
						// A fork copies its predecessor's output or errors under its own number,
						// so every branch after it reads the fork's variables.
						if(edgetmp.getWorkflowEdge().getUtility().contains(WorkflowEdge.OUT))
							print.print("$out"+cell.getWorkflowCell().getI()+"=$out"+previousGraphCell.getWorkflowCell().getI()+";\n");
						else 
							if(edgetmp.getWorkflowEdge().getUtility().contains(WorkflowEdge.ERR))
								print.print("@err"+cell.getWorkflowCell().getI()+"=\"@err"+previousGraphCell.getWorkflowCell().getI()+"\";\n"); 
					}
					else if(cell.toString().compareTo("join")==0){
						// With AND, each executable predecessor's output or errors are
						// concatenated onto the join's own variable, one incoming edge per call;
						// predecessors of other types add nothing.
						if(cell.getWorkflowCell().getUtility().compareTo("AND")==0){
							if(previousGraphCell.getWorkflowCell().getType().compareTo("executable")==0){
								if(edgetmp.getWorkflowEdge().getUtility().contains(WorkflowEdge.OUT))
									print.print("$out"+cell.getWorkflowCell().getI()+"="+"$out"+cell.getWorkflowCell().getI()+"."+"\n"+
											"$out"+previousGraphCell.getWorkflowCell().getI()+";\n");
								else 
									if(edgetmp.getWorkflowEdge().getUtility().contains(WorkflowEdge.ERR))
										print.print("@err"+cell.getWorkflowCell().getI()+"="+"\"@err"+cell.getWorkflowCell().getI()+"\"."+"\n"+
												"\"@err"+""+previousGraphCell.getWorkflowCell().getI()+"\";\n");
							}
						}
						else{
							// Which predecessor counts as first depends on the iteration order of
							// the incomingEdgesOf set.
							if(previousGraphCell.getWorkflowCell().getType().compareTo("executable")==0){
								if(edgetmp.getWorkflowEdge().getUtility().contains(WorkflowEdge.OUT))
									print.print("$out"+cell.getWorkflowCell().getI()+"="+"$out"+cell.getWorkflowCell().getI()+"."+"\n"+
											"$out"+previousGraphCell.getWorkflowCell().getI()+";\n");
								else 
									if(edgetmp.getWorkflowEdge().getUtility().contains(WorkflowEdge.ERR))
										print.print("@err"+cell.getWorkflowCell().getI()+"="+"\"@err"+cell.getWorkflowCell().getI()+"\"."+"\n"+
												"\"@err"+""+previousGraphCell.getWorkflowCell().getI()+"\";\n");
								// a non-AND join takes only the first executable predecessor
								return;
							}

						}
					}

				}
			}		
		}
	}
	/**
	 * splits the output of the previous cell into lines, converts each one into ASP facts and feeds it to the command
	 */
	public void outASP(WorkflowCell previousCell,WorkflowCell cell,String comand,PrintStream print){
		// The generated loop strips braces, turns ", " and "}" into ".\n", and so rewrites a line
		// such as {a, b(1)} as facts a. and b(1). on separate lines.
		print.print("@line=split(\"\\n\",$out"+previousCell.getI()+");\n");
		print.print("foreach(@line){\n");
		print.print("$_ =~ s/{//g;\n$_ =~ s/, /.\\n/g;\n$_   =~ s/}/.\\n/g;\n");
		print.print("$out=$_;\n");
		// Each converted line is written to out.txt before the command runs, because the command
		// reads its standard input from that file.
		print.print("open(FILE,\">out.txt\");\n");
		print.print("print FILE \"$out\";\n");
		print.print("close(FILE);\n");
		// $outN accumulates the command's output over all lines instead of keeping only the last
		// one.
		print.print("$out"+cell.getI()+"=$out"+cell.getI()+"."
				+comand+";\n"+
				"}\n");
	}
	/**
	 * scanning the graph and sequence splitting into multiple subsequences of nodes whose edges to the final node (joins) are stored
	 */
	public HashMap<Integer,Set<GraphEdge>> scan(BreadthFirstIterator<Node, GraphEdge> gi){
		// Keys are assigned 0, 1, 2 in the order the traversal reaches join cells, which is the
		// order executeJoin processes them.
		HashMap<Integer,Set<GraphEdge>> join = new HashMap<Integer,Set<GraphEdge>>();
		int i=0;
		Set<GraphEdge> edge=null;
		while(gi.hasNext()) {
			edge= new HashSet<GraphEdge>();
			Node cell=gi.next();
			if(((GraphCell)cell).toString().compareTo("join")==0){
				// The incoming edges are copied into an array first, so removing them from the
				// graph does not change the collection being iterated.
				Object[] incoming=editor.grapht.incomingEdgesOf(cell).toArray();
				for(int j=0;j<incoming.length;j++){
					GraphEdge edgetmp=(GraphEdge)incoming[j];
					// A copy of each edge is stored before the original is removed, and
					// executeJoin later adds the copy back.
					edge.add(new GraphEdge(edgetmp));
					editor.grapht.removeEdge(edgetmp);
				}
			}
			// Only cells that gave up edges get an entry, so cells that are not joins use no key.
			if(edge!=null && edge.size()>0){
				join.put(i,edge );
				i++;
			}
		}
		return join;

	}
	/**
	 * executes the script perl
	 */
	public void execute(){
		Runtime rt = Runtime.getRuntime();
		try {
			// The script is run by the perl command found by the system, in the current working
			// directory where execute.pl was written.
			Process pr = rt.exec("perl execute.pl");
			BufferedReader input = new BufferedReader(new InputStreamReader(pr.getInputStream()));
			String line=null;
			while((line=input.readLine()) != null) {
				// Any output line containing "tab" opens the table view instead of being shown in
				// the console.
				if(line.contains("tab"))
					ResultsVisualization.showInTables();
				else
					editor.consoleArea.append(line+"\n");
			}
			// waitFor runs only after the output stream has ended, so every line has been handled
			// before the method returns.
			pr.waitFor();

		} catch (IOException e) {
			// Failures starting or waiting on Perl are printed and also reported to the user
			// through the GUI manager.
			e.printStackTrace();
			GuiAbstractManager.getInstance().showGenericExceptionMessage("Error on executing the workflow.", e, false);
		} catch (InterruptedException e) {
			e.printStackTrace();
			GuiAbstractManager.getInstance().showGenericExceptionMessage("Error on executing the workflow.", e, false);
		}
	}
	/**
	 * Being an inner class, each instance needs an enclosing WriteScript, whose editor console
	 * receives the message as soon as the exception is constructed, even before anything catches
	 * it.
	 */
	public class WorkflowException extends Exception {
		public WorkflowException(String message){
			super(message);
			editor.consoleArea.append(message);
		}
	}
}
