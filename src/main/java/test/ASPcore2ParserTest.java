/*
 * JUnit tests for an ASP-Core-2 parser: each test feeds source text to AspCore2Parser, which fills
 * an AspCore2ProgramBuilder, and then checks the resulting Program through its printed form, its
 * safety and arity error lists, the source positions stored on rules, atoms and terms, and the
 * objects built for directives, annotations, choice rules and list terms. Private helpers at the
 * bottom wrap text in a UTF-8 byte stream and create a fresh parser and builder on every call, so
 * no state is shared between parses. Two further helpers parse answer-set and query-answer text
 * instead: they subscribe a handler on a DLVInvocationImpl, and each result it receives is turned
 * back into a Program element. In every helper the builder or invocation is configured before the
 * call that starts parsing.
 */
package test;

import it.cynotro.mat.aspcore2.parser.AspCore2Parser;
import it.cynotro.mat.aspcore2.parser.ParseException;
import it.cynotro.mat.aspcore2.program.AspCore2Builder;
import it.cynotro.mat.aspcore2.program.AspCore2ProgramBuilder;
import it.cynotro.mat.aspcore2.program.ChoiceRule;
import it.cynotro.mat.dlv.metainfo.Schema;
import it.cynotro.mat.dlv.program.AggregateAtom;
import it.cynotro.mat.dlv.program.ConstDirective;
import it.cynotro.mat.dlv.program.Directive;
import it.cynotro.mat.dlv.program.ExportDirective;
import it.cynotro.mat.dlv.program.ImportDirective;
import it.cynotro.mat.dlv.program.IncludeDirective;
import it.cynotro.mat.dlv.program.Literal;
import it.cynotro.mat.dlv.program.MaxIntDirective;
import it.cynotro.mat.dlv.program.NormalAtom;
import it.cynotro.mat.dlv.program.Program;
import it.cynotro.mat.dlv.program.Query;
import it.cynotro.mat.dlv.program.Rule;
import it.cynotro.mat.dlv.program.SimpleTerm;
import it.cynotro.mat.dlv.program.WeakConstraint;
import it.cynotro.mat.wrapper.DLVInvocation;
import it.cynotro.mat.wrapper.DLVInvocationException;
import it.cynotro.mat.wrapper.DLVInvocationImpl;
import it.cynotro.mat.wrapper.FactHandler;
import it.cynotro.mat.wrapper.FactResult;
import it.cynotro.mat.wrapper.ModelHandler;
import it.cynotro.mat.wrapper.ModelResult;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

public class ASPcore2ParserTest {
	/**
	 * When false, every diagnostic print block guarded by this flag is skipped and only the
	 * assertions run; set it to true to print each parsed program and its error messages while
	 * investigating a failing expectation.
	 */
	boolean trace = false;
	
	@Test
	public void competitionEncodingTest() throws ParseException, IOException{
		// The relative path is resolved against the working directory; listFiles returns null if
		// the folder does not exist, and the for-each loop then throws a NullPointerException
		// before any file is read.
		File folder = new File("./files/AspCore2");
		int fileParsed=0;
		for(File file : folder.listFiles()){
			fileParsed++;
			InputStreamReader inputStreamReader = new InputStreamReader(new FileInputStream(file));
			BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
			String line = null;
			while((line = bufferedReader.readLine())!=null){
				// A line is printed only if, after trimming, it is neither a % comment nor empty,
				// and it contains #count; for example "  % uses #count" is skipped, while "a :-
				// #count{X:b(X)} = 1." is printed. The parser is not used here, so this only lists
				// the aggregate lines found in the sample encodings.
				if(!line.trim().startsWith("%") && !line.trim().equals("") && line.contains("#count"))
					System.out.println(line);
			}
			// Closing the InputStreamReader also closes the FileInputStream it wraps, so each file
			// handle is released before the next file is opened.
			inputStreamReader.close();
		}
	}

	@Test
	public void simpleRulesTest() throws UnsupportedEncodingException, ParseException{
		// Each getProgram call creates a new parser and builder, so every printed program holds
		// only the rules parsed from its own string.
		Program program = getProgram(":- #sum{ X: c(X); Y: c(Y) } = 1.");
		System.out.println(program);
		program = getProgram("ciccio(12)?");
		System.out.println(program);
		// These three weak constraints differ only in the weight written before @: a function term
		// a(3), the integer 3 and the constant a. Since ParseException is declared and not caught,
		// the test fails if any of these forms is rejected.
		program = getProgram(":~ c(a(X)). [a(3)@1,1,X]");
		System.out.println(program);
		program = getProgram(":~ c(a(X)). [3@1,1,X]");
		System.out.println(program);
		program = getProgram(":~ c(a(X)). [a@1,1,X]");
		System.out.println(program);
	}

	@Test
	public void simplCommentTest() throws UnsupportedEncodingException, ParseException{
		// The %* ... *% block comment spans several lines and contains stars, a plus sign and
		// text; it must be consumed as one comment rather than ending at the first star.
		Program program = getProgram("%* comment \n \n ****+ a \n \n   sjkdhskjdh *%\n");
		System.out.println(program);
	}
	
	@Test
	public void testRule() throws UnsupportedEncodingException, ParseException{
		String rule = "a :- #sum { Dn,A,B : reached(pipe(A,B), broken(X,Y)), dem(A,B,Dn);Dm,C,D : reached(pipe(C,D), broken(W,Z)), dem(C,D,NegDm), Dm = -NegDm } <= 0.";
		// Spaces are stripped from both the source and the parsed program's printed form so the
		// two can be compared by eye regardless of how toString spaces tokens. The #sum has two
		// elements separated by ';', and the second uses the unary-minus term -NegDm.
		System.out.println(rule.replaceAll(" ", ""));
		System.out.println(getProgram("a :- #sum { Dn,A,B : reached(pipe(A,B), broken(X,Y)), dem(A,B,Dn);Dm,C,D : reached(pipe(C,D), broken(W,Z)), dem(C,D,NegDm), Dm = -NegDm } <= 0.").toString().replaceAll(" ", ""));
	}

	@Test
	public void choiceRuleLocalizerTest() throws UnsupportedEncodingException, ParseException{
		Program p = getProgram("ciccio(1).\n\n\n\n   1 <= {p(X, Y):q(X),not y(X);r(Y):l(Y)} :- ciccio(Y).\n");
		Assert.assertTrue(p.get(1).getBeginLine()==5);
		Assert.assertTrue(p.get(1).getEndLine()==5);
		Assert.assertTrue(p.get(1).getBeginColumn()==4);
		// A span of length L that starts at column 4 ends at column 3+L. This only holds when
		// toString reproduces the source text character for character, which choiceRuleParserTest
		// checks for a rule written in the same style.
		Assert.assertTrue(p.get(1).getEndColumn()==3+p.get(1).toString().length());
		
		// This form places the guard after the braces ("} > 3") instead of before them; the result
		// is not examined, so only a successful parse is required.
		p = getProgram("ciccio(1).\n\n\n\n   {p(X, Y):q(X),not y(X);r(Y):l(Y)} > 3 :- ciccio(Y).\n");
	}

	@Test
	public void choiceRuleExpandTest() throws UnsupportedEncodingException, ParseException{
		Program p = getProgram("1 <= { p(X,Y) : q(X),not y(X); r(Y):l(Y) } :- a(Y).");
		// The cast to ChoiceRule depends on the parser building that subclass for a braced head;
		// expand() is only printed here, not checked.
		System.out.println(((ChoiceRule)p.get(0)).expand());
	}
	

	@Test
	public void choiceRuleParserTest() throws UnsupportedEncodingException, ParseException{
		Program p = getProgram("{p(X, Y):q(X),not y(X);r(Y):l(Y)} > 3 :- ciccio(Y).");
		Assert.assertTrue(p.get(0) instanceof ChoiceRule);
		System.out.println(p.get(0));
		// The printed choice rule must match the source exactly, including the space in "p(X, Y)",
		// the missing spaces around ':' and ';', and the spaces around "> 3".
		Assert.assertTrue(p.get(0).toString().equals("{p(X, Y):q(X),not y(X);r(Y):l(Y)} > 3 :- ciccio(Y)."));
		System.out.println(p);
	}
	
	@Test
	public void choiceRuleSafetyTest() throws UnsupportedEncodingException, ParseException{
		// Every term is ground and a has no arguments, so no error is expected.
		Program p = getProgram("33 < {p(1) : lit(44), not ciccio(2); p(2); p(3) } < 88 :- a.");
		Assert.assertTrue(p.getSafetyErrors().size()==0);
		// X appears only in the element head p(X); neither the element condition lit(44), not
		// ciccio(2) nor the rule body a binds it, giving one error.
		p = getProgram("33 < {p(X) : lit(44), not ciccio(2); p(2); p(3) } < 88 :- a.");
		Assert.assertTrue(p.getSafetyErrors().size()==1);
		// Adding a(X) to the rule body binds X and removes the error; the body binding reaches
		// into the choice elements.
		p = getProgram("33 < {p(X) : lit(44), not ciccio(2); p(2); p(3) } < 88 :- a(X).");
		Assert.assertTrue(p.getSafetyErrors().size()==0);
		// A guard variable is safe when the rule body binds it: X in "< X" is bound by a(X), so
		// the count stays at zero.
		p = getProgram("33 < {p(X) : lit(44), not ciccio(2); p(2); p(3) } < X :- a(X).");
		Assert.assertTrue(p.getSafetyErrors().size()==0);
		// Y appears only in the upper guard and nothing binds it, giving one error; the lower
		// guard gives the same result.
		p = getProgram("33 < {p(X) : lit(44), not ciccio(2); p(2); p(3) } < Y :- a(X).");
		Assert.assertTrue(p.getSafetyErrors().size()==1);
		p = getProgram("Y < {p(X) : lit(44), not ciccio(2); p(2); p(3) } < X :- a(X).");
		Assert.assertTrue(p.getSafetyErrors().size()==1);
		// Both guards use unbound variables, Y and Z, and the expected count is two, one for each.
		p = getProgram("Y < {p(X) : lit(44), not ciccio(2); p(2); p(3) } < Z :- a(X).");
		Assert.assertTrue(p.getSafetyErrors().size()==2);
		p = getProgram("Y < {p(X) : lit(44), not ciccio(2); p(2); p(3) } < Z :- a(X).");
		System.out.println(p.getSafetyErrors());
		// The spaces have been removed from this input, so it is parsed as written; the resulting
		// errors are printed rather than asserted.
		p = getProgram("1<={start(J,S):time(S)}<=1:-job(J),notchecking_solution.");
		System.out.println(p.getSafetyErrors());
	}
	
	@Test
	public void simpleTest() throws UnsupportedEncodingException, ParseException{
		Program p = getProgram("\"string\"(1).");
		// A quoted string used as a predicate name keeps its quotes when printed.
		Assert.assertTrue(p.get(0).toString().equals("\"string\"(1)."));
		p=getProgram("predicato(1).");
		System.out.println(p);
	}
	
	@Test
	public void underScoreTest() throws UnsupportedEncodingException, ParseException{
		// Only the last program is checked; the first two only have to parse, since each
		// assignment replaces the previous one.
		Program p = getProgram("a(1):-b(1,_).");
		p = getProgram("a(1):-b(1,_).");
		p = getProgram("a(_,R):-b(R).");
		if(trace){
		System.out.println(p);
		System.out.println(p.getSafetyErrors());
		}
		// The anonymous variable in the head a(_,R) is expected to produce one safety error, while
		// the same symbol in a body atom such as b(1,_) is accepted.
		Assert.assertTrue(p.getSafetyErrors().size()==1);
	}
	
	@Test
	public void trueNegatedTest() throws UnsupportedEncodingException, ParseException, DLVInvocationException{
		Program p = getProgram("-a(1).");
		// A leading '-' marks classical negation: the head atom is flagged isTrueNegated and keeps
		// the '-' when printed.
		Assert.assertTrue(((NormalAtom)((Rule)p.get(0)).getHead().get(0)).isTrueNegated());
		Assert.assertTrue(((NormalAtom)((Rule)p.get(0)).getHead().get(0)).toString().equals("-a(1)"));
		
		// The same atom read from answer-set text goes through the FactHandler in getOutput, which
		// rebuilds it as the rule "-a(1).", so element 0 is a Rule whose head carries the negation
		// flag.
		p = getOutput("{-a(1)}");
		Assert.assertTrue(((NormalAtom)((Rule)p.get(0)).getHead().get(0)).isTrueNegated());
		Assert.assertTrue(((NormalAtom)((Rule)p.get(0)).getHead().get(0)).toString().equals("-a(1)"));
		
	}

	@Test
	public void builtinIntTest() throws UnsupportedEncodingException, ParseException{
		Program p = getProgram("prime(A) :- #int(A), not productOfPrimes(A).");
		// The #int builtin in a body must survive parsing and printing unchanged, with "not" kept
		// before productOfPrimes.
		Assert.assertTrue(p.get(0).toString().equals("prime(A) :- #int(A), not productOfPrimes(A)."));
	}

	@Test
	public void arityErrorQueryTest() throws UnsupportedEncodingException, ParseException{
		if(trace) System.out.println("-------   Arity error query test   ---------");
		// Predicate a is used with arities 2 and 1 in the same query, which is expected to produce
		// one arity error.
		Program p = getProgram("a(X,Y),a(X)?");
		Assert.assertTrue(p.getArityErrors().size()==1);
		if(trace){
		System.out.println(p.toString());
		System.out.println(p.getArityErrors().get(0).toString() + '\n');
		}
		
		p = getProgram("a(X,Y),a(X), b(X), b(X,Y)?");
		// Both a and b are used with two different arities, and two errors are expected, one per
		// conflicting predicate rather than one per atom.
		Assert.assertTrue(p.getArityErrors().size()==2);
		if(trace){
		System.out.println(p.toString());
		System.out.println(p.getArityErrors().get(0));
		System.out.println(p.getArityErrors().get(1).toString() + '\n');
		}
	}
	
	@Test
	public void safetyErrorRuleTest() throws UnsupportedEncodingException, ParseException{
		if(trace) System.out.println("-------   Safety error rule test   ---------");
		// X appears in the head but only Y is bound in the body, giving one error.
		Program p = getProgram("a(X) :- b(Y).");
		Assert.assertTrue(p.getSafetyErrors().size()==1);
		if(trace){
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0).getMessage() + '\n');
		}
		
		// An equality with a constant binds the variable on either side, so "X=2" and "2=X" are
		// both safe.
		p = getProgram("a(X) :- X=2."); 
		Assert.assertTrue(p.getSafetyErrors().size()==0);
		
		p = getProgram("a(X) :- 2=X."); 
		Assert.assertTrue(p.getSafetyErrors().size()==0);
		
		// Bindings are chained regardless of order: X is bound by X=3 after Y=X appears, and Y
		// then becomes bound through Y=X.
		p = getProgram("a(Y) :- Y=X, X=3."); 
		Assert.assertTrue(p.getSafetyErrors().size()==0);
		
		p = getProgram("a(Y) :- Y=X, 3=X."); 
		Assert.assertTrue(p.getSafetyErrors().size()==0);
		
		// An anonymous variable under "not" in a constraint is expected to give one error.
		p = getProgram(":- not a(_)."); 
		Assert.assertTrue(p.getSafetyErrors().size()==1);
		if(trace){
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0).getMessage());
		}
		
		p = getProgram("a(X) :- X=Y."); 
		// Only two distinct variables occur here but three errors are expected, so the count is
		// not one per distinct variable.
		Assert.assertTrue(p.getSafetyErrors().size()==3);
		if(trace){
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0).getMessage());
		System.out.println(p.getSafetyErrors().get(1).getMessage());
		System.out.println(p.getSafetyErrors().get(2).getMessage() + '\n');
		}
		
		// The right-hand side 2+4 is ground, so the assignment binds X.
		p = getProgram("a(X) :- X=2+4."); 
		Assert.assertTrue(p.getSafetyErrors().size()==0);
		
		p = getProgram("a(Y) :- Y=X, X=3+4."); 
		Assert.assertTrue(p.getSafetyErrors().size()==0);
		
		// 3=X binds X first, which makes 3+X ground, and Y is then bound through Y=3+X.
		p = getProgram("a(Y) :- Y=3+X, 3=X."); 
		Assert.assertTrue(p.getSafetyErrors().size()==0);
		
		p = getProgram("a(Y) :- Y=X+Z, 3=X, Z=6."); 
		Assert.assertTrue(p.getSafetyErrors().size()==0);
		
		p = getProgram("a(Y) :- Y=X+Z, 3=X, Z=6+U, 5=U."); 
		Assert.assertTrue(p.getSafetyErrors().size()==0);
		
		// Z is bound through U=5 and Z=6+U; X through 3=X; Y then follows from Y=X+Z, so the head
		// variable Z and every body variable are bound.
		p = getProgram("a(Z) :- Y=X+Z, 3=X, Z=6+U, U=5."); 
		Assert.assertTrue(p.getSafetyErrors().size()==0);
		
		p = getProgram("a(X) | a(Y) :- b(X)."); 
		// In a disjunctive head each disjunct is checked: a(Y) has no binding for Y, giving one
		// error, while a(X) is covered by b(X).
		Assert.assertTrue(p.getSafetyErrors().size()==1);
		if(trace){
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0).getMessage() + '\n');
		}
		
		// An aggregate in an equality binds its outer variable on either side; V appears only
		// inside the aggregate body and is not reported.
		p = getProgram("a(X) :- X=#count{Z : r(Z), a(Z, V)}."); 
		Assert.assertTrue(p.getSafetyErrors().size()==0);
		
		p = getProgram("a(X) :- #count{Z : r(Z), a(Z, V)}=X."); 
		Assert.assertTrue(p.getSafetyErrors().size()==0);
		
		p = getProgram("a(X) :- Y=X+3, #count{Z : r(Z), a(Z, V)}=X."); 
		Assert.assertTrue(p.getSafetyErrors().size()==0);
		
		// T is bound by the second aggregate assignment, which makes X+T computable, so Y=X+T
		// binds Y.
		p = getProgram("a(X) :- Y=X+T, #count{Z : r(Z), a(Z, V)}=X, T = #count{Z1 : c(Z1), d(Z1, V1)}."); 
		Assert.assertTrue(p.getSafetyErrors().size()==0);
		
		p = getProgram("a :- #count{Y : b(X, X, Y)} <= 1, #count{X1 : c(X1, X1, Y)} <= 1."); 
		// Y occurs inside both aggregates, once as the aggregation term and once in c(X1, X1, Y),
		// and exactly one error is expected.
		Assert.assertTrue(p.getSafetyErrors().size()==1);
		if(trace){
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0).getMessage() + '\n');
		}
		
		p = getProgram("a(X) :- Y=X+T, #count{Z : r(Z), a(Z, V)}=X, T < #count{Z1 : c(Z1), d(Z1, V1)}."); 
		// Replacing "T = #count" with "T < #count" means T is no longer bound, and the expected
		// count rises from zero to two.
		Assert.assertTrue(p.getSafetyErrors().size()==2);
		if(trace){
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0).getMessage() + '\n');
		System.out.println(p.getSafetyErrors().get(1).getMessage() + '\n');
		}
		
		p = getProgram(":~ #count{X, Y : b(X, Y, Z)} <= 1, a(T). [X@1]"); 
		// X is used in the weight [X@1] but appears only inside the aggregate, and T is bound by
		// a(T); one error is expected.
		Assert.assertTrue(p.getSafetyErrors().size()==1);
		if(trace){
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0).getMessage() + '\n');
		}
		
		p = getProgram("a(X) :- not b(X)."); 

		// "not b(X)" does not bind X, and two errors are expected for this rule.
		Assert.assertTrue(p.getSafetyErrors().size()==2);
		if(trace){
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0));
		System.out.println(p.getSafetyErrors().get(1).getMessage() + '\n');
		}
		p = getProgram("a(X) :- c(X), -b(U)."); 
		// A classically negated atom such as -b(U) binds its variables like a positive atom, so U
		// is safe whether or not it appears in the head.
		Assert.assertTrue(p.getSafetyErrors().size()==0);
		
		p = getProgram("a(U) :- c(X), -b(U)."); 
		Assert.assertTrue(p.getSafetyErrors().size()==0);
		
		p = getProgram("a(X) :- c(X), H>2."); 
		// A comparison other than equality never binds: H>2 leaves H unbound, giving one error.
		Assert.assertTrue(p.getSafetyErrors().size()==1);
		if(trace){
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0).getMessage() + '\n');
		}
		
		p = getProgram("a(X) :- c(X), X=Y."); 
		// An equality between two variables is expected to produce one error here even though X is
		// bound by c(X).
		Assert.assertTrue(p.getSafetyErrors().size()==1);
		if(trace){
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0).getMessage() + '\n');
		}
		
		p = getProgram("a(X) :- c(X), X>Y."); 
		// Each of the four comparison operators is checked in turn; in every case Y is unbound and
		// one error is expected.
		Assert.assertTrue(p.getSafetyErrors().size()==1);
		if(trace){
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0).getMessage() + '\n');
		}
		
		p = getProgram("a(X) :- c(X), X<Y."); 
		Assert.assertTrue(p.getSafetyErrors().size()==1);
		if(trace){
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0).getMessage() + '\n');
		}
		
		p = getProgram("a(X) :- c(X), X>=Y."); 
		Assert.assertTrue(p.getSafetyErrors().size()==1);
		if(trace){
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0).getMessage() + '\n');
		}
		
		p = getProgram("a(X) :- c(X), X<=Y."); 
		Assert.assertTrue(p.getSafetyErrors().size()==1);
		if(trace){
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0).getMessage() + '\n');
		}
		
		p = getProgram("a(X) :- c(X), H>V."); 
		// With both sides of the comparison unbound, one error is expected for each of H and V.
		Assert.assertTrue(p.getSafetyErrors().size()==2);
		if(trace){
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0));
		System.out.println(p.getSafetyErrors().get(1).getMessage() + '\n');
		}
		
		p = getProgram("a(X) :- c(X), d(Y), X<=Y."); 
		// Y is bound by d(Y), so the comparison X<=Y is safe.
		Assert.assertTrue(p.getSafetyErrors().size()==0);
		
		p = getProgram("a(X) :- c(X), 2=Y."); 
		Assert.assertTrue(p.getSafetyErrors().size()==0);
		
		p = getProgram("a(X) :- c(X), Y=2."); 
		Assert.assertTrue(p.getSafetyErrors().size()==0);
		
		p = getProgram("a(X) :- c(X), 2=Y+X."); 
		// Equalities whose variable side is an arithmetic expression are expected to give one
		// error each, whether that side also contains a bound variable (X), an unbound one (H), or
		// the assigned variable itself (Y=Y+H).
		Assert.assertTrue(p.getSafetyErrors().size()==1);
		
		p = getProgram("a(X) :- c(X), 2=Y+H."); 
		Assert.assertTrue(p.getSafetyErrors().size()==1);
		
		p = getProgram("a(X) :- c(X), Y=Y+H."); 
		Assert.assertTrue(p.getSafetyErrors().size()==1);
	}
	
	@Test
	public void safetyAggregateErrorRuleTest() throws UnsupportedEncodingException, ParseException{
		if(trace) System.out.println("-------   Safety error rule with aggregates test   ---------");
		
		// T and Y are local to the aggregate and bound by b(T,Y) inside it, so T > Y in the
		// aggregate body is safe; Z is bound by a(Z).
		Program p = getProgram("c(X):- X = #count {T: b(T,Y), T > Y}, a(Z)."); 
		Assert.assertTrue(p.getSafetyErrors().size()==0);
		
		// V occurs both in q and in the aggregate body, and q(X, Y, V) binds it; VAR is bound by
		// the equality with the aggregate.
		p = getProgram("p(X) :- q(X, Y, V), VAR = #max{Z : r(Z), a(Z, V)}."); 
		Assert.assertTrue(p.getSafetyErrors().size()==0);
		
		// An aggregate compared with a constant using any operator, on either side, introduces no
		// unbound variable, so each of these cases expects zero errors.
		p = getProgram("p(X) :- q(X, Y, V), #max{Z : r(Z), a(Z, V)} = 10."); 
		Assert.assertTrue(p.getSafetyErrors().size()==0);
		
		p = getProgram("p(X) :- q(X, Y, V), 10 = #max{Z : r(Z), a(Z, V)}."); 
		Assert.assertTrue(p.getSafetyErrors().size()==0);
		
		p = getProgram("p(X) :- q(X, Y, V), 10 < #max{Z : r(Z), a(Z, V)}."); 
		Assert.assertTrue(p.getSafetyErrors().size()==0);
		
		p = getProgram("p(X) :- q(X, Y, V), #max{Z : r(Z), a(Z, V)} > 10."); 
		Assert.assertTrue(p.getSafetyErrors().size()==0);
		
		p = getProgram("p(X) :- q(X, Y, V), 10 <= #max{Z : r(Z), a(Z, V)}."); 
		Assert.assertTrue(p.getSafetyErrors().size()==0);
		
		p = getProgram("p(X) :- q(X, Y, V), #max{Z : r(Z), a(Z, V)} >= 10."); 
		Assert.assertTrue(p.getSafetyErrors().size()==0);
		
		// Both guards are constants here; with VAR on the left an equality guard binds VAR even
		// when an upper guard is also present.
		p = getProgram("p(X) :- q(X, Y, V), 10 < #max{Z : r(Z), a(Z, V)} >= 10."); 
		Assert.assertTrue(p.getSafetyErrors().size()==0);
		
		p = getProgram("p(X) :- q(X, Y, V), VAR = #max{Z : r(Z), a(Z, V)} >= 10."); 
		Assert.assertTrue(p.getSafetyErrors().size()==0);
		
		p = getProgram("p(X) :- q(X, Y, V), #max{Z : r(Z), a(Z, V)} > VAR."); 
		// When a variable guard uses any operator other than '=', VAR is not bound, giving one
		// error for each of the four operators.
		Assert.assertTrue(p.getSafetyErrors().size()==1);
		if(trace){
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0).getMessage() + '\n');
		}
		
		p = getProgram("p(X) :- q(X, Y, V), #max{Z : r(Z), a(Z, V)} < VAR."); 
		Assert.assertTrue(p.getSafetyErrors().size()==1);
		if(trace){
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0).getMessage() + '\n');
		}
		
		p = getProgram("p(X) :- q(X, Y, V), #max{Z : r(Z), a(Z, V)} >= VAR."); 
		Assert.assertTrue(p.getSafetyErrors().size()==1);
		if(trace){
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0).getMessage() + '\n');
		}
		
		p = getProgram("p(X) :- q(X, Y, V), #max{Z : r(Z), a(Z, V)} <= VAR."); 
		Assert.assertTrue(p.getSafetyErrors().size()==1);
		if(trace){
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0).getMessage() + '\n');
		}
		
		p = getProgram("p(X) :- q(X, Y, V), VAR1 > #max{Z : r(Z), a(Z, V)} > VAR2."); 
		// Two strict-comparison guards leave VAR1 and VAR2 unbound, giving two errors.
		Assert.assertTrue(p.getSafetyErrors().size()==2);
		if(trace){
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0));
		System.out.println(p.getSafetyErrors().get(1).getMessage() + '\n');
		}
		
		p = getProgram("a(X):- 10>#count{Z : r( X ,Z )}, c(VAR)."); 
		// The head variable X occurs only inside the aggregate body r(X, Z), which does not bind
		// it outside the aggregate; VAR is bound by c(VAR), and one error is expected.
		Assert.assertTrue(p.getSafetyErrors().size()==1);
		if(trace){
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0).getMessage() + '\n');
		}
		
		p = getProgram("a(X):- 10>#count{VAR : r( X ,Z )}, c(X)."); 
		// The aggregation term VAR does not occur in the aggregate body r(X, Z), giving one error.
		Assert.assertTrue(p.getSafetyErrors().size()==1);
		if(trace){
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0).getMessage() + '\n');
		}
		
		p = getProgram("a(X):- 10>#count{VAR1, VAR2, VAR3 : r( VAR1 , VAR2 ), c(VAR3)}, c(X)."); 
		// Every aggregation term is bound by an atom inside the aggregate body, so no error is
		// expected.
		Assert.assertTrue(p.getSafetyErrors().size()==0);
		
		p = getProgram("a(X):- 10>#count{VAR1, VAR2, VAR3 : r( VAR1 , VAR2 )}, c(X)."); 
		// VAR3 is listed as an aggregation term but no atom in the aggregate body binds it, giving
		// one error.
		Assert.assertTrue(p.getSafetyErrors().size()==1);
		if(trace){
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0).getMessage() + '\n');
		}
		
		p = getProgram("a(X):- 10>#count{X : r( X ,Z )}, c(X)."); 
		// The name X is used both inside the aggregate and in the rest of the body, and one error
		// is expected; the same case is parsed and checked twice.
		Assert.assertTrue(p.getSafetyErrors().size()==1);
		if(trace){
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0).getMessage() + '\n');
		}
		
		p = getProgram("a(X):- 10>#count{X : r( X ,Z )}, c(X)."); 
		Assert.assertTrue(p.getSafetyErrors().size()==1);
		if(trace){
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0).getMessage() + '\n');
		}
		
		p = getProgram("a(Y):- 10>#count{X : r( X ,Z )}, c(Y), b(X)."); 
		// Even with the head variable changed to Y and X bound by b(X) outside the aggregate,
		// reusing X inside the aggregate still gives one error.
		Assert.assertTrue(p.getSafetyErrors().size()==1);
		if(trace){
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0).getMessage() + '\n');
		}
		
		//INTERVAL, non riconosce X5 come variabile safe
		p = getProgram("a(1, 5) :- 12 <= #count{X5 : newPredicate(X5)} <= 15, a(X5,8)."); 
		Assert.assertTrue(p.getSafetyErrors().size()==1);
		if(trace){
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0).getMessage() + '\n');
		}
	}
	
	@Test
	public void safetyAggregateConjunction() throws UnsupportedEncodingException, ParseException{
		if(trace) System.out.println("-------   Safety error rule with aggregates test   ---------");
		Program p = getProgram("a(1,5):- 12 = #count {X0: newPredicate(X0), H=P}.");
		// H=P inside the aggregate body leaves both variables unbound, giving two errors.
		Assert.assertTrue(p.getSafetyErrors().size()==2);
		if(trace){
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0).getMessage() + '\n');
		System.out.println(p.getSafetyErrors().get(1).getMessage() + '\n');
		}
		
		p = getProgram("a(1,5):- 12 = #count {X0: newPredicate(X0), H=2}.");
		// With H=2 the equality binds H and the aggregate body is safe.
		Assert.assertTrue(p.getSafetyErrors().size()==0);
		
		p = getProgram("c(aX) :- UK = #count{X : not a(Y), b(X)}."); 
		// Y occurs inside the aggregate only under "not", giving one error; UK is bound by the
		// assignment, and the head is ground.
		Assert.assertTrue(p.getSafetyErrors().size()==1);
		if(trace){
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0).getMessage() + '\n');
		}
	}
	
	
	@Test
	public void safetyAggregateErrorWeakConstraintTest() throws UnsupportedEncodingException, ParseException{
		if(trace) System.out.println("-------   Safety error rule with aggregates test   ---------");
		
		// These weak-constraint cases mirror the rule cases above with the head removed and a
		// [1@2] weight added; the expected counts match, so the aggregate safety rules apply to
		// weak constraint bodies in the same way.
		Program p = getProgram(":~ q(X, Y, V), #max{Z : r(Z), a(Z, V)} = VAR.[1@2]"); 
		Assert.assertTrue(p.getSafetyErrors().size()==0);
		
		p = getProgram(":~ q(X, Y, V), VAR = #max{Z : r(Z), a(Z, V)}.[1@2]"); 
		Assert.assertTrue(p.getSafetyErrors().size()==0);
		
		p = getProgram(":~ q(X, Y, V), #max{Z : r(Z), a(Z, V)} = 10.[1@2]"); 
		Assert.assertTrue(p.getSafetyErrors().size()==0);
		
		p = getProgram(":~ q(X, Y, V), 10 = #max{Z : r(Z), a(Z, V)}.[1@2]"); 
		Assert.assertTrue(p.getSafetyErrors().size()==0);
		
		p = getProgram(":~ q(X, Y, V), 10 < #max{Z : r(Z), a(Z, V)}.[1@2]"); 
		Assert.assertTrue(p.getSafetyErrors().size()==0);
		
		p = getProgram(":~ q(X, Y, V), #max{Z : r(Z), a(Z, V)} > 10.[1@2]"); 
		Assert.assertTrue(p.getSafetyErrors().size()==0);
		
		p = getProgram(":~ q(X, Y, V), 10 <= #max{Z : r(Z), a(Z, V)}.[1@2]"); 
		Assert.assertTrue(p.getSafetyErrors().size()==0);
		
		p = getProgram(":~ q(X, Y, V), #max{Z : r(Z), a(Z, V)} >= 10.[1@2]"); 
		Assert.assertTrue(p.getSafetyErrors().size()==0);
		
		p = getProgram(":~ q(X, Y, V), 10 < #max{Z : r(Z), a(Z, V)} >= 10.[1@2]"); 
		Assert.assertTrue(p.getSafetyErrors().size()==0);
		
		p = getProgram(":~ q(X, Y, V), VAR = #max{Z : r(Z), a(Z, V)} >= 10.[1@2]"); 
		Assert.assertTrue(p.getSafetyErrors().size()==0);
		
		p = getProgram(":~ q(X, Y, V), #max{Z : r(Z), a(Z, V)} > VAR.[1@2]"); 
		// As in the rule version, a variable guard compared with any operator other than '=' is
		// unbound and gives one error.
		Assert.assertTrue(p.getSafetyErrors().size()==1);
		if(trace){
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0).getMessage() + '\n');
		}
		
		p = getProgram(":~ q(X, Y, V), #max{Z : r(Z), a(Z, V)} < VAR.[1@2]"); 
		Assert.assertTrue(p.getSafetyErrors().size()==1);
		if(trace){
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0).getMessage() + '\n');
		}
		
		p = getProgram(":~ q(X, Y, V), #max{Z : r(Z), a(Z, V)} >= VAR.[1@2]"); 
		Assert.assertTrue(p.getSafetyErrors().size()==1);
		if(trace){
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0).getMessage() + '\n');
		}
		
		p = getProgram(":~ q(X, Y, V), #max{Z : r(Z), a(Z, V)} <= VAR.[1@2]"); 
		Assert.assertTrue(p.getSafetyErrors().size()==1);
		if(trace){
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0).getMessage() + '\n');
		}
		
		p = getProgram(":~ q(X, Y, V), VAR1 > #max{Z : r(Z), a(Z, V)} > VAR2.[1@2]"); 
		Assert.assertTrue(p.getSafetyErrors().size()==2);
		if(trace){
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0));
		System.out.println(p.getSafetyErrors().get(1).getMessage() + '\n');
		}
		
		p = getProgram(":~ 10>#count{VAR : r( X ,Z )}, c(X).[1@2]"); 
		// The aggregation-term cases repeat the rule version: a term missing from the aggregate
		// body, or a name reused outside it, gives one error.
		Assert.assertTrue(p.getSafetyErrors().size()==1);
		if(trace){
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0).getMessage() + '\n');
		}
		
		p = getProgram(":~ 10>#count{VAR1, VAR2, VAR3 : r( VAR1 , VAR2 ), c(VAR3)}, c(X).[1@2]"); 
		Assert.assertTrue(p.getSafetyErrors().size()==0);
		
		p = getProgram(":~ 10>#count{VAR1, VAR2, VAR3 : r( VAR1 , VAR2 )}, c(X).[1@2]"); 
		Assert.assertTrue(p.getSafetyErrors().size()==1);
		if(trace){
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0).getMessage() + '\n');
		}
		
		p = getProgram(":~ 10>#count{X : r( X ,Z )}, c(X).[1@2]"); 
		Assert.assertTrue(p.getSafetyErrors().size()==1);
		if(trace){
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0).getMessage() + '\n');
		}
		
		p = getProgram(":~ 10>#count{X : r( X ,Z )}, c(X).[1@2]"); 
		Assert.assertTrue(p.getSafetyErrors().size()==1);
		if(trace){
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0).getMessage() + '\n');
		}
		
		p = getProgram(":~ 10>#count{X : r( X ,Z )}, c(Y), b(X).[1@2]"); 
		Assert.assertTrue(p.getSafetyErrors().size()==1);
		if(trace){
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0).getMessage() + '\n');
		}
	}
	
	@Test
	public void safetyErrorWeakConstraintTest() throws UnsupportedEncodingException, ParseException{
		if(trace) System.out.println("-------   Safety error weak-constraint test   ---------");
		Program p = getProgram(":~ a(Y), not b(X).[1@2]"); 
		// Y is bound by a(Y), but X appears only under "not", giving one error for this weak
		// constraint.
		Assert.assertTrue(p.getSafetyErrors().size()==1);
		if(trace){
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0).getMessage() + '\n');
		}

		p = getProgram(":~ c(X), -b(U).[1@2]"); 
		// The classically negated atom -b(U) binds U in a weak constraint body too.
		Assert.assertTrue(p.getSafetyErrors().size()==0);
		
		p = getProgram(":~ c(X), H>2.[1@2]"); 
		Assert.assertTrue(p.getSafetyErrors().size()==1);
		if(trace){
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0).getMessage() + '\n');
		}
		
		p = getProgram(":~ c(X), X=X1.[1@2]"); 
		// An equality between the bound X and a fresh variable X1 gives one error, the same as X=Y
		// in the rule version.
		Assert.assertTrue(p.getSafetyErrors().size()==1);
		if(trace){
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0).getMessage() + '\n');
		}
		
		p = getProgram(":~ c(X), X>Y.[1@2]"); 
		Assert.assertTrue(p.getSafetyErrors().size()==1);
		if(trace){
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0).getMessage() + '\n');
		}
		
		p = getProgram(":~ c(X), X<Y.[1@2]"); 
		Assert.assertTrue(p.getSafetyErrors().size()==1);
		if(trace){
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0).getMessage() + '\n');
		}
		
		p = getProgram(":~ c(X), X>=Y.[1@2]"); 
		Assert.assertTrue(p.getSafetyErrors().size()==1);
		if(trace){
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0).getMessage() + '\n');
		}
		
		p = getProgram(":~ c(X), X<=Y.[1@2]"); 
		Assert.assertTrue(p.getSafetyErrors().size()==1);
		if(trace){
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0).getMessage() + '\n');
		}
		
		p = getProgram(":~ c(X), H>V.[1@2]"); 
		// Both comparison operands are unbound, giving two errors.
		Assert.assertTrue(p.getSafetyErrors().size()==2);
		if(trace){
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0));
		System.out.println(p.getSafetyErrors().get(1).getMessage() + '\n');
		}
		
		p = getProgram(":~ c(X), d(Y), X<=Y.[1@2]"); 
		Assert.assertTrue(p.getSafetyErrors().size()==0);
		
		p = getProgram(":~ c(X), 2=Y.[1@2]"); 
		Assert.assertTrue(p.getSafetyErrors().size()==0);
		
		p = getProgram(":~ c(X), Y=2.[1@2]"); 
		Assert.assertTrue(p.getSafetyErrors().size()==0);
		
		p = getProgram(":~ c(X), 2=Y+X.[1@2]"); 
		// Arithmetic on the variable side of an equality gives one error in weak constraints too,
		// matching the rule version.
		Assert.assertTrue(p.getSafetyErrors().size()==1);
		
		p = getProgram(":~ c(X), 2=Y+H.[1@2]"); 
		Assert.assertTrue(p.getSafetyErrors().size()==1);
		
		p = getProgram(":~ c(X), Y=Y+H.[1@2]"); 
		Assert.assertTrue(p.getSafetyErrors().size()==1);
	}

	@Test
	public void testOutput() throws UnsupportedEncodingException, ParseException, DLVInvocationException{
		// getOutput parses answer-set text: one braced set of ground atoms, which may be function
		// terms or quoted strings. The empty set {} produces no facts; only a successful parse is
		// required.
		getOutput("{a,b,c,g(1,2),f(6,a,\"ee\")}");
		getOutput("{}");
	}
	
	@Test
	public void testOutputListTest() throws UnsupportedEncodingException, ParseException, DLVInvocationException{
		//This is a simple example using the classical a(X) -> aNext(X,Y) -> aMax/aMin -> aList example.
		//given a instance derivated by an unsorted unary predicate (classical order is not preserved)
		//a(id : attrId, order : attrOdrer)
		//without injecting the instance facts we suppose to obtaing an output like this one:
		getOutput("{a(x,1), a(y,2), aNext(1,2), aNotMin(2), aMin(1), aNotMax(1), aMax(2), partialAList(1,[x,y]), partialAList(2,[y])}");
	}

	@Test(expected=ParseException.class)
	public void testOutputException1() throws UnsupportedEncodingException, ParseException, DLVInvocationException{
		// Text without an enclosing brace pair is not accepted as an answer set and must raise
		// ParseException.
		getOutput("sample");
	}

	@Test(expected=ParseException.class)
	public void testOutputException2() throws UnsupportedEncodingException, ParseException, DLVInvocationException{
		// An answer set missing its closing brace must also raise ParseException rather than
		// returning a partial result.
		getOutput("{ a,b,c");
	}
	
	@Test
	public void queryParserTest() throws UnsupportedEncodingException, ParseException{
		// A long query that repeats atoms only has to parse; the result is replaced by the next
		// assignment.
		Program p =getProgram("a(X),b(X),c(X),gg(X),b(X),m(X),a(X),b(X),c(X),gg(X),b(X), m(X)?");
		p =getProgram("not a(X), b(X)?");
		// A negated literal at the start of a query is printed back with "not " and the query mark
		// unchanged.
		Assert.assertTrue(p.get(0).toString().equals("not a(X), b(X)?"));
		p =getProgram("X=#count{V: a(V), b(H)}?");
		// Printing normalizes spacing: "X=#count{V: a(V), b(H)}?" becomes "X = #count{V : a(V),
		// b(H)}?".
		Assert.assertTrue(p.get(0).toString().equals("X = #count{V : a(V), b(H)}?"));
	}
	
	@Test
	public void queryOutputTest() throws UnsupportedEncodingException, ParseException, DLVInvocationException{
		// Each query result delivered to the ModelHandler is printed and then parsed again as a
		// program, so a ground answer "is cautiously true" becomes the single fact
		// QueryGroundResult(true).
		Program p = getQueryOutput("c(1), c(2) is cautiously true.");
		Assert.assertTrue(p.size()==1);
		Assert.assertTrue(p.get(0).toString().equals("QueryGroundResult(true)."));
		
		// A brave answer followed by its evidence set still yields a single result; the listed
		// atoms of the evidence set are not added as facts.
		p = getQueryOutput("c(1), c(2) is bravely true, evidenced by {c(1), c(2), c(3), c(4), c(5), c(6), c(7), c(8), c(9), c(10)}");
		Assert.assertTrue(p.size()==1);
		Assert.assertTrue(p.get(0).toString().equals("QueryGroundResult(true)."));
		
		// A line of comma-separated values is a tuple answer to a non-ground query and becomes
		// QueryResult(1, 10).
		p = getQueryOutput("1, 10");
		Assert.assertTrue(p.size()==1);
		System.out.println(p);
		Assert.assertTrue(p.get(0).toString().equals("QueryResult(1, 10)."));
		
		p =getQueryOutput("a, b is bravely true, evidenced by {c(1), c(2), c(3), c(4), c(5), c(6), c(7), c(8), c(9), c(10), a, b}");
		Assert.assertTrue(p.size()==1);
		Assert.assertTrue(p.get(0).toString().equals("QueryGroundResult(true)."));

		// "is cautiously false" yields QueryGroundResult(false) even though an evidence set
		// follows it.
		p = getQueryOutput("c(33), c(1) is cautiously false, evidenced by {c(1), c(2), c(3), c(4), c(5), c(6), c(7), c(8), c(9), c(10), b}");
		Assert.assertTrue(p.size()==1);
		Assert.assertTrue(p.get(0).toString().equals("QueryGroundResult(false)."));
		
		// Each newline-terminated tuple line becomes its own QueryResult fact, kept in input
		// order: five lines give five elements.
		p =getQueryOutput("1, 11\n2, 12\n3, 13\n4, 14\n5, 15\n");
		Assert.assertTrue(p.size()==5);
		Assert.assertTrue(p.get(0).toString().equals("QueryResult(1, 11)."));
		Assert.assertTrue(p.get(1).toString().equals("QueryResult(2, 12)."));
		Assert.assertTrue(p.get(2).toString().equals("QueryResult(3, 13)."));
		Assert.assertTrue(p.get(3).toString().equals("QueryResult(4, 14)."));
		Assert.assertTrue(p.get(4).toString().equals("QueryResult(5, 15)."));
		
		// "Query ... replaces ..." lines produce no result; only the four tuple lines after them
		// do.
		p =getQueryOutput("Query c(_0) replaces -c(_0).\n1\n2\n3\n4\n");
		Assert.assertTrue(p.size()==4);
		Assert.assertTrue(p.get(0).toString().equals("QueryResult(1)."));
		Assert.assertTrue(p.get(1).toString().equals("QueryResult(2)."));
		Assert.assertTrue(p.get(2).toString().equals("QueryResult(3)."));
		Assert.assertTrue(p.get(3).toString().equals("QueryResult(4)."));

		
		// Several header lines may come before the tuples; the three headers add nothing, and the
		// two tuples give two results.
		p =getQueryOutput("Query c(_0) replaces -c(_0).\nQuery h(_0,_1), c(_0) replaces c(_0).\nQuery b(_0) replaces h(_0,_1), c(_0).\n1\n5\n");
		Assert.assertTrue(p.size()==2);
		Assert.assertTrue(p.get(0).toString().equals("QueryResult(1)."));
		Assert.assertTrue(p.get(1).toString().equals("QueryResult(5)."));
	}
	
	@Test
	public void ruleLocalizerTest() throws UnsupportedEncodingException, ParseException{
		Program p = getProgram("\n\n   %COMMENT\n");
		Assert.assertTrue(p.get(0).getBeginLine()==3);
		Assert.assertTrue(p.get(0).getEndLine()==3);
		Assert.assertTrue(p.get(0).getBeginColumn()==4);
		Assert.assertTrue(p.get(0).getEndColumn()==12);
		
		p = getProgram("\n\n   predicateName\n(X)\n:-b(X)\n     .\n");
		Assert.assertTrue(p.get(0).getBeginLine()==3);
		Assert.assertTrue(p.get(0).getBeginColumn()==4);
		Assert.assertTrue(p.get(0).getEndLine()==6);
		Assert.assertTrue(p.get(0).getEndColumn()==6);
		
		p = getProgram("\n\n   predicateName\n\n\n     .\n");
		// A fact written without parentheses, whose '.' comes three lines later, gets the same
		// span rules.
		Assert.assertTrue(p.get(0).getBeginLine()==3);
		Assert.assertTrue(p.get(0).getBeginColumn()==4);
		Assert.assertTrue(p.get(0).getEndLine()==6);
		Assert.assertTrue(p.get(0).getEndColumn()==6);
		
		p = getProgram("\n\n   :-\npredicateName\n\n\n     .\n");
		Assert.assertTrue(p.get(0).getBeginLine()==3);
		Assert.assertTrue(p.get(0).getBeginColumn()==4);
		Assert.assertTrue(p.get(0).getEndLine()==7);
		Assert.assertTrue(p.get(0).getEndColumn()==6);
		
		p = getProgram("\n\n   predicateName\n(X),\np(Y)\n     ?\n");
		Assert.assertTrue(p.get(0).getBeginLine()==3);
		Assert.assertTrue(p.get(0).getBeginColumn()==4);
		Assert.assertTrue(p.get(0).getEndLine()==6);
		Assert.assertTrue(p.get(0).getEndColumn()==6);
		
		p = getProgram("\n\n   :~\npredicateName\n(X)\n\n     .[1@2]\n");
		// A weak constraint's span includes the weight part: on "     .[1@2]" the '.' is at column
		// 6 and the closing ']' at column 11, which is the expected end column.
		Assert.assertTrue(p.get(0).getBeginLine()==3);
		Assert.assertTrue(p.get(0).getBeginColumn()==4);
		Assert.assertTrue(p.get(0).getEndLine()==7);
		Assert.assertTrue(p.get(0).getEndColumn()==11);
	}
	
	@Test
	public void atomLocalizerTest() throws UnsupportedEncodingException, ParseException{
		// in the head
		Program p = getProgram("\n\n   predicateName(1).\n");
		// An atom's end column marks the last character of its predicate name, not the closing
		// parenthesis: "predicateName" has 13 characters, so it runs from column 4 to 16.
		Assert.assertTrue(((Rule)p.get(0)).head().get(0).getAtomBeginLine()==3);
		Assert.assertTrue(((Rule)p.get(0)).head().get(0).getAtomBeginColumn()==4);
		Assert.assertTrue(((Rule)p.get(0)).head().get(0).getAtomEndLine()==3);
		Assert.assertTrue(((Rule)p.get(0)).head().get(0).getAtomEndColumn()==16);
		
		
		p = getProgram("\n\n   predicateName(X).\n");
		// A variable argument instead of a constant does not change the atom's span, which still
		// ends at column 16.
		Assert.assertTrue(((Rule)p.get(0)).head().get(0).getAtomBeginLine()==3);
		Assert.assertTrue(((Rule)p.get(0)).head().get(0).getAtomBeginColumn()==4);
		Assert.assertTrue(((Rule)p.get(0)).head().get(0).getAtomEndLine()==3);
		Assert.assertTrue(((Rule)p.get(0)).head().get(0).getAtomEndColumn()==16);
		
		p = getProgram("\n\n   predicateName(1) v predicateName(2) :- a.\n");
		// After "predicateName(1)" (columns 4 to 19), a space, 'v' and another space, the second
		// disjunct starts at column 23, and its name ends at 23+13-1 = 35.
		Assert.assertTrue(((Rule)p.get(0)).head().get(1).getAtomBeginLine()==3);
		Assert.assertTrue(((Rule)p.get(0)).head().get(1).getAtomBeginColumn()==23);
		Assert.assertTrue(((Rule)p.get(0)).head().get(1).getAtomEndLine()==3);
		Assert.assertTrue(((Rule)p.get(0)).head().get(1).getAtomEndColumn()==35);
		
		p = getProgram("\n\n   predicateName(1) v predicateName(X) :- a.\n");
		Assert.assertTrue(((Rule)p.get(0)).head().get(1).getAtomBeginLine()==3);
		Assert.assertTrue(((Rule)p.get(0)).head().get(1).getAtomBeginColumn()==23);
		Assert.assertTrue(((Rule)p.get(0)).head().get(1).getAtomEndLine()==3);
		Assert.assertTrue(((Rule)p.get(0)).head().get(1).getAtomEndColumn()==35);

		// in the body when in disjunction

		p = getProgram("\n\n   a(1) v a(2) :- predicateName(1).\n");
		// Body atoms are reached through the literal's getAtom; after "a(1) v a(2) :- " the body
		// atom starts at column 19 and its name ends at 31.
		Assert.assertTrue(((Rule)p.get(0)).body().get(0).getAtom().getAtomBeginLine()==3);
		Assert.assertTrue(((Rule)p.get(0)).body().get(0).getAtom().getAtomBeginColumn()==19);
		Assert.assertTrue(((Rule)p.get(0)).body().get(0).getAtom().getAtomEndLine()==3);
		Assert.assertTrue(((Rule)p.get(0)).body().get(0).getAtom().getAtomEndColumn()==31);
		
		p = getProgram("\n\n   a(1) v a(2) :- predicateName(X).\n");
		Assert.assertTrue(((Rule)p.get(0)).body().get(0).getAtom().getAtomBeginLine()==3);
		Assert.assertTrue(((Rule)p.get(0)).body().get(0).getAtom().getAtomBeginColumn()==19);
		Assert.assertTrue(((Rule)p.get(0)).body().get(0).getAtom().getAtomEndLine()==3);
		Assert.assertTrue(((Rule)p.get(0)).body().get(0).getAtom().getAtomEndColumn()==31);
		
		p = getProgram("\n\n   a(1) v a(2) :- predicateName(1), predicateName2(1).\n");
		Assert.assertTrue(((Rule)p.get(0)).body().get(1).getAtom().getAtomBeginLine()==3);
		// The second body literal follows ", " after column 34, so it starts at 37; the
		// 14-character name predicateName2 ends at column 50.
		Assert.assertTrue(((Rule)p.get(0)).body().get(1).getAtom().getAtomBeginColumn()==37);
		Assert.assertTrue(((Rule)p.get(0)).body().get(1).getAtom().getAtomEndLine()==3);
		Assert.assertTrue(((Rule)p.get(0)).body().get(1).getAtom().getAtomEndColumn()==50);
		
		p = getProgram("\n\n   a(1) v a(2) :- predicateName(1), predicateName2(X).\n");
		Assert.assertTrue(((Rule)p.get(0)).body().get(1).getAtom().getAtomBeginLine()==3);
		Assert.assertTrue(((Rule)p.get(0)).body().get(1).getAtom().getAtomBeginColumn()==37);
		Assert.assertTrue(((Rule)p.get(0)).body().get(1).getAtom().getAtomEndLine()==3);
		Assert.assertTrue(((Rule)p.get(0)).body().get(1).getAtom().getAtomEndColumn()==50);
		
		p = getProgram("\n\n   :- X = #count{V : predicateName(V)}.\n");
		// Atoms nested in an aggregate body also carry positions: after "   :- X = #count{V : "
		// the inner atom starts at column 22.
		AggregateAtom aggregateAtom = (AggregateAtom)((Rule)p.get(0)).body().get(0).getAtom();
		Assert.assertTrue(aggregateAtom.getBody().get(0).getAtom().getAtomBeginLine()==3);
		Assert.assertTrue(aggregateAtom.getBody().get(0).getAtom().getAtomBeginColumn()==22);
		Assert.assertTrue(aggregateAtom.getBody().get(0).getAtom().getAtomEndLine()==3);
		Assert.assertTrue(aggregateAtom.getBody().get(0).getAtom().getAtomEndColumn()==34);
		
		p = getProgram("\n\n   :- X = #count{V : predicateName(V), predicateName2(V)}, predicateName(V).\n");
		aggregateAtom = (AggregateAtom)((Rule)p.get(0)).body().get(0).getAtom();
		Assert.assertTrue(aggregateAtom.getBody().get(1).getAtom().getAtomBeginLine()==3);
		Assert.assertTrue(aggregateAtom.getBody().get(1).getAtom().getAtomBeginColumn()==40);
		Assert.assertTrue(aggregateAtom.getBody().get(1).getAtom().getAtomEndLine()==3);
		Assert.assertTrue(aggregateAtom.getBody().get(1).getAtom().getAtomEndColumn()==53);
		// The literal after the aggregate is element 1 of the rule body, with its own position
		// (columns 60 to 72), separate from the atoms inside the aggregate.
		Assert.assertTrue(((Rule)p.get(0)).body().get(1).getAtom().getAtomBeginLine()==3);
		Assert.assertTrue(((Rule)p.get(0)).body().get(1).getAtom().getAtomBeginColumn()==60);
		Assert.assertTrue(((Rule)p.get(0)).body().get(1).getAtom().getAtomEndLine()==3);
		Assert.assertTrue(((Rule)p.get(0)).body().get(1).getAtom().getAtomEndColumn()==72);
		
		p = getProgram("\n\n   :- #count{V : predicateName(V)}=X.\n");
		aggregateAtom = (AggregateAtom)((Rule)p.get(0)).body().get(0).getAtom();
		Assert.assertTrue(aggregateAtom.getBody().get(0).getAtom().getAtomBeginLine()==3);
		// With the aggregate written before "=X", the inner atom moves left to column 18, since "X
		// = " no longer precedes #count.
		Assert.assertTrue(aggregateAtom.getBody().get(0).getAtom().getAtomBeginColumn()==18);
		Assert.assertTrue(aggregateAtom.getBody().get(0).getAtom().getAtomEndLine()==3);
		Assert.assertTrue(aggregateAtom.getBody().get(0).getAtom().getAtomEndColumn()==30);
		
		p = getProgram("\n\n   :- #count{V : predicateName(V), predicateName2(V)} = X ,predicateName(V).\n");
		aggregateAtom = (AggregateAtom)((Rule)p.get(0)).body().get(0).getAtom();
		Assert.assertTrue(aggregateAtom.getBody().get(1).getAtom().getAtomBeginLine()==3);
		Assert.assertTrue(aggregateAtom.getBody().get(1).getAtom().getAtomBeginColumn()==36);
		Assert.assertTrue(aggregateAtom.getBody().get(1).getAtom().getAtomEndLine()==3);
		Assert.assertTrue(aggregateAtom.getBody().get(1).getAtom().getAtomEndColumn()==49);
		Assert.assertTrue(((Rule)p.get(0)).body().get(1).getAtom().getAtomBeginLine()==3);
		Assert.assertTrue(((Rule)p.get(0)).body().get(1).getAtom().getAtomBeginColumn()==60);
		Assert.assertTrue(((Rule)p.get(0)).body().get(1).getAtom().getAtomEndLine()==3);
		Assert.assertTrue(((Rule)p.get(0)).body().get(1).getAtom().getAtomEndColumn()==72);
	

	}
	
	@Test
	public void variableLocalizerTest() throws UnsupportedEncodingException, ParseException{
		//head
		Program p = getProgram("\n\n   predicateName(VAR, VAR2) v predicateName2(VAR, VAR2).\n");
		// Variables, unlike atoms, span their whole text: VAR occupies columns 18 to 20 after the
		// '(' at 17, and VAR2 occupies 23 to 26.
		Assert.assertTrue(((SimpleTerm)(((Rule)p.get(0)).head().get(0)).getVariables().get(0)).getBeginLine()==3);
		Assert.assertTrue(((SimpleTerm)(((Rule)p.get(0)).head().get(0)).getVariables().get(0)).getEndLine()==3);
		Assert.assertTrue(((SimpleTerm)(((Rule)p.get(0)).head().get(0)).getVariables().get(0)).getBeginColumn()==18);
		Assert.assertTrue(((SimpleTerm)(((Rule)p.get(0)).head().get(0)).getVariables().get(0)).getEndColumn()==20);
		Assert.assertTrue(((SimpleTerm)(((Rule)p.get(0)).head().get(0)).getVariables().get(1)).getBeginLine()==3);
		Assert.assertTrue(((SimpleTerm)(((Rule)p.get(0)).head().get(0)).getVariables().get(1)).getEndLine()==3);
		Assert.assertTrue(((SimpleTerm)(((Rule)p.get(0)).head().get(0)).getVariables().get(1)).getBeginColumn()==23);
		Assert.assertTrue(((SimpleTerm)(((Rule)p.get(0)).head().get(0)).getVariables().get(1)).getEndColumn()==26);
		
		Assert.assertTrue(((SimpleTerm)(((Rule)p.get(0)).head().get(1)).getVariables().get(0)).getBeginLine()==3);
		Assert.assertTrue(((SimpleTerm)(((Rule)p.get(0)).head().get(1)).getVariables().get(0)).getEndLine()==3);
		// getVariables on the second disjunct returns its variables in argument order with their
		// own columns (46 and 51), not those of the identical names in the first disjunct.
		Assert.assertTrue(((SimpleTerm)(((Rule)p.get(0)).head().get(1)).getVariables().get(0)).getBeginColumn()==46);
		Assert.assertTrue(((SimpleTerm)(((Rule)p.get(0)).head().get(1)).getVariables().get(0)).getEndColumn()==48);
		Assert.assertTrue(((SimpleTerm)(((Rule)p.get(0)).head().get(1)).getVariables().get(1)).getBeginLine()==3);
		Assert.assertTrue(((SimpleTerm)(((Rule)p.get(0)).head().get(1)).getVariables().get(1)).getEndLine()==3);
		Assert.assertTrue(((SimpleTerm)(((Rule)p.get(0)).head().get(1)).getVariables().get(1)).getBeginColumn()==51);
		Assert.assertTrue(((SimpleTerm)(((Rule)p.get(0)).head().get(1)).getVariables().get(1)).getEndColumn()==54);
	
		p = getProgram("\n\n  a(X):- predicateName(VAR, VAR2), predicateName2(VAR, VAR2).\n");
		// With two leading spaces and "a(X):- " before it, the body atom's '(' is at column 23, so
		// VAR starts at 24.
		Assert.assertTrue(((SimpleTerm)((Rule)p.get(0)).body().get(0).getAtom().getVariables().get(0)).getBeginLine()==3);
		Assert.assertTrue(((SimpleTerm)((Rule)p.get(0)).body().get(0).getAtom().getVariables().get(0)).getEndLine()==3);
		Assert.assertTrue(((SimpleTerm)((Rule)p.get(0)).body().get(0).getAtom().getVariables().get(0)).getBeginColumn()==24);
		Assert.assertTrue(((SimpleTerm)((Rule)p.get(0)).body().get(0).getAtom().getVariables().get(0)).getEndColumn()==26);
		Assert.assertTrue(((SimpleTerm)((Rule)p.get(0)).body().get(0).getAtom().getVariables().get(1)).getBeginLine()==3);
		Assert.assertTrue(((SimpleTerm)((Rule)p.get(0)).body().get(0).getAtom().getVariables().get(1)).getEndLine()==3);
		Assert.assertTrue(((SimpleTerm)((Rule)p.get(0)).body().get(0).getAtom().getVariables().get(1)).getBeginColumn()==29);
		Assert.assertTrue(((SimpleTerm)((Rule)p.get(0)).body().get(0).getAtom().getVariables().get(1)).getEndColumn()==32);
		
		Assert.assertTrue(((SimpleTerm)((Rule)p.get(0)).body().get(1).getAtom().getVariables().get(0)).getBeginLine()==3);
		Assert.assertTrue(((SimpleTerm)((Rule)p.get(0)).body().get(1).getAtom().getVariables().get(0)).getEndLine()==3);
		Assert.assertTrue(((SimpleTerm)((Rule)p.get(0)).body().get(1).getAtom().getVariables().get(0)).getBeginColumn()==51);
		Assert.assertTrue(((SimpleTerm)((Rule)p.get(0)).body().get(1).getAtom().getVariables().get(0)).getEndColumn()==53);
		Assert.assertTrue(((SimpleTerm)((Rule)p.get(0)).body().get(1).getAtom().getVariables().get(1)).getBeginLine()==3);
		Assert.assertTrue(((SimpleTerm)((Rule)p.get(0)).body().get(1).getAtom().getVariables().get(1)).getEndLine()==3);
		Assert.assertTrue(((SimpleTerm)((Rule)p.get(0)).body().get(1).getAtom().getVariables().get(1)).getBeginColumn()==56);
		Assert.assertTrue(((SimpleTerm)((Rule)p.get(0)).body().get(1).getAtom().getVariables().get(1)).getEndColumn()==59);
		
		p = getProgram("\n\n:-a(X),LGUARD<  #count{VAR, VAR2 : predicateName(VAR, VAR2), predicateName2(VAR)} < UGUARD ,predicateName(VAR3).\n");
		// The aggregate is body literal 1, after a(X). Its guards are SimpleTerm objects with
		// positions: LGUARD spans columns 8 to 13, right after ":-a(X),".
		AggregateAtom aggregateAtom = (AggregateAtom)((Rule)p.get(0)).body().get(1).getAtom();
		Assert.assertTrue(((SimpleTerm)aggregateAtom.getLowerGuard()).getBeginLine()==3);
		Assert.assertTrue(((SimpleTerm)aggregateAtom.getLowerGuard()).getEndLine()==3);
		Assert.assertTrue(((SimpleTerm)aggregateAtom.getLowerGuard()).getBeginColumn()==8);
		Assert.assertTrue(((SimpleTerm)aggregateAtom.getLowerGuard()).getEndColumn()==13);
		
		// getVariables on an aggregate atom returns the aggregation terms VAR and VAR2 written
		// before the ':', in order.
		Assert.assertTrue(((SimpleTerm)aggregateAtom.getVariables().get(0)).getBeginLine()==3);
		Assert.assertTrue(((SimpleTerm)aggregateAtom.getVariables().get(0)).getEndLine()==3);
		Assert.assertTrue(((SimpleTerm)aggregateAtom.getVariables().get(0)).getBeginColumn()==24);
		Assert.assertTrue(((SimpleTerm)aggregateAtom.getVariables().get(0)).getEndColumn()==26);

		Assert.assertTrue(((SimpleTerm)aggregateAtom.getVariables().get(1)).getBeginLine()==3);
		Assert.assertTrue(((SimpleTerm)aggregateAtom.getVariables().get(1)).getEndLine()==3);
		Assert.assertTrue(((SimpleTerm)aggregateAtom.getVariables().get(1)).getBeginColumn()==29);
		Assert.assertTrue(((SimpleTerm)aggregateAtom.getVariables().get(1)).getEndColumn()==32);

		Assert.assertTrue(((SimpleTerm)aggregateAtom.getBody().get(0).getVariables().get(0)).getBeginLine()==3);
		Assert.assertTrue(((SimpleTerm)aggregateAtom.getBody().get(0).getVariables().get(0)).getEndLine()==3);
		Assert.assertTrue(((SimpleTerm)aggregateAtom.getBody().get(0).getVariables().get(0)).getBeginColumn()==50);
		Assert.assertTrue(((SimpleTerm)aggregateAtom.getBody().get(0).getVariables().get(0)).getEndColumn()==52);

		Assert.assertTrue(((SimpleTerm)aggregateAtom.getBody().get(0).getVariables().get(1)).getBeginLine()==3);
		Assert.assertTrue(((SimpleTerm)aggregateAtom.getBody().get(0).getVariables().get(1)).getEndLine()==3);
		Assert.assertTrue(((SimpleTerm)aggregateAtom.getBody().get(0).getVariables().get(1)).getBeginColumn()==55);
		Assert.assertTrue(((SimpleTerm)aggregateAtom.getBody().get(0).getVariables().get(1)).getEndColumn()==58);
		
		Assert.assertTrue(((SimpleTerm)aggregateAtom.getBody().get(1).getVariables().get(0)).getBeginLine()==3);
		Assert.assertTrue(((SimpleTerm)aggregateAtom.getBody().get(1).getVariables().get(0)).getEndLine()==3);
		Assert.assertTrue(((SimpleTerm)aggregateAtom.getBody().get(1).getVariables().get(0)).getBeginColumn()==77);
		Assert.assertTrue(((SimpleTerm)aggregateAtom.getBody().get(1).getVariables().get(0)).getEndColumn()==79);
		
		// The upper guard UGUARD has its own span, columns 85 to 90, after "< ".
		Assert.assertTrue(((SimpleTerm)aggregateAtom.getUpperGuard()).getBeginLine()==3);
		Assert.assertTrue(((SimpleTerm)aggregateAtom.getUpperGuard()).getEndLine()==3);
		Assert.assertTrue(((SimpleTerm)aggregateAtom.getUpperGuard()).getBeginColumn()==85);
		Assert.assertTrue(((SimpleTerm)aggregateAtom.getUpperGuard()).getEndColumn()==90);
		
		p= getProgram("\n\na(VAR) :-   predicateName(VAR, VAR2), VAR2=10.");
		// A builtin such as VAR2=10 is stored as a NormalAtom whose attributes are its operands in
		// source order; attribute 0 is VAR2 at columns 39 to 42.
		Assert.assertTrue(((SimpleTerm)((NormalAtom)((Rule)p.get(0)).body().get(1).getAtom()).getAttrs().get(0)).getBeginLine()==3);
		Assert.assertTrue(((SimpleTerm)((NormalAtom)((Rule)p.get(0)).body().get(1).getAtom()).getAttrs().get(0)).getEndLine()==3);
		Assert.assertTrue(((SimpleTerm)((NormalAtom)((Rule)p.get(0)).body().get(1).getAtom()).getAttrs().get(0)).getBeginColumn()==39);
		Assert.assertTrue(((SimpleTerm)((NormalAtom)((Rule)p.get(0)).body().get(1).getAtom()).getAttrs().get(0)).getEndColumn()==42);
		
		p= getProgram("\n\na(VAR) :-   predicateName(VAR, VAR2), 10=VAR2.");
		// When the constant is written first, the variable becomes attribute 1: "10" takes columns
		// 39 and 40, '=' column 41, and VAR2 starts at 42.
		Assert.assertTrue(((SimpleTerm)((NormalAtom)((Rule)p.get(0)).body().get(1).getAtom()).getAttrs().get(1)).getBeginLine()==3);
		Assert.assertTrue(((SimpleTerm)((NormalAtom)((Rule)p.get(0)).body().get(1).getAtom()).getAttrs().get(1)).getEndLine()==3);
		Assert.assertTrue(((SimpleTerm)((NormalAtom)((Rule)p.get(0)).body().get(1).getAtom()).getAttrs().get(1)).getBeginColumn()==42);
		Assert.assertTrue(((SimpleTerm)((NormalAtom)((Rule)p.get(0)).body().get(1).getAtom()).getAttrs().get(1)).getEndColumn()==45);
		
		p= getProgram("\n\na(VAR) :-   predicateName(VAR, VAR2), VAR=VAR2.");
		Assert.assertTrue(((SimpleTerm)((NormalAtom)((Rule)p.get(0)).body().get(1).getAtom()).getAttrs().get(0)).getBeginLine()==3);
		Assert.assertTrue(((SimpleTerm)((NormalAtom)((Rule)p.get(0)).body().get(1).getAtom()).getAttrs().get(0)).getEndLine()==3);
		Assert.assertTrue(((SimpleTerm)((NormalAtom)((Rule)p.get(0)).body().get(1).getAtom()).getAttrs().get(0)).getBeginColumn()==39);
		Assert.assertTrue(((SimpleTerm)((NormalAtom)((Rule)p.get(0)).body().get(1).getAtom()).getAttrs().get(0)).getEndColumn()==41);
		Assert.assertTrue(((SimpleTerm)((NormalAtom)((Rule)p.get(0)).body().get(1).getAtom()).getAttrs().get(1)).getBeginLine()==3);
		Assert.assertTrue(((SimpleTerm)((NormalAtom)((Rule)p.get(0)).body().get(1).getAtom()).getAttrs().get(1)).getEndLine()==3);
		Assert.assertTrue(((SimpleTerm)((NormalAtom)((Rule)p.get(0)).body().get(1).getAtom()).getAttrs().get(1)).getBeginColumn()==43);
		Assert.assertTrue(((SimpleTerm)((NormalAtom)((Rule)p.get(0)).body().get(1).getAtom()).getAttrs().get(1)).getEndColumn()==46);
		
		p= getProgram("\n\na(VAR) :-   predicateName(VAR, VAR2), VAR=VAR2, VAR3>VAR4.");
		Assert.assertTrue(((SimpleTerm)((NormalAtom)((Rule)p.get(0)).body().get(1).getAtom()).getAttrs().get(0)).getBeginLine()==3);
		Assert.assertTrue(((SimpleTerm)((NormalAtom)((Rule)p.get(0)).body().get(1).getAtom()).getAttrs().get(0)).getEndLine()==3);
		Assert.assertTrue(((SimpleTerm)((NormalAtom)((Rule)p.get(0)).body().get(1).getAtom()).getAttrs().get(0)).getBeginColumn()==39);
		Assert.assertTrue(((SimpleTerm)((NormalAtom)((Rule)p.get(0)).body().get(1).getAtom()).getAttrs().get(0)).getEndColumn()==41);
		Assert.assertTrue(((SimpleTerm)((NormalAtom)((Rule)p.get(0)).body().get(1).getAtom()).getAttrs().get(1)).getBeginLine()==3);
		Assert.assertTrue(((SimpleTerm)((NormalAtom)((Rule)p.get(0)).body().get(1).getAtom()).getAttrs().get(1)).getEndLine()==3);
		Assert.assertTrue(((SimpleTerm)((NormalAtom)((Rule)p.get(0)).body().get(1).getAtom()).getAttrs().get(1)).getBeginColumn()==43);
		Assert.assertTrue(((SimpleTerm)((NormalAtom)((Rule)p.get(0)).body().get(1).getAtom()).getAttrs().get(1)).getEndColumn()==46);
		// The comparison VAR3>VAR4 is body literal 2, with operands at columns 49 to 52 and 54 to
		// 57.
		Assert.assertTrue(((SimpleTerm)((NormalAtom)((Rule)p.get(0)).body().get(2).getAtom()).getAttrs().get(0)).getBeginLine()==3);
		Assert.assertTrue(((SimpleTerm)((NormalAtom)((Rule)p.get(0)).body().get(2).getAtom()).getAttrs().get(0)).getEndLine()==3);
		Assert.assertTrue(((SimpleTerm)((NormalAtom)((Rule)p.get(0)).body().get(2).getAtom()).getAttrs().get(0)).getBeginColumn()==49);
		Assert.assertTrue(((SimpleTerm)((NormalAtom)((Rule)p.get(0)).body().get(2).getAtom()).getAttrs().get(0)).getEndColumn()==52);
		Assert.assertTrue(((SimpleTerm)((NormalAtom)((Rule)p.get(0)).body().get(2).getAtom()).getAttrs().get(1)).getBeginLine()==3);
		Assert.assertTrue(((SimpleTerm)((NormalAtom)((Rule)p.get(0)).body().get(2).getAtom()).getAttrs().get(1)).getEndLine()==3);
		Assert.assertTrue(((SimpleTerm)((NormalAtom)((Rule)p.get(0)).body().get(2).getAtom()).getAttrs().get(1)).getBeginColumn()==54);
		Assert.assertTrue(((SimpleTerm)((NormalAtom)((Rule)p.get(0)).body().get(2).getAtom()).getAttrs().get(1)).getEndColumn()==57);
		
		p= getProgram("\n\na(VAR) :-   predicateName(VAR, VAR2, VARI4), VAR1=VAR2+VARI4.");
		// An arithmetic assignment is flattened into three attributes, VAR1, VAR2 and VARI4, at
		// columns 46, 51 and 56; VARI4 is five characters long, so it ends at column 60.
		Assert.assertTrue(((SimpleTerm)((NormalAtom)((Rule)p.get(0)).body().get(1).getAtom()).getAttrs().get(0)).getBeginLine()==3);
		Assert.assertTrue(((SimpleTerm)((NormalAtom)((Rule)p.get(0)).body().get(1).getAtom()).getAttrs().get(0)).getEndLine()==3);
		Assert.assertTrue(((SimpleTerm)((NormalAtom)((Rule)p.get(0)).body().get(1).getAtom()).getAttrs().get(0)).getBeginColumn()==46);
		Assert.assertTrue(((SimpleTerm)((NormalAtom)((Rule)p.get(0)).body().get(1).getAtom()).getAttrs().get(0)).getEndColumn()==49);
		Assert.assertTrue(((SimpleTerm)((NormalAtom)((Rule)p.get(0)).body().get(1).getAtom()).getAttrs().get(1)).getBeginLine()==3);
		Assert.assertTrue(((SimpleTerm)((NormalAtom)((Rule)p.get(0)).body().get(1).getAtom()).getAttrs().get(1)).getEndLine()==3);
		Assert.assertTrue(((SimpleTerm)((NormalAtom)((Rule)p.get(0)).body().get(1).getAtom()).getAttrs().get(1)).getBeginColumn()==51);
		Assert.assertTrue(((SimpleTerm)((NormalAtom)((Rule)p.get(0)).body().get(1).getAtom()).getAttrs().get(1)).getEndColumn()==54);
		Assert.assertTrue(((SimpleTerm)((NormalAtom)((Rule)p.get(0)).body().get(1).getAtom()).getAttrs().get(2)).getBeginLine()==3);
		Assert.assertTrue(((SimpleTerm)((NormalAtom)((Rule)p.get(0)).body().get(1).getAtom()).getAttrs().get(2)).getEndLine()==3);
		Assert.assertTrue(((SimpleTerm)((NormalAtom)((Rule)p.get(0)).body().get(1).getAtom()).getAttrs().get(2)).getBeginColumn()==56);
		Assert.assertTrue(((SimpleTerm)((NormalAtom)((Rule)p.get(0)).body().get(1).getAtom()).getAttrs().get(2)).getEndColumn()==60);
		
		p= getProgram("\n\n:-a(X),LGUARD<  #count{VAR, VAR2 : predicateName(VAR, VAR2), VAR>VAR2} < UGUARD ,predicateName(VAR3).\n");
		aggregateAtom = (AggregateAtom)((Rule)p.get(0)).body().get(1).getAtom();
		// For a comparison inside an aggregate body, each attribute is itself a term, and
		// getVariables on it returns the SimpleTerm that holds the position.
		Assert.assertTrue(((SimpleTerm)(((NormalAtom)aggregateAtom.getBody().get(1).getAtom()).getAttrs().get(0)).getVariables().get(0)).getBeginLine()== 3);
		Assert.assertTrue(((SimpleTerm)(((NormalAtom)aggregateAtom.getBody().get(1).getAtom()).getAttrs().get(0)).getVariables().get(0)).getEndLine()== 3);
		Assert.assertTrue(((SimpleTerm)(((NormalAtom)aggregateAtom.getBody().get(1).getAtom()).getAttrs().get(0)).getVariables().get(0)).getBeginColumn()== 62);
		Assert.assertTrue(((SimpleTerm)(((NormalAtom)aggregateAtom.getBody().get(1).getAtom()).getAttrs().get(0)).getVariables().get(0)).getEndColumn()== 64);	
		Assert.assertTrue(((SimpleTerm)(((NormalAtom)aggregateAtom.getBody().get(1).getAtom()).getAttrs().get(1)).getVariables().get(0)).getBeginLine()== 3);
		Assert.assertTrue(((SimpleTerm)(((NormalAtom)aggregateAtom.getBody().get(1).getAtom()).getAttrs().get(1)).getVariables().get(0)).getEndLine()== 3);
		Assert.assertTrue(((SimpleTerm)(((NormalAtom)aggregateAtom.getBody().get(1).getAtom()).getAttrs().get(1)).getVariables().get(0)).getBeginColumn()== 66);
		Assert.assertTrue(((SimpleTerm)(((NormalAtom)aggregateAtom.getBody().get(1).getAtom()).getAttrs().get(1)).getVariables().get(0)).getEndColumn()== 69);
		p=getProgram("\n\na(VAR) :-   predicateName(VAR, VAR2), VAR2=10.\npred2(4).\n");
		Assert.assertTrue(((Rule)p.get(1)).head().get(0).getAtomBeginLine()==4);
		Assert.assertTrue(((Rule)p.get(1)).head().get(0).getAtomEndLine()==4);
		Assert.assertTrue(((Rule)p.get(1)).head().get(0).getAtomBeginColumn()==1);
		Assert.assertTrue(((Rule)p.get(1)).head().get(0).getAtomEndColumn()==5);
	}
	
	@Test
	public void cloneTest() throws UnsupportedEncodingException, ParseException{
		// A Rule can be built straight from one rule's text, without going through a Program;
		// clone must produce a copy whose printed form matches the original exactly.
		Rule r = new Rule("a(X).");
		Assert.assertTrue(r.toString().equals(r.clone().toString()));
		
		r = new Rule("a(X):-b(X).");
		Assert.assertTrue(r.toString().equals(r.clone().toString()));
		
		r = new Rule("a(X):- -b(X).");
		Assert.assertTrue(r.toString().equals(r.clone().toString()));
		
		r = new Rule("a(X,u,2):-b(X).");
		Assert.assertTrue(r.toString().equals(r.clone().toString()));
		
		r = new Rule("a(X):- not b(X).");
		Assert.assertTrue(r.toString().equals(r.clone().toString()));
		
		r = new Rule("a(X):- not -b(X).");
		Assert.assertTrue(r.toString().equals(r.clone().toString()));
		
		r = new Rule("a(X,u,2) v c(U):-b(X).");
		Assert.assertTrue(r.toString().equals(r.clone().toString()));
		
		r = new Rule("a(X,u,2) v c(U):-b(X), a(VAR,VAR2,VAR3).");
		Assert.assertTrue(r.toString().equals(r.clone().toString()));
		
		r = new Rule("a(X,u,2) v c(U):-b(X), a(const1, const2).");
		Assert.assertTrue(r.toString().equals(r.clone().toString()));
		
		r = new Rule("a(X,u,2) v c(U):-b(X), a(const1, const2), X=Y.");
		Assert.assertTrue(r.toString().equals(r.clone().toString()));
		
		r = new Rule("a(X,u,2) v c(U):-b(X), a(const1, const2), X>=Y.");
		Assert.assertTrue(r.toString().equals(r.clone().toString()));
		
		r = new Rule("a(X,u,2) v c(U):-b(X), a(const1, const2), X<=Y.");
		Assert.assertTrue(r.toString().equals(r.clone().toString()));
		
		r = new Rule("a(X,u,2) v c(U):-b(X), a(const1, const2), X<Y.");
		Assert.assertTrue(r.toString().equals(r.clone().toString()));
		
		r = new Rule("a(X,u,2) v c(U):-b(X), a(const1, const2), X>Y.");
		Assert.assertTrue(r.toString().equals(r.clone().toString()));
		
		r = new Rule("a(X):- 10>#count{X : r( X ,Z )}, c(X).");
		Assert.assertTrue(r.toString().equals(r.clone().toString()));
		
		r = new Rule("a(X):- #count{X : r( X ,Z )} >56, c(X).");
		Assert.assertTrue(r.toString().equals(r.clone().toString()));
		
		r = new Rule("a(X):- 10=#count{X : r( X ,Z )}, c(X).");
		Assert.assertTrue(r.toString().equals(r.clone().toString()));
		
		r = new Rule("a(X):- #count{X : r( X ,Z )} =56, c(X).");
		Assert.assertTrue(r.toString().equals(r.clone().toString()));
		
		r = new Rule("a(X):- 10>=#count{X : r( X ,Z )}, c(X).");
		Assert.assertTrue(r.toString().equals(r.clone().toString()));
		
		r = new Rule("a(X):- #count{X : r( X ,Z )} >=56, c(X).");
		Assert.assertTrue(r.toString().equals(r.clone().toString()));
		
		// The clone must also keep both guards of an aggregate and their operators, including
		// variable guards on either side.
		r = new Rule("a(X):- 12 > #count{X : r( X ,Z )} >56, c(X).");
		Assert.assertTrue(r.toString().equals(r.clone().toString()));
		
		r = new Rule("a(X):- 10=#count{X : r( X ,Z )}, c(X).");
		Assert.assertTrue(r.toString().equals(r.clone().toString()));
		
		r = new Rule("a(X):- X>=#count{X : r( X ,Z )} =56, c(X).");
		Assert.assertTrue(r.toString().equals(r.clone().toString()));
		
		r = new Rule("a(X):- 10>=#count{X : r( X ,Z )}>=H, c(X).");
		Assert.assertTrue(r.toString().equals(r.clone().toString()));
		
		r = new Rule("a(X):- R<= #count{X : r( X ,Z )} >=56, c(X).");
		Assert.assertTrue(r.toString().equals(r.clone().toString()));
		
		Program p=getProgram("a(X2) :- X2 = #sum{Y6 : stadio(X1, Y5, Y6), stadioScelto(X1)}.");
		System.out.println(p);
	}
	
	@Test
	public void metainfoTest() throws UnsupportedEncodingException, ParseException{
		// getProgramWithAnnotations turns on annotation parsing, so the "% @start-..." and "%
		// @end-..." lines group the comment lines between them. Every comment line is still a
		// program element, which is why the first rule is element 6 and the weak constraint
		// element 17.
		Program p=getProgramWithAnnotations("% @start-program-comment\n" + 
				"% program comment line 1\n" + 
				"% program comment line 2\n" + 
				"% @end-program-comment\n" + 
				"% @start-comment\n" + 
				"% simple comment line 1\n" + 
				"a(X):-b(X).\n" + 
				"% simple comment line 2\n" + 
				"aa(XX):-bb(XX).\n" + 
				"% @end-comment\n" +  
				"% @start-comment\n" + 
				"% simple query line 1\n" + 
				"b(1), b(4)?\n" + 
				"% simple query line 2\n" + 
				"% @end-comment\n" + 
				"% @start-comment\n" + 
				"% simple weak line 1\n" + 
				":~ b(1), b(4).[1@2]\n" + 
				"% simple weak line 2\n" + 
				"% @end-comment\n"+
				"% @schema predicateName(attr1:ANY, attr2, attr3:ANY:VARCHAR(255))\n");
		// The program comment joins the lines between its markers with '\n', without the "% "
		// prefix.
		Assert.assertTrue(p.getProgramComment().getComment().equals("program comment line 1\nprogram comment line 2"));
		Assert.assertTrue(((Rule)p.get(6)).getComment().getContent().equals("simple comment line 1\nsimple comment line 2"));
		Assert.assertTrue(((Rule)p.get(8)).getComment().getContent().equals("simple comment line 1\nsimple comment line 2"));
		// Both rules inside one start/end comment block share the same comment object, tested with
		// ==, and its content includes the comment lines that come after the first rule.
		Assert.assertTrue(((Rule)p.get(6)).getComment() == ((Rule)p.get(8)).getComment());
		Assert.assertTrue(((Query)p.get(12)).getComment().getContent().equals("simple query line 1\nsimple query line 2"));
		Assert.assertTrue(((WeakConstraint)p.get(17)).getComment().getContent().equals("simple weak line 1\nsimple weak line 2"));
		System.out.println(((Schema)((List)p.getSchemaDirectives().get("predicateName")).get(0)).getSchemaAsString());
		// An attribute declared without a type, attr2, is printed back as attr2:ANY in the schema.
		Assert.assertTrue(((Schema)((List)p.getSchemaDirectives().get("predicateName")).get(0)).getSchemaAsString().equals("predicateName(attr1:ANY, attr2:ANY, attr3:ANY:VARCHAR(255))"));
		
		// This uses plain getProgram, yet "% @name=" lines are still read: each name applies to
		// the next statement. Names keep their inner spaces, and the statements are elements 1, 3,
		// 5 and 7 because each comment line is also an element.
		p=getProgram("% @name=regola 1\n" + 
				"a(X):-b(X).\n" + 
				"% @name=regola 2\n" + 
				"a(X):-b(X).\n" + 
				"% @name=query 1\n" + 
				"b(X)?\n" + 
				"% @name=weak 1\n" + 
				":~b(X).[1@2]\n");
		Assert.assertTrue(((Rule)p.get(1)).getName().equals("regola 1"));
		Assert.assertTrue(((Rule)p.get(3)).getName().equals("regola 2"));
		Assert.assertTrue(((Query)p.get(5)).getName().equals("query 1"));
		Assert.assertTrue(((WeakConstraint)p.get(7)).getName().equals("weak 1"));
	}
	
	@Test
	public void unusedPredicateTest() throws UnsupportedEncodingException, ParseException{
		Program p = getProgram("a(true).\n" + 
				"b(X,1) v c(X):- a(X).\n" + 
				"a(X)?");
		// Every predicate used here is defined by a fact or a rule head, so the unused list is
		// empty.
		Assert.assertTrue(p.getUnusedPredicate().isEmpty());
		
		p = getProgram("a(true).\n" + 
				"b(X,1) v c(X):- a(X).\n" + 
				"unusedPredicate(X)?");
		// A predicate that appears only in the query and never in a head is reported once.
		Assert.assertTrue(p.getUnusedPredicate().size()==1);
		Assert.assertTrue(p.getUnusedPredicate().get(0).getName().equals("unusedPredicate"));
		
		//in constraint
		p = getProgram("a(true).\n" + 
				"b(X,1) v c(X):- unusedPredicate(X).\n" + 
				":-unusedPredicate(X).");
		// A predicate used only in bodies, here a rule body and a constraint, is reported once,
		// not once per occurrence.
		Assert.assertTrue(p.getUnusedPredicate().size()==1);
		Assert.assertTrue(p.getUnusedPredicate().get(0).getName().equals("unusedPredicate"));
	}

	@Test
	public void factsShortcutTest() throws UnsupportedEncodingException, ParseException{
		// A range argument such as 1..455 builds a single fact whose head atom is flagged as a
		// facts shortcut, with arity 1; the range is printed unchanged.
		Program p = getProgram("predicateName(1..455).");
		Assert.assertTrue( ((Rule)p.get(0)).isFact() );
		Assert.assertTrue( ((NormalAtom)((Rule)p.get(0)).head().get(0)).isFactsShortcut() );
		Assert.assertTrue( ((NormalAtom)((Rule)p.get(0)).head().get(0)).arity() == 1 );
		Assert.assertTrue( ((NormalAtom)((Rule)p.get(0)).head().get(0)).getName().equals("predicateName") );
		Assert.assertTrue(((Rule)p.get(0)).toString().equals("predicateName(1..455)."));
		
		// The upper bound of a range may be a #const name; the directive is element 0, so the rule
		// is element 1, and it is printed with n, not 100.
		p = getProgram("#const n=100. \n predicateName(1..n).");
		Assert.assertTrue( ((NormalAtom)((Rule)p.get(1)).head().get(0)).isFactsShortcut() );
		Assert.assertTrue( ((NormalAtom)((Rule)p.get(1)).head().get(0)).arity() == 1 );
		Assert.assertTrue( ((NormalAtom)((Rule)p.get(1)).head().get(0)).getName().equals("predicateName") );
		Assert.assertTrue(((Rule)p.get(1)).toString().equals("predicateName(1..n)."));
	}
	
	@Test
	public void directiveTest() throws UnsupportedEncodingException, ParseException{
		// Each directive becomes its own element, in source order, with a dedicated subclass; the
		// later assertions depend on that order.
		Program p = getProgram("#maxint=19.\n" + 
				"#include<string_lib>.\n" + 
				"#import(testodbc,\"dlvodbc\",\"password\",\"SELECT * FROM p\",predicateName).\n" + 
				"#import (cdt,\"dlv_test\",\"dlvtest\",\"SELECT dimension_name FROM dimension d JOIN tree t ON d.tree_id=t.tree_id WHERE t.tree_id=2\", dimension, type: CONST).\n" + 
				"#import (cdt,\"dlv_test\",\"dlvtest\",\"SELECT dimension_name FROM dimension d JOIN tree t ON d.tree_id=t.tree_id WHERE t.tree_id=2\", dimension, type: CONST, U_INT, UT_INT).\n" +
				"#export(databasename, \"username\", \"password\", predname, tablename).\n" + 
				"#export(databasename, \"username\", \"password\", predname, tablename, \"REPLACE where SQL-Condition\").\n" + 
				"#const rate = 5.\n" + 
				"#const new_rate = rate.");
		Assert.assertTrue(p.get(0) instanceof MaxIntDirective);
		Assert.assertTrue(((Directive)p.get(0)).getName().equals("maxint"));
		Assert.assertTrue(((MaxIntDirective)p.get(0)).getMaxIntValue()==19);
		// Printing normalizes the spacing of #maxint to "#maxint = 19.", while #include keeps its
		// compact form.
		Assert.assertTrue(p.get(0).toString().equals("#maxint = 19."));
		
		Assert.assertTrue(p.get(1) instanceof IncludeDirective);
		Assert.assertTrue(((IncludeDirective)p.get(1)).getIncludeValue().equals("string_lib"));
		Assert.assertTrue(((IncludeDirective)p.get(1)).getName().equals("include"));
		Assert.assertTrue(p.get(1).toString().equals("#include<string_lib>."));
		
		Assert.assertTrue(p.get(2) instanceof ImportDirective);
		// The import printer adds a space after each comma; the getters return the quoted
		// arguments with their quotes removed.
		Assert.assertTrue(p.get(2).toString().equals("#import(testodbc, \"dlvodbc\", \"password\", \"SELECT * FROM p\", predicateName)."));
		Assert.assertTrue(((ImportDirective)p.get(2)).getDatabaseName().equals("testodbc"));
		Assert.assertTrue(((ImportDirective)p.get(2)).getUsername().equals("dlvodbc"));
		Assert.assertTrue(((ImportDirective)p.get(2)).getPassword().equals("password"));
		Assert.assertTrue(((ImportDirective)p.get(2)).getQuery().equals("SELECT * FROM p"));
		Assert.assertTrue(((ImportDirective)p.get(2)).getPredicateName().equals("predicateName"));
		
		Assert.assertTrue(p.get(3) instanceof ImportDirective);
		Assert.assertTrue(p.get(3).toString().equals("#import(cdt, \"dlv_test\", \"dlvtest\", \"SELECT dimension_name FROM dimension d JOIN "
				+ "tree t ON d.tree_id=t.tree_id WHERE t.tree_id=2\", dimension, type: CONST)."));
		Assert.assertTrue(((ImportDirective)p.get(3)).getDatabaseName().equals("cdt"));
		Assert.assertTrue(((ImportDirective)p.get(3)).getUsername().equals("dlv_test"));
		Assert.assertTrue(((ImportDirective)p.get(3)).getPassword().equals("dlvtest"));
		Assert.assertTrue(((ImportDirective)p.get(3)).getQuery().equals("SELECT dimension_name FROM dimension d JOIN tree t ON d.tree_id=t.tree_id "
				+ "WHERE t.tree_id=2"));
		Assert.assertTrue(((ImportDirective)p.get(3)).getPredicateName().equals("dimension"));
		// The types after "type:" are read into a list of ImportDirective.ImportDirectiveTypes
		// values in the order written.
		Assert.assertTrue(((ImportDirective)p.get(3)).getTypes().get(0) == ImportDirective.ImportDirectiveTypes.CONST);
		
		Assert.assertTrue(p.get(4) instanceof ImportDirective);
		Assert.assertTrue(p.get(4).toString().equals("#import(cdt, \"dlv_test\", \"dlvtest\", \"SELECT dimension_name FROM dimension d JOIN "
				+ "tree t ON d.tree_id=t.tree_id WHERE t.tree_id=2\", dimension, type: CONST, U_INT, UT_INT)."));
		Assert.assertTrue(((ImportDirective)p.get(4)).getDatabaseName().equals("cdt"));
		Assert.assertTrue(((ImportDirective)p.get(4)).getUsername().equals("dlv_test"));
		Assert.assertTrue(((ImportDirective)p.get(4)).getPassword().equals("dlvtest"));
		Assert.assertTrue(((ImportDirective)p.get(4)).getQuery().equals("SELECT dimension_name FROM dimension d JOIN tree t ON d.tree_id=t.tree_id "
				+ "WHERE t.tree_id=2"));
		Assert.assertTrue(((ImportDirective)p.get(4)).getPredicateName().equals("dimension"));
		Assert.assertTrue(((ImportDirective)p.get(4)).getTypes().get(0) == ImportDirective.ImportDirectiveTypes.CONST);
		Assert.assertTrue(((ImportDirective)p.get(4)).getTypes().get(1) == ImportDirective.ImportDirectiveTypes.U_INT);
		Assert.assertTrue(((ImportDirective)p.get(4)).getTypes().get(2) == ImportDirective.ImportDirectiveTypes.UT_INT);
		
		Assert.assertTrue(p.get(5) instanceof ExportDirective);
		Assert.assertTrue(p.get(5).toString().equals("#export(databasename, \"username\", \"password\", predname, tablename)."));
		Assert.assertTrue(((ExportDirective)p.get(5)).getDatabaseName().equals("databasename"));
		Assert.assertTrue(((ExportDirective)p.get(5)).getUsername().equals("username"));
		Assert.assertTrue(((ExportDirective)p.get(5)).getPassword().equals("password"));
		Assert.assertTrue(((ExportDirective)p.get(5)).getPredicateName().equals("predname"));
		Assert.assertTrue(((ExportDirective)p.get(5)).getTableName().equals("tablename"));
		
		Assert.assertTrue(p.get(6) instanceof ExportDirective);
		System.out.println(p.get(6));
		// The sixth, optional export argument is kept as the replace query, unquoted by its getter
		// and quoted again when printed.
		Assert.assertTrue(p.get(6).toString().equals("#export(databasename, \"username\", \"password\", predname, tablename, \"REPLACE where SQL-Condition\")."));
		Assert.assertTrue(((ExportDirective)p.get(6)).getDatabaseName().equals("databasename"));
		Assert.assertTrue(((ExportDirective)p.get(6)).getUsername().equals("username"));
		Assert.assertTrue(((ExportDirective)p.get(6)).getPassword().equals("password"));
		Assert.assertTrue(((ExportDirective)p.get(6)).getPredicateName().equals("predname"));
		Assert.assertTrue(((ExportDirective)p.get(6)).getTableName().equals("tablename"));
		Assert.assertTrue(((ExportDirective)p.get(6)).getReplaceQuery().equals("REPLACE where SQL-Condition"));
		
		Assert.assertTrue(p.get(7) instanceof ConstDirective);
		Assert.assertTrue(((Directive)p.get(7)).getName().equals("const"));
		Assert.assertTrue(((ConstDirective)p.get(7)).getNamedConstant().equals("rate"));
		// A #const value is stored as a string ("5"), and a value that names another constant is
		// kept as written, without being resolved.
		Assert.assertTrue(((ConstDirective)p.get(7)).getConstant().equals("5"));
		Assert.assertTrue(p.get(7).toString().equals("#const rate = 5."));
		
		Assert.assertTrue(p.get(8) instanceof ConstDirective);
		Assert.assertTrue(((Directive)p.get(8)).getName().equals("const"));
		Assert.assertTrue(((ConstDirective)p.get(8)).getNamedConstant().equals("new_rate"));
		Assert.assertTrue(((ConstDirective)p.get(8)).getConstant().equals("rate"));
		Assert.assertTrue(p.get(8).toString().equals("#const new_rate = rate."));
	}

	@Test
	public void directiveTest2() throws UnsupportedEncodingException, ParseException{
		// A directive may come after a rule or before it.
		Program p = getProgram("a(1).\n" + 
				"#maxint=19.\n");
		Assert.assertTrue(p.get(0) instanceof Rule);
		Assert.assertTrue(p.get(1) instanceof Directive);
		
		p = getProgram("#maxint = 24.\n" + 
				"    a(X).\n");
		Assert.assertTrue(p.get(0) instanceof Directive);
		Assert.assertTrue(p.get(1) instanceof Rule);
		Rule rule = (Rule)p.get(1);
		Assert.assertTrue(rule.getBeginLine()==2);
		Assert.assertTrue(rule.getBeginColumn()==5);
		
	}
	
	@Test
	public void commentiTest() throws UnsupportedEncodingException, ParseException{
		// "%@schema" lines that are empty or hold free text must not break parsing when annotation
		// parsing is off; only a successful parse is required.
		getProgram("a(1). %@schema\n" + 
				"rule.\n" + 
				"%@schema askjf\n");
	}

	
	@Test
	public void renameUnusedVariableTest() throws UnsupportedEncodingException, ParseException{
		// renameUnusedVariables replaces every variable that occurs once in the rule with the
		// given name: Y appears only in b(X, Y), so it becomes "_", while X, which appears in the
		// head too, is kept.
		Rule r = new Rule("a(X) :- b(X, Y).");
		r.renameUnusedVariables("_");
		Assert.assertTrue(r.toString().equals("a(X) :- b(X, _)."));

		r = new Rule("a(X) :- b(Z, X, Y).");
		r.renameUnusedVariables("_");
		Assert.assertTrue(r.toString().equals("a(X) :- b(_, X, _)."));
			
		r = new Rule("a(X) :- b(Z, X, Y), c(Z).");
		r.renameUnusedVariables("_");
		// Z occurs in both b and c, so it is kept, and only the single-use Y is renamed.
		Assert.assertTrue(r.toString().equals("a(X) :- b(Z, X, _), c(Z)."));

		r = new Rule(":- b(Z, X, X).");
		r.renameUnusedVariables("_");
		// In a constraint, X appears twice in the same atom, so it counts as used; only Z is
		// renamed.
		Assert.assertTrue(r.toString().equals(":- b(_, X, X)."));

		r = new Rule(":- b(Z, X, X), Z>2.");
		r.renameUnusedVariables("_");
		// Occurrences inside builtins count: Z>2 keeps Z, and Z>Y keeps both Z and Y.
		Assert.assertTrue(r.toString().equals(":- b(Z, X, X), Z > 2."));

		r = new Rule(":- b(Z, X, X, Y), Z>Y.");
		r.renameUnusedVariables("_");
		Assert.assertTrue(r.toString().equals(":- b(Z, X, X, Y), Z > Y."));

		r = new Rule("a(Y,Y,Z):- #count{ X: b(X,Z)}=3, c(Y,Z).");
		r.renameUnusedVariables("_");
		// Variables inside an aggregate count too: X appears twice in it, Z appears in the
		// aggregate and elsewhere, and Y appears twice in the head, so nothing changes.
		Assert.assertTrue(r.toString().equals("a(Y, Y, Z) :- #count{X : b(X, Z)} = 3, c(Y, Z)."));

		r = new Rule("a(1,1,Z):- #count{ X: b(X,Z)}=3, c(Y,Z).");
		r.renameUnusedVariables("_");
		// With a ground head, Y occurs only in c(Y,Z) and becomes "_"; the aggregate is left
		// unchanged.
		Assert.assertTrue(r.toString().equals("a(1, 1, Z) :- #count{X : b(X, Z)} = 3, c(_, Z)."));

	}

	@Test
	public void safetyBuiltinRuleTest() throws UnsupportedEncodingException, ParseException{
		// Inside the negated aggregate, D and J are bound through the chain D = N-I and J = D+1
		// from num(I) and size(N); S is bound by sum(S) outside, so no error is expected.
		Rule r = new Rule(":- type(normal), sum(S), not #sum { A: num(I), size(N), D = N-I, J = D+1, sqr(I,J,A) } = S.");
		System.out.println(r);
		Assert.assertTrue(r.getSafetyErrors().size()==0);
		
		r= new Rule("a:-X=Y+Z.");
		// Nothing binds Y or Z, so the assignment cannot be computed and at least one error is
		// reported.
		Assert.assertTrue(r.getSafetyErrors().size()>0);
		
		r= new Rule("d(1) :- #count{X : not a(X), c(X)}< 1.");
		// X under "not" inside the aggregate is bound by c(X) in the same aggregate body, so no
		// error is expected, unlike the earlier case where the negated variable had no positive
		// binding.
		Assert.assertTrue(r.getSafetyErrors().size()==0);
	}
	
	@Test
	public void shiftRuleTest() throws UnsupportedEncodingException, ParseException{
		Rule r = new Rule("a(X) v b(X) :- c(X, Y).");
		// shift builds one normal rule per head disjunct, in head order; each keeps the original
		// body and appends "not" of every other disjunct at the end.
		List<Rule> shiftRules = r.shift();
		Assert.assertTrue(shiftRules.size()==2);
		Assert.assertTrue(shiftRules.get(0).toString().equals("a(X) :- c(X, Y), not b(X)."));
		Assert.assertTrue(shiftRules.get(1).toString().equals("b(X) :- c(X, Y), not a(X)."));

		// Ground disjuncts with different arities are shifted the same way, and each negated copy
		// keeps its full argument list.
		r=new Rule("a(1,2) v b(1,2,3) :- c(1, 3).");
		shiftRules = r.shift();
		Assert.assertTrue(shiftRules.size()==2);
		Assert.assertTrue(shiftRules.get(0).toString().equals("a(1, 2) :- c(1, 3), not b(1, 2, 3)."));
		Assert.assertTrue(shiftRules.get(1).toString().equals("b(1, 2, 3) :- c(1, 3), not a(1, 2)."));

	}
	
	@Test
	public void trueFalseTest() throws UnsupportedEncodingException, ParseException{
		// true and false are accepted as ordinary atom names in heads, in disjunctions and in
		// bodies, and also with arguments, as in false(X).
		getProgram("true. a v false. false v true. a :- true, false. a:- false(X).");
	}
	
	
	//---------- FUNCTION SYMBOL TEST
	@Test
	public void symbolFunctionTest() throws UnsupportedEncodingException, ParseException{
		getProgram("a(newid(X,Y)) :- b(X,Yuuu).");
	}
	
	@Test
	public void symbolFunctionSafetyTest() throws UnsupportedEncodingException, ParseException{
		Program p = getProgram("a(newid(X,Y)) :- b(X,Yuuu).");
		// The head function term newid(X,Y) contains Y, which b(X) does not bind, giving one
		// error.
		p = getProgram("a(newid(X,Y)):-b(X).");
		Rule rule = (Rule)p.get(0);
		Assert.assertTrue(rule.getSafetyErrors().size()==1);
		if(trace){
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0).getMessage() + '\n');
		}
		
		// A function term in a body atom binds the variables inside it, so both X and Y in the
		// head are safe.
		p = getProgram("b(X,Y):-a(newid(X,Y)).");
		rule = (Rule)p.get(0);
		Assert.assertTrue(rule.getSafetyErrors().size()==0);
	}

	@Test
	public void symbolFunctionParserTest() throws UnsupportedEncodingException, ParseException{
		// Three rules with no whitespace after each '.' are still split into three elements; a
		// function term may appear on the right of '=' and as an operand of '+'.
		Program p =getProgram("a(Y) :- Y = f(1).a(Y) :- Y = X.a(X) :- X = f(1) + f(2).");
		Assert.assertTrue(p.get(0).toString().equals("a(Y) :- Y = f(1)."));
		Assert.assertTrue(p.get(1).toString().equals("a(Y) :- Y = X."));
		Assert.assertTrue(p.get(2).toString().equals("a(X) :- X = f(1) + f(2)."));
	}


	@Test
	public void symbolFunctionArityTest() throws UnsupportedEncodingException, ParseException{
		// The function symbol newid is used with two and one arguments in the same rule, giving
		// one arity error; the body version below gives the same count.
		Program p = getProgram("a(newid(X,Y)) v a(newid(X)):- b(X,Y).");
		Rule rule = (Rule)p.get(0);
		Assert.assertTrue(rule.getArityErrors().size()==1);
		if(trace){
		System.out.println(p.toString());
		System.out.println(p.getArityErrors().get(0).getMessage() + '\n');
		}
		
		p = getProgram(":-a(newid(X,Y)), a(newid(X)).");
		rule = (Rule)p.get(0);
		Assert.assertTrue(rule.getArityErrors().size()==1);
		if(trace){
		System.out.println(p.toString());
		System.out.println(p.getArityErrors().get(0).getMessage() + '\n');
		}
	}
	
	
	@Test
	public void listTest() throws UnsupportedEncodingException, ParseException{
		// Nested lists print with ", " between elements; the head|tail form keeps '|' with no
		// spaces, and a braced set term prints like a list with braces.
		Program p =getProgram("a(1).\nlista(a, [X, [Y, Z]]) :- a(X).");
		Assert.assertTrue(p.get(1).toString().equals("lista(a, [X, [Y, Z]]) :- a(X)."));

		p =getProgram("a(1).\nlista([Y|[Z, V, V]]) :- a(X).");
		Assert.assertTrue(p.get(1).toString().equals("lista([Y|[Z, V, V]]) :- a(X)."));

		p =getProgram("a(1).\nmultiSet({X,a,b,c}, X, [X]) :- a(X).");
		Assert.assertTrue(p.get(1).toString().equals("multiSet({X, a, b, c}, X, [X]) :- a(X)."));
		
	}
	
	@Test
	public void example1ListTest() throws ParseException, UnsupportedEncodingException{
		// The rules use anonymous variables and list terms built with [Id] and [Id|YL] in heads;
		// only a successful parse is required.
		StringBuffer ruleCode = new StringBuffer();
		
		ruleCode.append("a( x, 1).\n");
		ruleCode.append("a( y, 2).\n");
		ruleCode.append("aNext(X,Y) :- a(_,X), a(_,Y), X<Y, not aNotNext(X,Y).\n");
		ruleCode.append("aNotNext(X,Y) :- a(_,X), a(_,Z), a(_,Y), X<Z, Z<Y.\n");
		ruleCode.append("aNotMin(X) :- aNext(_,X).\n");
		ruleCode.append("aMin(X) :- a(_,X), not aNotMin(X).\n");
		ruleCode.append("aNotMax(X) :- aNext(X,_).\n");
		ruleCode.append("aMax(X) :- a(_,X), not aNotMax(X).\n");
		ruleCode.append("partialAList(X,[Id]) :- aMax(X),a(Id,X).\n");
		ruleCode.append("partialAList(X,[Id|YL]) :- partialAList(Y,YL), aNext(X,Y), a(Id,X).\n");
		getProgram(ruleCode.toString());
	}
	
	@Test
	public void disjunctionTest() throws ParseException, UnsupportedEncodingException{
		// 'v' is both the predicate name and the disjunction keyword here, so the parser must tell
		// them apart by position.
		getProgram("v(1) v v(2).");
	}
	
	@Test
	public void emptyBodyTest() throws ParseException, UnsupportedEncodingException{
		// A ":-" followed directly by '.' is accepted as a rule with an empty body.
		getProgram("v(1) v v(2) :- .");
	}
	
	@Test
	public void simpleBuiltInTest() throws ParseException, UnsupportedEncodingException{
		StringBuffer ruleCode = new StringBuffer();
		// Both <> and != are accepted as inequality operators.
		ruleCode.append("a(X) :- X > 3, X < Y, X <> Y, X != Y, X = 3.\n");
		getProgram(ruleCode.toString());
	}
	
	@Test
	public void arithmeticBuiltInTest() throws ParseException, UnsupportedEncodingException{
		StringBuffer ruleCode = new StringBuffer();
		ruleCode.append("a(X) :- X = Y + Z, X = Y - Z, X = Y * Z, X = Y / Z.\n");
		getProgram(ruleCode.toString());
	}

	@Test
	public void aggrRule() throws ParseException, UnsupportedEncodingException{
		StringBuffer ruleCode = new StringBuffer();
		// These rules combine aggregates with the #int builtin, anonymous variables inside the
		// aggregate body, and a #sum with two aggregation terms.
		ruleCode.append(":- X2 = #count{X1 : inUovo(X1), eSorpresa(X1)}, #int(X2), X2 <> 1.\n");
		ruleCode.append(":- #count{ I : inUovo(I, _, _), eSorpresa(I) } = X, #int(X), X != 1.\n");
		ruleCode.append("peso(T) :- #sum{ P, X : inUovo(X, _, P) } = T, #int(T).\n");
		Program p = getProgram(ruleCode.toString());
		System.out.println("Aggr : "+p.toString());
	}
	
	@Test
	public void weakConstraintTest() throws ParseException, UnsupportedEncodingException{
		Program p = getProgram(":~a.[1@2]");
		// Printing adds a space after ":~" and before the weight bracket.
		Assert.assertTrue(p.get(0).toString().equals(":~ a. [1@2]"));

		p = getProgram(":~a.[1@2,6,7,8]");
		// Extra terms after the level are printed as a ", "-separated list, and a weight written
		// without a level prints as "[1]".
		Assert.assertTrue(p.get(0).toString().equals(":~ a. [1@2, 6, 7, 8]"));

		p= getProgram(":~a.[1]");
		Assert.assertTrue(p.get(0).toString().equals(":~ a. [1]"));
	}

	@Test
	public void aggregateTest() throws UnsupportedEncodingException, ParseException{
		StringBuffer ruleCode = new StringBuffer();
		ruleCode.append("a(X2) :- X2 = #sum{Y6 : stadio(X1, Y5, Y6), stadioScelto(X1)}.");
		Rule rule = (Rule) getProgram(ruleCode.toString()).get(0);
		Assert.assertTrue(rule.body().get(0).getAtom() instanceof AggregateAtom);
		rule = (Rule) getProgram("a(X2) :- X2 = #int{Y6 : stadio(X1, Y5, Y6), stadioScelto(X1)}.").get(0);
		Assert.assertTrue(rule.body().get(0).getAtom() instanceof AggregateAtom);
		// The aggregate function name is stored with its '#', so #int{...} is reported as "#int".
		Assert.assertTrue(((AggregateAtom)rule.body().get(0).getAtom()).getName().equals("#int"));
	}

	
	/**
	 * The text is encoded as UTF-8, a charset every Java runtime supports, so the declared
	 * UnsupportedEncodingException is not expected in practice. The builder must be attached with
	 * configureBuilder before start, which parses the whole stream and throws ParseException on a
	 * syntax error; the built Program is then read back from the builder.
	 */
	private Program getProgram(String code) throws UnsupportedEncodingException, ParseException {
		AspCore2Parser director = new AspCore2Parser(
				new ByteArrayInputStream(code.getBytes("UTF-8")));
		
		AspCore2Builder builder = new AspCore2ProgramBuilder();
		director.configureBuilder(builder);
		
		director.start();
		
		return (Program)builder.getProductHandler();
	}
	
	/**
	 * Same sequence as the string version, but the parser reads directly from the given file.
	 */
	private Program getProgram(File file) throws ParseException, FileNotFoundException {
		AspCore2Parser director = new AspCore2Parser(
				new FileInputStream(file));
		
		AspCore2Builder builder = new AspCore2ProgramBuilder();
		director.configureBuilder(builder);
		
		director.start();
		
		return (Program)builder.getProductHandler();
	}
	
	/**
	 * setParseAnnotation(true) has to be called before start so that "% @..." comment lines are
	 * turned into comments and schema entries during the single parsing pass.
	 */
	private Program getProgramWithAnnotations(String code) throws UnsupportedEncodingException, ParseException {
		AspCore2Parser director = new AspCore2Parser(
				new ByteArrayInputStream(code.getBytes("UTF-8")));
		
		AspCore2Builder builder = new AspCore2ProgramBuilder();
		director.configureBuilder(builder);
		
		director.setParseAnnotation(true);
		director.start();
		
		return (Program)builder.getProductHandler();
	}
	

	/**
	 * startOutput parses answer-set text instead of a program. For each fact found, the subscribed
	 * FactHandler rebuilds the text plus "." as a Rule and appends it to p. The handler is
	 * subscribed and the invocation configured before startOutput; p must be final to be captured
	 * by the anonymous class.
	 */
	private Program getOutput(String code) throws UnsupportedEncodingException, ParseException, DLVInvocationException {
		AspCore2Parser director = new AspCore2Parser(
				new ByteArrayInputStream(code.getBytes("UTF-8")));
		
		DLVInvocationImpl invocation = new DLVInvocationImpl();
		
		final Program p = new Program();
		
		FactHandler factHandler = new FactHandler() {
			@Override
			public void handleResult(DLVInvocation observed, FactResult result) {
				p.add(new Rule(result.toString()+"."));				
			}
		};
		
		invocation.subscribe(factHandler);
		director.configureDlvInvocation(invocation);
		director.startOutput();
		
		return p;
	}
	
	private Program getQueryOutput(String code) throws UnsupportedEncodingException, ParseException, DLVInvocationException {
		AspCore2Parser director = new AspCore2Parser(
				new ByteArrayInputStream(code.getBytes("UTF-8")));
		
		DLVInvocationImpl invocation = new DLVInvocationImpl();
		
		final Program p = new Program();
		
		// For each query result, the printed text is parsed again with getProgram and all of its
		// elements are appended to p. A parse failure is only printed, so a bad result adds
		// nothing and shows up only as a smaller size in the caller's assertions.
		ModelHandler modelHandler = new ModelHandler() {
			
			@Override
			public void handleResult(DLVInvocation invocation, ModelResult modelResult) {
				try {
					p.addAll(getProgram(modelResult.toString()));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}		
		};

		invocation.subscribe(modelHandler);
		director.configureDlvInvocation(invocation);
		// parseQueryOutput drives the query-answer grammar; the handler runs for each result, and
		// p is returned after this call with the results in the order they were delivered.
		director.parseQueryOutput();
		
		return p;
	}
	
}
