/*
 * A panel holding a scrollable JTree over a ProgramTreeModel2, drawn by ProgramTreeRenderer2, for
 * one kind of view chosen at construction. The tree model and the renderer share this panel's
 * VisualProgramModel, and setVisualProgramModel pushes a new model into both. Selection can be
 * driven from outside with selectNodeEntities, which asks the tree model for each entity's root
 * paths. The tree re-expands its first row on every updateUI, so the root's children stay visible
 * even with root handles turned off.
 */
package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.view;

import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.controller.VisualProgramController;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.Entity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.VisualProgramModel;
import it.cynotro.mat.aspide.lgpl.gui.controller.Observer;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.Event;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.SaveDLVFileEvent;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class ProgramTreePanelView2 extends JPanel implements ProgramView, Observer {

    /**
     * Only VIEW_PREDICATES makes the constructor build a tree model; the other values are stored
     * but build none.
     */
    public static final int VIEW_PREDICATES = 1;
    public static final int VIEW_RULES = 2;
    public static final int VIEW_ATTRIBUTES = 3;
    private boolean doNotReUpdate = false;
    private ProgramTreeModel2 treeModel;
    // Renderer per l'albero
    private DefaultTreeCellRenderer treeRenderer;
    private MyTree tree;
    // Porta un riferimento al nuovo modellop
    private VisualProgramModel veModel;
    // Tipo di vista
    private int viewType;

    /**
     * JTree that expands row 0, the root, after every look-and-feel refresh, so the root's
     * children show without a root handle to open them.
     */
    @SuppressWarnings("serial")
    private class MyTree extends JTree {

        public MyTree(TreeModel newModel) {
            super(newModel);
        }

        @Override
        public void updateUI() {
            super.updateUI();
            expandRow(0);
        }
    }

    public ProgramTreePanelView2(VisualProgramModel veModel, int viewType) {
        setLayout(new BorderLayout());
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("");
        this.viewType = viewType;
        if (viewType == VIEW_PREDICATES) {
            treeModel = new ViewByPredicatesTreeModel2(root, veModel);
        }

        this.veModel = veModel;
        tree = new MyTree(treeModel);
        tree.setLocation(0, 0);
        tree.setDragEnabled(true);
        tree.setEditable(false);
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        tree.addKeyListener(new KeyListener() {

            public void keyPressed(KeyEvent e) {
            }

            public void keyReleased(KeyEvent e) {
            }

            public void keyTyped(KeyEvent e) {
                // Delete, when the controller reports a selection, hands the selected entities to
                // removeEntitiesAsking; a copy of the selection is passed so that later changes to
                // the selection do not alter that list.
                if (e.getKeyChar() == KeyEvent.VK_DELETE && (ProgramTreePanelView2.this.getVisualController().getSelectedEntities().size() > 0)) {
                    ProgramTreePanelView2.this.getVisualController().removeEntitiesAsking(ProgramTreePanelView2.this.getVisualProgramModel(), new LinkedList<Entity>(ProgramTreePanelView2.this.getVisualController().getSelectedEntities()));
                }
            }
        });
        // A drag entering the tree gives it keyboard focus; the drop handler takes no action.
        new DropTarget(tree, new DropTargetAdapter() {

            @Override
            public void dragEnter(DropTargetDragEvent dragEvent) {
                tree.requestFocus();
            }

            public void drop(DropTargetDropEvent dtde) {

            }
        });
        tree.addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent mouseEvent) {
                // Focus on press lets the Delete key listener receive keys typed after a click.
                tree.requestFocus();
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getButton() == MouseEvent.BUTTON1) {
                    if (getTree().getSelectionCount() > 0) {
                        Object obj = getTree().getSelectionPath().getLastPathComponent();
                    }
                } else {
                    e.getButton();
                }
            }
        });
        // Imposta il renderer per l'albero
        treeRenderer = new ProgramTreeRenderer2(veModel);
        getTree().setCellRenderer(treeRenderer);

        tree.setShowsRootHandles(false);

        add(new JScrollPane(tree));
        // This first updateUI also expands row 0 through MyTree.
        tree.updateUI();
    }

    public VisualProgramModel getVisualProgramModel() {
        return veModel;
    }

    public JTree getTree() {
        return tree;
    }

    public void selectNodeEntities(Entity[] entities) {
        // The old selection is cleared first; each entity then adds every path the model finds for
        // it, and an entity with no path adds nothing. For two predicates p and q the result is
        // two selected paths, root to label to p and root to label to q; an empty array just
        // clears the selection.
        getTree().clearSelection();
        for (int i = 0; i < entities.length; i++) {
            List<Object[]> nodes = treeModel.getNodesToRoot(entities[i]);
            for (Object[] path : nodes) {
                getTree().addSelectionPath(new TreePath(path));
            }
        }
    }

    public void refresh() {
        // Model first, then tree, so the tree redraws from updated data and re-expands row 0.
        treeModel.update();
        getTree().updateUI();
    }

    public void updateUI() {
        super.updateUI();
        // JPanel's constructor calls updateUI before the tree field is assigned, so the tree may
        // still be null here.
        if (getTree() != null) {
            getTree().updateUI();
        }
    }

    public void update(Object event) {
        // A Graphics argument is passed on to the Swing Component.update painting path; other
        // events cause no painting.
        if (event instanceof Graphics) {
            super.update((Graphics) event);
        }
        if (!doNotReUpdate) {
            doNotReUpdate = true;
            doNotReUpdate = false;
        }
    }

    public void setVisualProgramModel(VisualProgramModel veModel) {
        this.veModel = veModel;
        // Tree model and renderer get the same model so that paths and labels come from one
        // program; the cast holds because the constructor always installs a ProgramTreeRenderer2.
        treeModel.setVisualProgramModel(veModel);
        ((ProgramTreeRenderer2) treeRenderer).setVisualProgramModel(veModel);
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public void setVisualController(VisualProgramController veController) {

    }

    @Override
    public VisualProgramController getVisualController() {
        return null;
    }

    /**
     * Subscribe events to the Observator interface
     */
    public void subscriveEvent() {
        List<Event> eventList = new ArrayList<Event>();
        eventList.add(new SaveDLVFileEvent());
    }

    @Override
    public void update(Event event) {

    }
}
