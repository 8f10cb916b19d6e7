/*
 * Entity for a binary connective: its name is the text BindAssociation.resolveConnective gives for
 * the stored connective. Its two operand attributes are created once in the constructor with this
 * entity as owner, and are returned in first, second order.
 */
package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model;

import java.util.ArrayList;
import java.util.List;

public class OperationEntity extends Entity {
	private BindAssociation.TypeConnective operation;
	private Attribute firstAttribute;
	private Attribute secondAttribute;
	
	@Override
	public String getName() {
		return BindAssociation.resolveConnective(operation);
	}
	
	public OperationEntity(BindAssociation.TypeConnective operation)
	{
		super();
		this.operation=operation;
		firstAttribute= new Attribute(this);
		firstAttribute.setName("FirstOperand");
		secondAttribute= new Attribute(this);
		secondAttribute.setName("SecondOperand");
	}

	@Override
	public List<Attribute> getAttributes() {
		// A new list is built on each call, so callers cannot add or remove operands through it.
		List<Attribute> attrs= new ArrayList<Attribute>();
		attrs.add(firstAttribute);
		attrs.add(secondAttribute);
		return attrs;
	}

	public BindAssociation.TypeConnective getOperation() {
		return operation;
	}

	public void setOperation(BindAssociation.TypeConnective operation) {
		this.operation = operation;
	}

}
