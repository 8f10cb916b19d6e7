package it.cynotro.mat.aspide.lgpl.plugin.interfaces;

import it.cynotro.mat.dlv.program.ProgramPredicate;

import java.util.List;

/**
 * This interface extends the functionality of {@link InputStorageHandler} adding support
 * for the handling of ASP predicates.
 */
public interface ASPInputStorageHandler extends InputStorageHandler{
	/**
	 * Returns all the predicates present in a source code.
	 * @return		An instance of List with all predicates parsed from a source code.
	 */
	List<ProgramPredicate> getPredicates();
	
	/**
	 * Returns all the predicates defined in a source code. Predicates that have at least one rule 
	 * with their predicate in head are defined. 
	 * @return		An instance of List with the predicates defined in the source code.
	 */
	List<ProgramPredicate> getDefinedPredicates();
}
