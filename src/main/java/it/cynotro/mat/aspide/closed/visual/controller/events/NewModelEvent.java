/*
 * Event carrying a newly created VisualModel, set once in the constructor and only read
 * afterwards.
 */
package it.cynotro.mat.aspide.closed.visual.controller.events;

import it.cynotro.mat.aspide.closed.visual.model.VisualModel;

public class NewModelEvent implements Event {
  VisualModel veModel;

  
  public NewModelEvent(VisualModel veModel) {
	  this.veModel  = veModel;
  }
  
  public VisualModel getVeModel() {
	  return veModel;
  }
}
