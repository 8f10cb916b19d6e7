/*
 * A JGraph vertex view that draws and edits an entity cell through one Swing panel, which serves
 * as both renderer and editor. The panel kind follows the flag in the cell's EntityBindingsModel:
 * a BodyGraphEntityPanel with a nested graph, or a BasicGraphEntityPanel. Panels are cached per
 * cell in a static map, so a rebuilt view reuses the matching panel instead of creating another.
 * Most public methods forward attribute highlighting, dragging and selection to that panel.
 * getPerimeterPoint gives the point where an edge meets the cell's rectangle.
 */
package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.view.graph;

import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.controller.VisualProgramController;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.Attribute;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.Entity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.VisualProgramModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.jgraph.JGraph;
import org.jgraph.graph.CellView;
import org.jgraph.graph.CellViewRenderer;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultGraphCellEditor;
import org.jgraph.graph.EdgeView;
import org.jgraph.graph.GraphCellEditor;
import org.jgraph.graph.VertexView;

public class GraphEntityView extends VertexView {

    private EntityEditor rendererEditor;
    private boolean isShowInternalStructure = false;
    DefaultGraphCell cell;
    BasicGraphEntityPanel pnlRendererEditor;
    VisualProgramController visualController;
    VisualProgramModel visualModel;
    InternalGraphView internalGraphView;
    Entity entity;

    // panels already created for each cell, reused when the view is rebuilt
    static HashMap<DefaultGraphCell, List<BasicGraphEntityPanel>> entityViews = new HashMap<DefaultGraphCell, List<BasicGraphEntityPanel>>();


    public GraphEntityView(DefaultGraphCell cell, VisualProgramController visualController, VisualProgramModel visualModel, InternalGraphView internalGraphView) {
        this.cell = cell;
        this.visualController = visualController;
        this.visualModel = visualModel;
        this.internalGraphView = internalGraphView;
        initializeView();

    }

    /**
     * Picks the panel for the current flag. As filled here, each cell's cached list holds at most
     * one body panel and one basic panel, because a new panel is created only when no panel of the
     * matching kind is found. Toggling the flag therefore switches between two panels that both
     * keep their state.
     */
    public void initializeView() {
        if (cell.getUserObject() instanceof EntityBindingsModel) {
            final EntityBindingsModel graphPanelModel = (EntityBindingsModel) cell.getUserObject();
            isShowInternalStructure = graphPanelModel.isShowInternalStructure();
            entity = graphPanelModel.getEntity();
            
            boolean createNew = true;
            List<BasicGraphEntityPanel> panels;
            if (!entityViews.containsKey(cell)) {
                panels = new ArrayList<BasicGraphEntityPanel>();
                entityViews.put(cell, panels);
            } else {
                panels = entityViews.get(cell);
                // The createNew test in the loop condition stops the search at the first panel of
                // the matching kind.
                for (Iterator<BasicGraphEntityPanel> iterator = panels.iterator(); iterator.hasNext() && createNew;) {
                    BasicGraphEntityPanel panel = iterator.next();
                    if ((isShowInternalStructure) && (panel instanceof BodyGraphEntityPanel)) {
                        pnlRendererEditor = panel;
                        createNew = false;
                    } else if ((!isShowInternalStructure) && (!(panel instanceof BodyGraphEntityPanel))) {
                        pnlRendererEditor = panel;
                        createNew = false;
                    }
                }

            }

            if (createNew) {
                if (isShowInternalStructure) {
                    // The body panel adds its own attribute table while it initializes; the basic
                    // panel needs addTableAttributes called here instead.
                    pnlRendererEditor = new BodyGraphEntityPanel(this, (EntityBindingsModel) cell.getUserObject(), visualController, visualModel, internalGraphView);
                } else {
                    pnlRendererEditor = new BasicGraphEntityPanel(this, (EntityBindingsModel) cell.getUserObject(), visualController, visualModel);
                    pnlRendererEditor.addTableAttributes();
                }
                panels.add(pnlRendererEditor);
            }


        }
        // If the user object is not an EntityBindingsModel, pnlRendererEditor stays null. The
        // renderer, the editor and the null-checked methods below then do nothing.
        rendererEditor = new EntityEditor(pnlRendererEditor);
    }

    @Override
    public CellViewRenderer getRenderer() {
        return rendererEditor;
    }

    @Override
    public GraphCellEditor getEditor() {
        return rendererEditor;
    }

    public void setColor(Color color) {
        if (pnlRendererEditor != null)
            pnlRendererEditor.setColor(color);
    }

    public void highlightAttributes(List<Attribute> attributes) {
        if (pnlRendererEditor != null)
            pnlRendererEditor.highlightAttributes(attributes);
    }

    public void deHighlightAttributes(List<Attribute> attributes) {
        if (pnlRendererEditor != null)
            pnlRendererEditor.deHighlightAttributes(attributes);
    }

    public void addDraggingAttributes(List<Attribute> attributes) {
        if (pnlRendererEditor != null)
            pnlRendererEditor.addDraggingAttributes(attributes);
    }

    public void setDraggingAttributes(List<Attribute> attributes) {
        if (pnlRendererEditor != null)
            pnlRendererEditor.setDraggingAttributes(attributes);
    }

    public void clearDraggingAttributes() {
        if (pnlRendererEditor != null)
            pnlRendererEditor.clearDraggingAttributes();
    }

    public void addSelectedAttributes(List<Attribute> attributes) {
        if (pnlRendererEditor != null)
            pnlRendererEditor.addSelectedAttributes(attributes);
    }

    public void removeSelectedAttributes(List<Attribute> attributes) {
        if (pnlRendererEditor != null)
            pnlRendererEditor.removeSelectedAttributes(attributes);
    }

    public void setSelectedAttributes(List<Attribute> attributes) {
        if (pnlRendererEditor != null)
            pnlRendererEditor.setSelectedAttributes(attributes);
    }

    public List<Attribute> getSelectedAttributes() {
        if (pnlRendererEditor != null)
            return pnlRendererEditor.getSelectedAttributes();
        return null;
    }

    public void clearSelectedAttributes() {
        if (pnlRendererEditor != null)
            pnlRendererEditor.clearSelectedAttributes();
    }

    public void refresh() {
        if (pnlRendererEditor != null)
            pnlRendererEditor.refresh();
    }

    public Entity getEntity() {
        return entity;
    }

    /**
     * Aims at p from the rectangle's centre and uses the angle to pick the edge crossed. t is the
     * angle of the corner diagonal, and screen y grows downward, so a negative alpha points up.
     * For example, with bounds (0,0,200,100), t is about 0.46; p=(300,50) gives alpha 0, which is
     * the right edge, and the point (200,50).
     */
    public Point2D getPerimeterPoint(EdgeView edge, Point2D source, Point2D p) {
        Rectangle2D bounds = getBounds();
        double x = bounds.getX();
        double y = bounds.getY();
        double width = bounds.getWidth();
        double height = bounds.getHeight();
        double xCenter = x + (width / 2);
        double yCenter = y + (height / 2);
        double dx = p.getX() - xCenter; // Compute Angle
        double dy = p.getY() - yCenter;
        double alpha = Math.atan2(dy, dx);
        double xout = 0, yout = 0;
        double pi = Math.PI;
        double pi2 = Math.PI / 2.0;
        double beta = pi2 - alpha;
        double t = Math.atan2(height, width);
        // Angles beyond pi minus t in either direction point left. Along each edge, the tangent
        // gives the offset from that edge's midpoint.
        if (alpha < -pi + t || alpha > pi - t) { // Left edge
            xout = x;
            yout = yCenter - width * Math.tan(alpha) / 2;
        } else if (alpha < -t) { // Top Edge
            yout = y;
            xout = xCenter - height * Math.tan(beta) / 2;
        } else if (alpha < t) { // Right Edge
            xout = x + width;
            yout = yCenter + width * Math.tan(alpha) / 2;
        } else { // Bottom Edge
            yout = y + height;
            xout = xCenter + height * Math.tan(beta) / 2;
        }
        return new Point2D.Double(xout, yout);
    }

    /**
     * Returns the same panel as pnlRendererEditor, read through the renderer/editor, and is null
     * when the cell has no bindings model.
     */
    public BasicGraphEntityPanel getCurrentPanel() {
        return rendererEditor.getEntityPanel();
    }

    private class EntityEditor extends DefaultGraphCellEditor implements CellViewRenderer {

        BasicGraphEntityPanel ePanel;

        public EntityEditor(BasicGraphEntityPanel ePanel) {
            super();
            this.ePanel = ePanel;
        }

        public Component getRendererComponent(JGraph graph, CellView view, boolean sel, boolean focus, boolean preview) {
            // Panel state is refreshed when rendering an unselected cell, or a selected and
            // focused one. A selected cell without focus gets the panel back unchanged.
            if (ePanel != null && ((sel && focus) || !sel)) {

                ePanel.setSelected(sel);
                ePanel.setEntityError();
            }

            return ePanel;
        }

        /**
         * Returning false means starting an edit never changes the graph selection.
         */
        public boolean shouldSelectCell(EventObject anEvent) {
            return false;
        }

        public boolean isCellEditable(EventObject event) {
            return true;

        }

        @Override
        public boolean stopCellEditing() {

            return super.stopCellEditing();
        }

        public Component getGraphCellEditorComponent(JGraph graph, Object graphCell, boolean sel) {
            if (ePanel == null)
                return null;
            ePanel.setSelected(sel);
            // Before editing, the panel is sized to the view's current bounds, so the editor
            // covers exactly the rendered cell.
            ePanel.setPreferredSize(new Dimension((int) getBounds().getWidth(),(int) getBounds().getHeight()));
            return ePanel;
        }

        public BasicGraphEntityPanel getEntityPanel() {
            return ePanel;
        }

    }


    /**
     * These three methods use the panel directly, so they require a cell whose user object is an
     * EntityBindingsModel.
     */
    public void setSelected(boolean sel) {
        pnlRendererEditor.setSelected(sel);
    }

    public double getCellWidth() {
        return pnlRendererEditor.getCellWidth();
    }

    public double getCellHeight() {
        return pnlRendererEditor.getCellHeight();
    }


}
