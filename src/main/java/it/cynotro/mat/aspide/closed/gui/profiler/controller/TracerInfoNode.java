package it.cynotro.mat.aspide.closed.gui.profiler.controller;

/**
 * One info of the tracer as a row of the tracer info table: its name, its last value, whether it
 * is shown, the row it takes and whether its value changed since the colours were reset.
 */
public class TracerInfoNode {

	private String variable;
	private String value = "Not Initialized";
	private boolean enabled;
	private int position;
	private boolean changed = false;

	public TracerInfoNode(String variable, boolean enabled) {
		this.variable = variable;
		this.enabled = enabled;
	}

	public String getVariable() {
		return variable;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public boolean isChanged() {
		return changed;
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
	}

}
