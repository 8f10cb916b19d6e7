package it.cynotro.mat.aspide.lgpl.plugin.interfaces;

import java.io.OutputStream;

/**
 * Interface for a OutputPlugin component which is able
 * of processing a standard and error output stream in
 * a graphical way.
 * <p>
 * In order to avoid blocking the GUI, at the end of a linking the method
 * {@link #process(OutputStream)} is called in a separated Thread.
 */
public interface ConsoleView {
	
	/*
	 * Note: shouldGetResultsOnExecutionFinished should be invoked during
	 * the normal plugin lifecycle in AspIDE i.e. after invoking the plugin
	 * methods getSolverOuput, getConsoleView, getDlvOutput.
	 */
	
	/**
	 * Informs the aspIDEInstance that the {@link ConsoleView} wants to be notified
	 * of the termination of the execution of the solver. In that case after the
	 * solver script has terminated the method {@link #process(OutputStream)} will
	 * be invoked with the OutputStream of the solver as parameter.
	 * <p>
	 * If the method returns <code>false</code> the solverOuput
	 * (and console) is being printed in real time.
	 * <p>
	 * If the method returns <code>true</code> the solverOuput (and console) is NOT
	 * being printed in real time. When the execution is finished the
	 * {@link #process(OutputStream)} is called in a different Thread.
	 * 
	 * @return <code>true</code> if the {@link ConsoleView} wants to get results on
	 * execution finished, <code>false</code> otherwise (the results are displayed in
	 * real time).
	 */
	boolean shouldGetResultsOnExecutionFinished();
	
	/**
	 * If the method {@link #shouldGetResultsOnExecutionFinished()} return <code>true</code>
	 * after the linking finishes the AspIDE instance will call this method in a different
	 * Thread. A plugin developer should use the method to display the results of the
	 * console.
	 * 
	 * @param o the DLV execution OutputStream.
	 */
	void process(OutputStream o);
}
