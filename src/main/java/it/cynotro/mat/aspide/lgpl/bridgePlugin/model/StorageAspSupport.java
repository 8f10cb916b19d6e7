/*
 * Extends StorageSupport with access to the parsed Program, its predicates, the encoding type,
 * per-feature checks and a lazy flag; getProgram and getProgramPredicates declare Exception, so
 * callers must catch it.
 */
package it.cynotro.mat.aspide.lgpl.bridgePlugin.model;

import it.cynotro.mat.dlv.program.Program;
import it.cynotro.mat.dlv.program.ProgramPredicate;

import java.util.List;

public interface StorageAspSupport extends StorageSupport{

	public String getEncodingType();

	public Program getProgram() throws Exception;

	public List<ProgramPredicate> getProgramPredicates() throws Exception;

	public ProjectInterface getProject();

	public boolean isEnabledFeature(String feature);

	public boolean isLazy();
}
