package it.cynotro.mat.wrapper;

/**
 * The literals of one predicate in a model, handed to a PredicateHandler (a {@link Predicate}).
 */
public interface PredicateResult {

}
