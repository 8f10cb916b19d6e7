/*
 * Event selecting a list of directives, with an optional view it started from that stays null
 * until setStartFrom is called.
 */
package it.cynotro.mat.aspide.closed.visual.controller.events;

import it.cynotro.mat.aspide.closed.gui.visual.ProgramView;
import it.cynotro.mat.aspide.closed.visual.model.program.VisualExpressionImpl;

import java.util.List;

public class SelectDirectivesEvent implements Event {

	private ProgramView startFrom;
	List<VisualExpressionImpl> directives;
	
	
	public SelectDirectivesEvent(List<VisualExpressionImpl> directives) {
		super();
		// The list is stored by reference, not copied.
		this.directives = directives;
	}

	public ProgramView getStartFrom() {
		return startFrom;
	}

	public void setStartFrom(ProgramView startFrom) {
		this.startFrom = startFrom;
	}

	
	public List<VisualExpressionImpl> getDirectives() {
		return directives;
	}

	
	
}
