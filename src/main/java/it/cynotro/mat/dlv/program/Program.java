/*
 * Holds a parsed logic program as an ordered list of expressions (rules, queries, directives and
 * comments) and answers questions about it by scanning that list. Schema information comes from
 * three places: import directives, schema annotations written in comments, and the
 * schemaDirectives map supplied through its setter. getAllSchemas, getSourceSchemas and the
 * predicate collectors merge these sources in different ways. The validation methods hand each
 * expression's own checks to the expression, then add checks that compare expressions and schemas
 * with each other. Nothing is cached: each call re-scans the current contents, and typDirectives
 * is filled only by generateTypDirectives or its setter.
 */
package it.cynotro.mat.dlv.program;

import it.cynotro.mat.aspcore2.program.AspCore2Rule;
import it.cynotro.mat.dlv.TextPosition;
import it.cynotro.mat.dlv.metainfo.ProgramComment;
import it.cynotro.mat.dlv.metainfo.Schema;
import it.cynotro.mat.dlv.program.error.ArityError;
import it.cynotro.mat.dlv.program.error.SafetyError;
import it.cynotro.mat.dlv.program.error.SchemaError;
import it.cynotro.mat.dlv.typ.TypDefinitionInterface;
import it.cynotro.mat.dlv.typ.TypDirectiveCreators;
import it.cynotro.mat.dlv.typ.TypDirectives;
import it.cynotro.mat.dlv.typ.parser.ParseException;
import it.cynotro.mat.wrapper.exception.NullUseDbDefinitionException;
import it.cynotro.mat.wrapper.util.dependencygraph.DependencyGraph;
import it.cynotro.mat.wrapper.util.dependencygraph.StronglyConnectedComponentGraph;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Expressions stay in insertion order, and several methods depend on that order: getLastQuery
 * scans from the end, getArityErrors keeps the first arity seen for each name, and getFirstSchema
 * prefers earlier schemas.
 */
public class Program extends ArrayList<Expression> implements DLVProductHandler { // $codepro.audit.disable largeNumberOfMethods
    /**
     * Sources of schema information that callers can rank in getPredicates(List): IMPORT for
     * import directives, USE_TABLE for comment annotations that carry a use definition, and SCHEMA
     * for entries of schemaDirectives.
     */
    public static enum SchemaChoice {
        IMPORT, USE_TABLE, SCHEMA
    }

    /**
     * Source position of the whole program; it stays null until setPosition is called, and clone
     * does not copy it.
     */
    TextPosition position = null;

    private static final long serialVersionUID = 1L;

    /**
     * Stays null until generateTypDirectives or setTypDirectives runs.
     */
    private TypDirectives typDirectives = null;
    private ProgramComment programComment = null;
    /**
     * Maps a schema name to the schemas declared under it. Several methods use element 0 of each
     * list as the name's representative, so every list must be non-empty or get(0) throws
     * IndexOutOfBoundsException.
     */
    private HashMap<String, List<Schema>> schemaDirectives = new HashMap<String, List<Schema>>();

    /**
     * Walks backwards from the last expression and returns the first Query it meets, which is the
     * last one in program order; returns null for an empty program or one with no queries.
     */
    public Query getLastQuery() {
        Query query = null;
        if (size() > 0) {
            for (int i = size() - 1; i >= 0; i--) {
                Expression expr = get(i);
                if (expr instanceof Query) {
                    query = (Query) expr;
                    return query;
                }
            }
            return query;
        }
        return query;
    }

    /**
     * Collects queries in program order into a new list, so adding to or removing from the result
     * does not change the program.
     */
    public List<Query> getQueries() {
        List<Query> ris = new ArrayList<Query>();
        for (Expression expr : this) {
            if (expr instanceof Query) {
                Query q = (Query) expr;
                ris.add(q);
            }
        }
        return ris;
    }

    public boolean containsQuery() {
        for (Expression exp : this) {
            if (exp instanceof Query) {
                return true;
            }
        }
        return false;
    }

    public TypDirectives getTypDirectives() {
        return typDirectives;
    }

    public void setTypDirectives(TypDirectives typDirectives) {
        this.typDirectives = typDirectives;
    }

    /**
     * Only Rule expressions are checked; queries, directives and comments are ignored, so a
     * program with no rules returns true. With onlyGround false, a non-ground fact is accepted;
     * with onlyGround true, it makes the result false.
     */
    public boolean containsOnlyFacts(boolean onlyGround) {
        for (Rule rule : getRules()) {
            // Anything with a body or other non-fact form fails here, whether or not ground facts
            // are required.
            if (!rule.isFact() && !rule.isNongroundFact()) {
                return false;
            }
            if (onlyGround && rule.isNongroundFact()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Like containsOnlyFacts, this looks only at Rule expressions, so a program without rules
     * counts as constraints-only.
     */
    public boolean containsOnlyConstraints() {
        for (Rule rule : getRules()) {
            if (!rule.isConstraint()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Prints one expression per line, each followed by a newline, including the last one; an empty
     * program yields empty text.
     */
    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        for (Expression e : this) {
            sb.append(e);
            sb.append('\n');
        }
        return sb.toString();

    }

    /**
     * Returns body predicates that nothing defines. A predicate counts as defined when it is in a
     * Rule head, is named by an import directive, or comes from a comment annotation with a use
     * definition. Duplicates are removed with ProgramPredicate.equals. For example, with only the
     * rule p(X) :- q(X). the head list is [p] and the body list is [q], so [q] is returned.
     */
    public List<ProgramPredicate> getUnusedPredicate() {
        List<ProgramPredicate> predicatesInHead = new ArrayList<ProgramPredicate>();
        List<ProgramPredicate> predicatesInBody = new ArrayList<ProgramPredicate>();
        List<ProgramPredicate> unusedPredicates = new ArrayList<ProgramPredicate>();

        List<ProgramPredicate> tmpPredicates = null;
        for (Expression exp : this) {
            if (exp instanceof ProgramExpression) {
                // Only Rule instances have heads here; every other ProgramExpression, such as a
                // query, adds body predicates only.
                if (exp instanceof Rule) {
                    tmpPredicates = ((Rule) exp).getHead().getPredicates();
                    if (tmpPredicates != null) {
                        for (ProgramPredicate predicate : tmpPredicates) {
                            if (!predicatesInHead.contains(predicate)) {
                                predicatesInHead.add(predicate);
                            }
                        }
                    }
                }
                tmpPredicates = ((ProgramExpression) exp).getBody().getPredicates();
                if (tmpPredicates != null) {
                    for (ProgramPredicate predicate : tmpPredicates) {
                        if (!predicatesInBody.contains(predicate)) {
                            predicatesInBody.add(predicate);
                        }
                    }
                }
            } else if (exp instanceof ImportDirective) {
                ImportDirective importDir = (ImportDirective) exp;
                // The import's arity is the number of declared column types, or 0 when it declares
                // none, so it matches body predicates of that arity.
                int arity = 0;
                if (importDir.getTypes() != null) {
                    arity = importDir.getTypes().size();
                }
                ProgramPredicate predicate = new ProgramPredicate(importDir.getPredicateName(), arity);
                if (!predicatesInHead.contains(predicate)) {
                    predicatesInHead.add(predicate);
                }
            } else if (exp instanceof Comment) {
                // A comment that does not parse as a schema annotation cannot define anything, so
                // the ParseException is swallowed and the comment is skipped.
                try {
                    Schema schema = Schema.getSchemaFromTypAnnotation((Comment) exp);
                    if (schema.getUseDefinition() != null) {
                        ProgramPredicate predicate = new ProgramPredicate(schema.getName(), schema.getArity());
                        if (!predicatesInHead.contains(predicate)) {
                            predicatesInHead.add(predicate);
                        }
                    }
                } catch (ParseException e) {
                }
            }

        }

        for (ProgramPredicate bodyPredicate : predicatesInBody) {
            if (!predicatesInHead.contains(bodyPredicate)) {
                unusedPredicates.add(bodyPredicate);
            }
        }

        return unusedPredicates;
    }

    /**
     * Concatenates each ProgramExpression's own safety errors in program order; other expressions
     * add nothing.
     */
    public List<SafetyError> getSafetyErrors() {
        List<SafetyError> errors = new ArrayList<SafetyError>();
        for (Expression expression : this) {
            if (expression instanceof ProgramExpression) {
                errors.addAll(((ProgramExpression) expression).getSafetyErrors());
            }
        }
        return errors;
    }

    /**
     * Gathers schemas in program order. Each import directive gives one schema. A comment is first
     * matched against schemaDirectives and, if that gives nothing, parsed directly as an
     * annotation. Comments that fail both steps are left out.
     */
    public List<Schema> getAllSchemas() {
        List<Schema> schemas = new ArrayList<Schema>();
        Schema schema;
        for (Expression expression : this) {
            if (expression instanceof ImportDirective) {
                ImportDirective importDir = (ImportDirective) expression;
                schemas.add(Schema.getSchema(importDir));
            } else if (expression instanceof Comment) {
                // Reset on every comment so a schema found for an earlier comment is never reused
                // for this one.
                schema = null;
                try {
                    schema = getSchemaInProgram((Comment) expression);
                } catch (UnsupportedEncodingException | it.cynotro.mat.dlv.parser.ParseException e) {
                }
                // Reached when the comment's name is not in schemaDirectives, when no entry equals
                // it, or when parsing threw in getSchemaInProgram.
                if (schema == null) {
                    try {
                        schema = Schema.getSchemaFromTypAnnotation((Comment) expression);
                    } catch (ParseException e) {
                    }
                }
                if (schema != null) {
                    schemas.add(schema);
                }
            }
        }
        return schemas;
    }

    /**
     * One predicate per source schema, built with a true third argument. Import and use-table
     * predicates elsewhere use the same value, and schemaDirectives predicates use false.
     */
    public List<ProgramPredicate> getSourcePredicates() {
        List<ProgramPredicate> predicates = new ArrayList<ProgramPredicate>();
        for (Schema schema : getSourceSchemas()) {
            predicates.add(new ProgramPredicate(schema.getName(), schema, true));
        }

        return predicates;
    }

    /**
     * Unlike getAllSchemas, this ignores schemaDirectives and keeps a comment annotation only when
     * it has a use definition, so plain schema annotations are excluded.
     */
    public List<Schema> getSourceSchemas() {
        List<Schema> schemas = new ArrayList<Schema>();
        Schema schema;
        for (Expression expression : this) {
            if (expression instanceof ImportDirective) {
                ImportDirective importDir = (ImportDirective) expression;
                schemas.add(Schema.getSchema(importDir));
            } else if (expression instanceof Comment) {
                try {
                    schema = Schema.getSchemaFromTypAnnotation((Comment) expression);
                    if (schema.getUseDefinition() != null) {
                        schemas.add(schema);
                    }
                } catch (ParseException e) {
                }
            }
        }
        return schemas;
    }

    /**
     * Parses the comment into a temporary schema, then looks through the schemaDirectives list
     * stored under that name. The loop does not stop on a match, so the last equal entry is
     * returned. The result is null if the name is absent or no entry is equal. Parsing exceptions
     * are passed to the caller.
     */
    public Schema getSchemaInProgram(Comment comment) throws UnsupportedEncodingException, it.cynotro.mat.dlv.parser.ParseException {
        Schema schema = null;
        Schema schemaTmp = Schema.getSchema(comment);

        if (getSchemaDirectives().containsKey(schemaTmp.getName())) {
            List<Schema> schemas = getSchemaDirectives().get(schemaTmp.getName());

            for (Schema sch : schemas) {
                if (sch.equals(schemaTmp)) {
                    schema = sch;
                }
            }
            return schema;
        }
        return schema;
    }

    /**
     * The first schema met for each name, in getAllSchemas order, becomes the reference, and every
     * later schema with that name is compared only against it. For example, an import of p with
     * two types followed by an annotation of p with three attributes is compared once, import
     * against annotation.
     */
    public List<SchemaError> getAritySchemaErrors() {
        List<SchemaError> errors = new ArrayList<SchemaError>();
        HashMap<String, Schema> firstSchemas = new HashMap<String, Schema>();
        List<Schema> schemas = getAllSchemas();
        Schema firstSchema;
        for (Schema schema : schemas) {
            firstSchema = firstSchemas.get(schema.getName());
            if (firstSchema == null) {
                firstSchemas.put(schema.getName(), schema);
            } else {
                errors.addAll(Schema.getAritySchemaErrors(firstSchema, schema));
            }
        }
        return errors;
    }

    /**
     * Each schema is checked alone for attribute-name problems and then against its name's
     * reference. Schemas from import directives never become the reference but are still compared
     * once a non-import reference exists. For example, with [import p, annotation p, annotation
     * p], the second entry becomes the reference and the third is compared with it.
     */
    public List<SchemaError> getAttributeNameSchemaErrors() {
        List<SchemaError> errors = new ArrayList<SchemaError>();
        HashMap<String, Schema> firstSchemas = new HashMap<String, Schema>();
        List<Schema> schemas = getAllSchemas();
        Schema firstSchema;
        for (Schema schema : schemas) {
            errors.addAll(Schema.getAttributeNameSchemaErrors(schema));
            firstSchema = firstSchemas.get(schema.getName());
            if (firstSchema == null) {
                if (schema.getImportDirective() == null) {
                    firstSchemas.put(schema.getName(), schema);
                }
            } else {
                errors.addAll(Schema.getAttributeNameSchemaErrors(firstSchema, schema));
            }
        }
        return errors;
    }

    /**
     * Only ProgramExpressions are tested, so a program with no rules or queries is ground.
     */
    public boolean isGround() {
        for (Expression expr : this) {
            if (expr instanceof ProgramExpression) {
                ProgramExpression rule = (ProgramExpression) expr;
                if (!rule.isGround()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Builds the dependency graph of this program's strongly connected components. The cast needs
     * the factory to return a StronglyConnectedComponentGraph, or it throws ClassCastException.
     */
    public boolean isStratified() {

        StronglyConnectedComponentGraph graph = (StronglyConnectedComponentGraph) DependencyGraph.createStronglyConnectedComponentGraph(this, false);

        return graph.isStratified();
    }

    /**
     * Reports errors in two layers. Each expression first adds its own arity errors. Then the
     * first atom seen under each name fixes a reference arity, which is checked against that
     * name's first schema, and atoms of the name in later expressions are checked against the
     * reference.
     */
    public List<ArityError> getArityErrors() {
        List<ArityError> errors = new ArrayList<ArityError>();

        HashMap<String, Integer> firstArityAtomName = new HashMap<String, Integer>();
        for (Expression expression : this) {
            if (expression instanceof ProgramExpression) {
                // AspCore2Rule instances add neither their own errors nor reference arities.
                if (expression instanceof AspCore2Rule) {
                    continue;
                }
                errors.addAll(((ProgramExpression) expression).getArityErrors());
                HashMap<String, List<Atom>> atoms = ((ProgramExpression) expression).getClassifiedAtoms();
                for (String atomName : atoms.keySet()) {
                    // A name is recorded only when its first atom in this expression is a
                    // NormalAtom; otherwise the name stays unrecorded and a later expression can
                    // set it.
                    if (!firstArityAtomName.containsKey(atomName)) {
                        Atom atom = atoms.get(atomName).get(0);
                        if (atom instanceof NormalAtom) {
                            firstArityAtomName.put(atomName, ((NormalAtom) atom).arity());
                            Schema firstSchema = getFirstSchema(atomName);
                            if (firstSchema != null) {

                                boolean canContinue = true;
                                // A schema of arity 0 that comes from an import or a use
                                // definition is not compared, so atoms of any arity pass against
                                // it.
                                if (firstSchema.getArity() == 0 && (firstSchema.getImportDirective() != null || firstSchema.getUseDefinition() != null)) {
                                    canContinue = false;
                                }
                                if (canContinue && !(((NormalAtom) atom).arity() == firstSchema.getArity())) {
                                    // Names the kind of declaration in the message. The checks run
                                    // in this order: import directive, then use definition, then
                                    // create definition, with the schema annotation as the
                                    // default. For example, atom p(a,b) against an imported schema
                                    // of arity 3 reports expected arity 3 compared with the
                                    // import.
                                    String schema = "@schema";
                                    if (firstSchema.getImportDirective() != null) {
                                        schema = "#import";
                                    } else if (firstSchema.getUseDefinition() != null) {
                                        schema = "@usaTable";
                                    } else if (firstSchema.getCreateDefinition() != null) {
                                        schema = "@createTable";
                                    }

                                    String errorText = "The atom '" + atom.toString() + "' in the rule " + "'"
                                            + expression.toString() + "' expected arity "
                                            + firstSchema.getArity() + " compared with the " + schema + " of the program.";
                                    ArityError error = new ArityError(errorText, (ProgramExpression) expression, atom, firstSchema.getArity());
                                    errors.add(error);
                                }

                            }
                        }

                    } else {
                        // In later expressions, every NormalAtom of the name is compared with the
                        // recorded arity; the schema is not consulted again. For example, if
                        // p(X,Y) recorded 2, a later rule using p(a) gets an error expecting arity
                        // 2.
                        int arity = firstArityAtomName.get(atomName);
                        for (Atom atom : atoms.get(atomName)) {
                            if (atom instanceof NormalAtom) {
                                if (!(((NormalAtom) atom).arity() == arity)) {
                                    String errorText = "The atom '" + atom.toString() + "' in the rule " + "'"
                                            + expression.toString() + "' expected arity " + arity;
                                    ArityError error = new ArityError(errorText, (ProgramExpression) expression, atom, arity);
                                    errors.add(error);
                                }
                            }
                        }
                    }
                }
            }
        }
        boolean foundSchema = false;
        Schema schema;
        for (Iterator it = getAllSchemas().iterator(); it.hasNext() && !foundSchema;) {
            schema = (Schema) it.next();
        }
        return errors;
    }

    /**
     * Uses the default ordering, with no priority list.
     */
    public List<ProgramPredicate> getPredicates() {
        return getPredicates(null);
    }

    /**
     * Returns the first schema with this name in getAllSchemas order that has no create
     * definition. If every match has a create definition, the first of those is returned, and null
     * if nothing matches. For example, [create p, import p] returns the import schema.
     */
    public Schema getFirstSchema(String schemaName) {
        Schema tmpSchemaOfCreate = null;
        for (Schema schema : getAllSchemas()) {
            if (schema.getName().equals(schemaName)) {
                if (schema.getCreateDefinition() != null) {
                    if (tmpSchemaOfCreate == null) {
                        tmpSchemaOfCreate = schema;
                    }
                } else {
                    return schema;
                }
            }
        }
        return tmpSchemaOfCreate;
    }

    /**
     * Puts schemaDirectives predicates first, one per name and built from the first list entry, in
     * HashMap iteration order. Then, in program order, it adds rule predicates, import predicates
     * and use-table annotation predicates. An equal predicate added later is dropped, so the
     * earliest one is kept.
     */
    public List<ProgramPredicate> getAllPredicates() {
        List<ProgramPredicate> predicates = new ArrayList<ProgramPredicate>();
        ProgramPredicate predicate;
        for (String schemaName : getSchemaDirectives().keySet()) {
            Schema schema = getSchemaDirectives().get(schemaName).get(0);
            predicate = new ProgramPredicate(schemaName, schema, false);
            if (!predicates.contains(predicate)) {
                predicates.add(predicate);
            }
        }
        List<ProgramPredicate> tmpPredicates = null;

        for (Expression exp : this) {
            if (exp instanceof ProgramExpression) {
                tmpPredicates = ((ProgramExpression) exp).getPredicates();
                if (tmpPredicates != null) {
                    for (ProgramPredicate currPredicate : tmpPredicates) {
                        if (!predicates.contains(currPredicate)) {
                            predicates.add(currPredicate);
                        }
                    }
                }
            } else if (exp instanceof ImportDirective) {
                ImportDirective importDir = (ImportDirective) exp;
                Schema schema = Schema.getSchema(importDir);
                predicate = new ProgramPredicate(importDir.getPredicateName(), schema, true);
                if (!predicates.contains(predicate)) {
                    predicates.add(predicate);
                }
            } else if (exp instanceof Comment) {
                try {
                    Schema schema = Schema.getSchemaFromTypAnnotation((Comment) exp);
                    if (schema.getUseDefinition() != null) {
                        predicate = new ProgramPredicate(schema.getName(), schema, true);
                        if (!predicates.contains(predicate)) {
                            predicates.add(predicate);
                        }
                    }
                } catch (ParseException e) {
                }
            }
        }

        return predicates;
    }

    /**
     * Returns all the predicates without repetition.
     * If a schema priority is given, the predicates of the chosen kinds come first, in the given order;
     * otherwise #import predicates replace the equal predicates found in the rules.
     */
    public List<ProgramPredicate> getPredicates(List<SchemaChoice> schemaPriority) {
        List<ProgramPredicate> predicates = new ArrayList<ProgramPredicate>();
        // The priority branch sorts predicates into four buckets, one for each source plus one for
        // rule predicates, and then joins them.
        if (schemaPriority != null) {
            List<ProgramPredicate> predicatesOfSchemas = new ArrayList<ProgramPredicate>();
            List<ProgramPredicate> predicatesOfImport = new ArrayList<ProgramPredicate>();
            List<ProgramPredicate> predicatesOfUseTable = new ArrayList<ProgramPredicate>();
            List<ProgramPredicate> simplePredicates = new ArrayList<ProgramPredicate>();
            ProgramPredicate predicate;
            // One predicate per schemaDirectives name, built from the first entry of its list; the
            // order depends on HashMap iteration.
            for (String schemaName : getSchemaDirectives().keySet()) {
                Schema schema = getSchemaDirectives().get(schemaName).get(0);
                predicate = new ProgramPredicate(schemaName, schema, false);
                if (!predicatesOfSchemas.contains(predicate)) {
                    predicatesOfSchemas.add(predicate);
                }
            }
            List<ProgramPredicate> tmpPredicates = null;

            for (Expression exp : this) {
                if (exp instanceof ProgramExpression) {
                    tmpPredicates = ((ProgramExpression) exp).getPredicates();
                    if (tmpPredicates != null) {
                        for (ProgramPredicate currPredicate : tmpPredicates) {
                            if (!simplePredicates.contains(currPredicate)) {
                                simplePredicates.add(currPredicate);
                            }
                        }
                    }
                } else if (exp instanceof ImportDirective) {
                    ImportDirective importDir = (ImportDirective) exp;
                    Schema schema = Schema.getSchema(importDir);
                    predicate = new ProgramPredicate(importDir.getPredicateName(), schema, true);
                    if (!predicatesOfImport.contains(predicate)) {
                        predicatesOfImport.add(predicate);
                    }
                } else if (exp instanceof Comment) {
                    try {
                        Schema schema = Schema.getSchemaFromTypAnnotation((Comment) exp);
                        if (schema.getUseDefinition() != null) {
                            predicate = new ProgramPredicate(schema.getName(), schema, true);
                            if (!predicatesOfUseTable.contains(predicate)) {
                                predicatesOfUseTable.add(predicate);
                            }
                        }
                    } catch (ParseException e) {
                    }
                }
            }
            // Each listed choice appends its bucket and clears it, so a choice that is repeated
            // adds nothing the second time. For example, priority [USE_TABLE] gives use-table
            // predicates, then import, then schema, then rule predicates.
            for (SchemaChoice choice : schemaPriority) {
                if (choice == SchemaChoice.SCHEMA) {
                    for (ProgramPredicate pred : predicatesOfSchemas) {
                        if (!predicates.contains(pred)) {
                            predicates.add(pred);
                        }
                    }
                    predicatesOfSchemas.clear();
                } else if (choice == SchemaChoice.IMPORT) {
                    for (ProgramPredicate pred : predicatesOfImport) {
                        if (!predicates.contains(pred)) {
                            predicates.add(pred);
                        }
                    }
                    predicatesOfImport.clear();
                } else if (choice == SchemaChoice.USE_TABLE) {
                    for (ProgramPredicate pred : predicatesOfUseTable) {
                        if (!predicates.contains(pred)) {
                            predicates.add(pred);
                        }
                    }
                    predicatesOfUseTable.clear();
                }
            }
            // Buckets not named in the priority list follow in a fixed order: import, schema, then
            // use-table.
            for (ProgramPredicate pred : predicatesOfImport) {
                if (!predicates.contains(pred)) {
                    predicates.add(pred);
                }
            }
            for (ProgramPredicate pred : predicatesOfSchemas) {
                if (!predicates.contains(pred)) {
                    predicates.add(pred);
                }
            }
            for (ProgramPredicate pred : predicatesOfUseTable) {
                if (!predicates.contains(pred)) {
                    predicates.add(pred);
                }
            }
            // Rule predicates come last, so an equal predicate from a schema source takes the
            // slot, because contains skips the later duplicate.
            for (ProgramPredicate pred : simplePredicates) {
                if (!predicates.contains(pred)) {
                    predicates.add(pred);
                }
            }
        } else {
            // The default branch ignores comments and schemaDirectives; only rules, queries and
            // import directives contribute.
            List<ProgramPredicate> tmpPredicates = null;
            ProgramPredicate predicate;
            for (Expression exp : this) {
                if (exp instanceof ProgramExpression) {
                    tmpPredicates = ((ProgramExpression) exp).getPredicates();
                    if (tmpPredicates != null) {
                        for (ProgramPredicate currPredicate : tmpPredicates) {
                            if (!predicates.contains(currPredicate)) {
                                predicates.add(currPredicate);
                            }
                        }
                    }
                } else if (exp instanceof ImportDirective) {
                    ImportDirective importDir = (ImportDirective) exp;
                    Schema schema = Schema.getSchema(importDir);
                    predicate = new ProgramPredicate(importDir.getPredicateName(), schema, true);
                    // The import's predicate replaces an equal one already collected and moves to
                    // the end. For example, if the rules gave [p, q] and an import defines p, the
                    // result is [q, p] with p taken from the import. Dedup keeps at most one equal
                    // entry, so remove clears it completely.
                    if (predicates.contains(predicate)) {
                        predicates.remove(predicate);
                    }
                    predicates.add(predicate);
                }
            }
        }
        return predicates;
    }

    /**
     * Searches the default getPredicates order; if several predicates share the name, the first is
     * returned, and null if none has it.
     */
    public ProgramPredicate getPredicate(String name) {
        List<ProgramPredicate> predicates = getPredicates();
        for (ProgramPredicate pred : predicates) {
            if (pred.getName().equals(name)) {
                return pred;
            }
        }
        return null;
    }

    /**
     * Merges each ProgramExpression's head predicates in program order, dropping repeats found by
     * equals.
     */
    public List<ProgramPredicate> getPredicatesInHead() {

        List<ProgramPredicate> predicates = new ArrayList<ProgramPredicate>();
        List<ProgramPredicate> tmpPredicates = null;
        for (Expression exp : this) {
            if (exp instanceof ProgramExpression) {
                tmpPredicates = ((ProgramExpression) exp).getPredicatesInHead();
                if (tmpPredicates != null) {
                    for (ProgramPredicate predicate : tmpPredicates) {
                        if (!predicates.contains(predicate)) {
                            predicates.add(predicate);
                        }
                    }
                }
            }
        }

        return predicates;

    }

    /**
     * Same merge as getPredicatesInHead, but over body predicates.
     */
    public List<ProgramPredicate> getPredicatesInBody() {

        List<ProgramPredicate> predicates = new ArrayList<ProgramPredicate>();
        List<ProgramPredicate> tmpPredicates = null;
        for (Expression exp : this) {
            if (exp instanceof ProgramExpression) {
                tmpPredicates = ((ProgramExpression) exp).getPredicatesInBody();
                if (tmpPredicates != null) {
                    for (ProgramPredicate predicate : tmpPredicates) {
                        if (!predicates.contains(predicate)) {
                            predicates.add(predicate);
                        }
                    }
                }
            }
        }
        return predicates;
    }

    /**
     * With onlyGround true, only rules that report isFact are kept; otherwise non-ground facts are
     * kept as well.
     */
    public List<Rule> getFacts(boolean onlyGround) {
        List<Rule> ris = new ArrayList<Rule>();
        for (Expression expr : this) {
            if (expr instanceof Rule) {
                Rule rule = (Rule) expr;
                if (onlyGround) {
                    if (rule.isFact()) {
                        ris.add(rule);
                    }
                } else if (rule.isFact() || rule.isNongroundFact()) {
                    ris.add(rule);
                }
            }
        }
        return ris;
    }

    public List<Rule> getRules() {
        List<Rule> ris = new ArrayList<Rule>();
        for (Expression expr : this) {
            if (expr instanceof Rule) {
                Rule rule = (Rule) expr;
                ris.add(rule);
            }
        }
        return ris;
    }

    /**
     * Unnamed rules are skipped, so a null name never matches; the first rule with an equal name
     * wins.
     */
    public Rule getRuleByName(String name) {
        for (Expression expr : this) {
            if (expr instanceof Rule) {
                Rule rule = (Rule) expr;
                if ((rule.getName() != null) && rule.getName().equals(name)) {
                    return rule;
                }
            }
        }
        return null;
    }

    public List<Directive> getDirectives() {
        List<Directive> ris = new ArrayList<Directive>();
        for (Expression expr : this) {
            if (expr instanceof Directive) {
                Directive dir = (Directive) expr;
                ris.add(dir);
            }
        }
        return ris;
    }

    public List<ImportDirective> getImportDirectives() {
        List<ImportDirective> ris = new ArrayList<ImportDirective>();
        for (Expression expr : this) {
            if (expr instanceof ImportDirective) {
                ImportDirective dir = (ImportDirective) expr;
                ris.add(dir);
            }
        }
        return ris;
    }

    /**
     * Passes each comment's content to DirectiveAnalyzer and gives every non-null definition to
     * the creator in program order. typDirectives is replaced only after the loop ends, so if an
     * exception is thrown the old value stays.
     */
    public void generateTypDirectives() throws NullUseDbDefinitionException {
        TypDirectiveCreators creator = new TypDirectiveCreators();
        TypDefinitionInterface directive = null;
        for (Expression exp : this) {
            if (exp instanceof Comment) {
                directive = DirectiveAnalyzer.getDefinition(((Comment) exp).getContent());
                if (directive != null) {
                    creator.addTypDirective(directive);
                    directive = null;
                }
            }
        }
        typDirectives = creator.getTypDirectives();
    }

    public ProgramComment getProgramComment() {
        return programComment;
    }

    public void setProgramComment(ProgramComment programComment) {
        this.programComment = programComment;
    }

    /**
     * Stores the given map itself, so later changes the caller makes to it are seen by every
     * schema lookup.
     */
    public void setSchemaDirectives(HashMap<String, List<Schema>> schemaDirectives) {
        this.schemaDirectives = schemaDirectives;
    }

    public HashMap<String, List<Schema>> getSchemaDirectives() {
        return schemaDirectives;
    }

    /**
     * Returns the first ProgramExpression whose name equals the argument, skipping unnamed ones,
     * or null if none matches.
     */
    public ProgramExpression getExpressionByName(String name) {
        for (Expression expr : this) {
            if (expr instanceof ProgramExpression) {
                if (((ProgramExpression) expr).getName() != null && ((ProgramExpression) expr).getName().equals(name)) {
                    return (ProgramExpression) expr;
                }
            }
        }
        return null;
    }

    /**
     * The matching test is delegated to each expression's containsPredicate; the first expression
     * that passes is returned, or null if none does.
     */
    public ProgramExpression getFirstExpressionWithPredicate(String predicate) {
        for (Expression exp : this) {
            if (exp instanceof ProgramExpression) {
                if (((ProgramExpression) exp).containsPredicate(predicate)) {
                    return (ProgramExpression) exp;
                }
            }
        }
        return null;
    }

    /**
     * Builds name-only atoms for each Rule's head atoms and its non-builtin body atoms. It goes
     * one level into aggregate literals and adds their inner non-builtin atoms but not the
     * aggregate itself. Queries are not scanned, and duplicates collapse according to NormalAtom's
     * equals and hashCode.
     */
    public Set<Atom> getPredicateSymbolsAsAtoms() {
        Set<Atom> atoms = new HashSet<Atom>();
        for (Expression expr : this) {
            if (expr instanceof Rule) {
                for (Atom headAtom : ((Rule) expr).head()) {
                    NormalAtom newAtom = new NormalAtom(headAtom.getName());
                    if (!atoms.contains(newAtom)) {
                        atoms.add(newAtom);
                    }
                }
                for (Literal bodyLit : ((Rule) expr).body()) {
                    if (bodyLit.isAggregate()) {
                        for (Literal aggrLit : ((AggregateAtom) bodyLit.getAtom()).getBody()) {
                            if (aggrLit.getAtom() instanceof NormalAtom) {
                                if (!((NormalAtom) aggrLit.getAtom()).isBuiltin()) {
                                    NormalAtom newAtom = new NormalAtom(aggrLit.getName());
                                    if (!atoms.contains(newAtom)) {
                                        atoms.add(newAtom);
                                    }
                                }
                            }
                        }
                    } else {
                        if (bodyLit.getAtom() instanceof NormalAtom && !((NormalAtom) bodyLit.getAtom()).isBuiltin()) {
                            NormalAtom newAtom = new NormalAtom(bodyLit.getName());
                            if (!atoms.contains(newAtom)) {
                                atoms.add(newAtom);
                            }
                        }
                    }
                }
            }
        }
        return atoms;
    }

    public TextPosition getPosition() {
        return position;
    }

    public void setPosition(TextPosition position) {
        this.position = position;
    }

    /**
     * Copies each expression through its own clone, in order. The copy starts with a null
     * position, no typ directives, no program comment and an empty schemaDirectives map.
     */
    @Override
    public Program clone() {
        Program program = new Program();
        for (Expression exp : this) {
            program.add(exp.clone());
        }
        return program;
    }

}
