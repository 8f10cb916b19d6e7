/*
 * Holds one program's expressions, sorted by kind into facts, rules, queries and weak constraints,
 * plus maps from predicate names to predicates and to the expressions that use them. The getters
 * hand out the internal collections, so callers' changes affect this object. The position maps are
 * rebuilt on each call by merging every expression's localizer lists, and clear empties all seven
 * collections.
 */
package it.cynotro.mat.programmodel;

import it.cynotro.mat.dlv.program.ProductHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AspProgramSupport implements ProductHandler<GuiExpression>{

	/**
	 * Fact and rule lists are kept apart so that getExpressionListWithoutFact can exclude facts.
	 */
	List<GuiRule> factsList = new ArrayList<GuiRule>();
	List<GuiRule> ruleList = new ArrayList<GuiRule>();
	List<GuiQuery> queryList = new ArrayList<GuiQuery>();
	List<GuiWeakConstraint> weakConstraintList = new ArrayList<GuiWeakConstraint>();
	/**
	 * No method here adds to this list or to the two maps; they are reached only through their
	 * getters and emptied by clear.
	 */
	List<GuiExpression> expressionWithSafetyErrors = new ArrayList<GuiExpression>();

	HashMap<String, GuiPredicate> predicateMap = new HashMap<String, GuiPredicate>();
	HashMap<String, List<GuiExpression>> expressionPredicateMap = new HashMap<String, List<GuiExpression>>();

	
	/**
	 * Facts go to factsList; all other rules go to ruleList.
	 */
	public boolean add(GuiRule guiRule) {
		if (guiRule.isFact())
			return factsList.add(guiRule);
		else
			return ruleList.add(guiRule);
	}

	public boolean add(GuiQuery guiQuery) {
		return queryList.add(guiQuery);
	}

	public boolean add(GuiWeakConstraint guiWeakConstraint) {
		return weakConstraintList.add(guiWeakConstraint);
	}

	public void clear(){
		ruleList.clear();
		factsList.clear();
		queryList.clear();
		weakConstraintList.clear();
		predicateMap.clear();
		expressionPredicateMap.clear();
		expressionWithSafetyErrors.clear();
	}
	
	public HashMap<String, GuiPredicate> getPredicateMap() {
		return predicateMap;
	}

	/**
	 * Calls whose argument is statically typed GuiExpression resolve to this overload, which
	 * stores nothing and returns false; the typed overloads above are chosen only for GuiRule,
	 * GuiQuery or GuiWeakConstraint arguments.
	 */
	@Override
	public boolean add(GuiExpression e) {
		return false;
	}

	public List<GuiRule> getRuleList() {
		return ruleList;
	}

	public List<GuiQuery> getQueryList() {
		return queryList;
	}

	public List<GuiWeakConstraint> getWeakConstraintList() {
		return weakConstraintList;
	}

	public List<GuiExpression> getExpressionWithSafetyErrors() {
		return expressionWithSafetyErrors;
	}

	/**
	 * Merges predicate positions of rules, weak constraints and queries, leaving out facts; e.g.
	 * two rules that both use p, at 0:3 and at 10:3, give p -> [0:3, 10:3].
	 */
	public HashMap<String, List<Localizer>> getPredicatePositionMap() {

		HashMap<String, List<Localizer>> map = new HashMap<String, List<Localizer>>();

		for (GuiExpression exp : getExpressionListWithoutFact()) {

			for (String p : exp.getPredicatesLocalizerMap().keySet()) {

				if (!map.containsKey(p))
					map.put(p, new ArrayList<Localizer>());

				map.get(p).addAll(exp.getPredicatesLocalizerMap().get(p));
			}
		}

		return map;
	}

	/**
	 * Same merge as getPredicatePositionMap, but over variables and including facts.
	 */
	public HashMap<String, List<Localizer>> getTermPositionMap() {

		HashMap<String, List<Localizer>> map = new HashMap<String, List<Localizer>>();

		for (GuiExpression exp : getExpressionList()) {

			for (String p : exp.getVariablesLocalizerMap().keySet()) {

				if (!map.containsKey(p))
					map.put(p, new ArrayList<Localizer>());

				map.get(p).addAll(exp.getVariablesLocalizerMap().get(p));
			}
		}

		return map;
	}

	/**
	 * Returns a new list ordered rules, weak constraints, queries, facts; changing it does not
	 * touch the stored lists.
	 */
	public List<GuiExpression> getExpressionList() {

		List<GuiExpression> expressions = new ArrayList<GuiExpression>();

		expressions.addAll(ruleList);
		expressions.addAll(weakConstraintList);
		expressions.addAll(queryList);
		expressions.addAll(factsList);

		return expressions;
	}

	public List<GuiExpression> getExpressionListWithoutFact() {

		List<GuiExpression> expressions = new ArrayList<GuiExpression>();

		expressions.addAll(ruleList);
		expressions.addAll(weakConstraintList);
		expressions.addAll(queryList);

		return expressions;
	}

	public HashMap<String, List<GuiExpression>> getExpressionPredicateMap() {
		return expressionPredicateMap;
	}

	/**
	 * A list is returned only when the name is in both predicateMap and expressionPredicateMap,
	 * and it is the stored list itself; otherwise a fresh empty list is returned.
	 */
	public List<GuiExpression> getExpressionUsingPredicate(String predicateName) {

		if (predicateMap.containsKey(predicateName)) {
			GuiPredicate guiPredicate = predicateMap.get(predicateName);
			if (expressionPredicateMap.containsKey(predicateName))
				return expressionPredicateMap.get(predicateName);
		}

		return new ArrayList<GuiExpression>();
	}

	public List<GuiRule> getFactsList() {
		return factsList;
	}

}
