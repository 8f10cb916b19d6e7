package it.cynotro.mat.wrapper.util.parseModel;

import it.cynotro.mat.wrapper.DLVInvocationImpl;

import java.io.BufferedReader;
import java.io.PrintWriter;

/**
 * Takes readers and a writer from the caller, so output captured earlier can go through the
 * invocation's result handling. ParserModel passes null for the error reader and the writer.
 */
public class DLVResultBuilder extends DLVInvocationImpl{
	
	/**
	 * crea un nuovo oggetti DLVResultBuilder
	 * 
	 * @param inputReader
	 *            {@code Reader} con l'uscita da leggere
	 */
	public DLVResultBuilder(BufferedReader inputReader,
			BufferedReader errorReader, PrintWriter outputWriter,boolean dlv2) {
		super(dlv2);
		this.inputReader = inputReader;
		this.errorReader = errorReader;
		this.outputWriter = outputWriter;
	}

}
