/*
 * Event listing the entities removed, given either as one entity or as a list kept by reference.
 */
package it.cynotro.mat.aspide.closed.visual.controller.events;

import it.cynotro.mat.aspide.closed.visual.model.program.Entity;

import java.util.List;

public class RemoveEntitiesEvent extends EntitiesEvent {
    

	public RemoveEntitiesEvent(Entity entity) {
		super(entity);
	}

	public RemoveEntitiesEvent(List<Entity> entities) {
		super(entities);
	}


}
