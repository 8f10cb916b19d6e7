package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model;

/**
 * An attribute whose value is an entity, such as an arithmetic expression or a function symbol.
 */
public class AssignEntity {

	public Attribute attribute;
	public Entity entity;

	public AssignEntity(Attribute attribute, Entity entity) {
		this.attribute = attribute;
		this.entity = entity;
	}
}
