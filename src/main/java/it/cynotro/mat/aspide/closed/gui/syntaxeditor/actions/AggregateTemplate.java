/*
 * Holds one aggregate completion entry: key, value, description and icon go to CompletationObject,
 * while this class adds a changeable type string and the predicate list it was built with.
 */
package it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions;

import it.cynotro.mat.dlv.program.ProgramPredicate;

import java.util.List;

import javax.swing.ImageIcon;

public class AggregateTemplate extends CompletationObject {
	String type = "";
	List<ProgramPredicate> predicates;

	public AggregateTemplate(String key, String value, String description,
			ImageIcon icon, String type, List<ProgramPredicate> predicates) {
		super(key, value, description, icon);
		this.predicates = predicates;
		this.type = type;

	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public List<ProgramPredicate> getPredicates() {
		return predicates;
	}

	@Override
	public String getPrefix() {
		// Fixed prefix "001", the same value AtLeastTemplate and AtMostTemplate return.
		return "001";
	}
}
