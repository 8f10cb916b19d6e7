package it.cynotro.mat.dlvservice.shared.pojo;

import it.cynotro.mat.fentaLin.pojoSupport.RestPojoObject;

/**
 * The solver's command-line options, as one string.
 */
public class Options implements RestPojoObject {

	String options = "";

	public String getOptions() {
		return options;
	}

	public void setOptions(String options) {
		this.options = options;
	}
}
