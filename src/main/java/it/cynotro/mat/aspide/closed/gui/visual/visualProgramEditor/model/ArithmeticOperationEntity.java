/*
 * Binary operation entity built from an arithmetic expression, with an optional Result attribute.
 * buildArithmeticOperation takes the expression's first two nested entities, uses the first one's
 * right connective as the operator, and records the two entities as the values of the operation's
 * first two attributes in the enclosing rule's groups. An expression with fewer than two children
 * gives null.
 */
package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model;

import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.VisualUtils;

import java.util.ArrayList;
import java.util.List;

public class ArithmeticOperationEntity extends OperationEntity {
	
	private Attribute resultAttribute;
	
	boolean showResult = false;
	
	public static ArithmeticOperationEntity buildArithmeticOperation(ArithmeticEntity arithmeticEntity) {
		if (arithmeticEntity.getEntities().size() > 1) {
			GroupsListAttributes groups = VisualUtils.getRuleEntity(arithmeticEntity).getGroupsAttributes();
			/* La connettiva dell'operazione e' la stessa del primo dei due elementi in arith */
			ArithmeticOperationEntity opEntity = new ArithmeticOperationEntity(arithmeticEntity.getEntities().get(0).getRightConnective());
			opEntity.setStructureEntity(arithmeticEntity);
			// Indices 0 and 1 are the operands here because a new entity has showResult false, so
			// Result is not yet at index 0.
			groups.setEntityValue(opEntity.getAttributes().get(0), arithmeticEntity.getEntities().get(0));
			groups.setEntityValue(opEntity.getAttributes().get(1), arithmeticEntity.getEntities().get(1));
			return opEntity;
		}
		return null;
	}

	public ArithmeticOperationEntity(BindAssociation.TypeConnective operation) {
		super ( operation);
		resultAttribute = new Attribute(this);
		resultAttribute.setName("Result");
	}
	
	public void setShowResult(boolean showResult) {
		this.showResult = showResult;
	}
	
	public boolean isShowResult() {
		return showResult;
	}
	
	public Attribute getResultAttribute() {
		return resultAttribute;
	}
	
	@Override
	public List<Attribute> getAttributes() {
		List<Attribute> attrs = new ArrayList<Attribute>();
		// When Result is shown it is put first, which shifts every operand index by one.
		if (showResult) {
			attrs.add(resultAttribute);
		}
		attrs.addAll(super.getAttributes());
		return attrs;
	}

}
