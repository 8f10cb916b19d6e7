/*
 * Splits a character stream into tokens whose kinds index jjstrLiteralImages, returning one token
 * per getNextToken call. Each call marks a token start on the JavaCharStream and runs the
 * jjMoveStringLiteralDfaN_0 chain, which follows every fixed literal still consistent with the
 * characters read, with the alive kinds kept as bit sets. When no literal can go on, or a finished
 * literal could be extended by a pattern, control passes through jjStopStringLiteralDfa_0 or
 * jjStartNfaWithStates_0 into the state automaton in jjMoveNfa_0, where a later, longer acceptance
 * replaces an earlier one. The match state lives in fields shared by all these methods (curChar,
 * jjmatchedKind, jjmatchedPos, jjstateSet, jjrounds, jjround). After a match the stream is backed
 * up to just past the winning position, kinds flagged off in jjtoToken are dropped silently, and
 * input that matches nothing raises TokenMgrError.
 */
package it.cynotro.mat.dlv.parser;

import java.io.IOException;
import java.io.PrintStream;

public class DirectorTokenManager implements DirectorConstants
{
  public  PrintStream debugStream = System.out;
  /**
   * Bit tables for characters at or above 128, read only by jjCanMove_0 and jjCanMove_1. jjbitVec0
   * is indexed by the character's high byte, its four longs covering high bytes 0 to 255.
   * jjbitVec1 and jjbitVec2 are indexed by the low byte and apply only when the high byte is 0.
   */
  private static long[] jjbitVec0 = {-2L, -1L, -1L, -1L};
  private static long[] jjbitVec1 = {0L, 0L, -1L, -1L};
  private static long[] jjbitVec2 = {0L, 0L, -1L, -17179869189L};
  /**
   * Successor lists fetched by index range. jjCheckNAddStates(0, 3) queues states 5 and 31, each
   * listed twice with the duplicates dropped by jjCheckNAdd. jjAddStates(4, 5) queues 17 and 18,
   * and jjAddStates(6, 7) queues 25 and 26.
   */
  private static int[] jjnextStates = {5, 5, 31, 31, 17, 18, 25, 26};

/** Token literal values. */
public static final String[] jjstrLiteralImages = {"", null, null, null, null, null, null, "!", null, "v", null,
        null, ":~", "<", ">", null, "<=", ">=", null, "?", "@", null, "U_INT", "UT_INT", "UR_INT", "CONST",
        "Q_CONST", "type", null, "@schema ", null, null, null, null, null, null, null, null, null, ",",
        "is cautiously false", ",evidenced by", ".", "is cautiously true.", "is bravely true", "is bravely false.",
        "No stable model found.", "Query ", "replaces ", "Best model:", "Current model [maybe not optimal]:", "{",
        "}", "Cost ([Weight:Level]): <", "[", ":", "]", "COST ", "(", ")", "#", "#import", "#export", "#maxint",
        "#include", "#const", "#exists", "+", "*", "*=", "+=", ".."};
/**
 * Only one lexical state exists, so SwitchTo accepts 0 alone and curLexState stays 0.
 */
public static final String[] lexStateNames = {"DEFAULT"};
/**
 * Bit k of word k >> 6 says whether kind k is handed to the caller; getNextToken drops kinds whose
 * bit is clear and starts another match. With these values kinds 1 to 5 (the single space,
 * carriage return, tab and newline of jjMoveStringLiteralDfa0_0, plus '^') and kinds 30 to 32 are
 * dropped, while kind 0 and kinds 64 to 71 are kept.
 */
private static long[] jjtoToken = {-7516192831L, 255L};
private static long[] jjtoSkip;
/**
 * Source of every character: BeginToken marks where each token starts, and backup returns
 * read-ahead characters that the winning match did not use.
 */
protected JavaCharStream input_stream;
/**
 * Per NFA state, the jjround value in which the state was last queued; jjCheckNAdd compares
 * against it, so a state enters the next-state list at most once per character.
 */
private final int[] jjrounds = new int[32];
/**
 * Two lists of up to 32 states each, slots 0..31 and 32..63, which swap roles as current and next
 * list on every character in jjMoveNfa_0.
 */
private final int[] jjstateSet = new int[64];
/**
 * The character under examination. A DFA step reads it, and when that step hands over to
 * jjMoveNfa_0, the automaton starts on this same character instead of reading a new one, which is
 * why jjStartNfa_0 passes pos + 1 as the automaton's position.
 */
protected char curChar;
private int curLexState = 0;
private int defaultLexState = 0;
/**
 * Write index into the half of jjstateSet that receives successors; it is reset to the start of
 * the other half at each swap.
 */
private int jjnewStateCnt;
/**
 * Round counter, bumped once per character processed in jjMoveNfa_0; a mark in jjrounds counts
 * only while it equals this value.
 */
private int jjround;
/**
 * Index, counted from the token start, of the last character of the best match so far;
 * getNextToken backs the stream up to just after it.
 */
private int jjmatchedPos;
/**
 * Kind of the best match so far, or 0x7fffffff while nothing has matched; it indexes
 * jjstrLiteralImages and jjtoToken.
 */
private int jjmatchedKind;

static
{
   long[] skipKinds = {62L, 0L};
}

  public  void setDebugStream(PrintStream ds) { debugStream = ds; }

/**
 * Maps a literal match that stopped after character pos to the automaton state that must continue
 * it, given the literal kinds still alive in active0 (bit k for kind k). It also records a
 * fallback kind when the characters already read form a kind 34 or kind 35 match without being a
 * whole literal. A return of -1 means no state applies, so jjMoveNfa_0 queues nothing and ends
 * after one step. Example: 't' followed by 'x' leaves only kind 27 ("type") alive at pos 0, so
 * kind 34 is recorded and state 21 is returned to extend the match.
 */
private final int jjStopStringLiteralDfa_0(int pos, long active0)
{
   switch (pos)
   {
      case 0:
         if ((active0 & 0x200L) != 0L)
            return 21;
         // After '<' with "<=" (kind 16) still alive, state 32 lets the next character form "<-"
         // (kind 11) or "<>" (kind 15). '>' passes only kind 17, which no branch here handles, so
         // '>' followed by anything but '=' stays kind 14.
         if ((active0 & 0x12000L) != 0L)
            return 32;
         // Kinds 22 to 26, 46, 47, 49, 50, 53 and 57: the characters read so far are recorded as
         // kind 35, and state 23 continues them.
         if ((active0 & 0x226c00007c00000L) != 0L)
         {
            jjmatchedKind = 35;
            return 23;
         }
         // Kinds 27, 40, 43 to 45 and 48: the first character is recorded as kind 34 and handed to
         // state 21. The 't' example above takes this branch.
         if ((active0 & 0x1390008000000L) != 0L)
         {
            jjmatchedKind = 34;
            return 21;
         }
         // Kinds 12 and 55 (":~" and ":") are alive after ':', and state 5 lets ":-" become kind
         // 11.
         if ((active0 & 0x80000000001000L) != 0L)
            return 5;
         if ((active0 & 0x80L) != 0L)
            return 7;
         return -1;
      // Second character consumed: the same two families continue, now with jjmatchedPos 1 so that
      // the two-character prefix is the fallback.
      case 1:
         if ((active0 & 0x1390008000000L) != 0L)
         {
            jjmatchedKind = 34;
            jjmatchedPos = 1;
            return 21;
         }
         if ((active0 & 0x226c00007c00000L) != 0L)
         {
            jjmatchedKind = 35;
            jjmatchedPos = 1;
            return 23;
         }
         return -1;
      case 2:
         // Kind 46 ("No stable model found.") has a space at index 2, so no automaton state can
         // carry the match on. The fallback is cut back to "No" as kind 35 ending at pos 1, unless
         // a longer fallback is already recorded.
         if ((active0 & 0x400000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
            {
               jjmatchedKind = 35;
               jjmatchedPos = 1;
            }
            return -1;
         }
         if ((active0 & 0x1000008000000L) != 0L)
         {
            jjmatchedKind = 34;
            jjmatchedPos = 2;
            return 21;
         }
         if ((active0 & 0x226800007c00000L) != 0L)
         {
            jjmatchedKind = 35;
            jjmatchedPos = 2;
            return 23;
         }
         // The four "is ..." kinds (40, 43, 44, 45) likewise hit a space at index 2, so "is"
         // becomes kind 34 ending at pos 1.
         if ((active0 & 0x390000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
            {
               jjmatchedKind = 34;
               jjmatchedPos = 1;
            }
            return -1;
         }
         return -1;
      case 3:
         if ((active0 & 0x400000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
            {
               jjmatchedKind = 35;
               jjmatchedPos = 1;
            }
            return -1;
         }
         if ((active0 & 0x8000000L) != 0L)
            return 21;
         if ((active0 & 0x1000000000000L) != 0L)
         {
            jjmatchedKind = 34;
            jjmatchedPos = 3;
            return 21;
         }
         if ((active0 & 0x226800007c00000L) != 0L)
         {
            jjmatchedKind = 35;
            jjmatchedPos = 3;
            return 23;
         }
         if ((active0 & 0x390000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
            {
               jjmatchedKind = 34;
               jjmatchedPos = 1;
            }
            return -1;
         }
         return -1;
      case 4:
         // From index 4 on, "Best model:" and "Cost ([Weight:Level]): <" (kinds 49 and 53) have
         // passed the space at index 4. Their fallback is the four-letter word as kind 35 ending
         // at pos 3, and the jjmatchedPos < 3 test leaves a longer fallback in place.
         if ((active0 & 0x22000000000000L) != 0L)
         {
            if (jjmatchedPos < 3)
            {
               jjmatchedKind = 35;
               jjmatchedPos = 3;
            }
            return -1;
         }
         if ((active0 & 0x400000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
            {
               jjmatchedKind = 35;
               jjmatchedPos = 1;
            }
            return -1;
         }
         if ((active0 & 0x2400000L) != 0L)
            return 23;
         if ((active0 & 0x1000000000000L) != 0L)
         {
            jjmatchedKind = 34;
            jjmatchedPos = 4;
            return 21;
         }
         if ((active0 & 0x390000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
            {
               jjmatchedKind = 34;
               jjmatchedPos = 1;
            }
            return -1;
         }
         if ((active0 & 0x4800005800000L) != 0L)
         {
            jjmatchedKind = 35;
            jjmatchedPos = 4;
            return 23;
         }
         return -1;
      case 5:
         if ((active0 & 0x22000000000000L) != 0L)
         {
            if (jjmatchedPos < 3)
            {
               jjmatchedKind = 35;
               jjmatchedPos = 3;
            }
            return -1;
         }
         if ((active0 & 0x1000000000000L) != 0L)
         {
            jjmatchedKind = 34;
            jjmatchedPos = 5;
            return 21;
         }
         if ((active0 & 0x400000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
            {
               jjmatchedKind = 35;
               jjmatchedPos = 1;
            }
            return -1;
         }
         if ((active0 & 0x4000004000000L) != 0L)
         {
            jjmatchedKind = 35;
            jjmatchedPos = 5;
            return 23;
         }
         if ((active0 & 0x1800000L) != 0L)
            return 23;
         if ((active0 & 0x390000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
            {
               jjmatchedKind = 34;
               jjmatchedPos = 1;
            }
            return -1;
         }
         return -1;
      case 6:
         if ((active0 & 0x22000000000000L) != 0L)
         {
            if (jjmatchedPos < 3)
            {
               jjmatchedKind = 35;
               jjmatchedPos = 3;
            }
            return -1;
         }
         if ((active0 & 0x400000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
            {
               jjmatchedKind = 35;
               jjmatchedPos = 1;
            }
            return -1;
         }
         if ((active0 & 0x4000000000000L) != 0L)
         {
            jjmatchedKind = 35;
            jjmatchedPos = 6;
            return 23;
         }
         if ((active0 & 0x1000000000000L) != 0L)
         {
            jjmatchedKind = 34;
            jjmatchedPos = 6;
            return 21;
         }
         if ((active0 & 0x4000000L) != 0L)
            return 23;
         if ((active0 & 0x390000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
            {
               jjmatchedKind = 34;
               jjmatchedPos = 1;
            }
            return -1;
         }
         return -1;
      case 7:
         // Kind 50 ("Current model [maybe not optimal]:") passes a space at index 7, so its
         // fallback is "Current" as kind 35 ending at pos 6.
         if ((active0 & 0x4000000000000L) != 0L)
         {
            if (jjmatchedPos < 6)
            {
               jjmatchedKind = 35;
               jjmatchedPos = 6;
            }
            return -1;
         }
         if ((active0 & 0x22000000000000L) != 0L)
         {
            if (jjmatchedPos < 3)
            {
               jjmatchedKind = 35;
               jjmatchedPos = 3;
            }
            return -1;
         }
         if ((active0 & 0x400000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
            {
               jjmatchedKind = 35;
               jjmatchedPos = 1;
            }
            return -1;
         }
         if ((active0 & 0x1000000000000L) != 0L)
         {
            jjmatchedKind = 34;
            jjmatchedPos = 7;
            return 21;
         }
         if ((active0 & 0x390000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
            {
               jjmatchedKind = 34;
               jjmatchedPos = 1;
            }
            return -1;
         }
         return -1;
      case 8:
      case 9:
      case 10:
         // Past index 7 only multi-word literals can still be alive, so every branch from here on
         // only settles a fallback and returns -1.
         if ((active0 & 0x4000000000000L) != 0L)
         {
            if (jjmatchedPos < 6)
            {
               jjmatchedKind = 35;
               jjmatchedPos = 6;
            }
            return -1;
         }
         if ((active0 & 0x22000000000000L) != 0L)
         {
            if (jjmatchedPos < 3)
            {
               jjmatchedKind = 35;
               jjmatchedPos = 3;
            }
            return -1;
         }
         if ((active0 & 0x400000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
            {
               jjmatchedKind = 35;
               jjmatchedPos = 1;
            }
            return -1;
         }
         if ((active0 & 0x390000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
            {
               jjmatchedKind = 34;
               jjmatchedPos = 1;
            }
            return -1;
         }
         return -1;
      case 11:
      case 12:
      case 13:
      case 14:
         if ((active0 & 0x20000000000000L) != 0L)
         {
            if (jjmatchedPos < 3)
            {
               jjmatchedKind = 35;
               jjmatchedPos = 3;
            }
            return -1;
         }
         if ((active0 & 0x4000000000000L) != 0L)
         {
            if (jjmatchedPos < 6)
            {
               jjmatchedKind = 35;
               jjmatchedPos = 6;
            }
            return -1;
         }
         if ((active0 & 0x400000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
            {
               jjmatchedKind = 35;
               jjmatchedPos = 1;
            }
            return -1;
         }
         if ((active0 & 0x390000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
            {
               jjmatchedKind = 34;
               jjmatchedPos = 1;
            }
            return -1;
         }
         return -1;
      case 15:
      case 16:
         if ((active0 & 0x20000000000000L) != 0L)
         {
            if (jjmatchedPos < 3)
            {
               jjmatchedKind = 35;
               jjmatchedPos = 3;
            }
            return -1;
         }
         if ((active0 & 0x4000000000000L) != 0L)
         {
            if (jjmatchedPos < 6)
            {
               jjmatchedKind = 35;
               jjmatchedPos = 6;
            }
            return -1;
         }
         if ((active0 & 0x400000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
            {
               jjmatchedKind = 35;
               jjmatchedPos = 1;
            }
            return -1;
         }
         // The mask shrinks as literals end. Kind 44 ("is bravely true", 15 characters) is gone
         // from index 15, and kind 45 ("is bravely false.", 17 characters) is gone from index 17.
         if ((active0 & 0x290000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
            {
               jjmatchedKind = 34;
               jjmatchedPos = 1;
            }
            return -1;
         }
         return -1;
      case 17:
      case 18:
         if ((active0 & 0x20000000000000L) != 0L)
         {
            if (jjmatchedPos < 3)
            {
               jjmatchedKind = 35;
               jjmatchedPos = 3;
            }
            return -1;
         }
         if ((active0 & 0x4000000000000L) != 0L)
         {
            if (jjmatchedPos < 6)
            {
               jjmatchedKind = 35;
               jjmatchedPos = 6;
            }
            return -1;
         }
         if ((active0 & 0x400000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
            {
               jjmatchedKind = 35;
               jjmatchedPos = 1;
            }
            return -1;
         }
         if ((active0 & 0x90000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
            {
               jjmatchedKind = 34;
               jjmatchedPos = 1;
            }
            return -1;
         }
         return -1;
      case 19:
      case 20:
      case 21:
         if ((active0 & 0x20000000000000L) != 0L)
         {
            if (jjmatchedPos < 3)
            {
               jjmatchedKind = 35;
               jjmatchedPos = 3;
            }
            return -1;
         }
         if ((active0 & 0x4000000000000L) != 0L)
         {
            if (jjmatchedPos < 6)
            {
               jjmatchedKind = 35;
               jjmatchedPos = 6;
            }
            return -1;
         }
         if ((active0 & 0x400000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
            {
               jjmatchedKind = 35;
               jjmatchedPos = 1;
            }
            return -1;
         }
         return -1;
      case 22:
      case 23:
         if ((active0 & 0x20000000000000L) != 0L)
         {
            if (jjmatchedPos < 3)
            {
               jjmatchedKind = 35;
               jjmatchedPos = 3;
            }
            return -1;
         }
         if ((active0 & 0x4000000000000L) != 0L)
         {
            if (jjmatchedPos < 6)
            {
               jjmatchedKind = 35;
               jjmatchedPos = 6;
            }
            return -1;
         }
         return -1;
      case 24:
      case 25:
      case 26:
      case 27:
      case 28:
      case 29:
      case 30:
      case 31:
      case 32:
         if ((active0 & 0x4000000000000L) != 0L)
         {
            if (jjmatchedPos < 6)
            {
               jjmatchedKind = 35;
               jjmatchedPos = 6;
            }
            return -1;
         }
         return -1;
      default :
         return -1;
   }
}
/**
 * Hands a failed literal path to the automaton. The start state comes from
 * jjStopStringLiteralDfa_0, which may also set a fallback kind, and the automaton starts at pos +
 * 1 on the character already in curChar. With state -1 jjMoveNfa_0 queues nothing and returns pos
 * + 2, the number of characters read.
 */
private final int jjStartNfa_0(int pos, long active0, long active1)
{
   return jjMoveNfa_0(jjStopStringLiteralDfa_0(pos, active0), pos + 1);
}
/**
 * Ends on a literal that no longer literal can extend. It records the kind and position and
 * returns the count of characters consumed, so getNextToken has nothing to back up.
 */
private int jjStopAtPos(int pos, int kind)
{
   jjmatchedKind = kind;
   jjmatchedPos = pos;
   return pos + 1;
}
/**
 * Dispatches on a token's first character. Single-character literals that begin no longer literal
 * end at once. Characters that do begin longer literals record the short literal, if any, as the
 * current match and pass the still-possible kinds as bit sets to the next step. All other
 * characters go straight to the automaton in state 0.
 */
private int jjMoveStringLiteralDfa0_0()
{
   switch(curChar)
   {
      case '\t':
         return jjStopAtPos(0, 3);
      case '\n':
         return jjStopAtPos(0, 4);
      case '\r':
         return jjStopAtPos(0, 2);
      case ' ':
         return jjStopAtPos(0, 1);
      case '!':
         // '!' alone is kind 7, and state 7 lets the automaton extend it: "!=" becomes kind 15 at
         // pos 1 and wins as the longer match.
         return jjStartNfaWithStates_0(0, 7, 7);
      case '#':
         // '#' alone is kind 60. The bits passed keep kinds 61 to 63 in active0 and kinds 64 to 66
         // in active1 (#import, #export, #maxint, #include, #const, #exists), any of which the
         // next characters may complete.
         jjmatchedKind = 60;
         return jjMoveStringLiteralDfa1_0(-2305843009213693952L, 7L);
      case '(':
         return jjStopAtPos(0, 58);
      case ')':
         return jjStopAtPos(0, 59);
      case '*':
         jjmatchedKind = 68;
         return jjMoveStringLiteralDfa1_0(0L, 32L);
      case '+':
         jjmatchedKind = 67;
         return jjMoveStringLiteralDfa1_0(0L, 64L);
      case ',':
         jjmatchedKind = 39;
         return jjMoveStringLiteralDfa1_0(2199023255552L, 0L);
      case '.':
         jjmatchedKind = 42;
         return jjMoveStringLiteralDfa1_0(0L, 128L);
      case ':':
         jjmatchedKind = 55;
         return jjMoveStringLiteralDfa1_0(4096L, 0L);
      case '<':
         jjmatchedKind = 13;
         return jjMoveStringLiteralDfa1_0(65536L, 0L);
      case '>':
         jjmatchedKind = 14;
         return jjMoveStringLiteralDfa1_0(131072L, 0L);
      case '?':
         return jjStopAtPos(0, 19);
      case '@':
         jjmatchedKind = 20;
         return jjMoveStringLiteralDfa1_0(536870912L, 0L);
      // Letters that begin literals but are no token by themselves set no kind here; if the
      // literal path dies, jjStopStringLiteralDfa_0 supplies the fallback.
      case 'B':
         return jjMoveStringLiteralDfa1_0(562949953421312L, 0L);
      case 'C':
         return jjMoveStringLiteralDfa1_0(154248287270993920L, 0L);
      case 'N':
         return jjMoveStringLiteralDfa1_0(70368744177664L, 0L);
      case 'Q':
         return jjMoveStringLiteralDfa1_0(140737555464192L, 0L);
      case 'U':
         return jjMoveStringLiteralDfa1_0(29360128L, 0L);
      case '[':
         return jjStopAtPos(0, 54);
      case ']':
         return jjStopAtPos(0, 56);
      case '^':
         return jjStopAtPos(0, 5);
      case 'i':
         return jjMoveStringLiteralDfa1_0(62672162783232L, 0L);
      case 'r':
         return jjMoveStringLiteralDfa1_0(281474976710656L, 0L);
      case 't':
         return jjMoveStringLiteralDfa1_0(134217728L, 0L);
      case 'v':
         // 'v' is kind 9 at pos 0, and state 21 may extend it into a longer kind 34 match, which
         // then replaces it.
         return jjStartNfaWithStates_0(0, 9, 21);
      case '{':
         return jjStopAtPos(0, 51);
      case '}':
         return jjStopAtPos(0, 52);
      // A character that begins no literal starts the automaton in state 0 at position 0, with
      // nothing matched yet.
      default :
         return jjMoveNfa_0(0, 0);
   }
}
/**
 * Reads the second character and matches it against the literals still alive after the first. On
 * end of input it returns 1, meaning one character consumed, and calls jjStopStringLiteralDfa_0
 * only for the fallback kind that call may record; the state it returns is not used.
 */
private int jjMoveStringLiteralDfa1_0(long active0, long active1)
{
   try { curChar = input_stream.readChar(); }
   catch(IOException e) {
      jjStopStringLiteralDfa_0(0, active0);
      return 1;
   }
   switch(curChar)
   {
      // ".." (kind 71) is possible only after '.', whose bit the first step put in active1;
      // otherwise '.' stays kind 42.
      case '.':
         if ((active1 & 0x80L) != 0L)
            return jjStopAtPos(1, 71);
         break;
      // '=' completes one of "<=", ">=", "*=" or "+=", according to which bit the first character
      // left alive. For example, "*=" gives kind 69, replacing the kind 68 recorded for '*'.
      case '=':
         if ((active0 & 0x10000L) != 0L)
            return jjStopAtPos(1, 16);
         if ((active0 & 0x20000L) != 0L)
            return jjStopAtPos(1, 17);
         if ((active1 & 0x20L) != 0L)
            return jjStopAtPos(1, 69);
         if ((active1 & 0x40L) != 0L)
            return jjStopAtPos(1, 70);
         break;
      // Each letter case narrows the candidates to literals with that second character. For
      // example, 'O' keeps only bits 25 and 57, "CONST" and "COST ".
      case 'O':
         return jjMoveStringLiteralDfa2_0(active0, 144115188109410304L, active1, 0L);
      case 'R':
         return jjMoveStringLiteralDfa2_0(active0, 16777216L, active1, 0L);
      case 'T':
         return jjMoveStringLiteralDfa2_0(active0, 8388608L, active1, 0L);
      case '_':
         return jjMoveStringLiteralDfa2_0(active0, 71303168L, active1, 0L);
      case 'c':
         return jjMoveStringLiteralDfa2_0(active0, 0L, active1, 2L);
      case 'e':
         return jjMoveStringLiteralDfa2_0(active0, 4612532642380775424L, active1, 4L);
      case 'i':
         return jjMoveStringLiteralDfa2_0(active0, 2305843009213693952L, active1, 1L);
      case 'm':
         return jjMoveStringLiteralDfa2_0(active0, Long.MIN_VALUE, active1, 0L);
      case 'o':
         return jjMoveStringLiteralDfa2_0(active0, 9077567998918656L, active1, 0L);
      case 's':
         return jjMoveStringLiteralDfa2_0(active0, 62672699654144L, active1, 0L);
      case 'u':
         return jjMoveStringLiteralDfa2_0(active0, 1266637395197952L, active1, 0L);
      case 'y':
         return jjMoveStringLiteralDfa2_0(active0, 134217728L, active1, 0L);
      // ":~" (kind 12) is complete after ':' and '~'.
      case '~':
         if ((active0 & 0x1000L) != 0L)
            return jjStopAtPos(1, 12);
         break;
      default :
         break;
   }
   // No second character fits a literal, so the automaton resumes after index 0 with whatever the
   // first step left alive.
   return jjStartNfa_0(0, active0, active1);
}
/**
 * Step for index 2 and the template for every later step: old0/old1 hold the kinds alive before
 * this character, and active0/active1 the kinds the previous character can lead to, so their
 * intersection survives. Example: "#i" passes bit 61 (#import) and active1 bit 0 (#include). A
 * following 'm' keeps only #import, and an 'n' keeps only #include.
 */
private int jjMoveStringLiteralDfa2_0(long old0, long active0, long old1, long active1)
{
   // Nothing survives, so the automaton resumes one position earlier, using the previous step's
   // set to choose its state and fallback.
   if (((active0 &= old0) | (active1 &= old1)) == 0L)
      return jjStartNfa_0(0, old0, old1);
   try { curChar = input_stream.readChar(); }
   catch(IOException e) {
      // End of input after index 1: record any fallback and report two characters consumed.
      jjStopStringLiteralDfa_0(1, active0);
      return 2;
   }
   switch(curChar)
   {
      // A space as third character keeps the kinds whose third character is a space: the four "is
      // ..." kinds and "No stable model found.".
      case ' ':
         return jjMoveStringLiteralDfa3_0(active0, 133040906960896L, active1, 0L);
      case 'C':
         return jjMoveStringLiteralDfa3_0(active0, 67108864L, active1, 0L);
      case 'I':
         return jjMoveStringLiteralDfa3_0(active0, 4194304L, active1, 0L);
      case 'N':
         return jjMoveStringLiteralDfa3_0(active0, 33554432L, active1, 0L);
      case 'S':
         return jjMoveStringLiteralDfa3_0(active0, 144115188075855872L, active1, 0L);
      case '_':
         return jjMoveStringLiteralDfa3_0(active0, 25165824L, active1, 0L);
      case 'a':
         return jjMoveStringLiteralDfa3_0(active0, Long.MIN_VALUE, active1, 0L);
      case 'c':
         return jjMoveStringLiteralDfa3_0(active0, 536870912L, active1, 0L);
      case 'e':
         return jjMoveStringLiteralDfa3_0(active0, 140737488355328L, active1, 0L);
      case 'm':
         return jjMoveStringLiteralDfa3_0(active0, 2305843009213693952L, active1, 0L);
      case 'n':
         return jjMoveStringLiteralDfa3_0(active0, 0L, active1, 1L);
      case 'o':
         return jjMoveStringLiteralDfa3_0(active0, 0L, active1, 2L);
      case 'p':
         return jjMoveStringLiteralDfa3_0(active0, 281475110928384L, active1, 0L);
      case 'r':
         return jjMoveStringLiteralDfa3_0(active0, 1125899906842624L, active1, 0L);
      case 's':
         return jjMoveStringLiteralDfa3_0(active0, 9570149208162304L, active1, 0L);
      case 'v':
         return jjMoveStringLiteralDfa3_0(active0, 2199023255552L, active1, 0L);
      case 'x':
         return jjMoveStringLiteralDfa3_0(active0, 4611686018427387904L, active1, 4L);
      default :
         return jjStartNfa_0(1, active0, active1);
   }
}
/**
 * Step for index 3; later steps up to index 7 follow the same pattern with their own index.
 */
private int jjMoveStringLiteralDfa3_0(long old0, long active0, long old1, long active1)
{
   if (((active0 &= old0) | (active1 &= old1)) == 0L)
      return jjStartNfa_0(1, old0, old1);
   try { curChar = input_stream.readChar(); }
   catch(IOException e) {
      jjStopStringLiteralDfa_0(2, active0);
      return 3;
   }
   switch(curChar)
   {
      case 'I':
         return jjMoveStringLiteralDfa4_0(active0, 25165824L, active1, 0L);
      case 'N':
         return jjMoveStringLiteralDfa4_0(active0, 4194304L, active1, 0L);
      case 'O':
         return jjMoveStringLiteralDfa4_0(active0, 67108864L, active1, 0L);
      case 'S':
         return jjMoveStringLiteralDfa4_0(active0, 33554432L, active1, 0L);
      case 'T':
         return jjMoveStringLiteralDfa4_0(active0, 144115188075855872L, active1, 0L);
      case 'b':
         return jjMoveStringLiteralDfa4_0(active0, 52776558133248L, active1, 0L);
      case 'c':
         return jjMoveStringLiteralDfa4_0(active0, 9895604649984L, active1, 1L);
      // "type" is complete at index 3 and recorded as kind 27, and state 21 may still extend it
      // into a longer kind 34 match.
      case 'e':
         if ((active0 & 0x8000000L) != 0L)
            return jjStartNfaWithStates_0(3, 27, 21);
         break;
      case 'h':
         return jjMoveStringLiteralDfa4_0(active0, 536870912L, active1, 0L);
      case 'i':
         return jjMoveStringLiteralDfa4_0(active0, 2199023255552L, active1, 4L);
      case 'l':
         return jjMoveStringLiteralDfa4_0(active0, 281474976710656L, active1, 0L);
      case 'n':
         return jjMoveStringLiteralDfa4_0(active0, 0L, active1, 2L);
      case 'p':
         return jjMoveStringLiteralDfa4_0(active0, 6917529027641081856L, active1, 0L);
      case 'r':
         return jjMoveStringLiteralDfa4_0(active0, 1266637395197952L, active1, 0L);
      case 's':
         return jjMoveStringLiteralDfa4_0(active0, 70368744177664L, active1, 0L);
      case 't':
         return jjMoveStringLiteralDfa4_0(active0, 9570149208162304L, active1, 0L);
      case 'x':
         return jjMoveStringLiteralDfa4_0(active0, Long.MIN_VALUE, active1, 0L);
      default :
         break;
   }
   return jjStartNfa_0(2, active0, active1);
}
/**
 * Step for index 4. From here a space or a final letter can complete several literals.
 */
private int jjMoveStringLiteralDfa4_0(long old0, long active0, long old1, long active1)
{
   if (((active0 &= old0) | (active1 &= old1)) == 0L)
      return jjStartNfa_0(2, old0, old1);
   try { curChar = input_stream.readChar(); }
   catch(IOException e) {
      jjStopStringLiteralDfa_0(3, active0);
      return 4;
   }
   switch(curChar)
   {
      // "COST " (kind 57) completes on the space at index 4. Otherwise the space continues "Best
      // model:" or "Cost ([Weight:Level]): <".
      case ' ':
         if ((active0 & 0x200000000000000L) != 0L)
            return jjStopAtPos(4, 57);
         return jjMoveStringLiteralDfa5_0(active0, 9570149208162304L, active1, 0L);
      case 'N':
         return jjMoveStringLiteralDfa5_0(active0, 92274688L, active1, 0L);
      // U_INT (kind 22) and CONST (kind 25) end at index 4, and state 23 lets a longer kind 35
      // match replace them.
      case 'T':
         if ((active0 & 0x400000L) != 0L)
            return jjStartNfaWithStates_0(4, 22, 23);
         if ((active0 & 0x2000000L) != 0L)
            return jjStartNfaWithStates_0(4, 25, 23);
         break;
      case 'a':
         return jjMoveStringLiteralDfa5_0(active0, 291370581360640L, active1, 0L);
      case 'd':
         return jjMoveStringLiteralDfa5_0(active0, 2199023255552L, active1, 0L);
      case 'e':
         return jjMoveStringLiteralDfa5_0(active0, 1125900443713536L, active1, 0L);
      case 'i':
         return jjMoveStringLiteralDfa5_0(active0, Long.MIN_VALUE, active1, 0L);
      case 'l':
         return jjMoveStringLiteralDfa5_0(active0, 0L, active1, 1L);
      case 'o':
         return jjMoveStringLiteralDfa5_0(active0, 6917529027641081856L, active1, 0L);
      case 'r':
         return jjMoveStringLiteralDfa5_0(active0, 52776558133248L, active1, 0L);
      case 's':
         return jjMoveStringLiteralDfa5_0(active0, 0L, active1, 6L);
      case 't':
         return jjMoveStringLiteralDfa5_0(active0, 70368744177664L, active1, 0L);
      case 'y':
         return jjMoveStringLiteralDfa5_0(active0, 140737488355328L, active1, 0L);
      default :
         break;
   }
   return jjStartNfa_0(3, active0, active1);
}
/**
 * Step for index 5.
 */
private int jjMoveStringLiteralDfa5_0(long old0, long active0, long old1, long active1)
{
   if (((active0 &= old0) | (active1 &= old1)) == 0L)
      return jjStartNfa_0(3, old0, old1);
   try { curChar = input_stream.readChar(); }
   catch(IOException e) {
      jjStopStringLiteralDfa_0(4, active0);
      return 5;
   }
   switch(curChar)
   {
      // "Query " (kind 47) completes on its trailing space.
      case ' ':
         if ((active0 & 0x800000000000L) != 0L)
            return jjStopAtPos(5, 47);
         break;
      case '(':
         return jjMoveStringLiteralDfa6_0(active0, 9007199254740992L, active1, 0L);
      case 'S':
         return jjMoveStringLiteralDfa6_0(active0, 67108864L, active1, 0L);
      // UT_INT (kind 23) and UR_INT (kind 24) end at index 5 and, like U_INT, may be extended
      // through state 23.
      case 'T':
         if ((active0 & 0x800000L) != 0L)
            return jjStartNfaWithStates_0(5, 23, 23);
         if ((active0 & 0x1000000L) != 0L)
            return jjStartNfaWithStates_0(5, 24, 23);
         break;
      case 'a':
         return jjMoveStringLiteralDfa6_0(active0, 123145302310912L, active1, 0L);
      case 'c':
         return jjMoveStringLiteralDfa6_0(active0, 281474976710656L, active1, 0L);
      case 'e':
         return jjMoveStringLiteralDfa6_0(active0, 2199023255552L, active1, 0L);
      case 'm':
         return jjMoveStringLiteralDfa6_0(active0, 562950490292224L, active1, 0L);
      case 'n':
         return jjMoveStringLiteralDfa6_0(active0, -9222246136947933184L, active1, 0L);
      case 'r':
         return jjMoveStringLiteralDfa6_0(active0, 6917529027641081856L, active1, 0L);
      // "#const" (kind 65) completes on 't' at index 5; otherwise 't' continues only #exists.
      case 't':
         if ((active1 & 2L) != 0L)
            return jjStopAtPos(5, 65);
         return jjMoveStringLiteralDfa6_0(active0, 0L, active1, 4L);
      case 'u':
         return jjMoveStringLiteralDfa6_0(active0, 9895604649984L, active1, 1L);
      default :
         break;
   }
   return jjStartNfa_0(4, active0, active1);
}
/**
 * Step for index 6.
 */
private int jjMoveStringLiteralDfa6_0(long old0, long active0, long old1, long active1)
{
   if (((active0 &= old0) | (active1 &= old1)) == 0L)
      return jjStartNfa_0(4, old0, old1);
   try { curChar = input_stream.readChar(); }
   catch(IOException e) {
      jjStopStringLiteralDfa_0(5, active0);
      return 6;
   }
   switch(curChar)
   {
      // Q_CONST (kind 26) ends at index 6, with the same state 23 continuation.
      case 'T':
         if ((active0 & 0x4000000L) != 0L)
            return jjStartNfaWithStates_0(6, 26, 23);
         break;
      case '[':
         return jjMoveStringLiteralDfa7_0(active0, 9007199254740992L, active1, 0L);
      case 'a':
         return jjMoveStringLiteralDfa7_0(active0, 536870912L, active1, 0L);
      case 'b':
         return jjMoveStringLiteralDfa7_0(active0, 70368744177664L, active1, 0L);
      case 'd':
         return jjMoveStringLiteralDfa7_0(active0, 0L, active1, 1L);
      case 'e':
         return jjMoveStringLiteralDfa7_0(active0, 281474976710656L, active1, 0L);
      case 'n':
         return jjMoveStringLiteralDfa7_0(active0, 2199023255552L, active1, 0L);
      case 'o':
         return jjMoveStringLiteralDfa7_0(active0, 562949953421312L, active1, 0L);
      // "#exists" (kind 66) completes on 's' at index 6.
      case 's':
         if ((active1 & 4L) != 0L)
            return jjStopAtPos(6, 66);
         break;
      // Three directives end on 't' at index 6: #import (61), #export (62) and #maxint (63). They
      // differ at index 1, so at most one of their bits is alive here; other kinds continue.
      case 't':
         if ((active0 & 0x2000000000000000L) != 0L)
            return jjStopAtPos(6, 61);
         if ((active0 & 0x4000000000000000L) != 0L)
            return jjStopAtPos(6, 62);
         if ((active0 & 0x8000000000000000L) != 0L)
            return jjStopAtPos(6, 63);
         return jjMoveStringLiteralDfa7_0(active0, 1135795511492608L, active1, 0L);
      case 'v':
         return jjMoveStringLiteralDfa7_0(active0, 52776558133248L, active1, 0L);
      default :
         break;
   }
   return jjStartNfa_0(5, active0, active1);
}
/**
 * Step for index 7.
 */
private int jjMoveStringLiteralDfa7_0(long old0, long active0, long old1, long active1)
{
   if (((active0 &= old0) | (active1 &= old1)) == 0L)
      return jjStartNfa_0(5, old0, old1);
   try { curChar = input_stream.readChar(); }
   catch(IOException e) {
      jjStopStringLiteralDfa_0(6, active0);
      return 7;
   }
   switch(curChar)
   {
      // "@schema " (kind 29) completes on its trailing space.
      case ' ':
         if ((active0 & 0x20000000L) != 0L)
            return jjStopAtPos(7, 29);
         return jjMoveStringLiteralDfa8_0(active0, 1125899906842624L, active1, 0L);
      case 'W':
         return jjMoveStringLiteralDfa8_0(active0, 9007199254740992L, active1, 0L);
      case 'c':
         return jjMoveStringLiteralDfa8_0(active0, 2199023255552L, active1, 0L);
      case 'd':
         return jjMoveStringLiteralDfa8_0(active0, 562949953421312L, active1, 0L);
      // "#include" (kind 64) completes on 'e' at index 7.
      case 'e':
         if ((active1 & 1L) != 0L)
            return jjStopAtPos(7, 64);
         return jjMoveStringLiteralDfa8_0(active0, 52776558133248L, active1, 0L);
      case 'i':
         return jjMoveStringLiteralDfa8_0(active0, 9895604649984L, active1, 0L);
      case 'l':
         return jjMoveStringLiteralDfa8_0(active0, 70368744177664L, active1, 0L);
      case 's':
         return jjMoveStringLiteralDfa8_0(active0, 281474976710656L, active1, 0L);
      default :
         return jjStartNfa_0(6, active0, active1);
   }
}
/**
 * From index 8 on, only kinds below 64 are long enough to be alive, so this step and the later
 * ones carry active0 only.
 */
private int jjMoveStringLiteralDfa8_0(long old0, long active0, long old1, long active1)
{
   if (((active0 &= old0) | (active1 &= old1)) == 0L)
      return jjStartNfa_0(6, old0, old1);
   try { curChar = input_stream.readChar(); }
   catch(IOException e) {
      jjStopStringLiteralDfa_0(7, active0);
      return 8;
   }
   switch(curChar)
   {
      // "replaces " (kind 48) completes on its trailing space.
      case ' ':
         if ((active0 & 0x1000000000000L) != 0L)
            return jjStopAtPos(8, 48);
         break;
      case 'e':
         return jjMoveStringLiteralDfa9_0(active0, 9642716975595520L);
      case 'l':
         return jjMoveStringLiteralDfa9_0(active0, 52776558133248L);
      case 'm':
         return jjMoveStringLiteralDfa9_0(active0, 1125899906842624L);
      case 'o':
         return jjMoveStringLiteralDfa9_0(active0, 9895604649984L);
      default :
         break;
   }
   return jjStartNfa_0(7, active0, 0L);
}
/**
 * Steps from index 9 onward only narrow the long phrase literals, one character at a time.
 */
private int jjMoveStringLiteralDfa9_0(long old0, long active0)
{
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(7, old0, 0L);
   try { curChar = input_stream.readChar(); }
   catch(IOException e) {
      jjStopStringLiteralDfa_0(8, active0);
      return 9;
   }
   switch(curChar)
   {
      case ' ':
         return jjMoveStringLiteralDfa10_0(active0, 70368744177664L);
      case 'd':
         return jjMoveStringLiteralDfa10_0(active0, 2199023255552L);
      case 'i':
         return jjMoveStringLiteralDfa10_0(active0, 9007199254740992L);
      case 'l':
         return jjMoveStringLiteralDfa10_0(active0, 562949953421312L);
      case 'o':
         return jjMoveStringLiteralDfa10_0(active0, 1125899906842624L);
      case 'u':
         return jjMoveStringLiteralDfa10_0(active0, 9895604649984L);
      case 'y':
         return jjMoveStringLiteralDfa10_0(active0, 52776558133248L);
      default :
         return jjStartNfa_0(8, active0, 0L);
   }
}
private int jjMoveStringLiteralDfa10_0(long old0, long active0)
{
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(8, old0, 0L);
   try { curChar = input_stream.readChar(); }
   catch(IOException e) {
      jjStopStringLiteralDfa_0(9, active0);
      return 10;
   }
   switch(curChar)
   {
      case ' ':
         return jjMoveStringLiteralDfa11_0(active0, 54975581388800L);
      // "Best model:" (kind 49) completes on ':' at index 10.
      case ':':
         if ((active0 & 0x2000000000000L) != 0L)
            return jjStopAtPos(10, 49);
         break;
      case 'd':
         return jjMoveStringLiteralDfa11_0(active0, 1125899906842624L);
      case 'g':
         return jjMoveStringLiteralDfa11_0(active0, 9007199254740992L);
      case 'm':
         return jjMoveStringLiteralDfa11_0(active0, 70368744177664L);
      case 's':
         return jjMoveStringLiteralDfa11_0(active0, 9895604649984L);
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
   catch(IOException e) {
      jjStopStringLiteralDfa_0(10, active0);
      return 11;
   }
   switch(curChar)
   {
      case 'b':
         return jjMoveStringLiteralDfa12_0(active0, 2199023255552L);
      case 'e':
         return jjMoveStringLiteralDfa12_0(active0, 1125899906842624L);
      case 'f':
         return jjMoveStringLiteralDfa12_0(active0, 35184372088832L);
      case 'h':
         return jjMoveStringLiteralDfa12_0(active0, 9007199254740992L);
      case 'l':
         return jjMoveStringLiteralDfa12_0(active0, 9895604649984L);
      case 'o':
         return jjMoveStringLiteralDfa12_0(active0, 70368744177664L);
      case 't':
         return jjMoveStringLiteralDfa12_0(active0, 17592186044416L);
      default :
         return jjStartNfa_0(10, active0, 0L);
   }
}
private int jjMoveStringLiteralDfa12_0(long old0, long active0)
{
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(10, old0, 0L);
   try { curChar = input_stream.readChar(); }
   catch(IOException e) {
      jjStopStringLiteralDfa_0(11, active0);
      return 12;
   }
   switch(curChar)
   {
      case 'a':
         return jjMoveStringLiteralDfa13_0(active0, 35184372088832L);
      case 'd':
         return jjMoveStringLiteralDfa13_0(active0, 70368744177664L);
      case 'l':
         return jjMoveStringLiteralDfa13_0(active0, 1125899906842624L);
      case 'r':
         return jjMoveStringLiteralDfa13_0(active0, 17592186044416L);
      case 't':
         return jjMoveStringLiteralDfa13_0(active0, 9007199254740992L);
      // ",evidenced by" (kind 41) completes on 'y' at index 12.
      case 'y':
         if ((active0 & 0x20000000000L) != 0L)
            return jjStopAtPos(12, 41);
         return jjMoveStringLiteralDfa13_0(active0, 9895604649984L);
      default :
         return jjStartNfa_0(11, active0, 0L);
   }
}
private int jjMoveStringLiteralDfa13_0(long old0, long active0)
{
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(11, old0, 0L);
   try { curChar = input_stream.readChar(); }
   catch(IOException e) {
      jjStopStringLiteralDfa_0(12, active0);
      return 13;
   }
   switch(curChar)
   {
      case ' ':
         return jjMoveStringLiteralDfa14_0(active0, 1135795511492608L);
      case ':':
         return jjMoveStringLiteralDfa14_0(active0, 9007199254740992L);
      case 'e':
         return jjMoveStringLiteralDfa14_0(active0, 70368744177664L);
      case 'l':
         return jjMoveStringLiteralDfa14_0(active0, 35184372088832L);
      case 'u':
         return jjMoveStringLiteralDfa14_0(active0, 17592186044416L);
      default :
         return jjStartNfa_0(12, active0, 0L);
   }
}
private int jjMoveStringLiteralDfa14_0(long old0, long active0)
{
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(12, old0, 0L);
   try { curChar = input_stream.readChar(); }
   catch(IOException e) {
      jjStopStringLiteralDfa_0(13, active0);
      return 14;
   }
   switch(curChar)
   {
      case 'L':
         return jjMoveStringLiteralDfa15_0(active0, 9007199254740992L);
      case '[':
         return jjMoveStringLiteralDfa15_0(active0, 1125899906842624L);
      // "is bravely true" (kind 44) completes on 'e' at index 14.
      case 'e':
         if ((active0 & 0x100000000000L) != 0L)
            return jjStopAtPos(14, 44);
         break;
      case 'f':
         return jjMoveStringLiteralDfa15_0(active0, 1099511627776L);
      case 'l':
         return jjMoveStringLiteralDfa15_0(active0, 70368744177664L);
      case 's':
         return jjMoveStringLiteralDfa15_0(active0, 35184372088832L);
      case 't':
         return jjMoveStringLiteralDfa15_0(active0, 8796093022208L);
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
   catch(IOException e) {
      jjStopStringLiteralDfa_0(14, active0);
      return 15;
   }
   switch(curChar)
   {
      case ' ':
         return jjMoveStringLiteralDfa16_0(active0, 70368744177664L);
      case 'a':
         return jjMoveStringLiteralDfa16_0(active0, 1099511627776L);
      case 'e':
         return jjMoveStringLiteralDfa16_0(active0, 9042383626829824L);
      case 'm':
         return jjMoveStringLiteralDfa16_0(active0, 1125899906842624L);
      case 'r':
         return jjMoveStringLiteralDfa16_0(active0, 8796093022208L);
      default :
         return jjStartNfa_0(14, active0, 0L);
   }
}
private int jjMoveStringLiteralDfa16_0(long old0, long active0)
{
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(14, old0, 0L);
   try { curChar = input_stream.readChar(); }
   catch(IOException e) {
      jjStopStringLiteralDfa_0(15, active0);
      return 16;
   }
   switch(curChar)
   {
      // "is bravely false." (kind 45) completes on '.' at index 16.
      case '.':
         if ((active0 & 0x200000000000L) != 0L)
            return jjStopAtPos(16, 45);
         break;
      case 'a':
         return jjMoveStringLiteralDfa17_0(active0, 1125899906842624L);
      case 'f':
         return jjMoveStringLiteralDfa17_0(active0, 70368744177664L);
      case 'l':
         return jjMoveStringLiteralDfa17_0(active0, 1099511627776L);
      case 'u':
         return jjMoveStringLiteralDfa17_0(active0, 8796093022208L);
      case 'v':
         return jjMoveStringLiteralDfa17_0(active0, 9007199254740992L);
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
   catch(IOException e) {
      jjStopStringLiteralDfa_0(16, active0);
      return 17;
   }
   switch(curChar)
   {
      case 'e':
         return jjMoveStringLiteralDfa18_0(active0, 9015995347763200L);
      case 'o':
         return jjMoveStringLiteralDfa18_0(active0, 70368744177664L);
      case 's':
         return jjMoveStringLiteralDfa18_0(active0, 1099511627776L);
      case 'y':
         return jjMoveStringLiteralDfa18_0(active0, 1125899906842624L);
      default :
         return jjStartNfa_0(16, active0, 0L);
   }
}
private int jjMoveStringLiteralDfa18_0(long old0, long active0)
{
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(16, old0, 0L);
   try { curChar = input_stream.readChar(); }
   catch(IOException e) {
      jjStopStringLiteralDfa_0(17, active0);
      return 18;
   }
   switch(curChar)
   {
      // The two "is cautiously ..." literals split on their last character: '.' ends kind 43 and
      // 'e' ends kind 40.
      case '.':
         if ((active0 & 0x80000000000L) != 0L)
            return jjStopAtPos(18, 43);
         break;
      case 'b':
         return jjMoveStringLiteralDfa19_0(active0, 1125899906842624L);
      case 'e':
         if ((active0 & 0x10000000000L) != 0L)
            return jjStopAtPos(18, 40);
         break;
      case 'l':
         return jjMoveStringLiteralDfa19_0(active0, 9007199254740992L);
      case 'u':
         return jjMoveStringLiteralDfa19_0(active0, 70368744177664L);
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
   catch(IOException e) {
      jjStopStringLiteralDfa_0(18, active0);
      return 19;
   }
   switch(curChar)
   {
      case ']':
         return jjMoveStringLiteralDfa20_0(active0, 9007199254740992L);
      case 'e':
         return jjMoveStringLiteralDfa20_0(active0, 1125899906842624L);
      case 'n':
         return jjMoveStringLiteralDfa20_0(active0, 70368744177664L);
      default :
         return jjStartNfa_0(18, active0, 0L);
   }
}
private int jjMoveStringLiteralDfa20_0(long old0, long active0)
{
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(18, old0, 0L);
   try { curChar = input_stream.readChar(); }
   catch(IOException e) {
      jjStopStringLiteralDfa_0(19, active0);
      return 20;
   }
   switch(curChar)
   {
      case ' ':
         return jjMoveStringLiteralDfa21_0(active0, 1125899906842624L);
      case ')':
         return jjMoveStringLiteralDfa21_0(active0, 9007199254740992L);
      case 'd':
         return jjMoveStringLiteralDfa21_0(active0, 70368744177664L);
      default :
         return jjStartNfa_0(19, active0, 0L);
   }
}
private int jjMoveStringLiteralDfa21_0(long old0, long active0)
{
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(19, old0, 0L);
   try { curChar = input_stream.readChar(); }
   catch(IOException e) {
      jjStopStringLiteralDfa_0(20, active0);
      return 21;
   }
   switch(curChar)
   {
      // "No stable model found." (kind 46) completes on '.' at index 21.
      case '.':
         if ((active0 & 0x400000000000L) != 0L)
            return jjStopAtPos(21, 46);
         break;
      case ':':
         return jjMoveStringLiteralDfa22_0(active0, 9007199254740992L);
      case 'n':
         return jjMoveStringLiteralDfa22_0(active0, 1125899906842624L);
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
   catch(IOException e) {
      jjStopStringLiteralDfa_0(21, active0);
      return 22;
   }
   switch(curChar)
   {
      case ' ':
         return jjMoveStringLiteralDfa23_0(active0, 9007199254740992L);
      case 'o':
         return jjMoveStringLiteralDfa23_0(active0, 1125899906842624L);
      default :
         return jjStartNfa_0(21, active0, 0L);
   }
}
private int jjMoveStringLiteralDfa23_0(long old0, long active0)
{
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(21, old0, 0L);
   try { curChar = input_stream.readChar(); }
   catch(IOException e) {
      jjStopStringLiteralDfa_0(22, active0);
      return 23;
   }
   switch(curChar)
   {
      // "Cost ([Weight:Level]): <" (kind 53) completes on '<' at index 23.
      case '<':
         if ((active0 & 0x20000000000000L) != 0L)
            return jjStopAtPos(23, 53);
         break;
      case 't':
         return jjMoveStringLiteralDfa24_0(active0, 1125899906842624L);
      default :
         break;
   }
   return jjStartNfa_0(22, active0, 0L);
}
/**
 * Only kind 50 is 34 characters long, so from index 24 the surviving set is old0 restricted to
 * that kind's bit.
 */
private int jjMoveStringLiteralDfa24_0(long old0, long active0)
{
   if (((active0 = 0x4000000000000L & old0)) == 0L)
      return jjStartNfa_0(22, old0, 0L);
   try { curChar = input_stream.readChar(); }
   catch(IOException e) {
      jjStopStringLiteralDfa_0(23, active0);
      return 24;
   }
   switch(curChar)
   {
      case ' ':
         return jjMoveStringLiteralDfa25_0(active0, 1125899906842624L);
      default :
         return jjStartNfa_0(23, active0, 0L);
   }
}
private int jjMoveStringLiteralDfa25_0(long old0, long active0)
{
   if (((active0 = 0x4000000000000L & old0)) == 0L)
      return jjStartNfa_0(23, old0, 0L);
   try { curChar = input_stream.readChar(); }
   catch(IOException e) {
      jjStopStringLiteralDfa_0(24, active0);
      return 25;
   }
   switch(curChar)
   {
      case 'o':
         return jjMoveStringLiteralDfa26_0(active0, 1125899906842624L);
      default :
         return jjStartNfa_0(24, active0, 0L);
   }
}
private int jjMoveStringLiteralDfa26_0(long old0, long active0)
{
   if (((active0 = 0x4000000000000L & old0)) == 0L)
      return jjStartNfa_0(24, old0, 0L);
   try { curChar = input_stream.readChar(); }
   catch(IOException e) {
      jjStopStringLiteralDfa_0(25, active0);
      return 26;
   }
   switch(curChar)
   {
      case 'p':
         return jjMoveStringLiteralDfa27_0(active0, 1125899906842624L);
      default :
         return jjStartNfa_0(25, active0, 0L);
   }
}
private int jjMoveStringLiteralDfa27_0(long old0, long active0)
{
   if (((active0 = 0x4000000000000L & old0)) == 0L)
      return jjStartNfa_0(25, old0, 0L);
   try { curChar = input_stream.readChar(); }
   catch(IOException e) {
      jjStopStringLiteralDfa_0(26, active0);
      return 27;
   }
   switch(curChar)
   {
      case 't':
         return jjMoveStringLiteralDfa28_0(active0, 1125899906842624L);
      default :
         return jjStartNfa_0(26, active0, 0L);
   }
}
private int jjMoveStringLiteralDfa28_0(long old0, long active0)
{
   if (((active0 = 0x4000000000000L & old0)) == 0L)
      return jjStartNfa_0(26, old0, 0L);
   try { curChar = input_stream.readChar(); }
   catch(IOException e) {
      jjStopStringLiteralDfa_0(27, active0);
      return 28;
   }
   switch(curChar)
   {
      case 'i':
         return jjMoveStringLiteralDfa29_0(active0, 1125899906842624L);
      default :
         return jjStartNfa_0(27, active0, 0L);
   }
}
private int jjMoveStringLiteralDfa29_0(long old0, long active0)
{
   if (((active0 = 0x4000000000000L & old0)) == 0L)
      return jjStartNfa_0(27, old0, 0L);
   try { curChar = input_stream.readChar(); }
   catch(IOException e) {
      jjStopStringLiteralDfa_0(28, active0);
      return 29;
   }
   switch(curChar)
   {
      case 'm':
         return jjMoveStringLiteralDfa30_0(active0, 1125899906842624L);
      default :
         return jjStartNfa_0(28, active0, 0L);
   }
}
private int jjMoveStringLiteralDfa30_0(long old0, long active0)
{
   if (((active0 = 0x4000000000000L & old0)) == 0L)
      return jjStartNfa_0(28, old0, 0L);
   try { curChar = input_stream.readChar(); }
   catch(IOException e) {
      jjStopStringLiteralDfa_0(29, active0);
      return 30;
   }
   switch(curChar)
   {
      case 'a':
         return jjMoveStringLiteralDfa31_0(active0, 1125899906842624L);
      default :
         return jjStartNfa_0(29, active0, 0L);
   }
}
private int jjMoveStringLiteralDfa31_0(long old0, long active0)
{
   if (((active0 = 0x4000000000000L & old0)) == 0L)
      return jjStartNfa_0(29, old0, 0L);
   try { curChar = input_stream.readChar(); }
   catch(IOException e) {
      jjStopStringLiteralDfa_0(30, active0);
      return 31;
   }
   switch(curChar)
   {
      case 'l':
         return jjMoveStringLiteralDfa32_0(active0, 1125899906842624L);
      default :
         return jjStartNfa_0(30, active0, 0L);
   }
}
private int jjMoveStringLiteralDfa32_0(long old0, long active0)
{
   if (((active0 = 0x4000000000000L & old0)) == 0L)
      return jjStartNfa_0(30, old0, 0L);
   try { curChar = input_stream.readChar(); }
   catch(IOException e) {
      jjStopStringLiteralDfa_0(31, active0);
      return 32;
   }
   switch(curChar)
   {
      case ']':
         return jjMoveStringLiteralDfa33_0(active0, 1125899906842624L);
      default :
         return jjStartNfa_0(31, active0, 0L);
   }
}
private int jjMoveStringLiteralDfa33_0(long old0, long active0)
{
   if (((active0 = 0x4000000000000L & old0)) == 0L)
      return jjStartNfa_0(31, old0, 0L);
   try { curChar = input_stream.readChar(); }
   catch(IOException e) {
      jjStopStringLiteralDfa_0(32, active0);
      return 33;
   }
   switch(curChar)
   {
      // "Current model [maybe not optimal]:" (kind 50), the longest literal, completes on ':' at
      // index 33.
      case ':':
         if ((active0 & 0x4000000000000L) != 0L)
            return jjStopAtPos(33, 50);
         break;
      default :
         break;
   }
   return jjStartNfa_0(32, active0, 0L);
}
/**
 * Records a finished literal as the current match, then reads one more character and lets the
 * automaton try to extend it from the given state. If input ends, pos + 1 characters were consumed
 * and the literal stands.
 */
private int jjStartNfaWithStates_0(int pos, int kind, int state)
{
   jjmatchedKind = kind;
   jjmatchedPos = pos;
   try { curChar = input_stream.readChar(); }
   catch(IOException e) { return pos + 1; }
   return jjMoveNfa_0(state, pos + 1);
}
/**
 * Runs the pattern automaton from startState, with curChar as the character at index curPos of the
 * token. For each character it tests every queued state, queues successors into the other half of
 * jjstateSet, and keeps the lowest kind any state accepts. An acceptance updates jjmatchedKind and
 * jjmatchedPos, so a later, longer one replaces an earlier one. It stops when no successor was
 * queued or input runs out, and returns the number of characters read from the token start.
 */
private int jjMoveNfa_0(int startState, int curPos)
{
   // Slots startsAt..i-1 form the current list and are scanned downward.
   int startsAt = 0;
   // On the first character, successors go into the upper half.
   jjnewStateCnt = 32;
   int i = 1;
   jjstateSet[0] = startState;
   // Sentinel for "no kind accepted on this character". Each accepting state lowers it only if its
   // kind is smaller, so if states for kinds 34 and 21 both accept at one position, 21 is kept.
   int kind = 0x7fffffff;
   for (;;)
   {
      // Restarting the rounds before jjround reaches the largest int keeps a mark from an old
      // round from equalling a new one.
      if (++jjround == 0x7fffffff)
         ReInitRounds();
      // Characters below 64 are tested against 64-bit masks in which bit n stands for character n.
      if (curChar < 64)
      {
         long l = 1L << curChar;
         do
         {
            // States are popped from the current list while successors are written to the other
            // half, so the scan and the queueing do not disturb each other.
            switch(jjstateSet[--i])
            {
               case 0:
                  // State 0 classifies the token's first character. The else-if chain takes at
                  // most one branch, and the separate tests after it add the '"' and '=' handling.
                  // Kind 38 queues no successor, so it is always a single character.
                  if ((0xd5ffffffffL & l) != 0L)
                  {
                     if (kind > 38)
                        kind = 38;
                  }
                  else if ((0x3ff000000000000L & l) != 0L)
                  {
                     if (kind > 33)
                        kind = 33;
                     // Start of a kind 33 run, which state 19 extends.
                     jjCheckNAdd(19);
                  }
                  else if (curChar == '<')
                     jjCheckNAddStates(0, 3);
                  else if (curChar == '%')
                  {
                     // '%' starts kind 28, which states 17 and 18 extend.
                     if (kind > 28)
                        kind = 28;
                     jjCheckNAddTwoStates(17, 18);
                  }
                  else if (curChar == '/')
                  {
                     // '/' alone is kind 21, the same kind the 64-127 branch gives "div" through
                     // states 14 and 13.
                     if (kind > 21)
                        kind = 21;
                  }
                  else if (curChar == '!')
                     jjstateSet[jjnewStateCnt++] = 7;
                  else if (curChar == ':')
                     jjCheckNAdd(5);
                  else if (curChar == ';')
                  {
                     // ';' is kind 10, as is '|' in the next range.
                     if (kind > 10)
                        kind = 10;
                  }
                  else if (curChar == '=')
                     jjstateSet[jjnewStateCnt++] = 2;
                  else if (curChar == '-' && kind > 6)
                     kind = 6;
                  // '"' starts a string, whose body and closing quote are read by states 25 and
                  // 26.
                  if (curChar == '"')
                  {
                     jjCheckNAddTwoStates(25, 26);
                     break;
                  }
                  // '=' alone is kind 8, and state 2, queued in the chain above, lets "==" form
                  // one kind 8 token.
                  if (curChar == '=' && kind > 8)
                     kind = 8;
                  break;
               // Reached after '=': a second '=' keeps kind 8 one character further.
               case 1:
               case 2:
                  if (curChar == '=' && kind > 8)
                     kind = 8;
                  break;
               case 3:
                  if (curChar == '=')
                     jjstateSet[jjnewStateCnt++] = 2;
                  break;
               case 4:
                  if (curChar == ';' && kind > 10)
                     kind = 10;
                  break;
               // Reached after ':' (from state 0) or after '<' (via jjnextStates), so both ":-"
               // and "<-" end as kind 11.
               case 5:
                  if (curChar == '-' && kind > 11)
                     kind = 11;
                  break;
               case 6:
                  if (curChar == ':')
                     jjCheckNAdd(5);
                  break;
               // Reached after '!', either from state 0 or from jjStartNfaWithStates_0 for a
               // leading '!': "!=" is kind 15.
               case 7:
                  if (curChar == '=' && kind > 15)
                     kind = 15;
                  break;
               case 8:
                  if (curChar == '!')
                     jjstateSet[jjnewStateCnt++] = 7;
                  break;
               case 12:
                  if (curChar == '/' && kind > 21)
                     kind = 21;
                  break;
               case 16:
                  if (curChar == '%')
                  {
                     if (kind > 28)
                        kind = 28;
                     jjCheckNAddTwoStates(17, 18);
                  }
                  break;
               // Body of a kind 28 run. Each character the mask does not exclude extends it and
               // requeues 17 and 18, so the run is accepted at every position it reaches.
               case 17:
                  if ((~0x400L & l) != 0L)
                  {
                     if (kind > 28)
                        kind = 28;
                     jjCheckNAddTwoStates(17, 18);
                  }
                  break;
               // A newline ends the run and is included in the token.
               case 18:
                  if (curChar == '\n' && kind > 28)
                     kind = 28;
                  break;
               // Loops on itself, so a kind 33 run lasts as long as consecutive characters from
               // this mask.
               case 19:
                  if ((0x3ff000000000000L & l) != 0L)
                  {
                     if (kind > 33)
                        kind = 33;
                     jjCheckNAdd(19);
                  }
                  break;
               // States 21 and 23 extend kind 34 and kind 35 matches; below 64 they take
               // characters from the same mask as state 19.
               case 21:
                  if ((0x3ff000000000000L & l) != 0L)
                  {
                     if (kind > 34)
                        kind = 34;
                     jjstateSet[jjnewStateCnt++] = 21;
                  }
                  break;
               case 23:
                  if ((0x3ff000000000000L & l) != 0L)
                  {
                     if (kind > 35)
                        kind = 35;
                     jjstateSet[jjnewStateCnt++] = 23;
                  }
                  break;
               case 24:
                  if (curChar == '"')
                     jjCheckNAddTwoStates(25, 26);
                  break;
               // String body: each character below 64 outside the mask loops here, and state 26 is
               // requeued each time so a closing '"' is tried at every position.
               case 25:
                  if ((~0x400000000L & l) != 0L)
                     jjCheckNAddTwoStates(25, 26);
                  break;
               // The closing quote makes the whole quoted text kind 37.
               case 26:
                  if (curChar == '"' && kind > 37)
                     kind = 37;
                  break;
               case 27:
                  if ((0xd5ffffffffL & l) != 0L && kind > 38)
                     kind = 38;
                  break;
               // After a leading '_' (queued from state 0 in the 64-127 branch), one character
               // from this mask gives kind 36. State 29 queues nothing further, so kind 36 is
               // exactly two characters long.
               case 29:
                  if ((0x3ff000000000000L & l) != 0L && kind > 36)
                     kind = 36;
                  break;
               case 30:
                  if (curChar == '<')
                     jjCheckNAddStates(0, 3);
                  break;
               // Entered through jjnextStates after '<': '>' makes "<>" kind 15.
               case 31:
                  if (curChar == '>' && kind > 15)
                     kind = 15;
                  break;
               // Entered from jjStopStringLiteralDfa_0 after a '<' whose literal path ended: '>'
               // gives kind 15 and '-' gives kind 11.
               case 32:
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
                     break;
                  }
                  if (curChar == '-' && kind > 11)
                     kind = 11;
                  break;
               default : break;
            }
         } while(i != startsAt);
      }
      else if (curChar < 128)
      {
         // Characters 64 to 127 use masks in which bit n stands for character 64 + n.
         long l = 1L << (curChar & 0x3f);
         do
         {
            switch(jjstateSet[--i])
            {
               case 0:
                  // An initial character from the first mask starts kind 35 in state 23, and one
                  // from the second starts kind 34 in state 21. The else-if chain makes these and
                  // the later branches exclusive.
                  if ((0x7fffffeL & l) != 0L)
                  {
                     if (kind > 35)
                        kind = 35;
                     jjCheckNAdd(23);
                  }
                  else if ((0x7fffffe00000000L & l) != 0L)
                  {
                     if (kind > 34)
                        kind = 34;
                     jjCheckNAdd(21);
                  }
                  else if ((0x8000000150000000L & l) != 0L)
                  {
                     if (kind > 38)
                        kind = 38;
                  }
                  else if (curChar == '_')
                  {
                     if (kind > 35)
                        kind = 35;
                     jjstateSet[jjnewStateCnt++] = 29;
                  }
                  else if (curChar == '|')
                  {
                     if (kind > 10)
                        kind = 10;
                  }
                  else if (curChar == '~' && kind > 6)
                     kind = 6;
                  // 'd' and 'n' are tested outside the chain, so besides any branch taken above
                  // they can start "div" (states 14 then 13, kind 21) or an 'n', 'o' sequence
                  // (states 9 then 10, kind 18).
                  if (curChar == 'd')
                  {
                     jjstateSet[jjnewStateCnt++] = 14;
                     break;
                  }
                  if (curChar == 'n')
                     jjstateSet[jjnewStateCnt++] = 9;
                  break;
               case 4:
                  if (curChar == '|' && kind > 10)
                     kind = 10;
                  break;
               case 9:
                  if (curChar == 'o')
                     jjstateSet[jjnewStateCnt++] = 10;
                  break;
               // A third character from this mask after 'n', 'o' makes a three-character kind 18
               // token.
               case 10:
                  if ((0x10400000000000L & l) != 0L && kind > 18)
                     kind = 18;
                  break;
               case 11:
                  if (curChar == 'n')
                     jjstateSet[jjnewStateCnt++] = 9;
                  break;
               case 13:
                  if (curChar == 'v' && kind > 21)
                     kind = 21;
                  break;
               case 14:
                  if (curChar == 'i')
                     jjstateSet[jjnewStateCnt++] = 13;
                  break;
               case 15:
                  if (curChar == 'd')
                     jjstateSet[jjnewStateCnt++] = 14;
                  break;
               // Kind 28 body in this range: characters outside the mask continue through states
               // 17 and 18, entries 4 and 5 of jjnextStates.
               case 17:
                  if ((~0x40000000L & l) != 0L)
                  {
                     if (kind > 28)
                        kind = 28;
                     jjAddStates(4, 5);
                  }
                  break;
               // '^' also ends a kind 28 run and is included in the token.
               case 18:
                  if (curChar == '^' && kind > 28)
                     kind = 28;
                  break;
               case 20:
                  if ((0x7fffffe00000000L & l) != 0L)
                  {
                     if (kind > 34)
                        kind = 34;
                     jjCheckNAdd(21);
                  }
                  break;
               // The continuation of a kind 34 match uses a wider mask than state 0 uses for its
               // first character; state 23 does the same for kind 35.
               case 21:
                  if ((0x7fffffe87fffffeL & l) != 0L)
                  {
                     if (kind > 34)
                        kind = 34;
                     jjCheckNAdd(21);
                  }
                  break;
               case 22:
                  if ((0x7fffffeL & l) != 0L)
                  {
                     if (kind > 35)
                        kind = 35;
                     jjCheckNAdd(23);
                  }
                  break;
               case 23:
                  if ((0x7fffffe87fffffeL & l) != 0L)
                  {
                     if (kind > 35)
                        kind = 35;
                     jjCheckNAdd(23);
                  }
                  break;
               // Every character from 64 to 127 continues a string body.
               case 25:
                  jjAddStates(6, 7);
                  break;
               case 27:
                  if ((0x8000000150000000L & l) != 0L && kind > 38)
                     kind = 38;
                  break;
               case 28:
                  if (curChar == '_')
                  {
                     if (kind > 35)
                        kind = 35;
                     jjstateSet[jjnewStateCnt++] = 29;
                  }
                  break;
               default : break;
            }
         } while(i != startsAt);
      }
      else
      {
         int hiByte = (curChar >> 8);
         int i1 = hiByte >> 6;
         long l1 = 1L << (hiByte & 0x3f);
         int i2 = (curChar & 0xff) >> 6;
         long l2 = 1L << (curChar & 0x3f);
         do
         {
            switch(jjstateSet[--i])
            {
               case 0:
                  // A non-ASCII first character gives a one-character kind 38 token when
                  // jjCanMove_1 accepts it.
                  if (jjCanMove_1(hiByte, i1, i2, l1, l2) && kind > 38)
                     kind = 38;
                  break;
               case 17:
                  // Non-ASCII characters inside kind 28 runs and strings are tested with
                  // jjCanMove_0.
                  if (jjCanMove_0(hiByte, i1, i2, l1, l2))
                  {
                     if (kind > 28)
                        kind = 28;
                     jjAddStates(4, 5);
                  }
                  break;
               case 25:
                  if (jjCanMove_0(hiByte, i1, i2, l1, l2))
                     jjAddStates(6, 7);
                  break;
               default : break;
            }
         } while(i != startsAt);
      }
      // Record the acceptance at this position. It overrides any earlier, shorter match, including
      // a literal kind set before the automaton started.
      if (kind != 0x7fffffff)
      {
         jjmatchedKind = kind;
         jjmatchedPos = curPos;
         kind = 0x7fffffff;
      }
      // Example: with the start state in slot 0 and two successors queued in slots 32 and 33, the
      // swap below sets i = 34, jjnewStateCnt = 0 and startsAt = 32. The next character then scans
      // slots 33 and 32 and queues from slot 0. If nothing was queued, i equals the new startsAt
      // of 32 and the scan returns.
      ++curPos;
      // the two halves of jjstateSet alternate as current and next state lists
      if ((i = jjnewStateCnt) == (startsAt = 32 - (jjnewStateCnt = startsAt)))
         return curPos;
      // End of input ends the scan, and the best match recorded so far stands.
      try { curChar = input_stream.readChar(); }
      catch(IOException e) { return curPos; }
   }
}
/**
 * Membership test for characters at or above 128, used by states 17 and 25. For high byte 0 it
 * looks up the low byte in jjbitVec1; for any other high byte it looks up the high byte in
 * jjbitVec0.
 */
private static final boolean jjCanMove_0(int hiByte, int i1, int i2, long l1, long l2)
{
   switch(hiByte)
   {
      case 0:
         return ((jjbitVec1[i2] & l2) != 0L);
      default :
         return ((jjbitVec0[i1] & l1) != 0L);
   }
}
/**
 * Same test for state 0, with jjbitVec2 in place of jjbitVec1 for high byte 0.
 */
private static final boolean jjCanMove_1(int hiByte, int i1, int i2, long l1, long l2)
{
   switch(hiByte)
   {
      case 0:
         return ((jjbitVec2[i2] & l2) != 0L);
      default :
         return ((jjbitVec0[i1] & l1) != 0L);
   }
}

/** Constructor. */
public DirectorTokenManager(JavaCharStream stream)
{
   // jjround and every jjrounds entry start at zero, and the first ++jjround makes the round 1, so
   // no state counts as already queued.
   input_stream = stream;
}

/** Constructor. */
public DirectorTokenManager(JavaCharStream stream, int lexState)
{
   this(stream);
   // Only state 0 is accepted; any other value throws from SwitchTo.
   SwitchTo(lexState);
}

/** Reinitialise parser. */
public void ReInit(JavaCharStream stream)
{
   // Resets the position, the next-state index and the round marks for the new stream;
   // jjmatchedKind is set fresh by each getNextToken call.
   jjmatchedPos = jjnewStateCnt = 0;
   curLexState = defaultLexState;
   input_stream = stream;
   ReInitRounds();
}
private void ReInitRounds()
{
   int i;
   // With the round at 0x80000001 and every mark at 0x80000000, no mark equals the round until
   // jjCheckNAdd writes one. jjMoveNfa_0 calls this when the round would reach 0x7fffffff.
   jjround = 0x80000001;
   for (i = 32; i-- > 0;)
      jjrounds[i] = 0x80000000;
}

/** Reinitialise parser. */
public void ReInit(JavaCharStream stream, int lexState)
{
   ReInit(stream);
   // The lexical state is checked after the reset, so an invalid value throws with the new stream
   // already installed.
   SwitchTo(lexState);
}

/** Switch to specified lex state. */
public void SwitchTo(int lexState)
{
   // Rejects every lexical state but 0 with TokenMgrError code 2, leaving curLexState unchanged.
   if (lexState >= 1 || lexState < 0)
      throw new TokenMgrError("Error: Ignoring invalid lexical state : " + lexState + ". State unchanged.", 2);
   else
      curLexState = lexState;
}

/**
 * Builds the token for jjmatchedKind from the span the stream marked for it, copying its begin and
 * end line and column.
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
   // Fixed literals use their table image, while pattern kinds, whose table entry is null, take
   // the characters actually read.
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

/** Get the next Token. */
public Token getNextToken() 
{
  // Matches one token per pass of the loop below and returns the first whose kind jjtoToken keeps.
  Token matchedToken;
  int curPos = 0;

  EOFLoop :
  for (;;)
  {   
   try   
   {     
      // Marks the token start and yields its first character.
      curChar = input_stream.BeginToken();
   }     
   catch(IOException e)
   {        
      // Kind 0 marks end of input and is returned as a token.
      jjmatchedKind = 0;
      matchedToken = jjFillToken();
      return matchedToken;
   }

   // Start each match with no kind recorded, so jjmatchedKind stays at the sentinel if nothing
   // accepts.
   jjmatchedKind = 0x7fffffff;
   jjmatchedPos = 0;
   // The literal steps and the automaton return how many characters they read, which can exceed
   // the match.
   curPos = jjMoveStringLiteralDfa0_0();

   if (jjmatchedKind != 0x7fffffff)
   {
      // Example: for "<x", '<' records kind 13 at pos 0, then 'x' is read and the automaton from
      // state 32 accepts nothing, returning 2. The backup of 2 - 0 - 1 = 1 character leaves 'x'
      // for the next token.
      if (jjmatchedPos + 1 < curPos)
         input_stream.backup(curPos - jjmatchedPos - 1);
      // Word kind >> 6, bit kind & 63: kind 69 tests bit 5 of word 1, and kind 1 (a space) finds
      // its bit clear.
      if ((jjtoToken[jjmatchedKind >> 6] & (1L << (jjmatchedKind & 077))) != 0L)
      {
         matchedToken = jjFillToken();
         return matchedToken;
      }
      else
      {
         // A dropped kind such as whitespace is consumed, and matching restarts at the next
         // character.
         continue EOFLoop;
      }
   }
   // Nothing matched: report the position where the failing character ended.
   int error_line = input_stream.getEndLine();
   int error_column = input_stream.getEndColumn();
   String error_after = null;
   boolean EOFSeen = false;
   // Read one character ahead to learn whether the failure came from end of input.
   try { input_stream.readChar(); input_stream.backup(1); }
   catch (IOException e1) {
      EOFSeen = true;
      // Text read before the failing character, empty when the failure is on the token's first
      // character.
      error_after = curPos <= 1 ? "" : input_stream.GetImage();
      // At end of input the reported position moves past the last character, onto the next line if
      // that character was a line break.
      if (curChar == '\n' || curChar == '\r') {
         error_line++;
         error_column = 0;
      }
      else
         error_column++;
   }
   if (!EOFSeen) {
      // Step back over the failing character so that GetImage covers only what came before it.
      input_stream.backup(1);
      error_after = curPos <= 1 ? "" : input_stream.GetImage();
   }
   throw new TokenMgrError(EOFSeen, curLexState, error_line, error_column, error_after, curChar, 0);
  }
}

/**
 * Queues a state unless it was already queued in this round, and marks it, so no state appears
 * twice in one next-state list.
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
 * Queues jjnextStates[start] through jjnextStates[end] inclusive, without consulting or setting
 * jjrounds.
 */
private void jjAddStates(int start, int end)
{
   do {
      jjstateSet[jjnewStateCnt++] = jjnextStates[start];
   } while (start++ != end);
}
/**
 * Queues two states, each subject to the once-per-round check.
 */
private void jjCheckNAddTwoStates(int state1, int state2)
{
   jjCheckNAdd(state1);
   jjCheckNAdd(state2);
}

/**
 * Queues jjnextStates[start] through jjnextStates[end] inclusive through jjCheckNAdd; for range 0
 * to 3 the repeated 5 and 31 are queued only once.
 */
private void jjCheckNAddStates(int start, int end)
{
   do {
      jjCheckNAdd(jjnextStates[start]);
   } while (start++ != end);
}

}
