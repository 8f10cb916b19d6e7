/*
 * Event for sub-entities removed from a composed entity: after the superclass computes
 * associations over all sub-entities, each constructor recomputes them over only those that
 * remain.
 */
package it.cynotro.mat.aspide.closed.visual.controller.events;

import it.cynotro.mat.aspide.closed.visual.model.program.Association;
import it.cynotro.mat.aspide.closed.visual.model.program.ComposedEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.Entity;

import java.util.ArrayList;
import java.util.List;

public class RemoveSubEntitiesEvent extends GroupsAttributesEditedEvent {

	public RemoveSubEntitiesEvent(ComposedEntity p, Entity entity) {
		super(p,entity);
		
		// Copying leaves the parent's list untouched, and remove drops only the first occurrence;
		// with sub-entities A, B, C and B removed, associations are computed over A and C.
		List<Entity> notRemovedEntities = new ArrayList<Entity>(p.getSubEntities(false));
		notRemovedEntities.remove(entity);
		assocs=(List<Association>) (List) parentEntity.getGroupsAttributes().getLinearAssociations(notRemovedEntities);
	
	}

	public RemoveSubEntitiesEvent(ComposedEntity p,List<Entity> lve) {
		super(p,lve);
		List<Entity> notRemovedEntities = new ArrayList<Entity>(p.getSubEntities(false));
		// removeAll drops every occurrence of each listed entity.
		notRemovedEntities.removeAll(lve);
		assocs = (List<Association>) (List) parentEntity.getGroupsAttributes().getLinearAssociations(notRemovedEntities);
	}

}
