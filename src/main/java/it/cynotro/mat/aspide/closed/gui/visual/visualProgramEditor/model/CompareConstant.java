/*
 * Holds a comparison of an attribute against constant text, with public fields and "=" as the
 * default operator.
 */
package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model;

public class CompareConstant implements Cloneable {
	
	public Attribute attribute;
	public String constantValue;
	public String compare;
	
	public CompareConstant(Attribute attribute,String constantValue){
		this(attribute,"=",constantValue);
	}
	
	public CompareConstant(Attribute attribute, String compare,String constantValue){
		this.attribute = attribute;
		this.compare = compare;
		this.constantValue = constantValue;
	}
	
	/**
	 * Attributes match by identity through Attribute.equals, while operator and constant compare
	 * as exact strings; a null field on this side throws NullPointerException.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof CompareConstant){
			CompareConstant comp = (CompareConstant)obj;
			
			return 
				attribute.equals(comp.attribute) && 
				compare.equals(comp.compare) &&
				constantValue.equals(comp.constantValue);
		}
		return false;
	}
	
	/**
	 * Shallow copy: the clone shares the same Attribute instance.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

}
