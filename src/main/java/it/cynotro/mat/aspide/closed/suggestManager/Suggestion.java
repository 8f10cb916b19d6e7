/*
 * Base suggestion holding only a title, set once in the constructor.
 */
package it.cynotro.mat.aspide.closed.suggestManager;

public class Suggestion {
	String title;

	public Suggestion(String title) {
		super();
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
	
}
