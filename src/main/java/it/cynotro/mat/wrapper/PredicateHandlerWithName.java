package it.cynotro.mat.wrapper;

import java.util.List;

/**
 * A PredicateHandler called only for the predicates it names.
 */
public interface PredicateHandlerWithName extends PredicateHandler {

	public List<String> getPredicateNames();

}
