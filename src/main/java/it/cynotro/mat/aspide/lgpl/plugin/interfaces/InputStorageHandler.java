package it.cynotro.mat.aspide.lgpl.plugin.interfaces;

import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;
import it.cynotro.mat.aspide.lgpl.plugin.environment.AspideProject;

import java.io.File;
import java.util.List;

/**
 * This interface represents the concrete interface which supports file
 * handled, opened and saved by 
 * {@link InputPlugin#createFileHandler(File, AspideProject)} methods
 * implementers. Those files will only be files belonging to the plugin.
 * <p/>
 * Implementing classes will only handle files.
 */
public interface InputStorageHandler extends StorageSupport {

	/**
	 * Sets the location of the handled file.
	 * 
	 * @param file the file to be handled
	 */
	public void setFile(File file);
	
	/**
	 * Returns the location of the handled file.
	 * 
	 * @return the file to be handled
	 */
	public File getFile();
	
    /**
     * This method returns the list of errors associated with a
     * file which has been already analyzed by an {@link InputPlugin}.
     * 
     * @return a list of GenericError associated with a single file.
     * 
     * @see GenericError
     */
    public List<GenericError> getErrors();
	
	/**
	 * Sets an {@link EditorView} which shows the contents of the file. 
	 * 
	 * @param view the view associated with this {@link InputStorageHandler}
	 */
	public void setView(EditorView view);
	
	/**
	 * Returns the {@link EditorView} which shows the contents of the file. 
	 * 
	 * @return the view associated with this {@link InputStorageHandler}
	 * 
	 */
	public EditorView getView();
	
	/**
	 * This method is called by AspIDE to refresh the contents of this
	 * {@link InputStorageHandler}.
	 */
	public void refresh();
	
    /**
     * This method is called every time the user wants to switch among the different
     * {@link EditorView}s of the file. 
     * 
     * A plugin developer can get the current {@link EditorView} with
     * a call to the method {@link #getView()}.
     * 
     * @param view The view to be displayed
     * @param coordinate This parameter must be a value among those defined in
     * <code>SwingConstants</code>. It indicates the side from which 
     * to enter the view.
     * 
     * @see EditorView
     */
    public void switchView(EditorView view, int coordinate);
    
	/**
	 * Returns the icon associated to this plugin. 
	 * 
	 * @return the name of the file where the icon is stored
	 */
    public String getIconName();
    
	/**
     * Returns the name of the icon associated to this plugin
     * when the corresponding file has some errors. 
     * 
     * @return the name of the file where the icon is stored
     */
    public String getErrorIconName();
    
    /**
     * Returns the name of the icon associated to this plugin
     * when the corresponding file has some warnings. 
     * 
     * @return the name of the file where the icon is stored
     */
    public String getWarningIconName();
    
    
	/**
	 * Returns the project associated with a file uploaded by a 
	 * {@link InputPlugin}.
	 * 
	 * @return the {@link AspideProject}
	 */
	public AspideProject getProject();
	
    /**
     * InputStorageAdapter returns null here, so callers must cope with a file that has no default
     * rewriter.
     */
    public RewritingPlugin getDefaultRewriter();
    
	/**
	 * InputStorageAdapter overwrites only an existing file with the content and throws
	 * FileNotFoundException otherwise.
	 */
	@Deprecated
	public void save(String content) throws Exception;
}
