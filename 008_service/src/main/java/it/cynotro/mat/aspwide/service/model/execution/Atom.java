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
	 * Splits a printed atom such as p(1,f(a,"x,y")) at the commas outside parentheses and strings.
	 */
	public Atom(String atom) {
		this();
		int open = atom.indexOf('(');
		if(open < 0) {
			this.name = atom;
			return;
		}
		this.name = atom.substring(0, open);
		int depth = 0, start = open + 1;
		boolean inString = false;
		for(int i = start; i < atom.length(); i++) {
			char c = atom.charAt(i);
			if(c == '"' && atom.charAt(i - 1) != '\\') inString = !inString;
			else if(inString) continue;
			else if(c == '(') depth++;
			else if((c == ',' && depth == 0) || (c == ')' && depth-- == 0)) {
				this.terms.add(atom.substring(start, i));
				start = i + 1;
			}
		}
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
