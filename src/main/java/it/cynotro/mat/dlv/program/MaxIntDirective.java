package it.cynotro.mat.dlv.program;

/**
 * The #maxint directive: the greatest integer the program may use. It prints as "#maxint = N.".
 */
public class MaxIntDirective extends Directive {

	int maxIntValue;

	public MaxIntDirective(int maxIntValue) {
		super("maxint", " = " + maxIntValue);
		this.maxIntValue = maxIntValue;
	}

	public int getMaxIntValue() {
		return maxIntValue;
	}

	public void setMaxIntValue(int maxIntValue) {
		this.maxIntValue = maxIntValue;
		setValue(" = " + maxIntValue);
	}
}
