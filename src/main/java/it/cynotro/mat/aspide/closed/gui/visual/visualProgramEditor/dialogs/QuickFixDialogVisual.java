/*
 * Quick-fix dialog for the visual editor that hands the parent component to the base dialog and
 * keeps the visual controller and model alongside it.
 */
package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.dialogs;

import it.cynotro.mat.aspide.closed.gui.QuickFixDialog;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.controller.VisualProgramController;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.VisualProgramModel;

import java.awt.Component;

public class QuickFixDialogVisual extends QuickFixDialog {
	
	VisualProgramController vController;
	VisualProgramModel vModel;
	Component component;
	
	public QuickFixDialogVisual(final Component component,
			VisualProgramController visualProgramController,
			VisualProgramModel vModel) {
		super(component);
		this.vController = visualProgramController;
		this.vModel = vModel;
	}

}
