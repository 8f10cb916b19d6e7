/*
 * Holds a comparison between two groups, with the operator kept as a string; equality also accepts
 * the mirrored form of the same comparison.
 */
package it.cynotro.mat.aspide.closed.visual.model.program.support;

import it.cynotro.mat.aspide.closed.visual.model.program.AttributesCompare;

/**
 * Classe di supporto: fornisce il confronto tra due gruppi
 * 
 * 
 */
public class CompareGroup implements Cloneable {
	
	public int firstGroup;
	public String compare;
	public int secondGroup;
	
	/** Costruotre
	 * 
	 * @param firstGroup
	 * @param compare
	 * @param secondGroup
	 */
	public CompareGroup(int firstGroup, String compare, int secondGroup) {
		this.firstGroup = firstGroup;
		this.compare = compare;
		this.secondGroup = secondGroup;
	}
	
	public boolean equals(Object obj) {
		if (obj instanceof CompareGroup) {
			CompareGroup comp = (CompareGroup) obj;
			if (firstGroup == comp.firstGroup && compare.equals(comp.compare) && secondGroup == comp.secondGroup)
				return true;
			// Mirrored match: for this 1 and 2, another with 2 and 1 is equal when reversing its
			// operator gives this operator.
			if (firstGroup == comp.secondGroup && compare.equals(AttributesCompare.reverseCompareType(comp.compare)) && secondGroup == comp.firstGroup)
				return true;
		}
		
		return false;
	}
	
	protected Object clone() throws CloneNotSupportedException {

		return super.clone();
	}		
}
