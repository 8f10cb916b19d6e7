package it.cynotro.mat.aspwide.service.model.testing;

/**
 * Holds when an optimal answer set costs this much at this level.
 */
public class AssertBestModelCost extends Assertion {
	
	private int cost;
	private int level;
	
	public int getCost() {
		return cost;
	}
	
	public void setCost(int cost) {
		this.cost = cost;
	}
	
	public int getLevel() {
		return level;
	}
	
	public void setLevel(int level) {
		this.level = level;
	}
}
