/*
 * Event carrying a Program; it uses the no-argument superclass constructor, so getEntities returns
 * null.
 */
package it.cynotro.mat.aspide.closed.visual.controller.events;

import it.cynotro.mat.aspide.closed.visual.model.program.Program;

public class NewProgramEvent extends EntitiesEvent {

	private Program program;

	public NewProgramEvent(Program program) {
		this.program = program;
	}

	public Program getProgram() {
		return program;
	}

}
