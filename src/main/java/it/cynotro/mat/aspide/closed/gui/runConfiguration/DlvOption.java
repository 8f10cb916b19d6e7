/*
 * Pairs an option keyword with its description. Options compare by keyword alone, so sorted
 * collections order them case-sensitively by keyword.
 */
package it.cynotro.mat.aspide.closed.gui.runConfiguration;

public class DlvOption implements Comparable<DlvOption> {
	String keyword;
	String description;

	public DlvOption(String keyword, String description) {
		this.keyword=keyword;
		this.description=description;
	}

	public String getDescription() {
		return description;
	}

	public String getKeyword() {
		return keyword;
	}
	
	@Override
	public int compareTo(DlvOption option) {
		return getKeyword().compareTo(option.getKeyword());
	}
}
