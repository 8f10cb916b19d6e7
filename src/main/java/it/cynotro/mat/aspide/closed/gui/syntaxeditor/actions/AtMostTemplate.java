/*
 * Completion entry that passes key, value, description and icon to CompletationObject and keeps
 * the predicate list it was built with, which getPredicates returns as is; getPrefix gives "001".
 */
package it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions;

import it.cynotro.mat.dlv.program.ProgramPredicate;

import java.util.List;

import javax.swing.ImageIcon;

public class AtMostTemplate extends CompletationObject {

	List<ProgramPredicate> predicates;

	public AtMostTemplate(String key, String value, String description,
			ImageIcon icon, List<ProgramPredicate> predicates) {
		super(key, value, description, icon);
		this.predicates = predicates;
	}

	public List<ProgramPredicate> getPredicates() {
		return predicates;
	}

	@Override
	public String getPrefix() {
		return "001";
	}
}
