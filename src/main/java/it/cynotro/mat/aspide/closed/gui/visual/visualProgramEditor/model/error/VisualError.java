/*
 * Binds ErrorManagerImpl to visual-editor errors, passing the error instance to its constructor.
 */
package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.error;

import it.cynotro.mat.aspide.closed.errorManager.ErrorManagerImpl;

public class VisualError<TypeError> extends ErrorManagerImpl<TypeError> {

	public VisualError(TypeError errorInstance) {
		super(errorInstance);
	}

}
