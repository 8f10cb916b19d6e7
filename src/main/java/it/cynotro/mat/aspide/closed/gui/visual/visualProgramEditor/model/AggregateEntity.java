/*
 * Models an aggregate atom as a set entity. It adds its own Result attribute and an integer
 * aggregate kind, while the aggregated-by attribute and the group-by attributes live in the
 * current AggregateEntityElement. Binding methods delegate to the shared GroupsListAttributes,
 * which keeps attributes that are joined together in the same group. The eligibility checks
 * inspect those groups and reject Result, the guards, and any attribute whose group reaches
 * outside this entity. getName reports the aggregate keyword; the set entity's own name stays
 * available through getInnerEntityName.
 */
package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model;

import it.cynotro.mat.dlv.metainfo.datatype.AnyDatatype;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class AggregateEntity extends SetEntity {
	
	/**
	 * Aggregate kind codes read by getAggregateName; NOTHING and any unknown code yield an empty
	 * name.
	 */
	public static final int NOTHING = 0;
	
	public static final int COUNT = 1;
	public static final int TIMES = 2;
	public static final int SUM = 3;
	public static final int MAX = 4;
	public static final int MIN = 5;
	
	private Attribute resultAttribute;
	
	private int aggregateType;
	
	public AggregateEntity(int aggregateType, GroupsListAttributes localGroups, AggregateEntityElement currentAggregateElement) {
		super(localGroups, currentAggregateElement);
		this.aggregateType = aggregateType;
		// Result belongs to the aggregate itself rather than to the element, so getLocalAttributes
		// adds it next to the element's attributes.
		resultAttribute = new Attribute(this, "Result", AnyDatatype.getInstance());
	}
	
	@Override
	public void setGroupsAttributes(GroupsListAttributes groupsAttributes) {
		super.setGroupsAttributes(groupsAttributes);
		// Each nested entity receives the same groups and is cast to StructureEntity, so a child
		// of any other type throws ClassCastException.
		for (Entity ent : getEntities()) {
			((StructureEntity) ent).setGroupsAttributes(groupsAttributes);
		}
	}
	
	@Override
	public List<Attribute> getLocalAttributes() {
		// The order is Result, upper guard, lower guard, aggregate attribute, then the group-by
		// attributes; isAggregateOrGroupByAttribute strips the first three from this list.
		List<Attribute> attrs = new ArrayList<Attribute>();
		attrs.add(getResultAttribute());
		attrs.add(getUpperGuard());
		attrs.add(getLowerGuard());
		attrs.add(getAggregateAttribute());
		attrs.addAll(getGroupByAttributes());
		return attrs;
	}
	
	public List<Attribute> getAttributesCanUseOnAggregation() {
		List<Attribute> toReturn = new LinkedList<Attribute>();
		List<Attribute> attributes = getAttributes();
		// An attribute qualifies only if every member of its binding group is one of this entity's
		// attributes and no member is Result or a guard. The inner loop stops at the first member
		// that fails.
		for (Attribute attribute : getAttributes()) {
			boolean canAdd = true;
			List<Attribute> attrs = getGroupsAttributes().getAttributesOfTheSameGroup(attribute);
			for (Iterator iterator = attrs.iterator(); iterator.hasNext() && canAdd;) {
				Attribute attr = (Attribute) iterator.next();
				if (attr != getResultAttribute() && attr != getLowerGuard() && attr != getUpperGuard()) {
					if (!attributes.contains(attr)) {
						canAdd = false;
					}
				}
				else {
					canAdd = false;
				}
			}
			if (canAdd) {
				toReturn.add(attribute);
			}
		}
		return toReturn;
	}
	
	
	/**
	 * Every non-empty name except COUNT ends with a trailing space, for example SUM gives "SUM ".
	 */
	public static String getAggregateName(int aggregateType) {
		String name;
		switch (aggregateType) {
		case NOTHING:
			name = "";
			break;
		case COUNT:
			name = "COUNT";
			break;
		case TIMES:
			name = "TIMES ";
			break;
		case SUM:
			name = "SUM ";
			break;
		case MAX:
			name = "MAX ";
			break;
		case MIN:
			name = "MIN ";
			break;
		default:
			name = "";
			break;
		}
		return name;
	}
	
	public String getInnerEntityName() {
		return super.getName();
	}
	
	public int getAggregateType() {
		return aggregateType;
	}
	
	public void setAggregateType(int aggregateType) {
		this.aggregateType = aggregateType;
	}
	
	@Override
	public String getName() {
		return getAggregateName(aggregateType);
	}
	
	public AggregateEntityElement getCurrentAggregateElement() {
		return (AggregateEntityElement) getCurrentSetElement();
	}
	
	public List<Attribute> getGroupByAttributes() {
		return getCurrentAggregateElement().getGroupByAttributes();
	}
	
	public void bindAttributeInNewGroupBy(Attribute attribute) {
		// The check keeps an attribute from getting a second group-by slot when it is already
		// joined with one.
		if (!isAttributeBoundInGroupBy(attribute)) {
			Attribute newGroupByAttr = getCurrentAggregateElement().createNewGroupByAttribute();
			// The new slot copies the attribute's datatype before the two are bound.
			newGroupByAttr.setDatatype(attribute.getDatatype());
			getGroupsAttributes().bind(newGroupByAttr, attribute);
		}
	}
	
	public void bindNewGroupBy(BindingGroup group) {
		// Unlike bindAttributeInNewGroupBy, this does no duplicate check, so every call adds a new
		// slot.
		Attribute newGroupByAttr = getCurrentAggregateElement().createNewGroupByAttribute();
		getGroupsAttributes().bind(newGroupByAttr, group);
	}
	
	public void removeGroupByAttribute(Attribute attribute) {
		// The attribute is first detached from its binding group and then removed from the
		// element's live group-by list.
		getGroupsAttributes().separate(attribute);
		getGroupByAttributes().remove(attribute);
	}
	
	public void removeGroupByAttributes(List<Attribute> attributes) {
		for (Attribute attr : attributes) {
			getGroupsAttributes().separate(attr);
			getGroupByAttributes().remove(attr);
		}
	}
	
	public Attribute getAggregateAttribute() {
		return getCurrentAggregateElement().getAggregateAttribute();
	}
	
	public void bindAggregateAttribute(Attribute withAttribute) {
		getGroupsAttributes().bind(withAttribute, getAggregateAttribute());
	}
	
	public void bindAggregateAttribute(BindingGroup group) {
		getGroupsAttributes().bind(getAggregateAttribute(), group);
	}
	
	public void bindResultAttribute(Attribute withAttribute) {
		getGroupsAttributes().bind(withAttribute, getResultAttribute());
	}
	
	public void bindResultAttribute(BindingGroup group) {
		getGroupsAttributes().bind(getResultAttribute(), group);
	}

	public boolean isResultAttribute(Attribute attribute) {
		if (attribute == getResultAttribute()) {
			return true;
		}
		return false;
	}
	
	public boolean canJoinWithExternal(Attribute attribute) {
		Attribute using = null;
		// An attribute that does not belong to this entity can always be joined. One that does
		// belong can be joined unless it is the aggregate attribute or a group-by attribute.
		if (getAttributes().contains(attribute)) {
			using = attribute;
		}
		if (using != null) {
			return using != getAggregateAttribute() && !getGroupByAttributes().contains(using);
		}
		return true;
	}

	public Attribute getResultAttribute() {
		return resultAttribute;
	}

	public void setResultAttribute(Attribute resultAttribute) {
		this.resultAttribute = resultAttribute;
	}
	
	public boolean canAggregateOrGroupByAttribute(Attribute attribute) {
		// The aggregate attribute, the guards and Result can never be aggregated or grouped by.
		if (getAggregateAttribute() == attribute) {
			return false;
		}
		if (isGuard(attribute)) {
			return false;
		}
		if (isResultAttribute(attribute)) {
			return false;
		}
		
		// Every attribute bound with this one must also belong to this entity, otherwise it is
		// rejected.
		List<Attribute> attrs = getGroupsAttributes().getAttributesOfTheSameGroup(attribute);
		for (Attribute attr : attrs) {
			if (!getAttributes().contains(attr)) {
				return false;
			}
		}
		return true;
	}
	
	public boolean isAggregateOrGroupByAttribute(Attribute attribute) {
		// Only the aggregate attribute and the group-by attributes stay in this list, so only they
		// are accepted.
		List<Attribute> attrs = new ArrayList<Attribute>(getLocalAttributes());
		attrs.remove(getResultAttribute());
		attrs.remove(getLowerGuard());
		attrs.remove(getUpperGuard());
		return attrs.contains(attribute);
	}
	
	public List<Attribute> getAggregatableAttributes() {
		List<Attribute> attrs = new LinkedList<Attribute>(getAttributes());
		for (Iterator<Attribute> it = attrs.listIterator(); it
				.hasNext();) {
			Attribute a = it.next();
			if (!canAggregateOrGroupByAttribute(a)) {
				it.remove();
			}
		}
		return attrs;
	}
	
	public boolean isAttributeBoundInGroupBy(Attribute attribute) {
		// Returns true when any group-by attribute shares a binding group with the given
		// attribute.
		List<Attribute> boundAttrs = getGroupsAttributes().getAttributesOfTheSameGroup(attribute);
		for (Iterator<Attribute> itGroup = getGroupByAttributes().listIterator(); itGroup.hasNext();) {
			if (boundAttrs.contains(itGroup.next())) {
				return true;
			}
		}
		return false;
	}

}
