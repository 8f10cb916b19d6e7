/*
 * Completion entry for a modularity-check template. It carries a flag saying whether atoms are to
 * be specified, and offers a fixed list of two option names.
 */
package it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

public class NewCheckModularityTemplate extends CompletationObject {

	boolean specifyAtoms = false;

	public NewCheckModularityTemplate(String key, String value,
			boolean specifyAtoms, 
			String description, ImageIcon icon) {
		
		super(key, value, description, icon);
		this.specifyAtoms = specifyAtoms;
	}
	
	/**
	 * Builds a new list on every call, so a caller can change the result without affecting later
	 * calls.
	 */
	public List<String> getCheckModularityValues() {
		List<String> unitOpts = new ArrayList<String>();

		unitOpts.add("SPLITTING_SET");
		unitOpts.add("DLP_FUNCTION");

		return unitOpts;
	}
	
	public boolean isSpecifyAtoms() {
		return specifyAtoms;
	}

	@Override
	public String getPrefix() {
		return "001";
	}

}
