package it.cynotro.mat.fentaLin.pojoSupport;

import java.io.Serializable;

/**
 * Carries a value that is not a pojo (a String, a Boolean ...) as the JSON object {"object": value}.
 */
public class ObjectContainer implements RestPojoObject {

	private Serializable object;

	public ObjectContainer() {
	}

	public ObjectContainer(Serializable object) {
		this.object = object;
	}

	public Serializable getObject() {
		return object;
	}
}
