/*
 * Keeps growing two-way lookups between original names and generated symbols for predicates,
 * variables and constants, along with a random shift and a suffixed replacement name per
 * predicate. Each forward getter creates its mapping on first request and returns the stored one
 * afterwards, so repeated calls agree. Each reverse getter scans the matching map for the given
 * value and returns a fixed marker string when nothing matches. The maps are filled only through
 * these getters and nothing removes entries.
 */
package it.cynotro.mat.wrapper.obfuscator;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

/**
 * Identifier map: map variable identifiers into symbol according to a numeric
 * index.
 */
public class IdentifierMap implements Serializable {
	/**
	 * Upper bound for predicate shifts: getPredicateShifting returns values from 1 to MAX_SHIFT
	 * inclusive. The field is static and non-final, so changing it affects every instance.
	 */
	public static int MAX_SHIFT = 100;
	public static String REPLACE_PREDICATE_SUFFIX = "_FAKE";
	public static String PREDICATE_PREFIX = "predicate";
	public static String VARIABLE_PREFIX = "VAR";
	public static String CONSTANT_PREFIX = "constant";
	/**
	 * Only stored and returned by its accessors here; no mapping method reads it.
	 */
	public int obfuscationLevel=1;
	HashMap<String, String> predicateNames;
	HashMap<String, String> variableNames;
	HashMap<String, String> constantValues;
	HashMap<String, String> replacedPredicateNames;
	/**
	 * Caches each predicate's shift so the same predicate always gets the same value once drawn.
	 */
	HashMap<String, Integer> shiftValues;

	public IdentifierMap() {
		predicateNames = new HashMap<String, String>();
		variableNames = new HashMap<String, String>();
		constantValues = new HashMap<String, String>();
		replacedPredicateNames = new HashMap<String, String>();
		shiftValues = new HashMap<String, Integer>();
	}

	public void setObfuscationLevel(int level) {
		this.obfuscationLevel=level;
	}
	
	public int getObfuscationLevel() {
		return obfuscationLevel;
	}
	
	public String getReplacedPredicateName(String predicate) {
		// For example "edge" becomes "edge_FAKE", stored on first request and reused afterwards.
		if (!replacedPredicateNames.containsKey(predicate))
			replacedPredicateNames.put(predicate, predicate
					+ REPLACE_PREDICATE_SUFFIX);
		return replacedPredicateNames.get(predicate);
	}

	public String getOriginalPredicateNameReplaced(String obfPredicateName) {
		// Linear scan over all replaced names, inverting the key-to-value mapping built by
		// getReplacedPredicateName.
		Iterator it = replacedPredicateNames.keySet().iterator();
		String key;
		String value;
		while (it.hasNext()) {
			key = (String) it.next();
			value = replacedPredicateNames.get(key);
			if (value.equals(obfPredicateName))
				return key;
		}
		return "undefined";
	}

	public int getPredicateShifting(String predicate) {
		if (!shiftValues.containsKey(predicate)) {
			Integer shiftValue;
			Random random = new Random();
			// nextInt(MAX_SHIFT) yields 0 to 99 with the default bound, so adding 1 gives 1 to
			// 100; a fresh unseeded Random means shifts differ between runs.
			shiftValue = random.nextInt(MAX_SHIFT) + 1;
			shiftValues.put(predicate, new Integer(shiftValue));
		}
		return shiftValues.get(predicate);
	}

	public String getObfuscatePredicateName(String predicateName) {
		// The suffix is the map size before insertion, so the first new predicate gets
		// "predicate0", the next "predicate1". Entries are never removed, so each symbol is
		// distinct.
		if (!predicateNames.containsKey(predicateName))
			predicateNames.put(predicateName, PREDICATE_PREFIX
					+ predicateNames.size());
		return predicateNames.get(predicateName);
	}

	public String getObfuscateVariableName(String variableName) {
		if (!variableNames.containsKey(variableName))
			variableNames.put(variableName, VARIABLE_PREFIX
					+ variableNames.size());
		return variableNames.get(variableName);
	}

	public String getObfuscateConstantValue(String constantValue) {
		if (!constantValues.containsKey(constantValue))
			constantValues.put(constantValue, CONSTANT_PREFIX
					+ constantValues.size());
		return constantValues.get(constantValue);
	}

	/**
	 * Returns the marker "UNDEFINIED" when no variable maps to the given symbol; callers testing
	 * for failure must compare against this exact string.
	 */
	public String getOriginalVariableName(String obfVariableName) {
		Iterator it = variableNames.keySet().iterator();
		String key;
		String value;
		while (it.hasNext()) {
			key = (String) it.next();
			value = variableNames.get(key);
			if (value.equals(obfVariableName))
				return key;
		}
		return "UNDEFINIED";
	}

	public String getOriginalPredicateName(String obfPredicateName) {
		Iterator it = predicateNames.keySet().iterator();
		String key;
		String value;
		while (it.hasNext()) {
			key = (String) it.next();
			value = predicateNames.get(key);
			// If the key found is itself a generated symbol, the chain is followed. With {p ->
			// predicate0, predicate0 -> predicate1}, asking for "predicate1" finds "predicate0",
			// which is a value, so the recursion returns "p".
			if (value.equals(obfPredicateName)) {
				if (predicateNames.containsValue(key))
					return getOriginalPredicateName(key);
				else
					return key;
			}
		}
		return "undefinied";
	}

	public String getOriginalConstantValue(String obfConstantValue) {
		Iterator it = constantValues.keySet().iterator();
		String key;
		String value;
		while (it.hasNext()) {
			key = (String) it.next();
			value = constantValues.get(key);
			if (value.equals(obfConstantValue))
				return key;
		}
		// Unmatched constant symbols yield the marker "undefinied".
		return "undefinied";
	}
}
