/*
 * Streams a QCIR-G14 circuit as the callbacks arrive, without keeping a formula in memory. start
 * writes the header, the quantifier blocks and output(w), so it must be called first. Each
 * constraint becomes an or gate, and each component becomes an and gate over the gates named since
 * its startComponent. end defines w as the or of all component gates and closes the writer. The
 * variable counts come from the static Var.E and Var.A, since addExistentialVars and
 * addUniversalVars do nothing here.
 */
package it.cynotro.mat.random;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

public class PrintQCIR implements OutputFormat {
  protected PrintWriter out = null;

  private int constID = 0;
  private int compID = 0;;
  private ArrayList<String> currentComponent = new ArrayList<String>();

  public PrintQCIR () {
      out = new PrintWriter(System.out);
  }

  public PrintQCIR ( String path ) {
      try {
          out = new PrintWriter(new java.io.FileWriter(path));
      } catch (IOException e) {
          System.err.println("ERROR: cannot create file: " + path);
          System.exit(1);
      }
  }
  
  @Override public void printConstraint(Var[] constraint) {
    // Each name combines the constraint index within the component and the component index, so the
    // second constraint of the first component is c1w0; names stay distinct after startComponent
    // resets constID because compID differs.
    String auxName = "c"+constID+"w"+compID;
    currentComponent.add(auxName);
    out.print(auxName);
    out.print(" = or(");
    for (int i = 0; i < constraint.length; i++) {
    	out.print(constraint[i].toQCIRVar());
    	if(i<constraint.length-1)
    		out.print(", ");
    }
    out.println(")");
    constID++;
  }
  
  @Override
  public void addExistentialVars(int e) {
  }

  @Override
  public void addUniversalVars(int a) {
  }

  @Override
  public void startComponent() {
	  constID = 0;
	  currentComponent = new ArrayList<String>();
  }
  
  @Override
  public void endComponent() {
    
    // compID is incremented only here, so end lists exactly the closed components; with two of
    // them it writes "w = or(w0, w1)".
    String auxName = "w"+compID;
    out.print(auxName);
    out.print(" = and(");
    for (int i = 0; i < currentComponent.size(); i++) {
        out.print(currentComponent.get(i));
      if(i<currentComponent.size()-1)
        out.print(", ");
    }
    out.println(")");
    compID++;

  }

  @Override
  public void start() {
	  out.println("#QCIR-G14");
	  printQuantifiers();
	  out.println("output(w)");
  }

  @Override
  public void end() {
	  out.print("w = or(");
	  for(int i = 0; i < compID; i++) {
		  out.print("w" + i);
		  if(i<compID-1)
			  out.print(", ");
	  }
	  out.println(")");
	  out.close();
  }

  private void printQuantifiers() {
	  printListOfUniversals();
	  printListOfExistantials();
  }

  private void printListOfUniversals() {
	  out.print("forall(");
	  // The forall block names a0 through a(Var.E-1) and the exists block e0 through e(Var.A-1),
	  // reading the static fields at the moment start runs.
	  for (int i = 0; i < Var.E; i++) {
		  out.print( "a" + i);
		  if(i<Var.E-1)
	            out.print(", ");
	  }
	  out.println(")");
  }

  private void printListOfExistantials() {
	  out.print("exists(");
	  for (int i = 0; i < Var.A; i++) {
		     out.print( "e" + i );
		  	if(i<Var.A-1)
		  		out.print(", ");
	  }
   out.println(")");
  } 
	
  public static void main ( String[] args ) {
    PrintQCIR p = new PrintQCIR();
    p.start();
    p.addExistentialVars(10);
    p.addUniversalVars(20);
    p.startComponent();
    p.printConstraint(RandomGenerator.genRandomExistentialConstraint( 3 ));
    p.printConstraint(RandomGenerator.genRandomUniversalConstraint( 3 ));
    p.endComponent();
    p.startComponent();
    p.printConstraint(RandomGenerator.genRandomCIConstraint(3,3));
    p.endComponent();
    p.end();
  }

  @Override
  public void printComment(String c) {
      out.println( "# " + c );
      out.flush();
  }

  @Override
  public String ext() {
      return ".qcir";
  }

}
