package it.cynotro.mat.aspide.closed.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Class for wrapping a list of rewrite files associated with a rewriter.
 * 
 *
 */
public class RewriteFileCollector {
	
	List<RewriteFile> rewriteFiles= new ArrayList<RewriteFile>();
	String rewriter;
	
	/**
	 * Returns the files to rewrite
	 * @return the files to rewrite
	 */
	public List<RewriteFile> getRewriteFiles() {
		return rewriteFiles;
	}
	
	/**
	 * Add a file to rewrite
	 * @param rewriteFile the file to add
	 */
	public void addRewriteFile(RewriteFile rewriteFile) {
		this.rewriteFiles.add(rewriteFile);
	}
	
	/**
	 * Remove a file from the files to rewrite
	 * @param rewriteFile the file to remove
	 */
	public void removeRewriteFile(RewriteFile rewriteFile) {
		this.rewriteFiles.remove(rewriteFile);
	}
	
	/**
	 * Get the label of the rewriter
	 * @return the label of the rewriter
	 */
	public String getRewriter() {
		return rewriter;
	}

	/**
	 * Sets the label of the rewriter
	 * @param rewriter the label of the rewriter
	 */
	public void setRewriter(String rewriter) {
		this.rewriter = rewriter;
	}
	
	
	/**
	 * The list hash depends on element order, which matches the order-sensitive comparison in
	 * equals.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((rewriteFiles == null) ? 0 : rewriteFiles.hashCode());
		result = prime * result + ((rewriter == null) ? 0 : rewriter.hashCode());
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
		RewriteFileCollector other = (RewriteFileCollector) obj;
		if (rewriteFiles != null) {
			// Sizes are compared first, so the second iterator cannot run out inside the loop
			// below.
			if (rewriteFiles.size()!=other.rewriteFiles.size()){
				return false;
			}
			Iterator<RewriteFile> it1=rewriteFiles.listIterator();
			Iterator<RewriteFile> it2=other.rewriteFiles.listIterator();
			// Elements are compared pairwise in order. The same files in a different order do not
			// make two collectors equal.
			while(it1.hasNext()){
				RewriteFile f1= it1.next();
				RewriteFile f2= it2.next();
				if (!f1.equals(f2)){
					return false;
				}
			}
		} else if (other.rewriteFiles != null)
			return false;
		if (rewriter == null) {
			if (other.rewriter != null)
				return false;
		} else if (!rewriter.equals(other.rewriter))
			return false;
		return true;
	}
}
