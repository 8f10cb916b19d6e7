/*
 * A named tree node tied to a project and, optionally, a DLVFile. toString returns the name, which
 * is therefore the text a tree renderer shows.
 */
package it.cynotro.mat.aspide.closed.gui;

import it.cynotro.mat.aspide.closed.model.DLVFile;
import it.cynotro.mat.aspide.closed.model.Project;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;

public class FolderTree {
	String name;
	ProjectInterface projectContainer;
	DLVFile repositoryContainer;
	
	/**
	 * Leaves repositoryContainer null, so callers have to check it before using it.
	 */
	public FolderTree(String name, Project projectContainer) {
		super();
		this.name = name;
		this.projectContainer = projectContainer;
		this.repositoryContainer = null;
	}
	/**
	 * Takes the project from the file itself, which means the file must not be null.
	 */
	public FolderTree(String name, DLVFile repositoryContainer) {
		super();
		this.name = name;
		this.repositoryContainer = repositoryContainer;
		this.projectContainer = repositoryContainer.getProject();
	}
	
	public String toString(){
		return name;
	}

	public String getName() {
		return name;
	}

	public ProjectInterface getProjectContainer() {
		return projectContainer;
	}

	public DLVFile getRepositoryContainer() {
		return repositoryContainer;
	}

	
	

}
