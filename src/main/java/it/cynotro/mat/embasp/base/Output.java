package it.cynotro.mat.embasp.base;

/**
 * What the solver printed on its standard output in one run.
 */
public class Output {
	String output;

	public Output(String output) {
		this.output = output;
	}

	public String getOutput() {
		return output;
	}
}
