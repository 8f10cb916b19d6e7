/*
 * Holds the model of one visual program: predicates grouped by name, directives, rules and
 * free-standing expressions, together with a comment and an ErrorManagement object. Predicates and
 * facts tables share one name-keyed map, so several PredicateEntity objects with the same name sit
 * in one list, and name lookups return the first one in that list. Each add method also points the
 * added element back at this program through setStructureEntity. Each remove method clears that
 * link, except that removePredicate clears it only when the predicate was the last one under its
 * name.
 */
package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model;

import it.cynotro.mat.aspide.closed.errorManager.ErrorManagement;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.VisualUtils;
import it.cynotro.mat.aspide.lgpl.visual.model.VisualExpression;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class VisualProgram extends StructureEntity {

	/**
	 * Maps a predicate name to every PredicateEntity carrying that name, including FactsEntity
	 * instances; a list may be empty after a rename.
	 */
	protected HashMap<String, List<PredicateEntity>> predicates;
	protected List<DirectiveEntity> directives;
	protected List<RuleEntity> rules;
	protected List<VisualExpression> genericExpressions;
	private Comment comment;
	
	ErrorManagement errorManagement;
	
	public ErrorManagement getErrorManagement() {
		return errorManagement;
	}

	public void setComment(Comment comment) {
		this.comment = comment;
	}

	public Comment getComment() {
		return comment;
	}

	public VisualProgram() {
		super();
		predicates=new HashMap<String, List<PredicateEntity>>();
		directives=new ArrayList<DirectiveEntity>();
		rules=new ArrayList<RuleEntity>();
		genericExpressions=new ArrayList<VisualExpression>();
		comment=null;
		errorManagement = new ErrorManagement();
	}
	
	// Predicates :
	
	public List<PredicateEntity> getPredicates() {
		List<PredicateEntity> preds=new ArrayList<PredicateEntity>();
		for(String name:predicates.keySet()) {
			List<PredicateEntity> pr=predicates.get(name);
			if(pr!=null && !pr.isEmpty()) {
				preds.add(pr.get(0));
			}
		}
		return preds;
	}
	
	public PredicateEntity getPredicate(String name) {
		List<PredicateEntity> pr=predicates.get(name);
		if(pr!=null && !pr.isEmpty()) {
			return pr.get(0);
		}
		return null;
	}
	
	/**
	 * Returns the live list stored in the map, so callers that change it change the program; an
	 * unknown name gives null.
	 */
	public List<PredicateEntity> getPredicates(String name) {
		List<PredicateEntity> pr=predicates.get(name);
		if(pr!=null) {
			return pr;
		}
		return null;
	}
	
	/**
	 * Tries "newPredicate", then "newPredicate1", "newPredicate2" and so on; if the first two
	 * already exist, the new predicate is named "newPredicate2".
	 */
	public PredicateEntity newPredicate() {
		String newName="newPredicate";
		int i=1;
		while(getPredicate(newName)!=null) {
			newName="newPredicate"+i;
			++i;
		}
		return newPredicate(newName);
	}
	
	/**
	 * Gives at most one FactsEntity per name: the first FactsEntity in each name's list, so any
	 * later ones under the same name are not returned.
	 */
	public List<FactsEntity> getFactsTables() {
		List<FactsEntity> factsTable=new ArrayList<FactsEntity>();
		for(String name:predicates.keySet()) {
			List<PredicateEntity> pr=predicates.get(name);
			if(pr!=null && !pr.isEmpty()) {
				boolean found=false;
				for(Iterator<PredicateEntity> iterator=pr.iterator();iterator.hasNext() && !found;) {
					PredicateEntity predicateEntity=iterator.next();
					if(predicateEntity instanceof FactsEntity) {
						factsTable.add((FactsEntity) predicateEntity);
						found=true;
					}
				}
			}
		}
		return factsTable;
	}
	
	public FactsEntity getFactsTable(String predicateName) {
		List<PredicateEntity> pr=predicates.get(predicateName);
		if(pr!=null && !pr.isEmpty()) {
			boolean found=false;
			for(Iterator<PredicateEntity> iterator=pr.iterator();iterator.hasNext() && !found;) {
				PredicateEntity predicateEntity=iterator.next();
				if(predicateEntity instanceof FactsEntity) {
					found=true;
					return (FactsEntity) predicateEntity;
				}
			}
		}
		return null;
	}
	
	public PredicateEntity newPredicate(String name) {
		PredicateEntity newPredicate=new PredicateEntity(name);
		addPredicate(newPredicate);
		return newPredicate;
	}
	
	/**
	 * A name that maps to null is handled the same as an absent name, by storing a fresh list.
	 */
	public void addPredicate(PredicateEntity predicate) {
		List<PredicateEntity> pr;
		if(predicates.containsKey(predicate.getName())) {
			pr=predicates.get(predicate.getName());
			if(pr!=null) {
				pr.add(predicate);
			} else {
				pr=new ArrayList<PredicateEntity>();
				pr.add(predicate);
				predicates.put(predicate.getName(), pr);
			}
		} else {
			pr=new ArrayList<PredicateEntity>();
			pr.add(predicate);
			predicates.put(predicate.getName(), pr);
		}
		predicate.setStructureEntity(this);
	}
	
	/**
	 * Builds a predicate with the same name and one new Attribute per source attribute, each
	 * constructed with the new predicate as its first argument, and registers it in this program.
	 */
	public PredicateEntity newPredicate(PredicateEntity predicate) {
		PredicateEntity newPred = newPredicate(predicate.getName());
		for(Attribute a : predicate.getAttributes()) {
			newPred.addAttribute(new Attribute(newPred,a));
		}
		return newPred;
	}
	
	// FactsTable :
	
	public FactsEntity newFactsTable() {
		String newName="newPredicate";
		int i=1;
		while(getPredicate(newName)!=null) {
			newName="newPredicate"+i;
			++i;
		}
		return newFactsTable(newName);
	}
	
	public FactsEntity newFactsTable(String name) {
		FactsEntity newFactsTable = new FactsEntity(name);
		addPredicate(newFactsTable);
		return newFactsTable;
	}
	
	// Directives :
	
	public DirectiveEntity newDirective() {
		DirectiveEntity newDirective=new DirectiveEntity(getGroupsAttributes());
		addDirective(newDirective);
		return newDirective;
	}
	
	public void addDirective(DirectiveEntity directive) {
		directives.add(directive);
		directive.setStructureEntity(this);
	}

	/**
	 * Collects, without duplicates, the rule that VisualUtils.getRuleEntity reports for each
	 * predicate under this name; an unknown name gives an empty list.
	 */
	public List<RuleEntity> getRulesContainingPredicate(String predicateName) {
		List<RuleEntity> rules = new ArrayList<RuleEntity>();
		if(predicates.containsKey(predicateName)) {
			for(PredicateEntity pred : predicates.get(predicateName)) {
				RuleEntity rule = VisualUtils.getRuleEntity(pred);
				if(rule!=null && !rules.contains(rule)) {
					rules.add(rule);
				}
			}
			return rules;
		} else {
			return rules;
		}
	}

	public Entity newEntity(StructureEntity structureEntity, Entity fromEntity) {
		Entity clonedEntity=fromEntity.clone();
		structureEntity.addEntity(clonedEntity);
		return clonedEntity;
	}

	public void addGenericExpression(VisualExpression visualExpression) {
		genericExpressions.add(visualExpression);
	}
	
	public void addRule(RuleEntity ruleEntity) {
		rules.add(ruleEntity);
		ruleEntity.setStructureEntity(this);
	}
	
	public void removeRule(RuleEntity ruleEntity) {
		rules.remove(ruleEntity);
		ruleEntity.setStructureEntity(null);
	}

	public List<RuleEntity> getRules() {
		return rules;
	}

	public void removePredicates(List<PredicateEntity> predicates) {
		for(PredicateEntity pred:predicates) {
			removePredicate(pred);
		}
	}

	/**
	 * The predicate is removed from its name's list; only when that list becomes empty is the name
	 * dropped from the map and the back-link cleared.
	 */
	public void removePredicate(PredicateEntity predicate) {
		if(predicates.containsKey(predicate.getName())) {
			predicates.get(predicate.getName()).remove(predicate);
			if(predicates.get(predicate.getName()).isEmpty()) {
				predicates.remove(predicate.getName());
				predicate.setStructureEntity(null);
			}
		}
	}

	public List<VisualExpression> getGenericExpressions() {
		return genericExpressions;
	}

	/**
	 * Order is directives, then facts tables, then rules; plain predicates and generic expressions
	 * are not included.
	 */
	public List<Entity> getEntities() {
		List<Entity> exprs=new ArrayList<Entity>();
		exprs.addAll(getDirectives());
		exprs.addAll(getFactsTables());
		exprs.addAll(getRules());
		return exprs;
	}
	
	/**
	 * Removing from directives is a no-op when the entity is not a directive; rules are removed
	 * through removeRule so their back-link is cleared before the superclass removal.
	 */
	public void removeEntity(Entity entity) {
		directives.remove(entity);
		if(entity instanceof RuleEntity) {
			removeRule((RuleEntity) entity);
		}
		super.removeEntity(entity);
	}
	
	public List<DirectiveEntity> getDirectives() {
		return directives;
	}
	
	/**
	 * Entities first, then generic expressions; this relies on every Entity also being a
	 * VisualExpression.
	 */
	public List<VisualExpression> getVisualExpressions() {
		List<VisualExpression> exprs=new ArrayList<VisualExpression>();
		exprs.addAll(getEntities());
		exprs.addAll(genericExpressions);
		return exprs;
	}

	public List<Attribute> getAttributes() {
		return null;
	}

	/**
	 * Finds the predicate in its old list by identity, not equals, so a different object with the
	 * same name stays in place. It then renames it and appends it to the new name's list, creating
	 * that list if needed. An emptied old list stays in the map; lookups such as getPredicate skip
	 * empty lists.
	 */
	public void changePredicateName(PredicateEntity predicate, String newName) {
		if(!predicate.getName().equals(newName)) {
			if(predicates.containsKey(predicate.getName())) {
				boolean found=false;
				for(Iterator<PredicateEntity> iterator=predicates.get(predicate.getName()).iterator();iterator.hasNext() && !found;) {
					PredicateEntity pred=iterator.next();
					if(pred==predicate) {
						iterator.remove();
						found=true;
					}
				}
			}
			predicate.setName(newName);
			List<PredicateEntity> preds;
			if(predicates.containsKey(newName)) {
				preds=predicates.get(newName);
			} else {
				preds=new ArrayList<PredicateEntity>();
				predicates.put(newName, preds);
			}
			preds.add(predicate);
		}
	}
	
}
