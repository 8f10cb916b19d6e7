package it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception;

/**
 *         Exception launched when the Test File was already inserted
 */
public class ExistingTestFileException extends Exception
{

    /**
     * Only a fixed message. The duplicate test file is not identified.
     */
    public ExistingTestFileException()
    {
        super("The test file is already stored in the project");
    }
}
