/*
 * Builds the control bar of the graph window: a graph-type choice, a layout orientation choice,
 * and a list of disabled rules. That list starts with a blank and an "Active All" entry and grows
 * as edges are disabled.
 */
package it.cynotro.mat.aspide.closed.gui.visual.dependencyGraph;

import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/***********************************************************************************************************************
 * 
 * TopPanel
 * In the top panel there are comboboxes for layout type, graph type and disabled rules
 * 
 **********************************************************************************************************************/
public class TopPanel extends JPanel{
	
	
	//DEFINE
	private static final long serialVersionUID = 1L;
	
	//ATTRIBUTES
	private JComboBox graphType = null;
	private JComboBox layoutType = null;
	private JComboBox disabledEdges = null;
	
	
	//CONSTRUCTOR
	TopPanel(ActionListener container){
		graphType = new JComboBox();
		layoutType = new JComboBox();
		disabledEdges = new JComboBox();
		// The first entries, "Complete" and "North", are selected by default and match
		// JGraphPanel's initial settings.
		graphType.addItem("Complete");
		graphType.addItem("Positive");
		graphType.addItem("Connected Component");
		layoutType.addItem("North");
		layoutType.addItem("South");
		layoutType.addItem("East");
		layoutType.addItem("West");
		disabledEdges.addItem("");
		disabledEdges.addItem("Active All");
		// The listener is also cast to ItemListener, so the container passed in must implement
		// both interfaces, as DependencyGraphPanel does.
		graphType.addActionListener(container);
		graphType.addItemListener((ItemListener)container);
		graphType.setName("graphType");
		layoutType.addActionListener(container);
		layoutType.addItemListener((ItemListener)container);
		disabledEdges.addActionListener(container);
		disabledEdges.addItemListener((ItemListener)container);
		add(new JLabel("Graph Type:"));
		add(graphType);
		add(new JLabel("Layout Type:"));
		add(layoutType);
		add(new JLabel("Disabled Rules:"));
		add(disabledEdges);
	}
	
	
	//PROTECTED METHODS
	protected JComboBox getGraphType(){
		return graphType;
	}
	
	
	protected JComboBox getLayoutType(){
		return layoutType;
	}


	protected Object getDisabledRules() {
		return disabledEdges;
	}


	protected void addDisabledEdge(Object e) {
		// Items are JGraph edge cells, and the combo shows each through toString, which for such a
		// cell yields its EdgeData label.
		disabledEdges.addItem(e);
	}
}
