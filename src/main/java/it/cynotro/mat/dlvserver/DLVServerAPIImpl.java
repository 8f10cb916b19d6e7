/*
 * Drives a DLV server by turning each API call into a one-line XML-like command, such as
 * <load_data path="..." />, and sending it through a DLVServerCommander. Alongside that it
 * prepares ontology-based queries. loadOWLOntology sets up a rewritten workspace next to the
 * ontology, empties it and hands the TBox to a Server. The SPARQL loaders append labelled blocks
 * to sparqlQuery.sparql and record each block's number under its label. rewriteQueries then has
 * the Server rewrite TBox and queries into Datalog files and loads them into DLV. The expected
 * order is ontology, queries, rewriteQueries, then runs by label.
 */
package it.cynotro.mat.dlvserver;

import it.cynotro.mat.dlv.parser.ParseException;
import it.cynotro.mat.dlv.program.NormalAtom;
import it.cynotro.mat.dlv.program.Program;
import it.cynotro.mat.dlvserver.exceptions.DLVServerException;
import it.cynotro.mat.dlvserver.exceptions.QueryException;
import it.cynotro.mat.wrapper.util.Util;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.commons.io.FileUtils;

import server.Server;
import server.ServerInterface;

public class DLVServerAPIImpl implements DLVServerAPI {
	
	/**
	 * Every command string ends up here; it is either a DLVServerConsoleCommander built from a
	 * path or the connection passed to the last constructor.
	 */
	DLVServerCommander dlvServerCommander;
	/**
	 * Does the OWL and SPARQL rewriting; rewriteQueries casts it to Server, so it must stay a
	 * Server instance.
	 */
	ServerInterface serverInterface = new Server();
	
	/**
	 * Holds the SPARQL and rewritten files; stays "." until loadOWLOntology replaces it with the
	 * rewritten folder beside the ontology.
	 */
	String localWorkspacePath = ".";
	/**
	 * When set, each command text is passed to the handlers just before it goes to the server.
	 */
	boolean traceDebug = false;
	/**
	 * When set, loadOWLOntology, the SPARQL loaders and rewriteQueries report start and end
	 * messages to the handlers.
	 */
	boolean traceApiActions = false;
	
	String ontologyFilePath = null;
	/**
	 * File name parts shared with the Server's rewriting: number 3 gives rewQ_3.dlv or
	 * rewQ_3_f.dlv, and the TBox ends up in rewTbox.dlv.
	 */
	String queryPrefix = "rewQ_";
	String queryTBoxSuffix = "Tbox.dlv";
	String tBoxPrefix = "rewTbox";
	String queryFullSuffix = "_f.dlv";
	
	/**
	 * Maps each query label to the numbers of its SPARQL blocks in append order; insertion order
	 * is kept, so rewriteQueries visits labels in the order they first appeared.
	 */
	LinkedHashMap<String, List<Integer>> labelToQueryNumber = new LinkedHashMap<>();
	
	/**
	 * Last number handed out; the next block gets queryCounter + 1, so numbering starts at 1.
	 */
	int queryCounter = 0;
	
	HashMap<String,Query> rewQueries= new HashMap<String,Query>();
	
	/**
	 * Initializes the DLVServerConsoleCommander with the default path to the offline DLV server and
	 * without debug handlers.
	 * @param dlvServerPath - The default path to the offline DLV server.
	 * @throws IOException - the exception thrown by the system.
	 */
	public DLVServerAPIImpl(String dlvServerPath) throws IOException {
		dlvServerCommander = new DLVServerConsoleCommander(dlvServerPath);
		if(traceDebug)
			dlvServerCommander.notifyHandlers("--- Server Started ---");
	}
	
	/**
	 * Initializes the DLVServerConsoleCommander with the default path to the offline DLV server.
	 * @param dlvServerPath - The default path to the offline DLV server.
	 * @param printResults - Should the results of the invocation of DLV server console commands 
	 * be printed?
	 * @throws IOException - the exception thrown by the system.
	 */
	public DLVServerAPIImpl(String dlvServerPath,boolean printResults) throws IOException {
		// Delegates with a null handler list.
		this(dlvServerPath, null, printResults);
	}
	
	/**
	 * Initializes the DLVServerConsoleCommander with the default path to the offline DLV server.
	 * @param dlvServerPath - The default path to the offline DLV server.
	 * @param resultsHandlers - The handlers for the DLV server console commands. 
	 * @param printResults - Should the results of the invocation of DLV server console commands 
	 * be printed?
	 * @throws IOException - the exception thrown by the system.
	 */
	public DLVServerAPIImpl(String dlvServerPath, List<ResultsHandler> resultsHandlers, boolean printResults) throws IOException {
		dlvServerCommander = new DLVServerConsoleCommander(dlvServerPath, resultsHandlers, printResults);
		if(traceDebug)
			dlvServerCommander.notifyHandlers("--- Server Started ---");
	}
	
	public DLVServerAPIImpl(DLVServerConnection dlvServerConnection) {
		// The connection is used directly as the commander, so no DLVServerConsoleCommander is
		// created.
		this.dlvServerCommander = dlvServerConnection;
		if(traceDebug)
			dlvServerCommander.notifyHandlers("--- Server Started ---");
	}
	
	public void setTraceApiActions(boolean traceApiActions) {
		this.traceApiActions = traceApiActions;
	}

	public void addResultsHandler(ResultsHandler handler) {
		dlvServerCommander.addResultsHandler(handler);
	}

	public void addResultsOutputHandler(ResultsHandler handler) {
		dlvServerCommander.addResultsOutputHandler(handler);
	}

	public void setListenResultsOutput(boolean listen) {
		dlvServerCommander.setListenResultsOutput(listen);
	}


	/**
	 * Leaves the workspace as a fresh, empty directory: an existing directory is removed
	 * recursively, a plain file of that name is deleted, then one mkdir recreates it. A failed
	 * recursive delete is only printed, so the old directory and its files may remain.
	 */
	private void initWorkspaceFolder() {
		File workspaceFolder = new File(localWorkspacePath);
		if(workspaceFolder.exists()) {
			if(workspaceFolder.isDirectory())
				try {
					FileUtils.deleteDirectory(workspaceFolder);
				} catch (IOException e) { e.printStackTrace();	}
				else
					workspaceFolder.delete();
		}
		// mkdir creates only the last level; its parent is the folder holding the ontology file,
		// so it exists.
		workspaceFolder.mkdir();
	}

	@Override
	public void startLoadData() throws DLVServerException {
		// Paired with endLoadData; nothing here checks that the two calls are balanced.
		String command = "<start_load_data />";
		if(traceDebug) {
			dlvServerCommander.notifyHandlers(command);
		}
		dlvServerCommander.sendCommand(command);
	}

	@Override
	public void endLoadData() throws DLVServerException {
		String command = "<end_load_data />";
		if(traceDebug) {
			dlvServerCommander.notifyHandlers(command);
		}
		dlvServerCommander.sendCommand(command);
	}

	@Override
	public void startRemoveData() throws DLVServerException {
		String command = "<start_remove_data />";
		if(traceDebug) {
			dlvServerCommander.notifyHandlers(command);
		}
		dlvServerCommander.sendCommand(command);
	}

	@Override
	public void endRemoveData() throws DLVServerException {
		String command = "<end_remove_data />";
		if(traceDebug) {
			dlvServerCommander.notifyHandlers(command);
		}
		dlvServerCommander.sendCommand(command);
	}
	
	@Override
	public void loadData(String path) throws DLVServerException {
		// The path goes into a quoted attribute as given, e.g. /tmp/a.txt gives <load_data
		// path="/tmp/a.txt" />.
		String command = "<load_data path="+"\""+cleanPath(path)+"\""+" />";
		if(traceDebug) {
			dlvServerCommander.notifyHandlers(command);
		}
		dlvServerCommander.sendCommand(command);
	}

	@Override
	public void loadData(String path, boolean permanently) throws DLVServerException {
		// The boolean is concatenated as its text, giving permanently="true" or
		// permanently="false".
		String command = "<load_data path="+"\""+cleanPath(path)+"\""+" permanently=\""+permanently+"\"/>";
		if(traceDebug) {
			dlvServerCommander.notifyHandlers(command);
		}
		dlvServerCommander.sendCommand(command);
	}

	@Override
	public void removeData(String path) throws DLVServerException {
		String command = "<remove_data path="+"\""+cleanPath(path)+"\""+"/>";
		if(traceDebug) {
			// The echo for this command goes to standard output instead of the handlers.
			System.out.println(command);
		}
		dlvServerCommander.sendCommand(command);
	}

	@Override
	public void loadDatalogProgram(String path) throws DLVServerException {
		String command = "<load_program path="+"\""+cleanPath(path)+"\""+"/>";
		if(traceDebug) {
			dlvServerCommander.notifyHandlers(command);
		}
		dlvServerCommander.sendCommand(command);
	}

	@Override
	public void loadDatalogQuery(String path, String label) throws DLVServerException {
		// The label sent here is the name that run(label, ...) later refers to.
		String command = "<load_query path="+"\""+cleanPath(path)+"\""+" label="+"\""+label+"\""+"/>";
		if(traceDebug) {
			dlvServerCommander.notifyHandlers(command);
		}
		dlvServerCommander.sendCommand(command);
	}

	@Override
	public void run() throws DLVServerException {
		String command = "<run permanently=\"false\" />";
		if(traceDebug) {
			dlvServerCommander.notifyHandlers(command);
		}
		dlvServerCommander.sendCommand(command);
	}
	
	@Override
	public int run(String label) throws DLVServerException {
		String command = "<run permanently=\"false\" label="+"\""+label+"\""+"/>";
		if(traceDebug) {
			dlvServerCommander.notifyHandlers(command);
		}
		return dlvServerCommander.sendCommand(command);
	}
	
	@Override
	public void run(boolean permanently) throws DLVServerException {
		String command = "<run permanently=\""+permanently+"\"/>";
		if(traceDebug) {
			dlvServerCommander.notifyHandlers(command);
		}
		dlvServerCommander.sendCommand(command);
	}
	
	@Override public int run(String label, boolean permanently) throws DLVServerException {
		String command =  "<run permanently=\""+permanently+"\" label="+"\""+label+"\""+"/>";
		if(traceDebug) {
			dlvServerCommander.notifyHandlers(command);
		}
		return dlvServerCommander.sendCommand(command);
	}

	@Override public void run(boolean permanently, DLVServerAPI.RESULTS_VIEW print) throws DLVServerException {
		// print.content supplies the text of the chosen RESULTS_VIEW.
		String command = "<run permanently=\""+permanently+"\" print="+"\""+print.content+"\""+"/>";
		if(traceDebug) {
			dlvServerCommander.notifyHandlers(command);
		}
		dlvServerCommander.sendCommand(command);
	}
	
	@Override 
	public void run(DLVServerAPI.RESULTS_VIEW print) throws DLVServerException {
		String command = "<run print="+"\""+print.content+"\""+"/>";
		if(traceDebug) {
			dlvServerCommander.notifyHandlers(command);
		}
		dlvServerCommander.sendCommand(command);
	}
	
	@Override
	public int run(String label, boolean permanently, DLVServerAPI.RESULTS_VIEW print)
			throws DLVServerException {
		String command = "<run label="+"\""+label+"\""+" permanently="+"\""+permanently+"\""+" print="+"\""+print.content+"\""+"/>";
		if(traceDebug) {
			dlvServerCommander.notifyHandlers(command);
		}
		return dlvServerCommander.sendCommand(command);
	}

	@Override
	public int run(String label, DLVServerAPI.RESULTS_VIEW print) throws DLVServerException {
		String command = "<run label="+"\""+label+"\""+" print="+"\""+print.content+"\""+"/>";
		if(traceDebug) {
			dlvServerCommander.notifyHandlers(command);
		}
		return dlvServerCommander.sendCommand(command);
	}
	
	@Override
	public void reset() throws DLVServerException {
		String command = "<reset />";
		if(traceDebug) {
			dlvServerCommander.notifyHandlers(command);
		}
		dlvServerCommander.sendCommand(command);
	}

	@Override
	public void resetInputData() throws DLVServerException {
		String command = "<reset_input_data />";
		if(traceDebug) {
			dlvServerCommander.notifyHandlers(command);
		}
		dlvServerCommander.sendCommand(command);	
	}

	@Override
	public void resetInferredData() throws DLVServerException {
		String command = "<reset_inferred_data />";
		if(traceDebug) {
			dlvServerCommander.notifyHandlers(command);
		}
		dlvServerCommander.sendCommand(command);
	}

	@Override
	public void resetProgram() throws DLVServerException {
		String command = "<reset_program />";
		if(traceDebug) {
			dlvServerCommander.notifyHandlers(command);
		}
		dlvServerCommander.sendCommand(command);
	}

	@Override
	public void resetProgram(String label) throws DLVServerException {
		String command = "<resetProgram label="+"\""+label+"\""+"/>";
		if(traceDebug) {
			dlvServerCommander.notifyHandlers(command);
		}
		dlvServerCommander.sendCommand(command);

	}

	@Override
	public void exit() throws DLVServerException {
		String command = "<exit />";
		if(traceDebug) {
			dlvServerCommander.notifyHandlers(command);
		}
		dlvServerCommander.sendCommand(command);
		// Query numbering restarts after exit, so later queries reuse rewQ_1 onward; the SPARQL
		// query file is removed so that numbering matches its blocks.
		labelToQueryNumber.clear();
		queryCounter = 0;
		new File(localWorkspacePath+"/sparqlQuery.sparql").delete();
	}
	
	@Override public void createIndex(String predicateName, int predicateArity, String arguments) throws DLVServerException {
		// Arity is written as decimal text, e.g. edge, 2, "1" gives <create_index
		// predicate_name="edge" predicate_arity="2" arguments="1"/>.
		String command = "<create_index predicate_name="+"\""+predicateName+"\""+" predicate_arity="+"\""+predicateArity+"\""+" arguments="+"\""+arguments+"\""+"/>";
		if(traceDebug) {
			dlvServerCommander.notifyHandlers(command);
		}
		dlvServerCommander.sendCommand(command);

	}
	

	@Override public void build(String path, boolean saveMemory) throws DLVServerException {
		String command = null;
		// true selects optimize-memory and false selects optimize-time, which is also what
		// build(path) gets.
		if(saveMemory) {
			command = "<build path="+"\""+cleanPath(path)+"\""+" policy="+"\""+"optimize-memory"+"\""+"/>";
		}
		else {
			command = "<build path="+"\""+cleanPath(path)+"\""+" policy="+"\""+"optimize-time"+"\""+"/>";
		}
		
		if(traceDebug) {
			dlvServerCommander.notifyHandlers(command);
		}
		dlvServerCommander.sendCommand(command);
	}
	
	@Override
	public void build(String path) throws DLVServerException {
		this.build(path, false);
	}

	@Override
	public void build(String path, DLVServerAPI.BUILD_POLICY policy) throws DLVServerException {
		String command = "<build path="+"\""+cleanPath(path)+"\""+" policy="+"\""+policy.content+"\""+"/>";
		if(traceDebug) {
			dlvServerCommander.notifyHandlers(command);
		}
		dlvServerCommander.sendCommand(command);
	}

	@Override
	public void warm_up() throws DLVServerException {
		String command = "<warm_up />";
		if(traceDebug) {
			dlvServerCommander.notifyHandlers(command);
		}
		dlvServerCommander.sendCommand(command);
	}

	@Override
	public void loadOWLOntology(String filePath) throws FileNotFoundException {
		if(traceApiActions){
				dlvServerCommander.notifyHandlers("SET: OWL TBOX FILE...");
		}
		
		File ontologyFile = new File(filePath);
		// Checked before any state changes, so a missing file leaves the previous workspace,
		// numbering and TBox in place.
		if(!ontologyFile.isFile()) {
			throw new FileNotFoundException("File "+filePath+" not found or is not a file.");
		}
		ontologyFilePath = filePath;
		// The workspace is a "rewritten" folder beside the ontology. For example, "/data/onto.owl"
		// gives "/data//rewritten", and a bare "onto.owl" gives "./rewritten".
		localWorkspacePath = filePath.substring(0, filePath.lastIndexOf(ontologyFile.getName()));
		if(localWorkspacePath.isEmpty())
			localWorkspacePath = ".";
		localWorkspacePath = localWorkspacePath+"/rewritten";
		// Wipes the whole workspace, including any SPARQL queries already appended there. The
		// label map and query counter are reset with it.
		initWorkspaceFolder();
		labelToQueryNumber.clear();
		queryCounter = 0;
		// The TBox goes to the Server only after the workspace is recreated; rewriteQueries writes
		// its output there later.
		serverInterface.loadTBox(filePath);
		
		if(traceApiActions){
				dlvServerCommander.notifyHandlers("SET: OWL TBOX FILE... (DONE)");
		}
	}
	
	/**
	 * Reads the whole file, ending every line with \n, then appends it as one block under id with
	 * one new number.
	 */
	public void loadSPARQLQueryFile(String filePath, String id) throws QueryException {
		String queryContent = "";
		File file = new File(filePath);
		try {
			BufferedReader reader = new BufferedReader(new FileReader(file));
			String line = reader.readLine();
			while (line != null){
				queryContent += line+"\n";
				line = reader.readLine();
			}
			reader.close();
		} catch (IOException e) {
			throw new QueryException(e);
		}
		this.loadSPARQLQuery(queryContent, id);
	}
	
	/**
	 * All files are read before anything is numbered or written, so one unreadable file raises
	 * QueryException and none of the list is appended; the rest are passed together and get
	 * consecutive numbers under the same id.
	 */
	public void loadSPARQLQueryFiles(List<String> filePaths, String id) throws QueryException {
		List<String> queries = new ArrayList<>();
		for(String filePath : filePaths) {
			String queryContent = "";
			File file = new File(filePath);
			try {
				BufferedReader reader = new BufferedReader(new FileReader(file));
				String line = reader.readLine();
				while (line != null){
					queryContent += line+"\n";
					line = reader.readLine();
				}
				reader.close();
				queries.add(queryContent);
			} catch (IOException e) {
				throw new QueryException(e);
			}
		}
		loadSPARQLQueries(queries, id);
	}
	
	@Override
	public void loadSPARQLQuery(String query, String id) throws QueryException {
		if(traceApiActions){
				dlvServerCommander.notifyHandlers("SET: SPARQL QUERY...");
		}
		// Files.write with only APPEND fails on a missing file, so the file is created first; if
		// creation fails the error is only printed, and the append below then fails and rolls
		// back.
		File writeQuerySparql = new File(localWorkspacePath+"/sparqlQuery.sparql");
		if(!writeQuerySparql.exists()) {
			try {
				writeQuerySparql.createNewFile();
			} catch (IOException e) {e.printStackTrace();}
		}
		// Numbers start at 1 and follow the order in which blocks are appended to
		// sparqlQuery.sparql, so the third query appended gets 3 and maps to rewQ_3.dlv. The
		// counter and map are restored if the write below fails.
		int newVal = ++queryCounter;
		List<Integer> poss;
		if(labelToQueryNumber.containsKey(id)) {
			poss = labelToQueryNumber.get(id);
		} else {
			poss = new ArrayList<>();
			labelToQueryNumber.put(id, poss);
		}
		poss.add(newVal);
		// Each block is the id in brackets on its own line followed by the query, e.g. id q1 and
		// query SELECT ... become [q1]\nSELECT ...\n.
		String queryContent = "["+id+"]"+"\n"+query+"\n";
		try {
			Files.write(Paths.get(writeQuerySparql.getAbsolutePath()), queryContent.getBytes(), StandardOpenOption.APPEND);
			if(traceApiActions){
					dlvServerCommander.notifyHandlers("SET: SPARQL QUERY... (DONE)");
			}
		} catch (IOException e2) {
			// Only the number just added is removed, and an id left with no numbers is dropped, so
			// no label keeps an empty list.
			poss.remove(poss.size()-1);
			if(poss.isEmpty())
				labelToQueryNumber.remove(id);
			queryCounter--;
			throw new QueryException(e2);
		}
	}

	@Override
	public void loadSPARQLQueries(List<String> queries, String id) throws QueryException {
		if(traceApiActions){
				dlvServerCommander.notifyHandlers("SET: SPARQL QUERIES...");		
		}
		File writeQuerySparql = new File(localWorkspacePath+"/sparqlQuery.sparql");
		if(!writeQuerySparql.exists()) {
			try {
				writeQuerySparql.createNewFile();
			} catch (IOException e) {e.printStackTrace();}
		}
		String queryContent = "";
		// All blocks are collected first and written in one append; if that write fails, the
		// numbers assigned here are taken back.
		for(String query:queries) {
			// Each query becomes its own block under the same id with its own number; e.g. with
			// queryCounter at 2, two queries under id a get 3 and 4, so a maps to [3, 4].
			queryContent += "["+id+"]"+"\n"+query+"\n";
			int newVal = ++queryCounter;
			List<Integer> poss;
			if(labelToQueryNumber.containsKey(id)) {
				poss = labelToQueryNumber.get(id);
			} else {
				poss = new ArrayList<>();
				labelToQueryNumber.put(id, poss);
			}
			poss.add(newVal);
		}
		try {
			Files.write(Paths.get(writeQuerySparql.getAbsolutePath()), queryContent.getBytes(), StandardOpenOption.APPEND);
			if(traceApiActions){
					dlvServerCommander.notifyHandlers("SET: SPARQL QUERIES... (DONE)");
			}
		} catch (IOException e2) {
			List<Integer> poss = labelToQueryNumber.get(id);
			if(poss != null) {
				// This call's numbers are the last queries.size() entries of the id's list; e.g.
				// [1, 3, 4] after adding 3 and 4 goes back to [1]. An empty query list clears
				// nothing.
				poss.subList(poss.size()-queries.size(), poss.size()).clear();
				if(poss.isEmpty())
					labelToQueryNumber.remove(id);
			}
			queryCounter -= queries.size();
			throw new QueryException(e2);
		}
	}
	
	/**
	 * Returns null for an unknown label. One number gives its rewQ_n.dlv; several give each
	 * rewQ_n_f.dlv in list order, e.g. [2, 5] gives rewQ_2_f.dlv and rewQ_5_f.dlv. This mirrors
	 * the file choice in rewriteQueries.
	 */
	public List<File> getRewrittenQueries(String label) {
		List<File> files = new ArrayList<>();
		List<Integer> poss = labelToQueryNumber.get(label);
		if(poss==null)
			return null;
		if(poss.size()!=1) {
			for(int pos:poss) {
				String queryFilePath = localWorkspacePath+"/"+queryPrefix+pos+queryFullSuffix;
				File queryFile = new File(queryFilePath);
				files.add(queryFile);
			}
		} else { 
			String queryFilePath = localWorkspacePath+"/"+queryPrefix+poss.get(0)+".dlv";
			File queryFile = new File(queryFilePath);
			files.add(queryFile);
		}
		return files;
	}

	public File getRewrittenQueriesFull() {
		// rewriteQueries rebuilds this file for each label with several numbers, so afterwards it
		// holds only the last such label's combined queries.
		return new File(localWorkspacePath+"/rewQueryFull.dlv");
	}
	
	@Override
	public void rewriteQueries() throws QueryException, DLVServerException {
		if(traceApiActions) {
			dlvServerCommander.notifyHandlers("APPLY: REWRITING OWL TBOX AND SPARQL QUERIES INTO DATALOG...");
		}
		// The Server reads every block appended so far; the numbers kept in labelToQueryNumber
		// follow the order of those blocks.
		serverInterface.loadQueries(localWorkspacePath+"/sparqlQuery.sparql");
		// The combined rewriting call is made on the concrete Server, so the field is cast; its
		// TBox output is then read from rewTbox.dlv.
		Server s = ((Server)serverInterface);
		s.rewriteOptimizeSymmetricRulesTBoxAndQueries(localWorkspacePath+"/"+tBoxPrefix, 
					   localWorkspacePath+"/"+queryPrefix);
		if(traceApiActions) {
			dlvServerCommander.notifyHandlers("APPLY: REWRITING OWL TBOX AND SPARQL QUERIES INTO DATALOG... (DONE)");
		}
		
		String tBoxFilePath = localWorkspacePath+"/"+tBoxPrefix+".dlv";
		
		if(traceApiActions) {
			dlvServerCommander.notifyHandlers("APPLY: LOADING IN MEMORY OF THE REWRITTEN TBOX IN DATALOG...");
		}
		// The rewritten TBox is loaded once, before any query, for all labels.
		loadDatalogProgram(tBoxFilePath);
		
		if(traceApiActions) {
			dlvServerCommander.notifyHandlers("APPLY: LOADING IN MEMORY OF THE REWRITTEN TBOX IN DATALOG... (DONE)");
		}
		
		
		if(traceApiActions) {
			dlvServerCommander.notifyHandlers("APPLY: LOADING IN MEMORY OF THE REWRITTEN QUERIES IN DATALOG...");
		}
		
		try {
			for(String label:labelToQueryNumber.keySet()) {
				List<Integer> poss = labelToQueryNumber.get(label);
				String queryFilePath;
				File queryFile;
				// A label with several numbers gets its _f files copied line by line, in list
				// order, into rewQueryFull.dlv, which is deleted and recreated for each such label
				// and sent before the next label can overwrite it; a label with one number uses
				// its rewQ_n.dlv directly.
				if(poss.size()!=1) {
					queryFilePath = localWorkspacePath+"/rewQueryFull.dlv";
					queryFile = new File(queryFilePath);
					if(queryFile.exists()) {
						queryFile.delete();
					}
					queryFile.createNewFile();
					try (PrintWriter writer = new PrintWriter(queryFile)) {
					for(int pos:poss) {
						File queryFileF = new File(localWorkspacePath+"/"+queryPrefix+pos+queryFullSuffix);
						try (BufferedReader reader = new BufferedReader(new FileReader(queryFileF))) {
						String line = reader.readLine();
						while (line != null){
							writer.println(line);
							line = reader.readLine();
						}
						reader.close();
						}
					}
					writer.flush();
					writer.close();
					}
				} else { 
					queryFilePath = localWorkspacePath+"/"+queryPrefix+poss.get(0)+".dlv";
					queryFile = new File(queryFilePath);
				}
				// Only the first line is read; it must contain ":-", since its head is cut out
				// there and ended with a period so it parses as a fact.
				BufferedReader reader = new BufferedReader(new FileReader(queryFile));	
				String firstLine = reader.readLine();
				reader.close();
				// For example, q(X,Y) :- p(X,Y). becomes q(X,Y) . and parses to a first rule whose
				// head is atom q with arity 2.
				firstLine = firstLine.substring(0,firstLine.indexOf(":-"));
				firstLine = firstLine+".";
				Program p = Util.getProgram(new ByteArrayInputStream(firstLine.getBytes()), false);
				NormalAtom atom = (NormalAtom) p.getRules().get(0).getHead().get(0);
				String queryP = atom.getName();
				// Builds the query atom with fresh variables X1..Xn: arity 2 gives q(X1,X2)? while
				// arity 0 gives just q? with no parentheses.
				for(int i = 1; i<=atom.arity(); i++) {
					if(i==1) {
						queryP+="(";
					} else {
						queryP+=",";
					}
					queryP+="X"+i;
					if(i == atom.arity()) {
						queryP+=")";
					}
				}
				queryP+="?";
				// The query line and a #show directive for name/arity, e.g. #show q/2., are
				// appended to the chosen file before it is loaded under the label.
				Files.write(Paths.get(queryFilePath), ("\n"+queryP+"\n"
							+"#show "+ atom.getName()+"/"+atom.arity()+".\n").getBytes(), StandardOpenOption.APPEND);
				loadDatalogQuery(queryFilePath, label);
			}
			if(traceApiActions) {
				dlvServerCommander.notifyHandlers("APPLY: LOADING IN MEMORY OF THE REWRITTEN QUERIES IN DATALOG... (DONE)");
			}
		}catch (IOException | ParseException e) { throw new QueryException(e); }
	}
	
	/**
	 * Every command that carries a path passes it through here before quoting it; the path is
	 * returned as given.
	 */
	private String cleanPath(String path) {
		return path;
	}

	
}
