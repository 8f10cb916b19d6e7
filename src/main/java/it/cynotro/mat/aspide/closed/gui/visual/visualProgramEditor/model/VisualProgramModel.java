/*
 * Owns the VisualProgram being edited, starting with an empty one, and turns a ProgramPredicate
 * into a PredicateEntity.
 */
package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model;

import it.cynotro.mat.dlv.program.ProgramPredicate;

public class VisualProgramModel {
	
	private VisualProgram program;

	public VisualProgramModel() {
		super();
		program=new VisualProgram();
	}

	public VisualProgram getProgram() {
		return program;
	}

	public void setProgram(VisualProgram program) {
		this.program = program;
	}

	/**
	 * Builds a predicate named after progPred with one unnamed Attribute per arity position (arity
	 * 3 gives three attributes, arity 0 gives none); the result is not added to any program.
	 */
	public static PredicateEntity getNewPredicate(ProgramPredicate progPred) {
		PredicateEntity p = new PredicateEntity(progPred.getName());
		for(int i=0; i<progPred.getArity(); i++) {
			p.addAttribute(new Attribute(p));
		}
		return p;
	}

}
