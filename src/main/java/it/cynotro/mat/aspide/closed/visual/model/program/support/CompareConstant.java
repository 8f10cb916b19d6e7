package it.cynotro.mat.aspide.closed.visual.model.program.support;

/**
 * Class di supporto: fornisce il confronto tra un gruppo e un valore costante
 * 
 * 
 */
public class CompareConstant implements Cloneable {

	public int group;
	public String compare;
	public String constantValue;
	
	/** Costruttore:
	 * 
	 * @param group
	 * @param compare
	 * @param constantValue
	 */
	public CompareConstant(int group, String compare, String constantValue) {
		this.group = group;
		this.compare = compare;
		this.constantValue = constantValue;
	}

	public boolean equals(Object obj) {
		if (obj instanceof CompareConstant) {
			CompareConstant comp = (CompareConstant) obj;
			// compare and constantValue are compared by value. On this side they must be non-null.
			if (group == comp.group && compare.equals(comp.compare) && constantValue.equals(comp.constantValue))
				return true;
		}
		
		return false;
	}
	
	protected Object clone() throws CloneNotSupportedException {

		// The copy is shallow and shares the same strings.
		return super.clone();
	}	
}
