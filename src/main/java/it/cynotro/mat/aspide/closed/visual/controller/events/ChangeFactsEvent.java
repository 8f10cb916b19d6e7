/*
 * Event that carries a Predicate passed to its first constructor.
 */
package it.cynotro.mat.aspide.closed.visual.controller.events;

import it.cynotro.mat.aspide.closed.visual.model.program.Entity;
import it.cynotro.mat.aspide.closed.visual.model.program.Predicate;

import java.util.List;

public class ChangeFactsEvent implements Event {
	/**
	 * Stays null when the event is built from a list of entities.
	 */
	Predicate factsEntity;

	public ChangeFactsEvent(Predicate lVE) {
		this.factsEntity = lVE;
	}

	public ChangeFactsEvent(List<Entity> lve) {
	}

}
