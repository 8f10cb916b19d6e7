package it.cynotro.mat.fentaLin.pojoSupport;

/**
 * The HTTP methods of a REST call.
 */
public enum Method {
	GET, POST
}
