/*
 * Splits the characters of a JavaCharStream into Token objects, one per getNextToken call. Each
 * call starts a token, then jjMoveStringLiteralDfa0_0 and its numbered successors follow the fixed
 * spellings in jjstrLiteralImages one character at a time, narrowing a bitmask of candidate kinds.
 * When a spelling stops fitting, jjStopStringLiteralDfa_0 picks a state and jjMoveNfa_0 runs a
 * set-of-states machine for the kinds that have no fixed image. Both sides write the best match so
 * far into jjmatchedKind and jjmatchedPos, keeping the longest match and, at equal length, the
 * lower kind number. getNextToken then backs the stream up to the end of that match and either
 * discards the kind, returns a Token with its positions, or throws TokenMgrError when nothing
 * matched.
 */
package it.cynotro.mat.aspcore2.parser;

/** Token Manager. */
public class AspCore2ParserTokenManager implements AspCore2ParserConstants
{

  /** Debug output. */
  public  java.io.PrintStream debugStream = System.out;
  /** Set debug output. */
  public  void setDebugStream(java.io.PrintStream ds) { debugStream = ds; }
/**
 * Called when the literal matcher has read pos+1 characters and the next one fits none of the
 * remaining candidates in active0 (bit k is kind k) or active1 (bit k is kind 64+k). It returns
 * the jjMoveNfa_0 state in which matching should go on, or -1 for none. It may also record a
 * fallback kind for a prefix already read. Example: input "ty" followed by end of input leaves
 * candidate bit 27 ("type") at pos 1, so case 1 records kind 36 at position 1 and "ty" becomes a
 * kind 36 token.
 */
private final int jjStopStringLiteralDfa_0(int pos, long active0, long active1)
{
   switch (pos)
   {
      case 0:
         // Bits 13 and 16 are "<" and "<="; resuming in state 36 lets a following '>' or '-' still
         // be read, so "<>" ends as kind 15 and "<-" as kind 11.
         if ((active0 & 0x12000L) != 0L)
            return 36;
         // Bits 12 and 57 are ":~" and ":"; state 4 accepts '-', so ":-" is still matched, as kind
         // 11.
         if ((active0 & 0x200000000001000L) != 0L)
            return 4;
         if ((active0 & 0x100L) != 0L)
            return 6;
         // The candidates in this mask include "type" and "replaces "; a one-character prefix of
         // any of them is reported as kind 36 and the run goes on in state 25.
         if ((active0 & 0x27c0008000000L) != 0L)
         {
            jjmatchedKind = 36;
            return 25;
         }
         // Bit 6 is "%*"; a lone '%' is reported as kind 29 and state 15 continues it.
         if ((active0 & 0x40L) != 0L)
         {
            jjmatchedKind = 29;
            return 15;
         }
         // The candidates in this mask include "CONST" and "U_INT"; their one-character prefix
         // becomes kind 37, continued in state 27.
         if ((active0 & 0x899800087c00000L) != 0L)
         {
            jjmatchedKind = 37;
            return 27;
         }
         return -1;
      // From position 1 onward the same two masks keep reporting kinds 36 and 37, with
      // jjmatchedPos set to the current position, as long as the prefix read can still be extended
      // by states 25 or 27.
      case 1:
         if ((active0 & 0x27c0008000000L) != 0L)
         {
            jjmatchedKind = 36;
            jjmatchedPos = 1;
            return 25;
         }
         if ((active0 & 0x899800087c00000L) != 0L)
         {
            jjmatchedKind = 37;
            jjmatchedPos = 1;
            return 27;
         }
         if ((active0 & 0x40L) != 0L)
            return 37;
         return -1;
      case 2:
         if ((active0 & 0x2080008000000L) != 0L)
         {
            jjmatchedKind = 36;
            jjmatchedPos = 2;
            return 25;
         }
         if ((active0 & 0x899000087c00000L) != 0L)
         {
            jjmatchedKind = 37;
            jjmatchedPos = 2;
            return 27;
         }
         // Bits 42, 44, 45 and 46 are the literals that start with "is " followed by more text.
         // Once the space has been read, only the first two characters can still form a kind 36
         // token. The guard keeps any match already recorded at position 1 or later, so a fallback
         // never shortens a match.
         if ((active0 & 0x740000000000L) != 0L)
         {
            if (jjmatchedPos < 1)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 1;
            }
            return -1;
         }
         // Bit 47 is "No stable model found."; after the space only "No", two characters, remains
         // as a kind 37 match.
         if ((active0 & 0x800000000000L) != 0L)
         {
            if (jjmatchedPos < 1)
            {
               jjmatchedKind = 37;
               jjmatchedPos = 1;
            }
            return -1;
         }
         return -1;
      case 3:
         if ((active0 & 0x740000000000L) != 0L)
         {
            if (jjmatchedPos < 1)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 1;
            }
            return -1;
         }
         // Bit 27 alone at pos 3 means "type" was read in full; only state 25 is returned, because
         // kind 27 is recorded elsewhere.
         if ((active0 & 0x8000000L) != 0L)
            return 25;
         if ((active0 & 0x899000087c00000L) != 0L)
         {
            jjmatchedKind = 37;
            jjmatchedPos = 3;
            return 27;
         }
         if ((active0 & 0x800000000000L) != 0L)
         {
            if (jjmatchedPos < 1)
            {
               jjmatchedKind = 37;
               jjmatchedPos = 1;
            }
            return -1;
         }
         if ((active0 & 0x2080000000000L) != 0L)
         {
            jjmatchedKind = 36;
            jjmatchedPos = 3;
            return 25;
         }
         return -1;
      case 4:
         if ((active0 & 0x2080000000000L) != 0L)
         {
            jjmatchedKind = 36;
            jjmatchedPos = 4;
            return 25;
         }
         if ((active0 & 0x11000085800000L) != 0L)
         {
            jjmatchedKind = 37;
            jjmatchedPos = 4;
            return 27;
         }
         if ((active0 & 0x740000000000L) != 0L)
         {
            if (jjmatchedPos < 1)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 1;
            }
            return -1;
         }
         // Bits 51 and 55 are "Best model:" and "Cost ([Weight:Level]): <"; past the fourth
         // character only "Best" or "Cost" (positions 0 to 3) can fall back to kind 37.
         if ((active0 & 0x88000000000000L) != 0L)
         {
            if (jjmatchedPos < 3)
            {
               jjmatchedKind = 37;
               jjmatchedPos = 3;
            }
            return -1;
         }
         if ((active0 & 0x800000000000L) != 0L)
         {
            if (jjmatchedPos < 1)
            {
               jjmatchedKind = 37;
               jjmatchedPos = 1;
            }
            return -1;
         }
         // "U_INT" and "CONST" have been read in full at pos 4; only the resume state 27 is needed
         // here.
         if ((active0 & 0x2400000L) != 0L)
            return 27;
         return -1;
      case 5:
         if ((active0 & 0x2080000000000L) != 0L)
         {
            jjmatchedKind = 36;
            jjmatchedPos = 5;
            return 25;
         }
         if ((active0 & 0x10000084000000L) != 0L)
         {
            jjmatchedKind = 37;
            jjmatchedPos = 5;
            return 27;
         }
         if ((active0 & 0x740000000000L) != 0L)
         {
            if (jjmatchedPos < 1)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 1;
            }
            return -1;
         }
         if ((active0 & 0x88000000000000L) != 0L)
         {
            if (jjmatchedPos < 3)
            {
               jjmatchedKind = 37;
               jjmatchedPos = 3;
            }
            return -1;
         }
         if ((active0 & 0x800000000000L) != 0L)
         {
            if (jjmatchedPos < 1)
            {
               jjmatchedKind = 37;
               jjmatchedPos = 1;
            }
            return -1;
         }
         if ((active0 & 0x1800000L) != 0L)
            return 27;
         return -1;
      case 6:
         if ((active0 & 0x740000000000L) != 0L)
         {
            if (jjmatchedPos < 1)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 1;
            }
            return -1;
         }
         if ((active0 & 0x2080000000000L) != 0L)
         {
            jjmatchedKind = 36;
            jjmatchedPos = 6;
            return 25;
         }
         if ((active0 & 0x10000000000000L) != 0L)
         {
            jjmatchedKind = 37;
            jjmatchedPos = 6;
            return 27;
         }
         // The same two literals as above keep falling back to position 3 at every later pos where
         // they are still candidates.
         if ((active0 & 0x88000000000000L) != 0L)
         {
            if (jjmatchedPos < 3)
            {
               jjmatchedKind = 37;
               jjmatchedPos = 3;
            }
            return -1;
         }
         if ((active0 & 0x800000000000L) != 0L)
         {
            if (jjmatchedPos < 1)
            {
               jjmatchedKind = 37;
               jjmatchedPos = 1;
            }
            return -1;
         }
         if ((active0 & 0x84000000L) != 0L)
            return 27;
         return -1;
      case 7:
         if ((active0 & 0x740000000000L) != 0L)
         {
            if (jjmatchedPos < 1)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 1;
            }
            return -1;
         }
         // Bit 52 is "Current model [maybe not optimal]:"; beyond the seventh character only
         // "Current", positions 0 to 6, can fall back to kind 37.
         if ((active0 & 0x10000000000000L) != 0L)
         {
            if (jjmatchedPos < 6)
            {
               jjmatchedKind = 37;
               jjmatchedPos = 6;
            }
            return -1;
         }
         if ((active0 & 0x88000000000000L) != 0L)
         {
            if (jjmatchedPos < 3)
            {
               jjmatchedKind = 37;
               jjmatchedPos = 3;
            }
            return -1;
         }
         if ((active0 & 0x800000000000L) != 0L)
         {
            if (jjmatchedPos < 1)
            {
               jjmatchedKind = 37;
               jjmatchedPos = 1;
            }
            return -1;
         }
         if ((active0 & 0x2080000000000L) != 0L)
         {
            jjmatchedKind = 36;
            jjmatchedPos = 7;
            return 25;
         }
         return -1;
      case 8:
         // Bit 43 is "evidenced by". Up to pos 8 the nine letters read still form a kind 36 run,
         // so state 25 is returned. From pos 9, after the space, the fallback is fixed at position
         // 8.
         if ((active0 & 0x80000000000L) != 0L)
         {
            jjmatchedKind = 36;
            jjmatchedPos = 8;
            return 25;
         }
         if ((active0 & 0x740000000000L) != 0L)
         {
            if (jjmatchedPos < 1)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 1;
            }
            return -1;
         }
         if ((active0 & 0x10000000000000L) != 0L)
         {
            if (jjmatchedPos < 6)
            {
               jjmatchedKind = 37;
               jjmatchedPos = 6;
            }
            return -1;
         }
         if ((active0 & 0x88000000000000L) != 0L)
         {
            if (jjmatchedPos < 3)
            {
               jjmatchedKind = 37;
               jjmatchedPos = 3;
            }
            return -1;
         }
         if ((active0 & 0x800000000000L) != 0L)
         {
            if (jjmatchedPos < 1)
            {
               jjmatchedKind = 37;
               jjmatchedPos = 1;
            }
            return -1;
         }
         return -1;
      case 9:
         if ((active0 & 0x80000000000L) != 0L)
         {
            if (jjmatchedPos < 8)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 8;
            }
            return -1;
         }
         if ((active0 & 0x740000000000L) != 0L)
         {
            if (jjmatchedPos < 1)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 1;
            }
            return -1;
         }
         if ((active0 & 0x10000000000000L) != 0L)
         {
            if (jjmatchedPos < 6)
            {
               jjmatchedKind = 37;
               jjmatchedPos = 6;
            }
            return -1;
         }
         if ((active0 & 0x88000000000000L) != 0L)
         {
            if (jjmatchedPos < 3)
            {
               jjmatchedKind = 37;
               jjmatchedPos = 3;
            }
            return -1;
         }
         if ((active0 & 0x800000000000L) != 0L)
         {
            if (jjmatchedPos < 1)
            {
               jjmatchedKind = 37;
               jjmatchedPos = 1;
            }
            return -1;
         }
         return -1;
      case 10:
         if ((active0 & 0x80000000000L) != 0L)
         {
            if (jjmatchedPos < 8)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 8;
            }
            return -1;
         }
         if ((active0 & 0x740000000000L) != 0L)
         {
            if (jjmatchedPos < 1)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 1;
            }
            return -1;
         }
         if ((active0 & 0x10000000000000L) != 0L)
         {
            if (jjmatchedPos < 6)
            {
               jjmatchedKind = 37;
               jjmatchedPos = 6;
            }
            return -1;
         }
         if ((active0 & 0x88000000000000L) != 0L)
         {
            if (jjmatchedPos < 3)
            {
               jjmatchedKind = 37;
               jjmatchedPos = 3;
            }
            return -1;
         }
         if ((active0 & 0x800000000000L) != 0L)
         {
            if (jjmatchedPos < 1)
            {
               jjmatchedKind = 37;
               jjmatchedPos = 1;
            }
            return -1;
         }
         return -1;
      case 11:
         if ((active0 & 0x80000000000L) != 0L)
         {
            if (jjmatchedPos < 8)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 8;
            }
            return -1;
         }
         if ((active0 & 0x740000000000L) != 0L)
         {
            if (jjmatchedPos < 1)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 1;
            }
            return -1;
         }
         if ((active0 & 0x10000000000000L) != 0L)
         {
            if (jjmatchedPos < 6)
            {
               jjmatchedKind = 37;
               jjmatchedPos = 6;
            }
            return -1;
         }
         if ((active0 & 0x80000000000000L) != 0L)
         {
            if (jjmatchedPos < 3)
            {
               jjmatchedKind = 37;
               jjmatchedPos = 3;
            }
            return -1;
         }
         if ((active0 & 0x800000000000L) != 0L)
         {
            if (jjmatchedPos < 1)
            {
               jjmatchedKind = 37;
               jjmatchedPos = 1;
            }
            return -1;
         }
         return -1;
      case 12:
         if ((active0 & 0x740000000000L) != 0L)
         {
            if (jjmatchedPos < 1)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 1;
            }
            return -1;
         }
         if ((active0 & 0x10000000000000L) != 0L)
         {
            if (jjmatchedPos < 6)
            {
               jjmatchedKind = 37;
               jjmatchedPos = 6;
            }
            return -1;
         }
         if ((active0 & 0x80000000000000L) != 0L)
         {
            if (jjmatchedPos < 3)
            {
               jjmatchedKind = 37;
               jjmatchedPos = 3;
            }
            return -1;
         }
         if ((active0 & 0x800000000000L) != 0L)
         {
            if (jjmatchedPos < 1)
            {
               jjmatchedKind = 37;
               jjmatchedPos = 1;
            }
            return -1;
         }
         return -1;
      case 13:
         if ((active0 & 0x740000000000L) != 0L)
         {
            if (jjmatchedPos < 1)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 1;
            }
            return -1;
         }
         if ((active0 & 0x10000000000000L) != 0L)
         {
            if (jjmatchedPos < 6)
            {
               jjmatchedKind = 37;
               jjmatchedPos = 6;
            }
            return -1;
         }
         if ((active0 & 0x80000000000000L) != 0L)
         {
            if (jjmatchedPos < 3)
            {
               jjmatchedKind = 37;
               jjmatchedPos = 3;
            }
            return -1;
         }
         if ((active0 & 0x800000000000L) != 0L)
         {
            if (jjmatchedPos < 1)
            {
               jjmatchedKind = 37;
               jjmatchedPos = 1;
            }
            return -1;
         }
         return -1;
      case 14:
         if ((active0 & 0x740000000000L) != 0L)
         {
            if (jjmatchedPos < 1)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 1;
            }
            return -1;
         }
         if ((active0 & 0x10000000000000L) != 0L)
         {
            if (jjmatchedPos < 6)
            {
               jjmatchedKind = 37;
               jjmatchedPos = 6;
            }
            return -1;
         }
         if ((active0 & 0x80000000000000L) != 0L)
         {
            if (jjmatchedPos < 3)
            {
               jjmatchedKind = 37;
               jjmatchedPos = 3;
            }
            return -1;
         }
         if ((active0 & 0x800000000000L) != 0L)
         {
            if (jjmatchedPos < 1)
            {
               jjmatchedKind = 37;
               jjmatchedPos = 1;
            }
            return -1;
         }
         return -1;
      case 15:
         if ((active0 & 0x740000000000L) != 0L)
         {
            if (jjmatchedPos < 1)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 1;
            }
            return -1;
         }
         if ((active0 & 0x10000000000000L) != 0L)
         {
            if (jjmatchedPos < 6)
            {
               jjmatchedKind = 37;
               jjmatchedPos = 6;
            }
            return -1;
         }
         if ((active0 & 0x80000000000000L) != 0L)
         {
            if (jjmatchedPos < 3)
            {
               jjmatchedKind = 37;
               jjmatchedPos = 3;
            }
            return -1;
         }
         if ((active0 & 0x800000000000L) != 0L)
         {
            if (jjmatchedPos < 1)
            {
               jjmatchedKind = 37;
               jjmatchedPos = 1;
            }
            return -1;
         }
         return -1;
      case 16:
         if ((active0 & 0x540000000000L) != 0L)
         {
            if (jjmatchedPos < 1)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 1;
            }
            return -1;
         }
         if ((active0 & 0x10000000000000L) != 0L)
         {
            if (jjmatchedPos < 6)
            {
               jjmatchedKind = 37;
               jjmatchedPos = 6;
            }
            return -1;
         }
         if ((active0 & 0x80000000000000L) != 0L)
         {
            if (jjmatchedPos < 3)
            {
               jjmatchedKind = 37;
               jjmatchedPos = 3;
            }
            return -1;
         }
         if ((active0 & 0x800000000000L) != 0L)
         {
            if (jjmatchedPos < 1)
            {
               jjmatchedKind = 37;
               jjmatchedPos = 1;
            }
            return -1;
         }
         return -1;
      case 17:
         if ((active0 & 0x140000000000L) != 0L)
         {
            if (jjmatchedPos < 1)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 1;
            }
            return -1;
         }
         if ((active0 & 0x10000000000000L) != 0L)
         {
            if (jjmatchedPos < 6)
            {
               jjmatchedKind = 37;
               jjmatchedPos = 6;
            }
            return -1;
         }
         if ((active0 & 0x80000000000000L) != 0L)
         {
            if (jjmatchedPos < 3)
            {
               jjmatchedKind = 37;
               jjmatchedPos = 3;
            }
            return -1;
         }
         if ((active0 & 0x800000000000L) != 0L)
         {
            if (jjmatchedPos < 1)
            {
               jjmatchedKind = 37;
               jjmatchedPos = 1;
            }
            return -1;
         }
         return -1;
      case 18:
         if ((active0 & 0x140000000000L) != 0L)
         {
            if (jjmatchedPos < 1)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 1;
            }
            return -1;
         }
         if ((active0 & 0x10000000000000L) != 0L)
         {
            if (jjmatchedPos < 6)
            {
               jjmatchedKind = 37;
               jjmatchedPos = 6;
            }
            return -1;
         }
         if ((active0 & 0x80000000000000L) != 0L)
         {
            if (jjmatchedPos < 3)
            {
               jjmatchedKind = 37;
               jjmatchedPos = 3;
            }
            return -1;
         }
         if ((active0 & 0x800000000000L) != 0L)
         {
            if (jjmatchedPos < 1)
            {
               jjmatchedKind = 37;
               jjmatchedPos = 1;
            }
            return -1;
         }
         return -1;
      case 19:
         if ((active0 & 0x40000000000L) != 0L)
         {
            if (jjmatchedPos < 1)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 1;
            }
            return -1;
         }
         if ((active0 & 0x10000000000000L) != 0L)
         {
            if (jjmatchedPos < 6)
            {
               jjmatchedKind = 37;
               jjmatchedPos = 6;
            }
            return -1;
         }
         if ((active0 & 0x80000000000000L) != 0L)
         {
            if (jjmatchedPos < 3)
            {
               jjmatchedKind = 37;
               jjmatchedPos = 3;
            }
            return -1;
         }
         if ((active0 & 0x800000000000L) != 0L)
         {
            if (jjmatchedPos < 1)
            {
               jjmatchedKind = 37;
               jjmatchedPos = 1;
            }
            return -1;
         }
         return -1;
      case 20:
         if ((active0 & 0x10000000000000L) != 0L)
         {
            if (jjmatchedPos < 6)
            {
               jjmatchedKind = 37;
               jjmatchedPos = 6;
            }
            return -1;
         }
         if ((active0 & 0x80000000000000L) != 0L)
         {
            if (jjmatchedPos < 3)
            {
               jjmatchedKind = 37;
               jjmatchedPos = 3;
            }
            return -1;
         }
         if ((active0 & 0x800000000000L) != 0L)
         {
            if (jjmatchedPos < 1)
            {
               jjmatchedKind = 37;
               jjmatchedPos = 1;
            }
            return -1;
         }
         return -1;
      case 21:
         if ((active0 & 0x10000000000000L) != 0L)
         {
            if (jjmatchedPos < 6)
            {
               jjmatchedKind = 37;
               jjmatchedPos = 6;
            }
            return -1;
         }
         if ((active0 & 0x80000000000000L) != 0L)
         {
            if (jjmatchedPos < 3)
            {
               jjmatchedKind = 37;
               jjmatchedPos = 3;
            }
            return -1;
         }
         if ((active0 & 0x800000000000L) != 0L)
         {
            if (jjmatchedPos < 1)
            {
               jjmatchedKind = 37;
               jjmatchedPos = 1;
            }
            return -1;
         }
         return -1;
      case 22:
         if ((active0 & 0x10000000000000L) != 0L)
         {
            if (jjmatchedPos < 6)
            {
               jjmatchedKind = 37;
               jjmatchedPos = 6;
            }
            return -1;
         }
         if ((active0 & 0x80000000000000L) != 0L)
         {
            if (jjmatchedPos < 3)
            {
               jjmatchedKind = 37;
               jjmatchedPos = 3;
            }
            return -1;
         }
         return -1;
      case 23:
         if ((active0 & 0x10000000000000L) != 0L)
         {
            if (jjmatchedPos < 6)
            {
               jjmatchedKind = 37;
               jjmatchedPos = 6;
            }
            return -1;
         }
         if ((active0 & 0x80000000000000L) != 0L)
         {
            if (jjmatchedPos < 3)
            {
               jjmatchedKind = 37;
               jjmatchedPos = 3;
            }
            return -1;
         }
         return -1;
      case 24:
         if ((active0 & 0x10000000000000L) != 0L)
         {
            if (jjmatchedPos < 6)
            {
               jjmatchedKind = 37;
               jjmatchedPos = 6;
            }
            return -1;
         }
         return -1;
      case 25:
         if ((active0 & 0x10000000000000L) != 0L)
         {
            if (jjmatchedPos < 6)
            {
               jjmatchedKind = 37;
               jjmatchedPos = 6;
            }
            return -1;
         }
         return -1;
      case 26:
         if ((active0 & 0x10000000000000L) != 0L)
         {
            if (jjmatchedPos < 6)
            {
               jjmatchedKind = 37;
               jjmatchedPos = 6;
            }
            return -1;
         }
         return -1;
      case 27:
         if ((active0 & 0x10000000000000L) != 0L)
         {
            if (jjmatchedPos < 6)
            {
               jjmatchedKind = 37;
               jjmatchedPos = 6;
            }
            return -1;
         }
         return -1;
      case 28:
         if ((active0 & 0x10000000000000L) != 0L)
         {
            if (jjmatchedPos < 6)
            {
               jjmatchedKind = 37;
               jjmatchedPos = 6;
            }
            return -1;
         }
         return -1;
      case 29:
         if ((active0 & 0x10000000000000L) != 0L)
         {
            if (jjmatchedPos < 6)
            {
               jjmatchedKind = 37;
               jjmatchedPos = 6;
            }
            return -1;
         }
         return -1;
      case 30:
         if ((active0 & 0x10000000000000L) != 0L)
         {
            if (jjmatchedPos < 6)
            {
               jjmatchedKind = 37;
               jjmatchedPos = 6;
            }
            return -1;
         }
         return -1;
      case 31:
         if ((active0 & 0x10000000000000L) != 0L)
         {
            if (jjmatchedPos < 6)
            {
               jjmatchedKind = 37;
               jjmatchedPos = 6;
            }
            return -1;
         }
         return -1;
      case 32:
         if ((active0 & 0x10000000000000L) != 0L)
         {
            if (jjmatchedPos < 6)
            {
               jjmatchedKind = 37;
               jjmatchedPos = 6;
            }
            return -1;
         }
         return -1;
      // Positions beyond 32 cannot occur, because the longest literal has 34 characters and the
      // last step ends at pos 33.
      default :
         return -1;
   }
}
/**
 * Combines the two halves of a failed literal match. It picks the resume state for the characters
 * read through pos, then runs jjMoveNfa_0 on the character already in curChar, which sits at
 * position pos+1.
 */
private final int jjStartNfa_0(int pos, long active0, long active1)
{
   return jjMoveNfa_0(jjStopStringLiteralDfa_0(pos, active0, active1), pos + 1);
}
/**
 * Records a fixed literal that ends at pos. It returns pos+1, the number of characters consumed,
 * which getNextToken compares with jjmatchedPos when it backs up.
 */
private int jjStopAtPos(int pos, int kind)
{
   jjmatchedKind = kind;
   jjmatchedPos = pos;
   return pos + 1;
}
/**
 * First step of the literal matcher, chosen by the first character of the token. Characters that
 * are whole tokens stop at once. Characters that are also the start of longer literals first
 * record their own one-character kind, if any, and then pass the candidate bitmask to the next
 * step. For example, '<' records kind 13 and passes bit 16 ("<="). Letters record nothing here,
 * because their one-letter fallback comes from jjStopStringLiteralDfa_0.
 */
private int jjMoveStringLiteralDfa0_0()
{
   switch(curChar)
   {
      case 9:
         return jjStopAtPos(0, 3);
      case 10:
         return jjStopAtPos(0, 4);
      case 13:
         return jjStopAtPos(0, 2);
      case 32:
         // Kinds 1 to 4, reached by space, carriage return, tab and line feed, are set in jjtoSkip
         // and clear in jjtoToken, so getNextToken drops them and scans again.
         return jjStopAtPos(0, 1);
      case 33:
         // '!' is kind 8 on its own, but matching goes on in state 6, so "!=" ends as kind 15 at
         // position 1.
         return jjStartNfaWithStates_0(0, 8, 6);
      case 35:
         return jjStopAtPos(0, 65);
      case 37:
         return jjMoveStringLiteralDfa1_0(64L, 0L);
      case 40:
         return jjStopAtPos(0, 60);
      case 41:
         return jjStopAtPos(0, 61);
      case 42:
         // '*' is kind 64 by itself; active0 bit 7 ("*%") and active1 bit 2 (kind 66, "*=") remain
         // as longer candidates.
         jjmatchedKind = 64;
         return jjMoveStringLiteralDfa1_0(128L, 4L);
      case 43:
         jjmatchedKind = 63;
         return jjMoveStringLiteralDfa1_0(0L, 8L);
      case 44:
         return jjStopAtPos(0, 41);
      case 46:
         // '.' is kind 50, and active1 bit 4 keeps ".." (kind 68) open.
         jjmatchedKind = 50;
         return jjMoveStringLiteralDfa1_0(0L, 16L);
      case 58:
         jjmatchedKind = 57;
         // ':' is kind 57; bit 12 keeps ":~" open for the next character.
         return jjMoveStringLiteralDfa1_0(4096L, 0L);
      case 59:
         return jjStopAtPos(0, 62);
      case 60:
         jjmatchedKind = 13;
         return jjMoveStringLiteralDfa1_0(65536L, 0L);
      case 62:
         jjmatchedKind = 14;
         return jjMoveStringLiteralDfa1_0(131072L, 0L);
      case 63:
         return jjStopAtPos(0, 19);
      case 64:
         jjmatchedKind = 20;
         // '@' is kind 20; bit 30 keeps "@schema " open.
         return jjMoveStringLiteralDfa1_0(1073741824L, 0L);
      case 66:
         return jjMoveStringLiteralDfa1_0(2251799813685248L, 0L);
      case 67:
         return jjMoveStringLiteralDfa1_0(616993148983312384L, 0L);
      case 78:
         return jjMoveStringLiteralDfa1_0(140737488355328L, 0L);
      case 79:
         return jjMoveStringLiteralDfa1_0(2147483648L, 0L);
      case 81:
         return jjMoveStringLiteralDfa1_0(281475043819520L, 0L);
      case 85:
         return jjMoveStringLiteralDfa1_0(29360128L, 0L);
      case 91:
         return jjStopAtPos(0, 56);
      case 93:
         return jjStopAtPos(0, 58);
      case 101:
         return jjMoveStringLiteralDfa1_0(8796093022208L, 0L);
      case 105:
         return jjMoveStringLiteralDfa1_0(127543348822016L, 0L);
      case 114:
         return jjMoveStringLiteralDfa1_0(562949953421312L, 0L);
      case 116:
         return jjMoveStringLiteralDfa1_0(134217728L, 0L);
      case 123:
         return jjStopAtPos(0, 53);
      case 124:
         return jjStopAtPos(0, 10);
      case 125:
         return jjStopAtPos(0, 54);
      default :
         // Characters that start no fixed literal go straight to state 0 of jjMoveNfa_0 at
         // position 0.
         return jjMoveNfa_0(0, 0);
   }
}
/**
 * Second literal step. It reads one more character and either finishes a two-character literal or
 * narrows the candidates for jjMoveStringLiteralDfa2_0. Mask arguments passed from here are
 * intersected there with the incoming set.
 */
private int jjMoveStringLiteralDfa1_0(long active0, long active1)
{
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      // At end of input only the fallback side effect on jjmatchedKind is wanted; the resume state
      // returned is discarded because there is nothing more to scan. The return value 1 is the
      // count of characters read.
      jjStopStringLiteralDfa_0(0, active0, active1);
      return 1;
   }
   switch(curChar)
   {
      case 37:
         if ((active0 & 0x80L) != 0L)
            return jjStopAtPos(1, 7);
         break;
      case 42:
         if ((active0 & 0x40L) != 0L)
            return jjStartNfaWithStates_0(1, 6, 37);
         break;
      case 46:
         if ((active1 & 0x10L) != 0L)
            return jjStopAtPos(1, 68);
         break;
      case 61:
         // Each first character activates at most one of these candidates, so the order of the
         // chain only decides among masks that cannot overlap: "<=" gives 16, ">=" 17, "*=" 66 and
         // "+=" 67.
         if ((active0 & 0x10000L) != 0L)
            return jjStopAtPos(1, 16);
         else if ((active0 & 0x20000L) != 0L)
            return jjStopAtPos(1, 17);
         else if ((active1 & 0x4L) != 0L)
            return jjStopAtPos(1, 66);
         else if ((active1 & 0x8L) != 0L)
            return jjStopAtPos(1, 67);
         break;
      case 79:
         // Letters here can only continue keyword literals; the mask is reduced to the literals
         // that have this letter second.
         return jjMoveStringLiteralDfa2_0(active0, 576460752336977920L, active1, 0L);
      case 80:
         return jjMoveStringLiteralDfa2_0(active0, 2147483648L, active1, 0L);
      case 82:
         return jjMoveStringLiteralDfa2_0(active0, 16777216L, active1, 0L);
      case 84:
         return jjMoveStringLiteralDfa2_0(active0, 8388608L, active1, 0L);
      case 95:
         return jjMoveStringLiteralDfa2_0(active0, 71303168L, active1, 0L);
      case 101:
         return jjMoveStringLiteralDfa2_0(active0, 2814749767106560L, active1, 0L);
      case 111:
         return jjMoveStringLiteralDfa2_0(active0, 36169534507319296L, active1, 0L);
      case 115:
         return jjMoveStringLiteralDfa2_0(active0, 127544422563840L, active1, 0L);
      case 117:
         return jjMoveStringLiteralDfa2_0(active0, 4785074604081152L, active1, 0L);
      case 118:
         return jjMoveStringLiteralDfa2_0(active0, 8796093022208L, active1, 0L);
      case 121:
         return jjMoveStringLiteralDfa2_0(active0, 134217728L, active1, 0L);
      case 126:
         // Bit 12 completes ":~" as kind 12.
         if ((active0 & 0x1000L) != 0L)
            return jjStopAtPos(1, 12);
         break;
      default :
         break;
   }
   // No literal fits the second character, so the earlier candidates decide the fallback at
   // position 0 and the NFA reads the current character.
   return jjStartNfa_0(0, active0, active1);
}
/**
 * General step from the third character on. old0/old1 hold the candidates that survived so far,
 * and active0/active1 hold the literals that may continue with the character now read.
 */
private int jjMoveStringLiteralDfa2_0(long old0, long active0, long old1, long active1)
{
   // The intersection is written back into active0 and active1. If nothing survives, the earlier
   // set picks the fallback, one position back, without reading another character.
   if (((active0 &= old0) | (active1 &= old1)) == 0L)
      return jjStartNfa_0(0, old0, old1);
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(1, active0, 0L);
      return 2;
   }
   switch(curChar)
   {
      // A space as the third character continues only the literals that have one there, such as
      // the "is ..." phrases.
      case 32:
         return jjMoveStringLiteralDfa3_0(active0, 268280837177344L);
      case 67:
         return jjMoveStringLiteralDfa3_0(active0, 67108864L);
      case 73:
         return jjMoveStringLiteralDfa3_0(active0, 4194304L);
      case 78:
         return jjMoveStringLiteralDfa3_0(active0, 33554432L);
      case 83:
         return jjMoveStringLiteralDfa3_0(active0, 576460752303423488L);
      case 84:
         return jjMoveStringLiteralDfa3_0(active0, 2147483648L);
      case 95:
         return jjMoveStringLiteralDfa3_0(active0, 25165824L);
      case 99:
         return jjMoveStringLiteralDfa3_0(active0, 1073741824L);
      case 101:
         return jjMoveStringLiteralDfa3_0(active0, 281474976710656L);
      case 105:
         return jjMoveStringLiteralDfa3_0(active0, 8796093022208L);
      case 112:
         return jjMoveStringLiteralDfa3_0(active0, 562950087639040L);
      case 114:
         return jjMoveStringLiteralDfa3_0(active0, 4503599627370496L);
      case 115:
         return jjMoveStringLiteralDfa3_0(active0, 38280596832649216L);
      default :
         break;
   }
   // From here on active1 is always passed as zero, because every kind above 63 has a
   // two-character image and cannot reach this depth.
   return jjStartNfa_0(1, active0, 0L);
}
/**
 * Third step. It uses only active0, for the reason given above. Every later step has the same
 * shape: intersect, read, dispatch on the character, or fall back to jjStartNfa_0 one position
 * earlier.
 */
private int jjMoveStringLiteralDfa3_0(long old0, long active0)
{
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(1, old0, 0L);
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(2, active0, 0L);
      return 3;
   }
   switch(curChar)
   {
      case 73:
         return jjMoveStringLiteralDfa4_0(active0, 2172649472L);
      case 78:
         return jjMoveStringLiteralDfa4_0(active0, 4194304L);
      case 79:
         return jjMoveStringLiteralDfa4_0(active0, 67108864L);
      case 83:
         return jjMoveStringLiteralDfa4_0(active0, 33554432L);
      case 84:
         return jjMoveStringLiteralDfa4_0(active0, 576460752303423488L);
      case 98:
         return jjMoveStringLiteralDfa4_0(active0, 105553116266496L);
      case 99:
         return jjMoveStringLiteralDfa4_0(active0, 21990232555520L);
      case 100:
         return jjMoveStringLiteralDfa4_0(active0, 8796093022208L);
      case 101:
         // "type" is complete at position 3 as kind 27. Matching continues in state 25, so a
         // longer run that state 25 accepts replaces it as kind 36.
         if ((active0 & 0x8000000L) != 0L)
            return jjStartNfaWithStates_0(3, 27, 25);
         break;
      case 104:
         return jjMoveStringLiteralDfa4_0(active0, 1073741824L);
      case 108:
         return jjMoveStringLiteralDfa4_0(active0, 562949953421312L);
      case 114:
         return jjMoveStringLiteralDfa4_0(active0, 4785074604081152L);
      case 115:
         return jjMoveStringLiteralDfa4_0(active0, 140737488355328L);
      case 116:
         return jjMoveStringLiteralDfa4_0(active0, 38280596832649216L);
      default :
         break;
   }
   return jjStartNfa_0(2, active0, 0L);
}
private int jjMoveStringLiteralDfa4_0(long old0, long active0)
{
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(2, old0, 0L);
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(3, active0, 0L);
      return 4;
   }
   switch(curChar)
   {
      case 32:
         // "COST " ends with its space as kind 59. Otherwise the space only continues the longer
         // literals in the mask.
         if ((active0 & 0x800000000000000L) != 0L)
            return jjStopAtPos(4, 59);
         return jjMoveStringLiteralDfa5_0(active0, 38280596832649216L);
      case 77:
         return jjMoveStringLiteralDfa5_0(active0, 2147483648L);
      case 78:
         return jjMoveStringLiteralDfa5_0(active0, 92274688L);
      case 84:
         // "U_INT" (22) and "CONST" (25) are complete. State 27 lets a longer run of characters
         // win as kind 37.
         if ((active0 & 0x400000L) != 0L)
            return jjStartNfaWithStates_0(4, 22, 27);
         else if ((active0 & 0x2000000L) != 0L)
            return jjStartNfaWithStates_0(4, 25, 27);
         break;
      case 97:
         return jjMoveStringLiteralDfa5_0(active0, 584940185976832L);
      case 101:
         return jjMoveStringLiteralDfa5_0(active0, 4512396794134528L);
      case 114:
         return jjMoveStringLiteralDfa5_0(active0, 105553116266496L);
      case 116:
         return jjMoveStringLiteralDfa5_0(active0, 140737488355328L);
      case 121:
         return jjMoveStringLiteralDfa5_0(active0, 281474976710656L);
      default :
         break;
   }
   return jjStartNfa_0(3, active0, 0L);
}
private int jjMoveStringLiteralDfa5_0(long old0, long active0)
{
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(3, old0, 0L);
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(4, active0, 0L);
      return 5;
   }
   switch(curChar)
   {
      case 32:
         // "Query " ends here with its trailing space as kind 48.
         if ((active0 & 0x1000000000000L) != 0L)
            return jjStopAtPos(5, 48);
         break;
      case 40:
         return jjMoveStringLiteralDfa6_0(active0, 36028797018963968L);
      case 83:
         return jjMoveStringLiteralDfa6_0(active0, 67108864L);
      case 84:
         // "UT_INT" (23) and "UR_INT" (24) end at position 5, again resuming in state 27.
         if ((active0 & 0x800000L) != 0L)
            return jjStartNfaWithStates_0(5, 23, 27);
         else if ((active0 & 0x1000000L) != 0L)
            return jjStartNfaWithStates_0(5, 24, 27);
         break;
      case 85:
         return jjMoveStringLiteralDfa6_0(active0, 2147483648L);
      case 97:
         return jjMoveStringLiteralDfa6_0(active0, 246290604621824L);
      case 99:
         return jjMoveStringLiteralDfa6_0(active0, 562949953421312L);
      case 109:
         return jjMoveStringLiteralDfa6_0(active0, 2251800887427072L);
      case 110:
         return jjMoveStringLiteralDfa6_0(active0, 4512395720392704L);
      case 117:
         return jjMoveStringLiteralDfa6_0(active0, 21990232555520L);
      default :
         break;
   }
   return jjStartNfa_0(4, active0, 0L);
}
private int jjMoveStringLiteralDfa6_0(long old0, long active0)
{
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(4, old0, 0L);
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(5, active0, 0L);
      return 6;
   }
   switch(curChar)
   {
      case 77:
         // "OPTIMUM" (31) and, below, "Q_CONST" (26) end at position 6 and resume in state 27.
         if ((active0 & 0x80000000L) != 0L)
            return jjStartNfaWithStates_0(6, 31, 27);
         break;
      case 84:
         if ((active0 & 0x4000000L) != 0L)
            return jjStartNfaWithStates_0(6, 26, 27);
         break;
      case 91:
         return jjMoveStringLiteralDfa7_0(active0, 36028797018963968L);
      case 97:
         return jjMoveStringLiteralDfa7_0(active0, 1073741824L);
      case 98:
         return jjMoveStringLiteralDfa7_0(active0, 140737488355328L);
      case 99:
         return jjMoveStringLiteralDfa7_0(active0, 8796093022208L);
      case 101:
         return jjMoveStringLiteralDfa7_0(active0, 562949953421312L);
      case 111:
         return jjMoveStringLiteralDfa7_0(active0, 2251799813685248L);
      case 116:
         return jjMoveStringLiteralDfa7_0(active0, 4525589859926016L);
      case 118:
         return jjMoveStringLiteralDfa7_0(active0, 105553116266496L);
      default :
         break;
   }
   return jjStartNfa_0(5, active0, 0L);
}
private int jjMoveStringLiteralDfa7_0(long old0, long active0)
{
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(5, old0, 0L);
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(6, active0, 0L);
      return 7;
   }
   switch(curChar)
   {
      case 32:
         // "@schema " is complete at position 7 as kind 30, the '@' having recorded kind 20 at
         // position 0.
         if ((active0 & 0x40000000L) != 0L)
            return jjStopAtPos(7, 30);
         return jjMoveStringLiteralDfa8_0(active0, 4503599627370496L);
      case 87:
         return jjMoveStringLiteralDfa8_0(active0, 36028797018963968L);
      case 100:
         return jjMoveStringLiteralDfa8_0(active0, 2251799813685248L);
      case 101:
         return jjMoveStringLiteralDfa8_0(active0, 114349209288704L);
      case 105:
         return jjMoveStringLiteralDfa8_0(active0, 21990232555520L);
      case 108:
         return jjMoveStringLiteralDfa8_0(active0, 140737488355328L);
      case 115:
         return jjMoveStringLiteralDfa8_0(active0, 562949953421312L);
      default :
         break;
   }
   return jjStartNfa_0(6, active0, 0L);
}
private int jjMoveStringLiteralDfa8_0(long old0, long active0)
{
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(6, old0, 0L);
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(7, active0, 0L);
      return 8;
   }
   switch(curChar)
   {
      case 32:
         // "replaces " ends at position 8 as kind 49.
         if ((active0 & 0x2000000000000L) != 0L)
            return jjStopAtPos(8, 49);
         break;
      case 100:
         return jjMoveStringLiteralDfa9_0(active0, 8796093022208L);
      case 101:
         return jjMoveStringLiteralDfa9_0(active0, 38421334321004544L);
      case 108:
         return jjMoveStringLiteralDfa9_0(active0, 105553116266496L);
      case 109:
         return jjMoveStringLiteralDfa9_0(active0, 4503599627370496L);
      case 111:
         return jjMoveStringLiteralDfa9_0(active0, 21990232555520L);
      default :
         break;
   }
   return jjStartNfa_0(7, active0, 0L);
}
private int jjMoveStringLiteralDfa9_0(long old0, long active0)
{
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(7, old0, 0L);
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(8, active0, 0L);
      return 9;
   }
   switch(curChar)
   {
      case 32:
         return jjMoveStringLiteralDfa10_0(active0, 149533581377536L);
      case 105:
         return jjMoveStringLiteralDfa10_0(active0, 36028797018963968L);
      case 108:
         return jjMoveStringLiteralDfa10_0(active0, 2251799813685248L);
      case 111:
         return jjMoveStringLiteralDfa10_0(active0, 4503599627370496L);
      case 117:
         return jjMoveStringLiteralDfa10_0(active0, 21990232555520L);
      case 121:
         return jjMoveStringLiteralDfa10_0(active0, 105553116266496L);
      default :
         break;
   }
   return jjStartNfa_0(8, active0, 0L);
}
private int jjMoveStringLiteralDfa10_0(long old0, long active0)
{
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(8, old0, 0L);
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(9, active0, 0L);
      return 10;
   }
   switch(curChar)
   {
      case 32:
         return jjMoveStringLiteralDfa11_0(active0, 105553116266496L);
      case 58:
         // "Best model:" ends at position 10 with ':' as kind 51.
         if ((active0 & 0x8000000000000L) != 0L)
            return jjStopAtPos(10, 51);
         break;
      case 98:
         return jjMoveStringLiteralDfa11_0(active0, 8796093022208L);
      case 100:
         return jjMoveStringLiteralDfa11_0(active0, 4503599627370496L);
      case 103:
         return jjMoveStringLiteralDfa11_0(active0, 36028797018963968L);
      case 109:
         return jjMoveStringLiteralDfa11_0(active0, 140737488355328L);
      case 115:
         return jjMoveStringLiteralDfa11_0(active0, 21990232555520L);
      default :
         break;
   }
   return jjStartNfa_0(9, active0, 0L);
}
private int jjMoveStringLiteralDfa11_0(long old0, long active0)
{
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(9, old0, 0L);
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(10, active0, 0L);
      return 11;
   }
   switch(curChar)
   {
      case 101:
         return jjMoveStringLiteralDfa12_0(active0, 4503599627370496L);
      case 102:
         return jjMoveStringLiteralDfa12_0(active0, 70368744177664L);
      case 104:
         return jjMoveStringLiteralDfa12_0(active0, 36028797018963968L);
      case 108:
         return jjMoveStringLiteralDfa12_0(active0, 21990232555520L);
      case 111:
         return jjMoveStringLiteralDfa12_0(active0, 140737488355328L);
      case 116:
         return jjMoveStringLiteralDfa12_0(active0, 35184372088832L);
      case 121:
         // "evidenced by" ends at position 11 as kind 43.
         if ((active0 & 0x80000000000L) != 0L)
            return jjStopAtPos(11, 43);
         break;
      default :
         break;
   }
   return jjStartNfa_0(10, active0, 0L);
}
private int jjMoveStringLiteralDfa12_0(long old0, long active0)
{
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(10, old0, 0L);
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(11, active0, 0L);
      return 12;
   }
   switch(curChar)
   {
      case 97:
         return jjMoveStringLiteralDfa13_0(active0, 70368744177664L);
      case 100:
         return jjMoveStringLiteralDfa13_0(active0, 140737488355328L);
      case 108:
         return jjMoveStringLiteralDfa13_0(active0, 4503599627370496L);
      case 114:
         return jjMoveStringLiteralDfa13_0(active0, 35184372088832L);
      case 116:
         return jjMoveStringLiteralDfa13_0(active0, 36028797018963968L);
      case 121:
         return jjMoveStringLiteralDfa13_0(active0, 21990232555520L);
      default :
         break;
   }
   return jjStartNfa_0(11, active0, 0L);
}
private int jjMoveStringLiteralDfa13_0(long old0, long active0)
{
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(11, old0, 0L);
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(12, active0, 0L);
      return 13;
   }
   switch(curChar)
   {
      case 32:
         return jjMoveStringLiteralDfa14_0(active0, 4525589859926016L);
      case 58:
         return jjMoveStringLiteralDfa14_0(active0, 36028797018963968L);
      case 101:
         return jjMoveStringLiteralDfa14_0(active0, 140737488355328L);
      case 108:
         return jjMoveStringLiteralDfa14_0(active0, 70368744177664L);
      case 117:
         return jjMoveStringLiteralDfa14_0(active0, 35184372088832L);
      default :
         break;
   }
   return jjStartNfa_0(12, active0, 0L);
}
private int jjMoveStringLiteralDfa14_0(long old0, long active0)
{
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(12, old0, 0L);
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(13, active0, 0L);
      return 14;
   }
   switch(curChar)
   {
      case 76:
         return jjMoveStringLiteralDfa15_0(active0, 36028797018963968L);
      case 91:
         return jjMoveStringLiteralDfa15_0(active0, 4503599627370496L);
      case 101:
         return jjMoveStringLiteralDfa15_0(active0, 35184372088832L);
      case 102:
         return jjMoveStringLiteralDfa15_0(active0, 4398046511104L);
      case 108:
         return jjMoveStringLiteralDfa15_0(active0, 140737488355328L);
      case 115:
         return jjMoveStringLiteralDfa15_0(active0, 70368744177664L);
      case 116:
         return jjMoveStringLiteralDfa15_0(active0, 17592186044416L);
      default :
         break;
   }
   return jjStartNfa_0(13, active0, 0L);
}
private int jjMoveStringLiteralDfa15_0(long old0, long active0)
{
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(13, old0, 0L);
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(14, active0, 0L);
      return 15;
   }
   switch(curChar)
   {
      case 32:
         return jjMoveStringLiteralDfa16_0(active0, 140737488355328L);
      case 44:
         // "is bravely true," ends with its comma at position 15 as kind 45.
         if ((active0 & 0x200000000000L) != 0L)
            return jjStopAtPos(15, 45);
         break;
      case 97:
         return jjMoveStringLiteralDfa16_0(active0, 4398046511104L);
      case 101:
         return jjMoveStringLiteralDfa16_0(active0, 36099165763141632L);
      case 109:
         return jjMoveStringLiteralDfa16_0(active0, 4503599627370496L);
      case 114:
         return jjMoveStringLiteralDfa16_0(active0, 17592186044416L);
      default :
         break;
   }
   return jjStartNfa_0(14, active0, 0L);
}
private int jjMoveStringLiteralDfa16_0(long old0, long active0)
{
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(14, old0, 0L);
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(15, active0, 0L);
      return 16;
   }
   switch(curChar)
   {
      case 46:
         // "is bravely false." ends at position 16 as kind 46.
         if ((active0 & 0x400000000000L) != 0L)
            return jjStopAtPos(16, 46);
         break;
      case 97:
         return jjMoveStringLiteralDfa17_0(active0, 4503599627370496L);
      case 102:
         return jjMoveStringLiteralDfa17_0(active0, 140737488355328L);
      case 108:
         return jjMoveStringLiteralDfa17_0(active0, 4398046511104L);
      case 117:
         return jjMoveStringLiteralDfa17_0(active0, 17592186044416L);
      case 118:
         return jjMoveStringLiteralDfa17_0(active0, 36028797018963968L);
      default :
         break;
   }
   return jjStartNfa_0(15, active0, 0L);
}
private int jjMoveStringLiteralDfa17_0(long old0, long active0)
{
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(15, old0, 0L);
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(16, active0, 0L);
      return 17;
   }
   switch(curChar)
   {
      case 101:
         return jjMoveStringLiteralDfa18_0(active0, 36046389205008384L);
      case 111:
         return jjMoveStringLiteralDfa18_0(active0, 140737488355328L);
      case 115:
         return jjMoveStringLiteralDfa18_0(active0, 4398046511104L);
      case 121:
         return jjMoveStringLiteralDfa18_0(active0, 4503599627370496L);
      default :
         break;
   }
   return jjStartNfa_0(16, active0, 0L);
}
private int jjMoveStringLiteralDfa18_0(long old0, long active0)
{
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(16, old0, 0L);
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(17, active0, 0L);
      return 18;
   }
   switch(curChar)
   {
      case 46:
         // "is cautiously true." ends at position 18 as kind 44.
         if ((active0 & 0x100000000000L) != 0L)
            return jjStopAtPos(18, 44);
         break;
      case 98:
         return jjMoveStringLiteralDfa19_0(active0, 4503599627370496L);
      case 101:
         return jjMoveStringLiteralDfa19_0(active0, 4398046511104L);
      case 108:
         return jjMoveStringLiteralDfa19_0(active0, 36028797018963968L);
      case 117:
         return jjMoveStringLiteralDfa19_0(active0, 140737488355328L);
      default :
         break;
   }
   return jjStartNfa_0(17, active0, 0L);
}
private int jjMoveStringLiteralDfa19_0(long old0, long active0)
{
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(17, old0, 0L);
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(18, active0, 0L);
      return 19;
   }
   switch(curChar)
   {
      case 44:
         // "is cautiously false," ends at position 19 as kind 42.
         if ((active0 & 0x40000000000L) != 0L)
            return jjStopAtPos(19, 42);
         break;
      case 93:
         return jjMoveStringLiteralDfa20_0(active0, 36028797018963968L);
      case 101:
         return jjMoveStringLiteralDfa20_0(active0, 4503599627370496L);
      case 110:
         return jjMoveStringLiteralDfa20_0(active0, 140737488355328L);
      default :
         break;
   }
   return jjStartNfa_0(18, active0, 0L);
}
private int jjMoveStringLiteralDfa20_0(long old0, long active0)
{
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(18, old0, 0L);
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(19, active0, 0L);
      return 20;
   }
   switch(curChar)
   {
      case 32:
         return jjMoveStringLiteralDfa21_0(active0, 4503599627370496L);
      case 41:
         return jjMoveStringLiteralDfa21_0(active0, 36028797018963968L);
      case 100:
         return jjMoveStringLiteralDfa21_0(active0, 140737488355328L);
      default :
         break;
   }
   return jjStartNfa_0(19, active0, 0L);
}
private int jjMoveStringLiteralDfa21_0(long old0, long active0)
{
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(19, old0, 0L);
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(20, active0, 0L);
      return 21;
   }
   switch(curChar)
   {
      case 46:
         // "No stable model found." ends at position 21 as kind 47.
         if ((active0 & 0x800000000000L) != 0L)
            return jjStopAtPos(21, 47);
         break;
      case 58:
         return jjMoveStringLiteralDfa22_0(active0, 36028797018963968L);
      case 110:
         return jjMoveStringLiteralDfa22_0(active0, 4503599627370496L);
      default :
         break;
   }
   return jjStartNfa_0(20, active0, 0L);
}
private int jjMoveStringLiteralDfa22_0(long old0, long active0)
{
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(20, old0, 0L);
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(21, active0, 0L);
      return 22;
   }
   switch(curChar)
   {
      case 32:
         return jjMoveStringLiteralDfa23_0(active0, 36028797018963968L);
      case 111:
         return jjMoveStringLiteralDfa23_0(active0, 4503599627370496L);
      default :
         break;
   }
   return jjStartNfa_0(21, active0, 0L);
}
private int jjMoveStringLiteralDfa23_0(long old0, long active0)
{
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(21, old0, 0L);
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(22, active0, 0L);
      return 23;
   }
   switch(curChar)
   {
      case 60:
         // "Cost ([Weight:Level]): <" ends at position 23 as kind 55.
         if ((active0 & 0x80000000000000L) != 0L)
            return jjStopAtPos(23, 55);
         break;
      case 116:
         return jjMoveStringLiteralDfa24_0(active0, 4503599627370496L);
      default :
         break;
   }
   return jjStartNfa_0(22, active0, 0L);
}
private int jjMoveStringLiteralDfa24_0(long old0, long active0)
{
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(22, old0, 0L);
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(23, active0, 0L);
      return 24;
   }
   switch(curChar)
   {
      // From here only bit 52 is left, so each step accepts exactly one character. Any other
      // character falls back through jjStopStringLiteralDfa_0 to "Current" at position 6.
      case 32:
         return jjMoveStringLiteralDfa25_0(active0, 4503599627370496L);
      default :
         break;
   }
   return jjStartNfa_0(23, active0, 0L);
}
private int jjMoveStringLiteralDfa25_0(long old0, long active0)
{
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(23, old0, 0L);
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(24, active0, 0L);
      return 25;
   }
   switch(curChar)
   {
      case 111:
         return jjMoveStringLiteralDfa26_0(active0, 4503599627370496L);
      default :
         break;
   }
   return jjStartNfa_0(24, active0, 0L);
}
private int jjMoveStringLiteralDfa26_0(long old0, long active0)
{
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(24, old0, 0L);
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(25, active0, 0L);
      return 26;
   }
   switch(curChar)
   {
      case 112:
         return jjMoveStringLiteralDfa27_0(active0, 4503599627370496L);
      default :
         break;
   }
   return jjStartNfa_0(25, active0, 0L);
}
private int jjMoveStringLiteralDfa27_0(long old0, long active0)
{
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(25, old0, 0L);
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(26, active0, 0L);
      return 27;
   }
   switch(curChar)
   {
      case 116:
         return jjMoveStringLiteralDfa28_0(active0, 4503599627370496L);
      default :
         break;
   }
   return jjStartNfa_0(26, active0, 0L);
}
private int jjMoveStringLiteralDfa28_0(long old0, long active0)
{
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(26, old0, 0L);
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(27, active0, 0L);
      return 28;
   }
   switch(curChar)
   {
      case 105:
         return jjMoveStringLiteralDfa29_0(active0, 4503599627370496L);
      default :
         break;
   }
   return jjStartNfa_0(27, active0, 0L);
}
private int jjMoveStringLiteralDfa29_0(long old0, long active0)
{
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(27, old0, 0L);
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(28, active0, 0L);
      return 29;
   }
   switch(curChar)
   {
      case 109:
         return jjMoveStringLiteralDfa30_0(active0, 4503599627370496L);
      default :
         break;
   }
   return jjStartNfa_0(28, active0, 0L);
}
private int jjMoveStringLiteralDfa30_0(long old0, long active0)
{
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(28, old0, 0L);
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(29, active0, 0L);
      return 30;
   }
   switch(curChar)
   {
      case 97:
         return jjMoveStringLiteralDfa31_0(active0, 4503599627370496L);
      default :
         break;
   }
   return jjStartNfa_0(29, active0, 0L);
}
private int jjMoveStringLiteralDfa31_0(long old0, long active0)
{
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(29, old0, 0L);
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(30, active0, 0L);
      return 31;
   }
   switch(curChar)
   {
      case 108:
         return jjMoveStringLiteralDfa32_0(active0, 4503599627370496L);
      default :
         break;
   }
   return jjStartNfa_0(30, active0, 0L);
}
private int jjMoveStringLiteralDfa32_0(long old0, long active0)
{
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(30, old0, 0L);
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(31, active0, 0L);
      return 32;
   }
   switch(curChar)
   {
      case 93:
         return jjMoveStringLiteralDfa33_0(active0, 4503599627370496L);
      default :
         break;
   }
   return jjStartNfa_0(31, active0, 0L);
}
private int jjMoveStringLiteralDfa33_0(long old0, long active0)
{
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(31, old0, 0L);
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(32, active0, 0L);
      return 33;
   }
   switch(curChar)
   {
      case 58:
         // All 34 characters of "Current model [maybe not optimal]:" have been read, giving kind
         // 52.
         if ((active0 & 0x10000000000000L) != 0L)
            return jjStopAtPos(33, 52);
         break;
      default :
         break;
   }
   return jjStartNfa_0(32, active0, 0L);
}
/**
 * Records kind as a complete match ending at pos, then reads one more character and lets
 * jjMoveNfa_0 try to extend from state. At end of input it returns pos+1, the number of characters
 * read, and the recorded kind stands.
 */
private int jjStartNfaWithStates_0(int pos, int kind, int state)
{
   jjmatchedKind = kind;
   jjmatchedPos = pos;
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) { return pos + 1; }
   return jjMoveNfa_0(state, pos + 1);
}
/**
 * Looked up by jjCanMove_0 when a character's high byte is not zero. Each long holds 64 membership
 * bits.
 */
static final long[] jjbitVec0 = {
   0xfffffffffffffffeL, 0xffffffffffffffffL, 0xffffffffffffffffL, 0xffffffffffffffffL
};
/**
 * Looked up by jjCanMove_0 when a character's high byte is zero, indexed by the low byte.
 */
static final long[] jjbitVec2 = {
   0x0L, 0x0L, 0xffffffffffffffffL, 0xffffffffffffffffL
};
/**
 * Runs the machine for kinds without fixed images. It starts from startState with curChar at
 * position curPos-1 and returns the number of characters read. jjstateSet holds two halves of 36
 * slots: the current round's states are read downward from i to startsAt, and the next round's
 * states are appended at jjnewStateCnt in the other half. Each round keeps the lowest kind number
 * reached and records it at the current position, so a later round, being a longer match,
 * overrides an earlier one.
 */
private int jjMoveNfa_0(int startState, int curPos)
{
   int startsAt = 0;
   // The first round reads slot 0, so new states go to the upper half starting at 36.
   jjnewStateCnt = 36;
   int i = 1;
   jjstateSet[0] = startState;
   // 0x7fffffff means no kind was reached in this round; any real kind is smaller, so each "kind >
   // N" test keeps the minimum.
   int kind = 0x7fffffff;
   for (;;)
   {
      // jjround tags the states already added in this round. Before it would reach the top int
      // value, every tag is reset, so no stale tag can equal a later round number.
      if (++jjround == 0x7fffffff)
         ReInitRounds();
      // For characters below 64 the bit for curChar is tested directly against each state's 64-bit
      // character mask.
      if (curChar < 64)
      {
         long l = 1L << curChar;
         do
         {
            switch(jjstateSet[--i])
            {
               case 0:
                  // State 0 is the token start. This first chain picks at most one action per
                  // character, such as an immediate kind or the states for a longer pattern.
                  if ((0xd5ffffffffL & l) != 0L)
                  {
                     if (kind > 40)
                        kind = 40;
                  }
                  else if ((0x3ff000000000000L & l) != 0L)
                  {
                     if (kind > 35)
                        kind = 35;
                     jjCheckNAdd(23);
                  }
                  else if (curChar == 60)
                     jjCheckNAddStates(0, 3);
                  else if (curChar == 37)
                  {
                     if (kind > 29)
                        kind = 29;
                     jjCheckNAddTwoStates(21, 22);
                  }
                  else if (curChar == 47)
                  {
                     if (kind > 21)
                        kind = 21;
                  }
                  else if (curChar == 33)
                     jjstateSet[jjnewStateCnt++] = 6;
                  else if (curChar == 58)
                     jjCheckNAdd(4);
                  else if (curChar == 61)
                     jjstateSet[jjnewStateCnt++] = 2;
                  else if (curChar == 45)
                  {
                     if (kind > 5)
                        kind = 5;
                  }
                  // A second, independent chain, because one character may also start a different
                  // pattern. '%' leads here to state 15 as well, and '=' yields kind 9 by itself
                  // while state 2 waits for a second '='.
                  if (curChar == 34)
                     jjCheckNAddTwoStates(29, 30);
                  else if (curChar == 37)
                     jjstateSet[jjnewStateCnt++] = 15;
                  else if (curChar == 61)
                  {
                     if (kind > 9)
                        kind = 9;
                  }
                  break;
               case 1:
               case 2:
                  // A second '=' still counts as kind 9, so "=" and "==" share that kind.
                  if (curChar == 61 && kind > 9)
                     kind = 9;
                  break;
               case 3:
                  if (curChar == 61)
                     jjstateSet[jjnewStateCnt++] = 2;
                  break;
               case 4:
                  if (curChar == 45 && kind > 11)
                     kind = 11;
                  break;
               case 5:
                  if (curChar == 58)
                     jjCheckNAdd(4);
                  break;
               case 6:
                  if (curChar == 61 && kind > 15)
                     kind = 15;
                  break;
               case 7:
                  if (curChar == 33)
                     jjstateSet[jjnewStateCnt++] = 6;
                  break;
               case 11:
                  if (curChar == 47 && kind > 21)
                     kind = 21;
                  break;
               // State 15 follows a '%'. Besides the run kept in states 21 and 22, a '*' opens
               // states 16 and 18, which look for a closing "*%".
               case 15:
                  if ((~0x400L & l) != 0L)
                  {
                     if (kind > 29)
                        kind = 29;
                     jjCheckNAddTwoStates(21, 22);
                  }
                  else if (curChar == 10)
                  {
                     if (kind > 29)
                        kind = 29;
                  }
                  if (curChar == 42)
                     jjCheckNAddTwoStates(16, 18);
                  break;
               // State 16 keeps looping on characters allowed by its mask, while state 18 watches
               // for the '*' that may start the closing pair.
               case 16:
                  if ((~0x2000000000L & l) != 0L)
                     jjCheckNAddTwoStates(16, 18);
                  break;
               case 17:
                  // "*" then "%" completes kind 28. Because matching always keeps the longest
                  // match, a kind 29 run that continues past this point on the same input can
                  // still replace it.
                  if (curChar == 37 && kind > 28)
                     kind = 28;
                  break;
               case 18:
                  if (curChar == 42)
                     jjstateSet[jjnewStateCnt++] = 17;
                  break;
               case 19:
                  if (curChar == 37)
                     jjstateSet[jjnewStateCnt++] = 15;
                  break;
               case 20:
                  if (curChar != 37)
                     break;
                  if (kind > 29)
                     kind = 29;
                  jjCheckNAddTwoStates(21, 22);
                  break;
               // State 21 adds itself and state 22 on each accepted character, so the kind 29 run
               // grows one character per round until a rejected character stops it.
               case 21:
                  if ((~0x400L & l) == 0L)
                     break;
                  if (kind > 29)
                     kind = 29;
                  jjCheckNAddTwoStates(21, 22);
                  break;
               // A line feed, code 10, ends the kind 29 run and is included in it.
               case 22:
                  if (curChar == 10 && kind > 29)
                     kind = 29;
                  break;
               // States 23, 25 and 27 loop on themselves, each extending its own kind (35, 36 or
               // 37) one character per round. The longest run is the one getNextToken keeps.
               case 23:
                  if ((0x3ff000000000000L & l) == 0L)
                     break;
                  if (kind > 35)
                     kind = 35;
                  jjCheckNAdd(23);
                  break;
               case 25:
                  if ((0x3ff000000000000L & l) == 0L)
                     break;
                  if (kind > 36)
                     kind = 36;
                  jjstateSet[jjnewStateCnt++] = 25;
                  break;
               case 27:
                  if ((0x3ff000000000000L & l) == 0L)
                     break;
                  if (kind > 37)
                     kind = 37;
                  jjstateSet[jjnewStateCnt++] = 27;
                  break;
               case 28:
                  if (curChar == 34)
                     jjCheckNAddTwoStates(29, 30);
                  break;
               // After a '"', state 29 keeps accepting characters allowed by its mask while state
               // 30 waits for the closing '"', which gives kind 39.
               case 29:
                  if ((~0x400000000L & l) != 0L)
                     jjCheckNAddTwoStates(29, 30);
                  break;
               case 30:
                  if (curChar == 34 && kind > 39)
                     kind = 39;
                  break;
               case 31:
                  if ((0xd5ffffffffL & l) != 0L && kind > 40)
                     kind = 40;
                  break;
               // State 33 is entered after a '_' and accepts one character for kind 38. Since 38
               // is larger than 37, the '_' itself stays kind 37 only if nothing follows.
               case 33:
                  if ((0x3ff000000000000L & l) != 0L && kind > 38)
                     kind = 38;
                  break;
               case 34:
                  if (curChar == 60)
                     jjCheckNAddStates(0, 3);
                  break;
               case 35:
                  if (curChar == 62 && kind > 15)
                     kind = 15;
                  break;
               // Resumed here after '<' or "<=" failed as a literal. '>' yields kind 15 and '-'
               // yields kind 11, so "<>" ends as kind 15 at position 1.
               case 36:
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
               // Resumed here after "%*" was recorded as kind 6. It acts as states 15, 16 and 18
               // together, so either the kind 29 run or the search for a closing "*%" may extend
               // the match.
               case 37:
                  if ((~0x400L & l) != 0L)
                  {
                     if (kind > 29)
                        kind = 29;
                     jjCheckNAddTwoStates(21, 22);
                  }
                  else if (curChar == 10)
                  {
                     if (kind > 29)
                        kind = 29;
                  }
                  if ((~0x2000000000L & l) != 0L)
                     jjCheckNAddTwoStates(16, 18);
                  if (curChar == 42)
                     jjstateSet[jjnewStateCnt++] = 17;
                  break;
               default : break;
            }
         } while(i != startsAt);
      }
      else if (curChar < 128)
      {
         // For characters 64 to 127 the masks index bit curChar-64, so the same long values cover
         // the upper half of ASCII.
         long l = 1L << (curChar & 077);
         do
         {
            switch(jjstateSet[--i])
            {
               case 0:
                  // Start-state tests for characters 64 to 127: the first masks begin the
                  // self-looping kind 37 and kind 36 runs in states 27 and 25.
                  if ((0x7fffffeL & l) != 0L)
                  {
                     if (kind > 37)
                        kind = 37;
                     jjCheckNAdd(27);
                  }
                  else if ((0x7fffffe00000000L & l) != 0L)
                  {
                     if (kind > 36)
                        kind = 36;
                     jjCheckNAdd(25);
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
                     jjstateSet[jjnewStateCnt++] = 33;
                  }
                  else if (curChar == 126)
                  {
                     if (kind > 5)
                        kind = 5;
                  }
                  // 'd' begins the three-character path through states 13 and 12 that ends as kind
                  // 21 on "div", the same kind as '/'. 'n' begins the path through states 8 and 9.
                  if (curChar == 100)
                     jjstateSet[jjnewStateCnt++] = 13;
                  else if (curChar == 110)
                     jjstateSet[jjnewStateCnt++] = 8;
                  break;
               case 8:
                  if (curChar == 111)
                     jjstateSet[jjnewStateCnt++] = 9;
                  break;
               case 9:
                  // A third character allowed by this mask, after "no", completes kind 18.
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
               case 15:
                  if ((~0x40000000L & l) != 0L)
                  {
                     if (kind > 29)
                        kind = 29;
                     jjCheckNAddTwoStates(21, 22);
                  }
                  else if (curChar == 94)
                  {
                     if (kind > 29)
                        kind = 29;
                  }
                  break;
               // State 16 accepts every character from 64 to 127, so the loop for the closing pair
               // only looks at the lower range to decide when to stop.
               case 16:
                  jjCheckNAddTwoStates(16, 18);
                  break;
               case 21:
                  if ((~0x40000000L & l) == 0L)
                     break;
                  if (kind > 29)
                     kind = 29;
                  jjCheckNAddTwoStates(21, 22);
                  break;
               case 22:
                  if (curChar == 94 && kind > 29)
                     kind = 29;
                  break;
               case 24:
                  if ((0x7fffffe00000000L & l) == 0L)
                     break;
                  if (kind > 36)
                     kind = 36;
                  jjCheckNAdd(25);
                  break;
               case 25:
                  // Unlike the start-state masks, this mask also allows further characters, so a
                  // run begun by a letter can grow into kind 36 with more characters.
                  if ((0x7fffffe87fffffeL & l) == 0L)
                     break;
                  if (kind > 36)
                     kind = 36;
                  jjCheckNAdd(25);
                  break;
               case 26:
                  if ((0x7fffffeL & l) == 0L)
                     break;
                  if (kind > 37)
                     kind = 37;
                  jjCheckNAdd(27);
                  break;
               case 27:
                  if ((0x7fffffe87fffffeL & l) == 0L)
                     break;
                  if (kind > 37)
                     kind = 37;
                  jjCheckNAdd(27);
                  break;
               case 29:
                  // jjAddStates appends states 29 and 30 without the per-round duplicate check, so
                  // the same state can appear twice in one round. That only repeats work.
                  jjAddStates(4, 5);
                  break;
               case 31:
                  if ((0x8000000150000000L & l) != 0L && kind > 40)
                     kind = 40;
                  break;
               case 32:
                  if (curChar != 95)
                     break;
                  if (kind > 37)
                     kind = 37;
                  jjstateSet[jjnewStateCnt++] = 33;
                  break;
               case 37:
                  jjCheckNAddTwoStates(16, 18);
                  if ((~0x40000000L & l) != 0L)
                  {
                     if (kind > 29)
                        kind = 29;
                     jjCheckNAddTwoStates(21, 22);
                  }
                  else if (curChar == 94)
                  {
                     if (kind > 29)
                        kind = 29;
                  }
                  break;
               default : break;
            }
         } while(i != startsAt);
      }
      else
      {
         // For characters of 128 and above, membership is split by byte: i1 and l1 locate the high
         // byte's bit in jjbitVec0, and i2 and l2 locate the low byte's bit in jjbitVec2.
         int hiByte = (int)(curChar >> 8);
         int i1 = hiByte >> 6;
         long l1 = 1L << (hiByte & 077);
         int i2 = (curChar & 0xff) >> 6;
         long l2 = 1L << (curChar & 077);
         do
         {
            switch(jjstateSet[--i])
            {
               case 0:
                  // A character accepted by jjCanMove_0 is a one-character kind 40 match at the
                  // token start.
                  if (jjCanMove_0(hiByte, i1, i2, l1, l2) && kind > 40)
                     kind = 40;
                  break;
               case 15:
               case 21:
                  if (!jjCanMove_0(hiByte, i1, i2, l1, l2))
                     break;
                  if (kind > 29)
                     kind = 29;
                  jjCheckNAddTwoStates(21, 22);
                  break;
               case 16:
                  if (jjCanMove_0(hiByte, i1, i2, l1, l2))
                     jjCheckNAddTwoStates(16, 18);
                  break;
               case 29:
                  if (jjCanMove_0(hiByte, i1, i2, l1, l2))
                     jjAddStates(4, 5);
                  break;
               case 37:
                  if (jjCanMove_0(hiByte, i1, i2, l1, l2))
                     jjCheckNAddTwoStates(16, 18);
                  if (jjCanMove_0(hiByte, i1, i2, l1, l2))
                  {
                     if (kind > 29)
                        kind = 29;
                     jjCheckNAddTwoStates(21, 22);
                  }
                  break;
               default : break;
            }
         } while(i != startsAt);
      }
      // The lowest kind reached in this round becomes the match. Its position is the current
      // character's, so each further round that reaches a kind lengthens the match.
      if (kind != 0x7fffffff)
      {
         jjmatchedKind = kind;
         jjmatchedPos = curPos;
         kind = 0x7fffffff;
      }
      ++curPos;
      // This swaps the halves. If slots 36 and 37 were filled, i becomes 38, jjnewStateCnt becomes
      // 0 and startsAt becomes 36, so the next round reads slots 37 and 36 and writes from 0. If
      // no state was added, i equals startsAt and the count of characters read is returned.
      if ((i = jjnewStateCnt) == (startsAt = 36 - (jjnewStateCnt = startsAt)))
         return curPos;
      // At end of input the machine stops with whatever match has been recorded; the position
      // already counts the last character.
      try { curChar = input_stream.readChar(); }
      catch(java.io.IOException e) { return curPos; }
   }
}
/**
 * Targets for jjCheckNAddStates and jjAddStates, by index range: (0, 3) adds states 4 and 35, with
 * the repeats removed by the duplicate check, and (4, 5) adds 29 and 30.
 */
static final int[] jjnextStates = {
   4, 4, 35, 35, 29, 30, 
};
/**
 * Tests a character of 128 or above against the tables. A zero high byte is decided by the low
 * byte alone in jjbitVec2; any other high byte is decided by the high byte alone in jjbitVec0.
 */
private static final boolean jjCanMove_0(int hiByte, int i1, int i2, long l1, long l2)
{
   switch(hiByte)
   {
      case 0:
         return ((jjbitVec2[i2] & l2) != 0L);
      default :
         if ((jjbitVec0[i1] & l1) != 0L)
            return true;
         return false;
   }
}
/**
 * The fixed image of each kind, indexed by kind number. null marks kinds whose text varies, so
 * jjFillToken copies them from the stream. Index 0, "", is the image of the end-of-input token.
 */
public static final String[] jjstrLiteralImages = {
"", null, null, null, null, null, "%*", "*%", "!", null, "|", null, ":~", "<", ">", 
null, "<=", ">=", null, "?", "@", null, "U_INT", "UT_INT", "UR_INT", "CONST", "Q_CONST", 
"type", null, null, "@schema ", "OPTIMUM", null, null, null, null, null, null, null, null, null, 
",", "is cautiously false,", "evidenced by", "is cautiously true.", "is bravely true,", "is bravely false.", "No stable model found.", 
"Query ", "replaces ", ".", "Best model:", "Current model [maybe not optimal]:", "{", "}", 
"Cost ([Weight:Level]): <", "[", ":", "]", "COST ", "(", ")", ";", "+", "*", "#", "*=", "+=", "..", };
public static final String[] lexStateNames = {
   "DEFAULT", 
};
/**
 * Bit k of word k >> 6 set means kind k is returned as a token. Bits 1 to 4 are clear here and set
 * in jjtoSkip, so those kinds are dropped.
 */
static final long[] jjtoToken = {
   0xfffffff8ffffffe1L, 0x1fL, 
};
/**
 * Kinds 1 to 4, the ones reached by space, carriage return, tab and line feed in
 * jjMoveStringLiteralDfa0_0.
 */
static final long[] jjtoSkip = {
   0x1eL, 0x0L, 
};
protected JavaCharStream input_stream;
/**
 * One round tag per state 0 to 35, used by jjCheckNAdd to add each state at most once per round.
 */
private final int[] jjrounds = new int[36];
/**
 * Twice the 36 states, so that the current round and the next round each have their own half.
 */
private final int[] jjstateSet = new int[72];
/**
 * The character being examined; the matchers read ahead into it and getNextToken backs up over
 * what a match does not use.
 */
protected char curChar;
/** Constructor. */
public AspCore2ParserTokenManager(JavaCharStream stream){
   // jjround and jjrounds both start at zero here, so the first round number, 1, matches no tag.
   input_stream = stream;
}

/** Constructor. */
public AspCore2ParserTokenManager(JavaCharStream stream, int lexState){
   // Only state 0 is accepted; SwitchTo throws for any other value.
   this(stream);
   SwitchTo(lexState);
}

/** Reinitialise parser. */
public void ReInit(JavaCharStream stream)
{
   // Resets the scan state and round tags for a new stream, so tags left from the earlier stream
   // cannot block states in the first round.
   jjmatchedPos = jjnewStateCnt = 0;
   curLexState = defaultLexState;
   input_stream = stream;
   ReInitRounds();
}
/**
 * Sets every tag to the lowest int and the round to one above it, so no tag equals the current
 * round until a state is added again.
 */
private void ReInitRounds()
{
   int i;
   jjround = 0x80000001;
   for (i = 36; i-- > 0;)
      jjrounds[i] = 0x80000000;
}

/** Reinitialise parser. */
public void ReInit(JavaCharStream stream, int lexState)
{
   ReInit(stream);
   SwitchTo(lexState);
}

/** Switch to specified lex state. */
public void SwitchTo(int lexState)
{
   // lexStateNames has one entry, so any value other than 0 throws and leaves curLexState
   // unchanged.
   if (lexState >= 1 || lexState < 0)
      throw new TokenMgrError("Error: Ignoring invalid lexical state : " + lexState + ". State unchanged.", TokenMgrError.INVALID_LEXICAL_STATE);
   else
      curLexState = lexState;
}

/**
 * Builds the Token for jjmatchedKind. It uses the fixed image when one exists and the text between
 * the token's start and the current stream position otherwise, which is why getNextToken must back
 * up before calling it.
 */
protected Token jjFillToken()
{
   final Token t;
   final String curTokenImage;
   final int beginLine;
   final int endLine;
   final int beginColumn;
   final int endColumn;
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

int curLexState = 0;
int defaultLexState = 0;
/**
 * The end of the state list being written in jjstateSet; jjMoveNfa_0 alternates it between 0 and
 * 36.
 */
int jjnewStateCnt;
int jjround;
/**
 * Index of the last character of the best match so far, counted from the token start; updated by
 * both the literal matcher and jjMoveNfa_0.
 */
int jjmatchedPos;
/**
 * Kind of the best match so far, with 0x7fffffff meaning none.
 */
int jjmatchedKind;

/** Get the next Token. */
public Token getNextToken() 
{
  Token matchedToken;
  int curPos = 0;

  // Loops only to skip dropped kinds. Each pass either returns a Token, continues after a skipped
  // match, or throws.
  EOFLoop :
  for (;;)
  {   
   try   
   {     
      // Marks the start of a new token and reads its first character; end of input raises the
      // exception caught below.
      curChar = input_stream.BeginToken();
   }     
   catch(java.io.IOException e)
   {        
      // Kind 0 with image "" is returned as the end-of-input token, and every later call returns
      // it again while the stream stays empty.
      jjmatchedKind = 0;
      matchedToken = jjFillToken();
      return matchedToken;
   }

   // Resetting to the no-match value lets the test below tell whether either matcher found
   // anything.
   jjmatchedKind = 0x7fffffff;
   jjmatchedPos = 0;
   curPos = jjMoveStringLiteralDfa0_0();
   if (jjmatchedKind != 0x7fffffff)
   {
      // The matchers may have read past the match. For "<x", curPos is 2 and jjmatchedPos is 0, so
      // one character is pushed back and only "<" forms the token.
      if (jjmatchedPos + 1 < curPos)
         input_stream.backup(curPos - jjmatchedPos - 1);
      // Looks up the kind's bit in jjtoToken, word kind >> 6 and bit kind & 63, to decide between
      // returning and skipping.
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
   // No kind matched. The error is reported at the end of what was read, which the checks below
   // adjust for end of input.
   int error_line = input_stream.getEndLine();
   int error_column = input_stream.getEndColumn();
   String error_after = null;
   boolean EOFSeen = false;
   // Reads one character and pushes it back only to learn whether input remains.
   try { input_stream.readChar(); input_stream.backup(1); }
   catch (java.io.IOException e1) {
      EOFSeen = true;
      // With one character read or fewer, there is no text before the offending character to
      // report.
      error_after = curPos <= 1 ? "" : input_stream.GetImage();
      // At end of input after a line break, the error position moves to column 0 of the next line;
      // otherwise it moves one column right.
      if (curChar == '\n' || curChar == '\r') {
         error_line++;
         error_column = 0;
      }
      else
         error_column++;
   }
   if (!EOFSeen) {
      // Steps back over curChar itself, so the image holds only the text before the character that
      // failed. That character is reported separately.
      input_stream.backup(1);
      error_after = curPos <= 1 ? "" : input_stream.GetImage();
   }
   throw new TokenMgrError(EOFSeen, curLexState, error_line, error_column, error_after, curChar, TokenMgrError.LEXICAL_ERROR);
  }
}

/**
 * Appends state unless this round already added it, and tags it with the round so later calls in
 * the same round skip it.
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
 * Appends jjnextStates[start..end] inclusive with no duplicate check.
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
 * Like jjAddStates, but each target goes through jjCheckNAdd, so repeated entries such as the
 * pairs in jjnextStates are added once per round.
 */
private void jjCheckNAddStates(int start, int end)
{
   do {
      jjCheckNAdd(jjnextStates[start]);
   } while (start++ != end);
}

}
