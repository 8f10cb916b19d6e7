/*
 * Splits the command-line arguments into driver parameters and strategy options, loads the named
 * GenerationStrategy by reflection and asks it to write one program. With -h it prints the
 * synopsis and the strategy's options and writes nothing.
 */
package it.cynotro.mat.randomprograms;

import java.util.HashMap;
import java.util.Map;

/**
 * Writes one random program with the strategy named by -strategy=; -go=key:value options go to
 * the strategy, which prints them with -h.
 */
public class Model3Generator
{
	/**
	 * Attempts after which a strategy gives up drawing rules.
	 */
	public static final int GIVEUP = 100000;

	public static void main (String[] args)
	{
		final Map<String, String> params = new HashMap<> ();
		final Map<String, String> options = new HashMap<> ();
		for (final String p : args)
		{
			// -go=key:value goes to the strategy; -name=value and the flags --name to the driver
			final boolean option = p.startsWith ("-go=");
			// For -go= the split is at the first ':', and for anything else one or two leading
			// dashes are dropped and the split is at the first '='. Example: -go=model:ci gives
			// model→ci, and --binary, which has no value, gives binary→y.
			final String[] param = (option ? p.substring (4) : p.replaceFirst ("^--?", "")).split (option ? ":" : "=", 2);
			(option ? options : params).put (param[0], param.length > 1 ? param[1] : "y");
		}
		try
		{
			// The strategy name is prefixed with this package, so the class must be here and have
			// a public no-argument constructor.
			final GenerationStrategy strategy = (GenerationStrategy) Class.forName ("it.cynotro.mat.randomprograms."
				+ params.getOrDefault ("strategy", "SingleWithNary")).getConstructor ().newInstance ();
			if (params.containsKey ("h"))
			{
				printSynopsis ();
				strategy.printOptionsExceptions ();
				return;
			}
			strategy.options = options;
			// A missing or non-numeric g, d or c makes parseInt throw, and the catch then prints
			// the synopsis and the stack trace.
			if (!strategy.generateProgram (params.get ("o"), Integer.parseInt (params.get ("g")), Integer.parseInt (params.get ("d")),
					Integer.parseInt (params.get ("c")), params.containsKey ("binary"), params.containsKey ("duplicates"),
					params.containsKey ("duplicateAtoms"), params.containsKey ("randomDisj")))
			{
				System.err.println ("ERROR: cannot generate program.");
				System.exit (1);
			}
		}
		catch (final Exception e)
		{
			printSynopsis ();
			e.printStackTrace ();
		}
	}

	private static void printSynopsis ()
	{
		System.out.println ("SYNOPSIS: Model3Generator -o=<filename> -g=<n> -d=<n> -c=<n> [-option]");
		System.out.println ("-strategy=[SingleWithNary,SingleWithNaryClean,SingleWithWTernaryConstraints] default SingleWithNary");
		System.out.println ("-g=<n> number of guess rules a_i | a_j.");
		System.out.println ("-d=<n> number of rules a_i :- w.");
		System.out.println ("-c=<n> number of constraints");
		System.out.println ("--binary --duplicates keep repeated rules --duplicateAtoms allow an atom twice in a rule --randomDisj random guess rules");
		System.out.println ("-go=<key>:<value> strategy option; -h with -strategy= lists them");
	}
}
