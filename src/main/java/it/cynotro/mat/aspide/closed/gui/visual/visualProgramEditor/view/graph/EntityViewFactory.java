/*
 * A JGraph cell view factory that turns each vertex into a GraphEntityView sharing the controller,
 * model and InternalGraphView given at construction. If building that view throws, the factory
 * falls back to JGraph's default vertex view.
 */
package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.view.graph;

import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.controller.VisualProgramController;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.VisualProgramModel;

import org.jgraph.graph.DefaultCellViewFactory;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.VertexView;

public class EntityViewFactory extends DefaultCellViewFactory {

    VisualProgramController visualController;
    VisualProgramModel visualModel;
    InternalGraphView internalGraphView;

    public EntityViewFactory(VisualProgramController visualController, VisualProgramModel visualModel, InternalGraphView internalGraphView) {
        super();
        this.visualController = visualController;
        this.visualModel = visualModel;
        this.internalGraphView = internalGraphView;
    }

    @Override
    protected VertexView createVertexView(Object v) {
        try {

            // A vertex that is not a DefaultGraphCell throws a ClassCastException here, which is
            // printed before the default view is returned.
            DefaultGraphCell cell = (DefaultGraphCell) v;
            VertexView view = new GraphEntityView(cell, visualController, visualModel, internalGraphView);



            // GraphEntityView's constructor keeps the cell only in its own field, so setCell is
            // what binds the VertexView itself to the cell.
            view.setCell(v);
            return view;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return super.createVertexView(v);
    }
}
