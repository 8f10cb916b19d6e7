/*
 * Completion entry for a test-case template that offers a fixed list of unit option names.
 */
package it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

public class NewTestCaseTemplate extends CompletationObject {

	public NewTestCaseTemplate(String key, String value, String description, ImageIcon icon) {
		super(key, value, description, icon);
	}

	/**
	 * Builds a fresh four-element list on each call.
	 */
	public List<String> getUnitOptions() {
		List<String> unitOpts = new ArrayList<String>();

		unitOpts.add("PROGRAM");
		unitOpts.add("SELECTED_RULES");
		// Two comma-separated names form one entry here, so callers receive them as a single
		// option string.
		unitOpts.add("SELECTED_RULES, SELECT_RULES_IN_SCC");
		unitOpts.add("SPLIT_PROGRAM");

		return unitOpts;
	}

	@Override
	public String getPrefix() {
		return "001";
	}

}
