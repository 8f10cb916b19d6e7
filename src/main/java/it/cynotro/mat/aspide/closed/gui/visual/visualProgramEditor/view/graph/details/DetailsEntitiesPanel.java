/*
 * Shows the details of the selected entities as tabs, one per entity, each a JScrollPane around a
 * view: a nested DetailsEntitiesPanel for a SetEntity with more than one child, a DirectivePanel
 * for a DirectiveEntity, otherwise a DetailsEntityPanel. panelEntities maps each view back to its
 * entity so events can find the tab to change. update rebuilds the tabs on a selection event,
 * retitles or rebuilds them on a change event, then passes the event to the tab views. While tabs
 * are rebuilt, isClearingTabs is set here and in every nested panel, so the tab-selection listener
 * ignores the selection changes that adding and removing tabs cause.
 */
package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.view.graph.details;

import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.VisualUtils;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.controller.VisualProgramController;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.controller.event.ChangeEntityEvent;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.controller.event.SelectEntitiesEvent;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.ChoiceEntityElement;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.DirectiveEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.Entity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.RuleEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.SetEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.SetEntityElement;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.StructureEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.VisualProgramModel;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.view.ProgramView;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DetailsEntitiesPanel extends JPanel implements ProgramView {

	private JTabbedPane tabbedPane;
	private boolean updating = false;
	/**
	 * Its entity list must be in tab order, since the selection listener maps tab index to list
	 * index.
	 */
	StructureEntity parentEntity = null;

	/**
	 * Last tab index acted on by the selection listener; -1 until a tab is selected.
	 */
	int curSelectedIndex = -1;

	private VisualProgramModel veModel;
	private VisualProgramController veController;
	/**
	 * Keyed by the view placed in each tab's scroll pane, so update can look up the entity from a
	 * tab's viewport child.
	 */
	private HashMap<JPanel, Entity> panelEntities = new HashMap<JPanel, Entity>();
	private boolean isClearingTabs = false;

	public DetailsEntitiesPanel(VisualProgramModel veModel) {
		this.veModel = veModel;
		tabbedPane = new JTabbedPane();
		setLayout(new BorderLayout());
		add(tabbedPane);
	}

	public void setParentEntity(StructureEntity parentEntity) {
		this.parentEntity = parentEntity;

		tabbedPane.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				if (!isClearingTabs) {
					int index = tabbedPane.getSelectedIndex();
					// Reacts only to a new selection; the same index again, or -1 when no tab is
					// selected, is skipped.
					if (index >= 0 && curSelectedIndex != index) {
						curSelectedIndex = index;
						// This holds for nested panels because setEntities built their tabs from
						// this same list, in the same order.
						Entity selEnt = getParentEntity().getEntities().get(index);

						// Only a chosen SetEntityElement is reported; the controller is told which
						// element of its SetEntity is now current.
						if (selEnt instanceof SetEntityElement) {
							SetEntityElement setElement = (SetEntityElement) selEnt;

							SetEntity setEntity = (SetEntity) setElement.getStructureEntity();

							getVisualController().setSetEntityElement(setEntity, setElement);
						}

					}
				}
			}

		});

	}

	private void setClearingTabs(boolean isClearing) {
		isClearingTabs = isClearing;

		// Propagates the flag to nested panels so their listeners are silenced too while this
		// level is rebuilt.
		for (int i = 0; i < tabbedPane.getTabCount(); i++) {
			Component comp = tabbedPane.getComponentAt(i);
			// Casts each tab to a JScrollPane and its viewport child to ProgramView; any other
			// component there would throw ClassCastException.
			ProgramView innerComp = (ProgramView) (((JScrollPane) comp).getViewport().getComponent(0));
			if (innerComp instanceof DetailsEntitiesPanel) {
				((DetailsEntitiesPanel) innerComp).setClearingTabs(isClearing);
			}
		}
	}

	public StructureEntity getParentEntity() {
		return this.parentEntity;
	}

	private void clearEntities() {
		panelEntities.clear();
		clearTabs();
	}

	private void setEntities(List<Entity> entities, Entity entityShown) {
		clearEntities();
		if (entities != null) {
			for (Entity entity : entities) {

				JScrollPane pane = new JScrollPane();

				SetEntity setEntity = null;

				if (entity instanceof SetEntity) {
					// A SetEntity with two or more children becomes a nested tab panel; with zero
					// or one child it falls through to a plain details panel.
					if (((SetEntity) entity).getEntities().size() > 1) {
						setEntity = (SetEntity) entity;
					}
				}

				JPanel panelToInsert = new JPanel();

				if (setEntity != null) {

					DetailsEntitiesPanel contents = new DetailsEntitiesPanel(getVisualProgramModel());
					// The nested panel takes the current flag before its tabs exist, so the
					// automatic selection of its first added tab does not reach the controller
					// during a rebuild.
					contents.setClearingTabs(isClearingTabs);
					contents.setVisualController(getVisualController());
					contents.setParentEntity(setEntity);
					contents.setEntities(setEntity.getEntities(), setEntity.getCurrentSetElement());
					panelToInsert = contents;

				} else {

					if (entity instanceof DirectiveEntity) {
						panelToInsert = new DirectivePanel((DirectiveEntity) entity, getVisualController());
					} else {
						panelToInsert = new DetailsEntityPanel(veModel, getVisualController(), entity);
					}

				}

				pane.setViewportView(panelToInsert);
				panelEntities.put(panelToInsert, entity);

				// Titles come from entity.toString(), which is why update retitles tabs after a
				// change.
				tabbedPane.addTab(entity.toString(), pane);
			}
		}

		if (entityShown != null) {
			// If the shown entity is not in the list, indexOf gives -1 and no tab is left
			// selected.
			tabbedPane.setSelectedIndex(entities.indexOf(entityShown));
		}

	}

	public List<Entity> getEntities() {
		// Returns a fresh list in the map's iteration order, not tab order.
		List<Entity> ents = new ArrayList<Entity>();
		ents.addAll(this.panelEntities.values());
		return ents;
	}

	@Override
	public void refresh() {
		getVisualController().reSelectEntities();
	}

	@Override
	public VisualProgramModel getVisualProgramModel() {
		return veModel;
	}

	@Override
	public void setVisualProgramModel(VisualProgramModel veModel) {
		this.veModel = veModel;
	}

	public void clearTabs() {

		// Tabs are collected first and removed afterwards, since removing inside the index loop
		// would shift later tabs and skip some.
		List<Component> toRemove = new ArrayList<Component>();

		for (int i = 0; i < tabbedPane.getComponentCount(); i++) {
			Component comp = tabbedPane.getComponentAt(i);

			if (comp instanceof JScrollPane) {
				JViewport viewPort = (JViewport) ((JScrollPane) comp).getComponent(0);
				JPanel view = (JPanel) viewPort.getComponent(0);

				toRemove.add(comp);

				if (view instanceof DetailsEntitiesPanel) {
					((DetailsEntitiesPanel) view).clearTabs();
				}

			}
		}

		for (Component comp : toRemove) {
			tabbedPane.remove(comp);
		}

	}

	public void disableViews() {
	}

	@Override
	public void update(Object event) {
		updating = true;

		if (event instanceof SelectEntitiesEvent) {
			SelectEntitiesEvent selEvent = ((SelectEntitiesEvent) event);

			RuleEntity ruleEntity = null;
			boolean canContinue = true;

			// A null or empty selection, or one whose entities have different rule entities,
			// clears the tabs; e.g. two entities of one rule continue, while a third from another
			// rule stops the loop.
			if (selEvent.getSelectedEntities() != null) {

				if (selEvent.getSelectedEntities().isEmpty()) {
					canContinue = false;
				} else {
					Iterator iterator = selEvent.getSelectedEntities().iterator();

					while (iterator.hasNext() && canContinue) {
						Entity ent = (Entity) iterator.next();

						if (ruleEntity == null) {
							ruleEntity = VisualUtils.getRuleEntity(ent);
						} else {
							// Rule entities are compared by identity, not equals.
							if (ruleEntity != VisualUtils.getRuleEntity(ent)) {
								canContinue = false;
							}
						}

					}
				}

			} else {
				canContinue = false;
			}

			setClearingTabs(true);

			if (canContinue) {

				// The last entry of getEntities, not getSelectedEntities, decides what is shown
				// and which tab is selected.
				Entity selEnt = selEvent.getEntities().get(selEvent.getEntities().size() - 1);

				// For an entity inside a set element, the tabs are that element's entities, led by
				// its literal when it is a ChoiceEntityElement.
				if (selEnt.getStructureEntity() instanceof SetEntityElement) {
					List<Entity> entities = new ArrayList<Entity>();

					if (selEnt.getStructureEntity() instanceof ChoiceEntityElement) {
						entities.add(((ChoiceEntityElement) selEnt.getStructureEntity()).getLiteral());
					}

					entities.addAll(selEnt.getStructureEntity().getEntities());
					this.setEntities(entities, selEnt);

				} else {

					// Otherwise the tabs are the rule's unfolded entities, or the event's own
					// entities when no rule entity was found.
					if (ruleEntity != null) {
						this.setEntities(ruleEntity.getUnfoaldedEntities(), selEnt);
					} else {
						this.setEntities(selEvent.getEntities(), selEnt);
					}
				}

			} else {
				clearEntities();
			}

			setClearingTabs(false);

		}

		if (event instanceof ChangeEntityEvent) {
			// Any change kind but 7 only refreshes the titles of tabs whose entity is listed.
			if (((ChangeEntityEvent) event).getWhatChanged() != 7) {
				String name = "";
				List<Entity> changedEnts = ((ChangeEntityEvent) event).getEntities();
				for (int i = 0; i < tabbedPane.getTabCount(); i++) {
					Component comp = tabbedPane.getComponentAt(i);
					Component innerComp = (((JScrollPane) comp).getViewport().getComponent(0));
					Entity entity = panelEntities.get(innerComp);

					if (entity != null && changedEnts.contains(entity)) {
						tabbedPane.setTitleAt(i, entity.toString());
					}
				}
			} else {
				// Kind 7 carries a SetEntity first in its list; the tabs are rebuilt from its
				// rule's unfolded entities with that set selected.
				SetEntity setEntity = (SetEntity) ((ChangeEntityEvent) event).getEntities().get(0);

				this.setClearingTabs(true);
				this.setEntities(VisualUtils.getRuleEntity(setEntity).getUnfoaldedEntities(), setEntity);
				this.setClearingTabs(false);
			}
		}

		// Runs after any rebuild above, so fresh views see the event too; nested
		// DetailsEntitiesPanels are skipped and get nothing from here.
		for (int i = 0; i < tabbedPane.getTabCount(); i++) {
			Component comp = tabbedPane.getComponentAt(i);

			ProgramView innerComp = (ProgramView) (((JScrollPane) comp).getViewport().getComponent(0));
			if (!(innerComp instanceof DetailsEntitiesPanel)) {
				innerComp.update(event);
			}
		}

		updating = false;
	}

	@Override
	public VisualProgramController getVisualController() {
		return veController;
	}

	@Override
	public void setVisualController(VisualProgramController veController) {
		this.veController = veController;
	}
}
