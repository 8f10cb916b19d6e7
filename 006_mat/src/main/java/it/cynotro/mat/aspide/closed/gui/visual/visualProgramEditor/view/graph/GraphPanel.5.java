package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.view.graph;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.AggregateEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.Entity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.RuleEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.VisualProgramModel;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.view.ProgramView;
import it.cynotro.mat.aspide.lgpl.visual.model.VisualExpression;

import java.awt.Color;
import java.awt.Point;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

import org.jgraph.JGraph;
import org.jgraph.event.GraphSelectionEvent;
import org.jgraph.event.GraphSelectionListener;
import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.DefaultGraphSelectionModel;
import org.jgraph.graph.DefaultPort;
import org.jgraph.graph.Edge;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphLayoutCache;
import org.jgraph.graph.GraphModel;

public class GraphPanel extends JPanel implements ProgramView {

	/**
	 * While true, selection changes are not forwarded to the controller.
	 */
	private boolean updating = false;
	private JGraph graph = null;
	private Point locationNewEntity;

	private InternalGraphView internalGraphView;

	private VisualProgramModel visualModel;
	private boolean canHideEntityOperations = false;
	private HashMap<Entity, DefaultGraphCell> cellsOfEntities = new HashMap<Entity, DefaultGraphCell>();

	/**
	 * The last element is the topmost popup entity.
	 */
	private List<Entity> popupsStack = new ArrayList<Entity>();

	/**
	 * The menu order is count, sum, times, max, min, but the aggregate codes are 1, 3, 2, 4, 5.
	 * When newAggregate is false, entities.get(0) must be an AggregateEntity, or the cast fails.
	 */
	private List<JMenuItem> getAggregateMenuItems(final RuleEntity ruleEntity,
			final List<Entity> entities, final boolean newAggregate) {

		List<JMenuItem> mnuItems = new ArrayList<JMenuItem>();
		JMenuItem doCount = new JMenuItem(
				AggregateEntity.getAggregateName(1));
		JMenuItem doSum = new JMenuItem(
				AggregateEntity.getAggregateName(3));
		JMenuItem doTimes = new JMenuItem(
				AggregateEntity.getAggregateName(2));
		JMenuItem doMax = new JMenuItem(
				AggregateEntity.getAggregateName(4));
		JMenuItem doMin = new JMenuItem(
				AggregateEntity.getAggregateName(5));

		mnuItems.add(doCount);
		mnuItems.add(doSum);
		mnuItems.add(doTimes);
		mnuItems.add(doMax);
		mnuItems.add(doMin);

		// Every handler hides the entity operations before calling the controller.
		doCount.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				hideEntityOperation();

				if (newAggregate)
					getVisualController().aggregate(ruleEntity, ruleEntity.getBody(), entities,
							1);
				else
					getVisualController().setAggregateType(
							(AggregateEntity) entities.get(0),
							1);
			}
		});

		doSum.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				hideEntityOperation();
				if (newAggregate)
					getVisualController().aggregate(ruleEntity, ruleEntity.getBody(), entities,
							3);
				else
					getVisualController().setAggregateType(
							(AggregateEntity) entities.get(0),
							3);
			}
		});

		doTimes.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				hideEntityOperation();

				if (newAggregate)
					getVisualController().aggregate(ruleEntity, ruleEntity.getBody(), entities,
							2);
				else
					getVisualController().setAggregateType(
							(AggregateEntity) entities.get(0),
							2);
			}
		});

		doMax.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				hideEntityOperation();

				if (newAggregate)
					getVisualController().aggregate(ruleEntity, ruleEntity.getBody(), entities,
							4);
				else
					getVisualController().setAggregateType(
							(AggregateEntity) entities.get(0),
							4);
			}
		});

		doMin.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				hideEntityOperation();

				if (newAggregate)
					getVisualController().aggregate(ruleEntity, ruleEntity.getBody(), entities,
							5);
				else
					getVisualController().setAggregateType(
							(AggregateEntity) entities.get(0),
							5);
			}
		});

		return mnuItems;
	}

	public void setCanHideEntityOperations(boolean canHideEntityOperations) {
		this.canHideEntityOperations = canHideEntityOperations;
	}

	private void setGraphEvents(JGraph graph) {

		graph.addGraphSelectionListener(new GraphSelectionListener() {

			public void valueChanged(GraphSelectionEvent event) {

				// A single selected vertex sets where the next new entity is placed, at that
				// vertex's top-left corner.
				if (getGraph().getSelectionCells().length == 1) {

					DefaultGraphCell selCell = (DefaultGraphCell) getGraph()
							.getSelectionCell();

					if (!(selCell instanceof DefaultEdge)) {
						Rectangle2D rect = GraphConstants
								.getBounds(((DefaultGraphCell) getGraph()
										.getSelectionCell()).getAttributes());
						locationNewEntity = new Point((int) rect.getX(),
								(int) rect.getY());

					}
				}

				// This starts from the whole current selection and drops cells that were just
				// deselected, edges and non-cells, so only selected vertices become selected
				// entities.
				List selCells = new ArrayList(
						Arrays.asList(getGraph().getSelectionCells()));

				List<DefaultGraphCell> unselCells = new LinkedList<DefaultGraphCell>();

				for (Object obj : event.getCells()) {

					if (obj instanceof DefaultGraphCell) {

						if (!(obj instanceof DefaultEdge)) {

							getEntityFromNode((DefaultGraphCell) obj);

							if (!event.isAddedCell((DefaultGraphCell) obj)) {
								selCells.remove(obj);
								unselCells.add((DefaultGraphCell) obj);

								GraphEntityView view = getViewFromCellInGraph(
										getGraph(), (DefaultGraphCell) obj);
								if (view != null)
									view.clearSelectedAttributes();
							}
						} else {
							selCells.remove(obj);
						}
					} else {
						selCells.remove(obj);
					}
				}

				List<Entity> selectedEntities = getEntitiesFromNodes(selCells);

				List<Entity> unselectedEntities = getEntitiesFromNodes(unselCells);

				Entity[] entities = new Entity[selectedEntities.size()];
				int i = 0;
				for (Iterator<Entity> iterator = selectedEntities
						.listIterator(); iterator.hasNext();) {
					entities[i] = iterator.next();
					i++;
				}

				// Programmatic selection changes made while updating are not reported back to the
				// controller.
				if (!updating)
					if (getVisualController() != null)
						getVisualController().selectEntities(
								selectedEntities, unselectedEntities);

				// The popup stack is walked from the top down. Entities whose cells are no longer
				// selected are collected until the first one that is still selected. Entities with
				// no cell are skipped without stopping the walk.
				if (!popupsStack.isEmpty()) {
					List<Entity> entsToRemoveFromPopupStack = new ArrayList<Entity>();
					boolean stop = false;
					ListIterator iterator = popupsStack
							.listIterator(popupsStack.size());
					while (iterator.hasPrevious() && !stop) {
						Entity entity = (Entity) iterator.previous();
						DefaultGraphCell cell = getNodeFromEntity(getGraph(),
								entity);
						if (cell != null)
							if (Arrays.asList(getGraph().getSelectionCells())
									.contains(cell)) {
								stop = true;
							} else
								entsToRemoveFromPopupStack.add(entity);
					}
					if (!entsToRemoveFromPopupStack.isEmpty())
						removePopupsEntities(entsToRemoveFromPopupStack);
				}

			}
		});

		graph.addMouseListener(new MouseListener() {

			public void mouseClicked(MouseEvent e) {

				// Clicking enables hiding before hiding, so any open operations close on every
				// click.
				setCanHideEntityOperations(true);

				hideEntityOperation();

				if (e.getButton() == MouseEvent.BUTTON1) {

					DefaultGraphCell cellClicked = (DefaultGraphCell) getGraph()
							.getFirstCellForLocation(e.getX(), e.getY());

					// Editing starts only for an entity cell that is already selected when the
					// click arrives.
					if (cellClicked != null
							&& cellClicked.getUserObject() instanceof EntityBindingsModel)
						if (getGraph().getSelectionModel().isCellSelected(
								cellClicked))
							getGraph().startEditingAtCell(cellClicked);
				} else {

					if (e.getButton() == MouseEvent.BUTTON3) {

						DefaultGraphCell cellMoving = (DefaultGraphCell) getGraph()
								.getFirstCellForLocation(e.getX(), e.getY());

						Object[] selectedCells = getGraph().getSelectionCells();
						// Operations are shown only when the clicked node is part of the selection
						// and has an entity. The list passed on holds every selected entity, not
						// just the clicked one.
						if (cellMoving != null) {

							List<DefaultGraphCell> selectedNodes = new ArrayList<DefaultGraphCell>();

							for (int i = 0; i < selectedCells.length; i++)
								if (!(selectedCells[i] instanceof Edge))
									selectedNodes
											.add((DefaultGraphCell) selectedCells[i]);

							Iterator iterator = selectedNodes.iterator();
							boolean found = false;
							List<Entity> entities = new LinkedList<Entity>();
							while (iterator.hasNext()) {
								DefaultGraphCell cell = (DefaultGraphCell) iterator
										.next();
								Entity ent = getEntityFromNode(cell);
								if (ent != null) {
									entities.add(ent);
									if (cellMoving.equals(cell))
										found = true;
								}
							}

							if (found) {
								// The exact class check excludes subclasses such as edges and
								// ports, so operations are shown only for plain entity nodes.
								if (cellMoving.getClass().equals(
										DefaultGraphCell.class)) {
									showEntityOperations(cellMoving,
											entities, true, e.getPoint());
								} else
									if (cellMoving.getClass().equals(
											DefaultEdge.class)) {

									}
							}
						} else
							hideEntityOperation();
					}
				}
			}

			public void mouseEntered(MouseEvent e) {
			}

			public void mouseExited(MouseEvent e) {
			}

			public void mousePressed(MouseEvent e) {
			}

			public void mouseReleased(MouseEvent e) {
			}
		});

		graph.addMouseMotionListener(new MouseMotionListener() {

			public void mouseDragged(MouseEvent e) {

				hideEntityOperation();

			}

			public void mouseMoved(MouseEvent e) {

				DefaultGraphCell cellMoving = (DefaultGraphCell) getGraph()
						.getFirstCellForLocation(e.getX(), e.getY());

				Object[] selectedCells = getGraph().getSelectionCells();
				if (cellMoving != null) {

					List<DefaultGraphCell> selectedNodes = new ArrayList<DefaultGraphCell>();

					for (int i = 0; i < selectedCells.length; i++)
						if (!(selectedCells[i] instanceof Edge))
							selectedNodes.add((DefaultGraphCell) selectedCells[i]);

					Iterator iterator = selectedNodes.iterator();
					boolean found = false;
					boolean canAssociate = true;
					List<Entity> entities = new LinkedList<Entity>();
					while (iterator.hasNext()) {
						DefaultGraphCell cell = (DefaultGraphCell) iterator
								.next();
						Entity ent = getEntityFromNode(cell);
						if (ent != null) {
							if (ent.getAttributes().isEmpty())
								canAssociate = false;
							entities.add(ent);
							if (cellMoving.equals(cell))
								found = true;
						}
					}

					if (found) {
						// Hovering passes false where a right click passes true.
						if (cellMoving.getClass().equals(
								DefaultGraphCell.class)) {
							showEntityOperations(cellMoving, entities,
									false, e.getPoint());
						} else if (cellMoving.getClass().equals(
								DefaultEdge.class)) {

						}
					}

				} else
					hideEntityOperation();
			}
		});

	}

	public GraphLayoutCache getGraphView() {
		return getGraph().getGraphLayoutCache();
	}

	public JGraph getGraph() {
		return graph;
	}

	private List<DefaultGraphCell> getCellsOfGraph(JGraph graph) {

		// Returns null, not an empty list, when there is no graph.
		if (graph != null) {

			List<DefaultGraphCell> cells = new ArrayList<DefaultGraphCell>();
			Object[] all = DefaultGraphModel.getAll(graph.getModel());

			for (Object o : all) {
				if (o instanceof DefaultGraphCell) {
					cells.add((DefaultGraphCell) o);
				}
			}

			return cells;
		}

		return null;
	}

	private List<DefaultGraphCell> getCellsOfGraph() {
		return getCellsOfGraph(getGraph());
	}

	private void setGraph() {

		graph = createGraph();

	}

	private JGraph createGraph() {

		final GraphModel model = new DefaultGraphModel();

		// The controller, the program model and internalGraphView are read here, so they must be
		// set before the graph is created.
		final GraphLayoutCache view = new GraphLayoutCache(model,
				new EntityViewFactory(getVisualController(),
						getVisualProgramModel(), internalGraphView));

		final JGraph graph = new JGraph(model, view);

		// The single-cell restriction applies only while the top stack entity still has a cell;
		// otherwise every cell is selectable.
		graph.setSelectionModel(new DefaultGraphSelectionModel(graph) {
			// while popups are open, only the cell of the topmost popup entity is selectable
			public Object[] getSelectables() {
				if (!popupsStack.isEmpty()) {
					DefaultGraphCell cell = getNodeFromEntity(this.graph,
							popupsStack.get(popupsStack.size() - 1));
					if (cell != null) {
						return new Object[] { cell };
					}
				}
				return super.getSelectables();
			}
		});

		graph.setEnabled(true);

		graph.addFocusListener(new FocusListener() {

			public void focusLost(FocusEvent e) {
				hideEntityOperation();

			}

			public void focusGained(FocusEvent arg0) {

			}
		});

		graph.addMouseMotionListener(new MouseMotionListener() {

			public void mouseMoved(MouseEvent e) {

			}

			public void mouseDragged(MouseEvent e) {

			}
		});

		new DropTarget(graph, new DropEntitiesListener());

		graph.setEnabled(true);


		setGraphEvents(graph);

		return graph;
	}

	private DefaultGraphCell newEntity(JGraph graph, Entity entity, int rowPosition,
			int[] colPosition, Color color) {

		initializeLocationNewEntity();

		JGraph g = graph;
		if (g == null)
			g = getGraph();

		EntityBindingsModel graphEntityModel = new EntityBindingsModel(entity);
		DefaultGraphCell cell = new DefaultGraphCell(graphEntityModel);
		GraphConstants.setGradientColor(cell.getAttributes(), Color.red);
		GraphConstants.setOpaque(cell.getAttributes(), false);
		GraphConstants.setSizeable(cell.getAttributes(), true);

		// Cells without an entity cannot be edited.
		if (entity == null)
			GraphConstants.setEditable(cell.getAttributes(), false);
		else
			GraphConstants.setEditable(cell.getAttributes(), true);

		// Edges attach to the port, not to the cell itself.
		DefaultPort port = new DefaultPort();
		cell.add(port);

		g.getGraphLayoutCache().insert(cell);

		GraphEntityView entityView = getViewFromCellInGraph(graph, cell);

		double x = locationNewEntity.getX();

		double y = locationNewEntity.getY();

		// colPosition[0] is always read, so colPosition must not be empty. colPosition[1] is read
		// only when colPosition[0] is above 1; for example, colPosition[1] 240 gives x 340.
		if (colPosition[0] > 1) {
			x = colPosition[1] + 100.0;
		}

		if (rowPosition > 1) {

			y = generateYFromRow(graph, rowPosition, y);

		}

		// locationNewEntity is changed in place, so the next entity placed from it starts at this
		// position.
		locationNewEntity.setLocation(x, y);

		placeGraphNode(cell);

		if (color != null)
			if (entityView != null)
				entityView.setColor(color);

		// A null entity is stored under the null key, which replaces any earlier cell stored for
		// null.
		cellsOfEntities.put(entity, cell);
		return cell;
	}

	private double generateYFromRow(JGraph graph, int rowPosition, double y) {

		double maxHeight = 0;
		double previousPosY = 0;

		// rowPosition counts from 1 and its own row is not yet in place, so the expression for the
		// row above sits at index rowPosition - 2; for example, rowPosition 3 reads index 1.
		VisualExpression vExpr = (VisualExpression) visualModel.getProgram().getVisualExpressions().get(rowPosition -2);
		if (vExpr instanceof Entity) {

			List<Entity> ents = new ArrayList<Entity>();

			if (vExpr instanceof RuleEntity) {
				RuleEntity ruleEnt = (RuleEntity) vExpr;
				ents.addAll(ruleEnt.getUnfoaldedEntities());
			} else {
				ents.add((Entity) vExpr);
			}

			for (Entity ent : ents) {
				DefaultGraphCell entCell = getNodeFromEntity(graph, ent);
				if (entCell != null) {
					previousPosY = GraphConstants.getBounds(entCell.getAttributes()).getY();
					double height = GraphConstants.getBounds(entCell.getAttributes()).getHeight();
					if (height > maxHeight) {
						maxHeight = height;
					}
				}

			}

		}

		// previousPosY is the Y of the last entity in the list that has a cell, not the largest Y.
		// For example, y 10, previousPosY 50 and maxHeight 30 give 10 + 50 + 30 + 20 = 110.
		y = y + previousPosY + maxHeight + 20;

		return y;
	}

	private DefaultGraphCell newEntity(JGraph graph, Entity entity, final Entity afterEntity) {
		return newEntity(graph, entity, afterEntity, null);
	}

	private DefaultGraphCell newEntity(JGraph graph, Entity entity, final Entity afterEntity,
			Color color) {

		EntityBindingsModel graphEntityModel = new EntityBindingsModel(entity);
		final DefaultGraphCell cell = new DefaultGraphCell(graphEntityModel);

		// Auto size is on only while inserting, so the cell takes its size from its content. It is
		// turned off before placement so that the bounds set there are kept.
		GraphConstants.setAutoSize(cell.getAttributes(), true);

		Point location = new Point();

		if (afterEntity != null) {
			DefaultGraphCell afterCell = cellsOfEntities.get(afterEntity);
			Rectangle2D rect = GraphConstants.getBounds(afterCell.getAttributes());
			// The new cell goes a quarter width past the right edge of afterEntity, level with its
			// bottom edge. For example, x 100 and width 80 give 140 + 80 - 20 = 200. afterEntity
			// must already have a cell in cellsOfEntities.
			location.setLocation((rect.getCenterX() + rect.getWidth()) - rect.getWidth() / 4,
					rect.getY() + rect.getHeight());
		} else
			location.setLocation(locationNewEntity);

		GraphConstants.setGradientColor(cell.getAttributes(), Color.red);
		GraphConstants.setOpaque(cell.getAttributes(), false);
		GraphConstants.setSizeable(cell.getAttributes(), true);
		GraphConstants.setEditable(cell.getAttributes(), true);
		GraphConstants.setLineColor(cell.getAttributes(), Color.GREEN);

		DefaultPort port = new DefaultPort();
		cell.add(port);

		cellsOfEntities.put(entity, cell);
		graph.getGraphLayoutCache().insert(cell);
		GraphConstants.setAutoSize(cell.getAttributes(), false);
		placeGraphNode(cell, location);

		if (color != null) {
			GraphEntityView view = getViewFromCellInGraph(graph, cell);
			if (view != null)
				view.setColor(color);
		}

		return cell;
	}

}
