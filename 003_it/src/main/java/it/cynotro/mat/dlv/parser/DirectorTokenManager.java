/*
 * Turns characters read from a JavaCharStream into Token objects, one per getNextToken call,
 * keeping the longest match it finds. Each call first runs a chain of literal-matching steps
 * (jjMoveStringLiteralDfa0_0 through jjMoveStringLiteralDfa33_0). Each step narrows a bitset of
 * the fixed strings still possible, one character at a time. When no literal can continue,
 * jjStopStringLiteralDfa_0 picks a state and jjMoveNfa_0 goes on with variable-length tokens such
 * as words and quoted text. Both stages record the best match in the shared fields jjmatchedKind
 * and jjmatchedPos, and getNextToken then backs the stream up to that match and either builds a
 * Token through jjFillToken or drops kinds that lack a jjtoToken bit. ReInit and ReInitRounds
 * reset the shared NFA bookkeeping so one instance can be reused.
 */
package it.cynotro.mat.dlv.parser;

import java.io.PrintStream;

public class DirectorTokenManager implements DirectorConstants
{
  /**
   * Stream for debug output, System.out until setDebugStream replaces it; the field is public, so
   * callers may also assign it directly.
   */
  public  PrintStream debugStream = System.out;
  /**
   * Replaces the debug stream; the argument is stored as given.
   */
  public  void setDebugStream(PrintStream ds) { debugStream = ds; }
/**
 * Called when the literal chain stops after characters 0..pos fitted some literals. active0 holds
 * one bit per literal kind 0 to 63 still possible, bit k for kind k. Returns the NFA state from
 * which jjMoveNfa_0 should continue, or -1 for none. It may first record in
 * jjmatchedKind/jjmatchedPos the word-like prefix already read, so a half-typed keyword still
 * comes out as kind 35 or 36. Only active0 is tested; active1 is passed in but not read here.
 */
private final int jjStopStringLiteralDfa_0(int pos, long active0, long active1)
{
   // Each case is one prefix length. Inside a case the masks are checked in order and the first
   // hit decides, so that order sets priority when several literal groups are live together.
   switch (pos)
   {
      case 0:
         // Bit 9 is the one-letter literal "v": continue at state 21 without touching the recorded
         // kind.
         if ((active0 & 0x200L) != 0L)
            return 21;
         // 0x2720008000000 covers bits 27, 41, 44, 45, 46 and 49 ("type", the four "is ..."
         // phrases and "replaces "). Their first character alone is recorded as kind 35 at
         // position 0, and the NFA continues at state 21 so the word can grow.
         if ((active0 & 0x2720008000000L) != 0L)
         {
            jjmatchedKind = 35;
            return 21;
         }
         // Bits 13 and 16 ("<" and "<="): the NFA continues at state 32, which is how "<-" ends as
         // kind 11 and "<>" as kind 15 though neither is a literal. For "<x",
         // jjMoveStringLiteralDfa1_0 has no case for 'x', this returns 32, state 32 ignores 'x',
         // and kind 13 at position 0 stands.
         if ((active0 & 0x12000L) != 0L)
            return 32;
         // 0x44d800047c00000 covers bits 22 to 26, 30, 47, 48, 50, 51, 54 and 58, all literals
         // whose image starts with a capital. Their first letter is recorded as kind 36 and the
         // NFA continues at state 23.
         if ((active0 & 0x44d800047c00000L) != 0L)
         {
            jjmatchedKind = 36;
            return 23;
         }
         // Bits 12 and 56 (":~" and ":"): state 5 accepts a following '-' as kind 11, so ":-"
         // becomes kind 11 after the literal chain gave up on ":~".
         if ((active0 & 0x100000000001000L) != 0L)
            return 5;
         // Bit 7 ("!"): state 7 accepts a following '=' as kind 15, making "!=" kind 15.
         if ((active0 & 0x80L) != 0L)
            return 7;
         // No live literal has a continuation here; jjMoveNfa_0 given -1 accepts nothing and only
         // advances curPos.
         return -1;
      // Two characters read: the same two word groups stay live, now recorded as ending at
      // position 1.
      case 1:
         if ((active0 & 0x2720008000000L) != 0L)
         {
            jjmatchedKind = 35;
            jjmatchedPos = 1;
            return 21;
         }
         if ((active0 & 0x44d800047c00000L) != 0L)
         {
            jjmatchedKind = 36;
            jjmatchedPos = 1;
            return 23;
         }
         return -1;
      case 2:
         // The "is ..." phrases have a space at index 2, so from here on the word before it is
         // "is", ending at position 1. The guard records that only when no longer match was
         // recorded yet. Returning -1 means no NFA continuation from inside the phrase.
         if ((active0 & 0x720000000000L) != 0L)
         {
            if (jjmatchedPos < 1)
            {
               jjmatchedKind = 35;
               jjmatchedPos = 1;
            }
            return -1;
         }
         // Capital-first literals still live after three characters keep being recorded as kind 36
         // at position 2, continuing at state 23.
         if ((active0 & 0x44d000047c00000L) != 0L)
         {
            jjmatchedKind = 36;
            jjmatchedPos = 2;
            return 23;
         }
         // Bits 27 and 49 ("type", "replaces ") keep a kind-35 word up to position 2.
         if ((active0 & 0x2000008000000L) != 0L)
         {
            jjmatchedKind = 35;
            jjmatchedPos = 2;
            return 21;
         }
         // Bit 47 ("No stable model found.") also has a space at index 2, so its fallback is the
         // word "No" as kind 36 ending at position 1.
         if ((active0 & 0x800000000000L) != 0L)
         {
            if (jjmatchedPos < 1)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 1;
            }
            return -1;
         }
         return -1;
      case 3:
         if ((active0 & 0x720000000000L) != 0L)
         {
            if (jjmatchedPos < 1)
            {
               jjmatchedKind = 35;
               jjmatchedPos = 1;
            }
            return -1;
         }
         if ((active0 & 0x800000000000L) != 0L)
         {
            if (jjmatchedPos < 1)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 1;
            }
            return -1;
         }
         // With bit 27 ("type") live at position 3, all four letters are read; continue at state
         // 21 with the recorded kind unchanged.
         if ((active0 & 0x8000000L) != 0L)
            return 21;
         // "replaces " is still inside its first word, so the word grows to position 3.
         if ((active0 & 0x2000000000000L) != 0L)
         {
            jjmatchedKind = 35;
            jjmatchedPos = 3;
            return 21;
         }
         if ((active0 & 0x44d000047c00000L) != 0L)
         {
            jjmatchedKind = 36;
            jjmatchedPos = 3;
            return 23;
         }
         return -1;
      case 4:
         if ((active0 & 0x720000000000L) != 0L)
         {
            if (jjmatchedPos < 1)
            {
               jjmatchedKind = 35;
               jjmatchedPos = 1;
            }
            return -1;
         }
         // Bits 50 and 54 ("Best model:" and "Cost ([Weight:Level]): <") have a space at index 4.
         // Past it, the fallback is the four-letter word ending at position 3. The same guard
         // recurs at each later position until the phrase's length is passed.
         if ((active0 & 0x44000000000000L) != 0L)
         {
            if (jjmatchedPos < 3)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 3;
            }
            return -1;
         }
         if ((active0 & 0x800000000000L) != 0L)
         {
            if (jjmatchedPos < 1)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 1;
            }
            return -1;
         }
         // Bits 22 and 25 ("U_INT", "CONST") are five characters long, so at position 4 they are
         // complete; state 23 may still extend them as a word.
         if ((active0 & 0x2400000L) != 0L)
            return 23;
         if ((active0 & 0x2000000000000L) != 0L)
         {
            jjmatchedKind = 35;
            jjmatchedPos = 4;
            return 21;
         }
         // Bits 23, 24, 26, 30, 48 and 51 are longer capital-first literals still inside their
         // first word, recorded as kind 36 up to position 4.
         if ((active0 & 0x9000045800000L) != 0L)
         {
            jjmatchedKind = 36;
            jjmatchedPos = 4;
            return 23;
         }
         return -1;
      case 5:
         if ((active0 & 0x2000000000000L) != 0L)
         {
            jjmatchedKind = 35;
            jjmatchedPos = 5;
            return 21;
         }
         if ((active0 & 0x720000000000L) != 0L)
         {
            if (jjmatchedPos < 1)
            {
               jjmatchedKind = 35;
               jjmatchedPos = 1;
            }
            return -1;
         }
         // Bits 26, 30 and 51 ("Q_CONST", "OPTIMUM", "Current model ...") are still inside their
         // first word at position 5.
         if ((active0 & 0x8000044000000L) != 0L)
         {
            jjmatchedKind = 36;
            jjmatchedPos = 5;
            return 23;
         }
         if ((active0 & 0x44000000000000L) != 0L)
         {
            if (jjmatchedPos < 3)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 3;
            }
            return -1;
         }
         if ((active0 & 0x800000000000L) != 0L)
         {
            if (jjmatchedPos < 1)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 1;
            }
            return -1;
         }
         // Bits 23 and 24 ("UT_INT", "UR_INT") are six characters, complete at position 5.
         if ((active0 & 0x1800000L) != 0L)
            return 23;
         return -1;
      case 6:
         if ((active0 & 0x720000000000L) != 0L)
         {
            if (jjmatchedPos < 1)
            {
               jjmatchedKind = 35;
               jjmatchedPos = 1;
            }
            return -1;
         }
         if ((active0 & 0x44000000000000L) != 0L)
         {
            if (jjmatchedPos < 3)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 3;
            }
            return -1;
         }
         if ((active0 & 0x2000000000000L) != 0L)
         {
            jjmatchedKind = 35;
            jjmatchedPos = 6;
            return 21;
         }
         // "Current" fills positions 0 to 6, so at position 6 the word is complete and still
         // recorded as kind 36.
         if ((active0 & 0x8000000000000L) != 0L)
         {
            jjmatchedKind = 36;
            jjmatchedPos = 6;
            return 23;
         }
         if ((active0 & 0x800000000000L) != 0L)
         {
            if (jjmatchedPos < 1)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 1;
            }
            return -1;
         }
         // Bits 26 and 30 ("Q_CONST", "OPTIMUM") are seven characters, complete at position 6.
         if ((active0 & 0x44000000L) != 0L)
            return 23;
         return -1;
      case 7:
         if ((active0 & 0x720000000000L) != 0L)
         {
            if (jjmatchedPos < 1)
            {
               jjmatchedKind = 35;
               jjmatchedPos = 1;
            }
            return -1;
         }
         // From position 7 the space after "Current" has been read, so the fallback is the word
         // ending at position 6.
         if ((active0 & 0x8000000000000L) != 0L)
         {
            if (jjmatchedPos < 6)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 6;
            }
            return -1;
         }
         if ((active0 & 0x44000000000000L) != 0L)
         {
            if (jjmatchedPos < 3)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 3;
            }
            return -1;
         }
         if ((active0 & 0x800000000000L) != 0L)
         {
            if (jjmatchedPos < 1)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 1;
            }
            return -1;
         }
         // "replaces" fills positions 0 to 7, so the word kind 35 still reaches position 7 before
         // the space.
         if ((active0 & 0x2000000000000L) != 0L)
         {
            jjmatchedKind = 35;
            jjmatchedPos = 7;
            return 21;
         }
         return -1;
      case 8:
         if ((active0 & 0x720000000000L) != 0L)
         {
            if (jjmatchedPos < 1)
            {
               jjmatchedKind = 35;
               jjmatchedPos = 1;
            }
            return -1;
         }
         if ((active0 & 0x8000000000000L) != 0L)
         {
            if (jjmatchedPos < 6)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 6;
            }
            return -1;
         }
         if ((active0 & 0x44000000000000L) != 0L)
         {
            if (jjmatchedPos < 3)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 3;
            }
            return -1;
         }
         if ((active0 & 0x800000000000L) != 0L)
         {
            if (jjmatchedPos < 1)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 1;
            }
            return -1;
         }
         return -1;
      case 9:
         if ((active0 & 0x720000000000L) != 0L)
         {
            if (jjmatchedPos < 1)
            {
               jjmatchedKind = 35;
               jjmatchedPos = 1;
            }
            return -1;
         }
         if ((active0 & 0x8000000000000L) != 0L)
         {
            if (jjmatchedPos < 6)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 6;
            }
            return -1;
         }
         if ((active0 & 0x44000000000000L) != 0L)
         {
            if (jjmatchedPos < 3)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 3;
            }
            return -1;
         }
         if ((active0 & 0x800000000000L) != 0L)
         {
            if (jjmatchedPos < 1)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 1;
            }
            return -1;
         }
         return -1;
      case 10:
         if ((active0 & 0x720000000000L) != 0L)
         {
            if (jjmatchedPos < 1)
            {
               jjmatchedKind = 35;
               jjmatchedPos = 1;
            }
            return -1;
         }
         if ((active0 & 0x8000000000000L) != 0L)
         {
            if (jjmatchedPos < 6)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 6;
            }
            return -1;
         }
         if ((active0 & 0x44000000000000L) != 0L)
         {
            if (jjmatchedPos < 3)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 3;
            }
            return -1;
         }
         if ((active0 & 0x800000000000L) != 0L)
         {
            if (jjmatchedPos < 1)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 1;
            }
            return -1;
         }
         return -1;
      case 11:
         if ((active0 & 0x720000000000L) != 0L)
         {
            if (jjmatchedPos < 1)
            {
               jjmatchedKind = 35;
               jjmatchedPos = 1;
            }
            return -1;
         }
         // "Best model:" is 11 characters, so from position 11 only bit 54 of that pair remains.
         if ((active0 & 0x40000000000000L) != 0L)
         {
            if (jjmatchedPos < 3)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 3;
            }
            return -1;
         }
         if ((active0 & 0x8000000000000L) != 0L)
         {
            if (jjmatchedPos < 6)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 6;
            }
            return -1;
         }
         if ((active0 & 0x800000000000L) != 0L)
         {
            if (jjmatchedPos < 1)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 1;
            }
            return -1;
         }
         return -1;
      case 12:
         if ((active0 & 0x720000000000L) != 0L)
         {
            if (jjmatchedPos < 1)
            {
               jjmatchedKind = 35;
               jjmatchedPos = 1;
            }
            return -1;
         }
         if ((active0 & 0x40000000000000L) != 0L)
         {
            if (jjmatchedPos < 3)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 3;
            }
            return -1;
         }
         if ((active0 & 0x8000000000000L) != 0L)
         {
            if (jjmatchedPos < 6)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 6;
            }
            return -1;
         }
         if ((active0 & 0x800000000000L) != 0L)
         {
            if (jjmatchedPos < 1)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 1;
            }
            return -1;
         }
         return -1;
      case 13:
         if ((active0 & 0x720000000000L) != 0L)
         {
            if (jjmatchedPos < 1)
            {
               jjmatchedKind = 35;
               jjmatchedPos = 1;
            }
            return -1;
         }
         if ((active0 & 0x40000000000000L) != 0L)
         {
            if (jjmatchedPos < 3)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 3;
            }
            return -1;
         }
         if ((active0 & 0x8000000000000L) != 0L)
         {
            if (jjmatchedPos < 6)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 6;
            }
            return -1;
         }
         if ((active0 & 0x800000000000L) != 0L)
         {
            if (jjmatchedPos < 1)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 1;
            }
            return -1;
         }
         return -1;
      case 14:
         if ((active0 & 0x720000000000L) != 0L)
         {
            if (jjmatchedPos < 1)
            {
               jjmatchedKind = 35;
               jjmatchedPos = 1;
            }
            return -1;
         }
         if ((active0 & 0x40000000000000L) != 0L)
         {
            if (jjmatchedPos < 3)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 3;
            }
            return -1;
         }
         if ((active0 & 0x8000000000000L) != 0L)
         {
            if (jjmatchedPos < 6)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 6;
            }
            return -1;
         }
         if ((active0 & 0x800000000000L) != 0L)
         {
            if (jjmatchedPos < 1)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 1;
            }
            return -1;
         }
         return -1;
      case 15:
         // "is bravely true" is 15 characters, so from position 15 bit 45 drops out of the "is"
         // group mask.
         if ((active0 & 0x520000000000L) != 0L)
         {
            if (jjmatchedPos < 1)
            {
               jjmatchedKind = 35;
               jjmatchedPos = 1;
            }
            return -1;
         }
         if ((active0 & 0x40000000000000L) != 0L)
         {
            if (jjmatchedPos < 3)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 3;
            }
            return -1;
         }
         if ((active0 & 0x8000000000000L) != 0L)
         {
            if (jjmatchedPos < 6)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 6;
            }
            return -1;
         }
         if ((active0 & 0x800000000000L) != 0L)
         {
            if (jjmatchedPos < 1)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 1;
            }
            return -1;
         }
         return -1;
      case 16:
         if ((active0 & 0x520000000000L) != 0L)
         {
            if (jjmatchedPos < 1)
            {
               jjmatchedKind = 35;
               jjmatchedPos = 1;
            }
            return -1;
         }
         if ((active0 & 0x40000000000000L) != 0L)
         {
            if (jjmatchedPos < 3)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 3;
            }
            return -1;
         }
         if ((active0 & 0x8000000000000L) != 0L)
         {
            if (jjmatchedPos < 6)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 6;
            }
            return -1;
         }
         if ((active0 & 0x800000000000L) != 0L)
         {
            if (jjmatchedPos < 1)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 1;
            }
            return -1;
         }
         return -1;
      case 17:
         // "is bravely false." is 17 characters, leaving bits 41 and 44 from position 17.
         if ((active0 & 0x120000000000L) != 0L)
         {
            if (jjmatchedPos < 1)
            {
               jjmatchedKind = 35;
               jjmatchedPos = 1;
            }
            return -1;
         }
         if ((active0 & 0x40000000000000L) != 0L)
         {
            if (jjmatchedPos < 3)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 3;
            }
            return -1;
         }
         if ((active0 & 0x8000000000000L) != 0L)
         {
            if (jjmatchedPos < 6)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 6;
            }
            return -1;
         }
         if ((active0 & 0x800000000000L) != 0L)
         {
            if (jjmatchedPos < 1)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 1;
            }
            return -1;
         }
         return -1;
      case 18:
         if ((active0 & 0x120000000000L) != 0L)
         {
            if (jjmatchedPos < 1)
            {
               jjmatchedKind = 35;
               jjmatchedPos = 1;
            }
            return -1;
         }
         if ((active0 & 0x40000000000000L) != 0L)
         {
            if (jjmatchedPos < 3)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 3;
            }
            return -1;
         }
         if ((active0 & 0x8000000000000L) != 0L)
         {
            if (jjmatchedPos < 6)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 6;
            }
            return -1;
         }
         if ((active0 & 0x800000000000L) != 0L)
         {
            if (jjmatchedPos < 1)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 1;
            }
            return -1;
         }
         return -1;
      case 19:
         // The two "is cautiously ..." phrases are 19 characters, so from position 19 the "is"
         // group no longer appears.
         if ((active0 & 0x40000000000000L) != 0L)
         {
            if (jjmatchedPos < 3)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 3;
            }
            return -1;
         }
         if ((active0 & 0x8000000000000L) != 0L)
         {
            if (jjmatchedPos < 6)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 6;
            }
            return -1;
         }
         if ((active0 & 0x800000000000L) != 0L)
         {
            if (jjmatchedPos < 1)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 1;
            }
            return -1;
         }
         return -1;
      case 20:
         if ((active0 & 0x40000000000000L) != 0L)
         {
            if (jjmatchedPos < 3)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 3;
            }
            return -1;
         }
         if ((active0 & 0x8000000000000L) != 0L)
         {
            if (jjmatchedPos < 6)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 6;
            }
            return -1;
         }
         if ((active0 & 0x800000000000L) != 0L)
         {
            if (jjmatchedPos < 1)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 1;
            }
            return -1;
         }
         return -1;
      case 21:
         if ((active0 & 0x40000000000000L) != 0L)
         {
            if (jjmatchedPos < 3)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 3;
            }
            return -1;
         }
         if ((active0 & 0x8000000000000L) != 0L)
         {
            if (jjmatchedPos < 6)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 6;
            }
            return -1;
         }
         if ((active0 & 0x800000000000L) != 0L)
         {
            if (jjmatchedPos < 1)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 1;
            }
            return -1;
         }
         return -1;
      case 22:
         // "No stable model found." is 22 characters, so bit 47 drops out from position 22.
         if ((active0 & 0x40000000000000L) != 0L)
         {
            if (jjmatchedPos < 3)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 3;
            }
            return -1;
         }
         if ((active0 & 0x8000000000000L) != 0L)
         {
            if (jjmatchedPos < 6)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 6;
            }
            return -1;
         }
         return -1;
      case 23:
         if ((active0 & 0x40000000000000L) != 0L)
         {
            if (jjmatchedPos < 3)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 3;
            }
            return -1;
         }
         if ((active0 & 0x8000000000000L) != 0L)
         {
            if (jjmatchedPos < 6)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 6;
            }
            return -1;
         }
         return -1;
      case 24:
         // "Cost ([Weight:Level]): <" is 24 characters; only bit 51 remains from position 24.
         if ((active0 & 0x8000000000000L) != 0L)
         {
            if (jjmatchedPos < 6)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 6;
            }
            return -1;
         }
         return -1;
      case 25:
         if ((active0 & 0x8000000000000L) != 0L)
         {
            if (jjmatchedPos < 6)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 6;
            }
            return -1;
         }
         return -1;
      case 26:
         if ((active0 & 0x8000000000000L) != 0L)
         {
            if (jjmatchedPos < 6)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 6;
            }
            return -1;
         }
         return -1;
      case 27:
         if ((active0 & 0x8000000000000L) != 0L)
         {
            if (jjmatchedPos < 6)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 6;
            }
            return -1;
         }
         return -1;
      case 28:
         if ((active0 & 0x8000000000000L) != 0L)
         {
            if (jjmatchedPos < 6)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 6;
            }
            return -1;
         }
         return -1;
      case 29:
         if ((active0 & 0x8000000000000L) != 0L)
         {
            if (jjmatchedPos < 6)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 6;
            }
            return -1;
         }
         return -1;
      case 30:
         if ((active0 & 0x8000000000000L) != 0L)
         {
            if (jjmatchedPos < 6)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 6;
            }
            return -1;
         }
         return -1;
      case 31:
         if ((active0 & 0x8000000000000L) != 0L)
         {
            if (jjmatchedPos < 6)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 6;
            }
            return -1;
         }
         return -1;
      case 32:
         if ((active0 & 0x8000000000000L) != 0L)
         {
            if (jjmatchedPos < 6)
            {
               jjmatchedKind = 36;
               jjmatchedPos = 6;
            }
            return -1;
         }
         return -1;
      // Past position 32 nothing is partly matched: the longest literal, "Current model [maybe not
      // optimal]:", is 34 characters and jjMoveStringLiteralDfa33_0 completes it directly.
      default :
         return -1;
   }
}
/**
 * Hands a failed literal match to the NFA. The state comes from jjStopStringLiteralDfa_0 for the
 * characters 0..pos already read. curChar, the character that broke the literal, is the first one
 * the NFA examines, at position pos + 1.
 */
private final int jjStartNfa_0(int pos, long active0, long active1)
{
   return jjMoveNfa_0(jjStopStringLiteralDfa_0(pos, active0, active1), pos + 1);
}
/**
 * Records a literal that nothing can extend and returns the count of characters read, which
 * getNextToken compares with jjmatchedPos to decide how far to back up.
 */
private int jjStopAtPos(int pos, int kind)
{
   jjmatchedKind = kind;
   jjmatchedPos = pos;
   return pos + 1;
}
// Entry point of the literal-matching DFA: dispatches on the first character of a token.
private int jjMoveStringLiteralDfa0_0()
{
   // curChar is the token's first character, already read by BeginToken. Single-character tokens
   // stop at once. A character that starts longer literals records its own one-character kind, if
   // it has one. It then passes jjMoveStringLiteralDfa1_0 the bitsets of literals that begin with
   // it.
   switch(curChar)
   {
      // Codes 9, 10, 13 and 32 give kinds 3, 4, 2 and 1. With kind 5 from code 94 further down,
      // these are the kinds getNextToken drops, because jjtoToken has no bit for kinds 1 to 5.
      case 9:
         return jjStopAtPos(0, 3);
      case 10:
         return jjStopAtPos(0, 4);
      case 13:
         return jjStopAtPos(0, 2);
      case 32:
         return jjStopAtPos(0, 1);
      // '!' is kind 7 by itself, but the NFA continues at state 7 so that "!=" becomes kind 15. At
      // end of input the lone "!" stands.
      case 33:
         return jjStartNfaWithStates_0(0, 7, 7);
      // '#' alone is kind 61. active1 bit k stands for kind 64 + k. So the sets are bits 62 and 63
      // ("#import", "#export") and active1 bits 0 to 3, which are kinds 64 to 67 ("#maxint",
      // "#include", "#const", "#exists").
      case 35:
         jjmatchedKind = 61;
         return jjMoveStringLiteralDfa1_0(0xc000000000000000L, 0x000000000000000fL);
      case 40:
         return jjStopAtPos(0, 59);
      case 41:
         return jjStopAtPos(0, 60);
      // '*' is kind 69; active1 bit 6 is kind 70, "*=", finished on '=' in the next step. '+'
      // below works the same way with kinds 68 and 71.
      case 42:
         jjmatchedKind = 69;
         return jjMoveStringLiteralDfa1_0(0L, 0x0000000000000040L);
      case 43:
         jjmatchedKind = 68;
         return jjMoveStringLiteralDfa1_0(0L, 0x0000000000000080L);
      // ',' is kind 40; bit 42 keeps ",evidenced by" open.
      case 44:
         jjmatchedKind = 40;
         return jjMoveStringLiteralDfa1_0(0x0000040000000000L, 0L);
      // '.' is kind 43; active1 bit 8 is kind 72, "..".
      case 46:
         jjmatchedKind = 43;
         return jjMoveStringLiteralDfa1_0(0L, 0x0000000000000100L);
      // ':' is kind 56 with ":~" (bit 12) still possible. If the next character is not '~',
      // fallback state 5 lets ":-" become kind 11.
      case 58:
         jjmatchedKind = 56;
         return jjMoveStringLiteralDfa1_0(0x0000000000001000L, 0L);
      case 60:
         jjmatchedKind = 13;
         return jjMoveStringLiteralDfa1_0(0x0000000000010000L, 0L);
      case 62:
         jjmatchedKind = 14;
         return jjMoveStringLiteralDfa1_0(0x0000000000020000L, 0L);
      case 63:
         return jjStopAtPos(0, 19);
      // '@' is kind 20 with "@schema " (bit 29) still open.
      case 64:
         jjmatchedKind = 20;
         return jjMoveStringLiteralDfa1_0(0x0000000020000000L, 0L);
      // These letters only start longer literals, so no kind is recorded here. If the chain fails,
      // jjStopStringLiteralDfa_0 records the letters read as a word of kind 35 or 36.
      case 66:
         return jjMoveStringLiteralDfa1_0(0x0004000000000000L, 0L);
      case 67:
         return jjMoveStringLiteralDfa1_0(0x0448000002000000L, 0L);
      case 78:
         return jjMoveStringLiteralDfa1_0(0x0000800000000000L, 0L);
      case 79:
         return jjMoveStringLiteralDfa1_0(0x0000000040000000L, 0L);
      case 81:
         return jjMoveStringLiteralDfa1_0(0x0001000004000000L, 0L);
      case 85:
         return jjMoveStringLiteralDfa1_0(0x0000000001c00000L, 0L);
      case 91:
         return jjStopAtPos(0, 55);
      case 93:
         return jjStopAtPos(0, 57);
      case 94:
         return jjStopAtPos(0, 5);
      // 'i' starts the four "is ..." phrases, bits 41, 44, 45 and 46.
      case 105:
         return jjMoveStringLiteralDfa1_0(0x0000720000000000L, 0L);
      case 114:
         return jjMoveStringLiteralDfa1_0(0x0002000000000000L, 0L);
      case 116:
         return jjMoveStringLiteralDfa1_0(0x0000000008000000L, 0L);
      // 'v' is the complete one-letter literal, kind 9. Reading goes on in NFA state 21, so a
      // longer word beginning with 'v' replaces it.
      case 118:
         return jjStartNfaWithStates_0(0, 9, 21);
      case 123:
         return jjStopAtPos(0, 52);
      case 125:
         return jjStopAtPos(0, 53);
      // Any other first character goes straight to the NFA from state 0 at position 0.
      default :
         return jjMoveNfa_0(0, 0);
   }
}
/**
 * Second literal step. active0/active1 are the literals still possible after one character. This
 * reads the next character and then finishes a two-character literal, narrows the sets for
 * jjMoveStringLiteralDfa2_0, or falls back to the NFA.
 */
private int jjMoveStringLiteralDfa1_0(long active0, long active1)
{
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      // At end of input this call only records the fallback kind for the one character read, and
      // the method reports one character consumed. The NFA is not run, so getNextToken sees the
      // kind recorded so far, or none.
      jjStopStringLiteralDfa_0(0, active0, active1);
      return 1;
   }
   switch(curChar)
   {
      // A second '.' completes ".." (kind 72) only if the first character was '.', the only path
      // that set active1 bit 8.
      case 46:
         if ((active1 & 0x0000000000000100L) != 0L)
            return jjStopAtPos(1, 72);
         break;
      case 61:
         // '=' completes whichever of "<=", ">=", "*=", "+=" (kinds 16, 17, 70, 71) the first
         // character opened. Each bit comes from a different first character, so at most one is
         // set.
         if ((active0 & 0x0000000000010000L) != 0L)
            return jjStopAtPos(1, 16);
         else if ((active0 & 0x0000000000020000L) != 0L)
            return jjStopAtPos(1, 17);
         else if ((active1 & 0x0000000000000040L) != 0L)
            return jjStopAtPos(1, 70);
         else if ((active1 & 0x0000000000000080L) != 0L)
            return jjStopAtPos(1, 71);
         // Breaking out of the switch leads to the NFA fallback at the bottom.
         break;
      case 79:
         // Each remaining case passes the mask of literals whose second character is this one; the
         // next step intersects it with the current sets.
         return jjMoveStringLiteralDfa2_0(active0, 0x0400000002000000L, active1, 0L);
      case 80:
         return jjMoveStringLiteralDfa2_0(active0, 0x0000000040000000L, active1, 0L);
      case 82:
         return jjMoveStringLiteralDfa2_0(active0, 0x0000000001000000L, active1, 0L);
      case 84:
         return jjMoveStringLiteralDfa2_0(active0, 0x0000000000800000L, active1, 0L);
      case 95:
         return jjMoveStringLiteralDfa2_0(active0, 0x0000000004400000L, active1, 0L);
      case 99:
         return jjMoveStringLiteralDfa2_0(active0, 0L, active1, 0x0000000000000004L);
      case 101:
         return jjMoveStringLiteralDfa2_0(active0, 0x8006040000000000L, active1, 0x0000000000000008L);
      case 105:
         return jjMoveStringLiteralDfa2_0(active0, 0x4000000000000000L, active1, 0x0000000000000002L);
      case 109:
         return jjMoveStringLiteralDfa2_0(active0, 0L, active1, 0x0000000000000001L);
      case 111:
         return jjMoveStringLiteralDfa2_0(active0, 0x0040800000000000L, active1, 0L);
      case 115:
         return jjMoveStringLiteralDfa2_0(active0, 0x0000720020000000L, active1, 0L);
      case 117:
         return jjMoveStringLiteralDfa2_0(active0, 0x0009000000000000L, active1, 0L);
      case 121:
         return jjMoveStringLiteralDfa2_0(active0, 0x0000000008000000L, active1, 0L);
      case 126:
         // '~' after ':' completes ":~" (kind 12).
         if ((active0 & 0x0000000000001000L) != 0L)
            return jjStopAtPos(1, 12);
         break;
      default :
         break;
   }
   // No literal continues with this character: the fallback uses the state chosen for position 0,
   // with curChar as the NFA's first input.
   return jjStartNfa_0(0, active0, active1);
}
/**
 * Every later step follows this pattern. old0/old1 are the literals live before this character,
 * and active0/active1 are those whose character at this index matches. Their intersection is what
 * survives.
 */
private int jjMoveStringLiteralDfa2_0(long old0, long active0, long old1, long active1)
{
   // An empty intersection means the previous character was the last that fitted any literal, so
   // the fallback uses the old sets at the previous position. For "Ce", 'e' offers bits 42, 49, 50
   // and 63, none started with 'C', so the NFA continues from state 23 with 'e'.
   if (((active0 &= old0) | (active1 &= old1)) == 0L)
      return jjStartNfa_0(0, old0, old1);
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      // End of input after two characters: record any word fallback for them and report two
      // consumed.
      jjStopStringLiteralDfa_0(1, active0, active1);
      return 2;
   }
   switch(curChar)
   {
      case 32:
         // A space as third character keeps the "is ..." phrases (bits 41, 44 to 46) and "No ..."
         // (bit 47) alive.
         return jjMoveStringLiteralDfa3_0(active0, 0x0000f20000000000L, active1, 0L);
      case 67:
         return jjMoveStringLiteralDfa3_0(active0, 0x0000000004000000L, active1, 0L);
      case 73:
         return jjMoveStringLiteralDfa3_0(active0, 0x0000000000400000L, active1, 0L);
      case 78:
         return jjMoveStringLiteralDfa3_0(active0, 0x0000000002000000L, active1, 0L);
      case 83:
         return jjMoveStringLiteralDfa3_0(active0, 0x0400000000000000L, active1, 0L);
      case 84:
         return jjMoveStringLiteralDfa3_0(active0, 0x0000000040000000L, active1, 0L);
      case 95:
         return jjMoveStringLiteralDfa3_0(active0, 0x0000000001800000L, active1, 0L);
      case 97:
         return jjMoveStringLiteralDfa3_0(active0, 0L, active1, 0x0000000000000001L);
      case 99:
         return jjMoveStringLiteralDfa3_0(active0, 0x0000000020000000L, active1, 0L);
      case 101:
         return jjMoveStringLiteralDfa3_0(active0, 0x0001000000000000L, active1, 0L);
      case 109:
         return jjMoveStringLiteralDfa3_0(active0, 0x4000000000000000L, active1, 0L);
      case 110:
         return jjMoveStringLiteralDfa3_0(active0, 0L, active1, 0x0000000000000002L);
      case 111:
         return jjMoveStringLiteralDfa3_0(active0, 0L, active1, 0x0000000000000004L);
      case 112:
         return jjMoveStringLiteralDfa3_0(active0, 0x0002000008000000L, active1, 0L);
      case 114:
         return jjMoveStringLiteralDfa3_0(active0, 0x0008000000000000L, active1, 0L);
      case 115:
         return jjMoveStringLiteralDfa3_0(active0, 0x0044000000000000L, active1, 0L);
      case 118:
         return jjMoveStringLiteralDfa3_0(active0, 0x0000040000000000L, active1, 0L);
      case 120:
         return jjMoveStringLiteralDfa3_0(active0, 0x8000000000000000L, active1, 0x0000000000000008L);
      default :
         break;
   }
   // No literal continues: the fallback covers characters 0..1.
   return jjStartNfa_0(1, active0, active1);
}
private int jjMoveStringLiteralDfa3_0(long old0, long active0, long old1, long active1)
{
   if (((active0 &= old0) | (active1 &= old1)) == 0L)
      return jjStartNfa_0(1, old0, old1);
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(2, active0, active1);
      return 3;
   }
   switch(curChar)
   {
      case 73:
         return jjMoveStringLiteralDfa4_0(active0, 0x0000000041800000L, active1, 0L);
      case 78:
         return jjMoveStringLiteralDfa4_0(active0, 0x0000000000400000L, active1, 0L);
      case 79:
         return jjMoveStringLiteralDfa4_0(active0, 0x0000000004000000L, active1, 0L);
      case 83:
         return jjMoveStringLiteralDfa4_0(active0, 0x0000000002000000L, active1, 0L);
      case 84:
         return jjMoveStringLiteralDfa4_0(active0, 0x0400000000000000L, active1, 0L);
      case 98:
         return jjMoveStringLiteralDfa4_0(active0, 0x0000600000000000L, active1, 0L);
      case 99:
         return jjMoveStringLiteralDfa4_0(active0, 0x0000120000000000L, active1, 0x0000000000000002L);
      case 101:
         // 'e' completes "type" (kind 27) at position 3; NFA state 21 may still extend it into a
         // longer word.
         if ((active0 & 0x0000000008000000L) != 0L)
            return jjStartNfaWithStates_0(3, 27, 21);
         break;
      case 104:
         return jjMoveStringLiteralDfa4_0(active0, 0x0000000020000000L, active1, 0L);
      case 105:
         return jjMoveStringLiteralDfa4_0(active0, 0x0000040000000000L, active1, 0x0000000000000008L);
      case 108:
         return jjMoveStringLiteralDfa4_0(active0, 0x0002000000000000L, active1, 0L);
      case 110:
         return jjMoveStringLiteralDfa4_0(active0, 0L, active1, 0x0000000000000004L);
      case 112:
         return jjMoveStringLiteralDfa4_0(active0, 0xc000000000000000L, active1, 0L);
      case 114:
         return jjMoveStringLiteralDfa4_0(active0, 0x0009000000000000L, active1, 0L);
      case 115:
         return jjMoveStringLiteralDfa4_0(active0, 0x0000800000000000L, active1, 0L);
      case 116:
         return jjMoveStringLiteralDfa4_0(active0, 0x0044000000000000L, active1, 0L);
      case 120:
         return jjMoveStringLiteralDfa4_0(active0, 0L, active1, 0x0000000000000001L);
      default :
         break;
   }
   // No literal continues after three characters: fall back for positions 0..2.
   return jjStartNfa_0(2, active0, active1);
}
private int jjMoveStringLiteralDfa4_0(long old0, long active0, long old1, long active1)
{
   if (((active0 &= old0) | (active1 &= old1)) == 0L)
      return jjStartNfa_0(2, old0, old1);
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(3, active0, active1);
      return 4;
   }
   switch(curChar)
   {
      case 32:
         // A space at index 4 completes "COST " (kind 58) outright. Otherwise it keeps "Best
         // model:" and "Cost ([Weight:Level]): <" going.
         if ((active0 & 0x0400000000000000L) != 0L)
            return jjStopAtPos(4, 58);
         return jjMoveStringLiteralDfa5_0(active0, 0x0044000000000000L, active1, 0L);
      case 77:
         return jjMoveStringLiteralDfa5_0(active0, 0x0000000040000000L, active1, 0L);
      case 78:
         return jjMoveStringLiteralDfa5_0(active0, 0x0000000005800000L, active1, 0L);
      case 84:
         // 'T' at index 4 completes "U_INT" (kind 22) or "CONST" (kind 25). Each continues in
         // state 23 so that a longer capital-first word is not cut short.
         if ((active0 & 0x0000000000400000L) != 0L)
            return jjStartNfaWithStates_0(4, 22, 23);
         else if ((active0 & 0x0000000002000000L) != 0L)
            return jjStartNfaWithStates_0(4, 25, 23);
         break;
      case 97:
         return jjMoveStringLiteralDfa5_0(active0, 0x0002120000000000L, active1, 0L);
      case 100:
         return jjMoveStringLiteralDfa5_0(active0, 0x0000040000000000L, active1, 0L);
      case 101:
         return jjMoveStringLiteralDfa5_0(active0, 0x0008000020000000L, active1, 0L);
      case 105:
         return jjMoveStringLiteralDfa5_0(active0, 0L, active1, 0x0000000000000001L);
      case 108:
         return jjMoveStringLiteralDfa5_0(active0, 0L, active1, 0x0000000000000002L);
      case 111:
         return jjMoveStringLiteralDfa5_0(active0, 0xc000000000000000L, active1, 0L);
      case 114:
         return jjMoveStringLiteralDfa5_0(active0, 0x0000600000000000L, active1, 0L);
      case 115:
         return jjMoveStringLiteralDfa5_0(active0, 0L, active1, 0x000000000000000cL);
      case 116:
         return jjMoveStringLiteralDfa5_0(active0, 0x0000800000000000L, active1, 0L);
      case 121:
         return jjMoveStringLiteralDfa5_0(active0, 0x0001000000000000L, active1, 0L);
      default :
         break;
   }
   return jjStartNfa_0(3, active0, active1);
}
private int jjMoveStringLiteralDfa5_0(long old0, long active0, long old1, long active1)
{
   if (((active0 &= old0) | (active1 &= old1)) == 0L)
      return jjStartNfa_0(3, old0, old1);
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(4, active0, active1);
      return 5;
   }
   switch(curChar)
   {
      case 32:
         // A space at index 5 completes "Query " (kind 48).
         if ((active0 & 0x0001000000000000L) != 0L)
            return jjStopAtPos(5, 48);
         break;
      case 40:
         return jjMoveStringLiteralDfa6_0(active0, 0x0040000000000000L, active1, 0L);
      case 83:
         return jjMoveStringLiteralDfa6_0(active0, 0x0000000004000000L, active1, 0L);
      case 84:
         // 'T' at index 5 completes "UT_INT" or "UR_INT" (kinds 23, 24).
         if ((active0 & 0x0000000000800000L) != 0L)
            return jjStartNfaWithStates_0(5, 23, 23);
         else if ((active0 & 0x0000000001000000L) != 0L)
            return jjStartNfaWithStates_0(5, 24, 23);
         break;
      case 85:
         return jjMoveStringLiteralDfa6_0(active0, 0x0000000040000000L, active1, 0L);
      case 97:
         return jjMoveStringLiteralDfa6_0(active0, 0x0000e00000000000L, active1, 0L);
      case 99:
         return jjMoveStringLiteralDfa6_0(active0, 0x0002000000000000L, active1, 0L);
      case 101:
         return jjMoveStringLiteralDfa6_0(active0, 0x0000040000000000L, active1, 0L);
      case 109:
         return jjMoveStringLiteralDfa6_0(active0, 0x0004000020000000L, active1, 0L);
      case 110:
         return jjMoveStringLiteralDfa6_0(active0, 0x0008000000000000L, active1, 0x0000000000000001L);
      case 114:
         return jjMoveStringLiteralDfa6_0(active0, 0xc000000000000000L, active1, 0L);
      case 116:
         // 't' completes "#const" (kind 66). Otherwise it keeps "#exists" (active1 bit 3) open.
         if ((active1 & 0x0000000000000004L) != 0L)
            return jjStopAtPos(5, 66);
         return jjMoveStringLiteralDfa6_0(active0, 0L, active1, 0x0000000000000008L);
      case 117:
         return jjMoveStringLiteralDfa6_0(active0, 0x0000120000000000L, active1, 0x0000000000000002L);
      default :
         break;
   }
   return jjStartNfa_0(4, active0, active1);
}
private int jjMoveStringLiteralDfa6_0(long old0, long active0, long old1, long active1)
{
   if (((active0 &= old0) | (active1 &= old1)) == 0L)
      return jjStartNfa_0(4, old0, old1);
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(5, active0, active1);
      return 6;
   }
   switch(curChar)
   {
      case 77:
         // 'M' completes "OPTIMUM" (kind 30), and 'T' below completes "Q_CONST" (kind 26), both
         // with an NFA continuation at state 23.
         if ((active0 & 0x0000000040000000L) != 0L)
            return jjStartNfaWithStates_0(6, 30, 23);
         break;
      case 84:
         if ((active0 & 0x0000000004000000L) != 0L)
            return jjStartNfaWithStates_0(6, 26, 23);
         break;
      case 91:
         return jjMoveStringLiteralDfa7_0(active0, 0x0040000000000000L, active1, 0L);
      case 97:
         return jjMoveStringLiteralDfa7_0(active0, 0x0000000020000000L, active1, 0L);
      case 98:
         return jjMoveStringLiteralDfa7_0(active0, 0x0000800000000000L, active1, 0L);
      case 100:
         return jjMoveStringLiteralDfa7_0(active0, 0L, active1, 0x0000000000000002L);
      case 101:
         return jjMoveStringLiteralDfa7_0(active0, 0x0002000000000000L, active1, 0L);
      case 110:
         return jjMoveStringLiteralDfa7_0(active0, 0x0000040000000000L, active1, 0L);
      case 111:
         return jjMoveStringLiteralDfa7_0(active0, 0x0004000000000000L, active1, 0L);
      case 115:
         // 's' completes "#exists" (kind 67).
         if ((active1 & 0x0000000000000008L) != 0L)
            return jjStopAtPos(6, 67);
         break;
      case 116:
         // 't' at index 6 completes "#import", "#export" or "#maxint" (kinds 62, 63, 64). Each
         // entered through a different second character, so only one can be live. Otherwise 't'
         // advances "Current ..." and two "is cautiously ..." phrases.
         if ((active0 & 0x4000000000000000L) != 0L)
            return jjStopAtPos(6, 62);
         else if ((active0 & 0x8000000000000000L) != 0L)
            return jjStopAtPos(6, 63);
         else if ((active1 & 0x0000000000000001L) != 0L)
            return jjStopAtPos(6, 64);
         return jjMoveStringLiteralDfa7_0(active0, 0x0008120000000000L, active1, 0L);
      case 118:
         return jjMoveStringLiteralDfa7_0(active0, 0x0000600000000000L, active1, 0L);
      default :
         break;
   }
   return jjStartNfa_0(5, active0, active1);
}
private int jjMoveStringLiteralDfa7_0(long old0, long active0, long old1, long active1)
{
   if (((active0 &= old0) | (active1 &= old1)) == 0L)
      return jjStartNfa_0(5, old0, old1);
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(6, active0, active1);
      return 7;
   }
   switch(curChar)
   {
      case 32:
         // A space at index 7 completes "@schema " (kind 29). Otherwise it is the space after
         // "Current".
         if ((active0 & 0x0000000020000000L) != 0L)
            return jjStopAtPos(7, 29);
         return jjMoveStringLiteralDfa8_0(active0, 0x0008000000000000L, active1, 0L);
      case 87:
         return jjMoveStringLiteralDfa8_0(active0, 0x0040000000000000L, active1, 0L);
      case 99:
         return jjMoveStringLiteralDfa8_0(active0, 0x0000040000000000L, active1, 0L);
      case 100:
         return jjMoveStringLiteralDfa8_0(active0, 0x0004000000000000L, active1, 0L);
      case 101:
         // 'e' completes "#include" (kind 65).
         if ((active1 & 0x0000000000000002L) != 0L)
            return jjStopAtPos(7, 65);
         return jjMoveStringLiteralDfa8_0(active0, 0x0000600000000000L, active1, 0L);
      case 105:
         return jjMoveStringLiteralDfa8_0(active0, 0x0000120000000000L, active1, 0L);
      case 108:
         return jjMoveStringLiteralDfa8_0(active0, 0x0000800000000000L, active1, 0L);
      case 115:
         return jjMoveStringLiteralDfa8_0(active0, 0x0002000000000000L, active1, 0L);
      default :
         break;
   }
   return jjStartNfa_0(6, active0, active1);
}
private int jjMoveStringLiteralDfa8_0(long old0, long active0, long old1, long active1)
{
   if (((active0 &= old0) | (active1 &= old1)) == 0L)
      return jjStartNfa_0(6, old0, old1);
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      // From this depth only kinds below 64 remain possible, so active1 is passed as 0, and the
      // steps from jjMoveStringLiteralDfa9_0 on carry a single bitset.
      jjStopStringLiteralDfa_0(7, active0, 0L);
      return 8;
   }
   switch(curChar)
   {
      case 32:
         // A space at index 8 completes "replaces " (kind 49).
         if ((active0 & 0x0002000000000000L) != 0L)
            return jjStopAtPos(8, 49);
         break;
      case 101:
         return jjMoveStringLiteralDfa9_0(active0, 0x0044840000000000L);
      case 108:
         return jjMoveStringLiteralDfa9_0(active0, 0x0000600000000000L);
      case 109:
         return jjMoveStringLiteralDfa9_0(active0, 0x0008000000000000L);
      case 111:
         return jjMoveStringLiteralDfa9_0(active0, 0x0000120000000000L);
      default :
         break;
   }
   return jjStartNfa_0(7, active0, 0L);
}
private int jjMoveStringLiteralDfa9_0(long old0, long active0)
{
   // Same empty-intersection fallback with one bitset; active1 is 0 in every call from here on.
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
         return jjMoveStringLiteralDfa10_0(active0, 0x0000800000000000L);
      case 100:
         return jjMoveStringLiteralDfa10_0(active0, 0x0000040000000000L);
      case 105:
         return jjMoveStringLiteralDfa10_0(active0, 0x0040000000000000L);
      case 108:
         return jjMoveStringLiteralDfa10_0(active0, 0x0004000000000000L);
      case 111:
         return jjMoveStringLiteralDfa10_0(active0, 0x0008000000000000L);
      case 117:
         return jjMoveStringLiteralDfa10_0(active0, 0x0000120000000000L);
      case 121:
         return jjMoveStringLiteralDfa10_0(active0, 0x0000600000000000L);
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
         return jjMoveStringLiteralDfa11_0(active0, 0x0000640000000000L);
      case 58:
         // ':' at index 10 completes "Best model:" (kind 50).
         if ((active0 & 0x0004000000000000L) != 0L)
            return jjStopAtPos(10, 50);
         break;
      case 100:
         return jjMoveStringLiteralDfa11_0(active0, 0x0008000000000000L);
      case 103:
         return jjMoveStringLiteralDfa11_0(active0, 0x0040000000000000L);
      case 109:
         return jjMoveStringLiteralDfa11_0(active0, 0x0000800000000000L);
      case 115:
         return jjMoveStringLiteralDfa11_0(active0, 0x0000120000000000L);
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
      case 98:
         return jjMoveStringLiteralDfa12_0(active0, 0x0000040000000000L);
      case 101:
         return jjMoveStringLiteralDfa12_0(active0, 0x0008000000000000L);
      case 102:
         return jjMoveStringLiteralDfa12_0(active0, 0x0000400000000000L);
      case 104:
         return jjMoveStringLiteralDfa12_0(active0, 0x0040000000000000L);
      case 108:
         return jjMoveStringLiteralDfa12_0(active0, 0x0000120000000000L);
      case 111:
         return jjMoveStringLiteralDfa12_0(active0, 0x0000800000000000L);
      case 116:
         return jjMoveStringLiteralDfa12_0(active0, 0x0000200000000000L);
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
         return jjMoveStringLiteralDfa13_0(active0, 0x0000400000000000L);
      case 100:
         return jjMoveStringLiteralDfa13_0(active0, 0x0000800000000000L);
      case 108:
         return jjMoveStringLiteralDfa13_0(active0, 0x0008000000000000L);
      case 114:
         return jjMoveStringLiteralDfa13_0(active0, 0x0000200000000000L);
      case 116:
         return jjMoveStringLiteralDfa13_0(active0, 0x0040000000000000L);
      case 121:
         // 'y' at index 12 completes ",evidenced by" (kind 42). Otherwise it continues two "is
         // ..." phrases.
         if ((active0 & 0x0000040000000000L) != 0L)
            return jjStopAtPos(12, 42);
         return jjMoveStringLiteralDfa13_0(active0, 0x0000120000000000L);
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
         return jjMoveStringLiteralDfa14_0(active0, 0x0008120000000000L);
      case 58:
         return jjMoveStringLiteralDfa14_0(active0, 0x0040000000000000L);
      case 101:
         return jjMoveStringLiteralDfa14_0(active0, 0x0000800000000000L);
      case 108:
         return jjMoveStringLiteralDfa14_0(active0, 0x0000400000000000L);
      case 117:
         return jjMoveStringLiteralDfa14_0(active0, 0x0000200000000000L);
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
         return jjMoveStringLiteralDfa15_0(active0, 0x0040000000000000L);
      case 91:
         return jjMoveStringLiteralDfa15_0(active0, 0x0008000000000000L);
      case 101:
         // 'e' at index 14 completes "is bravely true" (kind 45).
         if ((active0 & 0x0000200000000000L) != 0L)
            return jjStopAtPos(14, 45);
         break;
      case 102:
         return jjMoveStringLiteralDfa15_0(active0, 0x0000020000000000L);
      case 108:
         return jjMoveStringLiteralDfa15_0(active0, 0x0000800000000000L);
      case 115:
         return jjMoveStringLiteralDfa15_0(active0, 0x0000400000000000L);
      case 116:
         return jjMoveStringLiteralDfa15_0(active0, 0x0000100000000000L);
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
         return jjMoveStringLiteralDfa16_0(active0, 0x0000800000000000L);
      case 97:
         return jjMoveStringLiteralDfa16_0(active0, 0x0000020000000000L);
      case 101:
         return jjMoveStringLiteralDfa16_0(active0, 0x0040400000000000L);
      case 109:
         return jjMoveStringLiteralDfa16_0(active0, 0x0008000000000000L);
      case 114:
         return jjMoveStringLiteralDfa16_0(active0, 0x0000100000000000L);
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
         // '.' at index 16 completes "is bravely false." (kind 46).
         if ((active0 & 0x0000400000000000L) != 0L)
            return jjStopAtPos(16, 46);
         break;
      case 97:
         return jjMoveStringLiteralDfa17_0(active0, 0x0008000000000000L);
      case 102:
         return jjMoveStringLiteralDfa17_0(active0, 0x0000800000000000L);
      case 108:
         return jjMoveStringLiteralDfa17_0(active0, 0x0000020000000000L);
      case 117:
         return jjMoveStringLiteralDfa17_0(active0, 0x0000100000000000L);
      case 118:
         return jjMoveStringLiteralDfa17_0(active0, 0x0040000000000000L);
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
         return jjMoveStringLiteralDfa18_0(active0, 0x0040100000000000L);
      case 111:
         return jjMoveStringLiteralDfa18_0(active0, 0x0000800000000000L);
      case 115:
         return jjMoveStringLiteralDfa18_0(active0, 0x0000020000000000L);
      case 121:
         return jjMoveStringLiteralDfa18_0(active0, 0x0008000000000000L);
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
         // At index 18, '.' completes "is cautiously true." (kind 44) and 'e' below completes "is
         // cautiously false" (kind 41).
         if ((active0 & 0x0000100000000000L) != 0L)
            return jjStopAtPos(18, 44);
         break;
      case 98:
         return jjMoveStringLiteralDfa19_0(active0, 0x0008000000000000L);
      case 101:
         if ((active0 & 0x0000020000000000L) != 0L)
            return jjStopAtPos(18, 41);
         break;
      case 108:
         return jjMoveStringLiteralDfa19_0(active0, 0x0040000000000000L);
      case 117:
         return jjMoveStringLiteralDfa19_0(active0, 0x0000800000000000L);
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
      case 93:
         return jjMoveStringLiteralDfa20_0(active0, 0x0040000000000000L);
      case 101:
         return jjMoveStringLiteralDfa20_0(active0, 0x0008000000000000L);
      case 110:
         return jjMoveStringLiteralDfa20_0(active0, 0x0000800000000000L);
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
         return jjMoveStringLiteralDfa21_0(active0, 0x0008000000000000L);
      case 41:
         return jjMoveStringLiteralDfa21_0(active0, 0x0040000000000000L);
      case 100:
         return jjMoveStringLiteralDfa21_0(active0, 0x0000800000000000L);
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
         // '.' at index 21 completes "No stable model found." (kind 47).
         if ((active0 & 0x0000800000000000L) != 0L)
            return jjStopAtPos(21, 47);
         break;
      case 58:
         return jjMoveStringLiteralDfa22_0(active0, 0x0040000000000000L);
      case 110:
         return jjMoveStringLiteralDfa22_0(active0, 0x0008000000000000L);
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
         return jjMoveStringLiteralDfa23_0(active0, 0x0040000000000000L);
      case 111:
         return jjMoveStringLiteralDfa23_0(active0, 0x0008000000000000L);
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
         // '<' at index 23 completes "Cost ([Weight:Level]): <" (kind 54).
         if ((active0 & 0x0040000000000000L) != 0L)
            return jjStopAtPos(23, 54);
         break;
      case 116:
         return jjMoveStringLiteralDfa24_0(active0, 0x0008000000000000L);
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
      case 32:
         return jjMoveStringLiteralDfa25_0(active0, 0x0008000000000000L);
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
         return jjMoveStringLiteralDfa26_0(active0, 0x0008000000000000L);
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
         return jjMoveStringLiteralDfa27_0(active0, 0x0008000000000000L);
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
         return jjMoveStringLiteralDfa28_0(active0, 0x0008000000000000L);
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
         return jjMoveStringLiteralDfa29_0(active0, 0x0008000000000000L);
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
         return jjMoveStringLiteralDfa30_0(active0, 0x0008000000000000L);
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
         return jjMoveStringLiteralDfa31_0(active0, 0x0008000000000000L);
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
         return jjMoveStringLiteralDfa32_0(active0, 0x0008000000000000L);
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
         return jjMoveStringLiteralDfa33_0(active0, 0x0008000000000000L);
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
         // ':' at index 33 completes the longest literal, "Current model [maybe not optimal]:"
         // (kind 51).
         if ((active0 & 0x0008000000000000L) != 0L)
            return jjStopAtPos(33, 51);
         break;
      default :
         break;
   }
   return jjStartNfa_0(32, active0, 0L);
}
/**
 * Used when a literal is complete but a word pattern may extend it. It records kind at pos, reads
 * one more character, and lets jjMoveNfa_0 continue from state at pos + 1. The NFA only overwrites
 * the match when it accepts at a later position, so the literal wins unless a longer token exists.
 * At end of input the literal stands with pos + 1 consumed.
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
 * Bitsets over character codes of 128 and above, read by jjCanMove_0 and jjCanMove_1. jjbitVec0 is
 * indexed by the high byte's 64-bit block. jjbitVec2 and jjbitVec3 are indexed by the low byte's
 * block when the high byte is 0.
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
// NFA simulation for the non-literal tokens (identifiers, numbers, strings, comments, operators).
private int jjMoveNfa_0(int startState, int curPos)
{
   // jjstateSet is used as two halves of 32 entries. States for the current character lie from
   // startsAt up to i, and those for the next character are written from jjnewStateCnt. At start
   // the single start state sits in slot 0 and successors go to slot 32 onward.
   int startsAt = 0;
   jjnewStateCnt = 32;
   int i = 1;
   jjstateSet[0] = startState;
   // Lowest kind accepted at the current position; 0x7fffffff means none. Accepting states only
   // ever lower it, so among tokens of equal length the smaller kind number wins.
   int kind = 0x7fffffff;
   for (;;)
   {
      // Each character is one round, and jjCheckNAdd skips states whose jjrounds stamp equals
      // jjround. Before the counter reaches its maximum, ReInitRounds restarts numbering so an old
      // stamp can never match a new round.
      if (++jjround == 0x7fffffff)
         ReInitRounds();
      // Codes are split into 64-wide blocks so that each character class is a single long mask;
      // codes 0 to 63 test 1L << curChar directly.
      if (curChar < 64)
      {
         long l = 1L << curChar;
         do
         {
            // States are popped from the top of the current half until i comes back down to
            // startsAt.
            switch(jjstateSet[--i])
            {
               // State 0 starts tokens that do not begin a literal. The first if/else chain
               // assigns curChar to at most one class, and the separate chain after it handles '"'
               // and '=' even when the first chain already matched them.
               case 0:
                  if ((0xd5ffffffffL & l) != 0L)
                  {
                     // Kind 39 is the highest kind state 0 offers, so any other accepting path at
                     // the same position takes precedence.
                     if (kind > 39)
                        kind = 39;
                  }
                  else if ((0x3ff000000000000L & l) != 0L)
                  {
                     if (kind > 34)
                        kind = 34;
                     // State 19 repeats the same class, so a run of such characters becomes one
                     // kind-34 token.
                     jjCheckNAdd(19);
                  }
                  else if (curChar == 60)
                     jjCheckNAddStates(0, 3);
                  else if (curChar == 37)
                  {
                     if (kind > 28)
                        kind = 28;
                     // '%' (code 37) is accepted as kind 28 at once, and states 17 and 18 extend
                     // the run.
                     jjCheckNAddTwoStates(17, 18);
                  }
                  else if (curChar == 47)
                  {
                     // '/' is kind 21, the same kind the NFA gives "div" through states 14 and 13.
                     if (kind > 21)
                        kind = 21;
                  }
                  else if (curChar == 33)
                     jjstateSet[jjnewStateCnt++] = 7;
                  else if (curChar == 58)
                     jjCheckNAdd(5);
                  else if (curChar == 59)
                  {
                     // ';' here and '|' in the next block both give kind 10.
                     if (kind > 10)
                        kind = 10;
                  }
                  else if (curChar == 61)
                     jjstateSet[jjnewStateCnt++] = 2;
                  else if (curChar == 45)
                  {
                     // '-' here and '~' in the next block both give kind 6.
                     if (kind > 6)
                        kind = 6;
                  }
                  // For '=' the first chain queued state 2 and this branch accepts a lone "=" as
                  // kind 8. State 2 then accepts a second '=', so "==" is kind 8 as well. For '"'
                  // (code 34) states 25 and 26 open quoted text.
                  if (curChar == 34)
                     jjCheckNAddTwoStates(25, 26);
                  else if (curChar == 61)
                  {
                     if (kind > 8)
                        kind = 8;
                  }
                  break;
               // States 1 and 2 accept '=' as kind 8; state 2 is the one queued after a first '='.
               case 1:
               case 2:
                  if (curChar == 61 && kind > 8)
                     kind = 8;
                  break;
               case 3:
                  if (curChar == 61)
                     jjstateSet[jjnewStateCnt++] = 2;
                  break;
               case 4:
                  if (curChar == 59 && kind > 10)
                     kind = 10;
                  break;
               case 5:
                  // State 5 follows ':' and accepts a following '-' as kind 11, giving ":-".
                  if (curChar == 45 && kind > 11)
                     kind = 11;
                  break;
               case 6:
                  if (curChar == 58)
                     jjCheckNAdd(5);
                  break;
               case 7:
                  // State 7 follows '!' and accepts '=' as kind 15.
                  if (curChar == 61 && kind > 15)
                     kind = 15;
                  break;
               case 8:
                  if (curChar == 33)
                     jjstateSet[jjnewStateCnt++] = 7;
                  break;
               case 12:
                  if (curChar == 47 && kind > 21)
                     kind = 21;
                  break;
               case 16:
                  if (curChar == 37)
                  {
                     if (kind > 28)
                        kind = 28;
                     jjCheckNAddTwoStates(17, 18);
                  }
                  break;
               case 17:
                  // State 17 accepts each character its mask allows as kind 28 and requeues itself
                  // with 18, so the run keeps growing. State 18 accepts a final code 10 into the
                  // same token.
                  if ((0xfffffffffffffbffL & l) == 0L)
                     break;
                  if (kind > 28)
                     kind = 28;
                  jjCheckNAddTwoStates(17, 18);
                  break;
               case 18:
                  if (curChar == 10 && kind > 28)
                     kind = 28;
                  break;
               case 19:
                  // Same mask as the entry branch in state 0; each further matching character
                  // extends kind 34 by one position.
                  if ((0x3ff000000000000L & l) == 0L)
                     break;
                  if (kind > 34)
                     kind = 34;
                  jjCheckNAdd(19);
                  break;
               case 21:
                  // States 21 and 23 carry words of kinds 35 and 36. For codes below 64 they
                  // requeue themselves directly, without the jjrounds check; their codes 64 to 127
                  // are handled in the next block.
                  if ((0x3ff000000000000L & l) == 0L)
                     break;
                  if (kind > 35)
                     kind = 35;
                  jjstateSet[jjnewStateCnt++] = 21;
                  break;
               case 23:
                  if ((0x3ff000000000000L & l) == 0L)
                     break;
                  if (kind > 36)
                     kind = 36;
                  jjstateSet[jjnewStateCnt++] = 23;
                  break;
               case 24:
                  // Quoted text: state 25 stays live for characters its masks allow, and state 26
                  // accepts the closing code 34 as kind 38.
                  if (curChar == 34)
                     jjCheckNAddTwoStates(25, 26);
                  break;
               case 25:
                  if ((0xfffffffbffffffffL & l) != 0L)
                     jjCheckNAddTwoStates(25, 26);
                  break;
               case 26:
                  if (curChar == 34 && kind > 38)
                     kind = 38;
                  break;
               case 27:
                  if ((0xd5ffffffffL & l) != 0L && kind > 39)
                     kind = 39;
                  break;
               case 29:
                  if ((0x3ff000000000000L & l) != 0L && kind > 37)
                     kind = 37;
                  break;
               case 30:
                  if (curChar == 60)
                     jjCheckNAddStates(0, 3);
                  break;
               case 31:
                  if (curChar == 62 && kind > 15)
                     kind = 15;
                  break;
               case 32:
                  // State 32 is the fallback after '<' when the second character did not complete
                  // "<=". '>' gives kind 15 and '-' gives kind 11, one character past the literal.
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
               default : break;
            }
         } while(i != startsAt);
      }
      else if (curChar < 128)
      {
         // For codes 64 to 127 the shift uses only the low six bits (curChar & 077), so bit k of
         // each mask here means code 64 + k.
         long l = 1L << (curChar & 077);
         do
         {
            switch(jjstateSet[--i])
            {
               case 0:
                  // State 0 for codes 64 to 127. The first matching class decides whether a word
                  // of kind 36 (via state 23) or kind 35 (via state 21) starts, or a
                  // single-character kind. '_' (95) starts kind 36 and queues state 29.
                  if ((0x7fffffeL & l) != 0L)
                  {
                     if (kind > 36)
                        kind = 36;
                     jjCheckNAdd(23);
                  }
                  else if ((0x7fffffe00000000L & l) != 0L)
                  {
                     if (kind > 35)
                        kind = 35;
                     jjCheckNAdd(21);
                  }
                  else if ((0x8000000150000000L & l) != 0L)
                  {
                     if (kind > 39)
                        kind = 39;
                  }
                  else if (curChar == 95)
                  {
                     if (kind > 36)
                        kind = 36;
                     jjstateSet[jjnewStateCnt++] = 29;
                  }
                  else if (curChar == 124)
                  {
                     // '|' is kind 10, like ';'.
                     if (kind > 10)
                        kind = 10;
                  }
                  else if (curChar == 126)
                  {
                     // '~' is kind 6, like '-'.
                     if (kind > 6)
                        kind = 6;
                  }
                  // Independent of the chain above, 'd' and 'n' also start the fixed paths d-i-v
                  // (states 14 and 13) and n-o (states 9 and 10). For "div", a word state
                  // accepting at the same position offers kind 35 or 36, but the lower kind 21 is
                  // kept. Only a longer run through state 21 or 23, such as "divx", replaces it.
                  if (curChar == 100)
                     jjstateSet[jjnewStateCnt++] = 14;
                  else if (curChar == 110)
                     jjstateSet[jjnewStateCnt++] = 9;
                  break;
               case 4:
                  if (curChar == 124 && kind > 10)
                     kind = 10;
                  break;
               case 9:
                  if (curChar == 111)
                     jjstateSet[jjnewStateCnt++] = 10;
                  break;
               case 10:
                  // State 10 follows "no" and accepts one more character from its mask as kind 18.
                  if ((0x10400000000000L & l) != 0L && kind > 18)
                     kind = 18;
                  break;
               case 11:
                  if (curChar == 110)
                     jjstateSet[jjnewStateCnt++] = 9;
                  break;
               case 13:
                  // The final 'v' of "div" gives kind 21, the same kind as '/'.
                  if (curChar == 118 && kind > 21)
                     kind = 21;
                  break;
               case 14:
                  if (curChar == 105)
                     jjstateSet[jjnewStateCnt++] = 13;
                  break;
               case 15:
                  if (curChar == 100)
                     jjstateSet[jjnewStateCnt++] = 14;
                  break;
               case 17:
                  // For codes 64 to 127, state 17 requeues 17 and 18 through jjnextStates[4..5]
                  // with jjAddStates, which does not check stamps.
                  if ((0xffffffffbfffffffL & l) == 0L)
                     break;
                  if (kind > 28)
                     kind = 28;
                  jjAddStates(4, 5);
                  break;
               case 18:
                  // State 18 also accepts code 94 as the end of a kind-28 run.
                  if (curChar == 94 && kind > 28)
                     kind = 28;
                  break;
               case 20:
                  if ((0x7fffffe00000000L & l) == 0L)
                     break;
                  if (kind > 35)
                     kind = 35;
                  jjCheckNAdd(21);
                  break;
               case 21:
                  // Words continue in state 21 (kind 35) or 23 (kind 36) for every character their
                  // masks allow; jjCheckNAdd queues each once per round.
                  if ((0x7fffffe87fffffeL & l) == 0L)
                     break;
                  if (kind > 35)
                     kind = 35;
                  jjCheckNAdd(21);
                  break;
               case 22:
                  if ((0x7fffffeL & l) == 0L)
                     break;
                  if (kind > 36)
                     kind = 36;
                  jjCheckNAdd(23);
                  break;
               case 23:
                  if ((0x7fffffe87fffffeL & l) == 0L)
                     break;
                  if (kind > 36)
                     kind = 36;
                  jjCheckNAdd(23);
                  break;
               case 25:
                  // Inside quoted text every code from 64 to 127 keeps states 25 and 26 live.
                  jjAddStates(6, 7);
                  break;
               case 27:
                  if ((0x8000000150000000L & l) != 0L && kind > 39)
                     kind = 39;
                  break;
               case 28:
                  // '_' gives kind 36 and leads to state 29, which accepts one further character
                  // of its class below 64 as kind 37.
                  if (curChar != 95)
                     break;
                  if (kind > 36)
                     kind = 36;
                  jjstateSet[jjnewStateCnt++] = 29;
                  break;
               default : break;
            }
         } while(i != startsAt);
      }
      else
      {
         // Codes of 128 and above are split into high byte and low byte. i1/l1 pick the 64-bit
         // block and bit for the high byte, and i2/l2 do the same for the low byte. Only states 0,
         // 17 and 25 accept such characters.
         int hiByte = (curChar >> 8);
         int i1 = hiByte >> 6;
         long l1 = 1L << (hiByte & 077);
         int i2 = (curChar & 0xff) >> 6;
         long l2 = 1L << (curChar & 077);
         do
         {
            switch(jjstateSet[--i])
            {
               case 0:
                  if (jjCanMove_1(hiByte, i1, i2, l1, l2) && kind > 39)
                     kind = 39;
                  break;
               case 17:
                  if (!jjCanMove_0(hiByte, i1, i2, l1, l2))
                     break;
                  if (kind > 28)
                     kind = 28;
                  jjAddStates(4, 5);
                  break;
               case 25:
                  if (jjCanMove_0(hiByte, i1, i2, l1, l2))
                     jjAddStates(6, 7);
                  break;
               default : break;
            }
         } while(i != startsAt);
      }
      // Commit this position's best kind before reading on. Later positions overwrite
      // jjmatchedKind/jjmatchedPos, so the result is the longest match, and a position where
      // nothing accepts leaves the last commit intact.
      if (kind != 0x7fffffff)
      {
         jjmatchedKind = kind;
         jjmatchedPos = curPos;
         kind = 0x7fffffff;
      }
      ++curPos;
      // Swaps halves: i takes the new count, jjnewStateCnt is reset to the old startsAt, and
      // startsAt flips to the other half. After a first round with one successor, i = 33,
      // jjnewStateCnt = 0 and startsAt = 32, so the scan goes on. With no successor, i = 32 equals
      // startsAt and the method returns.
      if ((i = jjnewStateCnt) == (startsAt = 32 - (jjnewStateCnt = startsAt)))
         return curPos;
      // End of input inside the NFA just ends the scan; the last committed match remains.
      try { curChar = input_stream.readChar(); }
      catch(java.io.IOException e) { return curPos; }
   }
}
/**
 * Tests a character of 128 or above against the class used by states 17 and 25. It uses jjbitVec2
 * by low byte when hiByte is 0, otherwise jjbitVec0 by high byte.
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
 * Same test for state 0's class, using jjbitVec3 when hiByte is 0.
 */
private static final boolean jjCanMove_1(int hiByte, int i1, int i2, long l1, long l2)
{
   switch(hiByte)
   {
      case 0:
         return ((jjbitVec3[i2] & l2) != 0L);
      default :
         if ((jjbitVec0[i1] & l1) != 0L)
            return true;
         return false;
   }
}
/**
 * Successor lists addressed by index ranges. Indices 0 to 3 give states 5, 5, 31, 31, indices 4
 * and 5 give 17 and 18, and indices 6 and 7 give 25 and 26.
 */
static final int[] jjnextStates = {
   5, 5, 31, 31, 17, 18, 25, 26, 
};
/**
 * Fixed image of each token kind, indexed by kind. null marks kinds whose text varies, for which
 * jjFillToken takes the text from the stream. Index 0 is the kind getNextToken returns at end of
 * input.
 */
public static final String[] jjstrLiteralImages = {
"", null, null, null, null, null, null, "!", null, "v", null, null, ":~", "<", 
">", null, "<=", ">=", null, "?", "@", null, "U_INT", "UT_INT", "UR_INT", "CONST", "Q_CONST", 
"type", null, "@schema ", "OPTIMUM", null, null, null, null, null, null, null, null, null, 
",", "is cautiously false", ",evidenced by", ".", "is cautiously true.", "is bravely true", 
"is bravely false.", "No stable model found.", "Query ", "replaces ", "Best model:", 
"Current model [maybe not optimal]:", "{", "}", "Cost ([Weight:Level]): <", "[", ":", 
"]", "COST ", "(", ")", "#", "#import", "#export", "#maxint", "#include", "#const", "#exists", 
"+", "*", "*=", "+=", "..", };
/**
 * A single lexical state exists, so SwitchTo accepts 0 only.
 */
public static final String[] lexStateNames = {
   "DEFAULT", 
};
/**
 * Bit kind & 63 of word kind >> 6 marks kinds returned as tokens. Kind 70 ("*=") reads word 1, bit
 * 6 of 0x1ff, which is set. Kinds 1 to 5 have clear bits in word 0 (low byte 0xc1) and are
 * dropped.
 */
static final long[] jjtoToken = {
   0xfffffffc7fffffc1L, 0x1ffL, 
};
/**
 * 0x3e sets bits 1 to 5, the same kinds jjtoToken leaves clear; getNextToken itself tests only
 * jjtoToken.
 */
static final long[] jjtoSkip = {
   0x3eL, 0x0L, 
};
protected JavaCharStream input_stream;
/**
 * Round stamp per NFA state number, written by jjCheckNAdd when the state is queued.
 */
private final int[] jjrounds = new int[32];
/**
 * Two 32-entry halves that jjMoveNfa_0 swaps on every character.
 */
private final int[] jjstateSet = new int[64];
/**
 * Last character read. It is shared by the literal steps and the NFA, which starts on whatever
 * character the literal chain stopped at.
 */
protected char curChar;
/**
 * Only stores the stream. jjround and jjrounds start at zero, so the first round number, 1,
 * differs from every stamp.
 */
public DirectorTokenManager(JavaCharStream stream){
   input_stream = stream;
}
/**
 * SwitchTo throws TokenMgrError for any state except 0.
 */
public DirectorTokenManager(JavaCharStream stream, int lexState){
   this(stream);
   SwitchTo(lexState);
}
/**
 * Reuses this instance on a new stream. It clears the match position and NFA bookkeeping and
 * returns to the default lexical state.
 */
public void ReInit(JavaCharStream stream)
{
   jjnewStateCnt = 0;
   jjmatchedPos = 0;
   curLexState = defaultLexState;
   input_stream = stream;
   ReInitRounds();
}
private void ReInitRounds()
{
   int i;
   // Numbering restarts at 0x80000001 with all stamps at 0x80000000, so no state counts as queued
   // in the next round.
   jjround = 0x80000001;
   for (i = 32; i-- > 0;)
      jjrounds[i] = 0x80000000;
}
public void ReInit(JavaCharStream stream, int lexState)
{
   ReInit(stream);
   SwitchTo(lexState);
}
public void SwitchTo(int lexState)
{
   // Only 0 is valid; any other value throws, and curLexState keeps its old value.
   if (lexState >= 1 || lexState < 0)
      throw new TokenMgrError("Error: Ignoring invalid lexical state : " + lexState + ". State unchanged.", TokenMgrError.INVALID_LEXICAL_STATE);
   else
      curLexState = lexState;
}

/**
 * Builds the Token for the current match once getNextToken has already trimmed the stream with
 * backup. Literal kinds use their fixed image, other kinds the text the stream marked since
 * BeginToken. Begin and end line and column come from the stream.
 */
protected Token jjFillToken()
{
   final Token t;
   final String curTokenImage;
   final int beginLine;
   final int endLine;
   final int beginColumn;
   final int endColumn;
   // A non-null table entry means the kind has one fixed spelling, so the stream text is not
   // needed.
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
 * Active lexical state; SwitchTo only ever sets it to 0.
 */
int curLexState = 0;
int defaultLexState = 0;
/**
 * Next free slot in jjstateSet for states of the coming character.
 */
int jjnewStateCnt;
/**
 * Current NFA round, compared against jjrounds.
 */
int jjround;
/**
 * Index of the last character of the best match so far; the token length is jjmatchedPos + 1.
 */
int jjmatchedPos;
/**
 * Kind of the best match so far, 0x7fffffff for none; it indexes jjstrLiteralImages and jjtoToken.
 */
int jjmatchedKind;

/**
 * Returns the next token, skipping dropped kinds. Each pass marks a token start, runs the literal
 * chain (which may hand over to the NFA), and trims the stream back to the best match. It then
 * returns that match or loops for the next one. End of input at a token start yields a kind-0
 * token, and a start that matches nothing throws TokenMgrError.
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
      // BeginToken marks the start of the token text and returns its first character.
      curChar = input_stream.BeginToken();
   }     
   catch(java.io.IOException e)
   {        
      // End of input before any character: return a kind-0 token built by jjFillToken.
      jjmatchedKind = 0;
      matchedToken = jjFillToken();
      return matchedToken;
   }
   // Reset so that a scan matching nothing is recognisable by the sentinel.
   jjmatchedKind = 0x7fffffff;
   jjmatchedPos = 0;
   // curPos is the number of characters consumed while scanning, which may exceed the match
   // length.
   curPos = jjMoveStringLiteralDfa0_0();
   if (jjmatchedKind != 0x7fffffff)
   {
      // Give back characters read past the match. For "<x", curPos is 2 and jjmatchedPos is 0, so
      // one character is pushed back and 'x' starts the next token.
      if (jjmatchedPos + 1 < curPos)
         input_stream.backup(curPos - jjmatchedPos - 1);
      // Kinds without a jjtoToken bit, the ones from codes 9, 10, 13, 32 and 94, go to the else
      // branch and are discarded.
      if ((jjtoToken[jjmatchedKind >> 6] & (1L << (jjmatchedKind & 077))) != 0L)
      {
         matchedToken = jjFillToken();
         return matchedToken;
      }
      else
      {
         // Skipped text: start a new token right after it.
         continue EOFLoop;
      }
   }
   // Nothing matched: report the error at the stream's end position, adjusted below.
   int error_line = input_stream.getEndLine();
   int error_column = input_stream.getEndColumn();
   String error_after = null;
   boolean EOFSeen = false;
   // Peeks one character to learn whether input has ended, then puts it back.
   try { input_stream.readChar(); input_stream.backup(1); }
   catch (java.io.IOException e1) {
      EOFSeen = true;
      // error_after holds the scanned text only when more than one character was read.
      error_after = curPos <= 1 ? "" : input_stream.GetImage();
      // At end of input the reported column moves past curChar, or to the start of the next line
      // when curChar was '\n' or '\r'.
      if (curChar == '\n' || curChar == '\r') {
         error_line++;
         error_column = 0;
      }
      else
         error_column++;
   }
   if (!EOFSeen) {
      // Not at end: step back one more character before taking the preceding text.
      input_stream.backup(1);
      error_after = curPos <= 1 ? "" : input_stream.GetImage();
   }
   // The error carries curChar, the lexical state and whether end of input was seen.
   throw new TokenMgrError(EOFSeen, curLexState, error_line, error_column, error_after, curChar, TokenMgrError.LEXICAL_ERROR);
  }
}

/**
 * Queues state for the next character unless it already carries this round's stamp, so a state
 * reached along two paths is processed once.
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
 * Queues jjnextStates[start..end] inclusive without the stamp check.
 */
private void jjAddStates(int start, int end)
{
   do {
      jjstateSet[jjnewStateCnt++] = jjnextStates[start];
   } while (start++ != end);
}
/**
 * Stamp-checked queueing of two states, used for the pairs 17/18 and 25/26.
 */
private void jjCheckNAddTwoStates(int state1, int state2)
{
   jjCheckNAdd(state1);
   jjCheckNAdd(state2);
}

/**
 * Stamp-checked queueing of jjnextStates[start..end] inclusive; (0, 3) queues states 5 and 31,
 * each once.
 */
private void jjCheckNAddStates(int start, int end)
{
   do {
      jjCheckNAdd(jjnextStates[start]);
   } while (start++ != end);
}

}
