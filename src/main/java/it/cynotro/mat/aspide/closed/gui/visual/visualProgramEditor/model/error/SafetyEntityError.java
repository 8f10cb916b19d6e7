/*
 * Reports unsafe attributes of an entity and words its message from the attributes collected
 * through the add methods.
 */
package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.error;

import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.Attribute;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.Entity;
import it.cynotro.mat.dlv.program.ProgramExpression;
import it.cynotro.mat.dlv.program.error.SafetyError;

import java.util.ArrayList;
import java.util.List;

public class SafetyEntityError extends EntityError<SafetyError> {
	
	/**
	 * Starts empty and accepts duplicates; getNotSafeAttributes returns this live list.
	 */
	List<Attribute> notSafeAttributes;
	
	public SafetyEntityError(Entity entity, SafetyError errorInstance) {
		this(entity, errorInstance, null, null);
	}
	
	public SafetyEntityError(Entity entity, SafetyError errorInstance, ProgramExpression dlvBuilder, Entity entityBuilt) {
		super(entity, errorInstance, dlvBuilder, entityBuilt);
		notSafeAttributes = new ArrayList<Attribute>();
	}
	
	public SafetyError getErrorInstance() {
		return super.getErrorInstance();
	}
	
	public void setErrorInstance(SafetyError errorInstance) {
		super.setErrorInstance(errorInstance);
	}
	
	/**
	 * With no attributes the superclass message is used. With one attribute named X in an entity
	 * named E, the message is "The attribute 'X' of the Entity 'E' is not safe.". With two
	 * attributes whose getNameWithHeadEntityName values are a and b, it is "The attributes ( a b )
	 * are not safe.".
	 */
	public String getMessage() {
		if(notSafeAttributes.size()>0) {
			if(notSafeAttributes.size()==1) {
				return "The attribute '"+notSafeAttributes.get(0).getName()+"' of the Entity '"+(notSafeAttributes.get(0).getMyEntity()).getName()+"' "+
						"is not safe.";
			} else {
				String message="The attributes (";
				for(Attribute attr:notSafeAttributes) {
					message=message+" "+attr.getNameWithHeadEntityName();
				}
				message=message+" ) are not safe.";
				return message;
			}
		}
		return super.getMessage();
	}

	public List<Attribute> getNotSafeAttributes() {
		return notSafeAttributes;
	}

	public void addNotSafeAttribute(Attribute notSafeAttribute) {
		notSafeAttributes.add(notSafeAttribute);
	}

	public void addNotSafeAttributes(List<Attribute> unsafeAttributes) {
		for(Attribute attr:unsafeAttributes)
			addNotSafeAttribute(attr);
	}
}
