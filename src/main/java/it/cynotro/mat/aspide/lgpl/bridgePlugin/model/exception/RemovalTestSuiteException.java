package it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception;

/**
 *         Exception launched when the Test Suite is impossible to remove
 */
public class RemovalTestSuiteException extends RemovalStorageSupportException
{

    /**
     * Only this fixed message. No constructor takes a custom one.
     */
    public RemovalTestSuiteException()
    {
        super("Could not remove the Test Suite");
    }
}
