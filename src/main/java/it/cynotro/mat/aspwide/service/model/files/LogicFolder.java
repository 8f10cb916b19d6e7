package it.cynotro.mat.aspwide.service.model.files;

import java.util.ArrayList;
import java.util.function.Predicate;

/**
 * A node of the workspace tree, known by its uuid: a folder holds children, a file its content.
 */
public class LogicFolder extends LogicFile {
	
	private String uuid;
	private ArrayList<LogicFolder> children;
	
	public LogicFolder() {
		this.children = new ArrayList<LogicFolder>();
	}
	
	public LogicFolder(String uuid) {
		this();
		this.uuid = uuid;
	}
	
	/**
	 * The first node of this subtree, this one included, that passes the test; null if none does.
	 */
	public LogicFolder find(Predicate<LogicFolder> test) {
		if(test.test(this)) return this;
		for(LogicFolder child : this.children) {
			LogicFolder found = child.find(test);
			if(found != null) return found;
		}
		return null;
	}
	
	public String getUuid() {
		return uuid;
	}
	
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	
	public ArrayList<LogicFolder> getChildren() {
		return children;
	}
	
	public void setChildren(ArrayList<LogicFolder> children) {
		this.children = children;
	}
}
