package it.cynotro.mat.aspide.closed.visual.model.program;

import it.cynotro.mat.aspide.lgpl.visual.model.VisualExpression;

//classe generica comment che rappresenta un commento con tipo parametrico,scegliere uno tipo in base al tipo di commento utilizzato 

public class Comment <TypeComment> implements VisualExpression{
	TypeComment comment;
	
	public Comment(TypeComment comment){
		this.comment=comment;
	}
	
	public TypeComment getComment() {
		return comment;
	}
	public void setComment(TypeComment comment) {
		this.comment = comment;
	}
	
	/**
	 * Strings are returned as they are; a null comment throws NullPointerException.
	 */
	public String toString() {
		if(comment instanceof String) return (String)comment;
		return comment.toString();

	}
	
}
