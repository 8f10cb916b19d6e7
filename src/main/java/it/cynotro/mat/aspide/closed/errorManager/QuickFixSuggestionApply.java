/*
 * Extends a suggestion with a replacement text, the target it applies to and a region given by
 * begin and end line and column, all set at construction and only read back through getters.
 */
package it.cynotro.mat.aspide.closed.errorManager;

public class QuickFixSuggestionApply<TypeTarget> extends QuickFixSuggestion {

	/* New text to replace */
	String textReplace;
	
	TypeTarget target;
	
	int beginLine;
	
	int endLine;
	
	int beginColumn;
	
	int endColumn;

	public QuickFixSuggestionApply( 
		ErrorManager error, 
		SuggestionDescriptor descriptor, 
		TypeTarget target, 
		String textReplace,
		int beginLine,
		int endLine,
		int beginColumn,
		int endColumn ) {
		
		// Uses the descriptor constructor, so the inherited fix action stays null.
		super(error, descriptor);
		
		this.textReplace = textReplace;
		this.target = target;
		this.beginLine = beginLine;
		this.endLine = endLine;
		this.beginColumn = beginColumn;
		this.endColumn = endColumn;
	}
	
	public TypeTarget getTarget(){
		return this.target;
	}
	
	public String getTextReplace() {
		return this.textReplace;
	}
	
	public int getBeginLine() {
		return this.beginLine;
	}
	
	public int getEndLine() {
		return this.endLine;
	}
	
	public int getBeginColumn() {
		return this.beginColumn;
	}

	public int getEndColumn() {
		return this.endColumn;
	}
}
