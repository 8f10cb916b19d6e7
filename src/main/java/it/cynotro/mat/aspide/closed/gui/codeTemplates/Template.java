/*
 * Holds one code template: its name, the predicates and arities it expects, the arity of its
 * returned tuple and its body text. Templates sort by name alone, and the nested PredicateArity
 * counts two entries as equal when both name and arity match.
 */
package it.cynotro.mat.aspide.closed.gui.codeTemplates;

import java.util.ArrayList;
import java.util.List;

public class Template implements Comparable<Template>{

	String name;
	
	/**
	 * setPredicates replaces this list by reference, so later addPredicate calls change the
	 * caller's list.
	 */
	List<PredicateArity> predicates = new ArrayList<PredicateArity>();
	
	int arityReturn;
		
	String contentTemplate;
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void addPredicate(PredicateArity predicateArity) {
		predicates.add(predicateArity);
	}
	
	public List<PredicateArity> getPredicates() {
		return predicates;
	}
	
	public void setPredicates(List<PredicateArity> predicates) {
		this.predicates = predicates;
	}
	
	public int getArityReturn() {
		return arityReturn;
	}

	public void setArityReturn(int arityReturn) {
		this.arityReturn = arityReturn;
	}

	public String getContentTemplate() {
		return contentTemplate;
	}

	public void setContentTemplate(String contentTemplate) {
		this.contentTemplate = contentTemplate;
	}

	public static class PredicateArity {
		String predicateName;
		int arity;
		
		
		
		public String getPredicateName() {
			return predicateName;
		}

		public void setPredicateName(String predicateName) {
			this.predicateName = predicateName;
		}

		public int getArity() {
			return arity;
		}

		public void setArity(int arity) {
			this.arity = arity;
		}

		@Override
		public boolean equals(Object obj) {
			if (obj instanceof PredicateArity) {
				PredicateArity predArity = (PredicateArity) obj;
				if (predArity.predicateName.equals(this.predicateName) && predArity.arity == this.arity) {
					return true;
				}
			}
			return false;
		}
		
	}

	@Override
	public int compareTo(Template template) {
		// This uses case-sensitive String ordering, so "Z" sorts before "a".
		return this.name.compareTo(template.name);
	}
}
