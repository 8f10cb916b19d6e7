/*
 * Checks annotated ASP-Core-2 programs with the generated parser and its visitor, and runs the
 * test suites that the visitor builds from the annotations. check serves both validateCode and
 * testCode. testRunConfiguration joins the configured workspace files and hands the result to
 * testCode. runTest builds each test's program and runs it through ExecutionLogic, and holds turns
 * each assertion into a verdict from the answer sets.
 */
package it.cynotro.mat.aspwide.service.logic;

import it.cynotro.mat.aspwide.service.model.development.TestableFile;
import it.cynotro.mat.aspwide.service.model.development.ValidatableFile;
import it.cynotro.mat.aspwide.service.model.development.ValidationResult;
import it.cynotro.mat.aspwide.service.model.execution.ExecutionResult;
import it.cynotro.mat.aspwide.service.model.execution.Model;
import it.cynotro.mat.aspwide.service.model.execution.RunConfiguration;
import it.cynotro.mat.aspwide.service.model.files.LogicFolder;
import it.cynotro.mat.aspwide.service.model.testing.AssertBestModelCost;
import it.cynotro.mat.aspwide.service.model.testing.AssertNoAnswerSet;
import it.cynotro.mat.aspwide.service.model.testing.Assertion;
import it.cynotro.mat.aspwide.service.model.testing.AtomAssertion;
import it.cynotro.mat.aspwide.service.model.testing.ConstraintAssertion;
import it.cynotro.mat.aspwide.service.model.testing.Test;
import it.cynotro.mat.aspwide.service.model.testing.TestError;
import it.cynotro.mat.aspwide.service.model.testing.TestResult;
import it.cynotro.mat.aspwide.service.model.testing.TestSuite;
import it.cynotro.mat.aspwide.service.model.testing.TestSuiteResult;
import it.cynotro.mat.aspwide.service.validation.aspcore2.annotations.AspCore2wAnnotationsParser;
import it.cynotro.mat.aspwide.service.validation.aspcore2.annotations.AspCore2wAnnotationsParserConstants;
import it.cynotro.mat.aspwide.service.validation.aspcore2.annotations.AspCore2wAnnotationsParserVisitorImpl;
import it.cynotro.mat.aspwide.service.validation.aspcore2.annotations.ParseException;
import it.cynotro.mat.aspwide.service.validation.aspcore2.annotations.Token;
import it.cynotro.mat.aspwide.service.validation.aspcore2.annotations.TokenMgrError;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Validation and test runs of annotated ASP-Core-2 programs.
 */
@Component
public class DevelopmentLogic {
	
	/**
	 * Provides both the workspace file lookup by path and the solver runs.
	 */
	private final ExecutionLogic executionLogic;
	
	public DevelopmentLogic(ExecutionLogic executionLogic) {
		this.executionLogic = executionLogic;
	}
	
	/**
	 * Parses the program and runs the checks of the visitor on it; parsing stops at the first
	 * syntax error.
	 */
	private AspCore2wAnnotationsParserVisitorImpl check(String content, ValidationResult result) {
		AspCore2wAnnotationsParserVisitorImpl visitor = new AspCore2wAnnotationsParserVisitorImpl();
		try {
			// The visitor only walks the tree if parsing succeeds, so its errors are added only
			// then.
			new AspCore2wAnnotationsParser(new StringReader(content)).Program().jjtAccept(visitor, null);
			visitor.getErrors().forEach(result::addError);
		} catch(ParseException e) {
			Token t = e.currentToken.next;
			result.addError("line " + t.beginLine + ", column " + t.beginColumn + ": syntax error at " + (t.kind == AspCore2wAnnotationsParserConstants.EOF ? "end of file" : "\"" + t.image + "\""));
		} catch(TokenMgrError e) {
			result.addError(e.getMessage());
		}
		// After a syntax or lexical error the visitor has walked nothing.
		return visitor;
	}
	
	public ValidationResult validateCode(ValidatableFile file) {
		ValidationResult result = new ValidationResult(file);
		check(file.getContent(), result);
		return result;
	}
	
	/**
	 * Runs each test of the file's annotations and gives the verdict of each of its assertions;
	 * a file with errors runs no test.
	 */
	public TestSuiteResult testCode(TestableFile file) {
		// Used only to collect the errors from check.
		ValidationResult validation = new ValidationResult(file.getName(), file.getPath(), file.getContent());
		TestSuite suite = check(file.getContent(), validation).getTestSuite();
		// Copied onto the suite because runTest and holds take the solver from the suite.
		suite.setSolverType(file.getSolverType());
		TestSuiteResult result = new TestSuiteResult(suite);
		result.setSolverType(suite.getSolverType());
		// Each error becomes a TestError with no test name, and any error at all means no test
		// runs.
		validation.getErrors().forEach(e -> result.addTestError(new TestError(null, e)));
		if(validation.getErrors().isEmpty())
			for(Test test : suite.getTests()) runTest(test, suite, file.getContent(), result);
		return result;
	}
	
	/**
	 * Tests the configuration's files, read from the workspace tree, as one annotated program.
	 */
	public TestSuiteResult testRunConfiguration(RunConfiguration config) {
		// Files are joined in the given order, each followed by a newline: a.lp holding "A" and
		// b.lp holding "B" give "A\nB\n".
		StringBuilder content = new StringBuilder();
		for(String path : config.getFiles()) {
			LogicFolder file = executionLogic.findFile(path);
			if(file == null) {
				// The first missing path ends the whole run with a result that holds only this
				// error.
				TestSuiteResult result = new TestSuiteResult();
				result.addTestError(new TestError(null, "file " + path + " not found"));
				return result;
			}
			content.append(file.getContent()).append('\n');
		}
		TestableFile file = new TestableFile(content.toString());
		file.setSolverType(config.getSolverType());
		return testCode(file);
	}
	
	/**
	 * The program of a test is the rules and blocks in its scope (the whole file when it names
	 * none), its input, and its program and input files from the workspace tree.
	 */
	private void runTest(Test test, TestSuite suite, String content, TestSuiteResult result) {
		// With an empty scope the whole file is the program. Otherwise only the named parts are
		// used, and a name that is a block expands to its assigned rules. For example, scope [b1,
		// r3] with b1 assigned [r1, r2] gives r1, r2 and r3, each on its own line.
		StringBuilder program = new StringBuilder(test.getScope().isEmpty() ? content + "\n" : "");
		for(String name : test.getScope()) {
			List<String> rules = suite.containsBlock(name) ? suite.getBlock(name).getAssignedRules() : List.of(name);
			rules.forEach(rule -> program.append(suite.getRule(rule)).append('\n'));
		}
		if(test.getInput() != null) program.append(test.getInput()).append('\n');
		// Program files are appended before input files. A missing one ends only this test, with
		// no assertions judged, while later tests still run.
		List<String> files = new ArrayList<String>(test.getProgramFiles());
		files.addAll(test.getInputFiles());
		for(String path : files) {
			LogicFolder file = executionLogic.findFile(path);
			if(file == null) {
				result.addTestError(new TestError(test.getName(), "file " + path + " not found"));
				return;
			}
			program.append(file.getContent()).append('\n');
		}
		ExecutionResult run = executionLogic.run(program.toString(), suite.getSolverType());
		run.getErrors().forEach(e -> result.addTestError(new TestError(test.getName(), e)));
		// Assertions are judged only when the solver reported no errors.
		if(run.getErrors().isEmpty())
			for(Assertion assertion : test.getAssertions())
				result.addTestResult(new TestResult(test.getName(), assertion, holds(assertion, program.toString(), suite, run.getModels())));
	}
	
	private boolean holds(Assertion assertion, String program, TestSuite suite, List<Model> answerSets) {
		// The class's simple name chooses the behaviour: a prefix of AssertTrue sets the polarity,
		// and the suffix is read by counted.
		String kind = assertion.getClass().getSimpleName();
		if(assertion instanceof AssertNoAnswerSet) return answerSets.isEmpty();
		if(assertion instanceof AtomAssertion a) {
			boolean truth = kind.startsWith("AssertTrue");
			// Counts the answer sets in which every listed atom, compared by its string form, is
			// present for a true-kind assertion or absent otherwise. For three answer sets with
			// atom a in two of them, that gives 2 for a true-kind assertion and 1 for the other
			// kind.
			long count = answerSets.stream().filter(m -> a.getAtoms().stream()
					.allMatch(atom -> m.getAtoms().stream().anyMatch(x -> x.toString().equals(atom)) == truth)).count();
			return counted(kind, count, answerSets.size(), a.getNumber());
		}
		if(assertion instanceof ConstraintAssertion c) {
			// a constraint only removes answer sets: those left are the ones that satisfy it
			ExecutionResult run = executionLogic.run(program + c.getConstraint() + "\n", suite.getSolverType());
			return run.getErrors().isEmpty() && counted(kind, run.getModels().size(), answerSets.size(), c.getNumber());
		}
		AssertBestModelCost cost = (AssertBestModelCost) assertion;
		// Holds when at least one optimum answer set has the expected cost at the given level.
		return answerSets.stream().anyMatch(m -> m.isOptimum() && Integer.valueOf(cost.getCost()).equals(m.getCostsAtLevel().get(cost.getLevel())));
	}
	
	/**
	 * With count 2 out of 3 and number 2, AtLeast holds, AtMost fails and Exactly holds. With none
	 * of these suffixes every answer set must match, so zero answer sets always pass.
	 */
	private static boolean counted(String kind, long count, int all, int number) {
		if(kind.endsWith("AtLeast")) return count >= number;
		if(kind.endsWith("AtMost")) return count <= number;
		if(kind.endsWith("Exactly")) return count == number;
		return count == all;
	}
}
