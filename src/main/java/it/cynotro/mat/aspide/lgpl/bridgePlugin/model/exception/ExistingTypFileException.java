package it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception;

/**
 *         Exception launched when a typ already exists in the associated
 *         project
 */
public class ExistingTypFileException extends Exception
{

    /**
     * Only a fixed message. The duplicate file is not identified.
     */
    public ExistingTypFileException()
    {
        super("The typ file is already stored in the project");
    }
}
