/*
 * Builds JGraph vertex and edge cells from workflow model objects, and finds the view cell that
 * wraps a given model object. Each insertVertex helper makes a WorkflowCell with a fixed type and
 * size at the given point and passes it to insertVertex, which styles the cell by its type string
 * and calls addPort. insertEdge connects the first children of two such cells and sets arrow and
 * label styling. None of these methods adds its result to a graph; the caller does that, and the
 * lookups later find cells by the identity of their model object.
 */
package it.cynotro.mat.aspide.closed.gui.execution.EditorWorkflow.model;

import it.cynotro.mat.aspide.closed.gui.execution.EditorWorkflow.view.jGraph.GraphCell;
import it.cynotro.mat.aspide.closed.gui.execution.EditorWorkflow.view.jGraph.GraphEdge;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;

import java.awt.Color;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.jgraph.JGraph;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultPort;
import org.jgraph.graph.GraphConstants;

public class GraphCellUtils {
	
	/**
	 * Scans the layout cache's cells (the flags ask for vertices and edges, not groups or ports)
	 * and returns the first GraphCell whose model object is the very same instance as cell,
	 * compared with == and not equals. Returns null when nothing matches, including when the cache
	 * is empty.
	 */
	public static GraphCell getVertex(JGraph graph,WorkflowCell cell){
		Object[] o = graph.getGraphLayoutCache().getCells(false,true,false,true);
		if (o.length>0){
			for (int i=0; i<o.length; i++){
				if (o[i] instanceof GraphCell){
					  GraphCell myCelltmp = (GraphCell)o[i];
					  if (myCelltmp.getWorkflowCell()==cell)
					   {
					    return myCelltmp;
					   }
				     } 
			 }
			return null;
		 }
		return null;
	}
	
	
	/**
	 * Same scan as getVertex, but for GraphEdge wrappers: returns the first one whose WorkflowEdge
	 * is the given instance, or null.
	 */
	public static GraphEdge getEdge(JGraph graph, WorkflowEdge edge){
		Object[] o = graph.getGraphLayoutCache().getCells(false,true,false,true);
		if (o.length>0){
			for (int i=0; i<o.length; i++){
				if (o[i] instanceof GraphEdge){
					 GraphEdge myEdgetmp = (GraphEdge)o[i];
					  if (myEdgetmp.getWorkflowEdge()==edge)
							   {
						        return myEdgetmp;
							   }
				     } 
			 }
			return null;
		 }
		return null;
	}
	
    /**
     * Styling is chosen by exact match on the type string, so getType must not return null; a type
     * that matches no branch still yields a plain cell that goes through addPort. Stored bounds
     * are copied onto the cell only when they are present.
     */
    public static DefaultGraphCell insertVertex(WorkflowCell workflowCell) {
		GraphCell cell= new GraphCell(workflowCell);
		if(workflowCell.getBounds()!=null)
			cell.setBounds(workflowCell.getBounds());
		if(workflowCell.getType().compareTo("oval")==0){
				cell.setColor(Color.orange);
				GraphConstants.setEditable(cell.getAttributes(), false);
				GraphConstants.setBorderColor(cell.getAttributes(), Color.black);
				GraphConstants.setBackground(cell.getAttributes(), Color.white);
				GraphConstants.setResize(cell.getAttributes(), false);
				GraphConstants.setOpaque(cell.getAttributes(), true);
		}
		else if(workflowCell.getType().compareTo("runconfiguration")==0){
			cell.setColor(Color.green);
			GraphConstants.setBorderColor(cell.getAttributes(), Color.black);
			GraphConstants.setBackground(cell.getAttributes(), Color.white);
			GraphConstants.setOpaque(cell.getAttributes(), true);
		}
		else if(workflowCell.getType().compareTo("executable")==0){
			cell.setColor(new Color(0, 204, 204));
			GraphConstants.setBorderColor(cell.getAttributes(), Color.black);
			GraphConstants.setBackground(cell.getAttributes(), Color.white);
			GraphConstants.setOpaque(cell.getAttributes(), true);
			// Executable cells get an extra port whose bounds equal the whole cell bounds, added
			// before the addPort call at the end.
			DefaultPort port = new DefaultPort();
			WorkflowCell.Rect bounds=workflowCell.getBounds();
			GraphConstants.setBounds(port.getAttributes(), new Rectangle2D.Double(bounds.x, bounds.y, bounds.width,bounds.height));
			cell.add(port);
		}
		else if(workflowCell.getType().compareTo("rectangle")==0){
			
			GraphConstants.setGradientColor(cell.getAttributes(), Color.red);
			GraphConstants.setBorderColor(cell.getAttributes(), Color.black);
			GraphConstants.setBackground(cell.getAttributes(), Color.white);
			GraphConstants.setOpaque(cell.getAttributes(), true);
			
		}
		else if(workflowCell.getType().compareTo("file")==0){
			GraphConstants.setIcon(cell.getAttributes(), GuiAbstractManager.getIcon("TREE_FILE_WORKFLOW"));
		}
		else if(workflowCell.getType().compareTo("cons")==0){
			GraphConstants.setEditable(cell.getAttributes(), false);
			GraphConstants.setIcon(cell.getAttributes(), GuiAbstractManager.getIcon("CONSOLE_WORKFLOW"));
		}
		else if(workflowCell.getType().compareTo("tab")==0){
			GraphConstants.setEditable(cell.getAttributes(), false);
			GraphConstants.setIcon(cell.getAttributes(), GuiAbstractManager.getIcon("INSTANCE_CLASS_PANEL_WORKFLOW"));
		}
		else if(workflowCell.getType().compareTo("visualizator")==0){
			GraphConstants.setEditable(cell.getAttributes(), false);
			GraphConstants.setIcon(cell.getAttributes(), GuiAbstractManager.getIcon("VISUALIZATOR"));
		}
		cell.addPort();
		return cell;
	}
	public static DefaultGraphCell insertVertexOv(Point p,String s){
		WorkflowCell workflowCell=new WorkflowCell(s,"oval");
		// Oval cells are 50 by 50 with the top-left corner at p, and s is passed as the first
		// WorkflowCell argument where the other helpers pass a fixed name.
		workflowCell.setBounds(workflowCell.new Rect(p.x, p.y, 50, 50));
		return insertVertex(workflowCell);
	}
	public static DefaultGraphCell insertVertexRunConfiguration(Point p){
		WorkflowCell workflowCell=new WorkflowCell("runconfiguration","runconfiguration");
		workflowCell.setBounds(workflowCell.new Rect(p.x, p.y, 100, 50));
		return insertVertex(workflowCell);
	}
	public static DefaultGraphCell insertVertexRun(Point p){
		WorkflowCell workflowCell=new WorkflowCell("Executable","executable");
		workflowCell.setBounds(workflowCell.new Rect(p.x, p.y, 100, 50));
		return insertVertex(workflowCell);
	}
	
	public static DefaultGraphCell insertVertexFile(Point p){
		WorkflowCell workflowCell=new WorkflowCell("nameFile","file","TREE_FILE_WORKFLOW");
		workflowCell.setBounds(workflowCell.new Rect(p.x, p.y, 70, 70));
		return insertVertex(workflowCell);
	}
	public static DefaultGraphCell insertVertexTab(Point p){
		WorkflowCell workflowCell=new WorkflowCell("","tab","INSTANCE_CLASS_PANEL_WORKFLOW");
		workflowCell.setBounds(workflowCell.new Rect(p.x, p.y, 70, 70));
		return insertVertex(workflowCell);
	}
	public static DefaultGraphCell insertVertexCons(Point p){
		WorkflowCell workflowCell=new WorkflowCell("","cons");
		workflowCell.setBounds(workflowCell.new Rect(p.x, p.y, 52, 52));
		return insertVertex(workflowCell);
	}
	/**
	 * Fork and join share the tall 25 by 150 rectangle type; for p = (10, 20) the bounds span x
	 * from 10 to 35 and y from 20 to 170. Only join sets its utility to AND.
	 */
	public static DefaultGraphCell insertVertexFork(Point p){
		WorkflowCell workflowCell=new WorkflowCell("fork","rectangle");
		workflowCell.setBounds(workflowCell.new Rect(p.x, p.y, 25, 150));
		return insertVertex(workflowCell);
	}
	public static DefaultGraphCell insertVertexJoin(Point p){
		WorkflowCell workflowCell=new WorkflowCell("join","rectangle");
		workflowCell.setUtility("AND");
		workflowCell.setBounds(workflowCell.new Rect(p.x, p.y, 25, 150));
		return insertVertex(workflowCell);
	}
	
	// Self-loops and edges into START are rejected; edges leaving START get no "OUT" label.
	public static GraphEdge insertEdge( WorkflowEdge workflowEdge, Object source, Object target ) {
		GraphEdge edge= new GraphEdge(workflowEdge);
		edge.setSource(((DefaultGraphCell)source).getChildAt(0));
		edge.setTarget(((DefaultGraphCell)target).getChildAt(0));
		if(source!=target && (((DefaultPort)edge.getTarget()).getParent().toString().compareTo("START")!=0)){
			if(((DefaultPort)edge.getSource()).getParent().toString().compareTo("START")!=0){
				// Edges that do not leave START carry OUT twice: in the model edge's utility and
				// as an extra label drawn at offset 142 along x.
				edge.getWorkflowEdge().setUtility("OUT");
				Object[] o= new Object[]{new String("OUT")};
				Point2D[] point= new Point2D[]{new Point2D.Double(142.0,0)};
				GraphConstants.setExtraLabelPositions(edge.getAttributes(), point);
				GraphConstants.setExtraLabels(edge.getAttributes(), o);
				
			
			}else{
				GraphConstants.setEditable(edge.getAttributes(), false);
			}
			GraphConstants.setAutoSize(edge.getAttributes(), true);
			GraphConstants.setLineEnd(edge.getAttributes(), GraphConstants.ARROW_TECHNICAL);
			GraphConstants.setEndFill(edge.getAttributes(), true);
			GraphConstants.setLabelAlongEdge(edge.getAttributes(), true);
		return edge;
		}
		else
			return null;
		}
	
	
	
}
