package it.cynotro.mat.aspide.closed.visual.model.program.support;

import it.cynotro.mat.aspide.closed.visual.model.program.Attribute;

/**
 * Rappresenta un untità Attributo
 * 
 * L'attributo è associato a un gruppo
 * 
 * 
 * 
 * 
 */
public class AttributeGroup implements Cloneable {

	/**
	 * L'attributo
	 */
	public Attribute attribute;
	/**
	 * Il gruppo che stabilisce la relazione tra attributi
	 */
	public int group;

	/**
	 * Costruotre
	 * @param attribute
	 * @param group
	 */
	public AttributeGroup(Attribute attribute, int group) {
		this.attribute = attribute;
		this.group = group;
	}

	protected Object clone() throws CloneNotSupportedException {
		// The copy is shallow, so it shares the same Attribute instance.
		return super.clone();
	}

	/**
	 * true se l'oggetto ha la stessa istanza di attributo e lo stesso gruppo
	 */
	public boolean equals(Object obj) {
		if (obj instanceof AttributeGroup) {
			AttributeGroup other = (AttributeGroup) obj;
			// The attribute is compared by identity, not by equals. An equal but distinct
			// Attribute does not match.
			if (attribute == other.attribute && group == other.group) {
				return true;
			}
		}

		return false;
	}

}
