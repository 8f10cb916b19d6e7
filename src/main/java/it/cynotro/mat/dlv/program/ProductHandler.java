package it.cynotro.mat.dlv.program;

/**
 * Receives what a builder makes from the parser's callbacks, one element at a time.
 */
public interface ProductHandler<T> {

	public boolean add(T element);

	public void clear();
}
