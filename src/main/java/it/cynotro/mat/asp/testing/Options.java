package it.cynotro.mat.asp.testing;

import java.util.ArrayList;
import java.util.List;

/**
 * The solver options of an invocation or of a test case, one list element per option.
 */
public class Options {

	List<String> options = new ArrayList<String>();

	public Options() {
	}

	/**
	 * The text is split at blanks, e.g. "-n=2 -filter=a" gives "-n=2" and "-filter=a".
	 */
	public Options(String options) {
		addOptions(options);
	}

	public Options(List<String> options) {
		this.options.addAll(options);
	}

	public void addOptions(String text) {
		for (String option : text.trim().split("\\s+"))
			if (!option.equals(""))
				options.add(option);
	}

	public void setOptions(String text) {
		clearOptions();
		addOptions(text);
	}

	public void clearOptions() {
		options.clear();
	}

	public List<String> getOptionsList() {
		return options;
	}

	public String getOptionsAsString() {
		return String.join(" ", options);
	}

	@Override
	public String toString() {
		return getOptionsAsString();
	}
}
