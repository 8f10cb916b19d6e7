/*
 * Fixed numbering of the parser's token kinds, plus a table of printable token images for use in
 * messages. A kind number is the index of its image in tokenImage: EXLA is 7, and tokenImage[7] is
 * the quoted "!". Quoted entries are literal text, and angle-bracket entries stand for tokens
 * defined by a pattern.
 */
package it.cynotro.mat.dlv.parser;

/**
 * Token kind constants and token images of the parser.
 */

public interface DirectorConstants {

  /**
   * Kinds 1 to 5 (space, carriage return, tab, newline, caret) have images but no named constant.
   */
  int EOF = 0;
  int TRUE_NOT = 6;
  int EXLA = 7;
  int EQUALS = 8;
  int ID_OR_DISJUNCTION = 9;
  int DISJUNCTION = 10;
  int IF = 11;
  int WEAK_IF = 12;
  int PRED_LESS = 13;
  int PRED_GREAT = 14;
  int UNEQUAL = 15;
  int PRED_LESS_OR_EQ = 16;
  int PRED_GREAT_OR_EQ = 17;
  int NAF = 18;
  int BOOL_QUERY = 19;
  int SOURCE = 20;
  int DIV = 21;
  int U_INT = 22;
  int UT_INT = 23;
  int UR_INT = 24;
  int CONST = 25;
  int Q_CONST = 26;
  int TYPE_CONV_START = 27;
  int COMMENT = 28;
  int SCHEMA = 29;
  int OPTIMUM = 30;
  int LOWERCASELETTER = 31;
  int UPPERCASELETTER = 32;
  int DIGIT = 33;
  int NUM_CONST = 34;
  int NEG_NUM_CONST = 35;
  int CONSTANT = 36;
  int VARIABLE = 37;
  int QUERY_REPLACE_TERM = 38;
  int STRING = 39;
  /**
   * Kinds from 41 up, such as the comma, "#include" and the solver output phrases, exist only as
   * tokenImage entries, so their numbers follow from position; the last entry, "..", is kind 73.
   */
  int BAD_CHARACTER = 40;

  /**
   * In JavaCC-style constants, DEFAULT names lexical state 0; it is not a token kind, even though
   * EOF has the same value.
   */
  int DEFAULT = 0;

  /**
   * Adding or removing an entry shifts every later index and breaks the match with the kind
   * constants above.
   */
  String[] tokenImage = {
    "<EOF>",
    "\" \"",
    "\"\\r\"",
    "\"\\t\"",
    "\"\\n\"",
    "\"^\"",
    "<TRUE_NOT>",
    "\"!\"",
    "<EQUALS>",
    "\"v\"",
    "<DISJUNCTION>",
    "<IF>",
    "\":~\"",
    "\"<\"",
    "\">\"",
    "<UNEQUAL>",
    "\"<=\"",
    "\">=\"",
    "<NAF>",
    "\"?\"",
    "\"@\"",
    "<DIV>",
    "\"U_INT\"",
    "\"UT_INT\"",
    "\"UR_INT\"",
    "\"CONST\"",
    "\"Q_CONST\"",
    "\"type\"",
    "<COMMENT>",
    "\"@schema \"",
    "\"OPTIMUM\"",
    "<LOWERCASELETTER>",
    "<UPPERCASELETTER>",
    "<DIGIT>",
    "<NUM_CONST>",
    "<NEG_NUM_CONST>",
    "<CONSTANT>",
    "<VARIABLE>",
    "<QUERY_REPLACE_TERM>",
    "<STRING>",
    "<BAD_CHARACTER>",
    "\",\"",
    "\"is cautiously false\"",
    "\",evidenced by\"",
    "\".\"",
    "\"is cautiously true.\"",
    "\"is bravely true\"",
    "\"is bravely false.\"",
    "\"No stable model found.\"",
    "\"Query \"",
    "\"replaces \"",
    "\"Best model:\"",
    "\"Current model [maybe not optimal]:\"",
    "\"{\"",
    "\"}\"",
    "\"Cost ([Weight:Level]): <\"",
    "\"[\"",
    "\":\"",
    "\"]\"",
    "\"COST \"",
    "\"(\"",
    "\")\"",
    "\"#\"",
    "\"#import\"",
    "\"#export\"",
    "\"#maxint\"",
    "\"#include\"",
    "\"#const\"",
    "\"#exists\"",
    "\"+\"",
    "\"*\"",
    "\"*=\"",
    "\"+=\"",
    "\"..\"",
  };

}
