/*
 * Completion entry storing the given predicate list, exposed unchanged by getPredicates, besides
 * the key, value, description and icon handed to CompletationObject. getPrefix returns "001".
 */
package it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions;

import it.cynotro.mat.dlv.program.ProgramPredicate;

import java.util.List;

import javax.swing.ImageIcon;

public class GuessTemplate  extends CompletationObject {
	
	List<ProgramPredicate> predicates;
	
	public GuessTemplate(String key, String value, String description, ImageIcon icon, List<ProgramPredicate> predicates){
		super(key, value, description, icon);
		this.predicates = predicates;	
	}
	
	public List<ProgramPredicate> getPredicates(){
		return predicates;
	}
	
	public String getPrefix() {
		return "001";
	}

	
}
