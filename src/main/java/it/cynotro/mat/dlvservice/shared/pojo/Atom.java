package it.cynotro.mat.dlvservice.shared.pojo;

import it.cynotro.mat.fentaLin.pojoSupport.RestPojoObject;

import java.util.ArrayList;

/**
 * An atom of an answer set: its name (with "-" for a strongly negated one) and its terms as text.
 */
public class Atom implements RestPojoObject {

	String name;
	ArrayList<String> terms = new ArrayList<String>();

	public Atom() {
	}

	public Atom(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public ArrayList<String> getTerms() {
		return terms;
	}
}
