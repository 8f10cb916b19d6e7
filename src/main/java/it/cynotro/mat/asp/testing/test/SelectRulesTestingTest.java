/*
 * JUnit 4 tests that build DLV test suites in memory and run them through TestSuiteExecutor to
 * check how a test case limits execution to chosen rules. Each test fills the suite created in
 * initializeTest with a program input and one or more TestCase objects. Each case carries its own
 * input facts, a rule selection (by name annotation or by where a predicate occurs), an execution
 * target and Assert objects whose expected atoms come from getProgram. The executor is then
 * prepared, started and awaited in a fixed order, after which the per-case and suite states are
 * compared with PASSED or FAILED. Tests of the function and splitting-set checks instead watch a
 * subscribed exception handler through a FailuerContainer flag.
 */
package it.cynotro.mat.asp.testing.test;

import it.cynotro.mat.asp.testing.Assert;
import it.cynotro.mat.asp.testing.Filter;
import it.cynotro.mat.asp.testing.InputTest;
import it.cynotro.mat.asp.testing.TestCase;
import it.cynotro.mat.asp.testing.TestInvocation;
import it.cynotro.mat.asp.testing.TestSuite;
import it.cynotro.mat.asp.testing.exceptions.ExecutableNotFoundInTestSuiteException;
import it.cynotro.mat.asp.testing.exceptions.FileNotFoundInTestSuiteException;
import it.cynotro.mat.asp.testing.exceptions.TestSuiteException;
import it.cynotro.mat.asp.testing.execution.DLVExceptionHandler;
import it.cynotro.mat.asp.testing.execution.TestSuiteExecutor;
import it.cynotro.mat.dlv.parser.Builder;
import it.cynotro.mat.dlv.parser.Director;
import it.cynotro.mat.dlv.parser.ParseException;
import it.cynotro.mat.dlv.program.NormalAtom;
import it.cynotro.mat.dlv.program.Program;
import it.cynotro.mat.dlv.program.SimpleProgramBuilder;
import it.cynotro.mat.wrapper.DLVInvocationException;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class SelectRulesTestingTest {

    /**
     * Rebuilt before every test by initializeTest, so cases and inputs added by one test never
     * carry over into the next; each test adds to it and then hands it to a fresh
     * TestSuiteExecutor.
     */
    TestSuite testSuite;

    String currentPath;

    @Before
    public void initializeTest() throws FileNotFoundException {
        // The first TestInvocation argument names the invocation, the second is an absolute path
        // to the solver binary, and the third is passed as null.
        testSuite = new TestSuite(
                new TestInvocation("invoc",
                        "/Users/someuser/Programmi/DLV/dlv.i386-apple-darwin.bin", null));

        // user.dir is the JVM's working directory at launch; every executor in this class receives
        // it as its second constructor argument, so results can depend on where the tests are
        // started from.
        currentPath = System.getProperty("user.dir");
    }

    /**
     * Selects a single named rule and checks that the run sees only that rule plus the case input.
     * Trace: the selected a(X) :- b(X) with input b(fetta) yields a(fetta), so assertTrue holds;
     * c(tutto) and a(X) :- c(X) are outside the selection, so a(tutto) is never derived and
     * assertFalse holds. Had the whole program run, a(tutto) would appear and the second assertion
     * would not hold.
     */
    @Test
    public void testSelectedRules() throws DLVInvocationException, IOException, ParseException, FileNotFoundInTestSuiteException, ExecutableNotFoundInTestSuiteException {
        InputTest inputTest = new InputTest(true);

        // The %@name line labels the rule right after it, and that label is the string later
        // passed to addSelectedRule. In DLV syntax % opens a comment that runs to the end of the
        // line, so the explicit \n is what ends the annotation; without it the following rule
        // would be swallowed into the comment.
        String programCode = "c(tutto)." +
                "a(X) :- c(X)." +
                "%@name = " + "sempliceRegola \n" +
                "a(X) :- b(X).";

        // The suite-level input carries the program under test; the InputTest objects attached to
        // a TestCase add facts for that case alone.
        inputTest.getInputContent().setContent(getProgram(programCode));

        testSuite.addInputTest(inputTest);

        TestCase testCase1 = new TestCase("sempliceFetta");

            InputTest inputTestCase = new InputTest(true);

            inputTestCase.getInputContent().setContent(getProgram("b(fetta)."));

            testCase1.addInputTest(inputTestCase);

            testCase1.addSelectedRule("sempliceRegola");

            // SELECTED_RULES ties the run to the selection just added; later tests use
            // SPLIT_PROGRAM and PROGRAM with the same kind of selection and expect different
            // atoms.
            testCase1.setExecuteOn(TestCase.ExecuteOn.SELECTED_RULES);

            // Expected atoms are parsed by getProgram just like program input, so they must be
            // valid DLV syntax ending in a period.
            Assert assert1TestCase1 = new Assert("assertTrue");
            assert1TestCase1.getExpectedOutput().setContent(getProgram("a(fetta)."));

            testCase1.addAssert(assert1TestCase1);

            Assert assert2TestCase1 = new Assert("assertFalse");
            assert2TestCase1.getExpectedOutput().setContent(getProgram("a(tutto)."));

            testCase1.addAssert(assert2TestCase1);

        testSuite.addTestCase(testCase1);

        // The same four calls appear in this order in every test: input and invocation are
        // prepared before the run starts, and every state, motivation and handler flag is read
        // only after waitUntilTestExecutionFinishes returns.
        TestSuiteExecutor executor = new TestSuiteExecutor(testSuite, currentPath);

        executor.setProgramInput();
        executor.setInvocation();

        executor.startTestSuiteExecution();

        executor.waitUntilTestExecutionFinishes();

        // Printing the suite, its state and getFailedMotivation(false) only feeds the console log
        // for diagnosis; the JUnit assertions below decide the outcome.
        System.out.println(testSuite.toString());

        System.out.println(executor.getTestSuiteState());

        System.out.println(executor.getFailedMotivation(false));

        // getTestCaseExecutors() is indexed in the order cases were added to the suite, which
        // every test here relies on; index 0 is the only case, sempliceFetta.
        org.junit.Assert.assertTrue(executor.getTestCaseExecutors().get(0).getTestCaseState() == TestSuiteExecutor.TestState.PASSED);

        org.junit.Assert.assertTrue(executor.getTestSuiteState() == TestSuiteExecutor.TestState.PASSED);
    }

    /**
     * Covers the predicate-based selectors: head, any body, positive body, negative body and
     * aggregate. Each case runs the rules picked by one selector against its own facts, and its
     * assertions show which rules were kept and which were left out.
     */
    @Test
    public void testSelectedRulesByPredicates() throws DLVInvocationException, IOException, ParseException, FileNotFoundInTestSuiteException, ExecutableNotFoundInTestSuiteException {
        InputTest inputTest = new InputTest(true);

        // Rules in order: facts c(tutto) and c(3), a(3) :- not c(3), a(4) :- c(4), a(X) :- b(X),
        // c(X) :- b(X), and two rules that count k and z atoms into c. The two facts have no body
        // and no case selects by head c, so each case below runs as if c(tutto) and c(3) were
        // absent.
        String programCode = "c(tutto).c(3).a(3) :- not c(3).a(4) :- c(4).a(X) :- b(X).c(X) :- b(X)." +
                "c(X) :- X = #count{Z : k(Z)}." +
                "c(X) :- X = #count{Z : z(Z)}.";

        inputTest.getInputContent().setContent(getProgram(programCode));

        testSuite.addInputTest(inputTest);

        TestCase testCase1 = new TestCase("in testa");

            InputTest inputTestCase = new InputTest(true);

            inputTestCase.getInputContent().setContent(getProgram("b(fetta)."));

            testCase1.addInputTest(inputTestCase);

            // Head selection on a keeps a(3) :- not c(3), a(4) :- c(4) and a(X) :- b(X). With
            // input b(fetta) and the fact c(3) not selected, not c(3) holds and a(3) is derived,
            // while no rule producing a c atom is kept, which the two assertFalse checks confirm.
            testCase1.addSelectedRulesWithPredicatesInHead("a");

            testCase1.setExecuteOn(TestCase.ExecuteOn.SELECTED_RULES);

            Assert assert1TestCase1 = new Assert("assertFalse");
            assert1TestCase1.getExpectedOutput().setContent(getProgram("c(tutto)."));

            testCase1.addAssert(assert1TestCase1);

            Assert assert2TestCase1 = new Assert("assertFalse");
            assert2TestCase1.getExpectedOutput().setContent(getProgram("c(X)."));

            testCase1.addAssert(assert2TestCase1);

            Assert assert3TestCase1 = new Assert("assertTrue");
            assert3TestCase1.getExpectedOutput().setContent(getProgram("a(3)."));

            testCase1.addAssert(assert3TestCase1);

        testSuite.addTestCase(testCase1);

        TestCase testCase2 = new TestCase("nel corpo");

            InputTest inputTestCase2 = new InputTest(true);

            inputTestCase2.getInputContent().setContent(getProgram("b(2)."));

            testCase2.addInputTest(inputTestCase2);

            // Body selection on b keeps a(X) :- b(X) and c(X) :- b(X). Input b(2) gives a(2) and
            // c(2); a(3) :- not c(3) has no b in its body, so a(3) is not derived.
            testCase2.addSelectedRulesWithPredicatesInBody("b");

            testCase2.setExecuteOn(TestCase.ExecuteOn.SELECTED_RULES);

            Assert assert1TestCase2 = new Assert("assertTrue");
            assert1TestCase2.getExpectedOutput().setContent(getProgram("a(2)."));

            testCase2.addAssert(assert1TestCase2);

            Assert assert2TestCase2 = new Assert("assertFalse");
            assert2TestCase2.getExpectedOutput().setContent(getProgram("a(3)."));

            testCase2.addAssert(assert2TestCase2);

        testSuite.addTestCase(testCase2);

        TestCase testCase3 = new TestCase("nel corpo positivo");

            InputTest inputTestCase3 = new InputTest(true);

            inputTestCase3.getInputContent().setContent(getProgram("c(4)."));

            testCase3.addInputTest(inputTestCase3);

            // Positive-body selection on c keeps a(4) :- c(4) but not a(3) :- not c(3), whose c
            // occurs only under negation. Input c(4) yields a(4), and a(3) stays false.
            testCase3.addSelectedRulesWithPredicatesInPositiveBody("c");

            testCase3.setExecuteOn(TestCase.ExecuteOn.SELECTED_RULES);

            Assert assert1TestCase3 = new Assert("assertTrue");
            assert1TestCase3.getExpectedOutput().setContent(getProgram("a(4)."));

            testCase3.addAssert(assert1TestCase3);

            Assert assert2TestCase3 = new Assert("assertFalse");
            assert2TestCase3.getExpectedOutput().setContent(getProgram("a(3)."));

            testCase3.addAssert(assert2TestCase3);

        testSuite.addTestCase(testCase3);

        TestCase testCase4 = new TestCase("nel corpo negativo");

            InputTest inputTestCase4 = new InputTest(true);

            inputTestCase4.getInputContent().setContent(getProgram("c(4)."));

            testCase4.addInputTest(inputTestCase4);

            // Negative-body selection on c keeps only a(3) :- not c(3). Input c(4) does not make
            // c(3) true, so a(3) is derived; a(4) :- c(4) is left out, so a(4) is not.
            testCase4.addSelectedRulesWithPredicatesInNegativeBody("c");

            testCase4.setExecuteOn(TestCase.ExecuteOn.SELECTED_RULES);

            Assert assert1TestCase4 = new Assert("assertFalse");
            assert1TestCase4.getExpectedOutput().setContent(getProgram("a(4)."));

            testCase4.addAssert(assert1TestCase4);

            Assert assert2TestCase4 = new Assert("assertTrue");
            assert2TestCase4.getExpectedOutput().setContent(getProgram("a(3)."));

            testCase4.addAssert(assert2TestCase4);

        testSuite.addTestCase(testCase4);

        TestCase testCase5 = new TestCase("negli aggregati 1");

            InputTest inputTestCase5 = new InputTest(true);

            inputTestCase5.getInputContent().setContent(getProgram("k(1).z(1).z(2)."));

            testCase5.addInputTest(inputTestCase5);

            // Aggregate selection on k keeps c(X) :- X = #count{Z : k(Z)}. The input holds one k
            // atom, k(1), so the count is 1 and c(1) is derived; the z facts play no part because
            // the rule counting z is not selected.
            testCase5.addSelectedRulesWithPredicatesInAggregates("k");

            testCase5.setExecuteOn(TestCase.ExecuteOn.SELECTED_RULES);

            Assert assert1TestCase5 = new Assert("assertTrue");
            assert1TestCase5.getExpectedOutput().setContent(getProgram("c(1)."));

            testCase5.addAssert(assert1TestCase5);

        testSuite.addTestCase(testCase5);

        TestCase testCase6 = new TestCase("negli aggregati 2");

            InputTest inputTestCase6 = new InputTest(true);

            inputTestCase6.getInputContent().setContent(getProgram("k(1).z(1).z(2)."));

            testCase6.addInputTest(inputTestCase5);

            // Aggregate selection on z keeps the rule counting z. The input facts z(1) and z(2)
            // give a count of 2, so the expected atom is c(2).
            testCase6.addSelectedRulesWithPredicatesInAggregates("z");

            testCase6.setExecuteOn(TestCase.ExecuteOn.SELECTED_RULES);

            Assert assert1TestCase6 = new Assert("assertTrue");
            assert1TestCase6.getExpectedOutput().setContent(getProgram("c(2)."));

            testCase6.addAssert(assert1TestCase6);

        testSuite.addTestCase(testCase6);

        TestSuiteExecutor executor = new TestSuiteExecutor(testSuite, currentPath);

        executor.setProgramInput();
        executor.setInvocation();

        executor.startTestSuiteExecution();

        executor.waitUntilTestExecutionFinishes();

        System.out.println(testSuite.toString());

        System.out.println(executor.getTestSuiteState());

        System.out.println(executor.getFailedMotivation(false));

        // Indices 0 to 4 follow the order of the addTestCase calls above: head, body, positive
        // body, negative body, then the first aggregate case.
        org.junit.Assert.assertTrue(executor.getTestCaseExecutors().get(0).getTestCaseState() == TestSuiteExecutor.TestState.PASSED);
        org.junit.Assert.assertTrue(executor.getTestCaseExecutors().get(1).getTestCaseState() == TestSuiteExecutor.TestState.PASSED);
        org.junit.Assert.assertTrue(executor.getTestCaseExecutors().get(2).getTestCaseState() == TestSuiteExecutor.TestState.PASSED);
        org.junit.Assert.assertTrue(executor.getTestCaseExecutors().get(3).getTestCaseState() == TestSuiteExecutor.TestState.PASSED);
        org.junit.Assert.assertTrue(executor.getTestCaseExecutors().get(4).getTestCaseState() == TestSuiteExecutor.TestState.PASSED);

        org.junit.Assert.assertTrue(executor.getTestSuiteState() == TestSuiteExecutor.TestState.PASSED);
    }

    /**
     * Runs one selection of two named rules under three targets to show how SELECTED_RULES,
     * SPLIT_PROGRAM and PROGRAM differ on the same program.
     */
    @Test
    public void testSelectedRulesSplit() throws DLVInvocationException, IOException, ParseException, FileNotFoundInTestSuiteException, ExecutableNotFoundInTestSuiteException {
        InputTest inputTest = new InputTest(true);

        // Named rules: primaRegola is a(X) :- b(X) and secondaRegola is b(X) :- a(X).
        // Whole-program derivation: e(tutto) and f(tutto) give c(tutto) through c(X) :- e(X),
        // f(Y); then a(X) :- c(X) gives a(tutto), secondaRegola gives b(tutto) and d(X) :- a(X)
        // gives d(tutto). The rule for e that needs k never fires, since no k atom exists.
        String programCode = "d(X) :- a(X). \n" +
                "e(X) :- k(X), f(X). \n" +
                "a(X) :- c(X). \n" +
                "e(tutto). f(tutto)." +
                "%@name = primaRegola \n" +
                "a(X) :- b(X). \n" +
                "c(X) :- e(X), f(Y). \n" +
                "%@name = secondaRegola \n" +
                "b(X) :- a(X). \n";
        inputTest.getInputContent().setContent(getProgram(programCode));

        testSuite.addInputTest(inputTest);

        TestCase testCase1 = new TestCase("soloFetta");

            // Under SELECTED_RULES only the two named rules and b(fetta) take part: b(fetta) gives
            // a(fetta), and since no rule for d is selected, d(tutto) stays false.
            InputTest inputTestCase = new InputTest(true);
            inputTestCase.getInputContent().setContent(getProgram("b(fetta)."));
            testCase1.addInputTest(inputTestCase);

            testCase1.addSelectedRule("primaRegola");
            testCase1.addSelectedRule("secondaRegola");

            testCase1.setExecuteOn(TestCase.ExecuteOn.SELECTED_RULES);

            Assert assert1TestCase1 = new Assert("assertTrue");
            assert1TestCase1.getExpectedOutput().setContent(getProgram("a(fetta)."));
            testCase1.addAssert(assert1TestCase1);

            Assert assert2TestCase1 = new Assert("assertFalse");
            assert2TestCase1.getExpectedOutput().setContent(getProgram("d(tutto)."));
            testCase1.addAssert(assert2TestCase1);

        // This case adds no input of its own and runs under SPLIT_PROGRAM. Its assertions expect
        // a(tutto) and b(tutto), which need the rules feeding the selection (the e and f facts,
        // c(X) :- e(X), f(Y) and a(X) :- c(X)), but not d(tutto), which only comes from d(X) :-
        // a(X), a rule that consumes a selected head instead of feeding one.
        TestCase testCase2 = new TestCase("fettaESplit");

            testCase2.addSelectedRule("primaRegola");
            testCase2.addSelectedRule("secondaRegola");
            testCase2.setExecuteOn(TestCase.ExecuteOn.SPLIT_PROGRAM);


            Assert assert2TestCase2 = new Assert("assertTrue");
            assert2TestCase2.getExpectedOutput().setContent(getProgram("a(tutto)."));
            testCase2.addAssert(assert2TestCase2);

            Assert assert33TestCase2 = new Assert("assertTrue");
            assert33TestCase2.getExpectedOutput().setContent(getProgram("b(tutto)."));
            testCase2.addAssert(assert33TestCase2);

            Assert assert3TestCase2 = new Assert("assertFalse");
            assert3TestCase2.getExpectedOutput().setContent(getProgram("d(tutto)."));
            testCase2.addAssert(assert3TestCase2);

        // Same selection under PROGRAM: the assertions match the full derivation traced above,
        // d(tutto) included.
        TestCase testCase3 = new TestCase("fettaNelTutto");

            testCase3.addSelectedRule("primaRegola");
            testCase3.addSelectedRule("secondaRegola");
            testCase3.setExecuteOn(TestCase.ExecuteOn.PROGRAM);

            Assert assert2TestCase3 = new Assert("assertTrue");
            assert2TestCase3.getExpectedOutput().setContent(getProgram("a(tutto)."));
            testCase3.addAssert(assert2TestCase3);

            Assert assert3TestCase3 = new Assert("assertTrue");
            assert3TestCase3.getExpectedOutput().setContent(getProgram("d(tutto)."));
            testCase3.addAssert(assert3TestCase3);

            Assert assert4TestCase3 = new Assert("assertTrue");
            assert4TestCase3.getExpectedOutput().setContent(getProgram("b(tutto)."));
            testCase3.addAssert(assert4TestCase3);

        // Cases are added only after all three are built, and this order fixes the executor
        // indices 0, 1 and 2 checked below.
        testSuite.addTestCase(testCase1);
        testSuite.addTestCase(testCase2);
        testSuite.addTestCase(testCase3);

        TestSuiteExecutor executor = new TestSuiteExecutor(testSuite, currentPath);

        executor.setProgramInput();
        executor.setInvocation();

        executor.startTestSuiteExecution();

        executor.waitUntilTestExecutionFinishes();

        System.out.println(testSuite.toString());

        System.out.println(executor.getTestSuiteState());

        System.out.println(executor.getFailedMotivation(false));

        org.junit.Assert.assertTrue(executor.getTestCaseExecutors().get(0).getTestCaseState() == TestSuiteExecutor.TestState.PASSED);
        org.junit.Assert.assertTrue(executor.getTestCaseExecutors().get(1).getTestCaseState() == TestSuiteExecutor.TestState.PASSED);
        org.junit.Assert.assertTrue(executor.getTestCaseExecutors().get(2).getTestCaseState() == TestSuiteExecutor.TestState.PASSED);

        org.junit.Assert.assertTrue(executor.getTestSuiteState() == TestSuiteExecutor.TestState.PASSED);
    }

    /**
     * Contrasts a split on a single rule with a split on all four named rules of a chain in which
     * a, b and c feed each other, and with a run of the whole program.
     */
    @Test
    public void testSelectedRulesBadSliceSplit() throws DLVInvocationException, IOException, ParseException, FileNotFoundInTestSuiteException, ExecutableNotFoundInTestSuiteException {
        InputTest inputTest = new InputTest(true);

        // Whole-program derivation: f gives e, e gives d, d gives c, regolaAggiuntiva a :- c gives
        // a, secondaRegola b :- a gives b, and k :- b gives k. primaRegola a :- b, c and
        // terzaRegola c :- b derive nothing new, because a and c are already reached by the other
        // rules.
        String programCode = "f. \n" +
                "e :- f. \n" +
                "d :- e. \n" +
                "c :- d. \n" +
                "%@name = regolaAggiuntiva \n" +
                "a :- c. \n" +
                "%@name = primaRegola \n" +
                "a :- b, c. \n" +
                "%@name = secondaRegola \n" +
                "b :- a. \n" +
                "%@name = terzaRegola \n" +
                "c :- b. \n" +
                "k :- b. \n";

        inputTest.getInputContent().setContent(getProgram(programCode));

        testSuite.addInputTest(inputTest);

        // With only primaRegola selected under SPLIT_PROGRAM, the assertions want f, e, d, c and a
        // true but b and k false; the test expects this case to end FAILED.
        TestCase testCase1 = new TestCase("fettaSbagliataSplit");

            testCase1.addSelectedRule("primaRegola");
            testCase1.setExecuteOn(TestCase.ExecuteOn.SPLIT_PROGRAM);

            Assert assert1TestCase1 = new Assert("assertTrue");
            assert1TestCase1.getExpectedOutput().setContent(getProgram("f.e.d.c."));
            testCase1.addAssert(assert1TestCase1);

            Assert assert22TestCase1 = new Assert("assertTrue");
            assert22TestCase1.getExpectedOutput().setContent(getProgram("a."));
            testCase1.addAssert(assert22TestCase1);

            Assert assert2TestCase1 = new Assert("assertFalse");
            assert2TestCase1.getExpectedOutput().setContent(getProgram("b. k."));
            testCase1.addAssert(assert2TestCase1);

        // With all four named rules selected under SPLIT_PROGRAM, the assertions expect f, e, d,
        // c, a and b but not k, since k :- b only consumes a selected head; this case is expected
        // to pass.
        TestCase testCase2 = new TestCase("fettaCorrettaSplit");

            testCase2.addSelectedRule("primaRegola");
            testCase2.addSelectedRule("secondaRegola");
            testCase2.addSelectedRule("terzaRegola");
            testCase2.addSelectedRule("regolaAggiuntiva");
            testCase2.setExecuteOn(TestCase.ExecuteOn.SPLIT_PROGRAM);

            Assert assert2TestCase2 = new Assert("assertTrue");
            assert2TestCase2.getExpectedOutput().setContent(getProgram("f.e.d.c.a.b."));
            testCase2.addAssert(assert2TestCase2);

            Assert assert33TestCase2 = new Assert("assertFalse");
            assert33TestCase2.getExpectedOutput().setContent(getProgram("k."));
            testCase2.addAssert(assert33TestCase2);

        // Under PROGRAM the single selection does not narrow the assertions: all seven atoms of
        // the whole-program derivation are expected, and the case is expected to pass.
        TestCase testCase3 = new TestCase("fettaSbagliataTutto");

            testCase3.addSelectedRule("primaRegola");
            testCase3.setExecuteOn(TestCase.ExecuteOn.PROGRAM);

            Assert assert2TestCase3 = new Assert("assertTrue");
            assert2TestCase3.getExpectedOutput().setContent(getProgram("f.e.d.c.a.b.k."));
            testCase3.addAssert(assert2TestCase3);

        testSuite.addTestCase(testCase1);
        testSuite.addTestCase(testCase2);
        testSuite.addTestCase(testCase3);

        TestSuiteExecutor executor = new TestSuiteExecutor(testSuite, currentPath);

        executor.setProgramInput();
        executor.setInvocation();

        executor.startTestSuiteExecution();

        executor.waitUntilTestExecutionFinishes();

        System.out.println(testSuite.toString());

        System.out.println(executor.getTestSuiteState());

        System.out.println(executor.getFailedMotivation(false));

        // The suite is expected FAILED while cases 1 and 2 pass, so one failed case is enough to
        // mark the whole suite as failed.
        org.junit.Assert.assertTrue(executor.getTestCaseExecutors().get(0).getTestCaseState() == TestSuiteExecutor.TestState.FAILED);
        org.junit.Assert.assertTrue(executor.getTestCaseExecutors().get(1).getTestCaseState() == TestSuiteExecutor.TestState.PASSED);
        org.junit.Assert.assertTrue(executor.getTestCaseExecutors().get(2).getTestCaseState() == TestSuiteExecutor.TestState.PASSED);

        org.junit.Assert.assertTrue(executor.getTestSuiteState() == TestSuiteExecutor.TestState.FAILED);
    }

    /**
     * Same kind of chain as the previous test, with b now a fact and a Filter of type NORMAL set
     * on each case.
     */
    @Test
    public void testSelectedRulesSplitFiltering() throws DLVInvocationException, IOException, ParseException, FileNotFoundInTestSuiteException, ExecutableNotFoundInTestSuiteException {
        InputTest inputTest = new InputTest(true);

        // Whole-program derivation: facts f and b; e :- f, d :- e and c :- d give e, d and c;
        // primaRegola a :- b, c gives a; k :- b gives k. secondaRegola b :- a adds nothing, since
        // b is already a fact.
        String programCode = "f. b. \n" +
                "e :- f. \n" +
                "d :- e. \n" +
                "c :- d. \n" +
                "%@name = primaRegola \n" +
                "a :- b, c. \n" +
                "%@name = secondaRegola \n" +
                "b :- a. \n" +
                "k :- b. \n";

        inputTest.getInputContent().setContent(getProgram(programCode));

        testSuite.addInputTest(inputTest);

        TestCase testCase2 = new TestCase("fettaESplit");

            testCase2.addSelectedRule("primaRegola");
            testCase2.addSelectedRule("secondaRegola");
            testCase2.setExecuteOn(TestCase.ExecuteOn.SPLIT_PROGRAM);


            // Under SPLIT_PROGRAM the assertions expect a, b and c but not f or e, even though c
            // is reached only through d :- e and e :- f; with the filter set below this case is
            // expected to pass.
            Assert assert2TestCase2 = new Assert("assertTrue");
            assert2TestCase2.getExpectedOutput().setContent(getProgram("a.b.c."));
            testCase2.addAssert(assert2TestCase2);

            Assert assert33TestCase2 = new Assert("assertFalse");
            assert33TestCase2.getExpectedOutput().setContent(getProgram("f.e."));
            testCase2.addAssert(assert33TestCase2);

            // The PROGRAM case below receives a filter built with the same arguments.
            testCase2.setFilter(new Filter(Filter.TypeFilter.NORMAL, true));

        TestCase testCase3 = new TestCase("fettaNelTutto");

            testCase3.addSelectedRule("primaRegola");
            testCase3.addSelectedRule("secondaRegola");
            testCase3.setExecuteOn(TestCase.ExecuteOn.PROGRAM);

            // Every atom this case asserts (a, b, c, f, e, d and k) is derived by the full program
            // traced above, yet the test expects the case to end FAILED, so the outcome turns on
            // the filter set below and not on what the rules derive.
            Assert assert2TestCase3 = new Assert("assertTrue");
            assert2TestCase3.getExpectedOutput().setContent(getProgram("a.b.c."));
            testCase3.addAssert(assert2TestCase3);

            Assert assert3TestCase3 = new Assert("assertTrue");
            assert3TestCase3.getExpectedOutput().setContent(getProgram("f.e.d."));
            testCase3.addAssert(assert3TestCase3);

            Assert assert4TestCase3 = new Assert("assertTrue");
            assert4TestCase3.getExpectedOutput().setContent(getProgram("k."));
            testCase3.addAssert(assert4TestCase3);

            testCase3.setFilter(new Filter(Filter.TypeFilter.NORMAL, true));

        testSuite.addTestCase(testCase2);
        testSuite.addTestCase(testCase3);

        TestSuiteExecutor executor = new TestSuiteExecutor(testSuite, currentPath);

        executor.setProgramInput();
        executor.setInvocation();

        executor.startTestSuiteExecution();

        executor.waitUntilTestExecutionFinishes();

        System.out.println(testSuite.toString());

        System.out.println(executor.getTestSuiteState());

        System.out.println(executor.getFailedMotivation(false));

        org.junit.Assert.assertTrue(executor.getTestCaseExecutors().get(0).getTestCaseState() == TestSuiteExecutor.TestState.PASSED);
        org.junit.Assert.assertTrue(executor.getTestCaseExecutors().get(1).getTestCaseState() == TestSuiteExecutor.TestState.FAILED);

        org.junit.Assert.assertTrue(executor.getTestSuiteState() == TestSuiteExecutor.TestState.FAILED);
    }

    /**
     * Function check on a selection that should be accepted: the test fails if the handler is
     * called at all during the run.
     */
    @Test
    public void testSelectedRulesCheckExactSplitPass() throws DLVInvocationException, IOException, ParseException, FileNotFoundInTestSuiteException, ExecutableNotFoundInTestSuiteException {
        InputTest inputTest = new InputTest(true);

        // The named rules r1f1 and r2f1 are repeated unnamed right after them, and c :- a feeds c,
        // which r2f1 reads, from a, which r1f1 derives. Only the named copies are selected.
        String programCode = "%@name = r1f1 \n" +
                "a v k :- b. \n" +
                "%@name = r2f1 \n" +
                "b v z :- a, c. \n" +
                "a v k :- b." +
                "b v z :- a, c." +
                "c :- a.";

        inputTest.getInputContent().setContent(getProgram(programCode));

        testSuite.addInputTest(inputTest);

        TestCase testCase1 = new TestCase("function");

            testCase1.setExecuteOn(TestCase.ExecuteOn.SELECTED_RULES);
            testCase1.addSelectedRule("r1f1");
            testCase1.addSelectedRule("r2f1");
            // setCheckDLPFunction(true) makes the case check its selected rules; these tests
            // expect a rejected check to reach the subscribed DLVExceptionHandler.
            testCase1.setCheckDLPFunction(true);

        testSuite.addTestCase(testCase1);

        TestSuiteExecutor executor = new TestSuiteExecutor(testSuite, currentPath);

        // Anonymous classes may only capture effectively final locals, so the handler writes to a
        // field of this final holder instead of to a local boolean.
        final FailuerContainer failure = new FailuerContainer();

        // Subscribed before the run starts, so that exceptions raised during it reach the handler;
        // any reported exception fails the test once the run has finished.
        executor.subscribeDLVExceptionHandler(new DLVExceptionHandler() {
            @Override
            public void handle(List<TestSuiteException> exceptions) {
                failure.failed = true;
            }
        });

        executor.setProgramInput();
        executor.setInvocation();

        executor.startTestSuiteExecution();

        executor.waitUntilTestExecutionFinishes();

        // The flag is read only after the wait, so that handler calls made during the run are
        // taken into account.
        if(failure.failed) {
            org.junit.Assert.fail("Unexpected Exception");
        }
    }

    /**
     * Same shape as the Pass test, but the selection is expected to be rejected: the test fails
     * unless the handler is called.
     */
    @Test
    public void testSelectedRulesCheckExactSplitFail() throws DLVInvocationException, IOException, ParseException, FileNotFoundInTestSuiteException, ExecutableNotFoundInTestSuiteException {
        InputTest inputTest = new InputTest(true);

        // Differs from the Pass program in two places: a third named rule r3f1, w :- a, joins the
        // selection, and the unselected rule feeding c is now c :- w instead of c :- a.
        String programCode = "%@name = r1f1 \n" +
                "a v k :- b. \n" +
                "%@name = r2f1 \n" +
                "b v z :- a, c. \n" +
                "%@name = r3f1 \n" +
                "w :- a. \n" +
                "a v k :- b." +
                "b v z :- a, c." +
                "c :- w.";

        inputTest.getInputContent().setContent(getProgram(programCode));

        testSuite.addInputTest(inputTest);

        TestCase testCase1 = new TestCase("function");

            testCase1.setExecuteOn(TestCase.ExecuteOn.SELECTED_RULES);
            testCase1.addSelectedRule("r1f1");
            testCase1.addSelectedRule("r2f1");
            testCase1.addSelectedRule("r3f1");
            testCase1.setCheckDLPFunction(true);

        testSuite.addTestCase(testCase1);

        TestSuiteExecutor executor = new TestSuiteExecutor(testSuite, currentPath);

        final FailuerContainer failure = new FailuerContainer();

        // The exception list is not inspected; any call at all counts as the expected rejection.
        executor.subscribeDLVExceptionHandler(new DLVExceptionHandler() {
            @Override
            public void handle(List<TestSuiteException> exceptions) {
                failure.failed = true;
            }
        });

        executor.setProgramInput();
        executor.setInvocation();


        executor.startTestSuiteExecution();

        executor.waitUntilTestExecutionFinishes();

        if(!failure.failed) {
            org.junit.Assert.fail("No NotMutuallyIndependentDLPFunctions thrown");
        }
    }

    /**
     * Like the first Pass test, but the input atoms of the function are declared explicitly; the
     * run is still expected to report nothing.
     */
    @Test
    public void testSelectedRulesCheckExactSplitInputPass() throws DLVInvocationException, IOException, ParseException, FileNotFoundInTestSuiteException, ExecutableNotFoundInTestSuiteException {
        InputTest inputTest = new InputTest(true);

        String programCode = "%@name = r1f1 \n" +
                "a v k :- b. \n" +
                "%@name = r2f1 \n" +
                "b v z :- a, c. \n" +
                "a v k :- b." +
                "b v z :- a, c." +
                "c :- a.";

        inputTest.getInputContent().setContent(getProgram(programCode));

        testSuite.addInputTest(inputTest);

        TestCase testCase1 = new TestCase("function");

            testCase1.setExecuteOn(TestCase.ExecuteOn.SELECTED_RULES);
            testCase1.addSelectedRule("r1f1");
            testCase1.addSelectedRule("r2f1");
            testCase1.setCheckDLPFunction(true);
            // The declared atoms a, b and c are exactly the body atoms of r1f1 (b) and r2f1 (a and
            // c).
            testCase1.addInputAtomDLPFunction(new NormalAtom("a"));
            testCase1.addInputAtomDLPFunction(new NormalAtom("b"));
            testCase1.addInputAtomDLPFunction(new NormalAtom("c"));

        testSuite.addTestCase(testCase1);

        TestSuiteExecutor executor = new TestSuiteExecutor(testSuite, currentPath);

        final FailuerContainer failure = new FailuerContainer();

        executor.subscribeDLVExceptionHandler(new DLVExceptionHandler() {
            @Override
            public void handle(List<TestSuiteException> exceptions) {
                failure.failed = true;
            }
        });

        executor.setProgramInput();
        executor.setInvocation();


        executor.startTestSuiteExecution();

        executor.waitUntilTestExecutionFinishes();

        if(failure.failed) {
            org.junit.Assert.fail("Exception thrown");
        }
    }

    /**
     * The r3f1 variant again, now with declared inputs; the handler is still expected to be
     * called.
     */
    @Test
    public void testSelectedRulesCheckExactSplitInputFail() throws DLVInvocationException, IOException, ParseException, FileNotFoundInTestSuiteException, ExecutableNotFoundInTestSuiteException {
    InputTest inputTest = new InputTest(true);

        String programCode = "%@name = r1f1 \n" +
                "a v k :- b. \n" +
                "%@name = r2f1 \n" +
                "b v z :- a, c. \n" +
                "%@name = r3f1 \n" +
                "w :- a. \n" +
                "a v k :- b." +
                "b v z :- a, c." +
                "c :- w.";

        inputTest.getInputContent().setContent(getProgram(programCode));

        testSuite.addInputTest(inputTest);

        TestCase testCase1 = new TestCase("function");

            testCase1.setExecuteOn(TestCase.ExecuteOn.SELECTED_RULES);
            testCase1.addSelectedRule("r1f1");
            testCase1.addSelectedRule("r2f1");
            testCase1.addSelectedRule("r3f1");
            testCase1.setCheckDLPFunction(true);
            // The bodies of r1f1, r2f1 and r3f1 use only a, b and c, so these declarations cover
            // every body atom of the selection, and the check is still expected to reject it.
            testCase1.addInputAtomDLPFunction(new NormalAtom("a"));
            testCase1.addInputAtomDLPFunction(new NormalAtom("b"));
            testCase1.addInputAtomDLPFunction(new NormalAtom("c"));

        testSuite.addTestCase(testCase1);

        TestSuiteExecutor executor = new TestSuiteExecutor(testSuite, currentPath);

        final FailuerContainer failure = new FailuerContainer();

        executor.subscribeDLVExceptionHandler(new DLVExceptionHandler() {
            @Override
            public void handle(List<TestSuiteException> exceptions) {
                failure.failed = true;
            }
        });

        executor.setProgramInput();
        executor.setInvocation();

        executor.startTestSuiteExecution();

        executor.waitUntilTestExecutionFinishes();


        if(!failure.failed) {
            org.junit.Assert.fail("No NotMutuallyIndependentDLPFunctions thrown");
        }
    }

    /**
     * Runs the checked selection with facts and counts answer sets: the selection should pass the
     * function check and then produce two models.
     */
    @Test
    public void testSelectedRulesExecuteExactSplit1() throws DLVInvocationException, IOException, ParseException, FileNotFoundInTestSuiteException, ExecutableNotFoundInTestSuiteException {
        InputTest inputTest = new InputTest(true);

        String programCode = "%@name = r1f1 \n" +
                "a v k :- b. \n" +
                "%@name = r2f1 \n" +
                "b v z :- a, c. \n" +
                "a v k :- b." +
                "b v z :- a, c." +
                "c :- a.";

        inputTest.getInputContent().setContent(getProgram(programCode));

        testSuite.addInputTest(inputTest);

        TestCase testCase1 = new TestCase("function");

            testCase1.setExecuteOn(TestCase.ExecuteOn.SELECTED_RULES);

            InputTest inputTestCase = new InputTest(true);
            // Trace with facts b and c under r1f1 and r2f1: a v k :- b forces one of a or k. When
            // a is chosen, b v z :- a, c is already satisfied by the fact b, so z is not added;
            // the answer sets are {a, b, c} and {k, b, c}. That gives 2 models, with a in exactly
            // 1 and k in exactly 1, matching the three assertions.
            inputTestCase.getInputContent().setContent(getProgram("b.c."));
            testCase1.addInputTest(inputTestCase);

            testCase1.addSelectedRule("r1f1");
            testCase1.addSelectedRule("r2f1");
            testCase1.setCheckDLPFunction(true);


            // setNumberModels carries the count each assertion compares against: 2 answer sets
            // here, and 1 model holding a or k in the two assertTrueIn checks, as the trace above
            // bears out.
            Assert assert1TestCase1 = new Assert("assertNumberModels");
            assert1TestCase1.setNumberModels(2);
            testCase1.addAssert(assert1TestCase1);

            Assert assert2TestCase1 = new Assert("assertTrueIn");
            assert2TestCase1.setNumberModels(1);
            assert2TestCase1.getExpectedOutput().setContent(getProgram("a."));
            testCase1.addAssert(assert2TestCase1);

            Assert assert3TestCase1 = new Assert("assertTrueIn");
            assert3TestCase1.setNumberModels(1);
            assert3TestCase1.getExpectedOutput().setContent(getProgram("k."));
            testCase1.addAssert(assert3TestCase1);

        testSuite.addTestCase(testCase1);

        TestSuiteExecutor executor = new TestSuiteExecutor(testSuite, currentPath);

        final FailuerContainer failure = new FailuerContainer();
        executor.subscribeDLVExceptionHandler(new DLVExceptionHandler() {
            @Override
            public void handle(List<TestSuiteException> exceptions) {
                // Prints only the first reported exception, so the console shows why the run was
                // rejected before the test fails.
                exceptions.get(0).printStackTrace();
                failure.failed = true;
            }
        });

        executor.setProgramInput();
        executor.setInvocation();

        executor.startTestSuiteExecution();

        executor.waitUntilTestExecutionFinishes();

        // The handler flag is checked before the states, so a rejected run fails with this message
        // and not with a state mismatch.
        if(failure.failed) {
            org.junit.Assert.fail("Unexpected Exception");
        }

        System.out.println(testSuite.toString());

        System.out.println(executor.getTestSuiteState());

        System.out.println(executor.getFailedMotivation(false));

        org.junit.Assert.assertTrue(executor.getTestCaseExecutors().get(0).getTestCaseState() == TestSuiteExecutor.TestState.PASSED);

        org.junit.Assert.assertTrue(executor.getTestSuiteState() == TestSuiteExecutor.TestState.PASSED);

    }

    /**
     * Named facts can be selected too: r3 is the fact b, so the selection supplies its own input
     * and the case adds an empty InputTest.
     */
    @Test
    public void testSelectedRulesExecuteExactSplit2() throws DLVInvocationException, IOException, ParseException, FileNotFoundInTestSuiteException, ExecutableNotFoundInTestSuiteException {
        InputTest inputTest = new InputTest(true);

        // Selected rules alone: b holds, a v k :- b gives {a, b} or {k, b}, and b v z :- a is
        // satisfied by b, so a appears in exactly 1 of 2 models. Over the whole program the fact k
        // already satisfies a v k :- b, so the single answer set would be {b, k} with no a, and
        // the assertion would not hold.
        String programCode = "%@name = r1 \n" +
                "a v k :- b." +
                "%@name = r2 \n" +
                "b v z :- a." +
                "%@name = r3 \n" +
                "b." +
                "a v k :- b." +
                "b v z :- a." +
                "k.";

        inputTest.getInputContent().setContent(getProgram(programCode));
        testSuite.addInputTest(inputTest);
        TestCase testCase1 = new TestCase("function");

            testCase1.setExecuteOn(TestCase.ExecuteOn.SELECTED_RULES);

            // No content is set on this InputTest; the fact the rules need comes from r3 instead.
            InputTest inputTestCase = new InputTest(true);
            testCase1.addInputTest(inputTestCase);

            testCase1.addSelectedRule("r1");
            testCase1.addSelectedRule("r2");
            testCase1.addSelectedRule("r3");
            testCase1.setCheckDLPFunction(true);

            Assert assert2TestCase1 = new Assert("assertTrueIn");
            assert2TestCase1.setNumberModels(1);
            assert2TestCase1.getExpectedOutput().setContent(getProgram("a."));
            testCase1.addAssert(assert2TestCase1);

        testSuite.addTestCase(testCase1);

        TestSuiteExecutor executor = new TestSuiteExecutor(testSuite, currentPath);

        final FailuerContainer failure = new FailuerContainer();
        executor.subscribeDLVExceptionHandler(new DLVExceptionHandler() {
            @Override
            public void handle(List<TestSuiteException> exceptions) {
                exceptions.get(0).printStackTrace();
                failure.failed = true;
            }
        });

        executor.setProgramInput();
        executor.setInvocation();

        executor.startTestSuiteExecution();

        executor.waitUntilTestExecutionFinishes();

        if(failure.failed) {
            org.junit.Assert.fail("Unexpected Exception");
        }

        System.out.println(testSuite.toString());

        System.out.println(executor.getTestSuiteState());

        System.out.println(executor.getFailedMotivation(false));

        org.junit.Assert.assertTrue(executor.getTestCaseExecutors().get(0).getTestCaseState() == TestSuiteExecutor.TestState.PASSED);

        org.junit.Assert.assertTrue(executor.getTestSuiteState() == TestSuiteExecutor.TestState.PASSED);
    }

    /**
     * Expects the case input to be rejected: the handler has to be called, which is why the flag
     * starts true and the handler clears it.
     */
    @Test
    public void testSelectedRulesExecuteExactBadTestCaseInputFail() throws DLVInvocationException, IOException, ParseException, FileNotFoundInTestSuiteException, ExecutableNotFoundInTestSuiteException {
        InputTest inputTest = new InputTest(true);

        String programCode = "%@name = r1f1 \n" +
                "a v k :- b. \n" +
                "%@name = r2f1 \n" +
                "b v z :- a, c. \n" +
                "a v k :- b." +
                "b v z :- a, c." +
                "c :- a.";

        inputTest.getInputContent().setContent(getProgram(programCode));

        testSuite.addInputTest(inputTest);

        TestCase testCase1 = new TestCase("function");

            testCase1.setExecuteOn(TestCase.ExecuteOn.SELECTED_RULES);

            InputTest inputTestCase = new InputTest(true);
            // The facts are b, c and d while the declared input atoms are a, b and z, so c and d
            // are not among the declared inputs.
            inputTestCase.getInputContent().setContent(getProgram("b.c.d."));
            testCase1.addInputTest(inputTestCase);

            testCase1.addSelectedRule("r1f1");
            testCase1.addSelectedRule("r2f1");
            testCase1.setCheckDLPFunction(true);
            testCase1.addInputAtomDLPFunction(new NormalAtom("a"));
            testCase1.addInputAtomDLPFunction(new NormalAtom("b"));
            testCase1.addInputAtomDLPFunction(new NormalAtom("z"));

        testSuite.addTestCase(testCase1);

        TestSuiteExecutor executor = new TestSuiteExecutor(testSuite, currentPath);

        final FailuerContainer failure = new FailuerContainer();
        // Inverted flag: it starts as a failure and only a handler call clears it, so the test
        // passes only if at least one exception list is reported.
        failure.failed = true;

        executor.subscribeDLVExceptionHandler(new DLVExceptionHandler() {
            @Override
            public void handle(List<TestSuiteException> exceptions) {
                failure.failed = false;
            }
        });

        executor.setProgramInput();
        executor.setInvocation();


        executor.startTestSuiteExecution();

        executor.waitUntilTestExecutionFinishes();

        if(failure.failed) {
            org.junit.Assert.fail("Expected Bad Input for test case");
        }
    }

    /**
     * Same facts b, c and d, but d is listed in an exclusion input and the declared inputs are a,
     * b and c; no exception is expected.
     */
    @Test
    public void testSelectedRulesCheckExactSplitInputExclusionFail() throws DLVInvocationException, IOException, ParseException, FileNotFoundInTestSuiteException, ExecutableNotFoundInTestSuiteException {
        InputTest inputTest = new InputTest(true);

        String programCode = "%@name = r1f1 \n" +
                "a v k :- b. \n" +
                "%@name = r2f1 \n" +
                "b v z :- a, c. \n" +
                "a v k :- b." +
                "b v z :- a, c." +
                "c :- a.";

        inputTest.getInputContent().setContent(getProgram(programCode));

        testSuite.addInputTest(inputTest);

        TestCase testCase1 = new TestCase("function");

            testCase1.setExecuteOn(TestCase.ExecuteOn.SELECTED_RULES);
            InputTest inputTestCase = new InputTest(true);
            inputTestCase.getInputContent().setContent(getProgram("b.c.d."));
            testCase1.addInputTest(inputTestCase);

            InputTest excludeInputTestCase = new InputTest(true);
            excludeInputTestCase.getInputContent().setContent(getProgram("d."));
            // The test expects that listing d here keeps the check from rejecting it; the
            // remaining facts b and c are both among the declared inputs below.
            testCase1.addExcludeInputTest(excludeInputTestCase);

            testCase1.addSelectedRule("r1f1");
            testCase1.addSelectedRule("r2f1");
            testCase1.setCheckDLPFunction(true);
            testCase1.addInputAtomDLPFunction(new NormalAtom("a"));
            testCase1.addInputAtomDLPFunction(new NormalAtom("b"));
            testCase1.addInputAtomDLPFunction(new NormalAtom("c"));

        testSuite.addTestCase(testCase1);

        TestSuiteExecutor executor = new TestSuiteExecutor(testSuite, currentPath);

        final FailuerContainer failure = new FailuerContainer();

        executor.subscribeDLVExceptionHandler(new DLVExceptionHandler() {
            @Override
            public void handle(List<TestSuiteException> exceptions) {
                failure.failed = true;
            }
        });

        executor.setProgramInput();
        executor.setInvocation();

        executor.startTestSuiteExecution();

        executor.waitUntilTestExecutionFinishes();

        if(failure.failed) {
            org.junit.Assert.fail("Thrown Bad Input for test case");
        }
    }

    /**
     * First splitting-set test; the usual condition on such a set is that every rule whose head
     * holds an atom of the set must have all of its atoms inside the set.
     */
    @Test
    public void testSelectedRulesCheckSplittingSetPass1() throws DLVInvocationException, IOException, ParseException, FileNotFoundInTestSuiteException, ExecutableNotFoundInTestSuiteException {
        InputTest inputTest = new InputTest(true);

        // The selected r1, r2 and r3 use the atoms a, k, b and z. The unselected rules t1 v t2 :-
        // b and t3(4) :- z, a only read those atoms and j is a fact, so no rule outside the
        // selection derives a, k, b or z, and {a, k, b, z} meets the condition.
        String programCode = "%@name = r1 \n" +
                "a v k :- b." +
                "%@name = r2 \n" +
                "b v z :- a." +
                "%@name = r3 \n" +
                "b.t1 v t2 :- b.t3(4) :- z, a.j.";

        inputTest.getInputContent().setContent(getProgram(programCode));
        testSuite.addInputTest(inputTest);

        TestCase testCase1 = new TestCase("split");

            testCase1.setExecuteOn(TestCase.ExecuteOn.SELECTED_RULES);

            InputTest inputTestCase = new InputTest(true);
            testCase1.addInputTest(inputTestCase);

            testCase1.addSelectedRule("r1");
            testCase1.addSelectedRule("r2");
            testCase1.addSelectedRule("r3");
            // No splitting-set atoms are given; the run is expected to report nothing and give a
            // in exactly one of the two models {a, b} and {k, b}.
            testCase1.setCheckSplittingSet(true);

            Assert assert2TestCase1 = new Assert("assertTrueIn");
            assert2TestCase1.setNumberModels(1);
            assert2TestCase1.getExpectedOutput().setContent(getProgram("a."));
            testCase1.addAssert(assert2TestCase1);

        testSuite.addTestCase(testCase1);

        TestSuiteExecutor executor = new TestSuiteExecutor(testSuite, currentPath);

        final FailuerContainer failure = new FailuerContainer();
        executor.subscribeDLVExceptionHandler(new DLVExceptionHandler() {
            @Override
            public void handle(List<TestSuiteException> exceptions) {
                exceptions.get(0).printStackTrace();
                failure.failed = true;
            }
        });

        executor.setProgramInput();
        executor.setInvocation();

        executor.startTestSuiteExecution();

        executor.waitUntilTestExecutionFinishes();

        if(failure.failed) {
            org.junit.Assert.fail("Unexpected Exception");
        }

        System.out.println(testSuite.toString());

        System.out.println(executor.getTestSuiteState());

        System.out.println(executor.getFailedMotivation(false));

        org.junit.Assert.assertTrue(executor.getTestCaseExecutors().get(0).getTestCaseState() == TestSuiteExecutor.TestState.PASSED);

        org.junit.Assert.assertTrue(executor.getTestSuiteState() == TestSuiteExecutor.TestState.PASSED);
    }

    /**
     * Same program and selection as Pass1, now naming the splitting set explicitly.
     */
    @Test
    public void testSelectedRulesCheckSplittingSetPass2() throws DLVInvocationException, IOException, ParseException, FileNotFoundInTestSuiteException, ExecutableNotFoundInTestSuiteException {
        InputTest inputTest = new InputTest(true);

        String programCode = "%@name = r1 \n" +
                "a v k :- b." +
                "%@name = r2 \n" +
                "b v z :- a." +
                "%@name = r3 \n" +
                "b.t1 v t2 :- b.t3(4) :- z, a.j.";

        inputTest.getInputContent().setContent(getProgram(programCode));
        testSuite.addInputTest(inputTest);

        TestCase testCase1 = new TestCase("split");

            testCase1.setExecuteOn(TestCase.ExecuteOn.SELECTED_RULES);

            InputTest inputTestCase = new InputTest(true);
            testCase1.addInputTest(inputTestCase);

            testCase1.addSelectedRule("r1");
            testCase1.addSelectedRule("r2");
            testCase1.addSelectedRule("r3");
            testCase1.setCheckSplittingSet(true);
            // The listed atoms a, k, b and z are exactly those of r1, r2 and r3, the set shown
            // valid in Pass1.
            testCase1.addAtomInSplittingSet(new NormalAtom("a"));
            testCase1.addAtomInSplittingSet(new NormalAtom("k"));
            testCase1.addAtomInSplittingSet(new NormalAtom("b"));
            testCase1.addAtomInSplittingSet(new NormalAtom("z"));

            Assert assert2TestCase1 = new Assert("assertTrueIn");
            assert2TestCase1.setNumberModels(1);
            assert2TestCase1.getExpectedOutput().setContent(getProgram("a."));
            testCase1.addAssert(assert2TestCase1);

        testSuite.addTestCase(testCase1);

        TestSuiteExecutor executor = new TestSuiteExecutor(testSuite, currentPath);

        final FailuerContainer failure = new FailuerContainer();
        executor.subscribeDLVExceptionHandler(new DLVExceptionHandler() {
            @Override
            public void handle(List<TestSuiteException> exceptions) {
                exceptions.get(0).printStackTrace();
                failure.failed = true;
            }
        });

        executor.setProgramInput();
        executor.setInvocation();

        executor.startTestSuiteExecution();

        executor.waitUntilTestExecutionFinishes();

        if(failure.failed) {
            org.junit.Assert.fail("Unexpected Exception");
        }

        System.out.println(testSuite.toString());

        System.out.println(executor.getTestSuiteState());

        System.out.println(executor.getFailedMotivation(false));

        org.junit.Assert.assertTrue(executor.getTestCaseExecutors().get(0).getTestCaseState() == TestSuiteExecutor.TestState.PASSED);

        org.junit.Assert.assertTrue(executor.getTestSuiteState() == TestSuiteExecutor.TestState.PASSED);
    }

    /**
     * Splitting-set check with no rules selected and no execution target set on the case.
     */
    @Test
    public void testSelectedRulesCheckSplittingSetPass3() throws DLVInvocationException, IOException, ParseException, FileNotFoundInTestSuiteException, ExecutableNotFoundInTestSuiteException {
        InputTest inputTest = new InputTest(true);

        String programCode = "%@name = r1 \n" +
                "a v k :- b." +
                "%@name = r2 \n" +
                "b v z :- a." +
                "%@name = r3 \n" +
                "b.t1 v t2 :- b.t3(4) :- z, a.j.";

        inputTest.getInputContent().setContent(getProgram(programCode));
        testSuite.addInputTest(inputTest);

        TestCase testCase1 = new TestCase("split");

            InputTest inputTestCase = new InputTest(true);
            testCase1.addInputTest(inputTestCase);
            testCase1.setCheckSplittingSet(true);

            // Over the whole program the answer sets combine a or k with t1 or t2, each also
            // holding b and j: four models, two of which contain a, so assertTrueInAtLeast with 1
            // holds. z and t3(4) never appear, because b already satisfies b v z :- a.
            Assert assert2TestCase1 = new Assert("assertTrueInAtLeast");
            assert2TestCase1.setNumberModels(1);
            assert2TestCase1.getExpectedOutput().setContent(getProgram("a."));
            testCase1.addAssert(assert2TestCase1);

        testSuite.addTestCase(testCase1);

        TestSuiteExecutor executor = new TestSuiteExecutor(testSuite, currentPath);

        final FailuerContainer failure = new FailuerContainer();
        executor.subscribeDLVExceptionHandler(new DLVExceptionHandler() {
            @Override
            public void handle(List<TestSuiteException> exceptions) {
                exceptions.get(0).printStackTrace();
                failure.failed = true;
            }
        });

        executor.setProgramInput();
        executor.setInvocation();

        executor.startTestSuiteExecution();

        executor.waitUntilTestExecutionFinishes();

        if(failure.failed) {
            org.junit.Assert.fail("Unexpected Exception");
        }

        System.out.println(testSuite.toString());

        System.out.println(executor.getTestSuiteState());

        System.out.println(executor.getFailedMotivation(false));

        org.junit.Assert.assertTrue(executor.getTestCaseExecutors().get(0).getTestCaseState() == TestSuiteExecutor.TestState.PASSED);

        org.junit.Assert.assertTrue(executor.getTestSuiteState() == TestSuiteExecutor.TestState.PASSED);
    }

    /**
     * As Pass3, but listing every predicate of the program; a set holding all atoms meets the
     * condition trivially.
     */
    @Test
    public void testSelectedRulesCheckSplittingSetPass4() throws DLVInvocationException, IOException, ParseException, FileNotFoundInTestSuiteException, ExecutableNotFoundInTestSuiteException {
        InputTest inputTest = new InputTest(true);

        String programCode = "%@name = r1 \n" +
                "a v k :- b." +
                "%@name = r2 \n" +
                "b v z :- a." +
                "%@name = r3 \n" +
                "b.t1 v t2 :- b.t3(4) :- z, a.j.";

        inputTest.getInputContent().setContent(getProgram(programCode));

        testSuite.addInputTest(inputTest);

        TestCase testCase1 = new TestCase("split");

        InputTest inputTestCase = new InputTest(true);
        testCase1.addInputTest(inputTestCase);
        testCase1.setCheckSplittingSet(true);
        // The eight names a, k, b, z, t1, t2, t3 and j together cover every predicate that appears
        // in the program.
        testCase1.addAtomInSplittingSet(new NormalAtom("a"));
        testCase1.addAtomInSplittingSet(new NormalAtom("k"));
        testCase1.addAtomInSplittingSet(new NormalAtom("b"));
        testCase1.addAtomInSplittingSet(new NormalAtom("z"));
        testCase1.addAtomInSplittingSet(new NormalAtom("t1"));
        testCase1.addAtomInSplittingSet(new NormalAtom("t2"));
        testCase1.addAtomInSplittingSet(new NormalAtom("t3"));
        testCase1.addAtomInSplittingSet(new NormalAtom("j"));

            Assert assert2TestCase1 = new Assert("assertTrueInAtLeast");
            assert2TestCase1.setNumberModels(1);
            assert2TestCase1.getExpectedOutput().setContent(getProgram("a."));
            testCase1.addAssert(assert2TestCase1);

        testSuite.addTestCase(testCase1);

        TestSuiteExecutor executor = new TestSuiteExecutor(testSuite, currentPath);

        final FailuerContainer failure = new FailuerContainer();
        executor.subscribeDLVExceptionHandler(new DLVExceptionHandler() {
            @Override
            public void handle(List<TestSuiteException> exceptions) {
                exceptions.get(0).printStackTrace();
                failure.failed = true;
            }
        });

        executor.setProgramInput();
        executor.setInvocation();

        executor.startTestSuiteExecution();

        executor.waitUntilTestExecutionFinishes();

        if(failure.failed) {
            org.junit.Assert.fail("Unexpected Exception");
        }

        System.out.println(testSuite.toString());

        System.out.println(executor.getTestSuiteState());

        System.out.println(executor.getFailedMotivation(false));

        org.junit.Assert.assertTrue(executor.getTestCaseExecutors().get(0).getTestCaseState() == TestSuiteExecutor.TestState.PASSED);

        org.junit.Assert.assertTrue(executor.getTestSuiteState() == TestSuiteExecutor.TestState.PASSED);
    }

    /**
     * Expects the splitting-set check to reject the selection, so the flag starts true and only a
     * handler call clears it.
     */
    @Test
    public void testSelectedRulesCheckSplittingSetFail1() throws DLVInvocationException, IOException, ParseException, FileNotFoundInTestSuiteException, ExecutableNotFoundInTestSuiteException {
        InputTest inputTest = new InputTest(true);

        // The added rule b :- w derives b, an atom of r2 and r3, from w, which no selected rule
        // uses. Under the condition above {a, k, b, z} is no longer a splitting set, since that
        // rule has b in its head but w outside the set.
        String programCode = "%@name = r1 \n" +
                "a v k :- b." +
                "%@name = r2 \n" +
                "b v z :- a." +
                "%@name = r3 \n" +
                "b.t1 v t2 :- b.t3(4) :- z, a." +
                "b :- w.";

        inputTest.getInputContent().setContent(getProgram(programCode));

        testSuite.addInputTest(inputTest);


        TestCase testCase1 = new TestCase("function");

            testCase1.setExecuteOn(TestCase.ExecuteOn.SELECTED_RULES);
            testCase1.addSelectedRule("r1");
            testCase1.addSelectedRule("r2");
            testCase1.addSelectedRule("r3");
            testCase1.setCheckSplittingSet(true);

        testSuite.addTestCase(testCase1);

        TestSuiteExecutor executor = new TestSuiteExecutor(testSuite, currentPath);

        final FailuerContainer failure = new FailuerContainer();
        failure.failed = true;

        executor.subscribeDLVExceptionHandler(new DLVExceptionHandler() {
            @Override
            public void handle(List<TestSuiteException> exceptions) {
                failure.failed = false;
            }
        });

        executor.setProgramInput();
        executor.setInvocation();

        executor.startTestSuiteExecution();

        executor.waitUntilTestExecutionFinishes();

        if(failure.failed) {
            org.junit.Assert.fail("Expected Bad Splitting set for test case");
        }
    }

    /**
     * Same program and selection as Fail1, with the explicit set {a, k}.
     */
    @Test
    public void testSelectedRulesCheckSplittingSetFail2() throws DLVInvocationException, IOException, ParseException, FileNotFoundInTestSuiteException, ExecutableNotFoundInTestSuiteException {
        InputTest inputTest = new InputTest(true);

        String programCode = "%@name = r1 \n" +
                "a v k :- b." +
                "%@name = r2 \n" +
                "b v z :- a." +
                "%@name = r3 \n" +
                "b.t1 v t2 :- b.t3(4) :- z, a." +
                "b :- w.";

        inputTest.getInputContent().setContent(getProgram(programCode));

        testSuite.addInputTest(inputTest);


        TestCase testCase1 = new TestCase("function");

            testCase1.setExecuteOn(TestCase.ExecuteOn.SELECTED_RULES);
            testCase1.addSelectedRule("r1");
            testCase1.addSelectedRule("r2");
            testCase1.addSelectedRule("r3");
            testCase1.setCheckSplittingSet(true);
            // {a, k} fails the condition: a v k :- b has its head inside the set but its body atom
            // b outside it.
            testCase1.addAtomInSplittingSet(new NormalAtom("a"));
            testCase1.addAtomInSplittingSet(new NormalAtom("k"));

        testSuite.addTestCase(testCase1);

        TestSuiteExecutor executor = new TestSuiteExecutor(testSuite, currentPath);

        final FailuerContainer failure = new FailuerContainer();
        failure.failed = true;

        executor.subscribeDLVExceptionHandler(new DLVExceptionHandler() {
            @Override
            public void handle(List<TestSuiteException> exceptions) {
                failure.failed = false;
            }
        });

        executor.setProgramInput();
        executor.setInvocation();

        executor.startTestSuiteExecution();

        executor.waitUntilTestExecutionFinishes();

        if(failure.failed) {
            org.junit.Assert.fail("Expected Bad Splitting set for test case");
        }
    }

    /**
     * The explicit set {a, k} again, now with no selected rules or execution target; it still
     * breaks the condition through a v k :- b.
     */
    @Test
    public void testSelectedRulesCheckSplittingSetFail3() throws DLVInvocationException, IOException, ParseException, FileNotFoundInTestSuiteException, ExecutableNotFoundInTestSuiteException {
        InputTest inputTest = new InputTest(true);

        String programCode = "%@name = r1 \n" +
                "a v k :- b." +
                "%@name = r2 \n" +
                "b v z :- a." +
                "%@name = r3 \n" +
                "b.t1 v t2 :- b.t3(4) :- z, a." +
                "b :- w.";

        inputTest.getInputContent().setContent(getProgram(programCode));

        testSuite.addInputTest(inputTest);


        TestCase testCase1 = new TestCase("function");

        testCase1.setCheckSplittingSet(true);
        testCase1.addAtomInSplittingSet(new NormalAtom("a"));
        testCase1.addAtomInSplittingSet(new NormalAtom("k"));

        testSuite.addTestCase(testCase1);

        TestSuiteExecutor executor = new TestSuiteExecutor(testSuite, currentPath);

        final FailuerContainer failure = new FailuerContainer();
        failure.failed = true;

        executor.subscribeDLVExceptionHandler(new DLVExceptionHandler() {
            @Override
            public void handle(List<TestSuiteException> exceptions) {
                failure.failed = false;
            }
        });

        executor.setProgramInput();
        executor.setInvocation();

        executor.startTestSuiteExecution();

        executor.waitUntilTestExecutionFinishes();

        if(failure.failed) {
            org.junit.Assert.fail("Expected Bad Splitting set for test case");
        }
    }

    /**
     * Mutable flag holder shared between a test method and its anonymous DLVExceptionHandler;
     * failed defaults to false, and the inverted tests set it to true before the run.
     */
    private class FailuerContainer {
        boolean failed = false;
    }

    /**
     * Turns ASP source into a Program: the string becomes UTF-8 bytes, a Director reads them, and
     * a SimpleProgramBuilder collects what it parses. Used both for inputs and for the expected
     * output of every Assert, so a syntax error surfaces as ParseException and aborts the calling
     * test.
     */
    private Program getProgram (String code) throws UnsupportedEncodingException, ParseException {
        // Java requires every platform to support UTF-8, so the checked
        // UnsupportedEncodingException from getBytes does not occur here.
        Director director = new Director(new ByteArrayInputStream(code.getBytes("UTF-8")));

        Builder builder = new SimpleProgramBuilder();

        // configureBuilder comes before start, so the parse runs with this builder attached; the
        // result is then read from that same builder.
        director.configureBuilder(builder);

        director.start();

        // The product is cast to Program, which holds only if SimpleProgramBuilder's product is a
        // Program; otherwise a ClassCastException would abort the calling test.
        return (Program) builder.getProductHandler();
    }

}
