/*
 * Checked exception that collects outline elements which could not be placed and reports their
 * texts after a lead-in message.
 */
package it.cynotro.mat.aspide.closed.gui.outline;

import java.util.ArrayList;
import java.util.List;

public class CannotPlaceOutlineElementsException extends Exception {
	List<OutlineTreeElement> outlineElements;
	String initialMessage;
	
	public CannotPlaceOutlineElementsException() {
		outlineElements = new ArrayList<>();
		initialMessage = "Could not place following elements: ";
	}

	public CannotPlaceOutlineElementsException(OutlineTreeElement outlineElement) {
		this();
		addOutlineElement(outlineElement);
	}
	
	public CannotPlaceOutlineElementsException(OutlineTreeElement outlineElement, String initialMessage) {
		this(outlineElement);
		this.initialMessage = initialMessage;
	}
	
	/**
	 * Replaces the collected list outright; later addOutlineElement calls add to the given list.
	 */
	public void setOutlineElements(List<OutlineTreeElement> outlineElements) {
		this.outlineElements = outlineElements;
	}
	
	public void addOutlineElement(OutlineTreeElement outlineElement) {
		outlineElements.add(outlineElement);
	}
	
	@Override
	public String getMessage() {
		// Each element's text is followed by "; ", so elements a and b give the lead-in plus "a;
		// b; "; an empty list yields only the lead-in.
		StringBuffer message = new StringBuffer();
		
		message.append(initialMessage);
		for(OutlineTreeElement outElement : outlineElements) {
			message.append(outElement.getText());
			message.append("; ");
		}
		
		return message.toString();
	}
}
