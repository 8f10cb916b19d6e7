package it.cynotro.mat.aspide.lgpl.plugin.interfaces;

import java.util.HashMap;

import javax.swing.JPanel;

/**
 * This class contains {@link #getProjectName() getProjectName} and
 * {@link #setProjectName(String) setProjectName} methods
 * which are used to retrieve and initialize a project name.
 */
public abstract class PanelHandler extends JPanel {

	/**
	 * May be null, because ExportPanelAdapter passes null. Check it before reporting a project
	 * name change.
	 */
	protected ChangeProjectNameHandler handler;

	/**
	 * Creates a new instance with {@code handler} as its
	 * {@link ChangeProjectNameHandler}.
	 * 
	 * @param handler the handler notified of project name changes
	 */
	public PanelHandler(ChangeProjectNameHandler handler) {
		this.handler = handler;
	}

	/**
	 * This method is called by AspIDE when the "next"/"finish" 
	 * button is clicked.
	 * @return true if an operation is performed
	 */
	public abstract boolean doAction();

	/**
	 * Implementers should implement this method to
	 * return the project name from the user input
	 * 
	 * @return the project name
	 */
	public abstract String getProjectName();

	/**
	 * This method sets a new project name. 
	 * Implementers must implement this method 
	 * to pass the new project name to their GUI
	 * components.
	 * 
	 * @param projectName the new project name
	 */
	public abstract void setProjectName(String projectName);

	/**
	 * Get project Properties values.
	 * 
	 * @return {@code HashMap<String, String>} with properties
	 */
	public abstract HashMap<String, String> getProjectProperties();


	/**
	 * An interface that is implemented by a component
	 * that wants to know when and what project name
	 * changes.
	 */
	public interface ChangeProjectNameHandler {

		/**
		 * Sets {@code projectName} to the new project name
		 * 
		 * @param projectName the new project name
		 */
		public void handleProjectChanged(String projectName);
	}
}
