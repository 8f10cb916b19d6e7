package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model;

import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.VisualUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Represents the facts of a predicate.
 */
public class FactsEntity extends PredicateEntity implements SpecialEntity {

	private List<FactTuple> facts = new ArrayList<FactTuple>();

	public FactsEntity(String predicateName) {
		super(predicateName);
	}

	public boolean areFactsEmpty() {
		if (getFactsRowCount() == 0)
			return true;
		else
			return false;
	}

	public void setFacts(List<FactTuple> facts) {
		this.facts = facts;
	}

	public int getFactsColumnCount() {
		return getAttributes().size();
	}

	public void setFactValueAt(Attribute attribute, int rowIndex, java.lang.String value) {
		value = VisualUtils.getCleanedName(value);
		// The value is cleaned before the bounds check; a row outside the list is ignored without
		// error.
		if (rowIndex < 0 || rowIndex >= getFactsRowCount())
			return;

		if (facts != null) {
			facts.get(rowIndex).put(attribute, value);
		}
	}

	public String getFactValueAt(int rowIndex, Attribute attribute) {
		if (rowIndex < 0 || rowIndex >= getFactsRowCount())
			return null;

		if (facts != null)
			return facts.get(rowIndex).get(attribute);
		else
			return null;

	}

	/**
	 * Add a new fact empty
	 */
	public void addFact() {
		FactTuple newFact = new FactTuple(this);
		facts.add(newFact);
	}

	/**
	 * Adds a fact given its tuple of attributes and their values.
	 * 
	 * @param fact
	 */
	public void addFact(FactTuple fact) {
		facts.add(fact);
	}

	/**
	 * Adds a list of facts.
	 * 
	 * @param facts
	 */
	public void addFacts(List<FactTuple> facts) {
		for (FactTuple f : facts)
			addFact(f);
	}

	public List<FactTuple> getFacts() {
		return facts;
	}

	/**
	 * Removing by index shifts every later row up by one.
	 */
	public void removeFact(int row) {
		facts.remove(row);
	}

	public void removeFact(FactTuple fact) {
		facts.remove(fact);
	}

	public void removeAllFacts() {
		facts.clear();
	}

	public FactTuple getFact(int row) {
		return facts.get(row);
	}

	public int getFactsRowCount() {
		return facts.size();
	}

	/**
	 * remove from facts the attribute that could not be present in the entity,
	 * and add the missing ones with an empty value
	 */
	public void cleanFacts() {
		if (facts.isEmpty())
			return;
		for (FactTuple tuple : facts) {
			List<Attribute> notFoundAttrs = new ArrayList<>();
			// Copy of the tuple's keys: after the loop it holds only keys the entity lacks, which
			// are then removed from the tuple without iterating its own key set.
			Set<Attribute> tupleAttrs = new HashSet<>(tuple.keySet());
			for (Attribute attr : getAttributes()) {
				if (!tupleAttrs.contains(attr)) {
					notFoundAttrs.add(attr);
					continue;
				}
				tupleAttrs.remove(attr);
			}
			// Missing attributes get an empty value, so every tuple ends with exactly the entity's
			// attributes as keys.
			for (Attribute attr : notFoundAttrs)
				tuple.put(attr, "");

			for (Attribute attr : tupleAttrs)
				tuple.remove(attr);
		}
	}

}
