/*
 * main calls only simpleInvocation, which sends a one-line disjunctive program to a local solver
 * executable and prints every literal of each model from a callback. leggiProgram is a separate
 * path that main never calls: it parses an inline program and prints the name and arguments of
 * each fact's head atoms.
 */
package test;

import it.cynotro.mat.dlv.parser.Builder;
import it.cynotro.mat.dlv.parser.Director;
import it.cynotro.mat.dlv.parser.ParseException;
import it.cynotro.mat.dlv.program.Atom;
import it.cynotro.mat.dlv.program.Expression;
import it.cynotro.mat.dlv.program.Literal;
import it.cynotro.mat.dlv.program.Program;
import it.cynotro.mat.dlv.program.Rule;
import it.cynotro.mat.dlv.program.SimpleProgramBuilder;
import it.cynotro.mat.dlv.program.Term;
import it.cynotro.mat.wrapper.DLVInputProgram;
import it.cynotro.mat.wrapper.DLVInputProgramImpl;
import it.cynotro.mat.wrapper.DLVInvocation;
import it.cynotro.mat.wrapper.DLVWrapper;
import it.cynotro.mat.wrapper.Model;
import it.cynotro.mat.wrapper.ModelHandler;
import it.cynotro.mat.wrapper.ModelResult;
import it.cynotro.mat.wrapper.Predicate;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;

public class Prova {

	public static void main(String[] args) {
		simpleInvocation();
	}
	
	public static void leggiProgram()
	{
		try {
			Program program= getProgram();
			// Only Rule elements that are facts are printed; every other expression is skipped.
			for (Expression e : program) {
				if(e instanceof Rule==false)
					continue;
				Rule r = (Rule) e;
				if(r.isFact()==false) continue;
				for (Atom a : r.head()) {
					System.out.println(a.getName());
					for(Term t: a.getAttributes())
						System.out.println(t.toString());
				}
			}
		} catch (ParseException e) {
	
			e.printStackTrace();
		} catch (Exception e) {
		}
	}
	
	private static Program getProgram() throws UnsupportedEncodingException, ParseException
	{
		// ok has no arguments, so only its name is printed, while ok(1) prints ok and then 1.
		String code = "ok. ok(1).";
		Director director = new Director(new ByteArrayInputStream(code.getBytes("UTF-8")));
		Builder builder = new SimpleProgramBuilder();
		director.configureBuilder(builder);
		director.start();
		
		return (Program) builder.getProductHandler();
	}
	
	
	public static void simpleInvocation()
	{
	
		DLVInputProgram inputProgram = new DLVInputProgramImpl();
		// ok | no. has two answer sets, {ok} and {no}, so the handler is expected to run once for
		// each of them.
		inputProgram.addText("ok | no.");
		DLVInvocation invocation= DLVWrapper.getInstance().createInvocation("files/dlv.mingw.exe");
		try {
		    invocation.setInputProgram(inputProgram);
		    ModelHandler modelHandler= 
		      new ModelHandler() {
		// queste istruzioni saranno eseguite da DLV per ogni modello calcolato dal programma
		                public void handleResult(DLVInvocation observed, ModelResult result) {
		                        Model model = (Model) result;
		                        // Each cursor is reset with beforeFirst before it is walked with
		                        // its hasMore and next pair, first over the predicates of the
		                        // model, then over each predicate's literals.
		                        model.beforeFirst();
		                        while(model.hasMorePredicates()) {
		                                Predicate p = model.nextPredicate();
		                                p.beforeFirst();
		                                while (p.hasMoreLiterals()) {
		                                        Literal l = p.nextLiteral();
		                                        System.out.println(l);
		                                }
		                        }
		                }
		                
					  };
			invocation.subscribe(modelHandler);
		    invocation.run();
		    invocation.waitUntilExecutionFinishes();
		} catch(Exception e) {
		   e.printStackTrace();
		}
	}
}
