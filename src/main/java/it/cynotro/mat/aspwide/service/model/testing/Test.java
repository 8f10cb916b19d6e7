package it.cynotro.mat.aspwide.service.model.testing;

import java.util.ArrayList;

/**
 * One @test annotation: the rules and blocks in scope (the whole file when empty), the program
 * files, the input (text and files) and the assertions checked on the answer sets.
 */
public class Test {
	
	private String name;
	private ArrayList<String> scope;
	private ArrayList<String> programFiles;
	private String input;
	private ArrayList<String> inputFiles;
	private ArrayList<Assertion> assertions;
	
	public Test() {
		this.scope = new ArrayList<String>();
		this.programFiles = new ArrayList<String>();
		this.inputFiles = new ArrayList<String>();
		this.assertions = new ArrayList<Assertion>();
	}
	
	public Test(String name) {
		this();
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public ArrayList<String> getScope() {
		return scope;
	}
	
	public ArrayList<String> getProgramFiles() {
		return programFiles;
	}
	
	public String getInput() {
		return input;
	}
	
	public void setInput(String input) {
		this.input = input;
	}
	
	public ArrayList<String> getInputFiles() {
		return inputFiles;
	}
	
	public ArrayList<Assertion> getAssertions() {
		return assertions;
	}
}
