/*
 * Parses a logic-program language by recursive descent, with one method per production, and
 * reports what it reads to one of two sinks: a Builder for program text, or a DLVInvocation for
 * solver output, chosen by invocationMode. parse and parseLocal read a whole program, parseOutput
 * a run of models, parseQueryOutput a query answer and parseAnnotation a single schema annotation;
 * all but the query entry then require end-of-input kind 0. Each production peeks at the next kind
 * through nextKind, which caches it in currentKind until consumeToken advances. At each choice
 * point where no alternative matches, the production stamps tokenCount into expectedAt, and
 * generateParseException turns the stamps that equal the current tokenCount into the list of
 * expected kinds. Two bounded lookaheads scan the shared token chain without consuming it and
 * record where they started, so that error reporting can replay them.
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

	/**
	 * Sink for program constructs while invocationMode is false. Some productions call it in
	 * either mode, among them query, constraint, weakConstraint, the existential prefix and the
	 * arithmetic and builtin paths, so program text needs configureBuilder before any parse.
	 */
	private Builder builder;
	/**
	 * Sink for atoms, models, costs and query tuples while invocationMode is true. queryTuple and
	 * parseQueryOutoutResult call it without checking the mode, so parsing query output requires
	 * configureDlvInvocation first.
	 */
	private DLVInvocation invocation;
	/**
	 * Set by whichever of configureBuilder (false) or configureDlvInvocation (true) ran last. Both
	 * sink fields keep their values, so switching modes does not clear the other sink.
	 */
	private boolean invocationMode;
	private boolean spareFlag = false;
	/**
	 * Set when simpleAtomFunctionOrTerm reads a kind-73 range, and cleared by expression once the
	 * statement ends. While it is set, conjunction, query, disjunction and atomList throw, so a
	 * range is accepted only in a plain fact with no other arguments.
	 */
	private boolean factShortcut = false;
	/**
	 * Off by default, so any operator reaching arithmeticExpressionE throws a positioned
	 * ParseException until setArithmeticExpression(true) is called.
	 */
	private boolean arithmeticExpression = false;
	/**
	 * Off by default, so exixtential rejects every kind-68 prefix until setExistentialTerms(true)
	 * is called.
	 */
	private boolean existentialTerms = false;
	/**
	 * When true, comment() also parses a comment whose first word is an annotation keyword. The
	 * comment is still reported to the builder as plain text first.
	 */
	private boolean parseAnnotation = false;
	private boolean spareState;
	private String label;
	/**
	 * Filled by constDirective in both modes. A range whose upper bound is a CONSTANT must name a
	 * key here, so the declaration has to come earlier in the same input. A repeated name
	 * overwrites the earlier value.
	 */
	private HashMap<String, String> constants = new HashMap<String, String>();

	/**
	 * Only the stream and reader constructors set jj_input_stream; the token-manager constructor
	 * leaves it unset, so these two accessors need one of the former.
	 */
	public void setTabSize(int tabSize) {
		this.jj_input_stream.setTabSize(tabSize);
	}

	public int getTabSize() {
		return this.jj_input_stream.getTabSize(0);
	}

	/**
	 * Takes the span of the last consumed token, so callers invoke it right after consumeToken for
	 * the construct they mark. Called before that, it reports the preceding token.
	 */
	private TextPosition currentPosition() {
		return new TextPosition(token.beginLine, token.beginColumn,
				token.endLine, token.endColumn);
	}

	/**
	 * Rejects null and switches to builder mode. The invocation field is kept, so a later
	 * configureDlvInvocation can switch back.
	 */
	public void configureBuilder(Builder builder) {
		if (builder == null)
			throw new NullPointerException("Null builder!");
		this.builder = builder;
		this.invocationMode = false;
	}

	/**
	 * Rejects null and switches to invocation mode. Most program productions then stop calling the
	 * builder, but the builder field is left in place.
	 */
	@Override
	public void configureDlvInvocation(DLVInvocation invocation) {
		if (invocation == null)
			throw new NullPointerException("Null DLVInvocation!");
		this.invocation = invocation;
		this.invocationMode = true;
	}

	public Builder getBuilder() {
		return builder;
	}

	/**
	 * @param parseAnnotation
	 *            the parseAnnotation to set
	 */
	public void setParseAnnotation(boolean parseAnnotation) {
		this.parseAnnotation = parseAnnotation;
	}

	/**
	 * @param existentialTerm
	 *            the existentialTerm to set
	 */
	public void setExistentialTerms(boolean existentialTerm) {
		this.existentialTerms = existentialTerm;
	}

	/**
	 * @param arithmeticExpression
	 *            the arithmeticExpression to set
	 */
	public void setArithmeticExpression(boolean arithmeticExpression) {
		this.arithmeticExpression = arithmeticExpression;
	}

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
	 * Reads a program from standard input into a SimpleProgramBuilder. The finally block prints
	 * the builder's product handler whether the parse succeeded or threw, so partial results are
	 * shown after an error.
	 */
	public static void main(String args[]) throws ParseException {
		Director parser = null;
		try {
			parser = new Director(System.in);
			parser.configureBuilder(new SimpleProgramBuilder());
		} catch (Throwable t) {
			t.printStackTrace();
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
	 * program() stops at the first kind that cannot start a statement; consuming kind 0 then fails
	 * unless that kind is end of input, so leftover tokens become an error here.
	 */
	public final void parse() throws ParseException {
		program();
		consumeToken(0);
	}

	// /////////////////////////////////////////////////////////
	// OUTPUT PARSER
	// /////////////////////////////////////////////////////////
	@Override
	public final void parseOutput() throws ParseException {
		// models() accepts zero models, so an input holding only kind 0 parses as an empty output.
		models();
		consumeToken(0);
	}

	// /////////////////////////////////////////////////////////
	// QUERY PARSER PART
	// /////////////////////////////////////////////////////////

	@Override
	public final void parseQueryOutput() throws ParseException {
		// Consumes any number of kind-49 replace-query blocks, then hands the rest to
		// parseQueryOutoutResult. That method always ends with endQueryResult unless it throws.
		while (true) {
			switch ((currentKind == -1) ? nextKind() : currentKind) {
			case 49:
				replaceQuery();
				break;
			default:
				expectedAt[0] = tokenCount;
				parseQueryOutoutResult();
				return;
			}
		}
	}

	/**
	 * Each tuple opens with its first term through startQueryTuple, adds every term after a
	 * kind-41 separator through addQueryTupleTerm, and closes with endQueryTuple.
	 * syntacticLookahead(2) then decides whether another tuple follows; when it reports false, the
	 * method returns.
	 */
	public final void queryTuple() throws ParseException {
		tuples:
		while (true) {
			String term1 = term();
			invocation.startQueryTuple(term1);
			while (true) {
				switch ((currentKind == -1) ? nextKind() : currentKind) {
				case 41:
					consumeToken(41);
					String term2 = term();
					invocation.addQueryTupleTerm(term2);
					break;
				default:
					expectedAt[1] = tokenCount;
					invocation.endQueryTuple();
					if (!syntacticLookahead(2))
						return;
					continue tuples;
				}
			}
		}
	}

	/**
	 * When the next kind can start a literal, reads tuples of literals and then an optional
	 * verdict. Kinds 42 and 47 report queryGroundOutput(false), and 45 and 46 report true. After
	 * 42 or 46 there must be either kind 43 followed by a model, or kind 44. Kind 48 reports
	 * noStableModelFound. A kind that can start neither a literal nor 48 yields an empty result.
	 * Every path that does not throw reaches endQueryResult.
	 */
	public final void parseQueryOutoutResult() throws ParseException {
		result:
		switch ((currentKind == -1) ? nextKind() : currentKind) {
		case TRUE_NOT:
		case EQUALS:
		case ID_OR_DISJUNCTION:
		case PRED_LESS:
		case PRED_GREAT:
		case UNEQUAL:
		case PRED_LESS_OR_EQ:
		case PRED_GREAT_OR_EQ:
		case NAF:
		case DIV:
		case TYPE_CONV_START:
		case NUM_CONST:
		case NEG_NUM_CONST:
		case CONSTANT:
		case VARIABLE:
		case STRING:
		case 48:
		case 62:
		case 68:
		case 69:
		case 70:
		case 71:
		case 72:
			switch ((currentKind == -1) ? nextKind() : currentKind) {
			case TRUE_NOT:
			case EQUALS:
			case ID_OR_DISJUNCTION:
			case PRED_LESS:
			case PRED_GREAT:
			case UNEQUAL:
			case PRED_LESS_OR_EQ:
			case PRED_GREAT_OR_EQ:
			case NAF:
			case DIV:
			case TYPE_CONV_START:
			case NUM_CONST:
			case NEG_NUM_CONST:
			case CONSTANT:
			case VARIABLE:
			case STRING:
			case 62:
			case 68:
			case 69:
			case 70:
			case 71:
			case 72:
				// A tuple is literals joined by kind 41, closed by endQueryTuple. If the next kind
				// can start another literal, the next tuple begins at once without a separator.
				// Otherwise the verdict is read and break result leaves both loops.
				tuples:
				while (true) {
					literal();
					while (true) {
						switch ((currentKind == -1) ? nextKind() : currentKind) {
						case 41:
							consumeToken(41);
							literal();
							break;
						default:
							expectedAt[2] = tokenCount;
							invocation.endQueryTuple();
							switch ((currentKind == -1) ? nextKind() : currentKind) {
							case TRUE_NOT:
							case EQUALS:
							case ID_OR_DISJUNCTION:
							case PRED_LESS:
							case PRED_GREAT:
							case UNEQUAL:
							case PRED_LESS_OR_EQ:
							case PRED_GREAT_OR_EQ:
							case NAF:
							case DIV:
							case TYPE_CONV_START:
							case NUM_CONST:
							case NEG_NUM_CONST:
							case CONSTANT:
							case VARIABLE:
							case STRING:
							case 62:
							case 68:
							case 69:
							case 70:
							case 71:
							case 72:
								continue tuples;
							default:
								expectedAt[3] = tokenCount;
								switch ((currentKind == -1) ? nextKind()
										: currentKind) {
								// No verdict after the tuples is accepted: the default branch only
								// stamps expectedAt[7], and the result still ends normally.
								case 42:
								case 45:
								case 46:
								case 47:
									switch ((currentKind == -1) ? nextKind()
											: currentKind) {
									case 42:
										consumeToken(42);
										invocation.queryGroundOutput(false);
										switch ((currentKind == -1) ? nextKind()
												: currentKind) {
										case 43:
											consumeToken(43);
											model();
											break;
										case 44:
											consumeToken(44);
											break;
										default:
											expectedAt[4] = tokenCount;
											consumeToken(-1);
											throw new ParseException();
										}
										break;
									case 45:
										consumeToken(45);
										invocation.queryGroundOutput(true);
										break;
									case 46:
										consumeToken(46);
										invocation.queryGroundOutput(true);
										switch ((currentKind == -1) ? nextKind()
												: currentKind) {
										case 43:
											consumeToken(43);
											model();
											break;
										case 44:
											consumeToken(44);
											break;
										default:
											expectedAt[5] = tokenCount;
											consumeToken(-1);
											throw new ParseException();
										}
										break;
									case 47:
										consumeToken(47);
										invocation.queryGroundOutput(false);
										break;
									default:
										expectedAt[6] = tokenCount;
										consumeToken(-1);
										throw new ParseException();
									}
									break;
								default:
									expectedAt[7] = tokenCount;
								}
								break result;
							}
						}
					}
				}
			// Reached only from the outer dispatch, because the tuple loop exits only through
			// break result; this case handles an answer of just kind 48.
			case 48:
				consumeToken(48);
				invocation.noStableModelFound();
				break;
			default:
				expectedAt[8] = tokenCount;
				consumeToken(-1);
				throw new ParseException();
			}
			break;
		default:
			expectedAt[9] = tokenCount;
			break;
		}
		// Called on every path that returns normally, including the empty result, so the
		// invocation always sees a closing call once per result.
		invocation.endQueryResult();
	}

	// /////////////////////////////////////////////////////////
	// ANNOTATION PARSER
	// /////////////////////////////////////////////////////////

	public final void parseAnnotation() throws ParseException {
		annotation();
		consumeToken(0);
	}

	// /////////////////////////////////////////////////////////
	// REPLACE QUERY
	// /////////////////////////////////////////////////////////

	public final void replaceQuery() throws ParseException {
		// Reads kind 49, one or more query literals joined by kind 41, kind 50, one or more
		// further query literals joined by kind 41, and kind 44. Neither list may be empty, since
		// queryLiteral runs before each loop checks for kind 41.
		consumeToken(49);
		queryLiteral();
		while (true) {
			switch ((currentKind == -1) ? nextKind() : currentKind) {
			case 41:
				consumeToken(41);
				queryLiteral();
				break;
			default:
				expectedAt[10] = tokenCount;
				consumeToken(50);
				queryLiteral();
				while (true) {
					switch ((currentKind == -1) ? nextKind() : currentKind) {
					case 41:
						consumeToken(41);
						queryLiteral();
						break;
					default:
						expectedAt[11] = tokenCount;
						consumeToken(44);
						return;
					}
				}
			}
		}
	}

	// /////////////////////////////////////////////////////////
	// OUTPUT PRODUCTIONS
	// /////////////////////////////////////////////////////////

	// models ::= ( model )* .
	public final void models() throws ParseException {
		// Kinds 51, 52 and 53 can each begin a model, since model() treats 51 and 52 as optional
		// prefixes before the required 53.
		while (true) {
			switch ((currentKind == -1) ? nextKind() : currentKind) {
			case 51:
			case 52:
			case 53:
				model();
				break;
			default:
				expectedAt[12] = tokenCount;
				return;
			}
		}
	}

	// one model
	public final void model() throws ParseException {
		// Reads optional kind 51 (best flag), optional kind 52, required kind 53, an optional
		// literal list joined by kind 41, kind 54, and then an optional cost section. In
		// invocation mode the calls run startModel, setBestModel, one call per literal and per
		// cost entry, then endModel.
		boolean best = false;
		switch ((currentKind == -1) ? nextKind() : currentKind) {
		case 51:
			consumeToken(51);
			best = true;
			break;
		default:
			expectedAt[13] = tokenCount;
		}
		switch ((currentKind == -1) ? nextKind() : currentKind) {
		case 52:
			consumeToken(52);
			break;
		default:
			expectedAt[14] = tokenCount;
		}
		consumeToken(53);
		// startModel comes before setBestModel, and the cost branch may set the best flag again
		// later, so the flag reported for a model can change while its costs are read.
		if (invocationMode) {
			invocation.startModel();
			invocation.setBestModel(best);
		}
		atoms:
		switch ((currentKind == -1) ? nextKind() : currentKind) {
		case TRUE_NOT:
		case EQUALS:
		case ID_OR_DISJUNCTION:
		case PRED_LESS:
		case PRED_GREAT:
		case UNEQUAL:
		case PRED_LESS_OR_EQ:
		case PRED_GREAT_OR_EQ:
		case NAF:
		case DIV:
		case TYPE_CONV_START:
		case NUM_CONST:
		case NEG_NUM_CONST:
		case CONSTANT:
		case VARIABLE:
		case STRING:
		case 62:
		case 68:
		case 69:
		case 70:
		case 71:
		case 72:
			literal();
			while (true) {
				switch ((currentKind == -1) ? nextKind() : currentKind) {
				case 41:
					consumeToken(41);
					literal();
					break;
				default:
					expectedAt[15] = tokenCount;
					break atoms;
				}
			}
		default:
			expectedAt[16] = tokenCount;
		}
		// Kind 54 is required even when no literal was read, so a model holding no atoms is still
		// bracketed by kinds 53 and 54.
		consumeToken(54);
		// Kind 55 starts a bracketed cost list closed by PRED_GREAT; kind 59 starts one or more
		// inline cost entries. With neither present the model has no costs.
		costs:
		switch ((currentKind == -1) ? nextKind() : currentKind) {
		case 55:
		case 59:
			switch ((currentKind == -1) ? nextKind() : currentKind) {
			case 55:
				consumeToken(55);
				costList:
				switch ((currentKind == -1) ? nextKind() : currentKind) {
				case NUM_CONST:
					// A bare NUM_CONST after kind 55 is consumed and closed by PRED_GREAT, but no
					// cost is reported for it.
					consumeToken(NUM_CONST);
					break;
				case 56:
					consumeToken(56);
					Token weight = consumeToken(NUM_CONST);
					consumeToken(57);
					Token level = consumeToken(NUM_CONST);
					consumeToken(58);
					// addCostModel takes the level first and the weight second, the reverse of the
					// input order. Reading 56 3 57 1 58 reports addCostModel(1, 3).
					if (invocationMode)
						invocation.addCostModel(
								Integer.parseInt(level.image),
								Integer.parseInt(weight.image));
					while (true) {
						switch ((currentKind == -1) ? nextKind()
								: currentKind) {
						case 41:
							consumeToken(41);
							consumeToken(56);
							weight = consumeToken(NUM_CONST);
							consumeToken(57);
							level = consumeToken(NUM_CONST);
							consumeToken(58);
							if (invocationMode)
								invocation.addCostModel(
										Integer.parseInt(level.image),
										Integer.parseInt(weight.image));
							break;
						default:
							expectedAt[17] = tokenCount;
							// Leaves the list loop and falls through to the closing PRED_GREAT.
							break costList;
						}
					}
				default:
					expectedAt[18] = tokenCount;
					consumeToken(-1);
					throw new ParseException();
				}
				consumeToken(PRED_GREAT);
				break;
			case 59:
				// Each entry is kind 59, a weight, SOURCE and a level, with an optional OPTIMUM
				// after it. The loop repeats while kind 59 follows and leaves through break costs,
				// so the default branch below serves only the inner dispatch.
				while (true) {
					consumeToken(59);
					Token costWeight = consumeToken(NUM_CONST);
					consumeToken(SOURCE);
					Token costLevel = consumeToken(NUM_CONST);
					if (invocationMode) {
						// Each kind-59 entry marks the model as best, and an OPTIMUM after it marks
						// it as optimum.
						invocation.setBestModel(true);
						invocation.addCostModel(Integer.parseInt(costLevel.image),
								Integer.parseInt(costWeight.image));
					}
					switch ((currentKind == -1) ? nextKind() : currentKind) {
					case OPTIMUM:
						consumeToken(OPTIMUM);
						if (invocationMode)
							invocation.setOptimumModel(true);
						break;
					default:
						expectedAt[19] = tokenCount;
					}
					switch ((currentKind == -1) ? nextKind() : currentKind) {
					case 59:
						break;
					default:
						expectedAt[20] = tokenCount;
						break costs;
					}
				}
			default:
				expectedAt[21] = tokenCount;
				consumeToken(-1);
				throw new ParseException();
			}
			break;
		default:
			expectedAt[22] = tokenCount;
		}
		// Closes the model for the invocation; in builder mode, model parsing produces no
		// model-level calls at all.
		if (invocationMode)
			invocation.endModel();
	}

	// /////////////////////////////////////////////////////////
	// COMMON PRODUCTIONS
	// /////////////////////////////////////////////////////////

	public final void parseLocal() throws ParseException {
		program();
		consumeToken(0);
	}

	// program ::= ( directive | expression | comment )* .
	public final void program() throws ParseException {
		// Repeats until the next kind cannot start a statement. A COMMENT token goes to comment().
		// Every other starting kind is sent either to directive() or to expression(), depending on
		// lookaheadDeclaration(2), which scans up to two tokens past the current one.
		while (true) {
			switch ((currentKind == -1) ? nextKind() : currentKind) {
			case TRUE_NOT:
			case EQUALS:
			case ID_OR_DISJUNCTION:
			case IF:
			case WEAK_IF:
			case PRED_LESS:
			case PRED_GREAT:
			case UNEQUAL:
			case PRED_LESS_OR_EQ:
			case PRED_GREAT_OR_EQ:
			case NAF:
			case DIV:
			case TYPE_CONV_START:
			case COMMENT:
			case NUM_CONST:
			case NEG_NUM_CONST:
			case CONSTANT:
			case VARIABLE:
			case STRING:
			case 62:
			case 63:
			case 64:
			case 65:
			case 66:
			case 67:
			case 68:
			case 69:
			case 70:
			case 71:
			case 72:
				switch ((currentKind == -1) ? nextKind() : currentKind) {
				case TRUE_NOT:
				case EQUALS:
				case ID_OR_DISJUNCTION:
				case IF:
				case WEAK_IF:
				case PRED_LESS:
				case PRED_GREAT:
				case UNEQUAL:
				case PRED_LESS_OR_EQ:
				case PRED_GREAT_OR_EQ:
				case NAF:
				case DIV:
				case TYPE_CONV_START:
				case NUM_CONST:
				case NEG_NUM_CONST:
				case CONSTANT:
				case VARIABLE:
				case STRING:
				case 62:
				case 63:
				case 64:
				case 65:
				case 66:
				case 67:
				case 68:
				case 69:
				case 70:
				case 71:
				case 72:
					// True when the next tokens match one of the directive openings tried by
					// lookaheadDirectiveSequence, such as kind 62 followed by a name kind.
					// Otherwise the statement is parsed as a rule, query or constraint.
					if (lookaheadDeclaration(2)) {
						directive();
					} else {
						switch ((currentKind == -1) ? nextKind() : currentKind) {
						case TRUE_NOT:
						case EQUALS:
						case ID_OR_DISJUNCTION:
						case IF:
						case WEAK_IF:
						case PRED_LESS:
						case PRED_GREAT:
						case UNEQUAL:
						case PRED_LESS_OR_EQ:
						case PRED_GREAT_OR_EQ:
						case NAF:
						case DIV:
						case TYPE_CONV_START:
						case NUM_CONST:
						case NEG_NUM_CONST:
						case CONSTANT:
						case VARIABLE:
						case STRING:
						case 62:
						case 68:
						case 69:
						case 70:
						case 71:
						case 72:
							expression();
							break;
						default:
							expectedAt[24] = tokenCount;
							consumeToken(-1);
							throw new ParseException();
						}
					}
					break;
				case COMMENT:
					comment();
					break;
				default:
					expectedAt[25] = tokenCount;
					consumeToken(-1);
					throw new ParseException();
				}
				break;
			default:
				expectedAt[23] = tokenCount;
				// Ending here leaves the unmatched token unconsumed, so the caller's
				// consumeToken(0) reports it as the error.
				return;
			}
		}
	}

	// comment ::= COMMENT .
	public final void comment() throws ParseException {
		// The raw comment is always passed to the builder first. Annotation handling runs only
		// when parseAnnotation is set; any error it raises is rethrown as this parser's
		// ParseException positioned on the comment.
		Token commentToken = consumeToken(COMMENT);
		String trimmedComment = commentToken.image;
		builder.comment(trimmedComment, currentPosition());
		// Trims, removes the first percent sign, and trims again. For example "% @schema p(a)"
		// becomes "@schema p(a)", and the first word "@schema" selects the parser. A comment with
		// no space left after this carries no annotation and is skipped.
		if (parseAnnotation) {
			trimmedComment = trimmedComment.trim();
			trimmedComment = trimmedComment.replaceFirst("%", "");
			trimmedComment = trimmedComment.trim();
			String annotationString = "";
			if (trimmedComment.contains(" "))
				annotationString = trimmedComment.substring(0,
						trimmedComment.indexOf(" "));

			else
				return;

			if (annotationString.equals("@schema")) {
				// A second Director reads the trimmed comment text and shares this builder, so the
				// schema annotation is reported into the same program as the surrounding rules.
				Director myparser = new Director(new ByteArrayInputStream(
						trimmedComment.getBytes()));
				myparser.configureBuilder(builder);

				try {
					myparser.startAnnotation();
				} catch (ParseException e) {
					String message = e.getMessage().replaceFirst("at line 1",
							"at line " + commentToken.beginLine);
					ParseException updatedParseException = new ParseException(
							message);
					// The comment token itself becomes the error token, keeping its lines, while
					// its columns are overwritten by the nested error's columns, which are
					// measured within the trimmed annotation text.
					updatedParseException.currentToken = commentToken;
					updatedParseException.currentToken.beginLine = commentToken.beginLine;

					updatedParseException.currentToken.endLine = commentToken.endLine;

					updatedParseException.currentToken.beginColumn = e.currentToken.beginColumn;

					updatedParseException.currentToken.endColumn = e.currentToken.endColumn;
					throw updatedParseException;
				}
			} else {
				// Other annotation keywords go to a new TypParser over the same text. This parser
				// passes its builder to the nested Director only, not to TypParser; only
				// TypParser's parse errors come back, remapped the same way.
				if (TypParser.getAnnotationsKeyWords().contains(
						annotationString)) {
					try {
					TypParser typParser = new TypParser(
							new ByteArrayInputStream(trimmedComment.getBytes()));
					typParser.startAnnotation();
					} catch (it.cynotro.mat.dlv.typ.parser.ParseException e) {
						String message = e.getMessage().replaceFirst("at line 1",
								"at line " + commentToken.beginLine);
						ParseException updatedParseException = new ParseException(
								message);
						updatedParseException.currentToken = commentToken;
						updatedParseException.currentToken.beginLine = commentToken.beginLine;

						updatedParseException.currentToken.endLine = commentToken.endLine;

						updatedParseException.currentToken.beginColumn = e.currentToken.beginColumn;

						updatedParseException.currentToken.endColumn = e.currentToken.endColumn;
						throw updatedParseException;
					}
				}
			}

		}
	}

	/**
	 * The only annotation form accepted is a schema annotation.
	 */
	public final String annotation() throws ParseException {
		return schemaAnnotation();
	}

	/**
	 * Reads SCHEMA, a name, kind 60, zero or more fields and kind 61, and reports them through
	 * builder.schemaAnnotation. The return value is the text form: fields a:x:s(1,5) and b give
	 * "p(a:x:s(1,5),b)", and no fields give "p()".
	 */
	public final String schemaAnnotation() throws ParseException {

		// Five parallel lists get one entry per field, in field order, with null wherever the
		// alias, sort, low bound or high bound is absent.
		List<String> tupleField = new ArrayList<String>();
		List<String> aliasTupleField = new ArrayList<String>();
		List<String> sortTupleField = new ArrayList<String>();
		List<Integer> boundLowTupleField = new ArrayList<Integer>();
		List<Integer> boundHighTupleField = new ArrayList<Integer>();
		consumeToken(SCHEMA);
		String selectionTuple = "";

		String nameTupleVariable = predicateName();
		consumeToken(60);
		selectionTuple += nameTupleVariable + "(";
		fields:
		while (true) {
			switch ((currentKind == -1) ? nextKind() : currentKind) {
			case ID_OR_DISJUNCTION:
			case TYPE_CONV_START:
			case CONSTANT:
			case VARIABLE:
			case STRING:
				// A field is a name, optionally followed by kind 57 and an alias. After the alias
				// may come kind 57 and either a sort name or an import type, and then an optional
				// bound list in kinds 60 and 61 with one or two numbers.
				String tmpfield = predicateName();
				selectionTuple += tmpfield;
				String tmpalias = null;
				String tmpsort = null;
				ImportDirective.ImportDirectiveTypes tmptype = null;
				Integer tmpboundLow = null;
				Integer tmpboundHigh = null;
				switch ((currentKind == -1) ? nextKind() : currentKind) {
				case 57:
					consumeToken(57);
					tmpalias = predicateName();
					selectionTuple += ":" + tmpalias;
					switch ((currentKind == -1) ? nextKind() : currentKind) {
					case 57:
						consumeToken(57);
						switch ((currentKind == -1) ? nextKind() : currentKind) {
						case ID_OR_DISJUNCTION:
						case TYPE_CONV_START:
						case CONSTANT:
						case VARIABLE:
						case STRING:
							tmpsort = predicateName();
							break;
						case U_INT:
						case UT_INT:
						case UR_INT:
						case CONST:
						case Q_CONST:
							tmptype = typeImport();
							break;
						default:
							expectedAt[27] = tokenCount;
							consumeToken(-1);
							throw new ParseException();
						}
						// The sort name and the type are exclusive, since each branch sets only
						// one of them; the text form shows whichever was read.
						if (tmpsort != null) {
							selectionTuple += ":" + tmpsort;
						} else {
							selectionTuple += ":" + tmptype;
						}
						switch ((currentKind == -1) ? nextKind() : currentKind) {
						case 60:
							consumeToken(60);
							Token boundLow = consumeToken(NUM_CONST);
							selectionTuple += "(" + boundLow.image;
							tmpboundLow = Integer.parseInt(boundLow.image);
							switch ((currentKind == -1) ? nextKind() : currentKind) {
							case 41:
								consumeToken(41);
								Token boundHigh = consumeToken(NUM_CONST);
								selectionTuple += "," + boundHigh.image;
								tmpboundHigh = Integer.parseInt(boundHigh.image);
								break;
							default:
								expectedAt[28] = tokenCount;
							}
							consumeToken(61);
							selectionTuple += ")";
							break;
						default:
							expectedAt[29] = tokenCount;
						}
						break;
					default:
						expectedAt[30] = tokenCount;
					}
					break;
				default:
					expectedAt[31] = tokenCount;
				}
				// The sort list holds the type's string form when a type was read, otherwise the
				// sort name, which may be null.
				tupleField.add(tmpfield);
				aliasTupleField.add(tmpalias);
				if (tmptype != null) {
					sortTupleField.add(tmptype + "");
				} else {
					sortTupleField.add(tmpsort);
				}
				boundLowTupleField.add(tmpboundLow);
				boundHighTupleField.add(tmpboundHigh);
				// Further fields follow kind 41 and are parsed exactly like the first. The
				// temporaries are reset first, so a part absent from this field never inherits the
				// previous field's value.
				while (true) {
					switch ((currentKind == -1) ? nextKind() : currentKind) {
					case 41:
						consumeToken(41);
						selectionTuple += ",";
						tmpfield = predicateName();
						selectionTuple += tmpfield;
						tmpalias = null;
						tmpsort = null;
						tmptype = null;
						tmpboundLow = null;
						tmpboundHigh = null;
						switch ((currentKind == -1) ? nextKind() : currentKind) {
						case 57:
							consumeToken(57);
							tmpalias = predicateName();
							selectionTuple += ":" + tmpalias;
							switch ((currentKind == -1) ? nextKind() : currentKind) {
							case 57:
								consumeToken(57);
								switch ((currentKind == -1) ? nextKind()
										: currentKind) {
								case ID_OR_DISJUNCTION:
								case TYPE_CONV_START:
								case CONSTANT:
								case VARIABLE:
								case STRING:
									tmpsort = predicateName();
									break;
								case U_INT:
								case UT_INT:
								case UR_INT:
								case CONST:
								case Q_CONST:
									tmptype = typeImport();
									break;
								default:
									expectedAt[33] = tokenCount;
									consumeToken(-1);
									throw new ParseException();
								}
								if (tmpsort != null) {
									selectionTuple += ":" + tmpsort;
								} else {
									selectionTuple += ":" + tmptype;
								}
								switch ((currentKind == -1) ? nextKind()
										: currentKind) {
								case 60:
									consumeToken(60);
									Token boundLow = consumeToken(NUM_CONST);
									selectionTuple += "(" + boundLow.image;
									tmpboundLow = Integer.parseInt(boundLow.image);
									switch ((currentKind == -1) ? nextKind()
											: currentKind) {
									case 41:
										consumeToken(41);
										Token boundHigh = consumeToken(NUM_CONST);
										selectionTuple += "," + boundHigh.image;
										tmpboundHigh = Integer
												.parseInt(boundHigh.image);
										break;
									default:
										expectedAt[34] = tokenCount;
									}
									consumeToken(61);
									selectionTuple += ")";
									break;
								default:
									expectedAt[35] = tokenCount;
								}
								break;
							default:
								expectedAt[36] = tokenCount;
							}
							break;
						default:
							expectedAt[37] = tokenCount;
						}
						tupleField.add(tmpfield);
						aliasTupleField.add(tmpalias);
						if (tmptype != null) {
							sortTupleField.add(tmptype + "");
						} else {
							sortTupleField.add(tmpsort);
						}
						boundLowTupleField.add(tmpboundLow);
						boundHighTupleField.add(tmpboundHigh);
						break;
					default:
						expectedAt[32] = tokenCount;
						// Returns to the outer dispatch, whose default branch closes the tuple at
						// kind 61 and reports it.
						continue fields;
					}
				}
			default:
				expectedAt[26] = tokenCount;
				consumeToken(61);
				String res = selectionTuple + ")";
				builder.schemaAnnotation(nameTupleVariable, tupleField,
						aliasTupleField, sortTupleField, boundLowTupleField,
						boundHighTupleField, currentPosition());
				return res;
			}
		}
	}

	/**
	 * Kinds 63 to 67 hand off to their own directive methods. Kind 62 is handled here as a generic
	 * directive: a name, then a body in one of three forms, then an optional kind 44. The builder
	 * receives startDirective and directive only outside invocation mode.
	 */
	public final void directive() throws ParseException {
		String value = "";
		Token exportToken = null;
		switch ((currentKind == -1) ? nextKind() : currentKind) {
		case 62:
			break;
		case 63:
			importDirective();
			return;
		case 64:
			exportDirective();
			return;
		case 65:
			maxIntDirective();
			return;
		case 66:
			includeDirective();
			return;
		case 67:
			constDirective();
			return;
		default:
			expectedAt[47] = tokenCount;
			consumeToken(-1);
			throw new ParseException();
		}
		consumeToken(62);
		if (!invocationMode)
			builder.startDirective(currentPosition());
		// The name is read through predicateName, so it must be a name kind; a number is rejected
		// here.
		String nameDirective = predicateName();
		String bodyDirective;
		body:
		switch ((currentKind == -1) ? nextKind() : currentKind) {
		case EQUALS:
		case ID_OR_DISJUNCTION:
		case NUM_CONST:
		case CONSTANT:
		case VARIABLE:
		case STRING:
			switch ((currentKind == -1) ? nextKind() : currentKind) {
			case ID_OR_DISJUNCTION:
			case NUM_CONST:
			case CONSTANT:
			case VARIABLE:
			case STRING:
				switch ((currentKind == -1) ? nextKind() : currentKind) {
				case ID_OR_DISJUNCTION:
					exportToken = consumeToken(ID_OR_DISJUNCTION);
					break;
				case NUM_CONST:
					exportToken = consumeToken(NUM_CONST);
					break;
				case CONSTANT:
					exportToken = consumeToken(CONSTANT);
					break;
				case VARIABLE:
					exportToken = consumeToken(VARIABLE);
					break;
				case STRING:
					exportToken = consumeToken(STRING);
					break;
				default:
					expectedAt[38] = tokenCount;
					consumeToken(-1);
					throw new ParseException();
				}
				break;
			default:
				expectedAt[39] = tokenCount;
			}
			// value gets a leading space. Tokens a, EQUALS and b give the body " a = b", and
			// without the first token the body is " = b".
			if (exportToken != null)
				value += " " + exportToken.image;
			// Both operands are single tokens of a name or number kind, and only the one after
			// EQUALS is required.
			consumeToken(EQUALS);
			switch ((currentKind == -1) ? nextKind() : currentKind) {
			case ID_OR_DISJUNCTION:
				exportToken = consumeToken(ID_OR_DISJUNCTION);
				break;
			case NUM_CONST:
				exportToken = consumeToken(NUM_CONST);
				break;
			case CONSTANT:
				exportToken = consumeToken(CONSTANT);
				break;
			case VARIABLE:
				exportToken = consumeToken(VARIABLE);
				break;
			case STRING:
				exportToken = consumeToken(STRING);
				break;
			default:
				expectedAt[40] = tokenCount;
				consumeToken(-1);
				throw new ParseException();
			}
			bodyDirective = value + " = " + exportToken.image;
			break;
		// value is still empty here, so a body read as PRED_LESS, a name and PRED_GREAT is stored
		// as "<name>".
		case PRED_LESS:
			consumeToken(PRED_LESS);
			String string = predicateName();
			consumeToken(PRED_GREAT);
			bodyDirective = value + "<" + string + ">";
			break;
		// A parenthesised body is single tokens joined by kind 41 or 57, each later token prefixed
		// by a space. Tokens a, 41, b, 57, c give "(a, b: c)".
		case 60:
			consumeToken(60);
			String bodiDirective = value + "(";
			switch ((currentKind == -1) ? nextKind() : currentKind) {
			case ID_OR_DISJUNCTION:
				exportToken = consumeToken(ID_OR_DISJUNCTION);
				break;
			case NUM_CONST:
				exportToken = consumeToken(NUM_CONST);
				break;
			case CONSTANT:
				exportToken = consumeToken(CONSTANT);
				break;
			case VARIABLE:
				exportToken = consumeToken(VARIABLE);
				break;
			case STRING:
				exportToken = consumeToken(STRING);
				break;
			default:
				expectedAt[41] = tokenCount;
				consumeToken(-1);
				throw new ParseException();
			}
			bodiDirective += exportToken.image;
			while (true) {
				switch ((currentKind == -1) ? nextKind() : currentKind) {
				case 41:
				case 57:
					switch ((currentKind == -1) ? nextKind() : currentKind) {
					case 41:
						consumeToken(41);
						bodiDirective += ",";
						break;
					case 57:
						consumeToken(57);
						bodiDirective += ":";
						break;
					default:
						expectedAt[43] = tokenCount;
						consumeToken(-1);
						throw new ParseException();
					}
					switch ((currentKind == -1) ? nextKind() : currentKind) {
					case ID_OR_DISJUNCTION:
						exportToken = consumeToken(ID_OR_DISJUNCTION);
						break;
					case NUM_CONST:
						exportToken = consumeToken(NUM_CONST);
						break;
					case CONSTANT:
						exportToken = consumeToken(CONSTANT);
						break;
					case VARIABLE:
						exportToken = consumeToken(VARIABLE);
						break;
					case STRING:
						exportToken = consumeToken(STRING);
						break;
					default:
						expectedAt[44] = tokenCount;
						consumeToken(-1);
						throw new ParseException();
					}
					bodiDirective += " " + exportToken.image;
					break;
				default:
					expectedAt[42] = tokenCount;
					consumeToken(61);
					bodyDirective = bodiDirective + ")";
					break body;
				}
			}
		default:
			expectedAt[45] = tokenCount;
			consumeToken(-1);
			throw new ParseException();
		}
		// The closing kind 44 is optional for the generic form, unlike the import, export, maxint,
		// include and const forms, which all require it.
		switch ((currentKind == -1) ? nextKind() : currentKind) {
		case 44:
			consumeToken(44);
			break;
		default:
			expectedAt[46] = tokenCount;
		}
		if (!invocationMode)
			builder.directive(nameDirective, bodyDirective, currentPosition());
	}

	/**
	 * Reads kind 63, kind 60, a name, three STRING tokens and a second name, all separated by kind
	 * 41. An optional type list follows, opened by 41, TYPE_CONV_START and 57, with further types
	 * after 41. The directive closes with kinds 61 and 44.
	 */
	public final void importDirective() throws ParseException {
		// Stays null when no type list is present, so the builder receives null rather than an
		// empty list in that case.
		List<ImportDirective.ImportDirectiveTypes> typeList = null;
		consumeToken(63);
		if (!invocationMode)
			builder.startDirective(currentPosition());
		consumeToken(60);
		String name = predicateName();
		consumeToken(41);
		Token OrStringConstant0 = consumeToken(STRING);
		consumeToken(41);
		Token OrStringConstant1 = consumeToken(STRING);
		consumeToken(41);
		Token OrStringConstant2 = consumeToken(STRING);
		consumeToken(41);
		String reqNameDirective = predicateName();
		types:
		switch ((currentKind == -1) ? nextKind() : currentKind) {
		case 41:
			consumeToken(41);
			consumeToken(TYPE_CONV_START);
			consumeToken(57);
			ImportDirective.ImportDirectiveTypes type = typeImport();
			typeList = new ArrayList<ImportDirective.ImportDirectiveTypes>();
			typeList.add(type);
			while (true) {
				switch ((currentKind == -1) ? nextKind() : currentKind) {
				case 41:
					consumeToken(41);
					typeList.add(typeImport());
					break;
				default:
					expectedAt[48] = tokenCount;
					break types;
				}
			}
		default:
			expectedAt[49] = tokenCount;
		}
		consumeToken(61);
		consumeToken(44);
		if (!invocationMode)
			builder.importDirective(name, OrStringConstant0.image,
					OrStringConstant1.image, OrStringConstant2.image,
					reqNameDirective, typeList, currentPosition());
	}

	/**
	 * Reads kind 64, kind 60, a name, two STRING tokens, two names and an optional fourth part of
	 * kind 41 and a STRING, all separated by kind 41, then kinds 61 and 44.
	 */
	public final void exportDirective() throws ParseException {
		String value = "";
		consumeToken(64);
		if (!invocationMode)
			builder.startDirective(currentPosition());
		consumeToken(60);
		String name = predicateName();
		consumeToken(41);
		Token OrStringConstant0 = consumeToken(STRING);
		consumeToken(41);
		Token OrStringConstant1 = consumeToken(STRING);
		consumeToken(41);
		String reqNameDirective = predicateName();
		consumeToken(41);
		String token = predicateName();
		// Without the optional part the builder receives "" as the value, never null.
		switch ((currentKind == -1) ? nextKind() : currentKind) {
		case 41:
			consumeToken(41);
			Token OrStringConstant2 = consumeToken(STRING);
			value = OrStringConstant2.image;
			break;
		default:
			expectedAt[50] = tokenCount;
		}
		consumeToken(61);
		consumeToken(44);
		if (!invocationMode)
			builder.exportDirective(name, OrStringConstant0.image,
					OrStringConstant1.image, reqNameDirective, token, value,
					currentPosition());
	}

	/**
	 * Maps each of the five type token kinds to the enum constant of the same name; any other kind
	 * is a parse error.
	 */
	public final ImportDirective.ImportDirectiveTypes typeImport() throws ParseException {
		switch ((currentKind == -1) ? nextKind() : currentKind) {
		case U_INT:
			consumeToken(U_INT);
			return ImportDirective.ImportDirectiveTypes.U_INT;
		case UT_INT:
			consumeToken(UT_INT);
			return ImportDirective.ImportDirectiveTypes.UT_INT;
		case UR_INT:
			consumeToken(UR_INT);
			return ImportDirective.ImportDirectiveTypes.UR_INT;
		case CONST:
			consumeToken(CONST);
			return ImportDirective.ImportDirectiveTypes.CONST;
		case Q_CONST:
			consumeToken(Q_CONST);
			return ImportDirective.ImportDirectiveTypes.Q_CONST;
		default:
			expectedAt[51] = tokenCount;
			consumeToken(-1);
			throw new ParseException();
		}
	}

	public final void maxIntDirective() throws ParseException {
		consumeToken(65);
		if (!invocationMode)
			builder.startDirective(currentPosition());
		consumeToken(EQUALS);
		Token number = consumeToken(NUM_CONST);
		consumeToken(44);
		// Integer.parseInt throws NumberFormatException, not ParseException, when the number does
		// not fit in an int.
		if (!invocationMode)
			builder.maxIntDirective(Integer.parseInt(number.image),
					currentPosition());
	}

	public final void includeDirective() throws ParseException {
		consumeToken(66);
		if (!invocationMode)
			builder.startDirective(currentPosition());
		consumeToken(PRED_LESS);
		String name = predicateName();
		consumeToken(PRED_GREAT);
		consumeToken(44);
		if (!invocationMode)
			builder.includeDirective(name, currentPosition());
	}

	/**
	 * Reads kind 67, a name (ID_OR_DISJUNCTION, CONSTANT or VARIABLE), EQUALS, a name or number,
	 * and kind 44.
	 */
	public final void constDirective() throws ParseException {
		consumeToken(67);
		if (!invocationMode)
			builder.startDirective(currentPosition());
		Token variable;
		switch ((currentKind == -1) ? nextKind() : currentKind) {
		case ID_OR_DISJUNCTION:
			variable = consumeToken(ID_OR_DISJUNCTION);
			break;
		case CONSTANT:
			variable = consumeToken(CONSTANT);
			break;
		case VARIABLE:
			variable = consumeToken(VARIABLE);
			break;
		default:
			expectedAt[52] = tokenCount;
			consumeToken(-1);
			throw new ParseException();
		}
		consumeToken(EQUALS);
		Token constant;
		switch ((currentKind == -1) ? nextKind() : currentKind) {
		case ID_OR_DISJUNCTION:
			constant = consumeToken(ID_OR_DISJUNCTION);
			break;
		case NUM_CONST:
			constant = consumeToken(NUM_CONST);
			break;
		case CONSTANT:
			constant = consumeToken(CONSTANT);
			break;
		case VARIABLE:
			constant = consumeToken(VARIABLE);
			break;
		default:
			expectedAt[53] = tokenCount;
			consumeToken(-1);
			throw new ParseException();
		}
		consumeToken(44);
		if (!invocationMode)
			builder.constDirective(variable.image, constant.image, currentPosition());
		// Stored in invocation mode as well, so a later range bound that uses this constant is
		// accepted in either mode.
		constants.put(variable.image, constant.image);
	}

	// /////////////////////////////////////////////////////////
	// PROGRAM PRODUCTIONS
	// /////////////////////////////////////////////////////////

	// termSequence ::= ( "," term )* .
	public final String termSequence() throws ParseException {
		// Each term is prefixed by a comma, so terms a and b give ",a,b", and no terms give "".
		String s = "";
		while (true) {
			switch ((currentKind == -1) ? nextKind() : currentKind) {
			case 41:
				consumeToken(41);
				String term = term();
				s += "," + term;
				break;
			default:
				expectedAt[54] = tokenCount;
				return s;
			}
		}
	}

	/**
	 * A statement that starts with a literal becomes a rule when ID_OR_DISJUNCTION, DISJUNCTION,
	 * IF or kind 44 follows, and a query when BOOL_QUERY or kind 41 follows. A statement starting
	 * with IF is a constraint, and one starting with WEAK_IF is a weak constraint.
	 */
	public final void expression() throws ParseException {
		switch ((currentKind == -1) ? nextKind() : currentKind) {
		case TRUE_NOT:
		case EQUALS:
		case ID_OR_DISJUNCTION:
		case PRED_LESS:
		case PRED_GREAT:
		case UNEQUAL:
		case PRED_LESS_OR_EQ:
		case PRED_GREAT_OR_EQ:
		case NAF:
		case DIV:
		case TYPE_CONV_START:
		case NUM_CONST:
		case NEG_NUM_CONST:
		case CONSTANT:
		case VARIABLE:
		case STRING:
		case 62:
		case 68:
		case 69:
		case 70:
		case 71:
		case 72:
			boolean positive = literal();
			switch ((currentKind == -1) ? nextKind() : currentKind) {
			case ID_OR_DISJUNCTION:
			case DISJUNCTION:
			case IF:
			case 44:
				rule();
				// literal() returns false for a default-negated literal. Such a head is rejected
				// only after rule() has read the whole rule.
				if (positive == false) {
					throw new ParseException(
							"A rule cannot contains complex literal in the head");
				}
				// Clearing the flag on each successful statement means a range in one fact does
				// not affect the next statement.
				factShortcut = false;
				return;
			case BOOL_QUERY:
			case 41:
				query();
				factShortcut = false;
				return;
			default:
				expectedAt[55] = tokenCount;
				consumeToken(-1);
				throw new ParseException();
			}
		case IF:
			constraint();
			break;
		case WEAK_IF:
			weakConstraint();
			break;
		default:
			expectedAt[56] = tokenCount;
			consumeToken(-1);
			throw new ParseException();
		}
		factShortcut = false;
	}

	// query ::= ( "," literal )* "?" .
	public final void query() throws ParseException {
		Token token;
		while (true) {
			switch ((currentKind == -1) ? nextKind() : currentKind) {
			case 41:
				consumeToken(41);
				literal();
				break;
			default:
				expectedAt[57] = tokenCount;
				// The error uses the position of the BOOL_QUERY token, because the range inside
				// the query has already been consumed.
				token = consumeToken(BOOL_QUERY);
				if (factShortcut)
					throw new ParseException(new StringBuilder("Error at line ")
							.append(token.beginLine).append(", column ")
							.append(token.beginColumn)
							.append(" - A facts shortcut must be a fact")
							.toString());
				// Both calls go to the builder regardless of mode, so a query needs a configured
				// builder.
				builder.conjunction();
				builder.query(currentPosition());
				return;
			}
		}
	}

	/**
	 * The head literal has already been read by expression(). This reads further head atoms, an
	 * optional IF with an optional body, and the required kind 44. An IF directly followed by kind
	 * 44 is accepted with an empty body.
	 */
	public final void rule() throws ParseException {
		disjunction();
		switch ((currentKind == -1) ? nextKind() : currentKind) {
		case IF:
			consumeToken(IF);
			switch ((currentKind == -1) ? nextKind() : currentKind) {
			case TRUE_NOT:
			case EQUALS:
			case ID_OR_DISJUNCTION:
			case PRED_LESS:
			case PRED_GREAT:
			case UNEQUAL:
			case PRED_LESS_OR_EQ:
			case PRED_GREAT_OR_EQ:
			case NAF:
			case DIV:
			case TYPE_CONV_START:
			case NUM_CONST:
			case NEG_NUM_CONST:
			case CONSTANT:
			case VARIABLE:
			case STRING:
			case 62:
			case 68:
			case 69:
			case 70:
			case 71:
			case 72:
				conjunction();
				break;
			default:
				expectedAt[58] = tokenCount;
			}
			break;
		default:
			expectedAt[59] = tokenCount;
		}
		consumeToken(44);
		if (!invocationMode)
			builder.rule(currentPosition());
	}

	/**
	 * Reads WEAK_IF, a body and kind 44, then an optional bracket of kind 56, an optional weight
	 * term, kind 57, an optional level term and kind 58. Either part may be left out, so 56 57 58
	 * reports both as null.
	 */
	public final void weakConstraint() throws ParseException {
		String weight = null;
		String level = null;
		consumeToken(WEAK_IF);
		if (!invocationMode)
			builder.startWeak(currentPosition());
		conjunction();
		consumeToken(44);
		switch ((currentKind == -1) ? nextKind() : currentKind) {
		case 56:
			consumeToken(56);
			switch ((currentKind == -1) ? nextKind() : currentKind) {
			case ID_OR_DISJUNCTION:
			case TYPE_CONV_START:
			case NUM_CONST:
			case NEG_NUM_CONST:
			case CONSTANT:
			case VARIABLE:
			case STRING:
				weight = term();
				break;
			default:
				expectedAt[60] = tokenCount;
			}
			consumeToken(57);
			switch ((currentKind == -1) ? nextKind() : currentKind) {
			case ID_OR_DISJUNCTION:
			case TYPE_CONV_START:
			case NUM_CONST:
			case NEG_NUM_CONST:
			case CONSTANT:
			case VARIABLE:
			case STRING:
				level = term();
				break;
			default:
				expectedAt[61] = tokenCount;
			}
			consumeToken(58);
			break;
		default:
			expectedAt[62] = tokenCount;
		}
		// builder.weakConstraint runs regardless of mode, and receives the level before the
		// weight.
		builder.weakConstraint(level, weight, currentPosition());
	}

	/**
	 * The builder.rule call below runs in either mode, unlike the guarded startIF, so constraints
	 * always report to the builder.
	 */
	public final void constraint() throws ParseException {
		consumeToken(IF);
		if (!invocationMode)
			builder.startIF(currentPosition());
		conjunction();
		consumeToken(44);
		builder.rule(currentPosition());
	}

	/**
	 * Each further head atom is introduced by an ID_OR_DISJUNCTION or DISJUNCTION token.
	 * builder.disjunction runs once after the loop, even when no further atom was read.
	 */
	public final void disjunction() throws ParseException {
		while (true) {
			switch ((currentKind == -1) ? nextKind() : currentKind) {
			case ID_OR_DISJUNCTION:
			case DISJUNCTION:
				switch ((currentKind == -1) ? nextKind() : currentKind) {
				case ID_OR_DISJUNCTION:
					consumeToken(ID_OR_DISJUNCTION);
					break;
				case DISJUNCTION:
					consumeToken(DISJUNCTION);
					break;
				default:
					expectedAt[64] = tokenCount;
					consumeToken(-1);
					throw new ParseException();
				}
				// A range in any further head atom sets factShortcut, and the error then uses the
				// position of the last consumed token.
				atom();
				if (factShortcut)
					throw new ParseException(new StringBuilder(
							"Error at line ").append(token.beginLine)
							.append(", column ").append(token.beginColumn)
							.append(" - A facts shortcut cannot be in a disjunction")
							.toString());
				break;
			default:
				expectedAt[63] = tokenCount;
				if (!invocationMode)
					builder.disjunction();
				return;
			}
		}
	}

	// conjunction ::= literal ( "," literal )* .
	public final void conjunction() throws ParseException {
		literal();
		// factShortcut may already be set by the head literal, so a rule with a range in its head
		// is rejected as soon as it has a body. A plain fact never gets here, since rule() reads a
		// body only after IF.
		if (factShortcut)
			throw new ParseException(
					"A facts shortcut must be a fact");
		while (true) {
			switch ((currentKind == -1) ? nextKind() : currentKind) {
			case 41:
				consumeToken(41);
				literal();
				if (factShortcut)
					throw new ParseException(
							"A facts shortcut must be a fact");
				break;
			default:
				expectedAt[65] = tokenCount;
				if (!invocationMode)
					builder.conjunction();
				return;
			}
		}
	}

	/**
	 * Reads an optional TRUE_NOT, a term, and an optional argument list in kinds 60 and 61 of
	 * query terms joined by kind 41. Only term() reports anything to the builder, and only outside
	 * invocation mode.
	 */
	public final void queryLiteral() throws ParseException {
		switch ((currentKind == -1) ? nextKind() : currentKind) {
		case TRUE_NOT:
			consumeToken(TRUE_NOT);
			break;
		default:
			expectedAt[66] = tokenCount;
		}
		term();
		switch ((currentKind == -1) ? nextKind() : currentKind) {
		case 60:
			consumeToken(60);
			queryTerm();
			while (true) {
				switch ((currentKind == -1) ? nextKind() : currentKind) {
				case 41:
					consumeToken(41);
					queryTerm();
					break;
				default:
					expectedAt[67] = tokenCount;
					consumeToken(61);
					return;
				}
			}
		default:
			expectedAt[68] = tokenCount;
		}
	}

	public final void exixtential() throws ParseException {
		// The error carries the kind-68 token as its currentToken, so the report points at the
		// prefix itself rather than at whatever follows it.
		Token existsToken = consumeToken(68);
		if (!existentialTerms){
			ParseException exception = 
				new ParseException(new StringBuilder("Error at line ")
						.append(existsToken.beginLine).append(", column ")
						.append(existsToken.beginColumn)
						.append(" - Existential expression are disabled")
						.toString());
			
			exception.currentToken=existsToken;
			throw exception;
		}
		// Reads kind 53, one or more terms joined by kind 41, and kind 54, sending each term
		// through addExixtsTerm. These builder calls do not check invocationMode.
		builder.startExists(currentPosition());
		consumeToken(53);
		String var = term();
		builder.addExixtsTerm(var);
		while (true) {
			switch ((currentKind == -1) ? nextKind() : currentKind) {
			case 41:
				consumeToken(41);
				var = term();
				builder.addExixtsTerm(var);
				break;
			default:
				expectedAt[69] = tokenCount;
				consumeToken(54);
				return;
			}
		}
	}

	// Returns false when the literal is default-negated.
	public final boolean literal() throws ParseException {
		// Each literal has an optional kind-68 prefix, then an optional NAF, then one of four
		// forms: a name-led atom, a prefix comparison, a prefix operation, or a kind-62 aggregate
		// or plugin atom. The closing literal(positive) call reports whether NAF was present.
		String noName = "";
		boolean positive = true;
		String noOperator = "";
		boolean atomPending = true;
		boolean headAllowed = true;
		boolean trueNegation = false;
		switch ((currentKind == -1) ? nextKind() : currentKind) {
		case 68:
			exixtential();
			break;
		default:
			expectedAt[70] = tokenCount;
		}
		switch ((currentKind == -1) ? nextKind() : currentKind) {
		case NAF:
			consumeToken(NAF);
			headAllowed = false;
			positive = false;
			if (!invocationMode)
				builder.startNAF(currentPosition());
			break;
		default:
			expectedAt[71] = tokenCount;
		}
		switch ((currentKind == -1) ? nextKind() : currentKind) {
		case TRUE_NOT:
		case ID_OR_DISJUNCTION:
		case TYPE_CONV_START:
		case NUM_CONST:
		case NEG_NUM_CONST:
		case CONSTANT:
		case VARIABLE:
		case STRING:
			switch ((currentKind == -1) ? nextKind() : currentKind) {
			case TRUE_NOT:
				consumeToken(TRUE_NOT);
				if (!invocationMode)
					builder.startTrueNegation(currentPosition());
				trueNegation = true;
				break;
			default:
				expectedAt[72] = tokenCount;
			}
			// After the name, the next kind decides how the atom continues: an operator starts an
			// arithmetic expression, a comparison leads to a builtin or aggregate, kind 60 starts
			// an argument list, and anything else leaves a bare atom.
			String name = basicTerm();
			if (!invocationMode) {
				builder.atomName(name, currentPosition());
				builder.startAtom();
			} else {
				invocation.startAtom();
			}
			switch ((currentKind == -1) ? nextKind() : currentKind) {
			case TRUE_NOT:
			case EQUALS:
			case PRED_LESS:
			case PRED_GREAT:
			case UNEQUAL:
			case PRED_LESS_OR_EQ:
			case PRED_GREAT_OR_EQ:
			case DIV:
			case 60:
			case 69:
			case 70:
				switch ((currentKind == -1) ? nextKind() : currentKind) {
				case TRUE_NOT:
				case DIV:
				case 69:
				case 70:
					arithmeticExpressionE(true);
					builder.endArithmeticExpression();
					break;
				case EQUALS:
				case PRED_LESS:
				case PRED_GREAT:
				case UNEQUAL:
				case PRED_LESS_OR_EQ:
				case PRED_GREAT_OR_EQ:
					// The name already read is the left operand. A term kind after the comparison
					// makes a builtin, and kind 62 makes an aggregate whose lower guard is that
					// name.
					String op = comparison();
					switch ((currentKind == -1) ? nextKind() : currentKind) {
					case TRUE_NOT:
					case ID_OR_DISJUNCTION:
					case TYPE_CONV_START:
					case NUM_CONST:
					case NEG_NUM_CONST:
					case CONSTANT:
					case VARIABLE:
					case STRING:
						builtinAtom(name, op);
						break;
					case 62:
						aggregateOrPluginAtom(name, op);
						break;
					default:
						expectedAt[73] = tokenCount;
						consumeToken(-1);
						throw new ParseException();
					}
					// The builtin and aggregate paths finish with their own builder calls, so the
					// endAtom below is skipped for them.
					atomPending = false;
					break;
				case 60:
					attributes();
					break;
				default:
					expectedAt[74] = tokenCount;
					consumeToken(-1);
					throw new ParseException();
				}
				break;
			default:
				expectedAt[75] = tokenCount;
			}
			if (atomPending) {
				if (!invocationMode) {
					builder.endAtom(trueNegation, name, currentPosition());
				} else {
					invocation.endAtom(trueNegation, name);
				}
			}
			break;
		// Prefix form: the comparison, kind 60, the left term, kind 41, the right operand and kind
		// 61. The left term is passed to builtinAtom as the left operand.
		case EQUALS:
		case PRED_LESS:
		case PRED_GREAT:
		case UNEQUAL:
		case PRED_LESS_OR_EQ:
		case PRED_GREAT_OR_EQ:
			String comparisonOp = comparison();
			if (!invocationMode)
				builder.startAtom();
			else
				invocation.startAtom();
			consumeToken(60);
			String left = term();
			if (!invocationMode) {
				builder.atomName(left, currentPosition());
			}
			consumeToken(41);
			builtinAtom(left, comparisonOp);
			consumeToken(61);
			break;
		// Prefix operation with three terms. builder.builtin receives the third term before the
		// first two, so op(X,Y,Z) reports builtin(op, "Z", "X", "Y").
		case DIV:
		case 69:
		case 70:
		case 71:
		case 72:
			String operationOp = operation();
			if (!invocationMode)
				builder.startAtom();
			else
				invocation.startAtom();
			consumeToken(60);
			String t1 = term();
			if (!invocationMode)
				builder.atomName(t1, currentPosition());
			consumeToken(41);
			String t2 = term();
			if (!invocationMode)
				builder.atomName(t2, currentPosition());
			consumeToken(41);
			String t3 = term();
			if (!invocationMode)
				builder.atomName(t3, currentPosition());
			consumeToken(61);
			builder.builtin(operationOp, t3, t1, t2);
			break;
		// An empty lower guard tells aggregateOrPluginAtom to open the atom itself, since no name
		// was read before kind 62.
		case 62:
			aggregateOrPluginAtom(noName, noOperator);
			break;
		default:
			expectedAt[76] = tokenCount;
			consumeToken(-1);
			throw new ParseException();
		}
		if (!invocationMode) {
			builder.literal(positive);
		} else {
			invocation.literal(positive);
		}
		return headAllowed;
	}

	public final void arithmeticExpressionE(boolean start)
			throws ParseException {
		// With start true, the expression is opened and the operand the caller has just read is
		// registered as its first arithmetic term. The recursive call inside parentheses passes
		// false, because the parenthesis has already been opened.
		if (start) {
			builder.startArithmeticExpression();
			builder.arithTerm();
		}
		// The loop reads one operator and one operand per pass, and repeats while another operator
		// follows. TRUE_NOT is reported as "-", DIV as "/", kind 69 as "+" and kind 70 as "*",
		// each only when arithmeticExpression is enabled.
		while (true) {
			switch ((currentKind == -1) ? nextKind() : currentKind) {
			case TRUE_NOT:
				Token minusToken = consumeToken(TRUE_NOT);
				if (!arithmeticExpression) {
					ParseException exception = new ParseException(new StringBuilder(
							"Error at line ").append(minusToken.beginLine)
							.append(", column ").append(minusToken.beginColumn)
							.append(" - Arithmetic expression are disabled")
							.toString());
					exception.currentToken = minusToken;
					throw exception;
				}
				builder.arithOperator("-");
				break;
			case DIV:
				Token divToken = consumeToken(DIV);
				if (!arithmeticExpression) {
					ParseException exception = new ParseException(new StringBuilder(
							"Error at line ").append(divToken.beginLine)
							.append(", column ").append(divToken.beginColumn)
							.append(" - Arithmetic expression are disabled")
							.toString());
					exception.currentToken = divToken;
					throw exception;
				}
				builder.arithOperator("/");
				break;
			case 69:
				Token plusToken = consumeToken(69);
				if (!arithmeticExpression) {
					ParseException exception = new ParseException(new StringBuilder(
							"Error at line ").append(plusToken.beginLine)
							.append(", column ").append(plusToken.beginColumn)
							.append(" - Arithmetic expression are disabled")
							.toString());
					exception.currentToken = plusToken;
					throw exception;
				}
				builder.arithOperator("+");
				break;
			case 70:
				Token asteriskToken = consumeToken(70);
				if (!arithmeticExpression) {
					ParseException exception = new ParseException(new StringBuilder(
							"Error at line ").append(asteriskToken.beginLine)
							.append(", column ").append(asteriskToken.beginColumn)
							.append(" - Arithmetic expression are disabled")
							.toString());
					exception.currentToken = asteriskToken;
					throw exception;
				}
				builder.arithOperator("*");
				break;
			default:
				expectedAt[77] = tokenCount;
				consumeToken(-1);
				throw new ParseException();
			}
			operand:
			switch ((currentKind == -1) ? nextKind() : currentKind) {
			case ID_OR_DISJUNCTION:
			case TYPE_CONV_START:
			case NUM_CONST:
			case CONSTANT:
			case VARIABLE:
			case STRING:
				switch ((currentKind == -1) ? nextKind() : currentKind) {
				case ID_OR_DISJUNCTION:
				case TYPE_CONV_START:
				case CONSTANT:
				case VARIABLE:
				case STRING:
					simpleAtom(false);
					builder.arithTerm();
					break;
				case NUM_CONST:
					if (!invocationMode)
						builder.startAtom();
					Token numToken = consumeToken(NUM_CONST);
					if (!invocationMode)
						builder.endAtom(false, numToken.image,
								currentPosition());
					builder.arithTerm();
					break;
				default:
					expectedAt[78] = tokenCount;
					consumeToken(-1);
					throw new ParseException();
				}
				break;
			// Inside parentheses, each operand must be followed by an operator, because the
			// recursive call fails without one. Reading (X+1) gives openParenthesis, X, "+", 1 and
			// closeParenthesis, while (X) alone fails.
			case 60:
				consumeToken(60);
				builder.openParenthesis();
				while (true) {
					switch ((currentKind == -1) ? nextKind() : currentKind) {
					case ID_OR_DISJUNCTION:
					case TYPE_CONV_START:
					case NUM_CONST:
					case CONSTANT:
					case VARIABLE:
					case STRING:
						switch ((currentKind == -1) ? nextKind() : currentKind) {
						case ID_OR_DISJUNCTION:
						case TYPE_CONV_START:
						case CONSTANT:
						case VARIABLE:
						case STRING:
							simpleAtom(false);
							builder.arithTerm();
							break;
						case NUM_CONST:
							if (!invocationMode)
								builder.startAtom();
							Token innerNumToken = consumeToken(NUM_CONST);
							if (!invocationMode)
								builder.endAtom(false, innerNumToken.image,
										currentPosition());
							builder.arithTerm();
							break;
						default:
							expectedAt[80] = tokenCount;
							consumeToken(-1);
							throw new ParseException();
						}
						arithmeticExpressionE(false);
						break;
					default:
						expectedAt[79] = tokenCount;
						consumeToken(61);
						builder.closeParenthesis();
						break operand;
					}
				}
			default:
				expectedAt[81] = tokenCount;
				consumeToken(-1);
				throw new ParseException();
			}
			switch ((currentKind == -1) ? nextKind() : currentKind) {
			case TRUE_NOT:
			case DIV:
			case 69:
			case 70:
				break;
			default:
				expectedAt[82] = tokenCount;
				return;
			}
		}
	}

	public final void atom() throws ParseException {
		// A leading TRUE_NOT is passed on to simpleAtom as the sign flag, which reaches endAtom
		// for either sink.
		boolean negative = false;
		switch ((currentKind == -1) ? nextKind() : currentKind) {
		case TRUE_NOT:
			consumeToken(TRUE_NOT);
			negative = true;
			if (!invocationMode)
				builder.startTrueNegation(currentPosition());
			break;
		default:
			expectedAt[83] = tokenCount;
		}
		simpleAtom(negative);
	}

	// simpleAtom ::= predicateName [attributes] .
	public final void simpleAtom(boolean hasSigns) throws ParseException {
		// The atom is opened before the name is read and closed after any arguments, so every
		// nested argument atom falls between this atom's start and end calls.
		if (!invocationMode)
			builder.startAtom();
		else
			invocation.startAtom();
		String name = predicateName();
		if (!invocationMode)
			builder.atomName(name, currentPosition());
		switch ((currentKind == -1) ? nextKind() : currentKind) {
		case 60:
			attributes();
			break;
		default:
			expectedAt[84] = tokenCount;
		}
		if (!invocationMode) {
			builder.endAtom(hasSigns, name, currentPosition());
		} else {
			invocation.endAtom(hasSigns, name);
		}
	}

	// attributes ::= "(" [ atomList ] ")" .
	public final void attributes() throws ParseException {
		// An empty argument list is accepted, so p() reads as an atom with no arguments.
		consumeToken(60);
		switch ((currentKind == -1) ? nextKind() : currentKind) {
		case TRUE_NOT:
		case ID_OR_DISJUNCTION:
		case PRED_LESS:
		case DIV:
		case TYPE_CONV_START:
		case NUM_CONST:
		case NEG_NUM_CONST:
		case CONSTANT:
		case VARIABLE:
		case QUERY_REPLACE_TERM:
		case STRING:
		case 53:
		case 56:
		case 62:
		case 69:
		case 70:
			atomList();
			break;
		default:
			expectedAt[85] = tokenCount;
		}
		consumeToken(61);
	}

	/**
	 * left is the already parsed left side and comparisonOp the comparison. simpleBuiltin stays
	 * true for a plain comparison; it becomes false when an operation follows the first operand,
	 * and op is then that operation.
	 */
	public final void builtinAtom(String left, String comparisonOp)
			throws ParseException {
		// The first operand is an atom, or a number term reported with addBuiltinTerm. An optional
		// operation and second operand may follow. Without one, the comparison itself is reported
		// as a simple builtin.
		String op = comparisonOp;
		boolean simpleBuiltin = true;
		switch ((currentKind == -1) ? nextKind() : currentKind) {
		case TRUE_NOT:
		case ID_OR_DISJUNCTION:
		case TYPE_CONV_START:
		case CONSTANT:
		case VARIABLE:
		case STRING:
			atom();
			break;
		case NUM_CONST:
		case NEG_NUM_CONST:
			String t1 = term();
			if (!invocationMode)
				builder.addBuiltinTerm(t1, false);
			break;
		default:
			expectedAt[86] = tokenCount;
			consumeToken(-1);
			throw new ParseException();
		}
		switch ((currentKind == -1) ? nextKind() : currentKind) {
		case TRUE_NOT:
		case DIV:
		case 69:
		case 70:
		case 71:
		case 72:
			op = operation();
			simpleBuiltin = false;
			switch ((currentKind == -1) ? nextKind() : currentKind) {
			case TRUE_NOT:
			case ID_OR_DISJUNCTION:
			case TYPE_CONV_START:
			case CONSTANT:
			case VARIABLE:
			case STRING:
				atom();
				builder.builtin(left, op, simpleBuiltin);
				return;
			case NUM_CONST:
				String t2 = consumeToken(NUM_CONST).image;
				if (!invocationMode)
					builder.predicateName(currentPosition());
				if (!invocationMode)
					builder.addBuiltinTerm(t2, true);
				builder.builtin(left, op, simpleBuiltin);
				return;
			default:
				expectedAt[87] = tokenCount;
				consumeToken(-1);
				throw new ParseException();
			}
		case NEG_NUM_CONST:
			// "Z-1" is read as Z and the number -1, whose sign is the operation.
			String t3 = consumeToken(NEG_NUM_CONST).image.substring(1);
			if (!invocationMode)
				builder.predicateName(currentPosition());
			if (!invocationMode)
				builder.addBuiltinTerm(t3, true);
			builder.builtin(left, "-", false);
			return;
		default:
			expectedAt[88] = tokenCount;
		}
		builder.builtin(left, op, simpleBuiltin);
	}

	/**
	 * Reads kind 53, one or more VARIABLE tokens joined by kind 41, kind 57, a body and kind 54.
	 * Each variable is reported as read, and builder.aggregateSet runs after the body.
	 */
	public final void aggregateSet() throws ParseException {
		builder.startAggregateSet();
		consumeToken(53);
		Token variableToken = consumeToken(VARIABLE);
		builder.aggregateVar(variableToken.image, currentPosition());
		while (true) {
			switch ((currentKind == -1) ? nextKind() : currentKind) {
			case 41:
				consumeToken(41);
				variableToken = consumeToken(VARIABLE);
				builder.aggregateVar(variableToken.image, currentPosition());
				break;
			default:
				expectedAt[89] = tokenCount;
				consumeToken(57);
				conjunction();
				consumeToken(54);
				builder.aggregateSet();
				return;
			}
		}
	}

	/**
	 * lowerGuard is the name parsed before the comparison, or "" when the literal starts with
	 * kind 62. Only in that case is the atom opened here, because literal() has already opened it
	 * otherwise.
	 */
	public final void aggregateOrPluginAtom(String lowerGuard, String lowOp)
			throws ParseException {
		String upOp = "";
		String upperGuard = "";
		// Only the literal-initial form arrives with an empty lower guard, so the atom is opened
		// here exactly once in that case.
		if (lowerGuard.equals("")) {
			if (!invocationMode) {
				builder.startAtom();
			} else {
				invocation.startAtom();
			}
		}
		consumeToken(62);
		String predName;
		switch ((currentKind == -1) ? nextKind() : currentKind) {
		case ID_OR_DISJUNCTION:
		case TYPE_CONV_START:
		case CONSTANT:
		case VARIABLE:
		case STRING:
			predName = predicateName();
			break;
		case NUM_CONST:
			Token token = consumeToken(NUM_CONST);
			predName = token.image;
			break;
		default:
			expectedAt[90] = tokenCount;
			consumeToken(-1);
			throw new ParseException();
		}
		// Kind 53 after the name makes an aggregate, with upOp and upperGuard left "" when no
		// comparison follows; anything else makes a plugin atom.
		switch ((currentKind == -1) ? nextKind() : currentKind) {
		case 53:
			aggregateSet();
			switch ((currentKind == -1) ? nextKind() : currentKind) {
			case EQUALS:
			case PRED_LESS:
			case PRED_GREAT:
			case UNEQUAL:
			case PRED_LESS_OR_EQ:
			case PRED_GREAT_OR_EQ:
				upOp = comparison();
				upperGuard = term();
				break;
			default:
				expectedAt[91] = tokenCount;
			}
			// Lower guard and operator come from the caller, and the upper ones from the optional
			// comparison after the set. Reading X < #name{...} with nothing after the set reports
			// aggregateAtom("X", "<", "name", "", "").
			builder.aggregateAtom(lowerGuard, lowOp, predName, upOp, upperGuard);
			break;
		default:
			expectedAt[92] = tokenCount;
			pluginAtom(predName);
		}
	}

	public final void pluginAtom(String predicateName) throws ParseException {
		// Arguments are optional, and the atom is reported under its name prefixed with "#".
		switch ((currentKind == -1) ? nextKind() : currentKind) {
		case 60:
			attributes();
			break;
		default:
			expectedAt[93] = tokenCount;
		}
		if (!invocationMode)
			builder.endAtom(false, "#" + predicateName, currentPosition());
		else
			invocation.endAtom(false, "#" + predicateName);
	}

	/**
	 * Returns the token's image rather than its kind, so callers receive the operator text exactly
	 * as written.
	 */
	public final String comparison() throws ParseException {
		Token st;
		switch ((currentKind == -1) ? nextKind() : currentKind) {
		case EQUALS:
			st = consumeToken(EQUALS);
			break;
		case PRED_LESS:
			st = consumeToken(PRED_LESS);
			break;
		case PRED_GREAT:
			st = consumeToken(PRED_GREAT);
			break;
		case UNEQUAL:
			st = consumeToken(UNEQUAL);
			break;
		case PRED_LESS_OR_EQ:
			st = consumeToken(PRED_LESS_OR_EQ);
			break;
		case PRED_GREAT_OR_EQ:
			st = consumeToken(PRED_GREAT_OR_EQ);
			break;
		default:
			expectedAt[94] = tokenCount;
			consumeToken(-1);
			throw new ParseException();
		}
		return st.image;
	}

	public final String operation() throws ParseException {
		Token st;
		switch ((currentKind == -1) ? nextKind() : currentKind) {
		case TRUE_NOT:
			st = consumeToken(TRUE_NOT);
			break;
		case DIV:
			st = consumeToken(DIV);
			break;
		case 69:
			st = consumeToken(69);
			break;
		case 70:
			st = consumeToken(70);
			break;
		case 71:
			st = consumeToken(71);
			break;
		case 72:
			st = consumeToken(72);
			break;
		default:
			expectedAt[95] = tokenCount;
			consumeToken(-1);
			throw new ParseException();
		}
		return st.image;
	}

	/**
	 * The first argument is an arithmetic continuation, a simple term or a collection. In the
	 * loop, an operator continues arithmetic on the argument just read, and kind 41 starts the
	 * next argument.
	 */
	public final void atomList() throws ParseException {
		switch ((currentKind == -1) ? nextKind() : currentKind) {
		case TRUE_NOT:
		case DIV:
		case 69:
		case 70:
			arithmeticExpressionE(true);
			builder.endArithmeticExpression();
			break;
		case ID_OR_DISJUNCTION:
		case TYPE_CONV_START:
		case NUM_CONST:
		case NEG_NUM_CONST:
		case CONSTANT:
		case VARIABLE:
		case QUERY_REPLACE_TERM:
		case STRING:
		case 62:
			simpleAtomFunctionOrTerm();
			break;
		case PRED_LESS:
		case 53:
		case 56:
			collectionTerm();
			break;
		default:
			expectedAt[96] = tokenCount;
			consumeToken(-1);
			throw new ParseException();
		}
		while (true) {
			switch ((currentKind == -1) ? nextKind() : currentKind) {
			case TRUE_NOT:
			case DIV:
			case 41:
			case 69:
			case 70:
				switch ((currentKind == -1) ? nextKind() : currentKind) {
				case TRUE_NOT:
				case DIV:
				case 69:
				case 70:
					arithmeticExpressionE(true);
					builder.endArithmeticExpression();
					continue;
				case 41:
					consumeToken(41);
					// A range in the argument just read forbids any later argument: p(1..3, a)
					// fails at this point, while p(a, 1..3) passes the loop because no kind 41
					// follows the range.
					if (factShortcut)
						throw new ParseException(
								"A fact shortcut cannot contains other terms");
					switch ((currentKind == -1) ? nextKind() : currentKind) {
					case ID_OR_DISJUNCTION:
					case TYPE_CONV_START:
					case NUM_CONST:
					case NEG_NUM_CONST:
					case CONSTANT:
					case VARIABLE:
					case QUERY_REPLACE_TERM:
					case STRING:
					case 62:
						simpleAtomFunctionOrTerm();
						continue;
					case PRED_LESS:
					case 53:
					case 56:
						collectionTerm();
						continue;
					default:
						expectedAt[98] = tokenCount;
						consumeToken(-1);
						throw new ParseException();
					}
				default:
					expectedAt[99] = tokenCount;
					consumeToken(-1);
					throw new ParseException();
				}
			default:
				expectedAt[97] = tokenCount;
				return;
			}
		}
	}

	/**
	 * Name kinds become a full atom through simpleAtom. A number, a negative number or a
	 * QUERY_REPLACE_TERM, optionally after kind 62, becomes a one-token atom whose name carries a
	 * "#" prefix when 62 was present.
	 */
	public final void simpleAtomFunctionOrTerm() throws ParseException {
		String hash = "";
		switch ((currentKind == -1) ? nextKind() : currentKind) {
		case ID_OR_DISJUNCTION:
		case TYPE_CONV_START:
		case CONSTANT:
		case VARIABLE:
		case STRING:
			simpleAtom(false);
			return;
		case NUM_CONST:
		case NEG_NUM_CONST:
		case QUERY_REPLACE_TERM:
		case 62:
			switch ((currentKind == -1) ? nextKind() : currentKind) {
			case 62:
				consumeToken(62);
				hash = "#";
				break;
			default:
				expectedAt[100] = tokenCount;
			}
			if (!invocationMode)
				builder.startAtom();
			else
				invocation.startAtom();
			Token constantToken;
			switch ((currentKind == -1) ? nextKind() : currentKind) {
			case NUM_CONST:
				constantToken = consumeToken(NUM_CONST);
				break;
			case NEG_NUM_CONST:
				constantToken = consumeToken(NEG_NUM_CONST);
				break;
			case QUERY_REPLACE_TERM:
				constantToken = consumeToken(QUERY_REPLACE_TERM);
				// QUERY_REPLACE_TERM is accepted only in invocation mode.
				if (!invocationMode) {
					ParseException exception = new ParseException(new StringBuilder(
							"Error at line ").append(constantToken.beginLine)
							.append(", column ")
							.append(constantToken.beginColumn)
							.append(" - Element '")
							.append(constantToken.image)
							.append("' not allowed").toString());
					exception.currentToken = constantToken;
					throw exception;
				}
				break;
			default:
				expectedAt[101] = tokenCount;
				consumeToken(-1);
				throw new ParseException();
			}
			// For example, kind 62 followed by NUM_CONST 5 gives the atom name "#5", and a bare 5
			// gives "5".
			String constants = hash + constantToken.image;
			if (!invocationMode)
				builder.endAtom(false, constants, currentPosition());
			else
				invocation.endAtom(false, constants);
			// A kind-73 range after the constant reports three atoms (the lower bound, "..", and
			// the upper bound), so 1..5 reports "1", ".." and "5" and then sets factShortcut.
			switch ((currentKind == -1) ? nextKind() : currentKind) {
			case 73:
				if (!invocationMode)
					builder.startAtom();
				consumeToken(73);
				if (!invocationMode)
					builder.endAtom(false, "..", currentPosition());
				factShortcut = true;
				if (!invocationMode)
					builder.startAtom();
				Token boundToken;
				switch ((currentKind == -1) ? nextKind() : currentKind) {
				case NUM_CONST:
					boundToken = consumeToken(NUM_CONST);
					break;
				case CONSTANT:
					boundToken = consumeToken(CONSTANT);
					// A named upper bound must already appear in the constants map filled by
					// constDirective. The error carries the bound token as currentToken.
					if(!this.constants.containsKey(boundToken.image)){
						ParseException exception = new ParseException(new StringBuilder(
								"Error at line ").append(boundToken.beginLine)
								.append(", column ")
								.append(boundToken.beginColumn)
								.append(" - Constant '")
								.append(boundToken.image)
								.append("' is not declared").toString());
						exception.currentToken = boundToken;
						throw exception;
					}
					break;
				default:
					expectedAt[102] = tokenCount;
					consumeToken(-1);
					throw new ParseException();
				}
				if (!invocationMode)
					builder.endAtom(false, boundToken.image,
							currentPosition());
				return;
			default:
				expectedAt[103] = tokenCount;
				return;
			}
		default:
			expectedAt[104] = tokenCount;
			consumeToken(-1);
			throw new ParseException();
		}
	}

	/**
	 * Accepts name and number kinds. Outside invocation mode it reports the position through
	 * predicateName, and it returns the token image.
	 */
	public final String basicTerm() throws ParseException {
		Token token;
		switch ((currentKind == -1) ? nextKind() : currentKind) {
		case ID_OR_DISJUNCTION:
			token = consumeToken(ID_OR_DISJUNCTION);
			break;
		case TYPE_CONV_START:
			token = consumeToken(TYPE_CONV_START);
			break;
		case NUM_CONST:
			token = consumeToken(NUM_CONST);
			break;
		case NEG_NUM_CONST:
			token = consumeToken(NEG_NUM_CONST);
			break;
		case CONSTANT:
			token = consumeToken(CONSTANT);
			break;
		case VARIABLE:
			token = consumeToken(VARIABLE);
			break;
		case STRING:
			token = consumeToken(STRING);
			break;
		default:
			expectedAt[105] = tokenCount;
			consumeToken(-1);
			throw new ParseException();
		}
		if (!invocationMode)
			builder.predicateName(currentPosition());
		return token.image;
	}

	/**
	 * Accepts the same kinds as basicTerm and reports in the same way; the two differ only by the
	 * index they stamp in expectedAt.
	 */
	public final String term() throws ParseException {
		Token token;
		switch ((currentKind == -1) ? nextKind() : currentKind) {
		case ID_OR_DISJUNCTION:
			token = consumeToken(ID_OR_DISJUNCTION);
			break;
		case TYPE_CONV_START:
			token = consumeToken(TYPE_CONV_START);
			break;
		case NUM_CONST:
			token = consumeToken(NUM_CONST);
			break;
		case NEG_NUM_CONST:
			token = consumeToken(NEG_NUM_CONST);
			break;
		case CONSTANT:
			token = consumeToken(CONSTANT);
			break;
		case VARIABLE:
			token = consumeToken(VARIABLE);
			break;
		case STRING:
			token = consumeToken(STRING);
			break;
		default:
			expectedAt[106] = tokenCount;
			consumeToken(-1);
			throw new ParseException();
		}
		if (!invocationMode)
			builder.predicateName(currentPosition());
		return token.image;
	}

	/**
	 * Accepts a plain term or a QUERY_REPLACE_TERM. The latter is consumed without any builder
	 * call.
	 */
	public final void queryTerm() throws ParseException {
		switch ((currentKind == -1) ? nextKind() : currentKind) {
		case ID_OR_DISJUNCTION:
		case TYPE_CONV_START:
		case NUM_CONST:
		case NEG_NUM_CONST:
		case CONSTANT:
		case VARIABLE:
		case STRING:
			term();
			break;
		case QUERY_REPLACE_TERM:
			consumeToken(QUERY_REPLACE_TERM);
			break;
		default:
			expectedAt[107] = tokenCount;
			consumeToken(-1);
			throw new ParseException();
		}
	}

	/**
	 * A NUM_CONST or STRING is returned alone. A CONSTANT or VARIABLE may be followed by repeated
	 * pairs of TRUE_NOT and CONSTANT or VARIABLE, whose images are concatenated: images x, -, y
	 * give "x-y".
	 */
	public final String include() throws ParseException {
		String result;
		Token token;
		switch ((currentKind == -1) ? nextKind() : currentKind) {
		case NUM_CONST:
			token = consumeToken(NUM_CONST);
			result = token.image;
			break;
		case CONSTANT:
			token = consumeToken(CONSTANT);
			result = token.image;
			while (true) {
				switch ((currentKind == -1) ? nextKind() : currentKind) {
				case TRUE_NOT:
					token = consumeToken(TRUE_NOT);
					result += token.image;
					switch ((currentKind == -1) ? nextKind() : currentKind) {
					case CONSTANT:
						token = consumeToken(CONSTANT);
						result += token.image;
						break;
					case VARIABLE:
						token = consumeToken(VARIABLE);
						result += token.image;
						break;
					default:
						expectedAt[111] = tokenCount;
						consumeToken(-1);
						throw new ParseException();
					}
					break;
				default:
					expectedAt[110] = tokenCount;
					return result;
				}
			}
		case VARIABLE:
			token = consumeToken(VARIABLE);
			result = token.image;
			while (true) {
				switch ((currentKind == -1) ? nextKind() : currentKind) {
				case TRUE_NOT:
					token = consumeToken(TRUE_NOT);
					result += token.image;
					switch ((currentKind == -1) ? nextKind() : currentKind) {
					case CONSTANT:
						token = consumeToken(CONSTANT);
						result += token.image;
						break;
					case VARIABLE:
						token = consumeToken(VARIABLE);
						result += token.image;
						break;
					default:
						expectedAt[109] = tokenCount;
						consumeToken(-1);
						throw new ParseException();
					}
					break;
				default:
					expectedAt[108] = tokenCount;
					return result;
				}
			}
		case STRING:
			token = consumeToken(STRING);
			result = token.image;
			break;
		default:
			expectedAt[112] = tokenCount;
			consumeToken(-1);
			throw new ParseException();
		}
		return result;
	}

	/**
	 * Unlike term, it rejects number kinds, so a name read here is never a number.
	 */
	public final String predicateName() throws ParseException {
		Token token;
		switch ((currentKind == -1) ? nextKind() : currentKind) {
		case ID_OR_DISJUNCTION:
			token = consumeToken(ID_OR_DISJUNCTION);
			break;
		case TYPE_CONV_START:
			token = consumeToken(TYPE_CONV_START);
			break;
		case CONSTANT:
			token = consumeToken(CONSTANT);
			break;
		case VARIABLE:
			token = consumeToken(VARIABLE);
			break;
		case STRING:
			token = consumeToken(STRING);
			break;
		default:
			expectedAt[113] = tokenCount;
			consumeToken(-1);
			throw new ParseException();
		}
		if (!invocationMode)
			builder.predicateName(currentPosition());
		return token.image;
	}

	// collectionTerm::= setTerm | multiSetTerm | listTerm.
	public final void collectionTerm() throws ParseException {
		switch ((currentKind == -1) ? nextKind() : currentKind) {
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
			expectedAt[114] = tokenCount;
			consumeToken(-1);
			throw new ParseException();
		}
	}

	// fullTerm ::= simpleAtomFunctionOrTerm | collectionTerm.
	public final void fullTerm() throws ParseException {
		// The entry kinds match those accepted by simpleAtomFunctionOrTerm and collectionTerm, so
		// each item of a collection is either a plain term or a nested collection.
		switch ((currentKind == -1) ? nextKind() : currentKind) {
		case ID_OR_DISJUNCTION:
		case TYPE_CONV_START:
		case NUM_CONST:
		case CONSTANT:
		case VARIABLE:
		case QUERY_REPLACE_TERM:
		case STRING:
		case 62:
			simpleAtomFunctionOrTerm();
			break;
		case PRED_LESS:
		case 53:
		case 56:
			collectionTerm();
			break;
		default:
			expectedAt[115] = tokenCount;
			consumeToken(-1);
			throw new ParseException();
		}
	}

	/**
	 * The variable is reported as a one-token atom, the same way simpleAtomFunctionOrTerm reports
	 * a constant.
	 */
	public final void variableTerm() throws ParseException {
		if (!invocationMode)
			builder.startAtom();
		else
			invocation.startAtom();
		Token token = consumeToken(VARIABLE);
		if (!invocationMode)
			builder.endAtom(false, token.image, currentPosition());
		else
			invocation.endAtom(false, token.image);
	}

	/**
	 * May be empty. After the first item either more items follow, or DISJUNCTION brings in a tail,
	 * which must be a kind-37 variable or a nested list. The tail form is closed with endHeadTail
	 * instead of endList.
	 */
	public final void listTerm() throws ParseException {
		boolean headTail = false;
		if (!invocationMode)
			builder.startCollection(currentPosition());
		else
			invocation.startCollection();
		consumeToken(56);
		switch ((currentKind == -1) ? nextKind() : currentKind) {
		case ID_OR_DISJUNCTION:
		case PRED_LESS:
		case TYPE_CONV_START:
		case NUM_CONST:
		case CONSTANT:
		case VARIABLE:
		case QUERY_REPLACE_TERM:
		case STRING:
		case 53:
		case 56:
		case 62:
			fullTerm();
			switch ((currentKind == -1) ? nextKind() : currentKind) {
			case DISJUNCTION:
			case 41:
				switch ((currentKind == -1) ? nextKind() : currentKind) {
				case DISJUNCTION:
					consumeToken(DISJUNCTION);
					switch ((currentKind == -1) ? nextKind() : currentKind) {
					case VARIABLE:
						variableTerm();
						break;
					case 56:
						listTerm();
						break;
					default:
						expectedAt[116] = tokenCount;
						consumeToken(-1);
						throw new ParseException();
					}
					headTail = true;
					break;
				case 41:
					consumeToken(41);
					fullTerm();
					// After a second item, collectionItems reads the rest, so a DISJUNCTION tail
					// can follow only the first item of a list.
					collectionItems();
					break;
				default:
					expectedAt[117] = tokenCount;
					consumeToken(-1);
					throw new ParseException();
				}
				break;
			default:
				expectedAt[118] = tokenCount;
			}
			break;
		default:
			expectedAt[119] = tokenCount;
		}
		// Kind 58 closes every list form. Only the non-tail form sends an end call to the
		// invocation; the head-tail form is reported to the builder alone.
		consumeToken(58);
		if (headTail) {
			if (!invocationMode)
				builder.endHeadTail();
		} else {
			if (!invocationMode)
				builder.endList();
			else
				invocation.endList();
		}
	}

	// collectionItems::=("," fullTerm)*.
	public final void collectionItems() throws ParseException {
		while (true) {
			switch ((currentKind == -1) ? nextKind() : currentKind) {
			case 41:
				consumeToken(41);
				fullTerm();
				break;
			default:
				expectedAt[120] = tokenCount;
				return;
			}
		}
	}

	/**
	 * PRED_LESS opens the set and PRED_GREAT closes it, and the set may be empty. In invocation
	 * mode the set is opened but no end call is made.
	 */
	public final void setTerm() throws ParseException {
		if (!invocationMode)
			builder.startCollection(currentPosition());
		else
			invocation.startCollection();
		consumeToken(PRED_LESS);
		switch ((currentKind == -1) ? nextKind() : currentKind) {
		case ID_OR_DISJUNCTION:
		case PRED_LESS:
		case TYPE_CONV_START:
		case NUM_CONST:
		case CONSTANT:
		case VARIABLE:
		case QUERY_REPLACE_TERM:
		case STRING:
		case 53:
		case 56:
		case 62:
			fullTerm();
			collectionItems();
			break;
		default:
			expectedAt[121] = tokenCount;
		}
		consumeToken(PRED_GREAT);
		if (!invocationMode)
			builder.endSet();
	}

	/**
	 * Kinds 53 and 54 enclose zero or more items joined by kind 41, and both sinks receive a
	 * closing call.
	 */
	public final void multiSetTerm() throws ParseException {
		if (!invocationMode)
			builder.startCollection(currentPosition());
		else
			invocation.startCollection();
		consumeToken(53);
		switch ((currentKind == -1) ? nextKind() : currentKind) {
		case ID_OR_DISJUNCTION:
		case PRED_LESS:
		case TYPE_CONV_START:
		case NUM_CONST:
		case CONSTANT:
		case VARIABLE:
		case QUERY_REPLACE_TERM:
		case STRING:
		case 53:
		case 56:
		case 62:
			fullTerm();
			collectionItems();
			break;
		default:
			expectedAt[122] = tokenCount;
		}
		consumeToken(54);
		if (!invocationMode)
			builder.endMultiSet();
		else
			invocation.endMultiSet();
	}

	/**
	 * Looks ahead for another query tuple: a term followed by commas.
	 * 
	 * @return true if the lookahead succeeds; false otherwise.
	 */
	private boolean syntacticLookahead(int k) {
		// The scan starts at the current token with k new tokens allowed. Matching until the
		// window is used up throws LookaheadException, which counts as success. A mismatch makes
		// the helper return true, and that becomes false here.
		pendingScans = k;
		lookaheadToken = token;
		scanLimit = lookaheadToken;
		try {
			return !lookaheadSkipToComma();
		} catch (LookaheadException e) {
			return true;
		} finally {
			// Records where the scan began, in chain 0, even after failure, so
			// generateParseException can replay it when this point is the last one reached.
			pushScanState(0, k);
		}

	}

	/**
	 * Looks ahead for the start of a directive.
	 * 
	 * @return true if the next tokens begin a directive; false otherwise.
	 */
	private boolean lookaheadDeclaration(int k) {
		// Same mechanism as syntacticLookahead, over the directive openings, recorded in chain 1.
		pendingScans = k;
		lookaheadToken = token;
		scanLimit = lookaheadToken;
		try {
			return !lookaheadDirectiveSequence();
		} catch (LookaheadException e) {
			return true;
		} finally {
			pushScanState(1, k);
		}

	}

	// The scan helpers below return true when the expected tokens do not match.

	private boolean lookaheadImportOrParen() {
		// Matches kind 63 followed by kind 60, returning true as soon as either token differs.
		if (scanToken(63))
			return true;
		if (scanToken(60))
			return true;

		return false;
	}

	/**
	 * Matches kind 62 followed by one name kind. Each name kind is tried from the same saved
	 * position, and the method fails only when all of them fail.
	 */
	private boolean lookaheadTermStart() {
		if (scanToken(62))
			return true;
		Token s = lookaheadToken;
		if (scanToken(VARIABLE)) {
			lookaheadToken = s;
			if (scanToken(CONSTANT)) {
				lookaheadToken = s;
				if (scanToken(STRING)) {
					lookaheadToken = s;
					if (scanToken(ID_OR_DISJUNCTION)) {
						lookaheadToken = s;
						if (scanToken(TYPE_CONV_START))
							return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Matches kind 65 followed by EQUALS.
	 */
	private boolean lookaheadMaxInt() {
		if (scanToken(65))
			return true;
		if (scanToken(EQUALS))
			return true;

		return false;
	}

	private boolean lookaheadExport() {
		if (scanToken(64))
			return true;
		if (scanToken(60))
			return true;

		return false;
	}

	private boolean lookaheadExportOrParen() {
		if (scanToken(64) || scanToken(60))
			return true;
		return false;
	}

	private boolean lookaheadImport() {
		if (scanToken(63) || scanToken(60))
			return true;
		return false;
	}

	/**
	 * Matches kind 67 followed by VARIABLE, CONSTANT or ID_OR_DISJUNCTION, rewinding to the saved
	 * token before each alternative.
	 */
	private boolean lookaheadConst() {
		if (scanToken(67))
			return true;
		Token s = lookaheadToken;
		if (scanToken(VARIABLE)) {
			lookaheadToken = s;
			if (scanToken(CONSTANT)) {
				lookaheadToken = s;
				if (scanToken(ID_OR_DISJUNCTION))
					return true;
			}
		}
		return false;
	}

	/**
	 * Tries six openings from the same saved token: 65 EQUALS, 66 PRED_LESS, 67 with a name, 63
	 * 60, 64 60, and 62 with a name. It returns false when one matches and true only when all six
	 * fail.
	 */
	private boolean lookaheadDirectiveSequence() {
		Token s = lookaheadToken;
		if (lookaheadMaxIntAlt()) {
			lookaheadToken = s;
			if (lookaheadInclude()) {
				lookaheadToken = s;
				if (lookaheadConst()) {
					lookaheadToken = s;
					if (lookaheadImport()) {
						lookaheadToken = s;
						if (lookaheadExportOrParen()) {
							lookaheadToken = s;
							if (lookaheadTermStart())
								return true;
						}
					}
				}
			}
		}
		return false;
	}

	private boolean lookaheadInclude() {
		if (scanToken(66) || scanToken(PRED_LESS))
			return true;
		return false;
	}

	/**
	 * Tries the same six openings in the same order as lookaheadDirectiveSequence, with the same
	 * result.
	 */
	private boolean lookaheadDirectiveList() {
		Token s = lookaheadToken;
		if (lookaheadMaxIntAlt()) {
			lookaheadToken = s;
			if (lookaheadInclude()) {
				lookaheadToken = s;
				if (lookaheadConst()) {
					lookaheadToken = s;
					if (lookaheadImport()) {
						lookaheadToken = s;
						if (lookaheadExportOrParen()) {
							lookaheadToken = s;
							if (lookaheadTermStart())
								return true;
						}
					}
				}
			}
		}
		return false;
	}

	private boolean lookaheadMaxIntAlt() {
		if (scanToken(65) || scanToken(EQUALS))
			return true;
		return false;
	}

	/**
	 * Single-token check for kind 41.
	 */
	private boolean lookaheadComma() {
		if (scanToken(41))
			return true;

		return false;
	}

	/**
	 * Same test as lookaheadConst: kind 67 followed by a VARIABLE, CONSTANT or ID_OR_DISJUNCTION.
	 */
	private boolean lookaheadConstOrVariable() {
		if (scanToken(67))
			return true;
		Token s = lookaheadToken;
		if (scanToken(VARIABLE)) {
			lookaheadToken = s;
			if (scanToken(CONSTANT)) {
				lookaheadToken = s;
				if (scanToken(ID_OR_DISJUNCTION))
					return true;
			}
		}

		return false;
	}

	/**
	 * Requires a term kind first, then scans over a run of kind-41 tokens and rewinds to the first
	 * token that is not kind 41. The run may be empty, so any term kind on its own already counts
	 * as a match.
	 */
	private boolean lookaheadSkipToComma() {
		Token r = lookaheadToken;
		if (lookaheadTermAlternativeAt(r))
			return true;
		Token s;
		do {
			s = this.lookaheadToken;
		} while (!scanToken(41));
		lookaheadToken = s;
		return false;
	}

	// Tries the term token kinds in turn from the given position; true if none matches.
	private boolean lookaheadTermAlternativeAt(Token r) {
		// Tries seven term kinds in turn, each from the given token, and returns true only when
		// none matches.
		if (scanToken(VARIABLE)) {
			lookaheadToken = r;
			if (scanToken(CONSTANT)) {
				lookaheadToken = r;
				if (scanToken(STRING)) {
					lookaheadToken = r;
					if (scanToken(NUM_CONST)) {
						lookaheadToken = r;
						if (scanToken(NEG_NUM_CONST)) {
							lookaheadToken = r;
							if (scanToken(ID_OR_DISJUNCTION)) {
								lookaheadToken = r;
								if (scanToken(TYPE_CONV_START))
									return true;
							}
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Like lookaheadTermAlternativeAt, but without the two number kinds.
	 */
	private boolean lookaheadVariableName() {
		Token r = this.lookaheadToken;
		if (scanToken(VARIABLE)) {
			lookaheadToken = r;
			if (scanToken(CONSTANT)) {
				lookaheadToken = r;
				if (scanToken(STRING)) {
					lookaheadToken = r;
					if (scanToken(ID_OR_DISJUNCTION)) {
						lookaheadToken = r;
						if (scanToken(TYPE_CONV_START))
							return true;
					}
				}
			}
		}
		return false;
	}

	private boolean lookaheadTermAlternative() {
		Token r = lookaheadToken;
		return lookaheadTermAlternativeAt(r);
	}

	private boolean lookaheadIncludeOrSet() {
		if (scanToken(66))
			return true;
		if (scanToken(PRED_LESS))
			return true;

		return false;
	}

	// Expected-token bitmasks per choice point, for token kinds 0-31, 32-63 and 64-73.
	private static int[] firstSet1 = { 0, 0, 0, 136831808, 0, 0, 0, 0, 136831808,
			136831808, 0, 0, 0, 0, 0, 0, 136831808, 0, 0, 1073741824, 0, 0,
			0, 405273408, 136837952, 405273408, 134218240, 264241664, 0, 0,
			0, 0, 0, 264241664, 0, 0, 0, 0, 512, 512, 512, 512, 0, 0, 512,
			8960, 0, 0, 0, 0, 0, 130023424, 512, 512, 0, 527872, 136837952,
			0, 136831808, 2048, 134218240, 134218240, 0, 1536, 1536, 0, 64,
			0, 0, 0, 0, 262144, 64, 134218304, 2351424, 2351424, 136569664,
			2097216, 134218240, 134218240, 134218240, 134218240, 2097216,
			64, 0, 136323648, 134218304, 134218304, 2097216, 0, 134218240,
			254208, 0, 0, 254208, 2097216, 136323648, 2097216, 134226432,
			2097216, 0, 0, 0, 0, 134218240, 134218240, 134218240, 134218240,
			64, 0, 64, 0, 0, 134218240, 8192, 134226432, 0, 1024, 1024,
			134226432, 0, 134226432, 134226432 };
	/**
	 * Bit j of entry i marks kind j+32 as expected at the choice point whose stamp is
	 * expectedAt[i].
	 */
	private static int[] firstSet2 = { 131072, 512, 512, 1073742012, 6144, 6144, 58368,
			58368, 1073807548, 1073807548, 512, 512, 3670016, 524288,
			1048576, 512, 1073742012, 512, 16777220, 0, 134217728,
			142606336, 142606336, -1073741636, 1073742012, -1073741636,
			176, 176, 512, 268435456, 33554432, 33554432, 512, 176, 512,
			268435456, 33554432, 33554432, 180, 180, 180, 180, 33554944,
			33554944, 180, 268435636, 4096, -1073741824, 512, 512, 512, 0,
			48, 52, 512, 4608, 1073742012, 512, 1073742012, 0, 188, 188,
			16777216, 0, 0, 512, 0, 512, 268435456, 512, 0, 0, 0,
			1073742004, 268435456, 268435456, 1073742012, 0, 180, 180, 180,
			268435636, 0, 0, 268435456, 1092616436, 180, 180, 0, 512, 180,
			0, 2097152, 268435456, 0, 0, 1092616436, 512, 1092616436, 512,
			1073741824, 68, 20, 0, 1073742068, 188, 188, 252, 0, 48, 0, 48,
			180, 176, 18874368, 1092616436, 16777248, 512, 512, 1092616436,
			512, 1092616436, 1092616436 };
	/**
	 * Bit j of entry i marks kind j+64. Only kinds up to 73 are used, because
	 * generateParseException sizes its pattern at 74.
	 */
	private static int[] firstSet3 = { 0, 0, 0, 496, 0, 0, 0, 0, 496, 496, 0, 0, 0, 0,
			0, 0, 496, 0, 0, 0, 0, 0, 0, 511, 496, 511, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 15, 0, 0, 0, 0, 0,
			0, 0, 0, 496, 0, 496, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 16, 0, 0,
			0, 96, 96, 480, 96, 0, 0, 0, 0, 96, 0, 0, 96, 0, 0, 480, 0, 0,
			0, 0, 0, 0, 480, 96, 96, 0, 96, 0, 0, 0, 512, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	/**
	 * Each init method rebuilds its table with the same contents as the static initializer above.
	 */
	private static void initFirstSet1() {
		firstSet1 = new int[] { 0, 0, 0, 136831808, 0, 0, 0, 0, 136831808,
				136831808, 0, 0, 0, 0, 0, 0, 136831808, 0, 0, 1073741824, 0, 0,
				0, 405273408, 136837952, 405273408, 134218240, 264241664, 0, 0,
				0, 0, 0, 264241664, 0, 0, 0, 0, 512, 512, 512, 512, 0, 0, 512,
				8960, 0, 0, 0, 0, 0, 130023424, 512, 512, 0, 527872, 136837952,
				0, 136831808, 2048, 134218240, 134218240, 0, 1536, 1536, 0, 64,
				0, 0, 0, 0, 262144, 64, 134218304, 2351424, 2351424, 136569664,
				2097216, 134218240, 134218240, 134218240, 134218240, 2097216,
				64, 0, 136323648, 134218304, 134218304, 2097216, 0, 134218240,
				254208, 0, 0, 254208, 2097216, 136323648, 2097216, 134226432,
				2097216, 0, 0, 0, 0, 134218240, 134218240, 134218240, 134218240,
				64, 0, 64, 0, 0, 134218240, 8192, 134226432, 0, 1024, 1024,
				134226432, 0, 134226432, 134226432 };
	}

	private static void initFirstSet2() {
		firstSet2 = new int[] { 131072, 512, 512, 1073742012, 6144, 6144, 58368,
				58368, 1073807548, 1073807548, 512, 512, 3670016, 524288,
				1048576, 512, 1073742012, 512, 16777220, 0, 134217728,
				142606336, 142606336, -1073741636, 1073742012, -1073741636,
				176, 176, 512, 268435456, 33554432, 33554432, 512, 176, 512,
				268435456, 33554432, 33554432, 180, 180, 180, 180, 33554944,
				33554944, 180, 268435636, 4096, -1073741824, 512, 512, 512, 0,
				48, 52, 512, 4608, 1073742012, 512, 1073742012, 0, 188, 188,
				16777216, 0, 0, 512, 0, 512, 268435456, 512, 0, 0, 0,
				1073742004, 268435456, 268435456, 1073742012, 0, 180, 180, 180,
				268435636, 0, 0, 268435456, 1092616436, 180, 180, 0, 512, 180,
				0, 2097152, 268435456, 0, 0, 1092616436, 512, 1092616436, 512,
				1073741824, 68, 20, 0, 1073742068, 188, 188, 252, 0, 48, 0, 48,
				180, 176, 18874368, 1092616436, 16777248, 512, 512, 1092616436,
				512, 1092616436, 1092616436 };
	}

	private static void initFirstSet3() {
		firstSet3 = new int[] { 0, 0, 0, 496, 0, 0, 0, 0, 496, 496, 0, 0, 0, 0,
				0, 0, 496, 0, 0, 0, 0, 0, 0, 511, 496, 511, 0, 0, 0, 0, 0, 0,
				0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 15, 0, 0, 0, 0, 0,
				0, 0, 0, 496, 0, 496, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 16, 0, 0,
				0, 96, 96, 480, 96, 0, 0, 0, 0, 96, 0, 0, 96, 0, 0, 480, 0, 0,
				0, 0, 0, 0, 480, 96, 96, 0, 96, 0, 0, 0, 512, 0, 0, 0, 0, 0, 0,
				0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	}

	/**
	 * One chain per lookahead: index 0 for syntacticLookahead and index 1 for
	 * lookaheadDeclaration. generateParseException replays by this index.
	 */
	private final ScanState[] scanStates = new ScanState[2];
	private boolean scanning = false;
	/**
	 * Number of new tokens the current scan may still read. It drops only when the scan goes past
	 * the furthest token reached so far, so rewinding and rescanning earlier tokens does not use
	 * up the window.
	 */
	private int pendingScans;
	/**
	 * Scan cursor; it moves along the token chain while token stays put.
	 */
	private Token lookaheadToken;
	/**
	 * Furthest token the current scan has read; reaching it again is what makes scanToken read a
	 * new token and decrement pendingScans.
	 */
	private Token scanLimit;
	public DirectorTokenManager token_source;
	private JavaCharStream jj_input_stream;
	/**
	 * token is the last consumed token, and its next chain holds tokens already read by peeks or
	 * scans, so consumeToken reuses them instead of reading again.
	 */
	public Token token, jj_nt;
	/**
	 * -1 means the next kind has not been peeked since the last consume. Every advance resets it.
	 */
	private int currentKind;
	/**
	 * Count of consumed tokens. Choice points stamp it into expectedAt, and error reporting keeps
	 * only the stamps equal to the count at the failure.
	 */
	private int tokenCount;
	/**
	 * One slot per choice point, set to -1 by each constructor and ReInit so that no stamp matches
	 * before parsing starts.
	 */
	private final int[] expectedAt = new int[123];
	/**
	 * Counts successful consumes so that consumeToken can prune stale scan states once every 101
	 * of them.
	 */
	private int callCount = 0;

	public Director(InputStream stream) {
		this(stream, null);
	}

	/**
	 * A null encoding is passed through to JavaCharStream. UnsupportedEncodingException is
	 * rethrown unchecked, so the constructor declares no checked exception.
	 */
	public Director(InputStream stream, String encoding) {
		try {
			jj_input_stream = new JavaCharStream(stream, encoding, 1, 1);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		token_source = new DirectorTokenManager(jj_input_stream);
		token = new Token();
		currentKind = -1;
		tokenCount = 0;
		for (int i = 0; i < 123; i++)
			expectedAt[i] = -1;
		for (int i = 0; i < 2; i++)
			scanStates[i] = new ScanState();
	}

	/**
	 * Resets the token chain, peek cache, count, stamps and scan chains, so a reused parser keeps
	 * no lookahead or error state from the previous input.
	 */
	public void ReInit(InputStream stream) {
		ReInit(stream, null);
	}

	public void ReInit(InputStream stream, String encoding) {
		try {
			jj_input_stream.ReInit(stream, encoding, 1, 1);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		token_source.ReInit(jj_input_stream);
		token = new Token();
		currentKind = -1;
		tokenCount = 0;
		for (int i = 0; i < 123; i++)
			expectedAt[i] = -1;
		for (int i = 0; i < 2; i++)
			scanStates[i] = new ScanState();
	}

	/**
	 * Reader input needs no encoding, so no exception is wrapped here.
	 */
	public Director(Reader stream) {
		jj_input_stream = new JavaCharStream(stream, 1, 1);
		token_source = new DirectorTokenManager(jj_input_stream);
		token = new Token();
		currentKind = -1;
		tokenCount = 0;
		for (int i = 0; i < 123; i++)
			expectedAt[i] = -1;
		for (int i = 0; i < 2; i++)
			scanStates[i] = new ScanState();
	}

	public void ReInit(Reader stream) {
		jj_input_stream.ReInit(stream, 1, 1);
		token_source.ReInit(jj_input_stream);
		token = new Token();
		currentKind = -1;
		tokenCount = 0;
		for (int i = 0; i < 123; i++)
			expectedAt[i] = -1;
		for (int i = 0; i < 2; i++)
			scanStates[i] = new ScanState();
	}

	/**
	 * Uses a token manager built elsewhere and leaves the character stream unset.
	 */
	public Director(DirectorTokenManager tm) {
		token_source = tm;
		token = new Token();
		currentKind = -1;
		tokenCount = 0;
		for (int i = 0; i < 123; i++)
			expectedAt[i] = -1;
		for (int i = 0; i < 2; i++)
			scanStates[i] = new ScanState();
	}

	public void ReInit(DirectorTokenManager tm) {
		token_source = tm;
		token = new Token();
		currentKind = -1;
		tokenCount = 0;
		for (int i = 0; i < 123; i++)
			expectedAt[i] = -1;
		for (int i = 0; i < 2; i++)
			scanStates[i] = new ScanState();
	}

	/**
	 * Advances one token and checks its kind. On a match it increments tokenCount and returns the
	 * token. On a mismatch it restores token, keeps the read token in the chain, records the
	 * wanted kind and throws. Callers pass -1 to reach the failure path when no alternative
	 * matched.
	 */
	private Token consumeToken(int kind) throws ParseException {
		Token oldToken;
		if ((oldToken = token).next != null)
			token = token.next;
		else
			token = token.next = token_source.getNextToken();
		currentKind = -1;
		if (token.kind == kind) {
			tokenCount++;
			// Once every 101 successful consumes, drops the token reference of each scan state
			// whose position is below tokenCount, so those scans no longer hold on to old parts of
			// the chain.
			if (++callCount > 100) {
				callCount = 0;
				for (int i = 0; i < 2; i++) {
					for (ScanState scan = scanStates[i]; scan != null; scan = scan.next) {
						if (scan.position < tokenCount)
							scan.token = null;
					}
				}
			}
			return token;
		}
		// The token that failed to match stays linked as token.next, so the error report and any
		// later peek still see it.
		token = oldToken;
		failedKind = kind;
		throw generateParseException();
	}

	@SuppressWarnings("serial")
	static final class LookaheadException extends Error {
		private LookaheadException() {
		}
	}

	/**
	 * A single preallocated instance is thrown each time a scan fills its window, so no new
	 * exception is created per lookahead.
	 */
	private final LookaheadException lookaheadError = new LookaheadException();

	// Returns true when the scanned token is not of the given kind.
	private boolean scanToken(int kind) {
		if (lookaheadToken == scanLimit) {
			pendingScans--;
			if (lookaheadToken.next == null) {
				lookaheadToken = lookaheadToken.next = token_source
						.getNextToken();
				scanLimit = lookaheadToken;
			} else
				scanLimit = lookaheadToken = lookaheadToken.next;
		} else
			lookaheadToken = lookaheadToken.next;
		// During error replay, measures how far the cursor is from token and records the kind at
		// that offset as part of an expected sequence.
		if (scanning) {
			Token t;
			int i = 0;
			for (t = token; t != null && t != lookaheadToken; t = t.next) {
				i++;
			}
			if (t != null)
				recordExpected(kind, i);
		}
		if (lookaheadToken.kind != kind)
			return true;
		if (pendingScans == 0 && lookaheadToken == scanLimit)
			throw lookaheadError;
		return false;
	}

	/**
	 * Advances without any kind check and counts the token as consumed.
	 */
	public final Token getNextToken() {
		if (token.next != null)
			token = token.next;
		else
			token = token.next = token_source.getNextToken();
		currentKind = -1;
		tokenCount++;
		return token;
	}

	/**
	 * Index 0 is the last consumed token and 1 the next; further indexes read ahead into the chain
	 * without consuming anything.
	 */
	public final Token getToken(int index) {
		Token t = token;
		for (int i = 0; i < index; i++) {
			if (t.next != null)
				t = t.next;
			else
				t = t.next = token_source.getNextToken();
		}
		return t;
	}

	/**
	 * Reads a token into the chain when none is buffered, caches its kind in currentKind, and does
	 * not advance token.
	 */
	private int nextKind() {
		if ((jj_nt = token.next) == null)
			return currentKind = (token.next = token_source.getNextToken()).kind;
		else
			return currentKind = jj_nt.kind;
	}

	private List<int[]> expectedSequences = new ArrayList<int[]>();
	private int[] currentSequence;
	private int failedKind = -1;
	/**
	 * Holds the kind sequence being built during replay. Offsets of 100 or more are ignored, so
	 * the buffer cannot overflow.
	 */
	private int[] sequenceBuffer = new int[100];
	private int sequenceLength;

	/**
	 * A kind at offset sequenceLength + 1 extends the buffered sequence. Any other offset first
	 * copies the buffer, compares the copy with the stored sequences, and then, for a nonzero
	 * offset, cuts the buffer to that offset with the kind as its last entry.
	 */
	private void recordExpected(int kind, int offset) {
		if (offset >= 100)
			return;
		if (offset == sequenceLength + 1) {
			sequenceBuffer[sequenceLength++] = kind;
			return;
		}
		if (sequenceLength != 0) {
			currentSequence = new int[sequenceLength];
			for (int i = 0; i < sequenceLength; i++) {
				currentSequence[i] = sequenceBuffer[i];
			}
			sequences:
			for (int[] sequence : expectedSequences) {
				if (sequence.length != currentSequence.length)
					continue;
				for (int i = 0; i < currentSequence.length; i++) {
					if (sequence[i] != currentSequence[i])
						continue sequences;
				}
				expectedSequences.add(currentSequence);
				break;
			}
			if (offset != 0) {
				sequenceLength = offset;
				sequenceBuffer[offset - 1] = kind;
			}
		}
	}

	/**
	 * Collects the failed kind and every kind set in the three tables for choice points stamped at
	 * the current tokenCount. Each of these becomes a one-kind sequence. Scans that reached past
	 * this point are then replayed to add longer sequences, and all of them are packed into the
	 * exception.
	 */
	public ParseException generateParseException() {
		expectedSequences.clear();
		boolean[] pattern = new boolean[74];
		if (failedKind >= 0) {
			pattern[failedKind] = true;
			failedKind = -1;
		}
		// For a stamped point i, bit j of firstSet1[i], firstSet2[i] and firstSet3[i] marks kind
		// j, j + 32 and j + 64; bit 3 of firstSet2[i], for example, marks kind 35.
		for (int i = 0; i < 123; i++) {
			if (expectedAt[i] != tokenCount)
				continue;
			for (int j = 0; j < 32; j++) {
				if ((firstSet1[i] & (1 << j)) != 0)
					pattern[j] = true;
				if ((firstSet2[i] & (1 << j)) != 0)
					pattern[j + 32] = true;
				if ((firstSet3[i] & (1 << j)) != 0)
					pattern[j + 64] = true;
			}
		}
		for (int i = 0; i < 74; i++) {
			if (pattern[i]) {
				currentSequence = new int[1];
				currentSequence[0] = i;
				expectedSequences.add(currentSequence);
			}
		}
		// scanning stays true only during the replay, so scanToken records expected kinds only
		// there and not during normal parsing.
		sequenceLength = 0;
		scanning = true;
		{
			for (int i = 0; i < 2; i++) {
				try {
					ScanState scan = scanStates[i];
					do {
						// Only scans whose recorded position lies beyond tokenCount are replayed,
						// because those alone read past the failure point.
						if (scan.position > tokenCount) {
							pendingScans = scan.state;
							lookaheadToken = scan.token;
							scanLimit = lookaheadToken;
							switch (i) {

							case 0:
								lookaheadSkipToComma();
								break;

							case 1:
								lookaheadDirectiveSequence();
								break;

							}
						}
					} while ((scan = scan.next) != null);
				} catch (LookaheadException e) {
				}
			}
		}
		scanning = false;
		// Offset 0 flushes the last buffered sequence without starting a new one.
		recordExpected(0, 0);
		int[][] sequences = new int[expectedSequences.size()][];
		for (int i = 0; i < expectedSequences.size(); i++) {
			sequences[i] = expectedSequences.get(i);
		}
		return new ParseException(token, sequences, tokenImage);
	}

	public final void enable_tracing() {
	}

	public final void disable_tracing() {
	}

	@SuppressWarnings("unused")
	private void replayLookahead() {
		scanning = true;
		for (int i = 0; i < 2; i++) {
			try {
				ScanState scan = scanStates[i];
				do {
					if (scan.position > tokenCount) {
						pendingScans = scan.state;
						lookaheadToken = scan.token;
						scanLimit = lookaheadToken;
						switch (i) {

						case 0:
							lookaheadSkipToComma();
							break;

						case 1:
							lookaheadDirectiveSequence();
							break;

						}
					}
				} while ((scan = scan.next) != null);
			} catch (LookaheadException e) {
			}
		}
		scanning = false;
	}

	/**
	 * Reuses the first entry of the chain whose position is not beyond tokenCount, or appends a
	 * new one at the end. It stores how far the scan got: with tokenCount 10, window 2 and a full
	 * scan (pendingScans 0) the position is 12, and after a failure on the first new token it is
	 * 11.
	 */
	private void pushScanState(int i, int lookahead) {
		ScanState scan;
		for (scan = scanStates[i]; scan.position > tokenCount; scan = scan.next) {
			if (scan.next == null) {
				scan = scan.next = new ScanState();
				break;
			}
		}
		scan.position = tokenCount + lookahead - pendingScans;
		scan.token = token;
		scan.state = lookahead;
	}

	/**
	 * Where a lookahead began: the tokenCount it reached, the token it started from and its
	 * window, chained per choice point.
	 */
	static final class ScanState {
		/**
		 * Position is the tokenCount the scan reached, token is where it started (cleared once
		 * stale), state is the window size, and next links the chain.
		 */
		int position;
		Token token;
		int state;
		ScanState next;
	}
}
