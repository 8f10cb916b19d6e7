package it.cynotro.mat.fentaLin.pojoSupport;

import java.io.Serializable;

/**
 * Marks the classes that travel to and from a REST service as JSON objects of their own
 * properties.
 */
public interface RestPojoObject extends Serializable {
}
