/*
 * A composed entity that can also act as a head of a DisjunctiveEntity. While that link is set,
 * the bindings, projection, assigned name, attribute groups and head static values are read from
 * or written to the disjunctive entity. Heads sharing it therefore see one set of groups and
 * values. Attribute removal and setting head static values act both locally and on the disjunctive
 * entity.
 */
package it.cynotro.mat.aspide.closed.visual.model.program;

import it.cynotro.mat.aspcore2.program.ChoiceRule;
import it.cynotro.mat.aspide.closed.visual.model.program.support.GroupsListAttributes;

import java.util.Iterator;

public class NormalEntity extends ComposedEntity  {

	private ChoiceRule choice = null;

	private DisjunctiveEntity myDisjunctiveEntity = null;

	
	public NormalEntity() {
		super();
	}
	
	public NormalEntity(String predicateName)
	{
		super(predicateName);
	}
	
	/**
	 * Copies the name and rebuilds each attribute with this entity as owner; associations and
	 * flags of the source are not taken over.
	 */
	public NormalEntity(Entity fromEntity)
	{
		super(fromEntity.getName());
		for (Attribute attribute : fromEntity.getAttributes()) {
			addAttribute(new Attribute(this, attribute));
		}
	}

	/**
	 * Starts with the default name "A Predicate".
	 */
	public NormalEntity(DisjunctiveEntity myDisjunctiveEntity){
		super("A Predicate");
		this.myDisjunctiveEntity = myDisjunctiveEntity;
	}
	
	public ChoiceRule getChoiceRule() {
		return choice;
	}

	public void setChoiceRule(ChoiceRule choice) {
		this.choice = choice;
	}

	public NormalEntity(String predicateName, DisjunctiveEntity myDisjunctiveEntity)
	{
		super(predicateName);
		this.myDisjunctiveEntity = myDisjunctiveEntity;
	}
	
	public DisjunctiveEntity getMyDisjunctiveEntity() {
		return myDisjunctiveEntity;
	}


	public void setMyDisjunctiveEntity(DisjunctiveEntity myDisjunctiveEntity) {
		this.myDisjunctiveEntity = myDisjunctiveEntity;
	}
	
	
	/**
	 * Because Entity.removeAttribute(int) routes through this method, removals by index also reach
	 * the disjunctive entity.
	 */
	public void removeAttribute(Attribute attribute)
	{
		super.removeAttribute(attribute);
		if (myDisjunctiveEntity!=null) myDisjunctiveEntity.removeAttribute(attribute);
	}
	
	public String getCommaBindings(Attribute attribute, boolean identify) {
		if (getMyDisjunctiveEntity()!=null) return getMyDisjunctiveEntity().getCommaBindings(attribute, identify);
		else return super.getCommaBindings(attribute, identify);
	}
	
	public void clearBinding(Attribute attribute) {
		if (getMyDisjunctiveEntity()!=null) getMyDisjunctiveEntity().clearBinding(attribute);
		else super.clearBinding(attribute);
	}
	
	public void projectAttribute(Attribute attribute, Attribute onAttribute) {
		if (getMyDisjunctiveEntity()!=null) getMyDisjunctiveEntity().projectAttribute(attribute, onAttribute);
		else super.projectAttribute(attribute, onAttribute);
	}
	
	public void setAssignedName(String name) {
		if (getMyDisjunctiveEntity()!=null) getMyDisjunctiveEntity().setAssignedName(name);
		else super.setAssignedName(name);
	}	
	
	public boolean isCollapsed() {
		return super.isCollapsed();
	}
	
	public GroupsListAttributes getGroupsAttributes() {
		if (getMyDisjunctiveEntity()!=null) return getMyDisjunctiveEntity().getGroupsAttributes();
		else return super.getGroupsAttributes();
	}
	
	/**
	 * Writes both locally and to the disjunctive entity, while the getter reads only from the
	 * disjunctive entity when one is linked.
	 */
	public void setHeadStaticValue (Attribute attribute, String value) {
		super.setHeadStaticValue(attribute, value);
		if (myDisjunctiveEntity!=null) myDisjunctiveEntity.setHeadStaticValue(attribute, value);
	}

	public String getHeadStaticValue (Attribute attribute) {
		if (getMyDisjunctiveEntity()!=null) return getMyDisjunctiveEntity().getHeadStaticValue(attribute);
		else return super.getHeadStaticValue(attribute);
	}
	
	
	/**
	 * Only top-level heads of a disjunctive entity are numbered, by counting the earlier heads
	 * with the same name. For heads p, q, p, the first stays "p" and the third becomes "p_1".
	 * Entities with a parent return the plain name, skipping the sibling counting of Entity.
	 */
	public String getIdentityName() {
		if (parentEntity==null) { //Se sono al primo livello
			if (myDisjunctiveEntity==null) {
				return getName();
			} else { // Se ho un disjunctive padre
				boolean reachedMySelf = false;
				int counterSameName = 0;
				Iterator iterator = myDisjunctiveEntity.getHead().iterator(); 
				while (iterator.hasNext() && !reachedMySelf) {
					NormalEntity headEnt = (NormalEntity)iterator.next();
					if (headEnt==this) {
						reachedMySelf = true;
					} else {
						if (headEnt.name.equals(name)) ++counterSameName;
					}
				}
				if (counterSameName>0) return getName()+"_"+counterSameName;
				else return getName();
			}
		} else return getName();
		
	}
	
}
