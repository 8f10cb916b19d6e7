/*
 * Shows the dependency graph of a list of programs: each call merges them into one Program and
 * makes a new DependencyGraphPanel for it. showGraph fills and opens the dialog, and refreshGraph
 * swaps the panel in an open one.
 */
package it.cynotro.mat.aspide.closed.gui.visual.dependencyGraph;

import it.cynotro.mat.dlv.program.Program;
import it.cynotro.mat.dlv.program.Rule;

import java.util.List;

import javax.swing.JDialog;

/***********************************************************************************************************************
 * 
 * DependencyGraphDialog
 * Implementation of Dependency Graph Window.
 * 
 **********************************************************************************************************************/
public class DependencyGraphDialog extends JDialog implements DependencyGraphWindow {
	
	DependencyGraphPanel depGraphPanel;
	
	
	@Override
	public void disableRules(List<Rule> rules) {
		
	}
	
	
	@Override
	public void refreshGraph(List<Program> programs) {
		Program program = new Program();
		for(Program p : programs)
			program.addAll(p);
		depGraphPanel = new DependencyGraphPanel(program);
		// The old graph is replaced by the new one in the open dialog.
		getContentPane().removeAll();
		getContentPane().add(depGraphPanel);
		// validate lays out the new child, which an already visible dialog would not otherwise do,
		// and repaint then draws it.
		validate();
		repaint();
	}
	
	
	@Override
	public void showGraph(List<Program> programs) {
		Program program = new Program();
		for(Program p : programs)
			program.addAll(p);
		depGraphPanel = new DependencyGraphPanel(program);
		getContentPane().add(depGraphPanel);
		// pack sizes the dialog to the panel's preferred size before it is shown.
		pack();
		setVisible(true);
	}
}
