/*
 * Acts as the controller between the visual program model and its views. Most edit methods change
 * the model (rules, entities, attribute binding groups, fact tables, directives), wrap the change
 * in an event and broadcast it through the inherited observer list. The notifyObservers override
 * sits on that path: content-changing events mark the open editor modified and rename its tab,
 * which also recomputes the program's errors, while a load event clears the flag. Entity and
 * attribute selection are held here and turned into highlight events for bound attributes. Typed
 * bindings are parsed into constants, variables or term entities. Rules are cloned by printing
 * them to text and parsing that text back with the ASP-Core-2 or DLV parser.
 */
package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.controller;

import it.cynotro.mat.aspcore2.parser.AspCore2Parser;
import it.cynotro.mat.aspcore2.program.AspCore2ProgramBuilder;
import it.cynotro.mat.aspide.closed.errorManager.ErrorManager;
import it.cynotro.mat.aspide.closed.external.visual.building.builders.AspProgramBuilder2;
import it.cynotro.mat.aspide.closed.external.visual.loading.dlv.VisualProgram2BuilderFactory;
import it.cynotro.mat.aspide.closed.external.visual.loading.dlv.VisualProgramAsp;
import it.cynotro.mat.aspide.closed.gui.FileSupportVisualProgramEditor;
import it.cynotro.mat.aspide.closed.gui.QuickFixListCellRenderer;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.VisualUtils;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.controller.event.ChangeEntityEvent;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.controller.event.ChangeFactsEvent;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.controller.event.ClonedEntityEvent;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.controller.event.CollapseExpandEvent;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.controller.event.DraggingObjectEvent;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.controller.event.EditInternalEntityContentEvent;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.controller.event.Event;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.controller.event.GroupsAttributesEditedEvent;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.controller.event.HighlightAttributesEvent;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.controller.event.LoadModelEvent;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.controller.event.NewEntitiesEvent;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.controller.event.RemoveEntitiesEvent;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.controller.event.SelectAttributesEvent;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.controller.event.SelectEntitiesEvent;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.controller.event.ShowEntityAsPopupEvent;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.controller.undoRedo.VisualCommandInvoker;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.dialogs.QuickFixDialogVisual;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.AggregateEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.AggregateEntityElement;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.ArithmeticEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.ArithmeticOperationEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.Attribute;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.AttributeBind;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.BindAssociation;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.BindingGroup;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.ChoiceEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.ChoiceEntityElement;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.ConstantValue;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.DirectiveEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.Entity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.FactTuple;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.FactsEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.FunctionSymbolEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.GroupsListAttributes;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.LogicTopBottomEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.OperationEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.PredicateEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.QueryElementEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.RuleEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.SetEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.SetEntityElement;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.SimpleArithmeticElement;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.SpecialEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.StructureEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.VisualProgram;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.VisualProgramModel;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.WeakConstraintEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.view.ProgramView;
import it.cynotro.mat.aspide.closed.observer.Subject;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.SupportVisualProgramEditor2;
import it.cynotro.mat.aspide.lgpl.gui.VisualProgramEditorComponent2;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.ErrorChangedEvent;
import it.cynotro.mat.dlv.parser.Builder;
import it.cynotro.mat.dlv.parser.Director;
import it.cynotro.mat.dlv.parser.ParseException;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

/**
 * Defines a controller part of the MVC pattern.
 */
public class VisualProgramController extends Subject {

	/**
	 * Entities currently selected, kept free of duplicates by selectEntities; getSelectedEntities
	 * returns this list itself, so a caller that edits it changes the controller's selection.
	 */
	private List<Entity> selectedEntities = new ArrayList<Entity>();
	/**
	 * Attributes currently selected; selectAttributes reads it to decide whether a binding group
	 * must stay highlighted when one of its members is unselected.
	 */
	private List<Attribute> selectedAttributes = new ArrayList<Attribute>();
	/**
	 * Attributes being dragged. setDraggingAttributes either clears this list in place or replaces
	 * it with the caller's list; refreshDraggingAttributesSelection keeps these attributes out of
	 * its unselection.
	 */
	private List<Attribute> draggingAttributes = new ArrayList<Attribute>();

	/**
	 * Created once per controller and handed out by getCommandInvoker.
	 */
	private VisualCommandInvoker commandInvoker;
	
	/**
	 * Selects the parser that cloneRule uses and is passed to AspProgramBuilder2 when a rule is
	 * printed back to text; false selects the DLV Director path.
	 */
	boolean isAspCore2 = false;

	/**
	 * Creates a controller for visual program.
	 */
	public VisualProgramController(boolean isAspCore2) {
		this.commandInvoker = new VisualCommandInvoker();
		this.isAspCore2 = isAspCore2;
	}

	public VisualCommandInvoker getCommandInvoker() {
		return commandInvoker;
	}

	/**
	 * Add the view to the controller.
	 * 
	 * @param view
	 *            the view that will listen to the controller
	 */
	public void addView(ProgramView view) {
		// The view is registered for events and also given a back reference, so it can call edit
		// methods on this controller.
		addObserver(view);
		view.setVisualController(this);
	}

	/**
	 * Remove the view from the controller.
	 * 
	 * @param view
	 *            the view that will not listen anymore to the controller.
	 */
	public void removeView(ProgramView view) {
		// Only stops event delivery; the view keeps the controller reference it got in addView.
		removeObserver(view);
	}

	// //////////////////////////////////////////////////////////////////////////////////
	// ///// DRAGGING MODIFICATions
	// //////////////////////////////////////////////////////////////////////////////////
	/**
	 * Set the object that is dragging to the controller
	 * 
	 * @param draggingObject
	 *            the object that is dragging
	 */
	public void setDraggingObject(Object draggingObject) {
		// Nothing is stored here: the object, which may be null, only travels inside a
		// DraggingObjectEvent, and that event type does not touch the modified flag.
		notifyObservers(new DraggingObjectEvent(draggingObject));
	}

	/**
	 * Set the list of attributes that are dragging and notify them as the
	 * dragging object.
	 * 
	 * @param attributes
	 *            the list of attributes to set as dragging.
	 */
	public void setDraggingAttributes(List<Attribute> attributes) {
		// On null the existing list is emptied in place; otherwise the caller's list becomes the
		// field without a copy, so later changes the caller makes to it show up here.
		if (attributes == null)
			draggingAttributes.clear();
		else
			draggingAttributes = attributes;
		// The event carries the argument as given, so a null argument is broadcast as a null
		// dragging object even though the field was only cleared.
		setDraggingObject(attributes);
	}

	// //////////////////////////////////////////////////////////////////////////////////
	// ///// NOTIFICATE OBSERVERS
	// //////////////////////////////////////////////////////////////////////////////////

	@Override
	public void notifyObservers(Object event) {
		// ChangeEntity, ChangeFacts, CollapseExpand, GroupsAttributesEdited, NewEntities and
		// RemoveEntities events mark the program modified and LoadModelEvent marks it unmodified.
		// Selection, highlight, dragging, popup, clone and error events leave the flag as it is,
		// which also keeps the ErrorChangedEvent sent by refreshErrors from coming back here.
		if (event instanceof ChangeEntityEvent
				|| event instanceof ChangeFactsEvent
				|| event instanceof CollapseExpandEvent
				|| event instanceof GroupsAttributesEditedEvent
				|| event instanceof NewEntitiesEvent
				|| event instanceof RemoveEntitiesEvent) {
			// This runs before the observers are told, so the ErrorChangedEvent produced inside
			// setProgramModified reaches the views ahead of the event that caused it.
			setProgramModified(true);
		} else if (event instanceof LoadModelEvent) {
			setProgramModified(false);
		}
		super.notifyObservers(event);
	}

	// //////////////////////////////////////////////////////////////////////////////////
	// ///// SELECTIONS
	// //////////////////////////////////////////////////////////////////////////////////
	/**
	 * Select the entity.
	 * 
	 * @param entity
	 *            the entity to select.
	 */
	public void selectEntity(Entity entity) {
		// Wraps the single entity in a list so the shared selection path and its single
		// SelectEntitiesEvent are used.
		List<Entity> ents = new LinkedList<Entity>();
		ents.add(entity);
		selectEntities(ents, null);
	}

	/**
	 * Unselect the entity.
	 * 
	 * @param entity
	 *            the entity to unselect.
	 */
	public void unselectEntity(Entity entity) {
		List<Entity> ents = new LinkedList<Entity>();
		ents.add(entity);
		unselectEntities(ents);
	}

	/**
	 * Unselect entities.
	 * 
	 * @param entities
	 *            the entities to unselect.
	 */
	public void unselectEntities(List<Entity> entities) {
		// A null select list means only removal takes place, and the event reports null for the
		// selected side.
		selectEntities(null, entities);
	}

	/**
	 * Refresh the dragging attributes highlighting.
	 * 
	 * @param entity
	 *            the entity to refresh
	 */
	public void refreshDraggingAttributesSelection(Entity entity) {
		// Only entities inside a rule have binding groups to refresh, so an entity with no
		// enclosing rule leaves the selection untouched.
		RuleEntity ruleEnt = VisualUtils.getRuleEntity(entity);
		if (ruleEnt != null) {
			// A copy is needed because matching attributes are removed from it below and the
			// entity's own attribute list must not change.
			List<Attribute> attrsToUnselect = new ArrayList<Attribute>(
					entity.getAttributes());
			Iterator<Attribute> it1 = attrsToUnselect.iterator();
			while (it1.hasNext()) {
				Attribute attribute = it1.next();
				// Dragged attributes stay selected; the rest of the entity is unselected. Example:
				// attributes [a, b, c] with b dragged gives an unselect list of [a, c].
				if (draggingAttributes.contains(attribute))
					it1.remove();
			}
			// Passing null as the select list makes selectAttributes run only its unselect branch.
			selectAttributes(ruleEnt, entity, null, attrsToUnselect);
		}
	}

	/**
	 * Return the list of selected entities.
	 * 
	 * @return the list of selected entities.
	 */
	public List<Entity> getSelectedEntities() {
		// The live field is returned, not a copy.
		return selectedEntities;
	}

	/**
	 * Select and deselect entities.
	 * 
	 * @param selectEntities
	 *            the list of entities to select.
	 * @param unSelectEntities
	 *            the list of entities to deselect.
	 */
	public void selectEntities(List<Entity> selectEntities,
			List<Entity> unSelectEntities) {
		// Removal runs before addition, so an entity present in both lists ends up selected.
		// Example: unselect [e1, e2] and select [e2] leaves e2 selected.
		if (unSelectEntities != null)
			selectedEntities.removeAll(unSelectEntities);
		if (selectEntities != null)
			for (Entity ent : selectEntities) {
				// The contains check keeps each entity at most once even when it is selected
				// repeatedly.
				if (!selectedEntities.contains(ent))
					selectedEntities.add(ent);
			}
		// The event carries the two argument lists as passed, either of which may be null, not the
		// resulting selection.
		SelectEntitiesEvent event = new SelectEntitiesEvent(selectEntities,
				unSelectEntities);
		notifyObservers(event);
	}

	/**
	 * Force the re selection of all previously selected entities.
	 */
	public void reSelectEntities() {
		// The event carries the live selection list so views can redraw every selected entity
		// again.
		SelectEntitiesEvent event = new SelectEntitiesEvent(selectedEntities);
		notifyObservers(event);
	}

	/**
	 * Highlight the list of attributes of a given entity.
	 * 
	 * @param ruleEntity
	 *            the rule that contains the list of attributes.
	 * @param refEntity
	 *            the internal reference entity.
	 * @param attributes
	 *            the list of attributes to highlight.
	 */
	public void highlightAttributes(RuleEntity ruleEntity, Entity refEntity,
			List<Attribute> attributes) {
		// Same event type as deHighlightAttributes; only the trailing true flag there marks a
		// removal of the highlight.
		HighlightAttributesEvent event = new HighlightAttributesEvent(
				ruleEntity, refEntity, attributes);
		notifyObservers(event);
	}

	/**
	 * Unhighlight the list of attributes of a given entity.
	 * 
	 * @param ruleEntity
	 *            the rule that contains the list of attributes.
	 * @param refEntity
	 *            the internal reference entity.
	 * @param attributes
	 *            the list of attributes to unhighlight.
	 */
	public void deHighlightAttributes(RuleEntity ruleEntity, Entity refEntity,
			List<Attribute> attributes) {
		HighlightAttributesEvent event = new HighlightAttributesEvent(
				ruleEntity, refEntity, attributes, true);
		notifyObservers(event);
	}

	/**
	 * Select and deselect attributes (this method notifies a
	 * SelectAttributesEvent). The attributes will be highlighted or
	 * unhighlighted depending on the availability of the attributes that was
	 * bind with.
	 * 
	 * @param ruleEntity
	 *            the rule that contains the list of attributes.
	 * @param refEntity
	 *            the internal reference entity.
	 * @param selectAttributes
	 *            the list of attributes to select.
	 * @param unselectAttributes
	 *            the list of attributes to deselect.
	 */
	public void selectAttributes(RuleEntity ruleEntity, Entity refEntity,
			List<Attribute> selectAttributes, List<Attribute> unselectAttributes) {
		// Binding groups of the rule decide which attributes are highlighted together with a
		// selected one.
		GroupsListAttributes attrsGroup = ruleEntity.getGroupsAttributes();
		// UNSELECT
		if (unselectAttributes != null) {
			// Snapshot of the whole unselect batch, so that a group member that is also being
			// unselected in this call does not keep its group highlighted.
			List<Attribute> tmpUnselect = new ArrayList<Attribute>(
					unselectAttributes);
			// Unhighlights
			List<Attribute> deHightedAttrs = new ArrayList<Attribute>();
			for (Attribute unSelAttr : unselectAttributes) {
				List<Attribute> unSelAttrs = new LinkedList<Attribute>();
				// When the attribute holds an entity value, such as a nested term, the attributes
				// inside that value are processed in its place, each added once.
				if (attrsGroup.hasEntityValue(unSelAttr)) {
					for (Attribute inAttr : VisualUtils
							.getAllInternalAttributes(attrsGroup
									.getEntityValue(unSelAttr))) {
						if (!unSelAttrs.contains(inAttr))
							unSelAttrs.add(inAttr);
					}
				} else
					unSelAttrs.add(unSelAttr);
				for (Attribute unSelAttr1 : unSelAttrs) {
					// Each attribute is examined once per call; a group is dropped from the
					// highlight only when no other member is still selected outside this batch.
					// Example: group {A1, A2, A3} with A1 and A2 selected: unselecting [A1] keeps
					// the group highlighted because A2 remains, while unselecting [A1, A2] clears
					// it.
					if (!deHightedAttrs.contains(unSelAttr1)) {
						List<Attribute> attrsG = attrsGroup
								.getAttributesOfTheSameGroup(unSelAttr1);
						// Starts as true and is cleared by the first other member that is still
						// selected and not part of this unselect batch.
						boolean deHighlight = true;
						for (Attribute ag : attrsG) {
							if (ag != unSelAttr1
									&& selectedAttributes.contains(ag)
									&& !tmpUnselect.contains(ag)) {
								deHighlight = false;
								break;
							}
						}
						if (deHighlight) {
							// The whole group is collected, not only the attribute that was
							// unselected, since its members were highlighted together.
							for (Attribute ag : attrsG) {
								if (!deHightedAttrs.contains(ag))
									deHightedAttrs.add(ag);
							}
						}
					}
				}
				// deHightedAttrs keeps growing over the outer loop, so each iteration sends every
				// attribute gathered so far, earlier ones included.
				if (!deHightedAttrs.isEmpty())
					deHighlightAttributes(ruleEntity, refEntity, deHightedAttrs);
			}
			// Unselect attributes
			selectedAttributes.removeAll(unselectAttributes);
		}
		// SELECT
		if (selectAttributes != null) {
			// Attributes that take part in no binding are still added to the selection below but
			// never trigger a highlight.
			for (Attribute selAttr : selectAttributes) {
				if (ruleEntity != null && attrsGroup.isAttributeUsed(selAttr)) {
					List<Attribute> toHighlight = new ArrayList<Attribute>();
					// For an entity value, every nested attribute is highlighted, together with
					// all members of any group it shares with another attribute.
					if (attrsGroup.hasEntityValue(selAttr)) {
						for (Attribute inAttr : VisualUtils
								.getAllInternalAttributes(attrsGroup
										.getEntityValue(selAttr))) {
							if (!toHighlight.contains(inAttr))
								toHighlight.add(inAttr);
							// A group size above one means the attribute is joined with at least
							// one other attribute; a singleton group adds nothing to the
							// highlight.
							if (attrsGroup.getGroupSize(attrsGroup
									.getGroup(inAttr)) > 1) {
								for (Attribute a : attrsGroup
										.getAttributesOfGroup(attrsGroup
												.getGroup(inAttr))) {
									if (!toHighlight.contains(a))
										toHighlight.add(a);
								}
							}
						}
					} else if (attrsGroup.getGroupSize(attrsGroup
							.getGroup(selAttr)) > 1)
						toHighlight.addAll(attrsGroup.getAttributesOfGroup(attrsGroup
								.getGroup(selAttr)));
					// Example: an attribute bound in a group with one other attribute highlights
					// both, while an attribute alone in its group highlights nothing but is still
					// selected.
					if (!toHighlight.isEmpty())
						highlightAttributes(ruleEntity, refEntity, toHighlight);
				}
				// Keeps selectedAttributes free of duplicates.
				if (!selectedAttributes.contains(selAttr))
					selectedAttributes.add(selAttr);
			}
		}
		// Sent last, after any highlight and unhighlight events, and carries the argument lists as
		// passed.
		SelectAttributesEvent event = new SelectAttributesEvent(refEntity,
				selectAttributes, unselectAttributes);
		notifyObservers(event);

	}
	
	// //////////////////////////////////////////////////////////////////////////////////
	// ///// FILE UTILITIES
	// //////////////////////////////////////////////////////////////////////////////////
	public void setProgramModified(boolean modified) {
		// Acts on whichever component is currently active in the GUI manager; when that is not a
		// visual program editor, the flag, the tab title and the errors are left untouched.
		if (GuiAbstractManager.getInstance()
				.getCurrentGuiComponent() instanceof VisualProgramEditorComponent2) {
			VisualProgramEditorComponent2 vbd = (VisualProgramEditorComponent2) GuiAbstractManager
					.getInstance().getCurrentGuiComponent();
			vbd.setModified(modified);
			SupportVisualProgramEditor2 guiSupport = vbd
					.getSupportVisualProgramEditor();
			// The file is only used to get the display name of the open program and the key under
			// which its view is renamed.
			File fileOfGui = new File(guiSupport.getStorageSupport()
					.getAbsolutePath());
			String newNameOfView;
			// A modified program shows a leading marker in its tab. Example: a file named rules.dl
			// becomes "* rules.dl", and saving or loading restores "rules.dl".
			if (modified)
				newNameOfView = "* " + fileOfGui.getName();
			else
				newNameOfView = fileOfGui.getName();
			GuiAbstractManager.getInstance().renameView(fileOfGui,
					newNameOfView);
			
			// Errors are recomputed on each change of the modified state, using the model held by
			// the editor's support object.
			refreshErrors((VisualProgramModel) guiSupport.getVisualProgramModel());
		}
	}

	// //////////////////////////////////////////////////////////////////////////////////
	// ///// NEW ENTITIES
	// //////////////////////////////////////////////////////////////////////////////////
	public Entity newPredicate(VisualProgramModel visualModel,
			StructureEntity structureEntity, PredicateEntity fromPredicate,
			Entity afterEntity) {
		// A null fromPredicate creates a fresh predicate; otherwise the program builds one from
		// the given predicate.
		PredicateEntity newPredicate;
		if (fromPredicate == null)
			newPredicate = visualModel.getProgram().newPredicate();
		else
			newPredicate = visualModel.getProgram().newPredicate(fromPredicate);

		// A null afterEntity appends to the structure; otherwise the predicate is placed right
		// after that entity.
		if (afterEntity != null)
			structureEntity.addEntityAfter(newPredicate, afterEntity);
		else
			structureEntity.addEntity(newPredicate);
		// The creation event goes out before any marker is removed, so views already know the new
		// predicate when the removal events arrive.
		NewEntitiesEvent event = new NewEntitiesEvent(structureEntity,
				newPredicate, afterEntity);
		notifyObservers(event);
		// When the predicate was inserted after an empty-head or empty-body marker, the marker is
		// removed; because the predicate is already in place, the structure is never left with
		// nothing in it.
		if (afterEntity instanceof LogicTopBottomEntity) {
			List<Entity> ents = new ArrayList<Entity>();
			ents.add(afterEntity);
			removeEntities(visualModel, ents);
		}
		return newPredicate;
	}

	/**
	 * The four arithmetic connectives produce an ArithmeticOperationEntity that shows its result;
	 * every other connective gives a plain OperationEntity.
	 */
	public Entity newOperationEntity(StructureEntity structureEntity,
			BindAssociation.TypeConnective operation, Entity afterEntity) {
		OperationEntity newOperationEntity = null;
		switch (operation) {
		case PLUS:
		case MINUS:
		case MULTIPLY:
		case DIVIDE:
			newOperationEntity = new ArithmeticOperationEntity(operation);
			((ArithmeticOperationEntity) newOperationEntity).setShowResult(true);
			break;
		default:
			newOperationEntity = new OperationEntity(operation);
			break;
		}
		// The entity must be placed in the structure before the fresh bindings are made, because
		// the enclosing rule is found from the entity's position.
		if (afterEntity != null)
			structureEntity.addEntityAfter(newOperationEntity, afterEntity);
		else
			structureEntity.addEntity(newOperationEntity);
		// The fresh bindings come from the rule containing the new entity, so structureEntity must
		// sit inside a rule.
		VisualUtils.generateFreshBindings(VisualUtils.getRuleEntity(
				newOperationEntity).getGroupsAttributes(),
				newOperationEntity.getAttributes());
		// Views are notified only after the operation's attributes already have their fresh
		// bindings.
		NewEntitiesEvent event = new NewEntitiesEvent(structureEntity,
				newOperationEntity, afterEntity);
		notifyObservers(event);
		return newOperationEntity;
	}

	/**
	 * Only inserts and notifies; binding groups are left to the caller, unlike newOperationEntity.
	 */
	public Entity newEntity(VisualProgramModel visualModel,
			StructureEntity structureEntity, Entity newEntity,
			Entity afterEntity) {
		if (afterEntity != null)
			structureEntity.addEntityAfter(newEntity, afterEntity);
		else
			structureEntity.addEntity(newEntity);
		NewEntitiesEvent event = new NewEntitiesEvent(structureEntity,
				newEntity, afterEntity);
		notifyObservers(event);
		return newEntity;
	}

	public void newFactAsRule(VisualProgramModel visualModel) {
		// A fact written as a rule: the body holds only the true marker and the head a fresh
		// predicate.
		RuleEntity ruleEntity = new RuleEntity();
		ruleEntity.addInBody(new LogicTopBottomEntity(true));
		ruleEntity.addInHead(visualModel.getProgram().newPredicate());
		visualModel.getProgram().addRule(ruleEntity);
		// A null structure with int 0 is the form used for every new top-level rule here; fact
		// tables and directives pass 2.
		notifyObservers(new NewEntitiesEvent(null, ruleEntity, 0));
	}

	public void newFactsTable(VisualProgramModel visualModel) {
		// The program creates and registers the table; the controller only announces it.
		FactsEntity factsEntity = visualModel.getProgram().newFactsTable();
		notifyObservers(new NewEntitiesEvent(null, factsEntity, 2));
	}

	public void newDirective(VisualProgramModel visualModel) {
		DirectiveEntity directive = visualModel.getProgram().newDirective();
		// Directives have no enclosing rule, so their fresh bindings come from the program-level
		// binding groups.
		VisualUtils.generateFreshBindings(visualModel.getProgram()
				.getGroupsAttributes(), directive.getAttributes());
		notifyObservers(new NewEntitiesEvent(null, directive, 2));
	}

	public void newDirective(VisualProgramModel visualModel,
			DirectiveEntity.DirectiveType directiveType) {
		// createDirective receives the program-level groups directly and the directive is then
		// added to the program explicitly.
		DirectiveEntity directive = DirectiveEntity.createDirective(
				visualModel.getProgram().getGroupsAttributes(), directiveType);
		visualModel.getProgram().addDirective(directive);
		notifyObservers(new NewEntitiesEvent(null, directive, 2));
	}

	/**
	 * Any value is accepted without checks, and the ChangeEntityEvent marks the program modified.
	 */
	public void setDirectiveValue(DirectiveEntity directive, String value) {
		directive.setValue(value);
		notifyObservers(new ChangeEntityEvent(directive));
	}

	public RuleEntity newRule(VisualProgramModel visualModel) {
		// A new rule starts with the false marker in the head and the true marker in the body, so
		// neither side is empty.
		RuleEntity ruleEntity = new RuleEntity();
		ruleEntity.addInHead(new LogicTopBottomEntity(false));
		ruleEntity.addInBody(new LogicTopBottomEntity(true));
		visualModel.getProgram().addRule(ruleEntity);
		notifyObservers(new NewEntitiesEvent(null, ruleEntity, 0));
		return ruleEntity;
	}

	/**
	 * Move a list of entities to the head of a rule.
	 * 
	 * @param visualModel
	 *            the visual model
	 * @param ruleEnt
	 *            the rule entity
	 * @param bodyEnts
	 *            the list of entities that will be moved to the rule head.
	 */
	public void moveInHead(VisualProgramModel visualModel,
			RuleEntity ruleEnt, List<Entity> bodyEnts) {
		// removeEntities runs first: it clears the selection of these entities, detaches them from
		// their structures and may put a marker into a body or head that would become empty. They
		// are then attached to the head and announced in one event.
		removeEntities(visualModel, bodyEnts);
		for (Entity ent : bodyEnts) {
			ruleEnt.addInHead(ent);
		}
		// Generate event
		notifyObservers(new NewEntitiesEvent(ruleEnt, bodyEnts));
	}
	
	public RuleEntity newRule(VisualProgramModel visualModel,
			List<PredicateEntity> fromPredicates, boolean inHead) {
		RuleEntity ruleEntity = new RuleEntity();
		// Each given predicate is copied through the program instead of being moved; an empty list
		// yields a rule holding only a marker.
		for (PredicateEntity pred : fromPredicates) {
			if (inHead)
				ruleEntity.addInHead(visualModel.getProgram().newPredicate(pred));
			else
				ruleEntity.addInBody(visualModel.getProgram()
						.newPredicate(pred));
		}
		// The side that received no predicates gets the matching marker: true in the body or false
		// in the head.
		if (inHead)
			ruleEntity.addInBody(new LogicTopBottomEntity(true));
		else
			ruleEntity.addInHead(new LogicTopBottomEntity(false));
		visualModel.getProgram().addRule(ruleEntity);
		notifyObservers(new NewEntitiesEvent(null, ruleEntity, 0));
		return ruleEntity;
	}

	public void newConstraint(VisualProgramModel visualModel) {
		RuleEntity ruleEntity = new RuleEntity();
		// A constraint is a rule whose head is the false marker and whose body starts with a fresh
		// predicate.
		ruleEntity.addInHead(new LogicTopBottomEntity(false));
		ruleEntity.addInBody(visualModel.getProgram().newPredicate());
		visualModel.getProgram().addRule(ruleEntity);
		notifyObservers(new NewEntitiesEvent(null, ruleEntity, 0));
	}

	public void newWeakConstraint(VisualProgramModel visualModel) {
		RuleEntity ruleEntity = new RuleEntity();
		// buildWeakConstraint prepares the rule before the body predicate is added.
		VisualUtils.buildWeakConstraint(ruleEntity);
		ruleEntity.addInBody(visualModel.getProgram().newPredicate());
		visualModel.getProgram().addRule(ruleEntity);
		notifyObservers(new NewEntitiesEvent(null, ruleEntity, 0));
	}

	public void newQuery(VisualProgramModel visualModel) {
		RuleEntity ruleEntity = new RuleEntity();
		// A query rule keeps a QueryElementEntity in the head in place of a marker.
		ruleEntity.addInHead(new QueryElementEntity());
		ruleEntity.addInBody(visualModel.getProgram().newPredicate());
		visualModel.getProgram().addRule(ruleEntity);
		notifyObservers(new NewEntitiesEvent(null, ruleEntity, 0));
	}

	public void newChoiceRule(VisualProgramModel visualModel) {
		RuleEntity ruleEntity = new RuleEntity();
		// The choice element wraps its own fresh predicate, and the ChoiceEntity is created with
		// the rule's groups so its bindings share the rule's variables.
		ChoiceEntityElement choiceElement = new ChoiceEntityElement(
				visualModel.getProgram().newPredicate());
		ChoiceEntity choiceEntity = new ChoiceEntity(
				ruleEntity.getGroupsAttributes(), choiceElement);
		ruleEntity.addInHead(choiceEntity);
		ruleEntity.addInBody(visualModel.getProgram().newPredicate());
		visualModel.getProgram().addRule(ruleEntity);
		// Both guards get fresh bindings in the rule's groups after the rule has been added to the
		// program.
		List<Attribute> guards = new ArrayList<Attribute>();
		guards.add(choiceEntity.getLowerGuard());
		guards.add(choiceEntity.getUpperGuard());
		VisualUtils.generateFreshBindings(ruleEntity.getGroupsAttributes(),
				guards);

		notifyObservers(new NewEntitiesEvent(null, ruleEntity, 0));
	}

	// //////////////////////////////////////////////////////////////////////////////////
	// ///// REMOVE ENTITIES
	// //////////////////////////////////////////////////////////////////////////////////
	/**
	 * Remove rules asking confirm for the removing operation.
	 * 
	 * @param visualModel
	 *            the visual model.
	 * @param ruleEntities
	 *            the list of rules to remove.
	 */
	public void removeRulesAsking(VisualProgramModel visualModel,
			List<RuleEntity> ruleEntities) {
		// Each rule is listed on its own line with its text form, and the rules are removed only
		// on a yes answer.
		String messageRule = "";
		if (!ruleEntities.isEmpty()) {
			for (RuleEntity rule : ruleEntities)
				messageRule += "- " + rule + ";\n";
			int reply = JOptionPane.showConfirmDialog(
					GuiAbstractManager.getInstance().getMasterFrame(),
					"Are you sure you want to delete the following rules:\n"
							+ messageRule, "Confirim removing",
					JOptionPane.YES_NO_OPTION);
			// Any answer other than yes, closing the dialog included, leaves the rules in place.
			if (reply == JOptionPane.YES_OPTION)
				removeRules(visualModel, ruleEntities);
		} else
			JOptionPane
					.showMessageDialog(
							GuiAbstractManager.getInstance().getMasterFrame(),
							"No rules are selected. Please select at least one Entity of a Rule",
							"No rules selected", JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Remove rules.
	 * 
	 * @param visualModel
	 *            the visual model.
	 * @param ruleEntities
	 *            the list of rules to remove.
	 */
	public void removeRules(VisualProgramModel visualModel,
			List<RuleEntity> ruleEntities) {
		// Every entity of each rule, folded ones included, is gathered before the rule is removed
		// so the views can drop all of them.
		List<PredicateEntity> preds = new ArrayList<PredicateEntity>();
		List<Entity> ents = new ArrayList<Entity>();
		for (RuleEntity rule : ruleEntities) {
			List<Entity> lents = rule.getUnfoaldedEntities();
			ents.addAll(lents);
			for (Entity ent : lents)
				if (ent instanceof PredicateEntity)
					preds.add((PredicateEntity) ent);
			// Predicates are collected while iterating and removed from the program in one batch
			// after all rules are gone; the selection lists are not touched here.
			visualModel.getProgram().removeRule(rule);
		}

		visualModel.getProgram().removePredicates(preds);
		// One RemoveEntitiesEvent with a null structure covers all entities of all removed rules.
		notifyObservers(new RemoveEntitiesEvent(null, ents));
	}

	/**
	 * Remove entities.
	 * 
	 * @param veModel
	 *            the visual model.
	 * @param entities
	 *            the list of entities to remove.
	 */
	public void removeEntities(VisualProgramModel veModel,
			List<Entity> entities) {
		// Unselecting first keeps removed entities out of selectedEntities and lets views clear
		// their selection before the removal events.
		unselectEntities(entities);
		List<RuleEntity> rules = new ArrayList<RuleEntity>();
		List<RemoveEntitiesEvent> events = new ArrayList<RemoveEntitiesEvent>();
		for (Entity ent : entities) {
			// Special entities get their own event with a null rule and never trigger a marker
			// insertion.
			if (!(ent instanceof SpecialEntity)) {
				// Entities that are not special are expected to lie inside a rule.
				RuleEntity rule = VisualUtils.getRuleEntity(ent);
				// When the entity is the only one in the head a false marker is inserted after it,
				// and in the body a true marker, before the entity is removed below. Example:
				// removing both entities of body [a, b] adds no marker for a, then adds a true
				// marker for b, leaving the body holding only the marker.
				if (rule.getHead().getEntities().size() == 1
						&& rule.getHead().containsEntity(ent))
					newEntity(veModel, rule.getHead(), new LogicTopBottomEntity(
							false), rule.getHead().getEntities().get(0));
				else if (rule.getBody().getEntities().size() == 1
						&& rule.getBody().containsEntity(ent))
					newEntity(veModel, rule.getBody(), new LogicTopBottomEntity(
							true), rule.getBody().getEntities().get(0));
				// One event per distinct rule, each carrying the whole entity list rather than
				// only that rule's entities.
				if (!rules.contains(rule)) {
					rules.add(rule);
					events.add(new RemoveEntitiesEvent(rule, entities));
				}
			} else
				events.add(new RemoveEntitiesEvent(null, ent));
			// Each entity is removed from whatever structure holds it, special or not.
			ent.getStructureEntity().removeEntity(ent);
		}
		// Events are sent only after all removals so views see the final state of each rule.
		for (RemoveEntitiesEvent event : events)
			notifyObservers(event);
	}

	/**
	 * Remove entities asking confirm for the removing operation.
	 * 
	 * @param veModel
	 *            the visual model.
	 * @param entities
	 *            the list of entities to remove.
	 */
	public boolean removeEntitiesAsking(VisualProgramModel veModel,
			List<Entity> entities) {
		// Iteration runs over a copy because markers are removed from the caller's list itself, so
		// after this call the caller's list no longer holds them.
		String message = "";
		List<Entity> ents = new ArrayList<Entity>(entities);
		if (!ents.isEmpty()) {
			for (Entity ent : ents) {
				if (ent instanceof LogicTopBottomEntity) {
					message += "- Entity " + ent
							+ "; Cannot delete empty head.\n";
					entities.remove(ent);
				}
			}
		} else
			message = "No Entities are selected. Please select at least one Entity";
		// With nothing selected, or with every selected entity a marker, an error dialog is shown
		// and no confirmation follows. When only some were markers, a warning lists them and the
		// rest still go to confirmation. Example: selecting [marker, p] warns about the marker and
		// then asks whether to remove p.
		boolean canContinue = true;

		if (!message.equals("")) {
			if (entities.isEmpty()) {
				if (ents.isEmpty()) {
					JOptionPane.showMessageDialog(GuiAbstractManager
							.getInstance().getMasterFrame(), message,
							"No Entities selected", JOptionPane.ERROR_MESSAGE);
				} else if (ents.size() == 1)
					JOptionPane
							.showMessageDialog(
									GuiAbstractManager.getInstance()
											.getMasterFrame(),
									"The Selected entity cannot be deleted because of the following motivation:\n"
											+ message,
									"Cannot Remove Entity",
									JOptionPane.ERROR_MESSAGE);
				else
					JOptionPane
							.showMessageDialog(
									GuiAbstractManager.getInstance()
											.getMasterFrame(),
									"Selected entities cannot be deleted because of the following motivations:\n"
											+ message,
									"Cannot Remove some entities",
									JOptionPane.ERROR_MESSAGE);
				canContinue = false;
			} else {
				if (ents.size() == 1)
					JOptionPane
							.showMessageDialog(
									GuiAbstractManager.getInstance()
											.getMasterFrame(),
									"Selected entity will not be deleted because of the following motivation:\n"
											+ message,
									"Cannot Remove some entities",
									JOptionPane.ERROR_MESSAGE);
				else
					JOptionPane
							.showMessageDialog(
									GuiAbstractManager.getInstance()
											.getMasterFrame(),
									"Some entities will not be deleted because of the following motivations:\n"
											+ message,
									"Cannot Remove some entities",
									JOptionPane.ERROR_MESSAGE);
			}
		}
		// Returns true only when the user confirmed and removeEntities ran.
		if (canContinue) {
			int reply = JOptionPane
					.showConfirmDialog(
							GuiAbstractManager.getInstance().getMasterFrame(),
							"Are you sure you want to remove selected entities?",
							"Confirm removing", JOptionPane.YES_NO_OPTION);
			if (reply == JOptionPane.YES_OPTION) {
				removeEntities(veModel, entities);
				return true;
			}
		}
		return false;
	}

	// //////////////////////////////////////////////////////////////////////////////////
	// ///// AGGREGATES / COLLAPSE
	// //////////////////////////////////////////////////////////////////////////////////
	/**
	 * Aggregate entities.
	 * 
	 * @param ruleEntity
	 *            the rule entity where entities are located.
	 * @param structWhereEntsContained
	 *            the internal structure where entities are located.
	 * @param entities
	 *            the list of entities to aggregate.
	 * @param aggregation
	 *            the type of aggregation (count(type=1), times (type=2), sum(type=3), 
	 *            max(type=4) or min(type=5)).
	 */
	public AggregateEntity aggregate(RuleEntity ruleEntity,
			StructureEntity structWhereEntsContained, List<Entity> entities,
			int aggregation) {
		// Selecting the entities first makes them visible as selected; collapse then unselects
		// them again before building the aggregate.
		boolean canContinue = true;
		// Aggregation codes are AggregateEntity's types. NOTHING means a plain collapse and skips
		// the aggregability check. Returns null when aggregation is denied.
		if (aggregation != AggregateEntity.NOTHING
				&& !VisualUtils.canAggregateEntities(entities)) {
			// Entity cannot be aggregated
			JOptionPane
					.showMessageDialog(
							GuiAbstractManager.getInstance()
									.getMasterFrame(),
							"Sorry, you cannot aggregate because all attributes are associated.",
							"Aggregation denied", JOptionPane.ERROR_MESSAGE);
			// Nothing is selected or collapsed when aggregation is refused.
			canContinue = false;
		}

		if (canContinue) {
			selectEntities(entities, null);
			// The cast expects collapse with a code other than NOTHING to build an
			// AggregateEntity. A null result from the builder passes through as null.
			return (AggregateEntity) collapse(ruleEntity,
					structWhereEntsContained, entities, aggregation);
		}
		return null;
	}

	/**
	 * Whatever type value is given is stored on the entity; it is reported with the same change
	 * code 5 used by the other aggregate edits below.
	 */
	public void setAggregateType(AggregateEntity aggregateEntity,
			int aggregateType) {
		aggregateEntity.setAggregateType(aggregateType);
		ChangeEntityEvent event = new ChangeEntityEvent(aggregateEntity);
		event.setWhatChanged(5);
		notifyObservers(event);
	}

	public void setSetEntityElement(SetEntity setEntity,
			SetEntityElement setEntityElement) {
		// Makes the given element the one shown; change code 6 marks a switch of the current set
		// element.
		setEntity.setCurrentSetElement(setEntityElement);
		ChangeEntityEvent event = new ChangeEntityEvent(setEntity);
		event.setWhatChanged(6);
		notifyObservers(event);
	}

	public void bindAggregateAttribute(RuleEntity ruleEntity,
			AggregateEntity aggrEntity, Attribute attribute) {
		// Binding changes the rule's groups, so a GroupsAttributesEditedEvent for the whole rule
		// is sent instead of an entity change.
		aggrEntity.bindAggregateAttribute(attribute);
		notifyObservers(new GroupsAttributesEditedEvent(ruleEntity));
	}

	public void bindAggregateAttribute(RuleEntity ruleEntity,
			AggregateEntity aggrEntity, BindingGroup group) {
		aggrEntity.bindAggregateAttribute(group);
		notifyObservers(new GroupsAttributesEditedEvent(ruleEntity));

	}

	public void bindAttributeInAggregateGroupBy(AggregateEntity aggrEntity,
			Attribute attribute) {
		// Group-by edits change only the aggregate entity itself, so a ChangeEntityEvent with code
		// 5 is sent.
		aggrEntity.bindAttributeInNewGroupBy(attribute);
		ChangeEntityEvent event = new ChangeEntityEvent(aggrEntity);
		event.setWhatChanged(5);
		notifyObservers(event);
	}

	public void bindAttributeInAggregateGroupBy(RuleEntity ruleEntity,
			AggregateEntity aggrEntity, BindingGroup group) {
		aggrEntity.bindNewGroupBy(group);
		ChangeEntityEvent event = new ChangeEntityEvent(aggrEntity);
		event.setWhatChanged(5);
		notifyObservers(event);
	}

	public void removeAttributeFromAggregateGroupBy(RuleEntity ruleEntity,
			AggregateEntity aggrEntity, Attribute attribute) {
		aggrEntity.removeGroupByAttribute(attribute);
		ChangeEntityEvent event = new ChangeEntityEvent(aggrEntity);
		event.setWhatChanged(5);
		notifyObservers(event);

	}

	public void removeAttributesFromAggregateGroupBy(RuleEntity ruleEntity,
			AggregateEntity aggrEntity, List<Attribute> attributes) {
		aggrEntity.removeGroupByAttributes(attributes);
		ChangeEntityEvent event = new ChangeEntityEvent(aggrEntity);
		event.setWhatChanged(5);
		notifyObservers(event);
	}

	/**
	 * Indicates that the entity was edited. The method can be called by the
	 * views after performing editing operations on the entity.
	 * 
	 * @param entity
	 *            the edited entity.
	 */
	public void notifyEntityEdited(Entity entity) {
		// Views have already changed the entity; this call only marks the program modified and
		// redraws through the shared code 5.
		ChangeEntityEvent event = new ChangeEntityEvent(entity);
		event.setWhatChanged(5);
		notifyObservers(event);
	}

	/**
	 * Shows the operation of a given entity. This method is called to open an
	 * edit window for an operation.
	 * 
	 * @param entity
	 *            the entity selected.
	 * @param onEntity
	 *            the entity that contains the selected entity.
	 */
	public void showEntityOperation(Entity entity, Entity onEntity) {
		// The popup event is not among the content events, so opening it does not mark the program
		// modified.
		notifyObservers(new ShowEntityAsPopupEvent(entity, onEntity));
	}

	/**
	 * Same as showEntityOperation: only a view event, with no change to the model or the modified
	 * flag.
	 */
	public void editInternalEntityContent(StructureEntity entity) {
		notifyObservers(new EditInternalEntityContentEvent(entity));
	}

	// CHANGE BINDING///////////////////////////////////////////////////////////////////////////////////////////////////////
	public void interpretWrittenBindings(VisualProgramModel visualModel,
			Entity entity, AttributeBind attributeBind, String value) {
		// Directives live outside rules, so the text becomes a constant in the program-level
		// groups and is also set as the directive's name, which sends a second change event and
		// refreshes errors.
		if (entity instanceof DirectiveEntity) {
			GroupsListAttributes groups = visualModel.getProgram()
					.getGroupsAttributes();
			this.setConstantValueToAttribute(groups, entity,
					attributeBind.getAttribute(), value, true);
			changeEntityName(visualModel, entity, value);
		} else {
			// Every other entity is resolved in the binding groups of its enclosing rule.
			RuleEntity ruleEntity = VisualUtils.getRuleEntity(entity);
			GroupsListAttributes groups = ruleEntity.getGroupsAttributes();
			// Nothing happens when the attribute has no value yet or the text equals the current
			// value's trimmed text. Example: a value printing as X with X typed again is a no-op.
			if (attributeBind.getAttributeValue() != null
					&& !attributeBind.getAttributeValue().toString().trim()
							.equals(value)) {
				// The old value is classified as a constant, a binding group (variable) or an
				// entity value to decide what must be undone below.
				boolean isOldConstantValue = attributeBind.getAttributeValue() instanceof ConstantValue;
				boolean isNewConstantValue = false;
				boolean isOldVariable = attributeBind.getAttributeValue() instanceof BindingGroup;
				boolean isNewVariable = false;
				Entity oldEntity = null;
				if (attributeBind.getAttributeValue() instanceof Entity)
					oldEntity = (Entity) attributeBind.getAttributeValue();
				Entity newEntity = null;
				ParseException parseExprExcept = null;
				// Empty text or an underscore unbinds the attribute by giving it a fresh variable
				// named from the attribute. Example: attribute age asks for a free group with
				// prefix Age.
				if (value.equals("") || value.equals("_")) { // Unset attribute
					String attrName = attributeBind.getAttribute().getName();
					// Assumes the attribute name has at least one character.
					attrName = attrName.substring(0, 1).toUpperCase()
							+ attrName.substring(1);
					value = groups.getFreeGroupWithPrefix(attrName).toString();
					isNewVariable = true;
				} else { // Parse new expression
					try {
						// Tries to read the text as a compound term; arithmetic and
						// function-symbol results remember which attribute they fill.
						newEntity = VisualUtils.buildTerm(
								ruleEntity.getGroupsAttributes(), value);
						// Set reference attribute in arithmetic value and
						// function symbol
						if (newEntity instanceof ArithmeticEntity)
							((ArithmeticEntity) newEntity)
									.setReferenceAttribute(attributeBind
											.getAttribute());
						else if (newEntity instanceof FunctionSymbolEntity)
							((FunctionSymbolEntity) newEntity)
									.setReferenceAttribute(attributeBind
											.getAttribute());
					} catch (ParseException e) {
						// The parse error is kept and shown only if the text can be classified in
						// no other way.
						parseExprExcept = e;
					}
					// Text that gave no entity and has no arithmetic operator is a constant when
					// its first character equals its lower-case form, else a variable. Examples:
					// bob is a constant, Bob a variable, and 5 a constant, since a digit equals
					// its own lower case.
					if (newEntity == null && !value.contains("+")
							&& !value.contains("-") && !value.contains("*")
							&& !value.contains("/")) {
						if (value.substring(0, 1).equals(
								value.substring(0, 1).toLowerCase()))
							isNewConstantValue = true;
						else
							isNewVariable = true;
					}
				}
				// At least one new kind of value was recognised; otherwise only a parse error can
				// be reported.
				if (isNewVariable || isNewConstantValue || newEntity != null) {
					if (isOldConstantValue && isNewConstantValue) { // CONSTANT
																	// AND THE
																	// SAME
																	// WITHOUT
																	// RESET
						// Reset of the constant value (in order to force also
						// to notify observers)
						this.setConstantValueToAttribute(
								ruleEntity.getGroupsAttributes(), ruleEntity,
								attributeBind.getAttribute(), value, true);
					} else if (isOldVariable && isNewVariable) { // VARIABLE
																	// AND THE
																	// SAME
																	// WITHOUT
																	// RESET
						boolean canBind = true;
						// An aggregate or group-by attribute may only be bound to a variable that
						// the VisualUtils check accepts; the dialog text says the variable must
						// not be joined outside the aggregate.
						if (entity instanceof AggregateEntity
								&& ((AggregateEntity) entity)
										.isAggregateOrGroupByAttribute(attributeBind
												.getAttribute()))
							canBind = VisualUtils
									.canBindAggregetesAttributesInGroup(
											ruleEntity.getGroupsAttributes(),
											(AggregateEntity) entity,
											new BindingGroup(groups, value));
						if (canBind)
							this.bindAttribute(
									ruleEntity.getGroupsAttributes(),
									ruleEntity, attributeBind.getAttribute(),
									new BindingGroup(groups, value), true);
						else
							JOptionPane
									.showMessageDialog(
											GuiAbstractManager.getInstance()
													.getMasterFrame(),
											"Sorry you cannot bind this attribute with a variable joined outside of the aggregate",
											"Cannot bind", JOptionPane.ERROR_MESSAGE);
					} else {
						// The enclosing condition guarantees that one new value kind is set, so
						// canNotify is false here; the removals below stay silent and the bind or
						// set that follows sends the notification.
						boolean canNotify = !isNewConstantValue
								&& !isNewVariable && newEntity == null;
						// Only the kind of value the attribute held before is removed; an
						// arithmetic operation's operand entity is left for the substitution
						// below.
						if (isOldConstantValue) { // REMOVE CONSTANT ATTRIBUTE
							this.removeConstantValueFromAttribute(
									ruleEntity.getGroupsAttributes(),
									ruleEntity, attributeBind.getAttribute(),
									canNotify);
						} else if (isOldVariable) { // REMOVE BIND FROM BINDING
													// GROUP
							this.separateAttributeFromBindingGroup(
									ruleEntity.getGroupsAttributes(),
									ruleEntity, attributeBind.getAttribute(),
									canNotify);
						} else if (oldEntity != null
								&& !(entity instanceof ArithmeticOperationEntity)) { // REMOVE
																						// ENTITY
																						// VALUE
																						// FROM
																						// ATTRIBUTE
							this.removeEntityValueFromAttribute(
									ruleEntity.getGroupsAttributes(),
									ruleEntity, attributeBind.getAttribute(),
									canNotify);
						}
						// By default the new value goes to the edited attribute; it changes only
						// when an operand entity is replaced below.
						Attribute useAttrForBind = attributeBind.getAttribute();
						// An arithmetic operand that was an entity and becomes a plain variable or
						// constant is replaced by a new simple element. It takes the old operand's
						// place and right connective and becomes the attribute's entity value, and
						// the variable or constant is then bound to the new element's own
						// attribute.
						if ((isNewVariable || isNewConstantValue)
								&& oldEntity != null
								&& entity instanceof ArithmeticOperationEntity) {
							Attribute newAttr = new Attribute("");
							newAttr.setHasDefaultName(true);
							SimpleArithmeticElement newEnt = new SimpleArithmeticElement(
									groups, newAttr);
							// Relies on the operation's attribute order matching the order of the
							// entities in its structure.
							int index = entity.getAttributes().indexOf(
									attributeBind.getAttribute());
							newEnt.setRightConnective(entity
									.getStructureEntity().getEntities()
									.get(index).getRightConnective());
							entity.getStructureEntity().substitute(oldEntity,
									newEnt);
							useAttrForBind = newAttr;
							setEntityValueToAttribute(
									ruleEntity.getGroupsAttributes(),
									ruleEntity, attributeBind.getAttribute(),
									newEnt);
						}
						// The aggregate check here uses the aggregate's local attributes, while
						// the same-kind branch above asks isAggregateOrGroupByAttribute.
						if (isNewVariable) { // BIND FREE ATTRIBUTE
							boolean canBind = true;
							if (entity instanceof AggregateEntity
									&& entity.getLocalAttributes().contains(
											attributeBind.getAttribute()))
								canBind = VisualUtils
										.canBindAggregetesAttributesInGroup(
												ruleEntity
														.getGroupsAttributes(),
												(AggregateEntity) entity,
												new BindingGroup(groups, value));
							if (canBind)
								this.bindAttribute(
										ruleEntity.getGroupsAttributes(),
										ruleEntity, useAttrForBind,
										new BindingGroup(groups, value), true);
							else
								JOptionPane
										.showMessageDialog(
												GuiAbstractManager
														.getInstance()
														.getMasterFrame(),
												"Sorry you cannot bind this attribute with a variable joined outside of the aggregate",
												"Cannot bind",
												JOptionPane.ERROR_MESSAGE);
						} else if (isNewConstantValue) { // SET NEW CONSTANT
															// VALUE
							this.setConstantValueToAttribute(
									ruleEntity.getGroupsAttributes(),
									ruleEntity, useAttrForBind, value, true);
						} else if (newEntity != null) { // SET NEW ENTITY AS
														// VALUE
							if (entity instanceof ArithmeticOperationEntity) {
								// A new term entity for an arithmetic operation replaces the
								// operand at the same position and inherits its connective to the
								// next operand.
								int index = entity.getAttributes().indexOf(
										attributeBind.getAttribute());
								newEntity
										.setRightConnective(entity
												.getStructureEntity()
												.getEntities().get(index)
												.getRightConnective());
								entity.getStructureEntity().substitute(index,
										newEntity);
							}

							// setEntityValueToAttribute clears the bindings of any old entity
							// value first and notifies unconditionally.
							this.setEntityValueToAttribute(
									ruleEntity.getGroupsAttributes(),
									ruleEntity, attributeBind.getAttribute(),
									newEntity);
						}
					}
				} else if (parseExprExcept != null) { // INCORRECT INPUT
					// Shown only when parsing threw and the text did not qualify as a plain
					// constant or variable.
					JOptionPane.showMessageDialog(GuiAbstractManager
							.getInstance().getMasterFrame(),
							"Wrong Expression:\n"
									+ parseExprExcept.getMessage(),
							"Wrong Expression", JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}

	// //////////////////////////////////////////////////////////////////////////////////
	// ///// EXPANDS / COLLAPSED
	// //////////////////////////////////////////////////////////////////////////////////
	public void collapseStructure(StructureEntity structureEntity) {
		// Highlights on the rule's own and body attributes are cleared first, since those
		// attributes become hidden once the rule is folded.
		RuleEntity ruleEntity = VisualUtils.getRuleEntity(structureEntity);
		deHighlightAttributes(ruleEntity, null, ruleEntity.getAttributes());
		deHighlightAttributes(ruleEntity, null, ruleEntity.getBody()
				.getAttributes());
		// The rule only changes its expanded flag; the event lists every entity, folded ones
		// included, that the views must hide.
		structureEntity.setExpanded(false);
		CollapseExpandEvent event = new CollapseExpandEvent(structureEntity,
				structureEntity.getUnfoaldedEntities(), false);
		notifyObservers(event);
	}

	public void expand(StructureEntity structureEntity) {
		// Unselecting first keeps the selection from pointing at a structure that is being
		// dissolved.
		unselectEntity(structureEntity);
		// A rule is expanded in place by flipping its flag; any other structure is dissolved and
		// its children replace it inside its parent.
		if (structureEntity instanceof RuleEntity) {
			structureEntity.setExpanded(true);
			CollapseExpandEvent event = new CollapseExpandEvent(
					structureEntity, structureEntity.getUnfoaldedEntities(),
					true);
			notifyObservers(event);
		} else {
			StructureEntity parentEntity = structureEntity
					.getStructureEntity();
			List<Entity> entities = structureEntity.getEntities();
			// A non-rule structure without a parent is left as it is and no event is sent.
			if (parentEntity != null) {
				parentEntity.substitute(structureEntity, entities);
				CollapseExpandEvent event = new CollapseExpandEvent(
						structureEntity, entities, true);
				notifyObservers(event);
			}
		}
	}

	public void collapse(RuleEntity ruleEntity,
			StructureEntity structWhereEntsContained, List<Entity> entities) {
		// NOTHING makes this a plain collapse with no aggregate function.
		collapse(ruleEntity, structWhereEntsContained, entities, AggregateEntity.NOTHING);
	}

	public StructureEntity collapse(RuleEntity ruleEntity,
			StructureEntity structWhereEntsContained, List<Entity> entities,
			int aggregation) {
		// The entities are unselected because they become hidden inside the new entity.
		unselectEntities(entities);
		StructureEntity collapsedEntity = null;
		// The builder both creates the collapsed or aggregate entity and inserts it in place of
		// the entities; a null result means nothing changed.
		collapsedEntity = VisualUtils.buildAndAddCollapsedOrAggregateEntity(
				structWhereEntsContained, entities,
				ruleEntity.getGroupsAttributes(), aggregation);

		if (collapsedEntity != null) {
			// Joins are recomputed because the attributes now sit under a different structure.
			ruleEntity.refreshJoins();
			CollapseExpandEvent event = new CollapseExpandEvent(
					collapsedEntity, entities, false);
			notifyObservers(event);
		}
		return collapsedEntity;
	}

	// //////////////////////////////////////////////////////////////////////////////////
	// ///// EDIT GROUPS ATTRIBUTES
	// //////////////////////////////////////////////////////////////////////////////////
	/**
	 * Bind two attributes.
	 */
	public void bindAttributes(GroupsListAttributes groups,
			StructureEntity structureEntity, Attribute firstAttribute,
			Attribute secondAttribute) {
		// The two attributes are joined into one group; refreshJoins returns the entities whose
		// joins changed, and only those are reported.
		groups.bind(firstAttribute, secondAttribute);
		List<Entity> refreshedEnts = new ArrayList<Entity>();
		refreshedEnts.addAll(structureEntity.refreshJoins());
		notifyObservers(new GroupsAttributesEditedEvent(refreshedEnts));
	}

	public void bindAttribute(GroupsListAttributes groups,
			StructureEntity structureEntity, Attribute attribute,
			BindingGroup group, boolean notifyViews) {
		// Assigns the attribute to the given group; callers that make several changes pass false
		// to hold back the event.
		groups.setGroup(attribute, group);
		List<Entity> refreshedEnts = new ArrayList<Entity>();
		refreshedEnts.addAll(structureEntity.refreshJoins());
		if (notifyViews)
			notifyObservers(new GroupsAttributesEditedEvent(refreshedEnts));
	}

	public void separateAttributeFromBindingGroup(GroupsListAttributes groups,
			StructureEntity structureEntity, Attribute attribute,
			boolean notifyViews) {
		// Moves the attribute out of its shared group; the notification is optional for the same
		// reason as in bindAttribute.
		groups.separate(attribute);
		List<Entity> refreshedEnts = new ArrayList<Entity>();
		refreshedEnts.addAll(structureEntity.refreshJoins());
		if (notifyViews)
			notifyObservers(new GroupsAttributesEditedEvent(refreshedEnts));
	}

	public void setConstantValueToAttribute(GroupsListAttributes groups,
			Entity entity, Attribute attribute, String constantValue,
			boolean notifyViews) {
		// An entity that is not a structure has no joins to refresh, so it alone is reported.
		groups.setConstantValue(attribute, constantValue);
		List<Entity> refreshedEnts = new LinkedList<Entity>();
		if (entity instanceof StructureEntity)
			refreshedEnts.addAll(((StructureEntity) entity).refreshJoins());
		else
			refreshedEnts.add(entity);
		if (notifyViews)
			notifyObservers(new GroupsAttributesEditedEvent(refreshedEnts));
	}

	public void removeConstantValueFromAttribute(GroupsListAttributes groups,
			StructureEntity structureEntity, Attribute attribute,
			boolean notifyViews) {
		groups.removeConstantValue(attribute);
		List<Entity> refreshedEnts = new ArrayList<Entity>();
		refreshedEnts.addAll(structureEntity.refreshJoins());
		if (notifyViews)
			notifyObservers(new GroupsAttributesEditedEvent(refreshedEnts));
	}

	public void setEntityValueToAttribute(GroupsListAttributes groups,
			StructureEntity structureEntity, Attribute attribute,
			Entity entityValue) {
		// The bindings inside the replaced value are cleared so its nested attributes do not stay
		// in the groups after it is detached.
		Entity oldEntityValue = groups.getEntityValue(attribute);
		if (oldEntityValue != null) {
			groups.clearBindings(oldEntityValue);
		}
		groups.setEntityValue(attribute, entityValue);
		List<Entity> refreshedEnts = new ArrayList<Entity>();
		refreshedEnts.addAll(structureEntity.refreshJoins());
		// Unlike its siblings this method has no notify flag and always sends the event.
		notifyObservers(new GroupsAttributesEditedEvent(refreshedEnts));
	}

	public void removeEntityValueFromAttribute(GroupsListAttributes groups,
			StructureEntity structureEntity, Attribute attribute,
			boolean canNotify) {
		// Same clearing as setEntityValueToAttribute; canNotify lets interpretWrittenBindings
		// defer the event to the next step.
		Entity oldEntityValue = groups.getEntityValue(attribute);
		if (oldEntityValue != null) {
			groups.clearBindings(oldEntityValue);
		}
		groups.removeEntityValue(attribute);
		List<Entity> refreshedEnts = new ArrayList<Entity>();
		refreshedEnts.addAll(structureEntity.refreshJoins());
		if (canNotify)
			notifyObservers(new GroupsAttributesEditedEvent(refreshedEnts));
	}

	public void loadModel(VisualProgramModel veModel) {
		// Errors are computed here, and again when the LoadModelEvent passes notifyObservers,
		// provided the active component is a visual editor.
		refreshErrors(veModel);
		Event loadEvent = new LoadModelEvent(veModel);
		notifyObservers(loadEvent);
	}

	public void cloneRule(VisualProgramModel vModel, RuleEntity ruleEntity) {
		// A clone is made by printing the rule to text and parsing it back into a separate
		// program, so the copy shares no entities or binding groups with the original.
		AspProgramBuilder2 visualBuilder = new AspProgramBuilder2(isAspCore2);
		visualBuilder.buildRule(ruleEntity);
		VisualProgram clonedProgram = null;
		if(isAspCore2){
			AspCore2Parser director = new
					 AspCore2Parser(
							 new ByteArrayInputStream(visualBuilder.getResult().
									 toString().getBytes()));
			AspCore2ProgramBuilder builder = (AspCore2ProgramBuilder)new
					VisualProgram2BuilderFactory(true).getVisualBuilder();
			 director.configureBuilder(builder);
			 try {
			 // Parse failures are only printed; the program is then taken from whatever the
			 // builder produced.
			 director.start();
			 } catch (Exception e) {
			 e.printStackTrace();
			 }
			 clonedProgram = ((VisualProgramAsp)builder.getProductHandler());
		} else {
			Director director = new Director(new ByteArrayInputStream(visualBuilder.
					getResult().toString().getBytes()));
			Builder builder = new VisualProgram2BuilderFactory(false).getVisualBuilder();
			director.configureBuilder(builder);

			// The DLV parser is told to accept annotations and arithmetic expressions so that such
			// rules can be read back.
			director.setParseAnnotation(true);
			director.setArithmeticExpression(true);

			try {
				director.start();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			clonedProgram = ((VisualProgramAsp)builder.getProductHandler());
		}
		// Takes the first parsed rule, which requires the reparse to yield at least one rule.
		RuleEntity clonedRule = clonedProgram.getRules()
				.get(0);
		vModel.getProgram().addRule(clonedRule);
		// A ClonedEntityEvent is not among the content events, so cloning alone does not mark the
		// program modified.
		notifyObservers(new ClonedEntityEvent(clonedRule));
	}

	public void refreshErrors(VisualProgramModel vModel){
		// Errors are rebuilt from scratch; only rules contribute, so other top-level entities add
		// no errors here.
		vModel.getProgram().getErrorManagement().clearErrors();
		for(Entity progrEnt : vModel.getProgram().getEntities()){
			if(progrEnt instanceof RuleEntity){
				vModel.getProgram().getErrorManagement().addErrors(VisualUtils.extractEntityErrors(vModel, progrEnt));
			}
		}
		// Generate event
		notifyObservers(new ErrorChangedEvent());
	}
	
	// //////////////////////////////////////////////////////////////////////////////////
	// ///// UPDATE DATA
	// //////////////////////////////////////////////////////////////////////////////////
	public void setTrueNegatedFact(FactsEntity factsEntity, FactTuple fact,
			boolean neg) {
		// The fact row is changed directly and the whole table is reported.
		fact.setTrueNegated(neg);
		notifyObservers(new ChangeFactsEvent(factsEntity));
	}

	public void changeEntityName(VisualProgramModel visualModel,
			Entity entity, String newName) {
		// Predicates are renamed through the program; other entities just get the new name.
		if (entity instanceof PredicateEntity)
			visualModel.getProgram().changePredicateName(
					(PredicateEntity) entity, newName);
		else
			entity.setName(newName);
		List<Entity> editedEnts = new ArrayList<Entity>();
		editedEnts.add(entity);
		// Errors are refreshed before the change event, since a new name can add or remove errors.
		refreshErrors(visualModel);
		notifyObservers(new ChangeEntityEvent(editedEnts));
	}

	public void changeEntityNameAsking(VisualProgramModel visualModel,
			Entity entity) {
		String newName = JOptionPane.showInputDialog(
				GuiAbstractManager.getInstance().getMasterFrame(),
				"Please insert the new name of the selected entity "
						+ entity.getName(), entity.getName());
		// A cancelled dialog gives null, and text that is blank after trimming is ignored; in both
		// cases the name stays.
		if (newName != null) {
			newName = newName.trim();
			if (!newName.equals("")) {
				changeEntityName(visualModel, entity, newName);
			}
		}
	}

	public void changeEntityTypeOperation(OperationEntity entity,
			BindAssociation.TypeConnective operation) {
		// The new operation is stored without touching the attributes or their bindings.
		entity.setOperation(operation);
		List<Entity> editedEnts = new ArrayList<Entity>();
		editedEnts.add(entity);
		notifyObservers(new ChangeEntityEvent(editedEnts));
	}

	public void changeAttributeName(Attribute attribute, String newName) {
		List<Entity> editedEnts = new LinkedList<Entity>();
		// The event reports the entity that owns the attribute, since that entity is what gets
		// redrawn.
		attribute.setName(newName);
		editedEnts.add(attribute.getEntity());
		notifyObservers(new ChangeEntityEvent(editedEnts));
	}

	public void setNegationAsFailure(Entity entity, boolean not) {
		// Change code 3 is shared by both negation switches.
		entity.setHasNegationAsFailure(not);
		List<Entity> editedEnts = new ArrayList<Entity>();
		editedEnts.add(entity);
		ChangeEntityEvent changeEvent = new ChangeEntityEvent(editedEnts);
		changeEvent.setWhatChanged(3);
		notifyObservers(changeEvent);
	}

	public void setTrueNegated(PredicateEntity entity, boolean neg) {
		entity.setTrueNegated(neg);
		List<Entity> editedEnts = new ArrayList<Entity>();
		editedEnts.add(entity);
		ChangeEntityEvent changeEvent = new ChangeEntityEvent(editedEnts);
		changeEvent.setWhatChanged(3);
		notifyObservers(changeEvent);
	}

	// //////////////////////////////////////////////////////////////////////////////////
	// ///// ATTRIBUTES
	// //////////////////////////////////////////////////////////////////////////////////
	public void newAttribute(VisualProgramModel vModel,
			GroupsListAttributes groups, Entity entity) {
		Attribute attr = new Attribute(entity);
		// Picks the lowest free number starting at 1 with prefix attr, or term for weak
		// constraints. Examples: attr1 and attr2 taken gives attr3, while attr1 and attr3 taken
		// gives attr2.
		int counterAttr = 1;
		String prefix = "attr";
		if (entity instanceof WeakConstraintEntity)
			prefix = "term";
		String attrName = prefix + counterAttr;
		while (entity.existsAttributeName(attrName)) {
			counterAttr++;
			attrName = prefix + counterAttr;
		}
		attr.setName(attrName);
		attr.setHasDefaultName(true);
		addAttribute(vModel, groups, entity, attr);
	}

	public void newSetEntityElement(VisualProgramModel visualModel,
			SetEntity entity) {
		// Aggregates get an empty aggregate element and choices an element around a fresh
		// predicate; any other set entity gets nothing and no event.
		SetEntityElement setElement = null;
		if (entity instanceof AggregateEntity)
			setElement = new AggregateEntityElement();
		else if (entity instanceof ChoiceEntity)
			setElement = new ChoiceEntityElement(visualModel.getProgram()
					.newPredicate());
		if (setElement != null) {
			entity.addEntity(setElement);
			ChangeEntityEvent changeEvent = new ChangeEntityEvent(entity);
			changeEvent.setWhatChanged(7);
			notifyObservers(changeEvent);
		}
	}

	/**
	 * Remove the current set element.
	 * 
	 * @param visualModel
	 *            the visual model.
	 * @param entity
	 *            the set entity whose current element is removed.
	 */
	public void removeSetEntityElement(VisualProgramModel visualModel,
			SetEntity entity) {
		// For a choice, the literal's predicate is removed from the program along with the
		// element.
		if (entity instanceof ChoiceEntity)
			visualModel.getProgram().removePredicate(
					((ChoiceEntity) entity).getCurrentChoiceElement()
							.getLiteral());
		entity.removeEntity(entity.getCurrentSetElement());
		// The first remaining element becomes current, so at least one element must remain after
		// the removal.
		entity.setCurrentSetElement((SetEntityElement) entity.getEntities()
				.get(0));
		ChangeEntityEvent changeEvent = new ChangeEntityEvent(entity);
		changeEvent.setWhatChanged(7);
		notifyObservers(changeEvent);
	}

	public void addAttribute(VisualProgramModel vModel,
			GroupsListAttributes groups, Entity entity, Attribute attribute) {
		boolean ok = true;
		if (ok) {
			entity.addAttribute(attribute);
			// With null groups the attribute is added without a fresh binding; errors are
			// refreshed either way.
			if (groups != null)
				VisualUtils.generateFreshBinding(groups, attribute);
			ChangeEntityEvent event = new ChangeEntityEvent(entity);
			event.setWhatChanged(2);
			notifyObservers(event);
		}
		refreshErrors(vModel);
	}

	public void removeAttributeAsking(RuleEntity ruleEntity, Entity entity,
			Attribute attribute) {
		// Delegates straight to removeAttribute.
		removeAttribute(ruleEntity, entity, attribute);
	}

	public void removeAttribute(RuleEntity ruleEntity, Entity entity,
			Attribute attribute) {
		// Bindings are cleared before the attribute leaves the entity so no group keeps a
		// reference to it; that sends a group event ahead of the entity change.
		if (ruleEntity != null
				&& ruleEntity.getGroupsAttributes().isAttributeUsed(attribute)) {
			// Clear posible unifications
			ruleEntity.getGroupsAttributes().clearBindings(attribute);
			notifyObservers(new GroupsAttributesEditedEvent(ruleEntity));
		}
		entity.removeAttribute(attribute);
		ChangeEntityEvent event = new ChangeEntityEvent(entity);
		event.setWhatChanged(2);
		notifyObservers(event);
	}

	public void switchAttributes(PredicateEntity entity,
			Attribute firstAttribute, Attribute secondAttribute) {
		// Change code 2 is the one used for each change to an entity's attribute list.
		entity.switchAttributes(firstAttribute, secondAttribute);
		ChangeEntityEvent event = new ChangeEntityEvent(entity);
		event.setWhatChanged(2);
		notifyObservers(event);
	}

	// //////////////////////////////////////////////////////////////////////////////////
	// ///// NEW FACTS
	// //////////////////////////////////////////////////////////////////////////////////
	public void addNewFact(FactsEntity factsEntity) {
		// A new fact row is added and the table is reported as changed.
		factsEntity.addFact();
		notifyObservers(new ChangeFactsEvent(factsEntity));
	}

	public void setFactAt(FactsEntity factsEntity, final int row,
			final Attribute attribute, String value) {
		// The value is stored as given for the attribute's column at that row.
		factsEntity.setFactValueAt(attribute, row, value);
		notifyObservers(new ChangeFactsEvent(factsEntity));

	}

	// //////////////////////////////////////////////////////////////////////////////////
	// ///// COMMON POPUP ACTIONS
	// //////////////////////////////////////////////////////////////////////////////////
	/**
	 * Adds actions that can be used from both Block and Graph View.
	 * 
	 * @param visualModel
	 *            the visual model
	 * @param graph
	 *            the component containing the popup menu
	 * @param location
	 *            the point in which the popup menu was called
	 * @param popup
	 *            the popup menu to which the actions are added
	 * @param selectedObjs
	 *            the selected objects
	 * @return A popup menu containing all actions
	 */
	public JPopupMenu addSharedPopupActions(
			final VisualProgramModel visualModel, Component graph,
			Point location, final JPopupMenu popup, Object[] selectedObjs) {
		// entities collects the selected objects that are entities; the other two lists receive
		// nothing here.
		final List<Entity> entities = new LinkedList<Entity>();
		final List uselessObjects = new LinkedList();
		final List<AggregateEntity> aggregateEntities = new LinkedList<AggregateEntity>();

		for (Object obj : selectedObjs) {
			if (obj instanceof Entity)
				entities.add((Entity) obj);
		}
		if (uselessObjects.size() != selectedObjs.length)
			if (entities.size() == selectedObjs.length) {
				if (entities.size() > 0) {
					boolean showSep = false;
					// Set-element and error items apply to a single selected entity only.
					if (entities.size() == 1) {
						final Entity curEntity = entities.get(0);
						if (curEntity instanceof SetEntity) {
							JMenuItem editItem = new JMenuItem(
									"Edit Set Element Content");
							editItem.addActionListener(new ActionListener() {
								public void actionPerformed(ActionEvent e) {
									// All listeners capture the entity and model at menu-building
									// time, not at click time.
									editInternalEntityContent((SetEntity) curEntity);
								}
							});
							popup.add(editItem);
							String textAddElement = "Add Set Element";
							if (curEntity instanceof AggregateEntity)
								textAddElement = "Add Aggregate Element";
							else if (curEntity instanceof ChoiceEntity)
								textAddElement = "Add Choice Element";

							JMenuItem addElementItem = new JMenuItem(
									textAddElement);
							addElementItem.addActionListener(new ActionListener() {
								public void actionPerformed(ActionEvent e) {
									newSetEntityElement(visualModel,
											(SetEntity) curEntity);

								}
							});
							popup.add(addElementItem);
							if (curEntity instanceof ChoiceEntity) {
								JMenuItem editChoiceLiteralItem = new JMenuItem(
										"Edit Choice Literal");
								editChoiceLiteralItem
										.addActionListener(new ActionListener() {
											@Override
											public void actionPerformed(
													ActionEvent e) {
												// Opens the editing popup on the literal of the
												// choice element shown at click time.
												ChoiceEntity choice = (ChoiceEntity) curEntity;
												showEntityOperation(
														choice.getCurrentChoiceElement()
																.getLiteral(),
														choice);
											}
										});
								popup.add(editChoiceLiteralItem);
							}
							showSep = true;
						}
						// Check if entity has errors (in this case the method
						// 'Manage Error' is added to the popup menu)
						if (visualModel.getProgram().getErrorManagement()
								.getElementErrors(curEntity).size() > 0) {
							JMenuItem entityErrorItem = new JMenuItem(
									"Manage Error");
							entityErrorItem
									.addActionListener(new ActionListener() {
										@Override
										public void actionPerformed(
												ActionEvent e) {
											FileSupportVisualProgramEditor guiSupport = (FileSupportVisualProgramEditor) GuiAbstractManager
													.getInstance()
													.getCurrentGuiSupport();
											QuickFixDialogVisual bugFixDialog = new QuickFixDialogVisual(
													guiSupport
															.getProgramTreePanel(),
													VisualProgramController.this,
													visualModel);
											List<ErrorManager> entityErrors = visualModel
													.getProgram()
													.getErrorManagement()
													.getElementErrors(curEntity);
											
											Point position = new Point();
											
											// The dialog is placed 350 pixels left of the popup,
											// at the same height.
											position.x = (int) popup.getLocation().getX() -350;
											position.y = (int) popup.getLocation().getY();
											// If the errors were gone by the time of the click, an
											// open dialog is hidden instead.
											if (entityErrors.size() > 0)
												bugFixDialog.showError(
														entityErrors.get(0),
														true,
														new QuickFixListCellRenderer(true), 
														position);
											else if (bugFixDialog.isVisible())
												bugFixDialog.setVisible(false);
										}
									});
							popup.add(entityErrorItem);
							popup.addSeparator();
						}
					}
					// Rule actions use the rule of the first entity and are offered only when
					// every selected entity lies in that rule's body.
					final RuleEntity ruleEntity = VisualUtils
							.getRuleEntity(entities.get(0));
					if (ruleEntity != null && VisualUtils.areAllEntitiesInTheStructure(entities, ruleEntity.getBody())) {
						// The separator only divides these items from set items added above.
						if (showSep)
							popup.addSeparator();
						JMenuItem doCollapseRule = new JMenuItem("Collapse Rule");
						doCollapseRule.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								collapseStructure(ruleEntity);
							}
						});
						popup.add(doCollapseRule);
						final Entity entity = entities.size() == 1 ? entities
								.get(0) : null;

						// Menu order is count, sum, times, max, min; each item passes its own
						// aggregate type.
						if (VisualUtils.canAggregateEntities(entities)) {
							// //// AGGREGATES POPUP /////////
							JMenu menuAggregation = new JMenu("Aggregate");
							JMenuItem doCount = new JMenuItem(
									AggregateEntity
											.getAggregateName(AggregateEntity.COUNT));
							JMenuItem doSum = new JMenuItem(
									AggregateEntity
											.getAggregateName(AggregateEntity.SUM));
							JMenuItem doTimes = new JMenuItem(
									AggregateEntity
											.getAggregateName(AggregateEntity.TIMES));
							JMenuItem doMax = new JMenuItem(
									AggregateEntity
											.getAggregateName(AggregateEntity.MAX));
							JMenuItem doMin = new JMenuItem(
									AggregateEntity
											.getAggregateName(AggregateEntity.MIN));
							menuAggregation.add(doCount);
							menuAggregation.add(doSum);
							menuAggregation.add(doTimes);
							menuAggregation.add(doMax);
							menuAggregation.add(doMin);
							doCount.addActionListener(new ActionListener() {
								public void actionPerformed(ActionEvent arg0) {
									aggregate(
											ruleEntity,
											ruleEntity.getBody(),
											entities,
											AggregateEntity.COUNT);
								}
							});
							doSum.addActionListener(new ActionListener() {
								public void actionPerformed(ActionEvent arg0) {
									aggregate(
											ruleEntity,
											ruleEntity.getBody(),
											entities,
											AggregateEntity.SUM);
								}
							});
							doTimes.addActionListener(new ActionListener() {
								public void actionPerformed(ActionEvent arg0) {
									aggregate(
											ruleEntity,
											ruleEntity.getBody(),
											entities,
											AggregateEntity.TIMES);
								}
							});
							doMax.addActionListener(new ActionListener() {
								public void actionPerformed(ActionEvent arg0) {
									aggregate(
											ruleEntity,
											ruleEntity.getBody(),
											entities,
											AggregateEntity.MAX);
								}
							});
							doMin.addActionListener(new ActionListener() {
								public void actionPerformed(ActionEvent arg0) {
									aggregate(
											ruleEntity,
											ruleEntity.getBody(),
											entities,
											AggregateEntity.MIN);
								}
							});
							popup.add(menuAggregation);
							popup.addSeparator();
						}

						// Collapse is offered on its own test, so it can appear with or without
						// the Aggregate menu.
						if (VisualUtils.canCollapseEntities(entities)) {
							JMenuItem doCollapse = new JMenuItem("Collapse");
							doCollapse.addActionListener(new ActionListener() {
								@Override
								public void actionPerformed(ActionEvent e) {
									collapse(ruleEntity, ruleEntity.getBody(),
											entities);
								}
							});
							popup.add(doCollapse);
						}
						if (entities.size() > 0) {

						}

					}
				}
			}

		// The popup passed in is returned with any added items, or unchanged when no test passed.
		return popup;
	}
}
