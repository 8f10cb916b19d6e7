/*
 * Builds the parser Builder for visual programs: an AspCore2ProgramBuilder for ASP-Core-2, or a
 * SimpleProgramBuilder otherwise. Each gets a fresh VisualProgramAsp as its product handler and is
 * read back through getVisualBuilder.
 */
package it.cynotro.mat.aspide.closed.external.visual.loading.dlv;

import it.cynotro.mat.aspcore2.program.AspCore2ProgramBuilder;
import it.cynotro.mat.dlv.parser.Builder;
import it.cynotro.mat.dlv.program.SimpleProgramBuilder;

public class VisualProgram2BuilderFactory {
	Builder visualBuilder;

	public VisualProgram2BuilderFactory(boolean isASPCore2) {
		if (isASPCore2) {
			this.visualBuilder = new AspCore2ProgramBuilder();
		} else {
			this.visualBuilder = new SimpleProgramBuilder();
		}
		this.visualBuilder.configureProductHandler(new VisualProgramAsp());
	}

	public Builder getVisualBuilder() {
		return visualBuilder;
	}
}
