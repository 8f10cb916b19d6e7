package dlv.dlvme;

import it.cynotro.mat.dlv.parser.ParseException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Business logic of DLV-ME. This class offers the main functionalities for executing on top of a Java program a Logic Program encoded in the language of DLV. 
 * It exploits DLVInvocator and DataStreamProcessor classes.
 */
public class DLVManager {
	/**
	 * A relative path resolves against the working directory unless setDlvPath replaces it.
	 */
	String dlvPath = "lib/dlv";
	List<String> filesPaths;
	
	/*
	 * Setter - ASP Program.
	 */
	public void setProgram(List<String> filesPaths) {
		this.filesPaths = filesPaths;
	}
	
	/*
	 * Setter - Path of DLV executable
	 */
	public void setDlvPath(String dlvPath) {
		this.dlvPath = dlvPath;
	}
	
	public String executeProgram(String input, List<String> options) throws ASPProgramComplexityException, IOException, DLVExecutionException {
		return executeProgram(input, options, false);
	}
	
	/*
	 * *** Main method ***
	 * Executes a (reduced ASP) Logic Program on top of a Java program by invoking DLV.
	 * The input facts are given as a String, not as a file.
	 */
	public String executeProgram(String input, List<String> options, boolean ignoreComplexity) throws ASPProgramComplexityException, IOException, DLVExecutionException {		
		// Checks run in this order: each program file, then the input's rule shape, then its fact
		// count. The first failure throws.
		if (!ignoreComplexity) {
			if (filesPaths != null)
				for (String filePath : filesPaths) {
					ASPFileChecker.ASPType aspType = null;
					
					try {
						aspType = ASPFileChecker.checkReducedASP(new File(filePath));
					} catch (ParseException e) {
						// Parse failures surface as an IOException wrapping the ParseException.
						throw new IOException(e);
					}
					if (aspType != null) throw new ASPProgramComplexityException(aspType);					
				}
				
				ASPFileChecker.ASPType aspType = null;
				try {
					aspType = ASPFileChecker.checkReducedASP(input);
				} catch (ParseException e1) {
					throw new IOException(e1);
				}
				
				if (aspType != null) {
					throw new ASPProgramComplexityException(aspType);
				}
				
				ASPFileChecker.ASPFactsSize aspFactsSize = null;
				
				try {
					aspFactsSize = ASPFileChecker.checkInputSize(input);
				} catch (ParseException e) {
					throw new IOException(e);
				}
				
				if (aspFactsSize != null) {
					throw new ASPProgramComplexityException(aspFactsSize);
				}
		}
		// When ignoreComplexity is true, the program reaches DLV unchecked.
		DLVInvocator invocator = new DLVInvocator(dlvPath);
		return invocator.execute(filesPaths, input, options);
	}
	
	/*
	 * Processes the sensors data and executes the Logic Program on the partial results by invoking DLV.
	 */
	public String executeStream(DataStreamProcessor processStream, ASPData partialData, int time) throws DLVExecutionException {
		// processSensorsData runs first so getPartialResults reflects this time step. The option
		// "--" makes DLV read the partial results from stdin; DLV's output is returned.
		processStream.processSensorsData(partialData, time);
		DLVInvocator invocator = new DLVInvocator(dlvPath);
		return invocator.execute(filesPaths, processStream.getPartialResults().getResults(), new ArrayList<String>(Arrays.asList("--")));
	}

}
