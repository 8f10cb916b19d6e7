package it.cynotro.mat.aspide.closed.gui.visual.moveObjects.jGraphNodes;

import it.cynotro.mat.aspide.closed.gui.visual.moveObjects.MiddlePoint;
import it.cynotro.mat.aspide.closed.gui.visual.moveObjects.PointTypeDouble;
import it.cynotro.mat.aspide.closed.gui.visual.programPanels.GraphPanel;
import it.cynotro.mat.aspide.closed.gui.visual.programPanels.graphPanel.GraphEntityPanelModel;
import it.cynotro.mat.aspide.closed.visual.controller.VisualProgramController;
import it.cynotro.mat.aspide.closed.visual.model.VisualModel;
import it.cynotro.mat.aspide.closed.visual.model.program.ComposedEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.Entity;

import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jgraph.JGraph;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.GraphConstants;

/**
 * The Class GroupNodeEntities provides the animations of the nodes that are
 * grouped into a new entity.
 * 
 */
public class GroupNodeEntities extends MiddlePoint implements Runnable {

    /** The graph in which these hyperEntities and the groupedOne are presented. */
    private JGraph graph;

    /** The graph panel in which these hyperEntities and the groupedOne are presented. */
    private GraphPanel graphPanel;

    /** The entity parent, that is the entity that contains all these hyperEntities. */
    private ComposedEntity entityParent;

    /** The result entity, the new grouped entity. */
    private Entity entityResult;

    /** The VE model linked to this VE. */
    private VisualModel veModel;

    /** The VE controller linked to this VE. */
    private VisualProgramController veController;

    /** The nodes that will be grouped. */
    private List<DefaultGraphCell> nodes = new LinkedList<DefaultGraphCell>();

    /** The move nodes. */
    private List<MoveNode> moveNodes = new LinkedList<MoveNode>();

    /** The thread. */
    private Thread thread = new Thread(this);

    /** The middle point. */
    PointTypeDouble middlePoint;

    /**
     * Instantiates a new group node entities.
     * 
     * @param grafo
     *            the grafo
     * @param graphPanel
     *            the graph panel
     * @param veModel
     *            the VE model
     * @param veController
     *            the VE controller
     * @param entityParent
     *            the entity parent
     * @param entityResult
     *            the entity result
     */
    public GroupNodeEntities(JGraph grafo, GraphPanel graphPanel, VisualModel veModel,
            VisualProgramController veController, ComposedEntity entityParent, Entity entityResult) {
        this.graph = grafo;
        this.entityResult = entityResult;
        this.entityParent = entityParent;
        this.graphPanel = graphPanel;
        this.veModel = veModel;
        this.veController = veController;
        // This value is provisional: executeGroup computes the middle point again once all nodes
        // have been added.
        middlePoint = super.getMiddlePoint();
    }

    /**
     * Adds the node to group.
     * 
     * @param cell
     *            the cell to add to the group
     */
    public void addNode(DefaultGraphCell cell) {
        nodes.add(cell);
        // The top-left corner of the node's bounds is recorded, so the group's middle point is
        // computed from node origins, not node centres.
        Rectangle2D r = GraphConstants.getBounds(cell.getAttributes());
        PointTypeDouble p = new PointTypeDouble();
        p.setLocation(r.getX(), r.getY());
        super.addPoint(p);
    }

    /**
     * Adds the nodes to the group.
     * 
     * @param cells
     *            the cells to group
     */
    public void addNodes(DefaultGraphCell[] cells) {
        for (int i = 0; i < cells.length; i++)
            addNode(cells[i]);
    }

    /**
     * Executes the groups of the selected hyperEntity.
     */
    public void executeGroup() {
        // Every node moves towards this single point. It is computed here so it includes every
        // node added since construction.
        middlePoint = super.getMiddlePoint();
        Iterator<DefaultGraphCell> it = nodes.iterator();
        int counter = 0;
        // totalThreads is static and shared by every MoveNode. It must be set before any mover
        // starts, because moved() takes its turn counter modulo this value.
        MoveNode.totalThreads = nodes.size();
        while (it.hasNext()) {
            DefaultGraphCell daSpostare = it.next();
            // Turn numbers run 0..n-1 in list order. They match the round-robin values that
            // MoveNode.idExecuting cycles through.
            MoveNode sposta = new MoveNode(counter, graph, graphPanel, daSpostare, middlePoint, 1.0);
            moveNodes.add(sposta);
            // A mover waits for its turn at most 5 one-millisecond waits, then moves anyway. This
            // keeps movers roughly in step without blocking forever.
            sposta.setSpeedError(5);
            sposta.start();
            counter++;
        }
        // The thread is created with the object and Java threads start only once, so executeGroup
        // can run only once per instance.
        thread.start();
    }

    /**
     * Returns true if all the move threads of the group have finished,
     * returns false otherwise.
     * 
     * @return true, if no move thread is still alive
     */
    private boolean allStopped() {
        // Returns false as soon as one mover is still alive. An empty list counts as all stopped.
        Iterator iterator = moveNodes.iterator();
        MoveNode moveNode;
        do {
            if (!iterator.hasNext())
                return true;
            moveNode = (MoveNode) iterator.next();
        } while (!moveNode.isAlive());
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Runnable#run()
     */
    public void run() {
        // The nodes are copied before waiting, so cells added later are not part of this
        // substitution.
        List<DefaultGraphCell> tempNodes = new LinkedList<DefaultGraphCell>();
        Iterator<DefaultGraphCell> it = nodes.listIterator();
        while (it.hasNext()) {
            tempNodes.add(it.next());
        }
        // Polls every 100 ms. An interrupt is only printed, and polling goes on until every mover
        // has ended.
        while (!allStopped())
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        it = tempNodes.listIterator();
        List<Entity> entities = new LinkedList<Entity>();
        while (it.hasNext()) {
            DefaultGraphCell nodeToDel = it.next();
            // Each grouped cell's user object must be a GraphEntityPanelModel, or this cast
            // throws.
            Entity ent = ((GraphEntityPanelModel) nodeToDel.getUserObject()).getEntity();
            entities.add(ent);
        }
        Rectangle2D rect = GraphConstants.getBounds(tempNodes.get(0).getAttributes());
        Point p = new Point();
        p.setLocation(rect.getX(), rect.getY());
        // The grouped entity is placed at the common arrival point, truncated to whole pixels.
        graphPanel.setLocationNewEntity(new Point((int) middlePoint.getX(), (int) middlePoint.getY()));
        // The model substitution happens only after every animation has finished, so the moved
        // cells are replaced in their final positions.
        veController.substituteEntitiesInViews(entityParent, entities, entityResult);
    }

}
