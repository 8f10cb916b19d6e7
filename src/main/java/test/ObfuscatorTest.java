package test;

import it.cynotro.mat.dlv.parser.Builder;
import it.cynotro.mat.dlv.parser.Director;
import it.cynotro.mat.dlv.parser.ParseException;
import it.cynotro.mat.dlv.program.Program;
import it.cynotro.mat.dlv.program.Rule;
import it.cynotro.mat.dlv.program.SimpleProgramBuilder;
import it.cynotro.mat.dlv.program.SimpleTerm;
import it.cynotro.mat.wrapper.DLVInputProgram;
import it.cynotro.mat.wrapper.DLVInputProgramImpl;
import it.cynotro.mat.wrapper.DLVInvocation;
import it.cynotro.mat.wrapper.DLVWrapper;
import it.cynotro.mat.wrapper.FactHandler;
import it.cynotro.mat.wrapper.FactResult;
import it.cynotro.mat.wrapper.obfuscator.Obfuscator;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

public class ObfuscatorTest 
{
	
	@Test
	public void obfusctorNameTest() throws UnsupportedEncodingException, ParseException
	{
		// The five rules cover plain constants, variables, a nested function term, the constant
		// true and a #count aggregate with an anonymous variable.
		Program p=getProgram("a(1):-b(1).a(X):-b(X).a(2):-a(3).a(b(X)):-c(b(X)).a(true):- 2 < #count {X1: a(X1, _)}.");
		Obfuscator obfuscator=new Obfuscator();
		obfuscator.obfuscateNames(p);
		// Predicate names are numbered in order of first appearance and kept across rules. a
		// becomes predicate0 and b becomes predicate1, so b stays predicate1 even as the function
		// symbol inside a(b(X)), while c there becomes predicate2.
		Assert.assertTrue(p.get(0).toString().equals("predicate0(1) :- predicate1(1)."));
		// Variables are mapped by name across the whole program, not per rule: X is VAR0 in rules
		// two and four, and X1 in the aggregate becomes VAR1. Numbers and _ stay unchanged, while
		// true becomes constant0.
		Assert.assertTrue(p.get(1).toString().equals("predicate0(VAR0) :- predicate1(VAR0)."));
		Assert.assertTrue(p.get(2).toString().equals("predicate0(2) :- predicate0(3)."));
		Assert.assertTrue(p.get(3).toString().equals("predicate0(predicate1(VAR0)) :- predicate2(predicate1(VAR0))."));
		Assert.assertTrue(p.get(4).toString().equals("predicate0(constant0) :- 2 < #count{VAR1 : predicate0(VAR1, _)}."));
	}
	
	@Test
	public void shiftAttributeTest() throws UnsupportedEncodingException, ParseException
	{
		Program p=getProgram("a(X1,X2,X3,X4) :- b(X1,X2,X3,X4,X5).");
		Obfuscator obfuscator=new Obfuscator();
		// The checks below are order-independent: they require four head variables and five body
		// attributes holding the same variable set, not any particular argument positions.
		obfuscator.shiftAttributes(p);
		Assert.assertTrue((((Rule)p.get(0)).head().get(0)).getVariables().size()==4);
		Assert.assertTrue((((Rule)p.get(0)).head().get(0)).getVariables().contains(new SimpleTerm("X1")));
		Assert.assertTrue((((Rule)p.get(0)).head().get(0)).getVariables().contains(new SimpleTerm("X2")));
		Assert.assertTrue((((Rule)p.get(0)).head().get(0)).getVariables().contains(new SimpleTerm("X3")));
		Assert.assertTrue((((Rule)p.get(0)).head().get(0)).getVariables().contains(new SimpleTerm("X4")));
		Assert.assertTrue((((Rule)p.get(0)).getBody().get(0)).attributes().size()==5);
		Assert.assertTrue((((Rule)p.get(0)).body().get(0)).getVariables().contains(new SimpleTerm("X1")));
		Assert.assertTrue((((Rule)p.get(0)).body().get(0)).getVariables().contains(new SimpleTerm("X2")));
		Assert.assertTrue((((Rule)p.get(0)).body().get(0)).getVariables().contains(new SimpleTerm("X3")));
		Assert.assertTrue((((Rule)p.get(0)).body().get(0)).getVariables().contains(new SimpleTerm("X4")));
		Assert.assertTrue((((Rule)p.get(0)).body().get(0)).getVariables().contains(new SimpleTerm("X5")));
	}
	
	@Test
	public void shiftResumeAttributeTest() throws UnsupportedEncodingException, ParseException
	{
		// Facts of arity four and five go through a level-2 forward pass and then a reverse pass
		// on the same instance, and the text must come back unchanged.
		Program p=getProgram("a(1, 2, 3, 4).b(1, 2, 3, 4, 5).c(1, 2, 3, 4, 5).d(1, 2, 3, 4, 5).e(1, 2, 3, 4, 5).");
		Obfuscator obfuscator=new Obfuscator();
		obfuscator.setObfuscationLevel(2);
		obfuscator.setProgram(p);
		obfuscator.setObfuscate(true);
		obfuscator.obfuscateOrResume();
		
		System.out.println(p);
		// Reusing this instance instead of a new one keeps whatever mapping the forward pass
		// produced available to the reverse pass; both flags are switched.
		obfuscator.setResume(true);
		obfuscator.setObfuscate(false);
		obfuscator.obfuscateOrResume();
		
		System.out.println(p);
		// Only the first two facts are checked for restoration.
		Assert.assertTrue(p.get(0).toString().equals("a(1, 2, 3, 4)."));
		Assert.assertTrue(p.get(1).toString().equals("b(1, 2, 3, 4, 5)."));
	}
	
	@Test
	public void addRulesTest() throws  UnsupportedEncodingException, ParseException
	{
		// The input holds two cycles of mutually recursive rules, a-b-c and aa-bb. The test only
		// prints each stage and asserts nothing, so it fails only on an exception.
		Program p=getProgram("a(X):-b(X).b(X):-c(X).c(X):-a(X).a(X):-aa(X).aa(X):-bb(X).bb(X):-aa(X).");
		Obfuscator obfuscator=new Obfuscator();
		System.out.println(p.toString()+'\n');
		
		obfuscator.obfuscateNames(p);
		System.out.println(p.toString()+'\n');

		obfuscator.addRules(p);
		System.out.println(p.toString()+'\n');
		
		// The steps undo each other in nested order: rules are removed before the original names
		// are restored.
		obfuscator.removeRules(p);
		System.out.println(p.toString()+'\n');

		obfuscator.resumeOriginalNames(p);
		System.out.println(p.toString()+'\n');
	}
	
	@Test
	public void ASPcompetitionTest() throws Exception
	{
		// Only one folder is listed, so the other branches of the maxint chain run only if their
		// folders are added here.
		List<String> problemFolders=new ArrayList<String>();
		problemFolders.add("25-GraphColouring");
		
		for (String folder : problemFolders) 
		{
			// maxint stays 0 for any folder not matched below, and 0 skips setMaxint on both
			// solver runs.
			int maxint=0;
			if (folder.equals("06-Grammar-BasedInformationExtraction"))
				maxint=1106869;
			else if (folder.equals("08-FastfoodOptimalityCheck"))
				maxint=910;
			else if (folder.equals("25-GraphColouring"))
				maxint=125;
			
			// Earlier outputs are deleted first so a stale file cannot pass the final comparison;
			// delete just returns false when a file is absent.
			new File("obfuscator_files/"+folder+"/enc.OB.asp").delete();
			new File("obfuscator_files/"+folder+"/instances.OB.asp").delete();
			new File("obfuscator_files/"+folder+"/map").delete();
			new File("obfuscator_files/"+folder+"/results.asp").delete();
			new File("obfuscator_files/"+folder+"/results.OB.asp").delete();
			new File("obfuscator_files/"+folder+"/results.RE.asp").delete();
			new File("obfuscator_files/"+folder+"/results.RE.TMP.asp").delete();
			// The instances are parsed only to learn whether they hold a query. If they do, both
			// solver runs add -cautious, so the two runs stay comparable.
			Program pi= getProgram(new File("obfuscator_files/"+folder+"/instances.asp"));
			boolean containsQuery=pi.containsQuery();
			
			System.out.println("START obfuscation "+folder+" encoding");
			String[] args = {"-l=3", "-fi=obfuscator_files/"+folder+"/enc.asp", "-fo=obfuscator_files/"+folder+"/enc.OB.asp","-map=obfuscator_files/"+folder+"/map"};
			Obfuscator.main(args);
			
			System.out.println("START obfuscation "+folder+" instances");
			String args2[]= {"-l=2","-fi=obfuscator_files/"+folder+"/instances.asp","-fo=obfuscator_files/"+folder+"/instances.OB.asp", "-map=obfuscator_files/"+folder+"/map"};
			Obfuscator.main(args2);
		
			System.out.println("START execution "+folder);
			DLVInputProgram inputProgram = new DLVInputProgramImpl();
			DLVInvocation invocation = DLVWrapper.getInstance().createInvocation("obfuscator_files/dlv.mingw.exe");
			// With -facts and one model, each computed atom reaches the handler and is appended to
			// p as a fact, which yields a flat program that can be sorted and printed.
			invocation.addOption("-facts");
			invocation.setNumberOfModels(1);
			if (maxint>0)
				invocation.setMaxint(maxint);
			inputProgram.addFile("obfuscator_files/"+folder+"/enc.asp");
			inputProgram.addFile("obfuscator_files/"+folder+"/instances.asp");
			FactHandler factHandler = null;
			
			// p must be final so that the anonymous handler can append to it.
			final Program p=new Program();
			factHandler = 
			      new FactHandler() {
			// queste istruzioni saranno eseguite da DLV per ogni atomo calcolato dal programma
			                public void handleResult(DLVInvocation obsd, FactResult res) {
			                	p.add(new Rule(res.toString()+"."));
			                }
			              };
						
			invocation.setInputProgram(inputProgram);
			
			if(containsQuery)
				invocation.addOption("-cautious");
			invocation.subscribe(factHandler);
			invocation.run();	
			// Waiting here keeps writeProgram from sorting p while atoms may still be arriving.
			invocation.waitUntilExecutionFinishes();
			writeProgram(new File("obfuscator_files/"+folder+"/results.asp"),p);
			
			System.out.println("START obfuscated execution "+folder);
			// This run repeats the first with a fresh input program and a fresh invocation, but
			// reads the transformed files and collects into pOB.
			inputProgram = new DLVInputProgramImpl();
			invocation = DLVWrapper.getInstance().createInvocation("obfuscator_files/dlv.mingw.exe");
			invocation.addOption("-facts");
			if (maxint>0)
				invocation.setMaxint(maxint);
			invocation.setNumberOfModels(1);
			inputProgram.addFile("obfuscator_files/"+folder+"/enc.OB.asp");
			inputProgram.addFile("obfuscator_files/"+folder+"/instances.OB.asp");
			final Program pOB=new Program();
			factHandler = 
			      new FactHandler() {
			// queste istruzioni saranno eseguite da DLV per ogni atomo calcolato dal programma
			                public void handleResult(DLVInvocation obsd, FactResult res) {
			                	pOB.add(new Rule(res.toString()+"."));
			                }
			              };
			
			invocation.setInputProgram(inputProgram);
			if(containsQuery)
				invocation.addOption("-cautious");
			invocation.subscribe(factHandler);
			invocation.run();
			invocation.waitUntilExecutionFinishes();
			writeProgram(new File("obfuscator_files/"+folder+"/results.OB.asp"),pOB);
			
			System.out.println("START resume results "+folder);
			// The -r flag, absent from the two earlier calls, runs the mapping backwards over the
			// transformed answer into a temporary file.
			String[] args3 = {"-l=3", "-r", "-fi=obfuscator_files/"+folder+"/results.OB.asp", "-fo=obfuscator_files/"+folder+"/results.RE.TMP.asp","-map=obfuscator_files/"+folder+"/map"};
			Obfuscator.main(args3);
			// The temporary result is parsed and rewritten through writeProgram, so it gets the
			// same sorting and printing as results.asp and the comparison does not depend on atom
			// order.
			Program tmpProgram= getProgram(new File("obfuscator_files/"+folder+"/results.RE.TMP.asp"));
			
			writeProgram(new File("obfuscator_files/"+folder+"/results.RE.asp"), tmpProgram);
			System.out.println("START comparison results " +folder);
			
			if(!compareFiles(new File("obfuscator_files/"+folder+"/results.asp"),new File("obfuscator_files/"+folder+"/results.RE.asp")))
			{
				System.out.println(folder + " test failed");
				Assert.assertTrue(false);
			}
		}		
	}
	
	/**
	 * Reads both files in lockstep and returns false at the first differing line. It returns true
	 * only when both files end on the same iteration: with three equal lines and one extra line in
	 * the second file, the loop ends with str1 null and str2 non-null, so the result is false. An
	 * IOException also gives false.
	 */
	private boolean compareFiles(File file1, File file2)
	{
		try (BufferedReader br1 = new BufferedReader(new InputStreamReader(new FileInputStream(file1)));
			BufferedReader br2 = new BufferedReader(new InputStreamReader(new FileInputStream(file2)))) {
			int line=0;
			
			String str1="";
			String str2="";
			while(str1!=null&&str2!=null)
			{
				str1=br1.readLine();
				str2=br2.readLine();
				line++;
				if(str1!=null&&str2!=null)
				{
					if(str1.equals(str2)==false)
					{
						System.out.println("ERROR at line "+line);
						return false;
					}
				}
				else
				{
					System.out.println(line);
				}
			}
			br1.close();
			br2.close();
			return str1==null&&str2==null;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Sorts the caller's Program in place before printing it, so equal answer sets produce
	 * identical files whatever order the atoms arrived in. IO errors are printed and swallowed.
	 */
	private void writeProgram(File file, Program program)  {
		// create an object of FileWriter class
		FileWriter fw;
		try {
			fw = new FileWriter(file);
			Collections.sort(program);
			 // create an object of 
            // BufferedWriter class   
            BufferedWriter bw   
                = new BufferedWriter(fw);  
  
            // create an object of printWriter  
            // class for writing out  
            // file content  
            PrintWriter outFile = new PrintWriter(bw);    
  
            outFile.println(program.toString());    
            outFile.flush();  
  
            // close file  
            outFile.close();  
            
		} catch (IOException e) {
			e.printStackTrace();
		}       
	}
    
	
	/**
	 * Parses a file into a Program and closes the stream in finally, even when parsing throws. The
	 * cast relies on SimpleProgramBuilder producing a Program.
	 */
	private Program getProgram(File file) throws Exception
	{
		FileInputStream fis = new FileInputStream(file);
		try {
		Director director = new Director(fis);
		Builder builder = new SimpleProgramBuilder();
		director.configureBuilder(builder);
		director.start();
		
		return (Program) builder.getProductHandler();
		} finally {
			fis.close();
		}
	}
	
	/**
	 * Parses the same way from a string encoded as UTF-8 bytes.
	 */
	private static Program getProgram(String code) throws UnsupportedEncodingException, ParseException
	{
		Director director = new Director(new ByteArrayInputStream(code.getBytes("UTF-8")));
		Builder builder = new SimpleProgramBuilder();
		director.configureBuilder(builder);
		director.start();
		
		return (Program) builder.getProductHandler();
	}

	
}
