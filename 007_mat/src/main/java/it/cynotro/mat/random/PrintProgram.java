/*
 * Writes a disjunctive answer-set program, to standard output or to a file, for a formula that a
 * caller builds through the OutputFormat callbacks. Variable declarations become choice
 * disjunctions, and each constraint becomes a rule whose head carries the number of the component
 * opened last by startComponent. end joins every component atom into the rule for w, requires w
 * through a constraint, and closes the writer, so nothing may be written after it.
 */
package it.cynotro.mat.random;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class PrintProgram implements OutputFormat {
    protected PrintWriter out = null;

    public PrintProgram () {
        out = new PrintWriter(System.out);
    }

    public PrintProgram (String path) {
        try {
            // If the file cannot be opened, the path is reported and the process exits with status
            // 1 instead of throwing.
            out = new PrintWriter(new java.io.FileWriter(path));
        } catch (IOException e) {
            System.err.println("ERROR: cannot create file: " + path);
            System.exit(1);
        }
    }

    @Override public void printConstraint(Var[] constraint) {
        // The head index comes from components, so startComponent must run first; with assertions
        // disabled, a zero count yields a head of w0.
        assert(components > 0);

        StringBuilder buffer = new StringBuilder();
        buffer.append("w");
        buffer.append(components);
        buffer.append(" :- ");
        // Literals are written with their toString and separated by commas, so a two-literal
        // constraint in the first component gives a line like "w1 :- x,y.".
        for (int i = 0; i < constraint.length; i++) {
            buffer.append(constraint[i]);
            if(i<constraint.length-1)
                    buffer.append(",");
        }
        buffer.append(".");
        out.println(buffer.toString());
    }

    @Override
    public void addExistentialVars(int e) {
        for (int i = 0; i < e; i++) {
            out.println("e" + i +" | ne"+ i +".");
        }
    }

    @Override
    public void addUniversalVars(int a) {
        for (int i = 0; i < a; i++) {
            out.println("a" + i +" | na"+ i +".");
        }
        // Whenever w is derived, both a_k and na_k are forced true for every universal index.
        for (int k = 0; k < a; k++) {
            out.println("a" + k +" :- w.");
            out.println("na" + k +" :- w.");
        }
    }
    
    private int components=0;

    @Override
    public void startComponent() {
            components++;
    }

    @Override
    public void endComponent() {
    }

    @Override
    public void start() {
    }

    @Override
    public void end() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("w :- ");
        // Indices run from 1 to components to match the heads written by printConstraint; with two
        // components the line is "w :- w1,w2.".
        for (int i = 1; i <= components; i++) {
                buffer.append("w" + i);
                if (i <= components - 1) buffer.append(",");
        }
        buffer.append(".");
        out.println(buffer.toString());
        
        out.println(":- not w.");
        out.close();
    }

    public static void main ( String[] args ) {
        PrintProgram p = new PrintProgram();
        p.start();
        p.addExistentialVars(10);
        p.addUniversalVars(20);
        p.startComponent();
        p.printConstraint(RandomGenerator.genRandomExistentialConstraint( 3 ));
        p.printConstraint(RandomGenerator.genRandomUniversalConstraint( 3 ));
        p.printConstraint(RandomGenerator.genRandomCIConstraint(3,3));
        p.endComponent();
        p.end();
    }

	@Override
	public void printComment(String c) {
        out.println( "% " + c );
        out.flush();
	}
	
	@Override
	public String ext() {
		
		return ".asp";
	}
}
