/*
 * Completion entry that carries the predicate list passed to its constructor and returns it
 * through getPredicates. Its getPrefix yields the constant "001".
 */
package it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions;

import it.cynotro.mat.dlv.program.ProgramPredicate;

import java.util.List;

import javax.swing.ImageIcon;

public class InclusionTemplate extends CompletationObject{
	
	List<ProgramPredicate> predicates;
	
	public InclusionTemplate(String key, String value, String description, ImageIcon icon,  List<ProgramPredicate> predicates){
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
