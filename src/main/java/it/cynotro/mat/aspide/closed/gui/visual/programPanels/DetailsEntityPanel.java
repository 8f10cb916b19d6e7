/*
 * Shows the selected program entities in a tabbed pane, one scrollable tab per entity, and keeps
 * those tabs in step with the controller's events. A SelectEntitiesEvent rebuilds the tabs through
 * setEntities. Each rebuild first unregisters the old child views through disableViews and strips
 * their tabs through removeAllTabs, then registers a new view per entity with the controller.
 * Disjunctive entities get a nested DetailsEntityPanel whose tabs are their head entities. In
 * comment mode, setVeController adds a fixed "Program" tab at index 0, and the rebuild, removal
 * and disabling steps all skip that index.
 */
package it.cynotro.mat.aspide.closed.gui.visual.programPanels;

import it.cynotro.mat.aspide.closed.gui.GuiSetting;
import it.cynotro.mat.aspide.closed.gui.visual.ProgramView;
import it.cynotro.mat.aspide.closed.gui.visual.programPanels.detailsEntityPanel.FactsPanel;
import it.cynotro.mat.aspide.closed.gui.visual.programPanels.detailsEntityPanel.StructureEntityPanel;
import it.cynotro.mat.aspide.closed.visual.controller.VisualProgramController;
import it.cynotro.mat.aspide.closed.visual.controller.events.ChangeEntityEvent;
import it.cynotro.mat.aspide.closed.visual.controller.events.LoadModelEvent;
import it.cynotro.mat.aspide.closed.visual.controller.events.NewModelEvent;
import it.cynotro.mat.aspide.closed.visual.controller.events.RemoveEntitiesEvent;
import it.cynotro.mat.aspide.closed.visual.controller.events.RemoveSubEntitiesEvent;
import it.cynotro.mat.aspide.closed.visual.controller.events.SelectEntitiesEvent;
import it.cynotro.mat.aspide.closed.visual.controller.events.SubstituteProgramEntityEvent;
import it.cynotro.mat.aspide.closed.visual.model.VisualModel;
import it.cynotro.mat.aspide.closed.visual.model.program.ComposedEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.DisjunctiveEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.Entity;
import it.cynotro.mat.aspide.closed.visual.model.program.NormalEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.Predicate;
import it.cynotro.mat.aspide.closed.visual.model.utilities.ProgramUtilities;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JViewport;

public class DetailsEntityPanel extends JPanel implements ProgramView{

	/**
	 * Each tab is a JScrollPane whose viewport holds one ProgramView; removeAllTabs and the
	 * ChangeEntityEvent handling depend on that shape.
	 */
	private JTabbedPane tabbedPane;
	private boolean updating=false;
	/**
	 * Selects comment mode, which shows only CommentPanels plus the fixed Program tab, instead of
	 * structure mode, which shows facts, structure and nested disjunctive panels.
	 */
	private boolean viewComment;
	private VisualModel veModel;
	private VisualProgramController veController;
	/**
	 * The nested panel built for the last disjunctive entity in the current selection;
	 * disableViews handles it outside its loop.
	 */
	private DetailsEntityPanel disjunctivePanel=null;
	/**
	 * Child views in the order they were added; in comment mode element 0 is the Program
	 * CommentPanel and is kept across rebuilds.
	 */
	private List<ProgramView> panelEntities=new ArrayList<ProgramView>();
	
	/**
	 * Create the panel.
	 */
	public DetailsEntityPanel(VisualModel veModel,boolean viewComment) {
		this.veModel=veModel;
		this.viewComment=viewComment;
		tabbedPane = new JTabbedPane();
		
		setLayout(new BorderLayout());
		add(tabbedPane);
	}

	/**
	 * A null predicate-name list is treated as empty, and a null entity list leaves only the
	 * preserved Program tab, if there is one.
	 */
	private void setEntities(List<Entity> entities,List<String> predicatesNames) {
		if(predicatesNames==null){
			predicatesNames=new LinkedList<String>();
		}
		// Views must be unregistered before the list is trimmed below, because disableViews walks
		// panelEntities to find them.
		disableViews();
		disjunctivePanel=null;
		// In comment mode with [program, a, b] this clears subList(1, 3) and leaves [program]; in
		// structure mode, or with an empty list, everything from index 0 is cleared.
		panelEntities.subList(viewComment && !panelEntities.isEmpty() ? 1 : 0, panelEntities.size()).clear();
		removeAllTabs();
		
		if(entities!=null){
		
			for (Entity entity : entities) {
				boolean canContinue=true;
				JScrollPane pane=new JScrollPane();
				// In structure mode, a disjunctive entity becomes a nested panel whose tabs are
				// the head entities, built with the same predicate names.
				if(ProgramUtilities.isADisjuntiveEntity(entity) && !viewComment){
					DisjunctiveEntity disEnt=(DisjunctiveEntity)entity;
					DetailsEntityPanel pi = new DetailsEntityPanel(veModel,viewComment);
					disjunctivePanel=pi;
					panelEntities.add(pi);
					// The controller is passed down before setEntities, because the nested rebuild
					// registers its views through getVeController().
					pi.setVeController(getVeController());
					List headEntities=disEnt.getHead();
					pi.setEntities(headEntities,predicatesNames);	
					pane.setViewportView(pi);
				}	else{
					ProgramView panelToView=null;
					if(!viewComment){
						// A top-level Predicate whose name is not in predicatesNames is shown as a
						// facts table; every other entity gets a structure view.
						if(entity instanceof Predicate && !predicatesNames.contains(entity.getName()) && entity.getParentEntity()==null){
							panelToView=new FactsPanel((Predicate)entity,getVeController());
						} else{
							panelToView=new StructureEntityPanel(veModel,getVeController(), entity);
						}
					} else{
						// In comment mode only top-level ComposedEntity instances get a
						// CommentPanel; any other entity leaves panelToView null, and no tab is
						// added for it.
						if(entity instanceof ComposedEntity && entity.getParentEntity()==null)
							panelToView=new CommentPanel(veModel,entity);
					}
					if(panelToView!=null){
						getVeController().addView(panelToView);
						panelEntities.add(panelToView);
						pane.setViewportView((JPanel)panelToView);
					}	else{
						canContinue=false;
					}
				}
				if(canContinue){
					// The tab title follows the identify-predicates preference. A child entity is
					// titled "parentName.childName" using the negated-name forms, and a top-level
					// entity uses its complete name.
					boolean isIdentify=((GuiSetting)GuiAbstractManager.getInstance().getSetting()).getPreferencesSettings().isIdentifyPredicates();

					if(entity.getParentEntity()!=null){
						String name;
						if(isIdentify)
							name=entity.getParentEntity().getTrueNegatedIdentityName()+"."+entity.getTrueNegatedIdentityName();
						else
							name=entity.getParentEntity().getTrueNegatedName()+"."+entity.getTrueNegatedName();
						tabbedPane.addTab(name, pane);
					}else{
						String name;
						if(isIdentify)
							name=entity.getCompleteIdentityName();
						else
							name=entity.getCompleteName();
						tabbedPane.addTab(name, pane);
					}
				}
			}
		}
	}
	
	@Override
	public void refresh(){
		// Asks the controller to select the current entities again instead of changing the tabs
		// directly.
		getVeController().reSelectEntities();
	}
	
	@Override
	public VisualModel getVeModel() {
		return veModel;
	}

	@Override
	public void setVeModel(VisualModel veModel) {
		this.veModel = veModel;
	}
	/**
	 * Removes every tab except, in comment mode, tab 0, and first empties any nested
	 * DetailsEntityPanel it finds.
	 */
	public void removeAllTabs(){
	
		List<Component> toRemove=new ArrayList<Component>();
		
		for (int i = 0; i < tabbedPane.getComponentCount(); i++) {
			if(!viewComment || (viewComment && i>0)){
				Component comp = tabbedPane.getComponentAt(i);
				if(comp instanceof JScrollPane){
					// Component 0 of a scroll pane is its viewport, and component 0 of the
					// viewport is the view that setViewportView placed there.
					JViewport viewPort=(JViewport)((JScrollPane)comp).getComponent(0);
					ProgramView view=(ProgramView)viewPort.getComponent(0);
					toRemove.add(comp);
					if(view instanceof DetailsEntityPanel)
						((DetailsEntityPanel)view).removeAllTabs();
				}
			}
		}
		// Tabs are removed after the scan so that the indices in the loop above do not shift while
		// it runs.
		for (Component comp : toRemove) {
			tabbedPane.remove(comp);
		}
	}
	
	/**
	 * Unregisters every child view from the controller, recursing into nested panels, and skips
	 * index 0 in comment mode.
	 */
	public void disableViews(){
		for (int i = 0; i < panelEntities.size(); i++) {
			// The current disjunctivePanel is left out of the loop and handled once below,
			// together with its own nested views.
			if((!viewComment || (viewComment && i>0)) && panelEntities.get(i)!=disjunctivePanel){
				getVeController().disableView(panelEntities.get(i));
				if(panelEntities.get(i) instanceof DetailsEntityPanel)
					((DetailsEntityPanel)panelEntities.get(i)).disableViews();
			}
		}
		
		
		if(disjunctivePanel!=null){
			getVeController().disableView((ProgramView)disjunctivePanel);
			disjunctivePanel.disableViews();
		}
	}
	
	@Override
	public void update(Object event) {
		updating=true;
		if(event instanceof SelectEntitiesEvent){
			SelectEntitiesEvent selEvent=(SelectEntitiesEvent)event;
			// A selection that this panel started itself is ignored, so it does not rebuild its
			// own tabs.
			if(selEvent.getStartFrom()!=this)
				setEntities(selEvent.getEntities(),selEvent.getPredicatesNames());
		}
		if(event instanceof NewModelEvent){
			NewModelEvent newModelEvent=(NewModelEvent)event;
			setVeModel(newModelEvent.getVeModel());
			refresh();
		}
		if(event instanceof LoadModelEvent){
			LoadModelEvent loadModelEvent=(LoadModelEvent)event;
			setVeModel(loadModelEvent.getVeModel());
		}
		if(event instanceof RemoveEntitiesEvent){
			refresh();
		}
		if(event instanceof RemoveSubEntitiesEvent){
			refresh();
		}
		if(event instanceof SubstituteProgramEntityEvent){
			refresh();
		}
		// Titles are patched only for tabs whose entity is in the event's changed list; FactsPanel
		// tabs resolve to no entity and keep their titles.
		if(event instanceof ChangeEntityEvent){
			
			// MANAGE_DISJUNCTION triggers a full refresh. The titles are still patched below.
			if(((ChangeEntityEvent)event).getWhatChanged()==ChangeEntityEvent.MANAGE_DISJUNCTION){
				refresh();
			}
			
			String name="";
			List<Entity> changedEnts=((ChangeEntityEvent)event).getEntities();
			boolean isIdentify=((GuiSetting)GuiAbstractManager.getInstance().getSetting()).getPreferencesSettings().isIdentifyPredicates();
			for (int i = 0; i < tabbedPane.getTabCount(); i++) {
				Component comp = tabbedPane.getComponentAt(i);
				// Every tab added by this class is a JScrollPane, so this cast holds for all of
				// them.
				Component innerComp=((JScrollPane)comp).getViewport().getComponent(0);
				Entity entity=null;
				if(innerComp instanceof StructureEntityPanel)
					entity=((StructureEntityPanel)innerComp).getEntity();
				else
					if(innerComp instanceof CommentPanel)
						entity=((CommentPanel)innerComp).getEntity();
					else 
						if(innerComp instanceof DetailsEntityPanel){
							// For a nested disjunctive panel, changed head tabs are renamed inside
							// it, and the outer tab is matched through the disjunctive entity that
							// owns the heads.
							for (int j = 0; j < ((DetailsEntityPanel)innerComp).tabbedPane.getTabCount(); j++) {
								Component innerInnerComp=((JScrollPane)	((DetailsEntityPanel)innerComp).tabbedPane.getComponentAt(j)).getViewport().getComponent(0);
								NormalEntity headEnt=null;
								if(innerInnerComp instanceof StructureEntityPanel)
									headEnt=(NormalEntity)((StructureEntityPanel)innerInnerComp).getEntity();
								else
									if(innerInnerComp instanceof CommentPanel)
										headEnt=(NormalEntity)((CommentPanel)innerInnerComp).getEntity();

								if(headEnt!=null){
									if(changedEnts.contains(headEnt))
										((DetailsEntityPanel)innerComp).tabbedPane.setTitleAt(j, isIdentify ? headEnt.getCompleteIdentityName() : headEnt.getCompleteName());
									// When several heads exist, the disjunctive entity of the last
									// head that resolves to an entity is the one matched below.
									entity=headEnt.getMyDisjunctiveEntity();
								}
							}
						}
				if(entity!=null && changedEnts.contains(entity)){
					if(entity.getParentEntity()!=null)
						tabbedPane.setTitleAt(i, isIdentify ? entity.getParentEntity().getTrueNegatedIdentityName()+"."+entity.getTrueNegatedIdentityName() : entity.getParentEntity().getTrueNegatedName()+"."+entity.getTrueNegatedName());
					else
						tabbedPane.setTitleAt(i, isIdentify ? entity.getCompleteIdentityName() : entity.getCompleteName());	
				}
			}
		}
		updating=false;
	}

	@Override
	public VisualProgramController getVeController() {
		return veController;
	}

	@Override
	public void setVeController(VisualProgramController veController) {
		this.veController = veController;
		
		
		// In comment mode each call adds a "Program" tab backed by a model-wide CommentPanel; the
		// index-0 skipping elsewhere relies on this tab being added before any entity tabs.
		if(viewComment){
			JScrollPane pane=new JScrollPane();		
			ProgramView panelToView=new CommentPanel(veModel);
			getVeController().addView(panelToView);
			panelEntities.add(panelToView);
			pane.setViewportView((JPanel)panelToView);
	
			tabbedPane.addTab("Program", pane);
		}
	}
}
