package it.cynotro.mat.randomprograms;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.StringTokenizer;

/**
 * 	
 * 	Generator for programs of the form   
 * 	a1 | a2. a3 | a4.   a5  :- w.   w :- a6,a7,a8,a9,a10.
 * 	with 2*g, d and c >2 costraints ---and variations... 
*/
public class SingleWithNary extends GenerationStrategy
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
		try
		{
		int n = g; // number of atom must be doubled, 2*g of atoms are used in guessing raules of the GC, while just d of them are used in the GSDR
		Collection<String> set = null;
		// A HashSet drops repeated rule strings, so its size grows only on new rules. The
		// ArrayList keeps repeats, so every attempt counts toward the target.
		if (!duplicates) set = new HashSet<> ();
		else set = new ArrayList<> ();
		int loops = 0;
		
		if( !randomDisj )
		{
			// Fixed guesses pair consecutive atoms. For example, g=3 gives a0 | a1. a2 | a3. a4 |
			// a5. This uses indices 0..2g-1.
			for (int i = 0; i < 2*g; i += 2)
			{
				final String gRule = "a" + i + " | a" + (i + 1) + ".";
				set.add (gRule);
			}
		}
		else
		{
			// The number of attempts is capped by Model3Generator.GIVEUP. With a HashSet, a
			// repeated draw uses an attempt without adding a rule.
			while (set.size () < g && loops < Model3Generator.GIVEUP)
			{
				final int v[] = guessTwo (2*n, duplicateAtoms);
				final String gRule = "a" + v[0] + " | a" + v[1] + ".";
				set.add (gRule);
				loops++;
			}
		}
		// Fewer than g guess rules within the attempt cap makes the whole generation report
		// failure.
		if (set.size () < g) return false;
		printRules (out, set);
		// SIZE ADDITIONS OF EVEN FROM NOW ON
		// generate defining rules for d atoms
		set = new HashSet<> ();
		// by default randomly pick d atoms, optionally fix to first 2*d (i.e., in a sense \alpha(a_1,..,a_d))
		if(options.containsKey("fixedD")) for (int k = 0; k < 2*d; ++k) set.add ("a" + k + " :- w.");
		else
		{
			loops = 0;
			while (set.size () < d && loops < Model3Generator.GIVEUP)
			{
				final String dRule = "a" + guessOne (n) + " :- w.";
				set.add (dRule);
				loops++;
			}
			if (set.size () < d) return false;
		}
		printRules (out, set);
		// in order to use universals and existentials we NEED to scale manipulate the number of guess (used now to separate 
		// from true false), to do so we can reuse goBack
		d *= 2;
		// From here, indices below d form the universal range and indices d..n-1 the existential
		// range. For example, g=5, d=2 gives n=10, d=4: the all bodies draw from 0..3 and the ex
		// bodies are shifted by 4.
		n *= 2;
		// generating c constraints of size three, either with existentials or universals beforehand
		set = new HashSet<> ();
		loops = 0;
		// Each accepted iteration of the unrelaxed branch adds a constraint plus its ex and all
		// rules, so the set grows by three. With pure, only the single inlined constraint is
		// added.
		int rulesPerConstraint = 3; // by default 3 rules are added for a total of (2+3)*c rules in the program
		if(options.get("pure") != null) rulesPerConstraint = 1; // with pure constraints this is the number of rules in the constraint

		if(options.get("EACstr") != null) // Existentials and Universals generation 
		{
			// get number of rules for e and a of the form 	e :- t_1,..,t_e.  a :- t_1,..t_e. for all fresh idx created...
			final StringTokenizer e_aTok =  new StringTokenizer(options.get("EACstr"), ",");
			// Exactly two comma-separated integers are required: the ex body size, then the all
			// body size.
			if(e_aTok.countTokens() != 2) throw new RuntimeException("ERROR: malformed EACstr option, wrong or missing body sizes.");
			final int ne= Integer.parseInt(e_aTok.nextToken());
			final int na= Integer.parseInt(e_aTok.nextToken());
			if(options.get("relax") != null)	
			{// generate n_tot tot rules for existentials and n_tot  rules for universals
			 // and then n_tot*3 constraints to create a dependency between them
				if( options.get("relax").equals("C"))
				{ // relax only constraints {c_0,..,c_{c-1}} and  {e_0,e_1,..,e_{c-1}}, {a_0,a_1,..,a_{c-1}}
					final ArrayList<String> heads = new ArrayList<>();
					// This first phase fills the set up to 2*c body rules. A head name is recorded
					// only when its rule string is new.
					while (set.size () < 2*c && loops < Model3Generator.GIVEUP)
					{
						String eIdx = "ex" + loops;
						String aIdx = "all" + loops;
						int v[] =guessN( ne, n-d, duplicateAtoms);
						for (int i = 0; i < v.length; i++)v[i]+=d;
						final String eRule = eIdx + " :- " + generateBody (ne, v) + ".";
						v =guessN( na, d, duplicateAtoms);
						final String aRule = aIdx + " :- " + generateBody (ne, v) + ".";
						if(set.add(eRule)) heads.add(eIdx);
						if(set.add(aRule)) heads.add(aIdx);
						loops++;
					}
					// The reset gives the constraint phase its own GIVEUP budget. That phase stops
					// once the set holds 3*c strings, which means about c constraints on top of
					// the 2*c body rules.
					loops = 0;
					while (set.size () < 3*c && loops < Model3Generator.GIVEUP)
					{	
						// heads holds ex0..ex(loops-1) and all0..all(loops-1), half of it each
						final String eIdx = "ex" + guessOne(heads.size()/2);
						final String aIdx = "all" + guessOne(heads.size()/2);
						final String cRule = "w :- " + eIdx + "," + aIdx + ".";
						
							set.add(cRule);
						loops++;
					}	
				}
				else if( options.get("relax").equals("AEC"))
				{
					final ArrayList<String> heads = new ArrayList<>();
					// The AEC variant uses one kind of aux head, with bodies drawn from all n
					// atoms instead of split ranges.
					while (set.size () < 2*c && loops < Model3Generator.GIVEUP)
					{
						String hIdx = "aux" + loops;
						int v[] =guessN( ne, n, duplicateAtoms);
						final String eRule = hIdx + " :- " + generateBody (ne, v) + ".";
						if(set.add(eRule)) heads.add(hIdx);
						loops++;
					}

					loops = 0;
					while (set.size () < 3*c && loops < Model3Generator.GIVEUP)
					{	
						final String eIdx = "aux" + guessOne(heads.size());
						final String aIdx = "aux" + guessOne(heads.size());
						final String cRule = "w :- " + eIdx + "," + aIdx + ".";
						set.add(cRule);
						loops++;
					}	
				}
				else throw new RuntimeException("ERROR: Wrong relax option!");	
			}
			else // no relaxation
			{
				while (set.size () < rulesPerConstraint*c && loops < Model3Generator.GIVEUP)
				{
					final String eIdx = "ex" + loops;
					final String aIdx = "all" + loops;
					String aBody = "";
					String eBody = "";
					int v[] =null;
					String eRule = eIdx;
					// With no existential range (n equal to d), ex is emitted as a fact. A zero d
					// likewise turns all into a fact below.
					if(n-d>0)
					{
						v =guessN( ne, n-d, duplicateAtoms);
						for (int i = 0; i < v.length; i++)v[i]+=d;
						eBody = generateBody (ne, v);
						eRule = eRule+" :- " + eBody + ".";
					}
					else eRule = eRule+".";
					String aRule = aIdx;
					if(d>0)					{
						v =guessN( na, d, duplicateAtoms);
						aBody = generateBody (ne, v);
						aRule = aRule + " :- " + aBody + ".";
					}
					else aRule = aRule+".";
					String cRule = "w :- " + eIdx + "," + aIdx + ".";
					if(options.get("PureExC") != null && options.get("PureAxC") != null) 
						throw new RuntimeException("ERROR: PureEX and PureAX cannot be specified at the same time.");
					// The constraint is reduced to ex alone when the random draw in [0,1) is
					// below p. For example, p=0.3 takes this branch about 30% of the time.
					if(options.get("PureExC") != null  && Math.random() < Double.parseDouble(options.get("PureExC")))cRule = "w :- " + eIdx  + ".";
					if(options.get("PureAxC") != null  && Math.random() < Double.parseDouble(options.get("PureAxC")))cRule = "w :- " + aIdx  + ".";
					if(options.get("pure") != null)
					{
						// pure inlines both bodies into the constraint. If both are empty the
						// string stays empty, and it is still added to the set.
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
					else if(set.add(cRule))
					{
						set.add(eRule);
						set.add(aRule);
					}
					loops++;
				}
			}
			if (set.size () < rulesPerConstraint*c) return false;
		}
		else
		{	
			int bodySize=3;
			final String newSize = options.get("bSize");
			if(newSize != null) bodySize =(Integer.parseInt(newSize)); 
			final String twoConstraints = options.get("twoConstraints");
			if(twoConstraints != null)
			{
				int pivot = Integer.parseInt(twoConstraints);
				while (set.size () < c && loops < Model3Generator.GIVEUP)
				{
					// The pivot P becomes the all size and bSize-P the ex size. For example, bSize
					// 5 with P=2 gives ne=3, na=2.
					int ne = bodySize-pivot;
					int na = bodySize -ne;
					String eBody = ""; String aBody ="";
					int v[] =null;
					// Both atom ranges must be non-empty for the split draws below.
					if( (n-d) == 0 || d == 0 )
					{ //  tuning parameters out of range
						System.err.println("log: Generation Parameters out of range, either \"existentials\" or \"universals\""
							+ "  in a constraint are set to 0 for : " + filename);
						return false;
					}
					v =guessN( ne, n-d, duplicateAtoms);
					for (int i = 0; i < v.length; i++)v[i]+=d;
					eBody = generateBody (ne, v)+"";
					v =guessN( na, d, duplicateAtoms);
					aBody = generateBody (ne, v);
					String cRule = "w :- " + eBody + ", " + aBody + ".";
					// When the set size is even, the two sizes swap and a headless constraint
					// replaces the w rule.
					if(set.size() % 2 == 0)	// swap
					{
						int tmp=ne;
						ne=na;na=tmp;
						v = guessN( ne, n-d, duplicateAtoms);
						for (int i = 0; i < v.length; i++) v[i]+=d;
						eBody = generateBody (ne, v) + "";
						v = guessN( na, d, duplicateAtoms);
						aBody = generateBody (ne, v);
						cRule = ":- " + eBody + ", " + aBody + ".";
					}
					set.add(cRule);
					loops++;
				}
			}
			else
			{
			 while (set.size () < c && loops < Model3Generator.GIVEUP)
			    {
				// Without the split, constraint bodies draw from all n atoms.
				final int v[] = guessN ( bodySize, n, duplicateAtoms);
				final String cRule = "w :- " + generateBody (n, v) + ".";
				set.add (cRule);
				loops++;
			    }
			}
			if (set.size () < c) return false;
		}
		printRules (out, set);
		// This constraint removes every answer set in which w is false.
		out.println (":- not w.");
		out.close ();
		return true;
		}
		finally
		{
			out.close ();
		}
	}
	
	
	@Override
	public void printOptionsExceptions ()
	{
		System.out.println (getClass ().getName () + " specific options:");
		System.out.println ("--binary is ignored");
		System.out.println ("-go=bSize:N  set the body size for constraints to N");
		System.out.println ("-go=fixedD:y  generate a_1:-w. to a_d:-w. d-rules.");
		System.out.println ("-go=EACstr:e,a  generate constrainst w :- e,a. with two rules of the form e :- t_1,..,t_e. a :- t_1,..t_a.");
		System.out.println ("-go=relax:[C,EAC] in conjunction with EACstr relaxes (C) generation of constrainst"
			+ " (EAC) generation of e :- t_1,..,t_e. of one kind");
		System.out.println ("-go=PureExC:p in conjunction with EACstr (no relax) generates pure existential constraints w :- e. with probability 0<=p<=1");
		System.out.println ("-go=PureAXC:p in conjunction with EACstr (no relax) generates pure existential constraints w :- a. with probability 0<=p<=1");
		System.out.println ("-go=twoConstraints:P in conjunction with bSize:N generates constraints of the form :-e_P,a_{N-P}, w:-a_{N-P},e_P. P<=N");
		System.out.println ("-go=pure:y in conjunction with EACstr generates constraints of the form w :- conjA, conjE.");
	}
}
