package it.cynotro.mat.asp.testing;

import it.cynotro.mat.dlv.program.Program;

/**
 * Holds the content of an input or of an assert: a Program, or the file of an input.
 */
public class ParameterContent<T> implements Cloneable {

	T content;

	public ParameterContent(T content) {
		this.content = content;
	}

	public T getContent() {
		return content;
	}

	public void setContent(T content) {
		this.content = content;
	}

	/**
	 * A Program content is cloned too; any other content is shared.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public ParameterContent<T> clone() throws CloneNotSupportedException {
		ParameterContent<T> copy = (ParameterContent<T>) super.clone();
		if (content instanceof Program)
			copy.content = (T) ((Program) content).clone();
		return copy;
	}
}
