package it.cynotro.mat.wrapper;

/**
 * A model handed to a ModelHandler (a {@link Model}).
 */
public interface ModelResult {

}
