/*
 * Declares method signatures only, so the order in which these callbacks arrive is set by the
 * calling parser and handled by each implementing builder. Statements, directives and opening
 * constructs receive a TextPosition, which holds the first and last line and column of their span.
 * Inner pieces such as builtin terms, arithmetic operators and parentheses arrive as plain strings
 * or with no arguments at all. The handler set through configureProductHandler is the one
 * getProductHandler returns, and getSchemaDirectives and getProgramComment expose results to the
 * caller.
 */
package it.cynotro.mat.dlv.parser;

import it.cynotro.mat.dlv.TextPosition;
import it.cynotro.mat.dlv.metainfo.ProgramComment;
import it.cynotro.mat.dlv.metainfo.Schema;
import it.cynotro.mat.dlv.program.ImportDirective;
import it.cynotro.mat.dlv.program.ProductHandler;

import java.util.HashMap;
import java.util.List;

/**
 * The callbacks through which the parsers hand what they read to a builder, which makes the
 * product (a program, a model, the IDE's program model) and gives it to its product handler.
 */
public interface Builder {

	/**
	 * Takes the raw ProductHandler type, so the compiler does not check which element type the
	 * handler accepts.
	 */
	public void configureProductHandler(ProductHandler pr);

	public void aggregateAtom(String lowerGuard, String lowOp, String name, String upOp, String upperGuard);

	public void aggregateSet();

	public void startAtom();

	public void atomName(String name, TextPosition textPosition);

	public void startWeak(TextPosition textPosition);

	public void startNAF(TextPosition textPosition);

	public void startTrueNegation(TextPosition textPosition);

	public void startIF(TextPosition textPosition);

	public void endAtom(boolean trueNegated, String name, TextPosition textPosition);

	public void addBuiltinTerm(String value, boolean isSecondTerm);

	/**
	 * The builtin overloads differ only in their arguments: two strings and a flag, three strings,
	 * or an operator with three operands.
	 */
	public void builtin(String sx, String op, boolean simpleBuiltin);

	public void builtin(String sx, String op, String dx);

	public void builtin(String op, String first, String second, String third);

	public void comment(String c, TextPosition textPosition);

	/**
	 * The values are lists, so one key can map to several schemas.
	 */
	public HashMap<String, List<Schema>> getSchemaDirectives();

	public void conjunction();

	public void predicateName(TextPosition textPosition);

	public void directive(String sx, String dx, TextPosition textPosition);

	public void maxIntDirective(int maxIntValue, TextPosition textPosition);

	public void constDirective(String namedConstant, String constant, TextPosition textPosition);

	public void includeDirective(String includeValue, TextPosition textPosition);

	public void startDirective(TextPosition textPosition);

	/**
	 * The connection data, the query, the table name and the ImportDirectiveTypes list all arrive
	 * in this one call.
	 */
	public void importDirective(String databaseName, String username, String password, String query, String tableName, List<ImportDirective.ImportDirectiveTypes> types, TextPosition textPosition);

	public void exportDirective(String databaseName, String username, String password, String predicateName, String tableName, String replaceQuery, TextPosition textPosition);

	public void disjunction();

	public void literal(boolean positive);

	public void query(TextPosition textPosition);

	public void reset();

	public void rule(TextPosition textPosition);

	public void weakConstraint(String level, String cost, TextPosition textPosition);

	public void startAggregateSet();

	public void aggregateVar(String v, TextPosition textPosition);

	public void endAttributes();

	public ProductHandler getProductHandler();

	public void endHeadTail();

	public void endList();

	public void endMultiSet();

	public void endSet();

	public void startCollection(TextPosition textPosition);

	public ProgramComment getProgramComment();

	/**
	 * Each attribute's name, types, precision and scale arrive in separate lists rather than as
	 * one object per attribute.
	 */
	public void schemaAnnotation(String predicateName, List<String> attrsNames, List<String> attrsInternalTypes, List<String> attrsExternalTypes, List<Integer> precisions, List<Integer> scales, TextPosition textPosition);

	public void arithTerm();

	public void arithOperator(String operator);

	public void openParenthesis();

	public void closeParenthesis();

	public void endArithmeticExpression();

	public void startArithmeticExpression();

	public void startExists(TextPosition textPosition);

	public void addExixtsTerm(String term);
}
