/*
 * Models an entity built from sub entities, such as a rule body, plus its own head attributes, and
 * links the two through one GroupsListAttributes registry. Projecting binds a body attribute into
 * the same group as a head attribute, and unprojecting separates it again. A head attribute that
 * sits alone in its group can hold a constant, called its static value. Sub entities such as
 * comparisons also keep their constants in the parent's registry. Sub entities that belong to an
 * aggregate are stored flat, one by one, and are shown as their aggregate when the parent is
 * queried.
 */
package it.cynotro.mat.aspide.closed.visual.model.program;

import it.cynotro.mat.aspide.closed.visual.model.Copy;
import it.cynotro.mat.aspide.closed.visual.model.program.support.GroupsListAttributes;
import it.cynotro.mat.aspide.closed.visual.model.utilities.ProgramUtilities;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public abstract class ComposedEntity extends Entity {

	/**
	 * Direct sub entities. An aggregate is never stored here; its members are stored in its place.
	 */
	private List<Entity> entities;
	
	public int getStep() {
		return step;
	}

	public void setStep(int step) {
		this.step = step;
	}

	public int getCounterAttrValutated() {
		return counterAttrValutated;
	}

	public void setCounterAttrValutated(int counterAttrValutated) {
		this.counterAttrValutated = counterAttrValutated;
	}

	/**
	 * Registry of attribute groups and constants for this entity's head and body; it is replaced,
	 * not shared, on clone.
	 */
	private GroupsListAttributes groupsAttributes;
	
	/**
	 * Set at the start of deleteItself and never reset, so other code can tell that the entity is
	 * being torn down.
	 */
	private boolean imDeleting = false;
	
	protected boolean stateFirstRecursiveAssoc = false;

	int step = 0;
	
	int counterAttrValutated = 0;
	
	public ComposedEntity() {
		super("A Composed Entity");
		entities=new LinkedList<Entity>();
		groupsAttributes = new GroupsListAttributes();
	}
	
	public ComposedEntity(String entityName) {
		super(entityName);
		entities=new LinkedList<Entity>();
		groupsAttributes = new GroupsListAttributes();
	}

	
	/**
	 * Each sub entity in an aggregation is replaced by its aggregate, which is added once. With
	 * the flag set, the member is also kept. Example: a and b in aggregate G, c alone: false gives
	 * [G, c] and true gives [G, a, b, c].
	 */
	public List<Entity> getSubEntities(boolean withEntitiesInAggregation) {
		List<Entity> entsToReturn=new ArrayList<Entity>();
		for (Entity entity : entities) {
			if(entity.getMyAggregateEntity()!=null){
				if(!entsToReturn.contains(entity.getMyAggregateEntity()))
					entsToReturn.add(entity.getMyAggregateEntity());
				if(withEntitiesInAggregation)
					entsToReturn.add(entity);
				
			}else
				entsToReturn.add(entity);
		}
		return entsToReturn;
	}

	/**
	 * Depth first, with aggregates and their members both included, and each composed child
	 * followed by its own descendants.
	 */
	public List<Entity> getAllSubEntities() {
		List<Entity> subEntities=new ArrayList<Entity>();
		for (Entity subEnt : getSubEntities(true)) {
			subEntities.add(subEnt);
			if(subEnt instanceof ComposedEntity) {
				subEntities.addAll(((ComposedEntity)subEnt).getAllSubEntities());
			}
		}
		return subEntities;
	}

	/**
	 * Appends through addEntity, so aggregates are flattened and each entity gets this as parent;
	 * the current list is not cleared first.
	 */
	public void setEntities(List<Entity> entities) {
		Iterator<Entity> it=entities.listIterator();
		
		while (it.hasNext()) {
			Entity entity=it.next();
			addEntity(entity);			
		}

	}

	
	public void clearEntities() {
		// Iterates over a copy because removeEntity changes the live list.
		Iterator<Entity> it=new LinkedList<Entity>(entities).listIterator();
		while (it.hasNext()) {
			removeEntity(it.next());			
		}
		
	}

	/**
	 * An aggregate contributes its members instead of itself, yet the aggregate itself is still
	 * given this entity as its parent.
	 */
	public void addEntity(Entity entity) {
		if(entity instanceof AggregateEntity){
			addEntities(((AggregateEntity)entity).getSubEntities(false));
		}else
			entities.add(entity);
			
		entity.setParentEntity(this);
	}
	
	/**
	 * Each attribute of the entity gets a new head attribute on this entity, which is then bound
	 * into the same group.
	 */
	public void projectAllAttributes(Entity entity) {
		for (Attribute attr : entity.getAttributes()) {
			Attribute newAttribute=new Attribute(this,attr);
			addAttribute(newAttribute);
			projectAttribute(attr,newAttribute);
		}
	}

	public void addEntities(List<Entity> entities) {
		for (Entity ent : entities) {
			addEntity(ent);
		}
		
	}

	public boolean removeEntity(Entity entity) {
		
		// The attributes are separated from their groups even when the entity is not a direct
		// child, and the return value only tells whether the list changed.
		for (Attribute attr : entity.getAttributes()) {
			
			groupsAttributes.separate(attr);
			
		}
		
		if(entities.contains(entity)){
			entities.remove(entity);
			return true;
		}
			return false;
	}

	/**
	 * Drops the entity, or every member of an aggregate, from the list without separating any
	 * bindings, unlike removeEntity.
	 */
	public void fireMoveEntityInCollapsed(Entity entity) {
		
		List<Entity> entsRemove=new LinkedList<Entity>();
		
		if(entity instanceof AggregateEntity){
			entsRemove.addAll(((AggregateEntity)entity).getSubEntities(false));
		}else
			entsRemove.add(entity);
		
		
		entities.removeAll(entsRemove);
		
	}
	
	public void fireMoveEntitiesInCollapsed(List<Entity> entities) {
		
		for (Entity entity : entities) {
			fireMoveEntityInCollapsed(entity);
		}
		
	}


	public void removeEntities(List<Entity> entities) {
		
		for (Entity e : entities) {
			removeEntity(e);
		}
		
	}

	
	/**
	 * Body attributes: the union of the direct sub entities' attributes, in list order.
	 */
	public List<Attribute> getLocalAttributes() {
		List<Attribute> toReturn=new LinkedList<Attribute>();
		for (Entity ent : entities) {
			toReturn.addAll(ent.getAttributes());
		}
		return toReturn;
	}

	public void clearBinding(Attribute attribute) {
			
			getGroupsAttributes().separate(attribute);

	}

	

	public Entity getFirstEntityByName(String name) {
		
		for (Entity ent : getSubEntities(false)) {
			if(ent.getName().equals(name)){
				return ent;
			}
		}
		
		return null;
	}

	/**
	 * A non-clone that has a parent counts as collapsed inside that parent.
	 */
	public boolean isCollapsed() {
		
		if(!isAClone() && getParentEntity()!=null)
			return true;
		
		return false;
	}
	
	/**
	 * Head attributes whose group holds at least one body attribute; the inner loop stops at the
	 * first body match, so each head attribute is added at most once.
	 */
	public List<Attribute> getAttributesMappedInProjections() {
		List<Attribute> attrsReturn = new LinkedList<Attribute>();
		Iterator<Attribute> it, itOfGroup;

		it = attributes.listIterator();
		while (it.hasNext()) {
			Attribute attrHead = it.next();			
			
			if (getGroupsAttributes().isAttributeInSomeGroup(attrHead)) {
				int group = getGroupsAttributes().getGroup(attrHead);

				List<Attribute> groupAttributes = getGroupsAttributes().getAttributesOfGroup(group);

				itOfGroup = groupAttributes.listIterator();
				boolean found = false;

				while (itOfGroup.hasNext() && !found) {
					Attribute attrBody = itOfGroup.next();					
					if (getLocalAttributes().contains(attrBody)) {
						attrsReturn.add(attrHead);
						found = true;
					}
				}
			}

		}

		return attrsReturn;
	}
	
	/**
	 * Body attributes whose group also holds a head attribute.
	 */
	public List<Attribute> getProjectedAttributes() {
		List<Attribute> projs=new LinkedList<Attribute>();
		
		Iterator<Attribute> it,itOfGroup;		
		
		List<Attribute> localAttrs=getLocalAttributes();
		
		it=localAttrs.listIterator();
	
		while(it.hasNext()){
			Attribute attrBody=it.next();
			
			if (getGroupsAttributes().isAttributeInSomeGroup(attrBody)) {
				int group=getGroupsAttributes().getGroup(attrBody);
				List<Attribute> groupAttributes=getGroupsAttributes().getAttributesOfGroup(group);
				itOfGroup=groupAttributes.listIterator();
				
				boolean found=false;
				
				// once a head attribute is found, the body attribute is added for each remaining group member
				while(itOfGroup.hasNext()){
					Attribute attrHead=itOfGroup.next();
					
					if(found)
							projs.add(attrBody);
					else if(attributes.contains(attrHead)){
						projs.add(attrBody);
						found=true;
					}
				}
			}
		}
		
		return projs;
	}
	
	/**
	 * The position must be a valid index into getAttributes().
	 */
	public void projectAttribute(Attribute attribute,int position) {
		
		Attribute key=getAttributes().get(position);
		projectAttribute(attribute, key);		
	}

	/**
	 * The target's static value is dropped first, so the target is bound without its constant.
	 */
	public void projectAttribute(Attribute attribute,Attribute onAttribute) {
		
		clearHeadStaticValue(onAttribute);
	
			getGroupsAttributes().bind(attribute,onAttribute);
		
		notifyObservers();
	}
	
	
	public void setHeadStaticValue(Attribute attribute, String value) {
		if (getOwnAttributes().contains(attribute)) {
			getGroupsAttributes().separate(attribute);
			getGroupsAttributes().setConstantValue(attribute, value);
		}
	}
	
	/**
	 * A value comes back only for an own attribute that is alone in its group and has a constant;
	 * every other case gives an empty string.
	 */
	public String getHeadStaticValue(Attribute attribute) {
		if (getOwnAttributes().contains(attribute) && getGroupsAttributes().isAttributeInSomeGroup(attribute)) {
			int group = getGroupsAttributes().getGroup(attribute);

			if (getGroupsAttributes().getGroupSize(group) == 1 && getGroupsAttributes().hasConstantValue(attribute)) {
				return getGroupsAttributes().getConstantValue(group);
			} else {
				return "";
			}
		} else {
			return "";
		}
	}



	/**
	 * True only when getHeadStaticValue returns a non-empty value.
	 */
	public boolean hasHeadStaticValue(Attribute attribute) {
		if (getOwnAttributes().contains(attribute)) {
			if(!getHeadStaticValue(attribute).equals("")){
			return true;
		}
			return false;
		}else
			return false;
	}


	public void clearHeadStaticValue(Attribute attribute) {
		if(getOwnAttributes().contains(attribute)){
			if(!getHeadStaticValue(attribute).equals("")){
				getGroupsAttributes().separate(attribute);
			}
		}
		
	}
	
	
	/**
	 * Creates a head attribute copied from the body attribute, binds the two, and returns the new
	 * one; null input returns null without notifying.
	 */
	public Attribute projectAttribute(Attribute attribute) {
		if(attribute!=null){
			Attribute newAttribute=new Attribute(this,attribute);
			addAttribute(newAttribute);
			projectAttribute(attribute, newAttribute);
			notifyObservers();
			return newAttribute;
		}
		return null;
	}

	/**
	 * Lists the other members of the attribute's group, separated by commas. Own attributes appear
	 * by name alone, and others are prefixed by their entity's identity name or plain name.
	 * Example: the group of this entity's X also holds b.Y and c.Z, which gives "b.Y, c.Z".
	 */
	public String getCommaBindings(Attribute attribute,boolean identify) {
		
		String content="";
		
		boolean isFirst=true;
		
		if(getGroupsAttributes().isAttributeInSomeGroup(attribute)){
			List<Attribute> attrs=getGroupsAttributes().getAttributesOfTheSameGroup(attribute);
			attrs.remove(attribute);
		

			
				for (Attribute attr : attrs) {
					
				if(isFirst) isFirst=false; 	
				else
					content+=", ";
				
				if(attr.getMyEntity()==this){
					content+=attr.getName();
				}					
				else{
					
					if(identify)
						content+=""+attr.getMyEntity().getIdentityName()+"."+attr.getName()+"";
					else
						content+=""+attr.getMyEntity().getName()+"."+ attr.getName()+"";
				}
					
			}

			
			return content;

		}
		else
			return content;
	}

	public void projectAllAttributes() {
		for (Attribute attr : getLocalAttributes()) {
			projectAttribute(attr);
		}
		
	}

	/**
	 * Filters the body attribute's group down to the members that are head attributes of this
	 * entity.
	 */
	public List<Attribute> getHeadLinkedAttributes(Attribute bodyAttribute) {
		List<Attribute> headAttr=new LinkedList<Attribute>();
		
		List<Attribute> attrsGroup=getGroupsAttributes().getAttributesOfTheSameGroup(bodyAttribute);
		for (Attribute attr : attrsGroup) {
			if(getAttributes().contains(attr))
				headAttr.add(attr);
		}
		
		return headAttr;
	}

	public void unProjectAttribute(Attribute attribute) {
			getGroupsAttributes().separate(attribute);		
	}

	
	/**
	 * Checks against the owning entity's mapping: this one, or another composed entity; any other
	 * owner gives false.
	 */
	public boolean isAttributeAssociatedToProjection(Attribute attribute) {
		
		if (attribute.getMyEntity() == this)
			return getAttributesMappedInProjections().contains(attribute);
		else if (attribute.getMyEntity() instanceof ComposedEntity)
			return ((ComposedEntity) attribute.getMyEntity()).getAttributesMappedInProjections().contains(attribute);
		return false;
	}
	
	@Override
	public List<Copy> deleteItself() {
		
		imDeleting=true;
		
		// A clone deletes only itself and leaves the sub entities in place.
		if(!isAClone()){
			Iterator<Entity> it=entities.listIterator();
		
			boolean stop=false;
		
			// deleting a sub entity may change the list; stop iterating when that happens
			while(it.hasNext() && !stop){
				try{
					Entity ent=it.next();
					// Each child is detached from its original's observers before it is deleted.
					if(ent.getOriginal()!=null)
					ent.getOriginal().removeObserver(ent);
					ent.deleteItself();
				}catch(ConcurrentModificationException e){
					stop=true;
				}
			}
		}
		
		return super.deleteItself();	
	}

	private boolean notified=false;

	
	/**
	 * Separates first, so no group keeps a reference to the removed attribute.
	 */
	public void removeAttribute(Attribute attribute) {
		getGroupsAttributes().separate(attribute);
			super.removeAttribute(attribute);
	}
	
	/**
	 * With null, this entity's own original is tested. Only clones or collapsed entities qualify,
	 * and only when the original is the parent or one of the parent's disjunctive head predicates.
	 */
	public boolean isARecursiveSubEntity(Entity entity) {
	
		Copy original;
		
		if(entity != null)
			original = entity.getOriginal();
		else 
			original = getOriginal();
		
		if(isAClone() || isCollapsed()) {
		
			if(original == getParentEntity())
				return true;
		
			if(ProgramUtilities.isADisjuntiveEntity(getParentEntity())) {
				for(Entity headEnt:((DisjunctiveEntity) getParentEntity()).getHead()) {
					if(original == headEnt)
						return true;
				}
			}
		
		}
		
		return false;
	}
	
	public void unProjectAttributes(List<Attribute> attributes) {
		
		Iterator<Attribute> it=attributes.listIterator();
		
		while(it.hasNext()){
			unProjectAttribute(it.next());
		}
		
	}
	
	
	/**
	 * Separates every head attribute from its groups before the base class drops them.
	 */
	public void removeAllAttributes() {
		
		for (Attribute attr : attributes) {
			getGroupsAttributes().separate(attr);
		}
		
		super.removeAllAttributes();
	}

	
	public boolean isImDeleting() {
		return imDeleting;
	}
	
	/**
	 * Gets the groups attributes.
	 *
	 * @return the groups attributes
	 */
	public GroupsListAttributes getGroupsAttributes() {
		return groupsAttributes;
	}

	/**
	 * Sets the groups attributes.
	 *
	 * @param groupsAttributes the new groups attributes
	 */
	public void setGroupsAttributes(GroupsListAttributes groupsAttributes) {
		this.groupsAttributes = groupsAttributes;
	}
	
	public void addGroupsAttributes(GroupsListAttributes groups) {
		
	}
	
	@Override
	public Object clone() {
		
		// The clone gets a new, empty registry, so it starts with no bindings and its changes do
		// not reach the source's groups.
		ComposedEntity cloned= (ComposedEntity) super.clone();
		
		cloned.setGroupsAttributes(new GroupsListAttributes());
		
		return cloned;
	}
}
