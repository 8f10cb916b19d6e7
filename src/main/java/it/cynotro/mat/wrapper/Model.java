package it.cynotro.mat.wrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * A model: its predicates, walked with beforeFirst, hasMorePredicates and nextPredicate, and, for
 * programs with weak constraints, whether it is a best model and its cost at each level.
 */
public class Model implements ModelResult {

	List<Predicate> predicates = new ArrayList<Predicate>();
	private int cursor = -1;
	private boolean noModel;
	private boolean dlv2;
	private boolean best;
	private TreeMap<Integer, Integer> costs = new TreeMap<Integer, Integer>();

	public Model() {
		this(false, false);
	}

	public Model(boolean noModel, boolean dlv2) {
		this.noModel = noModel;
		this.dlv2 = dlv2;
	}

	public boolean isNoModel() {
		return noModel;
	}

	public boolean isDLV2() {
		return dlv2;
	}

	public void addPredicate(Predicate predicate) {
		predicates.add(predicate);
	}

	public Predicate getPredicate(String name) {
		return getPredicate(name, -1);
	}

	/** The predicate of that name and arity (any arity for -1), or null. */
	public Predicate getPredicate(String name, int arity) {
		for (Predicate predicate : predicates)
			if (predicate.name().equals(name) && (arity == -1 || predicate.arity() == arity))
				return predicate;
		return null;
	}

	public int getSizePredicates() {
		return predicates.size();
	}

	public Predicate firstPredicate() {
		return predicates.isEmpty() ? null : predicates.get(0);
	}

	public void beforeFirst() {
		cursor = -1;
	}

	public boolean hasMorePredicates() {
		return cursor + 1 < predicates.size();
	}

	public Predicate nextPredicate() {
		return predicates.get(++cursor);
	}

	/** The index of the last predicate returned, -1 before the first. */
	public int getCursor() {
		return cursor;
	}

	/** Makes the row-th predicate (1 is the first, 0 before it) the last one returned. */
	public void absolute(int row) {
		cursor = row - 1;
	}

	public boolean isBest() {
		return best;
	}

	public void setBest(boolean best) {
		this.best = best;
	}

	public List<Integer> getLevels() {
		return new ArrayList<Integer>(costs.keySet());
	}

	public int getCost(int level) {
		return costs.containsKey(level) ? costs.get(level) : 0;
	}

	public void setCost(int level, int cost) {
		costs.put(level, cost);
	}

	/** Every literal as a fact, one a line. */
	@Override
	public String toString() {
		StringBuilder text = new StringBuilder();
		for (Predicate predicate : predicates)
			text.append(predicate);
		return text.toString();
	}

}
