/*
 * Event carrying the single Association that changed, fixed at construction and exposed read-only.
 */
package it.cynotro.mat.aspide.closed.visual.controller.events;

import it.cynotro.mat.aspide.closed.visual.model.program.Association;

public class ChangeAssociationEvent implements Event {

	private Association association;
	
	
	public ChangeAssociationEvent(Association association) {
		super();
		this.association = association;
	}

	public Association getAssociation() {
		return association;
	}

	

	
}
