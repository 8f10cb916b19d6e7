package it.cynotro.mat.aspwide.service.model.execution;

import java.util.ArrayList;

/**
 * An atom of an answer set: its predicate name ("-p" when strongly negated) and its terms.
 */
public class Atom {
	
	private String name;
	private ArrayList<String> terms;
	
	public Atom() {
		this.terms = new ArrayList<String>();
	}
	
	/**
	 * Splits a printed atom such as p(1, f(a,"x,y")) at the commas outside parentheses and
	 * strings; blanks outside strings are dropped, so p(1,f(a,"x,y")) gives the same atom.
	 */
	public Atom(String atom) {
		this();
		StringBuilder part = new StringBuilder();
		int depth = 0;
		boolean inString = false;
		boolean escaped = false;
		for(char c : atom.toCharArray()) {
			if(inString) {
				part.append(c);
				inString = c != '"' || escaped;
				escaped = !escaped && c == '\\';
				continue;
			}
			if(Character.isWhitespace(c)) continue;
			inString = c == '"';
			if((c == '(' && depth++ == 0) || (c == ',' && depth == 1) || (c == ')' && --depth == 0)) {
				if(this.name == null) this.name = part.toString();
				else this.terms.add(part.toString());
				part.setLength(0);
			}
			else part.append(c);
		}
		if(this.name == null) this.name = part.toString();
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public ArrayList<String> getTerms() {
		return terms;
	}
	
	public void setTerms(ArrayList<String> terms) {
		this.terms = terms;
	}
	
	/**
	 * The atom as solvers print it, e.g. p(1,a).
	 */
	@Override
	public String toString() {
		return this.terms.isEmpty() ? this.name : this.name + "(" + String.join(",", this.terms) + ")";
	}
}
