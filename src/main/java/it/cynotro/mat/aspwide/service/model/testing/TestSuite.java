/*
 * A test suite: named rules, named blocks that group rule names, the tests to run, and the target
 * solver. Rules and blocks are separate maps, and blocks refer to rules only by name. Removing a
 * rule therefore leaves its name in any block that holds it. Adding an assignment creates the
 * block on demand, but removing one requires the block to exist.
 */
package it.cynotro.mat.aspwide.service.model.testing;

import it.cynotro.mat.aspwide.service.model.execution.SolverType;

import java.util.ArrayList;
import java.util.HashMap;

public class TestSuite {
	
	private HashMap<String, Block> blocks;
	private HashMap<String, String> rules;
	private ArrayList<Test> tests;
	private SolverType solverType;
	
	public TestSuite() {
		this.blocks = new HashMap<String, Block>();
		this.rules = new HashMap<String, String>();
		this.tests = new ArrayList<Test>();
	}
	
	/**
	 * Creates new maps and a new list, but the Block and Test objects inside are shared with the
	 * source suite. solverType is left null here.
	 */
	public TestSuite(TestSuite ts) {
		this.blocks = new HashMap<String, Block>(ts.getBlocks());
		this.rules = new HashMap<String, String>(ts.getRules());
		this.tests = new ArrayList<Test>(ts.getTests());
	}
	
	/**
	 * Replaces any rule already stored under that name.
	 */
	public void addOrUpdateRule(String name, String rule) {
		this.rules.put(name, rule);
	}
	
	public String getRule(String name) {
		return this.rules.get(name);
	}
	
	public boolean containsRule(String name) {
		return this.rules.containsKey(name);
	}
	
	public void removeRule(String name) {
		this.rules.remove(name);
	}
	
	public void clearRules() {
		this.rules.clear();
	}
	
	/**
	 * Leaves an existing block and its assignments untouched.
	 */
	public void createBlock(String name) {
		if(!this.blocks.containsKey(name)) addOrUpdateBlock(name, new Block());
	}
	
	private void addOrUpdateBlock(String name, Block block) {
		this.blocks.put(name, block);
	}
	
	/**
	 * Creates the block first if needed, so assigning to a new block name works in a single call.
	 */
	public void addRuleAssignment(String blockName, String ruleName) {
		if(!this.blocks.containsKey(blockName)) addOrUpdateBlock(blockName, new Block());
		this.blocks.get(blockName).addRuleAssignment(ruleName);
	}
	
	/**
	 * Throws a NullPointerException if no block has this name, because get returns null.
	 */
	public void removeRuleAssignment(String blockName, String ruleName) {
		this.blocks.get(blockName).removeRuleAssignment(ruleName);
	}
	
	public Block getBlock(String name) {
		return this.blocks.get(name);
	}
	
	public boolean containsBlock(String name) {
		return this.blocks.containsKey(name);
	}
	
	public void removeBlock(String name) {
		this.blocks.remove(name);
	}
	
	public void clearBlocks() {
		this.blocks.clear();
	}
	
	/**
	 * Returns the live list; addTest and callers share it.
	 */
	public ArrayList<Test> getTests() {
		return tests;
	}
	
	public void setTests(ArrayList<Test> tests) {
		this.tests = tests;
	}
	
	public void addTest(Test test) {
		this.tests.add(test);
	}
	
	public HashMap<String, Block> getBlocks() {
		return blocks;
	}
	
	public HashMap<String, String> getRules() {
		return rules;
	}
	
	public SolverType getSolverType() {
		return solverType;
	}

	public void setSolverType(SolverType solverType) {
		this.solverType = solverType;
	}
}
