/*
 * Links source views to this subject both ways: addView registers the observer and sets the view's
 * back reference, removeView undoes both, and disableView drops only the registration.
 */
package it.cynotro.mat.aspide.closed.visual.controller;

import it.cynotro.mat.aspide.closed.gui.visual.SourceView;
import it.cynotro.mat.aspide.closed.observer.Subject;

public class VisualSourceController extends Subject {

	
	
	public VisualSourceController() {
		super();
	}


	public void addView(SourceView sw) {
		this.addObserver(sw);
		sw.setSourceController(this);
		
	}

	public void removeView(SourceView sw) {
		this.removeObserver(sw);
		sw.setSourceController(null);
	}

	public void disableView(SourceView sw) {
		this.removeObserver(sw);
	}
}
