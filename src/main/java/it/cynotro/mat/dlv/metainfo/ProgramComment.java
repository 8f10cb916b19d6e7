package it.cynotro.mat.dlv.metainfo;

/**
 * The comment of a whole program: the lines between @start-program-comment and
 * @end-program-comment, joined by "\n".
 */
public class ProgramComment extends SimpleComment {

	public String getComment() {
		return getContent();
	}
}
