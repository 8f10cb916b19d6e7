/*
 * Holds why an assert failed: a verbose message set at construction, and a short message that
 * stays null until setMessage is called.
 */
package it.cynotro.mat.asp.testing.execution;

public class AssertFailureMotivation {

    String shortMessage = null;

    String verboseMessage = null;

    public AssertFailureMotivation(String verboseMessage) {
        this.verboseMessage = verboseMessage;
    }

    public String getShortMessage() {
        return shortMessage;
    }

    public void setMessage(String message) {
        this.shortMessage = message;
    }

    public String getVerboseMessage() {
        return verboseMessage;
    }

    public void setVerboseMessage(String verboseMessage) {
        this.verboseMessage = verboseMessage;
    }

    /**
     * getFailedMotivation appends this object, so the verbose message is the text in the report.
     */
    @Override
    public String toString() {
        return verboseMessage;
    }
}
