package it.cynotro.mat.randomprograms;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

/**
 * 	Generator for programs of the form   
 * 	a1 | a2. a3 | a4.   a5  :- w.   w :- a6,a7,a8.
 * 	with 2*g, d and c >2 costraints ---and variations... 
*/
public class SingleWithWTernaryConstraints extends GenerationStrategy
{	
	/* 
	 * 	(non-Javadoc)
	 * @see it.cynotro.mat.randomprograms.GenerationStrategy
	 * 	#generateProgram(java.lang.String, int, int, int, boolean, boolean, boolean, boolean)
	 */
	@Override
	@SuppressWarnings("boxing")
	public boolean generateProgram (String filename, int g, int d, int c,
			boolean binary, boolean duplicates, boolean duplicateAtoms, boolean randomDisj )
			throws IOException
	{
		final PrintWriter out = new PrintWriter (new FileWriter (filename));
		int n = 2*g; // number of atom must be doubled, 2*g of atoms are used in guessing raules of the GC, while just d of them are used in the GSDR
		Collection<String> set = null;
		if (!duplicates) set = new HashSet<> ();
		else set = new ArrayList<> ();
		int loops = 0;
		
		if( !randomDisj )
		{
			for (int i = 0; i < 2*g; i += 2)
			{
				final String gRule = "a" + i + " | a" + (i + 1) + ".";
				set.add (gRule);
			}
		}
		else
		{
			// Each random guess rule takes one attempt. Generation stops after
			// Model3Generator.GIVEUP attempts.
			while (set.size () < g && loops < Model3Generator.GIVEUP)
			{
				final int v[] = guessTwo (n, duplicateAtoms);
				final String gRule = "a" + v[0] + " | a" + v[1] + ".";
				set.add (gRule);
				loops++;
			}
		}
		if (set.size () < g) { out.close (); return false; }
		printRules (out, set);

		// generate defining rules for d atoms
		set = new HashSet<> ();
		if(options.containsKey("fixedD")) for (int k = 0; k < d; ++k) set.add ("a" + k + " :- w.");
		else
		{
			loops = 0;
			while (set.size () < d && loops < Model3Generator.GIVEUP)
			{
				final String dRule = "a" + guessOne (n) + " :- w.";
				set.add (dRule);
				loops++;
			}
			if (set.size () < d) { out.close (); return false; }
		}
		printRules (out, set);
		
		set = new HashSet<> ();
		loops = 0;
		// c constraints, each with exactly three body atoms. With a HashSet, repeated constraints
		// do not count toward c.
		while (set.size () < c && loops < Model3Generator.GIVEUP)
		{
			final int v[] = guessN (3, n, duplicateAtoms); // body of size 3
			final String cRule = "w :- " + generateBody (n, v) + ".";
			set.add (cRule);
			loops++;
		}
		if (set.size () < c) { out.close (); return false; }
		printRules (out, set);
		// This drops every answer set in which w is not derived.
		out.println (":- not w.");
		out.close ();
		return true;
	}
	
	@Override
	public void printOptionsExceptions ()
	{
		System.out.println (getClass ().getName () + " specific options:");
		System.out.println ("--binary is ignored");
		System.out.println ("-go=fixedD:y  generate a_1:-w. to a_d:-w. d-rules.");
	}
}
