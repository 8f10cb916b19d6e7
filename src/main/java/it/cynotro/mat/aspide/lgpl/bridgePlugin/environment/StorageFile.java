package it.cynotro.mat.aspide.lgpl.bridgePlugin.environment;

/**
 * A file of a project, as remote clients see it.
 */
public class StorageFile extends WorkspaceElement {

	private static final long serialVersionUID = 1L;

	private ProjectStructure project;

	public StorageFile(ProjectStructure project, String absolutePath) {
		super(absolutePath);
		this.project = project;
	}

	public ProjectStructure getProject() {
		return project;
	}
}
