/*
 * Completion entry holding a list of program predicates and a type string, which starts empty
 * unless set, alongside the key, value, description and icon passed to CompletationObject.
 * getPrefix returns the fixed string "001".
 */
package it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions;

import it.cynotro.mat.dlv.program.ProgramPredicate;

import java.util.List;

import javax.swing.ImageIcon;

public class DisjunctionTemplate extends CompletationObject{
	
	/**
	 * Can be changed after construction through setType.
	 */
	String type = "";
	List<ProgramPredicate> predicates;
	
	public DisjunctionTemplate(String key, String value, String description, ImageIcon icon, String type, List<ProgramPredicate> predicates){
		super(key, value, description, icon);
		this.predicates = predicates;
		this.type = type;
	}
	
	public void setType(String type){
		this.type = type;
	}
	
	public String getType(){
		return this.type;
	}
	
	public List<ProgramPredicate> getPredicates(){
		return predicates;
	}
	
	public String getPrefix() {
		return "001";
	}
}
