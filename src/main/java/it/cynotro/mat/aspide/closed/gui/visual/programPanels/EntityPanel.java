/*
 * Abstract base for panels that draw one program entity as a blue-bordered BorderLayout panel with
 * a name label across the top. initialize(Entity) takes the label text from the entity's identity
 * or negated name, depending on the preference setting, and passes it to initialize(String), which
 * builds the label through initializeContainer. setEntityError and setSelected then change the
 * label's icon and background from the entity and model state. The no-argument constructor builds
 * nothing, so a subclass using it must call an initialize method itself.
 */
package it.cynotro.mat.aspide.closed.gui.visual.programPanels;

import it.cynotro.mat.aspide.closed.gui.GuiSetting;
import it.cynotro.mat.aspide.closed.visual.controller.VisualProgramController;
import it.cynotro.mat.aspide.closed.visual.model.VisualModel;
import it.cynotro.mat.aspide.closed.visual.model.program.CompareEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.ComposedEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.Entity;
import it.cynotro.mat.aspide.closed.visual.model.program.NormalEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.Predicate;
import it.cynotro.mat.aspide.closed.visual.model.program.SetEntity;
import it.cynotro.mat.aspide.closed.visual.model.utilities.ProgramUtilities;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

/**
 * Panel which represents a component of a model rule.
 *
 *
 */
public abstract class EntityPanel extends JPanel {

	protected Entity entity;

	protected VisualModel veModel;

	protected VisualProgramController veController;

	protected JLabel lblEntityName;

	protected JLabel getLblEntityName() {
		return lblEntityName;
	}

	protected void setLblEntityName(JLabel lblEntityName) {
		this.lblEntityName = lblEntityName;
	}

	public Entity getEntity() {
		return entity;
	}

	public void setEntity(Entity entity) {
		this.entity = entity;
	}

	public EntityPanel() {
	}

	/**
	 * The label reads "New Entity" and no entity is stored; veModel is assigned only after
	 * initialization.
	 */
	public EntityPanel(VisualModel veModel) {
		initialize("New Entity");
		this.veModel = veModel;
	}

	public EntityPanel(String entityName) {
		initialize(entityName);
	}

	public EntityPanel(Object entity) {
		initialize((Entity) entity);
	}

	public EntityPanel(Entity entity) {
		initialize(entity);
	}

	/**
	 * Initialize and draw the panel. This is its main method.
	 * 
	 * @param entity
	 */
	public void initialize(Entity entity) {
		// setBorderLayout runs again inside initialize(String), which only replaces the layout and
		// border with equal new ones.
		setBorderLayout();
		this.entity = entity;

		boolean isIdentify = ((GuiSetting) GuiAbstractManager.getInstance()
				.getSetting()).getPreferencesSettings().isIdentifyPredicates();
		if (isIdentify) {
			initialize(entity.getTrueNegatedIdentityName());
		} else {
			initialize(entity.getTrueNegatedName());
		}

	}

	private void setBorderLayout() {
		setLayout(new BorderLayout());

		setOpaque(true);
		setBorder(new LineBorder(Color.BLUE));
	}

	public void initialize(String entityName) {
		setBorderLayout();
		initializeContainer(entityName);
	}

	protected void initializeContainer(String entityName) {
		// The name is padded with two spaces on each side, so "p" is shown as "  p  ".
		lblEntityName = new JLabel("  " + entityName + "  ");
		lblEntityName.setBorder(new LineBorder(Color.BLACK));
		lblEntityName.setOpaque(true);
		lblEntityName.setSize(100, 203333);

		add(lblEntityName, BorderLayout.NORTH);
	}

	public void setEntityError() {

		// Needs veModel and the entity to be set; the label gets the error icon when the model's
		// error manager lists at least one error for this entity, and loses it otherwise.
		if (getVeModel().getProgram().getErrorManagement()
				.getElementErrors(getEntity()).size() > 0) {
			lblEntityName.setIcon(GuiAbstractManager
					.getIcon("ERROR_GRAPH_ICON"));
		} else {
			lblEntityName.setIcon(null);
		}
	}

	public void setSelected(boolean selected) {
		// A selected label is light gray. An unselected one is colored by entity kind, with black
		// for any kind not matched below.
		Color color;

		if (selected)
			getLblEntityName().setBackground(Color.LIGHT_GRAY);
		else {
			color = Color.BLACK;

			// Source entities are yellow, and this check comes before the kind checks, so they
			// take precedence.
			if (ProgramUtilities.isASourceEntity(this.entity)) {
				color = Color.YELLOW;

			} else if (entity instanceof ComposedEntity
					|| entity instanceof Predicate) {

				color = new Color(255, 200, 145);

				// Later assignments win: a collapsed entity that is also aggregated ends up pink,
				// and a NormalEntity that is also a SetEntity overrides both.
				if (entity instanceof ComposedEntity) {
					if (ProgramUtilities.isCollapsedEntity(entity))
						color = Color.CYAN;
					if (ProgramUtilities.isAggregatedEntity(entity))
						color = Color.PINK;
					if (entity instanceof NormalEntity
							&& entity instanceof SetEntity)
						color = new Color(153, 217, 234);

				} else if (entity instanceof Predicate
						&& veModel != null
						&& veModel
								.isSourceAssociatedPredicate((Predicate) entity))
					color = Color.YELLOW;

				// The not-for-body color overrides every color chosen above within this
				// ComposedEntity or Predicate branch.
				if (this.entity.isNotForBody())
					color = new Color(231, 206, 255);

			} else if (entity instanceof CompareEntity) {
				color = new Color(250, 209, 238);

			}

			getLblEntityName().setBackground(color);
		}
	}

	public VisualModel getVeModel() {
		return veModel;
	}

	public void setVeModel(VisualModel veModel) {
		this.veModel = veModel;
	}

	public VisualProgramController getVeController() {
		return veController;
	}

	public void setVeController(VisualProgramController veController) {
		this.veController = veController;
	}

}
