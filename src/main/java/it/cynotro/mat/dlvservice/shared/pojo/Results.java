/*
 * Holds the outcome of one run: its id, raw text output, parsed answer sets and results file path.
 */
package it.cynotro.mat.dlvservice.shared.pojo;

import it.cynotro.mat.fentaLin.pojoSupport.RestPojoObject;

import java.util.ArrayList;

public class Results implements RestPojoObject {

	String runId;
	String rawTextResults;
	/**
	 * The field starts null, so setAnswerSets must supply a list before addAnswerSet is called.
	 */
	ArrayList<AnswerSet> answerSets = null;
	String resultsFilePath;

	public Results() {
	}

	/**
	 * Leaves rawTextResults and answerSets null; only the id and file path are set.
	 */
	public Results(String runId, String resultsFilePath) {
		this.runId = runId;
		this.resultsFilePath = resultsFilePath;

	}

	public String getRawTextResults() {
		return rawTextResults;
	}

	public void setRawTextResults(String rawTextResults) {
		this.rawTextResults = rawTextResults;
	}

	public String getRunId() {
		return runId;
	}

	public void setRunId(String runId) {
		this.runId = runId;
	}

	public void setAnswerSets(ArrayList<AnswerSet> answerSets) {
		this.answerSets = answerSets;
	}

	public void addAnswerSet(AnswerSet answerSet) {
		this.answerSets.add(answerSet);
	}

	public void setResultsFilePath(String resultsFilePath) {
		this.resultsFilePath = resultsFilePath;
	}

	public ArrayList<AnswerSet> getAnswerSets() {
		return answerSets;
	}

	public String getResultsFilePath() {
		return resultsFilePath;
	}

}
