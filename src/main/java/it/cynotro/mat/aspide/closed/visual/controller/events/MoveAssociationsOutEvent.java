/*
 * Event for entities whose associations leave a composed container: it keeps the moved entities,
 * the container and the removed associations, all passed in and returned as given.
 */
package it.cynotro.mat.aspide.closed.visual.controller.events;

import it.cynotro.mat.aspide.closed.visual.model.program.Association;
import it.cynotro.mat.aspide.closed.visual.model.program.ComposedEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.Entity;

import java.util.List;

public class MoveAssociationsOutEvent extends EntitiesEvent {
	private ComposedEntity container;
	private List<Association> removedAssociations;

	public MoveAssociationsOutEvent(ComposedEntity container, List<Entity> lve, List<Association> las) {
		super(lve);
		this.container = container;
		// The list is stored by reference, not copied.
		this.removedAssociations = las;
	}

	public List<Association> getRemovedAssociations() {
		return removedAssociations;
	}

	public ComposedEntity getContainer() {
		return container;
	}

}
