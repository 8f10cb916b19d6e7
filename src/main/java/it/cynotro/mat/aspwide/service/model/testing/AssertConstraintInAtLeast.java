/*
 * Adds no members; the class alone marks this ConstraintAssertion variant.
 */
package it.cynotro.mat.aspwide.service.model.testing;

public class AssertConstraintInAtLeast extends ConstraintAssertion {

}
