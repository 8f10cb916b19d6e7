package it.cynotro.mat.aspide.closed.gui.execution.results;

import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.RunConfigurationInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * This interface represents a generic dialog that works on a selected
 * {@link RunConfiguration}.
 */
public interface RunConfigurationDialogInvoker {
	/**
	 * This list maintains all opened dialogs. Use <code> openedDialogs </code>
	 * to remove and add elements for opened dialogs by the classes that
	 * implement this interface. Use it to retrieve all opened dialogs
	 */
	static List<RunConfigurationDialogInvoker> openedDialogs = new ArrayList<RunConfigurationDialogInvoker>();

	/**
	 * Returns the selected {@link RunConfiguration} on opened dialog
	 * 
	 * @return the selected {@link RunConfiguration}
	 */
	public RunConfigurationInterface getRunConfiguration();

	/**
	 * Sets the given {@link RunConfiguration} as the selected
	 * {@link RunConfiguration} on this <code> RunConfigurationDialogInvoker
	 * </code>
	 * 
	 * @param runConfig
	 *            the {@link RunConfiguration} to set.
	 */
	public void setRunConfiguration(RunConfigurationInterface runConfig);

	/**
	 * Returns the selected {@link Project} on opened dialog
	 * 
	 * @return the selected {@link Project}
	 */
	public ProjectInterface getProject();

	/**
	 * Returns the Title of this <code> RunConfigurationDialogInvoker </code>
	 * 
	 * @return the Title
	 */
	public String getOutputTitle();

	/**
	 * Closes this <code> RunConfigurationDialogInvoker </code>
	 */
	public void closeWindow();

	/**
	 * Interface methods are implicitly public and abstract, so these modifiers change nothing.
	 * Every implementing dialog must provide this method alongside the others.
	 */
	public abstract void setRunConfigurationListsByProject();
}
