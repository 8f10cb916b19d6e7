package it.cynotro.mat.aspide.closed.gui.visual.moveObjects.jGraphNodes;

import it.cynotro.mat.aspide.closed.gui.visual.moveObjects.Move;
import it.cynotro.mat.aspide.closed.gui.visual.moveObjects.PointTypeDouble;
import it.cynotro.mat.aspide.closed.gui.visual.programPanels.GraphPanel;

import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;

import org.jgraph.JGraph;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.GraphConstants;

/**
 * The Class MoveNode provides the animation of a node to reach an arrival point.
 */
public class MoveNode extends Move {

	/** The thread number. */
	private int threadNumber;
	
	/** The node. */
	private DefaultGraphCell node;
	
	/** The graph. */
	private JGraph graph;
	
	/** The graph panel. */
	private GraphPanel graphPanel;
	
	/** The number of the thread whose turn it is. */
	public static int idExecuting = 0;
	
	/** The total threads. */
	public static int totalThreads;
	
	/** The speed error. */
    private int speedError = 0;
	
	/** The num updates. */
	private int numUpdates = 0;
	
	/**
	 * Instantiates a new move node.
	 * 
	 * @param threadNumber the thread number
	 * @param grafo the graph
	 * @param graphPanel the graph panel
	 * @param node the node
	 * @param arrivo the arrival's point
	 * @param deltaX the delta x
	 */
	public MoveNode(int threadNumber, JGraph grafo,GraphPanel graphPanel,DefaultGraphCell node,PointTypeDouble arrivo,double deltaX) {
		super(new PointTypeDouble(GraphConstants.getBounds(node.getAttributes()).
									getX(),GraphConstants.getBounds(node.getAttributes()).getY())   , arrivo, deltaX);
		this.threadNumber=threadNumber;
		this.graph=grafo;
		this.node=node;
		this.graphPanel = graphPanel;
	}

	/* (non-Javadoc)
	 * @see it.cynotro.mat.aspide.closed.gui.visual.moveObjects.Move#moved()
	 */
	@Override
	protected void moved() {
		// The turn counter and the layout edit are both guarded by the graph's monitor. wait()
		// releases that monitor so other movers can take their turn.
		synchronized (graph) {
			int accellerator = 0;
			// A mover waits for its turn at most speedError times. With the default speedError of
			// 0 it never waits. With 5 it waits at most 5 ms.
			while (idExecuting != threadNumber && accellerator < this.getSpeedError()) {
				accellerator++;
				try {
					graph.wait(1L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			Map nested = new HashMap();
			Map atributtiCella1 = new HashMap();
			Rectangle2D limiti = GraphConstants.getBounds(node.getAttributes());
			// Only the origin changes. Width and height are copied from the current bounds, so the
			// node keeps its size while it moves.
			GraphConstants.setBounds(atributtiCella1,
					new Rectangle2D.Double(posizioneCorrente.getX(),posizioneCorrente.getY(),
							limiti.getWidth(),
							limiti.getHeight()));
			nested.put(node, atributtiCella1);
			this.graph.setEnabled(true);
			try {
				graph.getGraphLayoutCache().edit(nested);
			} catch (Exception ex) {
			}
			if (numUpdates == 3)
				numUpdates = 0;
			else
				numUpdates++;
			// Passes the turn on and wraps around. With 3 movers the turn goes 0, 1, 2, 0.
			// totalThreads must be above zero here.
			idExecuting = (idExecuting + 1) % totalThreads;
			// Wakes movers waiting in the loop above so the next one can check whether it is its
			// turn.
			graph.notifyAll();
		}
		
	}
	
	/* (non-Javadoc)
	 * @see it.cynotro.mat.aspide.closed.gui.visual.moveObjects.Move#run()
	 */
	public void run() {
		// Once the inherited animation returns, the final position is reported to the panel as the
		// new entity location.
		super.run();
		Point p = new Point((int)posizioneCorrente.getX(),(int)posizioneCorrente.getY());
		graphPanel.setLocationNewEntity(p);
	}
	
	/**
	 * Gets the speed error.
	 * 
	 * @return the speed error
	 */
	public int getSpeedError() {
		return speedError;
	}

	/**
	 * Sets the speed error.
	 * 
	 * @param speedError the new speed error
	 */
	public void setSpeedError(int speedError) {
		this.speedError = speedError;
	}
}
