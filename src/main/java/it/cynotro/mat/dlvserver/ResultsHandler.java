/*
 * Callback that receives server output one line per call.
 */
package it.cynotro.mat.dlvserver;

public interface ResultsHandler {

	void handleResultsLine(String line);
}
