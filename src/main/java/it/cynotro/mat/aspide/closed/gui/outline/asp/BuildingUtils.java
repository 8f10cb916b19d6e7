/*
 * Turns a rule entity into outline elements: a head element holding the rule's head and one
 * predicate-icon child per body entity, linked both ways through setParent and addChild. buildRule
 * returns the head first, then the body elements in body order, and the tree builders put that
 * list into the outline buffer.
 */
package it.cynotro.mat.aspide.closed.gui.outline.asp;

import it.cynotro.mat.aspide.closed.gui.outline.OutlineTreeElement;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.VisualUtils;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.Entity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.LogicTopBottomEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.QueryElementEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.RuleEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.StructureEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.WeakConstraintEntity;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;

import java.util.ArrayList;
import java.util.List;

public class BuildingUtils {
	
	public static List<OutlineTreeElement> buildRule(RuleEntity ruleEntity) {
		List<OutlineTreeElement> elements = new ArrayList<OutlineTreeElement>();
		
		OutlineTreeElement head = buildHead(ruleEntity.getHead());
		elements.add(head);
		
		// Body children get the text of the entity's toString and keep the entity itself as their
		// element, which the expressions builder later checks against the head.
		for(Entity bodyEnt : ruleEntity.getBody().getEntities()) {
			OutlineTreeElement bodyElement = new OutlineTreeElement(GuiAbstractManager.getIcon("PREDICATE_TREE_ICON"), bodyEnt.toString(), bodyEnt);
			bodyElement.setParent(head);
			head.addChild(bodyElement);
			
			elements.add(bodyElement);
		}
		
		return elements;
	}
	
	public static OutlineTreeElement buildHead(StructureEntity headEnt) {
		OutlineTreeElement head = new OutlineTreeElement(GuiAbstractManager.getIcon("RULE_TREE_ICON"), VisualUtils.removeExternalBrackets(headEnt.toString()), headEnt);
		
		// Only a head with exactly one entity gets a special icon: a weak constraint is tested
		// before isBottom, so it gets the weak icon; another LogicTopBottomEntity gets the
		// constraint icon when isBottom is true, a query element gets the query icon, and
		// everything else, including a LogicTopBottomEntity that is not bottom, keeps the rule
		// icon.
		if(headEnt.getEntities().size() == 1) {
			Entity ent = headEnt.getEntities().get(0);
			if(ent instanceof LogicTopBottomEntity) {
				if(ent instanceof WeakConstraintEntity)
					head.setIcon(GuiAbstractManager.getIcon("WEAK_TREE_ICON"));
				else if(((LogicTopBottomEntity)headEnt.getEntities().get(0)).isBottom())
					head.setIcon(GuiAbstractManager.getIcon("CONSTRAINT_TREE_ICON"));
			}
			else if(ent instanceof QueryElementEntity) {
				head.setIcon(GuiAbstractManager.getIcon("QUERY_TREE_ICON"));
			}
		}
		
		return head;
	}
}
