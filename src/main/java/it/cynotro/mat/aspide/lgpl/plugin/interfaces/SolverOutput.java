package it.cynotro.mat.aspide.lgpl.plugin.interfaces;

import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.PluginException;

import java.io.InputStream;

/**
 * 
 * This interface is used to handle the output of an
 * external solver.
 *
 *
 */
public interface SolverOutput {

	/**
	 * This method is a callback called by the system to report the solver output 
	 * to the plugin. The method used to process the inputStream passed as a parameter 
	 * can be chosen from the plugin authors, who will be responsible 
	 * for the handling and correct closing of the passed inputStream.
	 * 
	 * @param is input Stream containing the solver output.
	 * @throws PluginException  on the input stream possible error.
	 */
	
	public void process(InputStream is) throws PluginException;
	
	/**
	 * This method is called in order to notify the end of the processing for the 
	 * given solver output. Thus, the method is called when there will be no more calls to process.
	 * 
	 */
	public void notifySolverExecutionFinished();
}
