/*
 * Drives a ProgramBuilder over a visual Program. It collects the visual expressions and appends an
 * optional query. Then it calls initializeProgram for the comment (if any) and for the program,
 * builds each expression in order, and finalizes. countExpression keeps a running tally of the
 * expressions built. The result is read back through the builder.
 */
package it.cynotro.mat.aspide.closed.external.visual.building;

import it.cynotro.mat.aspide.closed.external.visual.loading.dlv.VisualProgramDlv;
import it.cynotro.mat.aspide.closed.external.visual.loading.dlv.VisualProgramDlvLazy;
import it.cynotro.mat.aspide.closed.visual.model.program.NormalEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.Predicate;
import it.cynotro.mat.aspide.closed.visual.model.program.Program;
import it.cynotro.mat.aspide.lgpl.visual.model.VisualExpression;
import it.cynotro.mat.dlv.program.Comment;

import java.util.LinkedList;
import java.util.List;

public class ProgramGenerator {

	private ProgramBuilder builder;
	private Program program;
	private NormalEntity query = null;
	private boolean includeQueries = true;
	/**
	 * Not reset by generate, so repeated calls add to the earlier total.
	 */
	private int countExpression = 0;
	private boolean generateLazy = false;

	public ProgramGenerator(ProgramBuilder builder, Program program,
			NormalEntity query) {
		this.builder = builder;
		this.program = program;
		this.query = query;
	}

	public ProgramGenerator(ProgramBuilder builder, Program program) {
		// Queries are included and no extra query entity is added.
		this(builder, program, true);
	}

	/**
	 * 
	 * @param builder
	 * @param includeQueries
	 *            if false queries are not added to ASP program
	 */
	public ProgramGenerator(ProgramBuilder builder, Program program,
			boolean includeQueries) {
		// The query field is set to null first; the flag is set afterwards.
		this(builder, program, (NormalEntity) null);
		this.includeQueries = includeQueries;
	}

	public void generate() {
		List<VisualExpression> exprToBuild = new LinkedList<VisualExpression>();

		// The lazy list is used only when the program is a VisualProgramDlvLazy and
		// setGenerateLazy(true) was called.
		if ((program instanceof VisualProgramDlvLazy) && generateLazy) {
			exprToBuild.addAll(((VisualProgramDlvLazy) program)
					.getAllVisualExpressions(includeQueries));
		} else {
			exprToBuild.addAll(program
					.getVisualExpressions(includeQueries));
		}

		// The extra query is built last, after all program expressions.
		if (query != null)
			exprToBuild.add(query);

		Object expression = null;

		if (program.getComment() != null) {
			expression = builder.initializeProgram(program.getComment());
			// For DLV programs, the builder's return value is cast to a List and counted by its
			// size.
			if (program instanceof VisualProgramDlv) {
				countExpression += ((List<?>) expression).size();
			}
		}

		builder.initializeProgram(program);

		for (VisualExpression vExpr : exprToBuild) {
			expression = builder.buildAndAddExpression(vExpr);

			if (program instanceof VisualProgramDlv) {
				boolean canSumExpr = true;

				// A predicate without attributes counts as one if it is a true fact and as zero
				// otherwise. Any other expression counts every element the builder returns,
				// comments included; for example, a list holding a comment and a rule adds two.
				if ((vExpr instanceof Predicate) && (!((Predicate) vExpr).hasAttributes())) {
					canSumExpr = false;
				}

				if (canSumExpr) {
					boolean added = false;

					List<?> exprList = (List<?>) expression;
					for (Object addedExpr : exprList) {
						countExpression++;

						if (!added && (!(addedExpr instanceof Comment))) {
							added = true;
						}
					}
				} else if (((Predicate) vExpr).isTrueFact()) {
					countExpression++;
				}
			} else {
				// For other program types, each expression counts as exactly one.
				countExpression++;
			}
		}
		builder.finalizeProgram(program);
	}

	public it.cynotro.mat.dlv.program.Program getProgramResult() {
		return builder.getResult();
	}

	public NormalEntity getQuery() {
		return query;
	}

	public void setGenerateLazy(boolean generateLazy) {
		this.generateLazy = generateLazy;
	}
}
