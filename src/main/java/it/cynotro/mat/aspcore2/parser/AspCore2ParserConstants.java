package it.cynotro.mat.aspcore2.parser;

/**
 * Token literal values and constants.
 */
public interface AspCore2ParserConstants {

  /** End of File. */
  int EOF = 0;
  /** RegularExpression Id. */
  int TRUE_NOT = 5;
  /** RegularExpression Id. */
  int MULTI_LINE_COMMENT_START = 6;
  /** RegularExpression Id. */
  int MULTI_LINE_COMMENT_END = 7;
  /** RegularExpression Id. */
  int EXLA = 8;
  /** RegularExpression Id. */
  int EQUALS = 9;
  /** RegularExpression Id. */
  int DISJUNCTION = 10;
  /** RegularExpression Id. */
  int IF = 11;
  /** RegularExpression Id. */
  int WEAK_IF = 12;
  /** RegularExpression Id. */
  int PRED_LESS = 13;
  /** RegularExpression Id. */
  int PRED_GREAT = 14;
  /** RegularExpression Id. */
  int UNEQUAL = 15;
  /** RegularExpression Id. */
  int PRED_LESS_OR_EQ = 16;
  /** RegularExpression Id. */
  int PRED_GREAT_OR_EQ = 17;
  /** RegularExpression Id. */
  int NAF = 18;
  /** RegularExpression Id. */
  int BOOL_QUERY = 19;
  /** RegularExpression Id. */
  int SOURCE = 20;
  /** RegularExpression Id. */
  int DIV = 21;
  /** RegularExpression Id. */
  int U_INT = 22;
  /** RegularExpression Id. */
  int UT_INT = 23;
  /** RegularExpression Id. */
  int UR_INT = 24;
  /** RegularExpression Id. */
  int CONST = 25;
  /** RegularExpression Id. */
  int Q_CONST = 26;
  /** RegularExpression Id. */
  int TYPE_CONV_START = 27;
  /** RegularExpression Id. */
  int MULTI_LINE_COMMENT = 28;
  /** RegularExpression Id. */
  int COMMENT = 29;
  /** RegularExpression Id. */
  int SCHEMA = 30;
  /** RegularExpression Id. */
  int OPTIMUM = 31;
  /** RegularExpression Id. */
  int LOWERCASELETTER = 32;
  /** RegularExpression Id. */
  int UPPERCASELETTER = 33;
  /** RegularExpression Id. */
  int DIGIT = 34;
  /** RegularExpression Id. */
  int NUM_CONST = 35;
  /** RegularExpression Id. */
  int CONSTANT = 36;
  /** RegularExpression Id. */
  int VARIABLE = 37;
  /** RegularExpression Id. */
  int QUERY_REPLACE_TERM = 38;
  /** RegularExpression Id. */
  int STRING = 39;
  /** RegularExpression Id. */
  int BAD_CHARACTER = 40;

  /** Lexical state. */
  int DEFAULT = 0;

  /** Literal token values. */
  String[] tokenImage = {
    "<EOF>", 
    "\" \"", 
    "\"\\r\"", 
    "\"\\t\"", 
    "\"\\n\"", 
    "<TRUE_NOT>",
    "\"%*\"", 
    "\"*%\"", 
    "\"!\"", 
    "<EQUALS>", 
    "\"|\"", 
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
    "<MULTI_LINE_COMMENT>", 
    "<COMMENT>", 
    "\"@schema \"", 
    "\"OPTIMUM\"", 
    "<LOWERCASELETTER>", 
    "<UPPERCASELETTER>", 
    "<DIGIT>", 
    "<NUM_CONST>", 
    "<CONSTANT>", 
    "<VARIABLE>", 
    "<QUERY_REPLACE_TERM>", 
    "<STRING>", 
    "<BAD_CHARACTER>", 
    "\",\"",
    "\"is cautiously false,\"",
    "\"evidenced by\"",
    "\"is cautiously true.\"",
    "\"is bravely true,\"",
    "\"is bravely false.\"",
    "\"No stable model found.\"",
    "\"Query \"",
    "\"replaces \"",
    "\".\"",    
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
      "\";\"",
    "\"+\"",
    "\"*\"",
    "\"#\"",
    "\"*=\"",
    "\"+=\"",
    "\"..\""
  };

}
