/*
 * Collects the constraints of each component into a formula tree and, at end, writes it as an
 * answer-set program with quantifier annotations. printConstraint adds a conjunction to the
 * current disjunction, and endComponent adds that disjunction to QBFWithComponents. end rejects a
 * single component, complements the whole, encodes it with tseitin and a fresh AuxVar, prints
 * choice blocks for the forall and exists variables, and then prints one constraint per clause.
 * Variable n becomes the atom x_n, with a choice between x_n and nx_n.
 */
package it.cynotro.mat.random;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

import it.cynotro.mat.random.Subformula.BOP;

public class PrintAspQ implements OutputFormat
{
    
    private PrintWriter out = null;
    private int E=0;
    private int A=0;
	private CompositeSubformula current=new CompositeSubformula(BOP.OR);
	private CompositeSubformula QBFWithComponents = new CompositeSubformula(BOP.AND);
		
	
	
	
    public PrintAspQ()
    {
        out = new PrintWriter(System.out);
    }
    
    public PrintAspQ(String path)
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
    	
    	
    	// A single component is rejected, while zero components pass this check.
    	if(QBFWithComponents.size()==1)
    		throw new UnsupportedOperationException();
    	
    	QBFWithComponents=(CompositeSubformula)QBFWithComponents.complementary();
    	
    	AuxVar theFormula = new AuxVar();
    	
    	CompositeSubformula tseitinization = CompositeSubformula.tseitin(QBFWithComponents, theFormula);
    	
    	
    	// The root auxiliary variable is wrapped in a one-element subformula and appended, so it
    	// is printed as a clause together with the encoding.
    	CompositeSubformula mm = new CompositeSubformula();
    	mm.add(theFormula);
    	
    
    	tseitinization.add(mm);
    	

    	// With main's parameters c=3, e=1, a=3, w=3, this reserves 3*4*3-1 = 35 auxiliary numbers.
    	int maxVars=
    			(Parameters.getInstance().getIntParameter("c")*
				(Parameters.getInstance().getIntParameter("e")+
				Parameters.getInstance().getIntParameter("a"))*
				Parameters.getInstance().getIntParameter("w")-1);
		
    	
    	// AuxVar ids are printed as baseId+id, so the first id of this formula follows the
    	// universals, for example 4+0 in main.
    	int baseId=Var.A-theFormula.getId();
    
		// The universals and the auxiliary variables (4 becomes 39 in main).
		A=Var.A+maxVars;
		E=Var.E;
		
		// No count header is written, and the output begins with the quantifier blocks; only the
		// field A grows, while the static Var.A keeps its value.
		printQuantifiers();
    	
		
		this.recursivePrint(tseitinization, baseId);
    	out.close();
    }
	
    @Override
    public void printComment(String comment) {
            out.println("%"+comment);
            out.flush();
    }
    
    private void printQuantifiers()
    {
    	printListOfUniversals();
    	printListOfExistantials();
    	// The %@constraint marker follows both choice blocks, so every rule printed afterwards by
    	// recursivePrint falls under it.
    	out.print("%@constraint\n");
    }

	private void printChoices(int start, int end){
		// Both ends of the range are inclusive, and a start greater than end prints nothing; in
		// main the forall block covers x_1..x_10 and the exists block covers x_11..x_49.
		for(int i=start;i<=end;i++){
			out.print("x_"+i+" | "+"nx_"+i+".\n");
		}
	}
    
    private void printListOfUniversals() {
        out.println("%@forall");
        printChoices(1,E);
    }

	private void printListOfExistantials() {
        out.println("%@exists");
        printChoices(E+1,E+A);
	} 
	
	private void finalPrintConstraint( Var[] constraint,boolean invert )
	{
		assert(QBFWithComponents.size() > 0);

	        StringBuilder buffer = new StringBuilder();
	        // Each clause becomes a constraint that fires when all of its literals are false: a
	        // string starting with "-" becomes the plain atom and any other string its negation,
	        // so "7" and "-5" give ":- not x_7, x_5.".
	        buffer.append(":- ");
	        for ( int i = 0; i < constraint.length; i++ ) {
	            if (i > 0) buffer.append(", ");
	            String var =  constraint[i].toQBFVar(invert);
	                buffer.append(
                                     (var.startsWith("-")) ? "x_"+var.substring(1) : "not x_"+var);

	        }

	        buffer.append(".\n");
	        out.print(buffer.toString());
	}

	private void justPrint(Subformula formulaToPrint, int baseId){

		// A leaf must be a conjunction; its literals are printed with invert true, one constraint
		// line for each conjunction.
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

		
                // Each leaf of the encoded formula must be a clause; AuxVar members are renumbered
                // as baseId+id through the three-argument Var constructor, then printed with
                // invert false.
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

                // Children are visited depth first, in the order toArrayListPrint returns them.
                for(Subformula clause : ((CompositeSubformula)tseitinization).toArrayListPrint())
                        recursivePrint(clause,baseId);
	}	



    /**
     * Var.E and Var.A must be set before end(), which reads them.
     */
    public static void main ( String[] args ) {
    	// The argument list fixes c, e, a and w, which end uses for maxVars, and E and A, which
    	// give the variable counts.
    	Parameters.init(new String[]{"-a=3", "-e=1","-c=3","-w=3","-E=10","-A=4"});
   
   

        Var.E =Parameters.getInstance().getIntParameter("E");
        Var.A =Parameters.getInstance().getIntParameter("A");
        
   	
        PrintAspQ p = new PrintAspQ();

               
        
        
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
		
		return ".aspq";
	}
    
  
}
