/*
 * Shows detail panels for the selected entities side by side in one horizontal row that scrolls,
 * and keeps that row in step with controller events. showEntities builds one panel per entity and
 * hands the list to showEntityPanels, which unregisters and drops the old panels, registers the
 * new ones with the controller and lays them out with spacers. Between two neighbouring entities
 * that both have attributes it inserts a LinkBetweenTwoEntitiesPanel. setVeController must be
 * called before showEntities or update, because both reach the controller through getVeController.
 */
package it.cynotro.mat.aspide.closed.gui.visual.programPanels;

import it.cynotro.mat.aspide.closed.gui.visual.ProgramView;
import it.cynotro.mat.aspide.closed.gui.visual.programPanels.detailsBodyPanel.DetailedAggregateEntityPanel;
import it.cynotro.mat.aspide.closed.gui.visual.programPanels.detailsBodyPanel.DetailedEntityPanel;
import it.cynotro.mat.aspide.closed.gui.visual.programPanels.detailsBodyPanel.LinkBetweenTwoEntitiesPanel;
import it.cynotro.mat.aspide.closed.visual.controller.VisualProgramController;
import it.cynotro.mat.aspide.closed.visual.controller.events.ChangeEntityEvent;
import it.cynotro.mat.aspide.closed.visual.controller.events.GroupsAttributesEditedEvent;
import it.cynotro.mat.aspide.closed.visual.controller.events.LoadModelEvent;
import it.cynotro.mat.aspide.closed.visual.controller.events.NewAssociationEvent;
import it.cynotro.mat.aspide.closed.visual.controller.events.NewModelEvent;
import it.cynotro.mat.aspide.closed.visual.controller.events.RefreshEvent;
import it.cynotro.mat.aspide.closed.visual.controller.events.RemoveSubEntitiesEvent;
import it.cynotro.mat.aspide.closed.visual.controller.events.SelectEntitiesEvent;
import it.cynotro.mat.aspide.closed.visual.controller.events.SubstituteProgramEntityEvent;
import it.cynotro.mat.aspide.closed.visual.controller.events.SubstituteSubEntitiesEvent;
import it.cynotro.mat.aspide.closed.visual.model.VisualModel;
import it.cynotro.mat.aspide.closed.visual.model.program.AggregateEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.Association;
import it.cynotro.mat.aspide.closed.visual.model.program.ComposedEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.Entity;
import it.cynotro.mat.aspide.closed.visual.model.utilities.ProgramUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The Class DetailsBodyPanel represents the panel (tool) that shows an entity details at
 * runtime.
 * 
 */
public class DetailsBodyPanel extends JPanel implements ProgramView {

	/** The shown entities. */
	private List<Entity> shownEntities = null;

	/** The container of the panels to be shown. */
	private Box b;

	/** The VE model. */
	private VisualModel veModel;
	
	/** The VE controller. */
	private VisualProgramController veController;
	
	/** The panel entities. */
	private List<DetailedEntityPanel> panelEntities = new ArrayList<DetailedEntityPanel>();

	/**
	 * Instantiates a new details body's panel.
	 * 
	 * @param veModel
	 *            the VE model
	 */
	public DetailsBodyPanel(VisualModel veModel) {
		super();
		setLayout(new BorderLayout());
		setOpaque(true);
		setBackground(Color.WHITE);
		this.veModel = veModel;

		// The box sits in a white JPanel that uses its default FlowLayout inside the scroll pane,
		// so the row keeps its preferred width and the scroll pane scrolls once the row is wider
		// than the view.
		b = Box.createHorizontalBox();
		JPanel panel = new JPanel();
		panel.setBackground(Color.WHITE);
		panel.add(b);
		JScrollPane pane = new JScrollPane(panel);
		add(pane);
	}

	/**
	 * Shows the entities panels.
	 * 
	 * @param panelEntities
	 *            the panel entities
	 */
	private void showEntityPanels(List<DetailedEntityPanel> panelEntities) {
		// Old panels are removed from the box and unregistered from the controller before the list
		// is cleared, so replaced panels no longer receive update calls.
		b.removeAll();
		for (DetailedEntityPanel panel : this.panelEntities)
			getVeController().removeView(panel);
		this.panelEntities.clear();
		// A null argument leaves the row empty, after the old panels are already gone.
		if (panelEntities != null) {
			Iterator<DetailedEntityPanel> it = panelEntities.listIterator();
			b.add(Box.createHorizontalStrut(10));
			
			Entity entity = null;
			while (it.hasNext()) {
				// entity still holds the entity of the previous panel, so each panel is compared
				// only with its left neighbour, and the first panel has none.
				Entity previuosEntity = entity;
				DetailedEntityPanel entityPanel = it.next();
				getVeController().addView(entityPanel);
				this.panelEntities.add(entityPanel);
				entity = entityPanel.getEntity();
				boolean something = false;
				if (previuosEntity != null) {
					boolean finishedI = false;
					for (Association association : entity.getAssociations())
						if ((association.getFirstEntity() == entity || association
								.getSecondEntity() == entity)
								&& (association.getFirstEntity() == previuosEntity || association
										.getSecondEntity() == previuosEntity)) {
							finishedI = true;
							b.add(Box.createHorizontalStrut(10));
							JPanel anAssociationPanel = null;
							if (anAssociationPanel != null) {
								anAssociationPanel
										.setPreferredSize(new Dimension(
												entityPanel
														.getPreferredSize().width
														+ entityPanel
																.getPreferredSize().width
														/ 4,
												entityPanel
														.getPreferredSize().height));
								b.add(anAssociationPanel);
							}
						}

					ComposedEntity entParent;
					b.add(Box.createHorizontalStrut(10));
					JPanel anAssociationPanel = null;
					// Trace for panels A and B, both with attributes: strut, strut, A, then strut,
					// link(A,B), strut, B. If either entity has no attributes, only the struts are
					// added.
					if (previuosEntity.hasAttributes()
							&& entity.hasAttributes()) {
						// The link panel's owner is the aggregate entity when the current entity
						// belongs to one, and its parent entity otherwise.
						if (entity.getMyAggregateEntity() != null)
							entParent = entity.getMyAggregateEntity();
						else
							entParent = entity.getParentEntity();
						anAssociationPanel = new LinkBetweenTwoEntitiesPanel(
								veModel, veController, this, entParent,
								previuosEntity, entity);
						if (anAssociationPanel != null) {
							anAssociationPanel
									.setPreferredSize(new Dimension(
											entityPanel.getPreferredSize().width
													+ entityPanel
															.getPreferredSize().width
													/ 4,
											entityPanel.getPreferredSize().height));
							b.add(anAssociationPanel);
						}
					}
				}
				if (!something)
					b.add(Box.createHorizontalStrut(10));
				b.add(entityPanel);

			}
		}

		// Hiding and then showing the panel again makes Swing lay out and repaint the rebuilt box.
		setVisible(false);
		setVisible(true);
	}

	/**
	 * Show the entities passed as a list of {@link Entity}.
	 * 
	 * @param entities
	 *            the entities
	 */
	public void showEntities(List<Entity> entities) {
		// The list reference itself is kept, not a copy, so reShowEntities later rebuilds from
		// whatever that list holds by then.
		shownEntities = entities;
		Iterator<Entity> it = entities.listIterator();
		Entity entity = null;
		List<DetailedEntityPanel> panelEntities = new LinkedList<DetailedEntityPanel>();
		while (it.hasNext()) {
			entity = it.next();
			DetailedEntityPanel entityPanel;
			// The cast to AggregateEntity depends on this check, and every panel gets
			// setEntityError before it is shown.
			if (ProgramUtilities.isAggregatedEntity(entity))
				entityPanel = new DetailedAggregateEntityPanel(veModel,
						veController, this, (AggregateEntity) entity);

			else
				entityPanel = new DetailedEntityPanel(veModel, veController,
						this, entity);
			entityPanel.setEntityError();
			panelEntities.add(entityPanel);
		}
		showEntityPanels(panelEntities);
	}

	/**
	 * Reshow entities panels.
	 */
	public void reShowEntities() {
		// Does nothing until showEntities has run once, since shownEntities is null before that.
		if (shownEntities != null)
			showEntities(shownEntities);
	}

	/* (non-Javadoc)
	 * @see it.cynotro.mat.aspide.closed.gui.visual.ProgramView#refresh()
	 */
	@Override
	public void refresh() {
		// Refreshing does not rebuild panels here; it asks the controller to re-select the current
		// entities.
		getVeController().reSelectEntities();
	}

	@Override
	public void update(Object event) {
		if (event instanceof SelectEntitiesEvent) {
			SelectEntitiesEvent selEvent = (SelectEntitiesEvent) event;
			// A selection that started from this panel is ignored, so the panel does not rebuild
			// itself from its own event. Entities with no parent entity are skipped, so if every
			// selected entity lacks one, the row is emptied.
			if (selEvent.getStartFrom() != this) {
				List<Entity> canShow = new LinkedList<Entity>();
				for (Entity ent : selEvent.getEntities())
					if (ent.getParentEntity() != null)
						canShow.add(ent);
				showEntities(canShow);
			}
		}
		
		// These are separate ifs, not else-ifs, so an object matching several event types runs
		// each matching branch in order.
		if (event instanceof RefreshEvent) {
			refresh();
		}
		if (event instanceof NewModelEvent) {
			NewModelEvent newModelEvent = (NewModelEvent) event;
			// The new model replaces veModel before refresh, so panels built afterwards use it.
			setVeModel(newModelEvent.getVeModel());
			refresh();
		}
		if (event instanceof LoadModelEvent) {
			LoadModelEvent loadModelEvent = (LoadModelEvent) event;
			setVeModel(loadModelEvent.getVeModel());
			refresh();
		}
		if (event instanceof NewAssociationEvent) {
			refresh();
		}
		if (event instanceof RemoveSubEntitiesEvent) {
			refresh();
		}
		if (event instanceof SubstituteProgramEntityEvent) {
			refresh();
		}
		if (event instanceof ChangeEntityEvent) {
			ChangeEntityEvent changeEvent = (ChangeEntityEvent) event;
			// CHANGE_COMPARE and CHANGE_AGGREGATE_TYPE leave the panels as they are. Any other
			// kind rebuilds them from the stored list.
			if (changeEvent.getWhatChanged() != ChangeEntityEvent.CHANGE_COMPARE
					&& changeEvent.getWhatChanged() != ChangeEntityEvent.CHANGE_AGGREGATE_TYPE)
				reShowEntities();
		}
		if (event instanceof SubstituteSubEntitiesEvent) {
			// An empty list clears the row and also replaces shownEntities, so a later
			// reShowEntities shows nothing until a new selection arrives.
			showEntities(new LinkedList<Entity>());
		}
		if (event instanceof GroupsAttributesEditedEvent) {
			// After group attributes are edited, the panels are rebuilt from the stored list so
			// they show the new values.
			reShowEntities();
		}
	}

	@Override
	public VisualModel getVeModel() {
		return this.veModel;
	}

	@Override
	public void setVeModel(VisualModel veModel) {
		this.veModel = veModel;		
	}

	@Override
	public VisualProgramController getVeController() {
		return this.veController;		
	}

	@Override
	public void setVeController(VisualProgramController veController) {
		this.veController = veController;		
	}

}
