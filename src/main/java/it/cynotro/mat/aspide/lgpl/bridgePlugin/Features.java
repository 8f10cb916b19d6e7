package it.cynotro.mat.aspide.lgpl.bridgePlugin;

import java.util.Arrays;
import java.util.List;

/**
 * The features a file can exclude through its OpenChoice. Each name is also the label of its
 * check box in the file properties dialog, and is stored as it is in the project file.
 */
public class Features {

	public static final String FEATURE_ERROR_WARNING_HIGHLIGHTING = "Error and Warning Highlighting";
	public static final String FEATURE_QUICK_FIX_ON_EDITOR = "Quick Fix";
	public static final String FEATURE_MARK_EXTERNAL_PREDICATES = "External Predicates Marking";
	public static final String FEATURE_LOAD_PROGRAM_OUTLINE = "Program Outline";

	public static final String FEATURE_ARITHMETIC_TERM = "Arithmetic Terms";
	public static final String FEATURE_EXISTENTIAL_TERMS = "Existential Terms";
	public static final String FEATURE_ERROR_DETECTION = "Error Detection";
	public static final String FEATURE_WARNING_DETECTION = "Warning Detection";

	public static List<String> getTextEditorFeatures() {
		return Arrays.asList(FEATURE_ERROR_WARNING_HIGHLIGHTING, FEATURE_QUICK_FIX_ON_EDITOR,
				FEATURE_MARK_EXTERNAL_PREDICATES, FEATURE_LOAD_PROGRAM_OUTLINE);
	}

	public static List<String> getGeneralFeatures() {
		return Arrays.asList(FEATURE_ARITHMETIC_TERM, FEATURE_EXISTENTIAL_TERMS, FEATURE_ERROR_DETECTION,
				FEATURE_WARNING_DETECTION);
	}

	/**
	 * Features that change how the file is parsed or checked: an open editor must save to apply
	 * them.
	 */
	public static List<String> getFeaturesNeedingSaving() {
		return getGeneralFeatures();
	}

	/**
	 * The same features, for a file with no open editor: the workspace is refreshed instead.
	 */
	public static List<String> getFeaturesNeedingWorkspaceRefresh() {
		return getGeneralFeatures();
	}
}
