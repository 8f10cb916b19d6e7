/*
 * Holds a visual model, a program controller and a Schema for a details panel. The constructor
 * stores the model and controller, then calls initialize, which records the schema and installs a
 * BorderLayout. setEnabledComponents runs last.
 */
package it.cynotro.mat.aspide.closed.gui.visual.programPanels.detailsEntityPanel;

import it.cynotro.mat.aspide.closed.gui.visual.ProgramView;
import it.cynotro.mat.aspide.closed.visual.controller.VisualProgramController;
import it.cynotro.mat.aspide.closed.visual.model.VisualModel;
import it.cynotro.mat.dlv.metainfo.Schema;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

public class SchemaPanel extends JPanel implements ProgramView {
    private VisualModel veModel;
    private VisualProgramController veController;
    private Schema schema;
    private EntityTable tblAttributes;
    private JButton butAddAttribute = new JButton("Add Attribute");
    private JButton butRemoveAttribute = new JButton("Remove Attribute");
    private JButton butUp = new JButton();
    private JButton butDown = new JButton();

    /**
     * The model and controller are assigned before initialize so they are already set when the
     * schema is stored.
     */
    public SchemaPanel(VisualModel veModel, VisualProgramController veController, Schema schema) {
        this.veModel = veModel;
        this.veController = veController;
        initialize(schema);
        setEnabledComponents();

    }

    public void setVeController(VisualProgramController veController) {

    }

    public VisualProgramController getVeController() {

        return null;
    }

    public VisualModel getVeModel() {

        return null;
    }

    public void setVeModel(VisualModel veModel) {

    }

    public void refresh() {

    }

    /**
     * Only records the schema and sets a BorderLayout; no child components are added here.
     */
    private void initialize(Schema schema) {
        this.schema = schema;
        setLayout(new BorderLayout());
    }

    private void setEnabledComponents() {
    }

    public void update(Object event) {
    }

}
