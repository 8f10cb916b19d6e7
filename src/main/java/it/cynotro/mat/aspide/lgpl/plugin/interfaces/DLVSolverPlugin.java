package it.cynotro.mat.aspide.lgpl.plugin.interfaces;

import it.cynotro.mat.wrapper.DLVInvocation;

/**
 * Interface for a SolverPlugin component which is able to execute
 * DLV. 
 */
public interface DLVSolverPlugin extends SolverPlugin
{
    
    /**
     * Returns the DLV invocation to be executed.
     * 
     * @param invocationName
     *            an optional invocation name, may be null
     * @return the invocation
     */
    public DLVInvocation getDLVInvocation(String invocationName);
    
}
