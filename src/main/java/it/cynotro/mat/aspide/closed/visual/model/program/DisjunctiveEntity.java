/*
 * Models a composed entity whose head is a list of normal predicates, joined with " v " in its
 * names. The head predicates' attributes form its head attributes, while binding still goes
 * through the registry it inherits. Adding or removing a head predicate keeps that predicate's
 * back link to this entity in step, and enabling or disabling passes down to every head predicate.
 */
package it.cynotro.mat.aspide.closed.visual.model.program;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class DisjunctiveEntity extends ComposedEntity {

	private List<NormalEntity> headPredicates;
	
	public DisjunctiveEntity() {
		headPredicates = new LinkedList<NormalEntity>();
	}

	/**
	 * setName stores the name, yet getName is overridden to join the head names, so the single
	 * head predicate created here is what gives the displayed name.
	 */
	public DisjunctiveEntity(String name) {
		headPredicates = new LinkedList<NormalEntity>();
		setName(name);
		headPredicates.add(new NormalEntity(name));
	}


	public List<NormalEntity> getHead() {
		return headPredicates;
	}

	/**
	 * A non-null list is appended, with back links set, and the current head is not cleared; null
	 * clears the head instead.
	 */
	public void setHeadPredicates(List<NormalEntity> headPredicates) {
		if (headPredicates != null) {
			for (NormalEntity p : headPredicates) {
				addHeadPredicate(p);
			}
		} else
			this.headPredicates.clear();
	}

	public void addHeadPredicate(NormalEntity predicate) {
		headPredicates.add(predicate);
		predicate.setMyDisjunctiveEntity(this);
	}

	public void removeHeadPredicate(NormalEntity predicate) {
		headPredicates.remove(predicate);
		predicate.setMyDisjunctiveEntity(null);
	}


	public boolean isPredicateInHead(NormalEntity predicate) {
		return headPredicates.contains(predicate);
	}
	
	public boolean isPredicateInHead(String predicateName) {
		for (NormalEntity ent : headPredicates) {
			if(ent.getName().equals(predicateName)){
				return true;
			}
		}
		return false;

	}


	/**
	 * Example: head predicates p and q give "p v q", and an empty head gives "".
	 */
	@Override
	public String getName() {
		String name = "";

		Iterator<NormalEntity> it = getHead().listIterator();

		while (it.hasNext()) {
			if (!name.equals("")) {
				name += " v ";
			}
			name += it.next().getName();
		}

		return name;
	}
	
	@Override
	public String getTrueNegatedName() {
		String name = "";

		Iterator<NormalEntity> it = getHead().listIterator();

		while (it.hasNext()) {
			if (!name.equals("")) {
				name += " v ";
			}
			name += it.next().getTrueNegatedName();
		}

		return name;
	}

	/**
	 * Each head predicate gets its own copy of the attribute, and each copy is bound through this
	 * entity's registry. The copies are returned in head order.
	 */
	public List<Attribute> projectAttributeInAllHeads(Attribute attribute) {
		List<Attribute> toReturn=new LinkedList<Attribute>();
		for (NormalEntity headEnt : getHead()) {
			Attribute newAttribute=new Attribute(headEnt,attribute);
			headEnt.addAttribute(newAttribute);
			projectAttribute(attribute, newAttribute);
			toReturn.add(newAttribute);
		}
		return toReturn;
	}
	
	/**
	 * Delegates to each head predicate's own unProjectAttribute.
	 */
	public void unProjectAttributeInAllHeadPredicates(Attribute attribute) {
		Iterator<NormalEntity> itH=getHead().listIterator();
		
		while(itH.hasNext()){
			itH.next().unProjectAttribute(attribute);
		}
		
	}


	public void unProjectAllInAllHeadPredicates() {
		
		for (Attribute attr : getAttributes()) {
			unProjectAttributeInAllHeadPredicates(attr);
		}
	}
	
	public List<NormalEntity> getPredicatesInHeadByName(String name) {
		List<NormalEntity> preds=new LinkedList<NormalEntity>();
		
		for (NormalEntity p : getHead()) {
			if(p.getName().equals(name))
				preds.add(p);
		}
		
		return preds;
	}

	public boolean existsPredicateInHeadByName(String predicateName) {
		for (NormalEntity p : getHead()) {
			
			if(p.getName().equals(predicateName))
				return true;
		}
		return false;
	}


	public void clearHeadPredicates() {
		
		headPredicates.clear();
	}
	
	/**
	 * Head attributes are gathered from the head predicates in head order, so duplicates across
	 * predicates are kept.
	 */
	public List<Attribute> getAttributes() {

		List<Attribute> attrs = new ArrayList<Attribute>();

		for (NormalEntity headPred : getHead()) {

			attrs.addAll(headPred.getAttributes());

		}

		return attrs;
	}
	
	/**
	 * The enabled state is passed to each head predicate as well.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		for (NormalEntity p : headPredicates) {
			p.setEnabled(enabled);
		}		
	}

	
	public List<Attribute> getOwnAttributes() {
		
		List<Attribute> attrs = new ArrayList<Attribute>();

		for (NormalEntity headPred : getHead()) {

			attrs.addAll(headPred.getOwnAttributes());

		}

		return attrs;
	}
	
	public String getIdentityName() {
		String name = "";

		Iterator<NormalEntity> it = getHead().listIterator();

		while (it.hasNext()) {
			if (!name.equals("")) {
				name += " v ";
			}
			name += it.next().getIdentityName();
		}

		return name;
	}
}
