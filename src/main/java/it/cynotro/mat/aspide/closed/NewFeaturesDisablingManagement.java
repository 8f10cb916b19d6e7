package it.cynotro.mat.aspide.closed;

/**
 * Utility class holding flags that enable or disable new features.
 * 
 * Each control variable is public so that it can be altered at
 * runtime.
 */
public class NewFeaturesDisablingManagement {

	/**
	 * Enable or disable the visual program editor 2
	 */
	public static boolean isEnabledVisualProgramEditor2 = false;

}
