/*
 * Parses text token by token, with one method per grammar construct, choosing each branch by the
 * kind of the next token and reporting what it reads as a stream of events instead of building a
 * tree itself. Program text (parse, parseLocal) flows through program, expression, literal and the
 * term methods into an AspCore2Builder, while model listings and query answers (parseOutput,
 * parseQueryOutput) go mainly to a DLVInvocation. The dlvMode flag, set by whichever of
 * configureBuilder or configureDlvInvocation ran last, picks the target at most branch points,
 * though several builder calls are made in both modes. Every method shares the token chain, the
 * cached next kind and a generation counter; these drive two bounded lookaheads and, on failure,
 * the list of expected kinds placed in each ParseException. The factShortcut flag ties a range
 * read inside arguments to later checks that reject it outside a plain fact, and is cleared at the
 * end of each statement.
 */
package it.cynotro.mat.aspcore2.parser;

import it.cynotro.mat.aspcore2.program.AspCore2Builder;
import it.cynotro.mat.aspcore2.program.AspCore2ProgramBuilder;
import it.cynotro.mat.dlv.TextPosition;
import it.cynotro.mat.dlv.parser.Builder;
import it.cynotro.mat.dlv.program.DirectorInterface;
import it.cynotro.mat.dlv.program.ImportDirective;
import it.cynotro.mat.dlv.typ.parser.TypParser;
import it.cynotro.mat.wrapper.DLVInvocation;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The constants interface supplies the token kinds named in the switches; configureDlvInvocation,
 * parseOutput and parseQueryOutput override methods of DirectorInterface.
 */
public class AspCore2Parser implements AspCore2ParserConstants, DirectorInterface {

	/**
	 * Receives program events and is set only by configureBuilder. Some calls, such as rule in
	 * constraint, builtin, weakConstraint, choiceOperator and arithTerm, reach it even in dlv
	 * mode.
	 */
	private AspCore2Builder builder;
	/**
	 * Receives model and query-answer events while dlvMode is true; set only by
	 * configureDlvInvocation.
	 */
	private DLVInvocation invocation;
	/**
	 * False after configureBuilder and true after configureDlvInvocation, so the later of the two
	 * calls decides where events go.
	 */
	private boolean dlvMode;
	private boolean debugMode = false;
	/**
	 * Set when simpleAtomFunctionOrTerm reads a range. While it is set, query, disjunction,
	 * conjunction and atomList throw, and expression clears it after each statement. A statement
	 * that ends in an exception leaves it as it was.
	 */
	private boolean factShortcut = false;
	/**
	 * When false, arithmeticExpressionE throws on each operator, with currentToken set to that
	 * operator.
	 */
	private boolean arithmeticEnabled = true;
	/**
	 * When true, comment also parses the annotations it recognises in comment text; set through
	 * setParseAnnotation.
	 */
	private boolean annotationParsing = false;
	private boolean strictMode;
	private String label;
	/**
	 * An upper bound of a range that is a CONSTANT token must be a key here, or a ParseException is
	 * thrown.
	 */
	private HashMap<String, String> declaredConstants = new HashMap<String, String>();


	/**
	 * Uses token, the last consumed token, so a position taken right after jj_consume_token spans
	 * that token and not the one being peeked.
	 */
	private TextPosition currentPosition() {
		return new TextPosition(token.beginLine, token.beginColumn, token.endLine, token.endColumn);
	}

	/**
	 * Set the number of space representing the tab
	 * 
	 * @param tabSize
	 */
	public void setTabSize(final int tabSize) {
		jj_input_stream.setTabSize(tabSize);
	}

	public int getTabSize() {
		return jj_input_stream.getTabSize(0);
	}

	/**
	 * Set and AspCore2Builder object
	 * 
	 * @param theBuilder
	 */
	public void configureBuilder(final AspCore2Builder theBuilder) {
		// Rejecting null here makes the failure point at configuration rather than at the first
		// builder call deep inside a parse.
		if (theBuilder == null) {
			throw new NullPointerException("Null builder!");
		}
		builder = theBuilder;
		// Switching back to builder mode lets a parser that was set up for output be reused for
		// program text after this call.
		dlvMode = false;
	}



	/**
	 * Set a DLVInvocation object
	 * 
	 * @param theInvocation
	 */
	@Override
	public void configureDlvInvocation(final DLVInvocation theInvocation) {
		// Same early null check as configureBuilder.
		if (theInvocation == null) {
			throw new NullPointerException("Null DLVInvocation!");
		}
		invocation = theInvocation;
		// From here on model, literal and the term methods route events to invocation; builder
		// keeps its value and still receives the calls that are made in both modes.
		dlvMode = true;
	}

	/**
	 * Return the builder object
	 */
	public Builder getBuilder() {
		return builder;
	}

	public void setParseAnnotation(final boolean value) {
		this.annotationParsing = value;
	}

	/**
	 * start, startOutput and startAnnotation are thin entry points for parse, parseOutput and
	 * parseAnnotation.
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
	 * Reads a program from standard input into an AspCore2ProgramBuilder and prints the builder's
	 * product handler. Parse errors are printed with their stack traces instead of being rethrown.
	 */
	public static void main(final String args[]) throws ParseException {
		AspCore2Parser parser = null;
		try {
			parser = new AspCore2Parser(System.in);
			parser.configureBuilder(new AspCore2ProgramBuilder());
		} catch (final Throwable e) {
			e.printStackTrace();
		}
		try {
			parser.parseLocal();
		} catch (final Exception e) {
			System.out.println("NOK.");
			System.out.println(e.getMessage());
			e.printStackTrace();
		} catch (final Error e) {
			System.out.println("Oops.");
			System.out.println(e.getMessage());
			e.printStackTrace();
		} finally {
			// Runs whether or not parsing failed, so partial results are printed too.
			System.out.println(parser.getBuilder().getProductHandler());
		}
	}

	/**
	 * After the statements, kind 0 must follow, so a token that no statement can start makes the
	 * whole parse fail instead of being skipped.
	 */
	final public void parse() throws ParseException {
		program();
		jj_consume_token(0);
	}

	@Override
	final public void parseOutput() throws ParseException {
		// Same pattern for model listings: zero or more models, then kind 0.
		models();
		jj_consume_token(0);
	}

	@Override
	final public void parseQueryOutput() throws ParseException {
		// Reads zero or more sections that start with kind 48 (replaceQuery), then the answer
		// part. Unlike parse and parseOutput, it does not require kind 0 afterwards, so trailing
		// input stays unread.
		label_1:
		while (true) {
			// The expression (jj_ntk==-1)?jj_ntk():jj_ntk peeks at the next token kind once and
			// reuses the cached value until the next consume resets it to -1. The same idiom opens
			// every switch below.
			switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
			case 48:
				;
				break;
			default:
				// Storing the current generation marks this choice point as having seen a token it
				// could not use. generateParseException later turns every point marked with the
				// current generation into expected kinds for the error. Each jj_la1 index belongs
				// to exactly one choice point.
				jj_la1[0] = jj_gen;
				break label_1;
			}
			replaceQuery();
		}
		parseQueryOutoutResult();
	}

	/**
	 * Each tuple is a term plus further terms after kind 41, reported as startQueryTuple, then
	 * addQueryTupleTerm for each extra term, then endQueryTuple. invocation is called without a
	 * mode check, so it must be configured.
	 */
	final public void queryTuple() throws ParseException {
		String term;
		label_2:
		while (true) {
			term = term();
			invocation.startQueryTuple(term);
			label_3:
			while (true) {
				switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
				case 41:
					;
					break;
				default:
					jj_la1[1] = jj_gen;
					break label_3;
				}
				jj_consume_token(41);
				term = term();
				invocation.addQueryTupleTerm(term);
			}
			invocation.endQueryTuple();
			// Another tuple is read only when the two-token lookahead sees a term start; otherwise
			// the loop ends after at least one tuple.
			if (lookaheadQueryTuple(2)) {
				;
			} else {
				break label_2;
			}
		}
	}

	/**
	 * The answer part is optional. It is either groups of literals, each group closed by
	 * endQueryTuple and followed by an optional ground-output marker, or kind 47 alone, which
	 * reports noStableModelFound. endQueryResult is sent in every case, including an empty answer.
	 */
	final public void parseQueryOutoutResult() throws ParseException {
		switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
		case TRUE_NOT:
		case EQUALS:
		case PRED_LESS:
		case PRED_GREAT:
		case UNEQUAL:
		case PRED_LESS_OR_EQ:
		case PRED_GREAT_OR_EQ:
		case NAF:
		case TYPE_CONV_START:
		case NUM_CONST:
		case CONSTANT:
		case VARIABLE:
		case STRING:
		case 47:
		case 53:
		case 65:
			switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
			case TRUE_NOT:
			case EQUALS:
			case PRED_LESS:
			case PRED_GREAT:
			case UNEQUAL:
			case PRED_LESS_OR_EQ:
			case PRED_GREAT_OR_EQ:
			case NAF:
			case TYPE_CONV_START:
			case NUM_CONST:
			case CONSTANT:
			case VARIABLE:
			case STRING:
			case 53:
			case 65:
				// A group is literals separated by kind 41; a new group starts whenever another
				// literal start follows without a separator.
				label_4:
				while (true) {
					literal();
					label_5:
					while (true) {
						switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
						case 41:
							;
							break;
						default:
							jj_la1[2] = jj_gen;
							break label_5;
						}
						jj_consume_token(41);
						literal();
					}
					invocation.endQueryTuple();
					switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
					case TRUE_NOT:
					case EQUALS:
					case PRED_LESS:
					case PRED_GREAT:
					case UNEQUAL:
					case PRED_LESS_OR_EQ:
					case PRED_GREAT_OR_EQ:
					case NAF:
					case TYPE_CONV_START:
					case NUM_CONST:
					case CONSTANT:
					case VARIABLE:
					case STRING:
					case 53:
					case 65:
						;
						break;
					default:
						jj_la1[3] = jj_gen;
						break label_4;
					}
				}
				// Kinds 42 and 46 report queryGroundOutput(false), and 44 and 45 report true.
				// After 42 and 45, kind 43 and one model must follow.
				switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
				case 42:
				case 44:
				case 45:
				case 46:
					switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
					case 42:
						jj_consume_token(42);
						invocation.queryGroundOutput(false);
						jj_consume_token(43);
						model();
						break;
					case 44:
						jj_consume_token(44);
						invocation.queryGroundOutput(true);
						break;
					case 45:
						jj_consume_token(45);
						invocation.queryGroundOutput(true);
						jj_consume_token(43);
						model();
						break;
					case 46:
						jj_consume_token(46);
						invocation.queryGroundOutput(false);
						break;
					default:
						jj_la1[4] = jj_gen;
						// Consuming kind -1 is meant to fail and raise the exception that lists
						// the expected kinds; the plain throw after it covers the path where the
						// consume returns.
						jj_consume_token(-1);
						throw new ParseException();
					}
					break;
				default:
					jj_la1[5] = jj_gen;
					;
				}
				break;
			case 47:
				jj_consume_token(47);
				invocation.noStableModelFound();
				break;
			default:
				jj_la1[6] = jj_gen;
				jj_consume_token(-1);
				throw new ParseException();
			}
			break;
		default:
			jj_la1[7] = jj_gen;
			;
		}
		invocation.endQueryResult();
	}

	final public void parseAnnotation() throws ParseException {
		annotation();
		jj_consume_token(0);
	}

	/**
	 * Reads kind 48, query literals separated by kind 41, kind 49, a second literal list and kind
	 * 50. Nothing here reaches invocation; in builder mode the builder gets only the predicateName
	 * positions sent by term.
	 */
	final public void replaceQuery() throws ParseException {
		jj_consume_token(48);
		queryLiteral();
		label_9:
		while (true) {
			switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
			case 41:
				;
				break;
			default:
				jj_la1[8] = jj_gen;
				break label_9;
			}
			jj_consume_token(41);
			queryLiteral();
		}
		jj_consume_token(49);
		queryLiteral();
		label_10:
		while (true) {
			switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
			case 41:
				;
				break;
			default:
				jj_la1[9] = jj_gen;
				break label_10;
			}
			jj_consume_token(41);
			queryLiteral();
		}
		jj_consume_token(50);
	}

	/**
	 * Loops while the next token is 51, 52 or 53, the three kinds a model may start with; an empty
	 * listing is accepted.
	 */
	final public void models() throws ParseException {
		label_11:
		while (true) {
			switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
			case 51:
			case 52:
			case 53:
				;
				break;
			default:
				jj_la1[10] = jj_gen;
				break label_11;
			}
			model();
		}
	}

	/**
	 * A model is an optional 51, which marks it best, an optional 52, then 53, literals separated
	 * by kind 41, kind 54 and an optional cost part. In dlv mode it is bracketed by startModel and
	 * endModel; in builder mode its literals still reach the builder through literal.
	 */
	final public void model() throws ParseException {
		boolean best = false;
		switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
		case 51:
			jj_consume_token(51);
			best = true;
			break;
		default:
			jj_la1[11] = jj_gen;
			;
		}
		switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
		case 52:
			jj_consume_token(52);
			break;
		default:
			jj_la1[12] = jj_gen;
			;
		}
		jj_consume_token(53);
		// setBestModel follows startModel so that the flag applies to the model just opened.
		if (dlvMode) {
			invocation.startModel();
			invocation.setBestModel(best);
		}
		switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
		case TRUE_NOT:
		case EQUALS:
		case PRED_LESS:
		case PRED_GREAT:
		case UNEQUAL:
		case PRED_LESS_OR_EQ:
		case PRED_GREAT_OR_EQ:
		case NAF:
		case TYPE_CONV_START:
		case NUM_CONST:
		case CONSTANT:
		case VARIABLE:
		case STRING:
		case 53:
		case 65:
			literal();
			label_13:
			while (true) {
				switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
				case 41:
					;
					break;
				default:
					jj_la1[13] = jj_gen;
					break label_13;
				}
				jj_consume_token(41);
				literal();
			}
			break;
		default:
			jj_la1[14] = jj_gen;
			;
		}
		jj_consume_token(54);
		// The cost part is OPTIMUM alone; or 55, then either a NUM_CONST or bracketed pairs from
		// 56 to 58, then PRED_GREAT; or 59 followed by one or more level SOURCE cost triples.
		switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
		case OPTIMUM:
		case 55:
		case 59:
			switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
			case OPTIMUM:
				jj_consume_token(OPTIMUM);
				break;
			case 55:
				jj_consume_token(55);
				switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
				case NUM_CONST:
					jj_consume_token(NUM_CONST);
					break;
				case 56:
					jj_consume_token(56);
					// For a pair read as 56 5 57 2 58, optCost is "5" and optLevel is "2", and
					// addCostModel receives (2, 5). Integer.parseInt throws NumberFormatException,
					// not ParseException, for numbers outside int range.
					String optCost = jj_consume_token(NUM_CONST).image;
					jj_consume_token(57);
					String optLevel = jj_consume_token(NUM_CONST).image;
					jj_consume_token(58);
					if (dlvMode)
						invocation.addCostModel(Integer.parseInt(optLevel), Integer.parseInt(optCost));
					label_15:
					while (true) {
						switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
						case 41:
							;
							break;
						default:
							jj_la1[15] = jj_gen;
							break label_15;
						}
						jj_consume_token(41);
						jj_consume_token(56);
						optCost = jj_consume_token(NUM_CONST).image;
						jj_consume_token(57);
						optLevel = jj_consume_token(NUM_CONST).image;
						jj_consume_token(58);
						if (dlvMode)
							invocation.addCostModel(Integer.parseInt(optLevel), Integer.parseInt(optCost));
					}
					break;
				default:
					jj_la1[16] = jj_gen;
					jj_consume_token(-1);
					throw new ParseException();
				}
				jj_consume_token(PRED_GREAT);
				break;
			case 59:
				jj_consume_token(59);
				label_14:
				while (true) {
					String level = jj_consume_token(NUM_CONST).image;
					jj_consume_token(SOURCE);
					String cost = jj_consume_token(NUM_CONST).image;
					if (dlvMode) {
						// This branch also forces the best flag. For 3 SOURCE 7, level is "3" and
						// cost is "7", and addCostModel receives (7, 3), so the number after
						// SOURCE goes first, as the number after 57 does in the bracketed form.
						invocation.setBestModel(true);
						invocation.addCostModel(Integer.parseInt(cost), Integer.parseInt(level));
					}
					switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
					case NUM_CONST:
						;
						break;
					default:
						jj_la1[17] = jj_gen;
						break label_14;
					}
				}
				break;
			default:
				jj_la1[18] = jj_gen;
				jj_consume_token(-1);
				throw new ParseException();
			}
			break;
		default:
			jj_la1[19] = jj_gen;
			;
		}
		// Closes the model opened by startModel; both calls happen only in dlv mode.
		if (dlvMode)
			invocation.endModel();
	}

	/**
	 * Same grammar as parse; main calls this one.
	 */
	final public void parseLocal() throws ParseException {
		program();
		jj_consume_token(0);
	}

	/**
	 * Statements and comments may be mixed in any order. The loop stops at the first token that
	 * can start neither, and the caller then demands kind 0.
	 */
	final public void program() throws ParseException {
		label_16:
		while (true) {
			switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
			case TRUE_NOT:
			case EQUALS:
			case IF:
			case WEAK_IF:
			case PRED_LESS:
			case PRED_GREAT:
			case UNEQUAL:
			case PRED_LESS_OR_EQ:
			case PRED_GREAT_OR_EQ:
			case NAF:
			case TYPE_CONV_START:
			case MULTI_LINE_COMMENT:
			case COMMENT:
			case NUM_CONST:
			case CONSTANT:
			case VARIABLE:
			case STRING:
			case 53:
			case 65:
				;
				break;
			default:
				jj_la1[20] = jj_gen;
				break label_16;
			}
			switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
			case TRUE_NOT:
			case EQUALS:
			case IF:
			case WEAK_IF:
			case PRED_LESS:
			case PRED_GREAT:
			case UNEQUAL:
			case PRED_LESS_OR_EQ:
			case PRED_GREAT_OR_EQ:
			case NAF:
			case TYPE_CONV_START:
			case NUM_CONST:
			case CONSTANT:
			case VARIABLE:
			case STRING:
			case 53:
			case 65:
				expression();
				break;
			case MULTI_LINE_COMMENT:
			case COMMENT:
				comment();
				break;
			default:
				jj_la1[21] = jj_gen;
				jj_consume_token(-1);
				throw new ParseException();
			}
		}
	}

	/**
	 * A comment is a statement of its own. Its raw image goes to the builder in both modes,
	 * together with the comment's position.
	 */
	final public void comment() throws ParseException {
		Token t = null;
		switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
		case MULTI_LINE_COMMENT:
			t = jj_consume_token(MULTI_LINE_COMMENT);
			break;
		case COMMENT:
			t = jj_consume_token(COMMENT);
			break;
		default:
			jj_la1[22] = jj_gen;
			jj_consume_token(-1);
			throw new ParseException();
		}
		String comment = t.image;
		builder.comment(comment, currentPosition());
		if(annotationParsing) {
			// Trimming, dropping the first % and trimming again turns "% @schema p(a)" into
			// "@schema p(a)". The key is the text before the first space, here "@schema". A
			// comment with no space after the key is never treated as an annotation.
			String annotationCode = comment.trim().replaceFirst("%", "");
			annotationCode = annotationCode.trim();
			if (annotationCode.contains(" ")) {
				String annotationKey = annotationCode.substring(0, annotationCode.indexOf(" "));
				if(annotationKey.equals("@schema")) {
					// A nested parser reads only the annotation text and shares this builder, so
					// its schemaAnnotation event lands in the same product. String.getBytes uses
					// the platform default charset.
					AspCore2Parser newParser = new AspCore2Parser(new ByteArrayInputStream(annotationCode.getBytes()) );
					newParser.configureBuilder(builder);
					try {
						newParser.startAnnotation();
					} catch (ParseException e) {
						// The nested parse numbers lines from 1, so the message is rewritten to
						// the comment's line. The token attached to the new exception is the
						// comment token itself, with its columns overwritten by those of the
						// failing token inside the annotation text.
						String message = e.getMessage().replaceFirst("at line 1", "at line "+t.beginLine);
						ParseException pe = new ParseException(message);
						pe.currentToken = t;
						pe.currentToken.beginLine = t.beginLine;
						pe.currentToken.endLine = t.endLine;
						pe.currentToken.beginColumn = e.currentToken.beginColumn;
						pe.currentToken.endColumn = e.currentToken.endColumn;
						throw pe;
					}
				}else if (TypParser.getAnnotationsKeyWords().contains(annotationKey)) {
					try {
						TypParser typ = new TypParser(new ByteArrayInputStream(annotationCode.getBytes()) );
						typ.startAnnotation();
					}catch(it.cynotro.mat.dlv.typ.parser.ParseException e) {
						String message = e.getMessage().replaceFirst("at line 1", "at line "+t.beginLine);
						ParseException pe = new ParseException(message);
						pe.currentToken = t;
						pe.currentToken.beginLine = t.beginLine;
						pe.currentToken.endLine = t.endLine;
						pe.currentToken.beginColumn = e.currentToken.beginColumn;
						pe.currentToken.endColumn = e.currentToken.endColumn;
						throw pe;
					}
				} 
			}
		}
	}


	/**
	 * Only the schema form exists, so this returns the text that schemaAnnotation rebuilds.
	 */
	final public String annotation()  throws ParseException {
		String annotationCode = "";
		annotationCode = schemaAnnotation();

		return annotationCode;
	}

	/**
	 * Reads SCHEMA, the annotated predicate name, kind 60, the entries and kind 61. Entry i fills
	 * index i of five parallel lists, with null for missing parts. For example, entry a with type
	 * key t, value type U_INT and bounds 1 and 5, then entry b alone, gives predicates [a, b],
	 * typeNames [t, null], typeValueNames [U_INT as text, null], minBounds [1, null] and maxBounds
	 * [5, null].
	 */
	final public String
	schemaAnnotation() throws ParseException {
		String annotationCode = "";
		String predicateName;
		String predicateSchemaName;
		ArrayList<String> predicates = new ArrayList<String>();
		ArrayList<String> typeNames = new ArrayList<String>();
		ArrayList<String> typeValueNames = new ArrayList<String>();
		ArrayList<Integer> minBounds = new ArrayList<Integer>();
		ArrayList<Integer> maxBounds = new ArrayList<Integer>();

		jj_consume_token(SCHEMA);

		predicateName = predicateName();
		// annotationCode rebuilds a compact text of what was read, such as p(a:t:U_INT(1,5),b) for
		// the example above, with the value type in its string form. It is the return value.
		annotationCode = predicateName;
		jj_consume_token(60);
		annotationCode += "(";

		// The outer loop also lets entries follow one another without kind 41, while the inner
		// loop handles entries separated by 41. With no entries, all five lists stay empty.
		label_17:
		while (true) {
			switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
			case TRUE_NOT:
			case TYPE_CONV_START:
			case CONSTANT:
			case VARIABLE:
			case STRING:
				;
				break;
			default:
				jj_la1[23] = jj_gen;
				break label_17;
			}

			predicateSchemaName = predicateName();
			annotationCode += predicateSchemaName;
			String predicateTypeKey = null;
			String predicateTypeValueKey = null;
			ImportDirective.ImportDirectiveTypes valueType = null;
			// Each entry starts with all optional parts null, so a missing part never carries over
			// from the previous entry; the inner loop resets them the same way.
			Integer minBound = null;
			Integer maxBound = null;
			switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
			case 57:
				jj_consume_token(57);
				predicateTypeKey = predicateName();
				annotationCode += ":"+predicateTypeKey;
				switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
				case 57:
					jj_consume_token(57);
					switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
					case TRUE_NOT:
					case TYPE_CONV_START:
					case CONSTANT:
					case VARIABLE:
					case STRING:
						predicateTypeValueKey = predicateName();
						break;
					case U_INT:
					case UT_INT:
					case UR_INT:
					case CONST:
					case Q_CONST:
						valueType = typeImport();
						break;
					default:
						jj_la1[24] = jj_gen;
						jj_consume_token(-1);
						throw new ParseException();
					}

					// A named value takes precedence; otherwise the value type is appended. Once
					// the second kind 57 has been read, exactly one of the two is set.
					if (predicateTypeValueKey != null) {
						annotationCode += ":"+predicateTypeValueKey;
					} else {
						annotationCode += ":"+valueType;
					}
					switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
					case 60:
						jj_consume_token(60);
						Token minBoundToken = jj_consume_token(NUM_CONST);
						annotationCode += "("+minBoundToken.image;
						// The bound is parsed with Integer.parseInt, so a number outside int range
						// throws NumberFormatException rather than ParseException. maxBound stays
						// null unless kind 41 and a second number follow.
						minBound  = Integer.parseInt(minBoundToken.image);
						switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
						case 41:
							jj_consume_token(41);
							Token maxBoundToken = jj_consume_token(NUM_CONST);
							annotationCode += ","+maxBoundToken.image;
							maxBound  = Integer.parseInt(maxBoundToken.image);
							break;
						default:
							jj_la1[25] = jj_gen;
							;
						}
						jj_consume_token(61);
						annotationCode += ")";
						break;
					default:
						jj_la1[26] = jj_gen;
						;
					}
					break;
				default:
					jj_la1[27] = jj_gen;
					;
				}
				break;
			default:
				jj_la1[28] = jj_gen;
				;
			}
			predicates.add(predicateSchemaName);
			typeNames.add(predicateTypeKey);
			// typeValueNames holds either the value type's string form or the name, never both; it
			// holds null when neither was given.
			if (valueType != null)
				typeValueNames.add(valueType+"");
			else
				typeValueNames.add(predicateTypeValueKey);
			minBounds.add(minBound);
			maxBounds.add(maxBound);

			label_18:
			while (true) {
				switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
				case 41:
					;
					break;
				default:
					jj_la1[29] = jj_gen;
					break label_18;
				}

				jj_consume_token(41);
				annotationCode += ",";
				predicateSchemaName = predicateName();
				annotationCode += predicateSchemaName;
				predicateTypeKey = null;
				predicateTypeValueKey = null;
				valueType = null;
				minBound = null;
				maxBound = null;
				switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
				case 57:
					jj_consume_token(57);
					predicateTypeKey = predicateName();
					annotationCode += ":"+predicateTypeKey;
					switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
					case 57:
						jj_consume_token(57);
						switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
						case TRUE_NOT:
						case TYPE_CONV_START:
						case CONSTANT:
						case VARIABLE:
						case STRING:
							predicateTypeValueKey = predicateName();
							break;
						case U_INT:
						case UT_INT:
						case UR_INT:
						case CONST:
						case Q_CONST:
							valueType = typeImport();
							break;
						default:
							jj_la1[30] = jj_gen;
							jj_consume_token(-1);
							throw new ParseException();
						}

						if (predicateTypeValueKey != null) {
							annotationCode += ":"+predicateTypeValueKey;
						} else {
							annotationCode += ":"+valueType;
						}
						switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
						case 60:
							jj_consume_token(60);
							Token minBoundToken = jj_consume_token(NUM_CONST);
							annotationCode += "("+minBoundToken.image;
							minBound  = Integer.parseInt(minBoundToken.image);
							switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
							case 41:
								jj_consume_token(41);
								Token maxBoundToken = jj_consume_token(NUM_CONST);
								annotationCode += ","+maxBoundToken.image;
								maxBound  = Integer.parseInt(maxBoundToken.image);
								break;
							default:
								jj_la1[31] = jj_gen;
								;
							}
							jj_consume_token(61);
							annotationCode += ")";
							break;
						default:
							jj_la1[32] = jj_gen;
							;
						}
						break;
					default:
						jj_la1[33] = jj_gen;
						;
					}
					break;
				default:
					jj_la1[34] = jj_gen;
					;
				}
				predicates.add(predicateSchemaName);
				typeNames.add(predicateTypeKey);
				if (valueType != null)
					typeValueNames.add(valueType+"");
				else
					typeValueNames.add(predicateTypeValueKey);
				minBounds.add(minBound);
				maxBounds.add(maxBound);

			}
		}
		jj_consume_token(61);
		annotationCode += ")";
		// The event carries the position of the closing token that was just consumed.
		builder.schemaAnnotation(predicateName, predicates, typeNames, typeValueNames, minBounds, maxBounds, currentPosition());
		return annotationCode;
	}


	/**
	 * Maps U_INT to Q_CONST onto ImportDirectiveTypes; any other kind causes a ParseException.
	 */
	final public ImportDirective.ImportDirectiveTypes typeImport() throws ParseException {
		switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
		case U_INT:
			jj_consume_token(U_INT);
			return ImportDirective.ImportDirectiveTypes.U_INT;
		case UT_INT:
			jj_consume_token(UT_INT);
			return ImportDirective.ImportDirectiveTypes.UT_INT;
		case UR_INT:
			jj_consume_token(UR_INT);
			return ImportDirective.ImportDirectiveTypes.UR_INT;
		case CONST:
			jj_consume_token(CONST);
			return ImportDirective.ImportDirectiveTypes.CONST;
		case Q_CONST:
			jj_consume_token(Q_CONST);
			return ImportDirective.ImportDirectiveTypes.Q_CONST;
		default:
			jj_la1[35] = jj_gen;
			jj_consume_token(-1);
			throw new ParseException();
		}
	}

	/**
	 * Returns "" when no kind 41 follows; further terms X and 3 give ",X,3". In builder mode each
	 * term still sends its predicateName position.
	 */
	final public String termSequence() throws ParseException {
		String toReturn = "";
		label_20:
		while (true) {
			switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
			case 41:
				;
				break;
			default:
				jj_la1[36] = jj_gen;
				break label_20;
			}
			jj_consume_token(41);
			String term = term();
			toReturn += ","+term;
		}
		return toReturn;
	}

	/**
	 * The first literal of a rule head or query is parsed here, before the kind of statement is
	 * known. If literal returns false (a naf prefix, NAF), that literal cannot head a rule.
	 */
	final public void expression() throws ParseException {
		boolean positive = true;
		switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
		case TRUE_NOT:
		case EQUALS:
		case PRED_LESS:
		case PRED_GREAT:
		case UNEQUAL:
		case PRED_LESS_OR_EQ:
		case PRED_GREAT_OR_EQ:
		case NAF:
		case TYPE_CONV_START:
		case NUM_CONST:
		case CONSTANT:
		case VARIABLE:
		case STRING:
		case 53:
		case 65:
			// The first literal is read before the statement kind is known; the token after it
			// decides between rule and query.
			positive = literal();
			switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
			case EQUALS:
			case DISJUNCTION:
			case IF:
			case PRED_LESS:
			case PRED_GREAT:
			case UNEQUAL:
			case PRED_LESS_OR_EQ:
			case PRED_GREAT_OR_EQ:
			case 50:
			case 53:
				rule();
				// The check runs only after rule has consumed the whole statement, so the error is
				// reported at the statement's end.
				if (!positive)
					throw new ParseException("A rule cannot contains complex literal in the head");
				break;
			case BOOL_QUERY:
				query();
				break;
			default:
				jj_la1[37] = jj_gen;
				jj_consume_token(-1);
				throw new ParseException();
			}
			break;
		// A statement that starts with IF has no head and is a constraint; WEAK_IF starts a weak
		// constraint.
		case IF:
			constraint();
			break;
		case WEAK_IF:
			weakConstraint();
			break;
		default:
			jj_la1[38] = jj_gen;
			jj_consume_token(-1);
			throw new ParseException();
		}
		// Clearing the flag here limits a range's effect to the statement that contained it.
		factShortcut = false;
	}

	/**
	 * The head literal already read becomes the query: conjunction closes it and query reports it,
	 * both on the builder in either mode. A range in that literal is rejected with the BOOL_QUERY
	 * position.
	 */
	final public void query() throws ParseException {
		Token t = jj_consume_token(BOOL_QUERY);
		if (factShortcut)
			throw new ParseException("Error at line " + t.beginLine + ", column " + t.beginColumn
					+ " - A facts shortcut must be a fact");
		builder.conjunction();
		builder.query(currentPosition());
	}

	/**
	 * Continues a head whose first literal was already read. A comparison or kind 53 means a
	 * choice head: the comparison goes to builder.choiceOperator and choiceRule runs without
	 * bounds of its own. Otherwise the remaining disjuncts are read. Then come an optional IF with
	 * an optional body, so IF alone is accepted, and the closing kind 50.
	 */
	final public void rule() throws ParseException {
		String choiceOperator = null;
		switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
		case EQUALS:
		case PRED_LESS:
		case PRED_GREAT:
		case UNEQUAL:
		case PRED_LESS_OR_EQ:
		case PRED_GREAT_OR_EQ:
		case 53:
			switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
			case EQUALS:
			case PRED_LESS:
			case PRED_GREAT:
			case UNEQUAL:
			case PRED_LESS_OR_EQ:
			case PRED_GREAT_OR_EQ:
				choiceOperator = comparison();
				builder.choiceOperator(choiceOperator);
				break;
			default:
				jj_la1[39] = jj_gen;
				;
			}
			choiceRule(null, null);

			break;
		default:
			jj_la1[40] = jj_gen;
			disjunction();
		}
		switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
		case IF:
			jj_consume_token(IF);
			switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
			case TRUE_NOT:
			case EQUALS:
			case PRED_LESS:
			case PRED_GREAT:
			case UNEQUAL:
			case PRED_LESS_OR_EQ:
			case PRED_GREAT_OR_EQ:
			case NAF:
			case TYPE_CONV_START:
			case NUM_CONST:
			case CONSTANT:
			case VARIABLE:
			case STRING:
			case 53:
			case 65:
				conjunction();
				break;
			default:
				jj_la1[41] = jj_gen;
				;
			}
			break;
		default:
			jj_la1[42] = jj_gen;
			;
		}
		jj_consume_token(50);
		// The rule event is sent only in builder mode.
		if (!dlvMode)
			builder.rule(currentPosition());
	}

	/**
	 * Optional bracket after the body: a level name (an integer) or an atom, an optional weight
	 * after SOURCE, then further terms after kind 41. When absent, weight and levelName stay null
	 * and otherLevels stays empty. builder.weakConstraint is called in both modes.
	 */
	final public void weakConstraint() throws ParseException {
		String weight = null;
		String levelName = null;
		List<String> otherLevels = new ArrayList<String>();
		jj_consume_token(WEAK_IF);
		// In dlv mode startWeak is skipped, yet the weakConstraint call at the end still goes to
		// the builder.
		if (!dlvMode)
			builder.startWeak(currentPosition());
		conjunction();
		jj_consume_token(50);
		switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
		case 56:
			jj_consume_token(56);
			switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
			case TRUE_NOT:
			case TYPE_CONV_START:
			case NUM_CONST:
			case CONSTANT:
			case VARIABLE:
			case STRING:
				switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
				case TRUE_NOT:
				case TYPE_CONV_START:
				case CONSTANT:
				case VARIABLE:
				case STRING:
					// An atom here is sent as atom events, and levelName then stays null.
					simpleAtom(false);
					break;
				case NUM_CONST:
					Token name = jj_consume_token(NUM_CONST);
					levelName = name.image;
					break;
				default:
					jj_la1[43] = jj_gen;
					jj_consume_token(-1);
					throw new ParseException();
				}
				break;
			default:
				jj_la1[44] = jj_gen;
				;
			}
			switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
			case SOURCE:
				jj_consume_token(SOURCE);
				weight = term();
				break;
			default:
				jj_la1[45] = jj_gen;
				;
			}
			label_23:
			while (true) {
				switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
				case 41:
					;
					break;
				default:
					jj_la1[46] = jj_gen;
					break label_23;
				}
				jj_consume_token(41);
				otherLevels.add(term());
			}
			jj_consume_token(58);
			break;
		default:
			jj_la1[47] = jj_gen;
			;
		}
		builder.weakConstraint(weight, levelName, currentPosition(), otherLevels);
	}

	/**
	 * startIF is skipped in dlv mode, while builder.rule closes the constraint in both modes. The
	 * body must hold at least one literal.
	 */
	final public void constraint() throws ParseException {
		jj_consume_token(IF);
		if (!dlvMode)
			builder.startIF(currentPosition());
		conjunction();
		jj_consume_token(50);
		builder.rule(currentPosition());
	}

	/**
	 * Handles the disjuncts after the first, each starting with DISJUNCTION. A fact shortcut in any
	 * disjunct is rejected right after that atom.
	 */
	final public void disjunction() throws ParseException {
		label_24:
		while (true) {
			switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
			case DISJUNCTION:
				;
				break;
			default:
				jj_la1[48] = jj_gen;
				break label_24;
			}
			jj_consume_token(DISJUNCTION);
			atom();
			// token is the atom's last token, so the reported position points at the end of the
			// offending disjunct.
			if (factShortcut)
				throw new ParseException("Error at line " + token.beginLine + ", column " + token.beginColumn
						+ " - A facts shortcut cannot be in a disjunction");
		}
		// Sent even when no further disjunct follows, so a single-atom head also ends with a
		// disjunction event.
		if (!dlvMode)
			builder.disjunction();
	}

	/**
	 * operator and lower come from literal when a lower bound and a comparison precede the
	 * elements; null for both selects the unbounded startChoiceRule. At least one element is read,
	 * more after each kind 62, then kind 54 and an optional upper comparison and term.
	 */
	final public void choiceRule(String operator, String lower) throws ParseException {
		String upper = null;

		jj_consume_token(53);
		if (operator == null)
			builder.startChoiceRule(currentPosition());
		else
			builder.startChoiceRule(operator, lower, currentPosition());

		label_25:
		while (true) {
			choiceElement();
			switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
			case 62:
				jj_consume_token(62);
				break;
			default:
				jj_la1[49] = jj_gen;
				break label_25;
			}
		}
		jj_consume_token(54);
		switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
		case EQUALS:
		case PRED_LESS:
		case PRED_GREAT:
		case UNEQUAL:
		case PRED_LESS_OR_EQ:
		case PRED_GREAT_OR_EQ:
			String upperOperator = comparison();
			// The upper operator reaches the builder in both modes. upper stays null when no
			// comparison follows and is passed that way to endChoiceRule.
			builder.choiceOperator(upperOperator);
			upper = term();
			break;
		default:
			jj_la1[50] = jj_gen;
			;
		}
		if (!dlvMode)
			builder.endChoiceRule(currentPosition(), upper);
	}

	/**
	 * Event order for each element is the atom, endChoiceAtom, then each condition literal
	 * followed by endChoiceLiteral, and finally endChoiceElement.
	 */
	final public void choiceElement() throws ParseException {
		atom();
		builder.endChoiceAtom();
		switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
		case 57:
			jj_consume_token(57);
			choiceLiterals();
			break;
		default:
			jj_la1[51] = jj_gen;
			;
		}
		builder.endChoiceElement();
	}

	final public void choiceLiterals() throws ParseException {
		choiceLiteral();
		label_26:
		while (true) {
			switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
			case 41:
				;
				break;
			default:
				jj_la1[52] = jj_gen;
				break label_26;
			}
			jj_consume_token(41);
			choiceLiteral();
		}
	}

	final public void choiceLiteral() throws ParseException {
		literal();
		builder.endChoiceLiteral();
	}

	/**
	 * One or more literals separated by kind 41. A literal that contained a range is rejected
	 * right after it, so ranges never reach a rule body, a weak constraint or an aggregate
	 * condition.
	 */
	final public void conjunction() throws ParseException {
		literal();
		if (factShortcut) {
			throw new ParseException("A facts shortcut must be a fact");
		}
		label_27:
		while (true) {
			switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
			case 41:
				;
				break;
			default:
				jj_la1[53] = jj_gen;
				break label_27;
			}
			jj_consume_token(41);
			literal();
			if (factShortcut) {
				throw new ParseException("A facts shortcut must be a fact");
			}
		}
		if (!dlvMode)
			builder.conjunction();
	}

	/**
	 * Reads an optional TRUE_NOT, a term and optional arguments between 60 and 61 separated by
	 * kind 41. The sign and the term's text are read but not kept.
	 */
	final public void queryLiteral() throws ParseException {
		switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
		case TRUE_NOT:
			jj_consume_token(TRUE_NOT);
			break;
		default:
			jj_la1[54] = jj_gen;
			;
		}
		term();
		switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
		case 60:
			jj_consume_token(60);
			queryTerm();
			label_29:
			while (true) {
				switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
				case 41:
					;
					break;
				default:
					jj_la1[55] = jj_gen;
					break label_29;
				}
				jj_consume_token(41);
				queryTerm();
			}
			jj_consume_token(61);
			break;
		default:
			jj_la1[56] = jj_gen;
			;
		}
	}

	/**
	 * Returns false only when a naf prefix (NAF) was read. Choice rules return true early
	 * without a builder.literal call.
	 */
	final public boolean literal() throws ParseException {
		boolean notToSkip = true;
		boolean isPositive = true;
		// false once the atom has been handed over as a builtin or aggregate
		boolean isPlainAtom = true;
		boolean isTrueNegated = false;
		// Kind 53 at the start is a choice head used as a literal; every other listed kind starts
		// a normal literal.
		switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
		case TRUE_NOT:
		case EQUALS:
		case PRED_LESS:
		case PRED_GREAT:
		case UNEQUAL:
		case PRED_LESS_OR_EQ:
		case PRED_GREAT_OR_EQ:
		case NAF:
		case TYPE_CONV_START:
		case NUM_CONST:
		case CONSTANT:
		case VARIABLE:
		case STRING:
		case 65:
			switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
			case NAF:
				// A naf prefix makes the literal negative and the return value false.
				jj_consume_token(NAF);
				notToSkip = false;
				isPositive = false;
				if (!dlvMode)
					builder.startNAF(currentPosition());
				break;
			default:
				jj_la1[57] = jj_gen;
				;
			}
			switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
			case TRUE_NOT:
			case TYPE_CONV_START:
			case NUM_CONST:
			case CONSTANT:
			case VARIABLE:
			case STRING:
				switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
				case TRUE_NOT:
					// before a number, the minus is its sign, which basicTerm reads
					if (getToken(2).kind == NUM_CONST)
						break;
					// Here the minus is strong negation: getToken(1) would be this TRUE_NOT, and
					// getToken(2), checked above, is the token after it.
					jj_consume_token(TRUE_NOT);
					if (!dlvMode)
						builder.startTrueNegation(currentPosition());
					isTrueNegated = true;
					break;
				default:
					jj_la1[58] = jj_gen;
					;
				}
				// name is the first operand. What follows decides whether it is a predicate, an
				// arithmetic operand, a bound or the left side of a builtin.
				String name = basicTerm();
				if (!dlvMode) {
					builder.atomName(name, currentPosition());
					builder.startAtom();
				} else
					invocation.startAtom();
				// After the name, an arithmetic operator starts an expression with name as its
				// first operand; a comparison leads to a builtin, a bounded choice head or a
				// bounded aggregate; kind 60 opens arguments; anything else leaves a plain
				// constant.
				switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
				case TRUE_NOT:
				case EQUALS:
				case PRED_LESS:
				case PRED_GREAT:
				case UNEQUAL:
				case PRED_LESS_OR_EQ:
				case PRED_GREAT_OR_EQ:
				case DIV:
				case 60:
				case 63:
				case 64:
					switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
					case TRUE_NOT:
					case DIV:
					case 63:
					case 64:
						arithmeticExpressionE(true);
						builder.endArithmeticExpression();
						break;
					case EQUALS:
					case PRED_LESS:
					case PRED_GREAT:
					case UNEQUAL:
					case PRED_LESS_OR_EQ:
					case PRED_GREAT_OR_EQ:
						String choiceOperator = comparison();
						switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
						case TRUE_NOT:
						case TYPE_CONV_START:
						case NUM_CONST:
						case CONSTANT:
						case VARIABLE:
						case STRING:
							builtinAtom(name, choiceOperator);
							break;
						case 53:
							// A choice head with lower bound name returns at once, skipping both
							// endAtom and the literal event.
							choiceRule(choiceOperator, name);
							return true;
						case 65:
							aggregateAtom(name, choiceOperator);
							break;
						default:
							jj_la1[59] = jj_gen;
							jj_consume_token(-1);
							throw new ParseException();
						}
						isPlainAtom = false;
						break;
					case 60:
						attributes();
						break;
					default:
						jj_la1[60] = jj_gen;
						jj_consume_token(-1);
						throw new ParseException();
					}
					break;
				default:
					jj_la1[61] = jj_gen;
					;
				}
				// Builtins and aggregates report themselves, so endAtom is sent only for atoms,
				// including atoms with arguments or an arithmetic tail.
				if (isPlainAtom) {
					if (!dlvMode) {
						builder.endAtom(isTrueNegated, name, currentPosition());
					}
					else {
						invocation.endAtom(isTrueNegated, name);
					}
				}
				break;
			case EQUALS:
			case PRED_LESS:
			case PRED_GREAT:
			case UNEQUAL:
			case PRED_LESS_OR_EQ:
			case PRED_GREAT_OR_EQ:
				// Prefix form: an operator, kind 60, a term, kind 41, the right side and kind 61.
				// For an operator followed by 60 X 41 Y 61, the builtin gets left "X", as if
				// written X operator Y.
				String choiceOperator = comparison();
				if (!dlvMode)
					builder.startAtom();
				else
					invocation.startAtom();
				jj_consume_token(60);
				String rightBound = term();
				if (!dlvMode)
					builder.atomName(rightBound, currentPosition());
				jj_consume_token(41);
				builtinAtom(rightBound, choiceOperator);
				jj_consume_token(61);
				break;
			case 65:
				aggregateOrPluginAtom();
				break;
			default:
				jj_la1[62] = jj_gen;
				jj_consume_token(-1);
				throw new ParseException();
			}
			// A trailing comparison chains another whole literal, which sends its own literal
			// event before this one does.
			switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
			case EQUALS:
			case PRED_LESS:
			case PRED_GREAT:
			case UNEQUAL:
			case PRED_LESS_OR_EQ:
			case PRED_GREAT_OR_EQ:
				comparison();
				literal();

				break;
			default:
				jj_la1[63] = jj_gen;
				;
			}
			// isPositive is false only after a naf prefix.
			if (!dlvMode)
				builder.literal(isPositive);
			else
				invocation.literal(isPositive);
			break;
		case 53:
			choiceRule(null, null);
			return true;
		default:
			jj_la1[64] = jj_gen;
			jj_consume_token(-1);
			throw new ParseException();
		}
		return notToSkip;
	}

	/**
	 * With start true, the left operand was already sent as an atom, so the expression opens and
	 * arithTerm marks that operand. Each round reads an operator and an operand, and rounds repeat
	 * while another operator follows.
	 */
	final public void arithmeticExpressionE(boolean start) throws ParseException {
		if (start) {
			builder.startArithmeticExpression();
			builder.arithTerm();
		}
		String op;
		label_48:
		while (true) {
			switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
			case TRUE_NOT:
				jj_consume_token(TRUE_NOT);
				if (!arithmeticEnabled) {
					ParseException e = new ParseException("Error at line " + token.beginLine + ", column "
							+ token.beginColumn + " - Arithmetic expression are disabled");
					e.currentToken = token;
					throw e;
				}
				// TRUE_NOT, DIV, 63 and 64 map to "-", "/", "+" and "*" for arithOperator.
				op = "-";
				builder.arithOperator(op);
				break;
			case DIV:
				jj_consume_token(DIV);
				if (!arithmeticEnabled) {
					ParseException e = new ParseException("Error at line " + token.beginLine + ", column "
							+ token.beginColumn + " - Arithmetic expression are disabled");
					e.currentToken = token;
					throw e;
				}
				op = "/";
				builder.arithOperator(op);
				break;
			case 63:
				jj_consume_token(63);
				if (!arithmeticEnabled) {
					ParseException e = new ParseException("Error at line " + token.beginLine + ", column "
							+ token.beginColumn + " - Arithmetic expression are disabled");
					e.currentToken = token;
					throw e;
				}
				op = "+";
				builder.arithOperator(op);
				break;
			case 64:
				jj_consume_token(64);
				if (!arithmeticEnabled) {
					ParseException e = new ParseException("Error at line " + token.beginLine + ", column "
							+ token.beginColumn + " - Arithmetic expression are disabled");
					e.currentToken = token;
					throw e;
				}
				op = "*";
				builder.arithOperator(op);
				break;
			default:
				jj_la1[65] = jj_gen;
				jj_consume_token(-1);
				throw new ParseException();
			}
			switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
			case TRUE_NOT:
			case TYPE_CONV_START:
			case NUM_CONST:
			case CONSTANT:
			case VARIABLE:
			case STRING:
				switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
				case TRUE_NOT:
				case TYPE_CONV_START:
				case CONSTANT:
				case VARIABLE:
				case STRING:
					simpleAtom(false);
					builder.arithTerm();
					break;
				// In builder mode a number becomes an atom of its own; arithTerm then marks it as
				// an operand in both modes.
				case NUM_CONST:
					if (!dlvMode)
						builder.startAtom();
					Token t = jj_consume_token(NUM_CONST);
					if (!dlvMode)
						builder.endAtom(false, t.image, currentPosition());
					builder.arithTerm();
					break;
				default:
					jj_la1[66] = jj_gen;
					jj_consume_token(-1);
					throw new ParseException();
				}
				break;
			case 60:
				// Inside the group, each operand is followed by the recursive call with start
				// false, which begins with an operator, so operands inside the group are chained
				// by operators.
				jj_consume_token(60);
				builder.openParenthesis();
				label_47:
				while (true) {
					switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
					case TRUE_NOT:
					case TYPE_CONV_START:
					case NUM_CONST:
					case CONSTANT:
					case VARIABLE:
					case STRING:
						;
						break;
					default:
						jj_la1[67] = jj_gen;
						break label_47;
					}
					switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
					case TRUE_NOT:
					case TYPE_CONV_START:
					case CONSTANT:
					case VARIABLE:
					case STRING:
						simpleAtom(false);
						builder.arithTerm();
						break;
					case NUM_CONST:
						if (!dlvMode)
							builder.startAtom();
						Token t = jj_consume_token(NUM_CONST);
						if (!dlvMode)
							builder.endAtom(false, t.image, currentPosition());
						builder.arithTerm();
						break;
					default:
						jj_la1[68] = jj_gen;
						jj_consume_token(-1);
						throw new ParseException();
					}
					arithmeticExpressionE(false);
				}
				jj_consume_token(61);
				builder.closeParenthesis();
				break;
			default:
				jj_la1[69] = jj_gen;
				jj_consume_token(-1);
				throw new ParseException();
			}
			switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
			case TRUE_NOT:
			case DIV:
			case 63:
			case 64:
				;
				break;
			default:
				jj_la1[70] = jj_gen;
				break label_48;
			}
		}
	}

	/**
	 * An optional TRUE_NOT prefix is reported as strong negation before the atom starts.
	 */
	final public void atom() throws ParseException {
		boolean isNegated = false;
		switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
		case TRUE_NOT:
			jj_consume_token(TRUE_NOT);
			isNegated = true;
			if (!dlvMode)
				builder.startTrueNegation(currentPosition());
			break;
		default:
			jj_la1[71] = jj_gen;
			;
		}
		simpleAtom(isNegated);
	}

	/**
	 * startAtom comes before the name, and the name and isNegated are repeated in endAtom. In dlv
	 * mode the name reaches invocation only through endAtom.
	 */
	final public void simpleAtom(boolean isNegated) throws ParseException {
		if (!dlvMode)
			builder.startAtom();
		else
			invocation.startAtom();
		String name = predicateName();
		if (!dlvMode)
			builder.atomName(name, currentPosition());
		switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
		case 60:
			attributes();
			break;
		default:
			jj_la1[72] = jj_gen;
			;
		}

		if (!dlvMode)
			builder.endAtom(isNegated, name, currentPosition());
		else
			invocation.endAtom(isNegated, name);
	}

	/**
	 * The argument list may be empty: kind 60 followed directly by 61 is accepted.
	 */
	final public void attributes() throws ParseException {
		jj_consume_token(60);
		switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
		case TRUE_NOT:
		case PRED_LESS:
		case DIV:
		case TYPE_CONV_START:
		case NUM_CONST:
		case CONSTANT:
		case VARIABLE:
		case STRING:
		case 53:
		case 56:
		case 63:
		case 64:
			atomList();
			break;
		default:
			jj_la1[73] = jj_gen;
		}
		jj_consume_token(61);
	}

	/**
	 * left holds the operand read before the comparison. The third argument to builtin is
	 * true only when no operation follows; binaryOperator is then the comparison, otherwise it is
	 * the operation. addBuiltinTerm gets false for an integer before the operation and true for
	 * one after it.
	 */
	final public void builtinAtom(String left, String comparisonOp) throws ParseException {
		String rightName = null;
		String binaryOperator = comparisonOp;
		boolean simpleBuiltin = true;
		switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
		case TRUE_NOT:
		case TYPE_CONV_START:
		case CONSTANT:
		case VARIABLE:
		case STRING:
			// before a number, the minus is its sign, which term reads
			if (jj_ntk != TRUE_NOT || getToken(2).kind != NUM_CONST) {
				atom();
				break;
			}
		// Reached by falling through when TRUE_NOT precedes a NUM_CONST. For - 3, term returns
		// "-3" and addBuiltinTerm("-3", false) follows.
		case NUM_CONST:
			rightName = term();
			if (!dlvMode)
				builder.addBuiltinTerm(rightName, false);
			break;
		default:
			jj_la1[74] = jj_gen;
			jj_consume_token(-1);
			throw new ParseException();
		}

		switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
		case TRUE_NOT:
		case DIV:
		case 63:
		case 64:
		case 66:
		case 67:
			binaryOperator = operation();
			simpleBuiltin = false;
			switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
			case TRUE_NOT:
			case TYPE_CONV_START:
			case CONSTANT:
			case VARIABLE:
			case STRING:
				atom();
				break;
			case NUM_CONST:
				rightName = jj_consume_token(NUM_CONST).image;
				if (!dlvMode)
					builder.predicateName(currentPosition());
				if (!dlvMode)
					builder.addBuiltinTerm(rightName, true);
				break;
			default:
				jj_la1[75] = jj_gen;
				jj_consume_token(-1);
				throw new ParseException();
			}
			break;
		default:
			jj_la1[76] = jj_gen;
			;
		}
		// Sent in both modes; left is the operand the caller read before the comparison.
		builder.builtin(left, binaryOperator, simpleBuiltin);
	}

	/**
	 * Aggregate names are limited to sum, count, max and min; any other name fails with
	 * currentToken on the aggregate token. Without a trailing comparison, upperOperator and
	 * upperBound stay "".
	 */
	final public void aggregateAtom(String lowerBound, String operator) throws ParseException {
		String upperOperator = "";
		String upperBound = "";
		String aggregateFunction = "";
		Token t = jj_consume_token(65);
		aggregateFunction = predicateName();
		// The non-short-circuit | evaluates all four equals calls and gives the same result as ||.
		// The error message joins the token image and the name.
		if (!(aggregateFunction.equals("sum") | aggregateFunction.equals("count") | aggregateFunction.equals("max") | aggregateFunction.equals("min"))) {
			ParseException pe = new ParseException("Error at line " + t.beginLine + ", column " + t.beginColumn
					+ " - Aggregate " + t.image + aggregateFunction + " are not supported.");
			pe.currentToken = t;
			throw pe;
		}
		aggregateSet();
		switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
		case EQUALS:
		case PRED_LESS:
		case PRED_GREAT:
		case UNEQUAL:
		case PRED_LESS_OR_EQ:
		case PRED_GREAT_OR_EQ:
			upperOperator = comparison();
			upperBound = term();
			break;
		default:
			jj_la1[77] = jj_gen;
		}

		// Both bounds are passed as text. The lower side comes from the caller, which read it
		// before the comparison.
		builder.aggregateAtom(lowerBound, operator, aggregateFunction, upperOperator, upperBound);
	}

	/**
	 * Each element is a first variable (NUM_CONST or VARIABLE), further VARIABLE variables after kind 41,
	 * then kind 57 and a conjunction. builder.aggregateSet follows each element, and
	 * endAggregateSet is sent at each kind 62 separator before the next element.
	 */
	final public void aggregateSet() throws ParseException {
		String firstVariable = "";
		// startAggregateSet is sent before kind 53 is consumed.
		builder.startAggregateSet();
		jj_consume_token(53);
		switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
		case NUM_CONST:
			firstVariable = jj_consume_token(NUM_CONST).image;
			break;
		case VARIABLE:
			firstVariable = jj_consume_token(VARIABLE).image;
			break;
		default:
			jj_la1[78] = jj_gen;
			jj_consume_token(-1);
			throw new ParseException();
		}
		String otherVariable = "";
		// A NUM_CONST here is passed to aggregateVar exactly like a variable.
		builder.aggregateVar(firstVariable, currentPosition());
		label_51:
		while (true) {
			switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
			case 41:
				;
				break;
			default:
				jj_la1[79] = jj_gen;
				break label_51;
			}
			jj_consume_token(41);
			otherVariable = jj_consume_token(VARIABLE).image;
			builder.aggregateVar(otherVariable, currentPosition());
		}
		jj_consume_token(57);
		conjunction();
		builder.aggregateSet();
		label_52:
		while (true) {
			switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
			case 62:
				;
				break;
			default:
				jj_la1[80] = jj_gen;
				break label_52;
			}
			jj_consume_token(62);
			builder.endAggregateSet();
			switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
			case NUM_CONST:
				firstVariable = jj_consume_token(NUM_CONST).image;
				break;
			case VARIABLE:
				firstVariable = jj_consume_token(VARIABLE).image;
				break;
			default:
				jj_la1[81] = jj_gen;
				jj_consume_token(-1);
				throw new ParseException();
			}
			builder.aggregateVar(firstVariable, currentPosition());
			label_53:
			while (true) {
				switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
				case 41:
					;
					break;
				default:
					jj_la1[82] = jj_gen;
					break label_53;
				}
				jj_consume_token(41);
				otherVariable = jj_consume_token(VARIABLE).image;
				builder.aggregateVar(otherVariable, currentPosition());
			}
			jj_consume_token(57);
			conjunction();
			builder.aggregateSet();
		}
		jj_consume_token(54);
	}

	/**
	 * startAtom is sent first, before the name is checked. The same four names are allowed as in
	 * aggregateAtom, and since the check precedes the branch, a plugin name must also be one of
	 * them. Kind 53 reads an aggregate with a required comparison and bound and empty lower parts;
	 * kind 60 reads a plugin atom.
	 */
	final public void aggregateOrPluginAtom() throws ParseException {
		if (!dlvMode)
			builder.startAtom();
		else
			invocation.startAtom();
		Token aggregate = jj_consume_token(65);
		String aggregateName = predicateName();
		if (!(aggregateName.equals("sum") | aggregateName.equals("count") | aggregateName.equals("max") | aggregateName.equals("min"))) {
			ParseException pe = new ParseException("Error at line " + aggregate.beginLine + ", column "
					+ aggregate.beginColumn + " - Aggregate " + aggregate.image + aggregateName + " are not supported.");
			pe.currentToken = aggregate;
			throw pe;
		}
		switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
		case 53:
			aggregateSet();
			String binaryOperator = comparison();
			String bound = term();
			builder.aggregateAtom("", "", aggregateName, binaryOperator, bound);
			break;
		case 60:
			pluginAtom(aggregateName);
			break;
		default:
			jj_la1[83] = jj_gen;
			jj_consume_token(-1);
			throw new ParseException();
		}
	}

	final public void pluginAtom(String aggregate) throws ParseException {
		attributes();
		if (!dlvMode)
			builder.endAtom(false, '#' + aggregate, currentPosition());
		else
			invocation.endAtom(false, '#' + aggregate);
	}

	/**
	 * Returns the token image of one of six comparison kinds. Like operation, it fails with the
	 * expected kinds when the next token is not in its set.
	 */
	final public String comparison() throws ParseException {
		Token t;
		switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
		case EQUALS:
			t = jj_consume_token(EQUALS);
			break;
		case PRED_LESS:
			t = jj_consume_token(PRED_LESS);
			break;
		case PRED_GREAT:
			t = jj_consume_token(PRED_GREAT);
			break;
		case UNEQUAL:
			t = jj_consume_token(UNEQUAL);
			break;
		case PRED_LESS_OR_EQ:
			t = jj_consume_token(PRED_LESS_OR_EQ);
			break;
		case PRED_GREAT_OR_EQ:
			t = jj_consume_token(PRED_GREAT_OR_EQ);
			break;
		default:
			jj_la1[84] = jj_gen;
			jj_consume_token(-1);
			throw new ParseException();
		}
		return t.image;
	}

	final public String operation() throws ParseException {
		Token t;
		switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
		case TRUE_NOT:
			t = jj_consume_token(TRUE_NOT);
			break;
		case DIV:
			t = jj_consume_token(DIV);
			break;
		case 63:
			t = jj_consume_token(63);
			break;
		case 64:
			t = jj_consume_token(64);
			break;
		case 66:
			t = jj_consume_token(66);
			break;
		case 67:
			t = jj_consume_token(67);
			break;
		default:
			jj_la1[85] = jj_gen;
			jj_consume_token(-1);
			throw new ParseException();
		}
		return t.image;
	}

	/**
	 * The first element is a term, a collection, or an arithmetic expression that starts with DIV,
	 * 63 or 64. After that, an operator repeatedly continues an arithmetic expression or kind 41
	 * adds another element.
	 */
	final public void atomList() throws ParseException {
		switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
		case TRUE_NOT:
		case TYPE_CONV_START:
		case NUM_CONST:
		case CONSTANT:
		case VARIABLE:
		case STRING:
			simpleAtomFunctionOrTerm();
			break;
		case PRED_LESS:
		case 53:
		case 56:
			collectionTerm();

			break;
		case DIV:
		case 63:
		case 64:
			// A leading operator opens an expression, and arithTerm is sent before any operand has
			// been read.
			arithmeticExpressionE(true);
			builder.endArithmeticExpression();

			break;
		default:
			jj_la1[86] = jj_gen;
			jj_consume_token(-1);
			throw new ParseException();
		}
		label_56:
		while (true) {
			switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
			case TRUE_NOT:
			case DIV:
			case 41:
			case 63:
			case 64:
				;
				break;
			default:
				jj_la1[87] = jj_gen;
				break label_56;
			}
			switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
			case TRUE_NOT:
			case DIV:
			case 63:
			case 64:
				arithmeticExpressionE(true);
				builder.endArithmeticExpression();
				break;
			case 41:
				jj_consume_token(41);

				// After a range, a second argument is rejected as soon as its separator is read.
				if (factShortcut)
					throw new ParseException("A fact shortcut cannot contains other terms");
				switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
				case TRUE_NOT:
				case TYPE_CONV_START:
				case NUM_CONST:
				case CONSTANT:
				case VARIABLE:
				case STRING:
					simpleAtomFunctionOrTerm();
					break;
				case PRED_LESS:
				case 53:
				case 56:
					collectionTerm();
					break;
				default:
					jj_la1[88] = jj_gen;
					jj_consume_token(-1);
					throw new ParseException();
				}
				break;
			default:
				jj_la1[89] = jj_gen;
				jj_consume_token(-1);
				throw new ParseException();
			}
		}
	}

	final public void simpleAtomFunctionOrTerm() throws ParseException {
		Token t = null;
		String sign = "";
		// The lookahead checks up to two tokens for an integer with an optional sign; the range
		// operator itself is not needed for it to pass.
		if (lookaheadIntegerRange(2)) {
			if (!dlvMode)
				builder.startAtom();
			else
				invocation.startAtom();
			switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
			case TRUE_NOT:
				sign = jj_consume_token(TRUE_NOT).image;
				break;
			default:
				jj_la1[90] = jj_gen;
				;
			}
			// The sign's image is kept in front of the number in the atom name.
			t = jj_consume_token(NUM_CONST);
			if (!dlvMode)
				builder.endAtom(false, sign + t.image, currentPosition());
			else
				invocation.endAtom(false, sign + t.image);

			switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
			// A range emits three atoms: the start number, ".." and the end bound, so 1 68 5 gives
			// "1", ".." and "5". In dlv mode only the start number reaches invocation.
			case 68:
				if (!dlvMode)
					builder.startAtom();
				jj_consume_token(68);
				if (!dlvMode)
					builder.endAtom(false, "..", currentPosition());

				// Marks the statement as a fact shortcut for the checks in query, disjunction,
				// conjunction and atomList.
				factShortcut = true;
				if (!dlvMode)
					builder.startAtom();
				switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
				case NUM_CONST:
					t = jj_consume_token(NUM_CONST);
					break;
				case CONSTANT:
					t = jj_consume_token(CONSTANT);
					// A named upper bound must already be a key of declaredConstants; the error
					// points at that constant.
					if (!declaredConstants.containsKey(t.image)) {
						ParseException pe = new ParseException("Error at line " + t.beginLine + ", column " + t.beginColumn
								+ " - Constant '" + t.image + "' is not declared");
						pe.currentToken = t;
						throw pe;
					}
					break;
				default:
					jj_la1[91] = jj_gen;
					jj_consume_token(-1);
					throw new ParseException();
				}
				if (!dlvMode)
					builder.endAtom(false, t.image, currentPosition());
				break;
			default:
				jj_la1[92] = jj_gen;
				;
			}
		}
		else {
			// Any other start must be a name token, read as an atom with optional arguments.
			switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
			case TRUE_NOT:
			case TYPE_CONV_START:
			case CONSTANT:
			case VARIABLE:
			case STRING:
				simpleAtom(false);
				break;
			default:
				jj_la1[93] = jj_gen;
				jj_consume_token(-1);
				throw new ParseException();
			}
		}
	}

	/**
	 * Only NUM_CONST and VARIABLE may be preceded by TRUE_NOT, the sign, which is kept in the returned
	 * image. The position sent to builder is that of the name token.
	 */
	final public String basicTerm() throws ParseException {
		Token t;
		String sign = "";
		switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
		case TRUE_NOT:
		case NUM_CONST:
		case VARIABLE:
			switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
			case TRUE_NOT:
				sign = jj_consume_token(TRUE_NOT).image;
				break;
			default:
				jj_la1[94] = jj_gen;
				;
			}
			switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
			case NUM_CONST:
				t = jj_consume_token(NUM_CONST);
				break;
			case VARIABLE:
				t = jj_consume_token(VARIABLE);
				break;
			default:
				jj_la1[95] = jj_gen;
				jj_consume_token(-1);
				throw new ParseException();
			}
			break;
		case TYPE_CONV_START:
			t = jj_consume_token(TYPE_CONV_START);
			break;
		case CONSTANT:
			t = jj_consume_token(CONSTANT);
			break;
		case STRING:
			t = jj_consume_token(STRING);
			break;
		default:
			jj_la1[96] = jj_gen;
			jj_consume_token(-1);
			throw new ParseException();
		}
		if (!dlvMode)
			builder.predicateName(currentPosition());
		return sign + t.image;
	}

	/**
	 * Only NUM_CONST may be preceded by TRUE_NOT, the sign, which is kept in the returned image.
	 */
	final public String term() throws ParseException {
		Token t;
		String sign = "";
		switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
		case TRUE_NOT:
		case NUM_CONST:
			switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
			case TRUE_NOT:
				sign = jj_consume_token(TRUE_NOT).image;
				break;
			default:
				jj_la1[97] = jj_gen;
				;
			}
			t = jj_consume_token(NUM_CONST);
			break;
		case TYPE_CONV_START:
			t = jj_consume_token(TYPE_CONV_START);
			break;
		case CONSTANT:
			t = jj_consume_token(CONSTANT);
			break;
		case VARIABLE:
			t = jj_consume_token(VARIABLE);
			break;
		case STRING:
			t = jj_consume_token(STRING);
			break;
		default:
			jj_la1[98] = jj_gen;
			jj_consume_token(-1);
			throw new ParseException();
		}
		if (!dlvMode)
			builder.predicateName(currentPosition());
		return sign + t.image;
	}

	/**
	 * Query terms also accept QUERY_REPLACE_TERM, which sends no event.
	 */
	final public void queryTerm() throws ParseException {
		switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
		case TRUE_NOT:
		case TYPE_CONV_START:
		case NUM_CONST:
		case CONSTANT:
		case VARIABLE:
		case STRING:
			term();
			break;
		case QUERY_REPLACE_TERM:
			jj_consume_token(QUERY_REPLACE_TERM);
			break;
		default:
			jj_la1[99] = jj_gen;
			jj_consume_token(-1);
			throw new ParseException();
		}
	}

	/**
	 * For CONSTANT and VARIABLE the name continues while TRUE_NOT follows, joining token images with
	 * nothing in between. Returns the raw text without builder events.
	 */
	final public String include() throws ParseException {
		String includeName;
		Token t;
		switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
		case NUM_CONST:
			t = jj_consume_token(NUM_CONST);
			includeName = t.image;
			break;
		case CONSTANT:
			t = jj_consume_token(CONSTANT);
			includeName = t.image;
			label_62:
			while (true) {
				switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
				case TRUE_NOT:
					;
					break;
				default:
					jj_la1[102] = jj_gen;
					break label_62;
				}
				t = jj_consume_token(TRUE_NOT);
				// For images a, the TRUE_NOT image and B, the result is those three strings joined
				// with no spaces.
				includeName = includeName + t.image;
				switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
				case CONSTANT:
					t = jj_consume_token(CONSTANT);
					includeName = includeName + t.image;
					break;
				case VARIABLE:
					t = jj_consume_token(VARIABLE);
					includeName = includeName + t.image;
					break;
				default:
					jj_la1[103] = jj_gen;
					jj_consume_token(-1);
					throw new ParseException();
				}
			}
			break;
		case VARIABLE:
			t = jj_consume_token(VARIABLE);
			includeName = t.image;
			label_61:
			while (true) {
				switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
				case TRUE_NOT:
					;
					break;
				default:
					jj_la1[100] = jj_gen;
					break label_61;
				}
				t = jj_consume_token(TRUE_NOT);
				includeName = includeName + t.image;
				switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
				case CONSTANT:
					t = jj_consume_token(CONSTANT);
					includeName = includeName + t.image;
					break;
				case VARIABLE:
					t = jj_consume_token(VARIABLE);
					includeName = includeName + t.image;
					break;
				default:
					jj_la1[101] = jj_gen;
					jj_consume_token(-1);
					throw new ParseException();
				}
			}
			break;
		case STRING:
			t = jj_consume_token(STRING);
			includeName = t.image;
			break;
		default:
			jj_la1[104] = jj_gen;
			jj_consume_token(-1);
			throw new ParseException();
		}
		return includeName;
	}

	/**
	 * VARIABLE may be preceded by TRUE_NOT, which is consumed and left out of the returned name.
	 */
	final public String predicateName() throws ParseException {
		Token t;
		switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
		case TRUE_NOT:
		case VARIABLE:
			switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
			case TRUE_NOT:
				jj_consume_token(TRUE_NOT);
				break;
			default:
				jj_la1[105] = jj_gen;
				;
			}
			t = jj_consume_token(VARIABLE);
			break;
		case TYPE_CONV_START:
			t = jj_consume_token(TYPE_CONV_START);
			break;
		case CONSTANT:
			t = jj_consume_token(CONSTANT);
			break;
		case STRING:
			t = jj_consume_token(STRING);
			break;
		default:
			jj_la1[106] = jj_gen;
			jj_consume_token(-1);
			throw new ParseException();
		}
		if (!dlvMode)
			builder.predicateName(currentPosition());
		return t.image;
	}

	/**
	 * The opening token picks the collection: PRED_LESS a set, 53 a multiset, 56 a list.
	 */
	final public void collectionTerm() throws ParseException {
		switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
		case PRED_LESS:
			setTerm();
			break;
		case 53:
			multiSetTerm();
			break;
		case 56:
			listTerm();
			break;
		default:
			jj_la1[107] = jj_gen;
			jj_consume_token(-1);
			throw new ParseException();
		}
	}

	/**
	 * An element is a term or atom read by simpleAtomFunctionOrTerm, or a nested collection.
	 */
	final public void fullTerm() throws ParseException {
		switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
		case TRUE_NOT:
		case TYPE_CONV_START:
		case NUM_CONST:
		case CONSTANT:
		case VARIABLE:
		case STRING:
			simpleAtomFunctionOrTerm();
			break;
		case PRED_LESS:
		case 53:
		case 56:
			collectionTerm();
			break;
		default:
			jj_la1[108] = jj_gen;
			jj_consume_token(-1);
			throw new ParseException();
		}

	}

	/**
	 * A variable used as a list tail is sent as an atom of its own.
	 */
	final public void variableTerm() throws ParseException {
		if (!dlvMode)
			builder.startAtom();
		else
			invocation.startAtom();
		Token t = jj_consume_token(VARIABLE);
		if (!dlvMode)
			builder.endAtom(false, t.image, currentPosition());
		else
			invocation.endAtom(false, t.image);
	}

	final public void listTerm() throws ParseException {
		boolean listHeadTail = false;
		// startCollection runs before kind 56 is consumed, so its position is that of the token
		// before the list.
		if (!dlvMode)
			builder.startCollection(currentPosition());
		else
			invocation.startCollection();
		jj_consume_token(56);
		switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
		case TRUE_NOT:
		case PRED_LESS:
		case TYPE_CONV_START:
		case NUM_CONST:
		case CONSTANT:
		case VARIABLE:
		case STRING:
		case 53:
		case 56:
			fullTerm();
			// A DISJUNCTION after the first element makes a head|tail list whose tail is a variable or
			// another list; otherwise further elements follow kind 41. An empty list is accepted.
			switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
			case DISJUNCTION:
			case 41:
				switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
				case DISJUNCTION:
					jj_consume_token(DISJUNCTION);
					switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
					case VARIABLE:
						variableTerm();
						break;
					case 56:
						listTerm();
						break;
					default:
						jj_la1[109] = jj_gen;
						jj_consume_token(-1);
						throw new ParseException();
					}
					listHeadTail = true;
					break;
				case 41:
					jj_consume_token(41);
					fullTerm();
					collectionItems();
					break;
				default:
					jj_la1[110] = jj_gen;
					jj_consume_token(-1);
					throw new ParseException();
				}
				break;
			default:
				jj_la1[111] = jj_gen;
				;
			}
			break;
		default:
			jj_la1[112] = jj_gen;
			;
		}
		jj_consume_token(58);
		// A head|tail list ends with endHeadTail, and only in builder mode; in dlv mode only plain
		// lists send an end event, endList.
		if (listHeadTail) {
			if (!dlvMode)
				builder.endHeadTail();
		} else if (!dlvMode)
			builder.endList();
		else
			invocation.endList();

	}

	/**
	 * Reads zero or more further elements, each after kind 41.
	 */
	final public void collectionItems() throws ParseException {
		label_64:
		while (true) {
			switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
			case 41:
				;
				break;
			default:
				jj_la1[113] = jj_gen;
				break label_64;
			}
			jj_consume_token(41);
			fullTerm();
		}
	}

	/**
	 * Same shape as multiSetTerm, between PRED_LESS and PRED_GREAT; startCollection again takes
	 * the preceding token's position. Only builder mode gets endSet.
	 */
	final public void setTerm() throws ParseException {
		if (!dlvMode)
			builder.startCollection(currentPosition());
		else
			invocation.startCollection();
		jj_consume_token(PRED_LESS);
		switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
		case TRUE_NOT:
		case PRED_LESS:
		case TYPE_CONV_START:
		case NUM_CONST:
		case CONSTANT:
		case VARIABLE:
		case STRING:
		case 53:
		case 56:
			fullTerm();
			collectionItems();
			break;
		default:
			jj_la1[114] = jj_gen;
			;
		}
		jj_consume_token(PRED_GREAT);
		if (!dlvMode)
			builder.endSet();
	}

	/**
	 * Elements between kinds 53 and 54; both targets get start and end events.
	 */
	final public void multiSetTerm() throws ParseException {
		if (!dlvMode)
			builder.startCollection(currentPosition());
		else
			invocation.startCollection();
		jj_consume_token(53);
		switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
		case TRUE_NOT:
		case PRED_LESS:
		case TYPE_CONV_START:
		case NUM_CONST:
		case CONSTANT:
		case VARIABLE:
		case STRING:
		case 53:
		case 56:
			fullTerm();
			collectionItems();
			break;
		default:
			jj_la1[115] = jj_gen;
			;
		}
		jj_consume_token(54);
		if (!dlvMode)
			builder.endMultiSet();
		else
			invocation.endMultiSet();
	}

	/**
	 * Sets a budget of xla tokens and scans from the current token without consuming anything.
	 * Scan methods return true on mismatch, hence the negation. LookaheadSuccess means the budget
	 * ran out with every token matched, which also counts as success. jj_save records the attempt
	 * for error reporting.
	 */
	private boolean lookaheadQueryTuple(int xla) {
		jj_la = xla; jj_lastpos = jj_scanpos = token;
		try { return !scanQueryTuple(); }
		catch(LookaheadSuccess ls) { return true; }
		finally { jj_save(0, xla); }
	}

	/**
	 * Same mechanism for the integer range check, stored in memo slot 1.
	 */
	private boolean lookaheadIntegerRange(int xla) {
		jj_la = xla; jj_lastpos = jj_scanpos = token;
		try { return !scanIntegerRange(); }
		catch(LookaheadSuccess ls) { return true; }
		finally { jj_save(1, xla); }
	}

	/** Scans an optionally negated integer. */
	private boolean scanInteger() {
		Token xsp;
		xsp = jj_scanpos;
		// Without a sign, the scan position is reset so the number is tried at the same token.
		if (jj_scan_token(TRUE_NOT)) jj_scanpos = xsp;
		if (jj_scan_token(NUM_CONST)) return true;
		return false;
	}

	private boolean scanComma() {
		if (jj_scan_token(41)) return true;
		return false;
	}

	/** Scans a single term token. */
	private boolean scanTermToken() {
		Token xsp;
		xsp = jj_scanpos;
		// Tries VARIABLE, CONSTANT, STRING, an integer and TYPE_CONV_START in turn, resetting the
		// scan position between tries, and reports a mismatch only when all of them fail.
		if (jj_scan_token(VARIABLE)) {
			jj_scanpos = xsp;
			if (jj_scan_token(CONSTANT)) {
				jj_scanpos = xsp;
				if (jj_scan_token(STRING)) {
					jj_scanpos = xsp;
					if (scanInteger()) {
						jj_scanpos = xsp;
						if (jj_scan_token(TYPE_CONV_START)) return true;
					}
				}
			}
		}
		return false;
	}

	private boolean scanRangeDots() {
		if (jj_scan_token(68)) return true;
		return false;
	}

	/** Scans a term followed by any number of comma separated tokens. */
	private boolean scanQueryTuple() {
		if (scanTermToken()) return true;
		Token xsp;
		// With the budget of two used by queryTuple, a kind 41 after the term uses up the budget
		// and ends the scan with LookaheadSuccess, and any other token breaks the loop. So the
		// check passes whenever the next tokens form a term token; a signed integer uses both.
		while (true) {
			xsp = jj_scanpos;
			if (scanComma()) { jj_scanpos = xsp; break; }
		}
		return false;
	}

	/** Scans an integer optionally followed by the range operator. */
	private boolean scanIntegerRange() {
		if (scanInteger()) return true;
		Token xsp;
		xsp = jj_scanpos;
		// With a budget of two, a bare integer passes: the token after it is checked for kind 68,
		// and either outcome succeeds. For a signed integer, the number itself uses up the budget.
		if (scanRangeDots()) jj_scanpos = xsp;
		return false;
	}

	/** Generated Token Manager. */
	public AspCore2ParserTokenManager token_source;
	/**
	 * Only the stream and reader constructors set it; setTabSize and getTabSize go through it.
	 */
	private JavaCharStream jj_input_stream;
	/** Current token. */
	public Token token;
	/** Next token. */
	public Token jj_nt;
	/**
	 * Cached kind of the next token, or -1 when it must be read again; every consume resets it.
	 */
	private int jj_ntk;
	/**
	 * During a lookahead, jj_scanpos is the token being matched and jj_lastpos the farthest token
	 * reached. The budget is spent only when scanning past jj_lastpos.
	 */
	private Token jj_scanpos, jj_lastpos;
	/**
	 * Tokens of lookahead budget still left.
	 */
	private int jj_la;
	/**
	 * Incremented for each consumed token; dates the jj_la1 entries and the memo nodes.
	 */
	private int jj_gen;
	/**
	 * One slot per choice point, holding the generation at which it last saw a token it could not
	 * use; starts at -1.
	 */
	final private int[] jj_la1 = new int[116];
	/**
	 * For each choice point, bitmasks of the token kinds it accepts: bit j of the three tables
	 * stands for kinds j, 32+j and 64+j.
	 */
	static private int[] jj_la1_0;
	static private int[] jj_la1_1;
	static private int[] jj_la1_2;

	static {
		jj_la1_init_0();
		jj_la1_init_1();
		jj_la1_init_2();
	}
	private static void jj_la1_init_0() {
		jj_la1_0 = new int[] {0, 0, 0, 134734368, 0, 0, 134734368, 134734368, 0, 0, 0, 0, 0, 0, 134734368, 0, 0, 0,
				Integer.MIN_VALUE, Integer.MIN_VALUE, 940046880, 940046880, 805306368, 134217760, 264241184, 0, 0, 0, 0,
				0, 264241184, 0, 0, 0, 0, 130023424, 0, 781824, 134740512, 254464, 254464, 134734368, 2048, 134217760,
				134217760, 1048576, 0, 0, 1024, 0, 254464, 0, 0, 0, 32, 0, 0, 262144, 32, 134217760, 2351648, 2351648,
				134472224, 254464, 134734368, 2097184, 134217760, 134217760, 134217760, 134217760, 2097184, 32, 0,
				136323104, 134217760, 134217760, 2097184, 254464, 0, 0, 0, 0, 0, 0, 254464, 2097184, 136323104, 2097184,
				134225952, 2097184, 32, 0, 0, 134217760, 32, 0, 134217760, 32, 134217760, 134217760, 32, 0, 32, 0, 0,
				32, 134217760, 8192, 134225952, 0, 1024, 1024, 134225952, 0, 134225952, 134225952};
	}
	private static void jj_la1_init_1() {
		jj_la1_1 = new int[] {65536, 512, 512, 2097336, 29696, 29696, 2130104, 2130104, 512, 512, 3670016, 524288, 1048576, 512,
				2097336, 512, 16777224, 8, 142606336, 142606336, 2097336, 2097336, 0, 176, 176, 512, 268435456,
				33554432, 33554432, 512, 176, 512, 268435456, 33554432, 33554432, 0, 512, 2359296, 2097336, 0, 2097152,
				2097336, 0, 184, 184, 0, 512, 16777216, 0, 1073741824, 0, 33554432, 512, 512, 0, 512, 268435456, 0, 0,
				2097336, -1879048192, -1879048192, 184, 0, 2097336, Integer.MIN_VALUE, 184, 184, 184, 268435640,
				Integer.MIN_VALUE, 0, 268435456, -2128609096, 184, 184, Integer.MIN_VALUE, 0, 40, 512, 1073741824, 40,
				512, 270532608, 0, Integer.MIN_VALUE, -2128609096, -2147483136, 18874552, -2147483136, 0, 24, 0, 176, 0,
				40, 184, 0, 184, 248, 0, 48, 0, 48, 184, 0, 176, 18874368, 18874552, 16777248, 512, 512, 18874552, 512,
				18874552, 18874552};
	}
	private static void jj_la1_init_2() {
		jj_la1_2 = new int[] {0, 0, 0, 2, 0, 0, 2, 2, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 0, 2, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
				0, 0, 0, 0, 0, 2, 0, 0, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 1, 1, 2, 0, 2, 1, 0, 0,
				0, 0, 1, 0, 0, 1, 0, 0, 13, 0, 0, 0, 0, 0, 0, 0, 0, 13, 1, 1, 0, 1, 0, 0, 16, 0, 0, 0, 0, 0, 0, 0, 0, 0,
				0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
	}
	/**
	 * One memo chain per lookahead method: index 0 for query tuples and 1 for integer ranges, as
	 * passed to jj_save.
	 */
	final private JJCalls[] jj_2_rtns = new JJCalls[2];
	/**
	 * True only inside jj_rescan_token, where it makes jj_scan_token record expected kinds.
	 */
	private boolean jj_rescan = false;
	/**
	 * Counts consumes so that stale memo entries are cleared on every 101st match.
	 */
	private int jj_gc = 0;

	/** Constructor with InputStream. */
	public AspCore2Parser(InputStream stream) {
		this(stream, null);
	}
	/** Constructor with InputStream and supplied encoding */
	public AspCore2Parser(InputStream stream, String encoding) {
		// An unsupported encoding is rethrown unchecked, so the constructor declares no checked
		// exception. Lines and columns start at 1.
		try { jj_input_stream = new JavaCharStream(stream, encoding, 1, 1); } catch(UnsupportedEncodingException e) { throw new RuntimeException(e); }
		token_source = new AspCore2ParserTokenManager(jj_input_stream);
		token = new Token();
		jj_ntk = -1;
		jj_gen = 0;
		// -1 differs from every generation, so no choice point counts as failed at the start.
		for (int i = 0; i < 116; i++) jj_la1[i] = -1;
		for (int i = 0; i < jj_2_rtns.length; i++) jj_2_rtns[i] = new JJCalls();
	}

	/** Reinitialise. */
	public void ReInit(InputStream stream) {
		// Resets the token chain and error state for new input; builder, invocation, the mode
		// flags, factShortcut and declaredConstants keep their values.
		ReInit(stream, null);
	}
	/** Reinitialise. */
	public void ReInit(InputStream stream, String encoding) {
		try { jj_input_stream.ReInit(stream, encoding, 1, 1); } catch(UnsupportedEncodingException e) { throw new RuntimeException(e); }
		token_source.ReInit(jj_input_stream);
		token = new Token();
		jj_ntk = -1;
		jj_gen = 0;
		for (int i = 0; i < 116; i++) jj_la1[i] = -1;
		for (int i = 0; i < jj_2_rtns.length; i++) jj_2_rtns[i] = new JJCalls();
	}

	/** Constructor. */
	public AspCore2Parser(Reader stream) {
		jj_input_stream = new JavaCharStream(stream, 1, 1);
		token_source = new AspCore2ParserTokenManager(jj_input_stream);
		token = new Token();
		jj_ntk = -1;
		jj_gen = 0;
		for (int i = 0; i < 116; i++) jj_la1[i] = -1;
		for (int i = 0; i < jj_2_rtns.length; i++) jj_2_rtns[i] = new JJCalls();
	}

	/** Reinitialise. */
	public void ReInit(Reader stream) {
		jj_input_stream.ReInit(stream, 1, 1);
		token_source.ReInit(jj_input_stream);
		token = new Token();
		jj_ntk = -1;
		jj_gen = 0;
		for (int i = 0; i < 116; i++) jj_la1[i] = -1;
		for (int i = 0; i < jj_2_rtns.length; i++) jj_2_rtns[i] = new JJCalls();
	}

	/** Constructor with generated Token Manager. */
	public AspCore2Parser(AspCore2ParserTokenManager tm) {
		// No character stream is created here, so jj_input_stream stays null.
		token_source = tm;
		token = new Token();
		jj_ntk = -1;
		jj_gen = 0;
		for (int i = 0; i < 116; i++) jj_la1[i] = -1;
		for (int i = 0; i < jj_2_rtns.length; i++) jj_2_rtns[i] = new JJCalls();
	}

	/** Reinitialise. */
	public void ReInit(AspCore2ParserTokenManager tm) {
		token_source = tm;
		token = new Token();
		jj_ntk = -1;
		jj_gen = 0;
		for (int i = 0; i < 116; i++) jj_la1[i] = -1;
		for (int i = 0; i < jj_2_rtns.length; i++) jj_2_rtns[i] = new JJCalls();
	}

	/**
	 * Moves to the next token, reusing any token already read ahead. On a match it bumps the
	 * generation and returns the token; on a mismatch it restores token and throws, with kind
	 * recorded as expected.
	 */
	private Token jj_consume_token(int kind) throws ParseException {
		Token oldToken;
		if ((oldToken = token).next != null) token = token.next;
		else token = token.next = token_source.getNextToken();
		jj_ntk = -1;
		if (token.kind == kind) {
			jj_gen++;
			// On every 101st match, memo nodes older than the current generation drop their start
			// token, so the token chain behind them can be collected.
			if (++jj_gc > 100) {
				jj_gc = 0;
				for (int i = 0; i < jj_2_rtns.length; i++) {
					JJCalls c = jj_2_rtns[i];
					while (c != null) {
						if (c.gen < jj_gen) c.first = null;
						c = c.next;
					}
				}
			}
			return token;
		}
		token = oldToken;
		jj_kind = kind;
		throw generateParseException();
	}

	@SuppressWarnings("serial")
	private static final class LookaheadSuccess extends java.lang.Error { }
	final private LookaheadSuccess jj_ls = new LookaheadSuccess();
	private boolean jj_scan_token(int kind) {
		// At the frontier, the scan spends budget and reads a new token if none is cached; behind
		// the frontier it just follows next.
		if (jj_scanpos == jj_lastpos) {
			jj_la--;
			if (jj_scanpos.next == null) {
				jj_lastpos = jj_scanpos = jj_scanpos.next = token_source.getNextToken();
			} else {
				jj_lastpos = jj_scanpos = jj_scanpos.next;
			}
		} else {
			jj_scanpos = jj_scanpos.next;
		}
		if (jj_rescan) {
			// During rescans, i is the distance from the current token to the scanned one, so the
			// kind is recorded as expected at that offset.
			int i = 0; Token tok = token;
			while (tok != null && tok != jj_scanpos) { i++; tok = tok.next; }
			if (tok != null) jj_add_error_token(kind, i);
		}
		// true means mismatch. A match that spends the last of the budget at the frontier throws
		// jj_ls.
		if (jj_scanpos.kind != kind) return true;
		if (jj_la == 0 && jj_scanpos == jj_lastpos) throw jj_ls;
		return false;
	}


	/** Get the next Token. */
	final public Token getNextToken() {
		// Advances without checking the kind.
		if (token.next != null) token = token.next;
		else token = token.next = token_source.getNextToken();
		jj_ntk = -1;
		jj_gen++;
		return token;
	}

	/** Get the specific Token. */
	final public Token getToken(int index) {
		// Index 0 is the current token and 1 the next. Missing tokens are read and linked into the
		// chain, so later consumes still find them.
		Token t = token;
		for (int i = 0; i < index; i++) {
			if (t.next != null) t = t.next;
			else t = t.next = token_source.getNextToken();
		}
		return t;
	}

	/**
	 * Peeks at the next token, reading it from the token manager if needed, and caches its kind.
	 */
	private int jj_ntk() {
		if ((jj_nt=token.next) == null)
			return (jj_ntk = (token.next=token_source.getNextToken()).kind);
		else
			return (jj_ntk = jj_nt.kind);
	}

	private List<int[]> jj_expentries = new ArrayList<int[]>();
	private int[] jj_expentry;
	private int jj_kind = -1;
	private int[] jj_lasttokens = new int[100];
	private int jj_endpos;

	/**
	 * Collects multi-token expected sequences during rescans. A kind at the position right after
	 * the current run extends that run; any other position closes the run and restarts at pos.
	 * Positions of 100 or more are ignored so they fit jj_lasttokens.
	 */
	private void jj_add_error_token(int kind, int pos) {
		if (pos >= 100) {
			return;
		}

		if (pos == jj_endpos + 1) {
			jj_lasttokens[jj_endpos++] = kind;
		} else if (jj_endpos != 0) {
			jj_expentry = new int[jj_endpos];

			for (int i = 0; i < jj_endpos; i++) {
				jj_expentry[i] = jj_lasttokens[i];
			}

			for (int[] oldentry : jj_expentries) {
				if (oldentry.length == jj_expentry.length) {
					boolean isMatched = true;

					for (int i = 0; i < jj_expentry.length; i++) {
						if (oldentry[i] != jj_expentry[i]) {
							isMatched = false;
							break;
						}

					}
					if (isMatched) {
						jj_expentries.add(jj_expentry);
						break;
					}
				}
			}

			if (pos != 0) {
				jj_lasttokens[(jj_endpos = pos) - 1] = kind;
			}
		}
	}

	/** Generate ParseException. */
	public ParseException generateParseException() {
		jj_expentries.clear();
		// 69 slots cover kinds 0 to 68.
		boolean[] la1tokens = new boolean[69];
		if (jj_kind >= 0) {
			la1tokens[jj_kind] = true;
			jj_kind = -1;
		}
		for (int i = 0; i < 116; i++) {
			if (jj_la1[i] == jj_gen) {
				// Bit j of the first, second and third mask arrays marks kinds j, 32+j and 64+j.
				for (int j = 0; j < 32; j++) {
					if ((jj_la1_0[i] & (1<<j)) != 0) {
						la1tokens[j] = true;
					}
					if ((jj_la1_1[i] & (1<<j)) != 0) {
						la1tokens[32+j] = true;
					}
					if ((jj_la1_2[i] & (1<<j)) != 0) {
						la1tokens[64+j] = true;
					}
				}
			}
		}
		for (int i = 0; i < 69; i++) {
			if (la1tokens[i]) {
				jj_expentry = new int[1];
				jj_expentry[0] = i;
				jj_expentries.add(jj_expentry);
			}
		}
		jj_endpos = 0;
		jj_rescan_token();
		// Called with position 0 to close any open run.
		jj_add_error_token(0, 0);
		int[][] exptokseq = new int[jj_expentries.size()][];
		for (int i = 0; i < jj_expentries.size(); i++) {
			exptokseq[i] = jj_expentries.get(i);
		}
		return new ParseException(token, exptokseq, tokenImage);
	}

	/** Enable tracing. */
	final public void enable_tracing() {
	}

	/** Disable tracing. */
	final public void disable_tracing() {
	}

	/**
	 * Replays every saved lookahead whose gen is ahead of the current generation, with jj_rescan
	 * set so its tokens feed jj_add_error_token. LookaheadSuccess ends the replay of that chain.
	 */
	private void jj_rescan_token() {
		jj_rescan = true;
		for (int i = 0; i < 2; i++) {
			try {
				JJCalls p = jj_2_rtns[i];
				do {
					if (p.gen > jj_gen) {
						jj_la = p.arg; jj_lastpos = jj_scanpos = p.first;
						switch (i) {
						case 0: scanQueryTuple(); break;
						case 1: scanIntegerRange(); break;
						}
					}
					p = p.next;
				} while (p != null);
			} catch(LookaheadSuccess ls) { }
		}
		jj_rescan = false;
	}

	/**
	 * Reuses the first node whose gen is not ahead of the current generation, appending a new node
	 * when all of them are. gen becomes jj_gen + xla - jj_la, so with xla 2 and the budget fully
	 * spent (jj_la 0), it is jj_gen + 2.
	 */
	private void jj_save(int index, int xla) {
		JJCalls p = jj_2_rtns[index];
		while (p.gen > jj_gen) {
			if (p.next == null) { p = p.next = new JJCalls(); break; }
			p = p.next;
		}
		p.gen = jj_gen + xla - jj_la; p.first = token; p.arg = xla;
	}

	/**
	 * A memo node holds the generation a lookahead reaches, its start token, its budget and the
	 * next node for the same method.
	 */
	static final class JJCalls {
		int gen;
		Token first;
		int arg;
		JJCalls next;
	}

}
