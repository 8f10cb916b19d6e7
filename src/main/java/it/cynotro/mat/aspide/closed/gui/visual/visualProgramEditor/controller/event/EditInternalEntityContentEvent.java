package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.controller.event;

import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.StructureEntity;

/**
 * The internal content of a structure entity is to be edited in place.
 */
public class EditInternalEntityContentEvent implements Event {

	private StructureEntity entity;

	public EditInternalEntityContentEvent(StructureEntity entity) {
		this.entity = entity;
	}

	public StructureEntity getEntity() {
		return entity;
	}
}
