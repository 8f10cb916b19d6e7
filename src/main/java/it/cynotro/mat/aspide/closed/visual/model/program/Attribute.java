/*
 * Represents a named, typed variable owned by an entity, with an optional original datatype and
 * evaluation flags. Every setter except setMyEntity calls notifyObservers on the owning entity, so
 * an owner must be set before the others are used. The name setter also passes the value through
 * ProgramUtilities.getCleanedName. equals compares by identity, while equalsProperties compares
 * datatype, original datatype and, optionally, the name.
 */
package it.cynotro.mat.aspide.closed.visual.model.program;

import it.cynotro.mat.aspide.closed.visual.model.utilities.ProgramUtilities;
import it.cynotro.mat.dlv.metainfo.datatype.AnyDatatype;
import it.cynotro.mat.dlv.metainfo.datatype.Datatype;

public class Attribute {
	
	public static final String DEFAULT_ATTRIBUTE_NAME = "attr";
	private Entity myEntity;
	private String name;
	private Datatype datatype;
	private Datatype originalDatatype = null;
	
	boolean valutated=false;
	boolean partlyValutated=false;
	boolean forcedValutated=false;
	
	/**
	 * The name is the default prefix plus the entity's counter value, e.g. 4 gives "attr4", stored
	 * without cleaning.
	 */
	public Attribute(Entity myEntity){
		this.myEntity = myEntity;
		
		this.name = DEFAULT_ATTRIBUTE_NAME+myEntity.getCounterNewAttribute();
		this.datatype = AnyDatatype.getInstance();
	}
	
	/**
	 * setMyEntity must run first because setName, setDatatype and setOriginalDatatype notify the
	 * owner; the name is cleaned on the way in.
	 */
	public Attribute(Entity myEntity, Attribute attribute){
		setMyEntity(myEntity);
		setName(attribute.getName());
		setDatatype(attribute.getDatatype());
		
		setOriginalDatatype(attribute.getOriginalDatatype());
	}
	
	/**
	 * Leaves the owner null, so any notifying setter would throw NullPointerException until
	 * setMyEntity is called.
	 */
	public Attribute(String name){
		this.name = name;
		this.datatype = AnyDatatype.getInstance();
	}
	
	/**
	 * Assigns fields directly: the name is not cleaned and no observers are notified.
	 */
	public Attribute(Entity myEntity, String name, Datatype type){
		this.myEntity = myEntity;
		this.name = name;
		this.datatype = type;
	}
	
	public Attribute(Entity myEntity, String name, Datatype type, Datatype originalDatatype){
		this.myEntity = myEntity;
		this.name = name;
		this.datatype = type;
		this.originalDatatype = originalDatatype;
	}

	public boolean isPartlyValutated() {
		return partlyValutated;
	}
	
	public void setPartlyValutated(boolean partlyValutated) {
		this.partlyValutated = partlyValutated;
		getMyEntity().notifyObservers();
	}

	public boolean isValutated() {
		return valutated;
	}

	public void setValutated(boolean valutated) {
		this.valutated = valutated;
		getMyEntity().notifyObservers();
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = ProgramUtilities.getCleanedName(name);
		getMyEntity().notifyObservers();
	}
	
	public Datatype getDatatype() {
		return datatype;
	}

	public void setDatatype(Datatype datatype) {
		this.datatype = datatype;
		getMyEntity().notifyObservers();
	}

	public Datatype getOriginalDatatype() {
		return originalDatatype;
	}

	public void setOriginalDatatype(Datatype datatype) {
		this.originalDatatype = datatype;
		getMyEntity().notifyObservers();
	}
	
	public Entity getMyEntity() {
		return myEntity;
	}

	public void setMyEntity(Entity myEntity) {
		this.myEntity = myEntity;
	}
	
	public String toString(){
		return getName();
	}
	
	public String getNameWithHeadEntityName(){
		return getMyEntity().getName() + "." + getName();
	}
	
	public String getNameWithHeadEntityIdentityName(){
		return getMyEntity().getIdentityName() + "." + getName();
	}
	
	public String getNameWithEntityName(){
		return getMyEntity().getAssignedName() + "." + getName();
	}
	
	/**
	 * Identity only, so two attributes with equal properties are still different here.
	 */
	public boolean equals(Object obj){
		if (this==obj) {
			return true;
		}
		
		return false;	
	}
	
	public boolean equalsProperties(Object obj, boolean ignoreAttributeName){
		
		Attribute attribute;
		if (obj instanceof Attribute) {
			attribute = (Attribute)obj;
			
			// Verifica tipo interno
			if (!getDatatype().equals(attribute.getDatatype())){
				return false;
			}
			
			// Verifica tipi originali
			if (!((getOriginalDatatype()==null)&&(attribute.getOriginalDatatype()==null))){
				if (getOriginalDatatype()==null){
					return false;
				}
				else if (!getOriginalDatatype().equals(attribute.getOriginalDatatype())){
					return false;
				}
			}
			
			// Verifica nome solo se non dichiarato diversamente
			if (!ignoreAttributeName){
				// Case-insensitive, e.g. "Age" and "age" match.
				if (!getName().toLowerCase().equals(attribute.getName().toLowerCase())){
					return false;
				}
			}
			
			return true;
		}
		
		return false;
	}
}
