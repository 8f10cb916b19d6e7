package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.view.graph;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.VisualUtils;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.controller.VisualProgramController;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.controller.undoRedo.NewEntityCommand;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.BindAssociation;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.DirectiveEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.Entity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.RuleEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.SetEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.SetEntityElement;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.SpecialEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.StructureEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.VisualProgram;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.VisualProgramModel;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.view.ProgramView;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.ToolBarButton;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSlider;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.DefaultGraphCell;

/**
 * Panel showing the graph of one parent entity, with a toolbar whose buttons act on the current
 * graph selection through the visual controller.
 */
public class GraphPanel extends JPanel implements ProgramView
{
    private JToolBar toolbar = null;
    private ImageIcon imgNewArithmetic = null;
    private ImageIcon imgAggregate = null;

    private Entity parentEntity;

    //view model
    private VisualProgramModel visualModel;

    private VisualProgramController visualController;

    /**
     * Builds the toolbar from the current parentEntity and the two image fields, so these must be
     * set before the call. The buttons for rules, constraints, queries, directives, aggregates,
     * rule collapsing and expression relayout exist only when parentEntity is a VisualProgram.
     */
    private void initToolbar()
    {
        toolbar = new JToolBar();

        // Zero is left alignment, so the toolbar lines up with the left edge in a box layout.
        toolbar.setAlignmentX(0);

        //PREDICATE
        ToolBarButton butNewPredicate = new ToolBarButton(GuiAbstractManager.getIcon("PREDICATE_TREE_ICON"));
        butNewPredicate.setToolTipText("New Predicate");
        butNewPredicate.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // I get the Entity related to the selected cell into the graph
                Entity selEntity = null;
                StructureEntity currentParentEntity = null;
                if (getGraph().getSelectionCell() != null) {
                    // The selected cell is cast to DefaultGraphCell, so a selected cell of another
                    // type throws ClassCastException.
                    selEntity = getEntityFromNode((DefaultGraphCell) getGraph().getSelectionCell());

                    // Special entities give no parent structure. Selecting one therefore leads to
                    // the second warning rather than an insertion.
                    if (selEntity != null && !(selEntity instanceof SpecialEntity)) {
                        currentParentEntity = selEntity.getStructureEntity();
                    }
                } else {
                    // no cell selected: append after the last entity of this set element
                    if (parentEntity instanceof SetEntityElement) {
                        currentParentEntity = (SetEntityElement) parentEntity;
                        List<Entity> internalEnts = currentParentEntity.getEntities();
                        if (!internalEnts.isEmpty()) {
                            selEntity = internalEnts.get(internalEnts.size() - 1);
                        }
                    }
                }

                if (currentParentEntity != null) {
                    Entity newEntity = getVisualController().newPredicate(getVisualProgramModel(), currentParentEntity, null, selEntity);
                    // A predicate created without a right connective is joined to its neighbour
                    // with AND.
                    if (newEntity.getRightConnective() == null) {
                        newEntity.setRightConnective(BindAssociation.TypeConnective.AND);
                    }
                    // Every attribute of the new predicate gets a fresh binding, checked against
                    // the group attributes of the rule that encloses it. This runs after the
                    // connective default, on the entity the controller returned.
                    VisualUtils.generateFreshBindings( VisualUtils.getRuleEntity(newEntity).getGroupsAttributes(), newEntity.getAttributes() );
                    List<Entity> entsToSelect = new LinkedList<Entity>();
                    // added ents in model may have changed
                    if (selEntity != null) {
                        entsToSelect.add(selEntity);
                    }
                    entsToSelect.add(newEntity);
                    // select new added entities to updated the view
                    getVisualController().selectEntities(entsToSelect, null);
                } else {
                    // It was not possible to identify the Set of Entities to which add
                    if (selEntity == null) {
                        JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "Please select an Entity contained in some Rule.\nThe new Predicate will be inserted immediately after that Entity.",
                                "No Entities selected", JOptionPane.WARNING_MESSAGE);
                    } else {
                        JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "You cannot add a predicate near the selected Entity.\nPlease select an Entity contained in some Rule.\nThe new Predicate will be inserted immediately after that Entity.",
                                "No Entities selected", JOptionPane.WARNING_MESSAGE);
                    }
                }
            }
        });
        toolbar.add(butNewPredicate);

        //REMOVE ENTITY
        ToolBarButton butRemoveEntity = new ToolBarButton(GuiAbstractManager.getIcon("REMOVE_ENTITY"));
        butRemoveEntity.setToolTipText("Remove Entity");
        butRemoveEntity.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                if (getGraph().getSelectionCells() != null) {
                    List<Entity> selectedEntities = new ArrayList<Entity>();
                    for (Object cell : getGraph().getSelectionCells()) {
                        if (cell instanceof DefaultGraphCell) {
                            Entity selEntity = getEntityFromNode((DefaultGraphCell) cell);
                            if (selEntity != null) {
                                selectedEntities.add(selEntity);
                            }
                        }
                    }
                    // The controller is called even when no selected cell maps to an entity, so it
                    // receives an empty list in that case.
                    getVisualController().removeEntitiesAsking(getVisualProgramModel(), selectedEntities);
                }
            }
        });
        toolbar.add(butRemoveEntity);

        if (parentEntity instanceof VisualProgram) {
            //If I am the main view I can add a new rule/constraint/query
            // RULE
            ToolBarButton butNewRule = new ToolBarButton(GuiAbstractManager.getIcon("RULE_TREE_ICON"));
            butNewRule.setToolTipText("New Rule");
            butNewRule.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    // pattern COMMAND
                    NewEntityCommand command = new NewEntityCommand(getVisualController(), NewEntityCommand.NewEntityType.NEW_RULE);
                    command.setVisualModel(getVisualProgramModel());
                    // New rules go through the command invoker as a NewEntityCommand. The other
                    // creation buttons call the controller directly.
                    visualController.getCommandInvoker().doCommand(command);
                }
            });
            toolbar.add(butNewRule);

            // FACTS TABLE
            ToolBarButton butNewFactsTable = new ToolBarButton(GuiAbstractManager.getIcon("FACTS_TABLE"));
            butNewFactsTable.setToolTipText("New Facts Table");
            butNewFactsTable.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    getVisualController().newFactsTable(getVisualProgramModel());
                }
            });
            toolbar.add(butNewFactsTable);

            //REMOVE RULE
            ToolBarButton butRemoveRule = new ToolBarButton(GuiAbstractManager.getIcon("REMOVE_RULE"));
            butRemoveRule.setToolTipText("Remove Rules");
            butRemoveRule.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    List<RuleEntity> rules = new ArrayList<RuleEntity>();

                    if (getGraph().getSelectionCells() != null) {

                        for (Object cell : getGraph().getSelectionCells()) {
                            if (cell instanceof DefaultGraphCell) {
                                Entity selEntity = getEntityFromNode((DefaultGraphCell) cell);
                                // Several selected cells of the same rule add that rule only once.
                                // With no selection, the controller still receives an empty list.
                                RuleEntity rule = VisualUtils.getRuleEntity(selEntity);
                                if (!rules.contains(rule)) {
                                    rules.add(rule);
                                }
                            }
                        }
                    }
                    getVisualController().removeRulesAsking(getVisualProgramModel(), rules);
                }
            });
            toolbar.add(butRemoveRule);

            //CONSTRAINT
            ToolBarButton butNewConstraint = new ToolBarButton(GuiAbstractManager.getIcon("CONSTRAINT_TREE_ICON"));
            butNewConstraint.setToolTipText("New Constraint");
            butNewConstraint.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    getVisualController().newConstraint(getVisualProgramModel());
                }
            });
            toolbar.add(butNewConstraint);

            // WEAK CONSTRAINT
            ToolBarButton butNewWeakConstraint = new ToolBarButton(GuiAbstractManager.getIcon("WEAK_TREE_ICON"));
            butNewWeakConstraint.setToolTipText("New Weak Constraint");
            butNewWeakConstraint.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    getVisualController().newWeakConstraint(getVisualProgramModel());
                }
            });
            toolbar.add(butNewWeakConstraint);

            // QUERY
            ToolBarButton butNewQuery = new ToolBarButton(GuiAbstractManager.getIcon("QUERY_TREE_ICON"));
            butNewQuery.setToolTipText("New Query");
            butNewQuery.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    getVisualController().newQuery(getVisualProgramModel());
                }
            });
            toolbar.add(butNewQuery);

            // CHOICE RULE
            ToolBarButton butNewChoiceRule = new ToolBarButton(GuiAbstractManager.getIcon("CHOICE_RULE"));
            butNewChoiceRule.setToolTipText("New Choice Rule");
            butNewChoiceRule.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    getVisualController().newChoiceRule(getVisualProgramModel());
                }
            });
            toolbar.add(butNewChoiceRule);
        }

        // OPERATION
        final ToolBarButton butOperation = new ToolBarButton(imgNewArithmetic);
        butOperation.setToolTipText("New Operation");
        butOperation.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                showPopupCompareArithmetic(butOperation, new Point(0, 0));
            }
        });
        toolbar.add(butOperation);

        // Directives and aggregates are offered only in the view of the whole program.
        if (parentEntity instanceof VisualProgram) {


            //BUTTON NEW DIRECTIVE
            ToolBarButton butNewDirective = new ToolBarButton(GuiAbstractManager.getIcon("DIRECTIVE_ICON"));
            butNewDirective.setToolTipText("New Directive");
            butNewDirective.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    JPopupMenu popup = new JPopupMenu();
                    JMenuItem itemMaxInt = new JMenuItem("maxint");
                    itemMaxInt.addActionListener(new ActionListener() {

                        public void actionPerformed(ActionEvent e) {
                            getVisualController().newDirective(visualModel, DirectiveEntity.DirectiveType.MAXINT);
                        }
                    });
                    popup.add(itemMaxInt);
                    JMenuItem itemConst = new JMenuItem("const");
                    itemConst.addActionListener(new ActionListener() {

                        public void actionPerformed(ActionEvent e) {
                            getVisualController().newDirective(visualModel, DirectiveEntity.DirectiveType.CONST);
                        }
                    });
                    popup.add(itemConst);
                    JMenuItem itemInclude = new JMenuItem("include");
                    itemInclude.addActionListener(new ActionListener() {

                        public void actionPerformed(ActionEvent e) {
                            getVisualController().newDirective(visualModel, DirectiveEntity.DirectiveType.INCLUDE);
                        }
                    });
                    popup.add(itemInclude);
                    JMenuItem itemImport = new JMenuItem("import");
                    itemImport.addActionListener(new ActionListener() {

                        public void actionPerformed(ActionEvent e) {
                            getVisualController().newDirective(visualModel, DirectiveEntity.DirectiveType.IMPORT);
                        }
                    });
                    popup.add(itemImport);
                    JMenuItem itemExport = new JMenuItem("export");
                    itemExport.addActionListener(new ActionListener() {

                        public void actionPerformed(ActionEvent e) {
                            getVisualController().newDirective(visualModel, DirectiveEntity.DirectiveType.EXPORT);
                        }
                    });
                    popup.add(itemExport);

                    // The menu opens at the top-left corner of the directive button. Each item
                    // creates its directive in visualModel.
                    popup.show(butNewDirective, 0, 0);
                }
            });
            toolbar.add(butNewDirective);

            // AGGREGATE
            final ToolBarButton butAggregate = new ToolBarButton(imgAggregate);
            butAggregate.setToolTipText("Aggregate");
            butAggregate.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    DefaultGraphCell[] selectedCells = removeEdgesFromList(getGraph().getSelectionCells());
                    // I get the Entity choosen
                    RuleEntity ruleEntity = null;
                    List<Entity> entities = new LinkedList<Entity>();
                    for (int i = 0; i < selectedCells.length; i++) {
                        DefaultGraphCell cell = selectedCells[i];
                        // Every selected cell value is cast to EntityBindingsModel. A cell holding
                        // any other value throws ClassCastException here.
                        Entity entity = ( (EntityBindingsModel) getGraph().getModel().getValue(cell)).getEntity();

                        // Only the first entity fixes the rule handed to the aggregate menu.
                        // Whether the entities belong together is decided by canAggregateEntities
                        // on the whole list.
                        if (ruleEntity == null) {
                            ruleEntity = VisualUtils.getRuleEntity(entity);
                        }
                        entities.add(entity);
                    }

                    if (!entities.isEmpty()) {
                        // A non-empty selection that cannot be aggregated gets an error, while an
                        // empty one gets only a warning.
                        if (VisualUtils.canAggregateEntities(entities)) {
                            JPopupMenu popup = new JPopupMenu();
                            List<JMenuItem> mnuItems = getAggregateMenuItems(ruleEntity, entities, true);
                            for (JMenuItem mnuItem : mnuItems) {
                                popup.add(mnuItem);
                            }
                            popup.show(butAggregate, 0, 0);
                        } else {
                            JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "Selected Entities cannot be aggregated", "Cannot aggregate", JOptionPane.ERROR_MESSAGE);
                        }

                    } else {
                        JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "Please select at least one Entity contained in some Rule", "No Entities selected", JOptionPane.WARNING_MESSAGE);
                    }
                }
            });
            toolbar.add(butAggregate);
        }

        //COLLAPSE SELECTED ENTITIES
        ToolBarButton butCollapse = new ToolBarButton(GuiAbstractManager.getIcon("COLLAPSE"));
        butCollapse.setToolTipText("Collapse");
        butCollapse.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                RuleEntity ruleEntity = null;
                StructureEntity superStruct = null;
                Object[] cells = getGraph().getSelectionCells();
                List<Entity> ents = new LinkedList<Entity>();
                for (int i = 0; i < cells.length; i++) {
                    if (! (cells[i] instanceof DefaultEdge)) {
                        Entity ent = getEntityFromNode((DefaultGraphCell) cells[i]);
                        // The rule and the enclosing structure come from the first non-edge cell
                        // only. The collapse is applied under that structure for all collected
                        // entities.
                        if (ruleEntity == null) {
                            ruleEntity = VisualUtils.getRuleEntity(ent);
                            superStruct = ent.getStructureEntity();
                        }
                        ents.add(ent);
                    }
                }
                boolean collapsed = false;
                // An empty selection, or one with only edges, leaves the rule null and falls
                // through to the warning.
                if (ruleEntity != null) {
                    if ( VisualUtils.canCollapseEntities(ents) ) {
                        getVisualController().collapse(ruleEntity, superStruct, ents);
                        collapsed = true;
                    }
                }
                if (!collapsed) {
                    JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "Please select at least two Entities of the same Expression to collapse.", "Wrong Entities selection", JOptionPane.WARNING_MESSAGE);
                }
            }
        });
        toolbar.add(butCollapse);

        //COLLAPSE SELECTED RULE
        if (parentEntity instanceof VisualProgram) {
            ToolBarButton butCollapseRule = new ToolBarButton(GuiAbstractManager.getIcon("COLLAPSE_MASTER_STRUCT"));
            butCollapseRule.setToolTipText("Collapse Rule");
            butCollapseRule.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    Object[] cells = getGraph().getSelectionCells();
                    List<Entity> ents = new LinkedList<Entity>();
                    List<StructureEntity> parentStructures = new ArrayList<StructureEntity>();
                    for (int i = 0; i < cells.length; i++) {
                        if (! (cells[i] instanceof DefaultEdge)) {
                            // must be collapsible
                            Entity ent = ( (EntityBindingsModel) getGraph().getModel().getValue(cells[i])).getEntity();
                            // Special entities and whole rules are not collected. An edge-free
                            // selection made only of them ends in the warning.
                            if (! (ent instanceof SpecialEntity) && !(ent instanceof RuleEntity)) {
                                ents.add(ent);
                                StructureEntity ruleEntity = VisualUtils.getRuleEntity(ent);
                                // Each rule is collapsed once, however many of its entities are
                                // selected. The collected entities are unselected afterwards.
                                if (!parentStructures.contains(ruleEntity)) {
                                    parentStructures.add(ruleEntity);
                                }
                            }
                        }
                    }
                    if (!parentStructures.isEmpty()) {
                        for (StructureEntity parent : parentStructures) {
                            getVisualController().collapseStructure(parent);
                        }
                        getVisualController().unselectEntities(ents);
                    } else {
                        JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "Please select at least one Entity contained some Rule", "No Rules selected", JOptionPane.WARNING_MESSAGE);
                    }
                }
            });
            toolbar.add(butCollapseRule);
        }

        //EXPAND SELECTED ENTITIES
        ToolBarButton butExpand = new ToolBarButton(GuiAbstractManager.getIcon("EXPAND"));
        butExpand.setToolTipText("Expand");
        butExpand.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                Object[] cells = getGraph().getSelectionCells();
                List<StructureEntity> collapsedEnts = new LinkedList<StructureEntity>();
                for (int i = 0; i < cells.length; i++) {
                    if (! (cells[i] instanceof DefaultEdge)) {
                        Entity ent = getEntityFromNode((DefaultGraphCell) cells[i]);
                        // Only collapsed structures are expanded. Set entities are excluded even
                        // when collapsed, and plain entities are ignored.
                        if ( (ent instanceof StructureEntity) && ! (ent instanceof SetEntity)) {
                            if ( ! ( (StructureEntity) ent).isExpanded()) {
                                collapsedEnts.add( (StructureEntity) ent);
                            }
                        }
                    }
                }
                if (!collapsedEnts.isEmpty()) {
                    // invoke multiple Expanse
                    for (StructureEntity toExp : collapsedEnts) {
                        getVisualController().expand(toExp);
                    }
                } else {
                    JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "No Entities to expand are selected. Please select at least one.", "No Entities to expand", JOptionPane.WARNING_MESSAGE);
                }
            }
        });
        toolbar.add(butExpand);

        //ZOOM slider bar
        final JSlider slider = new JSlider(0, 20);
        slider.setValue(10);
        slider.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent e) {
                // The slider runs from 0 to 20 and starts at 10, so dividing by 10.0 maps it to a
                // scale from 0.0 to 2.0 with 1.0 in the middle. For example, a value of 15 gives a
                // scale of 1.5. A value of 0 reaches setScale as a scale of 0.0.
                double value = slider.getValue() / 10.0;
                // Only a real change is pushed to the graph, so a slider event carrying the
                // current scale does not trigger a redundant rescale.
                if (getGraph().getScale() != value) {
                    getGraph().setScale(value);
                }
            }
        });
        toolbar.add(slider);

        //RELAYOUT
        ToolBarButton butRelayout = new ToolBarButton(GuiAbstractManager.getIcon("RELAYOUT"));
        butRelayout.setToolTipText("Relayout All");
        butRelayout.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // The relayout of the whole program runs only after an explicit yes, and closing
                // the dialog counts as no.
                int reply = JOptionPane.showConfirmDialog(GuiAbstractManager.getInstance().getMasterFrame(), "All elements of the program will be relayouted.\nDo you want to continue?", "Confirm relayout", JOptionPane.YES_NO_OPTION);
                if (reply == JOptionPane.YES_OPTION) {
                    relayout();
                }
            }
        });
        toolbar.add(butRelayout);

        // Expression relayout looks up the rule's row among the program entities, so it exists
        // only when parentEntity is the program.
        if (parentEntity instanceof VisualProgram) {
            //RELAYOUT RULE
            ToolBarButton butRelayoutRule = new ToolBarButton(GuiAbstractManager.getIcon("RELAYOUT_RULE"));
            butRelayoutRule.setToolTipText("Relayout Expression");
            butRelayoutRule.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    Object[] cells = getGraph().getSelectionCells();
                    List<Entity> ents = new LinkedList<Entity>();
                    StructureEntity parentStructure = null;
                    for (int i = 0; i < cells.length; i++) {
                        if (! (cells[i] instanceof DefaultEdge)) {
                            Entity ent = ( (EntityBindingsModel) getGraph().getModel().getValue(cells[i])).getEntity();
                            ents.add(ent);
                            if (parentStructure == null) {
                                parentStructure = VisualUtils.getRuleEntity(ent);
                            }
                        }
                    }
                    if (parentStructure != null) {
                        int rowPosition = ( (VisualProgram) parentEntity).getEntities().indexOf(parentStructure);
                        // indexOf gives -1 when the rule is not a top-level entity of the program,
                        // so the pre-increment turns that into 0 and nothing is relaid out. A rule
                        // at index 2 instead gives 3, so arranging starts at the structure that
                        // follows it.
                        if (++rowPosition > 0) {
                            // arranges starting from the subsequent structure
                            relayoutExpression(parentStructure, rowPosition);
                        }
                    }
                }
            });
            toolbar.add(butRelayoutRule);

        }

    }

}
