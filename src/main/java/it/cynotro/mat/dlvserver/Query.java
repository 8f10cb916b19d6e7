/*
 * Holds a label plus two file paths, one for a single query file and one for a multiple query
 * file. Both paths stay null until their setters are called.
 */
package it.cynotro.mat.dlvserver;

public class Query { //query class
	
	String label;
	String queryFilePathSingle; //path for single query file
	String queryFilePathMultiple; //path for multiple query file
	
	public Query(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public void setQueryFilePathMultiple(String queryFilePathMultiple) {
		this.queryFilePathMultiple = queryFilePathMultiple;
	}

	public void setQueryFilePathSingle(String queryFilePathSingle) {
		this.queryFilePathSingle = queryFilePathSingle;
	}

	public String getQueryFilePathSingle() {
		return queryFilePathSingle;
	}

	public String getQueryFilePathMultiple() {
		return queryFilePathMultiple;
	}
	
	@Override
	public String toString() {
		// Builds a "---" header followed by one line each for label and both paths; an unset path
		// prints as null.
		StringBuffer str = new StringBuffer();
		str.append("---");
		str.append("\n");
		str.append("Label: " + label);
		str.append("\n");
		str.append("Single File: " + queryFilePathSingle);
		str.append("\n");
		str.append("Multiple File: " + queryFilePathMultiple);
		str.append("\n");
		return str.toString();
	}
	
}
