/*
 * Splits a JavaCharStream into Token objects, one token per call to getNextToken. Each token
 * starts in a chain of literal-matching methods, jjMoveStringLiteralDfa0_0 through
 * jjMoveStringLiteralDfa33_0. Each method reads one character and narrows a bit set of fixed
 * strings that are still possible; bit k stands for token kind k, and jjstrLiteralImages[k] is its
 * text. When no literal can continue, jjStopStringLiteralDfa_0 picks a start state, and
 * jjMoveNfa_0 carries on with the same character, so a literal prefix can still grow into an
 * identifier, number, quoted text or comment. Both phases write the best kind so far, and the
 * index of its last character, into the shared fields jjmatchedKind and jjmatchedPos. getNextToken
 * then backs the stream up to that point and either returns the token or skips it and starts over.
 */
package it.cynotro.mat.aspcore2.parser;

/**
 * Kind numbers are indices into jjstrLiteralImages and bit positions in the 64-bit active masks.
 * Kinds 0 to 63 live in the first long and kinds 64 to 66 in the second, as the active1 checks for
 * "*=", "+=" and ".." show. Every call rewrites the instance fields, so two calls running at once
 * on one instance would overwrite each other's match state.
 */
public class AspCore2ParserTokenManager implements AspCore2ParserConstants
{
  public  java.io.PrintStream debugStream = System.out;
  /**
   * Bit vector for characters whose high byte is not zero. jjCanMove_0 picks the word with hiByte
   * >> 6 and the bit with hiByte & 63. Word 0 leaves bit 0 clear, which would be hiByte 0, a case
   * jjCanMove_0 sends to jjbitVec2 instead.
   */
  private static long[] jjbitVec0 = {-2L, -1L, -1L, -1L};
  /**
   * Bit vector for characters 128 to 255 (high byte 0), indexed by the low byte: word (low & 0xff)
   * >> 6 and bit low & 63. These low bytes always give word 2 or 3, which are both all ones.
   */
  private static long[] jjbitVec2 = {0L, 0L, -1L, -1L};
  /**
   * Successor lists read by index range. Entries 0 to 3 are queued by jjCheckNAddStates(0, 3);
   * because that add drops repeats, it yields states 4 and 35 once each. Entries 4 and 5 are
   * queued by jjAddStates(4, 5) inside double-quoted text, giving states 29 and 30.
   */
  private static int[] jjnextStates = {4, 4, 35, 35, 29, 30};
  public static final String[] jjstrLiteralImages = {"", null, null, null, null, null, "%*", "*%", "!", null, "|",
          null, ":~", "<", ">", null, "<=", ">=", null, "?", "@", null, "U_INT", "UT_INT", "UR_INT", "CONST",
          "Q_CONST", "type", null, null, "@schema ", null, null, null, null, null, null, null, null, null, ",",
          "is cautiously false,", "evidenced by", "is cautiously true.", "is bravely true,", "is bravely false.",
          "No stable model found.", "Query ", "replaces ", ".", "Best model:", "Current model [maybe not optimal]:",
          "{", "}", "Cost ([Weight:Level]): <", "[", ":", "]", "(", ")", ";", "+", "*", "#", "*=", "+=", ".."};
  /**
   * Only one lexical state exists, so SwitchTo accepts 0 alone and getNextToken switches over a
   * single case.
   */
  public static final String[] lexStateNames = {"DEFAULT"};
  /**
   * Bit set of the kinds that getNextToken returns; kinds whose bit is clear are consumed and the
   * loop restarts. Kind k is looked up in word k >> 6 at bit k & 63. So kind 66 ("..") checks word
   * 1, bit 2, which 7L sets, as it also sets bits 0 and 1 for kinds 64 and 65.
   */
  private static long[] jjtoToken = {-15032385567L, 7L};
  private static long[] jjtoSkip;
  /**
   * Character source. BeginToken marks where a token starts, readChar advances, backup pushes
   * characters back, and GetImage returns the text since the mark. ReInit swaps it for another
   * stream.
   */
  protected JavaCharStream input_stream;
  /**
   * For each of the 36 NFA states, the round in which it was last queued. jjCheckNAdd skips a
   * state whose entry equals jjround, so a checked add queues a state at most once per character.
   */
  private final int[] jjrounds = new int[36];
  /**
   * Two halves of 36 slots. One half holds the states active for the current character while
   * successors are appended into the other half; jjMoveNfa_0 swaps the roles after each character.
   */
  private final int[] jjstateSet = new int[72];
  /**
   * The character under examination. Every step reads the next character into this field before
   * handing off, so a method entered from another always finds its first character already loaded.
   */
  protected char curChar;
  /**
   * Current lexical state; SwitchTo only ever stores 0.
   */
  private int curLexState = 0;
  private int defaultLexState = 0;
  /**
   * Write index for the next queued NFA state; it is 0 or 36 at the start of each character.
   */
  private int jjnewStateCnt;
  /**
   * Round counter, raised once per character in jjMoveNfa_0 and compared against jjrounds.
   * ReInitRounds resets it before it can overflow.
   */
  private int jjround;
  /**
   * Index, relative to the token start, of the last character of the best match so far.
   * getNextToken pushes back every character read after it.
   */
  private int jjmatchedPos;
  /**
   * Kind of the best match so far, or 0x7fffffff while none has been found.
   */
  private int jjmatchedKind;

  static
  {
    long[] skipMask = {30L, 0L};
  }

  public  void setDebugStream(java.io.PrintStream ds) { debugStream = ds; }

/* Decides which NFA state to resume from when a string-literal match stops early at the given position. */
private final int jjStopStringLiteralDfa_0(int pos, long active0)
{
   // pos is the index of the last character the literal matcher accepted, and active0 holds the
   // literal kinds still possible there. The result is the NFA state to resume in at pos + 1, or
   // -1 to give the NFA nothing. Some branches also record a shorter word-like match. For input
   // "is x", the matcher reaches pos 2 with only the "is ..." literals active; case 2 records kind
   // 35 ending at index 1 and returns -1, and getNextToken backs up so the token is just "is".
   switch (pos)
   {
      case 0:
         // Bits 13 and 16 are "<" and "<=". After a lone '<' the NFA resumes in state 36, where
         // '>' or '-' can still extend it. If neither follows, the kind 13 already stored by
         // jjMoveStringLiteralDfa0_0 stands.
         if ((active0 & 0x12000L) != 0L)
            return 36;
         // Bits 12 and 56 are ":~" and ":". State 4 lets ":-" become kind 11, while a lone ':'
         // keeps kind 56.
         if ((active0 & 0x100000000001000L) != 0L)
            return 4;
         // Bit 8 is "!". State 6 lets "!=" become kind 15.
         if ((active0 & 0x100L) != 0L)
            return 6;
         // Literals that begin with a lowercase letter fall back to kind 35 and state 25: bit 27
         // "type", bits 41 to 45 ("is ..." and "evidenced by") and bit 48 "replaces ". For "tx",
         // the 't' leaves only bit 27 active and 'x' matches no literal. This branch then records
         // kind 35 at index 0, and state 25 decides whether 'x' extends it.
         if ((active0 & 0x13e0008000000L) != 0L)
         {
            jjmatchedKind = 35;
            return 25;
         }
         // Bit 6 is "%*". A '%' not followed by '*' records kind 29 and resumes in state 15, which
         // continues to the end of the line.
         if ((active0 & 0x40L) != 0L)
         {
            jjmatchedKind = 29;
            return 15;
         }
         // Literals that begin with an uppercase letter (bits 22 to 26, 46, 47, 50, 51 and 54)
         // fall back to kind 36 and state 27, the states that extend kind 36.
         if ((active0 & 0x4cc00007c00000L) != 0L)
         {
            jjmatchedKind = 36;
            return 27;
         }
         return -1;
      // From index 1 on, the recorded position moves with pos, so an abandoned prefix is still
      // taken whole. For "Qux", "Qu" keeps "Query " alive, 'x' ends it, and this case records kind
      // 36 ending at index 1 before state 27 extends it.
      case 1:
         if ((active0 & 0x4cc00007c00000L) != 0L)
         {
            jjmatchedKind = 36;
            jjmatchedPos = 1;
            return 27;
         }
         if ((active0 & 0x13e0008000000L) != 0L)
         {
            jjmatchedKind = 35;
            jjmatchedPos = 1;
            return 25;
         }
         if ((active0 & 0x40L) != 0L)
            return 37;
         return -1;
      case 2:
         // Bits 41, 43, 44 and 45 all start with "is " and have their space at index 2. Once the
         // text runs past that space, the only usable match is "is" itself: kind 35 ending at
         // index 1. The guard keeps any longer match already recorded, and -1 leaves the NFA no
         // state, so nothing after index 1 joins the token.
         if ((active0 & 0x3a0000000000L) != 0L)
         {
            if (jjmatchedPos <= 0) { jjmatchedKind = 35; jjmatchedPos = 1; }
            return -1;
         }
         // These literals are still inside their first word at index 2, so the whole prefix counts
         // as kind 36 and state 27 may extend it.
         if ((active0 & 0x4c800007c00000L) != 0L)
         {
            jjmatchedKind = 36;
            jjmatchedPos = 2;
            return 27;
         }
         // Bit 46 is "No stable model found."; its first word "No" ends at index 1, so only those
         // two characters become kind 36.
         if ((active0 & 0x400000000000L) != 0L)
         {
            if (jjmatchedPos <= 0) { jjmatchedKind = 36; jjmatchedPos = 1; }
            return -1;
         }
         // Bits 27, 42 and 48 are still inside their first lowercase word at index 2, so the
         // prefix counts as kind 35 and continues in state 25.
         if ((active0 & 0x1040008000000L) != 0L)
         {
            jjmatchedKind = 35;
            jjmatchedPos = 2;
            return 25;
         }
         return -1;
      // Same pattern at index 3. The word-boundary branches repeat unchanged at each later index
      // for as long as their literal stays in the mask.
      case 3:
         if ((active0 & 0x3a0000000000L) != 0L)
         {
            if (jjmatchedPos <= 0) { jjmatchedKind = 35; jjmatchedPos = 1; }
            return -1;
         }
         if ((active0 & 0x400000000000L) != 0L)
         {
            if (jjmatchedPos <= 0) { jjmatchedKind = 36; jjmatchedPos = 1; }
            return -1;
         }
         if ((active0 & 0x8000000L) != 0L)
            return 25;
         if ((active0 & 0x1040000000000L) != 0L)
         {
            jjmatchedKind = 35;
            jjmatchedPos = 3;
            return 25;
         }
         if ((active0 & 0x4c800007c00000L) != 0L)
         {
            jjmatchedKind = 36;
            jjmatchedPos = 3;
            return 27;
         }
         return -1;
      // At index 4 the four-letter first words of "Best model:" (bit 50) and "Cost
      // ([Weight:Level]): <" (bit 54) have ended. The fallback for them is that word, kind 36
      // ending at index 3.
      case 4:
         if ((active0 & 0x1040000000000L) != 0L)
         {
            jjmatchedKind = 35;
            jjmatchedPos = 4;
            return 25;
         }
         if ((active0 & 0x8800005800000L) != 0L)
         {
            jjmatchedKind = 36;
            jjmatchedPos = 4;
            return 27;
         }
         if ((active0 & 0x3a0000000000L) != 0L)
         {
            if (jjmatchedPos <= 0) { jjmatchedKind = 35; jjmatchedPos = 1; }
            return -1;
         }
         if ((active0 & 0x44000000000000L) != 0L)
         {
            // Differs from the other guards only in its bound: it replaces a recorded match that
            // ends before index 3.
            if (jjmatchedPos < 3) { jjmatchedKind = 36; jjmatchedPos = 3; }
            return -1;
         }
         if ((active0 & 0x400000000000L) != 0L)
         {
            if (jjmatchedPos <= 0) { jjmatchedKind = 36; jjmatchedPos = 1; }
            return -1;
         }
         if ((active0 & 0x2400000L) != 0L)
            return 27;
         return -1;
      case 5:
         if ((active0 & 0x3a0000000000L) != 0L)
         {
            if (jjmatchedPos <= 0) { jjmatchedKind = 35; jjmatchedPos = 1; }
            return -1;
         }
         if ((active0 & 0x44000000000000L) != 0L)
         {
            if (jjmatchedPos < 3) { jjmatchedKind = 36; jjmatchedPos = 3; }
            return -1;
         }
         if ((active0 & 0x1040000000000L) != 0L)
         {
            jjmatchedKind = 35;
            jjmatchedPos = 5;
            return 25;
         }
         if ((active0 & 0x8000004000000L) != 0L)
         {
            jjmatchedKind = 36;
            jjmatchedPos = 5;
            return 27;
         }
         if ((active0 & 0x400000000000L) != 0L)
         {
            if (jjmatchedPos <= 0) { jjmatchedKind = 36; jjmatchedPos = 1; }
            return -1;
         }
         if ((active0 & 0x1800000L) != 0L)
            return 27;
         return -1;
      case 6:
         if ((active0 & 0x3a0000000000L) != 0L)
         {
            if (jjmatchedPos <= 0) { jjmatchedKind = 35; jjmatchedPos = 1; }
            return -1;
         }
         if ((active0 & 0x44000000000000L) != 0L)
         {
            if (jjmatchedPos < 3) { jjmatchedKind = 36; jjmatchedPos = 3; }
            return -1;
         }
         if ((active0 & 0x400000000000L) != 0L)
         {
            if (jjmatchedPos <= 0) { jjmatchedKind = 36; jjmatchedPos = 1; }
            return -1;
         }
         if ((active0 & 0x1040000000000L) != 0L)
         {
            jjmatchedKind = 35;
            jjmatchedPos = 6;
            return 25;
         }
         if ((active0 & 0x8000000000000L) != 0L)
         {
            jjmatchedKind = 36;
            jjmatchedPos = 6;
            return 27;
         }
         if ((active0 & 0x4000000L) != 0L)
            return 27;
         return -1;
      // From index 7, bit 51 ("Current model [maybe not optimal]:") is past the space after its
      // seven-letter first word, so it falls back to kind 36 ending at index 6.
      case 7:
         if ((active0 & 0x3a0000000000L) != 0L)
         {
            if (jjmatchedPos <= 0) { jjmatchedKind = 35; jjmatchedPos = 1; }
            return -1;
         }
         if ((active0 & 0x8000000000000L) != 0L)
         {
            if (jjmatchedPos < 6) { jjmatchedKind = 36; jjmatchedPos = 6; }
            return -1;
         }
         if ((active0 & 0x44000000000000L) != 0L)
         {
            if (jjmatchedPos < 3) { jjmatchedKind = 36; jjmatchedPos = 3; }
            return -1;
         }
         if ((active0 & 0x400000000000L) != 0L)
         {
            if (jjmatchedPos <= 0) { jjmatchedKind = 36; jjmatchedPos = 1; }
            return -1;
         }
         if ((active0 & 0x1040000000000L) != 0L)
         {
            jjmatchedKind = 35;
            jjmatchedPos = 7;
            return 25;
         }
         return -1;
      case 8:
         if ((active0 & 0x3a0000000000L) != 0L)
         {
            if (jjmatchedPos <= 0) { jjmatchedKind = 35; jjmatchedPos = 1; }
            return -1;
         }
         if ((active0 & 0x8000000000000L) != 0L)
         {
            if (jjmatchedPos < 6) { jjmatchedKind = 36; jjmatchedPos = 6; }
            return -1;
         }
         if ((active0 & 0x44000000000000L) != 0L)
         {
            if (jjmatchedPos < 3) { jjmatchedKind = 36; jjmatchedPos = 3; }
            return -1;
         }
         // Bit 42 is "evidenced by". At index 8 the matcher is on the ninth letter of its first
         // word, so all nine letters count as kind 35 and state 25 may extend them.
         if ((active0 & 0x40000000000L) != 0L)
         {
            jjmatchedKind = 35;
            jjmatchedPos = 8;
            return 25;
         }
         if ((active0 & 0x400000000000L) != 0L)
         {
            if (jjmatchedPos <= 0) { jjmatchedKind = 36; jjmatchedPos = 1; }
            return -1;
         }
         return -1;
      case 9:
         if ((active0 & 0x3a0000000000L) != 0L)
         {
            if (jjmatchedPos <= 0) { jjmatchedKind = 35; jjmatchedPos = 1; }
            return -1;
         }
         if ((active0 & 0x8000000000000L) != 0L)
         {
            if (jjmatchedPos < 6) { jjmatchedKind = 36; jjmatchedPos = 6; }
            return -1;
         }
         if ((active0 & 0x44000000000000L) != 0L)
         {
            if (jjmatchedPos < 3) { jjmatchedKind = 36; jjmatchedPos = 3; }
            return -1;
         }
         if ((active0 & 0x400000000000L) != 0L)
         {
            if (jjmatchedPos <= 0) { jjmatchedKind = 36; jjmatchedPos = 1; }
            return -1;
         }
         // At index 9 "evidenced by" has consumed its space, so the fallback shrinks to the
         // nine-letter word ending at index 8.
         if ((active0 & 0x40000000000L) != 0L)
         {
            if (jjmatchedPos < 8) { jjmatchedKind = 35; jjmatchedPos = 8; }
            return -1;
         }
         return -1;
      case 10:
         if ((active0 & 0x3a0000000000L) != 0L)
         {
            if (jjmatchedPos <= 0) { jjmatchedKind = 35; jjmatchedPos = 1; }
            return -1;
         }
         if ((active0 & 0x8000000000000L) != 0L)
         {
            if (jjmatchedPos < 6) { jjmatchedKind = 36; jjmatchedPos = 6; }
            return -1;
         }
         if ((active0 & 0x44000000000000L) != 0L)
         {
            if (jjmatchedPos < 3) { jjmatchedKind = 36; jjmatchedPos = 3; }
            return -1;
         }
         if ((active0 & 0x400000000000L) != 0L)
         {
            if (jjmatchedPos <= 0) { jjmatchedKind = 36; jjmatchedPos = 1; }
            return -1;
         }
         if ((active0 & 0x40000000000L) != 0L)
         {
            if (jjmatchedPos < 8) { jjmatchedKind = 35; jjmatchedPos = 8; }
            return -1;
         }
         return -1;
      case 11:
         if ((active0 & 0x3a0000000000L) != 0L)
         {
            if (jjmatchedPos <= 0) { jjmatchedKind = 35; jjmatchedPos = 1; }
            return -1;
         }
         if ((active0 & 0x40000000000000L) != 0L)
         {
            if (jjmatchedPos < 3) { jjmatchedKind = 36; jjmatchedPos = 3; }
            return -1;
         }
         if ((active0 & 0x8000000000000L) != 0L)
         {
            if (jjmatchedPos < 6) { jjmatchedKind = 36; jjmatchedPos = 6; }
            return -1;
         }
         if ((active0 & 0x400000000000L) != 0L)
         {
            if (jjmatchedPos <= 0) { jjmatchedKind = 36; jjmatchedPos = 1; }
            return -1;
         }
         if ((active0 & 0x40000000000L) != 0L)
         {
            if (jjmatchedPos < 8) { jjmatchedKind = 35; jjmatchedPos = 8; }
            return -1;
         }
         return -1;
      case 12:
         if ((active0 & 0x3a0000000000L) != 0L)
         {
            if (jjmatchedPos <= 0) { jjmatchedKind = 35; jjmatchedPos = 1; }
            return -1;
         }
         if ((active0 & 0x40000000000000L) != 0L)
         {
            if (jjmatchedPos < 3) { jjmatchedKind = 36; jjmatchedPos = 3; }
            return -1;
         }
         if ((active0 & 0x8000000000000L) != 0L)
         {
            if (jjmatchedPos < 6) { jjmatchedKind = 36; jjmatchedPos = 6; }
            return -1;
         }
         if ((active0 & 0x400000000000L) != 0L)
         {
            if (jjmatchedPos <= 0) { jjmatchedKind = 36; jjmatchedPos = 1; }
            return -1;
         }
         return -1;
      case 13:
         if ((active0 & 0x3a0000000000L) != 0L)
         {
            if (jjmatchedPos <= 0) { jjmatchedKind = 35; jjmatchedPos = 1; }
            return -1;
         }
         if ((active0 & 0x40000000000000L) != 0L)
         {
            if (jjmatchedPos < 3) { jjmatchedKind = 36; jjmatchedPos = 3; }
            return -1;
         }
         if ((active0 & 0x8000000000000L) != 0L)
         {
            if (jjmatchedPos < 6) { jjmatchedKind = 36; jjmatchedPos = 6; }
            return -1;
         }
         if ((active0 & 0x400000000000L) != 0L)
         {
            if (jjmatchedPos <= 0) { jjmatchedKind = 36; jjmatchedPos = 1; }
            return -1;
         }
         return -1;
      case 14:
         if ((active0 & 0x3a0000000000L) != 0L)
         {
            if (jjmatchedPos <= 0) { jjmatchedKind = 35; jjmatchedPos = 1; }
            return -1;
         }
         if ((active0 & 0x40000000000000L) != 0L)
         {
            if (jjmatchedPos < 3) { jjmatchedKind = 36; jjmatchedPos = 3; }
            return -1;
         }
         if ((active0 & 0x8000000000000L) != 0L)
         {
            if (jjmatchedPos < 6) { jjmatchedKind = 36; jjmatchedPos = 6; }
            return -1;
         }
         if ((active0 & 0x400000000000L) != 0L)
         {
            if (jjmatchedPos <= 0) { jjmatchedKind = 36; jjmatchedPos = 1; }
            return -1;
         }
         return -1;
      case 15:
         if ((active0 & 0x3a0000000000L) != 0L)
         {
            if (jjmatchedPos <= 0) { jjmatchedKind = 35; jjmatchedPos = 1; }
            return -1;
         }
         if ((active0 & 0x40000000000000L) != 0L)
         {
            if (jjmatchedPos < 3) { jjmatchedKind = 36; jjmatchedPos = 3; }
            return -1;
         }
         if ((active0 & 0x8000000000000L) != 0L)
         {
            if (jjmatchedPos < 6) { jjmatchedKind = 36; jjmatchedPos = 6; }
            return -1;
         }
         if ((active0 & 0x400000000000L) != 0L)
         {
            if (jjmatchedPos <= 0) { jjmatchedKind = 36; jjmatchedPos = 1; }
            return -1;
         }
         return -1;
      case 16:
         // The mask narrows as literals finish. "is bravely true," ended at index 15, so bit 44 is
         // gone here, and "is bravely false." drops out from index 17. The fallback for the rest
         // is still "is".
         if ((active0 & 0x2a0000000000L) != 0L)
         {
            if (jjmatchedPos <= 0) { jjmatchedKind = 35; jjmatchedPos = 1; }
            return -1;
         }
         if ((active0 & 0x40000000000000L) != 0L)
         {
            if (jjmatchedPos < 3) { jjmatchedKind = 36; jjmatchedPos = 3; }
            return -1;
         }
         if ((active0 & 0x8000000000000L) != 0L)
         {
            if (jjmatchedPos < 6) { jjmatchedKind = 36; jjmatchedPos = 6; }
            return -1;
         }
         if ((active0 & 0x400000000000L) != 0L)
         {
            if (jjmatchedPos <= 0) { jjmatchedKind = 36; jjmatchedPos = 1; }
            return -1;
         }
         return -1;
      case 17:
         if ((active0 & 0xa0000000000L) != 0L)
         {
            if (jjmatchedPos <= 0) { jjmatchedKind = 35; jjmatchedPos = 1; }
            return -1;
         }
         if ((active0 & 0x40000000000000L) != 0L)
         {
            if (jjmatchedPos < 3) { jjmatchedKind = 36; jjmatchedPos = 3; }
            return -1;
         }
         if ((active0 & 0x8000000000000L) != 0L)
         {
            if (jjmatchedPos < 6) { jjmatchedKind = 36; jjmatchedPos = 6; }
            return -1;
         }
         if ((active0 & 0x400000000000L) != 0L)
         {
            if (jjmatchedPos <= 0) { jjmatchedKind = 36; jjmatchedPos = 1; }
            return -1;
         }
         return -1;
      case 18:
         if ((active0 & 0xa0000000000L) != 0L)
         {
            if (jjmatchedPos <= 0) { jjmatchedKind = 35; jjmatchedPos = 1; }
            return -1;
         }
         if ((active0 & 0x40000000000000L) != 0L)
         {
            if (jjmatchedPos < 3) { jjmatchedKind = 36; jjmatchedPos = 3; }
            return -1;
         }
         if ((active0 & 0x8000000000000L) != 0L)
         {
            if (jjmatchedPos < 6) { jjmatchedKind = 36; jjmatchedPos = 6; }
            return -1;
         }
         if ((active0 & 0x400000000000L) != 0L)
         {
            if (jjmatchedPos <= 0) { jjmatchedKind = 36; jjmatchedPos = 1; }
            return -1;
         }
         return -1;
      case 19:
         if ((active0 & 0x20000000000L) != 0L)
         {
            if (jjmatchedPos <= 0) { jjmatchedKind = 35; jjmatchedPos = 1; }
            return -1;
         }
         if ((active0 & 0x40000000000000L) != 0L)
         {
            if (jjmatchedPos < 3) { jjmatchedKind = 36; jjmatchedPos = 3; }
            return -1;
         }
         if ((active0 & 0x8000000000000L) != 0L)
         {
            if (jjmatchedPos < 6) { jjmatchedKind = 36; jjmatchedPos = 6; }
            return -1;
         }
         if ((active0 & 0x400000000000L) != 0L)
         {
            if (jjmatchedPos <= 0) { jjmatchedKind = 36; jjmatchedPos = 1; }
            return -1;
         }
         return -1;
      case 20:
         if ((active0 & 0x40000000000000L) != 0L)
         {
            if (jjmatchedPos < 3) { jjmatchedKind = 36; jjmatchedPos = 3; }
            return -1;
         }
         if ((active0 & 0x8000000000000L) != 0L)
         {
            if (jjmatchedPos < 6) { jjmatchedKind = 36; jjmatchedPos = 6; }
            return -1;
         }
         if ((active0 & 0x400000000000L) != 0L)
         {
            if (jjmatchedPos <= 0) { jjmatchedKind = 36; jjmatchedPos = 1; }
            return -1;
         }
         return -1;
      case 21:
         if ((active0 & 0x40000000000000L) != 0L)
         {
            if (jjmatchedPos < 3) { jjmatchedKind = 36; jjmatchedPos = 3; }
            return -1;
         }
         if ((active0 & 0x8000000000000L) != 0L)
         {
            if (jjmatchedPos < 6) { jjmatchedKind = 36; jjmatchedPos = 6; }
            return -1;
         }
         if ((active0 & 0x400000000000L) != 0L)
         {
            if (jjmatchedPos <= 0) { jjmatchedKind = 36; jjmatchedPos = 1; }
            return -1;
         }
         return -1;
      case 22:
         if ((active0 & 0x40000000000000L) != 0L)
         {
            if (jjmatchedPos < 3) { jjmatchedKind = 36; jjmatchedPos = 3; }
            return -1;
         }
         if ((active0 & 0x8000000000000L) != 0L)
         {
            if (jjmatchedPos < 6) { jjmatchedKind = 36; jjmatchedPos = 6; }
            return -1;
         }
         return -1;
      case 23:
         if ((active0 & 0x40000000000000L) != 0L)
         {
            if (jjmatchedPos < 3) { jjmatchedKind = 36; jjmatchedPos = 3; }
            return -1;
         }
         if ((active0 & 0x8000000000000L) != 0L)
         {
            if (jjmatchedPos < 6) { jjmatchedKind = 36; jjmatchedPos = 6; }
            return -1;
         }
         return -1;
      case 24:
         if ((active0 & 0x8000000000000L) != 0L)
         {
            if (jjmatchedPos < 6) { jjmatchedKind = 36; jjmatchedPos = 6; }
            return -1;
         }
         return -1;
      case 25:
         if ((active0 & 0x8000000000000L) != 0L)
         {
            if (jjmatchedPos < 6) { jjmatchedKind = 36; jjmatchedPos = 6; }
            return -1;
         }
         return -1;
      case 26:
         if ((active0 & 0x8000000000000L) != 0L)
         {
            if (jjmatchedPos < 6) { jjmatchedKind = 36; jjmatchedPos = 6; }
            return -1;
         }
         return -1;
      case 27:
         if ((active0 & 0x8000000000000L) != 0L)
         {
            if (jjmatchedPos < 6) { jjmatchedKind = 36; jjmatchedPos = 6; }
            return -1;
         }
         return -1;
      case 28:
         if ((active0 & 0x8000000000000L) != 0L)
         {
            if (jjmatchedPos < 6) { jjmatchedKind = 36; jjmatchedPos = 6; }
            return -1;
         }
         return -1;
      case 29:
         if ((active0 & 0x8000000000000L) != 0L)
         {
            if (jjmatchedPos < 6) { jjmatchedKind = 36; jjmatchedPos = 6; }
            return -1;
         }
         return -1;
      case 30:
         if ((active0 & 0x8000000000000L) != 0L)
         {
            if (jjmatchedPos < 6) { jjmatchedKind = 36; jjmatchedPos = 6; }
            return -1;
         }
         return -1;
      case 31:
         if ((active0 & 0x8000000000000L) != 0L)
         {
            if (jjmatchedPos < 6) { jjmatchedKind = 36; jjmatchedPos = 6; }
            return -1;
         }
         return -1;
      case 32:
         if ((active0 & 0x8000000000000L) != 0L)
         {
            if (jjmatchedPos < 6) { jjmatchedKind = 36; jjmatchedPos = 6; }
            return -1;
         }
         return -1;
      // Beyond the longest literal no bits remain, so the NFA is given no state.
      default :
         return -1;
   }
}
private final int jjStartNfa_0(int pos, long active0, long active1)
{
   // Chooses the resume state from the literal progress, then runs the NFA at pos + 1 with
   // curChar, which already holds that character. With state -1 the NFA queues nothing and returns
   // pos + 2, leaving whatever match the literal phase recorded.
   return jjMoveNfa_0(jjStopStringLiteralDfa_0(pos, active0), pos + 1);
}
private final int jjStopAtPos(int pos, int kind)
{
   // Records a finished literal and returns the number of characters consumed. Since nothing
   // beyond it was read, getNextToken needs no backup: "(" gives kind 58 at index 0 and a return
   // of 1.
   jjmatchedKind = kind;
   jjmatchedPos = pos;
   return pos + 1;
}
private final int jjMoveStringLiteralDfa0_0()
{
   // Dispatches on the first character. Single-character tokens stop at once. Characters that
   // begin a longer literal first store the shorter literal's kind, if there is one, so it
   // survives if the longer one fails, and then pass the candidate set on. All other characters go
   // straight to NFA state 0.
   switch(curChar)
   {
      // Tab, newline, carriage return and space map to kinds 3, 4, 2 and 1. getNextToken consults
      // jjtoToken to decide whether each is returned or skipped.
      case 9:
         return jjStopAtPos(0, 3);
      case 10:
         return jjStopAtPos(0, 4);
      case 13:
         return jjStopAtPos(0, 2);
      case 32:
         return jjStopAtPos(0, 1);
      case 33:
         // '!' is kind 8 on its own but may still become "!=", so the NFA continues from state 6
         // with the next character.
         return jjStartNfaWithStates_0(0, 8, 6);
      case 35:
         return jjStopAtPos(0, 63);
      case 37:
         // A lone '%' is no literal, so nothing is recorded; only bit 6 ("%*") stays possible.
         return jjMoveStringLiteralDfa1_0(64L, 0L);
      case 40:
         return jjStopAtPos(0, 58);
      case 41:
         return jjStopAtPos(0, 59);
      case 42:
         // '*' stores kind 62 and keeps "*%" (bit 7) and "*=" (bit 0 of active1) possible. For
         // "*=", the next step finds '=' with active1 bit 0 set and returns kind 64 ending at
         // index 1.
         jjmatchedKind = 62;
         return jjMoveStringLiteralDfa1_0(128L, 0x1L);
      case 43:
         // '+' is kind 61, or kind 65 "+=" when '=' follows, through bit 1 of active1.
         jjmatchedKind = 61;
         return jjMoveStringLiteralDfa1_0(0L, 0x2L);
      case 44:
         return jjStopAtPos(0, 40);
      case 46:
         // '.' is kind 49, or kind 66 ".." when another '.' follows.
         jjmatchedKind = 49;
         return jjMoveStringLiteralDfa1_0(0L, 0x4L);
      case 58:
         // ':' is kind 56, or kind 12 ":~" through bit 12.
         jjmatchedKind = 56;
         return jjMoveStringLiteralDfa1_0(4096L, 0L);
      case 59:
         return jjStopAtPos(0, 60);
      case 60:
         // '<' is kind 13, or kind 16 "<=" through bit 16.
         jjmatchedKind = 13;
         return jjMoveStringLiteralDfa1_0(65536L, 0L);
      case 62:
         // '>' is kind 14, or kind 17 ">=" through bit 17.
         jjmatchedKind = 14;
         return jjMoveStringLiteralDfa1_0(131072L, 0L);
      case 63:
         return jjStopAtPos(0, 19);
      case 64:
         // '@' is kind 20, or kind 30 "@schema " through bit 30.
         jjmatchedKind = 20;
         return jjMoveStringLiteralDfa1_0(1073741824L, 0L);
      case 66:
         // 'B' can only begin "Best model:" (bit 50).
         return jjMoveStringLiteralDfa1_0(1125899906842624L, 0L);
      case 67:
         // 'C' keeps bits 25, 51 and 54: "CONST", "Current model [maybe not optimal]:" and "Cost
         // ([Weight:Level]): <".
         return jjMoveStringLiteralDfa1_0(20266198356721664L, 0L);
      case 78:
         // 'N' keeps bit 46, "No stable model found.".
         return jjMoveStringLiteralDfa1_0(70368744177664L, 0L);
      case 81:
         // 'Q' keeps bits 26 and 47, "Q_CONST" and "Query ".
         return jjMoveStringLiteralDfa1_0(140737555464192L, 0L);
      case 85:
         // 'U' keeps bits 22 to 24, "U_INT", "UT_INT" and "UR_INT".
         return jjMoveStringLiteralDfa1_0(29360128L, 0L);
      case 91:
         return jjStopAtPos(0, 55);
      case 93:
         return jjStopAtPos(0, 57);
      case 101:
         // 'e' keeps bit 42, "evidenced by".
         return jjMoveStringLiteralDfa1_0(4398046511104L, 0L);
      case 105:
         // 'i' keeps bits 41 and 43 to 45, the four "is ..." literals.
         return jjMoveStringLiteralDfa1_0(63771674411008L, 0L);
      case 114:
         // 'r' keeps bit 48, "replaces ".
         return jjMoveStringLiteralDfa1_0(281474976710656L, 0L);
      case 116:
         // 't' keeps bit 27, "type".
         return jjMoveStringLiteralDfa1_0(134217728L, 0L);
      case 123:
         return jjStopAtPos(0, 52);
      case 124:
         return jjStopAtPos(0, 10);
      case 125:
         return jjStopAtPos(0, 53);
      default :
         // Any other character, such as a digit, '"', '/' or a lowercase 'n', goes to the NFA from
         // start state 0.
         return jjMoveNfa_0(0, 0);
   }
}
private final int jjMoveStringLiteralDfa1_0(long active0, long active1)
{
   // Reads the second character. At end of input, jjStopStringLiteralDfa_0 records any fallback
   // and one character is reported as consumed. So a final '<' returns the kind 13 stored by the
   // first step, and a final 't' becomes kind 35.
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(0, active0);
      return 1;
   }
   switch(curChar)
   {
      case 37:
         // '%' completes "*%" (kind 7) only when bit 7 is active, that is, when the first
         // character was '*'.
         if ((active0 & 0x80L) != 0L)
            return jjStopAtPos(1, 7);
         break;
      case 42:
         // "%*" is kind 6, but the NFA continues from state 37 with the next character, so a
         // longer match at a later index replaces it.
         if ((active0 & 0x40L) != 0L)
            return jjStartNfaWithStates_0(1, 6, 37);
         break;
      case 46:
         if ((active1 & 0x4L) != 0L)
            return jjStopAtPos(1, 66);
         break;
      case 61:
         // '=' completes whichever two-character literal the first character started: "<=", ">=",
         // "*=" or "+=". Each of those first characters sets exactly one of these bits.
         if ((active0 & 0x10000L) != 0L)
            return jjStopAtPos(1, 16);
         else if ((active0 & 0x20000L) != 0L)
            return jjStopAtPos(1, 17);
         else if ((active1 & 0x1L) != 0L)
            return jjStopAtPos(1, 64);
         else if ((active1 & 0x2L) != 0L)
            return jjStopAtPos(1, 65);
         break;
      case 79:
         // Each letter case passes the literals that have this character at index 1, and the next
         // step intersects that set with active0. 'O' fits only "CONST".
         return jjMoveStringLiteralDfa2_0(active0, 33554432L, active1, 0L);
      case 82:
         return jjMoveStringLiteralDfa2_0(active0, 16777216L, active1, 0L);
      case 84:
         return jjMoveStringLiteralDfa2_0(active0, 8388608L, active1, 0L);
      // '_' is the second character of "U_INT" and "Q_CONST".
      case 95:
         return jjMoveStringLiteralDfa2_0(active0, 71303168L, active1, 0L);
      case 101:
         return jjMoveStringLiteralDfa2_0(active0, 1407374883553280L, active1, 0L);
      case 111:
         return jjMoveStringLiteralDfa2_0(active0, 18084767253659648L, active1, 0L);
      case 115:
         // 's' is the second character of the "is ..." literals and of "@schema ".
         return jjMoveStringLiteralDfa2_0(active0, 63772748152832L, active1, 0L);
      case 117:
         return jjMoveStringLiteralDfa2_0(active0, 2392537302040576L, active1, 0L);
      case 118:
         return jjMoveStringLiteralDfa2_0(active0, 4398046511104L, active1, 0L);
      case 121:
         return jjMoveStringLiteralDfa2_0(active0, 134217728L, active1, 0L);
      case 126:
         // '~' completes ":~" (kind 12).
         if ((active0 & 0x1000L) != 0L)
            return jjStopAtPos(1, 12);
         break;
      default :
         break;
   }
   // No literal continues with this character, so the NFA takes over: index 0 counts as matched
   // and the current character sits at index 1.
   return jjStartNfa_0(0, active0, active1);
}
/**
 * old0 and old1 are the literals alive before this character, and active0 and active1 are those
 * with the previous character at index 1. Only the first word is passed on, because every literal
 * still possible at index 2 has a kind below 64.
 */
private final int jjMoveStringLiteralDfa2_0(long old0, long active0, long old1, long active1)
{
   // An empty intersection means the previous character fit a case label for other literals only.
   // For "Ce", 'C' leaves bits 25, 51 and 54, but 'e' offers bits 48 and 50. The NFA therefore
   // resumes with the old set at index 0, recording kind 36 for 'C' and letting state 27 extend it
   // over 'e'.
   if (((active0 &= old0) | (active1 &= old1)) == 0L)
      return jjStartNfa_0(0, old0, old1);
   // Reads the third character. At end of input, the two characters read so far are settled by
   // jjStopStringLiteralDfa_0 at index 1.
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(1, active0);
      return 2;
   }
   switch(curChar)
   {
      case 32:
         // A space at index 2 keeps the four "is ..." literals and "No stable model found.".
         return jjMoveStringLiteralDfa3_0(active0, 134140418588672L);
      case 67:
         return jjMoveStringLiteralDfa3_0(active0, 67108864L);
      case 73:
         return jjMoveStringLiteralDfa3_0(active0, 4194304L);
      case 78:
         return jjMoveStringLiteralDfa3_0(active0, 33554432L);
      case 95:
         return jjMoveStringLiteralDfa3_0(active0, 25165824L);
      case 99:
         return jjMoveStringLiteralDfa3_0(active0, 1073741824L);
      case 101:
         return jjMoveStringLiteralDfa3_0(active0, 140737488355328L);
      case 105:
         return jjMoveStringLiteralDfa3_0(active0, 4398046511104L);
      case 112:
         return jjMoveStringLiteralDfa3_0(active0, 281475110928384L);
      case 114:
         return jjMoveStringLiteralDfa3_0(active0, 2251799813685248L);
      case 115:
         return jjMoveStringLiteralDfa3_0(active0, 19140298416324608L);
      default :
         break;
   }
   // No literal continues, so the NFA resumes after index 1.
   return jjStartNfa_0(1, active0, 0L);
}
private final int jjMoveStringLiteralDfa3_0(long old0, long active0)
{
   // From here each step repeats one pattern: intersect the alive set, read, branch on the
   // character, and otherwise fall back to the NFA one index below the character just read.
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
         return jjMoveStringLiteralDfa4_0(active0, 25165824L);
      case 78:
         return jjMoveStringLiteralDfa4_0(active0, 4194304L);
      case 79:
         return jjMoveStringLiteralDfa4_0(active0, 67108864L);
      case 83:
         return jjMoveStringLiteralDfa4_0(active0, 33554432L);
      case 98:
         return jjMoveStringLiteralDfa4_0(active0, 52776558133248L);
      case 99:
         return jjMoveStringLiteralDfa4_0(active0, 10995116277760L);
      case 100:
         return jjMoveStringLiteralDfa4_0(active0, 4398046511104L);
      case 101:
         // 'e' completes "type" (kind 27) at index 3, and the NFA then continues from state 25. If
         // state 25 accepts 's', "types" becomes one kind 35 token, because a match at a later
         // index replaces the stored one.
         if ((active0 & 0x8000000L) != 0L)
            return jjStartNfaWithStates_0(3, 27, 25);
         break;
      case 104:
         return jjMoveStringLiteralDfa4_0(active0, 1073741824L);
      case 108:
         return jjMoveStringLiteralDfa4_0(active0, 281474976710656L);
      case 114:
         return jjMoveStringLiteralDfa4_0(active0, 2392537302040576L);
      case 115:
         return jjMoveStringLiteralDfa4_0(active0, 70368744177664L);
      case 116:
         return jjMoveStringLiteralDfa4_0(active0, 19140298416324608L);
      default :
         break;
   }
   return jjStartNfa_0(2, active0, 0L);
}
private final int jjMoveStringLiteralDfa4_0(long old0, long active0)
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
      case 32:
         // A space at index 4 keeps "Best model:" and "Cost ([Weight:Level]): <", whose first
         // words have four letters.
         return jjMoveStringLiteralDfa5_0(active0, 19140298416324608L);
      case 78:
         return jjMoveStringLiteralDfa5_0(active0, 92274688L);
      case 84:
         // 'T' completes "U_INT" (kind 22) or "CONST" (kind 25) at five characters; state 27 may
         // still extend either.
         if ((active0 & 0x400000L) != 0L)
            return jjStartNfaWithStates_0(4, 22, 27);
         else if ((active0 & 0x2000000L) != 0L)
            return jjStartNfaWithStates_0(4, 25, 27);
         break;
      case 97:
         return jjMoveStringLiteralDfa5_0(active0, 292470092988416L);
      case 101:
         return jjMoveStringLiteralDfa5_0(active0, 2256198933938176L);
      case 114:
         return jjMoveStringLiteralDfa5_0(active0, 52776558133248L);
      case 116:
         return jjMoveStringLiteralDfa5_0(active0, 70368744177664L);
      case 121:
         return jjMoveStringLiteralDfa5_0(active0, 140737488355328L);
      default :
         break;
   }
   return jjStartNfa_0(3, active0, 0L);
}
private final int jjMoveStringLiteralDfa5_0(long old0, long active0)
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
      case 32:
         // "Query " ends with its space at index 5, so kind 47 is final and no NFA step follows.
         if ((active0 & 0x800000000000L) != 0L)
            return jjStopAtPos(5, 47);
         break;
      case 40:
         return jjMoveStringLiteralDfa6_0(active0, 18014398509481984L);
      case 83:
         return jjMoveStringLiteralDfa6_0(active0, 67108864L);
      case 84:
         // 'T' at index 5 completes "UT_INT" (kind 23) or "UR_INT" (kind 24).
         if ((active0 & 0x800000L) != 0L)
            return jjStartNfaWithStates_0(5, 23, 27);
         else if ((active0 & 0x1000000L) != 0L)
            return jjStartNfaWithStates_0(5, 24, 27);
         break;
      case 97:
         return jjMoveStringLiteralDfa6_0(active0, 123145302310912L);
      case 99:
         return jjMoveStringLiteralDfa6_0(active0, 281474976710656L);
      case 109:
         return jjMoveStringLiteralDfa6_0(active0, 1125900980584448L);
      case 110:
         return jjMoveStringLiteralDfa6_0(active0, 2256197860196352L);
      case 117:
         return jjMoveStringLiteralDfa6_0(active0, 10995116277760L);
      default :
         break;
   }
   return jjStartNfa_0(4, active0, 0L);
}
private final int jjMoveStringLiteralDfa6_0(long old0, long active0)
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
      case 84:
         // 'T' at index 6 completes "Q_CONST" (kind 26).
         if ((active0 & 0x4000000L) != 0L)
            return jjStartNfaWithStates_0(6, 26, 27);
         break;
      case 91:
         return jjMoveStringLiteralDfa7_0(active0, 18014398509481984L);
      case 97:
         return jjMoveStringLiteralDfa7_0(active0, 1073741824L);
      case 98:
         return jjMoveStringLiteralDfa7_0(active0, 70368744177664L);
      case 99:
         return jjMoveStringLiteralDfa7_0(active0, 4398046511104L);
      case 101:
         return jjMoveStringLiteralDfa7_0(active0, 281474976710656L);
      case 111:
         return jjMoveStringLiteralDfa7_0(active0, 1125899906842624L);
      case 116:
         return jjMoveStringLiteralDfa7_0(active0, 2262794929963008L);
      case 118:
         return jjMoveStringLiteralDfa7_0(active0, 52776558133248L);
      default :
         break;
   }
   return jjStartNfa_0(5, active0, 0L);
}
private final int jjMoveStringLiteralDfa7_0(long old0, long active0)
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
      case 32:
         // A space at index 7 completes "@schema " (kind 30). Otherwise the space can only belong
         // to "Current model ...", which goes on.
         if ((active0 & 0x40000000L) != 0L)
            return jjStopAtPos(7, 30);
         return jjMoveStringLiteralDfa8_0(active0, 2251799813685248L);
      case 87:
         return jjMoveStringLiteralDfa8_0(active0, 18014398509481984L);
      case 100:
         return jjMoveStringLiteralDfa8_0(active0, 1125899906842624L);
      case 101:
         return jjMoveStringLiteralDfa8_0(active0, 57174604644352L);
      case 105:
         return jjMoveStringLiteralDfa8_0(active0, 10995116277760L);
      case 108:
         return jjMoveStringLiteralDfa8_0(active0, 70368744177664L);
      case 115:
         return jjMoveStringLiteralDfa8_0(active0, 281474976710656L);
      default :
         break;
   }
   return jjStartNfa_0(6, active0, 0L);
}
private final int jjMoveStringLiteralDfa8_0(long old0, long active0)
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
      case 32:
         // A space at index 8 completes "replaces " (kind 48).
         if ((active0 & 0x1000000000000L) != 0L)
            return jjStopAtPos(8, 48);
         break;
      case 100:
         return jjMoveStringLiteralDfa9_0(active0, 4398046511104L);
      case 101:
         return jjMoveStringLiteralDfa9_0(active0, 19210667160502272L);
      case 108:
         return jjMoveStringLiteralDfa9_0(active0, 52776558133248L);
      case 109:
         return jjMoveStringLiteralDfa9_0(active0, 2251799813685248L);
      case 111:
         return jjMoveStringLiteralDfa9_0(active0, 10995116277760L);
      default :
         break;
   }
   return jjStartNfa_0(7, active0, 0L);
}
private final int jjMoveStringLiteralDfa9_0(long old0, long active0)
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
         // A space at index 9 keeps "evidenced by" and "No stable model found.".
         return jjMoveStringLiteralDfa10_0(active0, 74766790688768L);
      case 105:
         return jjMoveStringLiteralDfa10_0(active0, 18014398509481984L);
      case 108:
         return jjMoveStringLiteralDfa10_0(active0, 1125899906842624L);
      case 111:
         return jjMoveStringLiteralDfa10_0(active0, 2251799813685248L);
      case 117:
         return jjMoveStringLiteralDfa10_0(active0, 10995116277760L);
      case 121:
         return jjMoveStringLiteralDfa10_0(active0, 52776558133248L);
      default :
         break;
   }
   return jjStartNfa_0(8, active0, 0L);
}
private final int jjMoveStringLiteralDfa10_0(long old0, long active0)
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
         return jjMoveStringLiteralDfa11_0(active0, 52776558133248L);
      case 58:
         // ':' at index 10 completes "Best model:" (kind 50).
         if ((active0 & 0x4000000000000L) != 0L)
            return jjStopAtPos(10, 50);
         break;
      case 98:
         return jjMoveStringLiteralDfa11_0(active0, 4398046511104L);
      case 100:
         return jjMoveStringLiteralDfa11_0(active0, 2251799813685248L);
      case 103:
         return jjMoveStringLiteralDfa11_0(active0, 18014398509481984L);
      case 109:
         return jjMoveStringLiteralDfa11_0(active0, 70368744177664L);
      case 115:
         return jjMoveStringLiteralDfa11_0(active0, 10995116277760L);
      default :
         break;
   }
   return jjStartNfa_0(9, active0, 0L);
}
private final int jjMoveStringLiteralDfa11_0(long old0, long active0)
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
      case 101:
         return jjMoveStringLiteralDfa12_0(active0, 2251799813685248L);
      case 102:
         return jjMoveStringLiteralDfa12_0(active0, 35184372088832L);
      case 104:
         return jjMoveStringLiteralDfa12_0(active0, 18014398509481984L);
      case 108:
         return jjMoveStringLiteralDfa12_0(active0, 10995116277760L);
      case 111:
         return jjMoveStringLiteralDfa12_0(active0, 70368744177664L);
      case 116:
         return jjMoveStringLiteralDfa12_0(active0, 17592186044416L);
      case 121:
         // 'y' at index 11 completes "evidenced by" (kind 42).
         if ((active0 & 0x40000000000L) != 0L)
            return jjStopAtPos(11, 42);
         break;
      default :
         break;
   }
   return jjStartNfa_0(10, active0, 0L);
}
private final int jjMoveStringLiteralDfa12_0(long old0, long active0)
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
         return jjMoveStringLiteralDfa13_0(active0, 35184372088832L);
      case 100:
         return jjMoveStringLiteralDfa13_0(active0, 70368744177664L);
      case 108:
         return jjMoveStringLiteralDfa13_0(active0, 2251799813685248L);
      case 114:
         return jjMoveStringLiteralDfa13_0(active0, 17592186044416L);
      case 116:
         return jjMoveStringLiteralDfa13_0(active0, 18014398509481984L);
      case 121:
         return jjMoveStringLiteralDfa13_0(active0, 10995116277760L);
      default :
         break;
   }
   return jjStartNfa_0(11, active0, 0L);
}
private final int jjMoveStringLiteralDfa13_0(long old0, long active0)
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
         return jjMoveStringLiteralDfa14_0(active0, 2262794929963008L);
      case 58:
         return jjMoveStringLiteralDfa14_0(active0, 18014398509481984L);
      case 101:
         return jjMoveStringLiteralDfa14_0(active0, 70368744177664L);
      case 108:
         return jjMoveStringLiteralDfa14_0(active0, 35184372088832L);
      case 117:
         return jjMoveStringLiteralDfa14_0(active0, 17592186044416L);
      default :
         break;
   }
   return jjStartNfa_0(12, active0, 0L);
}
private final int jjMoveStringLiteralDfa14_0(long old0, long active0)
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
      case 76:
         return jjMoveStringLiteralDfa15_0(active0, 18014398509481984L);
      case 91:
         return jjMoveStringLiteralDfa15_0(active0, 2251799813685248L);
      case 101:
         return jjMoveStringLiteralDfa15_0(active0, 17592186044416L);
      case 102:
         return jjMoveStringLiteralDfa15_0(active0, 2199023255552L);
      case 108:
         return jjMoveStringLiteralDfa15_0(active0, 70368744177664L);
      case 115:
         return jjMoveStringLiteralDfa15_0(active0, 35184372088832L);
      case 116:
         return jjMoveStringLiteralDfa15_0(active0, 8796093022208L);
      default :
         break;
   }
   return jjStartNfa_0(13, active0, 0L);
}
private final int jjMoveStringLiteralDfa15_0(long old0, long active0)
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
         return jjMoveStringLiteralDfa16_0(active0, 70368744177664L);
      case 44:
         // ',' at index 15 completes "is bravely true," (kind 44).
         if ((active0 & 0x100000000000L) != 0L)
            return jjStopAtPos(15, 44);
         break;
      case 97:
         return jjMoveStringLiteralDfa16_0(active0, 2199023255552L);
      case 101:
         return jjMoveStringLiteralDfa16_0(active0, 18049582881570816L);
      case 109:
         return jjMoveStringLiteralDfa16_0(active0, 2251799813685248L);
      case 114:
         return jjMoveStringLiteralDfa16_0(active0, 8796093022208L);
      default :
         break;
   }
   return jjStartNfa_0(14, active0, 0L);
}
private final int jjMoveStringLiteralDfa16_0(long old0, long active0)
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
      case 46:
         // '.' at index 16 completes "is bravely false." (kind 45).
         if ((active0 & 0x200000000000L) != 0L)
            return jjStopAtPos(16, 45);
         break;
      case 97:
         return jjMoveStringLiteralDfa17_0(active0, 2251799813685248L);
      case 102:
         return jjMoveStringLiteralDfa17_0(active0, 70368744177664L);
      case 108:
         return jjMoveStringLiteralDfa17_0(active0, 2199023255552L);
      case 117:
         return jjMoveStringLiteralDfa17_0(active0, 8796093022208L);
      case 118:
         return jjMoveStringLiteralDfa17_0(active0, 18014398509481984L);
      default :
         break;
   }
   return jjStartNfa_0(15, active0, 0L);
}
private final int jjMoveStringLiteralDfa17_0(long old0, long active0)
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
         return jjMoveStringLiteralDfa18_0(active0, 18023194602504192L);
      case 111:
         return jjMoveStringLiteralDfa18_0(active0, 70368744177664L);
      case 115:
         return jjMoveStringLiteralDfa18_0(active0, 2199023255552L);
      case 121:
         return jjMoveStringLiteralDfa18_0(active0, 2251799813685248L);
      default :
         break;
   }
   return jjStartNfa_0(16, active0, 0L);
}
private final int jjMoveStringLiteralDfa18_0(long old0, long active0)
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
      case 46:
         // '.' at index 18 completes "is cautiously true." (kind 43).
         if ((active0 & 0x80000000000L) != 0L)
            return jjStopAtPos(18, 43);
         break;
      case 98:
         return jjMoveStringLiteralDfa19_0(active0, 2251799813685248L);
      case 101:
         return jjMoveStringLiteralDfa19_0(active0, 2199023255552L);
      case 108:
         return jjMoveStringLiteralDfa19_0(active0, 18014398509481984L);
      case 117:
         return jjMoveStringLiteralDfa19_0(active0, 70368744177664L);
      default :
         break;
   }
   return jjStartNfa_0(17, active0, 0L);
}
private final int jjMoveStringLiteralDfa19_0(long old0, long active0)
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
      case 44:
         // ',' at index 19 completes "is cautiously false," (kind 41).
         if ((active0 & 0x20000000000L) != 0L)
            return jjStopAtPos(19, 41);
         break;
      case 93:
         return jjMoveStringLiteralDfa20_0(active0, 18014398509481984L);
      case 101:
         return jjMoveStringLiteralDfa20_0(active0, 2251799813685248L);
      case 110:
         return jjMoveStringLiteralDfa20_0(active0, 70368744177664L);
      default :
         break;
   }
   return jjStartNfa_0(18, active0, 0L);
}
private final int jjMoveStringLiteralDfa20_0(long old0, long active0)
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
      case 32:
         return jjMoveStringLiteralDfa21_0(active0, 2251799813685248L);
      case 41:
         return jjMoveStringLiteralDfa21_0(active0, 18014398509481984L);
      case 100:
         return jjMoveStringLiteralDfa21_0(active0, 70368744177664L);
      default :
         break;
   }
   return jjStartNfa_0(19, active0, 0L);
}
private final int jjMoveStringLiteralDfa21_0(long old0, long active0)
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
      case 46:
         // '.' at index 21 completes "No stable model found." (kind 46).
         if ((active0 & 0x400000000000L) != 0L)
            return jjStopAtPos(21, 46);
         break;
      case 58:
         return jjMoveStringLiteralDfa22_0(active0, 18014398509481984L);
      case 110:
         return jjMoveStringLiteralDfa22_0(active0, 2251799813685248L);
      default :
         break;
   }
   return jjStartNfa_0(20, active0, 0L);
}
private final int jjMoveStringLiteralDfa22_0(long old0, long active0)
{
   if ((active0 &= old0) == 0L)
      return jjStartNfa_0(20, old0, 0L);
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(21, active0);
      return 22;
   }
   switch(curChar)
   {
      case 32:
         return jjMoveStringLiteralDfa23_0(active0, 18014398509481984L);
      case 111:
         return jjMoveStringLiteralDfa23_0(active0, 2251799813685248L);
      default :
         break;
   }
   return jjStartNfa_0(21, active0, 0L);
}
private final int jjMoveStringLiteralDfa23_0(long old0, long active0)
{
   if ((active0 &= old0) == 0L)
      return jjStartNfa_0(21, old0, 0L);
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(22, active0);
      return 23;
   }
   switch(curChar)
   {
      case 60:
         // '<' at index 23 completes "Cost ([Weight:Level]): <" (kind 54).
         if ((active0 & 0x40000000000000L) != 0L)
            return jjStopAtPos(23, 54);
         break;
      case 116:
         return jjMoveStringLiteralDfa24_0(active0, 2251799813685248L);
      default :
         break;
   }
   return jjStartNfa_0(22, active0, 0L);
}
private final int jjMoveStringLiteralDfa24_0(long old0, long active0)
{
   // From index 24 only "Current model [maybe not optimal]:" remains, so each step has a single
   // case.
   if ((active0 &= old0) == 0L)
      return jjStartNfa_0(22, old0, 0L);
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(23, active0);
      return 24;
   }
   switch(curChar)
   {
      case 32:
         return jjMoveStringLiteralDfa25_0(active0, 2251799813685248L);
      default :
         break;
   }
   return jjStartNfa_0(23, active0, 0L);
}
private final int jjMoveStringLiteralDfa25_0(long old0, long active0)
{
   if ((active0 &= old0) == 0L)
      return jjStartNfa_0(23, old0, 0L);
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(24, active0);
      return 25;
   }
   switch(curChar)
   {
      case 111:
         return jjMoveStringLiteralDfa26_0(active0, 2251799813685248L);
      default :
         break;
   }
   return jjStartNfa_0(24, active0, 0L);
}
private final int jjMoveStringLiteralDfa26_0(long old0, long active0)
{
   if ((active0 &= old0) == 0L)
      return jjStartNfa_0(24, old0, 0L);
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(25, active0);
      return 26;
   }
   switch(curChar)
   {
      case 112:
         return jjMoveStringLiteralDfa27_0(active0, 2251799813685248L);
      default :
         break;
   }
   return jjStartNfa_0(25, active0, 0L);
}
private final int jjMoveStringLiteralDfa27_0(long old0, long active0)
{
   if ((active0 &= old0) == 0L)
      return jjStartNfa_0(25, old0, 0L);
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(26, active0);
      return 27;
   }
   switch(curChar)
   {
      case 116:
         return jjMoveStringLiteralDfa28_0(active0, 2251799813685248L);
      default :
         break;
   }
   return jjStartNfa_0(26, active0, 0L);
}
private final int jjMoveStringLiteralDfa28_0(long old0, long active0)
{
   if ((active0 &= old0) == 0L)
      return jjStartNfa_0(26, old0, 0L);
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(27, active0);
      return 28;
   }
   switch(curChar)
   {
      case 105:
         return jjMoveStringLiteralDfa29_0(active0, 2251799813685248L);
      default :
         break;
   }
   return jjStartNfa_0(27, active0, 0L);
}
private final int jjMoveStringLiteralDfa29_0(long old0, long active0)
{
   if ((active0 &= old0) == 0L)
      return jjStartNfa_0(27, old0, 0L);
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(28, active0);
      return 29;
   }
   switch(curChar)
   {
      case 109:
         return jjMoveStringLiteralDfa30_0(active0, 2251799813685248L);
      default :
         break;
   }
   return jjStartNfa_0(28, active0, 0L);
}
private final int jjMoveStringLiteralDfa30_0(long old0, long active0)
{
   if ((active0 &= old0) == 0L)
      return jjStartNfa_0(28, old0, 0L);
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(29, active0);
      return 30;
   }
   switch(curChar)
   {
      case 97:
         return jjMoveStringLiteralDfa31_0(active0, 2251799813685248L);
      default :
         break;
   }
   return jjStartNfa_0(29, active0, 0L);
}
private final int jjMoveStringLiteralDfa31_0(long old0, long active0)
{
   if ((active0 &= old0) == 0L)
      return jjStartNfa_0(29, old0, 0L);
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(30, active0);
      return 31;
   }
   switch(curChar)
   {
      case 108:
         return jjMoveStringLiteralDfa32_0(active0, 2251799813685248L);
      default :
         break;
   }
   return jjStartNfa_0(30, active0, 0L);
}
private final int jjMoveStringLiteralDfa32_0(long old0, long active0)
{
   if ((active0 &= old0) == 0L)
      return jjStartNfa_0(30, old0, 0L);
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(31, active0);
      return 32;
   }
   switch(curChar)
   {
      case 93:
         return jjMoveStringLiteralDfa33_0(active0, 2251799813685248L);
      default :
         break;
   }
   return jjStartNfa_0(31, active0, 0L);
}
private final int jjMoveStringLiteralDfa33_0(long old0, long active0)
{
   if ((active0 &= old0) == 0L)
      return jjStartNfa_0(31, old0, 0L);
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(32, active0);
      return 33;
   }
   switch(curChar)
   {
      case 58:
         // ':' at index 33 completes "Current model [maybe not optimal]:" (kind 51), the longest
         // literal. Any other character falls back to the word "Current" as kind 36 ending at
         // index 6.
         if ((active0 & 0x8000000000000L) != 0L)
            return jjStopAtPos(33, 51);
         break;
      default :
         break;
   }
   return jjStartNfa_0(32, active0, 0L);
}
private final int jjStartNfaWithStates_0(int pos, int kind, int state)
{
   // Stores a completed literal, then reads one more character and hands it to the NFA at the
   // given state, so a longer token can still win. At end of input the literal stands, with pos +
   // 1 characters consumed.
   jjmatchedKind = kind;
   jjmatchedPos = pos;
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) { return pos + 1; }
   // The NFA resumes at pos + 1 with the character just read.
   return jjMoveNfa_0(state, pos + 1);
}
/* Runs the NFA from the given state and returns the position after the longest match. */
private final int jjMoveNfa_0(int startState, int curPos)
{
   // startsAt and i bound the current states in jjstateSet. They are popped from index i - 1 down
   // to startsAt, while successors go into the other half from jjnewStateCnt.
   int startsAt = 0;
   // The first successors go into slots 36 to 71, because the start state occupies slot 0.
   jjnewStateCnt = 36;
   int i = 1;
   jjstateSet[0] = startState;
   // 0x7fffffff means no kind has been found at this position. Each accepting state lowers kind
   // only if its own number is smaller, so the lowest kind number wins a tie. On "not", state 9
   // offers kind 18 and state 25 offers kind 35 at the same index, and 18 is kept.
   int kind = 0x7fffffff;
   for (;;)
   {
      // Each character starts a new round, so jjCheckNAdd can tell fresh states from ones already
      // queued. The counter is reset before it would wrap.
      if (++jjround == 0x7fffffff)
         ReInitRounds();
      // Characters 0 to 63 are tested as the single bit 1L << curChar against each state's 64-bit
      // mask.
      if (curChar < 64)
      {
         long l = 1L << curChar;
         do
         {
            // Pops the states queued for this character; each case checks the character and queues
            // successors for the next one.
            switch(jjstateSet[--i])
            {
               // Start state for every token the literal phase hands over from its default case.
               // The two if-chains below are independent, so one character can both set a kind and
               // queue states.
               case 0:
                  if ((0xd5ffffffffL & l) != 0L)
                  {
                     if (kind > 39)
                        kind = 39;
                  }
                  else if ((0x3ff000000000000L & l) != 0L)
                  {
                     // Codes 48 to 57, bits 48 to 57 of the mask, are the digits. They start kind
                     // 34 and queue state 23, so "42" becomes one kind 34 token ending at index 1.
                     if (kind > 34)
                        kind = 34;
                     { jjCheckNAdd(23); }
                  }
                  else if (curChar == 60)
                     jjCheckNAddStates(0, 3);
                  else if (curChar == 37)
                  {
                     if (kind > 29)
                        kind = 29;
                     { jjCheckNAddTwoStates(21, 22); }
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
                  // In the second chain, '"' opens quoted text in states 29 and 30, and a lone '='
                  // is kind 9.
                  if (curChar == 34)
                     jjCheckNAddTwoStates(29, 30);
                  else if (curChar == 37)
                     jjstateSet[jjnewStateCnt++] = 15;
                  else if (curChar == 61 && kind > 9)
                     kind = 9;
                  break;
               // States 1 and 2 accept '=' as kind 9. State 2 is queued after a first '=', so "=="
               // is also kind 9, ending one character later.
               case 1:
               case 2:
                  if (curChar == 61 && kind > 9)
                     kind = 9;
                  break;
               case 3:
                  if (curChar == 61)
                     jjstateSet[jjnewStateCnt++] = 2;
                  break;
               // State 4, entered after ':', accepts '-' as kind 11, so ":-" is kind 11.
               case 4:
                  if (curChar == 45 && kind > 11)
                     kind = 11;
                  break;
               case 5:
                  if (curChar == 58)
                     jjCheckNAdd(4);
                  break;
               // State 6, entered after '!', accepts '=' as kind 15.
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
               // State 15 follows a '%' that was not followed by '*'. Any character except newline
               // (code 10, the only bit cleared by ~0x400L) continues kind 29 through states 21
               // and 22. A newline here ends the run and is included in the kind 29 token.
               case 15:
                  if ((~0x400L & l) != 0L)
                  {
                     if (kind > 29)
                        kind = 29;
                     { jjCheckNAddTwoStates(21, 22); }
                  }
                  else if (curChar == 10 && kind > 29)
                     kind = 29;
                  if (curChar == 42)
                     jjCheckNAddTwoStates(16, 18);
                  break;
               // States 16 and 18 scan text that began with "%*". State 16 loops over the body, 18
               // watches for '*' and queues 17, and 17 accepts a following '%' as kind 28.
               case 16:
                  if ((~0x2000000000L & l) != 0L)
                     jjCheckNAddTwoStates(16, 18);
                  break;
               case 17:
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
                  { jjCheckNAddTwoStates(21, 22); }
                  break;
               case 21:
                  if ((~0x400L & l) == 0L)
                     break;
                  if (kind > 29)
                     kind = 29;
                  { jjCheckNAddTwoStates(21, 22); }
                  break;
               case 22:
                  if (curChar == 10 && kind > 29)
                     kind = 29;
                  break;
               // Digit run for kind 34; each further digit keeps the state and moves the recorded
               // end.
               case 23:
                  if ((0x3ff000000000000L & l) == 0L)
                     break;
                  if (kind > 34)
                     kind = 34;
                  { jjCheckNAdd(23); }
                  break;
               // Digits continue a kind 35 run; letters for this state are handled in the 64 to
               // 127 branch.
               case 25:
                  if ((0x3ff000000000000L & l) == 0L)
                     break;
                  if (kind > 35)
                     kind = 35;
                  jjstateSet[jjnewStateCnt++] = 25;
                  break;
               // Digits continue a kind 36 run.
               case 27:
                  if ((0x3ff000000000000L & l) == 0L)
                     break;
                  if (kind > 36)
                     kind = 36;
                  jjstateSet[jjnewStateCnt++] = 27;
                  break;
               case 28:
                  if (curChar == 34)
                     jjCheckNAddTwoStates(29, 30);
                  break;
               // Inside double quotes, any character below 64 except '"' (code 34, the bit cleared
               // by ~0x400000000L) keeps states 29 and 30 queued. State 30 then takes the closing
               // quote as kind 38, so "a b" with both its quotes is one token.
               case 29:
                  if ((~0x400000000L & l) != 0L)
                     jjCheckNAddTwoStates(29, 30);
                  break;
               case 30:
                  if (curChar == 34 && kind > 38)
                     kind = 38;
                  break;
               case 31:
                  if ((0xd5ffffffffL & l) != 0L && kind > 39)
                     kind = 39;
                  break;
               // State 33 follows a leading '_' and accepts a digit as kind 37.
               case 33:
                  if ((0x3ff000000000000L & l) != 0L && kind > 37)
                     kind = 37;
                  break;
               case 34:
                  if (curChar == 60)
                     jjCheckNAddStates(0, 3);
                  break;
               // State 35, queued after '<' through jjnextStates, accepts '>' as kind 15.
               case 35:
                  if (curChar == 62 && kind > 15)
                     kind = 15;
                  break;
               // State 36 follows a '<' left by the literal fallback. '>' makes "<>" kind 15 and
               // '-' makes "<-" kind 11; either replaces the kind 13 already stored.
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
               // State 37 follows the literal "%*" (kind 6). It keeps a kind 29 run to the end of
               // the line alive and also queues the scanning states 16 and 18. A '*' queues 17 at
               // once, so "*%" can close immediately.
               case 37:
                  if ((~0x400L & l) != 0L)
                  {
                     if (kind > 29)
                        kind = 29;
                     { jjCheckNAddTwoStates(21, 22); }
                  }
                  else if (curChar == 10 && kind > 29)
                     kind = 29;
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
         // Characters 64 to 127 use bit curChar & 077 (octal 63). So 0x7fffffeL marks 'A' to 'Z'
         // (codes 65 to 90) and 0x7fffffe00000000L marks 'a' to 'z' (codes 97 to 122).
         long l = 1L << (curChar & 077);
         do
         {
            switch(jjstateSet[--i])
            {
               // Uppercase starts kind 36 in state 27 and lowercase starts kind 35 in state 25.
               // '_' is kind 36 and queues state 33 for a digit. The second chain queues word
               // paths: 'd' through states 13 and 12 to "div" (kind 21, like '/'), and 'n' through
               // states 8 and 9 to kind 18.
               case 0:
                  if ((0x7fffffeL & l) != 0L)
                  {
                     if (kind > 36)
                        kind = 36;
                     { jjCheckNAdd(27); }
                  }
                  else if ((0x7fffffe00000000L & l) != 0L)
                  {
                     if (kind > 35)
                        kind = 35;
                     { jjCheckNAdd(25); }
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
                     jjstateSet[jjnewStateCnt++] = 33;
                  }
                  else if (curChar == 126 && kind > 5)
                     kind = 5;
                  if (curChar == 100)
                     jjstateSet[jjnewStateCnt++] = 13;
                  else if (curChar == 110)
                     jjstateSet[jjnewStateCnt++] = 8;
                  break;
               case 8:
                  if (curChar == 111)
                     jjstateSet[jjnewStateCnt++] = 9;
                  break;
               // State 9 follows "no" and accepts code 110 or 116 (bits 46 and 52 of its mask) as
               // kind 18. So "non" and "not" are kind 18, while a longer word such as "note" ends
               // as kind 35 through state 25.
               case 9:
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
                     { jjCheckNAddTwoStates(21, 22); }
                  }
                  else if (curChar == 94 && kind > 29)
                     kind = 29;
                  break;
               case 16:
                  { jjCheckNAddTwoStates(16, 18); }
                  break;
               case 21:
                  if ((~0x40000000L & l) == 0L)
                     break;
                  if (kind > 29)
                     kind = 29;
                  { jjCheckNAddTwoStates(21, 22); }
                  break;
               case 22:
                  if (curChar == 94 && kind > 29)
                     kind = 29;
                  break;
               case 24:
                  if ((0x7fffffe00000000L & l) != 0L)
                  {
                     if (kind > 35)
                        kind = 35;
                     { jjCheckNAdd(25); }
                  }
                  break;
               // Letters, '_' (bit 31, code 95) and, from the branch above, digits continue kind
               // 35. State 27 uses the same mask for kind 36.
               case 25:
                  if ((0x7fffffe87fffffeL & l) == 0L)
                     break;
                  if (kind > 35)
                     kind = 35;
                  { jjCheckNAdd(25); }
                  break;
               case 26:
                  if ((0x7fffffeL & l) != 0L)
                  {
                     if (kind > 36)
                        kind = 36;
                     { jjCheckNAdd(27); }
                  }
                  break;
               case 27:
                  if ((0x7fffffe87fffffeL & l) == 0L)
                     break;
                  if (kind > 36)
                     kind = 36;
                  { jjCheckNAdd(27); }
                  break;
               // Every character from 64 to 127 continues quoted text, re-queuing states 29 and 30
               // through jjnextStates entries 4 and 5.
               case 29:
                  { jjAddStates(4, 5); }
                  break;
               case 31:
                  if ((0x8000000150000000L & l) != 0L && kind > 39)
                     kind = 39;
                  break;
               case 32:
                  if (curChar != 95)
                     break;
                  if (kind > 36)
                     kind = 36;
                  jjstateSet[jjnewStateCnt++] = 33;
                  break;
               case 37:
                  { jjCheckNAddTwoStates(16, 18); }
                  if ((~0x40000000L & l) != 0L)
                  {
                     if (kind > 29)
                        kind = 29;
                     { jjCheckNAddTwoStates(21, 22); }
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
         // Characters above 127 are split for jjCanMove_0 into the high byte with its word i1 and
         // bit l1, and the low byte with its word i2 and bit l2.
         int hiByte = curChar >> 8;
         int i1 = hiByte >> 6;
         long l1 = 1L << (hiByte & 077);
         int i2 = (curChar & 0xff) >> 6;
         long l2 = 1L << (curChar & 077);
         do
         {
            switch(jjstateSet[--i])
            {
               // A character above 127 at the start is kind 39 on its own. No state is queued, so
               // the token is one character long.
               case 0:
                  if (jjCanMove_0(hiByte, i1, i2, l1, l2) && kind > 39)
                     kind = 39;
                  break;
               // Characters above 127 continue a kind 29 run to the end of the line.
               case 15:
               case 21:
                  if (!jjCanMove_0(hiByte, i1, i2, l1, l2))
                     break;
                  if (kind > 29)
                     kind = 29;
                  { jjCheckNAddTwoStates(21, 22); }
                  break;
               case 16:
                  if (jjCanMove_0(hiByte, i1, i2, l1, l2))
                     jjCheckNAddTwoStates(16, 18);
                  break;
               // Characters above 127 also continue quoted text.
               case 29:
                  if (jjCanMove_0(hiByte, i1, i2, l1, l2))
                     jjAddStates(4, 5);
                  break;
               case 37:
                  if (jjCanMove_0(hiByte, i1, i2, l1, l2))
                     { jjCheckNAddTwoStates(16, 18); }
                  if (jjCanMove_0(hiByte, i1, i2, l1, l2))
                  {
                     if (kind > 29)
                        kind = 29;
                     { jjCheckNAddTwoStates(21, 22); }
                  }
                  break;
               default : break;
            }
         } while(i != startsAt);
      }
      // Records the best kind found at this position. Positions only grow, so the last recorded
      // match is the longest one, and jjmatchedPos is its index.
      if (kind != 0x7fffffff)
      {
         jjmatchedKind = kind;
         jjmatchedPos = curPos;
         kind = 0x7fffffff;
      }
      ++curPos;
      // Swaps halves: the states just queued become current, with i marking their end and startsAt
      // the start of their half, and jjnewStateCnt moves to the half just emptied. If nothing was
      // queued, i equals startsAt and the match ends here.
      if ((i = jjnewStateCnt) == (startsAt = 36 - (jjnewStateCnt = startsAt)))
         return curPos;
      // At end of input the match recorded so far stands.
      try { curChar = input_stream.readChar(); }
      catch(java.io.IOException e) { return curPos; }
   }
}
/* Tests whether a character above 0x7f may continue the current NFA state. */
private static final boolean jjCanMove_0(int hiByte, int i1, int i2, long l1, long l2)
{
   // Only the high byte selects the vector. For code 0x00E9, hiByte is 0, i2 is 0xE9 >> 6 = 3 and
   // jjbitVec2[3] is all ones, so it passes. For 0x4E2D, hiByte 0x4E gives i1 1, and jjbitVec0[1]
   // is all ones too. With these vectors, every character above 127 passes.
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
 * jjround and jjrounds both start at 0, and the first NFA round raises jjround to 1. No state
 * therefore counts as already queued, even without a call to ReInitRounds.
 */
public AspCore2ParserTokenManager(JavaCharStream stream)
{
  input_stream = stream;
}
/**
 * SwitchTo throws a TokenMgrError for any state but 0, so construction fails for other values.
 */
public AspCore2ParserTokenManager(JavaCharStream stream, int lexState)
{
  this(stream);
  SwitchTo(lexState);
}
/**
 * Reuses this instance for a new stream. It clears the match position and state count, returns to
 * the default state, and resets the round marks so old marks cannot equal a new round.
 */
public void ReInit(JavaCharStream stream)
{
  jjmatchedPos = jjnewStateCnt = 0;
  curLexState = defaultLexState;
  input_stream = stream;
  ReInitRounds();
}
private final void ReInitRounds()
{
  int i;
  // jjround restarts one above Integer.MIN_VALUE and every mark is set to MIN_VALUE. The next
  // round, MIN_VALUE + 2, therefore matches no mark, and about four billion rounds pass before the
  // next reset.
  jjround = 0x80000001;
  for (i = 36; i-- > 0;)
    jjrounds[i] = 0x80000000;
}
public void ReInit(JavaCharStream stream, int lexState)
{
  // Resets first and validates the state second, so an invalid state throws after the stream has
  // already been replaced.
  ReInit(stream);
  SwitchTo(lexState);
}
public void SwitchTo(int lexState)
{
  // Only 0 lies in range; on a bad value the exception is thrown before curLexState changes.
  if (lexState >= 1 || lexState < 0)
    throw new TokenMgrError("Error: Ignoring invalid lexical state : " + lexState + ". State unchanged.", TokenMgrError.INVALID_LEXICAL_STATE);
  else
    curLexState = lexState;
}

protected Token jjFillToken()
{
   final Token t;
   final String curTokenImage;
   final int beginLine;
   final int endLine;
   final int beginColumn;
   final int endColumn;
   // Literal kinds reuse their fixed image. For kinds with a null entry, the text comes from the
   // stream between BeginToken and the current position, which getNextToken has already backed up
   // to the end of the match.
   String im = jjstrLiteralImages[jjmatchedKind];
   curTokenImage = (im == null) ? input_stream.GetImage() : im;
   // Positions are read from the stream after the backup, so they span exactly the matched text.
   beginLine = input_stream.getBeginLine();
   beginColumn = input_stream.getBeginColumn();
   endLine = input_stream.getEndLine();
   endColumn = input_stream.getEndColumn();
   // Token.newToken builds the token from the kind and image; the four position fields are then
   // copied onto it.
   t = Token.newToken(jjmatchedKind, curTokenImage);

   t.beginLine = beginLine;
   t.endLine = endLine;
   t.beginColumn = beginColumn;
   t.endColumn = endColumn;

   return t;
}

public Token getNextToken() 
{
  Token matchedToken;
  // Number of characters read in this attempt, compared with jjmatchedPos to decide how many to
  // push back.
  int curPos = 0;

  EOFLoop :
  for (;;)
  {   
   try   
   {     
      // Marks the token start and reads its first character. End of input here returns a kind 0
      // token built by jjFillToken.
      curChar = input_stream.BeginToken();
   }     
   catch(java.io.IOException e)
   {        
      jjmatchedKind = 0;
      matchedToken = jjFillToken();
      return matchedToken;
   }
   switch(curLexState)
   {
     case 0:
       // Clears the previous match, so an attempt that finds nothing leaves 0x7fffffff.
       jjmatchedKind = 0x7fffffff;
       jjmatchedPos = 0;
       curPos = jjMoveStringLiteralDfa0_0();
       break;
   }
     if (jjmatchedKind != 0x7fffffff)
     {
        // Everything read after the last matched character is pushed back. For "is x", curPos 4
        // with jjmatchedPos 1 backs up 2 characters, so the next token starts at the space.
        if (jjmatchedPos + 1 < curPos)
           input_stream.backup(curPos - jjmatchedPos - 1);
        // Kinds whose jjtoToken bit is set are returned. The rest are consumed, and matching
        // restarts at the next character.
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
     // No kind matched. The stream's end position locates the offending character, and one extra
     // read tells whether the input ended there.
     int error_line = input_stream.getEndLine();
     int error_column = input_stream.getEndColumn();
     String error_after = null;
     boolean EOFSeen = false;
     // Reading one more character and backing up again checks for end of input without consuming
     // anything.
     try { input_stream.readChar(); input_stream.backup(1); }
     catch (java.io.IOException e1) {
        EOFSeen = true;
        // error_after holds the text read before the offending character, left blank when at most
        // one character was read.
        error_after = curPos <= 1 ? "" : input_stream.GetImage();
        // At end of input the reported position moves past the last character, onto the next line
        // when that character was a line break.
        if (curChar == '\n' || curChar == '\r') {
           error_line++;
           error_column = 0;
        }
        else
           error_column++;
     }
     // Not at end of input, so one more backup is made before the image is taken.
     if (!EOFSeen) {
        input_stream.backup(1);
        error_after = curPos <= 1 ? "" : input_stream.GetImage();
     }
     // Carries the lexical state, position, preceding text and offending character; no token is
     // produced for this input.
     throw new TokenMgrError(EOFSeen, curLexState, error_line, error_column, error_after, curChar, TokenMgrError.LEXICAL_ERROR);
  }
}

/**
 * Queues a state for the next character unless it was already queued in this round, so each state
 * appears at most once per half.
 */
private final void jjCheckNAdd(int state)
{
   if (jjrounds[state] != jjround)
   {
      jjstateSet[jjnewStateCnt++] = state;
      jjrounds[state] = jjround;
   }
}
/**
 * Copies jjnextStates[start..end] without the duplicate check. The loop condition start++ != end
 * makes the range inclusive, so (4, 5) adds two states.
 */
private final void jjAddStates(int start, int end)
{
   do {
      jjstateSet[jjnewStateCnt++] = jjnextStates[start];
   } while (start++ != end);
}
/**
 * Checked add of two states, used for loops such as 21 and 22 where a state re-queues itself.
 */
private final void jjCheckNAddTwoStates(int state1, int state2)
{
   jjCheckNAdd(state1);
   jjCheckNAdd(state2);
}
/**
 * Checked add of a jjnextStates range. (0, 3) lists 4, 4, 35, 35 but queues 4 and 35 once each.
 */
private final void jjCheckNAddStates(int start, int end)
{
   do {
      jjCheckNAdd(jjnextStates[start]);
   } while (start++ != end);
}

}
