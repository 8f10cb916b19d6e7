package it.cynotro.mat.fentaLin.pojoSupport;

import java.io.Serializable;

/**
 * Carries a list as the JSON object {"object": [...]}.
 */
public class ListPojoObject implements RestPojoObject {

	private Serializable object;

	public Serializable getObject() {
		return object;
	}
}
