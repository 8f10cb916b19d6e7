package graphTest;

/**
 * An arc of the graph, from one node to another.
 */
public class Arc {
	private String from;
	private String to;

	public Arc(String from, String to) {
		this.from = from;
		this.to = to;
	}

}
