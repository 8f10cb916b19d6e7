/*
 * Holds a checked file's name, path and content, inherited from LogicFile, with a growing list of
 * error messages. An empty list means the check passed.
 */
package it.cynotro.mat.aspwide.service.model.development;

import it.cynotro.mat.aspwide.service.model.files.LogicFile;

import java.util.ArrayList;

/**
 * The file that was checked and the errors found in it; no errors means the program is valid.
 */
public class ValidationResult extends LogicFile {
	
	protected ArrayList<String> errors;
	
	/**
	 * Name, path and content stay null here.
	 */
	public ValidationResult() {
		this.errors = new ArrayList<String>();
	}
	
	public ValidationResult(String filename, String path, String content) {
		super(filename, path, content);
		this.errors = new ArrayList<String>();
	}
	
	public ValidationResult(ValidatableFile file) {
		this(file.getName(), file.getPath(), file.getContent());
	}
	
	/**
	 * The errors go into this object's own new list, so adding errors to the copy leaves the
	 * original unchanged.
	 */
	public ValidationResult(ValidationResult result) {
		this(result.getName(), result.getPath(), result.getContent());
		this.errors.addAll(result.getErrors());
	}
	
	public void addError(String error) {
		this.errors.add(error);
	}
	
	public ArrayList<String> getErrors() {
		return errors;
	}
	
	/**
	 * Replaces the list by reference, so later addError calls change the caller's list.
	 */
	public void setErrors(ArrayList<String> errors) {
		this.errors = errors;
	}
}
