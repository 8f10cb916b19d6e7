/*
 * Result of running a program. It extends ValidationResult with the raw solver output text and the
 * parsed answer-set models. Every constructor creates an empty model list, so addModel works
 * without a null check. Only the String constructor sets result; the other constructors leave it
 * null.
 */
package it.cynotro.mat.aspwide.service.model.execution;

import it.cynotro.mat.aspwide.service.model.development.ValidatableFile;
import it.cynotro.mat.aspwide.service.model.development.ValidationResult;

import java.util.ArrayList;

public class ExecutionResult extends ValidationResult{
	
	protected String result;
	protected ArrayList<Model> models;
	
	public ExecutionResult() {
		this.models = new ArrayList<Model>();
	}
	
	public ExecutionResult(String result) {
		this.result = result;
		this.models = new ArrayList<Model>();
	}
	public ExecutionResult(String filename, String path, String content) {
		super(filename, path, content);
		this.models = new ArrayList<Model>();
	}
	
	public ExecutionResult(ValidatableFile file) {
		super(file);
		this.models = new ArrayList<Model>();
	}
	
	public ExecutionResult(ValidationResult result) {
		super(result);
		this.models = new ArrayList<Model>();
	}
	
	public void addModel(Model m) {
		models.add(m);
	}
	
	public String getResult() {
		return result;
	}
	
	public void setResult(String result) {
		this.result = result;
	}

	public ArrayList<Model> getModels() {
		return models;
	}

	/**
	 * Replaces the list wholesale. Passing null here would make a later addModel call throw.
	 */
	public void setModels(ArrayList<Model> models) {
		this.models = models;
	}
}
