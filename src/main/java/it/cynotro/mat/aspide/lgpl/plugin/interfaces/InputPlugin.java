package it.cynotro.mat.aspide.lgpl.plugin.interfaces;

import it.cynotro.mat.aspide.lgpl.plugin.environment.AspideProject;

import java.io.File;
import java.util.List;

/**
 * Interface for a plugin which provides handlers for input files contained in 
 * a project. 
 * <p>
 * Each instance of an {@link InputPlugin} is associated with 
 * an extension (e.g. ".dl" for DLV source files) 
 * and supports all the features defined in this interface. 
 * </p>
 */
public interface InputPlugin extends Plugin{

	/**
	 * Returns an {@link InputStorageHandler} component to manage the given input file.
	 * 
	 * @param file the related file. The file is not null.
	 * @param project the {@link AspideProject} which the handler is associated to.
	 *  
	 * @return the handler for the file
	 */
	public InputStorageHandler createFileHandler(File file,AspideProject project);
	
	/**
	 * This method returns the list of {@link EditorView}s associated with the
	 * plugin.
	 * 
	 * @return the list of {@link EditorView}s 
	 */
	public List<EditorView> getViews();
	
	/**
	 * This method returns the default {@link EditorView} associated with  
	 * the plugin.
	 * 
	 * @return the default editor associated with this plugin
	 */
	public EditorView getDefaultView();
   
    /**
     * If the method {@link #getViews()} returns multiple
     * {@link EditorView}s then this method allows the {@link InputPlugin}
     * to switch among the available {@link EditorView}s. 
     * <p>
     * When invoked it must return the next view to be displayed by
     * AspIDE (if no more views are available it should return
     * <code>null</code>).
     * 
     * @param view parameter defining the current EditorView.
     * 
     * @return the next {@link EditorView} or <code>null</code>
     * if all the defined {@link EditorView}s have been returned
     * or there aren't any other {@link EditorView}
     */
    public EditorView nextView(EditorView view);
    
    /**
	 * This method is invoked whenever AspIDE is calculating the content of the 
	 * menu to be shown when a file is right clicked.
	 * <p>
	 * This method allows an {@link InputPlugin} to add custom menu items
	 * when a user clicks on a file belonging to the {@link InputPlugin}.
     * <p>
     * When a {@link CustomMenuItem} is clicked on (i.e. when the menu item in 
     * AspIDE gui is clicked on) the method {@link CustomMenuItem#callBack(InputStorageHandler)} 
     * is called.
     * <p>
     * If a plugin doesn't support {@link CustomMenuItem}s then it can return
     * <code>null</code> or an empty list.
     * 
     * @param handler the handler of the selected file
     * 
     * @return the list of {@link CustomMenuItem}s based on the file associated to the
     * given {@link InputStorageHandler}                  
     * 
     * @see CustomMenuItem
     */
    public List<CustomMenuItem> getFileMenuItems(InputStorageHandler handler);
}
