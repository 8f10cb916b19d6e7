package it.cynotro.mat.aspide.lgpl.bridgePlugin.environment;

import java.io.File;
import java.io.Serializable;

/**
 * An element of the workspace (workspace, project or file) passed to remote clients by its path.
 */
public class WorkspaceElement implements Serializable {

	private static final long serialVersionUID = 1L;

	private String absolutePath;

	public WorkspaceElement(String absolutePath) {
		this.absolutePath = absolutePath;
	}

	public String getAbsolutePath() {
		return absolutePath;
	}

	public String getName() {
		return new File(absolutePath).getName();
	}
}
