/*
 * Tests how OutlineTree turns buffered elements into a Swing tree. Elements without a parent
 * become root children in buffer order, and each child goes under its parent in buffer order, even
 * when it was buffered before that parent. A repeated update must give the same tree rather than
 * adding duplicates. An element whose parent is not in the buffer is named in the exception that
 * update throws, and the other elements are still placed.
 */
package it.cynotro.mat.aspide.closed.gui.outline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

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
		// vertex is buffered before its parent predicates, so update must not depend on parents
		// coming first.
		tree.addElementInBuffer(vertex);
		tree.addElementInBuffer(predicates);
		tree.addElementInBuffer(edge);
		tree.addElementInBuffer(new OutlineTreeElement(null, "Constraints", null));
		// Expected result: Predicates (vertex/1, edge/2) and Constraints, in that order under the
		// root.
		tree.update();
		DefaultMutableTreeNode root = tree.getRootNode();
		assertEquals(2, root.getChildCount());
		assertEquals("Predicates", root.getChildAt(0).toString());
		assertEquals("Constraints", root.getChildAt(1).toString());
		assertEquals("vertex/1", root.getChildAt(0).getChildAt(0).toString());
		assertEquals("edge/2", root.getChildAt(0).getChildAt(1).toString());
	}

	@Test
	public void aSecondUpdateRebuildsTheSameTree() throws CannotPlaceOutlineElementsException {
		OutlineTree tree = new OutlineTree();
		OutlineTreeElement predicates = new OutlineTreeElement(null, "Predicates", null);
		OutlineTreeElement vertex = new OutlineTreeElement(null, "vertex/1", "vertex");
		vertex.setParent(predicates);
		tree.addElementInBuffer(predicates);
		tree.addElementInBuffer(vertex);
		tree.update();
		// Updating again over the same buffer must rebuild the tree, not add a second copy of each
		// node.
		tree.update();
		DefaultMutableTreeNode root = tree.getRootNode();
		assertEquals(1, root.getChildCount());
		assertEquals(1, root.getChildAt(0).getChildCount());
		assertEquals("vertex/1", root.getChildAt(0).getChildAt(0).toString());
	}

	@Test
	public void anElementWhoseParentIsNotBufferedIsReportedAndTheRestIsPlaced() {
		OutlineTree tree = new OutlineTree();
		OutlineTreeElement rules = new OutlineTreeElement(null, "Rules", null);
		OutlineTreeElement orphan = new OutlineTreeElement(null, "edge/2", "edge");
		// This parent is a fresh element that is never buffered, so update cannot place the
		// orphan.
		orphan.setParent(new OutlineTreeElement(null, "Predicates", null));
		tree.addElementInBuffer(rules);
		tree.addElementInBuffer(orphan);
		try {
			tree.update();
			fail("the element under an unbuffered parent was not reported");
		} catch (CannotPlaceOutlineElementsException e) {
			assertTrue(e.getMessage().contains("edge/2"));
		}
		// The exception is thrown after the placeable elements are already in the tree: Rules is
		// still there.
		assertEquals(1, tree.getRootNode().getChildCount());
		assertEquals("Rules", tree.getRootNode().getChildAt(0).toString());
	}
}
