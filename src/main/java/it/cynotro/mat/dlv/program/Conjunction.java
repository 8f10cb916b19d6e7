package it.cynotro.mat.dlv.program;

import it.cynotro.mat.dlv.parser.expression.ExpressionTerm;
import it.cynotro.mat.dlv.parser.expression.ExpressionUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The Class Conjunction.
 * 
 */
public class Conjunction extends ArrayList<Literal> {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 3L;

	/**
	 * Instantiates a new conjunction.
	 */
	public Conjunction() {
	}	

	/**
	 * Instantiates a new conjunction.
	 * 
	 * @param literal
	 *            the literal
	 */
	public Conjunction(Literal literal) {
		// The literal object itself is stored, not a copy.
		add(literal);
	}

	/**
	 * Instantiates a new conjunction.
	 * 
	 * @param literals
	 *            the literals
	 */
	public Conjunction(List<Literal> literals) {
		// Copies the list's elements, so later changes to the list do not affect this conjunction;
		// the literal objects are shared.
		for (Literal l : literals) {
			add(l);
		}
	}

	/**
	 * Checks if is ground.
	 * 
	 * @return true, if is ground
	 */
	public boolean isGround() {
		// An empty conjunction counts as ground.
		for (Literal lit: this)
			if (!lit.isGround())
				return false;
		return true;
	}

	/**
	 * Adds an atom.
	 * 
	 * @param atom
	 *            the atom
	 */
	public void addAtom(Atom atom) {
		add(new Literal(true, atom));
	}

	/**
	 * Adds a negated atom.
	 * 
	 * @param atom
	 *            the atom
	 */
	public void addNegatedAtom(Atom atom) {
		add(new Literal(false, atom));
	}

	/**
	 * Is_free - return TRUE if t does not occur as a variable in any normal atom.
	 * 
	 * @param t
	 *            the term
	 * 
	 * @return true, if is_free
	 */
	public boolean isFree(Term t) {
		// Any term that is not a SimpleTerm is reported free. Matching is by content string, and
		// only variables of NormalAtom literals count; aggregate bodies are not searched.
		if (t instanceof SimpleTerm) {
			for (Literal literal : this) {				
				Atom atom=literal.getAtom();
				if(atom instanceof NormalAtom){
					List<Term> terms=((NormalAtom)atom).getVariables();
					for(Term term: terms){										
						if (term instanceof SimpleTerm
								&& ((SimpleTerm)term).isVariable() &&
								((SimpleTerm)t).getContent().equals(((SimpleTerm)term).getContent())){
							return false;
						}												
					}
				}							
			}
			return true;
		} else
			return true;
	}

	/**
	 * Checks if is used in aggregates.
	 * 
	 * @param t
	 *            the t
	 * @param aggr
	 *            the aggr
	 * 
	 * @return true, if is_used_ in_agg
	 */
	public boolean isUsedInAggregates(Term t, AggregateAtom aggr) {		
		for (Literal literal : this) {
			Atom atom=literal.getAtom();
			// The given aggregate is skipped by identity, so an equal but distinct aggregate is
			// still searched.
			if (atom instanceof AggregateAtom && atom!=aggr) {
				AggregateAtom tmpAggr = (AggregateAtom) atom;
				for (Literal l : tmpAggr.getBody()) {					
					Atom tmpAtom=l.getAtom();
					List<Term> terms=tmpAtom.getVariables();
					for(Term term: terms){						
						if (((SimpleTerm)term).isVariable() && ((SimpleTerm)t).getContent().equals(((SimpleTerm)term).getContent())){
							return true;
						}												
					}									
				}
			}

		}
		return false;
	}
	
	/**
	 * Gets the predicates of the literals in the conjunction.
	 * 
	 * @return the predicates
	 */
	public List<ProgramPredicate> getPredicates(){
		// Builtins are excluded and aggregate bodies are searched one level deep. Duplicates are
		// dropped through ProgramPredicate equality, keeping first-occurrence order.
		List<ProgramPredicate> predicates=new ArrayList<ProgramPredicate>();	
		for (Literal literal : this) {
			Atom atom=literal.getAtom();
			if(atom instanceof NormalAtom){				
				if (!((NormalAtom)atom).isBuiltin()){
					ProgramPredicate predicate=new ProgramPredicate(atom.getName(),((NormalAtom)atom).arity());
					if(!predicates.contains(predicate)){
						predicates.add(predicate);
					}
				}											
			}else if(atom instanceof AggregateAtom){
				AggregateAtom aggregate = (AggregateAtom) literal.getAtom();
				for (Literal l : aggregate.getBody()) {
					Atom aggrAtom = l.getAtom();
					if (aggrAtom instanceof NormalAtom && !((NormalAtom)aggrAtom).isBuiltin()){						
						ProgramPredicate predicate=new ProgramPredicate(aggrAtom.getName(),((NormalAtom)aggrAtom).arity());
						if(!predicates.contains(predicate)) predicates.add(predicate);									
					}
				}
			}			
		}
		return predicates;
		
	}

	/**
	 * Gets the variables.
	 * 
	 * @return the variables
	 */
	public List<Term> getVariables() {
		// Duplicates are kept when a variable occurs in several literals.
		List<Term> terms = new ArrayList<Term>();		
		for (Literal lit: this)
				terms.addAll(lit.getVariables());
		return terms;
	}

	/**
	 * Clone.
	 * 
	 * @return the conjunction
	 */
	@Override
	public Conjunction clone (){
		// Each literal is cloned, so structural edits on the copy do not reorder or resize this
		// list.
		Conjunction newConjunction = new Conjunction();
		for (Literal l: this) {
			newConjunction.add(l.clone());			
		}
		return newConjunction;
	}

	/**
	 * To String
	 */
	@Override
	public String toString(){
		StringBuilder sb = new StringBuilder();
		// A separator follows every literal but the last. For example, with three literals count
		// reaches 2 and 3 (separator added), then 4 (none), giving "a, b, c".
		int count=1;
		for (Literal literal : this) {
			sb.append(literal);	
			count++;
			if(size()!=1 && size()>=count){
				sb.append(", ");				
			}			
		}
		return sb.toString();
	}

	/**
	 * 
	 * Return the simple terms and expression terms contained in an atom,
	 * including those of nested atoms
	 * 
	 * 
	 * @param atom
	 * 
	 * */
	private List<Term> getAllTermsInAtom(NormalAtom atom) {
		// Breadth-first walk: an atom's own terms come before those of its nested atoms.
		// Expression terms are collected but not descended into.
		List<Term> simpleTermList = new ArrayList<Term>();
		List<NormalAtom> toVisit = new ArrayList<NormalAtom>();
		toVisit.add(atom);
		while (!toVisit.isEmpty()) {
			NormalAtom current = toVisit.remove(0);
			List<Term> terms = current.getAttrs();
			for (Term term : terms) {
				if (term instanceof SimpleTerm) {
					simpleTermList.add(term);
				}
				if(term instanceof ExpressionTerm){
					simpleTermList.add(term);
					continue;
				}
				if (term instanceof NormalAtom) {
					toVisit.add((NormalAtom) term);
				}
			}
		}
		return simpleTermList;
	}
	
	/**
	 * Return the unsafe simple terms
	 *
	 * @return unsafeTermsInBody - list of unsafe terms in the body
	 */
	public List<Term> getUnsafeTerms() {
		
		// Gathers candidate unsafe terms literal by literal, then drops every term that
		// getSafeTerms(true) reports as bound. The result may hold the same term more than once.
		List<Term> unsafeTermsInBody = new ArrayList<Term>();
		
		for (Literal literal : this) {
								
			//gestisco le variabili utilizzate negli aggregati con gli operatori di confronto diversi dall'=
			if(literal.isAggregate()){
				AggregateAtom aggregate=(AggregateAtom)literal.getAtom();
				// A guard compared with something other than "=" cannot bind its variable, so it
				// is a candidate. An empty operator means no guard on that side.
				if (!aggregate.getUpOp().equals("=") && !aggregate.getUpOp().equals("")){
					if(aggregate.getUpperGuard().isVariable()){
						unsafeTermsInBody.add(aggregate.getUpperGuard());
					}					
				}
				if(!aggregate.getLowOp().equals("=") && !aggregate.getLowOp().equals("")){
					if(aggregate.getLowerGuard().isVariable()){
						unsafeTermsInBody.add(aggregate.getLowerGuard());
					}	
				}
												
			}
			
			//gestisco le variabili passate come parametri agli expression term dentro i predicati positivi
			if(literal.isPositive() && !literal.isAggregate()){									
				Atom atom=literal.getAtom();
				if (atom instanceof NormalAtom) {					
					List<Term> terms = getAllTermsInAtom((NormalAtom) atom);
					for(Term term: terms){						
						if(term instanceof ExpressionTerm){
							for(Term tmpTerm: ((ExpressionTerm)term).getVariables()){
								// Variables inside arithmetic expressions of positive atoms must
								// be bound elsewhere.
								if(!unsafeTermsInBody.contains(tmpTerm)){
									unsafeTermsInBody.add(tmpTerm);	
								}								
							}
						}						
					}							
				} 								
			}			
						
			//gestisco le variabili utilizzate nei predicati negati (ad eccezione degli aggregati)
			if (!literal.isPositive()){
				if(!literal.isAggregate()){
					Atom atom=literal.getAtom();
					if (atom instanceof NormalAtom) {
						List<Term> terms = getAllTermsInAtom((NormalAtom) atom);
						for(Term term: terms){
							
							//verifico se tutti i termini utilizzati nei parametri di un expression term sono stati definiti nel corpo
							if(term instanceof ExpressionTerm){
								for(Term tmpTerm: ((ExpressionTerm)term).getVariables()){
									if(!unsafeTermsInBody.contains(tmpTerm)){
										unsafeTermsInBody.add(tmpTerm);	
									}								
								}
							}
							
							// Every variable of a negated literal must be bound by a positive
							// literal.
							if (term.isVariable() && ((SimpleTerm)term).isVariable()){
								if(!unsafeTermsInBody.contains(term)){
									unsafeTermsInBody.add(term);	
								}
							}
							// The anonymous variable "_" in a negated literal is treated as unsafe
							// too.
							if (term instanceof SimpleTerm && ((SimpleTerm)term).getContent().trim().equals("_")){
								if(!unsafeTermsInBody.contains(term)){
									unsafeTermsInBody.add(term);	
								}		
							}
						}							
					} 					
				}								
			}
			
			//se ho un letterale positivo (o un aggregato)... 
			if(literal.isPositive()){	
				
				//gestisco l'uguaglianza
				if(!literal.isAggregate()){									
					Atom atom=literal.getAtom();
					if (atom instanceof NormalAtom  && ((NormalAtom)atom).isBuiltin()) {
						List<Term> attrs = ((NormalAtom)atom).attributes();
						if(attrs.size()==2){						
							Term t1 = ((NormalAtom)atom).attributes().get(0);
							Term t2 =  ((NormalAtom)atom).attributes().get(1);
							if (((NormalAtom)atom).getName().equals("=")){
								if (t1.isVariable() && t2.isVariable()){										
									// In X = Y, each side is a candidate unless the other side is
									// made safe by a builtin with a ground operand. A later bound
									// from a positive atom still clears it at the end.
									List<Term> safeVariables=getSafeTermsInBuiltIn(null);
									if(!safeVariables.contains(t1)){
										unsafeTermsInBody.add(t2);
									}
									if(!safeVariables.contains(t2)){
										unsafeTermsInBody.add(t1);
									}																	
								}						
							}else{
								// Any binary builtin other than "=" binds nothing, so both
								// variable sides are candidates.
								if (t1.isVariable())
									unsafeTermsInBody.add(t1);
								if(t2.isVariable())
									unsafeTermsInBody.add(t2);
							}																				
						}else if(attrs.size()==3){
							// In a ternary builtin, the first attribute is the result. It is
							// unsafe unless both operands are ground or already safe.
							List<Term> tmpSafVars=new ArrayList<Term>();										
							tmpSafVars.addAll(getSafeTerms(false));	
							boolean unsafe=true;
							if(attrs.get(1).isGround()){
								if(attrs.get(2).isGround()){
									unsafe=false;
								}else if(attrs.get(2).isVariable()){
									if(tmpSafVars.contains(attrs.get(2))){
										unsafe=false;
									}
								}								
							}else if(attrs.get(1).isVariable()){
								if(tmpSafVars.contains(attrs.get(1))){
									if(attrs.get(2).isGround()){
										unsafe=false;
									}else if(attrs.get(2).isVariable()){
										if(tmpSafVars.contains(attrs.get(2))){
											unsafe=false;
										}
									}								
								}									
							}							
							if(unsafe){
								unsafeTermsInBody.add(attrs.get(0));
							}												
						}										
					}
									
				}								
			}			
		}
		
		//rimuovo dalla lista degli unsafeTermsInBody tutti i termini presenti nella lista dei safeTermsInBody
		List<Term> positiveTermsInBody = getSafeTerms(true);
		// Removing through the iterator avoids a ConcurrentModificationException. Matching relies
		// on Term equality.
		Iterator<Term> iterator = unsafeTermsInBody.iterator();
        while (iterator.hasNext()) {
        	Term unsafeTerm = iterator.next();
		    if (positiveTermsInBody.contains(unsafeTerm)) {
		        iterator.remove();
		    }
		}
		return unsafeTermsInBody;
	}

	/**
	 * Return the safe simple terms which appears in a predicate built-in expression
	 * (attribute#attribute=attribute.)
	 *
	 * @return the list
	 */
	protected List<Term> getSafeTermsInBuiltIn(List<Atom> ex) {
		
		// Copied so the caller's exclusion list is never modified.
		List<Atom> toEx=new ArrayList<Atom>();
		if (ex!=null)
			toEx.addAll(ex);
		
		// Only "=" with one variable side and one ground side makes that variable safe here.
		List<Term> positiveTermsInBody = new ArrayList<Term>();
		for (Literal literal : this) {			
			if(literal.isPositive() && !literal.isAggregate()){								
				Atom atom=literal.getAtom();
				if (atom instanceof NormalAtom && !toEx.contains(atom)
						&& ((NormalAtom)atom).isBuiltin()){
					List<Term> attrs = ((NormalAtom)atom).getAttrs();
					if(attrs.size()==2){
						if(attrs.get(0).isVariable()){
							if(((NormalAtom)atom).getName().equals("=")){
								if(attrs.get(1).isGround()){
									positiveTermsInBody.add(attrs.get(0));	
								}
							}							
						}
						if(attrs.get(1).isVariable()){
							if(((NormalAtom)atom).getName().equals("=")){
								if(attrs.get(0).isGround()){
									positiveTermsInBody.add(attrs.get(1));	
								}
							}							
						}	
					}else if(attrs.size()==3){
						// Ternary builtins count only when the second attribute is ground.
						if(attrs.get(1).isGround()){
							if(attrs.get(2).isGround()){
								positiveTermsInBody.add(attrs.get(0));
							}else if(attrs.get(2).isVariable()){
								// The current atom is excluded before recursing, so it cannot
								// justify its own operand. Each level excludes one more atom,
								// which bounds the recursion depth by the number of builtin
								// literals.
								toEx.add(atom);
								if (getSafeTermsInBuiltIn(toEx).contains(attrs.get(2))){
									positiveTermsInBody.add(attrs.get(0));
								}															
							}														
						}						
					}							
				}			
			}						
		}
		
		return positiveTermsInBody;		
	}
	
	
	
	/**
	 * Return the safe simple terms defined by ternary built-in atoms
	 * (first attribute), given the terms used in positive atoms.
	 *
	 * @param positiveTermsInBody the list of terms used in positive atoms
	 */
	protected List<Term> getSafeTermsInBuiltin(List<Term> positiveTermsInBody) {
		
		// Does not recurse. Safety of the operands comes only from the given list.
		List<Term> safeTerms = new ArrayList<Term>();
		for (Literal literal : this) {
			if(literal.isPositive() && !literal.isAggregate()){								
				Atom atom=literal.getAtom();
				if (atom instanceof NormalAtom  && ((NormalAtom)atom).isBuiltin()) {
					List<Term> attrs = ((NormalAtom)atom).getAttrs();
					if(attrs.size()==3){												
						if(attrs.get(1).isGround()){											
							if(attrs.get(2).isGround()){
								safeTerms.add(attrs.get(0));
							}else if(attrs.get(2).isVariable() && positiveTermsInBody.contains(attrs.get(2))){
								safeTerms.add(attrs.get(0));										
								}									
							}else if(attrs.get(1).isVariable() && positiveTermsInBody.contains(attrs.get(1))){
									if(attrs.get(2).isGround()){
										safeTerms.add(attrs.get(0));
									}else if(attrs.get(2).isVariable() && positiveTermsInBody.contains(attrs.get(2))){
										safeTerms.add(attrs.get(0));										
									}								
								}																						
					}	
				}
			}
		}						
		
		return safeTerms;
	}


	/**
	 * Return the variables that are declared safe in body
	 * 
	 * 
	 */
	public List<Term> getSafeTerms(boolean builtinSearch) {		
		// With builtinSearch false, only variables of positive non-builtin atoms and "=" aggregate
		// guards count. True also lets builtins bind variables.
		List<Term> positiveTermsInBody = new ArrayList<Term>();
		for (Literal literal : this) {
			//gestisco le variabili utilizzate nei predicati positivi
			if(literal.isPositive()){			
				if(!literal.isAggregate()){									
					Atom atom=literal.getAtom();
					if (atom instanceof NormalAtom) {
						if(!((NormalAtom)atom).isBuiltin()){
							List<Term> terms = getAllTermsInAtom((NormalAtom) atom);
							for(Term term: terms){
								if (term instanceof SimpleTerm && ((SimpleTerm)term).isVariable()){
									positiveTermsInBody.add(term);									
								}						
							}	
						}else if(((NormalAtom)atom).isBuiltin() && builtinSearch){							
							List<Term> tmpSafVars=new ArrayList<Term>();							
							// A full pass without builtins covers positive atoms that appear later
							// in the body. positiveTermsInBody only holds those seen so far.
							tmpSafVars.addAll(getSafeTerms(false));
							tmpSafVars.addAll(positiveTermsInBody);
							tmpSafVars.addAll(getSafeTermsInBuiltin(positiveTermsInBody));
							List<Atom> ex=new ArrayList<Atom>();
							ex.add(atom);
							// Excluding this atom keeps it from making its own operands safe.
							tmpSafVars.addAll(getSafeTermsInBuiltIn(ex));
							//gestisco il caso delle built-in ed in particolare dell'uguaglianza
							List<Term> attrs = ((NormalAtom)atom).getAttrs();	
							if(attrs.size()==2){
								if(attrs.get(0).isVariable()){
									if(((NormalAtom)atom).getName().equals("=")){
										if(attrs.get(1).isGround()){
											positiveTermsInBody.add(attrs.get(0));	
										}else if(attrs.get(1).isVariable()){
											if(tmpSafVars.contains(attrs.get(1))){
												positiveTermsInBody.add(attrs.get(0));
											}
										}										
									}						
								}
								if(attrs.get(1).isVariable()){
									if(((NormalAtom)atom).getName().equals("=")){
										if(attrs.get(0).isGround()){
											positiveTermsInBody.add(attrs.get(1));
										}else if(attrs.get(0).isVariable()){
											// The left variable counts here only if it is already
											// known to be safe.
											if(tmpSafVars.contains(attrs.get(0))){
												positiveTermsInBody.add(attrs.get(1));
											}																				
										}										
									}						
								}
							}else if(attrs.size()==3){										
								if(attrs.get(1).isGround()){											
									if(attrs.get(2).isGround()){
										positiveTermsInBody.add(attrs.get(0));
									}else if(attrs.get(2).isVariable()){
										if(tmpSafVars.contains(attrs.get(2))){
											positiveTermsInBody.add(attrs.get(0));		
										}									
									}									
								}else if(attrs.get(1).isVariable()){
									if(tmpSafVars.contains(attrs.get(1))){
										if(attrs.get(2).isGround()){
											positiveTermsInBody.add(attrs.get(0));
										}else if(attrs.get(2).isVariable()){
											if(tmpSafVars.contains(attrs.get(2))){
												positiveTermsInBody.add(attrs.get(0));															
											}									
										}								
									}									
								}						
							}
						}							
					} 					
				}else{	
					// Only an "=" guard binds its variable. Negated aggregates never reach this
					// branch.
					AggregateAtom aggrAtom = (AggregateAtom) literal.getAtom();
					if (aggrAtom.getLowOp().equals("=")) {
						if (aggrAtom.getLowerGuard().isVariable()){
							positiveTermsInBody.add(aggrAtom.getLowerGuard());									
						}
					}
					if (aggrAtom.getUpOp().equals("=")) {
						if (aggrAtom.getUpperGuard().isVariable()){
							positiveTermsInBody.add(aggrAtom.getUpperGuard());							
						}									
					}
				}								
			}					
		}
		return positiveTermsInBody;
	}

	/**
	 * Checks if is contains a predicate.
	 * 
	 * @param predicateName
	 *            predicate name
	 * 
	 * @return boolean (true if contained, false otherwise)
	 */
	public boolean containsPredicate(String predicateName){		
		// Names starting with "#" never match.
		if(predicateName.startsWith("#")){		
			return false;
		}
		for (Literal literal : this) {
			Atom atom=literal.getAtom();
			if(atom instanceof NormalAtom){				
				if (!((NormalAtom)atom).isBuiltin()){
					if(atom.getName().equals(predicateName)){						
						return true;
					}				
				}											
			}else if(atom instanceof AggregateAtom){
				AggregateAtom aggregate = (AggregateAtom) literal.getAtom();
				for (Literal l : aggregate.getBody()) {
					Atom aggrAtom = l.getAtom();
					if (aggrAtom instanceof NormalAtom && !((NormalAtom)aggrAtom).isBuiltin()){						
							if(aggrAtom.getName().equals(predicateName)){								
								return true;
							}					
					}
				}
			}			
		}		
		return false;
	}

	/**
	 * modify the predicate name oldName with the given newName 
	 * 
	 * @param oldName - the old name of the predicate
	 * @param newName - the new name of the predicate
	 */
	public void renamePredicate(String oldName,String newName){		
		// Renames in place, including inside aggregate bodies. Builtin atoms keep their names.
		for (Literal literal : this) {
			Atom atom=literal.getAtom();
			if(atom instanceof NormalAtom){				
				if (!((NormalAtom)atom).isBuiltin()){
					if(atom.getName().equals(oldName)){						
						atom.setName(newName);
					}				
				}											
			}else if(atom instanceof AggregateAtom){
				AggregateAtom aggregate = (AggregateAtom) literal.getAtom();
				for (Literal l : aggregate.getBody()) {
					Atom aggrAtom = l.getAtom();
					if (aggrAtom instanceof NormalAtom && !((NormalAtom)aggrAtom).isBuiltin()){
						if(aggrAtom.getName().equals(oldName)){
							aggrAtom.setName(newName);
						}					
					}
				}
			}			
		}		

	}

	/**
	 * get the first atom that uses the given predicateName 
	 * 
	 * @param predicateName the predicate name 
	 * @return the atom that uses the predicateName
	 */
	public Atom getFirstAtomUsingPredicate(String predicateName) {
		for (Literal literal : this) {
			Atom atom=literal.getAtom();
			if(atom instanceof NormalAtom){				
				if (!((NormalAtom)atom).isBuiltin()){
					if(atom.getName().equals(predicateName)){																
						return atom;
					}				
				}											
			}else if(atom instanceof AggregateAtom){
				AggregateAtom aggregate = (AggregateAtom) literal.getAtom();
				for (Literal l : aggregate.getBody()) {
					Atom aggrAtom = l.getAtom();
					if (aggrAtom instanceof NormalAtom && !((NormalAtom)aggrAtom).isBuiltin()){
						if(aggrAtom.getName().equals(predicateName)){																
								// Returns the enclosing aggregate atom, not the inner atom that
								// matched.
								return atom;
						}					
					}
				}
			}			
		}	
		// Null when no non-builtin atom uses the name.
		return null;
	}	

	/**
	 * checks if the conjunction contains any aggregates
	 * 
	 * @return TRUE, if it contains an aggregate
	 */
	public boolean containsAggregate() {
		for (Literal l : this) {
			if (l.getAtom() instanceof AggregateAtom) {
				return true;
			}
		}
		return false;
	}

	/**
	 * checks if the given term occurs in the atom
	 * 
	 * @param termValue the simpleTerm content value
	 * @return TRUE, if the given term content occurs as attribute of the atom
	 */
	public boolean containsTerm(String termValue) {
		for (Literal literal : this) {
			if(literal.getAtom() instanceof NormalAtom){				
				if(((NormalAtom)literal.getAtom()).containsTerm(termValue)){
					return true;
				}
			}else if(literal.getAtom() instanceof AggregateAtom){
				if(((AggregateAtom)literal.getAtom()).getUpperGuard() instanceof SimpleTerm
						&& ((SimpleTerm) ((AggregateAtom)literal.getAtom()).getUpperGuard()).getContent().equals(termValue)){
					return true;
				}
				if(((AggregateAtom)literal.getAtom()).getLowerGuard() instanceof SimpleTerm
						&& ((SimpleTerm) ((AggregateAtom)literal.getAtom()).getLowerGuard()).getContent().equals(termValue)){
					return true;
				}
				if(((AggregateAtom)literal.getAtom()).getBody().containsTerm(termValue)){
					return true;
				}
			}
		}		
		return false;
	}
	
	/**
	 * Expand arithmetic expressions using auxiliary atoms encoding the entire expression.
	 * 
	 * @param startCreated_EXP the starting counter for the support variables (EXP_X)
	 */
	public void expandArithmeticExpression(int startCreated_EXP) {
		// New literals are collected apart and appended after the loop, because adding to this
		// list during the for-each would throw ConcurrentModificationException. Appended literals
		// are not expanded again.
		Conjunction newLiterals = new Conjunction();
		int created_exp=startCreated_EXP;	
		for(Literal literal: this){
			Atom atom = literal.getAtom();
			if(atom instanceof NormalAtom){
				NormalAtom normalAtom = (NormalAtom)atom;
				// i tracks the position of every attribute, not only expression ones, so
				// setAttributeAt replaces the right slot.
				int i=0;
				for(Term term: normalAtom.getAttrs()){
					if(term instanceof ExpressionTerm){
						Conjunction conjunction=new Conjunction();
						ExpressionUtil.expandExpression((ExpressionTerm) term, null, conjunction, created_exp);
						// The support variable is named from the last literal produced. For
						// example, with created_exp 5 and three literals it is EXP_7, and the
						// counter moves on to 8.
						SimpleTerm supportVar=new SimpleTerm("EXP_"+(created_exp+(conjunction.size()-1)));						
						normalAtom.setAttributeAt(i, supportVar);
						// The counter is local, so callers must work out the next free index
						// themselves.
						created_exp=created_exp+conjunction.size();
						newLiterals.addAll(conjunction);
					}			
					i++;
				}
			}
		}
		addAll(newLiterals);
	}
	
	/**
	 * Checks if the conjunction contains an arithmetic expression.
	 *
	 * @return boolean (true if contained, false otherwise)
	 */
	public boolean containsArithmeticExpression(){		
		// Only NormalAtom literals are inspected; aggregate atoms are skipped.
		for (Literal literal : this) {			
			Atom atom=literal.getAtom();
			if(atom instanceof NormalAtom){				
			if (((NormalAtom)atom).containsArithmeticExpression()){					
					return true;
				}																				
			}					
		}		
		return false;
	}

}
