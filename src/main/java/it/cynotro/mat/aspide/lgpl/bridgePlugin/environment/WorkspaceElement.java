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

	/**
	 * Elements of the same kind are equal when their paths are, so that a workspace read again
	 * from a remote IDE equals the one shown when nothing changed.
	 */
	@Override
	public boolean equals(Object obj) {
		return obj != null && getClass() == obj.getClass() && absolutePath.equals(((WorkspaceElement) obj).absolutePath);
	}

	@Override
	public int hashCode() {
		return absolutePath.hashCode();
	}
}
