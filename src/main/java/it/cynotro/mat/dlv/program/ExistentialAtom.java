package it.cynotro.mat.dlv.program;

import java.util.List;

/**
 * An atom that carries an Exists prefix. It renders as that prefix followed by the plain atom, and
 * the prefix takes part in cloning, equality and hashing.
 */
public class ExistentialAtom extends NormalAtom {
	
	
	/**
	 * EXISTS [...] 
	 */
	Exists exist = null;
	
	
	public ExistentialAtom(boolean neg, String pred, Exists exi) { 
		super(neg, pred);
		exist = exi;
	}// end ExistentialAtom()

	
	public ExistentialAtom(boolean neg, String pred, List<Term> lst,Exists exi){
		super(neg,pred,lst);
		exist = exi;
	}// end ExistentialAtom()

	
	public Exists getExist(){
		return exist;
	}// end getExist()
	
	
	public String toString(){
		return exist.toString() + super.toString();
	}// end toString()
	
	
	/**
	 * exist must be non-null here, since its clone is taken. The builtin flag and a clone of each
	 * attribute are copied across.
	 */
	public ExistentialAtom clone(){
		ExistentialAtom na = new ExistentialAtom(this.isNeg(),this.getName(),getExist().clone());
		na.setBuiltin(this.builtin);
		for(Term t: this.getAttributes()){
			na.addAttribute(t.clone());
		}
		return na;
	}// end clone()
	
	
	public List<Term> getExistentialVariables(){
		return this.getExist().getTerms();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((exist == null) ? 0 : exist.hashCode());
		return result;
	}// end hashCode()

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// super.equals runs before the class check, so an ExistentialAtom never equals a plain
		// NormalAtom with the same name and terms. Two null exist fields count as equal.
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		ExistentialAtom other = (ExistentialAtom) obj;
		if (exist == null) {
			if (other.exist != null)
				return false;
		} else if (!exist.equals(other.exist))
			return false;
		return true;
	}// end equals()
	
	
	

}// end ExistentialAtom
