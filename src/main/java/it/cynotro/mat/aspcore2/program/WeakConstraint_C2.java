/*
 * Extends a weak constraint with extra terms and prints it as ":~ body. [cost@level, terms]".
 * Terms are appended through addTerm and are read back only inside toString's bracket.
 */
package it.cynotro.mat.aspcore2.program;

import it.cynotro.mat.dlv.program.Conjunction;
import it.cynotro.mat.dlv.program.Term;
import it.cynotro.mat.dlv.program.WeakConstraint;

import java.util.ArrayList;
import java.util.List;

public class WeakConstraint_C2 extends WeakConstraint{
	List<Term> terms = new ArrayList<Term>();
	
	public WeakConstraint_C2() {
		super();
	}
	
	public WeakConstraint_C2(Conjunction conjunction) {
		super(conjunction);
	}
	
	public WeakConstraint_C2(Conjunction conjunction, Term level) {
		super(conjunction,level);
	}

	public WeakConstraint_C2(Conjunction conjunction, Term level, Term cost) {
		super(conjunction,level,cost);
	}
	
	public void addTerm(Term term) {
		terms.add(term);
	}
	
	public List<Term> getTerms() {
		return terms;
	}
	
	@Override
	public String toString() {
	    StringBuilder result = new StringBuilder(":~ ");
	    result.append(body());
	    result.append('.');
	    // Level and cost are compared by identity with Term.NO_TERM, so the bracket appears when
	    // either one was set; when neither is set, the extra terms are not printed at all.
	    if(getLevel() != Term.NO_TERM || getCost() != Term.NO_TERM) {
	        result.append(" [");
	        if(getCost() != Term.NO_TERM)
	            result.append(getCost());
	        // With cost 3, level 1 and term X, the result is ":~ body. [3@1, X]"; with only level
	        // 1 set, it is ":~ body. [@1]".
	        if(getLevel() != Term.NO_TERM) {
	            result.append('@');
	            result.append(getLevel());
	        }
			if (!getTerms().isEmpty()) {
				for (Term term : terms) {
					result.append(", ");
					result.append(term.toString());
				}
			}
	        result.append(']');
	    }
	    return result.toString();
	}
}
