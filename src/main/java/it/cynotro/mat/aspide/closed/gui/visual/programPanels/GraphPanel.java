/*
 * Shows each opened composed entity (rule, query, constraint, collapsed or aggregated entity) as a
 * JGraph in its own tab, with one node per sub-entity and one edge per association. Controller
 * events come in through update(), which adds, removes, regroups and relinks nodes, renames tabs
 * and changes the selection. User actions go out to VisualProgramController as model changes.
 * These are floating operation labels shown around the hovered node, drag-and-drop from the
 * program and explorer trees, double-click, the context menu and the Delete key. The shared field
 * locationNewEntity carries the position of the next node: callers set it, and placeGraphNode
 * reads and clears it. The updating flag stops selections made by update() from being sent back to
 * the controller, and most helpers act on the selected tab's graph through getGraph().
 */
package it.cynotro.mat.aspide.closed.gui.visual.programPanels;

import it.cynotro.mat.aspide.closed.gui.FileSupportVisualProgramEditor;
import it.cynotro.mat.aspide.closed.gui.GuiSetting;
import it.cynotro.mat.aspide.closed.gui.visual.ProgramView;
import it.cynotro.mat.aspide.closed.gui.visual.moveObjects.PointTypeDouble;
import it.cynotro.mat.aspide.closed.gui.visual.moveObjects.jGraphNodes.GroupNodeEntities;
import it.cynotro.mat.aspide.closed.gui.visual.programPanels.graphPanel.EntityViewFactory;
import it.cynotro.mat.aspide.closed.gui.visual.programPanels.graphPanel.GraphEntityPanelModel;
import it.cynotro.mat.aspide.closed.gui.visual.programPanels.graphPanel.ScrollGraphPane;
import it.cynotro.mat.aspide.closed.gui.visual.programPanels.graphPanel.TabbedBodyGraphsPane;
import it.cynotro.mat.aspide.closed.gui.visual.programPanels.programTreePanel.PredicateLabel;
import it.cynotro.mat.aspide.closed.gui.visual.utilities.ViewUtilities;
import it.cynotro.mat.aspide.closed.visual.controller.VisualProgramController;
import it.cynotro.mat.aspide.closed.visual.controller.events.ChangeEntityEvent;
import it.cynotro.mat.aspide.closed.visual.controller.events.CollapseEvent;
import it.cynotro.mat.aspide.closed.visual.controller.events.EntitiesEvent;
import it.cynotro.mat.aspide.closed.visual.controller.events.GroupsAttributesEditedEvent;
import it.cynotro.mat.aspide.closed.visual.controller.events.LoadModelEvent;
import it.cynotro.mat.aspide.closed.visual.controller.events.NewAssociationEvent;
import it.cynotro.mat.aspide.closed.visual.controller.events.NewEntitiesEvent;
import it.cynotro.mat.aspide.closed.visual.controller.events.NewModelEvent;
import it.cynotro.mat.aspide.closed.visual.controller.events.NewProgramEvent;
import it.cynotro.mat.aspide.closed.visual.controller.events.RefreshEvent;
import it.cynotro.mat.aspide.closed.visual.controller.events.RemoveAssociationEvent;
import it.cynotro.mat.aspide.closed.visual.controller.events.RemoveEntitiesEvent;
import it.cynotro.mat.aspide.closed.visual.controller.events.RemoveSubEntitiesEvent;
import it.cynotro.mat.aspide.closed.visual.controller.events.SelectEntitiesEvent;
import it.cynotro.mat.aspide.closed.visual.controller.events.SubstituteProgramEntityEvent;
import it.cynotro.mat.aspide.closed.visual.controller.events.SubstituteSubEntitiesEvent;
import it.cynotro.mat.aspide.closed.visual.model.VisualModel;
import it.cynotro.mat.aspide.closed.visual.model.program.AggregateEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.Association;
import it.cynotro.mat.aspide.closed.visual.model.program.Attribute;
import it.cynotro.mat.aspide.closed.visual.model.program.BindAssociation;
import it.cynotro.mat.aspide.closed.visual.model.program.ComposedEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.Constraint;
import it.cynotro.mat.aspide.closed.visual.model.program.DisjunctiveEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.Entity;
import it.cynotro.mat.aspide.closed.visual.model.program.NormalEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.Predicate;
import it.cynotro.mat.aspide.closed.visual.model.program.SetEntity;
import it.cynotro.mat.aspide.closed.visual.model.utilities.ProgramUtilities;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.dlv.program.ProgramPredicate;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.jgraph.JGraph;
import org.jgraph.event.GraphLayoutCacheEvent;
import org.jgraph.event.GraphLayoutCacheListener;
import org.jgraph.event.GraphSelectionEvent;
import org.jgraph.event.GraphSelectionListener;
import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.DefaultPort;
import org.jgraph.graph.Edge;
import org.jgraph.graph.GraphCell;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphLayoutCache;
import org.jgraph.graph.GraphModel;

/**
 * The panel is a ProgramView, so the controller drives it through update(), while its own
 * listeners call back into the controller; the two directions are kept apart by the updating flag.
 */
@SuppressWarnings("serial")
public class GraphPanel extends JPanel implements ProgramView {

  /**
   * True for the whole of update(). The tab change listener and the graph selection listener check
   * it, so selections made while applying an event are not forwarded to the controller again. A
   * nested update() call that arrives while it is set is ignored. The CollapseEvent branch clears
   * it early on purpose.
   */
  private boolean updating = false;

  /**
   * Width given to every new node by placeGraphNode; refreshGraphNodes keeps this width when it
   * lets a node's height adapt to its content.
   */
  public static final double DEFAULT_CELL_WIDTH = 160;
  /**
   * Height of a new node; generateCellPositions also derives its row spacing from it (first row at
   * 35/4*3 = 26.25, then steps of 35 + 26.25 = 61.25).
   */
  public static final double DEFAULT_CELL_HEIGHT = 35;

  /**
   * Holds one ScrollGraphPane per opened composed entity; whichever tab is selected defines what
   * getGraph() and getComposedEntity() return.
   */
  private TabbedBodyGraphsPane tabbedPane;

  /**
   * Operation labels that showEntityOperation places around a hovered node inside Popups; each
   * label's click handler runs the operation on the current graph selection.
   */
  private JLabel lblCollapse, lblJoin, lblUnion, lblIntersection,
      lblNotIn, lblAggregate, lblRemove;

  /**
   * Each operation has a normal and a highlighted icon; the mouse listeners swap them on enter and
   * exit, and the click handlers restore the normal icon when done.
   */
  private ImageIcon imgCollapse = null, imgCollapseSelected = null, imgJoin = null,
      imgJoinSelected = null, imgUnion = null, imgUnionSelected = null,
      imgIntersection = null, imgIntersectionSelected = null,
      imgNot = null, imgNotSelected = null, imgAggregate = null,
      imgAggregateSelected = null, imgRemove = null, imgRemoveSelected = null;

  /**
   * A non-null Popup means that label is currently on screen. showEntityOperation creates a popup
   * only while its field is null, and hideEntityOperation hides and nulls them, so each label
   * appears at most once until it is hidden.
   */
  private Popup popupCollapse = null, popupAggregate = null, popupJoin = null,
      popupUnion = null, popupIntersection = null, popupNotIn = null,
      popupRemove = null;

  /**
   * Position for the next node added to a graph. Selection, hover operations, drops, collapsing
   * and substitution set it before a node is created; placeGraphNode consumes it and resets it to
   * null, falling back to (20,20) when nothing was set.
   */
  private Point locationNewEntity = null;

  /**
   * Collapsed or aggregated entities whose graph was already built by a double-click; a later
   * double-click on the same entity just brings its tab forward instead of building a second
   * graph.
   */
  public List<Entity> collapsedEntityLoaded = new LinkedList<Entity>();

  private VisualModel veModel;
  private VisualProgramController veController;

  /**
   * Gates hideEntityOperation. Handlers that open a chain of combo popups set it to false so mouse
   * moves, drags or focus loss don't close the operation labels halfway. The last step of the
   * chain sets it back to true.
   */
  private boolean canHideEntityOperations = false;

  /**
   * Layout cache listener registered once per graph by newGraphicalAssociation.
   */
  private final GraphLayoutCacheListener layoutCacheListener = new GraphLayoutCacheListener() {
    // The callback has no effect; newGraphicalAssociation removes the listener before adding it,
    // so a layout cache never holds it twice.
    public void graphLayoutCacheChanged(GraphLayoutCacheEvent arg0) {
    }
  };

  public VisualProgramController getVeController() {
    return veController;
  }

  /**
   * Must be set before any graph is built or any user action arrives, because newGraphEntity hands
   * it to EntityViewFactory and every handler calls through getVeController().
   */
  public void setVeController(VisualProgramController veController) {
    this.veController = veController;
  }

  /**
   * Builds the tab pane, loads the icon pairs and wires the click handlers of the seven operation
   * labels. Listeners on individual graphs are not added here; newGraphEntity adds them through
   * setGraphEvents each time a graph is created.
   */
  public GraphPanel(VisualModel veModel) {
    this.veModel = veModel;
    setLayout(new BorderLayout());
    tabbedPane = new TabbedBodyGraphsPane();
    // When the user switches tabs (not during update), the floating labels are closed, even if a
    // combo chain had suspended hiding. The new tab's composed entity is then selected in the
    // controller so the other views follow the tab.
    tabbedPane.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        if (!updating) {
          setCanHideEntityOperations(true);
          hideEntityOperation();
          TabbedBodyGraphsPane tab = (TabbedBodyGraphsPane) e.getSource();
          // No component is selected once the last tab is closed, so no selection is sent then.
          if (tab.getSelectedComponent() != null) {
            ComposedEntity q = ((ScrollGraphPane) tab
                .getSelectedComponent()).getComposedEntity();
            List<Entity> selectedEnts = new ArrayList<Entity>();
            selectedEnts.add(q);
            getVeController().selectEntities(selectedEnts, null,
                getThisPanel());
          }
        }

      }
    });

    add(tabbedPane);

    // Icons come in pairs looked up by key through GuiAbstractManager: the plain one is shown
    // normally, the _SELECTED one while the mouse is over the label.
    imgCollapse = GuiAbstractManager.getIcon("COLLAPSE");
    imgCollapseSelected = GuiAbstractManager.getIcon("COLLAPSE_SELECTED");
    lblCollapse = new JLabel(imgCollapse);
    lblCollapse.setToolTipText("Collapse");

    imgAggregate = GuiAbstractManager.getIcon("AGGREGATE");
    imgAggregateSelected = GuiAbstractManager.getIcon("AGGREGATE_SELECTED");
    lblAggregate = new JLabel(imgAggregate);
    lblAggregate.setToolTipText("Aggregate");

    imgJoin = GuiAbstractManager.getIcon("JOIN");
    imgJoinSelected = GuiAbstractManager.getIcon("JOIN_SELECTED");
    lblJoin = new JLabel(imgJoin);
    lblJoin.setToolTipText("Join");

    imgUnion = GuiAbstractManager.getIcon("UNION");
    imgUnionSelected = GuiAbstractManager.getIcon("UNION_SELECTED");
    lblUnion = new JLabel(imgUnion);
    lblUnion.setToolTipText("Union");

    imgIntersection = GuiAbstractManager.getIcon("INTERSECTION");
    imgIntersectionSelected = GuiAbstractManager.getIcon("INTERSECTION_SELECTED");
    lblIntersection = new JLabel(imgIntersection);
    lblIntersection.setToolTipText("Intersection");

    imgNot = GuiAbstractManager.getIcon("NOT");
    imgNotSelected = GuiAbstractManager.getIcon("NOT_SELECTED");
    lblNotIn = new JLabel(imgNot);
    lblNotIn.setToolTipText("Not");

    imgRemove = GuiAbstractManager.getIcon("REMOVE");
    imgRemoveSelected = GuiAbstractManager.getIcon("REMOVE_SELECTED");
    lblRemove = new JLabel(imgRemove);
    lblRemove.setToolTipText("Remove");

    // All labels share the same look, an opaque white background with a blue border, so they stand
    // out over the graph when shown as popups.
    for (JLabel label : new JLabel[] { lblNotIn, lblRemove, lblJoin,
        lblUnion, lblIntersection, lblAggregate, lblCollapse }) {
      label.setOpaque(true);
      label.setBackground(Color.WHITE);
      label.setBorder(new LineBorder(Color.BLUE));
    }

    lblCollapse.addMouseListener(new MouseAdapter() {

      public void mouseEntered(MouseEvent e) {
        ViewUtilities.switchLabelColor(lblCollapse, imgCollapseSelected);
      }

      public void mouseExited(MouseEvent e) {
        ViewUtilities.switchLabelColor(lblCollapse, imgCollapse);
      }

      // Collapse needs more than one selected cell; with a single node showEntityOperation does
      // not even show this label. Edges in the selection are skipped and every other cell is read
      // as a GraphEntityPanelModel to get its entity.
      public void mouseClicked(MouseEvent e) {
        int numCell = getGraph().getSelectionCells().length;
        if (numCell > 1) {
          Object[] cells = getGraph().getSelectionCells();
          List<Entity> ents = new LinkedList<Entity>();
          for (int i = 0; i < cells.length; i++) {
            if (!(cells[i] instanceof DefaultEdge)) {
              ents.add(((GraphEntityPanelModel) getGraph().getModel()
                  .getValue(cells[i])).getEntity());
            }
          }
          // Inside an aggregate entity's tab, the new collapsed entity is created in that
          // aggregate's parent rather than in the aggregate itself.
          ComposedEntity parentToUse = getComposedEntity();
          if (parentToUse instanceof AggregateEntity) {
            parentToUse = parentToUse.getParentEntity();
          }
          // The kind argument is NOTHING here, while the aggregate menu passes an aggregate type.
          getVeController().newCollapsedOrAggregatedEntityAsking(
              getVeModel(), parentToUse, ents, null,
              AggregateEntity.NOTHING,
              GuiAbstractManager.getInstance().getMasterFrame());
        }
      }
    });

    // Uses a full MouseListener, so press and release must be given, empty, alongside the hover
    // and click handlers.
    lblJoin.addMouseListener(new MouseListener() {
      public void mouseEntered(MouseEvent e) {
        ViewUtilities.switchLabelColor(lblJoin, imgJoinSelected);
      }

      public void mouseExited(MouseEvent e) {
        ViewUtilities.switchLabelColor(lblJoin, imgJoin);
      }

      // One selected node starts a three-step combo chain. First an attribute of that node is
      // picked, then any program predicate or schema with an attribute of the same datatype, then
      // that entity's attribute of that datatype. A new sub-entity copied from the chosen entity
      // is then added and the two attributes are bound. With several nodes the controller asks for
      // the join in its own dialog. Exceptions anywhere are printed and the click still ends by
      // hiding labels.
      public void mouseClicked(MouseEvent e) {
        try {

          // Keeps the operation labels up while the combo chain is open; only the chain's last
          // step allows hiding again.
          setCanHideEntityOperations(false);

          // Edges are dropped first so numCell counts entity nodes only; selecting a node plus one
          // of its edges still counts as one node.
          DefaultGraphCell[] selectedCells = removeEdgesFromList(getGraph()
              .getSelectionCells());

          int numCell = selectedCells.length;
          if (numCell == 1) {

            DefaultGraphCell cell = selectedCells[0];
            final Entity curEntity = getEntityFromNode(cell);
            Rectangle2D rect = GraphConstants.getBounds(cell
                .getAttributes());
            if (locationNewEntity == null) {
              locationNewEntity = new Point();
            }

            // Puts the joined node to the lower right of the selected one. For bounds x=100, y=50,
            // w=160, h=35: centerX is 180, so x = 180 + 160 - 40 = 300 and y = 50 + 35 = 85. The
            // next node placed picks up (300,85).
            locationNewEntity.setLocation(rect.getCenterX()
                + rect.getWidth() - (rect.getWidth() / 4), rect.getY()
                + rect.getHeight());

            // Works on a copy, so removing the non-joinable attributes does not touch the entity's
            // own attribute list.
            List<Attribute> attrs = new LinkedList<Attribute>(
                curEntity.getAttributes());
            ProgramUtilities.removeNotJoinableAttributesOfEntity(
                curEntity, attrs);

            // Combos open just below the clicked label: the y offset adds the label's height to
            // the click position.
            Component comp = e.getComponent();
            int posX = e.getX();
            int posY = e.getY() + comp.getHeight();
            final JComboBox comboAttributes = ViewUtilities.createPopup(
                "Attribute of '" + curEntity.getName() + "' to Join",
                attrs.toArray(), posX, posY, e.getComponent(), false,
                false);

            comboAttributes.addActionListener(new ActionListener() {
              public void actionPerformed(ActionEvent e) {

                // The datatype of this first attribute drives both later filters; matching uses
                // equals, so only exactly equal datatypes qualify.
                final Attribute firstAttribute = (Attribute) ((JComboBox) e
                    .getSource()).getSelectedItem();
                Object type = firstAttribute.getDatatype();
                // Candidates are all program predicates plus all model schemas. An entity is kept
                // once as soon as one attribute matches the datatype, and the found flag stops
                // scanning its remaining attributes.
                List<Entity> entities = new LinkedList<Entity>(
                    getVeModel().getProgram().getPredicates(true));
                entities.addAll(getVeModel().getAllSchemas());
                Iterator<Entity> it1 = entities.listIterator();
                List<Entity> entitiesCanJoin = new LinkedList<Entity>();
                while (it1.hasNext()) {
                  Entity entity = it1.next();
                  List<Attribute> attributes = entity.getAttributes();
                  Iterator<Attribute> itA = attributes.listIterator();
                  boolean found = false;
                  while (itA.hasNext() && !found) {
                    Attribute a = itA.next();
                    if (a.getDatatype().equals(type)) {
                      entitiesCanJoin.add(entity);
                      found = true;
                    }
                  }
                }

                entitiesCanJoin = ProgramUtilities
                    .removeConstraintEntities(entitiesCanJoin);

                try {
                  // Each step of the chain moves its combo 10 pixels further right (posX, posX+10,
                  // posX+20), so successive popups are staggered rather than stacked exactly.
                  JComboBox comboEntities = ViewUtilities.createPopup(
                      "Entities can Join with '"
                          + firstAttribute.getName() + "' of '"
                          + curEntity.getName() + "'",
                      entitiesCanJoin.toArray(), posX + 10, posY, comp,
                      false, false);
                  comboEntities.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                      Entity selectedEntity = (Entity) ((JComboBox) e
                          .getSource()).getSelectedItem();

                      // Only the chosen entity's attributes with the same datatype as the first
                      // attribute are offered for the second side of the join.
                      List<Attribute> entityAttributes = selectedEntity
                          .getAttributes();
                      List<Attribute> attributesToShow = new LinkedList<Attribute>();
                      Iterator<Attribute> it2 = entityAttributes
                          .listIterator();
                      while (it2.hasNext()) {
                        Attribute a = it2.next();
                        if (a.getDatatype().equals(type)) {
                          attributesToShow.add(a);
                        }
                      }

                      try {

                        JComboBox comboEntityAttributes = ViewUtilities
                            .createPopup("Attribute of '"
                                + selectedEntity.getName()
                                + "' to Join", attributesToShow
                                .toArray(), posX + 20, posY, comp,
                                false, false);

                        comboEntityAttributes
                            .addActionListener(new ActionListener() {
                              public void actionPerformed(ActionEvent e) {
                                final Attribute secondAttribute = (Attribute) ((JComboBox) e
                                    .getSource())
                                    .getSelectedItem();

                                // The new node is a fresh sub-entity built from the chosen entity,
                                // so the attribute to bind is taken from the new entity at the
                                // position secondAttribute has in its own entity. If
                                // secondAttribute is the chosen entity's third attribute, the new
                                // entity's third attribute is bound.
                                Entity newEntity = getVeController()
                                    .newSubEntity(getVeModel(),
                                        getComposedEntity(),
                                        selectedEntity);
                                Attribute useAttribute = newEntity.getAttributeAt(secondAttribute.getMyEntity()
                                    .getPositionAttribute(secondAttribute));
                                getVeController().bindAttributes(
                                    getVeModel(),
                                    getComposedEntity(),
                                    firstAttribute, useAttribute);

                                // Both joined entities end up selected, which highlights the pair
                                // in this graph and in the other views.
                                List<Entity> entsToSelect = new LinkedList<Entity>();
                                entsToSelect.add(curEntity);
                                entsToSelect.add(newEntity);
                                getVeController().selectEntities(
                                    entsToSelect, null,
                                    getThisPanel());
                                setCanHideEntityOperations(true);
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

          } else {

            // Zero selected nodes falls through with nothing done; several nodes go to the
            // controller, which asks which attributes to join.
            if (numCell > 1) {
              List<Entity> entities = new LinkedList<Entity>();
              for (int i = 0; i < selectedCells.length; i++) {
                entities.add(((GraphEntityPanelModel) getGraph()
                    .getModel().getValue(selectedCells[i]))
                    .getEntity());
              }

              getVeController().joinAttributesAsking(getVeModel(),
                  getComposedEntity(), entities);

              setCanHideEntityOperations(true);
            }
          }

        } catch (Exception e1) {
          e1.printStackTrace();

        }
        // With a single node the chain left the flag false, so this call does nothing and the
        // labels stay until the chain completes; in the other branches the flag is true and the
        // labels close.
        hideEntityOperation();
        ViewUtilities.switchLabelColor(lblJoin, imgJoin);
      }

      public void mousePressed(MouseEvent e) {
      }

      public void mouseReleased(MouseEvent e) {
      }

    });

    lblUnion.addMouseListener(new MouseAdapter() {
      public void mouseEntered(MouseEvent e) {
        ViewUtilities.switchLabelColor(lblUnion, imgUnionSelected);
      }

      public void mouseExited(MouseEvent e) {
        ViewUtilities.switchLabelColor(lblUnion, imgUnion);
      }

      // With one node, offers every predicate or schema whose attributes fit a set entity with it
      // (constraints removed). It adds the chosen one as a new sub-entity and builds a UNION set
      // entity from the two. With several nodes, the controller asks how to build the union from
      // them.
      public void mouseClicked(MouseEvent e) {
        setCanHideEntityOperations(false);

        DefaultGraphCell[] selectedCells = removeEdgesFromList(getGraph()
            .getSelectionCells());

        int numCell = selectedCells.length;
        if (numCell == 1) {

          DefaultGraphCell cell = selectedCells[0];
          final Entity curEntity = ((GraphEntityPanelModel) getGraph()
              .getModel().getValue(cell)).getEntity();
          Rectangle2D rect = GraphConstants.getBounds(cell.getAttributes());
          if (locationNewEntity == null) {
            locationNewEntity = new Point();
          }

          locationNewEntity.setLocation(rect.getCenterX()
              + rect.getWidth() - (rect.getWidth() / 4), rect.getY()
              + rect.getHeight());

          // The same candidate pool as the join: all program predicates followed by all model
          // schemas, each checked against the selected entity.
          List<Entity> entities = new LinkedList<Entity>(getVeModel()
              .getProgram().getPredicates(true));
          entities.addAll(getVeModel().getAllSchemas());

          List<Entity> consistentEntities = new LinkedList<Entity>();
          Iterator<Entity> it1 = entities.listIterator();
          while (it1.hasNext()) {
            Entity ent = it1.next();
            if (ProgramUtilities.checkAttributesCorrectForSetEntity(
                curEntity, ent)) {
              consistentEntities.add(ent);
            }
          }
          consistentEntities = ProgramUtilities
              .removeConstraintEntities(consistentEntities);

          Component comp = e.getComponent();
          int posX = e.getX();
          int posY = e.getY() + comp.getHeight();
          JComboBox comboEntities = ViewUtilities.createPopup(
              "Entities can do an Union", consistentEntities.toArray(),
              posX, posY, e.getComponent(), false, false);
          comboEntities.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

              Entity selectedEntity = (Entity) ((JComboBox) e.getSource())
                  .getSelectedItem();

              Entity newEntity = getVeController().newSubEntity(
                  getVeModel(), getComposedEntity(), selectedEntity);
              if (ProgramUtilities.isCollapsedEntity(getComposedEntity())
                  || ProgramUtilities
                      .isAggregatedEntity(getComposedEntity())) {
                for (Attribute attribute : newEntity.getAttributes()) {
                }
              }

              // The set is formed from the hovered node's entity and the newly added copy, in that
              // order.
              List<Entity> entsToAddInSet = new LinkedList<Entity>();
              entsToAddInSet.add(curEntity);
              entsToAddInSet.add(newEntity);
              getVeController().newSetEntity(getVeModel(),
                  getComposedEntity(), entsToAddInSet, SetEntity.UNION);

              setCanHideEntityOperations(true);
            }
          });

        } else {
          if (numCell > 1) {
            // The flag is set before asking, so the hideEntityOperation call after this branch
            // closes the labels.
            setCanHideEntityOperations(true);

            List<Entity> entsToAddInSet = new LinkedList<Entity>();
            for (int i = 0; i < selectedCells.length; i++) {
              DefaultGraphCell cell = selectedCells[i];
              Entity entity = ((GraphEntityPanelModel) getGraph()
                  .getModel().getValue(cell)).getEntity();
              entsToAddInSet.add(entity);
            }
            getVeController().newSetEntityAsking(getVeModel(),
                getComposedEntity(), entsToAddInSet, SetEntity.UNION);
          }

        }
        hideEntityOperation();
        ViewUtilities.switchLabelColor(lblUnion, imgUnion);
      }
    });

    lblIntersection.addMouseListener(new MouseAdapter() {
      public void mouseEntered(MouseEvent e) {
        ViewUtilities.switchLabelColor(lblIntersection, imgIntersectionSelected);
      }

      public void mouseExited(MouseEvent e) {
        ViewUtilities.switchLabelColor(lblIntersection, imgIntersection);
      }

      // Mirrors the union handler, but builds INTERSECTION set entities, both for the one-node
      // combo case and the several-node asking case.
      public void mouseClicked(MouseEvent e) {
        setCanHideEntityOperations(false);

        DefaultGraphCell[] selectedCells = removeEdgesFromList(getGraph()
            .getSelectionCells());

        int numCell = selectedCells.length;
        if (numCell == 1) {

          DefaultGraphCell cell = selectedCells[0];
          Entity curEntity = ((GraphEntityPanelModel) getGraph()
              .getModel().getValue(cell)).getEntity();
          Rectangle2D rect = GraphConstants.getBounds(cell.getAttributes());
          if (locationNewEntity == null) {
            locationNewEntity = new Point();
          }

          locationNewEntity.setLocation(rect.getCenterX()
              + rect.getWidth() - (rect.getWidth() / 4), rect.getY()
              + rect.getHeight());

          List<Entity> entities = new LinkedList<Entity>(getVeModel()
              .getProgram().getPredicates(true));
          entities.addAll(getVeModel().getAllSchemas());

          List<Entity> consistentEntities = new LinkedList<Entity>();
          Iterator<Entity> it1 = entities.listIterator();
          while (it1.hasNext()) {
            Entity ent = it1.next();
            if (ProgramUtilities.checkAttributesCorrectForSetEntity(
                curEntity, ent)) {
              consistentEntities.add(ent);
            }
          }
          consistentEntities = ProgramUtilities
              .removeConstraintEntities(consistentEntities);

          Component comp = e.getComponent();
          int posX = e.getX();
          int posY = e.getY() + comp.getHeight();
          JComboBox comboEntities = ViewUtilities.createPopup(
              "Entities can do an Intersection",
              consistentEntities.toArray(), posX, posY, e.getComponent(),
              false, false);
          comboEntities.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

              Entity selectedEntity = (Entity) ((JComboBox) e.getSource())
                  .getSelectedItem();

              Entity newEntity = getVeController().newSubEntity(
                  getVeModel(), getComposedEntity(), selectedEntity);
              if (ProgramUtilities.isCollapsedEntity(getComposedEntity())
                  || ProgramUtilities
                      .isAggregatedEntity(getComposedEntity())) {
                for (Attribute attribute : newEntity.getAttributes()) {
                }
              }

              List<Entity> entsToAddInSet = new LinkedList<Entity>();
              entsToAddInSet.add(curEntity);
              entsToAddInSet.add(newEntity);
              // Both operands are the existing node and the new copy of the chosen entity; the
              // controller builds the set entity inside the current composed entity.
              getVeController().newSetEntity(getVeModel(),
                  getComposedEntity(), entsToAddInSet,
                  SetEntity.INTERSECTION);
              setCanHideEntityOperations(true);
            }
          });
        } else {
          if (numCell > 1) {

            List<Entity> entsToAddInSet = new LinkedList<Entity>();
            for (int i = 0; i < selectedCells.length; i++) {
              DefaultGraphCell cell = selectedCells[i];
              Entity entity = ((GraphEntityPanelModel) getGraph()
                  .getModel().getValue(cell)).getEntity();
              entsToAddInSet.add(entity);
            }
            getVeController().newSetEntityAsking(getVeModel(),
                getComposedEntity(), entsToAddInSet,
                SetEntity.INTERSECTION);

            setCanHideEntityOperations(true);
          }
        }
        hideEntityOperation();
        ViewUtilities.switchLabelColor(lblIntersection, imgIntersection);
      }
    });

    lblNotIn.addMouseListener(new MouseAdapter() {
      public void mouseEntered(MouseEvent e) {
        ViewUtilities.switchLabelColor(lblNotIn, imgNotSelected);
      }

      public void mouseExited(MouseEvent e) {
        ViewUtilities.switchLabelColor(lblNotIn, imgNot);
      }

      // One node: lists entities that canCreateQuicklyNot accepts with it (constraints removed),
      // adds the chosen one as a sub-entity and links the pair with newQuicklyNot. Any other
      // selection size toggles the not-for-body flag of each selected entity on its own.
      public void mouseClicked(MouseEvent e) {
        setCanHideEntityOperations(false);

        DefaultGraphCell[] selectedCells = removeEdgesFromList(getGraph()
            .getSelectionCells());

        int numCell = selectedCells.length;
        if (numCell == 1) {

          DefaultGraphCell cell = selectedCells[0];
          final Entity curEntity = ((GraphEntityPanelModel) getGraph()
              .getModel().getValue(cell)).getEntity();
          Rectangle2D rect = GraphConstants.getBounds(cell.getAttributes());
          if (locationNewEntity == null) {
            locationNewEntity = new Point();
          }

          locationNewEntity.setLocation(rect.getCenterX()
              + rect.getWidth() - (rect.getWidth() / 4), rect.getY()
              + rect.getHeight());

          List<Entity> entities = new LinkedList<Entity>(getVeModel()
              .getProgram().getPredicates(true));
          entities.addAll(getVeModel().getAllSchemas());
          List<Entity> consistentEntities = new LinkedList<Entity>();
          Iterator<Entity> it1 = entities.listIterator();
          while (it1.hasNext()) {
            Entity ent = it1.next();
            if (ProgramUtilities.canCreateQuicklyNot(curEntity, ent)) {
              consistentEntities.add(ent);
            }
          }
          consistentEntities = ProgramUtilities
              .removeConstraintEntities(consistentEntities);

          Component comp = e.getComponent();
          int posX = e.getX();
          int posY = e.getY() + comp.getHeight();
          JComboBox comboEntities = ViewUtilities.createPopup(
              "Entities can do a Not in", consistentEntities.toArray(),
              posX, posY, e.getComponent(), false, false);
          comboEntities.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              Entity selectedEntity = (Entity) ((JComboBox) e.getSource())
                  .getSelectedItem();
              Entity newEntity = getVeController().newSubEntity(
                  getVeModel(), getComposedEntity(), selectedEntity);

              getVeController().newQuicklyNot(getVeModel(),
                  getComposedEntity(), curEntity, newEntity);

              setCanHideEntityOperations(true);
            }
          });

        } else {
          // This branch also runs for an empty selection; the loop then does nothing and only the
          // labels are released for hiding.
          for (DefaultGraphCell selCell : selectedCells) {
            Object objCell = getGraph().getModel().getValue(selCell);
            if (objCell instanceof GraphEntityPanelModel) {
              Entity selEnt = ((GraphEntityPanelModel) objCell)
                  .getEntity();
              getVeController().setNotForBody(getVeModel(), selEnt,
                  !selEnt.isNotForBody());
            }
          }
          setCanHideEntityOperations(true);
        }

        ViewUtilities.switchLabelColor(lblNotIn, imgNot);
        hideEntityOperation();
      }
    });

    lblAggregate.addMouseListener(new MouseAdapter() {
      public void mouseEntered(MouseEvent e) {
        ViewUtilities.switchLabelColor(lblAggregate, imgAggregateSelected);
      }

      public void mouseExited(MouseEvent e) {
        ViewUtilities.switchLabelColor(lblAggregate, imgAggregate);
      }

      // Gathers the selected entities, edges excluded, and shows a popup menu of aggregate types;
      // the chosen item asks the controller for a new aggregated entity over those entities.
      // Unlike the collapse handler, the current composed entity is passed as parent as is.
      public void mouseClicked(MouseEvent e) {
        setCanHideEntityOperations(false);

        DefaultGraphCell[] selectedCells = removeEdgesFromList(getGraph()
            .getSelectionCells());

        List<Entity> entities = new LinkedList<Entity>();
        for (int i = 0; i < selectedCells.length; i++) {
          DefaultGraphCell cell = selectedCells[i];
          Entity entity = ((GraphEntityPanelModel) getGraph().getModel()
              .getValue(cell)).getEntity();
          entities.add(entity);
        }

        // A JPopupMenu needs no suspended hiding, so the flag is set back to true right away.
        setCanHideEntityOperations(true);

        int numCell = selectedCells.length;
        JPopupMenu aggrMenu = new JPopupMenu();
        // Each item passes the same aggregate type it used for its label. The menu order does not
        // follow the type codes.
        JMenuItem doCount = new JMenuItem(
            AggregateEntity.getAggregateName(AggregateEntity.COUNT));
        JMenuItem doSum = new JMenuItem(
            AggregateEntity.getAggregateName(AggregateEntity.SUM));
        JMenuItem doTimes = new JMenuItem(
            AggregateEntity.getAggregateName(AggregateEntity.TIMES));
        JMenuItem doMax = new JMenuItem(
            AggregateEntity.getAggregateName(AggregateEntity.MAX));
        JMenuItem doMin = new JMenuItem(
            AggregateEntity.getAggregateName(AggregateEntity.MIN));

        aggrMenu.add(doCount);
        aggrMenu.add(doSum);
        aggrMenu.add(doTimes);
        aggrMenu.add(doMax);
        aggrMenu.add(doMin);

        // The entities list is captured by every menu item, so all five items act on the selection
        // as it was when the label was clicked.
        doCount.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent arg0) {
            getVeController()
                .newCollapsedOrAggregatedEntityAsking(
                    getVeModel(),
                    getComposedEntity(),
                    entities,
                    null,
                    AggregateEntity.COUNT,
                    GuiAbstractManager.getInstance()
                        .getMasterFrame());
          }
        });

        doSum.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent arg0) {
            getVeController()
                .newCollapsedOrAggregatedEntityAsking(
                    getVeModel(),
                    getComposedEntity(),
                    entities,
                    null,
                    AggregateEntity.SUM,
                    GuiAbstractManager.getInstance()
                        .getMasterFrame());
          }
        });

        doTimes.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent arg0) {
            getVeController()
                .newCollapsedOrAggregatedEntityAsking(
                    getVeModel(),
                    getComposedEntity(),
                    entities,
                    null,
                    AggregateEntity.TIMES,
                    GuiAbstractManager.getInstance()
                        .getMasterFrame());
          }
        });

        doMax.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent arg0) {
            getVeController()
                .newCollapsedOrAggregatedEntityAsking(
                    getVeModel(),
                    getComposedEntity(),
                    entities,
                    null,
                    AggregateEntity.MAX,
                    GuiAbstractManager.getInstance()
                        .getMasterFrame());
          }
        });

        doMin.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent arg0) {
            getVeController()
                .newCollapsedOrAggregatedEntityAsking(
                    getVeModel(),
                    getComposedEntity(),
                    entities,
                    null,
                    AggregateEntity.MIN,
                    GuiAbstractManager.getInstance()
                        .getMasterFrame());
          }
        });

        // The menu opens at the click point relative to the label.
        aggrMenu.show(lblAggregate, e.getX(), e.getY());

      }
    });

    lblRemove.addMouseListener(new MouseAdapter() {
      public void mouseEntered(MouseEvent e) {
        ViewUtilities.switchLabelColor(lblRemove, imgRemoveSelected);
      }

      public void mouseExited(MouseEvent e) {
        ViewUtilities.switchLabelColor(lblRemove, imgRemove);
      }

      // Edges in the selection become their Association user objects and every other cell becomes
      // its entity. Associations are removed first, then the entities are removed after the
      // controller asks for confirmation.
      public void mouseClicked(MouseEvent e) {
        List<Entity> ents = new LinkedList<Entity>();
        List<Association> assocs = new LinkedList<Association>();
        Object[] cells = getGraph().getSelectionCells();
        for (int i = 0; i < cells.length; i++) {
          if (cells[i] instanceof Edge) {
            assocs.add((Association) ((DefaultEdge) cells[i]).getUserObject());
          } else {
            Entity ent = getEntityFromNode((DefaultGraphCell) cells[i]);
            ents.add(ent);
          }
        }

        getVeController().removeAssociations(getVeModel(),
            getComposedEntity(), assocs);
        getVeController().removeEntitiesAsking(getVeModel(), ents, null);

      }
    });

  }

  public void setCanHideEntityOperations(boolean canHideEntityOperations) {
    this.canHideEntityOperations = canHideEntityOperations;
  }

  /**
   * Gives anonymous listeners a reference to the panel, since inside them this means the listener.
   */
  private GraphPanel getThisPanel() {
    return this;
  }

  /**
   * Adds selection, mouse, key and motion listeners to the graph returned by getGraph() at call
   * time, that is the selected tab's graph. The listeners themselves also call getGraph() when
   * they fire, so they always work on the selected tab.
   */
  private void setGraphEvents() {

    getGraph().addGraphSelectionListener(new GraphSelectionListener() {

      public void valueChanged(GraphSelectionEvent arg0) {

        // A single selected node records its top-left corner as the next node position, so a new
        // entity added right after a selection appears on top of it unless a later step moves it.
        if (getGraph().getSelectionCells().length == 1
            && !(getGraph().getSelectionCell() instanceof DefaultEdge)) {
          Rectangle2D rect = GraphConstants
              .getBounds(((DefaultGraphCell) getGraph()
                  .getSelectionCell()).getAttributes());
          locationNewEntity = new Point((int) rect.getX(),
              (int) rect.getY());
        }

        // Only node cells are turned into entities; edges and any non-DefaultGraphCell objects are
        // skipped.
        Object[] selectedCells = getGraph().getSelectionCells();

        List<DefaultGraphCell> listCells = new LinkedList<DefaultGraphCell>();
        for (int i = 0; i < selectedCells.length; i++) {
          if (selectedCells[i] instanceof DefaultGraphCell
              && !(selectedCells[i] instanceof DefaultEdge)) {
            listCells.add((DefaultGraphCell) selectedCells[i]);
          }
        }

        List<Entity> selectedEntities = getEntitiesFromNodes(listCells);
        Entity[] entities = new Entity[selectedEntities.size()];
        Iterator<Entity> it1 = selectedEntities.listIterator();
        int i = 0;
        while (it1.hasNext()) {
          entities[i] = it1.next();
          i++;
        }

        // Selections caused by update() applying a SelectEntitiesEvent are not sent back; only
        // user selections reach the controller.
        if (!updating) {
          getVeController().selectEntities(selectedEntities, null,
              getThisPanel());
        }

      }
    });

    getGraph().addMouseListener(new MouseListener() {
      // Any click on an enabled graph closes the operation labels, overriding a suspended chain. A
      // left double-click opens the graph behind a composed node, and a right click builds the
      // context menu.
      public void mouseClicked(MouseEvent e) {

        if (getGraph().isEnabled()) {
          setCanHideEntityOperations(true);
          hideEntityOperation();
          if (e.getButton() == MouseEvent.BUTTON1) {

            if (e.getClickCount() == 2) {
              DefaultGraphCell cellClicked = (DefaultGraphCell) getGraph()
                  .getFirstCellForLocation(e.getX(), e.getY());
              if (cellClicked != null
                  && cellClicked.getUserObject() instanceof GraphEntityPanelModel) {
                Entity ent = ((GraphEntityPanelModel) cellClicked
                    .getUserObject()).getEntity();
                if (ent instanceof ComposedEntity) {

                  ComposedEntity compEnt = (ComposedEntity) ent;

                  // Collapsed and aggregated entities get their own graph, built once on first
                  // double-click (newGraphEntity adds and selects the tab) and just shown
                  // afterwards.
                  if (ProgramUtilities.isCollapsedEntity(compEnt)
                      || ProgramUtilities
                          .isAggregatedEntity(compEnt)) {
                    if (ProgramUtilities.containsEntityInList(
                        compEnt, collapsedEntityLoaded)) {
                      showScrollGraph(compEnt);
                    } else {

                      newGraphEntity(compEnt, true);
                      collapsedEntityLoaded.add(compEnt);
                    }
                  } else {
                    // Set entities open nothing; other composed nodes open the graph of the entity
                    // they were copied from, which getOriginal must return as a ComposedEntity.
                    if (!ProgramUtilities.isSetEntity(compEnt)) {
                      showScrollGraph((ComposedEntity) compEnt
                          .getOriginal());
                    }

                  }
                }
              }
            }
          } else if (e.getButton() == MouseEvent.BUTTON3) {
            JPopupMenu popup = new JPopupMenu();

            List<Entity> ents = new LinkedList<Entity>();
            List<Association> assocs = new LinkedList<Association>();
            boolean noSelectedEntities = false;
            // The menu works on the selected node entities and bind associations; other selected
            // objects are ignored.
            if (getGraph().getSelectionCells().length > 0) {
              Object[] cells = getGraph().getSelectionCells();
              for (int i = 0; i < cells.length; i++) {
                Object cell = getGraph().getModel().getValue(cells[i]);
                if (cell instanceof GraphEntityPanelModel) {
                  ents.add(((GraphEntityPanelModel) cell).getEntity());
                } else if (cell instanceof BindAssociation) {
                  assocs.add(((BindAssociation) cell));
                }
              }
            } else {
              // With nothing selected the menu acts on the whole composed entity of this tab.
              noSelectedEntities = true;
              ents.add(getComposedEntity());
            }

            List<Object> poolOfAll = new LinkedList<Object>();
            poolOfAll.addAll(ents);
            poolOfAll.addAll(assocs);

            boolean onlyRemove = false;
            if (ProgramUtilities.containsSomeArithmeticEntity(ents)) {
              onlyRemove = true;
            }
            // The controller fills the menu with actions shared with other views, given all
            // selected entities and associations as one array.
            getVeController().addSharedPopupActions(getVeModel(),
                popup, poolOfAll.toArray());

            popup.show(getGraph(), e.getX(), e.getY());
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
    getGraph().addKeyListener(new KeyListener() {
      public void keyPressed(KeyEvent e) {
      }

      public void keyReleased(KeyEvent e) {
      }

      // Delete acts on the controller's selection, not the graph's, and passes a copy of it so the
      // controller's own list is not the list being removed from.
      public void keyTyped(KeyEvent e) {

        if (e.getKeyChar() == KeyEvent.VK_DELETE
            && getVeController().getSelectedEntities().size() > 0) {

          getVeController()
              .removeEntitiesAsking(
                  veModel,
                  new LinkedList<Entity>(getVeController()
                      .getSelectedEntities()), null);
        }
      }
    });

    getGraph().addMouseMotionListener(new MouseMotionListener() {
      // Dragging nodes closes the labels (unless a combo chain suspended hiding), because they
      // would no longer line up with the moved node.
      public void mouseDragged(MouseEvent e) {
        hideEntityOperation();
      }

      // Shows the operation labels only when the pointer is over a node that is part of the
      // current selection. The flags describe the whole selection: no join row if any selected
      // entity has no attributes, no collapse for a single node, join only for aggregated or
      // arithmetic entities, aggregate only if canAggregateEntities allows it. Hovering empty
      // space hides the labels; hovering an unselected cell leaves them as they are.
      public void mouseMoved(MouseEvent e) {
        DefaultGraphCell cellMoving = (DefaultGraphCell) getGraph()
            .getFirstCellForLocation(e.getX(), e.getY());
        Object[] selectedCells = getGraph().getSelectionCells();
        if (cellMoving != null) {
          List<DefaultGraphCell> selectedNodes = new ArrayList<DefaultGraphCell>();
          for (int i = 0; i < selectedCells.length; i++) {
            if (!(selectedCells[i] instanceof Edge)) {
              selectedNodes.add((DefaultGraphCell) selectedCells[i]);
            }
          }
          boolean onlyCollapse = false;
          boolean found = false;
          boolean canAssociate = true;
          boolean notCollapse = false;
          boolean canAggregate = false;
          boolean onlyJoin = false;
          List<Entity> entities = new LinkedList<Entity>();
          Iterator it1 = selectedNodes.iterator();
          while (it1.hasNext()) {

            DefaultGraphCell cell = (DefaultGraphCell) it1.next();
            Entity ent = getEntityFromNode(cell);
            if (ent != null) {

              // One attribute-less entity in the selection is enough to hide the join, union,
              // intersection and not labels for everyone.
              if (ent.getAttributes().isEmpty()) {
                canAssociate = false;
              }

              entities.add(ent);
              if (cellMoving.equals(cell)) {
                found = true;
              }
            }
          }

          if (found) {
            // An exact class match excludes edges and any other DefaultGraphCell subclass, so
            // labels appear only for plain entity nodes.
            if (cellMoving.getClass().equals(DefaultGraphCell.class)) {
              Entity movingEnt = ((GraphEntityPanelModel) getGraph()
                  .getModel().getValue(cellMoving)).getEntity();

              onlyJoin = ProgramUtilities.containsSomeAggregatedEntity(entities)
                  || ProgramUtilities.containsSomeArithmeticEntity(entities);

              if (selectedNodes.size() == 1) {
                notCollapse = true;
              }

              if (ProgramUtilities.canAggregateEntities(entities)) {
                canAggregate = true;
              }

              showEntityOperation(cellMoving, e.getPoint(),
                  onlyCollapse, notCollapse, onlyJoin, canAssociate,
                  canAggregate);
            }
          }
        } else {
          hideEntityOperation();
        }
      }

    });

  }

  public GraphModel getGraphModel() {
    return getGraph().getModel();
  }

  /**
   * Null when no tab is open; callers that build on it need at least one open graph.
   */
  public ComposedEntity getComposedEntity() {
    if (getSelectedScrollGraph() != null) {
      return getSelectedScrollGraph().getComposedEntity();
    }
    return null;
  }

  public ScrollGraphPane getSelectedScrollGraph() {
    if (tabbedPane.getSelectedComponent() != null) {
      return (ScrollGraphPane) tabbedPane
          .getSelectedComponent();
    }
    return null;
  }

  public GraphLayoutCache getGraphView() {

    return getGraph().getGraphLayoutCache();
  }

  /**
   * Every per-tab helper goes through here, so with no tab open it returns null and those helpers
   * cannot work.
   */
  public JGraph getGraph() {
    if (getSelectedScrollGraph() != null) {
      return getSelectedScrollGraph().getGraph();
    }
    return null;
  }

  /**
   * Collects every DefaultGraphCell in the model. DefaultEdge extends DefaultGraphCell, so edges
   * are included with the nodes, and callers check a cell's value before treating it as an entity.
   * Returns null when the graph is null.
   */
  @SuppressWarnings("unchecked")
  private List<DefaultGraphCell> getCellsOfGraph(JGraph graph) {
    if (graph != null) {
      List<DefaultGraphCell> cells = new ArrayList<DefaultGraphCell>();
      for (Object o : DefaultGraphModel.getAll(graph.getModel())) {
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

  /**
   * Builds a new model, layout cache and read-only JGraph for the entity, wraps it in a
   * ScrollGraphPane and, when openPanel is set, adds it as the selected tab. It then lays out one
   * node per sub-entity and draws an edge for every associated pair. Finally it redraws the links
   * from the entity's group attributes and wires the graph listeners.
   */
  @SuppressWarnings("unchecked")
  public ScrollGraphPane newGraphEntity(ComposedEntity entity, boolean openPanel) {
    GraphModel model = new DefaultGraphModel();
    GraphLayoutCache view = new GraphLayoutCache(model,
        new EntityViewFactory(veModel, veController));
    JGraph newGraph = new JGraph(model, view);

    // Not editable, so cells are not edited in place, but enabled, so selection and the mouse
    // handlers still work.
    newGraph.setEditable(false);
    newGraph.setEnabled(true);

    ScrollGraphPane scrollGraph = new ScrollGraphPane(newGraph, entity);
    newGraph.addFocusListener(new FocusListener() {
      public void focusLost(FocusEvent e) {
        hideEntityOperation();
      }

      public void focusGained(FocusEvent arg0) {
      }
    });
    // Each graph gets its own drop target, so entities can be dragged into whichever tab is
    // showing.
    new DropTarget(newGraph, new DropEntitiesListener());

    String entityName;

    // Tab title rules: a query or constraint uses its assigned name; a collapsed or aggregate
    // entity uses parent.name; anything else its true/negated name. The identity names replace
    // plain names when the identify-predicates preference is on.
    if (veModel.getProgram().isQuery(entity)) {
      entityName = entity.getAssignedName();

    } else {
      boolean isIdentify = ((GuiSetting) GuiAbstractManager.getInstance()
          .getSetting()).getPreferencesSettings().isIdentifyPredicates();

      if (ProgramUtilities.isCollapsedEntity(entity)
          || entity instanceof AggregateEntity) {
        if (isIdentify) {
          entityName = entity.getParentEntity().getIdentityName() + "."
              + entity.getIdentityName();
        } else {
          entityName = entity.getParentEntity().getName() + "."
              + entity.getName();
        }
      } else if (entity instanceof Constraint) {
        entityName = entity.getAssignedName();
      } else {
        if (isIdentify) {
          entityName = entity.getTrueNegatedIdentityName();
        } else {
          entityName = entity.getTrueNegatedName();
        }
      }

    }
    // A null or blank name becomes two spaces, so the tab carries a whitespace title rather than
    // an empty one.
    if (entityName == null) {
      entityName = "";
    }
    if (entityName.trim().equals("")) {
      entityName = "  ";
    }
    if (openPanel) {
      scrollGraph.setGraphName(entityName);
      tabbedPane.addScrollPaneTab(entityName, scrollGraph);
      tabbedPane.setSelectedIndex(tabbedPane.getTabCount() - 1);
    }

    ComposedEntity composedEnt = entity;
    if (composedEnt.getSubEntities(false) != null
        && composedEnt.getSubEntities(false).size() > 0) {

      Iterator<Entity> it1 = composedEnt.getSubEntities(false)
          .listIterator();
      Entity prevEntity = null;
      Entity curEntity = null;

      // One position per sub-entity is computed up front; generateCellPositions needs at least
      // one, which the size check above ensures.
      Point[] positions = generateCellPositions(composedEnt.getSubEntities(false)
          .size());
      int counter = 0;
      while (it1.hasNext()) {

        prevEntity = curEntity;
        curEntity = it1.next();
        // A fresh Point per node, because placeGraphNode clears the field after each placement.
        locationNewEntity = new Point();
        locationNewEntity.setLocation(positions[counter].getX(),
            positions[counter].getY());
        counter++;
        newSubEntity(entity, curEntity);
      }

      // Every unordered pair is checked once: four sub-entities give 4*3/2 = 6 pairs. Each pair
      // with an association gets an edge in the new graph.
      Object[] arrEnts = composedEnt.getSubEntities(false).toArray();
      for (int iEnt = 0; iEnt < arrEnts.length - 1; iEnt++) {
        prevEntity = (Entity) arrEnts[iEnt];
        for (int jEnt = iEnt + 1; jEnt < arrEnts.length; jEnt++) {
          curEntity = (Entity) arrEnts[jEnt];
          Association assoc = Association.getAssociationBetween(prevEntity,
              curEntity);
          if (assoc != null) {
            DefaultGraphCell cellSource = null;
            DefaultGraphCell cellTarget = null;
            cellSource = getNodeFromEntity(newGraph, prevEntity);
            cellTarget = getNodeFromEntity(newGraph, curEntity);
            newGraphicalAssociation(newGraph, cellSource, cellTarget,
                assoc);
          }
        }
      }

      // refreshLinks clears every edge of the sub-entity nodes and redraws them from the group
      // attributes' linear associations, replacing the pairwise edges just drawn whenever the
      // entity's pane is found.
      refreshLinks(composedEnt,
          (List) composedEnt.getGroupsAttributes().getLinearAssociations(
              composedEnt.getSubEntities(false)));

    }

    getGraph().setEnabled(true);
    // Listeners attach to getGraph(), which is the new graph when openPanel just selected its tab.
    setGraphEvents();
    return scrollGraph;

  }

  /**
   * Adds a node for subEntity to the graph of the parent's tab and returns it. Returns null when
   * the parent is null or has no pane, so nothing is drawn for entities whose parent graph is not
   * open.
   */
  private DefaultGraphCell newSubEntity(ComposedEntity parent, Entity subEntity) {
    if (parent != null) {

      Point savedLocation = null;

      // The position is swapped for a copy before placement; placeGraphNode then reads it and
      // clears the field, so each position serves exactly one node.
      if (locationNewEntity != null) {
        savedLocation = (Point) locationNewEntity.clone();
        locationNewEntity = savedLocation;
      }
      ScrollGraphPane scrollGraph = tabbedPane.getScrollGraph(parent);

      if (scrollGraph != null) {
        GraphEntityPanelModel graphEntityModel = new GraphEntityPanelModel(
            subEntity);
        DefaultGraphCell cell = new DefaultGraphCell(graphEntityModel);
        // Link-visibility preferences are copied into the node's model at creation;
        // refreshGraphNodes copies them again later so preference changes reach existing nodes.
        boolean isShownAllLinks = ((GuiSetting) GuiAbstractManager
            .getInstance().getSetting()).getPreferencesSettings()
            .isAllBodyLinks();
        boolean isShownHeadLinks = ((GuiSetting) GuiAbstractManager
            .getInstance().getSetting()).getPreferencesSettings()
            .isLinksToHead();
        graphEntityModel.setShowAllLinks(isShownAllLinks);
        graphEntityModel.setShowHeadLinks(isShownHeadLinks);
        placeGraphNode(cell);
        // Nodes are drawn with a gradient, are not opaque and can be resized only along the X
        // axis.
        GraphConstants.setGradientColor(cell.getAttributes(), Color.RED);
        GraphConstants.setOpaque(cell.getAttributes(), false);
        GraphConstants.setSizeable(cell.getAttributes(), true);
        GraphConstants.setSizeableAxis(cell.getAttributes(), GraphConstants.X_AXIS);

        // Exactly one port is added as the node's first child; edge creation and removal reach it
        // through getChildAt(0).
        DefaultPort port = new DefaultPort();
        cell.add(port);
        scrollGraph.getGraph().getGraphLayoutCache().insert(cell);

        return cell;
      } else {
        return null;
      }
    } else {
      return null;
    }
  }

  /**
   * Looks up both entities' nodes in the given graph and delegates to the cell-based overload.
   */
  public void newGraphicalAssociation(JGraph graph, Entity source,
      Entity target, Association association) {
    newGraphicalAssociation(graph, getNodeFromEntity(graph, source),
        getNodeFromEntity(graph, target), association);
  }

  /**
   * Replaces any edge already joining the two nodes with one carrying the association. Both ends
   * not-for-body gives a dashed edge with no arrow. Only the second end not-for-body gives an
   * arrow at the end, dashed unless a BindAssociation reports isDirectNotIfNot. A null association
   * removes the old edge, adds none and returns null.
   */
  public DefaultEdge newGraphicalAssociation(JGraph graph,
      DefaultGraphCell source, DefaultGraphCell target, Association association) {

    removeGraphicalAssociation(source, target);

    DefaultEdge edge = null;
    if (association != null) {
      edge = new DefaultEdge(association);
    }
    if (edge != null) {

      // Relies on the single port that newSubEntity adds as each node's first child.
      DefaultPort portSource = (DefaultPort) source.getChildAt(0);
      DefaultPort portTarget = (DefaultPort) target.getChildAt(0);
      // Connect Edge to Ports

      portSource.addEdge(edge);
      portTarget.addEdge(edge);

      edge.setSource(portSource);
      edge.setTarget(portTarget);

      if (association.getFirstEntity().isNotForBody()
          && association.getSecondEntity().isNotForBody()) {
        GraphConstants.setDashPattern(edge.getAttributes(), new float[] {
            10, 10 });
      }

      else {
        if (association.getSecondEntity().isNotForBody()) {

          if (association instanceof BindAssociation
              && !((BindAssociation) association).isDirectNotIfNot()) {
            float[] pattern = { 10, 10 };
            GraphConstants.setDashPattern(edge.getAttributes(), pattern);
          }
          GraphConstants.setLineEnd(edge.getAttributes(), GraphConstants.ARROW_TECHNICAL);

        }
      }

      Point2D point = new Point2D.Double(500, -10);
      GraphConstants.setLabelPosition(edge.getAttributes(), point);

      // Edges cannot be detached from their nodes by dragging.
      GraphConstants.setDisconnectable(edge.getAttributes(), false);

      graph.getGraphLayoutCache().insert(edge);

      // Removing before adding keeps the listener registered at most once per layout cache,
      // however many edges are drawn.
      graph.getGraphLayoutCache().removeGraphLayoutCacheListener(
          layoutCacheListener);
      graph.getGraphLayoutCache().addGraphLayoutCacheListener(
          layoutCacheListener);
      // Node sizes are refreshed on the selected tab's graph, which may differ from the graph the
      // edge went into.
      refreshGraphNodes();
    }
    return edge;
  }

  public void removeGraphicalAssociation(JGraph graph, Entity source,
      Entity target) {
    removeGraphicalAssociation(getNodeFromEntity(graph, source),
        getNodeFromEntity(graph, target));
  }

  /**
   * Finds the first edge attached to both nodes' ports and removes it. If several edges join the
   * pair only that one goes, and node sizes are refreshed either way.
   */
  public void removeGraphicalAssociation(DefaultGraphCell source,
      DefaultGraphCell target) {

    DefaultPort portSource = (DefaultPort) source.getChildAt(0);
    DefaultPort portTarget = (DefaultPort) target.getChildAt(0);

    Set<Edge> edges = portSource.getEdges();
    Iterator<Edge> it1 = edges.iterator();
    boolean found = false;
    Edge e = null;
    while (it1.hasNext() && !found) {
      e = it1.next();
      if (portTarget.getEdges().contains(e)) {
        found = true;
      }
    }
    if (found) {
      removeEdge(e);
    }
    refreshGraphNodes();
  }

  /**
   * Works on the model of whichever open graph holds the edge.
   */
  public void removeEdge(Edge edge) {
    // The edge is removed from the model of every open tab that contains it, not only from the
    // selected one.
    for (ScrollGraphPane pane : getVisibleScrollGraphs()) {
      if (pane.getGraph().getModel().contains(edge)) {
        pane.getGraph().getModel().remove(new Object[] { edge });
      }
    }
    // As elsewhere, only the selected tab's nodes are resized afterwards.
    refreshGraphNodes();
  }

  /**
   * Reuses the entity's existing pane or builds one, then adds it as a tab under its stored graph
   * name and selects it. An IllegalArgumentException from the tab pane is printed and the pane is
   * still returned.
   */
  public ScrollGraphPane showScrollGraph(ComposedEntity entity) {
    ScrollGraphPane toLoad = getScrollGraphOfEntity(entity);

    if (toLoad == null) {
      toLoad = newGraphEntity(entity, true);
    }

    try

    {
      tabbedPane.addScrollPaneTab(toLoad.getGraphName(), toLoad);
      tabbedPane.setSelectedComponent(toLoad);
    } catch (IllegalArgumentException e) {

      e.printStackTrace();
    }

    return toLoad;
  }

  /**
   * Counts every open tab, whatever kind of composed entity it shows.
   */
  public int getOpenedRulesCount() {
    return tabbedPane.getTabCount();
  }

  /**
   * Does nothing when the entity has no pane; otherwise its tab is removed, with
   * IllegalArgumentException printed.
   */
  public void hideGraph(ComposedEntity entity) {
    ScrollGraphPane scrollGraph = getScrollGraphOfEntity(entity);
    if (scrollGraph != null) {
      try {
        tabbedPane.removeGraphTab(scrollGraph);
      } catch (IllegalArgumentException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Applies the same selection to the graph of every open tab, not just the selected one.
   */
  public void selectNodeEntities(List<Entity> entities) {
    for (ScrollGraphPane pane : getVisibleScrollGraphs()) {
      selectNodeEntities(pane.getGraph(), entities);
    }
  }

  /**
   * Every tab's pane in tab order, whether or not it is selected.
   */
  private List<ScrollGraphPane> getVisibleScrollGraphs() {
    List<ScrollGraphPane> scrollGraphs = new ArrayList<ScrollGraphPane>();
    for (int i = 0; i < tabbedPane.getTabCount(); i++) {
      scrollGraphs.add((ScrollGraphPane) tabbedPane.getComponentAt(i));
    }
    return scrollGraphs;
  }

  /**
   * An empty list clears the selection and refreshes the views with false; a null list does the
   * same with true. Otherwise the array has one slot per entity.
   */
  public void selectNodeEntities(JGraph graph, List<Entity> entities) {
    if (entities != null) {

      if (entities.size() > 0) {

        DefaultGraphCell[] selectedCells = new DefaultGraphCell[entities
            .size()];
        Iterator<Entity> it1 = entities.listIterator();
        int i = 0;
        while (it1.hasNext()) {
          Entity ent = it1.next();

          // Top-level entities (no parent) and entities with no node in this graph leave their
          // slot null.
          if (ent.getParentEntity() != null) {
            selectedCells[i] = getNodeFromEntity(graph, ent);
          }
          i++;
        }
        graph.setSelectionCells(selectedCells);
      } else {
        graph.getSelectionModel().clearSelection();
        graph.getGraphLayoutCache().refresh(
            graph.getGraphLayoutCache().getCellViews(), false);
      }
    } else {
      graph.getSelectionModel().clearSelection();
      graph.getGraphLayoutCache().refresh(
          graph.getGraphLayoutCache().getCellViews(), true);
    }
  }

  public void selectNodeEntity(Entity entity) {
    List<Entity> ents = new LinkedList<Entity>();
    ents.add(entity);
    selectNodeEntities(ents);

  }

  /**
   * Matches by identity (==) on the entity held in each node's GraphEntityPanelModel and returns
   * the first match, or null. The graph must not be null, since the cell list would then be null.
   */
  public DefaultGraphCell getNodeFromEntityInGraph(JGraph graph,
      Entity entity) {
    for (DefaultGraphCell cell : getCellsOfGraph(graph)) {
      Object graphObject = graph.getModel().getValue(cell);
      if (graphObject != null
          && graphObject instanceof GraphEntityPanelModel
          && entity == ((GraphEntityPanelModel) graph.getModel()
              .getValue(cell)).getEntity()) {
        return cell;
      }
    }
    return null;
  }

  /**
   * Only composed entities can have a tab; anything else yields null.
   */
  private ScrollGraphPane getScrollGraphOfEntity(Entity entity) {
    if (entity instanceof ComposedEntity) {
      return tabbedPane.getScrollGraph((ComposedEntity) entity);
    }

    return null;
  }

  public void hideAllScrollGraphs() {
    tabbedPane.closeAllTabs();
  }

  private DefaultGraphCell getNodeFromEntity(JGraph graph, Entity entity) {
    return getNodeFromEntityInGraph(graph, entity);
  }

  /**
   * Looks for the node in the graph of the entity where collapsing takes place; null when that
   * graph is not open.
   */
  private DefaultGraphCell getNodeFromEntityCollapsing(
      Entity whereCollapsing, Entity entity) {
    ScrollGraphPane scrollGraphUsing = getScrollGraphOfEntity(whereCollapsing);
    if (scrollGraphUsing != null) {
      return getNodeFromEntityInGraph(scrollGraphUsing.getGraph(), entity);
    }
    return null;
  }

  /**
   * Chooses the graph from the parent of the association's first entity. It uses the selected tab
   * when that parent is the current composed entity, and otherwise the parent's own pane, which
   * then has to exist. It returns the cell whose user object is this exact association, or null.
   */
  public DefaultEdge getEdgeFromAssociation(Association association) {

    Entity parent = association.getFirstEntity().getParentEntity();
    Iterator<DefaultGraphCell> it1;
    JGraph aGraph;
    if (parent == getComposedEntity()) {
      it1 = getCellsOfGraph().iterator();
      aGraph = getGraph();
    } else {
      aGraph = getScrollGraphOfEntity(parent).getGraph();
      List<DefaultGraphCell> cells = getCellsOfGraph(aGraph);
      it1 = cells.iterator();
    }
    while (it1.hasNext()) {
      DefaultGraphCell cell = it1.next();
      try {
        if (aGraph.getModel().getValue(cell) != null) {
          // Exceptions from reading a cell's value are swallowed, so such a cell is just skipped.
          if (association == cell.getUserObject()) {
            return (DefaultEdge) cell;
          }
        }
      } catch (Exception e) {
      }
    }

    return null;
  }

  /**
   * Returns null for cells whose value is not an entity model, such as edges. Java picks this
   * overload for any DefaultGraphCell argument, so the unchecked GraphCell version further down is
   * reached only through other static types.
   */
  public Entity getEntityFromNode(DefaultGraphCell cell) {

    if (getGraph().getModel().getValue(cell) instanceof GraphEntityPanelModel) {

      return ((GraphEntityPanelModel) getGraph().getModel().getValue(cell))
          .getEntity();
    }

    return null;
  }

  /**
   * Computes each label's position in graph coordinates and converts it to screen coordinates for
   * PopupFactory. Aggregate sits above the node at one third of its width and collapse above it at
   * two thirds. Join, union, intersection and not form a row beside the node on the side the mouse
   * is on, and remove is always centred below. A label already on screen is not moved.
   */
  private void showEntityOperation(DefaultGraphCell cell, Point mousePos,
      boolean onlyCollapse, boolean notCollapse, boolean onlyJoin,
      boolean canAssociate, boolean canAggregate) {
    Point p;
    Point pTemp;
    PopupFactory factory = PopupFactory.getSharedInstance();
    Rectangle2D rect = GraphConstants.getBounds(cell.getAttributes());
    p = new Point();
    pTemp = new Point();
    // For bounds x=100, y=50, w=160 and a label 24x24, aggregate goes to x = 100 + 53.3 - 12 =
    // 141.3 and y = 50 - 24 = 26 before screen conversion.
    if (canAggregate) {
      p.setLocation(rect.getX() + (rect.getWidth() / 3)
          - (lblAggregate.getPreferredSize().getWidth() / 2),
          rect.getY() - lblAggregate.getPreferredSize().getHeight());
      pTemp.setLocation(p.getX(), p.getY());
      // convertPointToScreen changes p in place, which is why the graph-space copy pTemp is taken
      // before each conversion.
      SwingUtilities.convertPointToScreen(p, getGraph());
      if (popupAggregate == null) {
        popupAggregate = factory.getPopup(getGraph(), lblAggregate,
            (int) p.getX(), (int) p.getY());
        popupAggregate.show();
      }
    }

    if (!notCollapse) {

      p.setLocation(rect.getX() + (rect.getWidth() / 3 * 2)
          - (lblCollapse.getPreferredSize().getWidth() / 2),
          rect.getY() - lblCollapse.getPreferredSize().getHeight());
      pTemp.setLocation(p.getX(), p.getY());
      SwingUtilities.convertPointToScreen(p, getGraph());
      if (popupCollapse == null) {
        popupCollapse = factory.getPopup(getGraph(), lblCollapse,
            (int) p.getX(), (int) p.getY());
        popupCollapse.show();
      }
    }

    if (!onlyCollapse && canAssociate) {
      boolean toRight = false;
      // The row goes right when the pointer is past the node's horizontal centre: for x=100,
      // w=160, that means mouse x greater than 180.
      if (mousePos.getX() > (rect.getX() + (rect.getWidth() / 2))) {
        toRight = true;
      }
      if (toRight) {
        p.setLocation(rect.getX() + rect.getWidth(),
            rect.getY()
                + ((rect.getHeight() - lblJoin.getPreferredSize()
                    .getHeight()) / 2));
      } else {
        p.setLocation(
            rect.getX() - lblJoin.getPreferredSize().getWidth(),
            rect.getY()
                + ((rect.getHeight() - lblJoin.getPreferredSize()
                    .getHeight()) / 2));
      }
      pTemp.setLocation(p.getX(), p.getY());
      SwingUtilities.convertPointToScreen(p, getGraph());
      if (popupJoin == null) {
        popupJoin = factory.getPopup(getGraph(), lblJoin, (int) p.getX(),
            (int) p.getY());
        popupJoin.show();
      }
      // The rest of the row is offset from the join label's graph position: union one label width
      // away, intersection two, not three, towards the chosen side. The first step uses the join
      // label's width and the later ones the union label's width.
      if (!onlyJoin) {

        if (toRight) {
          p.setLocation(pTemp.getX() + lblJoin.getPreferredSize().getWidth(),
              pTemp.getY());
        } else {
          p.setLocation(pTemp.getX() - lblJoin.getPreferredSize().getWidth(),
              pTemp.getY());
        }
        SwingUtilities.convertPointToScreen(p, getGraph());
        if (popupUnion == null) {
          popupUnion = factory.getPopup(getGraph(), lblUnion,
              (int) p.getX(), (int) p.getY());
          popupUnion.show();
        }
        if (toRight) {
          p.setLocation(pTemp.getX()
              + (lblUnion.getPreferredSize().getWidth() * 2), pTemp.getY());
        } else {
          p.setLocation(pTemp.getX()
              - (lblUnion.getPreferredSize().getWidth() * 2), pTemp.getY());
        }
        SwingUtilities.convertPointToScreen(p, getGraph());
        if (popupIntersection == null) {
          popupIntersection = factory.getPopup(getGraph(), lblIntersection,
              (int) p.getX(), (int) p.getY());
          popupIntersection.show();
        }
        if (toRight) {
          p.setLocation(pTemp.getX()
              + (lblUnion.getPreferredSize().getWidth() * 3), pTemp.getY());
        } else {
          p.setLocation(pTemp.getX()
              - (lblUnion.getPreferredSize().getWidth() * 3), pTemp.getY());
        }
        SwingUtilities.convertPointToScreen(p, getGraph());
        if (popupNotIn == null) {
          popupNotIn = factory.getPopup(getGraph(), lblNotIn,
              (int) p.getX(), (int) p.getY());
          popupNotIn.show();
        }
      }
    }

    // The remove label is shown for every hovered selection, whatever the flags say.
    p.setLocation(rect.getX() + (rect.getWidth() / 2)
        - (lblRemove.getPreferredSize().getWidth() / 2),
        rect.getY() + rect.getHeight());
    pTemp.setLocation(p.getX(), p.getY());
    SwingUtilities.convertPointToScreen(p, getGraph());
    if (popupRemove == null) {
      popupRemove = factory.getPopup(getGraph(), lblRemove,
          (int) p.getX(), (int) p.getY());
      popupRemove.show();
    }

  }

  /**
   * Does nothing while a handler has suspended hiding. Otherwise every visible popup is hidden and
   * nulled, so the next showEntityOperation recreates them at fresh positions. Exceptions are
   * printed.
   */
  public void hideEntityOperation() {

    if (canHideEntityOperations) {
      try {

        if (popupNotIn != null) {
          popupNotIn.hide();
          popupNotIn = null;
        }
        if (popupCollapse != null) {
          popupCollapse.hide();
          popupCollapse = null;
        }
        if (popupAggregate != null) {
          popupAggregate.hide();
          popupAggregate = null;
        }
        if (popupJoin != null) {
          popupJoin.hide();
          popupJoin = null;
        }
        if (popupUnion != null) {
          popupUnion.hide();
          popupUnion = null;
        }
        if (popupIntersection != null) {
          popupIntersection.hide();
          popupIntersection = null;
        }
        if (popupRemove != null) {
          popupRemove.hide();
          popupRemove = null;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Keeps the cell order and yields one entry per cell, null for cells that are not entity nodes.
   */
  public List<Entity> getEntitiesFromNodes(List<DefaultGraphCell> cells) {
    List<Entity> toReturn = new LinkedList<Entity>();
    for (DefaultGraphCell cell : cells) {
      toReturn.add(getEntityFromNode(cell));
    }
    return toReturn;
  }

  /**
   * For a composed entity, first closes the tabs of its sub-entities, going into collapsed ones.
   * It then removes its node from the parent's graph when that graph is open; the entity's own tab
   * is not closed here.
   */
  public void removeEntity(Entity entity) {
    if (entity instanceof ComposedEntity) {
      removeTabs(((ComposedEntity) entity).getSubEntities(false), true);

    }
    if (entity != null && entity.getParentEntity() != null) {
      removeEntity(entity.getParentEntity(), entity);
    }
  }

  public void removeEntity(ComposedEntity parent, Entity entity) {
    ScrollGraphPane scrollGraph = tabbedPane.getScrollGraph(parent);
    if (scrollGraph != null) {
      if (entity != null) {
        removeEntityFromGraph(scrollGraph.getGraph(), entity);
      }
    }
  }

  /**
   * Closes each entity's tab by selecting it and closing the selected index. Entities without an
   * open pane make the tab pane throw IllegalArgumentException, which is ignored, and collapsed
   * composed entities are handled recursively. alsoSubTabs is only passed down.
   */
  public void removeTabs(List<Entity> entities, boolean alsoSubTabs) {
    for (Entity ent : entities) {

      ScrollGraphPane aGraph = getScrollGraphOfEntity(ent);

      try {
        tabbedPane.setSelectedComponent(aGraph);
        tabbedPane.closeTab(tabbedPane.getSelectedIndex());
      } catch (IllegalArgumentException e) {
      }

      if (ent instanceof ComposedEntity) {
        ComposedEntity comp = (ComposedEntity) ent;
        if (comp.isCollapsed()) {
          removeTabs(comp.getSubEntities(false), alsoSubTabs);
        }
      }
    }
  }

  /**
   * Removes every edge attached to any port of the entity's node. Edges are first counted to size
   * an array, then collected, then removed in one model call, so the model is not changed while
   * its edge iterator is in use.
   */
  private void removeLinksFromGraph(JGraph graph, Entity entity) {

    DefaultGraphCell cell = getNodeFromEntityInGraph(
        graph, entity);
    int n = graph.getModel().getChildCount(cell);
    Iterator<DefaultEdge> iter;
    DefaultPort port = null;
    for (int i = 0; i < n; i++) {
      port = (DefaultPort) graph.getModel().getChild(cell, i);
      iter = graph.getModel().edges(port);

      int j = 0;
      while (iter.hasNext()) {
        @SuppressWarnings("unused")
        DefaultEdge edge = iter.next();
        j++;
      }

      if (j > 0) {
        iter = graph.getModel().edges(port);
        DefaultEdge[] edges = new DefaultEdge[j];
        j = 0;
        while (iter.hasNext()) {
          DefaultEdge edge = iter.next();
          edges[j] = edge;
          j++;

        }
        graph.getModel().remove(edges);
      }
    }
  }

  /**
   * The entity's parent must have an open pane, since its graph is used directly.
   */
  public void removeLinks(Entity entity) {

    ScrollGraphPane scrollGraph = getScrollGraphOfEntity(entity.getParentEntity());

    removeLinksFromGraph(scrollGraph.getGraph(), entity);
  }

  /**
   * For each association of the container, both end nodes are looked up in graph. The edge is then
   * drawn into the first open graph that holds a node for every entity in entities.
   */
  public void moveAssociationsOutOfContainer(JGraph graph,
      ComposedEntity container, List<Entity> entities) {

    for (Association assoc : container.getAssociations()) {
      DefaultGraphCell cell1 = getNodeFromEntity(graph,
          assoc.getFirstEntity());
      DefaultGraphCell cell2 = getNodeFromEntity(graph,
          assoc.getSecondEntity());
      newGraphicalAssociation(getGraphWithEntities(entities).getGraph(),
          cell1, cell2, assoc);

    }

  }

  /**
   * Decides drops from the current selection of whichever tree has keyboard focus, not from the
   * Transferable, whose flavors are read but not used. dragOver accepts or rejects, and drop reads
   * the same selection to add nodes.
   */
  private class DropEntitiesListener implements DropTargetListener {

    public void dragEnter(DropTargetDragEvent dtde) {
    }

    public void dragExit(DropTargetEvent dte) {
    }

    public void dragOver(DropTargetDragEvent dtde) {
      dtde.getTransferable().getTransferDataFlavors();
      boolean found = false;

      List dropped = new LinkedList();

      FileSupportVisualProgramEditor fileGuiProgramSupport = (FileSupportVisualProgramEditor) GuiAbstractManager
          .getInstance().getCurrentGuiSupport();

      // The program's rules and predicates trees are tried first; if the rules tree has focus its
      // selection is used, otherwise the predicates tree's.
      if (fileGuiProgramSupport.getProgramTreePanel().getPredicatesTreePanel()
          .getTree().hasFocus()
          || fileGuiProgramSupport.getProgramTreePanel().getRulesTreePanel()
              .getTree().hasFocus()) {
        TreePath[] selectedPaths;

        selectedPaths = fileGuiProgramSupport.getProgramTreePanel()
            .getRulesTreePanel().getTree().hasFocus() ? fileGuiProgramSupport
            .getProgramTreePanel().getRulesTreePanel().getTree()
            .getSelectionPaths() : fileGuiProgramSupport.getProgramTreePanel()
            .getPredicatesTreePanel().getTree().getSelectionPaths();

        if (selectedPaths.length > 0) {
          for (int i = 0; i < selectedPaths.length; i++) {
            dropped.add(selectedPaths[i].getLastPathComponent());
          }

          // When every dropped object is an entity of the program and none is a query, each entity
          // is judged on its own. Non-top-level entities are rejected. Top-level ones are accepted
          // into an ordinary graph unless they are clones or collapsed composed entities. Inside a
          // collapsed graph they are accepted only when it is aggregated, and constraints are
          // rejected everywhere.
          if (ProgramUtilities.areAllEntitiesInTheProgram(
              veModel.getProgram(), dropped)
              && !ProgramUtilities.containsQuery(veModel.getProgram(),
                  dropped)) {

            Iterator it1 = dropped.listIterator();
            boolean rejected = false;
            while (it1.hasNext() && !rejected) {
              Entity entity = (Entity) it1.next();
              if (entity.getParentEntity() == null) {

                if (!getComposedEntity().isCollapsed()) {
                  if (!(entity.isAClone())) {
                    if (entity instanceof ComposedEntity) {
                      if (!((ComposedEntity) entity).isCollapsed()) {
                        dtde.acceptDrag(DnDConstants.ACTION_COPY);
                      }

                      else {
                        dtde.rejectDrag();
                      }
                    } else {
                      dtde.acceptDrag(DnDConstants.ACTION_COPY);
                    }
                  } else {
                    dtde.rejectDrag();
                  }
                } else {
                  if (ProgramUtilities
                      .isAggregatedEntity(getComposedEntity())) {
                    dtde.acceptDrag(DnDConstants.ACTION_COPY);
                  }
                }
                if (ProgramUtilities.isAConstraintEntity(entity)) {
                  dtde.rejectDrag();
                }
              } else {
                dtde.rejectDrag();
              }
            }
          } else {
            // accept only predicate labels
            boolean canAccept = true;
            // Otherwise the drag is accepted only if every dropped tree node is a PredicateLabel.
            Iterator iterator = dropped.iterator();
            while (iterator.hasNext() && canAccept) {
              Object obj = iterator.next();
              if (!(obj instanceof PredicateLabel)) {
                canAccept = false;
              }
            }
            if (canAccept) {
              dtde.acceptDrag(DnDConstants.ACTION_COPY);
            } else {
              dtde.rejectDrag();
            }
          }
        }
      } else {
        // From the workspace explorer, tree nodes are unwrapped to their user objects and the drag
        // is accepted only if all are ProgramPredicate; the project explorer's objects are checked
        // as they are. With no such tree focused the drag is rejected.
        if (GuiAbstractManager.getInstance()
            .getWorkspaceExplorerPanel().hasTreeFocus()) {

          List<Object> selObjects = GuiAbstractManager.getInstance()
              .getWorkspaceExplorerPanel().getSelectedTreeObjects();
          Iterator iterator = selObjects.iterator();
          boolean rejectDrag = false;
          while (iterator.hasNext() && !rejectDrag) {
            Object treeObj = iterator.next();
            if (treeObj instanceof DefaultMutableTreeNode) {
              treeObj = ((DefaultMutableTreeNode) treeObj).getUserObject();
            }
            if (!(treeObj instanceof ProgramPredicate)) {
              rejectDrag = true;
            }
          }
          if (rejectDrag) {
            dtde.rejectDrag();
          } else {
            dtde.acceptDrag(DnDConstants.ACTION_COPY);
          }
        } else if (GuiAbstractManager.getInstance()
            .getProjectExplorerPanel().hasTreeFocus()) {

          List<Object> selObjects = GuiAbstractManager.getInstance()
              .getProjectExplorerPanel().getSelectedTreeObjects();
          Iterator iterator = selObjects.iterator();
          boolean rejectDrag = false;
          while (iterator.hasNext() && !rejectDrag) {
            Object treeObj = iterator.next();
            if (!(treeObj instanceof ProgramPredicate)) {
              rejectDrag = true;
            }
          }
          if (rejectDrag) {
            dtde.rejectDrag();
          } else {
            dtde.acceptDrag(DnDConstants.ACTION_COPY);
          }
        } else {
          dtde.rejectDrag();
        }
      }

    }

    /**
     * Builds the entity list from the focused tree, mirroring dragOver, then adds each entity as a
     * sub-entity of the current composed entity near the drop point. Disjunctive entities open a
     * combo to pick one head predicate instead, and explorer predicates missing from the program
     * are created on the fly.
     */
    @SuppressWarnings("unchecked")
    public void drop(DropTargetDropEvent dtde) {
      dtde.getTransferable().getTransferDataFlavors();

      TreePath[] selectedPaths = null;
      List dropped = new LinkedList();
      // Cleared first so no position left over from an earlier action is used for the dropped
      // nodes.
      locationNewEntity = null;
      boolean canAdd = true;

      FileSupportVisualProgramEditor fileGuiSupport = (FileSupportVisualProgramEditor) GuiAbstractManager
          .getInstance().getCurrentGuiSupport();

      if (fileGuiSupport.getProgramTreePanel().getPredicatesTreePanel()
          .getTree().hasFocus()
          || fileGuiSupport.getProgramTreePanel().getRulesTreePanel()
              .getTree().hasFocus()) {
        selectedPaths = fileGuiSupport.getProgramTreePanel()
            .getRulesTreePanel().getTree().hasFocus() ? fileGuiSupport
            .getProgramTreePanel().getRulesTreePanel().getTree()
            .getSelectionPaths() : fileGuiSupport.getProgramTreePanel()
            .getPredicatesTreePanel().getTree().getSelectionPaths();
        for (int i = 0; i < selectedPaths.length; i++) {

          Entity droppedEnt;
          // A PredicateLabel is resolved to the program predicate with that name; any other tree
          // node is taken to be the entity itself.
          if (selectedPaths[i].getLastPathComponent() instanceof PredicateLabel) {
            String predicateName = ((PredicateLabel) selectedPaths[i]
                .getLastPathComponent()).getPredicateName();

            droppedEnt = getVeModel().getProgram().getPredicate(
                predicateName);
          } else {
            droppedEnt = (Entity) selectedPaths[i]
                .getLastPathComponent();
          }
          if (ProgramUtilities.isADisjuntiveEntity(droppedEnt)) {

            List<NormalEntity> ents = new LinkedList<NormalEntity>();
            List<String> added = new LinkedList<String>();

            Iterator iterator = ((DisjunctiveEntity) droppedEnt).getHead()
                .iterator();
            while (iterator.hasNext()) {

              NormalEntity p = (NormalEntity) iterator.next();
              // Head predicates are deduplicated by name, so a head like a | b | a offers just a
              // and b.
              if (!added.contains(p.getName())) {
                ents.add(p);
                added.add(p.getName());
              }

            }

            final Point p = new Point((int) dtde.getLocation().getX(),
                (int) dtde.getLocation().getY());
            final JComboBox comboEntities = ViewUtilities
                .createPopup("Select an entity to insert",
                    ents.toArray(), (int) p.getX(), (int) p.getY(),
                    getGraph(), false, false);
            comboEntities.addActionListener(new ActionListener() {

              public void actionPerformed(ActionEvent e) {
                Entity entity = (Entity) ((JComboBox) e.getSource())
                    .getSelectedItem();
                // The drop point is applied only when a head predicate is picked, so the node
                // lands where the drop happened even though the choice comes later.
                locationNewEntity = p;
                getVeController().newSubEntity(getVeModel(),
                    getComposedEntity(), entity);
              }
            });
          } else {
            dropped.add(droppedEnt);
          }

        }

      } else {
        List<Object> selObjects;

        if (GuiAbstractManager.getInstance()
            .getWorkspaceExplorerPanel().hasTreeFocus()
            || GuiAbstractManager.getInstance().getProjectExplorerPanel()
                .hasTreeFocus()) {

          if (GuiAbstractManager.getInstance()
              .getWorkspaceExplorerPanel().hasTreeFocus()) {
            selObjects = GuiAbstractManager.getInstance()
                .getWorkspaceExplorerPanel().getSelectedTreeObjects();
          } else {
            selObjects = GuiAbstractManager.getInstance()
                .getProjectExplorerPanel().getSelectedTreeObjects();
          }
          Iterator iterator = selObjects.iterator();

          while (iterator.hasNext() && canAdd) {
            Object treeObj = iterator.next();
            if (treeObj instanceof DefaultMutableTreeNode) {
              treeObj = ((DefaultMutableTreeNode) treeObj).getUserObject();
            }
            if (treeObj instanceof ProgramPredicate) {
              ProgramPredicate p = (ProgramPredicate) treeObj;

              Predicate pred = getVeModel().getProgram().getPredicate(
                  p.getName());
              // A predicate already in the program is reused by name; otherwise a new Predicate is
              // built, not yet in the program.
              if (pred != null) {
                dropped.add(pred);
              } else {

                pred = new Predicate(p.getName());
                // With a schema, each schema attribute is copied by name, datatype and original
                // datatype. Without one, p.getArity() attributes are created with nothing set:
                // arity 3 gives three blank attributes.
                if (p.getSchema() != null) {

                  for (it.cynotro.mat.dlv.metainfo.Attribute attr : p
                      .getSchema().getAttributes()) {
                    Attribute newAttr = new Attribute(pred);
                    newAttr.setName(attr.getName());
                    newAttr.setDatatype(attr.getDatatype());
                    newAttr.setOriginalDatatype(attr
                        .getOriginalDatatype());
                    pred.addAttribute(newAttr);
                  }

                } else {

                  for (int i = 1; i <= p.getArity(); i++) {
                    Attribute newAttr = new Attribute(pred);
                    pred.addAttribute(newAttr);
                  }
                }

                dropped.add(pred);
              }

            } else {
              // Any object that is not a ProgramPredicate stops the scan and cancels the whole
              // drop, including predicates already collected.
              canAdd = false;
            }

          }

        }
      }

      if (canAdd && dropped.size() > 0) {
        Iterator itEnt = dropped.listIterator();
        int delta = 0;
        while (itEnt.hasNext()) {
          // Nodes are staggered 15 pixels on both axes: three entities dropped at (200,100) land
          // at (200,100), (215,115) and (230,130).
          locationNewEntity = new Point((int) dtde.getLocation().getX()
              + delta, (int) dtde.getLocation().getY() + delta);
          delta += 15;
          getVeController().newSubEntity(getVeModel(),
              getComposedEntity(), (Entity) itEnt.next());
        }
      }

    }

    public void dropActionChanged(DropTargetDragEvent arg0) {
    }

  }

  public Point getLocationNewEntity() {
    return locationNewEntity;
  }

  public Point getLocationOfEntity(JGraph graph, Entity entity) {
    DefaultGraphCell node = getNodeFromEntity(graph, entity);
    if (node != null) {
      return new Point(
          (int) GraphConstants.getBounds(node.getAttributes()).getX(),
          (int) GraphConstants.getBounds(node.getAttributes()).getY());
    }
    return null;
  }

  public void setLocationNewEntity(Point locationNewEntity) {
    this.locationNewEntity = locationNewEntity;
  }

  /**
   * Uses the top-left corner of the entity's node in the given graph; the node must exist there.
   */
  public void setLocationNewEntity(JGraph graph, Entity locatedEntity) {

    DefaultGraphCell cell = getNodeFromEntity(graph,
        locatedEntity);
    Rectangle2D rect = GraphConstants.getBounds(cell.getAttributes());

    Point p = new Point((int) rect.getX(), (int) rect.getY());
    setLocationNewEntity(p);
  }

  public void eraseLocationNewEntity() {
    locationNewEntity = null;
  }

  /**
   * Lays nodes out in a repeating pattern: one centred node, then a left and right pair on the
   * next row, then a centred node, and so on. Columns are at x 10, 250 and 490. The first row is
   * at 26.25 and each new row adds 61.25, rounded to ints by Point.
   */
  private Point[] generateCellPositions(int cellNumber) {

    Point[] points = new Point[cellNumber];

    double leftX = 10;

    double centerX = leftX + 240;

    double rightX = centerX + 240;

    double currentY = DEFAULT_CELL_HEIGHT / 4 * 3;
    double incrementY = DEFAULT_CELL_HEIGHT + currentY;

    points[0] = new Point();
    points[0].setLocation(centerX, currentY);

    for (int i = 1; i < cellNumber; i++) {
      points[i] = new Point();

      // Indexes 1, 4, 7… open a new row on the left; 2, 5, 8… share that row on the right; 3, 6,
      // 9… open a row in the centre. So index 1 is (10,88), 2 is (490,88) and 3 is (250,149).
      if ((i - 1) % 3 == 0) {
        currentY += incrementY;
        points[i].setLocation(leftX, currentY);
      }
      if ((i - 2) % 3 == 0) {
        points[i].setLocation(rightX, currentY);
      }
      if (i % 3 == 0) {
        currentY += incrementY;
        points[i].setLocation(centerX, currentY);
      }

    }

    return points;
  }

  public void removeEdges(List<DefaultEdge> edges) {
    Iterator<DefaultEdge> it1 = edges.listIterator();
    while (it1.hasNext()) {
      removeEdge(it1.next());
    }

  }

  /**
   * Each association is mapped to its edge with getEdgeFromAssociation, and each edge is then
   * removed from whichever open graphs contain it.
   */
  public void removeAssociations(List<Association> associations) {
    List<DefaultEdge> edges = new LinkedList<DefaultEdge>();
    for (Association assoc : associations) {
      edges.add(getEdgeFromAssociation(assoc));
    }
    removeEdges(edges);
  }

  public void removeEntities(List<Entity> entities) {
    Iterator<Entity> it1 = entities.listIterator();
    while (it1.hasNext()) {
      removeEntity(it1.next());
    }
  }

  public void removeEntities(ComposedEntity parent, List<Entity> entities) {
    Iterator<Entity> it1 = entities.listIterator();
    while (it1.hasNext()) {
      removeEntity(parent, it1.next());
    }
  }

  /**
   * Reapplies the link-visibility preferences to every node of the selected graph and resizes
   * nodes to their content. Each cell with bounds is edited twice: once with autosize on so the
   * view recomputes its size, then with autosize off, keeping the new x, y and height but the old
   * width. A 160x35 node whose content needs 60 pixels thus becomes 160x60. Edit failures are
   * ignored.
   */
  @SuppressWarnings("unchecked")
  public void refreshGraphNodes() {
    if (getCellsOfGraph() != null) {
      Iterator<DefaultGraphCell> it1 = getCellsOfGraph().iterator();
      while (it1.hasNext()) {

        DefaultGraphCell cell = it1.next();

        GraphEntityPanelModel graphEntityModel = getGraphEntityPanelModel(cell);
        if (graphEntityModel != null) {
          boolean isShownAllLinks = ((GuiSetting) GuiAbstractManager
              .getInstance().getSetting()).getPreferencesSettings()
              .isAllBodyLinks();
          boolean isShownHeadLinks = ((GuiSetting) GuiAbstractManager
              .getInstance().getSetting()).getPreferencesSettings()
              .isLinksToHead();

          graphEntityModel.setShowAllLinks(isShownAllLinks);
          graphEntityModel.setShowHeadLinks(isShownHeadLinks);
        }

        // Cells without bounds are skipped by the check below, so only laid-out cells are resized.
        GraphConstants.setAutoSize(cell.getAttributes(), true);
        Map nested = new HashMap();
        Map attributeMap = new HashMap();

        Rectangle2D limits = GraphConstants.getBounds(cell.getAttributes());
        if (limits != null) {
          GraphConstants.setBounds(attributeMap, new Rectangle2D.Double(
              limits.getX(), limits.getY(), limits.getWidth(), limits
                  .getHeight()));
          nested.put(cell, attributeMap);

          try {
            getGraph().getGraphLayoutCache().edit(nested);
          } catch (Exception e) {

          }
          // Read after the first edit, so these bounds hold the size the autosize pass produced.
          Rectangle2D limits2 = GraphConstants.getBounds(cell
              .getAttributes());

          GraphConstants.setAutoSize(cell.getAttributes(), false);
          GraphConstants.setBounds(attributeMap, new Rectangle2D.Double(
              limits2.getX(), limits2.getY(), limits.getWidth(), limits2
                  .getHeight()));
          nested.put(cell, attributeMap);

          try {
            getGraph().getGraphLayoutCache().edit(nested);
          } catch (Exception e) {

          }
        }
      }
    }
  }

  /**
   * Casts without checking, so a cell whose value is not a GraphEntityPanelModel throws
   * ClassCastException; the DefaultGraphCell overload returns null instead.
   */
  public Entity getEntityFromNode(GraphCell cell) {
    return ((GraphEntityPanelModel) getGraph().getModel().getValue(cell))
        .getEntity();
  }

  private GraphEntityPanelModel getGraphEntityPanelModel(GraphCell cell) {
    Object valueCell = getGraph().getModel().getValue(cell);
    if (valueCell instanceof GraphEntityPanelModel) {
      return (GraphEntityPanelModel) valueCell;
    }
    return null;
  }

  /**
   * Closes tabs depth-first: nested collapsed entities first, then the entity's own tab. A missing
   * tab is ignored.
   */
  public void removeCollapsedEntityTabs(ComposedEntity entity) {

    Iterator<Entity> itContained = entity.getSubEntities(false)
        .listIterator();
    while (itContained.hasNext()) {
      Entity e1 = itContained.next();
      if (ProgramUtilities.isCollapsedEntity(e1)) {
        removeCollapsedEntityTabs((ComposedEntity) e1);
      }
    }
    ScrollGraphPane scrollGraph = getScrollGraphOfEntity(entity);
    if (scrollGraph != null) {
      try {
        tabbedPane.setSelectedComponent(scrollGraph);
        tabbedPane.closeTab(tabbedPane.getSelectedIndex());
      } catch (IllegalArgumentException e) {
      }
    }

  }

  /**
   * Uses the pending location, or (20,20) if none, and always clears it, so each set location
   * places exactly one node.
   */
  private void placeGraphNode(DefaultGraphCell cell) {
    Point p = new Point();
    if (locationNewEntity != null) {
      p = locationNewEntity;
    } else {
      p.setLocation(20, 20);
    }
    locationNewEntity = null;
    GraphConstants.setBounds(cell.getAttributes(),
        new Rectangle2D.Double(p.getX(), p.getY(), DEFAULT_CELL_WIDTH,
            DEFAULT_CELL_HEIGHT));
  }

  /**
   * Briefly selects the target tab to find its index, sets the title and restores the previous
   * selection. Both selection changes fire the tab listener, which closes labels and, outside
   * update(), selects entities in the controller. Only the tab title changes, not the pane's
   * stored graph name.
   */
  public void changeTabName(ComposedEntity entity, String newName) {
    JScrollPane atScrollQuery = getScrollGraphOfEntity(entity);

    if (atScrollQuery != null) {
      int selectedIndex = tabbedPane.getSelectedIndex();

      try {
        tabbedPane.setSelectedComponent(atScrollQuery);
        tabbedPane.setTitleAt(tabbedPane.getSelectedIndex(), newName);
        tabbedPane.setSelectedIndex(selectedIndex);
      } catch (Exception e) {

      }
    }
  }

  /**
   * Keeps every non-Edge cell, cast to DefaultGraphCell, in selection order.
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

  /**
   * Returns the first open graph holding a node for every given entity. An empty list matches the
   * first tab, and null is returned when no tab qualifies.
   */
  private ScrollGraphPane getGraphWithEntities(List<Entity> entities) {
    for (ScrollGraphPane scrollGraph : getVisibleScrollGraphs()) {
      boolean ok = true;
      Iterator iterator = entities.iterator();
      while (iterator.hasNext()) {
        Entity inEnt = (Entity) iterator.next();
        if (getNodeFromEntityInGraph(scrollGraph.getGraph(), inEnt) == null) {
          ok = false;
        }
      }
      if (ok) {
        return scrollGraph;
      }
    }
    return null;
  }

  private ScrollGraphPane getGraphWithEntity(Entity entity) {
    List<Entity> ents = new LinkedList<Entity>();
    ents.add(entity);
    return getGraphWithEntities(ents);
  }

  /**
   * Edges go first so none is left attached, then the node itself is removed from the model.
   */
  private void removeEntityFromGraph(JGraph graph, Entity entity) {
    DefaultGraphCell aCell = getNodeFromEntityInGraph(graph, entity);
    removeLinksFromGraph(graph, entity);
    graph.getModel().remove(new Object[] { aCell });
  }

  /**
   * Adds the replacement node at position, or at the pending location when position is null, then
   * removes the replaced nodes and clears any leftover location.
   */
  public void substituteEntities(ComposedEntity parent,
      List<Entity> entities, Entity withEntity, Point position) {
    if (position != null) {
      setLocationNewEntity(position);
    }
    newSubEntity(parent, withEntity);
    removeEntities(parent, entities);
    eraseLocationNewEntity();
  }

  /**
   * New entities are placed diagonally 30 pixels apart from startPosition: (100,100) gives
   * (100,100), (130,130), (160,160). A copy is saved before each node because placement clears the
   * field, then restored and shifted. With no location at all, every node falls back to (20,20).
   */
  public void substituteEntities(ComposedEntity parent,
      List<Entity> entities, List<Entity> withEntities, Point startPosition) {
    if (startPosition != null) {
      setLocationNewEntity(startPosition);
    }
    for (Entity ent : withEntities) {
      Point savedLocationNewEntity = getLocationNewEntity() != null
          ? (Point) getLocationNewEntity().clone() : null;
      newSubEntity(parent, ent);
      setLocationNewEntity(savedLocationNewEntity);
      if (getLocationNewEntity() != null) {
        getLocationNewEntity().setLocation(
            getLocationNewEntity().getX() + 30,
            getLocationNewEntity().getY() + 30);
      }
    }
    removeEntities(parent, entities);
    eraseLocationNewEntity();
  }

  public VisualModel getVeModel() {
    return veModel;
  }

  public void setVeModel(VisualModel veModel) {
    this.veModel = veModel;
  }

  /**
   * Applies one controller event, or a List of events, to the graphs. Each event type is checked
   * in its own if, so only the matching branches run. The node refresh at the end is skipped only
   * for non-load new constraints or queries. Calls made while an update is running are dropped.
   */
  @SuppressWarnings("unchecked")
  public void update(Object event) {
    if (!updating) {
      updating = true;
      boolean canRefreshNodes = true;
      boolean isIdentify = ((GuiSetting) GuiAbstractManager.getInstance()
          .getSetting()).getPreferencesSettings().isIdentifyPredicates();

      if (event instanceof SelectEntitiesEvent) {
        SelectEntitiesEvent selEvent = (SelectEntitiesEvent) event;
        if (selEvent != null) {
          selectNodeEntities(selEvent.getEntities());
        } else {
          selectNodeEntities(null);
        }
      }

      // Each removed entity's node is deleted from the first open graph containing it; afterwards
      // composed entities lose their tab. For normal entities in a disjunctive head, the
      // disjunctive entity's tab is retitled with its current name.
      if (event instanceof RemoveEntitiesEvent
          || event instanceof RemoveSubEntitiesEvent) {
        EntitiesEvent remEvent = (EntitiesEvent) event;

        for (Entity ent : remEvent.getEntities()) {
          ScrollGraphPane scrollGraph = getGraphWithEntity(ent);
          if (scrollGraph != null) {
            removeEntityFromGraph(scrollGraph.getGraph(), ent);
          }
        }
        for (Entity ent : remEvent.getEntities()) {
          if (ent instanceof ComposedEntity) {
            hideGraph((ComposedEntity) ent);
          }
          if (ent instanceof NormalEntity) {
            NormalEntity p = (NormalEntity) ent;
            if (p.getMyDisjunctiveEntity() != null) {
              String name;
              if (isIdentify) {
                name = p.getMyDisjunctiveEntity().getIdentityName();
              } else {
                name = p.getMyDisjunctiveEntity().getName();
              }

              ScrollGraphPane scrollGraphDisj = tabbedPane
                  .getScrollGraph(p.getMyDisjunctiveEntity());

              if (scrollGraphDisj != null) {
                scrollGraphDisj.setGraphName(name);
                if (tabbedPane.isVisibleTab(scrollGraphDisj)) {
                  tabbedPane.setTitleAt(
                      tabbedPane.getTabPosition(p
                          .getMyDisjunctiveEntity()), name);
                }
              }
            }
          }
        }
      }

      if (event instanceof NewEntitiesEvent) {
        NewEntitiesEvent newEntEvent = (NewEntitiesEvent) event;
        // A new program entity is handled as a new constraint or query. Graphs are built only
        // when loading, and otherwise the node refresh at the end is skipped.
        switch (newEntEvent.getNewEntityType()) {
        case NewEntitiesEvent.TYPE_NEW_PROGRAM_ENTITY:

        case NewEntitiesEvent.TYPE_NEW_CONSTRAINT:
        case NewEntitiesEvent.TYPE_NEW_QUERY:
          if (newEntEvent.isLoad()) {
            for (Entity ent : newEntEvent.getEntities()) {
              if (ent instanceof ComposedEntity) {
                ComposedEntity compEnt = (ComposedEntity) ent;
                newGraphEntity(compEnt, true);
              }
            }
          } else {
            canRefreshNodes = false;
          }
          break;
        // If the parent has no tab yet, showScrollGraph builds its whole graph from the model;
        // otherwise only the new node is added, at the pending location.
        case NewEntitiesEvent.TYPE_NEW_SUB_ENTITY:
          for (Entity ent : newEntEvent.getEntities()) {
            if (getScrollGraphOfEntity(newEntEvent.getParentEntity()) == null) {
              ComposedEntity compEnt = newEntEvent.getParentEntity();
              showScrollGraph(compEnt);
            } else {
              newSubEntity(newEntEvent.getParentEntity(), ent);
            }
          }
          break;
        }
      }
      // In the graph where collapsing happens, the collapsed nodes are gathered to find their
      // middle point, which becomes the position of the new collapsed node. Then the controller
      // substitutes the entities in all views. Nothing happens unless the first entity has a node
      // in that graph.
      if (event instanceof CollapseEvent) {
        CollapseEvent colEvent = (CollapseEvent) event;
        ScrollGraphPane scrollGraph = tabbedPane.getScrollGraph(colEvent
            .getEntityWhereCollapsing());
        if (scrollGraph != null) {
          GroupNodeEntities doGroup = new GroupNodeEntities(
              scrollGraph.getGraph(), this, veModel, veController,
              colEvent.getEntityWhereCollapsing(),
              colEvent.getCollapsedEntity());
          boolean canContinue = false;
          if (colEvent.getEntities().size() > 0
              && getNodeFromEntityCollapsing(
                  colEvent.getEntityWhereCollapsing(), colEvent
                      .getEntities().get(0)) != null) {
            canContinue = true;
          }

          if (canContinue) {
            Iterator<Entity> it2 = colEvent.getEntities().listIterator();
            while (it2.hasNext()) {
              Entity ent = it2.next();
              doGroup.addNode(getNodeFromEntityCollapsing(
                  colEvent.getEntityWhereCollapsing(), ent));
            }

            // Cleared before calling the controller so the substitution events it sends back are
            // applied by this panel instead of being dropped as nested updates.
            updating = false;
            PointTypeDouble middlePoint = doGroup.getMiddlePoint();
            setLocationNewEntity(new Point((int) middlePoint.getX(),
                (int) middlePoint.getY()));

            getVeController().substituteEntitiesInViews(
                colEvent.getEntityWhereCollapsing(),
                colEvent.getEntities(), colEvent.getCollapsedEntity());
          }
        }
      }
      // Passes no start position, so the replacements start at whatever location is pending.
      if (event instanceof SubstituteSubEntitiesEvent) {
        SubstituteSubEntitiesEvent subEvent = (SubstituteSubEntitiesEvent) event;
        substituteEntities(subEvent.getParentEntity(),
            subEvent.getEntities(), subEvent.getNewEntities(), null);

      }
      // A new model, new program or loaded model closes every tab; new and loaded models also
      // replace the model this panel reads.
      if (event instanceof NewModelEvent
          || event instanceof NewProgramEvent
          || event instanceof LoadModelEvent) {
        // close all tabs
        tabbedPane.closeAllTabs();
      }
      if (event instanceof NewModelEvent) {
        NewModelEvent newModelEvent = (NewModelEvent) event;
        setVeModel(newModelEvent.getVeModel());
      }
      if (event instanceof LoadModelEvent) {
        LoadModelEvent loadModelEvent = (LoadModelEvent) event;
        setVeModel(loadModelEvent.getVeModel());
      }
      // The edge is drawn only when the first entity is neither a program-level entity nor a
      // predicate of a disjunctive head. It goes into the first open graph containing that entity.
      if (event instanceof NewAssociationEvent) {
        NewAssociationEvent assocEvent = (NewAssociationEvent) event;
        if (!veModel.getProgram().isEntityInProgram(
            assocEvent.getFirstEntity())
            && !veModel.getProgram().isAPredicateInADisjunctiveHead(
                assocEvent.getFirstEntity())) {
          ScrollGraphPane assocGraph = getGraphWithEntity(assocEvent
              .getFirstEntity());
          if (assocGraph != null) {
            newGraphicalAssociation(assocGraph.getGraph(),
                assocEvent.getFirstEntity(), assocEvent.getSecondEntity(),
                assocEvent.getAssociation());
          }
        }
      }
      // Removes one edge between the two entities in the first open graph that contains the first
      // entity.
      if (event instanceof RemoveAssociationEvent) {
        RemoveAssociationEvent assocEvent = (RemoveAssociationEvent) event;
        ScrollGraphPane assocGraph = getGraphWithEntity(assocEvent
            .getFirstEntity());
        if (assocGraph != null) {
          removeGraphicalAssociation(assocGraph.getGraph(),
              assocEvent.getFirstEntity(), assocEvent.getSecondEntity());
        }
      }
      // Tabs of the replaced composed entities are closed and the new entity's graph is shown,
      // built if needed.
      if (event instanceof SubstituteProgramEntityEvent) {
        SubstituteProgramEntityEvent subStEvent = (SubstituteProgramEntityEvent) event;
        for (Entity ent : subStEvent.getEntities()) {
          if (ent instanceof ComposedEntity) {
            hideGraph((ComposedEntity) ent);
          }
        }
        showScrollGraph((ComposedEntity) subStEvent.getNewEntity());
      }
      // Retitles the tabs of changed composed entities: queries use their assigned name, others
      // their complete name, or complete identity name when the preference is on. The pane's
      // stored name always changes, the visible title only while the tab is shown.
      if (event instanceof ChangeEntityEvent) {
        ChangeEntityEvent changeEvent = (ChangeEntityEvent) event;

        for (Entity ent : changeEvent.getEntities()) {
          if (ent instanceof ComposedEntity) {
            ScrollGraphPane scrollGraph = tabbedPane
                .getScrollGraph((ComposedEntity) ent);
            if (scrollGraph != null) {
              String name;
              if (!veModel.getProgram().isQuery(ent)) {
                if (isIdentify) {
                  name = ent.getIdentityName();
                  Entity anc = ent;
                  while (anc.getParentEntity() != null) {
                    anc = anc.getParentEntity();
                    name = anc.getIdentityName() + "." + name;
                  }
                  name = ent.getCompleteIdentityName();
                } else {
                  name = ent.getName();
                  Entity anc = ent;
                  while (anc.getParentEntity() != null) {
                    anc = anc.getParentEntity();
                    name = anc.getName() + "." + name;
                  }
                  name = ent.getCompleteName();
                }

              } else {
                name = ent.getAssignedName();
              }
              scrollGraph.setGraphName(name);

              if (tabbedPane.isVisibleTab(scrollGraph)) {

                tabbedPane.setTitleAt(
                    tabbedPane.getTabPosition((ComposedEntity) ent),
                    name);
              }
            }
          }
        }
        // For MANAGE_DISJUNCTION the first changed entity's graph is also shown.
        if (changeEvent.getWhatChanged() == ChangeEntityEvent.MANAGE_DISJUNCTION) {

          showScrollGraph((ComposedEntity) changeEvent.getEntities().get(
              0));
        }
      }

      // Recomputes every pane's name with the same rules as ChangeEntityEvent, so a preference
      // switch between plain and identity names reaches all tabs.
      if (event instanceof RefreshEvent) {
        for (ScrollGraphPane scrollGraph : tabbedPane.getScrollGraphs()) {
          ComposedEntity ent = scrollGraph.getComposedEntity();
          String name;
          if (!veModel.getProgram().isQuery(ent)) {
            if (isIdentify) {
              name = ent.getIdentityName();
              ComposedEntity anc = ent;
              while (anc.getParentEntity() != null) {
                anc = anc.getParentEntity();
                name = anc.getIdentityName() + "." + name;
              }
              name = ent.getCompleteIdentityName();
            } else {
              name = ent.getName();
              ComposedEntity anc = ent;
              while (anc.getParentEntity() != null) {
                anc = anc.getParentEntity();
                name = anc.getName() + "." + name;
              }
              name = ent.getCompleteName();
            }

          } else {
            name = ent.getAssignedName();
          }
          scrollGraph.setGraphName(name);

          if (tabbedPane.isVisibleTab(scrollGraph)) {

            tabbedPane.setTitleAt(tabbedPane.getTabPosition(ent), name);
          }
        }
      }

      if (event instanceof GroupsAttributesEditedEvent) {
        GroupsAttributesEditedEvent groupsEvent = (GroupsAttributesEditedEvent) event;

        refreshLinks(groupsEvent.getComposedEntity(),
            groupsEvent.getAssociations());
      }

      // From a List event only GroupsAttributesEditedEvent entries are applied; other entries are
      // ignored.
      if (event instanceof List) {
        List events = (List) event;
        for (Object ev : events) {
          if (ev instanceof GroupsAttributesEditedEvent) {
            GroupsAttributesEditedEvent groupsEvent = (GroupsAttributesEditedEvent) ev;
            refreshLinks(groupsEvent.getComposedEntity(),
                groupsEvent.getAssociations());
          }
        }

      }

      if (canRefreshNodes) {
        refreshGraphNodes();
      }

      updating = false;
    }
  }

  /**
   * Does nothing unless the entity's graph is open. Otherwise it removes every edge of every
   * sub-entity node and draws one edge per given association. Each edge triggers a node refresh of
   * the selected graph, so k associations refresh it k times.
   */
  public void refreshLinks(ComposedEntity graphEntity,
      List<Association> useAssociations) {

    if (getScrollGraphOfEntity(graphEntity) != null) {
      JGraph graph = getScrollGraphOfEntity(graphEntity).getGraph();
      for (Entity ent : graphEntity.getSubEntities(false)) {
        removeLinksFromGraph(graph, ent);
      }

      for (Association assoc : useAssociations) {
        newGraphicalAssociation(graph, assoc.getFirstEntity(),
            assoc.getSecondEntity(), assoc);
      }
    }

  }

  /**
   * Does nothing; graph changes come in through update().
   */
  public void refresh() {
  }

}
