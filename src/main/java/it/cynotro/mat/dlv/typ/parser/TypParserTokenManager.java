/*
 * Splits the character stream into tokens for the parser, keeping the longest match and, when two
 * kinds match the same length, the lower kind number. For each token, getNextToken marks the start
 * of the stream and dispatches on lexState. In the default state, startDfa and the dfaStep chain
 * read one character per step and narrow a bit set of candidate fixed literals, where bit n stands
 * for kind n. When that chain stops, stopStringDfa picks a fallback, and moveMainNfa walks the
 * open-ended kinds 27, 37, 38 and 40. The comment state runs the smaller moveCommentNfa. All these
 * walks write the best match so far into the shared matchKind and matchLength fields. getNextToken
 * then backs up surplus characters and returns the token, attaches it as a special token, drops
 * it, or keeps it and adds more text.
 */
package it.cynotro.mat.dlv.typ.parser;

public class TypParserTokenManager implements TypParserConstants {
    public java.io.PrintStream debugStream = System.out;

    public void setDebugStream(java.io.PrintStream ds) {
        debugStream = ds;
    }

    /**
     * Used by matchesCharClass for characters whose high byte is nonzero: the word is chosen by
     * highByte >> 6 and the bit by highByte & 63, so only the high byte decides.
     */
    private static long[] hiByteMask =
            { 0xfffffffffffffffeL,
                    0xffffffffffffffffL,
                    0xffffffffffffffffL,
                    0xffffffffffffffffL };

    /**
     * Used by matchesCharClass for characters 128..255; (c & 0xff) >> 6 is always 2 or 3 for them
     * (128 >> 6 = 2, 255 >> 6 = 3), so only the last two words are ever read.
     */
    private static long[] loByteMask =
            { 0x0L, 0x0L, 0xffffffffffffffffL, 0xffffffffffffffffL };

    /**
     * The two NFA states that together track text inside double quotes; addQuoteStates(0, 1)
     * pushes both of them.
     */
    private static int[] quoteStates =
            { 33, 34 };

    /**
     * Indexed by token kind. A non-null entry is the fixed image that jjFillToken puts in the
     * token instead of reading text from the stream; null entries mark kinds whose text varies.
     */
    public static final String[] jjstrLiteralImages = {
            "", null, null, null, null, null, null, null, ":", "(", ")", ",",
            "USE", "CREATE", "USEDB", "OUTPUT", "DBOUTPUT", "IN", "FROM", "AS", "APPEND", "OVERWRITE", "QUERY",
            "KEEP_AFTER_EXECUTION", "ALLOW_APPEND", "MAPTO", "LIKE", null, "@workingDatabase", "@useTable",
            "@createTable", "@dbQuery", "@outputDatabase", "@outputTable", null, null, null, null, null, "[", null, "." };
    /**
     * The positions in this array are the only values SwitchTo accepts for lexState.
     */
    public static final String[] lexStateNames = { "DEFAULT", "IN_SINGLE_LINE_COMMENT", };
    /**
     * Indexed by token kind: the lexical state to enter after that kind matches, or -1 to stay.
     * Kind 5 moves to state 1 and kind 6 returns to state 0.
     */
    public static final int[] jjnewLexState =
            { -1, -1, -1, -1, -1, 1, 0, -1, -1, -1, -1, -1, -1,
                    -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
                    -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
                    -1, -1, -1, };

    /**
     * Bit n set means getNextToken returns kind n to the caller. Lookups use matchKind >> 6 as the
     * word index, so this one-word mask covers kinds 0..63.
     */
    private static long[] tokenAcceptMask =
            { 0x3e3ffffff01L, };

    /**
     * Kinds that are matched and then skipped between regular tokens; keepTokenMask then decides
     * which of them are still built into tokens.
     */
    private static long[] specialTokenMask =
            { 0x5eL, };

    /**
     * Only bit 6 is set, so kind 6 is the one skipped kind that is turned into a special token and
     * chained to the next token.
     */
    private static long[] keepTokenMask =
            { 0x40L, };

    private static long[] reservedMask;

    static {
        (new long[1])[0] = 160L;
    }

    protected JavaCharStream input_stream;

    /**
     * For each of the 36 NFA states, the generation value at which it was last queued; addState
     * compares this with generation so that a state is queued at most once per character.
     */
    private final int[] stateGeneration = new int[36];
    /**
     * Two halves of 36 entries each. One half holds the states being processed for the current
     * character while the next character's states are pushed into the other half, and the halves
     * swap every round.
     */
    private final int[] stateStack = new int[72];
    private final StringBuilder imageBuffer = new StringBuilder();
    /**
     * Points at imageBuffer; getNextToken clears it at the start of each token.
     */
    private StringBuilder activeBuffer = imageBuffer;

    /**
     * Running total of characters taken by accumulated pieces (kinds that are neither accepted nor
     * skipped), reset at each token start.
     */
    private int tokenLength;
    private int pendingCount;

    protected char curChar;

    /**
     * The current lexical state, 0 or 1. It selects which matcher getNextToken runs and changes
     * through jjnewLexState after a match.
     */
    private int lexState = 0;
    private int moreLength = 0;
    /**
     * Next free slot in stateStack for states queued for the following character.
     */
    private int stackTop;
    /**
     * Stamp for the current character round; raised once per round in both NFA walks.
     */
    private int generation;
    /**
     * Zero-based index of the last character of the best match, so the token is matchLength + 1
     * characters long; getNextToken backs up anything read beyond that.
     */
    private int matchLength;
    /**
     * Kind of the best match so far; 0x7fffffff means nothing has matched yet.
     */
    private int matchKind;

    /**
     * Called when the literal chain can go no further. state is the index of the last character
     * that all bits in active still agree with. It records the non-literal kind that this prefix
     * forms and returns the NFA state from which moveMainNfa resumes at the next character, or -1
     * when no NFA state applies.
     */
    private final int stopStringDfa(int state, long active) {
        switch (state) {
            case 0:
                // After only '@', the candidates are the six '@' literals (bits 28..33). The
                // prefix becomes kind 40 on its own and is not resumed, so a lone '@' gives a
                // one-character token.
                if ((active & 0x3f0000000L) != 0L) {
                    matchKind = 0x28;
                    return -1;
                }
                // The returned state matches what NFA start state 7 would reach on the same first
                // letter: 31 for most letters, and 29, 15 or 12 for the letters that also start
                // fixed-word chains ending in kind 27. Example "A(": the candidates are 0x1180000,
                // the bits for AS, APPEND and ALLOW_APPEND. This gives kind 37, and resuming at
                // state 31 on '(' adds nothing.
                if ((active & 0x5de7000L) != 0L) {
                    matchKind = 0x25;
                    return 0x1f;
                }
                if ((active & 0x2000000L) != 0L) {
                    matchKind = 0x25;
                    return 0x1d;
                }
                if ((active & 0x10000L) != 0L) {
                    matchKind = 0x25;
                    return 0x0f;
                }
                if ((active & 0x208000L) != 0L) {
                    matchKind = 0x25;
                    return 0x0c;
                }
                return -1;
            case 1:
                if ((active & 0x3f0000000L) != 0L) {
                    // An '@' prefix becomes kind 40 only when nothing has matched yet; otherwise
                    // the single '@' recorded earlier stands.
                    if (matchLength == 0) {
                        matchKind = 0x28;
                        matchLength = 0;
                    }
                    return -1;
                }
                // Branches that return 31 without setting matchKind leave in place a match
                // recorded earlier, such as a completed shorter keyword, and only resume the NFA.
                if ((active & 0xa0000L) != 0L) {
                    return 0x1f;
                }
                if ((active & 0x10000L) != 0L) {
                    matchKind = 0x25;
                    matchLength = 1;
                    return 0x0e;
                }
                if ((active & 0x7f4f000L) != 0L) {
                    matchKind = 0x25;
                    matchLength = 1;
                    return 0x1f;
                }
                return -1;
            case 2:
                if ((active & 0x3f0000000L) != 0L) {
                    if (matchLength == 0) {
                        matchKind = 0x28;
                        matchLength = 0;
                    }
                    return -1;
                }
                // Example "CRE" followed by a space: CREATE is the candidate here, so the three
                // characters become kind 37 with matchLength 2.
                if ((active & 0x7f5a000L) != 0L) {
                    if (matchLength != 2) {
                        matchKind = 0x25;
                        matchLength = 2;
                    }
                    return 0x1f;
                }
                // Example "USE " (bits for USE and USEDB): kind 12 with length 2 was set in
                // dfaStep2 and is kept. Resuming at 31 on the space adds nothing, so the token is
                // the keyword.
                if ((active & 0x5000L) != 0L) {
                    return 0x1f;
                }
                return -1;
            case 3:
                if ((active & 0x3f0000000L) != 0L) {
                    if (matchLength == 0) {
                        matchKind = 0x28;
                        matchLength = 0;
                    }
                    return -1;
                }
                if ((active & 0x3f1e000L) != 0L) {
                    matchKind = 0x25;
                    matchLength = 3;
                    return 0x1f;
                }
                if ((active & 0x4040000L) != 0L) {
                    return 0x1f;
                }
                return -1;
            case 4:
                if ((active & 0x3f0000000L) != 0L) {
                    if (matchLength == 0) {
                        matchKind = 0x28;
                        matchLength = 0;
                    }
                    return -1;
                }
                if ((active & 0x2404000L) != 0L) {
                    return 0x1f;
                }
                if ((active & 0x1b1a000L) != 0L) {
                    matchKind = 0x25;
                    matchLength = 4;
                    return 0x1f;
                }
                return -1;
            case 5:
                if ((active & 0x3f0000000L) != 0L) {
                    if (matchLength == 0) {
                        matchKind = 0x28;
                        matchLength = 0;
                    }
                    return -1;
                }
                if ((active & 0x1a10000L) != 0L) {
                    matchKind = 0x25;
                    matchLength = 5;
                    return 0x1f;
                }
                if ((active & 0x10a000L) != 0L) {
                    return 0x1f;
                }
                return -1;
            case 6:
                if ((active & 0x3f0000000L) != 0L) {
                    if (matchLength == 0) {
                        matchKind = 0x28;
                        matchLength = 0;
                    }
                    return -1;
                }
                if ((active & 0x1a10000L) != 0L) {
                    matchKind = 0x25;
                    matchLength = 6;
                    return 0x1f;
                }
                return -1;
            case 7:
                if ((active & 0x3f0000000L) != 0L) {
                    if (matchLength == 0) {
                        matchKind = 0x28;
                        matchLength = 0;
                    }
                    return -1;
                }
                if ((active & 0x10000L) != 0L) {
                    return 0x1f;
                }
                if ((active & 0x1a00000L) != 0L) {
                    matchKind = 0x25;
                    matchLength = 7;
                    return 0x1f;
                }
                return -1;
            case 8:
                // From this length on, candidates drop out of the '@' check one by one as shorter
                // '@' literals can no longer be in progress.
                if ((active & 0x370000000L) != 0L) {
                    if (matchLength == 0) {
                        matchKind = 0x28;
                        matchLength = 0;
                    }
                    return -1;
                }
                if ((active & 0x200000L) != 0L) {
                    return 0x1f;
                }
                if ((active & 0x1800000L) != 0L) {
                    matchKind = 0x25;
                    matchLength = 8;
                    return 0x1f;
                }
                return -1;
            case 9:
                if ((active & 0x350000000L) != 0L) {
                    if (matchLength == 0) {
                        matchKind = 0x28;
                        matchLength = 0;
                    }
                    return -1;
                }
                if ((active & 0x1800000L) != 0L) {
                    matchKind = 0x25;
                    matchLength = 9;
                    return 0x1f;
                }
                return -1;
            case 10:
                if ((active & 0x350000000L) != 0L) {
                    if (matchLength == 0) {
                        matchKind = 0x28;
                        matchLength = 0;
                    }
                    return -1;
                }
                if ((active & 0x1800000L) != 0L) {
                    matchKind = 0x25;
                    matchLength = 10;
                    return 0x1f;
                }
                return -1;
            case 11:
                if ((active & 0x350000000L) != 0L) {
                    if (matchLength == 0) {
                        matchKind = 0x28;
                        matchLength = 0;
                    }
                    return -1;
                }
                if ((active & 0x800000L) != 0L) {
                    matchKind = 0x25;
                    matchLength = 11;
                    return 0x1f;
                }
                if ((active & 0x1000000L) != 0L) {
                    return 0x1f;
                }
                return -1;
            case 12:
                if ((active & 0x110000000L) != 0L) {
                    if (matchLength == 0) {
                        matchKind = 0x28;
                        matchLength = 0;
                    }
                    return -1;
                }
                if ((active & 0x800000L) != 0L) {
                    matchKind = 0x25;
                    matchLength = 12;
                    return 0x1f;
                }
                return -1;
            case 13:
                if ((active & 0x110000000L) != 0L) {
                    if (matchLength == 0) {
                        matchKind = 0x28;
                        matchLength = 0;
                    }
                    return -1;
                }
                if ((active & 0x800000L) != 0L) {
                    matchKind = 0x25;
                    matchLength = 13;
                    return 0x1f;
                }
                return -1;
            case 14:
                if ((active & 0x110000000L) != 0L) {
                    if (matchLength == 0) {
                        matchKind = 0x28;
                        matchLength = 0;
                    }
                    return -1;
                }
                if ((active & 0x800000L) != 0L) {
                    matchKind = 0x25;
                    matchLength = 14;
                    return 0x1f;
                }
                return -1;
            case 15:
                if ((active & 0x10000000L) != 0L) {
                    if (matchLength == 0) {
                        matchKind = 0x28;
                        matchLength = 0;
                    }
                    return -1;
                }
                if ((active & 0x800000L) != 0L) {
                    matchKind = 0x25;
                    matchLength = 15;
                    return 0x1f;
                }
                return -1;
            // Past 16 characters only KEEP_AFTER_EXECUTION remains in play, so only its bit is
            // tested.
            case 16:
                if ((active & 0x800000L) != 0L) {
                    matchKind = 0x25;
                    matchLength = 16;
                    return 0x1f;
                }
                return -1;
            case 17:
                if ((active & 0x800000L) != 0L) {
                    matchKind = 0x25;
                    matchLength = 17;
                    return 0x1f;
                }
                return -1;
            case 18:
                if ((active & 0x800000L) != 0L) {
                    matchKind = 0x25;
                    matchLength = 18;
                    return 0x1f;
                }
                return -1;
            default:
                return -1;
        }
    }

    /**
     * Falls back from the literal chain: it records the fallback match for characters 0..state,
     * then continues the NFA with the current character at index state + 1.
     */
    private final int continueStringDfa(int state, long active) {
        return moveMainNfa(stopStringDfa(state, active), state + 1);
    }

    /**
     * Records a match that ends at index length and returns the number of characters consumed. It
     * reads no further, so a literal matched here is never extended by the NFA.
     */
    private int recordMatch(int length, int kind) {
        matchKind = kind; matchLength = length; return length + 1;
    }

    /**
     * The first character picks either a complete single-character token or the set of literals
     * that start with it. Any other character goes to NFA start state 7 at length 0.
     */
    private int startDfa() {
        switch (curChar) {
            // Tab, line feed, carriage return and space map to kinds 3, 4, 2 and 1, all listed in
            // specialTokenMask and skipped.
            case 9:
                return recordMatch(0, 3);
            case 10:
                return recordMatch(0, 4);
            case 13:
                return recordMatch(0, 2);
            case ' ':
                return recordMatch(0, 1);
            // Kind 5 is neither accepted nor skipped, and jjnewLexState moves it to state 1, so
            // getNextToken keeps the '%' and goes on in the comment state.
            case '%':
                return recordMatch(0, 5);
            case '(':
                return recordMatch(0, 9);
            case ')':
                return recordMatch(0, 10);
            case ',':
                return recordMatch(0, 11);
            case '.':
                return recordMatch(0, 41);
            case ':':
                return recordMatch(0, 8);
            case '@':
                // Every literal with bits 28..33 starts with '@'.
                return dfaStep1(0x3f0000000L);
            case 'A':
                return dfaStep1(0x1180000L);
            case 'C':
                return dfaStep1(0x2000L);
            case 'D':
                return dfaStep1(0x10000L);
            case 'F':
                return dfaStep1(0x40000L);
            case 'I':
                return dfaStep1(0x20000L);
            case 'K':
                return dfaStep1(0x800000L);
            case 'L':
                return dfaStep1(0x4000000L);
            case 'M':
                return dfaStep1(0x2000000L);
            case 'O':
                return dfaStep1(0x208000L);
            case 'Q':
                return dfaStep1(0x400000L);
            case 'U':
                return dfaStep1(0x5000L);
            case '[':
                return recordMatch(0, 39);
            // Characters outside this switch, such as digits, quotes or lower-case letters, start
            // the NFA walk.
            default:
                return moveMainNfa(7, 0);
        }
    }

    /**
     * Reads the second character and maps it to the bits of literals that have it in that
     * position. dfaStep2 then intersects this with the candidates so far.
     */
    private int dfaStep1(long active) {
        try { curChar = input_stream.readChar(); }
        catch(java.io.IOException ioException) { stopStringDfa(0, active); return 1; }
        switch (curChar) {
            case 'A':
                return dfaStep2(active, 0x2000000L);
            case 'B':
                return dfaStep2(active, 0x10000L);
            case 'E':
                return dfaStep2(active, 0x800000L);
            case 'I':
                return dfaStep2(active, 0x4000000L);
            case 'L':
                return dfaStep2(active, 0x1000000L);
            case 'N':
                // "IN" is complete here. recordMatchAndAdvance keeps looking so that a longer
                // kind-37 token can still replace it.
                if ((active & 0x20000L) != 0L) {
                    return recordMatchAndAdvance(1, 17, 31);
                }
                break;
            case 'P':
                return dfaStep2(active, 0x100000L);
            case 'R':
                return dfaStep2(active, 0x42000L);
            case 'S':
                // After 'A', 'S' completes AS; after 'U', the same letter instead continues USE
                // and USEDB.
                if ((active & 0x80000L) != 0L) {
                    return recordMatchAndAdvance(1, 19, 31);
                }
                return dfaStep2(active, 0x5000L);
            case 'U':
                return dfaStep2(active, 0x408000L);
            case 'V':
                return dfaStep2(active, 0x200000L);
            case 'c':
                return dfaStep2(active, 0x40000000L);
            case 'd':
                return dfaStep2(active, 0x80000000L);
            case 'o':
                return dfaStep2(active, 0x300000000L);
            case 'u':
                return dfaStep2(active, 0x20000000L);
            case 'w':
                return dfaStep2(active, 0x10000000L);
        }
        // The second character continues no candidate, so the first character alone is handed to
        // the fallback.
        return continueStringDfa(0, active);
    }

    /**
     * Each dfaStepN has the same shape. It intersects the candidates carried in (old) with those
     * the previous character allows (active), stops with old if none are left, and otherwise reads
     * the next character and branches on it.
     */
    private int dfaStep2(long old, long active) {
        // An empty intersection means the character already read broke every candidate. The
        // fallback uses old, the candidates that matched up to the previous index.
        if ((active &= old) == 0L) return continueStringDfa(0, old);
        try { curChar = input_stream.readChar(); }
        catch(java.io.IOException ioException) { stopStringDfa(1, active); return 2; }
        switch (curChar) {
            case 'E':
                // "USE" is recorded at length 2 but the walk goes on, because USEDB shares that
                // prefix and a longer match would replace it.
                if ((active & 0x1000L) != 0L) {
                    matchKind = 12;
                    matchLength = 2;
                }
                // 'E' also continues CREATE, OVERWRITE, QUERY and KEEP_AFTER_EXECUTION, whose bits
                // are in 0xe06000.
                return dfaStep3(active, 0xe06000L);
            case 'K':
                return dfaStep3(active, 0x4000000L);
            case 'L':
                return dfaStep3(active, 0x1000000L);
            case 'O':
                return dfaStep3(active, 0x50000L);
            case 'P':
                return dfaStep3(active, 0x2100000L);
            case 'T':
                return dfaStep3(active, 0x8000L);
            case 'b':
                return dfaStep3(active, 0x80000000L);
            case 'o':
                return dfaStep3(active, 0x10000000L);
            case 'r':
                return dfaStep3(active, 0x40000000L);
            case 's':
                return dfaStep3(active, 0x20000000L);
            case 'u':
                return dfaStep3(active, 0x300000000L);
        }
        return continueStringDfa(1, active);
    }

    private int dfaStep3(long old, long active) {
        if ((active &= old) == 0L) return continueStringDfa(1, old);
        try { curChar = input_stream.readChar(); }
        catch(java.io.IOException ioException) { stopStringDfa(2, active); return 3; }
        switch (curChar) {
            case 'A':
                return dfaStep4(active, 0x2000L);
            case 'D':
                return dfaStep4(active, 0x4000L);
            case 'E':
                // "LIKE" completes here; for the other candidates, 'E' moves on to APPEND.
                if ((active & 0x4000000L) != 0L) {
                    return recordMatchAndAdvance(3, 26, 31);
                }
                return dfaStep4(active, 0x100000L);
            case 'M':
                if ((active & 0x40000L) != 0L) {
                    return recordMatchAndAdvance(3, 18, 31);
                }
                break;
            case 'O':
                return dfaStep4(active, 0x1000000L);
            case 'P':
                return dfaStep4(active, 0x808000L);
            case 'Q':
                return dfaStep4(active, 0x80000000L);
            case 'R':
                return dfaStep4(active, 0x600000L);
            case 'T':
                return dfaStep4(active, 0x2000000L);
            case 'U':
                return dfaStep4(active, 0x10000L);
            case 'e':
                return dfaStep4(active, 0x60000000L);
            case 'r':
                return dfaStep4(active, 0x10000000L);
            case 't':
                return dfaStep4(active, 0x300000000L);
        }
        return continueStringDfa(2, active);
    }

    private int dfaStep4(long old, long active) {
        if ((active &= old) == 0L) return continueStringDfa(2, old);
        try { curChar = input_stream.readChar(); }
        catch(java.io.IOException ioException) { stopStringDfa(3, active); return 4; }
        switch (curChar) {
            case 'B':
                // "USEDB" completes here and replaces the "USE" match recorded at length 2.
                if ((active & 0x4000L) != 0L) {
                    return recordMatchAndAdvance(4, 14, 31);
                }
                break;
            case 'N':
                return dfaStep5(active, 0x100000L);
            case 'O':
                if ((active & 0x2000000L) != 0L) {
                    return recordMatchAndAdvance(4, 25, 31);
                }
                break;
            case 'T':
                return dfaStep5(active, 0x20012000L);
            case 'U':
                return dfaStep5(active, 0x8000L);
            case 'W':
                return dfaStep5(active, 0x1200000L);
            case 'Y':
                if ((active & 0x400000L) != 0L) {
                    return recordMatchAndAdvance(4, 22, 31);
                }
                break;
            case '_':
                return dfaStep5(active, 0x800000L);
            case 'a':
                return dfaStep5(active, 0x40000000L);
            case 'k':
                return dfaStep5(active, 0x10000000L);
            case 'p':
                return dfaStep5(active, 0x300000000L);
            case 'u':
                return dfaStep5(active, 0x80000000L);
        }
        return continueStringDfa(3, active);
    }

    private int dfaStep5(long old, long active) {
        if ((active &= old) == 0L) return continueStringDfa(3, old);
        try { curChar = input_stream.readChar(); }
        catch(java.io.IOException ioException) { stopStringDfa(4, active); return 5; }
        switch (curChar) {
            case 'A':
                return dfaStep6(active, 0x800000L);
            case 'D':
                if ((active & 0x100000L) != 0L) {
                    return recordMatchAndAdvance(5, 20, 31);
                }
                break;
            case 'E':
                if ((active & 0x2000L) != 0L) {
                    return recordMatchAndAdvance(5, 13, 31);
                }
                break;
            case 'P':
                return dfaStep6(active, 0x10000L);
            case 'R':
                return dfaStep6(active, 0x200000L);
            case 'T':
                if ((active & 0x8000L) != 0L) {
                    return recordMatchAndAdvance(5, 15, 31);
                }
                break;
            case '_':
                return dfaStep6(active, 0x1000000L);
            case 'a':
                return dfaStep6(active, 0x20000000L);
            case 'e':
                return dfaStep6(active, 0x80000000L);
            case 'i':
                return dfaStep6(active, 0x10000000L);
            case 't':
                return dfaStep6(active, 0x40000000L);
            case 'u':
                return dfaStep6(active, 0x300000000L);
        }
        return continueStringDfa(4, active);
    }

    private int dfaStep6(long old, long active) {
        if ((active &= old) == 0L) return continueStringDfa(4, old);
        try { curChar = input_stream.readChar(); }
        catch(java.io.IOException ioException) { stopStringDfa(5, active); return 6; }
        switch (curChar) {
            case 'A':
                return dfaStep7(active, 0x1000000L);
            case 'F':
                return dfaStep7(active, 0x800000L);
            case 'I':
                return dfaStep7(active, 0x200000L);
            case 'U':
                return dfaStep7(active, 0x10000L);
            case 'b':
                return dfaStep7(active, 0x20000000L);
            case 'e':
                return dfaStep7(active, 0x40000000L);
            case 'n':
                return dfaStep7(active, 0x10000000L);
            case 'r':
                return dfaStep7(active, 0x80000000L);
            case 't':
                return dfaStep7(active, 0x300000000L);
        }
        return continueStringDfa(5, active);
    }

    private int dfaStep7(long old, long active) {
        if ((active &= old) == 0L) return continueStringDfa(5, old);
        try { curChar = input_stream.readChar(); }
        catch(java.io.IOException ioException) { stopStringDfa(6, active); return 7; }
        switch (curChar) {
            case 'D':
                return dfaStep8(active, 0x100000000L);
            case 'P':
                return dfaStep8(active, 0x1000000L);
            case 'T':
                // "DBOUTPUT" completes on this 'T'. Otherwise the same letter continues OVERWRITE,
                // KEEP_AFTER_EXECUTION and the two @output literals.
                if ((active & 0x10000L) != 0L) {
                    return recordMatchAndAdvance(7, 16, 31);
                }
                return dfaStep8(active, 0x240a00000L);
            case 'g':
                return dfaStep8(active, 0x10000000L);
            case 'l':
                return dfaStep8(active, 0x20000000L);
            case 'y':
                // "@dbQuery" is complete at eight characters. recordMatch reads no further, so any
                // letters that follow start a new token.
                if ((active & 0x80000000L) != 0L) {
                    return recordMatch(7, 31);
                }
                break;
        }
        return continueStringDfa(6, active);
    }

    private int dfaStep8(long old, long active) {
        if ((active &= old) == 0L) return continueStringDfa(6, old);
        try { curChar = input_stream.readChar(); }
        catch(java.io.IOException ioException) { stopStringDfa(7, active); return 8; }
        switch (curChar) {
            case 'D':
                return dfaStep9(active, 0x10000000L);
            case 'E':
                if ((active & 0x200000L) != 0L) {
                    return recordMatchAndAdvance(8, 21, 31);
                }
                return dfaStep9(active, 0x800000L);
            case 'P':
                return dfaStep9(active, 0x1000000L);
            case 'a':
                return dfaStep9(active, 0x340000000L);
            case 'e':
                // "@useTable" completes here as kind 29.
                if ((active & 0x20000000L) != 0L) {
                    return recordMatch(8, 29);
                }
                break;
        }
        return continueStringDfa(7, active);
    }

    private int dfaStep9(long old, long active) {
        if ((active &= old) == 0L) return continueStringDfa(7, old);
        try { curChar = input_stream.readChar(); }
        catch(java.io.IOException ioException) { stopStringDfa(8, active); return 9; }
        switch (curChar) {
            case 'E':
                return dfaStep10(active, 0x1000000L);
            case 'R':
                return dfaStep10(active, 0x800000L);
            case 'a':
                return dfaStep10(active, 0x10000000L);
            case 'b':
                return dfaStep10(active, 0x240000000L);
            case 't':
                return dfaStep10(active, 0x100000000L);
        }
        return continueStringDfa(8, active);
    }

    private int dfaStep10(long old, long active) {
        if ((active &= old) == 0L) return continueStringDfa(8, old);
        try { curChar = input_stream.readChar(); }
        catch(java.io.IOException ioException) { stopStringDfa(9, active); return 10; }
        switch (curChar) {
            case 'N':
                return dfaStep11(active, 0x1000000L);
            case '_':
                return dfaStep11(active, 0x800000L);
            case 'a':
                return dfaStep11(active, 0x100000000L);
            case 'l':
                return dfaStep11(active, 0x240000000L);
            case 't':
                return dfaStep11(active, 0x10000000L);
        }
        return continueStringDfa(9, active);
    }

    private int dfaStep11(long old, long active) {
        if ((active &= old) == 0L) return continueStringDfa(9, old);
        try { curChar = input_stream.readChar(); }
        catch(java.io.IOException ioException) { stopStringDfa(10, active); return 11; }
        switch (curChar) {
            case 'D':
                if ((active & 0x1000000L) != 0L) {
                    return recordMatchAndAdvance(11, 24, 31);
                }
                break;
            case 'E':
                return dfaStep12(active, 0x800000L);
            case 'a':
                return dfaStep12(active, 0x10000000L);
            case 'b':
                return dfaStep12(active, 0x100000000L);
            case 'e':
                // Both twelve-character '@' literals end in 'e' at this index; the remaining
                // candidate bit decides between kind 30 and kind 33.
                if ((active & 0x40000000L) != 0L) {
                    return recordMatch(11, 30);
                }
                if ((active & 0x200000000L) != 0L) {
                    return recordMatch(11, 33);
                }
                break;
        }
        return continueStringDfa(10, active);
    }

    private int dfaStep12(long old, long active) {
        if ((active &= old) == 0L) return continueStringDfa(10, old);
        try { curChar = input_stream.readChar(); }
        catch(java.io.IOException ioException) { stopStringDfa(11, active); return 12; }
        switch (curChar) {
            case 'X':
                return dfaStep13(active, 0x800000L);
            case 'a':
                return dfaStep13(active, 0x100000000L);
            case 'b':
                return dfaStep13(active, 0x10000000L);
        }
        return continueStringDfa(11, active);
    }

    private int dfaStep13(long old, long active) {
        if ((active &= old) == 0L) return continueStringDfa(11, old);
        try { curChar = input_stream.readChar(); }
        catch(java.io.IOException ioException) { stopStringDfa(12, active); return 13; }
        switch (curChar) {
            case 'E':
                return dfaStep14(active, 0x800000L);
            case 'a':
                return dfaStep14(active, 0x10000000L);
            case 's':
                return dfaStep14(active, 0x100000000L);
        }
        return continueStringDfa(12, active);
    }

    private int dfaStep14(long old, long active) {
        if ((active &= old) == 0L) return continueStringDfa(12, old);
        try { curChar = input_stream.readChar(); }
        catch(java.io.IOException ioException) { stopStringDfa(13, active); return 14; }
        switch (curChar) {
            case 'C':
                return dfaStep15(active, 0x800000L);
            case 'e':
                if ((active & 0x100000000L) != 0L) {
                    // "@outputDatabase" completes as kind 32.
                    return recordMatch(14, 32);
                }
                break;
            case 's':
                return dfaStep15(active, 0x10000000L);
        }
        return continueStringDfa(13, active);
    }

    private int dfaStep15(long old, long active) {
        if ((active &= old) == 0L) return continueStringDfa(13, old);
        try { curChar = input_stream.readChar(); }
        catch(java.io.IOException ioException) { stopStringDfa(14, active); return 15; }
        switch (curChar) {
            case 'U':
                return dfaStep16(active, 0x800000L);
            case 'e':
                if ((active & 0x10000000L) != 0L) {
                    // "@workingDatabase" completes as kind 28, the longest '@' literal.
                    return recordMatch(15, 28);
                }
                break;
        }
        return continueStringDfa(14, active);
    }

    private int dfaStep16(long old, long active) {
        // Only bit 23 can still be set from here on, so assigning the masked value yields the same
        // result as the &= used in earlier steps.
        if ((active = 0x800000L & old) == 0L) return continueStringDfa(14, old);
        try { curChar = input_stream.readChar(); }
        catch(java.io.IOException ioException) { stopStringDfa(15, active); return 16; }
        switch (curChar) {
            case 'T':
                return dfaStep17(active, 0x800000L);
        }
        return continueStringDfa(15, active);
    }

    private int dfaStep17(long old, long active) {
        if ((active = 0x800000L & old) == 0L) return continueStringDfa(15, old);
        try { curChar = input_stream.readChar(); }
        catch(java.io.IOException ioException) { stopStringDfa(16, active); return 17; }
        switch (curChar) {
            case 'I':
                return dfaStep18(active, 0x800000L);
        }
        return continueStringDfa(16, active);
    }

    private int dfaStep18(long old, long active) {
        if ((active = 0x800000L & old) == 0L) return continueStringDfa(16, old);
        try { curChar = input_stream.readChar(); }
        catch(java.io.IOException ioException) { stopStringDfa(17, active); return 18; }
        switch (curChar) {
            case 'O':
                return dfaStep19(active, 0x800000L);
        }
        return continueStringDfa(17, active);
    }

    private int dfaStep19(long old, long active) {
        if ((active = 0x800000L & old) == 0L) return continueStringDfa(17, old);
        try { curChar = input_stream.readChar(); }
        catch(java.io.IOException ioException) { stopStringDfa(18, active); return 19; }
        switch (curChar) {
            case 'N':
                // The twentieth character completes KEEP_AFTER_EXECUTION as kind 23.
                if ((active & 0x800000L) != 0L) {
                    return recordMatchAndAdvance(19, 23, 31);
                }
                break;
        }
        return continueStringDfa(18, active);
    }

    /**
     * Records a complete keyword, then feeds the following character to NFA state 31 at the next
     * index. If state 31 accepts it, kind 37 with a greater length replaces the keyword. If input
     * ends, only the keyword's characters are consumed.
     */
    private int recordMatchAndAdvance(int length, int kind, int state) {
        matchKind = kind;
        matchLength = length;
        try { curChar = input_stream.readChar(); }
        catch(java.io.IOException e1) { return length + 1; }
        return moveMainNfa(state, length + 1);
    }

    // Runs the NFA of the default lexical state, starting from the given state.
    private int moveMainNfa(int state, int length) {
        // kind collects the lowest kind finished on the current character; prevState is the bottom
        // index of the half being processed.
        int hiByte, kind = 0x7fffffff, prevState = 0;
        // Round one processes the single given state from slot 0 of the lower half, while states
        // for the next character are pushed into the upper half starting at 36.
        stackTop = 36;
        this.stateStack[0] = state;
        int stackSize = 1;

        for (;;) {
            // Raising the stamp makes every state queueable again for this character. Just before
            // the stamp would overflow, all stamps are reset.
            if (++generation == 0x7fffffff) resetStateGeneration();
            // Characters below 64 are tested directly as a bit of charBit, and 64..127 as bit c &
            // 63 of a second set of masks. Anything higher goes through matchesCharClass, and only
            // states 7 and 33 handle it.
            if (curChar < 64) {
                long charBit = 1L << curChar;
                do {
                    switch(this.stateStack[--stackSize]) {
                        // Start state 7. A character can end a one-character kind 40 or begin a
                        // kind-37 run in state 31. The kind > n checks keep the lowest kind when
                        // several finish on the same character.
                        case 7:
                            if ((0xf800acdfffffffffL & charBit) != 0L) {
                                if (kind > 40) kind = 40;
                            }
                            else if ((0x3ff000000000000L & charBit) != 0L) {
                                if (kind > 37) kind = 37;
                                addState(31);
                            }
                            // Char 34 opens a quoted run by queuing states 33 and 34 for the next
                            // character.
                            if (curChar == 34) addQuoteStatesOnce(33, 34);
                            break;
                        case 12:
                            if ((0x3ff000000000000L & charBit) != 0L) {
                                if (kind > 37) kind = 37;
                                addState(31);
                            }
                            break;
                        case 14:
                            if ((0x3ff000000000000L & charBit) != 0L) {
                                if (kind > 37) kind = 37;
                                addState(31);
                            }
                            // The last character of this fixed-word chain finishes kind 27, unless
                            // a lower kind already finished on the same character.
                            if (curChar == 50 && kind > 27) kind = 27;
                            break;
                        case 15:
                            if ((0x3ff000000000000L & charBit) != 0L) {
                                if (kind > 37) kind = 37;
                                addState(31);
                            }
                            break;
                        // State 31 queues itself for every accepted character, so a kind-37 run
                        // grows one character per round until a character is refused.
                        case 29:
                        case 31:
                            if ((0x3ff000000000000L & charBit) != 0L) {
                                if (kind > 37) kind = 37;
                                addState(31);
                            }
                            break;
                        case 32:
                            if (curChar == 34) addQuoteStatesOnce(33, 34);
                            break;
                        // Inside quotes, any character below 64 except char 34 (bit 34 is
                        // 0x400000000) keeps both quote states alive. Example "ab": the opening
                        // quote queues 33 and 34, each letter queues them again, and the closing
                        // quote finishes kind 38 in state 34 at index 3, so the token is four
                        // characters long.
                        case 33:
                            if ((~0x400000000L & charBit) != 0L) addQuoteStatesOnce(33, 34);
                            break;
                        case 34:
                            // The closing char 34 finishes kind 38 while state 33 queues nothing,
                            // so the walk stops after the closing quote.
                            if (curChar == 34 && kind > 38) kind = 38;
                            break;
                        case 35:
                            if ((0xf800acdfffffffffL & charBit) != 0L && kind > 40) kind = 40;
                            break;
                        default: break;
                    }
                } while (stackSize != prevState);
            }
            else if (curChar < 128) {
                long charBit = 1L << (curChar & 63);
                do {
                    switch(this.stateStack[--stackSize]) {
                        case 0:
                            if (curChar == 83 && kind > 27) kind = 27;
                            break;
                        case 1:
                            // States 0 to 6 and 8 to 28 form fixed-letter chains. Each state
                            // pushes its successor only on one exact character, and the chain ends
                            // by finishing kind 27.
                            if (curChar == 69) this.stateStack[stackTop++] = 0;
                            break;
                        case 2:
                            if (curChar == 82) this.stateStack[stackTop++] = 1;
                            break;
                        case 3:
                            if (curChar == 71) this.stateStack[stackTop++] = 2;
                            break;
                        case 4:
                            if (curChar == 84) this.stateStack[stackTop++] = 3;
                            break;
                        case 5:
                            if (curChar == 83) this.stateStack[stackTop++] = 4;
                            break;
                        case 6:
                            if (curChar == 79) this.stateStack[stackTop++] = 5;
                            break;
                        case 7:
                            // In the 64..127 range, a letter accepted by the first mask starts a
                            // kind-37 run. The else-if chain below starts one of the fixed-word
                            // chains, but only when the character is not in the kind-40 mask.
                            if ((0x7fffffe87fffffeL & charBit) != 0L) {
                                if (kind > 37) kind = 37;
                                addState(31);
                            }
                            if ((0xf8000001f8000001L & charBit) != 0L) {
                                if (kind > 40) kind = 40;
                            } else if (curChar == 77) this.stateStack[stackTop++] = 29;
                            else if (curChar == 83) this.stateStack[stackTop++] = 24;
                            else if (curChar == 68) this.stateStack[stackTop++] = 15;
                            else if (curChar == 79) this.stateStack[stackTop++] = 12;
                            else if (curChar == 80) this.stateStack[stackTop++] = 6;
                            break;
                        case 8:
                            if (curChar == 69 && kind > 27) kind = 27;
                            break;
                        case 9:
                            if (curChar == 76) this.stateStack[stackTop++] = 8;
                            break;
                        case 10:
                            if (curChar == 67) this.stateStack[stackTop++] = 9;
                            break;
                        case 11:
                            if (curChar == 65) this.stateStack[stackTop++] = 10;
                            break;
                        case 12:
                            if ((0x7fffffe87fffffeL & charBit) != 0L) {
                                if (kind > 37) kind = 37;
                                addState(31);
                            }
                            if (curChar == 82) this.stateStack[stackTop++] = 11;
                            break;
                        case 13:
                            if (curChar == 79) this.stateStack[stackTop++] = 12;
                            break;
                        case 14:
                        case 31:
                            if ((0x7fffffe87fffffeL & charBit) != 0L) {
                                if (kind > 37) kind = 37;
                                addState(31);
                            }
                            break;
                        case 15:
                            if ((0x7fffffe87fffffeL & charBit) != 0L) {
                                if (kind > 37) kind = 37;
                                addState(31);
                            }
                            if (curChar == 66) this.stateStack[stackTop++] = 14;
                            break;
                        case 16:
                            if (curChar == 68) this.stateStack[stackTop++] = 15;
                            break;
                        case 17:
                            if (curChar == 82 && kind > 27) kind = 27;
                            break;
                        case 18:
                            if (curChar == 69) this.stateStack[stackTop++] = 17;
                            break;
                        case 19:
                            if (curChar == 86) this.stateStack[stackTop++] = 18;
                            break;
                        case 20:
                            if (curChar == 82) this.stateStack[stackTop++] = 19;
                            break;
                        case 21:
                            if (curChar == 69) this.stateStack[stackTop++] = 20;
                            break;
                        case 22:
                            if (curChar == 83) this.stateStack[stackTop++] = 21;
                            break;
                        case 23:
                            if (curChar == 76) this.stateStack[stackTop++] = 22;
                            break;
                        case 24:
                            if (curChar == 81) this.stateStack[stackTop++] = 23;
                            break;
                        case 25:
                            if (curChar == 83) this.stateStack[stackTop++] = 24;
                            break;
                        case 26:
                            if (curChar == 76 && kind > 27) kind = 27;
                            break;
                        case 27:
                            if (curChar == 81) this.stateStack[stackTop++] = 26;
                            break;
                        case 28:
                            if (curChar == 83) this.stateStack[stackTop++] = 27;
                            break;
                        case 29:
                            if ((0x7fffffe87fffffeL & charBit) != 0L) {
                                if (kind > 37) kind = 37;
                                addState(31);
                            }
                            if (curChar == 89) this.stateStack[stackTop++] = 28;
                            break;
                        case 30:
                            if (curChar == 77) this.stateStack[stackTop++] = 29;
                            break;
                        case 33:
                            // In this range, state 33 keeps both quote states for every character;
                            // addQuoteStates pushes them directly.
                            addQuoteStates(0, 1); break;
                        case 35:
                            if ((0xf8000001f8000001L & charBit) != 0L && kind > 40) kind = 40;
                            break;
                        default: break;
                    }
                } while (stackSize != prevState);
            }
            else {
                // Splits the character into the word and bit indices that matchesCharClass needs
                // for both of its masks.
                hiByte = curChar >> 8;
                int hiWord = hiByte >> 6;
                long hiBit = 1L << (hiByte & 63);
                int loWord = (curChar & 0xff) >> 6;
                long loBit = 1L << (curChar & 63);
                do {
                    switch(this.stateStack[--stackSize]) {
                        case 7:
                            // Above 127 this state can only finish kind 40; it starts no run.
                            if (matchesCharClass(hiByte, hiWord, loWord, hiBit, loBit))
                                if (kind > 40) kind = 40;
                            break;
                        case 33:
                            if (matchesCharClass(hiByte, hiWord, loWord, hiBit, loBit))
                                addQuoteStates(0, 1);
                            break;
                        default: break;
                    }
                } while (stackSize != prevState);
            }
            // The best kind of this round is recorded at the current length. Later rounds are
            // always longer, so the last recording is the longest match.
            if (kind != 0x7fffffff) {
                matchKind = kind;
                matchLength = length;
                kind = 0x7fffffff;
            }
            // Swaps halves: the states just pushed become the next round's work, and the other
            // half becomes the push target. If stackTop did not move from the half's base, nothing
            // was queued and the walk ends.
            ++length;
            stackSize = stackTop;
            stackTop = prevState;
            if ((prevState = 36 - prevState) == stackSize) break;
            // Reading past the end of input also ends the walk and keeps the best match so far.
            try { curChar = input_stream.readChar(); }
            catch(java.io.IOException e) { break; }
        }
        // Returns one more than the index of the last character read, which getNextToken compares
        // with matchLength to know how many characters to back up.
        return length;
    }

    private int runCommentNfa() {
        return moveCommentNfa(0, 0);
    }

    // Runs the NFA of the single line comment state, which ends at a line break.
    private int moveCommentNfa(int state, int length) {
        int kind = 0x7fffffff, prevState = 0;
        // The comment machine uses only states 0..2, so each half of the stack is 3 entries.
        stackTop = 3;
        this.stateStack[0] = 0;
        int stackSize = 1;

        for (;;) {
            if (++generation == 0x7fffffff) resetStateGeneration();
            if (curChar < 64) {
                long charBit = 1L << curChar;
                do {
                    switch(this.stateStack[--stackSize]) {
                        case 0:
                            // Bits 10 and 13 (0x2400) are line feed and carriage return; either
                            // one finishes kind 6 at this length.
                            if ((0x2400L & charBit) != 0L && kind > 6) kind = 6;
                            // A carriage return also queues state 1, so a line feed right after it
                            // extends kind 6 by one character and the pair ends the comment
                            // together.
                            if (curChar == 13) this.stateStack[stackTop++] = 1;
                            break;
                        case 1:
                            if (curChar == 10 && kind > 6) kind = 6;
                            break;
                        case 2:
                            if (curChar == 13) this.stateStack[stackTop++] = 1;
                            break;
                        default: break;
                    }
                } while (stackSize != prevState);
            }
            if (kind != 0x7fffffff) {
                matchKind = kind;
                matchLength = length;
                kind = 0x7fffffff;
            }
            ++length;
            stackSize = stackTop;
            stackTop = prevState;
            // Any character other than a line break queues nothing, so the walk records no kind
            // and stops after one character.
            if ((prevState = 3 - prevState) == stackSize) break;
            try { curChar = input_stream.readChar(); }
            catch(java.io.IOException e) { break; }
        }
        return length;
    }

    /**
     * Tests a character of 128 or above. Characters 128..255 (high byte 0) use loByteMask by
     * their low byte; all others use hiByteMask by their high byte alone.
     */
    private static final boolean matchesCharClass(int hiByte, int hiWord, int loWord, long hiBit, long loBit) {
        switch (hiByte) {
            case 0:
                return (loByteMask[loWord] & loBit) != 0L;
            default:
                return (hiByteMask[hiWord] & hiBit) != 0L;
        }
    }

    public TypParserTokenManager(JavaCharStream stream) {
        input_stream = stream;
    }

    /**
     * SwitchTo throws TokenMgrError for any state other than 0 or 1.
     */
    public TypParserTokenManager(JavaCharStream stream, int initialLexState) {
        this(stream);
        SwitchTo(initialLexState);
    }

    /**
     * Clears the match and stack positions and re-stamps all states, so nothing from an earlier
     * stream carries over. The lexical state returns to 0.
     */
    public void ReInit(JavaCharStream stream)
    {
        stackTop = matchLength = 0;
        lexState = 0;
        input_stream = stream;
        resetStateGeneration();
    }

    /**
     * Every state stamp becomes MIN_VALUE and generation becomes MIN_VALUE | 1, so no state counts
     * as queued. generation then counts upward until moveMainNfa or moveCommentNfa resets it
     * again.
     */
    private void resetStateGeneration()
    {
        int i = 36;
        generation = Integer.MIN_VALUE | 1;
        while (i-- > 0) stateGeneration[i] = Integer.MIN_VALUE;
    }

    public void ReInit(JavaCharStream stream, int initialLexState)
    {
        ReInit(stream);
        SwitchTo(initialLexState);
    }

    /**
     * Only states 0 and 1 exist (see lexStateNames); anything else throws TokenMgrError and leaves
     * lexState unchanged.
     */
    public void SwitchTo(int newState)
    {
        if (newState < 2 && newState >= 0) lexState = newState;
        else throw new TokenMgrError("Error: Ignoring invalid lexical state : " + newState +
                ". State unchanged.", TokenMgrError.INVALID_LEXICAL_STATE);
    }

    /**
     * Builds a token of kind matchKind. The image is the fixed literal, or the stream text since
     * BeginToken when the literal is null, and positions come from the stream's begin and end
     * marks.
     */
    protected Token jjFillToken() {
        String im = jjstrLiteralImages[matchKind];
        im = (im == null) ? input_stream.GetImage() : im;
        int line, startCol, endCol, endLine;
        line = input_stream.getBeginLine();
        startCol = input_stream.getBeginColumn();
        endLine = input_stream.getEndLine();
        endCol = input_stream.getEndColumn();
        Token t = Token.newToken(matchKind, im);
        t.beginLine = line; t.endLine = endLine; t.beginColumn = startCol; t.endColumn = endCol;
        return t;
    }

    /**
     * Returns the next token that tokenAcceptMask accepts. Kept special tokens met on the way are
     * chained onto its specialToken field, and TokenMgrError is thrown when no kind matches.
     */
    public Token getNextToken()
    {
        Token inserted = null;
        int length = 0;
        EOFLoop:
        while (true) {
            // BeginToken marks where the token starts. An IOException here means input has ended,
            // so a kind-0 token is returned carrying any special tokens collected so far.
            try { curChar = input_stream.BeginToken(); }
            catch(java.io.IOException e) {
                matchKind = 0;
                Token eof = jjFillToken();
                eof.specialToken = inserted;
                return eof;
            }
            activeBuffer = imageBuffer;
            activeBuffer.setLength(0);
            tokenLength = 0;
            // Repeats without a new BeginToken while accumulated pieces keep matching, so the
            // whole run ends up as one image.
            for(;;) {
                switch(lexState) {
                    case 0:
                        matchKind = 0x7fffffff;
                        matchLength = 0;
                        // startDfa reads as many characters as it needs and returns how far it
                        // read.
                        length = startDfa();
                        break;
                    case 1:
                        matchKind = 0x7fffffff;
                        matchLength = 0;
                        length = runCommentNfa();
                        // In the comment state a character that ends nothing becomes kind 7 of
                        // length one. Example "%ab" plus a line feed: '%' is kind 5, 'a' and 'b'
                        // are kind 7, and the line feed is kind 6, whose image spans from the '%'.
                        if (matchLength == 0 && matchKind > 7) matchKind = 7;
                        break;
                }

                if (matchKind != 0x7fffffff) {
                    // Gives back the characters read past the match, e.g. length 5 with
                    // matchLength 3 backs up 1 character.
                    if (matchLength + 1 < length) input_stream.backup(length - matchLength - 1);

                    // An accepted kind ends the call; the lexical state is changed only after the
                    // token is built.
                    if ((tokenAcceptMask[matchKind >> 6] & (1L << (matchKind & 63))) != 0L) {
                        Token matched = jjFillToken();
                        matched.specialToken = inserted;
                        if (jjnewLexState[matchKind] != -1) lexState = jjnewLexState[matchKind];
                        return matched;
                    }
                    else if ((specialTokenMask[matchKind >> 6] & (1L << (matchKind & 63))) != 0L) {
                        if ((keepTokenMask[matchKind >> 6] & (1L << (matchKind & 63))) != 0L) {
                            Token special = jjFillToken();
                            // Kept special tokens form a list. Each one links back to the previous
                            // one through specialToken and forward through next, and inserted
                            // always holds the newest.
                            if (inserted == null) inserted = special;
                            else {
                                special.specialToken = inserted;
                                inserted = inserted.next = special;
                            }
                        }
                        if (jjnewLexState[matchKind] != -1) lexState = jjnewLexState[matchKind];
                        // Restarts from BeginToken, so skipped text never joins the next token's
                        // image.
                        continue EOFLoop;
                    }
                    // Any other kind is kept: its length is added and matching continues from the
                    // next character within the same token.
                    tokenLength += matchLength + 1;
                    if (jjnewLexState[matchKind] != -1) lexState = jjnewLexState[matchKind];
                    length = 0;
                    matchKind = 0x7fffffff;
                    // If input ends here, control falls through to the error path below.
                    try {
                        curChar = input_stream.readChar();
                        continue;
                    }
                    catch (java.io.IOException ignored) { }
                }
                // Reached when nothing matched or input ended while text was still being
                // accumulated.
                int errorLine = input_stream.getEndLine();
                int errorColumn = input_stream.getEndColumn();
                String errorAfter = null;
                boolean eofSeen = false;
                // Reads one character ahead and puts it back, only to learn whether input has
                // ended.
                try { input_stream.readChar(); input_stream.backup(1); }
                catch (java.io.IOException eofee) {
                    eofSeen = true;
                    errorAfter = length <= 1 ? "" : input_stream.GetImage();
                    // At end of input after a line break, the error position moves to column 0 of
                    // the next line.
                    if (curChar == '\n' || curChar == '\r') {
                        errorLine++;
                        errorColumn = 0;
                    }
                    else errorColumn++;
                }
                if (!eofSeen) {
                    // Steps back over the current character so that the image reported as
                    // errorAfter stops before it.
                    input_stream.backup(1);
                    errorAfter = length <= 1 ? "" : input_stream.GetImage();
                }
                throw new TokenMgrError(eofSeen, lexState, errorLine, errorColumn, errorAfter, curChar, TokenMgrError.LEXICAL_ERROR);
            }
        }
    }

    private void reserved() { }

    /**
     * Queues a state for the next character only if it has not already been queued with the
     * current generation stamp.
     */
    private void addState(int state)
    {
        if (stateGeneration[state] != generation) {
            this.stateStack[stackTop++] = state;
            stateGeneration[state] = generation;
        }
    }

    /**
     * Pushes quoteStates[first] through quoteStates[last] inclusive, without the once-per-round
     * check.
     */
    private void addQuoteStates(int first, int last)
    {
        // With (0, 1), pushes state 33 then state 34; the do-while always pushes at least
        // quoteStates[first].
        do { this.stateStack[stackTop++] = quoteStates[first]; } while (first++ != last);
    }

    /**
     * Queues states 33 and 34 through addState, so each is queued at most once for the current
     * character.
     */
    private void addQuoteStatesOnce(int first, int second)
    {
        addState(33); addState(34);
    }
}
