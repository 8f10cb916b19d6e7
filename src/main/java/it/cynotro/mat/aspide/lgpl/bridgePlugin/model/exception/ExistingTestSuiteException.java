package it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception;

/**
 *         Exception launched when a Test Suite already exists in the
 *         associated project
 */
public class ExistingTestSuiteException extends Exception
{

    /**
     * Only a fixed message. The duplicate suite is not identified.
     */
    public ExistingTestSuiteException()
    {
        super("The Test Suite is already stored in the project");
    }
}
