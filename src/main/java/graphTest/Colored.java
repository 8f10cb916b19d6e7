package graphTest;

/**
 * A node with its color, read from a col(Node, Color) literal of a model.
 */
public class Colored {
	private String node;
	private String color;

	public Colored(String node, String color) {
		this.node = node;
		this.color = color;
	}

	@Override
	public String toString() {
		return node + ": " + color;
	}
}
