package it.cynotro.mat.randomprograms;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * A way of writing a random program over the atoms a0, a1, ...; Model3Generator picks one by name
 * and hands it the -go=key:value options.
 */
public abstract class GenerationStrategy
{
	protected Map<String, String> options = new HashMap<> ();

	private final Random random = new Random ();

	/**
	 * Writes the program to filename: g guess rules, d rules a :- w., c constraints. Returns false
	 * when the rules asked for could not be drawn within Model3Generator.GIVEUP attempts.
	 */
	public abstract boolean generateProgram (String filename, int g, int d, int c,
			boolean binary, boolean duplicates, boolean duplicateAtoms, boolean randomDisj)
			throws IOException;

	public abstract void printOptionsExceptions ();

	/**
	 * An atom index among 0..n-1.
	 */
	protected int guessOne (int n)
	{
		return random.nextInt (n);
	}

	protected int[] guessTwo (int n, boolean duplicateAtoms)
	{
		return guessN (2, n, duplicateAtoms);
	}

	/**
	 * k atom indexes among 0..n-1 in ascending order, all different unless duplicateAtoms.
	 */
	protected int[] guessN (int k, int n, boolean duplicateAtoms)
	{
		final List<Integer> atoms = new ArrayList<> ();
		for (int i = 0; i < n; i++) atoms.add (i);
		Collections.shuffle (atoms, random);
		final int v[] = new int[k];
		for (int i = 0; i < k; i++) v[i] = duplicateAtoms ? guessOne (n) : atoms.get (i);
		Arrays.sort (v);
		return v;
	}

	/**
	 * The body a<v[0]>,a<v[1]>,... of all the indexes in v; n, the number of atoms they were drawn
	 * from, is not needed for it.
	 */
	protected String generateBody (int n, int[] v)
	{
		final StringBuilder body = new StringBuilder ();
		for (int i = 0; i < v.length; i++)
		{
			if (i > 0) body.append (",");
			body.append ("a").append (v[i]);
		}
		return body.toString ();
	}

	protected void printRules (PrintWriter out, Collection<String> rules)
	{
		for (final String rule : rules) out.println (rule);
	}
}
