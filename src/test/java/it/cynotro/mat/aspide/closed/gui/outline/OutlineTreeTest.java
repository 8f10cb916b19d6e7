package it.cynotro.mat.aspide.closed.gui.outline;

import static org.junit.Assert.assertEquals;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Test;

public class OutlineTreeTest {

	@Test
	public void placesElementsUnderTheirParentsInBufferOrder() throws CannotPlaceOutlineElementsException {
		OutlineTree tree = new OutlineTree();
		OutlineTreeElement predicates = new OutlineTreeElement(null, "Predicates", null);
		OutlineTreeElement vertex = new OutlineTreeElement(null, "vertex/1", "vertex");
		vertex.setParent(predicates);
		OutlineTreeElement edge = new OutlineTreeElement(null, "edge/2", "edge");
		edge.setParent(predicates);
		tree.addElementInBuffer(vertex);
		tree.addElementInBuffer(predicates);
		tree.addElementInBuffer(edge);
		tree.addElementInBuffer(new OutlineTreeElement(null, "Constraints", null));
		tree.update();
		DefaultMutableTreeNode root = tree.getRootNode();
		assertEquals(2, root.getChildCount());
		assertEquals("Predicates", root.getChildAt(0).toString());
		assertEquals("Constraints", root.getChildAt(1).toString());
		assertEquals("vertex/1", root.getChildAt(0).getChildAt(0).toString());
		assertEquals("edge/2", root.getChildAt(0).getChildAt(1).toString());
	}
}
