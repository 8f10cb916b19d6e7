/*
 * Holds a file path and the name of the rewriting plugin applied to it, as a mutable pair whose
 * equality and hash both cover the two fields.
 */
package it.cynotro.mat.aspide.closed.model;

import java.util.Objects;

/**
 * A file of a run configuration with the rewriting plugin applied to it ("---" for none).
 */
public class RewriteFile {

	private String filePath;

	private String rewritePlugin;

	public RewriteFile(String filePath, String rewritePlugin) {
		this.filePath = filePath;
		this.rewritePlugin = rewritePlugin;
	}

	public String getFilePath() {
		return filePath;
	}

	/**
	 * Either setter changes the hash, so an instance already stored as a HashMap key or in a
	 * HashSet can no longer be found there.
	 */
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getRewritePlugin() {
		return rewritePlugin;
	}

	public void setRewritePlugin(String rewritePlugin) {
		this.rewritePlugin = rewritePlugin;
	}

	@Override
	public int hashCode() {
		return Objects.hash(filePath, rewritePlugin);
	}

	@Override
	public boolean equals(Object obj) {
		// instanceof is false for null, so equals(null) returns false; null fields compare equal
		// through Objects.equals.
		if (!(obj instanceof RewriteFile))
			return false;
		RewriteFile other = (RewriteFile) obj;
		return Objects.equals(filePath, other.filePath)
				&& Objects.equals(rewritePlugin, other.rewritePlugin);
	}
}
