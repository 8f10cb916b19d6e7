package it.cynotro.mat.aspide.closed.gui.outline;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

/**
 * One node of an outline: its icon, its label and the object it stands for, with its place in the
 * outline (a parent, null at the top level, and children).
 */
public class OutlineTreeElement {

	ImageIcon icon;
	String text = "";
	Object element;
	OutlineTreeElement parent;
	List<OutlineTreeElement> children = new ArrayList<OutlineTreeElement>();

	public OutlineTreeElement() {
	}

	public OutlineTreeElement(ImageIcon icon, String text, Object element) {
		this.icon = icon;
		this.text = text;
		this.element = element;
	}

	public ImageIcon getIcon() {
		return icon;
	}

	public void setIcon(ImageIcon icon) {
		this.icon = icon;
	}

	public String getText() {
		return text;
	}

	public Object getElement() {
		return element;
	}

	public OutlineTreeElement getParent() {
		return parent;
	}

	public void setParent(OutlineTreeElement parent) {
		this.parent = parent;
	}

	public List<OutlineTreeElement> getChildren() {
		return children;
	}

	public void addChild(OutlineTreeElement child) {
		children.add(child);
	}

	@Override
	public String toString() {
		return text;
	}
}
