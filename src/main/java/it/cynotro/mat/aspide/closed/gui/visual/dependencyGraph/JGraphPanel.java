/*
 * Draws a DependencyGraph built from one Program with JGraph. paintGraph rebuilds everything: it
 * asks the dependency graph for the current graph type, wraps it in a JGraph model and runs a tree
 * layout in the chosen orientation. It then styles the vertices, labels the edges and colours
 * them. The setters for graph type and layout only store a string, and disableEdge and enableEdge
 * only change depGraph, so callers must call paintGraph afterwards to see the result.
 */
package it.cynotro.mat.aspide.closed.gui.visual.dependencyGraph;

import com.jgraph.layout.JGraphFacade;
import com.jgraph.layout.tree.JGraphTreeLayout;

import it.cynotro.mat.aspide.closed.gui.visual.dependencyGraph.graphUtils.GPCellViewFactory;
import it.cynotro.mat.dlv.program.Atom;
import it.cynotro.mat.dlv.program.Program;
import it.cynotro.mat.wrapper.util.DependencyGraph;
import it.cynotro.mat.wrapper.util.GraphFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.jgraph.JGraph;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.DefaultPort;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphModel;
import org.jgrapht.ext.JGraphModelAdapter;
import org.jgrapht.graph.DefaultEdge;
import org.jgrapht.graph.ListenableDirectedGraph;

/***********************************************************************************************************************
 * 
 * JGraphPanel
 * Implementation of Dependency Graph JGraph representation.
 * 
 **********************************************************************************************************************/
public class JGraphPanel extends JPanel{
	
	
	//ATTRIBUTES
	JGraph jgraph = null;
	GraphModel model = null;
	/**
	 * Holds the attribute map from the layout run, and setCellStyle and setupJGraphEdges add their
	 * attributes to it, so they must run after the layout.
	 */
	Map nested = null;
	/**
	 * Maps each vertex's Atom to its JGraph cell, leaving out edges and ports.
	 */
	Map<Object,Object> cellByAtom = null;
	DependencyGraph depGraph = null;
	ListenableDirectedGraph<Atom, DefaultEdge> graph = null;
	DependencyGraphPanel container = null;
	String graphType;
	String layoutType;
	Dimension graphDimension = null;
	Program program = null;
	
	
	//CONSTRUCTOR
	public JGraphPanel(DependencyGraphPanel container, Program program){
		this.program = program;
		depGraph = GraphFactory.getDependencyGraph(this.program);
		this.container = container;
		jgraph = new JGraph();
		jgraph.addMouseListener(container);
		jgraph.addGraphSelectionListener(container);
		jgraph.setGridEnabled(true);
		jgraph.setGridVisible(true);
		// Both defaults match the first entries of TopPanel's combo boxes and must be set before
		// paintGraph, which reads them.
		layoutType = "North";
		graphType = "Complete";
		paintGraph();
		add(jgraph);
	}

	
	//PUBLIC METHODS	
	public void paintGraph() {
		// The selection is cleared first because the model holding the selected cells is about to
		// be replaced.
		jgraph.clearSelection();		
		// The requested view of depGraph is wrapped in a new listenable graph on every call, so
		// edges disabled or enabled since the last call show up after a repaint.
		graph = new ListenableDirectedGraph<Atom, DefaultEdge>(depGraph.getGraph(graphType));
		model = new JGraphModelAdapter<Atom, DefaultEdge>(graph);
		jgraph.setModel(model);
		jgraph.getGraphLayoutCache().setFactory(new GPCellViewFactory());
		buildCellByAtomMap();
		JGraphFacade facade = new JGraphFacade(jgraph);
		JGraphTreeLayout layout = new JGraphTreeLayout();
		layout.setAlignment(SwingConstants.CENTER);		
		layout.setNodeDistance(150);
		layout.setLevelDistance(150.0);
		layout.setPositionMultipleTrees(true);
		// A layoutType other than the four names leaves the layout's own default orientation.
		if(layoutType.equals("North"))
			layout.setOrientation(SwingConstants.NORTH);
		if(layoutType.equals("South"))
			layout.setOrientation(SwingConstants.SOUTH);
		if(layoutType.equals("East"))
			layout.setOrientation(SwingConstants.EAST);
		if(layoutType.equals("West"))
			layout.setOrientation(SwingConstants.WEST);
		layout.run(facade);
		// The nested map holds the positions the layout computed, and editing the layout cache
		// with it moves the cells.
		nested = facade.createNestedMap(true, true);
		jgraph.getGraphLayoutCache().edit(nested);
		setCellStyle();
		setupJGraphEdges();
	}


	private void buildCellByAtomMap(){
		cellByAtom = new Hashtable<Object, Object>();
		Object all[] = DefaultGraphModel.getAll(model);
		for (Object cell : all) {
			if (cell instanceof org.jgraph.graph.DefaultEdge || cell instanceof DefaultPort){
				continue;
			}
			cellByAtom.put(((DefaultGraphCell) cell).getUserObject(), cell);
		}
	}
	
	
	private void setupJGraphEdges(){
		Object all[] = DefaultGraphModel.getAll(model);
		for(Object e : all){
			if(e instanceof org.jgraph.graph.DefaultEdge){
				DefaultGraphCell sourceVertex = (DefaultGraphCell) DefaultGraphModel.getSourceVertex(model, e);
				DefaultGraphCell targetVertex = (DefaultGraphCell) DefaultGraphModel.getTargetVertex(model, e);
				List<Atom> list = depGraph.getDependenciesFromEdge((Atom)sourceVertex.getUserObject(), 
						(Atom)targetVertex.getUserObject()); 
				// The label reads like a rule: for source q, target p and further dependencies r
				// and s it becomes p:-q,r,s.
				String label = targetVertex.toString()+":-"+sourceVertex.toString();
				for(Atom a : list){
					label=label+","+a.toString();
				}
				// The adapter's user object is the JGraphT edge, which is kept inside EdgeData so
				// enableEdge can later hand it back to depGraph, while EdgeData.toString supplies
				// the label.
				DefaultEdge exUserObject = (DefaultEdge) ((org.jgraph.graph.DefaultEdge)e).getUserObject(); 
				((org.jgraph.graph.DefaultEdge)e).setUserObject(new EdgeData(exUserObject, label));				
				java.util.Map labelAttr = new Hashtable();
				// Non-positive edges are drawn red and flagged in their EdgeData.
				if(!depGraph.isPositiveEdge((Atom) sourceVertex.getUserObject(), (Atom) targetVertex.getUserObject())){
					GraphConstants.setLineColor(labelAttr, Color.red);				
					((EdgeData) ((org.jgraph.graph.DefaultEdge) e).getUserObject()).setIsPositive(false);
				}
				nested.put(e, labelAttr);
				jgraph.getGraphLayoutCache().edit(nested);
			}
		}
	}


	public String getCellInfo(Object cell) {
		// Edges and ports have no dependency text, so only vertices are described.
		if(cell instanceof org.jgraph.graph.DefaultEdge || cell instanceof DefaultPort)
			return "...";
		else{
			Atom head = (Atom)(((DefaultGraphCell)cell).getUserObject());
			String info = head.getName();
			List<Atom> list = new ArrayList<Atom>();
			depGraph.getDependenciesFromNode((Atom)((DefaultGraphCell) cell).getUserObject(), list);
			if(list.size() > 0){
				info = info +" :- ";
				for(Atom a : list){
					info+=a.getName()+",";
				}
				// Drops the comma left after the last name, so for p depending on q and r the
				// result is "p :- q,r".
				info = info.substring(0, info.length() -1);
				return info;
			}		
			return info;
		}
	}
	
	
	public void setGraphType(String gt){
		this.graphType = gt;
	}


	private void setCellStyle() {
		Object all[] = DefaultGraphModel.getAll(model);
		for(Object cell : all){
			if(!(cell instanceof org.jgraph.graph.DefaultEdge)){
				java.util.Map attrMap = new Hashtable();
				GraphConstants.setBackground(attrMap, Color.LIGHT_GRAY);
				GraphConstants.setBorder(attrMap, BorderFactory.createLineBorder(Color.DARK_GRAY, 3));
				// Every non-edge cell, vertex and port alike, is set to be drawn by the named
				// ellipse view.
				GPCellViewFactory.setViewClass(((DefaultGraphCell)cell).getAttributes(),"graphUtils.JGraphEllipseView");
				nested.put(cell, attrMap);
			}
		}
		jgraph.getGraphLayoutCache().edit(nested);   
		// The views were made when the model was set, before the view class was: made again, they
		// come from GPCellViewFactory.
		jgraph.getGraphLayoutCache().reload();
	}


	public void setLayoutType(String l) {
		this.layoutType = l;
	}


	public void disableEdge(Object edge) {
		// The edge is identified to depGraph by its end atoms, read from the cells' user objects.
		Atom sourceAtom = (Atom) ((DefaultGraphCell) DefaultGraphModel.getSourceVertex(model, edge)).getUserObject();
		Atom targetAtom = (Atom) ((DefaultGraphCell) DefaultGraphModel.getTargetVertex(model, edge)).getUserObject();
		depGraph.disableEdge(sourceAtom, targetAtom);
	}

	
	public void enableEdge(Object edge){
		// only real edges can be enabled; the blank and "Active All" entries are skipped
		if(!edge.toString().equals("Active All") && edge instanceof org.jgraph.graph.DefaultEdge)
			depGraph.enableEdge(((EdgeData) ((org.jgraph.graph.DefaultEdge) edge).getUserObject()).getEdge());
	}
	
	
}
