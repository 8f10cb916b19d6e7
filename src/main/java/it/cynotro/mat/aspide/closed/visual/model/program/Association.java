/*
 * Base type for a link between two entities that sit inside a composed parent entity. Each entity
 * keeps its own collection of associations, and the static helpers find, test or remove the link
 * two entities share. Equality looks only at which two entities are joined, in either order, so
 * A–B equals B–A and the parent is ignored. Subclasses supply the instance integrity check.
 */
package it.cynotro.mat.aspide.closed.visual.model.program;

import it.cynotro.mat.aspide.closed.visual.model.utilities.ProgramUtilities;

import java.util.Iterator;

public abstract class Association implements Cloneable {

	public static final int NOT = 3;
	
	private ComposedEntity parentEntity;
	private Entity firstEntity;
	private Entity secondEntity;
	
	protected Association() {
		
	}
	
	/**
	 * Scans the source's associations and returns the first one that the target also reports
	 * holding, or null when they share none.
	 */
	public static Association getAssociationBetween(Entity source, Entity target){
		
		Association assoc;
		Iterator it = source.getAssociations().iterator();
		
		while (it.hasNext()){
			assoc = (Association)it.next();
			if (target.existsAssociation(assoc)){
				return assoc;
			}
		}
		
		return null;
	}
	
	/**
	 * The association is taken out of both entities; then the first entity's parent re-projects
	 * all its attributes when it is collapsed or aggregated, because the variables it exposes may
	 * depend on that link.
	 */
	public static void removeAssociation(Entity firstEntity, Entity secondEntity){
		Association assoc = getAssociationBetween(firstEntity, secondEntity);
		
		firstEntity.removeAssociation(assoc);
		secondEntity.removeAssociation(assoc);
		
		// Riesegui la proiezione delle variabili
		ComposedEntity parent = firstEntity.getParentEntity();
		if (ProgramUtilities.isCollapsedEntity(parent)||ProgramUtilities.isAggregatedEntity(parent)){
			parent.projectAllAttributes();
		}		
	}
	
	public static boolean existsAssociation(Entity source, Entity target){
		
		if (getAssociationBetween(source, target)!=null){
			return true;
		}
		return false;
	}
	
	/**
	 * Shallow copy from Object.clone: the clone shares the same entity and parent references.
	 */
	public Object clone(){
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public Association(Entity firstEntity, Entity secondEntity){
		
		setFirstEntity(firstEntity);
		setSecondEntity(secondEntity);
		
	}
	
	public Entity getFirstEntity() {
		return firstEntity;
	}
	
	/**
	 * Returns the other endpoint, or null when the given entity is neither endpoint.
	 */
	public Entity getOppositeEntity(Entity entity){
		
		if(getFirstEntity()==entity) return getSecondEntity();
		if(getSecondEntity()==entity) return getFirstEntity();
		return null;
	}

	public void setFirstEntity(Entity firstEntity) {
		this.firstEntity = firstEntity;
	}

	public Entity getSecondEntity() {
		return secondEntity;
	}

	public void setSecondEntity(Entity secondEntity) {
		this.secondEntity = secondEntity;
	}

	public abstract boolean checkAttributesIntegrity();

	public static boolean  checkAttributesIntegrity(Entity firstEntity, Entity secondEntity){
		return true;
		
	}
	
	public boolean equals(Object object){
		Association assoc;
		
		if (object instanceof Association){
			assoc = (Association)object;
			
			// Matches by reference in either orientation, e.g. (A,B) equals (B,A) but not (A,C).
			if ((getFirstEntity()==assoc.getFirstEntity())&&(getSecondEntity()==assoc.getSecondEntity())||(getFirstEntity()==assoc.getSecondEntity())&&(getSecondEntity()==assoc.getFirstEntity())){
				return true;
			}			
		}
		
		return false;
	}

	public ComposedEntity getParentEntity() {
		return parentEntity;
	}

	public void setParentEntity(ComposedEntity parentEntity) {
		this.parentEntity = parentEntity;
	}
	
}
