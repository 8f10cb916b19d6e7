/*
 * Carries one reference entity with two attribute lists, the newly selected and the newly
 * unselected, so both changes travel in a single event. The values are fixed at construction.
 */
package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.controller.event;

import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.Attribute;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.Entity;

import java.util.List;

/**
 * Attributes of an entity selected and unselected; either list may be null.
 */
public class SelectAttributesEvent implements Event {

	private Entity referenceEntity;
	private List<Attribute> selectedAttributes;
	private List<Attribute> unselectedAttributes;

	/**
	 * Neither list is copied or checked, and a null list is kept as null, so code that reads
	 * either getter must handle null.
	 */
	public SelectAttributesEvent(Entity referenceEntity, List<Attribute> selectedAttributes,
			List<Attribute> unselectedAttributes) {
		this.referenceEntity = referenceEntity;
		this.selectedAttributes = selectedAttributes;
		this.unselectedAttributes = unselectedAttributes;
	}

	public Entity getReferenceEntity() {
		return referenceEntity;
	}

	public List<Attribute> getSelectedAttributes() {
		return selectedAttributes;
	}

	public List<Attribute> getUnselectedAttributes() {
		return unselectedAttributes;
	}
}
