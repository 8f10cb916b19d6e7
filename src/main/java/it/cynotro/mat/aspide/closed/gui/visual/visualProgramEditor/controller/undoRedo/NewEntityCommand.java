/*
 * Records the parameters of an entity-creation request and can apply or revert it through the
 * controller. Only NEW_RULE does anything: execute asks the controller for a new rule in the
 * stored model and remembers it, and unexecute asks the controller to remove that remembered rule.
 * Every other type passes through both methods with no effect. The model must be set before
 * execute runs, and execute must run before unexecute, because unexecute works on what execute
 * stored.
 */
package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.controller.undoRedo;

import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.controller.VisualProgramController;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.BindAssociation;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.DirectiveEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.Entity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.RuleEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.SetEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.StructureEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.VisualProgramModel;

import java.util.LinkedList;
import java.util.List;

public class NewEntityCommand implements VisualCommand {
	
	public enum NewEntityType {
		NEW_RULE,
		NEW_ENTITY,
		NEW_PREDICATE,
		NEW_FACTS_TABLE,
		NEW_CONSTRAINT,
		NEW_DIRECTIVE,
		NEW_CHOICE_RULE,
		NEW_QUERY,
		NEW_SET_ENTITY_ELEMENT,
		NEW_WEAK_CONSTRAINT
	}
	
	/**
	 * Result of the most recent execute and the target of unexecute; it stays null until execute
	 * has run.
	 */
	Entity createdEntity = null;
	
	VisualProgramController visualController;
	
	NewEntityType type;
	
	VisualProgramModel visualModel = null;
	
	StructureEntity structureEntity = null; 
	
	Entity newEntity = null; 
	
	Entity afterEntity = null;
	
	BindAssociation.TypeConnective operation = null;
	
	DirectiveEntity.DirectiveType directiveType = null;
	
	SetEntity setEntity = null;
	
	public NewEntityCommand(VisualProgramController visualController, NewEntityType type ) {
		this.visualController = visualController;
		this.type = type;
	}

	public NewEntityType getType() {
		return type;
	}

	public void setType(NewEntityType type) {
		this.type = type;
	}

	public VisualProgramModel getVisualModel() {
		return visualModel;
	}

	public void setVisualModel(VisualProgramModel visualModel) {
		this.visualModel = visualModel;
	}

	public StructureEntity getStructureEntity() {
		return structureEntity;
	}

	public void setStructureEntity(StructureEntity structureEntity) {
		this.structureEntity = structureEntity;
	}

	public Entity getNewEntity() {
		return newEntity;
	}

	public void setNewEntity(Entity newEntity) {
		this.newEntity = newEntity;
	}

	public Entity getAfterEntity() {
		return afterEntity;
	}

	public void setAfterEntity(Entity afterEntity) {
		this.afterEntity = afterEntity;
	}

	public BindAssociation.TypeConnective getOperation() {
		return operation;
	}

	public void setOperation(BindAssociation.TypeConnective operation) {
		this.operation = operation;
	}

	public DirectiveEntity.DirectiveType getDirectiveType() {
		return directiveType;
	}

	public void setDirectiveType(DirectiveEntity.DirectiveType directiveType) {
		this.directiveType = directiveType;
	}

	public SetEntity getSetEntity() {
		return setEntity;
	}

	public void setSetEntity(SetEntity setEntity) {
		this.setEntity = setEntity;
	}

	@Override
	public void execute() {
		// Only NEW_RULE is handled here; every other type reaches default and changes nothing.
		switch (type) {
		case NEW_RULE:
			// This is reassigned on every execute, so a redo through the invoker creates a fresh
			// rule, and a later unexecute removes that newest rule rather than an earlier one.
			createdEntity = visualController.newRule(visualModel);
			break;
		default:
			break;
		}
	}

	@Override
	public void unexecute() {
		switch (type) {
		case NEW_RULE:
			// removeRules takes a list, so the single created rule is wrapped in a one-element
			// list; the cast assumes execute stored a RuleEntity.
			List<RuleEntity> rules = new LinkedList<RuleEntity>();
			rules.add((RuleEntity)createdEntity);
			visualController.removeRules(visualModel, rules);
			break;
		default:
			break;
		}
	}

}
