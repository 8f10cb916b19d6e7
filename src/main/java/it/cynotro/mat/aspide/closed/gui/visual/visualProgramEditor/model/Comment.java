/*
 * Wraps a comment value of any type so it can appear as a VisualExpression.
 */
package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model;

import it.cynotro.mat.aspide.lgpl.visual.model.VisualExpression;

public class Comment<TypeComment> implements VisualExpression {

	TypeComment comment;
	
	public Comment(TypeComment comment) {
		this.comment = comment;
	}
	
	public TypeComment getComment() {
		return comment;
	}
	
	public void setComment(TypeComment comment) {
		this.comment = comment;
	}
	
	/**
	 * Strings are returned as they are and other values through toString; a null comment throws
	 * NullPointerException.
	 */
	@Override
	public String toString(){
		if( comment instanceof String)
			return (String) comment;
		return comment.toString();
	}
}
