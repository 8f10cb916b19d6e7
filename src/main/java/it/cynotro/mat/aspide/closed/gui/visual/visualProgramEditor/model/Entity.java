/*
 * Abstract base for visual program elements, holding a cleaned name, enabled and
 * negation-as-failure flags, a right connective, a parent ComposedEntity, a chained
 * StructureEntity, an optional assigned name and an aggregate link. Subclasses provide
 * getAttributes, and add, remove, contains and removeAllAttributes all act on the list it returns.
 * getIdentityName numbers same-named predicates within the parent so each gets its own label.
 * clone copies the structure entity and shares everything else.
 */
package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model;

import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.VisualUtils;
import it.cynotro.mat.aspide.closed.visual.model.program.ComposedEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.DisjunctiveEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.NormalEntity;
import it.cynotro.mat.aspide.lgpl.visual.model.VisualExpression;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * This class represents an entity
 * 
 *
 */
public abstract class Entity implements VisualExpression, Cloneable{

	private boolean enabled = true;
	
	protected String name;
	
	/**
	 * Head of a chain; insertStructureEntity pushes a new entry in front of it.
	 */
	private StructureEntity structureEntity = null;

	// Connettivo associato con l'entita' precedente
	private BindAssociation.TypeConnective rightConnective = null;

	private boolean hasNegationAsFailure = false;

	protected ComposedEntity parentEntity = null;
	
	protected List<Attribute> attributes = new ArrayList<Attribute>();
	
	protected String assignedName;
	
	private AggregateEntity myAggregateEntity = null;
	
	/**
	 * The default label also passes through VisualUtils.getCleanedName.
	 */
	public Entity(){
		setName("An entity");
	}
	
	public Entity(String entityName) {
		setName(entityName);
	}
		
	public boolean hasNegationAsFailure(){
		return hasNegationAsFailure;
	}
	
	public void setHasNegationAsFailure(boolean hasNegationAsFailure){
		this.hasNegationAsFailure = hasNegationAsFailure; 
	}
	
	/**
	 * Case-sensitive exact match, unlike Attribute.equalsProperties, which ignores case.
	 */
	public boolean existsAttributeName(String name) {
		for(Attribute attr : getAttributes())
			if(attr.getName().equals(name))
				return true;
		return false;
	}
	
	public String getName(){
		return name;
	}
	
	public BindAssociation.TypeConnective getRightConnective(){
		return rightConnective;
	}
	
	public void setRightConnective(BindAssociation.TypeConnective leftConnective){
		this.rightConnective = leftConnective;
	}
	
	public String getNameWithQuotes(){
		return "\"" + getName() + "\"";
	}
	
	public void setName(String name){
		this.name =  VisualUtils.getCleanedName(name);
	}
	
 	/**
 	 * Shows the plain name, not the identity or assigned name, for example "NOT p".
 	 */
 	@Override
	public String toString(){
 		if(hasNegationAsFailure()){
 			return "NOT "+getName();
 		}else
 			return getName();
 			
	}
	
 	public boolean isEnabled(){
		return enabled;
	}
 	
 	public void setEnabled(boolean enabled){
		this.enabled = enabled;
	}
	
 	/**
 	 * Whether the mutators below have a lasting effect depends on this returning the subclass's
 	 * backing list.
 	 */
 	public abstract List<Attribute> getAttributes();
	
	public void addAttribute(Attribute attribute){
		getAttributes().add(attribute);
	}
	
	public void removeAttribute(Attribute attribute){
		getAttributes().remove(attribute);
	}
	
	/**
	 * Empty by default, as a new list on each call.
	 */
	public List<Attribute> getLocalAttributes(){
		return new ArrayList<Attribute>();
	}
	
	public boolean containsAttribute(Attribute attribute){
		return getAttributes().contains(attribute);
	}
	
	public StructureEntity getStructureEntity() {
		return structureEntity;
	}
	
	public void setStructureEntity(StructureEntity structureEntity){
		this.structureEntity = structureEntity;
	}
	
	/**
	 * Puts the new structure entity in front: with A linked, inserting B makes this point to B and
	 * B point to A. With nothing linked, B keeps its own link.
	 */
	public void insertStructureEntity(StructureEntity structureEntity){
		if(this.structureEntity!=null){
			structureEntity.setStructureEntity(this.getStructureEntity());
		}
		
		this.setStructureEntity(structureEntity);
		
	}
	
	/**
	 * Object.clone copies fields shallowly, so the attributes, parent and aggregate are shared and
	 * only the structure entity is cloned; returns null if cloning is refused.
	 */
	@Override
	public Entity clone(){
		try {
			Entity cloned = (Entity)super.clone();
			if(structureEntity!=null){
				cloned.setStructureEntity(structureEntity.clone());
			}
			return cloned;
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}

	public ComposedEntity getParentEntity() {
		return parentEntity;
	}

	public void setParentEntity(ComposedEntity parentEntity) {
		this.parentEntity = parentEntity;
	}
	
	/**
	 * Counts same-named entries that come before this one: the head entities of a disjunctive
	 * parent, or a normal parent itself, then PredicateEntity subentities up to this instance.
	 * With siblings p, q, p, the first stays "p" and the second becomes "p_1". Without a parent
	 * the plain name is returned.
	 */
	public String getIdentityName(){

		if(getParentEntity() != null){
			ComposedEntity parent = getParentEntity();
			
			int counterSameName = 0;
			if(parent instanceof DisjunctiveEntity){
				for(NormalEntity headEnt : ((DisjunctiveEntity)parent).getHead()){
					if(headEnt.getName().equals(name))
						counterSameName++;
				}
			}else if(parent instanceof NormalEntity){
			
				if(parent.getName().equals(name))
					counterSameName++;
			}
			
			boolean reachedMySelf = false;
			// Stops at this instance, so only earlier predicates count; if this instance is
			// absent, every same-named predicate counts.
			Iterator iterator = parent.getSubEntities(true).iterator();
			while(iterator.hasNext() && !reachedMySelf){
				Entity subEnt = (Entity)iterator.next();
				
				if(subEnt instanceof PredicateEntity){
					if(subEnt==this){
						reachedMySelf = true;
						continue;
					}
					
					if(subEnt.name.equals(name)){
						counterSameName++;
					}
				}
			}
			
			if(counterSameName>0)
				return getName() + "_" + (counterSameName);
		}
		
		return getName();
	}
	
	public void removeAllAttributes(){
		// Iterates over a copy because removing from the list being iterated would throw
		// ConcurrentModificationException.
		List<Attribute> attrs = new LinkedList<Attribute>(getAttributes());
		for(Attribute attr : attrs){
			removeAttribute(attr);
		}
	}

	public String getAssignedName() {
		return assignedName;
	}
	
	public void setAssignedName(String name) {
		assignedName = name;
		
		// Blank or whitespace-only text becomes null, so an assigned name is either null or has
		// visible characters.
		if(name!=null && (name.trim().equals("")))
			assignedName = null;
	}

	public AggregateEntity getMyAggregateEntity() {
		return myAggregateEntity;
	}

	public void setMyAggregateEntity(AggregateEntity myAggregateEntity) {
		this.myAggregateEntity = myAggregateEntity;
	}

}
