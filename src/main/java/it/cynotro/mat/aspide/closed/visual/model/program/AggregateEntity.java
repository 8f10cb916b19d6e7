/*
 * Models an aggregate atom over some body entities: the aggregate function code, a result
 * attribute, upper and lower guard attributes, one attribute to aggregate and a list of group-by
 * attributes. The attributes it offers are not stored here. Each call rebuilds them from the
 * parent entity's local attributes whose owning entity points back to this aggregate through
 * getMyAggregateEntity, and addEntity and removeEntity keep that link and the parent's membership
 * in step. Guard bounds are held as constant values in the parent's GroupsListAttributes, where an
 * empty string means unset. Several queries share one filter: an attribute is free when it is not
 * a guard, not the result, and not associated in the body according to ProgramUtilities.
 */
package it.cynotro.mat.aspide.closed.visual.model.program;

import it.cynotro.mat.aspide.closed.visual.model.program.support.GroupsListAttributes;
import it.cynotro.mat.aspide.closed.visual.model.utilities.ProgramUtilities;
import it.cynotro.mat.dlv.metainfo.datatype.AnyDatatype;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class AggregateEntity extends ComposedEntity {
	
	/**
	 * Function codes for aggregateType; getAggregateName maps 1 to 5 to a keyword and NOTHING, or
	 * any other value, to an empty string.
	 */
	public static final int NOTHING = 0;
	public static final int COUNT = 1;
	public static final int TIMES = 2;
	public static final int SUM = 3;
	public static final int MAX = 4;
	public static final int MIN = 5;
	
	private Attribute upperGuard; // Limite superiore
	private Attribute lowerGuard; // Limite inferiore
	private int aggregateType; // Funzione d'aggregazione
	
	private Attribute aggregateAttribute = null; // Attributo da usare in times, sum, max, min
	/**
	 * Starts empty; setGroupByAttributes swaps a null argument for a fresh list, so calls on it
	 * through the setter never see null.
	 */
	private List<Attribute> groupByAttributes = new LinkedList<Attribute>(); // Raggruppamenti 
	
	private Attribute resultAttribute; // Risultato dell'aggregazione
	
	/**
	 * Returns true as soon as some attribute of some listed entity is either not associated in the
	 * parent's body or has all of its associations pointing back into the listed entities; a null
	 * or empty list gives false.
	 */
	public static boolean canAggregateEntities(ComposedEntity parentEntity, List<Entity> entities){
		
		if (entities!=null){
			Iterator<Entity> itE = entities.listIterator();
			Entity e;
			List<Attribute> refersAttrs;
			Iterator<Attribute> itA;
			Attribute a;
			Attribute attr;
			
			while (itE.hasNext()){
				e = itE.next();
				
				itA = e.getAttributes().listIterator();
				while (itA.hasNext()){
					a = itA.next();

					if (!ProgramUtilities.isAssociatedAttributeInBody(parentEntity, a)){
						return true;
					}
					
					// verifiche che lista attr deriva da altre e non solo da quelle scelte
					refersAttrs = ProgramUtilities.getAttributesAssociatedWithOtherEntities(parentEntity, a, false);
					
					boolean foundExternal = false;
					for (Iterator iterator = refersAttrs.iterator(); iterator
							.hasNext();) {
						attr = (Attribute) iterator.next();
						if (!entities.contains(attr.getMyEntity())){
							foundExternal = true;
							break;
						}
					}
					// Every association of this attribute stays inside the selection, so the
					// selection alone can be aggregated.
					if (!foundExternal){
						return true;
					}
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Same filter as setAFreeAggregateAttribute, applied to every attribute instead of stopping at
	 * the first; unlike isAggregatableOrGroupByAttribute it keeps the current aggregate attribute.
	 */
	public List<Attribute> getAttributesCanUseOnAggregation(){
		List<Attribute> toReturn = new LinkedList<Attribute>();
		
		Iterator<Attribute> it1 = this.getAttributes().listIterator();
		Attribute a;
		while (it1.hasNext()){
			a = it1.next();
			
			// Aggiungo tutti i parametri tranne i guards e result
			// Inoltre non aggiungo quelli che fanno parte del body
			if ((!isGuard(a))&&(!isResultAttribute(a))&&(!ProgramUtilities.isAssociatedAttributeInBody(getParentEntity(), a))){
				toReturn.add(a);
			}
		}
		
		return toReturn;
	}
	
	/**
	 * Each keyword carries a trailing space, e.g. SUM (3) gives "SUM " and 0 gives "".
	 */
	public static String getAggregateName(int aggregateType){
		String name;
		
		switch (aggregateType) {
			case AggregateEntity.COUNT : name = "COUNT "; break;
			case AggregateEntity.MAX   : name = "MAX ";   break;
			case AggregateEntity.SUM   : name = "SUM ";   break;
			case AggregateEntity.MIN   : name = "MIN ";   break;
			case AggregateEntity.TIMES : name = "TIMES "; break;
			default: name = ""; break;
		}
		
		return name;
	}
	
	/**
	 * Guards and result are created with fixed names and AnyDatatype; the aggregate attribute
	 * stays null until set or chosen by setAFreeAggregateAttribute.
	 */
	public AggregateEntity(int aggregateType){
		super();
		
		this.aggregateType = aggregateType;
		
		this.upperGuard = new Attribute(this, "Upper Guard", AnyDatatype.getInstance());
		this.lowerGuard = new Attribute(this, "Lower Guard", AnyDatatype.getInstance());
		
		this.resultAttribute = new Attribute(this, "Result", AnyDatatype.getInstance());
	}
	
	/**
	 * Prefixes the function keyword to the inherited name, e.g. COUNT over "p" gives "COUNT (p)",
	 * and NOTHING gives "(p)".
	 */
	public String getName(){
		String name = getAggregateName();
		return name + "(" + super.getName() + ")";
	}
	
	public String getInnerEntityName(){
		return super.getName();
	}
	
	public Attribute getUpperGuard() {
		return upperGuard;
	}

	public void setUpperGuard(Attribute upperGuard) {
		this.upperGuard = upperGuard;
	}

	public Attribute getLowerGuard() {
		return lowerGuard;
	}

	public void setLowerGuard(Attribute lowerGuard) {
		this.lowerGuard = lowerGuard;
	}

	public int getAggregateType() {
		return aggregateType;
	}

	public void setAggregateType(int aggregateType) {
		this.aggregateType = aggregateType;
	}
	
	public String getAggregateName(){
		return getAggregateName(aggregateType);
	}

	public List<Attribute> getGroupByAttributes() {
		return groupByAttributes;
	}

	/**
	 * Keeps the caller's list itself, not a copy, so later changes the caller makes to it show up
	 * here.
	 */
	public void setGroupByAttributes(List<Attribute> groupByAttributes) {
		this.groupByAttributes = groupByAttributes;
		
		if (groupByAttributes==null)
			this.groupByAttributes = new LinkedList<Attribute>();
	}
	
	/**
	 * Duplicates are detected by reference, so adding the same attribute twice keeps one entry.
	 */
	public void addGroupByAttribute(Attribute attribute){
		if (!this.isAttributeContainedInGroupBy(attribute)){
			this.groupByAttributes.add(attribute);
		}
	}
	
	public void removeGroupByAttribute(Attribute attribute){
		this.groupByAttributes.remove(attribute);
	}

	public Attribute getAggregateAttribute() {
		return aggregateAttribute;
	}

	/**
	 * The chosen attribute is dropped from the group-by list, so an attribute set this way is
	 * aggregated or grouped but not both.
	 */
	public void setAggregateAttribute(Attribute aggregateAttribute) {
		this.aggregateAttribute = aggregateAttribute;
		
		this.groupByAttributes.remove(aggregateAttribute); // Se lo trova lo elimina
	}

	/**
	 * Reference comparison: an attribute with the same name and type as a guard is not treated as
	 * one.
	 */
	public boolean isGuard(Attribute attribute){
		if ((attribute==getLowerGuard())||(attribute==getUpperGuard())){
			return true;
		}
		
		return false;
	}
	
	public boolean isResultAttribute(Attribute attribute){
		if (attribute==getResultAttribute()){
			return true;
		}
		
		return false;
	}
	
	/**
	 * Collects the distinct entities behind the parent's local attributes that are bound to this
	 * aggregate, in order of first appearance.
	 */
	public List<Entity> getSubEntities(boolean ignoreAggregation){
		List<Entity> toReturn = new ArrayList<Entity>();
		Iterator<Attribute> it = getParentEntity().getLocalAttributes().iterator();
		Attribute attr;
		
		while (it.hasNext()){
			attr  = it.next();
			if ((attr.getMyEntity().getMyAggregateEntity()==this)&&(!toReturn.contains(attr.getMyEntity()))){
				toReturn.add(attr.getMyEntity());
			}
		}
		
		return toReturn;
	}
	
	/**
	 * Returns the constant stored for a guard in the parent's groups, or "" when the attribute is
	 * not a guard, is in no group, or has an empty constant.
	 */
	public String getValueOfGuard(Attribute attribute){
		if (isGuard(attribute)){
			GroupsListAttributes groups = getParentEntity().getGroupsAttributes();
			if (groups.isAttributeInSomeGroup(attribute)){
				if (!groups.getConstantValue(attribute).equals("")){
					return groups.getConstantValue(attribute);
				}
			}
		}
		
		return "";
	}
	
	public boolean isSetUpperGuard(){
		return (!getValueOfGuard(getUpperGuard()).equals(""));
	}
	
	public boolean isSetLowerGuard(){
		return (!getValueOfGuard(getLowerGuard()).equals(""));
	}
	
	/**
	 * The number is stored as its decimal text, e.g. 5 becomes "5"; non-guard attributes are
	 * ignored.
	 */
	public void setValueOfGuard(Attribute attribute, int value){
		if (isGuard(attribute)){
			getParentEntity().getGroupsAttributes().setConstantValue(attribute, value + "");
		}
	}
	
	/**
	 * Gives false only when the attribute is one of this aggregate's attributes and is the
	 * aggregate attribute or a group-by attribute; any attribute not found here may be joined.
	 */
	public boolean canJoinWithExternal(Attribute attribute){
		Attribute using = null;
		
		if (getAttributes().contains(attribute))
			using = attribute;
		
		if ((using!=null)&&((using==getAggregateAttribute())||(getGroupByAttributes().contains(using)))){
				return false;
		}
		
		return true;
	}
	
	/**
	 * Unlike setValueOfGuard, there is no guard check, so any attribute's constant in the parent's
	 * groups is removed.
	 */
	public void clearValueOfGuard(Attribute attribute){
		getParentEntity().getGroupsAttributes().removeConstantValue(attribute);
	}
	
	/**
	 * Fixed order on every call: result, upper guard, lower guard, then the derived local
	 * attributes; the list is new each time, so changing it leaves the aggregate untouched.
	 */
	public List<Attribute> getAttributes(){
		List<Attribute> toReturn = new LinkedList<Attribute>();

		toReturn.add(getResultAttribute());
		toReturn.add(getUpperGuard());
		toReturn.add(getLowerGuard());
		toReturn.addAll(getLocalAttributes());
		
		return toReturn;
	}
	
	public Attribute getResultAttribute() {
		return resultAttribute;
	}

	public void setResultAttribute(Attribute resultAttribute) {
		this.resultAttribute = resultAttribute;
	}

	/**
	 * Only a free attribute that is not the current aggregate attribute passes; current group-by
	 * members still return true.
	 */
	public boolean isAggregatableOrGroupByAttribute(Attribute attribute){
		
		// Se è usato in aggregate
		if (getAggregateAttribute()==attribute){
			return false;
		}
		
		// Se è un guard
		if (isGuard(attribute)){
			return false;
		}
		
		// Se è il risultato
		if (isResultAttribute(attribute)){
			return false;
		}
		
		// Se fa parte del body
		if (ProgramUtilities.isAssociatedAttributeInBody(getParentEntity(), attribute)){
			return false;
		}
		
		// è un attributo libero da usare per il raggruppamento
		return true;
	}
	
	/**
	 * Filters a copy through the iterator, so removals touch only the returned list.
	 */
	public List<Attribute> getAggregatableAttributes(){
		List<Attribute> attrs = new LinkedList<Attribute>(this.getAttributes());
		Iterator<Attribute> it1 = attrs.listIterator();
		Attribute a;
		
		while (it1.hasNext()){
			a = it1.next();
			
			if (!isAggregatableOrGroupByAttribute(a)){
				it1.remove();
			}
		}
		
		return attrs;
	}
	
	/**
	 * Scans by reference; because Attribute.equals is identity, this matches what contains would
	 * give.
	 */
	public boolean isAttributeContainedInGroupBy(Attribute attribute){
		
		Iterator<Attribute> itGroup = getGroupByAttributes().listIterator();
		Attribute toAdd;
		
		while (itGroup.hasNext()){
			toAdd = itGroup.next();
			if (attribute==toAdd){
				return true;
			}
		}
				
		return false;
	}
	
	/**
	 * Guards and result come first in getAttributes and are skipped, so the first free local
	 * attribute wins; setAggregateAttribute also removes it from the group-by list.
	 */
	public boolean setAFreeAggregateAttribute(){
		Iterator<Attribute> it1 = this.getAttributes().listIterator();
		Attribute a;
		
		while (it1.hasNext()){
			a = it1.next();
			
			if ((!isGuard(a))&&(!isResultAttribute(a))&&(!ProgramUtilities.isAssociatedAttributeInBody(getParentEntity(), a))){
				setAggregateAttribute(a);
				return true;
			}
		}
		
		// No free attribute is left, so the aggregate attribute is cleared to null.
		setAggregateAttribute(null);
		return false;
	}
	
	public boolean isNegable(){
		return false;
	}
	
	/**
	 * Keeps parent attributes whose owning entity is bound to this aggregate, with duplicates
	 * dropped by reference.
	 */
	public List<Attribute> getLocalAttributes(){
		List<Attribute> allAttributesOfBody = getParentEntity().getLocalAttributes();
		List<Attribute> toReturn = new ArrayList<Attribute>();
		
		for (Attribute localAttr : allAttributesOfBody) {
			
			if ((localAttr.getMyEntity().getMyAggregateEntity()==this)&&(!toReturn.contains(localAttr))){
				toReturn.add(localAttr);
			}
		}
		
		return toReturn;
	}
	
	/**
	 * The entity is registered in the parent first and only then linked to this aggregate, which
	 * is what getLocalAttributes and getSubEntities filter on.
	 */
	public void addEntity(Entity entity){
		getParentEntity().addEntity(entity);
		entity.setMyAggregateEntity(this);
	}
	
	/**
	 * Shares the parent's groups, which is where guard constants are read and written.
	 */
	public GroupsListAttributes getGroupsAttributes(){
		return getParentEntity().getGroupsAttributes();
	}
	
	/**
	 * The link is cleared before removal, and the parent's result is returned whether or not the
	 * entity was there.
	 */
	public boolean removeEntity(Entity entity){
		entity.setMyAggregateEntity(null);
		return getParentEntity().removeEntity(entity);
	}
	
	/**
	 * Identity name includes the function keyword, the same as getName.
	 */
	public String getIdentityName(){
		return getName();
	}
}
