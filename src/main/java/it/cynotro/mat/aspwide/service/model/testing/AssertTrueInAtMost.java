/*
 * Adds no members; the class alone marks this AtomAssertion variant.
 */
package it.cynotro.mat.aspwide.service.model.testing;

public class AssertTrueInAtMost extends AtomAssertion {

}
