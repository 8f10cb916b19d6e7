/*
 * Splits the characters of a JavaCharStream into Token objects for the parser in this package.
 * getNextToken drives each token. It first runs a chain of literal steps
 * (jjMoveStringLiteralDfa0_0 onward), which track the fixed-text token kinds still possible as
 * bits in two 64-bit masks. When that chain completes or fails, the same position passes to a
 * set-based automaton, jjMoveNfa_0, for the other patterns. Both parts write the best match so far
 * into the shared fields jjmatchedKind and jjmatchedPos. getNextToken then backs the stream up to
 * the end of that match, drops kinds not marked in jjtoToken, and builds the Token. An instance
 * holds mutable scan state for one stream at a time, and ReInit resets it for another.
 */
package it.cynotro.mat.dlv.parser;

import java.io.IOException;
import java.io.PrintStream;

public 
class DirectorTokenManager implements DirectorConstants
{
  public  PrintStream debugStream = System.out;
  public  void setDebugStream(PrintStream ds) { debugStream = ds; }
/**
 * Called when the literal chain stops at position pos, with the kinds still possible in active0.
 * It maps those candidates to the automaton state that should continue the scan, or to -1 for
 * none. Where a candidate prefix also counts as kind 36 or 37, it records that kind ending at pos
 * before returning state 20 or 22. The automaton then resumes from those characters without
 * rescanning them. Within each case the tests run in order, so when several masks overlap active0,
 * the first one decides.
 */
private final int jjStopStringLiteralDfa_0(int pos, long active0)
{
   switch (pos)
   {
      case 0:
         // Position 0 never sets jjmatchedPos, because getNextToken has already reset it to 0. For
         // example, active0 = 0x8000000 (bit 27, only kind 27 alive) hits this mask. The one
         // character read then counts as kind 36, and state 20 takes over.
         if ((active0 & 0x4e40008000000L) != 0L)
         {
            jjmatchedKind = 36;
            return 20;
         }
         if ((active0 & 0x89b000047c00000L) != 0L)
         {
            jjmatchedKind = 37;
            return 22;
         }
         // These candidates resume the automaton in a state without recording any kind, so they
         // only yield a match if the automaton later accepts.
         if ((active0 & 0x12000L) != 0L)
            return 34;
         if ((active0 & 0x200000000001000L) != 0L)
            return 4;
         if ((active0 & 0x80L) != 0L)
            return 6;
         if ((active0 & 0x200L) != 0L)
            return 20;
         return -1;
      case 1:
         if ((active0 & 0x4e40008000000L) != 0L)
         {
            jjmatchedKind = 36;
            jjmatchedPos = 1;
            return 20;
         }
         if ((active0 & 0x89b000047c00000L) != 0L)
         {
            jjmatchedKind = 37;
            jjmatchedPos = 1;
            return 22;
         }
         return -1;
      case 2:
         // These candidates resume no state (-1). Instead, if the best match recorded so far ends
         // at position 0 or earlier, the first two characters (through position 1) are recorded as
         // kind 36. A longer match recorded earlier is kept, because jjmatchedPos would already be
         // above 0.
         if ((active0 & 0xe40000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 1;
            }
            return -1;
         }
         if ((active0 & 0x4000008000000L) != 0L)
         {
            jjmatchedKind = 36;
            jjmatchedPos = 2;
            return 20;
         }
         if ((active0 & 0x89a000047c00000L) != 0L)
         {
            jjmatchedKind = 37;
            jjmatchedPos = 2;
            return 22;
         }
         if ((active0 & 0x1000000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
            {
               jjmatchedKind = 37;
               jjmatchedPos = 1;
            }
            return -1;
         }
         return -1;
      case 3:
         if ((active0 & 0x4000000000000L) != 0L)
         {
            jjmatchedKind = 36;
            jjmatchedPos = 3;
            return 20;
         }
         if ((active0 & 0xe40000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 1;
            }
            return -1;
         }
         if ((active0 & 0x1000000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
            {
               jjmatchedKind = 37;
               jjmatchedPos = 1;
            }
            return -1;
         }
         if ((active0 & 0x8000000L) != 0L)
            return 20;
         if ((active0 & 0x89a000047c00000L) != 0L)
         {
            jjmatchedKind = 37;
            jjmatchedPos = 3;
            return 22;
         }
         return -1;
      case 4:
         if ((active0 & 0x2400000L) != 0L)
            return 22;
         if ((active0 & 0x4000000000000L) != 0L)
         {
            jjmatchedKind = 36;
            jjmatchedPos = 4;
            return 20;
         }
         if ((active0 & 0x12000045800000L) != 0L)
         {
            jjmatchedKind = 37;
            jjmatchedPos = 4;
            return 22;
         }
         if ((active0 & 0xe40000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 1;
            }
            return -1;
         }
         // Same pattern with a longer prefix. The kind 37 match is recorded as ending at position
         // 3 (four characters) only if the recorded best ends before position 3.
         if ((active0 & 0x88000000000000L) != 0L)
         {
            if (jjmatchedPos < 3)
            {
               jjmatchedKind = 37;
               jjmatchedPos = 3;
            }
            return -1;
         }
         if ((active0 & 0x1000000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
            {
               jjmatchedKind = 37;
               jjmatchedPos = 1;
            }
            return -1;
         }
         return -1;
      case 5:
         if ((active0 & 0x1800000L) != 0L)
            return 22;
         if ((active0 & 0xe40000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 1;
            }
            return -1;
         }
         if ((active0 & 0x4000000000000L) != 0L)
         {
            jjmatchedKind = 36;
            jjmatchedPos = 5;
            return 20;
         }
         if ((active0 & 0x10000044000000L) != 0L)
         {
            jjmatchedKind = 37;
            jjmatchedPos = 5;
            return 22;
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
         if ((active0 & 0x1000000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
            {
               jjmatchedKind = 37;
               jjmatchedPos = 1;
            }
            return -1;
         }
         return -1;
      case 6:
         if ((active0 & 0x44000000L) != 0L)
            return 22;
         if ((active0 & 0xe40000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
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
         if ((active0 & 0x1000000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
            {
               jjmatchedKind = 37;
               jjmatchedPos = 1;
            }
            return -1;
         }
         if ((active0 & 0x4000000000000L) != 0L)
         {
            jjmatchedKind = 36;
            jjmatchedPos = 6;
            return 20;
         }
         if ((active0 & 0x10000000000000L) != 0L)
         {
            jjmatchedKind = 37;
            jjmatchedPos = 6;
            return 22;
         }
         return -1;
      case 7:
         if ((active0 & 0x4000000000000L) != 0L)
         {
            jjmatchedKind = 36;
            jjmatchedPos = 7;
            return 20;
         }
         if ((active0 & 0xe40000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 1;
            }
            return -1;
         }
         // From position 7 on, this candidate falls back to a kind 37 match ending at position 6
         // (seven characters), again without shortening a longer recorded match.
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
         if ((active0 & 0x1000000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
            {
               jjmatchedKind = 37;
               jjmatchedPos = 1;
            }
            return -1;
         }
         return -1;
      case 8:
         if ((active0 & 0xe40000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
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
         if ((active0 & 0x1000000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
            {
               jjmatchedKind = 37;
               jjmatchedPos = 1;
            }
            return -1;
         }
         return -1;
      case 9:
         if ((active0 & 0xe40000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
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
         if ((active0 & 0x1000000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
            {
               jjmatchedKind = 37;
               jjmatchedPos = 1;
            }
            return -1;
         }
         return -1;
      case 10:
         if ((active0 & 0xe40000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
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
         if ((active0 & 0x1000000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
            {
               jjmatchedKind = 37;
               jjmatchedPos = 1;
            }
            return -1;
         }
         return -1;
      case 11:
         if ((active0 & 0xe40000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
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
         if ((active0 & 0x1000000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
            {
               jjmatchedKind = 37;
               jjmatchedPos = 1;
            }
            return -1;
         }
         return -1;
      case 12:
         if ((active0 & 0xe40000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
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
         if ((active0 & 0x1000000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
            {
               jjmatchedKind = 37;
               jjmatchedPos = 1;
            }
            return -1;
         }
         return -1;
      case 13:
         if ((active0 & 0xe40000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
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
         if ((active0 & 0x1000000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
            {
               jjmatchedKind = 37;
               jjmatchedPos = 1;
            }
            return -1;
         }
         return -1;
      case 14:
         if ((active0 & 0xe40000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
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
         if ((active0 & 0x1000000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
            {
               jjmatchedKind = 37;
               jjmatchedPos = 1;
            }
            return -1;
         }
         return -1;
      case 15:
         if ((active0 & 0xa40000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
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
         if ((active0 & 0x1000000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
            {
               jjmatchedKind = 37;
               jjmatchedPos = 1;
            }
            return -1;
         }
         return -1;
      case 16:
         if ((active0 & 0xa40000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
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
         if ((active0 & 0x1000000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
            {
               jjmatchedKind = 37;
               jjmatchedPos = 1;
            }
            return -1;
         }
         return -1;
      case 17:
         if ((active0 & 0x240000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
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
         if ((active0 & 0x1000000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
            {
               jjmatchedKind = 37;
               jjmatchedPos = 1;
            }
            return -1;
         }
         return -1;
      case 18:
         if ((active0 & 0x240000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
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
         if ((active0 & 0x1000000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
            {
               jjmatchedKind = 37;
               jjmatchedPos = 1;
            }
            return -1;
         }
         return -1;
      case 19:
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
         if ((active0 & 0x1000000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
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
         if ((active0 & 0x1000000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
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
         if ((active0 & 0x1000000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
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
      // Any other position resumes no state and records nothing.
      default :
         return -1;
   }
}
/**
 * Resumes scanning after the literal chain fails. pos is the last character that still matched a
 * literal prefix, so the automaton starts at pos + 1 with curChar, the character that broke the
 * chain, still unconsumed. If jjStopStringLiteralDfa_0 returns -1, jjMoveNfa_0 finds no live
 * state, adds nothing and returns pos + 2, the count of characters read. getNextToken then backs
 * up to whatever was recorded.
 */
private final int jjStartNfa_0(int pos, long active0, long active1)
{
   return jjMoveNfa_0(jjStopStringLiteralDfa_0(pos, active0), pos + 1);
}
/**
 * Ends the scan with a complete literal. It records kind as ending at pos and returns pos + 1, the
 * number of characters consumed. getNextToken compares that count with jjmatchedPos to decide how
 * far to back up.
 */
private int jjStopAtPos(int pos, int kind)
{
   jjmatchedKind = kind;
   jjmatchedPos = pos;
   return pos + 1;
}
/**
 * Records a complete literal of the given kind at pos but keeps scanning, because the same
 * characters may continue into a longer automaton match from state. A longer match later
 * overwrites jjmatchedKind and jjmatchedPos. For example, code 118 in the first step records kind
 * 9 at position 0, then resumes in state 20 at position 1.
 */
private int jjStartNfaWithStates_0(int pos, int kind, int state)
{
   jjmatchedKind = kind;
   jjmatchedPos = pos;
   // End of input right after the literal leaves the recorded kind as the result, with pos + 1
   // characters read.
   try { curChar = input_stream.readChar(); }
   catch(IOException e) { return pos + 1; }
   return jjMoveNfa_0(state, pos + 1);
}
/**
 * First literal step, on the token's first character, already in curChar. Single-character tokens
 * return through jjStopAtPos at once. Characters that begin longer literals pass masks of possible
 * kinds to jjMoveStringLiteralDfa1_0: the first mask for kinds 0 to 63, the second for kind 64 + k
 * at bit k. If the single character is itself a token, jjmatchedKind is set first. Characters that
 * start no literal go straight to the automaton.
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
         return jjStopAtPos(0, 1);
      // Code 33 is the complete kind 7 but may also grow through automaton state 6, so it records
      // kind 7 and keeps scanning.
      case 33:
         return jjStartNfaWithStates_0(0, 7, 6);
      // Code 35 is itself kind 62 and may grow into kind 63 (bit 63 of the first mask). It may
      // also grow into kinds 64 to 68, since 31 sets bits 0 to 4 of the second mask.
      case 35:
         jjmatchedKind = 62;
         return jjMoveStringLiteralDfa1_0(0x8000000000000000L, 31L);
      case 40:
         return jjStopAtPos(0, 60);
      case 41:
         return jjStopAtPos(0, 61);
      case 42:
         jjmatchedKind = 70;
         return jjMoveStringLiteralDfa1_0(0L, 128L);
      case 43:
         jjmatchedKind = 69;
         return jjMoveStringLiteralDfa1_0(0L, 256L);
      case 44:
         jjmatchedKind = 41;
         return jjMoveStringLiteralDfa1_0(8796093022208L, 0L);
      // 512 is bit 9 of the second mask, which is kind 73. If the next character is also code 46,
      // jjMoveStringLiteralDfa1_0 ends with kind 73 over two characters. Otherwise no state
      // resumes, and the provisional kind 44 over one character stands.
      case 46:
         jjmatchedKind = 44;
         return jjMoveStringLiteralDfa1_0(0L, 512L);
      case 58:
         jjmatchedKind = 57;
         return jjMoveStringLiteralDfa1_0(4096L, 0L);
      // Code 60 alone is kind 13. 65536 is bit 16, so the only literal still open is kind 16,
      // completed when the second character is code 61. On any other second character,
      // jjStopStringLiteralDfa_0 maps bit 16 to automaton state 34. State 34 can then accept kind
      // 15 or 11 on that character.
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
         return jjMoveStringLiteralDfa1_0(536870912L, 0L);
      case 66:
         return jjMoveStringLiteralDfa1_0(2251799813685248L, 0L);
      case 67:
         return jjMoveStringLiteralDfa1_0(616993148983312384L, 0L);
      case 78:
         return jjMoveStringLiteralDfa1_0(281474976710656L, 0L);
      case 79:
         return jjMoveStringLiteralDfa1_0(1073741824L, 0L);
      case 81:
         return jjMoveStringLiteralDfa1_0(562950020530176L, 0L);
      case 85:
         return jjMoveStringLiteralDfa1_0(29360128L, 0L);
      case 91:
         return jjStopAtPos(0, 56);
      case 93:
         return jjStopAtPos(0, 58);
      case 94:
         return jjStopAtPos(0, 5);
      case 105:
         return jjMoveStringLiteralDfa1_0(250688651132928L, 0L);
      case 114:
         return jjMoveStringLiteralDfa1_0(1125899906842624L, 0L);
      case 116:
         return jjMoveStringLiteralDfa1_0(134217728L, 0L);
      // Code 118 is the complete kind 9 and also starts state 20, so it records kind 9 and lets
      // state 20 try to extend it.
      case 118:
         return jjStartNfaWithStates_0(0, 9, 20);
      case 123:
         return jjStopAtPos(0, 53);
      case 125:
         return jjStopAtPos(0, 54);
      // No literal starts with this character, so the automaton runs from state 0 at position 0.
      default :
         return jjMoveNfa_0(0, 0);
   }
}
/**
 * Second literal step. It reads the character at position 1 and either completes a two-character
 * literal, or passes on the kinds whose second character matches. It takes its masks unchanged,
 * because they come straight from the first character. jjMoveStringLiteralDfa2_0 intersects them
 * with the next set.
 */
private int jjMoveStringLiteralDfa1_0(long active0, long active1){
   try { curChar = input_stream.readChar(); }
   catch(IOException e) {
      // End of input after one character. jjStopStringLiteralDfa_0 runs only to record a kind 36
      // or 37 for that character; its returned state is ignored, and 1 character counts as read.
      jjStopStringLiteralDfa_0(0, active0);
      return 1;
   }
   switch(curChar)
   {
      case 46:
         if ((active1 & 0x200L) != 0L)
            return jjStopAtPos(1, 73);
         break;
      case 61:
         // Code 61 can complete four different two-character literals. The bit the first character
         // left set decides which kind ends here.
         if ((active0 & 0x10000L) != 0L)
            return jjStopAtPos(1, 16);
         else if ((active0 & 0x20000L) != 0L)
            return jjStopAtPos(1, 17);
         else if ((active1 & 0x80L) != 0L)
            return jjStopAtPos(1, 71);
         else if ((active1 & 0x100L) != 0L)
            return jjStopAtPos(1, 72);
         break;
      case 79:
         return jjMoveStringLiteralDfa2_0(active0, 576460752336977920L, active1, 0L);
      case 80:
         return jjMoveStringLiteralDfa2_0(active0, 1073741824L, active1, 0L);
      case 82:
         return jjMoveStringLiteralDfa2_0(active0, 16777216L, active1, 0L);
      case 84:
         return jjMoveStringLiteralDfa2_0(active0, 8388608L, active1, 0L);
      case 95:
         return jjMoveStringLiteralDfa2_0(active0, 71303168L, active1, 0L);
      case 99:
         return jjMoveStringLiteralDfa2_0(active0, 0L, active1, 8L);
      case 101:
         return jjMoveStringLiteralDfa2_0(active0, 3386495813550080L, active1, 17L);
      case 105:
         return jjMoveStringLiteralDfa2_0(active0, 0x8000000000000000L, active1, 4L);
      case 109:
         return jjMoveStringLiteralDfa2_0(active0, 0L, active1, 2L);
      case 111:
         return jjMoveStringLiteralDfa2_0(active0, 36310271995674624L, active1, 0L);
      case 115:
         return jjMoveStringLiteralDfa2_0(active0, 250689188003840L, active1, 0L);
      case 117:
         return jjMoveStringLiteralDfa2_0(active0, 5066549580791808L, active1, 0L);
      case 121:
         return jjMoveStringLiteralDfa2_0(active0, 134217728L, active1, 0L);
      case 126:
         if ((active0 & 0x1000L) != 0L)
            return jjStopAtPos(1, 12);
         break;
      default :
         break;
   }
   // No two-character literal continues, so the automaton takes over at position 1, and the
   // surviving candidates choose its start state.
   return jjStartNfa_0(0, active0, active1);
}
/**
 * Steps 2 to 33 share one shape. old0/old1 hold the candidates that survived the previous
 * character, and active0/active1 hold those whose text has the current character here; their
 * intersection is what remains. In step N, an empty intersection falls back to the automaton at
 * position N - 2, the last character that matched. A character read at position N that continues
 * nothing falls back at N - 1.
 */
private int jjMoveStringLiteralDfa2_0(long old0, long active0, long old1, long active1){
   // The intersection runs before reading. For example, after codes 116 and 101, old0 = 0x8000000
   // (bit 27), while active0 has bits 43, 50 and 51 and active1 meets old1 = 0. Nothing survives,
   // so jjStartNfa_0(0, 0x8000000, 0) runs. Case 0 of jjStopStringLiteralDfa_0 then records kind
   // 36 and resumes state 20 at position 1.
   if (((active0 &= old0) | (active1 &= old1)) == 0L)
      return jjStartNfa_0(0, old0, old1); 
   try { curChar = input_stream.readChar(); }
   catch(IOException e) {
      // End of input after two characters. Any kind 36 or 37 for the prefix through position 1 is
      // recorded, and 2 characters count as read.
      jjStopStringLiteralDfa_0(1, active0);
      return 2;
   }
   switch(curChar)
   {
      case 32:
         return jjMoveStringLiteralDfa3_0(active0, 532163627843584L, active1, 0L);
      case 67:
         return jjMoveStringLiteralDfa3_0(active0, 67108864L, active1, 0L);
      case 73:
         return jjMoveStringLiteralDfa3_0(active0, 4194304L, active1, 0L);
      case 78:
         return jjMoveStringLiteralDfa3_0(active0, 33554432L, active1, 0L);
      case 83:
         return jjMoveStringLiteralDfa3_0(active0, 576460752303423488L, active1, 0L);
      case 84:
         return jjMoveStringLiteralDfa3_0(active0, 1073741824L, active1, 0L);
      case 95:
         return jjMoveStringLiteralDfa3_0(active0, 25165824L, active1, 0L);
      case 97:
         return jjMoveStringLiteralDfa3_0(active0, 0L, active1, 2L);
      case 99:
         return jjMoveStringLiteralDfa3_0(active0, 536870912L, active1, 0L);
      case 101:
         return jjMoveStringLiteralDfa3_0(active0, 562949953421312L, active1, 0L);
      case 109:
         return jjMoveStringLiteralDfa3_0(active0, 0x8000000000000000L, active1, 0L);
      case 110:
         return jjMoveStringLiteralDfa3_0(active0, 0L, active1, 4L);
      case 111:
         return jjMoveStringLiteralDfa3_0(active0, 0L, active1, 8L);
      case 112:
         return jjMoveStringLiteralDfa3_0(active0, 1125900041060352L, active1, 0L);
      case 114:
         return jjMoveStringLiteralDfa3_0(active0, 4503599627370496L, active1, 0L);
      case 115:
         return jjMoveStringLiteralDfa3_0(active0, 38280596832649216L, active1, 0L);
      case 118:
         return jjMoveStringLiteralDfa3_0(active0, 8796093022208L, active1, 0L);
      case 120:
         return jjMoveStringLiteralDfa3_0(active0, 0L, active1, 17L);
      default :
         break;
   }
   return jjStartNfa_0(1, active0, active1);
}
private int jjMoveStringLiteralDfa3_0(long old0, long active0, long old1, long active1){
   if (((active0 &= old0) | (active1 &= old1)) == 0L)
      return jjStartNfa_0(1, old0, old1); 
   try { curChar = input_stream.readChar(); }
   catch(IOException e) {
      jjStopStringLiteralDfa_0(2, active0);
      return 3;
   }
   switch(curChar)
   {
      case 73:
         return jjMoveStringLiteralDfa4_0(active0, 1098907648L, active1, 0L);
      case 78:
         return jjMoveStringLiteralDfa4_0(active0, 4194304L, active1, 0L);
      case 79:
         return jjMoveStringLiteralDfa4_0(active0, 67108864L, active1, 0L);
      case 83:
         return jjMoveStringLiteralDfa4_0(active0, 33554432L, active1, 0L);
      case 84:
         return jjMoveStringLiteralDfa4_0(active0, 576460752303423488L, active1, 0L);
      case 98:
         return jjMoveStringLiteralDfa4_0(active0, 211106232532992L, active1, 0L);
      case 99:
         return jjMoveStringLiteralDfa4_0(active0, 39582418599936L, active1, 4L);
      // Trace for codes 116, 121, 112, 101: bit 27 survives each intersection (134217728 is 1L <<
      // 27, and 1125900041060352 contains it), so kind 27 is complete at position 3. It is
      // recorded, and the automaton continues in state 20. If the fifth character extends no
      // state, jjMoveNfa_0 returns 5, and getNextToken backs up 5 - 3 - 1 = 1 character.
      case 101:
         if ((active0 & 0x8000000L) != 0L)
            return jjStartNfaWithStates_0(3, 27, 20);
         break;
      case 104:
         return jjMoveStringLiteralDfa4_0(active0, 536870912L, active1, 0L);
      case 105:
         return jjMoveStringLiteralDfa4_0(active0, 8796093022208L, active1, 16L);
      case 108:
         return jjMoveStringLiteralDfa4_0(active0, 1125899906842624L, active1, 0L);
      case 110:
         return jjMoveStringLiteralDfa4_0(active0, 0L, active1, 8L);
      case 112:
         return jjMoveStringLiteralDfa4_0(active0, 0x8000000000000000L, active1, 1L);
      case 114:
         return jjMoveStringLiteralDfa4_0(active0, 5066549580791808L, active1, 0L);
      case 115:
         return jjMoveStringLiteralDfa4_0(active0, 281474976710656L, active1, 0L);
      case 116:
         return jjMoveStringLiteralDfa4_0(active0, 38280596832649216L, active1, 0L);
      case 120:
         return jjMoveStringLiteralDfa4_0(active0, 0L, active1, 2L);
      default :
         break;
   }
   return jjStartNfa_0(2, active0, active1);
}
private int jjMoveStringLiteralDfa4_0(long old0, long active0, long old1, long active1){
   if (((active0 &= old0) | (active1 &= old1)) == 0L)
      return jjStartNfa_0(2, old0, old1); 
   try { curChar = input_stream.readChar(); }
   catch(IOException e) {
      jjStopStringLiteralDfa_0(3, active0);
      return 4;
   }
   switch(curChar)
   {
      case 32:
         // A completed literal wins at once here. If kind 59 is still live, code 32 ends it at
         // position 4 and drops any other candidates. Only without kind 59 does the scan go on
         // with the rest.
         if ((active0 & 0x800000000000000L) != 0L)
            return jjStopAtPos(4, 59);
         return jjMoveStringLiteralDfa5_0(active0, 38280596832649216L, active1, 0L);
      case 77:
         return jjMoveStringLiteralDfa5_0(active0, 1073741824L, active1, 0L);
      case 78:
         return jjMoveStringLiteralDfa5_0(active0, 92274688L, active1, 0L);
      case 84:
         // Kinds 22 and 25 complete on code 84 but stay open to a longer kind 37 match that
         // continues in state 22.
         if ((active0 & 0x400000L) != 0L)
            return jjStartNfaWithStates_0(4, 22, 22);
         else if ((active0 & 0x2000000L) != 0L)
            return jjStartNfaWithStates_0(4, 25, 22);
         break;
      case 97:
         return jjMoveStringLiteralDfa5_0(active0, 1165482325442560L, active1, 0L);
      case 100:
         return jjMoveStringLiteralDfa5_0(active0, 8796093022208L, active1, 0L);
      case 101:
         return jjMoveStringLiteralDfa5_0(active0, 4503600164241408L, active1, 0L);
      case 105:
         return jjMoveStringLiteralDfa5_0(active0, 0L, active1, 2L);
      case 108:
         return jjMoveStringLiteralDfa5_0(active0, 0L, active1, 4L);
      case 111:
         return jjMoveStringLiteralDfa5_0(active0, 0x8000000000000000L, active1, 1L);
      case 114:
         return jjMoveStringLiteralDfa5_0(active0, 211106232532992L, active1, 0L);
      case 115:
         return jjMoveStringLiteralDfa5_0(active0, 0L, active1, 24L);
      case 116:
         return jjMoveStringLiteralDfa5_0(active0, 281474976710656L, active1, 0L);
      case 121:
         return jjMoveStringLiteralDfa5_0(active0, 562949953421312L, active1, 0L);
      default :
         break;
   }
   return jjStartNfa_0(3, active0, active1);
}
private int jjMoveStringLiteralDfa5_0(long old0, long active0, long old1, long active1){
   if (((active0 &= old0) | (active1 &= old1)) == 0L)
      return jjStartNfa_0(3, old0, old1); 
   try { curChar = input_stream.readChar(); }
   catch(IOException e) {
      jjStopStringLiteralDfa_0(4, active0);
      return 5;
   }
   switch(curChar)
   {
      case 32:
         // Kind 49 ends on code 32 at position 5 if live. Otherwise code 32 continues nothing and
         // the automaton takes over.
         if ((active0 & 0x2000000000000L) != 0L)
            return jjStopAtPos(5, 49);
         break;
      case 40:
         return jjMoveStringLiteralDfa6_0(active0, 36028797018963968L, active1, 0L);
      case 83:
         return jjMoveStringLiteralDfa6_0(active0, 67108864L, active1, 0L);
      case 84:
         if ((active0 & 0x800000L) != 0L)
            return jjStartNfaWithStates_0(5, 23, 22);
         else if ((active0 & 0x1000000L) != 0L)
            return jjStartNfaWithStates_0(5, 24, 22);
         break;
      case 85:
         return jjMoveStringLiteralDfa6_0(active0, 1073741824L, active1, 0L);
      case 97:
         return jjMoveStringLiteralDfa6_0(active0, 492581209243648L, active1, 0L);
      case 99:
         return jjMoveStringLiteralDfa6_0(active0, 1125899906842624L, active1, 0L);
      case 101:
         return jjMoveStringLiteralDfa6_0(active0, 8796093022208L, active1, 0L);
      case 109:
         return jjMoveStringLiteralDfa6_0(active0, 2251800350556160L, active1, 0L);
      case 110:
         return jjMoveStringLiteralDfa6_0(active0, 4503599627370496L, active1, 2L);
      case 114:
         return jjMoveStringLiteralDfa6_0(active0, 0x8000000000000000L, active1, 1L);
      case 116:
         // Kind 67 (bit 3 of the second mask) ends here if live. Otherwise the scan continues only
         // for kind 68 (16 is bit 4).
         if ((active1 & 0x8L) != 0L)
            return jjStopAtPos(5, 67);
         return jjMoveStringLiteralDfa6_0(active0, 0L, active1, 16L);
      case 117:
         return jjMoveStringLiteralDfa6_0(active0, 39582418599936L, active1, 4L);
      default :
         break;
   }
   return jjStartNfa_0(4, active0, active1);
}
private int jjMoveStringLiteralDfa6_0(long old0, long active0, long old1, long active1){
   if (((active0 &= old0) | (active1 &= old1)) == 0L)
      return jjStartNfa_0(4, old0, old1); 
   try { curChar = input_stream.readChar(); }
   catch(IOException e) {
      jjStopStringLiteralDfa_0(5, active0);
      return 6;
   }
   switch(curChar)
   {
      case 77:
         if ((active0 & 0x40000000L) != 0L)
            return jjStartNfaWithStates_0(6, 30, 22);
         break;
      case 84:
         if ((active0 & 0x4000000L) != 0L)
            return jjStartNfaWithStates_0(6, 26, 22);
         break;
      case 91:
         return jjMoveStringLiteralDfa7_0(active0, 36028797018963968L, active1, 0L);
      case 97:
         return jjMoveStringLiteralDfa7_0(active0, 536870912L, active1, 0L);
      case 98:
         return jjMoveStringLiteralDfa7_0(active0, 281474976710656L, active1, 0L);
      case 100:
         return jjMoveStringLiteralDfa7_0(active0, 0L, active1, 4L);
      case 101:
         return jjMoveStringLiteralDfa7_0(active0, 1125899906842624L, active1, 0L);
      case 110:
         return jjMoveStringLiteralDfa7_0(active0, 8796093022208L, active1, 0L);
      case 111:
         return jjMoveStringLiteralDfa7_0(active0, 2251799813685248L, active1, 0L);
      case 115:
         if ((active1 & 0x10L) != 0L)
            return jjStopAtPos(6, 68);
         break;
      case 116:
         // Three literals end on code 116 at position 6. The tests run in kind order 63, 64, 65,
         // and only if none is live do the candidates in 4543182045970432 go on.
         if ((active0 & 0x8000000000000000L) != 0L)
            return jjStopAtPos(6, 63);
         else if ((active1 & 0x1L) != 0L)
            return jjStopAtPos(6, 64);
         else if ((active1 & 0x2L) != 0L)
            return jjStopAtPos(6, 65);
         return jjMoveStringLiteralDfa7_0(active0, 4543182045970432L, active1, 0L);
      case 118:
         return jjMoveStringLiteralDfa7_0(active0, 211106232532992L, active1, 0L);
      default :
         break;
   }
   return jjStartNfa_0(5, active0, active1);
}
private int jjMoveStringLiteralDfa7_0(long old0, long active0, long old1, long active1){
   if (((active0 &= old0) | (active1 &= old1)) == 0L)
      return jjStartNfa_0(5, old0, old1); 
   try { curChar = input_stream.readChar(); }
   catch(IOException e) {
      jjStopStringLiteralDfa_0(6, active0);
      return 7;
   }
   switch(curChar)
   {
      case 32:
         // Kind 29 ends on code 32 at position 7 if live. Otherwise only the candidates in
         // 4503599627370496 continue.
         if ((active0 & 0x20000000L) != 0L)
            return jjStopAtPos(7, 29);
         return jjMoveStringLiteralDfa8_0(active0, 4503599627370496L, active1, 0L);
      case 87:
         return jjMoveStringLiteralDfa8_0(active0, 36028797018963968L, active1, 0L);
      case 99:
         return jjMoveStringLiteralDfa8_0(active0, 8796093022208L, active1, 0L);
      case 100:
         return jjMoveStringLiteralDfa8_0(active0, 2251799813685248L, active1, 0L);
      case 101:
         if ((active1 & 0x4L) != 0L)
            return jjStopAtPos(7, 66);
         return jjMoveStringLiteralDfa8_0(active0, 211106232532992L, active1, 0L);
      case 105:
         return jjMoveStringLiteralDfa8_0(active0, 39582418599936L, active1, 0L);
      case 108:
         return jjMoveStringLiteralDfa8_0(active0, 281474976710656L, active1, 0L);
      case 115:
         return jjMoveStringLiteralDfa8_0(active0, 1125899906842624L, active1, 0L);
      default :
         break;
   }
   return jjStartNfa_0(6, active0, active1);
}
/**
 * After this step only first-mask kinds remain. This step still takes both masks, but it passes a
 * single mask to jjMoveStringLiteralDfa9_0 and falls back with 0 for the second.
 */
private int jjMoveStringLiteralDfa8_0(long old0, long active0, long old1, long active1){
   if (((active0 &= old0) | (active1 &= old1)) == 0L)
      return jjStartNfa_0(6, old0, old1); 
   try { curChar = input_stream.readChar(); }
   catch(IOException e) {
      jjStopStringLiteralDfa_0(7, active0);
      return 8;
   }
   switch(curChar)
   {
      case 32:
         if ((active0 & 0x4000000000000L) != 0L)
            return jjStopAtPos(8, 50);
         break;
      case 101:
         return jjMoveStringLiteralDfa9_0(active0, 38570867902382080L);
      case 108:
         return jjMoveStringLiteralDfa9_0(active0, 211106232532992L);
      case 109:
         return jjMoveStringLiteralDfa9_0(active0, 4503599627370496L);
      case 111:
         return jjMoveStringLiteralDfa9_0(active0, 39582418599936L);
      default :
         break;
   }
   return jjStartNfa_0(7, active0, 0L);
}
/**
 * Steps 9 to 33 track kinds 0 to 63 only, in one mask. Otherwise each works like the two-mask
 * steps, including the fallback positions.
 */
private int jjMoveStringLiteralDfa9_0(long old0, long active0){
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(7, old0, 0L); 
   try { curChar = input_stream.readChar(); }
   catch(IOException e) {
      jjStopStringLiteralDfa_0(8, active0);
      return 9;
   }
   switch(curChar)
   {
      case 32:
         return jjMoveStringLiteralDfa10_0(active0, 281474976710656L);
      case 100:
         return jjMoveStringLiteralDfa10_0(active0, 8796093022208L);
      case 105:
         return jjMoveStringLiteralDfa10_0(active0, 36028797018963968L);
      case 108:
         return jjMoveStringLiteralDfa10_0(active0, 2251799813685248L);
      case 111:
         return jjMoveStringLiteralDfa10_0(active0, 4503599627370496L);
      case 117:
         return jjMoveStringLiteralDfa10_0(active0, 39582418599936L);
      case 121:
         return jjMoveStringLiteralDfa10_0(active0, 211106232532992L);
      default :
         break;
   }
   return jjStartNfa_0(8, active0, 0L);
}
private int jjMoveStringLiteralDfa10_0(long old0, long active0){
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(8, old0, 0L); 
   try { curChar = input_stream.readChar(); }
   catch(IOException e) {
      jjStopStringLiteralDfa_0(9, active0);
      return 10;
   }
   switch(curChar)
   {
      case 32:
         return jjMoveStringLiteralDfa11_0(active0, 219902325555200L);
      case 58:
         // Kind 51 completes on code 58 at position 10, eleven characters in all.
         if ((active0 & 0x8000000000000L) != 0L)
            return jjStopAtPos(10, 51);
         break;
      case 100:
         return jjMoveStringLiteralDfa11_0(active0, 4503599627370496L);
      case 103:
         return jjMoveStringLiteralDfa11_0(active0, 36028797018963968L);
      case 109:
         return jjMoveStringLiteralDfa11_0(active0, 281474976710656L);
      case 115:
         return jjMoveStringLiteralDfa11_0(active0, 39582418599936L);
      default :
         break;
   }
   return jjStartNfa_0(9, active0, 0L);
}
private int jjMoveStringLiteralDfa11_0(long old0, long active0){
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(9, old0, 0L); 
   try { curChar = input_stream.readChar(); }
   catch(IOException e) {
      jjStopStringLiteralDfa_0(10, active0);
      return 11;
   }
   switch(curChar)
   {
      case 98:
         return jjMoveStringLiteralDfa12_0(active0, 8796093022208L);
      case 101:
         return jjMoveStringLiteralDfa12_0(active0, 4503599627370496L);
      case 102:
         return jjMoveStringLiteralDfa12_0(active0, 140737488355328L);
      case 104:
         return jjMoveStringLiteralDfa12_0(active0, 36028797018963968L);
      case 108:
         return jjMoveStringLiteralDfa12_0(active0, 39582418599936L);
      case 111:
         return jjMoveStringLiteralDfa12_0(active0, 281474976710656L);
      case 116:
         return jjMoveStringLiteralDfa12_0(active0, 70368744177664L);
      default :
         break;
   }
   return jjStartNfa_0(10, active0, 0L);
}
private int jjMoveStringLiteralDfa12_0(long old0, long active0){
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(10, old0, 0L); 
   try { curChar = input_stream.readChar(); }
   catch(IOException e) {
      jjStopStringLiteralDfa_0(11, active0);
      return 12;
   }
   switch(curChar)
   {
      case 97:
         return jjMoveStringLiteralDfa13_0(active0, 140737488355328L);
      case 100:
         return jjMoveStringLiteralDfa13_0(active0, 281474976710656L);
      case 108:
         return jjMoveStringLiteralDfa13_0(active0, 4503599627370496L);
      case 114:
         return jjMoveStringLiteralDfa13_0(active0, 70368744177664L);
      case 116:
         return jjMoveStringLiteralDfa13_0(active0, 36028797018963968L);
      case 121:
         // Kind 43 ends on code 121 at position 12 if live. Otherwise the candidates in
         // 39582418599936 continue.
         if ((active0 & 0x80000000000L) != 0L)
            return jjStopAtPos(12, 43);
         return jjMoveStringLiteralDfa13_0(active0, 39582418599936L);
      default :
         break;
   }
   return jjStartNfa_0(11, active0, 0L);
}
private int jjMoveStringLiteralDfa13_0(long old0, long active0){
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(11, old0, 0L); 
   try { curChar = input_stream.readChar(); }
   catch(IOException e) {
      jjStopStringLiteralDfa_0(12, active0);
      return 13;
   }
   switch(curChar)
   {
      case 32:
         return jjMoveStringLiteralDfa14_0(active0, 4543182045970432L);
      case 58:
         return jjMoveStringLiteralDfa14_0(active0, 36028797018963968L);
      case 101:
         return jjMoveStringLiteralDfa14_0(active0, 281474976710656L);
      case 108:
         return jjMoveStringLiteralDfa14_0(active0, 140737488355328L);
      case 117:
         return jjMoveStringLiteralDfa14_0(active0, 70368744177664L);
      default :
         break;
   }
   return jjStartNfa_0(12, active0, 0L);
}
private int jjMoveStringLiteralDfa14_0(long old0, long active0){
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(12, old0, 0L); 
   try { curChar = input_stream.readChar(); }
   catch(IOException e) {
      jjStopStringLiteralDfa_0(13, active0);
      return 14;
   }
   switch(curChar)
   {
      case 76:
         return jjMoveStringLiteralDfa15_0(active0, 36028797018963968L);
      case 91:
         return jjMoveStringLiteralDfa15_0(active0, 4503599627370496L);
      case 101:
         if ((active0 & 0x400000000000L) != 0L)
            return jjStopAtPos(14, 46);
         break;
      case 102:
         return jjMoveStringLiteralDfa15_0(active0, 4398046511104L);
      case 108:
         return jjMoveStringLiteralDfa15_0(active0, 281474976710656L);
      case 115:
         return jjMoveStringLiteralDfa15_0(active0, 140737488355328L);
      case 116:
         return jjMoveStringLiteralDfa15_0(active0, 35184372088832L);
      default :
         break;
   }
   return jjStartNfa_0(13, active0, 0L);
}
private int jjMoveStringLiteralDfa15_0(long old0, long active0){
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(13, old0, 0L); 
   try { curChar = input_stream.readChar(); }
   catch(IOException e) {
      jjStopStringLiteralDfa_0(14, active0);
      return 15;
   }
   switch(curChar)
   {
      case 32:
         return jjMoveStringLiteralDfa16_0(active0, 281474976710656L);
      case 97:
         return jjMoveStringLiteralDfa16_0(active0, 4398046511104L);
      case 101:
         return jjMoveStringLiteralDfa16_0(active0, 36169534507319296L);
      case 109:
         return jjMoveStringLiteralDfa16_0(active0, 4503599627370496L);
      case 114:
         return jjMoveStringLiteralDfa16_0(active0, 35184372088832L);
      default :
         break;
   }
   return jjStartNfa_0(14, active0, 0L);
}
private int jjMoveStringLiteralDfa16_0(long old0, long active0){
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(14, old0, 0L); 
   try { curChar = input_stream.readChar(); }
   catch(IOException e) {
      jjStopStringLiteralDfa_0(15, active0);
      return 16;
   }
   switch(curChar)
   {
      case 46:
         if ((active0 & 0x800000000000L) != 0L)
            return jjStopAtPos(16, 47);
         break;
      case 97:
         return jjMoveStringLiteralDfa17_0(active0, 4503599627370496L);
      case 102:
         return jjMoveStringLiteralDfa17_0(active0, 281474976710656L);
      case 108:
         return jjMoveStringLiteralDfa17_0(active0, 4398046511104L);
      case 117:
         return jjMoveStringLiteralDfa17_0(active0, 35184372088832L);
      case 118:
         return jjMoveStringLiteralDfa17_0(active0, 36028797018963968L);
      default :
         break;
   }
   return jjStartNfa_0(15, active0, 0L);
}
private int jjMoveStringLiteralDfa17_0(long old0, long active0){
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(15, old0, 0L); 
   try { curChar = input_stream.readChar(); }
   catch(IOException e) {
      jjStopStringLiteralDfa_0(16, active0);
      return 17;
   }
   switch(curChar)
   {
      case 101:
         return jjMoveStringLiteralDfa18_0(active0, 36063981391052800L);
      case 111:
         return jjMoveStringLiteralDfa18_0(active0, 281474976710656L);
      case 115:
         return jjMoveStringLiteralDfa18_0(active0, 4398046511104L);
      case 121:
         return jjMoveStringLiteralDfa18_0(active0, 4503599627370496L);
      default :
         break;
   }
   return jjStartNfa_0(16, active0, 0L);
}
private int jjMoveStringLiteralDfa18_0(long old0, long active0){
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(16, old0, 0L); 
   try { curChar = input_stream.readChar(); }
   catch(IOException e) {
      jjStopStringLiteralDfa_0(17, active0);
      return 18;
   }
   switch(curChar)
   {
      case 46:
         // Kind 45 ends on code 46 at position 18; kind 42 on code 101 at the same position. Each
         // is tested only when its own bit survived.
         if ((active0 & 0x200000000000L) != 0L)
            return jjStopAtPos(18, 45);
         break;
      case 98:
         return jjMoveStringLiteralDfa19_0(active0, 4503599627370496L);
      case 101:
         if ((active0 & 0x40000000000L) != 0L)
            return jjStopAtPos(18, 42);
         break;
      case 108:
         return jjMoveStringLiteralDfa19_0(active0, 36028797018963968L);
      case 117:
         return jjMoveStringLiteralDfa19_0(active0, 281474976710656L);
      default :
         break;
   }
   return jjStartNfa_0(17, active0, 0L);
}
private int jjMoveStringLiteralDfa19_0(long old0, long active0){
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(17, old0, 0L); 
   try { curChar = input_stream.readChar(); }
   catch(IOException e) {
      jjStopStringLiteralDfa_0(18, active0);
      return 19;
   }
   switch(curChar)
   {
      case 93:
         return jjMoveStringLiteralDfa20_0(active0, 36028797018963968L);
      case 101:
         return jjMoveStringLiteralDfa20_0(active0, 4503599627370496L);
      case 110:
         return jjMoveStringLiteralDfa20_0(active0, 281474976710656L);
      default :
         break;
   }
   return jjStartNfa_0(18, active0, 0L);
}
private int jjMoveStringLiteralDfa20_0(long old0, long active0){
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(18, old0, 0L); 
   try { curChar = input_stream.readChar(); }
   catch(IOException e) {
      jjStopStringLiteralDfa_0(19, active0);
      return 20;
   }
   switch(curChar)
   {
      case 32:
         return jjMoveStringLiteralDfa21_0(active0, 4503599627370496L);
      case 41:
         return jjMoveStringLiteralDfa21_0(active0, 36028797018963968L);
      case 100:
         return jjMoveStringLiteralDfa21_0(active0, 281474976710656L);
      default :
         break;
   }
   return jjStartNfa_0(19, active0, 0L);
}
private int jjMoveStringLiteralDfa21_0(long old0, long active0){
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(19, old0, 0L); 
   try { curChar = input_stream.readChar(); }
   catch(IOException e) {
      jjStopStringLiteralDfa_0(20, active0);
      return 21;
   }
   switch(curChar)
   {
      case 46:
         // Kind 48 completes on code 46 at position 21, twenty-two characters in all.
         if ((active0 & 0x1000000000000L) != 0L)
            return jjStopAtPos(21, 48);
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
private int jjMoveStringLiteralDfa22_0(long old0, long active0){
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(20, old0, 0L); 
   try { curChar = input_stream.readChar(); }
   catch(IOException e) {
      jjStopStringLiteralDfa_0(21, active0);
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
private int jjMoveStringLiteralDfa23_0(long old0, long active0){
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(21, old0, 0L); 
   try { curChar = input_stream.readChar(); }
   catch(IOException e) {
      jjStopStringLiteralDfa_0(22, active0);
      return 23;
   }
   switch(curChar)
   {
      case 60:
         // Kind 55 completes on code 60 at position 23.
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
private int jjMoveStringLiteralDfa24_0(long old0, long active0){
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(22, old0, 0L); 
   try { curChar = input_stream.readChar(); }
   catch(IOException e) {
      jjStopStringLiteralDfa_0(23, active0);
      return 24;
   }
   switch(curChar)
   {
      case 32:
         return jjMoveStringLiteralDfa25_0(active0, 4503599627370496L);
      default :
         break;
   }
   return jjStartNfa_0(23, active0, 0L);
}
private int jjMoveStringLiteralDfa25_0(long old0, long active0){
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(23, old0, 0L); 
   try { curChar = input_stream.readChar(); }
   catch(IOException e) {
      jjStopStringLiteralDfa_0(24, active0);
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
private int jjMoveStringLiteralDfa26_0(long old0, long active0){
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(24, old0, 0L); 
   try { curChar = input_stream.readChar(); }
   catch(IOException e) {
      jjStopStringLiteralDfa_0(25, active0);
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
private int jjMoveStringLiteralDfa27_0(long old0, long active0){
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(25, old0, 0L); 
   try { curChar = input_stream.readChar(); }
   catch(IOException e) {
      jjStopStringLiteralDfa_0(26, active0);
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
private int jjMoveStringLiteralDfa28_0(long old0, long active0){
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(26, old0, 0L); 
   try { curChar = input_stream.readChar(); }
   catch(IOException e) {
      jjStopStringLiteralDfa_0(27, active0);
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
private int jjMoveStringLiteralDfa29_0(long old0, long active0){
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(27, old0, 0L); 
   try { curChar = input_stream.readChar(); }
   catch(IOException e) {
      jjStopStringLiteralDfa_0(28, active0);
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
private int jjMoveStringLiteralDfa30_0(long old0, long active0){
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(28, old0, 0L); 
   try { curChar = input_stream.readChar(); }
   catch(IOException e) {
      jjStopStringLiteralDfa_0(29, active0);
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
private int jjMoveStringLiteralDfa31_0(long old0, long active0){
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(29, old0, 0L); 
   try { curChar = input_stream.readChar(); }
   catch(IOException e) {
      jjStopStringLiteralDfa_0(30, active0);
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
private int jjMoveStringLiteralDfa32_0(long old0, long active0){
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(30, old0, 0L); 
   try { curChar = input_stream.readChar(); }
   catch(IOException e) {
      jjStopStringLiteralDfa_0(31, active0);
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
private int jjMoveStringLiteralDfa33_0(long old0, long active0){
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(31, old0, 0L); 
   try { curChar = input_stream.readChar(); }
   catch(IOException e) {
      jjStopStringLiteralDfa_0(32, active0);
      return 33;
   }
   switch(curChar)
   {
      // Kind 52 is the longest literal, positions 0 to 33 or 34 characters, and the only candidate
      // left this far (4503599627370496 is 1L << 52).
      case 58:
         if ((active0 & 0x10000000000000L) != 0L)
            return jjStopAtPos(33, 52);
         break;
      default :
         break;
   }
   return jjStartNfa_0(32, active0, 0L);
}
/**
 * Bit tables for characters of code 128 and above, read by jjCanMove_0 and jjCanMove_1. Each has
 * four 64-bit words (256 bits), indexed by a word number and a bit mask built from one byte of the
 * character. This one is indexed by the high byte.
 */
private static long[] jjbitVec0 = {
   -2L, -1L, -1L, -1L
};
/**
 * Indexed by the low byte when the high byte is 0; read by jjCanMove_0.
 */
private static long[] jjbitVec1 = {
   0L, 0L, -1L, -1L
};
/**
 * Indexed by the low byte when the high byte is 0; read by jjCanMove_1.
 */
private static long[] jjbitVec2 = {
   0L, 0L, -1L, -17179869189L
};
/**
 * Runs the pattern automaton from startState, with curChar at position curPos, one character per
 * loop pass. The live states for the current character sit in one half of jjstateSet, and the
 * states they reach go into the other half. Each accepting state lowers a local kind, and after
 * each character the smallest kind accepted is recorded. The method stops when a character leaves
 * no live state or input ends, and returns how many characters have been read since the token
 * start.
 */
private int jjMoveNfa_0(int startState, int curPos)
{
   int startsAt = 0;
   // 34 is both the number of states and the offset of the second half of jjstateSet. The first
   // pass reads slot 0 (from i = 1 down to startsAt = 0) and writes from slot 34.
   jjnewStateCnt = 34;
   int i = 1;
   jjstateSet[0] = startState;
   // 0x7fffffff means no kind has been accepted on this character. Any real kind is smaller, so
   // each 'if (kind > k) kind = k' keeps the lowest-numbered kind among states accepting at the
   // same length.
   int kind = 0x7fffffff;
   for (;;)
   {
      // Each character gets a new round number, which jjCheckNAdd uses to add a state at most once
      // per character. Before the counter reaches Integer.MAX_VALUE, ReInitRounds restarts it, so
      // no stale stamp in jjrounds can equal a new round.
      if (++jjround == 0x7fffffff)
         ReInitRounds();
      // For codes below 64, bit n of a mask stands for code n; for example, code 10 gives l = 1L
      // << 10.
      if (curChar < 64)
      {
         long l = 1L << curChar;
         do
         {
            // Live states are popped downward from i to startsAt. States added during this pass
            // land in the other half, so they are not processed for the same character.
            switch(jjstateSet[--i])
            {
               // State 0 starts the automaton when no literal claims the first character. Its
               // first if/else chain takes one action per character class.
               case 0:
                  if ((0xd5ffffffffL & l) != 0L)
                  {
                     if (kind > 40)
                        kind = 40;
                  }
                  else if ((0x3ff000000000000L & l) != 0L)
                  {
                     if (kind > 34)
                        kind = 34;
                     jjCheckNAdd(18);
                  }
                  else if (curChar == 60)
                     jjCheckNAddStates(0, 3);
                  else if (curChar == 45)
                  {
                     if (kind > 6)
                        kind = 6;
                     // State 28 continues the kind 6 match begun by code 45, exactly as state 27
                     // does further down.
                     jjCheckNAdd(28);
                  }
                  else if (curChar == 37)
                  {
                     if (kind > 28)
                        kind = 28;
                     // Code 37 accepts kind 28 at once and adds the pair 16 and 17, which can
                     // extend it.
                     jjCheckNAddTwoStates(16, 17);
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
                  else if (curChar == 59)
                  {
                     if (kind > 10)
                        kind = 10;
                  }
                  else if (curChar == 61)
                     jjstateSet[jjnewStateCnt++] = 1;
                  // This second chain runs whatever the first chain chose. Code 61, for example,
                  // both adds state 1 above and accepts kind 8 here, and code 34 can add states 24
                  // and 25 on top of an earlier action.
                  if (curChar == 34)
                     jjCheckNAddTwoStates(24, 25);
                  else if (curChar == 61)
                  {
                     if (kind > 8)
                        kind = 8;
                  }
                  break;
               case 18:
                  // States that store themselves back (18, 20, 22) keep a match growing as long as
                  // each new character passes the mask, accepting at every length.
                  if ((0x3ff000000000000L & l) == 0L)
                     break;
                  if (kind > 34)
                     kind = 34;
                  jjCheckNAdd(18);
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
               // Entered from jjStopStringLiteralDfa_0 when bit 13 or 16 is a candidate at
               // position 0. It accepts kind 15 on code 62 or kind 11 on code 45 for the character
               // that follows.
               case 34:
                  if (curChar == 62)
                  {
                     if (kind > 15)
                        kind = 15;
                  }
                  else if (curChar == 45 && kind > 11)
                     kind = 11;
                  if (curChar == 62)
                  {
                     if (kind > 15)
                        kind = 15;
                  }
                  else if (curChar == 45 && kind > 11)
                     kind = 11;
                  break;
               case 4:
                  if (curChar == 45 && kind > 11)
                     kind = 11;
                  break;
               case 6:
                  if (curChar == 61 && kind > 15)
                     kind = 15;
                  break;
               case 26:
                  if ((0xd5ffffffffL & l) != 0L && kind > 40)
                     kind = 40;
                  break;
               case 32:
                  if (curChar == 60)
                     jjCheckNAddStates(0, 3);
                  break;
               // State 16 loops, re-adding itself and state 17, while characters pass its mask,
               // and accepts kind 28 at each step. State 17 accepts kind 28 on code 10 here and on
               // code 0x5e in the branch for codes 64 to 127.
               case 16:
                  if ((0xfffffffffffffbffL & l) != 0L)
                  {
                     if (kind > 28)
                        kind = 28;
                     jjCheckNAddTwoStates(16, 17);
                  }
                  break;
               case 24:
                  if ((0xfffffffbffffffffL & l) != 0L)
                     jjCheckNAddTwoStates(24, 25);
                  break;
               case 20:
                  if ((0x3ff000000000000L & l) == 0L)
                     break;
                  if (kind > 36)
                     kind = 36;
                  // Direct stores like this one bypass the jjrounds check that jjCheckNAdd
                  // applies.
                  jjstateSet[jjnewStateCnt++] = 20;
                  break;
               case 17:
                  if (curChar == 10 && kind > 28)
                     kind = 28;
                  break;
               case 22:
                  if ((0x3ff000000000000L & l) == 0L)
                     break;
                  if (kind > 37)
                     kind = 37;
                  jjstateSet[jjnewStateCnt++] = 22;
                  break;
               case 15:
                  if (curChar == 37)
                  {
                     if (kind > 28)
                        kind = 28;
                     jjCheckNAddTwoStates(16, 17);
                  }
                  break;
               // State 25 accepts kind 39 on code 34. State 24, added with it, keeps the pair
               // going for other characters.
               case 25:
                  if (curChar == 34 && kind > 39)
                     kind = 39;
                  break;
               case 23:
                  if (curChar == 34)
                     jjCheckNAddTwoStates(24, 25);
                  break;
               case 33:
                  if (curChar == 62 && kind > 15)
                     kind = 15;
                  break;
               case 5:
                  if (curChar == 58)
                     jjCheckNAdd(4);
                  break;
               case 27:
                  if (curChar == 45)
                  {
                     if (kind > 6)
                        kind = 6;
                     jjCheckNAdd(28);
                  }
                  break;
               case 31:
                  if ((0x3ff000000000000L & l) != 0L && kind > 38)
                     kind = 38;
                  break;
               case 7:
                  if (curChar == 33)
                     jjstateSet[jjnewStateCnt++] = 6;
                  break;
               // After a character in its mask, state 28 accepts kind 35 and adds state 29. State
               // 29 leads back to 28 on code 45 here, or on code 126 in the branch for codes 64 to
               // 127, so such runs stay one kind 35 match.
               case 28:
                  if ((0x3ff000000000000L & l) == 0L)
                     break;
                  if (kind > 35)
                     kind = 35;
                  jjstateSet[jjnewStateCnt++] = 29;
                  break;
               case 29:
                  if (curChar == 45)
                     jjCheckNAdd(28);
                  break;
               case 11:
                  if (curChar == 47 && kind > 21)
                     kind = 21;
                  break;
               default : break;
            }
         } while(i != startsAt);
      }
      else if (curChar < 128)
      {
         // Codes 64 to 127 use 64-bit masks with bit (code - 64). For example, code 100 gives l =
         // 1L << 36, so a mask constant here stands for different characters than the same
         // constant in the branch above.
         long l = 1L << (curChar & 077);
         do
         {
            switch(jjstateSet[--i])
            {
               case 0:
                  if ((0x7fffffeL & l) != 0L)
                  {
                     if (kind > 37)
                        kind = 37;
                     jjCheckNAdd(22);
                  }
                  else if ((0x7fffffe00000000L & l) != 0L)
                  {
                     if (kind > 36)
                        kind = 36;
                     jjCheckNAdd(20);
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
                     jjstateSet[jjnewStateCnt++] = 31;
                  }
                  else if (curChar == 126)
                  {
                     if (kind > 6)
                        kind = 6;
                     jjCheckNAdd(28);
                  }
                  else if (curChar == 124)
                  {
                     if (kind > 10)
                        kind = 10;
                  }
                  // This check runs whatever the chain above chose, so codes 100 and 110 can also
                  // start a second path through states 13 and 8.
                  if (curChar == 100)
                     jjstateSet[jjnewStateCnt++] = 13;
                  else if (curChar == 110)
                     jjstateSet[jjnewStateCnt++] = 8;
                  break;
               case 21:
                  if ((0x7fffffeL & l) == 0L)
                     break;
                  if (kind > 37)
                     kind = 37;
                  jjCheckNAdd(22);
                  break;
               case 3:
                  if (curChar == 124 && kind > 10)
                     kind = 10;
                  break;
               case 8:
                  if (curChar == 111)
                     jjstateSet[jjnewStateCnt++] = 9;
                  break;
               case 26:
                  if ((0x8000000150000000L & l) != 0L && kind > 40)
                     kind = 40;
                  break;
               case 22:
                  if ((0x7fffffe87fffffeL & l) == 0L)
                     break;
                  if (kind > 37)
                     kind = 37;
                  jjCheckNAdd(22);
                  break;
               case 16:
                  if ((0xffffffffbfffffffL & l) != 0L)
                  {
                     if (kind > 28)
                        kind = 28;
                     jjAddStates(4, 5);
                  }
                  break;
               // State 0 on code 100 adds state 13; state 13 on code 105 adds 12; state 12 accepts
               // kind 21 on code 118.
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
               case 17:
                  if (curChar == 0x5e && kind > 28)
                     kind = 28;
                  break;
               case 29:
                  if (curChar == 126)
                     jjCheckNAdd(28);
                  break;
               case 10:
                  if (curChar == 110)
                     jjstateSet[jjnewStateCnt++] = 8;
                  break;
               case 19:
                  if ((0x7fffffe00000000L & l) == 0L)
                     break;
                  if (kind > 36)
                     kind = 36;
                  jjCheckNAdd(20);
                  break;
               case 30:
                  if (curChar == 95)
                  {
                     if (kind > 37)
                        kind = 37;
                     jjstateSet[jjnewStateCnt++] = 31;
                  }
                  break;
               case 27:
                  if (curChar == 126)
                  {
                     if (kind > 6)
                        kind = 6;
                     jjCheckNAdd(28);
                  }
                  break;
               case 20:
                  if ((0x7fffffe87fffffeL & l) == 0L)
                     break;
                  if (kind > 36)
                     kind = 36;
                  jjCheckNAdd(20);
                  break;
               // State 9 is reached from state 8 on code 111 and accepts kind 18 on the codes in
               // its mask.
               case 9:
                  if ((0x10400000000000L & l) != 0L && kind > 18)
                     kind = 18;
                  break;
               case 24:
                  // State 24 continues on any code from 64 to 127 by adding jjnextStates[6..7],
                  // which are states 24 and 25.
                  jjAddStates(6, 7);
                  break;
               default : break;
            }
         } while(i != startsAt);
      }
      else
      {
         // Characters of code 128 and above are split into bytes. i1 is the high byte; j1 = i1 >>
         // 6 and l1 pick its word and bit in a 256-bit table. i2 and l2 do the same for the low
         // byte. For example, code 233 has i1 = 0, so the low-byte lookup tests word i2 = 3 at bit
         // l2 = 1L << 41.
         int i2 = (curChar & 0xff) >> 6;
         long l2 = 1L << (curChar & 077);
         int i1 = curChar >> 8;
         int j1 = i1 >> 6;
         long l1 = 1L << (i1 & 077);
         do
         {
            switch(jjstateSet[--i])
            {
               case 0:
                  // Only states 0, 16 and 24 react to these characters; every other state falls to
                  // default.
                  if (jjCanMove_1(i1, j1, i2, l1, l2))
                  {
                     if (kind > 40)
                        kind = 40;
                  }
                  break;
               case 24:
                  if (jjCanMove_0(i1, j1, i2, l1, l2))
                     jjAddStates(6, 7);
                  break;
               case 16:
                  if (jjCanMove_0(i1, j1, i2, l1, l2))
                  {
                     if (kind > 28)
                        kind = 28;
                     jjAddStates(4, 5);
                  }
                  break;
               default : break;
            }
         } while(i != startsAt);
      }
      // Records the best kind for this length. A match at a later position replaces an earlier
      // one, which keeps the longest match. kind is then reset for the next character.
      if (kind != 0x7fffffff)
      {
         jjmatchedKind = kind;
         jjmatchedPos = curPos;
         kind = 0x7fffffff;
      }
      ++curPos;
      // Swaps halves. i becomes the end of the states just written, jjnewStateCnt takes the old
      // startsAt, and startsAt becomes 34 minus that. With an old startsAt of 0, the next pass
      // reads slots 34 up to i and writes from 0, and the pass after flips back. If nothing was
      // written, i equals the new startsAt, and the scan ends with curPos characters read.
      if ((i = jjnewStateCnt) == (startsAt = 34 - (jjnewStateCnt = startsAt)))
         return curPos;
      // End of input ends the scan, and the match recorded so far stands.
      try { curChar = input_stream.readChar(); }
      catch(IOException e) { return curPos; }
   }
}
/**
 * Ranges of this table feed jjAddStates and jjCheckNAddStates. Indices 0 to 3 give states 4, 4,
 * 33, 33, which the checked version adds once each. Indices 4 to 5 give 16 and 17, and 6 to 7 give
 * 24 and 25.
 */
private static int[] jjnextStates = {
   4, 4, 33, 33, 16, 17, 24, 25
};
/**
 * Tests a character of code 128 or above against a 256-bit table. A high byte of 0 looks up the
 * low byte (word i2, bit l2) in jjbitVec1. Any other high byte is looked up itself in jjbitVec0
 * (word i1, bit l1), and the low byte is ignored. Callers pass their j1 as the parameter named i1.
 */
private static final boolean jjCanMove_0(int hiByte, int i1, int i2, long l1, long l2)
{
   switch(hiByte)
   {
      case 0:
         return ((jjbitVec1[i2] & l2) != 0L);
      default : 
         if ((jjbitVec0[i1] & l1) != 0L)
            return true;
         return false;
   }
}
/**
 * Same lookup, but with jjbitVec2 for the low byte. It serves state 0 for kind 40, while
 * jjCanMove_0 serves states 16 and 24.
 */
private static final boolean jjCanMove_1(int hiByte, int i1, int i2, long l1, long l2)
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
 * Fixed text per token kind, indexed by kind. jjFillToken uses a non-null entry as the token image
 * and the matched characters otherwise. The entries are written as octal escapes of character
 * codes.
 */
public static final String[] jjstrLiteralImages = {
"", null, null, null, null, null, null, "\41", null, "\166", null, null, "\72\176", "\74", 
"\76", null, "\74\75", "\76\75", null, "\77", "\100", null, "\125\137\111\116\124", 
"\125\124\137\111\116\124", "\125\122\137\111\116\124", "\103\117\116\123\124", 
"\121\137\103\117\116\123\124", "\164\171\160\145", null, "\100\163\143\150\145\155\141\40", 
"\117\120\124\111\115\125\115", null, null, null, null, null, null, null, null, null, 
null, "\54", "\151\163\40\143\141\165\164\151\157\165\163\154\171\40\146\141\154\163\145", 
"\54\145\166\151\144\145\156\143\145\144\40\142\171", "\56", "\151\163\40\143\141\165\164\151\157\165\163\154\171\40\164\162\165\145\56", 
"\151\163\40\142\162\141\166\145\154\171\40\164\162\165\145", "\151\163\40\142\162\141\166\145\154\171\40\146\141\154\163\145\56", 
"\116\157\40\163\164\141\142\154\145\40\155\157\144\145\154\40\146\157\165\156\144\56", 
"\121\165\145\162\171\40", "\162\145\160\154\141\143\145\163\40", "\102\145\163\164\40\155\157\144\145\154\72", 
"\103\165\162\162\145\156\164\40\155\157\144\145\154\40\133\155\141\171\142\145\40\156\157\164\40\157\160\164\151\155\141\154\135\72", 
"\173", "\175", "\103\157\163\164\40\50\133\127\145\151\147\150\164\72\114\145\166\145\154\135\51\72\40\74", 
"\133", "\72", "\135", "\103\117\123\124\40", "\50", "\51", "\43", "\43\151\155\160\157\162\164", 
"\43\145\170\160\157\162\164", "\43\155\141\170\151\156\164", "\43\151\156\143\154\165\144\145", 
"\43\143\157\156\163\164", "\43\145\170\151\163\164\163", "\53", "\52", "\52\75", 
"\53\75", "\56\56", };
/**
 * Only one lexical state exists, which is why SwitchTo accepts 0 alone.
 */
public static final String[] lexStateNames = {
   "DEFAULT"
};
// Token kinds that are returned as tokens; kinds not set here are skipped.
private static long[] jjtoToken = {
   -15032385599L, 1023L
};
private static long[] jjtoSkip;
static
{
   long[] skipKinds = {62L, 0L};
}
/**
 * Source of characters. Each token starts with BeginToken and may later be shortened with backup.
 */
protected JavaCharStream input_stream;
/**
 * Per-state stamp of the last round in which jjCheckNAdd added that state, one slot for each of
 * the 34 states.
 */
private final int[] jjrounds = new int[34];
/**
 * Two halves of 34 slots each. jjMoveNfa_0 reads live states from one half and writes the next set
 * into the other.
 */
private final int[] jjstateSet = new int[68];
/**
 * The character under examination. Literal steps and the automaton share it, so each method starts
 * with the character its caller has already read.
 */
protected char curChar;
/**
 * Starts in lexical state 0. The round counter and all stamps begin at their default 0, which the
 * first ++jjround moves past.
 */
public DirectorTokenManager(JavaCharStream stream){
   input_stream = stream;
}
/**
 * lexState must be 0, or SwitchTo throws TokenMgrError.
 */
public DirectorTokenManager(JavaCharStream stream, int lexState){
   this(stream);
   SwitchTo(lexState);
}
/**
 * Readies the manager for a new stream. It clears the automaton write index, the matched position
 * and the lexical state, then resets the round stamps so none left from the old stream matches a
 * new round.
 */
public void ReInit(JavaCharStream stream)
{
   jjnewStateCnt = jjmatchedPos = curLexState = 0;
   input_stream = stream;
   ReInitRounds();
}
/**
 * Sets the round to 0x80000001 and every stamp to 0x80000000, so the next ++jjround yields a value
 * no slot holds. Called from ReInit and whenever the round counter reaches 0x7fffffff.
 */
private void ReInitRounds()
{
   int i;
   jjround = 0x80000001;
   for (i = 34; i-- > 0;)
      jjrounds[i] = 0x80000000;
}
/**
 * Same as ReInit(stream) followed by SwitchTo, so an invalid lexState throws after the stream has
 * already been replaced.
 */
public void ReInit(JavaCharStream stream, int lexState)
{
   ReInit(stream);
   SwitchTo(lexState);
}
/**
 * Any value other than 0 throws TokenMgrError with INVALID_LEXICAL_STATE and leaves curLexState as
 * it was.
 */
public void SwitchTo(int lexState)
{
   if (lexState >= 1 || lexState < 0)
      throw new TokenMgrError("Error: Ignoring invalid lexical state : " + lexState + ". State unchanged.", TokenMgrError.INVALID_LEXICAL_STATE);
   else
      curLexState = lexState;
}

/**
 * Builds the Token for jjmatchedKind. It runs after getNextToken has backed the stream up to the
 * end of the match, so GetImage and the end positions cover exactly the matched characters.
 */
protected Token jjFillToken()
{
   final Token t;
   final String curTokenImage;
   final int beginLine;
   final int endLine;
   final int beginColumn;
   final int endColumn;
   // Kinds with fixed text take their string from the table; the others take the stream's image of
   // the match.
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
 * Current lexical state; SwitchTo accepts only 0.
 */
private int curLexState = 0;
private int defaultLexState = 0;
/**
 * Write index into jjstateSet for the next state set. It also carries the start of the other half
 * while jjMoveNfa_0 swaps halves.
 */
private int jjnewStateCnt;
/**
 * Round counter compared against jjrounds, advanced once per character in jjMoveNfa_0.
 */
private int jjround;
/**
 * Position, counted from 0 at the token start, of the last character of the best match so far.
 */
private int jjmatchedPos;
/**
 * Kind of the best match so far; 0x7fffffff while none has been recorded.
 */
private int jjmatchedKind;

/**
 * Returns the next token the parser should see. Each pass of the loop starts a token at the
 * stream's next character and runs the literal steps and automaton. It then trims the stream back
 * to the longest recorded match and returns it. For kinds outside jjtoToken it discards the match
 * and starts again. End of input at a token start yields kind 0; characters from which no kind is
 * recorded cause a TokenMgrError.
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
      // BeginToken marks the token start and returns its first character. An IOException here
      // means no input remains.
      curChar = input_stream.BeginToken();
   }     
   catch(IOException e)
   {        
      // Kind 0 at end of input; jjFillToken takes its image from entry 0 of jjstrLiteralImages.
      jjmatchedKind = 0;
      matchedToken = jjFillToken();
      return matchedToken;
   }
   // Resets the best match before scanning; the sentinel shows afterwards whether any kind was
   // recorded.
   jjmatchedKind = 0x7fffffff;
   jjmatchedPos = 0;
   curPos = jjMoveStringLiteralDfa0_0();
   if (jjmatchedKind != 0x7fffffff)
   {
      // curPos characters were read, but the match ends at jjmatchedPos, so the rest goes back to
      // the stream. For example, with 5 read and a match through position 3, back up 5 - 3 - 1 =
      // 1.
      if (jjmatchedPos + 1 < curPos)
         input_stream.backup(curPos - jjmatchedPos - 1);
      // Tests word jjmatchedKind >> 6, bit jjmatchedKind & 63, of jjtoToken; for example, kind 70
      // tests bit 6 of word 1.
      if ((jjtoToken[jjmatchedKind >> 6] & (1L << (jjmatchedKind & 077))) != 0L)
      {
         matchedToken = jjFillToken();
         return matchedToken;
      }
      else
      {
         // The discarded characters stay consumed, and the next token starts right after them.
         continue EOFLoop;
      }
   }
   // Nothing was recorded from this token start, so the error report begins at the end position of
   // the characters read.
   int error_line = input_stream.getEndLine();
   int error_column = input_stream.getEndColumn();
   String error_after = null;
   boolean EOFSeen = false;
   // Probes one character ahead to tell end of input from a bad character; backup(1) returns the
   // probed character.
   try { input_stream.readChar(); input_stream.backup(1); }
   catch (IOException e1) {
      EOFSeen = true;
      // curPos <= 1 means no characters precede curChar, so no preceding text is reported.
      error_after = curPos <= 1 ? "" : input_stream.GetImage();
      // At end of input, the reported position moves past curChar: to column 0 of the next line
      // after a line break, otherwise one column right.
      if (curChar == '\n' || curChar == '\r') {
         error_line++;
         error_column = 0;
      }
      else
         error_column++;
   }
   if (!EOFSeen) {
      // Steps back one more position so the reported text stops before curChar, which
      // TokenMgrError receives separately.
      input_stream.backup(1);
      error_after = curPos <= 1 ? "" : input_stream.GetImage();
   }
   throw new TokenMgrError(EOFSeen, curLexState, error_line, error_column, error_after, curChar, TokenMgrError.LEXICAL_ERROR);
  }
}

/**
 * Adds state to the next set unless it was already added for this character, as shown by its
 * jjrounds stamp.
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
 * Appends jjnextStates[start] through jjnextStates[end] inclusive, with no duplicate check; for
 * example, (4, 5) appends states 16 and 17.
 */
private void jjAddStates(int start, int end)
{
   do {
      jjstateSet[jjnewStateCnt++] = jjnextStates[start];
   } while (start++ != end);
}
/**
 * Checked add of two states, in the order given.
 */
private void jjCheckNAddTwoStates(int state1, int state2)
{
   jjCheckNAdd(state1);
   jjCheckNAdd(state2);
}
/**
 * Checked add of a jjnextStates range. For (0, 3) it walks 4, 4, 33, 33 and adds only states 4 and
 * 33, because each second copy finds its stamp already set.
 */
private void jjCheckNAddStates(int start, int end)
{
   do {
      jjCheckNAdd(jjnextStates[start]);
   } while (start++ != end);
}

}
