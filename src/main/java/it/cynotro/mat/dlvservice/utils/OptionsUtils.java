package it.cynotro.mat.dlvservice.utils;

import it.cynotro.mat.dlvservice.shared.pojo.Options;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and extends the option string of an Options; options are separated by white space.
 */
public class OptionsUtils {

	public static boolean isEmpty(Options options) {
		return options == null || options.getOptions() == null || options.getOptions().trim().isEmpty();
	}

	public static List<String> getOptionsAsList(Options options) {
		List<String> list = new ArrayList<String>();
		if (!isEmpty(options))
			for (String option : options.getOptions().trim().split("\\s+"))
				list.add(option);
		return list;
	}

	public static void addOption(Options options, String option) {
		options.setOptions(options.getOptions() + " " + option);
	}
}
