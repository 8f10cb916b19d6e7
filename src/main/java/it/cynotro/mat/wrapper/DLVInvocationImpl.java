package it.cynotro.mat.wrapper;

import it.cynotro.mat.aspcore2.parser.AspCore2Parser;
import it.cynotro.mat.dlv.parser.Director;
import it.cynotro.mat.dlv.program.Atom;
import it.cynotro.mat.dlv.program.DirectorInterface;
import it.cynotro.mat.dlv.program.ListTerm;
import it.cynotro.mat.dlv.program.Literal;
import it.cynotro.mat.dlv.program.MultiSetTerm;
import it.cynotro.mat.dlv.program.NormalAtom;
import it.cynotro.mat.dlv.program.Query;
import it.cynotro.mat.dlv.program.SimpleTerm;
import it.cynotro.mat.dlv.program.Term;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Runs the solver as a local process: the options, the input files and "--" on its command line,
 * the program text and the query on its standard input. An OutputManager thread parses its output
 * (with the Director, or the AspCore2Parser for the second dialect), which calls back the methods
 * below; they build the models and hand them to the subscribed handlers.
 */
public class DLVInvocationImpl implements DLVInvocation {

	protected DLVInvocationState state = DLVInvocationState.READY;
	protected List<DLVError> errors = Collections.synchronizedList(new ArrayList<DLVError>());
	protected boolean errorRead = false;
	protected int modelCount = -1;
	protected BufferedReader inputReader;
	protected BufferedReader errorReader;
	protected PrintWriter outputWriter;
	protected DirectorInterface d;
	protected Exception parseExceptionOnOutput;
	protected OutputManager outputManager;

	private String path;
	private boolean dlv2;
	private Process process;
	private DLVInputProgram inputProgram;
	private Query query;
	private List<String> options = new ArrayList<String>();
	private List<DLVInvocationHandler> handlers = new ArrayList<DLVInvocationHandler>();

	// what the parser has read so far
	private Model model;
	private LinkedList<List<Term>> terms = new LinkedList<List<Term>>();
	private NormalAtom atom;
	private List<Term> queryTuple;
	private List<Literal> queryResult = new ArrayList<Literal>();
	private boolean noStableModel;

	public DLVInvocationImpl() {
		this(false);
	}

	public DLVInvocationImpl(boolean dlv2) {
		this.dlv2 = dlv2;
	}

	public DLVInvocationImpl(String path) {
		this(path, false);
	}

	public DLVInvocationImpl(String path, boolean dlv2) {
		this(dlv2);
		this.path = path;
	}

	/**
	 * Reads the output of a run in its own thread.
	 */
	public class OutputManager extends Thread {

		private DLVInvocationImpl invocation;

		public OutputManager() {
			this(DLVInvocationImpl.this);
		}

		public OutputManager(DLVInvocationImpl invocation) {
			this.invocation = invocation;
		}

		@Override
		public void run() {
			invocation.startOutputManager();
		}

		/** Ends the solver's process, if there is one. */
		public void kill() {
			if (invocation.process != null)
				invocation.process.destroy();
		}
	}

	public synchronized void run() throws DLVInvocationException, IOException {
		if (state == DLVInvocationState.RUNNING)
			throw new DLVInvocationException("DLV is RUNNING, stop current invocation before call this function");
		errorRead = false;
		state = DLVInvocationState.READY;
		errors.clear();
		// what an earlier run left half read
		terms.clear();
		queryResult.clear();
		model = null;
		queryTuple = null;
		noStableModel = false;
		startRun();
		modelCount = -1;
		outputManager = new OutputManager();
		outputManager.start();
	}

	/**
	 * Starts the solver and writes the program text and the query on its input.
	 */
	protected void startRun() throws IOException, DLVInvocationException {
		if (inputProgram == null)
			throw new DLVInvocationException("DLV program cannot be null, initialize the input program");
		if (path == null)
			throw new DLVInvocationException("DLV path cannot be null, create the invocation with the solver's path");
		List<String> command = new ArrayList<String>();
		command.add(path);
		command.addAll(options);
		command.add(dlv2 ? "--silent" : "-silent");
		command.addAll(inputProgram.getFiles());
		command.add("--");
		process = new ProcessBuilder(command).start();
		inputReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
		errorReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
		outputWriter = new PrintWriter(process.getOutputStream());
		outputWriter.println(inputProgram.getCompleteText());
		if (query != null)
			outputWriter.println(query);
		outputWriter.close();
		state = DLVInvocationState.RUNNING;
	}

	/**
	 * Parses the output while another thread reads the errors, then closes both readers; a
	 * ParseException kills the run.
	 */
	public void startOutputManager() {
		Thread errorThread = new Thread(() -> {
			try {
				String line = errorReader.readLine();
				while (line != null) {
					errors.add(new DLVError(line));
					line = errorReader.readLine();
				}
			} catch (IOException e) {
				errors.add(new DLVError(e.getMessage()));
			}
		});
		errorThread.start();
		d = dlv2 ? new AspCore2Parser(inputReader) : new Director(inputReader);
		d.configureDlvInvocation(this);
		try {
			if (containsQueryOptions())
				d.parseQueryOutput();
			else
				d.parseOutput();
		} catch (Exception e) {
			parseExceptionOnOutput = e;
			try {
				killDlv();
			} catch (DLVInvocationException e1) {
				errors.add(new DLVError(e.getMessage()));
			}
		}
		try {
			errorThread.join();
		} catch (InterruptedException e) {
			errors.add(new DLVError(e.getMessage()));
		}
		try {
			inputReader.close();
		} catch (IOException e) {
			errors.add(new DLVError(e.getMessage()));
		}
		try {
			errorReader.close();
		} catch (IOException e) {
			errors.add(new DLVError(e.getMessage()));
		}
		synchronized (this) {
			errorRead = true;
			if (state != DLVInvocationState.KILLED) {
				state = DLVInvocationState.FINISHED;
				notifyAll();
				notifyDlvFinishedHandler();
				notifyBufferedExecutionFinishes();
			}
		}
	}

	protected boolean containsQueryOptions() {
		return options.contains("-brave") || options.contains("-cautious");
	}

	protected void notifyDlvFinishedHandler() {
		for (DLVInvocationHandler handler : new ArrayList<DLVInvocationHandler>(handlers))
			if (handler instanceof DlvFinishedHandler)
				((DlvFinishedHandler) handler).dlvFinished(this, errors);
	}

	protected void notifyBufferedExecutionFinishes() {
		for (DLVInvocationHandler handler : new ArrayList<DLVInvocationHandler>(handlers))
			if (handler instanceof ModelBufferedHandler)
				((ModelBufferedHandler) handler).executionFinished();
	}

	/**
	 * Ends the solver's process and, unless called by the OutputManager itself, waits for it to stop
	 * reading before the handlers hear of the end, so that a new run does not meet the old one.
	 */
	public void killDlv() throws DLVInvocationException {
		synchronized (this) {
			if (outputManager == null || state != DLVInvocationState.RUNNING)
				throw new DLVInvocationException("DLV is not Running");
			state = DLVInvocationState.KILLED;
			errorRead = true;
			outputManager.kill();
		}
		try {
			if (outputManager != Thread.currentThread())
				outputManager.join();
		} catch (InterruptedException e) {
			throw new DLVInvocationException(e.getMessage());
		}
		synchronized (this) {
			notifyAll();
			notifyBufferedExecutionFinishes();
			notifyDlvFinishedHandler();
		}
	}

	public void stopExecution() throws DLVInvocationException {
		throw new UnsupportedOperationException();
	}

	public void resumeExecution() throws DLVInvocationException {
		throw new UnsupportedOperationException();
	}

	public synchronized void reset() throws DLVInvocationException {
		resetState();
		inputProgram = null;
		query = null;
		options.clear();
	}

	public synchronized void resetState() throws DLVInvocationException {
		checkNotRunning();
		state = DLVInvocationState.READY;
		errors.clear();
		modelCount = -1;
	}

	public DLVInvocationState getState() {
		return state;
	}

	public synchronized void waitUntilExecutionFinishes() throws DLVInvocationException {
		while (state == DLVInvocationState.RUNNING) {
			try {
				wait();
			} catch (InterruptedException e) {
				throw new DLVInvocationException(e.getMessage());
			}
		}
	}

	public boolean haveModel() {
		return modelCount >= 0;
	}

	/** Waits for the end of a run before answering. */
	public synchronized List<DLVError> getErrors() {
		while (!errorRead && state == DLVInvocationState.RUNNING) {
			try {
				wait();
			} catch (InterruptedException e) {
				break;
			}
		}
		return errors;
	}

	public Exception getParseExceptionOnOutput() {
		return parseExceptionOnOutput;
	}

	public BufferedReader getInputReader() {
		return inputReader;
	}

	public BufferedReader getErrorReader() {
		return errorReader;
	}

	private void checkNotRunning() throws DLVInvocationException {
		if (state == DLVInvocationState.RUNNING)
			throw new DLVInvocationException("DLV is RUNNING, stop current invocation before call this function");
	}

	public void setInputProgram(DLVInputProgram inputProgram) throws DLVInvocationException {
		checkNotRunning();
		this.inputProgram = inputProgram;
	}

	public DLVInputProgram getInputProgram() {
		return inputProgram;
	}

	public void setQuery(Query query) throws DLVInvocationException {
		checkNotRunning();
		this.query = query;
	}

	public Query getQuery() {
		return query;
	}

	public void setBrave() throws DLVInvocationException {
		removeOptions("-cautious");
		setOption("-brave", "-brave");
	}

	public void setCautious() throws DLVInvocationException {
		removeOptions("-brave");
		setOption("-cautious", "-cautious");
	}

	public void setNumberOfModels(int n) throws DLVInvocationException {
		setOption("-n=", "-n=" + n);
	}

	public void resetNumberOfModels() throws DLVInvocationException {
		setOption("-n=", null);
	}

	public void setMaxint(int n) throws DLVInvocationException {
		setOption("-N=", "-N=" + n);
	}

	public void resetMaxint() throws DLVInvocationException {
		setOption("-N=", null);
	}

	public void setFilter(List<String> predicates, boolean positive) throws DLVInvocationException {
		setOption("-filter=", null);
		setOption("-pfilter=", null);
		if (!predicates.isEmpty())
			addOption((positive ? "-pfilter=" : "-filter=") + String.join(",", predicates));
	}

	/** Drops the options that start with prefix and adds option, if not null, at the end. */
	private void setOption(String prefix, String option) throws DLVInvocationException {
		checkNotRunning();
		options.removeIf(o -> o.startsWith(prefix));
		if (option != null)
			options.add(option);
	}

	/** "-N   = 10\t -n=1" gives "-N=10" and "-n=1". */
	private static List<String> normalize(String options) {
		String text = options.replaceAll("\\s*=\\s*", "=").trim();
		return text.isEmpty() ? new ArrayList<String>() : Arrays.asList(text.split("\\s+"));
	}

	public void addOption(String option) throws DLVInvocationException {
		checkNotRunning();
		options.addAll(normalize(option));
	}

	public void setOptions(String options) throws DLVInvocationException {
		resetOptions();
		addOption(options);
	}

	public void removeOptions(String options) throws DLVInvocationException {
		checkNotRunning();
		for (String option : options.split(","))
			this.options.removeAll(normalize(option));
	}

	public void resetOptions() throws DLVInvocationException {
		checkNotRunning();
		options.clear();
	}

	public List<String> getOptions() {
		return options;
	}

	public String getOptionsString() {
		return String.join(" ", options);
	}

	public void subscribe(DLVInvocationHandler handler) throws DLVInvocationException {
		checkNotRunning();
		handlers.add(handler);
	}

	public void subscribe(List<DLVInvocationHandler> handlers) throws DLVInvocationException {
		checkNotRunning();
		this.handlers.addAll(handlers);
	}

	public void unSubscribe(DLVInvocationHandler handler) throws DLVInvocationException {
		checkNotRunning();
		handlers.remove(handler);
	}

	public void unSubscribe(List<DLVInvocationHandler> handlers) throws DLVInvocationException {
		checkNotRunning();
		this.handlers.removeAll(handlers);
	}

	/**
	 * Hands a model to the model handlers, its predicates to the predicate handlers (those with
	 * names only for their predicates) and its literals to the fact handlers.
	 */
	private void notifyModel(Model model) {
		for (DLVInvocationHandler handler : handlers) {
			if (handler instanceof ModelHandler)
				((ModelHandler) handler).handleResult(this, model);
			for (Predicate predicate : model.predicates) {
				if (handler instanceof PredicateHandler && (!(handler instanceof PredicateHandlerWithName)
						|| ((PredicateHandlerWithName) handler).getPredicateNames().contains(predicate.name())))
					((PredicateHandler) handler).handleResult(this, predicate);
				if (handler instanceof FactHandler)
					for (Literal literal : predicate.literals)
						((FactHandler) handler).handleResult(this, literal);
			}
		}
	}

	// the output parsers call these

	public void startModel() {
		modelCount++;
		model = new Model(false, dlv2);
	}

	public void setBestModel(boolean best) {
		model.setBest(best);
	}

	/** An optimum model is a best one. */
	public void setOptimumModel(boolean optimum) {
		if (optimum)
			model.setBest(true);
	}

	public void addCostModel(int level, int weight) {
		model.setCost(level, weight);
	}

	/** Hands the model on, unless it is the evidence of a query answer. */
	public void endModel() {
		if (queryResult.isEmpty())
			notifyModel(model);
		model = null;
	}

	public void startAtom() {
		terms.push(new ArrayList<Term>());
	}

	/** Closes an atom: a term (a constant, or a function term) or, outermost, a literal's atom. */
	public void endAtom(boolean trueNegation, String name) {
		List<Term> attributes = terms.pop();
		NormalAtom function = new NormalAtom(trueNegation, name, attributes);
		if (terms.isEmpty())
			atom = function;
		else
			terms.peek().add(attributes.isEmpty() ? new SimpleTerm(name) : function);
	}

	/** Adds the atom to the model, or outside a model to the tuple of a query answer. */
	public void literal(boolean positive) {
		if (model == null) {
			if (queryTuple == null)
				queryTuple = new ArrayList<Term>();
			queryTuple.add(atom.arity() == 0 ? new SimpleTerm(atom.getName()) : atom);
			return;
		}
		Literal literal = new Literal(positive, atom, modelCount);
		Predicate predicate = model.getPredicate(atom.getName(), atom.arity());
		if (predicate == null) {
			predicate = new Predicate(atom.getName(), atom.arity(), dlv2);
			model.addPredicate(predicate);
		}
		predicate.addLiteral(literal);
	}

	public void startCollection() {
		terms.push(new ArrayList<Term>());
	}

	public void endList() {
		ArrayList<Term> items = new ArrayList<Term>(terms.pop());
		terms.peek().add(new ListTerm(items));
	}

	public void endMultiSet() {
		ArrayList<Term> items = new ArrayList<Term>(terms.pop());
		terms.peek().add(new MultiSetTerm(items));
	}

	public void startQueryTuple(String term) {
		queryTuple = new ArrayList<Term>();
		addQueryTupleTerm(term);
	}

	public void addQueryTupleTerm(String term) {
		queryTuple.add(new SimpleTerm(term));
	}

	/** A tuple of the answer becomes a literal QueryResult(t1, ..., tn). */
	public void endQueryTuple() {
		queryResult.add(new Literal(true, new NormalAtom(false, "QueryResult", queryTuple)));
		queryTuple = null;
	}

	/** The answer of a ground query replaces its tuple: QueryGroundResult(true|false). */
	public void queryGroundOutput(boolean result) {
		queryResult.clear();
		queryResult.add(new Literal(true,
				new NormalAtom(false, "QueryGroundResult", Arrays.asList((Term) new SimpleTerm("" + result)))));
	}

	public void noStableModelFound() {
		noStableModel = true;
		errors.add(new NoStableModelFoundError());
	}

	/**
	 * Hands the answer on as a model with one predicate (EmptyQueryResult when it has no tuple) to
	 * the handlers of models, and to the query handlers.
	 */
	public void endQueryResult() {
		if (queryResult.isEmpty() && !noStableModel)
			queryResult.add(new Literal(true, new NormalAtom(false, "EmptyQueryResult", new ArrayList<Term>())));
		if (!noStableModel) {
			modelCount++;
			Atom first = queryResult.get(0).getAtom();
			Predicate predicate = new Predicate(first.getName(), ((NormalAtom) first).arity(), dlv2);
			for (Literal literal : queryResult) {
				literal.setModelID(modelCount);
				predicate.addLiteral(literal);
			}
			Model answer = new Model(false, dlv2);
			answer.addPredicate(predicate);
			notifyModel(answer);
			for (DLVInvocationHandler handler : handlers) {
				if (handler instanceof QueryResultHandler)
					((QueryResultHandler) handler).handleResult(this, predicate);
				if (handler instanceof QueryTupleHandler)
					for (Literal literal : queryResult)
						((QueryTupleHandler) handler).handleResult(this, literal);
			}
		}
		queryResult = new ArrayList<Literal>();
		noStableModel = false;
	}

}
