package it.cynotro.mat.dlvservice.ba2knowPlatform.client;

import it.cynotro.mat.fentaLin.pojoSupport.RestPojoObject;

/**
 * One output of a platform call: the JSON text of the value that the service operation returned.
 */
public class Ba2KnowSingleOutput implements RestPojoObject {
	String result;

	public String getResult() {
		return result;
	}
}
