/*
 * One answer set: its atoms, whether the solver marked it optimal, and its costs keyed by priority
 * level. Costs are added level by level through addCostAtlevel. recodeCostLevels can then renumber
 * the levels, and getCostAtLevel reads them.
 */
package it.cynotro.mat.aspwide.service.model.execution;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

public class Model {
	
	private ArrayList<Atom> atoms;
	private boolean isOptimum;
	private HashMap<Integer, Integer> costsAtLevel;
	
	public Model() {
		this.atoms = new ArrayList<Atom>();
		this.isOptimum = false;
		this.costsAtLevel = new HashMap<Integer, Integer>();
	}
	
	public void addAtom(Atom atom) {
		this.atoms.add(atom);
	}
	
	/**
	 * The arguments come in the order cost then level, but the map is keyed by level. A second
	 * call for the same level overwrites the earlier cost.
	 */
	public void addCostAtlevel(int cost, int level) {
		this.costsAtLevel.put(level, cost);
	}
	
	public ArrayList<Atom> getAtoms() {
		return atoms;
	}
	public void setAtoms(ArrayList<Atom> atoms) {
		this.atoms = atoms;
	}
	public boolean isOptimum() {
		return isOptimum;
	}
	public void setOptimum(boolean isOptimum) {
		this.isOptimum = isOptimum;
	}
	
	/**
	 * The cost of each level, for the JSON reply.
	 */
	public HashMap<Integer, Integer> getCostsAtLevel() {
		return costsAtLevel;
	}
	
	/**
	 * Auto-unboxing of a missing level's null value throws a NullPointerException, so only ask for
	 * levels that were added.
	 */
	public int getCostAtLevel(int level) {
		return this.costsAtLevel.get(level);
	}
	
	/**
	 * Acts only when level -1 is present. It then renumbers every level to 1..n in ascending key
	 * order. For example, {-1:5, 2:3} becomes {1:5, 2:3}, and {-1:4, 0:7, 3:1} becomes {1:4, 2:7,
	 * 3:1}.
	 */
	public void recodeCostLevels() {
		if(!this.costsAtLevel.containsKey(-1)) return;
		HashMap<Integer, Integer> newCostsAtLevel = new HashMap<Integer, Integer>();
		int currLevel = 1;
		for(int i : this.costsAtLevel.keySet().stream().sorted().collect(Collectors.toList())) {
			newCostsAtLevel.put(currLevel, this.costsAtLevel.get(i));
			currLevel++;
		}
		this.costsAtLevel = newCostsAtLevel;
	}
}
