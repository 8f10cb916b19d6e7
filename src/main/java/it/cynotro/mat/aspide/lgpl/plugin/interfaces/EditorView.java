package it.cynotro.mat.aspide.lgpl.plugin.interfaces;

import it.cynotro.mat.aspide.lgpl.bridgePlugin.errorManager.GuiErrorDescriptor;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.gui.GuiComponent;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.EditorNotOpenableException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.PluginException;

import java.io.IOException;

import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

/**
 * Interface for a specific {@link InputPlugin} editor view. 
 */
public interface EditorView extends GuiComponent
{
	/**
	 * This method is called after AspIDE has set up the
	 * link between the {@link EditorView} and the 
	 * {@link InputStorageHandler}.
	 *  
	 */
	public void initializeEditorView();
	
	/**
	 * Sets the {@link InputStorageHandler} handler.
	 * 
	 * @param handler the input file handler
	 */
	public void setInputStorageHandler(InputStorageHandler handler);
	
	/**
	 * Returns a reference to the contained {@link InputStorageHandler}.
	 * 
	 * @return the handler
	 */
	public InputStorageHandler getInputStorageHandler();
    
	/**
	 * Gets the name of this editor. It defines
	 * the name of the tab which displays the
	 * editor services.
	 * 
	 * @return The name of this editor
	 */
	public String getEditorName();
    
	/**
	 * This editor panel, already added to the
	 * AspIDE (internal) GUI, which should be used
	 * as reference in order to display (or change)
	 * the name of the editor view in the AspIDE
	 * GUI.
	 * 
	 * @return this editor panel
	 */
	public JPanel getEditorPanel();
	
	/**
     * The text field which allows users to
     * edit the text.
     * <p>
     * When AspIDE need to access the text content 
     * of this {@link EditorView} (e.g. to generate 
     * a {@link GuiErrorDescriptor} for a problem in
     * the editor) it will use the 
     * {@link JTextComponent} returned by this method.
     *  
     * @return the text component of this editor
     */
	public JTextComponent getTextComponent();
	
	/**
	 * Returns <code>true</code> if this editor can be used as text editor.
	 * 
	 * @return {@code true} if the editor is a text editor
	 */
	public boolean isTextEditor();
	
	/**
	 * This method is called by AspIDE when the user selects an error
	 * which is associated with this view. 
	 * 
	 * @param error Information related to the error.
	 */
	public void selectError(GuiErrorDescriptor error);
	
	/**
	 * This method is invoked when the position is changed
	 * in the {@link EditorOutline}. The new position is reported.
	 * 
	 * @param position the new position
	 */
	public void selectPosition(int position);
	
	/**
	 * May return null when the view has no outline; InputStorageAdapter.setView checks for null
	 * before linking the outline to the view.
	 */
	public EditorOutline getEditorOutline();
	
	/**
	 * Writes the view's content; it can fail with an IOException or a PluginException.
	 */
	public void save() throws IOException, PluginException;
	
	/**
	 * Fills the view with the file content, throwing EditorNotOpenableException when the editor
	 * cannot open it.
	 */
	public void load() throws EditorNotOpenableException;
}
