/*
 * Models one named, typed attribute of an Entity: a datatype that defaults to AnyDatatype, an
 * optional original datatype, and a flag that marks a generated default name. Names pass through
 * ProgramUtilities.getCleanedName only in setName, and so in the copying constructor; the other
 * constructors store them as given. equals goes by identity, while equalsProperties compares
 * content, and the qualified-name methods put a name form of the owning entity in front.
 */
package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model;

import it.cynotro.mat.aspide.closed.visual.model.utilities.ProgramUtilities;
import it.cynotro.mat.dlv.metainfo.datatype.AnyDatatype;
import it.cynotro.mat.dlv.metainfo.datatype.Datatype;

public class Attribute {

	public final static String DEFAULT_ATTRIBUTE_NAME = "attr";
	private Entity entity;
	private String name;
	private Datatype datatype;
	/**
	 * Stays null unless set; when either side of equalsProperties has one, the two must match.
	 */
	private Datatype originalDatatype = null;

	private boolean hasDefaultName = false;

	public Attribute(Entity entity) {
		this.entity = entity;
		// Derives the name from the owner's current attribute count without adding itself to the
		// owner: two existing entries give "Attr2".
		this.name = "Attr" + entity.getAttributes().size();
		datatype = AnyDatatype.getInstance();
	}

	public Attribute(Entity entity, String name) {
		this.entity = entity;
		this.name = name;
		datatype = AnyDatatype.getInstance();
	}
	
	public Attribute(Entity entity, Attribute attribute) {
		setEntity(entity);
		setName(attribute.getName());
		setHasDefaultName(attribute.hasDefaultName());
		
		// Datatypes are cloned so the copy can change them on its own; a
		// CloneNotSupportedException is only printed, and any datatype field not yet set stays
		// null.
		try {
			if(attribute.getDatatype()!=null)
				setDatatype(attribute.getDatatype().clone());
			
			if(attribute.getOriginalDatatype()!=null)
				setOriginalDatatype(attribute.getOriginalDatatype().clone());
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
	}

	

	/**
	 * Leaves entity null, so setEntity must be called before the qualified-name methods.
	 */
	public Attribute(String name) {
		this.name = name;
		datatype = AnyDatatype.getInstance();
	}

	public Attribute(Entity entity, String name, Datatype dataType) {
		this.entity = entity;
		this.name = name;
		datatype = dataType;
	}

	public Attribute(Entity entity, String name, Datatype dataType,
			Datatype originalDatatype) {
		this.entity = entity;
		this.name = name;
		datatype = dataType;
		this.originalDatatype = originalDatatype;
	}

	public boolean hasDefaultName() {
		return hasDefaultName;
	}

	public void setHasDefaultName(boolean hasDefaultName) {
		this.hasDefaultName = hasDefaultName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = ProgramUtilities.getCleanedName(name);
	}

	public Datatype getDatatype() {
		return datatype;
	}

	public void setDatatype(Datatype datatype) {
		this.datatype = datatype;
	}

	public Datatype getOriginalDatatype() {
		return originalDatatype;
	}

	public void setOriginalDatatype(Datatype originalDatatype) {
		this.originalDatatype = originalDatatype;
	}

	public Entity getEntity() {
		return entity;
	}

	public void setEntity(Entity entity) {
		this.entity = entity;
	}

	@Override
	public String toString() {
		return getName();
	}

	/**
	 * Only the same instance is equal, so list contains/remove and CompareConstant.equals match
	 * attributes by identity, never by name or type.
	 */
	@Override
	public boolean equals(Object obj) {

		if (this == obj)
			return true;

		return false;
	}

	/**
	 * This attribute's datatype must be non-null. The datatypes must be equal; the original
	 * datatypes are checked only if either side has one, and a null on this side then fails.
	 * Unless ignored, names compare case-insensitively, so "Age" matches "age".
	 */
	public boolean equalsProperties(Object obj,boolean ignoreAttributeName) {
		if (obj instanceof Attribute) {
			Attribute other = (Attribute) obj;
			if (this.getDatatype().equals(other.getDatatype())) {
				if(getOriginalDatatype()!=null || other.getOriginalDatatype()!=null){
					if(getOriginalDatatype()==null)
						return false;
					
					if(!getOriginalDatatype().equals(other.getOriginalDatatype()))
						return false;
				}
				if(!ignoreAttributeName){
					if(!this.getName().toLowerCase().equals(other.getName().toLowerCase()))
						return false;
				}
				
				return true;
			}
		}
		
		return false;
	}

	public Entity getMyEntity(){
		return entity;
	}
	
	public String getNameWithHeadEntityName() {
		return getMyEntity().getName() + "." + getName();
	}
	
	/**
	 * Uses the entity's identity name, so a second same-named predicate gives, for example,
	 * "p_1.age".
	 */
	public String getNameWithHeadEntityIdentityName() {
		return getMyEntity().getIdentityName() + "." + getName();
	}

	/**
	 * If the entity has no assigned name, string concatenation gives "null.age".
	 */
	public String getNameWithEntityName() {
		return getMyEntity().getAssignedName() + "." + getName();
	}

	
}
