/*
 * Turns solver answer-set text into program facts. The text is parsed by a Director, which passes
 * results to a DLVResultBuilder. Each model the builder delivers is converted by ParserModel into
 * program text and appended. The modelLocked flag links the two: it is set before parsing, cleared
 * by the model callback, and rewrite spins until it is cleared.
 */
package it.cynotro.mat.aspide.closed.external.connector;

import it.cynotro.mat.aspide.closed.gui.execution.EditorWorkflow.model.DLVResultBuilder;
import it.cynotro.mat.dlv.parser.Director;
import it.cynotro.mat.dlv.parser.ParseException;
import it.cynotro.mat.wrapper.DLVInvocation;
import it.cynotro.mat.wrapper.DLVInvocationException;
import it.cynotro.mat.wrapper.Model;
import it.cynotro.mat.wrapper.ModelHandler;
import it.cynotro.mat.wrapper.ModelResult;
import it.cynotro.mat.wrapper.exception.NoModelParseException;
import it.cynotro.mat.wrapper.util.parseModel.ParserModel;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;

public class ModelFactRewriter implements OutputRewriter {

	/**
	 * Set to true just before parsing; it stays true until the first model callback clears it.
	 */
	boolean modelLocked = false;
	
	public ModelFactRewriter() {
		super();
	}

	private void setModelLocked(boolean modelLocked) {
		this.modelLocked = modelLocked;
	}
	
	private boolean isModelLocked() {
		return this.modelLocked;
	}

	@Override
	public String rewrite(String toRewrite) throws ParseException, NoModelParseException,
			DLVInvocationException {

		// A StringBuffer, because it is appended from the model callback, not directly from the
		// rewrite code.
		final StringBuffer strResult = new StringBuffer();

		// The input is re-encoded with the platform default charset. One reader is shared by the
		// director and the builder.
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				new ByteArrayInputStream(toRewrite.getBytes())));

		Director director = new Director(reader);

		DLVResultBuilder resultBuilder = new DLVResultBuilder(
				reader, null, null);

		resultBuilder.subscribe(new ModelHandler() {
			@Override
			public void handleResult(DLVInvocation observed, ModelResult result) {
				strResult.append(ParserModel.convertInProgram(
						(Model) result).toString());
				setModelLocked(false);
			}
		});

		director.configureDlvInvocation(resultBuilder);
		
		// Set before parseOutput so that a callback made during parsing can clear it. rewrite
		// returns only after at least one handleResult call.
		setModelLocked(true);
		director.parseOutput();
		//while model is locked, wait
		while (isModelLocked());
		
		// Every newline is removed, so output "a.\nb.\n" would come back as "a.b.".
		return strResult.toString().replaceAll("\n", "");
	}	
}
