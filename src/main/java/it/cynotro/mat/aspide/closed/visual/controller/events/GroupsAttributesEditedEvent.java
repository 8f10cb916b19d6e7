/*
 * Event for edits inside a composed entity: it stores the parent and, at construction, the linear
 * associations its groups attributes give for the parent's current sub-entities, which subclasses
 * may replace.
 */
package it.cynotro.mat.aspide.closed.visual.controller.events;

import it.cynotro.mat.aspide.closed.visual.model.program.Association;
import it.cynotro.mat.aspide.closed.visual.model.program.ComposedEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.Entity;

import java.util.List;

public class GroupsAttributesEditedEvent extends EntitiesEvent {
	
	ComposedEntity parentEntity;
	List<Association> assocs=null;

	/**
	 * 
	 * @param parentEntity
	 * @param collapsed le entita' collassate
	 */
	public GroupsAttributesEditedEvent(ComposedEntity parentEntity, List<Entity> collapsed) {
		super(collapsed);
		
		this.parentEntity=parentEntity;
		// parentEntity must be set first because this call reads it, and a null parent throws
		// NullPointerException; the raw cast is unchecked, so a non-Association element fails only
		// when read.
		assocs=(List<Association>) (List) parentEntity.getGroupsAttributes().getLinearAssociations(parentEntity.getSubEntities(false));
		
		
	}
	
	public GroupsAttributesEditedEvent(ComposedEntity c, Entity entity) {
		super(entity);
		this.parentEntity=c;
		assocs=(List<Association>) (List) parentEntity.getGroupsAttributes().getLinearAssociations(parentEntity.getSubEntities(false));
	}


	
	public ComposedEntity getComposedEntity() {
		return parentEntity;
	}
	
	public List<Association> getAssociations() {
		return assocs;
	}
	public void setAssociations(List<Association> assocs) {
		this.assocs=assocs;
	}
}
