/*
 * Splits the characters of a JavaCharStream into Token objects for the parser, one token per
 * getNextToken call, using two matchers that share state. A chain of methods from
 * jjMoveStringLiteralDfa0_0 to jjMoveStringLiteralDfa33_0 follows the fixed texts in
 * jjstrLiteralImages one character at a time, carrying a bit set of the literal kinds still
 * possible. When that chain breaks, or a literal completes but could still grow, control moves
 * through jjStopStringLiteralDfa_0 or jjStartNfaWithStates_0 into jjMoveNfa_0, a state machine for
 * the variable patterns that keeps the longest match. Both matchers report through jjmatchedKind
 * and jjmatchedPos and read input only through curChar. getNextToken then pushes back any extra
 * characters, skips kinds not flagged in jjtoToken and builds the token with jjFillToken.
 */
package it.cynotro.mat.aspcore2.parser;

import java.io.IOException;
import java.io.PrintStream;

public class AspCore2ParserTokenManager implements AspCore2ParserConstants
{
public PrintStream debugStream = System.out;
/**
 * Consulted by jjCanMove_0 for characters whose high byte is non-zero: the bit for the high byte,
 * in the word chosen by hiWord, decides the answer alone, so the low byte plays no part for those
 * characters.
 */
private static long[] jjbitVec0 = {
   -2L, -1L, -1L, -1L
};
/**
 * Consulted by jjCanMove_0 when the high byte is zero, which in practice means characters 128 to
 * 255, since smaller ones are handled before jjCanMove_0 is reached; loWord is then 2 or 3 and
 * selects the word whose bit decides.
 */
private static long[] jjbitVec1 = {
   0L, 0L, -1L, -1L
};
/**
 * Successor lists addressed by index ranges. jjCheckNAddStates(0, 3) walks the first four entries
 * and, thanks to the round check, queues states 4 and 35 once each; jjAddStates(4, 5) appends the
 * last two entries, states 29 and 30.
 */
private static int[] jjnextStates = {
   4, 4, 35, 35, 29, 30
};
/**
 * Indexed by token kind. A non-null entry is the fixed text of that kind and becomes the token
 * image without copying from the stream, while null marks kinds whose text varies, so jjFillToken
 * takes it from input_stream instead. For example kind 16 is "<=" and kind 66 is "*=", the kinds
 * the literal chain stops at for those inputs.
 */
public static final String[] jjstrLiteralImages = {
"", null, null, null, null, null, "%*", "*%", "!", null, "|", null, ":~", "<", 
">", null, "<=", ">=", null, "?", "@", null, "U_INT", "UT_INT", "UR_INT", 
"CONST", "Q_CONST", "type", null, null, "@schema ", "OPTIMUM", null, null, null, null, 
null, null, null, null, null, ",", "is cautiously false,", "evidenced by", "is cautiously true.", 
"is bravely true,", "is bravely false.", "No stable model found.", "Query ", "replaces ", "." 
, "Best model:", "Current model [maybe not optimal]:", "{", "}", "Cost ([Weight:Level]): <", "[", 
":", "]", "COST ", "(", ")", ";","+","*","#","*=","+=",".."};
/**
 * Only index 0 exists, which is why SwitchTo rejects every other value.
 */
public static final String[] lexStateNames = {
   "DEFAULT"
};
// Bit set of the token kinds that are returned to the parser; all others are skipped.
private static long[] jjtoToken = {
   -30064771103L, 31L
};
private static long[] jjtoSkip;
protected JavaCharStream input_stream;
/**
 * For each of the 36 NFA states, the round in which that state was last queued; jjCheckNAdd
 * compares it with jjround so a state is queued at most once per input character without clearing
 * the array between characters.
 */
private final int[] jjrounds = new int[36];
/**
 * Two halves of 36 slots: jjMoveNfa_0 reads the states active for the current character from one
 * half and writes the states for the next character into the other, then swaps their roles.
 */
private final int[] jjstateSet = new int[72];
/**
 * The character under examination, shared by the literal chain and the NFA; every readChar stores
 * into it, so the method that takes over sees exactly the character that broke or extended the
 * match.
 */
protected char curChar;
/**
 * Reported in TokenMgrError and set by SwitchTo; with a single lexical state it stays 0.
 */
private int curLexState = 0;
private int defaultLexState = 0;
/**
 * Write index into jjstateSet for states queued for the next character; it starts at 36 or at 0
 * depending on which half is being filled.
 */
private int jjnewStateCnt;
/**
 * Incremented once per character in jjMoveNfa_0 and rewound by ReInitRounds before it could
 * overflow.
 */
private int jjround;
/**
 * Zero-based index of the last character of the best match so far; getNextToken uses it to decide
 * how many characters to push back.
 */
private int jjmatchedPos;
/**
 * Kind of the best match so far, with 0x7fffffff meaning nothing has matched; a later, longer
 * match overwrites it.
 */
private int jjmatchedKind;

static
{
   long[] skipMask = {30L, 0L};
}

public void setDebugStream(PrintStream ds) { debugStream = ds; }

// Decides which NFA state to continue from when the literal DFA stops at the given position.
private final int jjStopStringLiteralDfa_0(int pos, long active0)
{
   // pos is the index of the last character the literal chain accepted and active0 holds the
   // literal kinds still possible there. The result is the NFA state to resume from on the next
   // character, or -1 for none. Many branches also set jjmatchedKind to 36 or 37 so the prefix
   // read so far counts as a match of that kind even when the NFA finds nothing longer; those that
   // guard on jjmatchedPos only take over when no match of at least that length is already
   // recorded.
   switch (pos)
   {
      // After one character. A '<' whose next character did not form "<=" (active bits 13 and 16)
      // resumes at state 36 with kind 13 still recorded, ':' with its ":~" bit resumes at state 4,
      // '%' resumes at state 15 with kind 29, and first characters of several word literals, such
      // as 't' for "type", count as kind 36 or 37 and resume at state 25 or 27.
      case 0:
         if ((active0 & 0x12000L) != 0L)
            return 36;
         if ((active0 & 0x200000000001000L) != 0L)
            return 4;
         if ((active0 & 0x100L) != 0L)
            return 6;
         if ((active0 & 0x27c0008000000L) != 0L)
         {
            jjmatchedKind = 36;
            return 25;
         }
         if ((active0 & 0x40L) != 0L)
         {
            jjmatchedKind = 29;
            return 15;
         }
         if ((active0 & 0x899800087c00000L) != 0L)
         {
            jjmatchedKind = 37;
            return 27;
         }
         return -1;
      // Two characters in: word-literal prefixes still count as kind 36 or 37, now ending at
      // position 1, and resume at the state that extends that kind.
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
      // Example: "typo" passes t, y and p through the chain, breaks on 'o' with only the "type"
      // bit 0x8000000 active and lands here with pos 2; kind 36 is recorded ending at position 2
      // and the NFA resumes at state 25 with 'o', so a longer match of kind 36 can still replace
      // it.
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
         // Bits 42, 44, 45 and 46 are the four "is ..." phrases. A break in them returns -1 and,
         // if nothing matched earlier, records kind 36 ending at position 1. Example: "is x"
         // breaks on 'x' after "is ", jjMoveNfa_0 then runs with no state and returns 4, and
         // getNextToken keeps the two-character "is" as kind 36, pushing back the space and 'x'.
         if ((active0 & 0x740000000000L) != 0L)
         {
            // jjmatchedPos <= 0 means no match longer than one character has been recorded, so the
            // two-character fallback never shortens a better match.
            if (jjmatchedPos <= 0)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 1;
            }
            return -1;
         }
         // Bit 47 is "No stable model found."; a break in it falls back to its first two
         // characters as kind 37.
         if ((active0 & 0x800000000000L) != 0L)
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
         // From position 3 the "is ..." and "No ..." fallbacks stay the same in every case below,
         // because their recorded prefix length does not change with pos.
         if ((active0 & 0x740000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 1;
            }
            return -1;
         }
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
            if (jjmatchedPos <= 0)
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
         // "replaces " (bit 49) and "evidenced by" (bit 43) are single words so far, so their
         // prefix keeps growing as kind 36 and the NFA resumes at state 25.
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
            if (jjmatchedPos <= 0)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 1;
            }
            return -1;
         }
         // Bits 51 and 55 are "Best model:" and "Cost ([Weight:Level]): <". A break after their
         // first word falls back to its four characters, positions 0 to 3, as kind 37, unless a
         // match reaching position 3 or further is already recorded.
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
            if (jjmatchedPos <= 0)
            {
               jjmatchedKind = 37;
               jjmatchedPos = 1;
            }
            return -1;
         }
         if ((active0 & 0x2400000L) != 0L)
            return 27;
         return -1;
      case 5:
         // Bits 49 and 43 still grow as kind 36, now through position 5.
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
         if ((active0 & 0x800000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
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
         // Once the first word of the multi-word phrases is complete, their fallback lengths are
         // fixed and further positions only repeat the same guarded records.
         if ((active0 & 0x740000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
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
            if (jjmatchedPos <= 0)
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
            if (jjmatchedPos <= 0)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 1;
            }
            return -1;
         }
         // Bit 52 is "Current model [maybe not optimal]:". Once its first word, positions 0 to 6,
         // is complete, a later break keeps that word as kind 37 unless something reaching
         // position 6 is already recorded.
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
            if (jjmatchedPos <= 0)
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
         // "evidenced" ends at position 8 and is still extended as kind 36 here; from position 9
         // on, the space has been read, so a break only falls back to that word.
         if ((active0 & 0x80000000000L) != 0L)
         {
            jjmatchedKind = 36;
            jjmatchedPos = 8;
            return 25;
         }
         if ((active0 & 0x740000000000L) != 0L)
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
         if ((active0 & 0x800000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
            {
               jjmatchedKind = 37;
               jjmatchedPos = 1;
            }
            return -1;
         }
         return -1;
      // From position 9 no branch returns an NFA state: every remaining candidate is a multi-word
      // phrase, and a break only records the fallback prefix of its group and returns -1.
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
         if ((active0 & 0x800000000000L) != 0L)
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
         if ((active0 & 0x800000000000L) != 0L)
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
         if ((active0 & 0x800000000000L) != 0L)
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
         if ((active0 & 0x740000000000L) != 0L)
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
         if ((active0 & 0x800000000000L) != 0L)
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
         if ((active0 & 0x740000000000L) != 0L)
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
         if ((active0 & 0x800000000000L) != 0L)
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
         if ((active0 & 0x740000000000L) != 0L)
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
         if ((active0 & 0x800000000000L) != 0L)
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
         if ((active0 & 0x740000000000L) != 0L)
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
         if ((active0 & 0x800000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
            {
               jjmatchedKind = 37;
               jjmatchedPos = 1;
            }
            return -1;
         }
         return -1;
      // The "is ..." group shrinks as its phrases end: "is bravely true," finishes at position 15,
      // so bit 45 is absent from here on, and bit 46 drops out after position 16.
      case 16:
         if ((active0 & 0x540000000000L) != 0L)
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
         if ((active0 & 0x800000000000L) != 0L)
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
         // Only bits 44 and 42 remain of the "is ..." group; "is cautiously true." ends at
         // position 18.
         if ((active0 & 0x140000000000L) != 0L)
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
         if ((active0 & 0x800000000000L) != 0L)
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
         if ((active0 & 0x140000000000L) != 0L)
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
         if ((active0 & 0x800000000000L) != 0L)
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
         // Only bit 42, "is cautiously false,", remains, and it ends at position 19.
         if ((active0 & 0x40000000000L) != 0L)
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
         if ((active0 & 0x800000000000L) != 0L)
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
         if ((active0 & 0x800000000000L) != 0L)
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
         if ((active0 & 0x800000000000L) != 0L)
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
         // Beyond this point only the two phrases that begin with "Cu" or "Co" remain, bits 52 and
         // 55; "Cost ([Weight:Level]): <" ends at position 23.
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
         // Only bit 52 remains from position 24 to 32; a break anywhere here keeps "Current" as
         // kind 37 unless something longer was already recorded.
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
      // The callers in the chain pass positions from 0 to 32, the last being the break just before
      // the final ':' of kind 52.
      default :
         return -1;
   }
}

/**
 * Bridges from the literal chain to the NFA: it picks the resume state for a break at pos and
 * starts the NFA on the current character, which sits at index pos + 1. When the state is -1 the
 * NFA processes nothing and returns pos + 2, so getNextToken's backup relies on jjmatchedPos alone
 * to decide what is kept.
 */
private final int jjStartNfa_0(int pos, long active0, long active1)
{
   return jjMoveNfa_0(jjStopStringLiteralDfa_0(pos, active0), pos + 1);
}

/**
 * Records a finished literal of the given kind ending at index pos and returns the number of
 * characters consumed, pos + 1; no further character is read, so no longer match is tried.
 * Example: "<=" stops at position 1 with kind 16 and returns 2.
 */
private int jjStopAtPos(int pos, int kind)
{
   jjmatchedKind = kind;
   jjmatchedPos = pos;
   return pos + 1;
}

/**
 * Dispatches on the first character of a token. Characters that can only form a one-character
 * token stop at once; characters that begin longer literals pass a bit set of candidates to the
 * next step, where bit k of the first long stands for kind k and bit k of the second for kind 64 +
 * k; anything else starts the NFA at state 0. A character that is complete by itself but could
 * grow, such as '<' or '.', sets jjmatchedKind first so it survives if the next character does not
 * fit.
 */
private int jjMoveStringLiteralDfa0_0()
{
   switch(curChar)
   {
      // Whitespace gets kinds 1 to 4, which jjtoToken leaves unflagged, so getNextToken discards
      // it and starts the next token.
      case '\t':
         return jjStopAtPos(0, 3);
      case '\n':
         return jjStopAtPos(0, 4);
      case '\r':
         return jjStopAtPos(0, 2);
      case ' ':
         return jjStopAtPos(0, 1);
      // '!' is kind 8 by itself but continues in NFA state 6, where a following '=' turns the
      // match into kind 15.
      case '!':
         return jjStartNfaWithStates_0(0, 8, 6);
      case '#':
         return jjStopAtPos(0, 65);
      case '%':
         return jjMoveStringLiteralDfa1_0(64L, 0L);
      case '(':
         return jjStopAtPos(0, 60);
      case ')':
         return jjStopAtPos(0, 61);
      // After '*' both "*%" (first-long bit 7, kind 7) and "*=" (second-long bit 2, kind 66) are
      // possible; kind 64 stands if neither follows.
      case '*':
         jjmatchedKind = 64;
         return jjMoveStringLiteralDfa1_0(128L, 4L);
      // "+=" is second-long bit 3, kind 67; a lone '+' stays kind 63.
      case '+':
         jjmatchedKind = 63;
         return jjMoveStringLiteralDfa1_0(0L, 8L);
      case ',':
         return jjStopAtPos(0, 41);
      // ".." is second-long bit 4, kind 68; a lone '.' stays kind 50.
      case '.':
         jjmatchedKind = 50;
         return jjMoveStringLiteralDfa1_0(0L, 16L);
      // ':' alone is kind 57; ":~" is bit 12. If neither holds, jjStopStringLiteralDfa_0 resumes
      // at state 4, where a following '-' gives kind 11.
      case ':':
         jjmatchedKind = 57;
         return jjMoveStringLiteralDfa1_0(4096L, 0L);
      case ';':
         return jjStopAtPos(0, 62);
      case '<':
         jjmatchedKind = 13;
         return jjMoveStringLiteralDfa1_0(65536L, 0L);
      case '>':
         jjmatchedKind = 14;
         return jjMoveStringLiteralDfa1_0(131072L, 0L);
      case '?':
         return jjStopAtPos(0, 19);
      // '@' alone is kind 20, and bit 30 follows "@schema ", which only completes when its
      // trailing space is read.
      case '@':
         jjmatchedKind = 20;
         return jjMoveStringLiteralDfa1_0(1073741824L, 0L);
      // Each first character passes the bits of every literal that starts with it. 'C', for
      // example, carries kinds 25, 52, 55 and 59 (CONST, "Current model ...", "Cost (...", "COST
      // "), and 'Q' carries kinds 26 and 48 (Q_CONST and "Query ").
      case 'B':
         return jjMoveStringLiteralDfa1_0(2251799813685248L, 0L);
      case 'C':
         return jjMoveStringLiteralDfa1_0(616993148983312384L, 0L);
      case 'N':
         return jjMoveStringLiteralDfa1_0(140737488355328L, 0L);
      case 'O':
         return jjMoveStringLiteralDfa1_0(2147483648L, 0L);
      case 'Q':
         return jjMoveStringLiteralDfa1_0(281475043819520L, 0L);
      case 'U':
         return jjMoveStringLiteralDfa1_0(29360128L, 0L);
      case '[':
         return jjStopAtPos(0, 56);
      case ']':
         return jjStopAtPos(0, 58);
      case 'e':
         return jjMoveStringLiteralDfa1_0(8796093022208L, 0L);
      case 'i':
         return jjMoveStringLiteralDfa1_0(127543348822016L, 0L);
      case 'r':
         return jjMoveStringLiteralDfa1_0(562949953421312L, 0L);
      case 't':
         return jjMoveStringLiteralDfa1_0(134217728L, 0L);
      case '{':
         return jjStopAtPos(0, 53);
      case '|':
         return jjStopAtPos(0, 10);
      case '}':
         return jjStopAtPos(0, 54);
      // Characters that start no literal begin the NFA at state 0 with position 0; this is the
      // entry for the variable tokens, such as the double-quoted text handled by states 29 and 30.
      default :
         return jjMoveNfa_0(0, 0);
   }
}

/**
 * Reads the second character and either completes a two-character literal, narrows the candidates
 * and moves on, or falls back to the NFA from position 0. If the stream ends,
 * jjStopStringLiteralDfa_0 is still called for its effect on jjmatchedKind and jjmatchedPos, and 1
 * is returned as the number of characters consumed.
 */
private int jjMoveStringLiteralDfa1_0(long active0, long active1)
{
   try {
      curChar = input_stream.readChar();
   } catch (IOException e) {
      jjStopStringLiteralDfa_0(0, active0);
      return 1;
   }
   switch(curChar)
   {
      case '%':
         if ((active0 & 0x80L) != 0L)
            return jjStopAtPos(1, 7);
         break;
      // "%*" (kind 6) does not stop here: it continues at state 37, so the text after it keeps
      // feeding the NFA and a longer match of kind 28 or 29 can replace it.
      case '*':
         if ((active0 & 0x40L) != 0L)
            return jjStartNfaWithStates_0(1, 6, 37);
         break;
      case '.':
         if ((active1 & 0x10L) != 0L)
            return jjStopAtPos(1, 68);
         break;
      // At most one of these bits can be set, since each comes from a different first character:
      // '<', '>', '*' or '+'.
      case '=':
         if ((active0 & 0x10000L) != 0L)
            return jjStopAtPos(1, 16);
         else if ((active0 & 0x20000L) != 0L)
            return jjStopAtPos(1, 17);
         else if ((active1 & 0x4L) != 0L)
            return jjStopAtPos(1, 66);
         else if ((active1 & 0x8L) != 0L)
            return jjStopAtPos(1, 67);
         break;
      // Each case passes the kinds whose second character this is; jjMoveStringLiteralDfa2_0
      // intersects the mask with the earlier one. Example: after 'C', an 'O' keeps CONST and COST
      // (bits 25 and 59), 'o' keeps "Cost (..." (bit 55) and 'u' keeps "Current model ..." (bit
      // 52); bits a mask carries for other first characters, such as bit 47 in the 'o' case, are
      // cleared by the intersection.
      case 'O':
         return jjMoveStringLiteralDfa2_0(active0, 576460752336977920L, active1, 0L);
      case 'P':
         return jjMoveStringLiteralDfa2_0(active0, 2147483648L, active1, 0L);
      case 'R':
         return jjMoveStringLiteralDfa2_0(active0, 16777216L, active1, 0L);
      case 'T':
         return jjMoveStringLiteralDfa2_0(active0, 8388608L, active1, 0L);
      // '_' is the second character of both Q_CONST (bit 26) and U_INT (bit 22); the first
      // character decides which survives.
      case '_':
         return jjMoveStringLiteralDfa2_0(active0, 71303168L, active1, 0L);
      case 'e':
         return jjMoveStringLiteralDfa2_0(active0, 2814749767106560L, active1, 0L);
      case 'o':
         return jjMoveStringLiteralDfa2_0(active0, 36169534507319296L, active1, 0L);
      case 's':
         return jjMoveStringLiteralDfa2_0(active0, 127544422563840L, active1, 0L);
      case 'u':
         return jjMoveStringLiteralDfa2_0(active0, 4785074604081152L, active1, 0L);
      case 'v':
         return jjMoveStringLiteralDfa2_0(active0, 8796093022208L, active1, 0L);
      case 'y':
         return jjMoveStringLiteralDfa2_0(active0, 134217728L, active1, 0L);
      case '~':
         if ((active0 & 0x1000L) != 0L)
            return jjStopAtPos(1, 12);
         break;
      default :
         break;
   }
   // No case fitted, or the literal it would complete was not a candidate: resume in the NFA from
   // position 0.
   return jjStartNfa_0(0, active0, active1);
}

/**
 * Keeps only the candidates that agree with the first two characters; if none remain, the NFA
 * takes over from position 0 with the earlier set, so jjStopStringLiteralDfa_0 still sees what the
 * first character allowed. From here only the first long is carried, because every kind in the
 * second long is at most two characters.
 */
private int jjMoveStringLiteralDfa2_0(long old0, long active0, long old1, long active1)
{
   if (((active0 &= old0) | (active1 &= old1)) == 0L)
      return jjStartNfa_0(0, old0, old1);
   try {
      curChar = input_stream.readChar();
   } catch (IOException e) {
      jjStopStringLiteralDfa_0(1, active0);
      return 2;
   }
   switch(curChar)
   {
      // A space as third character fits the four "is ..." phrases and "No stable model found."
      // (bits 42 and 44 to 47).
      case ' ':
         return jjMoveStringLiteralDfa3_0(active0, 268280837177344L);
      case 'C':
         return jjMoveStringLiteralDfa3_0(active0, 67108864L);
      case 'I':
         return jjMoveStringLiteralDfa3_0(active0, 4194304L);
      case 'N':
         return jjMoveStringLiteralDfa3_0(active0, 33554432L);
      case 'S':
         return jjMoveStringLiteralDfa3_0(active0, 576460752303423488L);
      case 'T':
         return jjMoveStringLiteralDfa3_0(active0, 2147483648L);
      case '_':
         return jjMoveStringLiteralDfa3_0(active0, 25165824L);
      case 'c':
         return jjMoveStringLiteralDfa3_0(active0, 1073741824L);
      case 'e':
         return jjMoveStringLiteralDfa3_0(active0, 281474976710656L);
      case 'i':
         return jjMoveStringLiteralDfa3_0(active0, 8796093022208L);
      case 'p':
         return jjMoveStringLiteralDfa3_0(active0, 562950087639040L);
      case 'r':
         return jjMoveStringLiteralDfa3_0(active0, 4503599627370496L);
      case 's':
         return jjMoveStringLiteralDfa3_0(active0, 38280596832649216L);
      default :
         // The third character fits no candidate: resume from position 1.
         return jjStartNfa_0(1, active0, 0L);
   }
}

/**
 * Same narrowing for the third character, then reads the fourth. From this step on, every method
 * follows one pattern: it intersects with the set chosen by the previous character, reads the next
 * one, and on a mismatch resumes the NFA from the index of the last accepted character.
 */
private int jjMoveStringLiteralDfa3_0(long old0, long active0)
{
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(1, old0, 0L);
   try {
      curChar = input_stream.readChar();
   } catch (IOException e) {
      jjStopStringLiteralDfa_0(2, active0);
      return 3;
   }
   switch(curChar)
   {
      case 'I':
         return jjMoveStringLiteralDfa4_0(active0, 2172649472L);
      case 'N':
         return jjMoveStringLiteralDfa4_0(active0, 4194304L);
      case 'O':
         return jjMoveStringLiteralDfa4_0(active0, 67108864L);
      case 'S':
         return jjMoveStringLiteralDfa4_0(active0, 33554432L);
      case 'T':
         return jjMoveStringLiteralDfa4_0(active0, 576460752303423488L);
      case 'b':
         return jjMoveStringLiteralDfa4_0(active0, 105553116266496L);
      case 'c':
         return jjMoveStringLiteralDfa4_0(active0, 21990232555520L);
      case 'd':
         return jjMoveStringLiteralDfa4_0(active0, 8796093022208L);
      // "type" completes at position 3 as kind 27 and the NFA continues from state 25, so a longer
      // match of kind 36 can replace it.
      case 'e':
         if ((active0 & 0x8000000L) != 0L)
            return jjStartNfaWithStates_0(3, 27, 25);
         break;
      case 'h':
         return jjMoveStringLiteralDfa4_0(active0, 1073741824L);
      case 'l':
         return jjMoveStringLiteralDfa4_0(active0, 562949953421312L);
      case 'r':
         return jjMoveStringLiteralDfa4_0(active0, 4785074604081152L);
      case 's':
         return jjMoveStringLiteralDfa4_0(active0, 140737488355328L);
      case 't':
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
   try {
      curChar = input_stream.readChar();
   } catch (IOException e) {
      jjStopStringLiteralDfa_0(3, active0);
      return 4;
   }
   switch(curChar)
   {
      // After "COST" a space completes kind 59 at once. Otherwise the space is the fifth character
      // of "Best model:" or "Cost ([Weight:Level]): <" (bits 51 and 55).
      case ' ':
         if ((active0 & 0x800000000000000L) != 0L)
            return jjStopAtPos(4, 59);
         return jjMoveStringLiteralDfa5_0(active0, 38280596832649216L);
      case 'M':
         return jjMoveStringLiteralDfa5_0(active0, 2147483648L);
      case 'N':
         return jjMoveStringLiteralDfa5_0(active0, 92274688L);
      // U_INT (kind 22) and CONST (kind 25) complete here and continue in state 27, where a longer
      // match of kind 37 can replace them.
      case 'T':
         if ((active0 & 0x400000L) != 0L)
            return jjStartNfaWithStates_0(4, 22, 27);
         else if ((active0 & 0x2000000L) != 0L)
            return jjStartNfaWithStates_0(4, 25, 27);
         break;
      case 'a':
         return jjMoveStringLiteralDfa5_0(active0, 584940185976832L);
      case 'e':
         return jjMoveStringLiteralDfa5_0(active0, 4512396794134528L);
      case 'r':
         return jjMoveStringLiteralDfa5_0(active0, 105553116266496L);
      case 't':
         return jjMoveStringLiteralDfa5_0(active0, 140737488355328L);
      case 'y':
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
   try {
      curChar = input_stream.readChar();
   } catch (IOException e) {
      jjStopStringLiteralDfa_0(4, active0);
      return 5;
   }
   switch(curChar)
   {
      // "Query " completes with its sixth character, the space, as kind 48.
      case ' ':
         if ((active0 & 0x1000000000000L) != 0L)
            return jjStopAtPos(5, 48);
         break;
      // '(' is the sixth character of "Cost (", bit 55.
      case '(':
         return jjMoveStringLiteralDfa6_0(active0, 36028797018963968L);
      case 'S':
         return jjMoveStringLiteralDfa6_0(active0, 67108864L);
      // UT_INT (kind 23) and UR_INT (kind 24) complete here and continue in state 27 like the
      // other upper-case keywords.
      case 'T':
         if ((active0 & 0x800000L) != 0L)
            return jjStartNfaWithStates_0(5, 23, 27);
         else if ((active0 & 0x1000000L) != 0L)
            return jjStartNfaWithStates_0(5, 24, 27);
         break;
      case 'U':
         return jjMoveStringLiteralDfa6_0(active0, 2147483648L);
      case 'a':
         return jjMoveStringLiteralDfa6_0(active0, 246290604621824L);
      case 'c':
         return jjMoveStringLiteralDfa6_0(active0, 562949953421312L);
      case 'm':
         return jjMoveStringLiteralDfa6_0(active0, 2251800887427072L);
      case 'n':
         return jjMoveStringLiteralDfa6_0(active0, 4512395720392704L);
      case 'u':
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
   try {
      curChar = input_stream.readChar();
   } catch (IOException e) {
      jjStopStringLiteralDfa_0(5, active0);
      return 6;
   }
   switch(curChar)
   {
      // OPTIMUM (kind 31) and, below, Q_CONST (kind 26) complete at position 6 and continue in
      // state 27.
      case 'M':
         if ((active0 & 0x80000000L) != 0L)
            return jjStartNfaWithStates_0(6, 31, 27);
         break;
      case 'T':
         if ((active0 & 0x4000000L) != 0L)
            return jjStartNfaWithStates_0(6, 26, 27);
         break;
      // '[' is the seventh character of "Cost ([", bit 55.
      case '[':
         return jjMoveStringLiteralDfa7_0(active0, 36028797018963968L);
      case 'a':
         return jjMoveStringLiteralDfa7_0(active0, 1073741824L);
      case 'b':
         return jjMoveStringLiteralDfa7_0(active0, 140737488355328L);
      case 'c':
         return jjMoveStringLiteralDfa7_0(active0, 8796093022208L);
      case 'e':
         return jjMoveStringLiteralDfa7_0(active0, 562949953421312L);
      case 'o':
         return jjMoveStringLiteralDfa7_0(active0, 2251799813685248L);
      case 't':
         return jjMoveStringLiteralDfa7_0(active0, 4525589859926016L);
      case 'v':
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
   try {
      curChar = input_stream.readChar();
   } catch (IOException e) {
      jjStopStringLiteralDfa_0(6, active0);
      return 7;
   }
   switch(curChar)
   {
      // "@schema " completes with its eighth character as kind 30; otherwise the space is the one
      // after "Current", bit 52.
      case ' ':
         if ((active0 & 0x40000000L) != 0L)
            return jjStopAtPos(7, 30);
         return jjMoveStringLiteralDfa8_0(active0, 4503599627370496L);
      case 'W':
         return jjMoveStringLiteralDfa8_0(active0, 36028797018963968L);
      case 'd':
         return jjMoveStringLiteralDfa8_0(active0, 2251799813685248L);
      case 'e':
         return jjMoveStringLiteralDfa8_0(active0, 114349209288704L);
      case 'i':
         return jjMoveStringLiteralDfa8_0(active0, 21990232555520L);
      case 'l':
         return jjMoveStringLiteralDfa8_0(active0, 140737488355328L);
      case 's':
         return jjMoveStringLiteralDfa8_0(active0, 562949953421312L);
      default :
         return jjStartNfa_0(6, active0, 0L);
   }
}

private int jjMoveStringLiteralDfa8_0(long old0, long active0)
{
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(6, old0, 0L);
   try {
      curChar = input_stream.readChar();
   } catch (IOException e) {
      jjStopStringLiteralDfa_0(7, active0);
      return 8;
   }
   switch(curChar)
   {
      // "replaces " completes with its ninth character as kind 49.
      case ' ':
         if ((active0 & 0x2000000000000L) != 0L)
            return jjStopAtPos(8, 49);
         break;
      case 'd':
         return jjMoveStringLiteralDfa9_0(active0, 8796093022208L);
      case 'e':
         return jjMoveStringLiteralDfa9_0(active0, 38421334321004544L);
      case 'l':
         return jjMoveStringLiteralDfa9_0(active0, 105553116266496L);
      case 'm':
         return jjMoveStringLiteralDfa9_0(active0, 4503599627370496L);
      case 'o':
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
   try {
      curChar = input_stream.readChar();
   } catch (IOException e) {
      jjStopStringLiteralDfa_0(8, active0);
      return 9;
   }
   switch(curChar)
   {
      // A space here follows "No stable" (bit 47) or "evidenced" (bit 43).
      case ' ':
         return jjMoveStringLiteralDfa10_0(active0, 149533581377536L);
      case 'i':
         return jjMoveStringLiteralDfa10_0(active0, 36028797018963968L);
      case 'l':
         return jjMoveStringLiteralDfa10_0(active0, 2251799813685248L);
      case 'o':
         return jjMoveStringLiteralDfa10_0(active0, 4503599627370496L);
      case 'u':
         return jjMoveStringLiteralDfa10_0(active0, 21990232555520L);
      case 'y':
         return jjMoveStringLiteralDfa10_0(active0, 105553116266496L);
      default :
         return jjStartNfa_0(8, active0, 0L);
   }
}

private int jjMoveStringLiteralDfa10_0(long old0, long active0)
{
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(8, old0, 0L);
   try {
      curChar = input_stream.readChar();
   } catch (IOException e) {
      jjStopStringLiteralDfa_0(9, active0);
      return 10;
   }
   switch(curChar)
   {
      case ' ':
         return jjMoveStringLiteralDfa11_0(active0, 105553116266496L);
      // "Best model:" completes at position 10 as kind 51.
      case ':':
         if ((active0 & 0x8000000000000L) != 0L)
            return jjStopAtPos(10, 51);
         break;
      case 'b':
         return jjMoveStringLiteralDfa11_0(active0, 8796093022208L);
      case 'd':
         return jjMoveStringLiteralDfa11_0(active0, 4503599627370496L);
      case 'g':
         return jjMoveStringLiteralDfa11_0(active0, 36028797018963968L);
      case 'm':
         return jjMoveStringLiteralDfa11_0(active0, 140737488355328L);
      case 's':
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
   try {
      curChar = input_stream.readChar();
   } catch (IOException e) {
      jjStopStringLiteralDfa_0(10, active0);
      return 11;
   }
   switch(curChar)
   {
      case 'e':
         return jjMoveStringLiteralDfa12_0(active0, 4503599627370496L);
      case 'f':
         return jjMoveStringLiteralDfa12_0(active0, 70368744177664L);
      case 'h':
         return jjMoveStringLiteralDfa12_0(active0, 36028797018963968L);
      case 'l':
         return jjMoveStringLiteralDfa12_0(active0, 21990232555520L);
      case 'o':
         return jjMoveStringLiteralDfa12_0(active0, 140737488355328L);
      case 't':
         return jjMoveStringLiteralDfa12_0(active0, 35184372088832L);
      // "evidenced by" completes at position 11 as kind 43.
      case 'y':
         if ((active0 & 0x80000000000L) != 0L)
            return jjStopAtPos(11, 43);
         break;
      default :
         break;
   }
   return jjStartNfa_0(10, active0, 0L);
}

/**
 * The twelfth character separates the phrases further; each surviving bit now belongs to one
 * phrase, so every case passes a single phrase or a small group.
 */
private int jjMoveStringLiteralDfa12_0(long old0, long active0)
{
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(10, old0, 0L);
   try {
      curChar = input_stream.readChar();
   } catch (IOException e) {
      jjStopStringLiteralDfa_0(11, active0);
      return 12;
   }
   switch(curChar)
   {
      case 'a':
         return jjMoveStringLiteralDfa13_0(active0, 70368744177664L);
      case 'd':
         return jjMoveStringLiteralDfa13_0(active0, 140737488355328L);
      case 'l':
         return jjMoveStringLiteralDfa13_0(active0, 4503599627370496L);
      case 'r':
         return jjMoveStringLiteralDfa13_0(active0, 35184372088832L);
      case 't':
         return jjMoveStringLiteralDfa13_0(active0, 36028797018963968L);
      case 'y':
         return jjMoveStringLiteralDfa13_0(active0, 21990232555520L);
      default :
         return jjStartNfa_0(11, active0, 0L);
   }
}

private int jjMoveStringLiteralDfa13_0(long old0, long active0)
{
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(11, old0, 0L);
   try {
      curChar = input_stream.readChar();
   } catch (IOException e) {
      jjStopStringLiteralDfa_0(12, active0);
      return 13;
   }
   switch(curChar)
   {
      // A space here is the one after "Current model" (bit 52) or after "is cautiously" (bits 42
      // and 44).
      case ' ':
         return jjMoveStringLiteralDfa14_0(active0, 4525589859926016L);
      case ':':
         // ':' is the fourteenth character of "Cost ([Weight:", bit 55.
         return jjMoveStringLiteralDfa14_0(active0, 36028797018963968L);
      case 'e':
         return jjMoveStringLiteralDfa14_0(active0, 140737488355328L);
      case 'l':
         return jjMoveStringLiteralDfa14_0(active0, 70368744177664L);
      case 'u':
         return jjMoveStringLiteralDfa14_0(active0, 35184372088832L);
      default :
         return jjStartNfa_0(12, active0, 0L);
   }
}

/**
 * The fifteenth character; from here the two "is cautiously" phrases diverge on 'f' and 't'.
 */
private int jjMoveStringLiteralDfa14_0(long old0, long active0)
{
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(12, old0, 0L);
   try {
      curChar = input_stream.readChar();
   } catch (IOException e) {
      jjStopStringLiteralDfa_0(13, active0);
      return 14;
   }
   switch(curChar)
   {
      case 'L':
         return jjMoveStringLiteralDfa15_0(active0, 36028797018963968L);
      case '[':
         return jjMoveStringLiteralDfa15_0(active0, 4503599627370496L);
      case 'e':
         return jjMoveStringLiteralDfa15_0(active0, 35184372088832L);
      case 'f':
         return jjMoveStringLiteralDfa15_0(active0, 4398046511104L);
      case 'l':
         return jjMoveStringLiteralDfa15_0(active0, 140737488355328L);
      case 's':
         return jjMoveStringLiteralDfa15_0(active0, 70368744177664L);
      case 't':
         return jjMoveStringLiteralDfa15_0(active0, 17592186044416L);
      default :
         return jjStartNfa_0(13, active0, 0L);
   }
}

private int jjMoveStringLiteralDfa15_0(long old0, long active0)
{
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(13, old0, 0L);
   try {
      curChar = input_stream.readChar();
   } catch (IOException e) {
      jjStopStringLiteralDfa_0(14, active0);
      return 15;
   }
   switch(curChar)
   {
      // A space here is the one after "No stable model", bit 47.
      case ' ':
         return jjMoveStringLiteralDfa16_0(active0, 140737488355328L);
      // "is bravely true," completes at position 15 as kind 45.
      case ',':
         if ((active0 & 0x200000000000L) != 0L)
            return jjStopAtPos(15, 45);
         break;
      case 'a':
         return jjMoveStringLiteralDfa16_0(active0, 4398046511104L);
      case 'e':
         return jjMoveStringLiteralDfa16_0(active0, 36099165763141632L);
      case 'm':
         return jjMoveStringLiteralDfa16_0(active0, 4503599627370496L);
      case 'r':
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
   try {
      curChar = input_stream.readChar();
   } catch (IOException e) {
      jjStopStringLiteralDfa_0(15, active0);
      return 16;
   }
   switch(curChar)
   {
      // "is bravely false." completes at position 16 as kind 46.
      case '.':
         if ((active0 & 0x400000000000L) != 0L)
            return jjStopAtPos(16, 46);
         break;
      case 'a':
         return jjMoveStringLiteralDfa17_0(active0, 4503599627370496L);
      case 'f':
         return jjMoveStringLiteralDfa17_0(active0, 140737488355328L);
      case 'l':
         return jjMoveStringLiteralDfa17_0(active0, 4398046511104L);
      case 'u':
         return jjMoveStringLiteralDfa17_0(active0, 17592186044416L);
      case 'v':
         return jjMoveStringLiteralDfa17_0(active0, 36028797018963968L);
      default :
         break;
   }
   return jjStartNfa_0(15, active0, 0L);
}

/**
 * Five phrases can still be in progress at this length: bits 42, 44, 47, 52 and 55; each case
 * continues one or two of them.
 */
private int jjMoveStringLiteralDfa17_0(long old0, long active0)
{
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(15, old0, 0L);
   try {
      curChar = input_stream.readChar();
   } catch (IOException e) {
      jjStopStringLiteralDfa_0(16, active0);
      return 17;
   }
   switch(curChar)
   {
      case 'e':
         return jjMoveStringLiteralDfa18_0(active0, 36046389205008384L);
      case 'o':
         return jjMoveStringLiteralDfa18_0(active0, 140737488355328L);
      case 's':
         return jjMoveStringLiteralDfa18_0(active0, 4398046511104L);
      case 'y':
         return jjMoveStringLiteralDfa18_0(active0, 4503599627370496L);
      default :
         return jjStartNfa_0(16, active0, 0L);
   }
}

private int jjMoveStringLiteralDfa18_0(long old0, long active0)
{
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(16, old0, 0L);
   try {
      curChar = input_stream.readChar();
   } catch (IOException e) {
      jjStopStringLiteralDfa_0(17, active0);
      return 18;
   }
   switch(curChar)
   {
      // "is cautiously true." completes at position 18 as kind 44.
      case '.':
         if ((active0 & 0x100000000000L) != 0L)
            return jjStopAtPos(18, 44);
         break;
      case 'b':
         return jjMoveStringLiteralDfa19_0(active0, 4503599627370496L);
      case 'e':
         return jjMoveStringLiteralDfa19_0(active0, 4398046511104L);
      case 'l':
         return jjMoveStringLiteralDfa19_0(active0, 36028797018963968L);
      case 'u':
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
   try {
      curChar = input_stream.readChar();
   } catch (IOException e) {
      jjStopStringLiteralDfa_0(18, active0);
      return 19;
   }
   switch(curChar)
   {
      // "is cautiously false," completes at position 19 as kind 42.
      case ',':
         if ((active0 & 0x40000000000L) != 0L)
            return jjStopAtPos(19, 42);
         break;
      case ']':
         return jjMoveStringLiteralDfa20_0(active0, 36028797018963968L);
      case 'e':
         return jjMoveStringLiteralDfa20_0(active0, 4503599627370496L);
      case 'n':
         return jjMoveStringLiteralDfa20_0(active0, 140737488355328L);
      default :
         break;
   }
   return jjStartNfa_0(18, active0, 0L);
}

/**
 * The twenty-first character; only "No stable model found.", "Current model ..." and "Cost
 * ([Weight:Level]): <" can still be in progress.
 */
private int jjMoveStringLiteralDfa20_0(long old0, long active0)
{
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(18, old0, 0L);
   try {
      curChar = input_stream.readChar();
   } catch (IOException e) {
      jjStopStringLiteralDfa_0(19, active0);
      return 20;
   }
   switch(curChar)
   {
      case ' ':
         return jjMoveStringLiteralDfa21_0(active0, 4503599627370496L);
      case ')':
         return jjMoveStringLiteralDfa21_0(active0, 36028797018963968L);
      case 'd':
         return jjMoveStringLiteralDfa21_0(active0, 140737488355328L);
      default :
         return jjStartNfa_0(19, active0, 0L);
   }
}

private int jjMoveStringLiteralDfa21_0(long old0, long active0)
{
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(19, old0, 0L);
   try {
      curChar = input_stream.readChar();
   } catch (IOException e) {
      jjStopStringLiteralDfa_0(20, active0);
      return 21;
   }
   switch(curChar)
   {
      // "No stable model found." completes at position 21 as kind 47.
      case '.':
         if ((active0 & 0x800000000000L) != 0L)
            return jjStopAtPos(21, 47);
         break;
      case ':':
         return jjMoveStringLiteralDfa22_0(active0, 36028797018963968L);
      case 'n':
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
   try {
      curChar = input_stream.readChar();
   } catch (IOException e) {
      jjStopStringLiteralDfa_0(21, active0);
      return 22;
   }
   switch(curChar)
   {
      case ' ':
         return jjMoveStringLiteralDfa23_0(active0, 36028797018963968L);
      case 'o':
         return jjMoveStringLiteralDfa23_0(active0, 4503599627370496L);
      default :
         return jjStartNfa_0(21, active0, 0L);
   }
}

private int jjMoveStringLiteralDfa23_0(long old0, long active0)
{
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(21, old0, 0L);
   try {
      curChar = input_stream.readChar();
   } catch (IOException e) {
      jjStopStringLiteralDfa_0(22, active0);
      return 23;
   }
   switch(curChar)
   {
      // "Cost ([Weight:Level]): <" completes at position 23 as kind 55.
      case '<':
         if ((active0 & 0x80000000000000L) != 0L)
            return jjStopAtPos(23, 55);
         break;
      case 't':
         return jjMoveStringLiteralDfa24_0(active0, 4503599627370496L);
      default :
         break;
   }
   return jjStartNfa_0(22, active0, 0L);
}

/**
 * From here only "Current model [maybe not optimal]:" (bit 52) remains, so each step accepts
 * exactly one character; any other character resumes the NFA, where jjStopStringLiteralDfa_0 keeps
 * "Current" as kind 37.
 */
private int jjMoveStringLiteralDfa24_0(long old0, long active0)
{
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(22, old0, 0L);
   try {
      curChar = input_stream.readChar();
   } catch (IOException e) {
      jjStopStringLiteralDfa_0(23, active0);
      return 24;
   }
   switch(curChar)
   {
      case ' ':
         return jjMoveStringLiteralDfa25_0(active0, 4503599627370496L);
      default :
         return jjStartNfa_0(23, active0, 0L);
   }
}

private int jjMoveStringLiteralDfa25_0(long old0, long active0)
{
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(23, old0, 0L);
   try {
      curChar = input_stream.readChar();
   } catch (IOException e) {
      jjStopStringLiteralDfa_0(24, active0);
      return 25;
   }
   switch(curChar)
   {
      case 'o':
         return jjMoveStringLiteralDfa26_0(active0, 4503599627370496L);
      default :
         return jjStartNfa_0(24, active0, 0L);
   }
}

private int jjMoveStringLiteralDfa26_0(long old0, long active0)
{
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(24, old0, 0L);
   try {
      curChar = input_stream.readChar();
   } catch (IOException e) {
      jjStopStringLiteralDfa_0(25, active0);
      return 26;
   }
   switch(curChar)
   {
      case 'p':
         return jjMoveStringLiteralDfa27_0(active0, 4503599627370496L);
      default :
         return jjStartNfa_0(25, active0, 0L);
   }
}

/**
 * Each of these single-candidate steps returns its own position count if input ends, after
 * jjStopStringLiteralDfa_0 has recorded the fallback.
 */
private int jjMoveStringLiteralDfa27_0(long old0, long active0)
{
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(25, old0, 0L);
   try {
      curChar = input_stream.readChar();
   } catch (IOException e) {
      jjStopStringLiteralDfa_0(26, active0);
      return 27;
   }
   switch(curChar)
   {
      case 't':
         return jjMoveStringLiteralDfa28_0(active0, 4503599627370496L);
      default :
         return jjStartNfa_0(26, active0, 0L);
   }
}

private int jjMoveStringLiteralDfa28_0(long old0, long active0)
{
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(26, old0, 0L);
   try {
      curChar = input_stream.readChar();
   } catch (IOException e) {
      jjStopStringLiteralDfa_0(27, active0);
      return 28;
   }
   switch(curChar)
   {
      case 'i':
         return jjMoveStringLiteralDfa29_0(active0, 4503599627370496L);
      default :
         return jjStartNfa_0(27, active0, 0L);
   }
}

private int jjMoveStringLiteralDfa29_0(long old0, long active0)
{
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(27, old0, 0L);
   try {
      curChar = input_stream.readChar();
   } catch (IOException e) {
      jjStopStringLiteralDfa_0(28, active0);
      return 29;
   }
   switch(curChar)
   {
      case 'm':
         return jjMoveStringLiteralDfa30_0(active0, 4503599627370496L);
      default :
         return jjStartNfa_0(28, active0, 0L);
   }
}

private int jjMoveStringLiteralDfa30_0(long old0, long active0)
{
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(28, old0, 0L);
   try {
      curChar = input_stream.readChar();
   } catch (IOException e) {
      jjStopStringLiteralDfa_0(29, active0);
      return 30;
   }
   switch(curChar)
   {
      case 'a':
         return jjMoveStringLiteralDfa31_0(active0, 4503599627370496L);
      default :
         return jjStartNfa_0(29, active0, 0L);
   }
}

private int jjMoveStringLiteralDfa31_0(long old0, long active0)
{
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(29, old0, 0L);
   try {
      curChar = input_stream.readChar();
   } catch (IOException e) {
      jjStopStringLiteralDfa_0(30, active0);
      return 31;
   }
   switch(curChar)
   {
      case 'l':
         return jjMoveStringLiteralDfa32_0(active0, 4503599627370496L);
      default :
         return jjStartNfa_0(30, active0, 0L);
   }
}

private int jjMoveStringLiteralDfa32_0(long old0, long active0)
{
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(30, old0, 0L);
   try {
      curChar = input_stream.readChar();
   } catch (IOException e) {
      jjStopStringLiteralDfa_0(31, active0);
      return 32;
   }
   switch(curChar)
   {
      case ']':
         return jjMoveStringLiteralDfa33_0(active0, 4503599627370496L);
      default :
         return jjStartNfa_0(31, active0, 0L);
   }
}

/**
 * The final ':' completes kind 52, the longest literal at 34 characters, ending at position 33.
 */
private int jjMoveStringLiteralDfa33_0(long old0, long active0)
{
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(31, old0, 0L);
   try {
      curChar = input_stream.readChar();
   } catch (IOException e) {
      jjStopStringLiteralDfa_0(32, active0);
      return 33;
   }
   switch(curChar)
   {
      case ':':
         if ((active0 & 0x10000000000000L) != 0L)
            return jjStopAtPos(33, 52);
         break;
      default :
         break;
   }
   return jjStartNfa_0(32, active0, 0L);
}

/**
 * Records a literal that has just completed at pos, then reads one more character and lets the NFA
 * continue from the given state so a longer variable match can replace it. At end of input the
 * literal stands and pos + 1 is returned as the count consumed.
 */
private int jjStartNfaWithStates_0(int pos, int kind, int state)
{
   jjmatchedKind = kind;
   jjmatchedPos = pos;
   try { curChar = input_stream.readChar(); }
   catch(IOException e) { return pos + 1; }
   return jjMoveNfa_0(state, pos + 1);
}

// Runs the NFA from the given state and returns the position after the longest match.
private int jjMoveNfa_0(int startState, int curPos)
{
   // startsAt and i bound the slice of jjstateSet that holds the current states, walked downward
   // from i - 1 to startsAt; the first character uses the single slot 0, and new states go into
   // the upper half starting at 36.
   int startsAt = 0;
   jjnewStateCnt = 36;
   int i = 1;
   jjstateSet[0] = startState;
   // 0x7fffffff means no kind has accepted on this character; accepting states only ever lower
   // kind, so on equal length the smallest kind number wins.
   int kind = 0x7fffffff;
   for (;;)
   {
      // A new round per character lets jjCheckNAdd skip duplicates without clearing jjrounds; when
      // the counter reaches its maximum, ReInitRounds rewinds it.
      if (++jjround == 0x7fffffff)
         ReInitRounds();
      // Characters below 64 are tested with the one-bit mask l = 1L << curChar, so each state's
      // character class is a single AND with its constant.
      if (curChar < 64)
      {
         long l = 1L << curChar;
         do
         {
            switch(jjstateSet[--i])
            {
               // State 0 starts the tokens that begin outside the literal table. Several
               // independent transitions can fire on one character, which is why a second if-chain
               // follows the first.
               case 0:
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
                  else if (curChar == '<')
                     jjCheckNAddStates(0, 3);
                  else if (curChar == '%')
                  {
                     if (kind > 29)
                        kind = 29;
                     jjCheckNAddTwoStates(21, 22);
                  }
                  else if (curChar == '/')
                  {
                     if (kind > 21)
                        kind = 21;
                  }
                  else if (curChar == '!')
                     jjstateSet[jjnewStateCnt++] = 6;
                  else if (curChar == ':')
                     jjCheckNAdd(4);
                  else if (curChar == '=')
                     jjstateSet[jjnewStateCnt++] = 2;
                  else if (curChar == '-' && kind > 5)
                     kind = 5;
                  // Second, independent test on the same character: '"' queues states 29 and 30
                  // together, so after each later character the text may either continue or close
                  // with '"' as kind 39, and '=' alone is kind 9, while the state 2 queued above
                  // lets a second '=' also end as kind 9.
                  if (curChar == '"')
                     jjCheckNAddTwoStates(29, 30);
                  else if (curChar == '%')
                     jjstateSet[jjnewStateCnt++] = 15;
                  else if (curChar == '=' && kind > 9)
                     kind = 9;
                  break;
               // States 1 and 2 accept a single '=' for kind 9.
               case 1:
               case 2:
                  if (curChar == '=' && kind > 9)
                     kind = 9;
                  break;
               case 3:
                  if (curChar == '=')
                     jjstateSet[jjnewStateCnt++] = 2;
                  break;
               // Reached after ':' (see jjStopStringLiteralDfa_0 at position 0): a following '-'
               // gives kind 11.
               case 4:
                  if (curChar == '-' && kind > 11)
                     kind = 11;
                  break;
               case 5:
                  if (curChar == ':')
                     jjCheckNAdd(4);
                  break;
               // Reached after '!': a following '=' gives kind 15, the same kind that '<' followed
               // by '>' reaches through state 36.
               case 6:
                  if (curChar == '=' && kind > 15)
                     kind = 15;
                  break;
               case 7:
                  if (curChar == '!')
                     jjstateSet[jjnewStateCnt++] = 6;
                  break;
               case 11:
                  if (curChar == '/' && kind > 21)
                     kind = 21;
                  break;
               // Reached after a lone '%'. States 21 and 22 form a loop that extends kind 29 one
               // character at a time, and a '*' also opens the 16/18 loop that can close as kind
               // 28.
               case 15:
                  if ((~0x400L & l) != 0L)
                  {
                     if (kind > 29)
                        kind = 29;
                     jjCheckNAddTwoStates(21, 22);
                  }
                  else if (curChar == '\n' && kind > 29)
                     kind = 29;
                  if (curChar == '*')
                     jjCheckNAddTwoStates(16, 18);
                  break;
               // State 16 re-queues itself and 18 for each character its mask admits; 18 waits for
               // '*', and 17 then for '%', which ends kind 28.
               case 16:
                  if ((~0x2000000000L & l) != 0L)
                     jjCheckNAddTwoStates(16, 18);
                  break;
               case 17:
                  if (curChar == '%' && kind > 28)
                     kind = 28;
                  break;
               case 18:
                  if (curChar == '*')
                     jjstateSet[jjnewStateCnt++] = 17;
                  break;
               case 19:
                  if (curChar == '%')
                     jjstateSet[jjnewStateCnt++] = 15;
                  break;
               case 20:
                  if (curChar == '%')
                  {
                     if (kind > 29)
                        kind = 29;
                     jjCheckNAddTwoStates(21, 22);
                  }
                  break;
               case 21:
                  if ((~0x400L & l) != 0L)
                  {
                     if (kind > 29)
                        kind = 29;
                     jjCheckNAddTwoStates(21, 22);
                  }
                  break;
               case 22:
                  if (curChar == '\n' && kind > 29)
                     kind = 29;
                  break;
               // State 23 loops on itself under kind 35 and is entered from state 0 under the same
               // mask, so consecutive characters of that class form one kind 35 token.
               case 23:
                  if ((0x3ff000000000000L & l) != 0L)
                  {
                     if (kind > 35)
                        kind = 35;
                     jjCheckNAdd(23);
                  }
                  break;
               // States 25 and 27 are where literal breaks resume. They loop on themselves and
               // extend kinds 36 and 37 respectively, so a word that starts like a keyword but
               // goes on can become one token of those kinds.
               case 25:
                  if ((0x3ff000000000000L & l) != 0L)
                  {
                     if (kind > 36)
                        kind = 36;
                     jjstateSet[jjnewStateCnt++] = 25;
                  }
                  break;
               case 27:
                  if ((0x3ff000000000000L & l) != 0L)
                  {
                     if (kind > 37)
                        kind = 37;
                     jjstateSet[jjnewStateCnt++] = 27;
                  }
                  break;
               case 28:
                  if (curChar == '"')
                     jjCheckNAddTwoStates(29, 30);
                  break;
               case 29:
                  if ((~0x400000000L & l) != 0L)
                     jjCheckNAddTwoStates(29, 30);
                  break;
               // The closing '"' ends quoted text as kind 39; state 29 keeps the pair queued until
               // then.
               case 30:
                  if (curChar == '"' && kind > 39)
                     kind = 39;
                  break;
               case 31:
                  if ((0xd5ffffffffL & l) != 0L && kind > 40)
                     kind = 40;
                  break;
               case 33:
                  if ((0x3ff000000000000L & l) != 0L && kind > 38)
                     kind = 38;
                  break;
               case 34:
                  if (curChar == '<')
                     jjCheckNAddStates(0, 3);
                  break;
               case 35:
                  if (curChar == '>' && kind > 15)
                     kind = 15;
                  break;
               // The resume state after a '<' that did not form "<=": a following '>' gives kind
               // 15 and a following '-' gives kind 11.
               case 36:
                  if (curChar == '>')
                  {
                     if (kind > 15)
                        kind = 15;
                  }
                  else if (curChar == '-' && kind > 11)
                     kind = 11;
                  if (curChar == '>')
                  {
                     if (kind > 15)
                        kind = 15;
                  }
                  else if (curChar == '-' && kind > 11)
                     kind = 11;
                  break;
               // Entered right after "%*" (kind 6). It starts the 21/22 loop for kind 29 and the
               // 16/18 loop for kind 28 at once, and a '*' here queues 17 directly, so "%**%" can
               // close as kind 28.
               case 37:
                  if ((~0x400L & l) != 0L)
                  {
                     if (kind > 29)
                        kind = 29;
                     jjCheckNAddTwoStates(21, 22);
                  }
                  else if (curChar == '\n' && kind > 29)
                     kind = 29;
                  if ((~0x2000000000L & l) != 0L)
                     jjCheckNAddTwoStates(16, 18);
                  if (curChar == '*')
                     jjstateSet[jjnewStateCnt++] = 17;
                  break;
               default : break;
            }
         } while(i != startsAt);
      }
      else if (curChar < 128)
      {
         // For 64 to 127 the bit is curChar & 077, that is curChar - 64, so the same kind of
         // 64-bit constant covers the upper half of ASCII. Example: 'd', code 100, tests bit 36.
         long l = 1L << (curChar & 077);
         do
         {
            switch(jjstateSet[--i])
            {
               // Besides the classes for kinds 36 and 37, '_' opens state 33 under kind 37, 'd'
               // starts the path 13 then 12 that ends "div" as kind 21, the same kind as '/', and
               // 'n' starts the path 8 then 9 that ends as kind 18. On equal length the lower kind
               // wins, so these beat a competing match of kind 36 or 37 of the same length.
               case 0:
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
                  else if (curChar == '_')
                  {
                     if (kind > 37)
                        kind = 37;
                     jjstateSet[jjnewStateCnt++] = 33;
                  }
                  else if (curChar == '~' && kind > 5)
                     kind = 5;
                  if (curChar == 'd')
                     jjstateSet[jjnewStateCnt++] = 13;
                  else if (curChar == 'n')
                     jjstateSet[jjnewStateCnt++] = 8;
                  break;
               case 8:
                  if (curChar == 'o')
                     jjstateSet[jjnewStateCnt++] = 9;
                  break;
               case 9:
                  if ((0x10400000000000L & l) != 0L && kind > 18)
                     kind = 18;
                  break;
               case 10:
                  if (curChar == 'n')
                     jjstateSet[jjnewStateCnt++] = 8;
                  break;
               case 12:
                  if (curChar == 'v' && kind > 21)
                     kind = 21;
                  break;
               case 13:
                  if (curChar == 'i')
                     jjstateSet[jjnewStateCnt++] = 12;
                  break;
               case 14:
                  if (curChar == 'd')
                     jjstateSet[jjnewStateCnt++] = 13;
                  break;
               case 15:
                  if ((~0x40000000L & l) != 0L)
                  {
                     if (kind > 29)
                        kind = 29;
                     jjCheckNAddTwoStates(21, 22);
                  }
                  else if (curChar == '^' && kind > 29)
                     kind = 29;
                  break;
               // Any character from 64 to 127 keeps the 16/18 loop going.
               case 16:
                  jjCheckNAddTwoStates(16, 18);
                  break;
               case 21:
                  if ((~0x40000000L & l) != 0L)
                  {
                     if (kind > 29)
                        kind = 29;
                     jjCheckNAddTwoStates(21, 22);
                  }
                  break;
               case 22:
                  if (curChar == '^' && kind > 29)
                     kind = 29;
                  break;
               case 24:
                  if ((0x7fffffe00000000L & l) != 0L)
                  {
                     if (kind > 36)
                        kind = 36;
                     jjCheckNAdd(25);
                  }
                  break;
               case 25:
                  if ((0x7fffffe87fffffeL & l) != 0L)
                  {
                     if (kind > 36)
                        kind = 36;
                     jjCheckNAdd(25);
                  }
                  break;
               case 26:
                  if ((0x7fffffeL & l) != 0L)
                  {
                     if (kind > 37)
                        kind = 37;
                     jjCheckNAdd(27);
                  }
                  break;
               case 27:
                  if ((0x7fffffe87fffffeL & l) != 0L)
                  {
                     if (kind > 37)
                        kind = 37;
                     jjCheckNAdd(27);
                  }
                  break;
               case 29:
                  // Re-queues 29 and 30 through jjnextStates entries 4 and 5 so the quoted text
                  // can keep going or close.
                  jjAddStates(4, 5);
                  break;
               case 31:
                  if ((0x8000000150000000L & l) != 0L && kind > 40)
                     kind = 40;
                  break;
               case 32:
                  if (curChar == '_')
                  {
                     if (kind > 37)
                        kind = 37;
                     jjstateSet[jjnewStateCnt++] = 33;
                  }
                  break;
               case 37:
                  jjCheckNAddTwoStates(16, 18);
                  if ((~0x40000000L & l) != 0L)
                  {
                     if (kind > 29)
                        kind = 29;
                     jjCheckNAddTwoStates(21, 22);
                  }
                  else if (curChar == '^' && kind > 29)
                     kind = 29;
                  break;
               default : break;
            }
         } while(i != startsAt);
      }
      else
      {
         // Beyond 127 the character is split into a high and a low byte, and jjCanMove_0 decides
         // membership from their bits; only states 0, 15, 16, 21, 29 and 37 react at all.
         int hiByte = curChar >> 8;
         int hiWord = hiByte >> 6;
         long hiBit = 1L << (hiByte & 077);
         int loWord = (curChar & 0xff) >> 6;
         long loBit = 1L << (curChar & 077);
         do
         {
            switch(jjstateSet[--i])
            {
               case 0:
                  if (jjCanMove_0(hiByte, hiWord, loWord, hiBit, loBit) && kind > 40)
                     kind = 40;
                  break;
               case 15:
               case 21:
                  if (jjCanMove_0(hiByte, hiWord, loWord, hiBit, loBit))
                  {
                     if (kind > 29)
                        kind = 29;
                     jjCheckNAddTwoStates(21, 22);
                  }
                  break;
               case 16:
                  if (jjCanMove_0(hiByte, hiWord, loWord, hiBit, loBit))
                     jjCheckNAddTwoStates(16, 18);
                  break;
               case 29:
                  if (jjCanMove_0(hiByte, hiWord, loWord, hiBit, loBit))
                     jjAddStates(4, 5);
                  break;
               case 37:
                  if (jjCanMove_0(hiByte, hiWord, loWord, hiBit, loBit))
                     jjCheckNAddTwoStates(16, 18);
                  if (jjCanMove_0(hiByte, hiWord, loWord, hiBit, loBit))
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
      // Commits this character's best kind with curPos as its end; because this runs after every
      // character, the last commit is the longest match.
      if (kind != 0x7fffffff)
      {
         jjmatchedKind = kind;
         jjmatchedPos = curPos;
         kind = 0x7fffffff;
      }
      ++curPos;
      // Swaps halves: i takes the end of the newly written states, the write index goes back to
      // the old startsAt, and startsAt flips between 0 and 36. Example: after the first character,
      // if one state was written at slot 36, i becomes 37, jjnewStateCnt 0 and startsAt 36, so the
      // next pass reads slot 36 only. When nothing was queued, i equals the new startsAt and the
      // method returns.
      if ((i = jjnewStateCnt) == (startsAt = 36 - (jjnewStateCnt = startsAt)))
         return curPos;
      // End of input ends the match with the characters already consumed.
      try { curChar = input_stream.readChar(); }
      catch(IOException e) { return curPos; }
   }
}

/**
 * For high byte 0 the low byte's bit in jjbitVec1 decides; otherwise the high byte's bit in
 * jjbitVec0. Example: 'é' (0xE9) has high byte 0, loWord 3 and loBit 1L << 41, and jjbitVec1[3] is
 * -1 with every bit set, so the result is true.
 */
private static final boolean jjCanMove_0(int hiByte, int hiWord, int loWord, long hiBit, long loBit)
{
   switch(hiByte)
   {
      case 0:
         return ((jjbitVec1[loWord] & loBit) != 0L);
      default :
         if ((jjbitVec0[hiWord] & hiBit) != 0L)
            return true;
         return false;
   }
}

/**
 * Stores the stream only. jjround starts at 0 and jjrounds holds zeros, which still works because
 * the first round raises jjround to 1 before any check.
 */
public AspCore2ParserTokenManager(JavaCharStream stream){
   input_stream = stream;
}

/**
 * Applies a lexical state after construction; SwitchTo throws for anything but 0.
 */
public AspCore2ParserTokenManager(JavaCharStream stream, int lexState){
   this(stream);
   SwitchTo(lexState);
}

/**
 * Points the manager at a new stream, clears the match position and state count, restores the
 * default lexical state, and resets the round bookkeeping.
 */
public void ReInit(JavaCharStream stream)
{
   jjmatchedPos = jjnewStateCnt = 0;
   curLexState = defaultLexState;
   input_stream = stream;
   ReInitRounds();
}

/**
 * Sets jjround to one above Integer.MIN_VALUE and fills jjrounds with Integer.MIN_VALUE, so no
 * state looks already queued in the rounds that follow; called when the counter reaches its
 * maximum and on ReInit.
 */
private void ReInitRounds()
{
   int i;
   jjround = -2147483647;
   for (i = 36; i-- > 0;)
      jjrounds[i] = 0x80000000;
}

public void ReInit(JavaCharStream stream, int lexState)
{
   ReInit(stream);
   SwitchTo(lexState);
}

/**
 * Accepts only 0, since lexStateNames has one entry; any other value throws TokenMgrError and
 * leaves curLexState as it was.
 */
public void SwitchTo(int lexState)
{
   if (lexState >= 1 || lexState < 0)
      throw new TokenMgrError("Error: Ignoring invalid lexical state : " + lexState + ". State unchanged.", 2);
   else
      curLexState = lexState;
}

/**
 * Builds a Token for jjmatchedKind, using the literal text when the table has one and otherwise
 * the text input_stream has gathered since BeginToken, then copies the stream's begin and end
 * lines and columns onto it.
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

/**
 * Returns the next token the parser should see, looping past kinds that jjtoToken does not flag.
 * Each pass starts a token at the stream, runs the literal chain (which may hand over to the NFA),
 * pushes back characters read beyond the best match, and then returns the token or repeats. End of
 * input at a token start yields a kind 0 token; if nothing matched, it throws TokenMgrError with
 * the line, column and text where matching failed.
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
      // BeginToken marks where the token's image starts; an IOException here means input ended
      // between tokens.
      curChar = input_stream.BeginToken();
    }
    catch(IOException e)
    {
      jjmatchedKind = 0;
      matchedToken = jjFillToken();
      return matchedToken;
    }

    // Resets the best match so the test below can tell whether anything matched at all.
    jjmatchedKind = 0x7fffffff;
    jjmatchedPos = 0;
    curPos = jjMoveStringLiteralDfa0_0();
    if (jjmatchedKind != 0x7fffffff)
    {
      // Characters up to index curPos - 1 were read, but the match ends at jjmatchedPos, so the
      // rest go back. Example: "<x" gives curPos 2 and jjmatchedPos 0, so one character, 'x', is
      // pushed back and the token is "<".
      if (jjmatchedPos + 1 < curPos)
        input_stream.backup(curPos - jjmatchedPos - 1);
      // jjtoToken holds one bit per kind, 64 kinds per long: kind >> 6 picks the long and kind &
      // 077 the bit. Kind 1, a space, is bit 1 of the first long, which is clear there, so spaces
      // are dropped; kind 65, '#', is bit 1 of the second long, 31, where it is set, so it is
      // returned.
      if ((jjtoToken[jjmatchedKind >> 6] & (1L << (jjmatchedKind & 077))) != 0L)
      {
        matchedToken = jjFillToken();
        return matchedToken;
      }
      else
      {
        // Skipped kinds start the next token from the character after them without returning.
        continue EOFLoop;
      }
    }
    // Nothing matched: the error position starts at the end of what was read, and one extra read
    // checks whether the failure came from end of input.
    int error_line = input_stream.getEndLine();
    int error_column = input_stream.getEndColumn();
    String error_after = null;
    boolean EOFSeen = false;
    try { input_stream.readChar(); input_stream.backup(1); }
    catch (IOException e1) {
      EOFSeen = true;
      error_after = curPos <= 1 ? "" : input_stream.GetImage();
      // At end of input a trailing line break moves the reported position to column 0 of the next
      // line; any other character moves it one column right.
      if (curChar == '\n' || curChar == '\r') {
        error_line++;
        error_column = 0;
      }
      else
        error_column++;
    }
    if (!EOFSeen) {
      // The probe's read was already undone; this further step back removes the failing character,
      // so the reported text stops before it.
      input_stream.backup(1);
      error_after = curPos <= 1 ? "" : input_stream.GetImage();
    }
    throw new TokenMgrError(EOFSeen, curLexState, error_line, error_column, error_after, curChar, 0);
  }
}

/**
 * Queues a state for the next character unless it was already queued in this round; the stamp in
 * jjrounds makes the check a single comparison.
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
 * Appends jjnextStates entries from start through index 5 with no round check; the only call, with
 * 4 and 5, appends states 29 and 30.
 */
private void jjAddStates(int start, int end)
{
   do {
      jjstateSet[jjnewStateCnt++] = jjnextStates[start];
   } while (start++ != 5);
}

/**
 * Queues both states, each with the round check.
 */
private void jjCheckNAddTwoStates(int state1, int state2)
{
   jjCheckNAdd(state1);
   jjCheckNAdd(state2);
}

/**
 * Queues jjnextStates entries from start through index 3 with the round check; the call with 0 and
 * 3 reads 4, 4, 35 and 35, so it queues states 4 and 35 once each.
 */
private void jjCheckNAddStates(int start, int end)
{
   do {
      jjCheckNAdd(jjnextStates[start]);
   } while (start++ != 3);
}

}
