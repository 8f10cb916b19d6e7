/*
 * Entry point for the command-line generator: main reads the arguments into the shared Parameters
 * instance, and generate takes the formula generator and output format chosen there, writes the
 * parameter comment and lets the generator write into the format. A HelpException prints only the
 * synopsis. A RuntimeException during generation prints its stack trace and ends the process with
 * status 1 unless ignore-giveup is given.
 */
package it.cynotro.mat.random;

public class MainGenerator {
	
	/**
	 * Set once by the constructor; generate reads the generator, the output format, the comment
	 * and ignore-giveup from it.
	 */
	Parameters parameters = null;
	
	
	public MainGenerator(Parameters parameters) {
		super();
		this.parameters = parameters;
	}

	/**
	 * Any other exception prints both the synopsis and the stack trace.
	 */
	public static void main(String[] args) {
		try {
			Parameters.init(args);
			MainGenerator generator = new MainGenerator(Parameters.getInstance());
			generator.generate();
		} catch(HelpException e) {
			printSynopsis();
		} catch(Exception e) {
			printSynopsis();
			e.printStackTrace();
		}
	}

	/**
	 * Only RuntimeExceptions are handled here; checked exceptions pass up to main's catch.
	 */
	private void generate() throws Exception {
		
		FormulaGenerator g = parameters.getFormulaGenerator();
		OutputFormat o = parameters.getOutputFormat();
		
		try {
			// The parameter comment is written before any variables or constraints.
			o.printComment(parameters.buildComment());
			g.generate(o);
		} catch(RuntimeException e) {
			e.printStackTrace();
			// Any non-null value of ignore-giveup is enough; then generate returns normally after
			// the stack trace.
			if(parameters.getParameter("ignore-giveup")==null) {
				System.err.println("ERROR: cannot generate instance.");
				System.exit(1);
			} // else continue
		}
	}

	/**
	 * Prints to standard output, while generation logs and errors go to standard error.
	 */
	private static void printSynopsis() {
		System.out.println("Generate random programs belonging to the class:");
		System.out.println(" a v b.     % g of this form");
		System.out.println(" a :- b.    % d of this form");
		System.out.println(" w :- a, b. % c of this form");
		System.out.println(" :- not w.  % one constraint of this type");
		System.out.println();
		System.out.println("SYNOPSIS: MainGenerator [-option]");
		System.out.println("-generator=[BasicGenerator,CIGenerator,StructuredCIGenerator,SATGenerator] select generator type");
		System.out.println("-out=[PrintProgram,PrintQBF,PrintQCIR,MultiOutput,DualOutput,PrintProgramAsSAT,DualOutputSat,PrintSAT] select output format");
		System.out.println("-o=<filename> specify filename, mandatory with DualGenerator, default STDOUT");
		System.out.println("-formats=<OutputFormat1, ..., OutputFormatn> specify a comma separated list of output formats for MultiOutput, e.g., PrintProgram,PrintQBF");
		// These option names must match the keys Parameters is read with, such as E, A and k in
		// BasicGenerator.
		System.out.println("-E=<n> Number of existential variables, default 1");
		System.out.println("-A=<n> Number of universal variables, default 1");
		System.out.println("-c=<n> Number of constraints, ignored by StructuredCIGenerator generators default 1");
		System.out.println("-k=<n> constraint size only for BasicGenerator, default 1");
		System.out.println("-e=<n> number of existentials in each constraint only for CI generators, default 1");
		System.out.println("-a=<n> number of universals in each constraint only for CI generators, default 1");
		System.out.println("-w=<n> Number of components, default 1");
	}
	
}
