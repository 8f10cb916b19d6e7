/*
 * Event selecting entities together with predicate names, plus an optional originating view that
 * stays null until setStartFrom is called.
 */
package it.cynotro.mat.aspide.closed.visual.controller.events;

import it.cynotro.mat.aspide.closed.gui.visual.ProgramView;
import it.cynotro.mat.aspide.closed.visual.model.program.Entity;

import java.util.List;

public class SelectEntitiesEvent extends EntitiesEvent {

	private ProgramView startFrom;
	List<String> predicatesNames;

	public SelectEntitiesEvent(List<Entity> entities, List<String> predicatesNames) {
		super(entities);
		// Both lists are kept by reference, so later changes by the caller show through the
		// getters.
		this.predicatesNames = predicatesNames;
	}

	public ProgramView getStartFrom() {
		return startFrom;
	}

	public void setStartFrom(ProgramView startFrom) {
		this.startFrom = startFrom;
	}

	public List<String> getPredicatesNames() {
		return predicatesNames;
	}

}
