/*
 * Assembles an ASP-Core-2 program from a stream of parser callbacks, turning them into atoms,
 * literals, rules, queries, weak constraints, directives and comments that it adds to a
 * ProductHandler. Terms nest through a stack of term lists: each atom or collection pushes a list
 * and its end callback pops it, placing the result either among the pending atoms or into the list
 * below. Pending atoms become literals, literals become a Conjunction body, and atoms or literals
 * become an AspCore2Disjunction head. A statement callback such as rule() or query() then joins
 * head and body and resets the shared per-statement state. Source positions are kept in
 * -1-means-unset fields that several callbacks fill, and the first one to fill a field wins.
 * Arithmetic expressions use their own expression stack, and choice heads keep their own pending
 * state, both read by the statement callbacks.
 */
package it.cynotro.mat.aspcore2.program;

import it.cynotro.mat.dlv.TextPosition;
import it.cynotro.mat.dlv.metainfo.ProgramComment;
import it.cynotro.mat.dlv.metainfo.Schema;
import it.cynotro.mat.dlv.metainfo.SimpleComment;
import it.cynotro.mat.dlv.parser.ParseException;
import it.cynotro.mat.dlv.parser.expression.BinaryExpression;
import it.cynotro.mat.dlv.parser.expression.ExpressionTerm;
import it.cynotro.mat.dlv.parser.expression.ParenthesisExpression;
import it.cynotro.mat.dlv.parser.expression.UnaryExpression;
import it.cynotro.mat.dlv.program.Atom;
import it.cynotro.mat.dlv.program.Comment;
import it.cynotro.mat.dlv.program.Conjunction;
import it.cynotro.mat.dlv.program.ConstDirective;
import it.cynotro.mat.dlv.program.Directive;
import it.cynotro.mat.dlv.program.ExportDirective;
import it.cynotro.mat.dlv.program.ImportDirective;
import it.cynotro.mat.dlv.program.IncludeDirective;
import it.cynotro.mat.dlv.program.ListTerm;
import it.cynotro.mat.dlv.program.Literal;
import it.cynotro.mat.dlv.program.MaxIntDirective;
import it.cynotro.mat.dlv.program.MultiSetTerm;
import it.cynotro.mat.dlv.program.NormalAtom;
import it.cynotro.mat.dlv.program.ProductHandler;
import it.cynotro.mat.dlv.program.Program;
import it.cynotro.mat.dlv.program.Query;
import it.cynotro.mat.dlv.program.SimpleTerm;
import it.cynotro.mat.dlv.program.Term;
import it.cynotro.mat.dlv.program.WeakConstraint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class AspCore2ProgramBuilder implements AspCore2Builder {

	public static String startProgramComment = "@start-program-comment";
	public static String endProgramComment = "@end-program-comment";
	public static String startSimpleComment = "@start-comment";
	public static String endSimpleComment = "@end-comment";
	public static String nameDirective = "@name";

	/**
	 * Receives every finished statement. The constructor and configureProductHandler hand a
	 * Program this builder's schemaDirectives map, so annotations parsed later still appear in it.
	 */
	protected ProductHandler productHandler = new Program();

	/**
	 * One term list per open atom or collection. The innermost list is last, so the list's size is
	 * the current nesting depth.
	 */
	private ArrayList<ArrayList<Term>> stack = new ArrayList<ArrayList<Term>>();
	/**
	 * Completed atoms waiting for literal() to wrap them or for disjunction() to take them into a
	 * head.
	 */
	private ArrayList<Atom> atoms = new ArrayList<Atom>();
	/**
	 * Literals of the body being built. startAggregateSet swaps in a fresh list and aggregateSet
	 * swaps the outer one back.
	 */
	private ArrayList<Literal> literals = new ArrayList<Literal>();
	private AspCore2Disjunction disj = null;
	private Conjunction conj = null;
	/**
	 * One conjunction per aggregate element, taken from conj at each aggregateSet() call.
	 */
	private List<Conjunction> aggregateSetConj = new ArrayList<Conjunction>();
	/**
	 * Holds the outer literal list while an aggregate element collects its own literals.
	 */
	private ArrayList<Literal> literalsAggregateSetConj = new ArrayList<Literal>();
	private boolean trace = false;

	protected boolean inProgramComment = false;
	protected ProgramComment programComment = null;
	protected boolean inSimpleComment = false;
	protected SimpleComment simpleComment = null;
	protected String expressionName = null;
	protected HashMap<String, List<Schema>> schemaDirectives = new HashMap<String, List<Schema>>();
	protected List<ParseException> sintaxErrorsOnSchema = new ArrayList<ParseException>();

	/**
	 * One group of aggregate variables per aggregate element. aggregateVar appends to the last
	 * group.
	 */
	private List<List<SimpleTerm>> aggrVars = new ArrayList<List<SimpleTerm>>();
	private boolean inAggregate = false;
	/**
	 * Positioned terms recorded by atomName, keyed by their text and looked up by the builtin
	 * callbacks. A repeated name replaces the earlier entry.
	 */
	private HashMap<String, SimpleTerm> builtinTerm = new HashMap<String, SimpleTerm>();
	private Choice currentChoice;
	private String currentChoiceOperator;
	private Atom currentChoiceAtom;
	private List<Literal> currentChoiceLiterals = new ArrayList<Literal>();
	private List<Conjunction> aggregateConjunction = new ArrayList<Conjunction>();

	public AspCore2ProgramBuilder() {
		((Program) productHandler).setSchemaDirectives(schemaDirectives);
	}

	/**
	 * Replaces the handler. Only a Program receives the schema map, so annotations given to any
	 * other handler stay in this builder only.
	 */
	@Override
	public void configureProductHandler(ProductHandler pr) {
		this.productHandler = pr;
		if (productHandler instanceof Program) {
			((Program) productHandler).setSchemaDirectives(schemaDirectives);
		}
	}

	/**
	 * Builds one aggregate atom, for example name "count" with lower guard "1" and lowOp "<="
	 * gives "#count" with guard 1 and <=. Guard positions come from the last atomName outside an
	 * aggregate (lower) and the last predicateName (upper).
	 */
	@Override
	public void aggregateAtom(String lowerGuard, String lowOp, String name, String upOp, String upperGuard) {
		if (trace)
			System.out.println("aggregateAtom()");
		// Copies are taken because both source lists are cleared at the end of this call.
		AspCore2AggregateAtom aggr = new AspCore2AggregateAtom("#" + name, new ArrayList<>(this.aggrVars),
				new ArrayList<>(this.aggregateSetConj));
		// An empty guard string means the guard is absent, and its operator is then ignored.
		if (!lowerGuard.equals("")) {
			SimpleTerm term = new SimpleTerm(lowerGuard);
			term.setBeginColumn(aggregateLowGuardBeginColumn);
			term.setBeginLine(aggregateLowGuardBeginLine);
			term.setEndColumn(aggregateLowGuardEndColumn);
			term.setEndLine(aggregateLowGuardEndLine);
			aggr.setLowerGuard(term);
			aggr.setLowOp(lowOp);
		}
		if (!upperGuard.equals("")) {
			SimpleTerm term = new SimpleTerm(upperGuard);
			term.setBeginColumn(variableBeginColumn);
			term.setBeginLine(variableBeginLine);
			term.setEndColumn(variableEndColumn);
			term.setEndLine(variableEndLine);
			aggr.setUpperGuard(term);
			aggr.setUpOp(upOp);
		}

		// Leaving aggregate mode makes endAtom and atomName treat the next outermost atoms as
		// ordinary ones again.
		this.inAggregate = false;
		atoms.add(aggr);
		// Drops the innermost open term list, if there is one.
		if (!stack.isEmpty()) {
			stack.remove(stack.size() - 1);
		}

		this.aggrVars.clear();
		this.aggregateSetConj.clear();
	}

	@Override
	public void endAggregateSet() {
	}

	/**
	 * Closes one aggregate element. The body built by conjunction() becomes that element's
	 * condition, and a new variable group is opened.
	 */
	@Override
	public void aggregateSet() {
		if (trace)
			System.out.println("aggregateSet()");
		this.aggregateSetConj.add(conj);
		this.aggrVars.add(new ArrayList<SimpleTerm>());
		// Restores the outer literal list saved by startAggregateSet.
		literals = literalsAggregateSetConj;
	}

	/**
	 * The pushed list collects this atom's arguments until endAtom pops it.
	 */
	@Override
	public void startAtom() {
		if (trace)
			System.out.println("startAtom()");
		stack.add(new ArrayList<Term>());
	}

	/**
	 * Start and end of the current statement. -1 means unset, and the statement callbacks reset
	 * begin fields to -1 when they finish. The end fields are reset only by reset().
	 */
	int beginLine = -1;
	int endLine = -1;
	int beginColumn = -1;
	int endColumn = -1;

	/**
	 * Position of the atom or collection being built. It is set by atomName or startCollection
	 * only while atomBeginColumn is -1, and copied to the next term built. Setting atomBeginColumn
	 * back to -1 frees it. The end line is always made equal to the begin line.
	 */
	int atomBeginLine = -1;
	int atomEndLine = -1;
	int atomBeginColumn = -1;
	int atomEndColumn = -1;

	/**
	 * Position of the last predicateName token, used for terms that carry no position of their
	 * own, such as guards, argument-less terms and builtin operands.
	 */
	int variableBeginLine = -1;
	int variableEndLine = -1;
	int variableBeginColumn = -1;
	int variableEndColumn = -1;
	/**
	 * Position of the last atom name seen outside an aggregate, later used for an aggregate's
	 * lower guard.
	 */
	int aggregateLowGuardBeginLine = -1;
	int aggregateLowGuardBeginColumn = -1;
	int aggregateLowGuardEndLine = -1;
	int aggregateLowGuardEndColumn = -1;

	/**
	 * Records positions for the atom name and stores a positioned term under that name for the
	 * builtin callbacks.
	 */
	@Override
	public void atomName(String name, TextPosition textPosition) {
		if (trace)
			System.out.println("atomName() " + name);

		if (atomBeginColumn == -1) {
			atomBeginColumn = textPosition.getBeginColumn();
			atomBeginLine = textPosition.getBeginLine();
			atomEndLine = atomBeginLine;
			atomEndColumn = textPosition.getEndColumn();
		} else if (inAggregate && stack.size() == 1) {
			atomBeginColumn = textPosition.getBeginColumn();
			atomBeginLine = textPosition.getBeginLine();
			atomEndLine = atomBeginLine;
			atomEndColumn = textPosition.getEndColumn();
		}
		// Keeps updating until an aggregate starts, so the lower guard gets the position of the
		// last name before it.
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
	 * The earliest token of a statement fixes its start: a field is written only while it is still
	 * -1.
	 */
	@Override
	public void startWeak(TextPosition textPosition) {
		if (beginLine == -1)
			beginLine = textPosition.getBeginLine();
		if (beginColumn == -1)
			beginColumn = textPosition.getBeginColumn();
	}

	/**
	 * Same first-wins rule as startWeak.
	 */
	@Override
	public void startNAF(TextPosition textPosition) {
		if (beginLine == -1)
			beginLine = textPosition.getBeginLine();
		if (beginColumn == -1)
			beginColumn = textPosition.getBeginColumn();
	}

	/**
	 * Same first-wins rule as startWeak.
	 */
	@Override
	public void startTrueNegation(TextPosition textPosition) {
		if (beginLine == -1)
			beginLine = textPosition.getBeginLine();
		if (beginColumn == -1)
			beginColumn = textPosition.getBeginColumn();
	}

	/**
	 * Same first-wins rule as startWeak.
	 */
	@Override
	public void startIF(TextPosition textPosition) {
		if (beginLine == -1)
			beginLine = textPosition.getBeginLine();
		if (beginColumn == -1)
			beginColumn = textPosition.getBeginColumn();
	}

	/**
	 * Pops this atom's argument list and places the result according to the depth left. For
	 * p(f(X)), f's end leaves depth 1 outside an aggregate, so f(X) goes into p's list. p's end
	 * leaves depth 0, so p(f(X)) joins the pending atoms.
	 */
	@Override
	public void endAtom(boolean trueNegated, String name, TextPosition textPosition) {
		if (trace)
			System.out.println("endAtom() " + name);
		ArrayList<Term> attrs = topStack();

		stack.remove(stack.size() - 1);

		// Top-level atom, which keeps its true-negation flag.
		if (stack.size() == 0) {
			NormalAtom newAtom = new NormalAtom(trueNegated, name, attrs);
			newAtom.setAtomBeginColumn(atomBeginColumn);
			newAtom.setAtomBeginLine(atomBeginLine);
			newAtom.setAtomEndColumn(atomEndColumn);
			newAtom.setAtomEndLine(atomEndLine);

			atomBeginColumn = -1;

			// The shortcut is replaced by a one-argument atom whose term joins the text of
			// arguments 0 and 2 with "..". Arguments 1, x, 5 give "1..5".
			if (newAtom.isTempFactsShortcut()) {
				Term t = new SimpleTerm(newAtom.attributes().get(0) + ".." + newAtom.attributes().get(2));
				NormalAtom atom = new NormalAtom(newAtom.getName());
				atom.attributes().add(t);
				atoms.add(atom);
			} else
				atoms.add(newAtom);

		} else if (stack.size() == 1 && inAggregate) {
			NormalAtom newAtom = new NormalAtom(trueNegated, name, attrs);
			newAtom.setAtomBeginColumn(atomBeginColumn);
			newAtom.setAtomBeginLine(atomBeginLine);
			newAtom.setAtomEndColumn(atomEndColumn);
			newAtom.setAtomEndLine(atomEndLine);
			atoms.add(newAtom);
			atomBeginColumn = -1;
		} else {
			Term t = null;
			if (attrs.size() == 0) {
				SimpleTerm term = new SimpleTerm(name);
				term.setBeginColumn(variableBeginColumn);
				term.setBeginLine(variableBeginLine);
				term.setEndColumn(variableEndColumn);
				term.setEndLine(variableEndLine);
				t = term;
			} else {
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

		// Only the line is filled here, not the column.
		if (beginLine == -1)
			beginLine = textPosition.getBeginLine();
	}

	/**
	 * Throws IndexOutOfBoundsException when no list is open, because ArrayList.get receives -1.
	 */
	private ArrayList<Term> topStack() {
		return stack.get(stack.size() - 1);
	}

	/**
	 * Collects builtin operands as one term list on the stack, which a builtin callback then pops.
	 */
	@Override
	public void addBuiltinTerm(String value, boolean isSecondTerm) {
		if (trace)
			System.out.println("addBuiltinTerm()");
		if (isSecondTerm) {
			ArrayList<Term> terms = stack.get(stack.size() - 1);
			// An empty list is seeded with the first pending atom, cast to NormalAtom, before the
			// second operand is added.
			if (terms.isEmpty()) {
				terms.add((NormalAtom) atoms.get(0));
			}

			SimpleTerm term = new SimpleTerm(value);
			term.setBeginColumn(variableBeginColumn);
			term.setBeginLine(variableBeginLine);
			term.setEndColumn(variableEndColumn);
			term.setEndLine(variableEndLine);

			terms.add(term);
		} else {
			// A first operand discards every open list and starts a single new one.
			this.stack.clear();

			ArrayList<Term> terms = new ArrayList<Term>();
			SimpleTerm term = new SimpleTerm(value);
			term.setBeginColumn(variableBeginColumn);
			term.setBeginLine(variableBeginLine);
			term.setEndColumn(variableEndColumn);
			term.setEndLine(variableEndLine);

			terms.add(term);

			this.stack.add(terms);
		}

	}

	/**
	 * The left operand is looked up by name in builtinTerm, and a missing name gives null. The
	 * right side comes from the popped operand list: one term when simpleBuiltin is true,
	 * otherwise the first two terms.
	 */
	@Override
	public void builtin(String sx, String op, boolean simpleBuiltin) {
		if (trace)
			System.out.println("builtin(1)");

		SimpleTerm sxTerm = this.builtinTerm.get(sx);
		if (simpleBuiltin) {
			Term t = this.stack.remove(this.stack.size() - 1).get(0);

			atoms.add(new NormalAtom(op, sxTerm, t));
		} else {
			List<Term> termList = this.stack.remove(this.stack.size() - 1);
			Term t = termList.get(0);
			Term t2 = termList.get(1);

			atoms.add(new NormalAtom(op, sxTerm, t, t2));
		}
	}

	List<String> arithTerms = new ArrayList<String>();

	/**
	 * Both operands are looked up by name. Clearing builtinTerm afterwards stops names from this
	 * builtin from resolving in a later one.
	 */
	@Override
	public void builtin(String sx, String op, String dx) {
		if (trace)
			System.out.println("builtin(2)");

		atoms.add(new NormalAtom(this.builtinTerm.get(sx), op, this.builtinTerm.get(dx)));
		this.stack.remove(this.stack.size() - 1);
		this.builtinTerm.clear();

		atomBeginColumn = -1;
	}

	/**
	 * Three-operand variant of the same lookup-pop-clear sequence.
	 */
	@Override
	public void builtin(String op, String first, String second, String third) {
		if (trace)
			System.out.println("builtin(3)");

		atoms.add(new NormalAtom(op, this.builtinTerm.get(first), this.builtinTerm.get(second),
				this.builtinTerm.get(third)));
		this.stack.remove(this.stack.size() - 1);
		this.builtinTerm.clear();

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
		} else if (c.substring(1).trim().equals(endProgramComment)) {
			inProgramComment = false;
			if (productHandler instanceof Program)
				((Program) productHandler).setProgramComment(programComment);
		} else if (inProgramComment) {
			programComment.appendComment(c.substring(1).trim());
		} else if (c.substring(1).trim().equals(startSimpleComment)) {
			inSimpleComment = true;
			simpleComment = new SimpleComment();
		} else if (c.substring(1).trim().equals(endSimpleComment)) {
			inSimpleComment = false;
			simpleComment = null;
		} else if (inSimpleComment) {
			simpleComment.appendComment(c.substring(1).trim());
		} else if (c.substring(1).trim().startsWith(nameDirective)) {
			String nameTmp = c.substring(1).trim();
			nameTmp = nameTmp.trim().substring(5);
			nameTmp = nameTmp.trim();
			if (nameTmp.contains("="))
				expressionName = nameTmp.substring(nameTmp.indexOf("=") + 1).trim();
		}

		productHandler.add(comment);
	}

	/**
	 * Returns the live map, not a copy.
	 */
	@Override
	public HashMap<String, List<Schema>> getSchemaDirectives() {
		return schemaDirectives;
	}

	/**
	 * Turns the current literals into the body and clears the list so the next body starts empty.
	 */
	@Override
	public void conjunction() {
		if (trace)
			System.out.println("conjunction()");
		conj = new Conjunction(literals);
		literals.clear();
	}

	@Override
	public void predicateName(TextPosition textPosition) {
		if (trace)
			System.out.println("predicateName()");
		if (beginLine == -1)
			beginLine = textPosition.getBeginLine();
		if (beginColumn == -1)
			beginColumn = textPosition.getBeginColumn();
		// Updated on every call, unlike the statement start, so it always tracks the latest name
		// token.
		this.variableBeginLine = textPosition.getBeginLine();
		this.variableBeginColumn = textPosition.getBeginColumn();
		this.variableEndLine = textPosition.getEndLine();
		this.variableEndColumn = textPosition.getEndColumn();
	}

	@Override
	public void directive(String sx, String dx, TextPosition textPosition) {
		if (trace)
			System.out.println("directive()");
		Directive directive = new Directive(sx, dx);
		directive.setBeginLine(textPosition.getBeginLine());
		directive.setBeginColumn(textPosition.getBeginColumn());
		directive.setEndLine(textPosition.getEndLine());
		directive.setEndColumn(textPosition.getEndColumn());
		productHandler.add(directive);

		// Clearing both starts lets the next statement record its own position.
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
	public void constDirective(String namedConstant, String constant, TextPosition textPosition) {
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
	public void includeDirective(String includeValue, TextPosition textPosition) {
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
	 * Overwrites the start unconditionally. importDirective reads it back instead of using its own
	 * begin position.
	 */
	@Override
	public void startDirective(TextPosition textPosition) {
		beginLine = textPosition.getBeginLine();
		beginColumn = textPosition.getBeginColumn();
	}

	@Override
	public void importDirective(String databaseName, String username, String password, String query, String tableName,
			List<ImportDirective.ImportDirectiveTypes> types, TextPosition textPosition) {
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
	public void exportDirective(String databaseName, String username, String password, String predicateName,
			String tableName, String replaceQuery, TextPosition textPosition) {
		Directive directive = new ExportDirective(databaseName, username, password, predicateName, tableName,
				replaceQuery);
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
	 * Builds the head unless a choice is pending. Non-empty literals give a head of the last
	 * literal's atom plus all pending atoms. With no atoms, the head is the first term of the
	 * popped top list, cast to Atom. Otherwise all pending atoms form the head.
	 */
	@Override
	public void disjunction() {
		if (trace)
			System.out.println("disjunction()");

		if (currentChoice == null) {
			if (!literals.isEmpty()) {
				disj = new AspCore2Disjunction(literals.get(literals.size() - 1).getAtom());
				disj.addAll(atoms);
			} else {
				if (atoms.isEmpty())
					disj = new AspCore2Disjunction((Atom) stack.remove(stack.size() - 1).get(0));
				else
					disj = new AspCore2Disjunction(atoms);
			}
		}

		// Runs for choice heads too, so their atoms and literals do not reach the body.
		literals.clear();
		atoms.clear();
	}

	/**
	 * Wraps the most recent atom. Throws IndexOutOfBoundsException if no atom is pending.
	 */
	@Override
	public void literal(boolean positive) {
		if (trace)
			System.out.println("literal()");
		Atom atom = atoms.remove(atoms.size() - 1);
		literals.add(new Literal(positive, atom));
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
		// The simple comment is attached only while its block is still open.
		if (inSimpleComment)
			query.setComment(simpleComment);
		// A name is consumed by one statement only.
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
	 * Clears the handler and the per-statement lists. Positions of atoms and variables,
	 * builtinTerm, choice state, the expression stack and schemaDirectives are left as they are.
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
		aggregateSetConj.clear();
		literalsAggregateSetConj.clear();

		beginLine = -1;
		endLine = -1;
		beginColumn = -1;
		endColumn = -1;
	}

	@Override
	public void rule(TextPosition textPosition) {
		if (trace)
			System.out.println("rule()");
		AspCore2Rule rule;
		// A pending choice replaces the disjunctive head.
		if (currentChoice != null)
			rule = new ChoiceRule(currentChoice, conj);
		else
			rule = new AspCore2Rule(disj, conj);

		rule.setBeginLine(beginLine);
		rule.setBeginColumn(beginColumn);
		rule.setEndLine(textPosition.getEndLine());
		rule.setEndColumn(textPosition.getEndColumn());
		if (inSimpleComment)
			rule.setComment(simpleComment);
		if (expressionName != null) {
			rule.setName(expressionName);
			expressionName = null;
		}

		// When shifted, a head with more than one atom is split by rule.shift(), and the parts are
		// added only if the handler is a Program.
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
		currentChoice = null;
		beginLine = -1;
		beginColumn = -1;

		// Clears builtin names and open term lists so nothing carries into the next statement.
		builtinTerm.clear();
		this.stack.clear();

		atomBeginColumn = -1;
	}

	@Override
	public void weakConstraint(String level, String cost, TextPosition textPosition) {
		if (trace)
			System.out.println("weak()");
		WeakConstraint weakConstraint = createWeakConstraint(level, cost, textPosition);
		if (weakConstraint != null)
			productHandler.add(weakConstraint);
		conj = null;
		beginLine = -1;
		beginColumn = -1;
	}

	/**
	 * Like the three-argument form, and each given term string becomes a position-less SimpleTerm
	 * on the constraint.
	 */
	@Override
	public void weakConstraint(String level, String cost, TextPosition textPosition, List<String> terms) {
		if (trace)
			System.out.println("weak()");

		// When atoms are pending, the first one's text replaces the given cost string. They are
		// then dropped, so they cannot reach the head of the next statement.
		if (!atoms.isEmpty())
			cost = atoms.get(0).toString();
		atoms.clear();

		WeakConstraint weakConstraint = createWeakConstraint(level, cost, textPosition);
		if (weakConstraint != null) {
			if (weakConstraint instanceof WeakConstraint_C2) {
				for (String term : terms)
					((WeakConstraint_C2) weakConstraint).addTerm(new SimpleTerm(term));
			}
			productHandler.add(weakConstraint);
		}

		conj = null;
		beginLine = -1;
		beginColumn = -1;
	}

	/**
	 * Body is the current conj. A null level or cost leaves that field unset. The comment attached
	 * is whatever simpleComment holds, which is null once an end-comment marker has been seen.
	 */
	private WeakConstraint createWeakConstraint(String level, String cost, TextPosition textPosition) {
		WeakConstraint weakConstraint = new WeakConstraint_C2(conj);
		if (level != null)
			weakConstraint.setLevel(new SimpleTerm(level));
		if (cost != null)
			weakConstraint.setCost(new SimpleTerm(cost));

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
		}
		return weakConstraint;
	}

	/**
	 * Saves the outer literals and gives the element a fresh list. conj is cleared so an earlier
	 * body is not taken as this element's condition.
	 */
	@Override
	public void startAggregateSet() {
		inAggregate = true;
		aggrVars.add(new ArrayList<SimpleTerm>());
		conj = null;
		literalsAggregateSetConj = literals;
		literals = new ArrayList<Literal>();
	}

	/**
	 * Appends to the latest variable group. Throws IndexOutOfBoundsException if no group has been
	 * opened.
	 */
	@Override
	public void aggregateVar(String v, TextPosition textPosition) {
		SimpleTerm term = new SimpleTerm(v);
		term.setBeginColumn(textPosition.getBeginColumn());
		term.setBeginLine(textPosition.getBeginLine());
		term.setEndColumn(textPosition.getEndColumn());
		term.setEndLine(textPosition.getEndLine());

		aggrVars.get(aggrVars.size() - 1).add(term);

	}

	public boolean tracingEnabled() {
		return trace;
	}

	public void setTrace(boolean trace) {
		this.trace = trace;
	}

	@Override
	public void endAttributes() {
		throw new UnsupportedOperationException("end attributes");
	}

	@Override
	public ProductHandler getProductHandler() {
		return productHandler;
	}

	/**
	 * When true, rule() splits rules with a multi-atom head through shift().
	 */
	boolean shifted = false;

	public void setShifted(boolean shifted) {
		this.shifted = shifted;
	}

	/**
	 * Only traces; appendTerm, endEnum and startEnum build nothing.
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
	 * Pops the collected elements into a ListTerm flagged true and adds it to the parent list,
	 * which must exist.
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
	 * Pops the collected elements into a plain ListTerm, placed at the position recorded by
	 * startCollection, and adds it to the parent list.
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

	@Override
	public void endMultiSet() {
		if (trace)
			System.out.println("endMultiSet()");
		// Same pop-and-push as endList.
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

	/**
	 * Only traces.
	 */
	@Override
	public void endSet() {
		if (trace)
			System.out.println("endSet()");
	}

	/**
	 * Opens a list for the collection's elements. The start is recorded only if free, so an
	 * enclosing atom's position is kept.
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
		return this.programComment;
	}

	public static boolean isAnnotation(Comment comment) {
		return comment.getContent().trim().startsWith("@");
	}

	/**
	 * Builds a schema and appends it under its predicate, so repeated annotations for one
	 * predicate keep their order. Because the map is shared, a Program sees the result at once.
	 */
	@Override
	public void schemaAnnotation(String predicateName, List<String> attrsNames, List<String> attrsInternalTypes,
			List<String> attrsExternalTypes, List<Integer> precisions, List<Integer> scales,
			TextPosition textPosition) {
		if (trace)
			System.out.println("schemaAnnotation()");
		Schema schema = Schema.buildSchema(predicateName, attrsNames, attrsInternalTypes, attrsExternalTypes, precisions,
				scales);
		schema.setBeginLine(textPosition.getBeginLine());
		schema.setEndLine(textPosition.getEndLine());
		schema.setBeginColumn(textPosition.getBeginColumn());
		schema.setEndColumn(textPosition.getEndColumn());

		if (!schemaDirectives.containsKey(predicateName))
			schemaDirectives.put(predicateName, new LinkedList<Schema>());
		schemaDirectives.get(predicateName).add(schema);

		beginLine = -1;
		beginColumn = -1;
	}

	/**
	 * Partial arithmetic expressions. The last one is the expression currently being extended.
	 */
	List<ExpressionTerm> stackExpression = new ArrayList<ExpressionTerm>();
	BinaryExpression expression;
	BinaryExpression currentExpression;
	Directive currentDirective;
	boolean inParenthesis = false;
	/**
	 * Operator from the latest arithOperator call, applied by the next arithTerm or
	 * openParenthesis.
	 */
	BinaryExpression.Operator operator = BinaryExpression.Operator.PLUS;
	boolean inArithmeticExpression = false;

	/**
	 * Returns null when empty, so the instanceof checks in callers fall through instead of
	 * throwing.
	 */
	private ExpressionTerm getTopExpressionStack() {
		if (!stackExpression.isEmpty())
			return stackExpression.get(stackExpression.size() - 1);
		return null;
	}

	private ExpressionTerm removeTopExpressionStack() {
		if (!stackExpression.isEmpty())
			return stackExpression.remove(stackExpression.size() - 1);
		return null;
	}

	/**
	 * Moves the last term of the top term list into the top expression. For X+1,
	 * startArithmeticExpression pushes U(null), X fills it to U(X), and after "+" the term 1 gives
	 * B(+, U(X), U(1)). Terms nest left to right in arrival order: 1+2*3 becomes B(*, B(+,1,2),
	 * 3).
	 */
	@Override
	public void arithTerm() {
		if (trace)
			System.out.println("arithTerm()");

		if (getTopExpressionStack() instanceof UnaryExpression
				&& ((UnaryExpression) getTopExpressionStack()).getTerm() == null) {
			// Fills the empty seed only if a term is available. The term leaves the list so it is
			// not also kept as an argument.
			if (stack.size() > 0 && !topStack().isEmpty()) // operation between terms directly
			{
				((UnaryExpression) getTopExpressionStack()).setTerm(topStack().get(topStack().size() - 1));
				topStack().remove(topStack().size() - 1);
			}

		} else if (getTopExpressionStack() instanceof ExpressionTerm) { // operation between two expressions
			// Three cases: an open parenthesis on the right takes the term inside it; an empty
			// right placeholder left by closeParenthesis is filled using the current operator;
			// otherwise the whole expression becomes the left side of a new binary node.
			ExpressionTerm leftExpression = getTopExpressionStack();
			if (leftExpression instanceof BinaryExpression
					&& ((BinaryExpression) leftExpression).getRightExpression() instanceof ParenthesisExpression) {
				ParenthesisExpression tmpExpression = (ParenthesisExpression) ((BinaryExpression) leftExpression)
						.getRightExpression();
				// The first term inside the parenthesis fills it. Later terms combine with its
				// contents using the current operator.
				if (tmpExpression.getExpression() == null) {
					tmpExpression.setExpression(new UnaryExpression(topStack().get(topStack().size() - 1)));
					topStack().remove(topStack().size() - 1);
				}
				else {
					leftExpression = tmpExpression.getExpression();
					tmpExpression.setExpression(new BinaryExpression(operator, leftExpression,
							new UnaryExpression(topStack().get(topStack().size() - 1))));
					topStack().remove(topStack().size() - 1);
				}
			} else if (leftExpression instanceof BinaryExpression
					&& ((BinaryExpression) leftExpression).getRightExpression() instanceof UnaryExpression
					&& ((UnaryExpression) ((BinaryExpression) leftExpression).getRightExpression()).getTerm() == null) {
				((BinaryExpression) leftExpression).setOperator(operator);
				((UnaryExpression) ((BinaryExpression) leftExpression).getRightExpression())
						.setTerm(topStack().get(topStack().size() - 1));
				topStack().remove(topStack().size() - 1);
			} else {
				// Replaces the top expression with a binary node so the stack depth stays the
				// same.
				removeTopExpressionStack();
				stackExpression.add(new BinaryExpression(operator, leftExpression,
						new UnaryExpression(topStack().get(topStack().size() - 1))));
				topStack().remove(topStack().size() - 1);
			}
		}
	}

	/**
	 * "+", "-" and "*" map to their operators, and any other string gives DIVIDE.
	 */
	@Override
	public void arithOperator(String operator) {
		if (trace)
			System.out.println("arithOperator()");
		inArithmeticExpression = true;
		if (operator.equals("+"))
			this.operator = BinaryExpression.Operator.PLUS;
		else if (operator.equals("-"))
			this.operator = BinaryExpression.Operator.MINUS;
		else if (operator.equals("*"))
			this.operator = BinaryExpression.Operator.MULTIPLY;
		else
			this.operator = BinaryExpression.Operator.DIVIDE;
	}

	/**
	 * Opens a parenthesis in one of three ways. An empty seed gets a separate
	 * ParenthesisExpression pushed above it. An empty right placeholder is replaced by the
	 * parenthesis. Otherwise the top becomes the left side of a binary node with the parenthesis
	 * on the right.
	 */
	@Override
	public void openParenthesis() {
		if (trace)
			System.out.println("openParenthesis()");
		if (getTopExpressionStack() instanceof UnaryExpression
				&& ((UnaryExpression) getTopExpressionStack()).getTerm() == null)
			stackExpression.add(new ParenthesisExpression());
		else if (getTopExpressionStack() instanceof BinaryExpression
				&& ((BinaryExpression) getTopExpressionStack()).getRightExpression() instanceof UnaryExpression
				&& ((UnaryExpression) ((BinaryExpression) getTopExpressionStack()).getRightExpression())
						.getTerm() == null) {
			((BinaryExpression) getTopExpressionStack()).setRightExpression(new ParenthesisExpression());
			((BinaryExpression) getTopExpressionStack()).setOperator(operator);
		} else {
			ExpressionTerm leftExpression = removeTopExpressionStack();
			stackExpression.add(new BinaryExpression(operator, leftExpression, new ParenthesisExpression()));
		}
		inParenthesis = true;
	}

	/**
	 * The closed expression becomes the left side of a binary node whose right is an empty
	 * placeholder, to be filled by the next arithTerm or dropped at the end.
	 */
	@Override
	public void closeParenthesis() {
		if (trace)
			System.out.println("closeParenthesis()");
		ExpressionTerm leftExpression = removeTopExpressionStack();
		stackExpression.add(new BinaryExpression(operator, leftExpression, new UnaryExpression(null)));
		inParenthesis = false;
	}

	@Override
	public void endArithmeticExpression() {
		if (trace)
			System.out.println("endArithmeticExpression()");
		ExpressionTerm expression = getTopExpressionStack();
		// An unfilled trailing placeholder is unwrapped so only its left side remains.
		if (expression instanceof BinaryExpression
				&& ((BinaryExpression) expression).getRightExpression() instanceof UnaryExpression
				&& ((UnaryExpression) ((BinaryExpression) expression).getRightExpression()).getTerm() == null) {
			ExpressionTerm tmpExpression = ((BinaryExpression) expression).getLeftExpression();
			removeTopExpressionStack();
			stackExpression.add(tmpExpression);
		}
		// The finished expression becomes an argument in the innermost term list, which must
		// exist.
		topStack().add(removeTopExpressionStack());
	}

	/**
	 * Seeds the expression with an empty unary node for the first arithTerm to fill.
	 */
	@Override
	public void startArithmeticExpression() {
		if (trace)
			System.out.println("startArithmeticExpression()");
		stackExpression.add(new UnaryExpression(null));
	}

	/**
	 * The last operator seen becomes the left bound's operator in startChoiceRule and the right
	 * bound's in endChoiceRule.
	 */
	@Override
	public void choiceOperator(String operator) {
		currentChoiceOperator = operator;
	}

	@Override
	public void startChoiceRule(TextPosition textPosition) {
		if (trace)
			System.out.println("startChoiceRule()");
		currentChoice = new Choice();
		// A literal built before the choice supplies the left bound as its atom's text, and it is
		// removed so it does not reach the body.
		if (!literals.isEmpty()) {
			currentChoice.setLeftTerm(new SimpleTerm(literals.get(0).getAtom().toString()));
			currentChoice.setLeftOperator(currentChoiceOperator);
			literals.clear();
		}
		if (beginLine == -1) {
			beginLine = textPosition.getBeginLine();
			beginColumn = textPosition.getBeginColumn();
		}
	}

	/**
	 * Left bound and operator are given directly. Open term lists, which may hold the guard's
	 * term, are discarded.
	 */
	@Override
	public void startChoiceRule(String op, String lowerGuard, TextPosition textPosition) {
		if (trace)
			System.out.println("startChoiceRule(PARAM)");
		currentChoice = new Choice();
		currentChoice.setLeftTerm(new SimpleTerm(lowerGuard));
		currentChoice.setLeftOperator(op);

		if (beginLine == -1) {
			beginLine = textPosition.getBeginLine();
			beginColumn = textPosition.getBeginColumn();
		}
		stack.clear();
	}

	@Override
	public void endChoiceRule(TextPosition textPosition, String rightTerm) {
		if (trace)
			System.out.println("endChoiceRule()");
		// A null right term leaves the choice with no upper bound.
		if (rightTerm != null) {
			currentChoice.setRightOperator(currentChoiceOperator);
			currentChoice.setRightTerm(new SimpleTerm(rightTerm));
		}
	}

	/**
	 * Moves the oldest literal into the current element's condition.
	 */
	@Override
	public void endChoiceLiteral() {
		if (trace)
			System.out.println("endChoiceLiteral()");
		if (!literals.isEmpty())
			currentChoiceLiterals.add(literals.remove(0));
	}

	/**
	 * Pairs the element atom with its condition literals. A new list is made so the next element
	 * does not share them.
	 */
	@Override
	public void endChoiceElement() {
		if (trace)
			System.out.println("endChoiceElement()");
		currentChoice.addElement(new ChoiceElement(currentChoiceAtom, currentChoiceLiterals));
		currentChoiceLiterals = new ArrayList<Literal>();
	}

	@Override
	public void endChoiceAtom() {
		if (trace)
			System.out.println("endChoiceAtom()");
		// Takes the oldest pending atom. With none pending, the atom from the previous element is
		// kept.
		if (!atoms.isEmpty())
			currentChoiceAtom = atoms.remove(0);
	}

	@Override
	public void addExixtsTerm(String term) {
	}

	@Override
	public void startExists(TextPosition textPosition) {
	}

}
