/*
 * Chains errors: each node pairs an owning object with a wrapped error, which may itself be a
 * node. Lookups walk the chain by reference identity, and the instance and message accessors pass
 * through to the wrapped error, so it must be non-null before they are called.
 */
package it.cynotro.mat.aspide.closed.errorManager;

import it.cynotro.mat.aspide.closed.visual.model.error.ElementError;

public class ErrorManagerHierarchy<TypeObject, TypeError> implements ErrorManager<TypeError> {

	ErrorManager<TypeError> subError;
	
	TypeObject objectWithError;

	public ErrorManagerHierarchy( TypeObject objectWithError, ErrorManager subError ) {
		this.subError = subError;
		this.objectWithError = objectWithError;
	}
	public ErrorManager<TypeError> getSubErrorInHierarchy( TypeObject object ) {
		// Matching uses ==, so an equal but distinct object is not found; an owner match returns
		// the wrapped error, a deeper match returns the error at that depth, and no match anywhere
		// yields null.
		if( this.objectWithError == object ) {
			return this.subError;
		} else {
			if( this.subError instanceof ElementError ) {
				if( ( (ElementError) this.subError ).getBadElement() == object ) {
					return (ElementError) this.subError;
				}
			} else if( this.subError instanceof ErrorManagerHierarchy ) {
				return ((ErrorManagerHierarchy) this.subError ).getSubErrorInHierarchy(object);
			}
		}
		
		return null;
	}
	
	/**
	 * Get the last error
	 * Follows the sub-errors until one is not a hierarchy
	 * 
	 * @return The last error of the hierarchy
	 */
	public Object getLastErrorInHierarchy() {
		if( !( this.subError instanceof ErrorManagerHierarchy ) ) {
			return subError;
		} else {
			return ((ErrorManagerHierarchy) this.subError ).getLastErrorInHierarchy();
		}
	}
	
	@Override
	public TypeError getErrorInstance() {
		return this.subError.getErrorInstance();
	}

	@Override
	public void setErrorInstance(TypeError errorInstance) {
		this.subError.setErrorInstance( errorInstance );
	}

	public TypeObject getObjectWithError() {
		return this.objectWithError;
	}

	public void setObjectWithError(TypeObject objectWithError) {
		this.objectWithError = objectWithError;
	}

	@Override
	public String getMessage() {
		return this.subError.getMessage();
	}

}
