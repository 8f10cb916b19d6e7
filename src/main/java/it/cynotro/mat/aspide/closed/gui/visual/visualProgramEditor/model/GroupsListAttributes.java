/*
 * Keeps, for one program, three separate tables keyed by attribute identity: which binding group
 * each attribute belongs to, which constant it is compared with, and which entity is assigned to
 * it. The bind, setConstantValue and setEntityValue methods first clear the other kinds of value,
 * so an attribute set through them ends up with just one kind. The query methods read these
 * tables, and some of them recurse into the attributes of assigned entities.
 * buildLinearAssociations turns the members of one group into chains of links between entities.
 * New groups are named "X" plus a number, and freeGroupCounter tracks that number; setGroup raises
 * it past any such name it is given.
 */
package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

//classe che gestisce i legami presenti all'interno del programma
public class GroupsListAttributes implements Cloneable 
{
	
	/**
	 * The next number above every "X" group number handed out or seen so far; getFreeGroup first
	 * scans 1 to this value minus one for unused names, and only then increments it.
	 */
	private int freeGroupCounter=1;
	/**
	 * One entry per attribute and group pair; lookups match attributes by identity (==) and groups
	 * by equals, and every lookup is a linear scan.
	 */
	private List<AttributeGroup> groupsAssignments=new ArrayList<AttributeGroup>();
	private List<CompareConstant> groupsConstants=new LinkedList<CompareConstant>();
	private List<AssignEntity> groupsEntity=new LinkedList<AssignEntity>();
	
	public GroupsListAttributes() {
		super();
	}
	
	/**
	 * Returns the group of the first entry whose attribute is this exact object, or null when the
	 * attribute is in no group.
	 */
	public BindingGroup getGroup(Attribute attribute)
	{
		
		for (AttributeGroup aGroup: this.groupsAssignments)
		{
			if (aGroup.attribute==attribute) return aGroup.group;
		}
		return null;
	}
	
	/**
	 * Builds a fresh list in table order, so callers may change group memberships while iterating
	 * over the result.
	 */
	public List<Attribute> getAttributesOfGroup(BindingGroup group)
	{
		List<Attribute> toReturn=new LinkedList<Attribute>();
		for (AttributeGroup aGroup: this.groupsAssignments)
		{
			if (aGroup.group.equals(group)) toReturn.add(aGroup.attribute);
		}
		return toReturn;
	}
	
	private boolean existsGroup(BindingGroup group)
	{
		for (AttributeGroup attrGroup: this.groupsAssignments)
		{
			if (attrGroup.group.equals(group)) return true;
		}
		return false;
	}
	
	public boolean isAttributeInSomeGroup(Attribute attribute)
	{
		if(getGroup(attribute)==null) return false;
		else return true;
		
	}
	
	public boolean isAttributeUsed(Attribute attribute)
	{
		if(isAttributeInSomeGroup(attribute)) return true;
		if(hasConstantValue(attribute)) return true;
		if(hasEntityValue(attribute)) return true;
		return false;
	}
	
	/**
	 * Reassigns every entry of the attribute, and adds a new entry only when there is none; group
	 * must not be null, because its name is read below.
	 */
	public void setGroup(Attribute attribute, BindingGroup group)
	{
		boolean found=false;
		for (AttributeGroup aGroup: this.groupsAssignments)
		{
			if (aGroup.attribute==attribute) 
			{
				aGroup.group=group;
				found=true;
			}
		}
		if (!found) this.addAttributeInGroup(attribute, group);
		
		// Keeps the counter above any numbered "X" name. Example: with the counter at 3, setting
		// "X7" makes it 8, so the fallback in getFreeGroup, which does not check existence, cannot
		// later produce "X7" again. A suffix that is not a number, such as "Xa", is ignored by the
		// catch.
		if(group.getGroup().startsWith("X"))
		{
			try
			{
				int value=Integer.parseInt(group.getGroup().substring(1));
				if(this.freeGroupCounter<=value) this.freeGroupCounter=value+1;
			}
			catch (NumberFormatException e) {}
		}
	}
	
	public void clearGroup(BindingGroup group)
	{
		// A ListIterator is used so that entries can be removed during the scan without a
		// ConcurrentModificationException.
		ListIterator<AttributeGroup> it=this.groupsAssignments.listIterator();
		while(it.hasNext())
		{
			AttributeGroup aGroup=it.next();
			if(aGroup.group.equals(group)) //elimino elemento dalla lista
			{
				it.remove();
			}
		}
	}
	
	public int getGroupSize(BindingGroup group) //restituisce numero di elementi appartenenti al gruppo
	{
		int counter=0;
		for (AttributeGroup aGroup: this.groupsAssignments)
		{
			if (aGroup.group.equals(group)) counter++;
		}
		return counter;
	}
	
	public BindingGroup addAttributeInNewGroup(Attribute attribute) //inserisce l'attributo in un nuovo gruppo libero
	{
		BindingGroup freeGroup=this.getFreeGroup();
		this.addAttributeInGroup(attribute, freeGroup);
		return freeGroup;
	}
	
	public BindingGroup addAttributeInNewGroup(Attribute attribute, String prefix) //inserisce l'attributo in un nuovo gruppo libero con il prefisso dato
	{
		BindingGroup freeGroup=this.getFreeGroupWithPrefix(prefix);
		this.addAttributeInGroup(attribute, freeGroup);
		return freeGroup;
	}
	
	/**
	 * Unlike setGroup, this does not replace an existing entry for the attribute; it only skips an
	 * add when the list already contains an equal entry.
	 */
	public void addAttributeInGroup(Attribute attribute, BindingGroup group)
	{
		AttributeGroup attrGroup=new AttributeGroup(attribute, group);
		if(!this.groupsAssignments.contains(attrGroup)) this.groupsAssignments.add(attrGroup);
	}
	
	public boolean areAttributesInSameGroup(Attribute attribute1, Attribute attribute2)
	{
		List<Attribute> attrs=new LinkedList<Attribute>();
		attrs.add(attribute1);
		attrs.add(attribute2);
		return this.areAttributesInSameGroup(attrs);
	}
	
	/**
	 * An empty list gives false, and a single attribute gives true only if it is grouped. For
	 * several attributes, each must be grouped and in the group of the first one: for a in X1, b
	 * in X1 and c ungrouped, the loop returns false at c.
	 */
	public boolean areAttributesInSameGroup(List<Attribute> attributes)
	{
		if(attributes.size()==0) return false;
		if(attributes.size()==1)
		{
			if(this.isAttributeInSomeGroup(attributes.get(0))) return true; else return false;
		}
		else
		{
			BindingGroup group=null;
			for(Attribute a: attributes)
			{
				if(!this.isAttributeInSomeGroup(a)) return false;
				else
				{
					if(group==null) group= this.getGroup(a);
					else
					{
						if(!this.getGroup(a).equals(group)) return false;
					}
				}
			}
			if (group==null) return false;
			else return true;
		}
	}
	
	public boolean areAllAttributesInAGroup(List<Attribute> attributes,BindingGroup group)
	{
		// Short-circuiting means attributes.get(0) is only reached after areAttributesInSameGroup
		// returned true, which requires a non-empty list.
		if((group==null)||!this.areAttributesInSameGroup(attributes)||(!this.getGroup(attributes.get(0)).equals(group))) return false;
		else return true;
	}
	
	public boolean areEntitiesLinearlyNearFromBinds(List<BindAssociation> links,Entity entity1,Entity entity2)
	{
		// True if any link joins the two entities in either direction, with the entities compared
		// by identity.
		for(BindAssociation bind: links)
		{
			if((bind.getFirstEntity()==entity1)&&(bind.getSecondEntity()==entity2)) return true;
			if((bind.getFirstEntity()==entity2)&&(bind.getSecondEntity()==entity1)) return true;
		}
		return false;
	}
	
	/**
	 * An ungrouped attribute that holds an entity value is searched recursively through that
	 * entity's attributes; a grouped attribute is checked only against its own group.
	 */
	public boolean existsAttributeInAGroup(BindingGroup group, List<Attribute> attributes)
	{
		
		for(Attribute attribute: attributes)
		{
			if(this.isAttributeInSomeGroup(attribute))
			{
				BindingGroup group2=this.getGroup(attribute);
				if(group2.equals(group)) return true;
			}
			else if(this.hasEntityValue(attribute))
			{
				if(existsAttributeInAGroup(group,this.getEntityValue(attribute).getAttributes())) return true;
			}
		}
		return false;
	}
	
	/**
	 * Looks only through entity values: the attributes of each assigned entity are checked
	 * directly, and then through their own nested entity values.
	 */
	public boolean existsEntityElementInAGroup(BindingGroup group, List<Attribute> attributes)
	{
		for(Attribute attr: attributes)
		{
			Entity entity=this.getEntityValue(attr);
			if(entity!=null)
			{
				if(existsAttributeInAGroup(group, entity.getAttributes())) return true;
				if(existsEntityElementInAGroup(group, entity.getAttributes())) return true;
			}
		}
		return false;
	}
	
	/**
	 * True if the attribute, or an attribute nested inside its assigned entity when it is
	 * ungrouped, shares a group with some attribute in the list (existsAttributeInAGroup also
	 * searches that list's nested entities).
	 */
	public boolean existsAttributeEqualLinked(Attribute attribute, List<Attribute> attributes)
	{
		if(isAttributeInSomeGroup(attribute))
		{
			BindingGroup group=this.getGroup(attribute);
			if(existsAttributeInAGroup(group, attributes)) return true;
		}
		else if(this.hasEntityValue(attribute))
		{
			for(Attribute attr: this.getEntityValue(attribute).getAttributes())
			{
				if(existsAttributeEqualLinked(attr, attributes)) return true;
			}
		}
		return false;
	}
	
	public BindingGroup bind(Attribute firstAttribute, Attribute secondAttribute) //lega gli attributi
	{
		// Constant and entity values are cleared first, so both attributes hold only a group after
		// binding.
		this.removeConstantValue(firstAttribute); //tolgo valore costante (nel caso)
		this.removeEntityValue(firstAttribute);
		this.removeConstantValue(secondAttribute); //tolgo valore costante (nel caso)
		this.removeEntityValue(secondAttribute);
		
		// Returns null when the two attributes already share a group. Otherwise it returns the
		// group they now share.
		if (!this.areAttributesInSameGroup(firstAttribute, secondAttribute)) //controllo se gli attributi sono nello stesso gruppo
		{
			BindingGroup group1=this.getGroup(firstAttribute);
			BindingGroup group2=this.getGroup(secondAttribute);
			
			if(this.isAttributeInSomeGroup(firstAttribute)&&this.isAttributeInSomeGroup(secondAttribute))
			{
				// The member list is taken before the loop, because setGroup changes the table
				// being scanned. Example: with a in X1 and b and c in X2, bind(a,b) moves b and c
				// into X1 and returns X1.
				List<Attribute> list=this.getAttributesOfGroup(group2);
				for(Attribute a2: list)
				{
					this.setGroup(a2, group1);
				}
				return group1;
			}
			else if(this.isAttributeInSomeGroup(firstAttribute)&&!this.isAttributeInSomeGroup(secondAttribute))
			{
				this.addAttributeInGroup(secondAttribute, group1);
				return group1;
			}
			else if(!this.isAttributeInSomeGroup(firstAttribute)&&this.isAttributeInSomeGroup(secondAttribute))
			{
				this.addAttributeInGroup(firstAttribute, group2);
				return group2;
			}
			else if(!this.isAttributeInSomeGroup(firstAttribute)&&!this.isAttributeInSomeGroup(secondAttribute))
			{
				// When neither attribute is grouped, both go into a newly allocated free group.
				BindingGroup assigned=this.addAttributeInNewGroup(firstAttribute);
				this.addAttributeInGroup(secondAttribute, assigned);
				return assigned;
			}
			
		}
		return null;
	}
	
	public void bind(Attribute attribute, BindingGroup group) //assegna l'attributo al gruppo
	{
		this.removeConstantValue(attribute);
		this.removeEntityValue(attribute);
		setGroup(attribute,group);
	}
	
	/**
	 * Removes only the first entry for the attribute; setGroup keeps one entry per attribute, so
	 * that is normally all of them.
	 */
	public void separate(Attribute attribute)
	{
		if(this.isAttributeInSomeGroup(attribute)) //se tra i gruppi attributi in qualche gruppo
		{
			ListIterator<AttributeGroup> it=this.groupsAssignments.listIterator();
			boolean found=false;
			while(it.hasNext()&&!found)
			{
				AttributeGroup aGroup=it.next();
				if(aGroup.attribute==attribute) //cerco ed elimino il gruppo che contiene attributo
				{
					it.remove();
					found=true;
				}
			}
		}
	}
	
	/**
	 * Binds each other attribute to the first one, and bind merges groups, so all of them end in a
	 * single group. It returns 0 in every case.
	 */
	public int join(List<Attribute> attributes)
	{
		if (attributes.size()>1)
		{
			Attribute candidate=attributes.get(0);
			for(Attribute attr: attributes)
			{
				if (attr!=candidate)
				{

					this.bind(candidate, attr);
				}
			}
			return 0;
		}
		else return 0;
	}
	
	/**
	 * The starting entity is the first source that never appears as a target. It is null for an
	 * empty list, or when every source is also a target.
	 */
	private Entity getFirstEntityOfLinearAssociations(List<BindAssociation> binds) //ricerca fra i legami l'entita' iniziale
	{
		Entity startEntity=null;
		List<Entity> sourceEntities= new ArrayList<Entity>();
		List<Entity> targetEntities= new ArrayList<Entity>();
		for(BindAssociation assoc: binds)
		{
			sourceEntities.add(assoc.getFirstEntity());
			targetEntities.add(assoc.getSecondEntity());
		}
		ListIterator<Entity> itEnt=sourceEntities.listIterator();
		while(itEnt.hasNext()&&(startEntity==null))
		{
			Entity sourceEnt=itEnt.next();
			if(!targetEntities.contains(sourceEnt))
			{
					startEntity=sourceEnt;
			}
		}
		return startEntity;
	}
	
	/**
	 * Renames the group in every entry, so its members stay together under the new group.
	 */
	private void changeGroup(BindingGroup oldGroup, BindingGroup newGroup) //cambia il gruppo
	{
		for(AttributeGroup attrGroup: this.groupsAssignments)
		{
			if(attrGroup.group.equals(oldGroup))
			{
				attrGroup.group=newGroup;
			}
		}
	}
	
	//metodo che costruisce legami lineari in base ai gruppi
	public List<BindAssociation> buildLinearAssociations(List<Entity> entities, BindingGroup group, boolean considerNot)
	{
		// Entities are split into positive and negated only when considerNot is true; otherwise
		// all of them are treated as positive.
		List<BindAssociation> links= new LinkedList<BindAssociation>();
		List<Entity> positiveEnts= new LinkedList<Entity>();
		List<Entity> negativeEnts= new LinkedList<Entity>();
		for(Entity ent: entities)
		{
			if(!considerNot || !ent.hasNegationAsFailure()) positiveEnts.add(ent); //considero entita positive
			else negativeEnts.add(ent);
		}
		Entity posEnts[]= new Entity[positiveEnts.size()];
		posEnts=positiveEnts.toArray(posEnts);
		// When there are fewer than two positive entities, the loop does not run and no positive
		// link is built.
		for(int from=0; from<posEnts.length-1;from++)
		{
			// Only entities touching the group, directly or through nested entity values, take
			// part in the chain; the others are skipped.
			if(this.existsAttributeInAGroup(group, posEnts[from].getAttributes())) //controllo se esiste attributo in gruppo
			{
				boolean nextFrom=false;
				for(int to=from+1; (to<posEnts.length)&&!nextFrom;to++)
				{
					boolean canLink=false;
					if(this.existsAttributeInAGroup(group, posEnts[to].getAttributes()))
					{
						canLink=true; 
					}
					if(canLink) //se in entrambi gli elementi di legami c'e' il gruppo
					{
						BindAssociation assoc=new BindAssociation();
						assoc.setFirstEntity(posEnts[from]);
						assoc.setSecondEntity(posEnts[to]);
						if(!links.contains(assoc))
						{
							links.add(assoc);  //aggiunge alla lista
							nextFrom=true;
							// Jumps ahead so the chain continues from the entity just linked:
							// after the loop's increment, from equals to. Example: if A, C and D
							// of A, B, C, D touch the group, the links are A→C and then C→D.
							from=to-1;
						}
					}
				}
			}
		}
		//aggiungo all'elenco anche le entita' negate
		List<Entity> negEntsNotLinked= new LinkedList<Entity>();
		// Each negated entity touching the group is linked from the first positive entity that
		// touches it and whose link is not already in the list.
		for(Entity negEnt: negativeEnts)
		{
			if(this.existsAttributeInAGroup(group, negEnt.getAttributes())) //controllo se esiste attributo in gruppo
			{
				boolean found=false;
				for(int p=0; (p<posEnts.length)&&!found;p++)
				{
					if(this.existsAttributeInAGroup(group, posEnts[p].getAttributes())) //controllo se esiste attributo nell'entita' positiva
					{
						BindAssociation assoc=new BindAssociation();
						assoc.setFirstEntity(posEnts[p]);
						assoc.setSecondEntity(negEnt);
						if(!links.contains(assoc))
						{
							links.add(assoc);  //aggiunge alla lista
							found=true;
						}
					}
				}
				if(!found) negEntsNotLinked.add(negEnt); //aggiungo entita' non legata alla lista di entita' negate per linkarle alle altre negate
			}
		}
		// Only the negated entities that no positive entity could link to are chained among
		// themselves. This happens only when there are at least two of them, since one alone forms
		// no link.
		if(negEntsNotLinked.size()>1)
		{//altrimenti creo legami lineari tra negative
			links.addAll(this.buildLinearAssociations(negEntsNotLinked, group,false));
		}
		return links;
	}
	
	/**
	 * True if some attribute of entity1 shares a group with an attribute of entity2, either
	 * directly or through entity2's nested entity values; ungrouped attributes of entity1 that
	 * hold an entity are searched one level down.
	 */
	public boolean existsEqualLink(Entity entity1, Entity entity2)
	{
		for(Attribute attr: entity1.getAttributes())
		{
			if(isAttributeInSomeGroup(attr))
			{
				BindingGroup group=this.getGroup(attr);
				if(this.existsAttributeInAGroup(group, entity2.getAttributes())) return true;
				if(this.existsEntityElementInAGroup(group, entity2.getAttributes())) return true;	
			}
			else if(this.hasEntityValue(attr)) //effettuo controllo in profondita
			{
				for(Attribute attr2: this.getEntityValue(attr).getAttributes())
				{
					if(this.existsAttributeEqualLinked(attr2, entity2.getAttributes())) return true;
				}
			}
		}
		return false;
	}
	
	public void setConstantValue(Attribute attribute, String constantValue)
	{
		boolean found=false;
		Iterator<CompareConstant> it=this.groupsConstants.iterator();
		// Whether or not it finds a match, the loop stops at the first entry for the attribute.
		while(it.hasNext()&&!found)
		{
			CompareConstant constGroup=it.next();
			if(constGroup.attribute==attribute) //aggiorna il valore costante se trova attributo
			{
				constGroup.constantValue=constantValue;
				found=true;
			}
		}//non ha trovato attributo
		// Only a first-time constant clears the entity value and group membership. Updating an
		// existing constant leaves the other tables alone.
		if(!found)
		{
			this.removeEntityValue(attribute); //tolgo valore figlio
			this.separate(attribute); //stacco attributo dal gruppo
			this.groupsConstants.add(new CompareConstant(attribute,constantValue));
		}
	}
	
	/**
	 * Reverse lookup: the first attribute to which this exact entity is assigned, or null.
	 */
	public Attribute getAttributeOfEntity(Entity entity)
	{
		Iterator<AssignEntity> it=this.groupsEntity.iterator();
		while(it.hasNext())
		{
			AssignEntity entityGroup=it.next();
			if(entityGroup.entity==entity) //se trova l'entita' restituisce l'attributo
			{
				return entityGroup.attribute;
			}
		}
		return null;
	}
	
	public void clearBindings(Entity entity)
	{
		for(Attribute attr: entity.getAttributes())
		{
			this.clearBindings(attr);
		}
	}
	
	public void clearBindings(Attribute attribute)
	{
		this.removeConstantValue(attribute);
		this.removeEntityValue(attribute);
		this.separate(attribute);
	}
	
	/**
	 * Group membership and constant are cleared first, so afterwards the attribute holds only the
	 * entity.
	 */
	public void setEntityValue(Attribute attribute, Entity entityValue)
	{
		this.separate(attribute); //stacco attributo da gruppo
		this.removeConstantValue(attribute); //stacco costante
		boolean found=false;
		Iterator<AssignEntity> it=this.groupsEntity.iterator();
		while(it.hasNext()&&!found)
		{
			AssignEntity entityGroup=it.next();
			if(entityGroup.attribute==attribute) //se cerco ed aggiorno l'attributo
			{
				entityGroup.entity=entityValue;
				found=true;
			}
		}//non ha trovato attributo
		if(!found)
		{
			this.groupsEntity.add(new AssignEntity(attribute,entityValue));
		}

	}
	
	public Entity getEntityValue(Attribute attribute)
	{
		Iterator<AssignEntity> it=this.groupsEntity.iterator();
		while(it.hasNext())
		{
			AssignEntity attrGroup=it.next();
			if(attrGroup.attribute==attribute) //se trova attributo restituisce il valore assegnato ad esso
			{
				return attrGroup.entity;
			}
		}
		return null;
	}
	
	/**
	 * Returns the assigned entity only if it is an ArithmeticEntity, otherwise null;
	 * getFunctionSymbolValue below works the same way for FunctionSymbolEntity.
	 */
	public ArithmeticEntity getArithmeticValue(Attribute attribute)
	{
		Iterator<AssignEntity> it=this.groupsEntity.iterator();
		while(it.hasNext())
		{
			AssignEntity attrGroup=it.next();
			if((attrGroup.entity instanceof ArithmeticEntity)&&attrGroup.attribute==attribute) //se trova attributo restituisce il valore assegnato
			{
				return (ArithmeticEntity)attrGroup.entity;
			}
		}
		return null;
	}
	
	public FunctionSymbolEntity getFunctionSymbolValue(Attribute attribute)
	{
		Iterator<AssignEntity> it=this.groupsEntity.iterator();
		while(it.hasNext())
		{
			AssignEntity attrGroup=it.next();
			if((attrGroup.entity instanceof FunctionSymbolEntity)&&attrGroup.attribute==attribute) //se trova attributo restituisce il valore assegnato
			{
				return (FunctionSymbolEntity)attrGroup.entity;
			}
		}
		return null;
	}
	
	public String getConstantValue(Attribute attribute)
	{
		Iterator<CompareConstant> it=this.groupsConstants.iterator();
		while(it.hasNext())
		{
			CompareConstant constGroup=it.next();
			if(constGroup.attribute==attribute) //se trova attributo restituisce il valore assegnato ad esso
			{
				return constGroup.constantValue;
			}
		}
		// Absence is an empty string, not null. hasConstantValue relies on this, so a constant
		// equal to "" reads as no constant.
		return "";
	}
	
	public void removeEntityValue(Attribute attribute)
	{
		// Removes every entry for the attribute. Before that, it clears constants set on the
		// removed entity's own attributes, one level deep.
		ListIterator<AssignEntity> it=this.groupsEntity.listIterator();
		while(it.hasNext())
		{
			AssignEntity arith=it.next();
			if(arith.attribute==attribute) //se trova un attributo lo elimina
			{
				for(Attribute a: arith.entity.getAttributes())
				{
					if(this.hasConstantValue(a)) this.removeConstantValue(a);
				}
				it.remove();
			}
		}

	}
	
	public void removeConstantValue(Attribute attribute)
	{
		ListIterator<CompareConstant> it=this.groupsConstants.listIterator();
		boolean found=false;
		while(it.hasNext()&&!found)
		{
			CompareConstant c=it.next();
			if(c.attribute==attribute) //se trova un attributo lo elimina
			{
				it.remove();
				found=true;
			}
		}
	}
	
	public boolean hasConstantValue(Attribute attribute)
	{
		return !this.getConstantValue(attribute).equals("") ; //controllo se l'attributo e' costante
	}
	
	public boolean hasArithmeticValue(Attribute attribute)
	{
		if(this.getArithmeticValue(attribute)==null) return false; else return true; //controllo se ha un valore aritmetico
	}
	
	public boolean hasFunctionSymbolValue(Attribute attribute)
	{
		if(this.getFunctionSymbolValue(attribute)==null) return false; else return true; //controllo se ha un simbolo di funzione come valore
	}
	
	public boolean hasEntityValue(Attribute attribute)
	{
		if(this.getEntityValue(attribute)==null) return false; else return true; //controllo se e' contenuto esplicitamente in un'entita'
	}
	
	//restituisce tutti gli attributi compresi all'interno dello stesso gruppo, incluso se stesso
	public List<Attribute> getAttributesOfTheSameGroup(Attribute attribute)
	{
		List<Attribute> sameGroupAttrs=new LinkedList<Attribute>();
		if(this.isAttributeInSomeGroup(attribute))
		{
			sameGroupAttrs.addAll(this.getAttributesOfGroup(this.getGroup(attribute)));
		}
		return sameGroupAttrs;
	}
	


	/**
	 * Returns the lowest unused "X" name below the counter. Example: with the counter at 4 and X1
	 * and X3 in use, it returns X2; with X1 to X3 in use, the counter becomes 5 and it returns X4.
	 */
	public BindingGroup getFreeGroup()
	{
		for(int i=1;i<this.freeGroupCounter;i++)
		{
			BindingGroup newGroup= new BindingGroup(this,"X"+i);
			if(!this.existsGroup(newGroup))
			{
				return newGroup;
			}
		}
		this.freeGroupCounter++;
		return new BindingGroup(this,"X"+(this.freeGroupCounter-1));
	}
	
	/**
	 * Tries the bare prefix first, then prefix_1, prefix_2 and so on, up to the shared
	 * freeGroupCounter, and increments that counter when every one of these names is taken.
	 */
	public BindingGroup getFreeGroupWithPrefix(String prefix)
	{
		BindingGroup newGroup= new BindingGroup(this,prefix);
		if(!this.existsGroup(newGroup))
		{
			return newGroup;
		}
		for(int i=1;i<this.freeGroupCounter;i++)
		{
			newGroup= new BindingGroup(this,prefix+"_"+i);
			if(!this.existsGroup(newGroup))
			{
				return newGroup;
			}
		}
		this.freeGroupCounter++;
		return new BindingGroup(this,prefix+"_"+(this.freeGroupCounter-1));
	}
	
	@Override
	public String toString() {
		String toReturn="";
		// One line per entry: the attribute name, a space, then the group's string form.
		for(AttributeGroup g: this.groupsAssignments)
		{
			toReturn+=g.attribute.getName()+" "+g.group+"\n";
		}
		return toReturn;
	}
	
	public Object clone() throws CloneNotSupportedException
	{
		// super.clone copies field references, so the constant and entity lists stay shared with
		// this object. Only the group table is rebuilt, from cloned entries, so reassigning groups
		// in the copy does not touch the original.
		GroupsListAttributes cloned=(GroupsListAttributes) super.clone();
		cloned.groupsAssignments=new LinkedList<AttributeGroup>();
		for(AttributeGroup a: this.groupsAssignments)
		{
			cloned.groupsAssignments.add((AttributeGroup)a.clone());
		}
		
		return cloned;
	}
	
}
