package dlv.dlvme;

/**
 * Data returned by a partial ASP reasoning
 *
 */
public class ASPData {
	/**
	 * Stays null until setResults is called; getResults returns it unchanged.
	 */
	String results = null;
	
	/*
	 * Setter for ASP results
	 */
	public void setResults(String results) {
		this.results = results;
	}
	
	/*
	 * Getter for ASP results
	 */
	public String getResults() {
		return results;
	}

}
