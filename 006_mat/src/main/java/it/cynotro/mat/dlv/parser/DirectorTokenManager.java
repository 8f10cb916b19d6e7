/*
 * Splits a JavaCharStream into tokens for the parser. getNextToken marks the start of a token and
 * first runs the literal matcher: the chain of jjMoveStringLiteralDfaN_0 methods, which reads one
 * character per method and keeps the literal kinds still possible as bits in two longs. When no
 * literal can continue, jjStopStringLiteralDfa_0 chooses a state, and jjMoveNfa_0 goes on matching
 * patterned tokens with a two-half state set. Both paths write into the shared fields
 * jjmatchedKind and jjmatchedPos and return how many characters they read, so getNextToken can
 * push back what lies past the match. Kinds flagged in jjtoToken become Token objects through
 * jjFillToken, and all other kinds are dropped and matching restarts; a stream must be supplied by
 * a constructor or ReInit first.
 */
package it.cynotro.mat.dlv.parser;

import java.io.PrintStream;

/**
 * Instances keep the state of one match in mutable fields (curChar, jjmatchedKind, jjmatchedPos,
 * the state set and round stamps) with no synchronization, so concurrent getNextToken calls on one
 * instance would interleave those fields.
 */
public class DirectorTokenManager implements DirectorConstants {
	
	/**
	 * Public, so callers may assign it directly as well as through setDebugStream; it defaults to
	 * System.out.
	 */
	public PrintStream debugStream = System.out;
	public void setDebugStream(PrintStream ds) { debugStream = ds; }
	/**
	 * Called when the literal matcher stops after reading pos+1 characters with the surviving
	 * candidates in active0, where bit k means kind k. It returns the automaton state from which
	 * jjMoveNfa_0 should resume: 20 and 22 continue kinds 36 and 37, and 34, 4 and 6 are partial
	 * states for short operators. It may also record a kind 36 or 37 fallback in jjmatchedKind and
	 * jjmatchedPos. A return of -1 leaves the automaton nothing to run.
	 */
	private final int jjStopStringLiteralDfa_0(int pos, long active0, long active1) {
		switch (pos) {
			case 0:
				// The mask covers bits 27, 42, 45, 46, 47 and 50, which are candidates begun by
				// lowercase first characters in jjMoveStringLiteralDfa0_0. Example: char 116
				// followed by a char that continues no literal stops here with bit 27, so one
				// character is recorded as kind 36 and state 20 may extend it.
				if ((active0 & 0x4e40008000000L) != 0L) {
					jjmatchedKind = 36;
					return 20;
				}
				if ((active0 & 0x89b000047c00000L) != 0L) {
					jjmatchedKind = 37;
					return 22;
				}
				// Bits 13 and 16 come from first char 60; returning 34 without touching
				// jjmatchedKind keeps the kind 13 already set in jjMoveStringLiteralDfa0_0.
				if ((active0 & 0x12000L) != 0L) {
					return 34;
				}
				// Bits 12 and 57 come from first char 58; state 4 lets a following 45 form kind
				// 11.
				if ((active0 & 0x200000000001000L) != 0L) {
					return 4;
				}
				// Bit 7 is the char-33 literal; state 6 lets a following 61 form kind 15.
				if ((active0 & 0x80L) != 0L) {
					return 6;
				}
				if ((active0 & 0x200L) != 0L) {
					return 20;
				}
				return -1;
			case 1:
				if ((active0 & 0x4e40008000000L) != 0L) {
					jjmatchedKind = 36;
					jjmatchedPos = 1;
					return 20;
				}
				if ((active0 & 0x89b000047c00000L) != 0L) {
					jjmatchedKind = 37;
					jjmatchedPos = 1;
					return 22;
				}
				return -1;
			case 2:
				// Bits 42, 45, 46 and 47 are candidates whose character at index 2 is code 32,
				// which state 20 cannot take. They therefore resume nothing and keep the two
				// characters already read as kind 36 ending at position 1. The guard leaves any
				// match already recorded at a later position alone.
				if ((active0 & 0xe40000000000L) != 0L) {
					if (jjmatchedPos < 1) {
						jjmatchedKind = 36;
						jjmatchedPos = 1;
					}
					return -1;
				}
				// Candidates whose first three characters still read as kind 36 text record a
				// three-character match and resume state 20 so a longer run can extend it.
				if ((active0 & 0x4000008000000L) != 0L) {
					jjmatchedKind = 36;
					jjmatchedPos = 2;
					return 20;
				}
				if ((active0 & 0x89a000047c00000L) != 0L) {
					jjmatchedKind = 37;
					jjmatchedPos = 2;
					return 22;
				}
				// Bit 48 also breaks at index 2 with a code 32, so its fallback is the
				// two-character prefix as kind 37.
				if ((active0 & 0x1000000000000L) != 0L) {
					if (jjmatchedPos < 1) {
						jjmatchedKind = 37;
						jjmatchedPos = 1;
					}
					return -1;
				}
				return -1;
			case 3:
				if ((active0 & 0x4000000000000L) != 0L) {
					jjmatchedKind = 36;
					jjmatchedPos = 3;
					return 20;
				}
				if ((active0 & 0xe40000000000L) != 0L) {
					if (jjmatchedPos < 1) {
						jjmatchedKind = 36;
						jjmatchedPos = 1;
					}
					return -1;
				}
				if ((active0 & 0x1000000000000L) != 0L) {
					if (jjmatchedPos < 1) {
						jjmatchedKind = 37;
						jjmatchedPos = 1;
					}
					return -1;
				}
				// Bit 27 was already completed and recorded by jjStartNfaWithStates_0 in
				// jjMoveStringLiteralDfa3_0, so only the resume state is returned.
				if ((active0 & 0x8000000L) != 0L) {
					return 20;
				}
				if ((active0 & 0x89a000047c00000L) != 0L) {
					jjmatchedKind = 37;
					jjmatchedPos = 3;
					return 22;
				}
				return -1;
			case 4:
				// Kinds 22 and 25 (bits 22 and 25) were completed by jjStartNfaWithStates_0 at
				// position 4, which recorded the match, so only state 22 is returned.
				if ((active0 & 0x2400000L) != 0L) {
					return 22;
				}
				if ((active0 & 0x4000000000000L) != 0L) {
					jjmatchedKind = 36;
					jjmatchedPos = 4;
					return 20;
				}
				if ((active0 & 0x12000045800000L) != 0L) {
					jjmatchedKind = 37;
					jjmatchedPos = 4;
					return 22;
				}
				if ((active0 & 0xe40000000000L) != 0L) {
					if (jjmatchedPos < 1) {
						jjmatchedKind = 36;
						jjmatchedPos = 1;
					}
					return -1;
				}
				// Bits 51 and 55 pass a code 32 at index 4 in jjMoveStringLiteralDfa4_0, so their
				// fallback is the four characters ending at position 3 as kind 37.
				if ((active0 & 0x88000000000000L) != 0L) {
					if (jjmatchedPos < 3) {
						jjmatchedKind = 37;
						jjmatchedPos = 3;
					}
					return -1;
				}
				if ((active0 & 0x1000000000000L) != 0L) {
					if (jjmatchedPos < 1) {
						jjmatchedKind = 37;
						jjmatchedPos = 1;
					}
					return -1;
				}
				return -1;
			case 5:
				// Kinds 23 and 24 were completed at position 5 through jjStartNfaWithStates_0,
				// which already recorded them.
				if ((active0 & 0x1800000L) != 0L) {
					return 22;
				}
				if ((active0 & 0xe40000000000L) != 0L) {
					if (jjmatchedPos < 1) {
						jjmatchedKind = 36;
						jjmatchedPos = 1;
					}
					return -1;
				}
				if ((active0 & 0x4000000000000L) != 0L) {
					jjmatchedKind = 36;
					jjmatchedPos = 5;
					return 20;
				}
				if ((active0 & 0x10000044000000L) != 0L) {
					jjmatchedKind = 37;
					jjmatchedPos = 5;
					return 22;
				}
				if ((active0 & 0x88000000000000L) != 0L) {
					if (jjmatchedPos < 3) {
						jjmatchedKind = 37;
						jjmatchedPos = 3;
					}
					return -1;
				}
				if ((active0 & 0x1000000000000L) != 0L) {
					if (jjmatchedPos < 1) {
						jjmatchedKind = 37;
						jjmatchedPos = 1;
					}
					return -1;
				}
				return -1;
			case 6:
				// Kinds 26 and 30 were completed at position 6 and recorded by
				// jjStartNfaWithStates_0.
				if ((active0 & 0x44000000L) != 0L) {
					return 22;
				}
				if ((active0 & 0xe40000000000L) != 0L) {
					if (jjmatchedPos < 1) {
						jjmatchedKind = 36;
						jjmatchedPos = 1;
					}
					return -1;
				}
				if ((active0 & 0x88000000000000L) != 0L) {
					if (jjmatchedPos < 3) {
						jjmatchedKind = 37;
						jjmatchedPos = 3;
					}
					return -1;
				}
				if ((active0 & 0x1000000000000L) != 0L) {
					if (jjmatchedPos < 1) {
						jjmatchedKind = 37;
						jjmatchedPos = 1;
					}
					return -1;
				}
				if ((active0 & 0x4000000000000L) != 0L) {
					jjmatchedKind = 36;
					jjmatchedPos = 6;
					return 20;
				}
				if ((active0 & 0x10000000000000L) != 0L) {
					jjmatchedKind = 37;
					jjmatchedPos = 6;
					return 22;
				}
				return -1;
			case 7:
				if ((active0 & 0x4000000000000L) != 0L) {
					jjmatchedKind = 36;
					jjmatchedPos = 7;
					return 20;
				}
				if ((active0 & 0xe40000000000L) != 0L) {
					if (jjmatchedPos < 1) {
						jjmatchedKind = 36;
						jjmatchedPos = 1;
					}
					return -1;
				}
				// Bit 52 passes a code 32 at index 7, so its fallback is the seven characters
				// ending at position 6.
				if ((active0 & 0x10000000000000L) != 0L) {
					if (jjmatchedPos < 6) {
						jjmatchedKind = 37;
						jjmatchedPos = 6;
					}
					return -1;
				}
				if ((active0 & 0x88000000000000L) != 0L) {
					if (jjmatchedPos < 3) {
						jjmatchedKind = 37;
						jjmatchedPos = 3;
					}
					return -1;
				}
				if ((active0 & 0x1000000000000L) != 0L) {
					if (jjmatchedPos < 1) {
						jjmatchedKind = 37;
						jjmatchedPos = 1;
					}
					return -1;
				}
				return -1;
			case 8:
				// From here on each surviving candidate has already passed a character that states
				// 20 and 22 cannot take, so each case only restores the matching prefix fallback
				// and resumes nothing.
				if ((active0 & 0xe40000000000L) != 0L) {
					if (jjmatchedPos < 1) {
						jjmatchedKind = 36;
						jjmatchedPos = 1;
					}
					return -1;
				}
				if ((active0 & 0x10000000000000L) != 0L) {
					if (jjmatchedPos < 6) {
						jjmatchedKind = 37;
						jjmatchedPos = 6;
					}
					return -1;
				}
				if ((active0 & 0x88000000000000L) != 0L) {
					if (jjmatchedPos < 3) {
						jjmatchedKind = 37;
						jjmatchedPos = 3;
					}
					return -1;
				}
				if ((active0 & 0x1000000000000L) != 0L) {
					if (jjmatchedPos < 1) {
						jjmatchedKind = 37;
						jjmatchedPos = 1;
					}
					return -1;
				}
				return -1;
			case 9:
				if ((active0 & 0xe40000000000L) != 0L) {
					if (jjmatchedPos < 1) {
						jjmatchedKind = 36;
						jjmatchedPos = 1;
					}
					return -1;
				}
				if ((active0 & 0x10000000000000L) != 0L) {
					if (jjmatchedPos < 6) {
						jjmatchedKind = 37;
						jjmatchedPos = 6;
					}
					return -1;
				}
				if ((active0 & 0x88000000000000L) != 0L) {
					if (jjmatchedPos < 3) {
						jjmatchedKind = 37;
						jjmatchedPos = 3;
					}
					return -1;
				}
				if ((active0 & 0x1000000000000L) != 0L) {
					if (jjmatchedPos < 1) {
						jjmatchedKind = 37;
						jjmatchedPos = 1;
					}
					return -1;
				}
				return -1;
			case 10:
				if ((active0 & 0xe40000000000L) != 0L) {
					if (jjmatchedPos < 1) {
						jjmatchedKind = 36;
						jjmatchedPos = 1;
					}
					return -1;
				}
				if ((active0 & 0x10000000000000L) != 0L) {
					if (jjmatchedPos < 6) {
						jjmatchedKind = 37;
						jjmatchedPos = 6;
					}
					return -1;
				}
				if ((active0 & 0x88000000000000L) != 0L) {
					if (jjmatchedPos < 3) {
						jjmatchedKind = 37;
						jjmatchedPos = 3;
					}
					return -1;
				}
				if ((active0 & 0x1000000000000L) != 0L) {
					if (jjmatchedPos < 1) {
						jjmatchedKind = 37;
						jjmatchedPos = 1;
					}
					return -1;
				}
				return -1;
			case 11:
				if ((active0 & 0xe40000000000L) != 0L) {
					if (jjmatchedPos < 1) {
						jjmatchedKind = 36;
						jjmatchedPos = 1;
					}
					return -1;
				}
				if ((active0 & 0x10000000000000L) != 0L) {
					if (jjmatchedPos < 6) {
						jjmatchedKind = 37;
						jjmatchedPos = 6;
					}
					return -1;
				}
				if ((active0 & 0x80000000000000L) != 0L) {
					if (jjmatchedPos < 3) {
						jjmatchedKind = 37;
						jjmatchedPos = 3;
					}
					return -1;
				}
				if ((active0 & 0x1000000000000L) != 0L) {
					if (jjmatchedPos < 1) {
						jjmatchedKind = 37;
						jjmatchedPos = 1;
					}
					return -1;
				}
				return -1;
			case 12:
				if ((active0 & 0xe40000000000L) != 0L) {
					if (jjmatchedPos < 1) {
						jjmatchedKind = 36;
						jjmatchedPos = 1;
					}
					return -1;
				}
				if ((active0 & 0x10000000000000L) != 0L) {
					if (jjmatchedPos < 6) {
						jjmatchedKind = 37;
						jjmatchedPos = 6;
					}
					return -1;
				}
				if ((active0 & 0x80000000000000L) != 0L) {
					if (jjmatchedPos < 3) {
						jjmatchedKind = 37;
						jjmatchedPos = 3;
					}
					return -1;
				}
				if ((active0 & 0x1000000000000L) != 0L) {
					if (jjmatchedPos < 1) {
						jjmatchedKind = 37;
						jjmatchedPos = 1;
					}
					return -1;
				}
				return -1;
			case 13:
				if ((active0 & 0xe40000000000L) != 0L) {
					if (jjmatchedPos < 1) {
						jjmatchedKind = 36;
						jjmatchedPos = 1;
					}
					return -1;
				}
				if ((active0 & 0x10000000000000L) != 0L) {
					if (jjmatchedPos < 6) {
						jjmatchedKind = 37;
						jjmatchedPos = 6;
					}
					return -1;
				}
				if ((active0 & 0x80000000000000L) != 0L) {
					if (jjmatchedPos < 3) {
						jjmatchedKind = 37;
						jjmatchedPos = 3;
					}
					return -1;
				}
				if ((active0 & 0x1000000000000L) != 0L) {
					if (jjmatchedPos < 1) {
						jjmatchedKind = 37;
						jjmatchedPos = 1;
					}
					return -1;
				}
				return -1;
			case 14:
				if ((active0 & 0xe40000000000L) != 0L) {
					if (jjmatchedPos < 1) {
						jjmatchedKind = 36;
						jjmatchedPos = 1;
					}
					return -1;
				}
				if ((active0 & 0x10000000000000L) != 0L) {
					if (jjmatchedPos < 6) {
						jjmatchedKind = 37;
						jjmatchedPos = 6;
					}
					return -1;
				}
				if ((active0 & 0x80000000000000L) != 0L) {
					if (jjmatchedPos < 3) {
						jjmatchedKind = 37;
						jjmatchedPos = 3;
					}
					return -1;
				}
				if ((active0 & 0x1000000000000L) != 0L) {
					if (jjmatchedPos < 1) {
						jjmatchedKind = 37;
						jjmatchedPos = 1;
					}
					return -1;
				}
				return -1;
			case 15:
				if ((active0 & 0xa40000000000L) != 0L) {
					if (jjmatchedPos < 1) {
						jjmatchedKind = 36;
						jjmatchedPos = 1;
					}
					return -1;
				}
				if ((active0 & 0x10000000000000L) != 0L) {
					if (jjmatchedPos < 6) {
						jjmatchedKind = 37;
						jjmatchedPos = 6;
					}
					return -1;
				}
				if ((active0 & 0x80000000000000L) != 0L) {
					if (jjmatchedPos < 3) {
						jjmatchedKind = 37;
						jjmatchedPos = 3;
					}
					return -1;
				}
				if ((active0 & 0x1000000000000L) != 0L) {
					if (jjmatchedPos < 1) {
						jjmatchedKind = 37;
						jjmatchedPos = 1;
					}
					return -1;
				}
				return -1;
			case 16:
				if ((active0 & 0xa40000000000L) != 0L) {
					if (jjmatchedPos < 1) {
						jjmatchedKind = 36;
						jjmatchedPos = 1;
					}
					return -1;
				}
				if ((active0 & 0x10000000000000L) != 0L) {
					if (jjmatchedPos < 6) {
						jjmatchedKind = 37;
						jjmatchedPos = 6;
					}
					return -1;
				}
				if ((active0 & 0x80000000000000L) != 0L) {
					if (jjmatchedPos < 3) {
						jjmatchedKind = 37;
						jjmatchedPos = 3;
					}
					return -1;
				}
				if ((active0 & 0x1000000000000L) != 0L) {
					if (jjmatchedPos < 1) {
						jjmatchedKind = 37;
						jjmatchedPos = 1;
					}
					return -1;
				}
				return -1;
			case 17:
				if ((active0 & 0x240000000000L) != 0L) {
					if (jjmatchedPos < 1) {
						jjmatchedKind = 36;
						jjmatchedPos = 1;
					}
					return -1;
				}
				if ((active0 & 0x10000000000000L) != 0L) {
					if (jjmatchedPos < 6) {
						jjmatchedKind = 37;
						jjmatchedPos = 6;
					}
					return -1;
				}
				if ((active0 & 0x80000000000000L) != 0L) {
					if (jjmatchedPos < 3) {
						jjmatchedKind = 37;
						jjmatchedPos = 3;
					}
					return -1;
				}
				if ((active0 & 0x1000000000000L) != 0L) {
					if (jjmatchedPos < 1) {
						jjmatchedKind = 37;
						jjmatchedPos = 1;
					}
					return -1;
				}
				return -1;
			case 18:
				if ((active0 & 0x240000000000L) != 0L) {
					if (jjmatchedPos < 1) {
						jjmatchedKind = 36;
						jjmatchedPos = 1;
					}
					return -1;
				}
				if ((active0 & 0x10000000000000L) != 0L) {
					if (jjmatchedPos < 6) {
						jjmatchedKind = 37;
						jjmatchedPos = 6;
					}
					return -1;
				}
				if ((active0 & 0x80000000000000L) != 0L) {
					if (jjmatchedPos < 3) {
						jjmatchedKind = 37;
						jjmatchedPos = 3;
					}
					return -1;
				}
				if ((active0 & 0x1000000000000L) != 0L) {
					if (jjmatchedPos < 1) {
						jjmatchedKind = 37;
						jjmatchedPos = 1;
					}
					return -1;
				}
				return -1;
			case 19:
				if ((active0 & 0x10000000000000L) != 0L) {
					if (jjmatchedPos < 6) {
						jjmatchedKind = 37;
						jjmatchedPos = 6;
					}
					return -1;
				}
				if ((active0 & 0x80000000000000L) != 0L) {
					if (jjmatchedPos < 3) {
						jjmatchedKind = 37;
						jjmatchedPos = 3;
					}
					return -1;
				}
				if ((active0 & 0x1000000000000L) != 0L) {
					if (jjmatchedPos < 1) {
						jjmatchedKind = 37;
						jjmatchedPos = 1;
					}
					return -1;
				}
				return -1;
			case 20:
				if ((active0 & 0x10000000000000L) != 0L) {
					if (jjmatchedPos < 6) {
						jjmatchedKind = 37;
						jjmatchedPos = 6;
					}
					return -1;
				}
				if ((active0 & 0x80000000000000L) != 0L) {
					if (jjmatchedPos < 3) {
						jjmatchedKind = 37;
						jjmatchedPos = 3;
					}
					return -1;
				}
				if ((active0 & 0x1000000000000L) != 0L) {
					if (jjmatchedPos < 1) {
						jjmatchedKind = 37;
						jjmatchedPos = 1;
					}
					return -1;
				}
				return -1;
			case 21:
				if ((active0 & 0x10000000000000L) != 0L) {
					if (jjmatchedPos < 6) {
						jjmatchedKind = 37;
						jjmatchedPos = 6;
					}
					return -1;
				}
				if ((active0 & 0x80000000000000L) != 0L) {
					if (jjmatchedPos < 3) {
						jjmatchedKind = 37;
						jjmatchedPos = 3;
					}
					return -1;
				}
				if ((active0 & 0x1000000000000L) != 0L) {
					if (jjmatchedPos < 1) {
						jjmatchedKind = 37;
						jjmatchedPos = 1;
					}
					return -1;
				}
				return -1;
			case 22:
				if ((active0 & 0x10000000000000L) != 0L) {
					if (jjmatchedPos < 6) {
						jjmatchedKind = 37;
						jjmatchedPos = 6;
					}
					return -1;
				}
				if ((active0 & 0x80000000000000L) != 0L) {
					if (jjmatchedPos < 3) {
						jjmatchedKind = 37;
						jjmatchedPos = 3;
					}
					return -1;
				}
				return -1;
			case 23:
				if ((active0 & 0x10000000000000L) != 0L) {
					if (jjmatchedPos < 6) {
						jjmatchedKind = 37;
						jjmatchedPos = 6;
					}
					return -1;
				}
				if ((active0 & 0x80000000000000L) != 0L) {
					if (jjmatchedPos < 3) {
						jjmatchedKind = 37;
						jjmatchedPos = 3;
					}
					return -1;
				}
				return -1;
			case 24:
				if ((active0 & 0x10000000000000L) != 0L) {
					if (jjmatchedPos < 6) {
						jjmatchedKind = 37;
						jjmatchedPos = 6;
					}
					return -1;
				}
				return -1;
			case 25:
				if ((active0 & 0x10000000000000L) != 0L) {
					if (jjmatchedPos < 6) {
						jjmatchedKind = 37;
						jjmatchedPos = 6;
					}
					return -1;
				}
				return -1;
			case 26:
				if ((active0 & 0x10000000000000L) != 0L) {
					if (jjmatchedPos < 6) {
						jjmatchedKind = 37;
						jjmatchedPos = 6;
					}
					return -1;
				}
				return -1;
			case 27:
				if ((active0 & 0x10000000000000L) != 0L) {
					if (jjmatchedPos < 6) {
						jjmatchedKind = 37;
						jjmatchedPos = 6;
					}
					return -1;
				}
				return -1;
			case 28:
				if ((active0 & 0x10000000000000L) != 0L) {
					if (jjmatchedPos < 6) {
						jjmatchedKind = 37;
						jjmatchedPos = 6;
					}
					return -1;
				}
				return -1;
			case 29:
				if ((active0 & 0x10000000000000L) != 0L) {
					if (jjmatchedPos < 6) {
						jjmatchedKind = 37;
						jjmatchedPos = 6;
					}
					return -1;
				}
				return -1;
			case 30:
				if ((active0 & 0x10000000000000L) != 0L) {
					if (jjmatchedPos < 6) {
						jjmatchedKind = 37;
						jjmatchedPos = 6;
					}
					return -1;
				}
				return -1;
			case 31:
				if ((active0 & 0x10000000000000L) != 0L) {
					if (jjmatchedPos < 6) {
						jjmatchedKind = 37;
						jjmatchedPos = 6;
					}
					return -1;
				}
				return -1;
			case 32:
				if ((active0 & 0x10000000000000L) != 0L) {
					if (jjmatchedPos < 6) {
						jjmatchedKind = 37;
						jjmatchedPos = 6;
					}
					return -1;
				}
				return -1;
			// The literal chain reaches position 32 at most, in jjMoveStringLiteralDfa33_0, so
			// larger positions fall here.
			default :
				return -1;
		}
	}
	/**
	 * The char in curChar sits at index pos+1, one past the last literal character accepted. With
	 * a start state of -1, jjMoveNfa_0 takes no transition and returns pos+2, so getNextToken
	 * backs up to whatever jjmatchedPos holds.
	 */
	private final int jjStartNfa_0(int pos, long active0, long active1) {
		return jjMoveNfa_0(jjStopStringLiteralDfa_0(pos, active0, active1), pos + 1);
	}
	/**
	 * A literal ends exactly at index pos. The return value pos+1 equals the characters read, so
	 * getNextToken has nothing to push back; for example jjStopAtPos(1, 16) returns 2.
	 */
	private int jjStopAtPos(int pos, int kind) {
		jjmatchedKind = kind;
		jjmatchedPos = pos;
		return pos + 1;
	}
	/**
	 * Dispatches on the first character, which BeginToken has already placed in curChar. There are
	 * three outcomes: a fixed one-character token through jjStopAtPos; a prefix of longer
	 * literals, where jjmatchedKind is preset if the character alone is a token and the candidate
	 * bits are passed on; or the automaton from state 0. Example: char 60 presets kind 13 and
	 * passes bit 16; if the next char is 61, jjMoveStringLiteralDfa1_0 returns jjStopAtPos(1, 16).
	 */
	private int jjMoveStringLiteralDfa0_0() {
		switch (curChar) {
			// Codes 9, 10, 13, 32 and 94 give kinds 3, 4, 2, 1 and 5, none of which is flagged in
			// jjtoToken, so getNextToken discards them and starts over.
			case 9:
				return jjStopAtPos(0, 3);
			case 10:
				return jjStopAtPos(0, 4);
			case 13:
				return jjStopAtPos(0, 2);
			case 32:
				return jjStopAtPos(0, 1);
			case 33:
				// Kind 7 is recorded at position 0, but state 6 may extend it: a following 61
				// makes the automaton record kind 15 at position 1, which overwrites the shorter
				// match.
				return jjStartNfaWithStates_0(0, 7, 6);
			case 35:
				// Kind 63 is the one-character fallback; active1 0x3f holds bits 0 to 5, which are
				// kinds 64 to 69.
				jjmatchedKind = 63;
				return jjMoveStringLiteralDfa1_0(0x0L, 0x3fL);
			case 40:
				return jjStopAtPos(0, 60);
			case 41:
				jjmatchedKind = 62;
				return jjMoveStringLiteralDfa1_0(0x2000000000000000L, 0x0L);
			case 42:
				jjmatchedKind = 71;
				return jjMoveStringLiteralDfa1_0(0x0L, 0x100L);
			case 43:
				jjmatchedKind = 70;
				return jjMoveStringLiteralDfa1_0(0x0L, 0x200L);
			case 44:
				jjmatchedKind = 41;
				return jjMoveStringLiteralDfa1_0(0x80000000000L, 0x0L);
			case 46:
				jjmatchedKind = 44;
				return jjMoveStringLiteralDfa1_0(0x0L, 0x400L);
			case 58:
				jjmatchedKind = 57;
				return jjMoveStringLiteralDfa1_0(0x1000L, 0x0L);
			case 60:
				jjmatchedKind = 13;
				return jjMoveStringLiteralDfa1_0(0x10000L, 0x0L);
			case 62:
				jjmatchedKind = 14;
				return jjMoveStringLiteralDfa1_0(0x20000L, 0x0L);
			case 63:
				return jjStopAtPos(0, 19);
			case 64:
				jjmatchedKind = 20;
				return jjMoveStringLiteralDfa1_0(0x20000000L, 0x0L);
			case 66:
				// These first characters are not tokens by themselves, so nothing is preset; if
				// their literals fail, jjStopStringLiteralDfa_0 supplies the kind 36 or 37
				// fallback.
				return jjMoveStringLiteralDfa1_0(0x8000000000000L, 0x0L);
			case 67:
				return jjMoveStringLiteralDfa1_0(0x890000002000000L, 0x0L);
			case 78:
				return jjMoveStringLiteralDfa1_0(0x1000000000000L, 0x0L);
			case 79:
				return jjMoveStringLiteralDfa1_0(0x40000000L, 0x0L);
			case 81:
				return jjMoveStringLiteralDfa1_0(0x2000004000000L, 0x0L);
			case 85:
				return jjMoveStringLiteralDfa1_0(0x1c00000L, 0x0L);
			case 91:
				return jjStopAtPos(0, 56);
			case 93:
				return jjStopAtPos(0, 58);
			case 94:
				return jjStopAtPos(0, 5);
			case 105:
				return jjMoveStringLiteralDfa1_0(0xe40000000000L, 0x0L);
			case 114:
				return jjMoveStringLiteralDfa1_0(0x4000000000000L, 0x0L);
			case 116:
				return jjMoveStringLiteralDfa1_0(0x8000000L, 0x0L);
			case 118:
				// Kind 9 is recorded for the single character, and state 20 lets a longer run of
				// kind 36 characters overwrite it, so the longer text wins.
				return jjStartNfaWithStates_0(0, 9, 20);
			case 123:
				return jjStopAtPos(0, 53);
			case 125:
				return jjStopAtPos(0, 54);
			default :
				// Any first character without a case goes to the automaton at position 0 from
				// start state 0.
				return jjMoveNfa_0(0, 0);
		}
	}
	/**
	 * Reads the second character. If the stream ends, the stop function is called only for its
	 * effect on jjmatchedKind and jjmatchedPos, and 1 is returned because one character was read.
	 */
	private int jjMoveStringLiteralDfa1_0(long active0, long active1) {
		try { curChar = input_stream.readChar(); }
		catch(java.io.IOException e) {
			jjStopStringLiteralDfa_0(0, active0, active1);
			return 1;
		}
		switch (curChar) {
			case 46:
				// Kind 74 is bit 10 of active1 (64 + 10), and it was set only after a first char
				// 46.
				if ((active1 & 0x400L) != 0L)
					return jjStopAtPos(1, 74);
				break;
			case 61:
				// Each test matches a different first character (60, 62, 42 or 43), so at most one
				// fires. Otherwise only the kind 61 candidate from first char 41 can continue past
				// a 61.
				if ((active0 & 0x10000L) != 0L)
					return jjStopAtPos(1, 16);
				else if ((active0 & 0x20000L) != 0L)
					return jjStopAtPos(1, 17);
				else if ((active1 & 0x100L) != 0L)
					return jjStopAtPos(1, 72);
				else if ((active1 & 0x200L) != 0L)
					return jjStopAtPos(1, 73);
				return jjMoveStringLiteralDfa2_0(active0, 0x2000000000000000L, active1, 0L);
			case 79:
				return jjMoveStringLiteralDfa2_0(active0, 0x800000002000000L, active1, 0L);
			case 80:
				return jjMoveStringLiteralDfa2_0(active0, 0x40000000L, active1, 0L);
			case 82:
				return jjMoveStringLiteralDfa2_0(active0, 0x1000000L, active1, 0L);
			case 84:
				return jjMoveStringLiteralDfa2_0(active0, 0x800000L, active1, 0L);
			case 95:
				return jjMoveStringLiteralDfa2_0(active0, 0x4400000L, active1, 0L);
			case 99:
				// Bits of active1 narrow kinds 64 to 69 one character at a time: here 0x10 keeps
				// kind 68 only.
				return jjMoveStringLiteralDfa2_0(active0, 0L, active1, 0x10L);
			case 101:
				return jjMoveStringLiteralDfa2_0(active0, 0xc080000000000L, active1, 0x22L);
			case 105:
				return jjMoveStringLiteralDfa2_0(active0, 0L, active1, 0x9L);
			case 109:
				return jjMoveStringLiteralDfa2_0(active0, 0L, active1, 0x4L);
			case 111:
				return jjMoveStringLiteralDfa2_0(active0, 0x81000000000000L, active1, 0L);
			case 115:
				return jjMoveStringLiteralDfa2_0(active0, 0xe40020000000L, active1, 0L);
			case 117:
				return jjMoveStringLiteralDfa2_0(active0, 0x12000000000000L, active1, 0L);
			case 121:
				return jjMoveStringLiteralDfa2_0(active0, 0x8000000L, active1, 0L);
			case 126:
				if ((active0 & 0x1000L) != 0L)
					return jjStopAtPos(1, 12);
				break;
			default :
				break;
		}
		// No candidate accepts this character, so the automaton resumes as if index 0 were the
		// last literal character.
		return jjStartNfa_0(0, active0, active1);
	}
	/**
	 * Each later step first intersects the candidates this character allows with those alive
	 * before. Example: after chars 35 and 101, old1 is 0x3f and active1 is 0x22, so kinds 65 and
	 * 69 survive. An empty intersection means the previous character matched no candidate, and the
	 * automaton takes over at the previous position with the old set.
	 */
	private int jjMoveStringLiteralDfa2_0(long old0, long active0, long old1, long active1) {
		if (((active0 &= old0) | (active1 &= old1)) == 0L)
			return jjStartNfa_0(0, old0, old1); 
		try { curChar = input_stream.readChar(); }
		catch(java.io.IOException e) {
			jjStopStringLiteralDfa_0(1, active0, active1);
			return 2;
		}
		switch (curChar) {
			// 0x1e40000000000 is bits 42, 45, 46, 47 and 48, the candidates that continue with a
			// code 32 at index 2; the stop function gives them the prefix fallbacks.
			case 32:
				return jjMoveStringLiteralDfa3_0(active0, 0x1e40000000000L, active1, 0L);
			case 40:
				// Completes kind 61 after the characters 41 and 61.
				if ((active0 & 0x2000000000000000L) != 0L)
					return jjStopAtPos(2, 61);
				break;
			case 67:
				return jjMoveStringLiteralDfa3_0(active0, 0x4000000L, active1, 0L);
			case 73:
				return jjMoveStringLiteralDfa3_0(active0, 0x400000L, active1, 0L);
			case 78:
				return jjMoveStringLiteralDfa3_0(active0, 0x2000000L, active1, 0L);
			case 83:
				return jjMoveStringLiteralDfa3_0(active0, 0x800000000000000L, active1, 0L);
			case 84:
				return jjMoveStringLiteralDfa3_0(active0, 0x40000000L, active1, 0L);
			case 95:
				return jjMoveStringLiteralDfa3_0(active0, 0x1800000L, active1, 0L);
			case 97:
				return jjMoveStringLiteralDfa3_0(active0, 0L, active1, 0x4L);
			case 99:
				return jjMoveStringLiteralDfa3_0(active0, 0x20000000L, active1, 0L);
			case 101:
				return jjMoveStringLiteralDfa3_0(active0, 0x2000000000000L, active1, 0L);
			case 109:
				return jjMoveStringLiteralDfa3_0(active0, 0L, active1, 0x1L);
			case 110:
				return jjMoveStringLiteralDfa3_0(active0, 0L, active1, 0x8L);
			case 111:
				return jjMoveStringLiteralDfa3_0(active0, 0L, active1, 0x10L);
			case 112:
				return jjMoveStringLiteralDfa3_0(active0, 0x4000008000000L, active1, 0L);
			case 114:
				return jjMoveStringLiteralDfa3_0(active0, 0x10000000000000L, active1, 0L);
			case 115:
				return jjMoveStringLiteralDfa3_0(active0, 0x88000000000000L, active1, 0L);
			case 118:
				return jjMoveStringLiteralDfa3_0(active0, 0x80000000000L, active1, 0L);
			case 120:
				return jjMoveStringLiteralDfa3_0(active0, 0L, active1, 0x22L);
			default :
				break;
		}
		return jjStartNfa_0(1, active0, active1);
	}
	/**
	 * Fourth character; the same intersection and end-of-input rules apply, with 3 returned at end
	 * of input.
	 */
	private int jjMoveStringLiteralDfa3_0(long old0, long active0, long old1, long active1) {
		if (((active0 &= old0) | (active1 &= old1)) == 0L)
			return jjStartNfa_0(1, old0, old1); 
		try { curChar = input_stream.readChar(); }
		catch(java.io.IOException e) {
			jjStopStringLiteralDfa_0(2, active0, active1);
			return 3;
		}
		switch (curChar) {
			case 73:
				return jjMoveStringLiteralDfa4_0(active0, 0x41800000L, active1, 0L);
			case 78:
				return jjMoveStringLiteralDfa4_0(active0, 0x400000L, active1, 0L);
			case 79:
				return jjMoveStringLiteralDfa4_0(active0, 0x4000000L, active1, 0L);
			case 83:
				return jjMoveStringLiteralDfa4_0(active0, 0x2000000L, active1, 0L);
			case 84:
				return jjMoveStringLiteralDfa4_0(active0, 0x800000000000000L, active1, 0L);
			case 98:
				return jjMoveStringLiteralDfa4_0(active0, 0xc00000000000L, active1, 0L);
			case 99:
				return jjMoveStringLiteralDfa4_0(active0, 0x240000000000L, active1, 0x8L);
			case 101:
				// Kind 27 is completed but handed to state 20, so if more identifier characters
				// follow, the longer kind 36 run replaces it.
				if ((active0 & 0x8000000L) != 0L)
					return jjStartNfaWithStates_0(3, 27, 20);
				break;
			case 104:
				return jjMoveStringLiteralDfa4_0(active0, 0x20000000L, active1, 0L);
			case 105:
				return jjMoveStringLiteralDfa4_0(active0, 0x80000000000L, active1, 0x20L);
			case 108:
				return jjMoveStringLiteralDfa4_0(active0, 0x4000000000000L, active1, 0L);
			case 110:
				return jjMoveStringLiteralDfa4_0(active0, 0L, active1, 0x10L);
			case 112:
				return jjMoveStringLiteralDfa4_0(active0, 0L, active1, 0x3L);
			case 114:
				return jjMoveStringLiteralDfa4_0(active0, 0x12000000000000L, active1, 0L);
			case 115:
				return jjMoveStringLiteralDfa4_0(active0, 0x1000000000000L, active1, 0L);
			case 116:
				return jjMoveStringLiteralDfa4_0(active0, 0x88000000000000L, active1, 0L);
			case 120:
				return jjMoveStringLiteralDfa4_0(active0, 0L, active1, 0x4L);
			default :
				break;
		}
		return jjStartNfa_0(2, active0, active1);
	}
	/**
	 * Fifth character; returns 4 at end of input.
	 */
	private int jjMoveStringLiteralDfa4_0(long old0, long active0, long old1, long active1) {
		if (((active0 &= old0) | (active1 &= old1)) == 0L)
			return jjStartNfa_0(2, old0, old1); 
		try { curChar = input_stream.readChar(); }
		catch(java.io.IOException e) {
			jjStopStringLiteralDfa_0(3, active0, active1);
			return 4;
		}
		switch (curChar) {
			case 32:
				// Bit 59 and bits 51 and 55 cannot both be alive here, because after first char 67
				// they split on the second character (79 versus 111), so this test only decides
				// between the two groups.
				if ((active0 & 0x800000000000000L) != 0L)
					return jjStopAtPos(4, 59);
				return jjMoveStringLiteralDfa5_0(active0, 0x88000000000000L, active1, 0L);
			case 77:
				return jjMoveStringLiteralDfa5_0(active0, 0x40000000L, active1, 0L);
			case 78:
				return jjMoveStringLiteralDfa5_0(active0, 0x5800000L, active1, 0L);
			case 84:
				// Kinds 22 and 25 end here but resume state 22, so a longer run of kind 37
				// characters takes precedence.
				if ((active0 & 0x400000L) != 0L)
					return jjStartNfaWithStates_0(4, 22, 22);
				else if ((active0 & 0x2000000L) != 0L)
					return jjStartNfaWithStates_0(4, 25, 22);
				break;
			case 97:
				return jjMoveStringLiteralDfa5_0(active0, 0x4240000000000L, active1, 0L);
			case 100:
				return jjMoveStringLiteralDfa5_0(active0, 0x80000000000L, active1, 0L);
			case 101:
				return jjMoveStringLiteralDfa5_0(active0, 0x10000020000000L, active1, 0L);
			case 105:
				return jjMoveStringLiteralDfa5_0(active0, 0L, active1, 0x4L);
			case 108:
				return jjMoveStringLiteralDfa5_0(active0, 0L, active1, 0x8L);
			case 111:
				return jjMoveStringLiteralDfa5_0(active0, 0L, active1, 0x3L);
			case 114:
				return jjMoveStringLiteralDfa5_0(active0, 0xc00000000000L, active1, 0L);
			case 115:
				return jjMoveStringLiteralDfa5_0(active0, 0L, active1, 0x30L);
			case 116:
				return jjMoveStringLiteralDfa5_0(active0, 0x1000000000000L, active1, 0L);
			case 121:
				return jjMoveStringLiteralDfa5_0(active0, 0x2000000000000L, active1, 0L);
			default :
				break;
		}
		return jjStartNfa_0(3, active0, active1);
	}
	/**
	 * Sixth character; returns 5 at end of input.
	 */
	private int jjMoveStringLiteralDfa5_0(long old0, long active0, long old1, long active1) {
		if (((active0 &= old0) | (active1 &= old1)) == 0L)
			return jjStartNfa_0(3, old0, old1); 
		try { curChar = input_stream.readChar(); }
		catch(java.io.IOException e) {
			jjStopStringLiteralDfa_0(4, active0, active1);
			return 5;
		}
		switch (curChar) {
			case 32:
				// Kind 49 ends with a code 32 at index 5.
				if ((active0 & 0x2000000000000L) != 0L)
					return jjStopAtPos(5, 49);
				break;
			case 40:
				return jjMoveStringLiteralDfa6_0(active0, 0x80000000000000L, active1, 0L);
			case 83:
				return jjMoveStringLiteralDfa6_0(active0, 0x4000000L, active1, 0L);
			case 84:
				// Kinds 23 and 24 end here and are handed to state 22 as in the previous step.
				if ((active0 & 0x800000L) != 0L)
					return jjStartNfaWithStates_0(5, 23, 22);
				else if ((active0 & 0x1000000L) != 0L)
					return jjStartNfaWithStates_0(5, 24, 22);
				break;
			case 85:
				return jjMoveStringLiteralDfa6_0(active0, 0x40000000L, active1, 0L);
			case 97:
				return jjMoveStringLiteralDfa6_0(active0, 0x1c00000000000L, active1, 0L);
			case 99:
				return jjMoveStringLiteralDfa6_0(active0, 0x4000000000000L, active1, 0L);
			case 101:
				return jjMoveStringLiteralDfa6_0(active0, 0x80000000000L, active1, 0L);
			case 109:
				return jjMoveStringLiteralDfa6_0(active0, 0x8000020000000L, active1, 0L);
			case 110:
				return jjMoveStringLiteralDfa6_0(active0, 0x10000000000000L, active1, 0x4L);
			case 114:
				return jjMoveStringLiteralDfa6_0(active0, 0L, active1, 0x3L);
			case 116:
				// Kind 68 ends here; otherwise only kind 69 (0x20 of active1) goes on.
				if ((active1 & 0x10L) != 0L)
					return jjStopAtPos(5, 68);
				return jjMoveStringLiteralDfa6_0(active0, 0L, active1, 0x20L);
			case 117:
				return jjMoveStringLiteralDfa6_0(active0, 0x240000000000L, active1, 0x8L);
			default :
				break;
		}
		return jjStartNfa_0(4, active0, active1);
	}
	/**
	 * Seventh character; returns 6 at end of input.
	 */
	private int jjMoveStringLiteralDfa6_0(long old0, long active0, long old1, long active1) {
		if (((active0 &= old0) | (active1 &= old1)) == 0L)
			return jjStartNfa_0(4, old0, old1); 
		try { curChar = input_stream.readChar(); }
		catch(java.io.IOException e) {
			jjStopStringLiteralDfa_0(5, active0, active1);
			return 6;
		}
		switch (curChar) {
			case 77:
				// Kind 30 completes, with state 22 allowed to extend it as kind 37.
				if ((active0 & 0x40000000L) != 0L)
					return jjStartNfaWithStates_0(6, 30, 22);
				break;
			case 84:
				if ((active0 & 0x4000000L) != 0L)
					return jjStartNfaWithStates_0(6, 26, 22);
				break;
			case 91:
				return jjMoveStringLiteralDfa7_0(active0, 0x80000000000000L, active1, 0L);
			case 97:
				return jjMoveStringLiteralDfa7_0(active0, 0x20000000L, active1, 0L);
			case 98:
				return jjMoveStringLiteralDfa7_0(active0, 0x1000000000000L, active1, 0L);
			case 100:
				return jjMoveStringLiteralDfa7_0(active0, 0L, active1, 0x8L);
			case 101:
				return jjMoveStringLiteralDfa7_0(active0, 0x4000000000000L, active1, 0L);
			case 110:
				return jjMoveStringLiteralDfa7_0(active0, 0x80000000000L, active1, 0L);
			case 111:
				return jjMoveStringLiteralDfa7_0(active0, 0x8000000000000L, active1, 0L);
			case 115:
				if ((active1 & 0x20L) != 0L)
					return jjStopAtPos(6, 69);
				break;
			case 116:
				// Kinds 64, 65 and 66 each end on a 116 at index 6; if none is alive, the active0
				// candidates continue.
				if ((active1 & 0x1L) != 0L)
					return jjStopAtPos(6, 64);
				else if ((active1 & 0x2L) != 0L)
					return jjStopAtPos(6, 65);
				else if ((active1 & 0x4L) != 0L)
					return jjStopAtPos(6, 66);
				return jjMoveStringLiteralDfa7_0(active0, 0x10240000000000L, active1, 0L);
			case 118:
				return jjMoveStringLiteralDfa7_0(active0, 0xc00000000000L, active1, 0L);
			default :
				break;
		}
		return jjStartNfa_0(5, active0, active1);
	}
	/**
	 * Eighth character; returns 7 at end of input.
	 */
	private int jjMoveStringLiteralDfa7_0(long old0, long active0, long old1, long active1) {
		if (((active0 &= old0) | (active1 &= old1)) == 0L)
			return jjStartNfa_0(5, old0, old1); 
		try { curChar = input_stream.readChar(); }
		catch(java.io.IOException e) {
			jjStopStringLiteralDfa_0(6, active0, active1);
			return 7;
		}
		switch (curChar) {
			case 32:
				// Kind 29 ends with a code 32 at index 7; otherwise bit 52 goes on past that
				// space.
				if ((active0 & 0x20000000L) != 0L)
					return jjStopAtPos(7, 29);
				return jjMoveStringLiteralDfa8_0(active0, 0x10000000000000L, active1, 0L);
			case 87:
				return jjMoveStringLiteralDfa8_0(active0, 0x80000000000000L, active1, 0L);
			case 99:
				return jjMoveStringLiteralDfa8_0(active0, 0x80000000000L, active1, 0L);
			case 100:
				return jjMoveStringLiteralDfa8_0(active0, 0x8000000000000L, active1, 0L);
			case 101:
				// Kind 67 ends here; otherwise the active0 candidates continue.
				if ((active1 & 0x8L) != 0L)
					return jjStopAtPos(7, 67);
				return jjMoveStringLiteralDfa8_0(active0, 0xc00000000000L, active1, 0L);
			case 105:
				return jjMoveStringLiteralDfa8_0(active0, 0x240000000000L, active1, 0L);
			case 108:
				return jjMoveStringLiteralDfa8_0(active0, 0x1000000000000L, active1, 0L);
			case 115:
				return jjMoveStringLiteralDfa8_0(active0, 0x4000000000000L, active1, 0L);
			default :
				break;
		}
		return jjStartNfa_0(6, active0, active1);
	}
	/**
	 * Ninth character. From this step on only active0 is carried, since the calls to later steps
	 * pass no active1.
	 */
	private int jjMoveStringLiteralDfa8_0(long old0, long active0, long old1, long active1) {
		if (((active0 &= old0) | (active1 &= old1)) == 0L)
			return jjStartNfa_0(6, old0, old1); 
		try { curChar = input_stream.readChar(); }
		catch(java.io.IOException e) {
			jjStopStringLiteralDfa_0(7, active0, 0L);
			return 8;
		}
		switch (curChar) {
			case 32:
				// Kind 50 ends with a code 32 at index 8.
				if ((active0 & 0x4000000000000L) != 0L)
					return jjStopAtPos(8, 50);
				break;
			case 101:
				return jjMoveStringLiteralDfa9_0(active0, 0x89080000000000L);
			case 108:
				return jjMoveStringLiteralDfa9_0(active0, 0xc00000000000L);
			case 109:
				return jjMoveStringLiteralDfa9_0(active0, 0x10000000000000L);
			case 111:
				return jjMoveStringLiteralDfa9_0(active0, 0x240000000000L);
			default :
				break;
		}
		return jjStartNfa_0(7, active0, 0L);
	}
	/**
	 * Tenth character; unlike earlier steps, an unmatched character returns straight from the
	 * default branch, which has the same effect as breaking to the fallback call.
	 */
	private int jjMoveStringLiteralDfa9_0(long old0, long active0) {
		if (((active0 &= old0)) == 0L)
			return jjStartNfa_0(7, old0, 0L); 
		try { curChar = input_stream.readChar(); }
		catch(java.io.IOException e) {
			jjStopStringLiteralDfa_0(8, active0, 0L);
			return 9;
		}
		switch (curChar) {
			case 32:
				return jjMoveStringLiteralDfa10_0(active0, 0x1000000000000L);
			case 100:
				return jjMoveStringLiteralDfa10_0(active0, 0x80000000000L);
			case 105:
				return jjMoveStringLiteralDfa10_0(active0, 0x80000000000000L);
			case 108:
				return jjMoveStringLiteralDfa10_0(active0, 0x8000000000000L);
			case 111:
				return jjMoveStringLiteralDfa10_0(active0, 0x10000000000000L);
			case 117:
				return jjMoveStringLiteralDfa10_0(active0, 0x240000000000L);
			case 121:
				return jjMoveStringLiteralDfa10_0(active0, 0xc00000000000L);
			default :
				return jjStartNfa_0(8, active0, 0L);
		}
	}
	private int jjMoveStringLiteralDfa10_0(long old0, long active0) {
		if (((active0 &= old0)) == 0L)
			return jjStartNfa_0(8, old0, 0L); 
		try { curChar = input_stream.readChar(); }
		catch(java.io.IOException e) {
			jjStopStringLiteralDfa_0(9, active0, 0L);
			return 10;
		}
		switch (curChar) {
			case 32:
				return jjMoveStringLiteralDfa11_0(active0, 0xc80000000000L);
			case 58:
				// Kind 51 ends at index 10.
				if ((active0 & 0x8000000000000L) != 0L)
					return jjStopAtPos(10, 51);
				break;
			case 100:
				return jjMoveStringLiteralDfa11_0(active0, 0x10000000000000L);
			case 103:
				return jjMoveStringLiteralDfa11_0(active0, 0x80000000000000L);
			case 109:
				return jjMoveStringLiteralDfa11_0(active0, 0x1000000000000L);
			case 115:
				return jjMoveStringLiteralDfa11_0(active0, 0x240000000000L);
			default :
				break;
		}
		return jjStartNfa_0(9, active0, 0L);
	}
	private int jjMoveStringLiteralDfa11_0(long old0, long active0) {
		if (((active0 &= old0)) == 0L)
			return jjStartNfa_0(9, old0, 0L); 
		try { curChar = input_stream.readChar(); }
		catch(java.io.IOException e) {
			jjStopStringLiteralDfa_0(10, active0, 0L);
			return 11;
		}
		switch (curChar) {
			case 98:
				return jjMoveStringLiteralDfa12_0(active0, 0x80000000000L);
			case 101:
				return jjMoveStringLiteralDfa12_0(active0, 0x10000000000000L);
			case 102:
				return jjMoveStringLiteralDfa12_0(active0, 0x800000000000L);
			case 104:
				return jjMoveStringLiteralDfa12_0(active0, 0x80000000000000L);
			case 108:
				return jjMoveStringLiteralDfa12_0(active0, 0x240000000000L);
			case 111:
				return jjMoveStringLiteralDfa12_0(active0, 0x1000000000000L);
			case 116:
				return jjMoveStringLiteralDfa12_0(active0, 0x400000000000L);
			default :
				return jjStartNfa_0(10, active0, 0L);
		}
	}
	private int jjMoveStringLiteralDfa12_0(long old0, long active0) {
		if (((active0 &= old0)) == 0L)
			return jjStartNfa_0(10, old0, 0L); 
		try { curChar = input_stream.readChar(); }
		catch(java.io.IOException e) {
			jjStopStringLiteralDfa_0(11, active0, 0L);
			return 12;
		}
		switch (curChar) {
			case 97:
				return jjMoveStringLiteralDfa13_0(active0, 0x800000000000L);
			case 100:
				return jjMoveStringLiteralDfa13_0(active0, 0x1000000000000L);
			case 108:
				return jjMoveStringLiteralDfa13_0(active0, 0x10000000000000L);
			case 114:
				return jjMoveStringLiteralDfa13_0(active0, 0x400000000000L);
			case 116:
				return jjMoveStringLiteralDfa13_0(active0, 0x80000000000000L);
			case 121:
				// Kind 43 ends at index 12.
				if ((active0 & 0x80000000000L) != 0L)
					return jjStopAtPos(12, 43);
				return jjMoveStringLiteralDfa13_0(active0, 0x240000000000L);
			default :
				return jjStartNfa_0(11, active0, 0L);
		}
	}
	private int jjMoveStringLiteralDfa13_0(long old0, long active0) {
		if (((active0 &= old0)) == 0L)
			return jjStartNfa_0(11, old0, 0L); 
		try { curChar = input_stream.readChar(); }
		catch(java.io.IOException e) {
			jjStopStringLiteralDfa_0(12, active0, 0L);
			return 13;
		}
		switch (curChar) {
			case 32:
				return jjMoveStringLiteralDfa14_0(active0, 0x10240000000000L);
			case 58:
				return jjMoveStringLiteralDfa14_0(active0, 0x80000000000000L);
			case 101:
				return jjMoveStringLiteralDfa14_0(active0, 0x1000000000000L);
			case 108:
				return jjMoveStringLiteralDfa14_0(active0, 0x800000000000L);
			case 117:
				return jjMoveStringLiteralDfa14_0(active0, 0x400000000000L);
			default :
				return jjStartNfa_0(12, active0, 0L);
		}
	}
	private int jjMoveStringLiteralDfa14_0(long old0, long active0) {
		if (((active0 &= old0)) == 0L)
			return jjStartNfa_0(12, old0, 0L); 
		try { curChar = input_stream.readChar(); }
		catch(java.io.IOException e) {
			jjStopStringLiteralDfa_0(13, active0, 0L);
			return 14;
		}
		switch (curChar) {
			case 76:
				return jjMoveStringLiteralDfa15_0(active0, 0x80000000000000L);
			case 91:
				return jjMoveStringLiteralDfa15_0(active0, 0x10000000000000L);
			case 101:
				// Kind 46 ends at index 14.
				if ((active0 & 0x400000000000L) != 0L)
					return jjStopAtPos(14, 46);
				break;
			case 102:
				return jjMoveStringLiteralDfa15_0(active0, 0x40000000000L);
			case 108:
				return jjMoveStringLiteralDfa15_0(active0, 0x1000000000000L);
			case 115:
				return jjMoveStringLiteralDfa15_0(active0, 0x800000000000L);
			case 116:
				return jjMoveStringLiteralDfa15_0(active0, 0x200000000000L);
			default :
				break;
		}
		return jjStartNfa_0(13, active0, 0L);
	}
	private int jjMoveStringLiteralDfa15_0(long old0, long active0) {
		if (((active0 &= old0)) == 0L)
			return jjStartNfa_0(13, old0, 0L); 
		try { curChar = input_stream.readChar(); }
		catch(java.io.IOException e) {
			jjStopStringLiteralDfa_0(14, active0, 0L);
			return 15;
		}
		switch (curChar) {
			case 32:
				return jjMoveStringLiteralDfa16_0(active0, 0x1000000000000L);
			case 97:
				return jjMoveStringLiteralDfa16_0(active0, 0x40000000000L);
			case 101:
				return jjMoveStringLiteralDfa16_0(active0, 0x80800000000000L);
			case 109:
				return jjMoveStringLiteralDfa16_0(active0, 0x10000000000000L);
			case 114:
				return jjMoveStringLiteralDfa16_0(active0, 0x200000000000L);
			default :
				return jjStartNfa_0(14, active0, 0L);
		}
	}
	private int jjMoveStringLiteralDfa16_0(long old0, long active0) {
		if (((active0 &= old0)) == 0L)
			return jjStartNfa_0(14, old0, 0L); 
		try { curChar = input_stream.readChar(); }
		catch(java.io.IOException e) {
			jjStopStringLiteralDfa_0(15, active0, 0L);
			return 16;
		}
		switch (curChar) {
			case 46:
				// Kind 47 ends at index 16.
				if ((active0 & 0x800000000000L) != 0L)
					return jjStopAtPos(16, 47);
				break;
			case 97:
				return jjMoveStringLiteralDfa17_0(active0, 0x10000000000000L);
			case 102:
				return jjMoveStringLiteralDfa17_0(active0, 0x1000000000000L);
			case 108:
				return jjMoveStringLiteralDfa17_0(active0, 0x40000000000L);
			case 117:
				return jjMoveStringLiteralDfa17_0(active0, 0x200000000000L);
			case 118:
				return jjMoveStringLiteralDfa17_0(active0, 0x80000000000000L);
			default :
				break;
		}
		return jjStartNfa_0(15, active0, 0L);
	}
	private int jjMoveStringLiteralDfa17_0(long old0, long active0) {
		if (((active0 &= old0)) == 0L)
			return jjStartNfa_0(15, old0, 0L); 
		try { curChar = input_stream.readChar(); }
		catch(java.io.IOException e) {
			jjStopStringLiteralDfa_0(16, active0, 0L);
			return 17;
		}
		switch (curChar) {
			case 101:
				return jjMoveStringLiteralDfa18_0(active0, 0x80200000000000L);
			case 111:
				return jjMoveStringLiteralDfa18_0(active0, 0x1000000000000L);
			case 115:
				return jjMoveStringLiteralDfa18_0(active0, 0x40000000000L);
			case 121:
				return jjMoveStringLiteralDfa18_0(active0, 0x10000000000000L);
			default :
				return jjStartNfa_0(16, active0, 0L);
		}
	}
	private int jjMoveStringLiteralDfa18_0(long old0, long active0) {
		if (((active0 &= old0)) == 0L)
			return jjStartNfa_0(16, old0, 0L); 
		try { curChar = input_stream.readChar(); }
		catch(java.io.IOException e) {
			jjStopStringLiteralDfa_0(17, active0, 0L);
			return 18;
		}
		switch (curChar) {
			case 46:
				// Kind 45 ends at index 18.
				if ((active0 & 0x200000000000L) != 0L)
					return jjStopAtPos(18, 45);
				break;
			case 98:
				return jjMoveStringLiteralDfa19_0(active0, 0x10000000000000L);
			case 101:
				// Kind 42 ends at index 18.
				if ((active0 & 0x40000000000L) != 0L)
					return jjStopAtPos(18, 42);
				break;
			case 108:
				return jjMoveStringLiteralDfa19_0(active0, 0x80000000000000L);
			case 117:
				return jjMoveStringLiteralDfa19_0(active0, 0x1000000000000L);
			default :
				break;
		}
		return jjStartNfa_0(17, active0, 0L);
	}
	private int jjMoveStringLiteralDfa19_0(long old0, long active0) {
		if (((active0 &= old0)) == 0L)
			return jjStartNfa_0(17, old0, 0L); 
		try { curChar = input_stream.readChar(); }
		catch(java.io.IOException e) {
			jjStopStringLiteralDfa_0(18, active0, 0L);
			return 19;
		}
		switch (curChar) {
			case 93:
				return jjMoveStringLiteralDfa20_0(active0, 0x80000000000000L);
			case 101:
				return jjMoveStringLiteralDfa20_0(active0, 0x10000000000000L);
			case 110:
				return jjMoveStringLiteralDfa20_0(active0, 0x1000000000000L);
			default :
				return jjStartNfa_0(18, active0, 0L);
		}
	}
	private int jjMoveStringLiteralDfa20_0(long old0, long active0) {
		if (((active0 &= old0)) == 0L)
			return jjStartNfa_0(18, old0, 0L); 
		try { curChar = input_stream.readChar(); }
		catch(java.io.IOException e) {
			jjStopStringLiteralDfa_0(19, active0, 0L);
			return 20;
		}
		switch (curChar) {
			case 32:
				return jjMoveStringLiteralDfa21_0(active0, 0x10000000000000L);
			case 41:
				return jjMoveStringLiteralDfa21_0(active0, 0x80000000000000L);
			case 100:
				return jjMoveStringLiteralDfa21_0(active0, 0x1000000000000L);
			default :
				return jjStartNfa_0(19, active0, 0L);
		}
	}
	private int jjMoveStringLiteralDfa21_0(long old0, long active0) {
		if (((active0 &= old0)) == 0L)
			return jjStartNfa_0(19, old0, 0L); 
		try { curChar = input_stream.readChar(); }
		catch(java.io.IOException e) {
			jjStopStringLiteralDfa_0(20, active0, 0L);
			return 21;
		}
		switch (curChar) {
			case 46:
				// Kind 48 ends at index 21.
				if ((active0 & 0x1000000000000L) != 0L)
					return jjStopAtPos(21, 48);
				break;
			case 58:
				return jjMoveStringLiteralDfa22_0(active0, 0x80000000000000L);
			case 110:
				return jjMoveStringLiteralDfa22_0(active0, 0x10000000000000L);
			default :
				break;
		}
		return jjStartNfa_0(20, active0, 0L);
	}
	private int jjMoveStringLiteralDfa22_0(long old0, long active0) {
		if (((active0 &= old0)) == 0L)
			return jjStartNfa_0(20, old0, 0L); 
		try { curChar = input_stream.readChar(); }
		catch(java.io.IOException e) {
			jjStopStringLiteralDfa_0(21, active0, 0L);
			return 22;
		}
		switch (curChar) {
			case 32:
				return jjMoveStringLiteralDfa23_0(active0, 0x80000000000000L);
			case 111:
				return jjMoveStringLiteralDfa23_0(active0, 0x10000000000000L);
			default :
				return jjStartNfa_0(21, active0, 0L);
		}
	}
	private int jjMoveStringLiteralDfa23_0(long old0, long active0) {
		if (((active0 &= old0)) == 0L)
			return jjStartNfa_0(21, old0, 0L); 
		try { curChar = input_stream.readChar(); }
		catch(java.io.IOException e) {
			jjStopStringLiteralDfa_0(22, active0, 0L);
			return 23;
		}
		switch (curChar) {
			case 60:
				// Kind 55 ends at index 23.
				if ((active0 & 0x80000000000000L) != 0L)
					return jjStopAtPos(23, 55);
				break;
			case 116:
				return jjMoveStringLiteralDfa24_0(active0, 0x10000000000000L);
			default :
				break;
		}
		return jjStartNfa_0(22, active0, 0L);
	}
	private int jjMoveStringLiteralDfa24_0(long old0, long active0) {
		if (((active0 &= old0)) == 0L)
			return jjStartNfa_0(22, old0, 0L); 
		try { curChar = input_stream.readChar(); }
		catch(java.io.IOException e) {
			jjStopStringLiteralDfa_0(23, active0, 0L);
			return 24;
		}
		switch (curChar) {
			case 32:
				return jjMoveStringLiteralDfa25_0(active0, 0x10000000000000L);
			default :
				return jjStartNfa_0(23, active0, 0L);
		}
	}
	private int jjMoveStringLiteralDfa25_0(long old0, long active0) {
		if (((active0 &= old0)) == 0L)
			return jjStartNfa_0(23, old0, 0L); 
		try { curChar = input_stream.readChar(); }
		catch(java.io.IOException e) {
			jjStopStringLiteralDfa_0(24, active0, 0L);
			return 25;
		}
		switch (curChar) {
			case 111:
				return jjMoveStringLiteralDfa26_0(active0, 0x10000000000000L);
			default :
				return jjStartNfa_0(24, active0, 0L);
		}
	}
	private int jjMoveStringLiteralDfa26_0(long old0, long active0) {
		if (((active0 &= old0)) == 0L)
			return jjStartNfa_0(24, old0, 0L); 
		try { curChar = input_stream.readChar(); }
		catch(java.io.IOException e) {
			jjStopStringLiteralDfa_0(25, active0, 0L);
			return 26;
		}
		switch (curChar) {
			case 112:
				return jjMoveStringLiteralDfa27_0(active0, 0x10000000000000L);
			default :
				return jjStartNfa_0(25, active0, 0L);
		}
	}
	private int jjMoveStringLiteralDfa27_0(long old0, long active0) {
		if (((active0 &= old0)) == 0L)
			return jjStartNfa_0(25, old0, 0L); 
		try { curChar = input_stream.readChar(); }
		catch(java.io.IOException e) {
			jjStopStringLiteralDfa_0(26, active0, 0L);
			return 27;
		}
		switch (curChar) {
			case 116:
				return jjMoveStringLiteralDfa28_0(active0, 0x10000000000000L);
			default :
				return jjStartNfa_0(26, active0, 0L);
		}
	}
	private int jjMoveStringLiteralDfa28_0(long old0, long active0) {
		if (((active0 &= old0)) == 0L)
			return jjStartNfa_0(26, old0, 0L); 
		try { curChar = input_stream.readChar(); }
		catch(java.io.IOException e) {
			jjStopStringLiteralDfa_0(27, active0, 0L);
			return 28;
		}
		switch (curChar) {
			case 105:
				return jjMoveStringLiteralDfa29_0(active0, 0x10000000000000L);
			default :
				return jjStartNfa_0(27, active0, 0L);
		}
	}
	private int jjMoveStringLiteralDfa29_0(long old0, long active0) {
		if (((active0 &= old0)) == 0L)
			return jjStartNfa_0(27, old0, 0L); 
		try { curChar = input_stream.readChar(); }
		catch(java.io.IOException e) {
			jjStopStringLiteralDfa_0(28, active0, 0L);
			return 29;
		}
		switch (curChar) {
			case 109:
				return jjMoveStringLiteralDfa30_0(active0, 0x10000000000000L);
			default :
				return jjStartNfa_0(28, active0, 0L);
		}
	}
	private int jjMoveStringLiteralDfa30_0(long old0, long active0) {
		if (((active0 &= old0)) == 0L)
			return jjStartNfa_0(28, old0, 0L); 
		try { curChar = input_stream.readChar(); }
		catch(java.io.IOException e) {
			jjStopStringLiteralDfa_0(29, active0, 0L);
			return 30;
		}
		switch (curChar) {
			case 97:
				return jjMoveStringLiteralDfa31_0(active0, 0x10000000000000L);
			default :
				return jjStartNfa_0(29, active0, 0L);
		}
	}
	private int jjMoveStringLiteralDfa31_0(long old0, long active0) {
		if (((active0 &= old0)) == 0L)
			return jjStartNfa_0(29, old0, 0L); 
		try { curChar = input_stream.readChar(); }
		catch(java.io.IOException e) {
			jjStopStringLiteralDfa_0(30, active0, 0L);
			return 31;
		}
		switch (curChar) {
			case 108:
				return jjMoveStringLiteralDfa32_0(active0, 0x10000000000000L);
			default :
				return jjStartNfa_0(30, active0, 0L);
		}
	}
	private int jjMoveStringLiteralDfa32_0(long old0, long active0) {
		if (((active0 &= old0)) == 0L)
			return jjStartNfa_0(30, old0, 0L); 
		try { curChar = input_stream.readChar(); }
		catch(java.io.IOException e) {
			jjStopStringLiteralDfa_0(31, active0, 0L);
			return 32;
		}
		switch (curChar) {
			case 93:
				return jjMoveStringLiteralDfa33_0(active0, 0x10000000000000L);
			default :
				return jjStartNfa_0(31, active0, 0L);
		}
	}
	private int jjMoveStringLiteralDfa33_0(long old0, long active0) {
		if (((active0 &= old0)) == 0L)
			return jjStartNfa_0(31, old0, 0L); 
		try { curChar = input_stream.readChar(); }
		catch(java.io.IOException e) {
			jjStopStringLiteralDfa_0(32, active0, 0L);
			return 33;
		}
		switch (curChar) {
			case 58:
				// Kind 52 ends at index 33; jjStopAtPos returns 34, the longest literal this
				// matcher accepts.
				if ((active0 & 0x10000000000000L) != 0L)
					return jjStopAtPos(33, 52);
				break;
			default :
				break;
		}
		return jjStartNfa_0(32, active0, 0L);
	}
	/**
	 * Records a literal that ends at pos, then reads one more character and lets the automaton
	 * from the given state try to extend it. At end of input the literal stands and pos+1 is
	 * returned.
	 */
	private int jjStartNfaWithStates_0(int pos, int kind, int state) {
		jjmatchedKind = kind;
		jjmatchedPos = pos;
		try { curChar = input_stream.readChar(); }
		catch(java.io.IOException e) { return pos + 1; }
		return jjMoveNfa_0(state, pos + 1);
	}
	/**
	 * Bit vectors that jjCanMove_0 and jjCanMove_1 use to test characters above 127; each array
	 * holds four 64-bit words, 256 bits.
	 */
	static final long[] jjbitVec0 = {
		0xfffffffffffffffeL, 0xffffffffffffffffL, 0xffffffffffffffffL, 0xffffffffffffffffL
	};
	static final long[] jjbitVec2 = {
		0x0L, 0x0L, 0xffffffffffffffffL, 0xffffffffffffffffL
	};
	static final long[] jjbitVec3 = {
		0x0L, 0x0L, 0xffffffffffffffffL, 0xfffffffbfffffffbL
	};
	/**
	 * State lists addressed by index ranges: jjCheckNAddStates(0, 3) visits 4, 4, 33, 33, and the
	 * round stamps in jjCheckNAdd admit each state once, while jjAddStates(4, 5) and (6, 7) push
	 * 16, 17 and 24, 25.
	 */
	static final int[] jjnextStates = {
		4, 4, 33, 33, 16, 17, 24, 25, 
	};
	/**
	 * For high byte 0 (codes 128 to 255), the low byte selects word i2 and bit l2 of jjbitVec2.
	 * Any other high byte is judged only by its own bit in jjbitVec0, so all characters sharing a
	 * high byte get the same answer. Example: char 0x0101 has hiByte 1, i1 0 and l1 1L << 1.
	 */
	private static final boolean jjCanMove_0(int hiByte, int i1, int i2, long l1, long l2) {
		switch(hiByte) {
			case 0:
				return ((jjbitVec2[i2] & l2) != 0L);
			default : 
				if ((jjbitVec0[i1] & l1) != 0L)
					return true;
				return false;
		}
	}
	/**
	 * Same scheme as jjCanMove_0 with jjbitVec3 for high byte 0; only state 0 uses it, to accept
	 * kind 40.
	 */
	private static final boolean jjCanMove_1(int hiByte, int i1, int i2, long l1, long l2) {
		switch(hiByte) {
			case 0:
				return ((jjbitVec3[i2] & l2) != 0L);
			default : 
				if ((jjbitVec0[i1] & l1) != 0L)
					return true;
				return false;
		}
	}
	// Fixed images of literal tokens, indexed by token kind; null where the image comes from the input.
	public static final String[] jjstrLiteralImages = {
		"", null, null, null, null, null, null, "\41", null, "\166", null, null, "\72\176", 
			"\74", "\76", null, "\74\75", "\76\75", null, "\77", "\100", null, "\125\137\111\116\124", 
			"\125\124\137\111\116\124", "\125\122\137\111\116\124", "\103\117\116\123\124", "\121\137\103\117\116\123\124", "\164\171\160\145", null, "\100\163\143\150\145\155\141\40", 
			"\117\120\124\111\115\125\115", null, null, null, null, null, null, null, null, null, null, 
			"\54", "\151\163\40\143\141\165\164\151\157\165\163\154\171\40\146\141\154\163\145", "\54\145\166\151\144\145\156\143\145\144\40\142\171", "\56", "\151\163\40\143\141\165\164\151\157\165\163\154\171\40\164\162\165\145\56", 
			"\151\163\40\142\162\141\166\145\154\171\40\164\162\165\145", "\151\163\40\142\162\141\166\145\154\171\40\146\141\154\163\145\56", "\116\157\40\163\164\141\142\154\145\40\155\157\144\145\154\40\146\157\165\156\144\56", 
			"\121\165\145\162\171\40", "\162\145\160\154\141\143\145\163\40", "\102\145\163\164\40\155\157\144\145\154\72", "\103\165\162\162\145\156\164\40\155\157\144\145\154\40\133\155\141\171\142\145\40\156\157\164\40\157\160\164\151\155\141\154\135\72", 
			"\173", "\175", "\103\157\163\164\40\50\133\127\145\151\147\150\164\72\114\145\166\145\154\135\51\72\40\74", "\133", "\72", 
			"\135", "\103\117\123\124\40", "\50", "\51\75\50", "\51", "\43", "\43\151\155\160\157\162\164", 
			"\43\145\170\160\157\162\164", "\43\155\141\170\151\156\164", "\43\151\156\143\154\165\144\145", 
			"\43\143\157\156\163\164", "\43\145\170\151\163\164\163", "\53", "\52", "\52\75", "\53\75", "\56\56", 
	};
	// Runs the NFA from startState; returns the position after the last character read.
	private int jjMoveNfa_0(int startState, int curPos) {
		// The state set has two halves, [0, 34) and [34, 68). One half holds the states being
		// consumed this round, down to startsAt, while the next round's states are appended to the
		// other half.
		int startsAt = 0;
		// The first round reads its single start state from index 0 and writes new states from
		// index 34.
		jjnewStateCnt = 34;
		int i = 1;
		jjstateSet[0] = startState;
		// 0x7fffffff means no kind accepted yet this round. Each accepting state lowers kind only
		// if its number is smaller, so when several states accept the same character the lowest
		// kind wins; for example 36 beats 40.
		int kind = 0x7fffffff;
		for (;;) {
			// jjround stamps the states added this round for jjCheckNAdd; ReInitRounds resets the
			// stamps before the counter would wrap.
			if (++jjround == 0x7fffffff)
				ReInitRounds();
			// For codes 0 to 63, bit curChar of a mask stands for that character. Example:
			// 0x3ff000000000000L has bits 48 to 57 set, so codes 48 to 57 pass.
			if (curChar < 64) {
				long l = 1L << curChar;
				do {
					// States are popped from the top of the current half down to startsAt, and
					// each may push successors for the next character.
					switch(jjstateSet[--i]) {
						case 0:
							// The else-if chain takes at most one branch for a character, but the
							// two independent ifs after it can still add state 23 work or kind 8.
							if ((0xd5ffffffffL & l) != 0L) {
								if (kind > 40)
									kind = 40;
							}
							else if ((0x3ff000000000000L & l) != 0L) {
								// Codes 48 to 57 give kind 34 and state 18, which loops on the
								// same codes, so a run of them becomes one kind 34 token.
								if (kind > 34)
									kind = 34;
								{ jjCheckNAdd(18); }
							}
							else if (curChar == 60)
								{ jjCheckNAddStates(0, 3); }
							else if (curChar == 45)
							{
								// Code 45 gives kind 6 and queues state 28. State 28 accepts one
								// code from 48 to 57 as kind 35 and queues 29, and 29 on 45 or 126
								// returns to 28. Trace for 45, 49, 45, 50: kind 6 at position 0,
								// kind 35 at 1, nothing new at 2, then kind 35 at 3.
								if (kind > 6)
									kind = 6;
								{ jjCheckNAdd(28); }
							}
							else if (curChar == 37)
							{
								// Code 37 starts kind 28. State 16 loops on every code except 10
								// (and 94 in the next range), while state 17 accepts 10 or 94, so
								// the token runs up to and including the first of those codes, or
								// to end of input.
								if (kind > 28)
									kind = 28;
								{ jjCheckNAddTwoStates(16, 17); }
							}
							else if (curChar == 47)
							{
								if (kind > 21)
									kind = 21;
							}
							else if (curChar == 33)
								jjstateSet[jjnewStateCnt++] = 6;
							else if (curChar == 58)
								{ jjCheckNAdd(4); }
							else if (curChar == 59)
							{
								if (kind > 10)
									kind = 10;
							}
							else if (curChar == 61)
								jjstateSet[jjnewStateCnt++] = 1;
							// Code 34 starts kind 39. State 24 loops on any character but 34, and
							// state 25 closes on 34, so the token spans through the next 34; if no
							// closing 34 appears, kind 39 is never recorded.
							if (curChar == 34)
								{ jjCheckNAddTwoStates(24, 25); }
							// A single 61 is kind 8. State 1, queued above, lets a second 61
							// extend it to two characters, still kind 8.
							if (curChar == 61 && kind > 8)
								kind = 8;
							break;
						case 1:
							if (curChar == 61 && kind > 8)
								kind = 8;
							break;
						case 2:
							if (curChar == 61)
								jjstateSet[jjnewStateCnt++] = 1;
							break;
						case 3:
							if (curChar == 59 && kind > 10)
								kind = 10;
							break;
						case 4:
							if (curChar == 45)
							{
								if (kind > 11)
									kind = 11;
							}
							break;
						case 5:
							if (curChar == 58)
								{ jjCheckNAdd(4); }
							break;
						case 6:
							// Reached after a 33, whether from jjStartNfaWithStates_0 or from the
							// stop function's case for bit 7; a following 61 turns the match into
							// kind 15.
							if (curChar == 61 && kind > 15)
								kind = 15;
							break;
						case 7:
							if (curChar == 33)
								jjstateSet[jjnewStateCnt++] = 6;
							break;
						case 11:
							if (curChar == 47)
							{
								if (kind > 21)
									kind = 21;
							}
							break;
						case 15:
							if (curChar != 37)
								break;
							if (kind > 28)
								kind = 28;
							{ jjCheckNAddTwoStates(16, 17); }
							break;
						case 16:
							// The mask clears only bit 10, so code 10 ends the loop here and is
							// taken by state 17 instead.
							if ((0xfffffffffffffbffL & l) == 0L)
								break;
							if (kind > 28)
								kind = 28;
							{ jjCheckNAddTwoStates(16, 17); }
							break;
						case 17:
							if (curChar == 10 && kind > 28)
								kind = 28;
							break;
						case 18:
							if ((0x3ff000000000000L & l) == 0L)
								break;
							if (kind > 34)
								kind = 34;
							{ jjCheckNAdd(18); }
							break;
						case 20:
							if ((0x3ff000000000000L & l) == 0L)
								break;
							if (kind > 36)
								kind = 36;
							// Appends itself directly rather than through jjCheckNAdd; only one
							// state can reach it per round here, so it is added once.
							jjstateSet[jjnewStateCnt++] = 20;
							break;
						case 22:
							if ((0x3ff000000000000L & l) == 0L)
								break;
							if (kind > 37)
								kind = 37;
							jjstateSet[jjnewStateCnt++] = 22;
							break;
						case 23:
							if (curChar == 34)
								{ jjCheckNAddTwoStates(24, 25); }
							break;
						case 24:
							// The mask clears bit 34 only, so code 34 leaves the loop and is taken
							// by state 25.
							if ((0xfffffffbffffffffL & l) != 0L)
								{ jjCheckNAddTwoStates(24, 25); }
							break;
						case 25:
							if (curChar == 34 && kind > 39)
								kind = 39;
							break;
						case 26:
							if ((0xd5ffffffffL & l) != 0L && kind > 40)
								kind = 40;
							break;
						case 27:
							if (curChar == 45)
							{
								if (kind > 6)
									kind = 6;
								{ jjCheckNAdd(28); }
							}
							break;
						case 28:
							if ((0x3ff000000000000L & l) == 0L)
								break;
							if (kind > 35)
								kind = 35;
							// After one digit the run needs a 45 or 126 (state 29) before another
							// digit can be accepted.
							jjstateSet[jjnewStateCnt++] = 29;
							break;
						case 29:
							if (curChar == 45)
								{ jjCheckNAdd(28); }
							break;
						case 31:
							if ((0x3ff000000000000L & l) != 0L && kind > 38)
								kind = 38;
							break;
						case 32:
							if (curChar == 60)
								{ jjCheckNAddStates(0, 3); }
							break;
						case 33:
							if (curChar == 62 && kind > 15)
								kind = 15;
							break;
						// Resumes after a first char 60 whose literal did not continue. A 62
						// records kind 15 and a 45 records kind 11 over two characters; anything
						// else leaves the kind 13 preset by jjMoveStringLiteralDfa0_0.
						case 34:
							if (curChar == 62)
							{
								if (kind > 15)
									kind = 15;
							}
							else if (curChar == 45)
							{
								if (kind > 11)
									kind = 11;
							}
							if (curChar == 62)
							{
								if (kind > 15)
									kind = 15;
							}
							else if (curChar == 45)
							{
								if (kind > 11)
									kind = 11;
							}
							break;
						default : break;
					}
				} while(i != startsAt);
			}
			else if (curChar < 128) {
				// For codes 64 to 127, bit (curChar - 64) of the mask stands for the character.
				long l = 1L << (curChar & 077);
				do {
					switch(jjstateSet[--i]) {
						case 0:
							// 0x7fffffe is bits 1 to 26, codes 65 to 90, which start kind 37 in
							// state 22. 0x7fffffe00000000 is bits 33 to 58, codes 97 to 122, which
							// start kind 36 in state 20.
							if ((0x7fffffeL & l) != 0L)
							{
								if (kind > 37)
									kind = 37;
								{ jjCheckNAdd(22); }
							}
							else if ((0x7fffffe00000000L & l) != 0L)
							{
								if (kind > 36)
									kind = 36;
								{ jjCheckNAdd(20); }
							}
							else if ((0x8000000150000000L & l) != 0L)
							{
								if (kind > 40)
									kind = 40;
							}
							else if (curChar == 95)
							{
								if (kind > 37)
									kind = 37;
								// Code 95 is kind 37 by itself and queues state 31, where one
								// following code from 48 to 57 records a two-character kind 38.
								jjstateSet[jjnewStateCnt++] = 31;
							}
							else if (curChar == 126)
							{
								if (kind > 6)
									kind = 6;
								{ jjCheckNAdd(28); }
							}
							else if (curChar == 124)
							{
								if (kind > 10)
									kind = 10;
							}
							// Independent of the chain above, so 100 and 110 both start kind 36
							// and also begin the three-character forms through states 13 and 12
							// (kind 21) and states 8 and 9 (kind 18).
							if (curChar == 100)
								jjstateSet[jjnewStateCnt++] = 13;
							else if (curChar == 110)
								jjstateSet[jjnewStateCnt++] = 8;
							break;
						case 3:
							if (curChar == 124 && kind > 10)
								kind = 10;
							break;
						case 8:
							if (curChar == 111)
								jjstateSet[jjnewStateCnt++] = 9;
							break;
						case 9:
							// 0x10400000000000 is bits 46 and 52, codes 110 and 116; either one
							// completes kind 18.
							if ((0x10400000000000L & l) != 0L && kind > 18)
								kind = 18;
							break;
						case 10:
							if (curChar == 110)
								jjstateSet[jjnewStateCnt++] = 8;
							break;
						case 12:
							if (curChar == 118 && kind > 21)
								kind = 21;
							break;
						case 13:
							if (curChar == 105)
								jjstateSet[jjnewStateCnt++] = 12;
							break;
						case 14:
							if (curChar == 100)
								jjstateSet[jjnewStateCnt++] = 13;
							break;
						case 16:
							if ((0xffffffffbfffffffL & l) == 0L)
								break;
							// State 16 for codes 64 to 127 rejects only bit 30, code 94, and
							// re-adds 16 and 17 through jjAddStates(4, 5).
							if (kind > 28)
								kind = 28;
							{ jjAddStates(4, 5); }
							break;
						case 17:
							if (curChar == 94 && kind > 28)
								kind = 28;
							break;
						case 19:
							if ((0x7fffffe00000000L & l) == 0L)
								break;
							if (kind > 36)
								kind = 36;
							{ jjCheckNAdd(20); }
							break;
						case 20:
							// 0x7fffffe87fffffe covers codes 65 to 90, 95 and 97 to 122; together
							// with the digit mask in the lower range, these are the characters
							// that continue kind 36 (and kind 37 in state 22).
							if ((0x7fffffe87fffffeL & l) == 0L)
								break;
							if (kind > 36)
								kind = 36;
							{ jjCheckNAdd(20); }
							break;
						case 21:
							if ((0x7fffffeL & l) == 0L)
								break;
							if (kind > 37)
								kind = 37;
							{ jjCheckNAdd(22); }
							break;
						case 22:
							if ((0x7fffffe87fffffeL & l) == 0L)
								break;
							if (kind > 37)
								kind = 37;
							{ jjCheckNAdd(22); }
							break;
						case 24:
							{ jjAddStates(6, 7); }
							break;
						case 26:
							if ((0x8000000150000000L & l) != 0L && kind > 40)
								kind = 40;
							break;
						case 27:
							if (curChar == 126)
							{
								if (kind > 6)
									kind = 6;
								{ jjCheckNAdd(28); }
							}
							break;
						case 29:
							if (curChar == 126)
								{ jjCheckNAdd(28); }
							break;
						case 30:
							if (curChar == 95)
							{
								if (kind > 37)
									kind = 37;
								jjstateSet[jjnewStateCnt++] = 31;
							}
							break;
						default : break;
					}
				} while(i != startsAt);
			}
			else {
				// Characters above 127 are split into a high byte and a low byte: i1 and l1 locate
				// the high byte, and i2 and l2 locate the low byte, for the jjCanMove tests.
				int hiByte = (int)(curChar >> 8);
				int i1 = hiByte >> 6;
				long l1 = 1L << (hiByte & 077);
				int i2 = (curChar & 0xff) >> 6;
				long l2 = 1L << (curChar & 077);
				do {
					switch(jjstateSet[--i]) {
						case 0:
							if (jjCanMove_1(hiByte, i1, i2, l1, l2))
							{
								if (kind > 40)
									kind = 40;
							}
							break;
						case 16:
							if (!jjCanMove_0(hiByte, i1, i2, l1, l2))
								break;
							if (kind > 28)
								kind = 28;
							{ jjAddStates(4, 5); }
							break;
						case 24:
							if (jjCanMove_0(hiByte, i1, i2, l1, l2))
								{ jjAddStates(6, 7); }
							break;
						default : break;
					}
				} while(i != startsAt);
			}
			// Recording at each round end with the current position means a later round overwrites
			// an earlier one, so the result is the longest prefix any state accepted.
			if (kind != 0x7fffffff)
			{
				jjmatchedKind = kind;
				jjmatchedPos = curPos;
				kind = 0x7fffffff;
			}
			// curPos now counts the characters consumed, which is what the method returns.
			++curPos;
			// Swaps the halves. Example: the first round reads index 0 with startsAt 0 and writes
			// from 34; if two states were added, i becomes 36, jjnewStateCnt becomes 0 and
			// startsAt becomes 34. The next round then reads indices 35 and 34 and writes from 0.
			// If no state was added, i equals the new startsAt and matching ends.
			if ((i = jjnewStateCnt) == (startsAt = 34 - (jjnewStateCnt = startsAt)))
				return curPos;
			// At end of input the match recorded so far stands.
			try { curChar = input_stream.readChar(); }
			catch(java.io.IOException e) { return curPos; }
		}
	}
	/**
	 * A single lexical state, index 0, which is the only value SwitchTo accepts.
	 */
	public static final String[] lexStateNames = {
		"DEFAULT", 
	};
	/**
	 * Word 0 covers kinds 0 to 63 and word 1 covers kinds 64 to 127. Kinds 1 to 5 and 31 to 33 are
	 * clear, so getNextToken drops them; 0x7ff flags kinds 64 to 74.
	 */
	static final long[] jjtoToken = {
		0xfffffffc7fffffc1L, 0x7ffL, 
	};
	/**
	 * 0x3e is bits 1 to 5, marking kinds 1 to 5, the whitespace-like characters of
	 * jjMoveStringLiteralDfa0_0.
	 */
	static final long[] jjtoSkip = {
		0x3eL, 0x0L, 
	};
	protected JavaCharStream input_stream;
	/**
	 * One round stamp per automaton state, 34 states.
	 */
	private final int[] jjrounds = new int[34];
	/**
	 * Twice the state count, so the current and next state lists each get a half.
	 */
	private final int[] jjstateSet = new int[68];
	/**
	 * The character most recently read; the literal steps and the automaton hand it to each other,
	 * so every step assumes it holds the character at the current position.
	 */
	protected char curChar;
	/**
	 * Does not call ReInitRounds: jjround and the stamps both start at 0, and the first round
	 * increments jjround to 1, so no state looks already added.
	 */
	public DirectorTokenManager(JavaCharStream stream){
		input_stream = stream;
	}
	/**
	 * The stream is stored before the state check, so an invalid lexState throws TokenMgrError
	 * after the assignment.
	 */
	public DirectorTokenManager(JavaCharStream stream, int lexState){
		this(stream);
		SwitchTo(lexState);
	}
	/**
	 * Lets one instance read a new stream by resetting match positions and round stamps.
	 */
	public void ReInit(JavaCharStream stream)
	{
		jjnewStateCnt = 0;
		jjmatchedPos = 0;
		curLexState = defaultLexState;
		input_stream = stream;
		ReInitRounds();
	}
	/**
	 * Every stamp becomes 0x80000000 while jjround becomes 0x80000001, so no state counts as added
	 * in the current round; counting then runs through the negatives up to 0x7fffffff before the
	 * next reset.
	 */
	private void ReInitRounds()
	{
		int i;
		jjround = 0x80000001;
		for (i = 34; i-- > 0;)
			jjrounds[i] = 0x80000000;
	}
	public void ReInit(JavaCharStream stream, int lexState)
	{
		ReInit(stream);
		SwitchTo(lexState);
	}
	/**
	 * Only 0 is valid, matching lexStateNames; other values throw with error code 2 and leave
	 * curLexState unchanged.
	 */
	public void SwitchTo(int lexState)
	{
		if (lexState >= 1 || lexState < 0)
			throw new TokenMgrError("Error: Ignoring invalid lexical state : " + lexState + ". State unchanged.", 2);
		else
			curLexState = lexState;
	}

	/**
	 * Builds the Token for jjmatchedKind, taking begin and end line and column from the stream
	 * after getNextToken has backed up any extra characters.
	 */
	protected Token jjFillToken()
	{
		final Token t;
		final String curTokenImage;
		final int beginLine;
		final int endLine;
		final int beginColumn;
		final int endColumn;
		// A fixed image is used when the table has one for this kind; null entries mean the text
		// is taken from the stream span starting at BeginToken.
		String im = jjstrLiteralImages[jjmatchedKind];
		curTokenImage = (im == null) ? input_stream.GetImage() : im;
		beginLine = input_stream.getBeginLine();
		beginColumn = input_stream.getBeginColumn();
		endLine = input_stream.getEndLine();
		endColumn = input_stream.getEndColumn();
		t = Token.newToken(jjmatchedKind, curTokenImage);

		t.beginLine = beginLine;
		t.endLine = endLine;
		t.beginColumn = beginColumn;
		t.endColumn = endColumn;

		return t;
	}

	/**
	 * Stays 0, since SwitchTo accepts no other value.
	 */
	int curLexState = 0;
	int defaultLexState = 0;
	int jjnewStateCnt;
	int jjround;
	int jjmatchedPos;
	int jjmatchedKind;

	/**
	 * Loops until it produces a token kind. Skipped kinds restart the loop at the next character,
	 * and a character that starts no token raises TokenMgrError.
	 */
	public Token getNextToken() 
	{
		Token matchedToken;
		int curPos = 0;

		EOFLoop :
		for (;;)
		{   
			try   
			{     
				// BeginToken marks the token start and reads its first character; an IOException
				// here means the input is exhausted, and a kind 0 token is returned using the
				// image from jjstrLiteralImages[0].
				curChar = input_stream.BeginToken();
			}     
			catch(java.io.IOException e)
			{        
				jjmatchedKind = 0;
				matchedToken = jjFillToken();
				return matchedToken;
			}

			// Resets the sentinel so that a match can be told apart from no match after the
			// literal matcher runs.
			jjmatchedKind = 0x7fffffff;
			jjmatchedPos = 0;
			curPos = jjMoveStringLiteralDfa0_0();
			if (jjmatchedKind != 0x7fffffff)
			{
				// The matcher may read past the match. Example: curPos 5 with the match ending at
				// index 2 backs up 5 - 2 - 1 = 2 characters.
				if (jjmatchedPos + 1 < curPos)
					input_stream.backup(curPos - jjmatchedPos - 1);
				// Selects word kind >> 6 and bit kind & 63; for example kind 70 tests bit 6 of
				// word 1.
				if ((jjtoToken[jjmatchedKind >> 6] & (1L << (jjmatchedKind & 077))) != 0L)
				{
					matchedToken = jjFillToken();
					return matchedToken;
				}
				else
				{
					continue EOFLoop;
				}
			}
			// No kind matched, so the error carries the position of the offending character.
			int error_line = input_stream.getEndLine();
			int error_column = input_stream.getEndColumn();
			String error_after = null;
			boolean EOFSeen = false;
			// Reads one more character to find out whether the input ended; if it did not, that
			// character is pushed back at once.
			try { input_stream.readChar(); input_stream.backup(1); }
			catch (java.io.IOException e1) {
				EOFSeen = true;
				error_after = curPos <= 1 ? "" : input_stream.GetImage();
				// At end of input the reported position moves past curChar: to the next line if it
				// is a line break, otherwise one column right.
				if (curChar == '\n' || curChar == '\r') {
					error_line++;
					error_column = 0;
				}
				else
					error_column++;
			}
			if (!EOFSeen) {
				input_stream.backup(1);
				error_after = curPos <= 1 ? "" : input_stream.GetImage();
			}
			// The last argument is error code 0, and EOFSeen tells the error whether input ran
			// out.
			throw new TokenMgrError(EOFSeen, curLexState, error_line, error_column, error_after, curChar, 0);
		}
	}

	/**
	 * Adds a state for the next round unless this round already added it, as shown by its jjround
	 * stamp, so no state is processed twice per character.
	 */
	private void jjCheckNAdd(int state)
	{
		if (jjrounds[state] != jjround)
		{
			jjstateSet[jjnewStateCnt++] = state;
			jjrounds[state] = jjround;
		}
	}
	/**
	 * Pushes jjnextStates[start] through jjnextStates[end] inclusive, without the round check, so
	 * duplicates are possible.
	 */
	private void jjAddStates(int start, int end)
	{
		do {
			jjstateSet[jjnewStateCnt++] = jjnextStates[start];
		} while (start++ != end);
	}
	private void jjCheckNAddTwoStates(int state1, int state2)
	{
		jjCheckNAdd(state1);
		jjCheckNAdd(state2);
	}
	/**
	 * Like jjAddStates over an inclusive range, but through jjCheckNAdd, so repeated entries such
	 * as 4, 4 in range 0 to 3 are added once.
	 */
	private void jjCheckNAddStates(int start, int end)
	{
		do {
			jjCheckNAdd(jjnextStates[start]);
		} while (start++ != end);
	}

}
