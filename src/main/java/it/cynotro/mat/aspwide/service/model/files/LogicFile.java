package it.cynotro.mat.aspwide.service.model.files;

/**
 * A program file of the workspace: its name, its path in the folder tree and its text.
 */
public class LogicFile {
	
	protected String name;
	protected String path;
	protected String content;
	
	public LogicFile() {
		
	}
	
	public LogicFile(String name, String path, String content) {
		this.name = name;
		this.path = path;
		this.content = content;
	}
	
	public LogicFile(String content) {
		this.content = content;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getPath() {
		return path;
	}
	
	public void setPath(String path) {
		this.path = path;
	}
	
	public String getContent() {
		return content;
	}
	
	public void setContent(String content) {
		this.content = content;
	}
}
