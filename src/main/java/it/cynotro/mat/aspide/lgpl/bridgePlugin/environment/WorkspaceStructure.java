/*
 * Holds a workspace's projects and finds a project, or a storage file inside one, by absolute
 * path.
 */
package it.cynotro.mat.aspide.lgpl.bridgePlugin.environment;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

public class WorkspaceStructure extends WorkspaceElement {

	private ProjectStructure[] projects;

	public WorkspaceStructure(String absolutePath) {
		super(absolutePath);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + Arrays.hashCode(projects);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		WorkspaceStructure other = (WorkspaceStructure) obj;
		if (!Arrays.equals(projects, other.projects))
			return false;
		return true;
	}

	public ProjectStructure[] getProjects() {
		return projects;
	}

	public void setProjects(ProjectStructure[] projects) {
		this.projects = projects;
	}

	/**
	 * Compares canonical paths, so /ws/a/../p matches /ws/p; an IOException while resolving prints
	 * its trace and moves on to the next project, and null comes back if none match.
	 */
	public ProjectStructure getProject(String absolutePath) {
		for (ProjectStructure p : projects) {
			try {
				if (new File(p.getAbsolutePath()).getCanonicalPath().equals(
						new File(absolutePath).getCanonicalPath()))
					return p;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Asks each project in order and returns the first non-null hit, or null.
	 */
	public StorageFile getStorageFile(String absolutePath) {
		for (ProjectStructure p : projects) {
			StorageFile f = p.getStorageFile(absolutePath);
			if (f != null)
				return f;
		}
		return null;
	}

	/**
	 * Uses exact string equality, unlike getProject, so a path that getProject accepts after
	 * canonicalisation can still give false here.
	 */
	public boolean isProject(String absolutePath) {
		for (ProjectStructure p : projects) {
			if (p.getAbsolutePath().equals(absolutePath))
				return true;
		}
		return false;
	}

}
