/*
 * Recursive-descent parser over DirectorTokenManager tokens, with entry points for a program
 * (parse, parseLocal), solver models (parseOutput), query results (parseQueryOutput) and a schema
 * annotation (parseAnnotation). Each grammar method peeks at the next kind, consumes its tokens
 * through consumeToken and reports structure as events to a Builder or, after
 * configureDlvInvocation, to a DLVInvocation. Choice points stamp failureStamps with the
 * consumed-token count, and on a mismatch generateParseException combines those stamps with three
 * bit-mask tables into the expected-token list. Two-token scans through scanToken decide between
 * directives and expressions and whether more query tuples follow; they are recorded so that
 * errors can list their kinds too.
 */
package it.cynotro.mat.dlv.parser;

import it.cynotro.mat.dlv.TextPosition;
import it.cynotro.mat.dlv.program.DirectorInterface;
import it.cynotro.mat.dlv.program.ImportDirective;
import it.cynotro.mat.dlv.program.SimpleProgramBuilder;
import it.cynotro.mat.dlv.typ.parser.TypParser;
import it.cynotro.mat.wrapper.DLVInvocation;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Director implements DirectorConstants, DirectorInterface {

    private Builder builder;
    private DLVInvocation dlvInvocation;

    /**
     * Selects the event target: false after configureBuilder, true after configureDlvInvocation,
     * and whichever was called last wins. Most productions guard builder calls with
     * !usingInvocation. comment(), query(), weakConstraint(), the rule event of constraint(), and
     * the arithmetic, builtin, aggregate and existential events call the builder in both modes.
     */
    private boolean usingInvocation;

    private boolean parsingFlagD = false;

    /**
     * Set by simpleAtomFunctionOrTerm when a term carries a kind-71 range. conjunction,
     * disjunction, query and atomList throw while it is set. expression() clears it after each
     * top-level statement, so the marker never outlives the statement that set it.
     */
    private boolean factShortcut = false;

    /**
     * When false, arithmeticExpressionE rejects the first operator token with its position.
     * existentialEnabled gates kind 66 in exixtential the same way. parseAnnotation makes
     * comment() inspect comment text for annotation tags.
     */
    private boolean arithmeticEnabled = false;
    private boolean existentialEnabled = false;
    private boolean parseAnnotation = false;

    private boolean debugFlag;
    private String lastDirective;

    /**
     * Names declared by constDirective, mapped to their value images. simpleAtomFunctionOrTerm
     * checks kind-34 range bounds against the keys. The map belongs to this instance and is not
     * cleared by ReInit, and a repeated name overwrites its earlier value.
     */
    private HashMap<String, String> constants = new HashMap<String, String>();

    public DirectorTokenManager token_source;
    private JavaCharStream inputStream;
    /**
     * Last consumed token. token.next onward is the chain of tokens already read ahead from
     * token_source, which consumeToken, fetchKind and the lookahead scans reuse before fetching
     * new ones.
     */
    public Token token;
    public Token jj_nt;
    /**
     * Kind of the next token as cached by fetchKind, or -1 when unknown. Every consumption resets
     * it to -1, so the next peek reads token.next again.
     */
    private int currentKind;
    /**
     * Lookahead cursor for scanToken. lookaheadToken is the token just scanned, lookaheadLast is
     * the furthest token reached in this lookahead, and lookaheadLimit is how many more tokens may
     * be taken past that frontier.
     */
    private Token lookaheadToken;
    private Token lookaheadLast;
    private int lookaheadLimit;
    /**
     * Tokens consumed since construction or ReInit. Choice points stamp it into failureStamps, and
     * lookahead records compare their stamps against it.
     */
    private int tokenCount;
    /**
     * One slot per choice point: the value of tokenCount when that point last fell to its default
     * branch. generateParseException uses only the slots equal to the current tokenCount, which
     * are the alternatives tried at the failing token. A value of -1 marks a point not yet
     * reached.
     */
    private final int[] failureStamps = new int[121];
    /**
     * Together with expectedMaskB and expectedMaskC, holds one 32-bit word per choice point. Bit j
     * of expectedMaskA[i] flags kind j as acceptable at choice point i, bit j of expectedMaskB[i]
     * flags kind 32+j, and bit j of expectedMaskC[i] flags kind 64+j. A negative word simply has
     * bit 31 set.
     */
    private static int[] expectedMaskA = {0, 0, 0, 136831808, 0, 0, 0, 0, 136831808, 136831808, 0, 0, 0, 0, 0, 0, 136831808, 0, 0,
            0, 0, 405273408, 136837952, 405273408, 134218240, 264241664, 0, 0, 0, 0, 0, 264241664, 0, 0, 0, 0, 512, 512,
            512, 512, 0, 0, 512, 8960, 0, 0, 0, 0, 0, 130023424, 512, 512, 0, 527872, 136837952, 0, 136831808, 2048,
            134218240, 134218240, 0, 1536, 1536, 0, 64, 0, 0, 0, 0, 262144, 64, 134218304, 2351424, 2351424, 136569664,
            2097216, 134218240, 134218240, 134218240, 134218240, 2097216, 64, 0, 136323648, 134218304, 134218304,
            2097216, 0, 134218240, 254208, 0, 0, 254208, 2097216, 136323648, 2097216, 134226432, 2097216, 0, 0, 0, 0,
            134218240, 134218240, 134218240, 134218240, 64, 0, 64, 0, 0, 134218240, 8192, 134226432, 0, 1024, 1024,
            134226432, 0, 134226432, 134226432};
    private static int[] expectedMaskB = {32768, 128, 128, 268435502, 1536, 1536, 14592, 14592, 268451886, 268451886, 128, 128,
            917504, 131072, 262144, 128, 268435502, 128, 4194306, 35651584, 35651584, -268435410, 268435502, -268435410,
            44, 44, 128, 67108864, 8388608, 8388608, 128, 44, 128, 67108864, 8388608, 8388608, 46, 46, 46, 46, 8388736,
            8388736, 46, 67108910, 1024, -268435456, 128, 128, 128, 0, 12, 14, 128, 1152, 268435502, 128, 268435502, 0,
            46, 46, 4194304, 0, 0, 128, 0, 128, 67108864, 128, 0, 0, 0, 268435502, 67108864, 67108864, 268435502, 0, 46,
            46, 46, 67108910, 0, 0, 67108864, 273154110, 46, 46, 0, 128, 46, 0, 524288, 67108864, 0, 0, 273154110, 128,
            273154110, 128, 268435456, 18, 6, 0, 268435518, 46, 46, 62, 0, 12, 0, 12, 46, 44, 4718592, 273154110,
            4194312, 128, 128, 273154110, 128, 273154110, 273154110};
    private static int[] expectedMaskC = {0, 0, 0, 124, 0, 0, 0, 0, 124, 124, 0, 0, 0, 0, 0, 0, 124, 0, 0, 0, 0, 127, 124, 127, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 3, 0, 0, 0, 0, 0, 0, 0, 0, 124, 0, 124, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 0, 0, 24, 24, 120, 24, 0, 0, 0, 0, 24, 0, 0, 24, 0, 0, 120, 0, 0, 0, 0, 0, 0,
            120, 24, 24, 0, 24, 0, 0, 0, 128, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * One list of lookahead records per lookahead method: slot 0 for lookaheadQueryTuple and slot
     * 1 for lookaheadDirective. rescanToken picks the scan to replay by this index.
     */
    private final LookaheadState[] lookaheadCalls = new LookaheadState[2];
    /**
     * True only while rescanToken replays lookaheads. It makes scanToken report each kind it
     * tries, with its distance from token, to addErrorToken.
     */
    private boolean rescanning = false;

    /**
     * Counts successful {@link #consumeToken(int)} calls; stale lookahead entries are cleared every 100 of them.
     */
    private int callsSinceReset = 0;
    /**
     * Single preallocated instance that scanToken throws to unwind a lookahead that has matched up
     * to its limit, so no throwable is allocated per scan.
     */
    private final LookaheadSuccess lookaheadSuccess = new LookaheadSuccess();
    /**
     * Expected token sequences for the next ParseException. Single kinds come from failure stamps
     * and consumeToken, and multi-kind sequences come from replayed lookaheads.
     */
    private List<int[]> expectedEntries = new ArrayList<int[]>();
    private int[] expectedEntry;
    /**
     * Kind required by the consumeToken call that failed, or -1. generateParseException adds it to
     * the report and resets it.
     */
    private int expectedKind = -1;
    /**
     * Scratch buffer holding the kinds tried at positions 1 to endPosition during a rescan.
     * addErrorToken drops positions of 100 or more so the buffer cannot overflow.
     */
    private int[] lastTokens = new int[100];
    private int endPosition;

    /**
     * Span of the most recently consumed token. Builder calls that take a position must therefore
     * come right after consuming the token they describe, or they report a later token's span.
     */
    private TextPosition currentPosition() {
        return new TextPosition(token.beginLine,token.beginColumn,token.endLine,token.endColumn);
    }

    /**
     * Sets the tab width the character stream uses when it computes token columns.
     */
    public void setTabSize(int n) {
        inputStream.setTabSize(n);
    }

    public int getTabSize() {
        return inputStream.getTabSize(0);
    }

    /**
     * Switches to builder mode. A null argument is rejected with NullPointerException before any
     * field changes. The stored DLVInvocation is kept and is still used by the query-result
     * methods that call it unconditionally.
     */
    public void configureBuilder(Builder builder) {
        if (builder == null)
            throw new NullPointerException("Null builder!");
        this.builder = builder;
        usingInvocation = false;
    }

    /**
     * Switches to invocation mode, rejecting null the same way. The builder field keeps its value,
     * and productions that call the builder in both modes keep using it.
     */
    public void configureDlvInvocation(DLVInvocation dlvInvocation) {
        if (dlvInvocation == null)
            throw new NullPointerException("Null DLVInvocation!");
        this.dlvInvocation = dlvInvocation;
        usingInvocation = true;
    }

    public Builder getBuilder() {
         return builder;
     }

    /**
     * Enables the annotation handling in comment(); while off, comments only reach
     * builder.comment.
     */
    public void setParseAnnotation(boolean parseAnnotation) {
        this.parseAnnotation = parseAnnotation;
    }

    public void setExistentialTerms(boolean e) {
        this.existentialEnabled = e;
    }

    public void setArithmeticExpression(boolean a) {
        this.arithmeticEnabled = a;
    }

    /**
     * Alias for parse(); startOutput and startAnnotation below alias parseOutput and
     * parseAnnotation in the same way.
     */
    public void start() throws ParseException {
        parse();
    }

    public void startOutput() throws ParseException {
        parseOutput();
    }

    public void startAnnotation() throws ParseException {
        parseAnnotation();
    }

    /**
     * Reads a program from standard input into a SimpleProgramBuilder and prints the builder's
     * product handler in the finally block, whether or not parsing succeeded. Exceptions print
     * NOK. and Errors print Oops., each followed by the message and stack trace.
     */
    public static void main(String[] args) throws ParseException {
        Director parser = null;

        try {
            parser = new Director(System.in);
            parser.configureBuilder(new SimpleProgramBuilder());
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            parser.parseLocal();
        } catch (Exception e) {
            System.out.println("NOK.");
            System.out.println(e.getMessage());
            e.printStackTrace();
        } catch (Error e) {
            System.out.println("Oops.");
            System.out.println(e.getMessage());
            e.printStackTrace();
        } finally {
            System.out.println(parser.getBuilder().getProductHandler());
        }
    }

    /**
     * Parses a whole program and then requires kind 0. Any text that program() stopped at
     * therefore raises a ParseException instead of being silently left over.
     */
    public final void parse() throws ParseException {
        program();

        consumeToken(0);
    }

    /**
     * Parses zero or more models and then requires kind 0. Empty input produces no model events
     * and no error.
     */
    public final void parseOutput() throws ParseException {
        models();

        consumeToken(0);
    }

    /**
     * Skips over leading replaceQuery blocks while the next kind is 47, then reads the query
     * result. The replace blocks send nothing to dlvInvocation.
     */
    public final void parseQueryOutput() throws ParseException {
        label_1:
        while (true) {
            switch (currentKind == -1 ? fetchKind() : currentKind) {
                case 47:
                    replaceQuery();
                    break;
                default:
                    this.failureStamps[0] = this.tokenCount;
                    break label_1;
            }
        }
        parseQueryOutoutResult();
    }

    /**
     * Each pass reads one tuple: the first term opens it with startQueryTuple, each term after a
     * kind-39 token is added, and endQueryTuple closes it. lookaheadQueryTuple(2) then returns
     * true when the next token has a term kind, which starts another tuple; otherwise the loop
     * ends without consuming anything.
     */
    public final void queryTuple() throws ParseException {
        String term;

        while (true) {
            term = term();
            dlvInvocation.startQueryTuple(term);
            label_2:
            while (true) {
                switch (currentKind == -1 ? fetchKind() : currentKind) {
                    case 39:
                        consumeToken(39);
                        term = term();
                        dlvInvocation.addQueryTupleTerm(term);
                        break;
                    default:
                        this.failureStamps[1] = this.tokenCount;
                        break label_2;
                }
            }
            dlvInvocation.endQueryTuple();
            if (!lookaheadQueryTuple(2)) {
                break;
            }
        }
    }

    /**
     * Reads an optional result. It is either groups of literals, possibly followed by one of the
     * trailers 40, 43, 44 or 45, or a kind-46 token reported as noStableModelFound. Kinds 40 and
     * 45 report queryGroundOutput(false), and 43 and 44 report true. After 40 or 44 the input must
     * continue with 41 and a model, or with 42. endQueryResult closes every path that does not
     * throw, including input with no result at all.
     */
    public final void parseQueryOutoutResult() throws ParseException {
        switch (currentKind == -1 ? fetchKind() : currentKind) {
            case 6:
            case 8:
            case 9:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 21:
            case 27:
            case 33:
            case 34:
            case 35:
            case 37:
            case 46:
            case 60:
            case 66:
            case 67:
            case 68:
            case 69:
            case 70:
                switch (currentKind == -1 ? fetchKind() : currentKind) {
                    case 6:
                    case 8:
                    case 9:
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                    case 21:
                    case 27:
                    case 33:
                    case 34:
                    case 35:
                    case 37:
                    case 60:
                    case 66:
                    case 67:
                    case 68:
                    case 69:
                    case 70:
                        // Each pass reads one group of literals joined by kind 39 and closes it
                        // with endQueryTuple. A literal that follows a finished group with no
                        // kind-39 token in between starts the next group.
                        label_9:
                        while (true) {
                            literal();
                            label_10:
                            while (true) {
                                switch (currentKind == -1 ? fetchKind() : currentKind) {
                                    case 39:
                                        consumeToken(39);
                                        literal();
                                        break;
                                    default:
                                        this.failureStamps[2] = this.tokenCount;
                                        break label_10;
                                }
                            }
                            dlvInvocation.endQueryTuple();
                            switch (currentKind == -1 ? fetchKind() : currentKind) {
                                case 6:
                                case 8:
                                case 9:
                                case 13:
                                case 14:
                                case 15:
                                case 16:
                                case 17:
                                case 18:
                                case 21:
                                case 27:
                                case 33:
                                case 34:
                                case 35:
                                case 37:
                                case 60:
                                case 66:
                                case 67:
                                case 68:
                                case 69:
                                case 70:
                                    break;
                                default:
                                    this.failureStamps[3] = this.tokenCount;
                                    break label_9;
                            }
                        }
                        // The trailer is optional. On any other kind, choice point 7 is stamped
                        // and control falls through to endQueryResult.
                        switch (currentKind == -1 ? fetchKind() : currentKind) {
                            case 40:
                            case 43:
                            case 44:
                            case 45:
                                switch (currentKind == -1 ? fetchKind() : currentKind) {
                                    case 40:
                                        consumeToken(40);
                                        dlvInvocation.queryGroundOutput(false);
                                        switch (currentKind == -1 ? fetchKind() : currentKind) {
                                            case 41:
                                                consumeToken(41);
                                                model();
                                                break;
                                            case 42:
                                                consumeToken(42);
                                                break;
                                            default:
                                                this.failureStamps[4] = this.tokenCount;
                                                consumeToken(-1);
                                                throw new ParseException();
                                        }
                                        break;
                                    case 43:
                                        consumeToken(43);
                                        dlvInvocation.queryGroundOutput(true);
                                        break;
                                    case 44:
                                        consumeToken(44);
                                        dlvInvocation.queryGroundOutput(true);
                                        switch (currentKind == -1 ? fetchKind() : currentKind) {
                                            case 41:
                                                consumeToken(41);
                                                model();
                                                break;
                                            case 42:
                                                consumeToken(42);
                                                break;
                                            default:
                                                this.failureStamps[5] = this.tokenCount;
                                                consumeToken(-1);
                                                throw new ParseException();
                                        }
                                        break;
                                    case 45:
                                        consumeToken(45);
                                        dlvInvocation.queryGroundOutput(false);
                                        break;
                                    default:
                                        this.failureStamps[6] = this.tokenCount;
                                        consumeToken(-1);
                                        throw new ParseException();
                                }
                                break;
                            default:
                                this.failureStamps[7] = this.tokenCount;
                        }
                        break;
                    case 46:
                        consumeToken(46);
                        dlvInvocation.noStableModelFound();
                        break;
                    default:
                        this.failureStamps[8] = this.tokenCount;
                        consumeToken(-1);
                        throw new ParseException();
                }
                break;
            default:
                this.failureStamps[9] = this.tokenCount;
        }
        dlvInvocation.endQueryResult();
    }

    /**
     * Parses one schema annotation and requires kind 0 right after it. comment() calls this on a
     * fresh Director that reads only the comment text.
     */
    public final void parseAnnotation() throws ParseException {
        annotation();

         consumeToken(0);
    }


    /**
     * Consumes 47, a list of query literals separated by kind 39, then 48, a second such list, and
     * finally 42. In builder mode the terms inside only trigger predicateName events.
     */
    public final void replaceQuery() throws ParseException {
        consumeToken(47);
        queryLiteral();
        label_3:
        while (true) {
            switch (currentKind == -1 ? fetchKind() : currentKind) {
                case 39:
                    consumeToken(39);
                    queryLiteral();
                    break;
                default:
                    this.failureStamps[10] = this.tokenCount;
                    break label_3;
            }
        }
        consumeToken(48);
        queryLiteral();
        label_4:
        while (true) {
            switch (currentKind == -1 ? fetchKind() : currentKind) {
                case 39:
                    consumeToken(39);
                    queryLiteral();
                    break;
                default:
                    this.failureStamps[11] = this.tokenCount;
                    break label_4;
            }
        }
        consumeToken(42);
    }


    /**
     * Reads models back to back while the next kind is 49, 50 or 51, the kinds model() can begin
     * with. Any other kind ends the list without an error.
     */
    public final void models() throws ParseException {
        label_12:
        while (true) {
            switch (currentKind == -1 ? fetchKind() : currentKind) {
                case 49:
                case 50:
                case 51:
                    model();
                    break;
                default:
                    this.failureStamps[12] = this.tokenCount;
                    break label_12;
            }
        }
    }


    /**
     * Reads an optional 49 (which marks the best model), an optional 50, a required 51, an
     * optional literal list joined by kind 39, a required 52 and then an optional cost part. Model
     * events reach dlvInvocation only in invocation mode. In builder mode the literals still go to
     * the builder through literal().
     */
    public final void model() throws ParseException {
        Token numFirst;
        Token numSecond;

        boolean bestModel = false;
        switch (currentKind == -1 ? fetchKind() : currentKind) {
            case 49:
                consumeToken(49);
                bestModel = true;
                break;
            default:
                this.failureStamps[13] = this.tokenCount;
        }

        switch (currentKind == -1 ? fetchKind() : currentKind) {
            case 50:
                consumeToken(50);
                break;
            default:
                this.failureStamps[14] = this.tokenCount;
        }
        consumeToken(51);

        if (usingInvocation) {
            dlvInvocation.startModel();
            dlvInvocation.setBestModel(bestModel);
        }
        switch (currentKind == -1 ? fetchKind() : currentKind) {
            case 6:
            case 8:
            case 9:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 21:
            case 27:
            case 33:
            case 34:
            case 35:
            case 37:
            case 60:
            case 66:
            case 67:
            case 68:
            case 69:
            case 70:
                literal();
                label_13:
                while (true) {
                    switch (currentKind == -1 ? fetchKind() : currentKind) {
                        case 39:
                            consumeToken(39);
                            literal();
                            break;
                        default:
                            this.failureStamps[15] = this.tokenCount;
                            break label_13;
                    }
                }
                break;
            default:
                this.failureStamps[16] = this.tokenCount;
        }
        consumeToken(52);

        // The cost part has two forms. The first is 53 followed either by a lone kind-33 token,
        // which is ignored, or by groups of the shape 54 n1 55 n2 56 joined by kind 39, and then
        // 14. The second is 57 n1 20 n2. Every pair is reported as addCostModel(n2, n1), second
        // number first, so the group 54 5 55 2 56 calls addCostModel(2, 5).
        switch (currentKind == -1 ? fetchKind() : currentKind) {
            case 53:
            case 57:
                switch (currentKind == -1 ? fetchKind() : currentKind) {
                    case 53:
                        consumeToken(53);

                        switch (currentKind == -1 ? fetchKind() : currentKind) {
                            case 33:
                                consumeToken(33);
                                break;
                            case 54:
                                consumeToken(54);

                                numFirst = consumeToken(33);

                                consumeToken(55);

                                numSecond = consumeToken(33);

                                consumeToken(56);

                                // Integer.parseInt throws NumberFormatException, not
                                // ParseException, when a token image does not fit in an int.
                                if (usingInvocation)
                                    dlvInvocation.addCostModel(Integer.parseInt(numSecond.image), Integer.parseInt(numFirst.image));

                                label_14:
                                while (true) {
                                    switch (currentKind == -1 ? fetchKind() : currentKind) {
                                        case 39:
                                            consumeToken(39);

                                            consumeToken(54);
                                            numFirst = consumeToken(33);

                                            consumeToken(55);

                                            numSecond = consumeToken(33);

                                            consumeToken(56);

                                            if (usingInvocation)
                                                dlvInvocation.addCostModel(Integer.parseInt(numSecond.image), Integer.parseInt(numFirst.image));

                                            break;
                                        default:
                                            this.failureStamps[17] = this.tokenCount;
                                            break label_14;
                                    }
                                }
                                break;
                            default:
                                this.failureStamps[18] = this.tokenCount;
                                consumeToken(-1);
                                throw new ParseException();
                        }
                        consumeToken(14);
                        break;
                    case 57:
                        consumeToken(57);
                        numFirst = consumeToken(33);
                        consumeToken(20);

                        numSecond = consumeToken(33);

                        if (usingInvocation)
                            dlvInvocation.addCostModel(Integer.parseInt(numSecond.image), Integer.parseInt(numFirst.image));

                        break;
                    default:
                        this.failureStamps[19] = this.tokenCount;
                        consumeToken(-1);
                        throw new ParseException();
                }
                break;
            default:
                this.failureStamps[20] = this.tokenCount;
        }

        if (usingInvocation)
            dlvInvocation.endModel();
    }



    /**
     * Same sequence as parse(); main uses this entry point.
     */
    public final void parseLocal() throws ParseException {
        program();
        consumeToken(0);
    }

    /**
     * Loops over statements while the next kind can begin one. Any other kind ends the program
     * without an error, leaving the caller to require kind 0. Kind 28 goes to comment(). Every
     * other start kind goes to directive() when the two-token lookahead matches a directive
     * opening, and to expression() otherwise.
     */
    public final void program() throws ParseException {
        while (true) {
            switch (currentKind == -1 ? fetchKind() : currentKind) {
                case 6:
                case 8:
                case 9:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                case 21:
                case 27:
                case 28:
                case 33:
                case 34:
                case 35:
                case 37:
                case 60:
                case 61:
                case 62:
                case 63:
                case 64:
                case 65:
                case 66:
                case 67:
                case 68:
                case 69:
                case 70:
                    break;
                default:
                    this.failureStamps[21] = this.tokenCount;
                    return;
            }
            switch (currentKind == -1 ? fetchKind() : currentKind) {
                case 6:
                case 8:
                case 9:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                case 21:
                case 27:
                case 33:
                case 34:
                case 35:
                case 37:
                case 60:
                case 61:
                case 62:
                case 63:
                case 64:
                case 65:
                case 66:
                case 67:
                case 68:
                case 69:
                case 70:
                    // lookaheadDirective compares the next two tokens with the openings that
                    // isDirectiveLookahead lists. A kind-60 start that fails the check is parsed
                    // as an expression, where literal() reads it as an aggregate or plugin atom.
                    // Kinds 61 to 65 are missing from the expression list below, so if they fail
                    // the check they raise a ParseException.
                    if (lookaheadDirective(2)) {
                        directive();
                    } else {
                        switch (currentKind == -1 ? fetchKind() : currentKind) {
                            case 6:
                            case 8:
                            case 9:
                            case 11:
                            case 12:
                            case 13:
                            case 14:
                            case 15:
                            case 16:
                            case 17:
                            case 18:
                            case 21:
                            case 27:
                            case 33:
                            case 34:
                            case 35:
                            case 37:
                            case 60:
                            case 66:
                            case 67:
                            case 68:
                            case 69:
                            case 70:
                                expression();
                                break;
                            default:
                                this.failureStamps[22] = this.tokenCount;
                                consumeToken(-1);
                                throw new ParseException();
                        }
                    }
                    break;
                case 28:
                    comment();
                    break;
                default:
                    this.failureStamps[23] = this.tokenCount;
                    consumeToken(-1);
                    throw new ParseException();
            }
        }
    }


    /**
     * Passes every comment token's image to the builder. When parseAnnotation is on, it trims the
     * text, removes the first '%' and takes the text before the first space as a tag. Text without
     * any space is never treated as an annotation, and tags that match neither branch below are
     * ignored.
     */
    public final void comment() throws ParseException {
        Token t;

        t = consumeToken(28);
        String comment = t.image;

        builder.comment(comment, currentPosition());

        if (parseAnnotation) {
            // replaceFirst takes a regular expression, but '%' has no special meaning there, so
            // only the first literal percent sign is removed.
            String tmp = comment.trim().replaceFirst("%", "");
            String subtextComment = tmp.trim();

            if (subtextComment.contains(" ")) {
                String annotationTag = subtextComment.substring(0, subtextComment.indexOf(" "));

                //handle annotation
                if (annotationTag.equals("@schema")) {
                    // A fresh Director that shares this builder parses @schema text, so the schema
                    // event lands in the same product. The nested parser starts with its own empty
                    // constants map and with every option flag false.
                    Director parser = new Director(new ByteArrayInputStream(subtextComment.getBytes()));
                    parser.configureBuilder(builder);
                    try {
                        parser.startAnnotation();
                    } catch (ParseException ex) {

                        String msg = ex.getMessage();
                        String modifiedMessage = msg.replaceFirst("at line 1", "at line "
                                + t.beginLine);

                        ParseException pe = new ParseException(modifiedMessage);
                        pe.currentToken = t;
                        pe.currentToken.beginLine = t.beginLine;
                        pe.currentToken.endLine = t.endLine;
                        pe.currentToken.beginColumn = ex.currentToken.beginColumn;
                        pe.currentToken.endColumn = ex.currentToken.endColumn;
                        throw pe;
                    }
                }
                else if (TypParser.getAnnotationsKeyWords().contains(annotationTag)) {
                    //handle possible typ annotation
                    try {
                        TypParser parser;
                        parser = new TypParser(new ByteArrayInputStream(subtextComment.getBytes()));
                        parser.startAnnotation();
                        return;
                    }  catch (it.cynotro.mat.dlv.typ.parser.ParseException ex) {

                        String msg = ex.getMessage();
                        String modifiedMessage = msg.replaceFirst("at line 1", "at line "
                              + t.beginLine);

                        ParseException retExc = new ParseException(modifiedMessage);
                        retExc.currentToken = t;
                        retExc.currentToken.beginLine = t.beginLine;
                        retExc.currentToken.endLine = t.endLine;
                        retExc.currentToken.beginColumn = ex.currentToken.beginColumn;
                        retExc.currentToken.endColumn = ex.currentToken.endColumn;
                        throw retExc;

                    }

                }
            }
        }
    }

    /**
     * Returns the signature string that schemaAnnotation builds. The builder receives the parsed
     * parts separately through builder.schemaAnnotation.
     */
    public final String annotation() throws ParseException {
        String annValue;

        annValue = schemaAnnotation();

        return annValue;
    }


    /**
     * Parses kind 29, a name, 58, the fields and 59. It reports the name and five parallel lists,
     * one entry per field, to builder.schemaAnnotation. A field is a name, optionally followed by
     * 55 and an attribute, then 55 and a type (a name or a typeImport kind), then 58, n1, an
     * optional 39 and n2, and 59. For name p with field a (attribute x, type y, sizes 3 and 4) and
     * field b alone, the lists are [a,b], [x,null], [y,null], [3,null] and [4,null], and the
     * returned signature is p(a:x:y(3,4),b).
     */
    public final String schemaAnnotation() throws ParseException {
        String name;
        String signature;
        String name2;
        String attribute;
        String type;
        ImportDirective.ImportDirectiveTypes t;
        String fieldSignature;
        Integer size1;
        Integer size2;
        Token n1;
        Token n2;

        List<String> nameList = new ArrayList<String>();
        List<String> attList = new ArrayList<String>();
        List<String> typeList = new ArrayList<String>();
        List<Integer> mySet = new ArrayList<Integer>();
        List<Integer> mySet2 = new ArrayList<Integer>();

        consumeToken(29);

        name = predicateName();

        consumeToken(58);

        // signature mirrors the input. It puts ':' before the attribute and before the type, the
        // sizes in parentheses after the type, ',' between fields and ')' at the end.
        signature = name + "(";

        label_26:
        while(true) {

            switch (currentKind == -1 ? fetchKind() : currentKind) {
                case 9:
                case 27:
                case 34:
                case 35:
                case 37:
                    name2 = predicateName();

                    signature = signature + (name2);

                    // The per-field values are reset to null so that parts absent from this field
                    // never carry over from an earlier one.
                    attribute = null;
                    type = null;
                    t = null;
                    size1 = null;
                    size2 = null;

                    switch (currentKind == -1 ? fetchKind() : currentKind) {
                        case 55:
                            consumeToken(55);

                            attribute = predicateName();

                            signature = signature + ":" + attribute;

                            switch (currentKind == -1 ? fetchKind() : currentKind) {
                                case 55:
                                    consumeToken(55);

                                    switch (currentKind == -1 ? fetchKind() : currentKind) {
                                        case 9:
                                        case 27:
                                        case 34:
                                        case 35:
                                        case 37:
                                            type = predicateName();
                                            break;
                                        case 22:
                                        case 23:
                                        case 24:
                                        case 25:
                                        case 26:
                                            t = typeImport();
                                            break;
                                        default:
                                            this.failureStamps[25] = this.tokenCount;
                                            consumeToken(-1);
                                            throw new ParseException();
                                    }

                                    // A typeImport result is appended through the enum's string
                                    // form.
                                    if (type != null) {
                                        signature = signature + ":" + type;
                                    } else {
                                        signature = signature + ":" + t;
                                    }

                                    switch (currentKind == -1 ? fetchKind() : currentKind) {
                                        case 58:
                                            consumeToken(58);

                                            n1 = consumeToken(33);

                                            fieldSignature = signature + "(" + n1.image;

                                            // parseInt throws NumberFormatException when a size
                                            // image does not fit in an int.
                                            size1 = Integer.parseInt(n1.image);
                                            switch (currentKind == -1 ? fetchKind() : currentKind) {
                                                case 39:
                                                    consumeToken(39);

                                                    n2 = consumeToken(33);

                                                    fieldSignature = fieldSignature + "," + n2.image;
                                                    size2 = Integer.parseInt(n2.image);
                                                    break;
                                                default:
                                                    this.failureStamps[26] = this.tokenCount;
                                                    break;
                                            }
                                            consumeToken(59);
                                            signature = fieldSignature + ")";
                                            break;
                                        default:
                                            this.failureStamps[27] = this.tokenCount;
                                            break;
                                    }
                                    break;
                                default:
                                    this.failureStamps[28] = this.tokenCount;
                                    break;
                            }
                        break;
                        default:
                            this.failureStamps[29] = this.tokenCount;
                            break;
                    }

                    nameList.add(name2);
                    attList.add(attribute);

                    // typeList holds the type name, the typeImport enum as a string, or null. All
                    // five lists grow by exactly one entry per field, so index i describes the
                    // same field in each list.
                    if (t != null)
                        typeList.add("" + t);
                    else
                        typeList.add(type);

                    mySet.add(size1);
                    mySet2.add(size2);

                    // Further fields follow a kind-39 token and repeat the same steps, with ','
                    // appended to the signature before the field name.
                    label_27:
                    while (true) {

                        switch (currentKind == -1 ? fetchKind() : currentKind) {
                            case 39:
                                consumeToken(39);
                                fieldSignature = signature + ",";

                                name2 = predicateName();

                                signature = fieldSignature + name2;

                                attribute = null;
                                type = null;
                                t = null;
                                size1 = null;
                                size2 = null;

                                switch (currentKind == -1 ? fetchKind() : currentKind) {
                                    case 55:
                                        consumeToken(55);

                                        attribute = predicateName();

                                        signature = signature + ":" + attribute;

                                        switch (currentKind == -1 ? fetchKind() : currentKind) {
                                            case 55:
                                                consumeToken(55);

                                                switch (currentKind == -1 ? fetchKind() : currentKind) {
                                                    case 9:
                                                    case 27:
                                                    case 34:
                                                    case 35:
                                                    case 37:
                                                        type = predicateName();
                                                        break;
                                                    case 22:
                                                    case 23:
                                                    case 24:
                                                    case 25:
                                                    case 26:
                                                        t = typeImport();
                                                        break;
                                                    default:
                                                        this.failureStamps[31] = this.tokenCount;
                                                        consumeToken(-1);
                                                        throw new ParseException();
                                                }

                                                if (type != null) {
                                                    signature = signature + ":" + type;

                                                } else {
                                                    signature = signature + ":" + t;
                                                }

                                                switch (currentKind == -1 ? fetchKind() : currentKind) {
                                                    case 58:
                                                        consumeToken(58);

                                                        n1 = consumeToken(33);

                                                        fieldSignature = signature + "(" + n1.image;

                                                        size1 = Integer.parseInt(n1.image);

                                                        switch (currentKind == -1 ? fetchKind() : currentKind) {
                                                            case 39:
                                                                consumeToken(39);

                                                                n2 = consumeToken(33);

                                                                fieldSignature = fieldSignature + "," + n2.image;

                                                                size2 = Integer.parseInt(n2.image);

                                                                break;
                                                            default:
                                                                this.failureStamps[32] = this.tokenCount;
                                                                break;
                                                        }
                                                        consumeToken(59);

                                                        signature = fieldSignature + ")";
                                                        break;
                                                    default:
                                                        this.failureStamps[33] = this.tokenCount;
                                                        break;
                                                }
                                                break;
                                            default:
                                                this.failureStamps[34] = this.tokenCount;
                                                break;
                                        }
                                        break;
                                    default:
                                        this.failureStamps[35] = this.tokenCount;
                                        break;
                                }

                                nameList.add(name2);
                                attList.add(attribute);

                                if (t != null)
                                    typeList.add("" + t);
                                else
                                    typeList.add(type);
                                mySet.add(size1);
                                mySet2.add(size2);

                                break;
                            default:
                                this.failureStamps[30] = this.tokenCount;
                                break label_27;
                        }
                    }
                    break;
                default:
                    this.failureStamps[24] = this.tokenCount;
                    break label_26;
            }
        }

        // Zero fields are accepted as well: for name p with nothing before 59, the lists are empty
        // and the signature is p().
        consumeToken(59);

        signature = signature + ")" ;

        builder.schemaAnnotation(name, nameList, attList, typeList, mySet, mySet2, currentPosition());

        return signature;
    }

    /**
     * Dispatches on the opening kind. Kinds 61 to 65 go to their own directive methods. Kind 60
     * reads an entry name and one of three value forms, rebuilt as a string for builder.directive.
     * Only this kind-60 form makes the kind-42 terminator optional.
     */
    public final void directive() throws ParseException {
        String tmp = "";
        Token t = null;
        String name;
        String entry;
        String value;
        String separator;

        switch (currentKind == -1 ? fetchKind() : currentKind) {
            case 60:
                consumeToken(60);
                if (!usingInvocation)
                    builder.startDirective(currentPosition());

                entry = predicateName();

                // Form one is an optional token of kind 9, 33, 34, 35 or 37, then kind 8, then a
                // value token. With a leading token k and a value v the string is ' k = v'.
                // Without the leading token t stays null, tmp stays empty, and the string is ' =
                // v'.
                label_28:
                switch (currentKind == -1 ? fetchKind() : currentKind) {
                    case 8:
                    case 9:
                    case 33:
                    case 34:
                    case 35:
                    case 37:
                        switch (currentKind == -1 ? fetchKind() : currentKind) {
                            case 9:
                            case 33:
                            case 34:
                            case 35:
                            case 37:
                                switch (currentKind == -1 ? fetchKind() : currentKind) {
                                    case 9:
                                        t = consumeToken(9);
                                        break;
                                    case 33:
                                        t = consumeToken(33);
                                        break;
                                    case 34:
                                        t = consumeToken(34);
                                        break;
                                    case 35:
                                        t = consumeToken(35);
                                        break;
                                    case 37:
                                        t = consumeToken(37);
                                        break;
                                    default:
                                        this.failureStamps[36] = this.tokenCount;
                                        consumeToken(-1);
                                        throw new ParseException();
                                }
                                break;
                            default:
                                this.failureStamps[37] = this.tokenCount;
                                break;
                        }

                        if (t != null)
                            tmp = tmp + " " + t.image;

                        consumeToken(8);

                        switch (currentKind == -1 ? fetchKind() : currentKind) {
                            case 9:
                                t = consumeToken(9);
                                break;
                            case 33:
                                t = consumeToken(33);
                                break;
                            case 34:
                                t = consumeToken(34);
                                break;
                            case 35:
                                t = consumeToken(35);
                                break;
                            case 37:
                                t = consumeToken(37);
                                break;
                            default:
                                this.failureStamps[38] = this.tokenCount;
                                consumeToken(-1);
                                throw new ParseException();
                        }

                        value = tmp + " = " + t.image;
                        break;
                    // Form two is a name between kinds 13 and 14, stored as '<name>'.
                    case 13:
                        consumeToken(13);

                        name = predicateName();

                        consumeToken(14);

                        value = tmp + "<" + name + ">";
                        break;
                    // Form three is 58, then value tokens joined by ', ' or ': ' depending on
                    // whether kind 39 or kind 55 separated them, then 59. Items a, b and c
                    // separated first by 39 and then by 55 give '(a, b: c)'.
                    case 58:
                        consumeToken(58);

                        String opened = tmp + "(";

                        switch (currentKind == -1 ? fetchKind() : currentKind) {
                            case 9:
                                t = consumeToken(9);
                                break;
                            case 33:
                                t = consumeToken(33);
                                break;
                            case 34:
                                t = consumeToken(34);
                                break;
                            case 35:
                                t = consumeToken(35);
                                break;
                            case 37:
                                t = consumeToken(37);
                                break;
                            default:
                                this.failureStamps[39] = this.tokenCount;
                                consumeToken(-1);
                                throw new ParseException();
                        }
                        String args = opened + t.image;
                        while (true) {
                            switch (currentKind == -1 ? fetchKind() : currentKind) {
                                case 39:
                                case 55:
                                    switch (currentKind == -1 ? fetchKind() : currentKind) {
                                        case 39:
                                            consumeToken(39);
                                            separator = ",";
                                            break;
                                        case 55:
                                            consumeToken(55);
                                            separator = ":";
                                            break;
                                        default:
                                            this.failureStamps[41] = this.tokenCount;
                                            consumeToken(-1);
                                            throw new ParseException();
                                    }
                                    switch (currentKind == -1 ? fetchKind() : currentKind) {
                                        case 9:
                                            t = consumeToken(9);
                                            break;
                                        case 33:
                                            t = consumeToken(33);
                                            break;
                                        case 34:
                                            t = consumeToken(34);
                                            break;
                                        case 35:
                                            t = consumeToken(35);
                                            break;
                                        case 37:
                                            t = consumeToken(37);
                                            break;
                                        default:
                                            this.failureStamps[42] = this.tokenCount;
                                            consumeToken(-1);
                                            throw new ParseException();
                                    }
                                    args = args + separator + " " + t.image;
                                    break;
                                default:
                                    this.failureStamps[40] = this.tokenCount;
                                    consumeToken(59);
                                    value = args + ")";
                                    // Leaves the whole labelled switch, so the default branch
                                    // below is reached only when no value form matched.
                                    break label_28;
                            }
                        }
                    default:
                        this.failureStamps[43] = this.tokenCount;
                        consumeToken(-1);
                        throw new ParseException();
                }

                switch (currentKind == -1 ? fetchKind() : currentKind) {
                    case 42:
                        consumeToken(42);
                        break;
                    default:
                        this.failureStamps[44] = this.tokenCount;
                }

                // The tokens are consumed in both modes, but the entry is reported only in builder
                // mode.
                if (!usingInvocation)
                    builder.directive(entry, value, currentPosition());
                break;
            case 61:
                importDirective();
                break;
            case 62:
                exportDirective();
                break;
            case 63:
                maxIntDirective();
                break;
            case 64:
                includeDirective();
                break;
            case 65:
                constDirective();
                break;
            default:
                this.failureStamps[45] = this.tokenCount;
                consumeToken(-1);
                throw new ParseException();
        }
    }

    /**
     * Expects 61, 58, a name, then three kind-37 tokens each preceded by 39, then 39 and a second
     * name, an optional typed tail, 59 and 42. The tail is 39, a kind-27 token whose image is
     * dropped, 55, and one or more typeImport kinds joined by 39. Without the tail, typeList
     * reaches the builder as null.
     */
    public final void importDirective() throws ParseException {
        List<ImportDirective.ImportDirectiveTypes> typeList = null;

        Token t1, t2, t3;

        consumeToken(61);
        if (!usingInvocation)
            builder.startDirective(currentPosition());

        consumeToken(58);

        String varsFrom = predicateName();

        consumeToken(39);

        t1 = consumeToken(37);

        consumeToken(39);

        t2 = consumeToken(37);

        consumeToken(39);

        t3 = consumeToken(37);

        consumeToken(39);

        String varsTo = predicateName();

        switch (currentKind == -1 ? fetchKind() : currentKind) {
            case 39:
                consumeToken(39);

                consumeToken(27);

                consumeToken(55);

                ImportDirective.ImportDirectiveTypes elem = typeImport();

                typeList = new ArrayList<ImportDirective.ImportDirectiveTypes>();

                typeList.add(elem);

                label_30:
                while (true) {
                    switch (currentKind == -1 ? fetchKind() : currentKind) {
                        case 39:
                            consumeToken(39);

                            elem = typeImport();

                            typeList.add(elem);
                            break;
                        default:
                            this.failureStamps[46] = this.tokenCount;
                            break label_30;
                    }
                }
                break;
            default:
                this.failureStamps[47] = this.tokenCount;
        }

        consumeToken(59);

        consumeToken(42);

        if (!usingInvocation)
            builder.importDirective(varsFrom, t1.image, t2.image, t3.image, varsTo, typeList, currentPosition());
    }

    /**
     * Expects 62, 58, a name, 39, a kind-37 token, 39, another kind-37 token, 39, the pre name,
     * 39, the post name, an optional 39 with a kind-37 token, and then 59 and 42. op is that
     * optional token's image, or the empty string when it is absent.
     */
    public final void exportDirective() throws ParseException {

        String op = "";
        Token t1, t2;

        consumeToken(62);
        if (!usingInvocation)
            builder.startDirective(currentPosition());

        consumeToken(58);

        String varsFrom = predicateName();

        consumeToken(39);

        t1 = consumeToken(37);

        consumeToken(39);

        t2 = consumeToken(37);

        consumeToken(39);

        String pre = predicateName();

        consumeToken(39);

        String post = predicateName();

        switch (currentKind == -1 ? fetchKind() : currentKind) {
            case 39:
                consumeToken(39);

                Token postFilter = consumeToken(37);

                op = postFilter.image;
                break;
            default:
                this.failureStamps[48] = this.tokenCount;
        }

        consumeToken(59);

        consumeToken(42);

        if (!usingInvocation)
            builder.exportDirective(varsFrom, t1.image, t2.image, pre, post, op, currentPosition());

    }

    /**
     * Maps kinds 22 to 26, one to one, onto U_INT, UT_INT, UR_INT, CONST and Q_CONST in that
     * order. Any other kind throws.
     */
    public final ImportDirective.ImportDirectiveTypes typeImport() throws ParseException {
        switch (currentKind == -1 ? fetchKind() : currentKind) {
            case 22:
                consumeToken(22);
                return ImportDirective.ImportDirectiveTypes.U_INT;
            case 23:
                consumeToken(23);
                return ImportDirective.ImportDirectiveTypes.UT_INT;
            case 24:
                consumeToken(24);
                return ImportDirective.ImportDirectiveTypes.UR_INT;
            case 25:
                consumeToken(25);
                return ImportDirective.ImportDirectiveTypes.CONST;
            case 26:
                consumeToken(26);
                return ImportDirective.ImportDirectiveTypes.Q_CONST;
            default:
                this.failureStamps[49] = this.tokenCount;
                consumeToken(-1);
                throw new ParseException();
        }
    }

    /**
     * Reads 63, 8, a kind-33 token and 42. An image outside int range fails with
     * NumberFormatException instead of ParseException.
     */
    public final void maxIntDirective() throws ParseException {
        consumeToken(63);
        if (!usingInvocation)
            builder.startDirective(currentPosition());

        consumeToken(8);

        Token depth = consumeToken(33);

        consumeToken(42);

        if (!usingInvocation)
            builder.maxIntDirective(Integer.parseInt(depth.image), currentPosition());
    }

    /**
     * Reads 64, a name between 13 and 14, and 42, then reports the name in builder mode.
     */
    public final void includeDirective() throws ParseException {
        consumeToken(64);
        if (!usingInvocation)
            builder.startDirective(currentPosition());

        consumeToken(13);

        String name = predicateName();

        consumeToken(14);

        consumeToken(42);

        if (!usingInvocation)
            builder.includeDirective(name, currentPosition());
    }

    /**
     * Reads 65, a name, 8, a value and 42. The name may be of kind 9, 34 or 35, and the value may
     * also be of kind 33. The pair is stored in constants in both modes so that later range bounds
     * can refer to it, and a redeclared name takes the newer value.
     */
    public final void constDirective() throws ParseException {
        consumeToken(65);

        if (!usingInvocation)
            builder.startDirective(currentPosition());

        Token name;
        Token value;
        switch (currentKind == -1 ? fetchKind() : currentKind) {
            case 9:
                name = consumeToken(9);
                break;
            case 34:
                name = consumeToken(34);
                break;
            case 35:
                name = consumeToken(35);
                break;
            default:
                this.failureStamps[50] = this.tokenCount;
                consumeToken(-1);
                throw new ParseException();
        }

        consumeToken(8);

        switch (currentKind == -1 ? fetchKind() : currentKind) {
            case 9:
                value = consumeToken(9);
                break;
            case 33:
                value = consumeToken(33);
                break;
            case 34:
                value = consumeToken(34);
                break;
            case 35:
                value = consumeToken(35);
                break;
            default:
                this.failureStamps[51] = this.tokenCount;
                consumeToken(-1);
                throw new ParseException();
        }

        consumeToken(42);

        if (!usingInvocation)
            builder.constDirective(name.image, value.image, currentPosition());

        constants.put(name.image, value.image);
    }

    /**
     * Collects zero or more terms, each preceded by kind 39, into a string with a leading comma.
     * Terms a and b give ',a,b', and no terms give the empty string.
     */
    public final String termSequence() throws ParseException {
        String term;

        String ret = "";

        label_31:
        while (true) {
            switch (currentKind == -1 ? fetchKind() : currentKind) {
                case 39:
                    consumeToken(39);

                    term = term();

                    ret = ret + "," + term;

                    break;
                default:
                    this.failureStamps[52] = this.tokenCount;
                    break label_31;
            }
        }

        return ret;
    }

    /**
     * A statement that starts with a literal becomes a rule when the next kind is 9, 10, 11 or 42,
     * and a query when it is 19 or 39. Kind 11 on its own starts a constraint and kind 12 a weak
     * constraint.
     */
    public final void expression() throws ParseException {
        boolean isRule;

        switch (currentKind == -1 ? fetchKind() : currentKind) {
            case 6:
            case 8:
            case 9:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 21:
            case 27:
            case 33:
            case 34:
            case 35:
            case 37:
            case 60:
            case 66:
            case 67:
            case 68:
            case 69:
            case 70:
                isRule = literal();

                switch (currentKind == -1 ? fetchKind() : currentKind) {
                    case 9:
                    case 10:
                    case 11:
                    case 42:
                        rule();

                        // literal() returns false only when it consumed the kind-18 prefix. This
                        // check runs after rule() has parsed the whole rule and sent its event.
                        if (!isRule)
                            throw new ParseException("A rule cannot contains complex literal in the head");

                        break;
                    case 19:
                    case 39:
                        query();
                        break;
                    default:
                        this.failureStamps[53] = this.tokenCount;
                        consumeToken(-1);
                        throw new ParseException();
                }
                break;
            case 11:
                constraint();
                break;
            case 12:
                weakConstraint();
                break;
            default:
                this.failureStamps[54] = this.tokenCount;
                consumeToken(-1);
                throw new ParseException();
        }
        // Clears the range marker after every statement that completes, so it never carries into
        // the next statement.
        factShortcut = false;
    }

    /**
     * expression() has already read the first literal. This method reads further literals after
     * kind 39 and requires kind 19, whose position appears in the error if any literal carried a
     * range. builder.conjunction and builder.query are called in both modes.
     */
    public final void query() throws ParseException {
        label_32:
        while (true) {
            switch (currentKind == -1 ? fetchKind() : currentKind) {
                case 39:
                    consumeToken(39);

                    literal();

                    break;
                default:
                    this.failureStamps[55] = this.tokenCount;
                    break label_32;
            }
        }

        Token t = consumeToken(19);

        if (factShortcut)
           throw new ParseException("Error at line " + t.beginLine + ", column " + t.beginColumn + " - A facts shortcut must be a fact");

        // The conjunction event closes the query's literals, which were parsed by literal()
        // directly rather than through conjunction().
        builder.conjunction();

        builder.query(currentPosition());
    }


    /**
     * Continues after the head literal: further head atoms through disjunction(), an optional body
     * after kind 11 whose conjunction may be missing, and kind 42.
     */
    public final void rule() throws ParseException {
        disjunction();

        switch (currentKind == -1 ? fetchKind() : currentKind) {
            case 11:
                consumeToken(11);

                switch (currentKind == -1 ? fetchKind() : currentKind) {
                    case 6:
                    case 8:
                    case 9:
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                    case 21:
                    case 27:
                    case 33:
                    case 34:
                    case 35:
                    case 37:
                    case 60:
                    case 66:
                    case 67:
                    case 68:
                    case 69:
                    case 70:
                        conjunction();
                        break;
                    default:
                        this.failureStamps[56] = this.tokenCount;
                }
                break;
            default:
                this.failureStamps[57] = this.tokenCount;
        }

        consumeToken(42);

        if (!usingInvocation)
            builder.rule(currentPosition());
    }

    /**
     * Reads 12, a body conjunction and 42, then an optional bracket of the form 54, an optional
     * weight, 55, an optional level and 56. A missing weight or level reaches
     * builder.weakConstraint as null. Note that the call passes level first and weight second.
     */
    public final void weakConstraint() throws ParseException {
        String weight = null;
        String level = null;

        consumeToken(12);

        if (!usingInvocation)
            builder.startWeak(currentPosition());

        conjunction();

        consumeToken(42);

        switch (currentKind == -1 ? fetchKind() : currentKind) {
            case 54:
                consumeToken(54);

                switch (currentKind == -1 ? fetchKind() : currentKind) {
                    case 9:
                    case 27:
                    case 33:
                    case 34:
                    case 35:
                    case 37:
                        weight = term();
                        break;
                    default:
                        this.failureStamps[58] = this.tokenCount;
                }

                consumeToken(55);

                switch (currentKind == -1 ? fetchKind() : currentKind) {
                    case 9:
                    case 27:
                    case 33:
                    case 34:
                    case 35:
                    case 37:
                        level = term();
                        break;
                    default:
                        this.failureStamps[59] = this.tokenCount;
                }

                consumeToken(56);

                break;
            default:
                this.failureStamps[60] = this.tokenCount;
        }

        builder.weakConstraint(level, weight, currentPosition());
    }


    /**
     * Reads 11, a body and 42. startIF is sent only in builder mode, but the closing rule event is
     * sent in both modes.
     */
    public final void constraint() throws ParseException {
        consumeToken(11);

        if (!usingInvocation)
            builder.startIF(currentPosition());

        conjunction();

        consumeToken(42);

        builder.rule(currentPosition());
    }

    /**
     * Reads zero or more further head atoms, each introduced by a kind-9 or kind-10 token whose
     * image is dropped. A range inside such an atom throws with the separator's position.
     * builder.disjunction is sent even when no extra atom follows, so a rule with a single head
     * still closes its disjunction.
     */
    public final void disjunction() throws ParseException {
        Token t;

        label_33:
        while (true) {
            switch (currentKind == -1 ? fetchKind() : currentKind) {
                case 9:
                case 10:
                    switch (currentKind == -1 ? fetchKind() : currentKind) {
                        case 9:
                            t = consumeToken(9);
                            break;
                        case 10:
                            t = consumeToken(10);
                            break;
                        default:
                            this.failureStamps[62] = this.tokenCount;
                            consumeToken(-1);
                            throw new ParseException();
                    }

                    atom();

                    if (factShortcut)
                        throw new ParseException("Error at line " + t.beginLine + ", column " + t.beginColumn + " - A facts shortcut cannot be in a disjunction");

                    break;
                default:
                    this.failureStamps[61] = this.tokenCount;
                    break label_33;
            }
        }

        if (!usingInvocation)
            builder.disjunction();
    }

    /**
     * One or more literals joined by kind 39. Each literal is checked right after it is parsed, so
     * the first literal that contains a range aborts the body.
     */
    public final void conjunction() throws ParseException {
        literal();

        if (factShortcut) {
            throw new ParseException("A facts shortcut must be a fact");
        }

        label_34:
        while (true) {
            switch (currentKind == -1 ? fetchKind() : currentKind) {

                case 39:
                    consumeToken(39);

                    literal();

                    if (factShortcut)
                        throw new ParseException("A facts shortcut must be a fact");

                    break;
                default:
                    this.failureStamps[63] = this.tokenCount;
                    break label_34;
            }
        }

        if (!usingInvocation)
            builder.conjunction();
    }

    /**
     * An optional kind-6 token, a term, and then an optional argument list between 58 and 59. Each
     * argument is a term or a kind-36 token, and kind 39 separates them. The only events are the
     * builder's predicateName calls from term().
     */
    public final void queryLiteral() throws ParseException {
        switch (currentKind == -1 ? fetchKind() : currentKind) {
            case 6:
                consumeToken(6);
                break;
            default:
                this.failureStamps[64] = this.tokenCount;
        }

        term();

        switch (currentKind == -1 ? fetchKind() : currentKind) {
            case 58:
                consumeToken(58);

                queryTerm();

                label_35:
                while (true) {
                    switch (currentKind == -1 ? fetchKind() : currentKind) {
                        case 39:
                            consumeToken(39);

                            queryTerm();

                            break;
                        default:
                            this.failureStamps[65] = this.tokenCount;
                            break label_35;
                    }
                }

                consumeToken(59);

                break;
            default:
                this.failureStamps[66] = this.tokenCount;
        }
    }

    /**
     * Kind 66 is checked against existentialEnabled before anything is reported. When enabled, the
     * method reads 51, one or more terms joined by 39 that each go to addExixtsTerm, and 52.
     */
    public final void exixtential() throws ParseException {
        Token e = consumeToken(66);

        if (!existentialEnabled) {
            ParseException pe = new ParseException("Error at line " + e.beginLine + ", column " + e.beginColumn + " - Existential expression are disabled");
            pe.currentToken = e;
            throw pe;
        }

        builder.startExists(currentPosition());

        consumeToken(51);

        String term = term();

        builder.addExixtsTerm(term);

        label_36:
        while (true) {
            switch (currentKind == -1 ? fetchKind() : currentKind) {
                case 39:
                    consumeToken(39);
                    term = term();

                    builder.addExixtsTerm(term);

                    break;
                default:
                    this.failureStamps[67] = this.tokenCount;
                    break label_36;
            }
        }

        consumeToken(52);
    }


    /**
     * Parses one literal and returns false when it was prefixed with kind 18; in that case the
     * closing literal event also receives false. An optional kind-66 existential prefix comes
     * first. The body is then one of four shapes: a named atom, optionally true-negated by kind 6
     * and followed by arithmetic, a comparison or arguments; a prefix comparison; a prefix
     * operation over three terms; or an aggregate or plugin atom opened by kind 60.
     */
    public final boolean literal() throws ParseException {
        boolean isRule = true;
        boolean elem = true;
        boolean plainAtom = true;
        String name = "";
        boolean and_not = false;
        String op = "";
        String comp;

        switch (currentKind == -1 ? fetchKind() : currentKind) {
            case 66:
                exixtential();
                break;
            default:
                this.failureStamps[68] = this.tokenCount;
        }

        switch (currentKind == -1 ? fetchKind() : currentKind) {
            case 18:
                consumeToken(18);

                isRule = false;

                elem = false;

                if (!usingInvocation)
                    builder.startNAF(currentPosition());
                break;
            default:
                this.failureStamps[69] = this.tokenCount;
        }

        String name2, op2;

        switch (currentKind == -1 ? fetchKind() : currentKind) {
            case 6:
            case 9:
            case 27:
            case 33:
            case 34:
            case 35:
            case 37:
                switch (currentKind == -1 ? fetchKind() : currentKind) {
                    case 6:
                        consumeToken(6);
                        if (!usingInvocation)
                            builder.startTrueNegation(currentPosition());
                        and_not = true;
                        break;
                    default:
                        this.failureStamps[70] = this.tokenCount;
                        break;
                }

                // basicTerm also accepts kind 33, so a kind-33 token can open a literal and then
                // serve as the left operand of a comparison.
                name2 = basicTerm();

                if (!usingInvocation) {
                    builder.atomName(name2, currentPosition());
                    builder.startAtom();
                } else
                    dlvInvocation.startAtom();

                switch (currentKind == -1 ? fetchKind() : currentKind) {
                    case 6:
                    case 8:
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 21:
                    case 58:
                    case 67:
                    case 68:
                        switch (currentKind == -1 ? fetchKind() : currentKind) {
                            case 6:
                            case 21:
                            case 67:
                            case 68:
                                arithmeticExpressionE(true);
                                builder.endArithmeticExpression();
                                break;
                            case 8:
                            case 13:
                            case 14:
                            case 15:
                            case 16:
                            case 17:
                                // The name read above becomes the left operand of the comparison.
                                // plainAtom turns false so the atom is not closed below, because
                                // builtinAtom or aggregateOrPluginAtom has reported it instead.
                                comp = comparison();

                                switch (currentKind == -1 ? fetchKind() : currentKind) {
                                    case 6:
                                    case 9:
                                    case 27:
                                    case 33:
                                    case 34:
                                    case 35:
                                    case 37:
                                        builtinAtom(name2, comp);
                                        break;
                                    case 60:
                                        aggregateOrPluginAtom(name2, comp);
                                        break;
                                    default:
                                        this.failureStamps[71] = this.tokenCount;
                                        consumeToken(-1);
                                        throw new ParseException();
                                }

                                plainAtom = false;
                                break;
                            case 58:
                                attributes();
                                break;
                            default:
                                this.failureStamps[72] = this.tokenCount;
                                consumeToken(-1);
                                throw new ParseException();
                        }
                        break;
                    default:
                        this.failureStamps[73] = this.tokenCount;
                }

                if (plainAtom) {
                    if (!usingInvocation)
                        builder.endAtom(and_not, name2, currentPosition());
                    else
                        dlvInvocation.endAtom(and_not, name2);
                }
                break;
            case 8:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
                // Prefix comparison: the comparison token, 58, a term as the left operand, 39, the
                // right side through builtinAtom, and 59. For operands X and Y, with no operation
                // after Y, builtinAtom reports builtin(X, comp, true).
                comp = comparison();

                if (!usingInvocation)
                    builder.startAtom();
                else
                    dlvInvocation.startAtom();

                consumeToken(58);

                op2 = term();

                if (!usingInvocation)
                    builder.atomName(op2, currentPosition());

                consumeToken(39);

                builtinAtom(op2, comp);

                consumeToken(59);

                break;
            case 21:
            case 67:
            case 68:
            case 69:
            case 70:
                // Prefix operation with three terms read in the order name2, op3, name3.
                // builder.builtin receives them as (op2, name3, name2, op3), so terms a, b and c
                // give builtin(op, c, a, b). That call is made in both modes.
                op2 = operation();

                if (!usingInvocation)
                    builder.startAtom();
                else
                    dlvInvocation.startAtom();

                consumeToken(58);

                name2 = term();

                if (!usingInvocation)
                    builder.atomName(name2, currentPosition());

                consumeToken(39);

                String op3 = term();

                if (!usingInvocation)
                    builder.atomName(op3, currentPosition());

                consumeToken(39);

                String name3 = term();

                if (!usingInvocation)
                    builder.atomName(name3, currentPosition());

                consumeToken(59);

                builder.builtin(op2, name3, name2, op3);
                break;
            case 60:
                // The empty name tells aggregateOrPluginAtom to open the atom itself.
                aggregateOrPluginAtom(name, op);
                break;
            default:
                this.failureStamps[74] = this.tokenCount;
                consumeToken(-1);
                throw new ParseException();
        }

        if (!usingInvocation)
            builder.literal(elem);
        else
            dlvInvocation.literal(elem);

        return isRule;
    }


    /**
     * Parses one or more operator–operand pairs after a left operand that the caller has already
     * emitted. With init true it opens a new expression and registers that operand through
     * arithTerm. Kinds 6, 21, 67 and 68 are reported as '-', '/', '+' and '*', and each one is
     * rejected with its position while arithmetic is disabled. With X already read and the input +
     * 1 * Y, the builder sees arithTerm, arithOperator(+), atom 1, arithTerm, arithOperator(*),
     * atom Y, arithTerm.
     */
    public final void arithmeticExpressionE(boolean init) throws ParseException {
        Token t;
        ParseException pe;

        if (init) {
            builder.startArithmeticExpression();
            builder.arithTerm();
        }

        label_37:
        while (true) {
            switch (currentKind == -1 ? fetchKind() : currentKind) {
                case 6:
                    t = consumeToken(6);
                    if (!arithmeticEnabled) {
                        pe = new ParseException("Error at line " + t.beginLine + ", column " + t.beginColumn + " - Arithmetic expression are disabled");
                        pe.currentToken = t;
                        throw pe;
                    }

                    builder.arithOperator("-");
                    break;
                case 21:
                    t = consumeToken(21);
                    if (!arithmeticEnabled) {
                        pe = new ParseException("Error at line " + t.beginLine + ", column " + t.beginColumn + " - Arithmetic expression are disabled");
                        pe.currentToken = t;
                        throw pe;
                    }

                    builder.arithOperator("/");
                    break;
                case 67:
                    t = consumeToken(67);
                    if (!arithmeticEnabled) {
                        pe = new ParseException("Error at line " + t.beginLine + ", column " + t.beginColumn + " - Arithmetic expression are disabled");
                        pe.currentToken = t;
                        throw pe;
                    }

                    builder.arithOperator("+");
                    break;
                case 68:
                    t = consumeToken(68);
                    if (!arithmeticEnabled) {
                        pe = new ParseException("Error at line " + t.beginLine + ", column " + t.beginColumn + " - Arithmetic expression are disabled");
                        pe.currentToken = t;
                        throw pe;
                    }

                    builder.arithOperator("*");
                    break;
                default:
                    this.failureStamps[75] = this.tokenCount;
                    consumeToken(-1);
                    throw new ParseException();
            }
            label_38:
            switch (currentKind == -1 ? fetchKind() : currentKind) {
                case 9:
                case 27:
                case 33:
                case 34:
                case 35:
                case 37:
                    switch (currentKind == -1 ? fetchKind() : currentKind) {
                        case 9:
                        case 27:
                        case 34:
                        case 35:
                        case 37:
                            simpleAtom(false);
                            builder.arithTerm();
                            break;
                        // A kind-33 operand becomes a one-token atom in builder mode. arithTerm is
                        // called in both modes.
                        case 33:
                            if (!usingInvocation)
                                builder.startAtom();
                            t = consumeToken(33);
                            if (!usingInvocation)
                                builder.endAtom(false, t.image, currentPosition());
                            builder.arithTerm();
                            break;
                        default:
                            this.failureStamps[76] = this.tokenCount;
                            consumeToken(-1);
                            throw new ParseException();
                    }
                    break;
                // Parenthesised operand: openParenthesis, then operands, each followed by a
                // recursive call that demands at least one operator, until a kind that cannot
                // start an operand appears, which must be 59. A group that holds a single operand
                // and no operator is therefore rejected.
                case 58:
                    consumeToken(58);

                    builder.openParenthesis();
                    while (true) {
                        switch (currentKind == -1 ? fetchKind() : currentKind) {
                            case 9:
                            case 27:
                            case 33:
                            case 34:
                            case 35:
                            case 37:
                                switch (currentKind == -1 ? fetchKind() : currentKind) {
                                    case 9:
                                    case 27:
                                    case 34:
                                    case 35:
                                    case 37:
                                        simpleAtom(false);
                                        builder.arithTerm();
                                        break;
                                    case 33:
                                        if (!usingInvocation)
                                            builder.startAtom();
                                        t = consumeToken(33);
                                        if (!usingInvocation)
                                            builder.endAtom(false, t.image, currentPosition());
                                        builder.arithTerm();
                                        break;
                                    default:
                                        this.failureStamps[78] = this.tokenCount;
                                        consumeToken(-1);
                                        throw new ParseException();
                                }
                                arithmeticExpressionE(false);
                                break;
                            default:
                                this.failureStamps[77] = this.tokenCount;
                                consumeToken(59);

                                builder.closeParenthesis();
                                // Leaving label_38 skips the default branch, which rejects any
                                // kind that is neither an operand start nor 58.
                                break label_38;
                        }
                    }
                default:
                    this.failureStamps[79] = this.tokenCount;
                    consumeToken(-1);
                    throw new ParseException();
            }
            // The loop repeats only while another operator follows. Anything else ends the
            // expression without being consumed.
            switch (currentKind == -1 ? fetchKind() : currentKind) {
                case 6:
                case 21:
                case 67:
                case 68:
                    break;
                default:
                    this.failureStamps[80] = this.tokenCount;
                    break label_37;
            }
        }
    }


    /**
     * A leading kind-6 token marks the atom as true-negated and, in builder mode, opens the
     * negation before the atom.
     */
    public final void atom() throws ParseException {
        boolean and_not = false;
        switch (currentKind == -1 ? fetchKind() : currentKind) {
            case 6:
                consumeToken(6);

                and_not = true;

                if (!usingInvocation)
                    builder.startTrueNegation(currentPosition());

                break;
            default:
                this.failureStamps[81] = this.tokenCount;
        }

        simpleAtom(and_not);
    }

    /**
     * Brackets the name and the optional argument list between startAtom and endAtom of the active
     * target. Atoms nested in the arguments are therefore reported inside their parent's bracket.
     */
    public final void simpleAtom(boolean and_not) throws ParseException {

        if (!usingInvocation)
            builder.startAtom();
        else
            dlvInvocation.startAtom();

        String name = predicateName();

        if (!usingInvocation)
            builder.atomName(name, currentPosition());

        switch (currentKind == -1 ? fetchKind() : currentKind) {
            case 58:
                attributes();
                break;
            default:
                this.failureStamps[82] = this.tokenCount;
        }

        if (!usingInvocation)
            builder.endAtom(and_not, name, currentPosition());
        else
            dlvInvocation.endAtom(and_not, name);
    }

    /**
     * Reads 58, an optional atomList and 59, so an empty argument list is accepted.
     */
    public final void attributes() throws ParseException {
        consumeToken(58);

        switch (currentKind == -1 ? fetchKind() : currentKind) {
            case 6:
            case 9:
            case 13:
            case 21:
            case 27:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 51:
            case 54:
            case 60:
            case 67:
            case 68:
                atomList();
                break;
            default:
                this.failureStamps[83] = this.tokenCount;
        }

        consumeToken(59);
    }

    /**
     * Reads the right operand of a comparison, which is an atom or a kind-33 token, and an
     * optional operation with a second operand. op2 starts as the comparison image; when an
     * operation follows it becomes the operation's image and isTerm turns false. X comp Y gives
     * builtin(X, comp, true), and X comp Y op 1 gives builtin(X, op, false). addBuiltinTerm flags
     * a kind-33 operand false before the operation and true after it.
     */
    public final void builtinAtom(String name2, String comp) throws ParseException {
        boolean isTerm = true;
        Token t;

        String op2 = comp;

        switch (currentKind == -1 ? fetchKind() : currentKind) {
            case 6:
            case 9:
            case 27:
            case 34:
            case 35:
            case 37:
                atom();
                break;
            case 33:
                t = consumeToken(33);

                if (!usingInvocation)
                    builder.predicateName(currentPosition());

                if (!usingInvocation)
                    builder.addBuiltinTerm(t.image, false);

                break;
            default:
                this.failureStamps[84] = this.tokenCount;
                consumeToken(-1);
                throw new ParseException();
        }

        switch (currentKind == -1 ? fetchKind() : currentKind) {
            case 6:
            case 21:
            case 67:
            case 68:
            case 69:
            case 70:
                op2 = operation();

                isTerm = false;

                switch (currentKind == -1 ? fetchKind() : currentKind) {
                    case 6:
                    case 9:
                    case 27:
                    case 34:
                    case 35:
                    case 37:
                        atom();
                        builder.builtin(name2, op2, isTerm);
                        return;
                    case 33:
                        t = consumeToken(33);

                        if (!usingInvocation)
                            builder.predicateName(currentPosition());

                        if (!usingInvocation)
                            builder.addBuiltinTerm(t.image, true);

                        builder.builtin(name2, op2, isTerm);
                        return;
                    default:
                        this.failureStamps[85] = this.tokenCount;
                        consumeToken(-1);
                        throw new ParseException();
                }
            default:
                this.failureStamps[86] = this.tokenCount;
        }

        builder.builtin(name2, op2, isTerm);
    }

    /**
     * Reads 51, one or more kind-35 variables joined by 39 that each go to aggregateVar, 55, a
     * conjunction and 52. These builder events are sent in both modes, and a range inside the
     * conjunction is rejected there.
     */
    public final void aggregateSet() throws ParseException {
        Token t;

        builder.startAggregateSet();

        consumeToken(51);

        t = consumeToken(35);

        builder.aggregateVar(t.image, currentPosition());

        label_39:
        while (true)
            switch (currentKind == -1 ? fetchKind() : currentKind) {
                case 39:
                    consumeToken(39);

                    t = consumeToken(35);
                    builder.aggregateVar(t.image, currentPosition());

                    break;
                default:
                    this.failureStamps[87] = this.tokenCount;
                    break label_39;
            }

        consumeToken(55);

        conjunction();

        consumeToken(52);

        builder.aggregateSet();
    }


    /**
     * Reads 60 and a function name, which may be a name or a kind-33 token. If kind 51 follows,
     * the atom is an aggregate: the set, then an optional comparison and bound term, then
     * builder.aggregateAtom(name, comp, name2, op, value), with op and value empty when absent.
     * Otherwise it is a plugin atom. An empty name means no caller opened an atom, so one is
     * opened here.
     */
    public final void aggregateOrPluginAtom(String name, String comp) throws ParseException {
        Token t;
        String op = "";
        String value = "";
        String name2;
        if (name.equals("")){
            if (!usingInvocation)
                builder.startAtom();
            else
                dlvInvocation.startAtom();
        }
        consumeToken(60);

        switch (currentKind == -1 ? fetchKind() : currentKind) {
            case 9:
            case 27:
            case 34:
            case 35:
            case 37:
                name2 = predicateName();
                break;
            case 33:
                t = consumeToken(33);
                name2 = t.image;
                break;
            default:
                this.failureStamps[88] = this.tokenCount;
                consumeToken(-1);
                throw new ParseException();
        }

        switch (currentKind == -1 ? fetchKind() : currentKind) {
            case 51:
                aggregateSet();

                switch (currentKind == -1 ? fetchKind() : currentKind) {
                    case 8:
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                        op = comparison();

                        value = term();
                        break;
                    default:
                        this.failureStamps[89] = this.tokenCount;
                }

                builder.aggregateAtom(name, comp, name2, op, value);

                break;
            default:
                this.failureStamps[90] = this.tokenCount;

                pluginAtom(name2);
        }
    }

    /**
     * Reads optional arguments, then closes the atom as non-negated with '#' before name2, so a
     * function name foo yields the atom name #foo.
     */
    public final void pluginAtom(String name2) throws ParseException {
        switch (currentKind == -1 ? fetchKind() : currentKind) {
            case 58:
                attributes();
                break;
            default:
                this.failureStamps[91] = this.tokenCount;
        }

        if (!usingInvocation)
            builder.endAtom(false, '#' + name2, currentPosition());
        else
            dlvInvocation.endAtom(false, '#' + name2);
    }

    /**
     * Returns the image of a kind 8, 13, 14, 15, 16 or 17 token; callers pass it on as the
     * comparison operator.
     */
    public final String comparison() throws ParseException {
        Token t;

        switch (currentKind == -1 ? fetchKind() : currentKind) {
            case 8:
                t = consumeToken(8);
                break;
            case 13:
                t = consumeToken(13);
                break;
            case 14:
                t = consumeToken(14);
                break;
            case 15:
                t = consumeToken(15);
                break;
            case 16:
                t = consumeToken(16);
                break;
            case 17:
                t = consumeToken(17);
                break;
            default:
                this.failureStamps[92] = this.tokenCount;
                consumeToken(-1);
                throw new ParseException();
        }
        return t.image;
    }

    /**
     * Returns the image of a kind 6, 21, 67, 68, 69 or 70 token; callers use it as the operation
     * name.
     */
    public final String operation() throws ParseException {
        Token t;
        switch (currentKind == -1 ? fetchKind() : currentKind) {
            case 6:
                t = consumeToken(6);
                break;
            case 21:
                t = consumeToken(21);
                break;
            case 67:
                t = consumeToken(67);
                break;
            case 68:
                t = consumeToken(68);
                break;
            case 69:
                t = consumeToken(69);
                break;
            case 70:
                t = consumeToken(70);
                break;
            default:
                this.failureStamps[93] = this.tokenCount;
                consumeToken(-1);
                throw new ParseException();
        }
        return t.image;
    }


    /**
     * Parses the arguments of an atom: a first element, then a loop in which an operator continues
     * an arithmetic expression from the preceding element and kind 39 starts a new element. Once a
     * range has set factShortcut, a following kind-39 token is rejected, so no argument may come
     * after a range.
     */
    public final void atomList() throws ParseException {
        switch (currentKind == -1 ? fetchKind() : currentKind) {
            case 6:
            case 21:
            case 67:
            case 68:
                arithmeticExpressionE(true);
                builder.endArithmeticExpression();
                break;
            case 9:
            case 27:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 60:
                simpleAtomFunctionOrTerm();
                break;
            case 13:
            case 51:
            case 54:
                collectionTerm();
                break;
            default:
                this.failureStamps[94] = this.tokenCount;
                consumeToken(-1);
                throw new ParseException();
        }
        label_40:
        while (true)
            switch (currentKind == -1 ? fetchKind() : currentKind) {
                case 6:
                case 21:
                case 39:
                case 67:
                case 68:
                    switch (currentKind == -1 ? fetchKind() : currentKind) {
                        case 6:
                        case 21:
                        case 67:
                        case 68:
                            arithmeticExpressionE(true);
                            builder.endArithmeticExpression();
                            break;
                        case 39:
                            consumeToken(39);
                            if (factShortcut)
                                throw new ParseException("A fact shortcut cannot contains other terms");

                            switch (currentKind == -1 ? fetchKind() : currentKind) {
                                case 9:
                                case 27:
                                case 33:
                                case 34:
                                case 35:
                                case 36:
                                case 37:
                                case 60:
                                    simpleAtomFunctionOrTerm();
                                    break;
                                case 13:
                                case 51:
                                case 54:
                                    collectionTerm();
                                    break;
                                default:
                                    this.failureStamps[96] = this.tokenCount;
                                    consumeToken(-1);
                                    throw new ParseException();
                            }
                            break;
                        default:
                            this.failureStamps[97] = this.tokenCount;
                            consumeToken(-1);
                            throw new ParseException();
                    }
                    break;
                default:
                    this.failureStamps[95] = this.tokenCount;
                    break label_40;
            }
    }


    /**
     * Name kinds become a nested atom through simpleAtom. Kinds 33, 36 and 60 become a one-token
     * atom, and a leading 60 puts '#' before the image of the kind-33 or kind-36 token that
     * follows. Kind 36 is rejected with its position in builder mode and accepted only with a
     * DLVInvocation.
     */
    public final void simpleAtomFunctionOrTerm() throws ParseException {
        Token t;
        String prefix = "";
        ParseException pe;

        switch (currentKind == -1 ? fetchKind() : currentKind) {
            case 9:
            case 27:
            case 34:
            case 35:
            case 37:
                simpleAtom(false);
                break;
            case 33:
            case 36:
            case 60:
                switch (currentKind == -1 ? fetchKind() : currentKind) {
                    case 60:
                        consumeToken(60);

                        prefix = "#";
                        break;
                    default:
                        this.failureStamps[98] = this.tokenCount;
                }

                if (!usingInvocation)
                    builder.startAtom();
                else
                    dlvInvocation.startAtom();

                switch (currentKind == -1 ? fetchKind() : currentKind) {
                    case 33:
                        t = consumeToken(33);
                        break;
                    case 36:
                        t = consumeToken(36);
                        if (!usingInvocation) {
                            pe = new ParseException("Error at line " + t.beginLine + ", column " + t.beginColumn + " - Element '" + t.image + "' not allowed");
                            pe.currentToken = t;
                            throw pe;
                        }

                        break;
                    default:
                        this.failureStamps[99] = this.tokenCount;
                        consumeToken(-1);
                        throw new ParseException();
                }

                String name = prefix + t.image;

                if (!usingInvocation)
                    builder.endAtom(false, name, currentPosition());
                else
                    dlvInvocation.endAtom(false, name);


                // A kind-71 token after the value makes a range. A '..' atom and an upper-bound
                // atom are emitted, and factShortcut marks the statement. The bound is a kind-33
                // token or a kind-34 name that constDirective has already declared, so in 1..n the
                // name n must already be a key of constants.
                switch (currentKind == -1 ? fetchKind() : currentKind) {
                    case 71:
                        if (!usingInvocation)
                            builder.startAtom();

                        consumeToken(71);

                        if (!usingInvocation)
                            builder.endAtom(false, "..", currentPosition());

                        // a range marks a fact shortcut
                        factShortcut = true;

                        if (!usingInvocation)
                            builder.startAtom();

                        switch (currentKind == -1 ? fetchKind() : currentKind) {
                            case 33:
                                t = consumeToken(33);
                                break;
                            case 34:
                                t = consumeToken(34);

                                if (!constants.containsKey(t.image)) {
                                    pe = new ParseException("Error at line " + t.beginLine + ", column " + t.beginColumn + " - Constant '" + t.image + "' is not declared");
                                    pe.currentToken = t;
                                    throw pe;
                                }

                                break;

                            default:
                                this.failureStamps[100] = this.tokenCount;
                                consumeToken(-1);
                                throw new ParseException();
                        }
                        if (!usingInvocation)
                            builder.endAtom(false, t.image, currentPosition());
                        break;
                    default:
                        this.failureStamps[101] = this.tokenCount;
                }
                break;
            default:
                this.failureStamps[102] = this.tokenCount;
                consumeToken(-1);
                throw new ParseException();
        }
    }


    /**
     * Accepts the same kinds and sends the same event as term(); literal() uses it for the token
     * that opens an atom.
     */
    public final String basicTerm() throws ParseException {
        Token t;

        switch (currentKind == -1 ? fetchKind() : currentKind) {
            case 9:
                t = consumeToken(9);
                break;
            case 27:
                t = consumeToken(27);
                break;
            case 33:
                t = consumeToken(33);
                break;
            case 34:
                t = consumeToken(34);
                break;
            case 35:
                t = consumeToken(35);
                break;
            case 37:
                t = consumeToken(37);
                break;
            default:
                this.failureStamps[103] = this.tokenCount;
                consumeToken(-1);
                throw new ParseException();
        }

        if (!usingInvocation) {
            builder.predicateName(currentPosition());
        }

        return t.image;
    }

    /**
     * Accepts kinds 9, 27, 33, 34, 35 and 37 and returns the image. Unlike predicateName, it also
     * accepts kind 33. In builder mode it sends predicateName with the span of the token just
     * consumed.
     */
    public final String term() throws ParseException {
        Token t;

        switch (currentKind == -1 ? fetchKind() : currentKind) {
            case 9:
                t = consumeToken(9);
                break;
            case 27:
                t = consumeToken(27);
                break;
            case 33:
                t = consumeToken(33);
                break;
            case 34:
                t = consumeToken(34);
                break;
            case 35:
                t = consumeToken(35);
                break;
            case 37:
                t = consumeToken(37);
                break;
            default:
                this.failureStamps[104] = this.tokenCount;
                consumeToken(-1);
                throw new ParseException();
        }

        if (!usingInvocation) {
            builder.predicateName(currentPosition());
        }

        return t.image;
    }

    /**
     * Either a term or a kind-36 token, which is consumed with no event.
     */
    public final void queryTerm() throws ParseException {
        switch (currentKind == -1 ? fetchKind() : currentKind) {
            case 9:
            case 27:
            case 33:
            case 34:
            case 35:
            case 37:
                term();
                break;
            case 36:
                consumeToken(36);
                break;
            default:
                this.failureStamps[105] = this.tokenCount;
                consumeToken(-1);
                throw new ParseException();
        }
    }

    /**
     * Builds a string from a kind-33 or kind-37 token on its own, or from a kind-34 or kind-35
     * token followed by any number of kind-6 tokens each paired with a kind-34 or kind-35 token.
     * Images are joined with no separator, so images p, s and q yield psq.
     */
    public final String include() throws ParseException {
        Token t;
        String s;

        switch (currentKind == -1 ? fetchKind() : currentKind) {
            case 33:
                t = consumeToken(33);
                s = t.image;
                break;
            case 34:
                t = consumeToken(34);
                s = t.image;

                label_41:
                while (true) {
                    switch (currentKind == -1 ? fetchKind() : currentKind) {
                        case 6:
                            t = consumeToken(6);
                            s += t.image;
                            switch (currentKind == -1 ? fetchKind() : currentKind) {
                                case 34:
                                    t = consumeToken(34);
                                    s += t.image;
                                    break;
                                case 35:
                                    t = consumeToken(35);
                                    s += t.image;
                                    break;
                                default:
                                    this.failureStamps[109] = this.tokenCount;
                                    consumeToken(-1);
                                    throw new ParseException();
                            }
                            break;
                        default:
                            this.failureStamps[108] = this.tokenCount;
                            break label_41;
                    }
                }
                break;
            case 35:
                t = consumeToken(35);
                s = t.image;

                label_42:
                while (true) {
                    switch (currentKind == -1 ? fetchKind() : currentKind) {
                        case 6:
                            t = consumeToken(6);
                            s += t.image;
                            switch (currentKind == -1 ? fetchKind() : currentKind) {
                                case 34:
                                    t = consumeToken(34);
                                    s += t.image;
                                    break;
                                case 35:
                                    t = consumeToken(35);
                                    s += t.image;
                                    break;
                                default:
                                    this.failureStamps[107] = this.tokenCount;
                                    consumeToken(-1);
                                    throw new ParseException();
                            }
                            break;
                        default:
                            this.failureStamps[106] = this.tokenCount;
                            break label_42;
                    }
                }
                break;
            case 37:
                t = consumeToken(37);
                s = t.image;
                break;
            default:
                this.failureStamps[110] = this.tokenCount;
                consumeToken(-1);
                throw new ParseException();
        }


        return s;
    }

    /**
     * Accepts kinds 9, 27, 34, 35 and 37. Unlike term(), it rejects kind 33.
     */
    public final String predicateName() throws ParseException {
        Token t;

        switch (currentKind == -1 ? fetchKind() : currentKind) {
            case 9:
                t = consumeToken(9);
                break;
            case 27:
                t = consumeToken(27);
                break;
            case 34:
                t = consumeToken(34);
                break;
            case 35:
                t = consumeToken(35);
                break;
            case 37:
                t = consumeToken(37);
                break;
            default:
                this.failureStamps[111] = this.tokenCount;
                consumeToken(-1);
                throw new ParseException();
        }

        if (!usingInvocation) {
            builder.predicateName(currentPosition());
        }

        return t.image;
    }

    /**
     * Kind 13 starts a set, 51 a multiset and 54 a list.
     */
    public final void collectionTerm() throws ParseException {
        switch (currentKind == -1 ? fetchKind() : currentKind) {
            case 13:
                setTerm();
                break;
            case 51:
                multiSetTerm();
                break;
            case 54:
                listTerm();
                break;
            default:
                this.failureStamps[112] = this.tokenCount;
                consumeToken(-1);
                throw new ParseException();
        }
    }

    /**
     * Parses any element of a collection, with the same dispatch as the first atomList element
     * except that no arithmetic start is allowed.
     */
    public final void fullTerm() throws ParseException {
        switch (currentKind == -1 ? fetchKind() : currentKind) {
            case 9:
            case 27:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 60:
                simpleAtomFunctionOrTerm();
                break;
            case 13:
            case 51:
            case 54:
                collectionTerm();
                break;
            default:
                this.failureStamps[113] = this.tokenCount;
                consumeToken(-1);
                throw new ParseException();
        }
    }

    /**
     * Wraps a single kind-35 token as its own atom; listTerm uses it for the tail after kind 10.
     */
    public final void variableTerm() throws ParseException {
        Token t;

        if (!usingInvocation)
            builder.startAtom();
        else
            dlvInvocation.startAtom();

        t = consumeToken(35);

        if (!usingInvocation)
            builder.endAtom(false, t.image, currentPosition());
        else
            dlvInvocation.endAtom(false, t.image);
    }

    /**
     * Reads 54, optional elements and 56, and accepts an empty list. After the first element, kind
     * 10 with a tail (a variable or another list) marks the head-tail form, which is closed with
     * endHeadTail. Kind 39 instead starts further elements. With neither, the list has one
     * element.
     */
    public final void listTerm() throws ParseException {
        boolean headTail = false;

        if (!usingInvocation)
            builder.startCollection(currentPosition());
        else
            dlvInvocation.startCollection();

        consumeToken(54);

        switch (currentKind == -1 ? fetchKind() : currentKind) {
            case 9:
            case 13:
            case 27:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 51:
            case 54:
            case 60:
                fullTerm();

                switch (currentKind == -1 ? fetchKind() : currentKind) {
                    case 10:
                    case 39:
                        switch (currentKind == -1 ? fetchKind() : currentKind) {
                            case 10:
                                consumeToken(10);

                                switch (currentKind == -1 ? fetchKind() : currentKind) {
                                    case 35:
                                        variableTerm();
                                        break;
                                    case 54:
                                        listTerm();
                                        break;
                                    default:
                                        this.failureStamps[114] = this.tokenCount;
                                        consumeToken(-1);
                                        throw new ParseException();
                                }

                                headTail = true;

                                break;
                            case 39:
                                consumeToken(39);
                                fullTerm();
                                collectionItems();
                                break;
                            default:
                                this.failureStamps[115] = this.tokenCount;
                                consumeToken(-1);
                                throw new ParseException();
                        }
                        break;
                    default:
                        this.failureStamps[116] = this.tokenCount;
                }
                break;
            default:
                this.failureStamps[117] = this.tokenCount;
        }

        consumeToken(56);

        if (headTail) {
            if (!usingInvocation)
                builder.endHeadTail();
        } else if (!usingInvocation)
            builder.endList();
        else
            dlvInvocation.endList();
    }

    /**
     * Reads zero or more further elements, each preceded by kind 39.
     */
    public final void collectionItems() throws ParseException {
        label_43:
        while (true) {
            switch (currentKind == -1 ? fetchKind() : currentKind) {
                case 39:
                    consumeToken(39);

                    fullTerm();

                    break;
                default:
                    this.failureStamps[118] = this.tokenCount;
                    break label_43;
            }
        }
    }

    /**
     * Reads 13, optional elements and 14. endSet is called only in builder mode.
     */
    public final void setTerm() throws ParseException {

        if (!usingInvocation)
            builder.startCollection(currentPosition());
        else
            dlvInvocation.startCollection();

        consumeToken(13);

        switch (currentKind == -1 ? fetchKind() : currentKind) {
            case 9:
            case 13:
            case 27:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 51:
            case 54:
            case 60:
                fullTerm();

                collectionItems();

                break;
            default:
                this.failureStamps[119] = this.tokenCount;
        }

        consumeToken(14);

        if (!usingInvocation)
            builder.endSet();
    }

    /**
     * Reads 51, optional elements and 52, then closes the multiset in either mode.
     */
    public final void multiSetTerm() throws ParseException {

        if (!usingInvocation)
            builder.startCollection(currentPosition());
        else
            dlvInvocation.startCollection();

        consumeToken(51);

        switch (currentKind == -1 ? fetchKind() : currentKind) {
            case 9:
            case 13:
            case 27:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 51:
            case 54:
            case 60:
                fullTerm();

                collectionItems();

                break;
            default:
                this.failureStamps[120] = this.tokenCount;
        }

        consumeToken(52);

        if (!usingInvocation)
            builder.endMultiSet();
        else
            dlvInvocation.endMultiSet();
    }

    /**
     * Returns true when the next token has one of the term kinds, looking at most two tokens ahead
     * without consuming anything. A matching kind-39 token right after the term ends the scan
     * through LookaheadSuccess. The finally block records the scan in slot 0 so that error reports
     * can replay it.
     */
    private boolean lookaheadQueryTuple(int xla) {
        lookaheadLimit = 2;
        lookaheadLast = lookaheadToken = token;
        try {
            return !isQueryTupleLookahead();
        } catch (LookaheadSuccess ls) {
            return true;
        } finally {
            pushLookahead(0, 2);
        }
    }

    /**
     * Returns true when the next two tokens match one of the openings in isDirectiveLookahead.
     * Nothing is consumed and token does not move. A match on the second token throws
     * LookaheadSuccess, which counts as success here. The finally block records the attempt in
     * slot 1.
     */
    private boolean lookaheadDirective(int xla) {
        lookaheadLimit = 2;
        lookaheadLast = lookaheadToken = token;
        try {
            return !isDirectiveLookahead();
        } catch (LookaheadSuccess ls) {
            return true;
        } finally {
            pushLookahead(1, 2);
        }
    }

    /**
     * Scan helpers follow scanToken's inverted convention: true means the expected sequence was
     * not found. Here kind 62 followed by 58 matches only when both scanToken calls return false.
     */
    private boolean isExportLookahead() {
        if (scanToken(62)) {
            return true;
        }
        if (scanToken(58)) {
            return true;
        }
        return false;
    }

    private boolean isExportLookaheadAlt() {
        if (scanToken(62) || scanToken(58)) {
            return true;
        }
        return false;
    }

    private boolean isImportLookahead() {
        if (scanToken(61) || scanToken(58)) {
            return true;
        }
        return false;
    }

    /**
     * After kind 65, succeeds when the next token is kind 35, 34 or 9, each tried from the same
     * saved position. These are the kinds constDirective accepts as a name.
     */
    private boolean isConstLookahead() {
        if (scanToken(65)) {
            return true;
        }
        Token xsp = lookaheadToken;
        if (scanToken(35)) {
            lookaheadToken = xsp;
            if (scanToken(34)) {
                lookaheadToken = xsp;
                if (scanToken(9)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Tries six two-token alternatives in order, resetting lookaheadToken to the saved start
     * before each: 63 then 8, 64 then 13, the const form, 61 then 58, 62 then 58, and 60 then a
     * name. In 'a || b' the right call runs only when the left matched, so it reads as a followed
     * by b. Returns true only when every alternative fails. With a limit of 2, a match usually
     * ends sooner through LookaheadSuccess.
     */
    private boolean isDirectiveLookahead() {
        Token xsp = lookaheadToken;
        if (scanToken(63) || scanToken(8)) {
            lookaheadToken = xsp;
            if (scanToken(64) || scanToken(13)) {
                lookaheadToken = xsp;
                if (isConstLookahead()) {
                    lookaheadToken = xsp;
                    if (scanToken(61) || scanToken(58)) {
                        lookaheadToken = xsp;
                        if (scanToken(62) || scanToken(58)) {
                            lookaheadToken = xsp;
                            if (scanToken(60) || isPredicateNameLookahead()) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    private boolean isIncludeLookahead() {
        if (scanToken(64) || scanToken(13)) {
            return true;
        }
        return false;
    }

    /**
     * Same six alternatives as isDirectiveLookahead, with the same result for the same tokens.
     */
    private boolean isDirectiveStartLookahead() {
        Token xsp = lookaheadToken;
        if (scanToken(63) || scanToken(8)) {
            lookaheadToken = xsp;
            if (scanToken(64) || scanToken(13)) {
                lookaheadToken = xsp;
                if (isConstLookahead()) {
                    lookaheadToken = xsp;
                    if (scanToken(61) || scanToken(58)) {
                        lookaheadToken = xsp;
                        if (scanToken(62) || scanToken(58)) {
                            lookaheadToken = xsp;
                            if (scanToken(60) || isPredicateNameLookahead()) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    private boolean isMaxIntLookahead() {
        if (scanToken(63) || scanToken(8)) {
            return true;
        }

        return false;
    }

    private boolean isConstDirectiveLookahead() {
        if (scanToken(65)) {
            return true;
        }
        Token xsp = lookaheadToken;
        if (scanToken(35)) {
            lookaheadToken = xsp;
            if (scanToken(34)) {
                lookaheadToken = xsp;
                if (scanToken(9)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Succeeds on any single kind that predicateName accepts (35, 34, 37, 9 or 27), trying each
     * from the same saved position.
     */
    private boolean isPredicateNameLookahead() {
        Token xsp = lookaheadToken;
        if (scanToken(35)) {
            lookaheadToken = xsp;
            if (scanToken(34)) {
                lookaheadToken = xsp;
                if (scanToken(37)) {
                    lookaheadToken = xsp;
                    if (scanToken(9)) {
                        lookaheadToken = xsp;
                        if (scanToken(27)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Like isPredicateNameLookahead but also accepts kind 33, matching the kinds term() accepts.
     */
    private boolean isTermLookahead() {
        Token xsp = lookaheadToken;
        if (scanToken(35)) {
            lookaheadToken = xsp;
            if (scanToken(34)) {
                lookaheadToken = xsp;
                if (scanToken(37)) {
                    lookaheadToken = xsp;
                    if (scanToken(33)) {
                        lookaheadToken = xsp;
                        if (scanToken(9)) {
                            lookaheadToken = xsp;
                            if (scanToken(27)) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    private boolean isIncludeSequenceLookahead() {
        if (scanToken(64)) {
            return true;
        }
        if (scanToken(13)) {
            return true;
        }
        return false;
    }

    private boolean isCommaLookahead() {
        if (scanToken(39)) {
            return true;
        }
        return false;
    }

    private boolean isImportSequenceLookahead() {
        if (scanToken(61)) {
            return true;
        }
        if (scanToken(58)) {
            return true;
        }
        return false;
    }

    /**
     * Succeeds on kind 60 alone or on a single name token.
     */
    private boolean isBeginDirectiveLookahead() {
        if (scanToken(60)) {
            return true;
        }
        if (isPredicateNameLookahead()) {
            return true;
        }
        return false;
    }

    /**
     * A term must come first. The loop then skips any number of kind-39 tokens and puts the cursor
     * back before the first token that is not kind 39, which counts as success. With a limit of 2,
     * a kind-39 token right after the term throws LookaheadSuccess before the loop ends.
     */
    private boolean isQueryTupleLookahead() {
        if (isTermLookahead()) {
            return true;
        }
        Token xsp;
        do {
            xsp = lookaheadToken;
        } while (!scanToken(39));
        lookaheadToken = xsp;
        return false;
    }

    private boolean isMaxIntSequenceLookahead() {
        if (scanToken(63)) {
            return true;
        }
        if (scanToken(8)) {
            return true;
        }
        return false;
    }

    /**
     * Replaces the shared static expectedMaskA table with a new array. The field is static, so
     * every Director instance sees the change; the next two methods do the same for expectedMaskB
     * and expectedMaskC.
     */
    private static void resetExpectedMaskA() {
        expectedMaskA = new int[]{0, 0, 0, 136831808, 0, 0, 0, 0, 136831808, 136831808, 0, 0, 0, 0, 0, 0, 136831808, 0, 0, 0, 0,
                405273408, 136837952, 405273408, 134218240, 264241664, 0, 0, 0, 0, 0, 264241664, 0, 0, 0, 0, 512, 512,
                512, 512, 0, 0, 512, 8960, 0, 0, 0, 0, 0, 130023424, 512, 512, 0, 527872, 136837952, 0, 136831808, 2048,
                134218240, 134218240, 0, 1536, 1536, 0, 64, 0, 0, 0, 0, 262144, 64, 134218304, 2351424, 2351424,
                136569664, 2097216, 134218240, 134218240, 134218240, 134218240, 2097216, 64, 0, 136323648, 134218304,
                134218304, 2097216, 0, 134218240, 254208, 0, 0, 254208, 2097216, 136323648, 2097216, 134226432, 2097216,
                0, 0, 0, 0, 134218240, 134218240, 134218240, 134218240, 64, 0, 64, 0, 0, 134218240, 8192, 134226432, 0,
                1024, 1024, 134226432, 0, 134226432, 134226432};
    }

    private static void resetExpectedMaskB() {
        expectedMaskB = new int[]{32768, 128, 128, 268435502, 1536, 1536, 14592, 14592, 268451886, 268451886, 128, 128, 917504,
                131072, 262144, 128, 268435502, 128, 4194306, 35651584, 35651584, -268435410, 268435502, -268435410, 44,
                44, 128, 67108864, 8388608, 8388608, 128, 44, 128, 67108864, 8388608, 8388608, 46, 46, 46, 46, 8388736,
                8388736, 46, 67108910, 1024, -268435456, 128, 128, 128, 0, 12, 14, 128, 1152, 268435502, 128, 268435502,
                0, 46, 46, 4194304, 0, 0, 128, 0, 128, 67108864, 128, 0, 0, 0, 268435502, 67108864, 67108864, 268435502,
                0, 46, 46, 46, 67108910, 0, 0, 67108864, 273154110, 46, 46, 0, 128, 46, 0, 524288, 67108864, 0, 0,
                273154110, 128, 273154110, 128, 268435456, 18, 6, 0, 268435518, 46, 46, 62, 0, 12, 0, 12, 46, 44,
                4718592, 273154110, 4194312, 128, 128, 273154110, 128, 273154110, 273154110};
    }

    private static void resetExpectedMaskC() {
        expectedMaskC = new int[]{0, 0, 0, 124, 0, 0, 0, 0, 124, 124, 0, 0, 0, 0, 0, 0, 124, 0, 0, 0, 0, 127, 124, 127, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 3, 0, 0, 0, 0, 0, 0, 0, 0, 124, 0, 124, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 4, 0, 0, 0, 24, 24, 120, 24, 0, 0, 0, 0, 24, 0, 0, 24, 0, 0, 120, 0, 0, 0, 0, 0, 0,
                120, 24, 24, 0, 24, 0, 0, 0, 128, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    }

    /**
     * Delegates with a null encoding.
     */
    public Director(InputStream stream) {
        this(stream, null);
    }

    /**
     * Lines and columns start at 1, and an unsupported encoding name is rethrown as
     * RuntimeException. token starts as an empty placeholder whose next link receives the first
     * real token. failureStamps start at -1 so that no choice point matches the initial tokenCount
     * of 0.
     */
    public Director(InputStream stream, String encoding) {
        try {
            inputStream = new JavaCharStream(stream, encoding, 1, 1);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        token_source = new DirectorTokenManager(inputStream);
        token = new Token();
        currentKind = -1;
        tokenCount = 0;
        for (int i = 0; i < 121; i++) failureStamps[i] = -1;
        for (int i = 0; i < 2; i++) lookaheadCalls[i] = new LookaheadState();
    }

    /**
     * Resets the token chain, the counters, the failure stamps and the lookahead records for a new
     * stream. The builder, the invocation, the option flags and constants keep their values.
     */
    public void ReInit(InputStream stream) {
        ReInit(stream, null);
    }

    public void ReInit(InputStream stream, String encoding) {
        try {
            inputStream.ReInit(stream, encoding, 1, 1);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        token_source.ReInit(inputStream);
        token = new Token();
        currentKind = -1;
        tokenCount = 0;
        for (int i = 0; i < 121; i++) failureStamps[i] = -1;
        for (int i = 0; i < 2; i++) lookaheadCalls[i] = new LookaheadState();
    }

    /**
     * Same initial state as the stream constructor, built on a Reader with no encoding step.
     */
    public Director(Reader stream) {
        inputStream = new JavaCharStream(stream, 1, 1);
        token_source = new DirectorTokenManager(inputStream);
        token = new Token();
        currentKind = -1;
        tokenCount = 0;
        for (int i = 0; i < 121; i++) failureStamps[i] = -1;
        for (int i = 0; i < 2; i++) lookaheadCalls[i] = new LookaheadState();
    }

    public void ReInit(Reader stream) {
        inputStream.ReInit(stream, 1, 1);
        token_source.ReInit(inputStream);
        token = new Token();
        currentKind = -1;
        tokenCount = 0;
        for (int i = 0; i < 121; i++) failureStamps[i] = -1;
        for (int i = 0; i < 2; i++) lookaheadCalls[i] = new LookaheadState();
    }

    /**
     * Uses the given token manager directly and creates no character stream of its own.
     */
    public Director(DirectorTokenManager tm) {
        token_source = tm;
        token = new Token();
        currentKind = -1;
        tokenCount = 0;
        for (int i = 0; i < 121; i++) failureStamps[i] = -1;
        for (int i = 0; i < 2; i++) lookaheadCalls[i] = new LookaheadState();
    }

    public void ReInit(DirectorTokenManager tm) {
        token_source = tm;
        token = new Token();
        currentKind = -1;
        tokenCount = 0;
        for (int i = 0; i < 121; i++) failureStamps[i] = -1;
        for (int i = 0; i < 2; i++) lookaheadCalls[i] = new LookaheadState();
    }

    /**
     * Moves to the next token, reusing the read-ahead chain or fetching a new one, and returns it
     * when its kind matches. On a mismatch token is restored, so the offending token stays
     * unconsumed, and the required kind goes into the thrown ParseException. Callers pass -1 when
     * no alternative matched; generateParseException skips a negative expectedKind and reports
     * only the kinds from the stamped choice points.
     */
    private Token consumeToken(int kind) throws ParseException {
        Token oldToken;
        if ((oldToken = token).next != null) token = token.next;
        else token = token.next = token_source.getNextToken();
        currentKind = -1;
        if (token.kind == kind) {
            tokenCount++;
            // Once the count passes 100, lookahead records whose stamp is below tokenCount drop
            // their startToken reference. rescanToken replays only records stamped above
            // tokenCount, so those old records are never replayed.
            if (++callsSinceReset > 100) {
                callsSinceReset = 0;
                for (int i = 0; i < 2; i++) {
                    for (LookaheadState state = lookaheadCalls[i]; state != null; state = state.next) {
                        if (state.stamp < tokenCount) state.startToken = null;
                    }
                }
            }
            return token;
        }
        token = oldToken;
        expectedKind = kind;
        throw generateParseException();
    }

    /**
     * Subclass of Error, so the scan helpers need no throws clause and the throw unwinds straight
     * back to the lookahead method that catches it.
     */
    static final class LookaheadSuccess extends Error {
        private LookaheadSuccess() {
        }
    }

    /**
     * Advances the lookahead cursor by one token and returns true on a kind mismatch. At the
     * frontier it spends one unit of lookaheadLimit and fetches from token_source when the chain
     * ends. Behind the frontier, after an alternative reset the cursor, it only follows next. A
     * match that uses up the limit at the frontier throws lookaheadSuccess. Starting from token
     * with a limit of 2, the first scan leaves the limit at 1, and a matching second scan reaches
     * 0 and throws.
     */
    private boolean scanToken(int kind) {
        if (lookaheadToken == lookaheadLast) {
            lookaheadLimit--;
            if (lookaheadToken.next == null) {
                lookaheadLast = (lookaheadToken = lookaheadToken.next = token_source.getNextToken());
            } else {
                lookaheadLast = (lookaheadToken = lookaheadToken.next);
            }
        } else {
            lookaheadToken = lookaheadToken.next;
        }
        // During a rescan, counts how far the scanned token lies past token (1 for token.next) and
        // reports that position together with the kind being tried.
        if (rescanning) {
            int start = 0;
            Token tok = token;
            while (tok != null && tok != lookaheadToken) {
                start++;
                tok = tok.next;
            }
            if (tok != null) {
                addErrorToken(kind, start);
            }
        }
        if (lookaheadToken.kind != kind) return true;
        if (lookaheadLimit == 0 && lookaheadToken == lookaheadLast) throw lookaheadSuccess;
        return false;
    }


    /**
     * Consumes the next token with no kind check and counts it in tokenCount. Unlike consumeToken
     * it never throws and never prunes lookahead records.
     */
    public final Token getNextToken() {
        if (token.next != null) token = token.next;
        else token = token.next = token_source.getNextToken();
        currentKind = -1;
        tokenCount++;
        return token;
    }

    /**
     * Peeks index tokens ahead without consuming anything: 0 returns the last consumed token and 1
     * the next one. Tokens not yet read are fetched into the chain.
     */
    public final Token getToken(int index) {
        Token t = token;
        for (int i = 0; i < index; i++) {
            if (t.next != null) t = t.next;
            else t = t.next = token_source.getNextToken();
        }
        return t;
    }

    /**
     * Peeks at the next kind and caches it in currentKind. If the next token has not been read
     * yet, it is fetched and linked as token.next.
     */
    private int fetchKind() {
        if ((jj_nt = token.next) == null)
            return (currentKind = (token.next = token_source.getNextToken()).kind);
        else
            return (currentKind = jj_nt.kind);
    }

    /**
     * Builds multi-kind expected sequences during rescans. A kind at position endPosition+1
     * extends the current sequence in lastTokens. A kind at any other position first closes the
     * pending sequence into expectedEntry and then, when pos is above 0, restarts the sequence at
     * that position. For kinds at positions 1, 2 and then 1, the first two fill slots 0 and 1 with
     * endPosition 2. The third closes that pair and leaves endPosition 1, with the new kind in
     * slot 0.
     */
    private void addErrorToken(int kind, int pos) {
        if (pos >= 100) return;
        if (pos == endPosition + 1) {
            lastTokens[endPosition++] = kind;
        } else if (endPosition != 0) {
            expectedEntry = new int[endPosition];

            for (int i = 0; i < endPosition; i++) {
                expectedEntry[i] = lastTokens[i];
            }

            entries_loop:
            for (int[] oldentry : expectedEntries) {
                if (oldentry.length != expectedEntry.length) {
                    continue;
                }
                for (int i = 0; i < expectedEntry.length; i++) {
                    if (oldentry[i] != expectedEntry[i]) {
                        continue entries_loop;
                    }
                }
                expectedEntries.add(expectedEntry);
                break;
            }
            if (pos != 0) lastTokens[(endPosition = pos) - 1] = kind;
        }
    }

    /**
     * Collects the expected kinds for the failing token. These are the kind consumeToken wanted,
     * plus every kind whose bit is set in the three mask tables for each choice point stamped at
     * the current tokenCount. Each kind becomes a one-element sequence. rescanToken then adds
     * sequences from lookaheads that reached past this token, and addErrorToken(0, 0) flushes the
     * last pending one.
     */
    public ParseException generateParseException() {
        expectedEntries.clear();
        boolean[] la1tokens = new boolean[72];
        if (expectedKind >= 0) {
            la1tokens[expectedKind] = true;
            expectedKind = -1;
        }
        for (int i = 0; i < 121; i++) {
            if (failureStamps[i] == tokenCount) {
                // Each word covers 32 kinds, so 72 slots take three tables. A choice point whose
                // expectedMaskB word has only bit 3 set adds kind 35, and one whose expectedMaskC
                // word has only bit 1 set adds kind 65.
                for (int j = 0; j < 32; j++) {
                    if ((expectedMaskA[i] & (1 << j)) != 0) {
                        la1tokens[j] = true;
                    }
                    if ((expectedMaskB[i] & (1 << j)) != 0) {
                        la1tokens[32 + j] = true;
                    }
                    if ((expectedMaskC[i] & (1 << j)) != 0) {
                        la1tokens[64 + j] = true;
                    }
                }
            }
        }
        for (int i = 0; i < 72; i++) {
            if (la1tokens[i]) {
                expectedEntry = new int[1];
                expectedEntry[0] = i;
                expectedEntries.add(expectedEntry);
            }
        }
        endPosition = 0;
        rescanToken();
        addErrorToken(0, 0);
        int[][] exptokseq = new int[expectedEntries.size()][];
        for (int i = 0; i < expectedEntries.size(); i++) {
            exptokseq[i] = expectedEntries.get(i);
        }
        // The exception carries the unmatched token, the expected sequences, and tokenImage for
        // rendering kinds as text.
        return new ParseException(token, exptokseq, tokenImage);
    }

    /**
     * Has no effect; this parser keeps no trace state, and disable_tracing below is likewise
     * empty.
     */
    public final void enable_tracing() {
    }

    public final void disable_tracing() {
    }

    /**
     * Replays each recorded lookahead whose stamp is above tokenCount, meaning it scanned past the
     * failing token. Each replay starts from the saved start token and length with rescanning on,
     * so scanToken feeds every kind it tries into addErrorToken. Slot 0 replays
     * isQueryTupleLookahead and slot 1 isDirectiveLookahead. A LookaheadSuccess skips the rest of
     * that slot's list.
     */
    private void rescanToken() {
        rescanning = true;
        for (int i = 0; i < 2; i++) {
            try {
                LookaheadState p = lookaheadCalls[i];
                do {
                    if (p.stamp > tokenCount) {
                        lookaheadLimit = p.length;
                        lookaheadLast = lookaheadToken = p.startToken;
                        switch (i) {
                            case 0:
                                isQueryTupleLookahead();
                                break;
                            case 1:
                                isDirectiveLookahead();
                                break;
                        }
                    }
                } while ((p = p.next) != null);
            } catch (LookaheadSuccess ls) {
                // a completed lookahead ends the rescan of this entry
            }
        }
        rescanning = false;
    }

    /**
     * Records where a lookahead started and how far it reached. It reuses the first record in the
     * slot's list whose stamp is not above tokenCount, or appends a new one. The stamp is
     * tokenCount + xla - lookaheadLimit, the count at the furthest token scanned. With tokenCount
     * 10 and a scan that stopped after one token (limit left at 1), the stamp is 11; a scan that
     * ended by LookaheadSuccess leaves the limit at 0 and stamps 12.
     */
    private void pushLookahead(int index, int xla) {
        LookaheadState p;
        for (p = lookaheadCalls[index]; p.stamp > tokenCount; p = p.next) {
            if (p.next == null) {
                p = p.next = new LookaheadState();
                break;
            }
        }
        p.stamp = tokenCount + xla - lookaheadLimit;
        p.startToken = token;
        p.length = xla;
    }
}
