package it.cynotro.mat.aspide.closed.errorManager;

import it.cynotro.mat.aspide.closed.visual.model.error.ElementError;
import it.cynotro.mat.aspide.closed.visual.model.program.ComposedEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.Entity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Management of the errors list presents in the program
 *
 */
public class ErrorManagement {

	/* List of errors. */
	private List<ErrorManager> errors;
	
	/**
	 * Constructor that initialize the errors list
	 */
	public ErrorManagement() {
		// The list starts empty, so existsError() is false until the first addError.
		this.errors = new ArrayList<ErrorManager>();
	}
	
	/**
	 * Method to access error list
	 * 
	 * @return Error list
	 */
	public List<ErrorManager> getErrors() {
		// This returns the live list, not a copy: callers that change it change this manager and
		// skip the duplicate check in addError.
		return errors;
	}
	
	/**
	 * Method to add a new error in the list of errors
	 * 
	 * @param error The error that will be added to the errors list
	 */
	public void addError( ErrorManager error ) {
		// Duplicates are judged by equals(), so an error equal to one already held is silently
		// dropped.
		if( !this.errors.contains( error ) ) {
			this.errors.add(error);
		}
	}
	
	/**
	 * Method to add a group of new errors in the list of errors
	 * 
	 * @param errors List of errors that will be added to the errors list
	 */
	public void addErrors( List<ErrorManager> errors ) {
		// A null list throws NullPointerException; an empty list changes nothing.
		for( ErrorManager err : errors ) {
			addError( err );
		}
	}
	
	/**
	 * Method to remove an error from the list of errors
	 * 
	 * @param error The error that will be removed from the errors list
	 */
	public void removeError( ErrorManager error ) {
		this.errors.remove( error );
	}
	
	/**
	 * Method to remove errors of an object from the list of errors
	 * 
	 * @param element Object with related errors
	 */
	public void removeElementErrors( Object element ) {
		//Get errors from element which is being removed
		List<ErrorManager> entErrors = getElementErrors( element );
		//Removing errors from errors list
		errors.removeAll( entErrors );
		for( Iterator<ErrorManager> it = errors.iterator(); it.hasNext(); ) {
			ErrorManager err = it.next();
			if( err instanceof ErrorManagerHierarchy && ((ErrorManagerHierarchy) err).getSubErrorInHierarchy( element ) != null ) {
				it.remove();
			}
		}
		
		/* check if entity is a composed element then removes sub errors */
		if( element instanceof ComposedEntity ) {
			//Gather all entities composed by that entity
			for(Entity subEnt : ((ComposedEntity) element).getSubEntities(false) ){
				//Recursive invocation
				removeElementErrors( subEnt );
			}
		} 
	}
	
	/**
	 * Method to remove errors of a group of objects from the list of errors
	 * 
	 * @param elements Objects with related errors
	 */
	public void removeElementErrors( List elements ) {
		//Gather all elements
		for( Object elem : elements ) {
			// The list is raw, so each element goes to the Object overload, including its
			// recursion into sub-entities.
			removeElementErrors( elem );
		}
	}
	
	/**
	 * Method to clear errors list
	 */
	public void clearErrors() {
		this.errors.clear();
	}
	
	/**
	 * Method to check if exists errors in errors list
	 * 
	 * @return returns true if exists errors in errors list, false otherwise
	 */
	public boolean existsError() {
		return !this.errors.isEmpty();
	}
	
	/**
	 * Method to remove and replace errors with new errors to an object
	 * 
	 * @param element Object with related errors
	 * @param errors New errors
	 */
	public void refreshElementErrors( Object element, List<ErrorManager> errors ) {
		// Removal must come first; adding first would let the removal also drop any new error that
		// refers to the same element.
		removeElementErrors( element );
		addErrors( errors );
	}
	
	/**
	 * Method to access errors of one object
	 * 
	 * @param element Object with related errors
	 * @return List of errors
	 */
	public List<ErrorManager> getElementErrors( Object element ) {
		List<ErrorManager> lstErrors = new ArrayList<ErrorManager>();
		
		// The result holds no duplicates, and its entries follow the order of the errors list.
		for( ErrorManager err : errors ) {
			//Check if error is a simple error and has related with the specific element
			// If yes, verify if that error is already in the result list
			if( err instanceof ElementError ) {
				// The element is matched by identity (==), not equals(), so an equal but distinct
				// object finds nothing.
				if( ( (ElementError) err ).getBadElement() == element && !lstErrors.contains( err ) ) {
					lstErrors.add( err );
				} 
			} else if( err instanceof ErrorManagerHierarchy ) {
				// For a hierarchy, the matched sub error is returned, not the hierarchy wrapper
				// held in the list.
				ErrorManager subError = ((ErrorManagerHierarchy) err).getSubErrorInHierarchy( element );
				if( subError != null && !lstErrors.contains(subError) ) {
					lstErrors.add( subError );
				}
			}
		}
		
		return lstErrors;
	}
	
}
