package it.cynotro.mat.aspide.closed.gui.testing;

import it.cynotro.mat.asp.testing.Assert;
import it.cynotro.mat.asp.testing.execution.AssertFailureMotivation;

import java.util.IdentityHashMap;

/**
 * A container for assert that contains additional useful information about
 * the @link{Assert} class, it also provides a list of assertions that fails
 * and the specific fail motivation for every assert
 *
 */

public class AssertInfoContainer {

	/**
	 * Stays null after the empty constructor until setAssertInfo is called.
	 */
	AssertInfo assertInfo = null;
	/**
	 * Keys by reference identity, so two equal but distinct Assert objects get separate entries.
	 */
	IdentityHashMap<Assert, AssertFailureMotivation> failedAsserts = new IdentityHashMap<Assert, AssertFailureMotivation>();

	public AssertInfoContainer(AssertInfo assertInfo) {
		this.assertInfo = assertInfo;
	}

    /**
	 * Empty constructor
	 */
	public AssertInfoContainer() {
	}

	/**
	 * Gets the assert info.
	 *
	 * @return the assert info
	 */
	public AssertInfo getAssertInfo() {
		return assertInfo;
	}

	/**
	 * Sets the assert info.
	 *
	 * @param assertInfo the new assert info
	 */
	public void setAssertInfo(AssertInfo assertInfo) {
		this.assertInfo = assertInfo;
	}

	/**
	 * Gets the failed asserts.
	 *
	 * @return the failed asserts
	 */
	public IdentityHashMap<Assert, AssertFailureMotivation> getFailedAsserts() {
		// Returns the live map, so callers adding entries change this container directly.
		return failedAsserts;
	}

	/**
	 * Sets the failed asserts.
	 *
	 * @param failedAsserts the failed asserts (a map between every assert and its failure motivation)
	 */
	public void setFailedAsserts(
			IdentityHashMap<Assert, AssertFailureMotivation> failedAsserts) {
		this.failedAsserts = failedAsserts;
	}

}
