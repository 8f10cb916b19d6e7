package it.cynotro.mat.aspwide.service.model.testing;

/**
 * Abstract root of the assertion classes. It declares no members.
 */
public abstract class Assertion {

}
