/*
 * Shows a TYPFile in a syntax editor using the text/TYP content type. init prepares the kit and
 * components, loads the file's text, records it as the starting text and clears the undo history
 * so the load itself cannot be undone.
 */
package it.cynotro.mat.aspide.closed.gui.syntaxeditor;

import it.cynotro.mat.aspide.closed.gui.GuiSetting;
import it.cynotro.mat.aspide.closed.model.TYPFile;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.gui.Editor;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.gui.GuiComponent;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;

import java.awt.Color;
import java.io.File;

import javax.swing.JOptionPane;

public class TYPSyntaxEditor extends DefaultSyntaxEditor implements Editor, GuiComponent{

	TYPFile typFile;

	public TYPSyntaxEditor(TYPFile typFile) {
		super(null);
		this.typFile = typFile;
	}



	@Override
	public Color getSelectionColor() {
		// Color.decode parses the stored preference string and throws NumberFormatException if it
		// is not a valid number such as a hex colour.
		return Color.decode(((GuiSetting)GuiAbstractManager.getInstance().getSetting()).getPreferencesSettings().getTypSelectionColor());
	}


	public void init(){
		// Initialize selection color
		selectionColor = Color.decode(
				((GuiSetting)GuiAbstractManager.getInstance().getSetting())
				.getPreferencesSettings().getDefaultEditorSelectionColor());
		
		initKit();
		
		initComponents();
		
		initializeEditor();
		
		try {
			// If loading fails, a dialog reports the error and init carries on, so the editor
			// still opens with whatever text was set.
			addText(typFile);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this, "Could not load file content: " + e.getMessage(),//$NON-NLS-1$//$NON-NLS-2$
					"Could not load file content",JOptionPane.ERROR_MESSAGE);//$NON-NLS-1$
		}

		originalText = getText();
		((SyntaxDocument) getDocument()).clearUndo();
		addCaretEvent();
		setCaretPosition(0);
		

	}


	@Override
	public void initKit() {
		TYPSyntaxKit.initKit();
		
	}

	@Override
	public void initializeEditor() {
		String lang = "text/TYP";//$NON-NLS-1$
		

		
		setContentType(lang);

		requestFocusInWindow();
		
	}



	@Override
	public File getFile() {

		return new File(typFile.getAbsolutePath()); 
	}
	
	
}
