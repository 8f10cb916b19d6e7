/*
 * Builds the expanded form of an entity cell: a nested GraphPanel inside a scroll pane, added
 * after the base panel's content and followed by the attribute table. Construction registers the
 * nested panel with the shared InternalGraphView, so that view sends its updates to the body panel
 * built most recently. The reported cell size takes its width from the nested panel alone and adds
 * the nested panel's height to the base height.
 */
package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.view.graph;

import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.controller.VisualProgramController;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.Entity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.SetEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.VisualProgramModel;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

public class BodyGraphEntityPanel extends BasicGraphEntityPanel {

    GraphPanel bodyPanel;
    InternalGraphView internalGraphView;

    public BodyGraphEntityPanel(GraphEntityView entityView, EntityBindingsModel entityModel, VisualProgramController visualController, VisualProgramModel visualModel, InternalGraphView internalGraphView) {
        super(entityView, entityModel, visualController, visualModel);
        this.internalGraphView = internalGraphView;
        initialize();
    }

    private void initialize() {
        bodyPanel = new GraphPanel();
        bodyPanel.setMinimumSize(new Dimension(100, 100));

        // Registering the panel first gives it the controller and model held by the shared view
        // before its parent entity is set; it also replaces whichever panel that view was
        // forwarding to before.
        internalGraphView.setCurrentGraphPanel(bodyPanel);
        // For a SetEntity, the nested graph shows the set's current element rather than the set
        // itself.
        if (this.getEntity() instanceof SetEntity)
        	bodyPanel.setParentEntity(((SetEntity) this.getEntity()).getCurrentSetElement());
        else
            bodyPanel.setParentEntity(this.getEntity());
        bodyPanel.getGraph().setMinimumSize(new Dimension(100, 100));

        JScrollPane pane = new JScrollPane(bodyPanel);
        pane.setMinimumSize(new Dimension(100, 100));
        pane.setAlignmentX(Component.LEFT_ALIGNMENT);
        this.add(pane);

        // The attribute table is added after the scroll pane, so it follows the nested graph in
        // this panel.
        addTableAttributes();
    }

    public Entity getParentEntity() {
        return bodyPanel.getParentEntity();
    }

    @Override
    public double getCellWidth() {
        // The width ignores the base panel and uses only the nested graph's preferred width.
        return bodyPanel.getPreferredSize().getWidth();
    }

    @Override
    public double getCellHeight() {
        // The base height plus the nested graph's height, e.g. a base of 40 and a nested preferred
        // height of 100 give 140.
        return super.getCellHeight() + bodyPanel.getPreferredSize().getHeight();
    }
}
