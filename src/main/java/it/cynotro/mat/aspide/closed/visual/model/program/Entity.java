/*
 * Models an entity of a visual logic program: a name, an ordered attribute list, associations to
 * other entities, an optional parent composed entity, and flags for negation and enabling. Methods
 * that change attributes or the name call notifyObservers afterwards. clone builds a copy with its
 * own attributes and no associations, and registers the copy as an observer of the source, which
 * getClonedEntities later reads back. Display names are derived on demand: getIdentityName adds a
 * counter for same-named siblings, the true-negated variants prefix "~", and the complete variants
 * append the assigned name.
 */
package it.cynotro.mat.aspide.closed.visual.model.program;

import it.cynotro.mat.aspide.closed.observer.Observer;
import it.cynotro.mat.aspide.closed.visual.model.Copy;
import it.cynotro.mat.aspide.closed.visual.model.utilities.ProgramUtilities;
import it.cynotro.mat.aspide.lgpl.visual.model.VisualExpression;
import it.cynotro.mat.dlv.metainfo.datatype.AnyDatatype;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

public abstract class Entity extends Copy implements VisualExpression
{
	
	/**
	 * Tells whether the attributes differ from the default schema written by
	 * setDefaultAttributesNamesTypes. The default is the name "attr" plus the 1-based position,
	 * the AnyDatatype instance and no original datatype. The loop stops at the first difference.
	 * For example, attr1 and attr2 with Any types give false, and renaming the second to "x" gives
	 * true at i=2. An empty list gives false.
	 */
	public boolean isSchemaChanged() {
		boolean isChanged = false;
		for (int i = 1; i<=getAttributes().size() && !isChanged; i++) {
			Attribute attr = getAttributeAt(i-1);
			if (!attr.getName().equals("attr"+i))
				isChanged=true;
			if (!attr.getDatatype().equals(AnyDatatype.getInstance()))
				isChanged=true;
			if (attr.getOriginalDatatype()!=null)
				isChanged=true;
		}
		return isChanged;
	}

	/**
	 * Size plus one, so with two attributes this yields 3, matching the next default name "attr3".
	 */
	public int getCounterNewAttribute() {
		return getAttributes().size()+1;
	}




	public void setComment(Comment comment) {
		this.comment = comment;
	}





	public Comment getComment() {
		return comment;
	}


	/**
	 * Resets every attribute to the default that isSchemaChanged tests for.
	 */
	public void setDefaultAttributesNamesTypes() {
		int counter = 1;
		for (Attribute attr : attributes) {
			attr.setName("attr"+counter);
			attr.setDatatype(AnyDatatype.getInstance());
			attr.setOriginalDatatype(null);
			counter++;
		}
	}


	/**
	 * The not and enabled flags are ignored while a parent is set (see isNotForBody and
	 * isEnabled); trueNegated adds the "~" prefix in the negated names.
	 */
	private boolean not = false;
	private boolean enabled = true;
	private boolean trueNegated = false;
	
	// entita' collegata 
	private AggregateEntity myAggregateEntity = null;
	
	// nome deciso dall'utente
	protected String assignedName;
	
	protected String name;	
	/**
	 * Starts as an ArrayList; the add methods recreate it as a LinkedList if it has been set to
	 * null.
	 */
	protected List<Attribute> attributes = new ArrayList<Attribute>();		
	protected List<Association> associations = new LinkedList<Association>();	
	
	
	protected ComposedEntity parentEntity = null;
		
	private Comment comment = null;
	
	public ComposedEntity getParentEntity() {
		return parentEntity;
	}
	
	/**
	 * Joins the possibly "~"-prefixed name with a non-blank assigned name, so name "p", true
	 * negation and assigned "x" give "~p : x". A blank or null assigned name gives just "~p".
	 */
	public String getCompleteName() {
		if (getAssignedName()!=null) {
			if (!getAssignedName().trim().equals(""))
				return getTrueNegatedName()+" : "+getAssignedName();
			else return getTrueNegatedName();
		} else return getTrueNegatedName();
	}
	
	/**
	 * Same as getCompleteName, but built on the disambiguated identity name.
	 */
	public String getCompleteIdentityName() {
		if (getAssignedName()!=null) {
			if (!getAssignedName().trim().equals(""))
				return getTrueNegatedIdentityName()+" : "+getAssignedName();
			else return getTrueNegatedIdentityName();
		} else return getTrueNegatedIdentityName();
	}
	
	
	public int getPositionAttribute(Attribute attribute) {
		return getAttributes().indexOf(attribute);
	}


	public Attribute getAttributeAt(int position) {
		return getAttributes().get(position);
	}

	public void setParentEntity(ComposedEntity parentEntity) {
		this.parentEntity = parentEntity;		
	}

	public List<Attribute> getAttributes() {
		return attributes;
	}
	
	public abstract List<Attribute> getLocalAttributes();


	public boolean existsAttribute(Attribute attribute) {
		return getAttributes().contains(attribute);
	}

	public Entity() {
		super();
		setName("An entity");
	}
	
	public Entity(String entityName)
	{
		super();
		setName(entityName);
	}
	
	

	

	/**
	 * Stores the given list itself, not a copy, so later changes by the caller show up here.
	 */
	public void setAttributes(List<Attribute> attributes) {
		this.attributes = attributes;	
		notifyObservers();
	}
	
	/**
	 * Duplicates, judged by List.contains, are skipped, but observers are notified in either case.
	 */
	public void addAttribute(Attribute attribute)
	{
		if (attributes==null) attributes = new LinkedList<Attribute>(); 	
		
		if (!attributes.contains(attribute))
		{
			attributes.add(attribute);		
		}
		notifyObservers();
	}
	
	
	/**
	 * No duplicate check; the position must be between 0 and size or List.add throws.
	 */
	public void addAttributeInPosition(Attribute attribute, int position)
	{
		if (attributes==null) attributes = new LinkedList<Attribute>(); 
		attributes.add(position, attribute);
		notifyObservers();
	}
	
	public void removeAttribute(Attribute attribute)
	{
		if (attributes!=null)
			attributes.remove(attribute);	
		notifyObservers();
	}

	
	/**
	 * Resolves the index to the object and goes through removeAttribute(Attribute), so subclass
	 * overrides of that method also run.
	 */
	public void removeAttribute(int position)
	{		
		Attribute attr = attributes.get(position);
		removeAttribute(attr);
	}
	
	
	/**
	 * Returns true only for a non-null association not yet in the list, and only when
	 * canAddNewAssociation allows it. Only this side of the association is updated.
	 */
	public boolean addAssociation(Association association) {
		if (association != null) {
			if (canAddNewAssociation()) {
				if (!associations.contains(association)) {					
					associations.add(association);
					return true;
				} 
			} else return false;
		} else return false;	
		return false;		
	}
	

	public String getName() {
		return name;
	}

	public String getTrueNegatedName() {
		String n = getName();
		if (isTrueNegated()) {
			n="~"+getName();
		} 
		return n;
	}
	
	public String getTrueNegatedIdentityName() {
		String n = getIdentityName();
		if (isTrueNegated()) {
			n="~"+getIdentityName();
		} 
		return n;
	}
	
	
	/**
	 * Counts same-named entities that come before this one inside the parent. For a disjunctive
	 * parent these are its head entities with the same name. For a normal parent, the parent
	 * itself counts if its name matches. Then Predicate or SchemaEntity sub-entities are counted
	 * up to this one. Example: parent "p" with body p, q, p; the second body p counts the parent
	 * and the first p, giving "p_2". Without a parent, or with no match, the plain name is
	 * returned.
	 */
	public String getIdentityName() {
		if (getParentEntity()!=null) {
			ComposedEntity parent = getParentEntity();
			int counterSameName = 0;
			if (parent instanceof DisjunctiveEntity) {
				for (NormalEntity headEnt : ((DisjunctiveEntity)parent).getHead()) {
					if (headEnt.name.equals(name)) ++counterSameName;
				}
			} else {
				if (parent instanceof NormalEntity) {
					if (parent.name.equals(name)) ++counterSameName;
				}	
			}
			boolean reachedMySelf = false;
			Iterator iterator = parent.getSubEntities(true).iterator();
			while (iterator.hasNext() && !reachedMySelf) {
				Entity  subEnt = (Entity)iterator.next();
				if (subEnt instanceof Predicate || subEnt instanceof SchemaEntity)
					if (subEnt==this) {
						reachedMySelf = true;
					} else {
						if (subEnt.name.equals(name)) ++counterSameName;
					}
			}
			if (counterSameName>0) return getName()+"_"+counterSameName;	
		}
		return getName();
	}

	public List<Attribute> getOwnAttributes() {
		return attributes;
	}
	
	public String getNameWithQuotes() {
		return "\""+getName()+"\"";
	}
	
	public void setName(String name) {
		this.name = ProgramUtilities.getCleanedName(name);
		notifyObservers();
	}
	
	public String toString()
	{
		return getName();
	}
	
	
	/**
	 * Copies only the name from the edited entity; a non-Entity argument fails the cast.
	 */
	public void update(Object objectEdited) {
		Entity changedEnt = (Entity)objectEdited;
		setName(changedEnt.getName());
	}
	
	public void removeAllAssociations() {
		List<Association> assocs = new LinkedList<Association>(getAssociations());
		for (Association assoc : assocs) {
			removeAssociation(assoc);
		}
	}
	
	/**
	 * Each attribute is rebuilt with the clone as owner, so no attribute object is shared between
	 * the two. The clone gets a fresh empty association list. It is then added as an observer of
	 * this entity, which is how getClonedEntities finds it.
	 */
	public Object clone() {
		Entity cloned = (Entity)super.clone();
		ListIterator<Attribute> iterator = getAttributes().listIterator();
		cloned.setAttributes(new LinkedList<Attribute>());
		Attribute originalAttribute = null;
		Attribute clonedAttribute = null;
		Attribute previousAttribute = null;
		while (iterator.hasNext()) {
			if (clonedAttribute!=null) previousAttribute = clonedAttribute;
			originalAttribute = iterator.next();
			clonedAttribute = new Attribute(cloned, originalAttribute);
			cloned.addAttribute(clonedAttribute);
		}
		cloned.associations = new LinkedList<Association>();
		cloned.removeAllAssociations();
		
		addObserver(cloned);
		cloned.setOriginal(this);
		cloned.setObserversNull();
		return cloned;
	}
	

	/**
	 * Returns the opposite endpoint of each association; an association whose two endpoints are
	 * both this entity yields this entity.
	 */
	public List<Entity> getAssociatedEntities() {
		List<Entity> ents = new LinkedList<Entity>();
		for (Association assoc : getAssociations()) {
			if (assoc.getFirstEntity()==this) {
				ents.add(assoc.getSecondEntity());
			} else
				ents.add(assoc.getFirstEntity());
		}
		return ents;
	}
	
	/**
	 * Removes each association from the other endpoint's list. If there is a parent, it separates
	 * these attributes from the parent's groups unless the parent is itself being deleted, and
	 * detaches this entity from the parent before the inherited deletion runs.
	 */
	public List<Copy> deleteItself() {
		for (Association assoc : getAssociations()) {
			Entity forNavigate = null;
			if (assoc.getFirstEntity()==this) {
				forNavigate = assoc.getSecondEntity();
			} else 
				 forNavigate = assoc.getFirstEntity();
			forNavigate.removeAssociation(assoc);
		}
		if (getParentEntity()!=null) {
			for (Attribute attribute : getAttributes()) {
				if (!getParentEntity().isImDeleting())
					getParentEntity().getGroupsAttributes().separate(attribute);
			}
			getParentEntity().removeEntity(this);	
		}
		return super.deleteItself();
	}

	/**
	 * Compares by name but excludes the same instance, so an attribute never clashes with itself;
	 * a null attribute or name gives false.
	 */
	public boolean existsOtherAttributeWithSameName(Attribute attribute) {
		if (attribute==null) return false;
		if (attribute.getName()!=null) {
			ListIterator<Attribute> iterator = attributes.listIterator();
			Attribute other = null;
			while (iterator.hasNext()) {
				other = iterator.next();
				if (other.getName()!=null) {
					if (other.getName().equals(attribute.getName())) {
						if (other!=attribute) return true;
					}
				}		
			}
		} else return false;
		return false;
	}

	/**
	 * Matches by identity, whereas existsAttribute relies on equals through List.contains.
	 */
	public boolean containsAttribute(Attribute attribute) {
		if (attribute==null) return false;
		ListIterator<Attribute> iterator = getAttributes().listIterator();
		Attribute current = null;
		while (iterator.hasNext()) {
			current = iterator.next();
			if (current == attribute) return true;
		}
		return false;
	}

	public boolean canAddNewAssociation() {
		return true;
	}

	
	public void removeAssociation(Association association) {
		associations.remove(association);		
	}

	
	public Association getAssociationWith(Entity  otherEntity) {
		Iterator iterator = getAssociations().iterator();
		Association assoc = null;
		while (iterator.hasNext()) {
			assoc = (Association)iterator.next();
			if (assoc!=null) {
				if ((assoc.getFirstEntity()==this && assoc.getSecondEntity()==otherEntity) || (assoc.getSecondEntity()==this && assoc.getFirstEntity()==otherEntity))
					return assoc;	
			}
		}
		return null;
	}

	
	public int getAssociationsNumber() {
		return getAssociations().size();
	}

	public List<Association> getAssociations() {
		return associations;
	}
	
	/**
	 * Null clears the current list instead of storing null, so later association calls keep a
	 * usable list.
	 */
	public void setAssociations(List<Association> associations) {
		if (associations==null) this.associations.clear();		
		else this.associations = associations;
	}

	public boolean hasAssociations() {
		return !associations.isEmpty();
	}


	public boolean hasAttributes() {		
		return !getAttributes().isEmpty();
	}

	
	public boolean existsAssociation(Association assoc) {
		Iterator iterator = getAssociations().iterator();
		Association current = null;
		while (iterator.hasNext()) {
			current = (Association)iterator.next();
			if (current == assoc) return true;
		}
		return false;
	}
	
	
	/**
	 * Identity only; use equalsProperties for a comparison by content.
	 */
	public boolean equals(Object obj) {
		if (this==obj) return true;
		return false;	
	}
	
	public boolean equalsProperties(Object entity) {
		return equalsProperties(entity, false);		
	}
	
	
	/**
	 * Requires equal names, equal attribute counts and pairwise equal attributes in the same
	 * order.
	 */
	public boolean equalsProperties(Object entity, boolean ignoreAttributeNames) {
		if (entity instanceof Entity) {
			Entity ent = (Entity)entity;		
			if (getName().equals(ent.getName())) {
				if (getAttributes().size()==ent.getAttributes().size()) {
					for (int i=0;i<getAttributes().size();i++) {
						Attribute attr = getAttributes().get(i);
						Attribute otherAttr = ent.getAttributes().get(i);
						if (!attr.equalsProperties(otherAttr, ignoreAttributeNames)) return false;
					}
					return true;
				} else return false;					
			} else return false;
		} else return false;
	}

	
	/**
	 * Iterates over a copy because removeAttribute changes the list, which would break direct
	 * iteration.
	 */
	public void removeAllAttributes() {
		List<Attribute> attrs = new LinkedList<Attribute>(attributes);
		for (Attribute attr : attrs) {
			removeAttribute(attr);
		}		
	}

	
	/**
	 * Casts every observer to Entity; returns null rather than an empty list when there are none.
	 */
	public List<Entity> getClonedEntities() {
		List<Entity> clonedEnts = new LinkedList<Entity>();
		ListIterator<Observer> iterator = getObservers().listIterator();
		while (iterator.hasNext()) {
			clonedEnts.add((Entity)iterator.next());
		}
		if (clonedEnts.size()>0) {
			return clonedEnts;
		} else
			return null;
	}


	/**
	 * The recursive call makes sure pos1 is the larger index. Trace [a,b,c] with switch(a,c),
	 * which becomes switch(c,a) with pos1=2 and pos2=0: insert a at 2 to get [a,b,a,c]; remove
	 * index 3 to get [a,b,a]; remove index 0, which removes the first a, to get [b,a]; insert c at
	 * 0 to get [c,b,a].
	 */
	public void switchAttributes(Attribute attribute1, Attribute attribute2) {
		int pos1 = attributes.indexOf(attribute1);
		int pos2 = attributes.indexOf(attribute2);
		if (pos1 < pos2) { switchAttributes(attribute2, attribute1); return; }
		addAttributeInPosition(attribute2, pos1);
		removeAttribute(pos1 + 1);
		removeAttribute(pos2);
		addAttributeInPosition(attribute1, pos2);
		notifyObservers();
	}

	
	/**
	 * Body negation is kept only for entities inside a parent; at top level it is stored as false.
	 */
	public void setNotForBody(boolean not) {
		if (isNegable()) 
			this.not = not;
		else this.not = false;
	}
	
	public boolean isNotForBody() {
		if (isNegable()) return not;
		else return false;
	}

	public boolean isNegable() {
		if (getParentEntity()!=null) return true; else return false;
	}

	/**
	 * Inside a parent, the parent's state wins and the own flag is ignored.
	 */
	public boolean isEnabled() {
		if (getParentEntity()==null) {
			return enabled;	
		} else {
			return getParentEntity().isEnabled();
		}
	}
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getAssignedName() {
		return assignedName;
	}

	/**
	 * A blank name is stored as null.
	 */
	public void setAssignedName(String name) {
		this.assignedName = name;
		if (name!=null)
			if (name.trim().equals("")) {
				this.assignedName = null;
				
			} 
	}

	public AggregateEntity getMyAggregateEntity() {
		return myAggregateEntity;
	}

	public void setMyAggregateEntity(AggregateEntity myAggregateEntity) {
		this.myAggregateEntity = myAggregateEntity;
	}

	public boolean isTrueNegated() {
		return trueNegated;
	}

	public void setTrueNegated(boolean trueNegated) {
		this.trueNegated = trueNegated;
	}

	/**
	 * Produces name(attr:datatype[:original], ...) with ", " between attributes.
	 */
	public String getSchemaAsString() {
		StringBuffer schema = new StringBuffer();
		schema.append(getName());
		schema.append("(");
		boolean isFirst = true;
		for (Attribute attr : getAttributes()) {
			if (!isFirst) {
				schema.append(", ");
			} else isFirst = false;
			schema.append(attr.getName());
			schema.append(":");
			schema.append(attr.getDatatype());
			if (attr.getOriginalDatatype() != null) {
				schema.append(":");
				schema.append(attr.getOriginalDatatype());
			}
		}
		schema.append(")");
		return schema.toString();
	}
	
}
