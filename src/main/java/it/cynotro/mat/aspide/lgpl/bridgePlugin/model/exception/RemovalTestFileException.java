package it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception;

/**
 *         Exception launched when the Test file is impossible to remove
 */
public class RemovalTestFileException extends RemovalStorageSupportException
{

    /**
     * Only this fixed message. No constructor takes a custom one.
     */
    public RemovalTestFileException()
    {
        super("Could not remove the Test File");
    }
}
