package it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception;

/**
 *         Exception launched when a workflow file is impossible to be removed
 */
public class RemovalWorkflowFileException extends RemovalStorageSupportException
{

	/**
	 * Only this fixed message. No constructor takes a custom one.
	 */
	public RemovalWorkflowFileException()
	{
		super("Impossible to remove the Workflow File");
	}

}
