package it.cynotro.mat.aspide.closed.visual.controller.events;

import it.cynotro.mat.aspide.closed.visual.model.VisualModel;
import it.cynotro.mat.dlv.program.Program;

/**
 * Carries the visual model to load together with the program of its file, so the views that load
 * a model load this one too.
 */
public class LoadModelAndFileEvent extends LoadModelEvent {

	Program program;

	public LoadModelAndFileEvent(VisualModel veModel, Program program) {
		super(veModel);
		this.program = program;
	}

	public Program getProgram() {
		return program;
	}
}
