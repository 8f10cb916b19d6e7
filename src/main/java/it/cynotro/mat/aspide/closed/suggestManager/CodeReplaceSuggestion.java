/*
 * Suggestion that carries, besides its title, an original string and a replacement string, both
 * stored as given and read back unchanged.
 */
package it.cynotro.mat.aspide.closed.suggestManager;

public class CodeReplaceSuggestion extends Suggestion {

	String original;
	String replace;

	public CodeReplaceSuggestion(String title, String original, String replace) {
		super(title);
		this.original = original;
		this.replace = replace;
	}

	public String getOriginal() {
		return original;
	}

	public String getReplace() {
		return replace;
	}
	
	
}
