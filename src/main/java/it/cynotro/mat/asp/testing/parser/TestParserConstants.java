/*
 * Lists the token kinds of the test-file language and the text shown for each: every named int is
 * an index into tokenImage, whose entry is that kind's display text, and two further ints form a
 * separate numbering.
 */
package it.cynotro.mat.asp.testing.parser;

/**
 * Kinds 1 to 5, kind 7 and the four bracket entries from 65 to 68 have images but no named
 * constant.
 */
public interface TestParserConstants {

  /**
   * Kind 0 marks the end of input.
   */
  int EOF = 0;
  int SINGLE_LINE_COMMENT = 6;
  int INPUT = 8;
  int INPUT_FILE = 9;
  int EXCLUDE_INPUT = 10;
  int EXCLUDE_INPUT_FILE = 11;
  int INVOCATION = 12;
  int EXECUTABLE = 13;
  int OPTIONS = 14;
  int NEW_OPTIONS = 15;
  int SELECT_RULE = 16;
  int SELECT_RULE_PRED_IN_HEAD = 17;
  int SELECT_RULE_PRED_IN_BODY = 18;
  int SELECT_RULE_PRED_IN_POSITIVE_BODY = 19;
  int SELECT_RULE_PRED_IN_NEGATIVE_BODY = 20;
  int SELECT_RULE_PRED_IN_AGGREGATES = 21;
  int SELECTED_RULES = 22;
  int SPLIT_PROGRAM = 23;
  int PROGRAM = 24;
  int CHECK_MODULARITY = 25;
  int DLP_FUNCTION = 26;
  int SPLITTING_SET = 27;
  int FILTER = 28;
  int PFILTER = 29;
  int NFILTER = 30;
  int SELECT_RULES_IN_SCC = 31;
  /**
   * For example, ASSERT_TRUE is 32 and tokenImage[32] is assertTrue with its quote marks; the
   * assert kinds run from 32 to 50.
   */
  int ASSERT_TRUE = 32;
  int ASSERT_CAUTIOUSLY_TRUE = 33;
  int ASSERT_BRAVELY_TRUE = 34;
  int ASSERT_TRUE_IN = 35;
  int ASSERT_TRUE_IN_AT_LEAST = 36;
  int ASSERT_TRUE_IN_AT_MOST = 37;
  int ASSERT_FALSE = 38;
  int ASSERT_CAUTIOUSLY_FALSE = 39;
  int ASSERT_BRAVELY_FALSE = 40;
  int ASSERT_FALSE_IN = 41;
  int ASSERT_FALSE_IN_AT_LEAST = 42;
  int ASSERT_FALSE_IN_AT_MOST = 43;
  int ASSERT_CONSTRAINT = 44;
  int ASSERT_CONSTRAINT_IN = 45;
  int ASSERT_CONSTRAINT_IN_AT_LEAST = 46;
  int ASSERT_CONSTRAINT_IN_AT_MOST = 47;
  int ASSERT_BEST_MODEL_COST = 48;
  int ASSERT_NUMBER_MODELS = 49;
  int ASSERT_NO_MODELS = 50;
  /**
   * From here to BAD_CHARACTER most kinds stand for patterns and show as angle-bracket names such
   * as <DIGIT>, except the punctuation and "not", which are literals.
   */
  int UPPERCASELETTER = 51;
  int LOWERCASELETTER = 52;
  int DIGIT = 53;
  int CLOSER = 54;
  int EQUALS = 55;
  int SEPARATOR = 56;
  int OPEN_BRACKET = 57;
  int CLOSED_BRACKET = 58;
  int STRING = 59;
  int NEGATION = 60;
  int NUM_CONST = 61;
  int TEST_NAME = 62;
  int VARIABLE = 63;
  int BAD_CHARACTER = 64;

  /**
   * These values are a separate numbering from the token kinds: DEFAULT shares the value 0 with
   * EOF, so the two groups must not be mixed.
   */
  int DEFAULT = 0;
  int IN_SINGLE_LINE_COMMENT = 1;

  /**
   * Literal keywords keep their double quotes in the image, and patterns are written in angle
   * brackets, so an entry can be placed in a message as it stands.
   */
  String[] tokenImage = {
    "<EOF>",
    "\" \"",
    "\"\\r\"",
    "\"\\t\"",
    "\"\\n\"",
    "\"%\"",
    "<SINGLE_LINE_COMMENT>",
    "<token of kind 7>",
    "\"input\"",
    "\"inputFile\"",
    "\"excludeInput\"",
    "\"excludeInputFile\"",
    "\"invocation\"",
    "\"executable\"",
    "\"options\"",
    "\"newOptions\"",
    "\"selectRule\"",
    "\"selectRulesWithPredicateInHead\"",
    "\"selectRulesWithPredicateInBody\"",
    "\"selectRulesWithPredicateInPositiveBody\"",
    "\"selectRulesWithPredicateInNegativeBody\"",
    "\"selectRulesWithPredicateInAggregates\"",
    "\"SELECTED_RULES\"",
    "\"SPLIT_PROGRAM\"",
    "\"PROGRAM\"",
    "\"checkModularity\"",
    "\"DLP_FUNCTION\"",
    "\"SPLITTING_SET\"",
    "\"filter\"",
    "\"pfilter\"",
    "\"nfilter\"",
    "\"SELECT_RULES_IN_SCC\"",
    "\"assertTrue\"",
    "\"assertCautiouslyTrue\"",
    "\"assertBravelyTrue\"",
    "\"assertTrueIn\"",
    "\"assertTrueInAtLeast\"",
    "\"assertTrueInAtMost\"",
    "\"assertFalse\"",
    "\"assertCautiouslyFalse\"",
    "\"assertBravelyFalse\"",
    "\"assertFalseIn\"",
    "\"assertFalseInAtLeast\"",
    "\"assertFalseInAtMost\"",
    "\"assertConstraint\"",
    "\"assertConstraintIn\"",
    "\"assertConstraintInAtLeast\"",
    "\"assertConstraintInAtMost\"",
    "\"assertBestModelCost\"",
    "\"assertNumberModels\"",
    "\"assertNoModels\"",
    "<UPPERCASELETTER>",
    "<LOWERCASELETTER>",
    "<DIGIT>",
    "\";\"",
    "\"=\"",
    "\",\"",
    "\"(\"",
    "\")\"",
    "<STRING>",
    "\"not\"",
    "<NUM_CONST>",
    "<TEST_NAME>",
    "<VARIABLE>",
    "<BAD_CHARACTER>",
    "\"{\"",
    "\"}\"",
    "\"[\"",
    "\"]\"",
  };

}
