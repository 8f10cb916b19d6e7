/*
 * Abstracts access to a model value through a full getter, a light getter and a setter.
 */
package it.cynotro.mat.aspide.closed.external.visual.building.aspSupport;

public interface AspModel<TypeModel> {
	TypeModel getModel();

	TypeModel getLightModel();
	
	void setModel(TypeModel aspModel);
}
