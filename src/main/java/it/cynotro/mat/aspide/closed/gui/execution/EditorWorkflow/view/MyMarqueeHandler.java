package it.cynotro.mat.aspide.closed.gui.execution.EditorWorkflow.view;

import it.cynotro.mat.aspide.closed.gui.execution.EditorWorkflow.model.Editor;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.tree.TreeNode;

import org.jgraph.graph.BasicMarqueeHandler;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.PortView;

/**
 * Mouse handling for the graph: the right-click popup, a connect mode that draws a line between
 * two ports and creates an edge, and a cell that follows the mouse until placed.
 */
public class MyMarqueeHandler extends BasicMarqueeHandler {
	/**
	* Holds the Start and the Current Point
	*/
	protected Point2D start, current;

	/**
	* Holds the first and the current port under the mousepointer
	*/
	protected PortView port, firstPort;

	private Editor editor;

	public MyMarqueeHandler(Editor editor) {
		this.editor = editor;
	}

	// Override to Gain Control (for PopupMenu and ConnectMode)
	public boolean isForceMarqueeEvent(MouseEvent e) {
		// Shift leaves the event to the default marquee and selection handling.
		if (e.isShiftDown())
			return false;
		// If Right Mouse Button we want to Display the PopupMenu
		if (e.getButton() == MouseEvent.BUTTON3)
			// Return Immediately
			return true;
		// A left click drops the cell that was following the mouse, fixing it where mouseMoved
		// last put it.
		if (e.getButton() == MouseEvent.BUTTON1 && editor.celltmp != null) {
			editor.celltmp = null;
		}
		// Find and Remember Port
		port = getSourcePortAt(e.getPoint());
		// If Port Found and in ConnectMode (=ignore other Cells)
		if (port != null && editor.graph.isPortsVisible())
			return true;
		// Else Call Superclass
		return super.isForceMarqueeEvent(e);
	}
	public void mousePressed(final MouseEvent e) {
		// If Valid Event, Start Connect-Mode
		Point p = e.getPoint();
		// getFirstCellForLocation returns null over empty space. That fails the instanceof test,
		// so no menu appears there.
		if (e.getButton() == MouseEvent.BUTTON3) {
			// Show Graph Popup Menu
			Object o = editor.graph.getFirstCellForLocation(p.x, p.y);
			if (o instanceof TreeNode)
				editor.myPopupMenu.show(e.getComponent(), e.getX(), e.getY());
		}
		if (port != null && editor.graph.isPortsVisible()) {
			// Remember Start Location
			start = editor.graph.toScreen(port.getLocation());
			firstPort = port;
		} else
			// Else Call Superclass
			super.mousePressed(e);
	}
	public void mouseDragged(MouseEvent e) {
		if (start != null) {
			// Fetch Graphics from Graph
			Graphics g = editor.graph.getGraphics();
			// Reset Remembered Port
			PortView newPort = getTargetPortAt(e.getPoint());
			// Do not flicker (repaint only on real changes)
			if (newPort == null || newPort != port) {
				// Xor-Paint the old Connector (remove old)
				paintConnector(Color.black, editor.graph.getBackground(), g);
				// First Target?
				port = newPort;
				if (port != null)
					// Use the port location
					current = editor.graph.toScreen(port.getLocation());
				else
					// Else use Mouse Point
					current = editor.graph.snap(e.getPoint());
				// Xor-Paint the new Connector (again difference, get original)
				paintConnector(editor.graph.getBackground(), Color.black, g);
			}
		}
		super.mouseDragged(e);
	}
	/**
	* Return the First Port at the Specified Location
	*/
	public PortView getSourcePortAt(Point2D point) {
		PortView result = null;
			// Find a Port View in Model Coordinates and Remember
			result = editor.graph.getPortViewAt(point.getX(), point.getY(), 40);
		return result;
	}

	/**
	* Return the Target Port at the Specified Location
	*/
	protected PortView getTargetPortAt(Point2D point) {
		PortView result = null;
			// Find a Port View in Model Coordinates and Remember
			result = editor.graph.getPortViewAt(point.getX(), point.getY(), 40);
		return result;
	}

	public void mouseReleased(MouseEvent e) {
		// A cell chosen from the toolbar is created where the button is released.
		if (editor.nameCell != null) {
			editor.createCell(editor.nameCell);
			editor.nameCell = null;
		}
		// An edge is made only between two different ports, so releasing on the starting port
		// creates nothing.
		if (e != null && port != null && firstPort != null
				&& firstPort != port) {
			// Create Edge with Attributes
			editor.createEdge(firstPort.getParentView().getCell(),
					port.getParentView().getCell());
			// Consume Event
			// As we are using a ConnectMode instead of
			// EdgeMode here, we need to consume the
			// event, otherwise, if we had a parent and
			// dropped the child over the parent, the
			// child would be removed form the parent,
			// even if we only wanted to connect.
			e.consume();
		} else
			editor.graph.repaint();
		// Reset Global Vars
		port = null;
		firstPort = null;
		current = null;
		start = null;
		super.mouseReleased(e);
	}
	public void mouseMoved(MouseEvent e) {
		if (e != null && getSourcePortAt(e.getPoint()) != null
				&& editor.graph.isPortsVisible()) {

			editor.graph.setCursor(new Cursor(Cursor.HAND_CURSOR));
			e.consume();
		}
		if(editor.celltmp!=null)
		{
			editor.graph.getGraphLayoutCache().editCell(editor.celltmp,editor.celltmp.getAttributes());
		    // Dividing by the scale turns screen into model coordinates: at scale 2, mouse x 300
		    // places the cell at x 150. Width and height are kept as they were.
		    editor.celltmp.setBounds(e.getX()/editor.graph.getScale(),e.getY()/editor.graph.getScale(),
		    		GraphConstants.getBounds(editor.celltmp.getAttributes()).getWidth(),
		    		GraphConstants.getBounds(editor.celltmp.getAttributes()).getHeight());
		    editor.graph.repaint();
		}else
		{
			
		// Default handling runs only when no cell is following the mouse.
		super.mouseMoved(e);
		}
	}

	/**
	* Use the Preview Flag to Draw a Highlighted Port
	*/
	protected void paintConnector(Color fg, Color bg, Graphics g) {
		// Set the Color
		g.setColor(fg);
		// Use the Graph's Background as XOR Color
		g.setXORMode(bg);
		// Reset the Previewed Port View.
		
		paintPort(editor.graph.getGraphics());
		
		if (firstPort != null) {
			// The line is drawn only during a drag that began on a port, once both ends are known.
			if(start != null && current != null)
			g.drawLine((int) start.getX(), (int) start.getY(),
					(int) current.getX(), (int) current.getY());
		}
	}

	/**
	* Use the Preview Flag to Draw a Highlighted Port
	*/
	protected void paintPort(Graphics g) {
		// If Current Port is Valid
		if (port != null) {
			// If Not Floating Port...
			boolean o = (GraphConstants.getOffset(port.getAllAttributes()) != null);
			// ...Then use Parent's Bounds
			Rectangle2D r = (o) ? port.getBounds() : port.getParentView().getBounds();
			// Scale the Rectangle
			r = editor.graph.toScreen((Rectangle2D) r.clone());
			// Add Space For the Highlight Border
			r.setFrame(r.getX() - 3, r.getY() - 3, r.getWidth() + 6, r
					.getHeight() + 6);
			// Paint Port in Highlighted Mode
			editor.graph.getUI().paintCell(g, port, r, true);
		}
	}
}
