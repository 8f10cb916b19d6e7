/*
 * Wraps one TYPFile with a visual editor and an outline explorer panel, both built from that file.
 * Both are registered as views on one new VisualSourceController, which is the only link between
 * them. The getters hand these objects to the caller, and clear and hidePopups do nothing.
 */
package it.cynotro.mat.aspide.closed.gui;

import it.cynotro.mat.aspide.closed.gui.explorerPanel.TypFileExplorerPanel;
import it.cynotro.mat.aspide.closed.gui.visual.typ.VisualEditorTYP;
import it.cynotro.mat.aspide.closed.model.TYPFile;
import it.cynotro.mat.aspide.closed.visual.controller.VisualSourceController;
import it.cynotro.mat.aspide.lgpl.gui.FileGuiTypSupportInterface;

import java.awt.Component;

public class FileGuiTypSupport implements FileGuiTypSupportInterface {

	VisualEditorTYP typEditor=null;
	TypFileExplorerPanel typFileOutlinePanel;
	
	TYPFile typFile;
	
	VisualSourceController sourceController;

	public FileGuiTypSupport(TYPFile typFile) {
        super();
        
        sourceController=new VisualSourceController();
        this.typFile = typFile;
		typEditor=new VisualEditorTYP(typFile);
		
		typFileOutlinePanel = new TypFileExplorerPanel(typFile);
		
		// Both views are added to the same controller, so whatever it sends to its views reaches
		// the editor and the outline alike.
		sourceController.addView(typEditor);
		sourceController.addView(typFileOutlinePanel);
	}

	@Override
	public Component getVisualEditorTYP() {
        return typEditor;
    }
	
	@Override
	public it.cynotro.mat.aspide.closed.model.TYPFile getTypFile() {
        return typFile;
    }

	/**
	 * Replaces only the field; the editor and outline panel keep the file they were built with.
	 */
	public void setTypFile(TYPFile typFile) {
		this.typFile = typFile;
	}
	
	public VisualSourceController getSourceController() {
		return sourceController;
	}
    
	@Override
	public void clear()
	{
	}

	@Override
	public void hidePopups()
	{
	
	}
	
	public TypFileExplorerPanel getTypFileOutlinePanel() {
		return typFileOutlinePanel;
	}
}
