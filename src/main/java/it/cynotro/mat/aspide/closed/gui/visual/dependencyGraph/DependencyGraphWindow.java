/*
 * Defines what DependencyGraphView needs from a graph window: a first display, a rebuild, a list
 * of rules to disable and a visibility check.
 */
package it.cynotro.mat.aspide.closed.gui.visual.dependencyGraph;

import it.cynotro.mat.dlv.program.Program;
import it.cynotro.mat.dlv.program.Rule;

import java.util.List;

/***********************************************************************************************************************
 * 
 * DependencyGraphWindow
 * Interface of a Dependency Graph Window.
 * 
 **********************************************************************************************************************/
public interface DependencyGraphWindow{
	
	EditingGraphNotifier notifier = new EditingGraphNotifier();
	
	public void showGraph(List<Program> programs);
	
	public void refreshGraph(List<Program> programs);
	
	public void disableRules(List<Rule> rules);
	
	/**
	 * DependencyGraphDialog meets this through the isVisible it inherits from Component.
	 */
	public boolean isVisible();
	
	class EditingGraphNotifier{
		public void disableRuleFromGraph(Program program, Rule rule) {
			
		}

		public void enableRuleFromGraph(Program program, Rule rule) {
			
		}
	}
}
