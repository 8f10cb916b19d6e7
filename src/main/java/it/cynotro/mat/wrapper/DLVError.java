package it.cynotro.mat.wrapper;

/**
 * One error of a run: a line the solver wrote on its error stream.
 */
public class DLVError {

	private String text;

	public DLVError(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	@Override
	public String toString() {
		return text;
	}

}
