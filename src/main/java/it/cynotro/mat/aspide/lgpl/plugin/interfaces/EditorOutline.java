package it.cynotro.mat.aspide.lgpl.plugin.interfaces;

import javax.swing.JPanel;

public interface EditorOutline {
	
	/**
	 * Returns the {@link JPanel} to be displayed on the outline
	 * window
	 * 
	 * @return the JPanel to be displayed on the outline window
	 */
	JPanel getPanel();
	
	EditorView getEditorView();
	
	/**
	 * InputStorageAdapter.setView calls this to link the outline back to its view.
	 */
	void setEditorView(EditorView editorView);

}
