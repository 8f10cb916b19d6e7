/*
 * Writes a random disjunctive logic program to a file, with the layout chosen by the "model"
 * option. Every layout shares one preamble: g disjunctions over pairs of atoms, then 2*d rules
 * that derive atoms from w. Single adds c random constraints on w. Ci builds constraints whose
 * bodies join existential and universal atoms directly, and ciaux routes them through fresh ex/all
 * helper heads. Ciboth writes the ci form to the main file and the ciaux form to a second file
 * whose name is the filename with "aux.asp" appended; each file ends with ":- not w.".
 */
package it.cynotro.mat.randomprograms;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.HashSet;
import java.util.StringTokenizer;

public class SingleWithNaryClean extends GenerationStrategy
{

	@Override
	public boolean generateProgram (String filename, int g, int d, int c,
			boolean binary, boolean duplicates, boolean duplicateAtoms, boolean randomDisj)
			throws IOException
	{
		
		int n = g; // number of atom must be doubled, 2*g of atoms are used in guessing raules of the GC, while just d of them are used in the GSDR
		String model = options.get("model");
		// Throws before any file is opened, so a missing model leaves nothing on disk.
		if( model == null) throw new RuntimeException("ERROR: Specify model: ci, single, ciaux, ciboth");
		MODEL m = MODEL.UNKNOWN;
		if(model.equals("ci")) m = MODEL.CI;
		if(model.equals("ciaux")) m = MODEL.CIAUX;
		if(model.equals("ciboth")) m = MODEL.CIBOTH;
		if(model.equals("single")) m = MODEL.SINGLE;
		boolean both = m == MODEL.CIBOTH;
		final PrintWriter out = new PrintWriter (new FileWriter (filename));
		PrintWriter outBOTH = null;
		// Only ciboth opens this second writer; elsewhere it stays null, which closeWriters
		// tolerates.
		if(both) outBOTH = new PrintWriter (new FileWriter (filename + "aux.asp"));
	
		Collection<String> set = new HashSet<> ();
		// Even i pairs each atom with its successor, so g=3 gives a0 | a1., a2 | a3., a4 | a5.
		for (int i = 0; i < 2*g; i += 2)
		{
			final String gRule = "a" + i + " | a" + (i + 1) + ".";
			set.add (gRule);
		}
		if (set.size () < g) { closeWriters (out, outBOTH); return false; }
		printRules (out, set);
		if(both)printRules (outBOTH, set);
		set = new HashSet<> ();
		// With d=2 this adds a0 :- w. through a3 :- w.
		for (int k = 0; k < 2*d; ++k) set.add ("a" + k + " :- w.");
		printRules (out, set);
		if(both)printRules (outBOTH, set);
		// After doubling, a0..a(d-1) form the universal range and a(d)..a(n-1) the existential
		// range; g=3, d=2 gives universals a0..a3 and existentials a4, a5.
		d *= 2;
		n *= 2;
		set = new HashSet<> ();
		HashSet<String> setCIAUX = new HashSet<> ();
		int loops = 0;		
		switch( m)
		{
		// single program clean method
		case SINGLE:
			// generate random constraint with bdoy bSize from b,c atoms
			int bodySize = 3;
			final String newSize = options.get("bSize");
			if(newSize != null) bodySize =(Integer.parseInt(newSize)); 
			loops = 0;
			 // The set drops duplicate constraints, so the loop ends after c distinct ones or
			 // after GIVEUP attempts.
			 while (set.size () < c && loops < Model3Generator.GIVEUP)
			    {
				final int v[] = guessN ( bodySize, n, duplicateAtoms);
				final String cRule = "w :- " + generateBody (n, v) + ".";
				set.add (cRule);
				loops++;
			    }
			 if (set.size () < c) { closeWriters (out, outBOTH); return false; }
			break;
		case CI:
		case CIAUX:
		case CIBOTH:
			int ne = 3;
			int na = 3;
			if(options.get("EACstr") != null) 
			{
				// get number of rules for e and a of the form 	e :- t_1,..,t_e.  a :- t_1,..t_e. for all fresh idx created...
				final StringTokenizer e_aTok =  new StringTokenizer(options.get("EACstr"), ",");
				if(e_aTok.countTokens() != 2) throw new RuntimeException("ERROR: malformed EACstr option, wrong or missing body sizes.");
				ne= Integer.parseInt(e_aTok.nextToken());
				na= Integer.parseInt(e_aTok.nextToken());
			}
			// Only the set used by the chosen model grows, so that set's bound ends the loop; for
			// ciboth, whichever set fills first stops both.
			for (loops = 0; set.size () < c && setCIAUX.size() < 3*c && loops < Model3Generator.GIVEUP; ++loops)
			{
				// Indexing the heads by loops keeps every ex/all pair fresh, so the add on 392
				// does not find it already present.
				String eIdx = "ex" + loops;
				String aIdx = "all" + loops;
				String aBody = "";
				String eBody = "";
				int v[] = null;
				String eRule = eIdx;
				if( (n-d > 0))
				{
					v =guessN( ne, n-d, duplicateAtoms);
					// Adding d shifts the draws from 0..n-d-1 into the existential range.
					for (int i = 0; i < v.length; i++)v[i]+=d;
					eBody = generateBody (ne, v);
					eRule = eRule+" :- " + eBody + ".";
				}
				else eRule = eRule+".";
				String aRule = aIdx;
				if(d > 0)					{
					v =guessN( na, d, duplicateAtoms);
					aBody = generateBody (ne, v);
					aRule = aRule + " :- " + aBody + ".";
				}
				else aRule = aRule+".";
				String cRule = "w :- " + eIdx + "," + aIdx + ".";
				if((both || m == MODEL.CIAUX) && setCIAUX.add(cRule)) 
				{
					setCIAUX.add(eRule);
					setCIAUX.add(aRule);
				}
				if( m == MODEL.CI || both)
				{
					// Joins both bodies into one constraint: eBody "a4,a5" with aBody "a1" gives
					// "w :- a4,a5,a1."; when both are empty, an empty string is stored.
					if(!(eBody.length() > 0) && !(aBody.length() > 0))cRule = "";
					else cRule = "w :- ";
					if(eBody.length() > 0) 
					{
						cRule+= eBody;
						if(aBody.length() > 0) cRule+=",";
					}
					if(aBody.length() > 0) cRule+= aBody;
					if(cRule.length() > 0) cRule+= ".";
					set.add(cRule);
				}
			}
			if( (both || m == MODEL.CI) && set.size () < c) { closeWriters (out, outBOTH); return false; }
			// ciaux is rejected when the triple set holds fewer than three strings per constraint.
			if( (both || m == MODEL.CIAUX) && setCIAUX.size() < 3*c) { closeWriters (out, outBOTH); return false; }
			break;
		default:
			closeWriters (out, outBOTH);
			throw new RuntimeException("ERROR: Unrecognized modelm please specify one of: ci, single, ciaux");
		}
		// Single and ci leave setCIAUX empty and ciaux leaves set empty, so out receives only the
		// rules of its own model.
		printRules (out, set);
		if(both)
		{
			printRules (outBOTH, setCIAUX);
			outBOTH.println (":- not w.");
			outBOTH.close();
		}
		else printRules (out, setCIAUX);
		out.println (":- not w.");
		out.close ();
		return true;
	}
	
	/**
	 * Closes both writers on early exits so the files are not left open.
	 */
	private static void closeWriters (PrintWriter out, PrintWriter outBOTH)
	{
		out.close ();
		if (outBOTH != null) outBOTH.close ();
	}

	@Override
	public void printOptionsExceptions ()
	{
		System.out.println (getClass ().getName () + " specific options:");
		System.out.println ("--binary is ignored");
		System.out.println ("-go=bSize:N  set the body size for constraints to N");
		System.out.println ("-go=EACstr:e,a  set the body size for constraints with a universals and e existentials.");
		System.out.println ("-go=model:M set the generation model to M = {ci, single, ciaux}");
	}
}
