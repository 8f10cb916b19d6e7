/*
 * Stores two given readers and a writer into fields inherited from DLVInvocationImpl, so that the
 * inherited code reads and writes through streams the caller supplies.
 */
package it.cynotro.mat.aspide.closed.external.connector;

import it.cynotro.mat.wrapper.DLVInvocationImpl;

import java.io.BufferedReader;
import java.io.PrintWriter;

/**
 * This class is a bridge for the DLVInvocationImpl class
 * 
 * 
 */
public class DLVResultBuilder extends
        DLVInvocationImpl {

    public DLVResultBuilder(BufferedReader inputReader,
            BufferedReader errorReader, PrintWriter outputWriter) {
        this.inputReader = inputReader;
        this.errorReader = errorReader;
        this.outputWriter = outputWriter;
    }

}
