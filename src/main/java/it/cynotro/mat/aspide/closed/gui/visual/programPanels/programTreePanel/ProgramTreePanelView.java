/*
 * Shows the visual program as a Swing tree grouped by predicates, rules or attributes, and keeps
 * the tree's selection in step with a VisualProgramController. When the user selects nodes, the
 * selection is sorted into entities, predicate names and directives and sent to the controller.
 * Controller events come back through update(Object), which refreshes the tree model or reselects
 * nodes while the doNotReUpdate flag stops those programmatic changes from being sent back. Mouse
 * handlers open composed entities in the graph panel or select expressions in the text editor, and
 * right clicks build context menus that are enabled only under the visual program editor. Every
 * listener calls getVeController(), so setVeController must run before the tree receives input.
 */
package it.cynotro.mat.aspide.closed.gui.visual.programPanels.programTreePanel;

import it.cynotro.mat.aspide.closed.external.visual.loading.dlv.VisualProgramDlv;
import it.cynotro.mat.aspide.closed.gui.FileSupportVisualProgramEditor;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.DLVSyntaxEditor;
import it.cynotro.mat.aspide.closed.gui.visual.ProgramView;
import it.cynotro.mat.aspide.closed.visual.controller.VisualProgramController;
import it.cynotro.mat.aspide.closed.visual.controller.events.LoadModelEvent;
import it.cynotro.mat.aspide.closed.visual.controller.events.NewEntitiesEvent;
import it.cynotro.mat.aspide.closed.visual.controller.events.NewModelEvent;
import it.cynotro.mat.aspide.closed.visual.controller.events.SelectDirectivesEvent;
import it.cynotro.mat.aspide.closed.visual.controller.events.SelectEntitiesEvent;
import it.cynotro.mat.aspide.closed.visual.model.VisualModel;
import it.cynotro.mat.aspide.closed.visual.model.program.Attribute;
import it.cynotro.mat.aspide.closed.visual.model.program.ComposedEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.Entity;
import it.cynotro.mat.aspide.closed.visual.model.program.Predicate;
import it.cynotro.mat.aspide.closed.visual.model.program.SchemaEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.VisualExpressionImpl;
import it.cynotro.mat.aspide.closed.visual.model.utilities.ProgramUtilities;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.VisualProgramEditorComponent;
import it.cynotro.mat.aspide.lgpl.gui.controller.Observer;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.Event;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.SaveDLVFileEvent;
import it.cynotro.mat.dlv.metainfo.datatype.Datatype;
import it.cynotro.mat.dlv.program.Directive;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class ProgramTreePanelView extends JPanel implements ProgramView,
		Observer {
	/**
	 * Values for viewType: the constructor picks the tree model from these three, and the renderer
	 * is chosen by whether the value equals VIEW_ATTRIBUTES.
	 */
	public static final int VIEW_PREDICATES = 1;
	public static final int VIEW_RULES = 2;
	public static final int VIEW_ATTRIBUTES = 3;

	/**
	 * Set to true while update(Object) handles an event. While it is set, selection changes made
	 * from code are not forwarded to the controller, and nested calls to update(Object) are
	 * ignored.
	 */
	private boolean doNotReUpdate = false;

	/**
	 * Tree model built for viewType; it supplies node paths through getNodesToRoot and is rebuilt
	 * from the visual model by update().
	 */
	private ProgramTreeModel treeModel;

	/**
	 * AttributesTreeRenderer for the attributes view and ProgramTreeRenderer otherwise; setVeModel
	 * casts it by viewType, so the two must match.
	 */
	private DefaultTreeCellRenderer treeRenderer;

	private MyTree tree;

	private VisualModel veModel;

	private VisualProgramController veController;

	/**
	 * setViewType changes only this field; the model and renderer built in the constructor stay as
	 * they are.
	 */
	private int viewType;

	/**
	 * JTree that opens the root again after every updateUI, because refresh() and look-and-feel
	 * changes call updateUI and would otherwise leave the hidden root collapsed.
	 */
	private class MyTree extends JTree {
		public MyTree(TreeModel newModel) {
			super(newModel);
		}

		@Override
		public void updateUI() {

			super.updateUI();
			expandRow(0);
		}
	}

	/**
	 * Builds the model, tree, listeners and renderer for the given view type; the model stays
	 * detached from any controller until setVeController is called.
	 */
	public ProgramTreePanelView(VisualModel veModel, int viewType) {
		setLayout(new BorderLayout());
		// The root has an empty label, and the chosen tree model builds its groups beneath it.
		DefaultMutableTreeNode root = new DefaultMutableTreeNode("");
		this.viewType = viewType;
		if (viewType == VIEW_PREDICATES)
			this.treeModel = new ViewByPredicatesTreeModel(root, veModel);
		else if (viewType == VIEW_RULES)
			this.treeModel = new ViewByRulesTreeModel(root, veModel);
		else if (viewType == VIEW_ATTRIBUTES)
			this.treeModel = new ViewByAttributesTreeModel(root, veModel);
		this.veModel = veModel;
		this.tree = new MyTree(this.treeModel);
		this.tree.setLocation(0, 0);
		// Dragging out of the tree is allowed, but the drop target below does nothing on drop.
		this.tree.setDragEnabled(true);
		this.tree.setEditable(false);

		// Discontiguous mode lets several separate nodes be selected with ctrl-click, which the
		// listeners below handle as a group.
		this.tree.getSelectionModel().setSelectionMode(
				TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		this.tree.addTreeSelectionListener(new TreeSelectionListener() {
			@Override
			public void valueChanged(TreeSelectionEvent e) {
				// Each selected node goes into exactly one list: Entity nodes into entities,
				// PredicateLabel nodes into predicate names, and VisualExpressionImpl nodes
				// wrapping a Directive into directives. Other nodes are ignored. With nothing
				// selected, all three lists stay empty and the controller is told to select
				// nothing.
				ProgramTreePanelView.this.tree.requestFocus();
				List<Entity> selectedEntities = new LinkedList<Entity>();
				List<String> selectedTableDefinitions = new LinkedList<String>();
				List<VisualExpressionImpl> selectedDirectives = new LinkedList<VisualExpressionImpl>();
				if (getTree().getSelectionCount() == 1) {
					Object objectSelected = getTree().getSelectionPath()
							.getLastPathComponent();
					if (objectSelected instanceof Entity) {
						selectedEntities.add((Entity) (objectSelected));
					} else if (objectSelected instanceof PredicateLabel) {
						selectedTableDefinitions.add(((PredicateLabel) objectSelected)
								.getPredicateName());
					} else if (objectSelected instanceof VisualExpressionImpl) {
						if (((VisualExpressionImpl) objectSelected).getContent() instanceof Directive) {
							selectedDirectives
									.add(((VisualExpressionImpl) objectSelected));
						}
					}
				} else if (getTree().getSelectionCount() > 1) {
					TreePath[] paths = getTree().getSelectionPaths();
					it.cynotro.mat.aspide.closed.visual.model.program.Entity[] nodes = new it.cynotro.mat.aspide.closed.visual.model.program.Entity[paths.length];
					for (int i = 0; i < paths.length; i++) {
						Object objectSelected = paths[i]
								.getLastPathComponent();
						if (objectSelected instanceof Entity) {
							selectedEntities
									.add(((Entity) objectSelected));
						} else if (objectSelected instanceof PredicateLabel) {
							selectedTableDefinitions
									.add(((PredicateLabel) objectSelected)
											.getPredicateName());
						} else if (objectSelected instanceof VisualExpressionImpl) {
							if (((VisualExpressionImpl) objectSelected)
									.getContent() instanceof Directive) {
								selectedDirectives
										.add(((VisualExpressionImpl) objectSelected));
							}
						}
					}
				}
				// Entities that ProgramUtilities rejects as not openable are dropped. An explicit
				// iterator is used so they can be removed while looping without a
				// ConcurrentModificationException.
				for (final java.util.Iterator iterator = selectedEntities.iterator(); iterator.hasNext();) {
					final Entity ent = (Entity) iterator.next();
					if (!ProgramUtilities.checkEntityOpenable(getVeModel(), ent)) {
						iterator.remove();
					}
				}
				// If no openable entity is left but predicate labels were selected, the predicates
				// themselves are selected instead; for example, selecting only the label "p"
				// yields entities [getPredicate("p")] and names ["p"].
				if (selectedEntities.size() == 0
						&& selectedTableDefinitions.size() > 0) {
					for (final String tableD : selectedTableDefinitions) {
						selectedEntities.add(getVeModel().getProgram()
								.getPredicate(tableD));
					}
				}
				// Skipped while update(Object) is reselecting nodes, so that an incoming event
				// does not become a new outgoing selection.
				if (!doNotReUpdate) {
					// Passing this panel as the source lets update(Object) recognise and skip the
					// event when it comes back (see getStartFrom).
					getVeController().selectEntities(selectedEntities,
							selectedTableDefinitions, getThisPanel());
					getVeController().selectDirectives(selectedDirectives,
							getThisPanel());
				}
			}
		});

		tree.addKeyListener(new KeyListener() {
			@Override
			public void keyPressed(KeyEvent e) {
			}

			@Override
			public void keyReleased(KeyEvent e) {
			}

			@Override
			public void keyTyped(KeyEvent e) {
				// The Delete key arrives in keyTyped as the DEL character, which equals VK_DELETE.
				// The controller then asks before removing a copy of its currently selected
				// entities.
				if (e.getKeyChar() == KeyEvent.VK_DELETE) {
					if (getVeController().getSelectedEntities().size() > 0) {
						getVeController()
								.removeEntitiesAsking(
										getVeModel(),
										new LinkedList<Entity>(getVeController()
												.getSelectedEntities()), null);
					}
				}
			}
		});

		// The drop target only moves focus to the tree while something is dragged over it.
		new DropTarget(tree, new DropTargetAdapter() {
			@Override
			public void dragEnter(final DropTargetDragEvent dragEvent) {
				ProgramTreePanelView.this.tree.requestFocus();
			}

			@Override
			public void drop(final DropTargetDropEvent dtde) {

			}
		});

		tree.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(final MouseEvent pressEvent) {
				ProgramTreePanelView.this.tree.requestFocus();
			}

			@Override
			public void mouseClicked(final MouseEvent e) {
				// Left clicks act on the first selected path; the root node is skipped.
				if (e.getButton() == MouseEvent.BUTTON1) {
					if (getTree().getSelectionCount() > 0) {
						final Object node = getTree().getSelectionPath()
								.getLastPathComponent();
						if (ProgramTreePanelView.this.treeModel.getRoot() != node) {
							Entity selEntity = null;
							// A String node is resolved by name to the first normal entity in the
							// program.
							if (node instanceof String) {
								selEntity = getVeModel().getProgram().getFirstNormalEntityByName((String) node);
							} else if (node instanceof Entity) {
								selEntity = (Entity) node;
							}
							if (selEntity != null) {
								// Only a double click on a single selection opens anything.
								if (getTree().getSelectionCount() == 1
										&& e.getClickCount() == 2) {
										Entity entity = selEntity;										
										// Climbing to the root ancestor means that double-clicking
										// a nested entity opens the composed entity that encloses
										// it.
										entity = ProgramUtilities
												.getRootAncestorEntity(entity);				
										if (entity instanceof ComposedEntity) {	
											final ComposedEntity compEnt = (ComposedEntity) entity;
											final Entity ent = selEntity;
											
											// Openability is checked only when the visual program
											// editor is active; in other editors the entity is
											// always treated as openable.
											boolean canContinue = true;
											if(GuiAbstractManager.getInstance().getCurrentGuiComponent() instanceof VisualProgramEditorComponent){
												canContinue = ProgramUtilities.checkEntityOpenable(getVeModel(), ent);
											}
											
											if(canContinue){
												FileSupportVisualProgramEditor guiSupport = ((FileSupportVisualProgramEditor) GuiAbstractManager.getInstance().getCurrentGuiSupport());
												// A collapsed composed entity gets a graph on its
												// first double click and is recorded in
												// collapsedEntityLoaded. Later double clicks only
												// scroll to that graph, so no duplicate graph is
												// created.
												if (compEnt.isCollapsed()) {
													if (ProgramUtilities
															.containsEntityInList(
																	entity,
																	guiSupport.getGraphPanel().collapsedEntityLoaded)) {
														guiSupport.getGraphPanel().showScrollGraph(compEnt);
													} else {
														guiSupport.getGraphPanel().newGraphEntity(compEnt, true);
														guiSupport.getGraphPanel().collapsedEntityLoaded.add(compEnt);
													}
												} else {
													// Set entities are skipped. Otherwise the visual
													// editor scrolls to the graph, and the text editor
													// selects the matching expression when the program
													// is a VisualProgramDlv.
													if (!ProgramUtilities.isSetEntity(entity)) {
														if (GuiAbstractManager.getInstance().getCurrentGuiComponent() instanceof VisualProgramEditorComponent){
															guiSupport.getGraphPanel().showScrollGraph(compEnt);										
														} else {
															if (getVeModel().getProgram() instanceof VisualProgramDlv){
																GuiAbstractManager.getInstance().selectExpression(((VisualProgramDlv)getVeModel().getProgram()).getExpression(compEnt));
															}
														}
													}
												}
											}else{
												veController.showRuleNotOpenableError();
											}
											
										} else if (entity instanceof Predicate && entity.getParentEntity() == null
												&& GuiAbstractManager.getInstance().getCurrentGuiComponent() instanceof DLVSyntaxEditor){
																				
											// A top-level predicate opened in the DLV syntax
											// editor cannot show its facts in a table, so the user
											// is offered a switch to the visual editor.
											final int reply = JOptionPane.showConfirmDialog(GuiAbstractManager.getInstance().getMasterFrame(), "To show facts in tabular way, you must use the Visual Program Editor.\nDo you want to switch to visual mode?", "Show Facts", JOptionPane.YES_NO_OPTION);
										    if (reply == JOptionPane.YES_OPTION) {
										    	GuiAbstractManager.getGuiInvocator().switchEditor();
										    }
										}
									}
								} else {
									// Reached when the node did not resolve to an entity; a double
									// click on a directive expression selects that directive in
									// the editor.
									if (e.getClickCount() == 2
											&& node instanceof VisualExpressionImpl) {
										final VisualExpressionImpl vExpr = ((VisualExpressionImpl) node);
										if (vExpr.getContent() instanceof Directive) {
											GuiAbstractManager.getInstance().selectExpression(
													(Directive) vExpr
															.getContent());
										}
									}
								}
							}
						
					}
				} else {
					if (e.getButton() == MouseEvent.BUTTON3) {
						final TreePath underMouse = getTree()
								.getPathForLocation(e.getX(), e.getY());
						// If the right-clicked path is not already selected, it replaces the
						// selection, or is added to it when Shift is held. Right-clicking empty
						// space gives a null path, which setSelectionPath turns into an empty
						// selection.
						boolean found = false;
						if (getTree().getSelectionPaths() != null) {
							for (int i = 0; i < getTree().getSelectionPaths().length
									&& !found; i++) {
								if (getTree().getSelectionPaths()[i].equals(underMouse))
									found = true;
							}
						}
						if (!found) {
							if (e.isShiftDown()) {
								getTree().addSelectionPath(underMouse);
							} else {
								getTree().setSelectionPath(underMouse);
							}
						}
						// With a selection, a context menu is built for the selected nodes;
						// without one, the else branch shows a menu for creating new items.
						if (getTree().getSelectionCount() > 0) {
							final JPopupMenu popup = new JPopupMenu();
							final List<Object> poolOfAll = new LinkedList<Object>();
							final TreePath[] paths = getTree()
									.getSelectionPaths();
							// Any Attribute or Datatype node blocks the menu. For a
							// VisualProgramDlv program, so does any entity that is not openable,
							// and foundNotOpenable records this case so an error is shown instead.
							// For example, a rule plus an Attribute sets canContinue to false but
							// leaves foundNotOpenable false, so nothing is shown.
							boolean canContinue = true;
							boolean foundNotOpenable = false;
							for (int i = 0; i < paths.length; i++) {
								final Object node = paths[i]
										.getLastPathComponent();
								poolOfAll.add(node);
								if (node instanceof Entity) {
									if (getVeModel().getProgram() instanceof VisualProgramDlv) {
										final Entity entity = (Entity) node;										
										foundNotOpenable |= !ProgramUtilities.checkEntityOpenable(getVeModel(), entity);
										canContinue = canContinue && !foundNotOpenable;
									}
								} else if (node instanceof Attribute) {
									canContinue = false;
								} else if (node instanceof Datatype) {
									canContinue = false;
								}
							}

							if (canContinue) {
								// Items specific to one label type are added only for a single
								// selection; the shared actions below apply to any selection.
								if (getTree().getSelectionCount() == 1) {
									final Object node = poolOfAll.get(0);
									if (node instanceof PredicateLabel) {
										final String namePredicate = ((PredicateLabel) node)
												.getPredicateName();
										final JMenuItem insertRule = new JMenuItem(
												"Insert Rule");
										insertRule
												.addActionListener(new ActionListener() {
													@Override
													public void actionPerformed(
															ActionEvent e) {
														getVeController().newRuleAsNormalEntity(
																getVeModel(),
																namePredicate, true);
													}
												});
										popup.add(insertRule);
									} else if (node instanceof PredicatesSetLabel) {
										final JMenuItem insertNewPredicate = new JMenuItem(
												"Insert New Predicate");
										insertNewPredicate
												.addActionListener(new ActionListener() {
													@Override
													public void actionPerformed(
															ActionEvent e) {
														getVeController().newPredicateAsking(getVeModel());
													}
												});
										popup.add(insertNewPredicate);
										popup.addSeparator();
									} else if (node instanceof ConstraintsLabel) {
										final boolean isWeak = ((ConstraintsLabel) node)
												.isWeak();
										final JMenuItem insertNewConstraint = new JMenuItem(
												"Insert New Constraint");
										insertNewConstraint
												.addActionListener(new ActionListener() {
													@Override
													public void actionPerformed(
															ActionEvent e) {
														getVeController().newConstraint(
																getVeModel(),
																isWeak);
													}
												});
										popup.add(insertNewConstraint);
										popup.addSeparator();
									} else if (node instanceof QueriesLabel) {
										final JMenuItem insertNewQuery = new JMenuItem(
												"Insert New Query");
										insertNewQuery
												.addActionListener(new ActionListener() {
													@Override
													public void actionPerformed(
															ActionEvent e) {
														getVeController().newQueryAsking(getVeModel());
													}
												});
										popup.add(insertNewQuery);
										popup.addSeparator();
									} else if (node instanceof DirectivesLabel) {
										final JMenu insertNewDirective = getVeController()
												.getDirectivesMenu(getVeModel());
										popup.add(insertNewDirective);
										popup.addSeparator();
									} else if (node instanceof SchemaEntity) {
										final SchemaEntity schema = (SchemaEntity) node;
										final JMenuItem editSchema = new JMenuItem(
												"Edit Name");
										editSchema
												.addActionListener(new ActionListener() {
													@Override
													public void actionPerformed(
															ActionEvent e) {
														String newName = JOptionPane
																.showInputDialog(
																		"Please insert the new name of the schema",
																		schema.getName());
														// Cancelling the dialog returns null and exits; a
														// blank name or an unchanged name after trimming
														// makes no change.
														if (newName != null) {
															newName = newName
																	.trim();
														} else {
															return;
														}
														if (!newName.equals("")
																&& !newName
																		.equals(schema
																				.getName())) {
															getVeController()
																	.changeSchemaName(
																			getVeModel(),
																			schema,
																			newName,
																			true);
														}
													}
												});
										popup.add(editSchema);
										popup.addSeparator();
									}
								}

								// The controller appends the actions common to all selected nodes,
								// receiving every node in selection order.
								getVeController().addSharedPopupActions(
										getVeModel(), popup,
										poolOfAll.toArray());
														
								// Outside the visual program editor every item is disabled except
								// the one whose lower-cased text is "execute query", so queries
								// can still be run from other editors.
								for (final Component menuItem : popup.getComponents()) {
									if(GuiAbstractManager.getInstance().getCurrentGuiComponent() instanceof VisualProgramEditorComponent){
										menuItem.setEnabled(true);
									}else{
										menuItem.setEnabled(false);
										if (menuItem instanceof JMenuItem
												&& ((JMenuItem) menuItem).getText().toLowerCase()
														.equals("execute query")) {
											menuItem.setEnabled(true);
										}
									}
								}
								popup.show(ProgramTreePanelView.this.getTree(),
										e.getX(), e.getY());
							} else if (foundNotOpenable) {
								ProgramTreePanelView.this.veController.showRuleNotOpenableError();
							}
						} else {
							final JPopupMenu popup = new JPopupMenu();
							// The attributes view offers only "New Schema"; the other views offer
							// creation items for rules, predicates, queries, constraints and
							// directives.
							if (getViewType() == VIEW_ATTRIBUTES) {
								final JMenuItem newSchema = new JMenuItem(
										"New Schema");
								newSchema
										.addActionListener(new ActionListener() {
											@Override
											public void actionPerformed(
													ActionEvent e) {
												// A newly created schema is selected at once so that
												// the other views show it.
												final SchemaEntity schema = veController
														.newSchemaEntityAsking(getVeModel());
												veController
														.selectEntity(schema);
											}
										});
								popup.add(newSchema);
								newSchema.setEnabled(false);
								if (GuiAbstractManager.getInstance().getCurrentGuiComponent() instanceof VisualProgramEditorComponent) {				
									newSchema.setEnabled(true);
								} 
							} else {
								final JMenuItem newRule = new JMenuItem();
								final JMenuItem newDisjunctiveRule = new JMenuItem(
										"New Disjunctive Rule");
								final JMenuItem newPredicate = new JMenuItem(
										"New Predicate");
								final JMenuItem newQuery = new JMenuItem(
										"New Query");
								final JMenuItem newConstraint = new JMenuItem(
										"New Constraint");
								final JMenuItem newWeakConstraint = new JMenuItem(
										"New Weak Constraint");
								final JMenu insertNewDirective = getVeController()
										.getDirectivesMenu(getVeModel());

								// Every item starts disabled and is enabled only while the visual
								// program editor is active.
								newRule.setEnabled(false);
								newDisjunctiveRule.setEnabled(false);
								newPredicate.setEnabled(false);
								newQuery.setEnabled(false);
								newConstraint.setEnabled(false);
								newWeakConstraint.setEnabled(false);
								insertNewDirective.setEnabled(false);

								if (GuiAbstractManager.getInstance().getCurrentGuiComponent() instanceof VisualProgramEditorComponent) {
									newRule.setEnabled(true);
									newDisjunctiveRule.setEnabled(true);
									newPredicate.setEnabled(true);
									newQuery.setEnabled(true);
									newConstraint.setEnabled(true);
									newWeakConstraint.setEnabled(true);
									insertNewDirective.setEnabled(true);
								}

								newRule.addActionListener(new ActionListener() {
									@Override
									public void actionPerformed(
											final ActionEvent event) {
										getVeController().newRuleAsNormalEntityAsking(getVeModel());
									}
								});
								newDisjunctiveRule
										.addActionListener(new ActionListener() {
											@Override
											public void actionPerformed(
													final ActionEvent event) {
												getVeController().newDisjunctiveRule(
														getVeModel());
											}
										});
								newPredicate
										.addActionListener(new ActionListener() {
											@Override
											public void actionPerformed(
													ActionEvent e) {
												getVeController()
														.newPredicateAsking(getVeModel());
											}
										});
								newQuery.addActionListener(new ActionListener() {
									@Override
									public void actionPerformed(
											final ActionEvent event) {
										getVeController().newQueryAsking(getVeModel());
									}
								});
								newConstraint
										.addActionListener(new ActionListener() {
											@Override
											public void actionPerformed(
													final ActionEvent event) {
												// The boolean chooses the constraint kind: false
												// gives a plain constraint, true a weak one,
												// matching ConstraintsLabel.isWeak above.
												getVeController().newConstraint(
														getVeModel(), false);
											}
										});
								newWeakConstraint
										.addActionListener(new ActionListener() {
											@Override
											public void actionPerformed(
													ActionEvent e) {
												getVeController().newConstraint(
														getVeModel(), true);
											}
										});

								popup.add(newRule);
								newRule.setText("New Rule");
								popup.add(newDisjunctiveRule);
								popup.add(newPredicate);
								popup.add(newQuery);
								popup.addSeparator();
								popup.add(newConstraint);
								popup.add(newWeakConstraint);
								popup.addSeparator();
								popup.add(insertNewDirective);
							}
							popup.show(getTree(), e.getX(), e.getY());
						}
					}
				}

			}
		});
		// The attributes view needs its own renderer; setVeModel relies on this same choice when
		// it casts treeRenderer.
		if (viewType == VIEW_ATTRIBUTES) {
			treeRenderer = new AttributesTreeRenderer(veModel);
		} else {
			treeRenderer = new ProgramTreeRenderer(veModel);
		}

		getTree().setCellRenderer(treeRenderer);
		tree.setShowsRootHandles(false);
		add(new JScrollPane(tree));
		// Calling updateUI here triggers MyTree's expansion of the root, so the first level is
		// visible from the start.
		tree.updateUI();

	}

	@Override
	public VisualModel getVeModel() {
		return this.veModel;
	}

	public JTree getTree() {
		return this.tree;
	}

	/**
	 * An entity may appear under several groups, so getNodesToRoot returns one path per occurrence
	 * and all of them are selected. Each addition fires the selection listener, which forwards
	 * nothing while doNotReUpdate is set.
	 */
	public void selectNodeEntities(
			final it.cynotro.mat.aspide.closed.visual.model.program.Entity[] entities) {
		getTree().clearSelection();
		for (int i = 0; i < entities.length; i++) {
			final List<Object[]> nodes = this.treeModel.getNodesToRoot(entities[i]);
			for (final Object[] path : nodes) {
				getTree().addSelectionPath(
						new TreePath(path));
			}
		}

	}

	/**
	 * Reselects the controller's current entities first, then adds the directive paths, so
	 * selecting directives does not drop the entity selection.
	 */
	public void selectNodeDirectives(final VisualExpressionImpl[] directives) {
		final List<Entity> selectedEntities = getVeController().getSelectedEntities();
		getTree().clearSelection();
		selectNodeEntities(selectedEntities
				.toArray(new Entity[0]));
		for (int i = 0; i < directives.length; i++) {
			final List<Object[]> nodes = this.treeModel.getNodesToRoot(directives[i]);
			for (final Object[] path : nodes) {
				getTree().addSelectionPath(
						new TreePath(path));
			}
		}
	}

	/**
	 * Rebuilds the tree model from the visual model, then updateUI redraws the tree and reopens
	 * the root.
	 */
	@Override
	public void refresh() {
		this.treeModel.update();
		getTree().updateUI();
	}

	@Override
	public void updateUI() {
		super.updateUI();
		// JPanel's constructor calls updateUI before the tree field is assigned, hence the null
		// check.
		if (getTree() != null) {
			getTree().updateUI();
		}
	}

	@Override
	public void update(final Object event) {
		// A Graphics passed as a plain Object is passed on to Swing's update so that painting
		// still works through this overload.
		if (event instanceof Graphics) {
			super.update((Graphics) event);
		}
		// Only one event is handled at a time. Nested events raised by the refresh or reselection
		// below are ignored until the flag is cleared at the end.
		if (!this.doNotReUpdate) {
			this.doNotReUpdate = true;
			if (event instanceof SelectEntitiesEvent) {
				final SelectEntitiesEvent selEvent = (SelectEntitiesEvent) event;
				// Selections that started in this panel are already shown, so only selections from
				// other views are mirrored.
				if (selEvent.getStartFrom() != this) {
					final Entity[] arrEntity = selEvent
							.getEntities().toArray(
									new Entity[0]);
					selectNodeEntities(arrEntity);
				}
			} else if (event instanceof NewEntitiesEvent) {
				// New entities need a rebuilt model before their nodes exist to be selected.
				refresh();
				final NewEntitiesEvent newEntEvent = (NewEntitiesEvent) event;
				final Entity[] arrEntity = newEntEvent
						.getEntities().toArray(
								new Entity[0]);
				selectNodeEntities(arrEntity);
			} else if (event instanceof SelectDirectivesEvent) {
				final SelectDirectivesEvent selEvent = (SelectDirectivesEvent) event;
				if (selEvent.getStartFrom() != this) {
					// Copies the directive collection into an array in iteration order for
					// selectNodeDirectives.
					final VisualExpressionImpl[] arrDirectives = new VisualExpressionImpl[selEvent
							.getDirectives().size()];
					int counter = 0;
					for (final VisualExpressionImpl vExpr : selEvent.getDirectives()) {
						arrDirectives[counter] = vExpr;
						counter++;
					}
					selectNodeDirectives(arrDirectives);
				}
			} else {
				// Any other event causes a plain refresh; new-model and load-model events first
				// swap in the event's visual model.
				if (event instanceof NewModelEvent) {
					NewModelEvent newModelEvent=(NewModelEvent)event;
					setVeModel(newModelEvent.getVeModel());
				}
				if (event instanceof LoadModelEvent) {
					LoadModelEvent loadModelEvent=(LoadModelEvent)event;
					setVeModel(loadModelEvent.getVeModel());
				}
				refresh();
			}							
			ProgramTreePanelView.this.doNotReUpdate = false;
		}
	}

	/**
	 * Gives the anonymous listeners a reference to the panel, because this inside them refers to
	 * the listener object.
	 */
	private ProgramTreePanelView getThisPanel() {
		return this;
	}

	/**
	 * Updates the panel, the tree model and the renderer to the new visual model, but does not
	 * refresh; update(Object) calls refresh() afterwards.
	 */
	@Override
	public void setVeModel(VisualModel veModel) {
		this.veModel = veModel;
		this.treeModel.setVeModel(veModel);
		if (viewType == VIEW_ATTRIBUTES) {
			((AttributesTreeRenderer) (this.treeRenderer)).setVeModel(veModel);
		} else {
			((ProgramTreeRenderer) (this.treeRenderer)).setVeModel(veModel);
		}

	}

	@Override
	public VisualProgramController getVeController() {
		return veController;
	}

	@Override
	public void setVeController(VisualProgramController veController) {
		this.veController = veController;
	}

	public int getViewType() {
		return viewType;
	}

	public void setViewType(int viewType) {
		this.viewType = viewType;
	}

	public void subscriveEvent(){
		List<Event> eventList = new ArrayList<Event>();
		eventList.add(new SaveDLVFileEvent());
	}
	
	/**
	 * Any Event received through this overload, such as a file save, makes the visual model
	 * rebuild its schema map; the tree itself is not refreshed.
	 */
	@Override
	public void update(Event event) {
		veModel.refreshSchemaMap();
	}
}
