package it.cynotro.mat.dlv.program;

import it.cynotro.mat.wrapper.DLVInvocation;

/**
 * What an invocation needs of a parser of the solver's output, whichever dialect it reads: each
 * parser throws its own ParseException.
 */
public interface DirectorInterface {

	public void configureDlvInvocation(DLVInvocation invocation);

	public void parseOutput() throws Exception;

	public void parseQueryOutput() throws Exception;
}
