/*
 * Completion entry for a predicate template, with a flag telling whether the predicate is to be
 * inserted as a fact.
 */
package it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions;

import javax.swing.ImageIcon;

public class NewPredicateTemplate extends CompletationObject {

	/**
	 * The four-argument constructor leaves this false; only the five-argument constructor can set
	 * it.
	 */
	boolean asFact;
	
	public NewPredicateTemplate(String key, String value, String description, ImageIcon icon) {
		super(key, value, description, icon);
		this.asFact = false;
		
	}
	
	public NewPredicateTemplate(String key, String value, String description, ImageIcon icon, boolean asFact) {
		super(key, value, description, icon);
		this.asFact = asFact;
		
	}
	
	public boolean isAsFact() {
		return asFact;
	}

	@Override
	public String getPrefix() {
		return "001";
	}

	

}
