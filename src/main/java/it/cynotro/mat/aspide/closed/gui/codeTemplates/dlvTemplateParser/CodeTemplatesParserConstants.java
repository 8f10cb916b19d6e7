/*
 * Token kinds and display strings for the code-template parser. Each int constant is a token kind,
 * and tokenImage is indexed by that same number, so tokenImage[TEMPLATE] is "\"#template\"".
 * DEFAULT is the lexer state.
 */
package it.cynotro.mat.aspide.closed.gui.codeTemplates.dlvTemplateParser;

public interface CodeTemplatesParserConstants {
  int EOF = 0;
  int TEMPLATE = 5;
  int GLOBAL = 6;
  int PARA = 7;
  int PARC = 8;
  int LOWERCASELETTER = 9;
  int UPPERCASELETTER = 10;
  int INTEGER = 11;
  int DIGIT = 12;
  int VIRG = 13;
  int CONSTANT = 14;
  int VARIABLE = 15;
  int STRING = 16;

  int DEFAULT = 0;

  /**
   * Entries 1 to 4 (whitespace) and 17 onward (punctuation, " v " and "not ") have no named
   * constant here.
   */
  String[] tokenImage = {
    "<EOF>",
    "\" \"",
    "\"\\r\"",
    "\"\\t\"",
    "\"\\n\"",
    "\"#template\"",
    "\"GLOBAL\"",
    "\"(\"",
    "\")\"",
    "<LOWERCASELETTER>",
    "<UPPERCASELETTER>",
    "<INTEGER>",
    "<DIGIT>",
    "\",\"",
    "<CONSTANT>",
    "<VARIABLE>",
    "<STRING>",
    "\"{\"",
    "\"[\"",
    "\"}\"",
    "\"]\"",
    "\"~\"",
    "\"-\"",
    "\"=\"",
    "\":\"",
    "\"|\"",
    "\"*\"",
    "\"+\"",
    "\"@\"",
    "\"%\"",
    "\"#\"",
    "\"?\"",
    "\"!\"",
    "\".\"",
    "\"<\"",
    "\">\"",
    "\"$\"",
    "\" v \"",
    "\"not \"",
  };

}
