/*
 * A second visual editor for ASP storage, built on a VisualProgramModel and a controller whose
 * flag is true only when the storage is an AspCore2File. It registers the outline, the details
 * panel, an internal graph view and the graph panel as views of the controller, all sharing one
 * model. Most interface methods do nothing, return null or return 0; the working ones are model
 * loading and undo and redo through the controller's command invoker.
 */
package it.cynotro.mat.aspide.closed.gui;

import it.cynotro.mat.aspide.closed.gui.outline.asp.OutlineProgramPanel;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.controller.VisualProgramController;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.VisualProgramModel;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.view.OutlineView;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.view.graph.GraphPanel;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.view.graph.InternalGraphView;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.view.graph.details.DetailsEntitiesPanel;
import it.cynotro.mat.aspide.closed.model.AspCore2File;
import it.cynotro.mat.aspide.closed.visual.model.program.ComposedEntity;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageAspSupport;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;
import it.cynotro.mat.aspide.lgpl.gui.SupportVisualProgramEditor2;

import javax.swing.JPanel;

public class FileSupportVisualProgramEditor2 implements SupportVisualProgramEditor2{
	OutlineView outlineView;
	JPanel graphPanel;
	DetailsEntitiesPanel detailsEntityPanel;

	VisualProgramModel visualModel;
	VisualProgramController visualController;
	StorageAspSupport file;

	public FileSupportVisualProgramEditor2(StorageAspSupport file){
		super();
		this.file = file;
		visualModel = new VisualProgramModel();
		// The controller gets only a boolean, which is true when the storage is an AspCore2File
		// and false for any other storage type.
		this.visualController = new VisualProgramController(file instanceof AspCore2File);
		
		outlineView = new OutlineView(visualModel);
		detailsEntityPanel = new DetailsEntitiesPanel(visualModel);
		visualController.addView(outlineView);
		visualController.addView(detailsEntityPanel);
		
		// graphPanel is declared as a JPanel, so the GraphPanel casts below are needed. The
		// internal view gets the model before it is registered with the controller and attached to
		// the panel.
		graphPanel = new GraphPanel();
		
		InternalGraphView internalGraphView = new InternalGraphView();
		internalGraphView.setVisualProgramModel(visualModel);
		visualController.addView(internalGraphView);
		
		((GraphPanel) graphPanel).setInternalGraphView(internalGraphView);
		visualController.addView(((GraphPanel) graphPanel));
	}

	
	public void unloadOutline() {}	

	@Override
	public void updateGuiPanel() {}

	
	public JPanel getDetailsEntityPanel() {
		return detailsEntityPanel;
	}

	
	public OutlineView getOutlineView(){
		return outlineView;
	}
	
	public OutlineProgramPanel getOutlinePanel(){
		return outlineView.getOutlinePanel();
	}
	
	/**
	 * Always returns null, so callers have to cope with there being no comment panel.
	 */
	public DetailsEntitiesPanel getCommentPanel() {
		return null;
	}


	public JPanel getGraphPanel() {
		return graphPanel;
	}

	/**
	 * Always returns null, as there is no directives panel.
	 */
	public JPanel getDirectivesPanel() {
		return null;
	}

	public VisualProgramModel getVisualProgramModel(){
		return visualModel;
	}
	public VisualProgramController getVisualController(){
		return visualController;
	}
	
	public StorageSupport getStorageSupport(){
		return file;
	}
	
	public void setStorageSupport(StorageAspSupport file){
		this.file = file;
	}
	
	@Override
	public int getOpenedRulesCount() {
		return 0;
	}

	public void openComposedEntity(ComposedEntity entity) {
	}
	
	@Override
	public void openComposedEntity(Object entity) {}
	
	@Override
	public void openFirstQueryEntity() {
	}
	
	public void closeAllBodies() {
		
	}
	
	@Override
	public void openFirstComposedEntity() {}
	
	@Override
	public void loadVisualModel() {
		getVisualController().loadModel(getVisualProgramModel());
		
	}
	
	@Override
	public void hidePopups() {
		
	}


	@Override
	public void undo() {
		visualController.getCommandInvoker().undo();
		
	}


	@Override
	public void redo() {
		visualController.getCommandInvoker().redo();
	}

}
