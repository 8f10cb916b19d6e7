/*
 * Fills one outline tree with every rule of a visual program model, each as a head node with its
 * body entities as children. The tree is created with the builder and returned by getBuiltTree, so
 * a panel can hold it before buildTree fills it; each buildTree call clears the buffer and
 * rebuilds. Built with a Program, buildTree does nothing because visualModel stays null.
 */
package it.cynotro.mat.aspide.closed.gui.outline.asp;

import it.cynotro.mat.aspide.closed.gui.outline.CannotPlaceOutlineElementsException;
import it.cynotro.mat.aspide.closed.gui.outline.OutlineTree;
import it.cynotro.mat.aspide.closed.gui.outline.OutlineTreeElement;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.RuleEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.VisualProgramModel;
import it.cynotro.mat.dlv.program.Program;

import java.util.List;

public class RulesTreeBuilder implements ProgramTreeBuilder {
	Program program = null;
	VisualProgramModel visualModel = null;
	OutlineTree outlineTree = new OutlineTree();

	public RulesTreeBuilder(Program program) {
		this.program = program;
	}
	
	public RulesTreeBuilder(VisualProgramModel visualModel) {
		this.visualModel = visualModel;
	}
	
	@Override
	public void buildTree() {
		if(visualModel != null)
			buildTreeWithVisualModel();
	}
	
	private void buildTreeWithVisualModel() {
		outlineTree.clearBuffer();
		for(RuleEntity ruleEnt : visualModel.getProgram().getRules()) {
			List<OutlineTreeElement> elems = BuildingUtils.buildRule(ruleEnt);
			
			for(OutlineTreeElement el : elems) {
				outlineTree.addElementInBuffer(el);
			}
		}

		try {
			// An element whose parent is not buffered is left out; the exception is printed and
			// the elements already placed stay shown.
			outlineTree.update();
		}
		catch (CannotPlaceOutlineElementsException e) {
			e.printStackTrace();
		}
	}

	@Override
	public OutlineTree getBuiltTree() {
		return outlineTree;
	}

	
}
