package it.cynotro.mat.dlv.typ.parser;

/**
 * Token literal values and constants.
 */
public interface TypParserConstants {

  /** End of File. */
  int EOF = 0;
  /** RegularExpression Id. */
  int SINGLE_LINE_COMMENT = 6;
  /** RegularExpression Id. */
  int COLON = 8;
  /** RegularExpression Id. */
  int OPEN_BRACKET = 9;
  /** RegularExpression Id. */
  int CLOSED_BRACKET = 10;
  /** RegularExpression Id. */
  int COMMA = 11;
  /** RegularExpression Id. */
  int USE = 12;
  /** RegularExpression Id. */
  int CREATE = 13;
  /** RegularExpression Id. */
  int USEDB = 14;
  /** RegularExpression Id. */
  int OUTPUT = 15;
  /** RegularExpression Id. */
  int DBOUTPUT = 16;
  /** RegularExpression Id. */
  int IN = 17;
  /** RegularExpression Id. */
  int FROM = 18;
  /** RegularExpression Id. */
  int AS = 19;
  /** RegularExpression Id. */
  int APPEND = 20;
  /** RegularExpression Id. */
  int OVERWRITE = 21;
  /** RegularExpression Id. */
  int QUERY = 22;
  /** RegularExpression Id. */
  int KEEP = 23;
  /** RegularExpression Id. */
  int ALLOW_APPEND = 24;
  /** RegularExpression Id. */
  int MAPTO = 25;
  /** RegularExpression Id. */
  int LIKE = 26;
  /** RegularExpression Id. */
  int SYSTEM_LIKE = 27;
  /** RegularExpression Id. */
  int WORKING_DB = 28;
  /** RegularExpression Id. */
  int USE_TABLE = 29;
  /** RegularExpression Id. */
  int CREATE_TABLE = 30;
  /** RegularExpression Id. */
  int DB_QUERY = 31;
  /** RegularExpression Id. */
  int OUTPUT_DATABASE = 32;
  /** RegularExpression Id. */
  int OUTPUT_TABLE = 33;
  /** RegularExpression Id. */
  int LOWERCASELETTER = 34;
  /** RegularExpression Id. */
  int UPPERCASELETTER = 35;
  /** RegularExpression Id. */
  int DIGIT = 36;
  /** RegularExpression Id. */
  int TYPE_NAME = 37;
  /** RegularExpression Id. */
  int STRING = 38;
  /** RegularExpression Id. */
  int SQUARE = 39;
  /** RegularExpression Id. */
  int BAD_CHARACTER = 40;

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
    "\":\"",
    "\"(\"",
    "\")\"",
    "\",\"",
    "\"USE\"",
    "\"CREATE\"",
    "\"USEDB\"",
    "\"OUTPUT\"",
    "\"DBOUTPUT\"",
    "\"IN\"",
    "\"FROM\"",
    "\"AS\"",
    "\"APPEND\"",
    "\"OVERWRITE\"",
    "\"QUERY\"",
    "\"KEEP_AFTER_EXECUTION\"",
    "\"ALLOW_APPEND\"",
    "\"MAPTO\"",
    "\"LIKE\"",
    "<SYSTEM_LIKE>",
    "\"@workingDatabase\"",
    "\"@useTable\"",
    "\"@createTable\"",
    "\"@dbQuery\"",
    "\"@outputDatabase\"",
    "\"@outputTable\"",
    "<LOWERCASELETTER>",
    "<UPPERCASELETTER>",
    "<DIGIT>",
    "<TYPE_NAME>",
    "<STRING>",
    "\"[\"",
    "<BAD_CHARACTER>",
    "\".\"",
  };

}
