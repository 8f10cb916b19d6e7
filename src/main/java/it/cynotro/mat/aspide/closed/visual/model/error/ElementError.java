/*
 * Pairs an error instance, kept by VisualError, with the element it concerns; the element can be
 * replaced later through the setter.
 */
package it.cynotro.mat.aspide.closed.visual.model.error;

public class ElementError<TypeElement,TypeError> extends VisualError<TypeError>{

	TypeElement badElement;
	
	public ElementError(TypeElement badElement, TypeError errorInstance) {
		super(errorInstance);
		this.badElement = badElement;
	}

	public TypeElement getBadElement() {
		return badElement;
	}

	public void setBadElement(TypeElement badElement) {
		this.badElement = badElement;
	}
	
}
