/*
 * Walks the visual model's expressions in order and hands rules, facts and directives to the
 * matching AspProgramBuilder2 method. Any other kind of expression is skipped. The built Program
 * is then read from the builder.
 */
package it.cynotro.mat.aspide.closed.external.visual.building;

import it.cynotro.mat.aspide.closed.external.visual.building.builders.AspProgramBuilder2;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.DirectiveEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.FactsEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.RuleEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.VisualProgramModel;
import it.cynotro.mat.aspide.lgpl.visual.model.VisualExpression;
import it.cynotro.mat.dlv.program.Program;

public class ProgramGenerator2 {

	AspProgramBuilder2 builder;
	VisualProgramModel visualModel;

	public ProgramGenerator2(AspProgramBuilder2 builder,
			VisualProgramModel visualModel) {
		super();
		this.builder = builder;
		this.visualModel = visualModel;
	}

	/**
	 * Returns whatever the builder holds, which reflects generate only after generate has run.
	 */
	public Program getProgramResult() {
		return builder.getResult();
	}

	/**
	 * The type checks are exclusive and run in order, so each expression reaches at most one build
	 * method.
	 */
	public void generate() {
		for (VisualExpression vExpr : visualModel.getProgram()
				.getVisualExpressions()) {
			if (vExpr instanceof RuleEntity)
				builder.buildRule((RuleEntity) vExpr);
			else if (vExpr instanceof FactsEntity)
				builder.buildFact((FactsEntity) vExpr);
			else if (vExpr instanceof DirectiveEntity)
				builder.buildDirective((DirectiveEntity) vExpr);
		}
	}
}
