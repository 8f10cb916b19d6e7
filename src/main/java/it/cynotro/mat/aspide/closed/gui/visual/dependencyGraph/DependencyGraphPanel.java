/*
 * Lays out the graph view between a control bar and a status line, and listens to both of them.
 * Selecting a cell shows its dependency text below. Right-clicking an edge offers a "Disable rule"
 * popup. Choosing a graph type, layout or listed edge above updates JGraphPanel and repaints, and
 * each repaint rebuilds the whole drawing.
 */
package it.cynotro.mat.aspide.closed.gui.visual.dependencyGraph;

import it.cynotro.mat.dlv.program.Program;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

import org.jgraph.event.GraphSelectionEvent;
import org.jgraph.event.GraphSelectionListener;
import org.jgraph.graph.DefaultEdge;

/***********************************************************************************************************************
 * 
 * DependencyGraphPanel
 * Implementation of Dependency Graph Panel.
 * 
 **********************************************************************************************************************/
public class DependencyGraphPanel extends JPanel implements GraphSelectionListener, ActionListener, ItemListener, MouseListener{
	
	
	//DEFINE
	private static final long serialVersionUID = 1L;
	
	
	//Attributes
	TopPanel topPanel = null;
	JGraphPanel jGraphPanel = null;
	StatusPanel statusPanel = null;
	
	
	DependencyGraphPanel(Program program){
		//Components initialization
		topPanel = new TopPanel(this);
		jGraphPanel = new JGraphPanel(this, program);
		statusPanel = new StatusPanel();
		//Components set-up in the main container
		setLayout(new BorderLayout());
		add(topPanel, BorderLayout.NORTH);
		add(new JScrollPane(jGraphPanel), BorderLayout.CENTER);
		add(statusPanel, BorderLayout.SOUTH);
	}


	@Override
	public void valueChanged(GraphSelectionEvent event) {
		statusPanel.setText(jGraphPanel.getCellInfo(event.getCell()));
	}

	
	@Override
	public void actionPerformed(ActionEvent event) {
		// TopPanel also registers this panel as ActionListener of its combo boxes, whose events
		// carry the command "comboBoxChanged", so only the popup item passes this test.
		if(event.getActionCommand().toString().equals("Disable rule")){
			// The edge acted on is the current selection, which need not be the cell under the
			// right-click that opened the popup.
			Object c = jGraphPanel.jgraph.getSelectionCell();
			jGraphPanel.disableEdge(c);
			topPanel.addDisabledEdge(c);
			jGraphPanel.paintGraph();		
		}
	}

	
	@Override
	public void itemStateChanged(ItemEvent event) {
		// A combo change fires a DESELECTED event for the old item and a SELECTED one for the new,
		// so acting only on SELECTED repaints once.
		if(event.getStateChange() == ItemEvent.SELECTED){
			if(event.getSource().equals(topPanel.getGraphType())){ 
					jGraphPanel.setGraphType(event.getItem().toString());			
			}
			if(event.getSource().equals(topPanel.getLayoutType())){ 
					jGraphPanel.setLayoutType(event.getItem().toString());			
			}
			// Picking an entry in the disabled list re-enables that edge, and
			// JGraphPanel.enableEdge skips the blank and "Active All" entries.
			if(event.getSource().equals(topPanel.getDisabledRules())){
				jGraphPanel.enableEdge(event.getItem());
			}
			jGraphPanel.paintGraph();		
		}
		
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		
	}


	@Override
	public void mouseEntered(MouseEvent e) {
		
	}


	@Override
	public void mouseExited(MouseEvent e) {
		
	}


	@Override
	public void mousePressed(MouseEvent e) {
		// Only the right button (BUTTON3) over an edge cell opens the popup, so clicks on
		// vertices, ports or empty space do nothing.
		if(e.getButton() == MouseEvent.BUTTON3){
			Object cell = jGraphPanel.jgraph.getFirstCellForLocation(e.getX(), e.getY());
			if (cell instanceof DefaultEdge) {  
				JPopupMenu popup = new JPopupMenu();  			
				JMenuItem popupItem1 = new JMenuItem("Disable rule");
				popupItem1.addActionListener(this);  
				popup.add(popupItem1);    
				popup.show(e.getComponent(), e.getX(), e.getY());
			}
		}			
	}


	@Override
	public void mouseReleased(MouseEvent e) {
		
	}
}
