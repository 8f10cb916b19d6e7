/*
 * Holds the object a builder produces; subclasses store it with setResult, and callers read it
 * with getResult.
 */
package it.cynotro.mat.aspide.closed.external.visual.building;

public abstract class Builder<T> {
	protected T resultBuilt;

	public T getResult() {
		return resultBuilt;
	}

	protected void setResult(T resultBuilt) {
		this.resultBuilt = resultBuilt;
	}
}
