/*
 * Wraps one ASP storage in a visual editor: the constructor builds a VisualModel and a
 * VisualProgramController from the same storage, creates every panel on that one model, and
 * registers each panel as a view of the controller so that controller updates reach all of them.
 * updateGuiPanel fills the model from the program and pushes it through the controller, and the
 * open and close methods act on the graph panel's model. The panels have to exist before they are
 * registered, which is why all of them are built first in the constructor.
 */
package it.cynotro.mat.aspide.closed.gui;

import it.cynotro.mat.aspide.closed.external.visual.loading.LoadVisualModel;
import it.cynotro.mat.aspide.closed.gui.visual.programPanels.DetailsBodyPanel;
import it.cynotro.mat.aspide.closed.gui.visual.programPanels.DetailsEntityPanel;
import it.cynotro.mat.aspide.closed.gui.visual.programPanels.DirectivesPanel;
import it.cynotro.mat.aspide.closed.gui.visual.programPanels.GraphPanel;
import it.cynotro.mat.aspide.closed.gui.visual.programPanels.OutlineProgramPanel;
import it.cynotro.mat.aspide.closed.visual.controller.VisualProgramController;
import it.cynotro.mat.aspide.closed.visual.model.VisualModel;
import it.cynotro.mat.aspide.closed.visual.model.program.ComposedEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.QueryEntity;
import it.cynotro.mat.aspide.closed.visual.model.utilities.ProgramUtilities;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageAspSupport;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.SupportVisualProgramEditor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;

public class FileSupportVisualProgramEditor implements SupportVisualProgramEditor{
	OutlineProgramPanel programPanel;
	GraphPanel graphPanel;
	DetailsBodyPanel detailsBodyPanel;
	DetailsEntityPanel detailsEntityPanel;
	DetailsEntityPanel commentPanel;
	DirectivesPanel directivesPanel;
	VisualModel visualModel;

	VisualProgramController visualController;
	StorageAspSupport file;

	/**
	 * The storage passed here is handed to both the model and the controller, and both keep it
	 * even if setStorageSupport later swaps the field.
	 */
	public FileSupportVisualProgramEditor(StorageAspSupport file){
		super();
		this.file = file;
		visualModel = new VisualModel(file);
		visualController = new VisualProgramController(file);
		
		graphPanel = new GraphPanel(visualModel);
		detailsBodyPanel = new DetailsBodyPanel(visualModel);
		programPanel = new OutlineProgramPanel(visualModel);
		detailsEntityPanel = new DetailsEntityPanel(visualModel, false);
		commentPanel = new DetailsEntityPanel(visualModel, true);
		directivesPanel = new DirectivesPanel(visualModel);

		
		visualController.addView(programPanel);
		// The predicate, rule and schema trees inside the outline panel are registered on their
		// own, apart from the outline panel, so that each of them receives controller updates.
		visualController.addView(programPanel.getPredicatesTreePanel());
		visualController.addView(programPanel.getRulesTreePanel());
		visualController.addView(programPanel.getSchemasTreePanel());
		visualController.addView(detailsEntityPanel);
		visualController.addView(commentPanel);
		visualController.addView(graphPanel);
		visualController.addView(detailsBodyPanel);
		visualController.addView(directivesPanel);
	}

	
	public void unloadOutline() {
		programPanel.unloadOutline();
	}	

	@Override
	public void updateGuiPanel() {
		LoadVisualModel load = new LoadVisualModel();
		try {
			load.loadProgram(this);
		} catch (FileNotFoundException e) {
			GuiAbstractManager.getInstance().showFileNotFoundExceptionMessage(new File(file.getAbsolutePath()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// If loading with file.getProgram() throws, the fallback loads the model without a
			// program, so the views still get refreshed.
			visualController.loadModel(visualModel, file.getProgram());
		} catch (Exception e) {
			visualController.loadModel(visualModel);
		}
		
	}

	public void showOutlinePanel(OutlineProgramPanel.TabType showPanel) {
		programPanel.showTab(showPanel);			
	}	
	
	public OutlineProgramPanel getProgramTreePanel() {
		return programPanel;
	}

	public DetailsBodyPanel getDetailsBodyPanel() {
		return detailsBodyPanel;
	}

	public DetailsEntityPanel getDetailsEntityPanel() {
		return detailsEntityPanel;
	}

	public DetailsEntityPanel getCommentPanel() {
		return commentPanel;
	}


	public GraphPanel getGraphPanel() {
		return graphPanel;
	}

	public JPanel getDirectivesPanel() {
		return directivesPanel;
	}

	public VisualModel getVisualModel(){
		return visualModel;
	}
	public VisualProgramController getVisualController(){
		return visualController;
	}
	
	public StorageSupport getStorageSupport(){
		return file;
	}
	
	/**
	 * Only the field changes; visualModel and visualController keep the storage they were built
	 * with in the constructor.
	 */
	public void setStorageSupport(StorageAspSupport file){
		this.file = file;
	}
	
	@Override
	public int getOpenedRulesCount() {
		return getGraphPanel().getOpenedRulesCount();
	}

	public void openComposedEntity(ComposedEntity entity) {
		getGraphPanel().showScrollGraph(entity);
	}
	
	@Override
	public void openComposedEntity(Object entity) {
		List<ComposedEntity> rules = getGraphPanel().getVeModel().getProgram().getComposedEntities(true);
		if(!rules.isEmpty()){
			ComposedEntity openableEntity = null;
			Iterator iterator = rules.iterator();
			while(iterator.hasNext()){
				ComposedEntity composedEntity = (ComposedEntity) iterator.next();
				if(openableEntity == null){
					if(entity == composedEntity){
						openableEntity = composedEntity;
						getGraphPanel().showScrollGraph(openableEntity);
					}
				}
				
			}
		}
	}
	
	@Override
	public void openFirstQueryEntity() {
		List<QueryEntity> queries = getGraphPanel().getVeModel().getProgram().getQueries();
		if(!queries.isEmpty()){
			QueryEntity openableEntity = null;
			Iterator iterator = queries.iterator();
			while(iterator.hasNext()){
				QueryEntity composedEntity = (QueryEntity) iterator.next();
				if(openableEntity == null){
					if(ProgramUtilities.checkEntityOpenable(getGraphPanel().getVeModel(), (ComposedEntity) composedEntity)){
						if(composedEntity.isEnabled()){
							openableEntity = composedEntity;
						}
					}
				}
				
			}
			if(openableEntity != null){
				getGraphPanel().showScrollGraph(openableEntity);
			}
		}
	}
	
	public void closeAllBodies() {
		getGraphPanel().hideAllScrollGraphs();
		
	}
	
	@Override
	public void openFirstComposedEntity() {
		if(getGraphPanel().getOpenedRulesCount()==0){
			List<ComposedEntity> rules = getGraphPanel().getVeModel().getProgram().getComposedEntities();
			rules.addAll(getGraphPanel().getVeModel().getProgram().getQueries());
			if(!rules.isEmpty()){
				ComposedEntity openableEntity = null;
				Iterator iterator = rules.iterator();
				while(iterator.hasNext()){
					ComposedEntity composedEntity = (ComposedEntity) iterator.next();
					if(openableEntity == null){
						if(ProgramUtilities.checkEntityOpenable(getGraphPanel().getVeModel(), composedEntity)){
							if(composedEntity.isEnabled()){
								openableEntity = composedEntity;
							}
						}
					}
					
				}
				if(openableEntity != null){
					getGraphPanel().showScrollGraph(openableEntity);
				}
				
			}
		}
		
	}
	
	@Override
	public void loadVisualModel() {
		getVisualController().loadModel(getVisualModel());
		
	}
	
	@Override
	public void setShouldRefreshSourceMap(boolean b) {
		getVisualModel().setShouldRefreshSourceMap(b);
		
	}
	
	@Override
	public void refreshAllViews() {
		getVisualController().refreshAllView();
		
	}
	
	@Override
	public void hidePopups() {
		getGraphPanel().setCanHideEntityOperations(true);
		getGraphPanel().hideEntityOperation();
		
	}


}
