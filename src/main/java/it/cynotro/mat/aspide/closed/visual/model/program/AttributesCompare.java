/*
 * Holds one comparison: a first attribute, an operator string and a second element that is either
 * another attribute or constant text. equals treats two comparisons as the same when they match
 * directly or when both sides are attributes and one is the mirror of the other, using
 * reverseCompareType to flip the operator.
 */
package it.cynotro.mat.aspide.closed.visual.model.program;

import java.util.ArrayList;
import java.util.List;

public class AttributesCompare {
	
	public static String COMPARE_EQUALS = "=";
	public static String COMPARE_GREATER = ">";
	public static String COMPARE_GREATER_EQUALS = ">=";
	public static String COMPARE_LESS = "<";
	public static String COMPARE_LESS_EQUALS = "<=";
	public static String COMPARE_NOT_EQUALS1 = "!=";
	public static String COMPARE_NOT_EQUALS2 = "<>";

	private Attribute firstAttribute = null;
	/**
	 * Must be an Attribute or a String; equals casts anything else to String.
	 */
	private Object secondElement = null; // String o Attribute
	private String type = null;
	
	public AttributesCompare() {
		
	}
	
	public AttributesCompare(Attribute firstAttribute) {
		this.firstAttribute = firstAttribute;
	}
	
	public AttributesCompare(Attribute firstAttribute, String type, Object secondElement) {
		this.firstAttribute = firstAttribute;
		this.type = type;
		this.secondElement = secondElement;
	}

	public Attribute getFirstAttribute() {
		return firstAttribute;
	}

	public void setFirstAttribute(Attribute firstAttribute) {
		this.firstAttribute = firstAttribute;
	}

	public Object getSecondElement() {
		return secondElement;
	}

	public void setSecondElement(Object secondElement) {
		this.secondElement = secondElement;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	/**
	 * Both objects need all three fields non-null, or the answer is false.
	 */
	public boolean equals(Object obj){
		AttributesCompare compare;
		if ((obj!=null)&&(obj instanceof AttributesCompare)){
			compare = (AttributesCompare)obj;
			
			if ((getFirstAttribute()!=null)&&(getType()!=null)&&(getSecondElement()!=null)
					&&(compare.getFirstAttribute()!=null)&&(compare.getType()!=null)&&(compare.getSecondElement()!=null)){
				
				Attribute a1 = getFirstAttribute();
				String t1 = getType().trim();
				// Constant text is trimmed, so " 5" and "5" compare equal; another type would fail
				// the cast with ClassCastException.
				Object c1 = (getSecondElement() instanceof Attribute ? (Attribute)getSecondElement() : ((String)getSecondElement()).trim());
				
				Attribute a2 = compare.getFirstAttribute();
				String t2 = compare.getType().trim();
				Object c2 = (compare.getSecondElement() instanceof Attribute ? (Attribute)compare.getSecondElement() : ((String)compare.getSecondElement()).trim());
				
				// Direct match: same first attribute by identity, same trimmed operator, and
				// second elements of the same class that are equal.
				if (a1.equals(a2)&&t1.equals(t2)&&c1.getClass().equals(c2.getClass())&&c1.equals(c2)){
					return true;
				}
				else if ((c1 instanceof Attribute)&&((c2 instanceof Attribute))&&a1.equals(c2)&&t1.equals(AttributesCompare.reverseCompareType(t2))&&c1.equals(a2)){
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Operators offered for selection; the "<>" spelling is left out.
	 */
	public static List<String> getCompareTypes(){
		List<String> types = new ArrayList<String>();
		
		types.add(AttributesCompare.COMPARE_EQUALS);
		types.add(AttributesCompare.COMPARE_GREATER);
		types.add(AttributesCompare.COMPARE_LESS);
		types.add(AttributesCompare.COMPARE_GREATER_EQUALS);
		types.add(AttributesCompare.COMPARE_LESS_EQUALS);
		types.add(AttributesCompare.COMPARE_NOT_EQUALS1);
		
		return types;
	}
	
	/**
	 * Flips only the four ordering operators; =, != and <> come back unchanged, and null input
	 * throws NullPointerException.
	 */
	public static String reverseCompareType(String compareType){
		String toReturn = compareType;
		
		if (compareType.equals(COMPARE_GREATER)){
			toReturn = COMPARE_LESS;
		}
		else if (compareType.equals(COMPARE_GREATER_EQUALS)){
			toReturn = COMPARE_LESS_EQUALS;
		}
		else if (compareType.equals(COMPARE_LESS)){
			toReturn = COMPARE_GREATER;
		}
		else if (compareType.equals(COMPARE_LESS_EQUALS)){
			toReturn = COMPARE_GREATER_EQUALS;
		}
		
		return toReturn;
	}
	
	public String reverseCompareType(){
		return reverseCompareType(type);
	}
}
