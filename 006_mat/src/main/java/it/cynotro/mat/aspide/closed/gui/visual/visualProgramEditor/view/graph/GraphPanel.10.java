package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.view.graph;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.VisualUtils;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.controller.VisualProgramController;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.BindAssociation;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.BindAssociation.TypeConnective;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.Entity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.OperationEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.SetEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.SetEntityElement;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.SpecialEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.StructureEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.VisualProgramModel;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.view.ProgramView;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import org.jgraph.JGraph;
import org.jgraph.graph.CellView;
import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.Edge;
import org.jgraph.graph.GraphCell;
import org.jgraph.graph.GraphConstants;

/**
 * Graph-based view of the visual program: keeps entity cells, pending placement and popup entities
 * in step with the model.
 */
public class GraphPanel extends JPanel implements ProgramView {

	/**
	 * Default color of an Entity
	 */
	public static final Color ENTITY_DEFAULT_COLOR = new Color(255, 200, 145);

	/**
	 * Consumed and reset to (20,20) by each node placement.
	 */
	private Point locationNewEntity;
	/**
	 * Used as the insertion parent for a new operator only when no cell is selected.
	 */
	private Entity parentEntity;

	private VisualProgramModel visualModel;
	private VisualProgramController visualController;

	/**
	 * Entity-to-cell mapping. Entries are dropped as soon as an entity is removed from the graph.
	 */
	private HashMap<Entity, DefaultGraphCell> cellsOfEntities = new HashMap<Entity, DefaultGraphCell>();

	// this stack keeps track of the popups inserted in the graph
	private List<Entity> popupsStack = new ArrayList<Entity>();

	/**
	 * Get the point where the Cell representing an Entity is located in the
	 * given graph
	 * 
	 * @param graph
	 * @param entity
	 * @return
	 */
	public Point getLocationOfEntity(JGraph graph, Entity entity) {
		// Returns null when the entity has no cell or the cell has no GraphEntityView.
		DefaultGraphCell theNode = getNodeFromEntity(graph, entity);
		if (theNode != null) {
			GraphEntityView view = getViewFromCellInGraph(graph, theNode);
			if (view != null) {
				Point popupPoint = new Point(
						(int) getGraphView().getBounds(new CellView[] {}).getX(),
						(int) getGraphView().getBounds(new CellView[] {}).getY());
				return popupPoint;
			}

		}
		return null;
	}

	/**
	 * Sets the point where to place the new Entity
	 * 
	 * @param locationNewEntity
	 */
	public void setLocationNewEntity(Point locationNewEntity) {
		this.locationNewEntity = locationNewEntity;
	}

	/**
	 * Sets the point where to place the new Entity obtaining the location of
	 * given locatedEntity.
	 * 
	 * @param graph
	 * @param locatedEntity
	 */
	public void setLocationNewEntity(JGraph graph, Entity locatedEntity) {
		DefaultGraphCell theNode = getNodeFromEntity(graph, locatedEntity);

		// With no cell for locatedEntity, the pending location is left unchanged. Otherwise the
		// new entity takes the top-left corner of that cell's bounds.
		if (theNode != null) {
			Rectangle2D rect = GraphConstants.getBounds(theNode
					.getAttributes());
			Point loc = new Point((int) rect.getX(), (int) rect.getY());
			setLocationNewEntity(loc);
		}

	}

	/**
	 * Initializes the variable locationNewEntity with the default tuple (20,20)
	 */
	public void initializeLocationNewEntity() {
		locationNewEntity = new Point(20, 20);
	}

	private List<JMenuItem> getArithmeticMenuItems(
			final Entity selectedEntity, final boolean newArithmetic) {
		List<JMenuItem> menuItems = new ArrayList<JMenuItem>();

		JMenuItem doPlus = new JMenuItem(BindAssociation
				.resolveConnective(TypeConnective.PLUS));
		JMenuItem doMinus = new JMenuItem(BindAssociation
				.resolveConnective(TypeConnective.MINUS));
		JMenuItem doMultiply = new JMenuItem(BindAssociation
				.resolveConnective(TypeConnective.MULTIPLY));
		JMenuItem doDivide = new JMenuItem(BindAssociation
				.resolveConnective(TypeConnective.DIVIDE));

		menuItems.add(doPlus);
		menuItems.add(doMinus);
		menuItems.add(doMultiply);
		menuItems.add(doDivide);

		for (int i = 1; i <= 4; i++) {
			JMenuItem useItem = null;
			TypeConnective op = null;
			switch (i) {
			case 1:
				useItem = doPlus;
				op = TypeConnective.PLUS;
				break;
			case 2:
				useItem = doMinus;
				op = TypeConnective.MINUS;
				break;
			case 3:
				useItem = doMultiply;
				op = TypeConnective.MULTIPLY;
				break;
			case 4:
				useItem = doDivide;
				op = TypeConnective.DIVIDE;
				break;
			default:
				break;
			}

			if (useItem != null) {

				final TypeConnective useOp = op;

				useItem.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent arg0) {
						// true inserts a new operation after selectedEntity and then selects both
						// entities. false retypes selectedEntity, which must then be an
						// OperationEntity.
						if (newArithmetic) {

							Entity newEntity = getVisualController()
									.newOperationEntity(
											selectedEntity
													.getStructureEntity(),
											useOp, selectedEntity);

							// newly inserted attributes
							VisualUtils.generateFreshBindings(VisualUtils
									.getRuleEntity(selectedEntity)
									.getGroupsAttributes(),
									newEntity.getAttributes());

							List<Entity> entsToSelect = new LinkedList<Entity>();
							entsToSelect.add(selectedEntity);
							entsToSelect.add(newEntity);

							getVisualController().selectEntities(entsToSelect,
									null);

						} else {
							getVisualController().changeEntityTypeOperation(
									(OperationEntity) selectedEntity, useOp);
						}

					}
				});
			}
		}

		return menuItems;

	}

	private List<JMenuItem> getCompareMenuItems(final Entity selectedEntity,
			final boolean newCompare) {
		List<JMenuItem> menuItems = new ArrayList<JMenuItem>();

		JMenuItem doEquals = new JMenuItem(BindAssociation
				.resolveConnective(TypeConnective.EQUALS));
		JMenuItem doNotEquals = new JMenuItem(BindAssociation
				.resolveConnective(TypeConnective.NOT_EQUALS));
		JMenuItem doGreaterEquals = new JMenuItem(BindAssociation
				.resolveConnective(TypeConnective.GREATER_EQUALS));
		JMenuItem doLowerEquals = new JMenuItem(BindAssociation
				.resolveConnective(TypeConnective.LOWER_EQUALS));
		JMenuItem doGreater = new JMenuItem(BindAssociation
				.resolveConnective(TypeConnective.GREATER));
		JMenuItem doLower = new JMenuItem(BindAssociation
				.resolveConnective(TypeConnective.LOWER));

		menuItems.add(doEquals);
		menuItems.add(doNotEquals);
		menuItems.add(doGreaterEquals);
		menuItems.add(doLowerEquals);
		menuItems.add(doGreater);
		menuItems.add(doLower);

		for (int i = 1; i <= 6; i++) {
			JMenuItem useItem = null;
			TypeConnective op = null;
			switch (i) {
			case 1:
				useItem = doEquals;
				op = TypeConnective.EQUALS;
				break;
			case 2:
				useItem = doNotEquals;
				op = TypeConnective.NOT_EQUALS;

				break;
			case 3:
				useItem = doGreaterEquals;
				op = TypeConnective.GREATER_EQUALS;

				break;
			case 4:
				// The switch order differs from the menu order (cases 4 and 5 are swapped), but
				// each case still pairs an item with its own connective. The add calls above
				// decide the order shown.
				useItem = doGreater;
				op = TypeConnective.GREATER;

				break;
			case 5:
				useItem = doLowerEquals;
				op = TypeConnective.LOWER_EQUALS;

				break;
			case 6:
				useItem = doLower;
				op = TypeConnective.LOWER;

				break;
			default:
				break;
			}

			if (useItem != null) {
				final TypeConnective useOp = op;

				useItem.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent arg0) {

						if (newCompare) {

							Entity newEntity = getVisualController()
									.newOperationEntity(
											selectedEntity
													.getStructureEntity(),
											useOp, selectedEntity);

							// newly inserted attributes
							VisualUtils.generateFreshBindings(VisualUtils
									.getRuleEntity(selectedEntity)
									.getGroupsAttributes(),
									newEntity.getAttributes());

							List<Entity> entsToSelect = new LinkedList<Entity>();
							entsToSelect.add(selectedEntity);
							entsToSelect.add(newEntity);

							getVisualController().selectEntities(entsToSelect,
									null);

						} else {

							getVisualController().changeEntityTypeOperation(
									(OperationEntity) selectedEntity, useOp);
						}

					}
				});
			}
		}

		return menuItems;

	}

	private List<JMenu> getCompareArithmeticMenu(Entity selectedEntity) {
		List<JMenu> menus = new ArrayList<JMenu>();

		JMenu mnuCompare = new JMenu("New Compare");
		JMenu mnuArithmetic = new JMenu("New Arithmetic");

		for (JMenuItem mnuItem : getCompareMenuItems(selectedEntity, true)) {
			mnuCompare.add(mnuItem);
		}
		for (JMenuItem mnuItem : getArithmeticMenuItems(selectedEntity, true)) {
			mnuArithmetic.add(mnuItem);
		}

		menus.add(mnuCompare);
		menus.add(mnuArithmetic);

		return menus;
	}

	private void showPopupCompareArithmetic(Component comp, Point popupPoint) {
		Entity selEntity = null;
		StructureEntity currentParentEntity = null;
		// A selected cell takes precedence over parentEntity. A SpecialEntity selection is
		// rejected as an anchor for a new operator.
		if (getGraph().getSelectionCell() != null) {
			selEntity = getEntityFromNode((DefaultGraphCell) getGraph()
					.getSelectionCell());
			if (selEntity != null
					&& !(selEntity instanceof SpecialEntity)) {

				currentParentEntity = selEntity.getStructureEntity();
			}
		} else {
			if (parentEntity instanceof SetEntityElement) {
				currentParentEntity = (SetEntityElement) parentEntity;

				List<Entity> internalEnts = currentParentEntity.getEntities();
				if (!internalEnts.isEmpty()) {
					// With nothing selected inside a set element, its last entity becomes the
					// anchor, so the operator is appended at the end. If the element is empty,
					// selEntity stays null.
					selEntity = internalEnts.get(internalEnts.size() - 1);
				}
			}
		}

		if (currentParentEntity != null) {
			JPopupMenu opMenu = new JPopupMenu("Select operation");

			for (JMenu menu : getCompareArithmeticMenu(selEntity)) {
				opMenu.add(menu);
			}

			opMenu.show(comp, (int) popupPoint.getX(), (int) popupPoint.getY());
		} else {
			// The first warning covers no selection; the second covers a selection that yielded no
			// structure entity.
			if (selEntity == null) {

				JOptionPane
						.showMessageDialog(
								GuiAbstractManager.getInstance()
										.getMasterFrame(),
								"Please select an Entity contained in some Rule.\nThe new Operator will be inserted immediately after that Entity.",
								"No Entities selected",
								JOptionPane.WARNING_MESSAGE);

			} else {

				JOptionPane
						.showMessageDialog(
								GuiAbstractManager.getInstance()
										.getMasterFrame(),
								"You cannot add an Operator near the selected Entity.\nPlease select an Entity contained in some Rule.\nThe new Operator will be inserted immediately after that Entity.",
								"No Entities selected",
								JOptionPane.WARNING_MESSAGE);

			}
		}
	}

	/**
	 * Lays cells out from the top centre in alternating rows: one centred cell, then a left/right
	 * pair. incrementY is 61.25, so cells 0..3 land at (160,26), (10,88), (310,88) and (160,149),
	 * since Point.setLocation rounds the doubles. cellNumber must be at least 1, or points[0]
	 * throws.
	 */
	private Point[] generateCellPositions(int cellNumber) {
		Point[] points = new Point[cellNumber];

		double leftX, rightX, centerX, currentY, incrementY;

		leftX = 10;
		centerX = 10 + 150;
		rightX = centerX + 150;
		currentY = 26.25;
		incrementY = 35 + currentY;

		points[0] = new Point();
		points[0].setLocation(centerX, currentY);

		for (int i = 1; i < cellNumber; i++) {

			points[i] = new Point();

			if ((i - 1) % 3 == 0) {
				currentY = currentY + incrementY;
				points[i].setLocation(leftX, currentY);
			}
			if ((i - 2) % 3 == 0) {
				points[i].setLocation(rightX, currentY);
			}

			if (i % 3 == 0) {
				currentY = currentY + incrementY;
				points[i].setLocation(centerX, currentY);
			}

		}

		return points;
	}

	/**
	 * Removes the given list of edges from the graph
	 * 
	 * @param edges
	 */
	public void removeEdges(List<DefaultEdge> edges) {
		Iterator<DefaultEdge> it = edges.listIterator();
		while (it.hasNext()) {
			removeEdge(it.next());
		}
	}

	/**
	 * Removes the given list of entities from the graph
	 * 
	 * @param entities
	 */
	public void removeEntities(List<Entity> entities) {
		Iterator<Entity> it = entities.listIterator();
		while (it.hasNext()) {
			removeEntity(it.next());
		}
	}

	/**
	 * Refreshes the bindings of the graph cell and redraws it such that its
	 * bounds match the size of its view.
	 * 
	 * @param cell
	 * @param resize
	 */
	public void refreshGraphNode(DefaultGraphCell cell, boolean resize) {

		EntityBindingsModel graphEntityModel = getGraphEntityPanelModel(cell);

		if (graphEntityModel != null) {
			graphEntityModel.refreshAttributesBind();
		}

		Map nested = new HashMap();
		Map attributeMap = new HashMap();
		Rectangle2D limits = GraphConstants.getBounds(cell.getAttributes());

		GraphEntityView view = getViewFromCellInGraph(getGraph(), cell);
		if (limits != null) {

			double width = limits.getWidth();
			double height = limits.getHeight();
			// The view's measured size replaces the stored width and height. The stored x and y
			// are kept, so the cell grows or shrinks from its top-left corner.
			if (view != null) {
				width = view.getCellWidth();
				height = view.getCellHeight();
			}

			// this rectangle represents the new bounds of cell after the
			// refreshing
			GraphConstants.setBounds(attributeMap,
					new Rectangle2D.Double(limits.getX(), limits.getY(), width,
							height));
			
			nested.put(cell, attributeMap);
			// The change goes through the layout cache rather than straight into the cell's
			// attributes, so the graph sees the edit. If the cell has no bounds, only the bindings
			// are refreshed.
			getGraph().getGraphLayoutCache().edit(nested);

		}

	}

	/**
	 * Refreshes the graph cells representing all the sub-entities of the given
	 * structure entity.
	 * 
	 * @param structEnt
	 * @param resize
	 */
	public void refreshGraphNodes(StructureEntity structEnt, boolean resize) {

		Color curColor = ENTITY_DEFAULT_COLOR;
		StructureEntity internalStructureEntity = null;

		for (Entity ent : structEnt.getUnfoaldedEntities()) {

			DefaultGraphCell cell = getNodeFromEntity(getGraph(), ent);
			if (cell != null) {
				refreshGraphNode(cell, resize);
			}
		}

		// Popup entities are refreshed as well, since they need not be among the structure's
		// unfolded entities. A cell found in both sets is refreshed twice.
		for (Entity ent : popupsStack) {
			DefaultGraphCell cell = getNodeFromEntity(getGraph(), ent);
			if (cell != null) {
				refreshGraphNode(cell, resize);
			}
		}

	}

	/**
	 * Refreshes all the graph nodes contained in the graph and those of the
	 * popups.
	 * 
	 * @param resize
	 */
	public void refreshGraphNodes(boolean resize) {
		List<DefaultGraphCell> cellsOfGraph = getCellsOfGraph();
		if (cellsOfGraph != null) {
			Iterator<DefaultGraphCell> it = cellsOfGraph.iterator();
			while (it.hasNext()) {
				DefaultGraphCell cell = it.next();
				refreshGraphNode(cell, resize);
			}
		}

		// Popup cells are refreshed again after all graph cells.
		for (Entity ent : popupsStack) {
			DefaultGraphCell cell = getNodeFromEntity(getGraph(), ent);
			if (cell != null) {
				refreshGraphNode(cell, resize);
			}
		}
	}

	/**
	 * Given a GraphCell returns the Entity represented in the GraphCell
	 * 
	 * @param cell
	 * @return
	 */
	public Entity getEntityFromNode(GraphCell cell) {
		Object obj = getGraph().getModel().getValue(cell);
		// The cell's value must be an EntityBindingsModel, otherwise the cast throws. Use
		// getGraphEntityPanelModel when the value may be of another kind.
		return ((EntityBindingsModel) obj).getEntity();
	}

	/**
	 * Returns the graph-entity panel model given the graph cell
	 * 
	 * @param cell
	 * @return
	 */
	private EntityBindingsModel getGraphEntityPanelModel(GraphCell cell) {
		Object valueCell = getGraph().getModel().getValue(cell);
		if (valueCell instanceof EntityBindingsModel) {
			return (EntityBindingsModel) valueCell;
		} else {
			return null;
		}
	}

	/**
	 * Places the given cell at the location set for the new Entity
	 * 
	 * @param cell
	 */
	private void placeGraphNode(DefaultGraphCell cell) {

		Point p = new Point();
		// locationNewEntity must be non-null here whenever the cell has a view, because its
		// coordinates are read directly.
		p = locationNewEntity;

		placeGraphNode(cell, p);

	}

	private void placeGraphNode(DefaultGraphCell cell, Point position) {

		GraphEntityView entityView = getViewFromCellInGraph(getGraph(), cell);
		double width, height;
		Point p = position;
		if (entityView != null) {
			width = entityView.getCellWidth();

			// Cells are never placed smaller than 100x35, even if the view reports less.
			if (width < 100)
				width = 100;
			height = entityView.getCellHeight();
			if (height < 35)
				height = 35;

			GraphConstants.setBounds(cell.getAttributes(),
					new Rectangle2D.Double(p.getX(), p.getY(), width, height));

		}

		// Placing a node always uses up the pending location, even when there is no view. The next
		// placement falls back to (20,20) unless a new location is set.
		initializeLocationNewEntity();

	}

	/**
	 * Keeps every non-edge cell in its original order. Each one must be a DefaultGraphCell, or the
	 * cast throws.
	 */
	private DefaultGraphCell[] removeEdgesFromList(Object[] cells) {
		List<DefaultGraphCell> tempList = new LinkedList<DefaultGraphCell>();
		for (Object cell : cells) {
			if (!(cell instanceof Edge)) {
				tempList.add((DefaultGraphCell) cell);
			}
		}
		DefaultGraphCell[] toReturn = new DefaultGraphCell[tempList.size()];
		int counter = 0;
		for (DefaultGraphCell cell : tempList) {
			toReturn[counter] = cell;
			counter++;
		}

		return toReturn;
	}

	// remove also the links associated with this entity
	private void removeEntityFromGraph(final JGraph graph, final Entity entity) {
		final DefaultGraphCell cell = getNodeFromEntity(graph, entity);
		if (cell != null) {

			// Links are removed first, while the entity's cell is still in the graph.
			removeLinksFromGraph(graph, entity);

			// The cell leaves the layout cache later, on the event thread. The entity mapping is
			// dropped at once, before that removal runs.
			EventQueue.invokeLater(new Runnable() {

				@Override
				public void run() {
					graph.getGraphLayoutCache().remove(new Object[] { cell });
				}
			});
			cellsOfEntities.remove(entity);
		}

	}

	@Override
	public VisualProgramModel getVisualProgramModel() {
		return visualModel;
	}

	@Override
	public void setVisualProgramModel(VisualProgramModel veModel) {
		this.visualModel = veModel;

	}

	private void clearPopupsStack() {

		// Iterates a copy because popupsStack is modified inside the loop. Attributes are
		// de-highlighted before the popup entity is removed or its editing stopped.
		for (Entity ent : new ArrayList<Entity>(popupsStack)) {

			visualController.deHighlightAttributes(
					VisualUtils.getRuleEntity(ent), ent,
					VisualUtils.getAllInternalAttributes(ent));

			if (ent instanceof SetEntity) {
				startStopEditingInternalContent(getGraph(), (SetEntity) ent,
						false);
			} else {
				removeEntity(ent);
			}
			popupsStack.remove(ent);
		}

	}

	/**
	 * Iterates the given list while removing from popupsStack, so passing popupsStack itself would
	 * throw ConcurrentModificationException. clearPopupsStack iterates a copy for that reason.
	 */
	private void removePopupsEntities(List<Entity> entities) {

		for (Entity ent : entities) {

			visualController.deHighlightAttributes(
					VisualUtils.getRuleEntity(ent), ent,
					VisualUtils.getAllInternalAttributes(ent));

			if (ent instanceof SetEntity) {
				startStopEditingInternalContent(getGraph(), (SetEntity) ent,
						false);
			} else {
				removeEntity(ent);
			}
			popupsStack.remove(ent);
		}

	}
}
