/*
 * Tests the two static checks of ASPFileChecker. checkReducedASP returns null for a program it
 * accepts, or else the type that makes it too complex. checkInputSize returns null or a size band.
 * The cases also fix which verdict wins when a program has both disjunction and unstratified
 * negation.
 */
package dlv.dlvme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import dlv.dlvme.ASPFileChecker.ASPFactsSize;
import dlv.dlvme.ASPFileChecker.ASPType;

import org.junit.Test;

/**
 * The checks by which the small-device runner refuses a program that is too complex.
 */
public class ASPFileCheckerTest {

	/**
	 * Builds n distinct one-line facts, p(0). to p(n-1)., so a count can sit exactly on a limit.
	 */
	static String facts(int n) {
		StringBuilder facts = new StringBuilder();
		for (int i = 0; i < n; i++)
			facts.append("p(" + i + ").\n");
		return facts.toString();
	}

	@Test
	public void refusesDisjunctionBeforeUnstratifiedNegation() throws Exception {
		assertNull(ASPFileChecker.checkReducedASP("q(X) :- p(X), not r(X).\nr(X) :- s(X).\nt(X) :- t(X), p(X)."));
		assertEquals(ASPType.DISJUNCTIVE, ASPFileChecker.checkReducedASP("a v b :- c."));
		assertEquals(ASPType.NOT_STRATIFIED, ASPFileChecker.checkReducedASP("a :- not b.\nb :- not a."));
		// An even negation cycle together with a disjunctive fact still gives DISJUNCTIVE, so
		// disjunction is reported first.
		assertEquals(ASPType.DISJUNCTIVE, ASPFileChecker.checkReducedASP("a :- not b.\nb :- not a.\nc v d."));
	}

	@Test
	public void countsOnlyFactsAgainstTheSizeLimits() throws Exception {
		// 100 facts and a rule give null, so rules are not counted and 100 is within the limit.
		// 101 to 500 facts fall in the first band and 501 in the second.
		assertNull(ASPFileChecker.checkInputSize(facts(100) + "q(X) :- p(X).\n"));
		assertEquals(ASPFactsSize.MORE_THAN_100, ASPFileChecker.checkInputSize(facts(101)));
		assertEquals(ASPFactsSize.MORE_THAN_100, ASPFileChecker.checkInputSize(facts(500)));
		assertEquals(ASPFactsSize.MORE_THAN_500, ASPFileChecker.checkInputSize(facts(501)));
	}
}
