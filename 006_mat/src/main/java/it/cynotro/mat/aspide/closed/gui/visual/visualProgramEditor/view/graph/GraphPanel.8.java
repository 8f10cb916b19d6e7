package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.view.graph;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.VisualUtils;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.controller.VisualProgramController;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.AggregateEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.ArithmeticOperationEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.Attribute;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.ChoiceEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.Entity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.OperationEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.PredicateEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.RuleEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.SpecialEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.StructureEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.VisualProgramModel;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.view.ProgramView;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.GraphConstants;

/**
 * Panel showing a visual program as a graph. The handlers here act on the current graph selection
 * and hand every model change to the visual controller.
 */
public class GraphPanel extends JPanel implements ProgramView {

	private Point locationNewEntity;

    private VisualProgramModel visualModel;
    private VisualProgramController visualController;

    private void doAggregate(Component comp, Point position) {
		// Edges are dropped first, so counts and indexes below refer to entity nodes only.
		DefaultGraphCell[] selectedCells = removeEdgesFromList(getGraph().getSelectionCells());
		RuleEntity ruleEntity = null;
		List<Entity> entities = new LinkedList<Entity>();
		for (int i = 0; i < selectedCells.length; i++) {
			DefaultGraphCell cCell = selectedCells[i];
			Entity cEntity  = ((EntityBindingsModel) getGraph().getModel().getValue(cCell)).getEntity();
			// Only the first non-null rule found is kept; later entities are not checked against
			// it.
			if (ruleEntity == null)
				ruleEntity = VisualUtils.getRuleEntity(cEntity);
			entities.add(cEntity);
		}

		JPopupMenu popupAggrType = new JPopupMenu("Aggregate");
		// doEditEntityName calls the same builder with a null rule and false.
		for (JMenuItem mnuItem : getAggregateMenuItems(ruleEntity, entities, true))
			popupAggrType.add(mnuItem);
		popupAggrType.show(comp, (int) position.getX(), (int) position.getY());
	}

    /**
     * Only the first selected node is edited, and its entity must be a StructureEntity or the cast
     * fails.
     */
    private void doEditSetEntityContent() {
		DefaultGraphCell[] selectedCells = removeEdgesFromList(getGraph().getSelectionCells());
		int numCell = selectedCells.length;
		boolean cannotEdit = false;
		if (numCell > 0) {
			DefaultGraphCell cell = selectedCells[0];
			Entity curEntity = getEntityFromNode(cell);
			if (curEntity != null) {
				getVisualController().editInternalEntityContent((StructureEntity) curEntity);
			} else
				cannotEdit = true;
		} else
			cannotEdit = true;
		// An empty selection and a node without an entity both end in this dialog.
		if (cannotEdit) {
			JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(),
			 		"Cannot edit internal content", "Cannot edit", JOptionPane.ERROR_MESSAGE);
		}
	}

	private void doAddAttribute() {
		DefaultGraphCell[] selectedCells = removeEdgesFromList(getGraph().getSelectionCells());
		int numCell = selectedCells.length;
		boolean cannotEdit = false;
		if (numCell > 0) {
			DefaultGraphCell cell = selectedCells[0];
			Entity curEntity = getEntityFromNode(cell);
			if (curEntity != null) {
				RuleEntity ruleEntity = VisualUtils.getRuleEntity(curEntity);
				// Entities outside any rule get a null group list.
				if (ruleEntity != null)
					getVisualController().newAttribute(visualModel, ruleEntity
							.getGroupsAttributes(), curEntity);
				else
					getVisualController().newAttribute(visualModel, null, curEntity);
			} else
				cannotEdit = true;
		} else
			cannotEdit = true;
		if (cannotEdit) {
			JOptionPane.showMessageDialog(GuiAbstractManager.getInstance()
							.getMasterFrame(), "Cannot edit internal content",
					"Cannot edit", JOptionPane.ERROR_MESSAGE);
		}
	}

	private void doRemoveAttributes() {
		DefaultGraphCell[] selectedCells = removeEdgesFromList(getGraph().getSelectionCells());
		int numCell = selectedCells.length;
		boolean cannotEdit = false;
		if (numCell > 0) {
			DefaultGraphCell cell = selectedCells[0];
			Entity curEntity = getEntityFromNode(cell);
			if (curEntity != null) {
				RuleEntity ruleEntity = VisualUtils.getRuleEntity(curEntity);
				// Attributes come from the node's view selection, and each one gets its own
				// removal call. A null rule is passed through unchanged.
				GraphEntityView view = getViewFromCellInGraph(getGraph(), cell);
				if (view != null) {
					for (Attribute attr : view.getSelectedAttributes()) {
						visualController.removeAttributeAsking(ruleEntity, curEntity, attr);
					}
				} else
					cannotEdit = true;
			} else
				cannotEdit = true;
		} else
			cannotEdit = true;
		if (cannotEdit) {
			JOptionPane.showMessageDialog(GuiAbstractManager.getInstance()
							.getMasterFrame(), "Cannot edit internal content",
					"Cannot edit", JOptionPane.ERROR_MESSAGE);
		}
	}

    private void doExpand() {
		Object[] cells = getGraph().getSelectionCells();
		List<Entity> allEnts = new LinkedList<Entity>();
		List<StructureEntity> collapsedEnts = new LinkedList<StructureEntity>();
		for (int i = 0; i < cells.length; i++) {
			if (!(cells[i] instanceof DefaultEdge)) {
				Entity ent = getEntityFromNode((DefaultGraphCell) cells[i]);
				// A node without an entity still adds null here. The instanceof test below rejects
				// it, so it is never expanded.
				allEnts.add(ent);
				if (ent instanceof StructureEntity && !((StructureEntity) ent).isExpanded())
					collapsedEnts.add((StructureEntity) ent);
			}
		}

		// Already expanded entities are skipped silently. The error shows only when nothing in the
		// selection can expand.
		if (!collapsedEnts.isEmpty()) {
			// The selection is cleared only when at least one entity will expand.
			getVisualController().unselectEntities(allEnts);
			for (StructureEntity toExp : collapsedEnts) {
				getVisualController().expand(toExp);
			}
		} else {
			JOptionPane.showMessageDialog(GuiAbstractManager.getInstance()
							.getMasterFrame(),
					"Cannot expand any of the selected Entities", "Cannot expand", JOptionPane.ERROR_MESSAGE);
		}
	}

    private void doNewPredicate() {
        // Only one selected cell is used, even when several are selected.
        Entity selEntity = getEntityFromNode((DefaultGraphCell) getGraph().getSelectionCell());
        if (selEntity != null) {
            Entity newEntity = getVisualController().newPredicate(getVisualProgramModel(),
                    selEntity.getStructureEntity(), null, selEntity);
            // The selected entity must belong to a rule; a null rule here fails on
            // getGroupsAttributes.
            VisualUtils.generateFreshBindings(VisualUtils.getRuleEntity(selEntity)
                    .getGroupsAttributes(), newEntity.getAttributes());
            List<Entity> entsToSelect = new LinkedList<Entity>();
            entsToSelect.add(selEntity);
            entsToSelect.add(newEntity);
            getVisualController().selectEntities(entsToSelect,null);
        }
    }

    private void doNegationAsFailure() {
		DefaultGraphCell[] selectedCells = removeEdgesFromList(getGraph().getSelectionCells());
		boolean errorNegation = false;
		for (int i = 0; i < selectedCells.length; i++) {
			DefaultGraphCell cCell = selectedCells[i];
			// Each entity is toggled on its own, so a mixed selection flips to opposite states.
			// Failures do not stop the loop.
			Entity cEntity  = ((EntityBindingsModel) getGraph().getModel().getValue(cCell)).getEntity();
			if (cEntity != null) {
				getVisualController().setNegationAsFailure(cEntity,!cEntity.hasNegationAsFailure());
			} else {
				errorNegation = true;
			}
		}
		if (errorNegation) {
			JOptionPane.showMessageDialog(GuiAbstractManager.getInstance()
							.getMasterFrame(),
                            "Some selected elements cannot be negated. Please check.", "Negation error", JOptionPane.ERROR_MESSAGE);
		}
	}

	private void doTrueNot() {
		DefaultGraphCell[] selectedCells = removeEdgesFromList(getGraph().getSelectionCells());
		boolean errorNegation = false;
		for (int i = 0; i < selectedCells.length; i++) {
			DefaultGraphCell cCell = selectedCells[i];
			Entity cEntity  = ((EntityBindingsModel) getGraph().getModel().getValue(cCell)).getEntity();
			// Only predicates can be strongly negated. Others set the error flag, but the rest of
			// the selection is still toggled.
			if (cEntity instanceof PredicateEntity) {
				PredicateEntity pred = (PredicateEntity) cEntity;
				getVisualController().setTrueNegated(pred,!pred.isTrueNegated());
			} else {
				errorNegation = true;
			}
		}
		if (errorNegation) {
			JOptionPane.showMessageDialog(GuiAbstractManager.getInstance()
							.getMasterFrame(),
							"Some selected elements cannot be negated. Please check.", "Negation error", JOptionPane.ERROR_MESSAGE);
		}
	}

	private void doEditEntityName(Component comp, Point position) {
		DefaultGraphCell[] selectedCells = removeEdgesFromList(getGraph().getSelectionCells());
		int numCell = selectedCells.length;
		boolean cannotEdit = false;
		if (numCell > 0) {
			DefaultGraphCell cell = selectedCells[0];
			Entity curEntity = getEntityFromNode(cell);
			if (curEntity != null) {
				if (curEntity instanceof AggregateEntity) {
					JPopupMenu popupAggrType = new JPopupMenu();
					List<Entity> ents = new LinkedList<Entity>();
					ents.add(curEntity);
					for (JMenuItem mnuItem : getAggregateMenuItems(null, ents, false))
						popupAggrType.add(mnuItem);
					popupAggrType.show(comp, (int) position.getX(), (int) position.getY());
				} else if (curEntity instanceof ArithmeticOperationEntity) {
					JPopupMenu popupOperationType = new JPopupMenu();
					for (JMenuItem mnuItem : getArithmeticMenuItems(curEntity, false))
						popupOperationType.add(mnuItem);
					popupOperationType.show(comp, (int) position.getX(), (int) position.getY());
				} else if (curEntity instanceof OperationEntity) {
					JPopupMenu popupOperationType = new JPopupMenu();
					for (JMenuItem mnuItem : getCompareMenuItems(curEntity, false))
						popupOperationType.add(mnuItem);
					popupOperationType.show(comp, (int) position.getX(), (int) position.getY());
				} else {
					getVisualController().changeEntityNameAsking(getVisualProgramModel(),curEntity);
				}
			} else
				cannotEdit = true;
		} else
			cannotEdit = true;
		if (cannotEdit) {
			JOptionPane.showMessageDialog(GuiAbstractManager.getInstance()
							.getMasterFrame(), "Cannot edit entity name", "Cannot edit",
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Runs a chain of popups: first attribute, then partner entity, then partner attribute. Each
	 * popup sits 10 px to the right of the one before.
	 */
	private void doJoin(final Component comp, final Point position, final VisualUtils.JoinType joinType, boolean isMenuPopup) {
		DefaultGraphCell[] selectedCells = removeEdgesFromList(getGraph().getSelectionCells());
		int numCell = selectedCells.length;
		// Exactly one node starts a join. Several nodes only re-enable hiding, and none does
		// nothing.
		if (numCell == 1) {
			DefaultGraphCell cell = selectedCells[0];

			final Entity curEntity  = getEntityFromNode(cell);
			// The entity must belong to a rule, because its group attributes are read right after.
			final RuleEntity ruleEntity = VisualUtils.getRuleEntity(curEntity);
			Rectangle2D rect = GraphConstants.getBounds(cell.getAttributes());

			// Places the next new entity below the node and right of its centre. For bounds x=100,
			// y=50, w=80, h=40 the result is 140+80-20=200, 50+40=90.
			locationNewEntity.setLocation(rect.getCenterX()
					+ rect.getWidth() - rect.getWidth() / 4,
					rect.getY() + rect.getHeight());

			List<Attribute> attrs = new LinkedList<Attribute>(
					VisualUtils.getJoinableAttributes(ruleEntity.getGroupsAttributes(), curEntity));

			// When not opened from a popup menu, the combos open below the triggering component
			// rather than over it.
			int delta = 0;
			if (!isMenuPopup)
				delta = comp.getHeight();

			final int posX = (int) position.getX();
			final int posY = (int) position.getY() + delta;

			if ((joinType == VisualUtils.JoinType.JOIN) || (joinType == VisualUtils.JoinType.JOIN_PLUS)) {
				JComboBox comboAttributes = VisualUtils.createPopup("Attribute of '"+curEntity.getName()+"' to Join",
						attrs.toArray(), posX, posY, comp, false, false);
				comboAttributes.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						final Attribute firstAttribute = (Attribute) ((JComboBox) e.getSource()).getSelectedItem();
						// Only partner attributes with this exact datatype are offered.
						final Object type = firstAttribute.getDatatype();
						List<Entity> entities = new LinkedList<Entity>();
						// JOIN_PLUS offers every program predicate; JOIN offers only entities
						// already in this rule.
						if (joinType == VisualUtils.JoinType.JOIN_PLUS) {
							entities.addAll(getVisualProgramModel()
									.getProgram().getPredicates());
						} else {
							entities.addAll(ruleEntity
									.getUnfoaldedEntities());
						}

						// Insertion order keeps the combo in candidate order. Entities without a
						// matching attribute never become keys.
						final HashMap<Entity, List<Attribute>> joinableAttributes = new LinkedHashMap<Entity, List<Attribute>>();
						Iterator<Entity> it1 = entities.listIterator();
						while (it1.hasNext()) {
							Entity entity = it1.next();
							// The test is on the starting entity. When it is a SpecialEntity, no
							// candidates are collected and the entity combo is empty.
							if (!(curEntity instanceof SpecialEntity)) {
								Iterator<Attribute> itA = VisualUtils
										.getJoinableAttributes(
												ruleEntity
														.getGroupsAttributes(),
												entity).listIterator();
								while (itA.hasNext()) {
									Attribute a = itA.next();
									if (a.getDatatype().equals(type)) {
										List<Attribute> joinAttrs = new ArrayList<Attribute>();
										// Get-or-create, so all matching attributes of one entity
										// share one list.
										if (joinableAttributes.containsKey(entity))
											joinAttrs = joinableAttributes.get(entity);
										else
											joinableAttributes.put(entity, joinAttrs);
										joinAttrs.add(a);
									}
								}
							}
						}

						try {
							String message;
							if (joinType == VisualUtils.JoinType.JOIN_PLUS)
								message = "Available Predicates which can be joined with '"
										+ firstAttribute.getName()
										+ "' of '"
										+ curEntity.getName()
										+ "'";
							else
								message = "Available Entities of the current Rule which can be joined with '"
										+ firstAttribute.getName()
										+ "' of '"
										+ curEntity.getName()
										+ "'";
							JComboBox comboEntities = VisualUtils
									.createPopup(
											message,
											joinableAttributes.keySet()
													.toArray(), posX + 10,
											posY, comp, false, false);
							comboEntities
									.addActionListener(new ActionListener() {
										public void actionPerformed(ActionEvent e) {
											final Entity selectedEntity = (Entity) ((JComboBox) e.getSource()).getSelectedItem();

											List<Attribute> entityAttributes = joinableAttributes.get(selectedEntity);
											List<Attribute> attributesToShow = new LinkedList<Attribute>();

											Iterator<Attribute> it = entityAttributes.listIterator();
											while (it.hasNext()) {
												Attribute a = it.next();
												if (a.getDatatype().equals(type))
													attributesToShow.add(a);
											}
											try {
												final JComboBox comboEntityAttributes = VisualUtils.createPopup(
														"Attribute of '"
																+ selectedEntity
																		.getName()
																+ "' to Join",
														attributesToShow.toArray(),
														posX + 20,
														posY, comp,
														false, false);
												comboEntityAttributes.addActionListener(new ActionListener() {
													public void actionPerformed(ActionEvent e) {
														final Attribute secondAttribute = (Attribute) ((JComboBox) e.getSource()).getSelectedItem();
														Entity secondEntity;
														Attribute useAttribute;
														if (joinType == VisualUtils.JoinType.JOIN_PLUS) {
															// JOIN_PLUS adds a fresh predicate instance to the
															// rule instead of binding the program predicate
															// itself.
															StructureEntity useStructure = curEntity
																	.getStructureEntity();

															secondEntity = getVisualController()
																	.newPredicate(getVisualProgramModel(), useStructure, (PredicateEntity) selectedEntity, curEntity);

															VisualUtils
																	.generateFreshBindings(
																			ruleEntity
																					.getGroupsAttributes(),
																			secondEntity
																					.getAttributes());
															// The chosen attribute belongs to the program
															// predicate. The attribute at the same index in the
															// new instance is the one that gets bound, so both
															// attribute lists must share order.
															int positionAttribute = secondAttribute
																	.getEntity()
																	.getAttributes()
																	.indexOf(
																			secondAttribute);
															useAttribute = secondEntity
																	.getAttributes()
																	.get(positionAttribute);
														} else {
															secondEntity = selectedEntity;
															useAttribute = secondAttribute;
														}

														// The binding lives in the rule's group attributes.
														// Both entities are then selected to show the
														// result.
														getVisualController().bindAttributes(ruleEntity.getGroupsAttributes(), ruleEntity, firstAttribute, useAttribute);

														List<Entity> entsToSelect = new LinkedList<Entity>();
														entsToSelect.add(curEntity);
														entsToSelect.add(secondEntity);
														getVisualController().selectEntities(entsToSelect,null);
														// Hiding must be allowed before hideEntityOperation
														// is called.
														setCanHideEntityOperations(true);
														hideEntityOperation();
													}
												});
											} catch (Exception ex) {
												ex.printStackTrace();
											}
										}
									});
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});
			} else if (joinType == VisualUtils.JoinType.CARTESIAN_PRODUCT) {
				List<Entity> entities = new LinkedList<Entity>();
				entities.addAll(getVisualProgramModel().getProgram().getPredicates());
				try {
					String message = "Predicates available in the Program";
					JComboBox comboEntities = VisualUtils.createPopup(message,
							entities.toArray(), posX + 10, posY, comp, false,
							false);
					comboEntities.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							Entity selectedEntity = (Entity) ((JComboBox) e.getSource()).getSelectedItem();
							StructureEntity useStructure = curEntity.getStructureEntity();
							Entity secondEntity = getVisualController().newPredicate(getVisualProgramModel(), useStructure, (PredicateEntity) selectedEntity, curEntity);
							VisualUtils.generateFreshBindings(ruleEntity.getGroupsAttributes(), secondEntity.getAttributes());
							// Redraws the new node; the join path above does not do this.
							refreshGraphNode(getNodeFromEntity(getGraph(),secondEntity), false);
							List<Entity> entsToSelect = new LinkedList<Entity>();
							entsToSelect.add(curEntity);
							entsToSelect.add(secondEntity);
							getVisualController().selectEntities(entsToSelect,null);
							setCanHideEntityOperations(true);
							hideEntityOperation();
						}
					});
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		} else if (numCell > 1) {
			setCanHideEntityOperations(true);
		}
	}

	private void doEditChoiceLiteral() {
		DefaultGraphCell[] selectedCells = removeEdgesFromList(getGraph().getSelectionCells());
		int numCell = selectedCells.length;
		boolean cannotEdit = false;
		// Exactly one node is accepted, and its entity must be a ChoiceEntity or the cast fails.
		if (numCell == 1 ) {
			DefaultGraphCell cell = selectedCells[0];
			Entity curEntity = getEntityFromNode(cell);
			if (curEntity != null) {
				ChoiceEntity choice = (ChoiceEntity) curEntity;
				getVisualController().showEntityOperation(choice.getCurrentChoiceElement().getLiteral(),choice);
			} else
				cannotEdit = true;
		} else
			cannotEdit = true;
		if (cannotEdit) {
			JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(),
			 		"Cannot edit internal content", "Cannot edit", JOptionPane.ERROR_MESSAGE);
		}
	}
}
