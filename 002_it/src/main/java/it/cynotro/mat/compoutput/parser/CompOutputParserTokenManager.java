/*
 * Splits a character stream into Token objects for this package's parser, using a single lexical
 * state. getNextToken reads the first character of each token and does one of three things: it
 * emits a one-character token at once, it walks the jjMoveStringLiteralDfaN_0 chain that matches
 * the fixed strings in jjstrLiteralImages, or it runs the NFA in jjMoveNfa_0 for numbers,
 * identifiers, quoted strings, comments and operators. When a literal prefix stops fitting,
 * jjStopStringLiteralDfa_0 and jjStartNfa_0 hand the scan to the NFA. Every path records the best
 * match so far in the shared fields jjmatchedKind and jjmatchedPos, and getNextToken then pushes
 * unused characters back before jjFillToken builds the token. Whitespace kinds are read and
 * dropped, other kinds are returned, and input that matches nothing raises TokenMgrError.
 */
package it.cynotro.mat.compoutput.parser;

/** Token Manager. */
@SuppressWarnings("unused")
public class CompOutputParserTokenManager implements CompOutputParserConstants
{

  /** Debug output. */
  public  java.io.PrintStream debugStream = System.out;
  /** Set debug output. */
  public  void setDebugStream(java.io.PrintStream ds) { debugStream = ds; }
/**
 * Called when literal matching stops after pos + 1 characters. active0 holds the literals still
 * possible, where bit n stands for token kind n. The method returns the NFA state that continues
 * the scan, or -1 for none, and may record a shorter match in jjmatchedKind and jjmatchedPos. Kind
 * 38 goes with state 25 and kind 39 with state 27, so a literal prefix can still become an
 * identifier. For "typ " case 2 sees bit 27 of "type", records kind 38 at position 2, and the NFA
 * in state 25 then stops at the space.
 */
private final int jjStopStringLiteralDfa_0(int pos, long active0)
{
   switch (pos)
   {
      case 0:
         // Bits 13 and 16 are "<" and "<=". Starting from state 36, a following '>' or '-' can
         // still form kind 15 or kind 11.
         if ((active0 & 0x12000L) != 0L)
            return 36;
         // Bit 12 is ":~". With ':' alone, state 4 accepts a following '-' as kind 11, so ":-"
         // comes out as one token.
         if ((active0 & 0x80000000001000L) != 0L)
            return 4;
         // Bit 8 is "!". State 6 turns a following '=' into kind 15, the same kind that "<>"
         // produces.
         if ((active0 & 0x100L) != 0L)
            return 6;
         // These are the uppercase-initial literals, such as "U_INT", "CONST", "OPTIMUM" and
         // "Query ". Even a one-letter prefix already counts as an uppercase identifier (kind 39)
         // and continues in state 27.
         if ((active0 & 0x26000387c00000L) != 0L)
         {
            jjmatchedKind = 39;
            return 27;
         }
         // These are the lowercase-initial literals, such as "type", "replaces ", "evidenced by"
         // and the "is ..." phrases. Their prefix counts as a kind 38 identifier continued in
         // state 25.
         if ((active0 & 0x9f00008000000L) != 0L)
         {
            jjmatchedKind = 38;
            return 25;
         }
         // Bit 6 is "%*". A lone '%' is kind 29, the kind the NFA gives to text from '%' up to a
         // newline, and scanning continues in state 15.
         if ((active0 & 0x40L) != 0L)
         {
            jjmatchedKind = 29;
            return 15;
         }
         return -1;
      // At position 1 two characters fitted. The recorded position moves to 1 so that both
      // characters stay in the identifier.
      case 1:
         if ((active0 & 0x9f00008000000L) != 0L)
         {
            jjmatchedKind = 38;
            jjmatchedPos = 1;
            return 25;
         }
         if ((active0 & 0x26000387c00000L) != 0L)
         {
            jjmatchedKind = 39;
            jjmatchedPos = 1;
            return 27;
         }
         // After "%" and one more character, state 37 keeps both comment forms open.
         if ((active0 & 0x40L) != 0L)
            return 37;
         return -1;
      case 2:
         // Literals with spaces, "is ..." (bits 44 and 46 to 48) and "No stable model found." (bit
         // 49), are not continued by the NFA once past their first word. Only the first two
         // characters are kept as an identifier, and only if nothing longer was recorded. For "is
         // x", the scan fails on 'x' at index 3, kind 38 ends at position 1, and getNextToken
         // pushes back the space and 'x'.
         if ((active0 & 0x1d00000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
            {
               jjmatchedKind = 38;
               jjmatchedPos = 1;
            }
            return -1;
         }
         // "No stable model found." falls back the same way. Because it starts with an uppercase
         // letter, "No" becomes kind 39 instead of 38.
         if ((active0 & 0x2000000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
            {
               jjmatchedKind = 39;
               jjmatchedPos = 1;
            }
            return -1;
         }
         // Bit 27 "type", bit 45 "evidenced by" and bit 51 "replaces " are still inside their
         // first word here. The three characters read stay an identifier that the NFA may extend.
         if ((active0 & 0x8200008000000L) != 0L)
         {
            jjmatchedKind = 38;
            jjmatchedPos = 2;
            return 25;
         }
         if ((active0 & 0x24000387c00000L) != 0L)
         {
            jjmatchedKind = 39;
            jjmatchedPos = 2;
            return 27;
         }
         return -1;
      case 3:
         if ((active0 & 0x1d00000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
            {
               jjmatchedKind = 38;
               jjmatchedPos = 1;
            }
            return -1;
         }
         if ((active0 & 0x2000000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
            {
               jjmatchedKind = 39;
               jjmatchedPos = 1;
            }
            return -1;
         }
         if ((active0 & 0x8200000000000L) != 0L)
         {
            jjmatchedKind = 38;
            jjmatchedPos = 3;
            return 25;
         }
         if ((active0 & 0x8000000L) != 0L)
            return 25;
         if ((active0 & 0x24000387c00000L) != 0L)
         {
            jjmatchedKind = 39;
            jjmatchedPos = 3;
            return 27;
         }
         return -1;
      case 4:
         if ((active0 & 0x1d00000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
            {
               jjmatchedKind = 38;
               jjmatchedPos = 1;
            }
            return -1;
         }
         if ((active0 & 0x2000000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
            {
               jjmatchedKind = 39;
               jjmatchedPos = 1;
            }
            return -1;
         }
         // Bits 22 and 25 are "U_INT" and "CONST". All five of their characters have matched and
         // their kind is already recorded, so only the state that lets a longer identifier grow is
         // returned.
         if ((active0 & 0x2400000L) != 0L)
            return 27;
         if ((active0 & 0x8200000000000L) != 0L)
         {
            jjmatchedKind = 38;
            jjmatchedPos = 4;
            return 25;
         }
         if ((active0 & 0x4000385800000L) != 0L)
         {
            jjmatchedKind = 39;
            jjmatchedPos = 4;
            return 27;
         }
         return -1;
      case 5:
         if ((active0 & 0x1d00000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
            {
               jjmatchedKind = 38;
               jjmatchedPos = 1;
            }
            return -1;
         }
         if ((active0 & 0x8200000000000L) != 0L)
         {
            jjmatchedKind = 38;
            jjmatchedPos = 5;
            return 25;
         }
         // "Q_CONST", "OPTIMUM" and "INCONSISTENT" are still incomplete after six characters, so
         // the prefix is recorded as an uppercase identifier.
         if ((active0 & 0x284000000L) != 0L)
         {
            jjmatchedKind = 39;
            jjmatchedPos = 5;
            return 27;
         }
         if ((active0 & 0x2000000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
            {
               jjmatchedKind = 39;
               jjmatchedPos = 1;
            }
            return -1;
         }
         // Bits 23, 24 and 32 ("UT_INT", "UR_INT", "ANSWER") are complete at six characters. Their
         // kind was set when the last character was read.
         if ((active0 & 0x101800000L) != 0L)
            return 27;
         return -1;
      case 6:
         if ((active0 & 0x1d00000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
            {
               jjmatchedKind = 38;
               jjmatchedPos = 1;
            }
            return -1;
         }
         if ((active0 & 0x2000000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
            {
               jjmatchedKind = 39;
               jjmatchedPos = 1;
            }
            return -1;
         }
         if ((active0 & 0x200000000L) != 0L)
         {
            jjmatchedKind = 39;
            jjmatchedPos = 6;
            return 27;
         }
         if ((active0 & 0x8200000000000L) != 0L)
         {
            jjmatchedKind = 38;
            jjmatchedPos = 6;
            return 25;
         }
         // "Q_CONST" and "OPTIMUM" are complete at seven characters. Only the continuation state
         // is returned.
         if ((active0 & 0x84000000L) != 0L)
            return 27;
         return -1;
      case 7:
         if ((active0 & 0x1d00000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
            {
               jjmatchedKind = 38;
               jjmatchedPos = 1;
            }
            return -1;
         }
         if ((active0 & 0x2000000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
            {
               jjmatchedKind = 39;
               jjmatchedPos = 1;
            }
            return -1;
         }
         if ((active0 & 0x8200000000000L) != 0L)
         {
            jjmatchedKind = 38;
            jjmatchedPos = 7;
            return 25;
         }
         if ((active0 & 0x200000000L) != 0L)
         {
            jjmatchedKind = 39;
            jjmatchedPos = 7;
            return 27;
         }
         return -1;
      case 8:
         if ((active0 & 0x1d00000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
            {
               jjmatchedKind = 38;
               jjmatchedPos = 1;
            }
            return -1;
         }
         // "evidenced by" has matched the whole word "evidenced", nine characters. That word is
         // recorded as a kind 38 identifier ending at position 8.
         if ((active0 & 0x200000000000L) != 0L)
         {
            jjmatchedKind = 38;
            jjmatchedPos = 8;
            return 25;
         }
         if ((active0 & 0x200000000L) != 0L)
         {
            jjmatchedKind = 39;
            jjmatchedPos = 8;
            return 27;
         }
         if ((active0 & 0x2000000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
            {
               jjmatchedKind = 39;
               jjmatchedPos = 1;
            }
            return -1;
         }
         return -1;
      case 9:
         if ((active0 & 0x1d00000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
            {
               jjmatchedKind = 38;
               jjmatchedPos = 1;
            }
            return -1;
         }
         if ((active0 & 0x2000000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
            {
               jjmatchedKind = 39;
               jjmatchedPos = 1;
            }
            return -1;
         }
         if ((active0 & 0x200000000L) != 0L)
         {
            jjmatchedKind = 39;
            jjmatchedPos = 9;
            return 27;
         }
         // Past the space of "evidenced by", the fallback keeps the nine-character identifier
         // "evidenced" unless a longer match is already recorded.
         if ((active0 & 0x200000000000L) != 0L)
         {
            if (jjmatchedPos < 8)
            {
               jjmatchedKind = 38;
               jjmatchedPos = 8;
            }
            return -1;
         }
         return -1;
      case 10:
         if ((active0 & 0x1d00000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
            {
               jjmatchedKind = 38;
               jjmatchedPos = 1;
            }
            return -1;
         }
         if ((active0 & 0x2000000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
            {
               jjmatchedKind = 39;
               jjmatchedPos = 1;
            }
            return -1;
         }
         if ((active0 & 0x200000000L) != 0L)
         {
            jjmatchedKind = 39;
            jjmatchedPos = 10;
            return 27;
         }
         if ((active0 & 0x200000000000L) != 0L)
         {
            if (jjmatchedPos < 8)
            {
               jjmatchedKind = 38;
               jjmatchedPos = 8;
            }
            return -1;
         }
         return -1;
      case 11:
         if ((active0 & 0x1d00000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
            {
               jjmatchedKind = 38;
               jjmatchedPos = 1;
            }
            return -1;
         }
         if ((active0 & 0x2000000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
            {
               jjmatchedKind = 39;
               jjmatchedPos = 1;
            }
            return -1;
         }
         // Bit 33 "INCONSISTENT" is complete at twelve characters. Its kind was already recorded.
         if ((active0 & 0x200000000L) != 0L)
            return 27;
         if ((active0 & 0x200000000000L) != 0L)
         {
            if (jjmatchedPos < 8)
            {
               jjmatchedKind = 38;
               jjmatchedPos = 8;
            }
            return -1;
         }
         return -1;
      case 12:
         if ((active0 & 0x1d00000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
            {
               jjmatchedKind = 38;
               jjmatchedPos = 1;
            }
            return -1;
         }
         if ((active0 & 0x2000000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
            {
               jjmatchedKind = 39;
               jjmatchedPos = 1;
            }
            return -1;
         }
         return -1;
      case 13:
         if ((active0 & 0x1d00000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
            {
               jjmatchedKind = 38;
               jjmatchedPos = 1;
            }
            return -1;
         }
         if ((active0 & 0x2000000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
            {
               jjmatchedKind = 39;
               jjmatchedPos = 1;
            }
            return -1;
         }
         return -1;
      case 14:
         if ((active0 & 0x1d00000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
            {
               jjmatchedKind = 38;
               jjmatchedPos = 1;
            }
            return -1;
         }
         if ((active0 & 0x2000000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
            {
               jjmatchedKind = 39;
               jjmatchedPos = 1;
            }
            return -1;
         }
         return -1;
      case 15:
         if ((active0 & 0x1d00000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
            {
               jjmatchedKind = 38;
               jjmatchedPos = 1;
            }
            return -1;
         }
         if ((active0 & 0x2000000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
            {
               jjmatchedKind = 39;
               jjmatchedPos = 1;
            }
            return -1;
         }
         return -1;
      case 16:
         // From this position the candidate set shrinks because "is bravely false." and "is
         // bravely true," have ended. The masks drop their bits step by step.
         if ((active0 & 0x1500000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
            {
               jjmatchedKind = 38;
               jjmatchedPos = 1;
            }
            return -1;
         }
         if ((active0 & 0x2000000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
            {
               jjmatchedKind = 39;
               jjmatchedPos = 1;
            }
            return -1;
         }
         return -1;
      case 17:
         if ((active0 & 0x500000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
            {
               jjmatchedKind = 38;
               jjmatchedPos = 1;
            }
            return -1;
         }
         if ((active0 & 0x2000000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
            {
               jjmatchedKind = 39;
               jjmatchedPos = 1;
            }
            return -1;
         }
         return -1;
      case 18:
         if ((active0 & 0x500000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
            {
               jjmatchedKind = 38;
               jjmatchedPos = 1;
            }
            return -1;
         }
         if ((active0 & 0x2000000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
            {
               jjmatchedKind = 39;
               jjmatchedPos = 1;
            }
            return -1;
         }
         return -1;
      case 19:
         if ((active0 & 0x100000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
            {
               jjmatchedKind = 38;
               jjmatchedPos = 1;
            }
            return -1;
         }
         if ((active0 & 0x2000000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
            {
               jjmatchedKind = 39;
               jjmatchedPos = 1;
            }
            return -1;
         }
         return -1;
      case 20:
         if ((active0 & 0x2000000000000L) != 0L)
         {
            if (jjmatchedPos <= 0)
            {
               jjmatchedKind = 39;
               jjmatchedPos = 1;
            }
            return -1;
         }
         return -1;
      default :
         return -1;
   }
}
/**
 * Resumes a failed literal scan in the NFA. pos is the index of the last character that fitted,
 * the start state comes from jjStopStringLiteralDfa_0, and curChar is treated as the character at
 * pos + 1. The active1 argument is not consulted.
 */
private final int jjStartNfa_0(int pos, long active0, long active1)
{
   return jjMoveNfa_0(jjStopStringLiteralDfa_0(pos, active0), pos + 1);
}
/**
 * Records a token of the given kind that ends at index pos. It returns the count of characters
 * read, pos + 1, which getNextToken compares with jjmatchedPos.
 */
private int jjStopAtPos(int pos, int kind)
{
   jjmatchedKind = kind;
   jjmatchedPos = pos;
   return pos + 1;
}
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
      case 33:
         return jjStartNfaWithStates_0(0, 8, 6);
      case 35:
         return jjStopAtPos(0, 64);
      case 37:
         return jjMoveStringLiteralDfa1_0(0x40L, 0x0L);
      case 40:
         return jjStopAtPos(0, 54);
      case 41:
         return jjStopAtPos(0, 56);
      case 42:
         jjmatchedKind = 63;
         return jjMoveStringLiteralDfa1_0(0x80L, 0x2L);
      case 43:
         jjmatchedKind = 62;
         return jjMoveStringLiteralDfa1_0(0x0L, 0x4L);
      case 44:
         return jjStopAtPos(0, 43);
      case 46:
         jjmatchedKind = 52;
         return jjMoveStringLiteralDfa1_0(0x0L, 0x8L);
      case 58:
         jjmatchedKind = 55;
         return jjMoveStringLiteralDfa1_0(0x1000L, 0x0L);
      case 59:
         return jjStopAtPos(0, 60);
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
         return jjMoveStringLiteralDfa1_0(0x40000000L, 0x0L);
      case 65:
         return jjMoveStringLiteralDfa1_0(0x100000000L, 0x0L);
      case 67:
         return jjMoveStringLiteralDfa1_0(0x20000002000000L, 0x0L);
      case 73:
         return jjMoveStringLiteralDfa1_0(0x200000000L, 0x0L);
      case 78:
         return jjMoveStringLiteralDfa1_0(0x2000000000000L, 0x0L);
      case 79:
         return jjMoveStringLiteralDfa1_0(0x80000000L, 0x0L);
      case 81:
         return jjMoveStringLiteralDfa1_0(0x4000004000000L, 0x0L);
      case 85:
         return jjMoveStringLiteralDfa1_0(0x1c00000L, 0x0L);
      case 91:
         return jjStopAtPos(0, 57);
      case 93:
         return jjStopAtPos(0, 58);
      case 101:
         return jjMoveStringLiteralDfa1_0(0x200000000000L, 0x0L);
      case 105:
         return jjMoveStringLiteralDfa1_0(0x1d00000000000L, 0x0L);
      case 114:
         return jjMoveStringLiteralDfa1_0(0x8000000000000L, 0x0L);
      case 116:
         return jjMoveStringLiteralDfa1_0(0x8000000L, 0x0L);
      case 123:
         return jjStopAtPos(0, 59);
      case 124:
         return jjStopAtPos(0, 10);
      case 125:
         return jjStopAtPos(0, 61);
      default :
         return jjMoveNfa_0(0, 0);
   }
}
/**
 * Reads the second character of a token whose first character can start one of the literals in
 * active0 or active1, where active1 bit n stands for kind 64 + n. At end of input it records any
 * shorter match through jjStopStringLiteralDfa_0 and reports one character read.
 */
private int jjMoveStringLiteralDfa1_0(long active0, long active1)
{
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(0, active0);
      return 1;
   }
   switch(curChar)
   {
      // A '%' after '*' completes "*%" (kind 7). This needs bit 7, which only a leading '*' sets.
      case 37:
         if ((active0 & 0x80L) != 0L)
            return jjStopAtPos(1, 7);
         break;
      // A '*' after '%' completes "%*" (kind 6). The NFA then goes on in state 37, where either
      // comment form may extend the token.
      case 42:
         if ((active0 & 0x40L) != 0L)
            return jjStartNfaWithStates_0(1, 6, 37);
         break;
      // A second '.' after '.' completes ".." (kind 67, active1 bit 3), replacing the kind 52 that
      // a single '.' had recorded.
      case 46:
         if ((active1 & 0x8L) != 0L)
            return jjStopAtPos(1, 67);
         break;
      // An '=' completes "<=" (16), ">=" (17), "*=" (65) or "+=" (66). The first character decides
      // which one, because it set exactly one of these bits.
      case 61:
         if ((active0 & 0x10000L) != 0L)
            return jjStopAtPos(1, 16);
         else if ((active0 & 0x20000L) != 0L)
            return jjStopAtPos(1, 17);
         else if ((active1 & 0x2L) != 0L)
            return jjStopAtPos(1, 65);
         else if ((active1 & 0x4L) != 0L)
            return jjStopAtPos(1, 66);
         break;
      // Each letter from here narrows the candidates. The mask passed on lists every literal with
      // this second character, and the next method keeps only those also in active0.
      case 78:
         return jjMoveStringLiteralDfa2_0(active0, 0x300000000L, active1, 0L);
      case 79:
         return jjMoveStringLiteralDfa2_0(active0, 0x20000002000000L, active1, 0L);
      case 80:
         return jjMoveStringLiteralDfa2_0(active0, 0x80000000L, active1, 0L);
      case 82:
         return jjMoveStringLiteralDfa2_0(active0, 0x1000000L, active1, 0L);
      case 84:
         return jjMoveStringLiteralDfa2_0(active0, 0x800000L, active1, 0L);
      case 95:
         return jjMoveStringLiteralDfa2_0(active0, 0x4400000L, active1, 0L);
      case 101:
         return jjMoveStringLiteralDfa2_0(active0, 0x8000000000000L, active1, 0L);
      case 111:
         return jjMoveStringLiteralDfa2_0(active0, 0x2000000000000L, active1, 0L);
      case 115:
         return jjMoveStringLiteralDfa2_0(active0, 0x1d00040000000L, active1, 0L);
      case 117:
         return jjMoveStringLiteralDfa2_0(active0, 0x4000000000000L, active1, 0L);
      case 118:
         return jjMoveStringLiteralDfa2_0(active0, 0x200000000000L, active1, 0L);
      case 121:
         return jjMoveStringLiteralDfa2_0(active0, 0x8000000L, active1, 0L);
      // A '~' after ':' completes ":~" (kind 12). A ':' followed by '-' instead reaches the NFA
      // through state 4.
      case 126:
         if ((active0 & 0x1000L) != 0L)
            return jjStopAtPos(1, 12);
         break;
      default :
         break;
   }
   // No literal continues with this character. The NFA resumes from the state for the first
   // character, with the current character at index 1.
   return jjStartNfa_0(0, active0, active1);
}
/**
 * Keeps only the candidates that fit both of the first two characters. If none remain, scanning
 * falls back to the NFA from position 0 using the previous set. At end of input position 1 is
 * reported and two characters count as read.
 */
private int jjMoveStringLiteralDfa2_0(long old0, long active0, long old1, long active1)
{
   if (((active0 &= old0) | (0L & old1)) == 0L)
      return jjStartNfa_0(0, old0, old1);
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(1, active0);
      return 2;
   }
   switch(curChar)
   {
      // A space as third character continues only the multi-word literals that start with "is " or
      // "No " (bits 44 and 46 to 49).
      case 32:
         return jjMoveStringLiteralDfa3_0(active0, 0x3d00000000000L);
      case 67:
         return jjMoveStringLiteralDfa3_0(active0, 0x204000000L);
      case 73:
         return jjMoveStringLiteralDfa3_0(active0, 0x400000L);
      case 78:
         return jjMoveStringLiteralDfa3_0(active0, 0x2000000L);
      case 83:
         return jjMoveStringLiteralDfa3_0(active0, 0x20000100000000L);
      case 84:
         return jjMoveStringLiteralDfa3_0(active0, 0x80000000L);
      case 95:
         return jjMoveStringLiteralDfa3_0(active0, 0x1800000L);
      case 99:
         return jjMoveStringLiteralDfa3_0(active0, 0x40000000L);
      case 101:
         return jjMoveStringLiteralDfa3_0(active0, 0x4000000000000L);
      case 105:
         return jjMoveStringLiteralDfa3_0(active0, 0x200000000000L);
      case 112:
         return jjMoveStringLiteralDfa3_0(active0, 0x8000008000000L);
      default :
         break;
   }
   // No literal has this third character, so the NFA decides from the two-character prefix.
   return jjStartNfa_0(1, active0, 0L);
}
/**
 * Repeats the previous step at the fourth character. Each later jjMoveStringLiteralDfaN_0 does the
 * same one position further, so the chain is as deep as the longest literal, the 22 characters of
 * "No stable model found.".
 */
private int jjMoveStringLiteralDfa3_0(long old0, long active0)
{
   if ((active0 &= old0) == 0L)
      return jjStartNfa_0(1, old0, 0L);
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(2, active0);
      return 3;
   }
   switch(curChar)
   {
      case 73:
         return jjMoveStringLiteralDfa4_0(active0, 0x81800000L);
      case 78:
         return jjMoveStringLiteralDfa4_0(active0, 0x400000L);
      case 79:
         return jjMoveStringLiteralDfa4_0(active0, 0x204000000L);
      case 83:
         return jjMoveStringLiteralDfa4_0(active0, 0x2000000L);
      case 84:
         return jjMoveStringLiteralDfa4_0(active0, 0x20000000000000L);
      case 87:
         return jjMoveStringLiteralDfa4_0(active0, 0x100000000L);
      case 98:
         return jjMoveStringLiteralDfa4_0(active0, 0x1800000000000L);
      case 99:
         return jjMoveStringLiteralDfa4_0(active0, 0x500000000000L);
      case 100:
         return jjMoveStringLiteralDfa4_0(active0, 0x200000000000L);
      // An 'e' completes "type" (kind 27). The NFA continues in state 25, so "types" grows into a
      // kind 38 identifier and wins as the longer match.
      case 101:
         if ((active0 & 0x8000000L) != 0L)
            return jjStartNfaWithStates_0(3, 27, 25);
         break;
      case 104:
         return jjMoveStringLiteralDfa4_0(active0, 0x40000000L);
      case 108:
         return jjMoveStringLiteralDfa4_0(active0, 0x8000000000000L);
      case 114:
         return jjMoveStringLiteralDfa4_0(active0, 0x4000000000000L);
      case 115:
         return jjMoveStringLiteralDfa4_0(active0, 0x2000000000000L);
      default :
         break;
   }
   // Falling back at position 2 makes any "is " phrase return "is" alone, or a lowercase or
   // uppercase identifier of three characters for other literals.
   return jjStartNfa_0(2, active0, 0L);
}
private int jjMoveStringLiteralDfa4_0(long old0, long active0)
{
   if ((active0 &= old0) == 0L)
      return jjStartNfa_0(2, old0, 0L);
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(3, active0);
      return 4;
   }
   switch(curChar)
   {
      // "COST " includes its trailing space (kind 53). "COST" followed by anything else falls back
      // at position 3 to a kind 39 identifier.
      case 32:
         if ((active0 & 0x20000000000000L) != 0L)
            return jjStopAtPos(4, 53);
         break;
      case 69:
         return jjMoveStringLiteralDfa5_0(active0, 0x100000000L);
      case 77:
         return jjMoveStringLiteralDfa5_0(active0, 0x80000000L);
      case 78:
         return jjMoveStringLiteralDfa5_0(active0, 0x205800000L);
      // "U_INT" (22) and "CONST" (25) are complete at five characters. Continuing in state 27 lets
      // "CONSTX" become a longer kind 39 identifier instead.
      case 84:
         if ((active0 & 0x400000L) != 0L)
            return jjStartNfaWithStates_0(4, 22, 27);
         else if ((active0 & 0x2000000L) != 0L)
            return jjStartNfaWithStates_0(4, 25, 27);
         break;
      case 97:
         return jjMoveStringLiteralDfa5_0(active0, 0x8500000000000L);
      case 101:
         return jjMoveStringLiteralDfa5_0(active0, 0x200040000000L);
      case 114:
         return jjMoveStringLiteralDfa5_0(active0, 0x1800000000000L);
      case 116:
         return jjMoveStringLiteralDfa5_0(active0, 0x2000000000000L);
      case 121:
         return jjMoveStringLiteralDfa5_0(active0, 0x4000000000000L);
      default :
         break;
   }
   return jjStartNfa_0(3, active0, 0L);
}
private int jjMoveStringLiteralDfa5_0(long old0, long active0)
{
   if ((active0 &= old0) == 0L)
      return jjStartNfa_0(3, old0, 0L);
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(4, active0);
      return 5;
   }
   switch(curChar)
   {
      // "Query " with its space is kind 50. Without the space, "Query" becomes an uppercase
      // identifier through the fallback.
      case 32:
         if ((active0 & 0x4000000000000L) != 0L)
            return jjStopAtPos(5, 50);
         break;
      // "ANSWER" (kind 32) is complete. State 27 lets letters, digits or '_' extend it into an
      // identifier.
      case 82:
         if ((active0 & 0x100000000L) != 0L)
            return jjStartNfaWithStates_0(5, 32, 27);
         break;
      case 83:
         return jjMoveStringLiteralDfa6_0(active0, 0x204000000L);
      // "UT_INT" (23) and "UR_INT" (24) are complete at six characters.
      case 84:
         if ((active0 & 0x800000L) != 0L)
            return jjStartNfaWithStates_0(5, 23, 27);
         else if ((active0 & 0x1000000L) != 0L)
            return jjStartNfaWithStates_0(5, 24, 27);
         break;
      case 85:
         return jjMoveStringLiteralDfa6_0(active0, 0x80000000L);
      case 97:
         return jjMoveStringLiteralDfa6_0(active0, 0x3800000000000L);
      case 99:
         return jjMoveStringLiteralDfa6_0(active0, 0x8000000000000L);
      case 109:
         return jjMoveStringLiteralDfa6_0(active0, 0x40000000L);
      case 110:
         return jjMoveStringLiteralDfa6_0(active0, 0x200000000000L);
      case 117:
         return jjMoveStringLiteralDfa6_0(active0, 0x500000000000L);
      default :
         break;
   }
   return jjStartNfa_0(4, active0, 0L);
}
private int jjMoveStringLiteralDfa6_0(long old0, long active0)
{
   if ((active0 &= old0) == 0L)
      return jjStartNfa_0(4, old0, 0L);
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(5, active0);
      return 6;
   }
   switch(curChar)
   {
      case 73:
         return jjMoveStringLiteralDfa7_0(active0, 0x200000000L);
      case 77:
         // "OPTIMUM" (kind 31) is complete.
         if ((active0 & 0x80000000L) != 0L)
            return jjStartNfaWithStates_0(6, 31, 27);
         break;
      case 84:
         // "Q_CONST" (kind 26) is complete.
         if ((active0 & 0x4000000L) != 0L)
            return jjStartNfaWithStates_0(6, 26, 27);
         break;
      case 97:
         return jjMoveStringLiteralDfa7_0(active0, 0x40000000L);
      case 98:
         return jjMoveStringLiteralDfa7_0(active0, 0x2000000000000L);
      case 99:
         return jjMoveStringLiteralDfa7_0(active0, 0x200000000000L);
      case 101:
         return jjMoveStringLiteralDfa7_0(active0, 0x8000000000000L);
      case 116:
         return jjMoveStringLiteralDfa7_0(active0, 0x500000000000L);
      case 118:
         return jjMoveStringLiteralDfa7_0(active0, 0x1800000000000L);
      default :
         break;
   }
   return jjStartNfa_0(5, active0, 0L);
}
private int jjMoveStringLiteralDfa7_0(long old0, long active0)
{
   if ((active0 &= old0) == 0L)
      return jjStartNfa_0(5, old0, 0L);
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(6, active0);
      return 7;
   }
   switch(curChar)
   {
      // "@schema " with its space is kind 30. The lone '@' was recorded as kind 20 at the start,
      // and no fallback state exists for this literal. So for "@scx", '@' is returned and
      // getNextToken pushes back the three characters after it.
      case 32:
         if ((active0 & 0x40000000L) != 0L)
            return jjStopAtPos(7, 30);
         break;
      case 83:
         return jjMoveStringLiteralDfa8_0(active0, 0x200000000L);
      case 101:
         return jjMoveStringLiteralDfa8_0(active0, 0x1a00000000000L);
      case 105:
         return jjMoveStringLiteralDfa8_0(active0, 0x500000000000L);
      case 108:
         return jjMoveStringLiteralDfa8_0(active0, 0x2000000000000L);
      case 115:
         return jjMoveStringLiteralDfa8_0(active0, 0x8000000000000L);
      default :
         break;
   }
   return jjStartNfa_0(6, active0, 0L);
}
private int jjMoveStringLiteralDfa8_0(long old0, long active0)
{
   if ((active0 &= old0) == 0L)
      return jjStartNfa_0(6, old0, 0L);
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(7, active0);
      return 8;
   }
   switch(curChar)
   {
      // "replaces " with its space is kind 51.
      case 32:
         if ((active0 & 0x8000000000000L) != 0L)
            return jjStopAtPos(8, 51);
         break;
      case 84:
         return jjMoveStringLiteralDfa9_0(active0, 0x200000000L);
      case 100:
         return jjMoveStringLiteralDfa9_0(active0, 0x200000000000L);
      case 101:
         return jjMoveStringLiteralDfa9_0(active0, 0x2000000000000L);
      case 108:
         return jjMoveStringLiteralDfa9_0(active0, 0x1800000000000L);
      case 111:
         return jjMoveStringLiteralDfa9_0(active0, 0x500000000000L);
      default :
         break;
   }
   return jjStartNfa_0(7, active0, 0L);
}
private int jjMoveStringLiteralDfa9_0(long old0, long active0)
{
   if ((active0 &= old0) == 0L)
      return jjStartNfa_0(7, old0, 0L);
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(8, active0);
      return 9;
   }
   switch(curChar)
   {
      case 32:
         // The space after "evidenced" or "No stable" keeps only "evidenced by" and "No stable
         // model found." alive.
         return jjMoveStringLiteralDfa10_0(active0, 0x2200000000000L);
      case 69:
         return jjMoveStringLiteralDfa10_0(active0, 0x200000000L);
      case 117:
         return jjMoveStringLiteralDfa10_0(active0, 0x500000000000L);
      case 121:
         return jjMoveStringLiteralDfa10_0(active0, 0x1800000000000L);
      default :
         break;
   }
   return jjStartNfa_0(8, active0, 0L);
}
private int jjMoveStringLiteralDfa10_0(long old0, long active0)
{
   if ((active0 &= old0) == 0L)
      return jjStartNfa_0(8, old0, 0L);
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(9, active0);
      return 10;
   }
   switch(curChar)
   {
      case 32:
         return jjMoveStringLiteralDfa11_0(active0, 0x1800000000000L);
      case 78:
         return jjMoveStringLiteralDfa11_0(active0, 0x200000000L);
      case 98:
         return jjMoveStringLiteralDfa11_0(active0, 0x200000000000L);
      case 109:
         return jjMoveStringLiteralDfa11_0(active0, 0x2000000000000L);
      case 115:
         return jjMoveStringLiteralDfa11_0(active0, 0x500000000000L);
      default :
         break;
   }
   return jjStartNfa_0(9, active0, 0L);
}
private int jjMoveStringLiteralDfa11_0(long old0, long active0)
{
   if ((active0 &= old0) == 0L)
      return jjStartNfa_0(9, old0, 0L);
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(10, active0);
      return 11;
   }
   switch(curChar)
   {
      case 84:
         // "INCONSISTENT" (kind 33) is complete at twelve characters and may still grow as an
         // identifier in state 27.
         if ((active0 & 0x200000000L) != 0L)
            return jjStartNfaWithStates_0(11, 33, 27);
         break;
      case 102:
         return jjMoveStringLiteralDfa12_0(active0, 0x1000000000000L);
      case 108:
         return jjMoveStringLiteralDfa12_0(active0, 0x500000000000L);
      case 111:
         return jjMoveStringLiteralDfa12_0(active0, 0x2000000000000L);
      case 116:
         return jjMoveStringLiteralDfa12_0(active0, 0x800000000000L);
      // "evidenced by" is complete (kind 45). Nothing continues it, so a letter after "by" is
      // lexed as a new token.
      case 121:
         if ((active0 & 0x200000000000L) != 0L)
            return jjStopAtPos(11, 45);
         break;
      default :
         break;
   }
   return jjStartNfa_0(10, active0, 0L);
}
private int jjMoveStringLiteralDfa12_0(long old0, long active0)
{
   if ((active0 &= old0) == 0L)
      return jjStartNfa_0(10, old0, 0L);
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(11, active0);
      return 12;
   }
   switch(curChar)
   {
      case 97:
         return jjMoveStringLiteralDfa13_0(active0, 0x1000000000000L);
      case 100:
         return jjMoveStringLiteralDfa13_0(active0, 0x2000000000000L);
      case 114:
         return jjMoveStringLiteralDfa13_0(active0, 0x800000000000L);
      case 121:
         return jjMoveStringLiteralDfa13_0(active0, 0x500000000000L);
      default :
         break;
   }
   return jjStartNfa_0(11, active0, 0L);
}
private int jjMoveStringLiteralDfa13_0(long old0, long active0)
{
   if ((active0 &= old0) == 0L)
      return jjStartNfa_0(11, old0, 0L);
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(12, active0);
      return 13;
   }
   switch(curChar)
   {
      case 32:
         return jjMoveStringLiteralDfa14_0(active0, 0x500000000000L);
      case 101:
         return jjMoveStringLiteralDfa14_0(active0, 0x2000000000000L);
      case 108:
         return jjMoveStringLiteralDfa14_0(active0, 0x1000000000000L);
      case 117:
         return jjMoveStringLiteralDfa14_0(active0, 0x800000000000L);
      default :
         break;
   }
   return jjStartNfa_0(12, active0, 0L);
}
private int jjMoveStringLiteralDfa14_0(long old0, long active0)
{
   if ((active0 &= old0) == 0L)
      return jjStartNfa_0(12, old0, 0L);
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(13, active0);
      return 14;
   }
   switch(curChar)
   {
      case 101:
         return jjMoveStringLiteralDfa15_0(active0, 0x800000000000L);
      case 102:
         return jjMoveStringLiteralDfa15_0(active0, 0x100000000000L);
      case 108:
         return jjMoveStringLiteralDfa15_0(active0, 0x2000000000000L);
      case 115:
         return jjMoveStringLiteralDfa15_0(active0, 0x1000000000000L);
      case 116:
         return jjMoveStringLiteralDfa15_0(active0, 0x400000000000L);
      default :
         break;
   }
   return jjStartNfa_0(13, active0, 0L);
}
private int jjMoveStringLiteralDfa15_0(long old0, long active0)
{
   if ((active0 &= old0) == 0L)
      return jjStartNfa_0(13, old0, 0L);
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(14, active0);
      return 15;
   }
   switch(curChar)
   {
      case 32:
         return jjMoveStringLiteralDfa16_0(active0, 0x2000000000000L);
      // "is bravely true," ends with its comma (kind 47).
      case 44:
         if ((active0 & 0x800000000000L) != 0L)
            return jjStopAtPos(15, 47);
         break;
      case 97:
         return jjMoveStringLiteralDfa16_0(active0, 0x100000000000L);
      case 101:
         return jjMoveStringLiteralDfa16_0(active0, 0x1000000000000L);
      case 114:
         return jjMoveStringLiteralDfa16_0(active0, 0x400000000000L);
      default :
         break;
   }
   return jjStartNfa_0(14, active0, 0L);
}
private int jjMoveStringLiteralDfa16_0(long old0, long active0)
{
   if ((active0 &= old0) == 0L)
      return jjStartNfa_0(14, old0, 0L);
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(15, active0);
      return 16;
   }
   switch(curChar)
   {
      // "is bravely false." ends with its period (kind 48).
      case 46:
         if ((active0 & 0x1000000000000L) != 0L)
            return jjStopAtPos(16, 48);
         break;
      case 102:
         return jjMoveStringLiteralDfa17_0(active0, 0x2000000000000L);
      case 108:
         return jjMoveStringLiteralDfa17_0(active0, 0x100000000000L);
      case 117:
         return jjMoveStringLiteralDfa17_0(active0, 0x400000000000L);
      default :
         break;
   }
   return jjStartNfa_0(15, active0, 0L);
}
private int jjMoveStringLiteralDfa17_0(long old0, long active0)
{
   if ((active0 &= old0) == 0L)
      return jjStartNfa_0(15, old0, 0L);
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(16, active0);
      return 17;
   }
   switch(curChar)
   {
      case 101:
         return jjMoveStringLiteralDfa18_0(active0, 0x400000000000L);
      case 111:
         return jjMoveStringLiteralDfa18_0(active0, 0x2000000000000L);
      case 115:
         return jjMoveStringLiteralDfa18_0(active0, 0x100000000000L);
      default :
         break;
   }
   return jjStartNfa_0(16, active0, 0L);
}
private int jjMoveStringLiteralDfa18_0(long old0, long active0)
{
   if ((active0 &= old0) == 0L)
      return jjStartNfa_0(16, old0, 0L);
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(17, active0);
      return 18;
   }
   switch(curChar)
   {
      // "is cautiously true." ends with its period (kind 46).
      case 46:
         if ((active0 & 0x400000000000L) != 0L)
            return jjStopAtPos(18, 46);
         break;
      case 101:
         return jjMoveStringLiteralDfa19_0(active0, 0x100000000000L);
      case 117:
         return jjMoveStringLiteralDfa19_0(active0, 0x2000000000000L);
      default :
         break;
   }
   return jjStartNfa_0(17, active0, 0L);
}
private int jjMoveStringLiteralDfa19_0(long old0, long active0)
{
   if ((active0 &= old0) == 0L)
      return jjStartNfa_0(17, old0, 0L);
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(18, active0);
      return 19;
   }
   switch(curChar)
   {
      // "is cautiously false," ends with its comma (kind 44).
      case 44:
         if ((active0 & 0x100000000000L) != 0L)
            return jjStopAtPos(19, 44);
         break;
      case 110:
         return jjMoveStringLiteralDfa20_0(active0, 0x2000000000000L);
      default :
         break;
   }
   return jjStartNfa_0(18, active0, 0L);
}
private int jjMoveStringLiteralDfa20_0(long old0, long active0)
{
   if ((active0 &= old0) == 0L)
      return jjStartNfa_0(18, old0, 0L);
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(19, active0);
      return 20;
   }
   switch(curChar)
   {
      case 100:
         return jjMoveStringLiteralDfa21_0(active0, 0x2000000000000L);
      default :
         break;
   }
   return jjStartNfa_0(19, active0, 0L);
}
private int jjMoveStringLiteralDfa21_0(long old0, long active0)
{
   if ((active0 &= old0) == 0L)
      return jjStartNfa_0(19, old0, 0L);
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(20, active0);
      return 21;
   }
   switch(curChar)
   {
      // "No stable model found." (kind 49) is the longest literal, so this last step accepts only
      // its final '.'.
      case 46:
         if ((active0 & 0x2000000000000L) != 0L)
            return jjStopAtPos(21, 49);
         break;
      default :
         break;
   }
   return jjStartNfa_0(20, active0, 0L);
}
/**
 * Records a completed literal of the given kind that ends at pos, then keeps scanning in the given
 * NFA state so that a longer token may replace it. At end of input the literal stands and pos + 1
 * characters count as read.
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
 * jjCanMove_0 reads these words for characters whose high byte is not zero. Bit n of the array
 * stands for high byte n.
 */
private static long[] jjbitVec0 = {
   0xfffffffffffffffeL, 0xffffffffffffffffL, 0xffffffffffffffffL, 0xffffffffffffffffL
};
/**
 * jjCanMove_0 reads these words for characters 0 to 255. Only words 2 and 3, which cover 128 to
 * 255, are set.
 */
private static long[] jjbitVec2 = {
   0x0L, 0x0L, 0xffffffffffffffffL, 0xffffffffffffffffL
};
/**
 * Runs the NFA from startState, with curChar already read as the character at index curPos. Each
 * round moves every current state on curChar, collects the next states in the other half of
 * jjstateSet, and keeps the lowest kind reached. Any round that reaches a kind records it at
 * curPos, so the longest match wins and equal lengths go to the lower kind number. It returns the
 * count of characters read and stops when a round adds no state or input ends.
 */
private int jjMoveNfa_0(int startState, int curPos)
{
   int startsAt = 0;
   // Current states are read downward from i to startsAt, while next states are written from
   // jjnewStateCnt upward. The two 36-entry halves swap after each round.
   jjnewStateCnt = 36;
   int i = 1;
   // A startState of -1 matches no case in the switches, so such a run reads one character, adds
   // nothing and ends.
   jjstateSet[0] = startState;
   // The largest int means nothing matched this round. Any real kind is smaller, so the
   // comparisons below keep the lowest one.
   int kind = 0x7fffffff;
   for (;;)
   {
      // jjrounds stores the round in which each state was last added. Resetting before jjround
      // reaches the largest int keeps an old mark from equalling a new round.
      if (++jjround == 0x7fffffff)
         ReInitRounds();
      // Characters below 64 are tested as bit curChar of a 64-bit mask. For example,
      // 0x3ff000000000000L sets bits 48 to 57, the digits '0' to '9'.
      if (curChar < 64)
      {
         long l = 1L << curChar;
         do
         {
            switch(jjstateSet[--i])
            {
               case 0:
                  // From the start state, characters in this mask are one-character kind 42
                  // tokens. A digit starts a number (kind 37) continued in state 23, and '<' adds
                  // states 4 and 35 through jjnextStates so that "<-" and "<>" can follow.
                  if ((0xd5ffffffffL & l) != 0L)
                  {
                     if (kind > 42)
                        kind = 42;
                  }
                  else if ((0x3ff000000000000L & l) != 0L)
                  {
                     if (kind > 37)
                        kind = 37;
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
                  else if (curChar == 45 && kind > 5)
                     kind = 5;
                  // This is a second test on the same character, independent of the chain above.
                  // '"' opens a string in states 29 and 30, '%' enters state 15, and '=' alone is
                  // kind 9, while state 2 added above lets "==" also be kind 9.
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
                  if (curChar == 61)
                  {
                     if (kind > 9)
                        kind = 9;
                  }
                  break;
               case 3:
                  if (curChar == 61)
                     jjstateSet[jjnewStateCnt++] = 2;
                  break;
               // A '-' reached after ':' or '<' gives kind 11.
               case 4:
                  if (curChar == 45)
                  {
                     if (kind > 11)
                        kind = 11;
                  }
                  break;
               case 5:
                  if (curChar == 58)
                     jjCheckNAdd(4);
                  break;
               // An '=' reached after '!' gives kind 15.
               case 6:
                  if (curChar == 61)
                  {
                     if (kind > 15)
                        kind = 15;
                  }
                  break;
               case 7:
                  if (curChar == 33)
                     jjstateSet[jjnewStateCnt++] = 6;
                  break;
               // State 11 yields kind 21 on '/', the same kind as the "div" path.
               case 11:
                  if (curChar == 47)
                  {
                     if (kind > 21)
                        kind = 21;
                  }
                  break;
               // State 15 follows a '%'. Any character except '\n' (the mask clears bit 10)
               // continues the line text as kind 29, and '\n' itself is taken in and closes it. A
               // '*' additionally opens the block scan in states 16 and 18.
               case 15:
                  if ((0xfffffffffffffbffL & l) != 0L)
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
               // State 16 loops on every character except '%' (bit 37 is clear). State 18 watches
               // for '*', and state 17 then turns a '%' into kind 28, so "%* ... *%" is one token.
               case 16:
                  if ((0xffffffdfffffffffL & l) != 0L)
                     jjCheckNAddTwoStates(16, 18);
                  break;
               case 17:
                  if (curChar == 37)
                  {
                     if (kind > 28)
                        kind = 28;
                  }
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
                  if (curChar == 37)
                  {
                     if (kind > 29)
                        kind = 29;
                     jjCheckNAddTwoStates(21, 22);
                  }
                  break;
               // States 21 and 22 carry the line text: 21 loops on anything but '\n', and 22 takes
               // the '\n' as the last character.
               case 21:
                  if ((0xfffffffffffffbffL & l) != 0L)
                  {
                     if (kind > 29)
                        kind = 29;
                     jjCheckNAddTwoStates(21, 22);
                  }
                  break;
               case 22:
                  if (curChar == 10)
                  {
                     if (kind > 29)
                        kind = 29;
                  }
                  break;
               // State 23 extends a number by one digit per character. Each digit moves the
               // recorded end forward.
               case 23:
                  if ((0x3ff000000000000L & l) == 0L)
                     break;
                  if (kind > 37)
                     kind = 37;
                  jjCheckNAdd(23);
                  break;
               // States 25 and 27 keep their identifier kind (38 or 39) on digits. Letters and '_'
               // are handled in the 64 to 127 branch.
               case 25:
                  if ((0x3ff000000000000L & l) == 0L)
                     break;
                  if (kind > 38)
                     kind = 38;
                  jjstateSet[jjnewStateCnt++] = 25;
                  break;
               case 27:
                  if ((0x3ff000000000000L & l) == 0L)
                     break;
                  if (kind > 39)
                     kind = 39;
                  jjstateSet[jjnewStateCnt++] = 27;
                  break;
               case 28:
                  if (curChar == 34)
                     jjCheckNAddTwoStates(29, 30);
                  break;
               // State 29 stays inside the string on any character but '"' (bit 34 is clear).
               // State 30 gives kind 41 on the closing '"', so the token includes both quotes.
               case 29:
                  if ((0xfffffffbffffffffL & l) != 0L)
                     jjCheckNAddTwoStates(29, 30);
                  break;
               case 30:
                  if (curChar == 34 && kind > 41)
                     kind = 41;
                  break;
               case 31:
                  if ((0xd5ffffffffL & l) != 0L && kind > 42)
                     kind = 42;
                  break;
               // State 33 follows a '_'. A digit then gives kind 40, a single-character extension.
               case 33:
                  if ((0x3ff000000000000L & l) != 0L && kind > 40)
                     kind = 40;
                  break;
               case 34:
                  if (curChar == 60)
                     jjCheckNAddStates(0, 3);
                  break;
               case 35:
                  if (curChar == 62 && kind > 15)
                     kind = 15;
                  break;
               // State 36 follows a '<' handed over from the literal scan. '>' gives kind 15 and
               // '-' gives kind 11.
               case 36:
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
               // State 37 follows "%*" and runs both forms at once: the line text of states 21 and
               // 22, and the block scan of states 16, 17 and 18.
               case 37:
                  if ((0xfffffffffffffbffL & l) != 0L)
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
                  if ((0xffffffdfffffffffL & l) != 0L)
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
         // For 64 to 127 the bit is curChar & 077, that is curChar - 64. So 0x7fffffeL sets bits 1
         // to 26, 'A' to 'Z', and 0x7fffffe00000000L sets bits 33 to 58, 'a' to 'z'.
         long l = 1L << (curChar & 077);
         do
         {
            switch(jjstateSet[--i])
            {
               case 0:
                  // An uppercase first letter gives kind 39 in state 27 and a lowercase one gives
                  // kind 38 in state 25. '_' gives kind 39 plus state 33, and '~' is kind 5.
                  if ((0x7fffffeL & l) != 0L)
                  {
                     if (kind > 39)
                        kind = 39;
                     jjCheckNAdd(27);
                  }
                  else if ((0x7fffffe00000000L & l) != 0L)
                  {
                     if (kind > 38)
                        kind = 38;
                     jjCheckNAdd(25);
                  }
                  else if ((0x8000000150000000L & l) != 0L)
                  {
                     if (kind > 42)
                        kind = 42;
                  }
                  else if (curChar == 95)
                  {
                     if (kind > 39)
                        kind = 39;
                     jjstateSet[jjnewStateCnt++] = 33;
                  }
                  else if (curChar == 126)
                  {
                     if (kind > 5)
                        kind = 5;
                  }
                  // 'd' and 'n' also start the "div" path (states 13 then 12, kind 21) and the
                  // state 8 and 9 path (kind 18). These run beside the identifier, so "div" is
                  // kind 21, but "divs" is longer and becomes a kind 38 identifier.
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
                  // State 9 follows "no". One more character from this two-bit mask gives kind 18,
                  // unless the identifier path grows longer.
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
                  if ((0xffffffffbfffffffL & l) != 0L)
                  {
                     if (kind > 29)
                        kind = 29;
                     jjCheckNAddTwoStates(21, 22);
                  }
                  else if (curChar == 94 && kind > 29)
                     kind = 29;
                  break;
               case 16:
                  jjCheckNAddTwoStates(16, 18);
                  break;
               case 21:
                  if ((0xffffffffbfffffffL & l) != 0L)
                  {
                     if (kind > 29)
                        kind = 29;
                     jjCheckNAddTwoStates(21, 22);
                  }
                  break;
               case 22:
                  if (curChar == 94 && kind > 29)
                     kind = 29;
                  break;
               case 24:
                  if ((0x7fffffe00000000L & l) == 0L)
                     break;
                  if (kind > 38)
                     kind = 38;
                  jjCheckNAdd(25);
                  break;
               // Bit 31 of this mask is '_', and the other bits are the two letter ranges.
               // Letters, '_' and digits (from the low branch) all extend an identifier.
               case 25:
                  if ((0x7fffffe87fffffeL & l) == 0L)
                     break;
                  if (kind > 38)
                     kind = 38;
                  jjCheckNAdd(25);
                  break;
               case 26:
                  if ((0x7fffffeL & l) == 0L)
                     break;
                  if (kind > 39)
                     kind = 39;
                  jjCheckNAdd(27);
                  break;
               case 27:
                  if ((0x7fffffe87fffffeL & l) == 0L)
                     break;
                  if (kind > 39)
                     kind = 39;
                  jjCheckNAdd(27);
                  break;
               // jjAddStates re-adds states 29 and 30 without the per-round check, so every
               // character in this range stays inside the string.
               case 29:
                  jjAddStates(4, 5);
                  break;
               case 31:
                  if ((0x8000000150000000L & l) != 0L && kind > 42)
                     kind = 42;
                  break;
               case 32:
                  if (curChar == 95)
                  {
                     if (kind > 39)
                        kind = 39;
                     jjstateSet[jjnewStateCnt++] = 33;
                  }
                  break;
               case 37:
                  jjCheckNAddTwoStates(16, 18);
                  if ((0xffffffffbfffffffL & l) != 0L)
                  {
                     if (kind > 29)
                        kind = 29;
                     jjCheckNAddTwoStates(21, 22);
                  }
                  else if (curChar == 94 && kind > 29)
                     kind = 29;
                  break;
               default : break;
            }
         } while(i != startsAt);
      }
      else
      {
         // Above 127 the character is split into its high byte and low byte, each with a word
         // index and a bit, for jjCanMove_0.
         int hiByte = (int)(curChar >> 8);
         int i1 = hiByte >> 6;
         long l1 = 1L << (hiByte & 077);
         int i2 = (curChar & 0xff) >> 6;
         long l2 = 1L << (curChar & 077);
         do
         {
            switch(jjstateSet[--i])
            {
               // jjCanMove_0 holds for every character above 127. So from the start state such a
               // character is a one-character kind 42 token, and inside strings and comments it
               // simply continues them.
               case 0:
                  if (jjCanMove_0(hiByte, i1, i2, l1, l2) && kind > 42)
                     kind = 42;
                  break;
               case 15:
               case 21:
                  if (jjCanMove_0(hiByte, i1, i2, l1, l2))
                  {
                     if (kind > 29)
                        kind = 29;
                     jjCheckNAddTwoStates(21, 22);
                  }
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
      // Saves this round's lowest kind as the best match ending at curPos. Later rounds overwrite
      // it only if they reach a kind, which gives the longest match.
      if (kind != 0x7fffffff)
      {
         jjmatchedKind = kind;
         jjmatchedPos = curPos;
         kind = 0x7fffffff;
      }
      ++curPos;
      // Swaps the halves and ends when no state was added. For example, with one start state and
      // two new ones, i becomes 38, jjnewStateCnt becomes 0 and startsAt becomes 36, so the next
      // round reads indexes 37 and 36.
      if ((i = jjnewStateCnt) == (startsAt = 36 - (jjnewStateCnt = startsAt)))
         return curPos;
      // End of input stops the scan with the count read so far. The recorded match stands.
      try { curChar = input_stream.readChar(); }
      catch(java.io.IOException e) { return curPos; }
   }
}
/**
 * Entries 0 to 3 give states 4, 4, 35, 35, which are added after '<'. Entries 4 and 5 give states
 * 29 and 30, which jjAddStates uses inside strings.
 */
private static int[] jjnextStates = {
   4, 4, 35, 35, 29, 30, 
};
/**
 * Decides whether a character above 127 belongs to the class the NFA tests. High byte 0 uses
 * jjbitVec2 with the low-byte index i2, and every other high byte uses jjbitVec0 with i1. Bit 0 of
 * jjbitVec0 word 0 is clear, but it belongs to high byte 0, which the first branch handles, so
 * every char above 127 passes.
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

/** Token literal values. */
public static final String[] jjstrLiteralImages = {
"", null, null, null, null, null, "%*", "*%", "!", null, "|", null, ":~", "<", ">", null, "<=", ">=", null, "?", "@", null, 
"U_INT", "UT_INT", "UR_INT", "CONST", "Q_CONST", "type", null, null, "@schema ", "OPTIMUM", "ANSWER", "INCONSISTENT", null, 
null, null, null, null, null, null, null, null, ",", "is cautiously false,", "evidenced by", "is cautiously true.", 
"is bravely true,", "is bravely false.", "No stable model found.", "Query ", "replaces ", ".", "COST ", "(", ":", ")", "[", 
"]", "{", ";", "}", "+", "*", "#", "*=", "+=", "..", };

/** Lexer state names. */
public static final String[] lexStateNames = {
   "DEFAULT",
};

/**
 * Bit n, found at index n >> 6 and bit n & 63, is set when kind n is returned to the caller. Kinds
 * 1 to 4, given to ' ', '\r', '\t' and '\n' in getNextToken, are clear, so getNextToken drops them
 * and keeps reading.
 */
private static long[] jjtoToken = {
   0xffffffe3ffffffe1L, 0xfL, 
};
private static long[] jjtoSkip;
static {
   long[] skipBits = {0x1eL, 0x0L};
}
/**
 * getNextToken reads this stream and backs it up. It must be set before the first call.
 */
protected JavaCharStream input_stream;

/**
 * Holds, for each of the 36 NFA states, the round in which it was last added. jjCheckNAdd compares
 * this with jjround to avoid duplicates.
 */
private final int[] jjrounds = new int[36];
/**
 * Two halves of 36 entries each, one for the current states and one for the states being built.
 * jjMoveNfa_0 swaps them each round.
 */
private final int[] jjstateSet = new int[2 * 36];
/**
 * The character under examination. The DFA and NFA methods share it, and each readChar replaces
 * it.
 */
protected char curChar;

/** Constructor. */
public CompOutputParserTokenManager(JavaCharStream stream){

  // jjrounds starts at 0 and jjround at 0. The first increment in jjMoveNfa_0 makes jjround 1, so
  // no state looks already added.
  input_stream = stream;
}

/** Constructor. */
public CompOutputParserTokenManager (JavaCharStream stream, int lexState){
  this(stream);
  // Only lexical state 0 exists, so any other value makes SwitchTo throw.
  SwitchTo(lexState);
}

/** Reinitialise parser. */
public void ReInit(JavaCharStream stream)
{


  // Clears the match position and the next-state count before reusing the manager on a new stream.
  // The NFA round marks are reset too.
  jjmatchedPos =
  jjnewStateCnt =
  0;
  curLexState = defaultLexState;
  input_stream = stream;
  ReInitRounds();
}

/**
 * Puts every state mark one below the new jjround. jjCheckNAdd then treats all 36 states as not
 * yet added in the next round.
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
  // Lexical states run from 0 to 0. Anything else raises INVALID_LEXICAL_STATE and leaves
  // curLexState unchanged.
  if (lexState >= 1 || lexState < 0)
    throw new TokenMgrError("Error: Ignoring invalid lexical state : " + lexState + ". State unchanged.", TokenMgrError.INVALID_LEXICAL_STATE);
  else
    curLexState = lexState;
}

/**
 * Builds the token for jjmatchedKind after getNextToken has backed the stream up to the end of the
 * match. Its position comes from the stream's begin and end line and column.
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
   // Fixed literals take their stored text. Kinds with a null image, such as identifiers, numbers,
   // strings and comment text, take the characters actually read. Kind 0 at end of input gets the
   // empty string at index 0.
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
 * Used only by SwitchTo, ReInit and error reporting. Its value stays 0.
 */
private int curLexState = 0;
private int defaultLexState = 0;
private int jjnewStateCnt;
private int jjround;
/**
 * Index of the last character of the best match so far, counted from the token start.
 */
private int jjmatchedPos;
/**
 * Kind of the best match so far. 0x7fffffff means no match yet.
 */
private int jjmatchedKind;

/** Get the next Token. */
public Token getNextToken() 
{
  // Loops until it returns a token kind or throws, so skipped kinds cost an extra pass instead of
  // a return.
  Token matchedToken;
  int curPos = 0;

  EOFLoop :
  for (;;)
  {
   try
   {
      // BeginToken marks the start of a new token. End of input here returns kind 0 with an empty
      // image instead of an error.
      curChar = input_stream.BeginToken();
   }
   catch(java.io.IOException e)
   {
      jjmatchedKind = 0;
      matchedToken = jjFillToken();

      return matchedToken;
   }
   // Resets the match record before the first character is dispatched, so a stale kind from the
   // previous token cannot be reused.
   jjmatchedKind = 0x7fffffff;
   jjmatchedPos = 0;

      // The first character picks the path. A character tied to one token stops at once, a
      // possible literal prefix enters the DFA chain with any shorter kind set first, and anything
      // else runs the NFA from state 0.
      switch (curChar) 
      { 
case '\t': 
  curPos = jjStopAtPos(0, 3); 
  break;
case '\n': 
  curPos = jjStopAtPos(0, 4); 
  break;
case '\r': 
  curPos = jjStopAtPos(0, 2); 
  break;
case ' ': 
  curPos = jjStopAtPos(0, 1); 
  break;
case 33: 
  curPos = jjStartNfaWithStates_0(0, 8, 6); 
  break;
case 35: 
  curPos = jjStopAtPos(0, 64); 
  break;
case 37: 
  curPos = jjMoveStringLiteralDfa1_0(0x40L, 0x0L); 
  break;
case 40: 
  curPos = jjStopAtPos(0, 54); 
  break;
case 41: 
  curPos = jjStopAtPos(0, 56); 
  break;
case 42: 
  jjmatchedKind = 63;
  curPos = jjMoveStringLiteralDfa1_0(0x80L, 0x2L); 
  break;
case 43: 
  jjmatchedKind = 62;
  curPos = jjMoveStringLiteralDfa1_0(0x0L, 0x4L); 
  break;
case 44: 
  curPos = jjStopAtPos(0, 43); 
  break;
case 46: 
  jjmatchedKind = 52;
  curPos = jjMoveStringLiteralDfa1_0(0x0L, 0x8L); 
  break;
case 58: 
  jjmatchedKind = 55;
  curPos = jjMoveStringLiteralDfa1_0(0x1000L, 0x0L); 
  break;
case 59: 
  curPos = jjStopAtPos(0, 60); 
  break;
case 60: 
  jjmatchedKind = 13;
  curPos = jjMoveStringLiteralDfa1_0(0x10000L, 0x0L); 
  break;
case 62: 
  jjmatchedKind = 14;
  curPos = jjMoveStringLiteralDfa1_0(0x20000L, 0x0L); 
  break;
case 63: 
  curPos = jjStopAtPos(0, 19); 
  break;
case 64: 
  jjmatchedKind = 20;
  curPos = jjMoveStringLiteralDfa1_0(0x40000000L, 0x0L); 
  break;
case 65: 
  curPos = jjMoveStringLiteralDfa1_0(0x100000000L, 0x0L); 
  break;
case 67: 
  curPos = jjMoveStringLiteralDfa1_0(0x20000002000000L, 0x0L); 
  break;
case 73: 
  curPos = jjMoveStringLiteralDfa1_0(0x200000000L, 0x0L); 
  break;
case 78: 
  curPos = jjMoveStringLiteralDfa1_0(0x2000000000000L, 0x0L); 
  break;
case 79: 
  curPos = jjMoveStringLiteralDfa1_0(0x80000000L, 0x0L); 
  break;
case 81: 
  curPos = jjMoveStringLiteralDfa1_0(0x4000004000000L, 0x0L); 
  break;
case 85: 
  curPos = jjMoveStringLiteralDfa1_0(0x1c00000L, 0x0L); 
  break;
case 91: 
  curPos = jjStopAtPos(0, 57); 
  break;
case 93: 
  curPos = jjStopAtPos(0, 58); 
  break;
case 101: 
  curPos = jjMoveStringLiteralDfa1_0(0x200000000000L, 0x0L); 
  break;
case 105: 
  curPos = jjMoveStringLiteralDfa1_0(0x1d00000000000L, 0x0L); 
  break;
case 114: 
  curPos = jjMoveStringLiteralDfa1_0(0x8000000000000L, 0x0L); 
  break;
case 116: 
  curPos = jjMoveStringLiteralDfa1_0(0x8000000L, 0x0L); 
  break;
case 123: 
  curPos = jjStopAtPos(0, 59); 
  break;
case 124: 
  curPos = jjStopAtPos(0, 10); 
  break;
case 125: 
  curPos = jjStopAtPos(0, 61); 
  break;
default : 
  curPos = jjMoveNfa_0(0, 0);
  break;
      }
   // A match was found. curPos characters were read and the match ends at index jjmatchedPos, so
   // the extra ones are pushed back. For "<x", curPos is 2 and jjmatchedPos is 0, so 'x' is pushed
   // back and "<" is returned.
   if (jjmatchedKind != 0x7fffffff)
   {
      if (jjmatchedPos + 1 < curPos)
         input_stream.backup(curPos - jjmatchedPos - 1);
      // Kinds whose jjtoToken bit is clear, namely the four whitespace kinds, restart the loop at
      // the next character. They do not return.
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
      // Nothing matched. The error reports where reading stopped and the text before the failing
      // character.
      int error_line = input_stream.getEndLine();
      int error_column = input_stream.getEndColumn();
      String error_after = null;
      boolean EOFSeen = false;
      // Reads one character ahead and backs up, only to learn whether input has ended.
      try { input_stream.readChar(); input_stream.backup(1); }
      catch (java.io.IOException e1) {
         EOFSeen = true;
         // When the failure comes at the token's first character (curPos at most 1), the text
         // before it is empty.
         error_after = curPos <= 1 ? "" : input_stream.GetImage();
         // At end of input the column points after the failing character, and a newline moves the
         // report to the start of the next line.
         if (curChar == '\n' || curChar == '\r') {
            error_line++;
            error_column = 0;
         }
         else
            error_column++;
      }
      // Steps back over curChar so that error_after holds only the text read before it.
      if (!EOFSeen) {
         input_stream.backup(1);
         error_after = curPos <= 1 ? "" : input_stream.GetImage();
      }
      throw new TokenMgrError(EOFSeen, curLexState, error_line, error_column, error_after, curChar, TokenMgrError.LEXICAL_ERROR);
  }
}

/**
 * Adds a state to the next-state list once per round. States whose mark already equals jjround are
 * skipped.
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
 * Copies jjnextStates[start..end] into the next-state list without the per-round check, so a state
 * can appear twice.
 */
private void jjAddStates(int start, int end)
{
   do {
      jjstateSet[jjnewStateCnt++] = jjnextStates[start];
   } while (start++ != end);
}
/**
 * Adds two states with the per-round check. Each is skipped if it is already present.
 */
private void jjCheckNAddTwoStates(int state1, int state2)
{
   jjCheckNAdd(state1);
   jjCheckNAdd(state2);
}

/**
 * Same as jjAddStates, but each state passes the per-round check. For '<' it adds states 4 and 35
 * once, although entries 0 to 3 list each of them twice.
 */
private void jjCheckNAddStates(int start, int end)
{
   do {
      jjCheckNAdd(jjnextStates[start]);
   } while (start++ != end);
}

}
