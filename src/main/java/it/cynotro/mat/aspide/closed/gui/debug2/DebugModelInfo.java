/*
 * Records, for each answer-set model, which literals the user wants true and which false, in two
 * maps keyed by AspModel. When these methods add a literal to one side, they first remove it from
 * the other, so a literal is never both expected and unexpected for one model. Remove methods drop
 * a model's key once its list is empty, so containsKey means at least one literal is stored.
 * getMissingPredicates checks these lists against the predicates the model really holds and
 * reports the expected predicates that the model lacks entirely.
 */
package it.cynotro.mat.aspide.closed.gui.debug2;

import it.cynotro.mat.aspide.closed.external.visual.building.aspSupport.AspModel;
import it.cynotro.mat.aspide.closed.gui.testing.AssertInfo.MissingLiteral;
import it.cynotro.mat.aspide.closed.gui.testing.AssertInfo.MissingPredicate;
import it.cynotro.mat.dlv.program.Literal;
import it.cynotro.mat.wrapper.Model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This class is intended to contain the information of the
 * truth values of literals in models.
 */
public class DebugModelInfo {
	
	/*
	 * This structure contains the literals that the user wants to be true.
	 */
	HashMap<AspModel, List<Literal>> expectedModelLiterals = new HashMap<AspModel, List<Literal>>();
	
	/*
	 * On the other hand, this structure contains those that the user wants to be false.
	 */
	HashMap<AspModel, List<Literal>> unexpectedModelLiterals = new HashMap<AspModel, List<Literal>>();
	
	public List<MissingPredicate> getMissingPredicates(AspModel<Model> aspModel)
	{
		HashMap<String, MissingPredicate> missinPredsByName = new HashMap<String, MissingPredicate>();
		List<String> notMissingPredsByName = new ArrayList<String>();
		
		// Rewinds the model's predicate cursor before the hasMorePredicates/nextPredicate loop.
		aspModel.getModel().beforeFirst();
		while (aspModel.getModel().hasMorePredicates()) {
			
			String predName = aspModel.getModel().nextPredicate().name();
			notMissingPredsByName.add(predName);
		}
		
		// Pass 1 scans the expected literals and pass 2 the unexpected ones, both for this model
		// only.
		for (int i=1; i<=2; i++)
		{
			HashMap<AspModel, List<Literal>> useHashMap;
			if (i==1)
				useHashMap = getExpectedModelLiterals();
			else
				useHashMap = getUnexpectedModelLiterals();
			
			if (useHashMap.containsKey(aspModel))
			{
				for (Literal l : useHashMap.get(aspModel))
				{
					
					if (l instanceof MissingLiteral)
					{
						// A MissingLiteral counts only if the model has no predicate of that name
						// and no ordinary literal with that name has been seen yet.
						if (!notMissingPredsByName.contains(l.getName()))
						{
							if (missinPredsByName.containsKey(l.getName()))
							{
								MissingPredicate misPred = missinPredsByName.get(l.getName());
							}
							else
							{
								// For each name, only the first MissingLiteral is recorded, and
								// its arity is the one kept.
								MissingPredicate misPred = new MissingPredicate(l.getName(), l.arity());
								misPred.setModel(aspModel.getModel());
								missinPredsByName.put(l.getName(), misPred);
							}
						}
					}
					else if (!notMissingPredsByName.contains(l.getName()))
						notMissingPredsByName.add(l.getName());
				}
			}
		}
			
		List<MissingPredicate> misPredsToReturn = new ArrayList<MissingPredicate>();
		// The final filter also drops a missing predicate whose name was marked present by an
		// ordinary literal seen after it. Example: the model has p, and the expected list holds
		// MissingLiteral q, then q(1); the result is empty. Without q(1), the result is [q].
		for (MissingPredicate misPred : missinPredsByName.values())
			if (!notMissingPredsByName.contains(misPred.name()))
				misPredsToReturn.add(misPred);
		
		return misPredsToReturn;
	}
	
	
	public HashMap<AspModel, List<Literal>> getExpectedModelLiterals() {
		return expectedModelLiterals;
	}
	
	public HashMap<AspModel, List<Literal>> getUnexpectedModelLiterals() {
		return unexpectedModelLiterals;
	}
	
	public void addExpectedLiterals(AspModel aspModel, List<Literal> literals) {
		
		for (Literal lit : literals)
			addExpectedLiteral(aspModel, lit);
	}
	
	@SuppressWarnings("rawtypes")
	public void addExpectedLiteral(AspModel aspModel, Literal literal) {
		
		// Takes the literal out of the unexpected side first, so it cannot end up on both sides.
		removeUnexpectedLiteral(aspModel, literal);
		
		List<Literal> lits;
		if (this.expectedModelLiterals.containsKey(aspModel))
			lits = this.expectedModelLiterals.get(aspModel);
		else {
			lits = new ArrayList<Literal>();
			this.expectedModelLiterals.put(aspModel, lits);
		}
		
		// Duplicates are found with Literal.equals, so adding the same literal twice stores it
		// once.
		if (!lits.contains(literal))
			lits.add(literal);
	}
	
	public void removeExpectedLiterals(AspModel aspModel, List<Literal> literals) {
		
		for (Literal lit : literals)
			removeExpectedLiteral(aspModel, lit);
	}
	
	public void removeExpectedLiteral(AspModel aspModel, Literal literal) {
		
		if (this.expectedModelLiterals.containsKey(aspModel)) {
			this.expectedModelLiterals.get(aspModel).remove(literal);
			
			// The empty list is removed so that containsKey checks elsewhere see only models that
			// still hold literals.
			if (this.expectedModelLiterals.get(aspModel).isEmpty())
				this.expectedModelLiterals.remove(aspModel);
		}
	}
	
	public void addUnexpectedLiterals(AspModel aspModel, List<Literal> literals) {
		
		for (Literal lit : literals)
			addUnexpectedLiteral(aspModel, lit);
	}
	
	@SuppressWarnings("rawtypes")
	public void addUnexpectedLiteral(AspModel aspModel, Literal literal) {
		
		// Even a MissingLiteral is taken off the expected side first, and only then rejected.
		removeExpectedLiteral(aspModel, literal);
		
		// MissingLiterals are never stored as unexpected, so pass 2 of getMissingPredicates finds
		// none added through this method.
		if (literal instanceof MissingLiteral)
			return;
		
		List<Literal> lits;
		if (this.unexpectedModelLiterals.containsKey(aspModel))
			lits = this.unexpectedModelLiterals.get(aspModel);
		else {
			lits = new ArrayList<Literal>();
			this.unexpectedModelLiterals.put(aspModel, lits);
		}
		
		if (!lits.contains(literal))
			lits.add(literal);
	}
	
	public void removeUnexpectedLiterals(AspModel aspModel, List<Literal> literals) {
		
		for (Literal lit : literals)
			removeUnexpectedLiteral(aspModel, lit);
	}
	
	public void removeUnexpectedLiteral(AspModel aspModel, Literal literal) {
		
		if (this.unexpectedModelLiterals.containsKey(aspModel)) {
			this.unexpectedModelLiterals.get(aspModel).remove(literal);
			
			if (this.unexpectedModelLiterals.get(aspModel).isEmpty())
				this.unexpectedModelLiterals.remove(aspModel);
		}
	}
	
	/**
	 * Restituisce la prima istanza di un letterale atteso in un modello
	 */
	public Literal getFirstExpectedLiteral(AspModel aspModel, String literalName)
	{
		// Matches by name only and returns the earliest match in insertion order; returns null if
		// the model has no list or no literal has that name.
		if (this.expectedModelLiterals.containsKey(aspModel))
			for (Literal l : this.expectedModelLiterals.get(aspModel)) {
				
				if (l.getName().equals(literalName))
					return l;
			}
		
		return null;
	}
	
	/**
	 * Restituisce la prima istanza di un letterale non atteso in un modello
	 */
	public Literal getFirstUnexpectedLiteral(AspModel aspModel, String literalName)
	{
		// Same search as getFirstExpectedLiteral, but over the unexpected list, and null when
		// nothing matches.
		if (this.unexpectedModelLiterals.containsKey(aspModel))
			for (Literal l : this.unexpectedModelLiterals.get(aspModel)) {
				
				if (l.getName().equals(literalName))
					return l;
			}
		
		return null;
	}
}
