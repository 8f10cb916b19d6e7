package it.cynotro.mat.aspide.lgpl.plugin.interfaces;

import it.cynotro.mat.wrapper.DLVInvocationHandler;

import java.util.List;

/**
 * This interface defines the required methods for a plugin which processes 
 * the output of one or multiple instances of DLV i.e. a method 
 * which process the results of the multiple DLV executions and display them 
 * in output tabs.
 * <p>
 * In order to avoid blocking the GUI, at the end of the linking the method 
 * {@link #process()} is called in a separated 
 * Thread.
 * </p>
 */
public interface DLVOutput
{

	/**
	 * Returns the list of {@link DLVInvocationHandler} that have been 
	 * processed by the method {@link #process()}.
	 * 
	 * @return the list of {@link DLVInvocationHandler}
	 */
	public List<DLVInvocationHandler> getHandlers();
	
    /**
     * After the linking has finished this method will process all
     * the {@link DLVInvocationHandler}s which refers to an executed
     * DLV linking.
     * 
     * @see DLVInvocationHandler
     */
    public void process();
    
    /**
     * After all DLV instances have finished their execution 
     * AspIDE will call this method in the {@link DLVOutput} Thread.
     */
    public void notifySolverExecutionFinished();
}
