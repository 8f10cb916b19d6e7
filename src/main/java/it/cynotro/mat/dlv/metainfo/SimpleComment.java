/*
 * Holds comment text that starts as null; appendComment adds each further piece on a new line, and
 * toString returns the raw text.
 */
package it.cynotro.mat.dlv.metainfo;

public class SimpleComment {

	String content = null;
	
	public void setContent(String content){
		this.content = content;
	}
	
	public String getContent(){
		return content;
	}
	
	/**
	 * The first append stores content directly, so the text never starts with a newline.
	 */
	public void appendComment(String content){
		if (this.content == null)
			this.content = content;
		else
			this.content += '\n' + content;
	}
	
	@Override
	public String toString(){
		return content;
	}

}
