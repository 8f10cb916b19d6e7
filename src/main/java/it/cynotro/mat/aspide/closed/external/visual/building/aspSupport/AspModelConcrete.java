/*
 * Holds one model object and hands it out from both getters, so a model replaced with setModel is
 * seen at once through either. Equality, hash and text follow the held model, and each accepts a
 * null model.
 */
package it.cynotro.mat.aspide.closed.external.visual.building.aspSupport;

import java.util.Objects;

/**
 * Model holder for a model already in memory; the light model is the model itself.
 */
public class AspModelConcrete<TypeModel> implements AspModel<TypeModel> {

	TypeModel model;

	public AspModelConcrete(TypeModel model) {
		this.model = model;
	}

	@Override
	public TypeModel getModel() {
		return model;
	}

	@Override
	public TypeModel getLightModel() {
		return model;
	}

	@Override
	public void setModel(TypeModel model) {
		this.model = model;
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(model);
	}

	@Override
	public boolean equals(Object obj) {
		// Two holders are equal only when both are AspModelConcrete and their models are equal or
		// both null.
		return obj instanceof AspModelConcrete && Objects.equals(model, ((AspModelConcrete<?>) obj).model);
	}

	@Override
	public String toString() {
		return String.valueOf(model);
	}
}
