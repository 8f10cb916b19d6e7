/*
 * Event for a visual expression that was edited, removed or added, with the kind given as code 1,
 * 2 or 3.
 */
package it.cynotro.mat.aspide.closed.visual.controller.events;

import it.cynotro.mat.aspide.closed.visual.model.program.VisualExpressionImpl;

public class VisualExpressionImplEditedEvent implements Event {
	public static final int EDITED=1;
	public static final int REMOVED=2;
	public static final int NEW=3;
	
	VisualExpressionImpl visualExpression;
	/**
	 * The EDITED default is always overwritten by the constructor, which accepts any int
	 * unchecked.
	 */
	int whatChanged=EDITED;
	
	public VisualExpressionImplEditedEvent(VisualExpressionImpl ve,int wh) {
		visualExpression=ve;
		whatChanged=wh;
	}

	public int getWhatChanged() {
		return whatChanged;
	}

	public VisualExpressionImpl getVisualExpression() {
		return visualExpression;
	}

	
	
	
}
