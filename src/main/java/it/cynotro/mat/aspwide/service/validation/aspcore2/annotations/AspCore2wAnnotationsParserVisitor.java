/*
 * Declares the visitor contract for the annotated grammar's tree: one visit overload per node
 * type, each taking the node and an untyped data object and returning an untyped result. Because
 * both are Object, the caller and the implementer must agree on what data carries and what a visit
 * returns, and cast to match. The abstract visitor implements every overload as plain descent, so
 * extending it leaves only the overloads of interest to write.
 */
package it.cynotro.mat.aspwide.service.validation.aspcore2.annotations;

public interface AspCore2wAnnotationsParserVisitor {
  /**
   * Overload for the base node type; Java chooses it whenever the argument's static type is
   * SimpleNode, even if the object is a more specific node.
   */
  public Object visit(SimpleNode node, Object data);
  /**
   * Overloads for the statement, rule, aggregate, optimize, literal and term nodes. Adding a node
   * type means adding an overload here, and any class implementing this interface directly then
   * fails to compile until it supplies one.
   */
  public Object visit(AC2wA_Program node, Object data);
  public Object visit(AC2wA_Statements node, Object data);
  public Object visit(AC2wA_Query node, Object data);
  public Object visit(AC2wA_Statement node, Object data);
  public Object visit(AC2wA_Comment node, Object data);
  public Object visit(AC2wA_Head node, Object data);
  public Object visit(AC2wA_Body node, Object data);
  public Object visit(AC2wA_Disjunction node, Object data);
  public Object visit(AC2wA_Choice node, Object data);
  public Object visit(AC2wA_ChoiceElements node, Object data);
  public Object visit(AC2wA_ChoiceElement node, Object data);
  public Object visit(AC2wA_NafAggregate node, Object data);
  public Object visit(AC2wA_Aggregate node, Object data);
  public Object visit(AC2wA_AggregateDefinition node, Object data);
  public Object visit(AC2wA_AggregateElements node, Object data);
  public Object visit(AC2wA_AggregateElement node, Object data);
  public Object visit(AC2wA_AggregateFunction node, Object data);
  public Object visit(AC2wA_Optimize node, Object data);
  public Object visit(AC2wA_OptimizeElements node, Object data);
  public Object visit(AC2wA_OptimizeFunction node, Object data);
  public Object visit(AC2wA_WeightAtLevel node, Object data);
  public Object visit(AC2wA_NafLiterals node, Object data);
  public Object visit(AC2wA_NafLiteral node, Object data);
  public Object visit(AC2wA_NafClassicalLiteral node, Object data);
  public Object visit(AC2wA_ClassicalLiteral node, Object data);
  public Object visit(AC2wA_Atom node, Object data);
  public Object visit(AC2wA_NegativeBuiltinAtom node, Object data);
  public Object visit(AC2wA_BuiltinAtom node, Object data);
  public Object visit(AC2wA_NegativeBinop node, Object data);
  public Object visit(AC2wA_Binop node, Object data);
  public Object visit(AC2wA_Terms node, Object data);
  public Object visit(AC2wA_Term node, Object data);
  public Object visit(AC2wA_GroundTerm node, Object data);
  public Object visit(AC2wA_VariableTerm node, Object data);
  public Object visit(AC2wA_BasicTerms node, Object data);
  public Object visit(AC2wA_BasicTerm node, Object data);
  public Object visit(AC2wA_WeakTerms node, Object data);
  public Object visit(AC2wA_WeakTerm node, Object data);
  public Object visit(AC2wA_Arithop node, Object data);
  public Object visit(AC2wA_AtomName node, Object data);

  /**
   * Overloads for annotation nodes, listed apart from the plain grammar nodes above.
   */
  public Object visit(AC2wA_Annotation node, Object data);
  public Object visit(AC2wA_AnnotationList node, Object data);
  public Object visit(AC2wA_AnnotationExpression node, Object data);

  /**
   * Overloads for definition, reference and file-list nodes.
   */
  public Object visit(AC2wA_RuleDefinition node, Object data);
  public Object visit(AC2wA_BlockDefinition node, Object data);
  public Object visit(AC2wA_TestDefinition node, Object data);
  public Object visit(AC2wA_ProgramDefinition node, Object data);
  public Object visit(AC2wA_RuleReferenceList node, Object data);
  public Object visit(AC2wA_RuleReference node, Object data);
  public Object visit(AC2wA_ProgramFilesList node, Object data);
  public Object visit(AC2wA_ProgramFile node, Object data);
  public Object visit(AC2wA_InputFilesList node, Object data);
  public Object visit(AC2wA_InputFile node, Object data);
  public Object visit(AC2wA_ReferenceList node, Object data);
  public Object visit(AC2wA_Reference node, Object data);
  /**
   * Overloads for the assertion nodes; each assertion variant is its own node type and so needs
   * its own method.
   */
  public Object visit(AC2wA_AssertList node, Object data);
  public Object visit(AC2wA_Assertion node, Object data);
  public Object visit(AC2wA_AssertType node, Object data);
  public Object visit(AC2wA_AssertNoAnswerSet node, Object data);
  public Object visit(AC2wA_AssertTrueInAll node, Object data);
  public Object visit(AC2wA_AssertTrueInAtLeast node, Object data);
  public Object visit(AC2wA_AssertTrueInAtMost node, Object data);
  public Object visit(AC2wA_AssertTrueInExactly node, Object data);
  public Object visit(AC2wA_AssertFalseInAll node, Object data);
  public Object visit(AC2wA_AssertFalseInAtLeast node, Object data);
  public Object visit(AC2wA_AssertFalseInAtMost node, Object data);
  public Object visit(AC2wA_AssertFalseInExactly node, Object data);
  public Object visit(AC2wA_AssertConstraint node, Object data);
  public Object visit(AC2wA_AssertConstraintInExactly node, Object data);
  public Object visit(AC2wA_AssertConstraintInAtLeast node, Object data);
  public Object visit(AC2wA_AssertConstraintInAtMost node, Object data);
  public Object visit(AC2wA_AssertBestModelCost node, Object data);
}
