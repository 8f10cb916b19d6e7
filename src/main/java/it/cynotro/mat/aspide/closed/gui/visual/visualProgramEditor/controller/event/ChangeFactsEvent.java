/*
 * Carries one facts entity to the views after its facts change; the constructor keeps the
 * reference and the getter hands it back as is.
 */
package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.controller.event;

import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.FactsEntity;

/**
 * The facts of a facts entity changed.
 */
public class ChangeFactsEvent implements Event {

	private FactsEntity factsEntity;

	public ChangeFactsEvent(FactsEntity factsEntity) {
		this.factsEntity = factsEntity;
	}

	public FactsEntity getFactsEntity() {
		return factsEntity;
	}
}
