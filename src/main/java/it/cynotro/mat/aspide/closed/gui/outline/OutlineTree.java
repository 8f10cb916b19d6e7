package it.cynotro.mat.aspide.closed.gui.outline;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * A Swing tree buildig class to visualize an outline tree view of elements
 */
public class OutlineTree extends JTree {

    /**
     * Maps each buffered element to its node. Insertion order fixes sibling order, and buffering
     * an equal element again replaces its node.
     */
    LinkedHashMap<OutlineTreeElement, DefaultMutableTreeNode> elements = new LinkedHashMap<OutlineTreeElement, DefaultMutableTreeNode>();
    DefaultMutableTreeNode root = new DefaultMutableTreeNode(new OutlineTreeElement());

    public OutlineTree() {
        getModel().setRoot(root);
        setExpandsSelectedPaths(true);
        setRootVisible(true);

        setCellRenderer(new OutlineTreeElementRenderer());
    }

    public void addElementInBuffer(OutlineTreeElement element) {
        elements.put(element, new DefaultMutableTreeNode(element));
    }

    public void clearBuffer() {
        elements.clear();
    }

    public void insertElement(OutlineTreeElement element) throws CannotPlaceOutlineElementsException {
    }

    public void removeElement(OutlineTreeElement element) {
    }

    /**
     * Rebuilds the whole tree from the buffer. Elements whose parent is not buffered are left out
     * and listed in the exception thrown at the end.
     */
    public void update() throws CannotPlaceOutlineElementsException {
        CannotPlaceOutlineElementsException appException = new CannotPlaceOutlineElementsException();
        getRootNode().removeAllChildren();
        // Tells the model the root's children changed, so the view drops the removed nodes.
        getModel().nodeStructureChanged(getRootNode());

        List<OutlineTreeElement> notPlacedElems = new ArrayList<OutlineTreeElement>(elements.keySet());
        boolean canContinue = true;

        // who has no parent place directly under the root, the others under their parent
        while (canContinue && !notPlacedElems.isEmpty()) {
            // Elements whose parent is not buffered stay in the list; a pass that places nothing
            // ends the loop.
            canContinue = false;
            Iterator iterator = (Iterator) notPlacedElems.iterator();
            while (iterator.hasNext()) {
                OutlineTreeElement elem = (OutlineTreeElement) iterator.next();
                if (elem.getParent() == null) {
                    // Appending at the current child count keeps buffer order among top-level
                    // nodes.
                    int index = root.getChildCount();
                    getModel().insertNodeInto(elements.get(elem), root, index);
                    iterator.remove();
                    canContinue = true;
                } else if (elements.get(elem.getParent()) != null) {
                    elements.get(elem).removeFromParent();
                    getModel().insertNodeInto(elements.get(elem), elements.get(elem.getParent()),
                            elements.get(elem.getParent()).getChildCount());
                    iterator.remove();
                    canContinue = true;
                }
            }
        }

        // Row 0 is the visible root; expanding it shows the top level.
        expandRow(0);

        if (!notPlacedElems.isEmpty()) {
            appException.setOutlineElements(notPlacedElems);
            throw appException;
        }
    }

    public DefaultMutableTreeNode getRootNode() {
        return (DefaultMutableTreeNode) getModel().getRoot();
    }

    @Override
    public DefaultTreeModel getModel() {
        return (DefaultTreeModel) super.getModel();
    }

}
