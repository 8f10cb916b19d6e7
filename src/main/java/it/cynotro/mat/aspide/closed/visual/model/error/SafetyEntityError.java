/*
 * Safety error on an entity that also collects the attributes found unsafe, and builds its message
 * from them once any are added. With none collected, the inherited message is used.
 */
package it.cynotro.mat.aspide.closed.visual.model.error;

import it.cynotro.mat.aspide.closed.external.visual.building.builders.DlvBuilder;
import it.cynotro.mat.aspide.closed.visual.model.program.Attribute;
import it.cynotro.mat.aspide.closed.visual.model.program.ComposedEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.Entity;
import it.cynotro.mat.dlv.program.error.SafetyError;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SafetyEntityError extends EntityError<SafetyError>{

	/**
	 * Kept in insertion order; getNotSafeAttributes returns this list itself, so changes made
	 * through it show up in the message.
	 */
	List<Attribute> notSafeAttributes = new ArrayList<Attribute>();
	
	public SafetyEntityError(Entity badEntity, SafetyError errorInstance) {
		this(badEntity,errorInstance,null,null);
	}

	public SafetyEntityError(Entity badEntity, SafetyError errorInstance, DlvBuilder dlvBuilder, Entity entityBuilt) {
		super(badEntity, errorInstance, dlvBuilder, entityBuilt);
	}
	
	@Override
	public SafetyError getErrorInstance() {
		return super.getErrorInstance();
	}
	
	@Override
	public void setErrorInstance(SafetyError errorInstance) {
		super.setErrorInstance(errorInstance);
	}
	
	@Override
	public String getMessage(){
		if(notSafeAttributes.size() > 0){
			
			if(notSafeAttributes.size() == 1){
				
				// A single attribute is named together with its own entity.
				return "The attribute '" + notSafeAttributes.get(0).getName() + "' of the Entity '" + notSafeAttributes.get(0).getMyEntity().getName()+"' " +
						"is not safe.";
			}
						
			// Several attributes are listed with their head entity names, each after a space, e.g.
			// X and Y give "The attributes ( X Y ) are not safe.".
			String message = "The attributes (";
			for(Attribute attr:notSafeAttributes){
				message = message + " " + attr.getNameWithHeadEntityName(); 
			}
			message = message + " ) are not safe.";
			return message;
		}
		
		return super.getMessage();
	}

	/**
	 * @return the notSafeAttributes
	 */
	public List<Attribute> getNotSafeAttributes() {
		return notSafeAttributes;
	}

	/**
	 * @param notSafeAttribute The not safe attribute to add
	 */
	public void addNotSafeAttribute(Attribute notSafeAttribute) {
		// Each call appends, so adding the same attribute twice counts it twice and switches the
		// message to the plural form.
		notSafeAttributes.add(notSafeAttribute);
		if(getBadElement() instanceof ComposedEntity){
			ComposedEntity compEnt = (ComposedEntity)getBadElement();
			List<Entity> useEntities = new LinkedList<Entity>();
			useEntities.add(notSafeAttribute.getMyEntity());
			if(notSafeAttribute.getMyEntity().getMyAggregateEntity()!=null)
				useEntities.add(notSafeAttribute.getMyEntity().getMyAggregateEntity());
		}
	}
	
	/**
	 * Adds through addNotSafeAttribute one by one, keeping the argument's order in the message.
	 */
	public void addNotSafeAttributes(List<Attribute> notSafeAttributes){
		for(Attribute attr:notSafeAttributes){
			addNotSafeAttribute(attr);
		}
		
	}
		
}
