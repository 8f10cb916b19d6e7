/*
 * Pairs the element an error refers to with its error instance, which is passed to VisualError.
 */
package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.error;

public class ElementError<TypeElement, TypeError> extends VisualError<TypeError> {
	
	TypeElement badElement;

	public ElementError(TypeElement badElement, TypeError errorInstance) {
		super(errorInstance);
		this.badElement=badElement;
	}

	public TypeElement getBadElement() {
		return badElement;
	}

	public void setBadElement(TypeElement badElement) {
		this.badElement = badElement;
	}

}
