/*
 * Turns the parser's callback events into program objects (rules, queries, weak constraints,
 * directives, comments and schemas) and hands each finished one to a ProductHandler, which is a
 * Program unless another is configured. Argument terms collect on a stack of term lists: startAtom
 * and startCollection push a list, and endAtom and the end-of-collection callbacks pop it and wrap
 * it. Finished atoms collect in a list; literal() moves them into literals, and conjunction() and
 * disjunction() bundle those into the body and head that rule, query and weakConstraint consume
 * before resetting. Source positions are kept in int fields where -1 means not yet recorded.
 * Arithmetic expressions are built on a separate expression stack, and the finished one is
 * appended to the current term list.
 */
package it.cynotro.mat.dlv.program;

import it.cynotro.mat.dlv.TextPosition;
import it.cynotro.mat.dlv.metainfo.ProgramComment;
import it.cynotro.mat.dlv.metainfo.Schema;
import it.cynotro.mat.dlv.metainfo.SimpleComment;
import it.cynotro.mat.dlv.parser.Builder;
import it.cynotro.mat.dlv.parser.ParseException;
import it.cynotro.mat.dlv.parser.expression.BinaryExpression;
import it.cynotro.mat.dlv.parser.expression.ExpressionTerm;
import it.cynotro.mat.dlv.parser.expression.ParenthesisExpression;
import it.cynotro.mat.dlv.parser.expression.UnaryExpression;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * All parse state lives in mutable fields, so one instance builds one statement at a time, and
 * reset() clears the collections and statement start between inputs.
 */
public class SimpleProgramBuilder implements Builder {

	/**
	 * These markers are compared against comment text after its first character is dropped and the
	 * rest is trimmed.
	 */
	public static String startProgramComment = "@start-program-comment";
	public static String endProgramComment = "@end-program-comment";
	public static String startSimpleComment = "@start-comment";
	public static String endSimpleComment = "@end-comment";
	public static String nameDirective = "@name";	
	/**
	 * The constructor relies on this default being a Program when it passes the schema map.
	 */
	protected ProductHandler productHandler = new Program();
	/**
	 * Each entry holds the arguments of an atom or collection still open, with the innermost last;
	 * endAtom uses the depth left after popping to tell a top-level atom from a nested term.
	 */
	protected ArrayList<ArrayList<Term>> stack = new ArrayList<ArrayList<Term>>();
	/**
	 * Atoms finished for the current statement; literal() takes from its end and disjunction()
	 * empties it.
	 */
	protected ArrayList<Atom> atoms = new ArrayList<Atom>();
	protected ArrayList<Literal> literals = new ArrayList<Literal>();
	protected Disjunction disj = null;
	protected Conjunction conj = null;
	/**
	 * While an aggregate set is parsed these two hold the enclosing body and literal list saved by
	 * startAggregateSet; aggregateSet swaps them back.
	 */
	protected Conjunction aggregateSetConj = null;
	protected ArrayList<Literal> literalsAggregateSetConj = new ArrayList<Literal>();
	/**
	 * When true, each callback prints its name to standard output.
	 */
	protected boolean trace = false;
	/**
	 * Program-comment and simple-comment state driven by the marker comments in comment().
	 */
	protected boolean inProgramComment = false;
	protected ProgramComment programComment = null;
	protected boolean inSimpleComment = false;
	protected SimpleComment simpleComment = null;
	protected String expressionName = null;
	/**
	 * Maps each predicate name to its schemas in declaration order; the same map object is given
	 * to a Program handler.
	 */
	protected HashMap<String, List<Schema>> schemaDirectives = new HashMap<String, List<Schema>>();
	protected List<ParseException> sintaxErrorsOnSchema = new ArrayList<ParseException>();
	protected ArrayList<SimpleTerm> aggrVars = new ArrayList<SimpleTerm>();
	protected boolean inAggregate = false;
	/**
	 * Positioned terms recorded by atomName, keyed by their text, so builtin() can fetch operands
	 * with positions; a repeated text overwrites the earlier entry.
	 */
	protected HashMap<String, SimpleTerm> builtinTerm = new HashMap<String, SimpleTerm>();

	/**
	 * When true, rule() replaces a rule whose head has more than one atom with the rules returned
	 * by shift().
	 */
	boolean shifted = false;

	/**
	 * Start of the statement being built, taken from the first start event and cleared to -1 when
	 * the statement ends.
	 */
	int beginLine = -1;
	int endLine = -1;
	int beginColumn = -1;
	int endColumn = -1;

	/**
	 * Span of the pending atom or collection; atomBeginColumn == -1 means the next atomName or
	 * startCollection records a fresh start.
	 */
	int atomBeginLine = -1;
	int atomEndLine = -1;
	int atomBeginColumn = -1;
	int atomEndColumn = -1;

	/**
	 * Position of the last predicateName token, used for terms made from bare names and for an
	 * aggregate's upper guard.
	 */
	int variableBeginLine = -1;
	int variableEndLine = -1;
	int variableBeginColumn = -1;
	int variableEndColumn = -1;

	/**
	 * Position of the last atomName outside an aggregate, later given to the aggregate's lower
	 * guard.
	 */
	int aggregateLowGuardBeginLine = -1;
	int aggregateLowGuardBeginColumn = -1;
	int aggregateLowGuardEndLine = -1;
	int aggregateLowGuardEndColumn = -1;
	
	List<String> arithTerms = new ArrayList<String>();

	BinaryExpression expression;
	BinaryExpression currentExpression;

	Exists currentExists = null;


	/**
	 * Arithmetic expressions under construction, with the one being extended on top; a
	 * UnaryExpression with a null term is an empty slot waiting for its operand.
	 */
	List<ExpressionTerm> stackExpression = new ArrayList<ExpressionTerm>();
	boolean inParenthesis = false;
	/**
	 * Operator most recently seen by arithOperator, applied when the next operand or parenthesis
	 * is attached.
	 */
	BinaryExpression.Operator operator = BinaryExpression.Operator.PLUS;

	boolean inArithmeticExpression = false;

	public SimpleProgramBuilder() {
		((Program) productHandler).setSchemaDirectives(schemaDirectives);

	}

	/**
	 * Only a Program handler is given the schema map here, so another handler sees schemas only
	 * through getSchemaDirectives().
	 */
	@Override
	public void configureProductHandler(ProductHandler pr) {
		productHandler = pr;
		if (productHandler instanceof Program) {
			((Program) productHandler).setSchemaDirectives(schemaDirectives);
		}
	}

	/**
	 * Builds the aggregate from aggrVars and aggregateSetConj, which after aggregateSet's swap
	 * holds the aggregate's inner body; the name gets a "#" prefix, so "count" becomes "#count".
	 * An empty guard string means that side has no guard, and its operator is then ignored.
	 */
	@Override
	public void aggregateAtom(String lowerGuard, String lowOp, String name,
			String upOp, String upperGuard) {
		if (trace)
			System.out.println("aggregateAtom()");

		AggregateAtom aggr = new AggregateAtom("#" + name, aggrVars, aggregateSetConj);
		if (!lowerGuard.equals("")) {
			// The lower guard uses the position recorded by the last atomName seen outside the
			// aggregate.
			SimpleTerm term = new SimpleTerm(lowerGuard);
			term.setBeginColumn(aggregateLowGuardBeginColumn);
			term.setBeginLine(aggregateLowGuardBeginLine);
			term.setEndColumn(aggregateLowGuardEndColumn);
			term.setEndLine(aggregateLowGuardEndLine);
			aggr.setLowerGuard(term);
			aggr.setLowOp(lowOp);
		}
		if (!upperGuard.equals("")) {
			// The upper guard uses the position of the last predicateName token.
			SimpleTerm term = new SimpleTerm(upperGuard);
			term.setBeginColumn(variableBeginColumn);
			term.setBeginLine(variableBeginLine);
			term.setEndColumn(variableEndColumn);
			term.setEndLine(variableEndLine);
			aggr.setUpperGuard(term);
			aggr.setUpOp(upOp);
		}
		// Leaving aggregate mode lets atomName update the lower-guard position again.
		inAggregate = false;
		atoms.add(aggr);
		// Drops one leftover term list if any remains; an empty stack is left as is.
		if (!stack.isEmpty())
			stack.remove(stack.size() - 1);
	}

	/**
	 * Swaps the two bodies: startAggregateSet saved the outer body in aggregateSetConj, and
	 * conjunction() has since built the inner body in conj, so afterwards aggregateSetConj holds
	 * the inner body for aggregateAtom and conj the outer one again. The outer literal list is
	 * restored too.
	 */
	@Override
	public void aggregateSet() {
		if (trace)
			System.out.println("aggregateSet()");
		Conjunction temp = conj;
		conj = aggregateSetConj;
		aggregateSetConj = temp;
		literals = literalsAggregateSetConj;
	}

	@Override
	public void startAtom() {
		if (trace)
			System.out.println("startAtom()");
		// A fresh empty list receives this atom's arguments until endAtom pops it.
		stack.add(new ArrayList<Term>());

	}

	@Override
	public void atomName(String name, TextPosition textPosition) {
		// Records the atom start only when none is pending, or for a top-level element inside an
		// aggregate (stack depth 1), so each aggregate element gets its own start.
		if (atomBeginColumn == -1) {
			atomBeginColumn = textPosition.getBeginColumn();
			atomBeginLine = textPosition.getBeginLine();
			atomEndLine = atomBeginLine;
			atomEndColumn = textPosition.getEndColumn();
		} else {
			if (inAggregate && stack.size() == 1) {
				atomBeginColumn = textPosition.getBeginColumn();
				atomBeginLine = textPosition.getBeginLine();
				atomEndLine = atomBeginLine;
				atomEndColumn = textPosition.getEndColumn();
			}
		}

		// Outside an aggregate every name updates the lower-guard position, so a guard before an
		// aggregate ends up with the position of the last name read.
		if (!inAggregate) {
			aggregateLowGuardBeginLine = textPosition.getBeginLine();
			aggregateLowGuardBeginColumn = textPosition.getBeginColumn();
			aggregateLowGuardEndLine = textPosition.getEndLine();
			aggregateLowGuardEndColumn = textPosition.getEndColumn();
		}
		
		SimpleTerm term = new SimpleTerm(name);
		term.setBeginLine(textPosition.getBeginLine());
		term.setBeginColumn(textPosition.getBeginColumn());
		term.setEndLine(textPosition.getEndLine());
		term.setEndColumn(textPosition.getEndColumn());
		
		builtinTerm.put(name, term);
	}

	
	/**
	 * Like startNAF, startTrueNegation and startIF, the first start event of a statement fixes its
	 * begin line and column; later ones leave them.
	 */
	@Override
	public void startWeak(TextPosition textPosition) {
		if (beginLine == -1) {
			beginLine = textPosition.getBeginLine();
		}
		if (beginColumn == -1) {
			beginColumn = textPosition.getBeginColumn();
		}
	}

	@Override
	public void startNAF(TextPosition textPosition) {
		if (beginLine == -1) {
			beginLine = textPosition.getBeginLine();
		}
		if (beginColumn == -1) {
			beginColumn = textPosition.getBeginColumn();
		}
	}

	@Override
	public void startTrueNegation(TextPosition textPosition) {
		if (beginLine == -1) {
			beginLine = textPosition.getBeginLine();
		}
		if (beginColumn == -1) {
			beginColumn = textPosition.getBeginColumn();
		}
	}

	@Override
	public void startIF(TextPosition textPosition) {
		if (beginLine == -1) {
			beginLine = textPosition.getBeginLine();
		}
		if (beginColumn == -1) {
			beginColumn = textPosition.getBeginColumn();
		}
	}

	/**
	 * Pops the arguments and decides by the remaining depth: 0 gives a top-level atom (existential
	 * if startExists left an Exists pending), 1 inside an aggregate gives an aggregate element,
	 * and any other depth gives a nested term appended to the enclosing list.
	 */
	@Override
	public void endAtom(boolean trueNegated, String name,
			TextPosition textPosition) {
		if (trace) {
			System.out.println("endAtom() " + name);
		}
		
		ArrayList<Term> attrs = topStack();
		stack.remove(stack.size() - 1);
		
		if (stack.size() == 0) {

			NormalAtom newAtom = null;
			if (currentExists != null) {
				newAtom = new ExistentialAtom(trueNegated, name, attrs, currentExists);
				// The pending Exists is used by one atom only.
				currentExists = null;
			} else {
				newAtom = new NormalAtom(trueNegated, name, attrs);
			}

			newAtom.setAtomBeginColumn(atomBeginColumn);
			newAtom.setAtomBeginLine(atomBeginLine);
			newAtom.setAtomEndColumn(atomEndColumn);
			newAtom.setAtomEndLine(atomEndLine);
			// Clearing the start lets the next atom record its own position.
			atomBeginColumn = -1;

			
			// The shortcut form is replaced by an atom with a single range term built from the
			// string forms of arguments 0 and 2; arguments 1, _, 5 give the term "1..5". The new
			// atom carries no position and is not true-negated.
			if (newAtom.isTempFactsShortcut()) {
				Term t = new SimpleTerm(newAtom.attributes().get(0) + ".." + newAtom.attributes().get(2));
				NormalAtom atom = new NormalAtom(newAtom.getName());
				atom.attributes().add(t);
				atoms.add(atom);
			}else{
				atoms.add(newAtom);
			}
		} else {
			
			if (stack.size() == 1 && inAggregate) {
				NormalAtom newAtom = new NormalAtom(trueNegated, name, attrs);
				newAtom.setAtomBeginColumn(atomBeginColumn);
				newAtom.setAtomBeginLine(atomBeginLine);
				newAtom.setAtomEndColumn(atomEndColumn);
				newAtom.setAtomEndLine(atomEndLine);
				atoms.add(newAtom);
				atomBeginColumn = -1;
			} else {

				Term t = null;

				// No arguments means the name was a plain constant or variable, so it becomes a
				// SimpleTerm positioned at the last predicateName token.
				if (attrs.size() == 0) {
					SimpleTerm term = new SimpleTerm(name);
					term.setBeginColumn(variableBeginColumn);
					term.setBeginLine(variableBeginLine);
					term.setEndColumn(variableEndColumn);
					term.setEndLine(variableEndLine);
					t = term;
				} else {

					// A nested term with arguments becomes a functional term, never true-negated.
					NormalAtom newAtom = new NormalAtom(false, name, attrs);
					newAtom.setAtomBeginColumn(atomBeginColumn);
					newAtom.setAtomBeginLine(atomBeginLine);
					newAtom.setAtomEndColumn(atomEndColumn);
					newAtom.setAtomEndLine(atomEndLine);
					atomBeginColumn = -1;
					t = newAtom;

				}
				topStack().add(t);
			}
		}
		
		// Only the begin line is filled here; the begin column is left to the start events.
		if (beginLine == -1) {
			beginLine = textPosition.getBeginLine();
		}

	}

	/**
	 * Expects at least one open term list; ArrayList.get fails on an empty stack.
	 */
	protected ArrayList<Term> topStack() {
		return stack.get(stack.size() - 1);
	}

	/**
	 * For a second operand the term is appended to the top list, which is first seeded with the
	 * first atom in atoms if empty, so atoms must start with a NormalAtom then. For a first
	 * operand the whole stack is discarded and replaced by a single list holding the new term.
	 */
	@Override
	public void addBuiltinTerm(String value, boolean isSecondTerm) {
		if (trace)
			System.out.println("addBuiltinTerm()");

		if (isSecondTerm) {
			ArrayList<Term> t = stack.get(stack.size() - 1);
			if (t.isEmpty()) {
				t.add((NormalAtom) atoms.get(0));
			}
			SimpleTerm term = new SimpleTerm(value);
			term.setBeginColumn(variableBeginColumn);
			term.setBeginLine(variableBeginLine);
			term.setEndColumn(variableEndColumn);
			term.setEndLine(variableEndLine);
			t.add(term);
		} else {
			stack.clear();
			ArrayList<Term> t = new ArrayList<Term>();
			SimpleTerm term = new SimpleTerm(value);
			term.setBeginColumn(variableBeginColumn);
			term.setBeginLine(variableBeginLine);
			term.setEndColumn(variableEndColumn);
			term.setEndLine(variableEndLine);
			t.add(term);
			stack.add(t);
		}
	}

	/**
	 * The left operand is looked up by its text in builtinTerm and is null if atomName never
	 * recorded it. The top term list is popped: a simple builtin uses its first term, otherwise
	 * its first two. Unlike the other overloads this one leaves builtinTerm and the atom start as
	 * they are.
	 */
	@Override
	public void builtin(String sx, String op, boolean simpleBuiltin) {
		if (trace)
			System.out.println("builtin(1)");

		SimpleTerm sxTerm = builtinTerm.get(sx);

		if (simpleBuiltin) {

			Term t = stack.remove(stack.size() - 1).get(0);
			atoms.add(new NormalAtom(op, sxTerm, t));

		} else {
			List<Term> termList = stack.remove(stack.size() - 1);
			Term t = termList.get(0);
			Term t2 = termList.get(1);

			atoms.add(new NormalAtom(op, sxTerm, t, t2));
		}

	}

	/**
	 * Both operands come from builtinTerm by text; one term list is popped, then the map and
	 * pending atom start are cleared for the next builtin.
	 */
	@Override
	public void builtin(String sx, String op, String dx) {
		if (trace)
			System.out.println("builtin(2)");

		atoms.add(new NormalAtom(builtinTerm.get(sx), op, builtinTerm.get(dx)));

		stack.remove(stack.size() - 1);

		builtinTerm.clear();

		atomBeginColumn = -1;
	}

	/**
	 * The operator is passed first to the NormalAtom constructor here, followed by the three
	 * looked-up operands.
	 */
	@Override
	public void builtin(String op, String first, String second, String third) {
		if (trace)
			System.out.println("builtin(3)");

		atoms.add(new NormalAtom(op, builtinTerm.get(first), builtinTerm.get(second), builtinTerm.get(third)));

		stack.remove(stack.size() - 1);
		
		builtinTerm.clear();
		
		atomBeginColumn = -1;
	}

	@Override
	public void comment(String c, TextPosition textPosition) {
		if (trace)
			System.out.println("comment()");

		Comment comment = new Comment(c);
		comment.setLine(textPosition.getBeginLine());
		comment.setEndLine(textPosition.getEndLine());
		comment.setBeginColumn(textPosition.getBeginColumn());
		comment.setEndColumn(textPosition.getEndColumn());
		
		
		if (c.substring(1).trim().equals(startProgramComment)) {
			inProgramComment = true;
			programComment = new ProgramComment();
		} else {
			if (c.substring(1).trim().equals(endProgramComment)) {
				inProgramComment = false;
				if (productHandler instanceof Program)
					((Program) productHandler).setProgramComment(programComment);
			} else {
				if (inProgramComment)
					programComment.appendComment(c.substring(1).trim());
				else {
					if (c.substring(1).trim().equals(startSimpleComment)) {
						inSimpleComment = true;
						simpleComment = new SimpleComment();
					} else {
						if (c.substring(1).trim().equals(endSimpleComment)) {
							inSimpleComment = false;
							simpleComment = null;
						}else{
							if (inSimpleComment)
								simpleComment.appendComment(c.substring(1)
										.trim());
							else {
								// Only reached outside both kinds of block comment.
								if (c.substring(1).trim()
										.startsWith(nameDirective)) {
									String nameTmp = c.substring(1).trim();
									// skip the five characters of "@name"
									nameTmp = nameTmp.trim()
											.substring(5);
									nameTmp = nameTmp.trim();
									// Without "=" the pending name is left unchanged; text "@name
									// = r1" sets expressionName to "r1".
									if (nameTmp.contains("="))
										expressionName = nameTmp.substring(
												nameTmp.indexOf("=") + 1)
												.trim();
								}
							}
							
						}
					}
				}
			}
		}
		
		// Every comment, markers included, is also passed on as a positioned Comment.
		productHandler.add(comment);

	}

	@Override
	public HashMap<String, List<Schema>> getSchemaDirectives() {
		return schemaDirectives;
	}

	/**
	 * Builds the body from the collected literals and then clears that list; atoms is not touched.
	 */
	@Override
	public void conjunction() {
		if (trace)
			System.out.println("conjunction()");
		conj = new Conjunction(literals);
		literals.clear();

	}

	/**
	 * Besides filling an unset statement start, remembers this token's span for terms created
	 * later from bare names.
	 */
	@Override
	public void predicateName(TextPosition textPosition) {
		if (beginLine == -1) {
			beginLine = textPosition.getBeginLine();
		}
		if (beginColumn == -1) {
			beginColumn = textPosition.getBeginColumn();
		}

		variableBeginLine = textPosition.getBeginLine();
		variableBeginColumn = textPosition.getBeginColumn();
		variableEndLine = textPosition.getEndLine();
		variableEndColumn = textPosition.getEndColumn();
	}


	@Override
	public void directive(String sx, String dx,
			TextPosition textPosition) {
		if (trace)
			System.out.println("directive()");

		Directive directive = new Directive(sx, dx);
		directive.setBeginLine(textPosition.getBeginLine());
		directive.setBeginColumn(textPosition.getBeginColumn());
		directive.setEndLine(textPosition.getEndLine());
		directive.setEndColumn(textPosition.getEndColumn());
		productHandler.add(directive);
		// Every directive callback ends its statement by clearing the statement start and any
		// pending atom start.
		beginLine = -1;
		beginColumn = -1;

		atomBeginColumn = -1;
	}

	@Override
	public void maxIntDirective(int maxIntValue, TextPosition textPosition) {
		Directive directive = new MaxIntDirective(maxIntValue);
		directive.setBeginLine(textPosition.getBeginLine());
		directive.setBeginColumn(textPosition.getBeginColumn());
		directive.setEndLine(textPosition.getEndLine());
		directive.setEndColumn(textPosition.getEndColumn());
		productHandler.add(directive);
		beginLine = -1;
		beginColumn = -1;

		atomBeginColumn = -1;
	}

	@Override
	public void constDirective(String namedConstant, String constant,
			TextPosition textPosition) {
		Directive directive = new ConstDirective(namedConstant, constant);
		directive.setBeginLine(textPosition.getBeginLine());
		directive.setBeginColumn(textPosition.getBeginColumn());
		directive.setEndLine(textPosition.getEndLine());
		directive.setEndColumn(textPosition.getEndColumn());
		productHandler.add(directive);
		beginLine = -1;
		beginColumn = -1;

		atomBeginColumn = -1;
	}
	
	@Override
	public void includeDirective(String includeValue,
			TextPosition textPosition) {
		Directive directive = new IncludeDirective(includeValue);
		
		directive.setBeginLine(textPosition.getBeginLine());
		directive.setBeginColumn(textPosition.getBeginColumn());
		directive.setEndLine(textPosition.getEndLine());
		directive.setEndColumn(textPosition.getEndColumn());
		
		productHandler.add(directive);
		beginLine = -1;
		beginColumn = -1;
		atomBeginColumn = -1;
	}

	/**
	 * Overwrites the statement start unconditionally; importDirective takes its begin position
	 * from here, not from its own textPosition.
	 */
	@Override
	public void startDirective(TextPosition textPosition) {
		beginLine = textPosition.getBeginLine();
		beginColumn = textPosition.getBeginColumn();
	}
	
	@Override
	public void importDirective(String databaseName, String username,
			String password, String query, String tableName, List<ImportDirective.ImportDirectiveTypes> types,
			TextPosition textPosition) {
		Directive directive = new ImportDirective(databaseName, username, password, query, tableName, types);
		
		directive.setBeginLine(beginLine);
		directive.setBeginColumn(beginColumn);
		directive.setEndLine(textPosition.getEndLine());
		directive.setEndColumn(textPosition.getEndColumn());
		
		productHandler.add(directive);
		beginLine = -1;
		beginColumn = -1;
		atomBeginColumn = -1;
		
	}
	
	@Override
	public void exportDirective(String databaseName, String username,
			String password, String predicateName, String tableName, String replaceQuery,
			TextPosition textPosition) {
		Directive directive = new ExportDirective(databaseName, username, password, predicateName, tableName, replaceQuery);
		
		directive.setBeginLine(textPosition.getBeginLine());
		directive.setBeginColumn(textPosition.getBeginColumn());
		directive.setEndLine(textPosition.getEndLine());
		directive.setEndColumn(textPosition.getEndColumn());
		
		productHandler.add(directive);
		
		beginLine = -1;
		beginColumn = -1;
		atomBeginColumn = -1;
	}
	
	/**
	 * With literals pending, the head is the atom of the last literal followed by all remaining
	 * atoms; with none, it is all atoms, so atoms [a, b] give the head a | b; with neither, the
	 * first term of the popped top list is used as the atom. Both lists are then cleared.
	 */
	@Override
	public void disjunction() {
		if (trace)
			System.out.println("disjunction()");

		if (!literals.isEmpty()) {
			disj = new Disjunction(literals.get(literals.size() - 1).getAtom());
			disj.addAll(atoms);
		} else {
			if (!atoms.isEmpty()) {
				disj = new Disjunction(atoms);
			} else {
				disj = new Disjunction(
						(Atom) stack.remove(stack.size() - 1).get(0));
			}
		}

		literals.clear();
		atoms.clear();
	}

	/**
	 * Wraps the most recently finished atom; with no atom pending nothing happens.
	 */
	@Override
	public void literal(boolean positive) {
		if (trace)
			System.out.println("literal()");

		if (atoms.size() > 0) {
			Atom a = atoms.remove(atoms.size() - 1);
			literals.add(new Literal(positive, a));
		}
	}

	@Override
	public void query(TextPosition textPosition) {
		if (trace)
			System.out.println("query()");
		Query query = new Query(conj);
		query.setBeginLine(beginLine);
		query.setBeginColumn(beginColumn);
		query.setEndLine(textPosition.getEndLine());
		query.setEndColumn(textPosition.getEndColumn());

		// A simple comment is attached only while its block is still open.
		if (inSimpleComment)
			query.setComment(simpleComment);
		if (expressionName != null) {
			query.setName(expressionName);
			expressionName = null;
		}

		productHandler.add(query);
		disj = null;
		conj = null;
		beginLine = -1;
		beginColumn = -1;
	}

	/**
	 * Clears the handler and the builder's collections and statement start, but leaves
	 * schemaDirectives, the comment state, shifted, trace and the atom, variable and guard
	 * positions untouched.
	 */
	@Override
	public void reset() {
		if (trace)
			System.out.println("reset()");
		productHandler.clear();
		atoms.clear();
		literals.clear();
		stack.clear();
		aggrVars.clear();
		disj = null;
		conj = null;
		aggregateSetConj = null;
		literalsAggregateSetConj.clear();
		builtinTerm.clear();
		stackExpression.clear();
		inAggregate = false;
		expressionName = null;
		currentExists = null;

		beginLine = -1;
		endLine = -1;
		beginColumn = -1;
		endColumn = -1;

	}

	@Override
	public void rule(TextPosition textPosition) {
		if (trace)
			System.out.println("rule()");
		// Uses the head from disjunction() and the body from conjunction(); either may be null if
		// that callback was not called for this statement.
		Rule rule = new Rule(disj, conj);
		rule.setLine(beginLine);
		rule.setBeginColumn(beginColumn);
		rule.setEndLine(textPosition.getEndLine());
		rule.setEndColumn(textPosition.getEndColumn());

		if (inSimpleComment)
			rule.setComment(simpleComment);
		

		if (expressionName != null) {
			rule.setName(expressionName);
			expressionName = null;
		}

		// A shifted multi-atom head is replaced by the rules from shift(), which reach only a
		// Program handler; other rules are added directly.
		if (isShifted()) {
			if (rule.getHead().size() > 1) {
				if (productHandler instanceof Program)
					((Program) productHandler).addAll(rule.shift());
			} else {
				productHandler.add(rule);
			}
		} else
			productHandler.add(rule);
		disj = null;
		conj = null;
		beginLine = -1;
		beginColumn = -1;
		// Clearing these keeps leftover operands and term lists out of the next statement.
		builtinTerm.clear();
		stack.clear();

		atomBeginColumn = -1;
	}

	/**
	 * A null level or cost leaves it unset. The current simple comment is attached whether or not
	 * its block is still open, and disj is not cleared here.
	 */
	@Override
	public void weakConstraint(String level, String cost, TextPosition textPosition) {
		if (trace)
			System.out.println("weak()");
		WeakConstraint weakConstraint = new WeakConstraint(conj);
		if (level != null) {
			weakConstraint.setLevel(new SimpleTerm(level));
		}
		if (cost != null) {
			weakConstraint.setCost(new SimpleTerm(cost));
		}
		if (weakConstraint != null) {
			weakConstraint.setLine(beginLine);
			weakConstraint.setBeginColumn(beginColumn);
			weakConstraint.setEndLine(textPosition.getEndLine());
			weakConstraint.setEndColumn(textPosition.getEndColumn());
			weakConstraint.setComment(simpleComment);
			if (expressionName != null) {
				weakConstraint.setName(expressionName);
				expressionName = null;
			}
			productHandler.add(weakConstraint);
		}
		conj = null;
		beginLine = -1;
		beginColumn = -1;

	}

	/**
	 * Saves the enclosing body and literal list and starts fresh ones for the aggregate's inner
	 * body. aggrVars is replaced, not cleared, so a list already passed to an earlier
	 * aggregateAtom is not emptied.
	 */
	@Override
	public void startAggregateSet() {
		inAggregate = true;
		aggrVars = new ArrayList<SimpleTerm>();
		aggregateSetConj = conj;
		conj = null;
		literalsAggregateSetConj = literals;
		literals = new ArrayList<Literal>();
	}

	/**
	 * Aggregate variables are kept in the order they are reported.
	 */
	@Override
	public void aggregateVar(String v, TextPosition textPosition) {
		SimpleTerm term = new SimpleTerm(v);
		term.setBeginColumn(textPosition.getBeginColumn());
		term.setBeginLine(textPosition.getBeginLine());
		term.setEndColumn(textPosition.getEndColumn());
		term.setEndLine(textPosition.getEndLine());
		aggrVars.add(term);
	}

	public boolean tracingEnabled() {
		return trace;
	}

	public void setTrace(boolean trace) {
		this.trace = trace;
	}

	/**
	 * Always throws, so the parser must not call this callback.
	 */
	@Override
	public void endAttributes() {
		throw new UnsupportedOperationException("end attributes");

	}

	@Override
	public ProductHandler getProductHandler() {
		return productHandler;
	}

	public void setShifted(boolean shifted) {
		this.shifted = shifted;
	}

	/**
	 * This callback, like endEnum, startEnum, startHeadTail and endSet, only traces and changes no
	 * state.
	 */
	public void appendTerm(String s) {
		if (trace)
			System.out.println("appendTerm()");
	}

	public void endEnum(int type) {
		if (trace)
			System.out.println("endEnum()");
	}

	public void startEnum() {
		if (trace)
			System.out.println("startEnum()");
	}

	/**
	 * Pops the collected elements into a ListTerm flagged true and appends it to the enclosing
	 * list, which must exist.
	 */
	@Override
	public void endHeadTail() {
		if (trace)
			System.out.println("endHeadTail()");

		ArrayList<Term> attrs = topStack();
		stack.remove(stack.size() - 1);
		ListTerm newAtom = new ListTerm(attrs, true);
		newAtom.setBeginColumn(atomBeginColumn);
		newAtom.setBeginLine(atomBeginLine);
		newAtom.setEndColumn(atomEndColumn);
		newAtom.setEndLine(atomEndLine);
		atomBeginColumn = -1;
		topStack().add(newAtom);
	}

	public void startHeadTail() {
		if (trace)
			System.out.println("startHeadTail()");
	}

	/**
	 * Same as endHeadTail but builds a plain ListTerm.
	 */
	@Override
	public void endList() {
		if (trace)
			System.out.println("endList()");

		ArrayList<Term> attrs = topStack();
		stack.remove(stack.size() - 1);
		ListTerm term = new ListTerm(attrs);
		term.setBeginColumn(atomBeginColumn);
		term.setBeginLine(atomBeginLine);
		term.setEndColumn(atomEndColumn);
		term.setEndLine(atomEndLine);
		atomBeginColumn = -1;
		topStack().add(term);

	}

	/**
	 * Same pattern, building a MultiSetTerm from the popped elements.
	 */
	@Override
	public void endMultiSet() {
		if (trace)
			System.out.println("endMultiSet()");
		ArrayList<Term> attrs = topStack();
		stack.remove(stack.size() - 1);
		MultiSetTerm term = new MultiSetTerm(attrs);
		term.setBeginColumn(atomBeginColumn);
		term.setBeginLine(atomBeginLine);
		term.setEndColumn(atomEndColumn);
		term.setEndLine(atomEndLine);
		atomBeginColumn = -1;
		topStack().add(term);
	}

	@Override
	public void endSet() {
		if (trace)
			System.out.println("endSet()");

	}

	/**
	 * Pushes a list for the collection's elements and records its start unless an atom start is
	 * already pending.
	 */
	@Override
	public void startCollection(TextPosition textPosition) {
		if (trace)
			System.out.println("startCollection()");

		stack.add(new ArrayList<Term>());
		
		if (atomBeginColumn == -1) {
			atomBeginColumn = textPosition.getBeginColumn();
			atomBeginLine = textPosition.getBeginLine();
			atomEndLine = atomBeginLine;
			atomEndColumn = textPosition.getEndColumn();
		} 
	}

	public boolean isShifted() {
		return shifted;
	}

	@Override
	public ProgramComment getProgramComment() {
		return programComment;
	}

	/**
	 * Trimmed comment content that starts with "@" counts as an annotation.
	 */
	public static boolean isAnnotation(Comment comment) {
		return comment.getContent().trim().startsWith("@");
	}

	/**
	 * Schemas are appended per predicate, so repeated annotations for one predicate are all kept
	 * in order. The statement start is cleared afterwards.
	 */
	@Override
	public void schemaAnnotation(String predicateName, List<String> attrsNames,
			List<String> attrsInternalTypes, List<String> attrsExternalTypes,
			List<Integer> precisions, List<Integer> scales,
			TextPosition textPosition) {
		if (trace)
			System.out.println("schemaAnnotation()");

		Schema schema = Schema.buildSchema(predicateName, attrsNames, attrsInternalTypes, attrsExternalTypes, precisions, scales);
		schema.setBeginLine(textPosition.getBeginLine());
		schema.setEndLine(textPosition.getEndLine());
		schema.setBeginColumn(textPosition.getBeginColumn());
		schema.setEndColumn(textPosition.getEndColumn());

		if (!schemaDirectives.containsKey(predicateName)) {
			schemaDirectives.put(predicateName, new LinkedList<Schema>());
		}
		schemaDirectives.get(predicateName).add(schema);

		beginLine = -1;
		beginColumn = -1;

	}

	/**
	 * Returns null when empty, so the instanceof checks in the callers below are simply false
	 * then.
	 */
	protected ExpressionTerm getTopExpressionStack() {
		if (!stackExpression.isEmpty()) {
			return stackExpression.get(stackExpression.size() - 1);
		} else {
			return null;
		}
	}

	protected ExpressionTerm removeTopExpressionStack() {
		if (!stackExpression.isEmpty()) {
			return stackExpression.remove(stackExpression.size() - 1);
		} else {
			return null;
		}
	}

	/**
	 * Takes the last term of the current term list as the next operand and attaches it in one of
	 * four ways: fill the empty starting slot, fill or extend an open parenthesis, fill the empty
	 * right slot left by closeParenthesis, or wrap the top expression as its left side. For "X +
	 * Y", startArithmeticExpression pushes an empty slot, X fills it, and Y gives Binary(PLUS,
	 * Unary(X), Unary(Y)); grouping is strictly left to right, so "X + Y * Z" becomes
	 * Binary(MULTIPLY, Binary(PLUS, X, Y), Z).
	 */
	@Override
	public void arithTerm() {
		if (trace) {
			System.out.println("arithTerm()");
		}

		if (getTopExpressionStack() instanceof UnaryExpression
				&& ((UnaryExpression) getTopExpressionStack()).getTerm() == null) {
			// With no term in the current list the slot stays empty.
			if (!topStack().isEmpty()) {
				((UnaryExpression) getTopExpressionStack()).setTerm(topStack()
						.get(topStack().size() - 1));
				topStack().remove(topStack().size() - 1);
			}
		} else {
			if (getTopExpressionStack() instanceof ExpressionTerm) {
				ExpressionTerm leftExpression = getTopExpressionStack();
				// An open parenthesis, alone or on the right side, collects operands. The first
				// one starts it, and later ones are chained with the current operator onto what
				// it already holds.
				if (leftExpression instanceof ParenthesisExpression
						|| leftExpression instanceof BinaryExpression
						&& ((BinaryExpression) leftExpression)
								.getRightExpression() instanceof ParenthesisExpression) {
					ParenthesisExpression tmpExpression = leftExpression instanceof ParenthesisExpression
							? (ParenthesisExpression) leftExpression
							: (ParenthesisExpression) ((BinaryExpression) leftExpression)
									.getRightExpression();
					if (tmpExpression.getExpression() == null) {
						tmpExpression
								.setExpression(new UnaryExpression(topStack()
										.get(topStack().size() - 1)));
						topStack().remove(topStack().size() - 1);
					} else {
						leftExpression = tmpExpression.getExpression();
						tmpExpression
								.setExpression(new BinaryExpression(
										operator,
										leftExpression,
										new UnaryExpression(topStack().get(
												topStack().size() - 1))));
						topStack().remove(topStack().size() - 1);
					}
				} else {
					if (leftExpression instanceof BinaryExpression
							&& ((BinaryExpression) leftExpression)
									.getRightExpression() instanceof UnaryExpression
							&& (((UnaryExpression) ((BinaryExpression) leftExpression)
									.getRightExpression()).getTerm() == null)) {
						((BinaryExpression) leftExpression).setOperator(operator);
						((UnaryExpression) ((BinaryExpression) leftExpression)
								.getRightExpression()).setTerm(topStack().get(
								topStack().size() - 1));
						topStack().remove(topStack().size() - 1);
					} else {
						removeTopExpressionStack();
						stackExpression.add(new BinaryExpression(
								operator,
								leftExpression,
								new UnaryExpression(topStack().get(
										topStack().size() - 1))));
						topStack().remove(topStack().size() - 1);
					}
				}
			}
		}
	}

	/**
	 * Any operator text other than "+", "-" or "*" maps to DIVIDE.
	 */
	@Override
	public void arithOperator(String operator) {
		if (trace)
			System.out.println("arithOperator()");
		inArithmeticExpression = true;
		if (operator.equals("+")) {
			this.operator = BinaryExpression.Operator.PLUS;
		} else {
			if (operator.equals("-")) {
				this.operator = BinaryExpression.Operator.MINUS;
			} else {
				if (operator.equals("*")) {
					this.operator = BinaryExpression.Operator.MULTIPLY;
				} else
					this.operator = BinaryExpression.Operator.DIVIDE;
			}
		}
	}

	@Override
	public void openParenthesis() {
		if (trace)
			System.out.println("openParenthesis()");

		// An empty starting slot becomes the parenthesis itself; an empty right slot left by
		// closeParenthesis becomes it with the current operator; otherwise the top expression
		// becomes the left side of a new binary whose right side is the parenthesis.
		if (getTopExpressionStack() instanceof UnaryExpression
				&& ((UnaryExpression) getTopExpressionStack()).getTerm() == null) {
			removeTopExpressionStack();
			stackExpression.add(new ParenthesisExpression());

		} else {
			if (getTopExpressionStack() instanceof BinaryExpression
					&& ((BinaryExpression) getTopExpressionStack())
							.getRightExpression() instanceof UnaryExpression
					&& (((UnaryExpression) ((BinaryExpression) getTopExpressionStack())
							.getRightExpression()).getTerm() == null)) {

				((BinaryExpression) getTopExpressionStack())
						.setRightExpression(new ParenthesisExpression());
				((BinaryExpression) getTopExpressionStack())
				.setOperator(operator);
			} else {

				ExpressionTerm leftExpression = removeTopExpressionStack();
				stackExpression.add(new BinaryExpression(operator,
						leftExpression, new ParenthesisExpression()));
			}
		}
		inParenthesis = true;
	}

	/**
	 * Wraps the top expression as the left side of a binary with an empty right slot, which the
	 * next arithTerm fills (resetting the operator then) or endArithmeticExpression strips. For
	 * "(X) * Y" this yields Binary(MULTIPLY, Paren(X), Unary(Y)).
	 */
	@Override
	public void closeParenthesis() {
		if (trace)
			System.out.println("closeParenthesis()");

		ExpressionTerm leftExpression = removeTopExpressionStack();
		stackExpression.add(new BinaryExpression(operator, leftExpression,
				new UnaryExpression(null)));
		inParenthesis = false;
	}

	/**
	 * Removes a trailing empty right slot, so "(X)" ends as Paren(X) rather than a half-filled
	 * binary, then moves the finished expression into the current term list.
	 */
	@Override
	public void endArithmeticExpression() {
		if (trace) {
			System.out.println("endArithmeticExpression()");
		}

		ExpressionTerm expression = getTopExpressionStack();
		if (expression instanceof BinaryExpression
				&& ((BinaryExpression) expression).getRightExpression() instanceof UnaryExpression
				&& (((UnaryExpression) ((BinaryExpression) expression)
						.getRightExpression()).getTerm() == null)) {
			ExpressionTerm tmpExpression = ((BinaryExpression) expression)
					.getLeftExpression();
			removeTopExpressionStack();
			stackExpression.add(tmpExpression);
		}
		topStack().add(removeTopExpressionStack());
	}
	
	
	/**
	 * Pushes the empty slot that the first operand or parenthesis fills.
	 */
	@Override
	public void startArithmeticExpression() {
		if (trace) {
			System.out.println("startArithmeticExpression()");
		}
		stackExpression.add(new UnaryExpression(null));
	}

	/**
	 * Fills the statement start only if unset; the new Exists waits for the next top-level
	 * endAtom.
	 */
	@Override
	public void startExists(TextPosition textPosition) {
		if (beginLine == -1) {
			beginLine = textPosition.getBeginLine();
			beginColumn = textPosition.getBeginColumn();
			
		}

		currentExists = new Exists();
	}

	/**
	 * Needs startExists to have been called first, since currentExists is null otherwise.
	 */
	@Override
	public void addExixtsTerm(String term) {
		currentExists.addTerm(new SimpleTerm(term));
	}

}
