package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.view.graph;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.VisualUtils;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.controller.VisualProgramController;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.BindAssociation;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.Entity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.StructureEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.VisualProgram;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.VisualProgramModel;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.view.ProgramView;

import java.awt.Color;
import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.Popup;

import org.jgraph.JGraph;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.GraphConstants;

public class GraphPanel extends JPanel implements ProgramView
{
	public static final Color ENTITY_DEFAULT_COLOR = new Color(255, 200, 145);
	public static final Color ENTITY_SELECTION_COLOR = Color.LIGHT_GRAY;

	public static final Color ENTITY_IN_STRUCT_ALTERNATE_COLOR_1 = new Color(255, 140, 105);
	public static final Color ENTITY_IN_STRUCT_ALTERNATE_COLOR_2 = ENTITY_DEFAULT_COLOR;

	private boolean updating = false;

	private Object draggingObject = null;

	public static final double DEFAULT_CELL_WIDTH = 100.0;
	public static final double DEFAULT_CELL_HEIGHT = 35.0;

	private JToolBar toolbar = null;
	private JGraph graph = null;

	// labels for each button in the toolbar
	private JLabel lblCollapse, lblCollapseMasterStructure, lblAddAttribute, lblRemoveAttribute,
					lblJoin, lblJoinPlus, lblCartesianProduct, lblNewPredicate, lblNewArithmetic,
					lblNot, lblTrueNot, lblAggregate, lblEditSetEntityContent, lblEditInternalLiteral,
					lblExpand, lblRemove, lblEditEntityName;

	// Toolbar icons
	private ImageIcon imgCollapse = null, imgCollapseSelected = null, imgCollapseMasterStruct = null, imgCollapseMasterStructSelected = null,
					  imgAddAttribute = null, imgAddAttributeSelected = null, imgRemoveAttribute = null, imgRemoveAttributeSelected = null,
					  imgExpand = null, imgExpandSelected = null, imgJoin = null, imgJoinSelected = null,
					  imgJoinPlus = null, imgJoinPlusSelected = null, imgCartesianProduct = null, imgCartesianProductSelected = null,
					  imgNewPredicate = null, imgNewPredicateSelected = null, imgNewArithmetic = null, imgNewArithmeticSelected = null,
					  imgEditEntityName = null, imgEditEntityNameSelected = null, imgNot = null, imgNotSelected = null,
					  imgTrueNot = null, imgTrueNotSelected = null, imgAggregate = null, imgAggregateSelected = null,
					  imgEditSetEntityContent = null, imgEditSetEntityContentSelected = null, imgEditInternalLiteral = null,
					  imgEditInternalLiteralSelected = null, imgRemove = null, imgRemoveSelected = null;

	// Popups for each button
	private Popup popupAddAttribute = null, popupRemoveAttribute = null, popupCollapse = null, popupCollapseMasterStruct = null,
				  popupExpand = null, popupAggregate = null, popupEditSetEntityContent = null, popupEditInternalLiteral = null,
				  popupJoin = null, popupJoinPlus = null, popupCartesianProduct = null, popupNewPredicate = null,
				  popupNewArithmetic = null, popupNot = null, popupTrueNot = null, popupEditEntityName = null, popupRemove = null;


	// the location where a new entity is inserted inside the graph
	private Point locationNewEntity;

	// entity displayed inside this panel
	private Entity parentEntity;
	private VisualProgramModel visualModel;
	private VisualProgramController visualController;

	private InternalGraphView internalGraphView;

	// says if it is possible to hide entity operations now
	private boolean canHideEntityOperations = false;

	private HashMap<Entity, DefaultGraphCell> cellsOfEntities = new HashMap<Entity, DefaultGraphCell>();

	// Stack of "opened" popups
	private List<Entity> popupsStack = new ArrayList<Entity>();


	public GraphPanel()
	{
		initialize();
	}

	@Override
	public VisualProgramController getVisualController()
	{
		return visualController;
	}

	@Override
	public void setVisualController(VisualProgramController veController)
	{
		visualController = veController;
	}

	public void setInternalGraphView(InternalGraphView internalGraphView)
	{
		this.internalGraphView = internalGraphView;
	}

	public void setDraggingObject(Object draggingObject)
	{
		this.draggingObject = draggingObject;
	}

	public Object getDraggingObject()
	{
		return draggingObject;
	}

	/**
	 * Lays out an entity as a chain of linked cells and returns the last cell placed, or null when
	 * nothing was placed (for example a structure that is not expanded). colPosition is shared in
	 * and out across the recursion: [0] counts the cells placed in the row, [1] holds the x offset
	 * for the next cell.
	 */
	public DefaultGraphCell insertExpression(Entity entity, int rowPosition, int[] colPosition, Color color)
	{
		Color curColor = ENTITY_DEFAULT_COLOR;

		DefaultGraphCell firstLastCell[] = new DefaultGraphCell[2], prevCell = null, curCell = null;

		if(color != null)
		{
			curColor = color;
		}

		List<Entity> entsToPlace = new ArrayList<Entity>();

		// A structure contributes its sub-entities only when expanded. The structure itself never
		// gets a cell here.
		if(entity instanceof StructureEntity)
		{
			if(((StructureEntity) entity).isExpanded())
			{
				entsToPlace.addAll(((StructureEntity) entity).getEntities());
			}
		}
		else
		{
			entsToPlace.add(entity);
		}

		Entity ent;
		StructureEntity structEnt;

		for(Iterator<Entity> it = entsToPlace.iterator(); it.hasNext();)
		{
			ent = it.next();

			boolean placeNormally = true;

			// check if the entity is a structure
			// if yes and it is expanded with sub-entities then I place recursively all its sub-entities
			if(ent instanceof StructureEntity)
			{
				structEnt = (StructureEntity) ent;

				// An expanded structure with no sub-entities falls through and gets a cell of its
				// own.
				if(structEnt.isExpanded() && !structEnt.getEntities().isEmpty())
				{
					placeNormally = false;

					// This compares by reference, so it relies on the shared constants.
					// ALTERNATE_COLOR_2 is the same object as the default color, so each nesting
					// level flips between the two shades.
					if(curColor == ENTITY_IN_STRUCT_ALTERNATE_COLOR_1)
					{
						curColor = ENTITY_IN_STRUCT_ALTERNATE_COLOR_2;
					}
					else
					{
						curColor = ENTITY_IN_STRUCT_ALTERNATE_COLOR_1;
					}

					// at this point curCell is equal to the last cell inside the structure
					curCell = insertExpression(structEnt, rowPosition, colPosition, curColor);
					// curCell cannot be null here, because the structure is expanded and
					// non-empty.
					Entity curEnt = ((EntityBindingsModel) curCell.getUserObject()).getEntity();

					if(prevCell != null)
					{
						Entity prevEnt = ((EntityBindingsModel) prevCell.getUserObject()).getEntity();

						Entity firstEnt = structEnt.getFirstEntity();

						StructureEntity superEnt = VisualUtils.getCommonStructureEntity(prevEnt, curEnt);
						if(superEnt != null)
						{
							Entity superPrevEnt = null;

							// Finds the direct child of the common structure that is, or contains,
							// prevEnt. Its right connective labels the link into this structure.
							for(Iterator<Entity> it1 = superEnt.getEntities().listIterator(); it1.hasNext() && superPrevEnt == null;)
							{
								Entity subEnt = it1.next();
								if(subEnt == prevEnt)
								{
									superPrevEnt = subEnt;
								}
								else if(subEnt instanceof StructureEntity && ((StructureEntity) subEnt).containsEntity(prevEnt, true))
								{
									superPrevEnt = subEnt;
								}
							}

							// Links back to the structure's first entity, not to the last cell the
							// recursion returned.
							newGraphicalAssociation(getGraph(), prevEnt, firstEnt, new BindAssociation(prevEnt, ent, superPrevEnt.getRightConnective()));
						}
					}

					prevCell = curCell;
				}
			}

			if(placeNormally)
			{
				// Column counter and x offset continue across nested calls, so a whole expression
				// stays on one row.
				colPosition[0]++;
				curCell = newEntity(getGraph(), ent, rowPosition, colPosition, curColor);

				GraphEntityView view = this.getViewFromCellInGraph(getGraph(), curCell);

				if(view != null)
				{
					int width = (int) view.getCellWidth();

					// Cells are spaced at least DEFAULT_CELL_WIDTH apart. For example, a cell at
					// x=40 that is 80 wide puts the next cell at 140; at 130 wide it goes to 170.
					if(width >= DEFAULT_CELL_WIDTH)
					{
						colPosition[1] = width;
					}
					else
					{
						colPosition[1] = (int) DEFAULT_CELL_WIDTH;
					}

					// this way I can set the next entity at the right distance from the previous one
					colPosition[1] += GraphConstants.getBounds(curCell.getAttributes()).getX();

					if(prevCell != null)
					{
						// add an association between the just created entity and the previous one
						Entity prevEnt = ((EntityBindingsModel) prevCell.getUserObject()).getEntity();
						newGraphicalAssociation(getGraph(), prevCell, curCell, new BindAssociation(prevEnt, ent, prevEnt.getRightConnective()));
					}
				}

				prevCell = curCell;
			}
		}

		return curCell;

	}

	public Entity getParentEntity()
	{
		return parentEntity;
	}

	//sets the entity displayed inside this panel
	public void setParentEntity(Entity entity)
	{
		parentEntity = entity;

		removeAll();

		{
			initToolbar();

			add(toolbar);


			if(parentEntity instanceof VisualProgram)
			{
				setGraph();

				// Rules are placed on rows numbered from 1. Each rule gets a fresh int[2], so
				// columns restart for every row.
				int counterRule = 0;
				for(Entity expr: ((VisualProgram) parentEntity).getEntities())
				{
					counterRule++;
					insertExpression(expr, counterRule, new int[2], null);
				}
			}
			else if(parentEntity instanceof StructureEntity)
			{
				setGraph();

				// insertExpression places nothing for a collapsed structure, so expansion is
				// forced on while drawing and then restored to its prior state.
				boolean prevExpanded = ((StructureEntity)parentEntity).isExpanded();
				((StructureEntity)parentEntity).setExpanded(true);

				insertExpression((StructureEntity)parentEntity, 0, new int[2], null);

				((StructureEntity)parentEntity).setExpanded(prevExpanded);
			}

			JScrollPane pane = new JScrollPane(getGraph());
			pane.setAlignmentX(LEFT_ALIGNMENT);
			add(pane);

		}

		// refresh the panel
		refreshGraphNodes(true);
	}


}
