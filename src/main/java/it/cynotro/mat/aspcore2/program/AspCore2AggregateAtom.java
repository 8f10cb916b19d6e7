package it.cynotro.mat.aspcore2.program;

import it.cynotro.mat.dlv.program.AggregateAtom;
import it.cynotro.mat.dlv.program.Conjunction;
import it.cynotro.mat.dlv.program.Literal;
import it.cynotro.mat.dlv.program.SimpleTerm;
import it.cynotro.mat.dlv.program.Term;

import java.util.ArrayList;
import java.util.List;

/**
 *         The aggregate atoms are of the form: X = #count{ V : a(V) } or X = #count{ V : a(V), b(V), c(V) } or X = #sum{ V : a(V) } where both operators '<
 *         =' and '>=' can be used as comparison (also combinations '>= s V <= #count{ V : a(V) }' can be allowed)
 * 
 */
public class AspCore2AggregateAtom extends AggregateAtom {
	/**
	 * The two lists are parallel. varsList.get(i) holds the terms of the element whose conjunction
	 * is body.get(i). toString looks up varsList by body index, so varsList must have at least as
	 * many entries as body.
	 */
	private String name = ""; /* count, sum, #eval, and, etc. */
	private Term lowerGuard = Term.NO_TERM; // X
	private String lowOp = ""; // '=', '>=', '<='
	private Term upperGuard = Term.NO_TERM;
	private String upOp = ""; // '=', '>=', '<='
	private List<List<SimpleTerm>> varsList = new ArrayList<List<SimpleTerm>>(); // V list of terms
	private List<Conjunction> body = new ArrayList<Conjunction>(); // a(V), b(V), c(V))

	public AspCore2AggregateAtom() {
	}

	/**
	 * The lists are stored as given, not copied, so addVarList and addBody also change the
	 * caller's lists.
	 */
	public AspCore2AggregateAtom(String name, List<List<SimpleTerm>> aggrVars, List<Conjunction> aggregateSetConjunction) {
		this.name = name;
		this.varsList = aggrVars;
		this.body = aggregateSetConjunction;
	}
	
	public AspCore2AggregateAtom(String name, ArrayList<SimpleTerm> aggrVars, Conjunction aggregateSetConjunction) {
		super(name, aggrVars, aggregateSetConjunction);
		this.name = name;
		this.varsList.add(aggrVars);
		this.body.add(aggregateSetConjunction);
	}

	// Getters
	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public Term getLowerGuard() {
		return this.lowerGuard;
	}

	@Override
	public Term getUpperGuard() {
		return this.upperGuard;
	}

	/**
	 * The terms of all the elements, in element order, for the callers that read an aggregate as
	 * one set of terms.
	 */
	@Override
	public ArrayList<SimpleTerm> getVars() {
		ArrayList<SimpleTerm> vars = new ArrayList<SimpleTerm>();
		for (List<SimpleTerm> terms : this.varsList)
			vars.addAll(terms);
		return vars;
	}

	/**
	 * The literals of all the elements, in element order, for the callers that read an aggregate
	 * as one conjunction.
	 */
	@Override
	public Conjunction getBody() {
		Conjunction conjunction = new Conjunction();
		for (Conjunction elementBody : this.body)
			conjunction.addAll(elementBody);
		return conjunction;
	}

	public List<List<SimpleTerm>> getVarsList() {
		return this.varsList;
	}

	public void addVarList(List<SimpleTerm> vars) {
		this.varsList.add(vars);
	}
	
	public List<Conjunction> getBodyList() {
		return this.body;
	}

	public void addBody(Conjunction body) {
		this.body.add(body);
	}

	// Setters
	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public void setLowerGuard(Term lower) {
		this.lowerGuard = lower;
	}

	@Override
	public void setUpperGuard(Term upper) {
		this.upperGuard = upper;
	}

	public void setVars(List<List<SimpleTerm>> vars) {
		this.varsList = vars;
	}

	public void setBody(List<Conjunction> body) {
		this.body = body;
	}

	// Getters
	@Override
	public String getLowOp() {
		return lowOp;
	}

	// Getters
	@Override
	public String getUpOp() {
		return upOp;
	}

	// Setters
	@Override
	public void setLowOp(String lowOp) {
		this.lowOp = lowOp;
	}

	// Setters
	@Override
	public void setUpOp(String upOp) {
		this.upOp = upOp;
	}

	/**
	 * Terms are collected first and body literals second. Nothing is deduplicated, so a variable
	 * used in several places appears several times.
	 */
	@Override
	public List<Term> getVariables() {
		ArrayList<Term> res = new ArrayList<Term>();

		// Get variables in terms
		for (List<SimpleTerm> terms : getVarsList()) {
			for (Term t : terms) {
				res.addAll(t.getVariables());
			}
		}

		for (Conjunction conjunction : getBodyList()) {
			for (Literal l : conjunction) {
				res.addAll(l.getVariables());
			}
		}

		return res;
	}

	@Override
	public List<Term> getAttributes() {
		ArrayList<Term> res = new ArrayList<Term>();

		// Get variables in terms
		for (List<SimpleTerm> terms : getVarsList()) {
			for (SimpleTerm t : terms) {
				res.addAll(t.attributes());
			}
		}

		for (Conjunction conjunction : getBodyList()) {
			for (Literal l : conjunction) {
				res.addAll(l.getAttributes());
			}
		}
		return res;
	}

	/**
	 * This always returns false, whatever the guards and elements contain.
	 */
	@Override
	public boolean isGround() {
		return false;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		
		// An empty operator string means there is no lower guard, so the guard term is not
		// printed.
		if (!getLowOp().equals("")) {
			sb.append(getLowerGuard());
			sb.append(' ');
			sb.append(getLowOp());
			sb.append(' ');
		}

		sb.append(this.name);
		sb.append('{');
		//[VAR:CONJUNCTION];
		for (int i=0; i<getBodyList().size(); i++){
			List<SimpleTerm> localTerms = getVarsList().get(i);
			if (i>0) sb.append("; ");
			
			int count = 1;
			for(Term var: localTerms) {
				sb.append(var);
				count ++;
				//do not write the comma if the number of element is equal to the current (e.g., two variables 1:2, first iter is 1 and size is 2, thus ok, on second iter size >= count did not fit)
				if (localTerms.size() != 1)
					if(localTerms.size() >= count)
						sb.append(',');
			}
			
			sb.append(" : ");
			sb.append(body.get(i));
		}
		sb.append('}');

		// As with the lower guard, an empty operator hides the upper guard.
		if (!getUpOp().equals("")) {
			sb.append(' ');
			sb.append(getUpOp());
			sb.append(' ');
			sb.append(getUpperGuard());
		}
		return sb.toString();
	}

	/**
	 * This is a deep copy. Every term, conjunction and guard is cloned, so changing the copy
	 * leaves this atom untouched.
	 */
	@Override
	public AspCore2AggregateAtom clone() {

		List<Conjunction> conjunctions = new ArrayList<Conjunction>();

		List<List<SimpleTerm>> newVars = new ArrayList<List<SimpleTerm>>();
		for (List<SimpleTerm> tmpVarList : this.varsList){
			List<SimpleTerm> tmpTerms = new ArrayList<SimpleTerm>();
			newVars.add(tmpTerms);
			for(SimpleTerm t: tmpVarList) {
				tmpTerms.add(t.clone());
			}
		}
		
		for (Conjunction conjunction : getBodyList()) {
			conjunctions.add(conjunction.clone());
		}

		AspCore2AggregateAtom newAggregateAtom = new AspCore2AggregateAtom(this.name, newVars, conjunctions);
		newAggregateAtom.lowerGuard = this.lowerGuard.clone();
		newAggregateAtom.lowOp = this.lowOp;
		newAggregateAtom.upperGuard = this.upperGuard.clone();
		newAggregateAtom.upOp = this.upOp;
		return newAggregateAtom;
	}
}
