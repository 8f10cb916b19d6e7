/*
 * Builds the quick-fix suggestions offered for diagnostics on logic programs, schemas, visual
 * entities and test invocations. getQuickFixSuggest picks one specialised builder from the kind of
 * error instance, or from the ErrorManager itself, or from the message text. Each builder clones
 * or rebuilds the offending rule, atom, schema or test invocation and renders the repaired version
 * as text. It wraps that text in a QuickFixSuggestionApply together with the source span to
 * replace, or uses a plain QuickFixSuggestion for visual-editor actions that carry no text. Most
 * builders pass each candidate through canAddSuggestion, so the first suggestion with a given
 * message wins. No state is kept between calls.
 */
package it.cynotro.mat.aspide.closed.errorManager;

import it.cynotro.mat.asp.testing.Options;
import it.cynotro.mat.asp.testing.TestInvocation;
import it.cynotro.mat.asp.testing.TestSuite;
import it.cynotro.mat.aspcore2.program.ChoiceRule;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.DLVSyntaxEditor;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.QuickFixAction;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.util.WordDistance;
import it.cynotro.mat.aspide.closed.gui.testing.TestInvocationError;
import it.cynotro.mat.aspide.closed.gui.testing.utils.TestingUtils;
import it.cynotro.mat.aspide.closed.visual.model.error.ArityEntityError;
import it.cynotro.mat.aspide.closed.visual.model.program.Entity;
import it.cynotro.mat.aspide.closed.visual.model.program.NormalEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.Predicate;
import it.cynotro.mat.aspide.closed.visual.model.program.SetEntity;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.RunConfigurationInterface;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.dlv.TextPosition;
import it.cynotro.mat.dlv.metainfo.Attribute;
import it.cynotro.mat.dlv.metainfo.Schema;
import it.cynotro.mat.dlv.metainfo.datatype.AnyDatatype;
import it.cynotro.mat.dlv.program.AggregateAtom;
import it.cynotro.mat.dlv.program.Atom;
import it.cynotro.mat.dlv.program.Conjunction;
import it.cynotro.mat.dlv.program.Disjunction;
import it.cynotro.mat.dlv.program.ExistentialAtom;
import it.cynotro.mat.dlv.program.Expression;
import it.cynotro.mat.dlv.program.IndexedProgram;
import it.cynotro.mat.dlv.program.Literal;
import it.cynotro.mat.dlv.program.NormalAtom;
import it.cynotro.mat.dlv.program.Program;
import it.cynotro.mat.dlv.program.ProgramExpression;
import it.cynotro.mat.dlv.program.ProgramPredicate;
import it.cynotro.mat.dlv.program.Query;
import it.cynotro.mat.dlv.program.Rule;
import it.cynotro.mat.dlv.program.SimpleTerm;
import it.cynotro.mat.dlv.program.Term;
import it.cynotro.mat.dlv.program.WeakConstraint;
import it.cynotro.mat.dlv.program.error.ArityError;
import it.cynotro.mat.dlv.program.error.AritySchemaError;
import it.cynotro.mat.dlv.program.error.AttributeNameSchemaError;
import it.cynotro.mat.dlv.program.error.SafetyError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Classe di utilità che fornisce i metodi per ottenere i suggerimenti
 * di risoluzione degli errori.
 */
public class QuickFixSuggestionUtil {

    /**
     * Entry point that returns the suggestions for one diagnostic, or an empty list when no branch
     * matches. The chain is ordered and exclusive: only the first matching test runs. The
     * ArityEntityError test looks at the ErrorManager object itself and is reached only when its
     * error instance matched none of the instance checks above. The two message-text checks are
     * the last fallback.
     */
    public static final List<QuickFixSuggestion> getQuickFixSuggest(ErrorManager error) {
        List<QuickFixSuggestion> sugg = new ArrayList<>();
        // ArityError is tested first, so an instance that is also one of the later types is still
        // handled as an arity error.
        if (error.getErrorInstance() instanceof ArityError) {
            sugg.addAll(getQuickFixSuggestForArityError(error));
        } else if (error.getErrorInstance() instanceof SafetyError) {
            sugg.addAll(getQuickFixSuggestForSafetyError(error));
        } else if (error.getErrorInstance() instanceof QuickFixAction.UnusedPredicateWarning) {
            sugg.addAll(getQuickFixSuggestForUnusedPredicate(error));
        } else if (error.getErrorInstance() instanceof QuickFixAction.ArityWarning) {
            sugg.addAll(getQuickFixSuggestForArityWarning(error));
        } else if (error.getErrorInstance() instanceof AttributeNameSchemaError) {
            sugg.addAll(getQuickFixSuggestForAttributeNameSchemaError(error));
        } else if (error.getErrorInstance() instanceof AritySchemaError) {
            sugg.addAll(getQuickFixSuggestForAritySchemaError(error));
        }
        else if (error.getErrorInstance() instanceof TestInvocationError) {
            // Test invocation errors are split by their type code. Only the
            // deprecated-run-configuration and solver-not-found codes yield suggestions, and any
            // other code gives an empty list.
            TestInvocationError testError = (TestInvocationError) error.getErrorInstance();
            if (testError.getTypeError() == TestInvocationError.TypeError.RUN_CONFIGURATION_DEPRECATED) {
                sugg.addAll(getQuickFixSuggestForDeprecatedRunConfigurationInTest(error));
            } else if (testError.getTypeError() == TestInvocationError.TypeError.SOLVER_NOT_FOUND) {
                sugg.addAll(getQuickFixSuggestForSolverNotFoundInTest(error));
            }
        } else if (error instanceof ArityEntityError) {
            // Only a bad element whose direct parent is a SetEntity gets suggestions.
            // getQuickFixSuggestForAritySetEntityError casts that parent to SetEntity, so this
            // check is its precondition.
            if (((ArityEntityError) error).getBadElement().getParentEntity() instanceof SetEntity) {
                sugg.addAll(getQuickFixSuggestForAritySetEntityError(error));
            }
        }
        else if (error.getMessage().contains("Existential expression are disabled")) {
            // These two suggestions carry only a descriptor kind, with null objects, no old
            // expression, no new text and a zero span. Whatever they do is decided by the
            // descriptor kind, not by a text replacement.
            sugg.add(new QuickFixSuggestionApply(error, new SuggestionDescriptor<>(
                    SuggestionDescriptor.ENABLE_EXISTS_TERMS, null, null),
                    null, null, 0, 0, 0, 0));
        } else if (error.getMessage().contains("Arithmetic expression are disabled")) {
            sugg.add(new QuickFixSuggestionApply(error,
                    new SuggestionDescriptor<>(SuggestionDescriptor.ENABLE_ARITHMETIC_EXPRESSIONS, null, null),
                    null, null, 0, 0, 0, 0));
        }
        return sugg;
    }


    /**
     * Repairs a schema whose arity differs from the expected one. When there are too many
     * attributes, it offers each contiguous window of expectedArity attributes as a replacement
     * schema. When there are too few, it offers to add each expected attribute missing by name,
     * one at a time, and then offers one schema padded with generated attributes. When the arities
     * are equal, neither branch runs and the list is empty.
     */
    private static List<QuickFixSuggestion> getQuickFixSuggestForAritySchemaError(ErrorManager error) {

        AritySchemaError arityError = (AritySchemaError) error.getErrorInstance();
        List<QuickFixSuggestion> suggestionList = new ArrayList<QuickFixSuggestion>();
        Schema badSchema = arityError.getBadSchema();
        // Every suggestion built here replaces this whole span with the re-rendered schema text,
        // so the schema is always rewritten as a whole rather than patched.
        Expression oldExpression = badSchema.getExpression(); //report position of the bad schema
        if (badSchema.getArity() > arityError.getExpectedSchema().getArity()) {
            //old expression: bad schema
            //new expressions: sub-schemas
            int expectedArity = arityError.getExpectedSchema().getArity();
            // Window start i runs from 0 to arity minus expectedArity. For attributes (a,b,c,d)
            // and expected arity 2, this gives (a,b), (b,c) and (c,d), which is three suggestions.
            for (int i = 0; i + expectedArity <= badSchema.getArity(); i++) {
                // The import directive and the use and create definitions are copied so that
                // getNewSchema renders the candidate in the same syntactic form as the bad schema.
                Schema newSchema = new Schema(badSchema.getName());
                newSchema.setImportDirective(badSchema.getImportDirective());
                newSchema.setUseDefinition(badSchema.getUseDefinition());
                newSchema.setCreateDefinition(badSchema.getCreateDefinition());

                // Keeps only the indices inside the window [i, i+expectedArity). The original
                // Attribute objects are reused, not copied.
                for (int j = 0; j < badSchema.getArity(); j++) {
                    if (j >= i && j < (i + expectedArity)) {
                        newSchema.addAttribute(badSchema.getAttributes().get(j));
                    }
                }
                // attrsCanRemove collects the attributes outside the window. This list is what the
                // descriptor reports as removed, e.g. [a,d] for window (b,c) of (a,b,c,d).
                List<Attribute> attrsCanRemove = new LinkedList<>();
                List<Attribute> checkedAttrs = new LinkedList<>();
                for (int j = 0; j < badSchema.getArity(); j++) {
                    Attribute attr = badSchema.getAttributes().get(j);
                    boolean containsAttr = false;
                    for (Attribute a : newSchema.getAttributes()) {
                        // Compares by reference, which works because the window holds the very
                        // same Attribute objects. Two distinct attributes with equal names are
                        // therefore still told apart.
                        if (a == attr) {
                            checkedAttrs.add(a);
                            containsAttr = true;
                        }
                    }
                    if (!containsAttr) {
                        attrsCanRemove.add(attr);
                    }
                }
                QuickFixSuggestionApply suggestion = new QuickFixSuggestionApply(error,
                        new SuggestionDescriptor<>(
                                SuggestionDescriptor.SCHEMA_REMOVE_ATTRIBUTES, badSchema, attrsCanRemove),
                        oldExpression,
                        getNewSchema(newSchema),
                        oldExpression.getBeginLine(),
                        oldExpression.getEndLine(),
                        oldExpression.getBeginColumn(),
                        oldExpression.getEndColumn()
                );
                // Windows can render to the same text, for instance when attributes repeat. The
                // message check then keeps only the first of them.
                if (canAddSuggestion(suggestionList, suggestion)) {
                    suggestionList.add(suggestion);
                }

            }
        } else if (badSchema.getArity() < arityError.getExpectedSchema().getArity()) {
            // Each attribute of the expected schema is a candidate to add. Those already present
            // by name are skipped below.
            List<Attribute> attrsToAdd = arityError.getExpectedSchema().getAttributes();

            for (Attribute attr : attrsToAdd) {
                Schema newSchema = new Schema(badSchema.getName());
                newSchema.setImportDirective(badSchema.getImportDirective());
                newSchema.setUseDefinition(badSchema.getUseDefinition());
                newSchema.setCreateDefinition(badSchema.getCreateDefinition());
                // Each candidate starts from all the bad schema's attributes in their original
                // order. The missing attribute is appended at the end.
                for (Attribute a : badSchema.getAttributes()) {
                    newSchema.addAttribute(a);
                }
                boolean containsAttr = false;
                for (Attribute a : newSchema.getAttributes()) {
                    // Unlike the removal branch, presence is decided by attribute name. An
                    // expected attribute with the same name as an existing one is never offered.
                    if (a.getName().equals(attr.getName())) {
                        containsAttr = true;
                    }
                }
                // Only one attribute is added per suggestion, so the result can still be short.
                // For bad (a) and expected (a,b,c), two suggestions are made, giving (a,b) and
                // (a,c), each of arity 2.
                if (!containsAttr) {
                    newSchema.addAttribute(attr);
                    QuickFixSuggestionApply suggestion = new QuickFixSuggestionApply(
                            error,
                            new SuggestionDescriptor<>(
                                    SuggestionDescriptor.SCHEMA_ADD_USED_ATTRIBUTE,
                                    badSchema,
                                    attr
                            ),
                            oldExpression,
                            getNewSchema(newSchema),
                            oldExpression.getBeginLine(),
                            oldExpression.getEndLine(),
                            oldExpression.getBeginColumn(),
                            oldExpression.getEndColumn()
                    );
                    if (canAddSuggestion(suggestionList, suggestion)) {
                        suggestionList.add(suggestion);
                    }
                }

            }
            // This final suggestion always closes the gap in one step, by appending generated
            // attributes after the existing ones.
            Schema newSchema = new Schema(badSchema.getName());
            newSchema.setImportDirective(badSchema.getImportDirective());
            newSchema.setUseDefinition(badSchema.getUseDefinition());
            newSchema.setCreateDefinition(badSchema.getCreateDefinition());

            for (Attribute a : badSchema.getAttributes()) {
                newSchema.addAttribute(a);
            }
            // Generated names continue the numbering from the current arity. For bad arity 2 and
            // expected arity 4, it appends attr3 and attr4, both typed with AnyDatatype.
            for (int i = 0; i < arityError.getExpectedSchema().getArity() - badSchema.getArity(); i++) {
                newSchema.addAttribute(new Attribute("attr" + (i + badSchema.getArity() + 1), AnyDatatype.getInstance()));
            }

            QuickFixSuggestionApply suggestion = new QuickFixSuggestionApply(
                    error,
                    new SuggestionDescriptor(
                            SuggestionDescriptor.SCHEMA_ADD_NEW_ATTRIBUTES, badSchema, null
                    ),
                    oldExpression,
                    getNewSchema(newSchema),
                    oldExpression.getBeginLine(),
                    oldExpression.getEndLine(),
                    oldExpression.getBeginColumn(),
                    oldExpression.getEndColumn()
            );
            if (canAddSuggestion(suggestionList, suggestion)) {
                suggestionList.add(suggestion);
            }
            // The too-few branch returns here. The shared return below serves the too-many and
            // equal-arity cases.
            return suggestionList;
        }

        return suggestionList;
    }

    /**
     * Offers one rename of the attribute flagged by an AttributeNameSchemaError. When the name is
     * duplicated inside the schema, the bad attribute gets its name plus the smallest positive
     * number that no attribute already uses. Otherwise it takes the name of the expected
     * attribute. Either way exactly one suggestion is produced, and the rest of the schema is kept
     * as it was.
     */
    private static List<QuickFixSuggestion> getQuickFixSuggestForAttributeNameSchemaError(ErrorManager error) {
        AttributeNameSchemaError attrNameError = (AttributeNameSchemaError) error.getErrorInstance();
        List<QuickFixSuggestion> suggestionList = new ArrayList<QuickFixSuggestion>();
        Schema badSchema = attrNameError.getBadSchema();
        Expression oldExpression = badSchema.getExpression(); //report position of the bad schema
        if (attrNameError.isSameNameInSchema()) {
            int newIndexAttribute = 0;
            boolean containsNewAttr = true;
            // Tries suffixes 1, 2, 3 and so on until no attribute has that name. For attributes x,
            // x, x1 with bad x, it tries x1 (taken), then x2 (free), so the index is 2. The loop
            // ends because the schema has finitely many attributes.
            while (containsNewAttr) {
                newIndexAttribute++;
                containsNewAttr = false;
                for (Attribute a : badSchema.getAttributes()) {
                    if (a.getName().equals(attrNameError.getBadAttribute().getName() + "" + newIndexAttribute)) {
                        containsNewAttr = true;
                    }
                }
            }

            Schema newSchema = new Schema(badSchema.getName());
            newSchema.setImportDirective(badSchema.getImportDirective());
            newSchema.setUseDefinition(badSchema.getUseDefinition());
            newSchema.setCreateDefinition(badSchema.getCreateDefinition());
            Attribute newAttr = null;
            for (Attribute a : badSchema.getAttributes()) {
                // The flagged attribute is found by reference. When several attributes share its
                // name, only that one object is renamed and the duplicates are copied over
                // unchanged.
                if (a == attrNameError.getBadAttribute()) {
                    // A new Attribute is built from the flagged one and renamed. The descriptor
                    // can therefore report the old and the renamed attribute as two separate
                    // objects.
                    newAttr = new Attribute(a);
                    newAttr.setName(newAttr.getName() + newIndexAttribute);
                    newSchema.addAttribute(newAttr);
                } else {
                    newSchema.addAttribute(a);
                }
            }

            // The descriptor pairs the original bad attribute with its renamed counterpart, while
            // the replacement text is the whole re-rendered schema.
            QuickFixSuggestionApply suggestion = new QuickFixSuggestionApply(
                    error,
                    new SuggestionDescriptor<>(
                            SuggestionDescriptor.SCHEMA_CHANGE_ATTRIBUTE_NAME,
                            attrNameError.getBadAttribute(),
                            newAttr
                    ),
                    oldExpression,
                    getNewSchema(newSchema),
                    oldExpression.getBeginLine(),
                    oldExpression.getEndLine(),
                    oldExpression.getBeginColumn(),
                    oldExpression.getEndColumn()
            );
            if (canAddSuggestion(suggestionList, suggestion)) {
                suggestionList.add(suggestion);
            }
        } else {
            // Here the bad attribute's name differs from the expected one, so it is renamed to
            // exactly the expected name and no suffix search is needed.
            Schema newSchema = new Schema(badSchema.getName());
            newSchema.setImportDirective(badSchema.getImportDirective());
            newSchema.setUseDefinition(badSchema.getUseDefinition());
            newSchema.setCreateDefinition(badSchema.getCreateDefinition());
            Attribute newAttr = null;
            for (Attribute a : badSchema.getAttributes()) {
                if (a == attrNameError.getBadAttribute()) {
                    newAttr = new Attribute(a);
                    newAttr.setName(attrNameError.getExpectedAttribute().getName());
                    newSchema.addAttribute(newAttr);
                } else {
                    newSchema.addAttribute(a);
                }
            }
            QuickFixSuggestionApply suggestion = new QuickFixSuggestionApply(
                    error,
                    new SuggestionDescriptor<>(
                            SuggestionDescriptor.SCHEMA_CHANGE_ATTRIBUTE_NAME,
                            attrNameError.getBadAttribute(),
                            newAttr
                    ),
                    oldExpression,
                    getNewSchema(newSchema),
                    oldExpression.getBeginLine(),
                    oldExpression.getEndLine(),
                    oldExpression.getBeginColumn(),
                    oldExpression.getEndColumn()
            );
            if (canAddSuggestion(suggestionList, suggestion)) {
                suggestionList.add(suggestion);
            }
        }

        return suggestionList;
    }

    /**
     * Renders a candidate schema in the same form as its source: the import directive, the use
     * definition as an annotation, the create definition as an annotation, or otherwise the plain
     * schema annotation. The first non-null one wins. refreshInternalObjects is called before each
     * of the first three forms are read, but not before the plain annotation. Every form except
     * the import directive gets a trailing newline.
     */
    private static String getNewSchema(Schema newSchema) {
        if (newSchema.getImportDirective() != null) {
            newSchema.refreshInternalObjects();
            return newSchema.getImportDirective().toString();
        } else if (newSchema.getUseDefinition() != null) {
            newSchema.refreshInternalObjects();
            return newSchema.getUseDefinition().getUseDefinitionAsAnnotation().toString() + "\n";
        } else if (newSchema.getCreateDefinition() != null) {
            newSchema.refreshInternalObjects();
            return newSchema.getCreateDefinition().getCreateDefinitionAsAnnotation().toString() + "\n";
        }
        return newSchema.getSchemaAsAnnotation().toString() + "\n";
    }

    /**
     * Suggests renaming an unused predicate to one of the program's other predicates, nearest
     * first. WordDistance scores each predicate name against the unused name, and the absolute
     * value is used. Names with distance 0 are skipped. Names are grouped by distance, and the
     * distances are sorted ascending. Within one distance, names keep the order in which the
     * program returns its predicates.
     */
    public static final List<QuickFixSuggestion> getQuickFixSuggestForUnusedPredicate(ErrorManager error) {
        QuickFixAction.UnusedPredicateWarning unusedPredicateError = (QuickFixAction.UnusedPredicateWarning) error.getErrorInstance();
        List<QuickFixSuggestion> suggestionList = new ArrayList<QuickFixSuggestion>();
        HashMap<Integer, List<String>> possiblePredicates = new HashMap<>();
        List<Integer> keys = new ArrayList<>();
        Integer distance;
        for (ProgramPredicate predicate : unusedPredicateError.getProgram().getPredicates()) {
            distance = WordDistance.getDistanza(predicate.getName(), unusedPredicateError.getUnusedPredicate());
            // The absolute value makes a negative result from the distance function rank like the
            // positive one of the same size.
            distance = Math.abs(distance);
            if (distance != 0) {
                if (!possiblePredicates.containsKey(distance)) {
                    possiblePredicates.put(distance, new ArrayList<>());
                    // keys records each distance once, on first sight. Sorting keys, not the
                    // HashMap, gives the ascending order, because HashMap iteration order is not
                    // sorted.
                    keys.add(distance);
                }
                possiblePredicates.get(distance).add(predicate.getName());
            }
        }

        // For example, with distances a=3, b=1, c=3, the suggestions come out as b, then a, then
        // c.
        Collections.sort(keys);

        ProgramExpression exp;
        for (Integer key : keys) {
            for (String predicateName : possiblePredicates.get(key)) {
                // A fresh clone of the target is renamed for each candidate. Renames therefore
                // never build up from one suggestion to the next, and the target itself is left
                // unchanged.
                exp = unusedPredicateError.getTarget().clone();
                exp.renamePredicate(unusedPredicateError.getUnusedPredicate(), predicateName);
                QuickFixSuggestionApply suggestion = new QuickFixSuggestionApply(
                        error,
                        new SuggestionDescriptor<>(
                                SuggestionDescriptor.RENAME_PREDICATE,
                                unusedPredicateError.getUnusedPredicate(),
                                predicateName
                        ),
                        unusedPredicateError.getTarget(),
                        exp.toString(),
                        exp.getBeginLine(), exp.getEndLine(), exp.getBeginColumn(), exp.getEndColumn()
                );
                if (canAddSuggestion(suggestionList, suggestion)) {
                    suggestionList.add(suggestion);
                }
            }
        }
        return suggestionList;
    }

    /**
     * Suggestions for an arity warning on a NormalAtom. Other atom kinds get none. Too many terms
     * gives one suggestion per contiguous window of the expected size. Too few terms gives three
     * kinds: add each safe body term not already in the atom, pad with anonymous "_" terms up to
     * the expected arity, or add one fresh VAR_ term. Equal arity yields nothing. The rewritten
     * atom is put into the target through getNewExpression.
     */
    public static final List<QuickFixSuggestion> getQuickFixSuggestForArityWarning(ErrorManager error) {
        QuickFixAction.ArityWarning arityWarning = (QuickFixAction.ArityWarning) error.getErrorInstance();
        List<QuickFixSuggestion> suggestionList = new ArrayList<QuickFixSuggestion>();
        if (arityWarning.getBadAtom() instanceof NormalAtom) {
            NormalAtom badAtom = (NormalAtom) arityWarning.getBadAtom();
            if (((NormalAtom) arityWarning.getBadAtom()).arity() > arityWarning.getExpectedArity()) {
                int expectedArity = arityWarning.getExpectedArity();
                // For p(X,Y,Z) with expected arity 2, the windows are i=0 and i=1, giving p(X,Y)
                // and p(Y,Z). The descriptor carries the new atom itself, not a list of removed
                // terms.
                for (int i = 0; i + expectedArity <= badAtom.getAttrs().size(); i++) {
                    NormalAtom newAtom = new NormalAtom(badAtom.isTrueNegated(), badAtom.getName());
                    for (int j = 0; j < badAtom.getAttrs().size(); j++) {
                        if (j >= i && j < (i + expectedArity)) {
                            newAtom.addAttribute(badAtom.getAttrs().get(j));
                        }
                    }

                    QuickFixSuggestionApply suggestion = new QuickFixSuggestionApply(error,
                            new SuggestionDescriptor<>(
                                    SuggestionDescriptor.REMOVE_TERMS, badAtom, newAtom),
                            arityWarning.getTarget(),
                            getNewExpression(arityWarning.getTarget(), badAtom, newAtom),
                            arityWarning.getTarget().getBeginLine(),
                            arityWarning.getTarget().getEndLine(),
                            arityWarning.getTarget().getBeginColumn(),
                            arityWarning.getTarget().getEndColumn()
                    );
                    if (canAddSuggestion(suggestionList, suggestion)) {
                        suggestionList.add(suggestion);
                    }
                }
            } else if (((NormalAtom) arityWarning.getBadAtom()).arity() < arityWarning.getExpectedArity()) {
                // Only terms that the target's body makes safe are offered, so adding one does not
                // bring in a new unsafe variable.
                List<Term> varsToAdd = arityWarning.getTarget().getSafeTermsInBody();
                for (Term term : varsToAdd) {
                    NormalAtom newAtom = new NormalAtom(badAtom.isTrueNegated(), badAtom.getName());
                    for (Term t : badAtom.getAttrs()) {
                        newAtom.addAttribute(t);
                    }
                    // A term already in the atom is skipped, because adding it would repeat the
                    // term without using anything new.
                    if (!newAtom.containsTerm(term)) {
                        newAtom.addAttribute(term);
                        QuickFixSuggestionApply suggestion = new QuickFixSuggestionApply(
                                error,
                                new SuggestionDescriptor<>(
                                        SuggestionDescriptor.ADD_USED_TERM,
                                        badAtom,
                                        term),
                                arityWarning.getTarget(),
                                getNewExpression(arityWarning.getTarget(), badAtom, newAtom),
                                arityWarning.getBeginLine(),
                                arityWarning.getEndLine(),
                                arityWarning.getBeginColumn(),
                                arityWarning.getEndColumn()
                        );
                        if (canAddSuggestion(suggestionList, suggestion)) {
                            suggestionList.add(suggestion);
                        }

                    }
                }
                // The clone keeps badAtom untouched, so getNewExpression can still find it by
                // reference. For p(X) with expected arity 3, the result is p(X,_,_).
                NormalAtom newAtomUnderscored = badAtom.clone();
                for (int i = 0; i < arityWarning.getExpectedArity() - badAtom.arity(); i++) {
                    SimpleTerm newTerm = new SimpleTerm("_");
                    newAtomUnderscored.addAttribute(newTerm);
                }
                QuickFixSuggestionApply suggestion = new QuickFixSuggestionApply(
                        error,
                        new SuggestionDescriptor<>(
                                SuggestionDescriptor.ADD_UNDERSCORES,
                                badAtom,
                                newAtomUnderscored),
                        arityWarning.getTarget(),
                        getNewExpression(arityWarning.getTarget(), badAtom, newAtomUnderscored),
                        arityWarning.getBeginLine(),
                        arityWarning.getEndLine(),
                        arityWarning.getBeginColumn(),
                        arityWarning.getEndColumn()
                );
                if (canAddSuggestion(suggestionList, suggestion)) {
                    suggestionList.add(suggestion);
                }
                NormalAtom newAtom = new NormalAtom(badAtom.isTrueNegated(), badAtom.getName());
                for (Term t : badAtom.getAttrs()) {
                    newAtom.addAttribute(t);
                }
                // The fresh name comes from the current arity plus one, so p(X) gains VAR_2. Only
                // one term is added, so when the gap is more than one, the result is still short.
                String term = "VAR_" + (((NormalAtom) arityWarning.getBadAtom()).arity() + 1);
                SimpleTerm newTerm = new SimpleTerm(term);
                newAtom.addAttribute(newTerm);
                suggestion = new QuickFixSuggestionApply(
                        error,
                        new SuggestionDescriptor<>(
                                SuggestionDescriptor.ADD_NEW_TERM,
                                badAtom,
                                newTerm
                        ),
                        arityWarning.getTarget(),
                        getNewExpression(arityWarning.getTarget(), badAtom, newAtom),
                        arityWarning.getBeginLine(),
                        arityWarning.getEndLine(),
                        arityWarning.getBeginColumn(),
                        arityWarning.getEndColumn()
                );
                if (canAddSuggestion(suggestionList, suggestion)) {
                    suggestionList.add(suggestion);
                }
            }

        }
        return suggestionList;
    }


    /**
     * Suggestions for an arity error on a NormalAtom. The structure is the same as for arity
     * warnings, with two differences. Removal suggestions report the exact terms dropped. When the
     * ErrorManager is an ArityEntityError on a top-level NormalEntity or a Predicate, a visual
     * add-attributes suggestion is appended and the method returns at once. Every text suggestion
     * here uses the target's span.
     */
    public static final List<QuickFixSuggestion> getQuickFixSuggestForArityError(ErrorManager error) {
        ArityError arityError = (ArityError) error.getErrorInstance();
        List<QuickFixSuggestion> suggestionList = new ArrayList<QuickFixSuggestion>();
        if (arityError.getBadAtom() instanceof NormalAtom) {
            NormalAtom badAtom = (NormalAtom) arityError.getBadAtom();
            if (((NormalAtom) arityError.getBadAtom()).arity() > arityError.getExpectedArity()) {
                int expectedArity = arityError.getExpectedArity();
                // For q(A,B,C,D) with expected arity 3, the windows are q(A,B,C) and q(B,C,D). The
                // dropped terms are [D] and [A] respectively.
                for (int i = 0; i + expectedArity <= badAtom.getAttrs().size(); i++) {
                    NormalAtom newAtom = new NormalAtom(badAtom.isTrueNegated(), badAtom.getName());
                    for (int j = 0; j < badAtom.getAttrs().size(); j++) {
                        if (j >= i && j < (i + expectedArity)) {
                            newAtom.addAttribute(badAtom.getAttrs().get(j));
                        }
                    }

                    // termsCanRemove is found by reference against the window's terms, so a
                    // repeated variable object counts as one term and is reported only if it lies
                    // outside the window.
                    List<Term> termsCanRemove = new LinkedList<>();
                    for (int j = 0; j < badAtom.getAttrs().size(); j++) {
                        Term term = badAtom.getAttrs().get(j);
                        boolean containsTerm = false;
                        for (Term t : newAtom.getAttrs()) {
                            if (t == term) {
                                containsTerm = true;
                            }
                        }
                        if (!containsTerm) {
                            termsCanRemove.add(term);
                        }
                    }
                    QuickFixSuggestionApply suggestion = new QuickFixSuggestionApply(error,
                            new SuggestionDescriptor<>(
                                    SuggestionDescriptor.REMOVE_TERMS,
                                    badAtom,
                                    termsCanRemove
                            ),
                            arityError.getTarget(),
                            getNewExpression(arityError.getTarget(), badAtom, newAtom),
                            arityError.getTarget().getBeginLine(),
                            arityError.getTarget().getEndLine(),
                            arityError.getTarget().getBeginColumn(),
                            arityError.getTarget().getEndColumn()
                    );
                    if (canAddSuggestion(suggestionList, suggestion)) {
                        suggestionList.add(suggestion);
                    }
                }

                // This visual option is only checked after too-many-terms suggestions. The early
                // return skips the too-few branch, which could not run anyway in the same call.
                if (error instanceof ArityEntityError) {
                    Entity entErr = ((ArityEntityError) error).getBadElement();
                    // The entity must be a NormalEntity with no parent, or a Predicate. A
                    // NormalEntity nested inside another entity gets no visual suggestion here.
                    if ((entErr instanceof NormalEntity && entErr.getParentEntity() == null) || (entErr instanceof Predicate)) {
                        QuickFixSuggestion suggestion = new QuickFixSuggestion(error,
                                new SuggestionDescriptor(SuggestionDescriptor.VISUAL_ADD_NEW_ATTRIBUTES_IN_PREDICATE, entErr, null));
                        if (canAddSuggestion(suggestionList, suggestion)) {
                            suggestionList.add(suggestion);
                        }
                        return suggestionList;
                    }
                }
            } else if (((NormalAtom) arityError.getBadAtom()).arity() < arityError.getExpectedArity()) {

                // Each safe body variable missing from the atom yields a separate suggestion,
                // appended as the last argument. For p(X) :- q(X,Y) with expected arity 2, the
                // term Y gives p(X,Y).
                List<Term> varsToAdd = arityError.getTarget().getSafeTermsInBody();
                for (Term term : varsToAdd) {
                    NormalAtom newAtom = new NormalAtom(badAtom.isTrueNegated(), badAtom.getName());
                    for (Term t : badAtom.getAttrs()) {
                        newAtom.addAttribute(t);
                    }
                    if (!newAtom.containsTerm(term)) {
                        newAtom.addAttribute(term);
                        QuickFixSuggestionApply suggestion = new QuickFixSuggestionApply(
                                error,
                                new SuggestionDescriptor<>(
                                        SuggestionDescriptor.ADD_USED_TERM,
                                        badAtom,
                                        term),
                                arityError.getTarget(),
                                getNewExpression(arityError.getTarget(), badAtom, newAtom),
                                arityError.getTarget().getBeginLine(),
                                arityError.getTarget().getEndLine(),
                                arityError.getTarget().getBeginColumn(),
                                arityError.getTarget().getEndColumn()
                        );
                        if (canAddSuggestion(suggestionList, suggestion)) {
                            suggestionList.add(suggestion);
                        }
                    }
                }

                // Anonymous padding fills exactly the missing count. For arity 1 and expected
                // arity 3, two "_" terms are appended.
                NormalAtom newAtomUnderscored = badAtom.clone();
                for (int i = 0; i < arityError.getExpectedArity() - badAtom.arity(); i++) {
                    newAtomUnderscored.addAttribute(new SimpleTerm("_"));
                }
                QuickFixSuggestionApply suggestion = new QuickFixSuggestionApply(
                        error,
                        new SuggestionDescriptor<>(
                                SuggestionDescriptor.ADD_UNDERSCORES,
                                badAtom,
                                newAtomUnderscored),
                        arityError.getTarget(),
                        getNewExpression(arityError.getTarget(), badAtom, newAtomUnderscored),
                        arityError.getTarget().getBeginLine(),
                        arityError.getTarget().getEndLine(),
                        arityError.getTarget().getBeginColumn(),
                        arityError.getTarget().getEndColumn()
                );
                if (canAddSuggestion(suggestionList, suggestion)) {
                    suggestionList.add(suggestion);
                }
                NormalAtom newAtom = new NormalAtom(badAtom.isTrueNegated(), badAtom.getName());
                for (Term t : badAtom.getAttrs()) {
                    newAtom.addAttribute(t);
                }
                // Same naming rule as for warnings: arity plus one, so a bad atom of arity 2 gains
                // VAR_3.
                String term = "VAR_" + (((NormalAtom) arityError.getBadAtom()).arity() + 1);
                SimpleTerm newTerm = new SimpleTerm(term);
                newAtom.addAttribute(newTerm);
                suggestion = new QuickFixSuggestionApply(
                        error,
                        new SuggestionDescriptor<>(
                                SuggestionDescriptor.ADD_NEW_TERM,
                                badAtom,
                                newTerm
                        ),
                        arityError.getTarget(),
                        getNewExpression(arityError.getTarget(), badAtom, newAtom),
                        arityError.getTarget().getBeginLine(),
                        arityError.getTarget().getEndLine(),
                        arityError.getTarget().getBeginColumn(),
                        arityError.getTarget().getEndColumn()
                );
                if (canAddSuggestion(suggestionList, suggestion)) {
                    suggestionList.add(suggestion);
                }
            }
        }
        return suggestionList;
    }

    /**
     * Builds fixes for an unsafe variable. For a Rule target, it first offers to split off an
     * auxiliary rule when a negated literal has variables that no positive non-builtin literal
     * binds. The rest depends on where the unsafe term occurs. In the body (neither head nor
     * aggregate), it offers domain atoms, negation removal and rebinding. In the head, it offers a
     * domain predicate and rebinding, taking existential variables into account. In an aggregate,
     * it offers rebinding and negation removal inside the aggregate. The returned list keeps the
     * order in which suggestions were made.
     */
    public static final List<QuickFixSuggestion> getQuickFixSuggestForSafetyError(ErrorManager error) {
        SafetyError safetyError = (SafetyError) error.getErrorInstance();
        List<QuickFixSuggestion> suggestionList = new ArrayList<QuickFixSuggestion>();
        ProgramExpression rule = safetyError.getTarget();
        List<Literal> negatedLiteralInBody = new ArrayList<>();
        List<Literal> positiveLiteralInBody = new ArrayList<>();
        // Existential variables declared by ExistentialAtom heads are gathered first. The head
        // case uses them to decide whether a domain predicate makes sense and which rebinds to
        // offer.
        List<Term> existentialTerms = new ArrayList<>();
        // cerca suggerimenti per unsafe term dovuti ad existential atoms
        if (rule instanceof Rule) {
            for (Atom atom : ((Rule) rule).getHead()) {
                if (atom instanceof ExistentialAtom) {
                    existentialTerms.addAll(((ExistentialAtom) atom).getExistentialVariables());
                }
            }

            // separa i literal positive da quelli negativi
            for (Literal literal : ((Rule) rule).body()) {
                // Negated literals are kept only when their atom holds the unsafe term. Every
                // positive literal is kept, because any positive one may bind variables.
                if (!literal.isPositive()) {
                    if (literal.getAtom().getVariables().contains(safetyError.getUnsafeTerm())) {
                        negatedLiteralInBody.add(literal);
                    }
                } else {
                    positiveLiteralInBody.add(literal);
                }
            }

            List<Term> negativeTerms = new ArrayList<>();
            List<Term> positiveTerms = new ArrayList<>();


            //builds a list of the variables in non-builtin positive literals in body.
            for (Literal posLit : positiveLiteralInBody) {
                Atom posAtom = posLit.getAtom();
                if (posAtom instanceof NormalAtom && !((NormalAtom) posAtom).isBuiltin()) {
                    positiveTerms.addAll(((NormalAtom) posAtom).getVariables());
                }
            }


            // check se esiste un atom non builtin con variabili non in comune con i positivi
            for (Literal negLit : negatedLiteralInBody) {
                Atom negAtom = negLit.getAtom();
                if (negAtom instanceof NormalAtom && !((NormalAtom) negAtom).isBuiltin()) {
                    negativeTerms.addAll(((NormalAtom) negAtom).getVariables());
                }
                negativeTerms.removeAll(positiveTerms);
                positiveTerms.removeAll(negativeTerms);
                //restano le variabili presenti solo nei literal negati
                if (!negativeTerms.isEmpty()) {
                    //iterate over literals in body and find the literal that contains the unsafe term in the negated literal
                    Rule newRule = ((Rule) rule).clone();
                    for (Literal literal : newRule.body()) {
                        Literal tmpLiteral = null;
                        // The clone holds different literal objects, so the match uses equals
                        // rather than reference. It also requires the unsafe term to be among the
                        // literal's variables.
                        if (literal.equals(negLit) && literal.getAtom().getVariables().contains(safetyError.getUnsafeTerm())) {
                            Atom tmpAtom = literal.getAtom();
                            if (tmpAtom instanceof NormalAtom && !((NormalAtom) tmpAtom).isBuiltin()) {
                                //ho dei termini aggiuntivi che rendono il tutto non safe: spostali su un atom aux che abbia nel body il vecchio atom
                                ((NormalAtom) tmpAtom).setName(((NormalAtom) tmpAtom).getName() + "_AUX");
                                ((NormalAtom) tmpAtom).attributes().removeAll(negativeTerms);
                                // tmpLiteral is cloned after the change, so the descriptor and the
                                // auxiliary head show the reduced atom.
                                tmpLiteral = literal.clone();
                                // The replacement is two rules: the changed rule, then a new rule
                                // deriving the auxiliary atom from the original negated atom. For
                                // the example above this gives q_AUX(X):-q(X,Y).
                                QuickFixSuggestionApply suggestion = new QuickFixSuggestionApply(
                                        error,
                                        new SuggestionDescriptor<>(
                                                SuggestionDescriptor.SPLIT_NOT_SAFE_RULE,
                                                negLit,
                                                tmpLiteral
                                        ),
                                        safetyError.getTarget(),
                                        newRule.toString()
                                                + '\n'
                                                + tmpLiteral.getAtom()
                                                + ":-"
                                                + negLit.getAtom()
                                                + ".",
                                        safetyError.getTarget().getBeginLine(),
                                        safetyError.getTarget().getEndLine(),
                                        safetyError.getTarget().getBeginColumn(),
                                        safetyError.getTarget().getEndColumn()
                                );
                                if (canAddSuggestion(suggestionList, suggestion)) {
                                    suggestionList.add(suggestion);
                                }
                            }
                        }
                    }
                }
            }
        }

        // Body case: the unsafe term is neither in the head nor inside an aggregate. Each literal
        // of the target that holds the term is examined in body order.
        if (!safetyError.isInHead() && !safetyError.isInAggregate()) {
            Term unsafeTerm = safetyError.getUnsafeTerm();
            Conjunction conj = safetyError.getTarget().getBody();
            for (Literal literal : conj) {
                if (literal.getAtom() instanceof NormalAtom) { //controllo che ci sia in literal normal atom

                    if (((NormalAtom) literal.getAtom()).containsTerm(unsafeTerm)) {//controllo che contenga l'unsafe term
                        // A default-negated literal cannot bind its variables, so its fixes either
                        // add a positive binding literal or change the literal itself.
                        if (!literal.isPositive()) {
                            Literal badLiteral = literal;
                            String atomName = badLiteral.getAtom().getName();
                            // Domain atoms based on the defining rules are found only when the
                            // current GUI component is a DLVSyntaxEditor. They are found by
                            // indexing the program held in that editor. Otherwise only the generic
                            // fixes below are offered.
                            if (GuiAbstractManager.getInstance().getCurrentGuiComponent() instanceof DLVSyntaxEditor) {
                                // Maps each body predicate name of a rule defining the negated
                                // predicate to the argument index of a term that also occurs in
                                // the head. A later match overwrites an earlier one for the same
                                // name. Example: q(X) :- r(Y,X) records r at index 1. The loops
                                // cast body atoms to NormalAtom and their arguments to SimpleTerm.
                                HashMap<String, Integer> termPosition = new HashMap<>();
                                Program program = ((DLVSyntaxEditor) GuiAbstractManager.getInstance().getCurrentGuiComponent()).getProgramInEditor();
                                IndexedProgram indexedProgram = new IndexedProgram(program);
                                if (indexedProgram.getRulesWithAtomInHead(atomName) != null) {
                                    //ottiene la regola con l'atomo incriminato nella testa
                                    for (Rule ruleWithAtomInHead : indexedProgram.getRulesWithAtomInHead(atomName)) {
                                        // Facts are skipped because they have no body to borrow a
                                        // domain predicate from.
                                        if (!ruleWithAtomInHead.isFact()) {
                                            for (Atom headAtom : ruleWithAtomInHead.head()) {
                                                if (headAtom.getName().equals(badLiteral.getName())) {
                                                    for (Literal lit : ruleWithAtomInHead.body()) {
                                                        for (int i = 0; i < ((NormalAtom) lit.getAtom()).getAttrs().size(); i++) {
                                                            if (((NormalAtom) headAtom).containsTerm(((SimpleTerm) ((NormalAtom) lit.getAtom()).getAttrs().get(i)).getContent())) {
                                                                termPosition.put(lit.getName(), i);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                String unsafeTermValue;
                                // For each recorded predicate, a new atom of its full arity is
                                // built: "_" everywhere except the recorded index, which holds the
                                // unsafe variable. For r of arity 2 at index 1 with unsafe Y,
                                // r(_,Y) is added positively to a clone of the rule.
                                for (String newLitName : termPosition.keySet()) {
                                    Rule newRule = ((Rule) safetyError.getTarget()).clone();
                                    NormalAtom newAtom = new NormalAtom(newLitName);
                                    unsafeTermValue = ((SimpleTerm) unsafeTerm).getContent();
                                    // An anonymous unsafe term needs a real name before it can be
                                    // shared. It takes X if the target does not contain X,
                                    // otherwise the first of X1, X2, and so on that the target
                                    // does not contain.
                                    if (unsafeTermValue.equals("_")) {
                                        if (safetyError.getTarget().containsTerm("X")) {
                                            boolean found = false;
                                            int termCounter = 1;
                                            while (!found) {
                                                unsafeTermValue = "X" + termCounter;
                                                if (!safetyError.getTarget().containsTerm(unsafeTermValue)) {
                                                    found = true;
                                                } else {
                                                    termCounter++;
                                                }
                                            }
                                        } else {
                                            unsafeTermValue = "X";
                                        }
                                    }
                                    for (int i = 0; i < indexedProgram.getPredicate(newLitName).getArity(); i++) {
                                        if (i != termPosition.get(newLitName)) {
                                            newAtom.addAttribute(new SimpleTerm("_"));
                                        } else {
                                            newAtom.addAttribute(new SimpleTerm(unsafeTermValue));
                                        }
                                    }
                                    newRule.body().add(new Literal(true, (Atom) newAtom));
                                    // Every "_" in the copy of the bad literal, matched by string
                                    // form, takes the chosen name. The new domain atom and the
                                    // negated literal then share the variable.
                                    for (Literal lit : newRule.getBody()) {
                                        if (lit.toString().equals(badLiteral.toString())) {
                                            for (Term term : ((NormalAtom) lit.getAtom()).getAttrs()) {
                                                if (((SimpleTerm) term).getContent().equals("_")) {
                                                    ((SimpleTerm) term).setContent(unsafeTermValue);
                                                }
                                            }
                                        }
                                    }
                                    QuickFixSuggestionApply suggestion = new QuickFixSuggestionApply(
                                            error,
                                            new SuggestionDescriptor<>(
                                                    SuggestionDescriptor.USE_DOMAIN_ATOM,
                                                    safetyError.getTarget(),
                                                    newAtom),
                                            safetyError.getTarget(),
                                            newRule.toString(),
                                            safetyError.getTarget().getBeginLine(),
                                            safetyError.getTarget().getEndLine(),
                                            safetyError.getTarget().getBeginColumn(),
                                            safetyError.getTarget().getEndColumn()
                                    );
                                    if (canAddSuggestion(suggestionList, suggestion)) {
                                        suggestionList.add(suggestion);
                                    }
                                }
                            }
                            // Generic fallback: all unsafe terms that are variables go into one
                            // atom of a DOMAIN_PREDICATE predicate, appended positively to a clone
                            // of the target. With unsafe X and Y, this appends
                            // DOMAIN_PREDICATE(X,Y).
                            List<Term> unsafeTerms = new ArrayList<Term>();
                            for (Term t : safetyError.getTarget().getUnsafeTerms()) {
                                if (t.isVariable()) {
                                    unsafeTerms.add(t);
                                }
                            }
                            ProgramExpression newExpression = safetyError.getTarget().clone();
                            Atom newAtom1 = new NormalAtom(false, "DOMAIN_PREDICATE", unsafeTerms);
                            Literal newLit = new Literal(true, newAtom1);
                            newExpression.getBody().add(newLit);
                            QuickFixSuggestionApply sugg = new QuickFixSuggestionApply(
                                    error,
                                    new SuggestionDescriptor<>(
                                            SuggestionDescriptor.USE_DOMAIN_ATOM, safetyError.getTarget(), newAtom1),
                                    safetyError.getTarget(),
                                    newExpression.toString(),
                                    safetyError.getTarget().getBeginLine(),
                                    safetyError.getTarget().getEndLine(),
                                    safetyError.getTarget().getBeginColumn(),
                                    safetyError.getTarget().getEndColumn()
                            );
                            if (canAddSuggestion(suggestionList, sugg)) {
                                suggestionList.add(sugg);
                            }


                            // Removing the negation keeps the name, the terms and the
                            // strong-negation flag. Only the default negation goes, because the
                            // new literal is made positive.
                            NormalAtom newAtom = new NormalAtom(((NormalAtom) literal.getAtom()).isTrueNegated(), badLiteral.getName());
                            for (Term t : ((NormalAtom) badLiteral.getAtom()).getAttrs()) {
                                newAtom.addAttribute(t);
                            }
                            Literal newLiteral = new Literal(true, (Atom) newAtom);
                            QuickFixSuggestionApply suggestion = new QuickFixSuggestionApply(
                                    error,
                                    new SuggestionDescriptor<>(
                                            SuggestionDescriptor.REMOVE_NEGATION,
                                            badLiteral,
                                            newLiteral),
                                    safetyError.getTarget(),
                                    getNewExpression(safetyError.getTarget(), badLiteral, newLiteral),
                                    safetyError.getTarget().getBeginLine(),
                                    safetyError.getTarget().getEndLine(),
                                    safetyError.getTarget().getBeginColumn(),
                                    safetyError.getTarget().getEndColumn()
                            );
                            if (canAddSuggestion(suggestionList, suggestion)) {
                                suggestionList.add(suggestion);
                            }

                            // One rebinding per safe body term. Each occurrence of the unsafe
                            // variable is replaced. For an anonymous "_", only its first
                            // occurrence is replaced. Example: not q(_,_) with safe X gives not
                            // q(X,_). The literal keeps its original polarity.
                            for (Term safeTerm : (safetyError.getTarget().getSafeTermsInBody())) {
                                newAtom = new NormalAtom(((NormalAtom) badLiteral.getAtom()).isTrueNegated(), badLiteral.getName());
                                boolean isFirst = true;
                                for (Term t : ((NormalAtom) badLiteral.getAtom()).getAttrs()) {
                                    if (t instanceof SimpleTerm) {
                                        if (t.equals(unsafeTerm)) {
                                            if (unsafeTerm.toString().equals("_")) {
                                                if (isFirst) {
                                                    isFirst = false;
                                                    newAtom.addAttribute(safeTerm);
                                                } else {
                                                    newAtom.addAttribute(unsafeTerm);
                                                }
                                            } else {
                                                newAtom.addAttribute(safeTerm);
                                            }
                                        } else {
                                            newAtom.addAttribute(t);
                                        }
                                    } else {
                                        newAtom.addAttribute(t);
                                    }
                                }
                                newLiteral = new Literal(literal.isPositive(), (Atom) newAtom);
                                QuickFixSuggestionApply suggestionReplacer = new QuickFixSuggestionApply(
                                        error,
                                        new SuggestionDescriptor<>(
                                                SuggestionDescriptor.BIND_TERM,
                                                unsafeTerm,
                                                safeTerm),
                                        safetyError.getTarget(),
                                        getNewExpression(safetyError.getTarget(), badLiteral, newLiteral),
                                        safetyError.getTarget().getBeginLine(),
                                        safetyError.getTarget().getEndLine(),
                                        safetyError.getTarget().getBeginColumn(),
                                        safetyError.getTarget().getEndColumn()
                                );
                                if (canAddSuggestion(suggestionList, suggestionReplacer)) {
                                    suggestionList.add(suggestionReplacer);
                                }
                            }
                        } else {
                            Literal badLiteral = literal;
                            NormalAtom normalAtom = (NormalAtom) literal.getAtom();
                            NormalAtom newAtom = normalAtom.clone();
                            if (normalAtom.isBuiltin()) { //controllo se e' builtin
                                // newAtom is a single clone whose matching term content is
                                // overwritten for each safe term. Each suggestion's text is
                                // rendered right away, so it shows the value current at that
                                // moment. For X = Y + 1 with unsafe Y and safe A, B, this gives X
                                // = A + 1, then X = B + 1.
                                for (Term term : newAtom.getAttrs()) { //itero sull'attributi dell'normalAtom
                                    if (term.toString().equals(unsafeTerm.toString())) { //se corrisponde con il termine unsafe
                                        for (Term safeTerm : safetyError.getTarget().getSafeTermsInBody()) {// ottengo i termini safe
                                            ((SimpleTerm) term).setContent(safeTerm.toString());
                                            Literal newLiteral = new Literal(literal.isPositive(), (Atom) newAtom);
                                            QuickFixSuggestionApply suggestionReplacer = new QuickFixSuggestionApply(
                                                    error,
                                                    new SuggestionDescriptor<>(
                                                            SuggestionDescriptor.BIND_TERM,
                                                            unsafeTerm,
                                                            safeTerm),
                                                    safetyError.getTarget(),
                                                    getNewExpression(safetyError.getTarget(), badLiteral, newLiteral),
                                                    safetyError.getTarget().getBeginLine(),
                                                    safetyError.getTarget().getEndLine(),
                                                    safetyError.getTarget().getBeginColumn(),
                                                    safetyError.getTarget().getEndColumn()
                                            );
                                            if (canAddSuggestion(suggestionList, suggestionReplacer)) {
                                                suggestionList.add(suggestionReplacer);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if (literal.getAtom() instanceof AggregateAtom) {
                    // When the unsafe term is a guard of a body aggregate, the fixes rebind the
                    // guard or drop it. newAtom is a clone that is changed and rendered step by
                    // step. badAtom stays the original, so getNewExpression can find it by
                    // reference.
                    AggregateAtom badAtom = (AggregateAtom) literal.getAtom();
                    AggregateAtom newAtom = ((AggregateAtom) literal.getAtom()).clone();

                    if (badAtom.getUpperGuard() != null && badAtom.getUpperGuard().equals(unsafeTerm)) { //controllo upper guard
                        // A guard with the "=" operator gets no suggestion. Only guards with other
                        // operators are rebound or removed.
                        if (!badAtom.getUpOp().equals("=")) {
                            for (Term safeTerm : safetyError.getTarget().getSafeTermsInBody()) {
                                newAtom.setUpperGuard(safeTerm);
                                QuickFixSuggestionApply suggestion = new QuickFixSuggestionApply(
                                        error,
                                        new SuggestionDescriptor<>(SuggestionDescriptor.BIND_TERM, unsafeTerm, safeTerm),
                                        safetyError.getTarget(),
                                        getNewExpression(safetyError.getTarget(), badAtom, newAtom),
                                        safetyError.getTarget().getBeginLine(),
                                        safetyError.getTarget().getEndLine(),
                                        safetyError.getTarget().getBeginColumn(),
                                        safetyError.getTarget().getEndColumn()
                                );
                                if (canAddSuggestion(suggestionList, suggestion)) {
                                    suggestionList.add(suggestion);
                                }
                            }
                            // After the rebinding loop, the guard and its operator are cleared to
                            // render the removal suggestion. The empty operator string marks the
                            // missing guard.
                            newAtom.setUpperGuard(null);
                            newAtom.setUpOp("");
                            QuickFixSuggestionApply suggestion = new QuickFixSuggestionApply(
                                    error,
                                    new SuggestionDescriptor<>(SuggestionDescriptor.REMOVE_UPPER_GUARD, badAtom, null),
                                    safetyError.getTarget(),
                                    getNewExpression(safetyError.getTarget(), badAtom, newAtom),
                                    safetyError.getTarget().getBeginLine(),
                                    safetyError.getTarget().getEndLine(),
                                    safetyError.getTarget().getBeginColumn(),
                                    safetyError.getTarget().getEndColumn()
                            );
                            if (canAddSuggestion(suggestionList, suggestion)) {
                                suggestionList.add(suggestion);
                            }
                        }
                    }

                    // This block works on the same newAtom as the upper-guard block. If both
                    // guards matched, these texts also lack the upper guard.
                    if (badAtom.getLowerGuard() != null && badAtom.getLowerGuard().equals(unsafeTerm)) {
                        if (!badAtom.getLowOp().equals("=")) {
                            for (Term safeTerm : safetyError.getTarget().getSafeTermsInBody()) {
                                newAtom.setLowerGuard(safeTerm);
                                QuickFixSuggestionApply suggestion = new QuickFixSuggestionApply(
                                        error,
                                        new SuggestionDescriptor<>(SuggestionDescriptor.BIND_TERM, unsafeTerm, safeTerm),
                                        safetyError.getTarget(),
                                        getNewExpression(safetyError.getTarget(), badAtom, newAtom),
                                        safetyError.getTarget().getBeginLine(),
                                        safetyError.getTarget().getEndLine(),
                                        safetyError.getTarget().getBeginColumn(),
                                        safetyError.getTarget().getEndColumn()
                                );
                                if (canAddSuggestion(suggestionList, suggestion)) {
                                    suggestionList.add(suggestion);
                                }
                            }
                            // The removal descriptor passes the lower guard being dropped, whereas
                            // the upper-guard removal above passes null.
                            newAtom.setLowerGuard(null);
                            newAtom.setLowOp("");
                            QuickFixSuggestionApply suggestion = new QuickFixSuggestionApply(
                                    error,
                                    new SuggestionDescriptor<>(SuggestionDescriptor.REMOVE_LOWER_GUARD, badAtom, badAtom.getLowerGuard()),
                                    safetyError.getTarget(),
                                    getNewExpression(safetyError.getTarget(), badAtom, newAtom),
                                    safetyError.getTarget().getBeginLine(),
                                    safetyError.getTarget().getEndLine(),
                                    safetyError.getTarget().getBeginColumn(),
                                    safetyError.getTarget().getEndColumn()
                            );
                            if (canAddSuggestion(suggestionList, suggestion)) {
                                suggestionList.add(suggestion);
                            }
                        }
                    }
                }

            }

        } else if (safetyError.isInHead()) {
            // Head case. The domain predicate is offered only when the unsafe term is not an
            // existential variable, because existential variables are not meant to be bound by the
            // body.
            Term unsafeTerm = safetyError.getUnsafeTerm();

            if (!existentialTerms.contains(unsafeTerm)) {
                List<Term> unsafeTerms = new ArrayList<Term>();
                for (Term t : safetyError.getTarget().getUnsafeTerms()) {
                    if (t.isVariable()) {
                        unsafeTerms.add(t);
                    }
                }
                ProgramExpression newExpression = safetyError.getTarget().clone();
                Atom newAtom1 = new NormalAtom(false, "DOMAIN_PREDICATE", unsafeTerms);
                Literal newLit = new Literal(true, newAtom1);
                newExpression.getBody().add(newLit);
                QuickFixSuggestionApply sugg = new QuickFixSuggestionApply(
                        error,
                        new SuggestionDescriptor<>(
                                SuggestionDescriptor.USE_DOMAIN_ATOM, safetyError.getTarget(), newAtom1),
                        safetyError.getTarget(),
                        newExpression.toString(),
                        safetyError.getTarget().getBeginLine(),
                        safetyError.getTarget().getEndLine(),
                        safetyError.getTarget().getBeginColumn(),
                        safetyError.getTarget().getEndColumn()
                );
                if (canAddSuggestion(suggestionList, sugg)) {
                    suggestionList.add(sugg);
                }
            }

            // Rebinding in the head is tried only for Rule targets, atom by atom, and only for
            // NormalAtom heads that contain the unsafe term.
            if (safetyError.getTarget() instanceof Rule) {
                for (Atom atom : ((Rule) safetyError.getTarget()).getHead()) {
                    if (atom instanceof NormalAtom && ((NormalAtom) atom).containsTerm(unsafeTerm)) {
                        NormalAtom badAtom = (NormalAtom) atom;
                        //safe terms
                        if (!existentialTerms.contains(unsafeTerm)) {
                            // A non-existential unsafe term is rebound to each safe body term that
                            // is not itself existential. An ExistentialAtom is rebuilt with its
                            // exists part so the head keeps its form.
                            for (Term safeTerm : safetyError.getTarget().getSafeTermsInBody()) {
                                if (!existentialTerms.contains(safeTerm)) {
                                    NormalAtom newAtom = null;
                                    if (badAtom instanceof ExistentialAtom) {
                                        newAtom = new ExistentialAtom(badAtom.isTrueNegated(), badAtom.getName(), ((ExistentialAtom) badAtom).getExist());
                                    } else {
                                        newAtom = new NormalAtom(badAtom.isTrueNegated(), badAtom.getName());
                                    }
                                    // Only SimpleTerm arguments equal to the unsafe term are
                                    // swapped. Other kinds of terms are copied as they are, even
                                    // when they contain the variable.
                                    for (Term t : badAtom.getAttrs()) {
                                        if (t instanceof SimpleTerm) {
                                            if (t.equals(unsafeTerm)) {
                                                newAtom.addAttribute(safeTerm);
                                            } else {
                                                newAtom.addAttribute(t);
                                            }
                                        } else {
                                            newAtom.addAttribute(t);
                                        }
                                    }
                                    QuickFixSuggestion suggestion = new QuickFixSuggestionApply(
                                            error,
                                            new SuggestionDescriptor<>(SuggestionDescriptor.BIND_TERM, unsafeTerm, safeTerm),
                                            safetyError.getTarget(),
                                            getNewExpression(safetyError.getTarget(), badAtom, newAtom),
                                            safetyError.getTarget().getBeginLine(),
                                            safetyError.getTarget().getEndLine(),
                                            safetyError.getTarget().getBeginColumn(),
                                            safetyError.getTarget().getEndColumn()
                                    );
                                    if (canAddSuggestion(suggestionList, suggestion)) {
                                        suggestionList.add(suggestion);
                                    }
                                }
                            }
                            // Also offers each declared existential variable that does not occur
                            // in the body as a replacement. This turns the unsafe variable into an
                            // existentially quantified one.
                            for (Term existentialTerm : existentialTerms) {
                                if (!safetyError.getTarget().getBody().getVariables().contains(existentialTerm)) {
                                    NormalAtom newAtom = null;
                                    if (badAtom instanceof ExistentialAtom) {
                                        newAtom = new ExistentialAtom(badAtom.isTrueNegated(), badAtom.getName(), ((ExistentialAtom) badAtom).getExist().clone());
                                    } else {
                                        newAtom = new NormalAtom(badAtom.isTrueNegated(), badAtom.getName());
                                    }
                                    for (Term t : badAtom.getAttrs()) {
                                        if (t instanceof SimpleTerm) {
                                            if (t.equals(unsafeTerm)) {
                                                newAtom.addAttribute(existentialTerm);
                                            } else {
                                                newAtom.addAttribute(t);
                                            }
                                        } else {
                                            newAtom.addAttribute(t);
                                        }
                                    }
                                    QuickFixSuggestion suggestion = new QuickFixSuggestionApply(
                                            error,
                                            new SuggestionDescriptor<>(SuggestionDescriptor.BIND_TERM, unsafeTerm, existentialTerm),
                                            safetyError.getTarget(),
                                            getNewExpression(safetyError.getTarget(), badAtom, newAtom),
                                            safetyError.getTarget().getBeginLine(),
                                            safetyError.getTarget().getEndLine(),
                                            safetyError.getTarget().getBeginColumn(),
                                            safetyError.getTarget().getEndColumn()
                                    );
                                    if (canAddSuggestion(suggestionList, suggestion)) {
                                        suggestionList.add(suggestion);
                                    }
                                }
                            }
                        } else {//existentialTerms contains unsafe term
                            // The unsafe term is itself existential, so each of the rule's unsafe
                            // head terms is offered as a replacement instead. The exists part is
                            // cloned for each candidate.
                            if (rule instanceof Rule) {
                                for (Term existentialTerm : ((Rule) rule).getUnsafeTermsInHead()) {
                                    NormalAtom newAtom = null;
                                    if (badAtom instanceof ExistentialAtom) {
                                        newAtom = new ExistentialAtom(badAtom.isTrueNegated(), badAtom.getName(), ((ExistentialAtom) badAtom).getExist().clone());
                                    } else {
                                        newAtom = new NormalAtom(badAtom.isTrueNegated(), badAtom.getName());
                                    }
                                    for (Term t : badAtom.getAttrs()) {
                                        if (t instanceof SimpleTerm) {
                                            if (t.equals(unsafeTerm)) {
                                                newAtom.addAttribute(existentialTerm);
                                            } else {
                                                newAtom.addAttribute(t);
                                            }
                                        } else {
                                            newAtom.addAttribute(t);
                                        }
                                    }
                                    QuickFixSuggestion suggestion = new QuickFixSuggestionApply(
                                            error,
                                            new SuggestionDescriptor<>(SuggestionDescriptor.BIND_TERM, unsafeTerm, existentialTerm),
                                            safetyError.getTarget(),
                                            getNewExpression(safetyError.getTarget(), badAtom, newAtom),
                                            safetyError.getTarget().getBeginLine(),
                                            safetyError.getTarget().getEndLine(),
                                            safetyError.getTarget().getBeginColumn(),
                                            safetyError.getTarget().getEndColumn()
                                    );
                                    if (canAddSuggestion(suggestionList, suggestion)) {
                                        suggestionList.add(suggestion);
                                    }
                                }
                            }
                        }
                    }
                }
            }

        } else if (safetyError.isInAggregate()) {
            // Aggregate case. For every aggregate in the body, each aggregate literal whose atom
            // holds the unsafe term gets rebinding suggestions and, if negated, a negation-removal
            // suggestion. A second pass then looks at the aggregation variables.
            Term unsafeTerm = safetyError.getUnsafeTerm();
            ProgramExpression expression = safetyError.getTarget();
            for (Literal literal : expression.getBody()) {
                if (literal.getAtom() instanceof AggregateAtom) {
                    AggregateAtom aggregate = (AggregateAtom) literal.getAtom();
                    for (Literal aggregateLiteral : aggregate.getBody()) {
                        // Every literal inside the aggregate body is cast to NormalAtom here.
                        NormalAtom atomInAggrBody = (NormalAtom) aggregateLiteral.getAtom();
                        if (atomInAggrBody.containsTerm(unsafeTerm)) {
                            // For each term that the aggregate body makes safe, the unsafe term's
                            // content is set to that name. The whole target is rendered, and the
                            // old content is put back right away, so the error's term is left as
                            // it was found.
                            for (Term t : aggregate.getBody().getSafeTerms(true)) {
                                if (unsafeTerm instanceof SimpleTerm) {
                                    String oldName = unsafeTerm.toString();
                                    ((SimpleTerm) unsafeTerm).setContent(t.toString());
                                    // The clone is taken while the new content is in place, so the
                                    // descriptor keeps the safe name after the restore.
                                    Term safeTerm = unsafeTerm.clone();
                                    String newRule = expression.toString();
                                    ((SimpleTerm) unsafeTerm).setContent(oldName);
                                    QuickFixSuggestion suggestion = new QuickFixSuggestionApply(
                                            error,
                                            new SuggestionDescriptor<>(SuggestionDescriptor.BIND_TERM, unsafeTerm, safeTerm),
                                            safetyError.getTarget(),
                                            newRule,
                                            safetyError.getTarget().getBeginLine(),
                                            safetyError.getTarget().getEndLine(),
                                            safetyError.getTarget().getBeginColumn(),
                                            safetyError.getTarget().getEndColumn()
                                    );
                                    if (canAddSuggestion(suggestionList, suggestion)) {
                                        suggestionList.add(suggestion);
                                    }
                                }
                            }
                            // The negation is switched off only for the duration of the rendering
                            // and the clone, then switched back on. The descriptor gets the
                            // original literal and a positive copy.
                            if (!aggregateLiteral.isPositive()) {
                                aggregateLiteral.setPositive(true);
                                String newRule = expression.toString();
                                Literal newLiteral = aggregateLiteral.clone();
                                aggregateLiteral.setPositive(false);
                                QuickFixSuggestion suggestion = new QuickFixSuggestionApply(
                                        error,
                                        new SuggestionDescriptor<>(SuggestionDescriptor.REMOVE_NEGATION, aggregateLiteral, newLiteral),
                                        safetyError.getTarget(),
                                        newRule,
                                        safetyError.getTarget().getBeginLine(),
                                        safetyError.getTarget().getEndLine(),
                                        safetyError.getTarget().getBeginColumn(),
                                        safetyError.getTarget().getEndColumn()
                                );
                                if (canAddSuggestion(suggestionList, suggestion)) {
                                    suggestionList.add(suggestion);
                                }
                            }
                        }
                    }
                }
            }
            // Second pass: an aggregation variable equal to the unsafe term is offered every other
            // variable found in the aggregate body. Example: #count{Y : p(X)} with unsafe Y yields
            // #count{X : p(X)}. The change is made on a clone and undone after each rendering.
            for (Literal literal : safetyError.getTarget().getBody()) {
                if (literal.getAtom() instanceof AggregateAtom) {
                    //Prendere tutti i termini in aggregate, tranne quelli unsafe e sostituire il termine
                    AggregateAtom newAtom = ((AggregateAtom) literal.getAtom()).clone();
                    AggregateAtom badAtom = (AggregateAtom) literal.getAtom();
                    for (SimpleTerm term : newAtom.getVars()) {
                        if (term.equals(unsafeTerm)) {
                            for (Literal l : badAtom.getBody()) {
                                for (Term t : l.getAtom().getVariables()) {
                                    if (!t.equals(unsafeTerm)) {
                                        String oldContent = term.getContent();
                                        term.setContent(((SimpleTerm) t).getContent());
                                        QuickFixSuggestionApply suggestion = new QuickFixSuggestionApply(
                                                error,
                                                new SuggestionDescriptor<>(SuggestionDescriptor.BIND_TERM, unsafeTerm, t),
                                                safetyError.getTarget(),
                                                getNewExpression(safetyError.getTarget(), badAtom, newAtom),
                                                safetyError.getTarget().getBeginLine(),
                                                safetyError.getTarget().getEndLine(),
                                                safetyError.getTarget().getBeginColumn(),
                                                safetyError.getTarget().getEndColumn());
                                        // The same replacement may come from several aggregate
                                        // body literals. Matching message text keeps only the
                                        // first.
                                        if (canAddSuggestion(suggestionList, suggestion)) {
                                            suggestionList.add(suggestion);
                                        }
                                        term.setContent(oldContent);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return suggestionList;
    }

    /**
     * Two visual suggestions for an arity error inside nested set entities: split the set entity
     * or edit it. Both name the outermost SetEntity ancestor, which is found by walking up while
     * the parent is a SetEntity. The caller has already checked that the direct parent is a
     * SetEntity, and the first cast depends on that.
     */
    public static List<QuickFixSuggestion> getQuickFixSuggestForAritySetEntityError(ErrorManager error) {
        ArityEntityError<String> aritySetEntityError = (ArityEntityError) error;
        List<QuickFixSuggestion> suggestionList = new ArrayList<QuickFixSuggestion>();
        SetEntity firstAncestorSetEntity = (SetEntity) aritySetEntityError.getBadElement().getParentEntity();
        while (firstAncestorSetEntity.getParentEntity() instanceof SetEntity) {
            firstAncestorSetEntity = (SetEntity) firstAncestorSetEntity.getParentEntity();
        }

        QuickFixSuggestion suggestion = new QuickFixSuggestion(error,
                new SuggestionDescriptor(SuggestionDescriptor.VISUAL_SPLIT_SET_ENTITY, aritySetEntityError.getBadElement(), firstAncestorSetEntity));
        if (canAddSuggestion(suggestionList, suggestion)) {
            suggestionList.add(suggestion);
        }
        suggestion = new QuickFixSuggestion(error,
                new SuggestionDescriptor(SuggestionDescriptor.VISUAL_EDIT_SET_ENTITY, aritySetEntityError.getBadElement(), firstAncestorSetEntity));
        if (canAddSuggestion(suggestionList, suggestion)) {
            suggestionList.add(suggestion);
        }
        return suggestionList;
    }

    /**
     * Renders a copy of the expression in which oldAtom is replaced by newAtom. The atom is found
     * by reference in the original and replaced at the same index in a clone, so the clone must
     * list atoms in the same order. The replacement is made in rule heads (except choice rules),
     * inside aggregate bodies and as direct body literals. Each replacement keeps the old
     * literal's polarity. An expression that is not a Rule, Query or WeakConstraint is returned as
     * its original text.
     */
    private static String getNewExpression(ProgramExpression oldExpression, Atom oldAtom, Atom newAtom) {

        if (oldExpression instanceof Rule) {
            Rule oldRule = (Rule) oldExpression;
            Rule newRule = oldRule.clone();
            // A ChoiceRule's head is not a list of atoms to replace, so only its body is searched.
            if (!(oldExpression instanceof ChoiceRule)) {
                for (int i = 0; i < newRule.getHead().size(); i++) {
                    // The old rule is searched by reference, and the change is made in the clone,
                    // so the caller's expression is not changed.
                    if (oldRule.getHead().get(i) == oldAtom) {
                        newRule.getHead().remove(i);
                        newRule.getHead().add(i, newAtom);
                    }
                }
            }
            for (int i = 0; i < newRule.getBody().size(); i++) {
                boolean isAggregate = false;
                if (newRule.getBody().get(i).getAtom() instanceof AggregateAtom) {
                    isAggregate = true;
                    // A replacement inside an aggregate builds a new Literal with the same
                    // polarity as the old one at that position in the old aggregate body.
                    for (int j = 0; j < ((AggregateAtom) newRule.getBody().get(i).getAtom()).getBody().size(); j++) {
                        if (((AggregateAtom) oldRule.getBody().get(i).getAtom()).getBody().get(j).getAtom() == oldAtom) {
                            ((AggregateAtom) newRule.getBody().get(i).getAtom()).getBody().remove(j);
                            ((AggregateAtom) newRule.getBody().get(i).getAtom()).getBody().add(j, new Literal(((AggregateAtom) oldRule.getBody().get(i).getAtom()).getBody().get(j).isPositive(), newAtom));
                        }
                    }
                }
                // A direct body match is removed and a new literal is inserted at the same index,
                // so the body order is kept. Appending is used when the index has reached the end
                // of the shortened body.
                if (oldRule.getBody().get(i).getAtom() == oldAtom) {
                    newRule.getBody().remove(i);
                    if (i >= newRule.getBody().size()) {
                        if (!isAggregate && i == 0 && oldRule.getBody().size() > 1) {
                            i = 1;
                        }
                        newRule.getBody().add(new Literal(oldRule.getBody().get(i).isPositive(), newAtom));
                    } else {
                        newRule.getBody().add(i, new Literal(oldRule.getBody().get(i).isPositive(), newAtom));
                    }

                }
            }

            return newRule.toString();
        } else if (oldExpression instanceof Query) {
            // Same replacement for queries, which have only a body, including aggregate bodies.
            Query oldQuery = (Query) oldExpression;
            Query newQuery = oldQuery.clone();

            for (int i = 0; i < newQuery.getBody().size(); i++) {
                if (newQuery.getBody().get(i).getAtom() instanceof AggregateAtom) {
                    for (int j = 0; j < ((AggregateAtom) newQuery.getBody().get(i).getAtom()).getBody().size(); j++) {
                        if (((AggregateAtom) oldQuery.getBody().get(i).getAtom()).getBody().get(j).getAtom() == oldAtom) {
                            ((AggregateAtom) newQuery.getBody().get(i).getAtom()).getBody().remove(j);
                            ((AggregateAtom) newQuery.getBody().get(i).getAtom()).getBody().add(j, new Literal(((AggregateAtom) oldQuery.getBody().get(i).getAtom()).getBody().get(j).isPositive(), newAtom));
                        }
                    }
                }
                if (oldQuery.getBody().get(i).getAtom() == oldAtom) {
                    newQuery.getBody().remove(i);
                    if (i >= newQuery.getBody().size()) {
                        newQuery.getBody().add(new Literal(oldQuery.getBody().get(i).isPositive(), newAtom));
                    } else {
                        newQuery.getBody().add(i, new Literal(oldQuery.getBody().get(i).isPositive(), newAtom));
                    }

                }
            }

            return newQuery.toString();
        } else if (oldExpression instanceof WeakConstraint) {
            // Same replacement for weak constraints, body only.
            WeakConstraint oldWeak = (WeakConstraint) oldExpression;
            WeakConstraint newWeak = oldWeak.clone();

            for (int i = 0; i < newWeak.getBody().size(); i++) {
                if (newWeak.getBody().get(i).getAtom() instanceof AggregateAtom) {
                    for (int j = 0; j < ((AggregateAtom) newWeak.getBody().get(i).getAtom()).getBody().size(); j++) {
                        if (((AggregateAtom) oldWeak.getBody().get(i).getAtom()).getBody().get(j).getAtom() == oldAtom) {
                            ((AggregateAtom) newWeak.getBody().get(i).getAtom()).getBody().remove(j);
                            ((AggregateAtom) newWeak.getBody().get(i).getAtom()).getBody().add(j, new Literal(((AggregateAtom) oldWeak.getBody().get(i).getAtom()).getBody().get(j).isPositive(), newAtom));
                        }
                    }
                }
                if (oldWeak.getBody().get(i).getAtom() == oldAtom) {
                    newWeak.getBody().remove(i);
                    if (i >= newWeak.getBody().size()) {
                        newWeak.getBody().add(new Literal(oldWeak.getBody().get(i).isPositive(), newAtom));
                    } else {
                        newWeak.getBody().add(i, new Literal(oldWeak.getBody().get(i).isPositive(), newAtom));
                    }

                }
            }

            return newWeak.toString();
        }
        return oldExpression.toString();
    }

    /**
     * Replaces a literal rather than an atom. It builds a new expression from the original's
     * literals and swaps oldLiteral, found by reference, for newLiteral at the same index. The
     * literals themselves are shared, not cloned, so the caller must not change newLiteral after
     * rendering. A type that is not handled here is returned as its original text.
     */
    private static String getNewExpression(ProgramExpression oldExpression, Literal oldLiteral, Literal newLiteral) {

        if (oldExpression instanceof ChoiceRule) {
            // The choice rule is rebuilt from the original choice and body before the swap.
            ChoiceRule newRule = new ChoiceRule(((ChoiceRule) oldExpression).getChoice(), oldExpression.getBody());
            for (int i = 0; i < newRule.getBody().size(); i++) {
                if (newRule.getBody().get(i) == oldLiteral) {
                    newRule.getBody().remove(i);
                    newRule.getBody().add(i, newLiteral);
                }
            }
            return newRule.toString();
        } else if (oldExpression instanceof Rule) {
            // A plain rule is rebuilt from empty head and body containers filled with addAll, so
            // removing and inserting here changes the new containers, not the original rule's.
            Rule newRule = new Rule(new Disjunction(), new Conjunction());
            newRule.getHead().addAll(((Rule) oldExpression).getHead());
            newRule.getBody().addAll(((Rule) oldExpression).getBody());
            for (int i = 0; i < newRule.getBody().size(); i++) {
                if (newRule.getBody().get(i) == oldLiteral) {
                    newRule.getBody().remove(i);
                    newRule.getBody().add(i, newLiteral);
                }
            }
            return newRule.toString();
        } else if (oldExpression instanceof Query) {
            Query newQuery = new Query(new Conjunction());
            newQuery.getBody().addAll(((Query) oldExpression).getBody());
            for (int i = 0; i < newQuery.getBody().size(); i++) {
                if (newQuery.getBody().get(i) == oldLiteral) {
                    newQuery.getBody().remove(i);
                    newQuery.getBody().add(i, newLiteral);
                }
            }
            return newQuery.toString();
        } else if (oldExpression instanceof WeakConstraint) {
            WeakConstraint newWeak = new WeakConstraint(new Conjunction());
            newWeak.getBody().addAll(((WeakConstraint) oldExpression).getBody());
            for (int i = 0; i < newWeak.getBody().size(); i++) {
                if (newWeak.getBody().get(i) == oldLiteral) {
                    newWeak.getBody().remove(i);
                    newWeak.getBody().add(i, newLiteral);
                }
            }
            return newWeak.toString();
        }
        return oldExpression.toString();
    }


    /**
     * Offers two fixes for a test that refers to a deprecated run configuration. The first always
     * replaces the invocation with one that uses the same name, the DLV solver and default
     * Options. The second, offered only when the project still has a run configuration with that
     * name, imports it into a new test suite whose text replaces the invocation. The span comes
     * from the test content's localizer. These suggestions are added without the duplicate check.
     */
    public static List<QuickFixSuggestion> getQuickFixSuggestForDeprecatedRunConfigurationInTest(ErrorManager error) {
        TestInvocationError runConfError = (TestInvocationError) error.getErrorInstance();
        List<QuickFixSuggestion> suggestionList = new ArrayList<>();
        String runConfName = runConfError.getTarget().getName();
        RunConfigurationInterface runConf = runConfError.getProject().getRunConfiguration(runConfName);
        TextPosition textPosition = runConfError.getTestContent().getLocalizer().get(runConfError.getTarget());
        TestInvocation defaultTestInvoc = new TestInvocation(runConfName, "DLV", new Options());
        QuickFixSuggestion suggestion2 = new QuickFixSuggestionApply(
                error,
                new SuggestionDescriptor<>(
                        SuggestionDescriptor.IMPORT_NEW_RUN_CONFIGURATION_IN_TEST,
                        runConfError.getTarget(),
                        defaultTestInvoc),
                runConfError.getTarget(),
                defaultTestInvoc.toString(),
                textPosition.getBeginLine(),
                textPosition.getEndLine(),
                textPosition.getBeginColumn(),
                textPosition.getEndColumn()
        );
        suggestionList.add(suggestion2);

        if (runConf != null) {
            // The import produces a whole TestSuite, and its text becomes the replacement for the
            // invocation span.
            TestSuite newTestContent = TestingUtils.importRunConfigurationInNewTest(runConf, runConfError.getTestFolderPath());
            QuickFixSuggestion suggestion = new QuickFixSuggestionApply(
                    error,
                    new SuggestionDescriptor<>(
                            SuggestionDescriptor.IMPORT_EXISTING_RUN_CONFIGURATION_IN_TEST,
                            runConfError.getTarget(),
                            newTestContent),
                    runConfError.getTarget(),
                    newTestContent.toString(),
                    textPosition.getBeginLine(),
                    textPosition.getEndLine(),
                    textPosition.getBeginColumn(),
                    textPosition.getEndColumn()
            );
            suggestionList.add(suggestion);
        }
        return suggestionList;
    }

    /**
     * Offers to set the solver for a test whose solver was not found. The default is DLV, keeping
     * the invocation's name and options. When the project has a run configuration with the same
     * name, a second fix uses that configuration's executable. Both are added without the
     * duplicate check.
     */
    public static List<QuickFixSuggestion> getQuickFixSuggestForSolverNotFoundInTest(ErrorManager error) {
        TestInvocationError testError = (TestInvocationError) error.getErrorInstance();
        List<QuickFixSuggestion> suggestionList = new ArrayList<>();
        TextPosition textPosition = testError.getTestContent().getLocalizer().get(testError.getTarget());
        TestInvocation defaultTestInvoc = new TestInvocation(testError.getTarget().getName(), "DLV", testError.getTarget().getOptions());
        QuickFixSuggestion suggestion2 = new QuickFixSuggestionApply(
                error,
                new SuggestionDescriptor<>(
                        SuggestionDescriptor.SET_DEFAULT_SOLVER_IN_TEST,
                        testError.getTarget(),
                        defaultTestInvoc),
                testError.getTarget(),
                defaultTestInvoc.toString(),
                textPosition.getBeginLine(),
                textPosition.getEndLine(),
                textPosition.getBeginColumn(),
                textPosition.getEndColumn()
        );
        suggestionList.add(suggestion2);
        RunConfigurationInterface runConf = testError.getProject().getRunConfiguration(testError.getTarget().getName());
        if (runConf != null) {
            String solver;
            // The executable name wins when it is not empty. Otherwise the executable path is
            // used. A configuration with name "" and a path set therefore yields the path.
            if (!runConf.getExecutableName().equals("")) {
                solver = runConf.getExecutableName();
            } else {
                solver = runConf.getExecutablePath();
            }
            TestInvocation newTestInvoc = new TestInvocation(testError.getTarget().getName(), solver, testError.getTarget().getOptions());
            QuickFixSuggestion suggestion = new QuickFixSuggestionApply(
                    error,
                    new SuggestionDescriptor<>(
                            SuggestionDescriptor.SET_SOLVER_OF_EXISTING_RUN_CONFIGURATION_IN_TEST,
                            testError.getTarget(),
                            newTestInvoc),
                    testError.getTarget(),
                    newTestInvoc.toString(),
                    textPosition.getBeginLine(),
                    textPosition.getEndLine(),
                    textPosition.getBeginColumn(),
                    textPosition.getEndColumn()
            );
            suggestionList.add(suggestion);
        }
        return suggestionList;
    }

    /**
     * Returns false when a suggestion with exactly the same textual message is already listed,
     * which keeps duplicates out whatever their internal objects are. The scan is linear, so
     * building a list of n suggestions costs about n squared comparisons.
     */
    private static boolean canAddSuggestion(List<QuickFixSuggestion> suggestionList, QuickFixSuggestion suggestion) {
        for (QuickFixSuggestion tmpSuggestion : suggestionList) {
            if (tmpSuggestion.getMessageTextual().equals(suggestion.getMessageTextual())) {
                return false;
            }
        }
        return true;
    }
}
