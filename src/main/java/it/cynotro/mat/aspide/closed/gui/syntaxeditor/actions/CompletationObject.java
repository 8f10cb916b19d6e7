package it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions;

import javax.swing.ImageIcon;

/**
 * One entry of the completion list: the key shown and typed, the text it inserts, a description
 * and an icon. Entries sort by prefix and then key, so templates (prefix "001") come first. The
 * initial selection, when set, is an offset into the inserted text; -1 means none.
 */
public class CompletationObject implements Comparable<CompletationObject> {
	String key;
	String value;
	String description;
	ImageIcon icon;
	int initialStartSelection = -1;
	int initialEndSelection = -1;

	public CompletationObject(String key, String value) {
		this(key, value, "");
	}

	public CompletationObject(String key, String value, String description) {
		this(key, value, description, null);
	}

	public CompletationObject(String key, String value, String description, ImageIcon icon) {
		this.key = key;
		this.value = value;
		this.description = description;
		this.icon = icon;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	public String getDescription() {
		return description;
	}

	public ImageIcon getIcon() {
		return icon;
	}

	public String getPrefix() {
		return "002";
	}

	public int getInitialStartSelection() {
		return initialStartSelection;
	}

	public void setInitialStartSelection(int initialStartSelection) {
		this.initialStartSelection = initialStartSelection;
	}

	public int getInitialEndSelection() {
		return initialEndSelection;
	}

	public void setInitialEndSelection(int initialEndSelection) {
		this.initialEndSelection = initialEndSelection;
	}

	@Override
	public int compareTo(CompletationObject o) {
		return (getPrefix() + key).compareTo(o.getPrefix() + o.key);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof CompletationObject && key.equals(((CompletationObject) o).key)
				&& value.equals(((CompletationObject) o).value);
	}

	@Override
	public int hashCode() {
		return key.hashCode();
	}

	@Override
	public String toString() {
		return key;
	}
}
