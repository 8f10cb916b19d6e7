package it.cynotro.mat.aspide.closed.gui.explorerPanel;

import it.cynotro.mat.aspide.closed.model.Project;
import it.cynotro.mat.aspide.closed.model.TestFile;

import java.util.Vector;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Tree model rooted at one TestFile; its children are the test cases of its suite.
 */
public class TestFileExplorerTreeModel  implements TreeModel{
	
	private Vector<TreeModelListener> treeModelListeners = new Vector<TreeModelListener>();

	TestFile root;
	
	public TestFileExplorerTreeModel(TestFile projects) {
		root = projects;

	}

	/*
	 * Add a listener for the TreeModelEvent posted after the tree changes.
	 */
	@Override
	public void addTreeModelListener(TreeModelListener l) {
		treeModelListeners.add(l);
	}

	/*
	 * Get the child of parent at the specified index in the parent’s child
	 * array.
	 */
	@Override
	public Object getChild(Object parent, int index) {
		
		// Returns null for any parent other than a Project or a TestFile with a suite.
		if (parent instanceof Project) 
			return ((Project)parent).getTestFileList().get(index);
		else if (parent instanceof TestFile && ((TestFile)parent).getTestSuite() != null)
			return ((TestFile)parent).getTestSuite().getTestCases().get(index);
			
		return null;
	}

	/*
	 * Get the number of children in the child array of the specified parent.
	 * 
	 * @see javax.swing.tree.TreeModel#getChildCount(java.lang.Object)
	 */
	@Override
	public int getChildCount(Object parent) {
		
		// A TestFile without a suite, and every other node, counts as having no children.
		if (parent instanceof TestFile && ((TestFile)parent).getTestSuite() != null)
			return ((TestFile)parent).getTestSuite().getTestCases().size();
		return 0;
	}

	/*
	 * Return the index of the child in the child array of the specified parent.
	 */
	@Override
	public int getIndexOfChild(Object parent, Object child) {
		
		if (parent instanceof TestFile && ((TestFile)parent).getTestSuite() != null)
			return ((TestFile)parent).getTestSuite().getTestCases().indexOf(child);
		// -1 follows the TreeModel rule for a child that is not under the parent.
		return -1;
	}

	/*
	 * Get the root test file.
	 */
	@Override
	public Object getRoot() {
		return root;
	}

	/*
	 * Return false only for a test file whose test suite has test cases, true otherwise
	 */
	@Override
	public boolean isLeaf(Object node) {
		
		// A suite with no test cases also makes the TestFile a leaf.
		if (node instanceof TestFile && ((TestFile)node).getTestSuite() != null) {
			if (((TestFile)node).getTestSuite().getTestCases().size() == 0)
				return true;
			else
				return false;
		}
		else 
			return true;
	}

	/*
	 * Remove a listener, reverses an addTreeModelListener event removal
	 */
	@Override
	public void removeTreeModelListener(TreeModelListener l) {
		treeModelListeners.remove(l);
	}

	@Override
	public void valueForPathChanged(TreePath path, Object newValue) {
		// Edits are only printed; the model is not changed.
		System.out.println("*** valueForPathChanged : " + path + " --> " + newValue);
		
	}
	
}
