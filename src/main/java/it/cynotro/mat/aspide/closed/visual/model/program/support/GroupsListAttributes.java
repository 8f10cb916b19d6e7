/*
 * Keeps attributes in numbered equality groups, and records compares between groups and constant
 * values or constant compares attached to a group. From that state it derives entity-to-entity
 * bind associations and attribute compare lists. Group number 0 means "no group", and live groups
 * lie between 1 and freeGroupCounter - 1. Mutators such as bind, separate, split, setCompare and
 * the constant setters and removers edit three shared lists. The removers clear a group once it is
 * left with zero or one attribute and nothing else uses it. The derived lists are cached in the
 * preferred fields and rebuilt only when a cache is null, when toRebuildAssociations says so, or
 * when an update method is called.
 */
package it.cynotro.mat.aspide.closed.visual.model.program.support;

import it.cynotro.mat.aspide.closed.visual.model.program.AggregateEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.Attribute;
import it.cynotro.mat.aspide.closed.visual.model.program.AttributesCompare;
import it.cynotro.mat.aspide.closed.visual.model.program.BindAssociation;
import it.cynotro.mat.aspide.closed.visual.model.program.ComposedEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.Entity;
import it.cynotro.mat.aspide.closed.visual.model.utilities.ProgramUtilities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;

/**
 * Every query rescans the three lists, so costs grow with the number of assignments; clone copies
 * these lists entry by entry so a copy can be edited on its own.
 */
public class GroupsListAttributes implements Cloneable{

	/**
	 * One past the highest group number handed out so far; it starts at 1 so that 0 stays free as
	 * the "no group" marker, and getFreeGroup, getAllGroups and getNextGroupUsed only scan below
	 * it.
	 */
	private int freeGroupCounter;
	/**
	 * One entry per attribute/group pair; getGroup matches attributes by reference and takes the
	 * first entry found, so an attribute should appear in only one entry.
	 */
	private List<AttributeGroup> groupsAssignments;
	/**
	 * Each entry links two groups with an operator string in a fixed direction; getCompareBetween
	 * reverses the operator when the pair is asked for the other way round.
	 */
	private List<CompareGroup> groupsCompares;
	/**
	 * Entries whose operator is COMPARE_EQUALS act as the group's constant value (setConstantValue
	 * keeps at most one); entries with any other operator are compares against a constant.
	 */
	private List<CompareConstant> groupsConstants;
	
	//insiemi calcolati e memorizzati
	private List<BindAssociation> preferredAssociations;
	/**
	 * Cache filled by getAttributesCompares and updatePreferredCompares; like the other two caches
	 * it is not reset by the mutating methods.
	 */
	private List<AttributesCompare> preferredCompares;
	/**
	 * Cache of head/body equalities built by buildAttributesComparesHeadBodySome, filled by
	 * getAttributesComparesHeadBody or updatePreferredCompares.
	 */
	private List<AttributesCompare> preferredComparesToHead;
	
	/**
	 * Starting the counter at 1 makes the first free group 1; the null caches force the first
	 * getter call to build them.
	 */
	public GroupsListAttributes(){
		freeGroupCounter = 1;
		groupsAssignments = new LinkedList<AttributeGroup>();
		groupsCompares = new LinkedList<CompareGroup>();
		groupsConstants = new LinkedList<CompareConstant>();
		preferredAssociations = null;
		preferredCompares = null;
		preferredComparesToHead = null;
	}
	
	//restituisce il gruppo di un attributo
	public int getGroup(Attribute a){
		// Linear scan by reference; a missing attribute yields 0, which every caller treats as
		// "not grouped".
		for(AttributeGroup ag : groupsAssignments){
			if(ag.attribute == a){
				return ag.group;
			}
		}
		return 0;
	}
	
	//ottiene tutti gli attributi di un gruppo
	public List<Attribute> getAttributesOfGroup(int group){
		// A new list in assignment order, so callers may change it freely; an unused group number
		// gives an empty list.
		List<Attribute> toReturn = new LinkedList<Attribute>();
		for(AttributeGroup attrGroup : groupsAssignments){
			if(attrGroup.group == group){
				toReturn.add(attrGroup.attribute);
			}
		}
		return toReturn;
	}
	
	//controlla se un gruppo esiste
	private boolean existsGroup(int group){
		// A group with attributes exists at once; otherwise the isGroupUsed call can still keep it
		// alive through a compare or a constant.
		for(AttributeGroup attrGroup : groupsAssignments){
			if(attrGroup.group == group){
				return true;
			}
		}
		// With no attributes in the group the equality test inside isGroupUsed is false, so only
		// compares and constants are left to count here; such a group is therefore not reused by
		// getFreeGroup.
		return this.isGroupUsed(group,false,false);
	}
	
	//controlla se un attributo e' inserito in qualche gruppo
	public boolean isAttributeInSomeGroup(Attribute a){
		// Relies on getGroup returning 0 for an attribute with no assignment.
		if(this.getGroup(a) != 0){
			return true;
		}
		return false;
	}
	
	//controlla se un attributo e' legato ad altri attributi tramite l'uguaglianza
	public boolean isAttributeEqualLinked(Attribute attribute){
		// An attribute alone in its group, even one that holds a constant, is not equal-linked,
		// because the group must hold at least two attributes.
		if(isAttributeInSomeGroup(attribute)){
			int group = this.getGroup(attribute);
			return isGroupEqualLinked(group);
		}
		return false;
	}
	
	/**
	 * True only for two or more attributes; for example a group holding just {a} with a constant
	 * value gives false.
	 */
	public boolean isGroupEqualLinked(int group){
		if(getAttributesOfGroup(group).size() > 1){
			return true;
		}
		return false;
	}
	
	/**
	 * Checks equality links and compares with other groups first; the flags only mask constant
	 * compares and the constant value. Example: a alone in its group with constant value "5" gives
	 * false for (a, true, false) and true for (a, false, false).
	 */
	public boolean isAttributeUsed(Attribute attribute, boolean excludeConstantValue, boolean excludeConstantCompare){
		if(isAttributeEqualLinked(attribute)){
			return true;
		}
		if(isAttributeInSomeCompare(attribute)){
			return true;
		}
		if(hasConstantCompares(attribute) && !excludeConstantCompare){
			return true;
		}
		if(hasConstantValue(attribute) && !excludeConstantValue){
			return true;
		}
		return false;
	}
	
	/**
	 * The group-level twin of isAttributeUsed; with both flags false, a false result is the
	 * condition the removal methods use to clear a group of at most one attribute.
	 */
	public boolean isGroupUsed(int group, boolean excludeConstantValue, boolean excludeConstantCompare){
		if(isGroupEqualLinked(group)){
			return true;
		}
		if(this.isGroupInSomeCompare(group)){
			return true;
		}
		if(hasConstantCompare(group) && !excludeConstantCompare){
			return true;
		}
		if(hasConstantValue(group) && !excludeConstantValue){
			return true;
		}
		return false;
	}
	
	//setta un attributo in un certo gruppo
	public void setGroup(Attribute attribute, int group){
		// The loop does not stop at the first match, so every entry for the attribute is moved to
		// the new group.
		boolean found = false;
		
		for(AttributeGroup attrGroup : groupsAssignments){
			if(attrGroup.attribute == attribute){
				attrGroup.group = group;
				found = true;
			}
		}
		// Appending goes through addAttributeInGroup, which skips an entry equal to one already
		// stored.
		if(!found){
			addAttributeInGroup(attribute, group);
		}
		// Keeps the counter above any group set from outside. Example: counter 3 and setGroup(a,
		// 7) gives counter 8, after which getFreeGroup can still hand out gaps 1 to 6.
		if(freeGroupCounter <= group){
			freeGroupCounter = group + 1;
		}
	}
	
	//cancella un gruppo
	private void clearGroup(int group){
		
		// Deletes the group's attribute assignments; once the compares and constants below are
		// also gone, existsGroup turns false and the number can be reused.
		for(Iterator<AttributeGroup> it = groupsAssignments.listIterator(); it.hasNext(); ){
			AttributeGroup g = it.next();
			if(g.group == group){
				it.remove();
			}
			
		}
		// Compares are removed whichever side the group is on, so no compare is left pointing to
		// the cleared group.
		for(Iterator<CompareGroup> it = groupsCompares.iterator(); it.hasNext(); ){
			CompareGroup cg = it.next();
			if(cg.firstGroup == group || cg.secondGroup == group){
				it.remove();
			}
		}
		// Both the constant value and the constant compares of the group go.
		for(Iterator<CompareConstant> it = groupsConstants.iterator(); it.hasNext(); ){
			CompareConstant cg = it.next();
			if(cg.group == group){
				it.remove();
			}
		}
		//rimozione implicita del gruppo
	}
	
	//restitusce quanti attributi presenti in un gruppo
	public int getGroupSize(int group){
		// Counts entries rather than distinct attributes.
		int counter = 0;
		
		for(AttributeGroup attrGroup : groupsAssignments){
			if(attrGroup.group == group){
				counter ++;
			}
		}
		
		return counter;
	}
	
	//aggiunge un attributo in un nuovo gruppo
	public int addAttributeInNewGroup(Attribute attribute){
		//Cerco il primo gruppo libero
		int freeGroup = this.getFreeGroup();
		// The number comes from getFreeGroup, so it may be a reused gap rather than a brand-new
		// number.
		this.addAttributeInGroup(attribute, freeGroup);
		return freeGroup;
	}
	
	//aggiunge un attributo in un gruppo se non e' gia' presente
	public void addAttributeInGroup(Attribute attribute, int group){
		// Only an equal entry is skipped; an attribute already held in another group gets a second
		// entry, and getGroup then returns whichever comes first.
		AttributeGroup at = new AttributeGroup(attribute, group);
		if(!groupsAssignments.contains(at)){
			groupsAssignments.add(at);
		}
	}
	
	//controlla se due attributi sono nello stesso gruppo
	public boolean areAttributesInSameGroup(Attribute att1, Attribute att2){
		// Wraps the pair in a list so that both overloads share one rule.
		List<Attribute> attrs = new LinkedList<Attribute>();
		attrs.add(att1);
		attrs.add(att2);
		return areAttributesInSameGroup(attrs);
	}
	
	//controlla se una lista di attributi e' nello stesso gruppo
	public boolean areAttributesInSameGroup(List<Attribute> attributes){
		
		// An empty list is never "in the same group", which also protects areAllAttributesInAGroup
		// from calling get(0) on an empty list.
		if(attributes.size() == 0){
			return false;
		}
		// A single attribute only needs to be in some group.
		if(attributes.size() == 1){
			if(this.isAttributeInSomeGroup(attributes.get(0))){
				return true;
			}
			return false;
		}
		
		// The group of the first attribute becomes the reference; any ungrouped attribute or any
		// different group ends the check. Example: groups [2, 2, 0] return false at the third
		// attribute.
		int groupNumber = 0;
		
		// Attributes are checked in list order, and the first failure returns at once.
		for(Attribute a : attributes){
			if(!this.isAttributeInSomeGroup(a)){
				return false;
			}else{
				if(groupNumber == 0){
					groupNumber = this.getGroup(a);
				}else{
					if(this.getGroup(a) != groupNumber){
						return false;
					}
				}
			}
		}
		// Reaching here means every attribute shared one non-zero group, so this test cannot fire
		// after the loop.
		if(groupNumber == 0){
			return false;
		}
		
		return true;
	}
	
	/**
	 * Group 0 or less is rejected before any lookup, and only the first attribute's group needs
	 * comparing because the same-group test already passed.
	 */
	public boolean areAllAttributesInAGroup(List<Attribute> attributes, int group){
		if(group > 0){
			if(this.areAttributesInSameGroup(attributes)){
				if(this.getGroup(attributes.get(0)) == group){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Entities are matched by reference in either direction, so an association counts whichever
	 * end is first.
	 */
	public boolean areEntitiesLinearlyNearFromBinds(List<BindAssociation> links, Entity ent1, Entity ent2){
		for(BindAssociation b : links){
			if(b.getFirstEntity() == ent1 && b.getSecondEntity() == ent2){
				return true;
			}else if(b.getFirstEntity() == ent2 && b.getSecondEntity() == ent1){
				return true;
			}
		}
		return false;
	}
	
	//controlla se due entita sono vicine
	public boolean areEntitiesLinearlyNear(List<Entity> entities, Entity ent1, Entity ent2){
		
		// Uses the cached associations, which are reused unless the cache is null or
		// toRebuildAssociations asks for a rebuild.
		List<BindAssociation> binds = getLinearAssociations(entities);

		return this.areEntitiesLinearlyNearFromBinds(binds, ent1, ent2);
	}
	
	/**
	 * Direction-insensitive like the entity variant; containsAttribute on each end decides the
	 * match.
	 */
	public boolean areAttributesLinearlyNearFromBinds(List<BindAssociation> binds, Attribute a1, Attribute a2){
		for(BindAssociation b : binds){
			if(b.getFirstEntity().containsAttribute(a1) && b.getSecondEntity().containsAttribute(a2)){
				return true;
			}else if(b.getFirstEntity().containsAttribute(a2) && b.getSecondEntity().containsAttribute(a1)){
				return true;
			}
		}
		return false;
	}
	
	//controlla se due attributi sono vicini
	public boolean areAttributesLinearlyNear(List<Entity> entities, Attribute a1, Attribute a2){
		// Ungrouped attributes are rejected before the associations are fetched, so the cache is
		// not built for them.
		if(isAttributeInSomeGroup(a1) && isAttributeInSomeGroup(a2)){
			List<BindAssociation> binds = getLinearAssociations(entities);
			return areAttributesLinearlyNearFromBinds(binds, a1, a2);
		}
		return false;
	}
	
	/**
	 * Passing 0 matches any ungrouped attribute in the list, because getGroup returns 0 for those.
	 */
	public boolean existsAttributeInAGroup(int group, List<Attribute> attrs){
		for(Attribute a : attrs){
			if(this.getGroup(a) == group){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * The grouping check keeps group 0 from matching ungrouped attributes in the list.
	 */
	public boolean existsAttributeOfTheSameGroup(Attribute attribute, List<Attribute> attrs){
		if(this.isAttributeInSomeGroup(attribute)){
			return this.existsAttributeInAGroup(getGroup(attribute), attrs);
		}
		return false;
	}
	
	//fonde due gruppi in un solo gruppo
	public int bind(Attribute firstAttribute, Attribute secondAttribute){
		// Returns the group both attributes end up in, or 0 when they already shared a group and
		// nothing changed.
		Attribute attr1 = firstAttribute;
		Attribute attr2 = secondAttribute;
		// When neither attribute is grouped, the list check fails, so this branch is taken and
		// both get a new group.
		if(!areAttributesInSameGroup(attr1, attr2)){
			int group1 = getGroup(attr1);
			int group2 = getGroup(attr2);
			// Both are grouped. Example: attr1 in group 2 and attr2 in group 5 moves all of group
			// 5 into group 2 and returns 2, and group 5 stops existing.
			if(isAttributeInSomeGroup(attr1) && isAttributeInSomeGroup(attr2)){
				// Attribute assignments, compares and constants all move from group2 to group1.
				for(Attribute a2 : this.getAttributesOfGroup(group2)){
					setGroup(a2,group1);
				}
				changeGroup(group2, group1);
				return group1;
			}else if(isAttributeInSomeGroup(attr1) && !isAttributeInSomeGroup(attr2)){
				addAttributeInGroup(secondAttribute,group1);
				return group1;
			}else if(!isAttributeInSomeGroup(attr1) && isAttributeInSomeGroup(attr2)){
				addAttributeInGroup(attr1,group2);
				return group2;
			}else{
				int assigned = addAttributeInNewGroup(attr1);
				addAttributeInGroup(attr2,assigned);
				return assigned;
			}
		}
		// Already in the same group.
		return 0;
	}
	
	//lega un attributo al gruppo indicato tramite un altro attributo di quel gruppo
	public int bind(Attribute attribute, int group){
		// Looks for any member of the group other than the given attribute, to use as the partner
		// of the pairwise bind.
		List<Attribute> groupsAttrs = this.getAttributesOfGroup(group);
		ListIterator<Attribute> itA = groupsAttrs.listIterator();
		boolean found = false;
		Attribute a = null;
		// Stops at the first member that is a different object; the search order is assignment
		// order.
		while(itA.hasNext() && !found){
			a = itA.next();
			if(a != attribute){
				found = true;
			}
		}
		// If the attribute already sits in that group, the pairwise bind finds them in the same
		// group and returns 0.
		if(found){
			return bind(attribute,a);
		}
		// An empty group, or one holding only this attribute, has no partner, so nothing changes
		// and 0 is returned.
		return 0;
	}

	/**
	 * Takes one attribute out of its group; a guard of an aggregate entity that carries a guard
	 * value is then put back alone in a fresh group holding that value as its constant.
	 */
	public void separate(Attribute attribute){
		AggregateEntity aggrEntity = null;
		
		// The aggregate entity is kept only if the attribute is one of its guards or its result
		// attribute; for any other attribute it is set back to null.
		if(attribute.getMyEntity() instanceof AggregateEntity){
			aggrEntity = (AggregateEntity) attribute.getMyEntity();
			if(!aggrEntity.isGuard(attribute) && !aggrEntity.isResultAttribute(attribute)){
				aggrEntity = null;
			}
		}
		
		// An ungrouped attribute has nothing to separate, so the guard re-grouping below is also
		// skipped for it.
		if(isAttributeInSomeGroup(attribute)){
			
			int group = getGroup(attribute);
			
			// Removes only the first assignment of the attribute.
			ListIterator<AttributeGroup> it = groupsAssignments.listIterator();
			boolean found = false;
			while(it.hasNext() && !found){
				AttributeGroup g = it.next();
				if(g.attribute == attribute){
					it.remove();
					found = true;
				}
			}
			
			// A group left empty, or left with one member and no compare or constant, is cleared
			// here, together with its compares and constants.
			if(getGroupSize(group) == 0 || getGroupSize(group) == 1){
				// A single member that is still used by a compare or a constant keeps the group
				// alive.
				if(getGroupSize(group) == 0 || !isGroupUsed(group,false,false)){
					clearGroup(group);
				}
			}
			// Only guards are re-grouped here; a result attribute stays without a group.
			if(aggrEntity != null){
				String value = null;
				boolean canReAssignGroup = false;
				// An empty guard value means there is no constant to carry, so the attribute stays
				// ungrouped.
				if(aggrEntity.isGuard(attribute)){
					if(!aggrEntity.getValueOfGuard(attribute).equals("")){
						canReAssignGroup = true;
						value = aggrEntity.getValueOfGuard(attribute);
					}
				}
				
				// The free group is taken after the old group may have been cleared, so the same
				// number can come back.
				if(canReAssignGroup){
					int newGroup = getFreeGroup();
					setGroup(attribute,newGroup);
					setConstantValue(newGroup, value);
				}
			}
		}
		
	}
	
	/**
	 * Every attribute is bound to the first one in turn, so all end up in one group; the return
	 * value is always 0.
	 */
	public int join(List<Attribute> attributes){
		if(attributes.size() > 1){
			
			// The first attribute is the anchor; an anchor that appears again in the list is
			// skipped by the reference check.
			Attribute mainAttr = attributes.get(0);
			
			for(Attribute a : attributes){
				if(a != mainAttr){
					this.bind(mainAttr, a);
				}
			}
			return 0;
		//JOIN(x,[y...]) ==> join(x,y), join(x,...)
				
		}
		return 0;
	}
	
	/**
	 * Same-group attributes are split along the chain of entities that links the group; attributes
	 * in different groups instead lose every compare between their groups.
	 */
	public void split(List<Entity> entities, Attribute firstAttribute, Attribute secondAttribute){
		if(isAttributeInSomeGroup(firstAttribute) && isAttributeInSomeGroup(secondAttribute)){
			
			// Attributes must both be grouped, otherwise the method does nothing.
			int group1 = this.getGroup(firstAttribute);
			int group2 = this.getGroup(secondAttribute);
			
			// Different groups mean there is no equality chain to cut, so only the compares
			// between them are dropped.
			if(group1 == group2){

				//prendo il gruppo da separare
				int group = this.getGroup(firstAttribute);
				
				//ottengo il link lineare della catena da separare
				List<BindAssociation> binds = this.buildLinearAssociations(entities, group, true);
				
				// The walk starts at the head of the chain; with an empty chain this is null, no
				// association matches, and no attribute moves.
				Entity startPoint = getFirstEntityOfLinearAssociations(binds);
				
				// The walk stops after handling the first entity that holds either attribute, or
				// when no association leaves the current entity.
				boolean stopChangingGroup = false;
				
				//creo nuovo gruppo
				int newGroup = getFreeGroup();
				
				//seguo le associazioni
				while(!stopChangingGroup){
					
					//ottengo la roba dall'entita' di partenza
					boolean found = false;
					
					// Only the first association leaving the current entity is followed, so
					// branches of the chain are ignored.
					ListIterator<BindAssociation> itBinds = binds.listIterator();
					
					while(itBinds.hasNext() && !found){
						BindAssociation assoc = itBinds.next();
						
						// Example chain E1→E2→E3 with firstAttribute in E2: E1 and E2 move their
						// group members to the new group and stop there, and E3 keeps the old
						// group.
						if(assoc.getFirstEntity() == startPoint){
							
							//sposto gli attributi dal vecchio gruppo al nuovo
							for(Attribute attr : startPoint.getAttributes()){
								
								// Only attributes that were in the group being split are moved;
								// other groups on the same entity are untouched.
								if(this.isAttributeInSomeGroup(attr)){
									int attrGroup = this.getGroup(attr);
									if(attrGroup == group){
										this.setGroup(attr, newGroup);
									}
								}
							}
							
							// The entity holding either attribute is moved as well, and the walk
							// ends after it.
							if(startPoint.containsAttribute(firstAttribute) || startPoint.containsAttribute(secondAttribute)){
								stopChangingGroup = true;
							}
							
							//setto il nuovo punto di partenza
							startPoint = assoc.getSecondEntity();
							
							//termino l'algoritmo
							found = true;
						}
					}
					
					//nessuna associazione successiva: fine della catena
					if(!found){
						// The chain ran out before either attribute was met.
						stopChangingGroup = true;
					}
					
				}
				
				//costanti
				if(!this.getConstantValue(group).equals("")){
					// Both halves keep the same constant value, because the new group gets a copy
					// of the old group's equality constant.
					this.setConstantValue(newGroup, getConstantValue(group));
				}
				
			}else{
				
				//devo eliminare tutti i compare tra i due gruppi se ce n'e' + di 1
				this.removeAllComparesBetween(group1, group2);
				
			}
		}
	}

	//ottengo l'entita di partenza delle associazioni
	private Entity getFirstEntityOfLinearAssociations(List<BindAssociation> binds){
	
		// Null when the list is empty or when every first entity also appears as a second one.
		Entity startEntity = null;
			
		List<Entity> firstElements = new ArrayList<Entity>();
		List<Entity> secondElements = new ArrayList<Entity>();
		
		// Collects both ends of each association so that membership can be tested per side.
		for(BindAssociation assoc : binds){
			firstElements.add(assoc.getFirstEntity());
			secondElements.add(assoc.getSecondEntity());
		}
		
		ListIterator<Entity> itEnt = firstElements.listIterator();
	
		while(itEnt.hasNext() && startEntity == null){
			Entity firstEnt = itEnt.next();
			// The head is the first entity, in list order, that never appears as a second entity.
			// Example: [E1→E2, E2→E3] gives E1.
			if(secondElements.contains(firstEnt) == false){
				startEntity = firstEnt;
			}
		}
		
		return startEntity;
	
	}
	
	//ottengo l'ultima entita' lineare
	private Entity getLastEntityOfLinearAssociations(List<BindAssociation> binds){
		
		// Null for an empty list or when every second entity also appears as a first one.
		Entity endEntity = null;
			
		List<Entity> firstElements = new ArrayList<Entity>();
		List<Entity> secondElements = new ArrayList<Entity>();
		
		for(BindAssociation assoc : binds){
			firstElements.add(assoc.getFirstEntity());
			secondElements.add(assoc.getSecondEntity());
		}
		
		ListIterator<Entity> itEnt = secondElements.listIterator();
    		
		while(itEnt.hasNext() && endEntity == null){
			Entity secondEnt = itEnt.next();
			// The tail is the first second entity that never appears as a first entity. Example:
			// [E1→E2, E2→E3] gives E3.
			if(firstElements.contains(secondEnt) == false){
				endEntity = secondEnt;
			}
		}
		
		return endEntity;
		
	}

	/**
	 * Tries every attribute pair across the two entities; each pair sees the group state left by
	 * the previous one.
	 */
	public void split(List<Entity> entities, Entity firstEntity, Entity secondEntity){
		
		for(Attribute a1 : firstEntity.getAttributes()){
			for(Attribute a2 : secondEntity.getAttributes()){
				split(entities, a1, a2);
			}
		}
		
	}

	/**
	 * Renumbers one group everywhere, in assignments, in both sides of every compare and in
	 * constants, so that compares and constants follow the merged attributes.
	 */
	private void changeGroup(int oldGroup, int newGroup){
		for(AttributeGroup attrGroup : groupsAssignments){
			if(attrGroup.group == oldGroup){
				attrGroup.group = newGroup;
			}
		}
		for(CompareGroup attrGroup : groupsCompares){
			if(attrGroup.firstGroup == oldGroup){
				attrGroup.firstGroup = newGroup;
			}
			if(attrGroup.secondGroup == oldGroup){
				attrGroup.secondGroup = newGroup;
			}
		}
		for(CompareConstant attrGroup : groupsConstants){
			if(attrGroup.group == oldGroup){
				attrGroup.group = newGroup;
			}
		}
	}

	/**
	 * Moves the given attributes to a fresh group, provided they all share one group, and returns
	 * the new number; otherwise it returns 0 and changes nothing.
	 */
	public int newPartition(List<Attribute> attributes){
		
		// Stays -1 when the attributes do not share a group; the cleanup below then finds no
		// entries for -1.
		int group = -1;
		int newPartitionGroup = 0;
		// Example: group 3 holds {a, b, c} and the call gets [a, b]; a and b move to a new group
		// and c is left alone in group 3.
		if(this.areAttributesInSameGroup(attributes)){
			newPartitionGroup = getFreeGroup();
			for(Attribute a : attributes){
				if(group == -1){
					group = getGroup(a);
				}
				this.setGroup(a,newPartitionGroup);
			}
		}
		// Continuing the example, if group 3 has no compare or constant it is cleared and c
		// becomes ungrouped.
		if(getGroupSize(group) == 0 || getGroupSize(group) == 1){
			if(!this.isGroupUsed(group, false, false)){
				clearGroup(group);
			}
		}
		return newPartitionGroup;
	}

	/**
	 * Returns the cached list when possible, so callers share one list object and see earlier
	 * results until a rebuild happens.
	 */
	public List<BindAssociation> getLinearAssociations(List<Entity> entities){
		
		// The cache is rebuilt on first use and whenever toRebuildAssociations is true; changes to
		// groups alone do not trigger a rebuild.
		if(preferredAssociations == null || toRebuildAssociations(entities)){
			preferredAssociations = buildLinearAssociations(entities);
		}
		return preferredAssociations; 
	}

	/**
	 * Tells whether the cached lists must be recomputed for this entity list, based only on
	 * aggregate entities.
	 */
	public boolean toRebuildAssociations(List<Entity> entities){
		
		// Any aggregated entity in the list forces a rebuild, as decided by ProgramUtilities.
		if(ProgramUtilities.containsSomeAggregatedEntity(entities)){
			return true;
		}else if(entities.size() > 0){
			Entity firstEnt = entities.get(0);
			if(ProgramUtilities.areAllEntitiesInTheSameBody(entities)){
				if(firstEnt.getMyAggregateEntity() != null){
					return true;
				}
			}
		}
		return false;
			
	}

	/**
	 * Rebuilds without checking the cache, for callers that know the groups changed.
	 */
	public void updatePreferredBindAssociations(List<Entity> entities){	
		preferredAssociations = buildLinearAssociations(entities);
	}
	
	/**
	 * Same cache rule as getLinearAssociations, applied to the attribute compares.
	 */
	public List<AttributesCompare> getAttributesCompares(List<Entity> entities){
		
		// The build itself reads getLinearAssociations, so it can run on cached associations built
		// from earlier state.
		if(preferredCompares == null || toRebuildAssociations(entities)){
			preferredCompares = buildAttributesComparesFromBindAssociations(entities); 
		}
		
		return preferredCompares;
	}
	
	/**
	 * Refreshes both compare caches; the first build reads the association cache, so
	 * updatePreferredBindAssociations should be called first when groups have changed.
	 */
	public void updatePreferredCompares(List<Entity> entities){
		preferredCompares = buildAttributesComparesFromBindAssociations(entities);
		preferredComparesToHead = buildAttributesComparesHeadBodySome(entities);
	}
	
	/**
	 * Yields at most one equality per body attribute and at most one per head group across the
	 * whole list.
	 */
	public List<AttributesCompare> buildAttributesComparesHeadBodySome(List<Entity> entities){
		List<AttributesCompare> comps = new ArrayList<AttributesCompare>();
		
		ComposedEntity parentEntity = null;
		
		// Records the groups already linked. An ungrouped head attribute counts as group 0, so
		// only the first such attribute is ever used.
		List<Integer> visitedGroups = new ArrayList<Integer>();
		
		for(Entity ent : entities){
			if(parentEntity == null){
				parentEntity = ent.getParentEntity();
			}
			for(Attribute aBody : ent.getAttributes()){
				
				// The parent is taken from the first entity only, so every entity in the list is
				// treated as a child of that same parent.
				List<Attribute> attrsHead = parentEntity.getHeadLinkedAttributes(aBody);
				
				boolean found = false;
				
				ListIterator<Attribute> itA = attrsHead.listIterator();
				
				while(itA.hasNext() && !found){
					Attribute aHead = itA.next();
					
					// A head attribute is chosen only if its group has not been linked yet; the
					// first one accepted ends the search for this body attribute.
					if(!visitedGroups.contains(getGroup(aHead))){
						comps.add(new AttributesCompare(aBody,AttributesCompare.COMPARE_EQUALS,aHead));
						visitedGroups.add(getGroup(aHead));
						
						//una sola relazione per ogni attributo del body
						found = true;
					}
					
				}
				
				
			}
		}
		
		return comps;
		
	}

	/**
	 * Unlike the "Some" variant, it pairs every body attribute with every head-linked attribute
	 * and does not remove duplicates.
	 */
	public List<AttributesCompare> buildAttributesComparesHeadBody(List<Entity> entities){
		List<AttributesCompare> comps = new ArrayList<AttributesCompare>();
		
		ComposedEntity parentEntity = null;
		
		for(Entity ent : entities){
			if(parentEntity == null){
				parentEntity = ent.getParentEntity();
			}
			for(Attribute aBody : ent.getAttributes()){
				
				List<Attribute> attrsHead = parentEntity.getHeadLinkedAttributes(aBody);
				
				for(Attribute aHead : attrsHead){
					
					comps.add(new AttributesCompare(aBody,AttributesCompare.COMPARE_EQUALS,aHead));
					
				}
			}
		}
		
		return comps;
	}
	
	/**
	 * Cached through the "Some" variant, so this getter returns the reduced set, not the full one
	 * from buildAttributesComparesHeadBody.
	 */
	public List<AttributesCompare> getAttributesComparesHeadBody(List<Entity> entities){
		if(preferredComparesToHead == null || toRebuildAssociations(entities)){
			preferredComparesToHead = buildAttributesComparesHeadBodySome(entities); 
		}
		return preferredComparesToHead;
	}
	
	/**
	 * Joins the equality chains of all groups, then adds compare associations among one
	 * representative entity per chain.
	 */
	public List<BindAssociation> buildLinearAssociations(List<Entity> entities){
		
		List<BindAssociation> totalList = new LinkedList<BindAssociation>();
		
		List<Entity> startPointEntities = new LinkedList<Entity>();
		
		// Includes groups that are kept alive only by a compare or a constant, because
		// getAllGroups uses existsGroup.
		List<Integer> groups = getAllGroups();
		
		for(Integer group : groups){
		
			//ottengo le associazioni lineari di un gruppo
			List<BindAssociation> bindList = buildLinearAssociations(entities, group.intValue(), true);
			
			// A group linking two or more entities gives a chain; its tail entity becomes the
			// chain's representative.
			if(bindList.size() > 0){
				
				// The tail is used as the point at which compare associations attach to this
				// chain.
				Entity startEntity = getLastEntityOfLinearAssociations(bindList);
				
				if(!startPointEntities.contains(startEntity)){
					startPointEntities.add(startEntity);
				}
			
				for(BindAssociation groupBind : bindList){
					if(!totalList.contains(groupBind)){
						totalList.add(groupBind);
					}
				}
			
			}else{
				
				// A group with no chain still contributes, as a candidate for compare links, every
				// entity holding one of its attributes.
				for(Entity ent : entities){
					if(existsAttributeInAGroup(group,ent.getAttributes())){
						if(startPointEntities.contains(ent) == false){
							startPointEntities.add(ent);
						}
					}
				}
				
			}
		}
		
		//collegamenti tra le entita'
		totalList.addAll(this.buildCompareAssociations(startPointEntities));
		
		// The compare associations are appended without a duplicate check against the equality
		// links.
		return totalList;
	}
	
	//ottiene le associazioni lineari di uno specifico tipo di gruppo
	public List<BindAssociation> buildLinearAssociations(List<Entity> entities, int group, boolean considerNot){
		
		// Positive entities are chained in list order; negated ones are hung off the first
		// positive holder of the group.
		List<BindAssociation> links = new LinkedList<BindAssociation>();

		// Entities for which isNotForBody is false, or all entities when considerNot is false.
		List<Entity> positiveEnts = new LinkedList<Entity>();
		
		List<Entity> negativeEnts = new LinkedList<Entity>();
		
		//LINK TRA ENTITA' POSITIVE		
		for(Entity ent : entities){
			
			// Without considerNot every entity is treated as positive, which is how the negated
			// leftovers are chained among themselves below.
			if(considerNot){
				if(ent.isNotForBody()){
					negativeEnts.add(ent);
				}else{
		
					positiveEnts.add(ent);
			
				}
			}else{
				positiveEnts.add(ent);
			}
		}
		
		// An array so that the outer index can be moved forward from inside the inner loop.
		Entity[] posEnts = positiveEnts.toArray(new Entity[0]);
		
		// Stops one short of the end because the last entity has no later partner.
		for(int from = 0; from < posEnts.length - 1; from++){
			
			// Entities that hold no attribute of the group are skipped as chain starts.
			if(existsAttributeInAGroup(group, posEnts[from].getAttributes())){
				
				boolean nextFrom = false;
				// Looks for the nearest later entity holding the group. Example: [A(g), B, C(g),
				// D(g)] gives A→C and then C→D.
				for(int to = from + 1; to < posEnts.length && !nextFrom; to++){
					//dal from al to controllo come attraversare
					
					boolean canLink = false;
					
					//se esiste un attributo facente parte del mio gruppo
					if(existsAttributeInAGroup(group, posEnts[to].getAttributes())){
						canLink = true;
					}

					// Only entities holding the group are linked; B in the example is passed over.
					if(canLink){
						//allora va benissimo per il mio gruppo
						BindAssociation assoc = new BindAssociation();
						// The earlier entity in list order is always the first end of a positive
						// link.
						assoc.setFirstEntity(posEnts[from]);
						assoc.setSecondEntity(posEnts[to]);
						
						// Both entities record the association before the duplicate check, so they
						// get it even when links already holds an equal one.
						posEnts[from].addAssociation(assoc);
						posEnts[to].addAssociation(assoc);
					
						// When an equal association is already present, the search keeps going to
						// later entities instead of jumping.
						if(!links.contains(assoc)){
							links.add(assoc);
							nextFrom = true;
							// Set so that the loop increment lands on the entity just linked,
							// which continues the chain from there.
							from = to - 1;
						}
						
					}
				}
			}
		}
		
		// Negated entities holding the group that found no positive partner.
		List<Entity> negEntsNotLinked = new LinkedList<Entity>();
		
		//LINK TRA ENTITA' POSITIVE E NEGATIVE
		for(Entity negEnt : negativeEnts){
			
			//se esiste un attributo facente parte del mio gruppo
			if(existsAttributeInAGroup(group, negEnt.getAttributes())){
				
				boolean found = false;

				// Each negated entity links to the first positive holder of the group; these links
				// are not registered on the entities.
				for(int p = 0; p < posEnts.length && !found; p++){
				
					if(existsAttributeInAGroup(group, posEnts[p].getAttributes())){
						
						BindAssociation assoc = new BindAssociation();
						assoc.setFirstEntity(posEnts[p]);
						assoc.setSecondEntity(negEnt);
						// If the first candidate's association is already present, the next
						// positive holder is tried.
						if(!links.contains(assoc)){
							links.add(assoc);
							found = true;
						}
					
					}
				}
				// Negated entities with no positive holder are chained among themselves below.
				if(!found){
					negEntsNotLinked.add(negEnt);
				}
				
			}

		}
		
		//prendo il link tra le entita' collegate tra loro e non
		if(negEntsNotLinked.size() > 1){
			// Needs at least two of them; a single leftover negated entity gets no link.
			links.addAll(buildLinearAssociations(negEntsNotLinked, group, false));
		}
		
		return links;
	}

	/**
	 * Links each pair of entities at most once when some attribute of one and some attribute of
	 * the other lie in groups joined by a compare.
	 */
	public List<BindAssociation> buildCompareAssociations(List<Entity> entities){

		List<BindAssociation> bindAssocs = new LinkedList<BindAssociation>();

		Entity[] ents = entities.toArray(new Entity[0]);
		
		// Pairs are taken in list order with the earlier entity first, unless that is overridden
		// below.
		for(int fromEnt = 0; fromEnt < ents.length - 1; fromEnt++){
			
			for(int toEnt = fromEnt + 1; toEnt < ents.length; toEnt++){
				
				// The found flag ends both attribute loops at the first compared pair, so each
				// entity pair yields at most one association.
				ListIterator<Attribute> itA1 = ents[fromEnt].getAttributes().listIterator();
				boolean found = false;
				while(itA1.hasNext() && !found){
					Attribute a1 = itA1.next();
					
					if(this.isAttributeInSomeGroup(a1)){
						
						ListIterator<Attribute> itA2 = ents[toEnt].getAttributes().listIterator();
						
						while(itA2.hasNext() && !found){
							Attribute a2 = itA2.next();
							
							if(this.isAttributeInSomeGroup(a2)){
								
								int group1 = this.getGroup(a1);
								int group2 = this.getGroup(a2);
								
								// A compare in either direction counts, because existsCompare goes
								// through getCompareBetween.
								if(this.existsCompare(group1, group2)){
									
									Entity firstEntity;
									Entity secondEntity;
									
									// A negated entity paired with a positive one is put second,
									// so the positive entity always leads.
									if(ents[fromEnt].isNotForBody() && !ents[toEnt].isNotForBody()){
										firstEntity = ents[toEnt];
										secondEntity = ents[fromEnt];
									}else{
										firstEntity = ents[fromEnt];
										secondEntity = ents[toEnt];
									}
									
									// The association is built before the duplicate check so that
									// its flag is set either way.
									BindAssociation assoc = new BindAssociation(firstEntity,secondEntity);
									// The flag is set to false only when the two entities share no
									// equality group.
									if(!existsEqualLink(firstEntity, secondEntity)){
										assoc.setDirectNotIfNot(false);
									}

									if(!bindAssocs.contains(assoc)){
										bindAssocs.add(assoc);
									}

									// Set even when an equal association was already stored, so
									// the pair is not searched further.
									found = true;
									
								}
							}
						}
					}
				}
				
			}
			
		}
				
		return bindAssocs;
		
	}
	
	//restituisce una lista vuota di associazioni
	public List<BindAssociation> buildBindAssociations(List<AttributesCompare> compares){
		
		// Always returns a new empty list; the compares argument is not read.
		return new ArrayList<BindAssociation>();
	}
	
	//dalle equivalenze a 2, prende quelle che contengono il body
	public List<AttributesCompare> takeComparesFromBindAssociationsAccordingEntity(List<AttributesCompare> comps, Entity entity){
		
		// The result only holds compares that start from an attribute of the given entity.
		List<AttributesCompare> newComps = new ArrayList<AttributesCompare>();
		
		// Compares whose two sides are both outside the entity are dropped.
		for(AttributesCompare comp : comps){
			
			// Compares that already start in the entity are kept as they are.
			if(entity.getAttributes().contains(comp.getFirstAttribute())){
				if(!newComps.contains(comp)){
					newComps.add(comp);
				}
			}else{
				
				// A compare against a constant has no attribute on the right, so it is dropped
				// when its first attribute is outside the entity.
				if(comp.getSecondElement() instanceof Attribute){
					
					Attribute a2 = (Attribute) comp.getSecondElement();
					
					if(entity.getAttributes().contains(a2)){
						// Flips the compare so the entity's attribute comes first: (x, op, y)
						// becomes (y, reversed op, x), using reverseCompareType.
						AttributesCompare c = new AttributesCompare(a2,comp.reverseCompareType(),comp.getFirstAttribute());
						if(!newComps.contains(c)){
							newComps.add(c);
						}
						
					}
				}
				
			}
			
		}
		
		return newComps;
		
	}
	
	//A PARTIRE DA UNA LISTA DI ASSOCIAZIONI (TRA ENTITA'), FORMA UN INSIEME DI CONFRONTI (TRA ATTRIBUTI)
	public List<AttributesCompare> buildAttributesComparesFromBindAssociations(List<Entity> entities){
		// Builds the compare list in three passes: pairs along each association, then constants
		// and group compares per attribute, then one equality for each group not reached yet.
		List<AttributesCompare> attrComps = new LinkedList<AttributesCompare>();
		
		//recupero tutti gli attributi
		List<Attribute> allAttributes = new ArrayList<Attribute>();
		for(Entity ent : entities){
			allAttributes.addAll(ent.getAttributes());
		}
		
		// Groups already covered by an equality or compare; the last pass uses it to avoid adding
		// a second equality for them.
		List<Integer> visitedEqualsGroups = new ArrayList<Integer>();
		
		// Reads the association cache, which may hold earlier associations unless it was rebuilt.
		for(BindAssociation assoc : this.getLinearAssociations(entities)){
			for(Attribute a1 : assoc.getFirstEntity().getAttributes()){
				for(Attribute a2 : assoc.getSecondEntity().getAttributes()){
					AttributesCompare newAttrComp = null;
					// An equality is preferred, and a compare is used only when the two attributes
					// are in different groups joined by one.
					if(this.areAttributesInSameGroup(a1, a2)){
						newAttrComp = new AttributesCompare(a1, AttributesCompare.COMPARE_EQUALS, a2);
					}else if(this.existsCompare(a1, a2)){
						newAttrComp = new AttributesCompare(a1, getCompareBetween(a1, a2), a2);
					}
					if(newAttrComp != null && attrComps.contains(newAttrComp) == false){
						attrComps.add(newAttrComp);
						// Both groups are marked, including group 0 for any ungrouped side of a
						// compare.
						visitedEqualsGroups.add(getGroup(a1));
						visitedEqualsGroups.add(getGroup(a2));
					}
					
				}
			}
		}
		
		//segue il codice per includere i CONSTANT VALUE e le relazioni di confronto (vincoli) e i collegamenti forzati
		
		List<Integer> visitedGroupWithConstant = new ArrayList<Integer>();
		// Each stored constant compare and each group compare is added once even though several
		// attributes share it.
		List<CompareConstant> visitedCompareConstants = new ArrayList<CompareConstant>();
		List<CompareGroup> visitedCompareGroups = new ArrayList<CompareGroup>();
		
		//controllo di ogni attributo
		for(Attribute attr : allAttributes){
			
			// An ungrouped attribute gets 0 here; it has no constants or group compares and only
			// passes through the last step.
			int group = getGroup(attr);
			
			//conto esclusivamente: il valore costante
			if(hasConstantValue(attr)){
				//ricerco ogni costante
				if(!visitedGroupWithConstant.contains(group)){
					//inserisco in una compare
					attrComps.add(
							new AttributesCompare(attr, AttributesCompare.COMPARE_EQUALS, getConstantValue(attr))
							);	
					// One constant-value compare per group, anchored on the first attribute of the
					// group met in entity order.
					visitedGroupWithConstant.add(group);
				}
			}
			
			//relazioni di confronto con una costante
			for(CompareConstant compConst : getConstantCompares(attr)){
				
				// Compared by CompareConstant equality, so the same stored constraint is not added
				// twice.
				if(visitedCompareConstants.contains(compConst) == false){
					//confronto con costante
					attrComps.add(
							new AttributesCompare(attr, compConst.compare, compConst.constantValue)
							);
					visitedCompareConstants.add(compConst);
				}
				
			}
			
			// The loop walks the live compare list and picks the compares touching this
			// attribute's group from either side.
			for(CompareGroup compGroup : getGroupsCompares()){
				
				if(compGroup.firstGroup == group || compGroup.secondGroup == group){
					if(!visitedCompareGroups.contains(compGroup)){
						int otherGroup;
						if(compGroup.firstGroup == group){
							otherGroup = compGroup.secondGroup;
						}else{
							otherGroup = compGroup.firstGroup;
						}
						
						// The other group is represented by its first attribute; that attribute
						// may belong to an entity outside the given list.
						Attribute otherGuessedAttribute = getAttributesOfGroup(otherGroup).get(0);
						
						attrComps.add(
							new AttributesCompare(attr,compGroup.compare,otherGuessedAttribute)
							);
						visitedCompareGroups.add(compGroup);
					}
				}
			}
			
			//forzo la presenza delle relazioni di uguaglianza attributo_free col proprio gruppo se questo non e' stato ancora contato
			if(!visitedEqualsGroups.contains(group)){
				
				// Adds one equality to a member of the same group under the same parent entity,
				// for groups no association covered.
				Attribute otherAttr;
				boolean foundOtherGuessedAttribute = false;
				
				// Stops at the first suitable member; members under other parents are skipped.
				ListIterator<Attribute> itAttr = this.getAttributesOfGroup(group).listIterator();
				
				while(itAttr.hasNext() && foundOtherGuessedAttribute == false){
					otherAttr = itAttr.next();
					
					if(attr != otherAttr){
						// Parent entities are compared by reference, so only members under the
						// very same parent qualify.
						if(attr.getMyEntity().getParentEntity() == otherAttr.getMyEntity().getParentEntity()){
							attrComps.add(
								new AttributesCompare(attr,AttributesCompare.COMPARE_EQUALS,otherAttr)
								);
						
							foundOtherGuessedAttribute = true;
						}
						
					}
				}
				
				// The group is marked even when no partner was found, so it is not searched again
				// for later attributes.
				visitedEqualsGroups.add(group);
				
			}
		}
		
		return attrComps;
	}
	
	/**
	 * Unlike the association-based build, this one works attribute by attribute and keeps only
	 * links reaching outside each entity's parent.
	 */
	public List<AttributesCompare> buildAttributesComparesBody(List<Entity> entities){
		List<AttributesCompare> attrComps = new LinkedList<AttributesCompare>();
		
		List<Attribute> attributesEntity;

		//ciclo di ogni entita'
		for(Entity entity : entities){
		
			attributesEntity = entity.getAttributes();
			
			//ciclo di ogni attributo
			for(Attribute attribute : attributesEntity){
				
				// Ungrouped attributes skip the equality part but still go through the compare and
				// constant checks below.
				if(this.isAttributeInSomeGroup(attribute)){
					
					int group = this.getGroup(attribute);
					//cerco gli attributi del gruppo
					List<Attribute> linkedAttrs = this.getAttributesOfGroup(group);
					
					for(Attribute linkedAttr : linkedAttrs){
						
						// Equalities with attributes of the same parent entity are left out, and
						// so is the attribute itself.
						if(attribute != linkedAttr && !entity.getParentEntity().getAttributes().contains(linkedAttr)){
						
							AttributesCompare newComp = new AttributesCompare(attribute,AttributesCompare.COMPARE_EQUALS,linkedAttr);
							
							if(!attrComps.contains(newComp)){
								attrComps.add(newComp);
							}
						}	
					}
				}
				
				//if is used a comparison with an attribute
				if(this.isAttributeInSomeCompare(attribute)){

					List<Attribute> attrsCompared = getAttributesComparedWith(attribute);
					
					for(Attribute attr : attrsCompared){
						
						// The compare is added only when neither attribute exists in this entity's
						// parent, according to existsAttribute.
						if(!entity.getParentEntity().existsAttribute(attr) && !entity.getParentEntity().existsAttribute(attribute)){
							String compareOperator = getCompareBetween(attribute,attr);
							AttributesCompare newComp = new AttributesCompare(attribute,compareOperator,attr);
						
							if(!attrComps.contains(newComp)){
								attrComps.add(newComp);
							}
						}
						
					}
				}
				
				// The constant value is added once per attribute here, not once per group, so
				// several members of one group each carry it.
				if(this.hasConstantValue(attribute)){
					AttributesCompare newComp = new AttributesCompare(attribute,AttributesCompare.COMPARE_EQUALS,this.getConstantValue(attribute));
					if(!attrComps.contains(newComp)){
						attrComps.add(newComp);
					}
				}
				
				// Every constant compare of the attribute's group is added, with duplicates
				// skipped by equality.
				if(this.hasConstantCompares(attribute)){
					List<CompareConstant> comps = getConstantCompares(attribute);
					for(CompareConstant comp : comps){
						AttributesCompare newComp = new AttributesCompare(attribute,comp.compare,comp.constantValue);
						if(!attrComps.contains(newComp)){
							attrComps.add(newComp);
						}
					}
				}
				
			}
			
		}
		
		return attrComps;
	}
	
	/**
	 * Returns the smallest group above currentGroup that holds at least one attribute, or 0 when
	 * none is left below the counter; groups kept only by a compare or constant are skipped.
	 */
	private int getNextGroupUsed(int currentGroup){
		for(int i = currentGroup + 1; i < freeGroupCounter; i++){
			if(getAttributesOfGroup(i).size() > 0){
				return i;
			}		
		}
		return 0;	
	}

	public List<List<Attribute>> getGroupedAttributes(){
		
		List<List<Attribute>> groupedList = new LinkedList<List<Attribute>>();
	
		// Starting from 0 finds the lowest group in use.
		int nextGroup = getNextGroupUsed(0);
		
		// Walks the groups in ascending order. Example: groups 1 {a} and 3 {b, c} give [[a], [b,
		// c]].
		while(nextGroup != 0){
			groupedList.add(getAttributesOfGroup(nextGroup));
			nextGroup = getNextGroupUsed(nextGroup);
		}
		
		return groupedList;
		
	}

	/**
	 * Same walk as getGroupedAttributes but flattened, so attributes come out ordered by group
	 * number.
	 */
	public List<Attribute> getAttributesInGroups(){
		
		List<Attribute> attrs = new LinkedList<Attribute>();
	
		int nextGroup = getNextGroupUsed(0);
		
		while(nextGroup != 0){
			attrs.addAll(getAttributesOfGroup(nextGroup));
			nextGroup = getNextGroupUsed(nextGroup);
		}
		
		return attrs;
		
	}
	
	//prende tutti i gruppi conosciuti
	public List<Integer> getAllGroups(){
		// Unlike getNextGroupUsed, groups held only by a compare or a constant are included.
		List<Integer> usedGroups = new ArrayList<Integer>();
		
		// Scans 1 to freeGroupCounter - 1, the only range in which groups can exist.
		for(int i = 1; i < freeGroupCounter; i++){
			
			if(this.existsGroup(i)){
				usedGroups.add(i);
			}
		}
		return usedGroups;
		
	}
	
	//controlla se esiste un collegamento di uguaglianza tra due entita'
	public boolean existsEqualLink(Entity entity1, Entity entity2){
		
		// Only grouped attributes count, so an ungrouped attribute in entity1 cannot match an
		// ungrouped attribute in entity2 through group 0.
		for(Attribute attr : entity1.getAttributes()){
			if(this.isAttributeInSomeGroup(attr)){
				int group1 = this.getGroup(attr);
				if(this.existsAttributeInAGroup(group1, entity2.getAttributes())){
					return true;
				}
			}
		}
		return false;
	}
	
	//controlla se esiste un collegamento di uguaglianza o di confronto tra due entita'
	public boolean existsLink(Entity entity1, Entity entity2){

		//controllo il collegamento di uguaglianza
		if(this.existsEqualLink(entity1, entity2)){
			return true;
		}
		
		// Checks every grouped attribute pair for a compare in either direction.
		for(Attribute attr1 : entity1.getAttributes()){
			if(this.isAttributeInSomeGroup(attr1)){
				for(Attribute attr2 : entity2.getAttributes()){
					if(this.isAttributeInSomeGroup(attr2)){
						if(this.existsCompare(attr1, attr2)){
							return true;
						}
					}
				}
			}
		}
		
		return false;
	}
	
	//impostare il valore costante di un attributo o gruppo
	public void setConstantValue(Attribute attribute, String constantValue){
		// Gives an ungrouped attribute its own group first, so a constant always hangs on a group
		// number.
		int group;
		
		// A grouped attribute shares the constant with every member of its group.
		if(isAttributeInSomeGroup(attribute)){
			group = getGroup(attribute);
		}else{
			group = addAttributeInNewGroup(attribute);
		}
		setConstantValue(group,constantValue);
	}
	
	//settare una nuova costante
	public void setConstantValue(int group, String constantValue){
		// The value is passed through ProgramUtilities.getCleanedName before it is stored or
		// compared.
		constantValue = ProgramUtilities.getCleanedName(constantValue);
		
		//cerco se c'e'
		for(CompareConstant constGroup : groupsConstants){
			// Overwrites the first equality entry of the group, which keeps at most one constant
			// value per group when set through here.
			if(constGroup.group == group && constGroup.compare.equals(AttributesCompare.COMPARE_EQUALS)){
				constGroup.constantValue = constantValue;
				return ;
			}
		}
		//se non c'e' lo inserisco
		groupsConstants.add(new CompareConstant(group,AttributesCompare.COMPARE_EQUALS, constantValue));
		
	}
	
	//prendo il valore costante, se c'e'
	public String getConstantValue(int group){
		
		// The first equality entry wins; the empty string is returned when the group has none.
		for(CompareConstant constGroup : groupsConstants){
			if(constGroup.group == group && constGroup.compare.equals(AttributesCompare.COMPARE_EQUALS)){
				return constGroup.constantValue;
			}
		}
		// hasConstantValue relies on this empty string to mean "no value".
		return "";
	}
	
	/**
	 * An ungrouped attribute has no constant, so the group lookup is skipped.
	 */
	public String getConstantValue(Attribute attribute){
		//cerco se c'e'
		if(isAttributeInSomeGroup(attribute)){
			return getConstantValue(getGroup(attribute));	
		}
		return "";
	}

	/**
	 * Drops the group's constant value and clears the group if it is then left unused.
	 */
	private void removeConstantValue(int group){
		
		// Removes every equality entry of the group, not just the first.
		for(Iterator<CompareConstant> it = groupsConstants.listIterator(); it.hasNext(); ){
			CompareConstant comp = it.next();
			if(comp.group == group && comp.compare.equals(AttributesCompare.COMPARE_EQUALS)){
				it.remove();
			}
		}
		
		// Example: an attribute alone in its group with only a constant value ends up ungrouped,
		// because the group is cleared.
		if(getGroupSize(group) == 0 || getGroupSize(group) == 1){
			if(!isGroupUsed(group, false, false)){
				clearGroup(group);
			}
		}
		
	}
	
	/**
	 * Does nothing for an ungrouped attribute.
	 */
	public void removeConstantValue(Attribute attribute){
		if(isAttributeInSomeGroup(attribute)){
			removeConstantValue(getGroup(attribute));
		}
		
	}
	
	/**
	 * True whenever getConstantValue returns something other than the empty string.
	 */
	public boolean hasConstantValue(int group){
		String value = getConstantValue(group);
		if(value.equals("")){
			return false;
		}else{
			return true;
		}
	}

	/**
	 * Group lookup and constant check in one step; false for an ungrouped attribute.
	 */
	public boolean hasConstantValue(Attribute attribute){
		String value = getConstantValue(attribute);
		if(value.equals("")){
			return false;
		}else{
			return true;
		}
	}
	
	//SETTA I DATI PER IL confronto
	private boolean setCompare(int firstGroup, String compare, int secondGroup){
		
		// Group 0 (ungrouped), negative numbers and compares of a group with itself are refused
		// and return false.
		if(firstGroup > 0 && secondGroup > 0 && firstGroup != secondGroup){
			
			//cerco se c'e'
			CompareGroup comp = new CompareGroup(firstGroup, compare, secondGroup);
			
			// Stored once even if the same compare is set again; the return value is true in both
			// cases.
			if(!groupsCompares.contains(comp)){
				groupsCompares.add(comp);
			}
			// Only tells whether the groups were valid, not whether a new entry was added.
			return true;
		}
		return false;
	}
	
	//SETTA QUALE ATTRIBUTO DEVI CONFRONTARE CON UN ALTRO
	public void setCompare(Attribute firstAttribute, String compare, Attribute secondAttribute){
		
		//1 controllo se gli attributi si riferiscono a un gruppo
		int firstGroup, secondGroup;
		
		//AGGIUNGO I GRUPPI AL PRIMO ATTRIBUTO SE NON CI SONO
		if(!this.isAttributeInSomeGroup(firstAttribute)){
			//ottengo il primo gruppo libero e ci piazzo un attributo dedicato
			addAttributeInNewGroup(firstAttribute);
		}
		
		//AGGIUNGO I GRUPPI AL SECONDO ATTRIBUTO SE NON CI SONO
		if(!this.isAttributeInSomeGroup(secondAttribute)){
			//ottengo il primo gruppo libero e ci piazzo un attributo dedicato
			addAttributeInNewGroup(secondAttribute);
		}
		
		// Both attributes are now grouped, so these numbers are non-zero.
		firstGroup = getGroup(firstAttribute);
		secondGroup = getGroup(secondAttribute);
		
		// A compare needs two different groups, so same-group attributes are pulled apart first.
		if(firstGroup == secondGroup){
			
			//separo il primo attributo in un nuovo gruppo
			separate(firstAttribute);	
			// Example: a and b alone in group 4 with nothing else; separate(a) leaves b alone,
			// group 4 is cleared and b becomes ungrouped, so a can get group 4 again.
			firstGroup = addAttributeInNewGroup(firstAttribute);
			// Covers the case in the example above, where clearing the shared group left the
			// second attribute without a group.
			if(!this.isAttributeInSomeGroup(secondAttribute)){
				addAttributeInNewGroup(secondAttribute);
			}
			secondGroup = getGroup(secondAttribute);
			
		}
		
		setCompare(firstGroup, compare, secondGroup);
	}
	
	/**
	 * Deletes one stored compare, matched by CompareGroup equality, then tidies both groups.
	 */
	private void removeCompare(int firstGroup, String compare, int secondGroup){
		CompareGroup tempGroup = new CompareGroup(firstGroup, compare, secondGroup);
		
		for(Iterator<CompareGroup> it = groupsCompares.listIterator(); it.hasNext(); ){
			CompareGroup comp = it.next();
			if(comp.equals(tempGroup)){
				it.remove();
			}
		}
		
		//cancella gruppi
		
		for(int i = 1; i <= 2; i++){
			// Each side is cleared if it is now left with at most one attribute and nothing else
			// uses it.
			int group;
			
			if(i == 1){
				group = firstGroup;
			}else{
				group = secondGroup;
			}
			
			// The same cleanup rule as separate and removeConstantValue.
			if(getGroupSize(group) == 0 || getGroupSize(group) == 1){
				if(!isGroupUsed(group, false, false)){
					clearGroup(group);
				}
			}
		}
		
	}
	
	/**
	 * Ungrouped or same-group attributes have no compare to remove, so the call does nothing for
	 * them.
	 */
	public void removeCompare(Attribute firstAttribute, String compare, Attribute secondAttribute){
		if(isAttributeInSomeGroup(firstAttribute) && isAttributeInSomeGroup(secondAttribute)){
			
			int group1 = getGroup(firstAttribute);
			int group2 = getGroup(secondAttribute);
			
			// A group never compares with itself, so equal group numbers are skipped.
			if(group1 != group2){
				removeCompare(group1,compare,group2);
			}
		}
	}
	
	/**
	 * Unlike removeCompare, it removes every compare between the two groups, in either direction
	 * and with any operator.
	 */
	private void removeAllComparesBetween(int firstGroup, int secondGroup){
		
		// Direction does not matter: (g1, g2) and (g2, g1) entries both go.
		for(Iterator<CompareGroup> it = groupsCompares.listIterator(); it.hasNext(); ){
			CompareGroup comp = it.next();
			if((comp.firstGroup == firstGroup && comp.secondGroup == secondGroup) || (comp.firstGroup == secondGroup && comp.secondGroup == firstGroup) ){
				it.remove();
			}
		}
		
		//cancella gruppi
		
		for(int i = 1; i <= 2; i++){
			int group;
			
			if(i == 1){
				group = firstGroup;
			}else{
				group = secondGroup;
			}
			
			if(getGroupSize(group) == 0 || getGroupSize(group) == 1){
				if(!isGroupUsed(group, false, false)){
					clearGroup(group);
				}
			}
		}
		
	}
	
	/**
	 * Ungrouped attributes are ignored, so no compare on group 0 is touched.
	 */
	public void removeAllComparesBetween(Attribute firstAttribute, Attribute secondAttribute){
		
		if(isAttributeInSomeGroup(firstAttribute) && isAttributeInSomeGroup(secondAttribute)){
			removeAllComparesBetween(getGroup(firstAttribute), getGroup(secondAttribute));
		}
		
	}
	
	//controlla se un attributo e' in qualche comparazione
	public boolean isAttributeInSomeCompare(Attribute attribute){
		// A compare with a group that has no attributes adds nothing to the list, so it does not
		// make this true.
		return !(getAttributesComparedWith(attribute).isEmpty());
	}
	
	//controlla se un gruppo e' in qualche comparazione
	public boolean isGroupInSomeCompare(int group){
		// Either side of the compare counts.
		for(CompareGroup comp : groupsCompares){
			if(comp.firstGroup == group || comp.secondGroup == group){
				return true;
			}
		}
		return false;
	}
	
	//cambia la lista di confronto contenente la costante
	public void setCompareConstant(int group, String oldCompare, String oldConstantValue, String newCompare, String newConstantValue){
		
		// Rewrites the first entry whose group, operator and value all match, and adds a new one
		// otherwise.
		boolean found = false;

		// The found flag keeps later matching entries unchanged.
		for(CompareConstant constGroup : groupsConstants){
			if(!found && constGroup.group == group && constGroup.compare.equals(oldCompare) && constGroup.constantValue.equals(oldConstantValue)){
				constGroup.compare = newCompare;
				constGroup.constantValue = newConstantValue;
				found = true;
			}
		}
		
		// No match means the old constraint did not exist, so the new one is simply added.
		if(!found){
			addCompareConstant(group, newCompare, newConstantValue);
		}
		
	}
	
	//cambia la lista di confronto contenente la costante
	public void setCompareConstant(Attribute attribute, String oldCompare, String oldConstantValue, String newCompare, String newConstantValue){
		
		// An ungrouped attribute cannot have the old constraint, so it gets the new one through
		// addCompareConstant, which also gives it a group.
		if(isAttributeInSomeGroup(attribute)){
			setCompareConstant(getGroup(attribute),oldCompare,oldConstantValue, newCompare, newConstantValue);
		}else{
			addCompareConstant(attribute,newCompare,newConstantValue);
		}
		
	}
	
	/**
	 * Skips a CompareConstant equal to one already stored.
	 */
	public void addCompareConstant(int group, String compare, String constantValue){
		CompareConstant newComp = new CompareConstant(group,compare,constantValue);
		if(!groupsConstants.contains(newComp)){
			groupsConstants.add(newComp);
		}
	}

	/**
	 * Adds the given object itself, without a copy and without checking its group number.
	 */
	public void addCompareConstant(CompareConstant compareConstant){
		if(!groupsConstants.contains(compareConstant)){
			groupsConstants.add(compareConstant);
		}
	}
	
	/**
	 * An ungrouped attribute is placed in a free group first, so the constraint always has a group
	 * to attach to.
	 */
	public void addCompareConstant(Attribute attribute, String compare, String constantValue){
		int group;
		if(isAttributeInSomeGroup(attribute)){
			group = getGroup(attribute);
		}else{
			// Taking a free group and then calling setGroup also raises the counter when the
			// number is new.
			group = getFreeGroup();
			this.setGroup(attribute, group);
		}
		addCompareConstant(group,compare,constantValue);
	}
	
	//Aggiunge un compargruppi
	public void addCompareGroups(CompareGroup compareGroup){
		// Unlike setCompare, it takes the compare as given, with no check on group numbers and no
		// check for self-compares.
		if(!groupsCompares.contains(compareGroup)){
			groupsCompares.add(compareGroup);
		}
	}
	
	//NB: LA DELETE E' IN CASCATA
	
	private void removeCompareConstant(int group, String compare, String constantValue){
		
		// Removes only the first entry that matches, then tidies the group.
		ListIterator<CompareConstant> itComp = groupsConstants.listIterator();
		
		boolean found = false;
		
		// The flag stops the scan after one removal.
		while(itComp.hasNext() && found == false){
			CompareConstant comp = itComp.next();
			// Objects.equals lets a null value match a stored null value.
			if(comp.group == group && comp.compare.equals(compare) && Objects.equals(comp.constantValue, constantValue)){
				itComp.remove();
				found = true;
			}
		}
		
		// Removing the last constraint from a group of at most one attribute clears the group.
		if(getGroupSize(group) == 0 || getGroupSize(group) == 1){
			if(!isGroupUsed(group, false, false)){
				clearGroup(group);
			}
		}
		
	}

	/**
	 * Does nothing for an ungrouped attribute.
	 */
	public void removeCompareConstant(Attribute attribute, String compare, String constantValue){
		if(isAttributeInSomeGroup(attribute)){
			removeCompareConstant(getGroup(attribute),compare,constantValue);
		}
	}

	/**
	 * Counts only non-equality entries; a constant value alone gives false.
	 */
	public boolean hasConstantCompare(int group){

		for(CompareConstant comp : groupsConstants){
			if(comp.group == group && !comp.compare.equals(AttributesCompare.COMPARE_EQUALS)){
				return true;
			}
		}
		
		return false;
	}
	
	//controlla se esistono confronti con delle costanti
	public boolean hasConstantCompares(Attribute attribute){
		// Ungrouped attributes have no constant compares.
		if(this.isAttributeInSomeGroup(attribute)){
			return hasConstantCompare(this.getGroup(attribute));
		}
		return false;
	}
	
	//ricava una lista di attributi che vengono comparati al passato
	public List<Attribute> getAttributesComparedWith(Attribute attribute){
		
		// Each compare touching the group adds all members of the other group, so two compares
		// with the same group list its members twice.
		List<Attribute> attrs = new LinkedList<Attribute>();
	
		if(isAttributeInSomeGroup(attribute)){
			int group = this.getGroup(attribute);
		
			// The order of the result follows the order of the compare list.
			for(CompareGroup comp : groupsCompares){
				if(comp.firstGroup == group){
					// The direction of the compare is not kept; use getCompareBetween for the
					// operator.
					attrs.addAll(getAttributesOfGroup(comp.secondGroup));						
				}else if(comp.secondGroup == group){
					attrs.addAll(getAttributesOfGroup(comp.firstGroup));
				}
			}
			return attrs;
		}
			
		return attrs;
	}
	
	//ritorna tutti gli attributi compresi nella stessa catena di quello passato
	public List<Attribute> getAttributesOfTheSameGroup(Attribute attribute){
		
		// The result includes the given attribute itself, and is empty for an ungrouped one.
		List<Attribute> sameGroupAttrs = new LinkedList<Attribute>();
		
		if(isAttributeInSomeGroup(attribute)){
			
			sameGroupAttrs.addAll(getAttributesOfGroup(getGroup(attribute)));
			
		}
		
		return sameGroupAttrs;
		
	}
	
	//ricava le relazioni di confronto tra le costanti
	public List<CompareConstant> getConstantCompares(Attribute attribute){

		// Stays empty for an ungrouped attribute.
		List<CompareConstant> comps = new LinkedList<CompareConstant>();
		
		if(isAttributeInSomeGroup(attribute)){
		
			int g = getGroup(attribute);
			
			// Replaced by the group's list, which holds the stored objects.
			comps = getConstantCompares(g);
	
		}
		
		return comps;
	}

	/**
	 * Returns the stored CompareConstant objects themselves, so changing one changes this object's
	 * state.
	 */
	public List<CompareConstant> getConstantCompares(int group){

		List<CompareConstant> comps = new LinkedList<CompareConstant>();
		
		for(CompareConstant comp : groupsConstants){
			if(comp.group == group && !comp.compare.equals(AttributesCompare.COMPARE_EQUALS)){
				comps.add(comp);
			}
		}
		
		return comps;
	}
	
	/**
	 * The first matching compare in list order decides; a pair stored the other way round returns
	 * the reversed operator.
	 */
	private String getCompareBetween(int firstGroup, int secondGroup){
		for(CompareGroup comp : groupsCompares){
			if(firstGroup == comp.firstGroup && secondGroup == comp.secondGroup){
				return comp.compare;
			}else if(firstGroup == comp.secondGroup && secondGroup == comp.firstGroup){
				// Example: stored (3, op, 5) and asked for (5, 3) gives reverseCompareType(op).
				return AttributesCompare.reverseCompareType(comp.compare);
			}
		}
		// Null means no compare between the groups; the existsCompare methods rely on this.
		return null;
	}
	
	//restituisce i valori di comparazione, se esistono
	public String getCompareBetween(Attribute firstAttribute, Attribute secondAttribute){
		
		// Both attributes must be grouped, otherwise there is no compare and the result is null.
		if(this.isAttributeInSomeGroup(firstAttribute) && isAttributeInSomeGroup(secondAttribute)){
			return this.getCompareBetween(getGroup(firstAttribute), this.getGroup(secondAttribute));
		}
		
		return null;
	}
	
	/**
	 * Returns the stored object whichever way it was stored, so callers must read its firstGroup
	 * to know its direction.
	 */
	private CompareGroup getCompare(int firstGroup, int secondGroup){
		for(CompareGroup comp : groupsCompares){
			if(firstGroup == comp.firstGroup && secondGroup == comp.secondGroup){
				return comp;
			}else if(firstGroup == comp.secondGroup && secondGroup == comp.firstGroup){
				// Matched in the reverse direction, but returned without reversing anything.
				return comp;
			}
		}
		return null;
	}
	
	//restituisce i valori di comparazione, se esistono
	public CompareGroup getCompare(Attribute firstAttribute, Attribute secondAttribute){
		
		// Null for any ungrouped attribute.
		if(this.isAttributeInSomeGroup(firstAttribute) && isAttributeInSomeGroup(secondAttribute)){
			return this.getCompare(getGroup(firstAttribute), this.getGroup(secondAttribute));
		}
		
		return null;
	}

	/**
	 * The live list, not a copy; changes made through it change this object.
	 */
	public List<CompareGroup> getGroupsCompares(){
		return groupsCompares;
	}

	//controlla se esiste un confronto tra due attributi
	public boolean existsCompare(Attribute firstAttribute, Attribute secondAttribute){
		
		// Direction does not matter, because getCompareBetween matches either order.
		if(this.getCompareBetween(firstAttribute, secondAttribute) != null){
			return true;
		}
		return false;
	}
	
	//controlla se esiste un confronto tra due gruppi
	public boolean existsCompare(int firstGroup, int secondGroup){
		
		// Null from getCompareBetween means no compare.
		if(this.getCompareBetween(firstGroup, secondGroup) != null){
			return true;
		}
		return false;
	}
	
	/**
	 * True when some member's entity belongs to any aggregate entity.
	 */
	public boolean existsAttributeUsedInAggregate(int group){
		
		List<Attribute> groupAttrs = getAttributesOfGroup(group);
		
		for(Attribute attribute : groupAttrs){
			if(attribute.getMyEntity().getMyAggregateEntity() != null){
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * A null aggregate entity widens the check to any aggregate entity; otherwise membership is
	 * matched by reference.
	 */
	public boolean existsAttributeUsedInAggregate(AggregateEntity aggregateEntity, int group){
		
		if(aggregateEntity == null){
			return existsAttributeUsedInAggregate(group);
		}
	
		List<Attribute> groupAttrs = getAttributesOfGroup(group);
		
		for(Attribute attribute : groupAttrs){
			if(attribute.getMyEntity().getMyAggregateEntity() == aggregateEntity){
				return true;
			}
		}
		
		return false;
	}	
	
	/**
	 * Reuses the smallest number that no longer exists. Example: counter 4 with groups 1 and 3
	 * existing returns 2.
	 */
	private int getFreeGroup(){
		for(int i = 1; i < freeGroupCounter; i++){
			if(!existsGroup(i)){
				return i;
			}
		}
		// With no gap, the counter moves up and its old value is handed out. Example: groups 1 to
		// 3 in use, counter 4, returns 4 and leaves the counter at 5.
		freeGroupCounter++;
		return freeGroupCounter - 1;
		
	}

	/**
	 * One line per assignment, attribute name then group number, in assignment order.
	 */
	public String toString(){
		
		String toReturn = "";
		
		for(AttributeGroup g : groupsAssignments){
			toReturn += g.attribute.getName() + " " + g.group + "\n";
		}
		
		return toReturn;
	}

	/**
	 * super.clone copies freeGroupCounter and the three cache references, so the copy shares the
	 * cached lists until one side rebuilds them.
	 */
	public Object clone() throws CloneNotSupportedException{
		
		   // The three state lists must be replaced after this, otherwise both objects would edit
		   // the same lists.
		   GroupsListAttributes cloned = (GroupsListAttributes) super.clone();
		   
		   // New lists filled with each entry's own clone, so regrouping in one object does not
		   // renumber entries in the other.
		   cloned.groupsAssignments = new LinkedList<AttributeGroup>();
		   cloned.groupsCompares = new LinkedList<CompareGroup>();
		   cloned.groupsConstants = new LinkedList<CompareConstant>();
		   
		   for(AttributeGroup a1 : this.groupsAssignments){
			   cloned.groupsAssignments.add((AttributeGroup) a1.clone());
		   }
		   
		   for(CompareGroup a1 : this.groupsCompares){
			   cloned.groupsCompares.add((CompareGroup) a1.clone());
		   }
		   
		   for(CompareConstant a1 : this.groupsConstants){
			   cloned.groupsConstants.add((CompareConstant) a1.clone());
		   }
		   
		   return cloned;
	}

	/**
	 * The live list, not a copy; constants added through it skip the duplicate check in
	 * addCompareConstant.
	 */
	public List<CompareConstant> getGroupsConstants(){
		return groupsConstants;
	}

	
}
