package it.cynotro.mat.dlv.testing.parser;

/**
 * Token literal values and constants.
 */
public interface TestParserConstants
{

  /** End of File. */
  int EOF = 0;
  /** RegularExpression Id. */
  int SINGLE_LINE_COMMENT = 6;
  /** RegularExpression Id. */
  int UPPERCASELETTER = 8;
  /** RegularExpression Id. */
  int LOWERCASELETTER = 9;
  /** RegularExpression Id. */
  int DIGIT = 10;
  /** RegularExpression Id. */
  int CLOSER = 11;
  /** RegularExpression Id. */
  int SEPARATOR = 12;
  /** RegularExpression Id. */
  int OPEN_BRACKET = 13;
  /** RegularExpression Id. */
  int CLOSED_BRACKET = 14;
  /** RegularExpression Id. */
  int PREFIX = 15;
  /** RegularExpression Id. */
  int STRING = 16;
  /** RegularExpression Id. */
  int NEGATION = 17;
  /** RegularExpression Id. */
  int NUM_CONST = 18;
  /** RegularExpression Id. */
  int CONSTANT = 19;
  /** RegularExpression Id. */
  int VARIABLE = 20;
  /** RegularExpression Id. */
  int BAD_CHARACTER = 21;

  /** Lexical state. */
  int DEFAULT = 0;
  /** Lexical state. */
  int IN_SINGLE_LINE_COMMENT = 1;

  /** Literal token values. */
  String[] tokenImage = {
    "<EOF>",
    "\" \"",
    "\"\\r\"",
    "\"\\t\"",
    "\"\\n\"",
    "\"%\"",
    "<SINGLE_LINE_COMMENT>",
    "<token of kind 7>",
    "<UPPERCASELETTER>",
    "<LOWERCASELETTER>",
    "<DIGIT>",
    "\";\"",
    "\",\"",
    "\"(\"",
    "\")\"",
    "<PREFIX>",
    "<STRING>",
    "\"not\"",
    "<NUM_CONST>",
    "<CONSTANT>",
    "<VARIABLE>",
    "<BAD_CHARACTER>",
    "\"{\"",
    "\"}\"",
    "\".\"",
  };

}
