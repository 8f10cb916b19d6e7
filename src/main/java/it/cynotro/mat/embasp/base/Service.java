package it.cynotro.mat.embasp.base;

/**
 * Something that runs a solver for a handler.
 */
public interface Service {
}
