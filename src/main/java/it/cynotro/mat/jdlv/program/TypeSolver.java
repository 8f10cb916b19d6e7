package it.cynotro.mat.jdlv.program;

import it.cynotro.mat.wrapper.Model;
import it.cynotro.mat.wrapper.Predicate;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the type mapping of the JDLV library (outside code): Java objects become facts
 * (their fields, in declaration order, are the terms; strings are quoted) and the literals of a
 * model become objects again, through the constructor taking one String per term.
 */
public class TypeSolver {

	/** One fact a line, e.g. arc("n2", "n4"). for an Arc with two String fields. */
	public static String getNameTranslation(Set<?> objects, String predicate) {
		StringBuilder facts = new StringBuilder();
		for (Object object : objects) {
			List<String> terms = new ArrayList<String>();
			if (object instanceof String)
				terms.add(term(object));
			else
				for (Field field : object.getClass().getDeclaredFields())
					if (!Modifier.isStatic(field.getModifiers())) {
						field.setAccessible(true);
						try {
							terms.add(term(field.get(object)));
						} catch (IllegalAccessException e) {
							throw new IllegalStateException(e);
						}
					}
			facts.append(predicate).append('(').append(String.join(", ", terms)).append(").\n");
		}
		return facts.toString();
	}

	private static String term(Object value) {
		return value instanceof String ? '"' + (String) value + '"' : String.valueOf(value);
	}

	/** Adds to res one object of type for each literal of the predicate in the model. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void loadPredicate(Set res, String predicate, Model model, Class type) throws Exception {
		Predicate literals = model.getPredicate(predicate);
		if (literals == null)
			return;
		Constructor constructor = null;
		for (Constructor candidate : type.getConstructors())
			if (candidate.getParameterCount() == literals.arity())
				constructor = candidate;
		for (int i = 0; i < literals.size(); i++) {
			Object[] terms = new Object[literals.arity()];
			for (int t = 0; t < terms.length; t++)
				terms[t] = literals.getLiteral(i).getTermAt(t).replaceAll("^\"|\"$", "");
			res.add(constructor.newInstance(terms));
		}
	}

}
