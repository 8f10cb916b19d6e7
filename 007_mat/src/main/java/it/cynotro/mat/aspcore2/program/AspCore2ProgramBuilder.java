/*
 * Assembles an in-memory ASP-Core-2 program from a sequence of parser callbacks and passes each
 * finished rule, choice rule, query, weak constraint, directive, comment and schema annotation to
 * a ProductHandler, which is a Program unless replaced. Terms and atoms are built bottom-up:
 * termLists is a stack of argument lists for nested atoms and collections, finished atoms go to
 * atoms, literal() wraps them into literals, and conjunction() and disjunction() turn those into a
 * body and a head. Arithmetic is built on a separate expressionStack and lands in the top argument
 * list when the expression ends. Source positions live in line/column fields where -1 means "not
 * yet set", and every statement-emitting callback resets the per-statement state, so callbacks
 * must arrive in parse order.
 */
package it.cynotro.mat.aspcore2.program;

import it.cynotro.mat.dlv.TextPosition;
import it.cynotro.mat.dlv.metainfo.ProgramComment;
import it.cynotro.mat.dlv.metainfo.Schema;
import it.cynotro.mat.dlv.metainfo.SimpleComment;
import it.cynotro.mat.dlv.parser.ParseException;
import it.cynotro.mat.dlv.parser.expression.BinaryExpression;
import it.cynotro.mat.dlv.parser.expression.BinaryExpression.Operator;
import it.cynotro.mat.dlv.parser.expression.ExpressionTerm;
import it.cynotro.mat.dlv.parser.expression.ParenthesisExpression;
import it.cynotro.mat.dlv.parser.expression.UnaryExpression;
import it.cynotro.mat.dlv.program.Atom;
import it.cynotro.mat.dlv.program.Comment;
import it.cynotro.mat.dlv.program.Conjunction;
import it.cynotro.mat.dlv.program.ConstDirective;
import it.cynotro.mat.dlv.program.Directive;
import it.cynotro.mat.dlv.program.ExportDirective;
import it.cynotro.mat.dlv.program.ImportDirective;
import it.cynotro.mat.dlv.program.ImportDirective.ImportDirectiveTypes;
import it.cynotro.mat.dlv.program.IncludeDirective;
import it.cynotro.mat.dlv.program.ListTerm;
import it.cynotro.mat.dlv.program.Literal;
import it.cynotro.mat.dlv.program.MaxIntDirective;
import it.cynotro.mat.dlv.program.MultiSetTerm;
import it.cynotro.mat.dlv.program.NormalAtom;
import it.cynotro.mat.dlv.program.ProductHandler;
import it.cynotro.mat.dlv.program.Program;
import it.cynotro.mat.dlv.program.Query;
import it.cynotro.mat.dlv.program.SimpleTerm;
import it.cynotro.mat.dlv.program.Term;
import it.cynotro.mat.dlv.program.WeakConstraint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Builder that keeps mutable per-statement state between callbacks, so one instance must receive
 * the callbacks of one parse in order.
 */
public class AspCore2ProgramBuilder implements AspCore2Builder {

    /**
     * Marker texts are matched against a comment's text after its first character is dropped and
     * the rest is trimmed.
     */
    public static String startProgramComment = "@start-program-comment";
    public static String endProgramComment = "@end-program-comment";
    public static String startSimpleComment = "@start-comment";
    public static String endSimpleComment = "@end-comment";

    /**
     * Prefix of an annotation comment whose text after '=' names the next rule, query or weak
     * constraint.
     */
    public static String nameDirective = "@name";

    /**
     * Receives every emitted element; configureProductHandler can swap it, and only a Program also
     * gets the schema map and program comment.
     */
    protected ProductHandler productHandler = new Program();

    /**
     * Finished atoms waiting to be consumed by literal(), disjunction(), a builtin or a choice
     * element; most consumers take from the end, endChoiceAtom from the front.
     */
    private ArrayList<Atom> atoms = new ArrayList<Atom>();
    private ArrayList<Literal> literals = new ArrayList<Literal>();
    private AspCore2Disjunction disjunction = null;
    private Conjunction conjunction = null;
    /**
     * One body conjunction per aggregate set; aggregateAtom copies the list into the new atom and
     * then clears it.
     */
    private List<Conjunction> aggregateConjunctions = new ArrayList<Conjunction>();
    /**
     * Outer literal list set aside by startAggregateSet so that aggregate body literals do not mix
     * with the enclosing rule body; aggregateSet makes it current again.
     */
    private ArrayList<Literal> savedLiterals = new ArrayList<Literal>();
    private boolean trace = false;
    protected boolean inProgramComment = false;
    protected ProgramComment programComment = null;
    protected boolean inSimpleComment = false;
    protected SimpleComment simpleComment = null;
    protected String expressionName = null;

    /**
     * Schemas grouped by the name passed to schemaAnnotation; the same map object is handed to the
     * Program, so later additions are visible there.
     */
    protected HashMap<String, List<Schema>> schemaDirectives = new HashMap<String, List<Schema>>();
    protected List<ParseException> sintaxErrorsOnSchema = new ArrayList<ParseException>();

    /**
     * One list of aggregate variables per aggregate set; aggregateVar always appends to the last
     * list.
     */
    private List<List<SimpleTerm>> aggregateVars = new ArrayList<List<SimpleTerm>>();

    /**
     * While true, atomName stops recording name positions and endAtom treats an atom at nesting
     * depth 1 as a full atom rather than a nested term.
     */
    private boolean inAggregateSet = false;

    /**
     * Terms keyed by their text, filled by atomName and read by the builtin methods; a repeated
     * name overwrites the earlier entry.
     */
    private HashMap<String, SimpleTerm> terms = new HashMap<String, SimpleTerm>();

    private Choice choice;
    private String choiceOperator;
    private Atom choiceAtom;
    private List<Literal> choiceLiterals = new ArrayList<Literal>();

    private List<Conjunction> pendingConjunctions = new ArrayList<Conjunction>();

    /**
     * When set, rules whose head has more than one atom go to the Program as the list returned by
     * rule.shift().
     */
    private boolean shifted = false;

    /**
     * Start of the current statement; most start callbacks fill it only while it is still -1, so
     * the first token of the statement wins.
     */
    private int ruleBeginLine = -1;
    private int spareLine;
    private int ruleBeginColumn = -1;
    private int spareColumn;
    /**
     * Span of the outermost atom or collection being built; atomBeginColumn == -1 is the only
     * "unset" test, so resetting that field alone is enough.
     */
    private int atomBeginLine = -1;
    private int atomEndLine = -1;
    private int atomBeginColumn = -1;
    private int atomEndColumn = -1;
    /**
     * Span of the last predicate name seen; reused as the position of constants, upper aggregate
     * guards and builtin terms.
     */
    private int predicateBeginLine = -1;
    private int predicateEndLine = -1;
    private int predicateBeginColumn = -1;
    private int predicateEndColumn = -1;

    /**
     * Span of the last name seen outside an aggregate set; aggregateAtom uses it as the position
     * of the lower guard.
     */
    private int nameBeginLine = -1;
    private int nameBeginColumn = -1;
    private int nameEndLine = -1;
    private int nameEndColumn = -1;

    private List<String> extraNames = new ArrayList<String>();

    /**
     * Stack of argument lists, one per open atom, compound or collection; the top list is the one
     * currentTermList returns.
     */
    private ArrayList<ArrayList<Term>> termLists = new ArrayList<ArrayList<Term>>();
    private BinaryExpression firstBinary;
    private BinaryExpression secondBinary;
    private Directive pendingDirective;

    /**
     * Stack of partly built arithmetic expressions; a UnaryExpression with a null term on it is a
     * placeholder waiting for a term.
     */
    private List<ExpressionTerm> expressionStack = new ArrayList<ExpressionTerm>();

    private boolean spareFlag;

    /**
     * Operator most recently passed to arithOperator; arithTerm, openParenthesis and
     * closeParenthesis combine expressions with it.
     */
    private Operator arithOperator = Operator.PLUS;

    private boolean spareFlag2;

    /**
     * Gives the default Program the schema map, so schemas recorded by schemaAnnotation are
     * reachable from the product.
     */
    public AspCore2ProgramBuilder() {
        super();
        ((Program) productHandler).setSchemaDirectives(schemaDirectives);
    }

    /**
     * Replaces the product target; a non-Program handler does not receive the schema map, and
     * statements already sent to the old handler stay there.
     */
    @Override
    public void configureProductHandler(ProductHandler productHandler) {
        this.productHandler = productHandler;

        if (this.productHandler instanceof Program) {
            ((Program) this.productHandler).setSchemaDirectives(schemaDirectives);
        }
    }

    /**
     * Builds an aggregate atom from the collected sets, prefixing the function name with '#', so
     * "count" becomes "#count". The variable and conjunction lists are copied before both are
     * cleared, so the atom keeps its contents. An empty guard string means "no guard": for a call
     * with lowerTerm "" and upperTerm "3" with "<", only an upper guard of 3 with operator "<" is
     * set. Both guard strings must be non-null.
     */
    @Override
    public void aggregateAtom(String lowerTerm, String lowerOperator, String aggregateFunction, String upperOperator, String upperTerm) {
        if (trace) {
            System.out.println("aggregateAtom()");
        }

        AspCore2AggregateAtom atom = new AspCore2AggregateAtom("#" + aggregateFunction, new ArrayList<List<SimpleTerm>>(aggregateVars),
                new ArrayList<Conjunction>(aggregateConjunctions));

        if (!lowerTerm.equals("")) {
            SimpleTerm term = new SimpleTerm(lowerTerm);
            // Lower guard position comes from the last name recorded outside the aggregate set,
            // the upper guard's from the last predicate name.
            term.setBeginColumn(nameBeginColumn);
            term.setBeginLine(nameBeginLine);
            term.setEndColumn(nameEndColumn);
            term.setEndLine(nameEndLine);
            atom.setLowerGuard(term);
            atom.setLowOp(lowerOperator);
        }

        if (!upperTerm.equals("")) {
            SimpleTerm term = new SimpleTerm(upperTerm);
            term.setBeginColumn(predicateBeginColumn);
            term.setBeginLine(predicateBeginLine);
            term.setEndColumn(predicateEndColumn);
            term.setEndLine(predicateEndLine);
            atom.setUpperGuard(term);
            atom.setUpOp(upperOperator);
        }

        // Ends aggregate mode before the atom is stored, so later atoms are handled as ordinary
        // ones again.
        inAggregateSet = false;
        atoms.add(atom);

        // Drops the top argument list when one is open; with no lists open, nothing is removed.
        if (!termLists.isEmpty()) {
            termLists.remove(termLists.size() - 1);
        }
        aggregateVars.clear();
        aggregateConjunctions.clear();
    }

    @Override
    public void endAggregateSet() {
    }

    /**
     * Starts a new aggregate set.
     */
    @Override
    public void aggregateSet() {
        if (trace) {
            System.out.println("aggregateSet()");
        }
        // The conjunction from the preceding conjunction() call becomes this set's body, a new
        // variable list is opened, and literals points back to the same list object stashed by
        // startAggregateSet, not a copy.
        aggregateConjunctions.add(conjunction);
        aggregateVars.add(new ArrayList<SimpleTerm>());
        this.literals = savedLiterals;
    }

    /**
     * Start of an atom
     */
    @Override
    public void startAtom() {
        if (trace) {
            System.out.println("startAtom()");
        }
        // Opens a new argument list; the number of open lists is the nesting depth that endAtom
        // uses to decide what the atom becomes.
        termLists.add(new ArrayList<Term>());
    }

    /**
     * Adds a simple term to the current atom/compound
     */
    @Override
    public void atomName(String name, TextPosition textPosition) {
        if (trace) {
            System.out.println("atomName() " + name);
        }

        // Records the atom's start only on its first name, while atomBeginColumn is -1; inside an
        // aggregate set at depth 1 each name restarts the span, so the element atom gets its own
        // position.
        if (this.atomBeginColumn == -1) {
            atomBeginColumn = textPosition.getBeginColumn();
            atomBeginLine = textPosition.getBeginLine();

            atomEndLine = atomBeginLine;
            atomEndColumn = textPosition.getEndColumn();
        } else if (inAggregateSet && termLists.size() == 1) {
            atomBeginColumn = textPosition.getBeginColumn();
            atomBeginLine = textPosition.getBeginLine();

            atomEndLine = atomBeginLine;
            atomEndColumn = textPosition.getEndColumn();
        }

        // Outside aggregate sets every name overwrites the name span, so it holds the last name
        // read before the aggregate began.
        if (!inAggregateSet) {
            nameBeginLine = textPosition.getBeginLine();
            nameBeginColumn = textPosition.getBeginColumn();
            nameEndLine = textPosition.getEndLine();
            nameEndColumn = textPosition.getEndColumn();

        }

        // Each name is also kept as a positioned SimpleTerm so builtin calls can look it up by
        // text.
        SimpleTerm term = new SimpleTerm(name);
        term.setBeginLine(textPosition.getBeginLine());
        term.setBeginColumn(textPosition.getBeginColumn());
        term.setEndLine(textPosition.getEndLine());
        term.setEndColumn(textPosition.getEndColumn());
        terms.put(name, term);
    }

    @Override
    public void startWeak(TextPosition textPosition) {
        // Only the first start callback of a statement sets its begin line and column; later ones
        // leave them unchanged.
        if (ruleBeginLine == -1) {
            ruleBeginLine = textPosition.getBeginLine();
        }
        if (ruleBeginColumn == -1) {
            ruleBeginColumn = textPosition.getBeginColumn();
        }
    }

    @Override
    public void startNAF(TextPosition textPosition) {
        // Same first-token rule as startWeak: a "not" opening the statement marks its start.
        if (ruleBeginLine == -1) {
            ruleBeginLine = textPosition.getBeginLine();
        }
        if (ruleBeginColumn == -1) {
            ruleBeginColumn = textPosition.getBeginColumn();
        }
    }

    @Override
    public void startTrueNegation(TextPosition textPosition) {
        // Same first-token rule: a leading strong negation marks the statement start.
        if (ruleBeginLine == -1) {
            ruleBeginLine = textPosition.getBeginLine();
        }
        if (ruleBeginColumn == -1) {
            ruleBeginColumn = textPosition.getBeginColumn();
        }
    }

    @Override
    public void startIF(TextPosition textPosition) {
        // Same first-token rule, so a statement that opens with ":-" begins at that token.
        if (ruleBeginLine == -1) {
            ruleBeginLine = textPosition.getBeginLine();
        }
        if (ruleBeginColumn == -1) {
            ruleBeginColumn = textPosition.getBeginColumn();
        }
    }

    /**
     * Ends the current atom/compund and adds to its parent if exists (a term)
     */
    @Override
    public void endAtom(boolean negate, String atomName, TextPosition textPosition) {
        if (trace) {
            System.out.println("endAtom() " + atomName);
        }

        // Pops the argument list of the atom being closed; the remaining depth decides whether it
        // becomes a top-level atom, an aggregate element or a nested term.
        ArrayList<Term> terms = currentTermList();
        termLists.remove(termLists.size() - 1);

        // Depth 0 means an outermost atom, which is stored in atoms with the span recorded since
        // its first name.
        if (termLists.size() == 0) {
            NormalAtom atom = new NormalAtom(negate, atomName, terms);
            atom.setAtomBeginColumn(this.atomBeginColumn);
            atom.setAtomBeginLine(this.atomBeginLine);
            atom.setAtomEndColumn(this.atomEndColumn);
            atom.setAtomEndLine(this.atomEndLine);

            atomBeginColumn = -1;

            // A temporal-facts shortcut is rewritten into a one-argument atom whose argument is
            // the text of the first and third attributes joined by "..": attributes 1, _, 5 give
            // the term 1..5.
            if (atom.isTempFactsShortcut()) {
                Term minTerm =
                        new SimpleTerm((atom.attributes().get(0) + ".." + atom.attributes().get(2)));
                NormalAtom shortCutAtom = new NormalAtom(atom.getName());
                shortCutAtom.attributes().add(minTerm);
                atoms.add(shortCutAtom);
            } else {
                atoms.add(atom);
            }
        } else if (termLists.size() == 1 && inAggregateSet) {
            NormalAtom atom = new NormalAtom(negate, atomName, terms);
            atom.setAtomBeginColumn(this.atomBeginColumn);
            atom.setAtomBeginLine(this.atomBeginLine);
            atom.setAtomEndColumn(this.atomEndColumn);
            atom.setAtomEndLine(this.atomEndLine);

            atoms.add(atom);

            atomBeginColumn = -1;
        } else {
            Term term = null;

            // A nested name with no arguments becomes a constant positioned at the last predicate
            // name; with arguments it becomes a compound term, which is never negated.
            if (terms.size() == 0) {
                SimpleTerm simpleTerm = new SimpleTerm(atomName);
                simpleTerm.setBeginColumn(this.predicateBeginColumn);
                simpleTerm.setBeginLine(this.predicateBeginLine);
                simpleTerm.setEndColumn(this.predicateEndColumn);
                simpleTerm.setEndLine(this.predicateEndLine);
                term = simpleTerm;
            } else {
                NormalAtom atom = new NormalAtom(false, atomName, terms);
                atom.setAtomBeginColumn(this.atomBeginColumn);
                atom.setAtomBeginLine(this.atomBeginLine);
                atom.setAtomEndColumn(this.atomEndColumn);
                atom.setAtomEndLine(this.atomEndLine);

                atomBeginColumn = -1;
                term = atom;
            }

            // The nested term is added to the parent's argument list, which is now the top of the
            // stack.
            currentTermList().add(term);
        }
        // Sets only the begin line here; the begin column is left for other callbacks.
        if (ruleBeginLine == -1) {
            ruleBeginLine = textPosition.getBeginLine();
        }
    }

    /**
     * Gets the arguments list of the current atom/compound
     *
     * @return the current term list
     */
    private ArrayList<Term> currentTermList() {
        // Top of the argument stack; on an empty stack the ArrayList lookup at index -1 throws
        // IndexOutOfBoundsException.
        return termLists.get(termLists.size() - 1);
    }

    /**
     * With mergeFlag the term is appended to the top argument list, which, if empty, is first
     * seeded with the first stored atom, and that atom must be a NormalAtom or the cast fails.
     * Without it every open list is discarded and a single new list holding just this term is
     * pushed.
     */
    @Override
    public void addBuiltinTerm(String term, boolean mergeFlag) {
        if (trace) {
            System.out.println("addBuiltinTerm()");
        }
        if (mergeFlag) {
            ArrayList<Term> builtinTermList = termLists.get(termLists.size() - 1);
            if (builtinTermList.isEmpty()) {
                builtinTermList.add((NormalAtom) atoms.get(0));
            }

            SimpleTerm simpleTerm = new SimpleTerm(term);
            simpleTerm.setBeginColumn(predicateBeginColumn);
            simpleTerm.setBeginLine(predicateBeginLine);
            simpleTerm.setEndColumn(predicateEndColumn);
            simpleTerm.setEndLine(predicateEndLine);

            builtinTermList.add(simpleTerm);
        } else {
            termLists.clear();
            ArrayList<Term> args = new ArrayList<Term>();

            SimpleTerm simpleTerm = new SimpleTerm(term);

            simpleTerm.setBeginColumn(predicateBeginColumn);
            simpleTerm.setBeginLine(predicateBeginLine);
            simpleTerm.setEndColumn(predicateEndColumn);
            simpleTerm.setEndLine(predicateEndLine);
            args.add(simpleTerm);

            termLists.add(args);
        }
    }

    /**
     * Builtin atom built from a variable and the terms of the last term list.
     *
     * @param variable
     * @param builtinName
     * @param hasTerm
     */
    @Override
    public void builtin(String variable, String builtinName, boolean hasTerm) {
        if (trace) {
            System.out.println("builtin(1)");
        }
        // The left side is the term last registered under this text; a name never passed to
        // atomName yields null. With hasTerm the first term of the popped list is the right side;
        // without it the first two terms are, so that list needs at least two entries.
        SimpleTerm leftTerm = terms.get(variable);
        if (hasTerm) {
            ArrayList<Term> terms = termLists.remove(termLists.size() - 1);
            Term rightTerm = terms.get(0);
            atoms.add(new NormalAtom(builtinName, leftTerm, rightTerm));
        } else {
            ArrayList<Term> terms = termLists.remove(termLists.size() - 1);
            Term rightTerm1 = terms.get(0);
            Term rightTerm2 = terms.get(1);
            atoms.add(new NormalAtom(builtinName, leftTerm, rightTerm1, rightTerm2));
        }
    }

    /**
     * Builtin atom with two variables.
     *
     * @param variable1
     * @param builtinName
     * @param variable2
     */
    @Override
    public void builtin(String variable1, String builtinName, String variable2) {
        if (trace) {
            System.out.println("builtin(2)");
        }

        // Both sides come from the name map; the map is then cleared and the atom span reset, so
        // terms from this builtin cannot be picked up by a later one.
        SimpleTerm leftTerm = terms.get(variable1);

        SimpleTerm rightTerm = terms.get(variable2);

        atoms.add(new NormalAtom(leftTerm, builtinName, rightTerm));

        termLists.remove(termLists.size() - 1);
        terms.clear();
        atomBeginColumn = -1;
    }

    /**
     * Builtin atom with three variables.
     *
     * @param builtinName
     * @param term1
     * @param term2
     * @param term3
     */
    @Override
    public void builtin(String builtinName, String term1, String term2, String term3) {
        if (trace) {
            System.out.println("builtin(3)");
        }

        // Takes the first, second and third names as the three operands, then pops the top list
        // and clears the same state as the two-variable form.
        SimpleTerm leftTerm = terms.get(term1);

        SimpleTerm rightTerm1 = terms.get(term2);
        SimpleTerm rightTerm2 = terms.get(term3);

        atoms.add(new NormalAtom(builtinName, leftTerm, rightTerm1, rightTerm2));

        termLists.remove(termLists.size() - 1);
        terms.clear();
        atomBeginColumn = -1;
    }

    /**
     * Comment
     *
     * @param s
     */
    @Override
    public void comment(String s, TextPosition textPosition) {
        if (trace) {
            System.out.println("comment()");
        }
        // The raw comment keeps its full span; s must be non-empty, since every test below strips
        // its first character.
        Comment comment = new Comment(s);
        comment.setLine(textPosition.getBeginLine());
        comment.setEndLine(textPosition.getEndLine());
        comment.setBeginColumn(textPosition.getBeginColumn());
        comment.setEndColumn(textPosition.getEndColumn());
        // Program-comment markers are tested first, so between them every line, including
        // simple-comment markers and @name lines, is only appended to the program comment.
        if (s.substring(1).trim().equals(startProgramComment)) {
            inProgramComment = true;
            programComment = new ProgramComment();
        } else if (s.substring(1).trim().equals(endProgramComment)) {
            inProgramComment = false;

            // The program comment reaches the Program only when the end marker arrives; an
            // unclosed section is kept only in this builder.
            if (this.productHandler instanceof Program) {
                ((Program) productHandler).setProgramComment(this.programComment);
            }
        } else if (inProgramComment) {
            programComment.appendComment(s.substring(1).trim());
        } else if (s.substring(1).trim().equals(startSimpleComment)) {
            inSimpleComment = true;
            simpleComment = new SimpleComment();
        } else if (s.substring(1).trim().equals(endSimpleComment)) {
            // Clearing simpleComment at the end marker means statements after the section get no
            // comment attached.
            inSimpleComment = false;
            simpleComment = null;
        } else if (inSimpleComment) {
            simpleComment.appendComment(s.substring(1).trim());
        } else if (s.substring(1).trim().startsWith(nameDirective)) {
            String rest = s.substring(1).trim();
            rest = rest.trim().substring(5).trim();

            if (rest.contains("=")) {
                this.expressionName = rest.substring(rest.indexOf("=") + 1).trim();
            }
        }
        // Every comment, markers included, is also passed on as a plain Comment in source order.
        productHandler.add(comment);
    }

    /**
     * Gets the schema structures
     *
     * @return the mapped schemas
     */
    @Override
    public HashMap<String, List<Schema>> getSchemaDirectives() {
        // Returns the live map shared with the Program, not a copy.
        return this.schemaDirectives;
    }

    /**
     * Creates a conjunction from current literals
     */
    @Override
    public void conjunction() {
        if (trace) {
            System.out.println("conjunction()");
        }
        // Wraps the pending literals into the current body and empties the list so the next body
        // starts fresh.
        conjunction = new Conjunction(literals);
        literals.clear();
    }

    /**
     * Records the position of the current predicate name
     */
    @Override
    public void predicateName(TextPosition textPosition) {
        if (trace) {
            System.out.println("predicateName()");
        }
        // A predicate name opening the statement sets both begin line and column while they are
        // still unset.
        if (ruleBeginLine == -1) {
            ruleBeginLine = textPosition.getBeginLine();
        }
        if (ruleBeginColumn == -1) {
            ruleBeginColumn = textPosition.getBeginColumn();
        }

        // Unlike the statement start, the predicate span is overwritten on every call, so it
        // always holds the latest name.
        predicateBeginLine = textPosition.getBeginLine();
        predicateBeginColumn = textPosition.getBeginColumn();

        predicateEndLine = textPosition.getEndLine();
        predicateEndColumn = textPosition.getEndColumn();
    }

    /**
     * Processes directive
     *
     * @param directiveName
     * @param args
     */
    @Override
    public void directive(String directiveName, String args, TextPosition textPosition) {
        if (trace) {
            System.out.println("directive()");
        }

        // A generic directive keeps its name and argument text as given and ends the statement,
        // resetting the statement and atom starts.
        Directive directive = new Directive(directiveName, args);
        directive.setBeginLine(textPosition.getBeginLine());
        directive.setBeginColumn(textPosition.getBeginColumn());
        directive.setEndLine(textPosition.getEndLine());
        directive.setEndColumn(textPosition.getEndColumn());
        productHandler.add(directive);
        ruleBeginLine = -1;
        ruleBeginColumn = -1;
        atomBeginColumn = -1;
    }

    /**
     * Like directive(), but the value is already an int and is stored in a MaxIntDirective.
     */
    @Override
    public void maxIntDirective(int maxInt, TextPosition textPosition) {
        Directive directive = new MaxIntDirective(maxInt);
        directive.setBeginLine(textPosition.getBeginLine());
        directive.setBeginColumn(textPosition.getBeginColumn());
        directive.setEndLine(textPosition.getEndLine());
        directive.setEndColumn(textPosition.getEndColumn());
        productHandler.add(directive);
        ruleBeginLine = -1;
        ruleBeginColumn = -1;
        atomBeginColumn = -1;
    }

    /**
     * Stores the constant's name and value text; statement state is reset as for every directive.
     */
    @Override
    public void constDirective(String name, String value, TextPosition textPosition) {
        Directive directive = new ConstDirective(name, value);
        directive.setBeginLine(textPosition.getBeginLine());
        directive.setBeginColumn(textPosition.getBeginColumn());
        directive.setEndLine(textPosition.getEndLine());
        directive.setEndColumn(textPosition.getEndColumn());
        productHandler.add(directive);
        ruleBeginLine = -1;
        ruleBeginColumn = -1;
        atomBeginColumn = -1;
    }

    /**
     * Stores the included path text; statement state is reset as for every directive.
     */
    @Override
    public void includeDirective(String value, TextPosition textPosition) {
        Directive directive = new IncludeDirective(value);
        directive.setBeginLine(textPosition.getBeginLine());
        directive.setBeginColumn(textPosition.getBeginColumn());
        directive.setEndLine(textPosition.getEndLine());
        directive.setEndColumn(textPosition.getEndColumn());
        productHandler.add(directive);
        ruleBeginLine = -1;
        ruleBeginColumn = -1;
        atomBeginColumn = -1;
    }

    @Override
    public void startDirective(TextPosition textPosition) {
        // Overwrites the statement start unconditionally; importDirective relies on this value as
        // its begin position.
        ruleBeginLine = textPosition.getBeginLine();
        ruleBeginColumn = textPosition.getBeginColumn();
    }

    @Override
    public void importDirective(String name, String version, String beginnerVersion, String endVersion, String path,
                                List<ImportDirectiveTypes> types, TextPosition textPosition) {
        // Unlike the other directives, the begin position comes from startDirective rather than
        // from textPosition.
        Directive directive =
                new ImportDirective(name, version, beginnerVersion, endVersion, path, types);
        directive.setBeginLine(ruleBeginLine);
        directive.setBeginColumn(ruleBeginColumn);
        directive.setEndLine(textPosition.getEndLine());
        directive.setEndColumn(textPosition.getEndColumn());
        productHandler.add(directive);
        ruleBeginLine = -1;
        ruleBeginColumn = -1;
        atomBeginColumn = -1;
    }

    @Override
    public void exportDirective(String name, String version, String beginnerVersion, String endVersion, String path,
                                String literal, TextPosition textPosition) {
        // Positions come entirely from textPosition, unlike importDirective.
        Directive directive =
                new ExportDirective(name, version, beginnerVersion, endVersion, path, literal);
        directive.setBeginLine(textPosition.getBeginLine());
        directive.setBeginColumn(textPosition.getBeginColumn());
        directive.setEndLine(textPosition.getEndLine());
        directive.setEndColumn(textPosition.getEndColumn());
        productHandler.add(directive);
        ruleBeginLine = -1;
        ruleBeginColumn = -1;
        atomBeginColumn = -1;
    }

    /**
     * Builds the rule head. For a choice rule nothing is built, since the choice head comes from
     * the choice elements.
     */
    @Override
    public void disjunction() {
        if (trace) {
            System.out.println("disjunction()");
        }
        if (choice == null) {
            // If a literal is pending, the head starts with the atom of the last literal and then
            // takes every atom still in atoms.
            if (literals.isEmpty() == false) {
                this.disjunction = new AspCore2Disjunction(
                        this.literals.get(literals.size() - 1).getAtom());
                disjunction.addAll(atoms);
            } else if (atoms.isEmpty() == false) {
                disjunction = new AspCore2Disjunction(atoms);
            } else {
                // With no literals or atoms, the head is the first term of the popped top list,
                // which must be an Atom or the cast fails.
                ArrayList<Term> terms = termLists.remove(termLists.size() - 1);
                disjunction = new AspCore2Disjunction((Atom) terms.get(0));
            }
        }
        // Both lists are cleared on every path, so head atoms never leak into the body.
        literals.clear();
        atoms.clear();
    }

    @Override
    public void literal(boolean negated) {
        if (trace) {
            System.out.println("literal()");
        }

        // Wraps the most recent atom; calling it with no pending atom throws
        // IndexOutOfBoundsException.
        Atom atom = atoms.remove(atoms.size() - 1);

        this.literals.add(new Literal(negated, atom));
    }

    @Override
    public void query(TextPosition textPosition) {
        if (trace) {
            System.out.println("query()");
        }

        // A query is the current conjunction alone, positioned from the statement start to the end
        // of textPosition.
        Query query = new Query(conjunction);
        query.setBeginLine(this.ruleBeginLine);
        query.setBeginColumn(this.ruleBeginColumn);
        query.setEndLine(textPosition.getEndLine());
        query.setEndColumn(textPosition.getEndColumn());
        // The simple comment is attached only while a simple-comment section is open.
        if (this.inSimpleComment) {
            query.setComment(simpleComment);
        }
        if (this.expressionName != null) {
            query.setName(this.expressionName);
            this.expressionName = null;
        }
        // After emission the head, body and statement start are reset so the next statement begins
        // clean.
        productHandler.add(query);
        disjunction = null;
        conjunction = null;
        ruleBeginLine = -1;
        ruleBeginColumn = -1;
    }

    /**
     * Clears all the program state
     */
    @Override
    public void reset() {
        if (trace) {
            System.out.println("reset()");
        }

        // Clears the product and the core building state; choice, the name map, the expression
        // stack, comment state and schemas are left unchanged.
        productHandler.clear();
        atoms.clear();
        literals.clear();
        termLists.clear();
        aggregateVars.clear();
        disjunction = null;
        conjunction = null;
        aggregateConjunctions.clear();
        savedLiterals.clear();
        ruleBeginLine = -1;
        ruleBeginColumn = -1;
    }

    @Override
    public void rule(TextPosition textPosition) {
        if (trace) {
            System.out.println("rule()");
        }

        // A pending choice makes this a choice rule, otherwise the head is the last disjunction,
        // which is null for a constraint.
        AspCore2Rule rule = null;
        if (choice != null) {
            rule = new ChoiceRule(choice, conjunction);
        } else {
            rule = new AspCore2Rule(disjunction, conjunction);
        }
        rule.setBeginLine(this.ruleBeginLine);
        rule.setBeginColumn(this.ruleBeginColumn);
        rule.setEndLine(textPosition.getEndLine());
        rule.setEndColumn(textPosition.getEndColumn());
        if (this.inSimpleComment) {
            rule.setComment(this.simpleComment);
        }
        if (this.expressionName != null) {
            rule.setName(this.expressionName);
            this.expressionName = null;
        }
        // In shifted mode a head with more than one atom goes to the Program as the list from
        // rule.shift(); only a Program receives those rules, while single-atom heads are added
        // unchanged.
        if (isShifted()) {
            if (rule.getHead().size() > 1) {
                if (productHandler instanceof Program) {
                    ((Program) productHandler).addAll(rule.shift());
                }
            } else {
                productHandler.add(rule);
            }
        } else {
            productHandler.add(rule);
        }
        // Clears the head, body, choice, names, argument lists and atom span so no state carries
        // into the next statement.
        disjunction = null;
        conjunction = null;
        choice = null;

        ruleBeginLine = -1;
        ruleBeginColumn = -1;
        terms.clear();
        termLists.clear();
        atomBeginColumn = -1;
    }

    @Override
    public void weakConstraint(String level, String weight, TextPosition textPosition) {
        if (trace) {
            System.out.println("weak()");
        }

        // The weak constraint's body is the current conjunction; only the body and statement start
        // are reset afterwards.
        WeakConstraint weakConstraint = buildWeakConstraint(level, weight, textPosition);

        productHandler.add(weakConstraint);

        conjunction = null;
        ruleBeginLine = -1;
        ruleBeginColumn = -1;
    }

    @Override
    public void weakConstraint(String level, String weight, TextPosition textPosition, List<String> terms) {
        if (trace) {
            System.out.println("weak()");
        }
        // If an atom is pending, its text replaces the given weight, so a computed weight comes
        // from the first stored atom.
        if (atoms.isEmpty() == false) {
            weight = atoms.get(0).toString();
        }
        WeakConstraint weakConstraint = buildWeakConstraint(level, weight, textPosition);

        // The cast holds because buildWeakConstraint always creates a WeakConstraint_C2; each
        // extra term is added in the given order.
        for (String string : terms) {
            // Only for C2
            ((WeakConstraint_C2) weakConstraint).addTerm(new SimpleTerm(string));
        }

        productHandler.add(weakConstraint);

        conjunction = null;
        ruleBeginLine = -1;
        ruleBeginColumn = -1;
    }

    /**
     * Builds a weak constraint from the current conjunction.
     */
    private WeakConstraint buildWeakConstraint(String level, String weight, TextPosition textPosition) {
        // Level and weight are set only when non-null. The simple comment is set unconditionally,
        // so it is null outside an open section.
        WeakConstraint weakConstraint = new WeakConstraint_C2(conjunction);

        if (level != null) {
            weakConstraint.setLevel(new SimpleTerm(level));
        }

        if (weight != null) {
            weakConstraint.setCost(new SimpleTerm(weight));
        }

        weakConstraint.setLine(this.ruleBeginLine);
        weakConstraint.setBeginColumn(this.ruleBeginColumn);
        weakConstraint.setEndLine(textPosition.getEndLine());
        weakConstraint.setEndColumn(textPosition.getEndColumn());
        weakConstraint.setComment(simpleComment);

        if (this.expressionName != null) {
            weakConstraint.setName(this.expressionName);
            this.expressionName = null;
        }
        return weakConstraint;
    }

    @Override
    public void startAggregateSet() {
        // Enters aggregate mode and opens the first variable list. The outer literals are set
        // aside and a new list is used, so the aggregate body starts empty.
        inAggregateSet = true;
        aggregateVars.add(new ArrayList<SimpleTerm>());
        conjunction = null;
        this.savedLiterals = this.literals;
        this.literals = new ArrayList<Literal>();
    }

    @Override
    public void aggregateVar(String val, TextPosition textPosition) {
        SimpleTerm aggrVar = new SimpleTerm(val);
        aggrVar.setBeginColumn(textPosition.getBeginColumn());
        aggrVar.setBeginLine(textPosition.getBeginLine());
        aggrVar.setEndColumn(textPosition.getEndColumn());
        aggrVar.setEndLine(textPosition.getEndLine());
        // Appends to the newest variable list, so startAggregateSet or aggregateSet must have run
        // first or the lookup throws.
        aggregateVars.get(aggregateVars.size() - 1).add(aggrVar);
    }

    public boolean tracingEnabled() {
        return this.trace;
    }

    public void setTrace(boolean trace) {
        this.trace = trace;
    }

    @Override
    public void endAttributes() {
        // Any call throws, so a parser driving this builder must not report attributes.
        throw new UnsupportedOperationException("end attributes");
    }

    @Override
    public ProductHandler getProductHandler() {
        return productHandler;
    }

    public void setShifted(boolean shifted) {
        this.shifted = shifted;
    }

    public void appendTerm(String value) {
        if (trace) {
            System.out.println("appendTerm()");
        }
    }

    public void endEnum(int n_args) {
        if (trace) {
            System.out.println("endEnum()");
        }
    }

    public void startEnum() {
        if (trace) {
            System.out.println("startEnum()");
        }
    }

    @Override
    public void endHeadTail() {
        if (trace) {
            System.out.println("endHeadTail()");
        }

        // Pops the elements of a head|tail list, wraps them in a ListTerm flagged as head-tail,
        // and adds it to the enclosing argument list, which must exist.
        ArrayList<Term> terms = currentTermList();
        termLists.remove(termLists.size() - 1);

        ListTerm listTerm = new ListTerm(terms, true);
        listTerm.setBeginColumn(this.atomBeginColumn);
        listTerm.setBeginLine(this.atomBeginLine);
        listTerm.setEndColumn(this.atomEndColumn);
        listTerm.setEndLine(this.atomEndLine);

        atomBeginColumn = -1;
        currentTermList().add(listTerm);
    }

    public void startHeadTail() {
        if (trace) {
            System.out.println("startHeadTail()");
        }
    }

    @Override
    public void endList() {
        if (trace) {
            System.out.println("endList()");
        }
        // Same as endHeadTail but builds a plain list; the span starts where startCollection
        // recorded it.
        ArrayList<Term> terms = currentTermList();
        termLists.remove(termLists.size() - 1);

        ListTerm listTerm = new ListTerm(terms);
        listTerm.setBeginColumn(this.atomBeginColumn);
        listTerm.setBeginLine(this.atomBeginLine);
        listTerm.setEndColumn(this.atomEndColumn);
        listTerm.setEndLine(this.atomEndLine);

        atomBeginColumn = -1;
        currentTermList().add(listTerm);
    }

    @Override
    public void endMultiSet() {
        if (trace) {
            System.out.println("endMultiSet()");
        }

        // Turns the popped elements into a multiset term added to the parent list, then resets the
        // atom span.
        ArrayList<Term> terms = currentTermList();
        termLists.remove(termLists.size() - 1);

        MultiSetTerm multiSetTerm = new MultiSetTerm(terms);
        multiSetTerm.setBeginColumn(this.atomBeginColumn);
        multiSetTerm.setBeginLine(this.atomBeginLine);
        multiSetTerm.setEndColumn(this.atomEndColumn);
        multiSetTerm.setEndLine(this.atomEndLine);

        atomBeginColumn = -1;
        currentTermList().add(multiSetTerm);
    }

    @Override
    public void endSet() {
        if (trace) {
            System.out.println("endSet()");
        }

    }

    @Override
    public void startCollection(TextPosition textPosition) {
        if (trace) {
            System.out.println("startCollection()");
        }

        // Each collection opens its own argument list; its span is recorded only if no outer atom
        // or collection has set one.
        termLists.add(new ArrayList<Term>());
        if (this.atomBeginColumn == -1) {
            atomBeginColumn = textPosition.getBeginColumn();
            atomBeginLine = textPosition.getBeginLine();

            atomEndLine = atomBeginLine;
            atomEndColumn = textPosition.getEndColumn();
        }
    }

    public boolean isShifted() {
        return shifted;
    }

    @Override
    public ProgramComment getProgramComment() {
        return this.programComment;
    }

    /**
     * Checks whether a comment is an annotation intead of a plain comment
     *
     * @param comment to be checked
     * @return true if the comment is an annotation
     */
    public static boolean isAnnotation(Comment comment) {
        // A comment counts as an annotation when its trimmed content starts with '@'.
        return comment.getContent().trim().startsWith("@");
    }

    @Override
    public void schemaAnnotation(String name, List<String> argNames, List<String> argType,
                                 List<String> argDomain, List<Integer> argStartBound, List<Integer> argEndBound,
                                 TextPosition textPosition) {
        if (trace) {
            System.out.println("schemaAnnotation()");
        }

        // Builds the schema from parallel argument lists, and positions it at the annotation.
        Schema result =
                Schema.buildSchema(name, argNames, argType, argDomain, argStartBound, argEndBound);
        result.setBeginLine(textPosition.getBeginLine());
        result.setEndLine(textPosition.getEndLine());
        result.setBeginColumn(textPosition.getBeginColumn());
        result.setEndColumn(textPosition.getEndColumn());

        // Several schemas for the same name are kept in arrival order in one list.
        if (schemaDirectives.containsKey(name) == false) {
            schemaDirectives.put(name, new LinkedList<Schema>());
        }
        schemaDirectives.get(name).add(result);

        ruleBeginLine = -1;
        ruleBeginColumn = -1;
    }

    /**
     * Returns null on an empty stack rather than throwing, so callers' instanceof tests simply
     * fail.
     */
    private ExpressionTerm peekExpression() {
        if (!expressionStack.isEmpty()) {
            return expressionStack.get(expressionStack.size() - 1);
        }
        return null;
    }

    private ExpressionTerm popExpression() {
        if (!expressionStack.isEmpty()) {
            return expressionStack.remove(expressionStack.size() - 1);
        }
        return null;
    }

    /**
     * Folds the term last appended to the top argument list into the expression on top of the
     * stack, removing it from that list. Operators nest strictly in arrival order: "X + Y * Z"
     * becomes (X + Y) * Z. For "X + Y": X fills the placeholder U(X), then Y turns the top into
     * Binary(+, U(X), U(Y)). With an empty stack nothing happens.
     */
    @Override
    public void arithTerm() {
        if (trace) {
            System.out.println("arithTerm()");
        }
        // If peek() returns an unfinished UnaryExpression we complete this
        // expression
        if (peekExpression() instanceof UnaryExpression
                && ((UnaryExpression) peekExpression()).getTerm() == null) {
            // Fills the placeholder from startArithmeticExpression; if the top argument list is
            // empty the placeholder stays unfilled.
            if (termLists.size() > 0 && !termLists.get(termLists.size() - 1).isEmpty()) {
                UnaryExpression unary = (UnaryExpression) peekExpression();
                unary.setTerm(termLists.get(termLists.size() - 1).get(
                        termLists.get(termLists.size() - 1).size() - 1));
                termLists.get(termLists.size() - 1).remove(
                        termLists.get(termLists.size() - 1).size() - 1);
                return;
            }
        } else if (peekExpression() instanceof ExpressionTerm) {
            // If peek() is a BinaryExpression we complete the right child
            ExpressionTerm peek = peekExpression();
            if (peek instanceof BinaryExpression
                    && ((BinaryExpression) peek).getRightExpression() instanceof ParenthesisExpression) {
                ParenthesisExpression parenthesis =
                        (ParenthesisExpression) ((BinaryExpression) peek).getRightExpression();
                // Inside an open parenthesis a second term extends the inner expression: after
                // "(Y", "+ Z" makes the inner Binary(+, U(Y), U(Z)).
                if (parenthesis.getExpression() != null) {
                    ExpressionTerm previous = parenthesis.getExpression();
                    parenthesis.setExpression(new BinaryExpression(arithOperator, previous,
                            new UnaryExpression(termLists.get(termLists.size() - 1).get(
                                    termLists.get(termLists.size() - 1).size() - 1))));
                    termLists.get(termLists.size() - 1).remove(
                            termLists.get(termLists.size() - 1).size() - 1);

                    return;
                }
                parenthesis.setExpression(new UnaryExpression(termLists.get(termLists.size() - 1)
                        .get(termLists.get(termLists.size() - 1).size() - 1)));
                termLists.get(termLists.size() - 1).remove(
                        termLists.get(termLists.size() - 1).size() - 1);
            } else if (peek instanceof BinaryExpression
                    && ((BinaryExpression) peek).getRightExpression() instanceof UnaryExpression
                    && ((UnaryExpression) ((BinaryExpression) peek).getRightExpression())
                    .getTerm() == null) {
                ((BinaryExpression) peek).setOperator(arithOperator);
                ((UnaryExpression) ((BinaryExpression) peek).getRightExpression()).setTerm(termLists
                        .get(termLists.size() - 1).get(termLists.get(termLists.size() - 1).size() - 1));
                termLists.get(termLists.size() - 1).remove(
                        termLists.get(termLists.size() - 1).size() - 1);
                return;
            } else {
                // Default case: the top is complete, so it becomes the left child of a new binary
                // with the new term on the right.
                peek = popExpression();
                expressionStack.add(new BinaryExpression(arithOperator, peek, new UnaryExpression(
                        termLists.get(termLists.size() - 1).get(
                                termLists.get(termLists.size() - 1).size() - 1))));
                // Remove latest term from Argument list for future children
                termLists.get(termLists.size() - 1).remove(
                        termLists.get(termLists.size() - 1).size() - 1);
            }
        }
    }

    @Override
    public void arithOperator(String operator) {
        if (trace) {
            System.out.println("arithOperator()");
        }
        // Any text other than "+", "-" or "*" is taken as division.
        if (operator.equals("+")) {
            this.arithOperator = Operator.PLUS;
        } else if (operator.equals("-")) {
            this.arithOperator = Operator.MINUS;
        } else if (operator.equals("*")) {
            this.arithOperator = Operator.MULTIPLY;
        } else {
            this.arithOperator = Operator.DIVIDE;
        }
    }

    @Override
    public void openParenthesis() {
        if (trace) {
            System.out.println("openParenthesis()");
        }

        // An expression that opens with '(' stacks a new parenthesis on top of the unfilled
        // placeholder.
        if (peekExpression() instanceof UnaryExpression
                && ((UnaryExpression) peekExpression()).getTerm() == null) {
            expressionStack.add(new ParenthesisExpression());
        } else if (peekExpression() instanceof BinaryExpression
                && ((BinaryExpression) peekExpression()).getRightExpression() instanceof UnaryExpression
                && ((UnaryExpression) ((BinaryExpression) peekExpression())
                .getRightExpression()).getTerm() == null) {
            ((BinaryExpression) peekExpression()).setRightExpression(new ParenthesisExpression());
            ((BinaryExpression) peekExpression()).setOperator(arithOperator);
        } else {
            // Otherwise the finished top becomes the left operand: "X * (" gives Binary(*, U(X),
            // Paren()). On an empty stack the left operand is null.
            ExpressionTerm peek = popExpression();
            expressionStack.add(new BinaryExpression(arithOperator, peek,
                    new ParenthesisExpression()));
        }
    }

    @Override
    public void closeParenthesis() {
        if (trace) {
            System.out.println("closeParenthesis()");
        }

        // Wraps the whole top expression with an empty right placeholder; for "X * (Y + Z)" the
        // top becomes Binary(+, Binary(*, U(X), Paren(Y + Z)), U(null)), and that operator is
        // overwritten or discarded later.
        ExpressionTerm peek = popExpression();
        expressionStack.add(new BinaryExpression(arithOperator, peek, new UnaryExpression(null)));
    }

    @Override
    public void endArithmeticExpression() {
        if (trace) {
            System.out.println("endArithmeticExpression()");
        }

        // A trailing unfilled placeholder from closeParenthesis is dropped by keeping its left
        // child, so "X * (Y + Z)" ends as Binary(*, U(X), Paren(Y + Z)).
        ExpressionTerm peek = peekExpression();
        if (peek instanceof BinaryExpression
                && ((BinaryExpression) peek).getRightExpression() instanceof UnaryExpression
                && ((UnaryExpression) ((BinaryExpression) peek).getRightExpression()).getTerm() == null) {
            peek = ((BinaryExpression) peek).getLeftExpression();
            popExpression();
            expressionStack.add(peek);
        }
        peek = popExpression();
        // The finished expression becomes the last argument of the top list; with an empty stack
        // null is added.
        termLists.get(termLists.size() - 1).add(peek);
    }

    @Override
    public void startArithmeticExpression() {
        if (trace) {
            System.out.println("startArithmeticExpression()");
        }

        // The placeholder is filled by the first arithTerm or stacked on by openParenthesis.
        ExpressionTerm term = new UnaryExpression(null);
        expressionStack.add(term);

    }

    @Override
    public void choiceOperator(String operator) {
        // Stores only the latest operator; each startChoiceRule and endChoiceRule reads whatever
        // was set last.
        this.choiceOperator = operator;

    }

    @Override
    public void startChoiceRule(TextPosition textPosition) {
        if (trace) {
            System.out.println("startChoiceRule()");
        }

        // If a literal is pending, it is the lower bound: its atom text becomes the left term with
        // the latest choice operator, and the literal is consumed.
        choice = new Choice();
        if (literals.isEmpty() == false) {
            choice.setLeftTerm(new SimpleTerm(literals.get(0).getAtom().toString()));
            choice.setLeftOperator(choiceOperator);
            literals.clear();
        }
        // Begin line and column are both set only if no earlier token of the statement set the
        // line.
        if (this.ruleBeginLine == -1) {
            this.ruleBeginLine = textPosition.getBeginLine();
            this.ruleBeginColumn = textPosition.getBeginColumn();
        }

    }

    @Override
    public void startChoiceRule(String operator, String term, TextPosition textPosition) {
        if (trace) {
            System.out.println("startChoiceRule(PARAM)");
        }

        choice = new Choice();
        choice.setLeftTerm(new SimpleTerm(term));
        choice.setLeftOperator(operator);
        if (this.ruleBeginLine == -1) {
            this.ruleBeginLine = textPosition.getBeginLine();
            this.ruleBeginColumn = textPosition.getBeginColumn();
        }

        // Discards any argument lists opened while the bound was read, so choice elements start at
        // depth 0.
        termLists.clear();
    }

    @Override
    public void endChoiceRule(TextPosition textPosition, String rightChoiceTerm) {
        if (trace) {
            System.out.println("endChoiceRule()");
        }

        // A null right term means no upper bound; otherwise it takes the latest choice operator.
        if (rightChoiceTerm != null) {
            choice.setRightOperator(choiceOperator);
            choice.setRightTerm(new SimpleTerm(rightChoiceTerm));
        }
    }

    @Override
    public void endChoiceLiteral() {
        if (trace) {
            System.out.println("endChoiceLiteral()");
        }

        // Moves the oldest pending literal into the current element's condition list.
        if (literals.isEmpty() == false) {
            choiceLiterals.add(literals.remove(0));
        }
    }

    @Override
    public void endChoiceElement() {
        if (trace) {
            System.out.println("endChoiceElement()");
        }
        // A new list follows so each element keeps its own conditions; choiceAtom is not cleared,
        // so it carries over if the next element sets none.
        choice.addElement(new ChoiceElement(choiceAtom, choiceLiterals));
        choiceLiterals = new ArrayList<Literal>();
    }

    @Override
    public void endChoiceAtom() {
        if (trace) {
            System.out.println("endChoiceAtom()");
        }

        // Takes the oldest pending atom as the element's head atom; with none pending the previous
        // choiceAtom is kept.
        if (atoms.isEmpty() == false) {
            choiceAtom = atoms.remove(0);
        }
    }

    @Override
    public void startExists(TextPosition textPosition) {
    }

    @Override
    public void addExixtsTerm(String term) {
    }

}
