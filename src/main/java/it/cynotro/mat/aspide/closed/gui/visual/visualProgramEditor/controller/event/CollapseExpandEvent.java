/*
 * Bundles a structure entity, the entities involved and a boolean flag. All three are fixed in the
 * constructor and only read afterwards, since the class has no setters.
 */
package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.controller.event;

import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.Entity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.StructureEntity;

import java.util.List;

/**
 * Entities were collapsed into a structure entity, or the structure entity was expanded into them.
 */
public class CollapseExpandEvent implements Event {

	private StructureEntity collapsedEntity;
	private List<Entity> entities;
	private boolean expand;

	/**
	 * The list is kept as the caller's own object, not a copy, so later changes to it show through
	 * getEntities.
	 */
	public CollapseExpandEvent(StructureEntity collapsedEntity, List<Entity> entities, boolean expand) {
		this.collapsedEntity = collapsedEntity;
		this.entities = entities;
		this.expand = expand;
	}

	public StructureEntity getCollapsedEntity() {
		return collapsedEntity;
	}

	public List<Entity> getEntities() {
		return entities;
	}

	public boolean isExpand() {
		return expand;
	}
}
