/*
 * Describes one execution for a user: ids, start and end dates, a state value, the execution
 * settings and a Results object. The full constructor sets the state to RUNNING and creates
 * Results with the same run id and the given results file path. Dates pass through custom JSON
 * converters named on the fields and accessors.
 */
package it.cynotro.mat.dlvservice.shared.pojo;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import it.cynotro.mat.fentaLin.pojoSupport.RestPojoObject;
import it.cynotro.mat.fentaLin.pojoSupport.serialization.JSonDateDeserializer;
import it.cynotro.mat.fentaLin.pojoSupport.serialization.JSonDateSerializer;

import java.util.Date;

public class Run implements RestPojoObject {

	String userId;
	String runId;

	Results resultsObject;

	/**
	 * The deserializer is named both here and on the setters, so either path used by Jackson
	 * parses dates the same way.
	 */
	@JsonDeserialize(using = JSonDateDeserializer.class)
	Date runStartDate;
	@JsonDeserialize(using = JSonDateDeserializer.class)
	Date runEndDate;

	RunState runState;
	/**
	 * RunState is a non-static inner class, so each instance needs an enclosing Run; the
	 * no-argument constructor defaults to ERROR.
	 */
	public class RunState {
		public static final String RUNNING = "RUNNING";
		public static final String FINISHED = "FINISHED";
		public static final String ERROR = "ERROR";
		public static final String KILLED = "KILLED";

		String value;

		public RunState() {
			value = RunState.ERROR;
		}

		public RunState(String value) {
			this.value = value;
		}

		public String getValue() {
			return this.value;
		}

		public void setValue(String value) {
			this.value = value;
		}
	}

	ExecutionSettings executionSettings;

	public Run() {
	}

	public Run(String userId, String runId, Date runStart, Date runEnd,
			ExecutionSettings setting, String resultsFilePath) {
		this.userId = userId;
		this.runId = runId;
		this.runStartDate = runStart;
		this.runEndDate = runEnd;
		// The run keeps the result of setting.clone() rather than the caller's object; a null
		// setting fails here.
		this.executionSettings = setting.clone();
		this.runState = new RunState(RunState.RUNNING);
		// Results receives this run's id and the file path, tying the output to the run.
		this.resultsObject = new Results(this.runId, resultsFilePath);
	}

	public String getUserId() {
		return userId;
	}

	public String getRunId() {
		return runId;
	}

	public Results getResultsObject() {
		return resultsObject;
	}

	public void setResults(Results resultsObject) {
		this.resultsObject = resultsObject;
	}

	@JsonSerialize(using = JSonDateSerializer.class)
	public Date getRunStartDate() {
		return runStartDate;
	}

	@JsonDeserialize(using = JSonDateDeserializer.class)
	public void setRunEndDate(Date runEndDate) {
		this.runEndDate = runEndDate;
	}

	@JsonSerialize(using = JSonDateSerializer.class)
	public Date getRunEndDate() {
		return runEndDate;
	}

	@JsonDeserialize(using = JSonDateDeserializer.class)
	public void setRunStartDate(Date runStartDate) {
		this.runStartDate = runStartDate;
	}

	public RunState getRunState() {
		return runState;
	}

	public void setRunState(RunState runState) {
		this.runState = runState;
	}

	public ExecutionSettings getExecutionSettings() {
		return executionSettings;
	}

	public void setExecutionSettings(ExecutionSettings exeSet) {
		this.executionSettings = exeSet;
	}
}
