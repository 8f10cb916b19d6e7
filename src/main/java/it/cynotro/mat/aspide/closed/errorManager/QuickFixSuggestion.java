package it.cynotro.mat.aspide.closed.errorManager;

import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.QuickFixAction;
import it.cynotro.mat.aspide.closed.gui.testing.TestInvocationError;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.error.SafetyEntityError;
import it.cynotro.mat.aspide.closed.visual.model.error.ArityEntityError;
import it.cynotro.mat.aspide.closed.visual.model.program.Entity;
import it.cynotro.mat.aspide.closed.visual.model.program.SetEntity;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.errorManager.QuickFixErrorAction;
import it.cynotro.mat.dlv.metainfo.Attribute;
import it.cynotro.mat.dlv.metainfo.Schema;
import it.cynotro.mat.dlv.program.Atom;
import it.cynotro.mat.dlv.program.Literal;
import it.cynotro.mat.dlv.program.NormalAtom;
import it.cynotro.mat.dlv.program.Term;
import it.cynotro.mat.dlv.program.error.ArityError;
import it.cynotro.mat.dlv.program.error.AritySchemaError;
import it.cynotro.mat.dlv.program.error.AttributeNameSchemaError;
import it.cynotro.mat.dlv.program.error.SafetyError;

import java.util.List;

/**
 * Suggestion to fix an error
 *
 */
public class QuickFixSuggestion{

	/* Error which needs this suggestion */
	ErrorManager error;
	
	/* Description of the suggestion */
	SuggestionDescriptor descriptor;
	
	/* Action that fixes the error */
	QuickFixErrorAction fixAction;
	
	/**
	 * Constructor that initializes the error field
	 * 
	 * @param error Error which needs this QuickFix
	 */
	public QuickFixSuggestion( ErrorManager error, SuggestionDescriptor descriptor ){
		// This constructor leaves fixAction null and the other leaves descriptor null. Both
		// message methods read descriptor, so they need one set first.
		this.error = error;
		this.descriptor = descriptor;
	}
	
	/**
	 * 
	 * @param error Error which needs this QuickFix
	 * @param fixAction Action that fixes the error
	 */
	public QuickFixSuggestion(ErrorManager error, QuickFixErrorAction fixAction) {
		this.error = error;
		this.fixAction = fixAction;
	}

	/**
	 * Method to access description
	 */
	public SuggestionDescriptor getDescriptor(){
		return descriptor;
	}
	
	/**
	 * Method to set description
	 *
	 */
	public void setDescriptor( SuggestionDescriptor descriptor ){
		this.descriptor = descriptor;
	}
	
	/**
	 * 
	 * @return The action that fixes the error
	 */
	public QuickFixErrorAction getQuickFixErrorAction() {
		return this.fixAction;
	}
	
	/**
	 * Method to get the suggestion message
	 * 
	 * @return Suggestion Message
	 */
	public String getMessageTextual(){
		// The first matching instance type wins, then the suggestion code picks the text. A
		// combination that matches nothing returns null.
		String message = null;
		/* if the error is a safety error display this message */
		if( error.getErrorInstance() instanceof SafetyError ){
			/* if the suggestion is of type 'rename' */
			if( descriptor.getTypeSuggestion() == SuggestionDescriptor.BIND_TERM ){
				// The anonymous variable "_" has no name to quote, so it gets its own wording.
				if( descriptor.getElementToFix().toString().equals("_") ){
					message = "Rename underscore in '" + descriptor.getElementThatFixes() + "'";
				}else{
					message = "Rename variable '" + descriptor.getElementToFix() + "' in '" + descriptor.getElementThatFixes() + "'";
				}
			}else if(descriptor.getTypeSuggestion() == SuggestionDescriptor.REMOVE_NEGATION){
				/* if the suggestion is of type 'remove negation' */
				message = "Remove negation from the literal '" + descriptor.getElementToFix() + "'";
			}else if(descriptor.getTypeSuggestion() == SuggestionDescriptor.REMOVE_UPPER_GUARD){
				/* if the suggestion is of type 'remove the upper guard from the aggregate' */
				message = "Remove the upper guard from the aggregate '" + descriptor.getElementToFix() + "'";
			}else if(descriptor.getTypeSuggestion() == SuggestionDescriptor.REMOVE_LOWER_GUARD){
				/* if the suggestion is of type 'remove the lower guard from the aggregate' */
				message = "Remove the lower guard from the aggregate '" + descriptor.getElementToFix() + "'";
			} else if (descriptor.getTypeSuggestion() == SuggestionDescriptor.SPLIT_NOT_SAFE_RULE) {
				message = "Substitute the unsafe literal '" + descriptor.getElementToFix() + "' with the auxiliary '" +
						descriptor.getElementThatFixes() + "' using a auxiliary rule";
			} else if (descriptor.getTypeSuggestion() == SuggestionDescriptor.USE_DOMAIN_ATOM) {
				message = "Add to current rule the domain atom '" + descriptor.getElementThatFixes() + "'";
			}
		/* if the error is a warning of unused predicate display this message */
		}else if( error.getErrorInstance() instanceof QuickFixAction.UnusedPredicateWarning ){
			if( descriptor.getTypeSuggestion() == SuggestionDescriptor.RENAME_PREDICATE ){
				message = "Rename the predicate '" + descriptor.getElementToFix() + "' in '" +  descriptor.getElementThatFixes() + "'";
			}
		/* if the error is an error of arity display this message */
		}else if( error.getErrorInstance() instanceof ArityError || error.getErrorInstance() instanceof QuickFixAction.ArityWarning  ){
			if( descriptor.getTypeSuggestion() == SuggestionDescriptor.REMOVE_TERMS ){
				// For REMOVE_TERMS, the element to fix must be a NormalAtom and the element that fixes
				// must be a List of Term; otherwise the casts throw ClassCastException.
				NormalAtom badAtom = (NormalAtom)descriptor.getElementToFix();
				@SuppressWarnings("unchecked")
				List<Term> termsToRemove = (List<Term>)descriptor.getElementThatFixes();
				// For example, terms X and Y give "Remove Terms ( X  Y ) from the atom '...'",
				// with two spaces between terms.
				message = "Remove Terms (";
				for( Term term : termsToRemove ){
					message = message + " " + term.toString() + " ";
				}
				message = message + ") from the atom '" + badAtom.toString() + "'";
			}else if( descriptor.getTypeSuggestion() == SuggestionDescriptor.ADD_USED_TERM ){
				Term newTerm = (Term)descriptor.getElementThatFixes();
				message = "Add the variable '" + newTerm + "'";
			}else if( descriptor.getTypeSuggestion() == SuggestionDescriptor.ADD_UNDERSCORES ){
				message = "Add underscores for others attributes";
			}else if( descriptor.getTypeSuggestion() == SuggestionDescriptor.ADD_NEW_TERM ){
				message = "Add a new term '" + descriptor.getElementThatFixes() + "'";
			} 				
		}else if( error.getErrorInstance() instanceof AritySchemaError ){
			if( descriptor.getTypeSuggestion() == SuggestionDescriptor.SCHEMA_REMOVE_ATTRIBUTES ){
				// For SCHEMA_REMOVE_ATTRIBUTES the element to fix must be a Schema, and the element that fixes must
				// be a List of Attribute.
				Schema badSchema = (Schema)descriptor.getElementToFix(); 
				@SuppressWarnings("unchecked")
				List<Attribute> attrsToRemove = (List<Attribute>)descriptor.getElementThatFixes();
				message = "Remove attributes (";
				for( Attribute attr : attrsToRemove ){
					message = message + " " + attr.getName() + " ";
				}
				message = message + ") from the schema '" + badSchema.getName() + "'";
			}else if( descriptor.getTypeSuggestion() == SuggestionDescriptor.SCHEMA_ADD_USED_ATTRIBUTE ){
				Attribute attrToAdd = (Attribute)descriptor.getElementThatFixes();
				message = "Add the attribute '" + attrToAdd.getName() + "'";
			}else if( descriptor.getTypeSuggestion() == SuggestionDescriptor.SCHEMA_ADD_NEW_ATTRIBUTES ){
				Schema badSchema = (Schema)descriptor.getElementToFix();
				message = "Add new attributes to the schema '" + badSchema.getName() + "'"; 
			}
		}else if( error.getErrorInstance() instanceof AttributeNameSchemaError ){
			if( descriptor.getTypeSuggestion() == SuggestionDescriptor.SCHEMA_CHANGE_ATTRIBUTE_NAME ){
				Attribute badAttribute = (Attribute)descriptor.getElementToFix();
				Attribute newAttribute = (Attribute)descriptor.getElementThatFixes();
				message = "Change the attribute name of '" + badAttribute.toString() + "' in '" + newAttribute.getName() + "'";
			} 
		}else if( error.getErrorInstance() instanceof TestInvocationError ){
			// This cast always holds because of the instanceof test above.
			TestInvocationError runConfError = (TestInvocationError)error.getErrorInstance();
			if(descriptor.getTypeSuggestion() == SuggestionDescriptor.IMPORT_EXISTING_RUN_CONFIGURATION_IN_TEST){
				message = "Import Run Configuration '" + runConfError.getTarget().getName() + "'";
			}else if( descriptor.getTypeSuggestion() == SuggestionDescriptor.IMPORT_NEW_RUN_CONFIGURATION_IN_TEST ){
				message = "Create Default Invocation";
			}else if( descriptor.getTypeSuggestion() == SuggestionDescriptor.SET_DEFAULT_SOLVER_IN_TEST ){
				message = "Set Default Solver (DLV)";
			}else if( descriptor.getTypeSuggestion() == SuggestionDescriptor.SET_SOLVER_OF_EXISTING_RUN_CONFIGURATION_IN_TEST ){
				message = "Set Solver of Run Configuration '" + runConfError.getTarget().getName() + "'";
			}
		}else{
			// Every other error type ends up here, so codes 20 and 21 apply whatever the error is.
			if( descriptor.getTypeSuggestion() == SuggestionDescriptor.ENABLE_EXISTS_TERMS ){
			message = "Enable Existential terms";
			}else if( descriptor.getTypeSuggestion() == SuggestionDescriptor.ENABLE_ARITHMETIC_EXPRESSIONS ){
				message = "Enable Arithmetic Expression";
			}
		}
		
		return message;
	}
	
	/**
	 * Method to get the suggestion message
	 * 
	 * @return Suggestion Message
	 */
	public String getMessageVisual(){
		// The textual message is the default. Each branch below replaces it only on a match, and
		// some set it to null.
		String message = this.getMessageTextual();
		// For a hierarchy, the innermost error is used for the casts below when it is an
		// ErrorManager. The type tests still use error.getErrorInstance(), which delegates down
		// the chain.
		ErrorManager errorUsing = error;
		/* use the last error of a hierarchy, if any */
		if(error instanceof ErrorManagerHierarchy) {
			Object err = ((ErrorManagerHierarchy)error).getLastErrorInHierarchy(); 
			if (err instanceof ErrorManager) {
				errorUsing = (ErrorManager)err;
			}
		}
		
		/* if the error is a safety error display this message */
		if( error.getErrorInstance() instanceof SafetyError ){
			if( error.getErrorInstance() instanceof SafetyEntityError ) { //This case we are in the old visual editor
				System.out.println("Non Si tratta di un errore del nuovo editor visuale");
			} else if ( error.getErrorInstance() instanceof it.cynotro.mat.aspide.closed.visual.model.error.SafetyEntityError ){ //This case we are in the new visual editor
				System.out.println("Non Si tratta di un errore del nuovo editor visuale");
				// The cast is applied to errorUsing, not to the instance, so errorUsing must
				// itself be this SafetyEntityError type.
				it.cynotro.mat.aspide.closed.visual.model.error.SafetyEntityError safetyEntityError = (it.cynotro.mat.aspide.closed.visual.model.error.SafetyEntityError)errorUsing;
				if( safetyEntityError.getDlvBuilder() != null ) {
					/* if the suggestion is of type 'rename' */
					if( descriptor.getTypeSuggestion() == SuggestionDescriptor.BIND_TERM ){
						//Element to fix and element that fixes are terms
						it.cynotro.mat.aspide.closed.visual.model.program.Attribute badAttribute = safetyEntityError.getDlvBuilder().getAttribute( (Term) descriptor.getElementToFix() );
						it.cynotro.mat.aspide.closed.visual.model.program.Attribute correctAttribute = safetyEntityError.getDlvBuilder().getAttribute( (Term) descriptor.getElementThatFixes() );
						//Check if i found attribute from terms to constructs message
						if( badAttribute != null && correctAttribute != null ) {
							message = "Bind attribute '" + badAttribute.getName() + "' of entity '" + badAttribute.getMyEntity().getName()
									+ "' with attribute '" + correctAttribute.getName() + "' of entity '" + correctAttribute.getMyEntity().getName() + "'";
						} else {
							// This is null when either term has no attribute, so no half-filled
							// message is shown.
							message = null;
						}
					} else if ( descriptor.getTypeSuggestion() == SuggestionDescriptor.REMOVE_NEGATION ) { 
						/* if the suggestion is of type 'remove negation' */
						//The item is a literal
						Entity badEntity = safetyEntityError.getDlvBuilder().getBodyEntity( (Literal) descriptor.getElementToFix() );
						message = "Remove negation from entity '" + badEntity.getName() + "'";
					} else if ( descriptor.getTypeSuggestion() == SuggestionDescriptor.REMOVE_UPPER_GUARD) { 
						/* if the suggestion is of type 'remove the upper guard from the aggregate' */
						//The item is a body atom 
						Entity badEntity = safetyEntityError.getDlvBuilder().getBodyEntity( (Atom) descriptor.getElementToFix() );
						message = "Unlink the upper guard from the aggregate entity '" + badEntity + "'";
					} else if ( descriptor.getTypeSuggestion() == SuggestionDescriptor.REMOVE_LOWER_GUARD ) { 
						/* if the suggestion is of type 'remove the lower guard from the aggregate' */
						//The item is a body atom 
						Entity badEntity = safetyEntityError.getDlvBuilder().getBodyEntity( (Atom) descriptor.getElementToFix() );
						message = "Unlink the lower guard from the aggregate entity '" + badEntity + "'";
					}
				}
			}
			
		}else if( error.getErrorInstance() instanceof QuickFixAction.UnusedPredicateWarning ){
			if( descriptor.getTypeSuggestion() == SuggestionDescriptor.RENAME_PREDICATE ){
				message = "Rename the entity '" + descriptor.getElementToFix() + "' in '" + descriptor.getElementThatFixes() + "'";
			}
		}else if( !(error.getErrorInstance() instanceof ArityError) && !(error.getErrorInstance() instanceof QuickFixAction.ArityWarning) ){
			if ( errorUsing instanceof ArityEntityError ) {
				@SuppressWarnings("unchecked")
				ArityEntityError<String> arityEntityError = (ArityEntityError<String>) errorUsing;
				if( descriptor.getTypeSuggestion() == SuggestionDescriptor.VISUAL_SPLIT_SET_ENTITY ){
					SetEntity setEntity = (SetEntity)descriptor.getElementThatFixes();
					// Set types other than union and intersection keep the textual message.
					if( setEntity.getSetEntityType() == SetEntity.UNION ){
						message = "Split the current Union";
					} else if ( setEntity.getSetEntityType() == SetEntity.INTERSECTION ){
						message = "Split the current Intersection";
					}
				} else if( descriptor.getTypeSuggestion() == SuggestionDescriptor.VISUAL_EDIT_SET_ENTITY ){
					SetEntity setEntity = (SetEntity)descriptor.getElementThatFixes();
					if( setEntity.getSetEntityType() == SetEntity.UNION ){
						message = "Edit the current Union";
					} else if ( setEntity.getSetEntityType() == SetEntity.INTERSECTION ) {
						message = "Edit the current Intersection";
					}
				}
			} 
		}else if( error.getErrorInstance() instanceof it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.error.ArityEntityError ) { //This case we are in the old visual editor
			System.out.println("Non Si tratta di un errore del nuovo editor visuale");
		} else if ( error.getErrorInstance() instanceof ArityEntityError ) { //This case we are in the new visual editor
			@SuppressWarnings("unchecked")
			ArityEntityError<it.cynotro.mat.aspide.lgpl.bridgePlugin.errorManager.Error> arityEntityError = (ArityEntityError<it.cynotro.mat.aspide.lgpl.bridgePlugin.errorManager.Error>) errorUsing;
			if( arityEntityError.getDlvBuilder() != null ) {
				if ( descriptor.getTypeSuggestion() == SuggestionDescriptor.REMOVE_TERMS ) {
					@SuppressWarnings("unchecked")
					List<Term> termsToRemove = (List<Term>)descriptor.getElementThatFixes();
					message = "Remove Attribute(s) (";
					it.cynotro.mat.aspide.closed.visual.model.program.Attribute badAttribute = null;
					// termsToRemove must be non-empty and every term must map to an attribute. The
					// entity name is taken from the last term's attribute.
					for( Term term : termsToRemove ){
						//Find every attribute associated with the bad terms, 
						//For giving a better message
						badAttribute = arityEntityError.getDlvBuilder().getAttribute( term );
						message = message + " " + badAttribute.getName() + " ";
					}
					message = message + ") from the Entity '" + badAttribute.getMyEntity().getCompleteName() + "'";
				} else if ( descriptor.getTypeSuggestion() == SuggestionDescriptor.ADD_USED_TERM ){ 
					Term newTerm = (Term)descriptor.getElementThatFixes();
					it.cynotro.mat.aspide.closed.visual.model.program.Attribute newAttribute = arityEntityError.getDlvBuilder().getAttribute( newTerm );
					if( newAttribute != null ) {
						message = "Add the attribute '" + newAttribute.getName() 
								+ "' and bind it " + "with the related attribute of the entity '" + newAttribute.getMyEntity().getCompleteName() + "'";
					} else {
						message = null;
					}
				} else if ( descriptor.getTypeSuggestion() == SuggestionDescriptor.ADD_UNDERSCORES ) { 
					message = "Add new attribute(s) for the missing position(s)";
				} else if ( descriptor.getTypeSuggestion() == SuggestionDescriptor.ADD_NEW_TERM) {
					message = "Add one new attribute.";
				}
			}
			
			// VISUAL_ADD_NEW_ATTRIBUTES_IN_PREDICATE is checked even when there is no builder, and it replaces any message set
			// above.
			if( descriptor.getTypeSuggestion() == SuggestionDescriptor.VISUAL_ADD_NEW_ATTRIBUTES_IN_PREDICATE ) {
				message = "Add new attribute(s) for the missing position(s) on the Predicate of the Program";
			}
		}
		return message; 
	}
	
	public ErrorManager getError() {
		return this.error;
	}

}
