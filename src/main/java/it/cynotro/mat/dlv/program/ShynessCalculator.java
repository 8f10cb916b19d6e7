/*
 * Decides whether the rules of a copied program are shy by tracking, for each argument position,
 * the set of nulls that can reach it. fillNullSet builds NullSet, indexed by expression, atom slot
 * and argument, with head atoms placed before body atoms, and repeats propagation passes until the
 * sets stop changing. getShynessError then groups each rule's body variables by index and tests
 * which of them are attacked by a common null. Variable indices from getIndex are shared state,
 * and a null is named by the index of the existential variable that introduces it.
 */
package it.cynotro.mat.dlv.program;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ShynessCalculator {
	/**
	 * Identifies one argument by the expression's index in program, the atom slot (body atoms
	 * follow the head atoms) and the argument index.
	 */
	class Position{
		Integer rule;
		Integer atom;
		Integer term;
		public Position(Integer rule,Integer atom,Integer term)
		{
			this.rule=rule;
			this.atom=atom;
			this.term=term;
		}
		public Position clone()
		{
			return new Position(this.rule, this.atom, this.term);
		}
		public String toString()
		{
			return rule+" "+atom+" "+term;
		}
	}
	/**
	 * Upper bound on propagation passes, raised in initNullset once per expression, atom slot and
	 * argument slot it creates.
	 */
	int maxIteration=0;
	Program program;
	/**
	 * Gives each distinct term a consecutive integer the first time it is seen; these integers
	 * label both variables and nulls.
	 */
	HashMap<Term, Integer> indexMap=new HashMap<Term, Integer>();
	/**
	 * NullSet[e][a][t] holds the nulls that may appear at argument t of atom slot a in expression
	 * e.
	 */
	List<List<List<Set<Integer>>>> NullSet=new ArrayList<List<List<Set<Integer>>>>();

	/**
	 * Keeps every non-fact rule in its original order and then appends all queries, so rule
	 * indices come before query indices; facts are dropped.
	 */
	public ShynessCalculator(Program program)
	{
		this.program=new Program();
		List<Expression> queryList=new ArrayList<Expression>();
		for(Expression e:program) {
			
			if(e instanceof Rule)
			{
				if(!((Rule) e).isFact())
					this.program.add(e);
			}
			else{
				if(e instanceof Query)
				{
					queryList.add(e);
			
				}
			}
		}
		this.program.addAll(queryList);
	}
	
	/**
	 * Example: the first call with X returns 0, a later call with Y returns 1, and X again returns
	 * 0.
	 */
	private int getIndex(Term variable)
	{
		if(!indexMap.containsKey(variable))
		{
			indexMap.put(variable, indexMap.size());
		}
		return indexMap.get(variable);
	}
	
	

	
	public void printNullSet()
	{
		StringBuilder builder=new StringBuilder();
		int rCount=0;
		for(List<List<Set<Integer>>> r:NullSet)
		{
			int aCount=0;
			for(List<Set<Integer>> a:r)
			{
				int tCount=0;
				for(Set<Integer> t:a)
				{
					builder.append("NS ["+rCount+"] ["+aCount+"] ["+tCount+"] = {");
					for(Integer i:t)
					{
						builder.append(i+"  ");
					}
					builder.append("}\n");
					tCount++;
				}
				aCount++;
			}
			
			rCount++;
		}
		System.out.print(builder.toString());
		
	}
	/**
	 * Builds one empty set per argument slot, using the same slot layout as Position, and adds to
	 * maxIteration for each expression, atom and argument visited.
	 */
	private void initNullset() {
		for (Expression expression : program) {
			maxIteration++;
			if (expression instanceof Rule) {
				Rule rule = (Rule) expression;
				List<List<Set<Integer>>> aRule = new ArrayList<List<Set<Integer>>>();
				NullSet.add(aRule);
				for (int aCounter = 0; aCounter < rule.getHead().size(); aCounter++) {
					maxIteration++;
					List<Set<Integer>> atom = new ArrayList<Set<Integer>>();
					aRule.add(atom);
					Atom atomTerms = rule.getHead().get(aCounter);
					for (int tCounter = 0; tCounter < atomTerms.getAttributes().size(); tCounter++) {
						maxIteration++;
						Set<Integer> term = new HashSet<Integer>();
						atom.add(term);
						maxIteration += term.size();
					}
				}

				// Body atom k is stored at slot head size plus k, after all head atoms.
				if (rule.getBody() != null) {
					for (int aCounter = 0; aCounter < rule.getBody().size(); aCounter++) {
						maxIteration++;
						Atom atomTerms = rule.getBody().get(aCounter).getAtom();
						List<Set<Integer>> atom = new ArrayList<Set<Integer>>();
						aRule.add(atom);
						for (int tCounter = 0; tCounter < atomTerms.getAttributes().size(); tCounter++) {
							maxIteration++;
							Set<Integer> term = new HashSet<Integer>();
							atom.add(term);
							maxIteration += term.size();
						}
					}
				}
			}

			if (expression instanceof Query) {
				List<List<Set<Integer>>> aRule = new ArrayList<List<Set<Integer>>>();
				NullSet.add(aRule);
				Query rule = (Query) expression;

				for (Literal literal : rule.getBody()) {
					maxIteration++;
					Atom atomTerms = literal.getAtom();
					for (int aCounter = 0; aCounter < rule.getBody().size(); aCounter++) {
						maxIteration++;
						List<Set<Integer>> atom = new ArrayList<Set<Integer>>();
						aRule.add(atom);
						for (int tCounter = 0; tCounter < rule.getBody().get(aCounter).getAtom().getAttributes().size(); tCounter++) {
							maxIteration++;
							Set<Integer> term = new HashSet<Integer>();
							atom.add(term);
							maxIteration += term.size();
						}
					}
				}
			}
		}
	}
	
	/**
	 * Runs null propagation first, then returns an error for the first rule found not shy, or null
	 * when no rule fails.
	 */
	public it.cynotro.mat.dlv.error.Error<ProgramExpression> getShynessError()
	{
		fillNullSet();
		int rCount=0;
		
		for(Expression e:program)
		{
				if(e instanceof Rule){
				// Maps a variable index to all of its body positions in this rule.
				HashMap<Integer, List<Position>> positions=new HashMap<Integer, List<Position>>();
				Rule rule = (Rule) e;
				if (rule.getBody() != null) {
					for (int aCounter = 0; aCounter < rule.getBody().size(); aCounter++) {
						Atom atom = rule.getBody().get(aCounter).getAtom();
						for (int tCounter = 0; tCounter < atom.getAttributes().size(); tCounter++) {
							Term term = atom.getAttributes().get(tCounter);
							if (term.isVariable()) {
								if(!positions.containsKey(getIndex(term)))
								{
									List<Position> tmpPositions=new ArrayList<ShynessCalculator.Position>();
									positions.put(getIndex(term), tmpPositions);
								}
								positions.get(getIndex(term)).add(new Position(rCount,aCounter+rule.getHead().size(),tCounter));
								
							}
						}
					}
				}
				// Holds the keys not yet visited, so each pair of variables is compared once and a
				// variable is never compared with itself.
				List<Integer> remainingKey=new ArrayList<Integer>();
				remainingKey.addAll(positions.keySet());
				for(Integer key:positions.keySet())
				{
					remainingKey.remove(key);
					List<Position> positionList=positions.get(key);
					// Counts the distinct atom slots holding the variable; for example, positions
					// in slots 2, 2 and 3 give 2.
					int countAtoms=0;
					Set<Integer> atomsAlreadySeen=new HashSet<Integer>();
					for(int i=0;i<positionList.size();i++)
					{
						if(!atomsAlreadySeen.contains(positionList.get(i).atom))
						{
							atomsAlreadySeen.add(positionList.get(i).atom);
							countAtoms++;
						}
							
					}
					
					Set<Integer> attackingNulls=new HashSet<Integer>();
					boolean attacked=isAttacked(positionList, attackingNulls);
					if(attacked)
					{
						// An attacked variable shared by two or more body atoms makes the rule not
						// shy.
						if(countAtoms>1)
						{
							String message="This rule is not Shy";
							return new it.cynotro.mat.dlv.error.Error<ProgramExpression>(message,
									rule, rule.getBeginLine(), rule.getEndLine(), rule.getBeginColumn(), rule.getEndColumn());
							
							
						}else{
							
						
							
							// An attacked variable confined to one atom still fails when it
							// reaches the head along with another attacked head variable from a
							// different atom that shares a null with it.
							if(occursInTheHead(key,rCount))
							{
								
								for(Integer key2:remainingKey)
								{
									Set<Integer> attackingNulls2=new HashSet<Integer>();
									if(occurInDifferentAtom(positions.get(key),positions.get(key2)))
									{
										if(occursInTheHead(key2, rCount))
										{
											if(isAttacked(positions.get(key2),attackingNulls2))
											{
												if(isAttackedByTheSameNull(attackingNulls,attackingNulls2))
												{
													String message="This rule is not Shy";
													return new it.cynotro.mat.dlv.error.Error<ProgramExpression>(message,
															rule, rule.getBeginLine(), rule.getEndLine(), rule.getBeginColumn(), rule.getEndColumn());
													
												}
												
											
											}
										}
									
									}
								}
							}
							
						}
					}
				}
		}
		// Counts every expression, so it stays equal to the matching index in NullSet and program.
		rCount++;
	}
		return null;
	}
	

	/**
	 * Returns true as soon as any position of the first list and any position of the second lie in
	 * different atom slots.
	 */
	private boolean occurInDifferentAtom(List<Position> list, List<Position> list2) {
		for(Position p1:list)
		{
			for(Position p2:list2)
			{
				if(p1.atom != p2.atom)
					return true;
					
			}
		}
		return false;
	}
	
	/**
	 * Reverse lookup of indexMap by linear scan; returns null when no term has that index.
	 */
	Term getValoeFromIndex(Integer index)
	{
		for(Term t:indexMap.keySet())
		{
			if(indexMap.get(t).equals(index))
				return t;
		}
		return null;
	}
	
	
	/**
	 * True when the two sets share at least one null; two empty sets give false.
	 */
	private boolean isAttackedByTheSameNull(Set<Integer> attackingNulls,
			Set<Integer> attackingNulls2) {
		if(Collections.disjoint(attackingNulls, attackingNulls2))
				return false;
		return true;
		
	}

	/**
	 * Looks for a head variable of the rule at rCount whose index equals i; the cast expects that
	 * expression to be a Rule, and getIndex may register new head terms here.
	 */
	private boolean occursInTheHead(Integer i,int rCount) {
			Rule aRule=(Rule) program.get(rCount);
			for(int a=0;a<aRule.getHead().size();a++)
			{
				Atom aAtom=aRule.getHead().get(a);
				for(int t=0;t<aAtom.getAttributes().size();t++)
				{
					Term aTerm=aAtom.getAttributes().get(t);
					if(aTerm.isVariable() && getIndex(aTerm)==i)
						return true;
				}
			}
			return false;

			
		
	}

	/**
	 * Adds to attackingNulls each null from the first position's set that every other position
	 * also holds, and returns whether any such null was found. Example: sets {1,2}, {2} and {2,5}
	 * add 2 and return true. The list must not be empty.
	 */
	boolean isAttacked(List<Position> p, Set<Integer> attackingNulls)
	{
		boolean out=false;
		for(Integer i:NullSet.get(p.get(0).rule).get(p.get(0).atom).get(p.get(0).term))
		{
			boolean isNullAttackingTheBody=true;
			for(int x=1;x<p.size();x++)
			{
				if(! NullSet.get(p.get(x).rule).get(p.get(x).atom).get(p.get(x).term).contains(i))
				{
					isNullAttackingTheBody=false;
					
				}
				
			}
			if(isNullAttackingTheBody)
			{
				out=true;
				attackingNulls.add(i);
			}
				
		}
		
		return out;
	}
	
	/**
	 * Repeats passes over all expressions until a pass changes no set or maxIteration passes have
	 * run.
	 */
	private void fillNullSet()
	{
		initNullset();
		Boolean stop=false;
		int countIteration=0;
		while(!stop && countIteration<maxIteration)
		{
			// Treated as stable until some update reports that a set grew.
			stop=true;
			countIteration++;
			
			
			int rCount=0;
			for(Expression e:program)
			{
				if(e instanceof Rule){
					if(!((Rule) e).isFact()){
					Rule aRule=(Rule) e;
					for(int a=0;a<aRule.getHead().size();a++)
					{
						Atom aAtom=aRule.getHead().get(a);
						for(int t=0;t<aAtom.getAttributes().size();t++)
						{
							Term currentTerm=aAtom.getAttributes().get(t);
							Integer index=getIndex(currentTerm);
							// An existential variable places its own index, which names its null,
							// at its head position.
							if((aAtom instanceof ExistentialAtom) &&  ((ExistentialAtom) aAtom).getExistentialVariables().contains(currentTerm))
							{	
								if(! NullSet.get(rCount).get(a).get(t).contains(index))
									stop=false; 
								NullSet.get(rCount).get(a).get(t).add(index);
							}else{
								if(currentTerm.isVariable()){
									
									// The update runs before stop is read, so every update of a
									// pass is applied even after a set has changed.
									stop=fillNullSetHeadNotExVar(rCount,a,t,currentTerm) && stop;
									
								}
							}
							
						}
					}
					if (aRule.getBody() != null) {
					for(int a=0;a<aRule.getBody().size();a++)
					{
						Atom aAtom=aRule.getBody().get(a).getAtom();
						for(int t=0;t<aAtom.getAttributes().size();t++)
							stop =fillNullSetBodyVar(rCount,a+aRule.getHead().size(),t,aAtom) && stop;
					}
					}
				}
				rCount++;
				
				}
				if(e instanceof Query){
					Query aRule=(Query) e;
					if (aRule.getBody() != null) {
					for(int a=0;a<aRule.getBody().size();a++)
					{
						Atom aAtom=aRule.getBody().get(a).getAtom();
						for(int t=0;t<aAtom.getAttributes().size();t++)
							stop = fillNullSetBodyVar(rCount,a,t,aAtom) && stop;
					}
					}
					rCount++;
				}
			}
			
		}
		
		
	}
	/**
	 * Adds to a body position the nulls at argument t of every head atom, in every rule, that has
	 * the same atom name, and returns false if the set grew. Same-named head atoms need at least
	 * t+1 arguments for the lookup.
	 */
	private Boolean fillNullSetBodyVar(int rCount, int a, int t,Atom currentAtom) {

		Boolean tstop=true;
		for(int r=0;r<program.size();r++)
		{
			if(  program.get(r) instanceof Rule){
			Rule aRule=(Rule) program.get(r);
			for(int aC=0;aC<aRule.getHead().size();aC++)
			{
			
				Atom aAtom=aRule.getHead().get(aC);
				// Size is measured for each head atom, so growth caused by any of them clears
				// tstop.
				int originalSize=NullSet.get(rCount).get(a).get(t).size();
				if(aAtom.getName().equals(currentAtom.getName()))
				{
					
					NullSet.get(rCount).get(a).get(t).addAll(NullSet.get(r).get(aC).get(t));
				}
				if(originalSize!=NullSet.get(rCount).get(a).get(t).size())
					tstop=false;
				
			}
			}
		
		}
		return tstop;
	}

	
	/**
	 * Adds to a head position the intersection of the null sets of every body position where the
	 * same term appears. Returns true when the term is absent from the body or nothing new was
	 * added. Example: body sets {0,2} and {2,3} add {2}.
	 */
	private Boolean fillNullSetHeadNotExVar(int rCount, int a, int t, Term currentTerm) {
		
		List<Position> posTerm=new ArrayList<ShynessCalculator.Position>();
		Boolean tstop=true;
		Rule aRule=(Rule) program.get(rCount);
		if (aRule .getBody() != null) {
			for(int a2=0;a2<aRule.getBody().size();a2++)
			
			{
				Atom aAtom=aRule.getBody().get(a2).getAtom();
				for(int t2=0;t2<aAtom.getAttributes().size();t2++)
				{
					Term term=aAtom.getAttributes().get(t2);
					if(currentTerm.equals(term))
					{
						posTerm.add(new Position(rCount, a2+aRule.getHead().size(), t2));
					}
				
				}
			}
		}
		
		if(posTerm.size()==0)
		{
			
			
			return tstop;
		}
			
		Integer r=posTerm.get(0).rule;
		Integer atom=posTerm.get(0).atom;
		Integer terml=posTerm.get(0).term;
		
		// intersection of the null sets of every body position of the term (copy, so the body sets stay intact)
		Set<Integer> commonNulls=new HashSet<Integer>(NullSet.get(r).get(atom).get(terml));
		for(int p=1;p<posTerm.size();p++)
		{
			r=posTerm.get(p).rule;
			atom=posTerm.get(p).atom;
			terml=posTerm.get(p).term;
			commonNulls.retainAll(NullSet.get(r).get(atom).get(terml));
		}
		int originalSize=NullSet.get(rCount).get(a).get(t).size();
		NullSet.get(rCount).get(a).get(t).addAll(commonNulls);
		if(NullSet.get(rCount).get(a).get(t).size()!=originalSize)
			tstop=false;
		
		return tstop;
	}


}
