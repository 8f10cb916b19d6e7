/*
 * Contract for views of the visual program editor: they receive update notifications as plain
 * objects, hold a controller and a model that can both be swapped, and can be asked to refresh.
 */
package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.view;

import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.controller.VisualProgramController;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.VisualProgramModel;
import it.cynotro.mat.aspide.closed.observer.Observer;

public interface ProgramView extends Observer {
    public void update(Object event);


    public void setVisualController(VisualProgramController veController);

    public VisualProgramController getVisualController();

    public VisualProgramModel getVisualProgramModel();

    public void setVisualProgramModel(VisualProgramModel veModel);

    public void refresh();
}
