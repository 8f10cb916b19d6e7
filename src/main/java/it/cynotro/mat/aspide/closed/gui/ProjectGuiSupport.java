/*
 * Holds GUI helpers for one project, creating its dependency graph view on first request and
 * reusing that instance afterwards; the visibility query and refresh both go through that getter.
 */
package it.cynotro.mat.aspide.closed.gui;

import it.cynotro.mat.aspide.closed.gui.visual.dependencyGraph.DependencyGraphDialog;
import it.cynotro.mat.aspide.closed.gui.visual.dependencyGraph.DependencyGraphView;
import it.cynotro.mat.aspide.closed.model.Project;
import it.cynotro.mat.aspide.lgpl.gui.ProjectGuiSupportInterface;

public class ProjectGuiSupport implements ProjectGuiSupportInterface {
	
	Project project;
	DependencyGraphView dependencyGraphView = null;

	public ProjectGuiSupport(Project project) {
		this.project = project;

	}
	
	
	public DependencyGraphView getDependencyGraphView()
	{
		if(dependencyGraphView == null) {
			dependencyGraphView = new DependencyGraphView(new DependencyGraphDialog(), project);
		}
		return dependencyGraphView;
		
	}

	public void unLoadProjectGuiSupport() {

	}


	public Project getProject() {
		return project;
	}
	
	@Override
	public boolean isDependencyGraphVisible() {
		// Asking for visibility creates the view and its dialog if none exists yet.
		return getDependencyGraphView().isGraphVisible();
	}
	
	@Override
	public void refreshDependencyGraph() {
		getDependencyGraphView().refresh();
	}
	
}
