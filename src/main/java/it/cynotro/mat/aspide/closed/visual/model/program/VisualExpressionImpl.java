package it.cynotro.mat.aspide.closed.visual.model.program;

import it.cynotro.mat.aspide.lgpl.visual.model.VisualExpression;

import java.util.Objects;

/**
 * A visual expression wrapping its content (a directive, or the source text of an expression).
 * Two wrappers of equal contents are equal, so a new wrapper finds the one in the program.
 */
public class VisualExpressionImpl<T> implements VisualExpression {

	T content;

	public VisualExpressionImpl(T content) {
		this.content = content;
	}

	public T getContent() {
		return content;
	}

	public void setContent(T content) {
		this.content = content;
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(content);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof VisualExpressionImpl && Objects.equals(content, ((VisualExpressionImpl<?>) obj).content);
	}

	public String toString() {
		return String.valueOf(content);
	}
}
