/*
 * Base of the visual-model errors here, passing the error instance straight to ErrorManagerImpl
 * without adding state.
 */
package it.cynotro.mat.aspide.closed.visual.model.error;

import it.cynotro.mat.aspide.closed.errorManager.ErrorManagerImpl;

public class VisualError<TypeError> extends ErrorManagerImpl<TypeError>{
	
	public VisualError(TypeError errorInstance) {
		super(errorInstance);
	}
}
