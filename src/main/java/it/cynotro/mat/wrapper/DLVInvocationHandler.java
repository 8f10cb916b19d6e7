package it.cynotro.mat.wrapper;

/**
 * What can be subscribed to a DLVInvocation to hear of its results.
 */
public interface DLVInvocationHandler {

}
