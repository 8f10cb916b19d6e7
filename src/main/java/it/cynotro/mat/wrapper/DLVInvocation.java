package it.cynotro.mat.wrapper;

import it.cynotro.mat.dlv.program.Query;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.List;

/**
 * One run of the solver on an input program, with its options and the handlers that hear of its
 * models. Methods that change the invocation throw DLVInvocationException while it is RUNNING. The
 * second group of methods is called by the output parsers while they read the solver's output.
 */
public interface DLVInvocation {

	public enum DLVInvocationState {
		READY, RUNNING, FINISHED, KILLED
	}

	public void run() throws DLVInvocationException, IOException;

	public void killDlv() throws DLVInvocationException;

	public void stopExecution() throws DLVInvocationException;

	public void resumeExecution() throws DLVInvocationException;

	/** Back to READY, without input program, query and options; handlers stay subscribed. */
	public void reset() throws DLVInvocationException;

	/** Back to READY, without the errors of the last run. */
	public void resetState() throws DLVInvocationException;

	public DLVInvocationState getState();

	public void waitUntilExecutionFinishes() throws DLVInvocationException;

	public boolean haveModel();

	/** The errors of the last run, once it has ended. */
	public List<DLVError> getErrors();

	/** The exception that stopped the reading of the output, or null. */
	public Exception getParseExceptionOnOutput();

	/** The solver's output, as the running invocation reads it. */
	public BufferedReader getInputReader();

	public void setInputProgram(DLVInputProgram inputProgram) throws DLVInvocationException;

	public DLVInputProgram getInputProgram();

	public void setQuery(Query query) throws DLVInvocationException;

	public Query getQuery();

	public void setBrave() throws DLVInvocationException;

	public void setCautious() throws DLVInvocationException;

	/** Option "-n=n". */
	public void setNumberOfModels(int n) throws DLVInvocationException;

	public void resetNumberOfModels() throws DLVInvocationException;

	/** Option "-N=n". */
	public void setMaxint(int n) throws DLVInvocationException;

	public void resetMaxint() throws DLVInvocationException;

	/** Option "-filter=p,q" or, for positive instances only, "-pfilter=p,q". */
	public void setFilter(List<String> predicates, boolean positive) throws DLVInvocationException;

	/** Adds the options written in the text, e.g. "-n= 10 -N=100" gives "-n=10" and "-N=100". */
	public void addOption(String options) throws DLVInvocationException;

	public void setOptions(String options) throws DLVInvocationException;

	/** Removes the options of a comma separated list, e.g. "-n=20, -N= 100". */
	public void removeOptions(String options) throws DLVInvocationException;

	public void resetOptions() throws DLVInvocationException;

	public List<String> getOptions();

	public String getOptionsString();

	public void subscribe(DLVInvocationHandler handler) throws DLVInvocationException;

	public void subscribe(List<DLVInvocationHandler> handlers) throws DLVInvocationException;

	public void unSubscribe(DLVInvocationHandler handler) throws DLVInvocationException;

	public void unSubscribe(List<DLVInvocationHandler> handlers) throws DLVInvocationException;

	// the output parsers call these

	public void startModel();

	public void setBestModel(boolean best);

	public void setOptimumModel(boolean optimum);

	public void addCostModel(int level, int weight);

	public void endModel();

	public void startAtom();

	public void endAtom(boolean trueNegation, String name);

	public void literal(boolean positive);

	public void startCollection();

	public void endList();

	public void endMultiSet();

	public void startQueryTuple(String term);

	public void addQueryTupleTerm(String term);

	public void endQueryTuple();

	public void queryGroundOutput(boolean result);

	public void noStableModelFound();

	public void endQueryResult();

}
