/*
 * Contract for a visual program view: it observes changes through update, holds the controller and
 * model it is wired to, and redraws on refresh.
 */
package it.cynotro.mat.aspide.closed.gui.visual;

import it.cynotro.mat.aspide.closed.observer.Observer;
import it.cynotro.mat.aspide.closed.visual.controller.VisualProgramController;
import it.cynotro.mat.aspide.closed.visual.model.VisualModel;

public interface ProgramView  extends Observer{


	 void update(Object arg) ;

	 void setVeController(VisualProgramController veController);
	 VisualProgramController getVeController();

	 VisualModel getVeModel();
	 void setVeModel(VisualModel veModel);

	 void refresh();
}
