/*
 * Provides a Swing tree model that groups a logic program under up to five section labels
 * (predicates, strong constraints, weak constraints, queries, directives), and a section appears
 * under the root only when its collection is non-empty. getChild, getChildCount and
 * getIndexOfChild all work out the root layout from the same private label getters, which return
 * null for an empty section, so the three must keep one fixed section order. Under each predicate
 * label come the rules with that predicate in the head, then its schema or wrapped import
 * directive, then the predicate itself. Import and export directives, and schemas with a use
 * definition, expand to a database label and a predicate/table label. canHasChilds decides which
 * nodes may expand, and getNodesToRoot rebuilds root-to-node paths, one or several per entity.
 */
package it.cynotro.mat.aspide.closed.gui.visual.programPanels.programTreePanel;

import it.cynotro.mat.aspcore2.program.ChoiceElement;
import it.cynotro.mat.aspide.closed.visual.model.VisualModel;
import it.cynotro.mat.aspide.closed.visual.model.program.ComposedEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.Constraint;
import it.cynotro.mat.aspide.closed.visual.model.program.DisjunctiveEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.Entity;
import it.cynotro.mat.aspide.closed.visual.model.program.NormalEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.Predicate;
import it.cynotro.mat.aspide.closed.visual.model.program.SchemaEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.SetEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.VisualExpressionImpl;
import it.cynotro.mat.aspide.closed.visual.model.program.WeakConstraint;
import it.cynotro.mat.aspide.closed.visual.model.utilities.ProgramUtilities;
import it.cynotro.mat.dlv.program.AggregateAtom;
import it.cynotro.mat.dlv.program.Directive;
import it.cynotro.mat.dlv.program.ExportDirective;
import it.cynotro.mat.dlv.program.ImportDirective;
import it.cynotro.mat.dlv.program.Literal;
import it.cynotro.mat.dlv.program.NormalAtom;

import java.util.LinkedList;
import java.util.List;

import javax.swing.tree.TreeNode;

/**
 * This class is an extension of <code>{@link ProgramTreeModel}</code>.
 * Is the model to present a program tree view by predicates.
 */
@SuppressWarnings ("serial")
public class ViewByPredicatesTreeModel extends ProgramTreeModel
{
    // Each section label is created once and reused, so a section node stays the same object
    // across calls. Whether it is shown under the root is decided by the matching private getter,
    // not by this field.
    protected PredicatesSetLabel predLabelSet = new PredicatesSetLabel();
    // The constructor flag is false for the strong section and true for the weak one. isWeak on
    // the label is the only thing getChild, getChildCount and getIndexOfChild use to tell the two
    // apart.
    protected ConstraintsLabel strongConstraintLabel = new ConstraintsLabel(false);
    protected ConstraintsLabel weakConstraintLabel = new ConstraintsLabel(true);
    protected QueriesLabel queriesLabel = new QueriesLabel();
    protected DirectivesLabel directivesLabel = new DirectivesLabel();

    // List of strong constraints taken from the program by update. It is null until update first
    // runs, and the strong section and getStrongConstraintLabel read this list rather than asking
    // the program again.
    protected List<Constraint> strongConstraints;

    public ViewByPredicatesTreeModel(TreeNode root, VisualModel veModel)
    {
        super(root, veModel);
        // update must run here because getStrongConstraintLabel dereferences strongConstraints,
        // and every root query goes through that getter.
        update();
    }

    // Resolves the index-th child of a node by its kind: root, section label, predicate label,
    // wrapped directive, schema entity, or composed entity. The layouts here must match
    // getChildCount and getIndexOfChild for the Swing tree to stay consistent.
    @Override
    public Object getChild(Object parent, int index)
    {
        // Nodes that canHasChilds refuses, and any index that no branch below handles, reach the
        // final return null.
        if (canHasChilds(parent))
        {
            Object element = null;
            // Root children are the present section labels in the fixed order predicates, strong,
            // weak, queries, directives, with absent sections skipped. For example, with
            // predicates and queries only, index 0 is the predicates label and index 1 the queries
            // label.
            if (parent == getRoot())
            {
                switch (index)
                {
                    case 0:
                        // Index 0 is the first present label in the fixed order, or null when
                        // every section is empty.
                        if (getPredLabelSet() != null)
                            element = getPredLabelSet();
                        else if (getStrongConstraintLabel() != null)
                            element = getStrongConstraintLabel();
                        else if (getWeakConstraintLabel() != null)
                            element = getWeakConstraintLabel();
                        else if (getQueriesLabel() != null)
                            element = getQueriesLabel();
                        else if (getDirectivesLabel() != null)
                            element = getDirectivesLabel();
                        return element;
                    case 1:
                        // Index 1 is the second present label. With no predicates, no strong
                        // constraints and no weak constraints, the second present label can only
                        // be directives, and only if queries exist.
                        if (getPredLabelSet() == null)
                        {
                            if (getStrongConstraintLabel() == null)
                            {
                                if (getWeakConstraintLabel() == null)
                                {
                                    if (getQueriesLabel() != null)
                                        return getDirectivesLabel();
                                    // Only directives (or nothing) are present, so there is no
                                    // second label and the switch falls to return null.
                                    break;
                                }
                                else
                                {
                                    if (getQueriesLabel() != null)
                                        return getQueriesLabel();
                                    else
                                        return getDirectivesLabel();
                                }
                            }
                            else
                            {
                                if (getWeakConstraintLabel() != null)
                                    return getWeakConstraintLabel();
                                else if (getQueriesLabel() != null)
                                    return getQueriesLabel();
                                else if (getDirectivesLabel() != null)
                                    return getDirectivesLabel();
                            }
                        }
                        else
                        {
                            // Predicates take slot 0, so slot 1 is the first present label after
                            // it.
                            if (getStrongConstraintLabel() != null)
                                element = getStrongConstraintLabel();
                            else if (getWeakConstraintLabel() != null)
                                element = getWeakConstraintLabel();
                            else if (getQueriesLabel() != null)
                                element = getQueriesLabel();
                            else if (getDirectivesLabel() != null)
                                element = getDirectivesLabel();
                        }
                        return element;
                    case 2:
                        // Index 2 is the third present label. For an index below getChildCount,
                        // each nested test below picks the third present label in the fixed order.
                        if (getPredLabelSet() == null)
                        {
                            // Without predicates and strong constraints, a third label exists only
                            // when weak, queries and directives are all present, so directives is
                            // returned.
                            if (getStrongConstraintLabel() == null)
                                element = getDirectivesLabel();
                            else
                            {
                                if (getWeakConstraintLabel() == null)
                                {
                                    if (getQueriesLabel() != null)
                                        element = getDirectivesLabel();
                                }
                                else
                                {
                                    if (getQueriesLabel() != null)
                                        element = getQueriesLabel();
                                    else
                                        element = getDirectivesLabel();
                                }
                            }
                        }
                        else
                        {
                            // With predicates at slot 0, slot 2 is the second present label among
                            // strong, weak, queries and directives.
                            if (getStrongConstraintLabel() == null)
                            {
                                if (getWeakConstraintLabel() != null)
                                {
                                    if (getQueriesLabel() != null)
                                        element = getQueriesLabel();
                                    else
                                        element = getDirectivesLabel();
                                }
                                else
                                {
                                    if (getQueriesLabel() != null)
                                        element = getDirectivesLabel();
                                }
                            }
                            else
                            {
                                if (getWeakConstraintLabel() != null)
                                    element = getWeakConstraintLabel();
                                else if (getQueriesLabel() != null)
                                    element = getQueriesLabel();
                                else
                                    element = getDirectivesLabel();
                            }
                        }
                        return element;
                    case 3:
                        // Index 3 needs at least four present sections; combinations with fewer
                        // leave element null.
                        if(getPredLabelSet() != null)
                        {
                            if (getStrongConstraintLabel() != null)
                            {
                                if (getWeakConstraintLabel() != null)
                                {
                                    if (getQueriesLabel() != null)
                                        element = getQueriesLabel();
                                    else
                                        element = getDirectivesLabel();
                                }
                                else
                                {
                                    if (getQueriesLabel() != null)
                                        element = getDirectivesLabel();
                                }
                            }
                            else
                            {
                                if (getWeakConstraintLabel() != null)
                                {
                                    if (getQueriesLabel() != null)
                                        element = getDirectivesLabel();
                                }
                            }
                        }
                        else
                        {
                            if(getStrongConstraintLabel() != null)
                            {
                                if(getWeakConstraintLabel() != null)
                                {
                                    if(getQueriesLabel() != null)
                                        element = getDirectivesLabel();
                                }
                            }
                        }
                        return element;
                    case 4:
                        // Index 4 exists only when all five sections are present, and it is then
                        // the directives label.
                        if(getPredLabelSet() != null)
                        {
                            if (getStrongConstraintLabel() != null)
                            {
                                if (getWeakConstraintLabel() != null)
                                {
                                    if (getQueriesLabel() != null)
                                        element = getDirectivesLabel();
                                }
                            }
                        }
                        return element;
                    default:
                        break;
                }
            }
            else if (parent instanceof PredicatesSetLabel)
            {
                // Children of the predicates section are the predicate labels supplied by
                // getPredicatesLabels, in that list's order. An index past its end gives null.
                List<PredicateLabel> tableNames = getPredicatesLabels();
                if(tableNames != null)
                {
                	if(index < tableNames.size())
                        element = tableNames.get(index);
                }
                return element;
            }
            else if (parent instanceof PredicateLabel)
            {
                // A predicate label expands to the composed entities with that predicate in the
                // head, then the associated schema entity (or its import directive), then the
                // Predicate object. For example, with 3 head rules and a schema, indices 0 to 2
                // are the rules, 3 is the schema and 4 is the predicate.
                String name = ((PredicateLabel)parent).getPredicateName();
                Predicate pred = veModel.getProgram().getPredicate(name);
				Entity ent = veModel.getAssociatedSchema(pred);

                List entsToReturn = veModel.getProgram().getComposedEntitiesByPredicateNameInHead(name);
                if(entsToReturn != null)
                {
                	// Head entities keep the order returned by
                	// getComposedEntitiesByPredicateNameInHead.
                	if(index < entsToReturn.size())
                		return entsToReturn.get(index);
                	else
                	{
                		// A difference of zero means index equals the number of head entities,
                		// which is the schema slot.
                		if(index - entsToReturn.size() == 0)
                		{
                			if (ent != null)
                			{
                				if(ent instanceof SchemaEntity)
                				{
                					SchemaEntity schemaEnt = (SchemaEntity)ent;
                					// A schema that has an import directive is shown as a newly
                					// created wrapper around that directive. Each call therefore
                					// returns a new object, which is why getIndexOfChild locates
                					// it by type rather than by identity.
                					if(schemaEnt.getSchema().getImportDirective() != null)
                					{
                						return new VisualExpressionImpl<ImportDirective>(schemaEnt.getSchema().getImportDirective());
                					}
                				}
                				
                				return ent;
                			}
                		}
                		// Any index past the schema slot, or the schema slot when no schema is
                		// associated, yields the predicate itself.
                		return pred;
                	}
                }
                else
                {
                	// With no head entities the list starts directly at the schema slot, index 0.
                	if(index == 0)
                	{
                		if (ent != null)
                		{
                			if(ent instanceof SchemaEntity)
            				{
            					SchemaEntity schemaEnt = (SchemaEntity)ent;
            					if(schemaEnt.getSchema().getImportDirective() != null)
            					{
            						return new VisualExpressionImpl<ImportDirective>(schemaEnt.getSchema().getImportDirective());
            					}
            				}
            				
                			return ent;
                		}
                	}
                	return pred;
                }
            }
            else if (parent instanceof ConstraintsLabel)
            {
                // Weak constraints are read from the program on each call, while strong ones come
                // from the list cached by update.
                if (((ConstraintsLabel)parent).isWeak())
                    return veModel.getProgram().getWeakConstraints().get(index);
                else
                    return strongConstraints.get(index);
            }
            else if (parent instanceof QueriesLabel)
            {
                // Indices are not range-checked here; getChildCount bounds them to the list size.
                return veModel.getProgram().getQueries().get(index);
            }
            else if (parent instanceof DirectivesLabel)
            {
                // Directive wrappers are listed as the program's visual expressions of class
                // Directive, in that order.
                return veModel.getProgram().getVisualExpressions(Directive.class).get(index);
            }
            else if (parent instanceof VisualExpressionImpl)
            {
                // Import and export directives order their two children differently: an import
                // shows the predicate first and the database second, while an export shows the
                // database first and the predicate/table pair second.
                if(((VisualExpressionImpl)parent).getContent() instanceof ImportDirective)
                {
                    ImportDirective impDir = (ImportDirective)((VisualExpressionImpl)parent).getContent();
                    switch (index)
                    {
                        case 0:
                            // The import's predicate label carries no table name, and
                            // getIndexOfChild relies on that null to recognise this slot.
                            return new PredicateTableLabel(impDir.getPredicateName());
                        case 1:
                            return new DatabaseLabel(impDir.getDatabaseName());
                        default:
                            break;
                    }
                }
                else if(((VisualExpressionImpl)parent).getContent() instanceof ExportDirective)
                {
                    ExportDirective expDir = (ExportDirective)((VisualExpressionImpl)parent).getContent();
                    switch (index)
                    {
                        case 0:
                            return new DatabaseLabel(expDir.getDatabaseName());
                        case 1:
                            return new PredicateTableLabel(expDir.getPredicateName(), expDir.getTableName());
                        default:
                            break;
                    }
                }
            }
            else if (parent instanceof SchemaEntity)
            {
                // A schema expands only when it has a use definition; it then shows the database
                // first and the predicate/table pair second, like an export.
                SchemaEntity ent = (SchemaEntity)parent;
                if(ent.getSchema().getUseDefinition() != null)
                {
                    switch(index)
                    {
                        case 0:
                            return new DatabaseLabel(ent.getSchema().getUseDefinition().getDatabaseName());
                        case 1:
                            return new PredicateTableLabel(ent.getSchema().getUseDefinition().getPredicateName(),
                            ent.getSchema().getUseDefinition().getTableName());
                        default:
                            break;

                    }
                }
            }
            else
            {
                // The cast holds because, once the branches above are taken, canHasChilds lets
                // through only a ComposedEntity here.
                ComposedEntity comp = (ComposedEntity)parent;
                // Indices past the last sub-entity fall through to return null.
                if(index <= comp.getSubEntities(false).size() - 1)
                    return comp.getSubEntities(false).get(index);
            }
        }
        return null;
    }

    // Counts children with the same case split as getChild. A node refused by canHasChilds, or a
    // case with no count, gives 0.
    @Override
    public int getChildCount(Object parent)
    {
        if (canHasChilds(parent))
        {
            int size = 0;
            if (parent == getRoot())
            {
                // Root count is one per non-empty section, so it ranges from 0 to 5.
                if (getPredLabelSet() != null)
                    size++;
                if (getStrongConstraintLabel() != null)
                    size++;
                if(getWeakConstraintLabel() != null)
                    size++;
                if(getQueriesLabel() != null)
                    size++;
                if(getDirectivesLabel() != null)
                    size++;
                return size;
            }
            else if (parent instanceof PredicatesSetLabel)
            {
                if(getPredicatesLabels() != null)
                    size = getPredicatesLabels().size();
                return size;
            }
            else if(parent instanceof PredicateLabel)
            {
                String name = ((PredicateLabel)parent).getPredicateName();
                Predicate pred = veModel.getProgram().getPredicate(name);
                // The predicate label's count is the number of head entities plus up to two extra
                // slots: one for the predicate itself and one for a schema- or source-associated
                // predicate. For example, 2 head rules plus a schema-associated predicate give 4,
                // while a name with no Predicate found gives just the head-rule count.
                List entsToReturn = veModel.getProgram().getComposedEntitiesByPredicateNameInHead(name);

                int counter;
                if(pred != null)
                {
                    counter = 1;
                    if (veModel.isSchemaAssociatedPredicate(pred) || veModel.isSourceAssociatedPredicate(pred))
                        counter++;
                }
                else
                    counter = 0;

                if (entsToReturn != null)
                    return entsToReturn.size() + counter;
                else
                    return counter;
            }
            else if(parent instanceof ConstraintsLabel)
            {
                if(((ConstraintsLabel)parent).isWeak())
                    return veModel.getProgram().getWeakConstraints().size();
                else
                    return strongConstraints.size();
            }
            else if(parent instanceof QueriesLabel)
            {
                return veModel.getProgram().getQueries().size();
            }
            else if(parent instanceof DirectivesLabel)
            {
                return veModel.getProgram().getVisualExpressions(Directive.class).size();
            }
            else if(parent instanceof VisualExpressionImpl)
            {
                // Wrappers around directives other than import or export are already refused by
                // canHasChilds, and any that reach here fall through to return 0.
                VisualExpressionImpl vExpr = (VisualExpressionImpl)parent;
                if(vExpr.getContent() instanceof ImportDirective)
                    return 2;
                else if(vExpr.getContent() instanceof ExportDirective)
                    return 2;
            }
            else if (parent instanceof SchemaEntity)
            {
                SchemaEntity ent = (SchemaEntity)parent;
                // Two children match the database and predicate/table slots that getChild serves
                // for a use definition.
                if (ent.getSchema().getUseDefinition() != null)
                    return 2;
            }
            else
            {
                // Same sub-entity list as getChild, with the same false argument, so counts and
                // lookups agree.
                return ((ComposedEntity)parent).getSubEntities(false).size();
            }
        }
        return 0;
    }

    // Locates a child under its parent. Root sections and wrapped directive parts are matched by
    // type and content rather than by identity, because getChild builds some of them anew on each
    // call.
    @Override
    public int getIndexOfChild(Object parent, Object child)
    {
        // A root child's slot is the number of present sections that come before it in the fixed
        // order. Its own presence is not checked.
        if (parent == getRoot())
        {
            if (child instanceof PredicatesSetLabel)
                return 0;
            else if (child instanceof ConstraintsLabel)
            {
                // For example, a weak constraint label with predicates present and strong
                // constraints absent sits at 1; with both present it sits at 2.
                ConstraintsLabel label = (ConstraintsLabel)child;
                if(getPredLabelSet() == null)
                {
                    if(!label.isWeak())
                        return 0;
                    else
                    {
                        if(getStrongConstraintLabel() == null)
                            return 0;
                        else
                            return 1;
                    }
                }
                else
                {
                    if (!label.isWeak())
                        return 1;
                    else
                    {
                        if(getStrongConstraintLabel() == null)
                            return 1;
                        else
                            return 2;
                    }
                }
            }
            else if (child instanceof QueriesLabel)
            {
                // Queries sit after every present section among predicates, strong and weak. With
                // all three present the queries label is at 3.
                if(getPredLabelSet() == null)
                {
                    if(getStrongConstraintLabel() == null)
                    {
                        if(getWeakConstraintLabel() == null)
                            return 0;
                        else
                            return 1;
                    }
                    else
                    {
                        if(getWeakConstraintLabel() == null)
                            return 1;
                        else
                            return 2;
                    }
                }
                else
                {
                    if(getStrongConstraintLabel() == null)
                    {
                        if(getWeakConstraintLabel() == null)
                            return 1;
                        else
                            return 2;
                    }
                    else
                    {
                        if(getWeakConstraintLabel() == null)
                            return 2;
                        else
                            return 3;
                    }
                }
            }
            else if (child instanceof DirectivesLabel)
            {
                // Directives come last, so their slot equals the number of other present sections.
                // For example, predicates and weak constraints present with no strong constraints
                // or queries give 2.
                if(getPredLabelSet() == null)
                {
                    if(getStrongConstraintLabel() == null)
                    {
                        if(getWeakConstraintLabel() == null)
                        {
                            if(getQueriesLabel() == null)
                                return 0;
                            else
                                return 1;
                        }
                        else
                        {
                            if(getQueriesLabel() == null)
                                return 1;
                            else
                                return 2;
                        }
                    }
                    else
                    {
                        if(getWeakConstraintLabel() == null)
                        {
                            if(getQueriesLabel() == null)
                                return 1;
                            else
                                return 2;
                        }
                        else
                        {
                            if(getQueriesLabel() == null)
                                return 2;
                            else
                                return 3;
                        }
                    }
                }
                else
                {
                    if(getStrongConstraintLabel() == null)
                    {
                        if(getWeakConstraintLabel() == null)
                        {
                            if(getQueriesLabel() == null)
                                return 1;
                            else
                                return 2;
                        }
                        else
                        {
                            if(getQueriesLabel() == null)
                                return 2;
                            else
                                return 3;
                        }
                    }
                    else
                    {
                        if(getWeakConstraintLabel() == null)
                        {
                            if(getQueriesLabel() == null)
                                return 2;
                            else
                                return 3;
                        }
                        else
                        {
                            if(getQueriesLabel() == null)
                                return 3;
                            else
                                return 4;
                        }
                    }
                }
            }
        }
        else
        {
            if (parent instanceof PredicatesSetLabel)
            {
                // The match depends on how getPredicatesLabels builds its list and on the equality
                // of its labels.
                return getPredicatesLabels().indexOf(child);
            }
            else if (parent instanceof PredicateLabel)
            {
                String name = ((PredicateLabel)parent).getPredicateName();

                List<ComposedEntity> entsWithSameName = veModel.getProgram().getComposedEntitiesByPredicateNameInHead(name);

                // The predicate is placed at the last slot counted by getChildCount for this
                // label.
                if(child instanceof Predicate)
                {
                    return getChildCount(parent) - 1;
                }
                else if(child instanceof ImportDirective || child instanceof VisualExpressionImpl
                        || child instanceof SchemaEntity)
                {
                    // The schema or its import directive occupies the slot right after the head
                    // entities, or 0 when there are none.
                    if(entsWithSameName != null)
                        return entsWithSameName.size();
                    else
                        return 0;
                }
                else
                {
                    // When the head-entity list is null the lookup falls through to the final
                    // return 0.
                    if(entsWithSameName != null)
                        return entsWithSameName.indexOf(child);
                }

            }
            else if(parent instanceof ConstraintsLabel)
            {
                if(((ConstraintsLabel)parent).isWeak())
                    return veModel.getProgram().getWeakConstraints().indexOf(child);
                else
                    return strongConstraints.indexOf(child);
            }
            else if(parent instanceof QueriesLabel)
            {
                return veModel.getProgram().getQueries().indexOf(child);
            }
            else if(parent instanceof DirectivesLabel)
            {
                return veModel.getProgram().getVisualExpressions(Directive.class).indexOf(child);
            }
            else if(parent instanceof VisualExpressionImpl)
            {
                // Directive parts are matched by comparing the label's fields with the directive's
                // names using ==, which tests reference identity. The slot returned mirrors the
                // order getChild uses for each directive kind.
                VisualExpressionImpl vExpr = (VisualExpressionImpl)parent;
                if(vExpr.getContent() instanceof ImportDirective)
                {
                    ImportDirective impDir = (ImportDirective)vExpr.getContent();
                    if(child instanceof DatabaseLabel)
                    {
                        DatabaseLabel d = (DatabaseLabel)child;
                        if(impDir.getDatabaseName() == d.databaseName)
                            return 1;
                    }
                    else if(child instanceof PredicateTableLabel)
                    {
                        PredicateTableLabel pt = (PredicateTableLabel)child;
                        // A null table name is what marks the import's predicate label, since
                        // getChild builds it without a table.
                        if(impDir.getPredicateName() == pt.predicateName &&
                                pt.tableName == null)
                            return 0;
                    }
                }
                else if(vExpr.getContent() instanceof ExportDirective)
                {
                    ExportDirective expDir = (ExportDirective)vExpr.getContent();
                    if(child instanceof DatabaseLabel)
                    {
                        DatabaseLabel d = (DatabaseLabel)child;
                        if(expDir.getDatabaseName() == d.databaseName)
                            return 0;
                    }
                    if(child instanceof PredicateTableLabel)
                    {
                        PredicateTableLabel pt = (PredicateTableLabel)child;
                        if(expDir.getPredicateName() == pt.predicateName
                                && expDir.getTableName() == pt.tableName)
                            return 1;
                    }
                }
            }
            else if (parent instanceof SchemaEntity)
            {
                // A schema's parts are matched the same way as an export's: database at 0,
                // predicate/table pair at 1.
                SchemaEntity ent = (SchemaEntity)parent;
                if(ent.getSchema().getUseDefinition() != null)
                {
                    if(child instanceof DatabaseLabel)
                    {
                        DatabaseLabel d = (DatabaseLabel)child;
                        if(ent.getSchema().getUseDefinition().getDatabaseName() == d.databaseName)
                            return 0;
                    }
                    if(child instanceof PredicateTableLabel)
                    {
                        PredicateTableLabel pt = (PredicateTableLabel)child;
                        if(ent.getSchema().getUseDefinition().getPredicateName() == pt.predicateName
                                && ent.getSchema().getUseDefinition().getTableName() == pt.tableName)
                            return 1;
                    }
                }
            }
            else
            {
                // Recursive sub-entities are not looked up; they, like every unmatched case, reach
                // return 0.
                Entity entityParent = (Entity)parent;
                if(entityParent instanceof ComposedEntity)
                {
                    if (!ProgramUtilities.isARecursiveSubEntity(entityParent))
                    {
                        ComposedEntity comp = (ComposedEntity)entityParent;
                        return comp.getSubEntities(false).indexOf(child);
                    }
                }
            }
        }
        // A child not matched above, or an unrecognised parent, gets 0 rather than -1.
        return 0;
    }

    // A node is a leaf exactly when getChildCount reports zero, so canHasChilds and the count
    // branches decide it together.
    @Override
	public boolean isLeaf(Object node)
	{
		if(getChildCount(node) == 0)
			return true;
		else
			return false;
	}

    // This getter and the four below it return their section label only when the backing
    // collection is non-empty, and null otherwise. A null result is how the root methods and
    // getNodesToRoot leave out an empty section.
    private Object getWeakConstraintLabel()
    {
        if(veModel.getProgram().getWeakConstraints().size() > 0)
            return weakConstraintLabel;
        else
            return null;
    }

    private Object getStrongConstraintLabel()
    {
        // Reads the cached list, so it reflects the program as of the last update rather than its
        // current state.
        if(strongConstraints.size() > 0)
            return strongConstraintLabel;
        else
            return null;
    }

    private Object getPredLabelSet()
    {
        // Presence is judged on the list returned by getPredicates(true).
        if(veModel.getProgram().getPredicates(true).size() > 0)
            return predLabelSet;
        else
            return null;
    }

    private Object getQueriesLabel()
    {
        if(veModel.getProgram().getQueries().size() > 0)
            return queriesLabel;
        else
            return null;
    }

    private Object getDirectivesLabel()
    {
        if(veModel.getProgram().getVisualExpressions(Directive.class).size() > 0)
            return directivesLabel;
        else
            return null;
    }

    // Decides which nodes may expand. Root and section or predicate labels always can, a Predicate
    // never can, and a wrapped directive can only for import or export.
    @Override
    protected boolean canHasChilds(Object node)
    {
        if(node == getRoot()                         ||
           node instanceof PredicateLabel            ||
           node instanceof ConstraintsLabel          ||
           node instanceof PredicatesSetLabel        ||
           node instanceof QueriesLabel              ||
           node instanceof DirectivesLabel)
            return true;
        else if(node instanceof Predicate)
        	return false;
        else if(node instanceof VisualExpressionImpl)
        {
            if((((VisualExpressionImpl)node).getContent() instanceof ImportDirective) ||
               (((VisualExpressionImpl)node).getContent() instanceof ExportDirective))
                return true;
            else
                return false;
        }
        else if(node instanceof Entity)
        {
            Entity entity = (Entity)node;
            boolean canHas = false;
			if(entity instanceof ComposedEntity)
			{
				// Collapsed or aggregated composed entities may expand wherever they sit.
				if(ProgramUtilities.isCollapsedEntity(entity) ||
				   ProgramUtilities.isAggregatedEntity(entity))
					canHas = true;
				else
				{
					// Any other composed entity expands only when it is top-level (no parent
					// entity) and not a recursive sub-entity.
					if(entity.getParentEntity() == null)
					{
						if(!ProgramUtilities.isARecursiveSubEntity(entity))
							canHas = true;
						else
							canHas = false;
						}
					else
						canHas = false;
				}
					
				// A SetEntity is excluded last, overriding every earlier result for composed
				// entities.
				if(entity instanceof SetEntity)
					canHas = false;
			}
			else if(entity instanceof SchemaEntity)
				canHas = true;
			
			return canHas;
        }
        else
            return false;
    }

    // Collects every path from the root to a node into added, each followed by singlePath, which
    // holds the descendants already climbed through. Nested entities recurse upward; program-level
    // nodes end the climb with one or more complete paths.
    @Override
	protected List<List<Object>> getNodesToRoot(Object node, List<List<Object>> added, List<Object> singlePath)
	{
		// A null node means the climb went past a top entity without finding a program element, so
		// nothing is added.
		if(node == null)
			return added;
		else if( node instanceof PredicatesSetLabel  ||
                 node instanceof ConstraintsLabel    ||
                 node instanceof QueriesLabel        ||
                 node instanceof DirectivesLabel)
		{
			// Paths are built by inserting at position 0, so the root ends up first and the node
			// last. The collected descendants are then appended after the node.
			List<Object> internalList = new LinkedList<Object>();
			internalList.add(0, node);
			internalList.add(0, getRoot());
			internalList.addAll(singlePath);
			added.add(internalList);
			
			return added;
		}
		else if(node instanceof PredicateLabel)
		{
            List<Object> internalList = new LinkedList<Object>();
            internalList.add(0, node);
            // A predicate label always sits under the predicates section.
            internalList.add(0, getPredLabelSet());
            internalList.add(0, getRoot());
            internalList.addAll(singlePath);
            added.add(internalList);

            return added;
		}
        else if(node instanceof VisualExpressionImpl)
        {
            // Only directive wrappers get a path. Wrappers with other content fall through to
            // return null.
            if(((VisualExpressionImpl)node).getContent() instanceof Directive)
            {
                List<Object> internalList = new LinkedList<Object>();
                internalList.add(0, node);
                internalList.add(0, getDirectivesLabel());
                internalList.add(0, getRoot());
                internalList.addAll(singlePath);
                added.add(internalList);

                return added;
            }
        }
		else if(node instanceof Entity)
		{
			// An entity that is not itself a program element is a nested part: it is prepended to
			// singlePath and the climb continues from its parent entity. The same singlePath list
			// is changed in place for the caller.
			if(!veModel.getProgram().isEntityInProgram((Entity)node))
			{
				singlePath.add(0, (Entity)node);
				return getNodesToRoot(((Entity)node).getParentEntity(), added, singlePath);
			}
			else
			{
				if(node instanceof NormalEntity)
				{
					// A choice rule is shown under every predicate it mentions, so one path is
					// added per normal atom in each choice element, per normal literal, and per
					// normal atom inside an aggregate body. For example, a choice over two atoms
					// plus one aggregate with one normal literal gives three paths.
					if(((NormalEntity)node).getChoiceRule() != null)
					{
						for(ChoiceElement choiceEl : ((NormalEntity)node).getChoiceRule().getChoice().getElements())
						{
							if(choiceEl.getAtom() instanceof NormalAtom)
							{
								List<Object> internalList = new LinkedList<Object>();
								internalList.add(0, node);
								internalList.add(0, getPredicateLabelByName(choiceEl.getAtom().getName()));
								internalList.add(0, getPredLabelSet());
								internalList.add(0, getRoot());
								internalList.addAll(singlePath);
								added.add(internalList);
							}
							// Literals attached to each choice element are scanned the same way;
							// atoms other than normal or aggregate add no path.
							for(Literal lit: choiceEl.getLiterals())
			           	    {
								if(lit.getAtom() instanceof NormalAtom)
								{
									List<Object> internalList = new LinkedList<Object>();
				           	    	internalList.add(0, node);
				           	    	internalList.add(0, getPredicateLabelByName(lit.getAtom().getName()));
				           	    	internalList.add(0, getPredLabelSet());
				           	    	internalList.add(0, getRoot());
				           	    	internalList.addAll(singlePath);
				           	    	added.add(internalList);
								}
								else if (lit.getAtom() instanceof AggregateAtom)
			           	        {
				           	    	for(Literal aggrLit : ((AggregateAtom)lit.getAtom()).getBody())
				           	    	{
				           	    		if(aggrLit.getAtom() instanceof NormalAtom)
				           	    		{
				           	    			List<Object> internalList = new LinkedList<Object>();
				           	    			internalList.add(0, node);
				           	    			internalList.add(0, getPredicateLabelByName(aggrLit.getAtom().getName()));
				           	    			internalList.add(0, getPredLabelSet());
				           	    			internalList.add(0, getRoot());
				           	    			internalList.addAll(singlePath);
				           	    			added.add(internalList);
				           	    		}
			           	    		}
			           	    	}
								
			           	    }
						}
						return added;
					}
					else
					{
						// Without a choice rule the entity has exactly one path, either under the
						// queries section or under the predicate label named after the entity.
						List<Object> internalList = new LinkedList<Object>();
						internalList.add(0, node);
						if(veModel.getProgram().isQuery((NormalEntity)node))
							internalList.add(0, getQueriesLabel()); //Nel caso sia una query
						else
						{
							internalList.add(0, getPredicateLabelByName(((NormalEntity)node).getName()));
							internalList.add(0, getPredLabelSet());
						}
						internalList.add(0, getRoot());
						internalList.addAll(singlePath);
						added.add(internalList);
						
						return added;
					}
				}
				else if(node instanceof Constraint)
				{
					// A constraint's path goes through the weak or strong section label matching
					// its class.
					List<Object> internalList = new LinkedList<Object>();
					internalList.add(0, node);
					if(node instanceof WeakConstraint)
						internalList.add(0, getWeakConstraintLabel());
					else
						internalList.add(0, getStrongConstraintLabel());
					internalList.add(0, getRoot());
					internalList.addAll(singlePath);
					added.add(internalList);
					
					return added;
				}
				else if(node instanceof DisjunctiveEntity)
				{
					// A disjunctive rule appears under each head predicate, so it gets one path
					// per head entity.
					for(NormalEntity pred : ((DisjunctiveEntity)node).getHead())
					{
						List<Object> internalList = new LinkedList<Object>();
						internalList.add(0, node);
						internalList.add(0, getPredicateLabelByName(pred.getName()));
						internalList.add(0, getPredLabelSet());
						internalList.add(0, getRoot());
						internalList.addAll(singlePath);
						added.add(internalList);
					}
					
					return added;
				}			
			}
        }
		// Program entities of other kinds, and wrappers around non-directive content, return null
		// instead of the accumulated list.
		return null;
		
	}

	// Runs the parent's refresh first, then re-reads the strong constraints. Changes to strong
	// constraints reach the strong section only through this call.
	@Override
	public void update()
	{
		super.update();

        strongConstraints = veModel.getProgram().getStrongConstraints();
	}
	
}
