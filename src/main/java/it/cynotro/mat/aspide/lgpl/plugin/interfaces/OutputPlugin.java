package it.cynotro.mat.aspide.lgpl.plugin.interfaces;

/**
 * Interface which defines the requirements of an
 * OutputPlugins. This plugin should receive
 * the OutputStream(s) produced during the execution
 * of some {@link SolverPlugin}s and process
 * them in a reasonable way.
 * <p>
 * An OutputPlugin is composed of three components:
 * a {@link SolverOutput}, a {@link ConsoleView}
 * and a {@link DLVOutput}.
 */
public interface OutputPlugin extends Plugin
{
	/**
	 * Returns an instance of a {@link SolverOutput}.
	 *<p>
	 * For more information see {@link SolverOutput}
	 *  
	 * @return the {@link SolverOutput} instance or null
	 */
	public SolverOutput getSolverOutput();
	
	/**
	 * Returns an instance of a {@link ConsoleView}.
	 * <p>
	 * For more information see {@link ConsoleView}
	 * 
	 * @return the {@link ConsoleView} instance or null
	 */
	public ConsoleView getConsoleView();
	
	/**
	 * Returns an instance of a {@link DLVOutput}.
	 * <p>
	 * For more information see {@link DLVOutput}
	 * 
	 * @return the {@link DLVOutput} or null
	 */
	public DLVOutput getDLVOutput();
	
	/**
	 * This method is called by the aspIDE instance when the user
	 * stops the execution of all the DLV instances.
	 * In this case the plugin should stop every 
	 * current processing of the DLV outputs.
	 */
	public void kill();
}
