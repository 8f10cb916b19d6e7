/*
 * Pairs the newly selected entities with the unselected ones. getEntities and getSelectedEntities
 * return the same list object.
 */
package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.controller.event;

import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.Entity;

import java.util.List;

/**
 * Entities selected, and those unselected (null when none are).
 */
public class SelectEntitiesEvent implements Event {

	private List<Entity> selectedEntities;
	private List<Entity> unselectedEntities;

	/**
	 * Delegates with null for the unselected list, so getUnselectedEntities returns null here
	 * rather than an empty list.
	 */
	public SelectEntitiesEvent(List<Entity> selectedEntities) {
		this(selectedEntities, null);
	}

	public SelectEntitiesEvent(List<Entity> selectedEntities, List<Entity> unselectedEntities) {
		this.selectedEntities = selectedEntities;
		this.unselectedEntities = unselectedEntities;
	}

	public List<Entity> getSelectedEntities() {
		return selectedEntities;
	}

	public List<Entity> getUnselectedEntities() {
		return unselectedEntities;
	}

	/**
	 * The selected entities.
	 */
	public List<Entity> getEntities() {
		return selectedEntities;
	}
}
