/*
 * Gives every node type of the annotated grammar a visit method that walks the tree and does
 * nothing else, so a concrete visitor only overrides the node kinds it cares about. Each overload
 * hands the node to defaultVisit, which asks the node to pass this visitor and the same data
 * object on to its children, then returns that data unchanged. The walk is therefore depth-first,
 * and one data object is threaded through all of it. Subclasses must also supply resetVisitor,
 * since this class leaves it abstract.
 */
package it.cynotro.mat.aspwide.service.validation.aspcore2.annotations;

public abstract class AspCore2wAnnotationsAbstractParserVisitor implements AspCore2wAnnotationsParserVisitor {

    /**
     * Left to each concrete visitor; this class keeps no fields of its own, so whatever this
     * method acts on lives in the subclass.
     */
    public abstract void resetVisitor();

	/**
	 * Shared body of every overload below. The result is the data argument itself, not anything
	 * the children produced, so a value only flows up the tree if a subclass stores it inside data
	 * or in its own fields. Because this method is private, an overriding subclass that still
	 * wants the children visited must call super.visit(node, data) or node.childrenAccept itself;
	 * if it does neither, the subtree under that node is skipped.
	 */
	private Object defaultVisit(SimpleNode node, Object data){
        node.childrenAccept(this, data);
        return data;
    }

	/**
	 * Catch-all for the base node type. Java picks the overload from the static type at the call
	 * site, so a node held as SimpleNode lands here rather than in its specific overload.
	 */
	public Object visit(SimpleNode node, Object data){
        return defaultVisit(node, data);
    }
	/**
	 * From here on each overload is the same pass-through; they exist so that a subclass can
	 * override exactly one node kind and keep plain descent for all the others.
	 */
	public Object visit(AC2wA_Program node, Object data){
        return defaultVisit(node, data);
    }
	public Object visit(AC2wA_Statements node, Object data){
        return defaultVisit(node, data);
    }
	public Object visit(AC2wA_Query node, Object data){
        return defaultVisit(node, data);
    }
	public Object visit(AC2wA_Statement node, Object data){
        return defaultVisit(node, data);
    }
	public Object visit(AC2wA_Comment node, Object data){
        return defaultVisit(node, data);
    }
	public Object visit(AC2wA_Head node, Object data){
        return defaultVisit(node, data);
    }
	public Object visit(AC2wA_Body node, Object data){
        return defaultVisit(node, data);
    }
	public Object visit(AC2wA_Disjunction node, Object data){
        return defaultVisit(node, data);
    }
	public Object visit(AC2wA_Choice node, Object data){
        return defaultVisit(node, data);
    }
	public Object visit(AC2wA_ChoiceElements node, Object data){
        return defaultVisit(node, data);
    }
	public Object visit(AC2wA_ChoiceElement node, Object data){
        return defaultVisit(node, data);
    }
	public Object visit(AC2wA_Aggregate node, Object data){
        return defaultVisit(node, data);
    }
	public Object visit(AC2wA_AggregateElements node, Object data){
        return defaultVisit(node, data);
    }
	public Object visit(AC2wA_AggregateElement node, Object data){
        return defaultVisit(node, data);
    }
	public Object visit(AC2wA_AggregateFunction node, Object data){
        return defaultVisit(node, data);
    }
	public Object visit(AC2wA_Optimize node, Object data){
        return defaultVisit(node, data);
    }
	public Object visit(AC2wA_OptimizeElements node, Object data){
        return defaultVisit(node, data);
    }
	public Object visit(AC2wA_OptimizeFunction node, Object data){
        return defaultVisit(node, data);
    }
	public Object visit(AC2wA_WeightAtLevel node, Object data){
        return defaultVisit(node, data);
    }
	public Object visit(AC2wA_NafLiterals node, Object data){
        return defaultVisit(node, data);
    }
	public Object visit(AC2wA_NafLiteral node, Object data){
        return defaultVisit(node, data);
    }
	public Object visit(AC2wA_ClassicalLiteral node, Object data){
        return defaultVisit(node, data);
    }
	public Object visit(AC2wA_BuiltinAtom node, Object data){
        return defaultVisit(node, data);
    }
	public Object visit(AC2wA_Binop node, Object data){
        return defaultVisit(node, data);
    }
	public Object visit(AC2wA_Terms node, Object data){
        return defaultVisit(node, data);
    }
	public Object visit(AC2wA_Term node, Object data){
        return defaultVisit(node, data);
    }
	public Object visit(AC2wA_Arithop node, Object data){
        return defaultVisit(node, data);
    }

	/**
	 * Annotation node kinds follow the same rule: with no override they are walked but produce
	 * nothing, and data comes back as it was passed in.
	 */
	public Object visit(AC2wA_Annotation node, Object data){
		return defaultVisit(node, data);
	}
	public Object visit(AC2wA_AnnotationList node, Object data){
		return defaultVisit(node, data);
	}
	public Object visit(AC2wA_AnnotationExpression node, Object data){
		return defaultVisit(node, data);
	}

	/**
	 * Definition and file-list nodes; an override here sees the node before its children if it
	 * does its work before calling super, and after them if it calls super first.
	 */
	public Object visit(AC2wA_RuleDefinition node, Object data) {
		return defaultVisit(node, data);
	}
	public Object visit(AC2wA_BlockDefinition node, Object data) {
		return defaultVisit(node, data);
	}
	public Object visit(AC2wA_TestDefinition node, Object data) {
		return defaultVisit(node, data);
	}
	public Object visit(AC2wA_ProgramDefinition node, Object data) {
		return defaultVisit(node, data);
	}
	public Object visit(AC2wA_ProgramFilesList node, Object data) {
		return defaultVisit(node, data);
	}
	public Object visit(AC2wA_ProgramFile node, Object data) {
		return defaultVisit(node, data);
	}
	public Object visit(AC2wA_RuleReferenceList node, Object data) {
		return defaultVisit(node, data);
	}
	public Object visit(AC2wA_RuleReference node, Object data) {
		return defaultVisit(node, data);
	}
	public Object visit(AC2wA_InputFilesList node, Object data) {
		return defaultVisit(node, data);
	}
	public Object visit(AC2wA_InputFile node, Object data) {
		return defaultVisit(node, data);
	}
	public Object visit(AC2wA_ReferenceList node, Object data) {
		return defaultVisit(node, data);
	}
	public Object visit(AC2wA_Reference node, Object data) {
		return defaultVisit(node, data);
	}
	/**
	 * Assertion node kinds. Each variant has its own overload, so a subclass that treats them
	 * alike must override every one it needs or route them through a helper of its own.
	 */
	public Object visit(AC2wA_AssertList node, Object data) {
		return defaultVisit(node, data);
	}
	public Object visit(AC2wA_Assertion node, Object data) {
		return defaultVisit(node, data);
	}
	public Object visit(AC2wA_AssertType node, Object data) {
		return defaultVisit(node, data);
	}
	public Object visit(AC2wA_AssertNoAnswerSet node, Object data) {
		return defaultVisit(node, data);
	}
	public Object visit(AC2wA_AssertTrueInAll node, Object data) {
		return defaultVisit(node, data);
	}
	public Object visit(AC2wA_AssertTrueInAtLeast node, Object data) {
		return defaultVisit(node, data);
	}
	public Object visit(AC2wA_AssertTrueInAtMost node, Object data) {
		return defaultVisit(node, data);
	}
	public Object visit(AC2wA_AssertTrueInExactly node, Object data) {
		return defaultVisit(node, data);
	}
	public Object visit(AC2wA_AssertFalseInAll node, Object data) {
		return defaultVisit(node, data);
	}
	public Object visit(AC2wA_AssertFalseInAtLeast node, Object data) {
		return defaultVisit(node, data);
	}
	public Object visit(AC2wA_AssertFalseInAtMost node, Object data) {
		return defaultVisit(node, data);
	}
	public Object visit(AC2wA_AssertFalseInExactly node, Object data) {
		return defaultVisit(node, data);
	}
	public Object visit(AC2wA_AssertConstraint node, Object data) {
		return defaultVisit(node, data);
	}
	public Object visit(AC2wA_AssertConstraintInExactly node, Object data) {
		return defaultVisit(node, data);
	}
	public Object visit(AC2wA_AssertConstraintInAtLeast node, Object data) {
		return defaultVisit(node, data);
	}
	public Object visit(AC2wA_AssertConstraintInAtMost node, Object data) {
		return defaultVisit(node, data);
	}
	public Object visit(AC2wA_AssertBestModelCost node, Object data) {
		return defaultVisit(node, data);
	}

	/**
	 * The order of declaration here differs from the interface; that has no effect, because
	 * overloads are matched by parameter type, not by position.
	 */
	public Object visit(AC2wA_NafAggregate node, Object data){
		return defaultVisit(node, data);
	}
	public Object visit(AC2wA_AggregateDefinition node, Object data){
		return defaultVisit(node, data);
	}
	public Object visit(AC2wA_NafClassicalLiteral node, Object data){
		return defaultVisit(node, data);
	}
	public Object visit(AC2wA_Atom node, Object data){
        return defaultVisit(node, data);
    }
	public Object visit(AC2wA_NegativeBuiltinAtom node, Object data){
        return defaultVisit(node, data);
    }
	public Object visit(AC2wA_NegativeBinop node, Object data){
        return defaultVisit(node, data);
    }
	public Object visit(AC2wA_GroundTerm node, Object data){
        return defaultVisit(node, data);
    }
	public Object visit(AC2wA_VariableTerm node, Object data){
        return defaultVisit(node, data);
	}
	public Object visit(AC2wA_BasicTerms node, Object data){
        return defaultVisit(node, data);
    }
	public Object visit(AC2wA_BasicTerm node, Object data){
        return defaultVisit(node, data);
    }
	public Object visit(AC2wA_WeakTerms node, Object data){
		return defaultVisit(node, data);
	}
	public Object visit(AC2wA_WeakTerm node, Object data){
		return defaultVisit(node, data);
	}
	/**
	 * Last overload. A node type added to the interface needs a matching pass-through here, or
	 * every concrete subclass would have to supply it.
	 */
	public Object visit(AC2wA_AtomName node, Object data){
        return defaultVisit(node, data);
    }
}
