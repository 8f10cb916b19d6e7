/*
 * Opens source files in the editor through the shared GuiAbstractManager instance and reloads them
 * after they are saved. openFile and openFileAndSelect both make the path canonical, open or
 * refresh the file, fetch the editor of its view, bring the main frame to the front and give the
 * editor keyboard focus. openFileAndSelect also highlights the given text portions.
 * notifySavedFile refreshes the workspace and then closes and reopens an editor that is already
 * open, at the same tab position.
 */
package it.cynotro.mat.aspide.closed.gui.debug2;

import it.cynotro.mat.aspide.closed.model.Workspace;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.gui.GuiComponent;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.gui.TextPortionPosition;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ProjectFileConfigurationException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.WorkspaceConfigurationFileException;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.JPanel;

public class AspideNotifierImpl {

	public void openFile(String sourceFileAbsolutePath) throws IOException
	{
		// The canonical form may throw IOException; the same File object is then used both to open
		// the file and to look up its view.
		File file = new File(sourceFileAbsolutePath).getCanonicalFile();
		
		// file opening/refresh
		GuiAbstractManager.getInstance().openFile(file, -1, true);
		// This lookup comes after openFile, so it reads the editor of the view just opened or
		// refreshed.
		GuiComponent editor = GuiAbstractManager.getInstance().getEditorInView(GuiAbstractManager.getInstance().getView(file)); 
		
		GuiAbstractManager.getInstance().getMasterFrame().toFront();
		// Only Swing panels get keyboard focus; any other GuiComponent stays unfocused.
		if (editor instanceof JPanel)
			((JPanel) editor).requestFocus();
	}

	public void openFileAndSelect(String sourceFileAbsolutePath, List<TextPortionPosition> positions) throws IOException
	{
		File file = new File(sourceFileAbsolutePath).getCanonicalFile();
		
		// file opening/refresh
		GuiAbstractManager.getInstance().openFile(file, -1, true);
		// The selection is applied after opening, so it lands in the refreshed editor.
		GuiComponent editor = GuiAbstractManager.getInstance().getEditorInView(GuiAbstractManager.getInstance().getView(file));
		
		// selection
		editor.selectMultiple(positions);
		
		GuiAbstractManager.getInstance().getMasterFrame().toFront();
		if (editor instanceof JPanel)
			((JPanel) editor).requestFocus();
	}
	
	public void notifySavedFile(String sourceFileAbsolutePath) throws IOException, ProjectFileConfigurationException, WorkspaceConfigurationFileException
	{
		File file = new File(sourceFileAbsolutePath).getCanonicalFile();
		
		// refresh explorer and open files
		Workspace.getWorkspace().refreshWorkspace();
		
		// refresh editor tab if its open
		if (GuiAbstractManager.getInstance().isOpenEditor(file)) {
			// The tab index is read before the editor is closed, so reopening puts the file back
			// in the same tab slot.
			int pos = GuiAbstractManager.getInstance().getEditorTabPosition(file);
			
			// close the editor
			GuiAbstractManager.getInstance().closeFileModifier(file);
			
			// open the file
			GuiAbstractManager.getInstance().openFile(file, pos, true);
		}
	}
}
