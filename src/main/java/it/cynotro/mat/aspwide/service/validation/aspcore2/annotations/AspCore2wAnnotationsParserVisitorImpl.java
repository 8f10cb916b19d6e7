/*
 * Walks the parse tree of a program with test annotations, collecting error strings and filling a
 * TestSuite. For each statement it gathers every variable and, separately, those bound by positive
 * body literals or by "=" comparisons; the fields inHead, positive and negated, set and restored
 * by the enclosing visit methods, decide which case a variable falls in. Annotation nodes set a
 * pending rule name, a current block and a current test, which later nodes attach to, so tree
 * order matters. Checks that need the whole file run after the program's children are visited.
 * State accumulates across visits until resetVisitor is called.
 */
package it.cynotro.mat.aspwide.service.validation.aspcore2.annotations;

import it.cynotro.mat.aspwide.service.model.testing.AssertBestModelCost;
import it.cynotro.mat.aspwide.service.model.testing.AssertConstraintForAll;
import it.cynotro.mat.aspwide.service.model.testing.AssertConstraintInAtLeast;
import it.cynotro.mat.aspwide.service.model.testing.AssertConstraintInAtMost;
import it.cynotro.mat.aspwide.service.model.testing.AssertConstraintInExactly;
import it.cynotro.mat.aspwide.service.model.testing.AssertFalseInAll;
import it.cynotro.mat.aspwide.service.model.testing.AssertFalseInAtLeast;
import it.cynotro.mat.aspwide.service.model.testing.AssertFalseInAtMost;
import it.cynotro.mat.aspwide.service.model.testing.AssertFalseInExactly;
import it.cynotro.mat.aspwide.service.model.testing.AssertNoAnswerSet;
import it.cynotro.mat.aspwide.service.model.testing.AssertTrueInAll;
import it.cynotro.mat.aspwide.service.model.testing.AssertTrueInAtLeast;
import it.cynotro.mat.aspwide.service.model.testing.AssertTrueInAtMost;
import it.cynotro.mat.aspwide.service.model.testing.AssertTrueInExactly;
import it.cynotro.mat.aspwide.service.model.testing.Assertion;
import it.cynotro.mat.aspwide.service.model.testing.AtomAssertion;
import it.cynotro.mat.aspwide.service.model.testing.ConstraintAssertion;
import it.cynotro.mat.aspwide.service.model.testing.Test;
import it.cynotro.mat.aspwide.service.model.testing.TestSuite;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * Checks a parsed program and reads its test annotations. Errors are the unsafe variables of each
 * rule, predicates used with different arities, and annotations that name no rule, block or test
 * of the file; the annotations fill the TestSuite (named rules, blocks, tests and assertions).
 */
public class AspCore2wAnnotationsParserVisitorImpl extends AspCore2wAnnotationsAbstractParserVisitor {

	private ArrayList<String> errors;
	private TestSuite testSuite;
	/**
	 * Every atom passed to addAtom, kept for the arity check that runs after the whole program is
	 * visited.
	 */
	private ArrayList<AC2wA_Atom> atoms;
	/**
	 * Name from a rule annotation, waiting for the next statement; null when none is pending.
	 */
	private String ruleName;
	/**
	 * Block that following rule references are assigned to.
	 */
	private String blockName;
	/**
	 * Test that reference, program, file and assertion nodes attach to; null before the first test
	 * definition.
	 */
	private Test test;
	// the variables of the statement being visited, and those a positive body literal binds
	private ArrayList<AC2wA_VariableTerm> variables;
	private ArrayList<AC2wA_VariableTerm> safeVariables;
	private boolean inHead;
	/**
	 * True while visiting a classical literal outside the head and outside any negation.
	 */
	private boolean positive;
	/**
	 * A depth counter rather than a flag, so nested negations unwind correctly on the way out.
	 */
	private int negated;

	public AspCore2wAnnotationsParserVisitorImpl() {
		resetVisitor();
	}

	@Override
	public void resetVisitor() {
		this.errors = new ArrayList<String>();
		this.testSuite = new TestSuite();
		this.atoms = new ArrayList<AC2wA_Atom>();
		this.ruleName = null;
		this.blockName = null;
		this.test = null;
		this.variables = null;
		this.safeVariables = null;
		this.inHead = false;
		this.positive = false;
		this.negated = 0;
	}

	public void addAtom(AC2wA_Atom atom) {
		this.atoms.add(atom);
	}

	public void addVariable(AC2wA_VariableTerm variable) {
		// Outside a statement the list is null, so variables in annotations are ignored.
		if(this.variables == null) return;
		this.variables.add(variable);
		if(this.positive) this.safeVariables.add(variable);
	}

	public ArrayList<String> getErrors() {
		return errors;
	}

	public TestSuite getTestSuite() {
		return testSuite;
	}

	/**
	 * The source text of a node, with one space where the source has blanks, or none at all.
	 */
	public static String text(SimpleNode node, boolean spaced) {
		StringBuilder text = new StringBuilder();
		Token previous = null;
		// The loop stops once the last token has been appended, because previous then equals the
		// last token.
		for(Token t = node.jjtGetFirstToken(); previous != node.jjtGetLastToken(); previous = t, t = t.next) {
			// A space is added when a token starts on another line or after a gap: "a" ending at
			// column 3 followed by ":-" at column 5 gives "a :-", while "p" then "(" in adjacent
			// columns gives "p(". Any run of blanks becomes one space.
			if(spaced && previous != null && (t.beginLine != previous.endLine || t.beginColumn > previous.endColumn + 1))
				text.append(' ');
			text.append(t.image);
		}
		return text.toString();
	}

	private void error(SimpleNode node, String message) {
		// Positions come from the node's first token.
		this.errors.add("line " + node.jjtGetFirstToken().beginLine + ", column " + node.jjtGetFirstToken().beginColumn + ": " + message);
	}

	@Override
	public Object visit(AC2wA_Program node, Object data) {
		super.visit(node, data);
		// A rule annotation at the end of the file has no statement after it.
		if(this.ruleName != null) this.errors.add("rule annotation \"" + this.ruleName + "\" is not followed by a rule");
		// Blocks may name rules defined anywhere in the file, so this check waits until all rules
		// are known.
		this.testSuite.getBlocks().forEach((block, b) -> b.getAssignedRules().stream().filter(r -> !this.testSuite.containsRule(r))
				.forEach(r -> this.errors.add("block \"" + block + "\" names rule \"" + r + "\", which is not defined")));
		for(Test t : this.testSuite.getTests())
			t.getScope().stream().filter(s -> !this.testSuite.containsRule(s) && !this.testSuite.containsBlock(s))
					.forEach(s -> this.errors.add("test \"" + t.getName() + "\" names \"" + s + "\", which is no rule or block"));
		// Pairs are compared both ways, and reported lets each predicate name through once: with
		// p/1 before p/2 the error is placed at p/2 and the reverse pair is skipped. The add runs
		// only when names match and arities differ.
		LinkedHashSet<String> reported = new LinkedHashSet<String>();
		for(AC2wA_Atom a : this.atoms)
			for(AC2wA_Atom b : this.atoms)
				if(a.equalsName(b) && a.getArity() != b.getArity() && reported.add(a.getAtomName()))
					error(b, "predicate " + a.getAtomName() + " is used with arity " + a.getArity() + " and with arity " + b.getArity());
		return data;
	}

	@Override
	public Object visit(AC2wA_Statement node, Object data) {
		String text = text(node, true);
		// A pending rule name is bound to this statement's spaced text and then cleared.
		if(this.ruleName != null) {
			this.testSuite.addOrUpdateRule(this.ruleName, text);
			this.ruleName = null;
		}
		// Fresh lists make addVariable active for this statement only.
		this.variables = new ArrayList<AC2wA_VariableTerm>();
		this.safeVariables = new ArrayList<AC2wA_VariableTerm>();
		super.visit(node, data);
		LinkedHashSet<String> unsafe = new LinkedHashSet<String>();
		for(AC2wA_VariableTerm v : this.variables)
			if(!"_".equals(v.value) && !this.safeVariables.contains(v)) unsafe.add(v.value.toString());
		if(!unsafe.isEmpty()) error(node, "variable " + String.join(", ", unsafe) + " is not safe in " + text);
		// Back to null so variables met between statements are ignored.
		this.variables = null;
		return data;
	}

	@Override
	public Object visit(AC2wA_Head node, Object data) {
		// In the head classical literals are not positive, so head variables must be bound
		// elsewhere.
		this.inHead = true;
		super.visit(node, data);
		this.inHead = false;
		return data;
	}

	/**
	 * The conditions of choice, aggregate and optimize elements bind their variables as a body
	 * does, also under a negated aggregate.
	 */
	@Override
	public Object visit(AC2wA_NafLiterals node, Object data) {
		boolean head = this.inHead;
		int outerNegated = this.negated;
		this.inHead = false;
		this.negated = 0;
		super.visit(node, data);
		// Restored so the rest of the head, or an enclosing negation, applies again after the
		// condition.
		this.inHead = head;
		this.negated = outerNegated;
		return data;
	}

	@Override
	public Object visit(AC2wA_ClassicalLiteral node, Object data) {
		boolean outer = this.positive;
		// The outer value is saved and restored, so nesting inside another literal cannot leave
		// the flag changed.
		this.positive = !this.inHead && this.negated == 0;
		super.visit(node, data);
		this.positive = outer;
		return data;
	}

	private Object negated(SimpleNode node, Object data) {
		// The counter goes up only while the children are visited, so siblings after a negated
		// literal are unaffected.
		this.negated++;
		node.childrenAccept(this, data);
		this.negated--;
		return data;
	}

	@Override
	public Object visit(AC2wA_NafClassicalLiteral node, Object data) {
		return negated(node, data);
	}

	@Override
	public Object visit(AC2wA_NafAggregate node, Object data) {
		return negated(node, data);
	}

	@Override
	public Object visit(AC2wA_NegativeBuiltinAtom node, Object data) {
		return negated(node, data);
	}

	/**
	 * In X = t, and in X = #count{...}, the variable X is bound by the assignment.
	 */
	private Object assignment(SimpleNode node, Object data) {
		boolean equal = false;
		for(Node child : node.children)
			equal |= child instanceof AC2wA_Binop && ((AC2wA_Binop) child).value.toString().startsWith("=");
		// With an "=", each child term whose first child is a variable is marked bound before the
		// children are visited, e.g. X = 3 binds X; under negation or outside a statement nothing
		// is bound.
		for(Node child : node.children)
			if(equal && this.negated == 0 && this.safeVariables != null && child instanceof AC2wA_Term
					&& ((AC2wA_Term) child).children[0] instanceof AC2wA_VariableTerm)
				this.safeVariables.add((AC2wA_VariableTerm) ((AC2wA_Term) child).children[0]);
		node.childrenAccept(this, data);
		return data;
	}

	@Override
	public Object visit(AC2wA_BuiltinAtom node, Object data) {
		return assignment(node, data);
	}

	@Override
	public Object visit(AC2wA_Aggregate node, Object data) {
		return assignment(node, data);
	}

	@Override
	public Object visit(AC2wA_RuleDefinition node, Object data) {
		// A second rule annotation before any rule is reported against the first one, which is
		// then replaced.
		if(this.ruleName != null) error(node, "rule annotation \"" + this.ruleName + "\" is not followed by a rule");
		// A duplicate name is reported, but it still becomes the pending name.
		if(this.testSuite.containsRule(node.value.toString())) error(node, "rule \"" + node.value + "\" is defined twice");
		this.ruleName = node.value.toString();
		return data;
	}

	@Override
	public Object visit(AC2wA_BlockDefinition node, Object data) {
		this.blockName = node.value.toString();
		// Set before the children are visited so the rule references inside attach to this block.
		this.testSuite.createBlock(this.blockName);
		return super.visit(node, data);
	}

	@Override
	public Object visit(AC2wA_RuleReference node, Object data) {
		this.testSuite.addRuleAssignment(this.blockName, node.value.toString());
		return data;
	}

	@Override
	public Object visit(AC2wA_TestDefinition node, Object data) {
		// Set before the children are visited so references, inputs and assertions attach to this
		// test.
		this.test = new Test(node.value.toString());
		this.testSuite.addTest(this.test);
		return super.visit(node, data);
	}

	@Override
	public Object visit(AC2wA_Reference node, Object data) {
		this.test.getScope().add(node.value.toString());
		return data;
	}

	@Override
	public Object visit(AC2wA_ProgramDefinition node, Object data) {
		// Only a program definition directly under a test definition becomes that test's input.
		if(node.jjtGetParent() instanceof AC2wA_TestDefinition) this.test.setInput(node.value.toString());
		return data;
	}

	@Override
	public Object visit(AC2wA_ProgramFile node, Object data) {
		this.test.getProgramFiles().add(node.value.toString());
		return data;
	}

	@Override
	public Object visit(AC2wA_InputFile node, Object data) {
		this.test.getInputFiles().add(node.value.toString());
		return data;
	}

	private Object assertion(SimpleNode node, Object data, Assertion assertion) {
		if(assertion instanceof AtomAssertion a) {
			// The node value, when present, is the answer-set count; atoms are stored without
			// blanks, so p(1, a) becomes p(1,a), the form Atom.toString prints for solver atoms.
			if(node.value != null) a.setNumber((Integer) node.value);
			for(int i = 0; i < node.jjtGetNumChildren(); i++)
				a.getAtoms().add(text((SimpleNode) node.jjtGetChild(i), false));
		}
		if(assertion instanceof ConstraintAssertion c) {
			if(node.value != null) c.setNumber((Integer) node.value);
			// The first child holds the constraint text.
			c.setConstraint(((SimpleNode) node.children[0]).value.toString());
		}
		this.test.getAssertions().add(assertion);
		return super.visit(node, data);
	}

	@Override
	public Object visit(AC2wA_AssertNoAnswerSet node, Object data) {
		return assertion(node, data, new AssertNoAnswerSet());
	}

	@Override
	public Object visit(AC2wA_AssertTrueInAll node, Object data) {
		return assertion(node, data, new AssertTrueInAll());
	}

	@Override
	public Object visit(AC2wA_AssertTrueInAtLeast node, Object data) {
		return assertion(node, data, new AssertTrueInAtLeast());
	}

	@Override
	public Object visit(AC2wA_AssertTrueInAtMost node, Object data) {
		return assertion(node, data, new AssertTrueInAtMost());
	}

	@Override
	public Object visit(AC2wA_AssertTrueInExactly node, Object data) {
		return assertion(node, data, new AssertTrueInExactly());
	}

	@Override
	public Object visit(AC2wA_AssertFalseInAll node, Object data) {
		return assertion(node, data, new AssertFalseInAll());
	}

	@Override
	public Object visit(AC2wA_AssertFalseInAtLeast node, Object data) {
		return assertion(node, data, new AssertFalseInAtLeast());
	}

	@Override
	public Object visit(AC2wA_AssertFalseInAtMost node, Object data) {
		return assertion(node, data, new AssertFalseInAtMost());
	}

	@Override
	public Object visit(AC2wA_AssertFalseInExactly node, Object data) {
		return assertion(node, data, new AssertFalseInExactly());
	}

	@Override
	public Object visit(AC2wA_AssertConstraint node, Object data) {
		return assertion(node, data, new AssertConstraintForAll());
	}

	@Override
	public Object visit(AC2wA_AssertConstraintInAtLeast node, Object data) {
		return assertion(node, data, new AssertConstraintInAtLeast());
	}

	@Override
	public Object visit(AC2wA_AssertConstraintInAtMost node, Object data) {
		return assertion(node, data, new AssertConstraintInAtMost());
	}

	@Override
	public Object visit(AC2wA_AssertConstraintInExactly node, Object data) {
		return assertion(node, data, new AssertConstraintInExactly());
	}

	@Override
	public Object visit(AC2wA_AssertBestModelCost node, Object data) {
		AssertBestModelCost a = new AssertBestModelCost();
		// The node value is an int array holding the cost first and the level second.
		a.setCost(((int[]) node.value)[0]);
		a.setLevel(((int[]) node.value)[1]);
		return assertion(node, data, a);
	}
}
