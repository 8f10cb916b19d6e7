package it.cynotro.mat.aspide.closed.gui.execution.results;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The "..." node that stands in the answer-set tree for the models from minIndex to maxIndex
 * (indices in the list of models) not shown yet; clicking it shows them.
 */
public class NodeViewMore extends DefaultMutableTreeNode {

	int minIndex;
	int maxIndex;

	public NodeViewMore(int minIndex, int maxIndex) {
		super("...");
		this.minIndex = minIndex;
		this.maxIndex = maxIndex;
	}

	public int getMinIndex() {
		return minIndex;
	}

	public int getMaxIndex() {
		return maxIndex;
	}

}
