/*
 * Shows the conditions that join two entities under a common parent: a title label on top and,
 * below it, a comparison panel with a blue border. The panel is built once in the constructor from
 * the parent, the two entities, the controller and the model. The remaining methods only read or
 * replace the stored references.
 */
package it.cynotro.mat.aspide.closed.gui.visual.programPanels.detailsBodyPanel;

import it.cynotro.mat.aspide.closed.gui.visual.programPanels.DetailsBodyPanel;
import it.cynotro.mat.aspide.closed.gui.visual.utilities.ViewUtilities;
import it.cynotro.mat.aspide.closed.visual.controller.VisualProgramController;
import it.cynotro.mat.aspide.closed.visual.model.VisualModel;
import it.cynotro.mat.aspide.closed.visual.model.program.ComposedEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.Entity;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

public class LinkBetweenTwoEntitiesPanel extends JPanel{

	private VisualModel veModel;
	private VisualProgramController veController;

	private JPanel panelCompares;
	private ComposedEntity parentEntity;
	private Entity firstEntity;
	private Entity secondEntity;
	private DetailsBodyPanel panelQbeDetails;
	
	/**
	 * Label strings exposed as constants; the panel itself does not use them.
	 */
	public static final String ADD_LINK = "Add Link";
	public static final String REMOVE_LINK = "Remove Link";
	
	public LinkBetweenTwoEntitiesPanel(VisualModel veModel, VisualProgramController veController, 
			DetailsBodyPanel panelQbeDetails, ComposedEntity parentEntity, 
			Entity firstEntity, Entity secondEntity) {
		super();
		this.parentEntity = parentEntity;
		this.firstEntity = firstEntity;
		this.secondEntity = secondEntity;
		this.veModel = veModel;
		this.veController = veController;
		this.panelQbeDetails = panelQbeDetails;
		setLayout(new BorderLayout());
		setBackground(Color.WHITE);
		
		// Built once here. setVeModel and setVeController only swap the stored fields and do not
		// rebuild it, so it keeps the model and controller passed to the constructor.
		panelCompares = ViewUtilities.buildComparesPanel(parentEntity, firstEntity, secondEntity, veController, veModel);
		panelCompares.setBorder(new LineBorder(Color.BLUE));
		panelCompares.setBackground(Color.WHITE);
		
		String nameAssociation = "Association";
		JLabel lblTitle = new JLabel(nameAssociation + " Conditions");
		add(lblTitle, BorderLayout.NORTH);
		
		// With no constraint, BorderLayout places the compare panel in the center, below the
		// title.
		add(panelCompares);
	}

	

	private Entity getSecondEntity() {
		return secondEntity;
	}
	
	public VisualModel getVeModel() {
		return veModel;
	}

	public void setVeModel(VisualModel veModel) {
		this.veModel = veModel;
	}

	private DetailsBodyPanel getPanelQbeDetails() {
		return panelQbeDetails;
	}

	public Entity getFirstEntity() {
		return firstEntity;
	}


	public VisualProgramController getVeController() {
		return veController;
	}

	public void setVeController(VisualProgramController veController) {
		this.veController = veController;
	}
	
	private ComposedEntity getParentEntity() {
		return parentEntity;
	}
	
}
