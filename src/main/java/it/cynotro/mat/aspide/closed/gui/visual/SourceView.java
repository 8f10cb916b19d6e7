/*
 * Contract for a source view that observes changes through update and holds the
 * VisualSourceController it works with.
 */
package it.cynotro.mat.aspide.closed.gui.visual;

import it.cynotro.mat.aspide.closed.observer.Observer;
import it.cynotro.mat.aspide.closed.visual.controller.VisualSourceController;

public interface SourceView  extends Observer{

	public void update(Object arg);

	public void setSourceController(VisualSourceController sourceController) ;
	public VisualSourceController getSourceController() ;

}
