/*
 * Fills an outline tree from the visual expressions of a visual program model, taking only those
 * that are rule entities and adding each rule's head and body elements to the tree's buffer before
 * rebuilding it. When built with a Program, visualModel stays null and buildTree does nothing.
 */
package it.cynotro.mat.aspide.closed.gui.outline.asp;

import it.cynotro.mat.aspide.closed.gui.outline.CannotPlaceOutlineElementsException;
import it.cynotro.mat.aspide.closed.gui.outline.OutlineTree;
import it.cynotro.mat.aspide.closed.gui.outline.OutlineTreeElement;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.Entity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.PredicateEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.RuleEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.VisualProgramModel;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.visual.model.VisualExpression;
import it.cynotro.mat.dlv.program.Program;

import java.util.ArrayList;
import java.util.List;

public class ExpressionsTreeBuilder implements ProgramTreeBuilder {
	Program program = null;
	VisualProgramModel visualModel = null;
	OutlineTree outlineTree = new OutlineTree();
	OutlineTreeElement predicatesElement = null;
	List<String> insertedPredicates = new ArrayList<String>();

	public ExpressionsTreeBuilder(Program program) {
		this.program = program;
	}
	
	public ExpressionsTreeBuilder(VisualProgramModel visualModel) {
		this.visualModel = visualModel;
	}
	
	@Override
	public void buildTree() {
		if(visualModel != null)
			buildTreeWithVisualModel();
	}
	
	private void buildTreeWithVisualModel() {
		// Empties the buffer so update, which first removes every child of the root, rebuilds only
		// from the elements added in this pass.
		outlineTree.clearBuffer();
		for(VisualExpression expr : visualModel.getProgram().getVisualExpressions()) {
			if(expr instanceof RuleEntity) {
				RuleEntity rule = (RuleEntity)expr;
				List<OutlineTreeElement> elems = BuildingUtils.buildRule(rule);
				
				for(OutlineTreeElement el : elems) {
					if(rule.getHead().containsEntity((Entity)el.getElement()) &&
							el.getElement() instanceof PredicateEntity) {
						
						if(predicatesElement == null)
							predicatesElement = new OutlineTreeElement(GuiAbstractManager.getIcon("PREDICATES_TREE_ICON"), "Predicates", "Predicates");
						
					}
					outlineTree.addElementInBuffer(el);
				}
			}
		}

		// If an element's parent is not buffered, update has still placed the rest before
		// throwing, so the tree shows the placeable part and the failure is only printed.
		try {
			outlineTree.update();
		}
		catch (CannotPlaceOutlineElementsException e) {
			e.printStackTrace();
		}
	}
	

	@Override
	public OutlineTree getBuiltTree() {
		return null;
	}

	
}
