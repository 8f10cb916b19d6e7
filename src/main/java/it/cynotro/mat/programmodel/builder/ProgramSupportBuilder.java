/*
 * Builds an AspProgramSupport model of an ASP program from parser callbacks. The parser drives the
 * Builder methods, which gather the current expression's state in fields. rule, query or
 * weakConstraint then turns that state into a GuiRule, GuiQuery or GuiWeakConstraint and clears it
 * through newExpression. Atoms are tracked by nesting depth: the outermost endAtom records a
 * predicate with its arity and files its variables, while deeper endAtom calls collect the terms,
 * and disjunction moves what has been gathered into the head. Builtins and aggregate guards add
 * safety facts that checkBuiltin resolves when a rule ends, and rules left with unsafe variables
 * or aggregate errors are listed separately.
 */
package it.cynotro.mat.programmodel.builder;

import it.cynotro.mat.dlv.TextPosition;
import it.cynotro.mat.dlv.metainfo.ProgramComment;
import it.cynotro.mat.dlv.metainfo.Schema;
import it.cynotro.mat.dlv.parser.Builder;
import it.cynotro.mat.dlv.program.ImportDirective;
import it.cynotro.mat.dlv.program.ProductHandler;
import it.cynotro.mat.programmodel.AspProgramSupport;
import it.cynotro.mat.programmodel.GuiPredicate;
import it.cynotro.mat.programmodel.GuiQuery;
import it.cynotro.mat.programmodel.GuiRule;
import it.cynotro.mat.programmodel.GuiTerm;
import it.cynotro.mat.programmodel.GuiWeakConstraint;
import it.cynotro.mat.programmodel.Localizer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * \brief This class implements the interface described by @see {@link it.cynotro.mat.dlv.parser.Builder}.
 * ProgramSupportBuilder is used in order to build a structured ASP model of the program which
 * allows for the isolation of program components, elements, and their relationships within the program model.
 * <Br/><br/>
 */
public class ProgramSupportBuilder implements Builder {

    /**
     * When true, each callback that checks it prints its name to standard output.
     */
    boolean trace = true;
    /**
     * Holds every finished expression and predicate; newExpression never replaces it, so it grows
     * across all expressions parsed by this builder.
     */
    AspProgramSupport aspProgramSupport = new AspProgramSupport();
    /**
     * True until the first predicateName or startIF of an expression fixes charStart;
     * newExpression sets it back.
     */
    boolean newExpression = true;
    /**
     * Set by builtin and addBuiltinTerm so that the outermost endAtom does not register the
     * builtin as a predicate and literal analyses it; cleared by that endAtom and by literal.
     */
    boolean isBuiltin = false;
    /**
     * While true, outermost atoms are not registered as body predicates; set by startAggregateSet
     * and cleared by aggregateAtom or the outermost endAtom.
     */
    boolean inAggregate = false;
    /**
     * Set by literal when an aggregate's local variables are not all among the current variables;
     * it sends the rule to the safety-error list.
     */
    boolean aggregateError = false;
    /**
     * Nesting depth: -1 between atoms, 0 for the atom itself after startAtom, 1 for its direct
     * arguments, higher for nested terms.
     */
    int atomLevel = -1;
    /**
     * Counts endAtom calls seen at level 1, so only direct arguments count toward the arity, not
     * terms nested deeper.
     */
    int currentArity = 0;
    /**
     * Created by atomName for an outermost atom; literal also reads its name as the left operand
     * of a builtin.
     */
    GuiPredicate currentGuiPredicate;
    /**
     * Begin column of the first predicateName or startIF of the current expression, used as the
     * localizer start of the finished expression.
     */
    int charStart = 0;
    /**
     * Set by startNAF and consumed by the next outermost endAtom, which files that atom's
     * variables as negated and unsafe.
     */
    boolean negatedAtom = false;
    boolean firstAtom = true;
    /**
     * Every registered outermost atom lands here first; disjunction moves the collected ones into
     * headPredicates.
     */
    List<GuiPredicate> bodyPredicates = new ArrayList<>();
    List<GuiPredicate> headPredicates = new ArrayList<>();
    List<GuiTerm> variablesInHead = new ArrayList<>();
    List<GuiTerm> variablesInBody = new ArrayList<>();
    List<GuiTerm> negatedVariablesInBody = new ArrayList<>();
    List<Localizer> commentList = new ArrayList<>();
    /**
     * Unsafe candidates come from negated atoms and from head variables moved by disjunction; rule
     * subtracts safeVariables from them.
     */
    List<GuiTerm> unsafeVariables = new ArrayList<>();
    /**
     * Variables made safe by positive body atoms, "=" builtins with a constant side, "=" aggregate
     * guards and checkBuiltin.
     */
    List<GuiTerm> safeVariables = new ArrayList<>();
    GuiPredicate lastPredicate;
    /**
     * Pending builtin dependencies; each entry's target becomes safe once all its listed variables
     * are safe.
     */
    List<BuiltinVariables> builtinVariables = new ArrayList<>();
    List<GuiTerm> currentVariables = new ArrayList<>();
    /**
     * Variable and constant terms from nested endAtom calls plus builtin operands from
     * addBuiltinTerm; literal picks the builtin case from its size.
     */
    List<GuiTerm> currentTerms = new ArrayList<>();
    List<GuiTerm> currentAggregateLocalVariableList = new ArrayList<>();
    /**
     * Operator from the last builtin(sx, op, simpleBuiltin) call; neither literal nor
     * newExpression resets it.
     */
    String builtinOperator = "";
    /**
     * Maps each variable name to all its occurrence positions; newExpression replaces the map
     * instead of clearing it, because the finished expression keeps this very map object.
     */
    HashMap<String, List<Localizer>> currentVariableLocalizer = new HashMap<>();
    HashMap<String, List<Localizer>> currentPredicateLocalizer = new HashMap<>();


    /**
     * Returns the same aspProgramSupport instance on every call.
     */
    @Override
    public ProductHandler getProductHandler() {
        if (trace) {
            System.out.println("ProductHandler");
        }
        return aspProgramSupport;
    }

    /**
     * The given handler is ignored; the builder always fills its own product.
     */
    @Override
    public void configureProductHandler(ProductHandler productHandler) {
        if (trace) {
            System.out.println("configureProductHandler");
        }
    }

    @Override
    public void rule(TextPosition textPosition) {
        if (trace) {
            System.out.println("rule");
        }
        GuiRule guiRule = new GuiRule();
        guiRule.getPredicatesInHead().addAll(headPredicates);
        guiRule.getPredicatesInBody().addAll(bodyPredicates);
        // Length is the end column minus charStart: start 5 and end column 20 give 15.
        int endChar = textPosition.getEndColumn();
        guiRule.getLocalizer().setStart(charStart);
        guiRule.getLocalizer().setLenght(endChar - charStart);
        aspProgramSupport.add(guiRule);
        guiRule.getVariablesInHead().addAll(variablesInHead);
        guiRule.getVariablesInBody().addAll(variablesInBody);
        guiRule.getNegatedVariablesInBody().addAll(negatedVariablesInBody);

        // checkBuiltin must run before the subtraction so that variables made safe through builtin
        // chains are dropped; targets it cannot resolve are added to unsafeVariables.
        checkBuiltin();
        unsafeVariables.removeAll(safeVariables);
        if (!unsafeVariables.isEmpty() || aggregateError) {
            aspProgramSupport.getExpressionWithSafetyErrors().add(guiRule);
        }

        // Each rule takes ownership of the current maps; newExpression then installs fresh ones.
        guiRule.setVariablesLocalizerMap(currentVariableLocalizer);
        guiRule.setPredicatesLocalizerMap(currentPredicateLocalizer);
        // Indexes the rule under every predicate name occurring in it, creating the list on first
        // use of a name.
        for (String s : guiRule.getPredicatesLocalizerMap().keySet()) {
            if (!aspProgramSupport.getExpressionPredicateMap().containsKey(s)) {
                aspProgramSupport.getExpressionPredicateMap().put(s, new ArrayList<>());
            }
            aspProgramSupport.getExpressionPredicateMap().get(s).add(guiRule);
        }
        newExpression();
    }

    @Override
    public void query(TextPosition textPosition) {
        if (trace) {
            System.out.println("query");
        }
        // Builds the expression like rule does, but with no head, no safety check and no entry in
        // the expression-predicate index.
        GuiQuery guiQuery = new GuiQuery();
        guiQuery.getPredicatesInBody().addAll(bodyPredicates);
        int endChar = textPosition.getEndColumn();
        guiQuery.getLocalizer().setStart(charStart);
        guiQuery.getLocalizer().setLenght(endChar - charStart);
        aspProgramSupport.add(guiQuery);
        guiQuery.getVariablesInBody().addAll(variablesInBody);
        guiQuery.getNegatedVariablesInBody().addAll(negatedVariablesInBody);
        guiQuery.setVariablesLocalizerMap(currentVariableLocalizer);
        guiQuery.setPredicatesLocalizerMap(currentPredicateLocalizer);
        newExpression();
    }

    @Override
    public void weakConstraint(String level, String cost, TextPosition textPosition) {
        if (trace) {
            System.out.println("weakConstraint");
        }
        // The level and cost are not stored; only the body, the variables and the positions are
        // kept.
        GuiWeakConstraint guiWeak = new GuiWeakConstraint();
        guiWeak.getPredicatesInBody().addAll(bodyPredicates);
        int endChar = textPosition.getEndColumn();
        guiWeak.getLocalizer().setStart(charStart);
        guiWeak.getLocalizer().setLenght(endChar - charStart);
        aspProgramSupport.add(guiWeak);
        guiWeak.getVariablesInBody().addAll(variablesInBody);
        guiWeak.getNegatedVariablesInBody().addAll(negatedVariablesInBody);
        guiWeak.setVariablesLocalizerMap(currentVariableLocalizer);
        guiWeak.setPredicatesLocalizerMap(currentPredicateLocalizer);
        newExpression();
    }

    /**
     * Directives are not modelled; this and the following directive callbacks only print their
     * trace line.
     */
    @Override
    public void directive(String sx, String dx, TextPosition textPosition) {
        if (trace) {
            System.out.println("directive");
        }

    }

    @Override
    public void maxIntDirective(int maxIntValue, TextPosition textPosition) {
        if (trace) {
            System.out.println("maxIntDirective");
        }

    }

    @Override
    public void constDirective(String namedConstant, String constant, TextPosition textPosition) {
        if (trace) {
            System.out.println("constDirective");
        }

    }

    @Override
    public void includeDirective(String includeValue, TextPosition textPosition) {
        if (trace) {
            System.out.println("includeDirective");
        }

    }

    @Override
    public void importDirective(String databaseName, String username, String password, String query, String tableName,
            List<ImportDirective.ImportDirectiveTypes> types, TextPosition textPosition) {
        if (trace) {
            System.out.println("importDirective");
        }

    }

    @Override
    public void exportDirective(String databaseName, String username, String password, String predicateName, String tableName,
            String query, TextPosition textPosition) {
        if (trace) {
            System.out.println("exportDirective");
        }

    }

    /**
     * Only at level -1 or 0 does a name start a new predicate, so the names of nested function
     * terms never replace currentGuiPredicate.
     */
    @Override
    public void atomName(String name, TextPosition textPosition) {
        if (trace) {
            System.out.println("atomName ------------------------ " + name + " LEV " + atomLevel);
        }
        if (atomLevel <= 0) {
            currentGuiPredicate = new GuiPredicate(name);
            if (!currentPredicateLocalizer.containsKey(name)) {
                currentPredicateLocalizer.put(name, new ArrayList<>());
            }
            // The start is zero-based and the length is end - begin + 1: begin 3 and end 5 give
            // start 2, length 3.
            currentPredicateLocalizer.get(name).add(new Localizer(textPosition.getBeginColumn() - 1, textPosition.getEndColumn() - (textPosition.getBeginColumn() - 1)));
        }
    }

    /**
     * Raising the level from -1 to 0 marks the atom itself; each nested startAtom goes one level
     * deeper.
     */
    @Override
    public void startAtom() {
        if (trace) {
            System.out.println("startAtom LEV" + atomLevel + " " + currentGuiPredicate);
        }
        atomLevel++;
    }

    @Override
    public void endAtom(boolean trueNegated, String name, TextPosition textPosition) {
        if (trace) {
            System.out.println("endAtom LEV " + atomLevel);
        }
        // An argument closing at level 1 is a direct argument of the outermost atom.
        if (atomLevel == 1) {
            currentArity++;
        }
        if (atomLevel == 0) {
            if (!isBuiltin && !inAggregate) {
                // Arity is fixed by the first atom seen with a given name; later uses with other
                // arities keep the stored predicate.
                if (!aspProgramSupport.getPredicateMap().containsKey(currentGuiPredicate.getName())) {
                    currentGuiPredicate.setArity(currentArity);
                    aspProgramSupport.getPredicateMap().put(currentGuiPredicate.getName(), currentGuiPredicate);
                }
                bodyPredicates.add(currentGuiPredicate);
                currentArity = 0;
                // removeAll followed by addAll keeps exactly one copy of each variable, moved to
                // the end of the list.
                if (negatedAtom) {
                    unsafeVariables.removeAll(currentVariables);
                    unsafeVariables.addAll(currentVariables);
                    negatedVariablesInBody.removeAll(currentVariables);
                    negatedVariablesInBody.addAll(currentVariables);
                }
                else {
                    variablesInBody.removeAll(currentVariables);
                    variablesInBody.addAll(currentVariables);
                    safeVariables.removeAll(currentVariables);
                    safeVariables.addAll(currentVariables);
                }

            }
            // State is reset for builtins and aggregate atoms too, even though they were not
            // registered.
            negatedAtom = false;
            currentArity = 0;
            currentVariables.clear();
            isBuiltin = false;
            inAggregate = false;
        }
        else {
            // A name starting with an uppercase letter, or the anonymous "_", is taken as a
            // variable and recorded with its position.
            if (Character.isUpperCase(name.charAt(0)) || name.equals("_")) {
                GuiTerm variable = new GuiTerm(name);
                if (!currentVariables.contains(variable)) {
                    currentVariables.add(variable);
                }
                if (!currentTerms.contains(variable)) {
                    currentTerms.add(variable);
                }
                if (!currentVariableLocalizer.containsKey(name)) {
                    currentVariableLocalizer.put(name, new ArrayList<>());
                }
                currentVariableLocalizer.get(name).add(new Localizer(textPosition.getBeginColumn() - 1, textPosition.getEndColumn() - (textPosition.getBeginColumn() - 1)));
            }
            else {
                // Any other name is kept as a constant term only, with no position and no safety
                // role.
                GuiTerm term = new GuiTerm(name);
                if (!currentTerms.contains(term)) {
                    currentTerms.add(term);
                }
            }
        }
        // After the outermost endAtom the level returns to -1, ready for the next atom.
        atomLevel--;
    }

    @Override
    public void literal(boolean positive) {
        if (trace) {
            System.out.println("literal");
        }
        // The builtin's left operand is read from currentGuiPredicate and its other operands from
        // currentTerms.
        if (isBuiltin) {
            // This line prints whether or not trace is set.
            System.out.println("BUILTINNNNLITERALLL ---------  " + currentGuiPredicate + "   " + currentTerms + "   " + builtinOperator);
            // With one right-hand term and "=": X = Y records X depending on Y and Y on X, while X
            // = 3 or 3 = X makes X safe at once.
            if (currentTerms.size() == 1) {
                GuiTerm predicateTerm = new GuiTerm(currentGuiPredicate.getName());
                GuiTerm firstTerm = new GuiTerm(currentTerms.get(0).getName());
                if (builtinOperator.equals("=")) {
                    if (predicateTerm.isVariable()) {
                        if (firstTerm.isVariable()) {
                            BuiltinVariables builtin = new BuiltinVariables(predicateTerm);
                            builtin.getVariablesList().add(firstTerm);
                            builtinVariables.add(builtin);
                            BuiltinVariables builtin2 = new BuiltinVariables(firstTerm);
                            builtin2.getVariablesList().add(predicateTerm);
                            builtinVariables.add(builtin2);
                        }
                        else {
                            if (!safeVariables.contains(predicateTerm)) {
                                safeVariables.add(predicateTerm);
                            }
                        }
                    }
                    else {
                        if (firstTerm.isVariable()) {
                            if (!safeVariables.contains(firstTerm)) {
                                safeVariables.add(firstTerm);
                            }
                        }
                    }
                }
            }
            else if (currentTerms.size() == 2) {
                GuiTerm predicateTerm = new GuiTerm(currentGuiPredicate.getName());
                GuiTerm firstTerm = new GuiTerm(currentTerms.get(0).getName());
                GuiTerm secondTerm = new GuiTerm(currentTerms.get(1).getName());
                if (predicateTerm.isVariable() && !builtinOperator.equals("=")) {
                    if (firstTerm.isVariable() || secondTerm.isVariable()) {
                        List<GuiTerm> unsafeVar = new ArrayList<>();
                        if (firstTerm.isVariable()) {
                            unsafeVar.add(firstTerm);
                        }
                        if (secondTerm.isVariable()) {
                            unsafeVar.add(secondTerm);
                        }
                        BuiltinVariables builtin = new BuiltinVariables(predicateTerm);
                        builtin.getVariablesList().addAll(unsafeVar);
                        builtinVariables.add(builtin);
                    }
                    else {
                        if (!safeVariables.contains(predicateTerm)) {
                            safeVariables.add(predicateTerm);
                        }
                    }
                }
            }
        }
        // Every local variable of the aggregate must be among the variables gathered for the
        // current atom; otherwise the rule is flagged.
        if (inAggregate) {
            if (!currentVariables.containsAll(currentAggregateLocalVariableList)) {
                aggregateError = true;
            }
        }
        currentAggregateLocalVariableList.clear();
        currentTerms.clear();
        // This resets so that the next atom starts again from level -1 in startAtom. A builtin
        // gets no endAtom at level 0, so its flag, arity and variables are reset here too.
        atomLevel = -1;
        isBuiltin = false;
        currentArity = 0;
        currentVariables.clear();
    }

    /**
     * Everything gathered so far becomes head: predicates and variables move over, and variables
     * that were safe become unsafe candidates until the body proves them safe again.
     */
    @Override
    public void disjunction() {
        if (trace) {
            System.out.println("disjunction");
        }
        headPredicates.addAll(bodyPredicates);
        bodyPredicates.clear();
        variablesInHead.addAll(variablesInBody);
        variablesInBody.clear();
        unsafeVariables.addAll(safeVariables);
        safeVariables.clear();
        atomLevel = -1;
    }

    /**
     * Only the first call of an expression sets charStart, so the localizer begins at the
     * expression's first predicate.
     */
    @Override
    public void predicateName(TextPosition textPosition) {
        if (trace) {
            System.out.println("predicateName");
        }
        if (newExpression) {
            charStart = textPosition.getBeginColumn();
        }
        newExpression = false;
    }

    /**
     * The flag holds until the next outermost endAtom.
     */
    @Override
    public void startNAF(TextPosition textPosition) {
        if (trace) {
            System.out.println("startNAF");
        }
        negatedAtom = true;
    }

    /**
     * A constraint with no head starts at its ":-", so startIF can also set charStart.
     */
    @Override
    public void startIF(TextPosition textPosition) {
        if (trace) {
            System.out.println("startIF");
        }
        if (newExpression) {
            charStart = textPosition.getBeginColumn();
        }
        newExpression = false;
    }

    /**
     * Clears the per-expression state; commentList, builtinOperator and the product are kept
     * across expressions.
     */
    private void newExpression() {
        newExpression = true;
        headPredicates.clear();
        bodyPredicates.clear();
        variablesInHead.clear();
        variablesInBody.clear();
        negatedVariablesInBody.clear();
        safeVariables.clear();
        unsafeVariables.clear();
        builtinVariables.clear();
        aggregateError = false;
        currentVariableLocalizer = new HashMap<>();
        currentPredicateLocalizer = new HashMap<>();
        atomLevel = -1;
    }

    @Override
    public void comment(String c, TextPosition textPosition) {
        if (trace) {
            System.out.println("comment");
        }
        // Comment positions are measured in lines, not columns: a one-line comment gets length 0.
        Localizer localizer = new Localizer();
        localizer.setStart(textPosition.getBeginLine());
        localizer.setLenght(textPosition.getEndLine() - textPosition.getBeginLine());
        commentList.add(localizer);
    }

    /**
     * Returns null; no comment metadata is built.
     */
    @Override
    public ProgramComment getProgramComment() {
        return null;
    }

    /**
     * Returns null; schema directives are not collected.
     */
    @Override
    public HashMap<String, List<Schema>> getSchemaDirectives() {
        return null;
    }

    /**
     * Conjunctions need no action, since body atoms are gathered as each one closes.
     */
    @Override
    public void conjunction() {
        if (trace) {
            System.out.println("conjunction");
        }

    }

    @Override
    public void startWeak(TextPosition textPosition) {
        if (trace) {
            System.out.println("startWeak");
        }

    }

    @Override
    public void startDirective(TextPosition textPosition) {
        if (trace) {
            System.out.println("startDirective");
        }

    }

    @Override
    public void schemaAnnotation(String predicateName, List<String> attrsNames, List<String> attrsInternalTypes,
            List<String> attrsExternalTypes, List<Integer> precisions, List<Integer> scales, TextPosition textPosition) {
        if (trace) {
            System.out.println("schemaAnnotation");
        }

    }

    /**
     * Only prints; no field is cleared, so the product keeps all earlier expressions.
     */
    @Override
    public void reset() {
        if (trace) {
            System.out.println("reset");
        }

    }

    @Override
    public void startExists(TextPosition textPosition) {
        if (trace) {
            System.out.println("startExists");
        }

    }

    @Override
    public void addExixtsTerm(String term) {
        if (trace) {
            System.out.println("addExixtsTerm");
        }

    }

    @Override
    public void endAttributes() {
        if (trace) {
            System.out.println("endAttributes");
        }

    }

    @Override
    public void endSet() {
        if (trace) {
            System.out.println("endSet");
        }

    }

    @Override
    public void endMultiSet() {
        if (trace) {
            System.out.println("endMultiSet");
        }

    }

    @Override
    public void endList() {
        if (trace) {
            System.out.println("endList");
        }

    }

    @Override
    public void startCollection(TextPosition textPosition) {
        if (trace) {
            System.out.println("startCollection");
        }

    }

    @Override
    public void endHeadTail() {
        if (trace) {
            System.out.println("endHeadTail");
        }

    }

    /**
     * Arithmetic terms, operators and parentheses are not modelled; these callbacks only print.
     */
    @Override
    public void arithTerm() {
        if (trace) {
            System.out.println("arithTerm");
        }

    }

    @Override
    public void arithOperator(String operator) {
        if (trace) {
            System.out.println("arithOperator");
        }

    }

    @Override
    public void openParenthesis() {
        if (trace) {
            System.out.println("openParenthesis");

        }
    }

    @Override
    public void closeParenthesis() {
        if (trace) {
            System.out.println("closeParenthesis");

        }
    }

    @Override
    public void startArithmeticExpression() {
        if (trace) {
            System.out.println("startArithmeticExpression");

        }
    }

    @Override
    public void endArithmeticExpression() {
        if (trace) {
            System.out.println("endArithmeticExpression");

        }
    }

    /**
     * Each operand is appended to currentTerms, whose size selects the builtin case in literal.
     */
    @Override
    public void addBuiltinTerm(String value, boolean isSecondTerm) {
        if (trace) {
            System.out.println("addBuiltinTerm ------------------------------ " + currentGuiPredicate.getName() + "  " + value);
        }
        isBuiltin = true;
        currentTerms.add(new GuiTerm(value));

    }

    /**
     * Marks the aggregate set so that atoms inside it are not registered as body predicates.
     */
    @Override
    public void startAggregateSet() {
        if (trace) {
            System.out.println("startAggregateSet");
        }
        inAggregate = true;
    }

    /**
     * Local variables are kept once each, to be checked by literal against the variables gathered
     * for the atom.
     */
    @Override
    public void aggregateVar(String v, TextPosition textPosition) {
        if (trace) {
            System.out.println("aggregateVar");
        }
        GuiTerm var = new GuiTerm(v);
        if (!currentAggregateLocalVariableList.contains(var)) {
            currentAggregateLocalVariableList.add(var);
        }
    }

    @Override
    public void aggregateSet() {
        if (trace) {
            System.out.println("aggregateSet");
        }
    }

    /**
     * A guard compared with "=", as in X = #count{...}, is made safe; guards under other operators
     * change nothing.
     */
    @Override
    public void aggregateAtom(String lowerGuard, String lowOp, String name, String upOp, String upperGuard) {
        if (trace) {
            System.out.println("aggregateAtom");
        }
        GuiTerm lowerGuardTerm = new GuiTerm(lowerGuard);
        if (lowOp.equals("=")) {
            if (!safeVariables.contains(lowerGuardTerm)) {
                safeVariables.add(lowerGuardTerm);
            }
        }
        GuiTerm upperGuardTerm = new GuiTerm(upperGuard);
        if (upOp.equals("=")) {
            if (!safeVariables.contains(upperGuardTerm)) {
                safeVariables.add(upperGuardTerm);
            }
        }
        inAggregate = false;
    }

    /**
     * One safety dependency: unsafeVariable becomes safe once every term in variablesList is safe;
     * checkBuiltin empties the list as they do.
     */
    class BuiltinVariables {

        GuiTerm unsafeVariable;
        List<GuiTerm> variablesList = new ArrayList<>();

        public BuiltinVariables(GuiTerm unsafeVariable) {
            this.unsafeVariable = unsafeVariable;
        }

        public GuiTerm getUnsafeVariable() {
            return unsafeVariable;
        }

        public List<GuiTerm> getVariablesList() {
            return variablesList;
        }

        @Override
        public String toString() {
            return getUnsafeVariable().getName() + "-->" + getVariablesList();
        }

    }

    /**
     * This builtin form is not modelled and only prints.
     */
    @Override
    public void builtin(String sx, String op, String dx) {
        if (trace) {
            System.out.println("builtin 1");
        }

    }

    /**
     * Records the operator that literal later compares with "=".
     */
    @Override
    public void builtin(String sx, String op, boolean simpleBuiltin) {
        if (trace) {
            System.out.println("builtin 2");
        }
        isBuiltin = true;
        builtinOperator = op;

    }

    @Override
    public void builtin(String op, String first, String second, String third) {
        if (trace) {
            System.out.println("builtin 3");
        }

    }

    // Propagates safety through builtin dependencies until no further variable becomes safe;
    // whatever remains unresolved is marked unsafe.
    private void checkBuiltin() {
        // stop stays true only if a pass makes no target safe and drops no entry, which is the
        // fixed point.
        boolean stop = true;
        List<BuiltinVariables> toRemove = new ArrayList<>();
        for (BuiltinVariables builtin : builtinVariables) {
            // Safe operands are struck from the list; an emptied list makes the target safe at
            // once, which later entries in the same pass already see.
            if (!safeVariables.contains(builtin.getUnsafeVariable())) {
                builtin.getVariablesList().removeAll(safeVariables);
                if (builtin.getVariablesList().isEmpty()) {
                    safeVariables.add(builtin.getUnsafeVariable());
                    stop = false;
                }
            }
            else {
                // An entry whose target is already safe is finished and dropped.
                toRemove.add(builtin);
                stop = false;
            }
        }
        builtinVariables.removeAll(toRemove);
        if (builtinVariables.isEmpty()) {
            return;
        }
        // With no progress, every remaining target is unsafe: for X = Y with neither variable
        // bound elsewhere, both X and Y end up unsafe.
        if (stop) {
            for (BuiltinVariables builtin : builtinVariables) {
                unsafeVariables.add(builtin.getUnsafeVariable());
            }
            return;
        }
        // Another pass follows the progress; with Y bound by p(Y) and X = Y, the first pass makes
        // X safe and drops Y's entry, and the second pass drops X's entry and returns.
        checkBuiltin();
    }

    /**
     * True negation is not tracked here, and endAtom ignores its trueNegated flag as well.
     */
    @Override
    public void startTrueNegation(TextPosition textPosition) {
        if (trace) {
            System.out.println("startTrueNegation");
        }

    }

}
