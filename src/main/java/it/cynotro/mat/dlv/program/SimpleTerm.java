/*
 * Represents an atomic term by its text, together with a datatype that starts as AnyDatatype and
 * with source position fields. A term counts as a variable when its first character is upper case.
 * Equality and hash use the text alone, so position and datatype never affect equals or hashCode.
 */
package it.cynotro.mat.dlv.program;

import it.cynotro.mat.dlv.metainfo.datatype.AnyDatatype;
import it.cynotro.mat.dlv.metainfo.datatype.Datatype;

import java.util.ArrayList;
import java.util.List;

public class SimpleTerm implements Term {

	private String content = "";

	private Datatype datatype = AnyDatatype.getInstance();
	private int beginLine;
	private int beginColumn;
	private int endLine;
	private int endColumn;

	public SimpleTerm() {
		super();
	}

	public SimpleTerm(String content) {
		super();
		this.content = content;
	}

	/**
	 * NO_TERM is never a variable. For any other term the content must be non-empty, because its
	 * first character decides: X and Foo are variables, while a and 3 are not.
	 */
	@Override
	public boolean isVariable() {
		if (this.equals(NO_TERM))
			return false;
		return Character.isUpperCase(content.charAt(0));
	}

	@Override
	public boolean isGround() {
		return !isVariable();
	}

	public int getAsInt() {
		return Integer.parseInt(this.content);
	}

	/**
	 * Tries an int parse: 42 and -7 give true, while 4.2, a, or a number beyond the int range give
	 * false.
	 */
	@Override
	public boolean isNumericConstant() {
		try {
			getAsInt();
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	@Override
	public String toString() {
		return content;
	}

	@Override
	public boolean isComplex() {
		return false;
	}

	@Override
	public List<Term> getVariables() {
		ArrayList<Term> variables = new ArrayList<Term>();
		if (this.isVariable())
			variables.add(this);
		return variables;
	}

	@Override
	public List<Term> attributes() {
		return new ArrayList<Term>(0);
	}

	@Override
	public boolean existsMatch(Term term) {
		// Anonymous variables do not match
		if (term.toString() != "_" && this.toString() != "_")
			if (term.isVariable() && this.isVariable() ) {	
				// Both terms must be variables, and then the match rests on identical text: X
				// matches X but not Y, and constants never match here.
				return this.toString().equals(
						term.toString());
			} 
				return false;
			}
	

	
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Datatype getDatatype() {
		return datatype;
	}

	public void setDatatype(Datatype datatype) {
		this.datatype = datatype;
	}

	/**
	 * Copies the content and a clone of the datatype, falling back to AnyDatatype if the clone
	 * fails. The position fields are not copied and stay at zero.
	 */
	@Override
	public SimpleTerm clone() {
		SimpleTerm result = new SimpleTerm(content);
		try {
			result.datatype = datatype.clone();
		} catch (CloneNotSupportedException E) {
			result.datatype = AnyDatatype.getInstance();
		}
		return result;
	}

	
	
	public int getBeginColumn() {
		return beginColumn;
	}

	public int getBeginLine() {
		return beginLine;
	}

	public int getEndLine() {
		return endLine;
	}

	public int getEndColumn() {
		return endColumn;
	}

	public void setBeginColumn(int i) {
		beginColumn = i;

	}

	public void setBeginLine(int i) {
		beginLine = i;
	}

	public void setEndLine(int i) {
		endLine = i;

	}

	public void setEndColumn(int i) {
		endColumn = i;
	}

	/**
	 * Hashes only content, which keeps it consistent with equals.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((content == null) ? 0 : content.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SimpleTerm other = (SimpleTerm) obj;
		if (content == null) {
			if (other.content != null)
				return false;
		} else if (!content.equals(other.content))
			return false;
		return true;
	}

	

}
