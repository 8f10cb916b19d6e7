/*
 * Applies a chosen quick-fix suggestion to the visual program by turning it into edits made
 * through the visual program controller. applySuggestion first unwraps a hierarchical error to its
 * last error. It then picks an action from the error class and the descriptor's suggestion type,
 * mapping DLV terms, literals and atoms back to visual attributes and entities through the error's
 * builder. The controller and model given to the constructor are used for every edit.
 */
package it.cynotro.mat.aspide.closed.gui.visual.dialogs;

import it.cynotro.mat.aspide.closed.errorManager.ErrorManager;
import it.cynotro.mat.aspide.closed.errorManager.ErrorManagerHierarchy;
import it.cynotro.mat.aspide.closed.errorManager.QuickFixSuggestion;
import it.cynotro.mat.aspide.closed.errorManager.SuggestionDescriptor;
import it.cynotro.mat.aspide.closed.gui.QuickFixDialog;
import it.cynotro.mat.aspide.closed.visual.controller.VisualProgramController;
import it.cynotro.mat.aspide.closed.visual.model.VisualModel;
import it.cynotro.mat.aspide.closed.visual.model.error.ArityEntityError;
import it.cynotro.mat.aspide.closed.visual.model.error.SafetyEntityError;
import it.cynotro.mat.aspide.closed.visual.model.program.AggregateEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.Attribute;
import it.cynotro.mat.aspide.closed.visual.model.program.ComposedEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.Entity;
import it.cynotro.mat.aspide.closed.visual.model.program.Predicate;
import it.cynotro.mat.aspide.closed.visual.model.program.SetEntity;
import it.cynotro.mat.dlv.program.Atom;
import it.cynotro.mat.dlv.program.Literal;
import it.cynotro.mat.dlv.program.NormalAtom;
import it.cynotro.mat.dlv.program.Term;

import java.awt.Component;
import java.util.List;

public class QuickFixDialogVisual extends QuickFixDialog{
	/**
	 * Performs every edit, and vModel is passed as the model to change on each call.
	 */
	VisualProgramController vController;
	VisualModel vModel;

	public QuickFixDialogVisual(Component parentComponent, VisualProgramController vController, VisualModel vModel) {
		super(parentComponent);
		this.vController = vController;
		this.vModel = vModel;
	}
	
	@Override
	protected void applySuggestion(QuickFixSuggestion fix) {
		ErrorManager error = fix.getError();
		if(error instanceof ErrorManagerHierarchy) {
			// If the last error in the hierarchy is not an ErrorManager, the wrapper itself stays
			// the error used for dispatch.
			Object err = ((ErrorManagerHierarchy)error).getLastErrorInHierarchy();
			if(err instanceof ErrorManager)
				error = (ErrorManager)err;
		}
		// Dispatch is on the error class, then on the descriptor's suggestion type. An
		// unlisted type changes nothing, but the dialog still closes.
		if(error instanceof SafetyEntityError) {
			SafetyEntityError safetyEntityError = (SafetyEntityError)error;
			// For BIND_TERM the descriptor holds two Terms, the unbound one and the one it should
			// be bound to, and both are resolved to visual attributes through the builder.
			if(fix.getDescriptor().getTypeSuggestion()==SuggestionDescriptor.BIND_TERM) {
				Attribute actualAttribute = safetyEntityError.getDlvBuilder().getAttribute( (Term)fix.getDescriptor().getElementToFix());
				Attribute attributeForBinding = safetyEntityError.getDlvBuilder().getAttribute( (Term)fix.getDescriptor().getElementThatFixes());
				Entity entityBuilt = safetyEntityError.getEntityBuilt();
				// Binding happens only when the built entity is composed, otherwise this
				// suggestion changes nothing.
				if( entityBuilt instanceof ComposedEntity  )
					vController.bindAttributes(vModel, (ComposedEntity)entityBuilt, actualAttribute, attributeForBinding);
			}
			else if(fix.getDescriptor().getTypeSuggestion()==SuggestionDescriptor.REMOVE_NEGATION) {
				Entity badEntity = safetyEntityError.getDlvBuilder().getBodyEntity( (Literal)fix.getDescriptor().getElementToFix());
				// Passing false clears the negation on the body entity built from the literal, so
				// it becomes positive.
				vController.setNotForBody(vModel, badEntity, false);
			}
			else if(fix.getDescriptor().getTypeSuggestion()==SuggestionDescriptor.REMOVE_UPPER_GUARD) {
				// REMOVE_UPPER_GUARD separates the upper guard from its binding group and
				// REMOVE_LOWER_GUARD the lower one.
				AggregateEntity badEntity = (AggregateEntity) safetyEntityError.getDlvBuilder().getBodyEntity((Atom)fix.getDescriptor().getElementToFix());
				vController.separateAttributeFromBindingGroup(vModel, badEntity, badEntity.getUpperGuard());
			}
			else if(fix.getDescriptor().getTypeSuggestion()==SuggestionDescriptor.REMOVE_LOWER_GUARD) {
				AggregateEntity badEntity = (AggregateEntity) safetyEntityError.getDlvBuilder().getBodyEntity((Atom)fix.getDescriptor().getElementToFix());
				vController.separateAttributeFromBindingGroup(vModel, badEntity, badEntity.getLowerGuard());
			}
		}
		else if(error instanceof ArityEntityError) {
			ArityEntityError arityEntityError = (ArityEntityError)error;
			if(fix.getDescriptor().getTypeSuggestion()==SuggestionDescriptor.REMOVE_TERMS) {
				NormalAtom badAtom = (NormalAtom)fix.getDescriptor().getElementToFix();
				// elementThatFixes is cast to a list of Terms, and each term is resolved to an
				// attribute and removed from the bad element one at a time, with the controller's
				// asking flag set to true.
				List<Term> termsToRemove = (List)fix.getDescriptor().getElementThatFixes();
				Attribute badAttribute = null;
				for(Term term : termsToRemove) {
					badAttribute = arityEntityError.getDlvBuilder().getAttribute( term );
					vController.removeAttributeAsking(vModel, arityEntityError.getBadElement(), badAttribute, true);
				}
			}
			else if(fix.getDescriptor().getTypeSuggestion()==SuggestionDescriptor.ADD_USED_TERM) {
				Term term = (Term)fix.getDescriptor().getElementThatFixes();
				Attribute existingAttribute = arityEntityError.getDlvBuilder().getAttribute( term );
				Entity badEntity = arityEntityError.getBadElement();
				// The new attribute is created on the bad entity from the existing one and added,
				// then bound to the existing attribute when the built entity is composed.
				Attribute newAttribute = new Attribute(badEntity,existingAttribute);
				vController.addAttributeAsking(vModel, badEntity, newAttribute, true);
				Entity entityBuilt = arityEntityError.getEntityBuilt();
				if( entityBuilt instanceof ComposedEntity  )
					vController.bindAttributes(vModel, (ComposedEntity)arityEntityError.getEntityBuilt(), existingAttribute, newAttribute);
			}
			else if(fix.getDescriptor().getTypeSuggestion()==SuggestionDescriptor.ADD_UNDERSCORES) {
				NormalAtom badAtom = (NormalAtom)fix.getDescriptor().getElementToFix();
				NormalAtom correctAtom = (NormalAtom)fix.getDescriptor().getElementThatFixes();
				Entity badEntity = arityEntityError.getBadElement();
				// Adds one fresh attribute for each missing position, so a correct arity of 4
				// against a bad arity of 2 gives 2 additions, and the loop does not run when the
				// bad atom is not shorter.
				for(int i=0; i<correctAtom.arity()-badAtom.arity(); i++)
					vController.addAttributeAsking(vModel, badEntity, new Attribute(badEntity), true);
			}
			else if(fix.getDescriptor().getTypeSuggestion()==SuggestionDescriptor.ADD_NEW_TERM) {
				Entity badEntity = arityEntityError.getBadElement();
				// Always adds exactly one fresh attribute to the bad entity.
				vController.addAttributeAsking(vModel, badEntity, new Attribute(badEntity), true);
			}
			else if(fix.getDescriptor().getTypeSuggestion()==SuggestionDescriptor.VISUAL_SPLIT_SET_ENTITY) {
				// Split and edit both take the set entity from elementThatFixes and pass its
				// parent entity as the owner.
				SetEntity setEntity = (SetEntity)fix.getDescriptor().getElementThatFixes();
				vController.splitSetEntity(vModel, setEntity.getParentEntity(), setEntity);
			}
			else if(fix.getDescriptor().getTypeSuggestion()==SuggestionDescriptor.VISUAL_EDIT_SET_ENTITY) {
				SetEntity setEntity = (SetEntity)fix.getDescriptor().getElementThatFixes();
				vController.editSetEntity(vModel, setEntity.getParentEntity(), setEntity);
			}
			else if(fix.getDescriptor().getTypeSuggestion()==SuggestionDescriptor.VISUAL_ADD_NEW_ATTRIBUTES_IN_PREDICATE) {
				Entity entity = (Entity)fix.getDescriptor().getElementToFix();
				// The predicate is found by the entity's name, and only the entity attributes past
				// the predicate's current count are copied. With 2 predicate attributes and 5
				// entity attributes, indices 2, 3 and 4 are added, and with equal counts nothing
				// is added.
				Predicate programPredicate = vModel.getProgram().getPredicate(entity.getName());
				for(int i=programPredicate.getAttributes().size(); i<entity.getAttributes().size(); i++) {
					Attribute newRuleAttribute = entity.getAttributes().get(i);
					vController.addAttribute(vModel, programPredicate, new Attribute(programPredicate, newRuleAttribute), true);
				}
			}
		}
		
		// Hides the dialog after every suggestion, whether or not any branch matched.
		this.setVisible(false);
		
	}
}
