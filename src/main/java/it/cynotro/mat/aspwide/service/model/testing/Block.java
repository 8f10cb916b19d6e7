/*
 * The names of the rules assigned to one test block, kept in insertion order. addRuleAssignment
 * skips a name that is already present, so the list holds no duplicates.
 */
package it.cynotro.mat.aspwide.service.model.testing;

import java.util.ArrayList;

public class Block {
	
	private ArrayList<String> assignedRules;
	
	public Block() {
		this.assignedRules = new ArrayList<String>();
	}
	
	public void addRuleAssignment(String name) {
		if(!this.assignedRules.contains(name)) {
			this.assignedRules.add(name);
		}
	}
	
	/**
	 * Removes at most one occurrence, and does nothing if the name is absent.
	 */
	public void removeRuleAssignment(String name) {
		this.assignedRules.remove(name);
	}
	
	public void clearRuleAssignments() {
		this.assignedRules.clear();
	}
	
	/**
	 * Returns the live list, so callers that change it bypass the duplicate check.
	 */
	public ArrayList<String> getAssignedRules() {
		return assignedRules;
	}
}
