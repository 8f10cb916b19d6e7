/*
 * Represents an arithmetic built-in as a comparison fixed to "=": the inherited left attribute is
 * renamed Result, the right one First Operand, and an extra attribute holds the Second Operand, so
 * the three read as Result = First Operand op Second Operand in that order.
 */
package it.cynotro.mat.aspide.closed.visual.model.program;

import java.util.LinkedList;
import java.util.List;

public class ArithmeticEntity extends CompareEntity {
	
public static final String SUM = "+";
public static final String SUB = "-";
public static final String PROD = "*";
public static final String DIV = "/";

private String operation;

private Attribute secondRightAttribute;

	/**
	 * The operation string is stored as given and only the four constants are recognised later.
	 */
	public ArithmeticEntity(String operation) {
		super("=");
		this.operation = operation;

		this.secondRightAttribute = new Attribute(this);
		leftAttribute.setName("Result");
		rightAttribute.setName("First Operand");
		this.secondRightAttribute.setName("Second Operand");
		
	}

	public List<Attribute> getAttributes(){
		List<Attribute> attrs = new LinkedList<Attribute>();

		attrs.add(leftAttribute);
		attrs.add(rightAttribute);
		attrs.add(secondRightAttribute);
		
		return attrs;
	}

	/**
	 * Maps the four known operators to their symbol; any other operation, e.g. "%", gives null.
	 */
	public String getName() {
		
		if(ArithmeticEntity.SUM.equals(operation)){
			return "+";
		}
		
		if(ArithmeticEntity.SUB.equals(operation)){
			return "-";
		}
		
		if(ArithmeticEntity.PROD.equals(operation)){
			return "*";
		}
		if(ArithmeticEntity.DIV.equals(operation)){
			return "/";
		}
		return null;		
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public Attribute getResult(){
		return leftAttribute;
	}
	
	public Attribute getFirstOperand(){	
		return rightAttribute;
	}
	
	public Attribute getSecondOperand(){	
		return secondRightAttribute;
	}
	
	/**
	 * Shows the entity's assigned name, not the operator.
	 */
	public String toString(){
		
		return getAssignedName();
	
	}
	
}
