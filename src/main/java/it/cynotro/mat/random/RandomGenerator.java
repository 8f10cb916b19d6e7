package it.cynotro.mat.random;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Random constraints over the Var.E existential and Var.A universal variables: distinct variables,
 * each with a random sign.
 */
public class RandomGenerator {

	/**
	 * Duplicates in a row after which a generator gives up.
	 */
	public static final int GIVEUP = 1000;

	private static final Random random = new Random();

	/**
	 * k variables drawn among all existentials and universals.
	 */
	public static Var[] genRandomBasicConstraint(int k) {
		List<Integer> ids = shuffled(Var.vars());
		Var[] constraint = new Var[k];
		for(int i = 0; i < k; ++i) {
			int id = ids.get(i);
			constraint[i] = id < Var.E ? new Var(id, random.nextBoolean(), true) : new Var(id - Var.E, random.nextBoolean(), false);
		}
		return constraint;
	}

	/**
	 * e existentials followed by a universals.
	 */
	public static Var[] genRandomCIConstraint(int e, int a) {
		List<Integer> existentials = shuffled(Var.E);
		List<Integer> universals = shuffled(Var.A);
		Var[] constraint = new Var[e + a];
		for(int i = 0; i < e; ++i) {
			constraint[i] = new Var(existentials.get(i), random.nextBoolean(), true);
		}
		for(int i = 0; i < a; ++i) {
			constraint[e + i] = new Var(universals.get(i), random.nextBoolean(), false);
		}
		return constraint;
	}

	public static Var[] genRandomExistentialConstraint(int n) {
		return genRandomCIConstraint(n, 0);
	}

	public static Var[] genRandomUniversalConstraint(int n) {
		return genRandomCIConstraint(0, n);
	}

	private static List<Integer> shuffled(int n) {
		List<Integer> ids = new ArrayList<Integer>();
		for(int i = 0; i < n; ++i) {
			ids.add(i);
		}
		Collections.shuffle(ids, random);
		return ids;
	}
}
