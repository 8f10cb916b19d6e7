/*
 * Builds a formula in memory from OutputFormat callbacks and prints it in QDIMACS form when end is
 * called. Each printConstraint adds a conjunction of literals to the disjunction current, and
 * endComponent appends current to the conjunction QBFWithComponents, so startComponent and
 * endComponent must bracket each group. With one component, end prints current directly, passing
 * invert as true. With more components, it complements the whole, encodes it with
 * CompositeSubformula.tseitin and a fresh AuxVar, numbers the auxiliary variables after the
 * universals, and prints every resulting clause. end also overwrites the static Var.A.
 */
package it.cynotro.mat.random;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

import it.cynotro.mat.random.Subformula.BOP;

public class PrintQBF implements OutputFormat
{
	
    private PrintWriter out = null;
    /**
     * E and A hold the counts given to addExistentialVars and addUniversalVars until end replaces
     * them; the quantifier lines are numbered from these two fields.
     */
    private int E=0;
    private int A=0;
	/**
	 * current starts as an empty disjunction, so printConstraint has a target even before the
	 * first startComponent.
	 */
	private CompositeSubformula current=new CompositeSubformula(BOP.OR);
	private CompositeSubformula QBFWithComponents = new CompositeSubformula(BOP.AND);
		
	
	
	
    public PrintQBF()
    {
        out = new PrintWriter(System.out);
    }
    
    public PrintQBF(String path)
    {
        try {
            out = new PrintWriter(new java.io.FileWriter(path));
        } catch (IOException e) {
            System.err.println("ERROR: cannot create file: " + path);
            System.exit(1);
        }
    }
    
    @Override 
    public void printConstraint(Var[] constraint)
    {
        current.add(new CompositeSubformula(constraint,BOP.AND));
    }
    
    @Override
    public void addExistentialVars(int e) { E=e; }
    
    @Override
    public void addUniversalVars(int a) { A=a; }

    @Override
    public void startComponent() 
    {
    	current=new CompositeSubformula(BOP.OR);
    }
    
    @Override
    public void endComponent()  
    {
    	
    	QBFWithComponents.add(current);    	
    }

    @Override
    public void start() { }

    @Override
    public void end() 
    {
    	// With a single component, the header takes Var.vars() and the parameter c as counts and
    	// no auxiliary variables are introduced; justPrint walks current, the component started
    	// last, with baseId 0.
    	if(QBFWithComponents.size()==1)
    	{
    		
    		out.println("p cnf "+ Var.vars() +" "+ Parameters.getInstance().getIntParameter("c"));
    		
			
    		printQuantifiers();
    		justPrint(current,0);
    		out.close();
    		return;
    	}
    	
    	// The cast requires complementary to return a CompositeSubformula; the result and the
    	// fresh AuxVar theFormula are then handed to tseitin.
    	QBFWithComponents=(CompositeSubformula)QBFWithComponents.complementary();
    	
    	AuxVar theFormula = new AuxVar();
    	
    	CompositeSubformula tseitinization = CompositeSubformula.tseitin(QBFWithComponents, theFormula);
    	
    	
    	// A one-element subformula holding theFormula is appended, so the variable standing for
    	// the whole formula is printed as a clause of its own.
    	CompositeSubformula mm = new CompositeSubformula();
    	mm.add(theFormula);
    	
    
    	tseitinization.add(mm);
    	
    	

    	// maxVars is derived from the parameters rather than counted: with c=3, e=1, a=3, w=3 as
    	// in main it is 3*(1+3)*3-1 = 35, so 105 clauses are declared for the encoding plus 1.
    	int maxVars=
    			(Parameters.getInstance().getIntParameter("c")*
				(Parameters.getInstance().getIntParameter("e")+
				Parameters.getInstance().getIntParameter("a"))*
				Parameters.getInstance().getIntParameter("w")-1);
		
		int tseitinizationClause= 3*maxVars;
		
		// In main, Var.E=10 and Var.A=4, so the header reads "p cnf 49 106".
		out.println("p cnf "+ (Var.E+maxVars+Var.A) +" "+ (1+tseitinizationClause));
    	
		
    	// baseId is read before Var.A grows, so auxiliary id k is printed as 4+k in main.
    	int baseId=Var.A;
    
		// Var.A is static, so the new value 39 stays visible to every later reader, including
		// another end in the same run.
		A=Var.A=(Var.A+maxVars);
		E=Var.E;
		
		printQuantifiers();
    	
		
		this.recursivePrint(tseitinization, baseId);
    	out.close();
    }
	
    @Override
    public void printComment(String comment) {
            out.println("c "+ comment );
            out.flush();
    }
    
    private void printQuantifiers()
    {
    	printListOfUniversals();
    	printListOfExistantials();
    }

	private void printListOfUniversals() {
		out.print("a");
		// The "a" line lists 1 through E; in main, after end, that is 1..10, and
		// printListOfExistantials continues with 11..49.
		for ( int i = 1; i <= E; i++ ) out.print( " " + (i) );
		out.println(" 0" );
	}

	private void printListOfExistantials() {
		out.print("e");
        for ( int i = 1; i <= A; i++ ) {
            int id = E + i;
            out.print( " " + (id) );
        }
        out.println(" 0" );
	}
	
	private void finalPrintConstraint( Var[] constraint,boolean invert )
	{
		// The assert is checked only when assertions are enabled; literals are space-separated,
		// and the trailing 0 ends the clause in DIMACS form.
		assert(QBFWithComponents.size() > 0);

	        StringBuilder buffer = new StringBuilder();
	        for ( int i = 0; i < constraint.length; i++ ) {
	            buffer.append(
                                     constraint[i].toQBFVar(invert));
	            if(i<constraint.length-1)
	                buffer.append(" ");
	        }
	        buffer.append(" 0");
	        out.println(buffer.toString());
	}
	
	private void justPrint(Subformula formulaToPrint, int baseId){

		// A leaf must be a conjunction; its AuxVar members are shifted by baseId into plain Vars,
		// and the conjunct is printed with invert set to true.
		if(formulaToPrint.isLeaf()){
			if(formulaToPrint.getType()==BOP.OR)
				throw new RuntimeException("Should not be a disjunction");
			
			CompositeSubformula trueConjunct = ((CompositeSubformula)formulaToPrint);
			ArrayList<Subformula> trueConjunctToPrint =trueConjunct.toArrayListPrint();
			
			Var[] conjunct = new Var[trueConjunct.size()];
			
			for(int i=0;i<trueConjunctToPrint.size();i++){
				
				if(trueConjunctToPrint.get(i) instanceof AuxVar){
					AuxVar auxVar = ((AuxVar)trueConjunctToPrint.get(i));
					conjunct[i]=new Var(baseId+auxVar.getId(), auxVar.getPositive());
				}
				else if (trueConjunctToPrint.get(i) instanceof Var)
					conjunct[i]=((Var)trueConjunctToPrint.get(i));
			}
			
			finalPrintConstraint(conjunct,true);
			return;
		}
		
		for(Subformula clause : ((CompositeSubformula)formulaToPrint).toArrayListPrint())
			justPrint(clause,baseId);
	}


	
	private void recursivePrint(Subformula tseitinization, int baseId) {

		
        // Each leaf of the encoded formula must be a clause; AuxVar members become Vars numbered
        // baseId+id through the three-argument constructor, and the clause is printed with invert
        // false.
        if(tseitinization.isLeaf())
        {
                if(tseitinization.getType()==BOP.AND)
                        throw new RuntimeException("Should not be a conjunctiuon");

                CompositeSubformula trueClause = ((CompositeSubformula)tseitinization);
                ArrayList<Subformula> trueClauseToPrint = trueClause.toArrayListPrint();

                Var[] clause = new Var[trueClause.size()];


                for(int i=0;i<trueClauseToPrint.size();i++)
                {

                        if(trueClauseToPrint.get(i) instanceof AuxVar)
                        {
                                AuxVar auxVar = ((AuxVar)trueClauseToPrint.get(i));
                                clause[i]=new Var(baseId+auxVar.getId(), auxVar.getPositive(),false);
                        }
                        else if (trueClauseToPrint.get(i) instanceof Var)
                                clause[i]=((Var)trueClauseToPrint.get(i));
                }

                finalPrintConstraint(clause,false);
                return;
        }

        // Inner nodes are visited depth first, so clauses appear in the file in the order
        // toArrayListPrint returns them.
        for(Subformula clause : ((CompositeSubformula)tseitinization).toArrayListPrint())
                recursivePrint(clause,baseId);
	}	



    public static void main ( String[] args ) {
    	// main fixes the parameters that end reads and copies E and A into the static Var fields
    	// before sending three components of three constraints each.
    	Parameters.init(new String[]{"-a=3", "-e=1","-c=3","-w=3","-E=10","-A=4"});
   
   

        Var.E =Parameters.getInstance().getIntParameter("E");
        Var.A =Parameters.getInstance().getIntParameter("A");
        
   	
        PrintQBF p = new PrintQBF();

        
        
        
        p.start();

         p.addExistentialVars(Var.E);
         p.addUniversalVars(Var.A);
         
         
         p.startComponent();
         p.printConstraint(RandomGenerator.genRandomCIConstraint(1,3));
         p.printConstraint(RandomGenerator.genRandomCIConstraint(1,3));
         p.printConstraint(RandomGenerator.genRandomCIConstraint(1,3));
         p.endComponent();
        
         p.startComponent();
        p.printConstraint(RandomGenerator.genRandomCIConstraint(1,3));
         p.printConstraint(RandomGenerator.genRandomCIConstraint(1,3));
         p.printConstraint(RandomGenerator.genRandomCIConstraint(1,3));
         p.endComponent();
         
        p.startComponent();
          p.printConstraint(RandomGenerator.genRandomCIConstraint(1,3));
          p.printConstraint(RandomGenerator.genRandomCIConstraint(1,3));
          p.printConstraint(RandomGenerator.genRandomCIConstraint(1,3));
           p.endComponent();
           
        p.end();
    }

	



	@Override
	public String ext() {
		
		return ".".concat("qdimacs");
	}
    
  
}
