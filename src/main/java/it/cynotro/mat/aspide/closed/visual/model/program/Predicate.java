package it.cynotro.mat.aspide.closed.visual.model.program;

import it.cynotro.mat.aspide.closed.visual.model.utilities.ProgramUtilities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Rappresenta l'entità predicato
 * 
 * 
 * 
 */
public class Predicate extends Entity {

	/**
	 * Istanze dell'intensionObject
	 */
	private List<Fact> facts = new ArrayList<Fact>();
	/**
	 * true se è un fatto di default (es. fatto().)
	 */

	private boolean trueFact = false;
	private boolean trueNegatedFact = false;

	int counterPredValutated = 0;

	public int getCounterPredValutated() {
		return counterPredValutated;
	}

	public void setCounterPredValutated(int counterPredValutated) {
		this.counterPredValutated = counterPredValutated;
	}

	/**
	 * Costruttore
	 * 
	 * @param name
	 *            Il nome del predicato
	 */
	public Predicate(String name) {
		setName(name);
	}

	/**
	 * Se la predicazione è un fatto
	 * 
	 * @return <code>true</code> se il predicato è un fatto
	 */
	public boolean isTrueFact() {
		// A predicate counts as a true fact only when the flag is set and it has no attributes. If
		// attributes are added later, this returns false even though the flag stays set.
		if (trueFact && getAttributes().size() == 0) {
			return true;
		} else {
			return false;
		}
	}

	public void setTrueFact(boolean trueFact) {
		this.trueFact = trueFact;
	}

	public boolean areFactsEmpty() {
		if (getFactsRowCount() == 0) {
			return true;
		} else {
			return false;
		}
	}

	public void setFacts(List<Fact> facts) {
		this.facts = facts;
	}

	/**
	 * Restituisce true se ci sono fatti e sono tutti disabilitati. Se non ci
	 * sono fatti o non sono tutti disabilitati restituisce false
	 * 
	 * @return <code>true</code> se tutti i fatti sono disabilitati
	 */
	public boolean areAllFactsDisabled() {
		int numDisabled = 0;
		for (Fact f : facts) {
			if (!f.isEnabled()) {
				numDisabled++;
			}
		}
		// An empty fact list returns false. So does a list where only some facts are disabled.
		if (numDisabled > 0) {
			// se sono tutti disabilitati
			if (numDisabled == facts.size()) {
				return true;
			}
			return false;
		} else {
			// nessun fatto disabilitato
			return false;
		}
	}

	public boolean isEnabled() {
		// con fatti e senza entità padre è abilitato se almeno uno dei fatti
		// è abilitato
		if (getFacts().size() > 0) {
			// With facts and no parent, the enabled state comes from the facts: at least one must
			// be enabled. With a parent, or with no facts, the entity's own flag decides.
			if (getParentEntity() == null) {
				return !areAllFactsDisabled();
			} else {
				return super.isEnabled();
			}

		}
		return super.isEnabled();
	}

	public void setEnabled(boolean enabled) {
		// The flag is set first, then every fact is switched to the same state. Per-fact choices
		// are lost.
		super.setEnabled(enabled);
		if (getFacts().size() > 0) {
			// ci sono dei fatti: li abilito o disabilito tutti
			if (enabled) {
				Fact.enableFacts(getFacts());
			} else {
				Fact.disableFacts(getFacts());
			}
		}
	}

	/*
	 * " begin: metodi utilizzati da java swing table per mostrare i fatti nella
	 * finestra degli schemi "
	 */
	public int getFactsColumnCount() {
		return getAttributes().size();
	}

	public String getNameWithoutNot() {
		return super.getName();
	}

	public String getFactValueAt(int rowIndex, int colIndex) {
		// The column bound is the attribute count, not the fact's own length. An in-range cell
		// that the fact has not filled yields "". Out-of-range indices yield null, so callers must
		// check before use.
		if (rowIndex >= 0 && colIndex >= 0
				&& rowIndex < getFactsRowCount() && colIndex < getFactsColumnCount()) {
			if (facts != null) {
				if (colIndex < facts.get(rowIndex).size())
					return facts.get(rowIndex).get(colIndex);
				else {
					// non c'è l'attributo per il fatto perché non è stato
					// specificato
					// chiaramente restituisce il valore predefinito
					return "";
				}
			}
			return "";
		}
		// errore restituisco un null, oppure comunque un valore non
		// utilizzabile a meno di prima non verificarlo!!!!
		return null;
	}

	public void setFactValueAt(String value, int rowIndex, int colIndex) {
		// The value is cleaned before it is stored, so a later read may differ from what was
		// passed in.
		value = ProgramUtilities.getCleanedName(value);
		if (rowIndex >= 0 && colIndex >= 0
				&& rowIndex < getFactsRowCount() && colIndex < getFactsColumnCount()) {
			if (facts != null) {
				while (facts.get(rowIndex).size() <= colIndex)
					facts.get(rowIndex).add("");
				facts.get(rowIndex).set(colIndex, value);
			}
		}
	}

	/*
	 * " end: metodi utilizzati da java swing table per mostrare i fatti nella
	 * finestra degli schemi "
	 */
	// aggiunge un fatto alla lista di fatti
	public void addFact() {
		Fact newFact = new Fact(this);
		facts.add(newFact);
	}

	// aggiunge il fatto alla lista di fatti
	public void addFact(Fact fact) {
		facts.add(fact);
	}

	
	public void addFacts(List<Fact> facts) {
		for(Fact f: facts){
			addFact(f);
		}
	}

	public List<Fact> getFacts() {
		return facts;
	}

	// rimuove il fatto della riga indicata
	public void removeFact(int row) {
		facts.remove(row);
	}

	// rimuove il fatto uguale a quello statop passato (così faccio una verifica
	// innanzitutto sulla rimozione)
	public void removeFact(Fact fact) {
		// The fact is found by its values, not by instance, and the first match is removed.
		int pos = getFactsRowofFact(fact);
		if (pos >= 0)
			removeFact(pos);
	}

	public void removeAllFacts() {
		facts.clear();
		// Clearing the facts also drops the true-fact flag.
		setTrueFact(false);
	}

	public Fact getFact(int row) {
		return facts.get(row);
	}

	public int getFactsRowCount() {
		return facts.size();
	}

	// trova un fatto e restitusce la riga di quel fatto
	public int getFactsRowofFact(Fact fact) {
		// This returns the row of the first stored fact whose values equal the given fact's
		// values, position by position, or -1 if none does. Only the stored fact's length is
		// walked, so a stored [a, b] matches a given [a, b, c].
		int r = 0;
		for (Fact f : facts) {
			Iterator<String> valori = f.iterator();
			boolean isEquals = true;
			// confronto i valori dei fatti tramite le liste
			Object[] fArr = fact.toArray();
			int c = 0;
			while (valori.hasNext()) {
				String value = valori.next();
				if (c >= fArr.length || !(value.equals(fArr[c])))
					isEquals = isEquals && false;
				c++;
			}
			if (isEquals) {
				return r;
			} else {
				r++;
			}
		}
		return -1;
	}

	// aggiunge colonna ai fatti
	private void addFactsColumn() {
		// aggiungo una colonna a tutti i facts
		for (Fact lst : facts) {
			// The empty column goes at the end of each fact, which keeps every fact as wide as the
			// attribute list.
			lst.add("");
		}
	}

	// rimuove una colonna ai fatti (con indice colonna da 0 a n)
	private void removeFactsColumn(int column) {
		// rimuovo una colonna a tutti i facts
		for (Fact lst : facts) {
			lst.remove(column);
		}
	}

	/*
	 * " end: metodi definiti per i fatti"
	 */

	/*
	 * " begin: metodi utilizzati per la gestione degli attributi dei predicati "
	 * "
	 */
	public void addAttribute(Attribute attribute) {
		super.addAttribute(attribute);
		addFactsColumn();
	}

	@Override
	public void removeAttribute(Attribute attribute) {
		// The index must be read before the attribute is removed from the parent. Afterwards
		// indexOf could not find it.
		removeFactsColumn(attributes.indexOf(attribute));
		super.removeAttribute(attribute);
		if (getFactsColumnCount() == 0) {
			// With no attributes left, facts have no columns, so they are all dropped.
			facts.clear();
		}
	}

	// metodi reimplementati che restituiscono in locale quelli globali in
	// questo caso
	public List<Attribute> getLocalAttributes() {
		return getAttributes();
	}

	/*
	 * " end: metodi definiti per la gestione degli attributi dei predicati "
	 */

	public String getTrueNegatedName() {
		if (isTrueNegatedFact()) {
			// A true negated fact is shown with a "~" prefix.
			return new StringBuilder("~").append(getName()).toString();
		} else {
			return super.getTrueNegatedName();
		}
	}

	public boolean isTrueNegatedFact() {
		return trueNegatedFact;
	}

	public void setTrueNegatedFact(boolean trueNegatedFact) {
		this.trueNegatedFact = trueNegatedFact;
	}

	/**
	 * recupero la copia passando dall'oggetto padre, senza i fatti
	 * 
	 * @return la copia
	 */
	public Object clone() {
		Predicate cloned = (Predicate) super.clone();
		// The copy starts with its own empty fact list, so it never shares or carries the
		// original's facts.
		cloned.setFacts(new ArrayList<Fact>());
		return cloned;
	}

}
